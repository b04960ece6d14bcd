/*
 * Builds the emoticon drawing screen: it inflates the toolbar layout, places an
 * EmoticonDrawingBoard inside it, and turns toolbar taps into color, stroke width, eraser and pen
 * mode changes on the board. The color palette and one SeekBar take turns in the tool area. The
 * SeekBar serves both pen width and eraser width. The colorFlag, widthFlag and eraserFlag fields
 * record which tool is open, so opening one closes the others. A PaintPenTypeView chooser is laid
 * over the board on demand and removed on undo, on saving a drawn image, in deleteAll and
 * closeDrawingView, and on tool switches, while setPenTypeImg renders the current mode and color
 * into the pen icon.
 */
package com.tellato.emoticonmaker.view.emoticon.contentsview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tellato.emoticonmaker.MApp;
import com.tellato.emoticonmaker.R;
import com.tellato.emoticonmaker.manager.UtilManager;

public class EmoticonDrawingView extends RelativeLayout {
	
    /**
     * Pen modes here, stamp modes (20 to 24) and figure modes (40 to 43) are passed to
     * PaintPenTypeView and drawingBoard.changePenMode; setPenTypeImg has a case for each of them
     * and no default.
     */
    private static final int PEN_PEN_MODE		    =  0;
    private static final int PEN_CRAYON_MODE		=  1;
    private static final int PEN_MARKER_MODE		=  2;
    private static final int PEN_PENCIL_MODE		=  3; 
    private static final int PEN_OUTLINE_MODE		=  4; 
    private static final int PEN_NEON_MODE		    =  5;
    private static final int PEN_AIRBRUSH_MODE		=  6;
    
    private static final int STEMP_FLOWER_MODE      = 20;    	
    private static final int STEMP_STAR1_MODE		= 21;
    private static final int STEMP_STAR2_MODE		= 22;
    private static final int STEMP_HEART1_MODE		= 23;
    private static final int STEMP_HEART2_MODE		= 24;
        
    private static final int FIGURE_SQUARE_MODE		= 40;
    private static final int FIGURE_CIRCLE_MODE		= 41;
    private static final int FIGURE_ARROW_MODE		= 42;
    private static final int FIGURE_LINE_MODE		= 43;
    

	/**
	 * Static, so it is shared by every instance; each button handler checks it for null before
	 * calling it.
	 */
	public static OnEmoticonDrawingListener listener;

	
	TextView textDrawingLabel;
	ImageView imgPenType;
	Button cancelBtn;
	Button btnPenType;
	Button saveBtn;
	TextView textDrawingColor;
	TextView textDrawingWidth;
	TextView textDrawingEraser;
	TextView textDrawingUndo;
	TextView textDrawingDelete;
	RelativeLayout drawingToolLayout;
	RelativeLayout drawingBoardLayout;
	ColorPaletteView colorPaletteView;
	PaintPenTypeView penSelectView;

	EmoticonDrawingBoard drawingBoard;
	private SeekBar seekBar;
	
	/**
	 * At most one of these three flags is true after any toolbar action, because each
	 * pushed*Button method closes the other two tools through the disable methods before setting
	 * its own.
	 */
	boolean eraserFlag = false;
	boolean colorFlag = false;
	boolean widthFlag = false;
	/**
	 * Pen color as ARGB, starting as opaque black.
	 */
	int mColor = 0xff000000;
    /**
     * mSize is the pen stroke width and mEraserWidth the eraser width; both are SeekBar progress
     * values that the listener keeps at 3 or more, and the one slider edits whichever the eraser
     * flag selects.
     */
    int mSize = 15;
    int mEraserWidth = 15;	
    /**
     * Composite icon shown in imgPenType; setPenTypeImg recycles and replaces it on each call.
     */
    Bitmap penBitmap = null;
    
    int	mPenMode = PEN_PEN_MODE;
    Context mContext;
	
	public EmoticonDrawingView(Context context) {
		super(context);
		this.mContext = context;

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_drawing, this, true);
		textDrawingLabel = (TextView) findViewById(R.id.textDrawingLabel);
		cancelBtn = (Button) findViewById(R.id.btnClose);

