/*
 * Bridges an Android Activity to the Gaea runtime. It builds the drawing canvases and their
 * absolute-layout screen views, registers them and the activity with GaeaMain, and records
 * orientation in Global. One initProcessor overload runs first; each one creates either the normal
 * canvas or the map canvas, then calls initTopView to stack a top overlay canvas, marks the
 * activity as onCreate and asks GaeaMain to reset the screen. onActivityResult routes returned
 * intents by request code to the camera, decode, Bluetooth printer, gallery, recording and weibo
 * handlers, using JS holder fields that callers set beforehand. Navigation keys are swallowed on
 * key down and posted to EventManager as KeyUpEvents on key up.
 */
package com.welmerex.gaea.client.base;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.welmerex.gaea.client.bluetooth.BluetoothPrintService;
import com.welmerex.gaea.client.bluetooth.DeviceListActivity;
import com.welmerex.gaea.client.bluetooth.PrintUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.KillTimerEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSCameraWindowHolder;
import com.welmerex.gaea.client.html.js.JSDecodeHolder;
import com.welmerex.gaea.client.html.js.JSUtil;
import com.welmerex.gaea.client.html.js.JSWeiboInfo;
import com.welmerex.gaea.client.html.view.BluetoothScanView;
import com.welmerex.gaea.client.html.view.CameraView;
import com.welmerex.gaea.client.html.view.DecodeView;
import com.welmerex.gaea.client.html.view.PhotoUpLoadView;
import com.welmerex.gaea.client.html.view.ScreenView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.TimeManager;
import com.welmerex.gaea.client.view.canvas.GaeaCanvas;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

public class GaeaProcessor{
	public final static String tag = "GaeaProcessor";
	/**
	 * Cast to Activity throughout (addActivity, findViewById, startActivityForResult), so the
	 * context given to the constructor has to be an Activity.
	 */
	private Context myContext;	
	private GaeaCanvas canvas;//普通坐标系canvas
	private GaeaCanvas mapCanvas;//地图坐标系canvas
	/**
	 * Overlay canvas: created with an input connection, z-ordered on top and translucent by
	 * initTopView.
	 */
	private GaeaCanvas canvasTop;
	/**
	 * Holds the ScreenView that wraps the map canvas; it is declared as View, so it is cast back
	 * to ScreenView wherever layout calls are needed.
	 */
	private View gmapView;
	private ScreenView normalView; // 包含弹出dialog的绝对布局
	private ScreenView topAbsoluteView; // Gaea投出来的View的绝对布局
	/**
	 * Set by callers before they launch a camera or recording request; results 1905, 1906 and 1908
	 * report back through it. The 1908 path calls afterReturn on it directly, so it is expected to
	 * be set before that request starts.
	 */
	private JSCameraWindowHolder jsCameraWindowHolder;
	/**
	 * Same pattern for request 1909: handleJsDecode answers through this holder and then clears
	 * it.
	 */
	private JSDecodeHolder jsDecodeHolder;		
	
	public GaeaProcessor(Context mycontext){
		myContext = mycontext;
	}
	
	/**
	 * Lazy getter: the context and flag only matter when no canvas exists yet. initProcessor
	 * overwrites the field unconditionally, so a canvas made here before initProcessor is
	 * replaced.
	 */
	public GaeaCanvas getNormalCanvas(Context mycontext, boolean isInputConnection){
		if (canvas == null)
			canvas = new GaeaCanvas(mycontext, isInputConnection);
		return canvas;
	}
	
	public GaeaCanvas getTopCanvas(Context mycontext, boolean isInputConnection){
		if (canvasTop == null)
			canvasTop = new GaeaCanvas(mycontext, isInputConnection);
		return canvasTop;
	}
	
	/**
	 * The map canvas is always created without an input connection, unlike the normal and top
	 * canvases.
	 */
	public GaeaCanvas getGmapCanvas(Context mycontext){
		if (mapCanvas == null)
			mapCanvas = new GaeaCanvas(mycontext, false);
		return mapCanvas;
	}

