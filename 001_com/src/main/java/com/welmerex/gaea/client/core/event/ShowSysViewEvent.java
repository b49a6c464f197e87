/*
 * Plain holder, not derived from EventObj, describing how a native input view is placed and styled
 * over an HTML control; a new instance has an empty Rect_, black text and no length limit.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.view.HtmlView;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.UIbase;

/**
 * html控件处理  系统视图事件
 *
 */
public class ShowSysViewEvent {
	public HtmlView.WebViewInfo webviewinfo_; 
	
	public Rect_ rect_;
	
	public int textColor_;
	public int maxLength_;
	public Font font_;
	
	public int rows_;
	
	public String paramValue_;

	public boolean isPwd_;
	public int inputType_;
	
	public boolean singleLine_;

	public ShowSysViewEvent()
	{
		rect_ = new Rect_();
		
		textColor_ = UIbase.COLOR_Black;
		maxLength_ = -1;
		webviewinfo_ = null; 
	}
	
}
