/*
 * Compares the broadcast's action with the two screen actions and writes a log line for each; any
 * other action is ignored.
 */
package com.mivoria.z1.version5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the screen turning on and off and logs it. It is registered in code by MainActivity4
 * for ACTION_SCREEN_ON and ACTION_SCREEN_OFF (the system delivers these to runtime receivers only,
 * so it has no manifest entry).
 */
public class ScreenStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // With the constant first, a null action gives false instead of throwing.
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            Log.i("ScreenStatusReceiver", "screen on");
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            Log.i("ScreenStatusReceiver", "screen off");
        }
    }
}
