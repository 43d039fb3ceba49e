/*
 * Starts the app the way the launcher does and records what the main screen shows. It sets
 * brightness, screen timeout and a sticky 76% unplugged battery state, builds the launch activity
 * and waits for its timer to start the next one. The next screen is then built from that intent.
 * Visible texts are printed to standard output and the whole window is rendered to
 * target/main-screen.png. The config qualifiers set the screen size, and native graphics mode
 * makes the draw produce real pixels.
 */
package com.norveto.tools.batterysaver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start: does what Android does when the user taps the app's icon, then shows the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        // Same battery state as the other tests plus a health extra; scale 100 makes level 76 the
        // percent shown.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 76).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, 0).putExtra(BatteryManager.EXTRA_TEMPERATURE, 310)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3900).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
        // Sticky, so receivers registered later still get it on registration.
        app.sendStickyBroadcast(battery);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Launched " + splash.getClass().getSimpleName());

        Intent next = null;
        // Up to 100 rounds of 100 ms, about 10 s, idling the main looper each time so the splash
        // timer can fire.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("Splash timer opened " + next.getComponent().getShortClassName());
        // Robolectric does not launch started activities, so the next screen is built from the
        // intent the splash sent.
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Sent again after main exists and then idled, so its battery views are filled in before
        // the texts are read.
        app.sendStickyBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();

        View root = main.getWindow().getDecorView();
        printTexts(root);
        // Width and height come from the layout done in setup at the configured screen size; a
        // zero size would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so the file lands under the test run's working directory.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first, printing each shown TextView with text; a TextView is
     * printed and not searched further, and only ViewGroups are descended into.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
