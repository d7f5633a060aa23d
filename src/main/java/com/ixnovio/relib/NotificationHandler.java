package com.ixnovio.relib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class NotificationHandler {
	NotificationManager myNotificationManager;
	boolean showNotification = true;
	Context _context;
	
	/**
	 * The activity argument is not used.
	 */
	public NotificationHandler(Context context, Activity activity) {
		_context = context;
	}

	@SuppressLint("NewApi")
	public void setNotificationToUser(String titleText, String contentText, String tickerText, int drawableRef, int recordDbId, Class<?> targetActivityClass) {
		if (showNotification) {
            // prepare intent which is triggered if the
            // notification is selected

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(_context);
			mBuilder.setContentTitle(titleText);
			mBuilder.setContentText(contentText);
			mBuilder.setTicker(tickerText);
			mBuilder.setSmallIcon(drawableRef);

            // Offsetting by the record id gives each record its own notification, so a new one for
            // the same record replaces the old.
            int notificationId = 1984 + recordDbId;

			Intent resultIntent = (targetActivityClass == null) ? new Intent() : new Intent(_context, targetActivityClass);
            resultIntent.putExtra("recordDbId", recordDbId);
            resultIntent.putExtra("notificationId", notificationId);
            // A unique action per call keeps PendingIntents from being merged, so each
            // notification carries its own extras.
            resultIntent.setAction("actionstring_"+ notificationId +"_"+System.currentTimeMillis());
			
			// Request code 0 and no flags; replaced on API 16+ by the back-stack version when that
			// succeeds.
			PendingIntent resultPendingIntent = PendingIntent.getActivity(_context, 0, resultIntent, 0);
			
			// On newer platforms build the pending intent with a back stack instead
			if (android.os.Build.VERSION.SDK_INT >= 16) {
				try {
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(_context);
                    // Adds the back stack for the Intent (but not the Intent itself)
                    stackBuilder.addParentStack(targetActivityClass);

                    // Adds the Intent that starts the Activity to the top of the stack
                    stackBuilder.addNextIntent(resultIntent);
					// FLAG_ONE_SHOT makes the intent usable only once.
					resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT);
				} catch (Exception ignore) {
				}
			}
			
			// Without a target class no tap action is set, though intents above are still built
			// without a component.
			if(targetActivityClass != null) mBuilder.setContentIntent(resultPendingIntent);
			myNotificationManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			if (android.os.Build.VERSION.SDK_INT >= 16) {
				// Send the notification to user
				myNotificationManager.notify(notificationId, mBuilder.build());		
			} else {
				// Pre-16 path uses the old Notification constructor and setLatestEventInfo.
				Notification notification = new Notification(drawableRef, tickerText, System.currentTimeMillis());
				notification.setLatestEventInfo(_context, titleText, contentText, resultPendingIntent);
				myNotificationManager.notify(notificationId, notification);
			}
		}
	}
}
