package com.taptap.sdk;

import android.content.Context;

/**
 * Stand-in for the TapTap login library's entry point: keeps the client id, the config and the
 * user it is handed.
 */
public class TapTapSdk {
    public static String clientId;
    public static LoginSdkConfig config;
    public static String userId;
    public static String openId;
    public static LoginType loginType;

    public static void sdkInitialize(Context context, String appId) {
        sdkInitialize(context, appId, new LoginSdkConfig());
    }

    public static void sdkInitialize(Context context, String appId, LoginSdkConfig sdkConfig) {
        clientId = appId;
        config = sdkConfig;
    }

    public static void setUser(String id, String openid, LoginType type) {
        userId = id;
        openId = openid;
        loginType = type;
    }

    public static class LoginSdkConfig {
        public boolean openTapDB;
        public String channel;
        public String gameVersion;
    }
}
