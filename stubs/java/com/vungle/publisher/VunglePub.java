// Stand-in for the Vungle video ad service (an ad service, not rebuilt): an ad that is playable once initialised.
package com.vungle.publisher;

import android.content.Context;
import android.util.Log;

public class VunglePub {
	private static final VunglePub instance = new VunglePub();
	private boolean initialised;

	public static VunglePub getInstance() {
		return instance;
	}

	public void init(Context context, String appId) {
		initialised = true;
	}

	/**
	 * True after init; real Vungle needs a cached ad.
	 */
	public boolean isAdPlayable() {
		return initialised;
	}

	public void playAd() {
		Log.i("VunglePub", "video ad played");
	}
}
