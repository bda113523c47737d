/*
 * Connects the game-facing IChannelAPI contract to the Tencent YSDK. onCreate initialises YSDK
 * once and installs its login, anti-addiction and crash listeners, and every later call works
 * through the fields set there. Login starts a YSDK login, either directly or through the
 * "tencent_sdk" broadcast that TencentSDKReceiver handles. spLogin then trades the YSDK open id
 * and token with MasterAPI for a platform session. Payment asks MasterAPI for a server order,
 * hands it to YSDKApi.buyGoods, and maps the outcome onto PayOrder status 1 or 404, while
 * lifecycle callbacks keep mGameActivity pointed at the current activity.
 */
package com.sp.channel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.sp.channel.utils.DaoUtil;
import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.ExtendCallback;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.core.callback.RewardVideoCallback;
import com.sp.sdk.entity.CPParams;
import com.sp.sdk.entity.ConfigParams;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.PayOrder;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.master.IChannelAPI;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.PermissionUtils;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.tencent.ysdk.api.YSDKApi;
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
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds all channel state, and the inner receivers and YSDK listeners read and write
 * these fields directly, so everything assumes one game activity at a time.
 */
public class SPChannelAPI implements IChannelAPI {
    /**
     * Every lifecycle callback replaces this, so dialogs, toasts and receiver calls use the
     * activity most recently passed in.
     */
    private Activity mGameActivity;
    private InitCallback mChInitCallback;
    private LoginCallback mChLoginCallback;
    private LogoutCallback mChLogoutCallback;
    private PayCallback mChPayCallback;
    private ConfigParams mConfigParams;
    private TencentSDKReceiver mTencentSDKReceiver;
    private TencentADReceiver mTencentADReceiver;
    /**
     * Holds the last YSDK login record. It is set on a successful login notification or when
     * login() finds a stored record, and pay() reads its login type, token and open id, so a YSDK
     * login must come first.
     */
    private UserLoginRet mUserLoginRet;
    /**
     * Set by setGameData. pay() refuses to start until this is set with a non-empty server id.
     */
    private GameData mXGameData;
    /**
     * Guards the one-time YSDK setup. It stays true for the object's lifetime, so a recreated
     * activity only re-registers the receivers.
     */
    private boolean isChannelInit = false;
    /**
     * Read from the game config key MIDS_APPKEY in onCreate and passed to buyGoods.
     */
    private String miDaShiAppKey;
    /**
     * Game config value POINT, used as the unit of every PayItem.
     */
    private String point;
    private String WXCode = "";

    /**
     * Becomes true once setGameData receives data type 2, and logout and onDestroy clear it. The
     * anti-register window close listener fails the login only while this is false.
     */
    private boolean isEnterGame = false;
    /**
     * Session id from the platform login result, sent with each channel pay order.
     */
    private String session_id;
    private String gameCoinQuery;


    private Map<String, Long> mOrderCache = new HashMap<String, Long>();

