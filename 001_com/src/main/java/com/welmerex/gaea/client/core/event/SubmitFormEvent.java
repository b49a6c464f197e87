/*
 * Event with type code 30 carrying a form submission: form fields, special fields, extra data,
 * target URL, encoding and options such as closing the current view or hiding the progress bar.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.js.JSFormResponse;
import com.welmerex.gaea.client.os.LinkeHashMap;

public class SubmitFormEvent extends EventObj {

	public LinkeHashMap formData_;
	public LinkeHashMap specialFormData_;
	public String url_;
	 
	public String enctype_;
	public String charset_;
	public String method_;

	public int target_;
	public LinkeHashMap datas_;
	public String appId_;
	public int datalength_;
	public int dlgid_;
	
	public boolean isregisterreq_;  //是否为注册请求
	
	public boolean isNeedCloseNCView_;  //是否要关闭当前NC窗口 如果为true 则关闭    false 不关闭
	
	public boolean isPushOpen;
	
	public boolean isHideProcessBar;
	
	public JSFormResponse jsFormRsp;
	
	public String pushidentifier_;
	 
	public SubmitFormEvent() {
		super(30);
		datalength_ = 0;
		dlgid_ = -1;
		appId_ = "";
		target_ = 1;
		isregisterreq_ = false;
		isNeedCloseNCView_ = false;
		isPushOpen = false;
		isHideProcessBar = false;
		datas_ = new LinkeHashMap();
		formData_ = new LinkeHashMap();
		specialFormData_ = new LinkeHashMap();
		pushidentifier_ = "";
	}
	
	/**
	 * Shares, rather than clones, the source's maps and JS response object, so a change made
	 * through either event is seen by both. method_, datalength_, dlgid_, isregisterreq_ and
	 * isPushOpen are not carried over and keep Java defaults (null, 0 or false).
	 */
	public SubmitFormEvent(SubmitFormEvent myEvent) {
		super(30);
		formData_ = myEvent.formData_;
		specialFormData_ = myEvent.specialFormData_;
		url_ = myEvent.url_;

		enctype_ = myEvent.enctype_;
		charset_ = myEvent.charset_;
		appId_   = myEvent.appId_;
		target_ = myEvent.target_;
		
		isNeedCloseNCView_  = myEvent.isNeedCloseNCView_;
		datas_ = myEvent.datas_;
		pushidentifier_ = myEvent.pushidentifier_;
		isHideProcessBar = myEvent.isHideProcessBar;
		jsFormRsp = myEvent.jsFormRsp;
	}
}
