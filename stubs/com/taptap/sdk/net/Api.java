package com.taptap.sdk.net;

/**
 * Stand-in for the TapTap login library's API callback type.
 */
public class Api {
    public interface ApiCallback<T> {
        void onSuccess(T result);

        void onError(Throwable throwable);
    }
}
