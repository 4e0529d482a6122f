/*
 * Reuses the text_screen layout, puts the policy text in its message view and hides the action
 * button with GONE, so the button takes no space.
 */
package com.taltero.flash.alert.call.sms;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/** Shows the privacy policy. */
public class PrivacyPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_screen);
        ((TextView) findViewById(R.id.message)).setText(R.string.privacy_policy);
        findViewById(R.id.action).setVisibility(View.GONE);
    }
}
