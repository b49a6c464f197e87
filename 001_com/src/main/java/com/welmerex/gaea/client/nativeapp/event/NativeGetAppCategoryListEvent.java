/*
 * Event object carrying a command number, app id and JSON request body, passing 102 to the
 * EventObj constructor.
 */
package com.welmerex.gaea.client.nativeapp.event;

import com.welmerex.gaea.client.core.event.EventObj;

import org.json.JSONObject;

public class NativeGetAppCategoryListEvent extends EventObj
{
	public int command_=100;
	public String appid_="";
	public JSONObject requestData=new JSONObject();
	
	public NativeGetAppCategoryListEvent()
	{
		super(102);
	}
}
