/*
 * Exercises the emoticon details popup and editing a saved emoticon through Robolectric.
 * mainWithSavedEmoticon seeds category "Cats", one emoticon row, and its image and thumbnail (a
 * blue 300x300 bitmap with a transparent top-left pixel), then starts MainActivity; openDetails
 * lays out the grid and taps its first cell. Album saving, sharing and the editor's save finish
 * some time after the click, so waitFor polls a condition while draining the main looper, and
 * nextStarted uses it before taking the started intent. rows and favourite read everything back
 * through category 1.
 */
package com.tellato.emoticonmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tellato.emoticonmaker.container.list.EmoticonListAdapter;
import com.tellato.emoticonmaker.manager.Definition;
import com.tellato.emoticonmaker.manager.UtilManager;
import com.tellato.emoticonmaker.view.activity.EmoticonActivity;
import com.tellato.emoticonmaker.view.activity.MainActivity;
import com.tellato.emoticonmaker.view.emoticon.contentsview.CheckTouchImageView;
import com.tellato.emoticonmaker.view.popup.PopupEmoticonDetails;
import com.tellato.emoticonmaker.view.popup.PopupSelection;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Emoticon details and editing a saved emoticon. */
public class DetailsTest extends AppTestCase {

    /**
     * The seeded row's create date, which is also part of both file names.
     */
    private static final String DATE = "2024-05-06-07-08-09";
    /**
     * The package the first targeted share button looks for; it is installed into the shadow
     * package manager later on.
     */
    private static final String LINE = "jp.naver.line.android";

