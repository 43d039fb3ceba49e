/*
 * Checks the battery details screen. Usage times and capacity are scaled from a saved device
 * profile by the current level, and health, temperature, voltage, technology, status and plug type
 * come from the battery broadcast. openDetails saves the profile JSON the screen reads, then
 * reaches the screen through the main screen's details tab. battery() sends a sticky reading and
 * drains the looper so the open screen updates. The page indicator under a two-page pager is
 * checked by recording the circles it draws.
 */
package com.norveto.tools.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The battery details screen, opened from the main screen's details tab. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity screen;

    @Test
    public void showsUsageTimesByLevelAndBatteryStatus() {
        battery(50);
        openDetails();

        // Each profile value is scaled by the level: at 50 percent, 700 gives 350 h, 8 gives 4 h
        // and 10 gives 5 h.
        assertEquals("350 h", text(R.id.txtstandby));
        assertEquals("4 h", text(R.id.txtphone));
        assertEquals("5 h", text(R.id.txtNetwork));
        // 27 × 0.5 = 13.5 is shown as 13 h, so the fraction is dropped.
        assertEquals("13 h", text(R.id.txtMusic));
        assertEquals("8 h", text(R.id.txtVideo));
        assertEquals("Good", text(R.id.txthealth));
        // The profile's label value, 1500, is the capacity, scaled the same way: 750mAH at 50
        // percent.
        assertEquals("750mAH", text(R.id.txtcrntbattery));
        // The temperature extra is in tenths of a degree: 312 is 31.2 C.
        assertEquals("31.2\u2103", text(R.id.txttemperature));
        assertEquals("3900mV", text(R.id.txtvoltage));
        assertEquals("Li-ion", text(R.id.txttechonlogy));
        assertEquals("Charging", text(R.id.txtstatus));
        assertEquals("USB", text(R.id.txtplugged));

        battery(20);
        // At 20 percent: 700 × 0.2 = 140 h and 1500 × 0.2 = 300mAH.
        assertEquals("140 h", text(R.id.txtstandby));
        assertEquals("300mAH", text(R.id.txtcrntbattery));
    }

    @Test
    public void statusPageShowsTheReadingsWhenTheSavedProfileHasNoCapacity() {
        battery(50);
        // This profile has no label entry, the capacity, yet the status page still fills from the
        // broadcast.
        openDetails("{\"summary\":\"700\",\"detail\":\"8\",\"subtitle\":\"10\",\"tag\":\"27\",\"value\":\"16\"}");
        assertEquals("Good", text(R.id.txthealth));
        assertEquals("Charging", text(R.id.txtstatus));
        assertEquals("USB", text(R.id.txtplugged));
    }

    @Test
    @Config(qualifiers = "xlarge-xhdpi")
    public void extraLargeScreensScaleTheLargerTextOnce() {
        battery(50);
        openDetails();
        float size = app.getResources().getDimension(R.dimen.text18size);
        // Both a usage time and a status text must equal the xlarge text18size dimension, within
        // half a pixel, with no further scaling on top.
        assertEquals(size, ((TextView) screen.findViewById(R.id.txtstandby)).getTextSize(), 0.5f);
        assertEquals(size, ((TextView) screen.findViewById(R.id.txthealth)).getTextSize(), 0.5f);
    }

    @Test
    public void pageIndicatorFillsTheCurrentPage() {
        battery(50);
        openDetails();
        View indicator = screen.findViewById(R.id.indicator);
        assertEquals(0, filledPage(indicator));

        ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
        // With smooth scrolling off the page moves at once, so the indicator is drawn at its
        // resting place.
        pager.setCurrentItem(1, false);
        assertEquals(1, filledPage(indicator));

        battery(60);
        // The reading updates the open page in place; the pager is not reset to the first page.
        assertEquals("a broadcast keeps the page", 1, pager.getCurrentItem());
        assertEquals(1, filledPage(indicator));
    }

    /** Draws the indicator and tells which of its page circles the filled circle covers. */
    private static int filledPage(View indicator) {
        List<Float> pages = new ArrayList<>();
        List<Float> filled = new ArrayList<>();
        indicator.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                // Page circles and the filled circle are told apart only by paint color; other
                // circles are ignored.
                if (paint.getColor() == 0x880000FF) {
                    pages.add(cx);
                } else if (paint.getColor() == 0xFF62C7E5) {
                    filled.add(cx);
                }
            }
        });
        assertEquals(2, pages.size());
        assertEquals(1, filled.size());
        // indexOf compares exact floats, so the filled circle must sit exactly on a page circle's
        // x; −1 means it sits between pages.
        return pages.indexOf(filled.get(0));
    }

    private void openDetails() {
        openDetails("{\"label\":\"1500\",\"summary\":\"700\",\"detail\":\"8\",\"subtitle\":\"10\",\"tag\":\"27\",\"value\":\"16\"}");
    }

    private void openDetails(String profile) {
        // the device profile that the splash screen saved
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("battery_details", profile).commit();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.llbatttery_Details).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        screen = Robolectric.buildActivity(DetailActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void battery(int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312).putExtra(BatteryManager.EXTRA_VOLTAGE, 3900)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
