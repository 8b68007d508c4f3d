/*
 * Static entry points for the SDK, with every result going to XDPlatform.getLis(). initSDK passes
 * the activity and game id to XDPlatform and the TapTap helpers. Logins start from the login view
 * built from the entries list, from the saved token in autoLogin, from TapTap authorization or
 * from guest login, and each ends in XDLoginService.loginByToken. Web pages open in XDViewActivity
 * through openPage and showView, which add client_id, the token and a cancel code. The hide, show
 * and set calls change the static entries and webEntries, so they must come before login() copies
 * the list.
 */
package com.xd.xdsdk;

import static com.xd.xdsdk.Constants.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.taptap.antiaddiction.core.AntiAddictionKit;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.CallBackManager;
import com.taptap.sdk.LoginManager;
import com.taptap.sdk.LoginResponse;
import com.taptap.sdk.TapTapLoginCallback;
import com.xd.sdklib.helper.TapDBUtil;
import com.xd.sdklib.helper.XDHTTPService;
import com.xd.sdklib.helper.XDLoginService;
import com.xd.sdklib.helper.XDUser;
import com.xd.sdklib.helper.XDViewActivity;
import com.xd.sdklib.helper.api.TapBindHelper;
import com.xd.sdklib.helper.api.TapFriendsHelper;
import com.xd.sdklib.helper.api.TapMomentHelper;
import com.xd.sdklib.helper.api.TapTapAPIHelper;
import com.xd.sdklib.helper.http.JsonHttpResponseHandler;
import com.xd.sdklib.helper.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What XDSDK forwards to: init, the login flows, the SDK's pages and dialogs, and the game info
 * handed to the TapTap modules. Results go to XDPlatform.getLis().
 */
public class XDCore {
    public static final String SDK_VERSION = "1.0.0";
    /**
     * Built on API_HOST so that openPage's XDHTTPService.url call can swap the host under the
     * xd.api.host override.
     */
    private static final String PAGE_URL = XDHTTPService.API_HOST + "/v2/page/";
    private static final String WEB_LOGIN_URL = XDHTTPService.API_HOST + "/v2/login/web";
    private static final String REAL_NAME_URL = XDHTTPService.API_HOST + "/v2/user/realName";
    /**
     * pay checks these keys in this order and rejects the first one that is null or empty.
     */
    private static final String[] PAY_KEYS = {"Product_Id", "Product_Name", "Product_Price"};
    private static final String[] TAPTAP_PERMISSIONS = {"public_profile"};
    private static final String PRIVACY_AGREED = "privacy_agreed";

    /**
     * List order is button order in the login view. It is static and mutable, so changes last for
     * the process.
     */
    private static final List<String> entries = new ArrayList<>(Arrays.asList("TAPTAP", "GUEST", "WX", "QQ", "APPLE"));
    /**
     * Entries whose web login page is asked for with web=1.
     */
    private static final Set<String> webEntries = new HashSet<>();

    public static void setCallback(XDCallback callback) {
        XDPlatform.setCallback(callback);
    }

    public static void initSDK(Activity activity, String gameId, String cpChannel, String gameVersion, boolean useTapDB, int orientation) {
        // A null or empty gameId reports INIT_FAIL and skips every initialization step.
        if (TextUtils.isEmpty(gameId)) {
            XDPlatform.getLis().onResult(XD_ACTION_RET_INIT_FAIL, "gameId is empty");
            return;
        }
        XDPlatform.init(activity, gameId, orientation);
        // Only with TapDB are the channel and game version passed to TapTapAPIHelper.
        if (useTapDB) {
            TapTapAPIHelper.init(activity, gameId, cpChannel, gameVersion);
        } else {
            TapTapAPIHelper.init(activity, gameId);
        }
        TapMomentHelper.initSdk(activity, gameId);
        TapFriendsHelper.init(activity, "", "");
        XDPlatform.getLis().onResult(XD_ACTION_RET_INIT_SUCCESS, "");
    }

