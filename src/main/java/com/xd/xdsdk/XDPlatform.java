/*
 * Holds process-wide static state for the SDK and routes every flow's result through one listener.
 * init stores the game Activity, app id and orientation, and setActivity later replaces only the
 * Activity. getPreferences and the progress dialog both use whichever Activity is current, so they
 * fail until init or setActivity has run. Flows fetch the listener through getLis and report a
 * code with a description. The listener reads the callback from setCallback at the moment a result
 * arrives and turns the code into one XDCallback method. Login state is not stored here but
 * derived from XDUser.
 */
package com.xd.xdsdk;

import static com.xd.xdsdk.Constants.*;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.xd.sdklib.helper.XDUser;

/**
 * Shared SDK state: the app id, the Activity the SDK shows its views on, the orientation, the
 * login flags, the progress dialog and the one listener that every flow reports its result to.
 */
public class XDPlatform {
    private static final String TAG = "XDPlatform";

    /**
     * True while a TapTap authorization runs outside the SDK's views.
     */
    public static boolean isIn3rdActivity;
    /**
     * True when the TapTap login was started by XDSDK.taptapLogin, not by the login view.
     */
    public static boolean autoLoginByTap;

    /**
     * Written only by init, and read by flows through getAppid; it stays null until init runs.
     */
    private static String appid;
    /**
     * The Activity for preferences, dialogs and SDK views; both init and setActivity overwrite it.
     */
    private static Activity activity;
    private static int orientation;
    private static XDCallback callback;
    /**
     * At most one dialog is kept here, and showProgressBar and dismissProgressBar both go through
     * this field.
     */
    private static ProgressDialog progressDialog;

    /**
     * Maps each result code to the game's XDCallback; codes without a callback are only logged.
     */
    private static final OnResultListener LIS = new OnResultListener() {
        @Override
        public void onResult(int code, String desc) {
            Log.d(TAG, "result " + code + " " + desc);
            // Copies the field so the null check and the call see the same callback, even if
            // setCallback runs in between.
            XDCallback cb = callback;
            // Without a callback the result goes only to the log line above, so anything reported
            // before setCallback never reaches the game.
            if (cb == null) {
                return;
            }
            switch (code) {
                case XD_ACTION_RET_INIT_SUCCESS:
                    cb.onInitSucceed();
                    break;
                case XD_ACTION_RET_INIT_FAIL:
                    cb.onInitFailed(desc);
                    break;
                case XD_ACTION_RET_LOGIN_SUCCESS:
                // Account switch and guest mode reach the game as an ordinary login success, with
                // desc passed on as the argument.
                case XD_ACTION_RET_ACCOUNTSWITCH_SUCCESS:
                case XD_ACTION_RET_LOGIN_GUESTMODE:
                    cb.onLoginSucceed(desc);
                    break;
                // Timeout, failure and a failed switch all become onLoginFailed, so the game can
                // tell them apart only by desc.
                case XD_ACTION_RET_LOGIN_TIMEOUT:
                case XD_ACTION_RET_LOGIN_FAIL:
                case XD_ACTION_RET_ACCOUNTSWITCH_FAIL:
                    cb.onLoginFailed(desc);
                    break;
                case XD_ACTION_RET_LOGIN_CANCEL:
                    cb.onLoginCanceled();
                    break;
                case XD_ACTION_RET_LOGOUT_SUCCESS:
                    cb.onLogoutSucceed();
                    break;
                case XD_PAYRESULT_SUCCESS:
                    cb.onPayCompleted();
                    break;
                case XD_PAYRESULT_FAIL:
                case XD_PAYRESULT_NETWORK_ERROR:
                case XD_PAYRESULT_PRODUCTIONINFOR_INCOMPLETE:
                // An order serial that was already submitted is reported to the game as a payment
                // failure.
                case XD_PLATFORM_ERROR_ORDER_SERIAL_SUBMITTED:
                    cb.onPayFailed(desc);
                    break;
                case XD_PAYRESULT_CANCEL:
                    cb.onPayCanceled();
                    break;
                case XD_ACTION_GUEST_BIND_SUCCESS:
                    cb.onGuestBindSucceed(desc);
                    break;
                case XD_ACTION_GUEST_BIND_FAILED:
                    cb.onGuestBindFailed(desc);
                    break;
                // Mobile binding reports through the real-name callbacks, so the game sees the
                // same methods for both flows.
                case XD_ACTION_RET_REALNAME_SUCCESS:
                case XD_ACTION_RET_BINDMOBILE_SUCCESS:
                    cb.onRealNameSucceed();
                    break;
                case XD_ACTION_RET_REALNAME_FAILED:
                case XD_ACTION_RET_BINDMOBILE_FAILED:
                    cb.onRealNameFailed(desc);
                    break;
                case XD_ACTION_AGREE_PROTOCOL:
                    cb.onProtocolAgreed();
                    break;
                case XD_ACTION_OPEN_PROTOCOL_SUCCESS:
                    cb.onProtocolOpenSucceed();
                    break;
                case XD_ACTION_OPEN_PROTOCOL_FAIL:
                    cb.onProtocolOpenFailed(desc);
                    break;
                // Codes not listed here reach only the log line above.
                default:
                    break;
            }
        }
    };

    /**
     * Overwrites all three values on every call and checks none of them.
     */
    static void init(Activity gameActivity, String gameId, int screenOrientation) {
        activity = gameActivity;
        appid = gameId;
        orientation = screenOrientation;
    }

    static void setCallback(XDCallback xdCallback) {
        callback = xdCallback;
    }

    /**
     * Replaces only the Activity and keeps the app id and orientation; XDSDKTest shows
     * XDSDK.onResume(other) making other what getActivity returns.
     */
    static void setActivity(Activity current) {
        activity = current;
    }

    public static String getAppid() {
        return appid;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static int getOrientation() {
        return orientation;
    }

    public static OnResultListener getLis() {
        return LIS;
    }

    /**
     * Derived from XDUser's current user, so XDUser.setUser(null) makes this false without any
     * logout.
     */
    public static boolean isLoggedIn() {
        return XDUser.getUser() != null;
    }

    /**
     * The file name is fixed, so every Activity shares one store; XDSDKTest writes access_token
     * into this same "xdsdk" file to steer autoLogin.
     */
    public static SharedPreferences getPreferences() {
        return activity.getSharedPreferences("xdsdk", Context.MODE_PRIVATE);
    }

    public static void showProgressBar() {
        // Dismissing first keeps one dialog at most; otherwise the old dialog would stay on screen
        // with nothing left referencing it to dismiss it.
        dismissProgressBar();
        progressDialog = ProgressDialog.show(activity, null, "Loading...");
    }

    public static void dismissProgressBar() {
        // The null check makes a second dismiss, or a dismiss before any show, do nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
