/*
 * Drives the category screens through Robolectric. Each test seeds categories, emoticon rows and
 * preferences straight into the database, starts MainActivity, clicks through the category menu
 * and popups, and checks both what is stored and what the on-screen adapters show. storedNames
 * reads the table in the order the database returns it and shownNames reads the list adapter, so
 * the two can be compared after each step. Each popup step keeps one order: click the button, pick
 * up the started popup with startNext, act on it, then returnResult back to its launcher before
 * asserting.
 */
package com.tellato.emoticonmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tellato.emoticonmaker.container.list.CategoryEditListAdapter;
import com.tellato.emoticonmaker.container.list.CategoryListAdapter;
import com.tellato.emoticonmaker.container.list.EmoticonListAdapter;
import com.tellato.emoticonmaker.manager.Definition;
import com.tellato.emoticonmaker.manager.UtilManager;
import com.tellato.emoticonmaker.view.activity.MainActivity;
import com.tellato.emoticonmaker.view.popup.PopupCategoryAdd;
import com.tellato.emoticonmaker.view.popup.PopupCategoryEdit;
import com.tellato.emoticonmaker.view.popup.PopupCategorySelect;
import com.tellato.emoticonmaker.view.popup.PopupSelection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Category add, category edit, category select and favourites. */
public class CategoryTest extends AppTestCase {

