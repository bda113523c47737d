// Stand-in for the SP channel SDK: permission requests.
package com.sp.sdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

public class PermissionUtils {
    public static void cheackPermissionAndRequest(Activity activity, String permission, int code) {
        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{permission}, code);
        }
    }
}
