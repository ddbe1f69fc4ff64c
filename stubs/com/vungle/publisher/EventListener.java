// Stand-in for the Vungle Publisher SDK's listener (the ad service is not rebuilt).
package com.vungle.publisher;

public interface EventListener
{
	void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);

	void onAdStart();

	void onAdEnd(boolean wasCallToActionClicked);

	void onAdPlayableChanged(boolean isAdPlayable);

	void onAdUnavailable(String reason);
}
