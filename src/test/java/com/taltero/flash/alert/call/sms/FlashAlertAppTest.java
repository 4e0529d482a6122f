/*
 * Drives the app through Robolectric as a user would: it builds activities, taps views and
 * preference rows, sends phone-state and SMS broadcasts and watches the torch through
 * FlashPattern's static camera. Alerts blink on their own thread, so the timing checks poll the
 * torch in real time and idle the main looper between samples to deliver posted work. After every
 * test an alert is stopped, the test waits for the last FlashPattern user to leave and asserts
 * that the camera was released, so each test starts with no camera open.
 */
package com.taltero.flash.alert.call.sms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** What the app does, run from MainPanel and the alert receiver as a user meets it. */
@RunWith(RobolectricTestRunner.class)
public class FlashAlertAppTest {

    /**
     * The cast relies on the test application being CallerFlashlight; through it the tests read
     * the same preferences the screens write.
     */
    private final CallerFlashlight app = (CallerFlashlight) RuntimeEnvironment.getApplication();

    /**
     * stopFlashRunnable only clears the alert and turns the torch off. The alert thread lowers the
     * user count and releases the camera by itself, so teardown has to wait for that.
     */
    @After
    public void stopEverything() throws Exception {
        CallerFlashlight.stopFlashRunnable.run();
        waitUntilReleased();
    }

    /**
     * Runs the tasks queued on the main looper so far, such as the interstitial's posted close
     * callback.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A returning user: the intro has been seen and the overlay is granted. */
    private ActivityController<MainPanel> startSeen() {
        // The intro's button stores the intro as seen, and the overlay grant is set before
        // MainPanel is built, so its start opens neither the intro nor the access screen, as the
        // first test checks.
        Robolectric.buildActivity(AppIntroActivity.class).setup().get().findViewById(R.id.action).performClick();
        ShadowSettings.setCanDrawOverlays(true);
        return Robolectric.buildActivity(MainPanel.class).setup();
    }

    /**
     * Takes the next started activity off the shadow's queue, so each call consumes one. Returns
     * null when nothing more was started.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Taps the preference rows at the given positions, as a user does. */
    private static void tapRows(Class<? extends PreferenceActivity> screen, int... rows) {
        // Idling after setup lets work posted while the screen was built run before any row is
        // tapped.
        PreferenceActivity activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        ListView list = activity.getListView();
        for (int row : rows) {
            // Position and id are both the row index. The tests rely on each tap flipping one
            // stored boolean: for example rows 0, 1 and 2 of PrefsActivity turn the three ring
            // modes, which default to true, all off.
            list.performItemClick(null, row, row);
        }
    }

    /** Gives the field focus, as a tap on it does. */
    private static void focus(Activity activity, View field) {
        // Both the view and the activity shadow are told, so the field holds focus and
        // getCurrentFocus names it too, as after a real tap.
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
    }

    private static boolean torchOn() {
        // Locks the same monitor as FlashPattern's static synchronized methods, so torch and
        // release cannot swap or clear the camera between the null check and getParameters.
        synchronized (FlashPattern.class) {
            return FlashPattern.camera != null && Camera.Parameters.FLASH_MODE_TORCH.equals(
                    FlashPattern.camera.getParameters().getFlashMode());
        }
    }

