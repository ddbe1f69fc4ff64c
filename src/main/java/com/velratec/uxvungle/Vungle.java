/*
 * Wraps the Vungle ad SDK in one lazily created shared instance and reports each ad play's outcome
 * to Unity as JSON. init must run first: it starts the SDK on the host's root activity, registers
 * the listener and records whether Google Play services is available, which decides if playAd
 * reaches the SDK at all. playAd clears three per-play flags and starts the ad. Each listener
 * callback records its result and calls onPlayingEnded, which sends one OnPlayingEnded message
 * once the outcome is known.
 */
package com.velratec.uxvungle;

import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.velratec.uxbase.UnityBridge;
import com.velratec.uxbase.UnityHost;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import org.json.simple.JSONObject;

public class Vungle extends UnityBridge
{
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static Vungle _instance = null;
	private static String TAG = "uxVungle";

	private final VunglePub vunglePub = VunglePub.getInstance();
    
    /**
     * Lets only the first init call start the SDK and register the listener; later calls do
     * nothing.
     */
    private boolean _inited = false;
    private boolean _isSupported = false;
    
    /**
     * Set by playAd and cleared only when a result is sent, so callbacks that arrive after the
     * report send nothing more.
     */
    private boolean _playing = false;
    
    /**
     * Each handled flag keeps the values from the first callback of its kind in a play; repeats
     * are ignored until playAd resets it.
     */
    private boolean _onVideoView_handled;
    private boolean _onVideoView_completed;
    private int _onVideoView_watchedMillis;
    private int _onVideoView_videoDurationMillis;
    
    private boolean _onAdEnd_handled;
    private boolean _onAdEnd_actionClicked;
    
    private boolean _onAdUnavailable_handled;

	public static Vungle getInstance()
	{
		if (_instance == null)
		{
			_instance = new Vungle();
		}

		return _instance;
	}
    
    public void init(String appId)
    {
        if (!_inited)
        {
            vunglePub.init(UnityHost.getInstance().getRootActivity(), appId);
            vunglePub.setEventListeners(_vungleListener);
            // Checked once, at init; any result other than SUCCESS marks the device unsupported,
            // and if init never ran this stays false.
            _isSupported = (GooglePlayServicesUtil.isGooglePlayServicesAvailable(UnityHost.getInstance().getRootActivity()) == ConnectionResult.SUCCESS);
            
            
            _inited = true;
        }
    }
    

    public void onPause()
    {
        vunglePub.onPause();
    }

    
    public void onResume()
    {
        vunglePub.onResume();
    }
    
    
    public boolean isSupported()
    {
        return _isSupported;
    }
    
    
    public boolean isAdPlayable()
    {
        return vunglePub.isAdPlayable();
    }
    
    
    public AdConfig getGlobalAdConfig()
    {
        return vunglePub.getGlobalAdConfig();
    }
    
    
    public void playAd()
    {
    	playAd(null);
    }
    
    
    /**
     * Shares the object lock with the listener's view, end and unavailable handlers.
     */
    public synchronized void playAd(AdConfig config)
    {
        _playing = true;
        
    	if (!_isSupported)
    	{
    		// The SDK is not called; the NotSupported result is sent at once.
    		onPlayingEnded();
    	}
    	else
    	{
            // Cleared before the SDK is called, so flags left by the previous ad cannot complete
            // this one.
            _onVideoView_handled = false;
            _onAdEnd_handled = false;
            _onAdUnavailable_handled = false;
            
            if (config == null)
            {
                vunglePub.playAd();
            }
            else
            {
                vunglePub.playAd(config);
            }
    	}
    }
    
    
    /**
     * Picks the first matching case: NotSupported, then AdUnavailable, then Done. For example, if
     * onVideoView has arrived but onAdEnd has not, no case matches, nothing is sent and _playing
     * stays true; the later onAdEnd call then sends Done with both callbacks' values.
     */
    private void onPlayingEnded()
    {
        if (_playing)
        {
            JSONObject rs = null;
            
            if (!_isSupported)
            {
                rs = new JSONObject();
                rs.put("status", "NotSupported");
                _playing = false;
            }
            else if (_onAdUnavailable_handled)
            {
                rs = new JSONObject();
                rs.put("status", "AdUnavailable");
                _playing = false;
            }
            else if (_onVideoView_handled && _onAdEnd_handled)
            {
                rs = new JSONObject();
                rs.put("status", "Done");
                // Holds the values from the first onVideoView of this play.
                rs.put("watched", _onVideoView_completed);
                rs.put("watchingTime", _onVideoView_watchedMillis);
                rs.put("videoDuration", _onVideoView_videoDurationMillis);
                rs.put("actionClicked", _onAdEnd_actionClicked);
                _playing = false;
            }
            
            if (rs != null)
            {
                sendUnityMessage("OnPlayingEnded", rs.toJSONString());
            }
            
        }
    }

    
    private final EventListener _vungleListener = new EventListener()
    {
        @Override
        public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis)
        {
            // All three handlers and playAd share the Vungle object's lock, so a new play's reset
            // and a late callback of the previous ad run one at a time.
            synchronized (Vungle.this)
            {
                if (!_onVideoView_handled)
                {
                    Log.d(TAG, String.format("onVideoView isCompletedView: %b watchedMillis: %d videoDurationMillis: %d", isCompletedView, watchedMillis, videoDurationMillis));
                    _onVideoView_completed = isCompletedView;
                    _onVideoView_watchedMillis = watchedMillis;
                    _onVideoView_videoDurationMillis = videoDurationMillis;
                    
                    _onVideoView_handled = true;
                }
                
                // Runs after every callback, so whichever of view and end arrives last triggers
                // the Done report.
                onPlayingEnded();
            }
        }

        @Override
        public void onAdStart()
        {
            Log.d(TAG, "onAdStart");
        }
        
        @Override
        public void onAdEnd(boolean wasCallToActionClicked)
        {
            synchronized (Vungle.this)
            {
                if (!_onAdEnd_handled)
                {
                    Log.d(TAG, String.format("onAdEnd wasCallToActionClicked %b", wasCallToActionClicked));
                    _onAdEnd_actionClicked = wasCallToActionClicked;
                    
                    _onAdEnd_handled = true;
                }
                
                onPlayingEnded();
            }
        }
        
        @Override
        public void onAdPlayableChanged(boolean isAdPlayable)
        {
            // Is not gated by _playing or the lock, so every change is forwarded, even when no ad
            // is playing.
            sendUnityMessage("OnAdPlayableChanged", isAdPlayable ? "1" : "0");
        }
        
        @Override
        public void onAdUnavailable(String reason)
        {
            synchronized (Vungle.this)
            {
                if (!_onAdUnavailable_handled)
                {
                    Log.d(TAG, "OnAdUnavailable");
        
                    // In onPlayingEnded this flag takes precedence over any view or end results
                    // already recorded.
                    _onAdUnavailable_handled = true;
                }
                
                onPlayingEnded();
            }
        }
    };
}
