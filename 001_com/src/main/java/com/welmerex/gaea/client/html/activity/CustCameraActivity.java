/*
 * Runs a full-screen camera screen that shows a live preview, takes a JPEG when the shutter is
 * tapped, decodes and rotates it for display, and on save writes it to the path passed in the
 * launching intent and returns that path as the result. The shutter works as a small state
 * machine: interProcessCameraButton moves INIT to PRECAPTURE and calls takePicture, jpegCallback
 * moves it to CAPTURE, and a further tap returns it to INIT for a retake. The surface callbacks
 * drive the camera's life: surfaceCreated opens it, surfaceChanged starts the preview, and clear()
 * releases it. An orientation listener turns sensor angles into quarter turns that rotate the
 * button icons and the captured photo.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xloc.location.Log;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

/**
 * The activity is its own surface callback, click listener for the buttons and the thumbnail, and
 * touch listener on the preview for tap-to-focus.
 */
@SuppressWarnings("deprecation")
public class CustCameraActivity extends Activity implements
		SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener {

	// 拍照过程状态机
	private class CAMERASTATUS {
		/**
		 * INIT means the preview is live and the shutter is armed. PRECAPTURE is set just before
		 * takePicture. CAPTURE is set when the JPEG callback runs, even if decoding failed.
		 */
		final static int INIT = 0;
		final static int PRECAPTURE = 1;
		final static int CAPTURE = 2;
	};

	// 拍照开始时间
	public static long currentTime = -1;

	// 拍照按钮
	private ImageView tackPhoto;

	// 预览布局
	private FrameLayout takeFrame;

	// 展示拍照结果
	ImageView imageview_;

	// 关闭拍照
	private ImageView closePhoto;

	// 保存照片
	private ImageView savePhoto;
	
	//摄像头切换按钮
	private ImageView switchCamera;

	// 预览
	private Camera camera;

	// 照片bitmap
	private Bitmap photoBitmap;

	// 预览初始化状态
	private int camerastatus_;

	// 生成图片要存放的路径
	private String rootPath;

	SurfaceView surfaceView_;
	SurfaceHolder surfaceHolder_;

	// 聚焦图片
	private ImageView focusImage;

	// 生成图片的宽度
	private int pwidth;
	
	//保存到系统相册
	private boolean savealbum;
	
	//是否可用前置摄像头
	private boolean isfront = false;
	
	// 聚焦屏幕坐标
	private int screenAllWidth_;
	private int screenAllHeight_;

	/**
	 * Longer and shorter screen sides, taken in onCreate; they are the target size for the
	 * preview. For example, a 720x1280 display gives 1280 and 720 whatever the current rotation.
	 */
	private int videoSizeW = 0;
	private int videoSizeH = 0;

	// 是否有拍照
	private boolean isHaveCapture;

	private Camera.Parameters parameters;

	// 重力传感器
	private MyOrientationEventListener orientationListener;
	/**
	 * Quarter-turn angle (0, 90, 180 or 270) most recently derived from the sensor;
	 * showingOrientation is the angle the icons were last rotated to, and it also sets the
	 * rotation of the captured photo.
	 */
	private int currentOrientation = 0;
    private int showingOrientation = 0;
	Thread mCameraOpenThread;

	/**
	 * Index passed to openCamera; a value below zero makes it fall back to Camera.open().
	 */
	private int camIdx = -1;
	/**
	 * Compared with equals against the CameraType constants to choose focus-indicator and rotation
	 * behaviour.
	 */
	private String cameraType = "BACK"; 
	
	private static class CameraType{
		public final static String BACK = "BACK";
		public final static String FRONT = "FRONT";
	};
	
	/**
	 * Created once and reused; the autofocus callback only forwards to the activity's onAutoFocus.
	 */
	private final AutoFocusCallback mAutoFocusCallback = new AutoFocusCallback();
	protected final ShutterCallback mShutterCallback = new ShutterCallback();
	protected final RawPictureCallback mRawPictureCallback = new RawPictureCallback();
	
	/**
	 * Stay -1 unless findFrontCamera finds a camera with that facing.
	 */
	private int frontIndex = -1, backIndex = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(Utils.getResourcesIdentifier(this, "R.layout.exmobi_camera"));

		// The launching intent must carry extras; path is the output file, pwidth a target width
		// where 0 means no downscaling, and infront asks for the front camera.
		Bundle bd = getIntent().getExtras();
		rootPath = bd.getString("path");
		pwidth = bd.getInt("pwidth");
		savealbum = bd.getBoolean("savealbum");
		isfront = bd.getBoolean("infront");
		// A value of 0 locks the activity to landscape; device rotation is then handled by
		// rotating icons rather than by relayout.
		setRequestedOrientation(0);
		surfaceView_ = (SurfaceView) this
				.findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_cameraSurfaceView"));
		surfaceView_.setBackgroundColor(Color.TRANSPARENT);
		surfaceView_.setOnTouchListener(this);
		surfaceHolder_ = surfaceView_.getHolder();
		surfaceHolder_.addCallback(this);
		// Push buffers are needed for camera preview on older platforms.
		surfaceHolder_.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder_.setKeepScreenOn(true);
		
		switchCamera = (ImageView) this.findViewById(Utils.getResourcesIdentifier(
				this, "R.id.exmobi_switch_camera"));
		switchCamera.setOnClickListener(this);
		
		tackPhoto = (ImageView) this.findViewById(Utils.getResourcesIdentifier(
				this, "R.id.exmobi_takePhoto"));
		tackPhoto.setOnClickListener(this);

		closePhoto = (ImageView) this.findViewById(Utils.getResourcesIdentifier(
				this, "R.id.exmobi_closePhoto"));
		closePhoto.setOnClickListener(this);

		savePhoto = (ImageView) this.findViewById(Utils.getResourcesIdentifier(
				this, "R.id.exmobi_savePhoto"));
		savePhoto.setOnClickListener(this);

		// 初始化保存按钮为不可用
		setSaveButtonEnable(false);
		imageview_ = (ImageView) this
				.findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_current_picture"));
		imageview_.setOnClickListener(this);
		takeFrame = (FrameLayout) this.findViewById(Utils.getResourcesIdentifier(
				this, "R.id.exmobi_takephoto_layout"));
		focusImage = (ImageView) this.findViewById(Utils.getResourcesIdentifier(
				this, "R.id.exmobi_focus_image"));
		DisplayMetrics disM = this.getResources().getDisplayMetrics();
		int width = disM.widthPixels;
		int height = disM.heightPixels;
		videoSizeW = Math.max(width, height);
		videoSizeH = Math.min(width, height);
		orientationListener = new MyOrientationEventListener(CustCameraActivity.this,
				SensorManager.SENSOR_DELAY_NORMAL);
		// The listener is enabled only when the device has a usable sensor.
		if (orientationListener.canDetectOrientation()) {
			orientationListener.enable();
		}
		
		findFrontCamera();
		// With no front camera found, the request for it is overridden and the switch button is
		// hidden.
		if(frontIndex<0){
			isfront = false;
			switchCamera.setVisibility(View.GONE);
		}
		
		// If backIndex is also -1 (API below 9, or the lookup failed), camIdx is -1 and openCamera
		// uses the default camera.
		camIdx = isfront?frontIndex:backIndex;
		if(isfront)cameraType = CameraType.FRONT;
		
		isHaveCapture = false;
	}

	public void onClick(View v) {
		if (v.getId() == Utils.getResourcesIdentifier(this, "R.id.exmobi_takePhoto")) {
			// 自定义快门
			interProcessCameraButton();
		} else if (v.getId() == Utils.getResourcesIdentifier(this, "R.id.exmobi_savePhoto")) {
			// Save is ignored until a photo exists; clear() releases the camera before the
			// activity finishes.
			if (photoBitmap != null) {
				savePhoto();
				clear();
				finish();
			}
		}else if(v.getId() == Utils.getResourcesIdentifier(this, "R.id.exmobi_switch_camera")){
			// The focus indicator is hidden for the front camera; going back to the rear camera
			// shows it only in INIT, not while a captured photo is on screen.
			if(cameraType.equals(CameraType.BACK)){
				focusImage.setVisibility(View.GONE);
				camIdx = frontIndex;
				cameraType = CameraType.FRONT;
			}else{
				if(camerastatus_ == CAMERASTATUS.INIT)
					focusImage.setVisibility(View.VISIBLE);
				camIdx = backIndex;
				cameraType = CameraType.BACK;
			}
			// The current camera has to be released first, because openCamera opens a new one only
			// when the field is null.
			if (camera != null) {
				camera.stopPreview();
				camera.release();
				camera = null;
			}
			// openCamera may finish the activity or leave the field null on failure, so preview
			// and focus start only when a camera was obtained.
			openCamera(camIdx);
			if (camera != null) {
				camera.startPreview();
				setAutoFocus();
			}
		}else if (v.getId() == Utils.getResourcesIdentifier(this, "R.id.exmobi_closePhoto")) {
			clear();
			finish();
		}
	}
	
	public void setSaveButtonEnable(boolean enable) {
		savePhoto.setEnabled(enable);
	}
	
	void openCamera(int index){
		try {
			if (camera == null) {
				if(index >= 0){
					// Camera.open(int) is found by scanning the declared methods for an "open"
					// that takes parameters; the class is passed as receiver, which is ignored for
					// a static method.
					Class localClass = Class.forName("android.hardware.Camera");
					Method[] methods = localClass.getDeclaredMethods();
					for (Method m : methods) {
						String name = m.getName();
						Class<?>[] parType = m.getParameterTypes();
						if (name.equals("open") && parType.length > 0) {
							camera = (Camera) m.invoke(localClass, index);
							break;
						}
					}
				} else { // 默认后置摄像头
					camera = Camera.open();
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, "系统不支持拍摄，请原谅", Toast.LENGTH_LONG)
			.show();
			this.finish();
			return;
		}
		if (camera == null) {
			Toast.makeText(this, "系统不支持拍摄，请原谅", Toast.LENGTH_LONG)
			.show();
			this.finish();
			return;
		}
		try {
			// mSurfaceHolder is set in surfaceCreated, which calls this method. If attaching the
			// preview fails, the camera is released and the field is left null.
			camera.setPreviewDisplay(mSurfaceHolder);
		} catch (IOException e) {
			camera.release();
			camera = null;
			return;
		}
		parameters = camera.getParameters();
		List<Camera.Size> sizeLst = parameters.getSupportedPreviewSizes();
		// Picks the supported preview size whose aspect ratio and height best match the screen;
		// with no list, the screen size itself is used.
		Size size = getOptimalPreviewSize(sizeLst, videoSizeW, videoSizeH);
		int w, h;
		if (size == null) {
			w = videoSizeW;
			h = videoSizeH;
		} else {
			w = size.width;
			h = size.height;
		}
		// The surface takes the preview width but the screen's short side as height, centred. For
		// example, on a 1280x720 screen with a 960x720 preview, the surface is 960x720 with bars
		// at the sides.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, videoSizeH);
		lp.gravity = Gravity.CENTER;
		surfaceView_.setLayoutParams(lp);
		parameters.setPreviewSize(w, h);
		String phonemodel = Global.getGlobal().getPhoneModel();
		// 个别机型直接设置图片尺寸，其余机型仅在支持该尺寸时设置
		if ("5855".equals(phonemodel) || "huawei c8812".equals(phonemodel)) {
			parameters.setPictureSize(w, h);
		} else {
			List<Camera.Size> alSize = parameters.getSupportedPictureSizes();
			if (alSize != null && alSize.size() > 0) {
				Iterator<Camera.Size> itr = alSize.iterator();
				while (itr.hasNext()) {
					Camera.Size tmp = itr.next();
					if (tmp.width == w && tmp.height == h) {
						parameters.setPictureSize(w, h);
						break;
					}
				}
			}
		}
		// Sets the raw parameter key for JPEG quality to its maximum.
		parameters.set("jpeg-quality", 100);
		List<String> flashModes = parameters.getSupportedFlashModes();
		// Auto flash is requested only when the camera lists it.
		if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
		}
		// All parameter changes take effect together here.
		camera.setParameters(parameters);
	}
	
	/**
	 * Returns rootPath on success, or null when there is no SD card (with no message) or when
	 * writing fails (with a toast).
	 */
	private String savePhoto(){
 		if (Utils.isSdCardPresent()) {
 			boolean flag;
			// The bitmap is downscaled to pwidth only when pwidth is set and smaller than the
			// bitmap's width; either way it is written at quality 85.
			if (pwidth != 0 && pwidth < photoBitmap.getWidth()) {
				flag = DrawableUtil.scaleAndSaveBitmap(photoBitmap, rootPath,
											pwidth, 0, 85);		  
	      		} else {
	      			flag = DrawableUtil.saveBitmap(photoBitmap, 85, rootPath);
	      		} 
	      		// Save is disabled after any attempt, successful or not.
	      		this.setSaveButtonEnable(false);
	      		if (flag) {
	      			// The result intent carries the path under "value"; on failure no result is
	      			// set here.
	      			this.getIntent().putExtra("value", rootPath);
			        this.setResult(RESULT_OK, getIntent());
			        return rootPath;
	      		} else {
	      			Toast.makeText(this, "数据保存失败，请原谅", Toast.LENGTH_LONG).show();
	      		}
      	 	}
		return null;
	}
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.i("surfaceChanged----------------------");
		// The camera was opened in surfaceCreated; here the focus square is centred and the
		// preview and autofocus are started. Errors are only logged.
		if (camera != null) {
				try{
				if(cameraType.equals(CameraType.BACK))
					focusImage.setVisibility(View.VISIBLE);
				moveFocusArea(null, false);
				camera.startPreview();
				setAutoFocus();
				}catch(Exception e){
					Log.e("surfaceChanged exception ="+e.getMessage());
				}
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		Log.i("surfaceCreated--------------------------");
		// The holder must be stored before openCamera, which reads mSurfaceHolder.
		mSurfaceHolder = holder;
		// clear() nulls the listener when the surface is destroyed, so a new one is built when the
		// surface returns.
		if (orientationListener == null) {
			orientationListener = new MyOrientationEventListener(CustCameraActivity.this,
					SensorManager.SENSOR_DELAY_NORMAL);
			if (orientationListener.canDetectOrientation()) {
				orientationListener.enable();
			}
		}
		openCamera(camIdx); 
	}

	/**
	 * Releases the camera and the listener; surfaceCreated reopens them when the surface comes
	 * back.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		clear();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(orientationListener != null)
			orientationListener.enable();
		super.onActivityResult(requestCode, resultCode, data);
	}

	public final class ShutterCallback implements
			android.hardware.Camera.ShutterCallback {
		public void onShutter() {
		}
	}

	public final class RawPictureCallback implements
			android.hardware.Camera.PictureCallback {
		public void onPictureTaken(byte[] rawData, Camera camera) {
		}
	}

	private class MyOrientationEventListener extends OrientationEventListener {
		public MyOrientationEventListener(Context context, int rate) {
			super(context, rate);
		}

		public void onOrientationChanged(int orientation) {
			// -1 is the unknown value reported when the device lies flat; the last angle is kept.
			if (-1 == orientation) {
				return;
			} else {
				//根据orientation的取值范围判断出旋转角度currentOrientation
				if (orientation >= 315 || orientation < 45) {
					currentOrientation = 90;
				} else if (orientation >= 45 && orientation < 135) {
					currentOrientation = 180;
				} else if (orientation >= 135 && orientation < 225) {
					currentOrientation = 270;
				} else if (orientation >= 225 && orientation < 315) {
					currentOrientation = 0;
				}
				//方向变化时旋转按钮及预览图片
				if(showingOrientation != currentOrientation) {
					rotateImage();
					showingOrientation = currentOrientation;
				}
				DisplayMetrics disM = CustCameraActivity.this.getResources()
						.getDisplayMetrics();
				screenAllWidth_ = disM.widthPixels;
				screenAllHeight_ = disM.heightPixels;
			}
		}

		/**
		 * Each icon is decoded from its resource and rotated by the negative of
		 * currentOrientation.
		 */
		private void rotateImage(){
			try{
				Resources res = CustCameraActivity.this.getResources();
				Matrix matrix = new Matrix();
				matrix.postRotate(-currentOrientation);
				
				Bitmap rotatebitmap = BitmapFactory.decodeResource(res, Utils.getResourcesIdentifier(
						CustCameraActivity.this, "R.drawable.exmobi_back"));
				int width = rotatebitmap.getWidth();
				int height = rotatebitmap.getHeight();
				rotatebitmap = Bitmap.createBitmap(rotatebitmap, 0, 0, width, height, matrix, true);

				closePhoto.setImageBitmap(rotatebitmap);
				
				rotatebitmap = BitmapFactory.decodeResource(res, Utils.getResourcesIdentifier(
						CustCameraActivity.this, "R.drawable.exmobi_shot"));
				width = rotatebitmap.getWidth();
				height = rotatebitmap.getHeight();
				rotatebitmap = Bitmap.createBitmap(rotatebitmap, 0, 0, width, height, matrix, true);

				tackPhoto.setImageBitmap(rotatebitmap);
				
				rotatebitmap = BitmapFactory.decodeResource(res, Utils.getResourcesIdentifier(
						CustCameraActivity.this, "R.drawable.exmobi_save"));
				width = rotatebitmap.getWidth();
				height = rotatebitmap.getHeight();
				rotatebitmap = Bitmap.createBitmap(rotatebitmap, 0, 0, width, height, matrix, true);

				savePhoto.setImageBitmap(rotatebitmap);
				
				rotatebitmap = BitmapFactory.decodeResource(res, Utils.getResourcesIdentifier(
						CustCameraActivity.this, "R.drawable.exmobi_camera_switch"));
				width = rotatebitmap.getWidth();
				height = rotatebitmap.getHeight();
				rotatebitmap = Bitmap.createBitmap(rotatebitmap, 0, 0, width, height, matrix, true);

				switchCamera.setImageBitmap(rotatebitmap);
				
				// Before any capture the thumbnail is a placeholder; afterwards it is a 100x100
				// centre-cropped thumbnail of the photo, rotated the same way.
				if(!isHaveCapture){
					rotatebitmap = BitmapFactory.decodeResource(res, 
							Utils.getResourcesIdentifier(CustCameraActivity.this, 
									"R.drawable.exmobi_photo_camera_nopicture"));
				}else{
					rotatebitmap = ThumbnailUtils.extractThumbnail(photoBitmap, 100, 100);
				}
				width = rotatebitmap.getWidth();
				height = rotatebitmap.getHeight();
				rotatebitmap = Bitmap.createBitmap(rotatebitmap, 0, 0, width, height, matrix, true);

				imageview_.setImageBitmap(rotatebitmap);
			}catch(Exception e){
				Log.e("旋转图片异常="+e.getMessage());
			}
		}
	}

	public void interProcessCameraButton() {
		long cureentNumTime = System.currentTimeMillis();
		// Taps within 1000 ms of the last accepted tap are ignored; currentTime is static, so the
		// last accepted tap counts across instances. For example, taps at t and t+800 count once.
		if (cureentNumTime - currentTime > 1000) {
			currentTime = cureentNumTime;
			switch (camerastatus_) {
			// The state becomes PRECAPTURE before takePicture so that the JPEG callback can move
			// it to CAPTURE.
			case CAMERASTATUS.INIT:
				if (camera != null) {
					focusImage.setVisibility(View.GONE);
					camerastatus_ = CAMERASTATUS.PRECAPTURE;
					camera.takePicture(null, null, jpegCallback);
					shootSound(this);
				}
				break;
			// A tap while the capture is in progress restores the shutter icon and the preview
			// view but leaves the state at PRECAPTURE.
			case CAMERASTATUS.PRECAPTURE:
				if (camera != null) {
					Resources res = this.getResources();
					Matrix matrix = new Matrix();
					matrix.postRotate(-currentOrientation);
					Bitmap rotatebitmap = BitmapFactory.decodeResource(res,
							Utils.getResourcesIdentifier(CustCameraActivity.this,
									"R.drawable.exmobi_shot"));
					int width = rotatebitmap.getWidth();
					int height = rotatebitmap.getHeight();
					rotatebitmap = Bitmap.createBitmap(rotatebitmap, 0, 0,
							width, height, matrix, true);
					tackPhoto.setImageBitmap(rotatebitmap);
					this.setSaveButtonEnable(false);
					imageview_.setVisibility(View.GONE);
					surfaceView_.setVisibility(View.VISIBLE);
				}
				break;
			// Retake: back to INIT. Making the surface visible again lets surfaceCreated and
			// surfaceChanged reopen the camera and restart the preview, since hiding the surface
			// in jpegCallback destroyed it and clear() released the camera.
			case CAMERASTATUS.CAPTURE:
				if(cameraType.equals(CameraType.BACK))
					focusImage.setVisibility(View.VISIBLE);
				else
					focusImage.setVisibility(View.GONE);
				camerastatus_ = CAMERASTATUS.INIT; 
				Resources res = this.getResources();
				Matrix matrix = new Matrix();
				matrix.postRotate(-currentOrientation); 
				Bitmap rotatebitmap = BitmapFactory.decodeResource(res,
						Utils.getResourcesIdentifier(CustCameraActivity.this,
								"R.drawable.exmobi_shot"));
				int width = rotatebitmap.getWidth();
				int height = rotatebitmap.getHeight();
				rotatebitmap = Bitmap.createBitmap(rotatebitmap, 0, 0,
						width, height, matrix, true);
				tackPhoto.setImageBitmap(rotatebitmap);
				this.setSaveButtonEnable(false);
				imageview_.setVisibility(View.GONE);
				surfaceView_.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

		}
	}

	private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		@SuppressWarnings("static-access")
		public void onPictureTaken(byte[] data, Camera camera) {
			// CAPTURE is set before decoding, so a failed decode still leaves the retake state.
			camerastatus_ = CAMERASTATUS.CAPTURE;
			tackPhoto.setImageResource(Utils
					.getResourcesIdentifier(CustCameraActivity.this,
							"R.drawable.exmobi_reshot"));// 更换拍照按钮背景
			BitmapFactory.Options opt = new BitmapFactory.Options();
			Matrix matrix = new Matrix();
			if (data != null) {
				matrix.reset();
				// The stored photo is rotated by the icon angle, with the opposite sign for the
				// front camera.
				if(cameraType.equals(CameraType.FRONT))
					matrix.postRotate(-showingOrientation);
				else
					matrix.postRotate(showingOrientation);
				
				try {
					// Two-pass decode: the first pass reads only bounds, then the sample size is
					// the shorter side divided by pwidth, at least 1. For example, 3264x2448 with
					// pwidth 800 gives 2448/800 = 3. With pwidth 0 the JPEG is decoded at full
					// size.
					if (pwidth != 0) {
						opt.inJustDecodeBounds = true;

						BitmapFactory.decodeByteArray(data, 0, data.length, opt);
						int lagest = Math.min(opt.outWidth, opt.outHeight);
						opt.inSampleSize = lagest / pwidth;

						if (opt.inSampleSize <= 1) {
							opt.inSampleSize = 1;
						}
						opt.inJustDecodeBounds = false;
						opt.inDensity = Global.getGlobal().densityDpi;
					}
					photoBitmap = BitmapFactory.decodeByteArray(data, 0,
							data.length, opt);
					if (photoBitmap != null) {
						Log.e("camera photoBitmap width = "
								+ photoBitmap.getWidth());
						Log.e("camera photoBitmap height = "
								+ photoBitmap.getHeight());
						// 取得相片宽高
						int width = photoBitmap.getWidth();
						int height = photoBitmap.getHeight();
						// 执行媒体控制，用于处理图像
						photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0,
								width, height, matrix, true);
					}
				} catch (OutOfMemoryError e) {
					try {
						opt.inSampleSize += 2;
						photoBitmap = BitmapFactory.decodeByteArray(data, 0,
								data.length, opt);
						photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0,
								photoBitmap.getWidth(),
								photoBitmap.getHeight(), matrix, true);
					} catch (OutOfMemoryError e1) {
						try {
							opt.inSampleSize += 2;
							photoBitmap = BitmapFactory.decodeByteArray(data, 0,
									data.length, opt);
							photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0,
									photoBitmap.getWidth(),
									photoBitmap.getHeight(), matrix, true);
						} catch (OutOfMemoryError e2) {
							photoBitmap = null;
						}
					}
				}
			}
			// Only the displayed copy is rotated back by currentOrientation; photoBitmap keeps its
			// own rotation and is what gets saved.
			if (photoBitmap != null) {
				// 按当前屏幕方向旋转，仅用于结果展示
				
				Matrix mtx = new Matrix();
				mtx.postRotate(-currentOrientation);

				Bitmap rotatebitmap = Bitmap.createBitmap(photoBitmap, 0,
						0, photoBitmap.getWidth(), photoBitmap.getHeight(),
						mtx, true);

				imageview_.setImageBitmap(rotatebitmap);
				imageview_.setVisibility(View.VISIBLE);
				surfaceView_.setVisibility(View.GONE);
				isHaveCapture = true;
			}
			// On failure the preview is restarted through the callback's camera parameter, not the
			// field.
			if (photoBitmap != null) {
				setSaveButtonEnable(true);
			} else {
				setSaveButtonEnable(false);
				camera.startPreview();
			}
		}

	};

	public void shootSound(Context context) {
		AudioManager meng = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		// Nothing plays when the notification volume is zero. MediaPlayer.create returns null if
		// the sound file under the app's file root cannot be loaded, and then nothing plays
		// either.
		if (volume != 0) {
			MediaPlayer shootMP = null;
			boolean isDefault = false;
			String defaultFile = "cameraudio/camera.wav";
			String rootDir = Global.getFileRootPath();
			String defaultFilePath = rootDir + defaultFile;
			if (!isDefault) {
				shootMP = MediaPlayer.create(context,
						Uri.parse("file:///" + defaultFilePath));
			}
			if (shootMP != null) {
				// The player releases itself when playback ends, so no reference is kept.
				shootMP.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				shootMP.start();
			}
		}
	}

	/**
	 * Set by surfaceCreated and read by openCamera when it attaches the preview.
	 */
	private SurfaceHolder mSurfaceHolder;

	/**
	 * Can run several times, because each step checks for null. Nulling the listener makes
	 * surfaceCreated build a new one.
	 */
	private void clear() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
		}
		camera = null;
		if (orientationListener != null) {
			orientationListener.disable();
		}
		orientationListener = null;
	}

	// 计算最优的预览尺寸
	private Size getOptimalPreviewSize(List<Size> sizes, int w, int h) {
		// Returns null when sizes is null or empty, so the caller falls back to the screen size.
		Size optimalSize = null;
		if (sizes == null) {
			return optimalSize;
		}
		double targetRatio = (double) w / h;

		double minDiff = Double.MAX_VALUE;
		int targetHeight = h;
		// First pass: only sizes whose aspect ratio is within 0.05 of the target qualify, and the
		// height closest to the target wins. For a 1280x720 target (ratio 1.778), 1280x720 wins
		// and 960x720 (1.333) is skipped.
		for (Size size : sizes) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > 0.05)
				continue;
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}
		// Second pass ignores the aspect ratio. For example, with only 640x480 and 800x600,
		// 800x600 wins as nearest to 720.
		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Size size : sizes) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		return optimalSize;
	}

	private void cameraBack() {
		// Any key press sets RESULT_OK with the path under "dir" before the default key handling,
		// which finishes the activity on back.
		this.getIntent().putExtra("dir", rootPath);
		this.setResult(RESULT_OK, getIntent());
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		cameraBack();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the camera even if the surface was never destroyed.
		clear();
	}

	public boolean onTouch(View v, MotionEvent ev) {
		// Returning false leaves the event unconsumed; each touch event, including moves, requests
		// autofocus and moves the focus square.
		if (camera != null) {
			setAutoFocus();
			moveFocusArea(ev, true);
		}
		return false;
	}

	private void moveFocusArea(MotionEvent event, boolean touch) {
		int x, y;
		// Without a touch, the 120-pixel square is centred on the screen; for example, 1280x720
		// gives (580, 300).
		if (!touch) {
			DisplayMetrics disM = this.getResources().getDisplayMetrics();
			screenAllWidth_ = disM.widthPixels;
			screenAllHeight_ = disM.heightPixels;
			x = (screenAllWidth_ - 120) / 2;
			y = (screenAllHeight_ - 120) / 2;
		} else {

			int ox = surfaceView_.getLeft();
			int oy = surfaceView_.getTop();
			int ow = surfaceView_.getRight();
			int oh = surfaceView_.getBottom();
			// Touch coordinates are relative to the surface, so its offset is added to get parent
			// coordinates. Taps outside its bounds, as tested by Rect_.contains, are ignored.
			x = (int) event.getX() + ox;
			y = (int) event.getY() + oy;

			Rect_ rect = new Rect_(ox, oy, ow - ox, oh - oy);
			if (!rect.contains(x, y))
				return;

			// The square is centred on the finger and then clamped: not left of or above 0, its
			// right edge kept inside the surface and left of takeFrame with a 2-pixel margin, its
			// bottom inside the surface, and not left of the surface. For example, surface right
			// 1120 and tap x 1100 gives 1040, then 998.
			x -= 60;
			y -= 60;
			int fbw = takeFrame.getLeft();
			if(x <= 0)x = 0;
			if(y <= 0)y = 0;
			if(x + 120 > ow)x = ow - 2 - 120;
			if(x + 120 > fbw)x = fbw - 2 - 120;
			if(y + 120 > oh)y = oh - 2 - 120;
			if(x <= ox)x = ox;
		}
		focusImage.setBackgroundResource(Utils.getResourcesIdentifier(
				this, "R.drawable.exmobi_camera_focus"));
		// Math.abs keeps the layout position non-negative if clamping pushed it below zero.
		AbsoluteLayout.LayoutParams localLayoutParams = new AbsoluteLayout.LayoutParams(
				120, 120, Math.abs(x), Math.abs(y));
		focusImage.setLayoutParams(localLayoutParams);
	}

	public void onAutoFocus(boolean success, Camera cam) {
		// Only the indicator's drawable changes; the focus result does not affect capture.
		if (success) {
			focusImage.setBackgroundResource(Utils.getResourcesIdentifier(
					this, "R.drawable.exmobi_focus_success"));
		} else {
			focusImage.setBackgroundResource(Utils.getResourcesIdentifier(
					this, "R.drawable.exmobi_focus_fail"));
		}
	}
	public void resetFocusState(){
		
	}
	
	private final class AutoFocusCallback implements
			android.hardware.Camera.AutoFocusCallback {
		public void onAutoFocus(boolean focused, Camera camera) {
			CustCameraActivity.this.onAutoFocus(focused, camera);
		}
	}
	
	private void setAutoFocus(){
		// Requires a non-null camera, which its callers check; autofocus starts only when the auto
		// focus mode is supported.
		Camera.Parameters p = camera.getParameters();
		List<String> fomoList = p.getSupportedFocusModes();
		if (fomoList != null
				&& fomoList.contains(Camera.Parameters.FOCUS_MODE_AUTO))
			camera.autoFocus(mAutoFocusCallback);
	}
	
	private void findFrontCamera(){
		// The camera-count and camera-info methods exist only from API 9, so they are reached by
		// reflection; otherwise both indices stay -1.
		if (Build.VERSION.SDK_INT >= 9) {
			// Starts at 0, so a failed lookup yields zero cameras and the loop below is skipped.
			Object obj = 0;
			try {
				Method m[] = Camera.class.getMethods();
				for (Method mm : m) {
					String mName = mm.getName();
					if (mName.equals("getNumberOfCameras")) {
						try {
							// The method is static, so the receiver passed to invoke is ignored.
							obj = mm.invoke(mm);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			}

			int Count = Utils.parseObjToInt(obj, 0);

			try {
				Class<?> mCameraClass = Class.forName("android.hardware.Camera");
				if (mCameraClass != null) {
					// For each camera index a new CameraInfo is filled and its facing is compared
					// with the front and back constants; if several cameras share a facing, the
					// last index wins.
					for (int i = 0; i < Count; i++) {
						Method n[] = Camera.class.getMethods();
						for (Method nn : n) {
							String mName = nn.getName();
							if (mName.equals("getCameraInfo")) {
								Class<?> mCameraInfoClass = Class
										.forName("android.hardware.Camera$CameraInfo");
								Constructor<?> con = mCameraInfoClass
										.getConstructor();
								Object cameraInfo = con.newInstance();

								nn.invoke(mCameraClass, i, cameraInfo);

								mCameraInfoClass = cameraInfo.getClass();
								mCameraClass = Class
										.forName("android.hardware.Camera$CameraInfo");
								int frontfield = mCameraClass.getField(
										"CAMERA_FACING_FRONT").getInt(null);
								Field nextField = mCameraInfoClass
										.getField("facing");
								int cameraface = nextField
										.getInt(cameraInfo);
								if (cameraface == frontfield) {
									frontIndex = i;
								}
								int backfield = mCameraClass.getField("CAMERA_FACING_BACK").getInt(null);
								if(cameraface == backfield){
									backIndex = i;
								}
							}
						}
					}
				}
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}
}
