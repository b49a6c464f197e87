/*
 * Starts an AppServer over the appserver-apps resources, points the client at it and asks the SDK
 * for the server's apps through a listener. It counts the listener's calls and checks the memo
 * entry. A second test changes the cache days on the settings screen and reads them back through
 * ExMobiObject. It then sets a new value through the SDK and checks both the saved settings XML
 * and the reopened screen.
 */
package com.welmerex.gaea.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.welmerex.gaea.client.html.activity.DeskTopActivity;
import com.welmerex.gaea.client.html.activity.SettingActivity;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.integration.ExMobiObject;
import com.welmerex.gaea.client.integration.info.ApplicationInfo;
import com.welmerex.gaea.client.integration.info.SettingInfo;
import com.welmerex.gaea.client.integration.info.SyncGetAppsListener;
import com.welmerex.gaea.client.os.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import appserver.AppServer;

/**
 * A host app's use of the client SDK (ExMobiObject): the server's app list through a listener, and
 * the settings that it shares with the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HostSdkTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // The app resources are copied into a temp folder and served on a free port.
        File served = tmp.newFolder("apps");
        ServerPagesTest.copy(ServerPagesTest.resource("appserver-apps"), served.toPath());
        server = AppServer.start(0, served);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void hostAppGetsTheServersAppsThroughItsListener() throws Exception {
        WelcomActivity welcome = ClientStarter.launch(null);
        Activity desk = ClientStarter.nextActivity(welcome, 20000);
        assertTrue(String.valueOf(desk), desk instanceof DeskTopActivity);
        // Manager address and port go into the settings and are saved before the session begins,
        // so the app list is fetched from this server.
        Global.getOaSetInfo().mngIp_ = "127.0.0.1";
        Global.getOaSetInfo().mngPort_ = server.getAddress().getPort();
        Global.getGlobal().saveSetting();
        ClientStarter.beginBehindLicence((DeskTopActivity) desk);

        // calls counts listener invocations, and got collects every app they deliver.
        final AtomicInteger calls = new AtomicInteger();
        final List<ApplicationInfo> got = new ArrayList<ApplicationInfo>();
        SyncGetAppsListener listener = new SyncGetAppsListener() {
            @Override
            public void finishCallBack(ArrayList<ApplicationInfo> apps) {
                got.addAll(apps);
                calls.incrementAndGet();
            }
        };
        ExMobiObject.getInstance(desk).startSyncGetApps(listener);
        long end = System.currentTimeMillis() + 10000;
        // Polls 50 ms at a time for up to 10 s until the first call.
        while (calls.get() == 0 && System.currentTimeMillis() < end) {
            ClientStarter.run(50);
        }
        // Another 300 ms lets a second, unwanted call arrive before exactly one call is asserted.
        ClientStarter.run(300);
        assertEquals("the listener is called once", 1, calls.get());
        assertEquals(listener.getMessage(), 200, listener.getStatus());
        ApplicationInfo memo = null;
        // If memo appears more than once, the last match is kept.
        for (ApplicationInfo app : got) {
            if ("memo".equals(app.appId)) {
                memo = app;
            }
        }
        assertNotNull("no memo in " + got.size() + " apps", memo);
        assertEquals("1.0.0", memo.serverVersion);
        assertEquals("unsetup", memo.status);
    }

    @Test
    public void hostAppAndSettingsScreenShareTheCacheDays() throws Exception {
        DeskTopActivity desk = SettingsJobsTest.startClient();
        SettingActivity settings = SettingsJobsTest.openSettings(desk);
        // The screen's second entry, 7 days, saved.
        SettingsJobsTest.click(settings, "exmobi_setting_advance_cache_threshold");
        // clickOnItem(1) picks the second item of the dialog the click opened.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        SettingsJobsTest.click(settings, "exmobi_desktop_taskbar_gohome");
        ExMobiObject sdk = ExMobiObject.getInstance(desk);
        SettingInfo info = sdk.getSetting();
        assertEquals(7, info.cachetime);

        // Set through the SDK, the value is written to the settings XML with a unit character
        // after the number, while the screen's text view shows the bare number.
        info.cachetime = 30;
        sdk.setSetting(info);
        assertTrue(SettingsJobsTest.settingXml().contains("<savecachedays>30天</savecachedays>"));
        // Reopening the screen reads the setting afresh.
        settings = SettingsJobsTest.openSettings(desk);
        TextView days = (TextView) settings.findViewById(SettingsJobsTest.id(settings, "exmobi_setting_advance_cache_threshold_text"));
        assertEquals("30", days.getText().toString());
    }
}
