/*
 * Runs the main screen of a battery saver: an arc gauge with the battery percentage, the chosen
 * saving mode with an on/off button, and a panel of quick toggles for Wi-Fi, Bluetooth, GPS,
 * airplane mode, mobile data, sound, screen timeout and brightness. onCreate wires the navigation
 * buttons, may show a rate prompt and an interstitial ad based on dates kept in package-named
 * preferences, and publishes screen size data into PowerUtils static fields. onResume re-reads the
 * mode from default preferences, installs the toggle listener and registers five broadcast
 * receivers. The battery receiver copies each reading into the shared PowerUtils.settings object;
 * every receiver then redraws the gauge and rebuilds the toggle panel through refreshOptionPanel,
 * which inflates a fresh layout and reruns initOptionViews. The saving mode lives in the "mode"
 * (1–3) and "modeflag" preferences, with modeflag mirrored in modeEnabled.
 */
package com.norveto.tools.batterysaver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LruCache;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import com.norveto.tools.batterysaver.battery.PowerState;
import com.norveto.tools.batterysaver.battery.PowerUtils;
import com.norveto.tools.batterysaver.battery.PrefsHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ln.cleaner_batterysaver.ui.MemoryCleanActivity;
import com.ln.cleaner_batterysaver.widget.circleprogress.ArcProgress;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

import rateprompt.RatePrompt;

public class MainActivity extends FragmentActivity{

	private ArcProgress arcProgress;
	private Animation slideInAnimation;
	private int memoryClassMb;
	/**
	 * Cache budget in bytes, one tenth of the per-app memory class; a memory class of 64 MB gives
	 * 1024*1024*64/10 = 6710886 after integer division.
	 */
	private int lruCacheSize;
	private int screenWidth;
	private int screenHeight;

	private boolean airplaneModeOn;
	private BroadcastReceiver batteryInfoReceiver;
	private LinearLayout mainLayout;
	private ImageButton shareButton;
	private LinearLayout batteryDetailsLayout,taskKillerLayout;
	private Window window;
	private WindowManager.LayoutParams layoutpars;
	/**
	 * Position in the brightness cycle: initOptionViews derives it from the current system
	 * brightness, and each brightness click advances it before mapping it to a window ratio. The
	 * value 0 means the next click lands on step 1.
	 */
	private int brightnessStep = 0;
	/**
	 * Last system brightness read on the 0–255 scale; set to 25 when the setting cannot be read.
	 */
	private int brightnessValue = 25;

	private TextView wifiOptionText;
	private TextView bluetoothOptionText;
	private TextView brightnessOptionText;
	private TextView gpsOptionText;
	private TextView flightModeOptionText;
	private TextView dataOptionText;
	private TextView soundOptionText;
	private TextView timeoutOptionText;
	private TextView modeText;
	private ImageView wifiIcon;
	private ImageView bluetoothIcon;
	private ImageView gpsIcon;
	private ImageView flightModeIcon;
	private ImageView brightnessIcon;
	private ImageView dataIcon;
	private ImageView soundIcon;
	private ImageView timeoutIcon;
	private ImageView batteryIcon;
	private LinearLayout wifiLayout;
	private LinearLayout bluetoothLayout;
	private LinearLayout gpsLayout;
	private LinearLayout flightModeLayout;
	private LinearLayout brightnessLayout;
	private LinearLayout dataLayout;
	private LinearLayout soundLayout;
	private LinearLayout timeoutLayout;
	private WifiStateReceiver wifiReceiver;
	private BluetoothStateReceiver bluetoothReceiver;
	private AirplaneModeReceiver airplaneReceiver;
	private GpsModeReceiver gpsReceiver;
	private LinearLayout chargeLayout;
	private LinearLayout modeLayout;

	private BluetoothAdapter bluetoothAdapter;

	private LocationManager locationManager;
	private boolean gpsEnabled = false;
	private boolean mobileDataEnabled = false;
	private boolean present;
	private boolean modeFlag;

	private int reviewCount = 0;
	private int soundVolume;
	private ImageButton modeOnButton;
	private ImageButton modeSettingButton;
	private ImageButton aboutUsButton;

	ProgressDialog loadingDialog;

	String countryCode;
	TextView remainingValue;
	TextView remainingLabel;
	private WifiManager wifiManager;

	/**
	 * Launch counter persisted under "ad_counter"; onCreate reads, increments and writes it back
	 * once per creation.
	 */
	private int adCounter = 1;

	private int health;

	private int iconSmallValue;

	private int plugged;

	private String technology;

	private int temperature;

	private int voltage;

	/**
	 * Default shared preferences, distinct from the package-named preferences that hold
	 * REVIEW_DATE and ADD_DATE.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;

	/**
	 * Raw EXTRA_LEVEL from the last battery broadcast; it is only meaningful together with
	 * batteryScale.
	 */
	private int batteryLevel = 0;

	private int batteryStatus;

	private int batteryScale;

	private TextView batteryPercentText;

	/**
	 * Whole-number percentage computed as level*100/scale with integer division.
	 */
	private int batteryPercent = 0;

	/**
	 * Standby index read from the saved custom profile and passed on to
	 * PowerUtils.applyCustomProfile.
	 */
	private int standbyIndex = 0;

	/**
	 * Holds the system screen timeout in milliseconds when read, but the timeout click handler
	 * reuses it for the next 0–5 index that setScreenOffTimeout turns back into milliseconds.
	 */
	private int screenOffTimeout = 0;

	/**
	 * Brightness taken from the saved custom profile for mode 3.
	 */
	private int brightness = 63;

	private Intent powerUsageIntent;

	/**
	 * Screen size category from getScreenSizeCategory (1 small, 2 normal or undefined, 3 large, 4
	 * xlarge), also stored under "devicesize_flag". Values of 3 or more switch the sound control
	 * from ringer modes to media volume.
	 */
	private int deviceSizeFlag;

	private int layoutWidth;

	/**
	 * In-memory copy of the "modeflag" preference; each toggle flips it and writes the preference
	 * in the same branch so both stay equal.
	 */
	private boolean modeEnabled;

	/**
	 * Custom profile deserialized from the JSON string stored under "adMode_data", used only when
	 * mode is 3.
	 */
	private PowerState adModeSettings;

	private String adModeData;

	private PrefsHelper prefsHelper = new PrefsHelper();

	private boolean muteOn;

	private boolean vibrateOn;
	/**
	 * Selected saving mode: 1 super power saving, 2 sleep, 3 advanced customized, matching the
	 * label strings set for the mode text.
	 */
	private int mode;
	private TextView txtoptimize;
	private LinearLayout optionsLayout;
	private AudioManager audioManager;

	InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The country code is fetched first because the review, ad and service logic below treat
		// known country codes as exempt; on failure it stays null and only a log entry is written.
		try {
			countryCode = CountryDetector.getCountryCode(MainActivity.this);
		} catch (Exception e) {
			Log.e("MainActivity", "Unable to get country code ", e);
		}