    @Test
    public void addCategoryFromTheCategoryMenu() {
        grantAndSkipTutorial();
        MainActivity main = startMain();
        // With no category yet, the main screen starts on the favourites view, so the star is lit.
        assertTrue(starLit(main));
        main.findViewById(R.id.btnCategory).performClick();
        PopupCategorySelect menu = startNext(main, PopupCategorySelect.class);
        menu.findViewById(R.id.btnAdd).performClick();
        returnResult(menu, main);
        PopupCategoryAdd add = startNext(main, PopupCategoryAdd.class);

        EditText name = add.findViewById(R.id.editCategory);
        // One character is below the allowed length, so confirm only shows the length toast and
        // the popup stays open.
        name.setText("C");
        add.findViewById(R.id.btnConfirm).performClick();
        assertEquals(add.getString(R.string.category_add_err_name_length), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        name.setText("Cats");
        add.findViewById(R.id.btnConfirm).performClick();
        returnResult(add, main);

        assertEquals(main.getString(R.string.category_add_complete), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Cats"), storedNames());
        assertEquals(Arrays.asList("Cats"), shownNames(main));
        // The new category becomes the selected one: the add button shows, the star goes off and
        // the guide gives the no-post text.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnAdd).getVisibility());
        assertFalse(starLit(main));
        assertEquals(main.getString(R.string.home_no_post), ((TextView) main.findViewById(R.id.textGuide)).getText().toString());

        // A fresh MainActivity reads the same stored state, so the category persists and stays
        // selected.
        MainActivity again = startMain();
        assertEquals(Arrays.asList("Cats"), shownNames(again));
        assertEquals(View.VISIBLE, again.findViewById(R.id.btnAdd).getVisibility());
    }

    @Test
    public void reorderByDraggingTheSortHandle() {
        grantAndSkipTutorial();
        // The order argument is the stored position: Cats at 0, Dogs at 1.
        category("Cats", 0);
        category("Dogs", 1);
        MainActivity main = startMain();
        PopupCategoryEdit edit = openEdit(main);

        RecyclerView list = edit.findViewById(R.id.listEdit);
        // Dragging Dogs (row 1) up one row reorders the adapter at once, but nothing is written
        // until confirm.
        dragHandleUp(list, 1, 1);
        assertEquals("Dogs", ((CategoryEditListAdapter) list.getAdapter()).getItem(0).name);
        assertEquals(Arrays.asList("Cats", "Dogs"), storedNames());

        edit.findViewById(R.id.btnConfirm).performClick();
        returnResult(edit, main);
        // Confirm is what writes the new order, which main then shows too.
        assertEquals(Arrays.asList("Dogs", "Cats"), storedNames());
        assertEquals(Arrays.asList("Dogs", "Cats"), shownNames(main));
    }

    @Test
    public void quickDragPastTwoRowsMovesTheRowThere() {
        grantAndSkipTutorial();
        for (String name : new String[]{"Fish", "Cats", "Dogs", "Birds"}) {
            // Passing the current count as the order appends each name: Fish 0, Cats 1, Dogs 2,
            // Birds 3.
            category(name, storedNames().size());
        }
        MainActivity main = startMain();
        PopupCategoryEdit edit = openEdit(main);

        // One move takes Birds past Dogs and Cats.
        dragHandleUp(edit.findViewById(R.id.listEdit), 3, 2);

        edit.findViewById(R.id.btnConfirm).performClick();
        returnResult(edit, main);
        // Birds goes from position 3 to 1 and the two rows it passed each shift down one.
        assertEquals(Arrays.asList("Fish", "Birds", "Cats", "Dogs"), storedNames());
    }

    @Test
    public void nameOfSixteenIsRefusedAndFifteenPasses() {
        // Built on its own, with no launcher, so the result is read from the popup's shadow.
        PopupCategoryAdd add = Robolectric.buildActivity(PopupCategoryAdd.class).setup().get();
        EditText name = add.findViewById(R.id.editCategory);
        // Sixteen letters, a to p, is one over the limit; fifteen, at the next step, passes.
        name.setText("abcdefghijklmnop");
        add.findViewById(R.id.btnConfirm).performClick();
        assertEquals(add.getString(R.string.category_add_err_name_length), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        name.setText("abcdefghijklmno");
        add.findViewById(R.id.btnConfirm).performClick();
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // An accepted name comes back as RESULT_OK with the name in the "PopupCategoryEditName"
        // extra.
        assertEquals("abcdefghijklmno", shadowOf(add).getResultIntent().getStringExtra("PopupCategoryEditName"));
    }

    @Test
    public void deleteWaitsForTheConfirmationTakesTheEmoticonsAndFallsBackToFavourites() throws IOException {
        grantAndSkipTutorial();
        // Cats holds a favourite emoticon and Dogs a non-favourite one; Cats is remembered as
        // selected, so only its emoticon shows.
        int cats = category("Cats", 0);
        int dogs = category("Dogs", 1);
        emoticon("20260101000000", cats, 1);
        emoticon("20260102000000", dogs, 0);
        prefs().setPrefInteger("latest_selected_category", cats);
        MainActivity main = startMain();
        assertEquals(Arrays.asList("20260101000000"), shownEmoticons(main));

        PopupCategoryEdit edit = openEdit(main);
        RecyclerView list = edit.findViewById(R.id.listEdit);
        // The delete button on row 0 (Cats) only drops the row from the edit list.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDelete).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        edit.findViewById(R.id.btnConfirm).performClick();
        PopupSelection ask = startNext(edit, PopupSelection.class);
        // The second button declines: the popup stays and neither the rows nor the files change.
        ask.findViewById(R.id.btnPopupSecond).performClick();
        returnResult(ask, edit);
        assertFalse(edit.isFinishing());
        assertEquals(Arrays.asList("Cats", "Dogs"), storedNames());
        assertTrue(files("20260101000000")[0].exists());

        edit.findViewById(R.id.btnConfirm).performClick();
        ask = startNext(edit, PopupSelection.class);
        // The first button accepts: Cats, its emoticon row and both of its files go, while Dogs
        // and its files stay.
        ask.findViewById(R.id.btnPopupFirst).performClick();
        returnResult(ask, edit);
        assertEquals(Arrays.asList("Dogs"), storedNames());
        assertEquals(0, app().getDatabase().fetchEmoticons(cats).getCount());
        assertEquals(1, app().getDatabase().fetchEmoticons(dogs).getCount());
        for (File file : files("20260101000000")) {
            assertFalse(file.exists());
        }
        for (File file : files("20260102000000")) {
            assertTrue(file.exists());
        }

        // The remembered category is gone: the favourites view, now and after a restart.
        returnResult(edit, main);
        assertEquals(Arrays.asList("Dogs"), shownNames(main));
        // Cats' emoticon was the only favourite, so the fallback favourites view is empty: add is
        // hidden and the guide gives the no-favourite text.
        assertEquals(View.GONE, main.findViewById(R.id.btnAdd).getVisibility());
        assertEquals(main.getString(R.string.home_no_favorite), ((TextView) main.findViewById(R.id.textGuide)).getText().toString());
        assertEquals(View.GONE, startMain().findViewById(R.id.btnAdd).getVisibility());
    }

    @Test
    public void categoryTapListsItsEmoticonsAndTheStarOnlyFavourites() throws IOException {
        grantAndSkipTutorial();
        int cats = category("Cats", 0);
        int dogs = category("Dogs", 1);
        emoticon("20260101000000", cats, 1);
        emoticon("20260102000000", cats, 0);
        emoticon("20260103000000", dogs, 1);
        prefs().setPrefInteger("latest_selected_category", cats);
        MainActivity main = startMain();
        // Both of Cats' emoticons show, the one created later first.
        assertEquals(Arrays.asList("20260102000000", "20260101000000"), shownEmoticons(main));

        // Position 1 is Dogs; tapping it lists Dogs' emoticon, and a restart keeps Dogs selected.
        tapCategory(main, 1);
        assertEquals(Arrays.asList("20260103000000"), shownEmoticons(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnAdd).getVisibility());
        assertEquals(Arrays.asList("20260103000000"), shownEmoticons(startMain()));

        // The star lists favourites from every category: Dogs' emoticon and Cats' first one, but
        // not Cats' non-favourite.
        main.findViewById(R.id.btnFavorite).performClick();
        idle();
        assertEquals(Arrays.asList("20260103000000", "20260101000000"), shownEmoticons(main));
        assertEquals(View.GONE, main.findViewById(R.id.btnAdd).getVisibility());
        // In the favourites view, add is hidden; clicked anyway, it only warns and starts nothing.
        main.findViewById(R.id.btnAdd).performClick();
        assertEquals(main.getString(R.string.emoticon_add_favorite_warn), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(Arrays.asList("20260103000000", "20260101000000"), shownEmoticons(startMain()));
    }

    // ---- helpers ----

    private static PopupCategoryEdit openEdit(MainActivity main) {
        // Goes main, then the category menu's Edit, then the edit popup, returning each result on
        // the way.
        main.findViewById(R.id.btnCategory).performClick();
        PopupCategorySelect menu = startNext(main, PopupCategorySelect.class);
        menu.findViewById(R.id.btnEdit).performClick();
        returnResult(menu, main);
        return startNext(main, PopupCategoryEdit.class);
    }

    private static boolean starLit(MainActivity main) {
        // The star's state is read from the drawable resource its background was created from.
        return shadowOf(main.findViewById(R.id.btnFavorite).getBackground()).getCreatedFromResId() == R.drawable.star_selected;
    }

    private static void tapCategory(MainActivity main, int position) {
        RecyclerView list = main.findViewById(R.id.listCategory);
        // The click's work is posted to the main looper, so idle runs it before the caller
        // asserts.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** The row, and an image and a thumbnail where the editor saves them (EmoticonActivity.SaveMemoData). */
    private static void emoticon(String date, int categoryId, int favourite) throws IOException {
        // Order 0 for every row. Three bytes are written to each file because the tests only check
        // that files exist.
        app().getDatabase().createEmoticon(date, 0, categoryId, favourite);
        for (File file : files(date)) {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{1, 2, 3});
            }
        }
    }

    private static File[] files(String date) {
        String dir = UtilManager.getInstance().getPhotoDir();
        // The same file name, EMOTICON_ plus the date plus .png, sits in both the emoticon and
        // thumbnail folders under the photo dir.
        return new File[]{new File(dir + Definition.FOLDER_EMOTICON + "EMOTICON_" + date + ".png"),
                new File(dir + Definition.FOLDER_EMOTICON_THUMB + "EMOTICON_" + date + ".png")};
    }

    private static List<String> shownEmoticons(MainActivity main) {
        EmoticonListAdapter adapter = (EmoticonListAdapter) ((RecyclerView) main.findViewById(R.id.listEmoticon)).getAdapter();
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // The create dates of the emoticons in the order the grid shows them.
            dates.add(adapter.getItem(i).create_date);
        }
        return dates;
    }

    /**
     * Drags the sort handle of the row at position up by the given number of rows. The first move
     * hands the gesture to the ItemTouchHelper; the second takes the row's top just above the
     * target row's top in one step. Released at once: held past the edge, the helper's
     * auto-scroll would repeat every frame.
     */
    private static void dragHandleUp(RecyclerView list, int position, int rows) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        View handle = row.findViewById(R.id.btnSort);
        // x is the middle of the handle; y is the middle of the row.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        idle();
        // A short 12 px move starts the drag.
        touch(list, MotionEvent.ACTION_MOVE, x, y - 12);
        // With rows 2 and a row height h, the row ends up at y - 2h - 8, just past the target
        // row's middle.
        touch(list, MotionEvent.ACTION_MOVE, x, y - rows * row.getHeight() - 8);
        touch(list, MotionEvent.ACTION_UP, x, y - rows * row.getHeight() - 8);
        // A second of looper time lets the helper finish settling the row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // One single-pointer event at the current time, recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static int category(String name, int order) {
        // createCategory returns the new id as a long.
        return (int) app().getDatabase().createCategory(0, order, name);
    }

    private static List<String> storedNames() {
        List<String> names = new ArrayList<>();
        Cursor cursor = app().getDatabase().fetchAllCategory();
        while (cursor.moveToNext()) {
            // Column 3 of the category cursor holds the name; the cursor is closed once read.
            names.add(cursor.getString(3));
        }
        cursor.close();
        return names;
    }

    private static List<String> shownNames(MainActivity main) {
        CategoryListAdapter adapter = (CategoryListAdapter) ((RecyclerView) main.findViewById(R.id.listCategory)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            names.add(adapter.getItem(i).name);
        }
        return names;
    }
}
