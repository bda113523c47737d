/*
 * Resource startup step that completes immediately when StepController runs it.
 */
package com.raldenor.txsdk.controller;

/**
 * 第 6 步：资源，此版本没有需要处理的内容，直接完成
 */
public class ResourceController extends StepHandler {

    @Override
    public void doing() {
        stepOver();
    }
}
