// Stand-in for the NetSDK device SDK (not served here): the coaxial light state GetDevCaps (type 33) gives: the white light's switch (1 on, 2 off, 0 never set).
package com.company.NetSDK;

public class NET_OUT_GET_COAXIAL_CONTROL_IO_STATUS {
    public int emWhiteLight;
}
