// Stand-in for the SP channel SDK: SP's account and order server, kept on the device.
package com.sp.sdk.core;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.CPParams;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.PayOrder;
import com.sp.sdk.utils.XPreferenceUtil;

import java.util.Random;
import java.util.UUID;

public class MasterAPI {
    private static final MasterAPI INSTANCE = new MasterAPI();
    public boolean isRealAuth;
    private String userName = "";
    private Context context;
    private GameParams gameParams;

    public static MasterAPI getInstance() {
        return INSTANCE;
    }

    void init(Context c) {
        context = c.getApplicationContext();
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        gameParams = new GameParams((String) MainSDK.getGameConfig().get("REFERER"),
                (String) MainSDK.getGameConfig().get("GAME_ID"), device == null ? "" : device);
    }

    public String getUserName() {
        return userName;
    }

    public void platformLogin(CPParams params, LoginCallback callback) {
        LoginResult result = new LoginResult();
        Object openId = params.get("open_id");
        if (openId == null || "".equals(openId)) {
            result.setStatus(404);
            result.setMsg("缺少open_id");
            callback.onResult(result);
            return;
        }
        String name = params.get("account_type") + "_" + openId;
        // An account is registered the first time it logs in on this device.
        boolean register = "".equals(XPreferenceUtil.getPreference(context, "sp_user_" + name, ""));
        XPreferenceUtil.savePreference(context, "sp_user_" + name, "1");
        userName = name;
        result.setStatus(1);
        result.setMsg("登录成功");
        result.setUsername(name);
        result.setToken(UUID.randomUUID().toString().replace("-", ""));
        result.setSession_id(UUID.randomUUID().toString().replace("-", ""));
        result.setTimestamp(System.currentTimeMillis() / 1000);
        result.setIs_real_auth(isRealAuth);
        result.setResultStr("{\"query\":\"\",\"register\":" + register + "}");
        callback.onResult(result);
    }

    public void logout() {
        userName = "";
    }

    public GameParams getGameParams() {
        return gameParams;
    }

    public void paySys(PaySysResult result) {
        result.onResult(0);
    }

    public void channelPayOrder(String price, String extend, String productId, String productName, String roleName,
                                String sessionId, CPParams params, PayCallback callback) {
        PayOrder order = new PayOrder();
        if ("".equals(userName)) {
            order.setStatus(404);
            order.setMsg("未登录");
        } else {
            order.setStatus(1);
            order.setMsg("下单成功");
            order.setMoney(price);
            order.setOrderid("SP" + System.currentTimeMillis() + (1000 + new Random().nextInt(9000)));
        }
        callback.onResult(order);
    }

    public void thirdPay(String price, String productName, String extend) {
        Log.i("SPSDK", "no third pay here: " + productName + " " + price);
    }

    public interface PaySysResult {
        void onResult(int status);
    }

    public static class GameParams {
        private final String referer;
        private final String gameId;
        private final String device_imei;

        GameParams(String referer, String gameId, String device_imei) {
            this.referer = referer;
            this.gameId = gameId;
            this.device_imei = device_imei;
        }

        public String getReferer() {
            return referer;
        }

        public String getGameId() {
            return gameId;
        }

        public String getDevice_imei() {
            return device_imei;
        }
    }
}
