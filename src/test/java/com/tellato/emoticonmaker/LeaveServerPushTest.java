/*
 * Drives MainActivity, its popups and FCMIntentService under Robolectric, and checks the results
 * through shared preferences, started intents, posted notifications and request counts on a local
 * AppServer. Tests that use the network call startServer first; it starts the server, points the
 * app.server.url system property at it and then calls grantAndSkipTutorial. After each test,
 * stopServer stops the server and restores the property. Replies arrive on other threads, so
 * waitFor polls while idling the main looper. When a test checks that nothing was sent, settle
 * waits a fixed time instead. Popups are activities, taken with startNext and closed back into
 * main with returnResult.
 */
package com.tellato.emoticonmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.tellato.emoticonmaker.model.Request.FCMRegister;
import com.tellato.emoticonmaker.model.Response.RFCMRegister;
import com.tellato.emoticonmaker.view.activity.MainActivity;
import com.tellato.emoticonmaker.view.popup.PopupExitAd;
import com.tellato.emoticonmaker.view.popup.PopupNotice;
import com.tellato.emoticonmaker.view.popup.PopupSelection;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Properties;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

/** Leaving, app info and update, and push, against the stand-in app server on a free port. */
public class LeaveServerPushTest extends AppTestCase {

    /**
     * Captured before any test changes the property, so stopServer can put back whatever the JVM
     * started with; null means it was unset.
     */
    private final String serverUrl = System.getProperty("app.server.url");
    private AppServer server;

    @After
    public void stopServer() {
        // Push-only tests never call startServer, so the field can still be null here.
        if (server != null) {
            server.stop();
        }
        // System.setProperty throws on a null value, so a property that was originally absent is
        // cleared instead.
        if (serverUrl == null) {
            System.clearProperty("app.server.url");
        } else {
            System.setProperty("app.server.url", serverUrl);
        }
    }

    /**
     * Settings are flat key/value pairs: startServer("latest_version", "1.1.0") yields one
     * property, latest_version=1.1.0. An odd count makes the last key read past the array and
     * throw.
     */
    private void startServer(String... settings) throws Exception {
        Properties properties = new Properties();
        for (int i = 0; i < settings.length; i += 2) {
            properties.setProperty(settings[i], settings[i + 1]);
        }
        // Port 0 lets the system pick a free port, which getPort reports back for the URL below.
        server = AppServer.start(0, properties);
        // Set before grantAndSkipTutorial and before any activity starts, so that later requests
        // in the test reach this server.
        System.setProperty("app.server.url", "http://127.0.0.1:" + server.getPort() + "/");
        grantAndSkipTutorial();
    }

    /** Lets the main looper run answers posted from OkHttp's threads until the condition holds. */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds. The condition is checked once more
        // after the loop, so a late success still counts.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    /** Gives a request that should not have been sent time to reach the server. */
    private static void settle() throws InterruptedException {
        // Thirty rounds of 10 ms idle the looper for about 300 ms. This only waits; it cannot
        // prove that no request is still on its way.
        for (int i = 0; i < 30; i++) {
            idle();
            Thread.sleep(10);
        }
    }

    private static void back(Activity activity) {
        // Only a key-down event is dispatched; these tests rely on that alone to trigger back
        // handling.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static FCMIntentService pushService() {
        // The service is only created. Tests call onMessageReceived and onNewToken on it directly
        // rather than through messaging.
        return Robolectric.buildService(FCMIntentService.class).create().get();
    }

    private static Notification push(FCMIntentService service, String title) {
        // The message carries a fixed body of "body". The title is added only when given, so a
        // null title exercises the service's default title.
        RemoteMessage.Builder message = new RemoteMessage.Builder("to").addData("body", "body");
        if (title != null) {
            message.addData("title", title);
        }
        service.onMessageReceived(message.build());
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Every push in these tests is read back under the same notification id, so each call
        // returns the notification from that push.
        return shadowOf(manager).getNotification(44431);
    }

    private static int postId(Notification notification) {
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // A default of 0 keeps a missing extra apart from the -1 the service stores for titles
        // that do not name a post.
        return intent.getIntExtra("AlarmPostID", 0);
    }

