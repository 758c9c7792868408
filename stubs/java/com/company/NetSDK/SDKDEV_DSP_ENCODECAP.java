// Stand-in for the NetSDK device SDK (not served here): the encode capability queried as device state 17 (a reachability check here).
package com.company.NetSDK;

public class SDKDEV_DSP_ENCODECAP {
}
