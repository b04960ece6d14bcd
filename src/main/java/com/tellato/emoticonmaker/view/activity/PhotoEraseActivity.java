/*
 * Shows a saved temporary photo behind a PhotoDrawingBoard overlay so the user can mark,
 * area-select or erase parts of it, then saves the kept part as a transparent PNG. On first window
 * focus the photo is decoded, turned upright from its EXIF data, scaled to cover the board size
 * and centre-cropped into backgroundBitmap. Zoom, drag and preview all share one Matrix, which is
 * applied to both the board and the background ImageView so the two layers stay aligned. Saving
 * draws the background and masks it with the board image's alpha, writes the PNG and a 200x200
 * JPEG thumbnail, adds a database row and returns the PNG path in the result Intent. The back key
 * does not close the screen directly; it opens a confirmation popup whose answer arrives in
 * onActivityResult.
 */
package com.tellato.emoticonmaker.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tellato.emoticonmaker.MApp;
import com.tellato.emoticonmaker.R;
import com.tellato.emoticonmaker.manager.Definition;
import com.tellato.emoticonmaker.manager.ImageUtils;
import com.tellato.emoticonmaker.manager.RecycleUtils;
import com.tellato.emoticonmaker.manager.UtilManager;
import com.tellato.emoticonmaker.view.emoticon.OnPaintPreviewListener;
import com.tellato.emoticonmaker.view.emoticon.PaintPreview;
import com.tellato.emoticonmaker.view.emoticon.PhotoDrawingBoard;
import com.tellato.emoticonmaker.view.emoticon.contentsview.OnDrawingBoardListener;
import com.tellato.emoticonmaker.view.popup.PopupSelection;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class PhotoEraseActivity extends Activity {

    RelativeLayout eraserBoardLayout;
    RelativeLayout eraserToolbarLayout;
    PhotoDrawingBoard drawingBoard;

    /**
     * Photo at board size after rotation, scaling and cropping; it is the bottom layer when saving
     * and is recycled in onDestroy.
     */
    Bitmap backgroundBitmap;

    ImageView photoBGImageView;
    ImageView imgZoomIcon;
    Button previewBtn;
    Button zoomBtn;
    Button saveBtn;
    Button btnClose;
    TextView textSelectAll;
    TextView textSelect;
    TextView textArea;
    TextView textEraser;
    TextView textUndo;

    private ProgressDialog mDialog;

    PaintPreview paintPreview;

    /**
     * Set only by a successful save, just before exitPhotoEraser sends it back as the
     * "PHOTOBOX_IMAGE_PATH" extra.
     */
    String resultPath;

    private SeekBar seekBar;

    /**
     * Makes the photo load and the guidance toast happen only on the first focus change; later
     * focus changes, such as returning from the popup, skip both.
     */
    boolean isFirstLoading = true;
    /**
     * Mode values passed straight to drawingBoard.setDrawingMode; drawingMode holds the current
     * one so a tab press on the active mode does nothing.
     */
    int NORMAL_MODE = 0;
    int AREA_MODE = 1;
    int ERASER_MODE = 2;
    int drawingMode = NORMAL_MODE;

    /**
     * Shared by pushedZoomButton and the board's matrix listener, so the zoom icon follows both
     * button presses and pinch changes.
     */
    boolean zoomFlag = false;
    boolean previewFlag = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_eraser);

        initView();
        setButtonPerformance();
    }


    private void initView() {
        eraserBoardLayout = (RelativeLayout)findViewById(R.id.photoEraseBoardLayout);
        eraserToolbarLayout = (RelativeLayout)findViewById(R.id.layoutEraser);

        photoBGImageView = (ImageView)findViewById(R.id.photoBGImageView);
        photoBGImageView.setScaleType(ImageView.ScaleType.MATRIX);

        zoomBtn = (Button)findViewById(R.id.photoZoomBtn);
        previewBtn = (Button)findViewById(R.id.photoPreviewBtn);
        saveBtn = (Button) findViewById(R.id.btnSave);
        btnClose = (Button)findViewById(R.id.btnClose);
        imgZoomIcon = (ImageView)findViewById(R.id.imgZoomIcon);
        textSelectAll = (TextView)findViewById(R.id.textSelectAll);
        textSelect = (TextView) findViewById(R.id.textSelect);
        textArea = (TextView) findViewById(R.id.textArea);
        textEraser = (TextView) findViewById(R.id.textEraser);
        textUndo = (TextView) findViewById(R.id.textUndo);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The overlay is built in code and added on top of the background ImageView, so touches
        // land on the board while the photo shows underneath.
        drawingBoard = new PhotoDrawingBoard(this, 2);
        drawingBoard.setLayoutParams(params);
        drawingBoard.changePaintColor(0xffff0000);
        // Starts at 50 to match the seek bar's initial progress set below.
        drawingBoard.changePaintWidth(50);
        drawingBoard.setDrawingMode(drawingMode);
        drawingBoard.setAlpha(120);
        eraserBoardLayout.addView(drawingBoard);

        // The listener is a static field, so this anonymous class keeps a reference to the
        // activity until onDestroy sets it back to null.
        PhotoDrawingBoard.listener = new OnDrawingBoardListener() {
            @Override
            public void onChangeScaleMatrix(Matrix newMatrix) {

                float[] value = new float[9];		//비트맵 scale값 벡터(확대시 큼)

                // A null matrix means the view was reset, so it is treated as a scale of 1 on both
                // axes.
                if (newMatrix == null) {		//원복시
                    value[0] = 1.0f;
                    value[4] = 1.0f;
                } else {
                    newMatrix.getValues(value);
                }

                //줌 플래그 제어
                if (value[0] == 1.0f && value[4] == 1.0f) {	//1:1 비율일 경우
                    // The icon is changed only when the zoom state flips, not on every matrix
                    // update while zoomed.
                    if (zoomFlag) {
                        zoomFlag = false;
                        imgZoomIcon.setImageResource(R.drawable.emoticon_photo_zoom_in);
                    }
                } else {							//확대 상태일경우
                    if (!zoomFlag) {
                        zoomFlag = true;
                        imgZoomIcon.setImageResource(R.drawable.emoticon_photo_zoom_out);
                    }
                }
                // ImageView treats a null matrix as the identity, so a reset also puts the
                // background back to its unzoomed position.
                photoBGImageView.setImageMatrix(newMatrix);
                if (paintPreview != null) {
                    paintPreview.setPreviewSize(newMatrix);
                }
            }
        };

        // Seek bar for brush width: range 0..150, moves by 5 per key press, and starts at 50.
        seekBar = new SeekBar(this);
        seekBar.setMax(150);
        seekBar.setKeyProgressIncrement(5);
        seekBar.setOnSeekBarChangeListener(new MyOnSeekBarChangeListener());
        seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.emoticon_seekbar_color));
        seekBar.setProgress(50);
        RelativeLayout.LayoutParams seekParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        eraserToolbarLayout.addView(seekBar, seekParams);
    }


    class MyOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Keeps the brush at least 3 pixels wide; for example, progress 0 gives width 3 and
            // progress 120 gives width 120.
            int paintWidth = (progress < 3) ? 3: progress;
            drawingBoard.changePaintWidth(paintWidth);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (isFirstLoading) {
            Log.e("TAG", "onWindowFocusChanged 1");
            String imgPath = UtilManager.getInstance().getPhotoDir() + Definition.FOLDER_PHOTOBOX + Definition.SAVE_TMP_PHOTO;
            File imageFile = new File(imgPath);

            if (imageFile.exists()) {
                Log.e("TAG", "onWindowFocusChanged 2");
                // First pass reads only the image dimensions; decodeFile returns no pixels while
                // inJustDecodeBounds is true.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                int targetWidth = MApp.getMAppContext().getDataManager().boardWidth;
                int targetHeight = MApp.getMAppContext().getDataManager().boardHeight;

                backgroundBitmap = BitmapFactory.decodeFile(imgPath, options);	//inJustDecodeBounds가 true인 경우도 backgroundBitmap에 워닝뜨나 실에는 bounds정보만 담김.
                // ImageUtils turns those bounds and the board size into the options used for the
                // real decode.
                options = ImageUtils.getBitmapSize(options, targetWidth, targetHeight);		//원하는 사이즈로 리사이즈하기 비율을 구함.
                options.inScaled = true;								//리사이즈 할 때는 반드시 켜 놓아야 함.

                backgroundBitmap = BitmapFactory.decodeFile(imgPath, options);	//자신의 몸집보다 조금더 큰 비트맵을 만든다. 예를들어 650x500일 경우 융통성을 위해 wrap_content차원에서 640x480을 만드는거다.
                // The EXIF orientation angle is applied so a photo taken sideways is shown
                // upright.
                int degree = ImageUtils.GetExifOrientation(imgPath);
                backgroundBitmap = ImageUtils.GetRotatedBitmap(backgroundBitmap, degree);//사진 회전 처리

                // Example: a 720x720 board and a 960x1280 bitmap give widthRatio 0.75 and
                // heightRatio 0.5625.
                float widthRatio = (float)targetWidth / backgroundBitmap.getWidth();			//이미지의 가로 확대 비율
                float heightRatio = (float)targetHeight / backgroundBitmap.getHeight();		//이미지의 세로 확대 비율

                int xPoint = 0;
                int yPoint = 0;

                try{
                    // The decoded size already equals the board size, so no scaling or cropping is
                    // needed.
                    if(widthRatio == 1 && heightRatio == 1){
                        photoBGImageView.setImageBitmap(backgroundBitmap);//원본비트맵을 그대로 붙임.

                    }else if(widthRatio != 1 && heightRatio != 1 || widthRatio > 1 || heightRatio > 1){
                        Bitmap resizedImage;
                        if(widthRatio > heightRatio)
                        {
                            int height = (int)(backgroundBitmap.getHeight()*widthRatio);
                            resizedImage = Bitmap.createScaledBitmap(backgroundBitmap,
                                    targetWidth, height, true);
                            yPoint = ((height - targetHeight) / 2);
                        }
                        else
                        {
                            int width = (int)(backgroundBitmap.getWidth()*heightRatio);

                            resizedImage = Bitmap.createScaledBitmap(backgroundBitmap,
                                    width,targetHeight,true);
                            xPoint = ((width - targetWidth) / 2);
                        }

                        // The uncropped source is no longer needed once the scaled copy exists.
                        if(backgroundBitmap != null){
                            backgroundBitmap.recycle();
                            backgroundBitmap = null;
                        }

                        backgroundBitmap = Bitmap.createBitmap(resizedImage, xPoint, yPoint, targetWidth, targetHeight);
                        if(resizedImage != null){
                            resizedImage.recycle();
                        }
                        photoBGImageView.setImageBitmap(backgroundBitmap);

					}else{
						// Reached only when one ratio is exactly 1 and the other is below 1, so
						// the bitmap just needs a centre crop; for example, a 720x1000 bitmap on a
						// 720x720 board gives yPoint (1000-720)/2=140.
						if(widthRatio > heightRatio)
						{
							int height = (int)(backgroundBitmap.getHeight()*widthRatio);
							yPoint = ((height - targetHeight) / 2);
						}
						else
						{
							int width = (int)(backgroundBitmap.getWidth()*heightRatio);
							xPoint = ((width - targetWidth) / 2);
						}

						Bitmap resizedImage = Bitmap.createBitmap(backgroundBitmap, xPoint, yPoint, targetWidth, targetHeight);
						if(backgroundBitmap != null){
							backgroundBitmap.recycle();
						}
						photoBGImageView.setImageBitmap(resizedImage);
						backgroundBitmap = resizedImage;
					}
				}catch(IllegalArgumentException e){
					photoBGImageView.setImageBitmap(backgroundBitmap);
				}
			}

			// Cleared even when the file is missing, so the toast and loading still happen only
			// once.
			isFirstLoading = false;
			String message = getResources().getString(R.string.photoSelectMsg);
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	protected void onDestroy() {
		// Clearing the static listeners drops their references to this activity so it can be
		// collected.
		PhotoDrawingBoard.listener = null;
		PaintPreview.listener = null;
		drawingBoard.clearUndo();
		drawingBoard.recycleImage();
		photoBGImageView.setImageDrawable(null);

		if(backgroundBitmap != null){
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}

		// Walks the whole view tree from the decor view so every view in the layout gets
		// RecycleUtils' cleanup.
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());		//모든 뷰들을 다 재활용 시킨다.
		System.gc();
		super.onDestroy();
	}

	
	public void setButtonPerformance(){
		
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without the confirmation the back key asks for, and reports a cancelled
				// result.
				setResult(RESULT_CANCELED);

				finish();
			}
		});

		
		previewBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushedPreviewButton();
			}
		});
		
		zoomBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushedZoomButton();
			}
		});
		
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving goes ahead only once drawingBoard.firstTouch is true; otherwise the user
				// gets an alert with just a close button.
				if(!drawingBoard.firstTouch){
					AlertDialog.Builder agreePopup = new AlertDialog.Builder(PhotoEraseActivity.this);

					agreePopup.setMessage(getString(R.string.photoSelectMsg2));
					agreePopup.setIcon(R.mipmap.ic_launcher);
					agreePopup.setNegativeButton(getString(R.string.close), null);
					agreePopup.show();

				}else{

					// The progress dialog is built on the first save and reused afterwards;
					// exitPhotoEraser dismisses it.
					if(mDialog == null){
						mDialog = new ProgressDialog(PhotoEraseActivity.this);
						mDialog.setMax(100);
						mDialog.setMessage(getString(R.string.photo_erase_save));
						mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						mDialog.setCancelable(true);
					}
					mDialog.show();

					// Undo history is cleared before the board image is read.
					drawingBoard.clearUndo();

					Bitmap maskedBitmap = drawingBoard.getImage();

					Paint paint = new Paint();
					paint.setAntiAlias(true);
					paint.setDither(true);
					paint.setFilterBitmap(true);

					Canvas canvas = new Canvas();

					//결과물 저장할 임시 빈 함.
					Bitmap resultImg = Bitmap.createBitmap(eraserBoardLayout.getWidth(), eraserBoardLayout.getHeight(), Bitmap.Config.ARGB_8888);
					// Output canvas the size of the board layout, with backgroundBitmap drawn from
					// its top-left corner as the destination.
					canvas.setBitmap(resultImg);

					//배경이 될 백그라운드 이미지를 그려줌.
					canvas.drawBitmap(backgroundBitmap, 0, 0, paint);

					// DST_IN keeps the destination colour and multiplies its alpha by the mask's
					// alpha: where the board image has alpha 0 the photo pixel becomes
					// transparent, and where it has alpha 255 the pixel stays as it is.
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

					//리섯 이미지에 지우기 처리된 알파값을 입혀줌.
					canvas.drawBitmap(maskedBitmap, 0, 0,paint);

					// Resets the transfer mode so the Paint no longer masks.
					paint.setXfermode(null);

					// One timestamp names both files and is passed to the database row, which ties
					// the three together.
					String curDate = calcMemoDate();

					String emoPath = "PHOTOBOX_"+curDate+".png";
					ImageUtils.SaveBitmapToFileCache(resultImg, UtilManager.getInstance().getPhotoDir() + Definition.FOLDER_PHOTOBOX + emoPath, 90, Definition.PNG_TYPE);

					String thumbPath = "PHOTOBOX_"+curDate+"_Thumb.jpg";
					// extractThumbnail scales the result and centre-crops it to 200x200 before it
					// is saved as JPEG at quality 80.
					Bitmap thumbnailImg = ThumbnailUtils.extractThumbnail(resultImg, 200, 200);
					ImageUtils.SaveBitmapToFileCache(thumbnailImg, UtilManager.getInstance().getPhotoDir() + Definition.FOLDER_PHOTOBOX + thumbPath, 80, Definition.JPEG_TYPE);

					MApp.getMAppContext().getDatabase().createPhotoInPhotoBox(curDate, 0, 0, 0);

					resultPath = UtilManager.getInstance().getPhotoDir() + Definition.FOLDER_PHOTOBOX + emoPath;	//새로 만들고 그 결과값을 쥐어줌.
					exitPhotoEraser();

				}
			}
		});

		
		// Marks the whole board, then switches to eraser mode through performClick, so the tab
		// images and toast update just as a real tap would. In eraser mode the click is skipped
		// because the eraser handler would do nothing.
		textSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawingBoard.setColorAll(0xffff0000);//전체 영역으로 지운다.

				if(drawingMode == NORMAL_MODE || drawingMode == AREA_MODE){
					textEraser.performClick();

				}

			}
		});
		
		// Each of the three mode tabs follows the same pattern: when the mode actually changes, it
		// sets the pressed image on its own tab and unpressed images on the other two, passes the
		// mode to the board, and shows a guidance toast.
		textSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(drawingMode != NORMAL_MODE){
					textSelect.setBackgroundResource(R.drawable.photo_menu_select_p);
					textArea.setBackgroundResource(R.drawable.photo_menu_free_d);
					textEraser.setBackgroundResource(R.drawable.photo_menu_eraser_d);

					drawingMode = NORMAL_MODE;
					drawingBoard.setDrawingMode(drawingMode);

					String message = getResources().getString(R.string.photoSelectMsg);
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		textArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(drawingMode != AREA_MODE){
					textSelect.setBackgroundResource(R.drawable.photo_menu_select_d);
					textArea.setBackgroundResource(R.drawable.photo_menu_free_p);
					textEraser.setBackgroundResource(R.drawable.photo_menu_eraser_d);

					drawingMode = AREA_MODE;
					drawingBoard.setDrawingMode(drawingMode);

					String message = getResources().getString(R.string.photoAreaMsg);
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				}

			}
		});
		
		textEraser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(drawingMode != ERASER_MODE){
					textSelect.setBackgroundResource(R.drawable.photo_menu_select_d);
					textArea.setBackgroundResource(R.drawable.photo_menu_free_d);
					textEraser.setBackgroundResource(R.drawable.photo_menu_eraser_p);

					drawingMode = ERASER_MODE;
					drawingBoard.setDrawingMode(drawingMode);

					String message = getResources().getString(R.string.photoEraseMsg);
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				}

			}
		});
		
		// Undo is handled entirely by the board; this activity keeps no history of its own.
		textUndo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				drawingBoard.undo();
				
			}
		});
	}

	/**
	 * Raises or lowers contrast by pushing each colour channel away from or toward the middle
	 * value 0.5 by the factor ((100+value)/100)^2, then clamping to 0..255. Alpha is copied
	 * unchanged. With value 0 the factor is 1 and the image is unchanged. With value 100 the
	 * factor is 4, so a channel of 200 becomes (0.784-0.5)*4+0.5 = 1.637, times 255 is 417,
	 * clamped to 255. With value -100 every channel becomes 127. The source is recycled, so
	 * callers must use only the returned bitmap.
	 */
	public static Bitmap createContrast(Bitmap src, double value) {
		// image size
		int width = src.getWidth();
		int height = src.getHeight();
		// create output bitmap
		Bitmap bmOut = Bitmap.createBitmap(width, height, src.getConfig());
		// color information
		int A, R, G, B;
		int pixel;

		// get contrast value
		double contrast = Math.pow((100 + value) / 100, 2);

		// scan through all pixels
		for(int x = 0; x < width; ++x) {
			for(int y = 0; y < height; ++y) {
				// get pixel color
				pixel = src.getPixel(x, y);
				A = Color.alpha(pixel);
				// apply filter contrast for every channel R, G, B
				R = Color.red(pixel);
				R = (int)(((((R / 255.0) - 0.5) * contrast) + 0.5) * 255.0);
				if(R < 0) { R = 0; }
				else if(R > 255) { R = 255; }

				G = Color.green(pixel);
				G = (int)(((((G / 255.0) - 0.5) * contrast) + 0.5) * 255.0);
				if(G < 0) { G = 0; }
				else if(G > 255) { G = 255; }

				B = Color.blue(pixel);
				B = (int)(((((B / 255.0) - 0.5) * contrast) + 0.5) * 255.0);
				if(B < 0) { B = 0; }
				else if(B > 255) { B = 255; }

				// set new pixel color to output bitmap
				bmOut.setPixel(x, y, Color.argb(A, R, G, B));
			}
		}

		// After this the caller's src can no longer be drawn; the new bitmap replaces it.
		if(src != null){
			src.recycle();
		}

		// return final image
		return bmOut;
	}


	/**
	 * Builds a year-month-day-hour-minute-second string joined by hyphens, with each part after
	 * the year padded to two digits; for example, month index 0 becomes "01" and hour 9 becomes
	 * "09". Precision is one second.
	 */
	public String calcMemoDate(){		//현재 날짜를 반환하는 함수
		Date curDate = new Date(System.currentTimeMillis());
		Calendar curCalendar = Calendar.getInstance();	//현재 날짜 달력. SW개발시 Calendar모드는 달력모드다.

		curCalendar.setTime(curDate);

		int year = curCalendar.get(Calendar.YEAR);			//년
		int monthOfYear = curCalendar.get(Calendar.MONTH);	//월		!!!달력모드에서 월은 0~11이다.
		monthOfYear = monthOfYear+1;						//그리고 리턴값인 monthOfYear도 0~11이다.
		int dayOfMonth  = curCalendar.get(Calendar.DATE);	//일
		int hour = curCalendar.get(Calendar.HOUR_OF_DAY);	//시
		int minute = curCalendar.get(Calendar.MINUTE);		//분
		int second = curCalendar.get(Calendar.SECOND);		//초

		String curYearStr = String.valueOf(year);
		String curMonthStr = String.valueOf(monthOfYear);
		String curDayStr = String.valueOf(dayOfMonth);
		String curHourStr = String.valueOf(hour);
		String curMinuteStr = String.valueOf(minute);
		String curSecondStr = String.valueOf(second);

		if(curMonthStr.length() < 2){
			curMonthStr = "0"+curMonthStr;		//한자리수인 월에 0을 붙임.
		}
		if(curDayStr.length() < 2){
			curDayStr = "0"+curDayStr;			//한자리수인 일에 0을 붙임.
		}
		if(curHourStr.length() < 2){
			curHourStr = "0"+curHourStr;		//한자리수인 시에 0을 붙임.
		}
		if(curMinuteStr.length() < 2){
			curMinuteStr = "0"+curMinuteStr;	//한자리수인 분에 0을 붙임.
		}
		if(curSecondStr.length() < 2){
			curSecondStr = "0"+curSecondStr;	//한자리수인 초에 0을 붙임.
		}

		return curYearStr+"-"+curMonthStr+"-"+curDayStr+"-"+curHourStr+"-"+curMinuteStr+"-"+curSecondStr;

	}

	/**
	 * Toggles a small overview window. The first press builds a PaintPreview at a quarter of the
	 * board layout's size (a 720x720 board gives 180x180) and gives it the board image, the
	 * background drawable and the current matrix. The second press closes it, removes it and sets
	 * it to null, so the next press builds it again with the current image.
	 */
	public void pushedPreviewButton(){
		previewFlag = !previewFlag;

		if(previewFlag){	//미리보기가 눌렸으면.
			if(paintPreview == null){
				paintPreview = new PaintPreview(getApplicationContext(),
						eraserBoardLayout.getWidth() / 4, eraserBoardLayout.getHeight() / 4);
				eraserBoardLayout.addView(paintPreview);

				paintPreview.setPreviewMainImg(drawingBoard.getImage());
				paintPreview.setPreviewBackgroundImg(photoBGImageView.getDrawable());
				paintPreview.setPreviewSize(drawingBoard.getImageMatrix());
				paintPreview.setVisibility(View.INVISIBLE);
				// Dragging in the preview sets a new view matrix that keeps the current scale and
				// moves to the dragged point.
				PaintPreview.listener = new OnPaintPreviewListener() {
					@Override
					public void onChangeTranslate(float xPoint, float yPoint) {
						Matrix savedMatrix = drawingBoard.getImageMatrix();

						float[] value = new float[9];		//비트맵 scale값 벡터(확대시 큼)
						savedMatrix.getValues(value);

						//이미지 뷰에 액션할 수 있는 matrix
						Matrix matrix = new Matrix();
						matrix.postScale(value[0], value[4]);
						// The preview is a quarter of the board, so preview coordinates are
						// multiplied by 4 and by the scale; for example, scale 2 and preview point
						// (10,5) give a translation of (-80,-40).
						matrix.postTranslate(-xPoint * (value[0] * 4), -yPoint * (value[0] * 4));//프리뷰와 실제 이미지와의 비율 4배를 곱해줘야 한다.
						// The same matrix goes to the board, its zoom state and the background
						// ImageView so the layers stay aligned.
						drawingBoard.setImageMatrix(matrix);
						drawingBoard.setZoomMatrix(matrix);
						photoBGImageView.setImageMatrix(matrix);
					}
				};
			}
			paintPreview.setVisibility(View.VISIBLE);

			previewBtn.setBackgroundResource(R.drawable.view_photo_selected);
		}else{		//미리보기가 취소되면
			if(paintPreview != null){
				paintPreview.setVisibility(View.INVISIBLE);
				paintPreview.closePreview();	//미리보기를 닫아줌.
				eraserBoardLayout.removeView(paintPreview);
				paintPreview = null;
			}

			previewBtn.setBackgroundResource(R.drawable.view_photo_deselected);
		}
	}

	/**
	 * Toggles between a fixed 2x zoom and no zoom; pinch zoom reaches zoomFlag separately through
	 * the board listener.
	 */
	public void pushedZoomButton(){
		zoomFlag = !zoomFlag;

		if(zoomFlag){
			Matrix matrix = new Matrix();
			float xPoint = eraserBoardLayout.getWidth() / 2;
			float yPoint = eraserBoardLayout.getHeight() / 2;
			// Doubles the scale around the board's centre; a 720x720 layout gives pivot (360,360),
			// so that point stays still on screen.
			matrix.postScale(2, 2, xPoint, yPoint);

			drawingBoard.setImageMatrix(matrix);
			drawingBoard.setZoomMatrix(matrix);
			photoBGImageView.setImageMatrix(matrix);

			if (paintPreview != null) {
				paintPreview.setPreviewSize(matrix);
			}

			imgZoomIcon.setImageResource(R.drawable.emoticon_photo_zoom_out);

			Toast.makeText(getApplicationContext(), getString(R.string.multiTouchGuideForPhoto), Toast.LENGTH_SHORT).show();

		}else{
			Matrix matrix = new Matrix();
			// Scaling by 1 leaves an identity matrix, which the board keeps as its zoom state
			// while the views get null, which ImageView treats as the identity.
			matrix.postScale(1, 1, 0, 0);
			drawingBoard.setImageMatrix(null);
			drawingBoard.setZoomMatrix(matrix);
			photoBGImageView.setImageMatrix(null);

			if (paintPreview != null) {
				paintPreview.setPreviewSize(null);
			}

			imgZoomIcon.setImageResource(R.drawable.emoticon_photo_zoom_in);
		}
	}
	
	/**
	 * Ends the activity with RESULT_OK and the saved path; it runs only after a successful save.
	 */
	public void exitPhotoEraser(){
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
		
		Intent intent = new Intent();
		intent.putExtra("PHOTOBOX_IMAGE_PATH", resultPath);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	
	/**
	 * Opens the PopupSelection activity with the title, message and two button labels passed as
	 * extras, and waits for its answer under requestCode using a fade-in animation.
	 */
	public void moveToPopupActivity(String title, String message, String btnFirst, String btnSecond, int requestCode){
		Intent intent = new Intent(this, PopupSelection.class);
		intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		intent.putExtra("PopupTitle", title);
		intent.putExtra("PopupMessage", message);
		intent.putExtra("PopupFirstButton", btnFirst);//첫번째 버튼 (보통 yes할때 사용)
		intent.putExtra("PopupSecondButton", btnSecond);   //두번째 버튼 (보통 no할때 사용)
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.fade_in,0);
	}
	
	
	/**
	 * Only a confirmed popup with request code REQ_POPUP_SELECTION closes the screen. A missing
	 * "PopupSelectResult" extra defaults to true and is treated as a yes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(resultCode == RESULT_OK){
			
			switch(requestCode){
				case Definition.REQ_POPUP_SELECTION:		//팝업창 선택값 반환
					Boolean selectFlag = data.getBooleanExtra("PopupSelectResult", true);
					if(selectFlag){

						drawingBoard.clearUndo();
						setResult(RESULT_CANCELED);
						finish();
					}
					break;
			}
		}
	}
	
	/**
	 * On key down the back key is consumed (the method returns true) and opens the exit
	 * confirmation instead of finishing; all other keys and actions are handled by the default
	 * implementation.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean ret = true;
	    
	    if (event.getAction() == KeyEvent.ACTION_DOWN) {
	        if (keyCode == KeyEvent.KEYCODE_BACK) {

				String title = getString(R.string.photo_erase_exit);
				String message = getString(R.string.photo_erase_exit_warn);
				moveToPopupActivity(title, message, getString(R.string.yes), getString(R.string.no), Definition.REQ_POPUP_SELECTION);

	        } else {
	            ret = super.onKeyDown(keyCode, event);
	        }
	    } else {
	        ret = super.onKeyDown(keyCode, event);
	    }
	    
	    return ret;
	}

}