    @Test
    public void backAsksToLeaveAndTheFifthAsksForAReview() throws Exception {
        startServer();
        MainActivity main = startMain();
        // Presses one to three close the exit popup by its cancel button or by back. Both must
        // leave main running, and each press still counts toward the review prompt.
        for (int press = 1; press <= 3; press++) {
            back(main);
            PopupExitAd exit = startNext(main, PopupExitAd.class);
            if (press == 1) {
                exit.findViewById(R.id.btnCancel).performClick();
            } else {
                back(exit);
            }
            returnResult(exit, main);
            assertFalse(main.isFinishing());
        }
        back(main);
        PopupExitAd exit = startNext(main, PopupExitAd.class);
        exit.findViewById(R.id.btnExit).performClick();
        returnResult(exit, main);
        assertTrue(main.isFinishing());

        // The count is kept: on the next start the 5th back asks for a review; "exit" just leaves.
        main = startMain();
        back(main);
        PopupSelection review = startNext(main, PopupSelection.class);
        assertEquals(main.getString(R.string.popup_review_title), text(review, R.id.textPopupTitle));
        review.findViewById(R.id.btnPopupSecond).performClick();
        returnResult(review, main);
        // getNextStartedActivity is null because the second button leaves without opening the
        // store page.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(main.isFinishing());
        assertEquals(5, prefs().getPrefInteger("review_count", 0));
    }

    @Test
    public void reviewPromptsAt5To20AndReviewingEndsThem() throws Exception {
        startServer();
        MainActivity main = startMain();
        StringBuilder prompts = new StringBuilder();
        for (int press = 1; press <= 45; press++) {
            back(main);
            // getNextStartedActivity removes the intent it returns, so each press sees only its
            // own launch. The popups are never closed, so main keeps receiving the back presses.
            if (shadowOf(main).getNextStartedActivity().getComponent().getClassName().equals(PopupSelection.class.getName())) {
                prompts.append(press).append(' ');
            }
        }
        assertEquals("5 10 15 20 ", prompts.toString());
        // After 45 presses the stored count is 40, not 45.
        assertEquals(40, prefs().getPrefInteger("review_count", 0));

        // Choosing review at the 5th press opens the store page and sets the count to 20.
        prefs().setPrefInteger("review_count", 4);
        main = startMain();
        back(main);
        PopupSelection review = startNext(main, PopupSelection.class);
        review.findViewById(R.id.btnPopupFirst).performClick();
        returnResult(review, main);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(main.getString(R.string.app_url), store.getDataString());
        assertTrue(main.isFinishing());
        assertEquals(20, prefs().getPrefInteger("review_count", 0));
        // With the count at 20, the next press is the 21st. That is past the last prompt at 20, so
        // only the exit popup appears.
        main = startMain();
        back(main);
        startNext(main, PopupExitAd.class);
    }

