package com.xd.demo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.xd.xdsdk.XDCallback;
import com.xd.xdsdk.XDSDK;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's example: a game Activity that sets the callback, inits, forwards its lifecycle and
 * Activity results to XDSDK and calls login. Every callback is printed and kept in EVENTS, as
 * onLoginSucceed(userInfo) for one with an argument.
 */
public class DemoActivity extends Activity {
    public static final List<String> EVENTS = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XDSDK.setCallback((XDCallback) Proxy.newProxyInstance(XDCallback.class.getClassLoader(), new Class[]{XDCallback.class}, (proxy, method, args) -> {
            String event = method.getName() + (args == null ? "" : "(" + args[0] + ")");
            System.out.println("XDCallback." + event);
            EVENTS.add(event);
            return null;
        }));
        XDSDK.initSDK(this, "demo-game", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, "demo", "1.0", true);
        XDSDK.login();
    }

    @Override
    protected void onResume() {
        super.onResume();
        XDSDK.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        XDSDK.onStop(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XDSDK.onActivityResultData(requestCode, resultCode, data);
    }
}
