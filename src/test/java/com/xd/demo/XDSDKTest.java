package com.xd.demo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.tapdb.sdk.TapDB;
import com.taptap.antiaddiction.core.AntiAddictionKit;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.TapTapSdk;
import com.taptap.ttos.TapFriends;
import com.tds.moment.TapTapMomentSdk;
import com.xd.sdklib.helper.XDUser;
import com.xd.sdklib.helper.XDViewActivity;
import com.xd.sdklib.helper.api.TapBindHelper;
import com.xd.sdklib.helper.api.TapTapAPIHelper;
import com.xd.xdsdk.ExitCallback;
import com.xd.xdsdk.XDPlatform;
import com.xd.xdsdk.XDSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Every call from XDSDK (or the helper named): login, pages and dialogs, game info and TapTap
 * accounts.
 */
public class XDSDKTest extends SdkTest {
    /**
     * Hides and showVC carry over between login calls, so the second view keeps only TAPTAP and
     * adds VC. setLoginEntries then overrides even the earlier hides, so QQ shows again. Back must
     * both report a cancel and finish the view.
     */
    @Test
    public void loginViewListsTheEnabledEntriesAndBackCancels() throws Exception {
        XDSDK.login();
        assertEquals(Arrays.asList("TAPTAP", "GUEST", "WX", "QQ", "APPLE"), entries(view()));
        XDSDK.hideGuest();
        XDSDK.hideWX();
        XDSDK.hideQQ();
        XDSDK.hideApple();
        XDSDK.showVC();
        XDSDK.login();
        assertEquals(Arrays.asList("TAPTAP", "VC"), entries(view()));
        XDSDK.hideTapTap();
        XDSDK.setLoginEntries(new String[]{"QQ"});
        XDSDK.login();
        XDViewActivity view = view();
        assertEquals(Arrays.asList("QQ"), entries(view));
        view.onBackPressed();
        assertEquals("onLoginCanceled", event());
        assertTrue(view.isFinishing());
    }

    /**
     * The user JSON is taken from onLoginSucceed's argument, and this route expects site 9. The
     * server's user id must reach both TapTapSdk and AntiAddictionKit, while TapTapSdk.openId gets
     * the TapTap kid.
     */
    @Test
    public void tapTapEntryLogsInWithTheServersUser() throws Exception {
        XDSDK.login();
        XDViewActivity view = view();
        click(view, "TAPTAP");
        authorize("kid1");
        JSONObject user = new JSONObject(event().replaceAll("^onLoginSucceed\\((.*)\\)$", "$1"));
        assertEquals("9", user.getString("site"));
        assertTrue(view.isFinishing());
        assertEquals(user.getString("id"), TapTapSdk.userId);
        assertEquals("kid1", TapTapSdk.openId);
        assertEquals(user.getString("id"), AntiAddictionKit.userId);
    }

    /**
     * A cancel is reported only when taptapLogin started the authorization. Inside the login view
     * the same cancel gives no event and leaves the view open.
     */
    @Test
    public void tapTapCancelReportsOnlyWhenStartedByTaptapLogin() throws Exception {
        XDSDK.taptapLogin();
        authorize(null);
        assertEquals("onLoginCanceled", event());
        XDSDK.login();
        XDViewActivity view = view();
        click(view, "TAPTAP");
        authorize(null);
        assertTrue(DemoActivity.EVENTS.isEmpty());
        assertFalse(view.isFinishing());
    }

    /**
     * An empty kid still comes back as RESULT_OK; the server's refusal text becomes onLoginFailed,
     * and no user is kept.
     */
    @Test
    public void serverRefusalGivesLoginFailed() throws Exception {
        XDSDK.taptapLogin();
        authorize("");
        assertEquals("onLoginFailed(kid is required)", event());
        assertFalse(XDSDK.isLoggedIn());
    }

    /**
     * A second guest login yields the identical onLoginSucceed string, so the same guest account
     * is returned rather than a new one.
     */
    @Test
    public void guestLoginKeepsOneGuestPerDevice() throws Exception {
        String first = guestLogin();
        assertTrue(XDUser.getUser().isGuester());
        assertEquals(first, guestLogin());
    }

