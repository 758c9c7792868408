// Stand-in for the NetSDK device SDK (not served here): a month's record status, flag[d] != 0 when
// day d + 1 has records.
package com.company.NetSDK;

public class NET_RECORD_STATUS {
    public byte[] flag = new byte[32];
}
