/*
 * Drives the screen that starts and stops the FTP server service and shows its address. The
 * start/stop button, the back key and the header icons call startService or stopService on
 * FTPServerService. updateUi reads the service's static state (isRunning, isWifiEnabled,
 * getWifiIp, getPort) to redraw the Wi-Fi label, the address line and the button. Two broadcast
 * receivers are registered in onResume and removed in onPause. They call updateUi when Wi-Fi,
 * connectivity or one of the service's started, stopped or failed-to-start actions arrives. Every
 * view, layout, string, color and drawable is looked up by name through
 * Utils.getResourcesIdentifier.
 */
package be.mirenia.swiftp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.net.InetAddress;

public class MainActivity extends Activity {

    /**
     * Log tag shared by every log call in this activity.
     */
    private static String TAG = "ftp";
    private TextView ipText, instructionText, instructionTextPre;
    private View startStopButton;
    /**
     * Holds this activity so the anonymous listeners and updateUi can reach it; it is set in
     * onCreate before any listener can fire.
     */
    private Activity mActivity;
    private ImageView wifiImg;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(Utils.getResourcesIdentifier(this, "R.layout.exmobi_activity_main"));

        // Must be assigned before the updateUi call at the end of onCreate, which reaches the
        // Wi-Fi service through it.
        mActivity = this;

        /* Make sure our global context is initialized */
        Context myContext = Globals.getContext();
        // The application context is stored only when Globals has none yet, so a context set
        // earlier is kept.
        if (myContext == null) {
            myContext = mActivity.getApplicationContext();
            if (myContext == null) {
                throw new NullPointerException("Null context!?!?!?");
            }
            Globals.setContext(myContext);
        }

