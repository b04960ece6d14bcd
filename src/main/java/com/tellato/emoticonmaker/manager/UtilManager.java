package com.tellato.emoticonmaker.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.tellato.emoticonmaker.MApp;

/**
 * Singleton for the app's base folder and version, plus static logging and colour helpers.
 */
public class UtilManager {

    private static UtilManager m_instance = null;

    private UtilManager() {

    }

    public static UtilManager getInstance() {

        if (m_instance == null) {
            m_instance = new UtilManager();
        }

        return m_instance;
    }

    /**
     * The app's external files folder, without a trailing slash; the Definition folder names
     * start with one.
     */
    public String getPhotoDir() {

        return MApp.getMAppContext().getExternalFilesDir(null).getAbsolutePath();
    }

    /**
     * The versionName of the installed package, or "" when it can't be read.
     */
    public String getAppVersionString(Context context) {

        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Logs only while Definition.DEBUG_MODE is on.
     */
    public static void ELog(String tag, String msg) {

        if (Definition.DEBUG_MODE) {
            Log.e(tag, msg);
        }
    }

    public static int getColor(Context context, int colorId) {

        return ContextCompat.getColor(context, colorId);
    }
}
