/*
 * Posts a system notification that, when tapped, opens a given activity with its declared parent
 * activities placed beneath it on the back stack. The pending intent comes from a TaskStackBuilder
 * with request code 0 and FLAG_UPDATE_CURRENT. The notification is posted under id 0, so each call
 * replaces the previous notification and refreshes the intent extras.
 */
package fr.solrivo.lib_notificationmananger.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

/**
 * Helper to manager notification
 */
public class NotificationManager {
	/**
	 * Context param
	 */
	protected Context context;
	/**
	 * Constructor
	 */
	public NotificationManager (Context context) {
		this.context = context;
	}

	/**
	 * Make the system create a notification
	 */
	public void sendNotification(String title, String subtitle, Class classToLaunch) {
		Intent notificationIntent = new Intent(context.getApplicationContext(), classToLaunch);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(classToLaunch);
		stackBuilder.addNextIntent(notificationIntent);

		PendingIntent notificationPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification.Builder builder = new Notification.Builder(context);
		builder.setContentTitle(title)
			.setContentText(subtitle)
			.setSmallIcon(context.getApplicationInfo().icon)
			.setContentIntent(notificationPendingIntent);

		// Removes the notification once the user taps it.
		builder.setAutoCancel(true);

		android.app.NotificationManager mNotificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(0, builder.build());
	}
}
