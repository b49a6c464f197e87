/*
 * Lists apps through DeskTopAppListView and opens the tapped one with Utils.openApp. The left
 * taskbar icon and the back key close the activity, and the right icon starts
 * DemoAppManagerActivity with no transition animation. onCreate registers the activity and calls
 * searchInstalledWidget. onResume builds a fresh adapter each time the activity comes back to the
 * front and switches to an empty-state background when that adapter has no items. onDestroy
 * unregisters the activity, calls SendShowCenterExitClient, clears the global demo flag and runs
 * searchInstalledWidget again.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.common.DeskTopAppListView;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;

/**
 * demo主界面
 */
public class DemoHomeActivity extends Activity {

    private ListView pageoneAppListView;
    private ImageView demoLeft;
    private ImageView demoRight;

    final View.OnClickListener backToHome = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    final View.OnClickListener goToAppmanager = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent(DemoHomeActivity.this,
                    DemoAppManagerActivity.class);
            // A negative request code means no result is delivered back, so this acts like
            // startActivity; overridePendingTransition(0, 0) then turns off the switch animation.
            startActivityForResult(intent, -1);
            overridePendingTransition(0, 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.setNoTitle(this);
        GaeaMain.addActivity(this);
        setContentView(Utils.getResourcesIdentifier(this,
                "R.layout.exmobi_demo_home"));

        demoLeft = (ImageView) findViewById(Utils.getResourcesIdentifier(this,
                "R.id.exmobi_desktop_taskbar_goback_demo"));
        demoLeft.setOnClickListener(backToHome);
        demoRight = (ImageView) findViewById(Utils.getResourcesIdentifier(this,
                "R.id.exmobi_desktop_taskbar_gohome_demo"));
        demoRight.setOnClickListener(goToAppmanager);

        // Uses the same view id name as the manager screen's list, but it is looked up here in the
        // home layout.
        pageoneAppListView = (ListView) findViewById(Utils
                .getResourcesIdentifier(this,
                        "R.id.exmobi_pagetwo_appmange_list")); 

        AppManager.getInstance().searchInstalledWidget(); 
    }

    protected void onResume() {

        // This is set on every resume because DemoAppManagerActivity makes itself the context in
        // its onCreate, and this puts it back on return.
        GaeaMain.setContext(this);

        DeskTopAppListView AdapterTemp = new DeskTopAppListView(this, 1);
        ImageView image = (ImageView) findViewById(Utils
                .getResourcesIdentifier(this, "R.id.exmobi_spaceImage"));
        RelativeLayout rel = (RelativeLayout) findViewById(Utils
                .getResourcesIdentifier(this, "R.id.exmobi_download_layout"));
        // With zero items the home background and the placeholder image are shown; otherwise both
        // are cleared so the list stands alone.
        if (AdapterTemp.getCount() == 0) {
            rel.setBackgroundResource(Utils.getResourcesIdentifier(this,
                    "R.drawable.exmobi_syspage_homebg"));
            image.setVisibility(View.VISIBLE);
        } else {
            rel.setBackgroundDrawable(null);
            image.setVisibility(View.GONE);
        }

        final DeskTopAppListView Adapter = AdapterTemp;
        pageoneAppListView.setAdapter(Adapter);

        pageoneAppListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int position, long arg3) {
                // The item is read from the adapter attached to the clicked list, which is the one
                // set on the latest resume.
                DeskTopAppListView adapter = (DeskTopAppListView) arg0
                        .getAdapter();
                AppDataInfo appdata = (AppDataInfo) adapter.getItem(position);
                Utils.openApp(appdata.appid_, DemoHomeActivity.this);
            }
        });
        // super.onResume() runs last, after the list and its listener are in place; Android
        // requires this call.
        super.onResume();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) // 捕捉返回键
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) // 捕捉返回键
    {
        // As in the manager screen, key down is swallowed and key up finishes the activity, so one
        // press closes it once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        GaeaMain.removeActivity(this);
        Utils.SendShowCenterExitClient();
        // The demo flag is cleared before searchInstalledWidget runs again, so that call runs with
        // isDemo false.
        Global.getGlobal().isDemo = false;
        AppManager.getInstance().searchInstalledWidget();
        super.onDestroy();
    }
}
