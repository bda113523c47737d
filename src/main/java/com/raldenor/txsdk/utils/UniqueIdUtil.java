/*
 * Supplies a per-device id built from the Wi-Fi MAC text and the Android ID. The id is cached in a
 * static field and in private shared preferences, so later calls and later launches get the same
 * value. getAddressMAC scans the network interfaces for a hardware address on an interface whose
 * name contains wlan.
 */
package com.raldenor.txsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.util.Enumeration;

public class UniqueIdUtil {

    private static String uniqueId = "";

    public static String getUniqueId(Context context) {

        // The memory cache is checked first; preferences are read only while it is still empty.
        if (uniqueId.isEmpty()) {
            SharedPreferences sp = context.getSharedPreferences("uniqueId", Context.MODE_PRIVATE);
            uniqueId = sp.getString("uniqueId", "");
        }

        if (uniqueId.isEmpty()) {
            // When no wlan address is found, the id is just a hyphen followed by the Android ID.
            String macAddr = getAddressMAC();
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            uniqueId = macAddr + "-" + androidId;

            SharedPreferences sp = context.getSharedPreferences("uniqueId", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("uniqueId", uniqueId);
            // commit writes synchronously, so the id is stored before it is returned.
            editor.commit();
        }

        return uniqueId;
    }

    /**
     * 获取设备的wifi mac地址
     */
    public static String getAddressMAC() {
        String result = "";
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface iF = interfaces.nextElement();

                byte[] addr = iF.getHardwareAddress();
                if (addr == null || addr.length == 0) {
                    continue;
                }

                StringBuilder buf = new StringBuilder();
                for (byte b : addr) {
                    // Each byte becomes two uppercase hex digits plus a colon; the trailing colon
                    // is removed below, giving the form AA:BB:CC.
                    buf.append(String.format("%02X:", b));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                String mac = buf.toString();
                String name = iF.getName();
                boolean isWifiName = name.contains("wlan");
                // If several interface names contain wlan, the last one enumerated wins. An
                // exception keeps whatever address was found before it.
                if (isWifiName) {
                    result = mac;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
