package com.welmerex.gaea.client.base;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.welmerex.gaea.client.logupload.ums.common.MyCrashHandler;

/**
 * The client's Application. It holds the Baidu map manager, made once per process by the first
 * map screen, the Baidu key (a page's baidumap tag may set it), and whether each map SDK is in the
 * package: a page's map tag is built only when its SDK is there. It installs the crash handler that
 * saves a report of any uncaught exception for the next log upload.
 */
public class GmapApiMan extends Application
{
	/** Baidu map manager; null until the first Baidu map screen starts it. */
	public BMapManager mBMapMan = null;

	/** Key the Baidu manager is started with. */
	public static String mStrKey = "";

	public static boolean baiduMapSupport = false;

	public static boolean gaodeMapSupport = false;

	@Override
	public void onCreate()
	{
		super.onCreate();
		baiduMapSupport = hasClass("com.baidu.mapapi.map.MapView");
		gaodeMapSupport = hasClass("com.amap.mapapi.map.MapActivity");
		MyCrashHandler.getInstance().init(this);
		Thread.setDefaultUncaughtExceptionHandler(MyCrashHandler.getInstance());
	}

	private static boolean hasClass(String name)
	{
		try
		{
			Class.forName(name);
			return true;
		}
		catch (Throwable e)
		{
			return false;
		}
	}

	/**
	 * Told by the Baidu manager of network and key errors; each is shown as a short message.
	 */
	public static class MyGeneralListener implements MKGeneralListener
	{
		/** Baidu's code for a refused key. */
		private static final int E_PERMISSION_DENIED = 300;

		@Override
		public void onGetNetworkState(int error)
		{
			show("网络出错，地图无法加载");
		}

		@Override
		public void onGetPermissionState(int error)
		{
			if (error == E_PERMISSION_DENIED)
			{
				show("百度地图授权Key不正确");
			}
		}

		private void show(String msg)
		{
			Context context = GaeaMain.getContext();
			if (context != null)
			{
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
