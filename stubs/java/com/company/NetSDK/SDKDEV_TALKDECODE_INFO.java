// Stand-in for the NetSDK device SDK (not served here): one talk audio format.
package com.company.NetSDK;

public class SDKDEV_TALKDECODE_INFO {
    public int encodeType;
    public int nAudioBit;
    public int dwSampleRate;
    public int nPacketPeriod;
}
