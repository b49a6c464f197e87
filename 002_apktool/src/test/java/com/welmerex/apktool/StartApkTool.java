/*
 * Runs MainActivity as a visible demo, not an assertion: it idles the main looper past the delayed
 * install check, prints every shown text on screen, then draws the decor view into a bitmap and
 * writes it as PNG. NATIVE graphics mode lets the Canvas draw real pixels.
 */
package com.welmerex.apktool;

import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (see README): runs MainActivity, prints the texts on its screen once the install
 * check is done, and saves the screen to target/apktool-start.png. Runs only with -Dstart=true.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApkTool {

    @Test
    public void start() throws Exception {
        // Without the property the test is reported as skipped rather than failed.
        assumeTrue(Boolean.getBoolean("start"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.sleep(100);   // the check is posted from a thread, 2 s later
        // Three seconds of looper time is more than the 2-s delay, so the check's message is on
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        View screen = activity.getWindow().getDecorView();
        print(screen);
        // The size is the decor view's after setup laid it out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/apktool-start.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("saved target/apktool-start.png (" + screen.getWidth() + "x" + screen.getHeight() + ")");
    }

    /**
     * Depth-first over the view tree; Buttons are TextViews, so their labels are printed too.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
