/*
 * Fetches TapTap-binding data for the logged-in XDUser over HTTP POST and reports outcomes through
 * an OnResultListener, using the GET_SUCCESS, GET_FAIL and GET_CANCEL codes. requestData is the
 * shared path for the token and user-info calls. It reads XDUser.getUser(), posts the user's
 * access token plus a guest flag, and maps the HTTP callbacks to those codes. getTapToken caches a
 * successful token in the static TAPTAP_TOKEN, which clearCurrentTapToken resets, so later calls
 * with useCache true skip the network. validateTapToken and bindTapAccount take a token JSON
 * object and forward its mac_key and kid fields; bindTapAccount does this through XDLoginService.
 */
package com.xd.sdklib.helper.api;

import android.util.Log;

import com.xd.sdklib.helper.XDHTTPService;
import com.xd.sdklib.helper.XDLoginService;
import com.xd.sdklib.helper.XDUser;
import com.xd.sdklib.helper.http.AsyncHttpResponseHandler;
import com.xd.sdklib.helper.http.RequestParams;
import com.xd.xdsdk.OnResultListener;
import com.xd.xdsdk.XDPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class TapBindHelper {
    private static final String TAG = "TapBindHelper";
    private static final String GET_TOKEN_URL = "https://api.xd.com/v2/user/getTapToken";
    private static final String GET_USER_INFO = "https://api.xd.com/v2/user/getShimingInfo";
    private static final String VALIDATE_TAP_TOKEN = "https://api.xd.com/v2/user/validate_bind_user";

    /**
     * Result codes passed as the first argument to OnResultListener.onResult; TapTapAPIHelper's
     * bind callback reuses them as well.
     */
    public static final  int GET_SUCCESS = 0;
    public static final  int GET_FAIL = -1;
    public static final  int GET_CANCEL = -2;

    /**
     * Last token stored by getTapToken. It is null until the first success and again after
     * clearCurrentTapToken, and it is one static field shared by every caller.
     */
    public static String TAPTAP_TOKEN ;

    /**
     * Posts the current user's access token to url. The raw response body is reported as
     * GET_SUCCESS, and the failure reason or content as GET_FAIL. A null listener makes the call a
     * no-op with no request sent. With no logged-in user, the listener gets GET_FAIL with "not
     * login" synchronously.
     */
    private static void requestData(String url, final OnResultListener onResultListener) {
        if (onResultListener == null) {
            return;
        }
        XDUser xdUser = XDUser.getUser();
        if (xdUser != null) {
            // is_tmp is sent as the string "1" for guest accounts and "0" otherwise.
            int isTemp = 0;
            if (xdUser.isGuester()) {
                isTemp = 1;
            }
            RequestParams requestParams = new RequestParams();
            requestParams.add("access_token", xdUser.getToken());
            requestParams.put("is_tmp", isTemp + "");
            XDHTTPService.post(url, requestParams, new AsyncHttpResponseHandler() {
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    onResultListener.onResult(GET_SUCCESS, content);
                }

                public void onFailure(int statusCode, String reason,
                                      String content) {
                    super.onFailure(statusCode, reason, content);
                    // The HTTP-status failure reports reason, while the exception failure below
                    // reports the response content instead.
                    onResultListener.onResult(GET_FAIL, reason);
                }

                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    onResultListener.onResult(GET_FAIL, content);
                }
            });
        } else {
            onResultListener.onResult(GET_FAIL, "not login");
        }
    }

    /**
     * Requests verification info and reshapes it into an object with encrypted_data, mobile and
     * user_info before passing it on. user_info is built from the locally stored XDUser info. If
     * that info is missing or lacks mobile, idCardNumber or fullName, the inner catch keeps only
     * the fields copied before the failure, possibly none. A response body that is not valid JSON
     * yields GET_FAIL with an empty message, and non-success codes pass through unchanged.
     */
    public static void getUserInfo(final OnResultListener onResultListener) {
        requestData(GET_USER_INFO, new OnResultListener() {
            @Override
            public void onResult(int code, String desc) {
                if (code == GET_SUCCESS) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        JSONObject data = new JSONObject(desc);
                        // encrypted_data falls back to an empty string, and mobile uses
                        // optString's default of an empty string when absent.
                        jsonObject.put("encrypted_data", data.optString("encrypted_data", ""));
                        jsonObject.put("mobile", data.optString("mobile"));
                        JSONObject userInfoObject = new JSONObject();
                        try {
                            JSONObject theUserInfoObject = new JSONObject(XDUser.getUser().getUserInfo());
                            userInfoObject.put("mobile", theUserInfoObject.getString("mobile"));
                            userInfoObject.put("id_card_number", theUserInfoObject.getString("idCardNumber"));
                            userInfoObject.put("full_name", theUserInfoObject.getString("fullName"));
                        } catch (Exception ignore) {
                        }
                        jsonObject.put("user_info", userInfoObject);
                        if (onResultListener != null) {
                            onResultListener.onResult(GET_SUCCESS, jsonObject.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (onResultListener != null) {
                            onResultListener.onResult(GET_FAIL, "");
                        }
                    }
                } else {
                    if (onResultListener != null) {
                        onResultListener.onResult(code, desc);
                    }
                }
            }
        });
    }

    public static void clearCurrentTapToken(){
        TAPTAP_TOKEN=null;
    }
    /**
     * With useCache true and a cached token, this answers synchronously from TAPTAP_TOKEN.
     * Otherwise it requests a fresh token, and interceptListener stores it only on success before
     * forwarding the result, so a failed request leaves the previous cache untouched.
     */
    public static void getTapToken(boolean useCache, final OnResultListener onResultListener) {
        if(useCache&&TAPTAP_TOKEN!=null){
            if(onResultListener!=null){
                onResultListener.onResult(GET_SUCCESS,TAPTAP_TOKEN);
            }
        }else {
            OnResultListener interceptListener=new OnResultListener() {
                @Override
                public void onResult(int code, String desc) {
                    if(code==GET_SUCCESS){
                          TAPTAP_TOKEN=desc;
                    }
                    if(onResultListener!=null){
                        onResultListener.onResult(code,desc);
                    }
                }
            };
            Log.d(TAG," request token from server===");
            requestData(GET_TOKEN_URL, interceptListener);
        }
    }

    /**
     * Sends the mac_key and kid from token, together with the current user's access token, for
     * validation. Unlike requestData, it sends no is_tmp flag. A null listener or null token
     * returns without any callback.
     */
    public static void validateTapToken(JSONObject token, final OnResultListener onResultListener) {
        if (onResultListener == null || token == null) {
            return;
        }
        XDUser xdUser = XDUser.getUser();
        if (xdUser != null) {

            RequestParams requestParams = new RequestParams();
            requestParams.put("access_token", xdUser.getToken());
            requestParams.put("mac_key", token.optString("mac_key"));
            requestParams.put("kid", token.optString("kid"));
            XDHTTPService.post(VALIDATE_TAP_TOKEN, requestParams, new AsyncHttpResponseHandler() {
                public void onSuccess(int statusCode, String content) {
                    onResultListener.onResult(GET_SUCCESS, content);
                }

                public void onFailure(int statusCode, String reason,
                                      String content) {
                    onResultListener.onResult(GET_FAIL, reason);
                }

                public void onFailure(Throwable error, String content) {
                    onResultListener.onResult(GET_FAIL, content);
                }
            });

        } else {
            onResultListener.onResult(GET_FAIL, "not login");
        }
    }

    /**
     * Delegates the bind to XDLoginService.bindTapTap, which receives the listener directly, so
     * results reach it from that service rather than from this class. Absent token fields are sent
     * as empty strings because of optString.
     */
    public static void bindTapAccount(JSONObject token, final OnResultListener onResultListener) {
        if (onResultListener == null || token == null) {
            return;
        }
        XDUser xdUser = XDUser.getUser();
        if (xdUser != null) {
            XDLoginService xdLoginService = new XDLoginService();
            xdLoginService.bindTapTap(onResultListener, XDPlatform.getAppid(), token.optString("mac_key"), token.optString("kid"), token.optString("token_type"), xdUser.getToken(), token.optString("mac_algorithm"));
        } else {
            onResultListener.onResult(GET_FAIL, "not login");
        }
    }

}
