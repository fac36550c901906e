/*
 * Tells Settings to continue when an interstitial closes, and sets its adLoadFailed flag only for
 * internal-error, invalid-request or no-fill load failures.
 */
package com.lanravo.livewallpaper.star;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class SettingsInterstitialAdListener extends AdListener {
	
	final Settings settings;
	
	SettingsInterstitialAdListener(Settings settings) {
		this.settings = settings;
	}
	
	@Override
	public void onAdClosed() {
		settings.continueAfterAd();
	}
	
	@Override
	public void onAdFailedToLoad(int errorCode) {
		if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR
				|| errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST
				|| errorCode == AdRequest.ERROR_CODE_NO_FILL) {
			settings.adLoadFailed = true;
		}
	}
}
