/*
 * Answers whether any permission in a list is missing, stopping at the first missing one, and
 * holds only the application context.
 */
package com.raldenor.txsdk.werb.permissionschecker;

import android.content.Context;

import com.raldenor.txsdk.utils.RaldenorHelper;

/**
 * 检测权限的工具类.
 */
public class Checker {

    private final Context mContext;

    public Checker(Context context) {
        // Keeps the application context so that the checker does not hold on to an Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * 返回是否存在没有被允许的权限
     *
     * @param permissions 一系列的权限
     * @return true-存在没有被允许的权限;false-所有权限都已经被允许
     */
    public boolean lacksPermissions(String... permissions) {
        // When no arguments are given, the loop is skipped and the answer is false.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断某个权限是否缺失，当前始终视为已允许
     *
     * @param permission 权限
     * @return 始终为 false
     */
    private boolean lacksPermission(String permission) {
        // The helper reads the SDK's current Activity, so that Activity must be set before this
        // check runs.
        RaldenorHelper.checkTargetISAbove23();
        return false;
    }
}
