/*
 * Starts the app through the manifest's launcher intent under Robolectric with native graphics,
 * and writes what its first screen draws to a PNG. The stub server starts first and its URL is
 * printed, so the screen's requests have a server to reach.
 */
package com.fenrolin.accountbook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): starts the stub server, launches the manifest's launcher
 * activity under Robolectric and saves a picture of its screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppExample {
    @Test
    public void start() throws Exception {
        System.out.println("stub server at " + TestSupport.startServer().url());
        // Looks the launcher activity up from the manifest rather than naming it, so it follows
        // whichever activity is declared there.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The condition is already true, so this only runs idleUntil's final idle of the main
        // looper, letting posted work run before the capture.
        TestSupport.idleUntil(() -> true);
        View screen = activity.getWindow().getDecorView();
        // setup has already laid out the decor view, so its size is the window size; a zero width
        // or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist under the working directory, or opening the
        // stream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("started " + launcher.getName() + "; screen saved to target/screen.png");
    }
}