		saveBtn = (Button) findViewById(R.id.btnSave);

		btnPenType = (Button) findViewById(R.id.btnPenType);
		imgPenType = (ImageView) findViewById(R.id.imgPenType);;
		drawingToolLayout = (RelativeLayout) findViewById(R.id.layoutPenTool);
		drawingBoardLayout = (RelativeLayout) findViewById(R.id.drawingBoardLayout);
		textDrawingColor = (TextView) findViewById(R.id.textDrawingColor);
		textDrawingWidth = (TextView) findViewById(R.id.textDrawingWidth);
		textDrawingEraser = (TextView) findViewById(R.id.textDrawingEraser);
		textDrawingUndo = (TextView) findViewById(R.id.textDrawingUndo);
		textDrawingDelete = (TextView) findViewById(R.id.textDrawingDelete);
	
		MApp.getMAppContext().
		setNormalFontToView(textDrawingLabel, textDrawingColor, textDrawingWidth, textDrawingEraser, textDrawingDelete, textDrawingUndo);
				
		RelativeLayout.LayoutParams params = 
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// The board fills drawingBoardLayout and starts with the default color and width.
		drawingBoard = new EmoticonDrawingBoard(context, 3);
		drawingBoard.setLayoutParams(params);
		drawingBoard.changePaintColor(mColor);
		drawingBoard.changePaintWidth(mSize);
		drawingBoardLayout.addView(drawingBoard);
		
		// The palette is attached at once, so the color tool is the open one at start; colorFlag
		// is set to match below.
		colorPaletteView = new ColorPaletteView(context);
		RelativeLayout.LayoutParams params2 =
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		drawingToolLayout.addView(colorPaletteView, params2);
		
		// Static field, so palette picks go to the most recently built drawing view;
		// Color.parseColor throws on a string it cannot parse.
		ColorPaletteView.listener = new OnColorSelectedListener() {
			@Override
			public void onColorSelected(String color) {
				mColor = Color.parseColor(color);
				drawingBoard.changePaintColor(mColor);
			}
		};
		
		colorFlag = true;
		
