// Stand-in for the Aliyun LinkVisual media SDK (not served here): how a picture is turned.
package com.aliyun.iotx.linkvisual.media.player.bean;

public enum LVVideoRotationMode {
    LV_VIDEO_ROTATE_0_CLOCKWISE(0), LV_VIDEO_ROTATE_90_CLOCKWISE(90), LV_VIDEO_ROTATE_180_CLOCKWISE(180),
    LV_VIDEO_ROTATE_270_CLOCKWISE(270);

    public final int value;

    LVVideoRotationMode(int value) {
        this.value = value;
    }
}
