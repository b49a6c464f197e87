/*
 * Exercises three client jobs that react to the phone or the location providers. A recording
 * object is started directly and stopped by phone-state and outgoing-call broadcasts. The location
 * service is run through two client starts with a task file, then fed a simulated GPS fix and its
 * database is checked. Two page tests open the locationtest app, tap a button by dispatching touch
 * events at its centre, and poll the label until it leaves "Waiting": one routes the cell lookup
 * through a local HTTP server set as proxy. The other compares the returned coordinates with the
 * fix given.
 */
package com.welmerex.gaea.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.MotionEvent;

import com.sun.net.httpserver.HttpServer;
import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.DeskTopActivity;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.html.js.JSRecordWindowValue;
import com.welmerex.gaea.client.html.view.LabelView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.db.CacheDataBase;
import com.welmerex.gaea.client.view.canvas.GaeaCanvas;
import com.welmerex.xloc.broadcast.LocalService;
import com.welmerex.xloc.dbase.XLocDbManager;
import com.welmerex.xloc.model.LocItemDetail;
import com.welmerex.xloc.model.LocTaskInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * A phone call stops the recording a page started; the location service stores GPS fixes for its
 * task; a page of one's own locates by cell id and by the Baidu location.
 */
@RunWith(RobolectricTestRunner.class)
public class CallAndLocationJobsTest {

    @Test
    public void phoneCallStopsTheRecording() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The shadow call state is set alongside each broadcast, so a receiver that asks the
        // telephony manager sees the same state as the intent extra.
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        // A page's Record object records.
        JSRecordWindowValue record = new JSRecordWindowValue();
        // Recording is started through the JS object itself, with no page around it.
        record.jsFunction_startRecord();
        assertTrue(record.jsFunction_isRecord());

        // The phone state changes without ringing: recording goes on.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        // The broadcast is delivered through the main looper, so it has to run before the state is
        // checked.
        ClientStarter.run(20);
        assertTrue(record.jsFunction_isRecord());

        // A call comes in: recording stops.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        ClientStarter.run(20);
        assertFalse(record.jsFunction_isRecord());

