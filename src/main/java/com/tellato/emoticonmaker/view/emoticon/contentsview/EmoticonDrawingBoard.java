/*
 * A finger-drawing image view that paints strokes, textured brushes, stamps and shapes into an
 * offscreen ARGB bitmap (mBitmap, drawn through mCanvas), shown through an image matrix that
 * two-finger gestures scale and pan. onTouch sends single-finger events to touchDown,
 * touchMove/processMove and touchUp, which turn view coordinates into bitmap coordinates with the
 * current matrix. Smooth pens build a Path that onDraw previews and touchUp commits, while
 * stamp-style modes are drawn straight into the bitmap by drawingPen. changePenMode,
 * changePaintColor and changePaintWidth keep mPaint, subPaint and the tinted tile penBitmap in
 * step with the mode. Each finished stroke pushes a full bitmap copy onto a bounded undo stack,
 * and mCanvas exists only after newImage, which onSizeChanged calls on first layout.
 */
package com.tellato.emoticonmaker.view.emoticon.contentsview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tellato.emoticonmaker.R;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Registers itself as its own touch listener in the constructor, so every touch on this view
 * reaches onTouch.
 */
public class EmoticonDrawingBoard extends AppCompatImageView implements View.OnTouchListener {

    /**
     * The stroke in progress, in bitmap coordinates: touchDown starts it, processMove extends it,
     * onDraw previews it, touchUp commits it and ACTION_UP rewinds it.
     */
    private final Path mPath = new Path();
    /**
     * Gesture state held in zoomMode; INVALID_MODE means no gesture is active, so ACTION_MOVE does
     * nothing.
     */
    private final static int DRAG_MODE = 1;
    private final static int ZOOM_MODE = 2;
    private static final int INVALID_MODE = -1;
    /**
     * Selects which axis is fitted to the view when matrixTurning or setImagePit rescale the
     * image.
     */
    private static final int WIDTH = 0;
    private static final int HEIGHT = 1;
    private static final boolean RENDERING_ANTIALIAS = true;
    private static final boolean DITHER_FLAG = true;
    private int mLineColor = Color.BLACK;
    /**
     * Also sets stamp and brush tile sizes, the arrow head width and, through changePaintWidth,
     * the dirty-rect padding.
     */
    private float mLineWidth = 15;
    private int mLineAlpha = 255;

    /**
     * Last accepted touch point in bitmap coordinates; -1 until the first touch.
     */
    float lastX;
    float lastY;

    Paint mPaint;
    /**
     * Halo paint for neon and outline modes, drawn under mPaint at twice the line width.
     */
    Paint subPaint;
    /**
     * Bound to mBitmap only by newImage; recycleImage sets it to null again.
     */
    Canvas mCanvas;
    Bitmap mBitmap;

    /**
     * Touch points waiting to be stamped; drawingPen uses them and keeps only the tail needed to
     * continue the curve.
     */
    ArrayList<PointF> mPointArray;
    /**
     * penCanvas paints into the tinted brush tile penBitmap that stamp modes draw and crayon mode
     * tiles as a shader.
     */
    Canvas penCanvas;
    Bitmap penBitmap;

    /**
     * Current image matrix; savedMatrix is the snapshot that pinch scaling is relative to.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    /**
     * Last matrix accepted by matrixTurning, restored when a zoom goes past the scale limit.
     */
    private Matrix savedMatrix2 = new Matrix();
    /**
     * Touch-down point in bitmap coordinates; figure modes use it as one corner or end of the
     * shape.
     */
    private PointF start = new PointF();
    /**
     * Midpoint between the two fingers that the pinch scales around; oldMid holds its previous
     * value during a move.
     */
    private PointF mid = new PointF();
    private PointF oldMid = new PointF();
    /**
     * Finger spacing when the pinch began; scale is the current spacing divided by this.
     */
    private float oldDist = 1f;
    private int zoomMode = INVALID_MODE;
    /**
     * True from touch down until a move passes TOUCH_TOLERANCE; if still true on lift, touchUp
     * draws a single dot for the tap.
     */
    private boolean pointFlag = false;
    /**
     * Cleared when a second finger comes down, which stops the preview in onDraw and makes
     * ACTION_UP skip touchUp.
     */
    private boolean continuousDrawing = true;

    /**
     * While set, mPaint uses CLEAR, so strokes turn pixels transparent.
     */
    boolean eraserMode = false;
    /**
     * Gates every undo operation; with it false, saving, clearing and undoing do nothing.
     */
    boolean undoFlag = true;
    /**
     * Set once a stroke is saved or the board is filled.
     */
    public boolean firstTouch = false;
    /**
     * Static, so one listener is shared by every board; it receives the matrix after each zoom
     * step.
     */
    public static OnDrawingBoardListener listener;

    /**
     * Pen modes; all drawing branches switch on penMode against these values.
     */
    public static final int PEN_PEN_MODE = 0;
    public static final int PEN_CRAYON_MODE = 1;
    public static final int PEN_MARKER_MODE = 2;
    public static final int PEN_PENCIL_MODE = 3;
    public static final int PEN_OUTLINE_MODE = 4;
    public static final int PEN_NEON_MODE = 5;
    public static final int PEN_AIRBRUSH_MODE = 6;

    /**
     * Stamp modes: each draws a scaled, tinted picture repeatedly along the stroke.
     */
    public static final int STEMP_FLOWER_MODE = 20;
    public static final int STEMP_STAR1_MODE = 21;
    public static final int STEMP_STAR2_MODE = 22;
    public static final int STEMP_HEART1_MODE = 23;
    public static final int STEMP_HEART2_MODE = 24;

    /**
     * Figure modes: drag from a start point to the current point draws a rectangle, ellipse, arrow
     * or line.
     */
    public static final int FIGURE_SQUARE_MODE = 40;
    public static final int FIGURE_CIRCLE_MODE = 41;
    public static final int FIGURE_ARROW_MODE = 42;
    public static final int FIGURE_LINE_MODE = 43;

    private int penMode = PEN_PEN_MODE;
    final Point p1 = new Point();
    /**
     * Last touch in view coordinates, used only to build redraw rectangles; mCurveEndX/Y hold the
     * view-space end of the last curve segment.
     */
    float refLastX;
    private float mCurveEndX;
    float refLastY;
    private float mCurveEndY;
    /**
     * Padding around redraw rectangles, equal to the stroke width or twice that for neon and
     * outline; stamp modes also shift touches up and left by half of it.
     */
    private int mInvalidateExtraBorder = 10;
    /**
     * Stack of full bitmap copies; the bottom entry is the oldest state that undo can return to.
     */
    Stack<Bitmap> undoManager = new Stack<Bitmap>();


    /**
     * Static, so every board shares one limit; each constructor overwrites it and saveUndo may
     * lower it after running out of memory.
     */
    public static int maxUndoCount = 3;

    /**
     * Smallest move, in bitmap pixels on either axis, that counts as movement.
     */
    static float TOUCH_TOLERANCE = (float) 0.5;

    /**
     * MATRIX scale type makes setImageMatrix take effect; at this point no bitmap exists, so
     * setInitMatrix leaves the matrix as identity.
     */
    public EmoticonDrawingBoard(Context context, int UndoCount) {
        super(context);
        maxUndoCount = UndoCount;
        setOnTouchListener(this);
        this.setScaleType(ScaleType.MATRIX);
        mPaint = new Paint();
        setInitPaint(mPaint, false);
        setInitMatrix();
        subPaint = new Paint();
        setInitPaint(subPaint, true);
        lastX = -1;
        lastY = -1;
        penCanvas = new Canvas();
        penBitmap = null;
        mPointArray = new ArrayList<PointF>();
    }

