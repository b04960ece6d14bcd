package com.tellato.emoticonmaker;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.tellato.emoticonmaker.manager.Definition;
import com.tellato.emoticonmaker.view.activity.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Turns incoming FCM messages into one local notification that opens MainActivity.
 */
public class FCMIntentService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		// Messages with a notification payload use its title and body; the others use the data
		// map. Either way a missing title falls back to the app name.
		if (remoteMessage.getNotification() == null){
			// Data message: title and body come from the data payload
			String title = remoteMessage.getData().get("title");
			if (title == null) {
				title = getString(R.string.app_name);
			}
			String message = remoteMessage.getData().get("body");
			sendNotification(title, message, true);
		}else{
			String title = remoteMessage.getNotification().getTitle();
			if (title == null) {
				title = getString(R.string.app_name);
			}
			String message = remoteMessage.getNotification().getBody();
			sendNotification(title, message, false);
		}

	}

	@Override
	public void onNewToken(String token) {
		// Kept until MainActivity's next resume registers it with the app server.
		MApp.getMAppContext().getDataManager().setPrefString("fcm_value", token);
		MApp.getMAppContext().getDataManager().setPrefBoolean("fcm_registration", true);
	}

	private void sendNotification(String title, String message, boolean intent_flag) {
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// A title of the form "#<postId>_<text>" carries the post to open
		if (title.startsWith("#")){
			String[] split_title = title.split("_");
			// Strips every "#<id>_" prefix from the shown text, e.g. "#12_Hello" shows "Hello" and
			// opens post 12. A prefix that is not a number opens no post and the title stays whole.
			int post_id = -1;
			try {
				post_id = Integer.parseInt(split_title[0].replace("#","").replace("_", ""));
				title = title.replace(split_title[0] + "_", "");
			} catch (NumberFormatException e) {
			}
			intent.putExtra("AlarmPostID", post_id);
		}else{
			// -1 marks a notification that is tied to no post.
			intent.putExtra("AlarmPostID", -1);
		}
		// Request code and notification id are both NOTIFICATION_ID, so each new notification replaces the
		// previous one; FLAG_UPDATE_CURRENT gives the kept PendingIntent this message's extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), Definition.NOTIFICATION_ID, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
		Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// From Android O, a notification needs a channel. "emoticon_channel" is created in MApp,
		// and the channel settings control sound there, so setSound is used only on older
		// versions.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Notification n = new Notification.Builder(this, "emoticon_channel")
				.setSmallIcon(R.mipmap.ic_launcher)
				.setLargeIcon(icon)
				.setContentTitle(title)
				.setContentText(message)
				.setVibrate(new long[]{0L, 0L})
				.setAutoCancel(true)
				.setContentIntent(pendingIntent)
				.build();


			notificationManager.notify(Definition.NOTIFICATION_ID, n);

		}else{
			Notification n  = new Notification.Builder(this)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setLargeIcon(icon)
				.setContentTitle(title)
				.setContentText(message)
				.setVibrate(new long[]{0L, 0L})
				.setAutoCancel(true)
				.setSound(defaultSoundUri)
				.setContentIntent(pendingIntent)
				.build();

			notificationManager.notify(Definition.NOTIFICATION_ID, n);
		}

	}

}
