package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

/**
 * &lt;menu&gt;&lt;menuitem caption="" onclick=""/&gt;...&lt;/menu&gt;: the page's menu. It takes
 * no room on the page; it binds itself to the menu key, which pops its items up as a menu page
 * (the same popup a "normal" context menu uses, see View.popContextmenu). Hidden items
 * (display:none) are not counted for the popup's size.
 */
public class MenuView extends View {

	private Option rootOption_;

	public MenuView(Element pElem) {
		super(pElem);
		size = new Size(0, 0);
		parseBaseAttribute();
		rootOption_ = new Option();
		parseMenuData(rootOption_, pElement_);
		HtmlPage page = getPage();
		if (page != null) {
			page.bindMenuKeyView_ = this;
		}
	}

	public ArrayList<Option> getItems() {
		return rootOption_.childOption;
	}

	@Override
	public boolean handleBindKeyEvent(int keyCode, Context context) {
		return showMenu();
	}

	/**
	 * Pops up the items; a menu without visible items shows nothing.
	 */
	public boolean showMenu() {
		ArrayList<Option> items = rootOption_.childOption;
		int visible = 0;
		for (int i = 0; i < items.size(); i++) {
			if (!items.get(i).optionDisplay) {
				visible++;
			}
		}
		if (visible == 0) {
			return false;
		}
		HtmlPage page = getPage();
		PopupPageEvent popEvent = new PopupPageEvent();
		popEvent.isNeedDrawRoundRect_ = true;
		popEvent.xhtml = getPopMenuXml(items);
		popEvent.isNewWindow = false;
		popEvent.isSys_ = true;
		popEvent.target = 1;
		popEvent.selectMenuSize = visible;
		Utils.getPopPageRect(popEvent.client, visible, -1, false, null);
		popEvent.clickModule_ = (page != null && page.clickModule_ != null) ? page.clickModule_ : this;
		if (page != null) {
			popEvent.pageLocation_ = page.pageLocation_;
		}
		popEvent.pageType_ = 5;
		return EventManager.getInstance().postEvent(0, popEvent, GaeaMain.getContext());
	}

	@Override
	public int getPreferredSpan(int axis, Context context) {
		return 0;
	}

	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight, Context context) {
		viewWidth_ = 0;
		viewHeight_ = 0;
	}

	@Override
	public void paint(Graphic g, Rect_ rc, Context context, EventObj.DrawViewEvent drawEvents) {
	}

	@Override
	public void dispose() {
		HtmlPage page = getPage();
		if (page != null && page.bindMenuKeyView_ == this) {
			page.bindMenuKeyView_ = null;
		}
		if (rootOption_ != null) {
			rootOption_.dispose();
		}
		super.dispose();
	}
}
