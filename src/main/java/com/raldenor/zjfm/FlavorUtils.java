/*
 * Reports the build flavor and build type by comparing fixed names with the generated BuildConfig
 * values; because FLAVOR holds one value, at most one flavor check is true.
 */
package com.raldenor.zjfm;

public class FlavorUtils {

    public static boolean isSipu() {//斯普皮
        return "sipu".equals(BuildConfig.FLAVOR);
    }

    public static boolean isQudao() {//渠道
        return "qudao".equals(BuildConfig.FLAVOR);
    }

    public static boolean isWeixin() {//微信
        return "weixin".equals(BuildConfig.FLAVOR);
    }

    public static boolean isDebug() {//debug
        return "debug".equals(BuildConfig.BUILD_TYPE);
    }

}
