// Stand-in for the Aliyun LinkVisual media SDK (not served here): one-way or two-way talk.
package com.aliyun.iotx.linkvisual.media.liveintercom.bean;

public enum LVLiveIntercomMode {
    SingleTalk, DoubleTalk
}
