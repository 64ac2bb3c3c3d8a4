/*
 * Reads a whole asset into memory and writes a byte array to a file path. Both methods log an
 * IOException under TAG and report failure through the return value, null or false, instead of
 * throwing.
 */
package com.alibaba.security.common.utils;

import android.content.Context;

import com.alibaba.security.common.log.Logging;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件读写工具
 */
public final class FileUtils {

    public static final String TAG = "FileUtils";

    /**
     * 读取 assets 下的文件
     *
     * @return 文件内容，文件不存在时为 null
     */
    public static byte[] getAssetsData(Context context, String assetName) {
        // try-with-resources closes the stream on every path; a missing asset fails in open with
        // an IOException, so the method returns null.
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies in 4 KB chunks until read returns -1, so assets of any size are read in full.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Logging.e(TAG, "read asset fail: " + assetName, e);
            return null;
        }
    }

    /**
     * 写入文件，必要时创建父目录
     */
    public static boolean save(String path, byte[] data) {
        File file = new File(path);
        File parent = file.getParentFile();
        // Parent directories are created only when they are absent, and a failed mkdirs returns
        // false before any write. A bare file name has no parent and skips this step.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // Opening without append truncates an existing file before the write.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            Logging.e(TAG, "save fail: " + path, e);
            return false;
        }
    }
}