    @Test
    public void firstResumeOfTheDayGetsTheUpdateNotice() throws Exception {
        startServer("latest_version", "1.1.0", "update_msg", "A new version is out", "update_url", "https://example.org/update");
        MainActivity main = startMain();
        // peekNextStartedActivity leaves the intent in place, so startNext can still take the
        // popup afterwards.
        assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        assertEquals(1, server.requestCount("/app/info"));
        PopupNotice notice = startNext(main, PopupNotice.class);
        assertEquals("A new version is out", text(notice, R.id.textPopupMessage));
        // For an update, the close button is relabelled; clicking it opens update_url and finishes
        // main.
        assertEquals(main.getString(R.string.update), text(notice, R.id.btnPopupClose));

        notice.findViewById(R.id.btnPopupClose).performClick();
        returnResult(notice, main);
        Intent update = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("https://example.org/update", update.getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateNoticeDismissedWithBackStaysClosedOnTheNextResume() throws Exception {
        startServer("latest_version", "1.1.0");
        // The controller is kept so the same activity can be paused and resumed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        PopupNotice notice = startNext(main, PopupNotice.class);
        back(notice);
        returnResult(notice, main);
        // After the notice was dismissed with back, a second resume starts no activity.
        controller.pause().resume();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void noticeShowsWhenEnabledAndAppInfoIsSentOnceADay() throws Exception {
        // Latest version 1.0.0 is only used to trigger a plain notice. update_version stays empty,
        // so no update is stored.
        startServer("latest_version", "1.0.0", "notice_enable", "1", "notice_msg", "Sale today");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        PopupNotice notice = startNext(main, PopupNotice.class);
        assertEquals(main.getString(R.string.notice), text(notice, R.id.textPopupTitle));
        assertEquals("Sale today", text(notice, R.id.textPopupMessage));
        assertEquals("", prefs().getPrefString("update_version", ""));

        // Resuming again, or starting again, the same day sends nothing.
        controller.pause().resume();
        // A fresh start on the same day must not send app info either. settle waits for any stray
        // request before the count is checked.
        startMain();
        settle();
        assertEquals(1, server.requestCount("/app/info"));
    }

    @Test
    public void storedNewerVersionBringsTheNoticeBackWithoutARequest() throws Exception {
        startServer("latest_version", "1.11.0");
        // A stored version newer than the running app makes main show the update notice from
        // preferences alone, without asking the server.
        prefs().setPrefString("update_version", "1.0.1");
        prefs().setPrefString("update_message", "Please update");
        prefs().setPrefString("update_url", "https://example.org/u");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        PopupNotice notice = startNext(main, PopupNotice.class);
        assertEquals("Please update", text(notice, R.id.textPopupMessage));
        // Back closes it; resuming with the notice dismissed does not stack another one.
        back(notice);
        returnResult(notice, main);
        controller.pause().resume();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
        settle();
        assertEquals(0, server.requestCount("/app/info"));

        // A stored version no newer than the running one lets the daily request go out; the parts
        // are compared as numbers.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.10.0";
        // With the app at 1.10.0, a stored 1.9.0 is older, since 9 is less than 10 when compared
        // as numbers; compared as text it would look newer. The daily request goes out, and the
        // server's 1.11.0 (11 > 10) is stored and shown.
        prefs().setPrefString("update_version", "1.9.0");
        MainActivity again = startMain();
        assertTrue(waitFor(() -> shadowOf(again).peekNextStartedActivity() != null));
        assertEquals(1, server.requestCount("/app/info"));
        startNext(again, PopupNotice.class);
        assertEquals("1.11.0", prefs().getPrefString("update_version", ""));
    }

    @Test
    public void pushShowsTheTextAndOpensThePostAndANewTokenIsRegistered() throws Exception {
        FCMIntentService service = pushService();
        // The title "#12_Hello" is split at the underscore: 12 becomes the post id and "Hello" the
        // visible title.
        Notification notification = push(service, "#12_Hello");
        assertEquals("emoticon_channel", notification.getChannelId());
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("body", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(12, postId(notification));

        startServer();
        // A new token only marks registration as pending. The request goes out once main starts,
        // and the flag is cleared after the server answers.
        service.onNewToken("token-0123456789");
        assertTrue(prefs().getPrefBoolean("fcm_registration", false));
        startMain();
        assertTrue(waitFor(() -> !prefs().getPrefBoolean("fcm_registration", true)));
        assertEquals(1, server.requestCount("/fcm/register"));
    }

    @Test
    public void onlyAHashTitleOpensAPost() {
        FCMIntentService service = pushService();
        // Only the first underscore splits the title, so "#7_a_b" gives post 7 titled "a_b".
        // "#news_today" has no numeric id, so it stays whole with -1. A title without '#' is
        // unchanged, and a missing title falls back to the app name.
        Notification notification = push(service, "#7_a_b");
        assertEquals("a_b", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(7, postId(notification));

        notification = push(service, "#news_today");
        assertEquals("#news_today", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(-1, postId(notification));

        notification = push(service, "Hello_there");
        assertEquals("Hello_there", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(-1, postId(notification));

        notification = push(service, null);
        assertEquals(app().getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(-1, postId(notification));
    }

    @Test
    public void registrationFlagStaysUntilTheServerConfirms() throws Exception {
        startServer();
        MainActivity main = startMain();
        // The flag is set by hand so each answer below can be checked for whether it clears it.
        prefs().setPrefBoolean("fcm_registration", true);

        // The server refuses an empty token with an error code.
        main.sendFCMRegister(new FCMRegister());
        // waitFor only proves the request arrived; settle then gives the error reply time to be
        // handled before the flag is read.
        assertTrue(waitFor(() -> server.requestCount("/fcm/register") == 1));
        settle();
        assertTrue(prefs().getPrefBoolean("fcm_registration", false));

        // An answer without error but with complete_flag 0 keeps it too; 1 clears it.
        Gson gson = new Gson();
        // gcmRegisterNext is fed Gson-built replies directly, without the network. Only code 0
        // together with complete_flag 1 clears the flag.
        main.gcmRegisterNext(gson.fromJson("{\"result\":{\"code\":0},\"param\":{\"complete_flag\":0}}", RFCMRegister.class));
        assertTrue(prefs().getPrefBoolean("fcm_registration", false));
        main.gcmRegisterNext(gson.fromJson("{\"result\":{\"code\":0},\"param\":{\"complete_flag\":1}}", RFCMRegister.class));
        assertFalse(prefs().getPrefBoolean("fcm_registration", true));
    }
}
