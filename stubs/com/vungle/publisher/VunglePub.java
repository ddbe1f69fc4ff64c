// Stand-in for the Vungle Publisher SDK (the ad service is not rebuilt): setAdPlayable plays the ad server,
// and a ready ad plays at once as one of AD_MILLIS milliseconds, watched to its end.
package com.vungle.publisher;

import android.content.Context;

public class VunglePub
{
	public static final int AD_MILLIS = 15000;

	private static final VunglePub _instance = new VunglePub();

	private final AdConfig _globalAdConfig = new AdConfig();
	private EventListener[] _eventListeners = {};
	private Context _context;
	private boolean _paused;
	private boolean _adPlayable;

	public static VunglePub getInstance()
	{
		return _instance;
	}

	/**
	 * The appId is ignored here, while the real SDK uses it to fetch that app's ads.
	 */
	public void init(Context context, String appId)
	{
		_context = context;
	}

	public Context getContext()
	{
		return _context;
	}

	public void setEventListeners(EventListener... eventListeners)
	{
		_eventListeners = eventListeners;
	}

	public EventListener[] getEventListeners()
	{
		return _eventListeners;
	}

	public void onPause()
	{
		_paused = true;
	}

	public void onResume()
	{
		_paused = false;
	}

	public boolean isPaused()
	{
		return _paused;
	}

	public boolean isAdPlayable()
	{
		return _adPlayable;
	}

	public AdConfig getGlobalAdConfig()
	{
		return _globalAdConfig;
	}

	public void setAdPlayable(boolean adPlayable)
	{
		_adPlayable = adPlayable;
		for (EventListener listener : _eventListeners)
		{
			listener.onAdPlayableChanged(adPlayable);
		}
	}

	public void playAd()
	{
		playAd(_globalAdConfig);
	}

	/**
	 * Callbacks fire synchronously within this call, unlike the real SDK, which plays the ad in
	 * its own activity.
	 */
	public void playAd(AdConfig config)
	{
		boolean played = _adPlayable;
		for (EventListener listener : _eventListeners)
		{
			if (played)
			{
				listener.onAdStart();
				listener.onVideoView(true, AD_MILLIS, AD_MILLIS);
				listener.onAdEnd(false);
			}
			else
			{
				listener.onAdUnavailable("No ad ready");
			}
		}
		if (played)
		{
			setAdPlayable(false);
		}
	}
}
