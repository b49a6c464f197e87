package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * &lt;item caption="" sndcaption="" icon="" href=""&gt;: a list row outside a &lt;list&gt; (inside
 * one, ListView turns items into row templates). With a second caption it is a two-line row,
 * otherwise a one-line row, with the matching list item skin.
 */
public class ListItemView extends LineItemView {

	public ListItemView(Element pElem) {
		super(pElem);
		String sndCaption = getAttributes().getAttribute_Str(HtmlConst.ATTR_SNDCAPTION, "").trim();
		tpye_ = sndCaption.length() > 0 ? LINEITEM_TYPE_TWOITEM : LINEITEM_TYPE_ONEITEM;
		loadSkinStyle();
	}

	@Override
	public void loadSkinStyle() {
		HtmlPage page = getPage();
		String className = getAttributes().getAttribute_Str(HtmlConst.ATTR_CLASS, "");
		int skinId = tpye_ == LINEITEM_TYPE_TWOITEM ? 111 : 110;
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(skinId, page.appid_, className);
		super.loadSkinStyle(skinInfo);
	}
}
