/*
 * Holds client settings as public mutable fields with defaults: APN and proxy, display and page
 * transitions, user credentials, push, PNS and management server addresses, and cache and logging
 * switches. Callers read and write these fields directly. Beside them is a Wi-Fi switch built on
 * the WifiManager. isWifiEnabled queries the system and refreshes a cached flag. setWifiEnabled
 * asks the system to change state, and stores the requested value only when that request and the
 * observed state allow it.
 */
package com.welmerex.gaea.client.setting;

import android.net.wifi.WifiManager;

import com.welmerex.gaea.client.html.activity.SettingActivity;
import com.welmerex.gaea.client.util.Log;

import java.util.HashMap;

public class OaSetInfo {
	public boolean apnIsshow_ = false;
	public boolean apntypeIsshow = false;
	public String apnTime_;
	public String apnType_ = "";
	public String apnSelected = "";
	public String apnName_ = "";
	public String apnApn_ = "";
	public String apnUser_ = "";
	public String apnPassword_ = "";
	public String proxyip = "";
	public int proxyport = 80;
	public boolean proxyenable = false; 
	public boolean isfullscreen_ = true;
	public boolean isUseHttps_ = false;
	public boolean usecustomcamera = false;
	public boolean savealbum = false;
	public HashMap<String, String> changelsit=new HashMap<String, String>();
	public String apn_ = "";
	public String homeUrl_ = "";
	public String title = "ExMobi";
	public SettingActivity.PushNotiManner pushManner = SettingActivity.PushNotiManner.Ring;
	public SettingActivity.OpenSwitchManner openSwitchManner = SettingActivity.OpenSwitchManner.slideleft;
	public SettingActivity.CloseSwitchManner closeSwitchManner = SettingActivity.CloseSwitchManner.slideright;
	public boolean isPasswordProtect_ = false;
	public String language_ = "CN";
	public boolean isUsePush = false;
	public boolean isUsePushNightMode =false;
	public boolean isOrientation_ = false;
	public boolean isUseOpenSwitch = true;
	public boolean isUseCloseSwitch = true;
	public String userName_ = "";
	public String userPhoneNum_ = "";
	public String ec_ = "";
	public String password_ = "";
	public String pin_;
	public String saveCacheDays_ = "3";
	public String fontsize = "";
	public String xpushNotificationStyle_ = "1";
	public boolean isUnDownLoadImg_;
	public String imageCacheMode_ = "window";
	public long pushFrequency_ = 30;
	public int pushTimeout = 5;
	public String puship_;
	public int pushport_;
	public boolean isPNSPush_=false;
	public String pnsPushIp_="";
	public int pnsPollPort_=-1;
	public String pnsServiceUrl_="";
	public boolean isPnsNeedPoll_=false;  //获取PNS PushPort 后，是否需要再次进行PNS注册；
	public String pnsUrlParam_="";
	public String pnspushType_="";
	public boolean isPnsRegister_=false;

	public int pnsMaxDocid_=0;
	public boolean isprintlog_=false;
	public boolean isNewServer_=false;  //标识当前使用BCS或者mng的设备
	public String mngIp_="";
	public int mngPort_=-1;
	public int mngSslPort_=-1;
	public String demoIp_="demo-server.example";  //演示中心服务器 (setting.xml: demoip, demoport)
	public int demoPort_=8194;
	public String bcsUrl_="";
	public String bcsSslUrl_="";
	public String pnsUrl_="";
	public String pnsSslUrl_="";
    public String pushdocid_;
    public String userDefinedHomeIdUrl_;	
    public String delayTime;       //文档推送间隔时间

	public String userEncryptPassWord_;
	
	public boolean isSupportScreenCapture=false;     //是否支持屏幕截屏收藏参数
	public boolean isSupportShortcut=true;  //是否支持手机锁屏快捷方式
	
	public boolean isOpenLbs = false; //是否开启LBS

	/**
	 * Package-private and never set in this class, so same-package code must assign it before
	 * either Wi-Fi method runs, since both dereference it directly.
	 */
	WifiManager mWiFiManager;
	/**
	 * Cached result that only the two Wi-Fi methods write; it starts false.
	 */
	private boolean isWifiEnabled;	
	public boolean isWifiEnabled(){
	     // When the manager reports Wi-Fi off, the cached flag is set to false before it is
	     // returned.
	     boolean wifienable = mWiFiManager.isWifiEnabled();
	     // Both checks must pass for true: a manager that reports enabled with a state other than
	     // WIFI_STATE_ENABLED still leaves the flag false.
	     if (wifienable) {
	    	 int wifistate = mWiFiManager.getWifiState();
	    	 if (wifistate == WifiManager.WIFI_STATE_ENABLED) {
	    		 this.isWifiEnabled = true;
	    	 }else {
	    		 this.isWifiEnabled = false;
	    	 }    	 
	     } else {
	    	 this.isWifiEnabled = false;
	     }
	     return this.isWifiEnabled;
	}
	// The cached flag is only updated when the WifiManager call succeeds and the state is acceptable.
	public void setWifiEnabled(boolean enable){
	    // The flag is left untouched when the manager refuses to switch off. It is also left
	    // untouched when Wi-Fi is already off but the state is not disabling, disabled or
	    // enabling, for example WIFI_STATE_UNKNOWN.
	    if (!enable) {
	    	try {
	              if (mWiFiManager.isWifiEnabled()) {
	            	  if (!mWiFiManager.setWifiEnabled(false)) {
	            		  return;
	            	  }
	              }
	              else {
	            	  switch (mWiFiManager.getWifiState()){
	            	  case WifiManager.WIFI_STATE_DISABLING :
	            	  case WifiManager.WIFI_STATE_DISABLED :
	            	  case WifiManager.WIFI_STATE_ENABLING :
	            		  break;
	            	  default :
	            		  return;
	            	  }
	              }
	    	}
	        catch (Exception e){
	    		Log.e(e.toString());
	    		e.printStackTrace();
	    		return;
	    	}
	    }
	    else if(enable){
	    	try {
	              // The enable request is only sent when Wi-Fi is off and not already coming up,
	              // so a repeat call during WIFI_STATE_ENABLING does not resend it.
	              if (!mWiFiManager.isWifiEnabled() && mWiFiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLING) {            	  
	            	  if (!mWiFiManager.setWifiEnabled(true)) {
	            		  return;
	            	  }
	            	  // The state is read back right after a successful request; only enabling or
	            	  // enabled lets the flag update.
	            	  switch (mWiFiManager.getWifiState()){
	            	  case WifiManager.WIFI_STATE_ENABLING :
	            	  case WifiManager.WIFI_STATE_ENABLED :	
	            		  break;
	            	  default :
	            		  return;
	            	  }
	              }
	              else {
	            	  // When no request was needed, any of the four known states is accepted, so
	            	  // only an unknown state returns early.
	            	  switch (mWiFiManager.getWifiState()){
	            	  case WifiManager.WIFI_STATE_DISABLING :
	            	  case WifiManager.WIFI_STATE_DISABLED :
	            	  case WifiManager.WIFI_STATE_ENABLING :
	            	  case WifiManager.WIFI_STATE_ENABLED :
	            		  break;
	            	  default :
	            		  return;
	                  }
	              }
	    	}
	        catch (Exception e){
	    		return;
	    	}
	    }
	    // Stores the requested value rather than rereading the manager, so the flag can be true
	    // while the radio is still enabling, and a later isWifiEnabled call would then reset it to
	    // false.
	    this.isWifiEnabled = enable;
	}

}
