/*
 * Update-check startup step that finishes right away and triggers the next one.
 */
package com.raldenor.txsdk.controller;

/**
 * 第 3 步：更新检查，此版本没有需要处理的内容，直接完成
 */
public class UpdateController extends StepHandler {

    @Override
    public void doing() {
        stepOver();
    }
}
