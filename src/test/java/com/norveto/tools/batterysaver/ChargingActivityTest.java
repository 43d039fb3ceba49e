/*
 * Checks the charging screen against battery readings: the plug type label, the three charge
 * stages, the water level of the wave view, the saved charging estimate and the tips. Readings are
 * sticky broadcasts, so one sent before the screen opens is the first it sees, and later ones
 * update the open screen in place. The screen is reached by clicking the main screen's Charge tab
 * and building the captured intent.
 */
package com.norveto.tools.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The charging screen, opened from the main screen's Charge tab. */
@RunWith(RobolectricTestRunner.class)
public class ChargingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity screen;

    @Test
    public void showsChargeTypeStageWaterLevelTimeLeftAndTips() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("prediction_estimates_charging", "01 h 40 m").commit();
        battery(50, BatteryManager.BATTERY_PLUGGED_AC);
        openChargingScreen();

        assertEquals("AC", text(R.id.txtimgchargeicon));
        assertEquals("Ongoing", text(R.id.txtfastcharge));
        assertEquals("Charging Left :", text(R.id.txtremaining));
        // The screen shows the saved charging estimate as it is, without recomputing it.
        assertEquals("01 h 40 m", text(R.id.txtremainingval));

        View wave = screen.findViewById(R.id.waveLoadingView);
        RectF water = new RectF();
        // The canvas only records the bounds of each path drawn, the last one kept, so the water's
        // top edge can be compared with the view's height.
        wave.draw(new Canvas() {
            @Override
            public void drawPath(Path path, Paint paint) {
                path.computeBounds(water, true);
            }
        });
        // At 50 percent the water reaches about half height; the wide tolerance allows for the
        // wave's crest.
        assertEquals("wave crest near half height", 0.5f, water.top / wave.getHeight(), 0.05f);

        View fastIcon = screen.findViewById(R.id.imgfastcharge);
        // The tip opens on a touch down on the stage icon.
        fastIcon.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 0, 0, 0));
        PopupWindow tip = shadowOf(app).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        assertEquals(app.getString(R.string.Use_Constant),
                ((TextView) tip.getContentView().findViewById(R.id.custom_toast_message)).getText().toString());

        shadowOf(app).checkActivities(true); // no activity here shows the power usage summary
        wave.performClick();
        // With checkActivities on, starting an activity that nothing resolves throws, and the
        // screen answers that with a toast.
        assertEquals("Not Support!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stageAndChargeTypeFollowPercentAndPlug() {
        battery(80, BatteryManager.BATTERY_PLUGGED_USB);
        openChargingScreen();
        assertEquals("USB", text(R.id.txtimgchargeicon));
        assertEquals("Ongoing", text(R.id.txtfastcharge));

        battery(81, BatteryManager.BATTERY_PLUGGED_USB);
        // The open screen updates on each broadcast: the fast stage ends past 80 percent and the
        // full stage takes over.
        assertEquals("Finished", text(R.id.txtfastcharge));
        assertEquals("Ongoing", text(R.id.txtfullcharge));

        battery(100, BatteryManager.BATTERY_PLUGGED_WIRELESS);
        assertEquals("Wireless", text(R.id.txtimgchargeicon));
        assertEquals("Finished", text(R.id.txtfullcharge));
        // At 100 percent the full stage is done and the trickle stage runs.
        assertEquals("Ongoing", text(R.id.txttricklecharge));

        battery(100, 0);
        // Unplugged, the plug label hides, every stage waits and the time row switches to time
        // left.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.txtimgchargeicon).getVisibility());
        assertEquals("Waiting", text(R.id.txtfastcharge));
        assertEquals("Waiting", text(R.id.txttricklecharge));
        assertEquals("Time Left :", text(R.id.txtremaining));
    }

    private void openChargingScreen() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.llCharge).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        screen = Robolectric.buildActivity(ChargingActivity.class, next).setup().get();
        // Drains work the screen posted while being set up, so its views show the reading before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void battery(int level, int plugged) {
        // Temperature stays fixed; only level and plug change between readings.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
