// Stand-in for the NetSDK device SDK (not served here): how the SDK prints its log (to a callback here).
package com.company.NetSDK;

public class LOG_SET_PRINT_INFO {
    public boolean bSetPrintStrategy;
    public int nPrintStrategy;
    public boolean bSetFilePath;
    public CB_fSDKLogCallBack cbSDKLogCallBack;
}
