// Stand-in for the NetSDK device SDK (not served here): an intelligent event payload: channel and time.
package com.company.NetSDK;

public class DEV_EVENT_MOVE_INFO {
    public int nChannelID;
    public NET_TIME_EX UTC = new NET_TIME_EX();
}