    /**
     * The config keys are read before the init guard, so they are refreshed on every call. The
     * first call initialises YSDK, sets the listeners and registers the receivers before reporting
     * success. Later calls only re-register the receivers. Both paths report status 1 to the init
     * callback.
     */
    @Override
    public void onCreate(Activity mGameActivity, Bundle savedInstanceState, ConfigParams mConfigParams, InitCallback mChInitCallback) {
        this.mGameActivity = mGameActivity;
        this.mConfigParams = mConfigParams;
        this.mChInitCallback = mChInitCallback;
        miDaShiAppKey = (String) MainSDK.getGameConfig().get("MIDS_APPKEY");
        point = (String) MainSDK.getGameConfig().get("POINT");
        if (!isChannelInit) {
            DaoUtil.initDaoSession(mGameActivity);
            YSDKApi.setAntiAddictLogEnable(true);
            YSDKApi.init();
            // Outside review mode, any YSDK session left over from before is dropped at start-up.
            if (!MainSDK.isReview) {
                YSDKApi.logout();
            }

            // The crash hooks attach no extra data: an empty byte array and a null message.
            YSDKApi.setBuglyListener(new BuglyListener() {

                @Override
                public byte[] OnCrashExtDataNotify() {
                    return new byte[0];
                }

                @Override
                public String OnCrashExtMessageNotify() {
                    return null;
                }
            });
            // Hands the launching intent to YSDK so it can process whatever started the activity.
            YSDKApi.handleIntent(mGameActivity.getIntent());
            mTencentSDKReceiver = new TencentSDKReceiver();
            mTencentADReceiver = new TencentADReceiver();
            // "tencent_sdk" carries login and pay events to TencentSDKReceiver, and "com.sp.ad"
            // carries ad-tracking events to TencentADReceiver.
            registerAppReceiver(mTencentSDKReceiver, new IntentFilter("tencent_sdk"));
            registerAppReceiver(mTencentADReceiver, new IntentFilter("com.sp.ad"));
            YSDKApi.setUserListener(new UserListener() {
                public void OnRelationNotify(UserRelationRet ret) {
                }

                @Override
                public void OnWakeupNotify(WakeupRet ret) {
                }

                // Every flag except 0 and 3103 ends in ysdkLoginError, which reports status 404 to
                // the login callback and logs out of YSDK. Flags that are not listed get a generic
                // message.
                @Override
                public void OnLoginNotify(UserLoginRet ret) {
                    Log.e("YSDK", "ERROR CODE: " + ret.flag + "   ERROR MSG: " + ret.msg);
                    switch (ret.flag) {
                        case 0: // 登录成功
                            // Kept so pay() can read the account type, token and open id later.
                            mUserLoginRet = ret;
                            if (!TextUtils.isEmpty(ret.open_id)) {
                                // Stores the open id with a yyb_ prefix. ysdkLoginError reads this
                                // stored value when it builds its account notice.
                                XPreferenceUtil.savePreference(mGameActivity, "last_login_openid", "yyb_" + ret.open_id);
                            }
                            // spLogin runs only while MasterAPI has no user name, so a repeated
                            // success notification after a platform login does not log in a second
                            // time.
                            if (TextUtils.isEmpty(MasterAPI.getInstance().getUserName())) {
                                spLogin();
                            }
                            break;

                        case 3103: // 不处理
                            break;

                        case 1001: // 用户取消
                            ysdkLoginError("用户取消授权，请重试 " + ret.msg);
                            break;

                        case 1002: // 登录失败
                            if (!TextUtils.isEmpty(ret.open_id)) {
                                // A returned open id is saved even on failure, so the account
                                // notice in ysdkLoginError can still show it.
                                XPreferenceUtil.savePreference(mGameActivity, "last_login_openid", "yyb_" + ret.open_id);
                            }
                            ysdkLoginError("QQ登录失败，请重试 " + ret.msg);
                            break;

                        case 1003: // 登录异常
                            ysdkLoginError("QQ登录异常，请重试 " + ret.msg);
                            break;

                        case 1004: // 手机未安装手Q
                            ysdkLoginError("手机未安装手Q，请安装后重试 " + ret.msg);
                            break;

                        case 1005: // 手机手Q版本太低
                            ysdkLoginError("手机手Q版本太低，请升级后重试 " + ret.msg);
                            break;

                        case 2000: // 手机未安装微信
                            ysdkLoginError("手机未安装微信，请安装后重试 " + ret.msg);
                            break;

                        case 2001: // 微信版本太低
                            ysdkLoginError("手机微信版本太低，请升级后重试 " + ret.msg);
                            break;

                        case 2002: // 用户取消授权
                            ysdkLoginError("用户取消授权，请重试 " + ret.msg);
                            break;

                        case 2003: // 用户拒绝授权
                            ysdkLoginError("用户拒绝了授权，请重试 " + ret.msg);
                            break;

                        case 2004: // 微信登录失败
                            ysdkLoginError("微信登录失败，请重试");
                            break;
                        case 3100: // 您尚未登录或者之前的登录已过期，请重试
                            ysdkLoginError("您尚未登录或者之前的登录已过期，请重试 " + ret.msg);
                            break;
                        case 3101: // 您的账号没有进行实名认证，请实名认证后重试
                            ysdkLoginError("您的账号没有进行实名认证，请实名认证后重试 " + ret.msg);
                            break;
                        default:
                            ysdkLoginError("登陆失败");
                            break;
                    }
                }

            });
            YSDKApi.setAntiAddictListener(new AntiAddictListener() {

                @Override
                public void onTimeLimitNotify(AntiAddictRet antiAddictRet) {
                    ysdkAntiAddictHandle(antiAddictRet);
                }

                @Override
                public void onLoginLimitNotify(AntiAddictRet antiAddictRet) {
                    ysdkAntiAddictHandle(antiAddictRet);
                }

            });
            YSDKApi.setAntiRegisterWindowCloseListener(new AntiRegisterWindowCloseListener() {
                @Override
                public void onWindowClose() {
                    // Closing the real-name registration window before the player has entered the
                    // game fails the login with status 404. mChLoginCallback must already have
                    // been set by login().
                    if (!isEnterGame) {
                        LoginResult loginResult = new LoginResult();
                        loginResult.setStatus(404);
                        loginResult.setMsg("未实名用户无法进入游戏");
                        mChLoginCallback.onResult(loginResult);
                    }
                }
            });
            // Set before the success callback, so a re-entrant onCreate takes the lighter branch.
            isChannelInit = true;
            mChInitCallback.onResult(1, "初始化成功");

        } else {
            // 界面重建后在新的界面上重新注册（销毁时已注销）
            registerAppReceiver(mTencentSDKReceiver, new IntentFilter("tencent_sdk"));
            registerAppReceiver(mTencentADReceiver, new IntentFilter("com.sp.ad"));
            mChInitCallback.onResult(1, "初始化成功");
        }

    }


