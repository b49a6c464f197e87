/*
 * Keeps the client's process-wide state: device and screen metrics, storage paths, the server
 * settings read from setting.xml, and the server URLs built from them. getGlobal() creates a
 * single instance on demand. Its init() runs once per process, guarded by the static is_ready_,
 * and in order reads device info, loads settings, loads the log configuration, creates the working
 * folders, and loads APN, font and skin. loadSetting parses a stored or preset setting.xml, fills
 * the static OaSetInfo through loadSettingInfo, and then saveSetting writes that object back to
 * the stored file. The URL getters dereference that shared OaSetInfo, some under a lock, so
 * settings must be loaded before any of them is called.
 */
package com.welmerex.gaea.client.os;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.html.activity.SettingActivity;
import com.welmerex.gaea.client.manager.PhoneModleInfo;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.ApnAdapter;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.LogInfo;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.xpush.manager.Services;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 系统全局类
 */
public class Global {
	/**
	 * Static, so it is shared by every instance. init overwrites it on each call, even when the
	 * rest of initialization is skipped, and getFileRootPath reads it to name the project folder.
	 */
	public static Context context_;
	/**
	 * Filled by loadLogConfig, either from the log file under the root folder or from the preset
	 * copy; it stays null if neither loads.
	 */
	public static LogInfo logInfo_ = null;
	public static final String HOMEPAGEURL = "sys:data/sys/homepage.uixml";
	/**
	 * Derived in loadSettingInfo from a userdefinedhome value that starts with sys:apps, with
	 * slashes removed and case kept. saveSetting writes it back under the same tag, and init
	 * passes it to loadFont.
	 */
	public static String homeappid_ = "";
	
	public static String cameraSavepath = ""; //系统拍照保存路径
	/**
	 * Replaced as a whole by loadSetting and setOaSetInfo. Every URL getter dereferences it, so
	 * they can only run after settings are loaded.
	 */
	private static OaSetInfo oaSet_ = null; //系统setting.xml配置信息。
	/**
	 * Created by getGlobal and cleared by exit. setOaSetInfo calls saveSetting through it, so
	 * getGlobal must have run first.
	 */
	private static Global gInstance_ = null; 
	public static final String tag = "Global";
	/**
	 * Cache for getmSdCardPath; an empty value means the path is not resolved yet.
	 */
	public static String mSdCardPath_ = "";
	/**
	 * Set by loadApn from ApnAdapter during init.
	 */
	public static String apnname = ""; //移动apn
	
	public static String softVersion_ = "";
	/**
	 * Static, so it outlives exit(). A fresh instance from getGlobal after exit finds it true, and
	 * init then skips all default values and loading for that instance.
	 */
	public static boolean is_ready_ = false;//判断是否加载过
	/**
	 * Cached by getFileRootPath, and rebuilt when blank. When built there it always ends with a
	 * forward slash, so callers such as loadLogConfig append relative paths like data/sys/...
	 * directly.
	 */
	public static String fileRootPath_ = "";//根目录文件夹路径
	/**
	 * Built lazily by getDownLoadDirectory. init resets it to empty, so the next call rebuilds it.
	 */
	public static String downloadDirectory_ = "";//下载路径
	/**
	 * Built lazily by getDataBaseDirectory. Nothing here resets it, so the first value built stays
	 * for the life of the process.
	 */
	public static String databaseDirectory_ = "";//数据库地址
	public static String interFaceVersion = "";//接口版本
	
	public static Uri photoUri = null;//拍照Uri
	
	/**
	 * 屏幕宽，分别屏和全屏
	 */
	private int screenRealHeight;
	/**
	 * Set by getDisplayInfo and by setScreenWidth with positive values. It is the base for
	 * screenWidthNumber_, menuHeight_ and deviceInc.
	 */
	public int screenAllWidth_;//全屏的时候的宽度，就是正常的宽度
	/**
	 * Unlike screenRealHeight, which only getDisplayInfo sets, this can be changed by
	 * setScreenHeight. init subtracts its screenH argument from it to derive taskBarHeight_.
	 */
	public int screenAllHeight_;//分屏的时候的高度，就是应用页面真正的高度，也就是不包括下面标题条的高度
	
	/**
	 * 窗口需要的高度
	 */
	public int taskBarHeight_ = 30;
	/**
	 * 底部三个系统按钮的菜单条的高度
	 */
	public int menuHeight_ = 40;//底部三个系统按钮的菜单条的高度 屏幕类型的比例 
	
	/**
	 * Set by loadOtherRc to 35 times screenHeightNumber_, truncated to int.
	 */
	public int pageBarHeight_;//底部提示条总高度  屏幕类型的比例
	/**
	 * 是否通过外部应用启动本应用
	 */
	public boolean isEnterSpecialApp;
	public int fontSize_;
	/**
	 * 模拟器上的分辨率由横向变纵向
	 */
	public boolean isRotate;

    /**
     * density为当前屏幕实际像素同设计效果图像素比例。
     */
    public float density = 1;
    // 通知栏的高度
    public float statusBarHeight = 0;
	/**
	 * 横屏还是竖屏
	 */
	public boolean isLandscape;
	public boolean supportLandscape;//是否支持横屏
	public boolean isLandscapeOpen=false;//是否为打开程序
	
	/**
	 * 屏幕分辨率
	 */
	public double screenWidthNumber_;
	/**
	 * loadMobileInfo sets this equal to screenWidthNumber_, so both scale factors come from the
	 * shorter screen side.
	 */
	public double screenHeightNumber_;
	/**
	 * In milliseconds: init sets 500, and loadSettingInfo turns the delaytime setting (in seconds)
	 * into that value times 1000.
	 */
	public int delayTime_;
	/**
	 * Taken from the apntime setting; it becomes 15 when the text is blank. Its unit is not shown
	 * here.
	 */
	public int apnTime_;
	public boolean isGetServerInfo_;
	public boolean isMbuilderServer;
	/**
	 * 服务器配置的皮肤样式
	 */
	public String skinStyle_;
	/**
	 * 手机属性
	 */
	public String os_;
	public String phoneModel_;//phone_model
	public PhoneModleInfo phoneModleInfo_;
	public String serviceId_;
	/**
	 * Diagonal length in pixels divided by densityDpi. getDeviceType compares it with 6 and
	 * getSoftInputDeviceType compares it with 7.
	 */
	public double deviceInc;
	public float screenDensity_;
	public int densityDpi;
	public String seriesNum_;
	public String osVersion_;

	public float densityXdpi;
	public float densityYdpi;
	public String cookie_;//cookie
	/**
	 * Key/value pairs that saveSetting writes, in index order, as children of an httpheader
	 * element.
	 */
	public LinkeHashMap httpDefaultHeader_ = new LinkeHashMap();
	public String license_ = "";
	public String acceptFeature = "";//系统参数，主要判断是否显示发送按钮
	
	/**
	 * 消息要发送到的窗口的窗口名。
	 */
	public String currentApp_;
	
	public String logupload = "";//系统参数，主要判断是否开启 log日志。
	public boolean breakpointupload_ = false;//系统参数，主要用于控件决定是否开启断点续传。
	public boolean appdiffupdate_ = false;//系统参数，主要用于决定是否开启 差异更新。
	public boolean tcppush = false;//系统参数，是否开启tcppush
	/**
	 * 具体应用的appid
	 */
	public String specifiedAppid_ = "";
	public boolean isFullScreen_;
	public boolean isShowpushlist = false;
	/**
	 * A zero-length array used only as the monitor for the synchronized blocks in the server URL
	 * getters and isNewServer; it holds no data.
	 */
	private byte[] lock = new byte[0];
	public boolean isGetServerInfo() {
		return isGetServerInfo_;
	}

	public void setGetServerInfo(boolean isGetServerInfo) {
		isGetServerInfo_ = isGetServerInfo;
	}
	public boolean isLicAlertShow_;
	/**
	 * get the OaSetInfo
	 */
	
	public static OaSetInfo getOaSetInfo() {
		return oaSet_;
	}
	
	/**
	 * When true, getMngServerUrl and getMngSslServerUrl use demoIp_ and demoPort_ instead of the
	 * management address and ports.
	 */
	public boolean isDemo = false;
	
	public String clientdownloadurl = "";//客户端业务包下载路径
	
	/**
	 * Final and not static, so every instance gets it from the constructor, which assigns
	 * "storage".
	 */
	final String STORAGE_SERVICE;
	
	/**
	 * 判断ip是否合理
	 *
	 * @param ipAddress
	 * @return
	 */
	public static boolean isLegalIpV4(String ipAddress) {
		String regular = "([1-9]|[1-9]\\d|1\\d{2}|2[0-1]\\d|22[0-3])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
		Pattern pattern = Pattern.compile(regular);
		Matcher matcher = pattern.matcher(ipAddress);
		return matcher.matches();
	}

