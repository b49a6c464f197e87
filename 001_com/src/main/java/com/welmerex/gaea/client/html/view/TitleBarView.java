/*
 * Draws a title bar that spans the screen width, with a background colour and optional overlay
 * image, a centred title, and a left and a right button, each with a normal image, a pressed image
 * and a caption. The constructor loads skin defaults first and then overrides the images from the
 * element's attributes. setParent then refines sizes and colours from cssTable_ and builds the
 * three fonts, and the first paint applies the view's background and overlay CSS once. Pen-down
 * marks a button as pressed; pen-up clears that state and opens the link of the button under the
 * pointer. Menu and back hardware keys can be bound to either button through checkBindKey and are
 * served by handleBindKeyEvent.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class TitleBarView extends View {
	/**
	 * Image rectangles for each button, recomputed on every paint; they also hold the caption text
	 * and are copied into absRect before a button's action runs.
	 */
	Rect_ leftBtnImg = new Rect_();
	Rect_ rightBtnImg = new Rect_();
	public String leftBtnText = "";
	public String rightBtnText = "";
	public String title = "";

	private Font titleFont, leftBtnFont, rightBtnFont;

	private int defLeftBtnTextColor;
	private int defRightBtnTextColor;
	private int defTitleColor;

	private int defLeftBtnFontSize;
	private int defRightBtnFontSize;
	private int defTitleFontSize;
	/**
	 * Pressed-state images, drawn in place of the normal button images while isClickLeftBtn or
	 * isClickRightBtn is set.
	 */
	private ImageManager.ImageInfo defclickIcon;
	private ImageManager.ImageInfo defclickRIcon;
	private ImageManager.ImageInfo defLeftBtnImage;
	private ImageManager.ImageInfo defRightBtnImage;
	private ImageManager.ImageInfo defaultOverLayImage;

	private int defaultBackGroundColor;

	/**
	 * Button slot size, starting at 64 by 32 dp; setSize shrinks it in place to fit the task bar
	 * height.
	 */
	private Size iconSize = new Size(Utils.changeDipToPx(64),
			Utils.changeDipToPx(32));
	/**
	 * Set on pen-down over a button and cleared on the next pen-up; paint uses them to choose
	 * between the normal and pressed image.
	 */
	private boolean isClickLeftBtn = false;
	private boolean isClickRightBtn = false;
	public boolean isHideIcon = false;
	public boolean isHideRicon = false;
	
	/**
	 * When set, paint forces isHideRicon to true on every frame, so the right button can't be
	 * shown or clicked.
	 */
	public boolean isSysTemBar = false;// 标记系统的titlebar

	/**
	 * Copy of the last paint allocation; event handlers add its origin to event coordinates so
	 * they can be compared with the button rectangles laid out in allocation space.
	 */
	private Rect_ viewRc = new Rect_();
	private Rect_ leftBtnRc = new Rect_();
	private Rect_ rightBtnRc = new Rect_();
	private Rect_ titleRc = new Rect_();

	/**
	 * Records which hardware key ("menu" or "back") is bound to the left or right button; stays
	 * null when there is no binding.
	 */
	private String iconkeybind;
	private String riconkeybind;

	/**
	 * Order matters: loadSkinStyle creates the skin's ImageInfo objects and default values, and
	 * setPropertiesFromAttributes then reuses those objects and overrides them with attribute
	 * URLs.
	 */
	public TitleBarView(Element pElem) {
		super(pElem);

		loadSkinStyle();

		setPropertiesFromAttributes();
	}

	/**
	 * For each of the four button images, the attribute URL is checked against a system fallback
	 * ID, and the drawable is then fetched as either a system image or a custom image for the
	 * current page UID. The two normal images also get their size computed, which paint uses to
	 * place them.
	 */
	private void setPropertiesFromAttributes() {
		// Assigns the attribute set field that checkBindKey reads, so it must come before that
		// call.
		this.set = getAttributes();
		id_ = set.getAttribute_Str(HtmlConst.ATTR_ID, "");
		name_ = set.getAttribute_Str(HtmlConst.ATTR_NAME, "");

		title = set.getAttribute_Str(HtmlConst.ATTR_TITLE, "");
		leftBtnText = set.getAttribute_Str(HtmlConst.ATTR_CAPTION, "");
		rightBtnText = set.getAttribute_Str(HtmlConst.ATTR_RCAPTION, "");

		isHideIcon = set.getAttribute_Bool(HtmlConst.ATTR_HIDEICON, false);
		isHideRicon = set.getAttribute_Bool(HtmlConst.ATTR_HIDERICON, false);

		ImageManager imagemanager = GaeaMain.imagemanager_;
		String url = set.getAttribute_Str(HtmlConst.ATTR_ICON, "");
		// Reuses the instance created by loadSkinStyle when a skin was found; a new one is created
		// only when the skin lookup returned null.
		if(defLeftBtnImage == null){
			defLeftBtnImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(url, defLeftBtnImage, this,
				ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK);
		if (defLeftBtnImage.isSystem) {
			defLeftBtnImage.imageDrawable = imagemanager.getSystemImage(
					defLeftBtnImage.systemID, HtmlPage.getHtmlPageUID());
		} else {
			defLeftBtnImage.imageDrawable = imagemanager.getCustomImage(
					defLeftBtnImage.imageURL, HtmlPage.getHtmlPageUID());
		}
		defLeftBtnImage.creatImageSize();

		url = set.getAttribute_Str(HtmlConst.ATTR_CLICKICON, "");
		if(defclickIcon == null){
			defclickIcon = new ImageManager.ImageInfo();
		}
		Utils.checkImage(url, defclickIcon, this,
				ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK_CLICK);
		if (defclickIcon.isSystem) {
			defclickIcon.imageDrawable = imagemanager.getSystemImage(
					defclickIcon.systemID, HtmlPage.getHtmlPageUID());
		} else {
			defclickIcon.imageDrawable = imagemanager.getCustomImage(
					defclickIcon.imageURL, HtmlPage.getHtmlPageUID());
		}

		url = set.getAttribute_Str(HtmlConst.ATTR_RICON, "");
		if(defRightBtnImage == null){
			defRightBtnImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(url, defRightBtnImage, this,
				ImageManager.ImageMan.SYSTEM_TITLEBAR_OK);
		if (defRightBtnImage.isSystem) {
			defRightBtnImage.imageDrawable = imagemanager.getSystemImage(
					defRightBtnImage.systemID, HtmlPage.getHtmlPageUID());
		} else {
			defRightBtnImage.imageDrawable = imagemanager.getCustomImage(
					defRightBtnImage.imageURL, HtmlPage.getHtmlPageUID());
		}
		defRightBtnImage.creatImageSize();

		url = set.getAttribute_Str(HtmlConst.ATTR_CLICKRICON, "");
		if(defclickRIcon == null){
			defclickRIcon = new ImageManager.ImageInfo();
		}
		Utils.checkImage(url, defclickRIcon, this,
				ImageManager.ImageMan.SYSTEM_TITLEBAR_OK_CLICK);
		if (defclickRIcon.isSystem) {
			defclickRIcon.imageDrawable = imagemanager.getSystemImage(
					defclickRIcon.systemID, HtmlPage.getHtmlPageUID());
		} else {
			defclickRIcon.imageDrawable = imagemanager.getCustomImage(
					defclickRIcon.imageURL, HtmlPage.getHtmlPageUID());
		}

		// Key binding depends on the hrefs and keybind attributes already being readable, so it
		// runs last.
		checkBindKey();// 检查绑定 物理按键

	}

	/**
	 * Width always becomes the screen width, and the parent and view size arguments are ignored.
	 */
	@Override
	public void setSize(int pixelParentWidth, int pixelParentHeight,
			int pixelViewWidth, int pixelViewHeight, Context cx) {
		// 宽度占满整个屏幕
		viewWidth_ = Utils.getScreenWidth();
		int oldHeight = Global.getGlobal().taskBarHeight_;
		// Caps the icon height at the task bar height and recomputes the width from the old width
		// and height. Because iconSize is changed in place, a second call does no further scaling.
		if (iconSize.height_ > oldHeight) {
			iconSize.width_ = Utils.getProportionalWidth(iconSize.width_,
					iconSize.height_, oldHeight);
			iconSize.height_ = oldHeight;
		}
		int heightTitle = Math.max(Utils.getFontHeight(titleFont), oldHeight);// 字体
		int heightLeftRightBtn = Math.max(Utils.getFontHeight(leftBtnFont),
				Utils.getFontHeight(rightBtnFont));
		// Height is the largest of the title font height, the task bar height, the icon height and
		// the taller button font. For example, bar 48, title font 40, icon 48 and button fonts 30
		// and 36 give 48.
		viewHeight_ = Math.max(
				Math.max(heightTitle, iconSize.height_),
				heightLeftRightBtn);
	}

	/**
	 * Fills the default colours, font sizes and images from the skin that matches this control's
	 * tag, the page's app id and the class attribute. When no skin is found, those fields keep
	 * their zero or null values. In the skin branch the images are only checked here; their
	 * drawables are fetched later.
	 */
	private void loadSkinStyle() {
		HtmlPage htmlpage = getPage();

		int tagID = SkinManager.getInstance().getTagid(this);

		// Pages of type 15 look up skin tag 116 instead of this view's own tag. The same tag also
		// forces the left caption colour to -1 below, after any skin value has been set.
		if (htmlpage.pageType_ == 15) {
			tagID = 116;
		}

		// Base font size for 1em; the cssTable size getters use it as the fallback.
		int nFontSize = Utils.getFontSizeByEm(1.0, this.isNewApp());

		String strClass = (getAttributes().getAttribute_Str(HtmlConst.ATTR_CLASS, ""));
		SkinManager.SkinInfo skin = SkinManager.getInstance().getControlSkinInfo(tagID,
					htmlpage.appid_, strClass);
		if (skin != null) {
			defTitleFontSize = skin.cssTable.getTitleFontSize(
					nFontSize, this.isNewApp());
			defLeftBtnFontSize = skin.cssTable.getFontSize(
					nFontSize, this.isNewApp());
			defRightBtnFontSize = skin.cssTable.getRightFontSize(
							nFontSize, this.isNewApp());
			defLeftBtnTextColor = skin.cssTable.getColor(
					-1, false);
			defRightBtnTextColor = skin.cssTable.getRightFontColor(
					-1, false);
			defTitleColor = skin.cssTable.getTitleFontColor(-1,
					false);
			defaultBackGroundColor = skin.cssTable.getBackgroundColor(
							-1, true);

			String url = skin.cssTable.getOverlayImage();
			defaultOverLayImage = new ImageManager.ImageInfo();
			Utils.checkImage(url, defaultOverLayImage, this,
					ImageManager.ImageMan.SYSTEM_TITLEBAR_OVERLAY);

			url = skin.cssTable.getIcon();
			defLeftBtnImage = new ImageManager.ImageInfo();
			Utils.checkImage(url, defLeftBtnImage, this,
					ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK);

			url = skin.cssTable.getClickIcon();
			defclickIcon = new ImageManager.ImageInfo();
			Utils.checkImage(url, defclickIcon, this,
					ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK_CLICK);

			url = skin.cssTable.getRIcon();
			defRightBtnImage = new ImageManager.ImageInfo();
			Utils.checkImage(url, defRightBtnImage, this,
					ImageManager.ImageMan.SYSTEM_TITLEBAR_OK);

			url = skin.cssTable.getClickRIcon();
			defclickRIcon = new ImageManager.ImageInfo();
			Utils.checkImage(url, defclickRIcon, this,
					ImageManager.ImageMan.SYSTEM_TITLEBAR_OK_CLICK);
		}
		if (tagID == 116) {
			defLeftBtnTextColor = -1;
		}
	}

	/**
	 * Runs once, on the first paint. The current background colour is passed as the fallback, so
	 * view CSS overrides the skin colour only when it sets one. The overlay image is re-checked
	 * and its drawable fetched here, because loadSkinStyle never fetched it.
	 */
	private void initialViewCSS() {
		defaultBackGroundColor = cssTable_.getBackgroundColor(
				defaultBackGroundColor, true);
		String url = cssTable_.getOverlayImage();
		ImageManager imagemanager = GaeaMain.imagemanager_;
		if(defaultOverLayImage == null){
			defaultOverLayImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(url, defaultOverLayImage, this,
				ImageManager.ImageMan.SYSTEM_TITLEBAR_OVERLAY);
		if (defaultOverLayImage.isSystem) {
			defaultOverLayImage.imageDrawable = imagemanager.getSystemImage(
					defaultOverLayImage.systemID, HtmlPage.getHtmlPageUID());
		} else {
			defaultOverLayImage.imageDrawable = imagemanager.getCustomImage(
					defaultOverLayImage.imageURL, HtmlPage.getHtmlPageUID());
		}
	}

	/**
	 * Each value passes the skin-derived default to cssTable_, so inline CSS wins only where it is
	 * present. The fonts are created only here; until then the font-size getters return 0.
	 */
	@Override
	public void setParent(View parent, Context cx) {
		super.setParent(parent, cx);

		defTitleFontSize = cssTable_.getTitleFontSize(
				defTitleFontSize, this.isNewApp());
		defLeftBtnFontSize = cssTable_.getFontSize(
				defLeftBtnFontSize, this.isNewApp());
		defRightBtnFontSize = cssTable_.getRightFontSize(
				defRightBtnFontSize, this.isNewApp());
		defLeftBtnTextColor = cssTable_.getColor(
				defLeftBtnTextColor, false);
		defRightBtnTextColor = cssTable_.getRightFontColor(
				defRightBtnTextColor, false);
		defTitleColor = cssTable_.getTitleFontColor(
				defTitleColor, false);

		// Style is OR-ed with the weight, which falls back to 8; all three fonts share that style
		// and weight and differ only in size.
		titleFont = ResMng.gInstance_.getFont(cssTable_.getFontStyle()
				| cssTable_.getFontWeight(8),
				defTitleFontSize);
		leftBtnFont = ResMng.gInstance_.getFont(cssTable_.getFontStyle()
				| cssTable_.getFontWeight(8),
				defLeftBtnFontSize);
		rightBtnFont = ResMng.gInstance_.getFont(cssTable_.getFontStyle()
				| cssTable_.getFontWeight(8),
				defRightBtnFontSize);
	}

	// 获取左按钮链接
	public String getLeftBtnHref() {
		String leftBtnHref = (getAttributes().getAttribute_Str(
				HtmlConst.ATTR_ICONHREF, ""));
		return leftBtnHref;
	}

	// 设置左按钮链接
	public void setLeftBtnHref(String leftBtnHref) {
		AttributeSet attset = getAttributes();
		attset.setAttribute(HtmlConst.ATTR_ICONHREF, leftBtnHref);
	}

	// 获取右按钮链接
	public String getRightBtnHref() {
		String rightBtnHref = (getAttributes().getAttribute_Str(
				HtmlConst.ATTR_RICONHREF, ""));
		return rightBtnHref;
	}

	// 设置右按钮链接
	public void setRighrBtnHref(String rightBtnHref) {
		AttributeSet attset = getAttributes();
		attset.setAttribute(HtmlConst.ATTR_RICONHREF, rightBtnHref);
	}

	// 获取左按钮target
	private String getLeftBtnTarget() {
		String leftBtnTarget = (getAttributes().getAttribute_Str(
				HtmlConst.ATTR_ICONTARGET, ""));
		return leftBtnTarget;
	}

	// 获取右按钮target
	private String getRightBtnTarget() {
		String rightBtnTarget = (getAttributes().getAttribute_Str(
				HtmlConst.ATTR_RICONTARGET, ""));
		return rightBtnTarget;
	}

	// 响应左按钮
	private void execLeftBtnAction() {
		String strhref = getLeftBtnHref();
		if (strhref != null && strhref.length() > 0) {
			String passArg = new String();
			strhref = getUrlPath(strhref, passArg);
			HtmlPage pg = getPage();
			boolean ret = popContextmenu(strhref);
			if (!ret) {
				String strTarget = getLeftBtnTarget();
				short linktype = Utils
						.getTargetTypebyString(strTarget);
				AttributeLink lnk = new AttributeLink(strhref, linktype,
						pg.appid_);

				if (lnk != null) {
					pg.handleLinkOpen(lnk, this, false, GaeaMain.getContext());
				}
			}
		}

	}

	// 响应右按钮
	private void execRightBtnAction() {
		String strhref = getRightBtnHref();
		if (strhref != null && strhref.length() > 0) {
			String passArg = "";
			strhref = getUrlPath(strhref, passArg);
			HtmlPage pg = getPage();
			boolean ret = popContextmenu(strhref);
			if (!ret) {
				String strTarget = getRightBtnTarget();
				short linktype = Utils
						.getTargetTypebyString(strTarget);
				AttributeLink lnk = new AttributeLink(strhref, linktype,
						pg.appid_);
				if (lnk != null) {
					pg.handleLinkOpen(lnk, this, false, GaeaMain.getContext());
				}
			}
		}
	}

	/**
	 * Padding in pixels, 4 dp, used between the bar edges, the buttons and the title.
	 */
	int dis = Utils.changeDipToPx(4);

	/**
	 * Axis 0 returns the width and axis 1 the height; any other axis returns 0.
	 */
	@Override
	public int getPreferredSpan(int axis, Context cx) {
		switch (axis) {
		case 0:
			return viewWidth_;
		case 1:
			return viewHeight_;
		}
		return 0;
	}

	/**
	 * Worked layout with alloc (0,0,720,96), icon 128x64 and dis 8: the left slot is at x=8,
	 * y=(96-64)/2=16; the right slot is at x=720-8-128=584; the title starts at x=8+128+8=144 with
	 * width 584-8-144=432.
	 */
	@Override
	public void paint(Graphic g, Rect_ alloc, Context cx, EventObj.DrawViewEvent td) {
		viewRc.copy(alloc);
		if (!isInitial_) {
			initialViewCSS();

			isInitial_ = true;
		}
		if (isSysTemBar) {//系统的titlebar的右侧按钮是隐藏的
			isHideRicon = true;
		}
		leftBtnRc.width_ = iconSize.width_;
		leftBtnRc.height_ = iconSize.height_;
		leftBtnRc.x_ = alloc.x_ + dis;
		// Clamped to 0 so that a slot taller than the bar starts at the bar's top instead of above
		// it.
		int h = Math.max((alloc.height_ - leftBtnRc.height_) / 2, 0);
		leftBtnRc.y_ = alloc.y_ + h;

		rightBtnRc.copy(leftBtnRc);
		rightBtnRc.x_ = (alloc.x_ + alloc.width_ - dis - rightBtnRc.width_);

		leftBtnImg.copy(leftBtnRc);
		rightBtnImg.copy(rightBtnRc);

		// The image rectangle is sized from the image's own width and height, then pinned dis from
		// the left edge, so a narrower image sits against the edge rather than in the middle of
		// the slot.
		if (defLeftBtnImage != null && defLeftBtnImage.imageDrawable != null) {
			leftBtnImg = Utils.getCenterImageRect(leftBtnImg,
					defLeftBtnImage.imageWith, defLeftBtnImage.imageHeight);
			leftBtnImg.x_ = alloc.x_ + dis;
		}

		// Same as the left image, but the right edge is aligned dis in from the bar's right side.
		if (defRightBtnImage != null && defRightBtnImage.imageDrawable != null) {
			rightBtnImg = Utils.getCenterImageRect(rightBtnImg,
					defRightBtnImage.imageWith, defRightBtnImage.imageHeight);
			rightBtnImg.x_ = alloc.x_ + alloc.width_ - dis - rightBtnImg.width_;
		}

		titleRc.copy(alloc);
		titleRc.x_ = leftBtnRc.x_ + leftBtnRc.width_ + dis;
		titleRc.width_ = rightBtnRc.x_ - dis - titleRc.x_;

		// Drawing order sets the stacking: background fill, then overlay, then title, then each
		// button's image with its caption on top.
		g.drawRoundRect(alloc, defaultBackGroundColor, 0, 0, Paint.Style.FILL);// 背景
		if (defaultOverLayImage != null
				&& defaultOverLayImage.imageDrawable != null) {// 背景图片
			g.drawImageInfo(defaultOverLayImage.imageDrawable, g.getCanvas(),
					alloc, this);
		}

		// 标题
		g.drawString(title, defTitleColor, titleRc, 50, 50, titleFont,
				-1);
		// A hidden left button draws neither its image nor its caption, but its slot still
		// reserves space in the title layout.
		if (!isHideIcon) {
			if (isClickLeftBtn) {
				if (defclickIcon != null && defclickIcon.imageDrawable != null) {
					g.drawImageInfo(defclickIcon.imageDrawable, g.getCanvas(),
							leftBtnImg, this);
				}
			} else {
				// 主图标前景图
				if (defLeftBtnImage != null
						&& defLeftBtnImage.imageDrawable != null) {
					g.drawImageInfo(defLeftBtnImage.imageDrawable,
							g.getCanvas(), leftBtnImg, this);
				}
			}
			g.drawString(leftBtnText, defLeftBtnTextColor, leftBtnImg, 50, 50,
					leftBtnFont, -1);
		}
		if (!isHideRicon) {
			// 右侧按钮
			if (isClickRightBtn) {
				if (defclickRIcon != null
						&& defclickRIcon.imageDrawable != null) {
					g.drawImageInfo(defclickRIcon.imageDrawable,
							g.getCanvas(), rightBtnImg, this);
				}
			} else {
				if (defRightBtnImage != null
						&& defRightBtnImage.imageDrawable != null) {
					g.drawImageInfo(defRightBtnImage.imageDrawable,
							g.getCanvas(), rightBtnImg, this);
				}
			}
			g.drawString(rightBtnText, defRightBtnTextColor, rightBtnImg, 50,
					50, rightBtnFont, -1);
		}

	}

	/**
	 * @return the defRightBtnTextColor
	 */
	public int getRightBtnTextColor() {
		return defRightBtnTextColor;
	}

	/**
	 * @return the defLeftBtnTextColor
	 */
	public int getLeftBtnTextColor() {
		return defLeftBtnTextColor;
	}

	/**
	 * @return the defTitleColor
	 */
	public int getCenterTextColor() {
		return defTitleColor;
	}

	public int getRightFontSize() {
		if (rightBtnFont == null)
			return 0;
		return rightBtnFont.size_;
	}

	public int getCenterFontSize() {
		if (titleFont == null)
			return 0;
		return titleFont.size_;
	}

	public int getLeftFontSize() {
		if (leftBtnFont == null)
			return 0;
		return leftBtnFont.size_;
	}

	/**
	 * Always consumes the event. A left hit sets the pressed flag even when the left icon is
	 * hidden; a right hit is ignored while the right button is hidden. Left is tested first, so
	 * where the rectangles overlap the left button wins.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		penDown_ = true;
		int x = viewRc.x_ + event.x_;
		int y = viewRc.y_ + event.y_;
		if (leftBtnRc.contains(x, y)) {
			playSoundEffect();
			isClickLeftBtn = true;

			invalidate();
		} else if (rightBtnRc.contains(x, y)) {
			if (isHideRicon)// 隐藏
				return true;
			playSoundEffect();

			isClickRightBtn = true;
			invalidate();
		}
		return true;
	}

	/**
	 * Both pressed flags are cleared and the view repainted whatever was hit. An action runs only
	 * when the release point lies in a visible button's slot, and this doesn't require the press
	 * to have started on the same button. Returns false when no pen-down came first.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		if (penDown_) {
			int x = viewRc.x_ + event.x_;
			int y = viewRc.y_ + event.y_;
			isClickLeftBtn = false;
			isClickRightBtn = false;

			invalidate();
			if (leftBtnRc.contains(x, y) && !isHideIcon) {// 左侧按钮
				absRect.x_ = leftBtnImg.x_;
				absRect.y_ = leftBtnImg.y_;
				absRect.width_ = leftBtnImg.width_;
				absRect.height_ = leftBtnImg.height_;
				execLeftBtnAction();
			} else if (rightBtnRc.contains(x, y) && !isHideRicon) {// 右侧按钮
				absRect.x_ = rightBtnImg.x_;
				absRect.y_ = rightBtnImg.y_;
				absRect.width_ = rightBtnImg.width_;
				absRect.height_ = rightBtnImg.height_;
				execRightBtnAction();
			}
			return true;
		}
		return false;
	}

	// 替换图标
	public void changeIcon(String url) {
		if (url != null && url.length() > 0) {
			AttributeSet set = getAttributes();
			set.setAttribute(HtmlConst.ATTR_ICON, url);

			url = getUrlPath(url);

			Utils.checkImage(url, defLeftBtnImage, this,
					ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK);

			ImageManager imagemanager = GaeaMain.imagemanager_;
			if (defLeftBtnImage.isSystem) {
				defLeftBtnImage.imageDrawable = imagemanager.getSystemImage(
						defLeftBtnImage.systemID, HtmlPage.getHtmlPageUID());
			} else {
				defLeftBtnImage.imageDrawable = imagemanager.getCustomImage(
						defLeftBtnImage.imageURL, HtmlPage.getHtmlPageUID());
			}
			defLeftBtnImage.creatImageSize();

			invalidate();
		}
	}

	// 替换图标
	public void changeClickIcon(String url) {
		// Unlike changeIcon, it neither recomputes the image size nor repaints; the new image
		// appears at the next repaint while the button is pressed.
		if (url != null && url.length() > 0) {
			AttributeSet set = getAttributes();
			set.setAttribute(HtmlConst.ATTR_CLICKICON, url);

			url = getUrlPath(url);

			Utils.checkImage(url, defclickIcon, this,
					ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK_CLICK);

			ImageManager imagemanager = GaeaMain.imagemanager_;
			if (defclickIcon.isSystem) {
				defclickIcon.imageDrawable = imagemanager.getSystemImage(
						defclickIcon.systemID, HtmlPage.getHtmlPageUID());
			} else {
				defclickIcon.imageDrawable = imagemanager.getCustomImage(
						defclickIcon.imageURL, HtmlPage.getHtmlPageUID());
			}

		}
	}

	// 替换右侧图标
	public void changeRicon(String url) {
		// Same steps as changeIcon, applied to the right button's normal image.
		if (url != null && url.length() > 0) {
			AttributeSet set = getAttributes();
			set.setAttribute(HtmlConst.ATTR_RICON, url);

			url = getUrlPath(url);
			Utils.checkImage(url, defRightBtnImage, this,
					ImageManager.ImageMan.SYSTEM_TITLEBAR_OK);

			ImageManager imagemanager = GaeaMain.imagemanager_;
			if (defRightBtnImage.isSystem) {
				defRightBtnImage.imageDrawable = imagemanager.getSystemImage(
						defRightBtnImage.systemID, HtmlPage.getHtmlPageUID());
			} else {
				defRightBtnImage.imageDrawable = imagemanager.getCustomImage(
						defRightBtnImage.imageURL, HtmlPage.getHtmlPageUID());
			}
			defRightBtnImage.creatImageSize();

			invalidate();
		}
	}

	// 替换右侧图标
	public void changeClickRicon(String url) {
		// Same steps as changeClickIcon, applied to the right button's pressed image; no repaint
		// is requested.
		if (url != null && url.length() > 0) {
			AttributeSet set = getAttributes();
			set.setAttribute(HtmlConst.ATTR_CLICKRICON, url);

			url = getUrlPath(url);
			Utils.checkImage(url, defclickRIcon, this,
					ImageManager.ImageMan.SYSTEM_TITLEBAR_OK_CLICK);

			ImageManager imagemanager = GaeaMain.imagemanager_;
			if (defclickRIcon.isSystem) {
				defclickRIcon.imageDrawable = imagemanager.getSystemImage(
						defclickRIcon.systemID, HtmlPage.getHtmlPageUID());
			} else {
				defclickRIcon.imageDrawable = imagemanager.getCustomImage(
						defclickRIcon.imageURL, HtmlPage.getHtmlPageUID());
			}

		}
	}

	/** 检查物理按键绑定 */
	@Override
	public void checkBindKey() {
		// Read-only or disabled bars get no key binding, and neither does a bar where both hrefs
		// are empty.
		if (isReadOnly_ || isDisabled_)
			return;
		String url = getLeftBtnHref();
		String url1 = getRightBtnHref();
		if (url.length() > 0 || url1.length() > 0) {
			String key = set.getAttribute_Str(HtmlConst.ATTR_ICON_KEYBIND, "");
			// Matching is case-insensitive, and any value other than "menu" or "back" leaves the
			// binding unset. The page keeps a single view per key, so a later-registering view
			// replaces an earlier one.
			if (key.equalsIgnoreCase("menu")) {
				iconkeybind = "menu";
				HtmlPage page = getPage();
				if (page != null) {
					page.bindMenuKeyView_ = this;
				}

			} else if (key.equalsIgnoreCase("back")) {
				iconkeybind = "back";
				HtmlPage page = getPage();
				if (page != null) {
					page.bindBackKeyView_ = this;
				}

			}
			key = set.getAttribute_Str(HtmlConst.ATTR_RICON_KEYBIND, "");
			if (key.equalsIgnoreCase("menu")) {
				riconkeybind = "menu";
				HtmlPage page = getPage();
				if (page != null) {
					page.bindMenuKeyView_ = this;
				}

			} else if (key.equalsIgnoreCase("back")) {
				riconkeybind = "back";
				HtmlPage page = getPage();
				if (page != null) {
					page.bindBackKeyView_ = this;
				}
			}

		}
	}

	/** 处理绑定的物理按键 */
	@Override
	public boolean handleBindKeyEvent(int key, Context cx) {
		// 82: 菜单键, 4: 返回键
		if (key == 82) {
			if (iconkeybind != null && iconkeybind.equalsIgnoreCase("menu")) {
				absRect.x_ = leftBtnImg.x_;
				absRect.y_ = leftBtnImg.y_;
				absRect.width_ = leftBtnImg.width_;
				absRect.height_ = leftBtnImg.height_;
				execLeftBtnAction();
			} else if (riconkeybind != null
					&& riconkeybind.equalsIgnoreCase("menu")) {
				absRect.x_ = rightBtnImg.x_;
				absRect.y_ = rightBtnImg.y_;
				absRect.width_ = rightBtnImg.width_;
				absRect.height_ = rightBtnImg.height_;
				execRightBtnAction();
			}
		} else if (key == 4) {
			if (iconkeybind != null && iconkeybind.equalsIgnoreCase("back")) {
				execLeftBtnAction();
			} else if (riconkeybind != null
					&& riconkeybind.equalsIgnoreCase("back")) {
				execRightBtnAction();
			}
		}
		return true;
	}

	/**
	 * Repaints so the new title appears; the layout is unchanged because the title rectangle is
	 * recomputed on each paint.
	 */
	public void setTitle(String title) {
		this.title = title;
		invalidate();
	}

	@Override
	public void dispose() {
		// Drops the rectangles, fonts and size, and clears each image's drawable before releasing
		// it. After this call, paint, the event handlers and the change methods would dereference
		// these null fields.
		rightBtnImg = null;
		leftBtnImg = null;
		titleRc = null;
		rightBtnRc = null;
		leftBtnRc = null;
		viewRc = null;
		rightBtnFont = null;
		leftBtnFont = null;
		titleFont = null;
		if (defaultOverLayImage != null) {
			defaultOverLayImage.imageDrawable = null;
			defaultOverLayImage = null;
		}
		iconSize = null;
		if (defclickIcon != null) {
			defclickIcon.imageDrawable = null;
			defclickIcon = null;
		}
		if (defclickRIcon != null) {
			defclickRIcon.imageDrawable = null;
			defclickRIcon = null;
		}
		if (defRightBtnImage != null) {
			defRightBtnImage.imageDrawable = null;
			defRightBtnImage = null;
		}
		if (defLeftBtnImage != null) {
			defLeftBtnImage.imageDrawable = null;
			defLeftBtnImage = null;
		}
	}
}
