// Stand-in for Baidu's speech-recognition demo module, which no registry serves: logging.
package com.baidu.android.voicedemo.util;

import android.util.Log;

public class Logger {

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
