// Stand-in for the Google Mobile Ads service, which is not to be had here: see README.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad. There is no ad network here, so every load fails with no fill and none is
 * ever loaded to show.
 */
public class InterstitialAd {
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
	}

	public boolean isLoaded() {
		return false;
	}

	/**
	 * Empty; Google's show displays a loaded ad full screen.
	 */
	public void show() {
	}
}
