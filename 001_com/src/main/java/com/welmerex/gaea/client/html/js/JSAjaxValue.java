/*
 * Exposes an Ajax object to Rhino scripts under the class name "Ajax". The constructor turns the
 * script's arguments into an AjaxValueInfo: for GET, the data is moved into the query string, and
 * request headers are parsed from a JSON string. For POST, a form-urlencoded Content-Type is added
 * when none is given. jsFunction_send passes the object to the AjaxManager singleton, and
 * afterwards the getters and responseTo* methods read the response bytes and status from that same
 * AjaxValueInfo. The set/get data methods keep extra key/value and array parameters on it too.
 */
package com.welmerex.gaea.client.html.js;

import android.util.Log;

import com.welmerex.gaea.client.core.logic.AjaxManager;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

/**
 * js的Ajax技术
 * with (exmobiajax)
 */
public class JSAjaxValue extends ScriptableObject {
    
    /** 类名称 */
    public static final String tag = "JSAjaxValue";
    
    private static final long serialVersionUID = -1322813710910679765L;
    /**
     * Created by the argument constructors; it stays null after the no-argument constructor, and
     * the accessors below use it without a null check.
     */
    public AjaxValueInfo ajaxInfo;
    
	public JSAjaxValue() {
	}
	
    /**
     * 第一个参数是网络请求的url、第二个参数是网络请求的method、第三个参数是网络请求的data、
     * 第四个参数是function、第五个参数是function
	 * @param args
	 */
	public JSAjaxValue(JSWindowValue win,Object[] args) {
	    // Script argument order: 0 url, 1 method, 2 data, 3 success function, 4 failure function,
	    // 5 header JSON string, 6 show-progress flag.
	    this(win,JSUtil.getParamString(args, 0), 
	            JSUtil.getParamString(args, 1), 
	            JSUtil.getParamString(args, 2),
	            JSUtil.getParamFunction(args, 3),
	            JSUtil.getParamFunction(args, 4),
	            JSUtil.getParamString(args, 5),
	            JSUtil.getParamBoolean(args, 6)
	            );

	}
	
	
    /**
     *  调用Ajax的构造函数
     * @param url 网络请求的url、
     * @param method 网络请求的method、
     * @param data 网络请求的data、
     * @param successFunction 定义的function
     * @param failFunction 定义的function
     * @param requestHeader 请求header数据
     * @param isShowProgress 是否显示进度框,即boolean.
     */
	public JSAjaxValue(final JSWindowValue win,String url, 
	            String method, 
	            String data, 
	            Function successFunction,
	            Function failFunction,
	            String requestHeader,
	            Boolean isShowProgress) {
	    this.glob_ = win;
	    // win must not be null, since it is dereferenced here; a null page is replaced just below
	    // by Utils.getPageButAlertPage().
	    HtmlPage page = glob_.getPageWindow();
	    // A freshly built object has no ajaxInfo yet, so this block runs on every construction.
	    if(ajaxInfo == null) {
	        ajaxInfo = new AjaxValueInfo();
            ajaxInfo.mPage = page != null ? page : Utils.getPageButAlertPage();
	        ajaxInfo.mUrl = url;
	        ajaxInfo.mMethod = method;
            ajaxInfo.mData = data;
            ajaxInfo.mSuccessFunction = successFunction;
            if(failFunction!=null) {
                ajaxInfo.mFailFunction = failFunction;
            }
            // The comparison is case-insensitive and tolerates a null method, so "post" and "POST"
            // both count; it only decides whether the default Content-Type is added.
            boolean isPost = "POST".
                    equalsIgnoreCase(method);
            
            // For GET, the data becomes the query string and the body is cleared. Url "a.do" with
            // data "x=1" gives "a.do?x=1", while url "a.do?p=2" gives "a.do?p=2&x=1".
            if(ajaxInfo.mMethod != null 
                    && ajaxInfo.mMethod.equalsIgnoreCase("GET")
                    && ajaxInfo.mData != null && ajaxInfo.mData.length() > 0){
                StringBuffer s = new StringBuffer();
                s.append(ajaxInfo.mUrl);
                if(ajaxInfo.mUrl.indexOf('?') >= 0){
                    s.append('&');
                } else {
                    s.append('?');
                }
                s.append(ajaxInfo.mData);
                ajaxInfo.mUrl = s.toString();
                ajaxInfo.mData = "";
            }
            
            // With no header string, POST gets the form-urlencoded Content-Type and other methods
            // get no headers.
            if(requestHeader==null || requestHeader.length()<=0){
                if(isPost){
                    ajaxInfo.mRequestHeader.put("Content-Type", 
                            "application/x-www-form-urlencoded");
                }
            } else {
                // The literal string "undefined" is handled the same way as an absent header
                // string.
                if(!"undefined".equals(requestHeader)){
                    try {
                        JSONObject jsonData = new JSONObject(requestHeader);
                        Iterator<?> it = jsonData.keys();
                        String key = null;
                        String value = null;
                        
                        // Checked before copying so that a script-supplied "Content-Type" (exact
                        // spelling) is not replaced by the POST default.
                        boolean hasContent = jsonData.has("Content-Type");
                        while(it.hasNext()){
                            key = (String)it.next();
                            // Every value is copied into the header map in its string form.
                            value = jsonData.getString(key);
                            ajaxInfo.mRequestHeader.put(key, value);
                        }
                        if(isPost){
                            if(!hasContent){
                                ajaxInfo.mRequestHeader.put("Content-Type", 
                                        "application/x-www-form-urlencoded");
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only logged, and POST still receives the default
                        // Content-Type.
                        Log.e(tag, "jsConstructor(): " + e.getMessage());
                        if(isPost){
                            ajaxInfo.mRequestHeader.put("Content-Type", 
                                    "application/x-www-form-urlencoded");
                        }
                    }
                } else {
                    if(isPost){
                        ajaxInfo.mRequestHeader.put("Content-Type", 
                                "application/x-www-form-urlencoded");
                    }
                }
            }
            // A null flag keeps the AjaxValueInfo default of not showing a progress box.
            if(isShowProgress != null){
                ajaxInfo.isShowProcess = isShowProgress;
            }
	    }
    }

    /**
     * 获取文本 这里获取的：字符串，或者是图片等
     * @return
     */
	public String jsGet_responseText() {
	    String xml = "";
	    // Bytes are decoded with the platform default charset. An empty string is returned when
	    // there is no response, or when decoding runs out of memory.
	    if(ajaxInfo.mResponseText != null){
	        try{
                xml = new String(ajaxInfo.mResponseText);
	        } catch(OutOfMemoryError e){
	            System.gc();
	            e.printStackTrace();
	        }
	    }
	    return xml;
	}
	

    /**
     *  获取ajax调用后，返回的http状态码。
     * @return int类型状态码
     */
    public int jsGet_status() {
        // Stays -1, the AjaxValueInfo default, until something stores a status there.
        return ajaxInfo.mStatus;
    }
	
    @Override
    public String getClassName() {
        return "Ajax";
    }
    
	public String jsGet_objName(){
		return "exmobiajax";
	}
	
    /**
     * 调用ajax,向服务器发送消息
     */
    public void jsFunction_send(){
        // Passes this object to the AjaxManager singleton; its ajaxInfo carries the url, method,
        // data, headers, callbacks and progress flag.
        AjaxManager.getInstance().processAjaxReq(this);
    }
   
    /**
     * ajax的responseText可以存到一个路径的文件中
     * @return
     */
    public boolean jsFunction_responseToFile(Object[] param) {
        String filePath = JSUtil.getParamString(param, 0);
        // Returns false without writing when no path is given or the response is missing or empty.
        if(filePath != null && ajaxInfo.mResponseText != null 
                && ajaxInfo.mResponseText.length > 0) {
            // The script path is resolved against the calling page's app id, location and push
            // identifier. Separators are then normalised: "//" becomes "/" and backslashes become
            // "/", so a resolved a\b//c.txt ends as a/b/c.txt.
            filePath = Utils.getFileFullPath(ajaxInfo.mPage.appid_, 
                    filePath, 
                    ajaxInfo.mPage.pageLocation_,
                    ajaxInfo.mPage.pushidentifier_).replace("//", "/").replace("\\", "/");
            // Creates the parent directories first; a path without any slash is written as it is.
            int slashIndex = filePath.lastIndexOf('/');
            if (slashIndex >= 0) {
                String path = filePath.substring(0, slashIndex + 1);
                File paths = new File(path);
                if (!paths.exists()){
                    paths.mkdirs();
                }
            }
            return FileUtils.writeFile(filePath, ajaxInfo.mResponseText);
        }
        return false;
	}
    
    /**
     * 生成XML,这里会用DomParse对responseText解析，然后返回JSXMLDocumentValue
     * @return JSXMLDocumentValue
     */
    public JSXMLDocumentValue jsFunction_responseToXml(){
        JSXMLDocumentValue xmlValue = null;
        // Returns null to the script when there is no response or DomParser yields no element; the
        // bytes are decoded with the platform default charset before parsing.
        if(ajaxInfo.mResponseText != null && ajaxInfo.mResponseText.length > 0){
            DomElement rspDom = DomParser.
                    parseXmlDocumentText(new String(ajaxInfo.mResponseText));
            if(rspDom != null){
                xmlValue = new JSXMLDocumentValue(glob_, rspDom);
            }
        }
        return xmlValue;
    }
    
    /**
     * 调用ajax所传递的参数数据
     * @param param 输入message
     */
    public void jsFunction_setStringData(Object[] param){
        String key = JSUtil.getParamString(param, 0);
        String value = JSUtil.getParamString(param, 1);
        
        // A missing key or value makes the call do nothing; a repeated key replaces the earlier
        // value.
        if (key != null && value != null) {
            ajaxInfo.mKeyData.put(key, value);
        }
    }
    
    /**
     * 调用ajax所传递的数组参数数据
     * @param param 输入message
     */
    public void jsFunction_setArrayData(Object[] param){
        String key = JSUtil.getParamString(param, 0);
        NativeArray value = JSUtil.getParamArray(param, 1);
        // Same rules as setStringData: both arguments are required, and a repeated key overwrites.
        if (key != null && value != null) {
            ajaxInfo.mKeyArrayData.put(key, value);
        }
    }
    
    /**
     * 这是从新调用ajax的静态数据
     * @param param 参数
     * @return 字符串
     */
    public String jsFunction_getStringData(Object[] param) {
        String key = JSUtil.getParamString(param, 0);
        // Null both for a missing key argument and for a key that was never set.
        return key != null ? ajaxInfo.mKeyData.get(key) : null;
    }
    
    /**
     * 这是从新调用ajax的静态数据
     * @param param 参数
     * @return 数组
     */
    public Object jsFunction_getArrayData(Object[] param) {
        String key = JSUtil.getParamString(param, 0);
        // Never returns null: a missing key argument, an empty map or an unknown key all yield a
        // new empty NativeArray.
        return key != null && ajaxInfo.mKeyArrayData.size() > 0 ? 
                (ajaxInfo.mKeyArrayData.get(key) != null ? 
                        (NativeArray)ajaxInfo.mKeyArrayData.get(key) : new NativeArray())
                        : new NativeArray();
    }
}
