/*
 * Shows an optimize screen that finds running non-system apps with a nonzero storage footprint,
 * lists their icons in a grid, and lets the user kill their background processes and adjust
 * power-related settings. Two background threads run the screen's timing: one fills the progress
 * bar, and the other reveals the Wi-Fi, Bluetooth, brightness, timeout and sound controls, then
 * relabels the bottom button. A Timer fires the scan once after 1.5 s and posts it to the
 * main-thread Handler, which fills processList. The bottom button's label decides what a press
 * does, and processList is shared by the scan, the label choice, the grid adapters and the kill
 * step.
 */
package com.norveto.tools.batterysaver;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PackageStats;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.storage.StorageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norveto.tools.batterysaver.battery.PowerUtils;
import com.norveto.tools.batterysaver.battery.PowerModeAdapter;
import com.norveto.tools.batterysaver.battery.AppIconHolder;
import com.norveto.tools.batterysaver.processes.ProcessLister;
import com.norveto.tools.batterysaver.processes.models.AndroidAppProcess;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

public class OptimizeActivity extends Activity {

	
	/**
	 * Created in onCreate on the main thread, so work that the scan task posts through it can
	 * touch views and processList.
	 */
	private Handler handler;
	private ProgressBar progressBar;

	/**
	 * Raised by 10 per tick in the step thread; thresholds of 20, 40, 60, 80 and 100 pick the
	 * stage that runs.
	 */
	private int stepProgress = 0;
	/**
	 * Raised by 1 every 45 ms in the bar thread, so the bar reaches 100 after about 4.5 s.
	 */
	private int barProgress = 0;
	/**
	 * Runs the scan once; the step thread also uses it being non-null to switch from 1500 ms to
	 * 350 ms ticks.
	 */
	private Timer scanTimer;
	private TimerTask scanTask;
	/**
	 * Non-system apps whose measured size is above zero, added on the main thread by the posted
	 * scan; killSelectedProcesses swaps in a new empty list.
	 */
	private ArrayList<AppIconHolder> processList = new ArrayList<AppIconHolder>();

	private ActivityManager activityManager;
	
	private PowerModeAdapter listAdapter;
	private GridView gridView;


	private TextView powerText;
	private TextView batteryText;


	private Animation fadeOutAnimation;

	// Wifi_Data

	private WifiManager wifiManager;
	private Button wifiButton;

	// Bluetooth_Data
	private BluetoothAdapter bluetoothAdapter;
	private Button bluetoothButton;

	private AudioManager audioManager;

	/**
	 * Holds the bitmap drawn by updateBatteryFill; fillHeight is the raw layout height of
	 * fillRect, which is a pixel count only when the layout gives a fixed height.
	 */
	private ImageView fillImage;
	private int fillHeight;
	private FrameLayout fillRect;
	private ImageButton brightnessButton;
	private ImageButton timeoutButton;
	private ImageButton silentButton;
	/**
	 * Index 0 to 4 into the brightness dialog, derived from the 0 to 255 system brightness.
	 */
	private int brightnessLevel = 0;
	/**
	 * Holds the raw screen timeout in milliseconds just after reading it, then the dialog index 0
	 * to 5.
	 */
	private int timeoutLevel = 0;
	/**
	 * Last SCREEN_BRIGHTNESS read, 0 to 255; it falls back to 25 when the setting is missing.
	 */
	private int brightnessValue = 25;
	/**
	 * Re-read before each dialog; the brightness dialog edits screenBrightness on these params and
	 * applies them with setAttributes.
	 */
	private Window window;
	private WindowManager.LayoutParams windowParams;