    /**
     * setWXWeb makes the WX entry open a page whose URL carries the entry and client id. Following
     * the server's redirect must log in with site 8 and close the page.
     */
    @Test
    public void webEntryLogsInThroughItsPage() throws Exception {
        XDSDK.setWXWeb();
        XDSDK.login();
        click(view(), "WX");
        XDViewActivity page = view();
        assertTrue(url(page).contains("entry=WX&web=1&client_id=demo-game"));
        navigate(page, null);
        assertTrue(event().contains("\"site\":\"8\""));
        assertTrue(page.isFinishing());
    }

    /**
     * Three cases. With no saved token, the login view is shown. With a saved token and the
     * in-memory user cleared, the user logs in again and no view opens. With a refused token, the
     * login view is shown again and no event is sent. The last case needs waitFor because the
     * refusal arrives later.
     */
    @Test
    public void autoLoginUsesTheSavedTokenElseShowsTheLoginView() throws Exception {
        XDSDK.autoLogin();
        assertTrue(started().hasExtra(XDViewActivity.EXTRA_ENTRIES));
        String user = guestLogin();
        XDUser.setUser(null);
        XDSDK.autoLogin();
        assertEquals(user, event());
        assertNull(started());
        // The token lives under access_token in the "xdsdk" preferences that
        // XDPlatform.getPreferences opens.
        game.getSharedPreferences("xdsdk", Context.MODE_PRIVATE).edit().putString("access_token", "refused").apply();
        XDSDK.autoLogin();
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertTrue(started().hasExtra(XDViewActivity.EXTRA_ENTRIES));
        assertTrue(DemoActivity.EVENTS.isEmpty());
    }

    /**
     * getCurrentTapToken fills TapBindHelper.TAPTAP_TOKEN, so its clearing by logout can be
     * checked. Logout must also clear the SDK token, the TapTap access token and the
     * anti-addiction user. Afterwards, autoLogin shows the login view.
     */
    @Test
    public void logoutEndsTheSession() throws Exception {
        XDSDK.taptapLogin();
        authorize("kid2");
        event();
        XDSDK.getCurrentTapToken(new Answer());
        waitFor(() -> TapBindHelper.TAPTAP_TOKEN != null);
        assertTrue(XDSDK.isLoggedIn());
        assertEquals(XDUser.getUser().getToken(), XDSDK.getAccessToken());
        XDSDK.logout();
        assertEquals("onLogoutSucceed", event());
        assertFalse(XDSDK.isLoggedIn());
        assertNull(XDSDK.getAccessToken());
        assertNull(TapBindHelper.TAPTAP_TOKEN);
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(AntiAddictionKit.userId);
        XDSDK.autoLogin();
        assertTrue(started().hasExtra(XDViewActivity.EXTRA_ENTRIES));
    }

    /**
     * The first pay must send no event, or guestLogin would consume it and the price failure check
     * would see the login instead. A full order opens a page with the order and token in its URL.
     * Here the server's redirect reports unpaid, and pressing back reports a cancel.
     */
    @Test
    public void payNeedsLoginAndProductInfo() throws Exception {
        Map<String, String> info = new HashMap<>();
        info.put("Product_Id", "p1");
        info.put("Product_Name", "Gems");
        assertFalse(XDSDK.pay(info));
        guestLogin();
        assertFalse(XDSDK.pay(info));
        assertEquals("onPayFailed(Product_Price is missing)", event());
        info.put("Product_Price", "6");
        info.put("Order_Id", "o1");
        assertTrue(XDSDK.pay(info));
        XDViewActivity page = view();
        assertTrue(url(page).contains("Order_Id=o1") && url(page).contains("access_token="));
        navigate(page, null);
        assertEquals("onPayFailed(unpaid)", event());
        XDSDK.pay(info);
        view().onBackPressed();
        assertEquals("onPayCanceled", event());
    }

