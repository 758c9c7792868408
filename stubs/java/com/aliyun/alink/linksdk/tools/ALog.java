// Stand-in for the Aliyun link SDK tools (not served here): its log, written to Android's log.
package com.aliyun.alink.linksdk.tools;

import android.util.Log;

public final class ALog {
    private ALog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