    /**
     * Anti-aliased round stroke using the current color, width and alpha; setAlpha comes after
     * setColor because setColor also replaces alpha.
     */
    public void setInitPaint(Paint paint, boolean subP) {
        paint.setAntiAlias(RENDERING_ANTIALIAS);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setDither(EmoticonDrawingBoard.DITHER_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        paint.setColor(mLineColor);
        paint.setStrokeWidth(mLineWidth);
        paint.setAlpha(mLineAlpha);
        // The halo variant ends as a fixed 3px opaque black stroke, since setColor here also
        // resets alpha to 255.
        if (subP) {
            paint.setStrokeWidth(3);
            paint.setColor(Color.BLACK);
        }
    }

    /**
     * Clamps the matrix, applies it and then refits the image; does nothing beyond applying the
     * matrix while mBitmap is null.
     */
    public void setInitMatrix() {
        matrixTurning(matrix, this);
        setImageMatrix(matrix);
        setImagePit();
    }

    /**
     * Pops and recycles every entry, base included, leaving the stack empty.
     */
    public void clearUndo() {
        if (undoFlag) {
            int nSize = undoManager.size();
            for (int i = 0; i < nSize; i++) {
                Bitmap tmp = undoManager.pop();
                if (tmp != null) {
                    Log.i("PaintBoard", "Undo : " + i);
                    tmp.recycle();
                }
            }
        }
    }

    /**
     * Same as clearUndo but only when there are two or more entries: a single entry is kept, while
     * two or more are all removed.
     */
    public void removeUndoStack() {
        if (undoFlag) {
            int nSize = undoManager.size();
            if (nSize >= 2) {
                for (int i = 0; i < nSize; i++) {
                    Bitmap tmp = undoManager.pop();
                    if (tmp != null) {
                        Log.i("PaintBoard", "Undo : " + i);
                        tmp.recycle();
                    }
                }
            }
        }
    }

    /**
     * Pushes a copy of the current bitmap, first dropping the oldest entries from the bottom until
     * fewer than maxUndoCount remain. With a limit of 3 and stack [a,b,c], a is recycled and the
     * new copy d gives [b,c,d].
     */
    public void saveUndo() {
        if (undoFlag) {
            if (mBitmap != null) {
                try {
                    while (undoManager.size() >= maxUndoCount) {
                        Bitmap old = undoManager.get(0);
                        undoManager.remove(old);
                        old.recycle();
                    }
                    // Full alpha and SRC_OVER onto a transparent new bitmap make the copy match
                    // mBitmap whatever the current line alpha is.
                    Paint paint = new Paint();
                    setInitPaint(paint, false);
                    paint.setAlpha(255);
                    Bitmap undoBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(),
                            Bitmap.Config.ARGB_8888);

                    Canvas undoCanvas = new Canvas();
                    undoCanvas.setBitmap(undoBitmap);
                    undoCanvas.drawBitmap(mBitmap, 0, 0, paint);
                    undoManager.push(undoBitmap);
                } catch (OutOfMemoryError e) {

                    // After running out of memory, the limit shrinks to the number of entries
                    // already held, the stack is emptied and the copy is tried once more; a second
                    // failure is not caught.
                    int nSize = undoManager.size();
                    if (nSize > 1) {
                        maxUndoCount = nSize;
                    }
                    e.printStackTrace();

                    clearUndo();
                    Paint paint = new Paint();
                    setInitPaint(paint, false);
                    paint.setAlpha(255);
                    Bitmap undoBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    Canvas undoCanvas = new Canvas();
                    undoCanvas.setBitmap(undoBitmap);
                    undoCanvas.drawBitmap(mBitmap, 0, 0, paint);
                    undoManager.push(undoBitmap);
                }
            }
        }
    }

