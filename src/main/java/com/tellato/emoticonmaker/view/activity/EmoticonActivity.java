/*
 * Runs the emoticon editor: a board (layoutEmoticon) holds a DecoMainView of layered image
 * objects, and a GestureRecognizer is stacked above it to move and select those objects. Sticker,
 * text, drawing, background and layer panels are created on demand and removed again. Each panel
 * reports back through a static listener field that is set when the panel is built. Every new
 * object is added the same way: initMatrix on the recognizer with the bitmap size, then
 * getDecoMatrix handed to decoView. Photos from the camera, gallery crop or history pass through a
 * temp file and PhotoEraseActivity and return through onActivityResult. Saving captures the board
 * from the window, writes a PNG and a thumbnail, records the emoticon in the database, then tries
 * to show an interstitial ad before finishing with RESULT_OK.
 */
package com.tellato.emoticonmaker.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.tellato.emoticonmaker.MApp;
import com.tellato.emoticonmaker.R;
import com.tellato.emoticonmaker.manager.DataManager;
import com.tellato.emoticonmaker.manager.Definition;
import com.tellato.emoticonmaker.manager.GlideApp;
import com.tellato.emoticonmaker.manager.ImageUtils;
import com.tellato.emoticonmaker.manager.RealPathUtil;
import com.tellato.emoticonmaker.manager.RecycleUtils;
import com.tellato.emoticonmaker.manager.UtilManager;
import com.tellato.emoticonmaker.view.emoticon.DecoMainView;
import com.tellato.emoticonmaker.view.emoticon.DecoObject;
import com.tellato.emoticonmaker.view.emoticon.GestureRecognizer;
import com.tellato.emoticonmaker.view.emoticon.OnGestureRecognizerListener;
import com.tellato.emoticonmaker.view.emoticon.contentsview.EmoticonBackgroundColor;
import com.tellato.emoticonmaker.view.emoticon.contentsview.EmoticonBackgroundView;
import com.tellato.emoticonmaker.view.emoticon.contentsview.EmoticonDrawingView;
import com.tellato.emoticonmaker.view.emoticon.contentsview.EmoticonLayerEditor;
import com.tellato.emoticonmaker.view.emoticon.contentsview.EmoticonLayerButton;
import com.tellato.emoticonmaker.view.emoticon.contentsview.EmoticonStickerView;
import com.tellato.emoticonmaker.view.emoticon.contentsview.EmoticonTextView;
import com.tellato.emoticonmaker.view.emoticon.contentsview.OnEmoticonBackgroundListener;
import com.tellato.emoticonmaker.view.emoticon.contentsview.OnEmoticonDrawingListener;
import com.tellato.emoticonmaker.view.emoticon.contentsview.OnEmoticonLayerEditorListener;
import com.tellato.emoticonmaker.view.emoticon.contentsview.OnEmoticonStickerListener;
import com.tellato.emoticonmaker.view.emoticon.contentsview.OnEmoticonTextListener;
import com.tellato.emoticonmaker.view.emoticon.contentsview.StickerInfo;
import com.tellato.emoticonmaker.view.popup.PopupNotice;
import com.tellato.emoticonmaker.view.popup.PopupPhotoboxHistory;
import com.tellato.emoticonmaker.view.popup.PopupSelection;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EmoticonActivity extends Activity {

    /**
     * Intent extra keys the caller fills in: mode (add or modify), the target category id, and the
     * order stored with the emoticon.
     */
    public static final String EMOTICON_MODE 			    = "EmoticonMode";
    public static final String EMOTICON_CATEGORY_ID 		= "EmoticonCategoryID";
    public static final String EMOTICON_ORDER 			    = "EmoticonOrder";
    /**
     * Compared with the EMOTICON_MODE extra, which defaults to MODE_ADD when the caller sends
     * none. These are plain static ints, not compile-time constants.
     */
    public static int MODE_ADD = 0;
    public static int MODE_MODIFY = 1;

    /* Top Menus */
    Button btnSave;
    Button btnBack;

    /* Sticker Select Menus */
    RelativeLayout layoutStickerFace;
    RelativeLayout layoutStickerMotion;
    RelativeLayout layoutStickerItem;
    RelativeLayout layoutStickerHand;
    RelativeLayout layoutStickerEffect;
    TextView textStickerFace;
    TextView textStickerMotion;
    TextView textStickerItem;
    TextView textStickerHand;
    TextView textStickerEffect;

    /* Editing Modes Menus */
    Button btnEmoText;          // 1
    Button btnEmoDrawing;       // 2
    Button btnEmoPhoto;         // 3
    Button btnEmoBackground;    // 4
    Button btnEmoLayer;	        // 5
    TextView textEmoText;
    TextView textEmoDrawing;
    TextView textEmoPhoto;
    TextView textEmoBackground;
    TextView textEmoLayer;

    /* Photo Editing Popup Menu */
    Button btnPhotoGallery;
    Button btnPhotoHistory;
    Button btnPhotoCamera;
    RelativeLayout emoPhotoPopup;

    /* Views */
    RelativeLayout layoutEmoticon;
    RelativeLayout emoPopupManger;
    ImageView emoPhotoGuide;

    /* View for Images or Texts */
    DecoMainView decoView;
    EmoticonBackgroundView emoBackgroundView;
    EmoticonDrawingView emoDrawingView;
    EmoticonStickerView emoStickerView;
    EmoticonTextView emoTextView;
    EmoticonLayerEditor emoLayerView;

    /* Sticker */
    int selectedSticker;

    /* Photo */
    String mCurrentPhotoPath;

    /* Background */
    Bitmap mBackgroundBitmap;
    /**
     * Image picked from the chooser, held only while READ_EXTERNAL_STORAGE is requested, so that
     * onRequestPermissionsResult can start the crop with it once the permission is granted.
     */
    Uri mCropImageUri;

    /* Emoticon Info */
    GestureRecognizer gestureRecognizer;
    /**
     * Either MODE_ADD or MODE_MODIFY. Add mode takes a new timestamp and creates a database row on
     * save. Modify mode keeps the edited emoticon's create_date, so the same files are overwritten
     * and its row is updated.
     */
    int isEmoticonMode;
    /**
     * Timestamp that names both saved files, "EMOTICON_<date>.png", in the emoticon folder and the
     * thumbnail folder. Modify mode copies it from DataManager.emoticonData. Add mode fills it in
     * calcMemoDate right before the capture.
     */
    String mEmoticonDate;
    /**
     * -1 when the intent carries no category. doInBackground then returns at once and writes no
     * files and no database row.
     */
    int curCategoryID;
    /**
     * Passed unchanged to createEmoticon or updateEmoticon. Defaults to 0 when the intent has no
     * order extra.
     */
    int emoticonOrder;

    /* EtcFollows */
    int editMode;
    /**
     * Becomes true only when onCreate receives a saved bundle, which means the activity was
     * recreated by the system and not started fresh.
     */
    boolean memoryWarning = false;
    int share_flag = 0;
    /**
     * Tells the crop result where the picked image goes. True comes from the background panel's
     * first solid option and makes it the board background. False comes from the photo panel's
     * gallery button and makes it a new photo object.
     */
    boolean fromBackground = false;
    /**
     * Guide step counter. At 0 an object add shows the first hint and moves to 1. At 1 it shows
     * the second hint and moves to 2, after which no more hints appear. Any non-zero value unlocks
     * saving in add mode.
     */
    int firstGuide = 0;
    /**
     * Makes sure the hint about moving effect stickers between layers is shown only once per
     * activity instance.
     */
    boolean firstEffectGuide = false;
    /**
     * Makes sure the edit hint after the first photo result is shown only once per activity
     * instance.
     */
    boolean firstPhotoGuide = false;
    /**
     * Set by the layer panel's Edit action. The next drawing save or photo result then replaces
     * the selected object through setModifyImageObject instead of adding a new one. It is cleared
     * after use, on drawing cancel and on the back key.
     */
    boolean objectEditMode = false;

    /**
     * Facebook interstitial, created once by facebookLoad and reused. Its error callback falls
     * back to the AdMob interstitial below, which admobLoad creates anew on each call.
     */
    private InterstitialAd fbInterstitialAd;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Set only by the AdMob load-failure callback. adShow treats it as "no ad will come" and exits
     * at once.
     */
    boolean load_failed = false;
    /**
     * True once adShow has found no ad ready. The next onAdLoaded from either network then
     * dismisses the dialog and shows that ad. An AdMob failure exits instead.
     */
    boolean wait_loading = false;
    /**
     * Spinner shown during save. It is created on the first save and reused after that, and each
     * ad path dismisses it before showing an ad.
     */
    private ProgressDialog mDialog;

    /**
     * Sets up views and listeners, reads the launch mode, and may open the one-time mission
     * notice.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoticon);
        // Nothing selected at start, so the deselect calls made by the first selection find
        // nothing to undo.
        selectedSticker = Definition.EMOTICON_NO_STICKER;
        editMode = Definition.EMOTICON_NORMAL_MODE;

        // A non-null bundle means the activity is being recreated, so the temp drawing and temp
        // photo are kept, and so is the path of a camera shot under way. A fresh start deletes
        // any left from earlier sessions.
        if (savedInstanceState != null) {
            // Keeps the camera file path across recreation, so a camera result that arrives after
            // the activity was destroyed can still find the captured file.
            memoryWarning = true;
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        } else {
            // Temp drawing and temp photo live at fixed paths under the app's photo folder. Both
            // are shared by every session, which is why only a fresh start clears them.
            File tmpFile = new File(UtilManager.getInstance().getPhotoDir() + Definition.FOLDER_EMOTICON + Definition.SAVE_TMP_DRAWING);
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
            File tmpPhotoFile = new File(UtilManager.getInstance().getPhotoDir() + Definition.FOLDER_PHOTOBOX + Definition.SAVE_TMP_PHOTO);
            if (tmpPhotoFile.exists()) {
                tmpPhotoFile.delete();
            }
        }

        // initView must come first, because setBtnClickListener attaches listeners to the views
        // that initView looks up.
        initView();
        setBtnClickListener();

        Intent intent = getIntent();

        //저장 Memo Info
        isEmoticonMode = intent.getIntExtra(EMOTICON_MODE, MODE_ADD);
        // Modify mode hides the photo guide and loads the saved image as the board background. The
        // old emoticon is not rebuilt as separate layers.
        if (isEmoticonMode == MODE_MODIFY) {
            emoPhotoGuide.setVisibility(View.GONE);
            setEmoticonInfo(intent);

        } else {
            // The photo guide is shown on the first ten add sessions. The stored counter goes 0 to
            // 9 and is raised each time. Once it holds 10, "> 9" hides the guide. For example, a
            // stored 9 still shows the guide and saves 10, and the next session hides it.
            int guideNum = MApp.getMAppContext().getDataManager().getPrefInteger("photo_guide", 0);
            if (guideNum > 9) {
                emoPhotoGuide.setVisibility(View.GONE);
            } else {
                guideNum++;
                MApp.getMAppContext().getDataManager().setPrefInteger("photo_guide", guideNum);
            }
        }
        // Read after the mode branch, but only doInBackground uses it, so the order does not
        // matter here.
        curCategoryID = intent.getIntExtra(EMOTICON_CATEGORY_ID, -1);
        emoticonOrder = intent.getIntExtra(EMOTICON_ORDER, 0);

        // Mission notice for the first two openings: a stored 0 or 1 is raised and the notice
        // shown, while 2 and above skip it. Request code 0 matches no case in onActivityResult's
        // switch.
        int guide_num = MApp.getMAppContext().getDataManager().getPrefInteger("mission_guide", 0);
        if (guide_num < 2) {
            guide_num = guide_num + 1;
            MApp.getMAppContext().getDataManager().setPrefInteger("mission_guide", guide_num);
            String title = getString(R.string.emoticon_mission_title);
            String message = getString(R.string.emoticon_mission_guide);
            moveToNoticeActivity(title, message, getString(R.string.ok), true, 0);
        }

    }

    /**
     * The camera path is the only editor state saved. Panels, objects and the background are not
     * written to the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    /**
     * Static listener fields would otherwise keep the anonymous listeners alive, and with them
     * this activity, since each anonymous class holds its outer instance.
     */
    public void onDestroy() {
        super.onDestroy();
        GestureRecognizer.listener = null;
        EmoticonStickerView.listener = null;
        EmoticonTextView.listener = null;
        EmoticonDrawingView.listener = null;
        EmoticonBackgroundView.listener = null;
        EmoticonLayerEditor.listener = null;
        EmoticonLayerButton.listener = null;

        // The background drawable is detached before recycling, so the board no longer draws from
        // a recycled bitmap.
        if (mBackgroundBitmap != null) {
            layoutEmoticon.setBackground(null);
            mBackgroundBitmap.recycle();
            mBackgroundBitmap = null;
        }
        // Hands the whole view tree to RecycleUtils after the board's own bitmap has been
        // released.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including postExit and the exit confirmation, leaves with a fade-out and
        // no enter animation.
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs on every focus change. setImageForMemoryWarning returns at once unless the activity
        // was recreated.
        setImageForMemoryWarning();
    }

    public void setImageForMemoryWarning() {
        if (!memoryWarning) return;
    }

    /**
     * initView
     *
     */
    private void initView() {
        /* 상단 메뉴 영역 */
        btnSave = findViewById(R.id.btnSave);
        // Looks up every control from activity_emoticon. Each reference must exist before
        // setBtnClickListener runs.
        btnBack = findViewById(R.id.btnBack);

        /* Sticker Layer Select 영역 */
        layoutStickerFace = findViewById(R.id.layoutStickerFace);
        layoutStickerMotion = findViewById(R.id.layoutStickerMotion);
        layoutStickerItem = findViewById(R.id.layoutStickerItem);
        layoutStickerHand = findViewById(R.id.layoutStickerHand);
        layoutStickerEffect = findViewById(R.id.layoutStickerEffect);
        textStickerFace = findViewById(R.id.textStickerFace);
        textStickerMotion = findViewById(R.id.textStickerMotion);
        textStickerItem = findViewById(R.id.textStickerItem);
        textStickerHand = findViewById(R.id.textStickerHand);
        textStickerEffect = findViewById(R.id.textStickerEffect);

        /* Emoticon Menu 영역 */
        btnEmoText = findViewById(R.id.btnEmoText);
        btnEmoDrawing= findViewById(R.id.btnEmoDrawing);
        btnEmoPhoto= findViewById(R.id.btnEmoPhoto);
        btnEmoBackground= findViewById(R.id.btnEmoBackground);
        btnEmoLayer	= findViewById(R.id.btnEmoLayer);
        textEmoText= findViewById(R.id.textEmoText);
        textEmoDrawing= findViewById(R.id.textEmoDrawing);
        textEmoPhoto= findViewById(R.id.textEmoPhoto);
        textEmoBackground= findViewById(R.id.textEmoBackground);
        textEmoLayer	= findViewById(R.id.textEmoLayer);

        /* Photo Edit Menu 영역 */
        btnPhotoGallery = findViewById(R.id.btnPhotoGallery);
        btnPhotoHistory = findViewById(R.id.btnPhotoHistory);
        btnPhotoCamera = findViewById(R.id.btnPhotoCamera);
        emoPhotoGuide = findViewById(R.id.emoPhotoGuide);

        /* Emoticon Contents 영역 */
        layoutEmoticon = findViewById(R.id.layoutEmoticon);
        emoPhotoPopup = findViewById(R.id.emoPhotoPopup);
        emoPopupManger = findViewById(R.id.emoPopupManger);

        /* FONT 설정 */
        MApp.getMAppContext().setNormalFontToView(textEmoText, textEmoDrawing, textEmoPhoto, textEmoBackground, textEmoLayer, textStickerFace, textStickerMotion, textStickerItem, textStickerHand, textStickerEffect);

        /* 이모티콘 Edit View 세팅 */
        decoView = new DecoMainView(this);
        layoutEmoticon.addView(decoView);

        /* 이모티콘 Gesture View 세팅 */
        gestureRecognizer = new GestureRecognizer(this);
        // One listener shared through a static field. onDestroy clears it.
        GestureRecognizer.listener = new OnGestureRecognizerListener() {
            @Override
            public void onChangeMatrix(Matrix mtx) {
                // Each drag, pinch or rotate produces a full matrix that replaces the selected
                // object's transform.
                decoView.applyMatrixToSelectedImage(mtx);
            }
            @Override
            public void onClickPoint(PointF point) {
                // A tap asks decoView for the object under the point. A non-null matrix means the
                // selection moved. The recognizer then takes that object's matrix, so the next
                // gesture continues from it, and the layer panel, if open, refreshes its list and
                // edit button.
                Matrix rtnMtx = decoView.checkSelectItem(point);
                if (rtnMtx != null) {
                    gestureRecognizer.setDecoMatrix(rtnMtx);
                    if (emoLayerView != null) {
                        emoLayerView.setLayerScroll(decoView.mImageArray, decoView.selectedObj);
                        emoLayerView.enableEditMode(decoView.tagOfSelectedObj());
                    }
                }
            }

        };
        layoutEmoticon.addView(gestureRecognizer);
    }

    /**
     * setBtnClickListener
     *
     */
    private void setBtnClickListener() {
        // Back button and hardware back both ask for confirmation through PopupSelection. The
        // answer returns under REQ_POPUP_HOME.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getString(R.string.emoticon_exit);
                String message = getString(R.string.emoticon_exit_warn);
                moveToPopupActivity(title, message, getString(R.string.yes),getString(R.string.no), Definition.REQ_POPUP_HOME);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In add mode, saving stays blocked until firstGuide is non-zero. Only a
                // non-effect sticker, a text added in the text panel or a saved drawing raises it.
                // Photos and effect stickers alone do not.
                if (firstGuide == 0 && isEmoticonMode == MODE_ADD) {
                    // A toast only; nothing is saved until a guide step has been reached.
                    String message = getResources().getString(R.string.emoticon_save_first);
                    Toast.makeText(EmoticonActivity.this, message, Toast.LENGTH_SHORT).show();
                } else {
                    // The guide overlay is hidden so the window capture does not include it.
                    if (emoPhotoGuide.getVisibility() == View.VISIBLE) emoPhotoGuide.setVisibility(View.INVISIBLE);
                    // Puts decoView into its save drawing and closes any open panel and sticker
                    // list. execute runs onPreExecute synchronously, so the capture taken there
                    // sees the board without those panels.
                    decoView.invalidateToSave(true);
                    deselectedEditModeBtn();
                    deselectedStickerBtn();

                    // Each press starts a new task. The button is not disabled while a save is
                    // running.
                    new SaveMemoData().execute();
                }
            }
        });
        layoutStickerFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedStickerBtn(Definition.EMOTICON_FACE_STICKER);
            }
        });
        layoutStickerMotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedStickerBtn(Definition.EMOTICON_MOTION_STICKER);
            }
        });
        layoutStickerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedStickerBtn(Definition.EMOTICON_ITEM_STICKER);
            }
        });
        layoutStickerHand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedStickerBtn(Definition.EMOTICON_HANDWRITING_STICKER);
            }
        });
        layoutStickerEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedStickerBtn(Definition.EMOTICON_EFFECT_STICKER);
            }
        });

        btnEmoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedEditModeBtn(Definition.EMOTICON_TEXT_MODE);
            }
        });
        btnEmoDrawing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedEditModeBtn(Definition.EMOTICON_DRAWING_MODE);
            }
        });
        btnEmoPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedEditModeBtn(Definition.EMOTICON_PHOTO_MODE);
            }
        });
        btnEmoBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedEditModeBtn(Definition.EMOTICON_BACKGROUND_MODE);
            }
        });
        btnEmoLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedEditModeBtn(Definition.EMOTICON_LAYER_MODE);
            }
        });
        btnPhotoCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Board size is stored in the shared DataManager before leaving for the camera.
                // The gallery button does the same; the history button does not.
                MApp.getMAppContext().getDataManager().boardWidth = layoutEmoticon.getWidth();
                MApp.getMAppContext().getDataManager().boardHeight = layoutEmoticon.getHeight();

                deselectedEditModeBtn();
                selectedCameraMenu();
            }
        });
        btnPhotoGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MApp.getMAppContext().getDataManager().boardWidth = layoutEmoticon.getWidth();
                MApp.getMAppContext().getDataManager().boardHeight = layoutEmoticon.getHeight();

                // A gallery pick from the photo panel must become a photo object, so any
                // background flag left from an earlier background pick is cleared.
                fromBackground = false;
                deselectedEditModeBtn();
                // The library's chooser returns under PICK_IMAGE_CHOOSER_REQUEST_CODE, which
                // onActivityResult sends on to the cropper.
                CropImage.startPickImageActivity(EmoticonActivity.this);
            }
        });
        btnPhotoHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deselectedEditModeBtn();
                // The history popup returns the chosen file under PHOTOBOX_IMAGE_PATH, which is
                // handled together with the erase result.
                moveToActivityForResult(PopupPhotoboxHistory.class, Definition.REQ_POPUP_PHOTO_HISTORY);
            }
        });
    }

    /**
     * 저장된 이모티콘 이미지를 배경으로 불러옴.
     *
     */
    public void setEmoticonInfo(Intent intent) {
        // Same name pattern that doInBackground writes, built from the static
        // DataManager.emoticonData. A modify save therefore deletes and rewrites exactly this
        // file.
        String emoPath = UtilManager.getInstance().getPhotoDir() + Definition.FOLDER_EMOTICON + "EMOTICON_" + DataManager.emoticonData.create_date + ".png";
        File emoFile = new File(emoPath);
        if (emoFile.exists()) {
            // The whole saved image is decoded at full size as the board background. If the file
            // is missing the board starts empty, but mEmoticonDate is still taken from the record.
            mBackgroundBitmap = BitmapFactory.decodeFile(emoPath);
            Drawable dr = new BitmapDrawable(getApplicationContext().getResources(), mBackgroundBitmap);
            layoutEmoticon.setBackground(dr);
        }
        mEmoticonDate = DataManager.emoticonData.create_date;
    }

    //이모티콘 편집 모드 설정 및 선택
    public void selectedEditModeBtn(int mode) {
        // Any menu press hides the photo guide but leaves its space in the layout.
        if (emoPhotoGuide.getVisibility() == View.VISIBLE) {
            emoPhotoGuide.setVisibility(View.INVISIBLE);
        }

        // Toggle: pressing the mode already open only closes it.
        if (editMode ==	mode)	{
            deselectedEditModeBtn();
        }
        else	{
            // The sticker list and the current panel are closed before the new one opens, so after
            // this call only the chosen mode's panel is showing.
            deselectedStickerBtn();
            deselectedEditModeBtn();

            switch (mode)	{
                case Definition.EMOTICON_TEXT_MODE:
                    btnEmoText.setBackgroundResource(R.drawable.emoticon_menu_text_p);
                    performTextMode(true);
                    break;
                case Definition.EMOTICON_DRAWING_MODE:
                    btnEmoDrawing.setBackgroundResource(R.drawable.emoticon_menu_drawing_p);
                    performDrawingMode(true);
                    break;
                case Definition.EMOTICON_PHOTO_MODE:
                    btnEmoPhoto.setBackgroundResource(R.drawable.emoticon_menu_photo_p);
                    performPhotoMode(true);
                    break;
                case Definition.EMOTICON_BACKGROUND_MODE:
                    btnEmoBackground.setBackgroundResource(R.drawable.emoticon_menu_bg_p);
                    performBackgroundMode(true);
                    break;
                case Definition.EMOTICON_LAYER_MODE:
                    btnEmoLayer.setBackgroundResource(R.drawable.emoticon_menu_layer_p);
                    performLayerMode(true);
                    break;
                default:
                    break;
            }
            // editMode is recorded after the panel opens. deselectedEditModeBtn reads it to know
            // which panel to close.
            editMode = mode;
        }
    }

    //이모티콘 편집 모드 선택 해제
    public void deselectedEditModeBtn()	{
        // Restores the idle icon and closes the panel of the current mode. In normal mode no case
        // matches and only editMode is reset.
        switch(editMode)	{
            case Definition.EMOTICON_TEXT_MODE:
                btnEmoText.setBackgroundResource(R.drawable.emoticon_menu_text_d);
                performTextMode(false);
                break;
            case Definition.EMOTICON_DRAWING_MODE:
                btnEmoDrawing.setBackgroundResource(R.drawable.emoticon_menu_drawing_d);
                performDrawingMode(false);
                break;
            case Definition.EMOTICON_PHOTO_MODE:
                btnEmoPhoto.setBackgroundResource(R.drawable.emoticon_menu_photo_d);
                performPhotoMode(false);
                break;
            case Definition.EMOTICON_BACKGROUND_MODE:
                btnEmoBackground.setBackgroundResource(R.drawable.emoticon_menu_bg_d);
                performBackgroundMode(false);
                break;
            case Definition.EMOTICON_LAYER_MODE:
                btnEmoLayer.setBackgroundResource(R.drawable.emoticon_menu_layer_d);
                performLayerMode(false);
                break;
            default:
                break;

        }
        // Always reset, so a later selectedEditModeBtn call with the same mode opens it again
        // instead of toggling it off.
        editMode = Definition.EMOTICON_NORMAL_MODE;
    }

    //스티커 종류 설정 및 선택
    public void selectedStickerBtn(int mode) {
        // Unlike the edit menu, a sticker press removes the guide from the layout entirely.
        if (emoPhotoGuide.getVisibility() == View.VISIBLE) {
            emoPhotoGuide.setVisibility(View.GONE);
        }

        // Toggle: pressing the open category closes its list.
        if (selectedSticker == mode)	{
            deselectedStickerBtn();
        }
        else	{
            deselectedStickerBtn();
            // The layer panel stays open while a sticker is picked, so the new sticker shows up in
            // its list right away. Any other open mode is closed.
            if (editMode != Definition.EMOTICON_LAYER_MODE) deselectedEditModeBtn();

            switch (mode)	{
                case Definition.EMOTICON_FACE_STICKER:
                    layoutStickerFace.setBackgroundResource(R.drawable.view_sticker_selected);
                    textStickerFace.setTextColor(UtilManager.getColor(this, R.color.color_black_text));
                    break;
                case Definition.EMOTICON_MOTION_STICKER:
                    layoutStickerMotion.setBackgroundResource(R.drawable.view_sticker_selected);
                    textStickerMotion.setTextColor(UtilManager.getColor(this, R.color.color_black_text));
                    break;
                case Definition.EMOTICON_ITEM_STICKER:
                    layoutStickerItem.setBackgroundResource(R.drawable.view_sticker_selected);
                    textStickerItem.setTextColor(UtilManager.getColor(this, R.color.color_black_text));
                    break;
                case Definition.EMOTICON_HANDWRITING_STICKER:
                    layoutStickerHand.setBackgroundResource(R.drawable.view_sticker_selected);
                    textStickerHand.setTextColor(UtilManager.getColor(this, R.color.color_black_text));
                    break;
                case Definition.EMOTICON_EFFECT_STICKER:
                    layoutStickerEffect.setBackgroundResource(R.drawable.view_sticker_selected);
                    textStickerEffect.setTextColor(UtilManager.getColor(this, R.color.color_black_text));
                    break;
                default:
                    break;
            }
            // selectedSticker must be set before performStickerMode, which passes it to the new
            // EmoticonStickerView as the category to list.
            selectedSticker = mode;

            performStickerMode(true);
        }
    }

    //스티커 해제
    public void deselectedStickerBtn()	{
        switch(selectedSticker)	{
            case Definition.EMOTICON_FACE_STICKER:
                layoutStickerFace.setBackgroundResource(R.drawable.view_sticker_deselected);
                textStickerFace.setTextColor(UtilManager.getColor(this, R.color.color_white));
                break;
            case Definition.EMOTICON_MOTION_STICKER:
                layoutStickerMotion.setBackgroundResource(R.drawable.view_sticker_deselected);
                textStickerMotion.setTextColor(UtilManager.getColor(this, R.color.color_white));
                break;
            case Definition.EMOTICON_ITEM_STICKER:
                layoutStickerItem.setBackgroundResource(R.drawable.view_sticker_deselected);
                textStickerItem.setTextColor(UtilManager.getColor(this, R.color.color_white));
                break;
            case Definition.EMOTICON_HANDWRITING_STICKER:
                layoutStickerHand.setBackgroundResource(R.drawable.view_sticker_deselected);
                textStickerHand.setTextColor(UtilManager.getColor(this, R.color.color_white));
                break;
            case Definition.EMOTICON_EFFECT_STICKER:
                layoutStickerEffect.setBackgroundResource(R.drawable.view_sticker_deselected);
                textStickerEffect.setTextColor(UtilManager.getColor(this, R.color.color_white));
                break;
            default:
                break;
        }
        // The list view is removed before the category is reset. Calling this with no sticker
        // selected only resets the field.
        performStickerMode(false);
        selectedSticker = Definition.EMOTICON_NO_STICKER;
    }

    /**
     * 스티커 선택
     *
     */
    public void performStickerMode(boolean pflag) {
        // Shows or removes the sticker list for selectedSticker and wires up its pick callback.
        if (pflag) {
            // Only built when none is open. selectedStickerBtn always deselects first, so each
            // category press builds a fresh list.
            if (emoStickerView == null) {
                emoStickerView = new EmoticonStickerView(getApplicationContext(), selectedSticker);
                EmoticonStickerView.listener = new OnEmoticonStickerListener() {
                    @Override
                    public void onSelectedImage(String stkName, int stkTag) {
                        // The picked name is turned into a drawable id by name. If decoding yields
                        // null, nothing is added and the list stays open.
                        int rId = getApplicationContext().getResources().getIdentifier(stkName, "drawable", getApplicationContext().getPackageName());

                        Bitmap stickerBitmap = BitmapFactory.decodeResource(getResources(), rId);
                        if (stickerBitmap != null) {
                            // effect stickers are stretched to the board width
                            if (stkTag == Definition.EMOTICON_EFFECT_STICKER) {
                                // Effect stickers narrower than twice their height are stretched
                                // to fill the whole board. For example, 300x200 is stretched
                                // because 300 < 400. Wider strips such as 500x200 take the board
                                // width but keep their height.
                                if (stickerBitmap.getWidth() < stickerBitmap.getHeight() * 2) {
                                    stickerBitmap = Bitmap.createScaledBitmap(stickerBitmap, layoutEmoticon.getWidth(), layoutEmoticon.getHeight(), true);

                                } else {
                                    stickerBitmap = Bitmap.createScaledBitmap(stickerBitmap, layoutEmoticon.getWidth(), stickerBitmap.getHeight(), true);
                                }
                                // initMatrix must run with the final bitmap size before
                                // getDecoMatrix, or the new object would get the previous object's
                                // transform.
                                gestureRecognizer.initMatrix(stickerBitmap.getWidth(), stickerBitmap.getHeight());
                                decoView.setNewImageObject(stickerBitmap, gestureRecognizer.getDecoMatrix(), Definition.EMOTICON_STICKER_MODE);
                            } else {
                                gestureRecognizer.initMatrix(stickerBitmap.getWidth(), stickerBitmap.getHeight());
                                decoView.setNewImageObject(stickerBitmap, gestureRecognizer.getDecoMatrix(), Definition.EMOTICON_STICKER_MODE);
                            }
                            if (emoLayerView != null) {
                                emoLayerView.setLayerScroll(decoView.mImageArray, decoView.selectedObj);
                                emoLayerView.enableEditMode(decoView.tagOfSelectedObj());
                            }

                            // The list closes after a single pick. Picking again means pressing a
                            // category again.
                            deselectedStickerBtn();

                            // Effect stickers show their own one-time hint and do not raise
                            // firstGuide, so they alone never unlock saving.
                            if (stkTag == Definition.EMOTICON_EFFECT_STICKER) {
                                if (!firstEffectGuide) {
                                    String message = getResources().getString(R.string.canEditToMoveLayer);
                                    Toast.makeText(EmoticonActivity.this, message , Toast.LENGTH_LONG).show();
                                    firstEffectGuide = true;
                                }
                            } else {
                                if (firstGuide == 0) {
                                    String message = getResources().getString(R.string.multiTouchGuideForSticker);
                                    Toast.makeText(EmoticonActivity.this, message, Toast.LENGTH_LONG).show();
                                    firstGuide++;
                                }else if (firstGuide == 1) {
                                    String message = getResources().getString(R.string.canEditToDeleteForSticker);
                                    Toast.makeText(EmoticonActivity.this, message , Toast.LENGTH_LONG).show();
                                    firstGuide++;
                                }
                            }
                        }
                    } };
                // The list is laid over the board itself, not inside emoPopupManger like the text,
                // drawing and background panels.
                layoutEmoticon.addView(emoStickerView);
            }
        }	else	{
            // The view is detached before closeSTKView and the reference cleared, so the next open
            // builds a new one.
            if (emoStickerView != null)	{
                layoutEmoticon.removeView(emoStickerView);
                emoStickerView.closeSTKView();
                emoStickerView = null;
            }
        }
    }

    // 텍스트 입력
    public void performTextMode(boolean pflag) {
        // Opens the text input panel with the keyboard up, or closes it. Done turns the text into
        // a bitmap object.
        if (pflag) {
            if (emoTextView == null)	{
                emoTextView = new EmoticonTextView(getApplicationContext());
                EmoticonTextView.listener = new OnEmoticonTextListener() {
                    @Override
                    public void onClickCanceled() {
                        // Cancel closes the panel through the normal path, which also hides the
                        // keyboard.
                        deselectedEditModeBtn();
                    }
                    @Override
                    public void onClickDone(String strings, int color, int size, int fontIdx, int sort, int mode) {
                        // Empty text only shows a warning and leaves the text panel open;
                        // firstGuide advances only for a text that was added.
                        if (strings.length() > 0)	{
                            // decoView renders the text to a bitmap. Its size seeds the recognizer
                            // matrix, which is then applied to decoView's selected object.
                            Bitmap textBitmap = decoView.setNewTextImage(strings, color, size, fontIdx, sort, mode);
                            gestureRecognizer.initMatrix(textBitmap.getWidth(), textBitmap.getHeight());
                            decoView.applyMatrixToSelectedImage(gestureRecognizer.getDecoMatrix());
                            // The panel closes only after a text has been added. Empty input
                            // returns earlier with the panel still open.
                            deselectedEditModeBtn();

                            if (emoLayerView != null) {
                                emoLayerView.setLayerScroll(decoView.mImageArray, decoView.selectedObj);
                                emoLayerView.enableEditMode(decoView.tagOfSelectedObj());
                            }
                        }
                        else {
                            // Shown in place of adding. The return keeps the guide counter
                            // unchanged.
                            AlertDialog.Builder agreePopup = new AlertDialog.Builder(EmoticonActivity.this);
                            agreePopup.setMessage(getString(R.string.emoticon_text_warning));
                            agreePopup.setIcon(R.mipmap.ic_launcher);
                            agreePopup.setNegativeButton(getString(R.string.close), null);
                            agreePopup.show();
                            return;
                        }

                        if (firstGuide == 0) {
                            String message = getResources().getString(R.string.multiTouchGuideForText);
                            Toast.makeText(EmoticonActivity.this, message, Toast.LENGTH_LONG).show();
                            firstGuide++;
                        }else if (firstGuide == 1) {
                            String message = getResources().getString(R.string.canEditToDeleteForText);
                            Toast.makeText(EmoticonActivity.this, message , Toast.LENGTH_LONG).show();
                            firstGuide++;
                        }
                    } };
                // The shared popup container is shown before the panel is added, and the keyboard
                // is raised last.
                emoPopupManger.setVisibility(View.VISIBLE);
                emoPopupManger.addView(emoTextView);
                emoTextView.showKeyboard();
            }
        }	else if (emoTextView != null) {
            // Hides the keyboard before the view leaves the container, then hides and empties the
            // container.
            emoTextView.hideKeyboard();
            emoPopupManger.setVisibility(View.GONE);
            emoPopupManger.removeView(emoTextView);
            emoTextView = null;
        }

    }

    //Drawing
    public void performDrawingMode(boolean pflag) {
        // Opens or closes the drawing panel. A saved drawing becomes a new object, or it replaces
        // the selected one when the layer panel started an edit.
        if (pflag) {
            if (emoDrawingView == null)	{
                emoDrawingView = new EmoticonDrawingView(getApplicationContext());
                EmoticonDrawingView.listener = new OnEmoticonDrawingListener() {
                    @Override
                    public void onSavedImage(Bitmap bitmap) {
                        // In edit mode the selected drawing's bitmap is swapped. No new matrix is
                        // passed, so this path does not call initMatrix.
                        if (objectEditMode) {
                            objectEditMode = false;
                            decoView.setModifyImageObject(bitmap, Definition.EMOTICON_DRAWING_MODE);
                        } else {
                            gestureRecognizer.initMatrix(bitmap.getWidth(), bitmap.getHeight());
                            decoView.setNewImageObject(bitmap, gestureRecognizer.getDecoMatrix(), Definition.EMOTICON_DRAWING_MODE);
                        }

                        if (emoLayerView != null) {
                            emoLayerView.setLayerScroll(decoView.mImageArray, decoView.selectedObj);
                            emoLayerView.enableEditMode(decoView.tagOfSelectedObj());
                        }

                        // Closing happens after the layer list refresh, so the list already holds
                        // the new drawing when the panel goes away.
                        deselectedEditModeBtn();

                        if (firstGuide == 0) {
                            String message = getResources().getString(R.string.multiTouchGuideForDrawing);
                            Toast.makeText(EmoticonActivity.this, message, Toast.LENGTH_LONG).show();
                            firstGuide++;
                        }else if (firstGuide == 1) {
                            String message = getResources().getString(R.string.canEditToDeleteForDrawing);
                            Toast.makeText(EmoticonActivity.this, message , Toast.LENGTH_LONG).show();
                            firstGuide++;
                        }

                    }
                    @Override
                    public void onClickCanceled() {
                        // Cancel also drops a pending layer edit, so the next save adds a new
                        // drawing instead of replacing one.
                        objectEditMode =false;
                        emoDrawingView.closeDrawingView(true);
                        deselectedEditModeBtn();
                    }
                    @Override
                    public void onClickDeleteAll() {
                        AlertDialog.Builder agreePopup = new AlertDialog.Builder(EmoticonActivity.this);
                        agreePopup.setMessage(getString(R.string.emoticon_drawing_Delete_warn));
                        agreePopup.setIcon(R.mipmap.ic_launcher);
                        agreePopup.setPositiveButton(getString(R.string.yes),new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,	int which) {
                                // The canvas is cleared only after the user confirms; "no" leaves
                                // the drawing alone.
                                emoDrawingView.deleteAll();
                            }
                        });
                        agreePopup.setNegativeButton(getString(R.string.no),null);
                        agreePopup.show();
                    }

                    @Override
                    public void onNotDrawing() {
                        // Save with nothing drawn only shows this notice. The panel stays open and
                        // no object is added.
                        AlertDialog.Builder agreePopup = new AlertDialog.Builder(EmoticonActivity.this);
                        agreePopup.setMessage(getString(R.string.emoticon_drawing_no_drawing));
                        agreePopup.setIcon(R.mipmap.ic_launcher);
                        agreePopup.setNegativeButton(getString(R.string.close), null);
                        agreePopup.show();
                    }
                };
                // Drawing panel goes into the shared popup container, like text and background.
                emoPopupManger.setVisibility(View.VISIBLE);
                emoPopupManger.addView(emoDrawingView);
            }
        }	else if (emoDrawingView != null) {
            emoPopupManger.setVisibility(View.GONE);
            emoPopupManger.removeView(emoDrawingView);
            // Closed with false here. The cancel callback passes true before it reaches this
            // teardown.
            emoDrawingView.closeDrawingView(false);
            emoDrawingView = null;
        }
    }

    // 배경설정
    public void performBackgroundMode(boolean pflag) {
        // Opens the background chooser. Each pick builds a new board background bitmap and closes
        // the chooser.
        if (pflag) {
            if (emoBackgroundView == null)	{

                emoBackgroundView = new EmoticonBackgroundView(getApplicationContext());
                EmoticonBackgroundView.listener = new OnEmoticonBackgroundListener() {
                    @Override
                    public void onSelectedImage(int tag, int imgNum) {
                        // The current background is recycled and detached only when the pick is
                        // outside the solid group and not number 1. For example, solid colour 1
                        // (the photo picker) keeps it until the crop result replaces it.
                        if (mBackgroundBitmap != null) {
                            if (tag == StickerInfo.PRODUCT_BACKGROUND_SOLID_TAG || imgNum == 1) {
                            } else {
                                layoutEmoticon.setBackground(null);
                                mBackgroundBitmap.recycle();
                                mBackgroundBitmap = null;
                            }
                        }

                        switch (tag) {
                            case StickerInfo.PRODUCT_BACKGROUND_SOLID_TAG:
                                // Solid number 1 opens the image picker with fromBackground set.
                                // The board keeps its current background until the crop result
                                // arrives.
                                if (imgNum == 1)	{
                                    deselectedEditModeBtn();
                                    fromBackground = true;
                                    CropImage.startPickImageActivity(EmoticonActivity.this);

                                } else {
                                    // Board-sized bitmap filled with the palette colour. The board
                                    // must be laid out, because createBitmap rejects a zero width
                                    // or height.
                                    mBackgroundBitmap = Bitmap.createBitmap(layoutEmoticon.getWidth(), layoutEmoticon.getHeight(), Bitmap.Config.ARGB_8888);
                                    int solidColor = EmoticonBackgroundColor.getSolidColor(imgNum);
                                    Canvas canvas = new Canvas(mBackgroundBitmap);
                                    canvas.drawColor(solidColor);
                                }
                                break;
                            case StickerInfo.PRODUCT_BACKGROUND_SPOTLIGHT_TAG:
                                // Drawable name is the group prefix plus the number, e.g. 3 gives
                                // "product_mycon_bg_spotlight3".
                                String imgName1 = "product_mycon_bg_spotlight" + imgNum;
                                int rId1 = getApplicationContext().getResources().getIdentifier(imgName1, "drawable", getApplicationContext().getPackageName());
                                mBackgroundBitmap = BitmapFactory.decodeResource(getResources(), rId1);
                                break;
                            case StickerInfo.PRODUCT_BACKGROUND_LOVE_TAG:
                                String imgName2 = "product_mycon_bg_love" + imgNum;
                                int rId2 = getApplicationContext().getResources().getIdentifier(imgName2, "drawable", getApplicationContext().getPackageName());
                                mBackgroundBitmap = BitmapFactory.decodeResource(getResources(), rId2);
                                break;
                            case StickerInfo.PRODUCT_BACKGROUND_DOT_TAG:
                                // Dots 3 and 4 are ready-made drawables. Every other number tints
                                // one shared mask: numbers up to 11 use the "0to11" mask and
                                // numbers above 11 use the "12to23" mask.
                                if (imgNum != 3 && imgNum != 4) {
                                    int subColor = EmoticonBackgroundColor.getDotSubColor(imgNum);
                                    String subName = "product_mycon_bg_dot_0to11";
                                    if (imgNum > 11) {
                                        subName = "product_mycon_bg_dot_12to23";
                                    }
                                    int rId30 = getApplicationContext().getResources().getIdentifier(subName, "drawable", getApplicationContext().getPackageName());
                                    mBackgroundBitmap = BitmapFactory.decodeResource(getResources(), rId30);
                                    // The mask's own size sets the result's size, not the board's.
                                    int width = mBackgroundBitmap.getWidth();
                                    int hegith = mBackgroundBitmap.getHeight();
                                    Bitmap subMaskingBitmap = Bitmap.createBitmap(width, hegith, Bitmap.Config.ARGB_8888);

                                    // colour the pattern mask with the sub colour, then draw it over the main colour
                                    Paint titPaint = new Paint();
                                    titPaint.setAntiAlias(true);
                                    titPaint.setDither(true);
                                    titPaint.setFilterBitmap(true);
                                    // DST_IN keeps the sub-colour fill only where the mask is
                                    // opaque, scaled by the mask's alpha. Transparent mask pixels
                                    // leave transparent holes.
                                    titPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                                    Canvas subCanvas = new Canvas(subMaskingBitmap);
                                    subCanvas.drawColor(subColor);
                                    subCanvas.drawBitmap(mBackgroundBitmap, 0, 0, titPaint);
                                    // Once drawn into subMaskingBitmap the mask is no longer
                                    // needed. The field is then reused for the final image.
                                    mBackgroundBitmap.recycle();
                                    mBackgroundBitmap = Bitmap.createBitmap(width, hegith, Bitmap.Config.ARGB_8888);
                                    int mainColor = EmoticonBackgroundColor.getDotMainColor(imgNum);
                                    titPaint.setXfermode(null);
                                    Canvas canvas = new Canvas(mBackgroundBitmap);
                                    canvas.drawColor(mainColor);
                                    // The xfermode was cleared first, so the tinted pattern blends
                                    // normally over the main colour.
                                    canvas.drawBitmap(subMaskingBitmap, 0, 0, titPaint);

                                    subMaskingBitmap.recycle();

                                } else {
                                    String imgName3 = "product_mycon_bg_dot_" + imgNum;
                                    int rId3 = getApplicationContext().getResources().getIdentifier(imgName3, "drawable", getApplicationContext().getPackageName());
                                    mBackgroundBitmap = BitmapFactory.decodeResource(getResources(), rId3);
                                }
                                break;
                            case StickerInfo.PRODUCT_BACKGROUND_LAND_TAG:
                                String imgName4 = "product_mycon_bg_land" + imgNum;
                                int rId4 = getApplicationContext().getResources().getIdentifier(imgName4, "drawable", getApplicationContext().getPackageName());
                                mBackgroundBitmap = BitmapFactory.decodeResource(getResources(), rId4);
                                break;
                            case StickerInfo.PRODUCT_BACKGROUND_WEEKEND_TAG:
                                String imgName5 = "product_mycon_bg_weekend" + imgNum;
                                int rId5 = getApplicationContext().getResources().getIdentifier(imgName5, "drawable", getApplicationContext().getPackageName());
                                mBackgroundBitmap = BitmapFactory.decodeResource(getResources(), rId5);
                                break;
                            case StickerInfo.PRODUCT_BACKGROUND_SIMPLE_TAG:
                                // Simple numbers 2, 5, 8 and 11 are ready-made. The others are
                                // tinted: 1, 4, 7 and 10 use pattern1, and the rest use pattern0.
                                if (imgNum != 2 && imgNum != 5 && imgNum != 8 && imgNum != 11) {
                                	int subColor = EmoticonBackgroundColor.getSimpleSubColor(imgNum);
                                	String subName = "product_mycon_bg_simple_pattern0";
                                	if (imgNum == 1 || imgNum == 4 || imgNum == 7 || imgNum == 10) subName = "product_mycon_bg_simple_pattern1";
                                    int rId30 = getApplicationContext().getResources().getIdentifier(subName, "drawable", getApplicationContext().getPackageName());
                                    mBackgroundBitmap = BitmapFactory.decodeResource(getResources(), rId30);
                                    int width = mBackgroundBitmap.getWidth();
                                    int hegith = mBackgroundBitmap.getHeight();
                                    Bitmap subMaskingBitmap = Bitmap.createBitmap(width, hegith, Bitmap.Config.ARGB_8888);

                                    Paint titPaint = new Paint();
                                    titPaint.setAntiAlias(true);
                                    titPaint.setDither(true);
                                    titPaint.setFilterBitmap(true);
                                    titPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                                    Canvas subCanvas = new Canvas(subMaskingBitmap);
                                    subCanvas.drawColor(subColor);
                                    subCanvas.drawBitmap(mBackgroundBitmap, 0, 0, titPaint);
                                    mBackgroundBitmap.recycle();
                                    mBackgroundBitmap = Bitmap.createBitmap(width, hegith, Bitmap.Config.ARGB_8888);
                                    int mainColor = EmoticonBackgroundColor.getSimpleMainColor(imgNum);
                                    titPaint.setXfermode(null);
                                    Canvas canvas = new Canvas(mBackgroundBitmap);
                                    canvas.drawColor(mainColor);
                                    canvas.drawBitmap(subMaskingBitmap, 0, 0, titPaint);
                                    subMaskingBitmap.recycle();
                                } else {
                                    String imgName6 = "product_mycon_bg_simple" + imgNum;
                                    int rId6 = getApplicationContext().getResources().getIdentifier(imgName6, "drawable", getApplicationContext().getPackageName());
                                    mBackgroundBitmap = BitmapFactory.decodeResource(getResources(), rId6);
                                }
                                break;
                            case StickerInfo.PRODUCT_BACKGROUND_STRIPE_TAG:
                                // Stripes 0 to 5 are ready-made drawables. Stripe 6 and up share
                                // one mask, tinted with each number's own colour pair.
                                if (imgNum < 6) {
                                    String imgName7 = "product_mycon_bg_stripe" + imgNum;
                                    int rId7 = getApplicationContext().getResources().getIdentifier(imgName7, "drawable", getApplicationContext().getPackageName());
                                    mBackgroundBitmap = BitmapFactory.decodeResource(getResources(), rId7);
                                } else {
                                    int subColor = EmoticonBackgroundColor.getStripeSubColor(imgNum);

                                    String subName = "product_mycon_bg_stripe_6to11";
                                    int rId30 = getApplicationContext().getResources().getIdentifier(subName, "drawable", getApplicationContext().getPackageName());
                                    mBackgroundBitmap = BitmapFactory.decodeResource(getResources(), rId30);
                                    int width = mBackgroundBitmap.getWidth();
                                    int hegith = mBackgroundBitmap.getHeight();
                                    Bitmap subMaskingBitmap = Bitmap.createBitmap(width, hegith, Bitmap.Config.ARGB_8888);

                                    Paint titPaint = new Paint();
                                    titPaint.setAntiAlias(true);
                                    titPaint.setDither(true);
                                    titPaint.setFilterBitmap(true);
                                    titPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                                    Canvas subCanvas = new Canvas(subMaskingBitmap);
                                    subCanvas.drawColor(subColor);
                                    subCanvas.drawBitmap(mBackgroundBitmap, 0, 0, titPaint);
                                    mBackgroundBitmap.recycle();
                                    mBackgroundBitmap = Bitmap.createBitmap(width, hegith, Bitmap.Config.ARGB_8888);
                                    int mainColor = EmoticonBackgroundColor.getStripeMainColor(imgNum);
                                    titPaint.setXfermode(null);
                                    Canvas canvas = new Canvas(mBackgroundBitmap);
                                    canvas.drawColor(mainColor);
                                    canvas.drawBitmap(subMaskingBitmap, 0, 0, titPaint);
                                    subMaskingBitmap.recycle();

                                }
                                break;
                            case StickerInfo.PRODUCT_BACKGROUND_BOM_TAG:
                                String imgName8 = "product_mycon_bg_bom" + imgNum;
                                int rId8 = getApplicationContext().getResources().getIdentifier(imgName8, "drawable", getApplicationContext().getPackageName());
                                mBackgroundBitmap = BitmapFactory.decodeResource(getResources(), rId8);
                                break;
                            case StickerInfo.PRODUCT_BACKGROUND_ANIMALPRINT_TAG:

                                String imgName9 = "product_mycon_bg_animalp" + imgNum;
                                int rId9 = getApplicationContext().getResources().getIdentifier(imgName9, "drawable", getApplicationContext().getPackageName());
                                mBackgroundBitmap = BitmapFactory.decodeResource(getResources(), rId9);
                                break;
                            case StickerInfo.PRODUCT_BACKGROUND_NOTE_TAG:
                                String imgName10 = "product_mycon_bg_note" + imgNum;
                                int rId10 = getApplicationContext().getResources().getIdentifier(imgName10, "drawable", getApplicationContext().getPackageName());
                                mBackgroundBitmap = BitmapFactory.decodeResource(getResources(), rId10);
                                break;
                            default:
                                break;


                        }

                        // The result is set only when a bitmap was built. The picker branch leaves
                        // the existing background set again.
                        if (mBackgroundBitmap != null) {
                            Drawable dr = new BitmapDrawable(getApplicationContext().getResources(), mBackgroundBitmap);
                            layoutEmoticon.setBackground(dr);
                        }
                        // Every pick closes the chooser, including the one that opened the image
                        // picker.
                        deselectedEditModeBtn();
                    } };
                emoPopupManger.setVisibility(View.VISIBLE);
                emoPopupManger.addView(emoBackgroundView);
            }
        }	else if (emoBackgroundView != null) {
            emoPopupManger.setVisibility(View.GONE);
            emoPopupManger.removeView(emoBackgroundView);
            emoBackgroundView.closeBGView();
            emoBackgroundView = null;
        }

    }

    /**
     * Mirrors the matrix horizontally and shifts it back by the width of the selected object.
     *
     */
    private Matrix matrixReflect(Matrix matrix) {
        // Mirrors the object horizontally by editing the given matrix in place and returning that
        // same instance.
        float[] matrixValue;

        // postScale(-1,1) about the origin negates scale X, skew X and translate X.
        matrix.postScale(-1,1);

        float width = decoView.getWidthOfSelectedObject();
        matrixValue = new float[9];
        matrix.getValues(matrixValue);
        // Translate X is negated back before the shift; translate Y is left as the scale left it.
        // The shift is then added when the object is mirrored (scale X negative) and subtracted
        // when it is restored.
        matrixValue[2] = matrixValue[2] * -1;
        if(matrixValue[0] < 0){
            // Worked example with scale 1, width 200 and translate 100. After the scale, translate
            // is -100; negated back it is 100, and with scale X now -1 it becomes 300, so x in
            // 0..200 maps to 300-x and covers 100..300 as before. Mirroring again gives scale 1
            // and translate 300-200 = 100.
            matrixValue[2] = matrixValue[2] + width;
        }else{
            matrixValue[2] = matrixValue[2] - width;
        }

        // Only the translate entry was changed. The flipped scale and skew from postScale stay as
        // they are.
        matrix.setValues(matrixValue);

        return matrix;
    }

    //Layer 설정
    public void performLayerMode(boolean pflag) {
        // Shows or removes the layer list with mirror, up, down, edit and delete actions on the
        // selected object.
        if (pflag) {
            if (emoLayerView == null) {
                emoLayerView = new EmoticonLayerEditor(getApplicationContext());
                EmoticonLayerEditor.listener = new OnEmoticonLayerEditorListener() {
                    @Override
                    public void onClickReflect() {
                        // Every action is skipped on an empty board.
                        if (decoView.getObjCount() > 0) {
                            Matrix objMtx = decoView.getMatrixForSelectedObject();
                            // The mirrored matrix goes to both the object and the recognizer, so
                            // the next gesture starts from the mirrored state.
                            Matrix retMtx = matrixReflect(objMtx);
                            decoView.applyMatrixToSelectedImage(retMtx);
                            gestureRecognizer.setDecoMatrix(retMtx);
                        }

                    }
                    @Override
                    public void onClickUp() {
                        if (decoView.getObjCount() > 0) {
                            // Reorders the object in decoView's stack, then redraws the list from
                            // mImageArray so it matches the new order.
                            decoView.layerUpForSelectedObject();
                            emoLayerView.setLayerScroll(decoView.mImageArray, decoView.selectedObj);

                        }
                    }

                    @Override
                    public void onClickDown() {
                        if (decoView.getObjCount() > 0) {
                            decoView.layerDownForSelectedObject();
                            emoLayerView.setLayerScroll(decoView.mImageArray, decoView.selectedObj);
                        }
                    }

                    @Override
                    public void onClickEdit() {
                        if (decoView.getObjCount() > 0) {

                            // Set before either editor opens, so the editor's result replaces the
                            // selected object instead of adding one.
                            objectEditMode = true;

                            // 2: drawing, 3: photo
                            if (decoView.tagOfSelectedObj() == 2) {
                                // Opening the drawing panel first creates emoDrawingView, which
                                // the next line loads with the selected drawing.
                                selectedEditModeBtn(2);
                                emoDrawingView.setBitmapImage(decoView.getBitmapOfSelectedObj());
                            } else if (decoView.tagOfSelectedObj() == 3) {
                                // Closes the layer panel before leaving for the erase screen.
                                deselectedEditModeBtn();

                                String photoPath = UtilManager.getInstance().getPhotoDir() + Definition.FOLDER_PHOTOBOX + Definition.SAVE_TMP_PHOTO;
                                // The selected photo is written to the same temp photo file that
                                // the camera and gallery paths fill before opening
                                // PhotoEraseActivity. It is saved as PNG at quality 100.
                                ImageUtils.SaveBitmapToFileCache(decoView.getBitmapOfSelectedObj(), photoPath, 100, Definition.PNG_TYPE);

                                // Its result comes back under REQ_IMAGE_EDITER. There
                                // objectEditMode makes it replace the selected object.
                                Intent intent = new Intent(getApplicationContext(), PhotoEraseActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivityForResult(intent, Definition.REQ_IMAGE_EDITER);

                            }
                        }
                    }

                    @Override
                    public void onClickDelete() {
                        if (decoView.getObjCount() > 0) {
                            AlertDialog.Builder agreePopup = new AlertDialog.Builder(EmoticonActivity.this);
                            agreePopup.setTitle(getString(R.string.delete));
                            agreePopup.setMessage(getString(R.string.emoticon_layer_guide));
                            agreePopup.setIcon(R.mipmap.ic_launcher);
                            agreePopup.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,	int which) {
                                    // After deletion decoView picks a new selection. A null matrix
                                    // means nothing is selected, and then the recognizer and list
                                    // are left as they are.
                                    decoView.deleteSelectedObject();
                                    Matrix objMtx = decoView.getMatrixForSelectedObject();
                                    if (objMtx != null) {
                                        gestureRecognizer.setDecoMatrix(objMtx);
                                        if (emoLayerView != null) {
                                            emoLayerView.setLayerScroll(decoView.mImageArray, decoView.selectedObj);
                                            emoLayerView.enableEditMode(decoView.tagOfSelectedObj());
                                        }
                                    }
                                }
                            });
                            agreePopup.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Refresh on cancel too, so the list shows the selection it
                                    // had before the dialog opened.
                                    if (emoLayerView != null) emoLayerView.setLayerScroll(decoView.mImageArray, decoView.selectedObj);
                                }
                            });
                            agreePopup.show();
                        }
                    }

                    @Override
                    public void onSelectedObject(DecoObject obj) {
                        // A pick in the list selects that object in decoView. Its matrix, when
                        // returned, becomes the recognizer's starting transform.
                        Matrix rtnMtx = decoView.setSelectItem(obj);
                        if (rtnMtx != null) {
                            gestureRecognizer.setDecoMatrix(rtnMtx);
                        }
                        emoLayerView.enableEditMode(decoView.tagOfSelectedObj());

                    } };
                // The panel is filled with the current objects and selection before it is added to
                // the board.
                emoLayerView.enableEditMode(decoView.tagOfSelectedObj());
                emoLayerView.setLayerScroll(decoView.mImageArray, decoView.selectedObj);
                layoutEmoticon.addView(emoLayerView);
            }
        }	else if (emoLayerView != null) {
            // The layer panel is only detached; it has no close call like the other panels.
            layoutEmoticon.removeView(emoLayerView);
            emoLayerView = null;
        }
    }

    //photo 설정
    public void performPhotoMode(boolean pflag) {
        // Photo mode only shows a small popup with camera, gallery and history buttons. Each
        // button closes the mode before starting its own flow.
        if (pflag) {
            emoPhotoPopup.setVisibility(View.VISIBLE);
        } else {
            emoPhotoPopup.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Every screen this activity opens uses CLEAR_TOP and SINGLE_TOP and fades in.
     */
    public void moveToActivityForResult(Class moveClass, int activityResultFlag)	{
        Intent intent = new Intent(this, moveClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent,activityResultFlag);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    /**
     * PopupNotice reads these four extras. isLongMessage travels under the key "PopupSize".
     */
    public void	moveToNoticeActivity(String title, String message, String btnClose, boolean isLongMessage, int result)	{
        Intent intent = new Intent(this, PopupNotice.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("PopupTitle", title);
        intent.putExtra("PopupMessage", message);
        intent.putExtra("PopupCloseButton", btnClose);
        intent.putExtra("PopupSize", isLongMessage);
        startActivityForResult(intent, result);
        overridePendingTransition(R.anim.fade_in, 0);
    }



    /**
     * PopupSelection returns its choice as the boolean "PopupSelectResult", which the
     * REQ_POPUP_HOME case reads.
     */
    public void	moveToPopupActivity(String title, String message, String btnFirst, String btnSecond, int REQ)	{
        Intent intent = new Intent(this, PopupSelection.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("PopupTitle", title);
        intent.putExtra("PopupMessage", message);
        intent.putExtra("PopupFirstButton", btnFirst);
        intent.putExtra("PopupSecondButton", btnSecond);

        startActivityForResult(intent, REQ);
        overridePendingTransition(R.anim.fade_in, 0);

    }

    /**
     * Makes an empty, uniquely named JPEG file for the camera to write into, and remembers its
     * path.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Second-resolution timestamp prefix. createTempFile adds random digits before ".jpg", so
        // two shots in the same second still get different files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        // App-specific external pictures folder, which needs no storage permission.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Keep the path for the camera result
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Starts the camera app with an output file. If no camera app exists, or the file cannot be
     * made, nothing happens.
     */
    private void selectedCameraMenu() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            // If creating the file fails, photoFile stays null and no camera is started.
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera app gets a content uri through FileProvider, not a raw file path. The
                // authority string must match the provider declared for the app.
                Uri photoURI = FileProvider.getUriForFile(this, "com.tellato.emoticonmaker.fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // The camera writes the photo to the file, and the REQ_TAKE_CAMERA case reads it
                // back by mCurrentPhotoPath.
                startActivityForResult(takePictureIntent, Definition.REQ_TAKE_CAMERA);
            }
        }
    }


    private void startCropImageActivity(Uri imageUri) {
        // Crop frame locked to the board's width-to-height ratio, output as JPEG at quality 80.
        // The board must already have a size.
        CropImage.activity(imageUri)
                .setAspectRatio(layoutEmoticon.getWidth(), layoutEmoticon.getHeight())
                .setOutputCompressQuality(80)
                .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                .start(EmoticonActivity.this);
    }

    /** The crop of the picked image that waited for READ_EXTERNAL_STORAGE runs once it is granted. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On denial, or an empty grant array, nothing happens and mCropImageUri keeps the last
        // uri.
        if (requestCode == CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE && mCropImageUri != null
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCropImageActivity(mCropImageUri);
        }
    }

    /**
     * Handles picker, cropper, popup, camera, erase and history results. The crop section and the
     * switch below are two separate checks.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        UtilManager.ELog("EmoticonActivity", "onActivityResult:" + resultCode + ",Request:" + requestCode );

        // Chooser result: the library works out the uri from the camera or the gallery answer,
        // then the image goes to the cropper.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(EmoticonActivity.this, data);
            // When the library says reading this uri needs storage permission, the uri is kept and
            // permission asked. requestPermissions is an API 23 call, and this method suppresses
            // the NewApi lint check.
            if (CropImage.isReadExternalStoragePermissionsRequired(EmoticonActivity.this, imageUri)) {
                mCropImageUri = imageUri;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE);
            } else {
                startCropImageActivity(imageUri);
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Read before the result code is checked. On a plain cancel it is not used.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();

                // Background path: the old bitmap is recycled and detached before the cropped
                // image is decoded at full size. An IOException leaves the board with no
                // background.
                if (fromBackground) {
                    if (mBackgroundBitmap != null) {
                        layoutEmoticon.setBackground(null);
                        mBackgroundBitmap.recycle();
                        mBackgroundBitmap = null;
                    }
                    try {
                        mBackgroundBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                        Drawable dr = new BitmapDrawable(getApplicationContext().getResources(), mBackgroundBitmap);
                        layoutEmoticon.setBackground(dr);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Photo path: the crop is copied into the temp photo file, and the erase
                    // screen opens only if that file exists afterwards.
                    String filePath = RealPathUtil.getRealPath(this, resultUri);
                    String saveFile = UtilManager.getInstance().getPhotoDir() + Definition.FOLDER_PHOTOBOX + Definition.SAVE_TMP_PHOTO;
                    copyFile(filePath, saveFile);

                    File imageFile = new File(saveFile);
                    if (imageFile.exists()) {
                        Intent intent = new Intent(getApplicationContext(), PhotoEraseActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivityForResult(intent, Definition.REQ_IMAGE_EDITER);

                    }
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error only shows a toast. Nothing on the board changes.
                result.getError();
                Toast.makeText(this, R.string.image_loading_filed, Toast.LENGTH_SHORT).show();

            }
        }

        // Runs for any OK result after the crop section, whatever its request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Definition.REQ_POPUP_HOME: // exit confirmation
                    // A missing extra counts as "yes", so the editor closes with RESULT_CANCELED
                    // and nothing is saved.
                    Boolean selectFlag = data.getBooleanExtra("PopupSelectResult", true);
                    if (selectFlag == true) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                    break;
                case Definition.REQ_POPUP_PHOTO_HISTORY: // photo history
                case Definition.REQ_IMAGE_EDITER: // photo erase
                    // History and erase results share this path. Both return the chosen or edited
                    // file under PHOTOBOX_IMAGE_PATH.
                    String imgPath = data.getStringExtra("PHOTOBOX_IMAGE_PATH");
                    File imageFile = new File(imgPath);
                    if (imageFile.exists()) {
                        // decodeFile gives null for an unreadable file. Either branch then shows a
                        // toast and leaves the board unchanged.
                        Bitmap photoBitmap = BitmapFactory.decodeFile(imgPath, null);
                        // In edit mode the flag is cleared even when decoding fails, so the next
                        // photo is added normally.
                        if (objectEditMode) {
                            objectEditMode = false;
                            if (photoBitmap == null) {
                                String message = getResources().getString(R.string.failToModifyPhoto);
                                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                            } else {
                                decoView.setModifyImageObject(photoBitmap, Definition.EMOTICON_PHOTO_MODE);
                            }
                        } else {
                            if (photoBitmap == null) {
                                String message = getResources().getString(R.string.failToModifyPhoto);
                                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                            } else {
                                // New photo: seed the matrix with the photo's size, then add it as
                                // a photo object.
                                gestureRecognizer.initMatrix(photoBitmap.getWidth(), photoBitmap.getHeight());
                                decoView.setNewImageObject(photoBitmap, gestureRecognizer.getDecoMatrix(), Definition.EMOTICON_PHOTO_MODE);
                            }

                        }
                        if (emoLayerView != null) {
                            emoLayerView.setLayerScroll(decoView.mImageArray, decoView.selectedObj);
                            emoLayerView.enableEditMode(decoView.tagOfSelectedObj());
                        }
                    }

                    // The one-time hint shows on the first such result even when the returned file
                    // did not exist.
                    if (!firstPhotoGuide) {
                    	String message = getResources().getString(R.string.canEditGuide);
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                        firstPhotoGuide = true;
                    }
                    break;

                case Definition.REQ_TAKE_CAMERA: // camera capture
                    // The captured file is copied to the shared temp photo and then goes through
                    // the erase screen, the same way as a gallery crop.
                    String saveFile = UtilManager.getInstance().getPhotoDir() + Definition.FOLDER_PHOTOBOX + Definition.SAVE_TMP_PHOTO;

                    // mCurrentPhotoPath was set in createImageFile, or restored from the saved
                    // bundle if the activity was recreated during capture.
                    File imageFile3 = new File(mCurrentPhotoPath);
                    if (imageFile3.exists()) {
                        copyFile(mCurrentPhotoPath, saveFile);
                        Intent intent = new Intent(getApplicationContext(), PhotoEraseActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivityForResult(intent, Definition.REQ_IMAGE_EDITER);
                    }
                    break;
                   // This result is loaded with Glide off the main thread. The board is updated
                   // later in onResourceReady, and objectEditMode is read at that time.
                   case Definition.REQ_POPUP_PHOTO_SHARE:{

                        String imgPath1 = data.getStringExtra("PHOTOBOX_IMAGE_PATH");

                        // Loads the returned path as a bitmap through the generated Glide API.
                        GlideApp.with(this)
                                .asBitmap()
                                .load(imgPath1)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        Bitmap photoBitmap1 = resource;

                                        if (objectEditMode) {
                                            objectEditMode = false;
                                            if (photoBitmap1 == null) {
                                                String message = getResources().getString(R.string.failToModifyPhoto);
                                                Toast.makeText(EmoticonActivity.this, message, Toast.LENGTH_SHORT).show();
                                            } else {
                                                decoView.setModifyImageObject(photoBitmap1, Definition.EMOTICON_PHOTO_MODE);
                                            }
                                        } else {
                                            if (photoBitmap1 == null) {
                                                String message = getResources().getString(R.string.failToModifyPhoto);
                                                Toast.makeText(EmoticonActivity.this, message, Toast.LENGTH_SHORT).show();
                                            } else {
                                                gestureRecognizer.initMatrix(photoBitmap1.getWidth(), photoBitmap1.getHeight());
                                                decoView.setNewImageObject(photoBitmap1, gestureRecognizer.getDecoMatrix(), Definition.EMOTICON_PHOTO_MODE);

                                            }

                                        }

                                        if (emoLayerView != null) {
                                            emoLayerView.setLayerScroll(decoView.mImageArray, decoView.selectedObj);
                                            emoLayerView.enableEditMode(decoView.tagOfSelectedObj());
                                        }

                                    }

                                });

                        break;
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Starts loading the Facebook interstitial. Its callbacks decide whether to show it, fall back
     * to AdMob, or finish.
     */
    public void facebookLoad() {
        // The ad object is created once, but the listener is set again and a new load started on
        // each call.
        if (fbInterstitialAd == null) {
            fbInterstitialAd = new InterstitialAd(this, getString(R.string.facebook_placement_interstitial_save));
        }
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Closing the ad ends the save flow with RESULT_OK.
                postExit();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Any Facebook error hands over to AdMob. AdMob's result then decides whether an
                // ad is shown.
                admobLoad();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // A load that arrives before adShow runs is only kept. adShow shows it later
                // through isAdLoaded.
                if (wait_loading) {
                    try {
                        // dismiss can throw IllegalArgumentException if the dialog's window has
                        // already gone, so it is caught and the ad is still shown.
                        if (mDialog != null && mDialog.isShowing()){
                            mDialog.dismiss();
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    fbInterstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        fbInterstitialAd.loadAd();
    }

    /**
     * AdMob fallback: builds a new interstitial each time it is called and starts a request.
     */
    public void admobLoad() {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));

        // Requests from the listed devices are served test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("EBA2F8A314957F2E4CF508538FEF833F")
                .addTestDevice("95ABD174D4B9B1E64BA48C0B4F45EC40")
                .addTestDevice("8158EB8E625F92F2D8459A79A59EA27C")
                .build();

        mInterstitialAd.loadAd(adRequest);
        // The listener handles three cases: shows the ad if adShow is waiting, records a failure,
        // and finishes when the ad is closed.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (wait_loading) {
                    try {
                        if (mDialog != null && mDialog.isShowing()){
                            mDialog.dismiss();
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // load_failed is what lets adShow give up and finish without an ad. When adShow
                // already ran and is waiting, the failure finishes at once.
                load_failed = true;
                // A failure before adShow runs only sets load_failed, and adShow then exits
                // directly.
                if (wait_loading) {
                    postExit();
                }
            }

            @Override
            public void onAdClosed() {
                // Closing the AdMob ad finishes the editor as a completed save.
                postExit();
            }
        });
    }

    /**
     * RESULT_OK tells the caller a save completed. The exit confirmation uses RESULT_CANCELED
     * instead.
     */
    public void postExit() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Called from onPreExecute, so the ad loads while the image is written.
     */
    public void adLoad() {
        // Cleared so an ad that loads before the save ends is kept and not shown over the progress
        // dialog.
        wait_loading = false;
        facebookLoad();
    }

    /**
     * Shows the first ad ready, Facebook before AdMob. If AdMob reported a load failure, it exits
     * directly. Otherwise it sets wait_loading so the next onAdLoaded shows the ad, or the next
     * AdMob failure exits.
     */
    public void adShow() {
        // A ready Facebook ad wins. Otherwise a ready AdMob ad is shown, and in both cases the
        // dialog is dismissed first.
        if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
            try {
                if (mDialog != null && mDialog.isShowing()){
                    mDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            fbInterstitialAd.show();
        } else if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            try {
                if (mDialog != null && mDialog.isShowing()){
                    mDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            mInterstitialAd.show();
        } else if (load_failed) {
            // AdMob already failed and Facebook has nothing, so the editor finishes with no ad.
            postExit();
        } else {
            // Neither network has answered. The next onAdLoaded shows its ad, and an AdMob failure
            // finishes.
            wait_loading = true;
        }
    }

    /**
     * Copies a file byte for byte. The result is false only when the source is missing; callers
     * here ignore it.
     */
    private boolean copyFile(String strSrc, String save_file) {
        boolean result = false;
        File file = new File(strSrc);
        // The source must exist. Otherwise nothing is written and false is returned.
        if ((file != null) && (file.exists())) {
            try {
                FileInputStream fis = new FileInputStream(file);
                FileOutputStream newfos = new FileOutputStream(save_file);
                int readcount = 0;
                byte[] buffer = new byte[1024];
                // read returns -1 at the end. The last chunk may be shorter than 1024, so only
                // readcount bytes are written.
                while ((readcount = fis.read(buffer, 0, 1024)) != -1) {
                    newfos.write(buffer, 0, readcount);
                }
                newfos.close();
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            result = true;
        }
        return result;
    }

    //캡쳐 코드
    private Bitmap capturedImage() {
        // Grabs the board region from the whole window's drawing, so panels and the guide must be
        // closed first.
        Rect rect = new Rect();
        Window window = getWindow();
        // The top of the visible display frame is the status bar height.
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;

        RelativeLayout topLayout = findViewById(R.id.layoutTopbar);
        LinearLayout stickerMenu = findViewById(R.id.layoutSticker);
        int width = layoutEmoticon.getWidth();
        int height = layoutEmoticon.getHeight();
        // The board is assumed to sit right below the top bar and the sticker menu. For example,
        // status 63 + top bar 150 + sticker menu 120 means the crop starts at y 333.
        int topPoint = topLayout.getHeight() + stickerMenu.getHeight() + statusBarHeight;

        Bitmap bitmap = null;
        // An unmeasured board gives null. onPostExecute shows that as a memory failure and saves
        // nothing.
        if (width > 0 && height > 0) {
            View mainScreen = layoutEmoticon.getRootView();
            mainScreen.setDrawingCacheEnabled(true);
            // Crops width x height from x 0 of the root view's cache. The result is a new bitmap
            // that doInBackground writes and onPostExecute recycles.
            bitmap = Bitmap.createBitmap(mainScreen.getDrawingCache(), 0, topPoint, width, height);
        }
        return bitmap;
    }

    //시간 생성
    public void calcMemoDate() {
        // Builds mEmoticonDate as year-month-day-hour-minute-second, joined by hyphens.
        Date curDate = new Date(System.currentTimeMillis());

        Calendar curCalendar = Calendar.getInstance();
        curCalendar.setTime(curDate);

        int year = curCalendar.get(Calendar.YEAR);
        // Calendar months start at 0, hence the +1.
        int monthOfYear = curCalendar.get(Calendar.MONTH) + 1;
        int dayOfMonth = curCalendar.get(Calendar.DAY_OF_MONTH);
        int hour = curCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = curCalendar.get(Calendar.MINUTE);
        int second = curCalendar.get(Calendar.SECOND);

        String curYearStr = String.valueOf(year);
        String curMonthStr = String.valueOf(monthOfYear);
        String curDayStr = String.valueOf(dayOfMonth);
        String curHourStr = String.valueOf(hour);
        String curMinuteStr = String.valueOf(minute);
        String curSecondStr = String.valueOf(second);

        // Each part below ten gets a leading zero, e.g. 7 becomes "07", so names keep a fixed
        // width and sort in time order.
        if (curMonthStr.length() < 2) {
            curMonthStr = "0" + curMonthStr;
        }

        if (curDayStr.length() < 2) {
            curDayStr = "0" + curDayStr;
        }

        if (curHourStr.length() < 2) {
            curHourStr = "0" + curHourStr;
        }

        if (curMinuteStr.length() < 2) {
            curMinuteStr = "0" + curMinuteStr;
        }

        if (curSecondStr.length() < 2) {
            curSecondStr = "0" + curSecondStr;
        }

        // The resolution is one second. This string becomes both the file name part and the key
        // passed to createEmoticon.
        mEmoticonDate = curYearStr + "-" + curMonthStr + "-" + curDayStr + "-" + curHourStr + "-" + curMinuteStr + "-" + curSecondStr;
    }

    // 뒤로가기 버튼을 누를시
    public boolean onKeyDown(int keyCode, 	 KeyEvent event) {
        // Back closes things in order: first the sticker list, then any open mode, and only then
        // the exit confirmation. Each press undoes one level.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            switch(keyCode)
            {
                case KeyEvent.KEYCODE_BACK:
                    if (selectedSticker != Definition.EMOTICON_NO_STICKER){
                        deselectedStickerBtn();
                        return true;
                    } else if ( editMode != Definition.EMOTICON_NORMAL_MODE) {
                        // Leaving a mode drops any pending layer edit, so the next drawing or
                        // photo is added and does not replace.
                        objectEditMode = false;
                        // The drawing panel is closed explicitly before the general close path.
                        if (editMode == Definition.EMOTICON_DRAWING_MODE)	emoDrawingView.closeDrawingView(false);

                        deselectedEditModeBtn();
                        return true;
                    } else {
                        String title = getString(R.string.emoticon_exit);
                        String message = getString(R.string.emoticon_exit_warn);
                        moveToPopupActivity(title, message, getString(R.string.yes),getString(R.string.no), Definition.REQ_POPUP_HOME);
                        return true;
                    }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Save runs in three steps: capture on the main thread, write files and database in the
     * background, then report and show an ad back on the main thread.
     */
    class SaveMemoData extends AsyncTask<String, Integer, Integer> {

        /**
         * Captured in onPreExecute, because views may only be read on the main thread.
         * doInBackground only writes it.
         */
        Bitmap capturedImg;

        @Override
        protected void onPreExecute() {

            // Ad loading starts with the save, so an ad may be ready by the time writing ends.
            adLoad();

            // The dialog is built once and reused by later saves. It can be cancelled by the user.
            if (mDialog == null) {
                mDialog = new ProgressDialog(EmoticonActivity.this);
                mDialog.setMax(100);
                mDialog.setMessage(getString(R.string.emoticon_save));
                mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mDialog.setCancelable(true);
            }
            mDialog.show();

            // Only add mode takes a new timestamp. Modify keeps the original so the old files are
            // replaced.
            if (isEmoticonMode == MODE_ADD) {
                calcMemoDate();
            }

            // decoView was already switched to its save drawing and the panels closed by the save
            // button.
            capturedImg = capturedImage();
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Integer result)
        {
            // The capture is recycled only here, after doInBackground has finished writing it.
            if (capturedImg != null) {
                capturedImg.recycle();

                // Lifetime save counter. The 5th and 10th saves get mission toasts, and all others
                // a short "saved" toast.
                int mission = MApp.getMAppContext().getDataManager().getPrefInteger("emoticon_create", 0);
                mission++;

                if (mission == 5) {
                    String message = getResources().getString(R.string.emoticon_mission_create_5);
                    Toast.makeText(EmoticonActivity.this, message, Toast.LENGTH_LONG).show();
                } else if (mission == 10) {
                    String message = getResources().getString(R.string.emoticon_mission_create_10);
                    Toast.makeText(EmoticonActivity.this, message, Toast.LENGTH_LONG).show();
                } else {
                    String message = getResources().getString(R.string.save_complete);
                    Toast.makeText(EmoticonActivity.this, message, Toast.LENGTH_SHORT).show();
                }

                MApp.getMAppContext().getDataManager().setPrefInteger("emoticon_create", mission);
                // The activity finishes through the ad flow; adShow ends in postExit.
                adShow();
            } else {
                // Without a capture the editor stays open. Nothing was written, and the ad flow is
                // not started.
                String message = getResources().getString(R.string.failToSaveForMemoryWarning);
                Toast.makeText(EmoticonActivity.this, message, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }

        /**
         * Writes the full image and thumbnail under mEmoticonDate, then records the emoticon in
         * the database.
         */
        @Override
        protected Integer doInBackground(String... params) {
        	// Without a category nothing is written. The result is 0 on every path.
        	if (curCategoryID == -1 ) return 0;

            // Full image and thumbnail share one name and differ only by folder.
            String emoPath = UtilManager.getInstance().getPhotoDir() + Definition.FOLDER_EMOTICON + "EMOTICON_" + mEmoticonDate + ".png";
            String emoticonThumbPath = UtilManager.getInstance().getPhotoDir() + Definition.FOLDER_EMOTICON_THUMB + "EMOTICON_" + mEmoticonDate + ".png";

            // Modify deletes the old pair first. The same names are written again just after.
            if (isEmoticonMode == MODE_MODIFY) {
                File previousFile = new File(emoPath);
                if (previousFile.exists()) {
                    previousFile.delete();
                }

                File previousThumbFile = new File(emoticonThumbPath);
                if (previousThumbFile.exists()) {
                    previousThumbFile.delete();
                }
            }
            if (capturedImg != null) {
                ImageUtils.SaveBitmapToFileCache(capturedImg, emoPath, 100, Definition.PNG_TYPE);
                // extractThumbnail scales and centre-crops to 300x300. The thumbnail is saved as
                // JPEG_TYPE at quality 80.
                Bitmap thumbnailImg = ThumbnailUtils.extractThumbnail(capturedImg, 300, 300);
                ImageUtils.SaveBitmapToFileCache(thumbnailImg, emoticonThumbPath, 80, Definition.JPEG_TYPE);

                if (isEmoticonMode == MODE_ADD) {
                    // Add creates a row from the timestamp, order and category, with 0 as the last
                    // argument.
                    MApp.getMAppContext().getDatabase().createEmoticon(mEmoticonDate, emoticonOrder, curCategoryID, 0);
                } else if (isEmoticonMode == MODE_MODIFY) {
                    // Modify updates the loaded emoticon's row, keeping its id and favorite flag
                    // and taking the current order and category.
                    MApp.getMAppContext().getDatabase().updateEmoticon(DataManager.emoticonData.emoticon_id, emoticonOrder, curCategoryID, DataManager.emoticonData.favorite);
                }
            }
            return 0;
        }

    } //END of SaveMemoData
}