    /**
     * Non-map setup: a transparent-format normal canvas is wrapped in an absolute layout and
     * published to GaeaMain as the screen view and canvas, before the top layer is stacked over
     * it.
     */
    public void initProcessor(){
    	GaeaMain.setContext(myContext);
		    canvas = new GaeaCanvas(myContext, false);
		    canvas.init();
		    canvas.getHolder().setFormat(PixelFormat.TRANSPARENT);
		    normalView = ScreenView.getAbsoluteLayout(
		    		myContext, canvas);
			GaeaMain.getInstance().setScreenView(normalView);
		    GaeaMain.setCanvas(canvas);
		   
		    initTopView(myContext);
		    
			GaeaMain.addActivity((Activity)myContext);	  

      	GaeaMain.getInstance().setActyStatus(EventObj.ActivityStatus.onCreate);

        //记录activity状态
	    int ot = myContext.getResources().getConfiguration().orientation;	    
	    
	    // Only portrait and landscape are mapped; any other orientation value leaves
	    // Global.isLandscape at its previous setting.
	    if (ot == Configuration.ORIENTATION_PORTRAIT){
			Global.getGlobal().isLandscape = false;
	    }
	    else if (ot == Configuration.ORIENTATION_LANDSCAPE)
	    {
	    	Global.getGlobal().isLandscape = true;
	    }
	 	      		
		// Runs after isLandscape has been updated, so the reset sees the orientation just
		// recorded.
		GaeaMain.getInstance().processScreenReset();
	 }

    /**
     * 设置gaea的TopView
     * @param context
     */
    public void initTopView(Context context){
	    canvasTop = new GaeaCanvas(context, true);
	    canvasTop.init();
	    canvasTop.setZOrderOnTop(true);
	    canvasTop.getHolder().setFormat(PixelFormat.TRANSLUCENT);
	    topAbsoluteView = ScreenView.getAbsoluteLayout(
	    		myContext, canvasTop);
	    
		GaeaMain.getInstance().setTopScreenView(topAbsoluteView);
		GaeaMain.setTopCanvas(canvasTop);		
	}
    
    public void addFrameView(ScreenView view){
	    // The frame layout is looked up by the resource name string through Utils, so the
	    // activity's content must contain that id for addView to have a target.
	    FrameLayout localFrameLayout = (FrameLayout)((Activity)myContext).findViewById(Utils.getResourcesIdentifier(myContext, "R.id.exmobi_main_screenlayout"));
	    localFrameLayout.addView(view);
    }
    
    /**
     * For a null mapView this does the same setup as initProcessor(), except that
     * Global.isLandscape is not updated.
     */
    public void initProcessor(MapView mapView){
    	GaeaMain.setContext(myContext);
       	if (mapView == null){
		    canvas = new GaeaCanvas(myContext, false);
		    canvas.init();
		    canvas.getHolder().setFormat(PixelFormat.TRANSPARENT);
		    normalView = ScreenView.getAbsoluteLayout(myContext, canvas);
			GaeaMain.getInstance().setScreenView(normalView);
		    GaeaMain.setCanvas(canvas);
		    
	        initTopView(myContext);
			GaeaMain.addActivity((Activity)myContext);
       	}
       	else{
		    mapCanvas = new GaeaCanvas(myContext, false);
		    mapCanvas.init();
		    mapCanvas.getHolder().setFormat(PixelFormat.TRANSPARENT);
		    
	     	gmapView =  ScreenView.getAbsoluteLayout(myContext, mapCanvas, mapView);
	     	((ScreenView)gmapView).screenMap = mapView;
	     	((ScreenView)gmapView).isGmapViewAdded = true;

	     	// AbsoluteLayout params are (width, height, x, y): the map view gets a 10x10 box at
	     	// (-10,-10), which spans x and y from -10 to 0, entirely outside the visible area.
	     	AbsoluteLayout.LayoutParams localLayoutParams = new AbsoluteLayout.LayoutParams(
	     			10, 
	     			10, 
					-10, -10); 
	     	((ScreenView) gmapView).addView(mapView, localLayoutParams);
	     	
	     	GaeaMain.getInstance().setScreenView((ScreenView)gmapView);
	     	GaeaMain.setCanvas(mapCanvas);
	     	
	        initTopView(myContext);

			// Window.mapActivity toggles between calls. The first map activity is stored and
			// registered; the next one removes the last map activity from GaeaMain, registers
			// itself and clears the slot, so a third call stores again.
			if (Window.mapActivity == null){
				Window.mapActivity = (Activity)myContext;
				GaeaMain.addActivity((Activity)myContext);				
			}
			else{
				GaeaMain.removeLastMapActivity();
				GaeaMain.addActivity((Activity)myContext);
				Window.mapActivity = null;
			}
		    
		    // The map canvas gets a neutral switch manner: scale 1.0 and no horizontal offset.
		    GaeaCanvas.SwitchPageManner switchManner = new GaeaCanvas.SwitchPageManner();
			switchManner.switchScal = 1.0f;
			switchManner.moveX = 0;
			mapCanvas.setSwitchManner(switchManner);
       	}
      	
      	GaeaMain.getInstance().setActyStatus(EventObj.ActivityStatus.onCreate);

        //记录activity状态
	    int ot = myContext.getResources().getConfiguration().orientation;

		GaeaMain.getInstance().processScreenReset();
	 }

