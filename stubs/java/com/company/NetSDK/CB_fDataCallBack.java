// Stand-in for the NetSDK device SDK (not served here): the playback data callback. dwDataType 0
// is stream data for the decoder.
package com.company.NetSDK;

public interface CB_fDataCallBack {
    int invoke(long lRealHandle, int dwDataType, byte[] buffers, int dwBufSize);
}
