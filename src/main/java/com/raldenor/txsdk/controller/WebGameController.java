/*
 * Drives the in-game web step. When doing() runs, it polls every 1.5 seconds until the SDK reports
 * the web engine ready. It then creates one full-screen RaldenorWebView, exposes a TxJSInterface
 * to pages as txApp, and loads the third-party enter link. Page events arrive through
 * handlerJSEvent: it first runs the built-in reaction for the numeric type in apkMethodCall, then
 * forwards the data to any third-party method registered for that type. Native-to-page calls go
 * through executeJavaScript as javascript: URLs posted to the view. The lifecycle callbacks pause
 * and hide the view when the main activity pauses, restore it on resume, and clear caches and
 * destroy it when that activity is destroyed.
 */
package com.raldenor.txsdk.controller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.raldenor.txsdk.R;
import com.raldenor.txsdk.RaldenorConfig;
import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.TxJSInterface;
import com.raldenor.txsdk.utils.FileUtils;
import com.raldenor.txsdk.utils.MyLogger;
import com.raldenor.txsdk.utils.RaldeNorCallBackListener;
import com.raldenor.txsdk.webview.RaldenorWebView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Step handler whose state is 0 before doing(), 1 while the page is being prepared, and 2 once
 * stepOver() reports MSG_STEP_OVER. The single mWebView field is shared by every method. It is
 * null before the first attach and after the main activity is destroyed, which is why most methods
 * return early on null.
 */
public class WebGameController implements IStepHandler, Application.ActivityLifecycleCallbacks
{
    /**
     * 状态
     */
    private int _state = 0;

    /**
     * 等待初始化次数
     */
    private int waitTime = 0;

    /**
     * 本地缓存验证
     */
    private boolean isEnableLocalCacheChecked = false;

    private Boolean  isFirstLogin = true;

    public String mediaUrl;
    // 网页视图
    private RaldenorWebView mWebView;
    // 网页地址
    private String webUrl = "";

    /**
     * -------------------------
     * 事件处理方法
     * -------------------------
     */
    public HashMap<Integer, String> methodMap = new HashMap<>();

