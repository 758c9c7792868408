// Stand-in for the Aliyun LinkVisual media SDK (not served here): how a picture fills the view.
package com.aliyun.iotx.linkvisual.media.player.bean;

public enum LVVideoScalingMode {
    LV_VIDEO_SCALING_MODE_FILL, LV_VIDEO_SCALING_MODE_FIT
}
