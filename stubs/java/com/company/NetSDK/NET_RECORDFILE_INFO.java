// Stand-in for the NetSDK device SDK (not served here): one record file a record query finds. An
// unfilled entry keeps its times at year 0.
package com.company.NetSDK;

public class NET_RECORDFILE_INFO {
    public int ch;
    public byte[] filename = new byte[128];
    public int size;
    public NET_TIME starttime = new NET_TIME();
    public NET_TIME endtime = new NET_TIME();
    public int nRecordFileType;
}