        // Recording again, then the user calls out: recording stops.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        record.jsFunction_startRecord();
        assertTrue(record.jsFunction_isRecord());
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
                .putExtra(Intent.EXTRA_PHONE_NUMBER, "5550100"));
        ClientStarter.run(20);
        assertFalse(record.jsFunction_isRecord());
    }

    @Test
    public void locationServiceStoresGpsFixesOfItsTask() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = locationOn(LocationManager.GPS_PROVIDER);

        // The user switches location collection on and restarts the client; a task is configured
        // (GPS every minute, from today).
        Activity desk = startClient();
        // The setting is saved and the desktop finished before the second start, so collection is
        // on when the client starts again.
        Global.getOaSetInfo().isOpenLbs = true;
        Global.getGlobal().saveSetting();
        desk.finish();
        // Using today's date as the task's start date makes the task current for this run.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        File config = new File(LocTaskInfo.getSDConfigPath());
        config.getParentFile().mkdirs();
        // Files.write replaces any config left by an earlier test. The cell-id and report
        // frequencies are 0, so only GPS is set to run.
        Files.write(config.toPath(), ("<xlocconfig><ip></ip><port></port><isstart>true</isstart>"
                + "<taskid>t1</taskid><tenantid>x</tenantid><userid>u</userid><timeout>15</timeout>"
                + "<locationtype>1</locationtype><application id=\"a1\"><cellidfrequence>0</cellidfrequence>"
                + "<gpsfrequence>1</gpsfrequence><reportfrequence>0</reportfrequence><startdate>" + today
                + "</startdate><gpstimeout>60</gpstimeout></application></xlocconfig>")
                .getBytes(StandardCharsets.UTF_8));
        startClient();
        // Picks the location service out of the services the second start asked for.
        LocalService service = startLocalService(app);

        // A GPS fix arrives and is stored for upload.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8566);
        fix.setLongitude(2.3522);
        fix.setAccuracy(12f);
        fix.setTime(System.currentTimeMillis());
        // The fix is delivered to the listeners registered on the GPS provider. The 50 ms run lets
        // the service handle it and store it.
        shadowOf(lm).simulateLocation(fix);
        ClientStarter.run(50);
        List<LocItemDetail> items = XLocDbManager.getInstance(service).getLOCItems(10);
        assertEquals(1, items.size());
        assertEquals("gps", items.get(0).type);
        // Coordinates are stored as strings, so they are parsed and compared within 1e-6 degrees.
        assertEquals(48.8566, Double.parseDouble(items.get(0).latitude), 1e-6);
        assertEquals(2.3522, Double.parseDouble(items.get(0).longitude), 1e-6);
        // The service was built by hand, so it is destroyed by hand.
        service.onDestroy();
    }

    @Test
    public void pageLocatesByCellId() throws Exception {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(4301, 20862);
        shadowOf(tm).setCellLocation(cell);
        shadowOf(tm).setNetworkOperator("46000");
        // The locating server, on this machine: it answers the cell it was sent.
        final String[] asked = new String[1];
        // Port 0 lets the system pick a free port, which is read back below for the proxy setting.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            asked[0] = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The same body is returned for every request, so the label shows exactly these
            // coordinates.
            byte[] body = ("{\"location\":{\"latitude\":39.9087,\"longitude\":116.3975,\"accuracy\":800,"
                    + "\"address\":{\"country\":\"China\",\"city\":\"Beijing\"}}}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            GaeaCanvas canvas = openApp("locationtest");
            // The client's proxy setting points at that server.
            Global.getOaSetInfo().proxyenable = true;
            Global.getOaSetInfo().proxyip = "127.0.0.1";
            Global.getOaSetInfo().proxyport = server.getAddress().getPort();
            tap(canvas, "cell");
            assertEquals("39.9087,116.3975", changedLabel());
            // The request body is used as the failure message; it must carry the cell id as a
            // string and the area code given to the cell location.
            assertTrue(asked[0], asked[0].contains("\"cell_id\":\"20862\"") && asked[0].contains("4301"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void pageGetsTheBaiduLocationInWgs84() throws Exception {
        LocationManager lm = locationOn(LocationManager.NETWORK_PROVIDER);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);

        // The Baidu location answers in GCJ-02 (about 500 m off here); the page gets WGS-84 back.
        tap(openApp("locationtest"), "baidu");
        String[] latLon = changedLabel().split(",");
        // A tolerance of 1e-4 degrees is about 11 m of latitude, so an answer left about 500 m off
        // in GCJ-02 fails.
        assertEquals(39.9087, Double.parseDouble(latLon[0]), 1e-4);
        assertEquals(116.3975, Double.parseDouble(latLon[1]), 1e-4);
    }

    /** Location on, with the given provider, and the permission to use it. */
    private static LocationManager locationOn(String provider) {
        // Location has to be on as a whole, as well as for the one provider, before a fix can be
        // delivered.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(provider, true);
        return lm;
    }

    private static Activity startClient() throws Exception {
        WelcomActivity welcome = ClientStarter.launch(null);
        Activity next = ClientStarter.nextActivity(welcome, 20000);
        // The message is the started activity, or "null" when nothing started within 20 s.
        assertTrue(String.valueOf(next), next instanceof DeskTopActivity);
        return next;
    }

    private static LocalService startLocalService(Application app) throws Exception {
        Intent intent;
        // Each call takes the next recorded service start, so starts of other services are
        // consumed and skipped.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (LocalService.class.getName().equals(intent.getComponent().getClassName())) {
                // Runs onCreate and then onStartCommand with flags 0 and start id 1, as the system
                // would after the client's start request.
                LocalService service = Robolectric.buildService(LocalService.class, intent).create().startCommand(0, 1).get();
                ClientStarter.run(50);
                return service;
            }
        }
        throw new AssertionError("the client did not start the location service");
    }

    /**
     * Opens an app of the test resources from the client's start, as OpenAppPageTest does, and
     * returns the canvas that shows its page once the page is laid out.
     */
    static GaeaCanvas openApp(String appid) throws Exception {
        OpenAppPageTest.install(appid, "config.xml", "page/index.xhtml");
        // The cache database file is opened in the test's data folder and set before launch, so
        // the page's cache has a database to use.
        CacheDataBase.mpDB = SQLiteDatabase.openOrCreateDatabase(
                new File(RuntimeEnvironment.getApplication().getDataDir(), "cacheData.db"), null);
        Activity page = ClientStarter.nextActivity(ClientStarter.launch(new Intent().putExtra("appid", appid)), 20000);
        assertTrue(String.valueOf(page), page instanceof GaeaAndroid);
        GaeaCanvas canvas = ((GaeaAndroid) page).getProcessor().getCanvas();
        ClientStarter.showSurface(canvas);
        // Polls for up to 100 rounds of 100 ms (10 s) until a page is active and its label has a
        // laid-out width.
        for (int i = 0; i < 100 && (page() == null || page().getElementById("lbl").viewWidth_ == 0); i++) {
            ClientStarter.run(100);
        }
        return canvas;
    }

    static HtmlPage page() {
        // The window manager is taken as module 0 of the event manager; with no active window
        // there is no page.
        Window win = ((WinManagerModule) EventManager.getInstance().getModule(0)).getActiveWindow();
        return win == null ? null : win.getActivePage();
    }

    private static String label() {
        return ((LabelView) page().getElementById("lbl")).getValue();
    }

    /** Runs the main looper until the page's label leaves "Waiting" (10 s at most). */
    static String changedLabel() throws InterruptedException {
        // At most 100 rounds of 100 ms; the label is returned either way, so a caller sees
        // "Waiting" if nothing changed.
        for (int i = 0; i < 100 && "Waiting".equals(label()); i++) {
            ClientStarter.run(100);
        }
        return label();
    }

    private static void tap(GaeaCanvas canvas, String id) throws Exception {
        View button = page().getElementById(id);
        // Aims at the button's centre: for example, a left edge of 20 and a width of 100 give x =
        // 70.
        int x = button.getAbsoluteLocationX() + button.viewWidth_ / 2;
        int y = button.getAbsoluteLocationY() + button.viewHeight_ / 2;
        long t = SystemClock.uptimeMillis();
        // Down and up land at the same point 50 ms apart and go straight to the canvas, which
        // reads them as a tap.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
