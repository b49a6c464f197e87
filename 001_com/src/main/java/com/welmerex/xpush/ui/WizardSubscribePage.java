/*
 * Runs the script-driven requests to the push server and the start of the push service. Each
 * jstoXxx method and init set their busy flag on the calling thread, then work on a new thread:
 * showProgress, build an XML body, send, and let reply() decide success. Only on success is the
 * shared Services state changed, saved with Common.savePushInfo and the flag cleared. finish
 * always ends the thread by dismissing the progress and posting the callback to the main thread.
 * isStartPush is the service side: it reads the saved state, arms polling and starts TCP push.
 */
package com.welmerex.xpush.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.xloc.location.Log;
import com.welmerex.xpush.BackgroundService;
import com.welmerex.xpush.framework.network.Ajax;
import com.welmerex.xpush.manager.Common;
import com.welmerex.xpush.manager.ConfigMng;
import com.welmerex.xpush.manager.EventMng;
import com.welmerex.xpush.manager.Services;
import com.welmerex.xpush.valueobj.ChannelInfo;
import com.welmerex.xpush.valueobj.PushTypeInfo;
import com.welmerex.xpush.valueobj.WebResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Function;

/**
 * Registration with the push server, the channel list and (un)subscription, as the script object
 * PushManager drives them, and the start of the push service.
 *
 * Requests go to the push server (Common.getPNSUrl) with the common headers; bodies are XML,
 * replies JSON with "resultcode" ("0" = done):
 * POST /register   &lt;register&gt;&lt;pushtype&gt;T&lt;/pushtype&gt;&lt;params&gt;&lt;param type="t" value="v" /&gt;&lt;/params&gt;&lt;/register&gt;
 *                  reply also "version", "pnsurl" (the address to use from now on) and "tcpurl" ("host:port", TCP push)
 * POST /unregister &lt;unregister /&gt;
 * GET  /channels   reply "pushtype" and "channels":[{"id":"c","params":[{"key":"k","name":"n"}]}]
 * POST /subscribe  &lt;subscribe&gt;&lt;channels&gt;&lt;channel&gt;c&lt;/channel&gt;&lt;/channels&gt;&lt;params&gt;&lt;param key="k" value="v" /&gt;&lt;/params&gt;&lt;/subscribe&gt;
 * POST /unsubscribe &lt;unsubscribe&gt;&lt;channels&gt;&lt;channel&gt;c&lt;/channel&gt;&lt;/channels&gt;&lt;/unsubscribe&gt;
 *
 * Each isXxxing flag is set when a request starts and cleared only when it succeeds, so the script
 * reads success as !isXxxing. The script callback runs on the main thread when the request ends.
 */
public class WizardSubscribePage
{
	/**
	 * Timeout handed to Ajax.request for every request, in milliseconds.
	 */
	private static final int TIMEOUT = 30000;

	/**
	 * Kept for settings, broadcasts and service starts made from the worker threads.
	 */
	private Context context_;

	/**
	 * Busy flags are written on the caller's thread before the worker starts, and cleared by the
	 * worker only on success, with no synchronisation. A failed request leaves its flag true until
	 * the next call sets it again.
	 */
	public boolean isGetChannelling = false;
	public boolean isSubscribeing = false;
	public boolean isUnSubscribeing = false;
	public boolean isUnRegistereing = false;
	public boolean isRegistering = false;

	/**
	 * init builds a new list and then assigns it, rather than filling this one in place.
	 */
	public List<ChannelInfo> channelinfos = new ArrayList<ChannelInfo>();
	/**
	 * Push type from the last channel reply; it is kept when the reply has no "pushtype".
	 */
	public int pushtype = 0;

	public WizardSubscribePage(Context context)
	{
		context_ = context;
	}

