/*
 * Process-wide mutable settings, read and written through static fields.
 */
package com.raldenor.txsdk;

public class RaldenorConfig {
    // 游戏资源 CDN 地址，登录游戏后由网页传回
    public static String cdnUrl = "";
    // 是否连接测试服
    public static boolean isDebugSvrLink = false;
}
