// Stand-in for Firebase messaging's RemoteMessage (not served here): a push message; its data
// are the bundle's string entries other than the gcm.* and google.* keys.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = new Bundle(bundle);
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object v = bundle.get(key);
            if (v instanceof String && !key.startsWith("gcm.") && !key.startsWith("google.")) data.put(key, (String) v);
        }
        return data;
    }
}
