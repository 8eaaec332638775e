/*
 * Converts a dp count to whole pixels using the screen's display density.
 */
package com.mivoria.z1.devicelog.BarChart;

import android.content.Context;

public class Utils {
	public static int dp2px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// The cast truncates, e.g. density 1.5 times 3 dp gives 4.5, returned as 4 px.
		int pixel = (int) (density * dp);
		return pixel;
	}
}
