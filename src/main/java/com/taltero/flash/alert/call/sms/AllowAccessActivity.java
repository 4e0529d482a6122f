package com.taltero.flash.alert.call.sms;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Asks for the overlay grant and the runtime permissions, saying why each is needed. It closes once
 * the overlay grant is there.
 */
public class AllowAccessActivity extends Activity implements View.OnClickListener {

    static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECEIVE_SMS
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_screen);
        ((TextView) findViewById(R.id.message)).setText(R.string.access_text);
        Button button = findViewById(R.id.action);
        button.setText(R.string.access_button);
        button.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Settings.canDrawOverlays(this)) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // the overlay screen opens first, so the permission request shows above it
        startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName())));
        requestPermissions(PERMISSIONS, 0);
    }
}
