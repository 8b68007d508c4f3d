package com.xd.sdklib.helper;

import android.content.SharedPreferences;

import com.taptap.antiaddiction.core.AntiAddictionKit;
import com.xd.sdk.ActivityManager;
import com.xd.sdklib.helper.api.TapBindHelper;
import com.xd.sdklib.helper.api.TapTapAPIHelper;
import com.xd.sdklib.helper.http.AsyncHttpResponseHandler;
import com.xd.sdklib.helper.http.JsonHttpResponseHandler;
import com.xd.sdklib.helper.http.RequestParams;
import com.xd.xdsdk.Constants;
import com.xd.xdsdk.OnResultListener;
import com.xd.xdsdk.XDPlatform;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Account server calls for login and binding. Every login ends in loginByToken, which makes the
 * XD access token's user the current one; login failures report XD_ACTION_RET_LOGIN_FAIL.
 */
public class XDLoginService {
    private static final String TAPTAP_LOGIN_URL = "https://api.xd.com/v2/login/taptap";
    private static final String GUEST_LOGIN_URL = "https://api.xd.com/v2/login/guest";
    private static final String USER_URL = "https://api.xd.com/v2/user";
    private static final String BIND_TAPTAP_URL = "https://api.xd.com/v2/user/bindTapTap";
    public static final String TOKEN_KEY = "access_token";

    /**
     * Exchanges a TapTap token for an XD user; type names where the token came from.
     */
    public void getTapTapUser(OnResultListener lis, String clientId, String macKey, String kid, String tokenType, String accessToken, String macAlgorithm, String type) {
        RequestParams params = tapParams(clientId, macKey, kid, tokenType, accessToken, macAlgorithm);
        params.put("type", type);
        tokenLogin(TAPTAP_LOGIN_URL, params, lis, Constants.XD_ACTION_RET_LOGIN_SUCCESS);
    }

    /**
     * Logs in the guest account of this device, whose id is kept in the SDK's preferences.
     */
    public void guestLogin(OnResultListener lis) {
        SharedPreferences preferences = XDPlatform.getPreferences();
        String deviceId = preferences.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", deviceId).apply();
        }
        RequestParams params = new RequestParams();
        params.put("client_id", XDPlatform.getAppid());
        params.put("device_id", deviceId);
        tokenLogin(GUEST_LOGIN_URL, params, lis, Constants.XD_ACTION_RET_LOGIN_GUESTMODE);
    }

    /**
     * Stores the TapTap token for the user of xdToken; the listener gets GET_SUCCESS and the
     * answer, or GET_FAIL and the reason.
     */
    public void bindTapTap(final OnResultListener lis, String clientId, String macKey, String kid, String tokenType, String xdToken, String macAlgorithm) {
        XDHTTPService.post(BIND_TAPTAP_URL, tapParams(clientId, macKey, kid, tokenType, xdToken, macAlgorithm), new AsyncHttpResponseHandler() {
            public void onSuccess(int statusCode, String content) {
                lis.onResult(TapBindHelper.GET_SUCCESS, content);
            }

            public void onFailure(int statusCode, String reason, String content) {
                lis.onResult(TapBindHelper.GET_FAIL, reason);
            }

            public void onFailure(Throwable error, String content) {
                lis.onResult(TapBindHelper.GET_FAIL, content);
            }
        });
    }

    /**
     * The step every login ends in: fetches the token's user, saves the token, makes the user
     * current for the SDK, TapTap and the anti-addiction kit, closes the SDK's views and reports
     * code with the user JSON.
     */
    public void loginByToken(final OnResultListener lis, final String token, final int code) {
        RequestParams params = new RequestParams();
        params.put(TOKEN_KEY, token);
        XDHTTPService.get(USER_URL, params, new LoginHandler(lis) {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                XDPlatform.getPreferences().edit().putString(TOKEN_KEY, token).apply();
                XDUser user = new XDUser(response, token);
                XDUser.setUser(user);
                TapTapAPIHelper.setUser(user);
                AntiAddictionKit.login(user.getID());
                ActivityManager.getInstance().finishActivity(XDViewActivity.class);
                XDPlatform.dismissProgressBar();
                lis.onResult(code, user.getUserInfo());
            }
        });
    }

    private void tokenLogin(String url, RequestParams params, final OnResultListener lis, final int code) {
        XDHTTPService.post(url, params, new LoginHandler(lis) {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                loginByToken(lis, response.optString(TOKEN_KEY), code);
            }
        });
    }

    private static RequestParams tapParams(String clientId, String macKey, String kid, String tokenType, String accessToken, String macAlgorithm) {
        RequestParams params = new RequestParams();
        params.put("client_id", clientId);
        params.put("mac_key", macKey);
        params.put("kid", kid);
        params.put("token_type", tokenType);
        params.put(TOKEN_KEY, accessToken);
        params.put("mac_algorithm", macAlgorithm);
        return params;
    }

    /**
     * Reports every failure of a login request as XD_ACTION_RET_LOGIN_FAIL with the reason.
     */
    private static class LoginHandler extends JsonHttpResponseHandler {
        private final OnResultListener lis;

        LoginHandler(OnResultListener lis) {
            this.lis = lis;
        }

        @Override
        public void onFailure(int statusCode, String reason, String content) {
            fail(content.isEmpty() ? reason : content);
        }

        @Override
        public void onFailure(Throwable error, String content) {
            fail(content);
        }

        private void fail(String reason) {
            XDPlatform.dismissProgressBar();
            lis.onResult(Constants.XD_ACTION_RET_LOGIN_FAIL, reason);
        }
    }
}
