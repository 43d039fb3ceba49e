/*
 * Opens the app's settings screen, filled by inflating the preferences listed in the settings XML
 * resource.
 */
package com.norveto.tools.batterysaver;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class Settings extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
