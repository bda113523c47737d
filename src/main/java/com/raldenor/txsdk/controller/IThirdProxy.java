/*
 * Bridges the startup flow to a third-party SDK implementation. ThirdSDKController calls initSDK,
 * then calls preSDKLogin from its callback. It also forwards getEnterLink, startPay and
 * methodInvoke. The remaining methods pass activity events, login and logout through.
 */
package com.raldenor.txsdk.controller;

import android.content.Intent;

import com.raldenor.txsdk.utils.RaldeNorCallBackListener;

/**
 * 第三方 SDK 代理
 */
public interface IThirdProxy {
    void initSDK(RaldeNorCallBackListener<Void> callback);

    void preSDKLogin();

    void callSDKLogin(String lastPlat);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityRestart();

    void onActivityNewIntent(Intent intent);

    void onActivityBackPress();

    String getEnterLink();

    String getPayFlag();

    String getFlavorName();

    void loginOut(String from);

    void startPay(String param);

    void methodInvoke(String method, String param);
}
