/*
 * Lists PowerUtils.timeoutLabels and returns the tapped row to the caller, locking orientation to
 * portrait below Android O and requesting PowerUtils.requiredPermissions when any are missing.
 * Failures show a "Some permissions are missing" toast.
 */
package com.norveto.tools.batterysaver;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.norveto.tools.batterysaver.battery.PowerUtils;

public class StandByTime extends Activity {

    Intent resultIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.btry_standby_time);

	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	try {
	    if (!PowerUtils.hasAllPermissions(this)) {

		this.requestPermissions(
			PowerUtils.requiredPermissions, 1);
	    }
	} catch (Exception e) {
	    try {
		Toast.makeText(StandByTime.this, "Some permissions are missing",
			Toast.LENGTH_SHORT).show();
	    } catch (Exception ex) {
		Toast.makeText(StandByTime.this, "Some permissions are missing",
			Toast.LENGTH_SHORT);
		return;
	    }
	}

	try {
	    resultIntent = getIntent();
	    final ListView list = (ListView) findViewById(R.id.lstdata);

	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
		    StandByTime.this, android.R.layout.simple_list_item_1,
		    android.R.id.text1, PowerUtils.timeoutLabels);
	    list.setAdapter(adapter);

	    list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
			int i, long l) {

		    // The row position travels back in the intent's flags field, e.g. tapping the third
		    // row returns flags 2, so the caller must read getFlags.
		    resultIntent.setFlags(i);
		    setResult(Activity.RESULT_OK, resultIntent);
		    StandByTime.this.finish();
		}
	    });
	} catch (Exception ex) {
	    Toast.makeText(StandByTime.this, "Some permissions are missing",
		    Toast.LENGTH_SHORT).show();
	}

    }
}
