/*
 * Keeps pairs in insertion order; put overwrites an existing key in place and stores null as "".
 * toString encodes them through Uri.Builder.
 */
package com.xd.sdklib.helper.http;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters, written as a URL-encoded form by toString.
 */
public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void add(String key, String value) {
        put(key, value);
    }

    public void put(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    @Override
    public String toString() {
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        String query = builder.build().getEncodedQuery();
        // With no pairs the encoded query is null, so "" is returned.
        return query == null ? "" : query;
    }
}
