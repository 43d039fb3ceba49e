/*
 * Tests ModeList, where a power-saving mode is chosen. ModeList opens a separate screen for each
 * mode, and Robolectric does not run a started activity itself. The tests therefore build each
 * screen from the intent ModeList started and return that screen's result through receiveResult. A
 * confirmed mode is saved as a number under "mode" in the default preferences, with "modeflag" set
 * to true. When write-settings access is denied, or the user cancels, nothing is saved.
 */
package com.norveto.tools.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModeListTest {

    @Test
    public void okOnEachModeScreenMakesItTheMode() {
        Activity modeList = Robolectric.setupActivity(ModeList.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(modeList);
        // Each row holds the list entry to click, the OK button on the screen it opens and the
        // mode number saved: Sleep 2, Customized 3, Super Power Saving 1; screens lines up with
        // rows by index.
        int[][] rows = {
            {R.id.llSleep_Mode, R.id.btnmodeok, 2},
            {R.id.llAdvanced_Customized_Mode, R.id.btnadvancemodeok, 3},
            {R.id.llSuper_Power_Saving_Mode, R.id.btnmodeok, 1},
        };
        Class<?>[] screens = {SleepMode.class, CustomizedMode.class, PowerSavingMode.class};
        for (int i = 0; i < rows.length; i++) {
            modeList.findViewById(rows[i][0]).performClick();
            Intent started = shadowOf(modeList).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Built from the started intent, so the screen gets the same extras ModeList sent.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup().get();
            screen.findViewById(rows[i][1]).performClick();
            assertTrue(screen.isFinishing());
            // Hands the screen's result code and data back to ModeList as if the child had
            // finished; the mode is checked only after this.
            shadowOf(modeList).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            assertEquals(rows[i][2], prefs.getInt("mode", 0));
            assertTrue(prefs.getBoolean("modeflag", false));
        }
    }

    @Test
    public void modeStaysWithoutWritePermissionOrOnCancel() {
        Activity modeList = Robolectric.setupActivity(ModeList.class);
        AppOpsManager appOps = (AppOpsManager) modeList.getSystemService(Context.APP_OPS_SERVICE);
        // With write-settings access denied, tapping a mode opens the system screen that grants
        // the access instead of the mode screen.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
                modeList.getPackageName(), AppOpsManager.MODE_ERRORED);
        modeList.findViewById(R.id.llSleep_Mode).performClick();
        assertEquals(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS,
                shadowOf(modeList).getNextStartedActivity().getAction());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
                modeList.getPackageName(), AppOpsManager.MODE_ALLOWED);
        modeList.findViewById(R.id.llSleep_Mode).performClick();
        Intent started = shadowOf(modeList).getNextStartedActivity();
        Activity sleep = Robolectric.buildActivity(SleepMode.class, started).setup().get();
        sleep.findViewById(R.id.btnmodecancel).performClick();
        shadowOf(modeList).receiveResult(started, shadowOf(sleep).getResultCode(), shadowOf(sleep).getResultIntent());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(modeList);
        // Cancel leaves no mode key at all, and the flag stays false.
        assertFalse(prefs.contains("mode"));
        assertFalse(prefs.getBoolean("modeflag", false));
    }
}
