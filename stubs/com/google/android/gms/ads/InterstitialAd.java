/*
 * Stand-in for the ad SDK's InterstitialAd (the SDK is not served here and ad services are not
 * rebuilt). With no ad server, a load fails as the real one does offline: the listener gets
 * onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR) later on the main thread. Only a test's own call to
 * setServerFills(true) makes loads fill.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
	private static final String TAG = "InterstitialAd";
	private static boolean serverFills = false;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener adListener = null;
	private String adUnitId = null;
	private boolean loaded = false;

	public InterstitialAd(Context context) {
	}

	/** For tests alone: whether later loads fill. */
	public static void setServerFills(boolean fills) {
		serverFills = fills;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/** The result reaches the listener set by then, never inside this call. */
	public void loadAd(AdRequest adRequest) {
		final boolean fills = serverFills;
		handler.post(new Runnable() {
			@Override
			public void run() {
				loaded = fills;
				if (adListener == null)
					return;
				if (fills)
					adListener.onAdLoaded();
				else
					adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		Log.d(TAG, "Interstitial shown: " + adUnitId);
		loaded = false;
	}
}
