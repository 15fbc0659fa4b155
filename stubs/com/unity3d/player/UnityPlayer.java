/*
 * Stand-in for Unity, the engine that loads this library and can't run here: each message sent
 * to the game is logged under the tag "UnityPlayer".
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only logs the message, whereas Unity calls the named method on the named game object.
        Log.i("UnityPlayer", gameObject + " " + method + " " + message);
    }
}
