/*
 * Lets the user choose one of three power modes, numbered 1 super power saving, 2 sleep and 3
 * advanced customized. onCreate builds the tab bar, hides the task-killer tab on Android 9 and
 * later, enlarges the text for larger profile types and lights the icon of the mode saved in
 * preferences. Tapping a mode row opens that mode's activity for a result, after first requiring
 * the write-settings permission on Android 6 and later. A returned OK result lights the chosen
 * icon and saves the mode number, which the next onCreate reads back.
 */
package com.norveto.tools.batterysaver;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norveto.tools.batterysaver.battery.PowerUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ModeList extends Activity {

	/**
	 * Three of these icons show the selected mode: exactly one gets its "on" background at a time.
	 */
	private ImageView modeIcon, advanceIcon, sleepIcon, powerSaveIcon;
	private SharedPreferences prefs;
	/**
	 * Created once in onCreate and reused by onActivityResult, so results must arrive after
	 * onCreate has run.
	 */
	private SharedPreferences.Editor prefsEditor;
	private TextView savingModeTitle, savingModeData, sleepModeTitle,
			sleepModeData, customizedModeData, customizedModeTitle;
	private LinearLayout superPowerLayout, sleepModeLayout,
			customizedModeLayout, batteryLayout, detailsLayout,
			taskKillerLayout, chargeLayout;
	private InterstitialAd interstitialAd;
	private ConnectivityManager connectivityManager;

	/**
	 * Clear all views
	 * 
	 * @param view
	 */
	private void clearViewTree(View view) {
		// Background drawables keep a callback to their view; clearing it lets the view tree be
		// released once the screen is gone.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}

		if (view instanceof ViewGroup) {
			// Children are cleared depth-first, and removeAllViews runs only after the loop so the
			// child indices stay valid while it walks them.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				clearViewTree(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}

	}

	/**
	 * The View parameter fits the onClick signature used by layout XML handlers and is not read.
	 */
	public void loadInterstitial(View v) {
		// Create ad request.
		AdRequest.Builder builder = new AdRequest.Builder();
		// Requests from an emulator are marked as test requests.
		builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
		builder.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE");
		AdRequest adRequest = builder.build();

		// Begin loading your interstitial.
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * requestCode isn't examined; a result is handled only when resultCode is OK, the "Mode" extra
	 * matches a name ignoring case, and the intent flags equal exactly 1.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		int modevlaue;
		if (resultCode == RESULT_OK) {
			String mode = data.getStringExtra("Mode");
			Log.e("Mode", ""+mode);
			int flag = data.getFlags();
			Log.e("flag", ""+flag);
			if (mode.equalsIgnoreCase("Super_Power_Saving_Mode")
					&& flag == 1) {
				powerSaveIcon.setBackgroundResource(R.drawable.saving_mode_on);
				advanceIcon.setBackgroundResource(R.drawable.custom_mode_off);
				sleepIcon.setBackgroundResource(R.drawable.sleep_mode_off);
				// The three names differ, so at most one branch runs and one mode number from 1 to
				// 3 is stored.
				modevlaue = 1;
				prefsEditor.putInt("mode", modevlaue);
				prefsEditor.putBoolean("modeflag", true);
				// commit writes synchronously, so the new mode is stored before this method
				// returns and the next onCreate sees it.
				prefsEditor.commit();
			}

			if (mode.equalsIgnoreCase("Sleep_Mode")
					&& flag == 1) {
				powerSaveIcon.setBackgroundResource(R.drawable.saving_mode_off);
				advanceIcon.setBackgroundResource(R.drawable.custom_mode_off);
				sleepIcon.setBackgroundResource(R.drawable.sleep_mode_on);
				modevlaue = 2;
				prefsEditor.putInt("mode", modevlaue);
				prefsEditor.putBoolean("modeflag", true);
				prefsEditor.commit();
			}

			if (mode.equalsIgnoreCase("Advance_Customized_Mode")
					&& flag == 1) {
				powerSaveIcon.setBackgroundResource(R.drawable.saving_mode_off);
				advanceIcon.setBackgroundResource(R.drawable.custom_mode_on);
				sleepIcon.setBackgroundResource(R.drawable.sleep_mode_off);
				modevlaue = 3;
				prefsEditor.putInt("mode", modevlaue);
				prefsEditor.putBoolean("modeflag", true);
				prefsEditor.commit();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.btry_mode_list);
		// Any exception during setup is caught and discarded, so the screen stays open with
		// whatever was wired before the failure.
		try {
			// Portrait is locked only below Android 8.0; newer versions keep the default
			// orientation.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}           prefs = PreferenceManager.getDefaultSharedPreferences(this);
			prefsEditor = prefs.edit();
			ImageView batteryIcon = (ImageView) findViewById(R.id.imgbtnBattery);
			ImageView chargeIcon = (ImageView) findViewById(R.id.imgbtnCharge);
			ImageView detailsIcon = (ImageView) findViewById(R.id.imgbtnbatttery_Details);
			ImageView taskKillerIcon = (ImageView) findViewById(R.id.imgbtnTask_Killer);
			modeIcon = (ImageView) findViewById(R.id.imgbtnMode);
			batteryLayout = (LinearLayout) findViewById(R.id.llBattery);
			chargeLayout = (LinearLayout) findViewById(R.id.llCharge);
			LinearLayout modeLayout = (LinearLayout) findViewById(R.id.llMode);
			detailsLayout = (LinearLayout) findViewById(R.id.llbatttery_Details);
			taskKillerLayout = (LinearLayout) findViewById(R.id.llTask_Killer);
			// The task-killer tab is GONE on Android 9 and later; a GONE view takes no clicks, so
			// its listener below has no effect there.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				taskKillerLayout.setVisibility(View.GONE);
			}
			modeIcon.setImageResource(R.drawable.mode_active);
			superPowerLayout = (LinearLayout) findViewById(R.id.llSuper_Power_Saving_Mode);
			sleepModeLayout = (LinearLayout) findViewById(R.id.llSleep_Mode);
			customizedModeLayout = (LinearLayout) findViewById(R.id.llAdvanced_Customized_Mode);
			powerSaveIcon = (ImageView) findViewById(R.id.imgpowersave);
			advanceIcon = (ImageView) findViewById(R.id.imgadvance);
			sleepIcon = (ImageView) findViewById(R.id.imgsleepmode);

			savingModeTitle = (TextView) findViewById(R.id.txtsavingmode);
			savingModeData = (TextView) findViewById(R.id.txtsavingmodedata);
			sleepModeTitle = (TextView) findViewById(R.id.txtsleepmode);
			sleepModeData = (TextView) findViewById(R.id.txtsleepmodedata);
			customizedModeData = (TextView) findViewById(R.id.txtcustomizedmodedata);
			customizedModeTitle = (TextView) findViewById(R.id.txtcustomizedmode);
			savingModeTitle.setTypeface(null, Typeface.BOLD);
			sleepModeTitle.setTypeface(null, Typeface.BOLD);
			customizedModeTitle.setTypeface(null, Typeface.BOLD);
			connectivityManager = (ConnectivityManager) getSystemService(MainActivity.CONNECTIVITY_SERVICE);
			if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
				Log.e("ModeList", "Constant_Data.infocounter" + PowerUtils.infoCounter);
			}
			// getDimension already returns pixels, so COMPLEX_UNIT_PX applies them unscaled; using
			// SP here would scale them twice.
			if(PowerUtils.profileType>3)
			{
				savingModeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textextralargesize));
				sleepModeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textextralargesize));
				customizedModeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textextralargesize));
				
				savingModeData.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));
				sleepModeData.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));
				customizedModeData.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));
			}
			// Defaults to 1 when nothing is saved, so on first open super power saving is lit; a
			// value outside 1 to 3 leaves the icons as the layout sets them.
			int mode = prefs.getInt("mode", 1);
			if (mode == 1) {
				powerSaveIcon.setBackgroundResource(R.drawable.saving_mode_on);
				advanceIcon.setBackgroundResource(R.drawable.custom_mode_off);
				sleepIcon.setBackgroundResource(R.drawable.sleep_mode_off);
			}

			if (mode == 2) {
				powerSaveIcon
						.setBackgroundResource(R.drawable.saving_mode_off);
				advanceIcon.setBackgroundResource(R.drawable.custom_mode_off);
				sleepIcon.setBackgroundResource(R.drawable.sleep_mode_on);
			}

			if (mode == 3) {
				powerSaveIcon
						.setBackgroundResource(R.drawable.saving_mode_off);
				advanceIcon.setBackgroundResource(R.drawable.custom_mode_on);
				sleepIcon.setBackgroundResource(R.drawable.sleep_mode_off);
			}
			superPowerLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// From Android 6, WRITE_SETTINGS is granted in a system screen rather than at
					// install; without it that screen opens instead, and the user must tap the row
					// again after granting.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (!android.provider.Settings.System.canWrite(ModeList.this)) {

							requestWriteSettingsPermission();
						} else {
							Intent superPowerIntent = new Intent(ModeList.this,
									PowerSavingMode.class);
							superPowerIntent.putExtra("Mode",
									"Super_Power_Saving_Mode");
							// Opened for a result so onActivityResult can record the mode once the
							// mode screen returns OK with the "Mode" extra.
							startActivityForResult(superPowerIntent, 0);
						}
					} else {
						Intent superPowerIntent = new Intent(ModeList.this,
								PowerSavingMode.class);
						superPowerIntent.putExtra("Mode",
								"Super_Power_Saving_Mode");
						startActivityForResult(superPowerIntent, 0);
					}
				}
			});

			sleepModeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (!android.provider.Settings.System.canWrite(ModeList.this)) {

							requestWriteSettingsPermission();
						} else {
							Intent sleepIntent = new Intent(ModeList.this,
									SleepMode.class);
							sleepIntent.putExtra("Mode",
									"Sleep_Mode");
							startActivityForResult(sleepIntent, 0);
						}
					} else {
					Intent sleepIntent = new Intent(ModeList.this,
							SleepMode.class);
					sleepIntent.putExtra("Mode", "Sleep_Mode");
					startActivityForResult(sleepIntent, 0);
				}}
			});

			customizedModeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (!android.provider.Settings.System.canWrite(ModeList.this)) {

							requestWriteSettingsPermission();
						} else {
							Intent customizeIntent = new Intent(ModeList.this,
									CustomizedMode.class);
							customizeIntent.putExtra("Mode",
									"Advance_Customized_Mode");
							startActivityForResult(customizeIntent, 0);
						}
					} else {
						Intent customizeIntent = new Intent(ModeList.this,
								CustomizedMode.class);
						customizeIntent.putExtra("Mode",
								"Advance_Customized_Mode");
						startActivityForResult(customizeIntent, 0);
					}
				}
			});

			// Tab navigation mirrors the other screens: start the target, finish this one, and
			// turn off the transition animation.
			batteryLayout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					Intent batIntent = new Intent(ModeList.this,
							MainActivity.class);
					startActivity(batIntent);
					finish();
					overridePendingTransition(0, 0);
				}
			});

			detailsLayout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					 Intent batdetailIntent1 = new Intent(ModeList.this,
							  DetailActivity.class);
							  startActivity(batdetailIntent1);
							  finish();
							  overridePendingTransition(0, 0);
				}
			});
			taskKillerLayout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					Intent taskKillerIntent = new Intent(ModeList.this, OptimizeActivity.class);
					startActivity(taskKillerIntent);
					finish();
					overridePendingTransition(0, 0);
				}
			});

			chargeLayout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					Intent chrgIntent = new Intent(ModeList.this, ChargingActivity.class);
					startActivity(chrgIntent);
					finish();
					overridePendingTransition(0, 0);
				}
			});

		} catch (Exception e) {
		}

	}

	@Override
	protected void onDestroy() {
		// Both calls only ask the runtime to collect garbage; neither guarantees a collection.
		System.gc();
		Runtime.getRuntime().gc();
		super.onDestroy();
		try { // Clearing all views and resources defined in the screen.
			// Runs after super.onDestroy; the content view is still attached, so the root can be
			// found, and a null root raises an exception that is logged.
			clearViewTree(this.findViewById(R.id.ll_bat_mode_list));
		} catch (Exception e) {
			Log.e("ModeList","ll_bat_mode_list scren Error in onDestroy" + e.toString());
		}

	}

	/**
	 * Shows the ad only once it has loaded; otherwise the request is logged and nothing appears.
	 */
	public void showInterstitial(View v) {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			Log.d("InterstitialSample", "Interstitial ad was not ready to be shown.");
		}
	}

	/**
	 * Checks the version and the permission again, so a call on older systems or with the
	 * permission granted does nothing.
	 */
	public void requestWriteSettingsPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!android.provider.Settings.System.canWrite(this)) {
				Intent intent = new Intent(
						android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
				// The package URI opens the settings page for this app instead of the general list
				// of apps.
				intent.setData(Uri.parse("package:" + getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivityForResult(intent, 9001);
			}
		}
	}
}
