/*
 * Reads and writes booleans in the private "config" preferences file. setBoolean uses apply, which
 * updates the values in memory at once and writes to disk in the background, so a getBoolean right
 * after it already sees the new value.
 */
package com.fenrolin.accountbook.utils;

import android.content.Context;

/**
 * 配置项存储（config 文件）
 */
public class PrefUtils {
    private static final String NAME = "config";

    public static void setBoolean(Context ctx, String key, boolean value) {
        ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context ctx, String key, boolean defValue) {
        return ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
