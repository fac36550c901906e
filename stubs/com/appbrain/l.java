// Stand-in for the AppBrain ad service, which is not to be had here: see README.
package com.appbrain;

/**
 * Told what becomes of an interstitial: a(boolean) when it closes, with whether it was shown.
 */
public interface l {
	void a(boolean interstitialWasShown);

	void a();

	void b();
}
