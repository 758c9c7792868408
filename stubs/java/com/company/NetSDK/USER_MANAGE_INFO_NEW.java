// Stand-in for the NetSDK device SDK (not served here): a device's user list as QueryUserInfoNew fills it.
package com.company.NetSDK;

public class USER_MANAGE_INFO_NEW {
    public int dwUserNum;
    public USER_INFO_NEW[] userList = new USER_INFO_NEW[0];
}
