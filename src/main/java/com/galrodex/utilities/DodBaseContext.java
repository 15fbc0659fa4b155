/*
 * Keeps the game's IUnityPlayer and forwards messages to UnityPlayer.UnitySendMessage by game
 * object, method and message text.
 */
package com.galrodex.utilities;

import com.unity3d.player.UnityPlayer;

public class DodBaseContext {
	private static IUnityPlayer sUnityPlayer;

	public static void SetUnityPlayer(IUnityPlayer unityPlayer)
	{
		sUnityPlayer = unityPlayer;
	}

	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		UnityPlayer.UnitySendMessage(gameObject, method, message);
	}
}