	/**
	 * 文件的跟目录
	 *
	 * @return
	 */
	public static String getFileRootPath() {

		// A null or whitespace-only cache counts as unset; otherwise the cached path is returned
		// without touching the disk.
		if (fileRootPath_ == null || fileRootPath_.trim().length() == 0) {
			Log.e(tag, "getfileRootPath(): ." + fileRootPath_);
			// The path is the SD card path plus the separator, the project name and a trailing
			// slash. For example, /storage/emulated/0 and a project named proj give
			// /storage/emulated/0/proj/.
			fileRootPath_ = getmSdCardPath() + System.getProperty("file.separator")
					+ AppConstant.getProjectName(context_) + "/";
			
			// Turns any backslash that came from either part into a forward slash, so the cached
			// root uses one separator style.
			fileRootPath_ = fileRootPath_.replace("\\", "/");
			
			File dc = new File(fileRootPath_);

			// If mkdirs fails, the failure is only logged; the path is still cached and returned,
			// so callers may get a folder that does not exist.
			if (!dc.exists()) {
				if (!dc.mkdirs()) {
					Log.e(tag, "getfileRootPath(): Can NOT make dirtory.");
				}
			}
			Log.e(tag, "getfileRootPath(): ." + fileRootPath_);
		}
		

		return fileRootPath_;
	}

