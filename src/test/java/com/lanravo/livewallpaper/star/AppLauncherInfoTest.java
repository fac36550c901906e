/*
 * Runs AppLauncherInfo through Robolectric after its whole launch lifecycle. Here InterstitialAd
 * never loads and reports no fill, so presses go through AppBrain's InterstitialBuilder, which
 * reports dismissal at once. press clicks the view tagged with a choice and returns the intent
 * that click started. The tests then read where each button led, or call the ad listeners
 * directly.
 */
package com.lanravo.livewallpaper.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.AdView;

/**
 * The launcher screen as the launcher opens it, with the ad stand-ins serving no ad.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncherInfoTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets a fresh activity.
	 */
	private final AppLauncherInfo launcher = Robolectric.buildActivity(AppLauncherInfo.class).setup().get();

	private Intent press(String button) {
		launcher.getWindow().getDecorView().findViewWithTag(button).performClick();
		// getNextStartedActivity removes the intent it returns and gives null when none is left,
		// so each press reads only its own.
		return shadowOf(launcher).getNextStartedActivity();
	}

	@Test
	public void eachButtonReachesItsResult() {
		Intent preview = press("Preview");
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
		assertEquals(Stars.class.getName(), ((ComponentName) preview
				.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)).getClassName());
		assertEquals(Settings.class.getName(), press("Setting").getComponent().getClassName());
		// Preview and Setting leave the launcher running; only Exit finishes it.
		assertFalse(launcher.isFinishing());
		press("Exit");
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void theInterstitialMarksFailedLoadsAndGoesOnWhenClosed() {
		InterstitialAdListener listener = new InterstitialAdListener(launcher);
		// Codes 0, 1 and 3 are expected to mark the load failed, while 2, AdRequest's network
		// error, is expected to leave it clear.
		for (int code : new int[] { 0, 1, 3 }) {
			launcher.adLoadFailed = false;
			listener.onAdFailedToLoad(code);
			assertTrue(launcher.adLoadFailed);
		}
		launcher.adLoadFailed = false;
		listener.onAdFailedToLoad(2);
		assertFalse(launcher.adLoadFailed);

		// Set directly, as if a press were waiting on the ad.
		launcher.choice = MenuChoice.Setting;
		listener.onAdClosed();
		assertEquals(Settings.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		assertEquals(MenuChoice.Stay, launcher.choice);
	}

	@Test
	public void theBannerShowsOnceAnAdLoads() {
		AdView banner = launcher.findViewById(R.id.adView);
		// Hidden while no ad has loaded.
		assertEquals(View.GONE, banner.getVisibility());
		new BannerAdListener(launcher, banner).onAdLoaded();
		assertEquals(View.VISIBLE, banner.getVisibility());
		// A null view must not make onAdLoaded throw.
		new BannerAdListener(launcher, null).onAdLoaded();
	}
}
