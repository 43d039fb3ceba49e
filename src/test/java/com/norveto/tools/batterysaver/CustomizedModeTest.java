/*
 * Checks the customized power mode editor reached from ModeList. On OK, the options picked there,
 * the standby time chosen from StandByTime and the brightness set in BrightnessProgress are
 * applied to the device and saved as JSON under adMode_data, while cancel leaves both untouched.
 * Each child screen is built from the intent the editor started, and its result is fed back
 * through receiveResult. Every test starts from the same device state: brightness 200, a
 * two-minute screen timeout, Wi-Fi and Bluetooth off.
 */
package com.norveto.tools.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norveto.tools.batterysaver.battery.PowerState;
import com.norveto.tools.batterysaver.battery.PowerUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomizedModeTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void deviceState() {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 120000);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        BluetoothAdapter.getDefaultAdapter().disable();
        // The flag is static, so a value left by an earlier test would otherwise carry over.
        PowerUtils.brightnessPicked = false;
    }

    private Activity openEditor() {
        Activity modeList = Robolectric.setupActivity(ModeList.class);
        modeList.findViewById(R.id.llAdvanced_Customized_Mode).performClick();
        return Robolectric.buildActivity(CustomizedMode.class,
                shadowOf(modeList).getNextStartedActivity()).setup().get();
    }

    @Test
    public void chosenOptionsBrightnessAndStandbyAreAppliedAndSaved() {
        Activity editor = openEditor();
        // Each of the four buttons turns its option on; with Wi-Fi and Bluetooth off beforehand,
        // the device changes seen after OK come from these choices.
        editor.findViewById(R.id.imgbtnadvance_wifi).performClick();
        editor.findViewById(R.id.imgbtnadvance_bluetooth).performClick();
        editor.findViewById(R.id.imgbtnadvance_mute).performClick();
        editor.findViewById(R.id.imgbtnadvance_sync).performClick();

        editor.findViewById(R.id.llstandbytime).performClick();
        Intent standbyIntent = shadowOf(editor).getNextStartedActivity();
        Activity standby = Robolectric.buildActivity(StandByTime.class, standbyIntent).setup().get();
        // List position 5 is shown as 1 min and applied as 60000 ms; the position itself, not the
        // time, is what gets saved.
        shadowOf((ListView) standby.findViewById(R.id.lstdata)).performItemClick(5);
        // Robolectric does not pass a result between separately built activities, so the child's
        // result is replayed into the editor's onActivityResult.
        shadowOf(editor).receiveResult(standbyIntent, shadowOf(standby).getResultCode(),
                shadowOf(standby).getResultIntent());
        assertEquals("1 min", ((TextView) editor.findViewById(R.id.txtstandby)).getText().toString());

        editor.findViewById(R.id.llbrighnesssetting).performClick();
        Intent brightnessIntent = shadowOf(editor).getNextStartedActivity();
        Activity brightness = Robolectric.buildActivity(BrightnessProgress.class, brightnessIntent).setup().get();
        SeekBar seekBar = brightness.findViewById(R.id.brighnesscontroll);
        // The point 40 percent along the track, inside the padding.
        float x = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) * 0.4f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point move the thumb there as a tap would.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
        // The bar runs 0 to 255, the device brightness range, and the label shows it as a
        // truncated percent; for example, progress 102 gives 102 × 100 / 255 = 40.
        int percent = seekBar.getProgress() * 100 / 255;
        assertEquals(percent + " %", ((TextView) brightness.findViewById(R.id.txtbrighnesscontroll)).getText().toString());
        // Back is how BrightnessProgress hands its result to the editor.
        brightness.onBackPressed();
        shadowOf(editor).receiveResult(brightnessIntent, shadowOf(brightness).getResultCode(),
                shadowOf(brightness).getResultIntent());
        assertEquals(percent + " %", ((TextView) editor.findViewById(R.id.txtbrighness)).getText().toString());

        editor.findViewById(R.id.btnadvancemodeok).performClick();
        ContentResolver resolver = app.getContentResolver();
        // The device value is rebuilt from the percent, not taken from the bar: 40 percent becomes
        // 40 × 255 / 100 = 102, so a progress of 103 would also land on 102.
        assertEquals(percent * 255 / 100, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(60000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, -1));
        assertTrue(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(AudioManager.RINGER_MODE_SILENT, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
        assertTrue(ContentResolver.getMasterSyncAutomatically());

        PowerState saved = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(app)
                .getString("adMode_data", ""), PowerState.class);
        assertEquals(percent, saved.getBrightness());
        assertEquals(5, saved.getStandbyIndex());
        assertTrue(saved.getWifiOn() && saved.getBluetoothOn() && saved.getMuteOn() && saved.getSyncOn());
        // Vibrate was never touched, so it stays off in the saved mode.
        assertFalse(saved.getVibrateOn());
    }

    @Test
    public void savedModeIsShownKeptOnCancelAndAppliedOnOk() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The saved timeoutMillis of 4 is a position in the standby list, shown as 45 sec and
        // applied as 45000 ms.
        String saved = "{\"brightness\":40,\"timeoutMillis\":4,\"ringerSilenced\":true}";
        prefs.edit().putString("adMode_data", saved).commit();

        Activity editor = openEditor();
        assertEquals("40 %", ((TextView) editor.findViewById(R.id.txtbrighness)).getText().toString());
        assertEquals("45 sec", ((TextView) editor.findViewById(R.id.txtstandby)).getText().toString());
        editor.findViewById(R.id.imgbtnadvance_wifi).performClick();
        editor.findViewById(R.id.imgbtnadvance_mute).performClick();
        editor.findViewById(R.id.btnadvancemodecancel).performClick();
        // Cancel leaves the saved string exactly as it was and changes neither the timeout nor
        // Wi-Fi.
        assertEquals(saved, prefs.getString("adMode_data", ""));
        assertEquals(120000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
        assertFalse(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());

        // A fresh editor reloads the saved mode, so OK alone applies it.
        openEditor().findViewById(R.id.btnadvancemodeok).performClick();
        assertEquals(45000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
        assertEquals(40 * 255 / 100, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        assertTrue(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
    }

    @Test
    public void brightnessBackWithoutTouchingKeepsThePercent() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("adMode_data", "{\"brightness\":40}").commit();
        // Backing out without touching the bar keeps the saved 40 percent, which the reopened
        // screen shows again.
        Robolectric.setupActivity(BrightnessProgress.class).onBackPressed();
        Activity again = Robolectric.setupActivity(BrightnessProgress.class);
        assertEquals("40 %", ((TextView) again.findViewById(R.id.txtbrighnesscontroll)).getText().toString());
    }

    @Test
    public void brightnessBackAfterAskingWriteAccessCloses() {
        // App ops deny write settings, so the brightness screen asks for access by starting the
        // system's manage-write-settings screen; back from there finishes it.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        Activity brightness = Robolectric.setupActivity(BrightnessProgress.class);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(brightness).getNextStartedActivity().getAction());
        brightness.onBackPressed();
        assertTrue(brightness.isFinishing());
    }
}
