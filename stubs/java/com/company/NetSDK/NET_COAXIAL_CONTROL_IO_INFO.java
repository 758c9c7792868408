// Stand-in for the NetSDK device SDK (not served here): one coaxial IO command: the light (emType) and its switch (emSwicth, 1 on, 2 off).
package com.company.NetSDK;

public class NET_COAXIAL_CONTROL_IO_INFO {
    public int emType;
    public int emSwicth;
}
