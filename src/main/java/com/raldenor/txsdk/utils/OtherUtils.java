/*
 * Builds random strings of digits and lowercase letters by drawing each character at random from a
 * fixed 36-character alphabet.
 */
package com.raldenor.txsdk.utils;

/**
 * 通用的 工具方法集合
 */
public class OtherUtils {

    private static String letter = "0123456789abcdefghijklmnopqrstuvwxyz";

    /**
     * 产生一个 随机的 字符串（数字和小写字母）
     *
     * @param len 长度，为0时取8
     * @return 字符串
     */
    static public String getRandomCode(int len) {
        if (len == 0) {
            len = 8;
        }

        String randCode = "";

        while (len > 0) {
            // Math.random is below 1, so the index stays in 0..35; for example 0.5 * 36 gives
            // index 18. A negative len skips the loop and returns an empty string.
            int index = (int) Math.floor((Math.random()) * letter.length());
            randCode += letter.charAt(index);
            len--;
        }

        return randCode;
    }
}
