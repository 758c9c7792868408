// Stand-in for the NetSDK device SDK (not served here): login output: the device's information.
package com.company.NetSDK;

public class NET_OUT_LOGIN_WITH_HIGHLEVEL_SECURITY {
    public NET_DEVICEINFO_Ex stuDeviceInfo = new NET_DEVICEINFO_Ex();
}
