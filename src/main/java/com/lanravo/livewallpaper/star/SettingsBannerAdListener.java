/*
 * Keeps the Settings banner AdView hidden until its ad has loaded, then makes it visible; a null
 * view is skipped.
 */
package com.lanravo.livewallpaper.star;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

class SettingsBannerAdListener extends AdListener {
	
	final Settings settings;
	
	private final AdView adView;

	SettingsBannerAdListener(Settings settings, AdView adView) {
		this.settings = settings;
		this.adView = adView;
	}
	
	@Override
	public void onAdLoaded() {
		if (adView != null) {
			adView.setVisibility(View.VISIBLE);
		}
	}
	
}
