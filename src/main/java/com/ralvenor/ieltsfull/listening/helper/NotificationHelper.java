/*
 * Builds an ongoing, minimum-priority notification whose custom layout shows two lines of text and
 * opens a given activity when tapped; cancelNotification removes a notification by id.
 */
package com.ralvenor.ieltsfull.listening.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import mimosa.ieltsfull.ieltscomplete.R;

public class NotificationHelper {
    public static int notificationId = 101;

    public static void cancelNotification(Context ctx, int notifyId) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
        nMgr.cancel(notifyId);
    }

    public static Notification buildNotification(Context context, Intent activityIntent, String firstLine, String secondLine) {

		/* Build intent for notification content */
        activityIntent.setAction(Long.toString(System.currentTimeMillis()));
        // CLEAR_TOP with SINGLE_TOP reuses an instance of the activity already at the top,
        // delivering the intent to onNewIntent instead of stacking a new one.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The time-based action set above makes each intent differ under Intent.filterEquals, so
        // getActivity with request code 0 builds a new PendingIntent instead of reusing one that
        // carries older extras.
        PendingIntent resultIntent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setSmallIcon(R.drawable.ic_listening_green);
        builder.setPriority(Notification.PRIORITY_MIN);
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ielts_complete_app);
        int targetHeight = (int) context.getResources().getDimension(R.dimen.chathead_size);
        int targetWidth = (int) context.getResources().getDimension(R.dimen.chathead_size);
        // Scaled to a chathead_size square without filtering.
        bm = Bitmap.createScaledBitmap(bm, targetWidth, targetHeight, false);
        builder.setLargeIcon(bm);
        // Ongoing keeps the user from swiping the notification away.
        builder.setOngoing(true);
        builder.setAutoCancel(true);
        builder.setContentTitle(firstLine);
        builder.setTicker(context.getResources().getString(R.string.app_name) + " is running");
        builder.setContentText(secondLine);

		/* Build custom notification content */
        RemoteViews customView = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
        customView.setOnClickPendingIntent(R.id.notification_layout_main_container, resultIntent);
		/* Configure custom notification elements */
        customView.setTextViewText(R.id.notification_layout_tv_first, firstLine);
        customView.setTextViewText(R.id.notification_layout_tv_second, secondLine);
		/* Build notification */
        Notification notification = builder.build();
        // Replacing contentView after build shows the custom layout instead of the standard one;
        // the builder also gets the same two strings as title and text.
        notification.contentView = customView;
        return notification;
    }
}
