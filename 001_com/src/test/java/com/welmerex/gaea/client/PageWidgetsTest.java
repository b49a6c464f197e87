package com.welmerex.gaea.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.AlertPage;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.HandwritingActivity;
import com.welmerex.gaea.client.html.activity.RecordActivity;
import com.welmerex.gaea.client.html.view.AnimationMenuView;
import com.welmerex.gaea.client.html.view.DragRefresh;
import com.welmerex.gaea.client.html.view.FileBrowserSelectView;
import com.welmerex.gaea.client.html.view.HandImage;
import com.welmerex.gaea.client.html.view.LabelView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.db.CacheDataBase;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.canvas.GaeaCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * Page widgets on the pages of the installed app "widgets" (test resources apps/widgets), opened
 * from the client's start as OpenAppPageTest opens its page and used as a user does: tapped and
 * dragged on the canvas, each step followed by a frame, as the draw loop paints after each
 * change (popup pages paint on the top canvas).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageWidgetsTest {

    private GaeaCanvas canvas_;
    private Window win_;
    private Bitmap frame_;

    @Test
    public void widgetsShowAndAnswerTaps() throws Exception {
        HtmlPage page = open("index.xhtml");
        LabelView label = (LabelView) page.getElementById("lbl");

        // artfont: its text at the CSS font size, in the CSS colour
        View art = page.getElementById("art");
        assertTrue("artfont height " + art.viewHeight_, art.viewHeight_ >= 30);
        assertTrue("no red pixel in the artfont", count(box(art), true) > 0);

        // a report behind a marquee that fills the row starts the next row
        View news = page.getElementById("news");
        View chart = page.getElementById("chart");
        assertTrue("chart width " + chart.viewWidth_, chart.viewWidth_ > 0);
        assertTrue(chart.getAbsoluteLocationY() >= news.getAbsoluteLocationY() + news.viewHeight_);

        // jiugong: cells of icon and text, the text painted; a tap on a cell runs its href
        View cells = page.getElementById("cells");
        assertTrue("jiugong height " + cells.viewHeight_, cells.viewHeight_ > cells.viewWidth_ / 4);
        assertTrue("no jiugong cell painted", count(box(cells), false) > 0);
        tap(canvas_, cells.getAbsoluteLocationX() + 10, cells.getAbsoluteLocationY() + 10);
        assertEquals("A", label.getValue());

        // animationmenu: a tap on the icon shows the items, a tap on an item runs its href
        AnimationMenuView menu = (AnimationMenuView) page.getElementById("menu");
        tap(canvas_, menu.getAbsoluteLocationX() + 10, menu.getAbsoluteLocationY() + 10);
        assertTrue("the menu's items are not shown", menu.isShowSubMenu);
        Rect_ item = menu.menuList.get(0).position;
        tap(canvas_, item.x_ + item.width_ / 2, item.y_ + item.height_ / 2);
        assertEquals("One", label.getValue());

        // tabhost: a tab for each tabwidget; a tap on the second shows it in place of the first
        View tabs = page.getElementById("tabs");
        View first = page.getElementById("first");
        View second = page.getElementById("second");
        assertTrue(first.isCSSDisplay() && !second.isCSSDisplay());
        int y = first.getAbsoluteLocationY();
        tap(canvas_, tabs.getAbsoluteLocationX() + tabs.viewWidth_ * 3 / 4, tabs.getAbsoluteLocationY() + 10);
        assertFalse(first.isCSSDisplay());
        assertTrue(second.isCSSDisplay());
        assertEquals(y, second.getAbsoluteLocationY());

        // the title bar's back button closes the page: on the app's first page, the exit question
        tap(canvas_, Utils.changeDipToPx(20), Global.getGlobal().taskBarHeight_ / 2);
        assertTrue(win_.getActivePage() instanceof AlertPage);
    }

    @Test
    public void padSignsAndPullRefreshes() throws Exception {
        HtmlPage page = open("sign.xhtml");
        LabelView label = (LabelView) page.getElementById("lbl");

        // handsign: a tap opens the pad in a popup page; a stroke on it and OK save the image
        // under the handsign's path, run its callback and show the image in the page
        View sign = page.getElementById("sign");
        assertEquals(0, count(box(sign), false));
        tap(canvas_, sign.getAbsoluteLocationX() + 20, sign.getAbsoluteLocationY() + 20);
        HtmlPage popup = win_.getActivePage();
        assertTrue("no pad opened", popup != page && popup.isPopPage_);
        GaeaCanvas top = GaeaMain.getTopCanvas();
        View pad = popup.getElmentsByTagName("myhandsignview").get(0);
        drag(top, popup.pageRect_.x_ + 40, popup.pageRect_.y_ + 40, 150, 80);
        assertTrue("no stroke on the pad", count(popup.pageRect_, false) > 0);
        // OK, at the pad's bottom right, tapped where the popup lies on the top canvas
        tap(top, popup.pageRect_.x_ + pad.getAbsoluteLocationX() + pad.viewWidth_ - Utils.changeDipToPx(38),
                popup.pageRect_.y_ + pad.getAbsoluteLocationY() + pad.viewHeight_ - Utils.changeDipToPx(26));
        assertSame(page, win_.getActivePage());
        String saved = label.getValue();
        assertTrue(saved, saved.contains("/data/handwriting/") && new File(saved).length() > 0);
        canvas_.doDraw(new Canvas(frame_));
        assertTrue("the signature is not shown", count(box(sign), false) > 0);

        // dragrefresh: pulling the page down past its bar and letting go runs onscroll
        drag(canvas_, 160, 250, 0, 150);
        assertEquals(DragRefresh.DragState.State_Refresh, ((DragRefresh) page.getElementById("pull")).dragState);
        assertEquals("Refreshed", label.getValue());
    }

    @Test
    public void circleMenuOfOneItemAnswersItsTap() throws Exception {
        HtmlPage page = open("menu.xhtml");
        LabelView label = (LabelView) page.getElementById("lbl");

        // a circle animationmenu with a single option: a tap on the icon (the view's centre)
        // shows it, a tap on the option runs its href
        AnimationMenuView menu = (AnimationMenuView) page.getElementById("menu");
        tap(canvas_, menu.getAbsoluteLocationX() + menu.viewWidth_ / 2, menu.getAbsoluteLocationY() + menu.viewHeight_ / 2);
        assertTrue("the menu's items are not shown", menu.isShowSubMenu);
        Rect_ item = menu.menuList.get(0).position;
        tap(canvas_, item.x_ + item.width_ / 2, item.y_ + item.height_ / 2);
        assertEquals("One", label.getValue());
    }

    @Test
    public void theRecordingScreenStaysThroughARotation() throws Exception {
        HtmlPage page = open("menu.xhtml");
        View rec = page.getElementById("rec");
        tap(canvas_, rec.getAbsoluteLocationX() + 10, rec.getAbsoluteLocationY() + 10);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<RecordActivity> screen = Robolectric.buildActivity(RecordActivity.class, next).setup();
        // a rotation makes the screen anew, on the same record control
        screen.recreate();
        assertSame(rec, RecordActivity.currentRecordView);
    }

    @Test
    public void theFolderListFollowsTheFingerInSmallMoves() throws Exception {
        HtmlPage page = open("menu.xhtml");
        FileBrowserSelectView files = (FileBrowserSelectView) page.getElementById("files");
        // a tap on the bar opens the list of the path's folders
        tap(canvas_, files.getAbsoluteLocationX() + 40, files.getAbsoluteLocationY() + 10);
        fullFrame();
        int x = files.getAbsoluteLocationX() + 40;
        int y = files.getAbsoluteLocationY() + files.selectViewHeight_ + 5;
        ClientStarter.run(600);
        long t = SystemClock.uptimeMillis();
        canvas_.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // 30 px down in steps of 1 px (the canvas hands on moves past 10 px), most below the
        // list's move threshold
        for (int i = 1; i <= 30; i++) {
            canvas_.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + i, 0));
        }
        ClientStarter.run(100);
        assertTrue("the list moved " + files.moveDis_, files.moveDis_ > 0 && files.moveDis_ <= 30);
    }

    @Test
    public void aGlyphWrittenBeforeTheFirstGoesFirst() throws Exception {
        HtmlPage page = open("menu.xhtml");
        View hw = page.getElementById("hw");
        tap(canvas_, hw.getAbsoluteLocationX() + 20, hw.getAbsoluteLocationY() + 20);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HandImage pad = Robolectric.buildActivity(HandwritingActivity.class, next).setup().get().image;
        Field field = HandImage.class.getDeclaredField("fonts");
        field.setAccessible(true);
        List<?> glyphs = (List<?>) field.get(pad);

        write(pad, 100, 40);
        Object first = glyphs.get(0);
        // a tap on the first glyph puts the cursor before it; the next glyph goes there
        int g = Utils.changeDipToPx(10) + 5;
        touch(pad, MotionEvent.ACTION_DOWN, g, g);
        touch(pad, MotionEvent.ACTION_UP, g, g);
        write(pad, 40, 100);
        assertEquals(2, glyphs.size());
        assertSame(first, glyphs.get(1));
    }

    /** A stroke on the pad, then the wait until the pad takes it as a glyph, and a frame. */
    private static void write(HandImage pad, int dx, int dy) throws Exception {
        pad.draw(new Canvas(Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888)));
        int x = 100, y = 200;
        touch(pad, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(pad, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
        }
        touch(pad, MotionEvent.ACTION_UP, x + dx, y + dy);
        ClientStarter.run(1600);
        pad.draw(new Canvas(Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void touch(HandImage pad, int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * Installs the app with the given page of its test resources as its home page, starts the
     * client with the app's id in the "appid" extra, paints a frame and returns the page.
     */
    private HtmlPage open(String file) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String project = app.getString(app.getResources().getIdentifier("projectname", "string", app.getPackageName()));
        File dir = new File(Environment.getExternalStorageDirectory(), project + "/apps/widgets");
        copy("config.xml", new File(dir, "config.xml"));
        copy("page/" + file, new File(dir, "page/index.xhtml"));
        // the page's cache database, where Robolectric's host has a data dir (see OpenAppPageTest)
        CacheDataBase.mpDB = SQLiteDatabase.openOrCreateDatabase(new File(app.getDataDir(), "cacheData.db"), null);

        Intent extras = new Intent();
        extras.putExtra("appid", "widgets");
        ClientStarter.nextActivity(ClientStarter.launch(extras), 20000);
        int w = Global.getGlobal().screenAllWidth_;
        int h = Global.getGlobal().screenAllHeight_;
        canvas_ = GaeaMain.getInstance().getCanvas(null);
        ClientStarter.showSurface(canvas_);
        ClientStarter.run(200);
        win_ = ((WinManagerModule) EventManager.getInstance().getModule(0)).getActiveWindow();
        frame_ = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        fullFrame();
        return win_.getActivePage();
    }

    /** A frame of the whole screen: the canvas is the last test's, with the last region it redrew. */
    private void fullFrame() {
        canvas_.updateScreen(new Rect_(0, 0, frame_.getWidth(), frame_.getHeight()), false);
        canvas_.doDraw(new Canvas(frame_));
    }

    private static void copy(String from, File to) throws Exception {
        to.getParentFile().mkdirs();
        try (InputStream in = PageWidgetsTest.class.getResourceAsStream("/apps/widgets/" + from)) {
            Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** A tap (the canvas takes one press in 500 ms), then a frame. */
    private void tap(GaeaCanvas canvas, int x, int y) throws Exception {
        drag(canvas, x, y, 0, 0);
    }

    /** A press at x,y moved by dx,dy in steps of 10 px, a frame after each step, and let go. */
    private void drag(GaeaCanvas canvas, int x, int y, int dx, int dy) throws Exception {
        ClientStarter.run(600);
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        int steps = Math.max(Math.abs(dx), Math.abs(dy)) / 10;
        for (int i = 1; i <= steps; i++) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    x + dx * i / steps, y + dy * i / steps, 0));
            canvas.doDraw(new Canvas(frame_));
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * steps + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        ClientStarter.run(200);
        canvas.doDraw(new Canvas(frame_));
    }

    private static Rect_ box(View v) {
        return new Rect_(v.getAbsoluteLocationX(), v.getAbsoluteLocationY(), v.viewWidth_, v.viewHeight_);
    }

    /** Pixels of the last frame in rc that are red (else dark, as strokes and text). */
    private int count(Rect_ rc, boolean red) {
        int n = 0;
        for (int i = Math.max(rc.x_, 0); i < Math.min(rc.x_ + rc.width_, frame_.getWidth()); i++) {
            for (int j = Math.max(rc.y_, 0); j < Math.min(rc.y_ + rc.height_, frame_.getHeight()); j++) {
                int c = frame_.getPixel(i, j);
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                if (red ? r > 200 && g < 80 && b < 80 : r < 0x80 && g < 0x80 && b < 0x80)
                    n++;
            }
        }
        return n;
    }
}
