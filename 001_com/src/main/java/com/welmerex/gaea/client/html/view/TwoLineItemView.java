package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * &lt;listitem type="twoline"&gt;: a list row with a caption and a second caption under it
 * (sndcaption), drawn and handled by LineItemView with the "listitem-two" skin (111).
 */
public class TwoLineItemView extends LineItemView {

	public TwoLineItemView(Element pElem) {
		super(pElem);
		tpye_ = LINEITEM_TYPE_TWOITEM;
		loadSkinStyle();
	}

	@Override
	public void loadSkinStyle() {
		HtmlPage page = getPage();
		String className = getAttributes().getAttribute_Str(HtmlConst.ATTR_CLASS, "");
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(111, page.appid_, className);
		super.loadSkinStyle(skinInfo);
	}
}
