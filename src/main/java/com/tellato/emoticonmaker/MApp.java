/*
 * Application class that other classes reach through the static getMAppContext. That method
 * returns the instance stored in onCreate, and throws IllegalStateException before onCreate runs
 * or after onTerminate clears it. onCreate sets Definition.DEBUG_MODE from the manifest debuggable
 * flag and turns ADMIN_MODE off in release builds. It then loads the two typefaces used by the
 * font setters, starts Mobile Ads, creates the "emoticon_channel" channel that FCMIntentService
 * posts to on API 26 and up, and opens the database. The DataManager and DBManager singletons are
 * handed out through lazy getters.
 */
package com.tellato.emoticonmaker;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.widget.TextView;

import com.tellato.emoticonmaker.manager.DBManager;
import com.tellato.emoticonmaker.manager.DataManager;
import com.tellato.emoticonmaker.manager.Definition;
import com.google.android.gms.ads.MobileAds;

public class MApp extends MultiDexApplication {
	/**
	 * Volatile so that code on other threads, such as the messaging service's onNewToken, sees the
	 * instance written in onCreate.
	 */
	private static volatile MApp instance = null;

	// local objects
	DBManager mDatabase;
	private Typeface regularType;
	private Typeface boldType;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Definition.DEBUG_MODE = isDebuggable(this);
		if(!Definition.DEBUG_MODE){
			Definition.ADMIN_MODE = false;
		}

		setBaseFont();
		MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));

		// firebase 알람용 채널 생성
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The preference flag lets channel creation run only while the stored flag is unset,
			// and the flag is written before the channel is made.
			if (!getDataManager().getPrefBoolean("notification_channel", false)){
				getDataManager().setPrefBoolean("notification_channel",true);
				NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				NotificationChannel channelMessage = new NotificationChannel("emoticon_channel", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
				channelMessage.setDescription(getString(R.string.app_name));
				channelMessage.enableLights(true);
				channelMessage.setLightColor(Color.GREEN);
				channelMessage.enableVibration(true);
				channelMessage.setVibrationPattern(new long[]{0L, 0L});
				channelMessage.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
				notificationManager.createNotificationChannel(channelMessage);
			}
		}

		// Called here so that the first getDatabase caller already gets an open database.
		getDatabase();
	}

	public void setBaseFont(){
		regularType = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.otf");
		boldType = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Bold.otf");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		if (mDatabase != null) {
			mDatabase.close();
		}
		instance = null;
	}

	/**
	 * Gets and opens the DBManager singleton on the first call only; later calls return that same
	 * instance.
	 */
	public DBManager getDatabase() {
		if (mDatabase == null) {
			mDatabase = DBManager.getInstance(this);
			mDatabase.open();
		}
		return mDatabase;
	}

	/**
	 * Binds the DataManager singleton to this Application while its context is unset, so
	 * preference calls made through it have a context.
	 */
	public DataManager getDataManager() {
		if (DataManager.getInstance().getContext() == null) {
			DataManager.getInstance().setContext(this);
		}
		return DataManager.getInstance();
	}

	/**
	 * Uses the typefaces that setBaseFont loads in onCreate; views set before then get a null
	 * typeface.
	 */
	public void setNormalFontToView(TextView... views){
		for (TextView view : views) {
			view.setTypeface(regularType);
		}
	}

	public void setBoldFontToView(TextView... views){
		for (TextView view : views) {
			view.setTypeface(boldType);
		}
	}

	public static MApp getMAppContext() {
		if (instance == null) {
			throw new IllegalStateException("this application does not inherit MultiDexApplication");
		}
		return instance;
	}

	private boolean isDebuggable(Context context) {
		boolean debuggable = false;
		PackageManager pm = context.getPackageManager();
		try {
		    ApplicationInfo appinfo = pm.getApplicationInfo(context.getPackageName(), 0);
		    // A nonzero result of masking flags with FLAG_DEBUGGABLE marks a debuggable build.
		    debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
		} catch (PackageManager.NameNotFoundException e) {
			/* debuggable variable will remain false */
		}

		return debuggable;
	}
}
