/*
 * Event object with a command number, app id, category type and JSON request body, passing 103 to
 * EventObj.
 */
package com.welmerex.gaea.client.nativeapp.event;

import com.welmerex.gaea.client.core.event.EventObj;

import org.json.JSONObject;

public class NativeGetAppListEvent extends EventObj
{
	public int command_=101;
	public String appid_="";
	public String categoryType="";
	public JSONObject requestData=new JSONObject();
	
	public NativeGetAppListEvent()
	{
		super(103);
	}
}
