package com.taltero.flash.alert.call.sms;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * The ring modes (normal, silent, vibrate) in which the alerts may flash. It also answers whether
 * the intro has been seen.
 */
public class PrefsActivity extends PreferenceActivity {

    static final String KEY_INTRO_SHOWN = "intro_shown";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.ring_modes);
    }

    public static boolean isIntroShown(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_INTRO_SHOWN, false);
    }
}
