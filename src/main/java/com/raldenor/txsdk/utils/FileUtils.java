/*
 * Writes strings or Base64-decoded bytes to files, creating missing parent directories first. It
 * also deletes files or whole directory trees. Failures to create or write are logged, not thrown.
 */
package com.raldenor.txsdk.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    public static void writeFileByString(String path, String data) {
        // getBytes() encodes with the platform default charset.
        writeBytes(path, data.getBytes());
    }

    public static void saveB64ToImage(String path, String base64) {
        writeBytes(path, Base64.decode(base64, Base64.DEFAULT));
    }

    /**
     * 创建文件及其目录，返回该文件
     */
    public static File createFile(String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            MyLogger.e("创建文件失败:" + path);
        }
        return file;
    }

    /**
     * 删除文件或目录及其全部内容
     */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            // Children go first because File.delete fails on a directory that isn't empty; only
            // the result for file itself is returned.
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    private static void writeBytes(String path, byte[] bytes) {
        // FileOutputStream truncates an existing file, so old content is replaced, not appended
        // to.
        try (FileOutputStream out = new FileOutputStream(createFile(path))) {
            out.write(bytes);
        } catch (IOException e) {
            MyLogger.e("写入文件失败:" + path);
        }
    }
}
