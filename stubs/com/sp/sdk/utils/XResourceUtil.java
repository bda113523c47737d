// Stand-in for the SP channel SDK: resource ids by name.
package com.sp.sdk.utils;

import android.content.Context;

public class XResourceUtil {
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
