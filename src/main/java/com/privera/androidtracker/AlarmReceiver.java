/*
 * Builds a notification from the alarm intent's "title" and "text" extras and posts it under the
 * shared NOTIFICATION_ID. Each firing therefore replaces any notification already shown with that
 * id instead of adding another.
 */
package com.privera.androidtracker;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Posts the notification of createNotification(title, text, time_from_now, hashcode) when its alarm
 * fires. Touching it opens the game and cancels it.
 */
public class AlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String title = intent.getStringExtra("title");
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(android.R.drawable.ic_notification_overlay, title, System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent notificationIntent = new Intent(context, UPlayUnityActivity.class);
		// With request code 0 and no flags, the PendingIntent only opens UPlayUnityActivity; none
		// of the alarm's extras are passed on to the game.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

		notification.setLatestEventInfo(context, title, intent.getStringExtra("text"), contentIntent);
		mNotificationManager.notify(UPlayUnityActivity.NOTIFICATION_ID, notification);
	}
}
