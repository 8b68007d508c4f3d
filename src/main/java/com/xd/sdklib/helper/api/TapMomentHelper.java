/*
 * Opens a user's moment page in the optional TapTap Moment SDK, reached by reflection only when
 * hasTapMoment finds both TapTapMomentSdk and its FilePicker view class. openUserMoment first
 * converts the given user id to a TapTap id with an HTTP GET. It then builds a Config object from
 * the JSON config string and invokes the SDK's static open method. STATUS_SUCCESS and STATUS_FAIL
 * are internal to this class, and failures are only logged, never returned to the caller.
 */
package com.xd.sdklib.helper.api;

import android.app.Activity;
import android.util.Log;

import com.xd.sdklib.helper.XDHTTPService;
import com.xd.sdklib.helper.http.JsonHttpResponseHandler;
import com.xd.xdsdk.OnResultListener;
import com.xd.xdsdk.XDPlatform;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class TapMomentHelper {
    private static final int STATUS_SUCCESS = 0;
    private static final int STATUS_FAIL = -1;
    /**
     * Format string that getTapIdByXDId fills with the user id first and the app id second.
     */
    private static final String CONVERT_XDID_URL="https://api.xd.com/v2/user/getTapIdByUserId?user_id=%1$s&client_id=%2$s";
    /**
     * Requires both classes; if either one is missing, every Moment feature in this class is
     * skipped.
     */
    private static boolean hasTapMoment() {
        try {
            Class.forName("com.tds.moment.TapTapMomentSdk");
            Class.forName("com.tds.moment.view.FilePicker");
            return true;
        } catch (ClassNotFoundException e) {
            Log.e("Moment", " not found tapMoment");
        }
        return false;
    }

    /**
     * Calls TapTapMomentSdk.initSdk(activity, clientId) when the SDK is present; reflection errors
     * are printed and ignored.
     */
    public static void initSdk(Activity activity, String clientId) {
        if (hasTapMoment()) {
            try {
                Class momentClazz = Class.forName("com.tds.moment.TapTapMomentSdk");
                Method method = momentClazz.getMethod("initSdk", Activity.class, String.class);
                method.invoke(null, activity, clientId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * config must be JSON with an integer orientation field. The page opens asynchronously, inside
     * the callback of the id lookup.
     */
    public static void openUserMoment(String config, String xdId) {
        Log.d("moment","openUserMoment by sdk config = " + config+ " xdId = "+xdId);
        if (hasTapMoment()) {
            getTapIdByXDId(xdId, new OnResultListener() {
                @Override
                public void onResult(int code, String response) {
                    if (code == STATUS_SUCCESS) {
                        try {
                            JSONObject data = new JSONObject(response);
                            String id = data.getString("id");
                            // type defaults to 1 when absent. Type 1 uses openUserMomentById,
                            // fetched with getDeclaredMethod, and setAccessible lets the call go
                            // through even if that method is not public. Every other type uses the
                            // public openUserMoment.
                            int type = data.optInt("type", 1);
                            Class momentClazz = Class.forName("com.tds.moment.TapTapMomentSdk");
                            Class configClazz = Class.forName("com.tds.moment.TapTapMomentSdk$Config");
                            Method method = null;
                            if (type == 1) {
                                method = momentClazz.getDeclaredMethod("openUserMomentById", configClazz, String.class);
                                method.setAccessible(true);
                            } else {
                                method = momentClazz.getMethod("openUserMoment", configClazz, String.class);
                            }
                            // If parseConfig fails it returns null, and that null is passed as the
                            // config argument.
                            Object momentConfig = parseConfig(config);
                            method.invoke(null, momentConfig, id);
                        } catch (Exception e) {
                            Log.e("moment","openUserMoment fail reason : ");
                            e.printStackTrace();
                        }
                    } else {
                        Log.e("moment","openUserMoment fail reason :  get tapId fail " + (response == null ? "" : response));
                    }
                }
            });
        }
    }

    /**
     * Resolves the TapTap id for xdId. A null or blank id fails synchronously with "invalid xdId".
     * On HTTP success, only a JSON status of 1 counts, and the whole response object is forwarded
     * as a string so the caller can read id and type. Other statuses report the msg field, and a
     * missing status or msg reports the JSON exception's message.
     */
    private static void getTapIdByXDId(String xdId,OnResultListener callback) {
        if (xdId == null || xdId.trim().length() == 0) {
            if (callback != null) {
                callback.onResult(STATUS_FAIL,"invalid xdId");
            }
            return;
        }
        String clientId = XDPlatform.getAppid();
        String url = String.format(CONVERT_XDID_URL, xdId, clientId);
        XDHTTPService.get(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                String msg = "";
                try {
                    if (response.getInt("status") == 1) {
                        if(callback!=null){
                           callback.onResult(STATUS_SUCCESS,response.toString());
                        }
                        return;
                    } else {
                        msg = response.getString("msg");
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                    msg = e.getMessage();
                }
                if (callback != null) {
                    callback.onResult(STATUS_FAIL, msg);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                if(callback!=null){
                    callback.onResult(STATUS_FAIL, content);
                }
            }
            @Override
            public void onFailure(int statusCode, String reason, String content) {
                super.onFailure(statusCode, reason, content);
                if(callback!=null){
                    callback.onResult(STATUS_FAIL, reason);
                }
            }
        });
    }

    /**
     * Creates a Config through its no-argument constructor and sets its orientation from the JSON.
     * Any parse or reflection error returns null.
     */
    private static Object parseConfig(String config) {
        try {
            JSONObject jsonObject = new JSONObject(config);
            int orientation = jsonObject.getInt("orientation");
            Class configClazz = Class.forName("com.tds.moment.TapTapMomentSdk$Config");
            Object o = configClazz.newInstance();
            Method method = configClazz.getMethod("setOrientation", int.class);
            method.invoke(o, orientation);
            return o;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
