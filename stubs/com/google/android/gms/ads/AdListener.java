/* Stand-in for Google Mobile Ads' AdListener: what an ad load reports to. There is no ad server
 * here, so a load only ever reports onAdFailedToLoad. */
package com.google.android.gms.ads;

import android.util.Log;

public abstract class AdListener {
	public abstract void onAdClosed();

	public abstract void onAdFailedToLoad(int errorCode);

	public abstract void onAdLoaded();

	public void onAdOpened() {
		Log.d("AdListener", "Ad opened");
	}
}