    /**
     * Same flow for the com.amap MapView, with two differences: the built screen view becomes the
     * activity's entire content view, and the map is not added as a child nor flagged on the
     * ScreenView.
     */
    public void initProcessor(com.amap.mapapi.map.MapView mapView){
    	GaeaMain.setContext(myContext);
       	if (mapView == null){
		    canvas = new GaeaCanvas(myContext, false);
		    canvas.init();
		    canvas.getHolder().setFormat(PixelFormat.TRANSPARENT);
		    normalView = ScreenView.getAbsoluteLayout(myContext, canvas);
			GaeaMain.getInstance().setScreenView(normalView);
		    GaeaMain.setCanvas(canvas);
		    
	        initTopView(myContext);
			GaeaMain.addActivity((Activity)myContext);
       	}
       	else{
		    mapCanvas = new GaeaCanvas(myContext, false);
		    mapCanvas.init();
		    mapCanvas.getHolder().setFormat(PixelFormat.TRANSPARENT);
		    
	     	gmapView = ScreenView.getAbsoluteLayout(myContext, mapCanvas, mapView);

	     	((Activity)myContext).setContentView(gmapView);
	     	
	     	GaeaMain.getInstance().setScreenView((ScreenView)gmapView);
	     	GaeaMain.setCanvas(mapCanvas);
	     	
	        initTopView(myContext);

			if (Window.mapActivity == null){
				Window.mapActivity = (Activity)myContext;
				GaeaMain.addActivity((Activity)myContext);				
			}
			else{
				GaeaMain.removeLastMapActivity();
				GaeaMain.addActivity((Activity)myContext);
				Window.mapActivity = null;
			}
		    
		    GaeaCanvas.SwitchPageManner switchManner = new GaeaCanvas.SwitchPageManner();
			switchManner.switchScal = 1.0f;
			switchManner.moveX = 0;
			mapCanvas.setSwitchManner(switchManner);
       	}
      	
      	GaeaMain.getInstance().setActyStatus(EventObj.ActivityStatus.onCreate);

        //记录activity状态
	    int ot = myContext.getResources().getConfiguration().orientation;

		GaeaMain.getInstance().processScreenReset();
	 }
    
	/**
	 * gaea扩展点，一般用于设置Gaea中使用到的外部数据（如导航引用的地图）
	 * @param myContext
	 */
     public void initAppData(Context myContext){
	    // ResMng is created before GaeaMain.initAppData runs, and the activity is registered with
	    // GaeaMain here as well.
	    ResMng.createInstance();
	    GaeaMain.initAppData(myContext);		
	    GaeaMain.addActivity((Activity)myContext);
     }
     
