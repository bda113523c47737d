/*
 * Startup step that finishes as soon as it starts, without touching the screen.
 */
package com.raldenor.txsdk.controller;

/**
 * 第 4 步：CPU架构检查，此版本没有需要处理的内容，直接完成
 */
public class CpuAbiController extends StepHandler {

    @Override
    public void doing() {
        stepOver();
    }
}
