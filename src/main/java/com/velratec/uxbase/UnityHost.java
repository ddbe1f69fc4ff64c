/*
 * Lazily creates one shared UnityHost and hands out the Activity that the Unity player currently
 * runs in.
 */
package com.velratec.uxbase;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public class UnityHost
{
	private static UnityHost _instance = null;

	public static UnityHost getInstance()
	{
		if (_instance == null)
		{
			_instance = new UnityHost();
		}

		return _instance;
	}

	public Activity getRootActivity()
	{
		return UnityPlayer.currentActivity;
	}
}