    /**
     * On Android 13 and later the receiver is registered as not exported, so only broadcasts from
     * this app reach it. Older versions use the plain overload.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mGameActivity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mGameActivity.registerReceiver(receiver, filter);
        }
    }

    // sdk登录接口
    @Override
    public void login(LoginCallback loginCallback) {
        // Stored for both spLogin and ysdkLoginError to report through.
        mChLoginCallback = loginCallback;
        UserLoginRet ret = new UserLoginRet();
        // getLoginRecord fills ret in place. When ret.ret is 0 a stored YSDK login exists, so the
        // platform login is started by broadcasting "splogin" to TencentSDKReceiver instead of
        // asking the user again. Otherwise TencentLoginDialog is shown with the callback.
        YSDKApi.getLoginRecord(ret);
        if (ret.ret == 0) {
            Intent intent = new Intent("tencent_sdk");
            intent.putExtra("type", "splogin");
            mGameActivity.sendBroadcast(intent);
            // spLogin reads its own fresh login record, so the timing of this assignment does not
            // affect it.
            mUserLoginRet = ret;
        } else {
            new TencentLoginDialog(mGameActivity, loginCallback).show();
        }
    }

    /**
     * Trades the stored YSDK login for a platform session. It always reads a fresh login record
     * and passes MasterAPI's result to mChLoginCallback, whether the login succeeded or not.
     */
    private void spLogin() {
        MasterAPI.getInstance().isRealAuth=true;
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        String access_token = ret.getAccessToken();
        String open_id = ret.open_id;
        String account_type = "wx";
        // Platform value 1 sends account_type "qq". Every other value, including an unset one,
        // sends "wx".
        if (ret.platform == 1) {
            account_type = "qq";
        }
        CPParams cpParams = new CPParams((String) MainSDK.getGameConfig().get("CP_NAME"));
        cpParams.put("account_type", account_type);
        cpParams.put("open_id", open_id);
        cpParams.put("access_token", access_token);
        MasterAPI.getInstance().platformLogin(cpParams, new LoginCallback() {
            @Override
            public void onResult(LoginResult result) {
                // Status 1 means success. The session ids are stored for later pay orders, and the
                // result string is parsed as JSON for its query value and register flag.
                if (result.getStatus() == 1) {
                    session_id = result.getSession_id();
                    Constant.sessionId = result.getSessionId();
                    try {
                        JSONObject jsonObject = new JSONObject(result.getResultStr());
                        gameCoinQuery = jsonObject.optString("query");
                        boolean isRegister = jsonObject.optBoolean("register");
                        //处理第三方回传
                        if (MasterAPI.getInstance().getGameParams().getReferer().contains("gdt")) {
                            if (isRegister) {
                                //注册成功
                                JSONObject def_data = new JSONObject();
                                def_data.put("timestamp", result.getTimestamp());
                                def_data.put("username", result.getUsername());
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed result string only skips the extra fields. The callback
                        // below still receives the result.
                        e.printStackTrace();
                    }
                }

                if (mChLoginCallback != null) {
                    mChLoginCallback.onResult(result);
                }
            }
        });
    }


    /**
     * Logs the message and shows an account notice when the message contains "not existed". It
     * then always reports status 404 with the message and logs out of YSDK, whether or not the
     * notice was shown.
     */
    private void ysdkLoginError(String msg) {
        Log.e("SPSDK --- LOGIN: ", msg);
        if (msg.contains("not existed")) {
            // The stored open id with its yyb_ prefix, or "0" if none was saved, is shown in the
            // notice and passed to saveAccountPic.
            String preference = (String) XPreferenceUtil.getPreference(mGameActivity, "last_login_openid", "0");
            MainDialog dialog = new MainDialog(mGameActivity);
            dialog.setCancelIsGone(true);
            dialog.setOhterIsGone(true);
            dialog.setTipText("抱歉,由于应用宝平台关闭,无法继续使用微信和QQ登陆,请记住如下账号和密码,账号已经保存在剪贴板,当前截图已经保存在相册中在重新启动游戏后输入该账号密码进行登陆\n    账号: " + preference + "\n    密码: 12345678 \n 请于重新登陆后及时更改密码");
            dialog.setCancelText("继续游玩");
            dialog.setConfimText("退出游戏");
            dialog.setOtherText("取消登陆");
            dialog.saveAccountPic(preference);
            dialog.setOnCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Confirm finishes the activity and then ends the whole process.
                    mGameActivity.finish();
                    System.exit(0);

                }
            });
            dialog.setOnOhterListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // logout() also logs out MasterAPI and fires the game's logout callback.
                    logout();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        if (mChLoginCallback != null) {
            LoginResult loginResult = new LoginResult();
            loginResult.setMsg(msg);
            loginResult.setStatus(404);
            mChLoginCallback.onResult(loginResult);
        }
        YSDKApi.logout();
    }