	public static String getmSdCardPath() {
		// Returns the cache as soon as it is non-empty, even when the cached path is unreadable.
		if (mSdCardPath_ != null && mSdCardPath_.length() > 0){
			return mSdCardPath_;
		}
		mSdCardPath_ = Environment.getExternalStorageDirectory()
				.getAbsolutePath();

		// The fallback runs only when the path is empty or unreadable. It scans siblings whose
		// names contain "sd" in any case. For example, a parent /mnt holding sdcard, sdcard2 and
		// usb offers sdcard and sdcard2. The first readable entry in listFiles order wins, and
		// File.listFiles guarantees no order.
		if (TextUtils.isEmpty(mSdCardPath_)
				|| !new File(mSdCardPath_).canRead()) {
			File sdCardFile = new File(mSdCardPath_);
			File parentFile = sdCardFile.getParentFile();
			// A null parent or a null listing becomes an empty array, so the loop below runs zero
			// times.
			File[] files = parentFile == null ? null : parentFile.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				return filename.toLowerCase().indexOf("sd") >= 0;
				}
			});

			for (File f : files != null ? files : new File[0]) {
				String sdPath = f.getAbsolutePath();
				if (sdPath != null && !TextUtils.isEmpty(sdPath)
						&& f.canRead()) {
					mSdCardPath_ = sdPath;
					return mSdCardPath_;
				}
			}
		}

		// If no readable candidate is found, the original path is returned and stays cached.
		return mSdCardPath_;
	}
	
	/**
	 * Replaces the shared settings and writes them to setting.xml at once.
	 */
	public static void setOaSetInfo(OaSetInfo oaset) {
		oaSet_ = oaset;
		gInstance_.saveSetting();
	}
	
	/**
	 * Constructor
	 */
	public Global() {
		STORAGE_SERVICE = "storage";
	}
	
	/**
	 * 全局信息初始化，在应用程序开始运行的时候运行此方法，此方法保证运行一次
	 * @param context
	 * @param screenH
	 * @param isPushInit
	 */
	public void init(Context context, int screenH, boolean isPushInit) {
		// Assigned before the guard so that a later init with another Context still refreshes the
		// static context_.
		context_ = context;
		// is_ready_ becomes true only after checkAndCreateFiles, so this block runs at most once
		// per process while the flag stays set.
		if (!is_ready_) {
			/**
			 * 默认值
			 */
			isGetServerInfo_ = false;
			
			specifiedAppid_ = "";
			skinStyle_ = "normal";
			
			serviceId_ = "";
			isEnterSpecialApp = false;
			license_ = "1";					// 刚打开 给个域值1
			currentApp_ = "";
			os_ = "android";
			cookie_ = "";
			imsi_ = "";
			isFullScreen_ = true;
			supportLandscape = true;		// 默认这样吧
			isRotate = false;
			isLicAlertShow_ = false;

			downloadDirectory_ = "";
			
			// A stored push cookie is reused only when the push document manager exists and this
			// call is not the push-side init. It is applied only when it is non-empty and
			// Utils.isInAreaTime accepts the stored time against now with window 30. An unparsable
			// stored time becomes 0.
			if(Services.docMng!=null&&!isPushInit){
				String pushCookie = Services.docMng.getPushCookie();
				String strPushCookieTime = Services.docMng.getPushCookieTime();
				long pushCookieTime = Utils.parseToLong(strPushCookieTime, 0);
				long currentSysTime = System.currentTimeMillis();
				boolean res = Utils.isInAreaTime(pushCookieTime, currentSysTime, 30);
				Log.v("@@@@@@@@@", "push cookie loaded");
				if(pushCookie!=null&&pushCookie.length()>0&&res){
					cookie_ = pushCookie;
				}
			}
			
			// Built before loadSetting and loadLogConfig; loadLogConfig builds its path from
			// fileRootPath_.
			Global.fileRootPath_ = getFileRootPath();

			loadMobileInfo(context);
			// loadSetting compares softVersion_ with the stored preference, so softVersion_ has to
			// be set first.
			softVersion_ = getSoftwareVersion(context);
			loadSetting(context);
			loadLogConfig(context);
			softVersion_ = getSoftwareVersion(context);
			// loadMobileInfo already set taskBarHeight_ through loadOtherRc from 48 dip. A
			// positive screenH replaces it: a screenAllHeight_ of 1920 and a screenH of 1776 give
			// 145.
			if(screenH>0){
				taskBarHeight_ = screenAllHeight_ - screenH + 1;
			}
			checkAndCreateFiles(context);
			is_ready_ = true;
			// Integer.valueOf throws NumberFormatException on non-numeric text. loadFont below
			// runs with isNewApp true and then sets fontSize_ to 20.
			if(oaSet_!=null && oaSet_.fontsize!=null && oaSet_.fontsize.length()>0){
				fontSize_ = Integer.valueOf(oaSet_.fontsize);
			}
			// Assigned after loadSetting, so it replaces any value that loadSettingInfo derived
			// from delaytime during init.
			delayTime_ = 500;
			loadApn(context);
			// The preferred id is read before insertVPDN runs.
			ApnAdapter.preferId = ApnAdapter.getPreferVpnId(context);
			ApnAdapter.insertVPDN(context);
			
			loadFont(context, true, homeappid_);
			// The skin loads last, after settings and fonts are in place.
			SkinManager.getInstance().loadSkin();
		}

	}

	/**
	 * 读取当前配置的内容，及xml
	 * @param context
	 */
	public void loadSetting(Context context) {
		// The stored softversion preference is the version that last wrote the settings; empty
		// means first run.
		String oldversion = ActivityUtil.getPreference(context, "softversion", "");
		
		// String.compareTo compares character by character. "2.1" counts as newer than "2.0", but
		// "1.10" compares lower than "1.9". A newer or first-run version marks the app as updated
		// and loads the preset setting.xml from assets.
		if(softVersion_.compareTo(oldversion)>0 || oldversion.length() == 0){//新的软件版本
			GaeaMain.isAppUpdate = true;
			oaSet_ = new OaSetInfo();
			//加载预置的oaset
			DomElement setting = DomParser.parseXmlFile("assets:/data/sys/setting.xml", context);
			loadSettingInfo(oaSet_, setting, context);
			// oaSet_ was created just above, so this branch is taken. The preset is saved to the
			// sys file, the version is recorded, and the method returns without reading the stored
			// file.
			if (oaSet_ != null){
				saveSetting();
				ActivityUtil.savePreference(context, "softversion", softVersion_);
				return;
			}
			ActivityUtil.savePreference(context, "softversion", softVersion_);
		}
		// This normal path fills a fresh object from the stored sys file. loadSettingInfo returns
		// false only when the parse gave null, and then the preset from assets is used.
		// saveSetting rewrites the stored file either way.
		oaSet_ = new OaSetInfo();

		
		String path = Utils.getSysFilePath("sys", "setting.xml");
		DomElement setting = DomParser.parseXmlFile(path, context);
		boolean ret = loadSettingInfo(oaSet_, setting, context);
		if (!ret) {
			setting = DomParser.parseXmlFile("assets:/data/sys/setting.xml",
					context);
			loadSettingInfo(oaSet_, setting, context);
		}
		saveSetting();
	}

	private void loadMobileInfo(Context context) {
		loadPlatformOS();
		phoneModel_ = loadPhoneModel();
		osVersion_ = getSdkVersion();
		// The resource id is looked up by name through Utils.getResourcesIdentifier, then read as
		// a string.
		seriesNum_ = context.getString(Utils.getResourcesIdentifier(context,
				"R.string.exmobi_seriesnum"));

		// getDisplayInfo must run before loadScreenWidth, loadScreenHeight and loadOtherRc, which
		// all read the screen sizes it sets.
		getDisplayInfo(context);
		
		getDeviceInfo(context);
		
		// loadESN and loadIMSI query TelephonyManager again, setting imei_ and imsi_ once more
		// after getDeviceInfo.
		loadESN(context);
		loadIMSI(context);
		
		loadScreenWidth();
		
		loadScreenHeight();
		
        // For 1080x1920, the shorter side 1080 divided by 240 gives 4.5 for both numbers. This
        // replaces the 4.5 and the 6.0 (1920/320) set just above, and the result does not depend
        // on orientation.
        int minLength=Math.min(screenAllWidth_, screenAllHeight_);
		screenWidthNumber_ = (minLength / 240.);
		screenHeightNumber_ = screenWidthNumber_;
		// Runs last because it needs the scale numbers set above.
		loadOtherRc();

	}

	private void loadLogConfig(Context context) {
		String path = Global.fileRootPath_ + "data/sys/logconfig.xml";
		File fif = new File(path);
		// The parsed tree is only checked for null; LogInfo.loadLogConfig then reads the same path
		// itself.
		if (fif.exists()) {
			DomElement log = DomParser.parseXmlFile(path, context);
			if (log != null) {
				logInfo_ = LogInfo.loadLogConfig(path, context);
			}
		} else if (!fif.exists()) {
			// 尝试加载assets下面的预置日志文件
			logInfo_ = LogInfo.loadLogConfig("sys/logconfig.xml", context);
			if (logInfo_ != null) {
				logInfo_.saveLogConfig();
			}
		}
	}

	private int loadScreenWidth() {
		// Width divided by 240; loadMobileInfo replaces this right after with the shorter-side
		// ratio.
		screenWidthNumber_ = screenAllWidth_ / 240.;
		return screenAllWidth_;
	}


	private int loadScreenHeight() {
		screenHeightNumber_ = screenAllHeight_ / 320.;
		return screenAllHeight_;
	}


	private String loadPlatformOS() {

		return "android";

	}

	private String loadPhoneModel() {
		// Lowercased device model; saveSetting writes it to phonemodel.
		return Build.MODEL.toLowerCase();
	}

	/**
	 * 获取屏幕的信息
	 * 
	 * @param context
	 */
	public void getDisplayInfo(Context context) {
		// The metrics come from the current resources, so width and height follow the orientation
		// at the time of the call.
		DisplayMetrics displayMetric = context.getResources().getDisplayMetrics();
		screenAllWidth_ = displayMetric.widthPixels;
		screenAllHeight_ = displayMetric.heightPixels;
		screenRealHeight = displayMetric.heightPixels;
		density = displayMetric.density;
		densityDpi = displayMetric.densityDpi;
		densityXdpi = displayMetric.xdpi;
		densityYdpi = displayMetric.ydpi;
		// The squares are computed in int before sqrt. For 1080x1920 at densityDpi 480:
		// sqrt(1166400+3686400) is about 2202.9, and divided by 480 that is about 4.59.
		deviceInc = Math.sqrt(screenAllWidth_*screenAllWidth_+screenRealHeight*screenRealHeight)/densityDpi;
	}

	public int getDPI() {
		return densityDpi;
	}
	
	/**
	 * 获取设备的分辨率类别
	 * @return 分别是 ldpi,mdpi,hdpi,xhdpi
	 */
	public String getDeviceDPI() {
		String deviceDpi = "";
		// The ranges run unbroken from 0 upward. 160 gives mdpi, 240 gives hdpi, and 320 or 480
		// give xhdpi; a negative value leaves the empty string.
		if(densityDpi >=0 && densityDpi<=120) {
			deviceDpi =  "ldpi";
		}else if(densityDpi >=121 && densityDpi<=187) {
			deviceDpi =  "mdpi";
		}else if(densityDpi >=188 && densityDpi<=299) {
			deviceDpi = "hdpi";
		}else if(densityDpi >= 300){
			deviceDpi = "xhdpi";
		}
		
		return deviceDpi;
	}
	
	
	
	/**
	 * 据屏幕尺寸判断是phone还是pad
	 * @return phone或pad
	 */
	public String getDeviceType(){
		// For example, 4.59 gives phone. A value of 6.5 gives pad here but phone in
		// getSoftInputDeviceType, which uses 7.
		if(deviceInc >= 6){
			return "pad";
		}else{
			return "phone";
		}
	}
	
	/**
	 * 据屏幕尺寸判断是软键盘是phone还是pad
	 * @return phone或pad
	 */
	public String getSoftInputDeviceType() {
		if(deviceInc >= 7){
			return "pad";
		}else{
			return "phone";
		}
	}
	
	public int loadFont(Context context, boolean isNewApp, String appid) {
		// Without a new app, it measures a default TextView's text size in pixels and rounds it by
		// adding 0.5 and truncating, so 41.6 becomes 42. With a new app, it uses a fixed 20. Both
		// paths store the result in fontSize_.
		if(!isNewApp) {
			TextView t = new TextView(context);
			t.setText("Exmobi");
			int h = (int) (t.getTextSize() + 0.5);
			fontSize_ = h;
			return h;
		} else {
			fontSize_ = 20;
			return 20;
		}
	}

	private void getDeviceInfo(Context context){
		// "phone" is the value of Context.TELEPHONY_SERVICE. A null device id or subscriber id
		// becomes empty, but phoneNum_ stays null if getLine1Number returns null.
		TelephonyManager tmManager = (TelephonyManager) context.getSystemService("phone");
        imei_ = tmManager.getDeviceId();
        if (imei_ == null){
        	imei_ = "";
        }
        
        phoneNum_ = tmManager.getLine1Number();
        
        imsi_ = tmManager.getSubscriberId();
        if (imsi_ == null){
        	imsi_ = "";
        }
        
        
	}

	/**
	 * Ignores zero and negative heights. screenRealHeight and the scale numbers are not recomputed
	 * here.
	 */
	public void setScreenHeight(int height) {
		if (height > 0) {
			this.screenAllHeight_ = height;
		}
	}

	public void setScreenWidth(int width) {
		if (width > 0) {
			this.screenAllWidth_ = width;
		}
	}

	/**
	 * 底部提示栏总高度
	 */
	private void loadOtherRc() {
		// With screenHeightNumber_ 4.5, this gives 157 (157.5 truncated). menuHeight_ scales with
		// width through Utils, using 480 and 31 in landscape, else 240 and 30. No code in this
		// class assigns isLandscape, so its value is whatever callers set.
		pageBarHeight_ = (int) (35 * screenHeightNumber_);
		if (isLandscape) {
			menuHeight_ = Utils.getProportionalHegiht(480, 31, screenAllWidth_);
		} else {
			menuHeight_ = Utils.getProportionalHegiht(240, 30, screenAllWidth_);
		}
		// Replaces the initial 30 with 48 dip converted to pixels.
		taskBarHeight_ = Utils.changeDipToPx(48);
	}	

	/**
	 * 单件
	 * @return
	 */
	public static Global getGlobal() {
		// Creates the instance on the first call. After exit(), the next call builds a new one
		// with default instance fields, while static fields keep their values.
		if (gInstance_ == null)
		{
			gInstance_ = new Global();
        }
		return gInstance_;
	}
	
	/**
	 *  退出时释放全局实例
	 */
	public static void exit() {
		// Drops only the instance. Static state such as oaSet_, context_, is_ready_ and
		// fileRootPath_ stays.
		gInstance_ = null;
	}	
    /**
     * get the system software version
     * @param context
     * @return
     */
    public String getSoftwareVersion(Context context){
    	// Cached in the static softVersion_ and fetched from Utils only when it is null or empty.
    	if (softVersion_ == null || softVersion_.length() <= 0){
        	softVersion_ = Utils.getSoftwareVersion(context);
    	}
    	return softVersion_;
    }
    
	
	/**
	 * 获取预览服务器
	 * @return
	 */
	public String getPreviewServer() {
		StringBuffer url = new StringBuffer();

                // Needs oaSet_ loaded. In new-server mode, host and port come from Utils.parseUrl
                // of the SSL or plain bcs URL, chosen by isUseHttps_, and the path is replaced
                // with /process/filepreview. Otherwise the management IP is used with the SSL or
                // normal port.
                if (oaSet_.isNewServer_) {
                    if (oaSet_.isUseHttps_) {
                        Utils.URLInfo myUrl = Utils.parseUrl(oaSet_.bcsSslUrl_);
                        if(myUrl != null) { 
                            url.append("https://").append(myUrl.ip)
                            	.append(":").append(myUrl.port)
                            	.append("/process/filepreview");
                        }
                    } else {
                        Utils.URLInfo myUrl = Utils.parseUrl(oaSet_.bcsUrl_);
                        if(myUrl != null) {    
	                        url.append("http://").append(myUrl.ip)
	                                .append(":").append(myUrl.port)
	                                .append("/process/filepreview");
                        }
                    }
                } else {
                    if (oaSet_.isUseHttps_) {
    			url.append("https://").append(oaSet_.mngIp_)
    			.append(":").append(oaSet_.mngSslPort_).append("/process/filepreview");
                    } else {
    			url.append("http://").append(oaSet_.mngIp_)
    			.append(":").append(oaSet_.mngPort_).append("/process/filepreview");
                    }
	}

        // url is never null. It is empty only when parseUrl returned null, and then the preview
        // URL is built from the management or demo address instead.
        return ((url == null || url.length() <= 0) ? 
                getMngSslServerUrl() : url.toString());
                
    }

	/**
	 * 获取SSL服务器地址
	 * @return
	 */
	public String getMngSslServerUrl() {
		String url;
		synchronized (lock) {
			StringBuffer sb = new StringBuffer();
			if(isDemo)
			{
				if (oaSet_.isUseHttps_) {
					sb.append("https://").append(oaSet_.demoIp_).append(":")
							.append(oaSet_.demoPort_).append("/process/filepreview");
				} else {
					sb.append("http://").append(oaSet_.demoIp_).append(":")
							.append(oaSet_.demoPort_).append("/process/filepreview");
				}
			}
			else{
				if (oaSet_.isUseHttps_) {
					sb.append("https://").append(oaSet_.mngIp_).append(":")
							.append(oaSet_.mngSslPort_).append("/process/filepreview");
				} else {
					sb.append("http://").append(oaSet_.mngIp_).append(":")
							.append(oaSet_.mngPort_).append("/process/filepreview");
				}
			}
			url = sb.toString();
		}
		return url;
	}
	
	/**
	 * 获取手机横屏分辨率
	 *
	 * @return
	 */
	public int getScreenWidth() {
		return screenAllWidth_;
	}

	/**
	 * 获取手机竖屏分辨率
	 *
	 * @return
	 */
	public int getScreenHeight() {
		return screenAllHeight_;
	}
	
	/**
	 * 获取屏幕实际高
	 * 
	 * @return
	 */
	public int getRealScreenHeight(){
		return screenRealHeight;
	}
	
	/**
	 * 获取下载路径
	 * @return  下载路径
	 */
	public String getDownLoadDirectory() {
		// No separator is added before "data", so the path from Utils.getAppSysPath() has to end
		// with one for this to give .../data/download.
		if(downloadDirectory_.length() <= 0) {
			StringBuffer path = new StringBuffer();
			path.append(Utils.getAppSysPath()).append("data").append('/').append("download");
			downloadDirectory_ = path.toString();
		}
		return downloadDirectory_;
	}

	/**
	 * 获取数据库路径 
	 * @return
	 */
	public String getDataBaseDirectory() {
		// Built the same way as the download folder, but ending in data/db.
		if(databaseDirectory_.length() <= 0) {
			StringBuffer path = new StringBuffer();
			path.append(Utils.getAppSysPath()).append("data").append('/').append("db");
			databaseDirectory_ = path.toString();
		}
		
		return databaseDirectory_;
	}
	
	public String imei_;
	/**
	 * International mobile station equipment identity device ID 国际移动设备标识
	 */
	public String loadESN(Context context) {
        TelephonyManager tmManager = (TelephonyManager) context.getSystemService("phone");
        // When the device id is null, imei_ becomes empty but the method returns the literal
        // 123456, so the return value and the field differ in that case.
        imei_ = tmManager.getDeviceId();
		if (imei_ == null) {
			imei_ = "";
			return "123456";
		}
		return imei_;
	}
	
	public String imsi_;
	/**
	 * @bref International Mobile Subscriber Identity 国际移动用户识别码
	 * @return
	 */
	public String loadIMSI(Context context) {
        TelephonyManager tmManager = (TelephonyManager) context.getSystemService("phone");
        // A null subscriber id is stored and returned as an empty string, as in getDeviceInfo.
        imsi_ = tmManager.getSubscriberId();
		if(imsi_ == null) {
			imsi_ = "";
		}
		return imsi_;
	}

	public String phoneNum_;

	/**
	 * 重新加载全局信息
	 * 
	 */
	public void reLoad(Context context) {
		 // Unlike init, there is no is_ready_ guard and no push-init check, so each call re-reads
		 // settings. The push cookie is applied through getGlobal(), the shared instance, with the
		 // same 30 window test.
		 skinStyle_ = "normal";
		 if(Services.docMng!=null){
			String pushCookie = Services.docMng.getPushCookie();
			long pushCookieTime = Utils.parseToLong(Services.docMng.getPushCookieTime(), 0);
			long currentSysTime = System.currentTimeMillis();
			boolean res = Utils.isInAreaTime(pushCookieTime, currentSysTime, 30);
			Log.v("@@@@@@@@@", "push cookie loaded");
			if(pushCookie!=null&&pushCookie.length()>0&&res){
				Global.getGlobal().setCookie(pushCookie);
				Log.e(tag, "reLoad(): cookie is set");
			}
		}
		loadSetting(context);
	}

	/**
	 * get sdk version
	 * 
	 * @return
	 */
	public String getSdkVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getClientModel() {
		return "0";
	}
	
	public String getPhoneModel() {
		return phoneModel_;
	}

	/**
	 * Example in new-server mode: commandID 10 gets the management /process/c URL, and commandID 7
	 * gets the raw bcs URL. In old-server mode every command goes to management. An empty or null
	 * bcs URL also falls back to management.
	 */
	public String getServerUrl(int commandID) {
		String url = "";
		if (oaSet_.isNewServer_) {
			// 这些命令走管理服务器，其余走平台服务器
			if (10 == commandID || 4 == commandID || 12 == commandID
					|| 5 == commandID || 22 == commandID
					|| 23 == commandID || 25 == commandID
					|| 30 == commandID
					|| 31 == commandID || 101 == commandID || 100 == commandID
					|| 102 == commandID) {
				url = getMngServerUrl();
			} 
				else {
					url = getBcsServerUrl();
				}
		} else {
			url = getMngServerUrl();
		}
		if (url == null || url.length() <= 0) {
			url = getMngServerUrl();
		}
		Log.e(tag, "getServerUrl(): commandID = " + commandID);
		Log.e(tag, "getServerUrl(): url = " + url);
		return url;
	}

	/**
	 * 获取推送服务器
	 * @return
	 */
	public String getPnsServerUrl() {
		String url;
		// Returns the configured string as it is, with no fallback, so it may be empty or null if
		// settings lacked it.
		synchronized (lock) {
			if (oaSet_.isUseHttps_) {
				url = oaSet_.pnsSslUrl_;
			} else {
				url = oaSet_.pnsUrl_;
			}
			return url;
		}
	}

	/**
	 * 获取平台服务器
	 * @return
	 */
	public String getBcsServerUrl() {
		String url;
		// Like getPnsServerUrl, this returns the raw configured URL; getServerUrl applies the
		// management fallback.
		synchronized (lock) {
			if (oaSet_.isUseHttps_) {
				url = oaSet_.bcsSslUrl_;
			} else {
				url = oaSet_.bcsUrl_;
			}
			return url;
		}
	}

	/**
	 * 获取管理服务器地址
	 * @return
	 */
	public String getMngServerUrl() {
		String url;
		synchronized (lock) {
			StringBuffer sb = new StringBuffer();
			if(isDemo)
			{
				if (oaSet_.isUseHttps_) {
					sb.append("https://").append(oaSet_.demoIp_).append(":")
							.append(oaSet_.demoPort_).append("/process/c");
				} else {
					sb.append("http://").append(oaSet_.demoIp_).append(":")
							.append(oaSet_.demoPort_).append("/process/c");
				}
			}
			else{
				if (oaSet_.isUseHttps_) {
					sb.append("https://").append(oaSet_.mngIp_).append(":")
					.append(oaSet_.mngSslPort_).append("/process/c");
				} else {
					sb.append("http://").append(oaSet_.mngIp_).append(":")
					.append(oaSet_.mngPort_).append("/process/c");
				}
			}
			url = sb.toString();
		}
		return url;
	}

	public boolean isNewServer() {
		// Read under the lock. loadSettingInfo sets it from isnewserver, and a newpush section can
		// force it to true or false.
		synchronized (lock) {
			return oaSet_.isNewServer_;
		}
	}

	public void loadApn(Context context) {
		apnname = ApnAdapter.getApnName(context);
	}

	/**
	 * 获取setting.xml里的内容
	 * @param oaSet_
	 * @param setting
	 * @param context
	 * @return
	 */
	public boolean loadSettingInfo(OaSetInfo oaSet_, DomElement setting, Context context) {
        // Fills the object it is given from child elements of the setting root. It returns false
        // only for a null tree and true otherwise. An absent tag usually leaves the field
        // unchanged. The parameter oaSet_ shadows the static field. The method also sets the
        // instance fields delayTime_, apnTime_, specifiedAppid_ and isFullScreen_, and the static
        // homeappid_.
        if (setting == null) 
            return false;


        if (oaSet_ == null)
        	oaSet_ = new OaSetInfo();

        // 主IP地址
        DomElement ipDom = setting.selectChildNode("ip");
        if (ipDom != null) {
			oaSet_.mngIp_ = ipDom.getText();
        }

        //是否开启日志
        DomElement isprintlogDom = setting.selectChildNode("isprintlog");
        if (isprintlogDom != null) {
        	// Only "true", in any case, turns logging on; any other text turns it off.
        	oaSet_.isprintlog_ = "true".equalsIgnoreCase(isprintlogDom.getText()) ? true : false;
        }

        //平台IP地址
        DomElement newServerDom = setting.selectChildNode("bcsurl");
        if (newServerDom != null) {
            oaSet_.bcsUrl_ = newServerDom.getText();
        }
                
        //平台https IP地址
        newServerDom = setting.selectChildNode("bcssslurl");
        if (newServerDom != null) {
            oaSet_.bcsSslUrl_ = newServerDom.getText();
        }
                
        //是否开启新服务
        newServerDom = setting.selectChildNode("isnewserver");
        if (newServerDom != null) {
            oaSet_.isNewServer_ = "true".equalsIgnoreCase(newServerDom.getText()) ? true : false;
        }
                
      //推送地址
        newServerDom = setting.selectChildNode("pnsurl");
        if (newServerDom != null) {
            oaSet_.pnsUrl_ = newServerDom.getText();
        }
                
      //推送https地址
        newServerDom = setting.selectChildNode("pnssslurl");
        if (newServerDom != null) {
            oaSet_.pnsSslUrl_ = newServerDom.getText();
        }

        //推送样式
        DomElement xpushnotificationstyleDom = setting.selectChildNode("xpushnotificationstyle");
        // A missing element or empty text both give style "1".
        if (xpushnotificationstyleDom != null) {
        	oaSet_.xpushNotificationStyle_=xpushnotificationstyleDom.getText();
        	if (oaSet_.xpushNotificationStyle_.equals("")){
        		oaSet_.xpushNotificationStyle_="1";
            }
        }else{
        	oaSet_.xpushNotificationStyle_="1";
        }

        //客户端标题
        DomElement titleDom = setting.selectChildNode("title");
        if (titleDom != null) {
            oaSet_.title = titleDom.getText();
        }
         
        DomElement portDom = setting.selectChildNode("port");
        // When port is present, its normalport and sslport children are dereferenced, so both must
        // exist. ishttps is compared without case. 8001 and 8443 are the defaults passed to
        // parseToInt.
        if (portDom != null) {

            String isHttpsValue = portDom.getAttribute("ishttps");
            oaSet_.isUseHttps_ = isHttpsValue.equalsIgnoreCase("true") ? true
                    : false;

            DomElement normalportDom = portDom.selectChildNode("normalport");
            oaSet_.mngPort_ = Utils.parseToInt(normalportDom.getText(), 8001);

            DomElement sslportDom = portDom.selectChildNode("sslport");
            oaSet_.mngSslPort_ = Utils
                    .parseToInt(sslportDom.getText(), 8443);
        }

        //延迟时间
        DomElement delayTime = setting.selectChildNode("delaytime");
        // Seconds become milliseconds: "3" gives 3000, and empty text gives 500. 1 is the default
        // handed to parseToInt.
        if (delayTime != null) {
            oaSet_.delayTime = delayTime.getText();
            if (oaSet_.delayTime.length() > 0) {
                delayTime_ = Utils.parseToInt(oaSet_.delayTime, 1) * 1000;
            } else {
                delayTime_ = 500;
            }
        }

        //apn检查时间
        DomElement apnTime = setting.selectChildNode("apntime");
        if (apnTime != null) {
            oaSet_.apnTime_ = apnTime.getText();
            if (oaSet_.apnTime_.length() > 0) {
                apnTime_ = Utils.parseToInt(oaSet_.apnTime_, 15);
            } else {
                apnTime_ = 15;
            }
        }

        //推送 IP地址
        DomElement pushipDom = setting.selectChildNode("puship");
        // Falls back to mngIp_, which the ip block above already set, so puship must be read after
        // ip.
        if (pushipDom != null) {
            oaSet_.puship_ = pushipDom.getText();
        } else {
            oaSet_.puship_ = oaSet_.mngIp_;
        }

        //演示中心服务器 (absent: the defaults of OaSetInfo)
        DomElement demoDom = setting.selectChildNode("demoip");
        if (demoDom != null) {
            oaSet_.demoIp_ = demoDom.getText();
        }
        demoDom = setting.selectChildNode("demoport");
        if (demoDom != null) {
            oaSet_.demoPort_ = Utils.parseToInt(demoDom.getText(), 8194);
        }

        //推送端口
        DomElement pushportDom = setting.selectChildNode("pushport");
        // Falls back to mngPort_ from the port block above; without a port element it keeps
        // whatever mngPort_ already held.
        if (pushportDom != null) {
            oaSet_.pushport_ = Utils.parseToInt(pushportDom.getText(), 8001);
        } else {
            oaSet_.pushport_ = oaSet_.mngPort_;
        }
        
        pushportDom = setting.selectChildNode("isusepush");
        if(pushportDom != null){
        	// Boolean.valueOf gives true only for "true" in any case.
        	oaSet_.isUsePush = Boolean.valueOf(pushportDom.getText());
        }
        
        pushportDom = setting.selectChildNode("isusepushnightmode");
        if(pushportDom != null){
        	oaSet_.isUsePushNightMode = Boolean.valueOf(pushportDom.getText());
        }
        
        //轮询频率
        DomElement pushFrequencyDom = setting.selectChildNode("pushfrequency");
        // A missing node throws NullPointerException and a bad number throws
        // NumberFormatException. Both are caught and leave 30. " 60 " gives 60 after trim.
        try {
        	oaSet_.pushFrequency_ = Integer.valueOf(pushFrequencyDom.getText().trim()).intValue();
        }catch(Exception e) {
        	oaSet_.pushFrequency_ = 30L;
        }
        
        //每次轮询超时 
        DomElement pushTimeoutDom = setting.selectChildNode("pushtimeout");
        try {
        	// Same pattern as pushfrequency, with 5 as the fallback.
        	oaSet_.pushTimeout = Integer.valueOf(pushTimeoutDom.getText().trim());
        }catch(Exception e) {
        	oaSet_.pushTimeout = 5;
        }
        
        //消息通知方式
        pushportDom = setting.selectChildNode("pushnotimanner");
        if(pushportDom != null){
        	String value = pushportDom.getText();
        	if(value != null && value.length() > 0){
        		// The text must match a PushNotiManner constant name exactly; Enum.valueOf throws
        		// IllegalArgumentException otherwise, and it is not caught here.
        		oaSet_.pushManner = SettingActivity.PushNotiManner.valueOf(value);
        	}
        }

        //推送
        DomElement pushdocDom = setting.selectChildNode("pushdocid");
        if (pushdocDom != null) {
            oaSet_.pushdocid_ = pushdocDom.getText();
            // Empty text or a missing element both give "0".
            if (oaSet_.pushdocid_.length() <= 0) {
                oaSet_.pushdocid_ = "0";
            }
        } else {
            oaSet_.pushdocid_ = "0";
        }

        // 开启页面切换效果
        DomElement openpageDom = setting.selectChildNode("isuseopenswitch");
        if(openpageDom != null){
        	oaSet_.isUseOpenSwitch = Boolean.valueOf(openpageDom.getText());
        }

        openpageDom = setting.selectChildNode("openpagemanner");
        if(openpageDom != null){
        	String value = openpageDom.getText();
        	if(value != null && value.length() > 0){
        		// An unknown name gives slideleft, and a missing element also gives slideleft. An
        		// element with empty text keeps the previous value.
        		try{
        			oaSet_.openSwitchManner = SettingActivity.OpenSwitchManner.valueOf(value);
        		}catch(Exception e){
        			oaSet_.openSwitchManner = SettingActivity.OpenSwitchManner.slideleft;
        		}
        	}
        }else{
        	oaSet_.openSwitchManner = SettingActivity.OpenSwitchManner.slideleft;
        }

        // 关闭页面切换效果
        DomElement closepageDom = setting.selectChildNode("isusecloseswitch");
        if(closepageDom != null){
        	oaSet_.isUseCloseSwitch = Boolean.valueOf(closepageDom.getText());
        }

        closepageDom = setting.selectChildNode("closepagemanner");
        if(closepageDom != null){
        	String value = closepageDom.getText();
        	if(value != null && value.length() > 0){
        		// Mirrors the open-page case with slideright as the fallback.
        		try{
        			oaSet_.closeSwitchManner = SettingActivity.CloseSwitchManner.valueOf(value);
        		}catch(Exception e){
        			oaSet_.closeSwitchManner = SettingActivity.CloseSwitchManner.slideright;
        		}
        	}
        }else{
        	oaSet_.closeSwitchManner = SettingActivity.CloseSwitchManner.slideright;
        }
        
        //apn
        DomElement apnDom = setting.selectChildNode("apn");
        if (apnDom != null) {
            oaSet_.apn_ = apnDom.getText();
        }

        //主页面地址
        DomElement homepageDom = setting.selectChildNode("userdefinedhome");
        if(homepageDom != null){
        	String homePage = homepageDom.getText();
    		// "sys:apps" has 8 characters, so substring(8) drops the prefix, and the remaining
    		// slashes are removed. sys:apps\MyApp gives MyApp, with case kept.
    		if(homePage.length() > 0 && homePage.startsWith("sys:apps")){
    			String sPath = homePage.substring(8);
    			homeappid_ = sPath.replace("\\", "").replace("/", "");
    		}
        }

        //首页地址
        DomElement homeDom = setting.selectChildNode("home");
        if (homeDom != null) {
            oaSet_.homeUrl_ = homeDom.getText();
            //如果存在指定的appid的时候，开始进入的时候使用这个appid来启动
            if (oaSet_.homeUrl_.length() > 0  && oaSet_.homeUrl_.startsWith("sys:apps")) {

            	String varhomePath = oaSet_.homeUrl_;
                varhomePath = varhomePath.substring(8);
                varhomePath = varhomePath.replace("\\", "");
                specifiedAppid_ = varhomePath.replace("/", "").toLowerCase();
            }
        } else {
            oaSet_.homeUrl_ = "";
        }

        // 语言
        DomElement languageDom = setting.selectChildNode("language");
        if (languageDom != null) {
            oaSet_.language_ = languageDom.getText();
        }

        // 注册信息
        DomElement registerDom = setting.selectChildNode("register");
        // register requires name, phone and ec children; unescapeXml reads back the text that
        // saveSetting escaped.
        if (registerDom != null) {
            DomElement nameDom = registerDom.selectChildNode("name");
            oaSet_.userName_ = Utils.unescapeXml(nameDom.getText());

            DomElement phoneDom = registerDom.selectChildNode("phone");
            oaSet_.userPhoneNum_ = Utils.unescapeXml(phoneDom.getText());

            DomElement ecDom = registerDom.selectChildNode("ec");
            oaSet_.ec_ = Utils.unescapeXml(ecDom.getText());
        }

        // 是否加密密码
        DomElement protectDom = setting.selectChildNode("protect");
        if (protectDom != null) {
            // protect needs the isshow attribute and a password child; only "true" in any case
            // turns protection on.
            String isShowValue = protectDom.getAttribute("isshow");
            oaSet_.isPasswordProtect_ = isShowValue.equalsIgnoreCase("true") ? true
                    : false;

            DomElement passwordDom = protectDom.selectChildNode("password");
            oaSet_.userEncryptPassWord_ = passwordDom.getText();
        }

        // 图片缓存模式
        DomElement imageCacheModeDom = setting.selectChildNode("imgcachemode");

        if (imageCacheModeDom != null) {
            oaSet_.imageCacheMode_ = imageCacheModeDom.getText();

            // Any value other than "page", in any case, is normalized to "window".
            if (!oaSet_.imageCacheMode_.equalsIgnoreCase("page")) {
                oaSet_.imageCacheMode_ = "window";
            }
        }
        
        DomElement fontsizeDom = setting.selectChildNode("fontsize");
        if(fontsizeDom != null){
        	oaSet_.fontsize = fontsizeDom.getText();
        }

        // 图片缓存时间
        String textValue;
        DomElement saveCacheDom = setting.selectChildNode("savecachedays");

        if (saveCacheDom != null) {
            textValue = saveCacheDom.getText();
            // Empty text leaves the previous number of days.
            if (textValue.length() > 0) {
                oaSet_.saveCacheDays_ = textValue;
            }
        }
        // 读取配置文件中是否开启重力感应开关
        DomElement saveOrientation = setting.selectChildNode("isorientation");
        if (saveOrientation != null) {
        	textValue = saveOrientation.getText();
            // Only "true" in any case enables this; other text, including empty, disables it. A
            // missing element leaves the field unchanged.
            if (textValue.length() > 0 && textValue.equalsIgnoreCase("true")) {
                oaSet_.isOrientation_ = true;
            } else {
                oaSet_.isOrientation_ = false;
            }
        }
        
      //读取相机切换
        DomElement usecustomcameraDom = setting.selectChildNode("usecustomcamera");
        if (usecustomcameraDom != null) {
        	textValue = usecustomcameraDom.getText();
            if (textValue.length() > 0 && textValue.equalsIgnoreCase("true")) {
                oaSet_.usecustomcamera = true;
            } else {
                oaSet_.usecustomcamera = false;
            }
        }
        
      //是否保存到相册
        DomElement savealbumDom = setting.selectChildNode("savealbum");
        if (savealbumDom != null) {
        	textValue = savealbumDom.getText();
            if (textValue.length() > 0 && textValue.equalsIgnoreCase("true")) {
                oaSet_.savealbum = true;
            } else {
                oaSet_.savealbum = false;
            }
        }
        
        // isfullscreen_ is not parsed in this method, so this copies whatever the object already
        // held. saveSetting writes isFullScreen_ as isfullscreen.
        isFullScreen_ = oaSet_.isfullscreen_;

       
        
        DomElement apnsettingDom = setting.selectChildNode("apnsetting");
        if(apnsettingDom != null){
        	// Attributes always overwrite their fields, while missing name, apn, user or password
        	// children leave their fields unchanged.
        	String aIsshow = apnsettingDom.getAttribute("isshow");
        	oaSet_.apnIsshow_ = "true".equalsIgnoreCase(aIsshow) ? true : false;
        	oaSet_.apnType_ = apnsettingDom.getAttribute("type");
        	oaSet_.apnSelected = apnsettingDom.getAttribute("selected");
        	
        	DomElement apnNameDom = apnsettingDom.selectChildNode("name");
        	if(apnNameDom != null){
        		oaSet_.apnName_ = apnNameDom.getText();
        	}
        	
        	DomElement apnApnDom = apnsettingDom.selectChildNode("apn");
        	if(apnApnDom != null){
        		oaSet_.apnApn_ = apnApnDom.getText();
        	}
        	
        	DomElement apnUserDom = apnsettingDom.selectChildNode("user");
        	if(apnUserDom != null){
        		oaSet_.apnUser_ = apnUserDom.getText();
        	}
        	
        	DomElement apnPasswordDom = apnsettingDom.selectChildNode("password");
        	if(apnPasswordDom != null){
        		oaSet_.apnPassword_ = apnPasswordDom.getText();
        	}
        }
        
        DomElement apntype = setting.selectChildNode("apntype");
        if(apntype != null){
        	String aIsshow = apntype.getAttribute("isshow");
        	oaSet_.apntypeIsshow = "true".equalsIgnoreCase(aIsshow) ? true : false;
        	// proxyenable is true only for "true" in any case; 80 is the default passed for the
        	// proxy port.
        	oaSet_.proxyenable = "true".equalsIgnoreCase(apntype.getAttribute("proxyenable")) ? true : false;
        	
        	DomElement proxyIpDom = apntype.selectChildNode("proxyip");
        	if(proxyIpDom!=null){
        		oaSet_.proxyip = proxyIpDom.getText();
        	}
        	
        	DomElement proxyPortDom = apntype.selectChildNode("proxyport");
        	if(proxyPortDom!=null){
        		oaSet_.proxyport = Utils.parseToInt(proxyPortDom.getText(), 80);
        	}
        }
        
        DomElement newPushDom = setting.selectChildNode("newpush");
        if (newPushDom != null) {
        	DomElement paramDom = newPushDom.selectChildNode("param");
        	if (paramDom != null) {
        		oaSet_.pnsServiceUrl_ = paramDom.getText();
        		
				String text = oaSet_.pnsServiceUrl_;
				int pos = text.indexOf("://");
                if (pos > 0) {
                    pos += "://".length();
                    int pos2 = text.indexOf(':', pos);
                    if (pos2 > 0) {
                    	oaSet_.pnsPushIp_ = text.substring(pos, pos2);
                        pos = pos2 + 1;
                        pos2 = text.indexOf('/', pos);
						// If no '/' follows the port, pos2 is -1 and substring throws; the catch
						// sets the port to 0. pos then becomes 0, so pnsUrlParam_ holds the whole
						// text. Without "://" or a port colon, none of these fields change.
						try {
                        	oaSet_.pnsPollPort_ = Integer.valueOf(text.substring(pos, pos2));
                        } catch (Exception e) {
                        	Log.e(tag, "loadSetting(): " + e.getMessage());
                        	oaSet_.pnsPollPort_ = 0;
                        }
						pos = pos2 + 1;
                        oaSet_.pnsUrlParam_ = text.substring(pos);
                        oaSet_.isPNSPush_ = true;
						oaSet_.isNewServer_ = true;
                    }
                }
        	}else{
        		// A newpush section without param clears every push address field and forces
        		// isNewServer_ false.
        		oaSet_.pnsUrlParam_ = "";
        		oaSet_.pnsPushIp_ = "";
        		oaSet_.pnsPollPort_ = 0;
        		oaSet_.pnsServiceUrl_ = "";
        		oaSet_.isPNSPush_ = false;
        		oaSet_.isNewServer_ = false;
        	}
        	
        	DomElement typeDom = newPushDom.selectChildNode("pushtype");
        	if (typeDom != null) {
        		oaSet_.pnspushType_ = typeDom.getText();
        		String text = typeDom.getAttribute("issubscribe");
        		// Attributes are compared without case; only "true" enables polling or
        		// registration.
        		if(text.equalsIgnoreCase("true")){
        			oaSet_.isPnsNeedPoll_ = true;
        		}else{
        			oaSet_.isPnsNeedPoll_ = false;
        		}
        		
        		text = typeDom.getAttribute("isregister");
        		if(text.equalsIgnoreCase("true")){
        			oaSet_.isPnsRegister_ = true;
        		}else{
        			oaSet_.isPnsRegister_ = false;
        		}
        	}else{
        		oaSet_.pnspushType_ = new String();
        		oaSet_.isPnsRegister_ = false;
        		oaSet_.isPnsNeedPoll_ = false;
        	}
        	
        	DomElement maxDocDom = newPushDom.selectChildNode("maxdocid");
        	if (maxDocDom != null) {
        		String text = maxDocDom.getText();
        		try {
					oaSet_.pnsMaxDocid_ = Integer.valueOf(text.trim());
				} catch (Exception e) {
					oaSet_.pnsMaxDocid_ = 0;
				}
        	}else{
        		oaSet_.pnsMaxDocid_ = 0;
        	}
        }
        
        // An empty push type becomes "UDP", whether it came from empty pushtype text or from the
        // new String() above.
        if(oaSet_.pnspushType_.length()<=0){
    		oaSet_.pnspushType_ = "UDP";
        }
        
        DomElement screencapture = setting.selectChildNode("screencapture");
        if(screencapture!=null){
        	String issupport = screencapture.getAttribute("issupport");
        	oaSet_.isSupportScreenCapture = issupport.equalsIgnoreCase("true");
        }
        
        DomElement shortcut = setting.selectChildNode("issupportshortcut");
        if(shortcut!=null){
        	String issupport = shortcut.getText();
        	// This defaults to on: any text except "false", including empty, enables shortcuts.
        	oaSet_.isSupportShortcut = !issupport.equalsIgnoreCase("false");
        }
        
        DomElement openLbs = setting.selectChildNode("isopenlbs");
        if(openLbs!=null){
        	String isopenLbs = openLbs.getText();
        	// Only "true" in any case turns location on.
        	oaSet_.isOpenLbs = isopenLbs.equalsIgnoreCase("true");
        }
        
        return true;
    }

	
	/**
	 * 保存配置文件
	 * @return
	 */
	public boolean saveSetting() {
        // With no settings or an empty main IP, nothing is written and false is returned; mngIp_
        // must not be null.
        if (oaSet_ == null || oaSet_.mngIp_.length() <= 0) {
            return false;
        }

        StringBuffer xml = new StringBuffer();
        // Tag names match those loadSettingInfo reads, so the file reloads. pin, os, phonemodel,
        // isfullscreen and httpheader are written but not read back there. isprintlog, delaytime,
        // apntime, imgcachemode and fontsize are read there but not written here.
        xml.append("<?xml version=\"1.0\"  encoding=\"UTF-8\" ?>\r\n");
        xml.append("<setting>\r\n");

        xml.append("<ip>").append(Utils.escapexml(oaSet_.mngIp_)).append(
                "</ip>\r\n");
        xml.append("<port ishttps=\"").append(oaSet_.isUseHttps_ ? "true"
                : "false").append("\">\r\n");
        // A negative port writes an empty element. On reload, parseToInt then gets empty text with
        // 8001 or 8443 as its default.
        if (oaSet_.mngPort_ < 0) {
            xml.append("<normalport>").append("</normalport>\r\n");
        } else {
            xml.append("<normalport>").append(oaSet_.mngPort_).append(
                    "</normalport>\r\n");
        }
        if (oaSet_.mngSslPort_ < 0) {
            xml.append("<sslport>").append("</sslport>\r\n");
        } else {
            xml.append("<sslport>").append(oaSet_.mngSslPort_).append(
                    "</sslport>\r\n");
        }
        xml.append("</port>\r\n");
        xml.append("<bcsurl>").append(Utils.escapexml(oaSet_.bcsUrl_)).append("</bcsurl>\r\n");
        xml.append("<bcssslurl>").append(Utils.escapexml(oaSet_.bcsSslUrl_)).append(
                "</bcssslurl>\r\n");
        xml.append("<pnsurl>").append(Utils.escapexml(oaSet_.pnsUrl_)).append(
                "</pnsurl>\r\n");
        xml.append("<pnssslurl>").append(Utils.escapexml(oaSet_.pnsSslUrl_)).append(
                "</pnssslurl>\r\n");
        xml.append("<isnewserver>").append(oaSet_.isNewServer_).append(
                "</isnewserver>\r\n");

        xml.append("<puship>").append(Utils.escapexml(oaSet_.puship_)).append(
                "</puship>\r\n");
        xml.append("<pushport>").append(oaSet_.pushport_).append(
                "</pushport>\r\n");
        xml.append("<demoip>").append(Utils.escapexml(oaSet_.demoIp_)).append(
                "</demoip>\r\n");
        xml.append("<demoport>").append(oaSet_.demoPort_).append(
                "</demoport>\r\n");
        xml.append("<pushdocid>").append(Utils.escapexml(oaSet_.pushdocid_))
                .append("</pushdocid>\r\n");
        xml.append("<xpushnotificationstyle>").append(Utils.escapexml(oaSet_.xpushNotificationStyle_))
        .append("</xpushnotificationstyle>\r\n");
        xml.append("<title>").append(Utils.escapexml(oaSet_.title)).append(
                "</title>\r\n");
        xml.append("<apn>").append(Utils.escapexml(oaSet_.apn_)).append(
                "</apn>\r\n");
        xml.append("<home>").append(Utils.escapexml(oaSet_.homeUrl_)).append(
                "</home>\r\n");
        xml.append("<language>").append(Utils.escapexml(oaSet_.language_))
                .append("</language>\r\n");

        xml.append("<isfullscreen>").append(
                isFullScreen_ ? "true" : "false").append(
                "</isfullscreen>\r\n");

        xml.append("<isorientation>").append(
                oaSet_.isOrientation_ ? "true" : "false").append(
                "</isorientation>\r\n");
        
        
        xml.append("<usecustomcamera>").append(
        		oaSet_.usecustomcamera ? "true" : "false").append(
                "</usecustomcamera>\r\n");
        
        xml.append("<savealbum>").append(
        		oaSet_.savealbum ? "true" : "false").append(
                "</savealbum>\r\n");

        xml.append("<register>\r\n");
        xml.append("<name>").append(Utils.escapexml(oaSet_.userName_))
                .append("</name>\r\n");
        xml.append("<phone>").append(Utils.escapexml(oaSet_.userPhoneNum_))
                .append("</phone>\r\n");
        xml.append("<ec>").append(Utils.escapexml(oaSet_.ec_))
                .append("</ec>\r\n");
        xml.append("</register>\r\n");

        xml.append("<pin>").append(Utils.escapexml(oaSet_.pin_)).append(
                "</pin>\r\n");
        xml.append("<protect isshow=\"").append(
                oaSet_.isPasswordProtect_ ? "true" : "false")
                .append("\">\r\n");
        xml.append("<password>").append(
                Utils.escapexml(oaSet_.userEncryptPassWord_)).append(
                "</password>\r\n");
        xml.append("</protect>\r\n");

        xml.append("<savecachedays>").append(
                Utils.escapexml(oaSet_.saveCacheDays_)).append(
                "</savecachedays>\r\n");
        xml.append("<os>").append(Utils.escapexml(os_)).append("</os>\r\n");
        xml.append("<phonemodel>").append(Utils.escapexml(phoneModel_))
                .append("</phonemodel>\r\n");
        
        // homeappid_ is written as sys:apps\ plus the id, which loadSettingInfo strips again:
        // myapp gives sys:apps\myapp, which reads back as myapp. An empty id or the one excluded
        // id writes an empty element.
        if(homeappid_.length() > 0 && !homeappid_.equalsIgnoreCase("home_exmobi@welmerex")){
        	xml.append("<userdefinedhome>")
            .append("sys:apps\\")
            .append(Utils.escapexml(homeappid_))
            .append("</userdefinedhome>\r\n");
        }else{
        	xml.append("<userdefinedhome>")
            .append("</userdefinedhome>\r\n");
        }

        String key;
        String value;

        // Each header entry becomes an element named by its escaped key, written in index order
        // from 0 to size()-1.
        if (httpDefaultHeader_.size() > 0) {
            xml.append("<httpheader>\r\n");
            for (int i = 0; i < httpDefaultHeader_.size(); i++) {
                key = httpDefaultHeader_.keyAt(i);
                value = httpDefaultHeader_.valueAt(i);

                xml.append("<").append(Utils.escapexml(key)).append(">");
                xml.append(Utils.escapexml(value));
                xml.append("</").append(Utils.escapexml(key)).append(">\r\n");
            }

            xml.append("</httpheader>\r\n");
        }
        
        xml.append("<apnsetting isshow=\"")
        .append(oaSet_.apnIsshow_ ? "true" : "false")
        .append("\"")
        .append(" type=\"")
        .append(Utils.escapexml(oaSet_.apnType_))
        .append("\"")
        .append(" selected=\"")
        .append(Utils.escapexml(oaSet_.apnSelected))
        .append("\">\r\n");
        
        xml.append("<name>")
        .append(Utils.escapexml(oaSet_.apnName_))
        .append("</name>\r\n");
        
        xml.append("<apn>")
        .append(Utils.escapexml(oaSet_.apnApn_))
        .append("</apn>\r\n");
        
        xml.append("<user>")
        .append(Utils.escapexml(oaSet_.apnUser_))
        .append("</user>\r\n");
        
        xml.append("<password>")
        .append(Utils.escapexml(oaSet_.apnPassword_))
        .append("</password>\r\n");
        
        xml.append("</apnsetting>\r\n");

        // proxyenable is a boolean appended as is, giving true or false text.
        xml.append("<apntype isshow=\"")
        .append(oaSet_.apntypeIsshow ? "true" : "false")
        .append("\"")
        .append(" proxyenable=\"")
        .append(oaSet_.proxyenable)
        .append("\">\r\n");
        xml.append("<proxyip>")
        .append(Utils.escapexml(oaSet_.proxyip))
        .append("</proxyip>\r\n");
        // A negative proxy port writes an empty element; reload then uses the 80 default passed to
        // parseToInt.
        if (oaSet_.proxyport < 0) {
            xml.append("<proxyport>").append("</proxyport>\r\n");
        } else {
            xml.append("<proxyport>").append(oaSet_.proxyport)
            .append("</proxyport>\r\n");
        }
        xml.append("</apntype>\r\n");
        
        //消息通知方式        
        xml.append("<pushnotimanner>")
        .append(oaSet_.pushManner)
        .append("</pushnotimanner>\r\n");
        
        //是否开启轮询推送
        xml.append("<isusepush>")
        .append(String.valueOf(oaSet_.isUsePush))
        .append("</isusepush>\r\n");
        
        //是否开启定位
        xml.append("<isopenlbs>")
        .append(String.valueOf(oaSet_.isOpenLbs))
        .append("</isopenlbs>\r\n");
        
        //是否开启推送夜间模式
        xml.append("<isusepushnightmode>")
        .append(String.valueOf(oaSet_.isUsePushNightMode))
        .append("</isusepushnightmode>\r\n");
        
        //轮询频率
        xml.append("<pushfrequency>")
        .append(oaSet_.pushFrequency_)
        .append("</pushfrequency>\r\n");
        
        //每次轮询超时
        xml.append("<pushtimeout>")
        .append(oaSet_.pushTimeout)
        .append("</pushtimeout>\r\n");
        
        // 打开切换效果是否开启
        xml.append("<isuseopenswitch>")
        .append(String.valueOf(oaSet_.isUseOpenSwitch))
        .append("</isuseopenswitch>\r\n");
        
        // The manners are written only when non-null; when they are absent, loadSettingInfo
        // substitutes slideleft and slideright.
        if(oaSet_.openSwitchManner!=null){
        	xml.append("<openpagemanner>")
        	.append(oaSet_.openSwitchManner)
        	.append("</openpagemanner>\r\n");
        }
        
        // 关闭切换效果是否开启
        xml.append("<isusecloseswitch>")
        .append(String.valueOf(oaSet_.isUseCloseSwitch))
        .append("</isusecloseswitch>\r\n");
        
        //设置快捷键快捷菜单的情况
        xml.append("<issupportshortcut>")
        .append(String.valueOf(oaSet_.isSupportShortcut))
        .append("</issupportshortcut>\r\n");
        
        if(oaSet_.closeSwitchManner!=null){
        	xml.append("<closepagemanner>")
        	.append(oaSet_.closeSwitchManner)
        	.append("</closepagemanner>\r\n");
        }
        
        xml.append("<newpush>\r\n");
        xml.append("<param>").append(Utils.escapexml(oaSet_.pnsServiceUrl_)).append("</param>\r\n");
        xml.append("<pushtype ");
        xml.append("issubscribe=\"");
        if(oaSet_.isPnsNeedPoll_){
        	xml.append("true");
        }else{
        	xml.append("false");
        }
        xml.append("\" ");
        
        xml.append("isregister=\"");
        if(oaSet_.isPnsRegister_){
        	xml.append("true");
        }else{
        	xml.append("false");
        }
        
        xml.append("\"");
        xml.append(">");
        xml.append(oaSet_.pnspushType_);
        xml.append("</pushtype>\r\n");
        // Written as a plain integer; loadSettingInfo parses it back with 0 as the fallback.
        xml.append("<maxdocid>").append(oaSet_.pnsMaxDocid_).append("</maxdocid>\r\n");
        xml.append("</newpush>\r\n");
        
        //是否支持截屏
        xml.append("<screencapture issupport=\"");
        if(oaSet_.isSupportScreenCapture){
        	xml.append("true");
        }else{
        	xml.append("false");
        }
        
        // Self-closing; loadSettingInfo reads only its issupport attribute.
        xml.append("\"/>");

        xml.append("</setting>");

        // This is the same path loadSetting reads, and the file is rewritten whole each time. The
        // returned true means the XML was built and the write was issued.
        String path = Utils.getSysFilePath("sys", "setting.xml");
        String xmlText = xml.toString();
        FileUtils.writeFile(path, xmlText);

        return true;
    }

	/**
	 * 检查文件并且保存
	 * @param context
	 */
	public void checkAndCreateFiles(Context context) {
	        // Parents come before their children (res before res/i18n, data before data/db)
	        // because mkdir below creates only one level.
	        String[] path = { "res",
                    "res/i18n",
                    "res/theme", 
                    "data",
                    "data/db",
                    "data/download",
	                "data/sys",
	                "data/tmp",
	                "apps",
	                "wrapper",
	                "nativeapps"
	                };
    		
    		// The root is made with mkdirs first, so the one-level mkdir calls for the subfolders
    		// have a parent.
    		File root = new File(Global.getFileRootPath());
            if(!root.exists()){
                root.mkdirs();
            }

            //添加.nomedia用以隐藏应用目录
            String nomediapath = Global.getFileRootPath() + ".nomedia";
            File nomedia = new File(nomediapath);
            try {
                if(!nomedia.exists()){
                    nomedia.createNewFile();
                }
            } catch (IOException e) {
                Log.e(tag, "checkAndCreateFiles(): " + e.getMessage());
            }

	        for ( String x : path) {
	        	String filePath = FileUtils.getFilePath(x);
	        	// Existing entries are skipped, so repeated calls create only what is missing.
	        	File fi = new File(filePath + "/");
	        	if (!fi.exists()) {
	        		fi.mkdir();
	        	}
	        }
	    }

	/**
	 * reLoad uses this to apply a recent push cookie to the shared instance.
	 */
	public void setCookie(String cookie) {
		cookie_ = cookie;
	}
}
