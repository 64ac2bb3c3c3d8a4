/*
 * Copies one asset into a file at targetPath: returns false when FileUtils.getAssetsData yields
 * null, otherwise the result of FileUtils.save.
 */
package com.alibaba.security.common.utils;

import android.content.Context;

public final class AssetUtil {

    public static boolean copyAssetData(Context context, String assetName, String targetPath) {
        byte[] data = FileUtils.getAssetsData(context, assetName);
        if (data == null) {
            return false;
        }
        return FileUtils.save(targetPath, data);
    }
}
