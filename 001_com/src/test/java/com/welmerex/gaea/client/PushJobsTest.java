/*
 * Drives the client's push features end to end inside Robolectric, whose sandbox runs no services,
 * alarms or broadcasts by itself. Each test boots the client, points its settings at a local HTTP
 * server that serves a copied push folder, and then starts services, fires alarms and sends
 * broadcasts by hand. Tests change what the server offers by writing or deleting files under the
 * served folder. They then poll through await for notifications, stored messages or the server's
 * subscription files, pumping the client with ClientStarter.run between checks. One test plays the
 * TCP push server itself over a socket, exchanging length-prefixed AES frames with the client.
 */
package com.welmerex.gaea.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.PushEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.AlertPage;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.CustomDialog;
import com.welmerex.gaea.client.html.activity.DeskTopActivity;
import com.welmerex.gaea.client.html.activity.PushListActivity;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.html.activity.WelcomMessagePushActivity;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.KAesUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.canvas.GaeaCanvas;
import com.welmerex.xpush.BGForPushService;
import com.welmerex.xpush.BackgroundService;
import com.welmerex.xpush.TCPPushService;
import com.welmerex.xpush.manager.EventMng;
import com.welmerex.xpush.manager.Services;
import com.welmerex.xpush.ui.WizardSubscribePage;
import com.welmerex.xpush.valueobj.ChannelInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import appserver.AppServer;

