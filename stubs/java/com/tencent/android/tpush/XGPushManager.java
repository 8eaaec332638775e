// Stand-in for the XG (Tencent) push SDK, which no registry serves. This build has no push
// server, so registration always reports failure (errCode -1) through the callback, on the main
// thread; the app carries on without pushes, as it does when the real service is unreachable.
// bindAccount only remembers the account.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XGPushManager {
    private static String account;

    /**
     * The context is ignored here; the XG SDK uses it to register the device.
     */
    public static void registerPush(Context context, final XGIOperateCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(null, -1, "no push server in this build");
            }
        });
    }

    public static void bindAccount(Context context, String account) {
        XGPushManager.account = account;
    }
}
