// Stand-in for the Aliyun LinkVisual media SDK (not served here): the player's states.
package com.aliyun.iotx.linkvisual.media.player.bean;

public enum LVPlayerState {
    STATE_IDLE, STATE_BUFFERING, STATE_READY, STATE_ENDED
}
