/*
 * Sends form-encoded GET and POST requests, each on a new thread, and delivers the outcome to an
 * AsyncHttpResponseHandler on the main looper. request builds the form from RequestParams. For GET
 * it appends the form to the URL; for POST it writes the form as the body. It then reads the body
 * from the input or error stream depending on the status. Statuses 200–299 go to onSuccess, other
 * statuses go to onFailure with the server's reason, and an IOException goes to the Throwable
 * onFailure. Every target first passes through url(), so the xd.api.host override reaches all
 * requests.
 */
package com.xd.sdklib.helper;

import android.os.Handler;
import android.os.Looper;

import com.xd.sdklib.helper.http.AsyncHttpResponseHandler;
import com.xd.sdklib.helper.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Form requests to the account API on a background thread, answered on the main thread. When the
 * system property xd.api.host is set, it replaces the API host in every URL.
 */
public class XDHTTPService {
    public static final String API_HOST = "https://api.xd.com";

    public static String url(String url) {
        String host = System.getProperty("xd.api.host");
        return host == null ? url : url.replace(API_HOST, host);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        request("POST", url, params, handler);
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        request("GET", url, params, handler);
    }

    private static void request(final String method, String url, RequestParams params, final AsyncHttpResponseHandler handler) {
        // Null params give an empty form, so a GET gets no query and a POST sends an empty body.
        final String form = params == null ? "" : params.toString();
        // The separator is chosen from the caller's URL: "/v2/user" with form "access_token=abc"
        // gets "?access_token=abc", while a URL already holding "?" gets "&access_token=abc".
        final String target = url(url) + ("GET".equals(method) && !form.isEmpty() ? (url.contains("?") ? "&" : "?") + form : "");
        // Bound to the main looper rather than the caller's thread, so every handler callback runs
        // on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
                connection.setRequestMethod(method);
                if ("POST".equals(method)) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Closing the stream finishes the body before getResponseCode waits for the
                    // answer.
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form.getBytes("UTF-8"));
                    }
                }
                final int status = connection.getResponseCode();
                final String reason = connection.getResponseMessage();
                // HttpURLConnection throws from getInputStream for statuses of 400 and above, so
                // their body comes from the error stream, which read accepts as null.
                final String content = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
                main.post(() -> {
                    if (status >= 200 && status < 300) {
                        handler.onSuccess(status, content);
                    } else {
                        handler.onFailure(status, reason, content);
                    }
                });
            } catch (final IOException e) {
                // String.valueOf turns a null exception message into the text "null".
                main.post(() -> handler.onFailure(e, String.valueOf(e.getMessage())));
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
