/*
 * Drives MainActivity under Robolectric from a fixed device state. setUp sets brightness 127, a
 * two-minute screen timeout, Wi-Fi and Bluetooth on and a normal ringer, and start() posts a
 * sticky 76% unplugged battery broadcast before building the activity. Taps go through tap(),
 * which idles the main looper so posted work finishes before assertions read system settings, the
 * ringer, radio state or the default preferences. Writing the "mode" and "modeflag" keys before
 * start chooses the saving mode and whether saving is already on. customMode() stores a
 * user-defined third mode as Gson JSON.
 */
package com.norveto.tools.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norveto.tools.batterysaver.battery.PowerState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Default preferences carry the keys these tests set and check: the mode number, the saving
     * flag and the two stored time estimates.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    /**
     * The default adapter is the one setUp shadows into STATE_ON and the Bluetooth tile and saving
     * modes turn off.
     */
    private final BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();

    @Before
    public void setUp() {
        setting(Settings.System.SCREEN_BRIGHTNESS, 127);
        setting(Settings.System.SCREEN_OFF_TIMEOUT, 120000);
        wifi.setWifiEnabled(true);
        shadowOf(bluetooth).setState(BluetoothAdapter.STATE_ON);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // Policy access is granted so that switching the ringer to silent is not blocked by the
        // notification policy access check.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationPolicyAccessGranted(true);
    }

    @Test
    public void mainScreenShowsPercentTimeLeftAndMode() {
        // Mode 2 is labelled Sleep Mode; which of the two stored estimate strings appears depends
        // on whether the battery is plugged.
        prefs.edit().putInt("mode", 2)
                .putString("prediction_estimates_discharging", "7 h 05 min")
                .putString("prediction_estimates_charging", "1 h 20 min").commit();
        Activity main = start().get();

        assertEquals("76", text(main, R.id.txtbattery_text));
        // The progress bar's value is read by reflection from its field named progress.
        assertEquals(76, (int) ReflectionHelpers.getField(main.findViewById(R.id.battery_life), "progress"));
        assertEquals("Time Left :", text(main, R.id.txtremaining));
        assertEquals("7 h 05 min", text(main, R.id.txtremainingval));
        assertEquals("Sleep Mode", text(main, R.id.txtmode));

        // Plugged into AC at 80%, battery() marks the status as charging, so the screen switches
        // to the charging label and estimate once idling delivers the broadcast.
        app.sendStickyBroadcast(battery(80, BatteryManager.BATTERY_PLUGGED_AC));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("80", text(main, R.id.txtbattery_text));
        assertEquals("Charging Left :", text(main, R.id.txtremaining));
        assertEquals("1 h 20 min", text(main, R.id.txtremainingval));
    }

    @Test
    public void quickTogglesSwitchDeviceSettings() {
        // Overrides setUp's two minutes with 30 s, from which one tap of the timeout tile is
        // expected to give 60 s.
        setting(Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        Activity main = start().get();
        // Drops activities started during startup so each getNextStartedActivity below returns the
        // intent from its own tap.
        shadowOf(main).clearNextStartedActivities();

        tap(main, R.id.llwifi);
        assertFalse(wifi.isWifiEnabled());
        tap(main, R.id.llbluetooth);
        assertEquals(BluetoothAdapter.STATE_OFF, bluetooth.getState());
        // From setUp's 127, one tap of the brightness tile gives 191.
        tap(main, R.id.llbrightness);
        assertEquals(191, setting(Settings.System.SCREEN_BRIGHTNESS));
        tap(main, R.id.llTimeout);
        assertEquals(60000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        tap(main, R.id.llSound);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        // GPS, flight mode and mobile data are not switched directly; their tiles open the
        // matching system settings screens.
        tap(main, R.id.llgps);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        tap(main, R.id.llFlightmode);
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        tap(main, R.id.llData);
        assertEquals("com.android.settings.Settings$DataUsageSummaryActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savingSwitchAppliesPowerSavingAndOffRestoresNormal() {
        Activity main = start().get();

        // With no mode stored the default saving mode applies: brightness 63, 30 s timeout,
        // vibrate, both radios off, and modeflag saved as true.
        tap(main, R.id.imgbtnmodeon);
        assertEquals(63, setting(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(30000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertFalse(wifi.isWifiEnabled());
        assertEquals(BluetoothAdapter.STATE_OFF, bluetooth.getState());
        assertTrue(prefs.getBoolean("modeflag", false));

        // A second tap turns saving off: brightness goes to 255 rather than back to 127, the
        // ringer returns to normal and modeflag is cleared.
        tap(main, R.id.imgbtnmodeon);
        assertEquals(255, setting(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertFalse(prefs.getBoolean("modeflag", true));

        // reopened with saving on: one tap restores normal mode
        prefs.edit().putBoolean("modeflag", true).commit();
        // Brightness goes back to 127 so that reading 255 after the tap shows the restore ran.
        setting(Settings.System.SCREEN_BRIGHTNESS, 127);
        // A fresh activity is started here, so its switch state comes from the stored modeflag
        // alone.
        tap(start().get(), R.id.imgbtnmodeon);
        assertEquals(255, setting(Settings.System.SCREEN_BRIGHTNESS));
        assertFalse(prefs.getBoolean("modeflag", true));
    }

    @Test
    public void savingSwitchAppliesSleepAndCustomModes() {
        // Mode 2 gives the harshest figures in these tests: brightness 25, 15 s timeout, silent
        // ringer and both radios off.
        prefs.edit().putInt("mode", 2).commit();
        ActivityController<MainActivity> controller = start();
        Activity main = controller.get();
        tap(main, R.id.imgbtnmodeon);
        assertEquals(25, setting(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(15000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertFalse(wifi.isWifiEnabled());
        assertEquals(BluetoothAdapter.STATE_OFF, bluetooth.getState());
        // Turns saving off again so the next tap applies the custom mode instead of restoring
        // normal.
        tap(main, R.id.imgbtnmodeon);

        // custom mode: timeout index 4 is 45 seconds, index 5 the first in minutes; mute, then vibrate
        customMode(40, 4, true, false);
        // The activity is paused and resumed after the first custom mode is stored; the second
        // custom mode later takes effect without this cycle.
        controller.pause().resume();
        tap(main, R.id.imgbtnmodeon);
        // Custom brightness is stored as a percentage: 40 gives 102 and, below, 60 gives 153,
        // which is that share of 255.
        assertEquals(102, setting(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(45000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // Off again, so the second custom mode is applied from normal settings.
        tap(main, R.id.imgbtnmodeon);

        customMode(60, 5, false, true);
        tap(main, R.id.imgbtnmodeon);
        assertEquals(153, setting(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(60000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void ratingPromptAppearsOnceDue() {
        // With no review date stored, the first start shows no alert dialog at all.
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // REVIEW_DATE lives in private preferences named after the package, in day-month-year
        // form; a date long past makes the prompt due.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("REVIEW_DATE", "01-01-2020").commit();
        start();
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rating.isShowing());
        assertEquals("Please rate this app", shadowOf(rating).getMessage().toString());
    }

    @Test
    public void interstitialSkippedForExemptCountries() {
        // Both the review and ad dates are long past, so the SIM country is what differs between
        // the two starts.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("REVIEW_DATE", "01-01-2020").putString("ADD_DATE", "01-01-2020").commit();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(telephony).setSimCountryIso("pk");
        start();
        // For pk no ProgressDialog is shown, which adLoadingShown reads as the ad being skipped.
        assertFalse(adLoadingShown());

        shadowOf(telephony).setSimCountryIso("us");
        start();
        // For us the loading dialog appears.
        assertTrue(adLoadingShown());
    }

    @Test
    public void startAsksForNoPermissionTheUserCannotGrant() {
        // Null means startup requested no runtime permission through the activity.
        assertNull(shadowOf(start().get()).getLastRequestedPermission());
    }

    /**
     * The 76% unplugged state is posted first because it is sticky: a battery-change receiver the
     * activity registers gets it at once.
     */
    private ActivityController<MainActivity> start() {
        app.sendStickyBroadcast(battery(76, 0));
        // setup() takes the activity through create, start and resume; idling afterwards runs the
        // work those steps posted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Builds a battery-change intent on a scale of 100, so the level is the percent; status
     * follows plugged: battery(80, BATTERY_PLUGGED_AC) gives charging, battery(76, 0) discharging.
     */
    private static Intent battery(int level, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_TEMPERATURE, 310)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3900).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_STATUS, plugged > 0
                        ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING);
    }

    /**
     * Saves mode 3 with a PowerState as JSON under adMode_data; brightness is a percentage and
     * timeoutIndex a position in the timeout list.
     */
    private void customMode(int brightness, int timeoutIndex, boolean mute, boolean vibrate) {
        PowerState mode = new PowerState();
        mode.setBrightness(brightness);
        mode.setStandbyIndex(timeoutIndex);
        mode.setMuteOn(mute);
        mode.setVibrateOn(vibrate);
        prefs.edit().putInt("mode", 3).putString("adMode_data", new Gson().toJson(mode)).commit();
    }

    /**
     * Dialogs from every start within one test are counted, so the pk case has to be checked
     * before the us start.
     */
    private static boolean adLoadingShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clicks the view, then idles the main looper so handlers posted by the click run before the
     * caller asserts.
     */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void setting(String name, int value) {
        Settings.System.putInt(app.getContentResolver(), name, value);
    }

    /**
     * Reads a system setting, giving -1 when it was never written.
     */
    private int setting(String name) {
        return Settings.System.getInt(app.getContentResolver(), name, -1);
    }
}
