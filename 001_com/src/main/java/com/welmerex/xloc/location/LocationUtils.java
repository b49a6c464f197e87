/*
 * Turns cell tower and Wi-Fi readings into an android Location by posting a JSON request to a
 * remote geolocation service and parsing its reply. getLocationByCellId is the entry point. It
 * rejects an empty cell list, handles CDMA by filling missing coordinates from the serving cell,
 * and otherwise delegates to getLocationByCellId1. That method builds the request, runs it under a
 * Timer that aborts the post after the timeout, and parses latitude, longitude, accuracy and an
 * optional address. The outcome stays in status and address for getStatus and getAddress; post,
 * timer and status are single fields, so each call overwrites the previous call's state.
 */
package com.welmerex.xloc.location;

import android.location.Location;
import android.location.LocationManager;

import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.util.location.CellIDInfo;
import com.welmerex.gaea.client.util.location.WifiInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationUtils {

	/**
	 * Milliseconds, used alike for the connection timeout, the socket read timeout and the abort
	 * timer; 90 s by default.
	 */
	private long timeout = 90000;
	/**
	 * -1 before any call, 0 after a failure or empty input, 1 after the CDMA path whatever its
	 * result, 2 after a parsed server reply.
	 */
	private int status = -1;
	/**
	 * Address object from the last successful reply; a failed call does not clear it.
	 */
	private JSONObject address = null;
	public HttpPost post;
	
	public Timer timer;
	
	/**
	 * Each request replaces this task with a new one before scheduling, since a TimerTask can be
	 * scheduled only once.
	 */
	public TimerTask task = new TimerTask(){

		@Override
		public void run() {
			if(post != null)
			{
				post.abort();
				Log.debugMessage("网络请求超时");
			}
			
		}
		
	};
	
	public Location getLocationByCellId(ArrayList<WifiInfo> wifi, 
			ArrayList<CellIDInfo> cellID) {
		Location loc = null;
	
		// Empty or null input returns null with status 0 and sends no request.
		if(cellID == null || cellID.size() == 0)
		{
				status = 0;
				return loc;
		}
	
		CellIDInfo cell = null;
		cell = cellID.get(0);
	
		// Only the first entry's radio type decides the path.
		if(cell != null && "cdma".equalsIgnoreCase(cell.radioType))//对cdma的特殊处理
		{
			loc = new Location(LocationManager.NETWORK_PROVIDER);
			loc = getLocationByCellId1(wifi, cellID);
			if(loc!=null){
				// A zero coordinate from the server is replaced by the serving cell's stored value
				// divided by 14400; for example a stored 432000 becomes 30.0.
				if(loc.getLatitude()==(double)0){
					loc.setLatitude((double) cell.Latitude/ 14400);
				}
				if(loc.getLongitude()==(double)0){
					loc.setLongitude((double) cell.Longitude/ 14400);
				}
			}
			// Status 1 is set even when the request returned null.
			status = 1;
			return loc;
		}
		else{
			// On this path the status is whatever getLocationByCellId1 set.
			return getLocationByCellId1(wifi,cellID);
		}
	}
	
	public Location getLocationByCellId1(ArrayList<WifiInfo> wifi, 
			ArrayList<CellIDInfo> cellID) {
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.  
		HttpConnectionParams.setConnectionTimeout(httpParameters, (int)timeout);  
		// Set the default socket timeout (SO_TIMEOUT)   
		// in milliseconds which is the timeout for waiting for data.  
		HttpConnectionParams.setSoTimeout(httpParameters, (int)timeout);
		HttpConnectionParams.setSocketBufferSize(httpParameters, 1024);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		post = new HttpPost("http://www.google.com/loc/json");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("version", "1.1.0");
			jsonObject.put("host", "maps.google.com");
			// Codes are parsed as ints with 0 passed as the default value.
			jsonObject.put("home_mobile_country_code", 
					Utils.parseToInt(cellID.get(0).mobileCountryCode,0));
			jsonObject.put("home_mobile_network_code", 
					Utils.parseToInt(cellID.get(0).mobileNetworkCode,0));
			jsonObject.put("radio_type", cellID.get(0).radioType);
			jsonObject.put("request_address", true);
			// An MCC of "460" or an empty MCC selects Chinese addresses; any other value, null
			// included, selects English.
			if ("460".equals(cellID.get(0).mobileCountryCode)||"".equals(cellID.get(0).mobileCountryCode)) {
				jsonObject.put("address_language", "zh_CN");
			} else {
				jsonObject.put("address_language", "en_US");
			}
			
			JSONArray jsonArray = new JSONArray(); 
			JSONObject current_data = new JSONObject();  
			current_data.put("cell_id", ""+cellID.get(0).cellId);
			current_data.put("mobile_country_code", Utils.parseToInt(cellID.get(0).mobileCountryCode,0));
			current_data.put("mobile_network_code", Utils.parseToInt(cellID.get(0).mobileNetworkCode,0));
			current_data.put("location_area_code", cellID.get(0).locationAreaCode);
			current_data.put("age", 0);
			jsonArray.put(current_data);
			// Neighbour entries take only their cell id from their own entry; area, country and
			// network codes are copied from the serving cell at index 0.
			if(cellID.size() > 1){
				JSONObject item;
				for (int i = 1; i < cellID.size(); i++)
				{	
					item = new JSONObject();
					item.put("cell_id", ""+cellID.get(i).cellId);
					item.put("location_area_code", cellID.get(0).locationAreaCode);
					item.put("mobile_country_code",Utils.parseToInt(cellID.get(0).mobileCountryCode,0));
					item.put("mobile_network_code", Utils.parseToInt(cellID.get(0).mobileNetworkCode,0));
					item.put("age", 0);
					jsonArray.put(item);
				}		
			}
			jsonObject.put("cell_towers", jsonArray);

			if(wifi != null&&wifi.size()>0)
				{
					// Only the first Wi-Fi entry is sent, with a fixed signal strength of 8, and
					// only when its MAC is non-null.
					if(wifi.get(0) != null && wifi.get(0).mac != null)
					{
						JSONObject item;				
						item = new JSONObject();
						item.put("mac_address", ""+wifi.get(0).mac);
						item.put("signal_strength",8);
						item.put("age", 0);
						JSONArray jsonArrayWiFi = new JSONArray();
						jsonArrayWiFi.put(item);
						jsonObject.put("wifi_towers", jsonArrayWiFi);
					}
				}
		
			StringEntity se = new StringEntity(jsonObject.toString());  
			post.setEntity(se);
			JSONObject holder;
			JSONObject locationObject;
			Location location;
			try
			{
				Log.debugMessage("开始请求经纬度,超时时间："+timeout);
				
				try
				{
					// The timer aborts the post after timeout ms; the aborted execute then throws,
					// lands in a catch below and ends with null and status 0.
					timer = new Timer();
					task = new TimerTask(){
						@Override
						public void run() {
							if(post != null)
							{
								post.abort();
								Log.debugMessage("网络请求超时");
							}
						}
					};
					timer.schedule(task,timeout);
				}
				catch (Exception e)
				{
					Log.debugMessage("Timer task 异常:"+e.toString());
				}
				HttpResponse resp = httpClient.execute(post);
				Log.debugMessage("请求经纬度结束");
				HttpEntity e = resp.getEntity();
				BufferedReader br = new BufferedReader(new InputStreamReader(e.getContent()));
				StringBuffer sb = new StringBuffer();
				// Lines are joined without separators, and the whole body is parsed as one JSON
				// object.
				String result = br.readLine();
				while (result != null)
				{
					sb.append(result);
					result = br.readLine();
				}
				br.close();
				httpClient.getConnectionManager().shutdown();
				holder = new JSONObject(sb.toString());
				// JSONObject.get throws when the key is absent, so a reply without "location" goes
				// to the generic catch rather than to the null check.
				locationObject = (JSONObject) holder.get("location");
				if (locationObject == null)
				{
					status = 0;
					return null;
				}
				location = new Location(LocationManager.NETWORK_PROVIDER);
				
				if(location != null)
				{
					try{
						location.setTime(System.currentTimeMillis());
						// The casts need decimal JSON numbers; any other value type throws, and
						// the catch cancels the timer and returns null.
						location.setLatitude((Double)locationObject.get("latitude"));
						location.setLongitude((Double)locationObject.get("longitude"));
						// Accuracy goes through toString, so both integer and decimal values
						// parse.
						location.setAccuracy(Float.parseFloat(locationObject.get("accuracy").toString()));	
					}catch(Exception ex)
					{
						Log.debugMessage(ex.toString());						
						if(timer != null)
						{
							timer.cancel();
							timer = null;
						}
						return null;
					}
                
				}
				
				// A missing address leaves address null; the parsed location is still returned.
				address = locationObject.optJSONObject("address");
				status = 2;
				if(timer != null)
				{
					timer.cancel();
					timer = null;
				}
				return location;
			}
			catch (ClientProtocolException cpe)
			{
				Log.debugMessage(cpe.toString());
			} catch (SocketTimeoutException e1) {
				Log.debugMessage(e1.toString());
			}				
			catch(IOException ioe)
			{
				Log.debugMessage(ioe.toString());
			}catch (Exception ex)
			{
				Log.debugMessage(ex.toString());
			}
		} catch (JSONException jsone){
			Log.debugMessage(jsone.toString());
		} catch (UnsupportedEncodingException ex) {
			Log.debugMessage(ex.toString());
		} catch (Exception ex) {
			Log.debugMessage(ex.toString());
		}
		// Every caught failure ends here: status 0, timer cancelled, connection manager shut down.
		status = 0;
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
		httpClient.getConnectionManager().shutdown();
		return null;
	}
	
	public void setTimeout(long timeout1)
	{
		// Takes effect from the next request, which reads the value when it builds its parameters
		// and timer.
		timeout = timeout1;
	}
	
	public int getStatus()
	{
		return status;
	}
	
	/**
	 * Joins country, region, city, street and street number with no separators. The fields are
	 * read in that order and get throws on a missing key, so a reply with country and region but
	 * no city yields those two alone.
	 */
	public String getAddress()
	{
		// Empty when no successful reply has supplied an address.
		if(address == null)
			return "";
		String country = "";
		String region = "";
		String city = "";
		String street = "";
		String street_number = "";
		
		try
		{
			country = (String)address.get("country");
			region = (String)address.get("region");
			city = (String)address.get("city");
			street = (String)address.get("street");
			street_number = (String)address.get("street_number");
			
			if(country == null)
				country = "";
			if(region == null)
				region = "";
			if(city == null)
				city = "";
			if(street == null)
				street = "";
			if(street_number == null)
				street_number = "";
			
			return String.format("%s%s%s%s%s", country, region, city, street, street_number);
		}
		catch(Exception ex)
		{
			// 取值失败时返回已取到的部分
		}
		return String.format("%s%s%s%s%s", country, region, city, street, street_number);
	}

}
