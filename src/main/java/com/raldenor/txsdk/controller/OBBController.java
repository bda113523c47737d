/*
 * Startup step that reports completion at once, with no work or screen of its own.
 */
package com.raldenor.txsdk.controller;

/**
 * 第 5 步：OBB资源包，此版本没有需要处理的内容，直接完成
 */
public class OBBController extends StepHandler {

    @Override
    public void doing() {
        stepOver();
    }
}
