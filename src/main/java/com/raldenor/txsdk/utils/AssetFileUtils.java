/*
 * Reads a whole asset file into a string and returns it as the single element of a new list.
 */
package com.raldenor.txsdk.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AssetFileUtils {

    /**
     * 读取 assets 文件，列表第一项为文件内容（读取失败时为空字符串）
     *
     * @param charset 文件编码，为 null 时按 UTF-8
     */
    public static List<String> readFileToString(Context context, String file, String charset) {
        List<String> result = new ArrayList<>();
        String text = "";
        try (InputStream in = context.getAssets().open(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until read reports the end of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // An unsupported charset name throws UnsupportedEncodingException, which is an
            // IOException. It therefore ends like a missing file: a list holding "".
            text = out.toString(charset == null ? "UTF-8" : charset);
        } catch (IOException e) {
            MyLogger.e("读取文件失败:" + file);
        }
        result.add(text);
        return result;
    }
}
