/*
 * Gives each test a fresh DemoActivity wired to the account server, plus helpers that drive the
 * SDK the way a player would. startGame starts the server once and points the SDK at it through
 * the xd.api.host system property. It then enables all five login entries, logs out any leftover
 * user and drains started Activities and events, so each test begins logged out with nothing
 * pending. event and Answer wait by running the main looper, because results can arrive after the
 * call returns. view, entries, click, url and navigate read the SDK's view Activity by position,
 * and authorize and press act as the TapTap authorization and the dialog buttons.
 */
package com.xd.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.taptap.sdk.LoginManager;
import com.xd.sdklib.helper.XDViewActivity;
import com.xd.stub.AccountServer;
import com.xd.xdsdk.OnResultListener;
import com.xd.xdsdk.XDSDK;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs DemoActivity against the stand-in account server, with helpers that act as the player and
 * as the TapTap authorization.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    /**
     * Static, so the server is started once and then shared by every later test in the run.
     */
    protected static String host;
    /**
     * Replaced in each startGame; started() and authorize read the Activities launched from it.
     */
    protected DemoActivity game;

    @Before
    public void startGame() throws Exception {
        if (host == null) {
            host = AccountServer.start();
        }
        // Set before the Activity is built, because its onCreate runs initSDK and login; XDSDKTest
        // points this at an unreachable host and back to test caching.
        System.setProperty("xd.api.host", host);
        XDSDK.setLoginEntries(new String[]{"TAPTAP", "GUEST", "WX", "QQ", "APPLE"});
        game = Robolectric.buildActivity(DemoActivity.class).setup().get();
        // A user from an earlier test survives in static state, so it is logged out here; the
        // logout event is cleared two lines below.
        if (XDSDK.isLoggedIn()) {
            XDSDK.logout();
        }
        // Discards the login view that DemoActivity.onCreate started, so the next view() gets the
        // test's own view.
        started();
        DemoActivity.EVENTS.clear();
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each pass idles the main looper to run posted work, such as SDK callbacks, and sleeps so
        // background work can progress: 1000 × 10 ms gives the ten seconds.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more, so a condition that turns true on the final pass still succeeds.
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static String event() throws InterruptedException {
        waitFor(() -> !DemoActivity.EVENTS.isEmpty());
        // Removes from the front, so events are consumed in the order the SDK reported them.
        return DemoActivity.EVENTS.remove(0);
    }

    protected static String guestLogin() throws InterruptedException {
        XDSDK.guestLogin();
        return event();
    }

    /**
     * The last Activity started since the previous call, or null.
     */
    protected Intent started() {
        // Takes one queued Intent; the loop below discards the rest, so the next check sees only
        // Activities started after this call.
        Intent last = shadowOf(game).getNextStartedActivity();
        while (shadowOf(game).getNextStartedActivity() != null) {
            continue;
        }
        return last;
    }

    protected XDViewActivity view() {
        // Builds the SDK's view from the Intent the SDK started; each call consumes that Intent,
        // and it works only when started() is non-null.
        return Robolectric.buildActivity(XDViewActivity.class, started()).setup().get();
    }

    private static ViewGroup content(Activity view) {
        // The first child of the content frame is the view the SDK set as content; entries, click
        // and url all depend on this layout.
        return (ViewGroup) ((ViewGroup) view.findViewById(android.R.id.content)).getChildAt(0);
    }

    protected static List<String> entries(Activity view) {
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < content(view).getChildCount(); i++) {
            // Treats every child as a TextView and keeps the order in which the SDK added them.
            entries.add(((TextView) content(view).getChildAt(i)).getText().toString());
        }
        return entries;
    }

    protected static void click(Activity view, String entry) {
        // An entry that is not shown gives index -1, getChildAt returns null, and performClick
        // then throws.
        content(view).getChildAt(entries(view).indexOf(entry)).performClick();
    }

    protected static String url(Activity view) {
        // Valid only when the content is a WebView; on the login view the cast fails.
        return shadowOf((WebView) content(view)).getLastLoadedUrl();
    }

    /**
     * Navigates the page to target or, when it is null, to where its URL redirects.
     */
    protected static void navigate(Activity view, String target) throws Exception {
        if (target == null) {
            // Requests the page URL with redirects off and reads its Location header, so the
            // server's redirect target becomes the navigation.
            HttpURLConnection connection = (HttpURLConnection) new URL(url(view)).openConnection();
            connection.setInstanceFollowRedirects(false);
            target = connection.getHeaderField("Location");
        }
        WebView page = (WebView) content(view);
        // Hands the URL to the SDK's own WebViewClient as if the page had navigated; tests then
        // expect the callback matching the URL.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, target);
    }

    protected static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idles the looper so work posted by the button handler runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Answers the TapTap authorization with a token of the TapTap user kid; null cancels.
     */
    protected void authorize(String kid) {
        // Pops the startActivityForResult made by the TapTap login and checks that it carries the
        // login request code.
        assertEquals(LoginManager.REQUEST_CODE, shadowOf(game).getNextStartedActivityForResult().requestCode);
        Intent data = new Intent().putExtra(LoginManager.EXTRA_TOKEN, "{\"mac_key\":\"mk\",\"kid\":\"" + kid
                + "\",\"token_type\":\"mac\",\"access_token\":\"at\",\"mac_algorithm\":\"hmac-sha-1\"}");
        // A null kid gives RESULT_CANCELED; an empty kid is still RESULT_OK, which the server
        // refuses in serverRefusalGivesLoginFailed.
        XDSDK.onActivityResultData(LoginManager.REQUEST_CODE, kid == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    /**
     * Records the latest result; code stays null until one arrives, and await waits on that.
     */
    protected static class Answer implements OnResultListener {
        public Integer code;
        public String desc;

        @Override
        public void onResult(int code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        /**
         * Runs the call with this listener and then waits, as in new
         * Answer().await(XDSDK::getCurrentTapToken).
         */
        public Answer await(Consumer<Answer> call) throws InterruptedException {
            call.accept(this);
            return await();
        }

        public Answer await() throws InterruptedException {
            // A later result overwrites the earlier one, so an Answer is reused only where the
            // test reads it after each call.
            waitFor(() -> code != null);
            return this;
        }
    }
}
