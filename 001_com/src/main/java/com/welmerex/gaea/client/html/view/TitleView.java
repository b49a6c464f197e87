package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * The page title (&lt;title show="false"&gt;text&lt;/title&gt;). It takes no room and draws
 * nothing: it hands its text and its show flag to the page, where the task bar reads them.
 */
public class TitleView extends View {

	public String title_;
	public boolean isShow_;

	public TitleView(Element pElem) {
		super(pElem);
		title_ = "";
		isShow_ = true;
		size = new Size(0, 0);
		setPropertiesFromAttributes();
	}

	/**
	 * The text comes from the first text child (attribute 201), or from the caption or value
	 * attribute when the element has no text. The show attribute (311) is true unless "false".
	 */
	private void setPropertiesFromAttributes() {
		AttributeSet attrs = getAttributes();
		String text = null;
		Element e = getElement();
		if (e != null && e.getElementCount() > 0) {
			Element child = e.getElement(0);
			if (child != null && child.getTagId() == 45) {
				text = child.attributes_.getAttribute_Str(HtmlConst.ATTR_VALUE, "");
			}
		}
		if (text == null || text.length() == 0) {
			text = attrs.getAttribute_Str(HtmlConst.ATTR_CAPTION, attrs.getAttribute_Str(HtmlConst.ATTR_VALUE, ""));
		}
		title_ = text.trim();
		isShow_ = attrs.getAttribute_Bool(HtmlConst.ATTR_SHOW, true);
		HtmlPage page = getPage();
		if (page != null) {
			page.title_ = title_;
			page.isShowTitle_ = isShow_;
		}
	}

	public String getTitle() {
		return title_;
	}

	/**
	 * Retitles the page; through HtmlPage.setName the task bar follows.
	 */
	public void setTitle(String title) {
		if (title == null) {
			title = "";
		}
		title_ = title;
		HtmlPage page = getPage();
		if (page != null) {
			page.setName(title_);
		}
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
}