    public static void login() {
        // Entries are copied into an array now, so later list changes do not affect an open view.
        // Back reports LOGIN_CANCEL.
        showView(new Intent().putExtra(XDViewActivity.EXTRA_ENTRIES, entries.toArray(new String[0])), XD_ACTION_RET_LOGIN_CANCEL);
    }

    /**
     * Logs in silently with the saved token; with none, or one the server refuses, opens the login
     * view.
     */
    public static void autoLogin() {
        String token = XDPlatform.getPreferences().getString(XDLoginService.TOKEN_KEY, null);
        // Without a saved token the login view opens at once.
        if (token == null) {
            login();
            return;
        }
        new XDLoginService().loginByToken(new OnResultListener() {
            @Override
            public void onResult(int code, String desc) {
                // Only LOGIN_FAIL drops the saved token and falls back to the login view. Any
                // other code, such as LOGIN_SUCCESS with the user JSON, passes to the SDK
                // listener.
                if (code == XD_ACTION_RET_LOGIN_FAIL) {
                    XDPlatform.getPreferences().edit().remove(XDLoginService.TOKEN_KEY).apply();
                    login();
                } else {
                    XDPlatform.getLis().onResult(code, desc);
                }
            }
        }, token, XD_ACTION_RET_LOGIN_SUCCESS);
    }

    public static void loginByTap() {
        // The two TapTap paths differ only in this flag: true here, false from the login view's
        // button.
        XDPlatform.autoLoginByTap = true;
        tapAuthorize(TapTapAPIHelper.INSTANCE.getCallback());
    }

    public static void loginByGuest() {
        XDPlatform.showProgressBar();
        new XDLoginService().guestLogin(XDPlatform.getLis());
    }

    /**
     * The login view's button for entry: TAPTAP and GUEST log in here, the others on the web login
     * page.
     */
    public static void loginByEntry(String entry) {
        if ("TAPTAP".equals(entry)) {
            XDPlatform.autoLoginByTap = false;
            tapAuthorize(TapTapAPIHelper.INSTANCE.getCallback());
        } else if ("GUEST".equals(entry)) {
            loginByGuest();
        } else {
            RequestParams params = new RequestParams();
            params.put("entry", entry);
            // For example, entry "WX" after setWXWeb sends entry=WX&web=1; before setWXWeb it
            // sends only entry=WX.
            if (webEntries.contains(entry)) {
                params.put("web", "1");
            }
            openPage(WEB_LOGIN_URL, params, -1);
        }
    }

    /**
     * Starts the TapTap authorization; its answer comes back through onActivityResultData.
     */
    private static void tapAuthorize(TapTapLoginCallback<LoginResponse> callback) {
        XDPlatform.showProgressBar();
        XDPlatform.isIn3rdActivity = true;
        LoginManager loginManager = TapTapAPIHelper.INSTANCE.getLoginManager();
        // The callback is registered on each call, before the login starts, so the answer reaches
        // this call's callback.
        loginManager.registerCallback(TapTapAPIHelper.INSTANCE.getCallbackManager(), callback);
        loginManager.logInWithReadPermissions(XDPlatform.getActivity(), TAPTAP_PERMISSIONS);
    }

    public static void hideGuest() {
        entries.remove("GUEST");
    }

    public static void hideWX() {
        entries.remove("WX");
    }

    public static void hideQQ() {
        entries.remove("QQ");
    }

    public static void hideTapTap() {
        entries.remove("TAPTAP");
    }

    public static void hideApple() {
        entries.remove("APPLE");
    }

    public static void showVC() {
        // VC is appended at the end only once, however often this runs.
        if (!entries.contains("VC")) {
            entries.add("VC");
        }
    }

    public static void setWXWeb() {
        webEntries.add("WX");
    }

    public static void setQQWeb() {
        webEntries.add("QQ");
    }

    public static void setLoginEntries(String[] loginTypes) {
        // The whole list is replaced, including any VC added by showVC; duplicates are kept as
        // given.
        entries.clear();
        entries.addAll(Arrays.asList(loginTypes));
    }

