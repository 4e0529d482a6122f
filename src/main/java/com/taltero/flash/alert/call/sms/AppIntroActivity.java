/*
 * Shows the intro text on the shared text_screen layout with its one button relabelled. A tap
 * stores KEY_INTRO_SHOWN as true in the default SharedPreferences, where
 * PrefsActivity.isIntroShown reads it, and then closes.
 */
package com.taltero.flash.alert.call.sms;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/** The first-run intro. Its button records the intro as seen and returns to MainPanel. */
public class AppIntroActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_screen);
        ((TextView) findViewById(R.id.message)).setText(R.string.intro_text);
        Button button = findViewById(R.id.action);
        button.setText(R.string.intro_button);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // apply updates the in-memory preferences before it returns and writes to disk later, so
        // an isIntroShown check right after finish already sees true.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(PrefsActivity.KEY_INTRO_SHOWN, true).apply();
        finish();
    }
}
