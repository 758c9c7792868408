// Stand-in for the NetSDK device SDK (not served here): receives a real-play stream's data
// (type 0: the stream as the device sends it, one picture per call).
package com.company.NetSDK;

public interface CB_fRealDataCallBackEx {
    void invoke(long lRealHandle, int dwDataType, byte[] pBuffer, int dwBufSize, long param);
}
