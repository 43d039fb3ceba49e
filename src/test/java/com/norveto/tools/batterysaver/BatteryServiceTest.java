/*
 * Drives BatteryService with synthetic ACTION_BATTERY_CHANGED broadcasts and checks what it posts.
 * That covers the ongoing status notification with level, temperature and estimated time, the
 * one-off alerts, and the estimate strings it saves in default preferences. The service is created
 * once per test. battery() delivers each reading and drains the main looper, and later() moves the
 * clock forward between readings so level changes can be timed. Notification views are inflated to
 * read their text.
 */
package com.norveto.tools.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ln.cleaner_batterysaver.ui.MemoryCleanActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The background service: status notification, alerts and the saved estimates, from battery broadcasts. */
@RunWith(RobolectricTestRunner.class)
// the app's own calls to System.currentTimeMillis() follow Robolectric's clock
@Config(instrumentedPackages = "com.norveto.tools.batterysaver")
public class BatteryServiceTest {
    /**
     * The status notification and the alerts use separate fixed ids, so each alert checked here
     * replaces the previous one and never the status.
     */
    private static final int STATUS_ID = 10000;
    private static final int ALERT_ID = 10001;

    private Application app;
    private NotificationManager nm;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // a country outside PowerUtils.isKnownCountryCode: notifications and alerts are on
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
        // Only onCreate runs; that is enough for the service to receive the battery broadcasts
        // sent below.
        Robolectric.buildService(BatteryService.class).create();
    }

    @Test
    public void statusNotificationShowsLevelTemperatureAndRemainingTime() {
        battery(76, 0, 312);

        View status = statusViews();
        assertEquals("76%", text(status, R.id.remaining_battery_percent_txt));
        assertEquals("31.2\u2103", text(status, R.id.temperature_txt));
        assertEquals("Estimated remaining time", text(status, R.id.title));
        // With no measured change the estimate falls back to 10 minutes per percent: 76 × 10 = 760
        // min, shown as 12 h 40 m.
        assertEquals("12 h 40 m", text(status, R.id.text));
        assertEquals("12 h 40 m", prefs.getString("prediction_estimates_discharging", null));
        // The small icon is picked per level, the drawable named b_ plus the percent.
        assertEquals("b_76", app.getResources().getResourceEntryName(shadowOf(nm).getNotification(STATUS_ID).icon));
    }

    @Test
    public void remainingTimeIsMeasuredFromLevelChanges() {
        battery(80, 0, 300);
        assertEquals("13 h 20 m", remainingText());
        later(5);
        battery(79, 0, 300);
        assertEquals("the first change only starts the clock", "13 h 10 m", remainingText());
        later(6);
        battery(78, 0, 300);
        // One percent in 6 minutes gives 78 × 6 = 468 min, that is 07 h 48 m.
        assertEquals("6 min per percent", "07 h 48 m", remainingText());
        later(24);
        battery(76, 0, 300);
        // Two percent in 24 minutes is 12 min per percent, blended with the previous 6 to give 8;
        // 76 × 8 = 608 min = 10 h 08 m.
        assertEquals("averaged: 6 + (12 - 6) / 3 = 8 min per percent", "10 h 08 m", remainingText());
        assertEquals("10 h 08 m", prefs.getString("prediction_estimates_discharging", null));
    }

    @Test
    public void pluggedInEstimatesTimeToFull() {
        battery(40, 0, 300);
        battery(40, BatteryManager.BATTERY_PLUGGED_AC, 300);
        assertEquals("Estimated charging time", text(statusViews(), R.id.title));
        // Charging falls back to 2 minutes per percent still to gain: (100 − 40) × 2 = 120 min.
        assertEquals("02 h 00 m", remainingText());
        later(3);
        battery(41, BatteryManager.BATTERY_PLUGGED_AC, 300);
        later(3);
        battery(42, BatteryManager.BATTERY_PLUGGED_AC, 300);
        // 58 × 3 = 174 min, that is 02 h 54 m.
        assertEquals("58 percent to full at 3 min", "02 h 54 m", remainingText());
        assertEquals("02 h 54 m", prefs.getString("prediction_estimates_charging", null));

        battery(42, 0, 300);
        // Unplugged, the discharge rate is still the 10 minute default because no discharging drop
        // was timed: 42 × 10 = 420 min.
        assertEquals("the charging rate is not used unplugged", "07 h 00 m", remainingText());
    }

    @Test
    public void heatAndLowBatteryAlertOnceOverTheirThresholds() {
        battery(50, 0, 300);
        nm.cancel(ALERT_ID); // the daily check has run

        battery(50, 0, 410);
        assertNull(shadowOf(nm).getNotification(ALERT_ID));
        // Readings are in tenths of a degree: 410 (41.0 C) does not alert and 411 does, so the
        // heat alert needs more than 41.0 C.
        battery(50, 0, 411);
        assertEquals("Phone temperature is too high", alertTitle());
        assertEquals(MemoryCleanActivity.class.getName(), shadowOf(shadowOf(nm).getNotification(ALERT_ID)
                .contentIntent).getSavedIntent().getComponent().getClassName());
        nm.cancel(ALERT_ID);
        battery(49, 0, 420);
        assertNull("once until it cools down", shadowOf(nm).getNotification(ALERT_ID));

        // The low battery alert fires below 30 percent: 30 is quiet, 29 alerts, 28 does not
        // repeat. Meanwhile 370, that is 37.0 C, re-arms the heat alert because it is below 38.0
        // C.
        battery(30, 0, 370);
        assertNull(shadowOf(nm).getNotification(ALERT_ID));
        battery(29, 0, 370);
        assertEquals("Battery level less than 30%", alertTitle());
        nm.cancel(ALERT_ID);
        battery(28, 0, 370);
        assertNull(shadowOf(nm).getNotification(ALERT_ID));
        battery(28, 0, 411);
        assertEquals("cooled below 38.0 C before", "Phone temperature is too high", alertTitle());
    }

    @Test
    public void chargingAlertsOncePerPlugIn() {
        battery(50, BatteryManager.BATTERY_PLUGGED_USB, 300);
        assertEquals("Want fast charging?", alertTitle());
        assertEquals("alerts are not posted on the service's low channel", NotificationManager.IMPORTANCE_HIGH,
                nm.getNotificationChannel(shadowOf(nm).getNotification(ALERT_ID).getChannelId()).getImportance());
        nm.cancel(ALERT_ID);
        battery(51, BatteryManager.BATTERY_PLUGGED_USB, 300);
        assertNull(shadowOf(nm).getNotification(ALERT_ID));
        // Unplugging re-arms the charging alert, so the next plug-in of any type alerts again.
        battery(51, 0, 300);
        battery(51, BatteryManager.BATTERY_PLUGGED_AC, 300);
        assertEquals("Want fast charging?", alertTitle());
    }

    @Test
    public void powerHogCheckAlertsOnceADay() {
        prefs.edit().putLong("MEMORY_FLAG", 0).commit(); // the check is due
        battery(60, 0, 300);
        assertEquals("Secret power consumption apps detected", alertTitle());
        nm.cancel(ALERT_ID);
        later(23 * 60);
        battery(59, 0, 300);
        assertNull(shadowOf(nm).getNotification(ALERT_ID));
        // 23 hours is under a day; another 61 minutes brings the total to 1441 minutes, past the
        // 1440 of a day.
        later(61);
        battery(58, 0, 300);
        assertEquals("Secret power consumption apps detected", alertTitle());
    }

    private void battery(int level, int plugged, int temperature) {
        // Sent sticky, as the system sends battery changes; the looper is then drained so the
        // service's receiver has run before anything is read.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void later(int minutes) {
        // Advances the main looper's clock, running what falls due; the service times level
        // changes and the daily check against it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    private View statusViews() {
        // Notification contents are RemoteViews, inflated into a throwaway parent so their text
        // views can be read.
        return shadowOf(nm).getNotification(STATUS_ID).contentView.apply(app, new FrameLayout(app));
    }

    private String remainingText() {
        return text(statusViews(), R.id.text);
    }

    private String alertTitle() {
        Notification alert = shadowOf(nm).getNotification(ALERT_ID);
        return text(alert.contentView.apply(app, new FrameLayout(app)), R.id.title);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
