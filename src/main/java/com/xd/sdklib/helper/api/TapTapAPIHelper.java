/*
 * Single-instance enum that wraps the TapTap login SDK. It initializes the SDK, supplies login and
 * bind callbacks, tells the SDK which user is signed in, and opens the forum. init must run before
 * getCallbackManager returns a non-null manager. TapTapCallback turns a TapTap login into a
 * platform login through XDLoginService, and TapTapBindCallback hands the raw LoginResponse or a
 * TapBindHelper status code to a BindCallback. setUser resolves the TapTap openid, either from the
 * current Profile or through a token fetched by TapBindHelper, before calling TapTapSdk.setUser.
 */
package com.xd.sdklib.helper.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.taptap.sdk.AccessToken;
import com.taptap.sdk.CallBackManager;
import com.taptap.sdk.LoginManager;
import com.taptap.sdk.LoginResponse;
import com.taptap.sdk.LoginType;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapTapLoginCallback;
import com.taptap.sdk.TapTapSdk;
import com.taptap.sdk.net.Api;
import com.xd.sdk.ActivityManager;
import com.xd.sdklib.helper.TapDBUtil;
import com.xd.sdklib.helper.XDLoginService;
import com.xd.sdklib.helper.XDUser;
import com.xd.sdklib.helper.XDViewActivity;
import com.xd.xdsdk.Constants;
import com.xd.xdsdk.OnResultListener;
import com.xd.xdsdk.XDPlatform;

import org.json.JSONException;

public enum TapTapAPIHelper {

    INSTANCE;

    private CallBackManager callbackManager;
    /**
     * Shared callback for normal TapTap sign-in. Bind flows use a fresh TapTapBindCallback from
     * getBindCallback instead.
     */
    private TapTapLoginCallback<LoginResponse> callback = new TapTapCallback();

    public LoginManager getLoginManager() {
        return LoginManager.getInstance();
    }

    public CallBackManager getCallbackManager() {
        return callbackManager;
    }

    public AccessToken getAccessToken() {
        return AccessToken.getCurrentAccessToken();
    }

    public Profile getProfile() {
        return Profile.getCurrentProfile();
    }

    public TapTapLoginCallback<LoginResponse> getCallback() {
        return callback;
    }

    public TapTapLoginCallback<LoginResponse> getBindCallback(BindCallback callback) {
        return new TapTapBindCallback(callback);
    }

    /**
     * Initializes the SDK with the application context and default config, then replaces
     * callbackManager.
     */
    public static void init(Context ctx, String appId) {
        TapTapSdk.sdkInitialize(ctx.getApplicationContext(), appId);
        INSTANCE.callbackManager = CallBackManager.Factory.create();
    }

    /**
     * Variant that enables TapDB in the login config with the given channel and game version. It
     * passes ctx as given, not its application context.
     */
    public static void init(Context ctx, String appId, String channel, String gameVersion) {
        TapTapSdk.LoginSdkConfig config = new TapTapSdk.LoginSdkConfig();
        config.openTapDB = true;
        config.channel = channel;
        config.gameVersion = gameVersion;
        TapTapSdk.sdkInitialize(ctx, appId, config);
        INSTANCE.callbackManager = CallBackManager.Factory.create();
    }


    private class TapTapCallback implements TapTapLoginCallback<LoginResponse> {

        @Override
        public void onSuccess(LoginResponse loginResponse) {
            // Ignores the TapTap result when a non-guest user is already logged in. Only a guest
            // session or no session goes on to exchange the token.
            if (XDPlatform.isLoggedIn() && !XDUser.getUser().isGuester()) return;
            XDPlatform.isIn3rdActivity = false;
            Log.e("登录成功", "TapTap");
            XDLoginService service = new XDLoginService();
            // Exchanges the TapTap token fields for a platform user; the result goes to
            // XDPlatform's global listener.
            service.getTapTapUser(XDPlatform.getLis(), XDPlatform.getAppid(), loginResponse.token.mac_key, loginResponse.token.kid, loginResponse.token.token_type, loginResponse.token.access_token, loginResponse.token.mac_algorithm, "app");
        }

        public void onCancel() {
            XDPlatform.isIn3rdActivity = false;
            XDPlatform.dismissProgressBar();
            // Only when autoLoginByTap is set does a cancel close XDViewActivity and report a
            // login cancel to the global listener; otherwise only the flag and progress bar are
            // reset.
            if (XDPlatform.autoLoginByTap) {
                ActivityManager.getInstance().finishActivity(XDViewActivity.class);
                XDPlatform.getLis().onResult(Constants.XD_ACTION_RET_LOGIN_CANCEL, "");
            }

        }

        public void onError(Throwable throwable) {
            XDPlatform.isIn3rdActivity = false;
            XDPlatform.dismissProgressBar();
            // Mirrors onCancel, but reports a login failure instead.
            if (XDPlatform.autoLoginByTap) {
                ActivityManager.getInstance().finishActivity(XDViewActivity.class);
                XDPlatform.getLis().onResult(Constants.XD_ACTION_RET_LOGIN_FAIL, "");
            }
        }
    }

