/* Stand-in for Google Mobile Ads' InterstitialAd: there is no ad server here, so every load fails
 * (reported to the listener on the main thread, error code 2: network error) and nothing is shown. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

public class InterstitialAd {
	private final Handler handler;
	private String adUnitId;
	private AdListener adListener;

	public InterstitialAd(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		Log.d("InterstitialAd", "No ad server: " + adUnitId + " not loaded, test devices " + request.testDevices);
		if (adListener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					adListener.onAdFailedToLoad(2);
				}
			});
		}
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
		Log.d("InterstitialAd", "No ad loaded: nothing to show");
	}
}
