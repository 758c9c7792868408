// Stand-in for the NetSDK device SDK (not served here): network timing parameters.
package com.company.NetSDK;

public class NET_PARAM {
    public int nConnectTime;
    public int nWaittime;
    public int nSearchRecordTime;
}
