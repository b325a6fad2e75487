/*
 * Reads and writes strings in one private preferences file for all callers; setString uses apply,
 * so the value is in memory at once and written to disk later.
 */
package com.valdarix.common.utils;

import android.content.Context;

public class SharedPreferencesUtil {

    private static final String NAME = "DBTSharedPreferences";

    public static String getString(Context ctx, String key, String defValue) {
        return ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void setString(Context ctx, String key, String value) {
        ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
