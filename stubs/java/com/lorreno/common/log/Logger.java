// Stand-in for the camera vendor's SDK, which no registry serves: logging.
package com.lorreno.common.log;

import android.util.Log;

public class Logger {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
