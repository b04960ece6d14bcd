/*
 * A text-entry panel: the user types text into an EditText, picks a color from a ColorPaletteView,
 * cycles through nine asset fonts and three alignments, and chooses one of five render styles.
 * Each color or font change calls changeTextImage, which has setNewTextImage draw one preview
 * bitmap per style into the style buttons' image views. Done sends the text and its settings to
 * the static listener, and cancel calls its onClickCanceled. The constructor must inflate first,
 * then initView, then setBaseFont and changeTextImage, because each step reads views or the
 * typeface the step before set up.
 */
package com.tellato.emoticonmaker.view.emoticon.contentsview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellato.emoticonmaker.MApp;
import com.tellato.emoticonmaker.R;
import com.tellato.emoticonmaker.manager.UtilManager;

public class EmoticonTextView extends RelativeLayout {

    Context mContext;
    Button cancelBtn, doneBtn;
    Button btnFontType, btnFontSort;
    EditText editText;
    TextView textLabel;
    ColorPaletteView colorPaletteView;
    RelativeLayout textToolLayout;

    Button textNormalType, textShadowType, textOutlineType1, textOutlineType2, textNeonType;
    ImageView textNormalTypeImg, textShadowTypeImg, textOutlineType1Img, textOutlineType2Img, textNeonTypeImg;

    /**
     * Preview bitmaps, one per style. setNewTextImage recycles the old bitmap before replacing it,
     * so these are only valid until the next changeTextImage call.
     */
    Bitmap normal, shadow, outline1, outline2, neon;

    InputMethodManager immanager;

    /**
     * Static, so it is shared by every instance, and any instance's done or cancel button reports
     * to whatever was assigned last. While it is null, both buttons do nothing.
     */
    public static OnEmoticonTextListener listener;
    /**
     * The current font, used by editText, btnFontType and every preview paint. It stays null only
     * if setBaseFont never matched an index.
     */
    private Typeface fontType;

    /**
     * The style codes 0 to 4 are compile-time constants so they can serve as switch labels in
     * setNewTextImage. The chosen one is sent to the listener as textMode.
     */
    final int textMode_Normal = 0x00;
    final int textMode_Shadow = 0x01;
    final int textMode_Outline1 = 0x02;
    final int textMode_Outline2 = 0x03;
    final int textMode_Neon = 0x04;
    int textMode = textMode_Normal;
    /**
     * currentFont is an index 0 to 8 into setBaseFont's list. currentSort is 0 for left, 1 for
     * center and 2 for right.
     */
    int currentFont = 0;
    int currentSort = 0;
    /**
     * This field initializer runs after super(context) returns, so getContext() is already usable
     * here. The preview color starts as the color_black resource.
     */
    int mColor = UtilManager.getColor(getContext(), R.color.color_black);

