package com.xd.xdsdk;

/**
 * Answer of an SDK call: a result code and its text.
 */
public interface OnResultListener {
    void onResult(int code, String desc);
}
