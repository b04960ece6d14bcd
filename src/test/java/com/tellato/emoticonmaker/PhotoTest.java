/*
 * Robolectric tests that walk a photo into an emoticon through the editor's photo menu: picked
 * from the gallery, shot with a camera, or taken from the photo box popup. Each test starts from
 * openPhotoMenu, clicks real buttons, and hands each started activity's result back to the
 * activity that started it. It then checks three places the photo lands: the deco view's image
 * list, the rows fetchAllPhotos returns, and the PNG and thumbnail files under box(), named from
 * the row's date text in column 4. The eraser is driven with drag, which feeds one-finger strokes
 * to the drawing board that board finds; pixel checks rely on opaque giving every source pixel
 * alpha 255.
 */
package com.tellato.emoticonmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tellato.emoticonmaker.manager.Definition;
import com.tellato.emoticonmaker.manager.UtilManager;
import com.tellato.emoticonmaker.view.activity.EmoticonActivity;
import com.tellato.emoticonmaker.view.activity.MainActivity;
import com.tellato.emoticonmaker.view.activity.PhotoEraseActivity;
import com.tellato.emoticonmaker.view.emoticon.DecoMainView;
import com.tellato.emoticonmaker.view.emoticon.PhotoDrawingBoard;
import com.tellato.emoticonmaker.view.popup.PopupPhotoboxHistory;
import com.tellato.emoticonmaker.view.popup.PopupSelection;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/** Photos in an emoticon. */
public class PhotoTest extends AppTestCase {

