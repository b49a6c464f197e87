/*
 * Drives the client's desktop under Robolectric against a RecordedAppServer, which is started on a
 * free port in a temporary folder before each test and stopped after it. Each test starts the
 * client to the desktop, mostly points the settings at the server, then clicks views found by
 * resource name. It then pumps the main looper until a request reaches the server, a CustomDialog
 * shows or an activity starts. ShadowKilledProcess turns the exit's process kill into a thrown
 * ProcessKilled, which the tests catch while pumping. Saved settings are checked by reading
 * setting.xml under the client's file root.
 */
package com.welmerex.gaea.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.Headers;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.ConnectModule;
import com.welmerex.gaea.client.html.activity.AboutActivity;
import com.welmerex.gaea.client.html.activity.CustomDialog;
import com.welmerex.gaea.client.html.activity.DeskTopActivity;
import com.welmerex.gaea.client.html.activity.RegisterActivity;
import com.welmerex.gaea.client.html.activity.SettingActivity;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import appserver.AppServer;

/**
 * The settings, register, About and exit jobs of the desktop, against the app server stand-in
 * that the user points the client at in the settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsJobsTest.ShadowKilledProcess.class)
public class SettingsJobsTest {

    /**
     * Gives each test a fresh folder for the served files, deleted after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private RecordedAppServer server;

    @Before
    public void startServer() throws Exception {
        // The served folder is tmp's "served" folder, so a test can later add files there for the
        // server to hand out.
        server = new RecordedAppServer(tmp.newFolder("served"));
    }

    @After
    public void stopServer() {
        // Runs before closeMessages, so a download held back by the server is let go before the
        // server stops.
        server.stop();
        closeMessages();
    }

    @Test
    public void settingsAreSavedToSettingXml() throws Exception {
        DeskTopActivity desk = startClient();
        SettingActivity settings = openSettings(desk);
        input(settings, "exmobi_setting_ipdomain_input").setText("127.0.0.1");
        input(settings, "exmobi_setting_port_input").setText(String.valueOf(server.port()));
        // The proxy image is a toggle: this click turns the proxy on, and the second click further
        // down turns it off again.
        click(settings, "exmobi_setting_advance_proxy_image");
        input(settings, "exmobi_setting_advance_proxy_url_input").setText("127.0.0.9");
        input(settings, "exmobi_setting_advance_proxy_port_input").setText("3128");
        // Cache days: the list's second entry, 7 days.
        click(settings, "exmobi_setting_advance_cache_threshold");
        // clickOnItem(1) picks the list's second entry.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // "Clear cache now", confirmed, empties the image cache.
        String imageUrl = "http://127.0.0.1:" + server.port() + "/a.png";
        // Seeds the image cache with a three-byte entry, so that clearing it can be seen
        // afterwards.
        GaeaMain.imagemanager_.insertDataBase(new byte[] { 1, 2, 3 }, imageUrl);
        assertNotNull(GaeaMain.imagemanager_.getImageDataInfo(imageUrl));
        click(settings, "exmobi_setting_advance_cache_threshold_button");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the looper briefly so work posted by the confirmation can finish before the cache
        // is checked.
        ClientStarter.run(50);
        assertNull("the image cache was not cleared", GaeaMain.imagemanager_.getImageDataInfo(imageUrl));

        // Leaving through the home button saves the screen, so setting.xml is read only after it.
        click(settings, "exmobi_desktop_taskbar_gohome");
        assertTrue(settings.isFinishing());
        String xml = settingXml();
        assertTrue(xml, xml.contains("<ip>127.0.0.1</ip>"));
        assertTrue(xml, xml.contains("<normalport>" + server.port() + "</normalport>"));
        assertTrue(xml, xml.contains("proxyenable=\"true\""));
        assertTrue(xml, xml.contains("<proxyip>127.0.0.9</proxyip>"));
        assertTrue(xml, xml.contains("<proxyport>3128</proxyport>"));
        assertTrue(xml, xml.contains("<savecachedays>7天</savecachedays>"));

        // Opened again, the screen shows what was saved; the proxy is switched off and saved.
        settings = openSettings(desk);
        // The values shown on reopening come from what was saved, not from the previous screen
        // instance.
        assertEquals(String.valueOf(server.port()), input(settings, "exmobi_setting_port_input").getText().toString());
        assertEquals("127.0.0.9", input(settings, "exmobi_setting_advance_proxy_url_input").getText().toString());
        click(settings, "exmobi_setting_advance_proxy_image");
        click(settings, "exmobi_desktop_taskbar_gohome");
        assertTrue(settingXml().contains("proxyenable=\"false\""));
    }

    @Test
    public void registerSendsTheUserAndStoresIt() throws Exception {
        DeskTopActivity desk = startClient();
        pointAt(desk, server.port());
        ClientStarter.beginBehindLicence(desk);
        // Row 3 of the "more" list must open the register screen; the cast fails otherwise.
        RegisterActivity register = (RegisterActivity) openMoreRow(desk, 3);
        input(register, "exmobi_register_phonenumber_input").setText("13800000001");
        input(register, "exmobi_register_username_input").setText("tester");
        input(register, "exmobi_register_ec_input").setText("ec01");
        // Leaving the register screen sends the registration; the request is then awaited by its
        // cmd header.
        click(register, "exmobi_desktop_taskbar_gohome");
        assertTrue(register.isFinishing());

        Headers sent = server.waitFor("USERREGISTER", 10000);
        assertNotNull("USERREGISTER never reached the server", sent);
        assertEquals("13800000001", sent.getFirst("msisdn"));
        // The user name travels base64-encoded in the encname header, so it is decoded before
        // comparing.
        assertEquals("tester", Utils.base64Decode(sent.getFirst("encname")));
        String xml = settingXml();
        assertTrue(xml, xml.contains("<phone>13800000001</phone>"));
        assertTrue(xml, xml.contains("<ec>ec01</ec>"));
    }

    @Test
    public void aboutFindsNoNewerClient() throws Exception {
        DeskTopActivity desk = startClient();
        pointAt(desk, server.port());
        ClientStarter.beginBehindLicence(desk);
        AboutActivity about = openAbout(desk);
        Dialog before = ShadowDialog.getLatestDialog();
        click(about, "exmobi_about_update");
        // waitFor returns null if no QUERYLATESTCLIENT arrived in time, which fails this
        // assertion.
        assertNotNull("QUERYLATESTCLIENT never reached the server", server.waitFor("QUERYLATESTCLIENT", 10000));
        // Passing the dialog that was latest before the click keeps an older message from being
        // taken for the answer.
        Dialog shown = waitForDialog(before, 10000);
        assertEquals(string("exmobi_res_msg_tip"), text(shown, "exmobi_alert_title"));
        assertEquals(string("exmobi_res_msg_hightversion"), text(shown, "exmobi_alert_message"));
        tapOk(shown);
    }

    @Test
    public void theLicenceNoticeShowsAtTheSessionsStart() throws Exception {
        DeskTopActivity desk = startClient();
        pointAt(desk, server.port());
        // The session's first request (the app manager's list) brings the licence answer.
        Dialog before = ShadowDialog.getLatestDialog();
        click(desk, "exmobi_desktop_taskbar_goback");
        Dialog notice = waitForDialog(before, 10000);
        assertEquals(string("exmobi_res_msg_tip"), text(notice, "exmobi_alert_title"));
        // The notice shows the server's refusal text as it was sent.
        assertEquals(AppServer.LICENCE_REFUSED, text(notice, "exmobi_alert_message"));
        tapOk(notice);
        // Dismissed, the client goes on: the list is asked for.
        assertNotNull(server.waitFor("GETAPPLIST", 10000));
        assertFalse(desk.isFinishing());
    }

    @Test
    public void aboutUpdatesToTheServersNewerClient() throws Exception {
        DeskTopActivity desk = startClient();
        pointAt(desk, server.port());
        ClientStarter.beginBehindLicence(desk);
        // The server now holds the client's version 2.0.
        File apk = new File(tmp.getRoot(), "served/client/client-2.0.apk");
        // Only the file name says 2.0. Its bytes are the test resource client-1.0.apk, and the
        // install check compares against these same bytes.
        apk.getParentFile().mkdirs();
        Files.copy(ServerPagesTest.resource("native-store/client/client-1.0.apk"), apk.toPath());
        AboutActivity about = openAbout(desk);
        Dialog before = ShadowDialog.getLatestDialog();
        click(about, "exmobi_about_update");
        Dialog ask = waitForDialog(before, 10000);
        assertTrue(text(ask, "exmobi_alert_message"), text(ask, "exmobi_alert_message").endsWith("2.0"));
        ask.findViewById(id(ask.getContext(), "exmobi_btn_ok")).performClick();

        // Downloaded, the package goes to the system installer (and the client ends for it).
        Intent install = null;
        long end = System.currentTimeMillis() + 10000;
        while (install == null && System.currentTimeMillis() < end) {
            // The client ends itself after handing the package over. Its ProcessKilled is
            // swallowed so the loop can still look for the installer intent.
            try {
                ClientStarter.run(50);
            } catch (ProcessKilled e) {
                // the client's exit after handing the package over
            }
            // getNextStartedActivity removes each intent it returns, so intents other than
            // ACTION_VIEW are dropped while waiting.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            install = next != null && Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
        }
        assertNotNull("the system installer was not asked", install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file handed to the installer must be byte for byte what the server held.
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void aWrongPortGivesTheConnectFailMessage() throws Exception {
        DeskTopActivity desk = startClient();
        int closed;
        // Binding port 0 takes a free port; the socket closes when the try ends, so nothing is
        // expected to listen there.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        pointAt(desk, closed);
        // The app manager page asks the server for its apps, behind the session's version
        // query, whose failure is quiet (Http.sendReqFail): the app list's failure is told.
        Dialog before = ShadowDialog.getLatestDialog();
        click(desk, "exmobi_desktop_taskbar_goback");
        Dialog shown = waitForDialog(before, 10000);
        // Only the app list's failure shows a message, so this is the connect-fail text.
        assertEquals(string("exmobi_res_msg_connectfail"), text(shown, "exmobi_alert_message"));
        tapOk(shown);
        assertFalse(desk.isFinishing());
    }

    @Test
    public void exitSendsExitClientAndEndsTheClient() throws Exception {
        DeskTopActivity desk = startClient();
        pointAt(desk, server.port());
        ClientStarter.beginBehindLicence(desk);
        // A session with the server (the app manager's list), so that exit tells it.
        click(desk, "exmobi_desktop_taskbar_goback");
        assertNotNull(server.waitFor("GETAPPLIST", 10000));
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s for the flag without asserting it; the later check that EXITCLIENT
        // reached the server is what fails if it never came.
        while (!ConnectModule.getInstance().sendExitClientCommand && System.currentTimeMillis() < end) {
            ClientStarter.run(50);
        }
        // The client's tmp folder must exist now and be gone after the exit.
        File tmpDir = new File(Global.getFileRootPath(), "data/tmp");
        assertTrue(tmpDir.isDirectory());
        // The counter is static and lives across tests, so it is reset so that only this exit's
        // kill counts.
        ShadowKilledProcess.kills.set(0);

        Dialog before = ShadowDialog.getLatestDialog();
        // The home bar's back button asks before exiting; OK confirms.
        click(desk, "exmobi_home_taskbar_back");
        Dialog ask = waitForDialog(before, 5000);
        ask.findViewById(id(ask.getContext(), "exmobi_btn_ok")).performClick();
        // The reply's handling ends the client: GaeaMain.doExit, down to the process kill.
        end = System.currentTimeMillis() + 10000;
        while (ShadowKilledProcess.kills.get() == 0 && System.currentTimeMillis() < end) {
            try {
                ClientStarter.run(50);
            } catch (ProcessKilled e) {
                // The kill came from doExit, so the exit has run to its end and waiting stops.
                break;
            }
        }
        assertTrue("EXITCLIENT never reached the server", server.received("EXITCLIENT"));
        assertTrue("the process was not ended", ShadowKilledProcess.kills.get() > 0);
        assertTrue(desk.isFinishing());
        assertFalse("tmp is still there", tmpDir.exists());
    }

    /**
     * The client's exit (GaeaMain.doExit) ends its process; here that stops the exit before its
     * System.exit. Other kills (the connection threads' own ids, the crash report's) stay no-ops.
     */
    @Implements(android.os.Process.class)
    public static class ShadowKilledProcess extends ShadowProcess {
        /**
         * Counts kills reached from GaeaMain.doExit. It is atomic because the kill may come from a
         * thread other than the one that reads it.
         */
        static final AtomicInteger kills = new AtomicInteger();

        @Implementation
        protected static void killProcess(int pid) {
            // Walks the current call stack. Only a kill with GaeaMain.doExit among its callers is
            // counted and stopped; any other kill returns doing nothing.
            for (StackTraceElement e : new Throwable().getStackTrace()) {
                if (e.getClassName().equals(GaeaMain.class.getName()) && e.getMethodName().equals("doExit")) {
                    kills.incrementAndGet();
                    // An Error is not caught by a catch of Exception, so a catch of Exception on
                    // the way does not stop it short of the test's handler.
                    throw new ProcessKilled();
                }
            }
        }
    }

    /**
     * Unwinds the client's exit; caught only where the tests expect the client to end.
     */
    static final class ProcessKilled extends Error {
    }

    // ------------------------------------------------------------------ steps of the user

    static DeskTopActivity startClient() throws Exception {
        // nextActivity waits up to 20 s for the welcome screen to hand over to the next activity.
        WelcomActivity welcome = ClientStarter.launch(null);
        Activity next = ClientStarter.nextActivity(welcome, 20000);
        assertTrue(String.valueOf(next), next instanceof DeskTopActivity);
        return (DeskTopActivity) next;
    }

    /** The desktop's "Setting" button. */
    static SettingActivity openSettings(DeskTopActivity desk) throws Exception {
        // The new activity is taken from what the desktop started, within 5 s; anything other than
        // SettingActivity fails.
        click(desk, "exmobi_setting");
        Activity next = ClientStarter.nextActivity(desk, 5000);
        assertTrue(String.valueOf(next), next instanceof SettingActivity);
        return (SettingActivity) next;
    }

    /** The user enters this machine and the port in the settings and saves them. */
    static void pointAt(DeskTopActivity desk, int port) throws Exception {
        SettingActivity settings = openSettings(desk);
        input(settings, "exmobi_setting_ipdomain_input").setText("127.0.0.1");
        input(settings, "exmobi_setting_port_input").setText(String.valueOf(port));
        // Leaving through the home button is what saves the settings, so the new address holds
        // from here on.
        click(settings, "exmobi_desktop_taskbar_gohome");
        assertTrue(settings.isFinishing());
    }

    static AboutActivity openAbout(DeskTopActivity desk) throws Exception {
        click(desk, "exmobi_about");
        Activity next = ClientStarter.nextActivity(desk, 5000);
        assertTrue(String.valueOf(next), next instanceof AboutActivity);
        return (AboutActivity) next;
    }

    /** A row of the desktop's "more" page (0 downloads ... 6 exit). */
    static Activity openMoreRow(DeskTopActivity desk, int row) throws Exception {
        ListView more = (ListView) desk.findViewById(id(desk, "exmobi_pagethree_more_list"));
        // Builds a row view only to pass it to performItemClick; both the position and the id are
        // the row index.
        more.performItemClick(more.getAdapter().getView(row, null, more), row, row);
        Activity next = ClientStarter.nextActivity(desk, 5000);
        assertNotNull("row " + row + " opened nothing", next);
        return next;
    }

    /** The first message (not the progress circle) shown after before. */
    static Dialog waitForDialog(Dialog before, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ClientStarter.run(50);
            Dialog d = ShadowDialog.getLatestDialog();
            // A dialog counts only if it is a CustomDialog, is not the one given (compared by
            // identity) and still shows, so a dismissed earlier message is skipped.
            if (d instanceof CustomDialog && d != before && d.isShowing()) {
                return d;
            }
        }
        throw new AssertionError("no message shown");
    }

    /** A message left open would keep the next from showing (one CustomDialog at a time). */
    static void closeMessages() {
        // Dismisses only CustomDialogs still showing; any other dialog is left as it is.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CustomDialog && d.isShowing()) {
                d.dismiss();
            }
        }
    }

    /** OK of a question, or the single button of a notice. */
    static void tapOk(Dialog dialog) {
        View ok = dialog.findViewById(id(dialog.getContext(), "exmobi_btn_ok"));
        // A notice hides OK and shows its confirm button instead, so the confirm button is used
        // when OK is not visible.
        if (ok.getVisibility() != View.VISIBLE) {
            ok = dialog.findViewById(id(dialog.getContext(), "exmobi_btn_confirm"));
        }
        ok.performClick();
        // Running the queued work lets the dismissal complete before the dialog is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    static String text(Dialog dialog, String name) {
        TextView view = (TextView) dialog.findViewById(id(dialog.getContext(), name));
        // The failure message includes the dialog's view tree, to show what it held instead.
        assertNotNull(name + " in " + dialog + " " + dialog.getWindow().getDecorView(), view);
        return view.getText().toString();
    }

    static String settingXml() throws Exception {
        // Read as UTF-8, because the saved values may hold non-ASCII text.
        return new String(Files.readAllBytes(new File(Global.getFileRootPath(), "data/sys/setting.xml").toPath()),
                StandardCharsets.UTF_8);
    }

    static String string(String name) {
        android.content.Context ctx = GaeaMain.getContext();
        // The name is joined at run time, so ResourcesByNameTest's source scan does not see it. A
        // wrong name gives identifier 0, and getString then throws Resources.NotFoundException.
        return ctx.getString(Utils.getResourcesIdentifier(ctx, "R.string." + name));
    }

    static EditText input(Activity activity, String name) {
        return (EditText) activity.findViewById(id(activity, name));
    }

    static void click(Activity activity, String name) {
        // findViewById returns null for an unknown id, which fails here with the resource name.
        View v = activity.findViewById(id(activity, name));
        assertNotNull(name, v);
        // performClick returns true only when a click listener ran, so a view that ignores clicks
        // fails the test.
        assertTrue(name, v.performClick());
        // Runs what the click posted to the main looper before the caller goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static int id(android.content.Context ctx, String name) {
        // Looks up the view id by resource name; 0 means no such id.
        return Utils.getResourcesIdentifier(ctx, "R.id." + name);
    }
}
