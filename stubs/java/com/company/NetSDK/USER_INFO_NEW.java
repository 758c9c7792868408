// Stand-in for the NetSDK device SDK (not served here): one device user: name and password in fixed buffers.
package com.company.NetSDK;

import java.io.Serializable;

public class USER_INFO_NEW implements Serializable {
    public char[] name = new char[128];
    public char[] passWord = new char[128];
}
