/*
 * Gives one short vibration: the pattern waits 0 ms, vibrates for 100 ms, and -1 means it does not
 * repeat.
 */
package com.mivoria.z1.utils;

import android.content.Context;
import android.os.Vibrator;

public class ShakeUtil {
	public static void setShake(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(new long[] { 0, 100}, -1);
	}
}
