// Stand-in for the NetSDK device SDK (not served here): receives a talk's audio (flag 1: from the
// device).
package com.company.NetSDK;

public interface CB_pfAudioDataCallBack {
    void invoke(long lTalkHandle, byte[] pDataBuf, byte byAudioFlag);
}
