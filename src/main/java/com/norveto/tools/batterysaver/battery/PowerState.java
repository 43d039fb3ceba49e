package com.norveto.tools.batterysaver.battery;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;

public class PowerState {

    boolean airplaneMode;
    boolean wifiDisabled;
    boolean bluetoothDisabled;
    boolean dataDisabled;
    boolean ringerSilenced;
    int brightness;
    int timeoutMillis;
    boolean screenTimeoutChanged;
    boolean notificationsEnabled;
    transient int percent;
    transient boolean charging;
    transient long measuredMsPerPercent;
    public final transient Prediction prediction = new Prediction();

    public void notifyChanged(boolean wasEnabled) {
    }

    public int getBrightness() {
        return brightness;
    }

    public boolean getWifiDisabled() {
        return wifiDisabled;
    }

    public boolean getRingerSilenced() {
        return ringerSilenced;
    }

    public boolean getNotificationsEnabled() {
        return notificationsEnabled;
    }

    public boolean getScreenTimeoutChanged() {
        return screenTimeoutChanged;
    }

    public boolean getBluetoothDisabled() {
        return bluetoothDisabled;
    }

    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    public boolean getDataDisabled() {
        return dataDisabled;
    }

    public boolean getAirplaneMode() {
        return airplaneMode;
    }

    public void setAirplaneMode(boolean airplaneMode) {
        this.airplaneMode = airplaneMode;
    }

    public void setBluetoothDisabled(boolean bluetoothDisabled) {
        this.bluetoothDisabled = bluetoothDisabled;
    }

    public void setWifiDisabled(boolean disabled) {
        this.wifiDisabled = disabled;
    }

    public void setRingerSilenced(boolean silenced) {
        this.ringerSilenced = silenced;
    }

    public void setDataDisabled(boolean dataDisabled) {
        this.dataDisabled = dataDisabled;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void setNotificationsEnabled(boolean notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }

    public void setScreenTimeoutChanged(boolean screenTimeoutChanged) {
        this.screenTimeoutChanged = screenTimeoutChanged;
    }

    public void updateFromIntent(Intent intent, SharedPreferences store) {
        percent = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        charging = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) > 0;
        measuredMsPerPercent = 0;
        long now = System.currentTimeMillis();
        int lastPercent = store.getInt("last_percent", percent);
        long lastTime = store.getLong("last_percent_time", 0);
        if (charging != store.getBoolean("last_charging", !charging)) {
            store.edit().putBoolean("last_charging", charging).putInt("last_percent", percent).putLong("last_percent_time", 0).apply();
        } else if (percent != lastPercent) {
            if (lastTime > 0 && (percent > lastPercent) == charging) {
                measuredMsPerPercent = (now - lastTime) / Math.abs(percent - lastPercent);
            }
            store.edit().putInt("last_percent", percent).putLong("last_percent_time", now).apply();
        }
    }

    public static class Prediction {
        public final RemainingTime remaining = new RemainingTime();
        long when;

        public void update() {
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
