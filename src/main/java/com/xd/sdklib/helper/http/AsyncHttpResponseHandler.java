package com.xd.sdklib.helper.http;

import android.util.Log;

/**
 * Answer of an XDHTTPService request, called on the main thread. Status codes from 200 to 299 go
 * to onSuccess, other ones to onFailure with the status line's reason, and errors that leave no
 * answer to onFailure with the error.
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
