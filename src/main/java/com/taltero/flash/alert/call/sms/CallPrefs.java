/*
 * Loads R.xml.call_prefs as preference rows, which are stored in the default SharedPreferences
 * that CallerFlashlight reads.
 */
package com.taltero.flash.alert.call.sms;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** The call alert's settings. */
public class CallPrefs extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.call_prefs);
    }
}
