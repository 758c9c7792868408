// Stand-in for the NetSDK device SDK (not served here): login output (nothing read from it here).
package com.company.NetSDK;

public class NET_OUT_LOGIN_WITH_HIGHLEVEL_SECURITY {
}
