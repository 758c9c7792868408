// Stand-in for the NetSDK device SDK (not served here): receives snapshot pictures (JPEG bytes).
package com.company.NetSDK;

public interface CB_fSnapRev {
    void invoke(long lLoginID, byte[] pBuf, int RevLen, int EncodeType, int CmdSerial);
}
