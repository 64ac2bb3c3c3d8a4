/*
 * Checks AssetUtil.copyAssetData under Robolectric. Copying video.json to copy/video.json under
 * the files directory returns true and writes exactly the bytes that FileUtils.getAssetsData reads
 * from the asset. Asking for an asset that is not present returns false.
 */
package com.alibaba.security.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetUtilTest {

    @Test
    public void copiesAnAssetAndRefusesAMissingOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File target = new File(context.getFilesDir(), "copy/video.json");

        assertTrue(AssetUtil.copyAssetData(context, "video.json", target.getPath()));
        assertArrayEquals(FileUtils.getAssetsData(context, "video.json"), Files.readAllBytes(target.toPath()));

        assertFalse(AssetUtil.copyAssetData(context, "missing.bin", new File(context.getFilesDir(), "x").getPath()));
    }
}
