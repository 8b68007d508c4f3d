package com.taptap.sdk;

import com.taptap.sdk.net.Api;

/**
 * Stand-in for the TapTap login library's user profile. In this stand-in the open id of a token's
 * user is the token's kid, so fetching needs no server.
 */
public class Profile {
    private static Profile current;

    private final String openid;

    public Profile(String openid) {
        this.openid = openid;
    }

    public String getOpenid() {
        return openid;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public static void fetchProfileForCurrentAccessToken(Api.ApiCallback<Profile> callback) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            callback.onError(new IllegalStateException("no access token"));
            return;
        }
        current = new Profile(token.kid);
        callback.onSuccess(current);
    }
}
