// Stand-in for the NetSDK device SDK (not served here): which device file to download, and where to.
package com.company.NetSDK;

public class SDK_IN_DOWNLOAD_REMOTE_FILE {
    public String pszFileName;
    public String pszFileDst;
}
