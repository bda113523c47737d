// Stand-in for the SP channel SDK: opening web pages.
package com.sp.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class XCommUtil {
    public static void startWebViewActivity(Activity activity, String title, String url, String extra, Object data) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
