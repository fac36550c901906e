// Stand-in for the AppBrain ad service, which is not to be had here: see README.
package com.appbrain;

/**
 * Told what becomes of an interstitial: onDismissed when it closes, with whether it was shown.
 */
public interface InterstitialListener {
	void onDismissed(boolean interstitialWasShown);

	void onPresented();

	void onClick();
}
