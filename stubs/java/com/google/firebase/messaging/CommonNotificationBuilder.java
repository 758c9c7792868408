// Stand-in for Firebase messaging's CommonNotificationBuilder (not served here): builds the
// notification of a message (title, body, the manifest's default icon or the app icon) with a
// tag of its own.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

/**
 * Builds an auto-cancelling notification whose title and expanded body come from the message
 * parameters, with its icon taken from manifest metadata, else the app icon, else the system
 * default, tagged by current uptime with id 0.
 */
public final class CommonNotificationBuilder {
    private CommonNotificationBuilder() {
    }

    public static final class DisplayNotificationInfo {
        public final NotificationCompat.Builder notificationBuilder;
        public final String tag;
        public final int id;

        DisplayNotificationInfo(NotificationCompat.Builder notificationBuilder, String tag, int id) {
            this.notificationBuilder = notificationBuilder;
            this.tag = tag;
            this.id = id;
        }
    }

    public static DisplayNotificationInfo createNotificationInfo(Context context, String packageName,
            NotificationParams params, String channelId, Resources resources, PackageManager packageManager,
            Bundle manifestMetadata) {
        int icon = manifestMetadata.getInt("com.google.firebase.messaging.default_notification_icon", 0);
        if (icon == 0) icon = context.getApplicationInfo().icon;
        if (icon == 0) icon = android.R.drawable.sym_def_app_icon;
        String body = params.getString("body");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(params.getString("title"))
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setSmallIcon(icon)
                .setAutoCancel(true);
        return new DisplayNotificationInfo(builder, "FCM-Notification:" + SystemClock.uptimeMillis(), 0);
    }
}
