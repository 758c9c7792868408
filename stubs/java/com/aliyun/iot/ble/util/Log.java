// Stand-in for the Aliyun IoT BLE SDK's log utility (not served here), written to Android's log.
package com.aliyun.iot.ble.util;

public final class Log {
    private Log() {
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
