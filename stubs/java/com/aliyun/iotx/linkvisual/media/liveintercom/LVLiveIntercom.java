// Stand-in for the Aliyun LinkVisual media SDK (not served here): the live intercom with a
// device. start(iotId) talks with a device the in-memory IoTCloud has on line; the callbacks
// come on the main thread. No microphone is read, so the recorder reports volume 0.
package com.aliyun.iotx.linkvisual.media.liveintercom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.iot.aep.sdk.IoTCloud;
import com.aliyun.iotx.linkvisual.media.audio.AudioParams;
import com.aliyun.iotx.linkvisual.media.liveintercom.bean.LVLiveIntercomCode;
import com.aliyun.iotx.linkvisual.media.liveintercom.bean.LVLiveIntercomError;
import com.aliyun.iotx.linkvisual.media.liveintercom.bean.LVLiveIntercomMode;
import com.aliyun.iotx.linkvisual.media.liveintercom.listener.ILVLiveIntercomListener;

/**
 * Keeps the audio params and context unused and the gain level and mode only for their getters,
 * unlike the LinkVisual SDK, which uses such settings to capture and send talk audio; nothing is
 * encoded or sent here.
 */
public class LVLiveIntercom {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AudioParams params;
    private ILVLiveIntercomListener listener;
    private int gainLevel;
    private LVLiveIntercomMode liveIntercomMode = LVLiveIntercomMode.SingleTalk;
    private String talkingWith;

    public LVLiveIntercom(Context context, AudioParams params) {
        this.params = params;
    }

    public int getGainLevel() {
        return gainLevel;
    }

    public void setGainLevel(int gainLevel) {
        this.gainLevel = gainLevel;
    }

    public LVLiveIntercomMode getLiveIntercomMode() {
        return liveIntercomMode;
    }

    public void setLiveIntercomMode(LVLiveIntercomMode mode) {
        liveIntercomMode = mode;
    }

    public void setLiveIntercomListener(ILVLiveIntercomListener listener) {
        this.listener = listener;
    }

    public LVLiveIntercomCode start(String iotId) {
        if (talkingWith != null) return LVLiveIntercomCode.LV_LIVE_INTERCOM_ERROR_INVALID_STATE;
        if (iotId == null) return LVLiveIntercomCode.LV_LIVE_INTERCOM_ERROR_INVALID_PARAM;
        ILVLiveIntercomListener l = listener;
        if (IoTCloud.status(iotId) != 1) {
            LVLiveIntercomError e = new LVLiveIntercomError("device " + iotId + " is not on line");
            if (l != null) main.post(() -> l.onError(e));
            return LVLiveIntercomCode.LV_LIVE_INTERCOM_SUCCESS;
        }
        talkingWith = iotId;
        if (l != null) {
            main.post(() -> {
                l.onTalkReady();
                l.onRecorderStart();
                l.onRecorderVolume(0);
            });
        }
        return LVLiveIntercomCode.LV_LIVE_INTERCOM_SUCCESS;
    }

    public LVLiveIntercomCode stop() {
        if (talkingWith == null) return LVLiveIntercomCode.LV_LIVE_INTERCOM_ERROR_INVALID_STATE;
        talkingWith = null;
        ILVLiveIntercomListener l = listener;
        if (l != null) main.post(l::onRecorderEnd);
        return LVLiveIntercomCode.LV_LIVE_INTERCOM_SUCCESS;
    }

    public void release() {
        if (talkingWith != null) stop();
        listener = null;
    }
}
