/*
 * Implements a zoomable drawing surface over an owned ARGB bitmap. A finger drag is smoothed into
 * quadratic path segments in bitmap coordinates and painted into that bitmap through mCanvas, and
 * the bitmap is shown through the view's image matrix. A two-finger pinch rescales and pans that
 * matrix, matrixTurning clamps it, and the static listener receives the result. When a drawing
 * gesture ends, saveUndo pushes a full bitmap snapshot onto a capped stack, and undo restores from
 * it. Either newImage or setBitmapImage must supply mBitmap and mCanvas before any stroke or fill;
 * onSizeChanged does this on the first layout and stores the base snapshot.
 */
package com.tellato.emoticonmaker.view.emoticon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tellato.emoticonmaker.view.emoticon.contentsview.OnDrawingBoardListener;

import java.util.Stack;

public class PhotoDrawingBoard extends AppCompatImageView implements View.OnTouchListener {
    static final String TAG = "PaintBoard";
    private static final int WIDTH = 0;
    private static final int HEIGHT = 1;
    /**
     * Means that no gesture is active. It is set when the last finger or a second finger lifts, so
     * the moves that follow neither draw nor zoom.
     */
    private static final int INVALID_MODE = -1;//설정 없이 초기상ㄴ태.
    private static final int DRAG_MODE = 1;
    private static final int ZOOM_MODE = 2;
    /**
     * Minimum movement on either axis, in bitmap units, before processMove extends the path.
     * Smaller moves leave pointFlag set, so touchUp draws a single dot.
     */
    static float TOUCH_TOLERANCE = (float) 0.5;
    /**
     * Static, so it is shared by every instance. The constructor overwrites it, and saveUndo may
     * reset it to the current stack size after running out of memory.
     */
    public static int maxUndoCount = 3;
    private static final boolean DITHER_FLAG = true;
    private static final boolean RENDERING_ANTIALIAS = true;

    /**
     * Static and shared by all instances; it gets the live matrix after each touch event handled
     * in zoom mode.
     */
    public static OnDrawingBoardListener listener;
    /**
     * Full-bitmap snapshots with the current state on top and the oldest at index 0.
     */
    Stack<Bitmap> undoManager = new Stack<Bitmap>();
    Paint mPaint;
    Paint endPaint;
    /**
     * Thin black stroke for the brush-size circle drawn at the last touch point during a drag; it
     * is made transparent when the finger lifts.
     */
    Paint subPaint;
    public boolean firstTouch = false;
    private final Path mPath = new Path();
    private float mCurveEndX;
    private float mCurveEndY;
    /**
     * Half-size of the dirty rectangle around touch points, in bitmap units; it is scaled by zoom
     * when used and follows the brush width.
     */
    private int mInvalidateExtraBorder = 10;
    private int mLineColor = Color.BLACK;
    private float mLineWidth = 15;
    /**
     * Last point in bitmap coordinates, with -1 meaning no point yet; refLastX and refLastY hold
     * the same point in screen coordinates for invalidation.
     */
    float lastX;
    float lastY;
    float refLastX;
    float refLastY;
    private int mLineAlpha = 255;

    private Matrix savedMatrix2;
    private Matrix matrix;
    private Matrix savedMatrix;
    /**
     * mid is the screen-space pinch centre used as the scale pivot; oldMid keeps its previous
     * value during a move.
     */
    private PointF start, mid, oldMid;
    private float oldDist;
    private int zoomMode = INVALID_MODE;
    /**
     * True from touch-down until the finger moves past TOUCH_TOLERANCE, so a tap still leaves a
     * dot.
     */
    private boolean pointFlag = false;
    /**
     * Cleared when a second finger lands; this suppresses the onDraw overlays and keeps the stroke
     * from being finished at lift.
     */
    private boolean continuousDrawing = true;
    Bitmap mBitmap;
    Canvas mCanvas;
    boolean undoFlag = true;
    /**
     * Values accepted by setDrawingMode.
     */
    int NORMAL_MODE = 0;
    int AREA_MODE = 1;
    int ERASE_MODE = 2;
    int drawingMode = NORMAL_MODE;

