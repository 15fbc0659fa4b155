/*
 * One shared HandlerThread named DodSdkEngine; start is synchronized and makes a thread only when
 * none is alive, replacing the static Handler that getDodApiHandler returns.
 */
package com.galrodex.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The SDK's worker thread; its Handler is null until start().
 */
public class DodSdkEngine {
	private static final DodSdkEngine sInstance = new DodSdkEngine();
	private static Handler sApiHandler;
	private HandlerThread mThread;

	public static DodSdkEngine getInstance()
	{
		return sInstance;
	}

	public synchronized void start()
	{
		if (mThread != null && mThread.isAlive())
			return;
		mThread = new HandlerThread("DodSdkEngine");
		mThread.start();
		sApiHandler = new Handler(mThread.getLooper());
	}

	public static Handler getDodApiHandler()
	{
		return sApiHandler;
	}
}
