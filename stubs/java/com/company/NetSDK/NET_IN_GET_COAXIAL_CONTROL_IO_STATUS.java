// Stand-in for the NetSDK device SDK (not served here): the channel whose coaxial light state GetDevCaps (type 33) reads.
package com.company.NetSDK;

public class NET_IN_GET_COAXIAL_CONTROL_IO_STATUS {
    public int nChannel;
}
