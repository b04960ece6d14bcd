/*
 * Drives EmoticonActivity, the emoticon editor, through Robolectric. Tests open its panels by
 * clicking buttons and feed made-up touch events to the sticker sheets, drawing board and gesture
 * view. They then check the mImageArray layer list of the DecoMainView that is the board layout's
 * first child, or the pixels of saved files and drawables. startEditor builds the editor directly
 * for category 1 with the mission notice already marked, while the first test goes through
 * MainActivity to check the whole add flow. Helpers call idle after dispatching so main-looper
 * work runs before anything is asserted.
 */
package com.tellato.emoticonmaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellato.emoticonmaker.manager.Definition;
import com.tellato.emoticonmaker.manager.UtilManager;
import com.tellato.emoticonmaker.view.activity.EmoticonActivity;
import com.tellato.emoticonmaker.view.activity.MainActivity;
import com.tellato.emoticonmaker.view.emoticon.DecoMainView;
import com.tellato.emoticonmaker.view.emoticon.DecoObject;
import com.tellato.emoticonmaker.view.emoticon.GestureRecognizer;
import com.tellato.emoticonmaker.view.emoticon.contentsview.EmoticonDrawingBoard;
import com.tellato.emoticonmaker.view.popup.PopupNotice;
import com.tellato.emoticonmaker.view.popup.PopupSelection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;

/** The emoticon editor. */
public class EditorTest extends AppTestCase {

