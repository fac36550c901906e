/*
 * Tells Settings to continue when an AppBrain interstitial is dismissed, whether or not it was
 * shown; presenting and clicks are ignored.
 */
package com.lanravo.livewallpaper.star;

class SettingsAppBrainCloseListener implements com.appbrain.InterstitialListener {
	
	final Settings settings;
	
    SettingsAppBrainCloseListener(Settings settings) {
		this.settings = settings;
	}
    
	@Override
	public void onDismissed(boolean interstitialWasShown) {
		settings.continueAfterAd();
	}

	@Override
	public void onPresented() {
	}

	@Override
	public void onClick() {	
	}
 
}
