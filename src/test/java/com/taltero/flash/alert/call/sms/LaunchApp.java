/*
 * Resolves the launcher entry through the package manager, builds that activity with the same
 * launch intent and draws its decor view into a bitmap written as a PNG. NATIVE graphics mode
 * makes the drawing produce real pixels.
 */
package com.taltero.flash.alert.call.sms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does, saves a PNG of the screen under target/ and prints the
 * activity that the screen asks to open next. Not part of the test suite:
 * mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        CallerFlashlight app = (CallerFlashlight) RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // With no MAIN/LAUNCHER activity in this package, resolveActivity returns null and the
        // next line throws.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(app, launcher.activityInfo.name);
        // The class is loaded from the resolved name, so the run follows whichever activity is the
        // launcher rather than a fixed one.
        Activity screen = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();

        View decor = screen.getWindow().getDecorView();
        // setup has already laid out the window, so the decor has a real size. ARGB_8888 keeps
        // full colour and alpha, and PNG is lossless, so the quality value of 100 does not change
        // the output.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/" + screen.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Read after drawing, so whatever the screen started during setup, such as the intro on a
        // fresh start, is what gets printed.
        Intent next = shadowOf(screen).getNextStartedActivity();
        System.out.println("screenshot: " + png.getAbsolutePath());
        System.out.println("opens next: " + (next == null ? "nothing" : next.getComponent().getClassName()));
    }
}
