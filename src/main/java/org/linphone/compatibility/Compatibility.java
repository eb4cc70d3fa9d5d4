/*
 * Builds notifications through NotificationCompat, using the app's name string as the channel id.
 * On platforms with notification channels, a channel must exist under that id for the notification
 * to be shown.
 */
package org.linphone.compatibility;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import org.linphone.R;

public class Compatibility {
    /**
     * A notification on the channel named after the app; the large icon resource stands in when
     * no bitmap is given.
     */
    public static Notification createNotification(Context context, String title, String message, int icon,
                                                  int largeIcon, Bitmap contactIcon, PendingIntent intent,
                                                  boolean autoCancel, int priority) {
        // When contactIcon is null the resource is decoded again on each call; title, text,
        // intent, autoCancel and priority are passed through unchanged.
        return new NotificationCompat.Builder(context, context.getString(R.string.app_name))
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(icon)
                .setLargeIcon(contactIcon != null ? contactIcon
                        : BitmapFactory.decodeResource(context.getResources(), largeIcon))
                .setContentIntent(intent)
                .setAutoCancel(autoCancel)
                .setPriority(priority)
                .build();
    }
}
