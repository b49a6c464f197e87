package com.welmerex.xpush.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.Utils;

import java.net.URI;
import java.util.LinkedHashMap;

/**
 * What every push request shares: the server address, the client id and the common headers.
 * The registration state is kept in the app's preferences (file = package name), so the main
 * process and the :push process see the same values.
 */
public class Common
{
	/**
	 * Reads the registration state into Services: pushServerVersion, pushPNSUrl, pushSubscribed
	 * and pushPnsTCPUrl.
	 */
	public static void loadPushInfo(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE);
		Services.pushServerVersion = settings.getString("pushServerVersion", "");
		Services.pushPNSUrl = settings.getString("pushPNSUrl", "");
		Services.pushSubscribed = settings.getBoolean("pushSubscribed", false);
		Services.pushPnsTCPUrl = settings.getString("pushPnsTCPUrl", "");
		Services.isSuportTCPPush = settings.getBoolean("tcppush", false)
				|| Services.pushPnsTCPUrl.length() > 0;
	}

	public static void savePushInfo(Context context)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE).edit();
		editor.putString("pushServerVersion", Services.pushServerVersion == null ? "" : Services.pushServerVersion);
		editor.putString("pushPNSUrl", Services.pushPNSUrl == null ? "" : Services.pushPNSUrl);
		editor.putBoolean("pushSubscribed", Services.pushSubscribed);
		editor.putString("pushPnsTCPUrl", Services.pushPnsTCPUrl == null ? "" : Services.pushPnsTCPUrl);
		editor.commit();
	}

	/**
	 * The push server the client registers with: the address given at registration, else the
	 * push service address of the settings (newpush param, then the pns url), else
	 * http://puship:pushport/xpush. Empty when none is set.
	 */
	public static String getPNSUrl(Context context)
	{
		if (Services.pushPNSUrl == null || Services.pushPNSUrl.length() == 0)
		{
			loadPushInfo(context);
		}
		if (Services.pushPNSUrl.length() > 0)
		{
			return trimSlash(Services.pushPNSUrl);
		}
		OaSetInfo oa = Global.getOaSetInfo();
		if (oa == null)
		{
			return "";
		}
		if (oa.pnsServiceUrl_ != null && oa.pnsServiceUrl_.length() > 0)
		{
			return trimSlash(oa.pnsServiceUrl_);
		}
		String pns = Global.getGlobal().getPnsServerUrl();
		if (pns != null && pns.length() > 0)
		{
			return trimSlash(pns);
		}
		if (oa.puship_ != null && oa.puship_.length() > 0)
		{
			return "http://" + oa.puship_ + ":" + oa.pushport_ + "/xpush";
		}
		return "";
	}

	private static String trimSlash(String url)
	{
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}

	/**
	 * The host of the TCP push server when no "host:port" was given: the host of the push server.
	 */
	public static String getTCPPushPNSHost(Context context)
	{
		String url = getPNSUrl(context);
		try
		{
			String host = new URI(url).getHost();
			if (host != null && host.length() > 0)
			{
				return host;
			}
		}
		catch (Exception e)
		{
		}
		OaSetInfo oa = Global.getOaSetInfo();
		if (oa != null && oa.pnsPushIp_ != null && oa.pnsPushIp_.length() > 0)
		{
			return oa.pnsPushIp_;
		}
		return oa != null && oa.puship_ != null ? oa.puship_ : "";
	}

	/**
	 * The id the client logs in with on the TCP push server.
	 */
	public static String getTCPPushclientID(Context context)
	{
		return Utils.getClientID();
	}

	/**
	 * Headers every push request carries: imsi, esn (the IMEI) and clientid.
	 */
	public static void setCommonHeader(LinkedHashMap<String, String> headers)
	{
		Global global = Global.getGlobal();
		headers.put("imsi", global.imsi_ == null ? "" : global.imsi_);
		headers.put("esn", global.imei_ == null ? "" : global.imei_);
		headers.put("clientid", Utils.getClientID());
	}
}
