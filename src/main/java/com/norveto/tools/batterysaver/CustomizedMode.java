/*
 * Lets the user edit a custom power profile and applies it to the device when they confirm.
 * onCreate loads a PowerState from JSON stored in default shared preferences under "adMode_data",
 * or starts a fresh one at 25 % brightness. It copies the profile's flags into boolean fields and
 * on/off button backgrounds, and wires each toggle to flip both the field and the PowerState.
 * Brightness and standby values are picked in child activities, whose replies arrive in
 * onActivityResult as intent flags. The OK handler pushes the profile into system settings
 * (radios, ringer, brightness, sync, screen timeout), writes the JSON back and replies with flag
 * 1, while Cancel replies with flag 0 without writing preferences.
 */
package com.norveto.tools.batterysaver;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings.SettingNotFoundException;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import com.norveto.tools.batterysaver.battery.PowerState;
import com.norveto.tools.batterysaver.battery.PowerUtils;

// this class is used for doing customized mode settings........

public class CustomizedMode extends Activity
{
	private SharedPreferences prefs;
	private TextView titleText, brightnessValue,networkLabel,screenControlLabel,otherLabel,mobileDataLabel,flightModeLabel,
	wifiLabel,bluetoothLabel,brightnessLabel,standbyLabel,standbyValue,muteLabel,vibrateLabel,syncLabel;
	private ImageView settingsIcon,brightnessArrow,standbyArrow;
	private Button okButton, cancelButton;
	private WifiManager wifiManager;
	private BluetoothAdapter bluetoothAdapter;
	private AudioManager audioManager;
	private LinearLayout brightnessLayout,standbyLayout, mobileDataLayout,flightModeLayout;
	private ImageButton muteButton,syncButton,vibrateButton,wifiButton,bluetoothButton,mobileDataButton,flightModeButton;
	/**
	 * Working copies of the PowerState flags; each toggle handler keeps its field and modeConfig
	 * in step, and the handlers test the field to decide which way to flip.
	 */
	private boolean muteOn,syncOn,vibrateOn,wifiOn,bluetoothOn,mobileDataOn,flightModeOn;
	/**
	 * Profile being edited; it is serialised back to "adMode_data" only by the OK handler.
	 */
	private PowerState modeConfig;
	/**
	 * The launching intent, reused as the reply so the caller can read flag 1 (OK) or 0 (cancel).
	 */
	private Intent resultIntent;
	/**
	 * defaultBrightness is the percentage shown and stored when no profile has been saved yet;
	 * newTimeout and screenTimeout are only set inside the OK handler.
	 */
	private int defaultBrightness=25, screenTimeout, newTimeout, deviceSizeFlag , originalBrightness;
	/**
	 * Index into PowerUtils.timeoutLabels and timeoutValues; 0 until a saved profile or a
	 * StandByTime reply replaces it.
	 */
	private int standbyIndex = 0;
	private String savedModeData;
	private Window window;
	private WindowManager.LayoutParams windowParams;
	private SharedPreferences.Editor prefsEditor;


