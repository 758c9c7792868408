// Stand-in for the Aliyun LinkVisual media SDK (not served here): an intercom error.
package com.aliyun.iotx.linkvisual.media.liveintercom.bean;

public class LVLiveIntercomError extends Exception {
    public LVLiveIntercomError(String message) {
        super(message);
    }
}
