/*
 * Settings screen for flash alerts on incoming calls and messages. It reads and writes flash
 * on/off durations, enable flags and test-running flags on the shared CallerFlashlight application
 * object, and keeps each seek bar in step with its paired number field. Typed values flow through
 * afterTextChanged into the application object and the bar. Bar drags flow through SeekBarListener
 * into the field and the application object, and each side detaches the other's listener during
 * its update so the two do not keep re-triggering each other. The test toggles start a
 * FlashTestTask that keeps flashing on a background thread until the matching running flag is
 * cleared, which onPause and the opposite toggle both do.
 */
package com.taltero.flash.alert.call.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The activity registers itself as text watcher, click, focus and checked-change listener for its
 * own widgets, so each of those callbacks switches on the view id to find which control fired.
 */
public class MainPanel extends Activity implements TextWatcher,
        View.OnClickListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {

    final private static String TAG = MainPanel.class.getSimpleName();

    /**
     * One listener instance serves all four bars, and afterTextChanged reattaches this same
     * instance after detaching it from a bar.
     */
    private SeekBarListener seekListener = new SeekBarListener();
    private Activity activity = this;
    /**
     * Holds every duration, enable flag and test-running flag, so they outlive this activity and
     * are visible to the background FlashTestTask loops.
     */
    private CallerFlashlight flashlight;
    /**
     * Same object as this, kept so the inner SeekBarListener can remove and re-add the activity as
     * a text watcher.
     */
    private MainPanel mainPanel;
    private SeekBar callOnBar;
    private SeekBar callOffBar;
    private SeekBar msgOnBar;
    private SeekBar msgOffBar;
    private EditText callOnValue;
    private EditText callOffValue;
    private EditText msgOnValue;
    private EditText msgOffValue;
    private Switch callFlashSwitch;
    private Switch msgFlashSwitch;
    private ToggleButton callTestToggle;
    private ToggleButton msgTestToggle;
    private Button callPrefButton;
    private Button msgPrefButton;
    /**
     * Reloaded through requestAd after each show and on each path that opens a preferences screen
     * without showing it.
     */
    public PublisherInterstitialAd interstitialAd;
    PublisherAdView adView;
    PublisherAdRequest adRequest;
    /**
     * Only incremented in this class, so after the first press every later press leaves the
     * activity.
     */
    int backPressCount = 0;

    FirebaseAnalytics analytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The cast requires the app's application class to be CallerFlashlight; any other class
        // makes this line throw ClassCastException.
        flashlight = (CallerFlashlight) getApplication();
        mainPanel = this;

        callPrefButton = findViewById(R.id.CallPref);
        callPrefButton.setOnClickListener(this);
        msgPrefButton = findViewById(R.id.MsgPref);
        msgPrefButton.setOnClickListener(this);

        // These must run after flashlight is assigned, because both setup methods read the stored
        // durations and flags from it.
        setupCallControls();
        setupMsgControls();

        // The first interstitial is requested here so it may already be loaded when a preferences
        // screen is opened.
        interstitialAd = new PublisherInterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));
        requestAd();


        adView = findViewById(R.id.adView);
        adRequest = new PublisherAdRequest.Builder().build();

        adView.loadAd(adRequest);
        analytics = FirebaseAnalytics.getInstance(this);

        if (!PrefsActivity.isIntroShown(this)) {
            startActivity(new Intent(getApplicationContext(), AppIntroActivity.class));
        }

        // On API 23 and later, once the intro has been shown, a missing draw-over-other-apps
        // permission sends the user to AllowAccessActivity. On a launch where the intro was just
        // started, the intro flag is still false, so this check is skipped.
        if (PrefsActivity.isIntroShown(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!Settings.canDrawOverlays(this)) {

                startActivity(new Intent(getApplicationContext(), AllowAccessActivity.class));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_panel, menu);
        return true;
    }

    /**
     * For preferences with a loaded interstitial, the ad is shown and PrefsActivity opens only
     * from onAdClosed, after a fresh ad request. Otherwise a new ad is requested and PrefsActivity
     * opens at once. The method returns true for every item, including ids it does not handle.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.preferences:
                if (interstitialAd.isLoaded()) {
                    if (interstitialAd != null) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new AdListener(){
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                requestAd();
                                startActivity(new Intent(MainPanel.this, PrefsActivity.class));
                            }
                        });
                        // Leaves the switch so the immediate navigation below is skipped while the
                        // ad is on screen.
                        break;
                    }
                }
                requestAd();
                startActivity(new Intent(MainPanel.this, PrefsActivity.class));
                break;
            case R.id.howTo:
                showHowToOverlay();
                break;
            case R.id.privacyPolicy:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;
        }
        return true;
    }

    /**
     * Overlay step counter plus the two views it updates, shared with the click listener in
     * showHowToOverlay; the counter is reset to 1 each time the overlay opens.
     */
    private int howToStep;
    private ImageView howToImage;
    private TextView howToText;

    /**
     * Shows a full-screen translucent dialog that steps through four hint texts. Each step fades
     * in the new text and makes the controls it describes blink.
     */
    private void showHowToOverlay() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.transparent_howto);

        RelativeLayout transpLay = dialog.findViewById(R.id.transp_how_to);
        transpLay.setBackgroundColor(Color.TRANSPARENT);
        // Step 1 shows bubble1 and blinks the two enable switches.
        howToStep = 1;

        howToImage = transpLay.findViewById(R.id.howto_img);
        howToImage.setImageResource(R.drawable.ic_popup_bubble);
        howToText = transpLay.findViewById(R.id.howto_text);
        howToText.setText(getResources().getString(R.string.bubble1));
        howToImage.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));
        howToText.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));

        callFlashSwitch.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.blink));
        msgFlashSwitch.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.blink));

        // each tap advances to the next hint; the fifth tap closes the overlay
        transpLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The counter is incremented before the switch. The first tap makes it 2 and
                // blinks every duration bar and field, the second makes it 3 and blinks the test
                // toggles, the third makes it 4 and blinks the preference buttons, and the fourth
                // makes it 5 and dismisses the dialog.
                howToStep++;
                switch (howToStep) {
                    case 2:
                        howToText.setText(getResources().getString(R.string.bubble2));
                        howToImage.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));
                        howToText.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));
                        callOnBar.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.blink));
                        callOffBar.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.blink));
                        callOnValue.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.blink));
                        callOffValue.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.blink));
                        msgOnValue.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.blink));
                        msgOffValue.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.blink));
                        msgOnBar.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.blink));
                        msgOffBar.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.blink));
                        break;
                    case 3:
                        howToText.setText(getResources().getString(R.string.bubble3));
                        howToImage.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));
                        howToText.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));
                        callTestToggle.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.blink));
                        msgTestToggle.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.blink));
                        break;
                    case 4:
                        howToText.setText(getResources().getString(R.string.bubble4));
                        howToImage.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));
                        howToText.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));
                        callPrefButton.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.blink));
                        msgPrefButton.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.blink));
                        break;

                    case 5:
                        dialog.dismiss();
                        break;
                }
            }
        });


        dialog.show();
    }


    /**
     * CallPref opens CallPrefs directly without an ad. MsgPref follows the same ad-gated path as
     * the preferences menu item, opening MsgPrefs either from onAdClosed or right away.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.CallPref:
                startActivity(new Intent(this, CallPrefs.class));
                break;
            case R.id.MsgPref:

                if (interstitialAd.isLoaded()) {
                    if (interstitialAd != null) {
                        interstitialAd.show();

                        interstitialAd.setAdListener(new AdListener(){
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();

                                requestAd();
                                startActivity(new Intent(MainPanel.this, MsgPrefs.class));
                            }
                        });


                        break;
                    } else {
                        requestAd();
                        startActivity(new Intent(this, MsgPrefs.class));
                    }
                } else {
                    requestAd();
                    startActivity(new Intent(this, MsgPrefs.class));
                }
                break;
            case R.id.callFlashTestToggle:
                // The flag is written before the task starts because the task's loop reads it on
                // every pass. Unchecking the toggle only clears the flag, and the loop then ends
                // once the current flash call returns.
                flashlight.setCallTestRunning(callTestToggle.isChecked());
                if (callTestToggle.isChecked()) {
                    // Only one test runs at a time. The other toggle is unchecked and its flag
                    // cleared, which ends that task's loop; setChecked does not fire onClick, so
                    // this does not recurse.
                    msgTestToggle.setChecked(false);
                    flashlight.setMsgTestRunning(false);
                    new FlashTestTask(callTestToggle).execute();
                }
                break;
            case R.id.msgFlashTestToggle:
                flashlight.setMsgTestRunning(msgTestToggle.isChecked());
                if (msgTestToggle.isChecked()) {
                    callTestToggle.setChecked(false);
                    flashlight.setCallTestRunning(false);
                    new FlashTestTask(msgTestToggle).execute();
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * One watcher serves all four duration fields, so the changed field is taken from
     * getCurrentFocus rather than from the Editable. Empty text counts as 0. Non-numeric text, a
     * number too large for int, or no focused view ends the method without changing anything.
     */
    @Override
    public void afterTextChanged(Editable s) {
        int val;
        int duration;
        EditText e;
        int id;
        try {
            e = (EditText) getCurrentFocus();
            if (s.length() == 0) {
                duration = 0;
            } else {
                duration = Integer.valueOf(s.toString());
            }
            id = e.getId();
        } catch (NumberFormatException nfe) {
            return;
        } catch (NullPointerException npe) {
            return;
        }
        // For example, typing 1500 stores 1000 and rewrites the field. That setText re-enters this
        // watcher with 1000, which passes through unchanged.
        if (duration > 1000) {
            val = 1000;
            e.setText(String.valueOf(val));
        } else {
            val = duration;
        }
        SeekBar changeBar;
        // Each bar's listener is detached while its progress is set, so SeekBarListener does not
        // round or raise the typed value and rewrite the field; for example, a typed 25 would
        // otherwise become 50. Typed values from 1 to 49 therefore reach the application object as
        // they are.
        switch (id) {
            case R.id.flashOnDurationValue:
                flashlight.setCallOnDuration(val);
                this.callOnBar.setOnSeekBarChangeListener(null);
                this.callOnBar.setProgress(val);
                changeBar = this.callOnBar;
                break;
            case R.id.flashOffDurationValue:
                flashlight.setCallOffDuration(val);
                this.callOffBar.setOnSeekBarChangeListener(null);
                this.callOffBar.setProgress(val);
                changeBar = this.callOffBar;
                break;
            case R.id.flashOnDurationValueMsg:
                flashlight.setMsgOnDuration(val);
                this.msgOnBar.setOnSeekBarChangeListener(null);
                this.msgOnBar.setProgress(val);
                changeBar = this.msgOnBar;
                break;
            case R.id.flashOffDurationValueMsg:
                flashlight.setMsgOffDuration(val);
                this.msgOffBar.setOnSeekBarChangeListener(null);
                this.msgOffBar.setProgress(val);
                changeBar = this.msgOffBar;
                break;
            // A focused view with any other id leaves the stored values and bars untouched.
            default:
                return;
        }
        // Reattached only after setProgress has finished, so later drags are handled again.
        changeBar.setOnSeekBarChangeListener(seekListener);
    }

    /**
     * When a duration field loses focus while its stored duration is 0, for example after the
     * field was cleared, both the field and the stored value are reset to 50. Stored values from 1
     * to 49 are left as they are.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The cast holds because the setup methods register this listener only on the four
        // EditText duration fields.
        EditText editText = (EditText) v;
        switch (v.getId()) {
            case R.id.flashOnDurationValue:
                if (!hasFocus) {
                    if (flashlight.getCallOnDuration() == 0) {
                        editText.setText("50");
                        flashlight.setCallOnDuration(50);
                    }
                }
                break;
            case R.id.flashOffDurationValue:
                if (!hasFocus) {
                    if (flashlight.getCallOffDuration() == 0) {
                        editText.setText("50");
                        flashlight
                                .setCallOffDuration(50);
                    }
                }
                break;
            case R.id.flashOnDurationValueMsg:
                if (!hasFocus) {
                    if (flashlight.getMsgOnDuration() == 0) {
                        editText.setText("50");
                        flashlight
                                .setMsgOnDuration(50);
                    }
                }
                break;
            case R.id.flashOffDurationValueMsg:
                if (!hasFocus) {
                    if (flashlight.getMsgOffDuration() == 0) {
                        editText.setText("50");
                        flashlight
                                .setMsgOffDuration(50);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Converts bar progress (0 to 1000) into a duration in steps of 10 with a floor of 50, then
     * writes it to the field and the application object. For example, progress 437 gives 430 and
     * progress 23 gives 50. It ignores fromUser, so programmatic setProgress calls are handled too
     * while the listener is attached.
     */
    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        public SeekBarListener() {
        }

        @Override
        public void onProgressChanged(SeekBar seekbar, int progress,
                                      boolean fromUser) {
            int progValue;
            switch (seekbar.getId()) {
                case R.id.flashOnDurationBar:
                    // round down to the nearest 10
                    progValue = (progress / 10) * 10;
                    // prevent the progress from being below '50'
                    if (progValue < 50) {
                        progValue = 50;
                    }

                    // The text watcher is removed during setText so afterTextChanged does not feed
                    // the value back into this bar. mainPanel is the same object that the setup
                    // methods registered as the watcher.
                    callOnValue
                            .removeTextChangedListener(mainPanel);
                    callOnValue.setText(String.valueOf(progValue));
                    callOnValue
                            .addTextChangedListener(mainPanel);
                    flashlight.setCallOnDuration(progValue);
                    break;
                case R.id.flashOffDurationBar:
                    progValue = (progress / 10) * 10;
                    if (progValue < 50) {
                        progValue = 50;
                    }

                    callOffValue
                            .removeTextChangedListener(mainPanel);
                    callOffValue.setText(String.valueOf(progValue));
                    callOffValue
                            .addTextChangedListener(mainPanel);
                    flashlight.setCallOffDuration(progValue);
                    break;
                case R.id.flashOnDurationBarMsg:
                    progValue = (progress / 10) * 10;
                    if (progValue < 50) {
                        progValue = 50;
                    }

                    msgOnValue
                            .removeTextChangedListener(mainPanel);
                    msgOnValue.setText(String.valueOf(progValue));
                    msgOnValue
                            .addTextChangedListener(mainPanel);
                    flashlight.setMsgOnDuration(progValue);
                    break;
                case R.id.flashOffDurationBarMsg:
                    progValue = (progress / 10) * 10;
                    if (progValue < 50) {
                        progValue = 50;
                    }

                    msgOffValue
                            .removeTextChangedListener(mainPanel);
                    msgOffValue.setText(String.valueOf(progValue));
                    msgOffValue
                            .addTextChangedListener(mainPanel);
                    flashlight.setMsgOffDuration(progValue);
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

    }

    /**
     * A switch change is saved only while at least one of normal, silent or vibrate mode is
     * enabled. Otherwise the switch is forced off, a toast is shown, and the stored flag is left
     * unchanged.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.msgFlashToggle:
                if (flashlight.isNormalModeEnabled() || flashlight.isSilentModeEnabled() || flashlight.isVibrateModeEnabled()) {
                    flashlight.setMsgFlashEnabled(msgFlashSwitch.isChecked());
                } else {
                    msgFlashSwitch.setChecked(false);
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.enable_toast),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.callFlashToggle:
                if (flashlight.isNormalModeEnabled() || flashlight.isSilentModeEnabled() || flashlight.isVibrateModeEnabled()) {
                    flashlight.setCallFlashEnabled(callFlashSwitch.isChecked());
                } else {
                    callFlashSwitch.setChecked(false);
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.enable_toast),
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Views are looked up again and re-synced from the application object, so state changed
     * elsewhere shows when the screen returns. When the stored value differs, setChecked on the
     * two switches fires onCheckedChanged.
     */
    @Override
    protected void onResume() {
        super.onResume();
        callFlashSwitch = findViewById(R.id.callFlashToggle);
        callFlashSwitch.setChecked(flashlight.isCallFlashEnabled());
        callTestToggle = findViewById(R.id.callFlashTestToggle);
        callTestToggle.setChecked(flashlight.isCallTestRunning());
        msgFlashSwitch = findViewById(R.id.msgFlashToggle);
        msgFlashSwitch.setChecked(flashlight.isMsgFlashEnabled());
        msgTestToggle = findViewById(R.id.msgFlashTestToggle);
        msgTestToggle.setChecked(flashlight.isMsgTestRunning());
    }

    /**
     * Clearing both flags ends any FlashTestTask loop, and the shared stop runnable is then run.
     * Because the flags are now false, onResume shows both test toggles unchecked.
     */
    @Override
    protected void onPause() {
        super.onPause();
        flashlight.setCallTestRunning(false);
        flashlight.setMsgTestRunning(false);
        CallerFlashlight.stopFlashRunnable.run();
    }

    /**
     * Runs one flash test on a background thread. Each instance counts itself as a FlashPattern
     * user in its constructor and uncounts itself when it finishes or is cancelled.
     * FlashPattern.release runs only when the count reaches 0, so overlapping tasks share whatever
     * FlashPattern holds.
     */
    public class FlashTestTask extends AsyncTask<Integer, Integer, String> {
        /**
         * Each task builds its own pattern over the shared application object, and the pattern is
         * created when the task is constructed.
         */
        private FlashPattern flashPattern = new FlashPattern(flashlight);
        private ToggleButton toggle;

        public FlashTestTask(ToggleButton toggle) {
            this.toggle = toggle;
            FlashPattern.addUser();
        }

        @Override
        protected String doInBackground(Integer... params) {
            // all durations set to 666 plays a single long flash first
            if ((flashlight.getCallOnDuration() == flashlight.getCallOffDuration()) && (flashlight.getMsgOnDuration() == flashlight.getMsgOffDuration()) && (flashlight.getMsgOnDuration() == 666)) {
                flashPattern.flash(3330, 0);
            }
            // The loop checks the running flag that matches the toggle this task was created for.
            // Each pass re-reads the durations, so bar or field changes made during a test apply
            // from the next flash on.
            switch (this.toggle.getId()) {
                case R.id.callFlashTestToggle:
                    while (flashlight.isCallTestRunning()) {
                        flashPattern
                                .flash(flashlight
                                                .getCallOnDuration(),
                                        flashlight.getCallOffDuration());
                    }
                    break;
                case R.id.msgFlashTestToggle:
                    while (flashlight.isMsgTestRunning()) {
                        flashPattern.flash(
                                flashlight.getMsgOnDuration(),
                                flashlight.getMsgOffDuration());
                    }
                    break;
            }
            // The null result only serves to trigger onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            onTestFinished(result);
        }

        /**
         * Runs on the UI thread through onPostExecute and applies the same user-count release rule
         * as onCancelled.
         */
        protected void onTestFinished(String result) {
            super.onPostExecute(result);
            FlashPattern.removeUser();
            if (FlashPattern.getUserCount() == 0) {
                FlashPattern.release();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            FlashPattern.removeUser();
            if (FlashPattern.getUserCount() == 0) {
                FlashPattern.release();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // the first back press offers the share/rate dialog instead of leaving
        backPressCount++;
        // For example, the first press makes the count 1 and shows the dialog; the second makes it
        // 2 and falls through to the default handling, which leaves the activity.
        if (backPressCount < 2) {
            showShareDialog();
        } else {
            super.onBackPressed();
            return;

        }
    }

    /**
     * Starts loading a fresh interstitial into the same object; each show path and each no-ad path
     * to a preferences screen calls this.
     */
    private void requestAd() {
        interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
    }

    /**
     * Binds the call widgets to the stored call settings. Each field's text is taken from its
     * bar's progress, and the bar listeners are attached last, so the initial setProgress and
     * setText calls here trigger neither SeekBarListener nor afterTextChanged.
     */
    private void setupCallControls() {
        callFlashSwitch = findViewById(R.id.callFlashToggle);
        callFlashSwitch.setChecked(flashlight.isCallFlashEnabled());
        callFlashSwitch.setOnCheckedChangeListener(this);
        callFlashSwitch.setTextOn(getResources().getString(R.string.ON));
        callFlashSwitch.setTextOff(getResources().getString(R.string.OFF));
        callFlashSwitch.setText(getResources().getString(R.string.Callseperator));
        callTestToggle = findViewById(R.id.callFlashTestToggle);
        callTestToggle.setChecked(flashlight.isCallTestRunning());
        callTestToggle.setOnClickListener(this);
        callOnBar = findViewById(R.id.flashOnDurationBar);
        callOnBar.setProgress(flashlight.getCallOnDuration());
        callOnBar.setMax(1000);
        callOffBar = findViewById(R.id.flashOffDurationBar);
        callOffBar.setProgress(flashlight.getCallOffDuration());
        callOffBar.setMax(1000);
        callOnValue = findViewById(R.id.flashOnDurationValue);
        callOnValue.setText(String.valueOf(callOnBar.getProgress()));
        callOnValue.addTextChangedListener(this);
        callOnValue.setOnFocusChangeListener(this);
        callOffValue = findViewById(R.id.flashOffDurationValue);
        callOffValue.setText(String.valueOf(callOffBar.getProgress()));
        callOffValue.addTextChangedListener(this);
        callOffValue.setOnFocusChangeListener(this);
        callOnBar.setOnSeekBarChangeListener(seekListener);
        callOffBar.setOnSeekBarChangeListener(seekListener);
    }

    /**
     * Mirrors setupCallControls for the message widgets, using the Msg ids and the message
     * durations and flags.
     */
    private void setupMsgControls() {
        msgFlashSwitch = findViewById(R.id.msgFlashToggle);
        msgFlashSwitch.setChecked(flashlight.isMsgFlashEnabled());
        msgFlashSwitch.setOnCheckedChangeListener(this);
        msgFlashSwitch.setTextOn(getResources().getString(R.string.ON));
        msgFlashSwitch.setTextOff(getResources().getString(R.string.OFF));
        msgFlashSwitch.setText(getResources().getString(R.string.Msgseperator));
        msgTestToggle = findViewById(R.id.msgFlashTestToggle);
        msgTestToggle.setChecked(flashlight.isMsgTestRunning());
        msgTestToggle.setOnClickListener(this);
        msgOnBar = findViewById(R.id.flashOnDurationBarMsg);
        msgOnBar.setProgress(flashlight.getMsgOnDuration());
        msgOnBar.setMax(1000);
        msgOffBar = findViewById(R.id.flashOffDurationBarMsg);
        msgOffBar.setProgress(flashlight.getMsgOffDuration());
        msgOffBar.setMax(1000);
        msgOnValue = findViewById(R.id.flashOnDurationValueMsg);
        msgOnValue.setText(String.valueOf(msgOnBar.getProgress()));
        msgOnValue.addTextChangedListener(this);
        msgOnValue.setOnFocusChangeListener(this);
        msgOffValue = findViewById(R.id.flashOffDurationValueMsg);
        msgOffValue.setText(String.valueOf(msgOffBar.getProgress()));
        msgOffValue.addTextChangedListener(this);
        msgOffValue.setOnFocusChangeListener(this);
        msgOnBar.setOnSeekBarChangeListener(seekListener);
        msgOffBar.setOnSeekBarChangeListener(seekListener);
    }


    /**
     * Offers four choices, handled by their position in the list: 0 shares a text with this app's
     * store link through a chooser, 1 opens this app's store page, 2 opens a publisher search, and
     * 3 finishes the activity. For choices 1 and 2, the market URI is tried first and a web URL is
     * opened when no app handles it.
     */
    protected void showShareDialog() {
        CharSequence[] options = {getString(R.string.share),
                getString(R.string.rateme5),
                getString(R.string.mfapps), getString(R.string.quitapp)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {
                if (position == 0) {
                    String shareBody = "Hey, I found this Great Flash Alerts "
                            + "on Call and SMS App, Try it, it's free.";
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    // The package name is appended so the shared link names this installed
                    // package.
                    shareBody = shareBody
                            + "http://play.google.com/store/apps/details?id="
                            + getPackageName();
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(shareIntent, "Share via"));
                } else if (position == 1) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id="
                                        + getPackageName())));
                    }

                } else if (position == 2) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("market://search?q=pub:Sample+Studio")));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
                    }
                } else if (position == 3) {
                    finish();
                }

            }
        });

        builder.create().show();
    }
}
