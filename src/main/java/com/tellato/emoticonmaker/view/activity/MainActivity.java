/*
 * Runs the main screen: a horizontal row of categories and a two-column grid of emoticons, both
 * read from the local database, for either the selected category or the favorites view. Every
 * further action goes through a popup activity started for a result. onActivityResult then reloads
 * the lists or opens the next popup, chosen by the request code and an integer extra.
 * selectedCategoryID is the shared state: it picks which emoticons load, whether the add button
 * shows, and it is saved as "latest_selected_category". onResume sends a pending push token, shows
 * a stored newer-version popup, or asks the server for app info once per calendar day; the back
 * key drives a review prompt or an exit-ad popup.
 */
package com.tellato.emoticonmaker.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.tellato.emoticonmaker.MApp;
import com.tellato.emoticonmaker.R;
import com.tellato.emoticonmaker.container.list.CategoryListAdapter;
import com.tellato.emoticonmaker.container.list.EmoticonListAdapter;
import com.tellato.emoticonmaker.container.listener.MainListClickListener;
import com.tellato.emoticonmaker.manager.DataManager;
import com.tellato.emoticonmaker.manager.Definition;
import com.tellato.emoticonmaker.manager.UtilManager;
import com.tellato.emoticonmaker.model.Common.CategoryData;
import com.tellato.emoticonmaker.model.Common.EmoticonData;
import com.tellato.emoticonmaker.model.Request.AppInfo;
import com.tellato.emoticonmaker.model.Request.FCMRegister;
import com.tellato.emoticonmaker.model.Response.RAppInfo;
import com.tellato.emoticonmaker.model.Response.RFCMRegister;
import com.tellato.emoticonmaker.network.RManager.RetrofitManager;
import com.tellato.emoticonmaker.view.popup.PopupCategoryAdd;
import com.tellato.emoticonmaker.view.popup.PopupCategoryEdit;
import com.tellato.emoticonmaker.view.popup.PopupCategorySelect;
import com.tellato.emoticonmaker.view.popup.PopupEmoticonDetails;
import com.tellato.emoticonmaker.view.popup.PopupExitAd;
import com.tellato.emoticonmaker.view.popup.PopupNotice;
import com.tellato.emoticonmaker.view.popup.PopupSelection;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends Activity {

    public static final String TAG = "MainActivity";

    RecyclerView listEmoticon;
    RecyclerView listCategory;

    /**
     * Category id used for the favorites view. When it is selected the add button is hidden,
     * adding is refused with a toast, and loadCategoryData falls back to it when the selected id
     * is not in the database.
     */
    int CATEGORY_FAVORITE_TAG = 0;
    /**
     * This initial value only lasts until onCreate, which replaces it with the saved
     * "latest_selected_category" or 1 when nothing is saved.
     */
    int selectedCategoryID = CATEGORY_FAVORITE_TAG;
    int selectedPosition = -1;

    GridLayoutManager gridLayoutManager;
    LinearLayoutManager linearLayoutManager;

    EmoticonListAdapter emoticonListAdapter;
    CategoryListAdapter categorylistAdapter;

    Button btnFavorite;
    Button btnAdd;
    Button btnCategory;

    TextView textGuide;
    TextView textTitle;

    PermissionListener permissionlistener;

    //for update
    String update_url;
    /**
     * Set when the update popup is launched and cleared only when that popup returns RESULT_OK.
     * onActivityResult runs before onResume, so a confirmed popup is cleared first, while a
     * cancelled one leaves the flag set and keeps this activity instance from stacking the popup
     * again on each resume.
     */
    boolean updatePopup = false; //for update popup overlap.

    Call<RAppInfo> appInfoCall;

    //AdMob Banner
    com.google.android.gms.ads.AdView mAdView;

    //FaceBook Banner
    private AdView adView;
    LinearLayout facebookBanner;

    //FCM
    Call<RFCMRegister> gcmRegisterCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initView();
        setBtnClickListener();
        // Runs before any permission is granted and again from onPermissionGranted; checkFolder
        // skips folders that already exist, so the second call only creates what the first one
        // could not.
        setImageAndDataFolder();

        // On denial the listener starts the same permission check again with itself as listener,
        // so the request repeats until camera and storage access are granted.
        permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                setImageAndDataFolder();
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                TedPermission.with(MainActivity.this)
                        .setPermissionListener(permissionlistener)
                        .setRationaleMessage(getString(R.string.home_need_permission))
                        .setDeniedMessage(getString(R.string.home_permission_confirm))
                        .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .check();
            }
        };

        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setRationaleMessage(getString(R.string.home_need_permission))
                .setDeniedMessage(getString(R.string.home_permission_confirm))
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .check();

        // Restores the last category before loading. loadCategoryData must run before
        // loadEmoticonList because it can replace an id that no longer exists with the favorites
        // id.
        selectedCategoryID = MApp.getMAppContext().getDataManager().getPrefInteger("latest_selected_category", 1);
        loadCategoryData();
        loadEmoticonList(0, selectedCategoryID);

        // The Facebook banner is tried first; AdMob is only loaded from that banner's onError.
        showFacebookBanner();
    }

    //AdMob
    public void showAdMob() {
        // The null check covers a layout that has no adView; after a load failure the view is
        // hidden rather than left as an empty strip.
        mAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
        if (mAdView != null) {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("EBA2F8A314957F2E4CF508538FEF833F")
                    .addTestDevice("95ABD174D4B9B1E64BA48C0B4F45EC40")
                    .addTestDevice("8158EB8E625F92F2D8459A79A59EA27C")
                    .build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    UtilManager.ELog(TAG, "Admob-OnLoaded");
                }

                @Override
                public void onAdFailedToLoad(int err) {
                    if (mAdView != null) {
                        mAdView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    //FaceBook
    public void showFacebookBanner() {

        // The banner is built in code and placed into the layoutFacebookAd container, which is
        // shown only once an ad has loaded.
        adView = new AdView(this, getString(R.string.facebook_placement_banner), AdSize.BANNER_HEIGHT_50);
        facebookBanner = (LinearLayout) findViewById(R.id.layoutFacebookAd);
        facebookBanner.addView(adView);
        adView.loadAd();

        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                UtilManager.ELog("TAG", adError.getErrorMessage());
                // On error the container is hidden and the AdMob banner is requested in its place.
                facebookBanner.setVisibility(View.GONE);
                showAdMob();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                facebookBanner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        //gcm register check
        if (MApp.getMAppContext().getDataManager().getPrefBoolean("fcm_registration", false)) {
            sendRegistrationToServer();
        }

        //update check
        String updateVersion = MApp.getMAppContext().getDataManager().getPrefString("update_version", "1.0.0");
        String currentVersion = UtilManager.getInstance().getAppVersionString(this);
        // The versions are compared part by part, as numbers. The update popup is due only when
        // the stored version is newer than the running one. The default "1.0.0" covers the case
        // where no update was ever stored.
        if (compareVersions(currentVersion, updateVersion) < 0) {
            // With the flag already set the popup is not launched again, and neither is the daily
            // app-info request, because that lives in the else branch.
            if (!updatePopup) {
                updatePopup = true;
                // Falls back to the app_url string resource when no update URL was stored.
                update_url = MApp.getMAppContext().getDataManager().getPrefString("update_url", getString(R.string.app_url));
                String update_message = MApp.getMAppContext().getDataManager().getPrefString("update_message", getString(R.string.update));
                // Uses REQ_POPUP_UPDATE as the request code, so confirming this popup opens
                // update_url and finishes the activity.
                moveToNoticeActivity(getString(R.string.update_title), update_message, getString(R.string.update), false, Definition.REQ_POPUP_UPDATE);
            }
        } else {
            // The date is formatted with a fixed pattern and locale only so that plain string
            // equality means "same day", e.g. "2024.03.05" against a stored "2024.03.04" triggers
            // one request.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);
            Date today = new Date();
            String currentDate = formatter.format(today);

            String accessDate = MApp.getMAppContext().getDataManager().getPrefString("access_date", "");
            if (!currentDate.contentEquals(accessDate)) {
                // The date is saved before the request goes out, so a failed request is not
                // repeated until the next day.
                MApp.getMAppContext().getDataManager().setPrefString("access_date", currentDate);
                sendAppInfo();
            }
        }
    }

    /** Dotted versions, part by part: numbers as numbers, so "1.10.0" is newer than "1.9.0". */
    private static int compareVersions(String a, String b) {
        // Missing trailing parts count as "0": comparing "1.2" with "1.2.1" reaches i = 2 with p =
        // "0" and q = "1" and returns a negative value.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
            // Parts are compared as numbers only when both are 1 to 9 digits, which always fits an
            // int. Otherwise they are compared as strings, e.g. "2a" against "10" compares
            // characters and comes out positive.
            int c = p.matches("\\d{1,9}") && q.matches("\\d{1,9}") ? Integer.compare(Integer.parseInt(p), Integer.parseInt(q)) : p.compareTo(q);
            // The first differing part decides. Callers use only the sign, because
            // String.compareTo can return values other than -1 and 1.
            if (c != 0) return c;
        }
        return 0;
    }

    //init view
    private void initView() {

        btnFavorite = (Button) findViewById(R.id.btnFavorite);
        btnAdd = (Button) findViewById(R.id.btnAdd);
        btnCategory = (Button) findViewById(R.id.btnCategory);
        textGuide = (TextView) findViewById(R.id.textGuide);

        textTitle = (TextView) findViewById(R.id.textTitle);
        MApp.getMAppContext().setBoldFontToView(textTitle);
        MApp.getMAppContext().setNormalFontToView(textGuide);

        listEmoticon = (RecyclerView) findViewById(R.id.listEmoticon);
        listCategory = (RecyclerView) findViewById(R.id.listCategory);

        // Categories scroll horizontally in one row.
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        listCategory.setLayoutManager(linearLayoutManager);

        // A category tap moves the selection, redraws the row with the new highlight, saves the
        // choice and rebuilds the grid from offset 0.
        categorylistAdapter = new CategoryListAdapter(this, new MainListClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                CategoryData categoryData = categorylistAdapter.getItem(position);
                selectedCategoryID = categoryData.category_id;
                categorylistAdapter.selectedCategory = selectedCategoryID;
                categorylistAdapter.notifyDataSetChanged();

                MApp.getMAppContext().getDataManager().setPrefInteger("latest_selected_category", selectedCategoryID);
                loadEmoticonList(0, selectedCategoryID);
            }
        });
        listCategory.setAdapter(categorylistAdapter);

        // Emoticons are laid out in two columns.
        gridLayoutManager = new GridLayoutManager(this, 2);
        listEmoticon.setLayoutManager(gridLayoutManager);

        emoticonListAdapter = new EmoticonListAdapter(this, new MainListClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                selectedPosition = position;
                // The tapped emoticon is kept in the static DataManager.emoticonData for the
                // details popup flow; edit mode in moveToEmoticonActivity reads its category and
                // order from there.
                DataManager.emoticonData = emoticonListAdapter.getItem(position);
                moveToEmoticonDetailsActivity();
            }
        });
        // RecyclerView requires setHasStableIds to be called before the adapter has observers,
        // which is why it comes before setAdapter.
        emoticonListAdapter.setHasStableIds(true);
        listEmoticon.setAdapter(emoticonListAdapter);
    }

    private void setBtnClickListener() {

        //category button
        btnCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup returns which menu entry was chosen; onActivityResult turns it into
                // the add or edit category popup.
                moveToActivityForResult(PopupCategorySelect.class, Definition.REQ_SELECT_CATEGORY_ACTIVITY);
            }
        });

        //favorite button
        btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing favorites also reloads the categories, so the category row clears its
                // highlight by taking the favorites id as its selection.
                selectedCategoryID = CATEGORY_FAVORITE_TAG;
                MApp.getMAppContext().getDataManager().setPrefInteger("latest_selected_category", CATEGORY_FAVORITE_TAG);

                loadCategoryData();
                loadEmoticonList(0, selectedCategoryID);
            }
        });

        //add button
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is already hidden in the favorites view; this check refuses an add in
                // that state as well.
                if (selectedCategoryID == CATEGORY_FAVORITE_TAG) {
                    String message = getResources().getString(R.string.emoticon_add_favorite_warn);
                    Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                } else {
                    moveToEmoticonActivity(false);
                }
            }
        });
    }

    //load category data
    public void loadCategoryData() {
        // The list is rebuilt from scratch on every call, so repeated calls do not duplicate
        // categories.
        categorylistAdapter.clear();

        int categoryCount = 0;
        boolean selectedFlag = false;

        Cursor outCursor = MApp.getMAppContext().getDatabase().fetchAllCategory();

        categoryCount = outCursor.getCount();
        for (int i = 0; i < categoryCount; i++) {
            outCursor.moveToNext();
            // Columns are read by index in the order id, flag, order, name, matching what
            // fetchAllCategory returns.
            int categoryID = outCursor.getInt(0);
            int categoryFlag = outCursor.getInt(1);
            int categoryOrder = outCursor.getInt(2);
            String categoryName = outCursor.getString(3);

            CategoryData item = new CategoryData();
            item.category_id = categoryID;
            item.flag = categoryFlag;
            item.order = categoryOrder;
            item.name = categoryName;
            categorylistAdapter.addData(item);
            // Records whether the current selection still exists among the loaded categories.
            if (selectedCategoryID == item.category_id) {
                selectedFlag = true;
            }
        }

        outCursor.close();

        // A selected category that was deleted, or an id saved from an earlier run, falls back to
        // favorites here.
        if (!selectedFlag) {
            selectedCategoryID = CATEGORY_FAVORITE_TAG;
        }
        categorylistAdapter.selectedCategory = selectedCategoryID;
        // The adapter is sorted after all rows are added; the highlighted id is set beforehand and
        // does not depend on position.
        categorylistAdapter.sort();
        categorylistAdapter.notifyDataSetChanged();

        // Every call opens the tutorial while "tutorial_complete" is false. That includes
        // onCreate, the favorites button and a category edit, and request code 0 has no case in
        // onActivityResult.
        if (!MApp.getMAppContext().getDataManager().getPrefBoolean("tutorial_complete", false)) {
            moveToActivityForResult(TutorialActivity.class, 0);
        }
    }

    //emoticon list
    public void loadEmoticonList(int offset, int categoryID) {

        // Only offset 0 is handled, by clearing first. Every caller in this class passes 0, so
        // each call rebuilds the whole grid.
        if (offset == 0) {
            emoticonListAdapter.clear();
        }

        int emoCount = 0;
        // Columns are read by index in the order id, category, order, favorite, create_date.
        Cursor outCursor = MApp.getMAppContext().getDatabase().fetchEmoticons(categoryID);
        emoCount = outCursor.getCount();
        for (int idx = 0; idx < emoCount; idx++) {

            EmoticonData emoticonData = new EmoticonData();
            int emoticonId = outCursor.getInt(0);
            int categoryId = outCursor.getInt(1);
            int order = outCursor.getInt(2);
            int favorite = outCursor.getInt(3);
            String create_date = outCursor.getString(4);

            emoticonData.emoticon_id = emoticonId;
            emoticonData.category_id = categoryId;
            emoticonData.order = order;
            emoticonData.favorite = favorite;
            emoticonData.create_date = create_date;

            emoticonListAdapter.addData(emoticonData);

            outCursor.moveToNext();
        }
        outCursor.close();

        emoticonListAdapter.notifyDataSetChanged();

        // The add button and the star follow the view: favorites or a category.
        if (selectedCategoryID == CATEGORY_FAVORITE_TAG) {
            btnAdd.setVisibility(View.GONE);
            btnFavorite.setBackgroundResource(R.drawable.star_selected);
        } else {
            btnAdd.setVisibility(View.VISIBLE);
            btnFavorite.setBackgroundResource(R.drawable.star_deselected);
        }

        // With no items, a guide text explains the empty state, worded for favorites or for a
        // category.
        if (emoticonListAdapter.getItemCount() == 0) {
            textGuide.setVisibility(View.VISIBLE);
            if (selectedCategoryID == CATEGORY_FAVORITE_TAG) {
                textGuide.setText(R.string.home_no_favorite);
            } else {
                textGuide.setText(R.string.home_no_post);
            }
        } else {
            textGuide.setVisibility(View.GONE);
        }
    }

    /**
     * The request code passed in is what onActivityResult switches on; every popup opens with the
     * same flags and fade-in.
     */
    public void moveToActivityForResult(Class moveClass, int activityResultFlag) {
        Intent intent = new Intent(MainActivity.this, moveClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, activityResultFlag);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    public void moveToEmoticonActivity(boolean editable) {
        Intent intent = new Intent(MainActivity.this, EmoticonActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (editable) {
            // Edit mode keeps the emoticon's category and order. The emoticon itself is read from
            // DataManager.emoticonData, which was set by the last item click before the details
            // popup opened.
            intent.putExtra("EmoticonCategoryID", DataManager.emoticonData.category_id);
            intent.putExtra("EmoticonOrder", DataManager.emoticonData.order);
            intent.putExtra("EmoticonMode", EmoticonActivity.MODE_MODIFY);
        } else {
            intent.putExtra("EmoticonCategoryID", selectedCategoryID);
            // A new emoticon takes the next order after the current items, e.g. with 3 emoticons
            // shown it gets order 3.
            intent.putExtra("EmoticonOrder", emoticonListAdapter.getItemCount());
            intent.putExtra("EmoticonMode", EmoticonActivity.MODE_ADD);
        }
        startActivityForResult(intent, Definition.REQ_EMOTICON_ACTIVITY);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    public void moveToEmoticonDetailsActivity() {
        Intent intent = new Intent(MainActivity.this, PopupEmoticonDetails.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, Definition.REQ_EMOTICON_DETAILS_ACTIVITY);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    public void moveToNoticeActivity(String title, String message, String btnClose, boolean isLongMessage, int result) {
        Intent intent = new Intent(MainActivity.this, PopupNotice.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("PopupTitle", title);
        intent.putExtra("PopupMessage", message);
        intent.putExtra("PopupCloseButton", btnClose);
        // isLongMessage travels as the "PopupSize" extra.
        intent.putExtra("PopupSize", isLongMessage);
        // The caller's value becomes the request code; notices shown with 0 match no case in
        // onActivityResult, so closing them does nothing here.
        startActivityForResult(intent, result);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    public void moveToPopupActivity(String title, String message, String btnFirst, String btnSecond, int REQ) {
        Intent intent = new Intent(MainActivity.this, PopupSelection.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("PopupTitle", title);
        intent.putExtra("PopupMessage", message);
        intent.putExtra("PopupFirstButton", btnFirst);
        intent.putExtra("PopupSecondButton", btnSecond);
        startActivityForResult(intent, REQ);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    public void checkFolder(String folderPath, boolean noMedia) {
        File folder = new File(folderPath);
        // Nothing happens when the folder already exists; the .nomedia entry is only made for a
        // folder created by this call.
        if (!folder.isDirectory()) {
            folder.mkdirs();
            if (noMedia) {
                File nomediaFile = new File(folderPath + ".nomedia");
                if (!nomediaFile.exists()){
                    nomediaFile.mkdir();
                }
            }
        }
    }

    public void setImageAndDataFolder() {
        checkFolder(UtilManager.getInstance().getPhotoDir() + Definition.FOLDER_EMOTICON, true);
        checkFolder(UtilManager.getInstance().getPhotoDir() + Definition.FOLDER_EMOTICON_THUMB, true);

        checkFolder(UtilManager.getInstance().getPhotoDir() + Definition.FOLDER_PHOTOBOX, true);
        // The gallery folder is the only one created with noMedia false.
        checkFolder(UtilManager.getInstance().getPhotoDir() + Definition.FOLDER_GALLERY, false);

        UtilManager.ELog("MainActivity", "FOLDER_EMOTICON : " + Definition.FOLDER_EMOTICON);
        UtilManager.ELog("MainActivity", "FOLDER_PHOTOBOX : " + Definition.FOLDER_PHOTOBOX);
        UtilManager.ELog("MainActivity", "FOLDER_GALLERY : " + Definition.FOLDER_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled popup leaves the lists and flags unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case Definition.REQ_EMOTICON_ACTIVITY:
                    loadEmoticonList(0, selectedCategoryID);
                    break;

                case Definition.REQ_EMOTICON_DETAILS_ACTIVITY:
                    // Results 0 to 2 (and a missing extra, which defaults to 0) reload the grid; 3
                    // opens edit mode for the emoticon stored in DataManager.emoticonData.
                    int menu = data.getIntExtra("EmoticonResult", 0);
                    switch (menu) {
                        case 0:
                        case 1:
                        case 2:
                            loadEmoticonList(0, selectedCategoryID);
                            break;

                        case 3: // edit the selected emoticon
                            moveToEmoticonActivity(true);
                            break;
                    }
                    break;

                case Definition.REQ_SELECT_CATEGORY_ACTIVITY:
                    // menu is declared in the details case; the switch body shares one scope, so
                    // later cases reuse it.
                    menu = data.getIntExtra("PopupPostMenuResult", 0);
                    switch (menu) {

                        case 0: // category add
                            moveToActivityForResult(PopupCategoryAdd.class, Definition.REQ_ADD_CATEGORY_ACTIVITY);
                            break;

                        case 1: // category edit
                            moveToActivityForResult(PopupCategoryEdit.class, Definition.REQ_EDIT_CATEGORY_ACTIVITY);
                            break;
                    }
                    break;

                case Definition.REQ_ADD_CATEGORY_ACTIVITY:
                    // Result 1 means a name was confirmed. The new category is appended with order
                    // equal to the current count, e.g. 4 categories give order 4, and the database
                    // id is cast from the returned long.
                    menu = data.getIntExtra("PopupCategoryAddResult", 0);
                    switch (menu) {
                        case 1:
                            String categoryName = data.getStringExtra("PopupCategoryEditName");
                            int categoryFlag = 0;
                            int categoryOrder = categorylistAdapter.getItemCount();

                            int categoryID = (int) MApp.getMAppContext().getDatabase().createCategory(categoryFlag, categoryOrder, categoryName);

                            CategoryData item = new CategoryData();
                            item.category_id = categoryID;
                            item.flag = categoryFlag;
                            item.order = categoryOrder;
                            item.name = categoryName;
                            categorylistAdapter.addData(item);

                            // The new category is selected at once and its empty grid is loaded,
                            // so the guide text for an empty category appears.
                            selectedCategoryID = item.category_id;
                            categorylistAdapter.selectedCategory = selectedCategoryID;
                            categorylistAdapter.notifyDataSetChanged();
                            loadEmoticonList(0, selectedCategoryID);

                            String message = getResources().getString(R.string.category_add_complete);
                            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                            break;
                    }
                    break;

                case Definition.REQ_EDIT_CATEGORY_ACTIVITY:
                    menu = data.getIntExtra("PopupCategoryEditResult", 0);
                    switch (menu) {

                        case 1: // category edit
                            // Categories reload first because a deleted selection resets
                            // selectedCategoryID to favorites, and the grid must load with the
                            // reset id.
                            loadCategoryData();
                            loadEmoticonList(0, selectedCategoryID);
                            break;
                    }
                    break;

                //exit
                case Definition.REQ_POPUP_HOUSEAD:
                    finish();
                    break;

                case Definition.REQ_POPUP_REVIEW:
                    // A missing extra counts as choosing review, and both choices finish the
                    // activity. Setting review_count to 20 means the next back press counts 21,
                    // and because the count caps at 40 the prompt values 5 to 20 are never reached
                    // again.
                    Boolean selectFlag = data.getBooleanExtra("PopupSelectResult", true);
                    if (selectFlag) {
                        MApp.getMAppContext().getDataManager().setPrefInteger("review_count", 20);
                        Uri uri = Uri.parse(getString(R.string.app_url));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }
                    break;

                case Definition.REQ_POPUP_UPDATE:
                    // The flag is cleared before leaving; the store or update page opens and this
                    // screen closes.
                    updatePopup = false;
                    Uri uri = Uri.parse(update_url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            // The press counter is stored across runs and stops growing at 40.
            int review_count = MApp.getMAppContext().getDataManager().getPrefInteger("review_count", 0);
            if (review_count < 40) {
                review_count++;
                MApp.getMAppContext().getDataManager().setPrefInteger("review_count", review_count);
            }

            // The 5th, 10th, 15th and 20th back presses show the review prompt; every other press
            // shows the exit-ad popup.
            if (review_count == 5 || review_count == 10 || review_count == 15 || review_count == 20) {
                String title = getString(R.string.popup_review_title);
                String message = getString(R.string.popup_review_message);
                moveToPopupActivity(title, message, getString(R.string.review), getString(R.string.exit), Definition.REQ_POPUP_REVIEW);
            } else {
                moveToActivityForResult(PopupExitAd.class, Definition.REQ_POPUP_HOUSEAD);
            }
            // The back key is always consumed here, so the screen closes only through the popup
            // results handled in onActivityResult.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /////////////////////////////////////////////appinfo api////////////////////////////////////////////
    private void sendAppInfo(){
        AppInfo appInfo = new AppInfo();
        // Only the running version string is sent.
        appInfo.app_version = UtilManager.getInstance().getAppVersionString(this);
        sendAppInfo(appInfo);
    }
    public void sendAppInfo(AppInfo appInfo){
        // The call is kept in a field; its callback runs on the main thread, so it can start
        // popups directly.
        appInfoCall = RetrofitManager.getInstance().getAppInfo(appInfo);
        appInfoCall.enqueue(new Callback<RAppInfo>() {
            @Override
            public void onResponse(Call<RAppInfo> call, Response<RAppInfo> response) {
                if(response.isSuccessful()){
                    // 请求处理,输出结果
                    RAppInfo rAppInfo = response.body();
                    // Result code 0 means success. Other codes pass the server message to
                    // appInfoErr; HTTP errors and network failures pass code 0 and no message.
                    if(rAppInfo.getResult().code == 0) {
                        appInfoNext(rAppInfo);
                    } else {
                        appInfoErr(1, rAppInfo.getResult().msg);
                    }

                } else {
                    appInfoErr(0, null);
                }
            }

            @Override
            public void onFailure(Call<RAppInfo> call, Throwable t) {
                appInfoErr(0, null);
            }
        });
    }

    public void appInfoNext(RAppInfo appInfo) {
        // Any non-empty latest_version shows the update popup right away without comparing
        // versions. The stored values let later resumes compare with compareVersions and show it
        // again.
        if (appInfo.getParam().getLatest_version().length() > 0) {
            MApp.getMAppContext().getDataManager().setPrefString("update_version", appInfo.getParam().getLatest_version());
            MApp.getMAppContext().getDataManager().setPrefString("update_message", appInfo.getParam().getUpdate_msg());
            MApp.getMAppContext().getDataManager().setPrefString("update_url", appInfo.getParam().getUpdate_url());
            update_url = appInfo.getParam().getUpdate_url();
            updatePopup = true;
            moveToNoticeActivity(getString(R.string.update_title), appInfo.getParam().getUpdate_msg(), getString(R.string.update), false, Definition.REQ_POPUP_UPDATE);
        } else if (appInfo.getParam().getNotice_enable() == 1) {
            moveToNoticeActivity(getString(R.string.notice), appInfo.getParam().getNotice_msg(), getString(R.string.ok), false, 0);
        }
    }

    public void appInfoErr(int err_code, String err_message){

    }

    /////////////////////////////////////////////fcm register api////////////////////////////////////////////
    // 发送注册至服务器
    private void sendRegistrationToServer() {
        String fcmValue = MApp.getMAppContext().getDataManager().getPrefString("fcm_value", "");
        // A stored value shorter than 10 characters is treated as absent, and the current token is
        // taken from FirebaseInstanceId instead.
        if (fcmValue.length() < 10) {
            fcmValue = FirebaseInstanceId.getInstance().getToken();
        }

        FCMRegister fcmRegister = new FCMRegister();
        fcmRegister.fcm = fcmValue;
        sendFCMRegister(fcmRegister);
    }

    public void sendFCMRegister(FCMRegister fcmRegister){

        // The call is kept in a field and handled like the app-info request: code 0 goes to
        // gcmRegisterNext, anything else to gcmRegisterErr.
        gcmRegisterCall = RetrofitManager.getInstance().registerFCM(fcmRegister);
        gcmRegisterCall.enqueue(new Callback<RFCMRegister>() {
            @Override
            public void onResponse(Call<RFCMRegister> call, Response<RFCMRegister> response) {
                if(response.isSuccessful()){
                    // 请求处理,输出结果
                    RFCMRegister rfcmRegister = response.body();
                    if(rfcmRegister.getResult().code == 0) {
                        gcmRegisterNext(rfcmRegister);
                    } else {
                        gcmRegisterErr(1, rfcmRegister.getResult().msg);
                    }
                } else {
                    gcmRegisterErr(0, null);
                }
            }

            @Override
            public void onFailure(Call<RFCMRegister> call, Throwable t) {
                gcmRegisterErr(0, null);
            }
        });
    }

    public void gcmRegisterNext(RFCMRegister rfcmRegister) {
        // Only complete_flag 1 clears "fcm_registration"; any other value leaves it set, so
        // onResume sends the token again next time.
        if (rfcmRegister.getParam().getComplete_flag() == 1) {
            UtilManager.ELog(getClass().getName(), "[RFCMRegister] GCM 등록 완료");
            MApp.getMAppContext().getDataManager().setPrefBoolean("fcm_registration", false);
        }
    }

    public void gcmRegisterErr(int err_code, String err_message) {

    }
}
