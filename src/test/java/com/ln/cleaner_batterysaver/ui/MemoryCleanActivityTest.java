/*
 * Checks the memory clean path from start to finish: a click on the main screen's optimize text
 * starts MemoryCleanActivity, which kills other apps' background processes, starts CleanUpDone and
 * finishes. Each screen is built from the intent the screen before it started, so the chain is
 * followed as the user sees it.
 */
package com.ln.cleaner_batterysaver.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;

import com.google.android.gms.ads.NativeExpressAdView;
import com.norveto.tools.batterysaver.MainActivity;
import com.norveto.tools.batterysaver.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Memory clean, started from the main screen's optimize text. */
@RunWith(RobolectricTestRunner.class)
public class MemoryCleanActivityTest {

    @Test
    public void optimizeTextClosesOtherAppsAndShowsCleanUpDone() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE);
        // Two running processes are seeded: another app's, named with a ":sync" suffix, and this
        // app's own.
        shadowOf(am).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.example.mail:sync", 21, null),
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 22, null)));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.txtoptimize).performClick();
        Intent clean = shadowOf(main).getNextStartedActivity();
        assertEquals(MemoryCleanActivity.class.getName(), clean.getComponent().getClassName());

        MemoryCleanActivity cleaner = Robolectric.buildActivity(MemoryCleanActivity.class, clean).setup().get();
        // The shadow reports the last package passed to killBackgroundProcesses. The expected
        // value lacks the process suffix, so processes are killed by package, and the package
        // killed last is the other app's, not this one.
        assertEquals("com.example.mail", shadowOf(am).getBackgroundPackage());
        Intent done = shadowOf(cleaner).getNextStartedActivity();
        assertEquals(CleanUpDone.class.getName(), done.getComponent().getClassName());
        // The cleaner finishes itself once it has started the done screen.
        assertTrue(cleaner.isFinishing());

        Activity shown = Robolectric.buildActivity(CleanUpDone.class, done).setup().get();
        assertTrue(shown.findViewById(R.id.adView) instanceof NativeExpressAdView);
        assertEquals("Memory cleaned", shown.getTitle().toString());
    }
}
