package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PreviewFileEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * &lt;preview url="" type="" curpage="1"/&gt;: a full-screen preview of a server document. When
 * first shown it asks for the page (a cached page is used at once); PreviewManager then opens the
 * preview page that fits the document (images, text, html or excel, with the page bar) in place
 * of this one. Until then it shows the loading text.
 */
public class PreView extends FilePreview {

	private String type_;
	private String page_;
	private boolean isRequested_;
	private Font font_;

	public PreView(Element pElem) {
		super(pElem);
		AttributeSet attrs = getAttributes();
		url_ = attrs.getAttribute_Str(HtmlConst.ATTR_URL, "").trim();
		if (url_.length() == 0) {
			url_ = attrs.getAttribute_Str(HtmlConst.ATTR_HREF, "").trim();
		}
		type_ = attrs.getAttribute_Str(HtmlConst.ATTR_TYPE, "");
		page_ = attrs.getAttribute_Str(HtmlConst.ATTR_PAGE_CUR, "1");
		isRequested_ = false;
	}

	@Override
	public int getPreferredSpan(int axis, Context context) {
		return axis == 1 ? viewHeight_ : viewWidth_;
	}

	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight, Context context) {
		viewWidth_ = Utils.getScreenWidth();
		viewHeight_ = getBodyVisibleSize(true);
		font_ = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1.0, isNewApp()));
	}

	@Override
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
		String text = url_.length() == 0 ? ResMng.getResString("exmobi_res_msg_nopriview")
				: ResMng.getResString("exmobi_res_msg_loading");
		g.drawString(text, ResMng.DEFAULT_SECOND_FONT_COLOR, alloc, 50, 50, font_, -1);
		if (!isRequested_) {
			isRequested_ = true;
			Utils.openPageHander.post(new Runnable() {
				public void run() {
					requestPreview();
				}
			});
		}
	}

	/**
	 * Sends the preview request for the document; the answer replaces this page.
	 */
	public void requestPreview() {
		HtmlPage page = getPage();
		if (page == null || url_.length() == 0) {
			return;
		}
		PreviewFileEvent event = new PreviewFileEvent();
		event.url_ = getUrlPath(url_);
		event.appid_ = page.appid_;
		event.htmlPageUniqueIdentifier_ = page.uniqueIdentifier_;
		event.pageNum_ = page_;
		event.type_ = type_;
		event.isNeedOpenNewPage_ = true;
		event.target_ = 0;
		if (page.charset_ != null && page.charset_.length() > 0) {
			event.charset_ = page.charset_;
		}
		String md5 = PreviewManager.getInstance().getMd5(event);
		if (PreviewManager.getInstance().processPreviewFileEvent(event, md5, GaeaMain.getContext())) {
			return;
		}
		EventManager.getInstance().postEvent(1, event, GaeaMain.getContext());
	}

	@Override
	public String getCtrlName() {
		return "preview";
	}
}
