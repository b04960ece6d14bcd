/*
 * Shows one saved emoticon image in a popup activity and lets the user toggle its favorite state,
 * delete it after a confirmation popup, hand it to the editor, save a copy to the gallery folder
 * or share it with another app. The emoticon arrives and leaves through the static
 * DataManager.emoticonData, and the outcome goes back to the caller through setResult with an
 * EMOTICON_RESULT extra. Sharing runs in stages: sendToApp(boolean) bumps a send counter and loads
 * the PNG with Glide, SaveBitmapToFileCache rewrites it to a gallery or temp file, and only after
 * a successful write does galleryAddPic or sendToApp(String) run. The send_app_package field, set
 * by the share buttons, picks the target of the last stage.
 */
package com.tellato.emoticonmaker.view.popup;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tellato.emoticonmaker.MApp;
import com.tellato.emoticonmaker.R;
import com.tellato.emoticonmaker.manager.DataManager;
import com.tellato.emoticonmaker.manager.Definition;
import com.tellato.emoticonmaker.manager.GlideApp;
import com.tellato.emoticonmaker.manager.RecycleUtils;
import com.tellato.emoticonmaker.manager.UtilManager;
import com.tellato.emoticonmaker.model.Common.EmoticonData;
import com.tellato.emoticonmaker.view.custom.DynamicImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class PopupEmoticonDetails extends Activity {
    /**
     * Key of the int extra returned to the caller; this activity puts EMOTICON_MODIFY,
     * EMOTICON_DELETE or EMOTICON_EDIT under it.
     */
    public final static String EMOTICON_RESULT = "EmoticonResult";
    public final static int EMOTICON_MODIFY = 0;
    public final static int EMOTICON_DELETE = 1;
    public final static int EMOTICON_REFRESH = 2;
    public final static int EMOTICON_EDIT = 3;

    Button btnFavorite;
    Button btnClose;
    Button btnDelete;
    Button btnAlbum;
    Button btnFacebook;
    Button btnLine;
    Button btnOther;

    DynamicImageView imgContents;
    EmoticonData emoticonData;

    /**
     * The package constants are matched against installed packages in existApp and set on the
     * share intent; OTHER_APPS is only a marker, not a package, and makes sendToApp(String) skip
     * the install check and open a general chooser.
     */
    String KAKAOTALK_PACKAGE = "com.kakao.talk";
    String FACEBOOK_PACKAGE = "com.facebook.orca";
    String LINE_PACKAGE = "jp.naver.line.android";
    String OTHER_APPS = "other";

    /**
     * Read by sendToApp(String); the three share buttons overwrite it before each share, and it
     * keeps the last value between clicks.
     */
    String send_app_package = KAKAOTALK_PACKAGE;

    int category_id  = -1;

    /**
     * Set once a favorite change has been written to the database, so exitDetails reports
     * EMOTICON_MODIFY instead of a cancel.
     */
    boolean refresh_flag = false;

    /**
     * Both the close button and the back key end here.
     */
    public void exitDetails() {
        if(refresh_flag) {
            // The changed object goes back through the shared static field, since the result
            // intent carries only the action code.
            DataManager.emoticonData = emoticonData;
            Intent intent = new Intent();
            intent.putExtra(EMOTICON_RESULT, EMOTICON_MODIFY);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_emoticon_details);
        // The caller must fill DataManager.emoticonData before launching; the fields read below
        // assume it is non-null.
        emoticonData = DataManager.emoticonData;

        initView();
        setBtnClickListener();

        // The file name is "EMOTICON_" + create_date + ".png", so a create_date of 1500 gives
        // EMOTICON_1500.png; sendToApp(boolean) rebuilds the same name, and the two must stay in
        // step.
        String path = UtilManager.getInstance().getPhotoDir() + Definition.FOLDER_EMOTICON + "EMOTICON_" + emoticonData.create_date + ".png";
        // This BitmapDrawable constructor decodes the file at the given path itself.
        Drawable dr = new BitmapDrawable(getResources(), path);
        imgContents.setImageDrawable(dr);
        setFavoriteBtn();

    }

    public void setFavoriteBtn() {
        // Any nonzero favorite value counts as on.
        if(emoticonData.favorite==0) {
            btnFavorite.setBackgroundResource(R.drawable.emoticon_detail_favorite_off);
        } else {
            btnFavorite.setBackgroundResource(R.drawable.emoticon_detail_favorite_on);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Walks the whole view tree once the activity is torn down; System.gc only requests a
        // collection.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    // 커스텀 애니메이션 효과
    @Override
    public void finish() {
	    super.finish();
	    // Replaces the closing transition with fade_out; it runs for every exit, including delete
	    // and edit.
	    overridePendingTransition(0, R.anim.fade_out);
    }

    // 각 View 초기화
    private void initView() {
        btnFavorite = findViewById(R.id.btnFavorite);
        btnClose = findViewById(R.id.btnClose);
        btnDelete = findViewById(R.id.btnDelete);
        btnAlbum = findViewById(R.id.btnAlbum);
        btnFacebook = findViewById(R.id.btnFacebook);
        btnLine = findViewById(R.id.btnLine);
        btnOther = findViewById(R.id.btnOther);
        imgContents = findViewById(R.id.imgContents);
    }

    // btn setOnClickListener
    private void setBtnClickListener() {
        btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips favorite between 0 and 1, updating the toast and icon to match.
                if(emoticonData.favorite == 0) {
                    String show_message = PopupEmoticonDetails.this.getResources().getString(R.string.emoticon_favorite_complete);
                    Toast.makeText(PopupEmoticonDetails.this, show_message, Toast.LENGTH_SHORT).show();
                    emoticonData.favorite = 1;
                    btnFavorite.setBackgroundResource(R.drawable.emoticon_detail_favorite_on);
                } else {
                    String show_message = PopupEmoticonDetails.this.getResources().getString(R.string.emoticon_favorite_release);
                    Toast.makeText(PopupEmoticonDetails.this, show_message, Toast.LENGTH_SHORT).show();
                    emoticonData.favorite = 0;
                    btnFavorite.setBackgroundResource(R.drawable.emoticon_detail_favorite_off);
                }
                // Persisted at once with order and category unchanged, so the database already
                // holds the current state whatever path closes the popup.
                MApp.getMAppContext().getDatabase().updateEmoticon(emoticonData.emoticon_id, emoticonData.order, emoticonData.category_id, emoticonData.favorite);
                refresh_flag = true;
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDetails();
            }
        });
        // Only opens the confirmation popup; the deletion itself happens in onActivityResult when
        // that popup returns.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = getString(R.string.home_emoticon_delete_message);
                moveToPopupActivity(getString(R.string.home_emoticon_delete_title), message, getString(R.string.ok), getString(R.string.no), Definition.REQ_POPUP_DELETE);
            }
        });
        // The album path passes true and never reads send_app_package.
        btnAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendToApp(true);
            }
        });
        btnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send_app_package = FACEBOOK_PACKAGE;
                sendToApp(false);
            }
        });
        btnLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send_app_package = LINE_PACKAGE;
                sendToApp(false);
            }
        });
        btnOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send_app_package = OTHER_APPS;
                sendToApp(false);
            }
        });

        // Tapping the image returns EMOTICON_EDIT to the caller with the emoticon in the shared
        // field.
        imgContents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 에디터로 들어간다.
                DataManager.emoticonData = emoticonData;
                Intent intent = new Intent();
                intent.putExtra(EMOTICON_RESULT, EMOTICON_EDIT);
                // Returns RESULT_OK whether or not refresh_flag is set; any favorite change still
                // reaches the caller through DataManager.emoticonData.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A canceled confirmation popup is ignored and the details stay open.
        if (resultCode == RESULT_OK) {
            switch(requestCode) {
                case Definition.REQ_POPUP_DELETE:
                    // A result without the extra counts as a yes, because the default is true.
                    Boolean selectFlag = data.getBooleanExtra("PopupSelectResult", true);
                    if(selectFlag) {
                        String show_message = this.getResources().getString(R.string.home_emoticon_delete_complete);
                        Toast.makeText(this, show_message, Toast.LENGTH_SHORT).show();
                        // The row is removed by emoticon_id together with create_date.
                        MApp.getMAppContext().getDatabase().deleteEmoticon(emoticonData.emoticon_id, emoticonData.create_date);

                        Intent intent = new Intent();
                        intent.putExtra(EMOTICON_RESULT, EMOTICON_DELETE);
                        // Only a confirmed delete closes the popup, returning EMOTICON_DELETE.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
            }
        }
    }

    // 팝업으로 이동
    public void moveToPopupActivity(String title, String message, String first_btn, String second_btn, int request) {
        Intent intent = new Intent(this, PopupSelection.class);
        // CLEAR_TOP with SINGLE_TOP reuses a PopupSelection already at the top of the task instead
        // of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("PopupTitle", title);
        intent.putExtra("PopupMessage", message);
        intent.putExtra("PopupFirstButton", first_btn);
        intent.putExtra("PopupSecondButton", second_btn);
        // The request code comes back as requestCode in onActivityResult, which is how
        // REQ_POPUP_DELETE selects the delete branch.
        startActivityForResult(intent, request);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on the down event so the default finish never runs and the result set
        // by exitDetails is kept.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    exitDetails();
                    return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private void galleryAddPic(String filepath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.parse(filepath);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filepath)));

        String show_message = this.getResources().getString(R.string.emoticon_album);
        Toast.makeText(this, show_message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Linear scan over the installed packages with an exact string match; returns false when none
     * matches.
     */
    public  boolean existApp(String packagename) {
        List<PackageInfo> appinfo = this.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (int i = 0; i < appinfo.size(); i++) {
            PackageInfo pi = appinfo.get(i);

            String thisName = pi.packageName;
            if (thisName.compareTo(packagename) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the bitmap to strFilePath, then hands the file to the gallery scan or to sharing
     * depending on is_gallery.
     */
    private void SaveBitmapToFileCache(Bitmap bitmap, String strFilePath, boolean is_gallery) {
        File fileCacheItem = new File(strFilePath);
        // An earlier file at the same path is removed first, so the fixed share temp file is
        // rewritten on every share.
        if(fileCacheItem.exists()) {
            fileCacheItem.delete();
        }

        OutputStream out = null;
        // Stays false unless compress reports success and no exception follows, so a failed write
        // neither scans nor shares.
        boolean written = false;

        try
        {
            fileCacheItem.createNewFile();
            out = new FileOutputStream(fileCacheItem);
            // Compresses as PNG, which keeps the transparent areas.
            written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // Quality 100 has no effect on PNG, which is lossless.
            out.flush();
        }
        catch (Exception e)
        {
            written = false;
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (out != null)
                {
                    // The stream is closed before the file is scanned or shared, so readers see
                    // the finished bytes.
                    out.close();
                }

                // Only a file that was written whole is scanned or shared.
                if(written && is_gallery) {
                    galleryAddPic(strFilePath);
                } else if(written) {
                    // Leads to the String overload of sendToApp, which builds the share intent.
                    sendToApp(strFilePath);
                }

            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts every album and share tap before the image is even loaded, so taps that later fail
     * still count.
     */
    public void sendToApp(boolean is_gallery) {
        int save_cnt = MApp.getMAppContext().getDataManager().getPrefInteger("emoticon_send", 0);
        save_cnt += 1;
        // The message shows only when the count reaches exactly 3: a stored 2 becomes 3 and shows
        // it, while later taps at 4 or more do not.
        if(save_cnt == 3) {
            String store_show_message = this.getResources().getString(R.string.emoticon_mission_send_3);
            Toast.makeText(this, store_show_message, Toast.LENGTH_LONG).show();
        }
        MApp.getMAppContext().getDataManager().setPrefInteger("emoticon_send", save_cnt); //보낸 이모티콘 저장 카운트

        // An edit rewrites the same path, so the file is read as it is now, not from Glide's caches.
        final String path = UtilManager.getInstance().getPhotoDir() + Definition.FOLDER_EMOTICON + "EMOTICON_" + DataManager.emoticonData.create_date + ".png";

        // Both branches load the same file; they differ only in the target path and the is_gallery
        // flag passed on.
        if(is_gallery) {
            GlideApp.with(this)
                    .asBitmap()
                    .load(path)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // The gallery copy keeps the emoticon's own file name in the gallery
                            // folder.
                            String gallery_path = UtilManager.getInstance().getPhotoDir() + Definition.FOLDER_GALLERY + "EMOTICON_" + DataManager.emoticonData.create_date + ".png";
                            SaveBitmapToFileCache(resource, gallery_path, true);
                        }
                    });
        } else {
            GlideApp.with(this)
                    .asBitmap()
                    .load(path)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // Shares go through one fixed temp file name, overwritten on each
                            // share.
                            String send_path = UtilManager.getInstance().getPhotoDir() + Definition.FOLDER_EMOTICON + Definition.SAVE_TMP_SEND;
                            SaveBitmapToFileCache(resource, send_path, false);
                        }
                    });
        }
    }

    public void sendToApp(String uri) {
        // OTHER_APPS skips the install check; a named package must be installed.
        if (send_app_package.contentEquals(OTHER_APPS) || existApp(send_app_package) == true) {
            File file = new File(uri);
            Uri photoUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                getApplicationContext().getPackageName();
                photoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", file);
            } else {
                photoUri = Uri.fromFile(file);
            }

            // KAKAOTALK_PACKAGE starts its app directly, the LINE and FACEBOOK packages go through
            // a chooser limited to that package, and OTHER_APPS gets a chooser over every app that
            // accepts images.
            if (send_app_package.contentEquals(KAKAOTALK_PACKAGE)) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, photoUri);
                share.setPackage(send_app_package);
                startActivity(share);
            } else if(send_app_package.contentEquals(LINE_PACKAGE) || send_app_package.contentEquals(FACEBOOK_PACKAGE)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, photoUri);
                intent.setPackage(send_app_package);
                startActivity(Intent.createChooser(intent, getString(R.string.emoticon_send)));
            } else {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/*");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.app_label)));
            }
        } else {
            // The default message covers KAKAOTALK_PACKAGE; the two other packages swap in their
            // own text.
            String show_message = this.getResources().getString(R.string.emoticon_need_kakaotalk);
            if(send_app_package.contentEquals(LINE_PACKAGE)) {
                show_message = this.getResources().getString(R.string.emoticon_need_line);
            } else if(send_app_package.contentEquals(FACEBOOK_PACKAGE)) {
                show_message = this.getResources().getString(R.string.emoticon_need_facebook);
            }
            Toast.makeText(this, show_message, Toast.LENGTH_SHORT).show();
        }
    }

}
