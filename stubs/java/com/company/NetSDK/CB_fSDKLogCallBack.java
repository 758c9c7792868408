// Stand-in for the NetSDK device SDK (not served here): receives the SDK log, one JSON line per call.
package com.company.NetSDK;

public interface CB_fSDKLogCallBack {
    int invoke(byte[] pszLogBuffer, int nLogBufferSize);
}
