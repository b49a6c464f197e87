package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * &lt;base href="..."/&gt;: relative links of the page resolve against this location. The
 * popup pages the engine builds (View.getPopMenuXml) write the opener's pageLocation_ here, so
 * their links resolve as the opener's do. It takes no room and draws nothing.
 */
public class BaseURLView extends View {

	public String href_;

	public BaseURLView(Element pElem) {
		super(pElem);
		size = new Size(0, 0);
		href_ = getAttributes().getAttribute_Str(HtmlConst.ATTR_HREF, "").trim();
		HtmlPage page = getPage();
		// An empty href leaves the page's own location in place.
		if (page != null && href_.length() > 0) {
			page.pageLocation_ = href_;
		}
	}

	public String getHref() {
		return href_;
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
