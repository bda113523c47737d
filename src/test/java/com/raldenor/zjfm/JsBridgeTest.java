/*
 * Drives the bridge object that the game web view exposes to page script as "txApp", calling its
 * methods the way page script would. Each test checks the toasts, dialogs, saved files,
 * mock-server reports or last loaded script that result. Most tests first reach the game through
 * game(), which logs in and keeps the web view and the bridge. spy() then swaps the SDK
 * controller's channel for a recording proxy, so the calls that reach the channel can be compared
 * as text in sdk. lifecycle puts the real channel back before it logs in.
 */
package com.raldenor.zjfm;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.raldenor.txsdk.RaldenorConfig;
import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.TxJSInterface;
import com.raldenor.txsdk.controller.TxGameData;
import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.SPGameController;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.master.IChannelAPI;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class JsBridgeTest extends AppTestBase {
    private TxJSInterface js;
    private WebView web;
    /**
     * Calls captured by spy(), one string per call, in call order. JUnit builds a new test object
     * for each test, so every test starts with an empty list.
     */
    private final List<String> sdk = new ArrayList<>();
    private final SPGameController sp = SPGameController.getInstance();

    /**
     * Logs in through the QQ choice, then keeps the game web view and the bridge it registered
     * under "txApp".
     */
    private void game() throws Exception {
        loginToGame("QQ登录");
        web = RaldenorSDK.ins().gameController.getWebView();
        js = (TxJSInterface) shadowOf(web).getJavascriptInterface("txApp");
    }

    /**
     * Settles for 100 ms first. The shadow records script run through loadUrl, so this returns the
     * last "JavaScript:" call the SDK sent to the page.
     */
    private String lastJs() throws Exception {
        settle(100);
        return shadowOf(web).getLastLoadedUrl();
    }

    /** Waits for a report holding text to reach a path holding path. */
    private boolean sent(String text, String path) throws Exception {
        // settle(50) sits in the update clause, so each miss waits 50 ms. The 400 tries allow
        // about 20000 ms before the method gives up with false.
        for (int i = 0; i < 400; i++, settle(50)) {
            if (requests(text).stream().anyMatch(r -> r.getPath().contains(path))) return true;
        }
        return false;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private ProgressDialog waitDialog() throws Exception {
        return getField(RaldenorSDK.ins().base, "waitDialog");
    }

    /** Puts a recorder in place of the SDK's channel: each call as "name arg1 arg2 ...". */
    private void spy() throws Exception {
        // Whatever a channel method's return type, the proxy returns null. A call with no
        // arguments arrives with a null array and is recorded as the bare method name.
        setField(sp, "channel", Proxy.newProxyInstance(IChannelAPI.class.getClassLoader(), new Class<?>[]{IChannelAPI.class}, (p, m, a) -> {
            StringBuilder s = new StringBuilder(m.getName());
            for (Object o : a == null ? new Object[0] : a) s.append(' ').append(o);
            sdk.add(s.toString());
            return null;
        }));
    }

    @Test
    public void deviceInfoAndAccount() throws Exception {
        game();
        // Clears the held TxGameData instance, so the account assertions below see only what
        // enterLogin stores.
        setStatic(TxGameData.class, "_ins", null);
        assertEquals(RaldenorSDK.ins().toString(), js.session());
        // mac() returns a possibly negative integer as text.
        assertTrue(js.mac().matches("-?\\d+"));
        assertEquals("\"Android\"", js.os());
        assertEquals("\"webview\"", js.browser());
        assertEquals("sipu", js.getPayFlag());
        // Malformed JSON is dropped without throwing and leaves the account bundle empty.
        js.enterLogin("{bad");
        assertTrue(TxGameData.getIns().account.isEmpty());
        // The JSON key channel_id is stored in the bundle as "channel". The cdn value also becomes
        // the global cdnUrl.
        js.enterLogin("{\"account\":\"a1\",\"agent\":3,\"cdn\":\"http://cdn/\",\"channel_id\":7}");
        Bundle a = TxGameData.getIns().account;
        assertEquals("a1 3 http://cdn/ 7", a.getString("account") + " " + a.getInt("agent") + " " + a.getString("cdn") + " " + a.getInt("channel"));
        assertEquals("http://cdn/", RaldenorConfig.cdnUrl);
        assertTrue(lastJs().startsWith("JavaScript:if(!TxGame.SDK_SetDeviceInfo)"));
    }

    @Test
    public void payEndsUnpaid() throws Exception {
        game();
        // The three pay attempts meet the checks in order: an unparsable order, then no known
        // server, then a real request.
        js.askPay("{bad");
        assertEquals(activity.getString(R.string.apk_pay_err_0), toast());
        String order = "{\"productId\":\"p1\",\"productName\":\"gold\",\"price\":\"6\",\"extra\":\"x\"}";
        js.askPay(order);
        assertEquals("无法获取服务器信息,请重新登陆游戏", toast());
        // Type 1001 with dataType 1 supplies serverId 3, which is enough for askPay to go on.
        js.postMessage(1001, "{\"dataType\":1,\"serverId\":3}");
        js.askPay(order);
        assertTrue(waitDialog().isShowing());
        settle(500);
        // The mock server's 404 reaches the player as the toast. An error report for c-sdk-pay is
        // posted and the wait dialog is dismissed.
        assertTrue(toast().startsWith("STATUS: 404"));
        assertTrue(sent("c-sdk-pay", "error"));
        assertFalse(waitDialog().isShowing());
    }

    @Test
    public void reportData() throws Exception {
        game();
        Object ch = getField(sp, "channel");
        js.postMessage(1001, "{\"dataType\":1,\"serverId\":3,\"roleId\":9,\"roleName\":\"r\"}");
        assertFalse((Boolean) getField(ch, "isEnterGame"));
        js.postMessage(1001, "{\"dataType\":2,\"serverId\":3}");
        assertTrue((Boolean) getField(ch, "isEnterGame"));
        // dataType 4 with server 4 changes only the proxy's lastGameData. dataType 1 with a
        // non-numeric roleId changes neither object. So the check reads 3 from the channel and 4
        // from the proxy.
        js.postMessage(1001, "{\"dataType\":4,\"serverId\":4}");
        js.postMessage(1001, "{\"dataType\":1,\"serverId\":8,\"roleId\":\"x\"}");
        assertEquals("3 4", ((GameData) getField(ch, "mXGameData")).getServerid() + " "
                + ((GameData) getField(RaldenorSDK.ins().third.proxy, "lastGameData")).getServerid());
        // dataType 5 sets validServerId and validRoleType both to 5. dataType 6 sets server 6 with
        // role type 1.
        js.postMessage(1001, "{\"dataType\":5,\"serverId\":5}");
        assertEquals("5 5", getField(sp, "validServerId") + " " + getField(sp, "validRoleType"));
        js.postMessage(1001, "{\"dataType\":6,\"serverId\":6}");
        assertEquals("6 1", getField(sp, "validServerId") + " " + getField(sp, "validRoleType"));
    }

    @Test
    public void backAndExit() throws Exception {
        grantStorage();
        launch();
        // Before login, back opens the SDK's MainDialog. "继续游玩" (keep playing) closes it and
        // leaves the activity running.
        activity.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof MainDialog && d.isShowing());
        click(d, "继续游玩");
        assertFalse(d.isShowing() || activity.isFinishing());
        agree();
        settle(1500);
        click(ShadowDialog.getLatestDialog(), "QQ登录");
        settle(2500);
        web = RaldenorSDK.ins().gameController.getWebView();
        // In game, back is handed to the page as SDK_doWindowBack rather than acted on here.
        activity.onBackPressed();
        assertEquals("JavaScript:TxGame.SDK_doWindowBack()", lastJs());
        ((TxJSInterface) shadowOf(web).getJavascriptInterface("txApp")).postMessage(4, "false");
        Dialog e = ShadowDialog.getLatestDialog();
        assertTrue(e != d && e instanceof MainDialog && e.isShowing());
    }

    @Test
    public void shareSavesImageAndCallsBack() throws Exception {
        game();
        spy();
        // The payload of the data URL is saved as an image, and the page is told 0 through
        // SDK_shareCallBack.
        js.postMessage(10002, "{\"methodName\":\"TapTapShare\",\"b64str\":\"data:image/png;base64,AQID\"}");
        assertEquals("JavaScript:TxGame.SDK_shareCallBack(0)", lastJs());
        // The file is written under DCIM/Camera in external files. The channel gets the method
        // name and a content URI for that file, with its slashes escaped as \/ by JSON.
        File[] f = new File(activity.getExternalFilesDir(null), "DCIM/Camera").listFiles();
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(f[0].toPath()));
        assertTrue(sdk.get(0), sdk.get(0).contains("TapTapShare") && sdk.get(0).contains("content:\\/\\/com.pptxhwx.az.fileprovider\\/camera\\/" + f[0].getName()));
    }

    @Test
    public void centerCollectExtendWorkWechat() throws Exception {
        game();
        spy();
        js.postMessage(10003, "{\"avatar\":\"a\",\"roleId\":\"1\",\"roleName\":\"n\"}");
        assertFalse(activity.isFinishing());
        // 10004 is forwarded as startUserManifest. 10006 reaches the channel only when methodName
        // is set, so only two calls are recorded. In both, the type field goes out as "1", which
        // replaces the page's "9".
        js.postMessage(10004, "{\"id\":5}");
        js.postMessage(10006, "{\"type\":\"9\"}");
        js.postMessage(10006, "{\"methodName\":\"m1\",\"type\":\"9\"}");
        assertEquals(2, sdk.size());
        assertTrue(sdk.get(0).contains("startUserManifest {\"id\":5,\"type\":\"1\"}"));
        assertTrue(sdk.get(1).contains("m1 {\"methodName\":\"m1\",\"type\":\"1\"}"));
        // Under the current version the jump is tried and fails, with code -1 in the toast.
        js.postMessage(10001, "{\"roleId\":1,\"serverId\":2,\"guideKey\":\"g\"}");
        assertTrue(toast().startsWith("跳转失败-1"));
        // Under 2.13.0, type 10001 is refused. The version is set back before the assertion, so
        // the toast read is the one the refused call left.
        MainSDK.getSdkBaseConfig().put("SDK_VERSION", "2.13.0");
        js.postMessage(10001, "{}");
        MainSDK.getSdkBaseConfig().put("SDK_VERSION", "2.15.0");
        assertEquals("旧版本不包含这个功能", toast());
    }

    @Test
    public void pageHelpers() throws Exception {
        game();
        js.postMessage(1, "login");
        assertTrue(waitDialog().isShowing());
        js.postMessage(2, "");
        assertFalse(waitDialog().isShowing());
        js.postMessage(3, "hi");
        assertEquals("hi", toast());
        js.txLinkToBrowserURL("http://a/");
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://a/", i.getAction() + " " + i.getData());
        File f = new File(activity.getExternalFilesDir(null), "s.txt");
        // A data URL without a base64 marker is saved as its raw text after the comma. A target
        // inside the app's internal files directory is not written.
        js.txSavaGameScreen(f.getPath(), "data:,abc");
        assertEquals("abc", new String(Files.readAllBytes(f.toPath())));
        File own = new File(activity.getFilesDir(), "s.txt");
        js.txSavaGameScreen(own.getPath(), "data:,abc");
        assertFalse(own.exists());
        // Type 9 sent from another thread, the way page calls arrive, must not throw. It returns
        // the flow to step 7 with the login button showing.
        onBridgeThread(() -> js.postMessage(9, ""));
        settle(100);
        assertEquals(7, RaldenorSDK.ins().step.curr);
        assertTrue(RaldenorSDK.ins().base.loginBtn.isShown());
        // loginout posts a c-sdk-switch success and clears the user name. backToLogin("true") then
        // brings back the login dialog.
        js.loginout();
        assertTrue(sent("c-sdk-switch", "success"));
        assertEquals("", MasterAPI.getInstance().getUserName());
        js.backToLogin("true");
        settle(1500);
        click(ShadowDialog.getLatestDialog(), "QQ登录");
        settle(2500);
        assertEquals(9, RaldenorSDK.ins().step.curr);
    }

    /** Calls as the page does, on the web view's bridge thread, and fails on what the call threw. */
    private static void onBridgeThread(Runnable call) throws Exception {
        // A one-slot array lets the lambda hand its throwable out to the calling thread. join()
        // makes sure the check below sees it.
        Throwable[] thrown = new Throwable[1];
        Thread t = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        t.start();
        t.join();
        if (thrown[0] != null) throw new AssertionError(thrown[0]);
    }

    private void fire() throws Exception {
        // Each row holds a MainActivity callback name followed by its arguments; onActivityResult
        // gets a null Intent. Every declared method with that name is invoked, private ones
        // included. A row of length 4 gives 3 arguments.
        for (Object[] c : new Object[][]{{"onActivityResult", 1, 2, null}, {"onNewIntent", new Intent()}, {"onRestart"},
                {"onRequestPermissionsResult", 3, new String[0], new int[0]}}) {
            for (Method m : MainActivity.class.getDeclaredMethods()) {
                if (m.getName().equals(c[0])) {
                    m.setAccessible(true);
                    Object[] a = new Object[c.length - 1];
                    System.arraycopy(c, 1, a, 0, a.length);
                    m.invoke(activity, a);
                }
            }
        }
    }

    @Test
    public void lifecycle() throws Exception {
        grantStorage();
        launch();
        Object real = getField(sp, "channel");
        spy();
        // Before the agreement is accepted, none of the four callbacks reaches the channel. After
        // agreeing, each is forwarded once.
        fire();
        assertTrue(sdk.toString(), sdk.isEmpty());
        agree();
        fire();
        assertEquals(4, sdk.size());
        setField(sp, "channel", real);
        settle(1500);
        click(ShadowDialog.getLatestDialog(), "QQ登录");
        settle(2500);
        web = RaldenorSDK.ins().gameController.getWebView();
        // Pausing hides the game web view, and resuming shows it again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        assertEquals(View.GONE, web.getVisibility());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        assertEquals(View.VISIBLE, web.getVisibility());
    }
}
