// Stand-in for the Aliyun IoT account SDK (not served here): the result of a logout.
package com.aliyun.iot.aep.sdk.login;

public interface ILogoutCallback {
    void onLogoutSuccess();

    void onLogoutFailed(int code, String error);
}
