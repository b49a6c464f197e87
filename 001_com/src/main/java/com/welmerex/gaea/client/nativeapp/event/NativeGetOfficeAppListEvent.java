/*
 * Event object with a command number, app id, file name and JSON request body, passing 104 to
 * EventObj.
 */
package com.welmerex.gaea.client.nativeapp.event;

import com.welmerex.gaea.client.core.event.EventObj;

import org.json.JSONObject;

public class NativeGetOfficeAppListEvent extends EventObj
{
	public int command_=102;
	public String appid_="";
	public String fileName="";
	public JSONObject requestData=new JSONObject();
	
	public NativeGetOfficeAppListEvent()
	{
		super(104);
	}
}
