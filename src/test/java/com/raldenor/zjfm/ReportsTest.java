/*
 * Checks what the SDK posts to the mock server's report and pay paths, how its GET helper reports
 * status codes, and how the crash handler, the web view clients, the broadcast receivers and the
 * YSDK notices behave. sent() collects URL-decoded bodies posted to an exact path, and await()
 * polls until a given count of them is there. pay() posts role data and then an order, so each pay
 * test starts from one failed pay. InitConfig's static settings are shared by all tests, so
 * reset() puts the step URL back after each one.
 */
package com.raldenor.zjfm;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldenor.txsdk.InitConfig;
import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.TxJSInterface;
import com.raldenor.txsdk.controller.TxGameData;
import com.raldenor.txsdk.net.NetRequestListener;
import com.raldenor.txsdk.utils.CrashDialog;
import com.raldenor.txsdk.utils.CrashHandler;
import com.raldenor.txsdk.utils.RaldenorHelper;
import com.raldenor.txsdk.webview.RaldenorWebChromeClient;
import com.raldenor.txsdk.webview.RaldenorWebViewClient;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ReportsTest extends AppTestBase {

    static final String PAY = "{\"price\":\"6\",\"productId\":\"p1\",\"productName\":\"x\"}";

    @After
    public void reset() throws Exception {
        // hero lives on the shared TxGameData instance, so role ids set by one test are cleared
        // before the next.
        TxGameData.getIns().hero.clear();
        Properties s = stat(InitConfig.class, "settings");
        s.setProperty("GAME_REPORT_STEP_URL", "http://127.0.0.1:18080/report/step");
    }

    @Test
    public void stepSuccessErrorReports() throws Exception {
        loginToGame("QQ登录");
        for (String n : new String[]{"c-app-open", "c-sdk-init", "c-sdk-login"}) {
            // Every step report body begins with the same project, platform and channel fields
            // before ccid.
            assertTrue(await("/report/step", n, 1).get(0).startsWith("proj=zjfm&plat=sipu&chan=yyb&ccid="));
        }
        await("/report/success", "c-sdk-login", 1);
        // roleId 7 and serverId 3 show up as pid and sid in the error body below.
        TxGameData.getIns().hero.putInt("roleId", 7);
        TxGameData.getIns().hero.putInt("serverId", 3);
        TxJSInterface js = pay();
        String user = RaldenorSDK.ins().third.loginUser.getString("username");
        String err = await("/report/error", "c-sdk-pay", 1).get(0);
        assertTrue(err, err.contains("name=c-sdk-pay&pid=7&sid=3&acc=" + user + "&data={acc:" + user + ",msg:fail:"));
        // A failed pay posts one step report as well as its error.
        assertEquals(1, sent("/report/step", "c-sdk-pay").size());
        RaldenorSDK.ins().postStepAPK("c-quote", "a\"b\\c");
        RaldenorSDK.ins().postStepAPK("c-empty", "");
        // Quotes and backslashes in the data are sent as they are, and empty data leaves a bare
        // "&data=".
        assertTrue(await("/report/step", "c-quote", 1).get(0).endsWith("&name=c-quote&stat=0&data=a\"b\\c"));
        assertTrue(await("/report/step", "c-empty", 1).get(0).endsWith("&data="));
        Properties s = stat(InitConfig.class, "settings");
        // With the step URL blank, a second failed pay still posts its error, but no new step
        // report is sent.
        s.setProperty("GAME_REPORT_STEP_URL", "");
        js.askPay(PAY);
        await("/report/error", "c-sdk-pay", 2);
        assertEquals(1, sent("/report/step", "c-sdk-pay").size());
    }

    @Test
    public void httpCodesOnMainThread() throws Exception {
        // ask() gives "code:body:onMain". The default mock answer comes back with code 0 and body
        // ok, while 404 and 500 pass their own codes and bodies through.
        assertEquals("0:ok:true", ask("http://127.0.0.1:18080/a"));
        doorAnswer = new MockResponse().setResponseCode(404).setBody("no");
        assertEquals("404:no:true", ask("http://127.0.0.1:18080/plat/query"));
        doorAnswer = new MockResponse().setResponseCode(500).setBody("bad");
        assertEquals("500:bad:true", ask("http://127.0.0.1:18080/plat/query"));
        // Nothing answers on port 1 here, which gives code -1. Every callback, failures included,
        // arrives on the main looper.
        String down = ask("http://127.0.0.1:1/");
        assertTrue(down, down.startsWith("-1:") && down.endsWith(":true"));
    }

    @Test
    public void crashTraceReachesListenerAndDialog() throws Exception {
        // The default handler is process-wide, so it is restored in finally for the tests that
        // follow.
        Thread.UncaughtExceptionHandler prev = Thread.getDefaultUncaughtExceptionHandler();
        try {
            launch();
            assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
            // the app's own listener ends in System.exit: a test listener takes its place
            String[] trace = new String[1];
            // A second init replaces the listener. The trace it receives starts with the
            // exception's class and message.
            CrashHandler.getInstance().init(activity, activity.getApplication(), e -> trace[0] = e);
            Thread t = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            t.start();
            // join() makes sure the thread has died and the handler has run before the check.
            t.join();
            assertTrue(trace[0], trace[0].startsWith("java.lang.IllegalStateException: boom"));
            Intent i = new Intent(activity, CrashDialog.class).putExtra("errMsg", trace[0]);
            // The crash screen built from the trace must show it word for word.
            CrashDialog d = Robolectric.buildActivity(CrashDialog.class, i).setup().get();
            assertNotNull(find(d.getWindow().getDecorView(), trace[0]));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(prev);
        }
    }

    @Test
    public void webViewClients() throws Exception {
        loginToGame("QQ登录");
        WebView web = RaldenorSDK.ins().gameController.getWebView();
        WebViewClient c = shadowOf(web).getWebViewClient();
        WebChromeClient ch = shadowOf(web).getWebChromeClient();
        assertTrue(c instanceof RaldenorWebViewClient && ch instanceof RaldenorWebChromeClient);
        ProgressBar bar = activity.findViewById(R.id.updateProgress);
        // Progress below 100 shows the bar with that value. Progress 100 hides it as INVISIBLE.
        ch.onProgressChanged(web, 40);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        ch.onProgressChanged(web, 100);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        String url = "http://127.0.0.1:18080/a.js";
        // A proxy request whose getUrl returns the script URL; every other method answers false.
        WebResourceRequest req = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse(url) : false);
        // null means the client leaves the response alone and the WebView loads it itself.
        assertNull(c.shouldInterceptRequest(web, req));
        // Error code -2 and the description "lost" must appear in the log line, together with the
        // URL.
        c.onReceivedError(web, req, new WebResourceError() {
            public int getErrorCode() {
                return -2;
            }

            public CharSequence getDescription() {
                return "lost";
            }
        });
        assertTrue(ShadowLog.getLogsForTag("RaldenorSDK").stream()
                .anyMatch(l -> l.msg.equals("网页加载错误:" + url + " -2:lost")));
    }

    @Test
    public void receiversAnswerPayAndPostPayMsg() throws Exception {
        loginToGame("QQ登录");
        pay();
        await("/report/error", "c-sdk-pay", 1);
        // An explicit broadcast to this package. Status 404 adds a second pay error, and status 1
        // adds a pay success with a /pay/msg post for o1.
        Intent i = new Intent("tencent_sdk").setPackage(activity.getPackageName())
                .putExtra("type", "pay_status").putExtra("status", 404).putExtra("orderId", "o0");
        RuntimeEnvironment.getApplication().sendBroadcast(i);
        await("/report/error", "c-sdk-pay", 2);
        RuntimeEnvironment.getApplication().sendBroadcast(i.putExtra("status", 1).putExtra("orderId", "o1"));
        await("/report/success", "c-sdk-pay", 1);
        assertTrue(await("/pay/msg", "order_id=o1", 1).get(0).contains("amount=1&"));
        // An ad_purchase broadcast posts /pay/msg with its amount as a decimal, so 6 is sent as
        // 6.0. No post carries the failed order o0.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.sp.ad").setPackage(activity.getPackageName())
                .putExtra("ad_type", "ad_purchase").putExtra("ad_params", "{\"amount\":\"6\",\"order_id\":\"o2\"}"));
        assertTrue(await("/pay/msg", "order_id=o2", 1).get(0).contains("amount=6.0&"));
        assertTrue(requests("order_id=o0").isEmpty());
    }

    @Test
    public void ysdkNotices() throws Exception {
        launch();
        AntiAddictListener anti = stat(YSDKApi.class, "antiAddictListener");
        // A type 1 time notice with modal 0 shows its title and content. Its confirm does nothing
        // further, so no toast appears.
        anti.onTimeLimitNotify(notice(1, 0, null));
        click(shown("限时", "今日已玩"), "确定");
        assertNull(ShadowToast.getTextOfLatestToast());
        // With modal 1, the confirm logs the user out and toasts "登出成功".
        anti.onLoginLimitNotify(notice(1, 1, null));
        click(shown("限时", "今日已玩"), "确定");
        assertEquals("登出成功", ShadowToast.getTextOfLatestToast());
        // Type 3 with a URL opens it in another activity instead of showing a dialog.
        anti.onTimeLimitNotify(notice(3, 0, "http://127.0.0.1:18080/fcm"));
        assertEquals("http://127.0.0.1:18080/fcm", shadowOf(activity).getNextStartedActivity().getDataString());
        // Login flag 1002 shows a dialog naming the account as yyb_ plus the open_id and offering
        // "退出游戏".
        UserLoginRet r = new UserLoginRet();
        r.flag = 1002;
        r.msg = "user not existed";
        r.open_id = "abc";
        ((UserListener) stat(YSDKApi.class, "userListener")).OnLoginNotify(r);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) getField(d, "tip")).getText().toString().contains("账号: yyb_abc"));
        assertNotNull(find(d.getWindow().getDecorView(), "退出游戏"));
    }

    private static AntiAddictRet notice(int type, int modal, String url) {
        AntiAddictRet n = new AntiAddictRet();
        n.type = type;
        n.modal = modal;
        n.title = "限时";
        n.content = "今日已玩";
        n.url = url;
        return n;
    }

    /**
     * Asserts that the latest dialog is showing and holds each text, then returns it so it can be
     * clicked.
     */
    private static Dialog shown(String... texts) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        for (String t : texts) {
            assertNotNull(t, find(d.getWindow().getDecorView(), t));
        }
        return d;
    }

    private TxJSInterface pay() {
        TxJSInterface js = (TxJSInterface) shadowOf(RaldenorSDK.ins().gameController.getWebView()).getJavascriptInterface("txApp");
        js.postMessage(1001, "{\"dataType\":1,\"serverId\":1,\"roleId\":1}");
        js.askPay(PAY);
        return js;
    }

    private String ask(String url) throws Exception {
        List<String> got = new ArrayList<>();
        // Records the code, the body and whether the callback ran on the main looper.
        NetRequestListener l = (c, b) -> got.add(c + ":" + b + ":" + (Looper.myLooper() == Looper.getMainLooper()));
        RaldenorHelper.sendPhpGet(url, l);
        // Waits up to 300 × 50 ms = 15 s. get(0) throws if no callback came.
        for (int i = 0; i < 300 && got.isEmpty(); i++) {
            settle(50);
        }
        return got.get(0);
    }

    /** The decoded bodies of the posts to path holding text, once there are n. */
    private List<String> await(String path, String text, int n) throws Exception {
        // Polls for up to 15 s, then requires exactly n, so extra posts fail the check too.
        for (int i = 0; i < 300 && sent(path, text).size() < n; i++) {
            settle(50);
        }
        assertEquals(n, sent(path, text).size());
        return sent(path, text);
    }

    private List<String> sent(String path, String text) throws Exception {
        List<String> out = new ArrayList<>();
        for (RecordedRequest r : requests(text)) {
            if (r.getPath().equals(path)) {
                // Reads a clone of the recorded body. Reading consumes the buffer, and later polls
                // must see the body again.
                out.add(URLDecoder.decode(r.getBody().clone().readUtf8(), "UTF-8"));
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <T> T stat(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(null);
    }
}
