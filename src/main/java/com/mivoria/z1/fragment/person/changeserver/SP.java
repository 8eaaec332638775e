/*
 * Holds the key-value settings kept in the "public" preferences file. The file is opened once,
 * through the application, on the first getPublic call. Every later read and write goes through
 * that single instance.
 */
package com.mivoria.z1.fragment.person.changeserver;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivoria.z1.UniKongApp;

/**
 * Settings kept in the "public" preferences file, outside the user's own preferences. The "server"
 * key holds the base URL that NetWorkUrl.getSERVER() uses instead of its default when not empty.
 */
public class SP {

    /**
     * Created lazily. getPublic is synchronized, so two threads cannot each create an instance.
     */
    private static SP mPublic;
    private SharedPreferences mSharedPreferences;

    private SP(SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
    }

    public static synchronized SP getPublic() {
        if (mPublic == null) {
            // MODE_PRIVATE keeps the file readable only by this app.
            mPublic = new SP(UniKongApp.getHiApp().getSharedPreferences("public", Context.MODE_PRIVATE));
        }
        return mPublic;
    }

    /**
     * An unset key reads as "".
     */
    public String getString(String key) {
        return mSharedPreferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // commit writes to disk before returning, so a read that follows sees the new value.
        mSharedPreferences.edit().putString(key, value).commit();
    }
}
