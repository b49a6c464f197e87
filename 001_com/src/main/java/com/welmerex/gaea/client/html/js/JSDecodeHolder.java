/*
 * Carries one scan result back to page script. afterReturn stores the success flag, text and time,
 * then runs onCallback when it is set and the page of thisObj's window exists. thisObj must be set
 * before a result arrives, since the callback step reads thisObj.glob_.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Log;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class JSDecodeHolder {
	private String result_;
	private String time_;
	
	/** 返回是否成功*/
	private boolean isSuccess_;
	public ScriptableObject thisObj;
	public Function onCallback;
	
	/**
	 * isSuccess_ keeps the value from afterReturn. A throwing callback, or a null thisObj, sets it
	 * to false.
	 */
	private void executeonCallback() {        
        Log.i("start to execute decode callback");
        try {         
            JSWindowValue window = thisObj.glob_;
            HtmlPage htmlPage = window.getPageWindow();
            
            if((onCallback != null) && (htmlPage!=null)) {                
                onCallback.call();
            }
        }
        catch(Exception e) {
            isSuccess_ = false;
            Log.e("JSDecodeHolder.executeonCallback() = " + e.getMessage());
        }
    }
	
	public void afterReturn(boolean isSuccess, String value, String time) {
		isSuccess_ = isSuccess;
		result_ = value;
		time_ = time;
		
		executeonCallback();
	}
	
	public boolean isSuccess() {
		return isSuccess_;
	}
	
	public String resultText() {
		// An unset or empty result reads as the string "0", and decodeTime uses the same fallback.
		return ((result_ != null) && (result_.length()>0)) ? result_ : "0";
	}
	
	public String decodeTime() {
		return ((time_ != null) && (time_.length()>0)) ? time_ : "0";
	}
}
