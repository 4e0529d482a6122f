package com.taltero.flash.alert.call.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

/**
 * Flashes the call pattern while a call rings, and the message pattern a few times when a message
 * arrives, while that alert's switch is on and the current ring mode is one the preferences enable.
 */
public class FlashAlertReceiver extends BroadcastReceiver {

    static final int MSG_FLASH_COUNT = 3;

    // the running alert; clearing it ends that alert's loop
    private static volatile Thread alert;

    @Override
    public void onReceive(Context context, Intent intent) {
        CallerFlashlight flashlight = (CallerFlashlight) context.getApplicationContext();
        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            if (!TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
                // answered (OFFHOOK) or ended (IDLE)
                CallerFlashlight.stopFlashRunnable.run();
            } else if (flashlight.isCallFlashEnabled() && ringModeEnabled(context, flashlight)) {
                startAlert(flashlight, true);
            }
        } else if (flashlight.isMsgFlashEnabled() && ringModeEnabled(context, flashlight)) {
            startAlert(flashlight, false);
        }
    }

    private static boolean ringModeEnabled(Context context, CallerFlashlight flashlight) {
        switch (((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                return flashlight.isNormalModeEnabled();
            case AudioManager.RINGER_MODE_SILENT:
                return flashlight.isSilentModeEnabled();
            case AudioManager.RINGER_MODE_VIBRATE:
                return flashlight.isVibrateModeEnabled();
            default:
                return false;
        }
    }

    private static void startAlert(final CallerFlashlight flashlight, final boolean call) {
        // counted in here, so a test task ending meanwhile does not release the camera
        FlashPattern.addUser();
        alert = new Thread() {
            @Override
            public void run() {
                FlashPattern flashPattern = new FlashPattern(flashlight);
                for (int i = 0; alert == this && (call || i < MSG_FLASH_COUNT); i++) {
                    if (call) {
                        flashPattern.flash(flashlight.getCallOnDuration(), flashlight.getCallOffDuration());
                    } else {
                        flashPattern.flash(flashlight.getMsgOnDuration(), flashlight.getMsgOffDuration());
                    }
                }
                FlashPattern.removeUser();
                if (FlashPattern.getUserCount() == 0) {
                    FlashPattern.release();
                }
            }
        };
        alert.start();
    }

    static void stopAlert() {
        alert = null;
    }
}
