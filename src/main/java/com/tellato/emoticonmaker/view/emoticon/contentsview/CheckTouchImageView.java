/*
 * Image view that turns a finger lift into the index of the grid cell touched and reports it, with
 * the view's tag, to one static listener shared by every instance. The grid starts below a top
 * margin of gap pixels and stacks two sections: column lines of row cells, then secColumn lines of
 * secRow cells, all lines sharing one height. The constructors and setCheckParams fill the same
 * fields, the shorter forms zeroing the second section, and onTouch calls calcNum on ACTION_UP.
 */
package com.tellato.emoticonmaker.view.emoticon.contentsview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;
import android.view.View;

public class CheckTouchImageView extends AppCompatImageView implements View.OnTouchListener {

	int tag;
	int row;
	int column;

	int secRow;
	int secColumn;

	int imageWidth;
	int imageHeight;

	int gap;
	/**
	 * Static, so the last listener assigned serves all instances; tag tells the receiver which
	 * view was touched.
	 */
	public static OnCheckTouchImageListener listener;
	
	public CheckTouchImageView(Context context, int tag, int column, int row, int width, int height, int gap) {
		super(context);
		setOnTouchListener(this);
		
		this.row = row;
		this.column = column;
		this.imageWidth = width;
		this.imageHeight = height;
		this.tag = tag;
		this.gap = gap;
		this.secColumn = 0;
		this.secRow = 0;
	}
	public CheckTouchImageView(Context context, int tag, int column, int row, int secColumn, int secRow, int width, int height, int gap) {
		super(context);
		setOnTouchListener(this);
		
		this.row = row;
		this.column = column;
		this.imageWidth = width;
		this.imageHeight = height;
		this.tag = tag;
		this.gap = gap;
		this.secColumn = secColumn;
		this.secRow = secRow;
	}
	public void setCheckParams(int tag, int column, int row, int secColumn, int secRow, int width, int height, int gap) {
		this.row = row;
		this.column = column;
		this.imageWidth = width;
		this.imageHeight = height;
		this.tag = tag;
		this.gap = gap;
		this.secColumn = secColumn;
		this.secRow = secRow;
	}
	public void setCheckParams(int tag, int column, int row, int width, int height, int gap) {
		this.row = row;
		this.column = column;
		this.imageWidth = width;
		this.imageHeight = height;
		this.tag = tag;
		this.gap = gap;
		this.secColumn = 0;
		this.secRow = 0;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Only ACTION_UP does work; the other actions are consumed and ignored.
		switch (event.getAction()& MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_OUTSIDE:
			break;

		case MotionEvent.ACTION_DOWN:
			break;
			
		case MotionEvent.ACTION_MOVE:
			break;
			
		case MotionEvent.ACTION_UP:
			float x = event.getX();
			float y = event.getY();
			
			boolean isOut = false;
			
			// A lift inside the top gap margin is not reported.
			if(y < gap) { 
				isOut = true; 
			}
			
			if(!isOut) {
				int selectImageNumber = calcNum(x, y);
                if(listener != null) {	
                    listener.onSelectedImage(tag, selectImageNumber);
                }
			}
			
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		case MotionEvent.ACTION_POINTER_UP:
			
			break;
			
		}
		// Returning true for every action, including ACTION_DOWN, keeps the rest of the gesture,
		// and so ACTION_UP, coming to this view.
		return true;
	}

	public int calcNum(float x, float y) {

		int iX  = 0;
		int iY  = 0;
		int num = 0;
		// imageHeight/(column+secColumn) is integer division, so the remainder is dropped before
		// the float conversion: 400 over 3 lines gives 133.
		float unitH = imageHeight/(column+secColumn);
		float unitW = imageWidth/row;
		float unitSecW = 0.0f;
		if(secRow != 0) {
			unitSecW = imageWidth/secRow;	
		}
		
		// Example: width 300, row 3, height 300, column 2, secColumn 1, secRow 2, gap 10 gives
		// unitH 100, unitW 100 and unitSecW 150; a lift at (200, 260) has y-gap 250 > 200, so iY =
		// 0, iX = 1 and num = 6 + 0 + 1 = 7, while (150, 120) stays in the first section and gives
		// 3*1 + 1 = 4.
		if(y - gap <= unitH*column) {
			iX = (int)(x / unitW);
			iY = (int)((y-gap)/unitH);
			num = row*iY + iX;
		} else {
			iX = (int)(x / unitSecW);
			iY = (int)((y-gap-(unitH*column))/unitH);
			num = row*column + secRow*iY + iX;
		}

		return num;
	}

	
}
