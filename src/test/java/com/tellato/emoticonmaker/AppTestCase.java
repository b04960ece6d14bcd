package com.tellato.emoticonmaker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tellato.emoticonmaker.manager.DataManager;
import com.tellato.emoticonmaker.view.activity.MainActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Base of the app's tests. Robolectric makes a new MApp for each test but keeps the app's static
 * singletons, so they are cleared after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @After
    public void clearSingletons() throws Exception {
        MApp.getMAppContext().getDatabase().close();
        clear("com.tellato.emoticonmaker.manager.DataManager", "m_instance");
        clear("com.tellato.emoticonmaker.network.RManager.RetrofitManager", "m_instance");
        DataManager.emoticonData = null;
    }

    private static void clear(String className, String fieldName) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, null);
    }

    protected static MApp app() {
        return MApp.getMAppContext();
    }

    protected static DataManager prefs() {
        return app().getDataManager();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of the given type in the tree under view, or null. */
    protected static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Storage and camera granted and the tutorial finished, as after a user's first start. */
    protected static void grantAndSkipTutorial() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        prefs().setPrefBoolean("tutorial_complete", true);
    }

    protected static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** The activity that {@code from} started last, created and resumed. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return next;
    }

    /** Hands the finished activity's result back to the one that started it. */
    protected static void returnResult(Activity finished, Activity to) {
        org.junit.Assert.assertTrue(finished.isFinishing());
        Intent started = finished.getIntent();
        shadowOf(to).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }
}
