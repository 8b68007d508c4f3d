package com.taptap.ttos;

import android.app.Activity;

/**
 * Stand-in for the TapTap friends library, which the SDK calls by reflection: keeps the online
 * role (access token first) and the lifecycle state.
 */
public class TapFriends {
    public static String[] role;
    public static boolean resumed;

    public static void init(Activity activity, String weChatId, String qqId) {
    }

    public static void online(String accessToken, String roleId, String roleName, String roleAvatar) {
        role = new String[]{accessToken, roleId, roleName, roleAvatar};
    }

    public static void online(String accessToken, String roleId, String roleName, String roleAvatar, String roleProfile) {
        role = new String[]{accessToken, roleId, roleName, roleAvatar, roleProfile};
    }

    public static void offline() {
        role = null;
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onStop() {
        resumed = false;
    }
}
