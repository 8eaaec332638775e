// Stand-in for the Tuya SDK, which no registry serves: the SDK's handle on the running
// application, found through the framework since no init call is made.
package com.tuya.smart.sdk;

import android.app.Application;

public class TuyaSdk {

    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
