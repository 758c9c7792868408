// Stand-in for the Aliyun IoT account SDK (not served here): the result of a login.
package com.aliyun.iot.aep.sdk.login;

public interface ILoginCallback {
    void onLoginSuccess();

    void onLoginFailed(int code, String error);
}