        // The left header icon behaves like the back key and goes through the same exit
        // confirmation.
        ImageView headLeft = (ImageView)this.findViewById(Utils.getResourcesIdentifier(this,"R.id.exmobi_header_left"));
        headLeft.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                exitAskDialog();
            }
        });
        TextView headTitle = (TextView)this.findViewById(Utils.getResourcesIdentifier(this,"R.id.exmobi_header_text"));
        headTitle.setText("远程管理");
        
        ImageView headRight = (ImageView)this.findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_header_right"));
        headRight.setImageResource(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_head_right_set"));
        headRight.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });
        ipText = (TextView) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_ip_address"));
        instructionText = (TextView) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_instruction"));
        instructionTextPre = (TextView) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_instruction_pre"));
        startStopButton = findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_start_stop_button"));
        startStopButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) 
            {
                // Clears any error left from an earlier start or stop before a new attempt.
                Globals.setLastError(null);
                // The served directory is fixed at the filesystem root and stored in Globals
                // before each toggle.
                File chrootDir = new File("/");
                // Nothing to do if there is no directory to serve.
                if (chrootDir.isDirectory()) {
                    Context context = MainActivity.this.mActivity.getApplicationContext();
                    Intent serverService = new Intent(context, FTPServerService.class);
                    Globals.setChrootDir(chrootDir);
                    // Acts as a toggle: a running service is stopped. Otherwise the storage
                    // warning is shown if needed, and the service starts only when
                    // Utils.isSdCardPresent reports a card.
                    if (FTPServerService.isRunning()) {
                        context.stopService(serverService);
                    } else {
                        warnIfNoExternalStorage();
                        if(Utils.isSdCardPresent()){
                            context.startService(serverService);
                        }
                    }
                }
            }
        });

        wifiImg = (ImageView)this.findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_wifi_state_image"));
        wifiImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system Wi-Fi settings screen by its action string.
                Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                MainActivity.this.startActivity(intent);
            }
        });
        // Draws the initial state; onStart and onResume redraw again because the service can
        // change while the activity is not in front.
        updateUi();
    }

    /** Called when the activity is becoming visible to the user. */
    @Override
    public void onStart() {
        super.onStart();
        updateUi();
    }    

    /** Called when the activity starts interacting with the user. */
    @Override
    public void onResume() {
        super.onResume();
        updateUi();
        Log.v(TAG, "Registered for wifi updates");
        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Receivers are registered here and unregistered in onPause, so they are active only in
        // the foreground. The two calls must stay paired, since unregisterReceiver throws for a
        // receiver that is not registered.
        registerReceiver(wifiReceiver, wifiFilter);
        
        Log.v(TAG, "Registering the FTP server actions");
        IntentFilter ftpFilter = new IntentFilter();
        // Only broadcasts with exactly these action names trigger a redraw.
        ftpFilter.addAction("be.mirenia.swiftp.FTPServerService.STARTED");
        ftpFilter.addAction("be.mirenia.swiftp.FTPServerService.STOPPED");
        ftpFilter.addAction("be.mirenia.swiftp.FTPServerService.FAILEDTOSTART");
        registerReceiver(ftpServerReceiver, ftpFilter);     
    }

    /** Called when the activity is about to lose focus. */
    @Override
    public void onPause() {
        super.onPause();
        Log.v(TAG, "Unregistered for wifi updates");
        unregisterReceiver(wifiReceiver);
        Log.v(TAG, "Unregistering the FTPServer actions");
        unregisterReceiver(ftpServerReceiver);
    }

    /**
     * Ignores the intent's contents and simply redraws from the current Wi-Fi and service state.
     */
    BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            Log.d(TAG, "Wifi status broadcast received");
            updateUi();
        }
    };
    
    BroadcastReceiver ftpServerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v(TAG, "FTPServerService action received: " + intent.getAction());
            updateUi();
        }
    };
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item id 1 is the one onOptionsItemSelected handles; the title is a string resource id
        // resolved by name.
        menu.add(0, 1, 0, Utils.getResourcesIdentifier(this, "R.string.exmobi_menu_settings"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Only id 1 opens the settings screen; any other item falls through and true is still
        // returned.
        switch (item.getItemId()) {
        
        case 1: {
            Intent settingsActivity = new Intent(this,
                    SettingActivity.class);
            startActivity(settingsActivity);
            break;
        }

        }
        return true;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;   
        
        // Only the first back-key event (repeat count 0) is intercepted and routed to the exit
        // dialog, and returning true consumes it. All other keys return false without calling the
        // superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            b = true;// 拦截返回键
            exitAskDialog();
        }
        
        return b;
    }

    /** Called when the UI state should be updated
     * Example: WiFi on/off or FTP server started/stopped
     * */
    public void updateUi() {
        Log.v(TAG, "Updating UI");
        // The SSID shown as the label comes from WifiManager, but whether Wi-Fi counts as
        // connected comes from FTPServerService.isWifiEnabled.
        WifiManager wifiMgr = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
        wifiMgr.getWifiState();
        
        String wifiId = null;
        
        WifiInfo info = wifiMgr.getConnectionInfo();
        if( info != null )
        {
            wifiId = info.getSSID();
        }
        
        
        boolean wifiConnected = FTPServerService.isWifiEnabled();

        setText(Utils.getResourcesIdentifier(this, "R.id.exmobi_wifi_state"),
                wifiConnected ? (wifiId
                        ) : (getString(Utils.getResourcesIdentifier(this, "R.string.exmobi_no_wifi_hint"))));
        ImageView wifiImg = (ImageView)this.findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_wifi_state_image"));
        wifiImg.setImageResource(wifiConnected ? Utils.getResourcesIdentifier(this, "R.drawable.exmobi_wifi_state4") : Utils.getResourcesIdentifier(this, "R.drawable.exmobi_wifi_state0"));

        boolean running = FTPServerService.isRunning();
        if (running) {
            Log.d(TAG,"updateUi: server is running");
             InetAddress address = FTPServerService.getWifiIp();
             if (address != null) {
                 String portNumberSuffix = ":" + FTPServerService.getPort();
                 ipText.setText(
                         "ftp://"
                         + address.getHostAddress()
                         + (FTPServerService.getPort() == 21 ? "" : portNumberSuffix));
              } else {
                  // No wifi address: stop the server
                  Context context = MainActivity.this.mActivity.getApplicationContext();
                  Intent serverService = new Intent(context, FTPServerService.class);
                  context.stopService(serverService);
                  ipText.setText("");
              }
        }
        // The button is usable only with Wi-Fi. Without it, a running server is stopped and the
        // button shows the no-Wi-Fi text in gray with no icon.
        startStopButton.setEnabled(wifiConnected);
        TextView startStopButtonTxet=(TextView)this.findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_start_stop_button_text"));
        if (wifiConnected) {
            startStopButtonTxet.setText(running ? Utils.getResourcesIdentifier(this, "R.string.exmobi_stop_server") : Utils.getResourcesIdentifier(this, "R.string.exmobi_start_server"));
            startStopButtonTxet.setCompoundDrawablesWithIntrinsicBounds((running ? Utils.getResourcesIdentifier(this,"R.drawable.exmobi_disconnect"):Utils.getResourcesIdentifier(this,"R.drawable.exmobi_connect")), 0, 0, 0);
            startStopButtonTxet.setTextColor(running ? getResources().getColor(Utils.getResourcesIdentifier(this,"R.color.exmobi_remote_disconnect_text")) : getResources().getColor(Utils.getResourcesIdentifier(this,"R.color.exmobi_remote_connect_text")));
               
        } else {
            if(FTPServerService.isRunning()){
                Context context = MainActivity.this.mActivity.getApplicationContext();
                Intent serverService = new Intent(context,
                        FTPServerService.class);
                context.stopService(serverService);
            }
            
            startStopButtonTxet.setText(Utils.getResourcesIdentifier(this, "R.string.exmobi_no_wifi"));
            startStopButtonTxet.setCompoundDrawablesWithIntrinsicBounds((0),0,0,0);
            startStopButtonTxet.setTextColor(Color.GRAY);
        }
        // INVISIBLE keeps the address line's space in the layout. The two instruction texts swap
        // with GONE, so exactly one of them takes space.
        ipText.setVisibility(running ? View.VISIBLE : View.INVISIBLE);

        instructionText.setVisibility(running ? View.VISIBLE : View.GONE);
        instructionTextPre.setVisibility(running ? View.GONE : View.VISIBLE);        
    }

    /**
     * Looks the view up on each call and casts it to TextView, so the id must name a TextView in
     * the current layout.
     */
    private void setText(int id, String text) {
        TextView tv = (TextView)findViewById(id);
        tv.setText(text);
    }

    // Responsible for warning the user if for whatever reason we do not have
    // write access to the SD card. 
    private void warnIfNoExternalStorage() {
        // The state string is only logged; whether to warn is decided by Utils.isSdCardPresent.
        String storageState = Environment.getExternalStorageState();
        if (!Utils.isSdCardPresent()) {
            Log.v(TAG, "Warning due to storage state " + storageState);
            Toast toast = Toast.makeText(this, Utils.getResourcesIdentifier(this, "R.string.exmobi_storage_warning"), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
    
    /**
     * Stops the service and cancels every notification this app has posted; callers finish the
     * activity afterwards.
     */
    private void stopServer() {
        Context context = getApplicationContext();
        Intent serverService = new Intent(context, FTPServerService.class);
        stopService(serverService);
        String ntfService = Context.NOTIFICATION_SERVICE;
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(ntfService);
        notificationManager.cancelAll();
    }
    
    private void exitAskDialog(){
        // With the server running, the user must confirm first: confirming stops it and finishes,
        // and cancel only closes the dialog. When it is not running, stopServer still runs to
        // clear notifications, then the activity finishes at once.
        if (FTPServerService.isRunning()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage("退出将关闭文件共享服务");
            alert.setTitle("提示");
            alert.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    stopServer();
                    dialog.dismiss();
                    MainActivity.this.finish();
                }

            });
            alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.create().show();
        } else {
            stopServer();
            finish();
        }
    }
}
