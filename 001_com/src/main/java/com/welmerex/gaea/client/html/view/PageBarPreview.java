/*
 * Draws the page bar of a document preview and turns taps on its two arrow buttons into requests
 * for the neighbouring page. The constructor reads the document url and the current and total
 * page. setSize fixes the bar at screen width by 48dp, and the first paint loads the images by
 * resource name. The pen handlers hit-test against the button rectangles that the last paint
 * stored. A pen-down marks an enabled button, and the matching pen-up calls gotoPage, which moves
 * currentPage_ and then either shows a cached page or posts a PreviewFileEvent.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PreviewFileEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * The page bar under a document preview (PreviewManager writes it into the footer of html and
 * excel previews, with id "pagebarpreview"): previous button, "page/total", next button. A tap on
 * a button asks for the neighbouring page of the same document; currentPage_ moves to it at once,
 * and PreviewManager only shows a response for the page the bar is on, so a late answer for a
 * page already left is dropped.
 */
public class PageBarPreview extends FilePreview {

	/**
	 * 1-based page shown in the label. It starts from the curpage attribute, or 1 when that is
	 * absent or not a number, and gotoPage moves it before any answer arrives.
	 */
	public int currentPage_;
	/**
	 * Last page; the next button is enabled only while currentPage_ is below it.
	 */
	public int totalPage_;
	private String type_;
	private String switchType_;

	/**
	 * Copy of the last paint allocation. The pen handlers add its origin to the event's x and y so
	 * they can be compared with prevRc_ and nextRc_, which use the allocation's coordinates.
	 */
	private Rect_ viewRc_;
	private Rect_ prevRc_;
	private Rect_ nextRc_;
	/**
	 * 0 none, 1 previous, 2 next: the button held down. It is set on pen-down only for an enabled
	 * button and cleared on pen-up.
	 */
	private int pressed_;
	private Font font_;

	private Drawable background_;
	private Drawable prev_;
	private Drawable prevPressed_;
	private Drawable prevDisabled_;
	private Drawable next_;
	private Drawable nextPressed_;
	private Drawable nextDisabled_;

	public PageBarPreview(Element pElem) {
		super(pElem);
		style_ |= 1;
		viewRc_ = new Rect_();
		prevRc_ = new Rect_();
		nextRc_ = new Rect_();
		AttributeSet attrs = getAttributes();
		url_ = attrs.getAttribute_Str(HtmlConst.ATTR_URL, "");
		currentPage_ = Utils.parseToInt(attrs.getAttribute_Str(HtmlConst.ATTR_PAGE_CUR, "1"), 1);
		totalPage_ = Utils.parseToInt(attrs.getAttribute_Str(HtmlConst.ATTR_PAGE_TOTAL, "1"), 1);
		switchType_ = attrs.getAttribute_Str(HtmlConst.ATTR_SWITCHTYPE, "");
		type_ = attrs.getAttribute_Str(HtmlConst.ATTR_TYPE, "");
	}

	/**
	 * Height of the bar; HtmlView leaves this much room under a preview.
	 */
	public static int getViewHeight() {
		return Utils.changeDipToPx(48);
	}

