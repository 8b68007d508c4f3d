package com.taptap.sdk;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the TapTap authorization, a sign-in service: it starts the authorization Activity
 * (ACTION) for REQUEST_CODE. Its answer holds the token JSON in EXTRA_TOKEN, or is RESULT_CANCELED.
 */
public class LoginManager {
    public static final String ACTION = "com.taptap.sdk.AUTHORIZE";
    public static final String EXTRA_TOKEN = "token";
    public static final int REQUEST_CODE = 0x7a9;
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallBackManager callBackManager, TapTapLoginCallback<LoginResponse> callback) {
        callBackManager.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, String[] permissions) {
        activity.startActivityForResult(new Intent(ACTION).putExtra("permissions", permissions), REQUEST_CODE);
    }

    /**
     * Ends the TapTap session: no current token or profile.
     */
    public void logOut() {
        AccessToken.setCurrentToken(null);
        Profile.setCurrentProfile(null);
    }
}
