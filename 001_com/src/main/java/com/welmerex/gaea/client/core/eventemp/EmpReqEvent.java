/*
 * Event with type code 101 describing a request: a command word, app id, payload bytes, URL,
 * header and parameter maps, plus account and version fields sent with it.
 */
package com.welmerex.gaea.client.core.eventemp;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.os.LinkeHashMap;

import org.json.JSONObject;

public class EmpReqEvent extends EventObj {
	public String appId_;
	public int dlgid_;

	
	/**
	 * 请求命令字
	 */
	public int command_;

	public byte[] data_;
	public byte[] pData_;

	public boolean isShowProgress_;
	public String htmlPageUniqueIdentifier_;

	public LinkeHashMap hashMap_;
	public LinkeHashMap headerMaps_;
	public String url_;
	

	public String ecId;
	public String loginName;
	public String password;
	public String username;
	public String phonenumber;
	public String email;
	public String comment;
	public String appVersion;
	public String version;
	public String categoryType;
	public boolean isTestNet;
	public JSONObject requestData = new JSONObject();

	public EmpReqEvent(String appId, int command) {
		super(101);
		this.command_ = command;
		hashMap_ = null;
		hashMap_ = new LinkeHashMap();
		this.headerMaps_ = new LinkeHashMap();
		data_ = null;
		// A null appId is stored as "" so later string operations on appId_ need no null check.
		if (appId == null) {
			appId = "";
		}
		appId_ = appId;
		htmlPageUniqueIdentifier_ = "";
		isShowProgress_ = false;
		url_ = "";

		// comment is the one string field left null; pData_ also stays unset.
		ecId = "";
		loginName = "";
		password = "";
		username = "";
		phonenumber = "";
		email = "";
		appVersion = "";
		version = "";
		categoryType = "";

		isTestNet = false;
	}
}
