/*
 * Robolectric tests of the first steps of a start: the TedPermission flow the main screen starts,
 * what the start sets up, the empty main screen, recovery when the database's first copy from
 * assets fails, and the tutorial's paging. The tutorial_complete preference and the granted
 * permissions decide whether the main screen starts the tutorial, the permission screen or
 * nothing, so each test sets them before startMain. Permission answers are delivered by hand
 * through onRequestPermissionsResult with the request code the shadow recorded.
 */
package com.tellato.emoticonmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.tellato.emoticonmaker.manager.DBManager;
import com.tellato.emoticonmaker.manager.Definition;
import com.tellato.emoticonmaker.manager.UtilManager;
import com.tellato.emoticonmaker.view.activity.MainActivity;
import com.tellato.emoticonmaker.view.activity.TutorialActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Start and tutorial. */
public class StartTest extends AppTestCase {

    @Test
    public void firstStartAsksForPermissionsAndShowsTheEmptyMainScreen() {
        // With the tutorial marked done and no permission granted, the main screen's next start is
        // the permission screen.
        prefs().setPrefBoolean("tutorial_complete", true);
        MainActivity main = startMain();

        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The start has created the notification channel, the database file and the thumbnail and
        // gallery folders under the photo dir.
        assertNotNull(notifications.getNotificationChannel("emoticon_channel"));
        assertTrue(app().getDatabasePath(Definition.DB_NAME).exists());
        assertTrue(new File(UtilManager.getInstance().getPhotoDir() + Definition.FOLDER_EMOTICON_THUMB).isDirectory());
        assertTrue(new File(UtilManager.getInstance().getPhotoDir() + Definition.FOLDER_GALLERY).isDirectory());

        // No category yet: the favourites view with its guide text; no ad came, so no banner.
        TextView guide = main.findViewById(R.id.textGuide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(main.getString(R.string.home_no_favorite), guide.getText().toString());
        // With no category the add button is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.btnAdd).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layoutFacebookAd).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());

        // The permissions are asked with the rationale first, then granted.
        TedPermissionActivity ask = startNext(main, TedPermissionActivity.class);
        // The rationale dialog comes first; its positive button leads to the system permission
        // request.
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
        // Three permissions are asked in one request.
        assertEquals(3, asked.length);
        // They are granted in the application shadow as well as in the delivered answer, after
        // which the permission screen closes.
        shadowOf(app()).grantPermissions(asked);
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(ask.isFinishing());
    }

    @Test
    public void aFailedFirstCopyOfTheDatabaseIsMadeAgainOnTheNextStart() throws Exception {
        app().getDatabase().close();
        app().deleteDatabase(Definition.DB_NAME);
        // An AssetManager made through its no-argument constructor has no asset paths added, so
        // the wrapper makes the database copy from assets fail.
        AssetManager noAssets = AssetManager.class.getDeclaredConstructor().newInstance();
        DBManager failing = DBManager.getInstance(new ContextWrapper(app()) {
            @Override
            public AssetManager getAssets() {
                return noAssets;
            }
        });
        // open must throw an Error, and after close no database file may be left, so a later open
        // does not find a broken file.
        assertThrows(Error.class, failing::open);
        failing.close();
        assertFalse(app().getDatabasePath(Definition.DB_NAME).exists());

        // getInstance with the real context must give a manager whose open copies the database
        // again and works.
        DBManager next = DBManager.getInstance(app());
        assertTrue(next.open());
        assertEquals(1, next.createCategory(0, 0, "Cats"));
        next.close();
    }

    @Test
    public void deniedPermissionIsAskedAgain() {
        prefs().setPrefBoolean("tutorial_complete", true);
        MainActivity main = startMain();
        TedPermissionActivity ask = startNext(main, TedPermissionActivity.class);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
        // Denying only the first of the three permissions brings up a dialog; its positive button
        // closes this screen and starts the permission screen again.
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AlertDialog denied = (AlertDialog) ShadowDialog.getLatestDialog();
        denied.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ask.isFinishing());

        Intent again = shadowOf(ask).getNextStartedActivity();
        assertEquals(TedPermissionActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void grantedPermissionsAskNothing() {
        grantAndSkipTutorial();
        MainActivity main = startMain();
        // With the permissions granted and the tutorial skipped, the main screen starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void tutorialOpensOnFirstStartPagesAndEnds() {
        // All three permissions are granted, so the main screen's start is the tutorial.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = startMain();
        TutorialActivity tutorial = startNext(main, TutorialActivity.class);
        Button prev = tutorial.findViewById(R.id.tutorialPrevBtn);
        Button next = tutorial.findViewById(R.id.tutorialNextBtn);
        // Previous is hidden on page 1.
        assertEquals(View.INVISIBLE, prev.getVisibility());

        // Six next presses go from page 1 to page 7, the last page, where previous shows.
        for (int page = 2; page <= 7; page++) {
            next.performClick();
        }
        assertEquals(View.VISIBLE, prev.getVisibility());
        // Six previous presses return to page 1, hiding previous again.
        for (int page = 6; page >= 1; page--) {
            prev.performClick();
        }
        assertEquals(View.INVISIBLE, prev.getVisibility());
        for (int page = 2; page <= 7; page++) {
            next.performClick();
        }
        assertFalse(tutorial.isFinishing());
        // Next on page 7 ends the tutorial: the activity finishes and tutorial_complete is stored
        // as true.
        next.performClick();
        assertTrue(tutorial.isFinishing());
        assertTrue(prefs().getPrefBoolean("tutorial_complete", false));

        // A new main screen then starts no tutorial.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