    @Test
    public void emoticonMadeInTheEditorIsSavedAndListed() throws Exception {
        grantAndSkipTutorial();
        int category = (int) app().getDatabase().createCategory(0, 0, "Cats");
        MainActivity main = startMain();
        // Add on main opens the editor for the selected category in MODE_ADD.
        main.findViewById(R.id.btnAdd).performClick();
        EmoticonActivity editor = startNext(main, EmoticonActivity.class);
        assertEquals(category, editor.getIntent().getIntExtra(EmoticonActivity.EMOTICON_CATEGORY_ID, -1));
        assertEquals(EmoticonActivity.MODE_ADD, editor.getIntent().getIntExtra(EmoticonActivity.EMOTICON_MODE, -1));
        // mission_guide is never set here, so the mission notice opens on entry.
        PopupNotice notice = startNext(editor, PopupNotice.class);
        assertEquals(editor.getString(R.string.emoticon_mission_title), ((TextView) notice.findViewById(R.id.textPopupTitle)).getText().toString());
        notice.findViewById(R.id.btnPopupClose).performClick();
        returnResult(notice, editor);

        editor.findViewById(R.id.btnEmoText).performClick();
        ((EditText) editor.findViewById(R.id.textEditView)).setText("Hi");
        editor.findViewById(R.id.redBtn).performClick();
        // The panel's own save commits the red "Hi" text as a layer.
        editor.findViewById(R.id.emoPopupManger).findViewById(R.id.btnSave).performClick();
        // Three 100 px cells to a row, so (150, 50) is row 0, column 1, cell 1: eyes1.
        tapSticker(editor, 150, 50);
        // Two layers, the text and the sticker.
        assertEquals(2, board(editor).mImageArray.size());

        save(editor);
        String date = null;
        for (File file : new File(UtilManager.getInstance().getPhotoDir() + Definition.FOLDER_EMOTICON).listFiles()) {
            if (file.isFile()) {
                // The saved file's name minus its prefix and extension gives the create date.
                date = file.getName().replaceAll("EMOTICON_|\\.png", "");
            }
        }
        // The board alone is saved: the sticker, added last, lies at its centre.
        View layout = editor.findViewById(R.id.layoutEmoticon);
        Bitmap saved = decodeFile(Definition.FOLDER_EMOTICON + "EMOTICON_" + date + ".png");
        // The image is the same size as the board layout.
        assertEquals(layout.getWidth(), saved.getWidth());
        assertEquals(layout.getHeight(), saved.getHeight());
        Bitmap sticker = drawable("product_mycon_sticker_face_eyes1");
        // The sticker's own pixel (60, 60) lands on the board's centre.
        assertEquals(sticker.getPixel(60, 60), saved.getPixel(layout.getWidth() / 2, layout.getHeight() / 2));
        Bitmap thumb = decodeFile(Definition.FOLDER_EMOTICON_THUMB + "EMOTICON_" + date + ".png");
        // The thumbnail is 300 px wide.
        assertEquals(300, thumb.getWidth());
        Cursor rows = app().getDatabase().fetchEmoticons(category);
        assertEquals(1, rows.getCount());
        assertEquals(date, rows.getString(4));
        rows.close();

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        returnResult(editor, main);
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.listEmoticon)).getAdapter().getItemCount());
        // With one emoticon listed, the guide text is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.textGuide).getVisibility());
    }

    @Test
    public void untouchedBoardIsNotSaved() {
        EmoticonActivity editor = startEditor();
        editor.findViewById(R.id.btnSave).performClick();
        idle();
        // With no layer added, save only toasts: no dialog opens and the editor stays.
        assertEquals(editor.getString(R.string.emoticon_save_first), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void doneOnAnEmptyTextLeavesSavingLocked() {
        EmoticonActivity editor = startEditor();
        editor.findViewById(R.id.btnEmoText).performClick();
        // Done on empty text opens a dialog; back closes it, and saving is still refused.
        editor.findViewById(R.id.emoPopupManger).findViewById(R.id.btnSave).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        back(editor);
        editor.findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals(editor.getString(R.string.emoticon_save_first), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        // A line break alone is text: it is added, as a blank object.
        editor.findViewById(R.id.btnEmoText).performClick();
        ((EditText) editor.findViewById(R.id.textEditView)).setText("\n");
        editor.findViewById(R.id.emoPopupManger).findViewById(R.id.btnSave).performClick();
        assertEquals(1, board(editor).mImageArray.size());
    }

    @Test
    public void eraserAfterASquareClearsOnlyTheRubbedPath() {
        EmoticonActivity editor = startEditor();
        // The square figure, drawn from (40, 40) to (200, 200), makes pixel (40, 80) on its left
        // side opaque.
        EmoticonDrawingBoard drawing = drawingBoardWith(editor, R.id.btnFigureTool, R.id.squareBtn);
        drag(drawing, 40, 40, 200, 200);
        Bitmap image = drawing.getImage();
        assertEquals(255, Color.alpha(image.getPixel(40, 80)));

        // The rub runs from (20,80) towards (60,160) and crosses the left side near (38,116).
        editor.findViewById(R.id.textDrawingEraser).performClick();
        drag(drawing, 20, 80, 60, 160);
        assertEquals(0, Color.alpha(image.getPixel(38, 116)));
        // Points on the same side above and below the crossing stay opaque.
        assertEquals(255, Color.alpha(image.getPixel(40, 80)));
        assertEquals(255, Color.alpha(image.getPixel(40, 160)));
    }

    @Test
    public void starStampsStopAtTheFingerAndThePickerMarksTheStar() {
        EmoticonActivity editor = startEditor();
        EmoticonDrawingBoard drawing = drawingBoardWith(editor, R.id.btnStempTool, R.id.star1Btn);
        drag(drawing, 20, 100, 220, 100);          // one move of several stamp widths
        Bitmap image = drawing.getImage();
        boolean stamped = false;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if (Color.alpha(image.getPixel(x, y)) > 0) {
                    // Every stamped pixel lies left of x 220, where the finger stopped.
                    assertTrue("stamp at x " + x, x < 220);
                    stamped = true;
                }
            }
        }
        assertTrue(stamped);

        // Opened again, the picker shows the stamp tab with the marker on the star.
        editor.findViewById(R.id.btnPenType).performClick();
        idle();
        View marker = editor.findViewById(R.id.selectedStempBtn);
        assertEquals(View.VISIBLE, marker.getVisibility());
        // The marker sits at the star button's left edge.
        assertEquals(editor.findViewById(R.id.star1Btn).getLeft(), marker.getLeft());
    }

    @Test
    public void editOnADrawingLayerShowsTheDrawingAndKeepsItWithTheNewStroke() {
        EmoticonActivity editor = startEditor();
        editor.findViewById(R.id.btnEmoDrawing).performClick();
        idle();
        // A line at y 40 is drawn and saved; then the layer list selects it and Edit reopens it on
        // the board.
        drag(find(editor.getWindow().getDecorView(), EmoticonDrawingBoard.class), 40, 40, 200, 40);
        editor.findViewById(R.id.emoPopupManger).findViewById(R.id.btnSave).performClick();
        editor.findViewById(R.id.btnEmoLayer).performClick();
        ((ViewGroup) editor.findViewById(R.id.layerScrollLayout)).getChildAt(0).findViewById(R.id.layerItemBtn).performClick();
        editor.findViewById(R.id.editEditBtn).performClick();
        idle();

        EmoticonDrawingBoard drawing = find(editor.getWindow().getDecorView(), EmoticonDrawingBoard.class);
        // The first stroke's middle, (120, 40), is shown on the reopened board.
        assertEquals(255, Color.alpha(drawing.getImage().getPixel(120, 40)));
        drag(drawing, 40, 120, 200, 120);
        editor.findViewById(R.id.emoPopupManger).findViewById(R.id.btnSave).performClick();
        List<DecoObject> layers = board(editor).mImageArray;
        // Still one layer: editing replaced the drawing, now holding both strokes, rather than
        // adding a new one.
        assertEquals(1, layers.size());
        assertEquals(255, Color.alpha(layers.get(0).getBitmap().getPixel(120, 40)));
        assertEquals(255, Color.alpha(layers.get(0).getBitmap().getPixel(120, 120)));
    }

    @Test
    public void backClosesTheOpenPanelBeforeAskingToLeave() {
        EmoticonActivity editor = startEditor();
        editor.findViewById(R.id.layoutStickerFace).performClick();
        back(editor);
        // The first back closes the sticker panel; the second closes the text panel and hides the
        // panel manager; nothing is started.
        assertNull(editor.findViewById(R.id.stickerMainScroll));
        editor.findViewById(R.id.btnEmoText).performClick();
        back(editor);
        assertNull(editor.findViewById(R.id.textEditView));
        assertEquals(View.GONE, editor.findViewById(R.id.emoPopupManger).getVisibility());
        assertNull(shadowOf(editor).getNextStartedActivity());

        // With no panel open, back asks through PopupSelection and the editor stays.
        back(editor);
        startNext(editor, PopupSelection.class);
        assertFalse(editor.isFinishing());
    }

    @Test
    public void leavingTakesTheConfirmation() {
        EmoticonActivity editor = startEditor();
        editor.findViewById(R.id.btnBack).performClick();
        PopupSelection ask = startNext(editor, PopupSelection.class);
        // The second button keeps the editor open.
        ask.findViewById(R.id.btnPopupSecond).performClick();
        returnResult(ask, editor);
        assertFalse(editor.isFinishing());

        editor.findViewById(R.id.btnBack).performClick();
        ask = startNext(editor, PopupSelection.class);
        // The first button leaves with RESULT_CANCELED.
        ask.findViewById(R.id.btnPopupFirst).performClick();
        returnResult(ask, editor);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }

    @Test
    public void stickerCellTapAddsThatCellsDrawable() {
        EmoticonActivity editor = startEditor();
        // The live list, so later additions show up in it.
        List<DecoObject> layers = board(editor).mImageArray;
        // Face > Eyes: three 100 px cells a row; row 1, column 2 is cell 5.
        tapSticker(editor, 250, 150);
        assertTrue(layers.get(0).getBitmap().sameAs(drawable("product_mycon_sticker_face_eyes5")));

        // Motion > Marry me: two rows of three cells, then rows of two wider cells numbered on.
        editor.findViewById(R.id.layoutStickerMotion).performClick();
        Button marryMe = ((ViewGroup) editor.findViewById(R.id.layoutStickerCategory)).getChildAt(2).findViewById(R.id.btnStckerItem);
        assertEquals("Marry me", marryMe.getText().toString());
        marryMe.performClick();
        // Rows 0 and 1 hold cells 0 to 5; y 250 is in the first row of wider cells, and x 225 is
        // in its second cell, giving 6 + 1 = 7.
        tap(((ViewGroup) editor.findViewById(R.id.stickerImageLayout)).getChildAt(0), 225, 250);
        assertTrue(layers.get(1).getBitmap().sameAs(drawable("product_mycon_sticker_motion_marryme7")));
    }

    @Test
    public void dotBackgroundTintsItsMaskWithTheCellsColours() {
        EmoticonActivity editor = startEditor();
        editor.findViewById(R.id.btnEmoBackground).performClick();
        // Child 4 of the background categories is Dot.
        Button dot = ((ViewGroup) editor.findViewById(R.id.emoBGCategoryLayout)).getChildAt(4).findViewById(R.id.bgItemBtn);
        assertEquals("Dot", dot.getText().toString());
        dot.performClick();
        tap(((ViewGroup) editor.findViewById(R.id.bgImageLayout)).getChildAt(0), 50, 50);
        // Picking a cell closes the panel.
        assertEquals(View.GONE, editor.findViewById(R.id.emoPopupManger).getVisibility());

        // Cell 0: white dots (the mask's opaque pixels) on red.
        Bitmap background = ((BitmapDrawable) editor.findViewById(R.id.layoutEmoticon).getBackground()).getBitmap();
        Bitmap mask = drawable("product_mycon_bg_dot_0to11");
        boolean dotSeen = false;
        boolean groundSeen = false;
        // Samples the diagonal every 3 px: opaque mask pixels must be white, transparent ones red,
        // and partly transparent edge pixels are skipped.
        for (int x = 0; x < mask.getWidth(); x += 3) {
            int alpha = Color.alpha(mask.getPixel(x, x));
            if (alpha == 255) {
                assertEquals(Color.WHITE, background.getPixel(x, x));
                dotSeen = true;
            } else if (alpha == 0) {
                assertEquals(Color.rgb(232, 28, 55), background.getPixel(x, x));
                groundSeen = true;
            }
        }
        assertTrue(dotSeen && groundSeen);
    }

    @Test
    public void layerUpAndDownMoveTheSelectedObjectOneStep() {
        EmoticonActivity editor = startEditor();
        tapSticker(editor, 50, 50);
        tapSticker(editor, 150, 50);
        // Stickers from columns 0, 1 and 2 of the first row, added in that order.
        tapSticker(editor, 250, 50);
        List<DecoObject> layers = board(editor).mImageArray;
        DecoObject first = layers.get(0);
        DecoObject second = layers.get(1);
        DecoObject third = layers.get(2);

        editor.findViewById(R.id.btnEmoLayer).performClick();
        ViewGroup rows = editor.findViewById(R.id.layerScrollLayout);
        rows.getChildAt(0).findViewById(R.id.layerItemBtn).performClick();
        View up = editor.findViewById(R.id.editUpBtn);
        // Up moves the selected sticker one step toward the end of the list: [first, second,
        // third] becomes [second, first, third], then [second, third, first], and a third press at
        // the end changes nothing.
        up.performClick();
        up.performClick();
        up.performClick();
        assertEquals(Arrays.asList(second, third, first), layers);
        // Down moves it back one step.
        editor.findViewById(R.id.editDownBtn).performClick();
        assertEquals(Arrays.asList(second, first, third), layers);
        // The layer list is rebuilt in the new order.
        ImageView row1 = rows.getChildAt(1).findViewById(R.id.layerItemImage);
        // Row 1 of the rebuilt list shows first's bitmap.
        assertSame(first.getBitmap(), ((BitmapDrawable) row1.getDrawable()).getBitmap());
    }

    @Test
    public void turnedAQuarterTheStickerStillZoomsNoFurtherThanTenTimes() {
        EmoticonActivity editor = startEditor();
        tapSticker(editor, 50, 50);
        View gestures = find(editor.getWindow().getDecorView(), GestureRecognizer.class);
        float[] before = new float[9];
        board(editor).selectedObj.getMatrixValue().getValues(before);
        float cx = gestures.getWidth() / 2f, cy = gestures.getHeight() / 2f;
        touch(gestures, MotionEvent.ACTION_DOWN, cx, cy - 10);
        // The second finger is pointer index 1, shifted into the action; the two fingers start 20
        // px apart vertically.
        touch(gestures, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy - 10, cx, cy + 10);
        // Moving them to 600 px apart horizontally turns the pair a quarter and spreads it 30
        // times.
        touch(gestures, MotionEvent.ACTION_MOVE, cx - 300, cy, cx + 300, cy);   // a quarter turn, 30 times apart
        // Too far: the last accepted placement stays, neither grown nor sheared.
        float[] after = new float[9];
        board(editor).selectedObj.getMatrixValue().getValues(after);
        assertArrayEquals(before, after, 0.001f);
    }

    /** The editor as MainActivity starts it for category 1, the mission notice seen twice already. */
    private static EmoticonActivity startEditor() {
        // A mission_guide of 2 is what keeps the notice from opening, unlike in the first test.
        prefs().setPrefInteger("mission_guide", 2);
        Intent intent = new Intent(app(), EmoticonActivity.class).putExtra(EmoticonActivity.EMOTICON_CATEGORY_ID, 1);
        // setup takes the editor through create, start and resume.
        EmoticonActivity editor = Robolectric.buildActivity(EmoticonActivity.class, intent).setup().get();
        idle();
        return editor;
    }

    /** Opens the drawing panel, picks a tool tab and one of its buttons, and returns the board. */
    private static EmoticonDrawingBoard drawingBoardWith(EmoticonActivity editor, int toolId, int buttonId) {
        editor.findViewById(R.id.btnEmoDrawing).performClick();
        // Pen type opens the tool tabs, the tool id picks a tab, and the button id picks within
        // it; this order is needed because each one shows the next.
        editor.findViewById(R.id.btnPenType).performClick();
        editor.findViewById(toolId).performClick();
        editor.findViewById(buttonId).performClick();
        idle();
        return find(editor.getWindow().getDecorView(), EmoticonDrawingBoard.class);
    }

    private static DecoMainView board(EmoticonActivity editor) {
        // The board's first child is the layer view that holds mImageArray.
        return (DecoMainView) ((ViewGroup) editor.findViewById(R.id.layoutEmoticon)).getChildAt(0);
    }

    /** A file under the photo dir (BitmapFactory.decodeFile's close is refused on Java 17 here). */
    private static Bitmap decodeFile(String path) throws Exception {
        // Read through a stream that try-with-resources closes.
        try (FileInputStream in = new FileInputStream(UtilManager.getInstance().getPhotoDir() + path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static Bitmap drawable(String name) {
        // The drawable is looked up by its resource name.
        return BitmapFactory.decodeResource(app().getResources(), app().getResources().getIdentifier(name, "drawable", app().getPackageName()));
    }

    /** Opens the Face stickers (Eyes first) and taps the sheet at x, y. */
    private static void tapSticker(EmoticonActivity editor, float x, float y) {
        editor.findViewById(R.id.layoutStickerFace).performClick();
        // The sheet is the first child of the sticker image layout.
        tap(((ViewGroup) editor.findViewById(R.id.stickerImageLayout)).getChildAt(0), x, y);
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down then up at the same time and point make a tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        // One move straight to the end point, so the whole drag is a single step.
        float[][] points = {{MotionEvent.ACTION_DOWN, fromX, fromY}, {MotionEvent.ACTION_MOVE, toX, toY}, {MotionEvent.ACTION_UP, toX, toY}};
        for (float[] point : points) {
            MotionEvent event = MotionEvent.obtain(now, now, (int) point[0], point[1], point[2], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    /** One event with a finger at each x, y pair. */
    private static void touch(View view, int action, float... xy) {
        // Each pair of floats is one finger.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            points[i] = new MotionEvent.PointerCoords();
            points[i].x = xy[2 * i];
            points[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Pointer count and coordinates as built; meta state, buttons, device, edge flags, source
        // and flags are 0, and precision is 1.
        MotionEvent event = MotionEvent.obtain(now, now, action, count, ids, points, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void back(Activity activity) {
        // Only the key down is sent.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * Saves. The save task's work ends before AdMob's "no fill" comes, as with a real ad network:
     * the editor waits for the ad and closes when its failure comes.
     */
    private static void save(EmoticonActivity editor) {
        // The save task's background work waits on this executor until runAll runs it on the test
        // thread; idle then runs its main-looper steps.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        editor.findViewById(R.id.btnSave).performClick();
        background.runAll();
        idle();
        background.shutdown();
    }
}
