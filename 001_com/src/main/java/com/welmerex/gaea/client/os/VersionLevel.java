package com.welmerex.gaea.client.os;

import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welmerex.gaea.client.base.GaeaMain;

/**
 * 捕捉版本差异
 * 
 */
public class VersionLevel {

	public static InputMethodManager imm;
	
	/**
	 * 返回触摸事件的Y坐标，i 未使用
	 * 
	 * @param motionEvent
	 * @param i
	 * @return motionEvent.getY()
	 */
	public static float getMotionEventY(MotionEvent motionEvent, int i) {
		return motionEvent.getY();
	}
	
	/**
	 * 显示输入法
	 * @param view 
	 * @param ctx 
	 */
	public static void showSoftInput(View view, Context ctx){
		if (imm == null) {
			imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		if (view != null) {
			// Shows the keyboard for the given view; a call while it is already visible keeps it shown.
			imm.showSoftInput(view, 0);
		}
	}
	
	/**
	 * 隐藏软键盘
	 */
	public static void hideKeyboard(View view, Context ctx) {
	
		// Obtains imm first, as showSoftInput does; returns without hiding when no
		// view is active for input.
		imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(!imm.isActive()){
			return;
		}
		if (view != null) {
			IBinder binder = view.getWindowToken();
			if (binder != null) {
				GaeaMain.softInputShow = false;
				imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
