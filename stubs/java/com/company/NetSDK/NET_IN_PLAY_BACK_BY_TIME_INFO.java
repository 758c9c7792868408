// Stand-in for the NetSDK device SDK (not served here): what playback by time plays, from
// stStartTime to stStopTime, to the data callback.
package com.company.NetSDK;

public class NET_IN_PLAY_BACK_BY_TIME_INFO {
    public NET_TIME stStartTime = new NET_TIME();
    public NET_TIME stStopTime = new NET_TIME();
    public CB_fDataCallBack fDownLoadDataCallBack;
    /** 0: forward. */
    public int nPlayDirection;

    public NET_IN_PLAY_BACK_BY_TIME_INFO(int nPlayDirection) {
        this.nPlayDirection = nPlayDirection;
    }
}
