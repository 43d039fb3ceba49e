/*
 * Holds display strings for a profile entry. In bindPowerState it turns a PowerState into a
 * predicted time by keeping a milliseconds-per-percent rate for each mode in shared preferences,
 * blending each new measurement into it and multiplying by the percent still to go.
 */
package com.norveto.tools.batterysaver.battery;

import android.content.Context;
import android.content.SharedPreferences;

public class ProfileText {
    /**
     * The defaults are 600000 ms per percent when discharging and 120000 ms when charging, used
     * until a rate is stored.
     */
    private static final long DEFAULT_DISCHARGING_MS_PER_PERCENT = 10 * 60 * 1000;
    private static final long DEFAULT_CHARGING_MS_PER_PERCENT = 2 * 60 * 1000;
    private String label;
    private String summary;
    private String detail;
    private String value;
    private String subtitle;
    private String tag;
    /**
     * Only the Context constructor sets this, so after the no-arg constructor bindPowerState has
     * no store. Being transient keeps it out of Java serialization.
     */
    private transient SharedPreferences store;

    public ProfileText() {
    }

    public ProfileText(Context context) {
        store = context.getSharedPreferences("sp_store", Context.MODE_MULTI_PROCESS);
    }

    public String getLabel() {
        return this.label;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getTag() {
        return this.tag;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getDetail() {
        return this.detail;
    }

    public void bindLabel(String bind) {
    }

    public void bindSummary(String bind) {
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getValue() {
        return this.value;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void bindPowerState(PowerState powerState) {
        String key = powerState.charging ? "ms_per_percent_charging" : "ms_per_percent_discharging";
        long msPerPercent = store.getLong(key, powerState.charging ? DEFAULT_CHARGING_MS_PER_PERCENT : DEFAULT_DISCHARGING_MS_PER_PERCENT);
        if (powerState.measuredMsPerPercent > 0) {
            // With a stored rate, the rate moves toward the measurement by 1/|label|, so label
            // must parse as a non-zero integer. For example, 600000 stored, 300000 measured and
            // label "4" give 525000. With no stored rate, the measurement is taken as is.
            msPerPercent = store.contains(key) ? msPerPercent + (powerState.measuredMsPerPercent - msPerPercent) / Math.abs(Integer.parseInt(label)) : powerState.measuredMsPerPercent;
            store.edit().putLong(key, msPerPercent).apply();
        }
        // When charging this counts the percent up to 100, otherwise down to 0. For example,
        // discharging at 40% at 600000 ms per percent gives 24000000 ms from now.
        int percentsLeft = powerState.charging ? 100 - powerState.percent : powerState.percent;
        powerState.prediction.when = System.currentTimeMillis() + msPerPercent * percentsLeft;
    }

}
