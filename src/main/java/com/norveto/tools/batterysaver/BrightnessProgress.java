/*
 * Lets the user pick a screen brightness with a seek bar and shows it as a percentage. On create,
 * newer platforms without write-settings access get the system settings screen and no setup.
 * Otherwise it reads a JSON PowerState from default shared preferences and starts the bar from the
 * stored "brightness" percentage when PowerUtils.brightnessPicked is set, or from that object's
 * brightness when not. Moving the bar updates a shared percentage field, and releasing it sets
 * RESULT_OK. Back press saves that percentage and sets the flag.
 */
package com.norveto.tools.batterysaver;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import com.norveto.tools.batterysaver.battery.PowerState;
import com.norveto.tools.batterysaver.battery.PowerUtils;

public class BrightnessProgress extends Activity{
	private SeekBar seekBar;

	private TextView percentText;
	/**
	 * Defaults when no saved PowerState exists: 25 is shown, while the bar starts at 63, which
	 * converts back as 63*100/255 = 24.
	 */
	private int rawBrightness=63, savedPercent = 25;
	private float brightnessValue;
	private Intent resultIntent;
	private int brightnessPercent;
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;
	private String adModeJson;
	private PowerState brightnessData;
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The editor stays null when onCreate took the write-settings branch or failed before
		// creating it, so nothing is saved then.
		if (preferencesEditor == null) {
			return;
		}
		PowerUtils.brightnessPicked = true;
		preferencesEditor.putInt("brightness",brightnessPercent);
		preferencesEditor.commit();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.btry_brightness_progress);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(BrightnessProgress.this)) {
			requestWriteSettings();
		}else{
			resultIntent = getIntent();


			try {

				if (!PowerUtils.hasAllPermissions(BrightnessProgress.this)) {
					BrightnessProgress.this.requestPermissions(PowerUtils.requiredPermissions, 1);
				}
				seekBar = (SeekBar) findViewById(R.id.brighnesscontroll);
				percentText = (TextView) findViewById(R.id.txtbrighnesscontroll);
				percentText.setText(savedPercent+" %");
				preferences =	PreferenceManager.getDefaultSharedPreferences(BrightnessProgress.this);
				preferencesEditor = preferences.edit();
				adModeJson = preferences.getString("adMode_data","");
				Gson serializer = new Gson();
				if(!adModeJson.equalsIgnoreCase("")){
					brightnessData = serializer.fromJson(adModeJson, PowerState.class);
					if(PowerUtils.brightnessPicked){
						savedPercent =	preferences.getInt("brightness",0);
						percentText.setText(savedPercent+" %");
						// Percent is mapped back to the 255 scale, e.g. 40 gives 40*255/100 = 102.
						rawBrightness = savedPercent*255/100;
					}else{
						savedPercent = brightnessData.getBrightness();
						percentText.setText(savedPercent+" %");
						rawBrightness = savedPercent*255/100;
					}
				}
				brightnessPercent = savedPercent;
				seekBar.setProgress(rawBrightness);
				seekBar.setOnSeekBarChangeListener(
						new SeekBar.OnSeekBarChangeListener() {

							public void onProgressChanged(SeekBar seekBar,int progress,
														   boolean fromUser) {
								rawBrightness = progress;

								// low values are shifted up before computing the shown percentage
								if(progress<=10)
								{
									// Only the displayed value shifts; rawBrightness keeps the
									// unshifted position, e.g. progress 5 shows 15*100/255 = 5 %.
									progress = progress + 10;

								}

								brightnessPercent = progress*100/255;
								percentText.setText(brightnessPercent+" %");
							}

							public void onStartTrackingTouch(SeekBar seekBar) {

								brightnessPercent =	rawBrightness*100/255;
								percentText.setText(brightnessPercent+" %");
							}

							public void onStopTrackingTouch(SeekBar seekBar) {

								// Releasing at or below 10 snaps the bar to 10, which shows as
								// 10*100/255 = 3 %.
								if(rawBrightness<=10)
								{
									rawBrightness = 10;
									seekBar.setProgress(rawBrightness);
								}
								brightnessValue =	(float)rawBrightness/100;
								Log.e("brighnessvalue",brightnessValue+"");
								brightnessPercent = rawBrightness*100/255;
								percentText.setText(brightnessPercent+" %");
								// The caller receives the percentage through the intent's flags
								// field, not an extra.
								resultIntent.setFlags(brightnessPercent);
								setResult(RESULT_OK,resultIntent);
							}
						});

			}catch (Exception e){
				// Any exception during setup lands here, so the listener may never be attached and
				// the bar does nothing.
				Toast.makeText(BrightnessProgress.this, "Some permissions are missing", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public void requestWriteSettings() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			// The data URI opens the settings entry for this app's own package, and it is launched
			// only while access is still missing.
			if (!Settings.System.canWrite(BrightnessProgress.this)) {
				Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
				intent.setData(Uri.parse("package:" + getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivityForResult(intent, 9001);
			}
		}
	}
}
