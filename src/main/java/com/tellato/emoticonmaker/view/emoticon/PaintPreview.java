/*
 * Inflates a layout that stacks a background image, a translucent main image and a frame image,
 * each sized to the given width and height. setPreviewSize sizes and places the frame from a
 * matrix's scale and translation. Dragging centers the frame under the finger, clamps it inside
 * the preview and reports its margins to a static shared listener. closePreview clears the
 * background and main images.
 */
package com.tellato.emoticonmaker.view.emoticon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tellato.emoticonmaker.R;

public class PaintPreview extends RelativeLayout implements View.OnTouchListener {

	ImageView bgView;
	ImageView mainView;
	ImageView areaframe;
	
	private PointF start = new PointF();
	
	int previewWidth,previewHeight;
	
	public static OnPaintPreviewListener listener;

	@SuppressWarnings("deprecation")
	public PaintPreview(Context context,int width,int height ) {
		super(context);
		setOnTouchListener(this);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.sub_paint_preview, this, true);
		
		previewWidth = width;
		previewHeight = height;
		
		bgView = (ImageView) findViewById(R.id.previewBgImage);
		mainView = (ImageView) findViewById(R.id.previewMainImage);
		areaframe = (ImageView) findViewById(R.id.previewAreaCell);

		LayoutParams bgviewparam = (LayoutParams) bgView.getLayoutParams();
		bgviewparam.width = width;
		bgviewparam.height = height;
		bgView.setLayoutParams(bgviewparam);

		LayoutParams vieparam = (LayoutParams) mainView.getLayoutParams();
		vieparam.width = width;
		vieparam.height = height;
		mainView.setLayoutParams(vieparam);
		// ImageView.setAlpha(int) uses a 0–255 scale, so 120 is about half transparent.
		mainView.setAlpha(120);

		LayoutParams frmparam = (LayoutParams) areaframe.getLayoutParams();
		frmparam.width = width;
		frmparam.height = height;
		areaframe.setLayoutParams(frmparam);
		areaframe.setScaleType(ImageView.ScaleType.MATRIX);
	}
	
	public void setPreviewBackgroundImg(Drawable dr){
		bgView.setImageDrawable(dr);
	}
	public void closePreview(){
		mainView.setImageBitmap(null);
		bgView.setImageDrawable(null);
	}
	public void setPreviewMainImg(Bitmap bm){
		mainView.setImageBitmap(bm);
	}
	
	/**
	 * A null matrix is treated as scale 1 with no translation.
	 */
	public void setPreviewSize(Matrix mtr)
	{
		float[] value = new float[9];
		if(mtr==null){
			value[0]=1;
			value[4]=1;
			value[2]=0;
			value[5]=0;
		}else{
			mtr.getValues(value);
		}
		RelativeLayout.LayoutParams frmparam = (RelativeLayout.LayoutParams) areaframe.getLayoutParams();
		
		// The frame shrinks as scale grows: a 200px preview at scale 2 gives a 100px frame.
		// Margins are the negated translation over scale × 4, so translation −400 at scale 2 gives
		// 50.
		frmparam.width = (int) ((float)previewWidth / value[0]);
		frmparam.height = (int) ((float)previewHeight / value[4]);
		frmparam.topMargin = (int) ((-value[5]/(value[0]*4)));
		frmparam.leftMargin = (int) ((-value[2])/(value[0]*4));
		
		
		areaframe.setLayoutParams(frmparam);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK ) 
		{
		
		case MotionEvent.ACTION_DOWN:
			start.set(event.getX(), event.getY());
			break;
        	
        case MotionEvent.ACTION_MOVE:
            
        	RelativeLayout.LayoutParams frmparam = (RelativeLayout.LayoutParams) areaframe.getLayoutParams();
        	
        	// The frame is centered on the finger and then clamped. With a 200px preview and 100px
        	// frame, finger x 180 gives 130, which is clamped to 100.
        	frmparam.topMargin = (int) event.getY()-frmparam.height/2;
        	frmparam.leftMargin = (int) event.getX()-frmparam.width/2;
        	
        	if(frmparam.topMargin<0){
        		frmparam.topMargin=0;
        	}
        	// If the frame is larger than the preview, this bound is negative and wins, because it
        	// is checked after the zero bound.
        	if(frmparam.topMargin>previewHeight-frmparam.height){
        		frmparam.topMargin=previewHeight-frmparam.height;
        	}
        	if(frmparam.leftMargin<0){
        		frmparam.leftMargin=0;
        	}
        	if(frmparam.leftMargin>previewWidth-frmparam.width){
        		frmparam.leftMargin=previewWidth-frmparam.width;
        	}
        	
        	
        	areaframe.setLayoutParams(frmparam);
        	
            if(listener!=null){
            	listener.onChangeTranslate(frmparam.leftMargin, frmparam.topMargin);
            }
            break;
            
		}
		// Consumes every event, so touches never pass to views beneath.
		return true;
	}


}
