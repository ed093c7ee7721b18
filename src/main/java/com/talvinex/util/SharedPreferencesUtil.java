/*
 * Reads and writes values in the private "meow_config" preferences file, opened by name on every
 * call. Writes use apply, so they return before reaching disk, though later reads in the same
 * process already see the new value.
 */
package com.talvinex.util;

import android.content.Context;

/**
 * Small values kept on the device in one SharedPreferences file.
 */
public class SharedPreferencesUtil {

    private static final String FILE_NAME = "meow_config";

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /**
     * Returns defValue when the key has never been written.
     */
    public static int getInt(Context context, String key, int defValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }
}
