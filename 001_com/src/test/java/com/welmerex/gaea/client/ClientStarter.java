package com.welmerex.gaea.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.BackGroundConnectManager;
import com.welmerex.gaea.client.core.conn.ConnectModule;
import com.welmerex.gaea.client.core.conn.DownLoadConnectManager;
import com.welmerex.gaea.client.core.conn.ForeGroundConnectManager;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.mng.DataBaseManager;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.os.Global;

import java.lang.reflect.Field;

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
        newProcess();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(WelcomActivity.class, intent).setup().get();
    }

    /**
     * Robolectric keeps the client's statics from one test to the next, where a device starts the
     * client in a new process: clears those that would tie this start to the last test's storage
     * (the root folder, the once-per-process inits of Global and of the modules, the system
     * database, the demo centre's mode).
     */
    public static void newProcess() {
        Global.is_ready_ = false;
        Global.getGlobal().isDemo = false;
        Global.fileRootPath_ = "";
        Global.mSdCardPath_ = "";
        GaeaMain.isAppDataInited = false;
        EventManager.eManagerInstance = null;
        try {
            Field db = DataBaseManager.class.getDeclaredField("instance_");
            db.setAccessible(true);
            db.set(null, null);
            Field push = com.welmerex.xpush.framework.store.Database.class.getDeclaredField("created_");
            push.setAccessible(true);
            push.set(null, false);
            // The connect module and its three managers (their exit state, queues and database).
            Field[] connect = { ConnectModule.class.getDeclaredField("httpModuleInstance_"),
                    ForeGroundConnectManager.class.getDeclaredField("fgInstance_"),
                    BackGroundConnectManager.class.getDeclaredField("bgInstance_"),
                    DownLoadConnectManager.class.getDeclaredField("dlInstance_") };
            for (Field f : connect) {
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
