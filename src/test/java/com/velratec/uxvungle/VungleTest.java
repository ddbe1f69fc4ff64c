/*
 * Tests the plug-in's Vungle class against the SDK singleton and Unity's message list. Both are
 * static and outlive a test, so setUp resets listeners, the playable flag and messages, and
 * installs a fresh activity before each test. Results come from SDK state or from Unity messages
 * of the form "GameObject.method payload". playingEnded keeps only the OnPlayingEnded replies and
 * parses their JSON payloads.
 */
package com.velratec.uxvungle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.unity3d.player.UnityPlayer;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import org.json.simple.JSONValue;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class VungleTest
{
	private final VunglePub vunglePub = VunglePub.getInstance();
	private final Vungle vungle = new Vungle();
	private Activity activity;

	@Before
	public void setUp()
	{
		// Vungle registers its listener at init, so a listener left over from an earlier test
		// would add its own messages.
		vunglePub.setEventListeners();
		vunglePub.setAdPlayable(false);
		UnityPlayer.messages.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
	}

	private void initWithPlayServices()
	{
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf(activity.getPackageManager()).installPackage(playServices);
		vungle.init("app-id");
	}

	private List<Object> playingEnded()
	{
		// 22 is the length of the "Vungle.OnPlayingEnded " prefix, so the substring is just the
		// JSON; for example, a NotSupported reply parses to a map holding status NotSupported.
		return UnityPlayer.messages.stream().filter(m -> m.startsWith("Vungle.OnPlayingEnded "))
				.map(m -> JSONValue.parse(m.substring(22))).collect(Collectors.toList());
	}

	@Test
	public void initStartsAdSdkWithUnityActivityOnlyOnce()
	{
		initWithPlayServices();
		EventListener[] listeners = vunglePub.getEventListeners();
		// The activity changes before the second init, and the asserts show that init kept the
		// first activity, the first listener array and its support result.
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).get();
		vungle.init("other-app-id");

		assertSame(activity, vunglePub.getContext());
		assertEquals(1, listeners.length);
		assertSame(listeners, vunglePub.getEventListeners());
		assertTrue(vungle.isSupported());
	}

	@Test
	public void pauseAndResumeReachAdSdk()
	{
		vungle.onPause();
		assertTrue(vunglePub.isPaused());
		vungle.onResume();
		assertFalse(vunglePub.isPaused());
	}

	@Test
	public void notSupportedBeforeInitAndWithoutPlayServices()
	{
		// One call comes before init and one after an init without Play services, and each still
		// gets its own NotSupported reply.
		vungle.playAd();
		vungle.init("app-id");
		assertFalse(vungle.isSupported());
		vungle.playAd();
		assertEquals(List.of(Map.of("status", "NotSupported"), Map.of("status", "NotSupported")), playingEnded());
	}

	@Test
	public void adPlayableReachesGameAndUnity()
	{
		initWithPlayServices();
		vunglePub.setAdPlayable(true);
		assertTrue(vungle.isAdPlayable());
		vunglePub.setAdPlayable(false);
		assertFalse(vungle.isAdPlayable());
		// Unity receives playable changes as 1 and 0 from the listener that init registered.
		assertEquals(List.of("Vungle.OnAdPlayableChanged 1", "Vungle.OnAdPlayableChanged 0"), UnityPlayer.messages);
	}

	@Test
	public void globalAdConfigIsAdSdks()
	{
		assertSame(vunglePub.getGlobalAdConfig(), vungle.getGlobalAdConfig());
	}

	@Test
	public void playAdSendsOneReplyEachCall()
	{
		initWithPlayServices();
		vunglePub.setAdPlayable(true);
		vungle.playAd();
		vungle.playAd();
		// Each played ad clears the playable flag, so the play between these finds no ad and
		// answers AdUnavailable.
		vunglePub.setAdPlayable(true);
		vungle.playAd(new AdConfig());

		// The SDK plays each ready ad as one AD_MILLIS (15000 ms) video, watched to its end with
		// no click.
		Map<String, Object> done = done(true, VunglePub.AD_MILLIS, VunglePub.AD_MILLIS, false);
		assertEquals(List.of(done, Map.of("status", "AdUnavailable"), done), playingEnded());
	}

	@Test
	public void doneOnlyOnceBothCallbacksArrivedInEitherOrder()
	{
		initWithPlayServices();
		EventListener listener = vunglePub.getEventListeners()[0];
		// With no listeners, the SDK's playAd reaches no one, and the test delivers each callback
		// itself in a chosen order.
		vunglePub.setEventListeners();

		vungle.playAd();
		listener.onAdEnd(true);
		assertEquals(List.of(), playingEnded());
		listener.onVideoView(false, 1000, 30000);
		listener.onVideoView(true, 2000, 30000);
		listener.onAdEnd(false);
		listener.onAdUnavailable("late");
		// Done is sent once both onAdEnd and onVideoView have arrived, using the first of each:
		// watched false, 1000 of 30000 ms, click true. The later callbacks change nothing.
		assertEquals(List.of(done(false, 1000, 30000, true)), playingEnded());

		// The order is reversed here: the video view comes first, and Done waits for the ad end.
		vungle.playAd();
		listener.onVideoView(true, 30000, 30000);
		assertEquals(1, playingEnded().size());
		listener.onAdEnd(false);
		assertEquals(done(true, 30000, 30000, false), playingEnded().get(1));
	}

	/**
	 * The times are long because json-simple parses whole numbers as Long, and Map equality needs
	 * matching types.
	 */
	private static Map<String, Object> done(boolean watched, long watchingTime, long videoDuration, boolean actionClicked)
	{
		return Map.of("status", "Done", "watched", watched, "watchingTime", watchingTime, "videoDuration", videoDuration,
				"actionClicked", actionClicked);
	}
}
