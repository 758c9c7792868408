// Stand-in for the Aliyun LinkVisual media SDK (not served here): what the player measures of the stream it plays.
package com.aliyun.iotx.linkvisual.media.player.bean;

public class LVPlayInfo {
    /** Bits per second of the stream. */
    public int bitRate;
}
