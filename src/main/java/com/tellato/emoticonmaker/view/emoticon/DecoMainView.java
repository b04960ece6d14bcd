/*
 * Holds an ordered stack of DecoObject layers, each a bitmap drawn through its own matrix, and
 * paints them from bottom to top. One layer at a time is selected; it gets a red outline bitmap
 * and a move icon. Callers add image layers or text layers (text is rendered to a bitmap with a
 * chosen font, alignment and effect), select a layer by touch point or directly, apply matrices to
 * it, reorder it or delete it. setRectBitmap must run whenever the selection or its bitmap changes
 * so the outline matches the bitmap size. invalidateToSave(true) hides the selection marks so only
 * the layers get drawn.
 */
package com.tellato.emoticonmaker.view.emoticon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import com.tellato.emoticonmaker.R;
import com.tellato.emoticonmaker.manager.Definition;

import java.util.ArrayList;

public class DecoMainView extends View{
    /**
     * Values for textMode in setNewTextImage; modes 2 to 4 also build a stroked second paint that
     * is drawn under the fill.
     */
    final int textMode_Normal			= 0;
    final int textMode_Shadow			= 1;
    final int textMode_Outline1			= 2;
    final int textMode_Outline2			= 3;
    final int textMode_Neon				= 4;

	/**
	 * Move icon drawn near the selected layer's top-left corner in onDraw.
	 */
	Bitmap stkMovingIcon;
	/**
	 * While true, onDraw leaves out the outline and move icon of the selection.
	 */
	boolean saveFlag = false;

	/**
	 * Layer that matrix, layer and delete calls act on; null when nothing is selected.
	 */
	public DecoObject selectedObj;
	public Paint paint;
	public Paint boarderPaint;
	Context mContext;
	/**
	 * Bitmap the size of the selected layer's bitmap, holding only its red outline; it is drawn
	 * with the same matrix so it follows the layer's transform.
	 */
	Bitmap rectBitmap;
	/**
	 * Draw order: index 0 is the bottom layer and the last index is the top; new layers are
	 * appended on top.
	 */
	public ArrayList<DecoObject> mImageArray;

