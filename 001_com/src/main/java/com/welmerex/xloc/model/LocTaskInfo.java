package com.welmerex.xloc.model;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.Global;

import java.io.File;

/**
 * Process-wide state of location collection: the folder of its logs and config copy (xlocPath),
 * the device ids the upload key is made of, and the loaded settings (XLocConfig).
 */
public class LocTaskInfo
{
	private static final String CONFIG_NAME = "xlocconfig.xml";

	/** Folder of the logs and the SD copy of the settings, ending in a separator. */
	public static String xlocPath;
	public static String imsi_ = "";
	public static String imei_ = "";

	private static LocTaskInfo global_;
	private static XLocConfig config_;

	private Context context_;

	/**
	 * The shared instance; usable before init, with xlocPath set from the SD card path.
	 */
	public static synchronized LocTaskInfo getGlobal()
	{
		if (global_ == null)
		{
			global_ = new LocTaskInfo();
		}
		if (xlocPath == null)
		{
			setPath(null);
		}
		return global_;
	}

	public static LocTaskInfo getGlobal(Context context)
	{
		LocTaskInfo info = getGlobal();
		info.init(context);
		return info;
	}

	/**
	 * Takes the context: the folder under the project folder, the device ids, and the settings.
	 */
	public void init(Context context)
	{
		if (context == null)
		{
			return;
		}
		context_ = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		setPath(context_);
		try
		{
			TelephonyManager tm = (TelephonyManager) context_.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null)
			{
				String imsi = tm.getSubscriberId();
				String imei = tm.getDeviceId();
				imsi_ = imsi == null ? "" : imsi;
				imei_ = imei == null ? "" : imei;
			}
		}
		catch (Exception e)
		{
			// No permission for the device ids: the key is made with empty ones.
		}
		config_ = XLocConfig.loadSetting(context_);
	}

	private static void setPath(Context context)
	{
		String project = AppConstant.getProjectName(context);
		String path = Global.getmSdCardPath() + File.separator;
		if (project != null && project.length() > 0)
		{
			path += project + File.separator + "data" + File.separator;
		}
		path += "xloc" + File.separator;
		File dir = new File(path);
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		xlocPath = path;
	}

	/**
	 * The settings copy in the phone's storage (the app's files folder), else the SD copy.
	 */
	public static String getSysConfigPath()
	{
		LocTaskInfo info = getGlobal();
		if (info.context_ != null)
		{
			return info.context_.getFilesDir().getAbsolutePath() + File.separator + CONFIG_NAME;
		}
		return getSDConfigPath();
	}

	public static String getSDConfigPath()
	{
		getGlobal();
		return xlocPath + CONFIG_NAME;
	}

	/**
	 * The settings loaded last; never null.
	 */
	public static synchronized XLocConfig getConfigInfo()
	{
		if (config_ == null)
		{
			LocTaskInfo info = getGlobal();
			config_ = info.context_ != null ? XLocConfig.loadSetting(info.context_) : new XLocConfig();
		}
		return config_;
	}

	/**
	 * Reads the settings again (another process may have changed them).
	 */
	public static synchronized XLocConfig reloadConfig()
	{
		LocTaskInfo info = getGlobal();
		if (info.context_ != null)
		{
			config_ = XLocConfig.loadSetting(info.context_);
		}
		return getConfigInfo();
	}
}
