// Stand-in for the NetSDK device SDK (not served here): login input: address, port and credentials in fixed buffers.
package com.company.NetSDK;

public class NET_IN_LOGIN_WITH_HIGHLEVEL_SECURITY {
    public byte[] szIP = new byte[64];
    public int nPort;
    public byte[] szUserName = new byte[64];
    public byte[] szPassword = new byte[64];
    public int emSpecCap;
}
