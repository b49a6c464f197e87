package com.welmerex.xloc.broadcast;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.util.location.CellIDInfo;
import com.welmerex.gaea.client.util.location.WifiInfo;
import com.welmerex.gaea.client.util.location.WifiInfoManager;
import com.welmerex.xloc.dbase.XLocDbManager;
import com.welmerex.xloc.location.BdLocationUtil;
import com.welmerex.xloc.location.CellIDInfoManager;
import com.welmerex.xloc.location.LocationUtils;
import com.welmerex.xloc.location.Log;
import com.welmerex.xloc.model.LocItemDetail;
import com.welmerex.xloc.model.LocTaskInfo;
import com.welmerex.xloc.model.TaskInfo;
import com.welmerex.xloc.model.XLocConfig;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Passive location collection, run in its own process (com.welmerex.xloc:lbs) while the settings
 * switch it on (isOpenLbs). Once a minute it reads the location settings (XLocConfig) and, while
 * the task is started and inside its dates, weekdays and hours, collects:
 * cells every cellidfrequence minutes (locationtype 2: through Baidu, else a cell lookup with
 * LocationUtils), GPS every gpsfrequence minutes (waiting at most gpstimeout seconds), and every
 * reportfrequence minutes uploads what was stored:
 * POST http://ip:port/xloc/upload (backip when ip fails) with
 * {"key":..., "taskid":..., "reportid":..., "items":[{type, latitude, longitude, accuracy, address,
 * updatetime, netopen, gpsopen, ltype, applicationid, reporttype}]}; a 200 reply removes them.
 */
public class LocalService extends Service
{
	private static final int TICK = 60 * 1000;
	private static final int UPLOAD_LIMIT = 100;

	private Handler handler_;
	private boolean running_ = false;
	private long lastCell_ = 0;
	private BdLocationUtil bdUtil_;
	private LocationManager locManager_;
	private LocationListener gpsListener_;