	/**
	 * Both child screens are started with request code 0, so the reply is told apart by which
	 * string extra it carries, and the chosen value comes back in the intent's flags rather than
	 * in an extra.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			String standByTime=data.getStringExtra("Stand_by_time");
			if(standByTime!=null)
			{

				int flagdata=data.getFlags();
				Log.e("Mode",standByTime+"");
				// The flags value is used directly as an array index, so it must be a valid index
				// into timeoutLabels; standbyIndex is updated too because the OK handler reads
				// that field, not modeConfig.
				standbyValue.setText(PowerUtils.timeoutLabels[flagdata]);
				standbyIndex=flagdata;
				Log.e("flagdata",flagdata+"");
				modeConfig.setStandbyIndex(flagdata);
			}

			String brighness=data.getStringExtra("Brightness");
			if(brighness!=null)
			{
				int flagdata = data.getFlags();
				Log.e("Mode",brighness+"");
				// Here the flags value is a percentage; only modeConfig is updated, and
				// defaultBrightness stays at its old value because the OK handler reads the
				// brightness from modeConfig.
				brightnessValue.setText(flagdata+" %");
				Log.e("flagdata",flagdata+"");
				modeConfig.setBrightness(flagdata);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.btry_advance_setting_mode);
		// Portrait is only requested below Android O; from O on the activity follows the device
		// orientation.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		resultIntent = getIntent();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();
		// deviceSizeFlag defaults to 0 when absent, which counts as the "< 3" case in the mobile
		// data and flight mode branches of the OK handler.
		deviceSizeFlag =prefs.getInt("devicesize_flag", 0);

		ConnectivityManager connectivityManager;
		connectivityManager = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE));

		// An empty string here means no profile has been saved yet and selects the default path
		// below.
		savedModeData =	prefs.getString("adMode_data", "");

		Gson detailsSerializer = new Gson();
		// Fresh profile used when nothing is saved; it is replaced by the deserialised one if JSON
		// exists.
		modeConfig = new PowerState();

		settingsIcon = (ImageView) findViewById(R.id.imgsettingicon);
		titleText = (TextView) findViewById(R.id.txtinfoname);
		titleText.setText(getResources().getString(R.string.Advanced_Customized_Mode));
		// Closing through the settings icon calls finish() without setResult, so the caller
		// receives RESULT_CANCELED with no data instead of the 0/1 flag.
		settingsIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		okButton = (Button) findViewById(R.id.btnadvancemodeok);
		cancelButton = (Button) findViewById(R.id.btnadvancemodecancel);
		standbyLayout = (LinearLayout) findViewById(R.id.llstandbytime);
		brightnessLayout = (LinearLayout) findViewById(R.id.llbrighnesssetting);
		mobileDataLayout = (LinearLayout) findViewById(R.id.llMobile_data);
		flightModeLayout = (LinearLayout) findViewById(R.id.llFlight_Mode);

		brightnessValue = (TextView) findViewById(R.id.txtbrighness);
		standbyValue = (TextView) findViewById(R.id.txtstandby);
		muteButton = (ImageButton) findViewById(R.id.imgbtnadvance_mute);
		syncButton = (ImageButton) findViewById(R.id.imgbtnadvance_sync);
		vibrateButton = (ImageButton) findViewById(R.id.imgbtnadvance_vibrate);
		wifiButton = (ImageButton) findViewById(R.id.imgbtnadvance_wifi);
		bluetoothButton = (ImageButton) findViewById(R.id.imgbtnadvance_bluetooth);
		mobileDataButton = (ImageButton) findViewById(R.id.imgbtnadvance_Mobile_data);
		flightModeButton = (ImageButton) findViewById(R.id.imgbtnadvance_Flight_Mode);

		networkLabel=(TextView)findViewById(R.id.lblnetwrksetting);
		screenControlLabel = (TextView) findViewById(R.id.lblscreen_controlsetting);
		otherLabel=(TextView)findViewById(R.id.lblothersetting);
		mobileDataLabel=(TextView)findViewById(R.id.lblMobile_data);
		flightModeLabel =(TextView)findViewById(R.id.lblFlight_Mode);
		wifiLabel=(TextView)findViewById(R.id.lblwifi);
		bluetoothLabel=(TextView)findViewById(R.id.lblBluetooth);
		brightnessLabel=(TextView)findViewById(R.id.lblbrighness);
		brightnessValue=(TextView)findViewById(R.id.txtbrighness);
		brightnessArrow=(ImageView)findViewById(R.id.imgbrighnessarrow);
		standbyLabel=(TextView)findViewById(R.id.lblStandbytime);
		standbyValue=(TextView)findViewById(R.id.txtstandby);
		standbyArrow=(ImageView)findViewById(R.id.imgStandbytimearrow);
		muteLabel=(TextView)findViewById(R.id.lblmute);
		vibrateLabel=(TextView)findViewById(R.id.lblvibrate);
		syncLabel=(TextView)findViewById(R.id.lblsynch);

		// Chooses layout by the shared profileType: 3 hides mobile data (and flight mode from API
		// 17), above 3 also switches the headings and labels to larger text dimensions, and below
		// 3 shrinks the two arrow icons.
		int profileType = PowerUtils.profileType;
		if (profileType == 3) {
			mobileDataLayout.setVisibility(View.GONE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				flightModeLayout.setVisibility(View.GONE);
			}
		} else if (profileType > 3) {
			mobileDataLayout.setVisibility(View.GONE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				flightModeLayout.setVisibility(View.GONE);
			}
			networkLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textextralargesize));
			screenControlLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textextralargesize));
			otherLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textextralargesize));
			wifiLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));
			bluetoothLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));
			brightnessLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));
			brightnessValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));
			mobileDataLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));
			flightModeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));
			standbyLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));
			standbyValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));
			muteLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));
			vibrateLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));
			syncLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));
		} else
			{
			// These sizes are raw pixels, 30 by 30, not density-scaled units.
			brightnessArrow.setLayoutParams(new LinearLayout.LayoutParams(30,30));
			standbyArrow.setLayoutParams(new LinearLayout.LayoutParams(30,30));
		}


		// With saved JSON, every flag, the brightness and the standby index come from the stored
		// profile, so the screen reopens showing the last confirmed settings.
		if (!savedModeData.equalsIgnoreCase(""))
		{
			modeConfig = detailsSerializer.fromJson(savedModeData,PowerState.class);
            wifiOn = modeConfig.getWifiOn();
            bluetoothOn = modeConfig.getBluetoothOn();
            muteOn = modeConfig.getMuteOn();
            syncOn = modeConfig.getSyncOn();
            vibrateOn = modeConfig.getVibrateOn();
            mobileDataOn = modeConfig.getMobileDataOn();
            flightModeOn = modeConfig.getFlightModeOn();
            defaultBrightness = modeConfig.getBrightness();
            standbyIndex = modeConfig.getStandbyIndex();
            Log.e("standbyindex", standbyIndex+"");
            Log.e("brighness",defaultBrightness+"");
		}
		else
		{

			// Storing the default means the OK handler applies 25 % even if the user never opens
			// the brightness picker.
			modeConfig.setBrightness(defaultBrightness);
		}

		brightnessValue.setText(defaultBrightness+" %");
		// standbyIndex must be a valid index into timeoutLabels, whether it came from the saved
		// JSON or the default 0.
		standbyValue.setText(PowerUtils.timeoutLabels[standbyIndex]);
		// The window attributes are kept so the OK handler can change this window's brightness
		// immediately, alongside the system setting.
		window = this.getWindow();
		windowParams = window.getAttributes();
		wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

		// Each button background starts out matching its flag; the click handlers below swap the
		// drawable whenever the flag flips.
		if(muteOn)
		{
			muteButton.setBackgroundResource(R.drawable.on_btn);
		}
		else
		{
			muteButton.setBackgroundResource(R.drawable.off_btn);
		}

		if(wifiOn)
		{
			wifiButton.setBackgroundResource(R.drawable.on_btn);
		}
		else
		{
			wifiButton.setBackgroundResource(R.drawable.off_btn);
		}

		if(bluetoothOn)
		{
			bluetoothButton.setBackgroundResource(R.drawable.on_btn);
		}
		else
		{
			bluetoothButton.setBackgroundResource(R.drawable.off_btn);
		}

		if(syncOn)
		{
			syncButton.setBackgroundResource(R.drawable.on_btn);
		}
		else
		{
			syncButton.setBackgroundResource(R.drawable.off_btn);
		}

		if(vibrateOn)
		{
			vibrateButton.setBackgroundResource(R.drawable.on_btn);
		}
		else
		{
			vibrateButton.setBackgroundResource(R.drawable.off_btn);
		}

		if(mobileDataOn)
		{
			mobileDataButton.setBackgroundResource(R.drawable.on_btn);
		}
		else
		{
			mobileDataButton.setBackgroundResource(R.drawable.off_btn);
		}
		if(flightModeOn)
		{
			flightModeButton.setBackgroundResource(R.drawable.on_btn);
		}
		else
		{
			flightModeButton.setBackgroundResource(R.drawable.off_btn);
		}


		// Every toggle follows the same pattern: if the field is true it becomes false, otherwise
		// true, and the same value goes into modeConfig with the matching drawable, so nothing
		// reaches the device until OK.
		flightModeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0)
			{

				if(flightModeOn == true)
				{
					flightModeButton.setBackgroundResource(R.drawable.off_btn);
					modeConfig.setFlightModeOn(false);
					flightModeOn = false;
				}
				else
				{
				   	flightModeOn = true;
					modeConfig.setFlightModeOn(true);
				   	flightModeButton.setBackgroundResource(R.drawable.on_btn);
				}

			}
		});


		// From Lollipop on, both rows are hidden whatever profileType chose above, so their
		// toggles can no longer be pressed there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			mobileDataLayout.setVisibility(View.GONE);
			flightModeLayout.setVisibility(View.GONE);
		}

		mobileDataButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if(mobileDataOn == true)
				{
					mobileDataButton.setBackgroundResource(R.drawable.off_btn);
					modeConfig.setMobileDataOn(false);
					mobileDataOn = false;
				}
				else
				{

					mobileDataOn = true;
					modeConfig.setMobileDataOn(true);
					mobileDataButton.setBackgroundResource(R.drawable.on_btn);
				}

			}
		});

		bluetoothButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if(bluetoothOn == true)
				{
					bluetoothButton.setBackgroundResource(R.drawable.off_btn);
					modeConfig.setBluetoothOn(false);
					bluetoothOn = false;
				}
				else
				{

					bluetoothOn = true;
					modeConfig.setBluetoothOn(true);
					bluetoothButton.setBackgroundResource(R.drawable.on_btn);
				}

			}
		});

		wifiButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if(wifiOn == true)
				{
					wifiButton.setBackgroundResource(R.drawable.off_btn);
					modeConfig.setWifiOn(false);
					wifiOn = false;
				}
				else
				{

					wifiOn = true;
					modeConfig.setWifiOn(true);
					wifiButton.setBackgroundResource(R.drawable.on_btn);
				}

			}
		});

		vibrateButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if(vibrateOn == true)
				{
					vibrateButton.setBackgroundResource(R.drawable.off_btn);
					modeConfig.setVibrateOn(false);
					vibrateOn = false;
				}
				else
				{

					vibrateOn = true;
					modeConfig.setVibrateOn(true);
					vibrateButton.setBackgroundResource(R.drawable.on_btn);
				}

			}
		});

		syncButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if(syncOn == true)
				{
					syncButton.setBackgroundResource(R.drawable.off_btn);
					modeConfig.setSyncOn(false);
					syncOn = false;
				}
				else
				{

					syncOn = true;
					modeConfig.setSyncOn(true);
					syncButton.setBackgroundResource(R.drawable.on_btn);
				}

			}
		});

		muteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if(muteOn == true)
				{
					muteButton.setBackgroundResource(R.drawable.off_btn);
					modeConfig.setMuteOn(false);
					muteOn = false;
				}
				else
				{

					muteOn = true;
					modeConfig.setMuteOn(true);
					muteButton.setBackgroundResource(R.drawable.on_btn);
				}

			}
		});


		// The "Brightness" extra is what onActivityResult checks to recognise the reply, so the
		// child activity has to return it.
		brightnessLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(CustomizedMode.this,BrightnessProgress.class);
				intent.putExtra("Brightness", "Brightness");
				startActivityForResult(intent,0);

			}
		});

		standbyLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0)
			{
				// Same request code as the brightness picker; the "Stand_by_time" extra is what
				// marks this reply.
				Intent callStandBy = new Intent(CustomizedMode.this,StandByTime.class);
				callStandBy.putExtra("Stand_by_time", "Stand_by_time");
				startActivityForResult(callStandBy,0);
			}
		});

		okButton.setOnClickListener(new OnClickListener()
		{
           // Scratch state shared by all four airplane mode branches; each branch re-reads the
           // system value before using it.
           private boolean airplaneEnabled;

           @Override
           public void onClick(View arg0)
           {
               // Mobile data is only changed below API 17 and when deviceSizeFlag is under 3; a
               // set mobile data flag turns mobile data off if it is on, and a clear flag turns it
               // on if it is off. Failures are logged and the rest of the handler still runs.
               if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
               {
                   if (modeConfig.getMobileDataOn())
                   {
                       if (deviceSizeFlag < 3)
                       {
                           try
                           {
                               if (PowerUtils.isMobileDataEnabled(CustomizedMode.this))
                                   {
                                   PowerUtils.setMobileDataEnabled(false, CustomizedMode.this);
                               }
                           }
                           catch (Exception e1)
                           {
                               Log.e("mobiledata", e1.toString());
                           }
                       }
                   }
                   else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
                       {
                       if (deviceSizeFlag < 3) {
                           try
                           {
                               if (!PowerUtils.isMobileDataEnabled(CustomizedMode.this))
                               {
                               PowerUtils.setMobileDataEnabled(true, CustomizedMode.this);
                           }
                           }
                           catch (Exception e1)
                           {
                               Log.e("mobiledata", e1.toString());
                           }
                       }
                   }
               }


               // Flight mode is only written below API 17, and both deviceSizeFlag branches do the
               // same thing. A set flag turns airplane mode on only if it is currently off, and a
               // clear flag turns it off only if it is currently on.
               if (modeConfig.getFlightModeOn())
               {
                   if (deviceSizeFlag < 3)
                   {
                       if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
                       {
                           try 
                           {
                               // The default of 0 treats a missing setting as airplane mode off.
                               airplaneEnabled = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0) == 1;
                               if (!airplaneEnabled)
                               {
                                   if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
                                   {
                                       // Here airplaneEnabled is false, so 1 is written; the
                                       // broadcast then tells listeners the new state, true.
                                       android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, airplaneEnabled ? 0 : 1);
                                       Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                                       intent.putExtra("state", !airplaneEnabled);
                                       sendBroadcast(intent);
                                   }
                               }

                           }
                           catch (Exception ex1)
                           {
                               Log.e("flightmode_enable", ex1.toString());
                           }
                       }
                   }
                   else
                   {
                       // Same steps as the branch above, taken when deviceSizeFlag is 3 or more.
                       if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
                       {
                           try {

                               airplaneEnabled = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0) == 1;
                               if (!airplaneEnabled)
                               {
                                   if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
                                   {
                                       android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, airplaneEnabled ? 0 : 1);
                                       Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                                       intent.putExtra("state", !airplaneEnabled);
                                       sendBroadcast(intent);
                                   }
                               }
                           } catch (Exception ex1) {
                               Log.e("flightmode_enable", ex1.toString());
                           }
                       }
                   }
               }

               else
                   {
                   if (deviceSizeFlag < 3)
                   {
                       if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
                       {
                           try 
                           {
                               airplaneEnabled = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0) == 1;
                               if (airplaneEnabled)
                               {
                                   if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
                                   {
                                       // Here airplaneEnabled is true, so 0 is written and the
                                       // broadcast carries the state false.
                                       android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, airplaneEnabled ? 0 : 1);
                                       Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                                       intent.putExtra("state", !airplaneEnabled);
                                       sendBroadcast(intent);
                                   }

                               }
                           }
                           catch (Exception ex1)
                           {
                               Log.e("flightmode_enable", ex1.toString());
                           }
                       }
                   }


                   else
                   {
                       if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {

                           try {

                               airplaneEnabled = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0) == 1;
                               if (airplaneEnabled)
                               {
                                   if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
                                   {
                                       android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, airplaneEnabled ? 0 : 1);
                                       Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                                       intent.putExtra("state", !airplaneEnabled);
                                       sendBroadcast(intent);
                                   }
                               }
                           } catch (Exception ex1)
                           {
                               Log.e("flightmode_enable", ex1.toString());
                           }
                       }
                   }

               }
               // Wi-Fi is always set to the profile's value, with no version or device-size check.
               if (modeConfig.getWifiOn())
               {
                   wifiManager.setWifiEnabled(true);
               }
               else
                   {
                   wifiManager.setWifiEnabled(false);
               }
               try
               {
                   // A null adapter means the device has no Bluetooth; the user sees a toast and
                   // no radio call is made. Any exception from enable or disable is swallowed.
                   if (bluetoothAdapter == null)
                   {

                       Toast.makeText(CustomizedMode.this, getResources().getString(R.string.Device_does_not_support_Bluetooth),Toast.LENGTH_SHORT).show();
                   }

                   else if (modeConfig.getBluetoothOn())
                    {
                       bluetoothAdapter.enable();
                   }
                   else
                   {
                       bluetoothAdapter.disable();
                   }
               }
               catch (Exception e)
               {

               }
               try
               {
                   // Only sets the ringer mode when the flag is true; with neither mute nor
                   // vibrate set, the current ringer mode is left alone.
                   if (modeConfig.getMuteOn())
                   {
                       audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                   }
               }
               catch (Exception e)
               {
               }
               try 
               {
                   // Runs after the mute step, so when both flags are set the ringer ends in
                   // vibrate mode, not silent.
                   if (modeConfig.getVibrateOn())
                   {
                       audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                   }
               }
               catch (Exception e)
               {

               }

           try
           {
			   // If the system brightness cannot be read, the catch sets originalBrightness to 0,
			   // shows a toast and skips the window and system brightness changes below.
			   originalBrightness = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
			   int brightnessCheck = modeConfig.getBrightness();
			   // Window brightness takes a fraction from 0 to 1, so 40 % becomes 0.4 and affects
			   // this window at once.
			   windowParams.screenBrightness = (float) brightnessCheck/100;
			   window.setAttributes(windowParams);
               // The system setting uses a 0–255 scale: 40 % gives 40 * 255 / 100 = 10200 / 100 =
               // 102, with integer division dropping any remainder.
               int brightnessValue = (brightnessCheck * 255) / 100;
               Log.e("SysBackLightValue", brightnessValue + "");
               android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, brightnessValue);

           }
           catch (SettingNotFoundException e)
           {
               e.printStackTrace();
               originalBrightness = 0;
               Toast.makeText(CustomizedMode.this, getResources().getString(R.string.Setting_Not_Found), Toast.LENGTH_SHORT).show();
           }

               try
               {
                   // Reads the syncOn field, which the sync toggle keeps equal to modeConfig's
                   // flag; any exception from the global sync switch is swallowed.
                   if (syncOn)
                   {
                       enableAutoSync();
                   }
                   else
                   {
                       disableAutoSync();
                   }
               }
               catch (Exception e)
               {
               }

               // Indexes below 5 treat the table entry as seconds and later ones as minutes; for
               // example an entry of 2 at index 5 or above gives 2 * 60 * 1000 = 120000 ms.
               if(standbyIndex<5)
               {
                    newTimeout = 1000 * PowerUtils.timeoutValues[standbyIndex];
               }
               else
                   {
                 newTimeout = 60 * 1000 * PowerUtils.timeoutValues[standbyIndex];
               }
               try
               {
				   // The timeout is read before and after the write only for logging; if the first
				   // read throws, the new value is never written.
				   screenTimeout =  android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
                   Log.e("newTimeoutTime",newTimeout+"");
                   Log.e("screenTimeoutMillis",screenTimeout+"");
				   android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT,newTimeout);
				   screenTimeout = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT);

				   Log.e("screenTimeoutMillis",screenTimeout+"");
			   }
               catch (SettingNotFoundException e)
               {
				   e.printStackTrace();
			   }

               // The profile is marked changed and the shared brightnessPicked flag is reset
               // before the profile is serialised.
               modeConfig.notifyChanged(true);
			   PowerUtils.brightnessPicked = false;

			   // Written under the same key that onCreate reads, so the next launch shows these
			   // values; commit() writes synchronously before the activity finishes.
			   Gson detailsSerializer = new Gson();
			   String savepowervalues = detailsSerializer.toJson(modeConfig);
			   prefsEditor.putString("adMode_data", savepowervalues);
			   prefsEditor.commit();
			   // Flag 1 tells the caller the profile was confirmed and saved; both buttons return
			   // RESULT_OK, so the flag is the only difference between them.
			   resultIntent.setFlags(1);
			   setResult(RESULT_OK,resultIntent);
			   finish();

		   }

		});
		cancelButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				// Flag 0 marks a cancel; toggles changed in modeConfig are discarded because
				// nothing is written to preferences.
				resultIntent.setFlags(0);
				setResult(RESULT_OK,resultIntent);
				finish();
			}
		});

	}

	/**
	 * Switches off the device-wide automatic sync setting, affecting every account, not only this
	 * app.
	 */
	private void disableAutoSync() {
		ContentResolver.setMasterSyncAutomatically(false);

	}
	/**
	 * Switches on the device-wide automatic sync setting.
	 */
	private void enableAutoSync() {
		ContentResolver.setMasterSyncAutomatically(true);

	}

	@Override
	protected void onDestroy() {
		// Garbage collection is requested before tearing down the view tree below.
		System.gc();
		Runtime.getRuntime().gc();
		super.onDestroy();
		// If the root view is not found, the null reaches releaseView, and the resulting exception
		// is caught and printed.
		try {
			View v = findViewById(R.id.llbat_advaance_setting);
			releaseView(v);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks the tree depth-first, detaching each background drawable's callback so it no longer
	 * points at its view.
	 */
	private void releaseView(View v) {
		if (v.getBackground() != null) {
			v.getBackground().setCallback(null);
		}
		if (v instanceof ViewGroup) {
			// Children are processed before removeAllViews, because once they are removed the loop
			// would have nothing to visit.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				releaseView(((ViewGroup) v).getChildAt(i));
			}
			((ViewGroup) v).removeAllViews();
		}
	}

}
