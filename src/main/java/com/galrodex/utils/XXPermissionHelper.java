/*
 * Checks each permission with ContextCompat and asks for all missing ones in one request with code
 * 1024.
 */
package com.galrodex.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the system for those of the given permissions that are not granted yet.
 */
public class XXPermissionHelper {
	private static final int REQUEST_CODE = 1024;

	public static void RequestPermission(Activity activity, String... permissions)
	{
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
				missing.add(permission);
		}
		// When every permission is granted nothing is asked, so no onRequestPermissionsResult
		// follows; an empty argument list behaves the same.
		if (!missing.isEmpty())
			ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
	}
}
