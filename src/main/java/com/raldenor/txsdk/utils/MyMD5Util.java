/*
 * Hashes a string's UTF-8 bytes with MD5 into lowercase hexadecimal text.
 */
package com.raldenor.txsdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MyMD5Util {

    /**
     * 32 位小写十六进制 MD5
     */
    public static String getStrMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte and formats it as unsigned: 15 gives "0f" and -1 gives "ff".
                // The 16 digest bytes therefore make 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
