// Stand-in for the NetSDK device SDK (not served here): the coaxial IO commands ControlDeviceEx (type 65559) sends to a channel; the first nInfoCount of stInfo count.
package com.company.NetSDK;

public class NET_IN_CONTROL_COAXIAL_CONTROL_IO {
    public int nChannel;
    public int nInfoCount;
    public final NET_COAXIAL_CONTROL_IO_INFO[] stInfo = new NET_COAXIAL_CONTROL_IO_INFO[8];

    public NET_IN_CONTROL_COAXIAL_CONTROL_IO() {
        for (int i = 0; i < stInfo.length; i++) stInfo[i] = new NET_COAXIAL_CONTROL_IO_INFO();
    }
}