    /**
     * openUserCenter returns false until login. Result pages map the code to a callback, with msg
     * URL-decoded as desc. Code 25 or 28 gives onRealNameSucceed, 29 with msg wrong%20code gives
     * onRealNameFailed(wrong code), and 24 gives onGuestBindSucceed. Protocol type 2 reports
     * success and opens its page; type 3 reports failure.
     */
    @Test
    public void pagesReportTheirResults() throws Exception {
        assertFalse(XDSDK.openUserCenter());
        guestLogin();
        assertTrue(XDSDK.openUserCenter());
        assertTrue(url(view()).contains("/v2/page/user_center?client_id=demo-game&access_token="));
        XDSDK.userFeedback();
        assertTrue(url(view()).contains("/v2/page/report?"));
        XDSDK.openRealName();
        navigate(view(), "xdsdk://result?code=25");
        assertEquals("onRealNameSucceed", event());
        XDSDK.openMobileVerifyView();
        navigate(view(), "xdsdk://result?code=29&msg=wrong%20code");
        assertEquals("onRealNameFailed(wrong code)", event());
        XDSDK.openUserBindView();
        navigate(view(), "xdsdk://result?code=24&msg=bound");
        assertEquals("onGuestBindSucceed(bound)", event());
        XDSDK.openRealNameAndPhoneView();
        navigate(view(), "xdsdk://result?code=28");
        assertEquals("onRealNameSucceed", event());
        XDSDK.openProtocol(2);
        assertEquals("onProtocolOpenSucceed", event());
        assertTrue(url(view()).contains("/v2/page/protocol?type=2"));
        XDSDK.openProtocol(3);
        assertEquals("onProtocolOpenFailed(unknown protocol type 3)", event());
    }

    /**
     * Not being logged in and an empty name both report onRealNameFailed. A success updates the
     * current user, whose info JSON then holds fullName.
     */
    @Test
    public void realNameInfoIsPostedAndKept() throws Exception {
        XDSDK.sendRealNameInfo("Li Lei", "110");
        assertEquals("onRealNameFailed(not login)", event());
        guestLogin();
        XDSDK.sendRealNameInfo("", "110");
        assertEquals("onRealNameFailed(name and id are required)", event());
        XDSDK.sendRealNameInfo("Li Lei", "110");
        assertEquals("onRealNameSucceed", event());
        assertEquals("Li Lei", new JSONObject(XDUser.getUser().getUserInfo()).getString("fullName"));
    }

    /**
     * Once the privacy dialog has been agreed to, opening it again reports nothing more, so EVENTS
     * holds only the first agreement. exit maps the negative button to onCancel and the positive
     * one to onConfirm.
     */
    @Test
    public void dialogsAnswerTheirButtons() throws Exception {
        XDSDK.openPrivacyDialog();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("onProtocolAgreed", event());
        XDSDK.openPrivacyDialog();
        assertEquals("[onProtocolAgreed]", DemoActivity.EVENTS.toString());
        final List<String> said = new ArrayList<>();
        ExitCallback exit = new ExitCallback() {
            public void onConfirm() {
                said.add("confirm");
            }

            public void onCancel() {
                said.add("cancel");
            }
        };
        XDSDK.exit(exit);
        press(AlertDialog.BUTTON_NEGATIVE);
        XDSDK.exit(exit);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("[cancel, confirm]", said.toString());
    }

    /**
     * setRole passes the SDK access token first, so TapFriends.role holds token, id, name and
     * avatar; the four-argument form adds the description at index 4. setLevel and setServer reach
     * TapDB, which also holds the user's name. gameStarted and gameStoped toggle
     * AntiAddictionKit.playing. onResume resumes TapFriends and makes the given Activity current.
     * getAdChannelName reads the AD_CHANNEL meta-data and gives "" when it is absent.
     */
    @Test
    public void gameInfoReachesTheModules() throws Exception {
        guestLogin();
        XDSDK.setRole("r1", "Hero", "a.png");
        assertArrayEquals(new String[]{XDSDK.getAccessToken(), "r1", "Hero", "a.png"}, TapFriends.role);
        XDSDK.setRole("r1", "Hero", "a.png", "bio");
        assertEquals("bio", TapFriends.role[4]);
        XDSDK.clearRole();
        assertNull(TapFriends.role);
        XDSDK.setLevel(7);
        XDSDK.setServer("s1");
        assertEquals(7, TapDB.level);
        assertEquals("s1", TapDB.server);
        assertEquals(XDUser.getUserName(), TapDB.name);
        XDSDK.gameStarted();
        assertTrue(AntiAddictionKit.playing);
        XDSDK.gameStoped();
        assertFalse(AntiAddictionKit.playing);
        Activity other = Robolectric.buildActivity(Activity.class).get();
        XDSDK.onResume(other);
        assertTrue(TapFriends.resumed);
        assertSame(other, XDPlatform.getActivity());
        XDSDK.onStop(other);
        assertFalse(TapFriends.resumed);
        assertEquals("1.0.0", XDSDK.getSDKVersion());
        assertEquals("", XDSDK.getAdChannelName(game));
        Bundle metaData = new Bundle();
        metaData.putString("AD_CHANNEL", "store");
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData = metaData;
        assertEquals("store", XDSDK.getAdChannelName(game));
    }

