// Stand-in for the AppBrain ad service, which is not to be had here: see README.
package com.appbrain;

import android.content.Context;

/**
 * Shows an interstitial. There is no ad network here, so it has nothing to show and tells its
 * listener at once that it closed unshown.
 */
public class InterstitialBuilder {
	private InterstitialListener listener;

	public static InterstitialBuilder create() {
		return new InterstitialBuilder();
	}

	public InterstitialBuilder setListener(InterstitialListener listener) {
		this.listener = listener;
		return this;
	}

	public boolean show(Context context) {
		// Calls onDismissed(false) before returning; AppBrain's show can display an ad.
		listener.onDismissed(false);
		return false;
	}
}
