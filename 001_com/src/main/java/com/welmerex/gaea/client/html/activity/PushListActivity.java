/*
 * Shows the stored push messages in a list and opens, alerts or deletes them on tap. onCreate
 * builds the views, shows a progress dialog, and starts a background thread whose initPushListData
 * reads every message from Services.docMng and posts each item to the adapter through
 * mInitPushHandler_, which later dismisses the dialog. A dynamic broadcast receiver calls
 * refreshPushList when a notification broadcast arrives. A tap either deletes the message and
 * shows an alert, or builds an OpenPageEvent or ExecuteScriptEvent that uses the cookie saved
 * during loading.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.DeskTopPushListViewAdappter;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xpush.framework.util.IOUtil;
import com.welmerex.xpush.manager.Services;
import com.welmerex.xpush.valueobj.DocInfo;

public class PushListActivity extends Activity{
    private DeskTopPushListViewAdappter pushListAdapter;//推送列表适配器
    private ListView pushListView;//推送消息列表
    private com.welmerex.gaea.client.view.CustomDialog progressDialog;//进度条的动画
    /**
     * Holds the cookie column (index 2) of the last message row read while the global cookie was
     * empty; it is applied on tap only if the global cookie is still empty then.
     */
    private String setCookie="";//因为初始化pushcookie后才进行设置
    private ImageView deletemessage;
    private BroadcastReceiver notificationReceiver;
    private LinearLayout linelayout;
    /**
     * Message code that mInitPushHandler_ treats as "dismiss the progress dialog".
     */
    private static int DISMISS_PUSH_MESSGAGE_PROGRESS=1000;
    /**
     * Created on the main thread in onCreate, so adapter updates and dialog dismissal posted from
     * the loader thread run on the UI thread.
     */
    private Handler mInitPushHandler_;//关闭进度条并向列表添加数据的handler
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GaeaMain.addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        // Locks the screen to portrait unless the global configuration allows landscape.
        if(!Global.getGlobal().supportLandscape){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Layout and view ids are resolved by resource name through Utils rather than through
        // generated R constants.
        setContentView(Utils.getResourcesIdentifier(this,"R.layout.exmobi_push_list"));
        pushListView=(ListView)findViewById(Utils.getResourcesIdentifier(this,"R.id.exmobi_push_listview"));

        progressDialog = new com.welmerex.gaea.client.view.CustomDialog(this);
        progressDialog.show();

        pushListAdapter=new DeskTopPushListViewAdappter(this);
        pushListView.setAdapter(pushListAdapter);

        TextView nopushinfo=((TextView)findViewById(Utils.getResourcesIdentifier(this,"R.id.exmobi_nopushinfo")));
        linelayout=(LinearLayout) findViewById(Utils.getResourcesIdentifier(this,"R.id.exmobi_pushlist_view_line"));

        // This check runs before the background load adds anything, so it reflects the adapter's
        // state at construction; setEmptyView below keeps the empty label in step with later
        // changes.
        if(pushListAdapter.isEmpty()){
            linelayout.setVisibility(View.GONE);
            nopushinfo.setVisibility(View.VISIBLE);
        }else{
            linelayout.setVisibility(View.VISIBLE);
            nopushinfo.setVisibility(View.GONE);
        }
        nopushinfo.setTextColor(Color.parseColor("#5f5f5f"));
        nopushinfo.setText(Utils.getResourcesIdentifier(this,"R.string.exmobi_nopushmsg"));
        pushListView.setEmptyView(nopushinfo);
        
        // Must exist before the thread below starts, because initPushListData posts to it.
        mInitPushHandler_ = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == DISMISS_PUSH_MESSGAGE_PROGRESS){
            		if(progressDialog!=null){
            			if(progressDialog.isShowing()){
            				progressDialog.dismiss();
            			}
            		}
            	}
            }
        	};
        new Thread(new Runnable() {
        	public void run() {
        		initPushListData();
        		// The item runnables were posted before this message and are due sooner, so all
        		// loaded items reach the adapter before the 50 ms dismiss message closes the
        		// dialog.
        		mInitPushHandler_.sendEmptyMessageDelayed(DISMISS_PUSH_MESSGAGE_PROGRESS, 50);
        	}
		}).start();

        onClickLisListener();
    }

    /***
     * 点击事件的监听
     */
    private void onClickLisListener(){
        pushListView.setOnItemClickListener(new AdapterView.OnItemClickListener()//列表点击事件的监听
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                DeskTopPushListViewAdappter adapter = (DeskTopPushListViewAdappter) parent.getAdapter();
                DocInfo pushListInfo = (DocInfo) adapter.getItem(position);
                
                // 更新数据库
                Services.docMng.upDateMsgReaded(pushListInfo.pushid);
                String hasattch=pushListInfo.docType;
                // A docType of exactly "false" deletes the message from the database and the list
                // and shows its addational text as an alert instead of opening a page.
                if(hasattch!=null&&"false".equals(hasattch)){
                    Services.docMng.deleteMessagebyDocId(pushListInfo.pushid);
                    pushListAdapter.removePushListDataByIndex(position);
                    Utils.showSysAlertInfo(UIbase.AlertType.ALERT_INFO, pushListInfo.addational, pushListInfo.title, "", PushListActivity.this);
                    // 取消通知
                    cancelNotification();
                    // 不需要startactivity
                } else {
                    OpenPageEvent event = new OpenPageEvent();
                    ExecuteScriptEvent events = null;
                    event.appId_=pushListInfo.appid;
                    event.xhtml_ = pushListInfo.addational;
                    event.isNewWindow_ = true;
                    // The event opens the page in a new window by default; isNewWindow_ is
                    // switched off below when the main activity is a GaeaAndroid.
                    event.target_ = 1;
                    event.winPush_="pushidentifier";
                    // 设置cookie
                    if (Global.getGlobal().cookie_ == null	|| Global.getGlobal().cookie_.length() <= 0) {
                        Global.getGlobal().setCookie(setCookie);
                        Log.e("pushliast","handleMessage(): cookie is set to " + setCookie);
                    }
                if (pushListInfo.pushid != null) {
                    event.pushidentifier_ = pushListInfo.pushid;
                    if(pushListInfo.channelId != null && pushListInfo.channelId.length() > 0){
                        event.channelid_ = pushListInfo.channelId;
                    }
                    // indexOf must be greater than zero, so "push:" must be preceded by some
                    // prefix; for example "res:push:page.xhtml" gives index 4, ends with ".xhtml",
                    // and reads root/newpushfile/<pushid>/page.xhtml into xhtml_ as page source.
                    if(event.xhtml_.indexOf("push:")>0&&event.xhtml_.endsWith(".xhtml")){
                        try {
                        String xml = IOUtil.readTextFile(Global.getFileRootPath()+"newpushfile/"
                                + event.pushidentifier_ +"/"
                                + event.xhtml_.substring(event.xhtml_.lastIndexOf(":")+1));
                            event.xhtml_=xml;
                        } catch (Exception e){
                             // On a read failure xhtml_ keeps its original reference and the page
                             // event still goes ahead.
                             Log.e("xpush","open:push: read fail");
                         } 
                    } else if (event.xhtml_.indexOf("push:") > 0) {
                        String str = Global.getFileRootPath()
                                + "newpushfile/" + event.pushidentifier_
                                + "/"
                                + event.xhtml_.substring(event.xhtml_
                                        .lastIndexOf(":") + 1);
                        
                        events = new ExecuteScriptEvent();
                        events.script_ = "open:" + str;
                    }
                }
                if (events == null) {
                    // When the main activity is a GaeaAndroid, this screen finishes and posts the
                    // page event (type 0) into the existing window; otherwise Utils.enterApp
                    // starts the application with the event.
                    if(GaeaMain.getGaeaAndroidActivyty() instanceof GaeaAndroid) {
                        event.isNewWindow_ = false;
                        finish();
                        EventManager.getInstance().postEvent(0, event, PushListActivity.this);

                    } else {
                        Utils.enterApp(event, PushListActivity.this);
                    }
                } else {
                        EventManager.getInstance().postEvent(2, events,
                                PushListActivity.this);
                    }
                    // 取消通知
                    cancelNotification();
                }
            }
        });
        
        //删除按钮
        deletemessage=(ImageView)findViewById(Utils.getResourcesIdentifier(this,"R.id.exmobi_desktop_pushtaskbar_delete"));
        deletemessage.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The confirmation dialog is shown only when the database holds at least one
                // message id; otherwise a toast reports that there are no messages.
                int[] list=Services.docMng.seleteMessageId();
                if(list!=null&&list.length>=1){
                    final CustomDialog dialog = new CustomDialog(PushListActivity.this, UIbase.AlertType.ALERT_ASK, "是否要清空推送消息?", "提示");
                    dialog.show();
                    dialog.setOkClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The action string is the package name with the suffix appended
                            // directly; this screen itself only broadcasts, clears the adapter and
                            // hides the list layout.
                            Intent deleteIntent = new Intent(getApplicationInfo().packageName+"com.fh.xpush.openmessage.deleteall");
                            sendBroadcast(deleteIntent);
                            dialog.dismiss();
                            pushListAdapter.clearPushList();
                            linelayout.setVisibility(View.GONE);
                        }

                    });
                } else{
                    Toast.makeText(PushListActivity.this, Utils.getResourcesIdentifier(PushListActivity.this,"R.string.exmobi_res_msg_nopushmessage"), Toast.LENGTH_SHORT).show();
                }
            }
        });
        //返回按钮的监听事件处理。
        ImageView deskTopTaskBarGoBack=(ImageView)findViewById(Utils.getResourcesIdentifier(this,"R.id.exmobi_desktop_pushtaskbar_goback"));
        deskTopTaskBarGoBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //注册动态广播
        notificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Passes when the package-prefixed action string ends with the received action;
                // the filter registered below already limits delivery to that exact action.
                if((context.getApplicationInfo().packageName+"com.fh.xpush.tonotification").endsWith(intent.getAction()))
                {
                    // The "maxid" extra defaults to -1 when absent, and any value of 0 or more
                    // triggers a refresh.
                    int max = intent.getExtras().getInt("maxid", -1);
                    if(max>-1){//当存在推送消息时进行刷新
                        refreshPushList();
                        if(linelayout!=null)
                            linelayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        registerReceiver(notificationReceiver, new IntentFilter(
                getApplicationInfo().packageName+"com.fh.xpush.tonotification"));
    }
    
    /**
     * 获取数据库的推送消息。
     */
    private void initPushListData(){
        //获取数据库推送消息的ID
        int[ ] list=Services.docMng.seleteMessageId();
        // A null id array means the query failed: the toast is posted to the UI thread and the
        // activity finishes without loading anything.
        if(list==null){
            mInitPushHandler_.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PushListActivity.this, "查询失败，请重新打开push消息！", Toast.LENGTH_SHORT).show();
                }
            });
            finish();
            return;
        }
        //封装列表数据,添加到list列表
        for(int i=list.length-1;i>=0;i--) {
            //查询数据
            final String[] result=Services.docMng.seleteMessage(list[i]);
            if (result != null) {
                final DocInfo pushListInfo = new DocInfo();
                if(Global.getGlobal().cookie_ == null || Global.getGlobal().cookie_.length() <=0){
                    setCookie=result[2];
                }
                // Row columns map as 0 appid, 1 addational, 2 cookie, 3 title, 4 pushid, 5 read
                // flag ("1" means read, case-insensitive), 7 docType, 8 docId (0 if unparsable), 9
                // updated, 10 channelId.
                pushListInfo.title = result[3];
                pushListInfo.appid = result[0];
                pushListInfo.channelId=result[10];
                pushListInfo.docId = Utils.parseToLong(result[8], 0);
                pushListInfo.docType = result[7];
                pushListInfo.readed = result[5].equalsIgnoreCase("1");
                pushListInfo.updated = result[9];
                pushListInfo.pushid= result[4];
                pushListInfo.addational=result[1];    //xhtml 前缀协议
                // Each item is final and posted separately so the adapter is only changed on the
                // UI thread.
                mInitPushHandler_.post(new Runnable() {
                    @Override
                    public void run() {
                        pushListAdapter.setPushList(pushListInfo);
                    }
                });
            }
        }
    }
    
    /**
     * 当收到通知时，刷新列表。
     */
    private void refreshPushList(){
        //获取数据库推送消息的ID
        int[ ] list=Services.docMng.seleteMessageId();
        if(list==null){
            Toast.makeText(this, "查询失败，请重新打开push消息！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        //封装列表数据,添加到list列表
        if(list.length>0){
            //查询数据
            String[ ] result=Services.docMng.seleteMessage(list[list.length-1]);
            if(result!=null){
                DocInfo pushListInfo=new DocInfo();
                if (Global.getGlobal().cookie_ == null || Global.getGlobal().cookie_.length() <= 0) {
                    setCookie=result[2];
                }
                pushListInfo.title = result[3];
                pushListInfo.appid = result[0];
                pushListInfo.channelId=result[10];
                pushListInfo.docId = Utils.parseToLong(result[8], 0);
                pushListInfo.docType = result[7];
                pushListInfo.readed = result[5].equalsIgnoreCase("1");
                pushListInfo.updated = result[9];
                pushListInfo.pushid= result[4];
                pushListInfo.addational=result[1];    //xhtml 前缀协议
                pushListAdapter.refreshPushList(pushListInfo);
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registerReceiver call made in onClickLisListener
        // during onCreate.
        GaeaMain.removeActivity(this);
        super.onDestroy();
        unregisterReceiver(notificationReceiver);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
        // Back is consumed on key down so that the close happens only once, in onKeyUp.
        case KeyEvent.KEYCODE_BACK:
            break;
        default:
            ret = super.onKeyDown(keyCode, event);
            break;
        }
        return ret;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            finish();
            // Passing zero for both animations closes the screen with no transition.
            overridePendingTransition(0, 0);
            break;
        default:
            ret = super.onKeyUp(keyCode, event);
            break;
        }
        return ret;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    /**
     * 取消通知
     */
    public void cancelNotification() {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
        // The notification id cancelled is the resource id of the push logo drawable, so this
        // clears only a notification posted under that same id.
        mNotificationManager.cancel(Utils.getResourcesIdentifier(PushListActivity.this,"R.drawable.exmobi_xpush_logo"));
    }
}
