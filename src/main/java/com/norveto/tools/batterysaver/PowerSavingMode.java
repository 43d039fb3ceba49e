/*
 * Fills the mode info screen with fixed text chosen by the "Mode" extra and hands the starting
 * intent back as the result.
 */
package com.norveto.tools.batterysaver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

// shows what the power saving or the sleep mode sets, and answers ModeList with OK or Cancel

public class PowerSavingMode extends Activity
{
	/**
	 * The starting intent is reused as the result, so the caller gets its own extras back along
	 * with the flags.
	 */
	private Intent resultIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.btry_mode_info);
		resultIntent = getIntent();
		// Any other value, including a missing extra, shows the super power saving texts.
		boolean sleepMode = "Sleep_Mode".equals(resultIntent.getStringExtra("Mode"));

		((TextView) findViewById(R.id.txtinfoname)).setText(sleepMode ? R.string.Sleep_Mode : R.string.Super_Power_Saving_Mode);
		((TextView) findViewById(R.id.txtmodebrightness)).setText(sleepMode ? "10 %" : "25 %");
		((TextView) findViewById(R.id.txtmodetimeout)).setText(sleepMode ? "15 sec" : "30 sec");
		((TextView) findViewById(R.id.txtmoderinger)).setText(sleepMode ? "Silent" : "Vibrate");

		findViewById(R.id.btnmodeok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both buttons set RESULT_OK, so the flags are the only way the caller can tell
				// them apart; setFlags replaces every flag the intent had, here with 1 for OK.
				resultIntent.setFlags(1);
				setResult(RESULT_OK, resultIntent);
				finish();
			}
		});
		findViewById(R.id.btnmodecancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Flags 0 marks Cancel; nothing in this class changes a device setting, it only
				// reports the choice.
				resultIntent.setFlags(0);
				setResult(RESULT_OK, resultIntent);
				finish();
			}
		});
	}
}
