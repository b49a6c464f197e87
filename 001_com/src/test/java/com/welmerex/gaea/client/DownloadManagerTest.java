/*
 * Serves a 200 KB file from a RecordedAppServer and starts its download with a script link event
 * sent to the client. The client opens the download manager by itself, and the tests then wait on
 * the file's size on disk and on the manager's lists. The first test checks the finished row,
 * walks the save folder picker down to the file and deletes it. The second stalls the server after
 * 64 KB and interrupts the running entry. It then restarts the client, finds the entry paused with
 * its byte count and cancels it, which removes the part file.
 */
package com.welmerex.gaea.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ListActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.InterruptEvent;
import com.welmerex.gaea.client.html.activity.DeskTopActivity;
import com.welmerex.gaea.client.html.activity.DownLoadManagerActivity;
import com.welmerex.gaea.client.manager.DownLoadInfo;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.view.IconText;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The download manager: a file downloaded from the app server stand-in is listed, shown in the
 * folder picker of its "save" and deleted; a download broken off part-way stays as a paused
 * entry, which cancel removes with its part file.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    /**
     * 204800 bytes, well above the 64 KB stall point, so the second test's download stops
     * part-way.
     */
    private static final int SIZE = 200 * 1024;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private RecordedAppServer server;
    private byte[] content;

    @Before
    public void startServer() throws Exception {
        File served = tmp.newFolder("served");
        new File(served, "files").mkdirs();
        content = new byte[SIZE];
        // A repeating byte pattern: for example, i = 9 gives 279, which the byte cast wraps to 23.
        // A shifted or lost chunk changes the bytes, and the full comparison catches it.
        for (int i = 0; i < SIZE; i++) {
            content[i] = (byte) (i * 31);
        }
        Files.write(new File(served, "files/report.bin").toPath(), content);
        server = new RecordedAppServer(served);
    }

    @After
    public void stopServer() {
        server.stop();
        SettingsJobsTest.closeMessages();
    }

    @Test
    public void aDownloadedFileIsListedAndDeleted() throws Exception {
        DeskTopActivity desk = SettingsJobsTest.startClient();
        // The client is pointed at the server's port before the session begins.
        SettingsJobsTest.pointAt(desk, server.port());
        ClientStarter.beginBehindLicence(desk);
        download(desk);
        // The client opens the download manager itself; the file ends in the downloaded list.
        DownLoadManagerActivity manager = (DownLoadManagerActivity) ClientStarter.nextActivity(desk, 10000);
        assertNotNull("the download manager did not open", manager);
        File file = new File(Global.getFileRootPath(), "data/download/report.bin");
        // The file must reach its full size before the list and the file's contents are checked.
        waitUntil(10000, file, SIZE);
        ListView done = list(manager, "exmobi_downloaded_list");
        waitForCount(done, 1);
        View row = done.getAdapter().getView(0, null, done);
        assertEquals("report.bin", ((TextView) row.findViewById(
                SettingsJobsTest.id(manager, "exmobi_downloaded_item_filename"))).getText().toString());
        assertTrue(java.util.Arrays.equals(content, Files.readAllBytes(file.toPath())));

        // Its menu's "save" opens the folder picker, which lists the folders and files on the way.
        row.findViewById(SettingsJobsTest.id(manager, "exmobi_show_download_info")).performClick();
        row.findViewById(SettingsJobsTest.id(manager, "exmobi_operation_menu_layout_save")).performClick();
        ListActivity picker = (ListActivity) ClientStarter.nextActivity(manager, 5000);
        // Descends from the root folder's own name through data to download, clicking each name at
        // the index where the picker lists it at that step.
        for (String folder : new String[] { new File(Global.getFileRootPath()).getName(), "data", "download" }) {
            int i = names(picker).indexOf(folder);
            picker.getListView().performItemClick(null, i, i);
        }
        // Inside download, the picker lists only the downloaded file.
        assertEquals("[report.bin]", names(picker).toString());
        picker.finish();

        // Its menu's "delete".
        row.findViewById(SettingsJobsTest.id(manager, "exmobi_operation_menu_layout_delete")).performClick();
        // 50 ms of the client loop lets the delete be carried out before the file and the list are
        // checked.
        ClientStarter.run(50);
        assertFalse("the file is still there", file.exists());
        assertEquals(0, done.getAdapter().getCount());
    }

    @Test
    public void aBrokenOffDownloadIsPausedAndCancelDeletesIt() throws Exception {
        // From here on, downloads stop after 65536 bytes.
        server.stallDownloadsAfter(64 * 1024);
        DeskTopActivity desk = SettingsJobsTest.startClient();
        SettingsJobsTest.pointAt(desk, server.port());
        ClientStarter.beginBehindLicence(desk);
        download(desk);
        // The download manager opens with the running download.
        DownLoadManagerActivity shown = (DownLoadManagerActivity) ClientStarter.nextActivity(desk, 10000);
        assertNotNull("the download manager did not open", shown);
        File part = new File(Global.getFileRootPath(), "data/download/report.bin");
        // At least the 64 KB sent before the stall must be on disk before the entry is read.
        waitUntil(10000, part, 64 * 1024);
        ListView list = list(shown, "exmobi_downloading_list");
        waitForCount(list, 1);
        DownLoadInfo running = (DownLoadInfo) list.getAdapter().getItem(0);
        assertFalse(running.isPause_);
        // Broken off (as the progress view's cancel does): the part file is kept for a resume.
        EventManager.getInstance().postEvent(3, new InterruptEvent(running.transId_), desk);
        ClientStarter.run(100);
        assertTrue(part.isFile());

        // At the next start the download manager lists it as paused, with its progress.
        desk = SettingsJobsTest.startClient();
        // Row 0 of the more list opens the download manager on the freshly started client.
        Activity opened = SettingsJobsTest.openMoreRow(desk, 0);
        assertTrue(String.valueOf(opened), opened instanceof DownLoadManagerActivity);
        DownLoadManagerActivity manager = (DownLoadManagerActivity) opened;
        ListView downloading = list(manager, "exmobi_downloading_list");
        assertEquals(1, downloading.getAdapter().getCount());
        DownLoadInfo paused = (DownLoadInfo) downloading.getAdapter().getItem(0);
        assertTrue(paused.isPause_);
        // Exactly the stall point: the bytes received before the interrupt are the saved progress.
        assertEquals(64 * 1024, paused.currentBytes_);
        View row = downloading.getAdapter().getView(0, null, downloading);
        assertEquals("report.bin", ((TextView) row.findViewById(
                SettingsJobsTest.id(manager, "exmobi_downloading_item_info_filename"))).getText().toString());

        // Cancel removes the entry with its part file.
        row.findViewById(SettingsJobsTest.id(manager, "exmobi_downloading_item_cancel")).performClick();
        // 50 ms of the loop lets the cancel be carried out before the part file and the list are
        // checked.
        ClientStarter.run(50);
        assertFalse("the part file is still there", part.exists());
        assertEquals(0, downloading.getAdapter().getCount());
    }

    /** A page's link "script:download.<appid>.@%#*<charset>.@%#*<push id>.@%#*<name>.@%#*<url>". */
    private void download(Activity from) {
        // Fields are joined by EventObj.DELIMITERS: DEFAULTHOME as app id, UTF-8, an empty push id
        // (hence two delimiters in a row), the file name, and the file's URL on the server's port.
        String d = EventObj.DELIMITERS;
        ExecuteScriptEvent link = new ExecuteScriptEvent();
        link.script_ = "script:download." + EventObj.DEFAULTHOME + d + "UTF-8" + d + d + "report.bin" + d
                + "http://127.0.0.1:" + server.port() + "/files/report.bin";
        // Sent through EventManager.sendEvent from the given activity.
        EventManager.getInstance().sendEvent((short) 2, link, from);
    }

    /** The names the folder picker lists. */
    private static List<String> names(ListActivity picker) {
        // Reads each picker item as IconText and collects its text in list order.
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < picker.getListAdapter().getCount(); i++) {
            names.add(((IconText) picker.getListAdapter().getItem(i)).getText());
        }
        return names;
    }

    private static ListView list(Activity activity, String name) {
        return (ListView) activity.findViewById(SettingsJobsTest.id(activity, name));
    }

    /**
     * Polls the client loop until the file exists with at least length bytes or ms have passed;
     * the assertion message reports the size reached.
     */
    private static void waitUntil(long ms, File file, long length) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!(file.isFile() && file.length() >= length) && System.currentTimeMillis() < end) {
            ClientStarter.run(50);
        }
        assertTrue(file + " has " + file.length() + " bytes", file.isFile() && file.length() >= length);
    }

    /**
     * The adapter is fetched once and polled for up to 5 s until its count is exactly count.
     */
    private static void waitForCount(ListView list, int count) throws Exception {
        ListAdapter adapter = list.getAdapter();
        long end = System.currentTimeMillis() + 5000;
        while (adapter.getCount() != count && System.currentTimeMillis() < end) {
            ClientStarter.run(50);
        }
        assertEquals(count, adapter.getCount());
    }
}
