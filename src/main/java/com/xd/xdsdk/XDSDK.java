/*
 * Exposes the SDK to a game as static methods, each forwarding its arguments to a matching static
 * method on XDCore; the class has no fields, so it holds no state between calls. Several entry
 * points change name on the way, such as taptapLogin to loginByTap, userFeedback to openReport and
 * sendRealNameInfo to setRealNameInfo. initSDK reorders its arguments, and logout is the one
 * method that also calls a second library, AntiAddictionKit. Token and account queries pass an
 * OnResultListener through unchanged.
 */
package com.xd.xdsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taptap.antiaddiction.core.AntiAddictionKit;

import java.util.Map;

import org.json.JSONObject;

public class XDSDK {
    /**
     * Nothing is stored here; whether a later call replaces an earlier listener is up to XDCore.
     */
    public static void setCallback(XDCallback callback) {
        XDCore.setCallback(callback);
    }

    /**
     * The public signature puts orientation second, but XDCore.initSDK takes it last. gameId,
     * cpChannel and gameVersion are all Strings, so swapping any two of them in the forwarding
     * call would still compile; keep their order matched if either signature changes.
     */
    public static void initSDK(Activity activity, String gameId, int orientation, String cpChannel, String gameVersion, boolean useTapDB) {
        XDCore.initSDK(activity, gameId, cpChannel, gameVersion, useTapDB, orientation);
    }

    public static void login() {
        XDCore.login();
    }

    public static void autoLogin() {
        XDCore.autoLogin();
    }

    public static void taptapLogin() {
        XDCore.loginByTap();
    }

    public static void guestLogin() {
        XDCore.loginByGuest();
    }

    /**
     * Uses XDCore's three-argument overload; no default roleProfile is filled in here.
     */
    public static void setRole(String roleId, String roleName, String roleAvatar) {
        XDCore.setRole(roleId, roleName, roleAvatar);
    }

    public static void setRole(String roleId, String roleName, String roleAvatar, String roleProfile) {
        XDCore.setRole(roleId, roleName, roleAvatar, roleProfile);
    }

    public static void clearRole() {
        XDCore.clearRole();
    }

    /**
     * Returns XDCore's value as it comes back, with no caching in this class.
     */
    public static String getAccessToken() {
        return XDCore.getAccessToken();
    }

    public static boolean isLoggedIn() {
        return XDCore.isLoggedIn();
    }

    public static boolean openUserCenter() {
        return XDCore.openUserCenter();
    }

    public static boolean pay(Map<String, String> payInfo) {
        return XDCore.pay(payInfo);
    }

    /**
     * XDCore.logout runs first and AntiAddictionKit.logout second; if the first throws, the
     * anti-addiction logout is skipped.
     */
    public static void logout() {
        XDCore.logout();
        AntiAddictionKit.logout();
    }

    public static void exit(ExitCallback exitCallback) {
        XDCore.exit(exitCallback);
    }

    public static String getSDKVersion() {
        return XDCore.getSDKVersion();
    }

    public static void hideGuest() {
        XDCore.hideGuest();
    }

    public static void hideWX() {
        XDCore.hideWX();
    }

    public static void hideQQ() {
        XDCore.hideQQ();
    }

    public static void showVC() {
        XDCore.showVC();
    }

    public static void setQQWeb() {
        XDCore.setQQWeb();
    }

    public static void setWXWeb() {
        XDCore.setWXWeb();
    }

    public static void hideTapTap() {
        XDCore.hideTapTap();
    }

    public static void hideApple() {
        XDCore.hideApple();
    }

    /**
     * The array is handed over as the same reference, so changing it afterwards on the caller's
     * side reaches whatever XDCore kept.
     */
    public static void setLoginEntries(String[] loginTypes) {
        XDCore.setLoginEntries(loginTypes);
    }

    /**
     * Forwards to XDCore.openReport, not to a method named after feedback.
     */
    public static void userFeedback() {
        XDCore.openReport();
    }

    public static void setLevel(int level) {
        XDCore.setLevel(level);
    }

