package com.taltero.flash.alert.call.sms;

import android.hardware.Camera;

/**
 * Blinks the camera flash. All patterns share one camera: each user counts itself in with addUser
 * and out with removeUser, and the last one to leave calls release.
 */
public class FlashPattern {

    static Camera camera;
    private static int users;

    public FlashPattern(CallerFlashlight flashlight) {
    }

    /** Lights the flash for on ms, then leaves it dark for off ms. */
    public void flash(int on, int off) {
        torch(true);
        pause(on);
        torch(false);
        pause(off);
    }

    private static void pause(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Turns the torch on or off; turning it off opens no camera. */
    static synchronized void torch(boolean on) {
        if (camera == null) {
            if (!on) {
                return;
            }
            camera = Camera.open();
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        if (on) {
            camera.startPreview();
        }
    }

    public static synchronized void addUser() {
        users++;
    }

    public static synchronized void removeUser() {
        if (users > 0) {
            users--;
        }
    }

    public static synchronized int getUserCount() {
        return users;
    }

    /** Turns the flash off and releases the camera. */
    public static synchronized void release() {
        if (camera != null) {
            torch(false);
            camera.release();
            camera = null;
        }
    }
}
