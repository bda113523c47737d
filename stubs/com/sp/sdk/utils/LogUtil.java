// Stand-in for the SP channel SDK: logging.
package com.sp.sdk.utils;

import android.util.Log;

public class LogUtil {
    public static void e(String msg) {
        Log.e("SPSDK", msg);
    }
}