    public static void setServer(String serverId) {
        XDCore.setServer(serverId);
    }

    /**
     * Forwards the host Activity's resume event; this class does nothing else with the activity.
     */
    public static void onResume(Activity activity) {
        XDCore.onResume(activity);
    }

    public static void onStop(Activity activity) {
        XDCore.onStop(activity);
    }

    public static void openRealName() {
        XDCore.openRealName();
    }

    /**
     * Maps to XDCore.openBindMobile.
     */
    public static void openMobileVerifyView() {
        XDCore.openBindMobile();
    }

    public static void openUserBindView() {
        XDCore.openUserBindView();
    }

    public static void openRealNameAndPhoneView() {
        XDCore.openRealNameAndPhoneView();
    }

    /**
     * Passes all three values unchanged, including a null data Intent.
     */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data){
        XDCore.onActivityResultData(requestCode, resultCode, data);
    }

    public static String getAdChannelName(Context context) {
        return XDCore.getAdChannelName(context);
    }

    /**
     * 获取TapTapToken
     * @param isCache 是否使用缓存值
     * @param onResultListener 通知结果
     */
    public static void getCurrentTapToken(boolean isCache, OnResultListener onResultListener) {
        XDCore.getCurrentTapToken(isCache, onResultListener);
    }

    /**
     * 获取TapTapToken，不使用缓存值
     * @param onResultListener 通知结果
     */
    public static void getCurrentTapToken(OnResultListener onResultListener) {
        // Fixes isCache to false before forwarding to XDCore.
        XDCore.getCurrentTapToken(false, onResultListener);
    }
    /**
     * 校验TapTapToken
     * @param jsonObject 校验参数
     * @param onResultListener 通知结果
     */
    public static void validateTapToken(JSONObject jsonObject, OnResultListener onResultListener) {
        XDCore.validateTapToken(jsonObject, onResultListener);
    }

    /**
     * 获取用户信息
     * @param onResultListener 通知结果
     */
    public static void getCurrentUserInfo (OnResultListener onResultListener) {
        XDCore.getCurrentUserInfo(onResultListener);
    }

    /**
     * 获取TapTapToken
     * @param onResultListener 通知结果
     */
    public static void getTapToken(OnResultListener onResultListener) {
        // Calls XDCore.getTapToken, a separate entry point from getCurrentTapToken, and takes no
        // cache flag.
        XDCore.getTapToken(onResultListener);
    }

    /**
     * 绑定taptap账号
     * @param jsonObject 绑定参数
     * @param onResultListener 通知结果
     */
    public static void bindTapAccount(JSONObject jsonObject, OnResultListener onResultListener) {
        XDCore.bindTapAccount(jsonObject,onResultListener);
    }

    /**
     * 绑定taptap弹窗
     * @param onResultListener 通知结果
     */
    public static void openBindTapDialog(OnResultListener onResultListener) {
        XDCore.openBindTapDialog(onResultListener);
    }

    /**
     * 打开隐私协议弹窗
     */
    public static void openPrivacyDialog() {
        XDCore.openPrivacyDialog();
    }

    /**
     * 传入用户身份信息
     * @param name 姓名
     * @param id 身份证
     */
    public static void sendRealNameInfo(String name, String id) {
        // Maps to XDCore.setRealNameInfo with name first and id second; nothing is validated here.
        XDCore.setRealNameInfo(name, id);
    }

    public static void gameStarted() {
        XDCore.gameStarted();
    }

    public static void gameStoped() {
        XDCore.gameStoped();
    }

    /**
     * Forwards config and xdId in the same order, with no parsing of config.
     */
    public static void openUserMoment(String config, String xdId) {
        XDCore.openUserMoment(config,xdId);
    }

    /**
     * Constants declares XD_PROTOCOL_TYPE_USER, XD_PROTOCOL_TYPE_GAME and XD_PROTOCOL_TYPE_PRIVACY
     * as 0 to 2, but no range check happens here, so any int reaches XDCore.openUserProtocol.
     */
    public static void openProtocol(int type){
        XDCore.openUserProtocol(type);
    }
}
