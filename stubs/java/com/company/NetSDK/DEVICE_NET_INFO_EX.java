// Stand-in for the NetSDK device SDK (not served here): one device found by a LAN search: its
// address, port and serial in fixed buffers.
package com.company.NetSDK;

public class DEVICE_NET_INFO_EX {
    public byte[] szIP = new byte[64];
    public int nPort;
    public byte[] szSerialNo = new byte[48];
}
