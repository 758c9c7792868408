// Stand-in for the NetSDK device SDK (not served here): an event time with milliseconds, printed as yyyy-MM-dd HH:mm:ss.
package com.company.NetSDK;

public class NET_TIME_EX extends NET_TIME {
    public int dwMillisecond;
}
