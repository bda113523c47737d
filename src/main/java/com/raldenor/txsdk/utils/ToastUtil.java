/*
 * Shows short or long toasts from a stored application context; initialize must run before the
 * first show.
 */
package com.raldenor.txsdk.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static Context context;

    public static void initialize(Context c) {
        // Keeping the application context avoids holding on to an Activity.
        context = c.getApplicationContext();
    }

    public static void show(String text) {
        show(text, false);
    }

    public static void show(String text, boolean isLong) {
        Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
