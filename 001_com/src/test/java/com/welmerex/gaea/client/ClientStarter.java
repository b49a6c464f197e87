package com.welmerex.gaea.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.welmerex.gaea.client.html.activity.WelcomActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the client as a user would under Robolectric: external storage present, the launcher
 * WelcomActivity, and then each activity it starts, while the main looper runs the start-up's
 * messages.
 */
public final class ClientStarter {

    private ClientStarter() {
    }

    /** Launches WelcomActivity with the given intent extras (may be null) and returns it. */
    public static WelcomActivity launch(Intent extras) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(WelcomActivity.class, intent).setup().get();
    }

    /**
     * Runs the main looper until `from` has started another activity (or timeoutMs passed), then
     * builds that activity and returns it; null when none was started.
     */
    public static Activity nextActivity(Activity from, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                return Robolectric.buildActivity(type, next).setup().get();
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Runs the main looper for ms milliseconds of wall time, letting worker threads post. */
    public static void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
