// Stand-in for the NetSDK device SDK (not served here): the size of a downloaded device file.
package com.company.NetSDK;

public class SDK_OUT_DOWNLOAD_REMOTE_FILE {
    public int nFileSize;
}
