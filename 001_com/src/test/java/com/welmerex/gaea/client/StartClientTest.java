/*
 * Runs the client's start under Robolectric and checks the path and settings rules it depends on.
 * The first test copies an app's config.xml into external storage, launches WelcomActivity through
 * ClientStarter and clicks from the home panel to the desktop. The other two call
 * ClientStarter.newProcess and mark external storage as mounted before asking Global for paths or
 * settings. Views are found by resource name, and their shown texts are gathered by a depth-first
 * walk in layout order.
 */
package com.welmerex.gaea.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.activity.DeskTopActivity;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start as a user sees it, and the rules it rests on: where sys:/res:/app paths lead, and
 * where the settings come from.
 */
@RunWith(RobolectricTestRunner.class)
public class StartClientTest {

    @Test
    public void startShowsTheDesktopAndEnterShowsTheInstalledApps() throws Exception {
        // The app folder is filled before the launch, so the app is already in place when the
        // start runs; the desktop later lists it from this config.xml.
        File app = new File(Environment.getExternalStorageDirectory(), "ExMobi/apps/deskapp");
        app.mkdirs();
        Files.copy(new File("src/test/resources/start-apps/deskapp/config.xml").toPath(),
                new File(app, "config.xml").toPath());

        // nextActivity waits with a limit of 20000 for the screen WelcomActivity opens; a null
        // result fails the next assert.
        WelcomActivity welcome = ClientStarter.launch(null);
        Activity next = ClientStarter.nextActivity(welcome, 20000);
        assertNotNull("the start opened no screen", next);
        assertTrue(next.getClass().getName(), next instanceof DeskTopActivity);

        // The first screen is the home panel with its four buttons.
        View home = find(next, "exmobi_pagehome");
        assertTrue(home.isShown());
        // The list follows the layout's child order and skips empty or hidden texts, so the labels
        // must appear in exactly this order.
        assertEquals("[进入, 设置, 关于, 演示中心]", shownTexts(home).toString());

        // "Enter" leaves it for the desktop, which shows the installed app.
        find(next, "exmobi_enterhome").performClick();
        // Lets the work queued by the click run before visibility is checked.
        ClientStarter.run(100);
        assertFalse(home.isShown());
        View apps = find(next, "exmobi_desktop_grid_scrollview");
        assertTrue(apps.isShown());
        // The version text is compared as the view holds it, leading space included.
        assertEquals("[Desk app,  V2.1, 进入]", shownTexts(apps).toString());
    }

    @Test
    public void sysResAndAppPathsLeadUnderTheRoot() {
        // A fresh process lets the root be worked out under the mounted state set on the next
        // line.
        ClientStarter.newProcess();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String root = Global.getFileRootPath();
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ExMobi/", root);

        // A bare system folder is under data/, any other folder under the root.
        assertEquals(root + "data/sys/setting.xml", Utils.getSysFilePath("sys", "setting.xml"));
        // A bare system folder such as "tmp" goes under data/, and a folder already starting with
        // data/ is joined as given. "apps" is not a system folder, so it goes straight under the
        // root. The one-argument form accepts a sys: prefix.
        assertEquals(root + "data/tmp/appinfo.dat", Utils.getSysFilePath("tmp", "appinfo.dat"));
        assertEquals(root + "data/tmp/tmpmemo/MANIFEST.data",
                Utils.getSysFilePath("data/tmp/tmpmemo", "MANIFEST.data"));
        assertEquals(root + "apps/memo", Utils.getSysFilePath("apps", "memo"));
        assertEquals(root + "data/imagecache", Utils.getSysFilePath("sys:data/imagecache"));

        // An app's files: res: is its folder, relative paths follow the page's folder.
        assertEquals(root + "apps/memo/config.xml",
                Utils.getAppIdFilePath("memo", "config.xml", RuntimeEnvironment.getApplication()));
        // "res:" resolves against the app folder apps/memo. "../img/a.png" against "res:page/"
        // climbs out of page/ to apps/memo/img/a.png. A sys: path ignores the page folder, an http
        // URL is returned unchanged, and getpageLocation keeps everything up to the last slash.
        assertEquals(root + "apps/memo/page/index.xhtml",
                Utils.getFileFullPath("memo", "res:page/index.xhtml", "", null));
        assertEquals(root + "apps/memo/img/a.png",
                Utils.getFileFullPath("memo", "../img/a.png", "res:page/", null));
        assertEquals(root + "data/sys/homepage.uixml",
                Utils.getFileFullPath("memo", "sys:data/sys/homepage.uixml", "res:page/", null));
        assertEquals("http://127.0.0.1:8001/a.png",
                Utils.getFileFullPath("memo", "http://127.0.0.1:8001/a.png", "res:page/", null));
        assertEquals("res:page/", Utils.getpageLocation("res:page/index.xhtml"));
    }

    @Test
    public void settingsComeFromTheAssetThenFromTheSavedFile() throws Exception {
        // First start: the asset's values, saved under the root.
        startGlobal();
        OaSetInfo set = Global.getOaSetInfo();
        assertEquals("127.0.0.1", set.mngIp_);
        assertEquals(8001, set.mngPort_);
        assertEquals(8443, set.mngSslPort_);
        // The saved file sits where getSysFilePath puts sys/setting.xml, which is root +
        // data/sys/setting.xml.
        File saved = new File(Utils.getSysFilePath("sys", "setting.xml"));
        String xml = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("<ip>127.0.0.1</ip>") && xml.contains("8001"));
        // Global.init also creates these folders under the root.
        for (String dir : new String[] { "apps", "data/db", "data/tmp", "res/theme", "nativeapps" }) {
            assertTrue(dir, new File(Global.getFileRootPath() + dir).isDirectory());
        }

        // The next start reads the saved file: its port, and a home app named in <home>.
        xml = xml.replace("8001", "9090").replaceFirst("<home>[^<]*</home>|<home/>",
                "<home>sys:apps/DeskApp</home>");
        // The replaceFirst above matches either a filled <home> or an empty <home/>, so the edit
        // works whichever form was saved. It must be written before startGlobal reads it again.
        Files.write(saved.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        startGlobal();
        assertEquals(9090, Global.getOaSetInfo().mngPort_);
        // "sys:apps/DeskApp" yields the app id "deskapp", the last path part in lower case.
        assertEquals("deskapp", Global.getGlobal().specifiedAppid_);
    }

    /** What WelcomActivity's start thread does before the preload install, in a new process. */
    private static void startGlobal() {
        ClientStarter.newProcess();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        AppConstant.init(context);
        GaeaMain.setContext(context);
        Global.getGlobal().init(context, 0, false);
    }

    private static View find(Activity activity, String id) {
        // The id is looked up by its "R.id." name at runtime; on failure, assertNotNull reports
        // the name.
        View view = activity.findViewById(Utils.getResourcesIdentifier(activity, "R.id." + id));
        assertNotNull(id, view);
        return view;
    }

    private static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Hidden and empty texts are skipped. Unlike StartClient.print, no children are left out
        // for being covered.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
