/*
 * Init copies the manifest's application meta-data into a static Bundle that GetMetaData hands
 * out; with no meta-data or a failed lookup the Bundle is empty, never null.
 */
package com.galrodex.platform;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The meta-data of the game's manifest (AdAppKey, AdChannel, AID, CID, SubChannel), read once by
 * PlatformInterface.init.
 */
public class PlatformConfig {
	private static Bundle sMetaData = new Bundle();

	public static void Init(Activity activity)
	{
		// Reset first, so a failed lookup doesn't leave an earlier Init's values behind.
		sMetaData = new Bundle();
		try
		{
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData != null)
			{
				sMetaData = appInfo.metaData;
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	public static Bundle GetMetaData()
	{
		return sMetaData;
	}
}
