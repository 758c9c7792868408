// Stand-in for the NetSDK device SDK (not served here): one alarm output's index and state (0 off, 1 on).
package com.company.NetSDK;

public class ALARM_CONTROL {
    public short index;
    public short state;
}
