package com.lanravo.livewallpaper.star;

/**
 * Resumes the settings flow when the interstitial closes; the other callbacks do nothing.
 */
class SettingsAppBrainCloseListener implements com.appbrain.l {
	
	final Settings settings;
	
    SettingsAppBrainCloseListener(Settings settings) {
		this.settings = settings;
	}
    
	@Override
	public void a(boolean interstitialWasShown) {
		settings.continueAfterAd();
	}

	@Override
	public void a() {
	}

	@Override
	public void b() {	
	}
 
}
