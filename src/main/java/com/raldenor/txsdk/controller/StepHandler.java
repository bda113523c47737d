/*
 * Base for startup steps: keeps the 0/1/2 state, and stepOver marks the step done and posts
 * MSG_STEP_OVER to RaldenorSDK.
 */
package com.raldenor.txsdk.controller;

import com.raldenor.txsdk.RaldenorSDK;

/**
 * 步骤的公共状态；完成时通知 SDK 进入下一步
 */
public abstract class StepHandler implements IStepHandler {

    private int _state = 0;

    @Override
    public int getState() {
        return _state;
    }

    @Override
    public void setState(int state) {
        _state = state;
    }

    protected void stepOver() {
        // The state is set before the message goes out, so the step already reads as finished when
        // the message is handled.
        setState(2);
        RaldenorSDK.ins().sendEmptyMessage2SDK(RaldenorSDK.MSG_STEP_OVER);
    }
}
