// Stand-in for the ad service's full-screen ad, with no network: loadAd reports onAdLoaded, and
// show() of a loaded ad reports onAdOpened then onAdClosed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private AdListener adListener = new AdListener() {
	};
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		adListener.onAdLoaded();
	}

	public void show() {
		if (loaded) {
			loaded = false;
			adListener.onAdOpened();
			adListener.onAdClosed();
		}
	}
}
