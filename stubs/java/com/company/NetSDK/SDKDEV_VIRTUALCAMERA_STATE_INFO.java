// Stand-in for the NetSDK device SDK (not served here): the state of a recorder channel's remote camera (device state 58).
package com.company.NetSDK;

public class SDKDEV_VIRTUALCAMERA_STATE_INFO {
    public int nChannelID;
    public byte[] szDeviceType = new byte[64];
    /** 2 when the channel's camera is connected, 0 when not. */
    public int emConnectState;
}
