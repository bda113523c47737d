/*
 * Seventh startup step. It initializes the third-party SDK through proxy, starts its login once
 * initialization calls back, and finishes when thirdSDKLoginResult receives a user Bundle. Entry
 * link, payment and generic calls go to the same proxy, so setProxy must run before doing or any
 * forwarding method.
 */
package com.raldenor.txsdk.controller;

import android.os.Bundle;

import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.utils.RaldeNorCallBackListener;

/**
 * 第 7 步：第三方 SDK 初始化与登录
 */
public class ThirdSDKController extends StepHandler {

    public IThirdProxy proxy;
    /**
     * Set only by a successful login result; a failed result keeps the previous value.
     */
    public Bundle loginUser;

    public void setProxy(IThirdProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void doing() {
        setState(1);
        proxy.initSDK(new RaldeNorCallBackListener<Void>() {
            @Override
            public void onCallback(Void param) {
                proxy.preSDKLogin();
            }
        });
    }

    /**
     * 登录结果：成功时记录用户并完成本步骤，失败（null）时显示登录按钮
     */
    public void thirdSDKLoginResult(Bundle user) {
        if (user == null) {
            // The step stays at state 1, so doStep won't restart it, and another result call is
            // needed to finish it.
            RaldenorSDK.ins().base.showLoginBtn();
            return;
        }
        loginUser = user;
        stepOver();
    }

    public String getEnterLink() {
        return proxy.getEnterLink();
    }

    public void thirdStartPay(String param) {
        proxy.startPay(param);
    }

    public void thirdMethodCall(String method, String param) {
        proxy.methodInvoke(method, param);
    }
}