		// One outer try guards permissions, the rate prompt and the ad, so a failure in any of
		// them is logged and the rest of the screen setup still runs.
		try{
			try {
				// The request uses request code 1; the platform reports the outcome through
				// onRequestPermissionsResult.
				if (!PowerUtils.hasAllPermissions(MainActivity.this)) {
					MainActivity.this.requestPermissions(PowerUtils.requiredPermissions, 1);
				}
			}catch(Exception e){
				Toast.makeText(MainActivity.this,"Some permissions are missing",Toast.LENGTH_SHORT).show();
			}

			// For 5 star review
			if (isReviewDue(getSharedPreferences(
					getPackageName(), Context.MODE_PRIVATE))) {

				// The rate prompt needs three things: the review date passed, the reviews switch
				// string resource reading "true", and mobile data or Wi-Fi being on.
				wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);                
				// Trimming the resource first means surrounding whitespace in the string does not
				// turn the switch off.
				if ("true".equals(getResources().getString(R.string.enable_disable_reviews).trim())) {
					if (isMobileDataEnabled() || wifiManager.isWifiEnabled()) {

						RatePrompt rate = new RatePrompt(
								MainActivity.this, "hr@starappsstudio.com");
						rate.setMessage("Please rate this app");
						rate.setTitle("Battery Saver");
						rate.setForceMode(false);
						rate.setUpperBound(5);
						rate.setStoreListener(null);
						rate.setMailListener(null);
						// reviewCount is 0 here, so the count passed to the prompt is zero.
						rate.showAfter(reviewCount);

					}
				}

				// The interstitial sits inside the review-date check, so it also needs REVIEW_DATE
				// to have passed, besides a non-exempt country, ADD_DATE passed, the start-date
				// resource passed and an active network.
				boolean isCountryExempted = PowerUtils.isKnownCountryCode(countryCode);

				if (!isCountryExempted && isAddDateReached(getSharedPreferences(
						getPackageName(), Context.MODE_PRIVATE))) {
					String addDate = getResources().getString(R.string.interstitial_start_date).trim();

					// The start-date resource is read as yyyy-MM-dd, unlike the MM-dd-yyyy used
					// for the stored dates; a parse failure throws into the outer catch and skips
					// the ad.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date startDate = sdf.parse(addDate);

					if (new Date().after(startDate)) {
						wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
						if(isMobileDataEnabled() || wifiManager.isWifiEnabled()){
							showInterstitialAd();
						}
					}
				} else {
					Log.d("SHOW_COUNTRY", "User is exempted");
				}
			}
		}catch(Exception e){
			Log.d("FiveStarReview", "Failed to show Review", e);
		}
		// "connecting_plug" stays true while this activity exists; onDestroy writes it back to
		// false.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferencesEditor = preferences.edit();
		preferencesEditor.putBoolean("connecting_plug", true);
		preferencesEditor.commit();

		mainLayout = (LinearLayout)findViewById(R.id.llmain);

		arcProgress = (ArcProgress) findViewById(R.id.battery_life);

		// The slide-in animation runs on the main layout once per creation.
		slideInAnimation = AnimationUtils.loadAnimation(this,R.anim.slide_in_left);
		mainLayout.startAnimation(slideInAnimation);

		ActivityManager am = (ActivityManager)getSystemService(Activity.ACTIVITY_SERVICE);
		memoryClassMb = am.getMemoryClass();
		// Integer arithmetic: the multiply happens before the divide, so the budget is truncated
		// only once at the end.
		lruCacheSize = 1024 * 1024 * memoryClassMb / 10;
		
		new LruCache<String, Bitmap>(lruCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// An entry's size is counted in bytes as its rows times the bytes per row.
				return bitmap.getHeight() * bitmap.getRowBytes();
			}
		};

		// Getting the screen resolution
		Display display = getWindowManager().getDefaultDisplay();
		// The raw display size goes into PowerUtils static fields; initOptionViews later hides the
		// toggle labels when the width is 480 or less.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		PowerUtils.screenWidth = screenWidth;
		PowerUtils.screenHeight = screenHeight;
		Log.e("MainActivity width","" + screenWidth);
		Log.e("MainActivity height","" + screenHeight);
		Log.e("Build.VERSION.SDK_INT","" + Build.VERSION.SDK_INT);

		// The size category is published both to PowerUtils.profileType and to preferences, so
		// code outside this activity can read it either way.
		deviceSizeFlag = getScreenSizeCategory(MainActivity.this);
		PowerUtils.profileType = deviceSizeFlag;
		preferencesEditor.putInt("devicesize_flag", deviceSizeFlag);
		preferencesEditor.commit();

		// Read-increment-write of the launch counter: with no stored value it starts at 0, so the
		// first launch stores 1.
		adCounter = preferences.getInt("ad_counter", 0);
		// Reloading the flag just written yields the same category computed above.
		deviceSizeFlag = preferences.getInt("devicesize_flag", 0);
		adCounter = adCounter + 1;
		preferencesEditor.putInt("ad_counter", adCounter);
		preferencesEditor.commit();

		adCounter = preferences.getInt("ad_counter", 0);

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		modeText = (TextView) findViewById(R.id.txtmode);
		remainingLabel = (TextView)findViewById(R.id.txtremaining);
		remainingValue = (TextView)findViewById(R.id.txtremainingval);
		batteryPercentText  = (TextView) findViewById(R.id.txtbattery_text);
		txtoptimize  = (TextView) findViewById(R.id.txtoptimize);

		// profileType above 3 only happens for xlarge screens, which get the extra-large mode
		// label text.
		if(PowerUtils.profileType > 3){
			modeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.textextralargesize));
		}

		// Tapping the optimize text opens the memory cleaning screen.
		txtoptimize.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent cleanIntent = new Intent(MainActivity.this, MemoryCleanActivity.class);
				MainActivity.this.startActivity(cleanIntent);
			}
		});

		NotificationManager notificationService = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		optionsLayout = (LinearLayout) findViewById(R.id.ll_optionview);
		
		// "startflag" is false while the screen is up and is set back to true in onDestroy.
		preferencesEditor.putBoolean("startflag", false);
		preferencesEditor.commit();

		// The mode defaults to 1; a stored value outside 1–3 matches no branch and leaves the
		// label text from the layout.
		mode = preferences.getInt("mode", 1);
		modeFlag = preferences.getBoolean("modeflag", false);
		modeEnabled = modeFlag;
		if (mode == 1) {
			modeText.setText(R.string.Super_Power_Saving_Mode);
		}
		if (mode == 2) {
			modeText.setText(R.string.Sleep_Mode);
		}
		if (mode == 3) {
			modeText.setText(R.string.Advanced_Customized_Mode);
		}
		modeOnButton = (ImageButton) findViewById(R.id.imgbtnmodeon);
		modeSettingButton = (ImageButton) findViewById(R.id.imgbtnmodesetting);
		aboutUsButton = (ImageButton) findViewById(R.id.imgbtnaboutus);

		aboutUsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(MainActivity.this,
						AboutUS.class);
				MainActivity.this.startActivity(myIntent);
			}
		});

		modeSettingButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(MainActivity.this,
						Settings.class);
				MainActivity.this.startActivity(myIntent);
			}
		});

		// Clearing the drawable before setting the resource makes the button show only the image
		// that matches the stored flag.
		if (modeFlag) {
			modeOnButton.setImageDrawable(null);
			modeOnButton.setImageResource(R.drawable.on_btn);
		} else {
			modeOnButton.setImageDrawable(null);
			modeOnButton.setImageResource(R.drawable.off_btn);
		}

	modeOnButton.setOnClickListener(new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			try 
			{
				onModeChanged();

				NotificationManager notificationManager = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );

				// Checks run in order: on Android 6.0+ the write-settings permission comes first,
				// then on 7.0+ access to the notification policy; the mode only toggles once both
				// are in place.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !android.provider.Settings.System.canWrite(MainActivity.this))
				{
					requestWriteSettingsPermission();
				}

				else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !notificationManager.isNotificationPolicyAccessGranted())
				{
					// Opens the system page where the user grants access to the notification
					// policy, then shows the instruction toast.
					Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
					MainActivity.this.startActivity(intent);
					int i = 0;
					while (i < 2) 
					{
						Toast.makeText(
								MainActivity.this,
								"To use this feature please turn on Access for Battery Saver",
								Toast.LENGTH_LONG).show();
						i = i + 1;
					}
				} 
				else 
				{
					// The size flag is reloaded from preferences so the profile uses the stored
					// category.
					deviceSizeFlag = preferences.getInt("devicesize_flag", 0);
					// Turning off restores normal settings through applyNormalMode. Turning on
					// goes through applyModeSettings, which picks the profile from the current
					// mode.
					if (modeEnabled) 
					{
						modeOnButton.setImageDrawable(null);
						modeOnButton.setImageResource(R.drawable.off_btn);
						modeEnabled = false;
						preferencesEditor.putBoolean("modeflag", false);
						preferencesEditor.commit();
						PowerUtils.applyNormalMode(MainActivity.this,deviceSizeFlag);
					} 

					else 
					{

						modeOnButton.setImageDrawable(null);
						preferencesEditor.putBoolean("modeflag", true);
						preferencesEditor.commit();
						modeOnButton.setImageResource(R.drawable.on_btn);
						modeEnabled = true;
						applyModeSettings();
					}

					// Rebuilding the panel makes the toggle icons show the settings the profile
					// just changed.
					refreshOptionPanel();

					// Only users whose country code is not in the known list get the service state
					// update.
					boolean isCountryExempted = PowerUtils.isKnownCountryCode(countryCode);
					if (!isCountryExempted) 
					{
						PowerUtils.updateServiceState(MainActivity.this);
					} 
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	});

	// Label tables are keyed by the string form of the BatteryManager integer codes, so a lookup
	// needs String.valueOf on the extra; keys 0 and 1 both map to "Unknown".
	PowerUtils.healthLabels.put("0", "Unknown");
	PowerUtils.healthLabels.put("1", "Unknown");
	PowerUtils.healthLabels.put("2", "Good");
	PowerUtils.healthLabels.put("3", "Over Heat");
	PowerUtils.healthLabels.put("4", "Dead");
	PowerUtils.healthLabels.put("5", "Over Voltage");
	PowerUtils.healthLabels.put("6", "Unspecified Failure");
	PowerUtils.healthLabels.put("7", "Cold");

	PowerUtils.statusLabels.put("0", "Unknown");
	PowerUtils.statusLabels.put("1", "Unknown");
	PowerUtils.statusLabels.put("2", "Charging");
	PowerUtils.statusLabels.put("3", "Discharging");
	PowerUtils.statusLabels.put("4", "Not Charging");
	PowerUtils.statusLabels.put("5", "Full");

	// Plug codes 1, 2 and 4 match the platform's AC, USB and wireless plug constants; 3 and 0 are
	// shown as unknown.
	PowerUtils.plugTypeLabels.put("0", "Unknown");
	PowerUtils.plugTypeLabels.put("1", "AC");
	PowerUtils.plugTypeLabels.put("2", "USB");
	PowerUtils.plugTypeLabels.put("3", "Unknown");
	PowerUtils.plugTypeLabels.put("4", "Wireless");

	ImageView imgbtnCharge = (ImageView) findViewById(R.id.imgbtnCharge);
	ImageView imgbtnMode = (ImageView) findViewById(R.id.imgbtnMode);
	ImageView imgbtnbatteryDetails = (ImageView) findViewById(R.id.imgbtnbatttery_Details);
	ImageView imgbtnTaskKiller = (ImageView) findViewById(R.id.imgbtnTask_Killer);
	batteryIcon = (ImageView) findViewById(R.id.imgbtnBattery);
	
	LinearLayout batteryLayout  = (LinearLayout) findViewById(R.id.llBattery);
	chargeLayout = (LinearLayout) findViewById(R.id.llCharge);
	modeLayout = (LinearLayout) findViewById(R.id.llMode);
	batteryDetailsLayout = (LinearLayout) findViewById(R.id.llbatttery_Details);
	taskKillerLayout = (LinearLayout) findViewById(R.id.llTask_Killer);
	
	// From Android 9 on, the task killer row is hidden.
	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
		taskKillerLayout.setVisibility(View.GONE);
	}
	
	batteryIcon.setImageResource(R.drawable.battery_active);
	// Each navigation row opens its screen with overridePendingTransition(0, 0), so no transition
	// animation plays.
	chargeLayout.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			Intent chargingPage = new Intent(MainActivity.this, ChargingActivity.class);
			MainActivity.this.startActivity(chargingPage);
			MainActivity.this.overridePendingTransition(0, 0);
		}
	});
	
	batteryDetailsLayout.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent detailsPage = new Intent(MainActivity.this, DetailActivity.class);
			MainActivity.this.startActivity(detailsPage);
			MainActivity.this.overridePendingTransition(0, 0);
		}
	});
	
	taskKillerLayout.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent taskKillerPage = new Intent(MainActivity.this, OptimizeActivity.class);
			MainActivity.this.startActivity(taskKillerPage);
			MainActivity.this.overridePendingTransition(0, 0);
		}
	});
	
	// The mode row uses the same permission gate as the toggle before it opens the mode list.
	modeLayout.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			NotificationManager notificationManager = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !android.provider.Settings.System.canWrite(MainActivity.this)) {
				requestWriteSettingsPermission();
			} else {
			
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&  !notificationManager.isNotificationPolicyAccessGranted()){
					Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
			        MainActivity.this.startActivity(intent);
			        int i=0;
			        while(i<2) 
			        {
			            Toast.makeText(MainActivity.this, "To use this feature please turn on Access for Battery Saver", Toast.LENGTH_LONG).show();
			            i++; 
			        }
				} else {
					Intent modePage = new Intent(MainActivity.this, ModeList.class);
					MainActivity.this.startActivity(modePage);
					MainActivity.this.overridePendingTransition(0, 0);
				}
			}
		}
	});

	// The share button sends a plain-text intent whose subject, body and chooser title come from
	// string resources; any exception while wiring it is ignored.
	try {
		shareButton = (ImageButton) findViewById(R.id.imgbtnshare);

		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				String shareTxtSubject = getResources().getString(R.string.share_txt_subject);
				String shareTxtBody = getResources().getString(R.string.share_txt_body);
				String shareTxtUsing = getResources().getString(R.string.share_txt_using);
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareTxtSubject);
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareTxtBody);

				startActivity(Intent.createChooser(sharingIntent, shareTxtUsing));
			}
		});

	} catch (Exception e) {
	}
	
	// Asks for the write-settings permission on each creation if it is still missing; the result
	// returns to onActivityResult with code 9001.
	requestWriteSettingsPermission();

	// onModeChanged has an empty body, so this call has no effect as shown.
	onModeChanged();
}

	@Override
	protected void onDestroy() {
		// The two flags are reversed from the values onCreate wrote, marking that the screen is
		// gone.
		preferencesEditor.putBoolean("startflag", true);
		preferencesEditor.commit();
		
		preferencesEditor.putBoolean("connecting_plug", false);
		preferencesEditor.commit();
		
		// The loading dialog is dismissed before the activity goes away so its window does not
		// outlive the activity, and the field is cleared.
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
		}
		loadingDialog = null;

		// Each receiver is unregistered in its own try, because unregistering a receiver that is
		// not registered throws IllegalArgumentException and must not stop the others.
		try {
			if (batteryInfoReceiver != null) {
				unregisterReceiver(batteryInfoReceiver);
			}

		} catch (Exception e) {
		}

		try {
			if (wifiReceiver != null) {
				unregisterReceiver(wifiReceiver);
			}
		} catch (Exception e) {
		}

		try {
			if (bluetoothReceiver != null) {
				unregisterReceiver(bluetoothReceiver);
			}
		} catch (Exception e) {
		}

		try {
			if (airplaneReceiver != null) {
				unregisterReceiver(airplaneReceiver);
			}
		} catch (Exception e) {
		}

		try {
			if (gpsReceiver != null) {
				unregisterReceiver(gpsReceiver);
			}
		} catch (Exception e) {
		}


		System.gc();
		Runtime.getRuntime().gc();

		super.onDestroy();

		try {
			// Runs after super.onDestroy: it detaches background drawables and empties every view
			// group under the root; any exception is swallowed.
			recycleViews(findViewById(R.id.llBatterymain));
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key gets no special handling; the event is always passed on to the default
		// implementation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			event.getRepeatCount();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A result of 0 is PERMISSION_GRANTED, so any other first result counts as a refusal and
		// shows a warning toast.
		if (requestCode == 9000 && grantResults.length > 0 && grantResults[0] != 0) {
			Toast.makeText(this, "Until you grant the permission, you can't use some of the application's features!",
					Toast.LENGTH_SHORT).show();
		}
		if (requestCode == 9002 && grantResults.length > 0 && grantResults[0] != 0) {
			Toast.makeText(this,
					"Until you grant the MODIFY_PHONE_STATE  permission, you can't use some of the application's features!",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Empty hook, called before each mode toggle and at the end of onCreate.
	 */
	public void onModeChanged() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The panel container and preferences are looked up again on every resume.
		optionsLayout = (LinearLayout) findViewById(R.id.ll_optionview);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferencesEditor = preferences.edit();

		ConnectivityManager connManaher = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		// A level or scale of 0 is treated as "no reading yet"; otherwise the gauge is drawn from
		// the last stored reading before the new battery broadcast arrives.
		if((PowerUtils.settings.getLevel()!=0) && (PowerUtils.settings.getScale()!=0)){
			updateBatteryLevel(PowerUtils.settings.getLevel(),PowerUtils.settings.getScale());
		}
		
		// This only checks whether some activity can show the power usage summary and shows a
		// toast when none can; the intent is not launched here.
		powerUsageIntent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
		
		if(getPackageManager().resolveActivity(powerUsageIntent, 0) == null){
			Toast.makeText(this, "Not Support!", Toast.LENGTH_LONG).show();
		}
		
		// The mode and flag are re-read on each resume, so a value changed while the activity was
		// paused shows up on the label and the button.
		mode = preferences.getInt("mode", 1);
		modeFlag = preferences.getBoolean("modeflag", false);
		modeEnabled = modeFlag;
		if (mode == 1) {
			modeText.setText(R.string.Super_Power_Saving_Mode);
		}
		if (mode == 2) {
			modeText.setText(R.string.Sleep_Mode);
		}
		if (mode == 3) {
			modeText.setText(R.string.Advanced_Customized_Mode);
		}
		modeOnButton = (ImageButton) findViewById(R.id.imgbtnmodeon);
		modeSettingButton = (ImageButton) findViewById(R.id.imgbtnmodesetting);
		aboutUsButton = (ImageButton) findViewById(R.id.imgbtnaboutus);

		aboutUsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(MainActivity.this,
						AboutUS.class);
				MainActivity.this.startActivity(myIntent);
			}
		});

		modeSettingButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(MainActivity.this,
						Settings.class);
				MainActivity.this.startActivity(myIntent);
			}
		});

		if (modeFlag) {
			modeOnButton.setImageDrawable(null);
			modeOnButton.setImageResource(R.drawable.on_btn);
		} else {
			modeOnButton.setImageDrawable(null);
			modeOnButton.setImageResource(R.drawable.off_btn);
		}

		// This listener replaces the one set in onCreate. It first asks for the write-settings
		// permission if needed, then checks access to the notification policy, and only then
		// toggles. It uses the current deviceSizeFlag field as it stands and does not reload it.
		modeOnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					requestWriteSettingsPermission();
					onModeChanged();

					NotificationManager notificationManager = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );

					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !notificationManager.isNotificationPolicyAccessGranted()) {
						Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
						MainActivity.this.startActivity(intent);
						int i=0;
						while(i<2) 
						{
							Toast.makeText(MainActivity.this, "To use this feature please turn on Access for Battery Saver", Toast.LENGTH_LONG).show();
							i++; 
						}
					} else {
						if (modeEnabled) {
							modeOnButton.setImageDrawable(null);
							modeOnButton.setImageResource(R.drawable.off_btn);
							modeEnabled = false;
							preferencesEditor.putBoolean("modeflag", false);
							preferencesEditor.commit();
							PowerUtils.applyNormalMode(MainActivity.this,deviceSizeFlag);
						} else {

							modeOnButton.setImageDrawable(null);
							preferencesEditor.putBoolean("modeflag", true);
							preferencesEditor.commit();
							modeOnButton.setImageResource(R.drawable.on_btn);
							modeEnabled = true;
							
							if(mode == 1){
								PowerUtils.applyPowerSaver(MainActivity.this,deviceSizeFlag);
								
							}
							if (mode == 2) {
								PowerUtils.applyUltraSaver(MainActivity.this,deviceSizeFlag);
							}
							if (mode == 3) {
								// An empty "adMode_data" means no custom profile was saved; in
								// that case mode 3 changes no settings.
								adModeData = preferences.getString("adMode_data", "");
								Gson ds = new Gson();
								adModeSettings = new PowerState();
								if(!adModeData.equalsIgnoreCase("")){
									adModeSettings = ds.fromJson(adModeData, PowerState.class);
									brightness = adModeSettings.getBrightness();
									standbyIndex = adModeSettings.getStandbyIndex();
									muteOn = adModeSettings.getMuteOn();
									vibrateOn = adModeSettings.getVibrateOn();
									
									Log.e("standbyindex", ""+standbyIndex);
									Log.e("brighness", ""+brightness);
									PowerUtils.applyCustomProfile(MainActivity.this,muteOn,vibrateOn,brightness,standbyIndex,deviceSizeFlag);
								}
							}
						}

						refreshOptionPanel();

						boolean isCountryExempted = PowerUtils.isKnownCountryCode(countryCode);
						if (!isCountryExempted) {
							PowerUtils.updateServiceState(MainActivity.this);
						} 
					}
				} catch (Exception e) {
					Log.i("MainActivity", "PERMISSIOM EXCEPTION"+ e.toString());

				}
			}
		});

		// The previous receiver instances are removed before new ones are made. Nothing
		// unregisters them in onPause, so they stay registered while paused until the next resume
		// or onDestroy.
		try {
			if (batteryInfoReceiver != null) {
				unregisterReceiver(batteryInfoReceiver);
			}

		} catch (Exception e) {
			Log.i("MainActivity","batteryInfoReceiver unregisterReceiver Exception"+ e.toString());
		}

		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering for it delivers the current
		// battery state right away and again on each change.
		batteryInfoReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				Log.e("supplicant state: ", "" + wifi.getConnectionInfo().getSupplicantState());

				health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
				Log.e("health", "" + health);
				iconSmallValue = intent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
				Log.e("icon_small", "" + iconSmallValue);
				plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
				Log.e("plugged", "" + plugged);
				
				present = intent.getExtras().getBoolean(BatteryManager.EXTRA_PRESENT);
				Log.e("present", "" + present);
				
				technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
				Log.e("technology", "" + technology);
				temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
				Log.e("temperature", "" + temperature);
				voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
				Log.e("voltage", "" + voltage);
				batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				Log.e("level", "" + batteryLevel);
				batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
				Log.e("status", "" + batteryStatus);
				batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
				Log.e("scale", "" + batteryScale);
				
				// Integer percentage: level 45 at scale 100 gives 45, and level 3 at scale 5 gives
				// 60.
				batteryPercent = batteryLevel * 100 / batteryScale;
				
				// The reading is stored in the shared PowerUtils.settings object, which onResume
				// and the other receivers read back to redraw the gauge.
				PowerUtils.settings.setHealth(health);
				PowerUtils.settings.setLevel(batteryLevel);
				PowerUtils.settings.setPlugged(plugged);
				PowerUtils.settings.setScale(batteryScale);
				PowerUtils.settings.setStatus(batteryStatus);
				PowerUtils.settings.setTechnology(technology);
				PowerUtils.settings.setTemperature(temperature);
				PowerUtils.settings.setVoltage(voltage);
				
				updateBatteryLevel(PowerUtils.settings.getLevel(),PowerUtils.settings.getScale());
				
				refreshOptionPanel();
				
				// Any plugged value above 0 means a power source is connected. The remaining-time
				// text then comes from the cached charging estimate, otherwise from the
				// discharging estimate, with "Estimating..." when none is stored.
				if(plugged > 0){
					remainingLabel.setText("Charging Left :");
					remainingValue.setText(prefsHelper.getString(preferences, "prediction_estimates_charging","Estimating..."));
				} else {
					remainingValue.setText(prefsHelper.getString(preferences, "prediction_estimates_discharging","Estimating..."));
					remainingLabel.setText("Time Left :");
				}				
			}
		};
		
		// For users whose country code is not in the known list, the service state is updated on
		// every resume.
		if (!PowerUtils.isKnownCountryCode(countryCode)) {
			PowerUtils.updateServiceState(getBaseContext());
		}

		try {
			if (wifiReceiver != null) {
				unregisterReceiver(wifiReceiver);
			}
		} catch (Exception e) {
			Log.e("MainActivity",
					"wifireceiver unregisterReceiver Exception" + e.toString());
		}

		try {
			if (bluetoothReceiver != null) {
				unregisterReceiver(bluetoothReceiver);
			}
		} catch (Exception e) {
			Log.e("MainActivity", "bluetoothreceiver unregisterReceiver Exception");
		}

		try {
			if (airplaneReceiver != null) {
				unregisterReceiver(airplaneReceiver);
			}
		} catch (Exception e) {
			Log.e("MainActivity", "flightmodereceiver unregisterReceiver Exception" + e.toString());
		}

		try {
			if (gpsReceiver != null) {
				unregisterReceiver(gpsReceiver);
			}
		} catch (Exception e) {
			Log.e("MainActivity", "gpsmodereceiver unregisterReceiver Exception" + e.toString());
		}

		// The battery receiver is registered first, so the gauge gets its sticky reading before
		// the other four receivers are registered.
		registerReceiver(batteryInfoReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		
		wifiReceiver = new WifiStateReceiver();
		registerReceiver(wifiReceiver, new IntentFilter(
				WifiManager.WIFI_STATE_CHANGED_ACTION));
		
		bluetoothReceiver = new BluetoothStateReceiver();
		registerReceiver(bluetoothReceiver, new IntentFilter(
				BluetoothAdapter.ACTION_STATE_CHANGED));
		
		airplaneReceiver = new AirplaneModeReceiver();
		registerReceiver(airplaneReceiver, new IntentFilter(
				Intent.ACTION_AIRPLANE_MODE_CHANGED));
		
		gpsReceiver = new GpsModeReceiver();
		registerReceiver(gpsReceiver, new IntentFilter(
				LocationManager.PROVIDERS_CHANGED_ACTION));
	}

	/**
	 * Mode 1 applies the power saver profile, mode 2 the ultra saver, and mode 3 the saved custom
	 * profile; any other value applies nothing.
	 */
	private void applyModeSettings() {
		if(mode == 1){
			PowerUtils.applyPowerSaver(MainActivity.this,deviceSizeFlag);
		}
		if (mode == 2) {
			PowerUtils.applyUltraSaver(MainActivity.this,deviceSizeFlag);
		}
		if (mode == 3) {
			// The custom profile is stored as JSON and read with Gson into a PowerState; its
			// brightness, standby index, mute and vibrate values are passed on together with the
			// size category.
			adModeData = preferences.getString("adMode_data", "");
			Gson ds = new Gson();
			adModeSettings = new PowerState();
			if(!adModeData.equalsIgnoreCase("")){
				adModeSettings = ds.fromJson(adModeData, PowerState.class);
				brightness = adModeSettings.getBrightness();
				standbyIndex = adModeSettings.getStandbyIndex();
				muteOn = adModeSettings.getMuteOn();
				vibrateOn = adModeSettings.getVibrateOn();
				Log.e("standbyindex", ""+standbyIndex);
				Log.e("brighness", ""+brightness);
				PowerUtils.applyCustomProfile(MainActivity.this,muteOn,vibrateOn,brightness,standbyIndex,deviceSizeFlag);
			}
			
			// shouldShowAds always returns true, and its result is not used here.
			shouldShowAds();
		}
	}

	@SuppressLint("NewApi")
	private void initOptionViews() {

		wifiOptionText = (TextView) findViewById(R.id.txtwifioption);
		bluetoothOptionText = (TextView) findViewById(R.id.txtbluetoothoption);
		brightnessOptionText = (TextView) findViewById(R.id.txtbrightnessoption);
		gpsOptionText = (TextView) findViewById(R.id.txtgpsoption);
		flightModeOptionText = (TextView) findViewById(R.id.txtFlightmodeoption);
		dataOptionText = (TextView) findViewById(R.id.txtData);
		soundOptionText = (TextView) findViewById(R.id.txtSound);
		timeoutOptionText = (TextView) findViewById(R.id.txtTimeout);

		wifiIcon = (ImageView) findViewById(R.id.imgbtnwifi);
		bluetoothIcon = (ImageView) findViewById(R.id.imgbtnbluetooth);
		gpsIcon = (ImageView) findViewById(R.id.imgbtngps);
		flightModeIcon = (ImageView) findViewById(R.id.imgbtnFlightmode);
		brightnessIcon = (ImageView) findViewById(R.id.imgbtnbrightness);
		dataIcon = (ImageView) findViewById(R.id.imgbtnData);
		soundIcon = (ImageView) findViewById(R.id.imgbtnSound);
		timeoutIcon = (ImageView) findViewById(R.id.imgbtnTimeout);

		wifiLayout = (LinearLayout) findViewById(R.id.llwifi);
		bluetoothLayout = (LinearLayout) findViewById(R.id.llbluetooth);
		gpsLayout = (LinearLayout) findViewById(R.id.llgps);
		flightModeLayout = (LinearLayout) findViewById(R.id.llFlightmode);
		dataLayout = (LinearLayout) findViewById(R.id.llData);
		soundLayout = (LinearLayout) findViewById(R.id.llSound);
		timeoutLayout = (LinearLayout) findViewById(R.id.llTimeout);
		brightnessLayout = (LinearLayout) findViewById(R.id.llbrightness);

		// Tablet-class screens get larger labels; otherwise screens 480 px wide or narrower hide
		// the labels entirely.
		if(PowerUtils.profileType > 3){
			wifiOptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.textlargesize));
			bluetoothOptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.textlargesize));
			brightnessOptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.textlargesize));
			gpsOptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.textlargesize));
			flightModeOptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.textlargesize));
			dataOptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.textlargesize));
			soundOptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.textlargesize));
			timeoutOptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.textlargesize));
		}else if(PowerUtils.screenWidth<=480){
			// narrow screens show the icons only
			wifiOptionText.setVisibility(View.GONE);
			bluetoothOptionText.setVisibility(View.GONE);
			gpsOptionText.setVisibility(View.GONE);
			flightModeOptionText.setVisibility(View.GONE);
			brightnessOptionText.setVisibility(View.GONE);
			dataOptionText.setVisibility(View.GONE);
			soundOptionText.setVisibility(View.GONE);
			timeoutOptionText.setVisibility(View.GONE);
		}

		// The screen timeout is in milliseconds and defaults to 0 when the setting is missing.
		// Only the six exact values get their own icon; any other value, including 0, shows the
		// 15-second icon.
		screenOffTimeout = android.provider.Settings.System.getInt(getContentResolver(),android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 0);
		Log.e("getTimeout", ""+screenOffTimeout);
		if (screenOffTimeout == 15000) {
			timeoutIcon.setImageResource(R.drawable.timeout_15s36);
		}
		else if (screenOffTimeout == 30000) {
			timeoutIcon.setImageResource(R.drawable.timeout_30s_36);
		}
		else if(screenOffTimeout == 60000){
			timeoutIcon.setImageResource(R.drawable.timeout_1m_36);
		}
		else if(screenOffTimeout == 120000){
			timeoutIcon.setImageResource(R.drawable.timeout_2m_36);
		}
		else if(screenOffTimeout == 600000){
			timeoutIcon.setImageResource(R.drawable.timeout_10m_36);
		}
		else if(screenOffTimeout == 1800000){
			timeoutIcon.setImageResource(R.drawable.timeout_30m_36);
		}
		else{
			timeoutIcon.setImageResource(R.drawable.timeout_15s36);
		}	

		// Large and extra-large screens show media volume bands: 0 or less silent, 1–2 low, 3–6
		// medium, 7 and up high. Smaller screens show the ringer mode instead.
		if(deviceSizeFlag>=3){
			soundVolume=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

			if (soundVolume <= 0) {
				soundIcon.setImageResource(R.drawable.silent_32);
			} else if (soundVolume <= 2) {
				soundIcon.setImageResource(R.drawable.sound_1_32);
			} else if (soundVolume >= 7) {
				soundIcon.setImageResource(R.drawable.sound_3_32);
			} else {
				soundIcon.setImageResource(R.drawable.sound_2_32);
			}
		}else{
			soundVolume=audioManager.getRingerMode();

			if (soundVolume == AudioManager.RINGER_MODE_SILENT) 
				soundIcon.setImageResource(R.drawable.silent_32);
			else if (soundVolume == AudioManager.RINGER_MODE_VIBRATE)
				soundIcon.setImageResource(R.drawable.vibrate_32);
			else if (soundVolume == AudioManager.RINGER_MODE_NORMAL)
				soundIcon.setImageResource(R.drawable.sound_3_32);
		}

		// call for brightness level indicator
		// get refrence to current window
		window = getWindow();
		// get the layout params of the window
		layoutpars = window.getAttributes();
		// this will give value between 0 and 255
		try {
			// If the setting is missing, the value falls back to 25, a toast is shown, and the
			// icon is then set for the lowest band.
			brightnessValue = android.provider.Settings.System.getInt(
					getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS);
			Log.e("curBrightnessValue", "" + brightnessValue);
		} catch (android.provider.Settings.SettingNotFoundException e) {
			e.printStackTrace();
			Log.e("MainActivity", "SettingNotFoundException" + e.toString());
			brightnessValue = 25;
			Toast.makeText(MainActivity.this,
					getResources().getString(R.string.Setting_Not_Found),
					Toast.LENGTH_SHORT).show();
		}

		// Bands: 1–25 gives step 1, 26–63 step 2, 64–127 step 3, 128–191 step 4, and 192–255 step
		// 0, so the next click starts again at step 1. For example, 100 gives step 3, so one click
		// moves to 0.75. A value of 0 leaves the step and icon unchanged.
		if (brightnessValue != 0) {
			if (brightnessValue <= 25) {
				brightnessStep = 1;
				brightnessIcon.setImageResource(R.drawable.brightness_1_36);
			} else if (brightnessValue <= 63) {
				brightnessStep = 2;
				brightnessIcon.setImageResource(R.drawable.brightness_2_36);
			} else if (brightnessValue <= 127) {
				brightnessStep = 3;
				brightnessIcon.setImageResource(R.drawable.brightness_3_36);
			} else if (brightnessValue <= 191) {
				brightnessStep = 4;
				brightnessIcon.setImageResource(R.drawable.brightness_4_36);
			} else if (brightnessValue <= 255) {
				brightnessStep = 0;
				brightnessIcon.setImageResource(R.drawable.brightness_5_36);
			}
		}

		// call for bluetooth initial status
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Without an adapter only a toast is shown. Adapter states other than on and off leave the
		// icon drawn by the layout.
		if (bluetoothAdapter == null) {
			// Device does not support Bluetooth
			Toast.makeText(MainActivity.this,
					"Device does not support Bluetooth",
					Toast.LENGTH_SHORT).show();
		} else {
			if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
				bluetoothIcon.setImageResource(R.drawable.bluetooh_36);
			} else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
				bluetoothIcon.setImageResource(R.drawable.bluetooh36);
			}
		}

		// call for wifi initial status
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// The Wi-Fi icon reflects whether Wi-Fi is enabled at the moment of the rebuild.
		if (wifiManager.isWifiEnabled()) {
			wifiIcon.setImageResource(R.drawable.wifi_36);
		} else {

			wifiIcon.setImageResource(R.drawable.wifi36);
		}

		// call for gps initial status
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		Log.e("gps_enabled", ""+gpsEnabled);

		if (gpsEnabled) {
			gpsIcon.setImageResource(R.drawable.gps_36);
		} else {
			gpsIcon.setImageResource(R.drawable.gps36);
		}

		// Call for flightmode initial status
		// Settings.Global holds the airplane mode flag from API 17 on
		try{
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				airplaneModeOn = (android.provider.Settings.System.getInt(getContentResolver(),android.provider.Settings.System.AIRPLANE_MODE_ON, 0)) == 1;
			} else {
				// A stored value of 1 means airplane mode is on; the value defaults to 0 when it
				// is absent.
				airplaneModeOn = (android.provider.Settings.Global.getInt(getContentResolver(),android.provider.Settings.Global.AIRPLANE_MODE_ON, 0)) == 1;
			}


			if (airplaneModeOn) {
				flightModeIcon.setImageResource(R.drawable.flight_36);
			} else {
				flightModeIcon.setImageResource(R.drawable.flight36);
			}
			Log.e("flightmode_enable", ""+airplaneModeOn);
		} catch(Exception ex){
			Toast.makeText(MainActivity.this,
					getResources().getString(R.string.Setting_Not_Found),
					Toast.LENGTH_SHORT).show();
		}

		// Call for data-plan information
		mobileDataEnabled = isMobileDataEnabled();

		if (mobileDataEnabled) {
			dataIcon.setImageResource(R.drawable.data_36);

		} else {
			dataIcon.setImageResource(R.drawable.data36);
		}

		// start Data-plan
		dataLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					mobileDataEnabled = isMobileDataEnabled();

					// Before Android 5.0 mobile data is toggled through reflection, and the icon
					// changes only when that call reports success. From 5.0 on, the data usage
					// settings screen is opened by explicit component, and the return goes to
					// onActivityResult, which refreshes the GPS and data icons.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
						if (mobileDataEnabled) {
							Log.d(MainActivity.class.getName(),"mobile data is enabled already disabling");
							if (setMobileDataEnabled(false, MainActivity.this)) {
								dataIcon.setImageResource(R.drawable.data36);
							}

						} else {
							Log.d(MainActivity.class.getName(),"mobile data is disabled.. enabling...");
							if (setMobileDataEnabled(true, MainActivity.this)) {
								dataIcon.setImageResource(R.drawable.data_36);
							}
						}
					} else {
						Log.d(MainActivity.class.getName(), "Not Applicable");

						Intent myPreferencesActivity = new Intent();
						myPreferencesActivity.setComponent(new ComponentName("com.android.settings",
								"com.android.settings.Settings$DataUsageSummaryActivity"));

						MainActivity.this.startActivityForResult(myPreferencesActivity, 0);
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		// start Time-Out
		timeoutLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Each click moves to the next timeout in the cycle 15s, 30s, 1m, 2m, 10m, 30m,
				// then back to 15s. The icon shows the new value, and setScreenOffTimeout turns
				// the index back into milliseconds. For example, 60000 gives index 3, which writes
				// 120000. An unknown current value restarts the cycle at 15s.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !android.provider.Settings.System.canWrite(MainActivity.this)) {
					requestWriteSettingsPermission();
				} else {

					screenOffTimeout = android.provider.Settings.System.getInt(getContentResolver(),
							android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 0);
					Log.e("setTimeout", ""+screenOffTimeout);
	
					if (screenOffTimeout == 15000) {
						screenOffTimeout = 1;
						timeoutIcon.setImageResource(R.drawable.timeout_30s_36);
					} 
					else if (screenOffTimeout == 30000) {
						screenOffTimeout = 2;
						timeoutIcon.setImageResource(R.drawable.timeout_1m_36);
					} 
					else if (screenOffTimeout == 60000) {
						screenOffTimeout = 3;
						timeoutIcon.setImageResource(R.drawable.timeout_2m_36);
					}
					else if (screenOffTimeout == 120000) {
						screenOffTimeout = 4;
						timeoutIcon.setImageResource(R.drawable.timeout_10m_36);
					}
					else if (screenOffTimeout == 600000) {
						screenOffTimeout = 5;
						timeoutIcon.setImageResource(R.drawable.timeout_30m_36);
					}
					else if (screenOffTimeout  == 1800000) {
						screenOffTimeout  = 0;
						timeoutIcon.setImageResource(R.drawable.timeout_15s36);
					}
					else {						
						screenOffTimeout  = 0;
						timeoutIcon.setImageResource(R.drawable.timeout_15s36);
					}
	
					setScreenOffTimeout(screenOffTimeout);
				}
			}
		});

		// start sound
		soundLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// On Android 7.0+ without access to the notification policy, the settings page
					// is opened, but the sound change in the next try still runs.
					NotificationManager nd = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){ 
						if(!nd.isNotificationPolicyAccessGranted()) {
							Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
							MainActivity.this.startActivity(intent);
							int i=0;
							while(i<2)
							{
								Toast.makeText(MainActivity.this, "To use this feature please turn on Access for Battery Saver", Toast.LENGTH_LONG).show();
								i++;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try{
					// Large screens cycle the media and notification volumes through 7 to 0, 0 to
					// 2, 1–2 to 4, and 3–6 to 7. The flag 0 on setStreamVolume means no volume
					// panel is shown.
					if (deviceSizeFlag >= 3) {

						soundVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
						Log.e("sound_mode", ""+soundVolume);

						if (soundVolume >= 7) {
							soundIcon.setImageResource(R.drawable.silent_32);

							audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
							audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);

						} else if (soundVolume <= 0) {
							soundIcon.setImageResource(R.drawable.sound_1_32);
							audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
							audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 2, 0);

						} else if (soundVolume <= 2) {
							soundIcon.setImageResource(R.drawable.sound_2_32);
							audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
							audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 4, 0);
						} else {
							soundIcon.setImageResource(R.drawable.sound_3_32);

							audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
							audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 7, 0);
						}

					} else {
						// Other screens cycle the ringer through normal, silent, vibrate and back
						// to normal, recording 0, 1 and 2 respectively under "sound_mode".
						soundVolume = audioManager.getRingerMode();

						if (soundVolume == AudioManager.RINGER_MODE_NORMAL) {
							soundIcon.setImageResource(R.drawable.silent_32);
							audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);

							preferencesEditor.putInt("sound_mode",0);
							preferencesEditor.commit();

						} else if (soundVolume == AudioManager.RINGER_MODE_SILENT) {
							soundIcon.setImageResource(R.drawable.vibrate_32);

							preferencesEditor.putInt("sound_mode",1);
							preferencesEditor.commit();
							audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);

						} else if (soundVolume == AudioManager.RINGER_MODE_VIBRATE) {

							soundIcon.setImageResource(R.drawable.sound_3_32);
							preferencesEditor.putInt("sound_mode",2);
							preferencesEditor.commit();
							audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// start wifi
		wifiLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The icon is set at once to the requested state; the Wi-Fi state receiver then
				// rebuilds the panel from the actual state.
				if (wifiManager.isWifiEnabled()) {

					wifiManager.setWifiEnabled(false);
					wifiIcon.setImageResource(R.drawable.wifi36);
				} else {
					wifiManager.setWifiEnabled(true);
					wifiIcon.setImageResource(R.drawable.wifi_36);
				}

			}
		});

		// start Bluetooth
		bluetoothLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// An adapter in the on state is disabled; in the off or turning-off state it
					// is enabled; in the turning-on state nothing happens. Exceptions are ignored.
					bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

					if (bluetoothAdapter == null) {
						// Device does not support Bluetooth
						Toast.makeText(MainActivity.this,getResources().getString(R.string.Device_does_not_support_Bluetooth),Toast.LENGTH_SHORT).show();
					} else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
						bluetoothAdapter.disable();
						bluetoothIcon.setImageResource(R.drawable.bluetooh36);
					} else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
						bluetoothAdapter.enable();
						bluetoothIcon.setImageResource(R.drawable.bluetooh_36);
					} else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {
						bluetoothAdapter.enable();
						bluetoothIcon.setImageResource(R.drawable.bluetooh_36);
					}
				} catch (Exception ex) {
				}
			}
		});

		// start GPS
		gpsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// GPS is not switched directly: both branches open location settings, with request
				// code 1 or 0. On return, onActivityResult refreshes the GPS icon for any code
				// other than 9001.
				gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				Log.e("MainActivity", "setOnClickListener gps_enabled" + gpsEnabled);

				if (!gpsEnabled) {
					Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivityForResult(i, 1);

				} else {
					Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivityForResult(i, 0);
				}

			}

		});

		// start Flightmode
		flightModeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Before Android 4.2 the flag is written directly and ACTION_AIRPLANE_MODE_CHANGED
				// is broadcast with the new state. From 4.2 on, the airplane mode settings screen
				// is opened instead; when turning on, it falls back to the general settings screen
				// if that fails.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					airplaneModeOn = (android.provider.Settings.System.getInt(getContentResolver(),android.provider.Settings.System.AIRPLANE_MODE_ON, 0)) == 1;
				} else {
					airplaneModeOn = (android.provider.Settings.Global.getInt(getContentResolver(),android.provider.Settings.Global.AIRPLANE_MODE_ON, 0)) == 1;
				}
				if (airplaneModeOn) {
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
						android.provider.Settings.System.putInt(getContentResolver(),
								android.provider.Settings.System.AIRPLANE_MODE_ON,
								airplaneModeOn ? 0 : 1);
						flightModeIcon.setImageResource(R.drawable.flight36);
						Log.e("MainActivity", "true state flightmode_enable"+ airplaneModeOn);
						Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
						intent.putExtra("state", !airplaneModeOn);
						sendBroadcast(intent);
					} else {
						Intent intent = new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
						MainActivity.this.startActivityForResult(intent, 1);
					}
				} else {
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
						android.provider.Settings.System.putInt(getContentResolver(),
								android.provider.Settings.System.AIRPLANE_MODE_ON,
								airplaneModeOn ? 0 : 1);
						flightModeIcon.setImageResource(R.drawable.flight_36);
						Log.e("MainActivity", "false state flightmode_enable"+ airplaneModeOn);

						// Broadcast the intent for receivers
						Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
						intent.putExtra("state", !airplaneModeOn);
						sendBroadcast(intent);
					} else {
						try{
							Intent intent = new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
							MainActivity.this.startActivityForResult(intent, 1);
						}catch(Exception e){
							try{
								Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
								MainActivity.this.startActivityForResult(intent, 1);
							}catch(Exception e1){}
						}
					}
				}
			}
		});

		// start Brightness
		brightnessLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Steps 1–5 map to window brightness ratios 0.1, 0.25, 0.5, 0.75 and 1.0. Reaching
				// step 5 resets the counter to 0, so the next click goes back to 0.1.
				float brightnessR = (float) 0.1;
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !android.provider.Settings.System.canWrite(MainActivity.this)) {
					requestWriteSettingsPermission();
				} else {

					brightnessStep += 1;
					Log.e("brighnessvalue", "" + brightnessStep);
					if (brightnessStep == 1) {
						brightnessIcon.setImageResource(R.drawable.brightness_1_36);
						brightnessR = (float) 0.1;
						layoutpars.screenBrightness = brightnessR;
		
					} else if (brightnessStep == 2) {
						brightnessR = (float) 0.25;
						layoutpars.screenBrightness = brightnessR;
						brightnessIcon.setImageResource(R.drawable.brightness_2_36);
		
					} else if (brightnessStep == 3) {
						brightnessR = (float) 0.5;
						layoutpars.screenBrightness = brightnessR;
						brightnessIcon.setImageResource(R.drawable.brightness_3_36);
		
					} else if (brightnessStep == 4) {
						brightnessR = (float) 0.75;
						layoutpars.screenBrightness = brightnessR;
						brightnessIcon.setImageResource(R.drawable.brightness_4_36);
		
					} else if (brightnessStep == 5) {
						brightnessStep = 0;
						brightnessR = (float) 1;
						layoutpars.screenBrightness = brightnessR;
						brightnessIcon.setImageResource(R.drawable.brightness_5_36);
					}
					Log.e("brightness", "" + brightnessR);
					// Applying the layout params changes this window's brightness at once, before
					// the system setting below is written.
					window.setAttributes(layoutpars);
		
					
					// The system value is 255 times the ratio, truncated: 25, 63, 127, 191 and
					// 255. Each is the top of a band in initOptionViews, so a panel rebuild reads
					// back the same step.
					int sysBackLightValue = (int) (255 * brightnessR);
					Log.e("SysBackLightValue", "" + sysBackLightValue);
					android.provider.Settings.System.putInt(getContentResolver(),android.provider.Settings.System.SCREEN_BRIGHTNESS, sysBackLightValue);
				}
			}
		});
	}

	/**
	 * Rebuilds the toggle panel from scratch: the old views are dropped, a new copy of the options
	 * layout is inflated without a parent, and initOptionViews binds it again. Every receiver
	 * calls this, so each state broadcast rebuilds the whole panel.
	 */
	public void refreshOptionPanel() {
		optionsLayout.removeAllViews();
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viw = vi.inflate(R.layout.wifi_options, null);
		optionsLayout.addView(viw);

		initOptionViews();
	}

	/**
	 * Reads the hidden mobile data setting through reflection.
	 */
	public boolean isMobileDataEnabled() {
		// Reads the hidden mobile data flag through reflection; any failure, including a missing
		// method on newer platforms, leaves the result false.
		boolean mobileDataEnabled = false; // Assume disabled

		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			// The method is looked up on the runtime class of the manager, with access forced so a
			// non-public declaration can still be called.
			Class<?> cmClass = Class.forName(cm.getClass().getName());
			Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
			method.setAccessible(true); // Make the method callable
			// get the setting for "mobile data"
			mobileDataEnabled = (Boolean) method.invoke(cm);
			Log.e("mobileDataEnabled", ""+mobileDataEnabled);
		} catch (Exception e) {
			// Some problem accessible private API
		}
		return mobileDataEnabled;
	}

	/**
	 * Returns true when ADD_DATE is absent, when the current time is after it, or when it cannot
	 * be parsed. A stored MM-dd-yyyy date parses to midnight at the start of that day, so the
	 * check turns true from the first moment of that day.
	 */
	public boolean isAddDateReached(SharedPreferences prefs) {
		boolean shouldAdd = true;

		String addDate = prefs.getString("ADD_DATE", null);
		if (addDate != null) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"MM-dd-yyyy");

				Date previousDate = sdf.parse(addDate);

				Date cur = new Date();
				if (cur.after(previousDate)) {
					shouldAdd = true;
				}else{
					shouldAdd = false;
				}
			} catch (Exception e) {
				Log.e("ErrorDateParsing", "Error while parsing date", e);
			}
		}

		return shouldAdd;
	}


	/**
	 * On the first call, REVIEW_DATE is stored as tomorrow and ADD_DATE as the day after, and
	 * false is returned, so the first launch shows neither the prompt nor the ad. Later calls
	 * return true once that day has begun. A parse failure also returns true.
	 */
	public boolean isReviewDue(SharedPreferences prefs) {
		boolean reviewDue = false;

		String reviewDate = prefs.getString("REVIEW_DATE", null);
		try {
			if (reviewDate == null) {
				Date dNow = new Date();
				Calendar cal = Calendar.getInstance();
				cal.setTime(dNow);
				cal.add(Calendar.DAY_OF_MONTH, 1); // show after 1 day
				dNow = cal.getTime(); // Updated date.

				String date = new SimpleDateFormat("MM-dd-yyyy").format(dNow);
				// commit writes synchronously, so the date is stored before the second date is
				// computed and written.
				prefs.edit().putString("REVIEW_DATE", date).commit();

				// Check for Interstitial Ad after 2 days
				Date dNow1 = new Date();
				Calendar cal1 = Calendar.getInstance();
				cal1.setTime(dNow1);
				cal1.add(Calendar.DAY_OF_MONTH, 2); // show after 2 days
				dNow1 = cal1.getTime(); // Updated date.

				String date1 = new SimpleDateFormat("MM-dd-yyyy").format(dNow1);
				prefs.edit().putString("ADD_DATE", date1).commit();

			} else {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"MM-dd-yyyy");

				Date previousDate = sdf.parse(reviewDate);

				Date cur = new Date();
				if (cur.after(previousDate)) {
					reviewDue = true;
				}
			}
		} catch (Exception e) {
			reviewDue = true;
			Log.e("ErrorDateParsing", "Error while parsing date", e);
		}

		return reviewDue;
	}

	/**
	 * Shows a loading dialog and then loads an interstitial that is shown as soon as it loads. The
	 * dialog is dismissed by whichever comes first of ad opened, ad closed, load failure, or a
	 * 4-second timer. The null and isShowing checks make the later dismissals do nothing.
	 */
	public void showInterstitialAd() {

		try{
			loadingDialog = ProgressDialog.show(MainActivity.this, "", "Loading..", true);

		}catch(Exception e){

		}

		try {
			interstitialAd = new InterstitialAd(this);

			// The ad unit id comes from a string resource.
			interstitialAd.setAdUnitId(getString(R.string.inter));
			interstitialAd.setAdListener(new AdListener() {


				@Override
				public void onAdClosed() {
					Log.d("ADMOB","ON Ad Closed");
					if (loadingDialog != null) {
						if (loadingDialog.isShowing()){
							loadingDialog.dismiss();
							loadingDialog = null;
						}
					}
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					Log.d("MainActivity","Failed to load admob ad");

					if (loadingDialog != null) {
						if (loadingDialog.isShowing()){
							loadingDialog.dismiss();
							loadingDialog = null;
						}
					}
				}

				@Override
				public void onAdLoaded() {				
					interstitialAd.show();
				}

				@Override
				public void onAdOpened() {
					super.onAdOpened();                    
					Log.d("ADMOB","ON Ad Opened");
					if (loadingDialog != null) {
						if (loadingDialog.isShowing()){
							loadingDialog.dismiss();
							loadingDialog = null;
						}
					}
				}
			});
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);

			// Dismiss the loading dialog after 4 seconds if the ad has not shown it away
			Handler handler = new Handler();
			// The Handler is created on the thread running onCreate, which is the main thread, so
			// the timeout runnable runs on the UI thread.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Log.d("ADMOB","ON Ad Handler");
					if (loadingDialog != null) {
						if (loadingDialog.isShowing()){
							loadingDialog.dismiss();
							loadingDialog = null;
						}
					}
				}
			}, 4000);


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts a cycle index 0–5 into milliseconds (15s, 30s, 1m, 2m, 10m, 30m) and writes it as
	 * the system screen timeout. Any other index leaves the setting unchanged. Callers check the
	 * write-settings permission first.
	 */
	private void setScreenOffTimeout(int timeOutIndex) {
		int timeout = -1;
		switch (timeOutIndex) {
		case 0:
			timeout = 15000;
			break;
		case 1:
			timeout = 30000;
			break;
		case 2:
			timeout = 60000;
			break;
		case 3:
			timeout = 120000;
			break;
		case 4:
			timeout = 600000;
			break;
		case 5:
			timeout = 1800000;
			break;
		}

		if (timeout != -1) {
			android.provider.Settings.System.putInt(getContentResolver(),
					android.provider.Settings.System.SCREEN_OFF_TIMEOUT, timeout);
		}
	}

	/**
	 * Switches mobile data through reflection. On API level 8 exactly, the telephony interface's
	 * enable or disable method is used. Otherwise the connectivity manager's internal service
	 * object is called with setMobileDataEnabled. Returns true only if every reflective step
	 * completed without an exception, and the caller updates the icon only then.
	 */
	boolean setMobileDataEnabled(boolean enabled, Context context) 
	{
		try {
			if(Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) 
			{
				TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				final Class<?> phoneTelephonyClass = Class.forName(phoneMgr.getClass().getName());
				final Method phoneMethod = phoneTelephonyClass.getDeclaredMethod("getITelephony");
				phoneMethod.setAccessible(true);
				final Object phoneInterface = phoneMethod.invoke(phoneMgr);
				final Class<?> phoneInterfaceClass = Class.forName(phoneInterface.getClass().getName());
				Method toggleMobileDataMtd;
				if(enabled)
					toggleMobileDataMtd = phoneInterfaceClass.getDeclaredMethod("enableDataConnectivity");
				else
					toggleMobileDataMtd = phoneInterfaceClass.getDeclaredMethod("disableDataConnectivity");

				toggleMobileDataMtd.setAccessible(true);
				toggleMobileDataMtd.invoke(phoneInterface);

			} 
			else 
			{
				ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				Class<?> conmanClass = Class.forName(conman.getClass().getName());
				final Field iConnectivityManagerField = conmanClass.getDeclaredField("mService");
				iConnectivityManagerField.setAccessible(true);
				final Object iConnectivityManager = iConnectivityManagerField.get(conman);
				final Class<?> iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
				final Method setMobileDataEnabledMtd = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
				setMobileDataEnabledMtd.setAccessible(true);
				setMobileDataEnabledMtd.invoke(iConnectivityManager, enabled);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Masks the configuration's screenLayout with SCREENLAYOUT_SIZE_MASK and maps xlarge to 4,
	 * large to 3, normal to 2 and small to 1. An undefined size also maps to 2.
	 */
	public int getScreenSizeCategory(Context context){
		Log.e("screenLayout", ""+context.getResources().getConfiguration().screenLayout);
		Log.e("SCREENLAYOUT_SIZE_MASK", ""+Configuration.SCREENLAYOUT_SIZE_MASK);
		boolean xlarge = (context.getResources().getConfiguration().screenLayout & 
				Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_XLARGE ;
		Log.e("xlarge", ""+xlarge);

		boolean large = ((context.getResources().getConfiguration().screenLayout & 
				Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_LARGE);
		Log.e("large", ""+large);


		boolean nrml = ((context.getResources().getConfiguration().screenLayout & 
				Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_NORMAL);
		Log.e("nrml", ""+nrml);

		boolean small = ((context.getResources().getConfiguration().screenLayout & 
				Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_SMALL);
		Log.e("small", ""+small);

		if (xlarge) {
			return 4;
		}
		else if(large){
			return 3;
		}
		else if(nrml){
			return 2;
		}
		else if(small){
			return 1;
		}
		else{
			return 2;
		}
	}

	private void updateBatteryLevel(int level, int scale) {
		Log.e("level", ""+level);
		Log.e("scale2", ""+scale);

		Log.e("params width", ""+layoutWidth);

		int batlevel = (level * layoutWidth )/scale;
		Log.e("batlevel", ""+batlevel);
		// A zero level or scale leaves the text and gauge unchanged. Otherwise level 87 at scale
		// 100 shows "87" and sets the arc to 87 after first resetting it to 0.
		if (level != 0 && scale != 0) {

			batteryPercent = level*100/scale;
			batteryPercentText.setText(batteryPercent+"");

			arcProgress.setProgress(0);
			new Timer();
			arcProgress.setProgress(0);
			arcProgress.setProgress(batteryPercent);
		}

	}
	
	/**
	 * Acts only on Android 6.0+ when the app cannot yet write system settings. The package: URI
	 * opens this app's own page in the write-settings screen, and the result returns to
	 * onActivityResult with request code 9001.
	 */
	public void requestWriteSettingsPermission() 
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !android.provider.Settings.System.canWrite(MainActivity.this)) {
			Intent myIntent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
			myIntent.setData(Uri.parse("package:" + getPackageName()));
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivityForResult(myIntent, 9001);
		}

	}
	
	/**
	 * Walks the view tree depth first, detaching each background drawable's callback so the
	 * drawable no longer refers back to its view. Each group's children are removed only after
	 * they have all been visited.
	 */
	private void recycleViews(View v) 
	{
		if (v.getBackground() != null) 
		{
			v.getBackground().setCallback(null);
		}

		if (v instanceof ViewGroup) 
		{
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) 
			{
				recycleViews(((ViewGroup) v).getChildAt(i));
			}
			((ViewGroup) v).removeAllViews();

		}
	}
	
	/**
	 * Has no condition; it returns true for every caller.
	 */
	public static boolean shouldShowAds() {
		
		return true;

	}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Code 9001 is the return from the write-settings screen, and the toast warns if the
			// permission is still missing. Every other code comes back from the location, airplane
			// or data screens and refreshes the GPS and data icons.
			if (requestCode == 9001) {
				try {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !android.provider.Settings.System.canWrite(this)) {
						for (int i = 0; i < 2; i++) {
							Toast.makeText(
									this,
									"This permission is required to run the application, Please turn on settings for Battery Saver",
									Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {
					Log.d("MainActivity", "onActivityResult", e);
				}
			} else {
				
			Log.e("resultCode", ""+resultCode);
			Log.e("RESULT_OK", "-1");
			try {
				gpsEnabled = locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER);
				Log.e("on activity result", "" + gpsEnabled);
				// The icon views are looked up again if the panel has not been built yet, since
				// refreshOptionPanel is what first assigns them.
				if (gpsIcon == null) {
					gpsIcon = (ImageView) findViewById(R.id.imgbtngps);
				}
				if (gpsEnabled) {
					gpsIcon.setImageResource(R.drawable.gps_36);
				} else {
					gpsIcon.setImageResource(R.drawable.gps36);
				}
			} catch (Exception ex) {
				Log.d("MainActivity", "onActivityResult:imgbtngps", ex);
			}

			try {
				mobileDataEnabled = isMobileDataEnabled();
				if (dataIcon == null) {
					dataIcon = (ImageView) findViewById(R.id.imgbtnData);
				}
				if (mobileDataEnabled) {
					dataIcon.setImageResource(R.drawable.data_36);
				} else {
					dataIcon.setImageResource(R.drawable.data36);
				}

			} catch (Exception ex) {
				Log.d("MainActivity", "onActivityResult:imgbtnData", ex);
			}
		}

	}

	@Override
	public void onBackPressed() 
	{    
		// Back uses the default behavior and finishes the activity.
		super.onBackPressed();         
	} 
	
	/**
	 * Logs the Wi-Fi state carried by the broadcast, then redraws the gauge from the stored
	 * reading and rebuilds the panel so the icons follow the actual state.
	 */
	public class WifiStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				int wifiValue = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
						WifiManager.WIFI_STATE_UNKNOWN);
				switch (wifiValue) {
				case WifiManager.WIFI_STATE_DISABLED:
					Log.e("WIFI STATE state: ", "WIFI STATE DISABLED");
					break;
				case WifiManager.WIFI_STATE_DISABLING:
					Log.e("WIFI STATE state: ", "WIFI STATE DISABLED");
					break;
				case WifiManager.WIFI_STATE_ENABLED:
					Log.e("WIFI STATE state: ", "WIFI_STATE_ENABLED");
					break;
				case WifiManager.WIFI_STATE_ENABLING:
					Log.e("WIFI STATE state: ", "WIFI_STATE_ENABLING");
					break;
				case WifiManager.WIFI_STATE_UNKNOWN:
					Log.e("WIFI STATE state: ", "WIFI_STATE_UNKNOWN");
					break;
				}
			} catch (Exception e) {
			}
			updateBatteryLevel(PowerUtils.settings.getLevel(),PowerUtils.settings.getScale());
			// Refresh option panel with updated state of options
			refreshOptionPanel();
		}
	}

	public class BluetoothStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the Bluetooth state-change action is inspected; whatever the action, the gauge
			// is redrawn and the panel rebuilt.
			if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				final int state = intent.getIntExtra(
						BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
				switch (state) {
				case BluetoothAdapter.STATE_OFF:
					Log.e("Bluetooth state: ", "STATE_OFF");
					break;
				case BluetoothAdapter.STATE_ON:
					Log.e("Bluetooth state: ", "STATE_ON");
					break;
				case BluetoothAdapter.STATE_TURNING_OFF:
					Log.e("Bluetooth state: ", "STATE_TURNING_OFF");
					break;
				case BluetoothAdapter.STATE_TURNING_ON:
					Log.e("Bluetooth state: ", "STATE_TURNING_ON");
					break;
				}
			}
			updateBatteryLevel(PowerUtils.settings.getLevel(),PowerUtils.settings.getScale());
			// Refresh option panel with updated state of options
			refreshOptionPanel();
		}
	}

	/**
	 * Airplane mode changes carry no state handling here; the panel rebuild reads the current flag
	 * again.
	 */
	public class AirplaneModeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("AirplaneMode", "Service state changed");
			updateBatteryLevel(PowerUtils.settings.getLevel(),PowerUtils.settings.getScale());
			refreshOptionPanel();
		}
	}
	
	/**
	 * A change in location providers rebuilds the panel, which reads the GPS provider state again.
	 */
	public class GpsModeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("GPSMode", "GPSMode state changed");
			updateBatteryLevel(PowerUtils.settings.getLevel(),PowerUtils.settings.getScale());
			refreshOptionPanel();
		}
	}

}
