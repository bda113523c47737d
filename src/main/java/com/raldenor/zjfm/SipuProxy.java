/*
 * Connects the game shell to the SPGameController SDK by implementing IThirdProxy. initSDK sets up
 * the SDK once, installs logout listeners, forwards the main activity's lifecycle and registers
 * the web-side event names. Login is a two-part handshake: callSDKLogin starts the SDK login,
 * whose callback fills loginUser and loginState, while checkLoginState polls once a second until
 * the state settles. checkPlatUrl then looks up the entry address and passes loginUser to the
 * ThirdSDKController. getEnterLink later builds the game URL from loginUser, realDoorUrl and
 * fcmAge, and methodInvoke routes named web calls to reporting, sharing, player-center and
 * extension handlers.
 */
package com.raldenor.zjfm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.SPGameController;
import com.sp.sdk.core.callback.AccLogoutCallback;
import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.ExtendCallback;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.core.callback.PersonalCallback;
import com.sp.sdk.core.callback.WorkWxCallback;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.GameRoleData;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.PayOrder;
import com.sp.sdk.utils.ToastUtils;
import com.raldenor.txsdk.InitConfig;
import com.raldenor.txsdk.RaldenorConfig;
import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.controller.IThirdProxy;
import com.raldenor.txsdk.controller.ThirdSDKController;
import com.raldenor.txsdk.controller.WebGameController;
import com.raldenor.txsdk.frags.FragmentManager;
import com.raldenor.txsdk.net.NetRequestListener;
import com.raldenor.txsdk.utils.FileUtils;
import com.raldenor.txsdk.utils.MyLogger;
import com.raldenor.txsdk.utils.OtherUtils;
import com.raldenor.txsdk.utils.RaldeNorCallBackListener;
import com.raldenor.txsdk.utils.RaldenorHelper;
import com.raldenor.txsdk.utils.UniqueIdUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class SipuProxy implements IThirdProxy {
    private String isNewPlat;
    /**
     * Taken from RaldenorSDK.ins().third in the constructor. Every login outcome ends here through
     * thirdSDKLoginResult: the loginUser Bundle on success, or null on failure or timeout.
     */
    private final ThirdSDKController controller;
    // 登录结果轮询次数，每次间隔1秒
    private int loginTimeout = 1200;
    /**
     * Blocks a second login from starting while one is pending. callSDKLogin sets it, and
     * checkLoginState clears it only when polling ends with success, failure or timeout.
     */
    private Boolean isNowLogin = false;

    /**
     * The field is final, so RaldenorSDK.ins().third must already be assigned when this proxy is
     * constructed.
     */
    public SipuProxy() {
        controller = RaldenorSDK.ins().third;
    }
    /**
     * Set only when the SDK reports init result 1, so any other result lets a later initSDK call
     * run the setup again.
     */
    private Boolean isInit = false;
    /**
     * Keeps the lifecycle callbacks from being registered more than once when initSDK is retried
     * after a failed init.
     */
    private boolean isCallBackRegisted = false;
    /**
     * On the first successful path the callback runs only after the SDK reports success. Init
     * result 404, or any other result, never invokes it. When the SDK is already set up, the
     * callback runs at once. The steps after the if/else (useThirdExit and the JS event
     * registrations) run on every call.
     */
    @Override
    public void initSDK(final RaldeNorCallBackListener<Void> callback) {
        if (!isInit) {
            MyLogger.i("初始化第三方SDK...");
            // The cast requires the shell's current activity to be a MainActivity, because its
            // savedState is handed to the SDK's onCreate.
            final MainActivity activity = (MainActivity) RaldenorSDK.ins().getActivity();

            RaldenorSDK.ins().postStepAPK("c-sdk-init", "start");

            // The listeners and lifecycle callbacks below are installed right after this call
            // returns, without waiting for the init result.
            SPGameController.getInstance().onCreate(activity, activity.savedState, 1, new InitCallback() {
                /**
                 *
                 * @param result
                 * result 为1时说明初始化成功,为404时初始化失败
                 */
                @Override
                public void onResult(int result, String msg) {
                    if (result == 1) {
                        MyLogger.i("SDK初始化成功");
                        // isInit is set only on result 1, so after a 404 a later initSDK call
                        // retries the setup (the activity callbacks stay registered once).
                        isInit = true;
                        if (callback != null) {
                            callback.onCallback(null);
                        }
                    } else if (result == 404) {
                        MyLogger.i("SDK初始化错误" + msg);
                        RaldenorSDK.ins().postError("c-sdk-init", "fail:" + msg);
                    }
                }
            });
            // Clearing loginUser makes the next callSDKLogin start a fresh SDK login instead of
            // taking the already-logged-in path. The UI work is posted to the UI thread because
            // the shown code does not fix which thread delivers this callback.
            SPGameController.getInstance().setAccLogoutListener(
                    new AccLogoutCallback() {
                        @Override
                        public void onResult(int status, String msg) {
                            MyLogger.i("帐号已经注销");
                            loginUser = null;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    RaldenorSDK.ins().base.showLoginBtn();
                                    RaldenorSDK.ins().gameController.backToLogin(false);
                                }
                            });
                        }
                    }
            );
            // Unlike the account-logout listener above, this one also resets loginState to 0 and
            // shows a toast before sending the game back to its login screen.
            SPGameController.getInstance().setLogoutListener(
                    new LogoutCallback() {
                        //注销帐号
                        /**
                         * 退出登录,注销账号
                         */
                        @Override
                        public void onResult() {
                            //注销掉上个账号的数据
                            loginUser = null;
                            loginState = 0;
                            ToastUtils.toastLong(activity, "登出成功");
                            RaldenorSDK.ins().postSuccess("c-sdk-switch", "");
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    RaldenorSDK.ins().base.showLoginBtn();
                                    RaldenorSDK.ins().gameController.backToLogin(false);
                                }
                            });
                        }
                    }
            );
            registActivityCallBack(activity);
        } else {
            if (callback != null) {
                callback.onCallback(null);
            }
        }

        // Set on every initSDK call, including repeat calls after setup has already succeeded.
        RaldenorSDK.ins().useThirdExit = true;

        WebGameController mainController = RaldenorSDK.ins().gameController;

        // Each id maps a web-side event to a method name that methodInvoke dispatches on. Because
        // this block runs on every initSDK call, the same ids are registered again each time.
        mainController.registJSEvent(1001,"reportData");
        mainController.registJSEvent(10001,"startWorkWechat");
        mainController.registJSEvent(10002,"shareToChannel");
        mainController.registJSEvent(10003,"openPlayerCenter");
        mainController.registJSEvent(10004,"openPlayerCollect");
        mainController.registJSEvent(10005,"accLogout");
        mainController.registJSEvent(10006,"callExtendMethod");

    }
    /**
     * 注册Activity的回调函数
     *
     * @param main
     */
    private void registActivityCallBack(final Activity main) {
        // 初始化失败后重试时不重复注册
        if (isCallBackRegisted) return;
        isCallBackRegisted = true;
        // Every callback compares by identity with the activity captured here, so other activities
        // are ignored. A later, recreated MainActivity instance also never matches.
        main.getApplication().registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() { // 监听切换
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        if (activity == main) {
                            MyLogger.i("main activity started");
                            SPGameController.getInstance().onStart(activity);
                        }
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        if (activity == main) {
                            MyLogger.i("main activity resumed");
                            SPGameController.getInstance().onResume(activity);

                            // Runs on every resume of the main activity, so any wait dialog still
                            // open when the activity comes back to the front is closed.
                            RaldenorSDK.ins().hideWaitDialog();
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        if (activity == main) {
                            MyLogger.i("MainActivity Paused ------");
                            SPGameController.getInstance().onPause(activity);
                        }
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        if (activity == main) {
                            MyLogger.i("MainActivity Stopped XXXXX");
                            SPGameController.getInstance().onStop(activity);
                        }
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                        if (activity == main) {
                            MyLogger.i("MainActivity onActivitySaveInstanceState -------");
                        }
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        if (activity == main) {
                            SPGameController.getInstance().onDestroy(activity);
                        }
                    }
                });
    }

    /**
     * Null means no SDK login yet. After a successful login it holds the keys status, username,
     * timestamp, money, session_id, token, msg, is_real_auth and resultStr. checkPlatUrl and
     * getEnterLink read username, timestamp and token from it.
     */
    private Bundle loginUser;
    /**
     * The login handshake flag polled by checkLoginState: 0 is pending, 1 is ready to continue and
     * -1 is failed.
     */
    private int loginState;

    /**
     * Waits 1000 ms through delayCall before starting the login with an empty platform string.
     */
    @Override
    public void preSDKLogin(){
        RaldenorSDK.ins().delayCall(new RaldeNorCallBackListener() {
            @Override
            public void onCallback(Object obj) {
                callSDKLogin("");
            }
        }, 1000);
    }

    /**
     * Three paths lead out of this method. If a user is already logged in, checkPlatUrl
     * re-delivers the result without a new SDK login. If a login is already pending, the call
     * returns. Otherwise the state and the poll budget are reset, the SDK login starts and polling
     * begins.
     */
    @Override
    public void callSDKLogin(String lastPalt) {
        //已经登录
        if (loginUser != null) {
            MyLogger.i("游戏已经登录帐号..." + loginUser.getString("username"));
            checkPlatUrl();
            return;
        }
        //正在登录
        if (isNowLogin) return;

        isNowLogin = true;
        loginState = 0;
        loginTimeout = 1200;
        RaldenorSDK.ins().postStepAPK("c-sdk-login", "start");
        SPGameController.getInstance().login(new LoginCallback() {
            @Override
            public void onResult(LoginResult loginPar) {
                // Statuses other than 1 and 404 leave loginState at 0, so polling keeps waiting
                // until the budget runs out.
                switch (loginPar.getStatus()) {
                    case 1:
                        loginUser = new Bundle();
                        // 记录loginPar的用户数据
                        loginUser.putInt("status", loginPar.getStatus());
                        loginUser.putString("username", loginPar.getUsername());
                        loginUser.putLong("timestamp", loginPar.getTimestamp());
                        loginUser.putDouble("money", loginPar.getMoney());
                        loginUser.putString("session_id", loginPar.getSession_id());
                        loginUser.putString("token", loginPar.getToken());
                        loginUser.putString("msg", loginPar.getMsg());
                        loginUser.putBoolean("is_real_auth", loginPar.isIs_real_auth());
                        //json  - 登陆角色返回来得参数
                        loginUser.putString("resultStr", loginPar.getResultStr());

                        RaldenorSDK.ins().postSuccess("c-sdk-login", loginPar.getUsername() + " login success");
                        // The logged value comes from the LoginResult, but the branch below is
                        // decided by MasterAPI.getInstance().isRealAuth.
                        MyLogger.i("登陆时是否已经实名:" + loginPar.isRealAuth());
                        Boolean isRealAuth = MasterAPI.getInstance().isRealAuth;
                        if (isRealAuth) {
                            //已经实名，检查FCM防沉迷，校验年龄
                            loginState = 1;
                            checkFCMSetting();
                        } else {
                            //没有实名，弹出实名认证
                            loginState = 0;
                            showCertification();
                        }
                        break;
                    case 404:
                        RaldenorSDK.ins().showTipsLong(loginPar.getMsg());
                        // The next poll sees -1, shows the failure tip and passes null to the
                        // controller.
                        loginState = -1;
                        RaldenorSDK.ins().postError("c-sdk-login", "fail:" + loginPar.getMsg());
                        break;
                }
            }
        });

        MyLogger.i("SDK登录中...");
        // The first check runs 1000 ms later. Meanwhile the login callback above may already have
        // set loginState.
        checkLoginState();
    }

    /**
     * -1 stands for unknown. It goes into the age parameter of getEnterLink's URL as "-1".
     */
    private int fcmAge = -1;

    private void checkFCMSetting() {
        SPGameController.getInstance().getCertificationInfo(new CertificationInfoCallback() {
            @Override
            public void onResult(int isAdult, int age, String msg) {
                final String content = msg + "   是否成年: " + isAdult + "年龄 :" + age;
                MyLogger.i(content);
                // Result 9 is treated as a reserved value, so the age is recorded as unknown (-1)
                // rather than taken from the callback.
                if (isAdult == 9) {
                    //预留字段
                    fcmAge = -1;
                } else {
                    fcmAge = age;
                }
            }
        });
    }

    /**
     * Both handled outcomes set loginState to 1, so the login goes ahead even when certification
     * reports 404; that case only posts an error event. This runs only after loginUser has been
     * created, which the status 1 branch relies on when it writes is_real_auth.
     */
    private void showCertification() {
        RaldenorSDK.ins().postStepAPK("c-sdk-fcm", "start");
        SPGameController.getInstance().showCertification(new CertificationCallback() {
            @Override
            public void onResult(int status, String msg) {
                switch (status) {
                    case 1:
                        loginUser.putBoolean("is_real_auth", true);
                        loginState = 1;
                        checkFCMSetting();
                        break;
                    case 404:
                        loginState = 1;
                        checkFCMSetting();
                        RaldenorSDK.ins().postError("c-sdk-fcm", "fail:" + "STATUS: " + status + "MSG: " + msg);
                        break;
                }
            }
        });
    }

    /**
     * 查询帐号对应的真实游戏入口地址，完成后回传登录结果
     */

    private String realDoorUrl;

    /**
     * Both branches use the same GAME_GET_PLAT setting; only the door URL differs between debug
     * and release. In release the request is
     * <door><api>?username=u1&token=t&timestamp=123&cdnm=<package>&formal=1. Values are
     * concatenated without URL encoding.
     */
    private void checkPlatUrl() {
        String api;
        String urlDoor;

        if(RaldenorConfig.isDebugSvrLink){
            api = InitConfig.getSetting("GAME_GET_PLAT");
            urlDoor = InitConfig.getSetting("GAME_DOOR_URL_TEST");
        }
        else{
            api = InitConfig.getSetting("GAME_GET_PLAT");
            urlDoor = InitConfig.getSetting("GAME_DOOR_URL");
        }
        String userName = loginUser.getString("username");
        String timeS = loginUser.getLong("timestamp")+"";
        String query = "username="+userName+"&token="+loginUser.getString("token")
                +"&timestamp="+timeS+"&cdnm="+RaldenorSDK.ins().getPackageName()
                +"&formal="+(RaldenorConfig.isDebugSvrLink?"0":"1");

        RaldenorHelper.sendPhpGet( urlDoor + api + "?"+query, new NetRequestListener() {
            @Override
            public void OnCallBack(int code, String body) {
                // When the request or the JSON parse fails, realDoorUrl keeps its earlier value,
                // which is null or the address from an earlier lookup.
                if(code == 0){
                    try{
                        MyLogger.i("查询是否新帐号,返回："+body);
                        JSONObject json = new JSONObject(body);
                        realDoorUrl = json.getString("login_url");
                    }
                    catch (Exception ex){
                        MyLogger.e("查询是否新帐号,解析报错："+body);
                    }
                }else{
                    MyLogger.e("查询是否新帐号,请求报错："+body);
                }
                // Runs whatever the lookup outcome, so a failed lookup never holds up the login.
                // getEnterLink then falls back to the configured door.
                controller.thirdSDKLoginResult(loginUser);
                RaldenorSDK.ins().base.hideWaitDialog();
            }
        });
    }


    /**
     * Each call schedules exactly one check 1000 ms later and reschedules itself while loginState
     * is 0. With the budget of 1200, a login that never settles times out after 1200 checks, about
     * 20 minutes.
     */
    private void checkLoginState() {
        RaldenorSDK.ins().delayCall(new RaldeNorCallBackListener() {
            @Override
            public void onCallback(Object obj) {
                MyLogger.i("等待登录结果......" + loginTimeout);
                if (loginState == 1) {
                    // Clears any shell fragments before the entry-address lookup hands the login
                    // result to the controller.
                    FragmentManager.getIns().clearFragment();
                    checkPlatUrl();
                    isNowLogin = false;
                } else if (loginState == -1) {
                    MyLogger.i("登录失败......");
                    final String failMsg = RaldenorSDK.ins().getActivity().getString(R.string.apk_login_failed);
                    RaldenorSDK.ins().showTipsLong(failMsg);
                    controller.thirdSDKLoginResult(null);
                    RaldenorSDK.ins().base.hideWaitDialog();
                    isNowLogin = false;
                } else {
                    // Each login starts with the full budget (callSDKLogin restores it).
                    loginTimeout--;
                    // The budget is decremented before this test, so a budget of 1 times out on
                    // that same check.
                    if (loginTimeout <= 0) {
                        MyLogger.i("登录超时......");
                        controller.thirdSDKLoginResult(null);
                        RaldenorSDK.ins().base.hideWaitDialog();
                        isNowLogin = false;
                    } else {
                        checkLoginState();
                    }
                }
            }
        }, 1000);
    }

    /**
     * 以下几个方法实际上最终在各个Activity的回调中调用：
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity main = RaldenorSDK.ins().getActivity();
        // These forwarders always pass the current main activity from RaldenorSDK, not the activity
        // that received the event.
        SPGameController.getInstance().onActivityResult(main, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Activity main = RaldenorSDK.ins().getActivity();

        // This is the only forwarder that catches exceptions: an SDK error here is logged and
        // swallowed so that the permission result does not crash the shell.
        try {
            SPGameController.getInstance().onRequestPermissionsResult(main, requestCode, permissions, grantResults);
        } catch (Exception ex) {
            MyLogger.e("SDK报了个错：" + ex + "@onRequestPermissionsResult");
        }

    }

    @Override
    public void onActivityRestart() {
        Activity main = RaldenorSDK.ins().getActivity();
        SPGameController.getInstance().onRestart(main);
    }

    @Override
    public void onActivityNewIntent(Intent intent) {
        Activity main = RaldenorSDK.ins().getActivity();
        SPGameController.getInstance().onNewIntent(main, intent);
    }

    @Override
    public void onActivityBackPress() {
        MyLogger.i("onbackpress");

        Activity main = RaldenorSDK.ins().getActivity();
        // Forwards the back press to the SDK only; nothing here decides whether the game also
        // handles it.
        SPGameController.getInstance().onBackPressed(main);
    }

    /**
     * Counts generated links; it is used only in the log line below.
     */
    private int enterTimes = 0;

    /**
     * Returns "" before any successful login, so callers must treat an empty string as "no link".
     */
    @Override
    public String getEnterLink() {

        if (loginUser == null) {
            MyLogger.e("还没有登录成功,不能生成链接 ........");
            return "";
        }
        enterTimes++;
        MyLogger.i("get enter link -----------------------------  >>>>>>>> enterTimes:" + enterTimes);

        final Activity mainActivity = RaldenorSDK.ins().getActivity();
        final Application app = mainActivity.getApplication();

        String userName = loginUser.getString("username");
        String timeStamp = loginUser.getLong("timestamp") + "";
        String token = loginUser.getString("token");
        // Sent as the ccid parameter of the link.
        String unionCode = UniqueIdUtil.getUniqueId(app);
        String cdmcName = RaldenorSDK.ins().getPackageName();

        MyLogger.i(RaldenorConfig.isDebugSvrLink ? "测试服链接":"正式服链接");
        String api;
        String urlDoor;

        if(RaldenorConfig.isDebugSvrLink){
            api = InitConfig.getSetting("GAME_LOGIN_API");
            urlDoor = InitConfig.getSetting("GAME_DOOR_URL_TEST");
        }
        else{
            api = InitConfig.getSetting("GAME_LOGIN_API");
            urlDoor = InitConfig.getSetting("GAME_DOOR_URL");
        }
        // A door address returned by checkPlatUrl takes precedence over the configured door; the
        // API path is appended to either one.
        if(realDoorUrl != null){
            MyLogger.i("真实游戏地址:" + realDoorUrl);
            urlDoor = realDoorUrl;
        }
        String url = urlDoor + api;
        // Example result: <door><api>?username=u1&timestamp=123&token=t&age=-1&ccid=<unique
        // id>&cdnm=<package>. Values are inserted as they are.
        String urlParam = "username=%s&timestamp=%s&token=%s&age=%s&ccid=%s&cdnm=%s";

        // fcmAge is an int formatted with %s, so an unknown age becomes "age=-1".
        String urlParams = String.format(urlParam, userName,timeStamp,token,fcmAge, unionCode, cdmcName);
        return url + "?" + urlParams;

    }

    /**
     * Returns the same flavor string as getFlavorName. "sipu" is also the result when no flavor
     * check matches.
     */
    @Override
    public String getPayFlag() {
        if (FlavorUtils.isSipu()) {
            return "sipu";
        } else if (FlavorUtils.isWeixin()) {
            return "weixin";
        } else if (FlavorUtils.isQudao()) {
            return "qudao";
        }
        return "sipu";
    }

    @Override
    public String getFlavorName() {
        if (FlavorUtils.isSipu()) {
            return "sipu";
        } else if (FlavorUtils.isWeixin()) {
            return "weixin";
        } else if (FlavorUtils.isQudao()) {
            return "qudao";
        }
        return "sipu";
    }

    /**
     * Nothing is cleared here. loginUser and loginState are reset in the LogoutCallback installed
     * by initSDK.
     */
    @Override
    public void loginOut(String from) {
        SPGameController.getInstance().logout();
    }

    /**
     * Every field is optional and keeps its default when absent. price stays the string "0", and
     * extend comes from the key "extra". Malformed JSON shows a tip and returns before any step
     * event or SDK call.
     */
    @Override
    public void startPay(String param) {
        String productId = "";
        String payload = "";
        String gameUserId = "";
        String productName = "";
        String price = "0";
        String extend = "";

        try {
            JSONObject js = new JSONObject(param);
            if (js.has("productId")) {
                productId = js.getString("productId");
            }
            if (js.has("payload")) {
                payload = js.getString("payload");
            }
            if (js.has("gameUserId")) {
                gameUserId = js.getString("gameUserId");
            }
            if (js.has("productName")) {
                productName = js.getString("productName");
            }
            if (js.has("price")) {
                price = js.getString("price");
            }
            if (js.has("extra")) {
                extend = js.getString("extra");
            }

        } catch (Exception ex) {
            String payerr0 = RaldenorSDK.ins().getActivity().getString(R.string.apk_pay_err_0);
            RaldenorSDK.ins().showTipsLong(payerr0);
            return;
        }

        // A final copy, so the pay callback can include the extra value in the success event.
        final String payExtend = extend;
        RaldenorSDK.ins().postStepAPK("c-sdk-pay", "start");

        SPGameController.getInstance().pay(price, extend, productId, productName, new PayCallback() {

            @Override
            public void onResult(PayOrder payOrder) {
                // Status 7 is only logged and leaves the wait dialog open. The dialog closes only
                // on 1 or 404, and other statuses are ignored.
                switch (payOrder.getStatus()) {
                    case 1:
                        String orderInfo = payOrder.toString();
                        MyLogger.i("pay", payOrder.getStatus() + "  " + orderInfo + "");
                        RaldenorSDK.ins().postSuccess("c-sdk-pay", "success:" + payExtend);
                        RaldenorSDK.ins().hideWaitDialog();
                        break;
                    case 7:
                        MyLogger.i("正在处理", payOrder.getStatus() + "  ");
                        break;
                    case 404:
                        RaldenorSDK.ins().showTipsLong("STATUS: " + payOrder.getStatus() + "MSG: " + payOrder.getMsg());
                        RaldenorSDK.ins().postError("c-sdk-pay", "fail:" + "STATUS: " + payOrder.getStatus() + "MSG: " + payOrder.getMsg());
                        RaldenorSDK.ins().hideWaitDialog();
                }
            }
        });
    }

    /**
     * Names must match exactly, and an unknown name does nothing. A null method throws
     * NullPointerException at the first equals call.
     */
    @Override
    public void methodInvoke(String method,String param){

        if (method.equals("reportData")){
            reportData(param);
        }else if(method.equals("callSDKLogin")){
            callSDKLogin(param);
        }else if(method.equals("consumeItem")||method.equals("consumeItemNew")){
            consumeItemAndReport(param);
        }else if(method.equals("exitApp")){
            exit();
        } else if (method.equals("startWorkWechat")){
            startWorkWechat(param);
        }else if (method.equals("shareToChannel")) {
            shareToChannel(param);
        }else if (method.equals("openPlayerCenter")) {
            openPlayerCenter(param);
        }else if (method.equals("openPlayerCollect")) {
            openPlayerCollect(param);
        }else if (method.equals("accLogout")) {
            accLogout();
        }else if(method.equals("onMainActivityCreate")){
            onMainActivityCreate();
        }else if(method.equals("callExtendMethod")){
            callExtendMethod(param);
        }
    }

     /**
      * Passes no callback, so nothing is notified when init finishes. The JS events are registered
      * again, as on every initSDK call.
      */
     private void onMainActivityCreate(){
        initSDK(null);
     }

    /**
     * roleId and serverId are read with getInt and turned into strings, so they must be numbers or
     * numeric strings. Any parse error returns without a tip. The call is made only when the SDK
     * version is strictly newer than 2.14.0.
     */
    private void startWorkWechat( String param){
        String r_id = "";
        String s_id = "";
        String chat_id = "";
        try {
            JSONObject js = new JSONObject(param);
            if (js.has("roleId")) {
                r_id = js.getInt("roleId") + "";
            }
            if (js.has("serverId")) {
                s_id = js.getInt("serverId") + "";
            }
            if (js.has("guideKey")) {
                chat_id = js.getString("guideKey");
            }
        } catch (Exception ex) {
            return;
        }
        // If the config has no SDK_VERSION entry the value is null, and isShow then returns false,
        // so the old-version tip is shown.
        String sdkBaseVersion = (String) MainSDK.getSdkBaseConfig().get("SDK_VERSION");
        final Activity activity = RaldenorSDK.ins().getActivity();

        // With SDK_VERSION "2.14.0" the versions are equal, isShow is false and only the tip
        // appears. With "2.15" the second segment 15 > 14, so the SDK call runs.
        if (!isShow("2.14.0", sdkBaseVersion)) {
            RaldenorSDK.ins().showTipsLong("旧版本不包含这个功能");
            return;
        }else {
            SPGameController.getInstance().startWorkWechat(activity, chat_id, s_id, r_id, new WorkWxCallback() {
                @Override
                public void onResult(String result) {

                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    RaldenorSDK.ins().showTipsLong("跳转失败" + errCode + errMsg);
                }
            });
        }
    }


    /**
     * Returns true only when curVersion is strictly newer than baseVersion: segments are compared
     * as integers from the left, and the first differing segment decides. For example, ("2.14.0",
     * "2.14.1") is true, ("2.14.0", "2.9.9") is false because 9 < 14, and equal versions are
     * false. A null argument gives false. A segment missing from baseVersion counts as 0. A
     * non-numeric segment throws NumberFormatException, which is not caught here.
     */
    public static boolean isShow(String baseVersion,String curVersion){
        //比较版本 base 为提审基准版本，求现在版本是否大于这个版本号
        if (baseVersion == null || curVersion == null){
            return false;
        }else {
            String[] versionBase = baseVersion.split("\\.");
            String[] versionStr = curVersion.split("\\.");
            Integer flag = 0;
            for (int i=0;i<versionStr.length;i++){
                flag = i < versionBase.length ? Integer.valueOf(versionBase[i]) : 0;
                Integer a = Integer.valueOf(versionStr[i]);
                if (a>flag){
                    return true;
                }else if(a<flag){
                    return false;
                }
            }

        }
        return false;

    }

    /**
     * Produces names like <8 random chars>_<epoch millis>.png. The timestamp makes repeat shares
     * unlikely to reuse a name.
     */
    private String getTempFileName() {
        long t = System.currentTimeMillis();
        return OtherUtils.getRandomCode(8) + "_" + t + ".png";
    }

    /**
     * param is either a JSON object with b64str and methodName or a bare base64 image. If parsing
     * fails, or either key is missing, sdkMethod stays "" and the whole param string is used as
     * the image, with the default share method name.
     */
    private void shareToChannel(String param) {

        String base64Str = "";
        String sdkMethod = "";
        try {
            JSONObject obj = new JSONObject(param);
            base64Str = obj.getString("b64str");
            sdkMethod = obj.getString("methodName");
        } catch (Exception e) {
            MyLogger.e("分享参数解析失败");
        }
        // 未指定方法名时，整个参数即为图片内容
        if (sdkMethod.equals("")) {
            sdkMethod = "TapTapShare";
            base64Str = param;
        }


        // Strips a data-URI header: "data:image/png;base64,AAAA" becomes "AAAA". Only the text
        // between the first and second comma is kept.
        if (base64Str.contains(",")) {
            base64Str = base64Str.split(",")[1];
        }
        MyLogger.i("文件内容：" + base64Str);
        final Context context = RaldenorSDK.ins().base.context;
        String fileName = this.getTempFileName();
        // The file goes under the app's external files directory, in the subfolder DCIM/Camera,
        // with a fresh name from getTempFileName.
        String path = context.getExternalFilesDir(null).toString() + "/DCIM/Camera/" + fileName;
        File file = FileUtils.createFile(path);
        FileUtils.saveB64ToImage(path, base64Str);
        // Checked after writing: if saving left no file, the share is abandoned without calling
        // the SDK or notifying the game.
        if (!file.exists()) {
            MyLogger.e("未找到保存的文件。");
            return;
        }
        final Activity activity = RaldenorSDK.ins().getActivity();
        String packName = RaldenorSDK.ins().getPackageName();
        Uri imgUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imgUri = FileProvider.getUriForFile(activity, packName + ".fileprovider", file);// 通过FileProvider创建一个content类型的Uri
        } else {
            imgUri = Uri.fromFile(file);
        }

        JSONObject param2 = new JSONObject();

        try {
            param2.put("title", "");
            param2.put("contents", "");
            param2.put("hashtag_ids", "");
            param2.put("group_label_id", "");
            JSONArray urls = new JSONArray();
            urls.put(imgUri);
            param2.put("footer_image_urls", urls);
        } catch (Exception ex) {
            MyLogger.e("设置属性报错");
        }

        SPGameController.getInstance().extendMethod(activity, sdkMethod, param2, new ExtendCallback() {

            @Override
            public void onResult(int resultCode, String resultMsg) {
                // The game receives 1 only when the SDK reports 0 (share launched). It receives 0
                // for every other code, including ones the switch below does not log.
                int callCode = 0;
                if (resultCode == 0) {
                    callCode = 1;
                }
                RaldenorSDK.ins().gameController.playerShareCallBack(callCode);
                switch (resultCode) {
                    case 0:// 方法拉起成功
                        MyLogger.i("正常拉起分享");
                        break;
                    case -1:// 外部方法拉起失败
                        MyLogger.e("未安装taptap");
                        break;
                    case -2:// 当前SDK版本不支持此方法
                        MyLogger.e("TapTap版本不支持");
                        break;
                }
            }
        });

    }

    /**
     * Triggers the SDK account logout on the UI thread. The AccLogoutCallback set in initSDK then
     * clears loginUser and returns the game to its login screen.
     */
    private void accLogout(){
        final Activity activity = RaldenorSDK.ins().getActivity();
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                SPGameController.getInstance().accountLogout();
            }
        });
    }

    /**
     * All three fields are read before any setter runs, so a missing or bad field leaves the
     * GameRoleData empty, yet the center still opens. Status 0 from the center clears the
     * agreement record, finishes the activity and ends the process.
     */
    private void openPlayerCenter(String param) {

        final GameRoleData userData = new GameRoleData();
        try {
            JSONObject obj = new JSONObject(param);
            //头像
            String avatar = obj.getString("avatar");
            //玩家 UID
            String roleId =  obj.getString("roleId");
            //玩家昵称
            String roleName = obj.getString("roleName");
            userData.setFaceImage(avatar);
            userData.setNickName(roleName);
            userData.setRoleId(roleId);
        } catch (Exception e) {
            MyLogger.i("解析玩家数据报错");
        }
        final Activity activity = RaldenorSDK.ins().getActivity();
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                SPGameController.getInstance().getPersonalCenter(userData, new PersonalCallback() {
                    @Override
                    public void onResult(int status, String msg) {
                        if (status == 0) {
                            clearAgreeRecord();
                            RaldenorSDK.ins().getActivity().finish();
                            //将游戏进程杀掉
                            System.exit(0);
                        }
                    }
                });
            }
        });



    }
    private void clearAgreeRecord() {
        StringBuilder str = new StringBuilder();
        // The guard in the script calls TxGame.clearAgreeRecord only if the page defines it, so
        // pages without it raise no script error.
        str.append("JavaScript:").append("TxGame.clearAgreeRecord && TxGame.clearAgreeRecord()").append("");
        String format = str.toString();
        RaldenorSDK.ins().gameController.executeJavaScript(format);
    }

    /**
     * Adds type "1" to the caller's JSON. If param cannot be parsed, params stays null and
     * startUserManifest is still invoked with null content.
     */
    private void openPlayerCollect(String param) {
        JSONObject params = null;
        try {
            params = new JSONObject(param);
            params.put("type","1");
        } catch (Exception e) {
            MyLogger.i("解析数据报错");
        }
         extendMethod("startUserManifest",params);
    }

    /**
     * methodName is required. Without it, or when the JSON is malformed, nothing is called. The
     * forwarded object still contains the methodName key itself, plus type "1".
     */
    private void  callExtendMethod (String param){
        JSONObject params = null;
        String methodName = "";
        try {
            params = new JSONObject(param);
            methodName = params.getString("methodName");
            params.put("type","1");
        } catch (Exception e) {
            MyLogger.i("解析数据报错");
        }
        if (methodName.equals("")){
            return;
        }
        extendMethod(methodName,params);
    }

    /**
     * Runs on the UI thread. The SDK result is only logged and never returned to the game.
     */
    private void extendMethod(final String methodName, final JSONObject content){
       final Activity activity = RaldenorSDK.ins().getActivity();
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                MyLogger.i("调用平台方法:"+methodName+"content:"+ content);
                SPGameController.getInstance().extendMethod(activity, methodName, content,new ExtendCallback() {

                    @Override
                    public void onResult(int resultCode, String resultMsg) {
                        MyLogger.i("调用平台方法结果:"+resultCode+"s:"+resultMsg);
                    }
                });
            }
        });
    }


    // dataType 为4时暂存，退出时再上报
    private GameData lastGameData;

    // 玩家数据上报，dataType 为5、6时走玩家校验
    public void reportData(String jsonData) {
        // Numeric fields are read with getInt and stored as strings, and vip gets a prefix (vip 3
        // becomes "vip3"). Any parse error drops the whole report. A missing dataType stays 0 and
        // is still sent.
        int dataType = 0;
        String gamemoney = "";
        String level = "";
        String partyName = "";
        long rolechangeTime = 0;
        long roleCTime = 0;
        String roleId = "";
        String roleName = "";
        String roleType = "";
        String serviceId = "";
        String serviceName = "";
        String vip = "";
        MyLogger.i("接收到游戏数据：" + jsonData);
        try
        {
            JSONObject js = new JSONObject(jsonData);
            if (js.has("dataType")) {
                dataType = js.getInt("dataType");
            }
            if (js.has("gamemoney")) {
                gamemoney = js.getInt("gamemoney") + "";
            }
            if (js.has("level")) {
                level = js.getInt("level") + "";
            }
            if (js.has("partyName")) {
                partyName = js.getString("partyName");
            }
            if (js.has("rolechangeTime")) {
                rolechangeTime = js.getLong("rolechangeTime");
            }
            if (js.has("roleCTime")) {
                roleCTime = js.getLong("roleCTime");
            }
            if (js.has("roleId")) {
                roleId = js.getInt("roleId") + "";
            }
            if(js.has("roleName")){
                roleName = js.getString("roleName");
            }
            if (js.has("roleType")) {
                roleType = js.getString("roleType") + "";
            }
            if (js.has("serverId")) {
                serviceId = js.getInt("serverId") + "";
            }

            if(js.has("serviceName")){
                serviceName = js.getString("serviceName");
            }
            if (js.has("vip")) {
                vip = "vip" + js.getInt("vip");
            }
        }catch (Exception ex){
            return;
        }
        // Types 5 and 6 only trigger the SDK user check; no GameData is built or sent for them.
        if (dataType == 5 || dataType == 6 ){
            validUser(dataType,serviceId);
            return;
        }
        final GameData data = new GameData();
        data.setDataType(dataType);
        data.setGamemoney(gamemoney);
        data.setLevel(level);
        data.setPartyName(partyName);
        data.setRolechangeTime(rolechangeTime);
        data.setRoleCTime(roleCTime);
        data.setRoleId(roleId);
        data.setRoleName(roleName);
        data.setRoleType(roleType);
        data.setServerid(serviceId);
        data.setServerName(serviceName);
        data.setVip(vip);
        // Each type-4 report replaces the stored one, so only the latest type-4 report is sent,
        // from confirmExitReport when the user confirms exit.
        if (dataType == 4) {
            lastGameData = data;
            return;
        } else {
            MyLogger.i("上报数据"+dataType);
            SPGameController.getInstance().setGameData(data, dataType);
        }
    }

    /**
     * Maps dataType 5 to role type 5 and 6 to role type 1. Any other value gives 0, though
     * reportData calls this only for 5 and 6.
     */
    public void validUser(final int dataType,String serverId) {
        int roleType = 0;
        if (dataType == 5 ){
            roleType = 5;
        }else if (dataType == 6){
            roleType = 1;
        }

        SPGameController.getInstance().validUser(serverId, roleType);
    }

    //确认退出时上报暂存的玩家数据
    private void confirmExitReport() {
        // With no stored type-4 data, nothing is reported and no exit step event is posted.
        if (lastGameData == null) {
            return;
        }
        int dataType = lastGameData.getDataType();
        MyLogger.i("上报数据"+dataType);
        SPGameController.getInstance().setGameData(lastGameData, dataType);
        RaldenorSDK.ins().postStepAPK("game exit by user", "start");

    }

    /**
     * Only confirm == 1 reports the stored data and ends the process. Any other answer returns and
     * the game keeps running.
     */
    public void exit() {
        SPGameController.getInstance().exit(new ExitListener() {
            @Override
            public void onExit(int confirm, String msg) {
                if (confirm == 1) {
                    MyLogger.i("确认退出");
                    confirmExitReport();
                    System.exit(0);

                }
            }
        });
    }

    public void consumeItemAndReport(String param){
    }

}
