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
 * &lt;meta name="..." content="..."/&gt;. It takes no room and draws nothing. A content of the
 * form "text/html; charset=gbk" gives the page its charset_, which HtmlPage sends along with the
 * requests of the page.
 */
public class MetaView extends View {

	public String content_;

	public MetaView(Element pElem) {
		super(pElem);
		size = new Size(0, 0);
		AttributeSet attrs = getAttributes();
		content_ = attrs.getAttribute_Str(HtmlConst.ATTR_CONTENT, "");
		String charset = parseCharset(content_);
		HtmlPage page = getPage();
		if (page != null && charset.length() > 0) {
			page.charset_ = charset;
		}
	}

	/**
	 * "text/html; charset=UTF-8" gives "UTF-8"; content without a charset gives "".
	 */
	public static String parseCharset(String content) {
		if (content == null) {
			return "";
		}
		int pos = content.toLowerCase().indexOf("charset=");
		if (pos < 0) {
			return "";
		}
		String charset = content.substring(pos + 8);
		int end = charset.indexOf(';');
		if (end >= 0) {
			charset = charset.substring(0, end);
		}
		return charset.replace("\"", "").replace("'", "").trim();
	}

	public String getContent() {
		return content_;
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
