/*
 * Process-wide wrapper around the private "app_info" SharedPreferences file. getInstance builds
 * the single instance from the first Context it receives and ignores later ones. Each put or
 * remove opens an editor and commits it with apply, which updates memory at once and writes to
 * disk in the background.
 */
package com.mivoria.z1.utils.language;

import android.content.Context;
import android.content.SharedPreferences;

public class CommSharedUtil {
    private static CommSharedUtil helper;
    private static final String SHARED_PATH = "app_info";
    private SharedPreferences sharedPreferences;

    private CommSharedUtil(Context context) {
        sharedPreferences = context.getSharedPreferences(SHARED_PATH, Context.MODE_PRIVATE);
    }

    public static CommSharedUtil getInstance(Context mContext) {
        if (helper == null) {
            helper = new CommSharedUtil(mContext);
        }
        return helper;
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public int getInt(String key) {
        // A missing key reads as 0. Use getInt(key, defValue) to tell an absent key from a stored
        // 0.
        return sharedPreferences.getInt(key, 0);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public String getString(String key) {
        // Returns null when the key is absent.
        return sharedPreferences.getString(key, null);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    /**
     * Removing a key makes the getters return their defaults for it again.
     */
    public void remove(String key) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }
}
