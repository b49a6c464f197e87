/*
 * Holds one hyperlink's attributes: its href, a target code from the four TARGET_ constants, an
 * app id, flags and an HtmlPage reference. The string constructor converts a target name to a code
 * through Utils.getTargetTypebyString.
 */
package com.welmerex.gaea.client.html.model;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Utils;

/**
 * 超链接控件属性
 */
public class AttributeLink {
	
	/**
	 * Target约等于_self
	 */
	public static final short TARGET_SELF = 0x0000;
	
	/**
	 * Target约等于_blank,新开窗口
	 */
	public static final short TARGET_BLANK = 0x0001;
	
	/**
	 * Target约等于_parent，父窗口
	 */
	public static final short TARGET_PARENT = 0x0002;
	
	/**
	 * Target约等于_top,整屏
	 */
	public static final short TARGET_TOP = 0x0003;
	
	/**
	 * Boxed; the no-arg constructor sets it to TARGET_BLANK.
	 */
	public Short target_ ;
	public String href_;
	public String name_;
	public String style_ = null;
	public String method_;//方法名
	public String appID_ = "";//appid
	public boolean isRedirectAlert_ ;//是否提示重定向
	public boolean isReloadApp = false;//是否重新启动应用
	public String urltype_  = "";//类型
	public String id_;
	public String class_;
	
	public String landStyle_ = null;//null代表没有设置
	public String landClass_ = null;//null代表没有设置
	
	public HtmlPage htmlPage_;

	public AttributeLink() {
		target_ = TARGET_BLANK;
		method_ = "";
	}
	public AttributeLink(String href, String target, String appID) {
		href_ = href;
		target_ = Utils.getTargetTypebyString(target);
		appID_ = appID;
		method_= "";
		isRedirectAlert_=false ;//是否提示重定向
		urltype_  = "";//类型
	}

	public AttributeLink(String href, short target, String appID) {
		href_ = href;
		target_ = target;
		method_= "";
		appID_ = appID;
		isRedirectAlert_=false ;//是否提示重定向
		urltype_  = "";//类型
	}

	@Override
	public boolean equals(Object o) {
		AttributeLink link = (AttributeLink)o;
		// o must be a non-null AttributeLink whose href_ is not null. The == compares boxed Short
		// references, and autoboxing caches values from -128 to 127, which covers the four target
		// codes.
		if (link.href_.equals(href_) && link.target_==target_) {
			return true;
		} else {
			// Object.equals, so a link that does not match is equal only to itself.
			return super.equals(o);
		}
	}

}
