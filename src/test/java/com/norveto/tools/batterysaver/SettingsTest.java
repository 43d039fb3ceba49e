/*
 * Checks that the service switch in the app's Settings screen takes effect when the user comes
 * back to MainActivity. MainActivity starts BatteryService on launch; after preference rows are
 * clicked while it is in the background, its resume either stops the service or starts it again.
 * The application shadow records started and stopped services, and the test reads them after each
 * resume.
 */
package com.norveto.tools.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void serviceSwitchStopsAndStartsServiceBackOnMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(BatteryService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        // Forgets the start from launch so later checks see only what the resumes do.
        shadowApp.clearStartedServices();

        main.get().findViewById(R.id.imgbtnmodesetting).performClick();
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        // Main goes to the background as it would while Settings covers it.
        main.pause().stop();
        // Settings here is the app's own preference screen, not android.provider.Settings.
        PreferenceActivity settings = (PreferenceActivity) Robolectric.buildActivity(Settings.class, opened).setup().get();
        ListView list = settings.getListView();
        // Clicking items 0 and 1 leaves Battery_Status_Notification false.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("Battery_Status_Notification", true));
        main.restart().resume();
        // Back on main with the switch off, the service is stopped and not started again.
        assertEquals(BatteryService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        assertNull(shadowApp.getNextStartedService());

        main.pause();
        // Clicking item 0 again turns the service back on, and the next resume starts it.
        shadowOf(list).performItemClick(0);
        main.resume();
        assertEquals(BatteryService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }
}
