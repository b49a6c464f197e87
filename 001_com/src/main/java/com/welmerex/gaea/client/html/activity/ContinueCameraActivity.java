/*
 * A full-screen, landscape-locked camera screen that takes photos one after another into the
 * directory given by the launching intent, up to a count limit. onCreate reads the extras, wires
 * the buttons and finds the front and back camera ids. The surface callbacks then open the camera
 * once the surface exists, start preview when it changes and release it when it is destroyed. A
 * shutter press goes from interProcessCameraButton to jpegCallback, which decodes and rotates the
 * shot, shows a thumbnail and writes a JPEG through savePhoto. An orientation listener
 * counter-rotates the button icons and is switched off during a capture and while
 * CameraPreviewActivity is open.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.hardware.SensorManager;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.welmerex.gaea.client.html.view.PhotoUpLoadView.FileWrapper;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.PhotoUpUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xloc.location.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ContinueCameraActivity extends Activity implements
		SurfaceHolder.Callback, OnClickListener, OnTouchListener {

	/**
	 * When true, every saved file is also registered through Utils.savePhotoToMediaStore, and the
	 * flag is forwarded to CameraPreviewActivity.
	 */
	private boolean savealbum;

	/**
	 * Preview surface; any touch on it asks for autofocus through onTouch.
	 */
	SurfaceView surfaceView_;

	SurfaceHolder surfaceHolder_;

	/**
	 * Null whenever no camera is open. It is opened by surfaceCreated or the switch button and
	 * released by surfaceDestroyed, the switch button and clear, so users check it for null first.
	 */
	private Camera camera;

	/**
	 * Holder stored by surfaceCreated and handed to setPreviewDisplay in openCamera.
	 */
	private SurfaceHolder mSurfaceHolder;
	
	private ImageView tackPhoto;

	private ImageView closePhoto;

	private ImageView switchCamera;

	/**
	 * Thumbnail of the latest photo (or a placeholder); clicking it opens CameraPreviewActivity
	 * over the directory's pictures.
	 */
	ImageView imageview_;

	/**
	 * Latest decoded photo, from showLastphoto or jpegCallback; savePhoto writes it and
	 * rotateImage thumbnails it while isHaveCapture is true.
	 */
	private Bitmap photoBitmap = null;

	/**
	 * Scratch bitmap reused for every rotated icon and thumbnail; only the last one assigned is
	 * recycled in clear.
	 */
	private Bitmap rotatebitmap = null;

	/**
	 * Upper limit on selected pictures, from the "nums" extra.
	 */
	private int nums;

	/**
	 * Pictures counted so far: raised by each capture, replaced by the preview screen's result,
	 * and compared against nums before every shot.
	 */
	private int selectNums;

	/**
	 * Whether imageview_ shows a real photo rather than the placeholder; rotateImage picks what to
	 * draw from it.
	 */
	private boolean isHaveCapture;

	/**
	 * Target photo width used for downsampling and scaling; 0 disables it.
	 */
	private int pwidth;

	/**
	 * Directory prefix; savePhoto appends the file name directly, so the value needs its trailing
	 * separator for files to land inside the directory.
	 */
	private String rootPath;

	/**
	 * Starts as the longer screen side (landscape). openCamera replaces it with the chosen preview
	 * width and uses it as the target on the next open.
	 */
	private int videoSizeW = 0;

	private int videoSizeH = 0;

	/**
	 * One of 0, 90, 180 or 270, set by the orientation listener's buckets.
	 */
	private int currentOrientation = 0;

	/**
	 * Angle the icons are currently drawn at; jpegCallback also rotates the captured photo by it.
	 */
	private int showingOrientation = 0;

	private MyOrientationEventListener orientationListener;

	/**
	 * Camera id whose facing is front, or -1 if FindFrontCamera found none.
	 */
	private int frontIndex = -1;

	private int backIndex = -1;

	private boolean isfront = false;

	/**
	 * Id handed to openCamera; -1 makes openCamera fall back to Camera.open().
	 */
	private int camIdx = -1;

	/**
	 * Decides the rotation sign in jpegCallback and which id the switch button moves to; compared
	 * with equals.
	 */
	private String cameraType = CameraType.BACK;

	private class CAMERASTATUS {
		final static int INIT = 0;
		final static int PRECAPTURE = 1;
		final static int CAPTURE = 2;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(Utils.getResourcesIdentifier(this,
				"R.layout.exmobi_camera_continue"));

		// Bundle.getInt yields 0 for a missing key, so an absent "pwidth" turns off downsampling
		// and an absent "nums" blocks every shot.
		Bundle bundle = getIntent().getExtras();
		pwidth = bundle.getInt("pwidth");

		rootPath = bundle.getString("rootpath");
		nums = bundle.getInt("nums");
		selectNums = bundle.getInt("selectnums");
		isHaveCapture = false;
		savealbum = bundle.getBoolean("savealbum");
		isfront = bundle.getBoolean("isfront");

		// The activity itself never rotates; the orientation listener turns the icons instead.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		surfaceView_ = (SurfaceView) findViewById(Utils.getResourcesIdentifier(
				this, "R.id.exmobi_cameraSurfaceView"));
		surfaceView_.setBackgroundColor(Color.TRANSPARENT);
		surfaceView_.setOnTouchListener(this);
		surfaceHolder_ = surfaceView_.getHolder();
		surfaceHolder_.addCallback(this);

		// Push-buffers type is what camera preview surfaces need on older platform versions.
		surfaceHolder_.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		surfaceHolder_.setKeepScreenOn(true);

		switchCamera = (ImageView) findViewById(Utils.getResourcesIdentifier(
				this, "R.id.exmobi_photo_switch_camera"));
		switchCamera.setOnClickListener(this);

		tackPhoto = (ImageView) findViewById(Utils.getResourcesIdentifier(this,
				"R.id.exmobi_takePhoto"));
		tackPhoto.setOnClickListener(this);

		closePhoto = (ImageView) findViewById(Utils.getResourcesIdentifier(
				this, "R.id.exmobi_closePhoto"));
		closePhoto.setOnClickListener(this);

		imageview_ = (ImageView) findViewById(Utils.getResourcesIdentifier(
				this, "R.id.exmobi_current_picture"));
		imageview_.setOnClickListener(this);

		// Landscape means width is the larger side, e.g. a 720x1280 screen gives a 1280x720
		// preview target.
		videoSizeW = Math.max(Global.getGlobal().getScreenWidth(), Global
				.getGlobal().getScreenHeight());
		videoSizeH = Math.min(Global.getGlobal().getScreenWidth(), Global
				.getGlobal().getScreenHeight());

		// Runs before the listener has set currentOrientation, so the first thumbnail is drawn at
		// 0 degrees.
		showLastphoto();

		orientationListener = new MyOrientationEventListener(this,
				SensorManager.SENSOR_DELAY_NORMAL);
		if (orientationListener.canDetectOrientation()) {
			orientationListener.enable();
		} else {
			Log.e("can't detect orientation");
		}

		// With no front camera, isfront is forced false and the switch button hidden, so camIdx
		// becomes backIndex; if that is -1 too, openCamera uses Camera.open().
		FindFrontCamera();
		if (frontIndex < 0) {
			isfront = false;
			switchCamera.setVisibility(View.GONE);
		}
		camIdx = isfront ? frontIndex : backIndex;
		if (isfront) {
			cameraType = CameraType.FRONT;
		}
	}

	/**
	 * String tags for cameraType.
	 */
	private static class CameraType {

		public final static String FRONT = "FRONT";

		public final static String BACK = "BACK";

	}

	/**
	 * Buckets raw sensor degrees into four angles and redraws the icons only when the bucket
	 * changes.
	 */
	private class MyOrientationEventListener extends OrientationEventListener {

		public MyOrientationEventListener(Context context, int rate) {

			super(context, rate);

		}

		@Override
		public void onOrientationChanged(int orientation) {

			// Bucketing is shifted 90 from the raw reading: 10 or 350 gives 90, 100 gives 180, 200
			// gives 270, 300 gives 0.
			if (ORIENTATION_UNKNOWN == orientation) {
				return;
			} else if ((orientation < 45 || orientation >= 315)) {
				currentOrientation = 90;
			} else if ((orientation >= 45 && orientation < 135)) {
				currentOrientation = 180;
			} else if ((orientation >= 135 && orientation < 225)) {
				currentOrientation = 270;
			} else if ((orientation >= 225 && orientation < 315)) {
				currentOrientation = 0;
			}

			// Redrawing only on a bucket change avoids decoding four bitmaps for every sensor
			// event.
			if (showingOrientation != currentOrientation) {
				rotateImage();
				showingOrientation = currentOrientation;
			}
		}

		/**
		 * Each icon is decoded fresh from its resource and rotated by -currentOrientation, so
		 * angles never pile up across calls. The thumbnail is a 48x48 crop of photoBitmap, or the
		 * placeholder when nothing was captured.
		 */
		private void rotateImage() {
			try {
				Resources res = getResources();
				Matrix matrix = new Matrix();
				matrix.postRotate(-currentOrientation);
				rotatebitmap = BitmapFactory
						.decodeResource(
								res,
								Utils.getResourcesIdentifier(
										ContinueCameraActivity.this,
										"R.drawable.exmobi_photo_preview_back"));
				int w = rotatebitmap.getWidth();
				int h = rotatebitmap.getHeight();
				rotatebitmap = Bitmap.createBitmap(rotatebitmap, 0, 0, w, h,
						matrix, true);
				closePhoto.setImageBitmap(rotatebitmap);

				rotatebitmap = BitmapFactory.decodeResource(res, Utils
						.getResourcesIdentifier(ContinueCameraActivity.this,
								"R.drawable.exmobi_photo_camera"));
				w = rotatebitmap.getWidth();
				h = rotatebitmap.getHeight();
				rotatebitmap = Bitmap.createBitmap(rotatebitmap, 0, 0, w, h,
						matrix, true);
				tackPhoto.setImageBitmap(rotatebitmap);

				rotatebitmap = BitmapFactory.decodeResource(res, Utils
						.getResourcesIdentifier(ContinueCameraActivity.this,
								"R.drawable.exmobi_camera_switch"));
				w = rotatebitmap.getWidth();
				h = rotatebitmap.getHeight();
				rotatebitmap = Bitmap.createBitmap(rotatebitmap, 0, 0, w, h,
						matrix, true);
				switchCamera.setImageBitmap(rotatebitmap);

				if (!isHaveCapture) {
					rotatebitmap = BitmapFactory.decodeResource(res, Utils
							.getResourcesIdentifier(
									ContinueCameraActivity.this,
									"R.drawable.exmobi_photo_camera_nopicture"));
				} else {
					rotatebitmap = ThumbnailUtils.extractThumbnail(photoBitmap,
							48, 48);
				}
				w = rotatebitmap.getWidth();
				h = rotatebitmap.getHeight();
				rotatebitmap = Bitmap.createBitmap(rotatebitmap, 0, 0, w, h,
						matrix, true);
				imageview_.setImageBitmap(rotatebitmap);
			} catch (Exception e) {
				Log.e("\u65cb\u8f6c\u56fe\u7247\u5f02\u5e38=" + e.getMessage());
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by looking up each resource id by name on every click.
		if (v.getId() == Utils.getResourcesIdentifier(this,
				"R.id.exmobi_takePhoto")) {
			if (null != camera) {
				// The limit is checked before capturing; the toast text includes nums.
				if (selectNums >= nums) {
					Toast.makeText(this,
							"\u5f88\u62b1\u6b49\uff0c\u60a8\u6700\u591a\u53ea\u53ef\u9009\u62e9" + nums
									+ "\u5f20\u56fe\u7247\u3002",
							Toast.LENGTH_LONG).show();
					return;
				}
				interProcessCameraButton();
			}
		} else if (v.getId() == Utils.getResourcesIdentifier(this,
				"R.id.exmobi_current_picture")) {
			File dir = new File(rootPath);
			if (dir.exists()) {
				// The newest picture is passed as the last position, after sorting by FileWrapper as
				// showLastphoto does. The orientation listener stays off while the preview activity is open
				// and is turned back on in onActivityResult.
				File[] listFiles = dir.listFiles(new FilenameFilter() {
					public boolean accept(File dir, String name) {
						return name.endsWith(".jpg");
					}
				});
				// Each list entry pairs "image_id", the index in sorted order, with the absolute
				// path.
				if (listFiles.length > 0) {
					sortByFileWrapper(listFiles);
					if (orientationListener != null) {
						orientationListener.disable();
					}

					ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

					for (int i = 0; i < listFiles.length; i++) {
						HashMap<String, String> hash = new HashMap<String, String>();
						hash.put("image_id", "" + i);
						hash.put("path", listFiles[i].getAbsolutePath());
						list.add(hash);
					}

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("path", rootPath);
					intent.putExtra("position", listFiles.length - 1);
					intent.putExtra("photolist", list);
					intent.putExtra("selectnums", selectNums);
					intent.putExtra("savealbum", savealbum);
					intent.setClass(this, CameraPreviewActivity.class);
					intent.putExtras(bundle);
					// Request code 0; onActivityResult does not look at it.
					startActivityForResult(intent, 0);
				}
			}
		} else if (v.getId() == Utils.getResourcesIdentifier(this,
				"R.id.exmobi_closePhoto")) {
			// Sets the result first, then releases camera, listener and bitmaps before finishing.
			cameraBack();
			clear();
			finish();
		} else if (v.getId() == Utils.getResourcesIdentifier(this,
				"R.id.exmobi_photo_switch_camera")) {
			// The button is hidden when no front camera was found, so this toggle only runs with
			// frontIndex set.
			if (cameraType.equals(CameraType.BACK)) {
				camIdx = frontIndex;
				cameraType = CameraType.FRONT;
			} else {
				camIdx = backIndex;
				cameraType = CameraType.BACK;
			}

			// openCamera only opens when camera is null, so the current one must be released
			// first.
			if (null != camera) {
				camera.stopPreview();
				camera.release();
				camera = null;
			}

			// openCamera can leave camera null (preview display failure) or finish the activity,
			// hence the null check before starting preview.
			openCamera(camIdx);
			if (null != camera) {
				camera.startPreview();
				setAutoFocus();
			}
		}
	}

	/**
	 * 
	 * @param camIdx
	 *            Camera Idx
	 */
	@SuppressWarnings("deprecation")
	void openCamera(int camIdx) {
		// An already open camera is reused; only the display and parameters are applied again.
		if (camera == null) {
			try {
				if (camIdx < 0) {
					// open() 
					camera = Camera.open();
				} else {
					// open(int) 
					Class c = Class.forName("android.hardware.Camera");
					Method[] ms = c.getDeclaredMethods();
					for (Method m : ms) {
						String mname = m.getName();
						Class<?>[] pt = m.getParameterTypes();
						if (mname.equals("open") && pt.length > 0) {
							Object o = m.invoke(c, camIdx);
							camera = (Camera) o;
							break;
						}
					}
				}
			} catch (Exception ex) {
				Toast.makeText(this, "\u7cfb\u7edf\u4e0d\u652f\u6301\u62cd\u6444\uff0c\u8bf7\u539f\u8c05",
						Toast.LENGTH_LONG).show();
				this.finish();
				return;
			}
		}

		try {
			camera.setPreviewDisplay(mSurfaceHolder);
		} catch (IOException ioException) {
			camera.release();
			camera = null;
			return;
		} catch (Exception ex) {
			Toast.makeText(this, "\u7cfb\u7edf\u4e0d\u652f\u6301\u62cd\u6444\uff0c\u8bf7\u539f\u8c05",
					Toast.LENGTH_LONG).show();
			this.finish();
			return;
		}

		Parameters parameters = camera.getParameters();

		// When no size is chosen, the previous videoSizeW and videoSizeH are applied unchanged.
		List<Size> sizeslist = parameters.getSupportedPreviewSizes();
		Size previewSize = getOptimalPreviewSize(sizeslist, videoSizeW,
				videoSizeH);
		if (previewSize != null) {
			videoSizeW = previewSize.width;
			videoSizeH = previewSize.height;
		}
		parameters.setPreviewSize(videoSizeW, videoSizeH);

		// For this model the picture size is set to the preview size without checking support;
		// otherwise it is set only when an exact match is supported, else the camera default
		// stays.
		String phonemodel = Global.getGlobal().getPhoneModel();
		if ("5855".equals(phonemodel)) {
			parameters.setPictureSize(videoSizeW, videoSizeH);
		} else {
			List<Size> siezes = parameters.getSupportedPictureSizes();
			if (siezes != null && siezes.size() > 0) {
				for (Size size : siezes) {
					if (size.width == videoSizeW
							&& size.height == videoSizeH) {
						parameters.setPictureSize(videoSizeW, videoSizeH);
						break;
					}
				}
			}
		}
		// Raw parameter key; 100 is the top of the camera's 1-100 JPEG quality range.
		parameters.set("jpeg-quality", 100);

		// Auto flash is set only when the device lists it.
		List<String> modes = parameters.getSupportedFlashModes();
		if (modes != null) {
			if (modes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
				parameters
						.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
			}
		}
		camera.setParameters(parameters);
	}

	/**
	 * Writes photoBitmap to rootPath plus a 17-digit timestamp, "_", the last 8 characters of
	 * imsi_ (imei_ when imsi_ is null or empty) and ".jpg". Returns the path, or null on a
	 * non-JPEG format, missing SD card or failed write.
	 */
	private String savePhoto() {
		Camera.Parameters ps = camera.getParameters();
		// For any picture format other than JPEG nothing is written and null is returned.
		if (ps.getPictureFormat() == PixelFormat.JPEG) {
			String path = null;
			String date = null;
			// No SD card means no file and no toast.
			if (Utils.isSdCardPresent()) {
				StringBuilder sb = new StringBuilder();
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyyMMddHHmmssSSS");
				date = sdf.format(Calendar.getInstance().getTime());
				String fName = date;
				sb.append(rootPath);
				if (null != Global.getGlobal().imsi_ && Global.getGlobal().imsi_.length() > 0) {
					fName = fName + "_" +  Global.getGlobal().imsi_.substring( Global.getGlobal().imsi_.length() - 8)+".jpg";
				}else{
					fName = fName + "_" +  Global.getGlobal().imei_.substring( Global.getGlobal().imei_.length() - 8)+".jpg";
				}
				sb.append(fName);
				path = sb.toString();
			} else {
				return null;
			}
			
			boolean isSaveSuccess = false;
			// With pwidth 800 and a 1600-wide bitmap, the scaled writer gets 800 as the width; a
			// bitmap already 800 wide or narrower is written as is. Both paths use quality 85.
			if(pwidth != 0 && pwidth < photoBitmap.getWidth()){
				isSaveSuccess = DrawableUtil.scaleAndSaveBitmap(photoBitmap, path, pwidth, 0, 85);
			}else{
				isSaveSuccess = DrawableUtil.saveBitmap(photoBitmap, 85, path);
			}

			if (savealbum) {
				// The media store entry reuses the timestamp string from the file name.
				Utils.savePhotoToMediaStore(path,
						getApplicationContext(), date);
			}
			if (isSaveSuccess) {
				return path;
			} else {
				Toast.makeText(this, "\u6570\u636e\u4fdd\u5b58\u5931\u8d25\uff0c\u8bf7\u539f\u8c05",Toast.LENGTH_LONG).show();

			}
		}
		return null;
	}

	/**
	 * Starts preview and autofocus on every surface change; failures are only logged.
	 */
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		Log.i("surfaceChanged----------------------");
		if (null != camera) {
			try {
				camera.startPreview();
				setAutoFocus();
			} catch (Exception e) {

				Log.e("surfaceChanged exception =" + e.getMessage());
			}
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		Log.i("surfaceCreated--------------------------");
		// Must be stored before openCamera, which reads mSurfaceHolder for setPreviewDisplay.
		mSurfaceHolder = holder;
		openCamera(camIdx);
	}

	/**
	 * Releasing here makes the next surfaceCreated open a fresh camera.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.e("surfaceDestroyed------------------------");
		if (camera != null) {
			camera.stopPreview();
			camera.release();
		}
		camera = null;
	}

	/**
	 * Only RESULT_OK changes state. A "selectnums" extra of -1 (absent) keeps the count;
	 * "isrefresh" reloads the last photo, otherwise the placeholder returns and isHaveCapture is
	 * cleared.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (resultCode) {
		case RESULT_OK: {
			int nums = data.getIntExtra("selectnums", -1);
			if (nums >= 0) {
				selectNums = nums;
			}
			boolean isrefresh = data.getBooleanExtra("isrefresh", false);

			if (isrefresh) {
				showLastphoto();
			} else {
				rotatebitmap = BitmapFactory.decodeResource(getResources(),
						Utils.getResourcesIdentifier(this,
								"R.drawable.exmobi_photo_camera_nopicture"));
				Matrix matrix = new Matrix();
				matrix.postRotate(-currentOrientation);
				rotatebitmap = Bitmap.createBitmap(rotatebitmap, 0, 0,
						rotatebitmap.getWidth(), rotatebitmap.getHeight(),
						matrix, true);
				imageview_.setImageBitmap(rotatebitmap);
				imageview_.setPadding(0, 0, 0, 0);
				isHaveCapture = false;
			}

		}
			break;

		default:
			break;
		}

		// Runs for every result code, turning back on the listener that onClick turned off.
		if (null != orientationListener) {
			orientationListener.enable();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void interProcessCameraButton() {
		if (null != camera) {
			try {
				// The button stays disabled and the orientation listener is off until jpegCallback
				// finishes or takePicture fails. This keeps showingOrientation fixed while the shot is being rotated.
				tackPhoto.setEnabled(false);
				if (null != orientationListener) {
					orientationListener.disable();
				}
				// Only a JPEG callback is given; no shutter or raw callback.
				camera.takePicture(null, null, jpegCallback);
			} catch (Exception e) {
				// On failure the button and listener come back at once, since jpegCallback will
				// not run.
				e.printStackTrace();
				tackPhoto.setEnabled(true);
				if (null != orientationListener) {
					orientationListener.enable();
				}
			}
		}
	}

	private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// The shot is counted as soon as the callback runs, before decoding.
			selectNums++;
			BitmapFactory.Options options = new BitmapFactory.Options();
			Matrix matrix = new Matrix();
			if (data != null) {
				matrix.reset();
				// The sign flips for the front camera: with showingOrientation 90, a back shot
				// turns 90 and a front shot -90.
				if (cameraType.equals(CameraType.FRONT)) {
					matrix.postRotate(-showingOrientation);
				} else {
					matrix.postRotate(showingOrientation);
				}
				try {
					// Sample size is the shorter side over pwidth: 3264x2448 with pwidth 800 gives
					// 2448/800 = 3; pwidth 3000 gives 0, which is raised to 1.
					if (pwidth != 0) {
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeByteArray(data, 0,
								data.length, options);
						options.inSampleSize = Math.min(options.outWidth,
								options.outHeight) / pwidth;
						if (options.inSampleSize <= 1) {
							options.inSampleSize = 1;
						}
						options.inJustDecodeBounds = false;
						// Density comes from the global densityDpi.
						options.inDensity = Global.getGlobal().densityDpi;
					}
					photoBitmap = BitmapFactory.decodeByteArray(data, 0,
							data.length, options);

					if (photoBitmap != null) {
						Log.e("camera photoBitmap width = "
								+ photoBitmap.getWidth());
						Log.e("camera photoBitmap height = "
								+ photoBitmap.getHeight());
						int w = photoBitmap.getWidth();
						int h = photoBitmap.getHeight();
						// The full decoded bitmap is rotated, with filtering, into a new one.
						photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, w,
								h, matrix, true);
					}
				} catch (java.lang.OutOfMemoryError e) {
					try {
						// Each out-of-memory retry decodes smaller by adding 2 to the sample size:
						// 4, then 6, then 8. With pwidth 0 the sample size starts at 0, so the
						// first retry uses 2. After a third failure photoBitmap is null.
						options.inSampleSize += 2;
						photoBitmap = BitmapFactory.decodeByteArray(data, 0,
								data.length, options);
						photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0,
								photoBitmap.getWidth(),
								photoBitmap.getHeight(), matrix, true);
					} catch (java.lang.OutOfMemoryError ee) {
						try {
							options.inSampleSize += 2;
							photoBitmap = BitmapFactory.decodeByteArray(data, 0,
									data.length, options);
							photoBitmap = Bitmap.createBitmap(photoBitmap, 0,
									0, photoBitmap.getWidth(),
									photoBitmap.getHeight(), matrix, true);
						} catch (java.lang.OutOfMemoryError error) {
							photoBitmap = null;
						}
					}
				}
			}
			// A 48x48 thumbnail, counter-rotated like the icons, replaces the placeholder before
			// the file is written.
			if (photoBitmap != null) {
				rotatebitmap = ThumbnailUtils.extractThumbnail(photoBitmap, 48,
						48);
				Matrix m = new Matrix();
				m.postRotate(-currentOrientation);
				rotatebitmap = Bitmap.createBitmap(rotatebitmap, 0, 0,
						rotatebitmap.getWidth(), rotatebitmap.getHeight(), m,
						true);
				imageview_.setImageBitmap(rotatebitmap);
				imageview_.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageview_.setPadding(8, 8, 8, 8);
				isHaveCapture = true;
				savePhoto();
			}
			// Preview stops after takePicture, so it is restarted here; the listener is re-enabled
			// only if it can detect orientation.
			camera.startPreview();
			tackPhoto.setEnabled(true);
			if (orientationListener != null) {
				if (orientationListener.canDetectOrientation()) {
					orientationListener.enable();
				}
			}
		}
	};

	/**
	 * Called from the close button and onDestroy; a second call finds every field null and only
	 * repeats the null assignments.
	 */
	private void clear() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
		}
		camera = null;

		if (null != orientationListener) {
			orientationListener.disable();
		}
		orientationListener = null;

		if (null != rotatebitmap) {
			rotatebitmap.recycle();
		}
		rotatebitmap = null;

		if (photoBitmap != null) {
			photoBitmap.recycle();
		}
		photoBitmap = null;
	}

	@SuppressWarnings("rawtypes")
	private Size getOptimalPreviewSize(List sizes, int w, int h) {
		final double ASPECT_TOLERANCE = 0.05;
		double targetRatio = (double) w / h;
		// A null list gives null, and openCamera keeps its previous size.
		if (sizes == null)
			return null;

		Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		int targetHeight = h;

		for (Iterator iterator = sizes.iterator(); iterator.hasNext();) {

			Size size = (Size) iterator.next();
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
				continue;
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}

		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Iterator iterator = sizes.iterator(); iterator.hasNext();) {
				Size size = (Size) iterator.next();
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		return optimalSize;
	}

	/**
	 * The launching intent is reused as result data, carrying the directory under "dir".
	 */
	private void cameraBack() {
		getIntent().putExtra("dir", rootPath);
		setResult(RESULT_OK, getIntent());

	}

	/**
	 * Every key, not only back, sets the result before default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		cameraBack();
		return super.onKeyDown(keyCode, event);
	}

	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clear();
	}

	/** Puts the pictures in FileWrapper's order, in place. */
	private static void sortByFileWrapper(File[] listFiles) {
		FileWrapper[] fileWrapper = new FileWrapper[listFiles.length];
		for (int i = 0; i < listFiles.length; i++) {
			fileWrapper[i] = new FileWrapper(listFiles[i]);
		}
		// Arrays.sort relies on FileWrapper's compareTo, so that comparison alone fixes the order
		// callers see.
		Arrays.sort(fileWrapper);
		for (int i = 0; i < listFiles.length; i++) {
			listFiles[i] = fileWrapper[i].getFile();
		}
	}

	/**
	 * Loads the last file in sorted order at reduced size: bounds first, then a sample size from
	 * PhotoUpUtils.computeSampleSize with -1 and 100*100 = 10000. It is shown as a 100x100
	 * counter-rotated thumbnail.
	 */
	private void showLastphoto() {
		File dir = new File(rootPath);
		if (dir.exists()) {
			File[] listFiles = dir.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					// Accepts any name containing ".jpg".
					return name.contains(".jpg");
				}
			});
			if (listFiles.length > 0) {
				sortByFileWrapper(listFiles);
				String path = listFiles[listFiles.length - 1].getAbsolutePath();
				int maxLength = 100;
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, opts);
				opts.inSampleSize = PhotoUpUtils.computeSampleSize(opts, -1,
						maxLength * maxLength);
				opts.inJustDecodeBounds = false;
				FileInputStream inputStream = null;
				try {
					inputStream = new FileInputStream(path);
					photoBitmap = BitmapFactory.decodeFileDescriptor(
							inputStream.getFD(), null, opts);
				} catch (Exception e) {
					photoBitmap = null;
					Log.e("showLastphoto exception =" + e.getMessage());
				} finally {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
						}
					}
				}
				// On a failed decode the placeholder and isHaveCapture stay as they were.
				if (photoBitmap == null) {
					return;
				}
				rotatebitmap = ThumbnailUtils.extractThumbnail(photoBitmap,
						100, 100);
				Matrix m = new Matrix();
				m.postRotate(-currentOrientation);
				rotatebitmap = Bitmap.createBitmap(rotatebitmap, 0, 0,
						rotatebitmap.getWidth(), rotatebitmap.getHeight(), m,
						true);
				isHaveCapture = true;
				imageview_.setImageBitmap(rotatebitmap);
				imageview_.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageview_.setPadding(8, 8, 8, 8);
			}
		}
	}

	/**
	 * Each touch event asks for focus; returning false leaves the event unconsumed.
	 */
	public boolean onTouch(View v, MotionEvent event) {

		if (null != camera) {
			setAutoFocus();
		}
		return false;
	}

	/**
	 * autoFocus runs with no callback, and only when the camera lists FOCUS_MODE_AUTO.
	 */
	private void setAutoFocus() {
		Camera.Parameters parameters = camera.getParameters();
		List<String> modes = parameters.getSupportedFocusModes();
		if (null != modes) {
			if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				camera.autoFocus(null);
			}
		}
	}

	/**
	 * Find the camera id of the front / rearview
	 */
	private void FindFrontCamera() { 
		// Runs only on Gingerbread or later; elsewhere both indices stay -1.
		Object cameraCount = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) { 
			Method getNumberOfCameras;
			try { 
				Method[] ms = Camera.class.getMethods();
				for (Method m : ms) {
					String mname = m.getName();
					if (mname.equals("getNumberOfCameras")) {
						getNumberOfCameras = m;
						try {
							// getNumberOfCameras is static, so the receiver passed to invoke is
							// ignored. Any failure leaves cameraCount 0, which parseObjToInt turns
							// into a count of 0.
							cameraCount = getNumberOfCameras.invoke(getNumberOfCameras);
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
			int count = Utils.parseObjToInt(cameraCount, 0);

			try {
				Class c = null;
				c = Class.forName("android.hardware.Camera");
				// The loop's camIdx is a local that hides the field. For each id a CameraInfo is
				// built and filled by reflection, and its facing is compared with the front and
				// back constants; when several cameras share a facing, the highest id wins.
				for (int camIdx = 0; camIdx < count; camIdx++) {
					Method[] ms = Camera.class.getMethods();
					for (Method m : ms) {
						String mname = m.getName();
						if (mname.equals("getCameraInfo")) {
							Object cInstance = Class.forName("android.hardware.Camera$CameraInfo").getConstructor().newInstance();
							m.invoke(c, camIdx, cInstance);
							Class cic = cInstance.getClass();
							Class aycm = Class.forName("android.hardware.Camera$CameraInfo");
							int frontType = aycm.getField("CAMERA_FACING_FRONT").getInt(null);
							Field fs_facing = cic.getField("facing");
							int ft_facing = fs_facing.getInt(cInstance);
							if (ft_facing == frontType) {
								frontIndex = camIdx;
							}
							int backType = (Integer) aycm.getField("CAMERA_FACING_BACK").get(null);
							if (ft_facing == backType) {
								backIndex = camIdx;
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