    public static String getAccessToken() {
        XDUser user = XDUser.getUser();
        return user == null ? null : user.getToken();
    }

    public static boolean isLoggedIn() {
        return XDPlatform.isLoggedIn();
    }

    public static void logout() {
        // Clears the in-memory user, then the saved token so the next autoLogin opens the login
        // view, then the TapTap token and session, and only then reports LOGOUT_SUCCESS.
        XDUser.setUser(null);
        XDPlatform.getPreferences().edit().remove(XDLoginService.TOKEN_KEY).apply();
        TapBindHelper.clearCurrentTapToken();
        TapTapAPIHelper.INSTANCE.getLoginManager().logOut();
        XDPlatform.getLis().onResult(XD_ACTION_RET_LOGOUT_SUCCESS, "");
    }

    /**
     * False without login, or with XD_PAYRESULT_PRODUCTIONINFOR_INCOMPLETE when a product key is
     * missing; else opens the pay page with every payInfo entry.
     */
    public static boolean pay(Map<String, String> payInfo) {
        // When not logged in, pay returns false without calling the listener.
        if (!isLoggedIn()) {
            return false;
        }
        for (String key : PAY_KEYS) {
            if (TextUtils.isEmpty(payInfo.get(key))) {
                // For example, an empty Product_Price reports "Product_Price is missing" and stops
                // before the later keys are checked.
                XDPlatform.getLis().onResult(XD_PAYRESULT_PRODUCTIONINFOR_INCOMPLETE, key + " is missing");
                return false;
            }
        }
        RequestParams params = new RequestParams();
        // Every entry, including extra keys, goes into the page query. openPage then overwrites
        // any payInfo key named client_id or access_token.
        for (Map.Entry<String, String> entry : payInfo.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        // Back from the pay page reports XD_PAYRESULT_CANCEL.
        openPage(PAGE_URL + "pay", params, XD_PAYRESULT_CANCEL);
        return true;
    }

    public static boolean openUserCenter() {
        if (!isLoggedIn()) {
            return false;
        }
        openPage(PAGE_URL + "user_center", null, -1);
        return true;
    }

    public static void openRealName() {
        openPage(PAGE_URL + "real_name", null, -1);
    }

    public static void openBindMobile() {
        openPage(PAGE_URL + "bind_mobile", null, -1);
    }

    public static void openUserBindView() {
        openPage(PAGE_URL + "user_bind", null, -1);
    }

    public static void openRealNameAndPhoneView() {
        openPage(PAGE_URL + "real_name_phone", null, -1);
    }

    public static void openReport() {
        openPage(PAGE_URL + "report", null, -1);
    }

    public static void openUserProtocol(int type) {
        // Accepts only types from XD_PROTOCOL_TYPE_USER to XD_PROTOCOL_TYPE_PRIVACY, inclusive.
        if (type < XD_PROTOCOL_TYPE_USER || type > XD_PROTOCOL_TYPE_PRIVACY) {
            XDPlatform.getLis().onResult(XD_ACTION_OPEN_PROTOCOL_FAIL, "unknown protocol type " + type);
            return;
        }
        RequestParams params = new RequestParams();
        params.put("type", String.valueOf(type));
        openPage(PAGE_URL + "protocol", params, -1);
        // Success is reported as soon as the page is started.
        XDPlatform.getLis().onResult(XD_ACTION_OPEN_PROTOCOL_SUCCESS, "");
    }

    /**
     * Opens a page of the API host with client_id and, when logged in, access_token; back reports
     * cancelCode unless it is -1.
     */
    private static void openPage(String url, RequestParams params, int cancelCode) {
        if (params == null) {
            params = new RequestParams();
        }
        // client_id is always added, so the query built below is never empty; the token is added
        // only while logged in.
        params.put("client_id", XDPlatform.getAppid());
        if (isLoggedIn()) {
            params.put(XDLoginService.TOKEN_KEY, getAccessToken());
        }
        // For example, the user centre opens API_HOST +
        // "/v2/page/user_center?client_id=…&access_token=…", with the host swapped when
        // xd.api.host is set.
        showView(new Intent().putExtra(XDViewActivity.EXTRA_URL, XDHTTPService.url(url) + "?" + params), cancelCode);
    }

    private static void showView(Intent intent, int cancelCode) {
        Activity activity = XDPlatform.getActivity();
        // The cancel code is always set; XDViewActivity reports it on back only when it is 0 or
        // more.
        intent.setClass(activity, XDViewActivity.class).putExtra(XDViewActivity.EXTRA_CANCEL_CODE, cancelCode);
        activity.startActivity(intent);
    }

    public static void setRealNameInfo(String name, String id) {
        final OnResultListener lis = XDPlatform.getLis();
        final XDUser user = XDUser.getUser();
        // The login check comes before the field checks, so a missing user reports "not login"
        // even when the fields are empty.
        if (user == null) {
            lis.onResult(XD_ACTION_RET_REALNAME_FAILED, "not login");
            return;
        }
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id)) {
            lis.onResult(XD_ACTION_RET_REALNAME_FAILED, "name and id are required");
            return;
        }
        RequestParams params = new RequestParams();
        params.put(XDLoginService.TOKEN_KEY, user.getToken());
        params.put("name", name);
        params.put("id_card", id);
        XDHTTPService.post(REAL_NAME_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // The server's answer becomes the current user JSON, and the token is kept.
                XDUser.setUser(new XDUser(response, user.getToken()));
                lis.onResult(XD_ACTION_RET_REALNAME_SUCCESS, "");
            }

