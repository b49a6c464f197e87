/*
 * Robolectric tests of the client's app manager against a local HTTP app server that serves a
 * temporary folder of app packages. Before each test the server starts on a free port, and after
 * it the server stops. startClient runs the client to the desktop, points the management settings
 * at the server and opens the manager page. Background work is awaited by looping
 * ClientStarter.run until a deadline. Each loop checks files under Global.getFileRootPath, the
 * AppManager list or the push database, and an assertion fails once the deadline passes.
 */
package com.welmerex.gaea.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.html.activity.DemoAppManagerActivity;
import com.welmerex.gaea.client.html.activity.DemoHomeActivity;
import com.welmerex.gaea.client.html.activity.DeskTopActivity;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xpush.framework.store.Database;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import appserver.AppServer;

/**
 * The app manager page of the desktop against the app server stand-in: list, install, update,
 * open and uninstall an app.
 */
@RunWith(RobolectricTestRunner.class)
public class AppManagementTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File served;
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // The served apps are copied into a temporary folder, so a test can change them without
        // touching the resources.
        served = tmp.newFolder("apps");
        ServerPagesTest.copy(ServerPagesTest.resource("appserver-apps"), served.toPath());
        // Port 0 lets the system choose, and the tests read the real port from
        // server.getAddress().
        server = AppServer.start(0, served);
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        server.stop(0);
    }

    @Test
    public void listShowsTheServersApps() throws Exception {
        startClient();
        // The list counts as loaded once the app has a server version, and an app that is not
        // installed shows NOTSETUP.
        AppDataInfo memo = waitForServerApp("memo", 10000);
        assertEquals("1.0.0", memo.serversion_);
        assertEquals(AppDataInfo.SETUP_STATUS.NOTSETUP, memo.setupStatus_);
    }

    @Test
    public void installUnpacksTheAppAndMakesItsDatabase() throws Exception {
        DeskTopActivity desk = startClient();
        install(desk, "memo", "exmobi_widget_view_operate_setup");
        assertEquals("1.0.0", installedVersion("memo"));
        // An install unpacks under the client root: the pages go under apps/<id> and the database
        // into data/db/<id>.db3.
        assertTrue("page", new File(root(), "apps/memo/page/index.xhtml").isFile());
        assertTrue("database", new File(root(), "data/db/memo.db3").isFile());
        assertEquals(AppDataInfo.SETUP_STATUS.SETUPED, AppManager.getInstance().getAppinfoByAppId("memo").setupStatus_);
    }

    @Test
    public void updateInstallsTheServersNewerVersion() throws Exception {
        DeskTopActivity desk = startClient();
        install(desk, "memo", "exmobi_widget_view_operate_setup");
        // The page is closed so that opening it again below requests the list once more.
        closeAppManager(desk);
        // The server now has version 1.1.0 of the app.
        deleteTree(new File(served, "memo").toPath());
        ServerPagesTest.copy(ServerPagesTest.resource("appserver-apps-update"), served.toPath());

        openAppManager(desk);
        AppDataInfo memo = waitForServerApp("memo", 10000);
        // A newer server version marks the installed app NEEDUPDATE, and clickInRow then asserts
        // that the update button is visible.
        assertEquals(AppDataInfo.SETUP_STATUS.NEEDUPDATE, memo.setupStatus_);
        install(desk, "memo", "exmobi_widget_view_operate_update");
        assertEquals("1.1.0", installedVersion("memo"));
    }

    @Test
    public void theInstalledAppOpensFromTheDesktop() throws Exception {
        DeskTopActivity desk = startClient();
        install(desk, "memo", "exmobi_widget_view_operate_setup");
        closeAppManager(desk);
        // The desktop now shows the app; a tap opens it.
        View enter = desk.findViewById(Utils.getResourcesIdentifier(desk, "R.id.exmobi_enterhome"));
        // The grid is filled after this tap, and its first item is the app installed above.
        enter.performClick();
        android.view.ViewGroup grid = (android.view.ViewGroup) desk.findViewById(
                Utils.getResourcesIdentifier(desk, "R.id.exmobi_desktop_grid_scrollview_linear"));
        assertTrue("the desktop shows no app", grid.getChildCount() > 0);
        grid.getChildAt(0).findViewById(Utils.getResourcesIdentifier(desk,
                "R.id.exmobi_desktop_grid_item_entery")).performClick();
        Activity page = ClientStarter.nextActivity(desk, 10000);
        assertTrue(String.valueOf(page), page instanceof GaeaAndroid);
        assertEquals("memo", Global.getGlobal().currentApp_);
        // The page activity starts with the app's home page waiting to be shown.
        assertEquals("memo", GaeaAndroid.openPage.appId_);
        assertTrue(GaeaAndroid.openPage.xhtml_, GaeaAndroid.openPage.xhtml_.contains("Memo 1.0.0"));
    }

    @Test
    public void uninstallRemovesFolderDatabaseAndPushMessages() throws Exception {
        DeskTopActivity desk = startClient();
        install(desk, "memo", "exmobi_widget_view_operate_setup");
        // A message row is written straight into the push database, so the uninstall can be seen
        // to delete the app's messages.
        Database push = new Database();
        push.insert("insert into doc (appid, pushid, docid, title) values (?, ?, ?, ?)",
                new Object[] { "memo", "p1", 1, "a message" });
        assertEquals(1, push.query("select _id from doc where appid=?", new String[] { "memo" }).size());

        clickInRow(desk, "memo", "exmobi_widget_view_operate_uninstall");
        confirm();
        // The uninstall runs in the background. The loop waits up to 10 s until the folder, the
        // database file and the app's message rows are all gone.
        long end = System.currentTimeMillis() + 10000;
        while (new File(root(), "apps/memo").exists() || new File(root(), "data/db/memo.db3").exists()
                || push.query("select _id from doc where appid=?", new String[] { "memo" }).size() > 0) {
            assertTrue("the app is still there", System.currentTimeMillis() < end);
            ClientStarter.run(100);
        }
    }

    @Test
    public void detailsShowOnlyTheStatesButtonsAndEachWorks() throws Exception {
        DeskTopActivity desk = startClient();
        openAppManager(desk);
        waitForServerApp("memo", 10000);
        File config = new File(root(), "apps/memo/config.xml");
        clickInRow(desk, "memo", "exmobi_widget_view_operate_detail");
        Activity details = ClientStarter.nextActivity(desk, 10000);
        // Before the install the details screen shows exactly one operation button, and after it,
        // as checked below, exactly one other.
        assertEquals("[安装]", shownButtons(details));
        details.findViewById(Utils.getResourcesIdentifier(details, "R.id.exmobi_app_detail_summary_operate")).performClick();
        confirm();
        long end = System.currentTimeMillis() + 10000;
        // The install is done once config.xml exists and AppManager knows the app.
        while (!config.isFile() || AppManager.getInstance().getAppinfoByAppId("memo") == null) {
            assertTrue("the app was not installed", System.currentTimeMillis() < end);
            ClientStarter.run(100);
        }
        // The extra run lets the result message appear before it is dismissed.
        ClientStarter.run(300);
        ShadowDialog.getLatestDialog().dismiss();

        clickInRow(desk, "memo", "exmobi_widget_view_operate_detail");
        details = ClientStarter.nextActivity(desk, 10000);
        assertEquals("[卸载]", shownButtons(details));
        details.findViewById(Utils.getResourcesIdentifier(details, "R.id.exmobi_app_detail_summary_operate")).performClick();
        confirm();
        // The second wait ends 10 s after the first deadline, which gives the uninstall its own
        // time.
        while (config.exists()) {
            assertTrue("the app is still there", System.currentTimeMillis() < end + 10000);
            ClientStarter.run(100);
        }
        ClientStarter.run(300);
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void demoCentreListsInstallsAndOpensADemoApp() throws Exception {
        DeskTopActivity desk = startClient();
        // setting.xml's demoip and demoport point the demo centre at the stand-in too.
        Global.getOaSetInfo().demoIp_ = "127.0.0.1";
        Global.getOaSetInfo().demoPort_ = server.getAddress().getPort();
        desk.findViewById(Utils.getResourcesIdentifier(desk, "R.id.exmobi_demo")).performClick();
        Activity demo = ClientStarter.nextActivity(desk, 10000);
        assertTrue(String.valueOf(demo), demo instanceof DemoHomeActivity);
        demo.findViewById(Utils.getResourcesIdentifier(demo, "R.id.exmobi_desktop_taskbar_gohome_demo")).performClick();
        Activity manager = ClientStarter.nextActivity(demo, 10000);
        assertTrue(String.valueOf(manager), manager instanceof DemoAppManagerActivity);

        installFromList(manager, "memo", "exmobi_widget_view_operate_setup");
        // isDemo_ is read from the installed config.xml.
        assertTrue("not a demo app", Utils.getAppDataInfo(root() + "apps/memo/config.xml", null).isDemo_);
        // Back in the demo centre, its list shows the app; a tap opens it.
        manager.findViewById(Utils.getResourcesIdentifier(manager, "R.id.exmobi_desktop_taskbar_gohome_demo")).performClick();
        // onResume is called directly, so that the demo screen's list below reflects the install.
        new Instrumentation().callActivityOnResume(demo);
        ListView list = (ListView) demo.findViewById(Utils.getResourcesIdentifier(demo, "R.id.exmobi_pagetwo_appmange_list"));
        assertEquals(1, list.getAdapter().getCount());
        // Clicking position 0 with a null view opens the only listed app.
        list.performItemClick(null, 0, 0);
        Activity page = ClientStarter.nextActivity(demo, 10000);
        assertTrue(String.valueOf(page), page instanceof GaeaAndroid);
        assertEquals("memo", GaeaAndroid.openPage.appId_);
    }

    @Test
    public void aDemoAppNamedWithAnAmpersandInstalls() throws Exception {
        // The server's app is named "Q&A".
        File config = new File(served, "memo/config.xml");
        String xml = new String(Files.readAllBytes(config.toPath()), "UTF-8");
        // The served config.xml holds the entity-escaped name, and the installed copy must read
        // back the plain "Q&A".
        Files.write(config.toPath(), xml.replace("<appname>Memo</appname>", "<appname>Q&amp;A</appname>").getBytes("UTF-8"));
        DeskTopActivity desk = startClient();
        Global.getOaSetInfo().demoIp_ = "127.0.0.1";
        Global.getOaSetInfo().demoPort_ = server.getAddress().getPort();
        desk.findViewById(Utils.getResourcesIdentifier(desk, "R.id.exmobi_demo")).performClick();
        Activity demo = ClientStarter.nextActivity(desk, 10000);
        demo.findViewById(Utils.getResourcesIdentifier(demo, "R.id.exmobi_desktop_taskbar_gohome_demo")).performClick();
        Activity manager = ClientStarter.nextActivity(demo, 10000);

        installFromList(manager, "memo", "exmobi_widget_view_operate_setup");
        AppDataInfo memo = Utils.getAppDataInfo(root() + "apps/memo/config.xml", null);
        assertEquals("Q&A", memo.name_);
        assertTrue("not a demo app", memo.isDemo_);
    }

    // ------------------------------------------------------------------ helpers

    private DeskTopActivity startClient() throws Exception {
        WelcomActivity welcome = ClientStarter.launch(null);
        // The welcome screen must lead to the desktop within 20 s.
        Activity next = ClientStarter.nextActivity(welcome, 20000);
        assertTrue(String.valueOf(next), next instanceof DeskTopActivity);
        // The user sets the server's port in the settings, which are saved to setting.xml.
        Global.getOaSetInfo().mngIp_ = "127.0.0.1";
        Global.getOaSetInfo().mngPort_ = server.getAddress().getPort();
        // saveSetting writes the address, as the settings screen would, so the manager uses the
        // local server.
        Global.getGlobal().saveSetting();
        // The user opens the app manager: the session's first request brings the stand-in's
        // licence notice, which is dismissed; the page stays open with the server's list.
        openAppManager((DeskTopActivity) next);
        // The notice is dismissed before returning, so later steps start with no dialog open.
        ClientStarter.dismissLicenceNotice();
        return (DeskTopActivity) next;
    }

    private void openAppManager(DeskTopActivity desk) {
        View handle = desk.findViewById(Utils.getResourcesIdentifier(desk, "R.id.exmobi_desktop_taskbar_goback"));
        handle.performClick();
    }

    /** The same handle closes the page again. */
    private void closeAppManager(DeskTopActivity desk) {
        openAppManager(desk);
    }

    /**
     * Lists the server's apps, taps the row's button (install or update), confirms, and waits
     * for the result, whose message is then closed.
     */
    private void install(DeskTopActivity desk, String appid, String button) throws Exception {
        // The page is opened only when the list is empty or the page is hidden, because tapping
        // the handle on an open page closes it.
        if (AppManager.getInstance().size(AppManager.SERVICE_WIDGET) == 0
                || desk.findViewById(Utils.getResourcesIdentifier(desk, "R.id.exmobi_pagetwo")).getVisibility() != View.VISIBLE) {
            openAppManager(desk);
        }
        installFromList(desk, appid, button);
    }

    /** Taps the listed app's button (install or update), confirms and waits for the result. */
    private void installFromList(Activity activity, String appid, String button) throws Exception {
        File config = new File(root(), "apps/" + appid + "/config.xml");
        // The wait below ends only once config.xml has changed, which tells an update apart from
        // the files already there. Before a first install lastModified is 0, since the file does
        // not exist.
        long before = config.lastModified();
        waitForServerApp(appid, 10000);
        clickInRow(activity, appid, button);
        confirm();
        long end = System.currentTimeMillis() + 10000;
        while (!config.isFile() || config.lastModified() == before
                || AppManager.getInstance().getAppinfoByAppId(appid) == null) {
            assertTrue("the app was not installed", System.currentTimeMillis() < end);
            ClientStarter.run(100);
        }
        ClientStarter.run(300);
        Dialog done = ShadowDialog.getLatestDialog();
        // The dialog is dismissed only if it is still showing, so a result message that never
        // appeared does not fail the test.
        if (done != null && done.isShowing()) {
            done.dismiss();
        }
    }

    private void clickInRow(Activity desk, String appid, String button) {
        ListView list = (ListView) desk.findViewById(
                Utils.getResourcesIdentifier(desk, "R.id.exmobi_pagetwo_appmange_list"));
        android.widget.ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (appid.equals(((AppDataInfo) adapter.getItem(i)).appid_)) {
                // The row is built with getView(i, null, list), not taken from the list's
                // children, so it exists whether or not the list has laid it out.
                View row = adapter.getView(i, null, list);
                View b = row.findViewById(Utils.getResourcesIdentifier(desk, "R.id." + button));
                // The button id is the assertion message, so a failure names the button that was
                // hidden.
                assertEquals(button, View.VISIBLE, b.getVisibility());
                b.performClick();
                return;
            }
        }
        throw new AssertionError("no row for " + appid);
    }

    /** Taps OK in the question the client shows. */
    private void confirm() throws Exception {
        // The short run lets the question appear; the latest dialog must be showing before its OK
        // button is tapped.
        ClientStarter.run(100);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull("no question shown", ask);
        assertTrue("no question shown", ask.isShowing());
        ask.findViewById(Utils.getResourcesIdentifier(ask.getContext(), "R.id.exmobi_btn_ok")).performClick();
    }

    /** The texts of the details screen's buttons that are shown. */
    private static String shownButtons(Activity details) {
        java.util.List<CharSequence> shown = new java.util.ArrayList<CharSequence>();
        // The three operation buttons take the suffixes "", "1" and "2", and the shown ones are
        // collected in that order. Example: one visible button gives a one-element list printed as
        // "[text]".
        for (String id : new String[] { "", "1", "2" }) {
            android.widget.Button b = (android.widget.Button) details.findViewById(
                    Utils.getResourcesIdentifier(details, "R.id.exmobi_app_detail_summary_operate" + id));
            if (b.isShown()) {
                shown.add(b.getText());
            }
        }
        return shown.toString();
    }

    private static String installedVersion(String appid) {
        return Utils.getAppDataInfo(root() + "apps/" + appid + "/config.xml", null).version_;
    }

    private static String root() {
        return Global.getFileRootPath();
    }

    private AppDataInfo waitForServerApp(String appid, long timeoutMs) throws Exception {
        // Each pass runs the looper for 100 ms and then scans the widget list. An entry counts
        // only once it has a non-empty server version, and after timeoutMs the test fails.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            ClientStarter.run(100);
            AppManager m = AppManager.getInstance();
            for (int i = 0; i < m.size(AppManager.SERVICE_WIDGET); i++) {
                AppDataInfo info = m.get(i, AppManager.SERVICE_WIDGET);
                if (appid.equals(info.appid_) && info.serversion_ != null && info.serversion_.length() > 0) {
                    return info;
                }
            }
        }
        throw new AssertionError("the app manager never listed " + appid);
    }

    private static void deleteTree(Path dir) throws Exception {
        try (Stream<Path> files = Files.walk(dir)) {
            java.util.List<Path> all = new java.util.ArrayList<Path>();
            // Each path is added at the front, so children come before their parents and every
            // folder is empty when it is deleted.
            for (Path p : (Iterable<Path>) files::iterator) {
                all.add(0, p);
            }
            for (Path p : all) {
                Files.delete(p);
            }
        }
    }
}