    // sdk注销接口 注意该接口方法只能让渠道退出登录 关闭渠道session
    // 特别注意 该接口不能对SPSDK进行任何操作
    @Override
    public void logout() {
        // Clears the YSDK session and posts the game's logout callback to the UI thread if one was
        // set. It then logs out MasterAPI and marks the player as no longer in game. The exit and
        // notice dialogs, expired pay sessions and anti-addiction notices all call this.
        YSDKApi.logout();
        if (mChLogoutCallback != null) {
            mGameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mChLogoutCallback.onResult();
                }
            });
        }
        MasterAPI.getInstance().logout();
        isEnterGame = false;
    }

    // sdk支付接口
    @Override
    public void pay(String price, String extend_info, String productId, String productName, final PayCallback callBack) {
        // Stored so a later "pay_status" broadcast can reach the same callback. Without game data
        // carrying a non-empty server id, only a toast is shown and callBack is never called.
        mChPayCallback = callBack;
        if (null != mXGameData && !"".equals(mXGameData.getServerid())) {
            // 服务器请求支付
            MasterAPI.getInstance().paySys(new MasterAPI.PaySysResult() {
                @Override
                public void onResult(int status) {
                    // m stays 0 unless the referer contains "gdt", in which case it takes paySys's
                    // status. So a referer "abc" always places a channel order, while a referer
                    // "gdt_x" with status 2 goes to thirdPay instead.
                    int m = 0;
                    if (MasterAPI.getInstance().getGameParams().getReferer().contains("gdt")) {
                        m = status;
                    }
                    if (m == 0) {
                        String cpName = (String) MainSDK.getGameConfig().get("CP_NAME");
                        CPParams cpParams = new CPParams(cpName);
                        // Reads mUserLoginRet, so a YSDK login must have completed first.
                        cpParams.put("account_type", mUserLoginRet.getLoginType());
                        cpParams.put("access_token", mUserLoginRet.getAccessToken());
                        cpParams.put("open_id", mUserLoginRet.open_id);
                        MasterAPI.getInstance().channelPayOrder(price, extend_info, productId, productName, mXGameData.getRoleName(), session_id, cpParams, new PayCallback() {

                            @Override
                            public void onResult(PayOrder data) {
                                // Nothing happens when mChPayCallback is null. An empty money
                                // value shows a throttle toast, and an unparsable one stops
                                // silently; neither case calls the callback.
                                if (mChPayCallback != null) {
                                    if (TextUtils.isEmpty(data.getMoney())) {
                                        ToastUtils.toastShort(mGameActivity, "操作过于频繁,请稍候重试：code = " + data.getStatus() + " msg = " + data.getMsg());
                                        return;
                                    }
                                    double dm = 0;
                                    try {
                                        dm = Double.parseDouble(data.getMoney());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                    startPay(data.getOrderid(), dm, extend_info, productId, productName, callBack);
                                }
                            }
                        });
                    } else {
                        MasterAPI.getInstance().thirdPay(price, productName, extend_info);
                    }
                }
            });

        } else {
            Toast.makeText(mGameActivity, "无法获取服务器信息,请重新登陆游戏", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds a single-unit PayItem and starts the YSDK purchase, passing the server order id as
     * both of the last two string arguments. The listener maps the outcome to PayOrder status 1 on
     * success and 404 otherwise.
     */
    private void startPay(final String orderId, double dm, String price, String id, String name, PayCallback callBack) {
        int rate = 1;
        PayItem payItem = new PayItem();
        payItem.id = id;
        payItem.name = name;
        payItem.desc = name;
        // The cast applies to dm alone, so the fraction is dropped before scaling. For example, dm
        // 6.5 gives (int)6.5 = 6, then 6 * 10 * 1 = 60.
        payItem.price = (int) dm * 10 * rate;
        payItem.num = 1;
        payItem.unit = point;
        // The drawable named sample_yuanbao is looked up by name, encoded as PNG at quality 100
        // and passed to buyGoods as the item image bytes.
        Bitmap bitmap = BitmapFactory.decodeResource(mGameActivity.getResources(), XResourceUtil.getDrawableId(mGameActivity, "sample_yuanbao"));
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
        byte[] buffer = bs.toByteArray();
        YSDKApi.buyGoods(false, "1", payItem, miDaShiAppKey, buffer, orderId, orderId, new PayListener() {
            @Override
            public void OnPayNotify(PayRet ret) {
                PayOrder payOrder = new PayOrder();
                // When ret.ret is 0 the request went through and payState gives the user's
                // outcome; otherwise flag explains the failure. Only the listed payState and flag
                // values reach the callback.
                if (ret.ret == 0) {
                    switch (ret.payState) {
                        case 0: // ---- 用户支付成功
                            payOrder.setStatus(1);
                            callBack.onResult(payOrder);
                            LogUtil.e("pay==⽤户⽀付成功，⽀付⾦额" + ret.realSaveNum + ";使⽤渠道：" + ret.payChannel + ";发货状态：" + ret.provideState + ";业务类型：" + ret.extendInfo + ";建议查询余 额：" + ret.toString());
                            break;
                        case 1: // --------- 用户取消了支付
                            payOrder.setStatus(404);
                            payOrder.setMsg("⽤户取消⽀ 付：" + ret.toString());
                            callBack.onResult(payOrder);
                            break;
                        case 2: // ---------- 支付异常
                            payOrder.setStatus(404);
                            payOrder.setMsg("⽀付异常" + ret.toString());
                            callBack.onResult(payOrder);
                            break;
                        case -1: // --------- 用户支付结果未知
                            payOrder.setStatus(404);
                            payOrder.setMsg("⽤户⽀付结果未知，建议查询余 额：" + ret.toString());
                            callBack.onResult(payOrder);
                            break;
                    }
                } else {
                    switch (ret.flag) {
                        case 3100: // ------ 登录态过期，需要重新登录
                            payOrder.setStatus(404);
                            payOrder.setMsg("登陆态过期，请重新登陆：" +  ret.toString());
                            callBack.onResult(payOrder);
                            // An expired login also ends the session through logout(), after the
                            // 404 has been reported.
                            logout();
                            break;
                        case 4001: // ---------- 用户取消支付
                            payOrder.setStatus(404);
                            payOrder.setMsg("⽤户取消⽀付：" +  ret.toString());
                            callBack.onResult(payOrder);
                            break;
                        case 4002: // ---------- 参数错误
                            payOrder.setStatus(404);
                            payOrder.setMsg("⽀付失败，参数错 误" +  ret.toString());
                            callBack.onResult(payOrder);
                            break;
                    }
                }
            }
        });

    }


    // 监听注销回调
    @Override
    public void setLogoutListener(LogoutCallback logoutCallback) {
        // logout() calls this on the UI thread. Until it is set, logout reports nothing to the
        // game.
        mChLogoutCallback = logoutCallback;

    }

    @Override
    public void getRewardVideo(RewardVideoCallback callback) {

    }

    @Override
    public void accountLogout() {

    }

    /**
     * @param data 用户数据
     */
    @Override
    public void setGameData(GameData data) {
        // Each call replaces the data that pay() reads.
        mXGameData = data;
        // Below Android 10, READ_PHONE_STATE is checked and requested with request code 107. The
        // result arrives in onRequestPermissionsResult, which only updates the activity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            PermissionUtils.cheackPermissionAndRequest(mGameActivity, "android.permission.READ_PHONE_STATE", 107);
        }
        // Data type 2 starts YSDK anti-addiction timing and marks the player as in game. onDestroy
        // and logout undo this.
        if (data.getDataType() == 2) {
            YSDKApi.setAntiAddictGameStart();
            isEnterGame = true;
        }
    }

        @Override
    public void getCertificationInfo(CertificationInfoCallback  certificationInfoCallback) {
        // Always answers with the same fixed values without asking YSDK. A null callback is
        // ignored.
        if (certificationInfoCallback != null){
            certificationInfoCallback.onResult(11,18,"已成年");
        }
    }
    @Override
    public void getBanner(int width) {

    }

    @Override
    public void getUnifiedAD() {

    }

    @Override
    public void getFullScreenVideo() {

    }

    @Override
    public void getDrawFeed() {

    }

    @Override
    public void extendMethod(Activity act, String method, JSONObject json, ExtendCallback extendCall) {

    }




    @Override
    public void exit(ExitListener chExitListener) {
        // Cancel reports 404 so the game keeps running, and confirm reports 1 after the dialog is
        // dismissed. The third button logs out without calling the exit listener. Because the
        // dialog is cancelable, it can also close without any listener being called.
        MainDialog mainDialog = new MainDialog(mGameActivity);
        mainDialog.setCancelIsGone(false);
        mainDialog.setTipText("大侠,您玩累了么,是否要退出游戏休息一下?");
        mainDialog.setCancelText("继续游玩");
        mainDialog.setConfimText("休息一下");
        mainDialog.setOtherText("切换账号");
        mainDialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chExitListener.onExit(404, "继续游戏");
                mainDialog.dismiss();
            }
        });
        mainDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mainDialog.dismiss();
                chExitListener.onExit(1, "退出游戏");

            }
        });
        mainDialog.setOnOhterListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
                mainDialog.dismiss();
            }
        });
        mainDialog.setCancelable(true);
        mainDialog.show();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mGameActivity = activity;
        // Every activity result goes to YSDK unfiltered, whatever the request code.
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        mGameActivity = activity;
    }

    @Override
    public void onStart(Activity activity) {
        mGameActivity = activity;
    }

    @Override
    public void onResume(Activity activity) {
        mGameActivity = activity;
        MainSDK.getGdtType();

    }

    @Override
    public void onPause(Activity activity) {
        mGameActivity = activity;
    }

    @Override
    public void onStop(Activity activity) {
        mGameActivity = activity;

    }

    @Override
    public void onRestart(Activity activity) {
        mGameActivity = activity;
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        mGameActivity = activity;
    }

    @Override
    public void onBackPressed(Activity activity) {
        mGameActivity = activity;
    }

    @Override
    public void onDestroy(Activity activity) {
        // Both receivers are unregistered from the activity passed in, matching the registration
        // onCreate made. onCreate registers them again when the activity is recreated. This also
        // stops YSDK anti-addiction timing.
        mGameActivity = activity;
        isEnterGame = false;
        if (mTencentSDKReceiver != null) {
            mGameActivity.unregisterReceiver(mTencentSDKReceiver);
        }
        if (mTencentADReceiver != null) {
            mGameActivity.unregisterReceiver(mTencentADReceiver);
        }
        YSDKApi.setAntiAddictGameEnd();
    }


    /**
     * 防沉迷处理
     *
     * @param antiAddictRet
     */
    private void ysdkAntiAddictHandle(AntiAddictRet antiAddictRet) {
        // Acts only when ret is 0. Types 1 and 2 show a notice dialog, and type 3 opens the notice
        // URL in a web view. Every notice with ret 0 is then reported back to YSDK with the
        // current time.
        if (antiAddictRet.ret == 0) {
            if (antiAddictRet.type == 1 || antiAddictRet.type == 2) {
                final MainDialog mainDialog = new MainDialog(mGameActivity);
                mainDialog.setCancelIsGone(true);
                mainDialog.setOhterIsGone(true);
                mainDialog.setTitleText(antiAddictRet.title);
                mainDialog.setTipText(antiAddictRet.content);
                mainDialog.setConfimText("确定");
                // The notice cannot be closed by touching outside it. The key listener also blocks
                // every key except search, so the confirm button is the way out.
                mainDialog.setCanceledOnTouchOutside(false);
                mainDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Returning true consumes the key, back included. Returning false for
                        // search lets the default handling run.
                        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                });
                mainDialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm logs out when the notice has modal 1 or type 2; otherwise it
                        // only closes the notice. For example, type 1 with modal 0 just closes.
                        if (antiAddictRet.modal == 1 || antiAddictRet.type == 2) {
                            logout();
                        }
                        mainDialog.dismiss();
                    }
                });
                mainDialog.show();
            } else if (antiAddictRet.type == 3) {
                // 调用wv，加载防沉迷提示的url
                XCommUtil.startWebViewActivity(mGameActivity, "防沉迷", antiAddictRet.url, "", null);
            }
            switch (antiAddictRet.ruleFamily) {
                case "xg_work_noplay":
                    break;
                case "xg_work_tip":
                    break;
                case "xg_holiday_noplay":
                    break;
                case "xg_holiday_tip":
                    break;
                case "xg_alltime_noplaytime":
                    break;
                default:
                    break;
            }
            // Reported for every notice with ret 0, including types other than 1 to 3.
            YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
        }
    }

    /**
     * Dispatches "tencent_sdk" broadcasts by their type extra. "qqlogin" and "wxlogin" start a
     * YSDK login on that platform, and "splogin" runs the platform login. "wx_login_ok" keeps the
     * code, and "pay_status" forwards a pay result.
     */
    public class TencentSDKReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String type = intent.getStringExtra("type");
            if ("qqlogin".equals(type)) {
                YSDKApi.login(ePlatform.QQ);
            } else if ("wxlogin".equals(type)) {
                YSDKApi.login(ePlatform.WX);
            } else if ("splogin".equals(type)) {
                spLogin();
            } else if ("wx_login_ok".equals(type)) {
                WXCode = intent.getStringExtra("code");
            } else if ("pay_status".equals(type)) {
                PayOrder payOrder = new PayOrder();
                // A missing status defaults to 404, so a broadcast without one counts as a
                // failure.
                payOrder.setStatus(intent.getIntExtra("status", 404));
                payOrder.setMsg(intent.getStringExtra("msg"));
                final String orderId = intent.getStringExtra("orderId");
                // Relies on pay() having already set mChPayCallback.
                mChPayCallback.onResult(payOrder);
                try {
                    // Only status 1 posts the order to WEBSOCKET_PAYMSG_URL, with a fixed amount
                    // of "1", and the response is only logged. Exceptions here are caught after
                    // the pay callback has already run.
                    if (intent.getIntExtra("status", 404) == 1) {
                        //充值成功
                        OkHttpParams params = new OkHttpParams();
                        params.put("username", MasterAPI.getInstance().getUserName());
                        params.put("channel", MasterAPI.getInstance().getGameParams().getReferer());
                        params.put("game_id", MasterAPI.getInstance().getGameParams().getGameId());
                        params.put("order_id", orderId);
                        Log.i("SPSDK", "text" + orderId);
                        params.put("amount", "1");
                        params.put("device_imei", MasterAPI.getInstance().getGameParams().getDevice_imei());
                        OkHttp.getInstance(mGameActivity).post(Constant.WEBSOCKET_PAYMSG_URL, params, false, new OKHttpCallback() {
                            @Override
                            public void onSuccess(String result, Object data) {
                                Log.i("SPSDK", "midas回传成功");
                            }

                            @Override
                            public void onFailure(Exception e) {
                                e.printStackTrace();
                                Log.i("SPSDK", "midas:" + e);
                            }
                        });
                        JSONObject data2 = new JSONObject();
                        data2.put("status", 1);
                        data2.put("msg", "支付成功");
                        Log.i("SPSDK", "midas上报成功");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles "com.sp.ad" broadcasts, whose ad_params must be a JSON string. Only "ad_purchase"
     * does any work: it posts the order id and the parsed amount to WEBSOCKET_PAYMSG_URL.
     */
    public class TencentADReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String type = intent.getStringExtra("ad_type");
            String ad_params = intent.getStringExtra("ad_params");
            try {
                // A missing or malformed ad_params throws here, and the catch below then ignores
                // the whole broadcast.
                JSONObject def_data = new JSONObject(ad_params);
                if ("ad_register".equals(type)) {
                    //注册
                } else if ("ad_login".equals(type)) {
                    //登录
                } else if ("ad_purchase".equals(type)) {
                    //充值
                    Log.i("SPSDK", "gdtpay:");
                    // amount must parse as a number; "6.00", for example, becomes 6.0. An absent
                    // amount comes back as an empty string, which throws and skips the post.
                    double recharge_amount = Double.parseDouble(def_data.optString("amount"));
                    String orderId = def_data.optString("order_id");
                    OkHttpParams params = new OkHttpParams();
                    params.put("username", MasterAPI.getInstance().getUserName());
                    params.put("channel", MasterAPI.getInstance().getGameParams().getReferer());
                    params.put("game_id", MasterAPI.getInstance().getGameParams().getGameId());
                    params.put("order_id", orderId);
                    params.put("amount", recharge_amount);
                    params.put("device_imei", MasterAPI.getInstance().getGameParams().getDevice_imei());
                    OkHttp.getInstance(mGameActivity).post(Constant.WEBSOCKET_PAYMSG_URL, params, false, new OKHttpCallback() {
                        @Override
                        public void onSuccess(String result, Object data) {
                            Log.i("SPSDK", "回传成功");
                        }

                        @Override
                        public void onFailure(Exception e) {
                            e.printStackTrace();
                        }
                    });
                    final JSONObject data2 = new JSONObject();
                    data2.put("status", 1);
                    data2.put("msg", "支付成功");
                    Log.i("SPSDK", "上报成功");
                }
            } catch (Exception e) {
                //忽略异常
            }

        }
    }
}