    @Test
    public void galleryPhotoIsCroppedErasedSavedAndPlacedOnTheBoard() throws Exception {
        EmoticonActivity emo = openPhotoMenu();
        emo.findViewById(R.id.btnPhotoGallery).performClick();
        Intent pick = shadowOf(emo).getNextStartedActivity();
        // The gallery button must start a pick for any image type; the test answers that same
        // intent below.
        assertEquals("image/*", pick.getType());
        File png = new File(app().getExternalFilesDir(null), "picked.png");
        // A 400 by 200 opaque image is written, and its file Uri is returned as the picked data,
        // so the editor goes on to the crop screen with it.
        writePng(png, 400, 200);
        shadowOf(emo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idle();

        // The crop screen is taken as started and its result handed back without any crop area
        // being moved.
        CropImageActivity crop = startNext(emo, CropImageActivity.class);
        returnResult(crop, emo);
        PhotoEraseActivity erase = openEraser(emo);
        PhotoDrawingBoard board = board(erase);
        drag(board, 20, 100, 200, 100);          // select a band
        // textEraser switches the board to erasing, so the next stroke removes pixels instead of
        // adding to the selection.
        erase.findViewById(R.id.textEraser).performClick();
        // A vertical stroke at x 100 from y 60 to 140 crosses the band at (100, 100).
        drag(board, 100, 60, 100, 140);          // erase across it
        erase.findViewById(R.id.btnSave).performClick();
        returnResult(erase, emo);

        // The saved, cut-out photo becomes exactly one image object on the deco view.
        assertEquals(1, deco(emo).mImageArray.size());
        assertEquals(3, deco(emo).tagOfSelectedObj());
        // Column 4 of the photo row holds the date text that both saved file names are built from,
        // so the row and the files are checked together.
        Cursor rows = app().getDatabase().fetchAllPhotos(0);
        assertEquals(1, rows.getCount());
        String date = rows.getString(4);
        rows.close();
        assertTrue(new File(box() + "PHOTOBOX_" + date + ".png").exists());
        assertTrue(new File(box() + "PHOTOBOX_" + date + "_Thumb.jpg").exists());
        Bitmap saved = BitmapFactory.decodeFile(box() + "PHOTOBOX_" + date + ".png");
        // (50, 100) is inside the band and 50 pixels left of the erase stroke, so it must stay
        // fully opaque.
        assertEquals(255, Color.alpha(saved.getPixel(50, 100)));
        // (100, 100) is where the erase stroke crossed the band, so alpha 0 there shows the
        // erasing reached the saved file.
        assertEquals(0, Color.alpha(saved.getPixel(100, 100)));
        // (50, 200) is 100 pixels below the band; alpha 0 there shows that what lies outside the
        // selection is cut away, not only the erased stroke.
        assertEquals(0, Color.alpha(saved.getPixel(50, 200)));
    }

    @Test
    public void cropWaitsForTheStoragePermission() {
        EmoticonActivity emo = openPhotoMenu();
        // With storage reading denied, the pick result must lead to a permission request instead
        // of the crop screen.
        shadowOf(app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        emo.findViewById(R.id.btnPhotoGallery).performClick();
        Intent pick = shadowOf(emo).getNextStartedActivity();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(emo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The request uses CropImage's pick-permission request code, the same code the answers
        // below are delivered with.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(emo).getNextStartedActivity().getAction());
        assertEquals(CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE, shadowOf(emo).getLastRequestedPermission().requestCode);

        String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // A denied answer must start nothing, yet the picked Uri has to be kept, since the later
        // granted answer crops it.
        emo.onRequestPermissionsResult(CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(emo).getNextStartedActivity());
        emo.onRequestPermissionsResult(CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        // The granted answer starts CropImageActivity with the earlier picked Uri as its
        // crop_source extra.
        Intent crop = shadowOf(emo).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picked, crop.getParcelableExtra("crop_source"));
    }

    @Test
    public void cameraShotIsCutOutToTheSelectedAreaOnly() throws Exception {
        EmoticonActivity emo = openPhotoMenu();
        // A made-up camera activity is registered with an IMAGE_CAPTURE filter in the DEFAULT
        // category, which implicit intents must match, so the capture intent resolves to an
        // activity.
        ComponentName camera = new ComponentName("org.example.camera", "org.example.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(camera, capture);
        emo.findViewById(R.id.btnPhotoCamera).performClick();
        Intent shot = shadowOf(emo).getNextStartedActivity();
        // The capture intent must carry an output Uri from the app's file provider; the camera
        // writes there and returns no data.
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.tellato.emoticonmaker.fileprovider", output.getAuthority());
        // Plays the camera's part: a 400 by 600 opaque JPEG is written through the content
        // resolver into that Uri.
        try (OutputStream out = app().getContentResolver().openOutputStream(output)) {
            opaque(400, 600).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The editor is recreated while the camera is open.
        Bundle state = new Bundle();
        // The old editor's state is saved and a new EmoticonActivity is built from the same intent
        // and that bundle; the result goes to the new instance, so the output Uri must come back
        // from saved state for the shot to be found.
        new Instrumentation().callActivityOnSaveInstanceState(emo, state);
        emo = Robolectric.buildActivity(EmoticonActivity.class, emo.getIntent()).setup(state).get();
        // The result carries null data; the photo can only be read from the output Uri.
        shadowOf(emo).receiveResult(shot, Activity.RESULT_OK, null);
        idle();

        PhotoEraseActivity erase = openEraser(emo);
        PhotoDrawingBoard board = board(erase);
        erase.findViewById(R.id.btnSave).performClick();     // nothing selected: refused
        idle();
        // The eraser must stay open when save is pressed before any area exists.
        assertFalse(erase.isFinishing());
        // textArea switches to area mode; the drag below walks the corners of a 120 by 120 square
        // from (40, 40) back to (40, 40), closing the path.
        erase.findViewById(R.id.textArea).performClick();
        drag(board, 40, 40, 160, 40, 160, 160, 40, 160, 40, 40);   // a square area
        erase.findViewById(R.id.textEraser).performClick();
        drag(board, 60, 100, 140, 100);                            // one erase stroke...
        erase.findViewById(R.id.textUndo).performClick();          // ...taken back
        erase.findViewById(R.id.btnSave).performClick();
        returnResult(erase, emo);

        assertEquals(1, deco(emo).mImageArray.size());
        Cursor rows = app().getDatabase().fetchAllPhotos(0);
        String path = box() + "PHOTOBOX_" + rows.getString(4) + ".png";
        rows.close();
        Bitmap saved = BitmapFactory.decodeFile(path);
        // (100, 100) is the square's centre, inside the area.
        assertEquals(255, Color.alpha(saved.getPixel(100, 100)));
        // (60, 100) lies on the undone stroke, so staying opaque there proves undo restored those
        // pixels.
        assertEquals(255, Color.alpha(saved.getPixel(60, 100)));
        // (20, 100) is left of the square, (100, 200) below it and (200, 100) right of it, so all
        // three must be cut away.
        assertEquals(0, Color.alpha(saved.getPixel(20, 100)));
        assertEquals(0, Color.alpha(saved.getPixel(100, 200)));
        assertEquals(0, Color.alpha(saved.getPixel(200, 100)));
    }

    @Test
    public void photoBoxStarsFiltersDeletesAndPicks() throws Exception {
        EmoticonActivity emo = openPhotoMenu();
        // Two photos are put in the box directly, each as two files under box() and a database
        // row; the second has the later date.
        addToBox("2024-01-01-10-00-00");
        addToBox("2024-01-02-10-00-00");
        emo.findViewById(R.id.btnPhotoHistory).performClick();
        PopupPhotoboxHistory popup = startNext(emo, PopupPhotoboxHistory.class);
        RecyclerView list = popup.findViewById(R.id.listPhoto);
        assertEquals(2, list.getAdapter().getItemCount());

        // Position 0 holds the later date: the delete of position 1 below removes the 2024-01-01
        // files.
        cell(list, 0).findViewById(R.id.btnFavorite).performClick();   // newest starred
        // The popup's favourite filter leaves only the starred photo; btnAll then shows both
        // again.
        popup.findViewById(R.id.btnFavorite).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        popup.findViewById(R.id.btnAll).performClick();
        assertEquals(2, list.getAdapter().getItemCount());

        // In delete mode a cell press asks first through PopupSelection; its second button
        // declines and the list keeps both photos.
        popup.findViewById(R.id.btnDelete).performClick();
        cell(list, 1).performClick();
        PopupSelection no = startNext(popup, PopupSelection.class);
        no.findViewById(R.id.btnPopupSecond).performClick();
        returnResult(no, popup);
        assertEquals(2, list.getAdapter().getItemCount());
        // This time the first button confirms, so the row and both of its files go.
        cell(list, 1).performClick();
        PopupSelection yes = startNext(popup, PopupSelection.class);
        yes.findViewById(R.id.btnPopupFirst).performClick();
        returnResult(yes, popup);
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(new File(box() + "PHOTOBOX_2024-01-01-10-00-00.png").exists());
        assertFalse(new File(box() + "PHOTOBOX_2024-01-01-10-00-00_Thumb.jpg").exists());
        // fetchAllPhotos(1) must give the starred 2024-01-02 row first, the photo left after the
        // delete.
        Cursor rows = app().getDatabase().fetchAllPhotos(1);
        assertEquals("2024-01-02-10-00-00", rows.getString(4));
        rows.close();

        // Pressing delete again leaves delete mode, so the next cell press picks the photo: the
        // popup's result carries its PNG path under PHOTOBOX_IMAGE_PATH.
        popup.findViewById(R.id.btnDelete).performClick();
        cell(list, 0).performClick();
        assertEquals(box() + "PHOTOBOX_2024-01-02-10-00-00.png",
                shadowOf(popup).getResultIntent().getStringExtra(Definition.PHOTOBOX_IMAGE_PATH));
        returnResult(popup, emo);
        // Handed back to the editor, the picked photo becomes its one image object.
        assertEquals(1, deco(emo).mImageArray.size());
    }

    /** The editor opened with the main screen's add button on a category, its photo menu shown. */
    private static EmoticonActivity openPhotoMenu() {
        grantAndSkipTutorial();
        prefs().setPrefInteger("mission_guide", 2);
        // A category must exist, since with none the main screen hides btnAdd.
        app().getDatabase().createCategory(0, 0, "Cats");
        MainActivity main = startMain();
        main.findViewById(R.id.btnAdd).performClick();
        EmoticonActivity emo = startNext(main, EmoticonActivity.class);
        emo.findViewById(R.id.btnEmoPhoto).performClick();
        // The photo menu is a popup view inside the editor, not a separate activity.
        assertEquals(View.VISIBLE, emo.findViewById(R.id.emoPhotoPopup).getVisibility());
        return emo;
    }

    /** The eraser the editor started, once its window has focus (where it loads the photo). */
    private static PhotoEraseActivity openEraser(EmoticonActivity emo) {
        PhotoEraseActivity erase = startNext(emo, PhotoEraseActivity.class);
        erase.onWindowFocusChanged(true);
        return erase;
    }

    private static String box() {
        return UtilManager.getInstance().getPhotoDir() + Definition.FOLDER_PHOTOBOX;
    }

    /**
     * Every pixel gets rgb(200, 40, 40) at full alpha, so any transparent pixel in a saved result
     * comes from the app's erasing or cutting.
     */
    private static Bitmap opaque(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 40, 40));
        return bitmap;
    }

    private static void writePng(File file, int width, int height) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect and the file decodes back
            // to the same opaque pixels.
            opaque(width, height).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void addToBox(String date) throws Exception {
        // Both files are named from the date the way the app's own save names them, so the popup
        // finds images for the row made below.
        writePng(new File(box() + "PHOTOBOX_" + date + ".png"), 100, 100);
        writePng(new File(box() + "PHOTOBOX_" + date + "_Thumb.jpg"), 50, 50);
        app().getDatabase().createPhotoInPhotoBox(date, 0, 0, 0);
    }

    /** The grid cell at a position, once the list has been laid out again. */
    private static View cell(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a position with no laid-out holder, so
        // the main looper runs for 100 ms first to let the grid rebind after a click changed its
        // data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static PhotoDrawingBoard board(PhotoEraseActivity erase) {
        ViewGroup layout = erase.findViewById(R.id.photoEraseBoardLayout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Only direct children of the layout are searched, and the first drawing board found
            // is used; the same holds for deco below.
            if (layout.getChildAt(i) instanceof PhotoDrawingBoard) return (PhotoDrawingBoard) layout.getChildAt(i);
        }
        throw new AssertionError("no drawing board");
    }

    private static DecoMainView deco(EmoticonActivity emo) {
        ViewGroup layout = emo.findViewById(R.id.layoutEmoticon);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof DecoMainView) return (DecoMainView) layout.getChildAt(i);
        }
        throw new AssertionError("no deco view");
    }

    /** One finger: down on the first point, through the others in 10 steps each, up on the last. */
    private static void drag(View view, float... xy) {
        // Every event uses the same down time and event time.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        // Each pair of points is joined by 10 moves at tenths of the segment: drag(board, 20, 100,
        // 200, 100) moves through x 38, 56, and so on to 200 at y 100, and the square path's 4
        // segments give 40 moves.
        for (int i = 2; i < xy.length; i += 2) {
            for (int step = 1; step <= 10; step++) {
                float x = xy[i - 2] + (xy[i] - xy[i - 2]) * step / 10;
                float y = xy[i - 1] + (xy[i + 1] - xy[i - 1]) * step / 10;
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
            }
        }
        // The up event repeats the last point, where the final move already ended.
        int last = xy.length - 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
    }
}
