// Stand-in for the NetSDK device SDK (not served here): receives the alarm messages of listening devices.
package com.company.NetSDK;

public interface CB_fMessageCallBack {
    boolean invoke(int lCommand, long lLoginID, Object obj, String pchDVRIP, int nDVRPort);
}
