/*
 * Sets up a Robolectric activity that has the Play services package installed and makes it Unity's
 * current activity. It then calls init and plays an ad twice on the plug-in's Vungle singleton.
 * The SDK clears its playable flag after an ad plays, so the second play finds no ad. Each reply
 * Unity received is printed.
 */
package com.velratec.uxvungle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.unity3d.player.UnityPlayer;
import com.vungle.publisher.VunglePub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Plays Unity's part: starts the plug-in, plays an ad twice and prints what Unity received. */
@RunWith(RobolectricTestRunner.class)
public class VungleExample
{
	@Test
	public void run()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		// Without this package the plug-in reports itself unsupported, and every playAd would
		// answer NotSupported.
		shadowOf(activity.getPackageManager()).installPackage(playServices);
		UnityPlayer.currentActivity = activity;

		Vungle vungle = Vungle.getInstance();
		vungle.init("example-app-id");
		VunglePub.getInstance().setAdPlayable(true);
		vungle.playAd();
		vungle.playAd();

		for (String message : UnityPlayer.messages)
		{
			System.out.println(message);
		}
	}
}
