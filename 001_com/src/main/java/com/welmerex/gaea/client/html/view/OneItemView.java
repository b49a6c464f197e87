package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * &lt;listitem type="oneline"&gt;: a one-line list row (icon, caption, right icon or caption,
 * optional checkbox), drawn and handled by LineItemView with the "listitem-one" skin (110).
 */
public class OneItemView extends LineItemView {

	public OneItemView(Element pElem) {
		super(pElem);
		tpye_ = LINEITEM_TYPE_ONEITEM;
		loadSkinStyle();
	}

	@Override
	public void loadSkinStyle() {
		HtmlPage page = getPage();
		String className = getAttributes().getAttribute_Str(HtmlConst.ATTR_CLASS, "");
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(110, page.appid_, className);
		super.loadSkinStyle(skinInfo);
	}
}
