package com.taptap.sdk;

/**
 * Stand-in for the TapTap login library's login answer.
 */
public class LoginResponse {
    public final AccessToken token;

    public LoginResponse(AccessToken token) {
        this.token = token;
    }
}
