package com.xd.sdklib.helper;

import org.json.JSONObject;

/**
 * The logged-in user: the server's user JSON (id, name, site, mobile, idCardNumber, fullName) and
 * the access token. getUser() is null when nobody is logged in.
 */
public class XDUser {
    private static XDUser user;

    private final JSONObject info;
    private final String token;

    public XDUser(JSONObject info, String token) {
        this.info = info;
        this.token = token;
    }

    public static XDUser getUser() {
        return user;
    }

    public static void setUser(XDUser current) {
        user = current;
    }

    public static String getUserName() {
        return user == null ? "" : user.info.optString("name");
    }

    public String getToken() {
        return token;
    }

    public String getUserInfo() {
        return info.toString();
    }

    public String getID() {
        return info.optString("id");
    }

    public String getSite() {
        return info.optString("site");
    }

    /**
     * Guest accounts have the site "".
     */
    public boolean isGuester() {
        return getSite().isEmpty();
    }

    public boolean isAnonymous() {
        return isGuester();
    }
}