    /**
     * Orientation is read from the context's resources rather than from newConfig. isRotate is set
     * on every call, whatever the orientation turns out to be.
     */
    public void onConfigurationChanged(Configuration newConfig) {
		GaeaMain.getInstance().showTopView();
		
		// 横竖屏切换时，停止所有的普通计时器
		KillTimerEvent killTimerEvent = new KillTimerEvent(0, EventObj.KILLTIMELEVEL.KILLTIMELEVEL_KILLALLNORMALTIME);
		// Timer id 0 with the kill-all-normal level, so every normal timer stops on each
		// configuration change.
		TimeManager.getInstance().handleKillTimerEvent(killTimerEvent);

        //记录activity状态
	    int ot = myContext.getResources().getConfiguration().orientation;
	    
	    if (ot == Configuration.ORIENTATION_PORTRAIT){
			Global.getGlobal().isLandscape = false;
	    }
	    else if (ot == Configuration.ORIENTATION_LANDSCAPE)
	    {
	    	Global.getGlobal().isLandscape = true;
	    }

	    Global.getGlobal().isRotate = true;
    }
	
	/**
	 * resultCode is never checked. A cancelled request is only noticed through a null intent, an
	 * empty cursor or a missing file.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1905:
		case 1906:
			handleJsCamera(requestCode, data);
			break;
		case 1909:
			handleJsDecode(requestCode, data);
			break;
		// Starts a fresh print service and opens DeviceListActivity, forwarding PrintUtil's
		// pending print settings. The chosen device comes back as request 1910.
		case 1911:
			PrintUtil.mChatService = new BluetoothPrintService(myContext,
					PrintUtil.mhandler);
			Intent serverIntent = new Intent(myContext,
					DeviceListActivity.class);
			serverIntent.putExtra("isCtrlPrinter", PrintUtil.isCtrlPrinter); // 获取打印按钮点击
			serverIntent.putExtra("content", PrintUtil.printerContent);
			serverIntent.putExtra("type", PrintUtil.printType);
			((Activity) myContext)
					.startActivityForResult(
							serverIntent,
							1910);
			break;

		case 1910:// 连接设备
			handleBTPrinter(requestCode, data);
			break;
		// Gallery pick. The file path comes from the DATA column; when JSUtil.pwidth > 0 the image
		// is rescaled into data/tmp under the file root, keeping its name, for example
		// /x/DCIM/a.jpg becomes root + data/tmp/a.jpg.
		case 1912:
			if (data == null) break;
			Uri img_uri = data.getData();
			String[] col = {MediaStore.Images.Media.DATA};
			Cursor cursor = myContext.getContentResolver().query(img_uri, col, null, null,null);
			if (cursor != null) {
				String path = "";
				int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// An empty cursor skips setPhotoPath entirely, while a blank DATA value still
				// reports an empty path.
				if ( (cursor.getCount() > 0)&&(cursor.moveToFirst()) ){
					String tmp_path = cursor.getString(index);
					if (tmp_path != null && tmp_path.length() > 0) {
						path = tmp_path;
						if (JSUtil.pwidth > 0) {
							String _filePath = Global.getFileRootPath() + "data/tmp/" + tmp_path.substring(tmp_path.lastIndexOf('/') + 1);
							path = DrawableUtil.saveBitmapByWidth(tmp_path, JSUtil.pwidth, _filePath);
						}
					}
					JSUtil.setPhotoPath(path);
				}
				cursor.close();
			} else if (img_uri != null && img_uri.getPath().length() > 0) {
				String path = img_uri.getPath();
				if (path.startsWith("file://")){
					path = path.substring(7);
				}
				
				if (path != null && path.length() > 0) {
					if (JSUtil.pwidth > 0) {
						String _filePath = Global.getFileRootPath() + "data/tmp/" + path.substring(path.lastIndexOf('/') + 1);
						path = DrawableUtil.saveBitmapByWidth(path, 
								JSUtil.pwidth, _filePath);
					}
				}

				JSUtil.setPhotoPath(path);
			}
			
			break;
		// Recording result. The target is cameraSavepath + "tmp" + a Utils.getFmtDateTime stamp +
		// ".3gp".
		case 1908:
			final String recordPath = Global.cameraSavepath;
			if (recordPath != null && recordPath.trim().length() != 0) {
				String tempDate;
				final String tempPath;
				tempDate = Utils.getFmtDateTime("%d%02d%02d%02d%02d%02d");

				StringBuilder sb = new StringBuilder();
				sb.append(recordPath);
				sb.append("tmp").append(tempDate).append(".3gp");

				tempPath = sb.toString();
				
				ContentResolver audioCr = myContext.getContentResolver();
				if (audioCr == null){
					Log.e(tag, "handleViewRequest(): cr and/or Global.photoUri is NULL!");
					break;
				}
				
				// A null intent produces no cursor and takes the early break. That break, like
				// every other early break in this case, skips both afterReturn and the holder
				// reset below.
				Cursor audioCurcor = data == null ? null : audioCr.query(data.getData(), null, null, null, null);
				if (audioCurcor == null){
					Log.e(tag, "handleViewRequest(): cursor is NULL!");
					break;
				}

				if (!audioCurcor.moveToFirst()) {
					audioCurcor.close();
					break;
				}
				
				// Column index 1 of the returned row is taken as the recorded file's path.
				final String audiophotopath = audioCurcor.getString(1);//获取录音路径
				audioCurcor.close();
				
				File audiof = new File(audiophotopath);
				if (!audiof.exists()) {
					break;
				}
				File nf = new File(tempPath);
				
				// Renaming is tried first; copying is the fallback when the move fails.
				if(!audiof.renameTo(nf)){
					FileUtils.copyFile(audiof, nf);
				}

				jsCameraWindowHolder.afterReturn(true, tempPath);
			} else {
				jsCameraWindowHolder.afterReturn(false, "");
			}
			
			// Reached after either afterReturn call, so the holder is used once per completed 1908
			// result.
			jsCameraWindowHolder = null;
			break;
		// Same move-and-rename as 1908 into cameraSavepath, but every failure exits silently and
		// nothing is reported back.
		case 1919: {
			// 仅转存录音文件，不回调
			String savePath = Global.cameraSavepath;
			if (savePath != null && savePath.trim().length() != 0) {
				String fmtDate = Utils.getFmtDateTime("%d%02d%02d%02d%02d%02d");
				StringBuilder destPath = new StringBuilder();
				destPath.append(savePath);
				destPath.append("tmp").append(fmtDate).append(".3gp");
				ContentResolver resolver = myContext.getContentResolver();
				if (resolver != null) {
					Cursor recordCursor = data == null ? null : resolver.query(data.getData(), null, null, null, null);
					if (recordCursor != null) {
						if (!recordCursor.moveToFirst()) {
							recordCursor.close();
							break;
						}
						String recordFilePath = recordCursor.getString(1);
						recordCursor.close();
						File recordFile = new File(recordFilePath);
						if (recordFile.exists()) {
							File destFile = new File(destPath.toString());
							if (!recordFile.renameTo(destFile)) {
								FileUtils.copyFile(recordFile, destFile);
							}
						}
					}
				}
			}
			break;
		}
		// Both weibo results pass the intent's extras straight to the shared JSWeiboInfo instance;
		// a null intent is ignored.
		case 1920:
			if (data != null) JSWeiboInfo.weiboInfo.WeiboCallBack(data.getExtras());
			break;
		case 1921:
			if (data != null) JSWeiboInfo.weiboInfo.WeiboBindCallBack(data.getExtras());
			break;
		// Any other code is treated as the int id of a view on the active page.
		default:
			Log.i(tag, "onActivityResult(): handleViewRequest is invoked,requestCode = " + requestCode);
			handleViewRequest(requestCode, data);
			break;
		}
	}

	/**
	 * The request code doubles as the key into the active page's intIdMap_, so only views
	 * registered there under that id receive a result; an unknown code does nothing.
	 */
	private void handleViewRequest(int requestCode, Intent data) {
		com.welmerex.gaea.client.html.view.View mView = null;
		WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
		HtmlPage htmlPage = wmm.getActiveWindow().getActivePage();
		mView = htmlPage.intIdMap_.get(requestCode);

		if (mView != null) {
			if (mView instanceof CameraView) {
				CameraView mCamera = (CameraView)mView;
				// The id is checked again against the camera's own id before the result is
				// applied.
				if (requestCode == mCamera.getCameraID()) {
					if ( mCamera.cameraMode == 0 ){
						String photopath;
						int dstwidth = mCamera.pwidth;
						boolean isFileOK = true;
						
						try {
							
							// Mode 0 reads the capture target from Global.photoUri rather than
							// from the intent, and clears it so the same file is not processed
							// twice.
							if (Global.photoUri == null) {
								return;
							}
							
							photopath = Global.photoUri.getPath();
							if (photopath == null) {
								return;
							}
							Global.photoUri = null;
							
							File pfile = new File(photopath);
							if (pfile.exists()) {
								// A pwidth of -1 means no scaling. When scaling fails the original
								// photo is kept and a toast shows its byte size.
								if (dstwidth != -1) {
									boolean toBeContinued = DrawableUtil.scaleBitmapAndSave(photopath, dstwidth, photopath);
									if (!toBeContinued) {
										Toast.makeText(myContext, "图片缩放失败，已使用原始拍照图片，图片大小为"+pfile.length()+";请进入相机设置选项设置拍照像素后重试!", Toast.LENGTH_LONG).show();
									}
								}
								else{									
									File nf = new File(photopath);
									
									if(!pfile.renameTo(nf)){
										isFileOK &= FileUtils.copyFile(pfile, nf);
									}									
								}

								mCamera.setCameraPath(photopath);
								if (mCamera.getSavealbum()) { //是否保存相册
									Utils.savePhotoToMediaStore(photopath, GaeaMain.getContext(), "");
								}	
							
							}
						} catch (Exception e) {
							Log.e(tag, "handleViewRequest():CameraView "+e.getMessage());
						}
						
						if (!isFileOK) {
							Log.e(tag, "Some file opreation are failed!");
						}
					}else {
						ContentResolver cr = myContext.getContentResolver();
						if (cr == null){
							Log.e(tag, "handleViewRequest(): cr and/or Global.photoUri is NULL!");
						}
						else{
							// Other modes take the file path from column 1 of the row the intent's
							// URI points to, then move the file into the view's directory.
							Cursor cursor = data == null ? null : cr.query(data.getData(), null, null, null, null);
							if (cursor == null){
								Log.e(tag, "handleViewRequest(): cursor is NULL!");
							}
							else{
								if (!cursor.moveToFirst()) {
									cursor.close();
									return;
								}
								
								String photopath = cursor.getString(1);
								cursor.close();

								File pfile = new File(photopath);
								if (pfile.exists()){
									String legalName = CameraView.getLegalFileName(mCamera.fileName_,
											mCamera.cameraMode);
									String dpath;
								    // A directory string containing a dot is taken as the full
								    // target file path. Otherwise the folders are created and the
								    // legal name is appended, with "//" collapsed; for example
								    // /sdcard/rec/ plus a.mp4 becomes /sdcard/rec/a.mp4.
								    if (mCamera.directory.contains(".")) { //判断是不是文件
								    	dpath = mCamera.directory;
								    } else {
								    	File tfile = new File(mCamera.directory);
								    	if (!tfile.exists()){
								    		tfile.mkdirs();
								    	}
										dpath = (mCamera.directory + "/" + legalName).replace("//", "/");
								    }
									File nf = new File(dpath);
									if (! pfile.renameTo(nf)){
										FileUtils.copyFile(pfile, nf);										
									}
									
									mCamera.setCameraPath(dpath);
									if (mCamera.getSavealbum()) { //是否保存相册
										Utils.savePhotoToMediaStore(dpath, GaeaMain.getContext(), "");
									}
								}
							}
						}
					}
				}
			} else if (mView instanceof DecodeView) {
				DecodeView dv = (DecodeView) mView;
				CharSequence styled = null;
				if(data!=null) styled = data.getCharSequenceExtra("styled");
				String number = "";
				if(styled!=null) number = styled.toString();
				if(dv!=null) dv.setValue(number);
			} else if (mView instanceof BluetoothScanView) {
				BluetoothScanView bsv = (BluetoothScanView) mView;
				CharSequence styled = null;
				if(data!=null) styled = data.getCharSequenceExtra("styled");
				String number = "";
				if(styled!=null) {
					number = styled.toString();
					try{
						// Only the text from the last newline onward is kept, and the newline
						// itself is included: "ab\n12" becomes "\n12".
						if (number.lastIndexOf("\n") != -1) {
							number = number.substring(number.lastIndexOf("\n"));
						}
					}catch(Exception e){
						number = "";
					}
				}
				bsv.setValue(number);
			} else if (mView instanceof PhotoUpLoadView) {
				PhotoUpLoadView photoView = (PhotoUpLoadView) mView;
				// Reads the "dir" extra from the returned intent, then calls setPhotos(false, dir)
				// and onBack on the view.
				Bundle extras = data.getExtras();
				String dir = extras.getString("dir");
				photoView.setPhotos(false, dir);
				photoView.onBack();
			}
		}
	}
	
