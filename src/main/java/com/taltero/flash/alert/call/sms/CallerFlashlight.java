/*
 * Offers typed getters and setters for each setting, plus a shared Runnable that stops whatever
 * alert is running. Every getter reads the preferences afresh, so a value changed on a preference
 * screen shows on the next call with no listener. The durations are the on and off milliseconds
 * that FlashAlertReceiver hands to FlashPattern.flash.
 */
package com.taltero.flash.alert.call.sms;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The application object. The durations, the two alert switches and the three ring modes live in
 * the default SharedPreferences, which the preference screens edit too; the two test-running flags
 * live in memory only.
 */
public class CallerFlashlight extends Application {

    static final String KEY_CALL_ON = "call_on_duration";
    static final String KEY_CALL_OFF = "call_off_duration";
    static final String KEY_MSG_ON = "msg_on_duration";
    static final String KEY_MSG_OFF = "msg_off_duration";
    static final String KEY_CALL_FLASH = "call_flash";
    static final String KEY_MSG_FLASH = "msg_flash";
    static final String KEY_NORMAL_MODE = "normal_mode";
    static final String KEY_SILENT_MODE = "silent_mode";
    static final String KEY_VIBRATE_MODE = "vibrate_mode";

    /** Ends a running alert and turns the flash off. */
    public static Runnable stopFlashRunnable = new Runnable() {
        @Override
        public void run() {
            FlashAlertReceiver.stopAlert();
            FlashPattern.torch(false);
        }
    };

    /**
     * volatile, so a write from one thread is seen by reads on others. As plain fields they start
     * false in each new process.
     */
    private volatile boolean callTestRunning;
    private volatile boolean msgTestRunning;

    /**
     * Each call fetches the default preferences, the same store the preference screens write, so
     * edits made there are read without any listener.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * One edit per value, committed with apply: the in-memory store changes before this returns,
     * so a getter called right after sees the new value.
     */
    private void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Until a value is stored, a call flashes 500 ms on and 500 off, one flash per second, and a
     * message flashes 200 and 200.
     */
    public int getCallOnDuration() {
        return prefs().getInt(KEY_CALL_ON, 500);
    }

    public void setCallOnDuration(int duration) {
        putInt(KEY_CALL_ON, duration);
    }

    public int getCallOffDuration() {
        return prefs().getInt(KEY_CALL_OFF, 500);
    }

    public void setCallOffDuration(int duration) {
        putInt(KEY_CALL_OFF, duration);
    }

    public int getMsgOnDuration() {
        return prefs().getInt(KEY_MSG_ON, 200);
    }

    public void setMsgOnDuration(int duration) {
        putInt(KEY_MSG_ON, duration);
    }

    public int getMsgOffDuration() {
        return prefs().getInt(KEY_MSG_OFF, 200);
    }

    public void setMsgOffDuration(int duration) {
        putInt(KEY_MSG_OFF, duration);
    }

    /**
     * Both alert switches default to off, so a fresh install flashes for nothing until one is
     * turned on.
     */
    public boolean isCallFlashEnabled() {
        return prefs().getBoolean(KEY_CALL_FLASH, false);
    }

    public void setCallFlashEnabled(boolean enabled) {
        putBoolean(KEY_CALL_FLASH, enabled);
    }

    public boolean isMsgFlashEnabled() {
        return prefs().getBoolean(KEY_MSG_FLASH, false);
    }

    public void setMsgFlashEnabled(boolean enabled) {
        putBoolean(KEY_MSG_FLASH, enabled);
    }

    /**
     * The three ring modes default to on. FlashAlertReceiver reads only the one matching the
     * current ringer mode and treats any other mode as disabled.
     */
    public boolean isNormalModeEnabled() {
        return prefs().getBoolean(KEY_NORMAL_MODE, true);
    }

    public boolean isSilentModeEnabled() {
        return prefs().getBoolean(KEY_SILENT_MODE, true);
    }

    public boolean isVibrateModeEnabled() {
        return prefs().getBoolean(KEY_VIBRATE_MODE, true);
    }

    public boolean isCallTestRunning() {
        return callTestRunning;
    }

    public void setCallTestRunning(boolean running) {
        callTestRunning = running;
    }

    public boolean isMsgTestRunning() {
        return msgTestRunning;
    }

    public void setMsgTestRunning(boolean running) {
        msgTestRunning = running;
    }
}
