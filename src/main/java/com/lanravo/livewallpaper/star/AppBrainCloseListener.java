package com.lanravo.livewallpaper.star;

/**
 * Resumes the launcher flow when the interstitial closes; the other callbacks do nothing.
 */
class AppBrainCloseListener implements com.appbrain.l {
	
	final AppLauncherInfo launcher;
	
    AppBrainCloseListener(AppLauncherInfo launcher) {
		this.launcher = launcher;
	}
    
    @Override
    public void a(boolean interstitialWasShown) {
    	launcher.continueAfterAd();
	}
    
    @Override
    public void a() {
    }

	@Override
	public void b() {	
	}
 
}
