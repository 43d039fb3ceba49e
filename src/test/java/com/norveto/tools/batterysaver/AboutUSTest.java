/*
 * Walks the About screen's three list rows in order, contact, share and rate, and checks the
 * intent each one starts. AboutUS is reached by clicking the main screen's about button and
 * building the captured intent. Contact and share go through a chooser, so their real intent is
 * read from the chooser's EXTRA_INTENT, while rate starts its intent directly.
 */
package com.norveto.tools.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutUSTest {

    @Test
    public void contactShareAndRateOpenMailSendAndStorePage() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.imgbtnaboutus).performClick();
        // AboutUS is a PreferenceActivity, so its rows sit in the activity's list view and are
        // clicked by position.
        PreferenceActivity about = (PreferenceActivity) Robolectric.buildActivity(AboutUS.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = about.getListView();

        shadowOf(list).performItemClick(0);
        Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        shadowOf(list).performItemClick(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText text = dialog.findViewById(R.id.edtName);
        // Share first opens a dialog whose edit box is prefilled with a store link for the app's
        // package; whatever the box holds when confirmed becomes the shared text.
        assertTrue(text.getText().toString().contains("details?id=" + about.getPackageName()));
        text.setText("Try this battery saver");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Dialog button clicks are dispatched through a main-thread message, so the looper is
        // drained before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent send = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Try this battery saver", send.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(list).performItemClick(2);
        Intent rate = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + about.getPackageName(), rate.getDataString());
    }
}
