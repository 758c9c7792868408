// Stand-in for Firebase messaging's NotificationParams (not served here): the notification part
// of a message bundle (gcm.n.* keys).
package com.google.firebase.messaging;

import android.os.Bundle;

public class NotificationParams {
    private final Bundle bundle;

    public NotificationParams(Bundle bundle) {
        this.bundle = new Bundle(bundle);
    }

    public String getNotificationChannelId() {
        return bundle.getString("gcm.n.android_channel_id");
    }

    String getString(String key) {
        return bundle.getString("gcm.n." + key);
    }
}
