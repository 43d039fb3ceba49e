/*
 * Holds the saver options a user picked, plus live battery readings taken from a battery-changed
 * intent, and turns successive readings into a measured charge or drain rate. updateFromIntent
 * keeps its history in the given SharedPreferences under last_charging, last_percent and
 * last_percent_time, so every call reads what the previous one wrote and the order of calls
 * matters. Prediction turns a stored target time into the hours and minutes left.
 */
package com.norveto.tools.batterysaver.battery;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;

public class PowerState {

    // the field names are the keys saved in "adMode_data"; each holds the option its accessors are named for
    boolean airplaneMode;
    boolean wifiDisabled;
    boolean bluetoothDisabled;
    boolean dataDisabled;
    boolean ringerSilenced;
    int brightness;
    int timeoutMillis;
    boolean screenTimeoutChanged;
    boolean notificationsEnabled;
    /**
     * The transient fields are live readings that are left out when the object's fields are
     * serialized, so only the option fields above are saved.
     */
    transient int percent;
    transient boolean charging;
    /**
     * Milliseconds per one percent of level change, from the latest updateFromIntent call; 0 when
     * that call did not measure a step.
     */
    transient long measuredMsPerPercent;
    public final transient Prediction prediction = new Prediction();

    public void notifyChanged(boolean wasEnabled) {
    }

    public int getBrightness() {
        return brightness;
    }

    public boolean getBluetoothOn() {
        return wifiDisabled;
    }

    public boolean getWifiOn() {
        return ringerSilenced;
    }

    public boolean getFlightModeOn() {
        return notificationsEnabled;
    }

    public boolean getMobileDataOn() {
        return screenTimeoutChanged;
    }

    public boolean getSyncOn() {
        return bluetoothDisabled;
    }

    public int getStandbyIndex() {
        return timeoutMillis;
    }

    public boolean getVibrateOn() {
        return dataDisabled;
    }

    public boolean getMuteOn() {
        return airplaneMode;
    }

    public void setMuteOn(boolean muteOn) {
        this.airplaneMode = muteOn;
    }

    public void setSyncOn(boolean syncOn) {
        this.bluetoothDisabled = syncOn;
    }

    public void setBluetoothOn(boolean bluetoothOn) {
        this.wifiDisabled = bluetoothOn;
    }

    public void setWifiOn(boolean wifiOn) {
        this.ringerSilenced = wifiOn;
    }

    public void setVibrateOn(boolean vibrateOn) {
        this.dataDisabled = vibrateOn;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setStandbyIndex(int standbyIndex) {
        this.timeoutMillis = standbyIndex;
    }

    public void setFlightModeOn(boolean flightModeOn) {
        this.notificationsEnabled = flightModeOn;
    }

    public void setMobileDataOn(boolean mobileDataOn) {
        this.screenTimeoutChanged = mobileDataOn;
    }

    /**
     * Reads level and plug state, then compares them with the stored previous reading; a rate is
     * measured only for a level change in the expected direction whose start time is known.
     */
    public void updateFromIntent(Intent intent, SharedPreferences store) {
        // Level scaled to 0–100: level 37 on scale 50 gives 3700 / 50 = 74. A missing level counts
        // as 0 and a missing scale as 100.
        percent = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        charging = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) > 0;
        // Reset first, so a call that measures nothing reports 0 rather than an earlier rate.
        measuredMsPerPercent = 0;
        long now = System.currentTimeMillis();
        int lastPercent = store.getInt("last_percent", percent);
        long lastTime = store.getLong("last_percent_time", 0);
        // The stored default is the opposite of the current state, so the very first call always
        // takes this branch. A plug change restarts tracking with time 0, so the next level change
        // only starts the clock.
        if (charging != store.getBoolean("last_charging", !charging)) {
            store.edit().putBoolean("last_charging", charging).putInt("last_percent", percent).putLong("last_percent_time", 0).apply();
        } else if (percent != lastPercent) {
            // Measures only when a start time exists and the level moved the way the plug state
            // predicts: up while charging, down on battery. Example: 80% stored at time t and 78%
            // now at t + 1,200,000 ms on battery gives 1,200,000 / 2 = 600,000 ms per percent.
            if (lastTime > 0 && (percent > lastPercent) == charging) {
                measuredMsPerPercent = (now - lastTime) / Math.abs(percent - lastPercent);
            }
            // Saved even when no rate was measured, so each level change becomes the start of the
            // next interval.
            store.edit().putInt("last_percent", percent).putLong("last_percent_time", now).apply();
        }
    }

    public static class Prediction {
        public final RemainingTime remaining = new RemainingTime();
        /**
         * Target time in epoch milliseconds, since update compares it with
         * System.currentTimeMillis.
         */
        long when;

        public void update() {
            // Adding 30,000 ms rounds to the nearest minute: 90.5 minutes ahead gives (5,430,000 +
            // 30,000) / 60,000 = 91, so 1 h 31 min. A past target gives zero or negative parts,
            // because the division truncates toward zero.
            long minutes = (when - System.currentTimeMillis() + 30000) / 60000;
            remaining.hours = (int) (minutes / 60);
            remaining.minutes = (int) (minutes % 60);
        }
    }

    public static class RemainingTime {
        public int hours;
        public int minutes;
    }
}