/**
 * Push against the push server of the app server stand-in (push/ of the served folder): HTTP
 * polling up to the notification, channel subscription, and the stored message list.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * Gives each test its own served folder, removed afterwards, so documents written by one test
     * never reach the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The key TCPPushConnection encrypts its frames with. */
    private static final byte[] TCP_KEY = "PLACEHOLDER_KEY_".getBytes(StandardCharsets.UTF_8);

    /**
     * Root folder the HTTP server serves; tests change the server's state by writing into or
     * deleting from push/docs and by reading push/clients.
     */
    private File served;
    /**
     * Started before each test on a free port; startClientWithPush reads the actual port back from
     * it.
     */
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        served = tmp.newFolder("served");
        ServerPagesTest.copy(ServerPagesTest.resource("push-server"), served.toPath());
        // Port 0 lets the OS pick any free port; the content is copied first so the very first
        // request already finds the push folder.
        server = AppServer.start(0, served);
        // The sandbox keeps the push process's statics between tests; a new process starts empty.
        Services.pushPNSUrl = "";
        // A dialog of an earlier test keeps CustomDialog's one-at-a-time flag set.
        Field shown = CustomDialog.class.getDeclaredField("show");
        // getDeclaredField with setAccessible reaches the flag whatever its access, and the null
        // target in the next call works only because the flag is static.
        shown.setAccessible(true);
        shown.setBoolean(null, false);
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
        // Leaves no CustomDialog flagged as showing for later tests.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only CustomDialogs are dismissed; other dialog types still showing are left as they
            // are.
            if (d.isShowing() && d instanceof CustomDialog) {
                d.dismiss();
            }
        }
    }

    @Test
    public void pollBringsNewMessagesToTheStatusBar() throws Exception {
        startClientWithPush();
        // startClientWithPush only makes the client ask for the service; startService creates it
        // the way the system would.
        startService(BackgroundService.class);
        // The push service fetches what waits on the server (the attachment is unpacked).
        Notification first = awaitNotification("您有2条新消息");
        // awaitNotification also asserts that exactly one notification exists, so both waiting
        // server messages are reported together in a single notification.
        assertNotNull(first);
        // The attachment of message p2 is unpacked under newpushfile/ in a folder named after its
        // pushid.
        assertTrue(new File(Global.getFileRootPath() + "newpushfile/p2/index.xhtml").isFile());

        // A new message on the server; the poll alarm goes off while the push service runs.
        write("push/docs/3.json", "{\"docid\":3,\"pushid\":\"p3\",\"channel\":\"\",\"title\":\"Lunch\","
                + "\"xhtml\":\"Lunch is at noon.\",\"hasattach\":\"false\"}");
        // Makes the running-service list show BackgroundService in the :push process before the
        // alarm is handled.
        pushServiceRuns();
        // The action is the package name plus a fixed suffix; fireAlarm fails when no such alarm
        // is scheduled, so this also checks that polling set its alarm.
        fireAlarm(RuntimeEnvironment.getApplication().getPackageName() + ".com.welmerex.xpush.repeating");
        startService(BGForPushService.class);
        // Advances the main looper's clock by 2.1 s, so work the client posted with a shorter
        // delay runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        awaitNotification("您有3条新消息");
        // seleteByDocidMessage returns the stored fields as an array; for this message, index 3
        // holds the title.
        assertEquals("Lunch", Services.docMng.seleteByDocidMessage(3)[3]);

        // No push service on the server any more (404): polling stops.
        deleteTree(new File(served, "push"));
        fireAlarm(RuntimeEnvironment.getApplication().getPackageName() + ".com.welmerex.xpush.repeating");
        startService(BGForPushService.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // The client clears EventMng.isstartpoll when it stops polling.
        await("polling stops on 404", new Callable<Boolean>() {
            public Boolean call() {
                return !EventMng.isstartpoll;
            }
        });
    }

    @Test
    public void tappingAPollNotificationOpensItsMessage() throws Exception {
        DeskTopActivity desk = startClientWithPush();
        startService(BackgroundService.class);
        // From the desktop: the tap opens the newest message, a page, in the page screen.
        awaitNotification("您有2条新消息").contentIntent.send();
        assertEquals("Timetable", shownPage(desk).title_);

        // From that page: a new text message opens as its alert.
        write("push/docs/3.json", "{\"docid\":3,\"pushid\":\"p3\",\"title\":\"Lunch\",\"xhtml\":\"At noon.\",\"hasattach\":\"false\"}");
        // Calls the sync directly rather than waiting for the poll alarm.
        Services.docMng.syncDoc();
        awaitNotification("您有3条新消息").contentIntent.send();
        ClientStarter.run(100);
        AlertPage alert = (AlertPage) activePage();
        assertEquals("Lunch", alert.title_);
        assertEquals("At noon.", alert.msg_);

        // With the client not running (its screens gone): the tap starts it, then opens the page.
        GaeaMain.removeAllActivity();
        // Deleting 3.json before adding 4.json keeps the server at three documents, so the
        // notification title awaited next reads the same as before.
        new File(served, "push/docs/3.json").delete();
        write("push/docs/4.json", "{\"docid\":4,\"pushid\":\"p4\",\"title\":\"Tea\","
                + "\"xhtml\":\"<html><head><title>Tea</title></head><body/></html>\"}");
        Services.docMng.syncDoc();
        awaitNotification("您有3条新消息").contentIntent.send();
        // The tap first starts one screen; its successor, awaited for up to 20 s, must be the
        // desktop.
        Activity shown = ClientStarter.nextActivity(ClientStarter.nextActivity(desk, 5000), 20000);
        assertTrue(String.valueOf(shown), shown instanceof DeskTopActivity);
        // Gives the desktop time to open the message's page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Tea", shownPage(shown).title_);
    }

    @Test
    public void directPushOpensItsAppPage() throws Exception {
        DeskTopActivity desk = startClientWithPush();
        // The pushed message names app memo, so that app must be in the client's apps folder for
        // its page to open.
        ServerPagesTest.copy(ServerPagesTest.resource("appserver-apps/memo"), new File(Global.getFileRootPath(), "apps/memo").toPath());
        // A TCP push server: after the login it sends a message that opens memo's page at once.
        final ServerSocket tcp = new ServerSocket(0);
        FutureTask<String> confirm = new FutureTask<String>(new Callable<String>() {
            public String call() throws Exception {
                // Serves exactly one client; try-with-resources closes the socket after the
                // exchange.
                try (Socket s = tcp.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    // The client's first frame, the login, must carry command F.
                    assertEquals('F', readFrame(in).charAt(0));
                    // The 17 in the body's tail comes back as the notification id and in the
                    // client's confirmation.
                    writeFrame(s.getOutputStream(), 'P', "{\"titlehead\":\"Memo\",\"title\":\"New memo\",\"app\":\"memo\","
                            + "\"page\":\"page/index.xhtml\",\"immediately\":\"1\",\"param\":[\"id=7\"]}##17##App");
                    // The client's confirmation frame becomes the task's result, handed to the
                    // test thread through confirm.get().
                    return readFrame(in);
                }
            }
        });
        // accept blocks, so the fake server runs on its own thread while the test drives the
        // client.
        new Thread(confirm).start();
        // commit writes synchronously, so the address is stored before the push service starts and
        // reads it.
        desk.getSharedPreferences(desk.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("pushPnsTCPUrl", "127.0.0.1:" + tcp.getLocalPort()).commit();
        startService(BackgroundService.class);
        // At most 20 rounds; each one starts the TCP push service and fires its timer alarm,
        // stopping early once the server thread has finished.
        for (int i = 0; i < 20 && !confirm.isDone(); i++) {
            startService(TCPPushService.class);
            fireAlarm(desk.getPackageName() + "com.fh.xpush.com.welmerex.timer");
        }
        // The confirmation is command C followed by the id carried in the pushed message.
        assertEquals("C$17", confirm.get());
        tcp.close();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        HtmlPage page = shownPage(desk);
        assertEquals("Memo", page.title_);
        // The client turns the message's param list, here the single id=7, into a JSON object
        // stored under drectpushparam.
        assertEquals("7", new JSONObject(page.pageParameters_.get("drectpushparam")).getString("id"));

        // A tap on its notification, from that page, opens the page once more.
        NotificationManager nm = (NotificationManager) desk.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the id the server sent with the message.
        shadowOf(nm).getNotification(17).contentIntent.send();
        ClientStarter.run(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        ClientStarter.run(300);
        // The page is opened once more as a new object, not by reusing the shown one.
        assertNotSame(page, activePage());
        assertEquals("7", new JSONObject(activePage().pageParameters_.get("drectpushparam")).getString("id"));
    }

    @Test
    public void aSecondDeepLinkOpensItsAppPage() throws Exception {
        // Apps are read from an apps folder on external storage, so both apps are copied there.
        File apps = new File(Environment.getExternalStorageDirectory(), "ExMobi/apps");
        ServerPagesTest.copy(ServerPagesTest.resource("appserver-apps/memo"), new File(apps, "memo").toPath());
        ServerPagesTest.copy(ServerPagesTest.resource("apps/pagetest"), new File(apps, "pagetest").toPath());
        // The client starts by a link to memo's page (in a new process: no screen of an earlier
        // test), then a link to another app's page comes.
        GaeaMain.removeAllActivity();
        // Resets the statics a real new process would start without.
        ClientStarter.newProcess();
        // Without the mounted state the client cannot use the external storage that holds the
        // apps.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals("Memo", shownPage(link("exmobi://open?appid=memo&pagename=index")).title_);
        HtmlPage page = shownPage(link("exmobi://open?appid=pagetest&pagename=index&drectpushparam=7"));
        assertEquals("Page test", page.title_);
        // A deep link passes drectpushparam through as the plain query value, whereas the TCP push
        // wraps it in JSON.
        assertEquals("7", page.pageParameters_.get("drectpushparam"));
    }

    @Test
    public void channelsSubscribedFromPagesReachTheServer() throws Exception {
        final DeskTopActivity desk = startClientWithPush();
        final Context context = desk.getApplicationContext();

        // The script's PushManager: the channel list, then a subscription.
        final WizardSubscribePage page = new WizardSubscribePage(context);
        // Starts the channel fetch; isGetChannelling stays true until the answer has been handled.
        page.init(null, false);
        await("channels", new Callable<Boolean>() {
            public Boolean call() {
                return !page.isGetChannelling;
            }
        });
        // The server's answer sets pushtype to 2 and lists news before sports.
        assertEquals(2, page.pushtype);
        assertEquals("news", page.channelinfos.get(0).id);
        assertEquals("sports", page.channelinfos.get(1).id);
        ChannelInfo news = page.channelinfos.get(0);
        LinkedHashMap<String, String> city = new LinkedHashMap<String, String>();
        city.put("key", "city");
        city.put("name", "Paris");
        // A channel parameter is a map holding its key and name, here city set to Paris.
        news.params = new ArrayList<LinkedHashMap<String, String>>(Collections.singletonList(city));
        // Subscribes only news; isSubscribeing stays true until the server has answered.
        page.jstoSubscribes(context, new ArrayList<ChannelInfo>(Collections.singletonList(news)), null, false);
        await("subscribed", new Callable<Boolean>() {
            public Boolean call() {
                return !page.isSubscribeing;
            }
        });
        // The server records the subscription in a file per client under push/clients.
        assertEquals(Collections.singletonList("news"), serverSubscriptions());
        // The client also records the channel locally for the current app.
        assertTrue(Services.channelMng.getChannelsOfApp(Global.getGlobal().currentApp_).contains("news"));

        // The server now sends the channel's messages.
        write("push/docs/5.json", "{\"docid\":5,\"pushid\":\"p5\",\"channel\":\"news\",\"title\":\"Paris news\"}");
        Services.docMng.syncDoc();
        // A message of the subscribed channel arrives after one sync.
        awaitStored("p5");

        // The push module (PushEvent) unsubscribes one channel and subscribes another with a
        // parameter.
        PushEvent unsubscribe = new PushEvent();
        unsubscribe.pushtype = 3;
        unsubscribe.changes.add("news");
        // The event goes to module 4 of the EventManager; this one, with pushtype 3, removes news.
        EventManager.getInstance().postEvent(4, unsubscribe, desk);
        PushEvent subscribe = new PushEvent();
        subscribe.pushtype = 2;
        subscribe.changes.add("sports");
        subscribe.parms.put("team", "blue");
        // This one, with pushtype 2, adds sports with the parameter team set to blue.
        EventManager.getInstance().postEvent(4, subscribe, desk);
        // Waits until the server's file lists sports alone.
        await("server subscriptions follow the push module", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return serverSubscriptions().equals(Collections.singletonList("sports"));
            }
        });

        write("push/docs/6.json", "{\"docid\":6,\"pushid\":\"p6\",\"channel\":\"news\",\"title\":\"More news\"}");
        write("push/docs/7.json", "{\"docid\":7,\"pushid\":\"p7\",\"channel\":\"sports\",\"title\":\"Match\"}");
        Services.docMng.syncDoc();
        // Waiting for p7 first makes sure the sync has finished before p6's absence is checked.
        awaitStored("p7");
        assertEquals(0, Services.docMng.getPushInfoListLength("where pushid='p6'"));
    }

    @Test
    public void pushListShowsOpensAndDeletesMessages() throws Exception {
        DeskTopActivity desk = startClientWithPush();
        startService(BackgroundService.class);
        // Both messages must be stored before the list opens, or its count would differ.
        awaitStored("p1");
        awaitStored("p2");

        // Desktop "more" list, row 1: the push messages, newest first.
        ListView more = (ListView) desk.findViewById(Utils.getResourcesIdentifier(desk, "R.id.exmobi_pagethree_more_list"));
        // Row 1 of the more list is the push message list.
        more.performItemClick(null, 1, 1);
        Activity next = ClientStarter.nextActivity(desk, 5000);
        assertTrue(String.valueOf(next), next instanceof PushListActivity);
        final ListView list = (ListView) next.findViewById(Utils.getResourcesIdentifier(next, "R.id.exmobi_push_listview"));
        await("list filled", new Callable<Boolean>() {
            public Boolean call() {
                // The list is filled asynchronously, so its count is polled.
                return list.getAdapter().getCount() == 2;
            }
        });
        // Newest first: p2 sits at position 0.
        assertEquals("p2", ((com.welmerex.xpush.valueobj.DocInfo) list.getAdapter().getItem(0)).pushid);

        // A message without a page opens as an alert (confirmed by the user) and is then gone.
        // (The user first closes whatever notice the start left open, such as a connect failure.)
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof CustomDialog) {
                d.dismiss();
            }
        }
        // Row 1 holds the older message, p1, which has no page.
        list.performItemClick(null, 1, 1);
        ClientStarter.run(100);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(0, Services.docMng.getPushInfoListLength("where pushid='p1'"));
        CustomDialog alert = (CustomDialog) ShadowDialog.getLatestDialog();
        // Compared as sets, so the check holds whichever of title and message carries which text.
        assertEquals(new HashSet<String>(Arrays.asList("Welcome", "The server is down for maintenance tonight.")),
                new HashSet<String>(Arrays.asList(alert.title, alert.message)));
        // Confirming closes the alert; p1 is already gone from the list and the store at this
        // point.
        alert.findViewById(Utils.getResourcesIdentifier(next, "R.id.exmobi_btn_confirm")).performClick();

        // Delete all, confirmed: messages and downloaded pages are gone.
        next.findViewById(Utils.getResourcesIdentifier(next, "R.id.exmobi_desktop_pushtaskbar_delete")).performClick();
        ClientStarter.run(100);
        // The delete-all button opens a confirmation dialog, whose OK button does the deletion.
        ShadowDialog.getLatestDialog().findViewById(Utils.getResourcesIdentifier(next, "R.id.exmobi_btn_ok"))
                .performClick();
        await("all deleted", new Callable<Boolean>() {
            public Boolean call() {
                return Services.docMng.getPushInfoListLength("") == 0;
            }
        });
        assertEquals(0, list.getAdapter().getCount());
        // Deleting all also removes p2's unpacked attachment folder.
        assertFalse(new File(Global.getFileRootPath() + "newpushfile/p2").exists());
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Starts the client; the user then points it at the server (setting.xml: server and push
     * address), switches push on, also at night, and unlocks the phone, upon which the push
     * receiver starts the push service.
     */
    private DeskTopActivity startClientWithPush() throws Exception {
        // The phone's ids (esn, imsi) identify the client to the push server.
        Application app = RuntimeEnvironment.getApplication();
        // Reading the device and subscriber ids needs this permission, granted before the client
        // starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("356938035643809");
        shadowOf(tm).setSubscriberId("460001234567890");
        // The welcome screen leads to the desktop within 20 s.
        WelcomActivity welcome = ClientStarter.launch(null);
        Activity next = ClientStarter.nextActivity(welcome, 20000);
        assertTrue(String.valueOf(next), next instanceof DeskTopActivity);
        // The sandbox keeps the client's files between tests: start with an empty push store.
        Services.docMng.deleteAllMessage();
        Services.channelMng.removeAll();
        OaSetInfo oa = Global.getOaSetInfo();
        // The management and push addresses both point at the same local server.
        int port = server.getAddress().getPort();
        oa.mngIp_ = "127.0.0.1";
        oa.mngPort_ = port;
        oa.puship_ = "127.0.0.1";
        oa.pushport_ = port;
        oa.isUsePush = true;
        oa.isUsePushNightMode = true;
        // Persists the changed settings so the push code reads them.
        Global.getGlobal().saveSetting();
        // The unlock broadcast makes the push receiver ask for the push service to start.
        next.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ClientStarter.run(50);
        return (DeskTopActivity) next;
    }

    /** Opens a deep link as the system does: a VIEW intent for WelcomMessagePushActivity. */
    private static Activity link(String uri) {
        // setup runs the activity through create, start and resume, as the system would when
        // opening the link.
        return Robolectric.buildActivity(WelcomMessagePushActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
                .setup().get();
    }

    /** Builds the page screen that from started, shows its surface and returns its page. */
    private static HtmlPage shownPage(Activity from) throws Exception {
        // Up to 20 s for the page screen to follow.
        Activity shown = ClientStarter.nextActivity(from, 20000);
        assertTrue(String.valueOf(shown), shown instanceof GaeaAndroid);
        GaeaCanvas canvas = GaeaMain.getInstance().getCanvas(null);
        // The canvas gets a surface so the page can be laid out and drawn.
        ClientStarter.showSurface(canvas);
        ClientStarter.run(300);
        return activePage();
    }

    private static HtmlPage activePage() {
        // Module 0 of the EventManager is cast to the window manager; the page comes from its
        // active window.
        return ((WinManagerModule) EventManager.getInstance().getModule(0)).getActiveWindow().getActivePage();
    }

    /** Writes a frame of the TCP push protocol: its length (2 bytes), command, AES body. */
    private static void writeFrame(OutputStream out, char cmd, String body) throws Exception {
        // The length field counts itself (2 bytes) and the command byte, hence body plus 3: a
        // 32-byte encrypted body gives 35.
        byte[] b = KAesUtil.encrypt(TCP_KEY, body.getBytes(StandardCharsets.UTF_8));
        DataOutputStream d = new DataOutputStream(out);
        // writeShort writes the low 16 bits, big-endian, so a frame must stay within that range.
        d.writeShort(b.length + 3);
        // Writes the low byte of the char, enough for the ASCII commands used here.
        d.write(cmd);
        d.write(b);
        d.flush();
    }

    /** Reads a frame of the TCP push protocol: its command, then its body. */
    private static String readFrame(DataInputStream in) throws Exception {
        // Reverses writeFrame: a length of 35 leaves a 32-byte body to read.
        byte[] b = new byte[in.readShort() - 3];
        char cmd = (char) in.read();
        // readFully blocks until the whole body has arrived.
        in.readFully(b);
        // The command character is put in front of the decrypted body, so callers test charAt(0).
        return cmd + new String(KAesUtil.decrypt(TCP_KEY, b), StandardCharsets.UTF_8);
    }

    /** Creates the service of the given class that the client asked to start, as the system would. */
    private static <T extends android.app.Service> T startService(Class<T> type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A 5 s wall-clock limit, pumping the client whenever no request is waiting.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Each call takes the next requested start off the queue; requests for other classes
            // are taken and dropped.
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) {
                ClientStarter.run(20);
            } else if (type.getName().equals(intent.getComponent().getClassName())) {
                // Creates the service and hands it the intent with flags 0 and start id 1.
                return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
            }
        }
        throw new AssertionError(type.getSimpleName() + " was never started");
    }

    /** The push service is seen running in the client's :push process. */
    private static void pushServiceRuns() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, BackgroundService.class);
        info.process = app.getPackageName() + ":push";
        // Replaces the whole running-service list with this one entry.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(info));
    }

    private static void fireAlarm(String action) throws Exception {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager shadow = shadowOf(am);
        // Only the first scheduled alarm with this action is fired, and the client is pumped for
        // 50 ms afterwards.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadow.getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                shadow.fireAlarm(alarm);
                ClientStarter.run(50);
                return;
            }
        }
        throw new AssertionError("no alarm " + action);
    }

    private static Notification awaitNotification(final String title) throws Exception {
        final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Push notifications are posted under the id of the push logo drawable, so that id finds
        // them.
        final int id = Utils.getResourcesIdentifier(RuntimeEnvironment.getApplication(), "R.drawable.exmobi_xpush_logo");
        await("notification " + title, new Callable<Boolean>() {
            public Boolean call() {
                Notification n = shadowOf(nm).getNotification(id);
                // Compares the title taken from the notification's extras.
                return n != null && title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
            }
        });
        // Besides the title, there must be exactly one notification in all.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        return shadowOf(nm).getNotification(id);
    }

    private static void awaitStored(final String pushid) throws Exception {
        await("message " + pushid + " stored", new Callable<Boolean>() {
            public Boolean call() {
                // Exactly one stored row with this pushid; duplicates fail the wait as well.
                return Services.docMng.getPushInfoListLength("where pushid='" + pushid + "'") == 1;
            }
        });
    }

    private static void await(String what, Callable<Boolean> done) throws Exception {
        // A 10 s wall-clock limit; the condition is checked before pumping, so a condition already
        // true returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (done.call()) {
                return;
            }
            // Runs the client for 50 ms between checks so its work can progress.
            ClientStarter.run(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The channels the server recorded for its one client. */
    private List<String> serverSubscriptions() throws Exception {
        // listFiles returns null when the folder does not exist, which means no subscription has
        // been made yet.
        File[] clients = new File(served, "push/clients").listFiles();
        if (clients == null || clients.length == 0) {
            return Collections.emptyList();
        }
        // The server may know only one client here.
        assertEquals(1, clients.length);
        String text = new String(Files.readAllBytes(clients[0].toPath()), StandardCharsets.UTF_8).trim();
        // The file holds one channel per line; trim drops the trailing newline, and an empty file
        // gives no channels.
        return text.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(text.split("\n"));
    }

    private void write(String name, String text) throws Exception {
        // Creates the file or replaces its content; the parent folder must already exist.
        Files.write(new File(served, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void deleteTree(File f) {
        // listFiles is null for plain files, which ends the recursion.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        // Children are deleted first, because a directory must be empty before it can be deleted.
        f.delete();
    }
}
