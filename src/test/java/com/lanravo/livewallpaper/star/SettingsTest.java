/*
 * Opens Settings through Robolectric. It checks that a changed preference reaches starssettings
 * and the frames of an engine already running, and that Back and the interstitial listener end the
 * screen.
 */
package com.lanravo.livewallpaper.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.preference.ListPreference;

/**
 * The settings screen as the system opens it, with the ad stand-ins serving no ad.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

	private final Settings settings = Robolectric.buildActivity(Settings.class).setup().get();

	@SuppressWarnings("deprecation")
	@Test
	public void aChangeIsStoredAndReachesTheRunningWallpaper() throws Exception {
		// Started before the change, so the new background can only come from the engine following
		// the settings while it runs.
		StarWallpaperEngine engine = StarsTest.start();
		try {
			// bg2's colour shows while no theme is set. Waiting for it first means the later bg4
			// shows a change, not a slow load.
			StarsTest.frameShowing(engine, StarsTest.colour(R.drawable.bg2));
			assertEquals(9, settings.getListView().getCount());

			((ListPreference) settings.findPreference("theme")).setValue("Pink");
			assertEquals("Pink", StarsTest.settings().getString("theme", null));
			StarsTest.frameShowing(engine, StarsTest.colour(R.drawable.bg4));
		} finally {
			// Ends the engine's threads even when an assertion fails.
			engine.onDestroy();
		}
	}

	@Test
	public void leavingFinishesTheScreenAfterTheAd() {
		// No fill during onCreate set adLoadFailed, so Back takes AppBrain's path. Its immediate
		// dismissal reaches continueAfterAd and finish.
		settings.onBackPressed();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void theInterstitialMarksFailedLoadsAndGoesOnWhenClosed() {
		SettingsInterstitialAdListener listener = new SettingsInterstitialAdListener(settings);
		settings.adLoadFailed = false;
		listener.onAdFailedToLoad(0);
		assertTrue(settings.adLoadFailed);

		settings.choice = ExitChoice.Exit;
		listener.onAdClosed();
		assertTrue(settings.isFinishing());
	}
}
