/*
 * Looks up the device's position and address over HTTP and reports each asynchronous result to a
 * caller's Handler. The result arrives as a Message whose obj is a Location (or null) and whose
 * arg1 is a status: 0 success, 1 JSON error, 2 timeout, 3 other I/O failure, 4 no cell data. Each
 * Handler-based entry point first resets the shared handler, pending location, status and callback
 * flag. It then arms a Timer that aborts the request after the timeout and runs the blocking HTTP
 * call on the calling thread; whichever of the two finishes first sends the single message.
 * Because this is instance state, one object serves one request at a time. Static helpers convert
 * between Location, GeoPoint and Address, query CSV geocoding URLs and measure distances.
 */
package com.welmerex.gaea.client.util.location;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

import com.amap.mapapi.core.GeoPoint;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationUtil {

	/**
	 * client and post are shared with the timer task, which shuts the client down and aborts and
	 * nulls post from the timer thread; each request call replaces both.
	 */
	public DefaultHttpClient client;
	public HttpPost post;
	
	public Timer timer;
	/**
	 * Milliseconds, default 10000. It is used as the connect timeout, the socket read timeout and
	 * the timer delay, cast to int each time.
	 */
	private long timeout = 10 * 1000;
	
	/**
	 * Takes effect on the next request, because the HTTP params and the timer are built at the
	 * start of each call.
	 */
	public void setTimeout(int timeout){
		this.timeout = timeout;
	}
	
	//相应结果
	public int status = -1;
	/**
	 * Cached address text. getAddress returns it unchanged while it is non-empty, so the cell
	 * lookup clears it before converting a new response.
	 */
	public String address = "";
	/**
	 * Reset at the start of each Handler-based request, and read and set only under this object's
	 * lock, so the timer and request threads cannot both send a message.
	 */
	private boolean isCallbackDone;	// 表示callback是否已经回调过一次
	
	private Handler mHandler;
	/**
	 * Location placed in the next message's obj. It stays null until a result or a fallback is
	 * chosen.
	 */
	private Location mloct;
	
	/*
	 * 根据基站 信息获取当前所在经纬度
	 * 返回经纬度、地址、状态码
	 */
	public void getLocationByCellId(ArrayList<WifiInfo> wifi, ArrayList<CellIDInfo> cellID, Handler handler) {
		
		// Resetting these before any network work lets a reused instance deliver one fresh message
		// for this call.
		mHandler = handler;
		mloct = null;
		isCallbackDone = false;	
		status = 0;
		
		//1.网络初级判断
		if(cellID == null || cellID.size() == 0){
			// The message carries a null Location, because mloct was just cleared.
			status = 4;
			callback();
			return ;
		}
		
		CellIDInfo cell = cellID.get(0);
		if(cell != null
				&& cell.radioType.equalsIgnoreCase("cdma")){
			Location loc = new Location("network");
			// Worked example: a raw Latitude of 576000 gives 576000 / 14400 = 40.0 degrees;
			// longitude uses the same divisor.
			double latitude = cell.Latitude * 1.0 / 14400;
			double longitude = cell.Longitude * 1.0 / 14400;
			loc.setLatitude(latitude);
			loc.setLongitude(longitude);
			/*
			 * CDMA基站自带坐标，网络定位失败时使用该坐标
			 */
			Location loct = getLocationByCellId1(wifi, cellID, loc);
			// Locked so the timer task cannot run between choosing mloct and sending. If the timer
			// already fired, callback does nothing and this result is dropped.
			synchronized(this){
				if(loct == null){
					// The network lookup failed, so the cell's own coordinates are sent while arg1
					// still holds the failure status 1, 2 or 3 set by the lookup.
					mloct = loc;
					callback();	
				}else{
					mloct = loct;
					status = 0;
					callback();
				}
			}
		}else{
			// Non-CDMA cells have no fallback coordinates, so a null from the lookup is sent as
			// is, along with its failure status.
			Location loc = getLocationByCellId1(wifi, cellID, null);
			synchronized(this){
				mloct = loc;
				callback();
			}
		}
		
	}
	
	/**
	 * 根据基站列表定位
	 */
	public Location getLocationByCellId1(ArrayList<WifiInfo> wifi, ArrayList<CellIDInfo> cellID, final Location defaultLoct){


		// Blocks the calling thread for the whole HTTP exchange. It returns the parsed Location
		// with status 0, or null with status 1 (JSON), 2 (socket timeout) or 3 (other I/O).
		// defaultLoct is used only by the timer task.
		status = 0;
		
		HttpParams params = new BasicHttpParams();
		
		/* 建立HTTP Post联机 */
		HttpConnectionParams.setConnectionTimeout(params, (int)timeout);   
		HttpConnectionParams.setSoTimeout(params, (int)timeout);   
		HttpConnectionParams.setSocketBufferSize(params, 1024);   
		// A new client is built for every call, and the finally block shuts down its connection
		// manager.
		client = new DefaultHttpClient(params);    
				
		HttpHost proxy = null;
		HttpHost target = null;
		
		String proxyip = Global.getOaSetInfo().proxyip;
		int proxyport = Global.getOaSetInfo().proxyport;
		boolean proxyen = Global.getOaSetInfo().proxyenable;
		// On the "wap" APN the proxy is skipped whatever the settings say.
		if("wap".equals(Global.apnname)){
			proxyen = false; //如果使用wap连接，就不用设置代理
		}
		if(proxyen){
			// With a proxy, execute is given the proxy as the target host as well as the default
			// proxy route.
			proxy = new HttpHost(proxyip,proxyport,"http");
			target=new HttpHost(proxyip,proxyport,"http");
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,proxy);
		}
		
		/* URL */
		post = new HttpPost("http://www.google.com/loc/json");
		
		//建立 JSON object 来放资料，再把此 object 放入 StringEntity 才能够送出。
		JSONObject holder = new JSONObject();
		try {
			holder.put("version", "1.1.0");
			holder.put("host", "maps.google.com");
			// Country and network codes are held as strings on CellIDInfo and are sent as numbers
			// through Utils.parseToInt.
			holder.put("home_mobile_country_code", Utils.parseToInt(cellID.get(0).mobileCountryCode, 0));//460 cid.mcc
			holder.put("home_mobile_network_code", Utils.parseToInt(cellID.get(0).mobileNetworkCode, 0));//0 cid.mnc
			holder.put("radio_type", cellID.get(0).radioType);//cdma or gsm
			holder.put("request_address", true);
			// Example: mobileCountryCode "460" requests zh_CN text; any other value, null
			// included, gets en_US.
			if("460".equals(cellID.get(0).mobileCountryCode)){
				holder.put("address_language", "zh_CN");
			}
			else{
				holder.put("address_language", "en_US");
			}
			JSONArray array = new JSONArray();
			JSONObject data = null;
			JSONObject current_data = new JSONObject();
			// cellId is appended to "", so it is sent as a JSON string.
			current_data.put("cell_id", cellID.get(0).cellId+"");
			current_data.put("mobile_country_code", Utils.parseToInt(cellID.get(0).mobileCountryCode, 0));
			current_data.put("mobile_network_code", Utils.parseToInt(cellID.get(0).mobileNetworkCode,0));
			current_data.put("location_area_code", cellID.get(0).locationAreaCode);
			array.put(current_data);
			// Neighbour cells are added when there is more than one. Neighbours reuse the first
			// cell's area code, country code and network code.
			if(cellID.size() > 1) {
				for(int i = 1;i < cellID.size();i++){
					data = new JSONObject();  
					data.put("cell_id", cellID.get(i).cellId+"");
					data.put("location_area_code", cellID.get(0).locationAreaCode);
					data.put("mobile_country_code", Utils.parseToInt(cellID.get(0).mobileCountryCode, 0));
					data.put("mobile_network_code", Utils.parseToInt(cellID.get(0).mobileNetworkCode,0));
					array.put(data);  
				}
            }
            holder.put("cell_towers", array);
            // Only the first Wi-Fi entry is sent, with a fixed signal strength of 8 and age 0. An
            // empty list or a null mac leaves out the whole Wi-Fi block.
            if (wifi != null && !wifi.isEmpty() && wifi.get(0).mac != null) {
                data = new JSONObject();
                data.put("mac_address", wifi.get(0).mac + "");
                data.put("signal_strength", 8);
                data.put("age", 0);
                JSONArray array2 = new JSONArray();
                array2.put(data);
                holder.put("wifi_towers", array2);
            }
			StringEntity se = new StringEntity(holder.toString());	
			Log.i("Location send"+holder.toString());  
			post.setEntity(se);
			
			//定时取消网络请求
			try{
				Log.i("请求经纬度，连接超时时间为：" + timeout);
				// The timer is armed before execute, so the connection is cut off after timeout ms
				// from this point whichever phase the exchange is in.
				timer = new Timer();
				TimerTask task = new TimerTask(){
					// Runs on the timer thread. If no result has been sent yet, it sets status 2 and
					// posts defaultLoct, which may be null. If the request then fails, the request thread can overwrite status,
					// so getStatus() may differ from the arg1 already sent.
					public void run() {
						Log.i("网络请求超时");
						if(client != null){
							Log.i("shutdown 连接");
							client.getConnectionManager().shutdown();
						}
						
						if(post != null){
							Log.i("post.abort");
							post.abort();
							post = null;
						}	
						synchronized(LocationUtil.this){
							if(!isCallbackDone){
								status = 2;
								mloct = defaultLoct;
								callback();
							}
						}
					}
				};
				// An exception from creating or scheduling the timer is only logged, and the
				// request then goes ahead without the watchdog.
				timer.schedule(task, timeout );
			}catch(Exception e){
				Log.i("Timer task 异常:" +e.toString());
			}

			//建立一个 response 物件来取得 server 送回来的 HTTP Respond Entity，然后再做进一步处理。
			HttpResponse resp;
			if(target != null){
				resp = client.execute(target, post);
			}
			else{
				resp = client.execute(post);  
			}

			HttpEntity entity = resp.getEntity();
			BufferedReader br = new BufferedReader(new InputStreamReader(entity.getContent()));
			StringBuffer sb = new StringBuffer();
			// Lines are joined without separators, which is enough for JSON parsing.
			String result = br.readLine();
			while (result != null) {
				Log.i("Locaiton reseive"+result);
				sb.append(result);
				result = br.readLine();
			}
			data = new JSONObject(sb.toString());  
			data = (JSONObject) data.get("location");
			Location loct = new Location("network");
			loct.setLatitude((Double) data.get("latitude"));
			loct.setLongitude((Double) data.get("longitude"));
			// Accuracy goes through toString, so it parses whether the JSON number is an integer
			// or a decimal.
			loct.setAccuracy(Float.parseFloat(data.get("accuracy").toString()));
			loct.setTime(System.currentTimeMillis());
			// Clearing first is needed: getAddress returns the existing address when it is
			// non-empty, so without this the previous result would be reused.
			address = "";
			address = getAddress((JSONObject) data.get("address"));
		
			//成功获取
			status = 0;

			// Cancelling here stops the timer from posting a timeout after a successful parse.
			if(timer != null){
				timer.cancel();
				timer = null;
			}
			return loct;
			
		} catch (JSONException e) {
			status = 1;
			Log.i(e.toString());
		} catch (SocketTimeoutException e){
			status = 2;
			Log.i(e.toString());
		} catch (IOException e) {
			status = 3;
			Log.i(e.toString());
		} finally {
			// Runs on success and on failure. It drops the proxy route, cancels any pending timer
			// and shuts down the client; the returned Location was already built from the
			// response.
			client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
			if(timer != null){
				Log.i("取消定时任务");
				timer.cancel();
				timer = null;
			}
			client.getConnectionManager().shutdown();
		}
		return null;
	}
	
	/**
	 * Sends at most one message per request: the first call after a reset wins and later calls are
	 * ignored.
	 */
	private synchronized void callback(){
		if(!isCallbackDone){
			Log.i("google 定位回调");
			isCallbackDone = true;
			Message msg = new Message();
			msg.obj = mloct;
			msg.arg1 = status;
			mHandler.sendMessage(msg);
		}
	}
	
	/*
	 * 获取上一次 错误码
	 */
	public int getStatus(){
		// Returns the last status written by either the request thread or the timer thread.
		return status;
	}
	
	/**
	 * Converts the address object only when the cached address is empty; otherwise it returns the
	 * cache and ignores the argument. Parts are joined without separators, so country "A", region
	 * "B", city "C" and empty street parts give "ABC".
	 */
	public String getAddress(JSONObject jsonaddress) {
		if(jsonaddress == null){
			return "";
		} else if (address == null || address.length() <= 0) {
			// 转换地址
			String country = "";
			String region = "";
			String city = "";
			String street = "";
			String street_number = "";
			// A missing key gives an empty part. The other parts are still joined.
			try {
				country = jsonaddress.optString("country", "");
				region = jsonaddress.optString("region", "");
				city = jsonaddress.optString("city", "");
				street = jsonaddress.optString("street", "");
				street_number = jsonaddress.optString("street_number", "");
				
				if(country == null){
					country = "";
				}
				if(region == null){
					region = "";
				}
				if(city == null){
					city = "";
				}
				if(street == null){
					street = "";
				}
				if(street_number == null){
					street_number = "";
				}
				
				return String.format("%s%s%s%s%s", country, region, city, street, street_number);
			} catch(Exception e){
				//do nothing
			}
			// Reached only if an exception interrupts the reads; any parts read before it are
			// still joined.
			return String.format("%s%s%s%s%s", country, region, city, street, street_number);
		}
		else {
			return address;
		}
	}

	/**根据经纬度获取地址
	 * @param latitude
	 * @param longitude 
	 */
	public void getAddressByLanLon(String latitude, String longitude, Handler handler){
		
		// Same per-request reset as the cell lookup. One message is sent per call, and the HTTP
		// exchange blocks the calling thread.
		mHandler = handler;
		mloct = null;
		isCallbackDone = false;	
		status = 0;
		
		HttpParams params = new BasicHttpParams();
		/* 建立HTTP Post联机 */

		HttpConnectionParams.setConnectionTimeout(params, (int)timeout);   
		HttpConnectionParams.setSoTimeout(params, (int)timeout);   
		HttpConnectionParams.setSocketBufferSize(params, 1024);   
		client = new DefaultHttpClient(params);     
				
		
		HttpHost proxy = null;
		HttpHost target = null;
		
		String proxyip = Global.getOaSetInfo().proxyip;
		int proxyport = Global.getOaSetInfo().proxyport;
		boolean proxyen = Global.getOaSetInfo().proxyenable;
		//MT810,如果使用wap连接，就不用设置代理
		String model_ = Global.getGlobal().phoneModel_;
		// Unlike the cell lookup, the proxy is dropped on the "wap" APN only when the phone model
		// contains MT810 or equals OMS1_5, ignoring case.
		if("wap".equals(Global.apnname)
				&& ((model_ != null && model_.toUpperCase().contains("MT810")) || "OMS1_5".equalsIgnoreCase(model_))){
			proxyen = false;
		}
		if(proxyen){
			proxy = new HttpHost(proxyip,proxyport,"http");
			target = new HttpHost(proxyip,proxyport,"http");
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,proxy);
		}	
		// The coordinates are inserted into the query exactly as given.
		post = new HttpPost("http://maps.google.com/maps/api/geocode/json?latlng=" + latitude +"," + longitude + "&language=zh_CN&sensor=true");
		
		/*
		 * 定时取消网络请求
		 */
		try{
			Log.i("根据经纬度，查询位置：" + timeout);
			timer = new Timer();
			TimerTask task = new TimerTask(){
				// The timeout message carries a null Location, since mloct was cleared at the
				// start and is not set here.
				public void run() {
					Log.i("网络请求超时");
					if(client != null){
						Log.i("shutdown 连接");
						client.getConnectionManager().shutdown();
					}
					
					if(post != null){
						Log.i("post.abort");
						post.abort();
						post = null;
					}	
					synchronized(LocationUtil.this){
						if(!isCallbackDone){
							status = 2;
							callback();
						}
					}
				}
			};
			timer.schedule(task, timeout );
		}catch(Exception e){
			Log.i("Timer task 异常:" +e.toString());
		}
		
		try {
			//建立一个 response 物件来取得 server 送回来的 HTTP Respond Entity，然后再做进一步处理。
			HttpResponse resp;
			if(target != null){
				resp = client.execute(target, post);
			}
			else{
				resp = client.execute(post);  
			}
			HttpEntity entity = resp.getEntity();
			BufferedReader br = new BufferedReader(new InputStreamReader(entity.getContent()));
			StringBuffer sb = new StringBuffer();
			String result = br.readLine();
			while (result != null) {
				Log.i("收到内容:"+result);
				sb.append(result);
				result = br.readLine();
			}
			JSONObject jo = new JSONObject(sb.toString());
			
			JSONArray ja = jo.getJSONArray("results");
			// Only the first result's formatted_address is used. An empty results array makes get
			// throw JSONException, which gives status 1.
			JSONObject joaddr = (JSONObject) ja.get(0);
			address = (String) joaddr.get("formatted_address");

			// 取消定时任务
			if(timer != null){
				timer.cancel();
				timer = null;
			}
			Location loc = new Location("network");
			loc.setLatitude(Double.valueOf(latitude));
			loc.setLongitude(Double.valueOf(longitude));
			// The Location echoes the requested coordinates with a fixed accuracy of 5000 metres.
			loc.setAccuracy(5000);
			loc.setTime(System.currentTimeMillis());

			synchronized(this){
				status = 0;
				mloct = loc;
				callback();
			}
			return;
			
		} catch (JSONException e) {
			status = 1;
			Log.i(e.toString());
		} catch (SocketTimeoutException e){
			status = 2;
			Log.i(e.toString());
		} catch (IOException e) {
			status = 3;
			Log.i(e.toString());
		} finally{
			client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
			client.getConnectionManager().shutdown();
			
			if(timer != null){
				timer.cancel();
				timer = null;
			}
		}
		
		synchronized(this){
			// Failure path: sends a blank Location at 0,0 with status 1, 2 or 3. If the timer
			// already sent its message, this does nothing.
			mloct = new Location("network");
			callback();
		}
	}
	
	/**
	 * Prefers fine accuracy at low power and allows cost. The second argument true limits the
	 * choice to enabled providers, and "" is returned when no manager is given.
	 */
	public static String getBestProvider(LocationManager lm){
		// 自动适配合适的providers
		Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        
        if(lm == null){
        	return "";
        }
        return lm.getBestProvider(criteria, true);
	}
	
	public static GeoPoint getGeoByLocation(Location location) {
		GeoPoint gp = null;
		if (location != null) {
			try{
				// Scales degrees to integer micro-degrees, truncating, e.g. 40.5 becomes 40500000.
				double geoLatitude = location.getLatitude() * 1000000;
				double geoLongitude = location.getLongitude() * 1000000;
				gp = new GeoPoint((int) geoLatitude, (int) geoLongitude);
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return gp;

	}
	public static Address getAddressbyGeoPoint(Context cntext, GeoPoint gp) {
		Address result = null;
		if (gp != null){
			try{
				Geocoder gc = new Geocoder(cntext, Locale.getDefault());
				// Reverses that scaling, so 40500000 / 1E6 = 40.5. At most one match is requested,
				// and null is returned for a null point, no match or any failure.
				double geoLatitude = gp.getLatitudeE6() / 1E6;
				double geoLongitude = gp.getLongitudeE6() / 1E6;
				List<Address> lstAddress = gc
						.getFromLocation(geoLatitude, geoLongitude, 1);
				if (lstAddress.size() > 0) {
					result = lstAddress.get(0);
				}
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}

		return result;
	}
	
	// 根据经纬度获取地址
	public static String GetAddrByCoordinate(String latitude, String longitude) {

		// Returns "" for an empty reply, a malformed URL, or a reply whose first field is not
		// "200" or that has fewer than three fields; returns null on an I/O error.
		String addr = "";
		String url = String.format(
				"http://ditu.google.cn/maps/geo?output=csv&key=abcdef&q=%s,%s",
				latitude, longitude);
		java.net.URL myURL = null;
		try {
			myURL = new java.net.URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return "";
		}
		try {
			URLConnection httpsConn = myURL.openConnection();

			if (httpsConn != null) {
				InputStreamReader insr = new InputStreamReader(
						httpsConn.getInputStream(), "UTF-8");
				try {
					BufferedReader br = new BufferedReader(insr);
					String data = br.readLine();
					if (data != null) {
						System.out.println(data);
						String[] retList = data.split(",");
						if (retList.length > 2 && "200".equals(retList[0])) {
							addr = retList[2].replace("\"", "");
						} else {
							addr = "";
						}
					}
				} finally {
					insr.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			addr = null;
		}

		return addr;
	}
	
	// 根据地址获得坐标
	public static String getCoordinateByAddr(String addr) {

		// Unlike GetAddrByCoordinate, an I/O error here leaves the result as "" rather than null.
		String addrs = "";
		String address = null;
		try {
			address = java.net.URLEncoder.encode(addr, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String output = "csv";
		String key = "abc";
		String url = String.format(
				"http://maps.google.com/maps/geo?q=%s&output=%s&key=%s", address,
				output, key);
		java.net.URL myURL = null;
		try {
			myURL = new java.net.URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			URLConnection httpsConn = myURL.openConnection();

			if (httpsConn != null) {
				InputStreamReader insr = new InputStreamReader(
						httpsConn.getInputStream(), "UTF-8");
				BufferedReader br = new BufferedReader(insr);
				String data = br.readLine();
				if (data != null) {
					System.out.println(data);
					String[] retList = data.split(",");
					// Same CSV layout as GetAddrByCoordinate, with latitude and longitude after
					// the accuracy; they are returned as "lat,lng". Any failure returns "".
					if (retList.length > 3 && "200".equals(retList[0])) {
						addrs = retList[2] + "," + retList[3];
						addrs = addrs.replace("\"", "");
					} else {
						addrs = "";
					}
				}
				insr.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return addrs;
	
	}
	
	/**
	 * distanceBetween writes the distance in metres to results[0] and bearings to later slots;
	 * only the distance is returned, widened to double.
	 */
	public static double getDistanceByTwoLoc(double lati1,double long1,double lati2,double long2){
		float[] results = new float[4];
		Location.distanceBetween(lati1,long1,lati2,long2,results);
		
		return results[0];
	}
	
}
