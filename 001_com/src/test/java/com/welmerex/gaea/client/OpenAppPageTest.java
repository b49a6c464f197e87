package com.welmerex.gaea.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.html.view.CameraView;
import com.welmerex.gaea.client.html.view.LabelView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.db.CacheDataBase;
import com.welmerex.gaea.client.view.canvas.GaeaCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Opens the installed app "pagetest" (test resources apps/pagetest) as a user does: the start
 * gets its id in the "appid" extra, Utils.openApp starts GaeaAndroid, the surface's creation
 * posts the page, which is parsed, styled, laid out and painted; a tap on its button runs the
 * onclick script, which sets the label's text; its camera control takes the camera's photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenAppPageTest {

    private static final String APP = "pagetest";

    private GaeaAndroid host;
    private GaeaCanvas canvas;

    @Test
    public void buttonScriptChangesTheLabel() throws Exception {
        HtmlPage page = openPage();
        int w = Global.getGlobal().screenAllWidth_;
        int h = Global.getGlobal().screenAllHeight_;
        // The draw loop locks no canvas under Robolectric: draw a frame into a bitmap as the loop
        // does with the canvas it locks.
        Bitmap before = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas.doDraw(new Canvas(before));

        LabelView label = (LabelView) page.getElementById("lbl");
        assertEquals("Waiting", label.getValue());
        View button = page.getElementById("btn");
        assertTrue("the button was not laid out", button.viewWidth_ > 0 && button.viewHeight_ > 0);

        tap(button.getAbsoluteLocationX() + button.viewWidth_ / 2, button.getAbsoluteLocationY() + button.viewHeight_ / 2);

        assertEquals("Pressed", label.getValue());
        Bitmap after = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas.doDraw(new Canvas(after));
        int lx = label.getAbsoluteLocationX();
        int ly = label.getAbsoluteLocationY();
        int changed = 0;
        for (int i = lx; i < lx + label.viewWidth_; i++) {
            for (int j = ly; j < ly + label.viewHeight_; j++) {
                if (before.getPixel(i, j) != after.getPixel(i, j)) {
                    changed++;
                }
            }
        }
        assertTrue("the label's new text was not painted", changed > 0);
    }

    @Test
    public void cameraResultShowsThePhotoScaledToItsWidth() throws Exception {
        HtmlPage page = openPage();
        canvas.doDraw(new Canvas(Bitmap.createBitmap(Global.getGlobal().screenAllWidth_,
                Global.getGlobal().screenAllHeight_, Bitmap.Config.ARGB_8888)));
        CameraView camera = (CameraView) page.getElementById("cam");
        // The control's button strip, at its right.
        tap(camera.getAbsoluteLocationX() + camera.viewWidth_ - 10, camera.getAbsoluteLocationY() + camera.viewHeight_ / 2);
        ShadowActivity.IntentForResult shot;
        do {
            shot = shadowOf(host).getNextStartedActivityForResult();
            assertNotNull("no camera started", shot);
        } while (shot.requestCode != camera.getCameraID());

        // The camera saves a 200 px wide photo where the client asked it to.
        File photo = new File(Global.photoUri.getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(host).receiveResult(shot.intent, Activity.RESULT_OK, null);
        ClientStarter.run(100);
        assertEquals(photo.getPath(), camera.value_);
        assertEquals(50, BitmapFactory.decodeFile(photo.getPath()).getWidth());
    }

    /** Starts the client with the installed app's id and returns its first page, laid out. */
    private HtmlPage openPage() throws Exception {
        install(APP, "config.xml", "page/index.xhtml");

        // Robolectric quirk: the host has no /data/data/<package>, where CacheDataBase opens the
        // page's cache database (the script's document needs it); open it in the app's data dir.
        CacheDataBase.mpDB = SQLiteDatabase.openOrCreateDatabase(
                new File(RuntimeEnvironment.getApplication().getDataDir(), "cacheData.db"), null);

        Intent extras = new Intent();
        extras.putExtra("appid", APP);
        WelcomActivity welcome = ClientStarter.launch(extras);
        Activity next = ClientStarter.nextActivity(welcome, 20000);
        assertNotNull("the start opened no screen", next);
        assertTrue(next.getClass().getName(), next instanceof GaeaAndroid);
        host = (GaeaAndroid) next;

        // Robolectric makes no surface: tell the canvas it is there, as the system would.
        canvas = GaeaMain.getInstance().getCanvas(null);
        int w = Global.getGlobal().screenAllWidth_;
        int h = Global.getGlobal().screenAllHeight_;
        canvas.surfaceCreated(canvas.getHolder());
        canvas.surfaceChanged(canvas.getHolder(), 0, w, h);
        ClientStarter.run(200);

        WinManagerModule wm = (WinManagerModule) EventManager.getInstance().getModule(0);
        Window win = wm.getActiveWindow();
        assertNotNull("no window opened", win);
        HtmlPage page = win.getActivePage();
        assertNotNull("no page opened", page);
        return page;
    }

    private void tap(int x, int y) throws Exception {
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ClientStarter.run(200);
    }

    /** Copies the app's files from the test resources to where an installed app sits. */
    static void install(String appid, String... files) throws Exception {
        String project = RuntimeEnvironment.getApplication().getString(
                RuntimeEnvironment.getApplication().getResources().getIdentifier(
                        "projectname", "string", RuntimeEnvironment.getApplication().getPackageName()));
        File dir = new File(Environment.getExternalStorageDirectory(),
                project + "/apps/" + appid);
        for (String f : files) {
            File to = new File(dir, f);
            to.getParentFile().mkdirs();
            InputStream in = OpenAppPageTest.class.getResourceAsStream("/apps/" + appid + "/" + f);
            try {
                Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } finally {
                in.close();
            }
        }
    }
}