	/**
	 * The selected device address and print flags arrive as extras from DeviceListActivity; a
	 * missing intent or missing extras ends the call before anything is connected.
	 */
	private void handleBTPrinter(final int requestCode, final Intent data) {
		// 获取蓝牙设备
		if (data == null || data.getExtras() == null) return;
		Bundle extras = data.getExtras();
		String address = extras
				.getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
		boolean isCtrlP = extras.getBoolean("isCtrlP");// 是否是打印功能调用的
		String content = extras.getString("mycontent");// 获取要打印的内容

		BluetoothDevice device = PrintUtil.mBluetoothAdapter
				.getRemoteDevice(address);
		// The fixed UUID string is parsed here and passed to the device's RFCOMM socket call.
		UUID uuid = UUID
				.fromString("00001101-0000-1000-8000-00805f9b34fb");
		try {
			device.createRfcommSocketToServiceRecord(uuid);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Normally already built by the 1911 path; it is created here only if that path did not
		// run.
		if (PrintUtil.mChatService ==null) {
			PrintUtil.mChatService = new BluetoothPrintService(myContext,
					PrintUtil.mhandler);
		}
		PrintUtil.mChatService.connect(device);
		// Prints straight away when the picker was opened from a print action; otherwise it only
		// shows the string resource as a toast.
		if (isCtrlP) {
			PrintUtil.printer(myContext, content);
		} else {
			Toast.makeText(
					myContext,
					Utils.getResourcesIdentifier(myContext,
							"R.string.exmobi_open_bluetooth"),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Reports the decoded text, its success flag and the current time formatted as yyyy-MM-dd
	 * HH:mm:ss. Success is false only if the substring step throws.
	 */
	private void handleJsDecode(int requestCode, Intent data) {
		boolean isSucess_ = true;
		CharSequence styled = null;
		if(data!=null) 
			styled = data.getCharSequenceExtra("styled");
		String number = "";
		if(styled!=null){ 
			number = styled.toString();
			try{
				if (number.lastIndexOf("\n") != -1) {
					number = number.substring(number.lastIndexOf("\n"));
				}
			}catch(Exception e){
				isSucess_ = false;
				number = "";
			}
		}
		SimpleDateFormat sf;
		Calendar calendar = Calendar.getInstance();
		sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		jsDecodeHolder.afterReturn(isSucess_,number,sf.format(calendar.getTime()));
		jsDecodeHolder = null;
	}
	/**
	 * Handles both 1905 and 1906. The photo lives at Global.photoUri, which is cleared before use.
	 */
	private void handleJsCamera(int requestCode, Intent data) {
		if (Global.photoUri != null) {
			String datename = Global.photoUri.getPath();
			Global.photoUri = null;
			if (datename != null){
				boolean isSuccess = false;
				File pfile = new File(datename);
				if (pfile.exists()){
					// The photo is copied to the media store if either the holder or the OA
					// settings ask for album saving.
					if ( (jsCameraWindowHolder != null && jsCameraWindowHolder.savealbum) || Global.getOaSetInfo().savealbum ) {
						Utils.savePhotoToMediaStore(datename, GaeaMain.getContext(), "");
					}
					
					// Empty files are never rescaled. A positive dstWidth rescales the photo in
					// place, overwriting the original.
					if (pfile.length() > 0 && jsCameraWindowHolder != null && jsCameraWindowHolder.dstWidth > 0) {
						DrawableUtil.saveBitmapByWidth(datename, 
								jsCameraWindowHolder.dstWidth, datename);
					}
					isSuccess = true;
				}
				// Only 1905 calls back and clears the holder; 1906 processes the file silently and
				// leaves the holder set.
				if (jsCameraWindowHolder != null && requestCode == 1905) {
					jsCameraWindowHolder.afterReturn(isSuccess, datename);
					jsCameraWindowHolder = null;
				}
			}
		}
	}

	/**
	 * Back, menu and the five D-pad keys are consumed on key down with no other action, so the
	 * platform does not act on them; every other key returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		    ret = true;
			break;	
		case KeyEvent.KEYCODE_MENU:
			ret = true;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			ret = true;
			break;		
		case KeyEvent.KEYCODE_DPAD_DOWN:
			ret = true;
			break;	
		case KeyEvent.KEYCODE_DPAD_LEFT:
			ret = true;
			break;	
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			ret = true;
			break;	
		case KeyEvent.KEYCODE_DPAD_CENTER:
			ret = true;
			break;	
		}
		return ret; 
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{		
		boolean ret = false;
		// Nine keys, including volume up and down, fall through to one shared block; any other key
		// returns false.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_DPAD_UP: 
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				ret = true;
				Log.e("gaeaProcessor", "========== onKeyUp=================== = ");
				// 判断是否是输入法刚刚隐藏，如果刚刚隐藏，不分发按键
			long softInputHiddeen = System.currentTimeMillis();		
			// The key is posted only when at least 1000 ms have passed since the soft keyboard was
			// hidden and it is not showing. For example, hidden at 5000 and key up at 5600 gives
			// 600, so the key is dropped.
			if((softInputHiddeen - GaeaMain.softInputHiddenTime >= 1000)
					&& !GaeaMain.softInputShow){
				GaeaMain.softInputShow = false;
				
			KeyUpEvent e = new KeyUpEvent();
			e.keyCode_ = keyCode;
			EventManager.getInstance().postEvent(0, e, myContext);				
			}else{
				// Clears the flag so that a later key can pass once the time window has elapsed.
				// In landscape the page is redrawn instead of dispatching the key.
				GaeaMain.softInputShow = false;

			if(Global.getGlobal().isLandscape)
			{//按键事件时重绘，防止输入法收起后重绘不及时
				EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
				GaeaMain.getInstance().invalidate(initEvent);
			}
		}
			break;
		}
		return ret; 
	}
	
	public GaeaCanvas getCanvas() {
		return canvas;
	}	
	
	public GaeaCanvas getTopCanvas() {
		return canvasTop;
	}	
	
	public void setCanvas(GaeaCanvas canvas) {
		this.canvas = canvas;
	}

	public JSCameraWindowHolder getJsCameraWindowHolder() {
		return jsCameraWindowHolder;
	}

	public void setJsCameraWindowHolder(
			JSCameraWindowHolder jsCameraWindowHolder) {
		this.jsCameraWindowHolder = jsCameraWindowHolder;
	}
	
	public JSDecodeHolder getJsDecodeHolder() {
		return jsDecodeHolder;
	}

	public void setJsDecodeHolder(
			JSDecodeHolder jsDecodeHolder) {
		this.jsDecodeHolder = jsDecodeHolder;
	}

	/**
	 * Only the map canvas reference is released, and only when isGmap is true; the normal and top
	 * canvases stay in place.
	 */
	public void dispose(boolean isGmap){		
		if (isGmap)
			mapCanvas = null;
	}

	/**
	 * Returned as a plain View, although it is set as a ScreenView.
	 */
	public View getNormalView() {
		return normalView;
	}

	public void setNormalView(ScreenView normalView) {
		this.normalView = normalView;
	}

	public View getGmapView() {
		return gmapView;
	}

	public void setGmapView(View gmapView) {
		this.gmapView = gmapView;
	}
}
