package com.xd.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xd.sdklib.helper.XDViewActivity;
import com.xd.xdsdk.XDSDK;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's example run: DemoActivity inits the SDK (an empty gameId fails), the
 * login view is shown and its GUEST entry is pressed; what the SDK shows and reports is printed.
 */
public class DemoTest extends SdkTest {
    @Test
    public void run() throws Exception {
        DemoActivity.EVENTS.clear();
        game = Robolectric.buildActivity(DemoActivity.class).setup().get();
        assertEquals("onInitSucceed", event());
        XDSDK.initSDK(game, "", 1, "demo", "1.0", false);
        assertEquals("onInitFailed(gameId is empty)", event());
        XDViewActivity view = view();
        System.out.println("SDK shows the login view: " + entries(view));
        click(view, "GUEST");
        assertTrue(event().startsWith("onLoginSucceed("));
        System.out.println("SDK version " + XDSDK.getSDKVersion() + ", logged in: " + XDSDK.isLoggedIn());
    }
}
