package com.welmerex.xpush.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.xpush.EventBroadcastReceiver;
import com.welmerex.xpush.valueobj.ConfigInfo;

/**
 * The push service's view of the client settings (sys/setting.xml through Global).
 */
public class ConfigMng extends Module
{
	private static final String TAG = "ConfigMng";

	private Context context_;

	public ConfigMng(Context context)
	{
		context_ = context;
	}

	@Override
	public int getModuleId()
	{
		return Services.MODULE_CONFIG;
	}

	@Override
	public void handleEvent(int srcModule, int eventNo, Object param, Context context)
	{
		Log.e(TAG, "Unexpected event " + eventNo);
	}

	/**
	 * Polling is on when push is switched on in the settings and a push server is known; the
	 * interval is the setting's push frequency (seconds) in whole minutes. The server address is
	 * settled into Services.pushPNSUrl here.
	 */
	public ConfigInfo getConfig(Context context) throws Exception
	{
		Context ctx = context != null ? context : context_;
		if (!Global.is_ready_)
		{
			Global.getGlobal().init(ctx, 0, true);
		}
		OaSetInfo oa = Global.getOaSetInfo();
		if (Services.pushPNSUrl == null || Services.pushPNSUrl.length() == 0)
		{
			Services.pushPNSUrl = Common.getPNSUrl(ctx);
		}
		ConfigInfo info = new ConfigInfo();
		info.enablePoll = oa.isUsePush && Services.pushPNSUrl.length() > 0;
		info.pollInterval = (int) (oa.pushFrequency_ / 60);
		return info;
	}

	/**
	 * The server asks for TCP push (accept-feature "tcppush"). The wish is kept in the
	 * preferences, so the push service starts TCP push again after a restart; the first time, TCP
	 * push is started at once when push is switched on.
	 */
	public static void setTCPPush(Context context)
	{
		if (context == null)
		{
			return;
		}
		SharedPreferences settings = context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE);
		if (settings.getBoolean("tcppush", false))
		{
			return;
		}
		settings.edit().putBoolean("tcppush", true).commit();
		Services.isSuportTCPPush = true;
		if (Global.getOaSetInfo() != null && Global.getOaSetInfo().isUsePush)
		{
			startTCPPush(context);
		}
	}

	/**
	 * Starts TCP push through the receiver's timer (it starts TCPPushService unless it is night
	 * and night push is off).
	 */
	public static void startTCPPush(Context context)
	{
		Intent intent = new Intent(context, EventBroadcastReceiver.class);
		intent.setAction(context.getApplicationInfo().packageName + "com.fh.xpush.com.welmerex.timer");
		context.sendBroadcast(intent);
	}
}
