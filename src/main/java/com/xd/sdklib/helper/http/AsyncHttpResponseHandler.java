package com.xd.sdklib.helper.http;

import android.util.Log;

/**
 * Answer of an XDHTTPService request, on the main thread: a 2xx status goes to onSuccess, another
 * to onFailure with its reason, an error without answer to onFailure(Throwable, String).
 */
public class AsyncHttpResponseHandler {
    private static final String TAG = "XDHTTPService";

    public void onSuccess(int statusCode, String content) {
    }

    public void onFailure(int statusCode, String reason, String content) {
        Log.w(TAG, "HTTP " + statusCode + " " + reason + ": " + content);
    }

    public void onFailure(Throwable error, String content) {
        Log.w(TAG, "request failed: " + content, error);
    }
}