    /**
     * With no login, the listener gets "not login". The first call with true fetches the kid3
     * token. With the host unreachable, another call with true still gives that token, read here
     * with no wait. The one-argument form then fails with -1 and leaves TAPTAP_TOKEN as it was.
     * validateTapToken answers 0, and -1 once mac_key differs. getCurrentUserInfo returns the
     * server's user_info, where the name sits under full_name, not fullName.
     */
    @Test
    public void serverTapTapTokenIsCachedAndValidated() throws Exception {
        Answer none = new Answer();
        XDSDK.getCurrentTapToken(none);
        assertEquals("not login", none.desc);
        XDSDK.taptapLogin();
        authorize("kid3");
        event();
        Answer token = new Answer();
        XDSDK.getCurrentTapToken(true, token);
        assertTrue(token.await().desc.contains("\"kid\":\"kid3\""));
        System.setProperty("xd.api.host", "http://127.0.0.1:1");
        Answer cached = new Answer();
        XDSDK.getCurrentTapToken(true, cached);
        assertEquals(token.desc, cached.desc);
        assertEquals(-1, (int) new Answer().await(XDSDK::getCurrentTapToken).code);
        assertEquals(token.desc, TapBindHelper.TAPTAP_TOKEN);
        System.setProperty("xd.api.host", host);
        JSONObject tapToken = new JSONObject(token.desc);
        assertEquals(0, (int) new Answer().await(a -> XDSDK.validateTapToken(tapToken, a)).code);
        tapToken.put("mac_key", "other");
        assertEquals(-1, (int) new Answer().await(a -> XDSDK.validateTapToken(tapToken, a)).code);
        XDSDK.sendRealNameInfo("Li Lei", "110");
        event();
        JSONObject info = new JSONObject(new Answer().await(XDSDK::getCurrentUserInfo).desc);
        assertEquals("Li Lei", info.getJSONObject("user_info").getString("full_name"));
    }

    /**
     * getTapToken answers -2 on a cancel. After authorization it gives the five-field token, read
     * with no wait, and bindTapAccount answers 0. In the bind dialog, the negative button answers
     * -2; the positive one starts authorization, after which the current TapTap token carries
     * kid5.
     */
    @Test
    public void tapTapAccountIsBoundAlsoThroughTheDialog() throws Exception {
        guestLogin();
        Answer canceled = new Answer();
        XDSDK.getTapToken(canceled);
        authorize(null);
        assertEquals(-2, (int) canceled.code);
        Answer fresh = new Answer();
        XDSDK.getTapToken(fresh);
        authorize("kid4");
        JSONObject tapToken = new JSONObject(fresh.desc);
        assertEquals(5, tapToken.length());
        assertEquals(0, (int) new Answer().await(a -> XDSDK.bindTapAccount(tapToken, a)).code);
        XDSDK.openBindTapDialog(canceled);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(-2, (int) canceled.code);
        Answer bound = new Answer();
        XDSDK.openBindTapDialog(bound);
        press(AlertDialog.BUTTON_POSITIVE);
        authorize("kid5");
        assertEquals(0, (int) bound.await().code);
        assertTrue(new Answer().await(XDSDK::getCurrentTapToken).desc.contains("kid5"));
    }

    @Test
    public void momentOpensTheUsersPageAndForumTheAppsForum() throws Exception {
        guestLogin();
        TapTapMomentSdk.openedId = null;
        XDSDK.openUserMoment("{\"orientation\":1}", " ");
        XDSDK.openUserMoment("{\"orientation\":1}", XDUser.getUser().getID());
        waitFor(() -> TapTapMomentSdk.openedId != null);
        assertEquals(XDUser.getUser().getID(), TapTapMomentSdk.openedId);
        assertEquals(1, TapTapMomentSdk.openedConfig.orientation);
        TapTapAPIHelper.forum(game, "demo-game");
        assertEquals("taptap://forum?app_id=demo-game", started().getDataString());
    }
}
