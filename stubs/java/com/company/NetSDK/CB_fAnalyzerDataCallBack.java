// Stand-in for the NetSDK device SDK (not served here): receives a channel's intelligent events.
package com.company.NetSDK;

public interface CB_fAnalyzerDataCallBack {
    void invoke(long lAnalyzerHandle, int dwEventType, Object alarmInfo, byte[] pBuffer, int dwBufSize, int nSequence, int reserved);
}
