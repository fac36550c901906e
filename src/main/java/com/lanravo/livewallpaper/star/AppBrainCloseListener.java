/*
 * Tells the launcher to continue when an AppBrain interstitial is dismissed, whether or not it was
 * shown, and ignores presenting and clicks.
 */
package com.lanravo.livewallpaper.star;

class AppBrainCloseListener implements com.appbrain.InterstitialListener {
	
	final AppLauncherInfo launcher;
	
    AppBrainCloseListener(AppLauncherInfo launcher) {
		this.launcher = launcher;
	}
    
    @Override
    public void onDismissed(boolean interstitialWasShown) {
    	launcher.continueAfterAd();
	}
    
    @Override
    public void onPresented() {
    }

	@Override
	public void onClick() {	
	}
 
}
