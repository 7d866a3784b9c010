/*
 * Posts a notification that plays the default sound, vibrates and cancels itself when tapped,
 * launching the given intents.
 */
package com.lannelix.android.common.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lannelix.android.common.DeviceConfig;
import com.lannelix.android.common.constant.FCConstHelper;

public class NotificationUtils {

	@SuppressLint("NewApi")
	public static void showNotification(Context context, int id,
			Intent[] intents, String tickerText, String contentText) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(FCConstHelper.getUIConst()
				.notificationIconId(), tickerText, System.currentTimeMillis());
		PendingIntent pendingIntent = null;
		// From platform 11 up, the whole intents array is launched as a back stack; below that
		// only the last intent starts, so intents must hold at least one element.
		// FLAG_UPDATE_CURRENT with request code 0 updates the extras of a matching earlier
		// PendingIntent, and reusing an id replaces that notification.
		if (DeviceConfig.getInstance().getPlatformCode() >= 11) {
			pendingIntent = PendingIntent.getActivities(context, 0, intents,
					PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			pendingIntent = PendingIntent.getActivity(context, 0,
					intents[intents.length - 1],
					PendingIntent.FLAG_UPDATE_CURRENT);
		}
		notification.setLatestEventInfo(context, tickerText, contentText,
				pendingIntent);

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		notificationManager.notify(id, notification);
	}
}
