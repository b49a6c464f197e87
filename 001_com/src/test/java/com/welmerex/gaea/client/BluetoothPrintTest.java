/*
 * Drives a full Bluetooth print run under Robolectric, from a page tap to the bytes that reach the
 * printer socket. The test fakes an enabled adapter with one bonded device. It opens an app page
 * and taps its print link, then presses the print screen's button. It answers the device-list
 * request by building that activity and tapping its only row, feeds the result back to the print
 * screen, and polls the socket's output sink. firstList is a depth-first search used to find the
 * paired list in the device list's view tree.
 */
package com.welmerex.gaea.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.bluetooth.BluetoothPrint;
import com.welmerex.gaea.client.bluetooth.DeviceListActivity;
import com.welmerex.gaea.client.bluetooth.PrintUtil;
import com.welmerex.gaea.client.html.HtmlPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.util.Collections;
import java.util.UUID;

/**
 * Bluetooth printing: a page's print link opens the print screen; the paired printer is picked in
 * the device list, connected, and sent the page's text, a row a line.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BluetoothPrintTest {

    @Test
    public void thePickedPairedPrinterGetsTheText() throws Exception {
        // Permissions are granted before any screen opens, so the adapter calls made by the print
        // screen and the device list are allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:AA:BB");
        shadowOf(printer).setName("Printer");
        // The bonded set holds only this device, so the device list shows exactly one paired row.
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));

        // A page's print link opens the print screen with the page's text; its print button (the
        // first under the list), before a printer is chosen, opens the device list first.
        HtmlPage page = OpenAppPageTest.openApp("pagejobs", "config.xml", "page/index.xhtml");
        ServerPagesTest.tap(page.getElementById("print"));
        // The cast fails if the page's top activity starts anything other than the print screen
        // within 5 s.
        BluetoothPrint print = (BluetoothPrint) ClientStarter.nextActivity(GaeaMain.getTopActivity(), 5000);
        // This follows layout positions: the content frame's first child is the screen's root, and
        // its second child holds the button. Reordering the layout breaks this line and the next.
        ViewGroup screen = (ViewGroup) ((ViewGroup) print.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) screen.getChildAt(1)).getChildAt(0).performClick();
        // Robolectric records the request instead of launching it; the recorded intent is reused
        // below so receiveResult matches this request.
        ShadowActivity.IntentForResult asked = shadowOf(print).getNextStartedActivityForResult();
        assertEquals(DeviceListActivity.class.getName(), asked.intent.getComponent().getClassName());

        // setup runs the activity through create, start and resume, so the paired list is filled
        // before it is searched.
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, asked.intent)
                .setup().get();
        // The paired list has to be the first ListView in depth-first order, or another list is
        // used.
        ListView paired = firstList(list.getWindow().getDecorView());
        assertEquals("Printer\n00:11:22:33:AA:BB", paired.getAdapter().getItem(0));
        // Position 0 with id 0 fires the list's item listener as a tap on the single row would.
        paired.performItemClick(paired.getAdapter().getView(0, null, paired), 0, 0);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent picked = shadowOf(list).getResultIntent();
        assertEquals("00:11:22:33:AA:BB", picked.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));

        // The print screen connects the printer and sends the text waiting for it.
        shadowOf(print).receiveResult(asked.intent, Activity.RESULT_OK, picked);
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.randomUUID());
        InputStream sent = shadowOf(socket).getOutputStreamSink();
        long end = System.currentTimeMillis() + 5000;
        // The send happens off the main thread, so the loop waits for all 10 expected bytes or 5
        // s. Each round runs the main looper for 20 ms.
        while (sent.available() < 10 && System.currentTimeMillis() < end) {
            ClientStarter.run(20);
        }
        // The buffer is sized to what is available now, and the read has to fill it completely.
        byte[] b = new byte[sent.available()];
        assertEquals(b.length, sent.read(b));
        // In GBK, "Waiting" is 7 bytes, plus one space and two line feeds, giving the 10 bytes
        // waited for above.
        assertEquals("Waiting \n\n", new String(b, "GBK"));
        PrintUtil.closePrinter(print, "");
    }

    /**
     * Pre-order search: the view itself wins if it is a ListView, otherwise children are searched
     * in index order and the first match is returned.
     */
    static ListView firstList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = firstList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Reached for a view that is neither a ListView nor a group containing one.
        return null;
    }
}