	/**
	 * Looks an image up by resource name. A missing name (id 0) or a failing load gives null, and
	 * every drawing step below falls back when an image is null.
	 */
	private Drawable drawable(String name) {
		Context context = GaeaMain.getContext();
		int id = Utils.getResourcesIdentifier(context, "R.drawable." + name);
		if (id == 0) {
			return null;
		}
		try {
			return context.getResources().getDrawable(id);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * Called once from the first paint rather than the constructor; any of the seven images may
	 * come back null.
	 */
	private void loadImages() {
		background_ = drawable("exmobi_menubarbg_preview");
		prev_ = drawable("exmobi_prev_preview");
		prevPressed_ = drawable("exmobi_prev_s_preview");
		prevDisabled_ = drawable("exmobi_prev_d_preview");
		next_ = drawable("exmobi_next_preview");
		nextPressed_ = drawable("exmobi_next_s_preview");
		nextDisabled_ = drawable("exmobi_next_d_preview");
	}

	@Override
	public int getPreferredSpan(int axis, Context context) {
		return axis == 1 ? viewHeight_ : viewWidth_;
	}

	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight, Context context) {
		// The offered sizes are ignored: the bar always takes the full screen width and the fixed
		// bar height.
		viewWidth_ = Utils.getScreenWidth();
		viewHeight_ = getViewHeight();
		font_ = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1.0, isNewApp()));
	}

	@Override
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
		if (!isInitial_) {
			loadImages();
			isInitial_ = true;
		}
		viewRc_.copy(alloc);
		if (background_ != null) {
			g.drawImageInfo(background_, g.getCanvas(), alloc, this);
		} else {
			g.drawFillRoundRect(alloc, UIbase.COLOR_Black, UIbase.COLOR_Black, 0, 0, true, -1.0);
		}
		// Both buttons are squares as tall as the bar, inset 8dp from the left and right edges.
		// For example, a bar 144px high and 1080px wide, with 8dp as 24px, gives previous at
		// x+24..x+168 and next at x+912..x+1056.
		int button = alloc.height_;
		prevRc_.SetRect(alloc.x_ + Utils.changeDipToPx(8), alloc.y_, button, button);
		nextRc_.SetRect(alloc.GetRight() - Utils.changeDipToPx(8) - button, alloc.y_, button, button);
		// A button is enabled only when its page exists: previous from page 2 on, next up to
		// totalPage_-1.
		drawButton(g, prevRc_, currentPage_ > 1, pressed_ == 1, prev_, prevPressed_, prevDisabled_);
		drawButton(g, nextRc_, currentPage_ < totalPage_, pressed_ == 2, next_, nextPressed_, nextDisabled_);
		String text = currentPage_ + "/" + totalPage_;
		g.drawString(text, UIbase.COLOR_White, alloc, 50, 50, font_, -1);
	}

	private void drawButton(Graphic g, Rect_ rc, boolean enabled, boolean pressed, Drawable normal,
			Drawable down, Drawable disabled) {
		// Disabled wins over pressed. A missing pressed image falls back to normal, and so does a
		// missing disabled image.
		Drawable d = !enabled ? disabled : (pressed && down != null ? down : normal);
		if (d == null) {
			d = normal;
		}
		if (d != null) {
			// The image is drawn at its own height but never larger than the button; a 96px image
			// in a 144px button gives a centred 96px square.
			int side = Math.min(rc.width_, Math.min(rc.height_, Math.max(d.getIntrinsicHeight(), 1)));
			g.drawImageInfo(d, g.getCanvas(), Utils.getCenterImageRect(rc, side, side), this);
		}
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		int x = event.x_ + viewRc_.x_;
		int y = event.y_ + viewRc_.y_;
		// Each press starts cleared. A tap outside both enabled buttons leaves pressed_ at 0 and
		// changes nothing, yet the event is still consumed.
		pressed_ = 0;
		if (prevRc_.contains(x, y) && currentPage_ > 1) {
			pressed_ = 1;
		} else if (nextRc_.contains(x, y) && currentPage_ < totalPage_) {
			pressed_ = 2;
		}
		if (pressed_ != 0) {
			penDown_ = true;
			handlePendown();
			invalidate();
		}
		return true;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		// Clearing pressed_ before the redraw returns the button to its normal image.
		int pressed = pressed_;
		pressed_ = 0;
		// Only a press that began on an enabled button counts, and the page turns only if the pen
		// is released inside that same button.
		if (penDown_) {
			penDown_ = false;
			handlePenup();
			int x = event.x_ + viewRc_.x_;
			int y = event.y_ + viewRc_.y_;
			if (pressed == 1 && prevRc_.contains(x, y)) {
				gotoPage(currentPage_ - 1);
			} else if (pressed == 2 && nextRc_.contains(x, y)) {
				gotoPage(currentPage_ + 1);
			}
			invalidate();
		}
		return true;
	}

	/**
	 * Asks for page n (1-based) of the document; a cached page is shown at once.
	 */
	public void gotoPage(int page) {
		// Out-of-range pages and a bar without a url are ignored, so this method never sets
		// currentPage_ outside 1..totalPage_.
		if (page < 1 || page > totalPage_ || url_ == null || url_.length() == 0) {
			return;
		}
		// Set before the request is made, so the label changes at once.
		currentPage_ = page;
		HtmlPage htmlPage = getPage();
		PreviewFileEvent event = new PreviewFileEvent();
		event.url_ = url_;
		event.appid_ = htmlPage.appid_;
		event.htmlPageUniqueIdentifier_ = htmlPage.uniqueIdentifier_;
		event.pageNum_ = String.valueOf(page);
		event.type_ = type_;
		// False here, unlike the first request made by PreView, which sets it to true.
		event.isNeedOpenNewPage_ = false;
		if (htmlPage.charset_ != null && htmlPage.charset_.length() > 0) {
			event.charset_ = htmlPage.charset_;
		}
		// The md5 of the event keys the cache. When processPreviewFileEvent reports that it
		// handled the event, nothing is posted; otherwise the request goes out through
		// EventManager.
		String md5 = PreviewManager.getInstance().getMd5(event);
		if (PreviewManager.getInstance().processPreviewFileEvent(event, md5, GaeaMain.getContext())) {
			return;
		}
		EventManager.getInstance().postEvent(1, event, GaeaMain.getContext());
	}

	public String getSwitchType() {
		return switchType_;
	}

	@Override
	public String getCtrlName() {
		return "pagebarpreview";
	}
}
