/*
 * Login startup step that only marks itself finished and asks for the next step.
 */
package com.raldenor.txsdk.controller;

/**
 * 第 8 步：登录，此版本没有需要处理的内容，直接完成
 */
public class RaldenorLoginController extends StepHandler {

    @Override
    public void doing() {
        stepOver();
    }
}
