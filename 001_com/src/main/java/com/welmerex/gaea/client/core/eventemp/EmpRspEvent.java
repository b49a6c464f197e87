/*
 * Event with type code 100 carrying a response: the body, header and body parameter maps,
 * JavaScript success and fail callbacks, and the app id, dialog id, command and result code that
 * tie it to the request that caused it.
 */
package com.welmerex.gaea.client.core.eventemp;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSResponseInfoValue;
import com.welmerex.gaea.client.os.LinkeHashMap;

import org.mozilla.javascript.Function;

public class EmpRspEvent extends EventObj {

	/**
	 * request transactionID
	 */
	public Short transId;

	public boolean isHomepageUseNet_;

	public String httpPageUniqueIdentifier_;

	public byte[] body_;

	public Function successFunction;

	public Function failFunction;
	/**
	 * ***************************rsp parameter*****************
	 */
	public LinkeHashMap hmHeader_;// the parameter header

	public LinkeHashMap hmBody_;// the parameter body

	public String filename_;// 应用文件名称

	public int ct_;// content-type

	/**
	 * ******************* public parameter *********
	 */
	public String appid_;// appid

	public int dlgid_;// 对话框ID

	public int command_;// 命令字

	public int resultcode_;// 错误码

	public byte[] pData_;

	public Object pEvent_;

	public Object pCallBack_;

	public boolean isDefaultLatestClient_;// 是否使用最新客户端内核

	public String tmpFilename_;// 临时文件名称

	public String contentType_;

	public boolean isPreview;
	
	public String errmsg_;
	
	public HtmlPage page = null;
	public JSResponseInfoValue jsRspInfo = null;
	public String loginName = "";
	public String categoryType = "";
	public boolean isTestNet = false;
	public boolean isBackgroud = false;
	
	public EmpRspEvent() {
		super(100);

		this.httpPageUniqueIdentifier_ = "";

		body_ = null;
		successFunction = null;
		failFunction = null;
		hmHeader_ = new LinkeHashMap();
		hmBody_ = new LinkeHashMap();
		ct_ = 0;
		appid_ = "";
		// dlgid_, command_ and resultcode_ start at -1, so a handler comparing resultcode_ with
		// 200 sees -1 until a real result is filled in.
		dlgid_ = -1;
		command_ = -1;
		resultcode_ = -1;

		pCallBack_ = null;

		// These repeat the field initializers, so the values are the same either way.
		page = null;
		jsRspInfo = null;
		loginName = "";
		categoryType = "";
		isTestNet = false;
		isBackgroud = false;
	}

}