    /**
     * CLEAR with any color sets every pixel to fully transparent; a null canvas is ignored.
     */
    public void drawBackground(Canvas canvas) {
        if (canvas != null)
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    /**
     * Keeps a reference to the caller's matrix, so later pinch changes here also change that
     * object; the view's image matrix is not updated until the next zoom event.
     */
    public void setZoomMatrix(Matrix mat) {
        if (mat != null) {
            matrix = mat;
        }
    }

    /**
     * Copies the source into a new ARGB_8888 bitmap of the same size and shows it; the source
     * stays with the caller, and the old bitmap is recycled first.
     */
    public void setBitmapImage(Bitmap mBitmap) {

        if (mBitmap != null) {
            if (this.mBitmap != null) {
                this.mBitmap.recycle();
                this.mBitmap = null;
            }
            Canvas canvas = new Canvas();
            Bitmap mbmp = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(mbmp);
            // Drawn through mPaint, so its current alpha, shader and transfer mode apply to the
            // copy.
            canvas.drawBitmap(mBitmap, 0, 0, mPaint);
            this.mBitmap = mbmp;
            this.setImageBitmap(this.mBitmap);
        }

    }

    /**
     * Returns the live drawing bitmap, which recycleImage or newImage may later recycle.
     */
    public Bitmap getImage() {
        return mBitmap;
    }

    /**
     * Drops mCanvas with the bitmap, so drawing methods need newImage before they can be used
     * again.
     */
    public void recycleImage() {
        Log.i("PaintBoard", "recycle BitmapImage");
        if (mBitmap != null) {

            mCanvas = null;
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    /**
     * Replaces the bitmap with a new transparent one of the given size and binds mCanvas to it.
     */
    public void newImage(int nWidth, int nHeight) {
        Canvas canvas = new Canvas();
        drawBackground(mCanvas);
        Bitmap mbmp = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(mbmp);
        // The previous bitmap is drawn at the origin through mPaint and then recycled; pixels
        // outside the new size are cut off.
        if (mBitmap != null) {
            Log.i("PaintBoard", "newImage - mBitmap != null");
            canvas.drawBitmap(mBitmap, 0, 0, mPaint);
            mBitmap.recycle();
            mBitmap = null;
        }
        mCanvas = canvas;
        mBitmap = mbmp;
        setImageBitmap(mBitmap);
        invalidate();
    }


    /**
     * Creates the board only on the first non-empty size while the undo stack is empty, and
     * records that blank image as the base undo entry; later resizes keep the existing bitmap.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.i("PaintBoard", "onSizeChanged - W : " + w + ", H : " + h
                + ", Old W : " + oldw + ",Old H : " + oldh);
        if (undoManager.size() == 0 && w > 0 && h > 0) {
            newImage(w, h);
            saveUndo();
        }
    }

    /**
     * The top entry is the current state, so undo pops it and redraws the one below, which stays
     * on the stack. With [base, s1, s2], undo recycles s2 and shows s1, leaving [base, s1].
     */
    public void undo() {
        if (undoFlag) {
            if (undoManager != null && undoManager.size() >= 1) {
                Log.i("", "UndoSize : " + undoManager.size());
                Bitmap tmp = undoManager.pop();
                int nSize = undoManager.size();
                // When the popped entry was the only one, it is redrawn and pushed back, so the
                // base image never leaves the stack.
                if (nSize > 0) {
                    if (tmp != null)
                        tmp.recycle();
                    tmp = undoManager.get(nSize - 1);
                }
                if (tmp != null) {
                    // The board is cleared to transparent first so the snapshot replaces rather
                    // than blends with the current pixels.
                    drawBackground(mCanvas);
                    Paint paint = new Paint();
                    setInitPaint(paint, false);
                    paint.setAlpha(255);
                    mCanvas.drawBitmap(tmp, 0, 0, paint);
                    invalidate();
                    // Keep the base image when it was the last entry
                    if (nSize == 0) {
                        undoManager.push(tmp);
                        return;
                    }
                }
                Log.i("PaintBoard", "undo() called.");
            }
        }
    }

    /**
     * Drawing the bitmap onto its own canvas with CLEAR turns every pixel transparent; this does
     * not record an undo entry.
     */
    public void erase() {
        Paint erasePaint = new Paint();
        Xfermode xmode;
        xmode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        erasePaint.setXfermode(xmode);
        int layerId;
        layerId = mCanvas.save();
        mCanvas.drawBitmap(mBitmap, 0, 0, erasePaint);
        mCanvas.restoreToCount(layerId);
        invalidate();
    }

    /**
     * Style and shadow are reset first so only the arrow branch ends with a filled, shadowed
     * paint; alpha is set before color because changePaintColor re-applies the stored alpha.
     */
    public void changePenMode(int mode) {
        penMode = mode;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setShadowLayer(0, 0, 0, Color.GRAY);

        switch (penMode) {
            case EmoticonDrawingBoard.PEN_PEN_MODE:
                changePaintAlpha(255);
                changePaintColor(mLineColor);
                mPaint.setStrokeCap(Cap.ROUND);
                mPaint.setShader(null);
                subPaint.setMaskFilter(null);
                break;
            case EmoticonDrawingBoard.PEN_CRAYON_MODE:
                changePaintAlpha(255);
                changePaintColor(mLineColor);
                // Crayon tiles its brush picture across the stroke through a repeating shader.
                makePenBitmap();
                mPaint.setStrokeCap(Cap.SQUARE);
                mPaint.setShader(new BitmapShader(penBitmap,
                        android.graphics.Shader.TileMode.REPEAT,
                        android.graphics.Shader.TileMode.REPEAT));
                subPaint.setMaskFilter(null);
                break;
            case EmoticonDrawingBoard.PEN_PENCIL_MODE:
            case EmoticonDrawingBoard.PEN_AIRBRUSH_MODE:
            case STEMP_FLOWER_MODE:
            case STEMP_HEART1_MODE:
            case STEMP_HEART2_MODE:
            case STEMP_STAR1_MODE:
            case STEMP_STAR2_MODE:
                // Bitmap-stamp modes draw penBitmap at each point, so the tile is rebuilt for the
                // new picture and size.
                changePaintAlpha(255);
                changePaintColor(mLineColor);
                mPaint.setStrokeCap(Cap.ROUND);
                mPaint.setShader(null);
                subPaint.setMaskFilter(null);

                makePenBitmap();

                break;
            case EmoticonDrawingBoard.PEN_MARKER_MODE:
                // Alpha 120 of 255 gives the marker its see-through stroke.
                changePaintAlpha(120);
                changePaintColor(mLineColor);
                mPaint.setStrokeCap(Cap.SQUARE);
                mPaint.setShader(null);
                subPaint.setMaskFilter(null);
                break;
            case EmoticonDrawingBoard.PEN_OUTLINE_MODE:
                changePaintAlpha(255);
                changePaintColor(mLineColor);
                // Re-running the width setter recomputes the halo width and redraw padding for
                // this mode.
                changePaintWidth((int) mLineWidth);
                mPaint.setStrokeCap(Cap.ROUND);
                mPaint.setShader(null);
                subPaint.setMaskFilter(null);
                break;
            case EmoticonDrawingBoard.PEN_NEON_MODE:
                // Neon draws a white core over a halo in the chosen color, blurred with radius 15.
                changePaintAlpha(235);
                changePaintColor(mLineColor);
                changePaintWidth((int) mLineWidth);
                mPaint.setStrokeCap(Cap.ROUND);
                mPaint.setShader(null);
                BlurMaskFilter blurMask = new BlurMaskFilter(15,
                        BlurMaskFilter.Blur.NORMAL);
                subPaint.setMaskFilter(blurMask);
                break;
            // Falls through on purpose: after switching to a filled, shadowed style, the arrow
            // uses the same color and cap setup as the other figures.
            case EmoticonDrawingBoard.FIGURE_ARROW_MODE:
                // Arrow is drawn filled with a shadow, then shares the figure setup
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setShadowLayer(2, 2, 2, Color.BLACK);
            case EmoticonDrawingBoard.FIGURE_SQUARE_MODE:
            case EmoticonDrawingBoard.FIGURE_CIRCLE_MODE:
            case EmoticonDrawingBoard.FIGURE_LINE_MODE:
                changePaintAlpha(255);
                changePaintColor(mLineColor);
                mPaint.setStrokeCap(Cap.ROUND);
                mPaint.setShader(null);
                subPaint.setMaskFilter(null);
                break;
            default:
                break;
        }
    }

    /**
     * Builds penBitmap, a square brush tile filled with the line color and cut to a brush picture.
     * Pencil is half the line width, at least 4 (width 15 gives 7px); airbrush matches the width;
     * stamps are twice the width, kept within 25 to 150 (width 15 gives 30, width 100 gives 150);
     * crayon keeps the picture's own size.
     */
    public void makePenBitmap() {
        Bitmap bmp = null;
        Bitmap penStamp = null;
        switch (penMode) {
            case EmoticonDrawingBoard.PEN_CRAYON_MODE:
                bmp = BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.brush_crayon2);
                penStamp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
                        Bitmap.Config.ARGB_8888);
                break;
            case EmoticonDrawingBoard.PEN_PENCIL_MODE:
                Bitmap tmpBitmap = BitmapFactory.decodeResource(getContext()
                        .getResources(), R.drawable.brush_pencil);
                float realPenWidth = mLineWidth / 2;
                if (realPenWidth < 4)
                    realPenWidth = 4;
                bmp = Bitmap.createScaledBitmap(tmpBitmap, (int) realPenWidth,
                        (int) realPenWidth, true);
                penStamp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
                        Bitmap.Config.ARGB_8888);
                break;
            case EmoticonDrawingBoard.PEN_AIRBRUSH_MODE:
                tmpBitmap = BitmapFactory.decodeResource(getContext()
                        .getResources(), R.drawable.brush_airbrush);
                bmp = Bitmap.createScaledBitmap(tmpBitmap, (int) mLineWidth,
                        (int) mLineWidth, true);
                penStamp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
                        Bitmap.Config.ARGB_8888);
                break;
            case STEMP_FLOWER_MODE:
            case STEMP_HEART1_MODE:
            case STEMP_HEART2_MODE:
            case STEMP_STAR1_MODE:
            case STEMP_STAR2_MODE:
                tmpBitmap = null;
                if (penMode == STEMP_FLOWER_MODE)
                    tmpBitmap = BitmapFactory.decodeResource(getContext()
                            .getResources(), R.drawable.stamp_flower);
                else if (penMode == STEMP_STAR1_MODE)
                    tmpBitmap = BitmapFactory.decodeResource(getContext()
                            .getResources(), R.drawable.stamp_star1);
                else if (penMode == STEMP_STAR2_MODE)
                    tmpBitmap = BitmapFactory.decodeResource(getContext()
                            .getResources(), R.drawable.stamp_star2);
                else if (penMode == STEMP_HEART1_MODE)
                    tmpBitmap = BitmapFactory.decodeResource(getContext()
                            .getResources(), R.drawable.stamp_heart1);
                else if (penMode == STEMP_HEART2_MODE)
                    tmpBitmap = BitmapFactory.decodeResource(getContext()
                            .getResources(), R.drawable.stamp_heart2);
                realPenWidth = mLineWidth * 2;
                if (realPenWidth < 25)
                    realPenWidth = 25;
                if (realPenWidth > 150)
                    realPenWidth = 150;
                Log.i("", "RealPenWidth:" + realPenWidth);
                bmp = Bitmap.createScaledBitmap(tmpBitmap, (int) realPenWidth,
                        (int) realPenWidth, true);
                penStamp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
                        Bitmap.Config.ARGB_8888);
                break;
            default:
                break;
        }

        // The new tile is bound before the old one is recycled; crayon callers clear the shader
        // first because it still points at the old tile.
        penCanvas.setBitmap(penStamp);
        if (penBitmap != null) {
            penBitmap.recycle();
            penBitmap = null;
        }

        Paint paint = new Paint();
        paint.setFilterBitmap(false);

        // Tint the brush shape with the line color: crayon cuts it out, others keep it
        if (penMode == EmoticonDrawingBoard.PEN_CRAYON_MODE) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        }

        penCanvas.drawColor(mLineColor);
        penCanvas.drawBitmap(bmp, 0, 0, paint);
        // The scaled picture is only an intermediate and is freed once the tint is applied.
        bmp.recycle();
        penBitmap = penStamp;
    }

    /**
     * Paints the color over the whole board; drawColor blends with SRC_OVER, so a translucent
     * color tints rather than replaces. The result becomes a new undo entry.
     */
    public void setColorAll(int color) {
        firstTouch = true;
        mCanvas.drawColor(color);
        invalidate();
        saveUndo();
    }

    public void changePaintColor(int color) {

        // setColor also replaces alpha, so the stored line alpha is applied again right after.
        mPaint.setColor(color);

        mPaint.setAlpha(mLineAlpha);
        mLineColor = color;
        // Neon keeps a white core and puts the chosen color on the halo; outline uses a black
        // halo, or light gray when the line itself is black, so the edge stays visible.
        if (penMode == EmoticonDrawingBoard.PEN_NEON_MODE) {
            mPaint.setColor(Color.WHITE);
            subPaint.setColor(color);
        } else if (penMode == EmoticonDrawingBoard.PEN_OUTLINE_MODE) {
            if (color == Color.BLACK) {
                subPaint.setColor(Color.LTGRAY);
            } else {
                subPaint.setColor(Color.BLACK);
            }
        }

        switch (penMode) {
            case EmoticonDrawingBoard.PEN_PEN_MODE:
                break;
            case EmoticonDrawingBoard.PEN_CRAYON_MODE:
                // The shader is detached before makePenBitmap recycles the tile it points at, then
                // attached to the new tile.
                mPaint.setShader(null);
                makePenBitmap();
                mPaint.setShader(new BitmapShader(penBitmap,
                        android.graphics.Shader.TileMode.REPEAT,
                        android.graphics.Shader.TileMode.REPEAT));
                break;
            case EmoticonDrawingBoard.PEN_PENCIL_MODE:
            case EmoticonDrawingBoard.PEN_AIRBRUSH_MODE:
            case STEMP_FLOWER_MODE:
            case STEMP_HEART1_MODE:
            case STEMP_HEART2_MODE:
            case STEMP_STAR1_MODE:
            case STEMP_STAR2_MODE:
                makePenBitmap();
                break;

            default:
                break;
        }
    }

    /**
     * The halo paint is always twice the stroke width; for neon and outline the redraw padding
     * matches it. Width 15 in neon gives a 30px halo and 30px padding.
     */
    public void changePaintWidth(int width) {
        mLineWidth = width;
        mInvalidateExtraBorder = width;
        if (penMode == EmoticonDrawingBoard.PEN_NEON_MODE || penMode == EmoticonDrawingBoard.PEN_OUTLINE_MODE) {
            mInvalidateExtraBorder = width * 2;
        }
        mPaint.setStrokeWidth(width);
        subPaint.setStrokeWidth(width * 2);
        switch (penMode) {
            case EmoticonDrawingBoard.PEN_PEN_MODE:
                break;
            // The crayon tile keeps its picture size, so only the stroke width changes.
            case EmoticonDrawingBoard.PEN_CRAYON_MODE:
                break;
            case EmoticonDrawingBoard.PEN_PENCIL_MODE:
            case EmoticonDrawingBoard.PEN_AIRBRUSH_MODE:
            case STEMP_FLOWER_MODE:
            case STEMP_HEART1_MODE:
            case STEMP_HEART2_MODE:
            case STEMP_STAR1_MODE:
            case STEMP_STAR2_MODE:
                makePenBitmap();
                break;
            default:
                break;
        }
    }

    /**
     * The stored alpha is what changePaintColor re-applies after each color change.
     */
    public void changePaintAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        mLineAlpha = alpha;
    }

    /**
     * CLEAR makes mPaint punch transparent pixels; touchMove then writes the path into the bitmap
     * on every move, and onDraw shows no preview.
     */
    public void setEraser(boolean isEraser) {
        Log.i("PaintBoard", "SetEraser :" + isEraser);
        eraserMode = isEraser;

        if (isEraser) {
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        }
    }

    /**
     * super.onDraw draws the bitmap through the image matrix; previews are then drawn in bitmap
     * coordinates on a canvas moved the same way.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (continuousDrawing) {
            float[] value = new float[9];
            matrix.getValues(value);
            // Scaling by s about the translation point t and then translating by t maps a bitmap
            // point p to s*p+t: with s=2 and t=-100, p=150 lands at 200, where the image pixel is.
            canvas.scale(value[0], value[4], value[2], value[5]);
            if (value[0] != 1) {
                canvas.translate(value[2], value[5]);
            }

            // Bitmap-stamped pens draw straight into mCanvas, so only path and figure previews are drawn here
            if (penMode == EmoticonDrawingBoard.PEN_PENCIL_MODE
                    || penMode == EmoticonDrawingBoard.PEN_AIRBRUSH_MODE
                    || penMode == STEMP_FLOWER_MODE
                    || penMode == STEMP_HEART1_MODE
                    || penMode == STEMP_HEART2_MODE
                    || penMode == STEMP_STAR1_MODE
                    || penMode == STEMP_STAR2_MODE) {

            } else {
                // Previews appear only while one finger is drawing and the eraser is off.
                if (zoomMode == DRAG_MODE && !eraserMode) {
                    if (penMode == EmoticonDrawingBoard.PEN_NEON_MODE
                            || penMode == EmoticonDrawingBoard.PEN_OUTLINE_MODE) {
                        // The halo goes under the core so the core stays on top.
                        canvas.drawPath(mPath, subPaint);
                    }
                    if (penMode == EmoticonDrawingBoard.FIGURE_SQUARE_MODE
                            || penMode == EmoticonDrawingBoard.FIGURE_CIRCLE_MODE
                            || penMode == EmoticonDrawingBoard.FIGURE_ARROW_MODE
                            || penMode == EmoticonDrawingBoard.FIGURE_LINE_MODE) {
                        // The corners are sorted so the rectangle and ellipse get left<right and
                        // top<bottom: start (10,40) and current (50,20) give the box
                        // (10,20)-(50,40).
                        float fStartX, fEndX, fStartY, fEndY;

                        if (start.x > lastX) {
                            fStartX = lastX;
                            fEndX = start.x;
                        } else {
                            fStartX = start.x;
                            fEndX = lastX;
                        }

                        if (start.y > lastY) {
                            fStartY = lastY;
                            fEndY = start.y;
                        } else {
                            fStartY = start.y;
                            fEndY = lastY;
                        }
                        if (penMode == EmoticonDrawingBoard.FIGURE_SQUARE_MODE) {
                            canvas.drawRect(fStartX, fStartY, fEndX, fEndY,
                                    mPaint);
                        } else if (penMode == EmoticonDrawingBoard.FIGURE_CIRCLE_MODE) {
                            RectF rf = new RectF(fStartX, fStartY, fEndX, fEndY);
                            // Corner radii of half the width and height make the rounded rectangle
                            // an ellipse filling the box: radii 20 and 10 for the box above.
                            canvas.drawRoundRect(rf, Math.abs(fStartX - fEndX) / 2,
                                    Math.abs(fStartY - fEndY) / 2, mPaint);
                        } else if (penMode == EmoticonDrawingBoard.FIGURE_ARROW_MODE) {
                            fillArrow(canvas, start.x, start.y, lastX, lastY);
                        } else if (penMode == EmoticonDrawingBoard.FIGURE_LINE_MODE) {
                            canvas.drawLine(start.x, start.y, lastX, lastY,
                                    mPaint);
                        }
                    } else {
                        canvas.drawPath(mPath, mPaint);
                    }
                }

            }
        }
    }

    // Stamps penBitmap along quadratic curves through the collected touch points
    private void drawingPen() {
        // Pencil and airbrush follow a quadratic curve from the midpoint of p1,p2 to the midpoint
        // of p2,p3 with p2 as control, so successive curves join smoothly at the midpoints.
        int numberOfPoints = mPointArray.size();
        if (penMode == EmoticonDrawingBoard.PEN_PENCIL_MODE
                || penMode == EmoticonDrawingBoard.PEN_AIRBRUSH_MODE) {
            if (numberOfPoints > 2) {
                for (int i = 2; i < numberOfPoints; i++) {
                    PointF p1 = mPointArray.get(i - 2);
                    PointF p2 = mPointArray.get(i - 1);
                    PointF p3 = mPointArray.get(i);
                    PointF midPoint1 = ccpMult(ccpAdd(p1, p2), 0.5f);
                    PointF midPoint2 = ccpMult(ccpAdd(p2, p3), 0.5f);
                    // Stamps are spaced 2px apart, or width/12 above width 24 (width 36 gives 3),
                    // with 1 to 128 stamps per curve: midpoints 30px apart at spacing 2 give 15
                    // stamps.
                    int segmentDistance = 2;
                    float distance;

                    if (mLineWidth > 24) {
                        segmentDistance = (int) (mLineWidth / 12);
                    }

                    distance = ccpDistance(midPoint1, midPoint2);
                    int numberOfSegments = Math.min(128,
                            Math.max((int) (distance / segmentDistance), 1));

                    float t = 0.0f;
                    float dt = 1.0f / numberOfSegments;

                    for (int j = 0; j < numberOfSegments; j++) {
                        PointF newPoint = ccpAdd(
                                ccpAdd(ccpMult(midPoint1, (float) Math.pow(1 - t, 2)),
                                        ccpMult(p2, 2.0f * (1 - t) * t)),
                                ccpMult(midPoint2, t * t));
                        // The tile is drawn with its top-left corner on the curve point, which is
                        // why touches were shifted up and left.
                        mCanvas.drawBitmap(penBitmap, newPoint.x, newPoint.y, mPaint);
                        t += dt;
                    }
                }

                // The last two points are kept so the next call starts its curve where this one
                // ended.
                PointF p1 = mPointArray.get(numberOfPoints - 2);
                PointF p2 = mPointArray.get(numberOfPoints - 1);
                mPointArray.clear();
                mPointArray.add(p1);
                mPointArray.add(p2);
            }
        } else {
            // Stamps use each pair of points; with the control at their midpoint the curve is the
            // straight line p1 + t*(p2-p1), stamped once per tile width.
            if (numberOfPoints > 1) {
                for (int i = 1; i < numberOfPoints; i++) {
                    PointF p1 = mPointArray.get(i - 1);
                    PointF p2 = mPointArray.get(i);
                    PointF midPoint1 = ccpMult(ccpAdd(p2, p1), 0.5f);
                    int segmentDistance = penBitmap.getWidth();
                    float distance = ccpDistance(p1, p2);
                    int numberOfSegments = (int) (distance / segmentDistance);
                    // When the points are less than one tile apart, the newest point is dropped
                    // and drawing stops, so stamps wait until the finger has moved a full tile
                    // width from the last stamp. With a 30px tile, a 70px move gives 2 stamps, at
                    // p1 and 35px along.
                    if (numberOfSegments == 0) {
                        mPointArray.remove(p2);
                        return;
                    }
                    float t = 0.0f;

                    for (int j = 0; j < numberOfSegments; j++) {
                        PointF newPoint = ccpAdd(
                                ccpAdd(ccpMult(p1, (float) Math.pow(1 - t, 2)),
                                        ccpMult(midPoint1, 2.0f * (1 - t) * t)),
                                ccpMult(p2, t * t));
                        mCanvas.drawBitmap(penBitmap, newPoint.x, newPoint.y, mPaint);
                        t += 1.0f / numberOfSegments;
                    }
                }
                // Only the last point is kept, so the next stamp run starts from it.
                PointF p1 = mPointArray.get(numberOfPoints - 1);
                mPointArray.clear();
                mPointArray.add(p1);
            }
        }

    }

    /**
     * Converts the touch to bitmap coordinates as (screen - translation) / scale: scale 2,
     * translation -100 and touch x 300 give x 200. Returns a redraw rectangle in view coordinates
     * around the touch.
     */
    private Rect touchDown(MotionEvent ev) {
        int border;
        pointFlag = true;

        final float x;
        final float y;

        float refCurX;
        float refCurY;
        Rect rt = new Rect();
        float[] value = new float[9];
        matrix.getValues(value);
        // Stamp modes first move the touch up and left by half the padding, using integer division
        // (15 gives 7), and start a fresh point list; other modes begin a new subpath.
        if (penMode == EmoticonDrawingBoard.PEN_PENCIL_MODE
                || penMode == EmoticonDrawingBoard.PEN_AIRBRUSH_MODE
                || penMode == STEMP_FLOWER_MODE
                || penMode == STEMP_HEART1_MODE
                || penMode == STEMP_HEART2_MODE
                || penMode == STEMP_STAR1_MODE
                || penMode == STEMP_STAR2_MODE) {
            x = ((ev.getX() - mInvalidateExtraBorder / 2) / value[0]) - (value[2] / value[0]);
            y = ((ev.getY() - mInvalidateExtraBorder / 2) / value[4]) - (value[5] / value[0]);
            refCurX = ev.getX() - mInvalidateExtraBorder / 2;
            refCurY = ev.getY() - mInvalidateExtraBorder / 2;
            mPointArray.clear();
            PointF p = new PointF(x, y);
            mPointArray.add(p);
        } else {
            x = (ev.getX() / value[0]) - (value[2] / value[0]);
            y = (ev.getY() / value[4]) - (value[5] / value[0]);
            refCurX = ev.getX();
            refCurY = ev.getY();
            mPath.moveTo(x, y);
        }

        start.set(x, y);
        lastX = x;
        lastY = y;

        // Padding is scaled to the screen and doubled: 15 at scale 1 gives 30, tripled to 90 for
        // stamps.
        border = (int) (mInvalidateExtraBorder * value[0]) * 2;
        if (penMode == STEMP_FLOWER_MODE
                || penMode == STEMP_HEART1_MODE
                || penMode == STEMP_HEART2_MODE
                || penMode == STEMP_STAR1_MODE
                || penMode == STEMP_STAR2_MODE) {
            border *= 3;
        }

        rt.set((int) refCurX - border, (int) refCurY - border,
                (int) refCurX + border, (int) refCurY + border);

        // The view-space history starts at the touch point so the first move's rectangle covers
        // it.
        refLastX = refCurX;
        mCurveEndX = refCurX;
        refLastY = refCurY;
        mCurveEndY = refCurY;

        return rt;
    }

    /**
     * In eraser mode the whole path so far is drawn into the bitmap on each move; with CLEAR this
     * only clears the same pixels again.
     */
    private Rect touchMove(MotionEvent ev) {
        Rect reDrawRect = processMove(ev);
        if (eraserMode) {
            mCanvas.drawPath(mPath, mPaint);
        }

        return reDrawRect;
    }

    /**
     * Builds a closed arrow from start to end. The head's base sits at fraction 1-r along the line
     * and reaches r times the arrow length to each side, with r = 0.005 * max(4,
     * (int)(width+8)/2); the shaft is a thin wedge from the start point to the middle third of
     * that base.
     */
    private void fillArrow(Canvas canvas, float sX, float sY, float eX, float eY) {
        float point_x_1, point_y_1, point_x_2, point_y_2, point_x_3, point_y_3, point_x_11, point_y_11, point_x_33, point_y_33;

        float deltaX = eX - sX;
        float deltaY = eY - sY;

        final float radius = 0.005F;
        // Width 15 gives (int)23/2 = 11, so r = 0.055: for an arrow from (0,0) to (100,0) the head
        // base runs from (94.5,-5.5) to (94.5,5.5) and the shaft widens to about 3.7px.
        int lineWeight = (int) (mLineWidth + 8) / 2;
        if (lineWeight < 4)
            lineWeight = 4;
        final float tailRadius = radius * lineWeight;

        point_x_1 = sX + ((1 - tailRadius) * deltaX + tailRadius * deltaY);
        point_y_1 = sY + ((1 - tailRadius) * deltaY - tailRadius * deltaX);

        point_x_2 = eX;
        point_y_2 = eY;

        point_x_3 = sX + ((1 - tailRadius) * deltaX - tailRadius * deltaY);
        point_y_3 = sY + ((1 - tailRadius) * deltaY + tailRadius * deltaX);

        point_x_11 = point_x_1 + (point_x_3 - point_x_1) / 3.0f;
        point_y_11 = point_y_1 + (point_y_3 - point_y_1) / 3.0f;
        point_x_33 = point_x_1 + (point_x_3 - point_x_1) * 2.0f / 3.0f;
        point_y_33 = point_y_1 + (point_y_3 - point_y_1) * 2.0f / 3.0f;

        // The outline goes start, inner base point, base corner, tip, other corner, other inner
        // point and back to start, filled with mPaint, which in arrow mode is FILL with a shadow.
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(sX, sY);
        path.lineTo(point_x_11, point_y_11);
        path.lineTo(point_x_1, point_y_1);
        path.lineTo(point_x_2, point_y_2);
        path.lineTo(point_x_3, point_y_3);
        path.lineTo(point_x_33, point_y_33);
        path.lineTo(sX, sY);
        path.close();
        canvas.drawPath(path, mPaint);
    }

    /**
     * Handles the final position first, then commits the stroke into the bitmap. Stamp modes are
     * already drawn; always returns null.
     */
    private Rect touchUp(MotionEvent ev) {
        processMove(ev);

        // A touch that never moved past the tolerance becomes a single dot for pen, neon and
        // outline, halo first.
        if (pointFlag && !eraserMode) {
            if (penMode == EmoticonDrawingBoard.PEN_PEN_MODE
                    || penMode == EmoticonDrawingBoard.PEN_NEON_MODE
                    || penMode == EmoticonDrawingBoard.PEN_OUTLINE_MODE) {
                if (penMode == EmoticonDrawingBoard.PEN_NEON_MODE
                        || penMode == EmoticonDrawingBoard.PEN_OUTLINE_MODE)
                    mCanvas.drawPoint(lastX, lastY, subPaint);
                mCanvas.drawPoint(lastX, lastY, mPaint);
            }
        }
        pointFlag = false;

        if (penMode == EmoticonDrawingBoard.PEN_PENCIL_MODE
                || penMode == EmoticonDrawingBoard.PEN_AIRBRUSH_MODE
                || penMode == STEMP_FLOWER_MODE
                || penMode == STEMP_HEART1_MODE
                || penMode == STEMP_HEART2_MODE
                || penMode == STEMP_STAR1_MODE
                || penMode == STEMP_STAR2_MODE) {
        } else {
            // Commits the neon or outline halo under the core, matching the preview order.
            if (penMode == EmoticonDrawingBoard.PEN_NEON_MODE
                    || penMode == EmoticonDrawingBoard.PEN_OUTLINE_MODE) {
                if (!eraserMode)
                    mCanvas.drawPath(mPath, subPaint);
            }

            // Figure modes commit the shape unless erasing; every other non-stamp case, the eraser
            // included, commits mPath with mPaint.
            if (!eraserMode && (penMode == FIGURE_SQUARE_MODE || penMode == FIGURE_CIRCLE_MODE
                    || penMode == FIGURE_ARROW_MODE
                    || penMode == FIGURE_LINE_MODE)) {
                float fStartX, fEndX, fStartY, fEndY;

                if (start.x > lastX) {
                    fStartX = lastX;
                    fEndX = start.x;
                } else {
                    fStartX = start.x;
                    fEndX = lastX;
                }

                if (start.y > lastY) {
                    fStartY = lastY;
                    fEndY = start.y;
                } else {
                    fStartY = start.y;
                    fEndY = lastY;
                }
                if (penMode == EmoticonDrawingBoard.FIGURE_SQUARE_MODE) {
                    mCanvas.drawRect(fStartX, fStartY, fEndX, fEndY, mPaint);
                } else if (penMode == EmoticonDrawingBoard.FIGURE_CIRCLE_MODE) {
                    RectF rf = new RectF(fStartX, fStartY, fEndX, fEndY);
                    mCanvas.drawRoundRect(rf, Math.abs(fStartX - fEndX) / 2,
                            Math.abs(fStartY - fEndY) / 2, mPaint);
                } else if (penMode == EmoticonDrawingBoard.FIGURE_ARROW_MODE) {
                    fillArrow(mCanvas, start.x, start.y, lastX, lastY);
                } else if (penMode == EmoticonDrawingBoard.FIGURE_LINE_MODE) {
                    mCanvas.drawLine(start.x, start.y, lastX, lastY, mPaint);
                }
            } else {
                mCanvas.drawPath(mPath, mPaint);
            }
        }

        return null;
    }

    /**
     * Converts the point as touchDown does, ignores moves under TOUCH_TOLERANCE on both axes,
     * extends the stroke and returns the view area to redraw.
     */
    private Rect processMove(MotionEvent ev) {


        float x = ev.getX();
        float y = ev.getY();

        float refCurX;
        float refCurY;

        float[] value = new float[9];
        matrix.getValues(value);
        if (penMode == EmoticonDrawingBoard.PEN_PENCIL_MODE
                || penMode == EmoticonDrawingBoard.PEN_AIRBRUSH_MODE
                || penMode == STEMP_FLOWER_MODE
                || penMode == STEMP_HEART1_MODE
                || penMode == STEMP_HEART2_MODE
                || penMode == STEMP_STAR1_MODE
                || penMode == STEMP_STAR2_MODE) {
            x = ((x - mInvalidateExtraBorder / 2) / value[0]) - (value[2] / value[0]);
            y = ((y - mInvalidateExtraBorder / 2) / value[4]) - (value[5] / value[0]);
            refCurX = ev.getX() - mInvalidateExtraBorder / 2;
            refCurY = ev.getY() - mInvalidateExtraBorder / 2;
        } else {
            x = (x / value[0]) - (value[2] / value[0]);
            y = (y / value[4]) - (value[5] / value[0]);
            refCurX = ev.getX();
            refCurY = ev.getY();
        }

        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);

        Rect reDrawRect = new Rect();

        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            pointFlag = false;

            if (penMode == EmoticonDrawingBoard.PEN_PENCIL_MODE
                    || penMode == EmoticonDrawingBoard.PEN_AIRBRUSH_MODE
                    || penMode == STEMP_FLOWER_MODE
                    || penMode == STEMP_HEART1_MODE
                    || penMode == STEMP_HEART2_MODE
                    || penMode == STEMP_STAR1_MODE
                    || penMode == STEMP_STAR2_MODE) {

                PointF p = new PointF(x, y);
                mPointArray.add(p);
            } else {
                // The curve ends at the midpoint between the previous and current points with the
                // previous point as control, giving a smooth path: last (10,10) and new (20,14)
                // add quadTo (10,10) → (15,12).
                float cX;
                float cY;
                cX = (lastX + x) / 2;
                cY = (lastY + y) / 2;
                mPath.quadTo(lastX, lastY, cX, cY);
            }

            lastX = x;
            lastY = y;

            int border;

            border = (int) (mInvalidateExtraBorder * value[0]) * 2;
            if (penMode == STEMP_FLOWER_MODE
                    || penMode == STEMP_HEART1_MODE
                    || penMode == STEMP_HEART2_MODE
                    || penMode == STEMP_STAR1_MODE
                    || penMode == STEMP_STAR2_MODE) {
                border *= 3;
            }
            // The redraw area joins squares around the previous curve end, the previous touch and
            // the new midpoint, all in view coordinates, so it covers the whole new segment.
            reDrawRect.set((int) mCurveEndX - border,
                    (int) mCurveEndY - border, (int) mCurveEndX + border,
                    (int) mCurveEndY + border);

            float refCX = (refLastX + refCurX) / 2;
            mCurveEndX = refCX;
            float refCY = (refLastY + refCurY) / 2;
            mCurveEndY = refCY;

            reDrawRect.union((int) refLastX - border,
                    (int) refLastY - border, (int) refLastX + border,
                    (int) refLastY + border);
            reDrawRect.union((int) refCX - border, (int) refCY - border,
                    (int) refCX + border, (int) refCY + border);
            refLastX = refCurX;
            refLastY = refCurY;

        }


        // Runs for stamp modes on every call, including moves under the tolerance, so waiting
        // points are drawn as soon as they are far enough apart.
        if (penMode == EmoticonDrawingBoard.PEN_PENCIL_MODE
                || penMode == EmoticonDrawingBoard.PEN_AIRBRUSH_MODE
                || penMode == STEMP_FLOWER_MODE
                || penMode == STEMP_HEART1_MODE
                || penMode == STEMP_HEART2_MODE
                || penMode == STEMP_STAR1_MODE
                || penMode == STEMP_STAR2_MODE) {
            drawingPen();
        }
        return reDrawRect;
    }


    /**
     * Single-finger touches draw; a second finger switches to pinch zoom, after which the stroke
     * is discarded. Always returns true to keep receiving the gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;

        // Masking removes the pointer index bits, so pointer down and up match for any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN: {
                continuousDrawing = true;
                zoomMode = DRAG_MODE;
                Rect reDrawRect = touchDown(event);
                // Figure previews span from the start to the current point, so those modes redraw
                // the whole view instead of the small rectangle.
                if (reDrawRect != null
                        && penMode != EmoticonDrawingBoard.FIGURE_SQUARE_MODE
                        && penMode != EmoticonDrawingBoard.FIGURE_CIRCLE_MODE
                        && penMode != EmoticonDrawingBoard.FIGURE_ARROW_MODE
                        && penMode != EmoticonDrawingBoard.FIGURE_LINE_MODE) {
                    invalidate(reDrawRect);
                } else {
                    invalidate();
                }

                // Snapshot the matrix so a later pinch scales relative to it.
                savedMatrix.set(matrix);

            }
            break;
            case MotionEvent.ACTION_UP:
                // A stroke is committed only if no second finger touched during it.
                if (zoomMode != INVALID_MODE && continuousDrawing) {
                    touchUp(event);
                    invalidate();
                } else {
                    invalidate();
                }

                // Only gestures that end in drag mode record an undo entry; after a pinch, pointer
                // up has already set the mode to invalid.
                if (zoomMode != ZOOM_MODE && zoomMode != INVALID_MODE) {
                    saveUndo();
                    firstTouch = true;
                }
                // Cleared on every lift, so a stroke cut short by a pinch is dropped.
                mPath.rewind();
                zoomMode = INVALID_MODE;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                zoomMode = INVALID_MODE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                continuousDrawing = false;
                view.setImageMatrix(matrix);
                oldDist = spacing(event);
                // Fingers 10px apart or closer do not start a zoom; the mode stays as it was, but
                // drawing stays paused.
                if (oldDist > 10f) {
                    zoomMode = ZOOM_MODE;
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                }
                break;
            case MotionEvent.ACTION_MOVE:

                if (zoomMode == DRAG_MODE) {
                    Rect reDrawRect = touchMove(event);
                    if (reDrawRect != null
                            && penMode != EmoticonDrawingBoard.FIGURE_SQUARE_MODE
                            && penMode != EmoticonDrawingBoard.FIGURE_CIRCLE_MODE
                            && penMode != EmoticonDrawingBoard.FIGURE_ARROW_MODE
                            && penMode != EmoticonDrawingBoard.FIGURE_LINE_MODE)
                        invalidate(reDrawRect);
                    else
                        invalidate();

                } else if (zoomMode == ZOOM_MODE) {

                    // Scale is relative to the pinch start: fingers going from 100px to 150px
                    // apart give 1.5x around mid.
                    float newDist = spacing(event);

                    float scale = newDist / oldDist;

                    matrix.set(savedMatrix);
                    matrix.postScale(scale, scale, mid.x, mid.y);
                    float[] value = new float[9];
                    matrix.getValues(value);

                    oldMid.set(mid);

                    // Pan follows the fingers: the midpoint's offset from mid, divided by the
                    // horizontal scale and doubled, moves mid, matrix and savedMatrix. A 10px move
                    // gives 10 at scale 2 and 20 at scale 1; adding it to savedMatrix keeps the
                    // pan across later moves.
                    float x = event.getX(0) + event.getX(1);
                    float y = event.getY(0) + event.getY(1);
                    float ddx = (x / 2 - oldMid.x) / value[0] * 2;
                    float ddy = (y / 2 - oldMid.y) / value[4] * 2;
                    mid.set(oldMid.x + ddx, oldMid.y + ddy);
                    matrix.postTranslate(ddx, ddy);
                    savedMatrix.postTranslate(ddx, ddy);
                }

                break;
        }

        // After every event during a zoom, the matrix is clamped, applied and passed to the
        // listener.
        if (zoomMode == ZOOM_MODE) {
            matrixTurning(matrix, view);
            view.setImageMatrix(matrix);
            if (listener != null) listener.onChangeScaleMatrix(matrix);
        }

        return true;
    }

    /**
     * Distance between the first two pointers: (0,0) and (30,40) give 50.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Average of the first two pointers' positions.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    // Clamps translation and scale so the image stays inside the view, centering it when smaller
    private void matrixTurning(Matrix matrix, ImageView view) {
        // Translation is kept between viewWidth-scaledWidth and 0 so the image edges do not enter
        // the view: an 800px image at scale 2 in a 1000px view allows x offsets from -600 to 0.
        int resultWidth;
        int resultHeight;

        float[] value = new float[9];
        matrix.getValues(value);
        float[] savedValue = new float[9];
        savedMatrix2.getValues(savedValue);

        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        if (mBitmap != null) {
            int iw = mBitmap.getWidth();
            int ih = mBitmap.getHeight();
            int nWidth = (int) (iw * value[0]);
            int nHeight = (int) (ih * value[4]);
            if (value[2] < viewWidth - nWidth) {
                value[2] = viewWidth - nWidth;
            }
            if (value[5] < viewHeight - nHeight) {
                value[5] = viewHeight - nHeight;
            }

            if (value[2] > 0) {
                value[2] = 0;
            }

            if (value[5] > 0) {
                value[5] = 0;
            }

            // A scale above 10 on either axis is rejected and the last accepted scale and offsets
            // come back.
            if (value[0] > 10 || value[4] > 10) {
                value[0] = savedValue[0];
                value[4] = savedValue[4];
                value[2] = savedValue[2];
                value[5] = savedValue[5];
            }

            // An image that fits the view at 1x may not be shown smaller than 1x.
            if (iw <= viewWidth && ih <= viewHeight) {
                if (value[0] < 1) {
                    value[0] = 1;
                }
                if (value[4] < 1) {
                    value[4] = 1;
                }
            } else {
                // A larger image zoomed out below the view on both axes is fitted again: landscape
                // or square by width, portrait by height, then shrunk if the other axis overflows.
                // A 2000x1000 image in a 1000x800 view gets scale 0.5, which is 1000x500.
                if (nWidth < viewWidth && nHeight < viewHeight) {
                    int target = 0;
                    if (iw < ih) {
                        target = HEIGHT;
                    } else {
                        target = WIDTH;
                    }
                    if (target == WIDTH) {
                        value[0] = value[4] = (float) viewWidth / iw;
                    }
                    if (target == HEIGHT) {
                        value[0] = value[4] = (float) viewHeight / ih;
                    }
                    resultWidth = (int) (iw * value[0]);
                    resultHeight = (int) (ih * value[4]);

                    if (resultWidth > viewWidth) {
                        value[0] = value[4] = (float) viewWidth / iw;
                    }

                    if (resultHeight > viewHeight) {
                        value[0] = value[4] = (float) viewHeight / ih;
                    }

                }
            }

            resultWidth = (int) (iw * value[0]);
            resultHeight = (int) (ih * value[4]);
            // An axis smaller than the view is centered; this overrides the edge clamping above.
            if (resultWidth < viewWidth) {
                value[2] = viewWidth / 2.0f - resultWidth / 2.0f;
            }
            if (resultHeight < viewHeight) {
                value[5] = viewHeight / 2.0f - resultHeight / 2.0f;
            }
            // The result is kept in savedMatrix2 as the fallback for the next over-zoom.
            matrix.setValues(value);
            savedMatrix2.set(matrix);

        }
    }

    /**
     * Fits the bitmap to the view from scratch: offsets reset to 0, the current scale kept only if
     * the bitmap already fits, then centered. A 1200x1600 bitmap in a 600x600 view is portrait,
     * gets 0.375, becomes 450x600 and is offset 75px to the right.
     */
    public void setImagePit() {
        int resultWidth;
        int resultHeight;

        float[] value = new float[9];
        matrix.getValues(value);

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (mBitmap != null) {
            int iw = mBitmap.getWidth();
            int ih = mBitmap.getHeight();
            int nWidth = (int) (iw * value[0]);
            int nHeight = (int) (ih * value[4]);
            value[2] = 0;
            value[5] = 0;
            if ((iw > viewWidth || ih > viewHeight)) {
                int target = 0;
                if (iw < ih) {
                    target = HEIGHT;
                } else {
                    target = WIDTH;
                }
                if (target == WIDTH) {
                    value[0] = value[4] = (float) viewWidth / iw;
                }
                if (target == HEIGHT) {
                    value[0] = value[4] = (float) viewHeight / ih;
                }
                resultWidth = (int) (iw * value[0]);
                resultHeight = (int) (ih * value[4]);

                if (resultWidth > viewWidth) {
                    value[0] = value[4] = (float) viewWidth / iw;
                }

                if (resultHeight > viewHeight) {
                    value[0] = value[4] = (float) viewHeight / ih;
                }

            }
            resultWidth = (int) (iw * value[0]);
            resultHeight = (int) (ih * value[4]);
            if (resultWidth < viewWidth) {
                value[2] = viewWidth / 2.0f - resultWidth / 2.0f;
            }
            if (resultHeight < viewHeight) {
                value[5] = viewHeight / 2.0f - resultHeight / 2.0f;
            }
            matrix.setValues(value);
            setImageMatrix(matrix);

        }
    }


    /**
     * Vector helpers used by drawingPen; each returns a new PointF and leaves its inputs
     * unchanged.
     */
    public PointF ccpAdd(final PointF v1, final PointF v2) {
        return new PointF(v1.x + v2.x, v1.y + v2.y);
    }

    public PointF ccpSub(final PointF v1, final PointF v2) {
        return new PointF(v1.x - v2.x, v1.y - v2.y);
    }

    public PointF ccpMult(final PointF v, final float s) {
        return new PointF(v.x * s, v.y * s);
    }

    public float ccpDot(final PointF v1, final PointF v2) {
        return v1.x * v2.x + v1.y * v2.y;
    }

    public float ccpLengthSQ(final PointF v) {
        return ccpDot(v, v);
    }

    public float ccpLength(final PointF v) {
        return (float) Math.sqrt(ccpLengthSQ(v));
    }

    /**
     * Straight-line distance, e.g. (0,0) to (3,4) gives 5.
     */
    public float ccpDistance(final PointF v1, final PointF v2) {
        return ccpLength(ccpSub(v1, v2));
    }
}
