package com.galrodex.utilities;

import android.app.Activity;

/**
 * Implemented by the game's own activity, which hands itself to PlatformInterface.init.
 */
public interface IUnityPlayer {
	/**
	 * Lets the SDK reach the game's activity without knowing its class; GameActivity returns
	 * itself.
	 */
	Activity GetGameActivity();
}
