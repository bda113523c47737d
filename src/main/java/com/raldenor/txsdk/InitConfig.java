/*
 * Loads key-value settings from a UTF-8 properties asset and serves them by key. load opens the
 * asset through the context held in RaldenorSDK.ins().base, so that context must be set first, and
 * getSetting reads the same static Properties.
 */
package com.raldenor.txsdk;

import com.raldenor.txsdk.utils.RaldeNorCallBackListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 读取 assets 中的初始化配置
 */
public class InitConfig {

    public static boolean isInit = false;

    private static final String FILE = "init_config.properties";
    private static final Properties settings = new Properties();

    public static void load(RaldeNorCallBackListener<Void> callback) throws IOException {
        InputStream in = RaldenorSDK.ins().base.context.getAssets().open(FILE);
        try {
            settings.load(new InputStreamReader(in, "UTF-8"));
        } finally {
            in.close();
        }
        // If opening or parsing throws, the IOException reaches the caller, isInit stays false and
        // callback is never called.
        isInit = true;
        callback.onCallback(null);
    }

    /**
     * 未配置的键返回空字符串
     */
    public static String getSetting(String key) {
        return settings.getProperty(key, "");
    }
}
