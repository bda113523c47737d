// Stand-in for the SP channel SDK: saved preferences (as strings).
package com.sp.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class XPreferenceUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("sp_sdk", Context.MODE_PRIVATE);
    }

    public static void savePreference(Context context, String key, Object value) {
        prefs(context).edit().putString(key, String.valueOf(value)).apply();
    }

    public static Object getPreference(Context context, String key, Object def) {
        return prefs(context).getString(key, def == null ? null : String.valueOf(def));
    }
}
