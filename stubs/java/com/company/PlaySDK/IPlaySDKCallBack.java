// Stand-in for the PlaySDK decoding library (not served here): the callbacks it calls.
package com.company.PlaySDK;

public final class IPlaySDKCallBack {
    private IPlaySDKCallBack() {
    }

    /** Receives the local microphone's audio while an audio record is open. */
    public interface pCallFunction {
        void invoke(byte[] pDataBuffer, int nBufferLen, long pUserData);
    }
}
