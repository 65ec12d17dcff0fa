/*
 * Reads integer settings through the context that VideoManager.init stored; before init, every
 * lookup returns the caller's default.
 */
package com.tencent.mtt.video.internal.engine;

import android.content.Context;

/**
 * The module's settings, kept in its own SharedPreferences.
 */
public class ConfigManager {
    public static final String PREFS_NAME = "video_config";
    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    public int getInt(String key, int defaultValue) {
        Context context = VideoManager.getInstance().getApplicationContext();
        if (context == null) {
            return defaultValue;
        }
        // A key stored with a non-int type makes SharedPreferences.getInt throw a
        // ClassCastException.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }
}
