/*
 * Hands one LoginManager.REQUEST_CODE result to the registered callback, then clears it; success
 * makes the token and profile current.
 */
package com.taptap.sdk;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the TapTap login library's callback manager: turns the authorization's Activity
 * result into the registered callback, making its token and profile current.
 */
public class CallBackManager {
    TapTapLoginCallback<LoginResponse> callback;

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        TapTapLoginCallback<LoginResponse> current = callback;
        if (requestCode != LoginManager.REQUEST_CODE || current == null) {
            return false;
        }
        callback = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            current.onCancel();
            return true;
        }
        AccessToken token;
        try {
            token = new AccessToken(data.getStringExtra(LoginManager.EXTRA_TOKEN));
        } catch (Exception e) {
            current.onError(e);
            return true;
        }
        AccessToken.setCurrentToken(token);
        Profile.setCurrentProfile(new Profile(token.kid));
        current.onSuccess(new LoginResponse(token));
        return true;
    }

    public static class Factory {
        public static CallBackManager create() {
            return new CallBackManager();
        }
    }
}
