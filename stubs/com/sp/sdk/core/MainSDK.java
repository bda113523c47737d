// Stand-in for the SP channel SDK: its settings, read from assets/sp_sdk.json.
package com.sp.sdk.core;

import android.content.Context;

import com.sp.sdk.logic.Constant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainSDK {
    public static boolean isReview = false;
    private static Map<String, Object> gameConfig = new HashMap<String, Object>();
    private static Map<String, Object> sdkBaseConfig = new HashMap<String, Object>();

    static void load(Context context) throws IOException, JSONException {
        if (!sdkBaseConfig.isEmpty()) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = context.getAssets().open("sp_sdk.json");
        try {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        JSONObject json = new JSONObject(out.toString("UTF-8"));
        gameConfig = toMap(json.getJSONObject("game"));
        sdkBaseConfig = toMap(json.getJSONObject("base"));
        Constant.WEBSOCKET_PAYMSG_URL = (String) sdkBaseConfig.get("PAYMSG_URL");
    }

    private static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.get(key));
        }
        return map;
    }

    public static Map<String, Object> getGameConfig() {
        return gameConfig;
    }

    public static Map<String, Object> getSdkBaseConfig() {
        return sdkBaseConfig;
    }

    public static String getGdtType() {
        return (String) gameConfig.get("REFERER");
    }
}
