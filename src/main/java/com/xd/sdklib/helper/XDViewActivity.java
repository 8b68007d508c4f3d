/*
 * Shows either a vertical list of login buttons or a WebView, depending on whether the intent
 * carries EXTRA_URL. onCreate registers the activity with ActivityManager and onDestroy removes
 * it, so a finished login can close every open instance. The WebView passes each navigation to
 * handle, which consumes only xdsdk: links.
 */
package com.xd.sdklib.helper;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.xd.sdk.ActivityManager;
import com.xd.xdsdk.Constants;
import com.xd.xdsdk.XDCore;
import com.xd.xdsdk.XDPlatform;

/**
 * The SDK's one Activity, views built in code: the login view (a button per EXTRA_ENTRIES entry),
 * or a page of EXTRA_URL that ends at xdsdk://result?code=N&msg=M (report N) or, for web login,
 * xdsdk://login?access_token=T. Back reports EXTRA_CANCEL_CODE when it is set.
 */
public class XDViewActivity extends Activity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_ENTRIES = "entries";
    public static final String EXTRA_CANCEL_CODE = "cancel_code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets loginByToken's finishActivity(XDViewActivity.class) close this view
        // once a login succeeds.
        ActivityManager.getInstance().addActivity(this);
        setRequestedOrientation(XDPlatform.getOrientation());
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url == null) {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            // Without a URL, the intent is expected to carry the entries array. Each button hands
            // its own entry text to XDCore.loginByEntry.
            for (final String entry : getIntent().getStringArrayExtra(EXTRA_ENTRIES)) {
                Button button = new Button(this);
                button.setText(entry);
                button.setOnClickListener(v -> XDCore.loginByEntry(entry));
                layout.addView(button);
            }
            setContentView(layout);
        } else {
            WebView webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String target) {
                    // Returning true stops the WebView from loading the target; returning false
                    // lets it load as usual.
                    return handle(Uri.parse(target));
                }
            });
            setContentView(webView);
            webView.loadUrl(url);
        }
    }

    private boolean handle(Uri uri) {
        if (!"xdsdk".equals(uri.getScheme())) {
            return false;
        }
        if ("login".equals(uri.getHost())) {
            // The view stays open here. A successful loginByToken closes it through
            // ActivityManager, while a failure leaves the page showing.
            new XDLoginService().loginByToken(XDPlatform.getLis(), uri.getQueryParameter(XDLoginService.TOKEN_KEY), Constants.XD_ACTION_RET_LOGIN_SUCCESS);
        } else {
            finish();
            XDPlatform.getLis().onResult(Integer.parseInt(uri.getQueryParameter("code")), uri.getQueryParameter("msg"));
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A missing extra reads as -1, and negative codes are never reported, so pages opened with
        // -1 stay silent on back.
        int code = getIntent().getIntExtra(EXTRA_CANCEL_CODE, -1);
        if (code >= 0) {
            XDPlatform.getLis().onResult(code, "");
        }
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
