/*
 * Registers two notification channels on construction: a high-importance one with a red light, a
 * badge and a custom vibration pattern, and a default-importance one with a white light and no
 * badge. It then posts and cancels notifications through the system NotificationManager. notify
 * picks the channel from a flag and builds a notification whose tap opens MainActivity.
 * cancelNotification removes a notification by id, so callers must reuse the id they posted with.
 */
package com.alberix.lockmoney.bee;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.alberix.lockmoney.MainActivity;
import com.alberix.lockmoney.R;

public class NotificationHelper extends ContextWrapper {

    private static final String CHANNEL_DEFAULT_ID = "com.alberix.lockmoney.DEFAULT_CHANNEL";
    private static final String CHANNEL_HIGH_ID = "com.alberix.lockmoney.HIGH_CHANNEL";
    private static final String CHANNEL_DEFAUL_NAME = "Default Channel";
    private static final String CHANNEL_HIGH_NAME = "High Channel";


    /**
     * Field initializers run right after super(base), so the base context is already attached when
     * getSystemService is called.
     */
    private NotificationManager notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    public NotificationHelper(Context base) {
        super(base);
        String channelID = CHANNEL_HIGH_ID;
        String channelNAME = CHANNEL_HIGH_NAME;
        int importance = NotificationManager.IMPORTANCE_HIGH;

        // Creating a channel that already exists with the same id keeps its current settings, so
        // repeated construction is harmless. However, importance, light and vibration values
        // edited here will not reach an already created channel.
        NotificationChannel mChannel = new NotificationChannel(channelID, channelNAME, importance);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.RED);
        mChannel.setShowBadge(true);
        mChannel.enableVibration(true);
        // The first entry is the delay before vibrating; after that, on and off durations in
        // milliseconds alternate.
        mChannel.setVibrationPattern(new long[]{
                0, 500, 110,
                500, 110, 450, 110, 200, 110,
                170, 40, 450, 110, 200, 110, 170, 40, 500}
        );
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notifManager.createNotificationChannel(mChannel);

        channelID = CHANNEL_DEFAULT_ID;
        channelNAME = CHANNEL_DEFAUL_NAME;
        importance = NotificationManager.IMPORTANCE_DEFAULT;

        mChannel = new NotificationChannel(channelID, channelNAME, importance);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.WHITE);
        mChannel.enableVibration(true);
        mChannel.setShowBadge(false);

        notifManager.createNotificationChannel(mChannel);
    }

    /**
     * id serves both as the PendingIntent request code and as the notification id. For example,
     * notify(7, true, ...) posts on the high channel and replaces any notification 7 already
     * shown.
     */
    public void notify(int id, boolean isHighPrior, String title, String body, String checkTxt) {
        String channel = isHighPrior ? CHANNEL_HIGH_ID : CHANNEL_DEFAULT_ID;
        Context context = getApplicationContext();
        Resources resources = context.getResources();
        Intent notificationIntent = new Intent(context, MainActivity.class);


        // FLAG_CANCEL_CURRENT drops an earlier pending intent with the same request code before
        // creating the new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, id, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder = new Notification.Builder(context, channel);
        // Auto-cancel removes the notification once it is tapped; the large icon is decoded from
        // resources on every call.
        Notification notification = builder
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.drawable.logo_notifi)
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.logo))
                .setShowWhen(true)
                .setAutoCancel(true)
                .build();
        notifManager.notify(id, notification);
    }

    /**
     * Has no visible effect if no notification with that id is showing.
     */
    public void cancelNotification(int notificationId) {
        notifManager.cancel(notificationId);
    }
}
