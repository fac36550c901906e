// Stand-in for the Google Mobile Ads service, which is not to be had here: see README.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A banner view. There is no ad network here, so every load fails with no fill.
 */
public class AdView extends View {
	private AdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		// Fails inside loadAd; Google's AdView answers later, over the network.
		listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
	}
}