	/**
	 * Run by the push service when it starts. With push switched on and a push server known (the
	 * registered one, or the one of the settings when they ask for no registration), polling is
	 * switched on, the poll alarm armed and the waiting messages fetched. TCP push is started when
	 * the server asked for it.
	 */
	public void isStartPush()
	{
		Context ctx = context_;
		// When the globals are not ready, init loads them, so that getOaSetInfo below has settings
		// to return.
		if (!Global.is_ready_)
		{
			Global.getGlobal().init(ctx, 0, true);
		}
		OaSetInfo oa = Global.getOaSetInfo();
		// Called before any Services field is read below, so the checks see whatever it loads.
		Common.loadPushInfo(ctx);
		if (!oa.isUsePush)
		{
			Log.debugMessagePush("xpush---isStartPush: push is off");
			return;
		}
		String url = Services.pushPNSUrl;
		// An empty stored address falls back to the configured one only when the settings ask for
		// no registration. Example: pushPNSUrl "" with isPnsRegister_ true keeps url empty, so
		// polling stays off.
		if (url.length() == 0 && !oa.isPnsRegister_)
		{
			url = Common.getPNSUrl(ctx);
		}
		// With an address known, polling is switched on and the repeating alarm armed, and syncDoc
		// fetches the waiting messages at once instead of at the first alarm.
		if (url.length() > 0)
		{
			Services.pushPNSUrl = url;
			EventMng.isstartpoll = true;
			startPollAlarm(ctx, oa);
			Services.docMng.syncDoc();
		}
		// TCP push does not depend on the poll address: it starts whenever isSuportTCPPush is set,
		// even when polling stayed off above.
		if (Services.isSuportTCPPush)
		{
			ConfigMng.startTCPPush(ctx);
		}
		Log.debugMessagePush("xpush---isStartPush: poll=" + EventMng.isstartpoll + " tcp=" + Services.isSuportTCPPush);
	}

