/*
 * Plain holder for one script-issued Ajax request and its response: JSAjaxValue fills the request
 * fields when it is built, and the response bytes and status are read back from here after the
 * request runs.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.HtmlView;
import com.welmerex.gaea.client.html.view.PageView;

import java.util.HashMap;

import org.mozilla.javascript.Function;

/**
 * Ajax的js对象属性类
 */
public class AjaxValueInfo {
    /**
     * Set and read only through the accessors below; these are separate from mPage, which holds
     * the HtmlPage the request came from.
     */
    private PageView page;
    private HtmlView htmlView;
	/** 调用ajax的地址url */
	public String mUrl = "";
	/** 调用ajax的传递的参数data */
	public String mData = "";
	/** 调用ajax的方法method */
	public String mMethod = "post";
	/** 是否显示进度框 */
	public boolean isShowProcess = false;
	/** 当ajax调用成功的回调函数 */
	public Function mSuccessFunction = null;
	/** 当ajax调用失败的回调函数 */
	public Function mFailFunction = null;
	/** 调用ajax所在页面 */
	public HtmlPage mPage = null;
	/** 调用ajax返回的 ，可能是图片、字符串等 */
	public byte[] mResponseText = null;
	/** 调用ajax返回的状态码，200代表成功 */
	public int mStatus = -1;
	/** 调用ajax传递的requestHeader参数 */
	public HashMap<String, String> mRequestHeader = new HashMap<String, String>();
	/** 调用ajax请求传递的数据 */
	public HashMap<String, String> mKeyData = new HashMap<String, String>();
	/** 调用ajax请求传递的数组数据 */
	public HashMap<String, Object> mKeyArrayData  = new HashMap<String, Object>();
	
    public PageView getPage() {
        return page;
    }
    /**
     * Plain setter; nothing here keeps page and htmlView in step with each other or with mPage.
     */
    public void setPage(PageView page) {
        this.page = page;
    }
    public HtmlView getHtmlView() {
        return htmlView;
    }
    public void setHtmlView(HtmlView htmlView) {
        this.htmlView = htmlView;
    }
	
}
