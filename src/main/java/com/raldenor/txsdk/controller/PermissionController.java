/*
 * Second startup step. It finishes at once when every entry of PERMISSIONS is already granted;
 * otherwise it shows the permission page and waits. applyAllPermissionAndDo asks the system, and
 * the step ends when the result for REQUEST_CODE is passed to onRequestPermissionsResult.
 */
package com.raldenor.txsdk.controller;

import android.Manifest;
import android.content.pm.PackageManager;

import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.frags.FragmentClassName;
import com.raldenor.txsdk.frags.FragmentManager;

/**
 * 第 2 步：申请清单中的危险权限
 */
public class PermissionController extends StepHandler {

    private static final int REQUEST_CODE = 102;
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void doing() {
        setState(1);
        for (String permission : PERMISSIONS) {
            if (RaldenorSDK.ins().getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                FragmentManager.getIns().switchFragment(FragmentClassName.PERMISSION);
                return;
            }
        }
        stepOver();
    }

    public void applyAllPermissionAndDo() {
        RaldenorSDK.ins().getActivity().requestPermissions(PERMISSIONS, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The step finishes whatever grantResults holds. A result that arrives while the step
        // isn't in progress (state 0 after backToStep, or already 2) is ignored.
        if (requestCode == REQUEST_CODE && getState() == 1) {
            stepOver();
        }
    }
}
