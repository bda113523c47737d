// Stand-in for YSDK: sign-in and billing with no Tencent service behind them.
package com.tencent.ysdk.api;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.UUID;

public class YSDKApi {
    static UserListener userListener;
    static BuglyListener buglyListener;
    static AntiAddictListener antiAddictListener;
    static AntiRegisterWindowCloseListener antiRegisterWindowCloseListener;

    // The login record: platform 0 means nobody is logged in.
    private static int platform;
    private static String openId;
    private static String accessToken;

    public static void init() {
    }

    public static void setAntiAddictLogEnable(boolean enable) {
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    /**
     * This stub ignores the intent, unlike YSDK, which reads platform wake-up data from it, so
     * OnWakeupNotify is never called.
     */
    public static void handleIntent(Intent intent) {
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        antiRegisterWindowCloseListener = listener;
    }

    public static void login(ePlatform p) {
        // Every login succeeds at once with fresh random ids, unlike YSDK, where QQ or WeChat
        // authorization can end with no login.
        platform = p == ePlatform.QQ ? 1 : 2;
        openId = newId();
        accessToken = newId();
        final UserLoginRet ret = new UserLoginRet();
        getLoginRecord(ret);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (userListener != null) {
                userListener.OnLoginNotify(ret);
            }
        });
    }

    public static void getLoginRecord(UserLoginRet ret) {
        if (platform == 0) {
            ret.ret = 1;
            ret.flag = 3100;
            return;
        }
        ret.ret = 0;
        ret.flag = 0;
        ret.platform = platform;
        ret.open_id = openId;
        ret.setToken(accessToken);
    }

    public static void logout() {
        platform = 0;
        openId = null;
        accessToken = null;
    }

    // No billing service here: every purchase ends unpaid (payState 1, cancelled).
    public static void buyGoods(boolean isCanChange, String zoneId, PayItem item, String appKey, byte[] appResData,
            String midasExt, String ysdkExt, PayListener listener) {
        final PayRet ret = new PayRet();
        ret.payState = 1;
        new Handler(Looper.getMainLooper()).post(() -> listener.OnPayNotify(ret));
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void setAntiAddictGameStart() {
    }

    public static void setAntiAddictGameEnd() {
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
