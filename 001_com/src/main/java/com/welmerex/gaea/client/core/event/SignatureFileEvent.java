/*
 * Event with type code 78 describing a signature file request: where to fetch it (url_, method_,
 * charset_, headers), where to save it (fileName_, zipFileType_) and how to show it. Every string
 * field starts non-null, so callers can test its length without a null check.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.os.LinkeHashMap;

public class SignatureFileEvent extends EventObj{
	public String appid_;
	public String url_;
	
	public String pageNum_;
	public String type_;
	public String path_;
	
	public String htmlPageUniqueIdentifier_;
	
	public SubmitFormEvent subMitFormEvent_;
	
	public String charset_;
	
	public String datatype;
	
	public LinkeHashMap headerMaps_;
	
	public String method_;  //get:1 post:2
	
	/**
	 * zip下载的路径
	 */
	public String fileName_;
	
	public String zipFileType_;
	
	public boolean isShowNCView_;
	
	public boolean isHideProcess;
	
	public boolean isSignaturePrivew;
	public boolean isNeedOpenNewPage_;
	public boolean isTextToImg_;  //是否转图片
	
	public int target_;
	
	public SignatureFileEvent()
	{
		super(78);
		
		appid_ = "";
		url_ = "";
		 
		pageNum_ = "";
		type_ = "";
		path_ = "";
		htmlPageUniqueIdentifier_ = "";
		subMitFormEvent_ = null;
		// Requests default to GB2312, GET ("1"), target_ 1 and opening a new page unless the
		// caller overrides them.
		charset_ = "GB2312";
		method_ = "1";
		fileName_ = "";
		zipFileType_ = "";
		isShowNCView_ = false;
		isHideProcess = false;
		isSignaturePrivew = false;
		isNeedOpenNewPage_ = true;
		isTextToImg_ = false;
		
		target_ = 1;
		
		datatype = "0";
		
		headerMaps_ = new LinkeHashMap();
	}
}
