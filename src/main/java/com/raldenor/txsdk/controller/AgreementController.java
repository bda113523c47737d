/*
 * First startup step: shows the agreement page and finishes only when userAgreeHandler is called.
 */
package com.raldenor.txsdk.controller;

import com.raldenor.txsdk.frags.FragmentClassName;
import com.raldenor.txsdk.frags.FragmentManager;

/**
 * 第 1 步：用户协议
 */
public class AgreementController extends StepHandler {

    @Override
    public void doing() {
        // State 1 makes StepController.doStep ignore repeated calls while the page is waiting.
        setState(1);
        FragmentManager.getIns().switchFragment(FragmentClassName.AGREEMENT);
    }

    public void userAgreeHandler() {
        FragmentManager.getIns().clearFragment();
        stepOver();
    }
}
