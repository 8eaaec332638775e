// Stand-in for the camera vendor's device-add module, which no registry serves: logging.
package com.mm.android.deviceaddmodule.mobilecommon.utils;

import android.util.Log;

public class LogUtil {

    public static void errorLog(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
