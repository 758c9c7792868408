// Stand-in for the Aliyun IoT account SDK (not served here): the cloud session. An auth code
// logs in as the identity it names in IoTCloud; results come on the cloud's network thread.
package com.aliyun.iot.aep.sdk.login;

import com.aliyun.iot.aep.sdk.IoTCloud;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;

public final class LoginBusiness {
    private LoginBusiness() {
    }

    public static boolean isLogin() {
        return IoTCloud.identity() != null;
    }

    public static void authCodeLogin(String authCode, ILoginCallback callback) {
        IoTCloud.execute(() -> {
            if (authCode == null || authCode.isEmpty()) {
                callback.onLoginFailed(IoTCloud.BAD_REQUEST, "empty auth code");
            } else {
                IoTCloud.setIdentity(authCode);
                callback.onLoginSuccess();
            }
        });
    }

    public static void logout(ILogoutCallback callback) {
        IoTCloud.execute(() -> {
            if (IoTCloud.identity() == null) {
                callback.onLogoutFailed(IoTCloud.NOT_LOGGED_IN, "not logged in");
            } else {
                IoTCloud.setIdentity(null);
                callback.onLogoutSuccess();
            }
        });
    }

    // slice F: the account of the session, or null when logged out
    public static UserInfo getUserInfo() {
        String id = IoTCloud.identity();
        return id == null ? null : new UserInfo(id);
    }
}
