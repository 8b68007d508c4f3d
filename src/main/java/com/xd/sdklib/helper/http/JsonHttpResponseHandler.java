package com.xd.sdklib.helper.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a successful answer as a JSON object; a body that is not JSON goes to
 * onFailure(Throwable, String).
 */
public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {
    @Override
    public void onSuccess(int statusCode, String content) {
        JSONObject response;
        try {
            response = new JSONObject(content);
        } catch (JSONException e) {
            onFailure(e, content);
            return;
        }
        onSuccess(statusCode, response);
    }

    public void onSuccess(int statusCode, JSONObject response) {
    }
}
