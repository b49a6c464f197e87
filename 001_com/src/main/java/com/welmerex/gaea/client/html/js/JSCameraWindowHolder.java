/*
 * Launches the device camera for a script camera window and reports the outcome to a script
 * callback. JSCameraWindowValue fills the mode, quality, path, width and album fields, then calls
 * startCamera. startCamera chooses a video recorder, a custom in-app camera or the system still
 * camera, and registers this holder with the application context through setJsCameraWindowHolder.
 * afterReturn later records the success flag and returned value and fires the callback. Failures
 * before launch fire the same callback with isSuccess_ left false.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.AlertPage;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.CustCameraActivity;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.StringUtil;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

/**
 * 相机控制器
 */
public class JSCameraWindowHolder{
	
	/**
	 * Script function run by executeonCallback; it is set from the script side together with
	 * thisObj.
	 */
	protected Function onCallback;
	protected ScriptableObject thisObj;
	protected String mode = "still";		//模式：still（拍摄静态图片），video（拍摄视频）
	protected String quality = "normal";	//摄影图像的质量。 high：高质量；normal：普通质量；low：低质量
	protected String fileName_;				//文件名称
	/**
	 * Directory for captured files. The default ends in a slash, and setPath keeps that trailing
	 * slash.
	 */
	protected String path_ = Global.getFileRootPath()+"data/tmp/";//图片存储路径
	public boolean savealbum = false;		//是否存入手机相册
	private boolean isSuccess_ = false;		//操作是否成功
	/**
	 * Path handed back after capture; only afterReturn changes it.
	 */
	protected String value_="";				//平台返回图片路径
	/**
	 * Sent as "pwidth" to the custom camera only; 0 is the default.
	 */
	public int dstWidth = 0;				//缩放宽度
	
	/**
	 * Calls the callback with no arguments, and only when one is set and the owning script window
	 * still has a page. Scripts then read isSuccess and value. Exceptions are logged here and go
	 * no further.
	 */
	private void executeonCallback(){
		try{
			Log.i("start to execute camerawindow callback");
			JSWindowValue glob = thisObj.glob_;
			HtmlPage curWindow = glob.getPageWindow();
			if (onCallback!=null&&curWindow!=null){
				onCallback.call();
			}
		}catch(Exception ex){
			Log.e("JSCameraWindowHolder.executeonCallback() = "+ex.getMessage());
		}
	}
	
	public void startCamera(){
		try{
			GaeaAndroid appContext = (GaeaAndroid)GaeaMain.getContext();
			// Without an SD card, the user sees a toast and the callback runs at once as a
			// failure, with no activity started.
			if(!Utils.isSdCardPresent()){
				String tips = StringUtil.getResourceString("res_sdcard_notexist", appContext);
				Toast.makeText(appContext, tips, Toast.LENGTH_LONG).show();
				isSuccess_ = false;
				executeonCallback();//操作失败也执行回调函数
				return;
			}
			
			// Both "video" and "videoaudio", in any case, go to the system video recorder. The
			// save directory is published in Global.cameraSavepath, since this intent carries no
			// output location.
			if (mode.equalsIgnoreCase("video") || mode.equalsIgnoreCase("videoaudio")){
				ActivityUtil.getMemoryInfo(appContext, true);
				System.gc();

				Global.cameraSavepath = this.path_;
				Intent cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);				
				// Only the exact string "low" gives 0; "normal", "high" or a stored "LOW" give 1,
				// because this check is case-sensitive.
				cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, quality.equals("low") ? 0:1);
				appContext.startActivityForResult(cameraIntent, 1908);
				appContext.setJsCameraWindowHolder(this);
				return;
			}
			
			File file = new File(path_);
			if (!file.exists()){
				file.mkdirs();
			}
			
