/*
 * Queues the chosen action as a MenuChoice, shows an interstitial, and carries the action out in
 * continueAfterAd. choose calls continueAfterAd directly when no ad can be shown; otherwise an ad
 * listener calls it. Google's interstitial comes first when loaded. adLoadFailed, which that
 * interstitial's listener sets, switches to AppBrain's. choice returns to Stay after each run, so
 * an extra close callback does nothing.
 */
package com.lanravo.livewallpaper.star;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.appbrain.InterstitialBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Launcher screen: Preview, Settings and Exit, each carried out after an interstitial ad.
 */
public class AppLauncherInfo extends Activity {

	/**
	 * Package-private so the listeners can set it. The tests show InterstitialAdListener setting
	 * it for failure codes 0, 1 and 3 but not 2.
	 */
	boolean adLoadFailed = false;
	/**
	 * The action waiting on the ad; Stay means none.
	 */
	MenuChoice choice = MenuChoice.Stay;
	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher);

		AdView adView = findViewById(R.id.adView);
		adView.setAdListener(new BannerAdListener(this, adView));
		adView.loadAd(new AdRequest.Builder().build());

		interstitial = new InterstitialAd(this);
		interstitial.setAdListener(new InterstitialAdListener(this));
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Called by the buttons, whose tags name their MenuChoice.
	 */
	public void choose(View button) {
		// A tag that names no MenuChoice makes valueOf throw IllegalArgumentException.
		choice = MenuChoice.valueOf((String) button.getTag());
		// AppBrain's interstitial stands in when Google's failed to load.
		if (interstitial.isLoaded())
			interstitial.show();
		else if (adLoadFailed)
			InterstitialBuilder.create().setListener(new AppBrainCloseListener(this)).show(this);
		else
			continueAfterAd();
	}

	void continueAfterAd() {
		if (choice == MenuChoice.Preview) {
			// Opens the system's live wallpaper preview, already set to the Stars service.
			Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, Stars.class));
			startActivity(intent);
		} else if (choice == MenuChoice.Setting) {
			startActivity(new Intent(this, Settings.class));
		} else if (choice == MenuChoice.Exit) {
			finish();
		}
		// Cleared so a later close callback without a new press starts nothing.
		choice = MenuChoice.Stay;
	}
}
