/*
 * Contract that StepController relies on to run a startup step and read its progress.
 */
package com.raldenor.txsdk.controller;

/**
 * 启动步骤，状态：0 未开始，1 进行中，2 已完成
 */
public interface IStepHandler {
    int getState();

    void setState(int state);

    void doing();
}
