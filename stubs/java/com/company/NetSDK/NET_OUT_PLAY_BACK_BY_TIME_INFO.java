// Stand-in for the NetSDK device SDK (not served here): the (empty) result of playback by time.
package com.company.NetSDK;

public class NET_OUT_PLAY_BACK_BY_TIME_INFO {
}
