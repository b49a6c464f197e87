/*
 * Shows a list filled by DeskTopAppManageAdapter in mode 2, and closes itself from the right
 * taskbar icon or the back key. onCreate registers the activity with GaeaMain and makes it the
 * current context there, calls initServerWidget, attaches the adapter and then calls
 * processSrvMngList. onDestroy unregisters it again.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.common.DeskTopAppManageAdapter;
import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.util.Utils;

public class DemoAppManagerActivity extends Activity {

    private ListView pagetwoAppManageList;
    private ImageView demoRight;

    final View.OnClickListener goToDemoHome = new View.OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.setNoTitle(this);
        setContentView(Utils.getResourcesIdentifier(this,
                "R.layout.exmobi_demo_appmanager"));

        // DemoHomeActivity sets the context back to itself in onResume once this activity finishes
        // and it returns to the front.
        GaeaMain.setContext(this);

        GaeaMain.addActivity(this);

        demoRight = (ImageView) findViewById(Utils.getResourcesIdentifier(this,
                "R.id.exmobi_desktop_taskbar_gohome_demo"));
        demoRight.setOnClickListener(goToDemoHome);

        pagetwoAppManageList = (ListView) findViewById(Utils
                .getResourcesIdentifier(this,
                        "R.id.exmobi_pagetwo_appmange_list"));

        
        AppManager.getInstance().initServerWidget();
        DeskTopAppManageAdapter listView = new DeskTopAppManageAdapter(this, 2);
        pagetwoAppManageList.setAdapter(listView);
        SrvManager.processSrvMngList(null,this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) // 捕捉返回键
    {
        // The back key is consumed on key down and acted on at key up, so one press finishes the
        // activity once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) // 捕捉返回键
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // This pairs with addActivity in onCreate, so GaeaMain no longer holds this activity after
        // it is destroyed.
        GaeaMain.removeActivity(this);
        super.onDestroy();
    }

}