	private void startPollAlarm(Context ctx, OaSetInfo oa)
	{
		Intent intent = new Intent();
		// The package-name prefix makes the action unique to this application's receiver.
		intent.setAction(ctx.getPackageName() + ".com.welmerex.xpush.repeating");
		// The same action and request code 0 give an equal PendingIntent on each start, so
		// setRepeating replaces the earlier alarm instead of adding a second one.
		PendingIntent sender = PendingIntent.getBroadcast(ctx, 0, intent, 0);
		// pushFrequency_ is read as seconds, and the 1000L keeps the product in long. Anything
		// under one second, zero or negative included, becomes 120 s. Example: 300 gives a period
		// of 300000 ms, and 0 gives 120000 ms.
		long delaytime = oa.pushFrequency_ * 1000L;
		if (delaytime < 1000)
		{
			delaytime = 120 * 1000;
		}
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// Elapsed time since boot counts sleep too, and the WAKEUP type wakes the device. The
		// first poll comes one period from now, not at once.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delaytime,
				delaytime, sender);
	}

	/**
	 * Unsubscribes, without progress or callback, every channel an application subscribed (used
	 * when the application is gone).
	 */
	public void aotoUnSubscribes(Context context, String appid)
	{
		// The lookup runs on the caller's thread, and an application with no channels sends no
		// request.
		final ArrayList<String> channels = Services.channelMng.getChannelsOfApp(appid);
		if (channels.size() == 0)
		{
			return;
		}
		// No flag, progress or callback is used, and the result is ignored. The local records go
		// only if the server accepts the request.
		new Thread()
		{
			@Override
			public void run()
			{
				unSubscribe(channels);
			}
		}.start();
	}

	/**
	 * Fetches the channel list into channelinfos and pushtype.
	 */
	public void init(final Function callback, final boolean showProgress)
	{
		// The flag is set before the thread starts, so the request counts as pending as soon as
		// init returns.
		isGetChannelling = true;
		new Thread()
		{
			@Override
			public void run()
			{
				showProgress(showProgress);
				try
				{
					// A null body sends the request without data or an XML content type.
					WebResponse rsp = send("/channels", null);
					JSONObject reply = reply(rsp);
					if (reply != null)
					{
						List<ChannelInfo> list = new ArrayList<ChannelInfo>();
						JSONArray channels = reply.optJSONArray("channels");
						// A missing "channels" array gives an empty list and still counts as
						// success. An entry that is not an object throws, which keeps the old list
						// and leaves the flag set.
						for (int i = 0; channels != null && i < channels.length(); i++)
						{
							JSONObject c = channels.getJSONObject(i);
							ChannelInfo info = new ChannelInfo();
							info.id = c.optString("id", "");
							info.params = new ArrayList<LinkedHashMap<String, String>>();
							JSONArray params = c.optJSONArray("params");
							for (int j = 0; params != null && j < params.length(); j++)
							{
								JSONObject p = params.getJSONObject(j);
								LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
								// A missing "key" or "name" becomes "", so each param map holds
								// both entries.
								param.put("key", p.optString("key", ""));
								param.put("name", p.optString("name", ""));
								info.params.add(param);
							}
							list.add(info);
						}
						channelinfos = list;
						pushtype = reply.optInt("pushtype", pushtype);
						isGetChannelling = false;
					}
				}
				catch (Exception e)
				{
					Log.debugMessagePush("xpush---get channels fail " + e.getMessage());
				}
				// Runs after success and after failure alike, and the script tells them apart by
				// isGetChannelling.
				finish(callback, showProgress);
			}
		}.start();
	}

	public void jstoSubscribes(Context context, final ArrayList<ChannelInfo> channels, final Function callback,
			final boolean showProgress)
	{
		isSubscribeing = true;
		new Thread()
		{
			@Override
			public void run()
			{
				showProgress(showProgress);
				// The body has one channel element per non-null id, then only the first channel's
				// params, each sending its "name" as the value. Example: channels a and b, with a
				// holding [{key:k,name:n}], give <channel>a</channel><channel>b</channel> and
				// <param key="k" value="n" />.
				StringBuffer body = new StringBuffer();
				body.append("<subscribe>\r\n <channels>\r\n");
				for (int i = 0; i < channels.size(); i++)
				{
					if (channels.get(i).id != null)
					{
						body.append("<channel>").append(escape(channels.get(i).id)).append("</channel>\r\n");
					}
				}
				body.append("</channels>\r\n<params>");
				List<LinkedHashMap<String, String>> params = channels.size() > 0 ? channels.get(0).params : null;
				for (int i = 0; params != null && i < params.size(); i++)
				{
					body.append("<param key=\"").append(escape(params.get(i).get("key")))
							.append("\" value=\"").append(escape(params.get(i).get("name"))).append("\" />");
				}
				body.append("</params>\r\n</subscribe>");
				if (reply(send("/subscribe", body.toString())) != null)
				{
					// The subscriptions are recorded against the application currently open in the
					// client.
					String appid = Global.getGlobal().currentApp_;
					for (int i = 0; i < channels.size(); i++)
					{
						if (channels.get(i).id != null)
						{
							Services.channelMng.addSubscribed(channels.get(i).id, appid);
						}
					}
					Services.pushSubscribed = true;
					Common.savePushInfo(context_);
					isSubscribeing = false;
					// Subscribing starts the service, while register and unregister restart it.
					startPushService();
				}
				finish(callback, showProgress);
			}
		}.start();
	}

	public void jstoUnSubscribes(Context context, final ArrayList<String> channels, final Function callback,
			final boolean showProgress)
	{
		isUnSubscribeing = true;
		new Thread()
		{
			@Override
			public void run()
			{
				showProgress(showProgress);
				// unSubscribe does the request and the local removal, and only a true result
				// clears the flag.
				if (unSubscribe(channels))
				{
					isUnSubscribeing = false;
				}
				finish(callback, showProgress);
			}
		}.start();
	}

	private boolean unSubscribe(ArrayList<String> channels)
	{
		StringBuffer body = new StringBuffer();
		body.append("<unsubscribe>\r\n <channels>\r\n");
		for (int i = 0; i < channels.size(); i++)
		{
			body.append("<channel>").append(escape(channels.get(i))).append("</channel>\r\n");
		}
		body.append("</channels>\r\n</unsubscribe>");
		if (reply(send("/unsubscribe", body.toString())) == null)
		{
			return false;
		}
		// Local records are dropped only after the server confirms, so after a failed request they
		// are still there for another try.
		for (int i = 0; i < channels.size(); i++)
		{
			Services.channelMng.removeSubscribed(channels.get(i));
		}
		return true;
	}

	public void jstoRegister(Context context, final String type, final ArrayList<PushTypeInfo> types,
			final Function callback, final boolean showProgress)
	{
		isRegistering = true;
		new Thread()
		{
			@Override
			public void run()
			{
				showProgress(showProgress);
				StringBuffer body = new StringBuffer();
				// One param per PushTypeInfo follows the push type, and a null types list gives an
				// empty params element.
				body.append("<register>\r\n<pushtype>").append(escape(type)).append("</pushtype>\r\n<params>\r\n");
				for (int i = 0; types != null && i < types.size(); i++)
				{
					body.append("<param type=\"").append(escape(types.get(i).type)).append("\" value=\"")
							.append(escape(types.get(i).parameter)).append("\" />\r\n");
				}
				body.append("</params>\r\n</register>");
				JSONObject reply = reply(send("/register", body.toString()));
				if (reply != null)
				{
					Services.pushServerVersion = reply.optString("version", "");
					String pnsurl = reply.optString("pnsurl", "");
					// An empty "pnsurl" in the reply falls back to the configured address instead
					// of storing "".
					Services.pushPNSUrl = pnsurl.length() > 0 ? pnsurl : Common.getPNSUrl(context_);
					Services.pushPnsTCPUrl = reply.optString("tcpurl", "");
					// pushSubscribed is reset, while the channel records in channelMng are left as
					// they are.
					Services.pushSubscribed = false;
					Common.savePushInfo(context_);
					isRegistering = false;
					restartPushService();
				}
				finish(callback, showProgress);
			}
		}.start();
	}

	public void jstoUnRegister(Context context, final Function callback, final boolean showProgress)
	{
		isUnRegistereing = true;
		new Thread()
		{
			@Override
			public void run()
			{
				showProgress(showProgress);
				// Only after the server answers resultcode "0" are the addresses, the version and
				// the subscription state emptied and all channel records dropped.
				if (reply(send("/unregister", "<unregister />")) != null)
				{
					Services.pushServerVersion = "";
					Services.pushPNSUrl = "";
					Services.pushPnsTCPUrl = "";
					Services.pushSubscribed = false;
					Common.savePushInfo(context_);
					Services.channelMng.removeAll();
					isUnRegistereing = false;
					restartPushService();
				}
				finish(callback, showProgress);
			}
		}.start();
	}

	private WebResponse send(String path, String body)
	{
		// The address always comes from Common.getPNSUrl, not from Services.pushPNSUrl.
		String base = Common.getPNSUrl(context_);
		LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
		Common.setCommonHeader(headers);
		WebResponse rsp;
		// With no address, no connection is made; status 1001 makes reply() return null, so the
		// caller sees a failure.
		if (base.length() == 0)
		{
			rsp = new WebResponse();
			rsp.statusCode = 1001;
			return rsp;
		}
		if (body == null)
		{
			rsp = new Ajax().request(base + path, headers, null, TIMEOUT);
		}
		else
		{
			headers.put("Content-Type", "text/xml; charset=UTF-8");
			try
			{
				// getBytes uses UTF-8, the charset the Content-Type declares. The JVM always
				// supports it, and the catch maps the checked exception to 1001.
				rsp = new Ajax().request(base + path, headers, body.getBytes("UTF-8"), TIMEOUT);
			}
			catch (java.io.UnsupportedEncodingException e)
			{
				rsp = new WebResponse();
				rsp.statusCode = 1001;
			}
		}
		Log.debugMessagePush("xpush---" + path + " status " + rsp.statusCode);
		return rsp;
	}

	/**
	 * The reply object when the request succeeded (status 200, resultcode "0"), else null.
	 */
	private static JSONObject reply(WebResponse rsp)
	{
		// Any status other than 200, including the 1001 set by send, fails before the body is
		// parsed.
		if (rsp.statusCode != 200)
		{
			return null;
		}
		try
		{
			JSONObject reply = new JSONObject(rsp.body.trim());
			// A missing resultcode reads as "" and fails, and a body that is not a JSON object
			// throws and also gives null.
			return "0".equals(reply.optString("resultcode", "")) ? reply : null;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private static String escape(String s)
	{
		// null becomes an empty string, so the XML builders can pass optional fields without
		// checking them.
		if (s == null)
		{
			return "";
		}
		// & is replaced first, so the entities that the later replacements add are not escaped
		// twice. Example: a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Starts the push service (when switched on); a running one keeps going. */
	private void startPushService()
	{
		// When the settings are null or push is off, no service is started.
		if (Global.getOaSetInfo() != null && Global.getOaSetInfo().isUsePush)
		{
			Intent i = new Intent(Intent.ACTION_RUN);
			i.setClass(context_, BackgroundService.class);
			// setAction replaces the ACTION_RUN given to the constructor, so the service receives
			// "osboot".
			i.setAction("osboot");
			context_.startService(i);
		}
	}

	/** Has the receiver restart the push process, so that it reads the new registration. */
	private void restartPushService()
	{
		context_.sendBroadcast(new Intent(context_.getApplicationInfo().packageName + ".restartpusherver"));
	}

	private void showProgress(boolean show)
	{
		if (show)
		{
			// The dialog is shown and hidden through broadcasts, and no method of this class
			// touches views.
			context_.sendBroadcast(new Intent(context_.getApplicationInfo().packageName + "com.fh.xpush.toshowdialog"));
		}
	}

	private void finish(final Function callback, boolean showProgress)
	{
		if (showProgress)
		{
			context_.sendBroadcast(new Intent(context_.getApplicationInfo().packageName + "com.fh.xpush.todismissdialog"));
		}
		if (callback != null)
		{
			// The callback runs on the main looper, not on the worker thread. An exception it
			// throws is logged and not passed on.
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						callback.call();
					}
					catch (Exception e)
					{
						Log.debugMessagePush("xpush---script callback fail " + e.getMessage());
					}
				}
			});
		}
	}
}
