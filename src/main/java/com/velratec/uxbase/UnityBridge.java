package com.velratec.uxbase;

import com.unity3d.player.UnityPlayer;

public abstract class UnityBridge
{
	/** Sends to the Unity GameObject named after this bridge's class. */
	protected void sendUnityMessage(String method, String message)
	{
		UnityPlayer.UnitySendMessage(getClass().getSimpleName(), method, message);
	}
}
