// Stand-in for the NetSDK device SDK (not served here): called when a dropped device connection is made again.
package com.company.NetSDK;

public interface CB_fHaveReConnect {
    void invoke(long lLoginID, String pchDVRIP, int nDVRPort);
}
