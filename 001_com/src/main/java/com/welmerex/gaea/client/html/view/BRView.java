package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * &lt;br/&gt;: a line break in the flow of a block. It has no width and draws nothing; the block
 * ends its row at it (tag 84). Its height is the CSS height, or the skin's ("br", 84), so that a
 * break on an empty row can leave a gap; by default it is 0.
 */
public class BRView extends View {

	private int defaultHeight_;

	public BRView(Element pElem) {
		super(pElem);
		size = new Size(0, 0);
		defaultHeight_ = 0;
		HtmlPage page = getPage();
		String appid = page != null ? page.appid_ : "";
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(84, appid,
				getAttributes().getAttribute_Str(HtmlConst.ATTR_CLASS, ""));
		if (skinInfo != null) {
			defaultHeight_ = skinInfo.cssTable.getStyleHeight(0, 0);
		}
	}

	@Override
	public int getPreferredSpan(int axis, Context context) {
		return axis == 1 ? viewHeight_ : 0;
	}

	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight, Context context) {
		viewWidth_ = 0;
		viewHeight_ = cssTable_.getStyleHeight(0, defaultHeight_);
		if (viewHeight_ < 0) {
			viewHeight_ = 0;
		}
	}

	@Override
	public void paint(Graphic g, Rect_ rc, Context context, EventObj.DrawViewEvent drawEvents) {
	}
}
