// Stand-in for the Aliyun LinkVisual media SDK (not served here): the player's callbacks, on the main thread.
package com.aliyun.iotx.linkvisual.media.player.listener;

import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerError;
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerState;

public interface ILVPlayerListener {
    void onError(LVPlayerError errorInfo);

    void onPlayerStateChange(LVPlayerState state);

    void onRenderedFirstFrame(int timestamp);

    void onVideoSizeChanged(int width, int height);

    void onVideoJitterBufferEmpty();

    @Deprecated
    void onSeiInfoUpdate(byte[] sei, int length, long streamType);

    void onStandardSeiInfoUpdate(byte[] sei, int length, long streamType);
}
