// Stand-in for the SP channel SDK: the host of the channel plug-in.
package com.sp.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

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
import com.sp.sdk.entity.ConfigParams;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.GameRoleData;
import com.sp.sdk.master.IChannelAPI;

import org.json.JSONObject;

public class SPGameController {
    private static final SPGameController INSTANCE = new SPGameController();
    private IChannelAPI channel;
    private AccLogoutCallback accLogoutCallback;
    private String validServerId;
    private int validRoleType;

    public static SPGameController getInstance() {
        return INSTANCE;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState, int type, InitCallback callback) {
        try {
            MainSDK.load(activity);
            if (channel == null) {
                String name = (String) MainSDK.getSdkBaseConfig().get("CHANNEL_CLASS");
                channel = (IChannelAPI) Class.forName(name).getDeclaredConstructor().newInstance();
            }
        } catch (Exception e) {
            callback.onResult(404, "SDK初始化失败: " + e);
            return;
        }
        MasterAPI.getInstance().init(activity);
        channel.onCreate(activity, savedInstanceState, new ConfigParams(), callback);
    }

    public void login(LoginCallback callback) {
        channel.login(callback);
    }

    public void logout() {
        channel.logout();
    }

    public void pay(String price, String extend, String productId, String productName, PayCallback callback) {
        channel.pay(price, extend, productId, productName, callback);
    }

    public void setGameData(GameData data, int type) {
        channel.setGameData(data);
    }

    public void getCertificationInfo(CertificationInfoCallback callback) {
        channel.getCertificationInfo(callback);
    }

    public void exit(ExitListener listener) {
        channel.exit(listener);
    }

    public void setLogoutListener(LogoutCallback callback) {
        channel.setLogoutListener(callback);
    }

    public void setAccLogoutListener(AccLogoutCallback callback) {
        accLogoutCallback = callback;
    }

    public void accountLogout() {
        channel.accountLogout();
        MasterAPI.getInstance().logout();
        if (accLogoutCallback != null) {
            accLogoutCallback.onResult(1, "帐号已注销");
        }
    }

    public void showCertification(CertificationCallback callback) {
        MasterAPI.getInstance().isRealAuth = true;
        callback.onResult(1, "实名认证成功");
    }

    public void getPersonalCenter(GameRoleData data, PersonalCallback callback) {
        callback.onResult(1, "个人中心已关闭");
    }

    public void startWorkWechat(Activity activity, String chatId, String serverId, String roleId, WorkWxCallback callback) {
        callback.onFailure(-1, "此设备上没有企业微信");
    }

    public void validUser(String serverId, int roleType) {
        validServerId = serverId;
        validRoleType = roleType;
        Log.i("SPSDK", "validUser server " + serverId + " roleType " + roleType);
    }

    public void extendMethod(Activity activity, String method, JSONObject json, ExtendCallback callback) {
        channel.extendMethod(activity, method, json, callback);
        callback.onResult(-1, "没有可拉起的外部应用: " + method);
    }

    public void onStart(Activity activity) {
        channel.onStart(activity);
    }

    public void onResume(Activity activity) {
        channel.onResume(activity);
    }

    public void onPause(Activity activity) {
        channel.onPause(activity);
    }

    public void onStop(Activity activity) {
        channel.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        channel.onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        channel.onRestart(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        channel.onNewIntent(activity, intent);
    }

    public void onBackPressed(Activity activity) {
        channel.onBackPressed(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        channel.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        channel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
