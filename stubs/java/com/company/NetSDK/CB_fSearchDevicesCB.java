// Stand-in for the NetSDK device SDK (not served here): receives each device a LAN search finds.
package com.company.NetSDK;

public interface CB_fSearchDevicesCB {
    void invoke(DEVICE_NET_INFO_EX pDevNetInfo);
}