	public DecoMainView(Context context) {
		super(context);
		mContext = context;
		mImageArray = new ArrayList<DecoObject>();
		selectedObj = null;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		boarderPaint = new Paint();
		boarderPaint.setAntiAlias(true);
		boarderPaint.setStyle(Paint.Style.STROKE);
		boarderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		boarderPaint.setColor(Color.RED);
		// The stroke is centred on the edge of a rect that fills the whole outline bitmap, so the
		// outer half falls outside it and is clipped.
		boarderPaint.setStrokeWidth(5);
		stkMovingIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.emoticon_layer_btn);
		this.setBackgroundColor(Color.TRANSPARENT);
	}

	public void drawBackground(Canvas canvas) {
		// CLEAR mode wipes the pixels to transparent instead of blending over them.
		if(canvas != null) 
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	}

	public void applyMatrixToSelectedImage(Matrix matrix){
		// With no layers this does nothing; with no selection the top layer is selected first.
		if(mImageArray.size() > 0){
			if(selectedObj == null){
				selectedObj = mImageArray.get(mImageArray.size()-1);
				setRectBitmap();
			}
			selectedObj.setMatrixValue(matrix);
			invalidate();
		}

	}

	/**
	 * Hit test from top to bottom so the frontmost layer under the point wins; e.g. with three
	 * layers, index 2 is tried first. It returns null and keeps the current selection when nothing
	 * is hit.
	 */
	public Matrix checkSelectItem(PointF point) {
		int imgMax = mImageArray.size()-1;
		Matrix matrixValue = null;
        for (int i = 0; i < mImageArray.size(); i++) {
			if(mImageArray.get(imgMax-i).isOverlap((int)point.x, (int)point.y)){
				selectedObj = mImageArray.get(imgMax-i);
				setRectBitmap();
				invalidate();
				// This is the layer's own matrix, not a copy, so a caller that changes it moves
				// the layer on the next draw.
				matrixValue = selectedObj.getMatrixValue();
				break;
			}
		}
		return matrixValue;
	}


	/**
	 * obj must be non-null; its live matrix is returned.
	 */
	public Matrix setSelectItem(DecoObject obj){
		selectedObj = obj;
		setRectBitmap();
		invalidate();
		return selectedObj.getMatrixValue();
	}

	public Matrix getMatrixForSelectedObject(){
		if(selectedObj != null)
			return selectedObj.getMatrixValue();
		else
			return null;
	}

	public float getWidthOfSelectedObject() {
		// Width of the transformed bounding box; e.g. a 100 px wide bitmap scaled 2x gives 200. A
		// selection must exist.
		RectF tmpRect = selectedObj.getRectValue();
		return tmpRect.right - tmpRect.left; 
	}

	public int getObjCount(){
		return mImageArray.size();
	}

	/**
	 * Needs a non-null selection; the old outline is recycled and a new one is sized to the
	 * selected bitmap.
	 */
	public void setRectBitmap() {
		if( rectBitmap != null ){
			rectBitmap.recycle();
			rectBitmap = null;
		}
		rectBitmap = Bitmap.createBitmap(selectedObj.getBitmap().getWidth(),
				selectedObj.getBitmap().getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas();
		canvas.setBitmap(rectBitmap);
		canvas.drawRect(selectedObj.getDecoRectValue(), boarderPaint);
	}


	/**
	 * The new layer goes on top and becomes the selection; the outline is built in bitmap
	 * coordinates, so the matrix can be set afterwards.
	 */
	public void setNewImageObject(Bitmap bitmap, Matrix mtx, int objTag) {
		DecoObject decoObj = new DecoObject(bitmap, objTag);
		mImageArray.add(decoObj);
		selectedObj = decoObj;
		setRectBitmap();
		selectedObj.setMatrixValue(mtx);
		invalidate();
	}
	
	public void setModifyImageObject(Bitmap bitmap, int objTag) {
		// The selected layer keeps its matrix while its bitmap, and so its outline size, change.
		selectedObj.setBitmap(bitmap);
		setRectBitmap();
		invalidate();
	}

	/**
	 * Kept across calls: a font or sort index outside the handled range reuses the value from the
	 * previous call, or null on the first call.
	 */
	private Typeface fontType;
	private Paint.Align align;

	/**
	 * Renders str to a bitmap, adds it as the new top layer, selects it and returns the bitmap.
	 */
	public Bitmap setNewTextImage(String str, int color, int textSize, int font, int sort, int textMode) {
		TextPaint textpaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        TextPaint textSubpaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);

		int textWidth, textWidthSub;
        if (font == 0) {
            fontType = Typeface.createFromAsset(mContext.getAssets(), "fonts/NotoSans-Regular.otf");
        } else if (font == 1) {
            fontType = Typeface.createFromAsset(mContext.getAssets(), "fonts/NotoSans-Bold.otf");
        } else if (font == 2) {
            fontType = Typeface.createFromAsset(mContext.getAssets(), "fonts/NanumMyeongjo.otf");
        } else if (font == 3) {
            fontType = Typeface.createFromAsset(mContext.getAssets(), "fonts/NanumMyeongjoBold.otf");
        } else if (font == 4) {
            fontType = Typeface.createFromAsset(mContext.getAssets(), "fonts/hanna.otf");
        } else if (font == 5) {
            fontType = Typeface.createFromAsset(mContext.getAssets(), "fonts/hanna_bold.otf");
        } else if (font == 6) {
            fontType = Typeface.createFromAsset(mContext.getAssets(), "fonts/yeonsung.otf");
        } else if (font == 7) {
            fontType = Typeface.createFromAsset(mContext.getAssets(), "fonts/jua.otf");
        } else if (font == 8) {
            fontType = Typeface.createFromAsset(mContext.getAssets(), "fonts/bm_dohyun.otf");
        }

        if (sort == 0) {
            align = Paint.Align.LEFT;
        } else if (sort == 1) {
            align = Paint.Align.CENTER;
        } else if (sort == 2) {
            align = Paint.Align.RIGHT;
        }

        switch (textMode){
            case textMode_Normal:
                textpaint.setTypeface(fontType);
                textpaint.setColor(color);
                textpaint.setAlpha(255);
                // The stored size is doubled, e.g. textSize 20 draws at 40 px.
                textpaint.setTextSize(textSize * 2);
                textpaint.setTextAlign(align);
                break;
            case textMode_Shadow:
                textpaint.setTypeface(fontType);
                textpaint.setColor(color);
                textpaint.setAlpha(255);
                textpaint.setTextSize(textSize * 2);
                // The shadow uses the text colour, offset 5 px right and down with blur radius 5.
                textpaint.setShadowLayer(5, 5, 5, color);
                textpaint.setTextAlign(align);
                break;
            case textMode_Outline1:
                textpaint.setTypeface(fontType);
                textpaint.setColor(color);
                textpaint.setAlpha(235);
                textpaint.setTextSize(textSize * 2);
                textpaint.setTextAlign(align);

                textSubpaint.setTypeface(fontType);
                // The outline is black, or gray when the text itself is black so it stays visible;
                // Outline2 does the same with white.
                if (color == Color.BLACK) {
                    textSubpaint.setColor(Color.GRAY);
                } else {
                    textSubpaint.setColor(Color.BLACK);
                }
                textSubpaint.setTextSize(textSize * 2);
                textSubpaint.setStyle(Paint.Style.STROKE);								// 뼈대만
                // A 10 px stroke reaches 5 px on each side of the glyph edge.
                textSubpaint.setStrokeWidth(10);
                textSubpaint.setTextAlign(align);
                break;
            case textMode_Outline2:
                textpaint.setTypeface(fontType);
                textpaint.setColor(color);
                textpaint.setAlpha(235);
                textpaint.setTextSize(textSize * 2);
                textpaint.setTextAlign(align);

                textSubpaint.setTypeface(fontType);
                if (color == Color.WHITE) {
                    textSubpaint.setColor(Color.GRAY);
                } else {
                    textSubpaint.setColor(Color.WHITE);
                }
                textSubpaint.setTextSize(textSize * 2);
                textSubpaint.setStyle(Paint.Style.STROKE);								// 뼈대만
                textSubpaint.setStrokeWidth(10);
                textSubpaint.setTextAlign(align);
                break;
            // Neon draws a white fill over a blurred stroke in the chosen colour.
            case textMode_Neon:
                textpaint.setTypeface(fontType);
                textpaint.setColor(Color.WHITE);
                textpaint.setAlpha(235);
                textpaint.setTextSize(textSize * 2);
                textpaint.setTextAlign(align);

                textSubpaint.setTypeface(fontType);
                textSubpaint.setColor(color);
                textSubpaint.setTextSize(textSize * 2);
                textSubpaint.setStyle(Paint.Style.STROKE);								// 뼈대만
                textSubpaint.setStrokeWidth(10);
                BlurMaskFilter mBlur =  new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL);
                textSubpaint.setMaskFilter(mBlur);
                textSubpaint.setTextAlign(align);
                break;
        }

        // The layout width is the widest single line, e.g. lines "ab" and "abcd" give the width of
        // "abcd", so the layout does not wrap lines further.
        textWidth = 0;
        textWidthSub = 0;
		String[] spliteValues = str.split("\n");
		for(int i=0 ; i<spliteValues.length ; i++){
			String tmpText = spliteValues[i];
			int width = (int)textpaint.measureText(tmpText);
			if(width > textWidth)
				textWidth = width;
		}
        // Empty lines alone measure 0, and Bitmap.createBitmap rejects a zero width, so the layout
        // is at least 1 wide.
        StaticLayout sl = new StaticLayout(str, textpaint, Math.max(textWidth, 1), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

		// The outline modes build a second layout from the stroke paint, measured the same way.
		StaticLayout slSub = null;
		//외곽선이 있는 텍스트인경우
        switch (textMode){
            case textMode_Outline1:
            case textMode_Outline2:
            case textMode_Neon:
                for(int i=0 ; i<spliteValues.length ; i++){
                    String tmpText = spliteValues[i];
                    int width = (int)textSubpaint.measureText(tmpText);
                    if(width > textWidthSub)
                        textWidthSub = width;
                }
                slSub = new StaticLayout(str, textSubpaint, Math.max(textWidthSub, 1), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                break;
        }

        Bitmap textImg = null;
        Canvas canvas = new Canvas();
        // The bitmap is sized from the stroke layout when there is one, otherwise from the fill
        // layout; the stroke is drawn first so the fill covers its inner half.
        if(slSub != null) {
            textImg = Bitmap.createBitmap(slSub.getWidth(), slSub.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(textImg);
            // With CENTER or RIGHT paint alignment, lines are drawn around or to the left of x, so
            // the canvas shifts by half or all of the width; e.g. width 200 centred shifts by 100.
            if(sort == 1) {
                canvas.translate(textWidthSub / 2, 0);
            } else if(sort == 2) {
                canvas.translate(textWidthSub, 0);
            }
            slSub.draw(canvas);
        } else {
            textImg = Bitmap.createBitmap(sl.getWidth(), sl.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(textImg);
            if(sort == 1) {
                canvas.translate(textWidth / 2, 0);
            } else if(sort == 2) {
                canvas.translate(textWidth, 0);
            }
        }
        // The fill is drawn over any stroke with the same shift.
        sl.draw(canvas);

        // The text layer starts with an identity matrix at the view's top-left.
        DecoObject decoObj = new DecoObject(textImg, Definition.EMOTICON_TEXT_MODE);
        mImageArray.add(decoObj);
        selectedObj = decoObj;
        setRectBitmap();

        return textImg;
	}

	public Bitmap getBitmapOfSelectedObj(){
	    return selectedObj.getBitmap();
    }

    public int tagOfSelectedObj(){
	    // Returns -1 when nothing is selected.
	    if (selectedObj != null){
	        return selectedObj.getDecoTag();
        } else {
	        return -1;
        }
    }

    /**
     * The selection must be non-null; its bitmap is recycled, and the selection moves to the new
     * top layer, or null when the stack is empty.
     */
    public void deleteSelectedObject() {
        mImageArray.remove(selectedObj);
        selectedObj.getBitmap().recycle();
		selectedObj = null;
		if(mImageArray.size()>0) {
			selectedObj = mImageArray.get(mImageArray.size()-1);
			setRectBitmap();
		}
		invalidate();
	}

	/**
	 * Moves the selection one step up by remove and re-insert; e.g. [A,B,C] with A selected
	 * becomes [B,A,C]. Nothing happens when it is already on top.
	 */
	public void layerUpForSelectedObject() {
		int index = mImageArray.indexOf(selectedObj);
		if(index < mImageArray.size()-1){
			mImageArray.remove(selectedObj);
			mImageArray.add(index+1, selectedObj);
			invalidate();
		}
	}

	/**
	 * Moves the selection one step down; e.g. [A,B,C] with C selected becomes [A,C,B]. Nothing
	 * happens when it is already at the bottom.
	 */
	public void layerDownForSelectedObject() {
		int index = mImageArray.indexOf(selectedObj);
		if(index > 0){
			mImageArray.remove(selectedObj);
			mImageArray.add(index-1, selectedObj);
			invalidate();
		}
	}

	/**
	 * Passing true hides the selection marks so a drawn capture holds only the layers; passing
	 * false brings them back.
	 */
	public void invalidateToSave(boolean flag) {
		saveFlag = flag;
		invalidate();
	}
	/**
	 * Recycles every layer's bitmap while the list still holds them, so the view should not be
	 * drawn after this.
	 */
	public void clearBitmapImg() {
		DecoObject obj = null;
		for(int i=0; i<mImageArray.size(); i++){
			obj = mImageArray.get(i);
			obj.getBitmap().recycle();
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		DecoObject obj;
        for(int i = 0; i < mImageArray.size(); i++){
			obj = mImageArray.get(i);
			canvas.drawBitmap(obj.getBitmap(), obj.getMatrixValue(), paint);

			if(obj == selectedObj && saveFlag == false){
				if( rectBitmap != null ){
					// The outline uses the layer's matrix so it tracks scaling and rotation.
					canvas.drawBitmap(rectBitmap, obj.getMatrixValue(), paint);
				}
				// value[2] and value[5] are the matrix translation, where the bitmap's origin
				// lands; the icon is placed a third of its width up and left of it, e.g. a 60 px
				// icon at corner (100,50) is drawn at (80,30).
				float [] value = new float[9];
				obj.getMatrixValue().getValues(value);
				Matrix mtx = new Matrix();
				float xPoint = value[2]-stkMovingIcon.getWidth()/3;
				float yPoint = value[5]-stkMovingIcon.getWidth()/3;
				mtx.postTranslate(xPoint, yPoint);
				canvas.drawBitmap(stkMovingIcon, mtx, paint);
			}
		}
	}
}
