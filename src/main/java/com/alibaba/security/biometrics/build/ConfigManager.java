/*
 * Reads theme assets through a single shared instance. init must supply a context first;
 * getThemeFiles records the theme directory that loadConfig later reads config files from.
 * loadConfig parses on a background thread and swaps in the JSON when done, so getString returns
 * defaults until then.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;

import com.alibaba.security.common.log.Logging;
import com.alibaba.security.common.utils.FileUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 主题配置：主题文件是 assets 中主题目录下的文件，配置文件在后台线程读取
 */
public class ConfigManager {

    public static final String TAG = "ConfigManager";

    /** 主题目录下的配置文件 */
    public static final String defaultConfig = "config.json";

    public static final ConfigManager INSTANCE = new ConfigManager();

    public Context context;
    /** 当前主题目录 */
    public String theme;
    /** 已读取的配置 */
    public volatile JSONObject config = new JSONObject();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Holds the application context, so a caller's Activity is not kept alive by this
        // singleton.
        this.context = context.getApplicationContext();
    }

    /**
     * @return 主题目录下的文件，目录不存在时为空
     */
    public List<String> getThemeFiles(String theme) {
        // The theme is recorded before listing, and loadConfig builds its path from it, so this
        // must be called before loadConfig.
        this.theme = theme;
        try {
            // Any failure, such as a null context, is logged and gives an empty list.
            return new ArrayList<String>(Arrays.asList(context.getAssets().list(theme)));
        } catch (Exception e) {
            Logging.e(TAG, e);
            return new ArrayList<String>();
        }
    }

    /**
     * 在后台线程读取主题目录下的配置文件，失败时最多尝试 tries 次
     */
    public void loadConfig(final String name, final int tries) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null read or a parse failure uses up one try, and the first successful parse
                // ends the loop; if all tries fail, the old config stays.
                for (int i = 0; i < tries; i++) {
                    byte[] data = FileUtils.getAssetsData(context, theme + "/" + name);
                    try {
                        if (data != null) {
                            // config is volatile, so threads calling getString see the new object
                            // once it is assigned.
                            config = new JSONObject(new String(data, "UTF-8"));
                            return;
                        }
                    } catch (Exception e) {
                        Logging.e(TAG, "loadConfig fail " + name, e);
                    }
                }
            }
        }, TAG).start();
    }

    public String getString(String key, String defaultValue) {
        // Until a load succeeds, config is an empty JSONObject and every key returns defaultValue.
        return config.optString(key, defaultValue);
    }
}