    /**
     * 按键返回事件
     */
    public void onBackPressed()
    {
        // With no page there is nothing to ask, so back goes straight to the SDK's exit request;
        // otherwise the page's SDK_doWindowBack decides what back does.
        if(getWebView() == null) {
            RaldenorSDK.ins().reqExit();
            return;
        }

        final String JS = "JavaScript:TxGame.SDK_doWindowBack()";
        MyLogger.e(JS);
        RaldenorSDK.ins().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                executeJavaScript(JS);
            }
        });
    }

    @Override
    public int getState() {
        return _state;
    }

    @Override
    public void setState(int _state) {
        this._state = _state;
    }

    @Override
    public void doing()
    {
        // State 1 is set before the attach, so getState already reports the step as running while
        // it is still waiting for the engine.
        setState(1);
        addWebViewToStage();
    }


    private void stepOver() {
        setState(2);
        MyLogger.i("-----------------完成游戏登录----------------");
        MyLogger.i("                               ");
        RaldenorSDK.ins().sendEmptyMessage2SDK(RaldenorSDK.MSG_STEP_OVER);
    }


    /**
     * 添加游戏网页到舞台
     */
    private void addWebViewToStage()
    {
        BaseController base = RaldenorSDK.ins().base;
        // 网页引擎未初始化时延迟重试
        if (!RaldenorSDK.ins().isWebViewInit) {
            // waitTime counts retries, so attempts 3, 6, 9 and so on show six dots and the others
            // show three, giving moving text; it is reset to 0 once the engine is ready.
            waitTime++;
            if (waitTime % 3 == 0) {
                base.setTxUpdateText("Waiting engine init......");
            } else {
                base.setTxUpdateText("Waiting engine init...");
            }
            // Rescheduling through delayCall instead of looping leaves the calling thread free;
            // there is no retry limit, so polling continues every 1500 ms until isWebViewInit
            // becomes true.
            RaldenorSDK.ins().delayCall(new RaldeNorCallBackListener() {
                @Override
                public void onCallback(Object obj) {
                    addWebViewToStage();
                }
            }, 1500);
            return;
        }

        waitTime = 0;
        base.setTxUpdateText("正在初始化游戏");

        // 开始添加网页
        RaldenorSDK.ins().isWebViewInit = true;


        // The view is built only once; later calls reuse it and only reload the enter link through
        // enterGame.
        if(mWebView==null){
            mWebView = new RaldenorWebView(RaldenorSDK.ins().getActivity(), null);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Index 0 places the web view first among the base layout's children, so every other
            // child is drawn above it.
            RaldenorSDK.ins().base.relativeLayout.addView(mWebView, 0, params);

            // 开启调试
            Boolean isDebug = RaldenorSDK.ins().isDebug;
            // Tied to the SDK debug flag; this static switch applies to all web views in the
            // process and lets desktop DevTools inspect the pages.
            RaldenorWebView.setWebContentsDebuggingEnabled(isDebug);

            // 关闭滚动条
            mWebView.setVerticalScrollBarEnabled(false);
            mWebView.setHorizontalScrollBarEnabled(false);

            // JS接口添加
            TxJSInterface tjsi = new TxJSInterface();
            // Page scripts reach native code through window.txApp, so this name must match what
            // the game's script calls.
            mWebView.addJavascriptInterface(tjsi, "txApp");

            MyLogger.i("addXWalkView2Stage finished");
        }

        enterGame();

    }

    /**
     * 清除网页缓存
     */
    public void clearCacheHandler() {
        // Returning on a null view also makes this call harmless when the main activity is
        // destroyed before the game step ever ran.
        if (mWebView == null) return;
        Context context = RaldenorSDK.ins().base.context;

        // 清除缓存
        MyLogger.w("cache path:" + context.getCacheDir().getPath());
        try {
            // A false result is only logged, so clearing the databases and the WebView cache below
            // still runs.
            if (!FileUtils.deleteFile(context.getCacheDir())) {
                MyLogger.e("缓存目录未能删除");
            }
            context.deleteDatabase("WebView.db");
            context.deleteDatabase("WebviewCache.db");
            mWebView.clearCache(true);
            mWebView.clearFormData();
        } catch (Exception e) {
            MyLogger.e("清除缓存错误" + e.getMessage());
        }
    }

    /**
     * 设置访问游戏
     */
    public void enterGame() {
        String url = RaldenorSDK.ins().third.getEnterLink();
        showWebView(url);
    }

    /**
     * 显示网页
     */
    public void showWebView(String url) {
        // webUrl is stored even when the view is null, so getWebUrl always returns the last
        // requested address.
        webUrl = url;
        RaldenorSDK.ins().base.hideBgImage();
        if (mWebView != null) {
            MyLogger.i("showWebView:" + url);
            mWebView.loadUrl(url);
            // resumeTimers undoes the pauseTimers call made in onActivityPaused; these timers are
            // process-wide.
            mWebView.resumeTimers();
        }
        if(isFirstLogin)
            isFirstLogin = false;
    }

    public RaldenorWebView getWebView() {
        return mWebView;
    }

    public String getWebUrl() {
        return webUrl;
    }

    /**
     * APK方法调用
     */
    private void apkMethodCall(int eventType, String arg)
    {
        BaseController base = RaldenorSDK.ins().base;
        // Built-in reactions keyed by the page's event type. Unknown types do nothing here but can
        // still be forwarded by handlerJSEvent. Types 1, 4 and 7 call arg.equals, so arg must be
        // non-null for them. Example: type 7 with "true" returns to login and restarts third-party
        // pre-login, while type 9 only returns.
        switch (eventType) {
            case 1000: //登陆游戏
                // Device info is pushed even when the account parsing inside initGameAccount
                // failed, because that failure is caught and only logged.
                initGameAccount(arg);
                setGameDevice();
                break;

            case 10: //游戏内支付
                startPay(arg);
                break;

            case 9: //返回到登陆界面
                backToLogin(false);
                break;

            case 4:// 关闭显示退出框
                // Only the exact string true exits at once; any other value goes through reqExit
                // instead.
                if (arg.equals("true")) {
                    RaldenorSDK.ins().exit();
                } else {
                    RaldenorSDK.ins().reqExit();
                }
                break;

            case 6:// 保存文件
                txSaveFile(arg);
                break;

            case 5://调用浏览器
                txLinkToBrowserURL(arg);
                break;

            case 7://返回到典型游戏登陆界面
                backToLogin(arg.equals("true"));
                break;

            case 8://退出登录
                loginout();
                break;

            case 2: //隐藏加载信息
                base.hideWaitDialog();
                break;

            case 1: //显示加载信息
                base.showWaitDialog(arg.equals("login") ? R.string.apk_login_tips_2 : R.string.apk_pay_wait);
                break;

            case 3: // 显示警告
                RaldenorSDK.ins().showTipsLong(arg);
                break;

            default:
                break;
        }
    }

    /**
     * 填充游戏登录所额外要使用的数据
     */
    private void initGameAccount(String res) {
        MyLogger.i("玩家登录了游戏------");
        try {
            JSONObject d = new JSONObject(res);

            // All four reads happen before any put, so a missing key or a wrong type throws before
            // the bundle changes. The bundle is therefore updated completely or not at all. Note
            // that channel_id is stored under the key channel.
            String _account = d.getString("account");
            int _agent = d.getInt("agent");
            String _cdn = d.getString("cdn");
            int _channelId = d.getInt("channel_id");

            Bundle bd = TxGameData.getIns().account;
            bd.putString("account", _account);
            bd.putInt("agent", _agent);
            bd.putString("cdn", _cdn);
            bd.putInt("channel", _channelId);

            // RaldenorConfig.cdnUrl is a static field visible to other SDK code, so it gets the
            // same cdn value as the bundle.
            RaldenorConfig.cdnUrl = _cdn;
        }catch (JSONException e){
            MyLogger.e("帐号数据解析失败");
        }
    }

    /**
     * 设置游戏设备
     */
    private void setGameDevice() {
        // The Gson object produces a payload such as {"brand":"b","model":"m","device":"d"}. The
        // script prefix defines SDK_SetDeviceInfo only if the page lacks it. The fallback copies
        // brand and model, baked into the string, into TxGame.env. The function is then always
        // called with the payload.
        JsonObject info = new JsonObject();
        info.addProperty("brand", Build.BRAND);
        info.addProperty("model", Build.MODEL);
        info.addProperty("device", Build.DEVICE);

        String payload = info.toString();
        String brand = Build.BRAND;
        String model = Build.MODEL;
        String JS = "if(!TxGame.SDK_SetDeviceInfo)TxGame.SDK_SetDeviceInfo=function(){TxGame.env.brand='" + brand + "',TxGame.env.model='" + model + "'};";
        String JScall = "TxGame.SDK_SetDeviceInfo(" + payload + ")";

        // The javascript: prefix makes loadUrl run the code in the current page instead of
        // navigating away.
        JS = "JavaScript:" + JS + JScall;
        MyLogger.i("" + JS);

        // executeJavaScript only posts the work, so this catch sees failures while posting, not
        // errors raised inside the script.
        try {
            executeJavaScript(JS);
        } catch (Exception ex) {
            MyLogger.e("设备信息赋值失败");
        }
    }

    /**
     * 游戏支付
     */
    public void startPay(String res) {
        MyLogger.i("调用第三方支付");
        RaldenorSDK.ins().third.thirdStartPay(res);
        // The wait dialog is shown after handing off to the third party; a type 2 page event hides
        // it through apkMethodCall.
        RaldenorSDK.ins().base.showWaitDialog(R.string.apk_pay_wait);
    }

    /**
     * 退出登录
     */
    public void loginout() {
        RaldenorSDK.ins().loginOut();
    }

    /**
     * 返回登录界面
     */
    public void backToLogin(final Boolean isFromTypical) {
        // Without a view the game page never showed, so there is no screen to return from.
        if (mWebView == null) return;

        // 网页接口在后台线程调用，界面操作回到UI线程
        RaldenorSDK.ins().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseController base = RaldenorSDK.ins().base;

                base.showBgImage();
                base.loginBtn.setVisibility(View.VISIBLE);

                // The step sequence rewinds to step 7 while the background image and login button
                // are shown again; pre-login restarts only when the request came from the typical
                // path.
                RaldenorSDK.ins().step.backToStep(7);

                if (isFromTypical) {
                    RaldenorSDK.ins().third.proxy.preSDKLogin();
                }
            }
        });
    }

    public void audioRecord(int isStart) {
    }


    public void playerShareCallBack(int isSuccess) {
        // For isSuccess 1 this builds javascript:TxGame.SDK_shareCallBack(1).
        String arg = "(" + isSuccess + ")";
        final String JS = "JavaScript:TxGame.SDK_shareCallBack" + arg;
        MyLogger.e(JS);
        RaldenorSDK.ins().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                executeJavaScript(JS);
            }
        });
    }

    /**
     * 调用浏览器
     */
    public void txLinkToBrowserURL(String url) {
        // The address goes to whatever app handles ACTION_VIEW for its scheme, usually a browser
        // for http links.
        Uri uri = Uri.parse(url);
        Intent loadWeb = new Intent(Intent.ACTION_VIEW, uri);
        RaldenorSDK.ins().getActivity().startActivity(loadWeb);
    }

    /**
     * 保存BASE64数据到文件
     */
    public void txSaveFile(String res) {
        try {
            // Expects JSON such as {"path":"...","data":"..."}; a missing key throws JSONException
            // and nothing is written.
            JSONObject d = new JSONObject(res);
            String path = d.getString("path");
            String data = d.getString("data");

            // 只允许写入应用的外部文件目录内
            String file = new File(path).getCanonicalPath();
            File dir = RaldenorSDK.ins().base.context.getExternalFilesDir(null);
            if (dir == null || !file.startsWith(dir.getCanonicalPath() + File.separator)) {
                MyLogger.e("保存路径不在外部文件目录内:" + path);
                return;
            }
            FileUtils.writeFileByString(file, data);
        }catch (JSONException | IOException e){
            MyLogger.e("写入BASE64文件报错");
        }
    }

    /**
     * 执行javascript
     *
     * @param jsCode
     */
    public void executeJavaScript(final String jsCode) {
        // Scripts are dropped when no view exists; post runs loadUrl on the view's thread, so any
        // thread may call this.
        if (mWebView == null) return;
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(jsCode);
            }
        });
    }


    /**
     * 获取支付标识
     */
    public String getPayFlag() {
        return RaldenorSDK.ins().third.proxy.getPayFlag();
    }


    public void registJSEvent(int key, String method)
    {
        // A second registration for the same key replaces the earlier method name.
        methodMap.put(key, method);
    }

    public void handlerJSEvent(int type,String data)
    {
        // Built-in handling runs first and forwarding second. For example, a type 10 event starts
        // payment here and is then also passed to any third-party method registered for 10.
        apkMethodCall(type, data);
        MyLogger.i("收到JS事件，类型："+type);
        if(methodMap != null)
        {
            String methodName = methodMap.get(type);
            if(methodName != null && !methodName.isEmpty())
                RaldenorSDK.ins().third.thirdMethodCall(methodName, data);
        }
    }

    public void destroy()
    {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Other activities in the app fire these callbacks too, so only the SDK's main activity
        // affects the view.
        if(activity == RaldenorSDK.ins().base.main && mWebView!=null)
        {
            mWebView.resumeTimers();
            mWebView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {
        if(activity == RaldenorSDK.ins().base.main && mWebView!=null)
        {
            // pauseTimers stops JavaScript timers in every web view in the process, and GONE hides
            // the page until onActivityResumed.
            mWebView.pauseTimers();
            mWebView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityStopped(Activity activity)
    {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        if(activity == RaldenorSDK.ins().base.main)
        {
            // The cache is cleared before destroy because clearCacheHandler needs the live view.
            // Setting the field to null afterwards makes the other view methods return early until
            // a new view is built.
            clearCacheHandler();
            if (mWebView != null) {
                mWebView.destroy();
                mWebView = null;
            }
        }

    }
}
