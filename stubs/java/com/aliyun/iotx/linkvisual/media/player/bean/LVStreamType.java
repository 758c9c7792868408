// Stand-in for the Aliyun LinkVisual media SDK (not served here): a device's live streams.
package com.aliyun.iotx.linkvisual.media.player.bean;

public enum LVStreamType {
    LV_STREAM_TYPE_MAJOR, LV_STREAM_TYPE_MINOR
}