	private final Runnable tick_ = new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				check();
			}
			catch (Exception e)
			{
				Log.debugMessage("LocalService check fail " + e.getMessage());
			}
			handler_.postDelayed(this, TICK);
		}
	};

	@Override
	public void onCreate()
	{
		super.onCreate();
		LocTaskInfo.getGlobal(this);
		handler_ = new Handler();
		locManager_ = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Log.debugMessage("LocalService onCreate");
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
		if (!running_)
		{
			running_ = true;
			handler_.post(tick_);
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onDestroy()
	{
		running_ = false;
		handler_.removeCallbacksAndMessages(null);
		stopBaidu();
		stopGps();
		Log.debugMessage("LocalService onDestroy");
		super.onDestroy();
	}

	private void check()
	{
		XLocConfig config = LocTaskInfo.reloadConfig();
		TaskInfo task = config.appinfo;
		if (!config.isstart || task == null || task.iscanceled || task.startdate == null
				|| task.startdate.length() == 0 || !inTaskTime(task))
		{
			return;
		}
		long now = System.currentTimeMillis();
		long cell = Utils.parseToLong(task.cellidfrequence, 0) * 60000L;
		long gps = Utils.parseToLong(task.gpsfrequence, 0) * 60000L;
		long report = Utils.parseToLong(task.reportfrequence, 0) * 60000L;
		boolean save = false;
		if (cell > 0 && now - lastCell_ >= cell)
		{
			lastCell_ = now;
			collectCell(config);
		}
		if (gps > 0 && now - config.gpstime >= gps)
		{
			config.gpstime = now;
			save = true;
			collectGps(task);
		}
		if (report > 0 && now - config.uploadtime >= report)
		{
			config.uploadtime = now;
			save = true;
			upload(config);
		}
		if (save)
		{
			config.saveSetting();
		}
	}

	/**
	 * Whether now lies between the task's dates, on one of its weekdays and in one of its hour
	 * ranges ("HH:mm-HH:mm", several separated by ','). An empty filter lets every value pass.
	 */
	private boolean inTaskTime(TaskInfo task)
	{
		Calendar now = Calendar.getInstance();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(now.getTime());
		if (task.startdate.length() > 0 && today.compareTo(task.startdate) < 0)
		{
			return false;
		}
		if (task.enddate != null && task.enddate.length() > 0 && today.compareTo(task.enddate) > 0)
		{
			return false;
		}
		if (task.weekfilter != null && task.weekfilter.trim().length() > 0)
		{
			int day = now.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : now.get(Calendar.DAY_OF_WEEK) - 1;
			boolean found = false;
			String[] days = task.weekfilter.split(",");
			for (int i = 0; i < days.length; i++)
			{
				if (Utils.parseToInt(days[i].trim(), -1) == day)
				{
					found = true;
				}
			}
			if (!found)
			{
				return false;
			}
		}
		if (task.timefilter != null && task.timefilter.trim().length() > 0)
		{
			String time = new SimpleDateFormat("HH:mm").format(now.getTime());
			String[] ranges = task.timefilter.split(",");
			for (int i = 0; i < ranges.length; i++)
			{
				String[] ends = ranges[i].trim().split("-");
				if (ends.length == 2 && time.compareTo(ends[0].trim()) >= 0 && time.compareTo(ends[1].trim()) <= 0)
				{
					return true;
				}
			}
			return false;
		}
		return true;
	}

	private void collectCell(final XLocConfig config)
	{
		if (config.locationtype == 2)
		{
			// Baidu: its listener (BdLocation) stores the fix.
			stopBaidu();
			bdUtil_ = new BdLocationUtil(this);
			bdUtil_.setOpenGps(false, 0);
			bdUtil_.startUpdateLocation();
			handler_.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					stopBaidu();
				}
			}, config.timeout * 1000L);
			return;
		}
		final Context context = this;
		new Thread()
		{
			@Override
			public void run()
			{
				ArrayList<CellIDInfo> cells = CellIDInfoManager.getCellInstance().getCellIDInfo(context);
				ArrayList<WifiInfo> wifi = WifiInfoManager.getWifiInfo(context);
				LocationUtils util = new LocationUtils();
				util.setTimeout(config.timeout * 1000L);
				Location loc = util.getLocationByCellId(wifi, cells);
				if (loc != null)
				{
					LocItemDetail item = newItem("cellid", "1");
					item.latitude = String.valueOf(loc.getLatitude());
					item.longitude = String.valueOf(loc.getLongitude());
					item.accuracy = String.valueOf(loc.getAccuracy());
					item.address = util.getAddress();
					XLocDbManager.getInstance(context).insertLOCItem2(item, "CellID");
					Log.debugMessage("基站定位数据插入被动定位数据库中");
				}
			}
		}.start();
	}

	private void collectGps(TaskInfo task)
	{
		if (locManager_ == null || !locManager_.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			return;
		}
		stopGps();
		gpsListener_ = new LocationListener()
		{
			@Override
			public void onLocationChanged(Location loc)
			{
				stopGps();
				LocItemDetail item = newItem("gps", "0");
				item.latitude = String.valueOf(loc.getLatitude());
				item.longitude = String.valueOf(loc.getLongitude());
				item.accuracy = String.valueOf(loc.getAccuracy());
				XLocDbManager.getInstance(LocalService.this).insertLOCItem2(item, "GPS");
				Log.debugMessage("GPS定位数据插入被动定位数据库中");
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras)
			{
			}

			@Override
			public void onProviderEnabled(String provider)
			{
			}

			@Override
			public void onProviderDisabled(String provider)
			{
			}
		};
		try
		{
			locManager_.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener_);
		}
		catch (SecurityException e)
		{
			gpsListener_ = null;
			return;
		}
		handler_.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				stopGps();
			}
		}, Utils.parseToLong(task.gpstimeout, 60) * 1000L);
	}

	private LocItemDetail newItem(String type, String ltype)
	{
		LocItemDetail item = new LocItemDetail();
		item.applicationid = "";
		item.type = type;
		item.reporttype = 0;
		item.ltype = ltype;
		item.updatetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm == null ? null : cm.getActiveNetworkInfo();
		item.netopen = net != null && net.isConnected() ? "1" : "0";
		item.gpsopen = locManager_ != null && locManager_.isProviderEnabled(LocationManager.GPS_PROVIDER) ? "1" : "0";
		return item;
	}

	private void stopGps()
	{
		if (gpsListener_ != null && locManager_ != null)
		{
			locManager_.removeUpdates(gpsListener_);
		}
		gpsListener_ = null;
	}

	private void stopBaidu()
	{
		if (bdUtil_ != null)
		{
			bdUtil_.stopUpdateLocation();
			bdUtil_ = null;
		}
	}

	private void upload(final XLocConfig config)
	{
		final Context context = this;
		new Thread()
		{
			@Override
			public void run()
			{
				XLocDbManager db = XLocDbManager.getInstance(context);
				List<LocItemDetail> items = db.getLOCItems(UPLOAD_LIMIT);
				if (items.size() == 0)
				{
					return;
				}
				try
				{
					JSONObject body = new JSONObject();
					body.put("key", config.getKey());
					body.put("taskid", config.taskid);
					body.put("reportid", config.appinfo.reportid);
					JSONArray list = new JSONArray();
					for (int i = 0; i < items.size(); i++)
					{
						LocItemDetail item = items.get(i);
						JSONObject o = new JSONObject();
						o.put("type", item.type);
						o.put("latitude", item.latitude);
						o.put("longitude", item.longitude);
						o.put("accuracy", item.accuracy);
						o.put("address", item.address);
						o.put("updatetime", item.updatetime);
						o.put("netopen", item.netopen);
						o.put("gpsopen", item.gpsopen);
						o.put("ltype", item.ltype);
						o.put("applicationid", item.applicationid);
						o.put("reporttype", item.reporttype);
						list.put(o);
					}
					body.put("items", list);
					byte[] data = body.toString().getBytes("UTF-8");
					if (post(config.ip, config.port, data, config.timeout) || post(config.backip, config.port, data, config.timeout))
					{
						db.deleteLOCItems(items);
						Log.debugMessage("位置数据上报成功 " + items.size());
					}
				}
				catch (Exception e)
				{
					Log.debugMessage("位置数据上报失败 " + e.getMessage());
				}
			}
		}.start();
	}

	private boolean post(String host, String port, byte[] data, int timeoutSeconds)
	{
		if (host == null || host.length() == 0)
		{
			return false;
		}
		HttpURLConnection conn = null;
		try
		{
			String address = port == null || port.length() == 0 ? host : host + ":" + port;
			conn = (HttpURLConnection) new URL("http://" + address + "/xloc/upload").openConnection();
			conn.setConnectTimeout(timeoutSeconds * 1000);
			conn.setReadTimeout(timeoutSeconds * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			return conn.getResponseCode() == 200;
		}
		catch (Exception e)
		{
			Log.debugMessage("位置数据上报失败 " + host + " " + e.getMessage());
			return false;
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}
}
