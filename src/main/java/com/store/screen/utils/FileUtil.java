/*
 * Writes a byte array to a named file in a shared external directory, creating the directory when
 * it is missing. Failures are logged and reported as false instead of being thrown.
 */
package com.store.screen.utils;

import android.os.Environment;

import com.syvitia.common.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件保存
 */
public class FileUtil {

    /**
     * 把数据保存为公共目录下的文件，如下载目录
     *
     * @param data     文件内容
     * @param fileName 文件名
     * @param dirType  公共目录类型，如 {@link Environment#DIRECTORY_DOWNLOADS}
     * @return 是否保存成功
     */
    public static boolean createFile(byte[] data, String fileName, String dirType) {
        File dir = Environment.getExternalStoragePublicDirectory(dirType);
        // Stops here only when the directory is missing and cannot be created; an existing
        // directory is used as it is.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            // The stream is opened without append, so an existing file of that name is
            // overwritten.
            out = new FileOutputStream(new File(dir, fileName));
            out.write(data);
            return true;
        } catch (IOException e) {
            MLog.e("createFile " + fileName + " failed: " + e);
            return false;
        } finally {
            // Runs on both the success and failure paths; if the write succeeded but close fails,
            // the failure is logged and the method still returns true.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    MLog.e("createFile close failed: " + e);
                }
            }
        }
    }
}
