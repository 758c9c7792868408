// Stand-in for the NetSDK device SDK (not served here): an alarm message payload: channel and time.
package com.company.NetSDK;

public class ALARM_EVENT_CROSSLINE_INFO {
    public int nChannelID;
    public NET_TIME_EX UTC = new NET_TIME_EX();
}
