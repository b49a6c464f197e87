/*
 * Drives MainActivity under Robolectric through the old-to-new client swap, with a temporary
 * folder as external storage and a shadow package manager holding the installed packages. Each
 * press of button1 advances one step, and the test checks the message text after it. Where the
 * answer comes from a background thread, waitFor polls the main looper instead of asserting at
 * once. The system dialogs' effects are mimicked by editing the shadow package list and then
 * pausing and resuming the activity, so that it looks at the packages again.
 */
package com.welmerex.apktool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The installer's job through MainActivity, with the shipped assets/preload/setting.xml
 * (old and new package com.welmerex.gaea.client, project folder ExMobi).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String CLIENT = "com.welmerex.gaea.client";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File sd;
    private ShadowPackageManager packages;
    private ActivityController<MainActivity> controller;

    /**
     * Every test starts with the old client installed and storage pointed at a fresh sdcard
     * folder, so the first check finds an old package.
     */
    @Before
    public void setUp() throws IOException {
        sd = tmp.newFolder("sdcard");
        ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
        packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        installClient();
    }

    /**
     * A PackageInfo carrying only the package name; it is used for the old client at setup and
     * again for the new one, since both share that name.
     */
    private void installClient() {
        PackageInfo client = new PackageInfo();
        client.packageName = CLIENT;
        packages.installPackage(client);
    }

    @Test
    public void uninstallsOldClearsItsFolderInstallsNewAndLastItself() throws Exception {
        // An empty config.xml under ExMobi is project data that the clear step must remove, while
        // apktool/ExMobi.apk must survive it.
        write(new File(sd, "ExMobi/apps/a/config.xml"));
        File apk = write(new File(sd, "apktool/ExMobi.apk"));

        MainActivity activity = start();
        assertTrue(new File(sd, "apktool/setting.xml").isFile());   // preload copied at first start
        waitFor(R.string.message_oldinstalled);
        click();
        assertText(R.string.message_prepare);

        // The second press is expected to open the system uninstaller for the old package.
        click();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(Uri.parse("package:" + CLIENT), uninstall.getData());

        packages.removePackage(CLIENT);   // the user confirms in the system dialog
        // Pausing and resuming makes the activity look again; with the package gone it should
        // report the uninstall.
        controller.pause().resume();
        assertText(R.string.message_olduninstalled_success);

        // The clear step answers from its own thread, hence waitFor; afterwards ExMobi is gone and
        // the APK is still there.
        click();
        waitFor(R.string.message_clearok);
        assertFalse(new File(sd, "ExMobi").exists());
        assertTrue(apk.isFile());

        click();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // Installing the same package again stands for the new client, after which the last press
        // should uninstall the tool's own package.
        installClient();   // the system installer installed it
        controller.pause().resume();
        assertText(R.string.message_newinstalled_success);
        click();
        assertEquals(Uri.parse("package:com.welmerex.apktool"),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    /**
     * Of the names ";.;..;../outside;Old", splitStr drops the empty one; only Old may go, since
     * "." is storage itself (holding apktool/keep.txt) and the others resolve outside it.
     */
    @Test
    public void deletesOnlyFoldersInsideExternalStorage() throws Exception {
        File outside = write(new File(tmp.getRoot(), "outside/keep.txt"));
        File own = write(new File(sd, "apktool/keep.txt"));
        write(new File(sd, "Old/data/x.txt"));
        setting("<setting><oldpackagename>" + CLIENT + "</oldpackagename>"
                + "<oldprojectname>;.;..;../outside;Old</oldprojectname></setting>");

        start();
        waitFor(R.string.message_oldinstalled);
        click();
        click();
        packages.removePackage(CLIENT);
        controller.pause().resume();
        click();
        waitFor(R.string.message_clearok);

        assertFalse(new File(sd, "Old").exists());
        assertTrue(outside.isFile());
        assertTrue(own.isFile());
    }

    // a setting.xml of the test's own: not the first start, so the preload is not copied over it
    private void setting(String xml) throws IOException {
        FileOutputStream out = new FileOutputStream(write(new File(sd, "apktool/setting.xml")));
        out.write(xml.getBytes("UTF-8"));
        out.close();
        // commit writes synchronously, so the flag is set before start() builds the activity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("isFist", false).commit();
    }

    private MainActivity start() {
        // setup() runs the activity to resumed; the controller is kept for later pause and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private void click() {
        ((Button) controller.get().findViewById(R.id.button1)).performClick();
    }

    private void assertText(int id) {
        assertEquals(controller.get().getString(id), messageText());
    }

    // the check and the folder cleanup answer from threads of their own
    private void waitFor(int id) throws InterruptedException {
        String expected = controller.get().getString(id);
        // Up to 200 rounds: sleep 10 ms to let the worker post, then advance the main looper 2 s
        // so delayed posts run; the final assertEquals fails if the text never matched.
        for (int i = 0; i < 200 && !expected.equals(messageText()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        assertEquals(expected, messageText());
    }

    private String messageText() {
        return ((TextView) controller.get().findViewById(R.id.message)).getText().toString();
    }

    /**
     * Creates parents and an empty file, returning it so callers can keep using it.
     */
    private static File write(File file) throws IOException {
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }
}
