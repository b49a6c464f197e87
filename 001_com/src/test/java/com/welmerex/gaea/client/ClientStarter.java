package com.welmerex.gaea.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import com.welmerex.gaea.client.html.activity.CustomDialog;
import com.welmerex.gaea.client.html.activity.DeskTopActivity;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.view.canvas.GaeaCanvas;
import com.welmerex.gaea.client.util.Utils;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import appserver.AppServer;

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

    /** Robolectric makes no surface: tells the page canvas that it is there, as the system would. */
    public static void showSurface(GaeaCanvas canvas) {
        canvas.surfaceCreated(canvas.getHolder());
        canvas.surfaceChanged(canvas.getHolder(), 0, Global.getGlobal().screenAllWidth_,
                Global.getGlobal().screenAllHeight_);
    }

    /** Runs the main looper for ms milliseconds of wall time, letting worker threads post. */
    public static void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * The app server stand-in refuses the licence: the session's first request to it (here the
     * desktop's app manager page asking for its list) shows the licence notice, which the user
     * dismisses before going on; the page is closed again.
     */
    public static void beginBehindLicence(DeskTopActivity desk) throws Exception {
        android.view.View handle = desk.findViewById(Utils.getResourcesIdentifier(desk, "R.id.exmobi_desktop_taskbar_goback"));
        handle.performClick();
        dismissLicenceNotice();
        handle.performClick();
    }

    /** Waits (up to 10 s) for the stand-in's licence notice and taps its button. */
    public static void dismissLicenceNotice() throws Exception {
        dismissNotice(AppServer.LICENCE_REFUSED);
    }

    /** Waits (up to 10 s) for the client's notice with this message and taps its button. */
    public static void dismissNotice(String message) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            run(50);
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d instanceof CustomDialog
                        && message.equals(((CustomDialog) d).message)) {
                    d.findViewById(Utils.getResourcesIdentifier(d.getContext(), "R.id.exmobi_btn_confirm")).performClick();
                    run(50);
                    if (d.isShowing()) {
                        throw new AssertionError("the notice stays: " + message);
                    }
                    return;
                }
            }
        }
        throw new AssertionError("no notice was shown: " + message);
    }
}
