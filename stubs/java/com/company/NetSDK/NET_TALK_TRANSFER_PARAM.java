// Stand-in for the NetSDK device SDK (not served here): whether a talk is forwarded.
package com.company.NetSDK;

public class NET_TALK_TRANSFER_PARAM {
    public boolean bTransfer;
}
