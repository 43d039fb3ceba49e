/*
 * Switches device settings into power-saving profiles and back, and supplies helpers for
 * permission checks, the battery service and text formatting. Each apply method takes an Activity
 * so it can dim that window and write system settings through its content resolver. The steps run
 * in sequence, and most are wrapped so that a failure is logged or ignored and later steps still
 * run. The apply methods share static fields such as audioManager, windowParams, newTimeout and
 * savedTimeoutMillis and overwrite them on each call, so these fields only hold the latest call's
 * values. Mobile data is read and switched by reflection on hidden framework methods.
 */
package com.norveto.tools.batterysaver.battery;

import android.app.Activity;
import android.app.AppOpsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.norveto.tools.batterysaver.BatteryService;
import com.norveto.tools.batterysaver.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class PowerUtils {

    public static int infoCounter;
    public static int screenHeight;
    public static int screenWidth;
    public static int profileType;

    public static boolean brightnessPicked = false;
    public static ArrayList<ManufacturerInfo> manufacturers = new ArrayList<>();

    public static PowerSettings settings = new PowerSettings();
    private static AudioManager audioManager;
    private static Window window;
    private static WindowManager.LayoutParams windowParams;
    private static int newTimeout;
    private static WifiManager wifiManager;
    private static BluetoothAdapter bluetoothAdapter;
    private static boolean airplaneModeOn, airplaneSaved;

    public static Hashtable<String, String> healthLabels = new Hashtable<String, String>();
    public static Hashtable<String, String> statusLabels = new Hashtable<String, String>();
    public static Hashtable<String, String> plugTypeLabels = new Hashtable<String, String>();

    public static String[] timeoutLabels = new String[]{
            "5 sec", "10 sec", "15 sec", "30 sec", "45 sec", "1 min",
            "2 min", "5 min", "10 min", "15 min", "20 min", "25 min", "30 min"
    };

    /**
     * Same length and order as timeoutLabels (13 entries), so an index chosen from the labels
     * picks its number here; applyCustomProfile turns that number into milliseconds.
     */
    public static int[] timeoutValues = new int[]{
            5, 10, 15, 30, 45, 1, 2, 5, 10, 15, 20, 25, 30
    };

    public static String[] displayData;

    public static String batteryCapacity;
    public static String standbyTime;
    public static String talkTime;
    public static String internetTime;
    public static String musicTime;
    public static String videoTime;

    /**
     * Built on the first isKnownCountryCode call and kept for later calls.
     */
    private static Map<String, String> countryMap = null;
    /**
     * Holds the screen-off timeout read back after the latest write by an apply method.
     */
    private static int savedTimeoutMillis;

    /**
     * Checked by hasAllPermissions, where only entries the system marks as dangerous can make the
     * result false.
     */
    public static String[] requiredPermissions = new String[]{
            "android.permission.INTERNET",
            "android.permission.MODIFY_PHONE_STATE",
            "android.permission.UPDATE_DEVICE_STATS",
            "android.permission.BATTERY_STATS",
            "android.permission.BLUETOOTH_PRIVILEGED",
            "android.permission.WRITE_SETTINGS",
            "android.permission.WRITE_SECURE_SETTINGS",
            "android.permission.BIND_REMOTEVIEWS",
            "android.permission.CLEAR_APP_CACHE"};

    /**
     * Switches mobile data by calling hidden framework methods through reflection; setAccessible
     * lets the private members be invoked.
     */
    public static boolean setMobileDataEnabled(boolean enabled, Context context) {
        try {
            // Only API 8 uses the telephony path; every other level goes through
            // ConnectivityManager's private mService field.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
                TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                Method methodGetITelephony = Class.forName(
                        manager.getClass().getName()).getDeclaredMethod("getITelephony");
                methodGetITelephony.setAccessible(true);
                Object itelephony = methodGetITelephony.invoke(manager);
                Class<?> itelephonyClass = Class.forName(itelephony.getClass().getName());
                if (enabled) {
                    Method methodEnableDataConnectivity = itelephonyClass
                            .getDeclaredMethod("enableDataConnectivity");
                    methodEnableDataConnectivity.setAccessible(true);
                    methodEnableDataConnectivity.invoke(itelephony);
                } else {
                    Method methodEnableDataConnectivity = itelephonyClass
                            .getDeclaredMethod("disableDataConnectivity");
                    methodEnableDataConnectivity.setAccessible(true);
                    methodEnableDataConnectivity.invoke(itelephony);
                }
            } else {
                final ConnectivityManager conman = (ConnectivityManager)context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                final Class conmanClass = Class.forName(conman.getClass().getName());
                final Field iConnectivityManagerField = conmanClass
                        .getDeclaredField("mService");
                iConnectivityManagerField.setAccessible(true);
                final Object iConnectivityManager = iConnectivityManagerField
                        .get(conman);
                final Class iConnectivityManagerClass = Class
                        .forName(iConnectivityManager.getClass().getName());
                final Method setMobileDataEnabledMethod = iConnectivityManagerClass
                        .getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
                setMobileDataEnabledMethod.setAccessible(true);
                setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);

            }
            // True only means the reflective calls threw nothing. Any missing method or field,
            // refused access or invocation error lands in the catch and returns false.
            return true;
        } catch (Exception ex) {
            Log.e("ConstantData", "error turning on/off data");
            return false;
        }
    }

    /**
     * Heaviest profile: silent ringer, 10% brightness, mobile data off when deviceType is below 3,
     * airplane mode on before API 17, Wi-Fi and Bluetooth off, and a 15-second screen timeout,
     * applied in that order.
     */
    public static void applyUltraSaver(Activity fa, int deviceType) {
        audioManager = (AudioManager) fa.getSystemService(Context.AUDIO_SERVICE);

        // On newer Android, switching to silent without Do Not Disturb access throws
        // SecurityException; it is swallowed so the remaining steps still run.
        try {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } catch (Exception er) {
        }

        int selectedBacklightLevel = 10;
        {

            try {
                window = fa.getWindow();
                windowParams = window.getAttributes();
                // throws if the brightness setting is missing
                Settings.System.getInt(fa.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS);

                // The window override takes 0.0–1.0, so 10 becomes 0.10f and dims this activity at
                // once, before the system-wide write, which may be refused.
                windowParams.screenBrightness = selectedBacklightLevel / 100.0f;
                window.setAttributes(windowParams);

                // System brightness uses 0–255: 255 × 10 / 100 = 25.5, cut to 25 by the cast.
                selectedBacklightLevel = (int) ((255.0f * selectedBacklightLevel) / 100.0f);

                Log.e("SysBackLightValue", "" + selectedBacklightLevel);
                Settings.System.putInt(fa.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, selectedBacklightLevel);

            } catch (Settings.SettingNotFoundException | SecurityException error) {
                error.printStackTrace();
                Log.e("ConstantData", "SettingNotFoundException" + error.toString());
                // Reached when the setting is absent or the app may not write system settings; in
                // the second case the window has already been dimmed.
                Toast.makeText(fa, fa.getResources().getString(R.string.Setting_Not_Found), Toast.LENGTH_SHORT).show();
            }

        }
        // Only this branch touches mobile data; the airplane-mode step is the same in both
        // branches.
        if (deviceType < 3) {
            try {
                // isMobileDataEnabled reports false when it cannot tell, and in that case data is
                // left alone.
                if (isMobileDataEnabled(fa)) {
                    setMobileDataEnabled(false, fa);
                }
            } catch (Exception er) {
                Log.e("mobiledata", er.toString());
            }
            // Before API 17, AIRPLANE_MODE_ON lives in Settings.System and apps can write it; from
            // API 17 it is in Settings.Global and this step is skipped.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    airplaneModeOn = Settings.System.getInt(
                            fa.getContentResolver(),
                            Settings.System.AIRPLANE_MODE_ON, 0) == 1;
                    Log.e("flightmode_enable", "" + airplaneModeOn);
                    // When airplane mode is already on nothing is done. Otherwise airplaneModeOn
                    // is false, so 1 is written and the broadcast carries state true.
                    if (airplaneModeOn) {
                    } else {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            Settings.System.putInt(
                                    fa.getContentResolver(),
                                    Settings.System.AIRPLANE_MODE_ON,
                                    airplaneModeOn ? 0 : 1);
                            Intent intent = new Intent(
                                    "android.intent.action.AIRPLANE_MODE");
                            intent.putExtra("state", !airplaneModeOn);
                            fa.sendBroadcast(intent);
                        }
                    }
                } catch (Exception er) {
                    Log.e("flightmode_enable", er.toString());
                }
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    airplaneModeOn = Settings.System.getInt(
                            fa.getContentResolver(),
                            Settings.System.AIRPLANE_MODE_ON, 0) == 1;
                    Log.e("flightmode_enable", "" + airplaneModeOn);
                    if (airplaneModeOn) {
                    } else {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            Settings.System.putInt(
                                    fa.getContentResolver(),
                                    Settings.System.AIRPLANE_MODE_ON,
                                    airplaneModeOn ? 0 : 1);
                            Intent intent = new Intent(
                                    "android.intent.action.AIRPLANE_MODE");
                            intent.putExtra("state", !airplaneModeOn);
                            fa.sendBroadcast(intent);
                        }
                    }
                } catch (Exception er) {
                    Log.e("flightmode_enable", er.toString());
                }
            }
        }

        // Unlike the steps around it, this is not inside a try, so an exception here ends the
        // method before Bluetooth and the timeout are changed.
        wifiManager = (WifiManager) fa.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }

        try {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // getDefaultAdapter returns null on devices without Bluetooth. Only an adapter that is
            // fully on is disabled; one that is turning on or off is left as it is.
            if (bluetoothAdapter != null) {
                if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                    bluetoothAdapter.disable();
                } else if (bluetoothAdapter.getState() != BluetoothAdapter.STATE_OFF) {
                    bluetoothAdapter.getState();
                }
            }
        } catch (Exception er) {
        }
        // 15,000 ms, which is 15 seconds.
        newTimeout = 15000;

        try {

            // Reads the current value first; if the setting is missing, this throws before
            // anything is written.
            savedTimeoutMillis = Settings.System.getInt(fa.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            Log.e("newTimeoutTime", "" + newTimeout);

            Log.e("screenTimeoutMillis", "" + savedTimeoutMillis);
            Settings.System.putInt(
                    fa.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT, newTimeout);
            // Read back after the write, so savedTimeoutMillis holds what the system stored; if
            // putInt is refused, it keeps the value read before.
            savedTimeoutMillis = Settings.System.getInt(fa.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            Log.e("screenTimeoutMillis", "" + savedTimeoutMillis);
        } catch (Settings.SettingNotFoundException | SecurityException error) {
            error.printStackTrace();
            Log.e("ConstantData", "screenTimeoutMillis SettingNotFoundException " + error.toString());

        }


    }

    /**
     * Middle profile: 25% brightness; a vibrate ringer and mobile data off when deviceType is
     * below 3; airplane mode turned off if it is on before API 17; Wi-Fi and Bluetooth off; and a
     * 30-second timeout. Unlike applyUltraSaver, the ringer step runs only when deviceType is
     * below 3.
     */
    public static void applyPowerSaver(Activity fa, int deviceType) {
        audioManager = (AudioManager) fa
                .getSystemService(Context.AUDIO_SERVICE);

        int selectedBacklightLevel = 25;
        {

            try {
                window = fa.getWindow();
                windowParams = window.getAttributes();
                // throws if the brightness setting is missing
                Settings.System.getInt(fa.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS);

                windowParams.screenBrightness = selectedBacklightLevel / 100.0f;
                window.setAttributes(windowParams);

                // 255 × 25 / 100 = 63.75, cut to 63.
                selectedBacklightLevel = (int) ((255.0f * selectedBacklightLevel) / 100.0f);

                Log.e("SysBackLightValue", "" + selectedBacklightLevel);
                Settings.System.putInt(fa.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, selectedBacklightLevel);

            } catch (Settings.SettingNotFoundException | SecurityException error) {
                error.printStackTrace();
                Log.e("ConstantData", "SettingNotFoundException" + error.toString());
                Toast.makeText(fa, fa.getResources().getString(R.string.Setting_Not_Found), Toast.LENGTH_SHORT).show();
            }

        }

        if (deviceType < 3) {
            try {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            } catch (Exception er) {
            }
            try {
                if (isMobileDataEnabled(fa)) {
                    setMobileDataEnabled(false, fa);
                }
            } catch (Exception er) {
                Log.e("mobiledata", er.toString());
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    airplaneModeOn = Settings.System.getInt(
                            fa.getContentResolver(),
                            Settings.System.AIRPLANE_MODE_ON, 0) == 1;
                    Log.e("flightmode_enable", "" + airplaneModeOn);
                    // Acts only when airplane mode is on: it writes 0 and broadcasts state false,
                    // so this profile ends with airplane mode off.
                    if (airplaneModeOn) {
                        Settings.System.putInt(
                                fa.getContentResolver(),
                                Settings.System.AIRPLANE_MODE_ON,
                                airplaneModeOn ? 0 : 1);
                        Intent intent = new Intent(
                                "android.intent.action.AIRPLANE_MODE");
                        intent.putExtra("state", !airplaneModeOn);
                        fa.sendBroadcast(intent);
                        Log.e("if", "if");
                    }
                } catch (Exception er) {
                    Log.e("flightmode_enable", er.toString());
                }
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    airplaneModeOn = Settings.System.getInt(
                            fa.getContentResolver(),
                            Settings.System.AIRPLANE_MODE_ON, 0) == 1;
                    Log.e("flightmode_enable", "" + airplaneModeOn);
                    if (airplaneModeOn) {
                        Settings.System.putInt(
                                fa.getContentResolver(),
                                Settings.System.AIRPLANE_MODE_ON,
                                airplaneModeOn ? 0 : 1);
                        Intent intent = new Intent(
                                "android.intent.action.AIRPLANE_MODE");
                        intent.putExtra("state", !airplaneModeOn);
                        fa.sendBroadcast(intent);
                        Log.e("if", "if");
                    }
                } catch (Exception er) {
                    Log.e("flightmode_enable", er.toString());
                }
            }
        }

        wifiManager = (WifiManager) fa.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }

        // Here getDefaultAdapter runs outside the try, so only the calls on the adapter are
        // guarded.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            if (bluetoothAdapter != null) {
                if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                    bluetoothAdapter.disable();
                } else if (bluetoothAdapter.getState() != BluetoothAdapter.STATE_OFF) {
                    bluetoothAdapter.getState();
                }
            }
        } catch (Exception er) {
        }
        newTimeout = 30000;

        try {

            savedTimeoutMillis = Settings.System.getInt(fa.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            Log.e("newTimeoutTime", "" + newTimeout);

            Log.e("screenTimeoutMillis", "" + savedTimeoutMillis);
            Settings.System.putInt(
                    fa.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT, newTimeout);
            savedTimeoutMillis = Settings.System.getInt(fa.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            Log.e("screenTimeoutMillis", "" + savedTimeoutMillis);
        } catch (Settings.SettingNotFoundException | SecurityException error) {
            error.printStackTrace();
            Log.e("ConstantData", "screenTimeoutMillis SettingNotFoundException " + error.toString());

        }

    }

    /**
     * Calls ConnectivityManager's hidden getMobileDataEnabled by reflection. Any failure is
     * swallowed and leaves false, so false means either off or unknown.
     */
    public static boolean isMobileDataEnabled(Context context) {

        ConnectivityManager dataManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Method dataMtd;
        boolean mobileDataEnabled = false;
        try {
            dataMtd = Class.forName(
                    dataManager.getClass().getName()).getDeclaredMethod(
                    "getMobileDataEnabled");
            dataMtd.setAccessible(true);
            mobileDataEnabled = (Boolean) dataMtd.invoke(dataManager);
            Log.e("mobileDataEnabled", "" + mobileDataEnabled);
        } catch (Exception e) {

        }
        return mobileDataEnabled;


    }

    /**
     * Formats a byte count with one prefix letter, using powers of 1000 when si is true and powers
     * of 1024 with an "i" suffix otherwise.
     */
    public static String formatByteCount(long bytes, boolean si) {
        final int unit = si ? 1000 : 1024;
        // Values below one unit, negatives included, come back as plain bytes (for example -5
        // gives "-5 B"). This also keeps non-positive numbers away from Math.log.
        if (bytes < unit) {
            return bytes + " B";
        }
        // exp is the whole power of the unit. For 1536 in binary mode, log(1536) / log(1024) ≈
        // 1.06, so exp is 1, the prefix is "Ki" and the result is "1.50 KiB". For 1,500,000 in SI
        // mode, exp is 2, giving "1.50 MB".
        final int exp = (int) (Math.log(bytes) / Math.log(unit));
        final String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1)
                + (si ? "" : "i");
        // String.format uses the default locale, so the decimal separator may be a comma.
        return String.format("%.2f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * Restores everyday settings: normal ringer, airplane mode off before API 17, full brightness
     * and a 30-second timeout. Wi-Fi, Bluetooth and mobile data are not switched back on by this
     * method.
     */
    public static void applyNormalMode(Activity fa, int deviceType) {
        audioManager = (AudioManager) fa.getSystemService(Context.AUDIO_SERVICE);
        try {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        } catch (Exception er) {
        }

        // In this branch the airplane read and write are not inside a try, so an exception from
        // them reaches the caller, and the state goes into airplaneSaved. The other branch catches
        // and logs the exception and uses airplaneModeOn.
        if (deviceType < 3) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                airplaneSaved = Settings.System.getInt(fa.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
                Log.e("flightmode_enable", "" + airplaneSaved);
                if (airplaneSaved) {

                    Settings.System.putInt(fa.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, airplaneSaved ? 0 : 1);
                    Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
                    intent.putExtra("state", (airplaneSaved ? false : true));
                    fa.sendBroadcast(intent);

                }
            }
        } else {


            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    airplaneModeOn = Settings.System.getInt(fa.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
                    Log.e("flightmode_enable", "" + airplaneModeOn);
                    if (airplaneModeOn) {

                        Settings.System.putInt(fa.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, airplaneModeOn ? 0 : 1);
                        Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
                        intent.putExtra("state", (airplaneModeOn ? false : true));
                        fa.sendBroadcast(intent);
                        Log.e("if", "if");
                    }
                } catch (Exception er) {
                    Log.e("flightmode_enable", er.toString());
                }
            }
        }

        // 100% gives window brightness 1.0f and system brightness 255.
        int selectedBacklightLevel = 100;
        {

            try {
                window = fa.getWindow();
                windowParams = window.getAttributes();
                // throws if the brightness setting is missing
                Settings.System.getInt(fa.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS);

                windowParams.screenBrightness = selectedBacklightLevel / 100.0f;
                window.setAttributes(windowParams);

                selectedBacklightLevel = (int) ((255.0f * selectedBacklightLevel) / 100.0f);

                Log.e("SysBackLightValue", "" + selectedBacklightLevel);
                Settings.System.putInt(fa.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, selectedBacklightLevel);

            } catch (Settings.SettingNotFoundException | SecurityException error) {
                error.printStackTrace();
                Log.e("ConstantData", "SettingNotFoundException" + error.toString());
                Toast.makeText(fa, fa.getResources().getString(R.string.Setting_Not_Found), Toast.LENGTH_SHORT).show();
            }

        }
        newTimeout = 30000;

        try {

            savedTimeoutMillis = Settings.System.getInt(fa.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            Log.e("newTimeoutTime", "" + newTimeout);

            Log.e("screenTimeoutMillis", "" + savedTimeoutMillis);
            Settings.System.putInt(
                    fa.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT, newTimeout);
            savedTimeoutMillis = Settings.System.getInt(fa.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            Log.e("screenTimeoutMillis", "" + savedTimeoutMillis);
        } catch (Settings.SettingNotFoundException | SecurityException error) {
            error.printStackTrace();
            Log.e("ConstantData", "screenTimeoutMillis SettingNotFoundException " + error.toString());

        }


    }

    /**
     * The notification preference defaults to true when unset, so the service is started unless
     * the user turned that preference off.
     */
    public static void updateServiceState(Context context) {

        setBatteryServiceRunning(context, PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_key_notification), true));
    }

    public static boolean hasAllPermissions(Context context) {
        // Below API 23 permissions are granted at install time, and a null context cannot be
        // checked, so both cases report true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null) {
            for (String permission : PowerUtils.requiredPermissions) {
                try {
                    // only dangerous permissions can be granted at run time; system ones and write-settings never are
                    if (context.checkSelfPermission(permission)
                            != PackageManager.PERMISSION_GRANTED
                            && (context.getPackageManager().getPermissionInfo(permission, 0).protectionLevel
                            & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                        // Returns on the first missing dangerous permission. A name the package
                        // manager does not know is skipped by the catch.
                        return false;
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
        }
        return true;
    }

    /**
     * Applies user-chosen values: brightness as a percentage, a timeout picked by index into
     * timeoutValues, and the ringer set from the mute and vibrate flags. Unlike the fixed
     * profiles, it leaves the radios and airplane mode alone.
     */
    public static void applyCustomProfile(Activity fa, boolean mute, boolean vibrate, int brightness, int timeoutIndex, int deviceType) {
        audioManager = (AudioManager) fa.getSystemService(Context.AUDIO_SERVICE);

        {

            try {
                window = fa.getWindow();
                windowParams = window.getAttributes();
                // throws if the brightness setting is missing
                Settings.System.getInt(fa.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS);

                // For example, 40 gives a window value of 0.4f and, with integer math, 40 × 255 /
                // 100 = 102 for the system value.
                windowParams.screenBrightness = brightness / 100.0f;
                window.setAttributes(windowParams);

                int selectedBacklightLevel = brightness * 255 / 100;

                Log.e("SysBackLightValue", "" + selectedBacklightLevel);
                Settings.System.putInt(fa.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, selectedBacklightLevel);

            } catch (Settings.SettingNotFoundException | SecurityException error) {
                error.printStackTrace();
                Log.e("ConstantData", "SettingNotFoundException" + error.toString());
                Toast.makeText(fa, fa.getResources().getString(R.string.Setting_Not_Found), Toast.LENGTH_SHORT).show();
            }

        }
        // the first five entries are seconds, the rest minutes
        if (timeoutIndex < 5) {
            // timeoutIndex must be 0–12 to match timeoutValues. Outside that range the array
            // access throws, and the timeout and ringer steps do not run. Index 3 gives 30 × 1000
            // = 30,000 ms; index 7 gives 5 × 1000 × 60 = 300,000 ms.
            newTimeout = timeoutValues[timeoutIndex] * 1000;
        } else {
            newTimeout = timeoutValues[timeoutIndex] * 1000 * 60;
        }

        try {

            savedTimeoutMillis = Settings.System.getInt(fa.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            Log.e("newTimeoutTime", "" + newTimeout);

            Log.e("screenTimeoutMillis", "" + savedTimeoutMillis);
            Settings.System.putInt(
                    fa.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT, newTimeout);
            savedTimeoutMillis = Settings.System.getInt(fa.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            Log.e("screenTimeoutMillis", "" + savedTimeoutMillis);
        } catch (Settings.SettingNotFoundException | SecurityException error) {
            error.printStackTrace();
            Log.e("ConstantData", "screenTimeoutMillis SettingNotFoundException " + error.toString());

        }

        // With neither mute nor vibrate set, the ringer is left unchanged.
        if (mute == true) {
            try {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            } catch (Exception er) {
            }
        }
        if (deviceType < 3) {
            // Runs after the mute step, so when both flags are set and deviceType is below 3, the
            // ringer ends in vibrate.
            if (vibrate == true) {
                try {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                } catch (Exception er) {
                }
            }
        }
    }

    /**
     * From API 26 the start must go through startForegroundService, and the service then has to
     * call startForeground within a few seconds. isRunning is unboxed, so a null value throws.
     */
    public static void setBatteryServiceRunning(Context context, Boolean isRunning) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (isRunning) {
                context.startForegroundService(new Intent(context, BatteryService.class));
            } else {
                context.stopService(new Intent(context, BatteryService.class));
            }
        } else {
            if (isRunning) {
                context.startService(new Intent(context, BatteryService.class));
            } else {
                context.stopService(new Intent(context, BatteryService.class));
            }
        }
    }

    /**
     * Checks a two-letter code against a fixed set of 38 country codes; the country names stored
     * as map values are not used by this method.
     */
    public static boolean isKnownCountryCode(String cc) {
        if (countryMap == null) {
            countryMap = new HashMap<String, String>();
            countryMap.put("PK", "Pakistan");
            countryMap.put("BD", "Bangladesh");
            countryMap.put("VN", "Vietnam");
            countryMap.put("NG", "Nigeria");
            countryMap.put("IR", "Iran");
            countryMap.put("LK", "Sri Lanka");
            countryMap.put("GR", "Greece");
            countryMap.put("EG", "Egypt");
            countryMap.put("RO", "Romania");
            countryMap.put("AR", "Argentina");
            countryMap.put("NP", "Nepal");
            countryMap.put("DZ", "Algeria");
            countryMap.put("RU", "Russia");
            countryMap.put("CO", "Colombia");
            countryMap.put("KE", "Kenya");
            countryMap.put("JM", "Jamaica");
            countryMap.put("DO", "Dominican Republic");
            countryMap.put("GH", "Ghana");
            countryMap.put("TZ", "Tanzania");
            countryMap.put("IQ", "Iraq");
            countryMap.put("KH", "Cambodia");
            countryMap.put("MA", "Morocco");
            countryMap.put("BN", "Brunei");
            countryMap.put("BG", "Bulgaria");
            countryMap.put("EC", "Ecuador");
            countryMap.put("PE", "Peru");
            countryMap.put("RS", "Serbia");
            countryMap.put("TT", "Trinidad and Tobago");
            countryMap.put("LB", "Lebanon");
            countryMap.put("VE", "Venezuela");
            countryMap.put("CL", "Chile");
            countryMap.put("HR", "Croatia");
            countryMap.put("HN", "Honduras");
            countryMap.put("LT", "Lithuania");
            countryMap.put("TN", "Tunisia");
            countryMap.put("BA", "Bosnia & Herzegovina");
            countryMap.put("ZW", "Zimbabwe");
            countryMap.put("AF", "Afghanistan");
        }
        // Upper-cased in the default locale, so "pk" matches "PK". Null and empty strings pass
        // through unchanged and are not found, because the map holds no null or empty key.
        String ccUpper = (cc != null && cc.length() > 0) ? cc.toUpperCase() : cc;
        return countryMap != null && countryMap.containsKey(ccUpper);
    }

    /**
     * Adds a leading zero only when the decimal text is one character long: 7 gives "07" and 12
     * stays "12". -3 stays "-3", because its text already has two characters.
     */
    public static String padTwoDigits(int val) {
        String display = val + "";
        if ((val + "").length() == 1) {
            display = "0" + val;
        }
        return display;
    }

    public static boolean hasUsageStatsPermission(Context context) {
        boolean hasPermission = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // Checks the usage-stats app op for this app's own uid. Only MODE_ALLOWED counts, so
            // any other mode, including the default one, reports false. If the app's own package
            // cannot be found, the result also stays false.
            int mode = appOpsManager.checkOpNoThrow("android:get_usage_stats", applicationInfo.uid, applicationInfo.packageName);
            hasPermission = (mode == AppOpsManager.MODE_ALLOWED);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return hasPermission;
    }
}
