/*
 * Hosts the client's main screen as an Android activity: on creation it picks a screen orientation
 * from global settings or the current app's config.xml, builds a GaeaProcessor, and mounts the
 * shared screen views from GaeaMain into two absolute layouts. Key, activity-result, configuration
 * and camera/decode holder calls are forwarded to that processor, and each lifecycle callback
 * reports its stage to GaeaMain. On resume and pause it starts or stops the active page's view
 * thread and adds or removes an accelerometer listener, whose readings choose a requested
 * orientation. If the global OA settings are missing on resume, the process is ended instead.
 */
package com.welmerex.gaea.client.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.DeskTopActivity;
import com.welmerex.gaea.client.html.activity.WelcomMessagePushActivity;
import com.welmerex.gaea.client.html.js.JSCameraWindowHolder;
import com.welmerex.gaea.client.html.js.JSDecodeHolder;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.List;

public class GaeaAndroid extends Activity implements SensorEventListener {

  public static final String tag = "GaeaAndroid";
  /**
   * Shared by all instances and cleared in onDestroy.
   */
  public static OpenPageEvent openPage;
  private GaeaProcessor processor;
  /**
   * Set in onPause and cleared by the next key-up; while it is set, a back key-up is swallowed in
   * onKeyUp.
   */
  private boolean isComeFromPause = false;//是否刚刚从后台回来
  // Sensor方向感应
  private SensorManager mSensorManager;
  /**
   * True only after registerListener succeeded; unregisterSensorManager checks it so the listener
   * is removed at most once.
   */
  private boolean mRegisteredSensor;
  /**
   * Last rotation bucket acted on in onSensorChanged; it starts at -1, so the first accepted
   * reading always counts as a change.
   */
  private int mSensorRotation = -1;
  /**
   * Accepted range, in degrees, for the tilt of gravity out of the screen plane; readings outside
   * it are ignored in onSensorChanged.
   */
  private static final int PIVOT_LOWER = -10;
  private static final int PIVOT_UPPER = 65;
  /**
   * Indices into SensorEvent.values for the accelerometer's x, y and z axes.
   */
  private static final int _DATA_X = 0;
  private static final int _DATA_Y = 1;
  private static final int _DATA_Z = 2;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActivityUtil.setNoTitle(this);
    // The orientation is requested before the processor is built and before any content view is
    // set.
    initAppOrientation();
    processor = new GaeaProcessor(this);
    processor.initProcessor();
    setContentView(Utils.getResourcesIdentifier(this, "R.layout.exmobi_main"));
    AbsoluteLayout ablolute1 = (AbsoluteLayout) this
        .findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_AbsoluteLayout01"));
    // The same view objects held by GaeaMain are attached here: layout 01 takes the main screen
    // view and layout 02 the top layer.
    ablolute1.addView(GaeaMain.getInstance().screenView);
    AbsoluteLayout ablolute2 = (AbsoluteLayout) this
        .findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_AbsoluteLayout02"));
    ablolute2.addView(GaeaMain.getInstance().topScreenView);
    // Once this screen is up, a still-open welcome push activity is finished and its static
    // reference is cleared.
    if(WelcomMessagePushActivity.welcomePushActivityInstance!=null){
      WelcomMessagePushActivity.welcomePushActivityInstance.finish();
      WelcomMessagePushActivity.welcomePushActivityInstance=null;
    }

  }

  /**
   * 初始化应用的旋转角度
   */
  public void initAppOrientation() {
    // An empty app id means no per-app config file is read.
    String appid = "";
    if (Global.getGlobal().currentApp_ != null && Global.getGlobal().currentApp_.length() > 0)
      appid = Global.getGlobal().currentApp_;
    int orientation = this.getResources().getConfiguration().orientation;
    // With global orientation sensing on, landscape is forced and the sensor manager is fetched,
    // which registerSensorManager later needs; isRotate records that the current orientation has
    // to change.
    if (Global.getOaSetInfo() != null && Global.getOaSetInfo().isOrientation_) {
      //启动方向感应
      mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
      if (orientation != Configuration.ORIENTATION_LANDSCAPE)
        Global.getGlobal().isRotate = true;
      this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    } else if (appid.length() > 0) {
      StringBuffer s = new StringBuffer();
      s.append("sys:apps/").append(appid).append("/config.xml");
      String path = s.toString();
      path = Utils.getSysFilePath(path);
      File fi = new File(path);
      // A missing config.xml leaves the requested orientation untouched.
      if (fi.exists()) {
        AppDataInfo app = Utils.getAppDataInfo(path, GaeaMain.getContext());
        // A null config or isLand_ set gives SCREEN_ORIENTATION_USER; otherwise landOrientation_
        // selects landscape or portrait, and isRotate is set when the device is not already in
        // that orientation.
        if (app != null && !app.isLand_) {
          if (app.landOrientation_) {
            if (orientation != Configuration.ORIENTATION_LANDSCAPE)
              Global.getGlobal().isRotate = true;
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
          } else {
            if (orientation != Configuration.ORIENTATION_PORTRAIT)
              Global.getGlobal().isRotate = true;
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
          }

        } else {
          this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
      }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return processor.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    boolean ret = true;
    // The first back key-up after a pause returns true without reaching the processor; any key-up
    // clears the flag.
    if(KeyEvent.KEYCODE_BACK == keyCode && isComeFromPause){
      isComeFromPause = false;
    }else{
      isComeFromPause = false;
      ret = processor.onKeyUp(keyCode, event);
    }
    return ret;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    openPage = null;
    GaeaMain.removeActivity(this);
    GaeaMain.getInstance().setActyStatus(EventObj.ActivityStatus.OnDestroy);
  }

  @Override
  protected void onStart() {
    super.onStart();
    GaeaMain.getInstance().setActyStatus(EventObj.ActivityStatus.OnStart);
  }

  @Override
  protected void onResume() {
    super.onResume();
    //添加进程kill 逻辑
    //检查OA设置信息是否存在
    if (Global.getOaSetInfo() == null){
      checkProcessKill();
    }else{
      // This activity becomes the global context before the resume stage is reported.
      GaeaMain.setContext(this);
      GaeaMain.getInstance().setActyStatus(EventObj.ActivityStatus.OnResume);
      WinManagerModule wmg = (WinManagerModule) (EventManager.getInstance().getModule(0));
      if (wmg != null) {
        Window win = wmg.getActiveWindow();
        if (win != null) {
          HtmlPage page = win.getActivePage();
          // Restarts the active page's view thread that onPause stopped.
          if (page != null && page.rootView_ != null) {
            page.rootView_.startViewThread();
          }
        }
      }
      this.registerSensorManager();
    }
  }
  public void registerSensorManager(){
    if(Global.getOaSetInfo()==null || Global.getOaSetInfo().isOrientation_){//方向感应(null说明为config.xml文件中设置的自适应方向)
      // The sensor manager is non-null only when initAppOrientation turned sensing on, so nothing
      // is registered otherwise.
      if(mSensorManager != null){
        if (mSensorManager == null)
          mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Only the first accelerometer is used, at game-rate delay; the boolean result is kept for
        // unregistering.
        List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (sensors.size() > 0) {
          Sensor sensor = sensors.get(0);
          mRegisteredSensor = mSensorManager.registerListener(this, sensor,
              SensorManager.SENSOR_DELAY_GAME);
        }
      }
    }
  }

  private void checkProcessKill(){
    try{
      //弹出提示信息
      Toast.makeText(GaeaAndroid.this,
          Utils.getResourcesIdentifier(GaeaAndroid.this, "R.string.exmobi_res_msg_memory_errormsg"),
          Toast.LENGTH_LONG).show();
      // The pid is read on the calling thread and then used by the worker thread.
      final int pid = android.os.Process.myPid();
      new Thread(new Runnable(){
        @Override
        public void run() {
          try {
            Thread.sleep(3000);//延迟三秒后才开始杀进程，以免提示信息无法显示
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          android.os.Process.killProcess(pid);
          finish();
          System.exit(0);
        }

      }).start();
    }catch(Exception e){}
  }
  @Override
  protected void onPause() {
    super.onPause();
    isComeFromPause = true;
    GaeaMain.getInstance().setActyStatus(EventObj.ActivityStatus.OnPause);
    // If the window manager exists but has no active window, the sensor listener is removed and
    // the method returns early.
    WinManagerModule wmg = (WinManagerModule) (EventManager.getInstance().getModule(0));
    if (wmg != null) {
      Window win = wmg.getActiveWindow();
      if (win != null) {
        HtmlPage page = win.getActivePage();
        if (page != null && page.rootView_ != null) {
          page.rootView_.stopViewThread();
        }
      } else {
        this.unregisterSensorManager();
        return;
      }
    }
    this.unregisterSensorManager();
  }
  public void unregisterSensorManager(){
    // Removes the listener only when the OA settings enable sensing and a listener is currently
    // registered.
    if(Global.getOaSetInfo()!=null && Global.getOaSetInfo().isOrientation_ && mRegisteredSensor){
      if (mSensorManager != null) {
        mSensorManager.unregisterListener((SensorEventListener) this);
        mRegisteredSensor = false;
      }
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    GaeaMain.getInstance().setActyStatus(EventObj.ActivityStatus.OnStop);
  }

  @Override
  public void finish() {
    DeskTopActivity desktop = GaeaMain.getDeskTopActivyty();
    if (desktop != null) {
      // The desktop's black background is switched off before this activity closes.
      desktop.setBackgroundBlack(false);
    }
    super.finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only RESULT_OK results reach the processor; all other result codes are only logged.
    if (resultCode != Activity.RESULT_OK) {
      Log.e(tag, "onActivityResult(): resultCode = " + resultCode);
    } else {
      processor.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    processor.onConfigurationChanged(newConfig);
    // postInvalidate queues a redraw of the main screen view after the processor has handled the
    // new configuration.
    GaeaMain.getInstance().screenView.postInvalidate();
  }

  public void setJsCameraWindowHolder(JSCameraWindowHolder jsCameraWindowHolder) {
    processor.setJsCameraWindowHolder(jsCameraWindowHolder);
  }

  public void setJsDecodeHolder(JSDecodeHolder jsDecodeHolder) {
    processor.setJsDecodeHolder(jsDecodeHolder);
  }

  public GaeaProcessor getProcessor() {
    return processor;
  }

  public void setProcessor(GaeaProcessor mgProcessor) {
    this.processor = mgProcessor;
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    if (Global.getOaSetInfo().isOrientation_) {//平台要求托盘图标要可以方向感应
      float[] values = event.values;
      float X = values[_DATA_X];
      float Y = values[_DATA_Y];
      float Z = values[_DATA_Z];

      final float OneEightyOverPi = 57.29577957855f;
      // Length of the acceleration vector, about 9.8 m/s² when the device is at rest.
      float gravity = (float) Math.sqrt(X * X + Y * Y + Z * Z);

      // Gravity
      // Vector
      // Length（重力值，G长度）
      float zyangle = (float) Math.asin(Z / gravity) * OneEightyOverPi;
      // zyangle is the angle between gravity and the screen plane in degrees, asin(Z/g)·180/π. A
      // device lying flat (Z≈9.8, g≈9.8) gives 90, which is above 65, so the reading is dropped;
      // tilts below -10 are dropped as well.
      if (zyangle > PIVOT_UPPER || zyangle < PIVOT_LOWER)
        return;
      // angle is the direction of gravity within the screen plane. Upright portrait (X=0, Y=9.8)
      // gives atan2(9.8, 0)=90, so orientation is 0. On its side with X=9.8, Y=0 it gives
      // atan2(0,-9.8)=180, so orientation is -90, which normalizes to 270.
      float angle = (float) Math.atan2((double) Y, -X) * OneEightyOverPi;
      int orientation = 90 - Math.round(angle);
      // normalize to 0 - 359 range
      while (orientation >= 360) {
        orientation -= 360;
      }
      while (orientation < 0) {
        orientation += 360;
      }
      // find the nearest position（寻找附近位置，相近）
      int rotation = -1;
      ////如果角度在325-45
      if (orientation > 325 || orientation <= 45) {
        // portrait（向）肖像画
        rotation = 0;

      } else {
        // determine landscape or seascape 寻找风景线还是海岸线
        if (orientation > 45 && orientation <= 135) {
          // landscape
          rotation = Surface.ROTATION_270;
        } else if (orientation > 135 && orientation < 225) {
          // seascape
          rotation = Surface.ROTATION_180;
        } else {
          // Orientations from 225 to 325 inclusive land here, for example the 270 from the
          // side-lying case.
          rotation = Surface.ROTATION_90;
        }
      }
      // A request is made only when the bucket changes. mSensorRotation is updated before the
      // device-type branch, so a rotation of 0 that is ignored on non-phones is still remembered.
      if (rotation != -1 && rotation != mSensorRotation) {
        mSensorRotation = rotation;
        // On phones the side rotations (90/270) request SENSOR, and upright or upside-down
        // requests LANDSCAPE.
        if (Global.getGlobal().getDeviceType().equals("phone")) {
          if (rotation == Surface.ROTATION_270 || rotation == Surface.ROTATION_90) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
          } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
          }
        } else {
          // On other devices rotation 0 is ignored, 180 requests SENSOR, and 90 or 270 requests
          // LANDSCAPE.
          if (rotation == 0)
            return;
          if (rotation == Surface.ROTATION_180) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
          } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
          }
        }
      }
    }
  }
}
