// Stand-in for the NetSDK device SDK (not served here): a temperature alarm: channel and start time.
package com.company.NetSDK;

public class ALARM_TEMPERATURE_INFO {
    public int nChannelID;
    public NET_TIME stTime = new NET_TIME();
}
