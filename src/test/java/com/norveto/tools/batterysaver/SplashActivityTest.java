/*
 * Runs the launcher activity, waits for its timer to open MainActivity and reads the battery
 * profile it saved as Gson JSON under battery_details. One test keeps the default Robolectric
 * device, which gets the normal-screen phone figures. The other sets a manufacturer and model that
 * the device list knows and checks all six figures read from it.
 */
package com.norveto.tools.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.norveto.tools.batterysaver.battery.ProfileText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void launcherSavesProfileByScreenSizeAndOpensMainScreen() throws Exception {
        // The launcher activity is found through the package's launch intent, as the home screen
        // would find it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        Intent next = null;
        // Polls up to 150 times at 100 ms, about 15 s, idling the main looper so the splash timer
        // can fire.
        for (int i = 0; i < 150 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("splash timer opened nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // the default device is unknown to the list: a normal-size screen gets the phone figures
        ProfileText profile = savedProfile();
        assertEquals("1750", profile.getLabel());
        assertEquals("607", profile.getSummary());
    }

    @Test
    public void knownModelTakesItsFiguresFromDeviceList() throws Exception {
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("SM-G950F");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits up to about 10 s for device_data_flag to become false; a missing key counts as
        // true, so the loop waits until the flag is written.
        for (int i = 0; i < 200 && prefs.getBoolean("device_data_flag", true); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        splash.onBackPressed();

        ProfileText profile = savedProfile();
        assertEquals("3000", profile.getLabel());
        assertEquals("340", profile.getSummary());
        assertEquals("20", profile.getDetail());
        assertEquals("14", profile.getSubtitle());
        assertEquals("67", profile.getTag());
        assertEquals("16", profile.getValue());
    }

    private ProfileText savedProfile() {
        // Reads the saved profile, and the assert fails with a clear message when nothing usable
        // was saved.
        ProfileText profile = new Gson().fromJson(prefs.getString("battery_details", ""), ProfileText.class);
        assertNotNull("no battery_details saved", profile);
        return profile;
    }
}
