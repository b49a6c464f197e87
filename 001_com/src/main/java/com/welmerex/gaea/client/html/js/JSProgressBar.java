/*
 * Wraps a ProgressBarView so scripts can create one, set its style, message, range and progress,
 * and then show or cancel it. Only the two-argument constructor creates the view. The no-argument
 * constructor leaves it null, and cancel is the only method that checks for that.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.view.ProgressBarView;

public class JSProgressBar extends JSCtrlValue{
	private static final long serialVersionUID = 1123123234315L;
	ProgressBarView dialog;
	public JSProgressBar(){
	}
	public JSProgressBar(JSWindowValue w, Object[] a) {
		dialog = new ProgressBarView(GaeaMain.context_);
	}
	
	public void jsFunction_setStyle(Object[] params){
		String style = JSUtil.getParamString(params, 0);
		dialog.setStyle(style);
	}
	
	public void jsFunction_setMessage(Object[] params){
		String message = JSUtil.getParamString(params, 0);
		dialog.setMessage(message);
	}
	
	public void jsFunction_setIndeterminate(Object[] params){
		Boolean message = JSUtil.getParamBoolean(params, 0);
		if(message == null){
			return;
		}
		dialog.setIndeterminate(message);
	}
	
	public void jsFunction_setMax(Object[] params){
		Integer value = JSUtil.getParamInteger(params, 0);
		// A null or negative value is ignored, so -1 leaves the maximum unchanged.
		if(value == null || value < 0){
			return;
		}
		dialog.setMaxValue(value);
	}
	
	public void jsFunction_setProgress(Object[] params){
		Integer value = JSUtil.getParamInteger(params, 0);
		if(value == null || value < 0){
			return;
		}
		dialog.setProgress(value);
	}
	
	public void jsFunction_show(Object[] params){
		// Without a boolean first argument the dialog is shown in non-blocking mode.
		Boolean isBlock = JSUtil.getParamBoolean(params, 0);
		if (isBlock == null) {
			isBlock = false;
		}
		dialog.show(isBlock);
	}
	
	public void jsFunction_cancel(){
		if(dialog != null){
			dialog.cancel();
		}
	}

	@Override
	public String getClassName() {
		return "ProgressBar";
	}

	public String jsGet_objName() {
		return "progressbar";
	}
	
}
