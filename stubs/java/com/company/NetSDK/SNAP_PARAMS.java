// Stand-in for the NetSDK device SDK (not served here): snapshot request parameters.
package com.company.NetSDK;

public class SNAP_PARAMS {
    public int Channel;
    public int Quality;
    public int ImageSize;
    public int mode;
    public int InterSnap;
    public int CmdSerial;
}
