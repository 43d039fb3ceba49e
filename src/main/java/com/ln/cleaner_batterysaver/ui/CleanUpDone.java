/*
 * Shows the finished-cleanup screen and asks its layout's ad view to load one ad when the activity
 * is created.
 */
package com.ln.cleaner_batterysaver.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.norveto.tools.batterysaver.R;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.AdRequest;

public class CleanUpDone extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clean_up_done);
		
	
		
		Log.d("*************", "Loading Ad...");
		// Any exception from finding, casting or loading the ad view is caught and logged, so an
		// ad failure does not stop the screen from opening.
		try
		{
			NativeExpressAdView adView = (NativeExpressAdView)findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		catch (Exception e)
		{
			Log.e("AndroidProcesses", "Native Ad Manager Loading failure"
					+ e.toString());
		}
		Log.d("*************", "Loading Ad completed");
		
	}
	
}