	/**
	 * True when the FLAG_SYSTEM bit is set; both the scan and the kill step skip such packages.
	 */
	private boolean isSystemPackage(PackageInfo pkgInfo) {
		return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	private LinearLayout wifiLayout;

	private LinearLayout bluetoothLayout;

	private LinearLayout brightnessLayout;
	private LinearLayout timeoutLayout;
	private LinearLayout silentLayout;

	private Button cancelButton;

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Read once in onCreate; at 3 or more, the sound control steps the music volume instead of
	 * cycling ringer modes.
	 */
	private int devicesizeFlag;
	/**
	 * Holds either a ringer mode constant or a music stream volume, depending on devicesizeFlag.
	 */
	private int ringerMode = 0;
	
	
	
	private long cacheSize = 0;
	/**
	 * Shared by every package in the scan: it is overwritten per package, by the stats callback or
	 * by StorageStats, and then tested for > 0.
	 */
	private long totalSize =0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bt_optimize);
		// The editor is kept for the sound control, which commits the chosen mode under
		// sound_mode.
		prefs = PreferenceManager.getDefaultSharedPreferences(OptimizeActivity.this);
		prefsEditor = prefs.edit();
		Log.d("*************", "Loading Ad...");		
		// Any exception from finding the view or loading the ad is only logged, so the rest of the
		// screen still builds.
		try 
		{
			NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView);		
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} 
		catch(Exception e) 
		{
			Log.e("AndroidProcesses", "Native Ad Manager Loading failure" + e.toString());
		}
		Log.d("*************", "Loading Ad completed");


		ImageView settingicon = (ImageView) findViewById(R.id.imgsettingicon);

		TextView txtTop = (TextView) findViewById(R.id.txtinfoname);
		txtTop.setText(getString(R.string.optimize));

		// The settings icon acts as a back button and simply closes this screen.
		settingicon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});


		// The value is captured here, so sound control behaviour is fixed for the life of this
		// activity.
		devicesizeFlag = prefs.getInt("devicesize_flag", 0);
		handler = new Handler();
		fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		audioManager = (AudioManager) OptimizeActivity.this.getSystemService(Context.AUDIO_SERVICE);
		  
		progressBar = (ProgressBar) findViewById(R.id.pb_optimize) ;
		cancelButton = (Button) findViewById(R.id.btncancel);
		TextView tv_recommendation = (TextView) findViewById(R.id.txtSaver_Recommendations);
	
		powerText = (TextView) findViewById(R.id.txtpower_consumption);
		batteryText=(TextView) findViewById(R.id.txtbattery_text);
		
		wifiLayout = (LinearLayout) findViewById(R.id.llwifi_data);
		bluetoothLayout = (LinearLayout) findViewById(R.id.llbluetooth_data);
		brightnessLayout = (LinearLayout) findViewById(R.id.llscreen_brightness);
		timeoutLayout = (LinearLayout) findViewById(R.id.llscreen_timeout);
		silentLayout = (LinearLayout) findViewById(R.id.llsilent_mode);
		
		wifiButton = (Button) findViewById(R.id.btnwifidata);
		bluetoothButton = (Button) findViewById(R.id.btnbluetoothdata);
		brightnessButton = (ImageButton) findViewById(R.id.imgbtnscreen_brightness);
		timeoutButton = (ImageButton) findViewById(R.id.imgbtnscreen_timeout);
		silentButton = (ImageButton) findViewById(R.id.imgbtnsilent_mode);

		// Progress and drawable are reset before the bar thread starts writing values.
		progressBar.setProgress(0);
		progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar2));
		
		
		fillImage = (ImageView) findViewById(R.id.imgfill);
		fillRect = (FrameLayout) findViewById(R.id.llfillrect);

		LinearLayout OutImage = (LinearLayout) findViewById(R.id.llbetteryimage);
		ViewGroup.LayoutParams params  = fillRect.getLayoutParams();

		fillHeight = params.height;
		int fillWidth = params.width;

		// scale must be nonzero because updateBatteryFill divides by it; a level of 0 also skips
		// the call, leaving the fill as the layout defines it.
		if(PowerUtils.settings.getScale() != 0 && PowerUtils.settings.getLevel() != 0)
			updateBatteryFill(PowerUtils.settings.getLevel(),PowerUtils.settings.getScale());
		
		gridView = (GridView) findViewById(R.id.gridView1);

		// Progress bar thread: it runs independently of the scan and only animates the bar.
		Thread thrd = new Thread(new Runnable() 
		{
			@Override
			public void run() {



				// barProgress starts at 0, so the loop sets values 1 to 100; on the last pass it
				// reaches 101, which is not applied, and the loop ends.
				while (barProgress <= 100) 
				{

					barProgress=barProgress+1;

					try {
						Thread.sleep(45);
					} 
					catch 
					(InterruptedException e) 
					{
						e.printStackTrace();
					}

					if(barProgress <=100)
					{
						progressBar.setProgress(barProgress);
					}

					
				}
			}
		});
		thrd.start();


		// Step thread: each tick picks one stage, and any stage that touches views is sent to the
		// UI thread.
		Thread thrdstep = new Thread (new Runnable() {
			@Override
			public void run() {
			
				// stepProgress goes 10, 20 … 110, so the >= 60 stage runs at both 60 and 70, and
				// the >= 100 stage runs at both 100 and 110.
				while(stepProgress <= 100) 
				{
					stepProgress = stepProgress + 10;

					try {
						// Ticks are 1500 ms until scanTimer is assigned and 350 ms afterwards,
						// because the timer is cancelled but never cleared.
						if(scanTimer != null) {
							Thread.sleep(350);
						} else {
							Thread.sleep(1500);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					if(stepProgress >= 100){
						OptimizeActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The label depends on processList at that moment: a non-empty
								// list offers optimize_now, and an empty one offers Finish.
								if(processList.size() > 0){
									cancelButton.setText(getString(R.string.optimize_now));
								} else {
									cancelButton.setText(getString(R.string.Finish));
								}
								
							}
						});
						
					}
					else if (stepProgress >= 80) {
						
							OptimizeActivity.this.runOnUiThread(new Runnable() {
			                    @Override
			                    public void run() {
			                    }
							});
						
					} else if (stepProgress >= 60) {
						 
						// Reveals each control row and binds its listener on the UI thread; a
						// second run at 70 repeats this, replacing the same listeners.
						OptimizeActivity.this.runOnUiThread(new Runnable() {
                            public void run() {

						setupWifi();
						setupBluetooth();
						
						setupBrightness();
						setupTimeout();

						setupSoundControl();
						
						}
							});
						
					}
					else if (stepProgress >= 40) {
	
						
							OptimizeActivity.this.runOnUiThread(new Runnable() {
			                    @Override
			                    public void run() {
			                    }
							});
						
					} else if (stepProgress >= 20) {
						
						
						OptimizeActivity.this.runOnUiThread(new Runnable() {
		                    @Override
		                    public void run() {
		                    }
						});
					} 
					
			
						
				}
			}
		});

		thrdstep.start();


		// Scan task: it is scheduled once below and does its real work on the main thread.
		scanTask = new TimerTask() {
			public void run() {
				
				// Cancelling the timer inside the first run stops the 100 ms period from
				// repeating, so the scan runs only once.
				if(scanTimer != null){
					scanTimer.cancel();
				}

				// Posted to the main Handler because it updates views and processList; the
				// semaphore waits below therefore block the main thread until each release.
				handler.post(new Runnable() {

					@Override
					public void run() {
						Log.d("*************", "Posting handler code");
						
						PackageManager packageManager = getPackageManager();
						final Method[] methods = packageManager.getClass().getDeclaredMethods();
						
						// Ask the hidden freeStorage method to trim as much cache as it can
						for(final Method m : methods){
							Log.e("methods", m.getName());
							// Only the first method with this name is tried; any failure,
							// including a parameter list that does not accept (long, null), is
							// swallowed, and the loop still stops.
							if(m.getName().equals("freeStorage")){
								try{
									m.invoke(packageManager, Long.MAX_VALUE, null);
								}
								catch(Exception e){}
								break;
							}
						}
					
							// Below Lollipop, ActivityManager supplies the running processes; from
							// Lollipop on, ProcessLister supplies them.
							int currentapiVersion = android.os.Build.VERSION.SDK_INT;
						 
							if (currentapiVersion < android.os.Build.VERSION_CODES.LOLLIPOP){
							List<ActivityManager.RunningAppProcessInfo> procInfo = activityManager.getRunningAppProcesses();
							
							Log.e("procInfo.size()", "" + procInfo.size());
							
							// Each size is read only after its callback (or the failed call) has released the lock
							final Semaphore lock = new Semaphore(0, true);
							
							// The semaphore starts with zero permits, so each acquire waits for
							// exactly one release from either the callback or the catch block.
							for(int i = 0; i < procInfo.size(); i++){
								
								ActivityManager.RunningAppProcessInfo p = procInfo.get(i);
								String packageName = p.processName;
								Log.e("packageName", packageName.split(":")[0] + "");
								// The whole process name is used both for this self-check and for
								// getPackageInfo, so a name with a ":suffix" throws
								// NameNotFoundException and is skipped.
								if(!packageName.equals("com.norveto.tools.batterysaver")){
									try{
										PackageInfo apkInfo = packageManager.getPackageInfo(packageName, 0);
										boolean systemApp = isSystemPackage(apkInfo);
										Log.e("pkg_info", systemApp + "");
										
										if(!systemApp){
										

											try 
											{
												  // The call is looked up on the runtime class and
												  // invoked with an observer; invoke returns at once,
												  // and the sizes arrive later in onGetStatsCompleted.
												  Method m_getPackageSize = packageManager.getClass().getMethod("getPackageSizeInfo",new Class[]{String.class, IPackageStatsObserver.class}); 

												  m_getPackageSize.invoke(packageManager, new Object[]{packageName, 
												      new IPackageStatsObserver.Stub() { 
												          public void onGetStatsCompleted(PackageStats stats, boolean succeeded) 
												          	{ 
												               // Total is code + cache + data; for example, 2 MB of
												               // code, 1 MB of cache and 3 MB of data give 6 MB.
												               totalSize = stats.codeSize; 
												          		totalSize+=stats.cacheSize;
												          		Log.e("cacheSize", "" + cacheSize); 
												               Log.e("codeSize", "" + totalSize); 
												               totalSize += stats.dataSize; 
												               lock.release();
												               Log.e("dataSize", "" + stats.dataSize); 
												          	}
												      }
												       }); 
												}
											 catch (Exception e) 
											{
												// The size is reset to 0 and the lock released, so
												// the acquire below returns and this package is left
												// out.
												Log.e("codeSize", "" + e.toString()); 
												totalSize = 0;
												lock.release();
										}
											try {
												lock.acquire();
												
											} catch (InterruptedException e) {
												Log.e("InterruptedException", e.toString() + "");
											}
										
											// Only packages with a positive size are listed; if
											// the icon lookup fails, the entry is dropped without
											// a message.
											if(totalSize > 0) {
											Drawable retrievedIcon;
											try {
												retrievedIcon = packageManager.getApplicationIcon(p.processName);									
												processList.add(new AppIconHolder(retrievedIcon, packageName));
											} catch (Exception e) {
											}
											}
										}
										
									}catch(NameNotFoundException e){
										e.printStackTrace();
									}
								}
								
							}
							int size = processList.size();

							// With entries, the grid and count text are shown through an adapter
							// built with false, the mode used before optimizing; otherwise both
							// are hidden.
							if(size>0)
							{
								gridView.setVisibility(View.VISIBLE);
								powerText.setVisibility(View.VISIBLE);
								powerText.setText(size + " " + getString(R.string.power_and_memory));
								 
								listAdapter  = new PowerModeAdapter(OptimizeActivity.this, R.layout.row_grid, processList, false);
								gridView.setAdapter(listAdapter);
								
							}
							else
							{
								
								gridView.setVisibility(View.GONE);
								powerText.setVisibility(View.GONE);
								
							}}
							else{
								
								List<AndroidAppProcess> runningProcesses;
								
								runningProcesses = ProcessLister.listProcesses(OptimizeActivity.this);
								Log.e("procInfo.size()", "" + runningProcesses.size());
								
								// Each size is read only after its callback (or the failed call) has released the lock
								final Semaphore lock = new Semaphore(0, true);
								
								for(int i = 0; i < runningProcesses.size(); i++){
									
									AndroidAppProcess p = runningProcesses.get(i);
									// p.name is used for the self-check and the package lookup,
									// while getPackageName is only logged here.
									String packageName = p.name;
									String procName = p.getPackageName();
									Log.e("packageName", "" + procName);
									if(!packageName.equals("com.norveto.tools.batterysaver")){
										PackageInfo apkInfo = null;
										try{
											 apkInfo = packageManager.getPackageInfo(packageName, 0);
											boolean systemApp = isSystemPackage(apkInfo);
											Log.e("pkg_info", systemApp + "");
											
											if(!systemApp){
											
											// From O on the hidden size call throws: ask StorageStatsManager, synchronously
											if (currentapiVersion >= android.os.Build.VERSION_CODES.O) {
												try {
													StorageStats stats = ((StorageStatsManager) getSystemService(Context.STORAGE_STATS_SERVICE))
															.queryStatsForPackage(StorageManager.UUID_DEFAULT, packageName, android.os.Process.myUserHandle());
													// Sums app, data and cache bytes on the default
													// volume for the current user; any exception, such
													// as a SecurityException, gives 0, so the app is not
													// listed.
													totalSize = stats.getAppBytes() + stats.getDataBytes() + stats.getCacheBytes();
												} catch (Exception e) {
													totalSize = 0;
												}
											} else {

												try 
												{
													  Method m_getPackageSize = packageManager.getClass().getMethod("getPackageSizeInfo",new Class[]{String.class, IPackageStatsObserver.class}); 

													  m_getPackageSize.invoke(packageManager, new Object[]{packageName, 
													      new IPackageStatsObserver.Stub() { 
													          public void onGetStatsCompleted(PackageStats stats, boolean succeeded) 
													          	{ 
													               totalSize = stats.codeSize; 
													          		totalSize+=stats.cacheSize;
													          		Log.e("cacheSize", "" + cacheSize); 
													               Log.e("codeSize", "" + totalSize); 
													               totalSize += stats.dataSize; 
													               lock.release();
													               Log.e("dataSize", "" + stats.dataSize); 
													          	}
													      }
													       }); 
													}
												 catch (Exception e) 
												{
													Log.e("codeSize", "" + e.toString()); 
													totalSize = 0;
													lock.release();
											}
												try {
													lock.acquire();
													
												} catch (InterruptedException e) {
													Log.e("InterruptedException", e.toString() + "");
												}
											}
											
												// Same rule as the older path: a positive size and a
												// successful icon lookup are both needed for an
												// entry.
												if(totalSize > 0) {
												Drawable retrievedIcon;
												try {
													retrievedIcon = packageManager.getApplicationIcon(p.name);									
													processList.add(new AppIconHolder(retrievedIcon, packageName));
												} catch (Exception e) {
												}
												}
											}
											
										}catch(NameNotFoundException e){
											e.printStackTrace();
										}
									}
									
								}
								// The grid is updated only after the whole loop, so it appears in
								// one step once every package has been measured.
								int size = processList.size();

								if(size>0)
								{
									gridView.setVisibility(View.VISIBLE);
									powerText.setVisibility(View.VISIBLE);
									powerText.setText(size + " " + getString(R.string.power_and_memory));
									 
									listAdapter  = new PowerModeAdapter(OptimizeActivity.this, R.layout.row_grid, processList, false);
									gridView.setAdapter(listAdapter);
									
								}
								else
								{
									
									gridView.setVisibility(View.GONE);
									powerText.setVisibility(View.GONE);
									
								}
								
							}
					}
				});
			}
		};

		// First run after 1500 ms; the 100 ms period never takes effect because the task cancels
		// the timer on that first run.
		scanTimer = new Timer();
		scanTimer.schedule( scanTask , 1500, 100);

		// Cancelling the timer first means a press before the 1.5 s delay stops the scan from ever
		// running.
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(scanTimer != null){
					scanTimer.cancel();
				}
				// The label is the state: Cancel, Finish and any other text close the screen, and
				// only optimize_now starts killing processes.
				String btntext = cancelButton.getText().toString();

				if(btntext.equalsIgnoreCase(getResources().getString(R.string.Cancel)))
				{

					finish();

				}

				else if(btntext.equalsIgnoreCase(getResources().getString(R.string.optimize_now)))
				{

					// Rebuilds the grid with the adapter in its true mode before the kill step
					// runs.
					listAdapter = new PowerModeAdapter(OptimizeActivity.this, R.layout.row_grid, processList, true);
					gridView.setAdapter(listAdapter);
					
					Thread thrd = new Thread() {
						@Override
						public void run() {
							try {
								// wait(3000) is on this thread's own monitor, and nothing else
								// holds a reference to it, so the call returns after about 3 s;
								// the kill then runs on the UI thread.
								synchronized (this) {
									wait(3000);
									runOnUiThread(new Runnable() {
										public void run() {
											killSelectedProcesses();
										}
									});
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					};
					thrd.start();

				}

				else if(btntext.equalsIgnoreCase(getResources().getString(R.string.Finish)))

				{
					finish();

				}
				else
				{

					finish();

				}
			}

		});

	}
	
	
	
	
	/**
	 * Shows the sound row, sets its icon from the current state and binds a click that steps
	 * through levels; one click changes one step.
	 */
	private void setupSoundControl(){
		
		silentLayout.setVisibility(View.VISIBLE);
		silentLayout.setAnimation(fadeOutAnimation);
		
		ringerMode = audioManager.getRingerMode();
		
		Log.e("sound_mode", "" + ringerMode);
		Log.e("stream_volume", "" + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		Log.e("stream_notify_volume", "" + audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
		
		// Icon by music volume: 0 is silent, 1 to 2 is low, 7 or more is high, and 3 to 6 is
		// medium.
		if(devicesizeFlag >= 3){
			ringerMode = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if(ringerMode <= 0) {
				silentButton.setBackgroundResource(R.drawable.silent_32);
			} else if(ringerMode <= 2) {
				silentButton.setBackgroundResource(R.drawable.sound_1_32);
			} else if (ringerMode >= 7) {
				silentButton.setBackgroundResource(R.drawable.sound_3_32);
			}else{
				silentButton.setBackgroundResource(R.drawable.sound_2_32);
			}
		} else{
			ringerMode = audioManager.getRingerMode();
			// Ringer modes map to silent, vibrate and full-sound icons; any other value leaves the
			// background unchanged.
			if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
				
			
				silentButton.setBackgroundResource(R.drawable.silent_32);
		
			} else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
		
			
				silentButton.setBackgroundResource(R.drawable.vibrate_32);
	
			} else if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
			
			
				silentButton.setBackgroundResource(R.drawable.sound_3_32);
				
			}
		}
		
		
		silentButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
					
				// Checks run in order, mapping volume >= 7 to 0, 0 to 2, 1–2 to 4 and 3–6 to 7.
				// Music and notification streams are both set, with flags 0, so no system volume
				// UI appears; for example, volume 5 becomes 7 with the high icon.
				if(devicesizeFlag >= 3){
					ringerMode = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					Log.e("sound_mode", "" + ringerMode);
					if(ringerMode >= 7 ){
						silentButton.setBackgroundResource(R.drawable.silent_32);
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0); 
						audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0); 
					
					} else if (ringerMode <= 0){
						silentButton.setBackgroundResource(R.drawable.sound_1_32);
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
						audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 2, 0);
						
					} else if (ringerMode <= 2){
						silentButton.setBackgroundResource(R.drawable.sound_2_32);
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0); 
						audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 4, 0); 
						
					} else if ( ringerMode < 7) {
						silentButton.setBackgroundResource(R.drawable.sound_3_32);
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0); 
						audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 7, 0); 
					}
					
					
				} else{
					
					// Cycles normal to silent to vibrate to normal, storing 0, 1 or 2 under
					// sound_mode at each step.
					ringerMode = audioManager.getRingerMode();
					if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
						silentButton.setBackgroundResource(R.drawable.silent_32);
						audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				
						prefsEditor.putInt("sound_mode", 0);
						prefsEditor.commit();
						
					} else if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
						silentButton.setBackgroundResource(R.drawable.vibrate_32);
					
						prefsEditor.putInt("sound_mode", 1);
						prefsEditor.commit();

						audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
						
					} else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
						silentButton.setBackgroundResource(R.drawable.sound_3_32);
						
					
						prefsEditor.putInt("sound_mode", 2);
						prefsEditor.commit();
						
						audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
					}

				}
				
				
				
				
			}
			
		});
		
	}

	
	/**
	 * Runs freeStorage again, then enumerates running processes afresh instead of reading
	 * processList. It kills every non-system app found, reports the count of the scanned list, and
	 * leaves the screen in its Finish state.
	 */
	private void killSelectedProcesses() {
		PackageManager packageManager = getPackageManager();
		final Method[] methods = packageManager.getClass().getDeclaredMethods();
		// Ask the hidden freeStorage method to trim as much cache as it can
		for(final Method m : methods){
			Log.e("methods", m.getName());
			if(m.getName().equals("freeStorage")){
				try{
					m.invoke(packageManager, Long.MAX_VALUE, null);
				}
				catch(Exception e){}
				break;
			}
		}
		
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion < android.os.Build.VERSION_CODES.LOLLIPOP){
		List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
		
		Log.e("procInfo.size()", "" + runningProcesses.size());
		
		
		
		for(int i = 0; i < runningProcesses.size(); i++){
			
			ActivityManager.RunningAppProcessInfo p = runningProcesses.get(i);
			String processName = p.processName;
			// The part before the first ':' is the package, so "com.example.app:remote" gives
			// "com.example.app"; the lookup below still uses the full process name.
			String packageName = processName.split(":")[0];
			Log.e("packageName", packageName + "");
			if(!processName.equals("com.norveto.tools.batterysaver")){
				try{
					PackageInfo apkInfo = packageManager.getPackageInfo(processName, 0);
					boolean systemApp = isSystemPackage(apkInfo);
					Log.e("pkg_info", systemApp + "");
					if(!systemApp){
						// Both calls take the trimmed package name; system packages and this app's
						// own process are never passed.
						activityManager.killBackgroundProcesses(packageName);
						activityManager.restartPackage(packageName);
					}
				
				}catch(NameNotFoundException e){
					e.printStackTrace();
				}
		}
		}
		}
		else{
			List<AndroidAppProcess> runningProcesses;
			
			runningProcesses = ProcessLister.listProcesses(OptimizeActivity.this);
			Log.e("procInfo.size()", "" + runningProcesses.size());
			for(int i = 0; i < runningProcesses.size(); i++){
				
				AndroidAppProcess p = runningProcesses.get(i);
				String packageName = p.name;
				String procName = p.getPackageName();
				Log.e("packageName", "" + procName);
				if(!packageName.equals("com.norveto.tools.batterysaver")){
					PackageInfo apkInfo = null;
					try{
						 apkInfo = packageManager.getPackageInfo(packageName, 0);
						boolean systemApp = isSystemPackage(apkInfo);
						Log.e("pkg_info", systemApp + "");
						if(!systemApp){
							// Kills by getPackageName, while the system check above used p.name.
							activityManager.killBackgroundProcesses(procName);
							activityManager.restartPackage(procName);
						}
						
					}catch(NameNotFoundException e){
						e.printStackTrace();
					}
					
				
				}
			}
		}

		// The count is read before processList is replaced, so the message shows how many apps
		// were listed; the grid is then rebound to the new empty list.
		powerText.setText(processList.size() + " " + getString(R.string.power_and_memory_killed));
		processList = new ArrayList<AppIconHolder>();

		listAdapter = new PowerModeAdapter(OptimizeActivity.this, R.layout.row_grid, processList, false);
		gridView.setAdapter(listAdapter);
		// Setting Finish makes the next press of the button close the screen.
		cancelButton.setText(getString(R.string.Finish));
	}
	
	
	/**
	 * Dialogs are built on the parent activity when this one has a parent; otherwise they are
	 * built on this activity.
	 */
	private Context getDialogContext(){
		Context context;
		if (getParent() != null) 
			context = getParent();
		else context = this;
        
		return context;
	}
	
	

	/**
	 * The label follows the adapter state; STATE_TURNING_ON leaves the label as it was, and a
	 * device with no adapter leaves it untouched.
	 */
	private void setupBluetooth() {
		bluetoothLayout.setVisibility(View.VISIBLE);
		bluetoothLayout.setAnimation(fadeOutAnimation);

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(bluetoothAdapter != null){
		if(bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON){
			bluetoothButton.setText(getString(R.string.ON));
		}else if(bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF){
			bluetoothButton.setText(getString(R.string.OFF));
		}else if(bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF){
			bluetoothButton.setText(getString(R.string.OFF));
		}
		}// Null Check
		bluetoothButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The adapter is fetched again on each click. On, off and turning-off states are
				// handled, and the label changes at once, although enable and disable finish
				// asynchronously.
				bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (bluetoothAdapter == null) {
					Toast.makeText(OptimizeActivity.this,getResources().getString(R.string.Device_does_not_support_Bluetooth), Toast.LENGTH_SHORT)
					.show();
				} else {
					if(bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON){
						bluetoothAdapter.disable();
						bluetoothButton.setText(getString(R.string.OFF));
					}else if(bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF){
						bluetoothAdapter.enable();
						bluetoothButton.setText(getString(R.string.ON));
					}else if(bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF){
						bluetoothAdapter.enable();
						bluetoothButton.setText(getString(R.string.ON));
					}
				}
			}
		});
	}
	
	/**
	 * Buckets the 0 to 255 setting: up to 25 is level 0, 63 is 1, 127 is 2, 191 is 3 and 255 is 4.
	 * A value of 0 only sets the icon and keeps the previous level; for example, 100 gives level 2
	 * and the third icon.
	 */
	private void setupBrightness()
	{
		brightnessLayout.setVisibility(View.VISIBLE);
		brightnessLayout.setAnimation(fadeOutAnimation);

		window = getWindow();
		windowParams = window.getAttributes();
		
		
		
		try {
			brightnessValue = Settings.System.getInt(getContentResolver(),	Settings.System.SCREEN_BRIGHTNESS);
			Log.e("curBrightnessValue", brightnessValue + "");
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
			brightnessValue = 25;
			Toast.makeText(OptimizeActivity.this, getResources().getString(R.string.Setting_Not_Found), Toast.LENGTH_SHORT).show();
		}

		if (brightnessValue == 0) {
			brightnessButton.setBackgroundResource(R.drawable.brightness_1_36);
		} else if (brightnessValue <= 25) { // 10%
			brightnessLevel = 0;
			brightnessButton.setBackgroundResource(R.drawable.brightness_1_36);
		} else if (brightnessValue <= 63) { // 25
			brightnessLevel = 1;
			brightnessButton.setBackgroundResource(R.drawable.brightness_2_36);
		} else if (brightnessValue <= 127) { // 50%
			brightnessLevel = 2;
			brightnessButton.setBackgroundResource(R.drawable.brightness_3_36);
		} else if (brightnessValue <= 191) { // 75%
			brightnessLevel = 3;
			brightnessButton.setBackgroundResource(R.drawable.brightness_4_36);
		} else if (brightnessValue <= 255) { // 100%
			brightnessLevel = 4;
			brightnessButton.setBackgroundResource(R.drawable.brightness_5_36);
		}

		brightnessButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The setting is re-read on every click, because the dialog or the system may have
				// changed it since setup; the level then decides the dialog's preselected item.
				window = getWindow();
				windowParams = window.getAttributes();
				try {
					brightnessValue = Settings.System.getInt(getContentResolver(),	Settings.System.SCREEN_BRIGHTNESS);
					Log.e("curBrightnessValue", brightnessValue + "");
				} catch (SettingNotFoundException e) {
					e.printStackTrace();
					brightnessValue = 25;
					Toast.makeText(OptimizeActivity.this, getResources().getString(R.string.Setting_Not_Found), Toast.LENGTH_SHORT).show();
				}
				if (brightnessValue != 0) {
					if (brightnessValue <= 25) { // 10%
						brightnessLevel = 0;
					} else if (brightnessValue <= 63) { // 25
						brightnessLevel = 1;
					} else if (brightnessValue <= 127) { // 50%
						brightnessLevel = 2;
					} else if (brightnessValue <= 191) { // 75%
						brightnessLevel = 3;
					} else if (brightnessValue <= 255) { // 100%
						brightnessLevel = 4;
					}
				}
				showBrightnessDialog(brightnessLevel);
			}
		});

	}
	
	/**
	 * Only exact millisecond values map to indices 0 to 5; any other value, including the default
	 * 0 when the setting is missing, shows as 15 s with index 0.
	 */
	private void setupTimeout(){
		timeoutLayout.setVisibility(View.VISIBLE);
		timeoutLayout.setAnimation(fadeOutAnimation);
		timeoutLevel = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0);
		Log.e("setTimeout", "" + timeoutLevel);
		if(timeoutLevel == 15000) {
			timeoutLevel = 0;
			timeoutButton.setBackgroundResource(R.drawable.timeout_15s36);
		} else if(timeoutLevel == 30000) {
			timeoutLevel = 1;
			timeoutButton.setBackgroundResource(R.drawable.timeout_30s_36);
		} else if (timeoutLevel == 60000) {
			timeoutLevel = 2;
			timeoutButton.setBackgroundResource(R.drawable.timeout_1m_36);
		} else if (timeoutLevel == 120000) {
			timeoutLevel = 3;
			timeoutButton.setBackgroundResource(R.drawable.timeout_2m_36);
		} else if (timeoutLevel == 600000) {
			timeoutLevel = 4;
			timeoutButton.setBackgroundResource(R.drawable.timeout_10m_36);
		} else if (timeoutLevel == 1800000) {
			timeoutLevel = 5;
			timeoutButton.setBackgroundResource(R.drawable.timeout_30m_36);
		} else {
			timeoutLevel = 0;
			timeoutButton.setBackgroundResource(R.drawable.timeout_15s36);
		}
		timeoutButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Recomputes the index from the live setting, so the dialog opens with the current
				// timeout selected.
				timeoutLevel = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0);
				Log.e("setTimeout", "" + timeoutLevel);
				if(timeoutLevel == 15000) {
					timeoutLevel = 0;
				} else if(timeoutLevel == 30000) {
					timeoutLevel = 1;
				} else if (timeoutLevel == 60000) {
					timeoutLevel = 2;
				} else if (timeoutLevel == 120000) {
					timeoutLevel = 3;
				} else if (timeoutLevel == 600000) {
					timeoutLevel = 4;
				} else if (timeoutLevel == 1800000) {
					timeoutLevel = 5;
				} else {
					timeoutLevel = 0;
				}
				
				showTimeoutDialog(timeoutLevel);
			}
			
		});
		
	}

	
	/**
	 * The label mirrors isWifiEnabled at setup; each click flips the state and updates the label
	 * without checking the result of setWifiEnabled.
	 */
	public void setupWifi(){
		if (wifiManager.isWifiEnabled()) {
			wifiButton.setText(getString(R.string.ON));
		} else {
			wifiButton.setText(getString(R.string.OFF));
		}
		
			wifiLayout.setVisibility(View.VISIBLE);
			wifiLayout.setAnimation(fadeOutAnimation);

		wifiButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (wifiManager.isWifiEnabled()) {
					wifiManager.setWifiEnabled(false);
					wifiButton.setText(getString(R.string.OFF));
				} else {
					wifiManager.setWifiEnabled(true);
					wifiButton.setText(getString(R.string.ON));
				}
				
			}
		});
	
	}

	/**
	 * Item i is preselected. A choice applies a fraction to this window at once and writes
	 * fraction × 255, truncated, to the system setting.
	 */
	protected void showBrightnessDialog(int i) {

		try {
			CharSequence[] brightnessOptions = { getString(R.string.per_10), getString(R.string.per_25), getString(R.string.per_50),
					getString(R.string.per_75), getString(R.string.per_100), };

			AlertDialog.Builder builder = new AlertDialog.Builder(
					getDialogContext());
			builder.setIcon(R.drawable.icon);
			builder.setTitle(getString(R.string.Screen_Brightness));

			builder.setSingleChoiceItems(brightnessOptions, i,
					new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int item) {
					dialog.dismiss();
					brightnessLevel++;
					Log.e("brighnessvalue", brightnessLevel + "");
					int sysBackLightValue = 0;
					float brightness = 0;
					// The truncated values are 0.1→25, 0.25→63, 0.5→127, 0.75→191 and 1.0→255, the
					// bucket limits in setupBrightness, so reopening the dialog preselects the
					// same item.
					if (item == 0) {
						brightnessButton
						.setBackgroundResource(R.drawable.brightness_1_36);
						brightness = (float) 0.1;
						sysBackLightValue = (int) (0.1 * 255);
						windowParams.screenBrightness = brightness;
					} else if (item == 1) {
						windowParams.screenBrightness = (float) 0.25;
						brightnessButton
						.setBackgroundResource(R.drawable.brightness_2_36);
						brightness = (float) 0.25;
						sysBackLightValue = (int) (0.25 * 255);
					} else if (item == 2) {
						windowParams.screenBrightness = (float) 0.5;
						brightnessButton
						.setBackgroundResource(R.drawable.brightness_3_36);
						brightness = (float) 0.5;
						sysBackLightValue = (int) (0.5 * 255);
					} else if (item == 3) {
						windowParams.screenBrightness = (float) 0.75;
						brightnessButton
						.setBackgroundResource(R.drawable.brightness_4_36);
						brightness = (float) 0.75;
						sysBackLightValue = (int) (0.75 * 255);
					} else if (item == 4) {
						brightnessLevel = 0;
						windowParams.screenBrightness = (float) 1.0;
						brightnessButton
						.setBackgroundResource(R.drawable.brightness_5_36);
						brightness = (float) 1.0;
						sysBackLightValue = (int) (1.0 * 255);
					}
					Log.e("brightness", "" + brightness);
					// The window change is applied before the system write, so it still holds on
					// this screen if the write below fails.
					window.setAttributes(windowParams);

					Log.e("SysBackLightValue", "" + sysBackLightValue);
					// A failed write, for example without permission to change system settings,
					// only shows a toast.
					try {
						Settings.System.putInt(getContentResolver(),
								Settings.System.SCREEN_BRIGHTNESS, sysBackLightValue);
					} catch (Exception e) {
						Toast.makeText(OptimizeActivity.this, "Some permissions are missing", Toast.LENGTH_SHORT).show();
					}

				}
			});
			AlertDialog alert = builder.create();

			alert.show();

		} catch (Exception e) {
			Log.e("Error playing file:- ", e.toString() + "");
		}
	}
	
	/**
	 * Draws a fill whose height is proportional to the charge and prints the percentage.
	 */
	private void updateBatteryFill(int level, int scale)
	{
		Log.e("level",level+"");
		Log.e("scale2",scale+"");
		
		Log.e("paramsheightvaleu",""+fillHeight); 

		 // Integer math: with fillHeight 200, level 45 and scale 100, this gives 90 px.
		 int batlevel = ((fillHeight*level)/scale);
		 Log.e("batlevel",batlevel+"");
		 LinearGradient mLinearGradient ;
		 
		 float dp = getBaseContext().getResources().getDisplayMetrics().xdpi;
		 float dpn = getBaseContext().getResources().getDisplayMetrics().density;
		 Log.e("dp",dpn+"");
		 Log.e("dpi",dp+"");
		 int nosePositionPixels = (int) (10 * getBaseContext().getResources().getDisplayMetrics().density +0.5f);
		 Log.e("nosePositionPixels",nosePositionPixels+"");
		 Bitmap bm;
		 // The bitmap is 160 px wide, and its height is doubled only when density is exactly 1.
		 if(dpn == 1)
		 {
			  bm = Bitmap.createBitmap(160,batlevel*2, Bitmap.Config.ARGB_8888);	
		 }
		 else
		 {
			  bm = Bitmap.createBitmap(160,batlevel, Bitmap.Config.ARGB_8888);
			 
		 }
		 bm.eraseColor(getResources().getColor(R.color.optimize_center_color));
		 Canvas canvas = new Canvas(bm);
		 canvas.drawColor(getResources().getColor(R.color.optimize_center_color));
			// The gradient runs from the second color to the first over y 0 to 300 and is painted
			// over a 300 × 300 rectangle; the bitmap's bounds clip it.
			mLinearGradient = new LinearGradient(0, 0, 0, 300,getResources().getColor(R.color.optimize_second_color),getResources().getColor(R.color.optimize_first_color), Shader.TileMode.CLAMP);
			Paint p = new Paint();
			p.setStyle(Paint.Style.FILL);
			p.setShader(mLinearGradient);

			canvas.drawRect(0, 0, 300, 300, p);

	 if(bm!= null) {
		 fillImage.setImageBitmap(bm);
	}    
		
		 if(level != 0 && scale != 0)
		 {
			 // Integer percent: 45 × 100 / 100 gives "45%", and a fraction such as 2/3 rounds down
			 // to 66.
			 int Battery_value = (level*100)/scale;
			 batteryText.setText(Battery_value+"%");
		 }

	}

	protected void showTimeoutDialog(int i) {

		try {
			CharSequence[] timeoutOptions = { getString(R.string.seconds_15), getString(R.string.seconds_30), getString(R.string.minute_1),
					getString(R.string.minutes_2), getString(R.string.minutes_10), getString(R.string.minutes_30) };

			AlertDialog.Builder builder = new AlertDialog.Builder(
					getDialogContext());
			builder.setIcon(R.drawable.icon);
			builder.setTitle(getString(R.string.Screen_Time_out));

			// Each item maps to a fixed millisecond value and icon, in the same order as the
			// indices in setupTimeout.
			builder.setSingleChoiceItems(timeoutOptions, i, new DialogInterface.OnClickListener() {
				
				private int selectedTimeout;

				public void onClick(DialogInterface dialog, int item) {
					dialog.dismiss();
					if (item == 0) {
						selectedTimeout = 15000;
						timeoutButton.setBackgroundResource(R.drawable.timeout_15s36);
					} else if (item == 1) {
						selectedTimeout = 30000;
						timeoutButton.setBackgroundResource(R.drawable.timeout_30s_36);
					} else if (item == 2) {
						selectedTimeout = 60000;
						timeoutButton.setBackgroundResource(R.drawable.timeout_1m_36);
					} else if (item == 3) {
						selectedTimeout = 120000;
						timeoutButton.setBackgroundResource(R.drawable.timeout_2m_36);
					}  else if (item == 4) {
						selectedTimeout = 600000;
						timeoutButton.setBackgroundResource(R.drawable.timeout_10m_36);
					}  else if (item == 5) {
						selectedTimeout = 1800000;
						timeoutButton.setBackgroundResource(R.drawable.timeout_30m_36);
					}
					
					// If the write fails, setupTimeout re-reads the real setting and restores the
					// icon and index to match it.
					try {
						Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, selectedTimeout);
					} catch (Exception e) {
						Toast.makeText(OptimizeActivity.this, "Some permissions are missing", Toast.LENGTH_SHORT).show();
						setupTimeout();
					}
					
				}
			});
			AlertDialog alert = builder.create();

			alert.show();

		} catch (Exception e) {
			Log.e("Error playing file:- ", e.toString() + "");
		}
	}
	
}
