package com.welmerex.gaea.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.DeskTopActivity;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.html.view.FilePreview;
import com.welmerex.gaea.client.html.view.ImgPreview;
import com.welmerex.gaea.client.html.view.LabelView;
import com.welmerex.gaea.client.html.view.PreviewTextView;
import com.welmerex.gaea.client.html.view.SignatureView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.db.CacheDataBase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.canvas.GaeaCanvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import appserver.AppServer;

/**
 * The page jobs that go through the app server stand-in: an app whose home page is on the server
 * (URLREQ), a form submitted by its button (FORMSUBMIT), a page script's XMLHttpRequest
 * (AJAXREQ), previews of a text file and an image (PREVIEW) and a signature placed on an image
 * (SIGNATURE, SIGNATURESUBMIT). The app "servertest" (test resources server-pages) is both served and installed; its
 * config.xml names the server's page with the port the server got.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServerPagesTest {

    private static final String APP = "servertest";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private File served;
    /** The body last received for each cmd. */
    private final Map<String, String> bodies_ = new ConcurrentHashMap<String, String>();

    @Before
    public void startServer() throws Exception {
        served = tmp.newFolder("served");
        copy(resource("server-pages"), served.toPath());
        server = AppServer.start(0, served);
        // The same stand-in handler, seen through a filter that notes each request's body.
        server.removeContext("/");
        server.createContext("/", new AppServer(served)).getFilters().add(new Filter() {
            @Override
            public void doFilter(HttpExchange exchange, Chain chain) throws IOException {
                byte[] body = exchange.getRequestBody().readAllBytes();
                String cmd = exchange.getRequestHeaders().getFirst("cmd");
                bodies_.put(cmd == null ? "" : cmd, new String(body, StandardCharsets.UTF_8));
                exchange.setStreams(new ByteArrayInputStream(body), null);
                chain.doFilter(exchange);
            }

            @Override
            public String description() {
                return "notes the request bodies";
            }
        });
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void homePageComesFromTheServer() throws Exception {
        HtmlPage page = openServedApp();
        assertEquals("Served home", ((LabelView) page.getElementById("lbl")).getValue());
        assertTrue(bodies_.get("URLREQ"), bodies_.get("URLREQ").contains(
                "url:http://127.0.0.1:" + port() + "/servertest/page/index.xhtml\0"));
    }

    @Test
    public void formSubmitSendsTheFieldAndShowsTheAnswer() throws Exception {
        HtmlPage page = openServedApp();
        tap(page.getElementById("send"));
        HtmlPage answer = waitForPage("thanks", 10000);
        assertEquals("Received", ((LabelView) answer.getElementById("thanks")).getValue());
        String body = bodies_.get("FORMSUBMIT");
        assertNotNull("no form submit reached the server", body);
        assertTrue(body, body.contains("#who:Ada\0"));
        assertTrue(body, body.contains("url:http://127.0.0.1:" + port() + "/servertest/page/answer.xhtml\0"));
    }

    @Test
    public void scriptRequestGetsTheServersFile() throws Exception {
        HtmlPage page = openServedApp();
        LabelView label = (LabelView) page.getElementById("lbl");
        tap(page.getElementById("ajax"));
        long end = System.currentTimeMillis() + 10000;
        while (!"200 Hello from the server".equals(label.getValue()) && System.currentTimeMillis() < end) {
            ClientStarter.run(100);
        }
        assertEquals("200 Hello from the server", label.getValue());
        assertTrue(bodies_.get("AJAXREQ"), bodies_.get("AJAXREQ").contains(
                "url:http://127.0.0.1:" + port() + "/servertest/page/greeting.txt\0"));
    }

    @Test
    public void previewOfATextFileShowsItsText() throws Exception {
        tap(openServedApp().getElementById("text"));
        PreviewTextView preview = (PreviewTextView) waitForPreview(PreviewTextView.class, 10000);
        assertEquals("Minutes of the Monday meeting", preview.getValue());
    }

    @Test
    public void previewOfAnImageShowsIt() throws Exception {
        tap(openServedApp().getElementById("image"));
        ImgPreview preview = (ImgPreview) waitForPreview(ImgPreview.class, 10000);
        assertEquals(48, preview.imageSize_.width_);
        assertEquals(32, preview.imageSize_.height_);
    }

    @Test
    public void signatureIsPlacedAndSubmitted() throws Exception {
        tap(openServedApp().getElementById("sign"));
        SignatureView sign = (SignatureView) waitForPreview(SignatureView.class, 10000);
        // The menu bar's last button turns to signing, the pen's button starts the ink.
        touch(sign, centre(sign.menuList_.get(5).rect_));
        touch(sign, centre(signatureButton(sign, 0)));
        int y = sign.imgShowRc_.y_ + 16;
        touch(sign, sign.imgShowRc_.x_ + 8, y, sign.imgShowRc_.x_ + 24, y, sign.imgShowRc_.x_ + 40, y);
        touch(sign, centre(signatureButton(sign, 4)));

        // The stand-in stores the ink and answers the page with it, which the client keeps as
        // the signed page.
        File stored = new File(served, "signatures/servertest/page/photo.png.png");
        long end = System.currentTimeMillis() + 10000;
        while (!stored.isFile() || new File(sign.imgPath).lastModified() < stored.lastModified()) {
            assertTrue("no signature was stored", System.currentTimeMillis() < end);
            ClientStarter.run(100);
        }
        Bitmap page = FileUtils.getBitmap(sign.imgPath, null);
        assertEquals(Color.RED, page.getPixel(24, 16));
        assertEquals(Color.rgb(30, 90, 200), page.getPixel(24, 2));
    }

    // ------------------------------------------------------------------ helpers

    /** Runs the looper for ms, then draws a frame as the draw loop would (it locks no canvas here). */
    private static void frame(long ms) throws Exception {
        ClientStarter.run(ms);
        GaeaMain.getInstance().getCanvas(null).doDraw(new Canvas(Bitmap.createBitmap(
                Global.getGlobal().screenAllWidth_, Global.getGlobal().screenAllHeight_, Bitmap.Config.ARGB_8888)));
    }

    /** The preview view of the given type once the answer's page shows it. */
    private static View waitForPreview(Class<? extends View> type, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            frame(100);
            View view = PreviewManager.getInstance().foucsView_;
            if (type.isInstance(view)) {
                return view;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " was shown");
    }

    private int port() {
        return server.getAddress().getPort();
    }

    private String configWithPort() throws Exception {
        String config = new String(Files.readAllBytes(resource("server-pages/" + APP + "/config.xml")),
                StandardCharsets.UTF_8);
        return config.replace("PORT", String.valueOf(port()));
    }

    /**
     * Starts the client to the desktop, sets the server in the settings, installs the app (its
     * config.xml) and opens it as the desktop does; returns its page once shown and laid out.
     */
    private HtmlPage openServedApp() throws Exception {
        // Robolectric quirk: the host has no /data/data/<package>, where CacheDataBase opens the
        // page's cache database (the script's document needs it); open it in the app's data dir.
        CacheDataBase.mpDB = SQLiteDatabase.openOrCreateDatabase(
                new File(RuntimeEnvironment.getApplication().getDataDir(), "cacheData.db"), null);
        WelcomActivity welcome = ClientStarter.launch(null);
        Activity next = ClientStarter.nextActivity(welcome, 20000);
        assertTrue(String.valueOf(next), next instanceof DeskTopActivity);
        Global.getOaSetInfo().mngIp_ = "127.0.0.1";
        Global.getOaSetInfo().mngPort_ = port();
        Global.getGlobal().saveSetting();

        File config = new File(Global.getFileRootPath(), "apps/" + APP + "/config.xml");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), configWithPort().getBytes(StandardCharsets.UTF_8));

        Utils.openApp(APP, next);
        Activity shown = ClientStarter.nextActivity(next, 10000);
        assertTrue(String.valueOf(shown), shown instanceof GaeaAndroid);

        GaeaCanvas canvas = GaeaMain.getInstance().getCanvas(null);
        ClientStarter.showSurface(canvas);
        HtmlPage page = waitForPage("lbl", 10000);
        // The home page was the session's first request: the licence notice shows; dismissed.
        ClientStarter.dismissLicenceNotice();
        return page;
    }

    /** The active page once it has an element with this id. */
    static HtmlPage waitForPage(String id, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ClientStarter.run(100);
            WinManagerModule wm = (WinManagerModule) EventManager.getInstance().getModule(0);
            Window win = wm.getActiveWindow();
            HtmlPage page = win == null ? null : win.getActivePage();
            if (page != null && page.getElementById(id) != null) {
                return page;
            }
        }
        throw new AssertionError("no page with " + id + " was shown");
    }

    /** The button of the signing bar (0 pen, 4 submit) where the view lays it out. */
    private static Rect_ signatureButton(SignatureView sign, int index) throws Exception {
        Field menus = SignatureView.class.getDeclaredField("signatureMenus_");
        menus.setAccessible(true);
        return ((java.util.List<FilePreview.MenuObject>) menus.get(sign)).get(index).rect_;
    }

    private static int[] centre(Rect_ rc) {
        return new int[] { rc.x_ + rc.width_ / 2, rc.y_ + rc.height_ / 2 };
    }

    /** A touch at the view's own points: down at the first, moving through the others, up. */
    private static void touch(View view, int... xy) throws Exception {
        GaeaCanvas canvas = GaeaMain.getInstance().getCanvas(null);
        int x0 = view.getAbsoluteLocationX();
        int y0 = view.getAbsoluteLocationY();
        long t = SystemClock.uptimeMillis();
        int last = xy.length - 2;
        for (int i = 0; i <= last; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x0 + xy[i], y0 + xy[i + 1], 0));
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length * 10, MotionEvent.ACTION_UP,
                x0 + xy[last], y0 + xy[last + 1], 0));
        // The canvas takes one down and one up in 500 ms.
        frame(600);
    }

    static void tap(View view) throws Exception {
        assertTrue("not laid out", view.viewWidth_ > 0 && view.viewHeight_ > 0);
        tapAt(view.getAbsoluteLocationX() + view.viewWidth_ / 2,
                view.getAbsoluteLocationY() + view.viewHeight_ / 2);
    }

    static void tapAt(int x, int y) throws Exception {
        GaeaCanvas canvas = GaeaMain.getInstance().getCanvas(null);
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // As in touch: the next touch's down is dropped if it comes within 500 ms of this one.
        ClientStarter.run(600);
    }

    static Path resource(String name) throws Exception {
        return new File(ServerPagesTest.class.getResource("/" + name).toURI()).toPath();
    }

    static void copy(final Path from, final Path to) throws Exception {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path dst = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(dst);
                } else {
                    Files.copy(p, dst, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
