package com.taptap.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the TapTap login library's access token (not served by any registry here): the
 * token fields read from its JSON, and the current token.
 */
public class AccessToken {
    private static AccessToken current;

    public String mac_key;
    public String kid;
    public String token_type;
    public String access_token;
    public String mac_algorithm;

    public AccessToken(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        mac_key = object.optString("mac_key");
        kid = object.optString("kid");
        token_type = object.optString("token_type");
        access_token = object.optString("access_token");
        mac_algorithm = object.optString("mac_algorithm");
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentToken(AccessToken token) {
        current = token;
    }
}
