// Stand-in for the SP channel SDK: the interface of a channel plug-in.
package com.sp.sdk.master;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.ExtendCallback;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.core.callback.RewardVideoCallback;
import com.sp.sdk.entity.ConfigParams;
import com.sp.sdk.entity.GameData;

import org.json.JSONObject;

public interface IChannelAPI {
    void onCreate(Activity activity, Bundle savedInstanceState, ConfigParams configParams, InitCallback callback);

    void login(LoginCallback callback);

    void logout();

    void pay(String price, String extend, String productId, String productName, PayCallback callback);

    void setLogoutListener(LogoutCallback callback);

    void getRewardVideo(RewardVideoCallback callback);

    void accountLogout();

    void setGameData(GameData data);

    void getCertificationInfo(CertificationInfoCallback callback);

    void getBanner(int width);

    void getUnifiedAD();

    void getFullScreenVideo();

    void getDrawFeed();

    void extendMethod(Activity activity, String method, JSONObject json, ExtendCallback callback);

    void exit(ExitListener listener);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onBackPressed(Activity activity);

    void onDestroy(Activity activity);
}