    public PhotoDrawingBoard(Context context, int undoCount) {
        super(context);
        maxUndoCount = undoCount;
        this.setOnTouchListener(this);
        this.setScaleType(ScaleType.MATRIX);
        // The matrices must exist before setInitMatrix, because matrixTurning reads savedMatrix2;
        // with no bitmap yet, both fitting steps skip their work and the identity matrix is
        // applied.
        matrix = new Matrix();
        savedMatrix = new Matrix();
        savedMatrix2 = new Matrix();
        start = new PointF();
        mid = new PointF();
        oldMid = new PointF();
        oldDist = 1;

        mPaint = new Paint();
        this.setInitPaint(mPaint, false);
        setInitMatrix();

        subPaint = new Paint();
        this.setInitPaint(subPaint, true);
        lastX = -1;
        lastY = -1;

        endPaint = new Paint();
        this.setInitPaint(endPaint, false);
        endPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * With subP set, the stroke width is forced to 3 and the colour to black, ignoring the current
     * brush.
     */
    public void setInitPaint(Paint paint, boolean subP) {
        paint.setAntiAlias(RENDERING_ANTIALIAS);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setDither(DITHER_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        paint.setColor(mLineColor);
        paint.setStrokeWidth(mLineWidth);
        paint.setAlpha(mLineAlpha);
        if (subP) {
            paint.setStrokeWidth(3);
            paint.setColor(Color.BLACK);
        }
    }

    /**
     * Clamps the matrix and applies it, then setImagePit resets translation and refits scale to
     * the view.
     */
    public void setInitMatrix() {
        matrixTurning(matrix, this);
        this.setImageMatrix(matrix);
        setImagePit();
    }

    /**
     * Pops and recycles every snapshot, leaving the stack empty, so undo does nothing until the
     * next saveUndo.
     */
    public void clearUndo() {
        if (undoFlag) {
            int ucount = undoManager.size();
            for (int i = 0; i < ucount; i++) {
                Bitmap b = undoManager.pop();
                if (b != null) {
                    Log.i(TAG, "Undo : " + i);
                    b.recycle();
                }
            }
        }
    }

    /**
     * AREA_MODE draws dashes 20 on and 20 off at a fixed width of 12. ERASE_MODE uses CLEAR, so
     * strokes turn pixels transparent. Any other value is stored but leaves the paint unchanged.
     */
    public void setDrawingMode(int dmode) {
        drawingMode = dmode;
        if (drawingMode == NORMAL_MODE) {
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            mPaint.setPathEffect(null);
            mPaint.setStrokeWidth(mLineWidth);
        } else if (drawingMode == AREA_MODE) {
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            mPaint.setPathEffect(new DashPathEffect(new float[]{20, 20}, 2));
            mPaint.setStrokeWidth(12);
        } else if (drawingMode == ERASE_MODE) {
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mPaint.setPathEffect(null);
            mPaint.setStrokeWidth(mLineWidth);
        }
    }


    /**
     * Clears the stack only when it holds at least two snapshots; a single base snapshot is kept.
     */
    public void removeUndoStack() {
        if (undoFlag) {
            int ucount = undoManager.size();
            if (ucount >= 2) {
                for (int i = 0; i < ucount; i++) {
                    Bitmap b = undoManager.pop();
                    if (b != null) {
                        Log.i(TAG, "Undo : " + i);
                        b.recycle();
                    }
                }
            }
        }
    }

    /**
     * Drops snapshots from the bottom until there is room, so the stack never grows past
     * maxUndoCount. For example, with a cap of 3 and three entries, one is recycled and the new
     * copy makes three again. The copy is drawn with an opaque SRC_OVER paint onto a fresh
     * transparent bitmap, which gives a pixel-for-pixel copy.
     */
    public void saveUndo() {
        if (undoFlag) {
            if (mBitmap != null) {
                try {
                    while (undoManager.size() >= maxUndoCount) {
                        Bitmap b = undoManager.get(0);
                        undoManager.remove(b);
                        b.recycle();
                    }

                    Paint pt = new Paint();
                    this.setInitPaint(pt, false);
                    pt.setAlpha(255);
                    Bitmap temp = Bitmap.createBitmap(
                            mBitmap.getWidth(), mBitmap.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    Canvas ctemp = new Canvas();
                    ctemp.setBitmap(temp);
                    ctemp.drawBitmap(mBitmap, 0, 0, pt);
                    undoManager.push(temp);
                } catch (OutOfMemoryError ex) {
                    int ucount = undoManager.size();
                    if (ucount > 1) {
                        maxUndoCount = ucount;
                    }
                    ex.printStackTrace();
                    clearUndo();
                    Paint pt = new Paint();
                    this.setInitPaint(pt, false);
                    pt.setAlpha(255);
                    Bitmap temp = Bitmap.createBitmap(
                            mBitmap.getWidth(), mBitmap.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    Canvas ctemp = new Canvas();
                    ctemp.setBitmap(temp);
                    ctemp.drawBitmap(mBitmap, 0, 0, pt);
                    undoManager.push(temp);
                }
            }
        }
    }


    /**
     * Clears every pixel to transparent; a null canvas is ignored.
     */
    public void drawBackground(Canvas canvas) {
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    /**
     * Keeps the given object itself, not a copy. The view only shows it on the next setImageMatrix
     * call.
     */
    public void setZoomMatrix(Matrix m) {
        if (m != null) {
            matrix = m;
        }
    }

    /**
     * The caller's bitmap is copied and not recycled, while the previous mBitmap is recycled. The
     * copy is drawn through mPaint, so mPaint's current alpha and transfer mode apply to it.
     */
    public void setBitmapImage(Bitmap b) {
        if (b != null) {

            if (mBitmap != null) {
                mBitmap.recycle();
                mBitmap = null;
            }

            Canvas canva = new Canvas();
            Bitmap temp = Bitmap.createBitmap(b.getWidth(), b.getHeight(),
                    Bitmap.Config.ARGB_8888);
            canva.setBitmap(temp);
            canva.drawBitmap(b, 0, 0, mPaint);
            mBitmap = temp;
            mCanvas = canva;
            this.setImageBitmap(mBitmap);
        }
    }

    /**
     * Returns the live bitmap: later strokes change it, and recycleImage or newImage recycle it.
     */
    public Bitmap getImage() {
        return mBitmap;
    }

    public void recycleImage() {
        Log.i(TAG, "recycle BitmapImage");
        if (mBitmap != null) {
            mCanvas = null;
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    /**
     * The current canvas is cleared before its bitmap is drawn into the new one, so the new bitmap
     * gets the old size's area but no visible pixels.
     */
    public void newImage(int width, int height) {
        Canvas temp = new Canvas();
        this.drawBackground(mCanvas);
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        temp.setBitmap(b);
        if (mBitmap != null) {
            Log.i(TAG, "newImage - mBitmap != null");
            temp.drawBitmap(mBitmap, 0, 0, mPaint);
            mBitmap.recycle();
            mBitmap = null;
        }
        mCanvas = temp;
        mBitmap = b;
        this.setImageBitmap(mBitmap);
        this.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.i(TAG, "onSizeChanged - W : " + w + ", H : " + h + ", Old W : "
                + oldw + ",Old H : " + oldh);
        // Runs only while no snapshot exists, so later size changes keep the existing drawing. The
        // snapshot saved here is the base that undo never removes.
        if (undoManager.size() == 0) {
            if (w > 0 && h > 0) {
                newImage(w, h);
                saveUndo();
            }
        }
    }

    /**
     * Pops the current state and restores the new top without popping it. For example, a stack
     * [A,B,C] becomes [A,B] with B drawn. With only [A], A is popped, drawn, and pushed back, so
     * the base stays.
     */
    public void undo() {
        if (undoFlag) {
            if (undoManager.size() >= 1) {
                Log.i("", "UndoSize : " + undoManager.size());
                Bitmap temp = undoManager.pop();
                int ucount = undoManager.size();
                if (ucount > 0) {
                    if (temp != null) {
                        temp.recycle();
                    }
                    temp = undoManager.get(ucount - 1);
                }
                if (temp != null) {
                    // The canvas is cleared first, because an opaque SRC_OVER draw would otherwise
                    // blend over the pixels being undone.
                    this.drawBackground(mCanvas);
                    Paint pt = new Paint();
                    this.setInitPaint(pt, false);
                    pt.setAlpha(255);
                    mCanvas.drawBitmap(temp, 0, 0, pt);
                    this.invalidate();
                    if (ucount == 0) {
                        undoManager.push(temp);
                        return;
                    }
                }
                Log.i(TAG, "undo() called.");
            }
        }
    }

    /**
     * Drawing the bitmap onto itself with CLEAR turns every covered pixel transparent. No snapshot
     * is saved, so this is not undoable as a separate step.
     */
    public void erase() {
        Paint eraser = new Paint();
        Xfermode xmode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        eraser.setXfermode(xmode);
        int iCnt = mCanvas.save();
        mCanvas.drawBitmap(mBitmap, 0, 0, eraser);
        mCanvas.restoreToCount(iCnt);
        this.invalidate();
    }


    /**
     * Fills over the whole bitmap and saves a snapshot, so the fill can be undone.
     */
    public void setColorAll(int color) {
        firstTouch = true;
        mCanvas.drawColor(color);
        invalidate();
        saveUndo();
    }

    /**
     * setColor also replaces the paint's alpha with the colour's own alpha, so the chosen line
     * alpha is applied again afterwards.
     */
    public void changePaintColor(int color) {
        mPaint.setColor(color);
        endPaint.setColor(color);
        mPaint.setAlpha(mLineAlpha);
        mLineColor = color;

    }

    public void changePaintWidth(int width) {
        // AREA_MODE keeps its fixed width of 12; the remembered width is applied when
        // setDrawingMode switches back.
        if (drawingMode != AREA_MODE) {
            mPaint.setStrokeWidth(width);
        }
        mLineWidth = width;
        mInvalidateExtraBorder = width;

    }

    public void changePaintAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        mLineAlpha = alpha;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The overlays here are not part of the bitmap. AREA_MODE shows the unfinished dashed
        // path, and other modes show a brush-size circle at the last point.
        if (continuousDrawing) {
            float[] matrixValues = new float[9];
            matrix.getValues(matrixValues);
            // When the scale s is not 1, scaling about the translation t and then translating by t
            // maps a bitmap x to s·x + t, like the image matrix. For example, s=2 and t=100 map
            // x=10 to 120.
            canvas.scale(matrixValues[0], matrixValues[4], matrixValues[2],
                    matrixValues[5]);
            if (matrixValues[0] != 1) {
                canvas.translate(matrixValues[2], matrixValues[5]);
            }

            if (zoomMode == DRAG_MODE) {
                if (drawingMode == AREA_MODE) {
                    canvas.drawPath(mPath, mPaint);
                } else {
                    if (lastX != -1 && lastY != -1) {
                        canvas.drawCircle(lastX, lastY, mLineWidth / 2,
                                subPaint);
                    }
                }
            }
        }
    }

    /**
     * Converts the screen point to bitmap coordinates by removing translation and dividing by
     * scale. For example, scale 2, translation 100 and touch x 300 give 100. It then starts the
     * path there and returns a screen-space dirty rectangle around the touch.
     */
    private Rect touchDown(MotionEvent event) {
        pointFlag = true;
        Rect mInvalidRect = new Rect();
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        float startX = event.getX() / matrixValues[0] - matrixValues[2] / matrixValues[0];
        float startY = event.getY() / matrixValues[4] - matrixValues[5] / matrixValues[0];
        float refCurX = event.getX();
        float refCurY = event.getY();
        lastX = startX;
        lastY = startY;
        mPath.moveTo(startX, startY);
        start.set(startX, startY);
        int border2 = (int) (mInvalidateExtraBorder * matrixValues[0]);
        mInvalidRect.set((int) refCurX - border2, (int) refCurY - border2,
                (int) refCurX + border2, (int) refCurY + border2);
        refLastX = refCurX;
        mCurveEndX = refCurX;
        refLastY = refCurY;
        mCurveEndY = refCurY;

        return mInvalidRect;
    }

    /**
     * Draws the whole path from touch-down into the bitmap on each move. In AREA_MODE the path
     * only appears as the onDraw overlay until touchUp.
     */
    private Rect touchMove(MotionEvent event) {
        Rect mInvalidRect = processMove(event);
        if (drawingMode != AREA_MODE) {
            mCanvas.drawPath(mPath, mPaint);
        }

        return mInvalidRect;
    }

    /**
     * A tap that never passed the tolerance leaves a dot. In AREA_MODE the outline is filled with
     * endPaint, whose style is FILL. The null return is unused because onTouch redraws the whole
     * view at lift.
     */
    private Rect touchUp(MotionEvent event) {
        processMove(event);
        if (pointFlag) {
            mCanvas.drawPoint(lastX, lastY, mPaint);
        }
        pointFlag = false;
        if (drawingMode == AREA_MODE) {
            mCanvas.drawPath(mPath, endPaint);
        } else {
            mCanvas.drawPath(mPath, mPaint);
        }
        return null;
    }

    /**
     * Smooths the stroke by using the previous point as the control point and the midpoint as the
     * curve end. For example, last (10,10) and new (20,14) end the curve at (15,12). The dirty
     * rectangle joins padded boxes around the old curve end, the previous screen point and the new
     * curve end. Moves under the tolerance return an empty rectangle.
     */
    private Rect processMove(MotionEvent event) {
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        float x = event.getX() / matrixValues[0] - matrixValues[2] / matrixValues[0];
        float y = event.getY() / matrixValues[4] - matrixValues[5] / matrixValues[0];

        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);

        Rect mInvalidRect = new Rect();
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            pointFlag = false;
            float cX = (x + lastX) / 2;
            float cY = (y + lastY) / 2;
            mPath.quadTo(lastX, lastY, cX, cY);
            lastX = x;
            lastY = y;

            int border2 = (int) (mInvalidateExtraBorder * matrixValues[0]);
            mInvalidRect.set((int) mCurveEndX - border2,
                    (int) mCurveEndY - border2, (int) mCurveEndX + border2,
                    (int) mCurveEndY + border2);

            float refCurX = event.getX();
            float refCurY = event.getY();

            mCurveEndX = (refLastX + refCurX) / 2;
            mCurveEndY = (refLastY + refCurY) / 2;

            mInvalidRect.union((int) refLastX - border2,
                    (int) refLastY - border2, (int) refLastX + border2,
                    (int) refLastY + border2);
            mInvalidRect.union((int) mCurveEndX - border2,
                    (int) mCurveEndY - border2, (int) mCurveEndX + border2,
                    (int) mCurveEndY + border2);

            refLastX = refCurX;
            refLastY = refCurY;
        }

        return mInvalidRect;
    }

    /**
     * Distance between the first two pointers; the event must carry at least two.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Clamps translation so a larger image keeps its edges at the view's edges. A scale above 10
     * on either axis reverts to the last accepted values in savedMatrix2. An image bigger than the
     * view that has shrunk below it on both axes is refit by its longer side, while an image that
     * fits the view is not scaled below 1. Axes smaller than the view are then centred.
     */
    private void matrixTurning(Matrix matrix, ImageView iv) {
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        float[] matrixValues2 = new float[9];
        savedMatrix2.getValues(matrixValues2);
        int imageW = 0;
        int imageH = 0;

        int iWidth = iv.getWidth();
        int iHeigth = iv.getHeight();

        if (mBitmap != null) {
            imageW = mBitmap.getWidth();
            imageH = mBitmap.getHeight();
            int getWidth = (int) (imageW * matrixValues[0]);
            int getHeight = (int) (imageH * matrixValues[4]);

            if (matrixValues[2] < iWidth - getWidth) {
                matrixValues[2] = iWidth - getWidth;
            }
            if (matrixValues[5] < iHeigth - getHeight) {
                matrixValues[5] = iHeigth - getHeight;
            }
            if (matrixValues[2] > 0) {
                matrixValues[2] = 0;
            }
            if (matrixValues[5] > 0) {
                matrixValues[5] = 0;
            }
            if ((matrixValues[0] > 10) || (matrixValues[4] > 10)) {
                matrixValues[0] = matrixValues2[0];
                matrixValues[4] = matrixValues2[4];
                matrixValues[2] = matrixValues2[2];
                matrixValues[5] = matrixValues2[5];
            }
            // 화면 채우는 최소 사이즈

            if ((imageW > iWidth) || (imageH > iHeigth)) {
                if ((getWidth < iWidth) && (getHeight < iHeigth)) {
                    int mode = WIDTH;
                    if (imageW < imageH) {
                        mode = HEIGHT;
                    }
                    if (mode == WIDTH) {
                        matrixValues[0] = matrixValues[4] = (float) (iWidth) / imageW;
                    }
                    if (mode == HEIGHT) {
                        matrixValues[0] = matrixValues[4] = (float) (iHeigth)
                                / imageH;
                    }
                    getWidth = (int) (imageW * matrixValues[0]);
                    getHeight = (int) (imageH * matrixValues[4]);
                    if (getWidth > iWidth) {
                        matrixValues[0] = matrixValues[4] = (float) iWidth
                                / imageW;
                    }
                    if (getHeight > iHeigth) {
                        matrixValues[0] = matrixValues[4] = (float) iHeigth
                                / imageH;
                    }
                }
            } else {
                if (matrixValues[0] < 1) {
                    matrixValues[0] = 1;
                }
                if (matrixValues[4] < 1) {
                    matrixValues[4] = 1;
                }
            }

            getWidth = (int) (imageW * matrixValues[0]);
            getHeight = (int) (imageH * matrixValues[4]);
            if (getWidth < iWidth) {
                matrixValues[2] = iWidth / 2.0f - getWidth / 2.0f;
            }
            if (getHeight < iHeigth) {
                matrixValues[5] = iHeigth / 2.0f - getHeight / 2.0f;
            }
            matrix.setValues(matrixValues);
            // Records the accepted matrix for the over-zoom rollback above.
            savedMatrix2.set(matrix);
        }
    }

    // 중앙으로 오면.
    public void setImagePit() {
        // Unlike matrixTurning, this resets translation to zero and fits scale only when the image
        // exceeds the view, keeping the current scale otherwise. It then centres the image and
        // applies the matrix to this view.
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);

        int imageW = 0;
        int imageH = 0;
        int getWidth = 0, getHeight = 0;
        int mode = WIDTH;

        int iWidth = this.getWidth();
        int iHeigth = this.getHeight();

        if (mBitmap != null) {
            imageW = mBitmap.getWidth();
            imageH = mBitmap.getHeight();
            getWidth = (int) (imageW * matrixValues[0]);
            getHeight = (int) (imageH * matrixValues[4]);

            matrixValues[2] = 0;
            matrixValues[5] = 0;

            if ((imageW > iWidth) || (imageH > iHeigth)) {

                if (imageW < imageH) {
                    mode = HEIGHT;
                }

                if (mode == WIDTH) {
                    matrixValues[0] = matrixValues[4] = (float) (iWidth) / imageW;
                }
                if (mode == HEIGHT) {
                    matrixValues[0] = matrixValues[4] = (float) (iHeigth) / imageH;
                }
                getWidth = (int) (imageW * matrixValues[0]);
                getHeight = (int) (imageH * matrixValues[4]);
                if (getWidth > iWidth) {
                    matrixValues[0] = matrixValues[4] = (float) iWidth / imageW;
                }
                if (getHeight > iHeigth) {
                    matrixValues[0] = matrixValues[4] = (float) iHeigth / imageH;
                }
            }
            getWidth = (int) (imageW * matrixValues[0]);
            getHeight = (int) (imageH * matrixValues[4]);
            if (getWidth < iWidth) {
                matrixValues[2] = iWidth / 2.0f - getWidth / 2.0f;
            }
            if (getHeight < iHeigth) {
                matrixValues[5] = iHeigth / 2.0f - getHeight / 2.0f;
            }
            matrix.setValues(matrixValues);
            this.setImageMatrix(matrix);
        }
    }

    //Touch Listener
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        // The mask strips the pointer index, so secondary pointer events match the cases below.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        Rect tempRect = null;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                continuousDrawing = true;
                zoomMode = DRAG_MODE;
                subPaint.setColor(Color.BLACK);
                tempRect = touchDown(event);
                if (tempRect != null) {
                    invalidate(tempRect);
                } else {
                    invalidate();
                }
                // The pre-gesture matrix is kept as the base for a pinch that may follow.
                savedMatrix.set(matrix);
                break;
            case MotionEvent.ACTION_UP:
                // The stroke is finished only if no second finger interrupted the gesture.
                if (zoomMode != INVALID_MODE && continuousDrawing) {
                    tempRect = touchUp(event);
                    subPaint.setColor(Color.TRANSPARENT);
                    invalidate();
                } else {
                    invalidate();
                }
                // A snapshot is saved only after a drawing gesture. Zoom, and gestures reset to
                // INVALID_MODE by a pointer lift, save nothing.
                if (zoomMode != ZOOM_MODE) {
                    if (zoomMode != INVALID_MODE) {
                        saveUndo();
                        firstTouch = true;
                    }
                }
                // Rewinding empties the path so the next stroke starts fresh.
                mPath.rewind();
                zoomMode = INVALID_MODE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (zoomMode == DRAG_MODE) { // 그림그리기
                    tempRect = touchMove(event);
                    if (tempRect != null) {
                        invalidate(tempRect);
                    } else {
                        invalidate();
                    }
                } else if (zoomMode == ZOOM_MODE) {// 줌
                    float newDist = spacing(event);
                    // Scale is relative to the finger distance at pointer-down and is applied to
                    // the saved base, so it does not compound across moves.
                    float scale = newDist / oldDist;
                    matrix.set(savedMatrix);
                    matrix.postScale(scale, scale, mid.x, mid.y);

                    float[] array = new float[9];
                    matrix.getValues(array);
                    oldMid.set(mid);

                    float mx = event.getX(0) + event.getX(1);
                    float my = event.getY(0) + event.getY(1);

                    float qx = (((mx / 2) - oldMid.x) / array[0]) * 2;
                    float qy = (((my / 2) - oldMid.y) / array[4]) * 2;

                    mid.set(oldMid.x + qx, oldMid.y + qy);
                    matrix.postTranslate(qx, qy);
                    // Adding the pan to savedMatrix as well keeps it when the next move rebuilds
                    // the matrix from that base.
                    savedMatrix.postTranslate(qx, qy);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                continuousDrawing = false;
                view.setImageMatrix(matrix);
                oldDist = spacing(event);
                // Fingers closer than 10 pixels do not start a zoom, because scale divides by this
                // distance.
                if (oldDist > 10f) {
                    zoomMode = ZOOM_MODE;

                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // This also ends drawing for the rest of the gesture, because moves in
                // INVALID_MODE are ignored.
                zoomMode = INVALID_MODE;
                break;
        }
        // Each zoom event is clamped, shown, and reported to the listener as the live matrix
        // object.
        if (zoomMode == ZOOM_MODE) {
            matrixTurning(matrix, view);
            view.setImageMatrix(matrix);
            if (listener != null) {
                listener.onChangeScaleMatrix(matrix);
            }
        }
        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true;
    }
}
