// Stand-in for the Tuya SDK, which no registry serves: a Handler on the main thread, through which
// the pairing model reports its progress to a screen.
package com.tuya.smart.android.common.utils;

import android.os.Handler;
import android.os.Looper;

public class SafeHandler extends Handler {

    public SafeHandler() {
        super(Looper.getMainLooper());
    }
}
