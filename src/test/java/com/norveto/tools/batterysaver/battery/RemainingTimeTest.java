/*
 * Feeds unplugged battery-change intents straight into a PowerState and moves Robolectric's clock
 * between them. It then reads the hours and minutes that the state's prediction computes,
 * formatted as "HH h MM m". Within a test, estimate() reuses one state, one preferences store and
 * one ProfileText. Each call therefore continues the battery history of the calls before it.
 */
package com.norveto.tools.batterysaver.battery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Corner cases of the remaining-time estimate (unplugged) that BatteryService shows and saves. */
@RunWith(RobolectricTestRunner.class)
// the app's own calls to System.currentTimeMillis() follow Robolectric's clock
@Config(instrumentedPackages = "com.norveto.tools.batterysaver")
public class RemainingTimeTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences store = context.getSharedPreferences("sp_store", Context.MODE_PRIVATE);
    private final PowerState state = new PowerState();
    private final ProfileText labeler = new ProfileText(context);

    @Test
    public void percentIsOfScaleAndRateIsOverTheWholeChange() {
        // 20 of 50 is 40%; with no measured rate yet the default 10 min per percent gives 400 min.
        assertEquals("40% at the default 10 min", "06 h 40 m", estimate(20, 50));
        later(1);
        estimate(19, 50);
        // The rate runs from 38% at minute 1 to 32% at minute 16, which is 2.5 min per percent, so
        // 32% gives 80 min.
        later(15);
        // 38% -> 32%: 6 percent in 15 min
        assertEquals("01 h 20 m", estimate(16, 50));
    }

    @Test
    public void levelMovingAgainstThePlugIsNotMeasured() {
        // After the drop to 59 the level rises back to 60: the earlier drop no longer counts, and
        // the next drop is timed from the rise.
        estimate(60, 100);
        later(1);
        estimate(59, 100);
        later(1);
        assertEquals("default 10 min per percent", "10 h 00 m", estimate(60, 100));
        later(1);
        assertEquals("1 min per percent since the last change", "00 h 59 m", estimate(59, 100));
    }

    @Test
    public void remainingTimeRoundsToTheNearestMinute() {
        estimate(10, 100);
        later(1);
        estimate(9, 100);
        // Only 50 s pass between 9% and 8%; 8 × 50 s is 400 s, and the 40 s past 6 min rounds up
        // to 7 min.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        // 8 percent at 50 s: 6 min 40 s
        assertEquals("00 h 07 m", estimate(8, 100));
    }

    /**
     * Each call sends only level, scale and an unplugged flag, binds the labeler to the state and
     * runs the prediction, then pads hours and minutes to two digits.
     */
    private String estimate(int level, int scale) {
        state.updateFromIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_PLUGGED, 0), store);
        labeler.setLabel("-3");
        labeler.bindPowerState(state);
        state.prediction.update();
        return PowerUtils.padTwoDigits(state.prediction.remaining.hours) + " h "
                + PowerUtils.padTwoDigits(state.prediction.remaining.minutes) + " m";
    }

    /**
     * Advances the main looper clock, which the app's own time calls follow under the instrumented
     * config.
     */
    private static void later(int minutes) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }
}