		// The slider is built but not attached here; the width and eraser tools add it to
		// drawingToolLayout and remove it again.
		seekBar = new SeekBar(context);
		seekBar.setMax(100);
		seekBar.setKeyProgressIncrement(1);
		// The listener is set before setProgress, so the initial progress of 15 runs through it
		// and writes mSize and the board width once more.
		seekBar.setOnSeekBarChangeListener(new MyOnSeekBarChangeListener());
		seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.emoticon_seekbar_color));
		seekBar.setProgress(mSize);

		
		setButtonPerformance();
		// Draws the starting icon for pen mode 0 in black.
		setPenTypeImg();
		
		// show the pen type guide on the first three openings only
		int guideNum = MApp.getMAppContext().getDataManager().getPrefInteger("drawing_guide", 0);
		// The stored counter goes 0, 1, 2, 3 over successive openings and stops at 3, after which
		// the toast is skipped.
		if(guideNum < 3){
			guideNum++;
			MApp.getMAppContext().getDataManager().setPrefInteger("drawing_guide", guideNum);
			String message = getResources().getString(R.string.emoticon_drawing_pentype_guide);
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
		
	}
	
	/**
	 * The constructor calls this once all views are found.
	 */
	public void setButtonPerformance(){
    	cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(listener != null)
					listener.onClickCanceled();
			}
		});
    	
    	saveBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The board's firstTouch flag decides between handing over the image and reporting
				// onNotDrawing; the pen chooser is removed first so it is gone before the listener
				// receives the image.
				if(drawingBoard.firstTouch){	
					if(penSelectView != null){
			        	drawingBoardLayout.removeView(penSelectView);
						PaintPenTypeView.listener = null;
			        	penSelectView = null;						
					}
					
					if(listener != null)
						listener.onSavedImage(drawingBoard.getImage());
				}
				else{
					if(listener != null)
						listener.onNotDrawing();
				}
			}
		});
    	
    	textDrawingColor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pushedColorButton();
			}
		});
    	
    	textDrawingWidth.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pushedWidthButton();
			}
		});
    	
    	textDrawingEraser.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pushedEraserButton();
			}
		});
    	
    	textDrawingUndo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closes an open pen chooser before undoing.
				if(penSelectView != null){
		        	drawingBoardLayout.removeView(penSelectView);
					PaintPenTypeView.listener = null;
		        	penSelectView = null;		        			
				}
				drawingBoard.undo();
			}
		});
    	
    	// Only notifies the listener; clearing the board happens in deleteAll.
    	textDrawingDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(listener != null)
					listener.onClickDeleteAll();
			}
		});
    	
    	btnPenType.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pushedPenTypeButton();
			}
		});

	}
    
    /**
     * Closes the pen chooser, then erases the board through drawingBoard.erase.
     */
    public void deleteAll(){
		if(penSelectView != null){
        	drawingBoardLayout.removeView(penSelectView);
			PaintPenTypeView.listener = null;
        	penSelectView = null;
		}
		
		drawingBoard.erase();
	}
    
    public void setBitmapImage(Bitmap bitmap){
    	drawingBoard.setBitmapImage(bitmap);
    }
    
    /**
     * A no-op while the palette is already open, which also keeps it from being added to
     * drawingToolLayout twice, something addView rejects for a view that already has a parent.
     */
    public void pushedColorButton(){
      	if(colorFlag == false){
    		disableWidth();
    		disableEraser();
    		setPenTypeImg();
    		
    		if(penSelectView != null){
            	drawingBoardLayout.removeView(penSelectView);
    			PaintPenTypeView.listener = null;
            	penSelectView = null;    			
    		}
    		
			RelativeLayout.LayoutParams params2 =
					new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			drawingToolLayout.addView(colorPaletteView, params2);
    		textDrawingColor.setBackgroundResource(R.drawable.emoticon_drawing_color_p);
    		colorFlag = true;
    	}   		
    }
    
    /**
     * Guarded the same way; the SeekBar is the same object the eraser uses, so disableEraser runs
     * first to take it out of the tool area and reset its progress to mSize before it is added
     * here.
     */
    public void pushedWidthButton(){
      	if(widthFlag == false){
    		disableEraser();
    		disableColor();
    		setPenTypeImg();
    		
    		if(penSelectView != null){
            	drawingBoardLayout.removeView(penSelectView);
    			PaintPenTypeView.listener = null;
            	penSelectView = null;    			
    		}
    		RelativeLayout.LayoutParams params =
					new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			drawingToolLayout.addView(seekBar, params);
    		textDrawingWidth.setBackgroundResource(R.drawable.emoticon_drawing_line_p);
    		widthFlag = true;
    	}
    }
    
    /**
     * Shows the eraser icon directly instead of going through setPenTypeImg; disableEraser
     * restores the pen icon later.
     */
    public void pushedEraserButton(){
    	if(eraserFlag == false){
    		disableColor();
    		disableWidth();
    		imgPenType.setImageResource(R.drawable.paint_toolbar_eraser);

    		if(penSelectView != null){
            	drawingBoardLayout.removeView(penSelectView);
    			PaintPenTypeView.listener = null;
            	penSelectView = null;    			
    		}
    		
			RelativeLayout.LayoutParams params2 =
					new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			drawingToolLayout.addView(seekBar, params2);
			
			// set before moving the seek bar so the pen size is not overwritten
			eraserFlag = true;
    		// Board and slider both switch to the stored eraser width, e.g. 40 from an earlier
    		// eraser session, while mSize keeps the pen width.
    		drawingBoard.changePaintWidth(mEraserWidth);
    		seekBar.setProgress(mEraserWidth);
    		
    		drawingBoard.setEraser(true);
    		textDrawingEraser.setBackgroundResource(R.drawable.emoticon_drawing_eraser_p);
    	}
    }
    
    /**
     * Ignored while the eraser is on; otherwise it toggles, so a second press closes the open
     * chooser.
     */
    public void pushedPenTypeButton(){
    	if(eraserFlag == false){

    		if(penSelectView != null){
    			drawingBoardLayout.removeView(penSelectView);
    			PaintPenTypeView.listener = null;
    			penSelectView = null;
    		}else{
    			
    			penSelectView = new PaintPenTypeView(mContext, mPenMode);
    			// On a pick the chooser closes itself, after the new mode has reached the board
    			// and the icon.
    			PaintPenTypeView.listener = new OnPaintPenTypeViewListener() {
					
					@Override
					public void onPenSelected(int penType) {
						mPenMode = penType;
    					drawingBoard.changePenMode(mPenMode);
    					setPenTypeImg();

	    				drawingBoardLayout.removeView(penSelectView);
	    				PaintPenTypeView.listener = null;
	    	        	penSelectView = null;
					}
				};
    			
    			// The chooser sits in drawingBoardLayout over the board, not in the tool area, so
    			// the three tool flags are untouched.
    			drawingBoardLayout.addView(penSelectView);
     		}
    		
    	}
    }
    
    /**
     * Decodes the icon for mPenMode, plus a second layer for the outline and neon modes, and
     * composites it with mColor into penBitmap.
     */
    public void setPenTypeImg(){
		Bitmap tmpPenBitmap = null, tmpSubPenBitmap = null;

		// mPenMode must match one of these cases, because tmpPenBitmap's size is read after the
		// switch.
		switch (mPenMode){
		case PEN_PEN_MODE:
			tmpPenBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.paint_toolbar_pen);
			break;

		case PEN_CRAYON_MODE:
			tmpPenBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.paint_toolbar_crayon);
			break;

		case PEN_MARKER_MODE:
			tmpPenBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.paint_toolbar_highlighter);
			break;
		
		case PEN_PENCIL_MODE:
			tmpPenBitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.paint_toolbar_pencil);
			break;
		
		case PEN_OUTLINE_MODE:
			tmpPenBitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.paint_toolbar_outline1_in);
			// A different outer image is chosen when the current color equals the color_black
			// resource.
			if(mColor == UtilManager.getColor(mContext, R.color.color_black)){
				tmpSubPenBitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.paint_toolbar_outline2_out2);
			}else{
				tmpSubPenBitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.paint_toolbar_outline2_out);
			}
			break;
		
		case PEN_NEON_MODE:
			tmpPenBitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.paint_toolbar_neon2_out);
			tmpSubPenBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.paint_toolbar_neon1_in);
			break;
		
		case PEN_AIRBRUSH_MODE:
			tmpPenBitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.paint_toolbar_airbrush);
			break;
		
		case FIGURE_SQUARE_MODE:
			tmpPenBitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.paint_toolbar_square);
			break;
		
		case FIGURE_CIRCLE_MODE:
			tmpPenBitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.paint_toolbar_circle);
			break;
		
		case FIGURE_ARROW_MODE:
			tmpPenBitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.paint_toolbar_arrow);
			break;
		
		case FIGURE_LINE_MODE:
			tmpPenBitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.paint_toolbar_line);
			break;
		
		case STEMP_FLOWER_MODE:
			tmpPenBitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.paint_toolbar_flower);
			break;
		
		case STEMP_STAR1_MODE:
			tmpPenBitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.paint_toolbar_star1);
			break;
		
		case STEMP_STAR2_MODE:
			tmpPenBitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.paint_toolbar_star2);
			break;
		
		case STEMP_HEART1_MODE:
			tmpPenBitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.paint_toolbar_heart1);
			break;
		
		case STEMP_HEART2_MODE:
			tmpPenBitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.paint_toolbar_heart2);
			break;
		}
	
		// The view lets go of the old bitmap before it is recycled, so it never draws a recycled
		// bitmap.
		imgPenType.setImageDrawable(null);
		
		if(penBitmap != null){
			penBitmap.recycle();
			penBitmap = null;
		}
		
		// The result takes the main icon's size; the second layer is drawn at the same origin.
		penBitmap = Bitmap.createBitmap(tmpPenBitmap.getWidth(), tmpPenBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas penCanvas = new Canvas(penBitmap);
		Paint paint = new Paint();
		paint.setFilterBitmap(false);
		
		// tint the icon with the current color, masked by the icon's alpha
		if(tmpSubPenBitmap == null){
	            // The fill must come before the icon: DST_IN keeps the pixels already there (the
	            // color) scaled by the icon's alpha, so the reverse order would leave nothing to
	            // keep.
	            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	            penCanvas.drawColor(mColor);
	            penCanvas.drawBitmap(tmpPenBitmap, 0, 0, paint);
				
		}else{
			// Outline: the inner image is tinted in a temporary bitmap, then the untinted outer
			// image is drawn and the tinted inner one laid over it.
			if(mPenMode == PEN_OUTLINE_MODE){				
	            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
				Bitmap tPenBitmap = Bitmap.createBitmap(tmpPenBitmap.getWidth(), tmpPenBitmap.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas tPenCanvas = new Canvas(tPenBitmap);
				tPenCanvas.drawColor(mColor);
				tPenCanvas.drawBitmap(tmpPenBitmap, 0, 0, paint);
	
	            // Normal blending from here on, so the layers stack instead of masking each other.
	            paint.setXfermode(null);
	            penCanvas.drawBitmap(tmpSubPenBitmap, 0, 0, paint);
	            penCanvas.drawBitmap(tPenBitmap, 0, 0, paint);
	            
	            tPenBitmap.recycle();
				
			}else if(mPenMode == PEN_NEON_MODE){				
				// Neon is the reverse of outline: the outer image is tinted in place and the
				// untinted inner image is drawn on top.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
				penCanvas.drawColor(mColor);
				penCanvas.drawBitmap(tmpPenBitmap, 0, 0, paint);
				paint.setXfermode(null);
				penCanvas.drawBitmap(tmpSubPenBitmap, 0, 0, paint);
			}
		}
		
        imgPenType.setImageBitmap(penBitmap);

        // Only the decoded sources are recycled; penBitmap stays alive while imgPenType shows it.
        tmpPenBitmap.recycle();
        if(tmpSubPenBitmap != null)
        	tmpSubPenBitmap.recycle();
    }

    /**
     * Each disable method is a no-op when its tool is already closed, so callers run them without
     * checking.
     */
    private void disableColor(){
    	if(colorFlag == true){
			drawingToolLayout.removeView(colorPaletteView);
    		textDrawingColor.setBackgroundResource(R.drawable.emoticon_drawing_color_d);
    		colorFlag = false;
    	}
    }
   
    private void disableWidth(){
    	if(widthFlag == true){
   			drawingToolLayout.removeView(seekBar);
			textDrawingWidth.setBackgroundResource(R.drawable.emoticon_drawing_line_d);
			widthFlag = false;
    	}
    }
   
    private void disableEraser(){
    	if(eraserFlag == true){
    		// Cleared before setProgress below so the listener writes into mSize: with an eraser
    		// width of 40 and a pen size of 15, the progress of 15 goes through as a pen width and
    		// mEraserWidth stays 40.
    		eraserFlag = false;

			drawingToolLayout.removeView(seekBar);
    		drawingBoard.setEraser(false);
    		drawingBoard.changePaintWidth(mSize);
    		seekBar.setProgress(mSize);
 
    		textDrawingEraser.setBackgroundResource(R.drawable.emoticon_drawing_eraser_d);
    		// Replaces the eraser icon set by pushedEraserButton with the pen icon.
    		setPenTypeImg();
    	}
    }
	
    /**
     * The undo history is always cleared; the board image is recycled only when recycleFlag is
     * true.
     */
    public void closeDrawingView(boolean recycleFlag){
    	if(penSelectView != null){
        	drawingBoardLayout.removeView(penSelectView);
			PaintPenTypeView.listener = null;
        	penSelectView = null;    			
		}
    	
    	drawingBoard.clearUndo();
    	if(recycleFlag)
    		drawingBoard.recycleImage();
    }
    
	class MyOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener{
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Progress runs from 0 to 100 (setMax) and is raised to at least 3, so a thumb at 1
			// gives a width of 3. fromUser is ignored, so programmatic setProgress calls also
			// store a width.
			if(progress < 3)
				progress = 3;
			
			// The eraser flag picks which stored width the slider edits.
			if(eraserFlag){
				mEraserWidth = progress;
				drawingBoard.changePaintWidth(mEraserWidth);
			}
			else{
				mSize = progress;
				drawingBoard.changePaintWidth(mSize);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}		
	}
}