    /** FileProvider keeps its roots in a static cache that outlives each test's folders. */
    @Before
    public void clearFileProviderRoots() throws Exception {
        // The field is private, so it is read by reflection; clearing it makes the provider
        // resolve its roots against this test's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void detailsStarAlbumShareAndDelete() throws Exception {
        MainActivity main = mainWithSavedEmoticon(0, 0);

        // The star makes it a favourite and the favourites view lists it; unstarred there, it goes.
        PopupEmoticonDetails details = openDetails(main);
        // The star sets the row's favourite flag to 1; back on main, the favourites view then
        // lists it.
        details.findViewById(R.id.btnFavorite).performClick();
        assertEquals(1, favourite());
        details.findViewById(R.id.btnClose).performClick();
        returnResult(details, main);
        main.findViewById(R.id.btnFavorite).performClick();
        assertEquals(1, grid(main).getAdapter().getItemCount());
        details = openDetails(main);
        // Unstarred from the favourites view, closing reloads the list and it empties.
        details.findViewById(R.id.btnFavorite).performClick();
        details.findViewById(R.id.btnClose).performClick();
        returnResult(details, main);
        assertEquals(0, favourite());
        assertEquals(0, grid(main).getAdapter().getItemCount());
        RecyclerView categories = main.findViewById(R.id.listCategory);
        // Laid out so row 0 has a view holder; tapping Cats returns to the category view for the
        // album step.
        layOut(categories);
        categories.findViewHolderForAdapterPosition(0).itemView.performClick();

        // Album writes a PNG, transparent corner kept, into gallery/ and asks the media scanner.
        details = openDetails(main);
        details.findViewById(R.id.btnAlbum).performClick();
        File album = new File(dir() + Definition.FOLDER_GALLERY + "EMOTICON_" + DATE + ".png");
        waitFor(album::exists);
        // Pixel (0, 0) was seeded transparent, and the album copy keeps an alpha of 0 there.
        assertEquals(0, Color.alpha(BitmapFactory.decodeFile(album.getPath()).getPixel(0, 0)));
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app()).getBroadcastIntents().get(0).getAction());

        // "Other" opens the chooser with a FileProvider Uri.
        details.findViewById(R.id.btnOther).performClick();
        Intent chooser = nextStarted(details);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // No package is set, so the chooser offers every app that accepts the send.
        assertNull(send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.tellato.emoticonmaker.fileprovider", stream.getAuthority());

        // Delete asks first, then removes the row and both files; the list empties.
        details.findViewById(R.id.btnDelete).performClick();
        // The click alone deletes nothing; the file is still there until the question is answered.
        assertTrue(new File(png()).exists());
        PopupSelection ask = startNext(details, PopupSelection.class);
        ask.findViewById(R.id.btnPopupFirst).performClick();
        returnResult(ask, details);
        returnResult(details, main);
        assertEquals(0, rows());
        assertFalse(new File(png()).exists());
        assertFalse(new File(thumb()).exists());
        assertEquals(0, grid(main).getAdapter().getItemCount());
    }

    @Test
    public void editingSavedEmoticonOverwritesItsFileAndRow() throws Exception {
        // Order 3 and favourite 1 let the test check that saving keeps both.
        MainActivity main = mainWithSavedEmoticon(3, 1);

        PopupEmoticonDetails details = openDetails(main);
        // Tapping the picture opens the editor in modify mode.
        details.findViewById(R.id.imgContents).performClick();
        returnResult(details, main);
        EmoticonActivity editor = startNext(main, EmoticonActivity.class);
        assertEquals(EmoticonActivity.MODE_MODIFY, editor.getIntent().getIntExtra("EmoticonMode", -1));

        // The saved image is the board's background.
        View board = editor.findViewById(R.id.layoutEmoticon);
        Bitmap background = ((BitmapDrawable) board.getBackground()).getBitmap();
        // Pixel (5, 5) is inside the blue area of the seeded picture.
        assertEquals(Color.BLUE, background.getPixel(5, 5));

        addStickerAndSave(editor);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // The same files hold the old picture with the sticker in the middle; one row, with its
        // category, order and favourite kept.
        for (String path : new String[]{png(), thumb()}) {
            Bitmap saved = BitmapFactory.decodeFile(path);
            // A corner pixel keeps the old blue, and the centre is now covered by the sticker. The
            // thumbnail was written as JPEG, which is why blue allows a small tolerance.
            assertTrue(blue(saved.getPixel(2, 2)));
            assertFalse(blue(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2)));
        }
        // Only one file is in the emoticon folder, so the edit overwrote it rather than adding a
        // new one.
        assertEquals(1, new File(dir() + Definition.FOLDER_EMOTICON).listFiles(File::isFile).length);
        Cursor row = app().getDatabase().fetchEmoticons(1);
        assertEquals(1, row.getCount());
        // Columns 4, 2 and 3 hold the date, the order and the favourite flag.
        assertEquals(DATE, row.getString(4));
        assertEquals(3, row.getInt(2));
        assertEquals(1, row.getInt(3));
        row.close();
        returnResult(editor, main);
        assertEquals(1, grid(main).getAdapter().getItemCount());
    }

    @Test
    public void albumAfterAnEditSavesTheEditedPicture() throws Exception {
        MainActivity main = mainWithSavedEmoticon(0, 0);
        PopupEmoticonDetails details = openDetails(main);
        details.findViewById(R.id.btnAlbum).performClick();
        File album = new File(dir() + Definition.FOLDER_GALLERY + "EMOTICON_" + DATE + ".png");
        waitFor(album::exists);
        details.findViewById(R.id.imgContents).performClick();
        returnResult(details, main);
        EmoticonActivity editor = startNext(main, EmoticonActivity.class);
        addStickerAndSave(editor);
        returnResult(editor, main);

        // The old album file is removed first so that waitFor sees the new write.
        album.delete();
        openDetails(main).findViewById(R.id.btnAlbum).performClick();
        waitFor(album::exists);
        Bitmap saved = BitmapFactory.decodeFile(album.getPath());
        // A non-blue centre shows the album step took the edited picture, not the first one.
        assertFalse(blue(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2)));
    }

    @Test
    public void deleteNeedsTheConfirmation() throws Exception {
        MainActivity main = mainWithSavedEmoticon(0, 0);
        PopupEmoticonDetails details = openDetails(main);

        // "No" and back keep the row and the files, and the popup stays.
        details.findViewById(R.id.btnDelete).performClick();
        PopupSelection ask = startNext(details, PopupSelection.class);
        // The second button answers no.
        ask.findViewById(R.id.btnPopupSecond).performClick();
        returnResult(ask, details);
        details.findViewById(R.id.btnDelete).performClick();
        ask = startNext(details, PopupSelection.class);
        // The back key on the question also counts as no.
        ask.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        returnResult(ask, details);
        assertFalse(details.isFinishing());
        assertEquals(1, rows());
        assertTrue(new File(png()).exists() && new File(thumb()).exists());
    }

    @Test
    public void targetedShareChecksTheInstalledApp() throws Exception {
        MainActivity main = mainWithSavedEmoticon(0, 0);
        PopupEmoticonDetails details = openDetails(main);

        details.findViewById(R.id.btnLine).performClick();
        // Not installed: a toast explains what is missing and nothing is started.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(details.getString(R.string.emoticon_need_line), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(details).getNextStartedActivity());
        details.findViewById(R.id.btnFacebook).performClick();
        // Waits for this exact text because the earlier toast is still the latest one until the
        // new one comes.
        waitFor(() -> details.getString(R.string.emoticon_need_facebook).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(details).getNextStartedActivity());

        // Installed, the share goes to that app only, with a FileProvider Uri.
        for (String pkg : new String[]{LINE, "com.facebook.orca"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app().getPackageManager()).installPackage(info);
            // Once the package is installed, its button targets the send at that package alone.
            details.findViewById(LINE.equals(pkg) ? R.id.btnLine : R.id.btnFacebook).performClick();
            Intent send = nextStarted(details).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(pkg, send.getPackage());
            assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        }
    }

    @Test
    public void favouriteStateIsHandedBackToTheList() throws Exception {
        MainActivity main = mainWithSavedEmoticon(0, 0);

        // After a star tap, back reports the change as close does, and the list reloads the row.
        PopupEmoticonDetails details = openDetails(main);
        details.findViewById(R.id.btnFavorite).performClick();
        // Back after a star tap hands back EMOTICON_MODIFY, just as close does.
        details.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(PopupEmoticonDetails.EMOTICON_MODIFY, shadowOf(details).getResultIntent().getIntExtra(PopupEmoticonDetails.EMOTICON_RESULT, -1));
        returnResult(details, main);
        // The list reloads the row, so the adapter's item now has favourite 1.
        assertEquals(1, ((EmoticonListAdapter) grid(main).getAdapter()).getItem(0).favorite);

        // Untouched, close reports no change.
        details = openDetails(main);
        details.findViewById(R.id.btnClose).performClick();
        // With nothing changed, close gives RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(details).getResultCode());
    }

    // --- helpers ---

    /** Category 1 "Cats" with one emoticon saved earlier (a blue 300x300 picture), on the main screen. */
    private static MainActivity mainWithSavedEmoticon(int order, int favourite) throws Exception {
        grantAndSkipTutorial();
        // Marks the mission notice as seen twice, as startEditor in the editor tests does.
        prefs().setPrefInteger("mission_guide", 2);
        app().getDatabase().createCategory(0, 0, "Cats");
        // The first category created is taken to get id 1, which both the remembered selection and
        // fetchEmoticons(1) rely on.
        prefs().setPrefInteger("latest_selected_category", 1);
        app().getDatabase().createEmoticon(DATE, order, 1, favourite);
        Bitmap blue = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        // The transparent corner lets the album test check that alpha survives.
        blue.setPixel(0, 0, Color.TRANSPARENT);
        write(blue, png(), Bitmap.CompressFormat.PNG);
        // The thumbnail gets JPEG data under the same .png name.
        write(blue, thumb(), Bitmap.CompressFormat.JPEG);
        MainActivity main = startMain();
        assertEquals(1, grid(main).getAdapter().getItemCount());
        return main;
    }

    private static PopupEmoticonDetails openDetails(MainActivity main) {
        RecyclerView grid = grid(main);
        // Without a layout pass the grid has no view holder for position 0.
        layOut(grid);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        return startNext(main, PopupEmoticonDetails.class);
    }

    private static void layOut(View view) {
        // A fixed 320x400 size, laid out at the origin.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 400);
    }

    /** Opens the Face stickers, taps inside the first cell, saves and waits for the editor to close. */
    private static void addStickerAndSave(Activity editor) throws Exception {
        editor.findViewById(R.id.layoutStickerFace).performClick();
        idle();
        // The sticker sheet is found by type in the window's view tree.
        CheckTouchImageView sheet = find(editor.getWindow().getDecorView(), CheckTouchImageView.class);
        long t = SystemClock.uptimeMillis();
        // An eighth of the width and height lands inside the first cell.
        float x = sheet.getWidth() / 8f, y = sheet.getHeight() / 8f;
        sheet.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point, 50 ms apart, make a tap.
        sheet.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        editor.findViewById(R.id.btnSave).performClick();
        // Saving ends by finishing the editor, so waitFor on isFinishing covers the whole save.
        waitFor(editor::isFinishing);
    }

    private static RecyclerView grid(MainActivity main) {
        return main.findViewById(R.id.listEmoticon);
    }

    private static Intent nextStarted(Activity from) throws Exception {
        // Peek leaves the intent queued; getNextStartedActivity then takes it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Up to 500 rounds of 10 ms, about five seconds, each running what is posted to the main
        // looper; the final assertion fails the test if the condition never holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static int rows() {
        Cursor c = app().getDatabase().fetchEmoticons(1);
        int n = c.getCount();
        c.close();
        return n;
    }

    private static int favourite() {
        Cursor c = app().getDatabase().fetchEmoticons(1);
        // Column 3 holds the favourite flag.
        int f = c.getInt(3);
        c.close();
        return f;
    }

    private static boolean blue(int pixel) {
        // The thresholds allow for JPEG rounding in the thumbnail: blue above 230, red and green
        // below 25.
        return Color.blue(pixel) > 230 && Color.red(pixel) < 25 && Color.green(pixel) < 25;
    }

    private static String dir() {
        return UtilManager.getInstance().getPhotoDir();
    }

    private static String png() {
        // The same name in the emoticon folder, and in the thumbnail folder under thumb.
        return dir() + Definition.FOLDER_EMOTICON + "EMOTICON_" + DATE + ".png";
    }

    private static String thumb() {
        return dir() + Definition.FOLDER_EMOTICON_THUMB + "EMOTICON_" + DATE + ".png";
    }

    private static void write(Bitmap bitmap, String path, Bitmap.CompressFormat format) throws Exception {
        // The folders are created before the write.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality 90 only affects the JPEG; PNG ignores it.
            bitmap.compress(format, 90, out);
        }
    }
}