    /** Counts the times the torch lights within the given time. */
    private static int flashesWithin(long millis) throws InterruptedException {
        // Counts off-to-on edges, so a flash is counted once however many samples see it lit.
        // Samples come about every 5 ms plus idle time, so a lit spell shorter than one sample
        // could go uncounted; this is why the call checks use >=.
        int flashes = 0;
        boolean wasOn = false;
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            boolean on = torchOn();
            if (on && !wasOn) {
                flashes++;
            }
            wasOn = on;
            // Idling between samples delivers main-thread work while the flashes run on their own
            // thread.
            idle();
            Thread.sleep(5);
        }
        return flashes;
    }

    private static void waitUntilReleased() throws InterruptedException {
        // Polls up to 600 times about 5 ms apart, at least three seconds, for the alert thread to
        // count itself out and release the camera. It asserts either way, so a timeout shows up as
        // a failure here.
        for (int i = 0; i < 600 && (FlashPattern.getUserCount() > 0 || FlashPattern.camera != null); i++) {
            idle();
            Thread.sleep(5);
        }
        assertEquals(0, FlashPattern.getUserCount());
        assertNull("the camera is released", FlashPattern.camera);
    }

    @Test
    public void startOpensTheIntroFirstThenTheAccessGrant() {
        // Each step builds a new MainPanel, since the next activity is checked right after setup:
        // first the intro, then once seen the access screen, then once the overlay is granted
        // nothing.
        MainPanel panel = Robolectric.buildActivity(MainPanel.class).setup().get();
        assertEquals(AppIntroActivity.class.getName(), next(panel));

        AppIntroActivity intro = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        intro.findViewById(R.id.action).performClick();
        assertTrue(PrefsActivity.isIntroShown(app));
        assertTrue(intro.isFinishing());

        assertEquals(AllowAccessActivity.class.getName(), next(Robolectric.buildActivity(MainPanel.class).setup().get()));
        ShadowSettings.setCanDrawOverlays(true);
        assertNull(next(Robolectric.buildActivity(MainPanel.class).setup().get()));
    }

    @Test
    public void accessScreenAsksForTheGrantsAndClosesOnceGranted() {
        ActivityController<AllowAccessActivity> controller = Robolectric.buildActivity(AllowAccessActivity.class).setup();
        AllowAccessActivity access = controller.get();
        access.findViewById(R.id.action).performClick();
        // The request passes exactly the three PERMISSIONS entries, in order.
        assertArrayEquals(AllowAccessActivity.PERMISSIONS, shadowOf(access).getLastRequestedPermission().requestedPermissions);
        shadowOf(access).getNextStartedActivity(); // the permission request, above the overlay screen
        Intent overlay = shadowOf(access).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + app.getPackageName(), overlay.getDataString());
        assertFalse(access.isFinishing());

        ShadowSettings.setCanDrawOverlays(true);
        // Pause then resume runs onResume again, where the now-granted overlay makes the screen
        // finish.
        controller.pause().resume();
        assertTrue(access.isFinishing());
    }

    @Test
    public void switchesFollowThePreferenceScreensAndTheRingModeRule() {
        // Covers three paths: the switch writes the preference, a CallPrefs edit reaches the
        // switch on resume, and with every ring mode disabled the message switch refuses to turn
        // on and shows enable_toast.
        ActivityController<MainPanel> controller = startSeen();
        Switch callSwitch = controller.get().findViewById(R.id.callFlashToggle);
        Switch msgSwitch = controller.get().findViewById(R.id.msgFlashToggle);
        callSwitch.performClick();
        assertTrue(app.isCallFlashEnabled());

        // Row 0 of CallPrefs is expected to be the call switch: one tap flips the stored true back
        // to false.
        tapRows(CallPrefs.class, 0);
        controller.pause().resume();
        assertFalse("a change made in CallPrefs shows on resume", callSwitch.isChecked());

        // Turns all three ring modes off; the resume makes MainPanel read them again before the
        // message switch is tried.
        tapRows(PrefsActivity.class, 0, 1, 2);
        controller.pause().resume();
        msgSwitch.performClick();
        assertFalse(msgSwitch.isChecked());
        assertFalse(app.isMsgFlashEnabled());
        assertEquals(app.getString(R.string.enable_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void durationBarsAndFieldsStayInStep() {
        // The expected numbers fit one rule: steps of 10 rounded down, at least 50 and at most
        // 1000. So 47 gives 50, 999 gives 990, 333 gives 330, a typed 1500 gives 1000, and an
        // emptied field becomes 50.
        MainPanel panel = startSeen().get();
        SeekBar callOnBar = panel.findViewById(R.id.flashOnDurationBar);
        SeekBar msgOffBar = panel.findViewById(R.id.flashOffDurationBarMsg);
        EditText callOnValue = panel.findViewById(R.id.flashOnDurationValue);
        EditText msgOffValue = panel.findViewById(R.id.flashOffDurationValueMsg);

        callOnBar.setProgress(47);
        assertEquals("50", callOnValue.getText().toString());
        assertEquals(50, app.getCallOnDuration());
        callOnBar.setProgress(999);
        assertEquals("990", callOnValue.getText().toString());
        assertEquals(990, app.getCallOnDuration());

        // With the field focused, typing drives the bar and the stored value, the reverse of the
        // bar-first path above.
        focus(panel, callOnValue);
        callOnValue.setText("1500");
        assertEquals("1000", callOnValue.getText().toString());
        assertEquals(1000, callOnBar.getProgress());
        assertEquals(1000, app.getCallOnDuration());

        // moving another bar while this field has focus changes only that bar's own value
        msgOffBar.setProgress(333);
        assertEquals("330", msgOffValue.getText().toString());
        assertEquals(330, app.getMsgOffDuration());
        assertEquals(1000, app.getCallOnDuration());

        // An emptied field is settled only when focus moves away. It then reads 50, and the newly
        // focused field keeps its 330.
        callOnValue.setText("");
        focus(panel, msgOffValue);
        assertEquals("50", callOnValue.getText().toString());
        assertEquals(50, app.getCallOnDuration());
        assertEquals(330, app.getMsgOffDuration());
    }

    @Test
    public void testTogglesBlinkOnePatternAtATime() throws Exception {
        // Starting the message test switches the call test off, and pausing MainPanel ends a
        // running test.
        ActivityController<MainPanel> controller = startSeen();
        ToggleButton callTest = controller.get().findViewById(R.id.callFlashTestToggle);
        ToggleButton msgTest = controller.get().findViewById(R.id.msgFlashTestToggle);

        callTest.performClick();
        // 1500 ms covers at least one default 500/500 call cycle, even when the first sample comes
        // late.
        assertTrue(flashesWithin(1500) >= 1);
        msgTest.performClick();
        assertFalse(callTest.isChecked());
        assertFalse(app.isCallTestRunning());
        // the message test starts once the call test's last flash has ended
        assertTrue(flashesWithin(2500) >= 2);
        // The second click stops the message test. After the release, 500 ms with no lit sample
        // shows that nothing keeps blinking.
        msgTest.performClick();
        waitUntilReleased();
        assertEquals(0, flashesWithin(500));

        callTest.performClick();
        assertTrue(flashesWithin(1500) >= 1);
        // Pausing alone has to stop the test: the flag clears at once and the camera is released
        // later.
        controller.pause();
        assertFalse(app.isCallTestRunning());
        waitUntilReleased();
    }

    @Test
    public void buttonsAndMenuOpenTheirScreensAfterALoadedInterstitial() {
        MainPanel panel = startSeen().get();
        // CallPrefs opens at once, while MsgPrefs and the preferences menu wait for the ad's close
        // callback. show() posts that callback to the main looper, and idle delivers it.
        panel.findViewById(R.id.CallPref).performClick();
        assertEquals(CallPrefs.class.getName(), next(panel));

        panel.findViewById(R.id.MsgPref).performClick();
        assertNull("the ad shows first", next(panel));
        idle();
        assertEquals(MsgPrefs.class.getName(), next(panel));
        shadowOf(panel).clickMenuItem(R.id.preferences);
        assertNull(next(panel));
        idle();
        assertEquals(PrefsActivity.class.getName(), next(panel));

        // A new interstitial that was never loaded reports isLoaded false, and with it the screens
        // open straight away.
        panel.interstitialAd = new PublisherInterstitialAd(panel);
        panel.findViewById(R.id.MsgPref).performClick();
        assertEquals(MsgPrefs.class.getName(), next(panel));
        panel.interstitialAd = new PublisherInterstitialAd(panel);
        shadowOf(panel).clickMenuItem(R.id.preferences);
        assertEquals(PrefsActivity.class.getName(), next(panel));

        shadowOf(panel).clickMenuItem(R.id.privacyPolicy);
        assertEquals(PrivacyPolicyActivity.class.getName(), next(panel));
        TextView policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get().findViewById(R.id.message);
        assertEquals(app.getString(R.string.privacy_policy), policy.getText().toString());
    }

    @Test
    public void howToOverlayStepsThroughItsHintsAndCloses() {
        MainPanel panel = startSeen().get();
        // The first hint shows on open; three taps on the layer reach bubble4, and a fourth tap
        // closes the dialog.
        shadowOf(panel).clickMenuItem(R.id.howTo);
        Dialog overlay = ShadowDialog.getLatestDialog();
        View layer = overlay.findViewById(R.id.transp_how_to);
        TextView hint = overlay.findViewById(R.id.howto_text);
        assertEquals(app.getString(R.string.bubble1), hint.getText().toString());
        layer.performClick();
        layer.performClick();
        layer.performClick();
        assertEquals(app.getString(R.string.bubble4), hint.getText().toString());
        assertTrue(overlay.isShowing());
        layer.performClick();
        assertFalse(overlay.isShowing());
    }

    @Test
    public void firstBackOffersTheShareDialogAndTheSecondLeaves() {
        MainPanel panel = startSeen().get();
        // The first back shows a dialog instead of leaving, and its first item starts a chooser. A
        // second back finishes the panel.
        panel.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(panel.isFinishing());
        shadowOf(dialog).clickOnItem(0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(panel).getNextStartedActivity().getAction());

        panel.onBackPressed();
        assertTrue(panel.isFinishing());
    }

    private void broadcastCall(String state) {
        // Sends the broadcast through the app, then idles so any receiver for it has run before
        // the test goes on.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        idle();
    }

    private void broadcastMessage() {
        // FlashAlertReceiver treats any action other than a phone-state change as a message, so
        // this action reaches its message branch.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        idle();
    }

    @Test
    public void ringingCallFlashesUntilTheCallEnds() throws Exception {
        // At 500 ms on and 500 off, 1800 ms holds about two full cycles. The IDLE state then makes
        // the receiver run stopFlashRunnable.
        startSeen().get().findViewById(R.id.callFlashToggle).performClick();
        broadcastCall(TelephonyManager.EXTRA_STATE_RINGING);
        assertTrue(flashesWithin(1800) >= 2);
        broadcastCall(TelephonyManager.EXTRA_STATE_IDLE);
        waitUntilReleased();
        assertFalse(torchOn());
    }

    @Test
    public void arrivingMessageFlashesTheMessagePatternAFewTimes() throws Exception {
        startSeen().get().findViewById(R.id.msgFlashToggle).performClick();
        broadcastMessage();
        // Exactly MSG_FLASH_COUNT: three 200/200 cycles take about 1200 ms, well inside 2000, and
        // the loop stops after the third.
        assertEquals(FlashAlertReceiver.MSG_FLASH_COUNT, flashesWithin(2000));
        waitUntilReleased();
    }

    @Test
    public void nothingFlashesWithTheSwitchOffOrTheRingModeDisabled() throws Exception {
        // Both switches start off, so the first broadcasts flash nothing. Then the switches go on,
        // but the ringer is silent and row 1 turns silent mode off, so ringModeEnabled returns
        // false for both alerts.
        ActivityController<MainPanel> controller = startSeen();
        broadcastCall(TelephonyManager.EXTRA_STATE_RINGING);
        broadcastMessage();
        assertEquals(0, flashesWithin(400));

        controller.get().findViewById(R.id.callFlashToggle).performClick();
        controller.get().findViewById(R.id.msgFlashToggle).performClick();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        tapRows(PrefsActivity.class, 1);
        broadcastCall(TelephonyManager.EXTRA_STATE_RINGING);
        broadcastMessage();
        assertEquals(0, flashesWithin(400));
    }
}
