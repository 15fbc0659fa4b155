package com.galrodex.utils;

/**
 * The SDK's log: android.util.Log output while enabled, nothing otherwise.
 */
public class DodLog {
	public static final String TAG = "DodSdk";
	/**
	 * Off by default, so nothing is logged until enableLog(true).
	 */
	private static boolean sEnabled = false;

	public static void enableLog(boolean enable)
	{
		sEnabled = enable;
	}

	public static void Log(String msg)
	{
		i(TAG, msg);
	}

	public static void i(String tag, String msg)
	{
		if (sEnabled)
			android.util.Log.i(tag, msg);
	}
}
