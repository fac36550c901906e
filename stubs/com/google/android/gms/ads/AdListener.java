// Stand-in for the Google Mobile Ads service, which is not to be had here: see README.
package com.google.android.gms.ads;

/**
 * Told how an ad fares; each callback does nothing unless overridden.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
