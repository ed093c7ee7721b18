/*
 * Boots the app end to end so a person can look at it, without checking anything. A local backend
 * listens on the port named in the server_address resource. WelcomeActivity runs until it starts
 * its next activity, and that intent is fed to a new MainActivity. The main looper is paused, so
 * app time only moves when the code idles it, and each wait mixes looper idling with real sleeps
 * for work on other threads. The output is the on-screen texts in view-tree order plus a PNG of
 * the decor view, and the finally block stops the backend in every case.
 */
package com.talvinex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvinex.fortunecat.R;
import com.talvinex.meowactivity.MainActivity;
import com.talvinex.meowactivity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import stubs.backend.BackendServer;

/**
 * Starts the program (README, "Run"): the backend stand-in on the port of the server_address setting, then WelcomeActivity
 * under Robolectric, followed to MainActivity. Prints the main screen's visible texts and saves target/main-screen.png.
 * Not a test (its name does not end in Test): run it with -Dtest=StartProgram.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartProgram {

    @Test
    public void run() throws Exception {
        String address = RuntimeEnvironment.getApplication().getString(R.string.server_address);
        // Uri.getPort gives -1 for an address without an explicit port, so the port comes only
        // from the resource's own text.
        BackendServer backend = BackendServer.start(Uri.parse(address).getPort());
        try {
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            AppTestBase.waitUntil(() -> {
                // Each check advances the paused main looper by one simulated second, so
                // WelcomeActivity's delayed work can fire. peek leaves the intent in place for the
                // get below.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            });
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            System.out.println("WelcomeActivity started " + next.getComponent().getShortClassName());
            Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // let the tab's requests and images arrive
            long end = System.currentTimeMillis() + 3000;
            // Each pass runs 200 ms of looper time, then sleeps 50 ms of real time so threads
            // outside the looper can deliver their results. Across the 3 real seconds the looper
            // clock moves much further than 3 s.
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(50);
            }
            View decor = main.getWindow().getDecorView();
            System.out.println("---- main screen ----");
            printTexts(decor);
            System.out.println("---------------------");
            // The bitmap takes the laid-out decor's size. With the w360dp-h720dp-xhdpi qualifiers
            // (density 2), a full-screen decor is 720 x 1440 px, and createBitmap throws if either
            // side is 0.
            Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(shot));
            // The path is relative to the working directory, and FileOutputStream throws if
            // target/ does not exist.
            File png = new File("target/main-screen.png");
            try (OutputStream out = new FileOutputStream(png)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }

    /** The texts of the views on screen (shown and not scrolled or clipped away), in view-tree order. */
    private static void printTexts(View v) {
        // Skips whole subtrees that are hidden or fully clipped, because getGlobalVisibleRect
        // returns false when no part of the view is visible.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
