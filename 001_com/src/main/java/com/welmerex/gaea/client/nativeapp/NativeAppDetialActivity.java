/*
 * Detail screen for one native app, described by the static currentAppInfo, which must be set
 * before the activity starts. onCreate binds the views, then initListener wires the install and
 * delete buttons from three facts: whether NativeAppManger holds a local record, whether
 * Utils.compareVersion rates the server version above it, and whether the package is installed.
 * initData then fills in the icon, name, version, size and description. Install and uninstall
 * register package broadcast receivers, each tracked with its context and unregistered in
 * onDestroy. downloadCompleted and installCompleted rewire the buttons through
 * Utils.openPageHander.
 */
package com.welmerex.gaea.client.nativeapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.activity.CustomDialog;
import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.nativeapp.event.NativeGetImageEvent;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class NativeAppDetialActivity extends Activity {
	TextView appName;
	TextView appVersion;
	TextView appSize;
	TextView appDescription;
	Button installBtn;
	Button deleteBtn;
	TextView appcommentNum;
	RelativeLayout emp_appdetail_taskbar;
	ImageView returnImg;
	/**
	 * Static, so it outlives a single instance and is read by every method here. installCompleted
	 * replaces it with the manager's record.
	 */
	public static AppDataInfo currentAppInfo;
	boolean oneShow = true;
	ImageView appIcon;
	/**
	 * Each receiver this screen registered, with the context it was registered on, so onDestroy
	 * can unregister it from that same context.
	 */
	Map<BroadcastReceiver, Context> registeredReceivers = new HashMap<BroadcastReceiver, Context>();
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exmobi_native_appdetial);
		GaeaMain.setContext(this);
		GaeaMain.addActivity(this);
		// The views must be bound first, because both of the next calls use them. Both also read
		// currentAppInfo.appid_, so currentAppInfo must not be null by now.
		initView();
		initListener();
		initData();
	}

	private void initView() {
		appName = (TextView) findViewById(R.id.appdetial_name);
		appVersion = (TextView) findViewById(R.id.appdetial_version);
		emp_appdetail_taskbar = (RelativeLayout) findViewById(R.id.exmobi_native_appdetail_taskbar);
		appSize = (TextView) findViewById(R.id.appdetial_size);
		appDescription = (TextView) findViewById(R.id.exmobi_native_detail_appDetail_one);
		installBtn = (Button) findViewById(R.id.exmobi_native_install_btn);
		deleteBtn = (Button) findViewById(R.id.exmobi_native_delete_btn);
		returnImg = (ImageView) findViewById(R.id.emp_appmanager_taskbar_workspace);
		appIcon = (ImageView)findViewById(R.id.widget_icon);
	}

	private void initListener(){
		 returnImg.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	NativeAppDetialActivity.this.finish();
	            }
	     });
		 
		final AppDataInfo appItem = NativeAppManger.getInstance()
		.getAppinfoByAppId(currentAppInfo.appid_);
		if(appItem != null){
			installBtn.setBackgroundResource(R.drawable.exmobi_native_install_click_bg);
			// A positive comparison of the server version with the local record's version makes
			// install ask for confirmation, then run the setup script to download.
			int result = Utils.compareVersion(currentAppInfo.serversion_, appItem.version_);
			if(result > 0){
				 installBtn.setOnClickListener(new View.OnClickListener() {
			            public void onClick(View v) {
			            	final CustomDialog dialog = new CustomDialog(NativeAppDetialActivity.this, UIbase.AlertType.ALERT_ASK,
			            			"您确定要下载应用吗?","提示");
			            	dialog.show();
			            	dialog.setOkClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									dialog.dismiss();
									if(currentAppInfo != null){
										SrvManager.processNativeSetupScript(currentAppInfo.appid_, currentAppInfo.version_,
												currentAppInfo.downloadurl);
									}
								}
							});
			            }
			     });
			}
			else {
				// Not newer and already installed: there is nothing to install, so the button is
				// hidden.
				if(appItem.hasInstall){
					installBtn.setVisibility(View.GONE);
				}
				else {
					// Downloaded but not installed. The receiver for added and replaced packages
					// is registered before installNativeApp runs, so the result broadcast is not
					// missed.
					installBtn.setOnClickListener(new View.OnClickListener() {
			            public void onClick(View v) {
			            	AppInstallBroadCastReceiver receiver = new AppInstallBroadCastReceiver();
							receiver.oldAppversion = Utils.getAppVersionByPackageName(v.getContext(), currentAppInfo.apppackage);
							IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
							// Package broadcasts carry a package: data URI. A filter with no data
							// scheme would not match them.
							filter.addDataScheme("package");
							filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
							try {
								v.getContext().registerReceiver(receiver, filter);
								// Tracked only when registration succeeded, so onDestroy does not
								// try to unregister a receiver that was never registered.
								registeredReceivers.put(receiver, v.getContext());
							} catch(Exception e) {
								
							}
			            	NativeAppManger.installNativeApp(currentAppInfo.appid_);
			            }
			        });
				}
			}
				
			// When installed, delete runs a system uninstall; otherwise it only removes the
			// downloaded app through the manager.
			if(appItem.hasInstall){
				deleteBtn.setOnClickListener(new View.OnClickListener() {
			            public void onClick(View v) {
			            	uninstallApplication(appItem,NativeAppDetialActivity.this);
			            }
			    });
			}
			else{
				deleteBtn.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		            	removeApplication();
		            }
		        });
			}
			
		}
		else {
			// No local record: there is nothing to delete, and install goes straight to the setup
			// script with no confirmation dialog.
			deleteBtn.setVisibility(View.GONE);
			installBtn.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	if (currentAppInfo != null) {
		            	SrvManager.processNativeSetupScript(currentAppInfo.appid_, currentAppInfo.version_,
		            			currentAppInfo.downloadurl);
	            	}
	            }
	        });
		}
	}
	//删除应用
	void removeApplication(){
		// After confirmation, asks the manager to remove the app by id and version. Does nothing
		// if currentAppInfo is null at that time.
		final CustomDialog dialog = new CustomDialog(this, UIbase.AlertType.ALERT_ASK,
    			"您确定要删除应用吗?", "提示");
		dialog.show();
    	dialog.setOkClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				if(currentAppInfo != null){
					NativeAppManger.getInstance().removeWidget(currentAppInfo.appid_, currentAppInfo.version_,
							NativeAppDetialActivity.this);
				}
			}
		});
	}
	//卸载应用
    void uninstallApplication(AppDataInfo app, Context context) {
    		// Opens the system uninstall screen for the package, then registers a receiver for
    		// removals. If startActivity throws, no receiver is registered or tracked.
    		Uri uri = Uri.parse("package:" + app.apppackage);
    		Intent i = new Intent(Intent.ACTION_DELETE,uri);
            try {
            	context.startActivity(i);
            	AppUninstallBroadCastReceiver receiver = new AppUninstallBroadCastReceiver();
				IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
				filter.addDataScheme("package");
				context.registerReceiver(receiver, filter);
				registeredReceivers.put(receiver, context);
            } catch(Exception e) {
            	
            }
    }
    
    /**
     * Runs on the thread of Utils.openPageHander. Install now registers an install receiver and
     * then installs, delete removes the downloaded app, and the delete button is shown.
     */
    public void downloadCompleted() {
    	Utils.openPageHander.post(new Runnable() {
			
			@Override
			public void run() {
				installBtn.setBackgroundResource(R.drawable.exmobi_native_install_click_bg);
				installBtn.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		            	AppInstallBroadCastReceiver receiver = new AppInstallBroadCastReceiver();
						receiver.oldAppversion = Utils.getAppVersionByPackageName(v.getContext(), currentAppInfo.apppackage);
						IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
						filter.addDataScheme("package");
						filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
						try {
							v.getContext().registerReceiver(receiver, filter);
							registeredReceivers.put(receiver, v.getContext());
						} catch(Exception e) {
							
						}
		            	NativeAppManger.installNativeApp(currentAppInfo.appid_);
		            }
		        });
				
				deleteBtn.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		            	removeApplication();
		            }
		        });
				deleteBtn.setVisibility(View.VISIBLE);
			}
		});
    }
    
    /**
     * Hides install, refreshes currentAppInfo from the manager and marks it installed, then makes
     * delete start a system uninstall. The manager must hold a record for the id, because the
     * result is dereferenced right away.
     */
    public void installCompleted() {
    	Utils.openPageHander.post(new Runnable() {
			
			@Override
			public void run() {
				installBtn.setVisibility(View.GONE);
				currentAppInfo = NativeAppManger.getInstance().getAppinfoByAppId(currentAppInfo.appid_);
				currentAppInfo.hasInstall = true;
				
				deleteBtn.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		            	uninstallApplication(currentAppInfo,NativeAppDetialActivity.this);
		            }
		        });
				deleteBtn.setVisibility(View.VISIBLE);
			}
		});
    }
	
	private void initData(){
		// currentAppInfo must be non-null on entry: its appid_ is read here, before the check
		// below, and its fields are read after that check.
		final AppDataInfo item  = NativeAppManger.getInstance().getAppinfoByAppId(currentAppInfo.appid_);
		if(currentAppInfo != null){
			Drawable d = null;
			// Icon fallback order: the local record's icon first, then the cached artwork file for
			// artworkurl if it exists, then the bundled default icon.
			if(item != null){
				d = FileUtils.getDrawable(item.icon_,this);
			}
			if (d == null) {
				String iconpath = NativeGetImageEvent.getHttpIconPath(currentAppInfo.artworkurl);
				if (null != iconpath && (new File(iconpath).exists())) {
					d = FileUtils.getDrawable(iconpath, this);
				}
				if (d == null) {
					d = getResources().getDrawable(
							R.drawable.exmobi_native_grid_icon);
				}
			}
			appIcon.setImageDrawable(d);
		}
		
		appName.setText(currentAppInfo.name_);
		// Uses the local version_ unless it is empty, in which case the server version is shown.
		// Both strings must be non-null.
		if(currentAppInfo.version_.length() > 0)
			appVersion.setText("版本:" + currentAppInfo.version_);
		else 
			appVersion.setText("版本:" + currentAppInfo.serversion_);
		// Size comes from currentAppInfo, then from the local record. When neither has one, the
		// split line is hidden along with the missing size.
		if(currentAppInfo.appSizeDescription_.length() > 0)
			appSize.setText(currentAppInfo.appSizeDescription_);
		else if(item != null && item.appSizeDescription_.length() > 0){
			appSize.setText(item.appSizeDescription_);
		}
		else {
			((ImageView)findViewById(R.id.exmobi_native_split_line)).setVisibility(View.GONE);
		}

		// A description that is empty after trimming is replaced by placeholder text.
		if(currentAppInfo.description_.trim().length() > 0){
			appDescription.setText(currentAppInfo.description_);
			int needheight = (int) appDescription.getPaint().measureText(
					currentAppInfo.description_);
			int maxheigth = Global.getGlobal().screenAllWidth_
			- Utils.changeDipToPx(32);
		}
		else {
			appDescription.setText("暂无介绍");
		}
		

	}

	@Override
    public void onResume(){
		GaeaMain.setContext(this);
        super.onResume();
    }
    
    @Override
    protected void onPause(){
        super.onPause();
    }
	
	@Override
	protected void onDestroy() {
		
		// Unregisters each tracked receiver from the context it was registered on. Receivers that
		// already unregistered themselves throw, and that is ignored.
		for (Map.Entry<BroadcastReceiver, Context> entry : registeredReceivers.entrySet()) {
			try {
				entry.getValue().unregisterReceiver(entry.getKey());
			} catch(Exception e) {
				
			}
		}
		// Cleared so the map holds no receivers or contexts after the screen is destroyed.
		registeredReceivers.clear();
		super.onDestroy();
	}
}
