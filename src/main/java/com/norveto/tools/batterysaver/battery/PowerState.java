package com.norveto.tools.batterysaver.battery;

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
}
