package com.welmerex.gaea.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.html.view.CameraView;
import com.welmerex.gaea.client.html.view.LabelView;
import com.welmerex.gaea.client.html.view.PhotoUpLoadView;
import com.welmerex.gaea.client.html.view.SelectView;
import com.welmerex.gaea.client.html.view.TreeView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.view.listview.ListView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.db.CacheDataBase;
import com.welmerex.gaea.client.util.Utils;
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
 * posts the page, which is parsed, styled, laid out and painted; then taps it: a button's
 * onclick script sets a label's text, a select's popup hands its pick back, a tree ticks an
 * item, a list shows the rows its script adds and runs a row's href.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenAppPageTest {

    private static final String APP = "pagetest";

    private Window win_;

    @Test
    public void buttonScriptChangesTheLabel() throws Exception {
        HtmlPage page = openApp(APP, "config.xml", "page/index.xhtml");
        GaeaCanvas canvas = GaeaMain.getInstance().getCanvas(null);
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

        int x = button.getAbsoluteLocationX() + button.viewWidth_ / 2;
        int y = button.getAbsoluteLocationY() + button.viewHeight_ / 2;
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ClientStarter.run(200);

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
        HtmlPage page = openApp(APP, "config.xml", "page/index.xhtml");
        draw();
        Activity host = GaeaMain.getTopActivity();
        CameraView camera = (CameraView) page.getElementById("cam");
        // The control's button strip, at its right.
        ServerPagesTest.tapAt(camera.getAbsoluteLocationX() + camera.viewWidth_ - 10, camera.getAbsoluteLocationY() + camera.viewHeight_ / 2);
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

    @Test
    public void aPickFromASelectPopupReachesThePage() throws Exception {
        HtmlPage page = open("select.xhtml");
        View select = page.getElementById("fruit");
        tap(select, select.viewWidth_ / 2, select.viewHeight_ / 2);
        HtmlPage popup = win_.getActivePage();
        assertTrue("the select opened no popup", popup != page && popup.isPopPage_);
        // both options fit under the popup's title bar
        View options = popup.getElmentsByTagName("option").get(0);
        assertTrue("the popup cuts its options short",
                options.getAbsoluteLocationY() + options.viewHeight_ <= popup.pageRect_.height_);

        tap(options, options.viewWidth_ / 2, options.viewHeight_ * 3 / 4);
        assertSame("the popup stayed open", page, win_.getActivePage());
        assertEquals("pear", ((SelectView) page.getElementById("fruit")).getValue());
        assertEquals("pear", ((LabelView) page.getElementById("lbl")).getValue());
    }

    @Test
    public void aTreePageOpensAndTicksAnItem() throws Exception {
        HtmlPage page = open("tree.xhtml");
        TreeView tree = (TreeView) page.getElementById("fruits");
        // the item rects are in the page, as painted
        Rect_ box = tree.pRootTreeItem.GetChildTreeItem(1).itemCheckBoxRc;
        assertTrue("the tree's items were not laid out", box.width_ > 0 && box.height_ > 0);
        tap(tree, box.x_ - tree.viewRc.x_ + box.width_ / 2,
                box.y_ - tree.viewRc.y_ + box.height_ / 2);
        LinkeHashMap posted = new LinkeHashMap();
        tree.getParagraphPostParams(posted);
        assertEquals("pear", posted.get("fruits"));
    }

    @Test
    public void aTreeWithCheckboxesOnItsItemsPostsTheTickedOne() throws Exception {
        TreeView tree = (TreeView) open("treeitems.xhtml").getElementById("fruits");
        Rect_ box = tree.pRootTreeItem.GetChildTreeItem(1).itemCheckBoxRc;
        tap(tree, box.x_ - tree.viewRc.x_ + box.width_ / 2,
                box.y_ - tree.viewRc.y_ + box.height_ / 2);
        LinkeHashMap posted = new LinkeHashMap();
        tree.getParagraphPostParams(posted);
        assertEquals("pear", posted.get("fruits"));
    }

    @Test
    public void aListShowsTheRowsItsScriptAdds() throws Exception {
        HtmlPage page = open("list.xhtml");
        ListView list = (ListView) page.getElementById("lst");
        assertEquals(2, list.getDataManager().size());
        // painted one under the other, each as tall as its bound template
        Rect_ first = list.getDataManager().getItem(0).rect;
        Rect_ row = list.getDataManager().getItem(1).rect;
        assertTrue("the rows were not shown",
                first.height_ > 0 && row.y_ == first.y_ + first.height_);
        tap(list, row.x_ - list.getAbsoluteLocationX() + row.width_ / 2,
                row.y_ - list.getAbsoluteLocationY() + row.height_ / 2);
        assertEquals("Two", ((LabelView) page.getElementById("lbl")).getValue());
    }

    /** A link to a page that isn't there, in an app whose page for missing pages isn't there either. */
    @Test
    public void aLinkToAMissingPageShowsTheError() throws Exception {
        installAs(APP, "config-notfound.xml", "config.xml");
        HtmlPage page = openApp(APP, "page/index.xhtml");
        assertFalse(page.handleLinkOpen(new AttributeLink("res:page/gone.xhtml", AttributeLink.TARGET_SELF, APP),
                null, false, GaeaMain.getContext()));
    }

    /**
     * The page "pagejobs": a script reads back what it set on a marquee (stopped), a browser (its
     * url) and document.cache (an entry removed on a page whose form has an action).
     */
    @Test
    public void scriptObjectsReadBackWhatWasSet() throws Exception {
        HtmlPage page = openApp("pagejobs", "config.xml", "page/index.xhtml");
        draw();
        ServerPagesTest.tap(page.getElementById("check"));
        assertEquals("true,false,res:page/index.xhtml,,3", ((LabelView) page.getElementById("lbl")).getValue());
    }

    /**
     * The page "pagejobs": the camera takes its photo into the folder its path names; a picture
     * picked in the album from the photo frame's menu is copied into the frame's folder and listed.
     */
    @Test
    public void picturesGoToTheControlsFolders() throws Exception {
        HtmlPage page = openApp("pagejobs", "config.xml", "page/index.xhtml");
        draw();
        Activity shown = GaeaMain.getTopActivity();

        // The camera's button is the square at the right end of the control.
        View cam = page.getElementById("cam");
        tap(cam, cam.viewWidth_ - cam.viewHeight_ / 2, cam.viewHeight_ / 2);
        assertNotNull(shadowOf(shown).getNextStartedActivityForResult());
        assertEquals(new File(Global.getFileRootPath(), "data/mycam"),
                new File(Global.photoUri.getPath()).getParentFile());

        // A tap on the frame opens its menu (the page's script does so); its second item, the
        // album, is tapped and a picture is picked there.
        PhotoUpLoadView photos = (PhotoUpLoadView) page.getElementById("photos");
        tap(photos, photos.viewWidth_ / 2, photos.viewHeight_ / 2);
        View items = Utils.getPageButAlertPage().getElmentsByTagName("option").get(0);
        tap(items, items.viewWidth_ / 2, items.viewHeight_ * 3 / 4);
        ShadowActivity.IntentForResult album = shadowOf(shown).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/sunset.png");
        picked.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(shown).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ClientStarter.run(100);
        assertEquals(1, photos.getLength());
        assertEquals(new File(photos.rootPath, "sunset_ALBUM.png"), new File(photos.getFile(0)));
    }

    /**
     * Installs the app "pagetest" with the given page of its test resources as its home page,
     * starts the client with the app's id in the "appid" extra and returns the page it opened.
     */
    private HtmlPage open(String file) throws Exception {
        installAs(APP, "page/" + file, "page/index.xhtml");
        HtmlPage page = openApp(APP, "config.xml");
        win_ = ((WinManagerModule) EventManager.getInstance().getModule(0)).getActiveWindow();
        draw();
        return page;
    }

    /**
     * Taps the view at (x, y) in it, as a finger does (a popup page's views lie in its rect; the
     * canvas drops an up within 500 ms of the last one).
     */
    private void tap(View v, int x, int y) throws Exception {
        HtmlPage page = v.getPage();
        x += (page.isPopPage_ ? page.pageRect_.x_ : 0) + v.getAbsoluteLocationX();
        y += (page.isPopPage_ ? page.pageRect_.y_ : 0) + v.getAbsoluteLocationY();
        GaeaCanvas canvas = page.isPopPage_ ? GaeaMain.getTopCanvas() : GaeaMain.getInstance().getCanvas(null);
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ClientStarter.run(600);
    }

    /** A frame drawn as the draw loop does (it locks no canvas under Robolectric), which lays out. */
    private static void draw() {
        GaeaMain.getInstance().getCanvas(null).doDraw(new Canvas(Bitmap.createBitmap(
                Global.getGlobal().screenAllWidth_, Global.getGlobal().screenAllHeight_, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Installs the app, starts the client with its id in the "appid" extra (Utils.openApp starts
     * GaeaAndroid) and gives the canvas its surface; returns the page shown.
     */
    static HtmlPage openApp(String appid, String... files) throws Exception {
        install(appid, files);
        // Robolectric quirk: the host has no /data/data/<package>, where CacheDataBase opens the
        // page's cache database (the script's document needs it); open it in the app's data dir,
        // with the table that JSCacheValue makes there.
        CacheDataBase.mpDB = SQLiteDatabase.openOrCreateDatabase(
                new File(RuntimeEnvironment.getApplication().getDataDir(), "cacheData.db"), null);
        CacheDataBase.mpDB.execSQL("create table if not exists cacheData(uid integer primary key"
                + " autoincrement, url TEXT, value TEXT)");

        Intent extras = new Intent();
        extras.putExtra("appid", appid);
        WelcomActivity welcome = ClientStarter.launch(extras);
        Activity next = ClientStarter.nextActivity(welcome, 20000);
        assertNotNull("the start opened no screen", next);
        assertTrue(next.getClass().getName(), next instanceof GaeaAndroid);

        GaeaCanvas canvas = GaeaMain.getInstance().getCanvas(null);
        ClientStarter.showSurface(canvas);
        ClientStarter.run(200);

        WinManagerModule wm = (WinManagerModule) EventManager.getInstance().getModule(0);
        Window win = wm.getActiveWindow();
        assertNotNull("no window opened", win);
        HtmlPage page = win.getActivePage();
        assertNotNull("no page opened", page);
        return page;
    }

    /** Copies the app's files from the test resources to where an installed app sits. */
    static void install(String appid, String... files) throws Exception {
        for (String f : files) {
            installAs(appid, f, f);
        }
    }

    /** Copies a file of the app's test resources to where an installed app's file sits. */
    private static void installAs(String appid, String from, String to) throws Exception {
        String project = RuntimeEnvironment.getApplication().getString(
                RuntimeEnvironment.getApplication().getResources().getIdentifier(
                        "projectname", "string", RuntimeEnvironment.getApplication().getPackageName()));
        File dir = new File(Environment.getExternalStorageDirectory(),
                project + "/apps/" + appid);
        File file = new File(dir, to);
        file.getParentFile().mkdirs();
        InputStream in = OpenAppPageTest.class.getResourceAsStream("/apps/" + appid + "/" + from);
        try {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            in.close();
        }
    }
}
