/*
 * Wraps one private preferences file for string values. Writes use apply, so they land in memory
 * at once and reach disk in the background. clearData wipes every key in the file, not just the
 * ones set here.
 */
package com.example.dell.zfjk.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地缓存（登录信息等）
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "zfjk";
    private final SharedPreferences sp;

    public SharedPreferencesUtil(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getValue(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void setValue(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void clearData() {
        sp.edit().clear().apply();
    }
}
