/*
 * A system title bar whose left button reads as a back-to-app label and runs a close script, and
 * whose size collapses to zero when the page hides its title.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.ResMng;

public class TaskBarView extends TitleBarView {
	private boolean isShow;
	
	public TaskBarView(Element elem) {
		super(elem);
		isSysTemBar=true;
		style_ |= 1;
		isShow = true;
		leftBtnText = ResMng.getResString("exmobi_backapp");
		String script = "script:close";
		setLeftBtnHref(script);
	}
	
	@Override
	public int getPreferredSpan(int axis,Context context) {
		int pre = 0;
		HtmlPage page = getPage();
		// Visibility and title are refreshed from the page on every size query; a hidden bar
		// reports 0 on both axes and zeroes its stored size, while a shown bar reports the stored
		// size.
		isShow = page.isShowTitle_;
		title = page.title_;
		if (!isShow) {//是否显示titlebar
			viewWidth_ = 0;
			viewHeight_ = 0;
		} else {
			switch (axis) {
			case 0:
				pre = viewWidth_;
				break;
			case 1:
				pre = viewHeight_;
				break;
			default:
				return 0;
			}
		}
		return pre;
	}
	
	public boolean isShow() {
		return isShow;
	}
	
	@Override
	public void dispose() {
		super.dispose();
	}
}
