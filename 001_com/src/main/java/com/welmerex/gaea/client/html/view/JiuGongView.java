package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * &lt;jiugong&gt;&lt;cell text="" icon="" href=""/&gt;...&lt;/jiugong&gt;: the nine-cell grid of
 * icons, a full-screen view (View.isFullScreenView). It is a GridView with three columns unless
 * the col attribute says otherwise.
 */
public class JiuGongView extends GridView {

	public static final int JIUGONG_COL_COUNT = 3;

	public JiuGongView(Element pElem) {
		super(pElem);
		// No skin is kept for jiugong (GridView found none): without a showtype its cells show
		// icon and text, in the default font colours.
		if (getAttributes().getAttribute_Str(HtmlConst.ATTR_SHOWTYPE, "").length() == 0)
			cellType_ = GRIDCELLTYPE_MIX;
		defFontColor_ = ResMng.DEFAULT_FONT_COLOR;
		defFontClickColor_ = defFontCurrentColor_ = ResMng.SELECT_COLOR;
		String col = getAttributes().getAttribute_Str(HtmlConst.ATTR_COL, "");
		if (col.length() == 0) {
			colCount_ = JIUGONG_COL_COUNT;
		}
		refreshData();
	}
}
