/*
 * Implements a popup context menu whose options come from the child elements of its markup
 * element, drawn in one of three styles. "list" is a full-width bottom sheet of buttons with a
 * cancel row, "menu" is a bubble with an arrow anchored to a bound control, and "normal" is
 * painted through the same path as list. The constructor reads styling attributes, and setParent
 * builds the Option list and font. For menu style, getPopMenuPosition sizes and places popMenuRc_,
 * and it must run before initPopMenuRc, which lays cells out inside that width; list style lays
 * itself out on first paint through initListMenu. ShowContextMenu and hideContextMenu step
 * popMenuRc_ open or closed, and the pen handlers return false whenever the page's
 * currentShowContextMenu is null. add, remove and refreash edit itemList and the element's
 * childElements at the same index.
 */
package com.welmerex.gaea.client.html.view;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.parser.HtmlParser;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class ContextMenuView extends View{
	public static final int DEFAULT_WIDTH = Utils.getScreenWidthNum(18);
	public static final int DEFAULT_HEIGHT = Utils.getScreenHeightNum(20);

	// Menu option类型
	public String optionType;
	// 风格 normal：没有时间处理和样式显示 list：列表类型 	menu：普通下拉菜单类型
	public String showType;
	// 排列方向，vertical：纵向 其他：横向
	public String layout;
	// 绑定的父控件
	public String bind_;

	// 绑定控件的区域，下拉菜单依此定位
	public Rect_ viewRc_;

	// 字体颜色
	public int color;
	// 字体点击颜色
	public int click_color;
	// 字体选中颜色
	public int current_color;

	// 文字背景颜色
	public int option_background_color;
	// 文字背景点击颜色
	public int option_background_click_color;
	// 文字背景选中颜色(以点击效果显示)
	public int option_background_current_color;
	/**
	 * Overlay image drawn over every button in paintBtn; it is resolved once while attributes are
	 * read and released in dispose.
	 */
	private ImageManager.ImageInfo overlayImgImfo;

	/**
	 * Holds the per-style default (18 or 20 through ResMng for menu and list, the int default 0
	 * for normal) until setParent passes it through the CSS table and builds font_.
	 */
	private int fontSize_;
	Font font_;
	// 箭头是否朝上（菜单显示在控件下方）
	boolean isArrowUp_;

	/**
	 * Screen rectangle of the triangle that points from the popup to the bound control; set only
	 * by getPopMenuPosition.
	 */
	Rect_ arrowRc_ = new Rect_();
	/**
	 * Screen rectangle of the popup. Menu-style cell rectangles are relative to its origin while
	 * list-style ones are absolute screen coordinates, which is why only the menu-style hit tests
	 * and paints offset by its x and y.
	 */
	Rect_ popMenuRc_ = new Rect_();
	// 总动画时长
	final int totalTime = 50;
	// 动画分份数量
	final int times = 5;
	/**
	 * Options in document order, rebuilt by setParent and edited by add, remove and refreash in
	 * step with pElement_.childElements.
	 */
	public ArrayList<Option> itemList = new ArrayList<Option>();

	/**
	 * Attributes are read immediately after the base View is built, so showType, optionType and
	 * layout are final before setParent creates the options.
	 */
	public ContextMenuView(Element pElem) {
		super(pElem);
		setPropertiesFromAttributes();
	}

	/**
	 * Reads bind, id, style and layout attributes with defaults, picks a base font size per style
	 * and resolves the shared overlay image.
	 */
	private void setPropertiesFromAttributes() {
		AttributeSet attrs = getAttributes();

		bind_ = attrs.getAttribute_Str(HtmlConst.ATTR_BIND, "");
		id_ = attrs.getAttribute_Str(HtmlConst.ATTR_ID, "");
		showType = attrs.getAttribute_Str(HtmlConst.ATTR_SHOWTYPE, "normal");
		// Any option type other than mix is laid out as text only in getPopMenuPosition and
		// initPopMenuRc.
		optionType = attrs
				.getAttribute_Str(734, "mix");
		layout = attrs.getAttribute_Str(HtmlConst.ATTR_LAYOUT, "vertical");

		// Menu uses a smaller base font unless options are text only; list also gets a 4dip corner
		// radius.
		if (showType.equalsIgnoreCase("menu")) {
			fontSize_ = ResMng.gInstance_
					.getFontSize(18);
			if (optionType.equalsIgnoreCase("text")) {
				fontSize_ = ResMng.gInstance_
						.getFontSize(20);
			}
		} else if (showType.equalsIgnoreCase("list")) {
			borderRadius = Utils.changeDipToPx(4);
			fontSize_ = ResMng.gInstance_
					.getFontSize(20);

		} else {
			// Any unrecognised style is rewritten to normal, so later comparisons only need to
			// test for menu and list.
			showType = "normal";
		}
		
		// A system image keeps only an id after checkImage, so its drawable is fetched from the
		// image manager for the current page.
		overlayImgImfo = new ImageManager.ImageInfo();
		Utils.checkImage("", overlayImgImfo, this, ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);
		if (overlayImgImfo.isSystem) {
			ImageManager imageManager = GaeaMain.imagemanager_;
			overlayImgImfo.imageDrawable = imageManager.getSystemImage(overlayImgImfo.systemID, HtmlPage.getHtmlPageUID());
		}
	}

	/**
	 * Rebuilds itemList from the child elements each time the view is attached, then resolves the
	 * font and the initially selected option. Clearing first keeps repeated attachment from
	 * duplicating options.
	 */
	@Override
	public void setParent(View parent, android.content.Context context) {
		super.setParent(parent, context);
		// add options
		int n = this.pElement_.getElementCount();
		itemList.clear();
		for (int i = 0; i < n; i++) {
			// List style keeps at most seven options (indices 0 to 6); later children are ignored.
			if (showType.equalsIgnoreCase("list") && i > 6) {
				break;
			}
			Option optext = new Option();
			Element opElement = pElement_.getElement(i);
			optext.index = i;
			optext.styleStr = opElement.attributes_.getAttribute_Str(
					HtmlConst.ATTR_STYLE, "");
			optext.optionValue = opElement.attributes_.getAttribute_Str(
					HtmlConst.ATTR_VALUE, "");
			optext.optionOnClick = opElement.attributes_.getAttribute_Str(
					HtmlConst.ATTR_ONCLICK, "");
			optext.method = opElement.attributes_.getAttribute_Str(
					HtmlConst.ATTR_METHOD, "get");// option属性加上method属性
			optext.optionTarget = opElement.attributes_.getAttribute_Str(
					HtmlConst.ATTR_TARGET, "_blank");
			optext.optionText = opElement.attributes_.getAttribute_Str(
					HtmlConst.ATTR_CAPTION, "");

			// selected is read twice: optionSelected is true when the integer value is above 0,
			// while isSelected_ is the boolean form that drives painting.
			optext.optionSelected = opElement.attributes_.getAttribute_Int(
					HtmlConst.ATTR_SELECTED, 0) > 0;

			optext.optionUrlType = opElement.attributes_.getAttribute_Str(
					HtmlConst.ATTR_URLTYPE, "");
			optext.downloadFileName = opElement.attributes_.getAttribute_Str(
					HtmlConst.ATTR_FILENAME, "");
			optext.optionId = opElement.attributes_.getAttribute_Str(
					HtmlConst.ATTR_ID, "");

			optext.optionDisabled = opElement.attributes_.getAttribute_Bool(
					HtmlConst.ATTR_DISABLED, false);
			// optionDisplay becomes true only when display is none.
			optext.optionDisplay = opElement.attributes_
					.getAttribute_Str(HtmlConst.ATTR_DISPLAY, "block")
					.equalsIgnoreCase("none");
			optext.isSelected_ = opElement.attributes_.getAttribute_Bool(
					HtmlConst.ATTR_SELECTED, false);

			// Normal, click and current icons are resolved only for menu style, the only style
			// whose cell painter draws icons.
			if (showType.equalsIgnoreCase("menu")) {
				String icon = opElement.attributes_.getAttribute_Str(
						HtmlConst.ATTR_ICON, "");
				Utils.checkImage(icon, optext.icon_, this, null);
				icon = opElement.attributes_
						.getAttribute_Str(HtmlConst.ATTR_CLICKICON, "");
				Utils.checkImage(icon, optext.clickicon_, this, null);
				icon = opElement.attributes_
						.getAttribute_Str(HtmlConst.ATTR_CURRENTICON, "");
				Utils.checkImage(icon, optext.currenticon_, this, null);

				optext.defaultSelected = opElement.attributes_
						.getAttribute_Bool(HtmlConst.ATTR_SELECTED, false);
			}
			// An option with no caption takes its text from the value of a first child whose tag
			// id is 45.
			if (optext.optionText.length() == 0) {
				// try get from the optgroup
				Element testElement = opElement.getElement(0);
				if (testElement != null
						&& testElement.getTagId() == 45) {
					optext.optionText = testElement.attributes_
							.getAttribute_Str(HtmlConst.ATTR_VALUE, "");
				}
			}
			parseMenuData(optext, opElement);

			itemList.add(optext);
		}

		fontSize_ = cssTable_.getFontSize(fontSize_, isNewApp());
		font_ = ResMng.gInstance_.getFont(8, fontSize_);
		// get the current Node
		for (int i = itemList.size() - 1; i >= 0; i--) {
			Option optext = itemList.get(i);
			// The scan runs from last to first and each hit calls setSelectedMenu, which clears
			// the others, so the lowest-index selected option wins; with options 1 and 3 marked, 1
			// ends up selected.
			if (optext.isSelected_) {
				setSelectedMenu(i);
			}
		}
	}
	
	/**
	 * Recomputes list-style row and cancel positions from the current popMenuRc_.y_ so they follow
	 * the sheet during animation. Row pitch is row height plus 16dip, and row height is font
	 * height plus 24dip; with a 30px font at density 1, the height is 54, the pitch is 70 and row
	 * 2 starts at popMenuRc_.y_ + 156.
	 */
	private void countChildLocation(){
		int fontHeight = Utils.getFontHeight(font_);
		int height = fontHeight + Utils.changeDipToPx(24);
		int totalSize = itemList.size();
		//位置随totalRc改变而改变
		cancelBtnViewRect.y_ = popMenuRc_.y_ + (Utils.changeDipToPx(16)+height)*totalSize +  Utils.changeDipToPx(16);
		// Text sits 12dip below the row top, which centres it vertically because the row adds
		// 24dip to the font height.
		cancelBtnTextRect.y_ = cancelBtnViewRect.y_ + Utils.changeDipToPx(12);
		for (int i = 0; i < totalSize; i++) {
			Option subCell = itemList.get(i);

			// Row i starts 16dip below the sheet top plus i pitches, matching the absolute layout
			// from initListMenu when the sheet is fully open.
			subCell.totalRc_.y_ = popMenuRc_.y_ + (Utils.changeDipToPx(16)+height)*i +  Utils.changeDipToPx(16);
			subCell.textRc_.y_ = subCell.totalRc_.y_ + Utils.changeDipToPx(12);
		}
	}

	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight,
			android.content.Context context) {
		super.setSize(width, height, cssWidth, cssHeight, context);
	}

	/**
	 * Animates the popup open in `times` steps, invalidating after each step; the list style also
	 * repositions its rows after every step.
	 */
	public void ShowContextMenu() {
		if (showType.equalsIgnoreCase("list")) {
			int totalHeight = popMenuRc_.height_;
			int totalY = popMenuRc_.y_;
			// The full height is split into equal integer slices, so the remainder is lost; a
			// height of 503 gives steps of 100 and reaches only 500 after five steps.
			int space = totalHeight / times;
			// Collapses the sheet onto its bottom edge so it grows upward from the screen bottom.
			popMenuRc_.y_ = popMenuRc_.y_ + popMenuRc_.height_;// 从底部开始显示
			popMenuRc_.height_ = 0;
			
			for (int i = 0; i < times; i++) {
				popMenuRc_.height_ = popMenuRc_.height_ + space;
				popMenuRc_.y_ = popMenuRc_.y_ - space;
				cancelBtnViewRect.y_ = cancelBtnViewRect.y_ - space;
				countChildLocation();
				invalidate();
			}
			// Snaps to the exact stored height and top whenever integer slicing left the animation
			// short.
			if (popMenuRc_.height_ != totalHeight
					|| popMenuRc_.y_ != totalY) {
				popMenuRc_.height_ = totalHeight;
				popMenuRc_.y_ = totalY ;
				countChildLocation();
				invalidate();
			}
		} else if (showType.equalsIgnoreCase("menu")) {
			int totalHeight = popMenuRc_.height_;
			int totalY = popMenuRc_.y_;
			int space = totalHeight / times;
			// When the popup sits below its control it grows downward from a fixed top; otherwise
			// it starts at its bottom edge and grows upward towards the control.
			if (isArrowUp_) {
				popMenuRc_.height_ = 0;
				for (int i = 0; i < times; i++) {
					popMenuRc_.height_ = popMenuRc_.height_ + space;
					invalidate();
				}

			} else {
				popMenuRc_.y_ = popMenuRc_.y_ + popMenuRc_.height_;// 从底部开始显示
				popMenuRc_.height_ = 0;
				for (int i = 0; i < times; i++) {
					popMenuRc_.height_ = popMenuRc_.height_ + space;
					popMenuRc_.y_ = popMenuRc_.y_ - space;
					invalidate();
				}
			}

			if (popMenuRc_.height_ != totalHeight
					|| popMenuRc_.y_ != totalY) {
				popMenuRc_.height_ = totalHeight;
				popMenuRc_.y_ = totalY;
				invalidate();
			}
		}

	}

	/**
	 * Shrinks the popup in `times` steps by the same integer slice used to open it, then detaches
	 * the menu from the page and hides the top-level view.
	 */
	public void hideContextMenu() {
		if (showType.equalsIgnoreCase("list")) {
			int totalHeight = popMenuRc_.height_;
			int space = totalHeight / times;
			for (int i = 0; i < times; i++) {
				popMenuRc_.height_ = popMenuRc_.height_ - space;
				popMenuRc_.y_ = popMenuRc_.y_ + space;
				cancelBtnViewRect.y_ = cancelBtnViewRect.y_ + space;
				countChildLocation();
				invalidate();
			}
		} else if (showType.equalsIgnoreCase("menu")) {
			int totalHeight = popMenuRc_.height_;
			int space = totalHeight / times;
			if (isArrowUp_) {
				for (int i = 0; i < times; i++) {
					popMenuRc_.height_ = popMenuRc_.height_ - space;
					invalidate();
				}

			} else {
				for (int i = 0; i < times; i++) {
					popMenuRc_.height_ = popMenuRc_.height_ - space;
					popMenuRc_.y_ = popMenuRc_.y_ + space;
					invalidate();
				}
			}
		}

		// With currentShowContextMenu cleared, every pen handler here returns false immediately,
		// so the closed menu no longer consumes touches.
		getPage().currentShowContextMenu = null;
		
		//隐藏顶层View
		GaeaMain mInstance =  GaeaMain.getInstance();
		mInstance.hidTopView();
		invalidate();
	}

	/**
	 * Draws the dimming layer for list style, applies CSS colours on the first paint, then
	 * delegates to the menu painter or, for any other style including normal, the list painter.
	 */
	@Override
	public void paint(Graphic g, Rect_ allocation, android.content.Context context, EventObj.DrawViewEvent drawEvent) {
		if (showType.equalsIgnoreCase("list")) {
			// Page opacity scales a grey fill over the whole canvas; an opacity of 0.5 gives alpha
			// 127.
			int alpha = (int) (getPage().opacity_ * 255);
			int color = Color.argb(alpha, 64, 64, 64);
			g.canvas_.drawColor(color);
		}
		// CSS colours are read lazily on first paint rather than in the constructor, and the flag
		// keeps this to one pass.
		if (!isInitial_) {
			initialViewCSS();
			isInitial_ = true;
		}
		if (showType.equalsIgnoreCase("menu")) {
			onPaintPopMenu(g, drawEvent.isPageSwitch);
		} else {
			onPaintPopMenuList(g, drawEvent.isPageSwitch);
		}
	}
	

	/**
	 * Resolves the six option and text colours from CSS, falling back to per-style defaults;
	 * normal style reads none, so its colour fields keep their int default 0.
	 */
	private void initialViewCSS(){
		if(!showType.equalsIgnoreCase("normal")){
			int default_option_background_color = Color.parseColor("#eeeeee");
			int default_option_background_click_color = Color.parseColor("#ff8800");
			int default_option_background_current_color = Color.parseColor("#000000");
			
			int default_color = Color.parseColor("#000000");
			int default_click_color = Color.parseColor("#aaaaaa");
			int default_current_color = Color.parseColor("#ff8400");
			
			// Menu style swaps in a dark palette; list style keeps the light defaults set above.
			if(showType.equalsIgnoreCase("menu")){
				default_option_background_color = Color.parseColor("#222222");
				default_option_background_click_color = Color.parseColor("#000000");
				default_option_background_current_color = Color.parseColor("#000000");
				
				default_color = Color.parseColor("#bababa");
				default_click_color = Color.parseColor("#ff8400");
				default_current_color = Color.parseColor("#ff8400");
			}
			
			option_background_color = cssTable_.getCssColor(default_option_background_color,
				 true, "option-background-color");
			option_background_click_color = cssTable_.getCssColor(default_option_background_click_color,
				 false, "option-background-click-color");
			option_background_current_color = cssTable_.getCssColor(default_option_background_current_color,
				 false, "option-background-current-color");
			
			color = cssTable_.getCssColor(default_color,
					false, "color");
			click_color = cssTable_.getCssColor(default_click_color, 
					false, "click-color");
			current_color = cssTable_.getCssColor(default_current_color, 
					false, "current-color");
		}
	}

	/**
	 * Lays out the list-style sheet along the screen bottom: one full-width row per option, then a
	 * cancel row with margins, each option row 16dip in from either side.
	 */
	public void initListMenu() {
		int fontHeight = Utils.getFontHeight(font_);
		int height = fontHeight + Utils.changeDipToPx(24);// 固定间隔12dip
		int width = Global.getGlobal().screenAllWidth_ - Utils.changeDipToPx(32);

		popMenuRc_.x_ = 0;
		popMenuRc_.width_ = Global.getGlobal().screenAllWidth_;
		int totalSize = itemList.size();
		// The sheet holds totalSize + 1 pitches (options plus cancel) and a further 16dip top
		// margin, and its bottom touches the screen bottom.
		popMenuRc_.height_ = (Utils.changeDipToPx(16)+height)*(totalSize + 1) +  Utils.changeDipToPx(16);// 取消文字按钮与选项区域有间隔
		int y = Global.getGlobal().screenAllHeight_;
		popMenuRc_.y_ = y - popMenuRc_.height_;

		Graphic pGraphics = GaeaMain.getGraphic();
		// Rows are stacked upward from the screen bottom: option i starts (totalSize − i + 1)
		// pitches above it, so with 3 options the last (i = 2) is two pitches up, directly above
		// the cancel row one pitch up.
		for (int i = totalSize-1; i >=0; i--) {
			Option subCell = itemList.get(i);
			subCell.totalRc_.width_ = width;
			subCell.totalRc_.height_ = height;

			subCell.totalRc_.y_ = y - ((totalSize - i + 1) * (Utils.changeDipToPx(16)+height));
			subCell.totalRc_.x_ = Utils.changeDipToPx(16);

			// textLen_ of -1 marks an unmeasured caption; the width is measured once and cached
			// for later layouts.
			if (subCell.textLen_ == -1) {
				subCell.textLen_ = pGraphics.measureTextWidth(font_,
						subCell.optionText);
			}

			// Centres the caption in a row that starts 16dip from the left edge.
			subCell.textRc_.x_ = subCell.totalRc_.x_ + (width - subCell.textLen_)
					/ 2;
			subCell.textRc_.y_ = subCell.totalRc_.y_ + Utils.changeDipToPx(12);// 固定间隔12dip
			subCell.textRc_.width_ = subCell.textLen_;
			subCell.textRc_.height_ = fontHeight;
		}
		//取消按钮
		cancelBtnViewRect = new Rect_();
		// The cancel row occupies the last pitch above the screen bottom, below every option row.
		cancelBtnViewRect.x_ = Utils.changeDipToPx(16);
		cancelBtnViewRect.y_ = y - (Utils.changeDipToPx(16)+height);
		cancelBtnViewRect.width_ = width;
		cancelBtnViewRect.height_ = height;
		cancelBtnTextRect = new Rect_();
		// The cancel caption is measured once here and centred the same way as the option
		// captions.
		cancelBtnTextRect.width_ = pGraphics.measureTextWidth(font_,"取消");
		cancelBtnTextRect.height_ = fontHeight;
		cancelBtnTextRect.x_ = cancelBtnViewRect.x_ + (width - cancelBtnTextRect.width_) / 2;
		cancelBtnTextRect.y_ = cancelBtnViewRect.y_ + Utils.changeDipToPx(12);
	}

	/**
	 * Cancel-button row and caption rectangles in absolute screen coordinates, created by
	 * initListMenu and moved by countChildLocation.
	 */
	Rect_ cancelBtnViewRect;
	Rect_ cancelBtnTextRect;
	/**
	 * Set when a pen-down lands on the cancel row so it paints highlighted; cleared on pen-up.
	 */
	private boolean cancelPendown;
	/**
	 * Paints the list-style sheet background, the cancel button and one button per option.
	 */
	private void onPaintPopMenuList(Graphic g, boolean isPageSwitch) {
		// A width differing from the screen width covers both the first paint (width 0) and a
		// screen-size change, and either triggers a full relayout.
		if(popMenuRc_.width_ != Global.getGlobal().screenAllWidth_){
			initListMenu();
		}

		// 背景区域
		borderColor = ResMng.DEFAULT_BORDER_COLOR;
		int bgcolor = Color.parseColor("#f4f4f4");
		g.drawOpacityRoundRect(popMenuRc_, bgcolor, borderRadius, 0, 1,
				Paint.Style.FILL);
		//取消按钮
		bgcolor = Color.parseColor("#787878");
		int fontColor =  Color.parseColor("#ffffff");
		// The cancel button turns orange while pressed.
		if(cancelPendown){
			bgcolor = Color.parseColor("#ff8800");
		}
		paintBtn(g, cancelBtnViewRect, "取消", cancelBtnTextRect, bgcolor, fontColor);
		
		for (int i = 0; i < itemList.size(); i++) {
			Option subCell = itemList.get(i);
			// Colour precedence for a row is clicked, then disabled, then normal.
			if (subCell.isClicked_) {
				bgcolor = option_background_click_color;
				fontColor = click_color;
			} else if (subCell.optionDisabled) {
				fontColor = ResMng.FONT_DISABLED_COLOR;
				bgcolor = ResMng.VIEW_DISAGLED_BGCOLOR;
			} else {
				fontColor = color;
				bgcolor = option_background_color;
			}
			paintBtn(g, subCell.totalRc_, subCell.optionText, subCell.textRc_, bgcolor, fontColor);
		}
	}
	
	/**
	 * 绘制按钮
	 * @param g
	 * @param viewRect 按钮view矩形区域
	 * @param text 内容
	 * @param textRect 内容矩形区域
	 * @param bgColor 背景颜色
	 * @param fontColor 字体颜色
	 */
	private void paintBtn(Graphic g, Rect_ viewRect, String text, Rect_ textRect, int bgColor, int fontColor){
		// Draws one rounded button clipped to the current popup rectangle, overlays the shared
		// image and draws the caption.
		Rect_ temp = new Rect_();
		// Intersecting with popMenuRc_ keeps button fills inside the sheet while it is only partly
		// open during animation.
		Rect_.Intersect(viewRect, popMenuRc_, temp);
		//背景
		int bdColor = ResMng.DEFAULT_BORDER_COLOR;
		g.drawFillRoundRect(temp, bgColor, bdColor, borderRadius, borderSize, false, -1);
		if(overlayImgImfo.imageDrawable != null){
			g.drawImageInfo(overlayImgImfo.imageDrawable, g.getCanvas(), temp, this);
		}
		// 画文字
		Rect_ bgRc_ = new Rect_(temp);
		bgRc_.zoom(-Utils.zoomBorderSize(borderSize));
		g.drawString(text, fontColor, textRect,
				50, 50, font_,-1);
	}

	// 计算下拉框出现的位置，
	public void getPopMenuPosition() {
		// With no options there is nothing to size, and popMenuRc_ keeps its previous values.
		if (itemList.size() <= 0) {
			return;
		}
		if (layout.equalsIgnoreCase("vertical")) {
			int h = 0;
			// Vertical row height is the taller of the font and a 24dip icon for mix, or just the
			// font, plus 8dip above and below; with a 20px font at density 1 in mix style, 3
			// options give (24 + 16) × 3 = 120.
			if (optionType.equalsIgnoreCase("mix")) {
				h = Math.max(Utils.getFontHeight(font_),
						Utils.changeDipToPx(24))
						+ (Utils.changeDipToPx(8) * 2);

			} else {
				h = Utils.getFontHeight(font_) + (Utils.changeDipToPx(8) * 2);
			}
			// The popup height is the row height times the number of options.
			h = h * itemList.size();
			int w = 0;
			Graphic pGraphics = GaeaMain.getGraphic();
			int totalSize = itemList.size();
			for (int i = 0; i < totalSize; i++) {
				Option subCell = itemList.get(i);
				// 得到文字长度
				if (subCell.textLen_ == -1) {
					subCell.textLen_ = pGraphics.measureTextWidth(font_,
							subCell.optionText);
				}
				if (subCell.textLen_ > w) {
					w = subCell.textLen_;
				}
			}
			// Width is the widest caption plus 8dip on each side, and mix adds a further 28dip for
			// the icon column.
			if (optionType.equalsIgnoreCase("mix")) {
				w += Utils.changeDipToPx(28);
				w += (Utils.changeDipToPx(8) * 2);
			} else {
				w += (Utils.changeDipToPx(8) * 2);
			}

			popMenuRc_.width_ = w;
			popMenuRc_.height_ = h;
			// Requires viewRc_ to hold the bound control's screen rectangle; the popup first goes
			// directly above it.
			popMenuRc_.y_ = viewRc_.y_ - popMenuRc_.height_;

			Rect_ totalRc = new Rect_(viewRc_);
			// Centres the popup and the arrow on the control's horizontal midpoint.
			int x = totalRc.x_ + totalRc.width_ / 2;
			popMenuRc_.x_ = x - popMenuRc_.width_ / 2;

			// 三角形高度
			int lineH = Utils.changeDipToPx(5);
			// The 6dip gap is the 5dip arrow plus 1dip, and the popup is lifted by it so the arrow
			// fits between popup and control.
			lineH += Utils.changeDipToPx(1);
			arrowRc_.x_ = x - Utils.changeDipToPx(8) / 2;
			arrowRc_.y_ = viewRc_.y_ - lineH;
			arrowRc_.width_ = Utils.changeDipToPx(8);
			arrowRc_.height_ = Utils.changeDipToPx(5);

			popMenuRc_.y_ = popMenuRc_.y_ - lineH;

			// Clamps the popup to stay 2dip inside both screen edges; only the popup moves, while
			// the arrow stays over the control centre.
			if ((popMenuRc_.x_ + popMenuRc_.width_) > (Utils.getScreenWidth() - Utils
					.changeDipToPx(2))) {
				popMenuRc_.x_ = Utils.getScreenWidth() - Utils.changeDipToPx(2)
						- popMenuRc_.width_;
			}
			if (popMenuRc_.x_ < Utils.changeDipToPx(2)) {
				popMenuRc_.x_ = Utils.changeDipToPx(2);
			}

			// Defaults to the popup above the control, with the arrow pointing down.
			isArrowUp_ = false;
			// 判断是否覆盖了taskBar，调整方向
			if (popMenuRc_.y_ < Global.getGlobal().taskBarHeight_) {
				// If the popup would reach above the task bar, it is moved below the control with
				// the arrow 1dip under it, and isArrowUp_ flips the animations and the arrow
				// drawing.
				arrowRc_.y_ = viewRc_.y_ + viewRc_.height_
						+ Utils.changeDipToPx(1);
				popMenuRc_.y_ = arrowRc_.y_ + arrowRc_.height_;
				isArrowUp_ = true;
			}
		} else {
			// Horizontal layout is a grid of up to five 50dip cells per row that spans the screen
			// width minus 2dip on each side.
			int Count = itemList.size();
			// Rows are counted with ceiling division; 7 options give (6 / 5) + 1 = 2 rows, so the
			// popup is 100dip tall.
			int row = ((Count - 1) / 5) + 1;
			int h = 0;
			h = h + Utils.changeDipToPx(50) * row;// 1个option的大小为50乘50dip.w = opts * 50 dip;

			int w = Global.getGlobal().screenAllWidth_ - Utils.changeDipToPx(2) * 2;

			popMenuRc_.width_ = w;
			popMenuRc_.height_ = h;
			popMenuRc_.x_ = Utils.changeDipToPx(2);
			popMenuRc_.y_ = viewRc_.y_ - popMenuRc_.height_;

			Rect_ totalRc = new Rect_(viewRc_);
			int x = totalRc.x_ + totalRc.width_ / 2;

			// 三角形高度
			int lineH = Utils.changeDipToPx(5);
			lineH += Utils.changeDipToPx(1);
			arrowRc_.x_ = x - Utils.changeDipToPx(8) / 2;
			arrowRc_.y_ = viewRc_.y_ - lineH;
			arrowRc_.width_ = Utils.changeDipToPx(8);
			arrowRc_.height_ = Utils.changeDipToPx(5);

			popMenuRc_.y_ = popMenuRc_.y_ - lineH;
			isArrowUp_ = false;
			// 判断是否覆盖了taskBar，调整方向
			if (popMenuRc_.y_ < Global.getGlobal().taskBarHeight_) {
				arrowRc_.y_ = viewRc_.y_ + viewRc_.height_
						+ Utils.changeDipToPx(1);
				popMenuRc_.y_ = arrowRc_.y_ + arrowRc_.height_;
				isArrowUp_ = true;
			}
		}
	}

	/**
	 * Lays out menu-style cells in coordinates relative to popMenuRc_ (both origins 0), using the
	 * width set by getPopMenuPosition and the textLen_ values it measured.
	 */
	public void initPopMenuRc() {
		if (itemList.size() <= 0) {
			return;
		}
		if (layout.equalsIgnoreCase("vertical")) {
			int y = 0;
			int dis = Utils.changeDipToPx(8);
			int imgDis = Utils.changeDipToPx(8);
			int iconsize = Utils.changeDipToPx(24);
			int h = 0;
			if (optionType.equalsIgnoreCase("mix")) {
				h = Math.max(Utils.getFontHeight(font_), iconsize)
						+ (Utils.changeDipToPx(8) * 2);

			} else {
				h = Utils.getFontHeight(font_) + (Utils.changeDipToPx(8) * 2);
			}
			int totalSize = itemList.size();
			for (int i = 0; i < totalSize; i++) {
				Option subCell = itemList.get(i);
				// Rounded corners go on the first and last cells; a single option takes the first
				// branch only and gets TOP.
				if (i == 0) {
					subCell.cornerDirection = MenubarView.CornerDirection.TOP;
				} else if (i == (totalSize - 1)) {
					subCell.cornerDirection = MenubarView.CornerDirection.BOTTOM;
				}

				// Each vertical cell spans the popup width and the row height from
				// getPopMenuPosition, stacked from y 0.
				subCell.totalRc_.width_ = popMenuRc_.width_;
				subCell.totalRc_.height_ = h;
				subCell.totalRc_.y_ = y;
				subCell.totalRc_.x_ = 0;

				// 得到icon大小
				if (optionType.equalsIgnoreCase("mix")) {
					// Mix places a 24dip icon 8dip in from the left and top, with the caption
					// starting 8dip right of the icon.
					subCell.iconRc_.x_ = dis;
					subCell.iconRc_.y_ = subCell.totalRc_.y_ + imgDis;
					subCell.iconRc_.width_ = iconsize;
					subCell.iconRc_.height_ = iconsize;

					subCell.textRc_.x_ = subCell.iconRc_.x_
							+ subCell.iconRc_.width_ + dis;
					subCell.textRc_.y_ = subCell.totalRc_.y_;
					subCell.textRc_.width_ = subCell.textLen_;
					subCell.textRc_.height_ = h;
				} else {
					subCell.textRc_.width_ = subCell.textLen_;
					// Text-only captions are centred and then narrowed to leave 8dip of margin on
					// each side.
					subCell.textRc_.x_ = (subCell.totalRc_.width_ - subCell.textRc_.width_) / 2;
					subCell.textRc_.y_ = subCell.totalRc_.y_;
					// 添加左右间距
					if (subCell.textRc_.width_ > (subCell.totalRc_.width_ - dis * 2)) {
						subCell.textRc_.width_ = subCell.totalRc_.width_
								- (dis * 2);
					}
					subCell.textRc_.height_ = h;
				}
				// 调整
				y += h;
			}
		} else {
			int dis = Utils.changeDipToPx(4);
			int h = Utils.changeDipToPx(50);
			int iconsize = Utils.changeDipToPx(24);
			int totalSize = itemList.size();

			// Up to five options share one row in equal widths of popMenuRc_.width_ / totalSize.
			if (totalSize <= 5) {
				int x = 0;
				for (int i = 0; i < totalSize; i++) {
					Option subCell = itemList.get(i);
					if (i == 0) {
						subCell.cornerDirection = MenubarView.CornerDirection.LEFT;
					} else if (i == (totalSize - 1)) {
						subCell.cornerDirection = MenubarView.CornerDirection.RIGHT;
					}
					// The integer division can leave a few pixels unused at the right end of the
					// row.
					subCell.totalRc_.width_ = popMenuRc_.width_ / totalSize;
					subCell.totalRc_.height_ = h;
					subCell.totalRc_.y_ = 0;
					subCell.totalRc_.x_ = x;

					// 得到icon大小
					if (optionType.equalsIgnoreCase("mix")) {
						subCell.iconRc_.x_ = subCell.totalRc_.x_
								+ (subCell.totalRc_.width_ - iconsize) / 2;
						subCell.iconRc_.y_ = subCell.totalRc_.y_ + dis;
						subCell.iconRc_.width_ = iconsize;
						subCell.iconRc_.height_ = iconsize;
					} else {
						// Without icons, dis becomes half the space left after the font in the
						// 50dip cell, and the caption's top is offset by it from the icon
						// rectangle's bottom.
						dis = (h - font_.size_) / 2;
					}
					subCell.textRc_.x_ = subCell.totalRc_.x_
							+ Utils.changeDipToPx(2);
					// The caption sits below the icon rectangle with a 2dip inset on each side.
					subCell.textRc_.y_ = subCell.iconRc_.y_
							+ subCell.iconRc_.height_ + dis;
					subCell.textRc_.width_ = subCell.totalRc_.width_
							- (Utils.changeDipToPx(2) * 2);
					subCell.textRc_.height_ = font_.size_;
					// 调整
					x += subCell.totalRc_.width_;
				}
			} else {
				int x = 0;
				int y = 0;
				// The fifth column takes the width left after four columns, absorbing rounding; a
				// width of 716 gives 143 per column and 144 for the fifth.
				int tmp = popMenuRc_.width_ - popMenuRc_.width_ / 5 * 4;
				for (int i = 0; i < totalSize; i++) {
					Option subCell = itemList.get(i);
					// Corners: item 0 and item 4 round the top row, the first item of the last row
					// rounds bottom-left, and the last item rounds bottom-right only when the last
					// row is full; with 7 options, item 5 gets LEFT_BOTTOM and none gets
					// RIGHT_BOTTOM.
					if (i == 0) {
						subCell.cornerDirection = MenubarView.CornerDirection.LEFT_TOP;
					} else if (i == 4) {
						subCell.cornerDirection = MenubarView.CornerDirection.RIGHT_TOP;
					} else if (i == (((totalSize - 1) / 5)) * 5) {
						subCell.cornerDirection = MenubarView.CornerDirection.LEFT_BOTTOM;
					} else if (i == (totalSize - 1) && totalSize % 5 == 0) {
						subCell.cornerDirection = MenubarView.CornerDirection.RIGHT_BOTTOM;
					}
					subCell.totalRc_.width_ = popMenuRc_.width_ / 5;
					// Every fifth cell takes the remainder width, so five cells add up to the
					// popup width exactly.
					if ((i + 1) % 5 == 0)
						subCell.totalRc_.width_ = tmp;
					subCell.totalRc_.height_ = h;
					subCell.totalRc_.y_ = y;
					subCell.totalRc_.x_ = x;

					// 得到icon大小
					if (optionType.equalsIgnoreCase("mix")) {
						subCell.iconRc_.x_ = subCell.totalRc_.x_
								+ (subCell.totalRc_.width_ - iconsize) / 2;
						subCell.iconRc_.y_ = subCell.totalRc_.y_ + dis;
						subCell.iconRc_.width_ = iconsize;
						subCell.iconRc_.height_ = iconsize;
					} else {
						dis = (h - font_.size_) / 2;
					}
					subCell.textRc_.x_ = subCell.totalRc_.x_
							+ Utils.changeDipToPx(2);
					subCell.textRc_.y_ = subCell.iconRc_.y_
							+ subCell.iconRc_.height_ + dis;
					subCell.textRc_.width_ = subCell.totalRc_.width_
							- (Utils.changeDipToPx(2) * 2);
					subCell.textRc_.height_ = font_.size_;
					// 调整
					x += subCell.totalRc_.width_;
					// Wraps to the next row once the running x reaches the popup width, which
					// happens after each fifth cell.
					if (x >= popMenuRc_.width_) {
						x = 0;
						y += h;
					}
				}
			}
		}

	}

	// 刷新下拉菜单
	public void onPaintPopMenu(Graphic g, boolean isPageSwitch) {
		// A collapsed or unsized popup is skipped, including the instant before and after the
		// animations.
		if (popMenuRc_.width_ <= 0 || popMenuRc_.height_ <= 0) {
			return;
		}
		Rect_ old = g.getClipBounds();
		// Outside page switches drawing is clipped to the popup, so during animation the cells are
		// revealed only inside its current height.
		if (!isPageSwitch) {
			g.setClip(popMenuRc_);
		}
		// draw background
		Rect_ rect = new Rect_(popMenuRc_);
		// Corners use a radius of twice 4dip for the background and each highlighted cell.
		int cornerSize = Utils.changeDipToPx(4) * 2;
		g.drawRoundRect(rect, option_background_color, cornerSize, 0,
				Paint.Style.FILL);// 下拉列表的背景

		for (int i = 0; i < itemList.size(); i++) {
			Option subCell = itemList.get(i);
			onPaintMenuCellBackGroundColor(subCell, i, g, rect);// 切换下拉栏背景颜色

			// Cells are offset by the popup origin because their rectangles are relative;
			// horizontal layout passes 50 instead of 0 to be OR-ed into the caption alignment.
			if (layout.equalsIgnoreCase("vertical")) {
				onPaintMenuCell(subCell, i, g, rect, 0);
			} else {
				onPaintMenuCell(subCell, i, g, rect, 50);
			}
		}
		// 画箭头
		if (!isPageSwitch) {
			g.setClip(arrowRc_);
		}
		// An upward arrow has its base on the bottom edge of arrowRc_ and its apex at the top
		// centre; the downward arrow is the mirror image. Both use the popup background colour so
		// they read as part of the bubble.
		if (isArrowUp_) {
			Point point1 = new Point();
			point1.x_ = arrowRc_.x_;
			point1.y_ = arrowRc_.y_ + arrowRc_.height_;
			Point point2 = new Point();
			point2.x_ = arrowRc_.x_ + arrowRc_.width_;
			point2.y_ = arrowRc_.y_ + arrowRc_.height_;
			Point point3 = new Point();
			point3.x_ = arrowRc_.x_ + arrowRc_.width_ / 2;
			point3.y_ = arrowRc_.y_;

			g.drawTriangle(point1, point2, point3,
					option_background_color, Paint.Style.FILL);
		} else {
			Point point1 = new Point();
			point1.x_ = arrowRc_.x_;
			point1.y_ = arrowRc_.y_;
			Point point2 = new Point();
			point2.x_ = arrowRc_.x_ + arrowRc_.width_;
			point2.y_ = arrowRc_.y_;
			Point point3 = new Point();
			point3.x_ = arrowRc_.x_ + arrowRc_.width_ / 2;
			point3.y_ = arrowRc_.y_ + arrowRc_.height_;

			g.drawTriangle(point1, point2, point3,
					option_background_color, Paint.Style.FILL);
		}
		// Restores the clip saved before drawing, so later painting is unaffected.
		if (!isPageSwitch) {
			g.setClip(old);
		}
	}

	/**
	 * Fills a cell's background when it is clicked or selected, with clicked taking precedence; a
	 * colour of 0 is treated as unset and draws nothing.
	 */
	void onPaintMenuCellBackGroundColor(Option cell, int index, Graphic g,
			Rect_ startRc) {
		Rect_ totalRc = new Rect_(cell.totalRc_);
		totalRc.x_ += startRc.x_;
		totalRc.y_ += startRc.y_;
		int cornerSize = Utils.changeDipToPx(4) * 2;
		if (cell.isClicked_) {
			if (option_background_click_color != 0) {
				g.drawOneRoundRect(totalRc, option_background_click_color,
						cornerSize, 0, Paint.Style.FILL, cell.cornerDirection);
			}
		} else if (cell.isSelected_) {
			if (option_background_current_color != 0) {
				g.drawOneRoundRect(totalRc, option_background_current_color,
						cornerSize, 0, Paint.Style.FILL, cell.cornerDirection);
			}
		}
	}

	/**
	 * Draws one menu cell's icon and caption offset by startRc. The icon falls back to the plain
	 * icon when the clicked or current variant does not exist, and the caption colour follows the
	 * same clicked, selected, normal precedence.
	 */
	private void onPaintMenuCell(Option cell, int index, Graphic g,
			Rect_ startRc, int textAlign) {
		int fontColor;

		Rect_ totalRc = new Rect_(cell.totalRc_);
		totalRc.x_ += startRc.x_;
		totalRc.y_ += startRc.y_;

		ImageManager imageManager = GaeaMain.imagemanager_;
		Rect_ iconRc = new Rect_(cell.iconRc_);
		iconRc.x_ += startRc.x_;
		iconRc.y_ += startRc.y_;
		// Icons are looked up through the image manager for the current page on every paint, and a
		// null drawable is simply not drawn.
		if (cell.isClicked_) {
			if (cell.clickicon_ != null && cell.clickicon_.exist) {
				Drawable backgroundImage_ = imageManager.getCustomImage(
						cell.clickicon_.getImagePath(),
						HtmlPage.getHtmlPageUID());
				if (backgroundImage_ != null) {
					g.drawImageInfo(backgroundImage_, g.canvas_, iconRc, 1, this);
				}
			} else if (cell.icon_ != null && cell.icon_.exist) {
				Drawable backgroundImage_ = imageManager.getCustomImage(
						cell.icon_.getImagePath(), HtmlPage.getHtmlPageUID());
				if (backgroundImage_ != null) {
					g.drawImageInfo(backgroundImage_, g.canvas_, iconRc, 1, this);
				}
			}
		} else if (cell.isSelected_) {
			if (cell.currenticon_ != null && cell.currenticon_.exist) {
				Drawable backgroundImage_ = imageManager.getCustomImage(
						cell.currenticon_.getImagePath(),
						HtmlPage.getHtmlPageUID());
				if (backgroundImage_ != null) {
					g.drawImageInfo(backgroundImage_, g.canvas_, iconRc, 1, this);
				}
			} else if (cell.icon_ != null && cell.icon_.exist) {
				Drawable backgroundImage_ = imageManager.getCustomImage(
						cell.icon_.getImagePath(), HtmlPage.getHtmlPageUID());
				if (backgroundImage_ != null) {
					g.drawImageInfo(backgroundImage_, g.canvas_, iconRc, 1, this);
				}
			}
		} else {
			if (cell.icon_ != null && cell.icon_.exist) {
				Drawable backgroundImage_ = imageManager.getCustomImage(
						cell.icon_.getImagePath(), HtmlPage.getHtmlPageUID());
				if (backgroundImage_ != null) {
					g.drawImageInfo(backgroundImage_, g.canvas_, iconRc, 1, this);
				}
			}
		}
		Rect_ textRc = new Rect_(cell.textRc_);
		textRc.x_ += startRc.x_;
		textRc.y_ += startRc.y_;
		if (cell.isClicked_) {
			fontColor = click_color;
		} else if(cell.isSelected_) {
			fontColor = current_color;
		} else {
			fontColor = color;
		}

		g.drawString(cell.optionText, fontColor, textRc, textAlign | 50, 50, font_, -1);
	}

	/**
	 * Finds an option by optionId rather than by reference and returns the first position whose id
	 * is equal, or -1 when there is none or opt or its id is null.
	 */
	public int getIndex(Option opt) {
		if (itemList != null && opt != null && opt.optionId != null) {
			int size = itemList.size();
			for (int i = 0; i < size; i++) {
				// 控件ID相同，视为同一个Option
				if (opt.optionId.equals(itemList.get(i).optionId)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 向ContextMenu添加option，当index大于数组长度时，直接添加到末尾
	 * 
	 * @param opt
	 *            - 要添加的Option(为null时，return false)
	 * @param index
	 *            - 要添加的位置(小于0，等于数组长度时，直接插入到数组末尾)
	 * @return 当添加成功，return true；否则return false
	 */
	public boolean add(Option opt, int index) {
		// A null option returns false without touching the list or the element tree.
		if (opt != null) {
			HtmlPage page = getPage();
			HtmlDocument pDoc = new HtmlDocument(page);
			HtmlParser parser = new HtmlParser();
			// The option is turned into an option tag and parsed into a new element, so the
			// element tree and itemList stay parallel.
			Element addEle = parser.parse(getOptionXml(opt), pDoc);
			// Only indices 0 through size − 1 insert in place; any other value, including negative
			// ones and size itself, appends to both lists.
			if (index >= 0 && index <= itemList.size() - 1) {
				pElement_.childElements.add(index, addEle);
				itemList.add(index, opt);
			} else {
				pElement_.childElements.add(addEle);
				itemList.add(opt);
			}
			// Clears the page's lastLink and calls preferenceChanged, the same steps remove takes
			// after changing the lists.
			page.lastLink = null;
			preferenceChanged(null, true, true);
			return true;
		}

		return false;
	}

	/**
	 * Serialises an option as a self-closing option tag with only id, disabled, onclick, target,
	 * caption and value; empty or null fields are omitted. An element parsed from it lacks every
	 * other option attribute, such as style or icons.
	 */
	private String getOptionXml(Option op) {
		StringBuilder xml = new StringBuilder();
		xml.append("<option ");
		// a - 增加ID属性
		if (op.optionId != null && op.optionId.length() > 0) {
			xml.append(" id=\"" + escapeAttr(op.optionId)).append("\"");
		}
		// b - 是否生效属性
		if (op.optionDisabled) {
			// disabled is written only when true, so a false value leaves the attribute out
			// entirely.
			xml.append(" disabled=\"" + op.optionDisabled).append("\"");
		}
		// c - onclick属性
		if (op.optionOnClick != null && op.optionOnClick.length() > 0) {
			xml.append(" onclick=\"" + escapeAttr(op.optionOnClick)).append("\"");
		}
		// d - target属性
		if (op.optionTarget != null && op.optionTarget.length() > 0) {
			xml.append(" target=\"" + escapeAttr(op.optionTarget)).append("\"");
		}
		// e - caption属性
		if (op.optionText != null && op.optionText.length() > 0) {
			xml.append(" caption=\"" + escapeAttr(op.optionText)).append("\"");
		}
		// f - value属性
		if (op.optionValue != null && op.optionValue.length() > 0) {
			xml.append(" value=\"" + escapeAttr(op.optionValue)).append("\"");
		}
		xml.append(" />");

		return xml.toString();
	}

	// 转义属性值中的特殊字符，避免破坏生成的标签
	private static String escapeAttr(String value) {
		// & is replaced first, so the & in entities added by the later replacements is not escaped
		// again. Example: a"b becomes a&quot;b.
		return value.replace("&", "&amp;").replace("\"", "&quot;")
				.replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * 删除指定索引位置的option
	 * 
	 * @param index
	 *            - 待删除Option的index
	 */
	public void remove(int index) {
		// Out-of-range indices are ignored; otherwise the same position is removed from the
		// element children and itemList.
		if (index >= 0 && index < itemList.size()) {
			pElement_.childElements.remove(index);
			itemList.remove(index);
			getPage().lastLink = null;
			preferenceChanged(null, true, true);
		}
	}

	/**
	 * refreash指定索引位置的option
	 * 根据Option::index。（大于等于元素总个数时，直接return）
	 * 
	 * @param opt
	 */
	public void refreash(Option opt) {
		// Replaces by opt.index, which must be below the sizes of both itemList and childElements;
		// otherwise nothing changes.
		if (opt != null && itemList != null && opt.index < itemList.size()
				&& pElement_.childElements != null
				&& opt.index < pElement_.childElements.size()) {
			HtmlPage page = getPage();
			HtmlDocument pDoc = new HtmlDocument(page);
			HtmlParser parser = new HtmlParser();
			Element setEle = parser.parse(getOptionXml(opt), pDoc);
			// The element is rebuilt from getOptionXml and itemList stores the caller's Option
			// instance itself.
			pElement_.childElements.set(opt.index, setEle);
			itemList.set(opt.index, opt);
			preferenceChanged(null, true, true);
		}
	}

	/**
	 * While shown, list style consumes every move, and menu style consumes moves only over a cell,
	 * testing them in popup-relative coordinates.
	 */
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		if (getPage().currentShowContextMenu == null) {
			return false;
		}	

		if (showType.equalsIgnoreCase("list")) {
			return true;
		}
		int x = event.x_;
		int y = event.y_;
		x -= popMenuRc_.x_;
		y -= popMenuRc_.y_;
		for (int i = 0; i < itemList.size(); i++) {
			Option cell = itemList.get(i);
			if (cell.totalRc_.contains(x, y)) {
				return true;
			}
		}
		return false;

	}

	/**
	 * Marks one cell as clicked and clears both flags on all others; the target keeps its
	 * isSelected_, and an index matching no cell (such as -1) clears every flag.
	 */
	private void setClickedMenu(int index) {
		for (int i = 0; i < itemList.size(); i++) {
			Option cell = itemList.get(i);
			if (i == index) {
				cell.isClicked_ = true;
			} else {
				cell.isSelected_ = false;
				cell.isClicked_ = false;
			}
		}
	}

	/**
	 * Makes index the only selected cell and clears every clicked flag.
	 */
	private void setSelectedMenu(int index) {
		for (int i = 0; i < itemList.size(); i++) {
			Option cell = itemList.get(i);
			if (i == index) {
				cell.isSelected_ = true;
				cell.isClicked_ = false;
			} else {
				cell.isSelected_ = false;
				cell.isClicked_ = false;
			}
		}
	}

	/**
	 * Handles a press only while shown and only inside popMenuRc_. An enabled cell is highlighted
	 * as clicked, and a disabled cell still consumes the press without highlighting.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		if (getPage().currentShowContextMenu == null) {
			return false;
		}
		if(!popMenuRc_.contains(event.x_, event.y_)){
			return false;
		}

		int x = event.x_ ;
		int y = event.y_;
		// Only menu cells are popup-relative; list rows are already in screen coordinates.
		if (showType.equalsIgnoreCase("menu")) {
			x -= popMenuRc_.x_;
			y -= popMenuRc_.y_;
		}
		for (int i = 0; i < itemList.size(); i++) {
			Option cell = itemList.get(i);
			if (cell.totalRc_.contains(x, y)) {
				if (!cell.optionDisabled) {
					setClickedMenu(i);
					invalidate();
				}
				return true;
			}
		}
		
		//取消按钮
		if (showType.equalsIgnoreCase("list")) {
			// A press on the cancel row only highlights it; the sheet closes on pen-up.
			if(cancelBtnViewRect.contains(x, y)){
				cancelPendown = true;
				invalidate();
			}
			return true;
		}
		
		return true;
	}

	/**
	 * Acts on release without checking that the press began on the same cell. In list style,
	 * releasing on cancel or an enabled row hides the sheet, and any other release keeps it open.
	 * In menu style, an enabled cell is selected and run, and any other release outside a disabled
	 * cell hides the popup and returns false.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		if (getPage().currentShowContextMenu == null) {
			return false;
		}

		int x = event.x_;
		int y = event.y_;
		if (showType.equalsIgnoreCase("list")) {
			cancelPendown = false;
			// Clears the pressed state of the cancel button and all rows, including any selection,
			// before deciding what the release hits.
			setClickedMenu(-1);
			if(!cancelBtnViewRect.contains(x, y)){
				for (int i = 0; i < itemList.size(); i++) {
					Option cell = itemList.get(i);
					if (cell.totalRc_.contains(x, y)) {
						// A release on a disabled row is consumed but leaves the menu open.
						if (cell.optionDisabled) {
							return true;
						}
						hideContextMenu();
						execAction(cell);
						return true;
					}
				}
			}else{
				hideContextMenu();
			}
		} else {
			// Menu cells are popup-relative, so the release point is shifted by the popup origin
			// before hit-testing.
			x -= popMenuRc_.x_;
			y -= popMenuRc_.y_;
			for (int i = 0; i < itemList.size(); i++) {
				Option cell = itemList.get(i);
				if (cell.totalRc_.contains(x, y)) {
					if (cell.optionDisabled) {
						return true;
					}
					hideContextMenu();
					setSelectedMenu(i);
					execAction(cell);
					return true;
				}
			}
			// A release outside every cell closes the menu and returns false, so the event is not
			// reported as handled.
			hideContextMenu();
			return false;
		}
		return true;
	}

	/**
	 * Runs an option's onclick only when it is non-empty: the option's url type and file name are
	 * copied onto this view's attributes, then a link built from them and the mapped target is
	 * opened through the page.
	 */
	void execAction(Option cell) {
		if (cell.optionOnClick != null && cell.optionOnClick.length() > 0) {
			urlType_ = cell.optionUrlType;
			getAttributes().setAttribute(HtmlConst.ATTR_URLTYPE, cell.optionUrlType);
			getAttributes().setAttribute(HtmlConst.ATTR_FILENAME, cell.downloadFileName);
			HtmlPage page = getPage();
			AttributeLink link = getAttributeLink(
					cell.optionOnClick, cell.optionUrlType,cell.downloadFileName, 
					Utils.getTargetTypebyString(cell.optionTarget));

			if (link != null) {
				page.handleLinkOpen(link, this,false, GaeaMain.context_);
			}
		}
	}


	/**
	 * Disposes every option, empties itemList and releases the overlay image, nulling it so a
	 * second call skips the overlay.
	 */
	@Override
	public void dispose() {
		if (itemList != null && !itemList.isEmpty()) {
			for (int i = 0; i < itemList.size(); i++) {
				itemList.get(i).dispose();
			}
			itemList.clear();
		}
		if(overlayImgImfo != null){
			overlayImgImfo.dispose();
			overlayImgImfo = null;
		}
	}
}
