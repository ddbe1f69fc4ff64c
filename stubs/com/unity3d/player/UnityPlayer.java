// Stand-in for the Unity engine, which hosts the plug-in and is not rebuilt: whoever plays Unity's part
// sets currentActivity, and reads each message sent to a GameObject from messages.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer
{
	public static Activity currentActivity;
	public static final List<String> messages = new ArrayList<>();

	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		messages.add(gameObject + "." + method + " " + message);
	}
}
