/*
 * Shows one page of a paged file preview as an image that can be panned, zoomed and paged through
 * by touch. Pages are requested by page number through PreviewManager and the EventManager. Each
 * reply comes back through setData, which keeps only the reply for the current page and prefetches
 * the pages on either side. paint lazily lays out the screen, loads the image and composes
 * everything into an off-screen bitmap before copying it to the target Graphic. The pen,
 * multi-touch and popup handlers all change the same shared state: currentPage_, scale, the image
 * rectangles, the menu lists and isShowMenu_. That state is then read back on the next invalidate.
 */
package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.MultiTouchEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupFinishEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.core.event.PreviewFileEvent;
import com.welmerex.gaea.client.core.event.ScreenScrollEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xloc.location.Log;

import java.util.ArrayList;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class ImgPreview extends FilePreview {

	/**
	 * Scale threshold for gestures: at or above it vertical panning is allowed, and at or below it
	 * a horizontal drag can turn the page.
	 */
	public float defalutScale_ = 1f;

	/**
	 * Midpoint of the two fingers, captured when a pinch starts; setMultiZoomImgRc centres the
	 * zoomed image on it.
	 */
	public PointF mid = new PointF();

	public ImgPreview(final Element pElem) {
		super(pElem);
		this.style_ |= 1;
		this.ctrlType_ = 1;
		// Page fields start at -1 as "unknown"; onPaintMenuBar skips the page label and the page
		// navigation methods do nothing while totalPage_ is -1.
		currentPage_ = -1;
		totalPage_ = -1;
		scrollDirection_ = -1;
		swtichtype_ = "";
		autoMeasure_ = false;
		isInitImage_ = false;
		isShowMenu_ = false;
		isShowSignMenu = false;
		isPreview_ = true;
		menuList_ = new ArrayList<FilePreview.MenuObject>();
		operateMenuList_ = new ArrayList<FilePreview.MenuObject>();
		preloadList_ = new ArrayList<Integer>();
		menuBarRc_ = new Rect_();
		operateMenuBarRc_ = new Rect_();
		screenRc_ = new Rect_();
		imgShowRc_ = new Rect_();
		imgShowRcP_ = new Rect_();
		imgDrawRc_ = new Rect_();
		imgMovedRc_ = new Rect_();
		imgMovedRcP_ = new Rect_();
		imageSize_ = new Size();
		currentPoint_ = new Point();
		lastPenDown_ = new Point();
		lastPenUp_ = new Point();
		lastPenMove_ = new Point();
		scrollPoint_ = new Point();
		lastPointOne_ = new Point();
		lastPointTwo_ = new Point();
		lastMultiTouchMove_ = new Point();
		// The constructor body runs after the field initializers, so oldDist and preScale start at
		// -1 here rather than at the declared 1f.
		oldDist = -1;
		preScale = -1;
		fontColor_ = UIbase.COLOR_Black;
		// Runs last because it can reach setData and initMenuBar, which use the lists and
		// rectangles created above.
		setPropertiesFromAttributes();
	}

	private void setPropertiesFromAttributes() {
		final AttributeSet setAttr = this.getAttributes();
		totalPage_ = setAttr.getAttribute_Int(HtmlConst.ATTR_PAGE_TOTAL, -1);
		currentPage_ = setAttr.getAttribute_Int(HtmlConst.ATTR_PAGE_CUR, -1);
		url_ = setAttr.getAttribute_Str(HtmlConst.ATTR_URL, "");
		swtichtype_ = setAttr.getAttribute_Str(HtmlConst.ATTR_SWITCHTYPE, "");
		imgPath = setAttr.getAttribute_Str(HtmlConst.ATTR_FILEPATH, "");
		data_ = imgPath;
		if (data_ != null && data_.length() > 0) {
			// The page number is passed as currentPage_ itself, so setData's page check passes and
			// the first image path is stored; isInitView true keeps setData from requesting a
			// repaint.
			setData(data_, "1", String.valueOf(currentPage_), swtichtype_, true);
		}
		registerSensorManager();
	}

	public String imgPath;

	public boolean isEdited;

	/**
	 * Registers for sensor updates only when the top activity is a GaeaAndroid; dispose undoes
	 * this through unregisterSensorManager, which also calls initAppOrientation.
	 */
	public void registerSensorManager() {
		final Activity activity = GaeaMain.getTopActivity();
		if (activity instanceof GaeaAndroid) {
			final GaeaAndroid context = (GaeaAndroid) activity;
			context.setRequestedOrientation(2);
			context.registerSensorManager();
		}
	}

	public void unregisterSensorManager() {
		final Activity activity = GaeaMain.getTopActivity();
		if (activity instanceof GaeaAndroid) {
			final GaeaAndroid context = (GaeaAndroid) activity;
			context.unregisterSensorManager();
			context.initAppOrientation();
		}
	}

	@Override
	public void setData(final String data, String previewType,
			final String pageNum, final String switchType,
			boolean isInitView) {
		// Stays -2 when pageNum does not parse, so the reply is dropped unless currentPage_
		// happens to equal -2.
		int pageNumI = -2;
		this.clearSign();
		try {
			pageNumI = Integer.parseInt(pageNum);
			// Removes the page from the pending preload list whether or not it is the page on
			// screen, so a prefetched neighbour stops showing the loading banner.
			preloadComplete(pageNumI);
		} catch (final NumberFormatException e) {

			e.printStackTrace();
		}
		// Replies for other pages, such as the prefetched neighbours, end here without changing
		// the displayed image.
		if (pageNumI != currentPage_) return;
		if (data.length() > 0) {
			if (null != switchType && switchType.length() > 0) {
				swtichtype_ = switchType;
				// The menus are rebuilt from scratch because the switch type decides whether the
				// bar has 5 or 6 buttons.
				menuList_.clear();
				operateMenuList_.clear();
				initMenuBar(GaeaMain.getContext());
			}
			// Prefetches the previous and next pages when they fall within 1..totalPage_; for
			// example, current 1 of 3 requests only page 2.
			int pg = currentPage_ - 1;
			if (pg >= 1 && pg <= totalPage_ && this.isPreview_)
				this.sendHttpRequest(pg, "1");
			pg = currentPage_ + 1;
			if (pg >= 1 && pg <= totalPage_ && this.isPreview_)
				this.sendHttpRequest(pg, "1");
			// Clearing isInitImage_ makes the next paint call initImage for the new path.
			isInitImage_ = false;
			isEdited = false;
			imgPath = data;
			if (!isInitView)
				this.invalidate();
			return;
		}

	}

	// axis 0 is the width, axis 1 the height
	@Override
	public int getPreferredSpan(final int axis, final Context context) {
		// Axes other than 0 and 1 return 0.
		int span = 0;
		switch (axis) {
		case 0:
			viewWidth_ = Utils.getScreenWidth();
			span = viewWidth_;
			break;
		case 1:
			viewHeight_ = getBodyVisibleSize(false);
			span = viewHeight_;
			break;
		}
		return span;
	}

	/**
	 * Current pen/touch mode value for the view.
	 */
	public int focusArea_;
	public int mode_;

	/**
	 * scrollDirection_ holds IMGREVIEWSCROOLLEFT, IMGREVIEWSCROOLRIGHT or -1 before any horizontal
	 * drag.
	 */
	public int currentPage_, totalPage_, scrollDirection_;
	public String swtichtype_;
	public boolean autoMeasure_, isInitImage_, isShowMenu_, isShowSignMenu,
			isPreview_;
	public ArrayList<FilePreview.MenuObject> menuList_;
	public ArrayList<FilePreview.MenuObject> operateMenuList_;
	/**
	 * imgShowRc_ is where the image is drawn on screen, imgDrawRc_ is the visible part of the
	 * image in image pixels, and the P variants track the same moves for a second screen-sized
	 * rectangle.
	 */
	public Rect_ menuBarRc_, operateMenuBarRc_, screenRc_, imgShowRc_,
			imgShowRcP_, imgDrawRc_, imgMovedRc_, imgMovedRcP_;
	public Size imageSize_;
	/**
	 * currentPoint_ is the top-left of the visible source area in image pixels; setRc clamps it to
	 * the image bounds.
	 */
	public Point currentPoint_, lastPenDown_, lastPenUp_, lastPenMove_,
			scrollPoint_, lastMultiTouchMove_;
	private Point lastPointOne_, lastPointTwo_;
	public Drawable imgSrc, imgSrcP;
	public Bitmap memDc_;
	public Drawable menubarImage_, preloadImage_;
	public Drawable menuBarDc_, operateMenubg_;
	private Drawable operateImageBg_;
	private Drawable imagesInfo, imageinfo;
	/**
	 * Screen pixels per image pixel; set by setRc or setZoomImgRc and stepped by the zoom methods.
	 */
	public float scale;
	/**
	 * Page numbers requested ahead of the current page and not yet answered; while it is non-empty
	 * a loading banner is painted.
	 */
	ArrayList<Integer> preloadList_;

	private float preScale = 1f;

	/**
	 * Direction of the last horizontal drag: LEFT means the finger moved left (next page), RIGHT
	 * means it moved right (previous page).
	 */
	public static final int IMGREVIEWSCROOLLEFT = 1;
	public static final int IMGREVIEWSCROOLRIGHT = 2;

	/**
	 * Finger distance at the start of a pinch, used as the denominator of the zoom ratio.
	 */
	private float oldDist;
	public int fontColor_;

	private Font font;

	public Canvas memCanvas;
	public Graphic memGraphic;

	/**
	 * Builds menuCount buttons with index 2 as the wider page-number bar, then spaces them evenly.
	 * The button count is 6, with a to-text button, unless a non-"0" switch type is set on a
	 * preview, which gives 5.
	 */
	private void initMenuBar(final Context context) {
		final Size menuSize = new Size();
		final Size pagebarSize = new Size();
		menuSize.width_ = Utils.changeDipToPx(36);
		menuSize.height_ = menuSize.width_;
		pagebarSize.width_ = Utils.changeDipToPx(80);
		pagebarSize.height_ = Utils.changeDipToPx(36);
		int menuCount;
		menuCount = 6;
		if (swtichtype_ != null && isPreview_
				&& !swtichtype_.equalsIgnoreCase("0"))
			menuCount = 5;

		int i;
		FilePreview.MenuObject menu;
		int menuTotalWidth = 0;
		for (i = 0; i < menuCount; i++) {
			menu = new FilePreview.MenuObject();
			if (i == 2) {
				menu.rect_.width_ = pagebarSize.width_;
				menu.rect_.height_ = pagebarSize.height_;
				menu.isPageBar_ = true;
			} else {
				menu.rect_.width_ = menuSize.width_;
				menu.rect_.height_ = menuSize.height_;
			}
			menuTotalWidth += menu.rect_.width_;
			menuList_.add(menu);
		}

		// Equal gaps on both ends and between buttons: at density 1 with six buttons (5×36+80 =
		// 260 px) on a 400 px bar, the gap is (400-260)/7 = 20 px.
		int menuInterval = (menuBarRc_.width_ - menuTotalWidth)
				/ (menuCount + 1);
		// When the buttons do not fit, they are shrunk in a 66:81 width ratio so that together
		// they fill the bar with no gaps; for a 200 px bar with six buttons, each button gets
		// 200*66/411 = 32 px and the page bar 200*81/411 = 39 px.
		if (menuInterval < 0) {
			menuSize.width_ = menuBarRc_.width_ * 66 / (81 + (menuCount - 1)
					* 66);
			menuSize.height_ = Utils.getProportionalHegiht(66, 58,
					menuSize.width_);
			pagebarSize.width_ = menuBarRc_.width_ * 81 / (81 + (menuCount - 1)
					* 66);
			pagebarSize.height_ = Utils.getProportionalHegiht(81, 58,
					pagebarSize.width_);
			for (i = 0; i < menuList_.size(); i++) {
				menu = menuList_.get(i);
				if (i == 2) {
					menu.rect_.width_ = pagebarSize.width_;
					menu.rect_.height_ = pagebarSize.height_;
				} else {
					menu.rect_.width_ = menuSize.width_;
					menu.rect_.height_ = menuSize.height_;
				}
			}
			menuInterval = 0;
		}

		int x = menuInterval;
		// Vertical position centres the square buttons' height in the bar; the page bar gets the
		// same y.
		final int y = menuBarRc_.y_
				+ (menuBarRc_.height_ - menuSize.height_) / 2;
		for (i = 0; i < menuList_.size(); i++) {
			menu = menuList_.get(i);
			menu.rect_.x_ = x;
			menu.rect_.y_ = y;
			x += (menu.rect_.width_ + menuInterval);
			// initMenuImage has no case for index 2, so the page bar gets no icon and is drawn as
			// text instead.
			this.initMenuImage(menu,i,context);
		}
		int operateInterval = Utils.changeDipToPx(6);
		x = operateInterval;
		// The operate bar always holds five slots spaced by the (possibly shrunk) button width
		// plus 6 dp. initOperateMenuImage sets imageinfo, which is copied into each slot.
		for (i = 0; i < 5; i++) {
			menu = new FilePreview.MenuObject();
			this.initOperateMenuImage(i);
			menu.imageInfo_ = imageinfo;
			menu.imageSInfo_ = imagesInfo;
			menu.rect_.x_ = x;
			menu.rect_.y_ = operateMenuBarRc_.y_;
			menu.rect_.width_ = menuSize.width_;
			menu.rect_.height_ = menuSize.height_;
			x += (menuSize.width_ + operateInterval);
			// The fifth slot, the close button, is pinned to the right edge instead of following
			// the others.
			if (i == 4) {
				menu.rect_.x_ = operateMenuBarRc_.width_ - operateInterval
						- menu.rect_.width_;
			}
			operateMenuList_.add(menu);
		}
	}

	/**
	 * Page numbers of zero or below become "1", for example -1 gives "1" and 7 gives "7".
	 */
	public String getPageString(final int n) {
		int pageNum = n;
		if (pageNum <= 0)
			pageNum = 1;
		return Integer.toString(pageNum);
	}

	/**
	 * Indices follow menuList_ order from initMenuBar: first, previous, page picker, next, last,
	 * and to-text, which exists only when six buttons were built.
	 */
	public void doSelectMenu(final int iidx) {
		switch (iidx) {
		case 0:
			this.doGetFisetPage();
			break;
		case 1:
			this.doGetPrevPage();
			break;
		case 2:
			this.showPopMenu();
			break;
		case 3:
			this.doGetNextPage();
			break;
		case 4:
			this.doGetLastPage();
			break;
		case 5:
			this.doChangeToText();
			break;
		}
	}

	public void doChangeToText() {
		if (swtichtype_ != null && swtichtype_.equalsIgnoreCase("0")) {
			// Requests the current page again with type "0" instead of "1"; for any other switch
			// type this does nothing.
			this.sendHttpRequest(currentPage_, "0");
		}
	}

	public void init(final Graphic g, final Rect_ allocation,
			final Context context) {
		// Clearing first keeps a second init from adding a duplicate set of buttons.
		menuList_.clear();
		operateMenuList_.clear();
		final Size menubarSize = new Size();
		final Size operateMenuBarSize = new Size();
		final Size menuTotalSize = new Size();
		menubarSize.width_ = allocation.width_;
		menubarSize.height_ = Utils.changeDipToPx(48);
		operateMenuBarSize.width_ = allocation.width_;
		operateMenuBarSize.height_ = Utils.changeDipToPx(36);
		menuTotalSize.width_ = Utils.changeDipToPx(48);
		menuTotalSize.height_ = menuTotalSize.width_;
		menuBarRc_.width_ = menubarSize.width_;
		menuBarRc_.height_ = menubarSize.height_;
		operateMenuBarRc_.width_ = operateMenuBarSize.width_;
		operateMenuBarRc_.height_ = operateMenuBarSize.height_;
		// The menu bar sits along the bottom 48 dp of the allocation; the operate bar is a 36 dp
		// strip 6 dp below the top.
		menuBarRc_.y_ = allocation.height_ - menuBarRc_.height_;
		operateMenuBarRc_.y_ = allocation.y_ + Utils.changeDipToPx(6);
		// Everything is composed into this bitmap and copied to the screen in one drawImage call
		// at the end of paint.
		memDc_ = Bitmap.createBitmap(allocation.width_, allocation.height_,
				Bitmap.Config.ARGB_8888);
		memCanvas = new Canvas(memDc_);
		memGraphic = new Graphic(context, allocation.width_, allocation.height_,
				memCanvas);
		// screenRc_ has the allocation's size at origin (0,0), matching the off-screen bitmap
		// coordinates that the layout math uses.
		screenRc_ = new Rect_(allocation);
		screenRc_.x_ = 0;
		screenRc_.y_ = 0;
        // Runs after menuBarRc_ and operateMenuBarRc_ have their real sizes, so the spacing math
        // sees the actual bar width.
        this.initMenuBar(context);
		menubarImage_ = ImageManager.getInstance().getSystemImage(
				ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_BACKGROUND,
				HtmlPage.getHtmlPageUID());
		operateImageBg_ = ImageManager.getInstance().getSystemImage(
				ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_CLOSE_BACKGROUND,
				HtmlPage.getHtmlPageUID());
		preloadImage_ = ImageManager.getInstance().getSystemImage(
				ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_PRELOAD,
				HtmlPage.getHtmlPageUID());
		font = ResMng.gInstance_.getFont(8,
				Utils.getFontSizeByEm(1.0, isNewApp()));

	}

	/**
	 * Only slot 4, the close button, gets an icon; the other four slots are left without an image.
	 */
	public void initOperateMenuImage(final int curIdx) {
		switch (curIdx) {
		case 0:
			imageinfo = null;
			break;
		case 1:
			imageinfo = null;
			break;
		case 2:
			imageinfo = null;
			break;
		case 3:
			imageinfo = null;
			break;
		case 4:
			imageinfo = ImageManager.getInstance().getSystemImage(
					ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_CLOSE,
					HtmlPage.getHtmlPageUID());
			break;
		}

	}

	public void initMenuImage(final FilePreview.MenuObject menu,int curIdx, Context context) {
		switch (curIdx) {
		case 0:
			menu.imageInfo_ = ImageManager.getInstance().getSystemImage(
					ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_FIRST,
					HtmlPage.getHtmlPageUID());
			break;
		case 1:
			menu.imageInfo_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_PREV,
					HtmlPage.getHtmlPageUID());
			break;
		case 3:
			menu.imageInfo_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_NEXT,
					HtmlPage.getHtmlPageUID());
			break;
		case 4:
			menu.imageInfo_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_LAST,
					HtmlPage.getHtmlPageUID());
			break;
		case 5:
			menu.imageInfo_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_TOTEXT,
					HtmlPage.getHtmlPageUID());
			break;
		}

	}

	public void onPaintImage(final Graphic g, final Rect_ alloc) {

		this.drawImg(g, imgSrc, alloc);

	}

	/**
	 * The last slot gets its background drawn first so its icon lands on top; nothing is drawn
	 * while the menus are hidden.
	 */
	public void onPaintOperateMenuBar() {
		if (isShowMenu_) {
			for (int i = 0; i <operateMenuList_.size();i++){
				FilePreview.MenuObject menu = operateMenuList_.get(i);
				if(i == operateMenuList_.size()-1) {
					operateImageBg_.setBounds(menu.rect_.x_, menu.rect_.y_,
							menu.rect_.GetRight(), menu.rect_.GetBottom());
					operateImageBg_.draw(memGraphic.getCanvas());
			 }
				if (null != menu.imageInfo_)  {
					menu.imageInfo_.setBounds(menu.rect_.x_, menu.rect_.y_,
							menu.rect_.GetRight(), menu.rect_.GetBottom());
					menu.imageInfo_.draw(memGraphic.getCanvas());
				}
			}
		}
	}

	public void onPaintMenuBar() {
		// The bar is hidden when the menus are off, or when there is a single page and a non-"0"
		// switch type leaves nothing to navigate.
		if ((totalPage_ == 1 && (null != swtichtype_ && !swtichtype_.equalsIgnoreCase("0")))
				|| !isShowMenu_)
			return;
		this.drawImg(memGraphic, menubarImage_, menuBarRc_);
		for (int i = 0; i < menuList_.size(); i++) {
			final FilePreview.MenuObject menu = menuList_.get(i);
			if (null != menu.imageInfo_) {
			  this.drawImg(memGraphic, menu.imageInfo_, menu.rect_);
			}
			if (menu.isPageBar_) {
				// The page bar label reads current/total, for example "3/10", and is skipped while
				// either value is still unknown (-1).
				if (this.currentPage_ == -1 || this.totalPage_ == -1)
					continue;
				final StringBuffer s = new StringBuffer();
				s.append(this.currentPage_).append('/')
						.append(this.totalPage_);
				final Font font = ResMng.gInstance_.getFont(8,
						Utils.getFontSizeByEm(1.0, isNewApp()));
				memGraphic.drawString(s.toString(), UIbase.COLOR_Black,
						menu.rect_, 50,
						50, font, -1);
			}
		}

	}

	@Override
	public void paint(final Graphic g, final Rect_ allocation,
			final Context context, final EventObj.DrawViewEvent drawEvent) {
		// On first paint, builds the layout and fits the image to the screen width; isInitial_
		// keeps this from running again.
		setFoucsView();
		if (!this.isInitial_) {
			this.init(g, allocation, context);
			this.doNorMalScreen();
			this.isInitial_ = true;
		}

		// Loads the image once per new path; setData clears isInitImage_ when a new path arrives.
		if (!this.isInitImage_
				&& (null != imgPath && imgPath.length() > 0)) {
			this.isInitImage_ = true;
			this.initImage(allocation, context);
		}
		// Clears the reused bitmap to transparent so nothing from the previous frame remains.
		memCanvas.drawColor(0,PorterDuff.Mode.CLEAR);
		if ((null != imgPath && imgPath.length() > 0)) {
			this.onPaintImage(memGraphic, imgShowRc_);
			this.onPaintPreload();
			this.onPaintOperateMenuBar();
		} else {
			String msg = ResMng.getResString("EXMOBI_RES_MSG_NOWDOALP");
			memGraphic.drawString(msg, fontColor_,
					screenRc_,50,50,
					font,-1);
		}

		// Drawn after the image and banner so the menu bar stays on top of them.
		this.onPaintMenuBar();
		// The white fill sits behind the transparent parts of the composed bitmap.
		g.getCanvas().drawColor(UIbase.COLOR_White);
		g.drawImage(memDc_, allocation);

	}

	public void onPaintPreload() {
		// The banner spans the bitmap width at the top with height in proportion to its image; the
		// text names the most recently queued page.
		if (preloadList_.size() > 0) {
			final Rect_ rect = new Rect_();
			if (null != preloadImage_) {
				rect.width_ = memDc_.getWidth();
				rect.height_ = Utils.getProportionalHegiht(preloadImage_
						.getIntrinsicWidth(), preloadImage_
						.getIntrinsicHeight(), rect.width_);
				this.drawImg(memGraphic, preloadImage_, rect);
			}

			String tmp = "";
			final int i = preloadList_.size() - 1;
			if (i >= 0) {
				final int inter = preloadList_.get(i);
                tmp = "正在加载第" + inter + "页";
			}
			memGraphic.drawString(tmp, fontColor_, rect, 50,
					50,font,-1);
		}
	}

	private void preloadComplete(final int pageIndex) {
		// Removes only the first matching entry, then repaints even when nothing was removed.
		for (int i = 0; i < this.preloadList_.size(); i++) {
			final int inter = this.preloadList_.get(i);
			if (pageIndex == inter) {
				this.preloadList_.remove(i);
				break;
			}
		}
		this.invalidate();
	}

	public void initImage(final Rect_ allocation, final Context context) {
		if ((null != imgPath && imgPath.length() > 0)) {
			// On a failed load, imgSrc is null and imageSize_ keeps its earlier values; setRc
			// returns without layout while the width is zero or less.
			imgSrc = FileUtils.getDrawable(this.getUrlPath(imgPath),
					context);
			if (null != imgSrc) {
				imageSize_.width_ = imgSrc.getIntrinsicWidth();
				imageSize_.height_ = imgSrc.getIntrinsicHeight();
			}
		}
		// autoMeasure_ is true only for the duration of setRc, so this one layout fits the image
		// to the screen width.
		autoMeasure_ = true;
		this.setRc();
		autoMeasure_ = false;
	}

	/**
	 * Returns true only when the close slot was hit, because doOperate handles no other index.
	 */
	public boolean onClickedOperateMenuBar(final int x, final int y) {
		FilePreview.MenuObject menu;
		for (int i = 0; i < operateMenuList_.size(); i++) {
			menu = operateMenuList_.get(i);
			if (menu.rect_.contains(x, y))
				return this.doOperate(i);
		}
		return false;
	}

	public void onClickedMenuBar(final int x, final int y) {
		FilePreview.MenuObject menu;
		// When the bar is hidden (a single page with a non-"0" switch type, and no sign menu), a
		// tap in its area toggles the menus instead. A tap hides them only if the pen did not
		// move.
		if (isShowSignMenu || totalPage_ != 1 || swtichtype_ == null
				|| swtichtype_.equalsIgnoreCase("0")) {
			for (int i = 0; i < menuList_.size(); i++) {
				menu = menuList_.get(i);
				if (menu.rect_.contains(x, y)) {
					this.doSelectMenu(i);
					break;
				}
			}
		} else if (isShowMenu_) {
			if (!this.penMove_)
				isShowMenu_ = false;
		} else
			isShowMenu_ = true;
	}

	@Override
	public boolean handlePenDownEvent(final PenDownEvent event) {
		penDown_ = true;
		lastPenDown_.x_ = event.x_;
		lastPenDown_.y_ = event.y_;
		lastPenMove_.x_ = event.x_;
		lastPenMove_.y_ = event.y_;
		this.penMove_ = false;
		FilePreview.MenuObject menu;
		// Marks the pressed button with status 4 (menu bar, not the page bar) or 5 (operate bar);
		// the operate bar is tested only while it is shown.
		if (this.menuBarRc_.contains(event.x_, event.y_)) {
			for (int i = 0; i < menuList_.size(); i++) {
				menu = menuList_.get(i);
				if (!menu.isPageBar_
						&& menu.rect_.contains(event.x_, event.y_)) {
					this.playSoundEffect();
					menu.clickedStatus_ = 4;
					break;
				}

			}
		} else if (this.isShowMenu_
				&& this.operateMenuBarRc_.contains(event.x_, event.y_)) {
			for (int i = 0; i < operateMenuList_.size(); i++) {
				menu = operateMenuList_.get(i);
				if (menu.rect_.contains(event.x_, event.y_)) {
					this.playSoundEffect();
					menu.clickedStatus_ = 5;
					break;
				}
			}
		}

		this.invalidate();
		return true;

	}

	@Override
	public boolean handlePenUpEvent(final PenUpEvent event) {
		// Resets menu bar highlights to 6 before the release is handled.
		this.clearMenuStatus();
		lastPenUp_.x_ = event.x_;
		if (this.menuBarRc_.contains(event.x_, event.y_)) {
			this.onClickedMenuBar(event.x_, event.y_);
		} else if (isShowMenu_) {
			if (this.operateMenuBarRc_.contains(event.x_, event.y_)) {
				// On a close hit this returns at once, before the operate statuses and the pen
				// flags below are reset.
				if (this.onClickedOperateMenuBar(event.x_, event.y_))
					return true;
			} else {
				if (!this.penMove_)
					isShowMenu_ = false;
				if (scrollDirection_ == -1)
					;
				else {
					int dis = 0;
					// With the menus shown, a drag of at least a third of the screen width turns
					// the page; on a 720 px screen that is 240 px, with a left drag going forward.
					dis = Math.abs(event.x_ - lastPenDown_.x_);
					if (scrollDirection_ == IMGREVIEWSCROOLLEFT) {
						if (dis >= screenRc_.width_ / 3) {
							this.doGetNextPage();
						}
					} else if (scrollDirection_ == IMGREVIEWSCROOLRIGHT) {
						if (dis >= screenRc_.width_ / 3) {
							this.doGetPrevPage();
						}
					}
				}
			}
		} else if (!this.penMove_)
			isShowMenu_ = true;
		else {
			// With the menus hidden, a drag is passed to isNeedGetOtherPage, which uses a strict >
			// width/3 test and only works while not zoomed in.
			this.isNeedGetOtherPage(event.x_, event.y_);
		}
		FilePreview.MenuObject menu;
		if (operateMenuList_ != null) {
			for (int i = 0; i < operateMenuList_.size(); i++) {
				menu = operateMenuList_.get(i);
				menu.clickedStatus_ = 6;
			}
		}
		this.penDown_ = false;
		this.penMove_ = false;
		this.invalidate();
		return true;
	}

	@Override
	public boolean handlePenMoveEvent(final PenMoveEvent event) {
		// Direction changes only on a step of more than 10 px from the last accepted point, so
		// jitter keeps the previous direction.
		if (event.x_ - lastPenMove_.x_ > 10) {
			scrollDirection_ = IMGREVIEWSCROOLRIGHT;
		} else if (event.x_ - lastPenMove_.x_ < -10) {
			scrollDirection_ = IMGREVIEWSCROOLLEFT;
		}
		int xmove = lastPenMove_.x_ - event.x_;
		int ymove = lastPenMove_.y_ - event.y_;
		xmovedL = xmove;
		// Vertical movement is kept only when zoomed to at least the default scale or when the
		// image is taller than the screen; otherwise ymovedL keeps its old value, and
		// setMovedImgRc checks the same test before using it.
		if(scale >= defalutScale_ ||
				imgShowRc_.height_ > screenRc_.height_){
			ymovedL = ymove;
		}
		// Steps of 5 px or less on both axes are ignored without updating lastPenMove_, so small
		// moves add up until they pass the threshold; for example, from x 100 to 94 gives xmove 6,
		// which counts.
		if (Math.abs(xmove) > 5 || Math.abs(ymove) > 5) {
			this.penMove_ = true;
			currentPoint_.x_ += event.x_ - lastPenMove_.x_;
			if(scale >= defalutScale_ ||
					imgShowRc_.height_ > screenRc_.height_){
				currentPoint_.y_ += event.y_ - lastPenMove_.y_;
				lastPenMove_.y_ = event.y_;
			}
			lastPenMove_.x_ = event.x_;
			this.setMovedImgRc();
			// Repaint is posted to Utils.openPageHander rather than called directly.
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					invalidate();
				}
			});
		}
		return true;
	}

	/**
	 * Deltas of the last accepted pen move, as old position minus new, applied to the shown
	 * rectangles.
	 */
	private int xmovedL,ymovedL;

	/**
	 * Status 6 is the unpressed state; status 4 and 5 are set by handlePenDownEvent.
	 */
	public void clearMenuStatus() {
		for (int i = 0; i < menuList_.size(); i++) {
			final FilePreview.MenuObject menu = menuList_.get(i);
			menu.clickedStatus_ = 6;
		}
	}

	/**
	 * Computes the visible source area and its on-screen rectangle. For a 720x1280 screen and a
	 * 1440x900 image with autoMeasure_, scale is 0.5 and the source becomes (0,0,1440,900) after
	 * clamping. The destination is then (0,415,720,450), centred vertically by (1280-450)/2.
	 */
	public void setRc() {
		if (imageSize_.width_ <= 0)
			return;
		if (autoMeasure_) {
			currentPoint_.x_ = 0;
			currentPoint_.y_ = 0;
			float nor = (float) screenRc_.width_ / imageSize_.width_;
			scale = nor;
		}
		if (currentPoint_.x_ < 0)
			currentPoint_.x_ = 0;
		if (currentPoint_.y_ < 0)
			currentPoint_.y_ = 0;
		// The source area is the screen size divided by scale, then clamped so it never extends
		// past the image; currentPoint_ is pulled back with it.
		final Rect_ srcRect = new Rect_(currentPoint_.x_, currentPoint_.y_,
				(int) (screenRc_.width_ / scale),
				(int) (screenRc_.height_ / scale));
		if (srcRect.width_ > imageSize_.width_)
			srcRect.width_ = imageSize_.width_;
		if (srcRect.height_ > imageSize_.height_)
			srcRect.height_ = imageSize_.height_;
		if (srcRect.GetRight() > imageSize_.width_) {
			srcRect.x_ = imageSize_.width_ - srcRect.width_;
			currentPoint_.x_ = srcRect.x_;
		}
		if (srcRect.GetBottom() > imageSize_.height_) {
			srcRect.y_ = imageSize_.height_ - srcRect.height_;
			currentPoint_.y_ = srcRect.y_;
		}
		final Rect_ destRect = new Rect_(screenRc_.x_, screenRc_.y_,
				(int) (imageSize_.width_ * scale),
				(int) (imageSize_.height_ * scale));
		if (destRect.width_ < screenRc_.width_) {
			destRect.x_ += (screenRc_.width_ - destRect.width_) / 2;
		}
		if (destRect.height_ < screenRc_.height_) {
			destRect.y_ += (screenRc_.height_ - destRect.height_) / 2;
		}
		imgShowRc_.copy(destRect);
		imgDrawRc_.copy(srcRect);

	}

	/**
	 * With autoMeasure_, the image is fitted inside both dimensions, so a tall image is fitted by
	 * height. The new size is placed at an offset computed from the rectangle's size before this
	 * step.
	 */
	public void setZoomImgRc() {
		if (autoMeasure_) {
			currentPoint_.x_ = 0;
			currentPoint_.y_ = 0;
			float nor = (float) screenRc_.width_ / imageSize_.width_;
			if (imageSize_.height_ * nor > screenRc_.height_) {
				nor = (float) screenRc_.height_ / imageSize_.height_;
			}
			scale = nor;
		}
		final Rect_ srcRect = new Rect_((screenRc_.width_ - imgShowRc_.width_)/2,
				(screenRc_.height_- imgShowRc_.height_)/2,
				(int) (imageSize_.width_ * scale),
				(int) (imageSize_.height_ * scale));
		final Rect_ srcRectP = new Rect_((screenRc_.width_ -imgShowRcP_.width_)/2,
				(screenRc_.height_-imgShowRcP_.height_)/2,
				(int) (screenRc_.width_ * scale),
				(int) (screenRc_.height_ * scale));
		imgShowRcP_.copy(srcRectP);
		imgShowRc_.copy(srcRect);

	}
	/**
	 * Shifts both shown rectangles opposite to the move delta, so the image follows the finger;
	 * the vertical shift uses the same scale and height test as handlePenMoveEvent.
	 */
	public void setMovedImgRc() {
		imgMovedRc_.copy(imgShowRc_);
		imgMovedRc_.x_ -= xmovedL;
		if(scale >= defalutScale_ ||
				imgShowRc_.height_ > screenRc_.height_){
			imgMovedRc_.y_ -= ymovedL;
		}
		imgShowRc_.copy(imgMovedRc_);

		imgMovedRcP_.copy(imgShowRcP_);
		imgMovedRcP_.x_ -= xmovedL;
		if(scale >= defalutScale_ ||
				imgShowRc_.height_ > screenRc_.height_){
			imgMovedRcP_.y_ -= ymovedL;
		}
		imgShowRcP_.copy(imgMovedRcP_);
	}

	public void doLarger() {
		// 10/9 and 9/10 are reciprocal, so zooming in once and out once returns to the same scale,
		// apart from float rounding (0.9 → 1.0 → 0.9).
		this.scale = this.scale * 10f / 9f;
		this.autoMeasure_ = false;
		this.setZoomImgRc();
		this.invalidate();
	}
	public void doSmaller() {
		this.scale = this.scale * 9f / 10f;
		this.autoMeasure_ = false;
		this.setZoomImgRc();
		this.invalidate();
	}
	public void doMultiTouchZoom(float deltaScale) {
		// Each pinch event changes scale by a fixed 0.04, whatever the ratio's size; changes of
		// under 0.01 from the previous ratio are treated as no change. For example, preScale 1.0
		// and a ratio of 1.05 add 0.04.
		if (Math.abs(deltaScale - preScale) < 0.01) {
			preScale = deltaScale;
		} else if (deltaScale > preScale) {
			this.scale += 0.04;
			this.setMultiZoomImgRc();
			preScale = deltaScale;
			this.invalidate();
		} else if (deltaScale < preScale) {
			// Shrinking stops before scale would reach 0 or go below it.
			if (this.scale > 0.04)
				this.scale -= 0.04;
			this.setMultiZoomImgRc();
			preScale = deltaScale;
			this.invalidate();
		}
	}

	private void midPoint(PointF point, MultiTouchEvent event) {
		float x = event.pointOne_.x_ + event.pointTwo_.x_;
		float y = event.pointOne_.y_ + event.pointTwo_.y_;
		point.set(x / 2, y / 2);
	}

	/**
	 * Centres the zoomed size on the pinch midpoint, offset by half the rectangle's size before
	 * this step.
	 */
	public void setMultiZoomImgRc() {
		final Rect_ srcRect = new Rect_((int) mid.x - imgShowRc_.width_ / 2,
				(int) mid.y - imgShowRc_.height_ / 2, (int) (imageSize_.width_ * scale),
				(int) (imageSize_.height_ * scale));
		imgShowRc_.copy(srcRect);

	}

	public void dofullScreen() {
		// Scale 1 shows one image pixel per screen pixel; currentPoint_ keeps the current pan
		// position, clamped by setRc.
		this.scale = 1f;
		this.autoMeasure_ = false;
		this.setRc();
	}

	public void doNorMalScreen() {
		// Fits to screen width and resets the pan origin to the top-left of the image.
		this.autoMeasure_ = true;
		this.setRc();
		this.autoMeasure_ = false;
	}

	public void doGetNextPage() {
		// Nothing happens while the total is unknown (-1) or on the last page; currentPage_ is
		// moved before the request, so sendHttpRequest does not queue it as a preload.
		if (totalPage_ > currentPage_ && totalPage_ > 0) {
			currentPage_++;
			sendHttpRequest(currentPage_, "1");
		}
	}

	public void doGetPrevPage() {
		if (currentPage_ > 1) {
			currentPage_--;
			sendHttpRequest(currentPage_, "1");
		}
	}

	public void doGetLastPage() {
		if (totalPage_ > 0 && currentPage_ != totalPage_) {
			currentPage_ = totalPage_;
			sendHttpRequest(currentPage_, "1");
		}

	}

	public void doGetFisetPage() {
		// Requires more than one page and a current page other than the first.
		if (totalPage_ > 1 && currentPage_ != 1) {
			currentPage_ = 1;
			sendHttpRequest(currentPage_, "1");
		}

	}

	/**
	 * Builds an XHTML option list with one item per page, values 1..totalPage_ and the current
	 * page selected, and posts it as a popup. It shows at most four rows at once. The choice comes
	 * back through handleEvent as a zero-based index.
	 */
	public void showPopMenu() {
		int numVisibleItems = 4;
		final Rect_ client = new Rect_();
		client.x_ = 0;
		client.y_ = 0;
		final StringBuffer strbuf = new StringBuffer();
		strbuf.append("<html>");
		strbuf.append("<head><title show=\"false\" /></head>\r\n");
		strbuf.append("<header style=\"background-color:transparent\">\r\n")
				.append("<poppagetitlebar>")
				.append(ResMng.getResString("exmobi_pleaseselect"));
		strbuf.append("</poppagetitlebar>")
				.append("</header>\r\n");
		strbuf.append("<body style=\"background-color:transparent;margin:0;padding:0\" >");
		strbuf.append("<option>");
		for (int i = 1; i <= totalPage_; i++) {
			strbuf.append("<item ");
			strbuf.append(" value=\"").append(i)
					.append("\" ");
			strbuf.append("caption=\"第").append(i).append("页\"");
			if (currentPage_ == i) {
				strbuf.append("selected=\"").append("true")
						.append("\"");
			}
			strbuf.append(" />");
		}
		strbuf.append("</option>");
		strbuf.append("</body>");
		strbuf.append("</html>");
		final PopupPageEvent popEvent = new PopupPageEvent();
		popEvent.xhtml = strbuf.toString();
		popEvent.isNewWindow = false;
		popEvent.target = 1;
		popEvent.isNeedDrawRoundRect_ = true;
		numVisibleItems = totalPage_ < 4 ? totalPage_ : numVisibleItems;
		Utils.getPopPageRect(popEvent.client, numVisibleItems, -1, false, null);
		popEvent.clickModule_ = this;
		popEvent.target = 1;
		EventManager.getInstance().postEvent(0, popEvent,
				GaeaMain.getContext());
	}

	public static class SIGNATUREMODE {
		/**
		 * Two distinct bit values for the preview and signature modes.
		 */
		public static int SIGNATUREMODE_PREVIEW = 0x01;
		public static int SIGNATUREMODE_SIGNATURE = 0x02;
	}

	/**
	 * Requests page n with the given type when a URL is set. If
	 * PreviewManager.processPreviewFileEvent returns true, nothing is posted and the page is not
	 * queued. Otherwise, pages beyond the current one that are not already queued join
	 * preloadList_, and the event is posted on queue 1.
	 */
	public void sendHttpRequest(final int n, final String type) {
		if (null != url_ && url_.length() > 0) {
			boolean flag = false;
			Integer in;
			for (int i = 0; i < preloadList_.size(); i++) {
				in = preloadList_.get(i);
				if (in.intValue() == n) {
					flag = true;
					break;
				}
			}
			final HtmlPage page = this.getPage();
			final PreviewFileEvent event = new PreviewFileEvent();
			event.url_ = url_;
			event.appid_ = page.appid_;
			event.htmlPageUniqueIdentifier_ = page.uniqueIdentifier_;
			event.pageNum_ = this.getPageString(n);
			event.type_ = type;
			event.isNeedOpenNewPage_ = false;
			// The page charset is copied only when it is non-empty; otherwise the event keeps its
			// default.
			if (null != page.charset_ && page.charset_.length() > 0)
				event.charset_ = page.charset_;

			final String md5 = PreviewManager.getInstance().getMd5(event);
			final boolean flagTemp = 
			PreviewManager.getInstance().processPreviewFileEvent(event,
					md5, GaeaMain.getContext());
			if (flagTemp) {
				return;
			}
			if (!flag) {
				if (n > this.currentPage_)
					preloadList_.add(n);
			}
			EventManager.getInstance().postEvent(1,
					event, GaeaMain.getContext());
			// Registers this view as PreviewManager's focus view; dispose clears it again if it
			// still points here.
			PreviewManager.getInstance().foucsView_ = this;
			Log.e("Tester$$@@@@@ === sendHttpRequest");
		}
	}

	@Override
	public boolean handleEvent(EventObj msg, Context context) {
		final int eventType = msg.getEventType();
		switch (eventType) {
		case 16: {
			final PopupFinishEvent ev = (PopupFinishEvent) msg;
			final int selectIndex = ev.pIndex_;
			// pIndex_ is zero-based, so selecting the first item gives page 1; indices past the
			// last page are ignored.
			final int page = selectIndex + 1;
			if (page <= totalPage_) {
				currentPage_ = page;
				sendHttpRequest(currentPage_, "1");
			}
		}

			break;
		}
		// Returns false for every event type, including the popup result it handles.
		return false;
	}

	public boolean doOperate(final int iidx) {
		boolean flag = false;
		switch (iidx) {
		case 4:
			this.doClose();
			flag = true;
			break;
		}
		return flag;

	}

	public void onSelectOperate() {
		FilePreview.MenuObject menu;
		for (int i = 0; i < operateMenuList_.size(); i++) {
			menu = operateMenuList_.get(i);
			// Status 5 marks the focused or pressed item; only the first such item is activated.
			if (menu.clickedStatus_ == 5) {
				this.doOperate(i);
				break;
			}
		}
	}

	public void onSelectMenu() {
		FilePreview.MenuObject menu;
		for (int i = 0; i < menuList_.size(); i++) {
			menu = menuList_.get(i);
			if (menu.clickedStatus_ == 5) {
				this.doSelectMenu(i);
				break;
			}
		}
	}

	/**
	 * Moves focus one slot forward and stops at the last slot instead of wrapping. With nothing
	 * focused it focuses the first slot, which requires a non-empty list, since get(0) on an empty
	 * list throws IndexOutOfBoundsException.
	 */
	public void movetoNextOperate() {
		FilePreview.MenuObject menu;
		for (int i = 0; i < operateMenuList_.size(); i++) {
			menu = operateMenuList_.get(i);
			if (menu.clickedStatus_ == 5) {
				if (i + 1 < operateMenuList_.size()) {
					menu.clickedStatus_ = 6;
					menu = this.operateMenuList_.get(i + 1);
					menu.clickedStatus_ = 5;
					this.invalidate();
				}
				return;
			}
		}

		menu = this.operateMenuList_.get(0);
		menu.clickedStatus_ = 5;
		this.invalidate();
	}

	/**
	 * Moves focus one slot back and stops at the first slot; with nothing focused it focuses the
	 * last slot.
	 */
	public void movetoLastOperate() {
		FilePreview.MenuObject menu;
		for (int i = 0; i < operateMenuList_.size(); i++) {
			menu = operateMenuList_.get(i);
			if (menu.clickedStatus_ == 5) {
				if (i - 1 >= 0) {
					menu.clickedStatus_ = 6;
					menu = this.operateMenuList_.get(i - 1);
					menu.clickedStatus_ = 5;
					this.invalidate();
				}
				return;
			}
		}

		menu = this.operateMenuList_.get(operateMenuList_.size() - 1);
		menu.clickedStatus_ = 5;
		this.invalidate();
	}

	/**
	 * Same focus stepping as movetoNextOperate, applied to the bottom menu bar.
	 */
	public void movetoNextMenu() {
		FilePreview.MenuObject menu;
		for (int i = 0; i < menuList_.size(); i++) {
			menu = menuList_.get(i);
			if (menu.clickedStatus_ == 5) {
				if (i + 1 < menuList_.size()) {
					menu.clickedStatus_ = 6;
					menu = this.menuList_.get(i + 1);
					menu.clickedStatus_ = 5;
					this.invalidate();
				}
				return;
			}
		}

		menu = this.menuList_.get(0);
		menu.clickedStatus_ = 5;
		this.invalidate();
	}

	/**
	 * Same backward stepping as movetoLastOperate, applied to the bottom menu bar.
	 */
	public void movetoLastMenu() {
		FilePreview.MenuObject menu;
		for (int i = 0; i < menuList_.size(); i++) {
			menu = menuList_.get(i);
			if (menu.clickedStatus_ == 5) {
				if (i - 1 >= 0) {
					menu.clickedStatus_ = 6;
					menu = this.menuList_.get(i - 1);
					menu.clickedStatus_ = 5;
					this.invalidate();
				}
				return;
			}
		}

		menu = this.menuList_.get(menuList_.size() - 1);
		menu.clickedStatus_ = 5;
		this.invalidate();
	}

	/**
	 * Null images or rectangles are skipped, so buttons without an icon draw nothing.
	 */
	public void drawImg(final Graphic g, final Drawable img, final Rect_ rc) {
		if (null == img || null == rc)
			return;
		g.drawImageInfo(img, g.getCanvas(), rc,this);
	}




	@Override
	public void dispose() {
		// Runs first so the activity's sensors and orientation are restored even though the later
		// steps null out the view's state.
		unregisterSensorManager();
		if (null != menuList_ && !menuList_.isEmpty()) {
			for (int i = 0; i < menuList_.size(); i++) {
				FilePreview.MenuObject tmp = menuList_.get(i);
				tmp.dispose();
			}
			this.menuList_.clear();
		}

		if (null != operateMenuList_ && !operateMenuList_.isEmpty()) {
			for (int i = 0; i < operateMenuList_.size(); i++) {
				FilePreview.MenuObject tmp = operateMenuList_.get(i);
				tmp.dispose();
			}
			this.operateMenuList_.clear();
			this.operateMenuList_ = null;
		}
		// The bitmap is recycled only once; the canvas and Graphic built on it are dropped
		// together with it.
		if(null != memDc_ && !memDc_.isRecycled()){
			memDc_.recycle();
			memDc_ = null;
			memCanvas = null;
			memGraphic = null;
		}
		operateMenubg_ = null;
		menuBarDc_ = null;
		if (PreviewManager.getInstance().foucsView_ == this) {
			PreviewManager.getInstance().foucsView_ = null;
		}
		operateImageBg_ = null;
		menubarImage_ = null;
		preloadImage_ = null;
		imgSrcP = null;
		imgSrc = null;
		imagesInfo = null;
		imageinfo = null;
		// The rectangles and points are nulled here, so the view must not be painted or receive
		// pen events after dispose.
		menuBarRc_ = null;
		operateMenuBarRc_ = null;
		imageSize_ = null;
		currentPoint_ = null;
		screenRc_ = null;
		imgShowRc_ = null;
		imgShowRcP_ = null;
		imgDrawRc_ = null;
		imgMovedRc_ = null;
		imgMovedRcP_ = null;
		Log.e("Tester #%%%@@@ == ImgPreview= dispose");
	}

	@Override
	public boolean handleScreenScrollEvent(final ScreenScrollEvent evt) {



		// Every screen scroll event is consumed without any action, so it does not reach other
		// handlers.
		return true;

	}

	@Override
	public boolean handleMultiTouchEvent(MultiTouchEvent event) {
		// Mode 0 starts a pinch by recording the finger distance and resetting preScale to 1; the
		// midpoint is taken only when the fingers are more than 5 px apart.
		if(event.mode_ == 0){
			oldDist = spacingMultiTouch(event);
			preScale = 1f;
			lastPointOne_.copy( event.pointOne_);
			lastPointTwo_.copy(event.pointTwo_);
			if (oldDist > 5f) {
			      midPoint(mid, event);
			}
		}else if(event.mode_ == 2){
			// Mode 2 feeds the ratio of the current distance to the starting one into
			// doMultiTouchZoom; for example, 300 over 200 gives 1.5. Other modes are ignored.
			float newDist =  spacingMultiTouch(event);
			if(newDist > 5f ){
	        	float deltaScale =newDist/ oldDist;
	        	this.doMultiTouchZoom(deltaScale);
	        	lastPointOne_.copy( event.pointOne_);
				lastPointTwo_.copy(event.pointTwo_);
	        }
		}
		return true;

	}
	private int spacingMultiTouch(final MultiTouchEvent e) {
	   final float x = e.pointOne_.x_ - e.pointTwo_.x_;
	   final float y = e.pointOne_.y_ - e.pointTwo_.y_;
	   // Euclidean distance truncated to an int; points 3 and 4 px apart on the two axes give 5.
	   return (int) Math.sqrt(x * x + y * y);
	}
	boolean isNeedGetOtherPage(final int x, final int y) {
		boolean keepPenMove = false;

			// Only at or below the default scale does a drag of more than a third of the screen
			// width turn the page; a rightward drag (dis ≥ 0) goes back.
			if((scale <= defalutScale_) ){
				int dis = x - this.lastPenDown_.x_;
				if (Math.abs(dis) > screenRc_.width_ / 3){
					if (dis >= 0)
						doGetPrevPage();
					else
						doGetNextPage();
				}
				keepPenMove = true;
			}
		return keepPenMove;
	}

	public void setImgPreviewCurrentPage(final String num){
		// Integer.parseInt throws NumberFormatException on non-numeric text; no page request is
		// sent.
		this.currentPage_ = Integer.parseInt(num);
	}

	/**
	 * Has an empty body here; setData calls it before each data update.
	 */
	public void clearSign(){

	}
	/**
	 * Posts a ClosePageEvent for the page that owns this view on queue 0.
	 */
	private void doClose(){
		final HtmlPage page = this.getPage();
		ClosePageEvent event = new ClosePageEvent();
		event.htmlPage_ = page;
		EventManager.getInstance().postEvent(
				0, event, GaeaMain.getContext());
		return;
	}
}
