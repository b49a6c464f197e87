/*
 * Static Android helpers for activities and contexts: window flags, memory figures, ending other
 * apps' processes, launching activities by class or by package and class name, and values kept in
 * a SharedPreferences file named by AppConstant.getProjectPackage. Both preference getters and
 * savePreference open that same file with mode 0, so a value saved by one is read by the others.
 * The launch helpers catch most failures and report them by log, toast or status code instead of
 * throwing.
 */
package com.welmerex.gaea.client.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.Utils;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ActivityUtil {

	public static final String tag = "ActivityUtil";
	
	/**
	 * 全屏
	 * 
	 * @param activity
	 */

	public static void setFullscreen(Activity activity) {
		// Flag and mask are both FLAG_FULLSCREEN, so only that bit is set and the window's other
		// flags are left as they were.
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 无标题
	 * 
	 * @param activity
	 */
	public static void setNoTitle(Activity activity) {
		// requestWindowFeature has to run before the activity sets its content view, or the
		// platform rejects it.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/***
	 * 返回设备当前可用内存 单位M
	 * 
	 * @param mContext
	 * @return availMem
	 */
	public static int getAvailMemory(Context mContext) {
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// availMem is in bytes; dividing by 1024*1024 and truncating gives whole megabytes, e.g.
		// 1,610,612,736 bytes gives 1536.
		return (int) (mi.availMem / (1024 * 1024));
	}

	/***
	 * 返回主屏幕的大小
	 * 
	 * @param act
	 * @return display
	 */
	public static DisplayMetrics getDisplayInfo(Activity act) {
		DisplayMetrics displayMetric = act.getResources().getDisplayMetrics();

		return displayMetric;
	}

	/***
	 * 应用级内存回收
	 * 
	 * @param mcontext
	 */
	public static void getMemoryInfo(Context mcontext, boolean bAll) {

		// Memory is reclaimed by ending other apps' processes: with bAll every candidate is
		// killed, otherwise only the candidate with the largest total PSS. A candidate has
		// resolvable application info, is not this app's package, lacks FLAG_SYSTEM, and its
		// process name contains none of three excluded substrings.
		ActivityManager activityManager = (ActivityManager) mcontext
				.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);

		int availMem = (int) (memoryInfo.availMem / (1024 * 1024));
		int threshold = (int) (memoryInfo.threshold / (1024 * 1024));
		boolean lowMemory = memoryInfo.lowMemory;

		PackageManager mPm = mcontext.getPackageManager();

		String mhold = ResMng.getResString("exmobi_res_mem_hold");

		Utils.parseToInt(mhold, 0);

		Log.i("availMem ", memoryInfo.availMem + "\n");
		Log.i("lowMemory ", memoryInfo.lowMemory + "\n");
		Log.i("threshold ", memoryInfo.threshold + "\n");

		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager
				.getRunningAppProcesses();
		// A TreeMap visits pids in ascending order; because the PSS test below is strict, the
		// lower pid wins a tie.
		Map<Integer, String> pidMap = new TreeMap<Integer, String>();
		for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
			pidMap.put(runningAppProcessInfo.pid, runningAppProcessInfo.processName);
		}

		Collection<Integer> keys = pidMap.keySet();

		int pid = 0;
		int pss = 0;
		String pkname = null;

		for (Integer key : keys) {

			// getProcessMemoryInfo takes an array, so each pid is wrapped in a one-element array
			// and its result is matched back through pids[0].
			int[] pids = new int[1];
			pids[0] = key;

			Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(pids);

			for (Debug.MemoryInfo pidMemoryInfo : memoryInfoArray) {

				ApplicationInfo aInfo = null;
				String pname = pidMap.get(pids[0]);

				try {
					// The process name is used as the package name; a process whose name is not an
					// installed package throws here, leaves aInfo null and is skipped.
					aInfo = mPm.getApplicationInfo(pname, PackageManager.GET_UNINSTALLED_PACKAGES);
				} catch (PackageManager.NameNotFoundException e) {
					Log.e(tag, "getMemoryInfo() " + e.getMessage());
				}

				// 不是系统应用程序且不是自己
				if ((aInfo != null) && !AppConstant.packageName.equalsIgnoreCase(pname)
						&& (aInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !pname.contains("input")
						&& !pname.contains("qq") && !pname.contains("tencent")) {

					if (bAll) {
						//killed all process
						try {
							pid = pids[0];
							pkname = pname;
							android.os.Process.killProcess(pid);  
							// Any exception from killProcess or restartPackage is logged and the
							// loop moves on to the next process.
							activityManager.restartPackage(pkname);
						} catch (Exception e) {
							Log.e(tag, "getMemoryInfo() " + e.getMessage());
						}

					} else {
						// Keeps the running maximum: PSS values 30000, 52000, 41000 leave pid and
						// pkname of the 52000 process.
						if (pss < pidMemoryInfo.getTotalPss()) {
							pss = pidMemoryInfo.getTotalPss();
							pid = pids[0];
							pkname = pname;
						}
					}
				}

			} // end for get memory info
		}// end for get process name
			// if only kill max size process
		if (0 != pid && !bAll) {
			//kill PID
			try {
				// Reached only in largest-only mode when a candidate was found, since pid stays 0
				// otherwise.
				android.os.Process.killProcess(pid);  
				activityManager.restartPackage(pkname);
				Log.i(tag, "getMemoryInfo(): killed process pid = " + pid + ", pkname = " + pkname);
			} catch (Exception e) {
				Log.e(tag, "getMemoryInfo() " + e.getMessage());
			}

		}

	}

	/**
	 * 启动Activity
	 * 
	 * @param context
	 * @param target
	 * @param activePageIndex
	 * @param cls
	 */
	public static void startActivity(Context context, int target, int activePageIndex, Class<?> cls) {
		// Only activePageIndex travels with the intent, under the extra key "pageIndex"; a missing
		// activity is logged rather than thrown.
		Intent it = new Intent(context, cls);
		it.putExtra("pageIndex", activePageIndex);
		try {
			context.startActivity(it);
		} catch (ActivityNotFoundException e) {
			Log.e(tag, "startActivity(): " + e.getMessage());
		}
	}

	// returns -2 when started, 0 when the activity is not found, 1 when starting failed, -1 on invalid parameters
	public static int jsStartActivity(Context context, String[] params, boolean isSetView) {
		int status;
		Intent it = new Intent();

		// params[0] is the package and params[1] the class name; both must be non-empty, and a
		// null context also gives -1.
		if (context != null && params.length > 1 && params[0].length() > 0
				&& params[1].length() > 0) {
			ComponentName comp = new ComponentName(params[0], params[1]);
			it.setComponent(comp);
			if (isSetView) {
				it.setAction("android.intent.action.VIEW");
			}

			String extraParams = params.length > 2 ? params[2] : null;
			if (extraParams != null && extraParams.length() > 0) {
				// params[2] holds extras as key:value pairs joined by '|'; each pair splits at its
				// first colon only, pairs without a colon are skipped, and keys and values are
				// trimmed. Example: "a: 1|b|c:x:y" adds a="1" and c="x:y".
				String[] extParams = extraParams.split("\\|");
				for (int i = 0; i < extParams.length; i++) {
					String[] tempParams = extParams[i].split(":", 2);
					if (tempParams.length < 2) {
						continue;
					}
					String strKey = tempParams[0].trim();
					String strValue = tempParams[1].trim();
					it.putExtra(strKey, strValue);
				}

			}
			try {
				//no error message. means successful.
				context.startActivity(it);
				status = -2;
			} catch (Exception e) {
				Log.e(tag, "jsStartActivity(): " + e.getMessage());
				// A missing explicit activity is recognised by the exception message prefix and
				// gives 0; any other failure gives 1.
				if (e.getMessage().startsWith("Unable to find explicit activity")) {
					status = 0;
				} else {
					status = 1;
				}
			}
		} else {
			status = -1;
		}

		return status;
	}

	public static String getPreference(Context activity, String key, String value) {
		String PREFS_NAME = AppConstant.getProjectPackage(activity);
		// Mode 0 is MODE_PRIVATE; the given default is returned when the key is absent.
		SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, 0);
		String res = settings.getString(key, value);
		return res;
	}

	/**
	 * 获得
	 * 
	 * @param activity
	 * @param key
	 * @param value
	 *            = (String=="") or integer
	 */
	public static Object getPreference(Context activity, String key, Object value) {
		String PREFS_NAME = AppConstant.getProjectPackage(activity);
		SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, 0);
		// A default of an unsupported type or null leaves the empty string; a stored value of a
		// different type makes the typed getter throw, which is logged and also leaves the empty
		// string.
		Object res = "";
		try {
			if (value instanceof String) {
				res = settings.getString(key, (String) value);
			} else if (value instanceof Boolean) {
				res = settings.getBoolean(key, (Boolean) value);
			} else if (value instanceof Float) {
				res = settings.getFloat(key, (Float) value);
			} else if (value instanceof Integer) {
				res = settings.getInt(key, (Integer) value);
			} else if (value instanceof Long) {
				res = settings.getLong(key, (Long) value);
			}
		} catch (Exception e) {
			Log.e(tag, "savePreference(): " + e.getMessage());
		}

		return res;
	}

	/**
	 * 保存
	 * 
	 * @param activity
	 * @param key
	 * @param value
	 *            = (String or integer)
	 */
	public static void savePreference(Context activity, String key, Object value) {
		if (activity == null || key == null || value == null) {
			return;
		}
		String projectName = AppConstant.getProjectPackage(activity);
		SharedPreferences settings = activity.getSharedPreferences(projectName, 0);
		SharedPreferences.Editor editor = settings.edit();
		try {
			// Only String, Boolean, Float, Integer and Long are written; any other type still
			// reaches commit with nothing changed.
			if (value instanceof String) {
				editor.putString(key, (String) value);
			} else if (value instanceof Boolean) {
				editor.putBoolean(key, (Boolean) value);
			} else if (value instanceof Float) {
				editor.putFloat(key, (Float) value);
			} else if (value instanceof Integer) {
				editor.putInt(key, (Integer) value);
			} else if (value instanceof Long) {
				editor.putLong(key, (Long) value);
			}
			// commit writes synchronously before returning.
			editor.commit();
		} catch (Exception e) {
			Log.e(tag, "savePreference(): " + e.getMessage());
		}

	}

	/**
	 * 启用第三方应用，先启动
	 * 
	 * @param context
	 * @param pkgname
	 */
	public static boolean startThridActivity(Context context, String pkgname) {
		boolean rtn = false;
		PackageManager pm = context.getPackageManager();
		final PackageInfo packageInfo;
		String strError = "";

		try {
			// GET_ACTIVITIES is needed so packageInfo.activities is filled in; a missing package
			// shows the install-failure string as a long toast and returns false.
			packageInfo = pm.getPackageInfo(pkgname, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			strError = context.getResources().getString(
					Utils.getResourcesIdentifier(context, "R.string.exmobi_install_fail"));
			Toast.makeText(context, strError, 1).show();
			return rtn;
		}
		// The first declared activity is the one launched, which need not be the package's
		// launcher activity.
		final ActivityInfo ai = (packageInfo.activities != null && packageInfo.activities.length > 0)
				? packageInfo.activities[0] : null;

		// 需要启动的Activity的类名:
		String sName = "";
		if (null == ai) {
			strError = context.getResources().getString(
					Utils.getResourcesIdentifier(context, "R.string.exmobi_install_fail"));
			Toast.makeText(context, strError, 1).show();
		} // 执行启动
		else {
			sName = ai.name;
			Intent intent = new Intent();
			Log.i("pkgname = ", pkgname);
			Log.i("activityname =", sName);
			intent.setComponent(new android.content.ComponentName(pkgname, sName));

			// Unlike the lookup failures above, an exception from this launch is not caught and
			// reaches the caller.
			context.startActivity(intent);

			rtn = true;
		}
		return rtn;
	}

}
