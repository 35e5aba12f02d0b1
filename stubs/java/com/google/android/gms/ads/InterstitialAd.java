// Stand-in for the Google Mobile Ads service (an ad service, not rebuilt): an interstitial that loads at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
	private AdListener listener;
	private String adUnitId;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	public void setAdListener(AdListener l) {
		listener = l;
	}

	/**
	 * Reports loaded on the next main-looper pass without fetching any ad.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) listener.onAdLoaded();
			}
		});
	}

	public void show() {
		Log.i("InterstitialAd", "interstitial shown: " + adUnitId);
	}
}
