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
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import com.welmerex.gaea.client.html.activity.DeskTopActivity;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.html.js.JSRecordWindowValue;
import com.welmerex.gaea.client.os.Global;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * A phone call stops the recording a page started; the location service stores GPS fixes for its
 * task.
 */
@RunWith(RobolectricTestRunner.class)
public class CallAndLocationJobsTest {

    @Test
    public void phoneCallStopsTheRecording() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        // A page's Record object records.
        JSRecordWindowValue record = new JSRecordWindowValue();
        record.jsFunction_startRecord();
        assertTrue(record.jsFunction_isRecord());

        // The phone state changes without ringing: recording goes on.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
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
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // The user switches location collection on and restarts the client; a task is configured
        // (GPS every minute, from today).
        Activity desk = startClient();
        Global.getOaSetInfo().isOpenLbs = true;
        Global.getGlobal().saveSetting();
        desk.finish();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        File config = new File(LocTaskInfo.getSDConfigPath());
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), ("<xlocconfig><ip></ip><port></port><isstart>true</isstart>"
                + "<taskid>t1</taskid><tenantid>x</tenantid><userid>u</userid><timeout>15</timeout>"
                + "<locationtype>1</locationtype><application id=\"a1\"><cellidfrequence>0</cellidfrequence>"
                + "<gpsfrequence>1</gpsfrequence><reportfrequence>0</reportfrequence><startdate>" + today
                + "</startdate><gpstimeout>60</gpstimeout></application></xlocconfig>")
                .getBytes(StandardCharsets.UTF_8));
        startClient();
        LocalService service = startLocalService(app);

        // A GPS fix arrives and is stored for upload.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8566);
        fix.setLongitude(2.3522);
        fix.setAccuracy(12f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        ClientStarter.run(50);
        List<LocItemDetail> items = XLocDbManager.getInstance(service).getLOCItems(10);
        assertEquals(1, items.size());
        assertEquals("gps", items.get(0).type);
        assertEquals(48.8566, Double.parseDouble(items.get(0).latitude), 1e-6);
        assertEquals(2.3522, Double.parseDouble(items.get(0).longitude), 1e-6);
        service.onDestroy();
    }

    private static Activity startClient() throws Exception {
        WelcomActivity welcome = ClientStarter.launch(null);
        Activity next = ClientStarter.nextActivity(welcome, 20000);
        assertTrue(String.valueOf(next), next instanceof DeskTopActivity);
        return next;
    }

    private static LocalService startLocalService(Application app) throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (LocalService.class.getName().equals(intent.getComponent().getClassName())) {
                LocalService service = Robolectric.buildService(LocalService.class, intent).create().startCommand(0, 1).get();
                ClientStarter.run(50);
                return service;
            }
        }
        throw new AssertionError("the client did not start the location service");
    }
}
