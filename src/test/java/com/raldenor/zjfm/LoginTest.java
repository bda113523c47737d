/*
 * Runs the login flow end to end against the mock server and checks where it leaves the SDK: the
 * step number, the visible buttons, the login user bundle and the enter link loaded into the game
 * web view. assertEntered rebuilds the expected link from the login user, and assertAtLogin
 * recognises the login screen. The tests cover a refused login, a failing door query, an SDK
 * logout, account deletion, a recreated activity and a tap on login while already in game.
 */
package com.raldenor.zjfm;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.TxJSInterface;
import com.raldenor.txsdk.utils.UniqueIdUtil;
import com.raldenor.txsdk.webview.RaldenorWebChromeClient;
import com.raldenor.txsdk.webview.RaldenorWebViewClient;
import com.sp.sdk.core.MasterAPI;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    /**
     * With a normal door answer, the enter link starts with HOST plus "door/". When the door query
     * fails, it starts with HOST alone.
     */
    private static final String HOST = "http://127.0.0.1:18080/";

    private WebView web() {
        return RaldenorSDK.ins().gameController.getWebView();
    }

    private String url() {
        return web() == null ? null : shadowOf(web()).getLastLoadedUrl();
    }

    /**
     * Sends a message through the page bridge, then settles for 200 ms.
     */
    private void js(int type, String data) throws Exception {
        ((TxJSInterface) shadowOf(web()).getJavascriptInterface("txApp")).postMessage(type, data);
        settle(200);
    }

    private void tapLogin() throws Exception {
        activity.findViewById(R.id.loginBtn).performClick();
        settle(1500);
    }

    /**
     * The login screen is step 7 with both the back image and the login button showing.
     */
    private void assertAtLogin() {
        assertEquals(7, RaldenorSDK.ins().step.curr);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_back).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginBtn).getVisibility());
    }

    /**
     * type is the username prefix before "_", as "qq" for a username starting qq_. The expected
     * link is door plus "game/index.html", with the username, timestamp and token from the bundle,
     * a fixed age=18, the device id as ccid and the package name as cdnm.
     */
    private void assertEntered(String door, String type) {
        Bundle u = RaldenorSDK.ins().third.loginUser;
        assertNotNull("not logged in", u);
        assertTrue(u.getString("username").startsWith(type + "_"));
        assertEquals(9, RaldenorSDK.ins().step.curr);
        assertEquals(door + "game/index.html?username=" + u.getString("username") + "&timestamp="
                + u.getLong("timestamp") + "&token=" + u.getString("token") + "&age=18&ccid="
                + UniqueIdUtil.getUniqueId(activity) + "&cdnm=" + activity.getPackageName(), url());
    }

    /**
     * Counts only posts whose path is exactly /report/error and whose data carries name=<name>.
     */
    private int errors(String name) {
        int n = 0;
        for (RecordedRequest r : requests("name=" + name)) {
            n += r.getPath().equals("/report/error") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void qqLoginLoadsEnterLink() throws Exception {
        loginToGame("QQ登录");

        assertEntered(HOST + "door/", "qq");
        String user = RaldenorSDK.ins().third.loginUser.getString("username");
        // Exactly one door query is made, and it carries the logged-in username and token.
        assertEquals(1, requests("/plat/query?username=" + user + "&token=").size());
        assertTrue(shadowOf(web()).getWebViewClient() instanceof RaldenorWebViewClient);
        assertTrue(shadowOf(web()).getWebChromeClient() instanceof RaldenorWebChromeClient);
        assertNotNull(shadowOf(web()).getJavascriptInterface("txApp"));
        assertEquals(View.GONE, activity.findViewById(R.id.img_back).getVisibility());
    }

    @Test
    public void refusedLoginShowsButtonAndRetryWaits() throws Exception {
        grantStorage();
        launch();
        agree();
        settle(1500);
        // Closing the login dialog ("关闭") counts as the user cancelling. The cancel toast shows
        // first and apk_login_failed after it.
        click(ShadowDialog.getLatestDialog(), "关闭");
        settle(1500);

        assertTrue(ShadowToast.showedToast("用户取消登录"));
        assertEquals(activity.getString(R.string.apk_login_failed), ShadowToast.getTextOfLatestToast());
        // One error report is posted and no login user is kept, but the login button stays usable
        // for a retry.
        assertEquals(1, errors("c-sdk-login"));
        assertNull(RaldenorSDK.ins().third.loginUser);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginBtn).getVisibility());

        tapLogin();
        settle(1000);
        click(ShadowDialog.getLatestDialog(), "QQ登录");
        settle(2500);
        assertEntered(HOST + "door/", "qq");
    }

    @Test
    public void failedDoorQueryUsesConfiguredDoor() throws Exception {
        // A door answer that fails (500) or can't be parsed ("not json") falls back to the
        // configured door, which is HOST without "door/".
        doorAnswer = new MockResponse().setResponseCode(500);
        loginToGame("QQ登录");
        assertEntered(HOST, "qq");

        doorAnswer = new MockResponse().setBody("not json");
        // Blanking the page and sending type 7 with "true" queries the door again and reloads the
        // link, so there are two queries in all.
        web().loadUrl("about:blank");
        js(7, "true");
        settle(2500);
        assertEquals(2, requests("/plat/query").size());
        assertEntered(HOST, "qq");
    }

    @Test
    public void sdkLogoutBackToLoginThenLogsInAgain() throws Exception {
        loginToGame("QQ登录");
        // Type 4 with "false" opens the SDK dialog. "切换账号" (switch account) logs out and clears
        // the proxy's login user.
        js(4, "false");
        click(ShadowDialog.getLatestDialog(), "切换账号");
        settle(200);

        assertNull(getField(RaldenorSDK.ins().third.proxy, "loginUser"));
        assertAtLogin();

        tapLogin();
        click(ShadowDialog.getLatestDialog(), "微信登录");
        settle(2500);
        assertEntered(HOST + "door/", "wx");
        assertEquals(View.GONE, activity.findViewById(R.id.loginBtn).getVisibility());
    }

    @Test
    public void accountDeletionBackToLogin() throws Exception {
        loginToGame("QQ登录");
        // Type 10005 clears the user name and returns to the login screen.
        js(10005, "");

        assertEquals("", MasterAPI.getInstance().getUserName());
        assertAtLogin();
    }

    @Test
    public void recreatedActivityLogsInAgain() throws Exception {
        loginToGame("QQ登录");
        // After recreate, accepting the agreement again enters the game without any click in the
        // login dialog.
        activity = controller.recreate().get();
        settle(200);
        agree();
        settle(2500);
        assertEntered(HOST + "door/", "qq");

        // Type 7 with "false" stops at the login screen instead of entering the game again.
        js(7, "false");
        assertAtLogin();
        controller.pause().stop().destroy();
    }

    @Test
    public void loginButtonAtStep9EntersGameAgain() throws Exception {
        loginToGame("QQ登录");
        String link = url();
        // At step 9 the login button reloads the link already held. The URL matches and no second
        // door query is made.
        web().loadUrl("about:blank");
        tapLogin();

        assertEquals(link, url());
        assertEquals(1, requests("/plat/query").size());
    }
}
