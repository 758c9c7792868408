// Stand-in for the NetSDK device SDK (not served here): the arming setting (config 9300) a device keeps.
package com.company.NetSDK;

public class NET_CFG_DISABLE_LINKAGE {
    public boolean bEnable;
}
