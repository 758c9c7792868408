// Stand-in for the NetSDK device SDK (not served here): a real-play stream's buffering policy.
package com.company.NetSDK;

public class NET_IN_BUFFER_POLICY {
    public int emRealPlayType;
    public int nPolicy;
}
