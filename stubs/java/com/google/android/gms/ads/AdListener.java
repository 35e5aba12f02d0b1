// Stand-in for the Google Mobile Ads service (an ad service, not rebuilt): ad events.
package com.google.android.gms.ads;

public class AdListener {
	public void onAdLoaded() {
	}
}