			// Builds path_ + "/tmp" + formatted date-time + ".jpg". path_ already ends in "/", so
			// "a/tmp/" gives "a/tmp//tmpN.jpg", and the next line reduces it to "a/tmp/tmpN.jpg".
			String filePath = path_+"/tmp"+Utils.getFmtDateTime("%d%02d%02d%02d%02d%02d")+".jpg";
			filePath = filePath.replace("//", "/");
			int availMem = ActivityUtil.getAvailMemory(appContext);
			boolean cam = Global.getOaSetInfo().usecustomcamera;
			// Uses the custom camera when available memory is 50 or less, when the settings ask
			// for it, or when the phone model matches one of three listed models in any case.
			if (availMem <= 50 || cam || 
				Global.getGlobal().phoneModel_.equalsIgnoreCase("huawei c8813") ||
					Global.getGlobal().phoneModel_.equalsIgnoreCase("7266") ||
					Global.getGlobal().phoneModel_.equalsIgnoreCase("7260a")){
				// The global setting can only switch saving to the album on; it never clears a
				// value set by the script.
				if(Global.getOaSetInfo().savealbum){
					savealbum = true;
				}
				// Both still-image branches publish the target file through Global.photoUri before
				// starting the activity.
				Global.photoUri = Uri.fromFile(new File(filePath));
				Intent aIntent=new Intent();
				Bundle bd = new Bundle();
				ActivityUtil.getMemoryInfo(appContext, true);
				bd.putString("path", filePath);
				bd.putInt("pwidth", dstWidth);
				bd.putBoolean("savealbum", savealbum);
				aIntent.setClass(appContext, CustCameraActivity.class);
				aIntent.putExtras(bd);
				// Uses request code 1905, the same as the system still camera; video uses 1908.
				appContext.startActivityForResult(aIntent, 1905);
				appContext.setJsCameraWindowHolder(this);
			}
			else{
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, quality.equals("low") ? 0:1);
				Global.photoUri = Uri.fromFile(new File(filePath));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Global.photoUri);

				if (appContext != null){
					ActivityUtil.getMemoryInfo(appContext, true);
					appContext.startActivityForResult(intent, 1905);
					appContext.setJsCameraWindowHolder(this);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			isSuccess_ = false;
			executeonCallback();//操作失败也执行回调函数
		}
	}
	
	/**
	 * Stores the outcome first, so the callback sees the new isSuccess and value.
	 */
	public void afterReturn(boolean success, String value){
		this.isSuccess_ = success;
		this.value_ = value;
		this.executeonCallback();//执行回调函数
	}
	
	/**
	 * A null or empty path resets path_ to the default. Otherwise the path is resolved against the
	 * top non-alert page of the active window.
	 */
	protected void setPath(String path){//设置图片存值路径
		if (path == null || path.length() ==0){
			path_ = Global.getFileRootPath()+"data/tmp/";
			return;
		}
		
		WinManagerModule windowManager = (WinManagerModule) EventManager.getInstance().getModule(0);
		Window  activeWindow = windowManager.getActiveWindow();
		
		HtmlPage cur = null;
		// Walks the page stack from the top and removes AlertPage entries until the first other
		// page, which is left in cur.
		for (int i=activeWindow.getHtmlPages().size()-1;i>=0;i--){
			cur = activeWindow.getHtmlPages().get(i);
			if (cur instanceof AlertPage){
				activeWindow.removePage(cur);//移除所有的AlertPage
			}else{
				break;
			}
		}
		
		path_ = Utils.getFileFullPath(cur.appid_, path, cur.pageLocation_, cur.pushidentifier_);
		// Normalises separators and forces a trailing slash, so "x\\y" becomes "x/y/".
		path_ = path_.replace("//", "/").replace("\\", "/");
		if (!path_.endsWith("/")){
			path_ += "/";
		}
	}
	
	protected void setFileName(String filename){
		fileName_ = filename;
	}

	public boolean isSuccess() {
		return isSuccess_;
	}
	
}