    public EmoticonTextView(Context context) {
        super(context);

        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated layout under this RelativeLayout, which is what lets
        // initView's findViewById calls find its children. This has to happen before initView.
        inflater.inflate(R.layout.view_text, this, true);

        initView();
        setBtnClickListener();
        currentFont = 0;
        currentSort = 0;
        // This runs after initView because setBaseFont touches btnFontType and editText, and
        // before changeTextImage so the previews use the loaded font.
        setBaseFont(currentFont);
        changeTextImage();

    }
    private void initView() {
        textToolLayout = (RelativeLayout) findViewById(R.id.layoutPenTool);
        cancelBtn = (Button) findViewById(R.id.btnClose);
        doneBtn = (Button) findViewById(R.id.btnSave);

        textNormalType = (Button) findViewById(R.id.textNormalType);
        textShadowType = (Button) findViewById(R.id.textShadowType);
        textOutlineType1 = (Button) findViewById(R.id.textOutlineType1);
        textOutlineType2 = (Button) findViewById(R.id.textOutlineType2);
        textNeonType = (Button) findViewById(R.id.textNeonType);

        textNormalTypeImg = (ImageView) findViewById(R.id.textNormalTypeImg);
        textShadowTypeImg = (ImageView) findViewById(R.id.textShadowTypeImg);
        textOutlineType1Img = (ImageView) findViewById(R.id.textOutlineType1Img);
        textOutlineType2Img = (ImageView) findViewById(R.id.textOutlineType2Img);
        textNeonTypeImg = (ImageView) findViewById(R.id.textNeonTypeImg);

        btnFontType = (Button) findViewById(R.id.btnFontType);
        btnFontSort = (Button) findViewById(R.id.btnFontSort);
        editText = (EditText) findViewById(R.id.textEditView);

        textLabel = (TextView) findViewById(R.id.textLabel);

        MApp.getMAppContext().setNormalFontToView(textLabel);

        colorPaletteView = new ColorPaletteView(mContext);
        // The palette is created in code and placed in the tool layout at full width and its own
        // height.
        textToolLayout.addView(colorPaletteView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        // ColorPaletteView.listener is assigned through the class name, so each new
        // EmoticonTextView takes over the color events from any earlier one.
        ColorPaletteView.listener = new OnColorSelectedListener() {
            @Override
            public void onColorSelected(String color) {
                // Color.parseColor accepts forms such as "#FF0000" and throws
                // IllegalArgumentException for a string it does not recognize, so the palette must
                // send parseable values.
                int textColor = Color.parseColor(color);
                editText.setTextColor(textColor);
                mColor = textColor;
                // The previews are rebuilt so that all five style samples show the new color.
                changeTextImage();
            }
        };
    }

    private void setBtnClickListener(){
        //close
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClickCanceled();
                }
            }
        });
        //saved text image
        doneBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    String text = editText.getText().toString();
                    // The size sent is editText's text size in pixels, truncated to int, not the
                    // preview size.
                    listener.onClickDone(text, mColor, (int)editText.getTextSize(), currentFont, currentSort, textMode);
                }
            }
        });
        //change textMode_Normal
        textNormalType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the style that is already selected does nothing. Otherwise only the
                // chosen button gets the selected background. The previews are not redrawn,
                // because they show every style at once.
                if(textMode != textMode_Normal){
                    textMode = textMode_Normal;
                    textNormalType.setBackgroundResource(R.drawable.view_font_selected);
                    textShadowType.setBackgroundResource(R.drawable.view_font_deselected);
                    textOutlineType1.setBackgroundResource(R.drawable.view_font_deselected);
                    textOutlineType2.setBackgroundResource(R.drawable.view_font_deselected);
                    textNeonType.setBackgroundResource(R.drawable.view_font_deselected);
                }
            }
        });
        textShadowType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern for the shadow style: only its button is shown as selected.
                if(textMode != textMode_Shadow){
                    textMode = textMode_Shadow;
                    textNormalType.setBackgroundResource(R.drawable.view_font_deselected);
                    textShadowType.setBackgroundResource(R.drawable.view_font_selected);
                    textOutlineType1.setBackgroundResource(R.drawable.view_font_deselected);
                    textOutlineType2.setBackgroundResource(R.drawable.view_font_deselected);
                    textNeonType.setBackgroundResource(R.drawable.view_font_deselected);
                }
            }
        });
        textOutlineType1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern for the first outline style.
                if(textMode != textMode_Outline1){
                    textMode = textMode_Outline1;
                    textNormalType.setBackgroundResource(R.drawable.view_font_deselected);
                    textShadowType.setBackgroundResource(R.drawable.view_font_deselected);
                    textOutlineType1.setBackgroundResource(R.drawable.view_font_selected);
                    textOutlineType2.setBackgroundResource(R.drawable.view_font_deselected);
                    textNeonType.setBackgroundResource(R.drawable.view_font_deselected);
                }
            }
        });
        textOutlineType2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern for the second outline style.
                if(textMode != textMode_Outline2){
                    textMode = textMode_Outline2;
                    textNormalType.setBackgroundResource(R.drawable.view_font_deselected);
                    textShadowType.setBackgroundResource(R.drawable.view_font_deselected);
                    textOutlineType1.setBackgroundResource(R.drawable.view_font_deselected);
                    textOutlineType2.setBackgroundResource(R.drawable.view_font_selected);
                    textNeonType.setBackgroundResource(R.drawable.view_font_deselected);
                }
            }
        });
        textNeonType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern for the neon style.
                if(textMode != textMode_Neon){
                    textMode = textMode_Neon;
                    textNormalType.setBackgroundResource(R.drawable.view_font_deselected);
                    textShadowType.setBackgroundResource(R.drawable.view_font_deselected);
                    textOutlineType1.setBackgroundResource(R.drawable.view_font_deselected);
                    textOutlineType2.setBackgroundResource(R.drawable.view_font_deselected);
                    textNeonType.setBackgroundResource(R.drawable.view_font_selected);
                }
            }
        });
        //change font type
        btnFontType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps the font index 0→1→…→8 and wraps 8 back to 0. A value outside 0 to 8 would
                // stay unchanged.
                if(currentFont == 0){
                    currentFont = 1;
                }
                else if(currentFont == 1){
                    currentFont = 2;
                }
                else if(currentFont == 2){
                    currentFont = 3;
                }
                else if(currentFont == 3){
                    currentFont = 4;
                }
                else if(currentFont == 4){
                    currentFont = 5;
                }
                else if(currentFont == 5){
                    currentFont = 6;
                }
                else if(currentFont == 6){
                    currentFont = 7;
                }
                else if(currentFont == 7){
                    currentFont = 8;
                }
                else if(currentFont == 8){
                    currentFont = 0;
                }

                // The new font is loaded before the previews are redrawn, because changeTextImage
                // draws with fontType.
                setBaseFont(currentFont);
                changeTextImage();
            }
        });

        //change text alignment
        btnFontSort.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles the alignment left→center→right→left and swaps the button icon to show
                // the new alignment. Only editText's gravity changes; the previews are not
                // affected.
                if(currentSort == 0){
                    currentSort = 1;
                    editText.setGravity(Gravity.CENTER_HORIZONTAL);
                    btnFontSort.setBackgroundResource(R.drawable.write_text_sort_center);
                }
                else if(currentSort == 1){
                    currentSort = 2;
                    editText.setGravity(Gravity.RIGHT);
                    btnFontSort.setBackgroundResource(R.drawable.write_text_sort_right);
                }
                else if(currentSort == 2){
                    currentSort = 0;
                    editText.setGravity(Gravity.LEFT);
                    btnFontSort.setBackgroundResource(R.drawable.write_text_sort_left);
                }
            }
        });
    }

    /**
     * Loads a fresh Typeface from assets on every call and sets the button's label to the font's
     * name. For an index outside 0 to 8, the previous fontType is simply applied again.
     */
    public void setBaseFont(int item){
        if(item == 0){
            fontType = Typeface.createFromAsset(mContext.getAssets(),"fonts/NotoSans-Regular.otf");
            btnFontType.setText(R.string.emoticon_font_noto);
        }
        else if(item == 1){
            fontType = Typeface.createFromAsset(mContext.getAssets(),"fonts/NotoSans-Bold.otf");
            btnFontType.setText(R.string.emoticon_font_noto_bold);
        }
        else if(item == 2){
            fontType = Typeface.createFromAsset(mContext.getAssets(),"fonts/NanumMyeongjo.otf");
            btnFontType.setText(R.string.emoticon_font_gungseo);
        }
        else if(item == 3){
            fontType = Typeface.createFromAsset(mContext.getAssets(),"fonts/NanumMyeongjoBold.otf");
            btnFontType.setText(R.string.emoticon_font_gungseo_bold);
        }
        else if(item == 4){
            fontType = Typeface.createFromAsset(mContext.getAssets(),"fonts/hanna.otf");
            btnFontType.setText(R.string.emoticon_font_hanna);
        }
        else if(item == 5){
            fontType = Typeface.createFromAsset(mContext.getAssets(),"fonts/hanna_bold.otf");
            btnFontType.setText(R.string.emoticon_font_hanna_bold);
        }
        else if(item == 6){
            fontType = Typeface.createFromAsset(mContext.getAssets(),"fonts/yeonsung.otf");
            btnFontType.setText(R.string.emoticon_font_yeonsung);
        }
        else if(item == 7){
            fontType = Typeface.createFromAsset(mContext.getAssets(),"fonts/jua.otf");
            btnFontType.setText(R.string.emoticon_font_jua);
        }
        else if(item == 8){
            fontType = Typeface.createFromAsset(mContext.getAssets(),"fonts/bm_dohyun.otf");
            btnFontType.setText(R.string.emoticon_font_dohyun);
        }
        // The edit field and the font button both render in the chosen font, so the button acts as
        // its own sample.
        editText.setTypeface(fontType);
        btnFontType.setTypeface(fontType);
    }




    public void changeTextImage(){
        // The image views are cleared first because setNewTextImage recycles the bitmaps they
        // currently show. Leaving them attached would mean a view could try to draw a recycled
        // bitmap.
        textNormalTypeImg.setImageDrawable(null);
        textShadowTypeImg.setImageDrawable(null);
        textOutlineType1Img.setImageDrawable(null);
        textOutlineType2Img.setImageDrawable(null);
        textNeonTypeImg.setImageDrawable(null);

        // Previews are two thirds of the edit text size. For example, 48 px text gives 32 px
        // previews.
        int size = (int) (editText.getTextSize()*2f/3f);
        setNewTextImage(mContext.getString(R.string.emoticon_text_normal), mColor, size, textMode_Normal);
        setNewTextImage(mContext.getString(R.string.emoticon_text_shadow), mColor, size, textMode_Shadow);
        setNewTextImage(mContext.getString(R.string.emoticon_text_outlineB), mColor, size, textMode_Outline1);
        setNewTextImage(mContext.getString(R.string.emoticon_text_outlineW), mColor, size, textMode_Outline2);
        setNewTextImage(mContext.getString(R.string.emoticon_text_neon), mColor, size, textMode_Neon);


        // The ImageViews are filled only after all five bitmaps exist. The fields now hold the new
        // bitmaps set by setNewTextImage.
        textNormalTypeImg.setImageBitmap(normal);
        textShadowTypeImg.setImageBitmap(shadow);
        textOutlineType1Img.setImageBitmap(outline1);
        textOutlineType2Img.setImageBitmap(outline2);
        textNeonTypeImg.setImageBitmap(neon);
    }

    /*
    * new text Image
    * */
    public void setNewTextImage(String text, int textColor, int textSize, int currentItem){
        // Builds a bitmap sized to the text, replacing the field for the given style, and draws
        // each "\n"-separated line in that style. textpaint is the fill. textSubpaint is a stroke
        // drawn underneath it, used only by the outline and neon styles.
        Paint textpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint textSubpaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        switch (currentItem){
            case textMode_Normal:
                textpaint.setTypeface(fontType);
                textpaint.setColor(textColor);
                textpaint.setAlpha(255);
                textpaint.setTextSize(textSize);
                break;
            case textMode_Shadow:
                textpaint.setTypeface(fontType);
                textpaint.setColor(textColor);
                textpaint.setAlpha(255);
                textpaint.setTextSize(textSize);
                // The shadow uses the text's own color, offset 1 px right and down with a blur
                // radius of 2.
                textpaint.setShadowLayer(2f,1f,1f,textColor);
                break;
            case textMode_Outline1:
                textpaint.setTypeface(fontType);
                textpaint.setColor(textColor);
                textpaint.setAlpha(235);
                textpaint.setTextSize(textSize);

                textSubpaint.setTypeface(fontType);
                // The outline is black, but gray when the text itself is black, so the outline
                // stays distinct from the fill.
                int mColor1 = Color.BLACK;
                if(textColor == Color.BLACK){
                    mColor1 = Color.GRAY;
                }
                textSubpaint.setColor(mColor1);
                textSubpaint.setTextSize(textSize);
                textSubpaint.setStyle(Paint.Style.STROKE);
                textSubpaint.setStrokeWidth(3.0f);
                break;
            case textMode_Outline2:
                textpaint.setTypeface(fontType);
                textpaint.setColor(textColor);
                textpaint.setAlpha(235);
                textpaint.setTextSize(textSize);

                textSubpaint.setTypeface(fontType);
                // The outline is white, but gray when the text is white, for the same reason.
                int mColor2 = Color.WHITE;
                if(textColor == Color.WHITE){
                    mColor2 = Color.GRAY;
                }
                textSubpaint.setColor(mColor2);
                textSubpaint.setTextSize(textSize);
                textSubpaint.setStyle(Paint.Style.STROKE);
                textSubpaint.setStrokeWidth(3.0f);
                break;
            case textMode_Neon:
                textpaint.setTypeface(fontType);
                // Neon inverts the roles: the fill is white and the chosen color becomes a 5 px
                // stroke blurred by a 5 px mask filter, which gives the glow.
                textpaint.setColor(Color.WHITE);
                textpaint.setAlpha(235);
                textpaint.setTextSize(textSize);

                textSubpaint.setTypeface(fontType);
                textSubpaint.setColor(textColor);
                textSubpaint.setTextSize(textSize);
                textSubpaint.setStyle(Paint.Style.STROKE);
                textSubpaint.setStrokeWidth(5.0f);
                BlurMaskFilter blur = new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL);
                textSubpaint.setMaskFilter(blur);
                break;
        }

        float textWidth = 0;
        float textHeight = 0;
        int margin = 20;

        // split drops trailing empty strings, and empty text gives one empty line. That line
        // measures 0, so the bitmap comes out 20 × 40.
        String[] spliteValues = text.split("\n");
        for (int i = 0; i < spliteValues.length; i++) {
            String tmpText = spliteValues[i];
            float width = textpaint.measureText(tmpText);
            if (width > textWidth) {
                textWidth = width;
            }
            // get height
            Rect rect = new Rect();
            textpaint.getTextBounds(tmpText, 0, tmpText.length(), rect);
            float height = rect.height() + margin;
            textHeight += height;
        }

        // The canvas is created empty and bound in the switch below to whichever bitmap is
        // rebuilt.
        Canvas canvas = new Canvas();

        switch (currentItem){
            case textMode_Normal:
                // The old bitmap is recycled before it is replaced, which is why changeTextImage
                // detaches the bitmaps from the views first.
                if(normal != null){
                    normal.recycle();
                    normal = null;
                }
                // Adding the margin gives 10 px of padding on each side, since lines start at x =
                // 10. It also leaves 20 px below the last baseline.
                normal = Bitmap.createBitmap((int)textWidth + margin, (int)textHeight + margin, Bitmap.Config.ARGB_8888);
                canvas.setBitmap(normal);
                break;
            case textMode_Shadow:
                if(shadow != null){
                    shadow.recycle();
                    shadow = null;
                }
                shadow = Bitmap.createBitmap((int)textWidth + margin, (int)textHeight + margin, Bitmap.Config.ARGB_8888);
                canvas.setBitmap(shadow);
                break;
            case textMode_Outline1:
                if(outline1 != null){
                    outline1.recycle();
                    outline1 = null;
                }
                outline1 = Bitmap.createBitmap((int)textWidth + margin, (int)textHeight + margin, Bitmap.Config.ARGB_8888);
                canvas.setBitmap(outline1);
                break;
            case textMode_Outline2:
                if(outline2 != null){
                    outline2.recycle();
                    outline2 = null;
                }
                outline2 = Bitmap.createBitmap((int)textWidth + margin, (int)textHeight + margin, Bitmap.Config.ARGB_8888);
                canvas.setBitmap(outline2);
                break;
            case textMode_Neon:
                if(neon != null){
                    neon.recycle();
                    neon = null;
                }
                neon = Bitmap.createBitmap((int)textWidth + margin, (int)textHeight + margin, Bitmap.Config.ARGB_8888);
                canvas.setBitmap(neon);
                break;
        }

        // The second pass walks the baselines. Each line's baseline is the running sum of 20 plus
        // that line's bound height, so with two 14 px lines the baselines fall at 34 and 68.
        textHeight = 0;
        for (int i = 0; i < spliteValues.length; i++) {
            String tmpText = spliteValues[i];
            // get height
            Rect rect = new Rect();
            textpaint.getTextBounds(tmpText, 0, tmpText.length(), rect);
            float height = rect.height();
            textHeight += margin + height;

            // For outline and neon, the stroke is drawn first and the fill on top, so only the
            // stroke's outer half shows around the glyphs.
            switch (currentItem){
                case textMode_Outline1:
                case textMode_Outline2:
                case textMode_Neon:
                    canvas.drawText(tmpText, (float)margin/2f, textHeight, textSubpaint);
                    break;
            }

            canvas.drawText(tmpText, (float)margin/2f, textHeight, textpaint);
        }
    }

    //Show keyboard
    public void showKeyboard(){
        // Clears any earlier text every time the keyboard is shown, and takes focus before asking
        // for the soft keyboard, because the input method targets the focused view.
        editText.setText("");
        editText.requestFocus();

        immanager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        immanager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }
    //Hide keyboard
    public void hideKeyboard(){
        // Hiding uses editText's window token, so it only takes effect while the field is attached
        // to a window.
        immanager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        immanager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