    /**
     * Unlike TapTapCallback, this does no server exchange. It hides the progress bar, resets
     * isIn3rdActivity and passes the outcome to the BindCallback, which may be null.
     */
    private class TapTapBindCallback implements TapTapLoginCallback<LoginResponse> {

        BindCallback callback;

        public TapTapBindCallback(BindCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(LoginResponse loginResponse) {
            XDPlatform.dismissProgressBar();
            XDPlatform.isIn3rdActivity = false;
            if (callback != null) {
                callback.onResult(TapBindHelper.GET_SUCCESS, loginResponse);
            }
        }

        public void onCancel() {
            XDPlatform.dismissProgressBar();
            XDPlatform.isIn3rdActivity = false;
            if (callback != null) {
                callback.onResult(TapBindHelper.GET_CANCEL, "");
            }
        }

        public void onError(Throwable throwable) {
            XDPlatform.dismissProgressBar();
            XDPlatform.isIn3rdActivity = false;
            if (callback != null) {
                callback.onResult(TapBindHelper.GET_FAIL, "");
            }
        }
    }

    /**
     * object is the LoginResponse on GET_SUCCESS, and an empty string on GET_CANCEL or GET_FAIL.
     */
    public interface BindCallback {
        void onResult(int code, Object object);
    }

    /**
     * Anonymous users are registered at once with an empty openid. Other users wait for
     * getTapOpenId, and any nonzero code falls back to an empty openid. In every path that
     * registers a user, TapDB receives the current user name afterwards.
     */
    public static void setUser(final XDUser user) {
        if (user == null) {
            return;
        }
        if (user.isAnonymous()) {
            TapTapSdk.setUser(user.getID(), "", getLoginTypeByUser(user.getSite()));
            TapDBUtil.setName(XDUser.getUserName());
            return;
        }
        getTapOpenId(new OnResultListener() {
            @Override
            public void onResult(int code, String desc) {
                String id = user.getID();
                String site = user.getSite();
                if (code != 0) {
                    TapTapSdk.setUser(id, "", getLoginTypeByUser(site));
                } else {
                    TapTapSdk.setUser(id, desc, getLoginTypeByUser(site));
                }
                TapDBUtil.setName(XDUser.getUserName());
            }
        });
    }


    /**
     * Reports code 0 with the openid, synchronously when the current Profile already has a
     * non-empty one. Otherwise it fetches a fresh token with the cache bypassed, installs it as
     * the current AccessToken and fetches the profile. An empty openid, a fetch error or an
     * unparsable token gives -1 with an empty message, and a failed token request passes its own
     * code and message through.
     */
    private static void getTapOpenId(final OnResultListener onResultListener) {
        Profile profile = Profile.getCurrentProfile();
        if (profile != null && profile.getOpenid() != null && profile.getOpenid().length() > 0) {
            onResultListener.onResult(0, profile.getOpenid());
        } else {
            TapBindHelper.getTapToken(false, new OnResultListener() {
                @Override
                public void onResult(int code, String desc) {
                    if (code == 0) {
                        try {
                            AccessToken accessToken = new AccessToken(desc);
                            AccessToken.setCurrentToken(
                                    accessToken);
                            Profile.fetchProfileForCurrentAccessToken(new Api.ApiCallback<Profile>() {
                                @Override
                                public void onSuccess(Profile profile) {
                                    if (profile != null && profile.getOpenid() != null && profile.getOpenid().length() > 0) {
                                        onResultListener.onResult(0, profile.getOpenid());
                                    } else {
                                        onResultListener.onResult(-1, "");
                                    }
                                }

                                public void onError(Throwable throwable) {
                                    onResultListener.onResult(-1, "");
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onResultListener.onResult(-1, "");
                        }
                    } else {
                        onResultListener.onResult(code, desc);
                    }
                }
            });
        }
    }

    /**
     * Maps the site code to a LoginType: "" is Tourist, "9" TapTap, "8" WeiXin, "3" QQ and "10"
     * Apple. Any other code, such as "5", falls to Custom.
     */
    private static LoginType getLoginTypeByUser(String site) {
        LoginType loginType;
        switch (site) {
            case "":
                loginType = LoginType.Tourist;
                break;
            case "9":
                loginType = LoginType.TapTap;
                break;
            case "8":
                loginType = LoginType.WeiXin;
                break;
            case "3":
                loginType = LoginType.QQ;
                break;
            case "10":
                loginType = LoginType.Apple;
                break;
            default:
                loginType = LoginType.Custom;
                break;
        }
        return loginType;
    }

    /**
     * Uses the forum SDK's own TapTapSdk class, which is distinct from the login SDK's class of
     * the same name imported above.
     */
    public static void forum(Activity ctx, String appId) {
        com.taptap.forum.TapTapSdk.openTapTapForum(ctx, appId);
    }
}
