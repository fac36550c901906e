/*
 * Tells the launcher to continue when an interstitial closes, and sets its adLoadFailed flag only
 * for internal-error, invalid-request or no-fill load failures.
 */
package com.lanravo.livewallpaper.star;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class InterstitialAdListener extends AdListener {
	
	final AppLauncherInfo launcher;
	
	InterstitialAdListener(AppLauncherInfo launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public void onAdClosed() {
		launcher.continueAfterAd();
	}
	
	@Override
	public void onAdFailedToLoad(int errorCode) {
		if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR
				|| errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST
				|| errorCode == AdRequest.ERROR_CODE_NO_FILL) {
			launcher.adLoadFailed = true;
		}
	}
}
