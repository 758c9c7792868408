// Stand-in for the NetSDK device SDK (not served here): a date and time, printed as yyyy-MM-dd HH:mm:ss.
package com.company.NetSDK;

import java.util.Locale;

public class NET_TIME {
    public int dwYear;
    public int dwMonth;
    public int dwDay;
    public int dwHour;
    public int dwMinute;
    public int dwSecond;

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%04d-%02d-%02d %02d:%02d:%02d", dwYear, dwMonth, dwDay, dwHour, dwMinute, dwSecond);
    }
}
