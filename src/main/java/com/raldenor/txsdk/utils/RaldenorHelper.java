/*
 * Collects device details into a JSON object, turns JSON parameters into form bodies, hands GET
 * and POST requests to the shared HTTP helper, and reads the app's target SDK. getDevInfo and
 * checkTargetISAbove23 both read the SDK's current Activity, so it must be set before either is
 * called. getDevInfo derives a numeric device id by hashing the stored unique id and reading part
 * of that hash through parseHex.
 */
package com.raldenor.txsdk.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.net.MyHttpUtil;
import com.raldenor.txsdk.net.MyPhpGet;
import com.raldenor.txsdk.net.MyPhpPost;
import com.raldenor.txsdk.net.NetRequestListener;

import java.util.Iterator;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class RaldenorHelper {

    public static JsonObject getDevInfo() {

        Activity act = RaldenorSDK.ins().getActivity();
        JsonObject devInfo = new JsonObject();

        // Stays 0, and "mac" is then left out, when the unique id or its hash is empty or the hash
        // is not 32 characters long.
        long mac = 0;
        String md5Str = UniqueIdUtil.getUniqueId(act);
        if (!md5Str.isEmpty()) {
            md5Str = MyMD5Util.getStrMD5(md5Str);
            if (!md5Str.isEmpty() && md5Str.length() == 32) {
                // Characters 8 to 23 are 16 hex digits, which is 64 bits, so the value fills a
                // whole long and wraps to a negative number when the first of those digits is 8 or
                // above.
                mac = parseHex(md5Str.substring(8, 24));
            }
        }

        if (mac != 0) {
            devInfo.addProperty("mac", mac);
        }
        devInfo.addProperty("os", "Android");
        devInfo.addProperty("browser", "webview");
        devInfo.addProperty("agent", "APK");
        //原生安卓参数
        devInfo.addProperty("b_brand", Build.BRAND);//手机品牌
        devInfo.addProperty("b_model", Build.MODEL);//手机型号
        devInfo.addProperty("os_version", Build.VERSION.RELEASE);
        devInfo.addProperty("b_display", Build.DISPLAY);
        devInfo.addProperty("b_product", Build.PRODUCT);
        devInfo.addProperty("os_sdk", Build.VERSION.SDK_INT);

        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width x height, an underscore, then x and y dpi as floats, for example
        // 1080x2340_400.0x400.0.
        devInfo.addProperty("pixel", dm.widthPixels + "x" + dm.heightPixels + "_" + dm.xdpi + "x" + dm.ydpi);

        return devInfo;
    }

    /**
     * Walks from the last character, adding each digit times a growing power of 16, so "1aF" gives
     * 15 + 10*16 + 1*256 = 431. Both letter cases count. Any other character adds 0 but still
     * moves the place value on. Strings longer than 16 digits wrap past the long range.
     */
    public static long parseHex(String str) {
        long res = 0;
        long multi = 1;
        int max = str.length();
        for (int i = max - 1; i >= 0; i--) {
            char c = str.charAt(i);
            long tmp = 0;
            if (c >= '0' && c <= '9') {
                tmp = c - '0';
            } else if (c >= 'a' && c <= 'f') {
                tmp = c - 'a' + 10;
            } else if (c >= 'A' && c <= 'F') {
                tmp = c - 'A' + 10;
            } else {
                //不识别的字符按0计算
                System.out.println("unkwon char");
                tmp = 0;
            }

            res += tmp * multi;
            multi = multi * 16;
        }
        return res;
    }

    /**
     * Makes one form field from each top-level entry, in the object's iteration order. A JSON null
     * value is sent as the text null.
     */
    public static RequestBody getPhpRequest(JsonObject params) {
        FormBody.Builder formBuilder = new FormBody.Builder();

        Iterator<Map.Entry<String, JsonElement>> iter = params.entrySet().iterator();
        String key = "";
        String val;
        while (iter.hasNext()) {
            Map.Entry<String, JsonElement> entry = iter.next();
            key = entry.getKey();
            val = entry.getValue().toString();
            // Strings are sent as their plain text (empty and escaped ones too). Numbers and nested
            // objects are sent as their JSON text.
            if (entry.getValue().isJsonPrimitive() && entry.getValue().getAsJsonPrimitive().isString()) {
                val = entry.getValue().getAsString();
            }
            formBuilder.add(key, val);
        }

        return formBuilder.build();
    }

    /**
     * Wraps the URL, body and listener into a post object and hands it to the shared MyHttpUtil
     * instance.
     */
    public static void sendPhpPost(String url, NetRequestListener listener, RequestBody params) {
        MyPhpPost post = new MyPhpPost(url, params, listener);
        MyHttpUtil.getInstance().sendPhpPost(post);
    }

    public static void sendPhpGet(String url, NetRequestListener listener) {
        MyPhpGet get = new MyPhpGet(url, listener);
        MyHttpUtil.getInstance().sendPhpGet(get);
    }

    /**
     * True only when the app's declared target SDK is 23 (Android M) or higher. Any failure to
     * read the package info gives false.
     */
    public static boolean checkTargetISAbove23() {
        Activity act = RaldenorSDK.ins().getActivity();
        PackageManager manager = act.getPackageManager();
        String pkgName = act.getPackageName();
        try {
            PackageInfo info = manager.getPackageInfo(pkgName, 0);
            int targetSdk = info.applicationInfo.targetSdkVersion;
            if (targetSdk >= Build.VERSION_CODES.M) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Uses whole-number division, so 1536 gives 1KB and 3145727 gives 2M. A null size throws when
     * it is unboxed for the first comparison.
     */
    public static String formatSize(Long size) {
        if (size < 1024)
            return size + "Byte";
        else if (size < 1024 * 1024)
            return (size / 1024) + "KB";
        else
            return (size / 1024 / 1024) + "M";
    }
}
