// Stand-in for the NetSDK device SDK (not served here): called when a logged-in device's connection drops.
package com.company.NetSDK;

public interface CB_fDisConnect {
    void invoke(long lLoginID, String pchDVRIP, int nDVRPort);
}