            @Override
            public void onFailure(int statusCode, String reason, String content) {
                // An HTTP failure reports the status reason, not the response body.
                lis.onResult(XD_ACTION_RET_REALNAME_FAILED, reason);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                lis.onResult(XD_ACTION_RET_REALNAME_FAILED, content);
            }
        });
    }

    /**
     * Answers at once when the user agreed before.
     */
    public static void openPrivacyDialog() {
        // The flag is saved only on Agree. Disagree has a null listener, so it just closes the
        // dialog and reports nothing.
        if (XDPlatform.getPreferences().getBoolean(PRIVACY_AGREED, false)) {
            XDPlatform.getLis().onResult(XD_ACTION_AGREE_PROTOCOL, "");
            return;
        }
        confirm("Do you agree to the user agreement and the privacy policy?", "Agree", "Disagree", (dialog, which) -> {
            XDPlatform.getPreferences().edit().putBoolean(PRIVACY_AGREED, true).apply();
            XDPlatform.getLis().onResult(XD_ACTION_AGREE_PROTOCOL, "");
        }, null);
    }

    public static void exit(final ExitCallback exitCallback) {
        confirm("Exit the game?", "Exit", "Cancel", (dialog, which) -> exitCallback.onConfirm(), (dialog, which) -> exitCallback.onCancel());
    }

    private static void confirm(String message, String yes, String no, DialogInterface.OnClickListener onYes, DialogInterface.OnClickListener onNo) {
        // The dialog cannot be dismissed by back or an outside tap, so one of the two buttons
        // decides; exit therefore always calls exactly one ExitCallback method.
        new AlertDialog.Builder(XDPlatform.getActivity()).setMessage(message).setCancelable(false)
                .setPositiveButton(yes, onYes).setNegativeButton(no, onNo).show();
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static void setRole(String roleId, String roleName, String roleAvatar) {
        TapFriendsHelper.setRole(roleId, roleName, roleAvatar);
    }

    public static void setRole(String roleId, String roleName, String roleAvatar, String roleProfile) {
        TapFriendsHelper.setRole(roleId, roleName, roleAvatar, roleProfile);
    }

    public static void clearRole() {
        TapFriendsHelper.clearRole();
    }

    public static void setLevel(int level) {
        TapDBUtil.setLevel(level);
    }

    public static void setServer(String serverId) {
        TapDBUtil.setServer(serverId);
    }

    public static void onResume(Activity activity) {
        // Stores the resumed activity, which showView, confirm and tapAuthorize later read through
        // XDPlatform.getActivity().
        XDPlatform.setActivity(activity);
        TapFriendsHelper.onResume();
    }

    public static void onStop(Activity activity) {
        TapFriendsHelper.onStop();
    }

    public static void gameStarted() {
        AntiAddictionKit.enterGame();
    }

    public static void gameStoped() {
        AntiAddictionKit.leaveGame();
    }

    public static String getAdChannelName(Context context) {
        try {
            // Reads the manifest meta-data AD_CHANNEL; missing meta-data, a missing key or an
            // unknown package gives "".
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object channel = metaData == null ? null : metaData.get("AD_CHANNEL");
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void onActivityResultData(int requestCode, int resultCode, Intent data) {
        CallBackManager callBackManager = TapTapAPIHelper.INSTANCE.getCallbackManager();
        // With no callback manager, the activity result is dropped.
        if (callBackManager != null) {
            callBackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void getCurrentTapToken(boolean isCache, OnResultListener onResultListener) {
        TapBindHelper.getTapToken(isCache, onResultListener);
    }

    public static void validateTapToken(JSONObject jsonObject, OnResultListener onResultListener) {
        TapBindHelper.validateTapToken(jsonObject, onResultListener);
    }

    public static void getCurrentUserInfo(OnResultListener onResultListener) {
        TapBindHelper.getUserInfo(onResultListener);
    }

    public static void bindTapAccount(JSONObject jsonObject, OnResultListener onResultListener) {
        TapBindHelper.bindTapAccount(jsonObject, onResultListener);
    }

    /**
     * A fresh TapTap authorization: the listener gets GET_SUCCESS and the token JSON, GET_CANCEL or
     * GET_FAIL.
     */
    public static void getTapToken(final OnResultListener onResultListener) {
        tapAuthorize(TapTapAPIHelper.INSTANCE.getBindCallback(new TapTapAPIHelper.BindCallback() {
            @Override
            public void onResult(int code, Object object) {
                // Non-success codes, such as GET_CANCEL or GET_FAIL, reach the listener with an
                // empty description.
                if (code != TapBindHelper.GET_SUCCESS) {
                    onResultListener.onResult(code, "");
                    return;
                }
                AccessToken token = ((LoginResponse) object).token;
                // A LinkedHashMap keeps the keys in this order in the JSON string. The names match
                // those that tapParams sends in XDLoginService.
                Map<String, String> json = new LinkedHashMap<>();
                json.put("mac_key", token.mac_key);
                json.put("kid", token.kid);
                json.put("token_type", token.token_type);
                json.put("access_token", token.access_token);
                json.put("mac_algorithm", token.mac_algorithm);
                onResultListener.onResult(code, new JSONObject(json).toString());
            }
        }));
    }

    /**
     * Asks to bind a TapTap account: bind runs getTapToken, then bindTapAccount with that token;
     * cancel gives GET_CANCEL.
     */
    public static void openBindTapDialog(final OnResultListener onResultListener) {
        // Bind chains two calls: getTapToken fetches a fresh token, then its JSON text is parsed
        // and handed to bindTapAccount.
        confirm("Bind your TapTap account?", "Bind", "Cancel", (dialog, which) -> getTapToken(new OnResultListener() {
            @Override
            public void onResult(int code, String desc) {
                if (code != TapBindHelper.GET_SUCCESS) {
                    onResultListener.onResult(code, desc);
                    return;
                }
                try {
                    bindTapAccount(new JSONObject(desc), onResultListener);
                } catch (JSONException e) {
                    // A token description that is not valid JSON is reported as GET_FAIL with the
                    // parser's message.
                    onResultListener.onResult(TapBindHelper.GET_FAIL, e.getMessage());
                }
            }
        }), (dialog, which) -> onResultListener.onResult(TapBindHelper.GET_CANCEL, ""));
    }

    public static void openUserMoment(String config, String xdId) {
        TapMomentHelper.openUserMoment(config, xdId);
    }
}
