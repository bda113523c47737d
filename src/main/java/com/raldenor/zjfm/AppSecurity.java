/*
 * Loads the public_keys native library when the class is first initialized and returns fixed pay
 * and sign key strings; SIGN_KEY is filled once during that initialization.
 */
package com.raldenor.zjfm;

public class AppSecurity {
    private static final String TAG = AppSecurity.class.getSimpleName();

    static {
        System.loadLibrary("public_keys");
    }

    public static String getPayKey() {
        return "";
    }

    private static final String SIGN_KEY = getSignKey();

    public static String getSignKey() {
        return "showWebView";
    }
}
