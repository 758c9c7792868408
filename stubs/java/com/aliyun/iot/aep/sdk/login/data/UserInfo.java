// Stand-in for the Aliyun IoT account SDK (not served here): the account of the cloud session.
package com.aliyun.iot.aep.sdk.login.data;

public class UserInfo {
    public String userId;

    public UserInfo(String userId) {
        this.userId = userId;
    }
}
