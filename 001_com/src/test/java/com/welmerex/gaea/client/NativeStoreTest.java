/*
 * Serves the native-store resources through an AppServer, starts the client pointed at it,
 * installs and opens the storetest app, and drives its page by taps on the client's canvas.
 * Robolectric only records the activities the client asks for, so open() takes the next recorded
 * intent, checks its target class and builds that activity from it. Installing and removing a
 * package is played out through the shadow package manager, followed by a hand-made package
 * broadcast to the registered receivers. Native graphics mode gives bitmaps real pixels, which the
 * share test reads to decode the QR code with ZXing.
 */
package com.welmerex.gaea.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpServer;
import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.DeskTopActivity;
import com.welmerex.gaea.client.html.view.MenuItemView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.nativeapp.NaiveShareClientActivity;
import com.welmerex.gaea.client.nativeapp.NativeAppDetialActivity;
import com.welmerex.gaea.client.nativeapp.NativeAppManger;
import com.welmerex.gaea.client.nativeapp.NativeAppMarkActivity;
import com.welmerex.gaea.client.nativeapp.NativeCategoryDetailActivity;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.db.CacheDataBase;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.canvas.GaeaCanvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import appserver.AppServer;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * The native app store and the client's own package of the app server stand-in (test resources
 * native-store: native/notes, client/), from a page's scripts and its file list (the app
 * storetest): the store's categories, apps, an app's install and uninstall through the system
 * installer, the recommended apps of a file list's entry, and the client's share screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeStoreTest {

    /**
     * A fresh folder per test holds the served copy of the resources.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        File served = tmp.newFolder("served");
        ServerPagesTest.copy(ServerPagesTest.resource("native-store"), served.toPath());
        // Port 0 lets the system pick a free port, which port() reads back.
        server = AppServer.start(0, served);
    }

    @After
    public void stopServer() {
        server.stop(0);
        SettingsJobsTest.closeMessages();
    }

    @Test
    public void storeInstallsAndUninstallsAnApp() throws Exception {
        HtmlPage page = openStorePage();
        // Taps the page's store element, which asks for the store's category screen.
        tap(page.getElementById("store"));
        NativeAppMarkActivity store = open(NativeAppMarkActivity.class);
        // Waits until the category list has exactly one row.
        ListView categories = waitForRows(store, 1);
        assertEquals("办公", categories.getAdapter().getItem(0));
        // A click on row 0 without a view opens that category's apps.
        categories.performItemClick(null, 0, 0);

        NativeCategoryDetailActivity category = open(NativeCategoryDetailActivity.class);
        ListView apps = waitForRows(category, 1);
        AppDataInfo notes = (AppDataInfo) apps.getAdapter().getItem(0);
        assertEquals("Notes", notes.name_);
        assertEquals("com.example.notes", notes.apppackage);
        // The row's image opens the app's detail screen.
        apps.getAdapter().getView(0, null, apps).findViewById(R.id.exmobi_native_appDetial_img).performClick();

        // The detail's install fetches the app's package, then asks the system installer.
        NativeAppDetialActivity detail = open(NativeAppDetialActivity.class);
        // The first install click, with no package on disk yet, fetches notes.apk into the app's
        // native folder.
        detail.findViewById(R.id.exmobi_native_install_btn).performClick();
        File apk = new File(NativeAppManger.getNativeAppDir("notes"), "notes.apk");
        // Waits for the notice shown once the fetch finishes, before the file is checked.
        ClientStarter.dismissNotice("应用下载成功");
        assertTrue("the package was not fetched", apk.isFile());
        // With the package present, the same button hands it to the system installer as a VIEW
        // intent with the package-archive MIME type and the file's URI.
        detail.findViewById(R.id.exmobi_native_install_btn).performClick();
        Intent install = nextIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(apk), install.getData());

        // The system installs it; the detail then offers to uninstall, which the system does.
        PackageInfo info = new PackageInfo();
        // A minimal PackageInfo whose applicationInfo carries the same package name.
        info.packageName = "com.example.notes";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // Registers the package with the shadow package manager, then tells the screen's receivers
        // it was added, which sets hasInstall.
        shadowOf(detail.getPackageManager()).installPackage(info);
        broadcast(detail, Intent.ACTION_PACKAGE_ADDED, info.packageName);
        assertTrue(NativeAppManger.getInstance().getAppinfoByAppId("notes").hasInstall);
        detail.findViewById(R.id.exmobi_native_delete_btn).performClick();
        // The delete button asks the system to uninstall through a DELETE intent on the package
        // URI.
        Intent uninstall = nextIntent();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.notes", uninstall.getDataString());
        shadowOf(detail.getPackageManager()).deletePackage(info.packageName);
        // The removal broadcast makes the detail show its removed notice and finish.
        broadcast(detail, Intent.ACTION_PACKAGE_REMOVED, info.packageName);
        ClientStarter.dismissNotice(SettingsJobsTest.string("exmobi_res_msg_removesuccess"));
        assertTrue("the detail did not close", detail.isFinishing());
    }

    @Test
    public void fileListsRecommendEntryShowsTheAppsThatOpenTheFile() throws Exception {
        HtmlPage page = openStorePage();
        // The files element opens the file list's popup menu, whose entry with that caption is
        // then tapped.
        tap(page.getElementById("files"));
        tap(waitForMenuItem("推荐应用"));
        NativeCategoryDetailActivity office = open(NativeCategoryDetailActivity.class);
        // The category screen is opened in its office mode, flagged by the boolean extra.
        assertTrue(office.getIntent().getBooleanExtra("office", false));
        ListView apps = waitForRows(office, 1);
        assertEquals("Notes", ((AppDataInfo) apps.getAdapter().getItem(0)).name_);
    }

    @Test
    public void shareShowsTheQrOfTheServersClientPackage() throws Exception {
        HtmlPage page = openStorePage();
        tap(page.getElementById("share"));
        NaiveShareClientActivity share = open(NaiveShareClientActivity.class);
        // The client package's address on this server, which the QR code must carry.
        String url = "http://127.0.0.1:" + port() + "/client/client-1.0.apk";
        Bitmap code = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.exmobi_code)).getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel, row by row, which is the layout
        // RGBLuminanceSource reads.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // HybridBinarizer turns the luminance into black and white before QRCodeReader decodes it.
        assertEquals(url, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());
        // The same address really serves the package: its bytes must match the resource file.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(ServerPagesTest.resource("native-store/client/client-1.0.apk")),
                    in.readAllBytes());
        }

        // The share button asks for an SMS whose body is the address.
        share.findViewById(R.id.exmobi_native_share).performClick();
        Intent sms = nextIntent();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(url, sms.getStringExtra("sms_body"));
    }

    // ------------------------------------------------------------------ helpers

    private int port() {
        return server.getAddress().getPort();
    }

    /**
     * Starts the client, points it at the stand-in in the settings (the session begins behind the
     * licence notice), installs the app storetest (test resources apps/storetest) and opens it as
     * the desktop does; returns its page once shown.
     */
    private HtmlPage openStorePage() throws Exception {
        // Robolectric quirk: the page's cache database opens in the app's data dir (see
        // ServerPagesTest).
        CacheDataBase.mpDB = SQLiteDatabase.openOrCreateDatabase(
                new File(RuntimeEnvironment.getApplication().getDataDir(), "cacheData.db"), null);
        // The client is pointed at the server before the session begins behind the licence notice.
        DeskTopActivity desk = SettingsJobsTest.startClient();
        SettingsJobsTest.pointAt(desk, port());
        ClientStarter.beginBehindLicence(desk);
        // storetest is copied into the apps folder under the client's file root before it is
        // opened.
        ServerPagesTest.copy(ServerPagesTest.resource("apps/storetest"),
                new File(Global.getFileRootPath(), "apps/storetest").toPath());
        Utils.openApp("storetest", desk);
        // Opening the app must lead to a GaeaAndroid activity within 10 s.
        assertTrue(ClientStarter.nextActivity(desk, 10000) instanceof GaeaAndroid);
        GaeaCanvas canvas = GaeaMain.getInstance().getCanvas(null);
        // The surface is shown before the page is waited for.
        ClientStarter.showSurface(canvas);
        return ServerPagesTest.waitForPage("files", 10000);
    }

    /**
     * A tap on the view, on the canvas its page shows on (a popup's is the top one, its views
     * placed within its rectangle). The draw loop locks no canvas here: a frame is drawn first,
     * as the user sees it (a popup's entries take their areas when painted). The canvas takes
     * one tap in 500 ms.
     */
    private static void tap(View view) throws Exception {
        HtmlPage page = view.getPage();
        GaeaCanvas canvas = GaeaMain.getInstance().getCanvas(page);
        // A full-screen frame is drawn into an offscreen bitmap so that the views have their
        // positions before the touch.
        canvas.doDraw(new Canvas(Bitmap.createBitmap(Global.getGlobal().screenAllWidth_,
                Global.getGlobal().screenAllHeight_, Bitmap.Config.ARGB_8888)));
        // Aims at the view's centre, adding the page's offset on a popup: a view at x 100 and 40
        // wide on a popup at x 20 gets 100 + 20 + 20 = 140.
        int x = view.getAbsoluteLocationX() + view.viewWidth_ / 2 + (page.isPopPage_ ? page.pageRect_.x_ : 0);
        int y = view.getAbsoluteLocationY() + view.viewHeight_ / 2 + (page.isPopPage_ ? page.pageRect_.y_ : 0);
        long t = SystemClock.uptimeMillis();
        // Down and up at one point, 50 ms apart, make a single tap.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // 600 ms of the loop outlasts the canvas's 500 ms limit, so the next tap is not dropped.
        ClientStarter.run(600);
    }

    /** The next activity the client asked for (waiting up to 10 s). */
    private static Intent nextIntent() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ClientStarter.run(50);
            // getNextStartedActivity removes the intent it returns, so each call yields a later
            // start or null.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        throw new AssertionError("nothing was started");
    }

    private static <T extends Activity> T open(Class<T> type) throws Exception {
        Intent next = nextIntent();
        // The intent must target exactly the expected class before the activity is built from it
        // and taken through setup.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * The system's package broadcast to the receivers that the screen registered, which a device
     * hands the screen (Robolectric would hand them another context).
     */
    private static void broadcast(Activity screen, String action, String pkg) throws Exception {
        Intent intent = new Intent(action, Uri.parse("package:" + pkg));
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // Only receivers whose filter matches the action get the intent, each called with the
            // screen as context.
            if (receiver.intentFilter.matchAction(action)) {
                receiver.broadcastReceiver.onReceive(screen, intent);
            }
        }
        // 100 ms of the loop lets whatever the receivers posted run.
        ClientStarter.run(100);
    }

    /** The screen's first list, once it shows rows rows. */
    private static ListView waitForRows(Activity screen, int rows) throws Exception {
        // The first ListView found under the screen's decor view.
        ListView list = BluetoothPrintTest.firstList(screen.getWindow().getDecorView());
        assertNotNull(list);
        long end = System.currentTimeMillis() + 10000;
        // Waits while fewer than rows rows show, for up to 10 s; the assertion then requires
        // exactly rows.
        while (list.getAdapter().getCount() < rows && System.currentTimeMillis() < end) {
            ClientStarter.run(50);
        }
        assertEquals(rows, list.getAdapter().getCount());
        return list;
    }

    /** The entry with this caption of the popup menu on screen. */
    private static View waitForMenuItem(String caption) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ClientStarter.run(50);
            // The active page of module 0's active window is the popup on top; it may be null
            // while the menu has not opened yet.
            HtmlPage popup = ((WinManagerModule) EventManager.getInstance().getModule(0)).getActiveWindow().getActivePage();
            View item = popup == null ? null : find(popup.getView(), caption);
            if (item != null) {
                return item;
            }
        }
        throw new AssertionError("no menu entry " + caption);
    }

    private static View find(View view, String caption) {
        // Depth-first search: the view itself is checked before its children, and the first
        // MenuItemView whose caption attribute equals caption wins; a missing caption reads as
        // empty.
        if (view instanceof MenuItemView && caption.equals(view.getElement().attributes_.getAttribute_Str(HtmlConst.ATTR_CAPTION, ""))) {
            return view;
        }
        if (view != null && view.getChilds() != null) {
            for (View child : view.getChilds()) {
                View found = find(child, caption);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing in this subtree matches, which lets waitForMenuItem keep polling.
        return null;
    }
}
