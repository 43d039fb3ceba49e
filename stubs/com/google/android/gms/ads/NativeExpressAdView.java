/* Stand-in for Google Mobile Ads' NativeExpressAdView: there is no ad server here, so a load
 * finds no ad and the view hides itself; nothing is ever shown in it. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {
	public NativeExpressAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		Log.d("NativeExpressAdView", "No ad server: no ad for test devices " + request.testDevices);
		setVisibility(GONE);
	}
}
