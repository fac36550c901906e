/*
 * Shows the preference screen and, on Back, queues an Exit, shows an interstitial, and finishes in
 * continueAfterAd. The ad path matches the launcher's: Google's interstitial if loaded, AppBrain's
 * once adLoadFailed is set, otherwise finish at once.
 */
package com.lanravo.livewallpaper.star;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.appbrain.InterstitialBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The wallpaper's settings, stored in starssettings, which the engine follows; leaving shows an
 * interstitial ad first.
 */
public class Settings extends PreferenceActivity {

	boolean adLoadFailed = false;
	ExitChoice choice = ExitChoice.Stay;
	private InterstitialAd interstitial;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before addPreferencesFromResource, so the preferences load from and save to
		// starssettings rather than the default file.
		getPreferenceManager().setSharedPreferencesName("starssettings");
		addPreferencesFromResource(R.xml.settings);
		setContentView(R.layout.settings);

		AdView adView = findViewById(R.id.adView);
		adView.setAdListener(new SettingsBannerAdListener(this, adView));
		adView.loadAd(new AdRequest.Builder().build());

		interstitial = new InterstitialAd(this);
		interstitial.setAdListener(new SettingsInterstitialAdListener(this));
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so the screen closes only through continueAfterAd.
		choice = ExitChoice.Exit;
		if (interstitial.isLoaded())
			interstitial.show();
		else if (adLoadFailed)
			InterstitialBuilder.create().setListener(new SettingsAppBrainCloseListener(this)).show(this);
		else
			continueAfterAd();
	}

	void continueAfterAd() {
		if (choice == ExitChoice.Exit) {
			finish();
		}
		// Cleared so a later close callback without a new Back press does not finish the screen.
		choice = ExitChoice.Stay;
	}
}
