// Stand-in for the NetSDK device SDK (not served here): what a login tells of the device: its
// serial and its number of channels.
package com.company.NetSDK;

public class NET_DEVICEINFO_Ex {
    public byte[] sSerialNumber = new byte[48];
    public int nChanNum;
}
