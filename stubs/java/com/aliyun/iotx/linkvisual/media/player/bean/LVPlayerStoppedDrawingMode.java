// Stand-in for the Aliyun LinkVisual media SDK (not served here): what the view shows after stop.
package com.aliyun.iotx.linkvisual.media.player.bean;

public enum LVPlayerStoppedDrawingMode {
    LV_ALWAYS_KEEP_LAST_FRAME, LV_ALWAYS_CLEAR
}
