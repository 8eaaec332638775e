/*
 * Narrows the given permissions to those not yet granted and requests them in one batch under
 * request code 100. The activity's result callback can use that code to recognise the answer.
 */
package com.lorreno.demo.business.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions not yet granted; the answer goes to the activity's
 * onRequestPermissionsResult.
 */
public class PermissionHelper {
	private static final int REQUEST_CODE = 100;

	public static void requestPermission(Activity activity, String[] permissions) {
		List<String> missing = new ArrayList<>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		// When everything is already granted no request is made, so onRequestPermissionsResult is
		// not called at all.
		if (!missing.isEmpty()) {
			ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
		}
	}
}
