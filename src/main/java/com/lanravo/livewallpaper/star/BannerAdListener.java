/*
 * Keeps a banner AdView hidden until its ad has loaded, then makes it visible; a null view is
 * skipped.
 */
package com.lanravo.livewallpaper.star;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

class BannerAdListener extends AdListener {
	
	final AppLauncherInfo launcher;
	
	private final AdView adView;

	BannerAdListener(AppLauncherInfo launcher, AdView adView) {
		this.launcher = launcher;
		this.adView = adView;
	}
	
	@Override
	public void onAdLoaded() {
		if (adView != null) {
			adView.setVisibility(View.VISIBLE);
		}
	}
	
}
