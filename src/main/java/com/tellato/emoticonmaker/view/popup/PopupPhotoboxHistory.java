/*
 * A three-column grid, filled by loadPhotos from a database cursor and refilled after each tab
 * switch, favourite toggle and delete. The item listener branches on deleteMode. When it is off,
 * the listener builds the PNG path and finishes. When it is on, the listener keeps the tapped row
 * in deleteData and starts PopupSelection with REQ_DELETE, and onActivityResult deletes only on a
 * positive answer. favoriteOnly and deleteMode are the screen state shared by the listeners.
 */
package com.tellato.emoticonmaker.view.popup;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.tellato.emoticonmaker.MApp;
import com.tellato.emoticonmaker.R;
import com.tellato.emoticonmaker.container.list.PhotoboxListAdapter;
import com.tellato.emoticonmaker.container.listener.PhotoboxClickListener;
import com.tellato.emoticonmaker.manager.Definition;
import com.tellato.emoticonmaker.manager.RecycleUtils;
import com.tellato.emoticonmaker.manager.UtilManager;
import com.tellato.emoticonmaker.model.Common.PhotoboxData;

/**
 * Photo box grid, all photos or favourites only. The star toggles a photo's favourite. Tapping a
 * photo returns RESULT_OK with its PNG path in PHOTOBOX_IMAGE_PATH; while the delete button is on,
 * a tap asks through PopupSelection and then deletes the row and both files. Close and back return
 * RESULT_CANCELED.
 */
public class PopupPhotoboxHistory extends Activity {
    /**
     * Request code that onActivityResult checks to tell the delete confirmation's answer apart
     * from any other result.
     */
    static final int REQ_DELETE = 1063;

    Button btnAll, btnFavorite, btnDelete, btnClose;
    RecyclerView listPhoto;
    PhotoboxListAdapter photoboxListAdapter;

    /**
     * 1 shows favourites only and 0 shows all; it is passed as is to fetchAllPhotos and also picks
     * the tab backgrounds.
     */
    int favoriteOnly = 0;
    boolean deleteMode = false;
    /**
     * The row awaiting confirmation: set just before PopupSelection starts and read when its
     * answer returns. A later tap in delete mode replaces it.
     */
    PhotoboxData deleteData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_photobox_history);

        btnAll = (Button) findViewById(R.id.btnAll);
        btnFavorite = (Button) findViewById(R.id.btnFavorite);
        btnDelete = (Button) findViewById(R.id.btnDelete);
        btnClose = (Button) findViewById(R.id.btnClose);
        listPhoto = (RecyclerView) findViewById(R.id.listPhoto);
        MApp.getMAppContext().setNormalFontToView(btnDelete, btnClose);

        listPhoto.setLayoutManager(new GridLayoutManager(this, 3));
        photoboxListAdapter = new PhotoboxListAdapter(this, new PhotoboxClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // A negative position, such as RecyclerView.NO_POSITION (-1), is ignored before
                // getItem can be called with it.
                if (position < 0) return;
                PhotoboxData data = photoboxListAdapter.getItem(position);
                if (deleteMode) {
                    deleteData = data;
                    Intent intent = new Intent(PopupPhotoboxHistory.this, PopupSelection.class);
                    intent.putExtra(PopupSelection.POPUP_SELECTION_TITLE, getString(R.string.delete));
                    intent.putExtra(PopupSelection.POPUP_SELECTION_BUTTON1, getString(R.string.yes));
                    intent.putExtra(PopupSelection.POPUP_SELECTION_BUTTON2, getString(R.string.no));
                    startActivityForResult(intent, REQ_DELETE);
                    overridePendingTransition(R.anim.fade_in, 0);
                } else {
                    Intent intent = new Intent();
                    // The full image is the PNG beside the thumbnail. For a create_date of abc,
                    // this path ends in PHOTOBOX_abc.png, while the grid shows
                    // PHOTOBOX_abc_Thumb.jpg from the same folder.
                    intent.putExtra(Definition.PHOTOBOX_IMAGE_PATH, UtilManager.getInstance().getPhotoDir()
                            + Definition.FOLDER_PHOTOBOX + "PHOTOBOX_" + data.create_date + ".png");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onItemStar(int position, View v) {
                if (position < 0) return;
                PhotoboxData data = photoboxListAdapter.getItem(position);
                // Flips between 0 and 1, writes the new value to the row by post_id, then reloads
                // the whole grid. In the favourites tab, a photo that loses its star therefore
                // disappears at once.
                data.favorite = data.favorite == 0 ? 1 : 0;
                MApp.getMAppContext().getDatabase().updatePhotoInPhotoBox(data.post_id, 0, data.favorite);
                loadPhotos();
            }
        });
        listPhoto.setAdapter(photoboxListAdapter);

        View.OnClickListener tabListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both tabs, and the clicked view decides: btnFavorite gives
                // 1, btnAll gives 0.
                favoriteOnly = v == btnFavorite ? 1 : 0;
                loadPhotos();
            }
        };
        btnAll.setOnClickListener(tabListener);
        btnFavorite.setOnClickListener(tabListener);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flips the mode and recolours the button, pink while on; the grid is not
                // reloaded. The mode stays on after a delete until the button is pressed again.
                deleteMode = !deleteMode;
                btnDelete.setTextColor(UtilManager.getColor(PopupPhotoboxHistory.this,
                        deleteMode ? R.color.color_pink_bar : R.color.color_black_text));
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        loadPhotos();
    }

    /** Reloads the grid from the PHOTOBOX table for the current tab. */
    void loadPhotos() {
        btnAll.setBackgroundResource(favoriteOnly == 0 ? R.drawable.view_photo_selected : R.drawable.view_photo_deselected);
        btnFavorite.setBackgroundResource(favoriteOnly == 0 ? R.drawable.star_deselected : R.drawable.star_selected);
        // Clearing first means the adapter holds only this query's rows; notifyDataSetChanged at
        // the end redraws once for the whole batch.
        photoboxListAdapter.clear();
        String dir = UtilManager.getInstance().getPhotoDir() + Definition.FOLDER_PHOTOBOX;
        // Columns as fetchAllPhotos gives them: id, order, delete flag, favorite, create date.
        Cursor cursor = MApp.getMAppContext().getDatabase().fetchAllPhotos(favoriteOnly);
        for (int idx = 0; idx < cursor.getCount(); idx++) {
            PhotoboxData data = new PhotoboxData();
            data.post_id = cursor.getInt(0);
            data.favorite = cursor.getInt(3);
            data.create_date = cursor.getString(4);
            // Only the thumbnail path is stored; the PNG path is rebuilt from create_date when a
            // photo is picked.
            data.thumb_url = dir + "PHOTOBOX_" + data.create_date + "_Thumb.jpg";
            photoboxListAdapter.addData(data);
            cursor.moveToNext();
        }
        // The cursor can close before the redraw, because each row is already copied into a
        // PhotoboxData.
        cursor.close();
        photoboxListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three must hold: the delete request, RESULT_OK, and a true POPUP_SELECTION_RESULT. A
        // false or missing selection result, or any other result code, deletes nothing.
        if (requestCode == REQ_DELETE && resultCode == RESULT_OK
                && data.getBooleanExtra(PopupSelection.POPUP_SELECTION_RESULT, false)) {
            // Removes both files and the row.
            MApp.getMAppContext().getDatabase().deletePhotoInPhotoBox(deleteData.post_id, deleteData.create_date);
            loadPhotos();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
