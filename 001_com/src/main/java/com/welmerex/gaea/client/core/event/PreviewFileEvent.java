/*
 * File preview request holding a source URL, page number, type, local path, file names and
 * headers, with an optional form-submit event.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.os.LinkeHashMap;

public class PreviewFileEvent extends EventObj
{
	public String appid_ = "";
	
	public String url_ = "";
	
	public String pageNum_ = "";

	public String type_ = "";
	
	public String path_ = "";
	
	public String htmlPageUniqueIdentifier_ = "";

	public SubmitFormEvent subMitFormEvent_ = null;
	
	/**
	 * String defaults are the GB2312 charset, method "1" and datatype "0". By default a new page
	 * is opened and target_ is 1.
	 */
	public String charset_ = "GB2312";
	
	public String method_ = "1";
	
	public String fileName_ = "";
	
	public String zipFileType_ = "";
	
	public boolean isShowNCView_ = false;
	
	public boolean isHideProcess = false;
	
	public boolean isNeedOpenNewPage_ = true;
	
	public boolean isTextToImg_ = false;
	
	public int target_ = 1;
	
	public String datatype = "0";
	
	public LinkeHashMap headerMaps_ = new LinkeHashMap(); 
	
	public PreviewFileEvent()
	{
		super(47);
	}
}
