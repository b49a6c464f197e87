/*
 * Builds a touch menu bar from an element and its children: each child becomes a top-level cell,
 * and each grandchild becomes an entry in that cell's pop-up submenu. Styling is layered in order:
 * skin values from loadSkinStyle, then element attributes, then the view's own CSS on the first
 * paint, which is also when the cell rectangles are laid out once. Cell rectangles are relative to
 * their container (top cells to the bar allocation, submenu cells to popMenuRc_), and paint and
 * touch code add the container origin back. Pen-down marks a cell clicked; pen-up selects it and
 * then shows a bound page, toggles the animated pop menu, or follows the cell's href. The
 * isClicked_ and isSelected_ flags on cells are the state every painter reads, and clicked takes
 * priority over selected.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class MenubarView extends View {

	/**
	 * Pop menu animations last totalTime milliseconds split into `times` steps, so each step
	 * sleeps 100 / 5 = 20 ms and moves one fifth of the menu height.
	 */
	final int totalTime = 100;
	final int times = 5;

	/**
	 * Set by bindPage before its loop runs, so the page lookup is tried only once, even when no
	 * page is found.
	 */
	private boolean hasBind = false;
	/**
	 * These are the fallbacks when neither the skin nor the attributes name a show type or layout.
	 * layoutType_ chooses between a one-column pop menu (V) and a grid of lineCount cells per row
	 * (H).
	 */
	MenucellType cellType_ = MenucellType.MENUCELLTYPE_MIX;
	MenubarLayout layoutType_ = MenubarLayout.MENUBARLAYOUT_V;
	/**
	 * While true, together with currentShowIndex and the page's currentShowMenubar, this decides
	 * whether a tap on a cell with submenus opens or closes its menu.
	 */
	public boolean isShowPopMenu_ = false;
	/**
	 * Index of the top cell whose pop menu is open, or -1 when none is open.
	 */
	public int currentShowIndex = -1;
	/**
	 * Written only by setSelectedMenu; setClickedMenu and loadData change the selection flags
	 * without touching it.
	 */
	public int selectedIndex = -1;
	private String backGroundImagePath = "";
	private String menuBackGroundImagePath;
	private String menuBackGroundCurrentImagePath;
	private String menuBackGroundClickImagePath = "";
	private String overlayPath;

	/**
	 * Filled from the skin first, then overridden by the view's CSS in initialViewCSS; a
	 * background color of 0 means the painters draw no fill.
	 */
	int backGroundColor_;
	int fontColor_;
	int fontClickColor_;
	int fontCurrentColor_;

	/**
	 * Highlight fills for clicked and selected cells; 0 skips the fill in
	 * onPaintMenuCellBackGroundColor.
	 */
	int menuBackGroundClickColor_;
	int menuBackGroundCurrentColor_;

	private int fontSize_;
	Font font_;

	public Drawable defaultOverlay;
	
	/**
	 * Bar-wide images, shared by all cells and drawn by state in onPaintMenuCellBackGroundImage.
	 * Each MenuBarCell also has its own images, which onPaintMenuCell draws on top.
	 */
	ImageManager.ImageInfo backGroundImage_ = new ImageManager.ImageInfo();
	ImageManager.ImageInfo overlayImage_ = new ImageManager.ImageInfo();
	ImageManager.ImageInfo menuBackGroundImage_ = new ImageManager.ImageInfo();
	ImageManager.ImageInfo menuBackGroundClickImage_ = new ImageManager.ImageInfo();
	ImageManager.ImageInfo menuBackGroundCurrentImage_ = new ImageManager.ImageInfo();

	/**
	 * Top-level cells in element order; each cell holds its own submenu list.
	 */
	public ArrayList<MenuBarCell> subMenus_ = new ArrayList<MenuBarCell>();
	private String optionType;

	/**
	 * True when the pop menu was moved below the bar because it did not fit above it. In that case
	 * the arrow points up and the open and close animations run downward from the bar.
	 */
	boolean isArrowUp_;
	/**
	 * Copy of the allocation from the latest paint; pop menu placement reads its origin and size.
	 */
	public Rect_ viewRc_ = new Rect_();
	/**
	 * Pop menu bounds in the same coordinates as viewRc_; a zero width or height means
	 * onPaintPopMenu draws nothing.
	 */
	Rect_ popMenuRc_ = new Rect_();
	/**
	 * Box holding the small triangle that links the pop menu to its parent cell.
	 */
	Rect_ arrowRc_ = new Rect_();
	
	/**
	 * 小气泡
	 */
	public SmallBubbles.SmallBubblesInfo smallBubblesInfo_;

	/**
	 * The order matters: skin values load first so the attributes parsed next can override them,
	 * and the cell tree is built last, after parseBaseAttribute has run.
	 */
	public MenubarView(Element pElem) {
		super(pElem);
		smallBubblesInfo_ = new SmallBubbles.SmallBubblesInfo();
		loadSkinStyle();
		setPropertiesFromAttributes();
		loadData();
	}

	private void loadSkinStyle() {
		// The class attribute picks the skin entry. With no skin info, every color stays 0 and
		// every path keeps its initial value.
		String className = getAttributes().getAttribute_Str(HtmlConst.ATTR_CLASS, "");
		SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(
				16, getPage().appid_, className);
		if (info != null) {
			// The defaults passed here apply when the skin CSS lacks a key; initialViewCSS later
			// passes these results as its own defaults.
			backGroundColor_ = info.cssTable.getBackgroundColor(0, true);
			fontColor_ = info.cssTable.getCssColor(0, false,
					"menu-color");
			fontClickColor_ = info.cssTable.getCssColor(0, false,
					"menu-click-color");
			fontCurrentColor_ = info.cssTable.getCssColor(0, false,
					"menu-current-color");

			menuBackGroundClickColor_ = info.cssTable.getCssColor(
					-16777216, true, "menu-background-click-color");
			menuBackGroundCurrentColor_ = info.cssTable.getCssColor(
					-16777216, true, "menu-background-current-color");

			// Each non-empty path is resolved into its ImageInfo here; the drawables themselves
			// are fetched in initialViewCSS.
			backGroundImagePath = info.cssTable.getBackgroundImage("");
			if (backGroundImagePath!=null && backGroundImagePath.length() > 0) {
				Utils.checkImage(backGroundImagePath, backGroundImage_, this,
						null);
			}
			menuBackGroundImagePath = info.cssTable.getMenuBackGroundImage();
			if (menuBackGroundImagePath != null
					&& menuBackGroundImagePath.length() > 0) {
				Utils.checkImage(menuBackGroundImagePath, menuBackGroundImage_,
						this, null);
			}
			menuBackGroundClickImagePath = info.cssTable
					.getMenuBackGroundClickImage();
			if (menuBackGroundClickImagePath != null
					&& menuBackGroundClickImagePath.length() > 0) {
				Utils.checkImage(menuBackGroundClickImagePath,
						menuBackGroundClickImage_, this, null);
			}
			menuBackGroundCurrentImagePath = info.cssTable
					.getMenuBackGroundCurrentImage();
			if (menuBackGroundCurrentImagePath != null
					&& menuBackGroundCurrentImagePath.length() > 0) {
				Utils.checkImage(menuBackGroundCurrentImagePath,
						menuBackGroundCurrentImage_, this, null);
			}
			overlayPath = info.cssTable.getOverlayImage();
			if (overlayPath != null && overlayPath.length() > 0) {
				Utils.checkImage(overlayPath, overlayImage_, this, null);
			}
			// In the skin, any non-null show type other than icon or text becomes MIX, and any
			// layout other than vertical becomes horizontal, so a named skin value always replaces
			// the field default.
			String value = info.cssTable.getShowType();
			if (value != null) {
				if (value.equalsIgnoreCase("icon")) {
					cellType_ = MenucellType.MENUCELLTYPE_IMAGE;
				} else if (value.equalsIgnoreCase("text")) {
					cellType_ = MenucellType.MENUCELLTYPE_TEXT;
				} else {
					cellType_ = MenucellType.MENUCELLTYPE_MIX;
				}
			}
			value = info.cssTable.getLayoutType();
			if (value != null) {
				if (value.equalsIgnoreCase("vertical")) {
					layoutType_ = MenubarLayout.MENUBARLAYOUT_V;
				} else {
					layoutType_ = MenubarLayout.MENUBARLAYOUT_H;
				}
			}
		}

	}

	private void setPropertiesFromAttributes() {
		// Attribute values override the skin only when recognized. An empty or unknown showtype or
		// layout keeps what loadSkinStyle set.
		parseBaseAttribute();

		AttributeSet atts = getAttributes();
		id_ = atts.getAttribute_Str(HtmlConst.ATTR_ID, "");
		// optionType, which defaults to mix, is separate from cellType_. It decides icon space
		// only inside the pop menu, while cellType_ lays out the bar's own cells.
		optionType = atts.getAttribute_Str(734, "mix");
		String value = atts.getAttribute_Str(HtmlConst.ATTR_SHOWTYPE, "");
		if (value.equalsIgnoreCase("icon")) {
			cellType_ = MenucellType.MENUCELLTYPE_IMAGE;
		} else if (value.equalsIgnoreCase("text")) {
			cellType_ = MenucellType.MENUCELLTYPE_TEXT;
		} else if (value.equalsIgnoreCase("mix")) {
			cellType_ = MenucellType.MENUCELLTYPE_MIX;
		}
		value = atts.getAttribute_Str(HtmlConst.ATTR_LAYOUT, "");
		if (value.equalsIgnoreCase("vertical")) {
			layoutType_ = MenubarLayout.MENUBARLAYOUT_V;
		} else if (value.equalsIgnoreCase("horizontal") || value.equalsIgnoreCase("horzontal")) {
			layoutType_ = MenubarLayout.MENUBARLAYOUT_H;
		}
	}
	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		// Text-only cells start from a larger base argument (20 instead of 18) before the view CSS
		// may replace the size. font_ must be set before the first paint, because init and
		// initPopMenuRc read font_.size_ for text band heights.
		fontSize_ = ResMng.gInstance_.getFontSize(18);
		if (cellType_ == MenucellType.MENUCELLTYPE_TEXT) {
			fontSize_ = ResMng.gInstance_.getFontSize(20);
		}
		fontSize_ = cssTable_.getFontSize(fontSize_, isNewApp());
		font_ = ResMng.gInstance_.getFont(8, fontSize_);
	}
	
	private void loadData() {
		// Rebuilds the cell tree from scratch out of the element's children and grandchildren.
		subMenus_.clear();
		int count = pElement_.getElementCount();
		int selectIndex = -1;
		int selectSubMenu = -1;
		int selectSubMenuParentMenu = -1;
		for (int i = 0; i < count; i++) {
			Element cellElement = pElement_.getElement(i);
			AttributeSet atts = cellElement.getAttributes();
			MenuBarCell cell = new MenuBarCell();
			cell.id_ = atts.getAttribute_Str(HtmlConst.ATTR_ID, "");
			cell.text_ = atts.getAttribute_Str(HtmlConst.ATTR_TEXT, "");
			cell.bindPageStr = atts.getAttribute_Str(HtmlConst.ATTR_BINDPAGE, "");
			cell.href_ = atts.getAttribute_Str(HtmlConst.ATTR_HREF, "");
			cell.name_ = atts.getAttribute_Str(HtmlConst.ATTR_NAME, "");
			String target = atts.getAttribute_Str(HtmlConst.ATTR_TARGET, "");
			cell.target_ = Utils.getTargetTypebyString(target);
			String icon = atts.getAttribute_Str(HtmlConst.ATTR_ICON, "");
			Utils.checkImage(icon, cell.icon_, this, null);
			icon = atts.getAttribute_Str(HtmlConst.ATTR_CLICKICON, "");
			Utils.checkImage(icon, cell.clickicon_, this, null);
			icon = atts.getAttribute_Str(HtmlConst.ATTR_CURRENTICON, "");
			Utils.checkImage(icon, cell.currenticon_, this, null);
			cell.isSelected_ = atts.getAttribute_Bool(
					HtmlConst.ATTR_SELECTED, false);
			// A later selected child overwrites selectIndex, so when several children say
			// selected, only the last one keeps its flag after the clean-up below.
			if(cell.isSelected_){
				selectIndex = i;
			}
			// Only the string true, in any case, turns on the tip bubble; anything else, including
			// an empty attribute, leaves it off.
			String text1 = atts.getAttribute_Str(HtmlConst.ATTR_ISSHOWTIP, "");
			if(text1.equalsIgnoreCase("true")){
				cell.isshowtip_ = true;
			}else{
				cell.isshowtip_ = false;
			}
			text1 = atts.getAttribute_Str(HtmlConst.ATTR_TIPTEXT, "");
			cell.smallBubbles_.setText(text1);
			cell.style_ = atts
					.getAttribute_Str(HtmlConst.ATTR_STYLE, "");
			cell.cssTable_.setNewApp(isNewApp());
			cell.cssTable_.setUnitType(getUnitType());
			// The style is split on ';', and each part is split on its first ':'. For example,
			// "color:red;background-image:a.png" stores two entries; a part without a colon is
			// dropped.
			if (cell.style_.length() > 0) {
				java.util.ArrayList<String> list = Utils.splitStr(cell.style_,
						';');
				for (int j = 0; j < list.size(); j++) {
					String text = list.get(j);
					int pos = text.indexOf(":");
					if (pos >= 0) {
						String key = text.substring(0, pos);
						String value = text.substring(pos + 1);
						cell.cssTable_.put(key, value);
					}
				}
			}
			// Per-cell background images come from the cell's own style, not from the bar's CSS.
			icon = cell.cssTable_.getBackgroundImage("");
			Utils.checkImage(icon, cell.backGroundImage_, this, null);
			icon = cell.cssTable_.getBackgroundClickImage();
			Utils.checkImage(icon, cell.backGroundClickImage_, this, null);
			icon = cell.cssTable_.getBackGroundCurrentImage();
			Utils.checkImage(icon, cell.backGroundCurrentImage_, this, null);
			// Grandchildren become submenu cells and are parsed the same way, without the tip
			// bubble settings.
			for (int j = 0; j < cellElement.getElementCount(); j++) {
				Element subEl = cellElement.getElement(j);
				AttributeSet subAttr = subEl.getAttributes();
				MenuBarCell subCell = new MenuBarCell();
				subCell.isSelected_ = subAttr.getAttribute_Bool(
						HtmlConst.ATTR_SELECTED, false);
				// The parent index is recorded together with the sub index, so the last selected
				// submenu anywhere in the tree wins.
				if(subCell.isSelected_){
					selectSubMenuParentMenu = i;
					selectSubMenu = j;
				}
				subCell.id_ = subAttr.getAttribute_Str(HtmlConst.ATTR_ID, "");
				subCell.text_ = subAttr.getAttribute_Str(
						HtmlConst.ATTR_TEXT, "");
				subCell.href_ = subAttr.getAttribute_Str(HtmlConst.ATTR_HREF,
						"");
				subCell.bindPageStr = subAttr.getAttribute_Str(HtmlConst.ATTR_BINDPAGE,
						"");
				subCell.name_ = subAttr.getAttribute_Str(HtmlConst.ATTR_NAME,
						"");
				String target1 = subAttr.getAttribute_Str(HtmlConst.ATTR_TARGET,
						"");
				subCell.target_ = Utils.getTargetTypebyString(target1);
				String icon1 = subAttr.getAttribute_Str(HtmlConst.ATTR_ICON, "");
				Utils.checkImage(icon1, subCell.icon_, this, null);
				icon1 = subAttr.getAttribute_Str(HtmlConst.ATTR_CLICKICON, "");
				Utils.checkImage(icon1, subCell.clickicon_, this, null);
				icon1 =subAttr.getAttribute_Str(
						HtmlConst.ATTR_CURRENTICON, "");
				Utils.checkImage(icon1, subCell.currenticon_, this,
						null);
				subCell.style_ = subAttr.getAttribute_Str(
						HtmlConst.ATTR_STYLE, "");
				subCell.cssTable_.setNewApp(isNewApp());
				subCell.cssTable_.setUnitType(getUnitType());
				if (subCell.style_.length() > 0) {
					java.util.ArrayList<String> list = Utils.splitStr(
							subCell.style_, ';');
					for (int k = 0; k < list.size(); k++) {
						String text = list.get(k);
						int pos = text.indexOf(":");
						if (pos >= 0) {
							String key = text.substring(0, pos);
							String value = text.substring(pos + 1);
							subCell.cssTable_.put(key, value);
						}
					}
				}
				icon1 = subCell.cssTable_.getBackgroundImage("");
				Utils.checkImage(icon1, subCell.backGroundImage_,
						this, null);
				icon1 = subCell.cssTable_.getBackgroundClickImage();
				Utils.checkImage(icon1, subCell.backGroundClickImage_,
						this, null);
				icon1 = subCell.cssTable_
						.getBackGroundCurrentImage();
				Utils.checkImage(icon1, subCell.backGroundCurrentImage_,
						this, null);
				cell.subMenus_.add(subCell);
			}
			subMenus_.add(cell);
		}
		// Enforces a single selected top cell. When none was marked, all flags are already false
		// and nothing changes.
		if(selectIndex!=-1){
			for (int i = 0; i < subMenus_.size(); i++) {
				MenuBarCell cell = subMenus_.get(i);
				if(i!=selectIndex){
					cell.isSelected_ = false;
				}
			}
		}
		// The same rule applies to submenus across the whole tree: only the recorded entry under
		// the recorded parent stays selected, and every submenu of every other parent is cleared.
		if(selectSubMenu!=-1){
			for (int i = 0; i < subMenus_.size(); i++) {
				MenuBarCell cell = subMenus_.get(i);
				if(i==selectSubMenuParentMenu){
					for (int j = 0; j < cell.subMenus_.size(); j++) {
						MenuBarCell submenu = cell.subMenus_.get(j);
						if(j!=selectSubMenu){
							submenu.isSelected_ = false;
						}
					}
				}else{
					for (int j = 0; j < cell.subMenus_.size(); j++) {
						MenuBarCell submenu = cell.subMenus_.get(j);
						submenu.isSelected_ = false;
					}
				}
			}
		}
	}

	@Override
	public void setSize(int containerWidth, int containerHeight,
			int viewWidth, int viewHieght, Context context) {
		
		// Page binding happens here, on the first size pass, and runs only once. The bar takes
		// the full screen width and a 50 dp height, whatever sizes are passed in; with
		// show="false" (the preview pages) it takes no room.
		bindPage();
	
		boolean show = getAttributes().getAttribute_Bool(HtmlConst.ATTR_SHOW, true);
		viewWidth_ = show ? Utils.getScreenWidth() : 0;
		viewHeight_ = show ? Utils.changeDipToPx(50) : 0;
	}

	@Override
	public int getPreferredSpan(int axis, Context context) {
		// Axis 0 is the width and axis 1 the height, both fixed by setSize; any other axis returns
		// 0.
		int span = 0;
		switch (axis) {
		case 0:
			span = viewWidth_;
			break;
		case 1:
			span = viewHeight_;
			break;
		}
		return span;
	}

	/**
	 * Lays out the top cells as equal columns across the allocation, once, on the first paint. At
	 * most ten cells get rectangles. An empty list returns before the division, leaving everything
	 * untouched.
	 */
	void init(Rect_ allocation) {
		int count = subMenus_.size();
		if (count > 10) {
			count = 10;
		}else if(count==0){
			return;
		}
		// Integer division leaves a remainder, which goes to the last cell: with width 1081 and
		// three cells, the first two get 360 each and the last gets 1081 - 720 = 361.
		int cellTotalW = allocation.width_ / count;
		int cellTotalH = allocation.height_;
		int x = 0;
		int w = 0;
		int size = Utils.changeDipToPx(24);
		int imgDis = Utils.changeDipToPx(4);
		int textDis =  Utils.changeDipToPx(2);
		if(subMenus_.size()>10){
			count = 10;
		}else{
			count = subMenus_.size();
		}
		for (int i = 0; i < count; i++) {
			MenuBarCell cell = subMenus_.get(i);
			cell.totalRc_.x_ = x;
			cell.totalRc_.y_ = 0;
			cell.totalRc_.height_ = cellTotalH;
			if (i == count - 1) {
				cell.totalRc_.width_ = allocation.width_ - w;
			} else {
				cell.totalRc_.width_ = cellTotalW;
			}
			w = w + cellTotalW;
			x = x + cellTotalW;
			// MIX puts a 24-dip icon, centered, 4 dip below the top, with a one-line text band 4
			// dip under it. IMAGE centers the icon in the cell, and TEXT centers the text band
			// vertically. Text bands keep 2 dip on each side, and all x values are relative to the
			// allocation.
			if (cellType_ == MenucellType.MENUCELLTYPE_MIX) {
				cell.iconRc_.width_ = size;
				cell.iconRc_.height_ = size;
				cell.iconRc_.x_ = cell.totalRc_.x_
						+ (cell.totalRc_.width_ - cell.iconRc_.width_) / 2;
				cell.iconRc_.y_ = imgDis;
				cell.textRc_.x_ = cell.totalRc_.x_ + textDis;
				
				
				cell.textRc_.y_ = cell.iconRc_.y_ + cell.iconRc_.height_ + imgDis;
				cell.textRc_.width_ = cell.totalRc_.width_ - textDis*2;
				cell.textRc_.height_ = font_.size_;
			} else if (cellType_ == MenucellType.MENUCELLTYPE_IMAGE) {
				cell.iconRc_.width_ = size;
				cell.iconRc_.height_ = size;
				cell.iconRc_.x_ = cell.totalRc_.x_
						+ (cell.totalRc_.width_ - cell.iconRc_.width_) / 2;
				cell.iconRc_.y_ = cell.totalRc_.y_
						+ (cell.totalRc_.height_ - cell.iconRc_.height_) / 2;
			} else {
				cell.textRc_.x_ = cell.totalRc_.x_ + textDis;
				cell.textRc_.width_ = cell.totalRc_.width_- textDis*2 ;
				cell.textRc_.height_ = font_.size_;
				cell.textRc_.y_ = cell.totalRc_.y_
						+ (cell.totalRc_.height_ - cell.textRc_.height_) / 2;
			}
		}

	}

	/**
	 * Applies the view's own CSS over the skin values, passing each current value as the default
	 * so a missing key keeps the skin's choice. It then fetches drawables for every image that
	 * resolved to a URL.
	 */
	private void initialViewCSS() {
		ImageManager imageManager = GaeaMain.imagemanager_;
		
		backGroundColor_ = cssTable_.getBackgroundColor(backGroundColor_, true);
		fontColor_ = cssTable_.getCssColor(fontColor_, false, "menu-color");
		fontClickColor_ = cssTable_.getCssColor(fontClickColor_, false, "menu-click-color");
		fontCurrentColor_ = cssTable_.getCssColor(fontCurrentColor_, false, "menu-current-color");

		menuBackGroundClickColor_ = cssTable_
				.getCssColor(menuBackGroundClickColor_, true,
						"menu-background-click-color");
		menuBackGroundCurrentColor_ = cssTable_.getCssColor(
				menuBackGroundCurrentColor_, true,
				"menu-background-current-color");
		
		backGroundImagePath = cssTable_.getBackgroundImage(backGroundImagePath);
		if(backGroundImage_ == null){
			backGroundImage_ = new ImageManager.ImageInfo();
		}
		Utils.checkImage(backGroundImagePath, backGroundImage_, this, null);
		if(backGroundImage_.imageURL != null && backGroundImage_.imageURL.length() > 0)
		{
			backGroundImage_.imageDrawable = imageManager.getCustomImage(backGroundImage_.imageURL, HtmlPage.getHtmlPageUID());
		}
		
		// The overlay is fetched as a system image when checkImage flagged it as one; otherwise it
		// is fetched as a custom image unless marked isNone. isNone also stops paint from falling
		// back to the default overlay.
		overlayPath = cssTable_.getOverlayImage();
		if (overlayPath != null && overlayPath.length() > 0) {
			Utils.checkImage(overlayPath, overlayImage_, this, null);
		}
		
		if (overlayImage_.isSystem && overlayImage_.systemID != null) {
			overlayImage_.imageDrawable = imageManager.getSystemImage(
					overlayImage_.systemID, HtmlPage.getHtmlPageUID());
		} else if (!overlayImage_.isNone) {
			overlayImage_.imageDrawable = imageManager.getCustomImage(
					overlayImage_.imageURL, HtmlPage.getHtmlPageUID());
		}
		
		
		menuBackGroundImagePath = cssTable_.getMenuBackGroundImage();
		if(menuBackGroundImage_ == null){
			menuBackGroundImage_ = new ImageManager.ImageInfo();
		}
		
		if (menuBackGroundImagePath != null
				&& menuBackGroundImagePath.length() > 0) {
			Utils.checkImage(menuBackGroundImagePath, menuBackGroundImage_,
					this, null);
		}
		if(menuBackGroundImage_.imageURL != null && menuBackGroundImage_.imageURL.length() > 0)
		{
			menuBackGroundImage_.imageDrawable = imageManager.getCustomImage(menuBackGroundImage_.imageURL, HtmlPage.getHtmlPageUID());
		}
		
		menuBackGroundClickImagePath = cssTable_
				.getMenuBackGroundClickImage();
		if(menuBackGroundClickImage_ == null){
			menuBackGroundClickImage_ = new ImageManager.ImageInfo();
		}
		if (menuBackGroundClickImagePath != null
				&& menuBackGroundClickImagePath.length() > 0) {
			Utils.checkImage(menuBackGroundClickImagePath,
					menuBackGroundClickImage_, this, null);
		}
		if(menuBackGroundClickImage_.imageURL != null && menuBackGroundClickImage_.imageURL.length() > 0)
		{
			menuBackGroundClickImage_.imageDrawable = imageManager.getCustomImage(menuBackGroundClickImage_.imageURL, HtmlPage.getHtmlPageUID());
		}
		
		menuBackGroundCurrentImagePath = cssTable_
				.getMenuBackGroundCurrentImage();
		if(menuBackGroundCurrentImage_ == null){
			menuBackGroundCurrentImage_ = new ImageManager.ImageInfo();
		}
		if (menuBackGroundCurrentImagePath != null
				&& menuBackGroundCurrentImagePath.length() > 0) {
			Utils.checkImage(menuBackGroundCurrentImagePath,
					menuBackGroundCurrentImage_, this, null);
		}
		if(menuBackGroundCurrentImage_.imageURL != null && menuBackGroundCurrentImage_.imageURL.length() > 0)
		{
			menuBackGroundCurrentImage_.imageDrawable = imageManager.getCustomImage(menuBackGroundCurrentImage_.imageURL, HtmlPage.getHtmlPageUID());
		}
	}

	@Override
	public void paint(Graphic g, Rect_ allocation, Context context, EventObj.DrawViewEvent drawEvent) {
		// The allocation is remembered on every paint, so pop menu placement follows the bar's
		// latest position.
		if (viewRc_ != null) {
			viewRc_.copy(allocation);
		}else{
			viewRc_ = new Rect_(allocation);
		}
		// CSS, cell layout and bubble style are computed only on the first paint; later paints
		// reuse the rectangles from that first allocation even if it changes.
		if( !isInitial_ ){
			initialViewCSS();
			init(allocation);
			SmallBubbles.parseSmallBubblesInfo(cssTable_, smallBubblesInfo_, this);
			smallBubblesInfo_.view_ = this;
			isInitial_ = true;
		}
		
		// Drawing order, bottom to top: bar color, bar image, cell highlight colors, overlay,
		// bar-wide cell images, each cell's own images, icon and text, and finally the tip
		// bubbles.
		if(backGroundColor_ != 0){
			g.drawRect(allocation, backGroundColor_, 0, -1.0, Paint.Style.FILL);
		}
		if(backGroundImage_ != null && backGroundImage_.imageDrawable != null){
			g.drawImageInfo(backGroundImage_.imageDrawable, g.canvas_, allocation, 1, this);
		}

		for (int i = 0; i < subMenus_.size(); i++) {
			MenuBarCell cell = subMenus_.get(i);
			onPaintMenuCellBackGroundColor(cell, i, g, allocation);
		}

		// When no overlay drawable exists and the overlay is not marked none, a default overlay
		// resource is loaded on first need and cached in defaultOverlay.
		if (overlayImage_ != null && overlayImage_.imageDrawable != null) {
			g.drawImageInfo(overlayImage_.imageDrawable, g.canvas_, allocation,
					1, this);
		} else if (overlayImage_ == null
				|| overlayImage_.imageDrawable == null && !overlayImage_.isNone) {
			if (defaultOverlay == null) {
				defaultOverlay = GaeaMain
						.getContext()
						.getResources()
						.getDrawable(
								Utils.getResourcesIdentifier(context,
										"R.drawable.exmobi_menubar_overlay"));
			}
			if (defaultOverlay != null)
				g.drawImageInfo(defaultOverlay, g.canvas_, allocation,
						1, this);
		}

		int count = subMenus_.size();
		for (int i = 0; i < count; i++) {
			MenuBarCell cell = subMenus_.get(i);
			onPaintMenuCellBackGroundImage(cell, i, g, allocation);
		}

		for (int i = 0; i < count; i++) {
			MenuBarCell cell = subMenus_.get(i);
			onPaintMenuCell(cell, i, g, allocation,
					50);
		}
		if (isShowPopMenu_) {
		}
		
		onPaintSmallBubbles(g, allocation);
	}

	/**
	 * Links each cell, in both directions, to the PageView whose id is its bindpage value: the
	 * cell gets bindPage, and the page gets this bar and the cell. A top cell with its own
	 * bindpage is bound itself and its submenus are skipped; otherwise each of its submenus is
	 * tried instead.
	 */
	private void bindPage() {
		if (!hasBind) {
			hasBind = true;
			for (int i = 0; i < subMenus_.size(); i++) {
				MenuBarCell cell = subMenus_.get(i);
				if(cell.bindPageStr!=null && cell.bindPageStr.length()>0){
					View view = getPage().getElementById(cell.bindPageStr);
					if(view!=null && view instanceof PageView){
						cell.bindPage = (PageView) view;
						((PageView) view).bindMenubarView = this;
						((PageView) view).bindMenubarCell = cell;
					}
				}else{
					for (MenuBarCell cell2 : cell.subMenus_) {
						View view2 = getPage().getElementById(cell2.bindPageStr);
						if(view2!=null && view2 instanceof PageView){
							cell2.bindPage = (PageView) view2;
							((PageView) view2).bindMenubarView = this;
							((PageView) view2).bindMenubarCell = cell2;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Matches the cell by identity, checking each top cell and then that cell's submenus. A
	 * submenu match selects both the parent and the entry; an unknown cell changes nothing.
	 */
	public void setBindCell(MenuBarCell cell){
		for (int i = 0; i < subMenus_.size(); i++) {
			MenuBarCell cell2 = subMenus_.get(i);
			if(cell == cell2){
				setSelectedMenu(i);
				break;
			}else{
				for (int j = 0; j < cell2.subMenus_.size(); j++) {
					MenuBarCell cell3 = cell2.subMenus_.get(j);
					if(cell == cell3){
						setSelectedMenu(i);
						cell2.setSelectedMenu(j);
						return;
					}
				}
			}
		}
	}
	

	/**
	 * Draws one cell in three layers: background image, icon, then text, each offset by startRc.
	 * Images follow the state order clicked, selected, normal; a missing state image falls back to
	 * the normal one, and a normal cell with no image draws nothing for that layer.
	 */
	private void onPaintMenuCell(MenuBarCell cell, int i, Graphic g,
			Rect_ startRc, int textAlign) {

		// Offsets are applied to copies, so the cell's stored relative rectangles never move.
		Rect_ totalRc = new Rect_(cell.totalRc_);
		totalRc.x_ += startRc.x_;
		totalRc.y_ += startRc.y_;

		ImageManager imageManager = GaeaMain.imagemanager_;
		if (cell.isClicked_) {
			if (cell.backGroundClickImage_ != null
					&& cell.backGroundClickImage_.exist) {
				Drawable img = imageManager.getCustomImage(cell.backGroundClickImage_.getImagePath(), HtmlPage.getHtmlPageUID());
				if (img != null) {
					g.drawImageInfo(img, g.canvas_, totalRc, 1, this);
				}
			} else if (cell.backGroundImage_ != null
					&& cell.backGroundImage_.exist) {
				Drawable img = imageManager.getCustomImage(cell.backGroundImage_.getImagePath(), HtmlPage.getHtmlPageUID());
				if (img != null) {
					g.drawImageInfo(img, g.canvas_, totalRc, 1, this);
				}
			}
		} else if (cell.isSelected_) {
			if (cell.backGroundCurrentImage_ != null
					&& cell.backGroundCurrentImage_.exist) {
				Drawable img = imageManager.getCustomImage(cell.backGroundCurrentImage_.getImagePath(), HtmlPage.getHtmlPageUID());
				if (img != null) {
					g.drawImageInfo(img, g.canvas_, totalRc, 1, this);
				}
			} else if (cell.backGroundImage_ != null
					&& cell.backGroundImage_.exist) {
				Drawable img = imageManager.getCustomImage(cell.backGroundImage_.getImagePath(), HtmlPage.getHtmlPageUID());
				if (img != null) {
					g.drawImageInfo(img, g.canvas_, totalRc, 1, this);
				}
			}
		} else {
			if (cell.backGroundImage_ != null && cell.backGroundImage_.exist) {
				Drawable img = imageManager.getCustomImage(cell.backGroundImage_.getImagePath(), HtmlPage.getHtmlPageUID());
				if (img != null) {
					g.drawImageInfo(img, g.canvas_, totalRc, 1, this);
				}
			}
		}
		

		Rect_ iconRc = new Rect_(cell.iconRc_);
		iconRc.x_ += startRc.x_;
		iconRc.y_ += startRc.y_;
		if (cell.isClicked_) {
			if (cell.clickicon_ != null && cell.clickicon_.exist) {
				Drawable img = imageManager.getCustomImage(cell.clickicon_.getImagePath(), HtmlPage.getHtmlPageUID());
				if(img != null){
					g.drawImageInfo(img, g.canvas_,
							iconRc, 1, this);
				}
			} else if (cell.icon_ != null && cell.icon_.exist) {
				Drawable img = imageManager.getCustomImage(cell.icon_.getImagePath(), HtmlPage.getHtmlPageUID());
				if (img != null) {
					g.drawImageInfo(img, g.canvas_, iconRc, 1, this);
				}
			}
		} else if (cell.isSelected_) {
			if (cell.currenticon_ != null && cell.currenticon_.exist) {
				Drawable img = imageManager.getCustomImage(cell.currenticon_.getImagePath(), HtmlPage.getHtmlPageUID());
				if(img != null){
					g.drawImageInfo(img, g.canvas_,
							iconRc, 1, this);
				}
			} else if (cell.icon_ != null && cell.icon_.exist) {
				Drawable img = imageManager.getCustomImage(cell.icon_.getImagePath(), HtmlPage.getHtmlPageUID());
				if(img != null){
					g.drawImageInfo(img, g.canvas_, iconRc, 1, this);
				}
			}
		} else {
			if (cell.icon_ != null && cell.icon_.exist) {
				Drawable draw = imageManager.getCustomImage(cell.icon_.getImagePath(), HtmlPage.getHtmlPageUID());
				if(draw != null){
					g.drawImageInfo(draw, g.canvas_, iconRc, 1, this);
				}
			}
		}

		Rect_ textRc = new Rect_(cell.textRc_);
		textRc.x_ += startRc.x_;
		textRc.y_ += startRc.y_;
		// The text color follows the same clicked-before-selected priority, and the text layer is
		// always drawn.
		int color = 0;
		if (cell.isClicked_) {
			color = fontClickColor_;
		} else if (cell.isSelected_) {
			color = fontCurrentColor_;
		} else {
			color = fontColor_;
		}
		g.drawString(cell.text_, color, textRc, textAlign
				| 0x32,
				50, font_, -1);
	}

	/**
	 * Fills a clicked or selected cell with the matching highlight color as a rounded rectangle
	 * whose corners follow cell.cornerDirection. Normal cells, and a color of 0, get no fill.
	 */
	void onPaintMenuCellBackGroundColor(MenuBarCell cell, int i, Graphic g,
			Rect_ startRc) {
		Rect_ totalRc = new Rect_(cell.totalRc_);
		totalRc.x_ += startRc.x_;
		totalRc.y_ += startRc.y_;

		// The radius passed is twice changeDipToPx(4).
		int roundLen = Utils.changeDipToPx(4);
		roundLen = roundLen * 2;

		if (cell.isClicked_) {
			if (menuBackGroundClickColor_ != 0) {
				g.drawOneRoundRect(totalRc, menuBackGroundClickColor_,
						roundLen, 0, Paint.Style.FILL, cell.cornerDirection);
			}
		} else if (cell.isSelected_) {
			if (menuBackGroundCurrentColor_ != 0) {
				g.drawOneRoundRect(totalRc, menuBackGroundCurrentColor_,
						roundLen, 0, Paint.Style.FILL, cell.cornerDirection);
			}
		}
	}

	/**
	 * Draws the bar-wide images, which are the same drawables for every cell and differ only by
	 * state. It uses the click or current image when one exists, and otherwise the plain menu
	 * image.
	 */
	void onPaintMenuCellBackGroundImage(MenuBarCell cell, int i, Graphic g,
			Rect_ startRc) {
		Rect_ totalRc = new Rect_(cell.totalRc_);
		totalRc.x_ += startRc.x_;
		totalRc.y_ += startRc.y_;

		if (cell.isClicked_) {
			if (menuBackGroundClickImage_ != null
					&& menuBackGroundClickImage_.imageDrawable != null) {
				g.drawImageInfo(menuBackGroundClickImage_.imageDrawable,
						g.canvas_, totalRc,
						1, this);
			} else if (menuBackGroundImage_ != null
					&& menuBackGroundImage_.imageDrawable != null) {
				g.drawImageInfo(menuBackGroundImage_.imageDrawable, g.canvas_,
						totalRc, 1, this);
			}
		} else if (cell.isSelected_) {
			if (menuBackGroundCurrentImage_ != null
					&& menuBackGroundCurrentImage_.imageDrawable != null) {
				g.drawImageInfo(menuBackGroundCurrentImage_.imageDrawable,
						g.canvas_, totalRc, 1,
						this);
			} else if (menuBackGroundImage_ != null
					&& menuBackGroundImage_.imageDrawable != null) {
				g.drawImageInfo(menuBackGroundImage_.imageDrawable, g.canvas_,
						totalRc, 1, this);
			}
		} else {
			if (menuBackGroundImage_ != null
					&& menuBackGroundImage_.imageDrawable != null) {
				g.drawImageInfo(menuBackGroundImage_.imageDrawable, g.canvas_,
						totalRc, 1, this);
			}
		}
	}

	/**
	 * Draws the open pop menu at popMenuRc_ and arrowRc_, and does nothing while the menu
	 * rectangle is empty or no top cell is selected. Clipping is skipped during a page switch;
	 * otherwise the previous clip is restored at the end.
	 */
	public void onPaintPopMenu(Graphic g, EventObj.DrawViewEvent drawEvent) {

		if (popMenuRc_.width_ <= 0 || popMenuRc_.height_ <= 0) {
			return;
		}
      
		MenuBarCell menubarcell = getSelectedMenu();
		if (menubarcell == null) {
			return;
		}

		Rect_ oldRc = g.getClipBounds();
		if(!drawEvent.isPageSwitch){
			g.setClip(popMenuRc_);
		}
		Rect_ rc = new Rect_(popMenuRc_);

		int roundLen = Utils.changeDipToPx(4);
		roundLen = roundLen * 2;
		// The body and the arrow both use backGroundColor_, so they read as one shape.
		g.drawRoundRect(rc, backGroundColor_, roundLen, 0, Paint.Style.FILL);

		for (int i = 0; i < menubarcell.subMenus_.size(); i++) {
			MenuBarCell subcell = menubarcell.subMenus_.get(i);
			onPaintMenuCellBackGroundColor(subcell, i, g, rc);

			// Vertical menus pass alignment 0 to onPaintMenuCell; horizontal menus pass the same
			// 50 the bar uses for its own cells.
			if (layoutType_ == MenubarLayout.MENUBARLAYOUT_V) {
				onPaintMenuCell(subcell, i, g, rc,
						0);
			} else {
				onPaintMenuCell(subcell, i, g, rc,
						50);
			}
		}
		if(!drawEvent.isPageSwitch){
			g.setClip(arrowRc_);
		}
		// When isArrowUp_ is set, the menu sits below the bar, so the triangle's base is at the
		// bottom of arrowRc_ and its tip at the top center; otherwise the tip points down toward
		// the bar.
		if (isArrowUp_) {
			Point p1 = new Point();
			p1.x_ = arrowRc_.x_;
			p1.y_ = arrowRc_.y_ + arrowRc_.height_;
			Point p2 = new Point();
			p2.x_ = arrowRc_.x_ + arrowRc_.width_;
			p2.y_ = arrowRc_.y_ + arrowRc_.height_;
			Point p3 = new Point();
			p3.x_ = arrowRc_.x_ + arrowRc_.width_ / 2;
			p3.y_ = arrowRc_.y_;
			g.drawTriangle(p1, p2, p3, backGroundColor_, Paint.Style.FILL);
		} else {
			Point p1 = new Point();
			p1.x_ = arrowRc_.x_;
			p1.y_ = arrowRc_.y_;
			Point p2 = new Point();
			p2.x_ = arrowRc_.x_ + arrowRc_.width_;
			p2.y_ = arrowRc_.y_;
			Point p3 = new Point();
			p3.x_ = arrowRc_.x_ + arrowRc_.width_ / 2;
			p3.y_ = arrowRc_.y_ + arrowRc_.height_;
			g.drawTriangle(p1, p2, p3, backGroundColor_, Paint.Style.FILL);
		}
		if(!drawEvent.isPageSwitch){
			g.setClip(oldRc);
		}

	}

	/**
	 * Hit-tests the top cells in the same coordinates as their rectangles. Submenu rectangles are
	 * relative to the pop menu, so its origin is added before testing. The event is always
	 * consumed.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		int x = event.x_;
		int y = event.y_;
        
		penDown_ = true;

		
		for (int i = 0; i < subMenus_.size(); i++) {
			MenuBarCell cell = subMenus_.get(i);
			
			if (cell.totalRc_.contains(x, y)) {
			
				// setClickedMenu also clears isSelected_ on every other top cell, so the pressed
				// cell is the only one highlighted.
				setClickedMenu(i);
              
				// Pressing the cell whose menu is already open leaves the menu open, so pen-up can
				// toggle it. Pressing any other cell closes the menu at once, without the
				// animation in hidePopMenu.
				if (getPage().currentShowMenubar == this
						&& currentShowIndex == i && isShowPopMenu_) {

				} else {
					popMenuRc_ = new Rect_(0, 0, 0, 0);
					clearSubmenuRect();
					isShowPopMenu_ = false;
					currentShowIndex = -1;
					getPage().currentShowMenubar = null;
				}
				invalidate();
				break;
			}else{
				// Submenus are scanned for every top cell that missed. Only submenus laid out
				// since the last hidePopMenu or clearSubmenuRect have non-zero rectangles.
				for(int k = 0;k<cell.subMenus_.size();k++){
					MenuBarCell subcell = cell.subMenus_.get(k);
					Rect_ rc = new Rect_(subcell.totalRc_);
					rc.x_ += popMenuRc_.x_;
					rc.y_ += popMenuRc_.y_;
					if(rc.contains(x, y)){
						cell.setClickedMenu(k);
						invalidate();
						break;
					}
				}
			}
		}
		return true;
	}

	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		return false;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		// A pen-up without a matching pen-down on this view is ignored.
		if (!penDown_) {
			return false;
		}
		penDown_ = false;
		// When bodyPenMove() returns true, the release acts on no cell; the view only repaints and
		// returns false.
		if (bodyPenMove()) {
			invalidate();
			return false;
		}
		int x = event.x_;
		int y = event.y_;
		for (int i = 0; i < subMenus_.size(); i++) {
			MenuBarCell cell = subMenus_.get(i);
			
			if (cell.totalRc_.contains(x, y)) {
				setSelectedMenu(i);
				
				// A bound page takes precedence over submenus and href: the page is shown and
				// submenu states are cleared, while the pop menu is left as it is.
				if(cell.bindPage!=null){
					cell.bindPage.show();
					clearSubmenuSelectedStatus();
					break;
				}
				
				// A second tap on the cell whose menu is open closes it. Otherwise this bar takes
				// the page's currentShowMenubar and opens the menu for cell i.
				if (cell.subMenus_.size() > 0) {

					if (getPage().currentShowMenubar == this
							&& currentShowIndex == i && isShowPopMenu_) {
						hidePopMenu();
						getPage().currentShowMenubar = null;
					} else {
						getPage().currentShowMenubar = this;
						currentShowIndex = i;
						showPopMenu(true);
					}
				} else {
					// A leaf cell first closes this bar's open pop menu, then repaints before
					// running its action.
					if (getPage().currentShowMenubar == this
							&& isShowPopMenu_) {
						hidePopMenu();
						getPage().currentShowMenubar = null;
					}
					invalidate();
					execAction(cell);
				}
				break;
			}else{
				for(int k = 0;k<cell.subMenus_.size();k++){
					MenuBarCell subcell = cell.subMenus_.get(k);
					Rect_ rc = new Rect_(subcell.totalRc_);
					rc.x_ += popMenuRc_.x_;
					rc.y_ += popMenuRc_.y_;
					// A submenu tap clears every submenu state in the tree so only this entry
					// stays selected, then closes the menu and runs the entry's action. The
					// parent's top-level flags are not changed here.
					if(rc.contains(x, y)){
						clearSubmenuSelectedStatus();
						cell.setSelectedMenu(k);
						hidePopMenu();
						getPage().currentShowMenubar = null;
						execAction(subcell);
						return true;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Resets both flags on every submenu cell; top cells are untouched.
	 */
	void clearSubmenuSelectedStatus(){
		for (int i = 0; i < subMenus_.size(); i++) {
			MenuBarCell cell = subMenus_.get(i);
			for (int j = 0; j < cell.subMenus_.size(); j++) {
				MenuBarCell subcell = cell.subMenus_.get(j);
				subcell.isClicked_ = false;
				subcell.isSelected_ = false;
			}
		}
	}

	/**
	 * Tests against popMenuRc_, which is empty while no pop menu is shown.
	 */
	public boolean isContainPoint(Point point) {
		return popMenuRc_.contains(point.x_, point.y_);
	}

	/**
	 * Opening lays out the selected cell's menu, then grows it on the calling thread with five
	 * page repaints 20 ms apart, so the call blocks for about 100 ms. Passing false closes the
	 * menu through clear().
	 */
	void showPopMenu(boolean show) {
		if (show) {
			isShowPopMenu_ = show;
			MenuBarCell cell = getSelectedMenu();
			if(cell !=null && cell.subMenus_.size()>0){
				Math.min(subMenus_.size(), 10);
				getPopMenuPosition(5);
				initPopMenuRc(5);
			}
			setPopMenuFlag();
			int viewHeight = popMenuRc_.height_;
			int viewY = popMenuRc_.y_;
			// Each step adds viewHeight / times. For a 203-pixel menu that is 40, so the loop ends
			// at 200 and the check after the loop restores the full 203.
			int timeslice = totalTime / times;
			int h = viewHeight / times;
			// grow the pop menu step by step
			if(isArrowUp_){
				popMenuRc_.height_ = 0;
				for (int i = 0; i < times; i++) {
					popMenuRc_.height_ += h;
					EventObj.InvalidatePageEvent ine = new EventObj.InvalidatePageEvent();
					ine.rc = null;
					ine.page = getPage();
					GaeaMain.getInstance().invalidate(ine);
					try {
						Thread.sleep(timeslice);
					} catch (InterruptedException e) {
					}
				}
			}else{
				// Above the bar, the menu grows upward with its bottom edge fixed. For y = 500 and
				// height 200, y starts at 700 and moves up 40 per step back to 500.
				popMenuRc_.y_ += popMenuRc_.height_;
				popMenuRc_.height_ = 0;
				for (int i = 0; i < times; i++) {
					popMenuRc_.height_ += h;
					popMenuRc_.y_ -= h;
					EventObj.InvalidatePageEvent ine = new EventObj.InvalidatePageEvent();
					ine.rc = null;
					ine.page = getPage();
					GaeaMain.getInstance().invalidate(ine);
					try {
						Thread.sleep(timeslice);
					} catch (InterruptedException e) {
					}
				}
			}
			// Integer division can leave the last step short, so the exact height and position are
			// restored with one more page repaint.
			if(popMenuRc_.height_!=viewHeight || popMenuRc_.y_ != viewY){
				popMenuRc_.height_ = viewHeight;
				popMenuRc_.y_ = viewY;
				EventObj.InvalidatePageEvent ine = new EventObj.InvalidatePageEvent();
				ine.rc = null;
				ine.page = getPage();
				GaeaMain.getInstance().invalidate(ine);
			}
		} else {
			clear();
		}
	}

	/**
	 * Zeroes every submenu rectangle, so a closed menu keeps no stale layout and the next open
	 * lays it out again.
	 */
	void clearSubmenuRect() {
		for (int i = 0; i < subMenus_.size(); i++) {
			MenuBarCell cell = subMenus_.get(i);
			for (int j = 0; j < cell.subMenus_.size(); j++) {
				MenuBarCell subcell = cell.subMenus_.get(j);
				subcell.totalRc_ = new Rect_(0, 0, 0, 0);
				subcell.textRc_ = new Rect_(0, 0, 0, 0);
				subcell.iconRc_ = new Rect_(0, 0, 0, 0);
			}
		}
	}
	
	/**
	 * Returns the first top cell whose isSelected_ is set, or null if none is.
	 */
	MenuBarCell getSelectedMenu(){
		for (int i = 0; i < subMenus_.size(); i++) {
			MenuBarCell cell = subMenus_.get(i);
			if(cell.isSelected_){
				return cell;
			}
		}
		return null;
	}

	/**
	 * Recomputes the menu's full rectangle, then shrinks it in five steps toward the bar,
	 * mirroring showPopMenu and blocking for about 100 ms. Afterwards the menu and all submenu
	 * rectangles are zeroed and the open state is reset; the page's currentShowMenubar is left to
	 * the caller.
	 */
	public void hidePopMenu(){
		MenuBarCell mencell = getSelectedMenu();
		if(mencell!=null &&mencell.subMenus_.size()>0){
			Math.min(subMenus_.size(), 10);
			getPopMenuPosition(5);
			initPopMenuRc(5);
		}
		setPopMenuFlag();
		int viewHeight = popMenuRc_.height_;
		int viewY = popMenuRc_.y_;
		int timeslice = totalTime / times;
		int h = viewHeight / times;
		// shrink the pop menu step by step
		if(isArrowUp_){
			for (int i = 0; i < times; i++) {
				popMenuRc_.height_ -= h;
				invalidate();
				try {
					Thread.sleep(timeslice);
				} catch (InterruptedException e) {
				}
			}
		}else{
			for (int i = 0; i < times; i++) {
				popMenuRc_.height_ -= h;
				popMenuRc_.y_ += h;
				invalidate();
				try {
					Thread.sleep(timeslice);
				} catch (InterruptedException e) {
				}
			}
		}
		
		if(popMenuRc_.height_!=0 || popMenuRc_.y_ != viewY){
			popMenuRc_.height_ = 0;
			invalidate();
		}

		popMenuRc_ = new Rect_(0, 0, 0, 0);
		isShowPopMenu_ = false;
		currentShowIndex = -1;
		for (int i = 0; i < subMenus_.size(); i++) {
			MenuBarCell cell = subMenus_.get(i);
			for (int j = 0; j < cell.subMenus_.size(); j++) {
				MenuBarCell subcell = cell.subMenus_.get(j);
				subcell.totalRc_ = new Rect_(0, 0, 0, 0);
				subcell.textRc_ = new Rect_(0, 0, 0, 0);
				subcell.iconRc_ = new Rect_(0, 0, 0, 0);
			}
		}
	}

	/**
	 * Sets popMenuRc_ and arrowRc_ for the selected cell's submenus in viewRc_ coordinates,
	 * placing the menu above the bar when it fits there.
	 */
	void getPopMenuPosition(int lineCount) {
		if (layoutType_ == MenubarLayout.MENUBARLAYOUT_V) {
			MenuBarCell cell = getSelectedMenu();
			if (cell != null && cell.subMenus_.size() > 0) {
				int h = 0;
				// In vertical layout, each entry gets a 40-dip row. The width is the widest
				// measured text, plus 28 dip when optionType is mix, plus 4 dip of padding on each
				// side.
				h += cell.subMenus_.size()	* Utils.changeDipToPx(40);
				int maxTextLen = 0;
				Graphic pGraphics = GaeaMain.getGraphic();
				int totalSize = cell.subMenus_.size();
				for (int i = 0; i < totalSize; i++) {
					MenuBarCell subcell = cell.subMenus_.get(i);
					// Text widths are measured once and cached in textLen_, where -1 means not yet
					// measured.
					if (subcell.textLen_ == -1) {
						subcell.textLen_ = pGraphics.measureTextWidth(font_, subcell.text_);

					}
					if(subcell.textLen_ > maxTextLen){
						maxTextLen = subcell.textLen_ ;
					}
				}
				if(optionType.equalsIgnoreCase("mix")){
					maxTextLen = maxTextLen+Utils.changeDipToPx(28);
				}
				maxTextLen = maxTextLen + Utils.changeDipToPx(4)*2; 
				popMenuRc_.width_ = maxTextLen;
				popMenuRc_.height_ = h;
				popMenuRc_.y_ = viewRc_.y_ - popMenuRc_.height_;
				Rect_ totalRc = new Rect_(cell.totalRc_);
				totalRc.x_ += viewRc_.x_;
				totalRc.y_ += viewRc_.y_;

				// The menu is centered on the parent cell, then kept 2 dip inside the screen. The
				// right edge is clamped first, so a menu wider than the screen ends up pinned on
				// the left.
				int x = totalRc.x_ + totalRc.width_ / 2;
				popMenuRc_.x_ = x - popMenuRc_.width_ / 2;
				// The gap between the bar and the menu is the 5-dip arrow height plus 1 dip, and
				// the 8-dip-wide arrow is centered on x.
				h = Utils.changeDipToPx(5);
				h += Utils.changeDipToPx(1);
				arrowRc_.x_ = x - Utils.changeDipToPx( 8) / 2;
				arrowRc_.y_ = viewRc_.y_ - h;
				arrowRc_.width_ = Utils.changeDipToPx(8);
				arrowRc_.height_ = Utils.changeDipToPx(5);
				popMenuRc_.y_ -= h;
				if(popMenuRc_.x_+popMenuRc_.width_>Utils.getScreenWidth()-Utils.changeDipToPx(2)){
					popMenuRc_.x_ = Utils.getScreenWidth()-Utils.changeDipToPx(2)-popMenuRc_.width_;
				}
				if(popMenuRc_.x_ < Utils.changeDipToPx(2)){
					popMenuRc_.x_  = Utils.changeDipToPx(2);
				}
				isArrowUp_ = false;
				// If the menu's top would reach above taskBarHeight_, the menu moves below the
				// bar: the arrow goes 1 dip under the bar and the menu starts right after the
				// arrow.
				if (popMenuRc_.y_ < Global.getGlobal().taskBarHeight_) {
					arrowRc_.y_ = viewRc_.y_ + viewRc_.height_+ Utils.changeDipToPx(1);
					popMenuRc_.y_ = arrowRc_.y_ + arrowRc_.height_ ;
					isArrowUp_ = true;
				}

			}

		} else {
			MenuBarCell cell = getSelectedMenu();
			if (cell != null && cell.subMenus_.size() > 0) {
				int Count = cell.subMenus_.size();
				// In horizontal layout, rows hold lineCount cells, so 7 entries with lineCount 5
				// give (7 - 1) / 5 + 1 = 2 rows of 50 dip. The menu spans the bar's width minus 2
				// dip on each side.
				int row = (Count - 1) / lineCount + 1;
				int h = 0;
				h += Utils.changeDipToPx( 50)
						* row;
				int w = viewRc_.width_-Utils.changeDipToPx(2)*2;

				popMenuRc_.width_ =w;
				popMenuRc_.height_ = h;
				popMenuRc_.x_ = Utils.changeDipToPx(2)+viewRc_.x_;
				popMenuRc_.y_ = viewRc_.y_ - popMenuRc_.height_;
				Rect_ totalRc = new Rect_(cell.totalRc_);
				totalRc.x_ += viewRc_.x_;
				totalRc.y_ += viewRc_.y_;

				// The arrow still points at the parent cell, even though this menu is aligned to
				// the bar rather than centered on the cell.
				int x = totalRc.x_ + totalRc.width_ / 2;
				h = Utils.changeDipToPx(5);
				h += Utils.changeDipToPx(1);
				arrowRc_.x_ = x - Utils.changeDipToPx( 8) / 2;
				arrowRc_.y_ = viewRc_.y_ - h;
				arrowRc_.width_ = Utils.changeDipToPx(8);
				arrowRc_.height_ = Utils.changeDipToPx(5);
				
				
				popMenuRc_.y_ -= h;
				isArrowUp_ = false;
				if (popMenuRc_.y_ < Global.getGlobal().taskBarHeight_) {
					arrowRc_.y_ = viewRc_.y_ + viewRc_.height_ + Utils.changeDipToPx(1);
					popMenuRc_.y_ = arrowRc_.y_ + arrowRc_.height_ ;
					isArrowUp_ = true;
				}
			}
		}
	}

	/**
	 * Lays out submenu rectangles relative to popMenuRc_, which getPopMenuPosition must size
	 * first. It also sets each cell's corner direction for the rounded highlight.
	 */
	void initPopMenuRc(int lineCount) {
		if (layoutType_ == MenubarLayout.MENUBARLAYOUT_V) {
			MenuBarCell cell = getSelectedMenu();
			if (cell != null && cell.subMenus_.size() > 0) {
				int y = 0;
				int dis = Utils.changeDipToPx(4);
				int imgDis = Utils.changeDipToPx(8);
				int h = Utils.changeDipToPx(40);
				int iconsize = Utils.changeDipToPx( 24);
				int totalsize = cell.subMenus_.size();
				for (int i = 0; i < cell.subMenus_.size(); i++) {
					MenuBarCell subcell = cell.subMenus_.get(i);
					// Only the first entry rounds its top corners and the last its bottom ones. A
					// single entry gets TOP because that test comes first, and other entries keep
					// their earlier corner direction.
					if(i==0){
						subcell.cornerDirection = CornerDirection.TOP;
					}else if(i==totalsize-1){
						subcell.cornerDirection = CornerDirection.BOTTOM;
					}
					subcell.totalRc_.width_ = popMenuRc_.width_;
					subcell.totalRc_.height_ = h;
					subcell.totalRc_.y_ = y;
					subcell.totalRc_.x_ = 0;
					
					// The icon sits at the left with the text right after it. When optionType is
					// not mix, iconRc_ is not set here, so the text starts after whatever iconRc_
					// already holds.
					if(optionType.equalsIgnoreCase("mix")){
						subcell.iconRc_.x_ = dis;
						subcell.iconRc_.y_ = subcell.totalRc_.y_ + imgDis;
						subcell.iconRc_.width_ = iconsize;
						subcell.iconRc_.height_ = iconsize;
					}
					subcell.textRc_.x_ = (subcell.iconRc_.x_ + subcell.iconRc_.width_)+dis;
					subcell.textRc_.y_ = subcell.totalRc_.y_;
					// The text width is the cached measured width from getPopMenuPosition.
					subcell.textRc_.width_ = subcell.textLen_;
					subcell.textRc_.height_ = h;
					
					y += h;

				}
			}

		} else {
			MenuBarCell cell = getSelectedMenu();
			if (cell != null && cell.subMenus_.size() > 0) {
				int x = 0;
				int y = 0;
				int dis = Utils.changeDipToPx(4);
				int imgDis = dis;
				int h = Utils.changeDipToPx(50);
				int iconsize = Utils.changeDipToPx( 24);
				int totalsize = cell.subMenus_.size();
				// With at most lineCount entries, they share one row with equal widths from
				// integer division.
				if(cell.subMenus_.size()<=lineCount){
					for (int i = 0; i < cell.subMenus_.size(); i++) {
						MenuBarCell subcell = cell.subMenus_.get(i);
						if(i==0){
							subcell.cornerDirection = CornerDirection.LEFT;
						}else if(i==totalsize-1){
							subcell.cornerDirection = CornerDirection.RIGHT;
						}
						subcell.totalRc_.width_ = popMenuRc_.width_/cell.subMenus_.size();
						subcell.totalRc_.height_ = h;
						subcell.totalRc_.y_ = 0;
						subcell.totalRc_.x_ = x;
						
						if(optionType.equalsIgnoreCase("mix")){
							subcell.iconRc_.x_ = subcell.totalRc_.x_+(subcell.totalRc_.width_-iconsize)/2;
							subcell.iconRc_.y_ = subcell.totalRc_.y_ + dis;
							subcell.iconRc_.width_ = iconsize;
							subcell.iconRc_.height_ = iconsize;
						}else{
							// Without icons, imgDis becomes half of the height left after the
							// font, so the text sits that far below the bottom of iconRc_.
							imgDis = (h-font_.size_)/2;
						}
						subcell.textRc_.x_ = subcell.totalRc_.x_+Utils.changeDipToPx(2);
						subcell.textRc_.y_ = (subcell.iconRc_.y_ + subcell.iconRc_.height_)+imgDis;
						subcell.textRc_.width_ = subcell.totalRc_.width_-Utils.changeDipToPx(2)*2;
						subcell.textRc_.height_ = font_.size_;
						x += subcell.totalRc_.width_ ;
					}
				}else{
					// In a grid, the last column takes the remainder: width 1003 with lineCount 5
					// gives columns of 200 and a last column of 1003 - 800 = 203.
					int tmp = popMenuRc_.width_ - (popMenuRc_.width_/lineCount)*(lineCount-1);
					for (int i = 0; i < cell.subMenus_.size(); i++) {
						MenuBarCell subcell = cell.subMenus_.get(i);
						// With 7 entries, the corners go to index 0 (LEFT_TOP), 4 (RIGHT_TOP), (7
						// - 1) / 5 * 5 = 5 (LEFT_BOTTOM) and 6 (RIGHT_BOTTOM). Earlier tests win,
						// so with 6 entries, index 5 gets LEFT_BOTTOM.
						if(i==0){
							subcell.cornerDirection = CornerDirection.LEFT_TOP;
						}else if(i==lineCount-1){
							subcell.cornerDirection = CornerDirection.RIGHT_TOP;
						}else if(i==(totalsize-1)/lineCount*lineCount){
							subcell.cornerDirection = CornerDirection.LEFT_BOTTOM;
						}else if(i==totalsize-1){
							subcell.cornerDirection = CornerDirection.RIGHT_BOTTOM;
						}
						subcell.totalRc_.width_ = popMenuRc_.width_/lineCount;
						if((i+1)%lineCount==0){
							subcell.totalRc_.width_ = tmp;
						}
						subcell.totalRc_.height_ = h;
						subcell.totalRc_.y_ = y;
						subcell.totalRc_.x_ = x;
						
						if(optionType.equalsIgnoreCase("mix")){
							subcell.iconRc_.x_ = subcell.totalRc_.x_+(subcell.totalRc_.width_-iconsize)/2;
							subcell.iconRc_.y_ = subcell.totalRc_.y_ + dis;
							subcell.iconRc_.width_ = iconsize;
							subcell.iconRc_.height_ = iconsize;
						}else{
							subcell.iconRc_.y_ = subcell.totalRc_.y_;
							imgDis = (h-font_.size_)/2;
						}
						subcell.textRc_.x_ = subcell.totalRc_.x_+Utils.changeDipToPx(2);
						subcell.textRc_.y_ = (subcell.iconRc_.y_ + subcell.iconRc_.height_)+imgDis;
						subcell.textRc_.width_ = subcell.totalRc_.width_-Utils.changeDipToPx(2)*2;
						subcell.textRc_.height_ = font_.size_;
						x += subcell.totalRc_.width_ ;
						// Because the last column absorbs the remainder, x reaches the full width
						// after lineCount cells and wraps to the next row.
						if (x >= popMenuRc_.width_) {
							x = 0;
							y += h;
						}
					}
				}
			}
		}
	}

	void clear() {
		hidePopMenu();
	}

	/**
	 * A bound page is shown first. Otherwise a non-empty href is resolved to a URL path and
	 * offered to popContextmenu, which may handle it and end the call; if not, it is opened as a
	 * link with the cell's target. A cell with neither does nothing.
	 */
	void execAction(MenuBarCell cell) {
		if (cell.bindPage != null) {
			cell.bindPage.show();
		} else if (cell.href_ != null && cell.href_.length() > 0) {
			String action = getUrlPath(cell.href_);
			HtmlPage page = getPage();
			if (popContextmenu(action)) {
				return;
			}
			AttributeLink link = new AttributeLink(action,
					cell.target_, page.appid_);
			if (link != null) {
				page.handleLinkOpen(link, this, false, GaeaMain.context_);
			}
		}
		
	}

	/**
	 * Flags only the selected top cell, and only when it has submenus, as the owner of the pop
	 * menu.
	 */
	public void setPopMenuFlag() {
		for (int i = 0; i < subMenus_.size(); i++) {
			MenuBarCell cell = subMenus_.get(i);
			cell.isPopMenu_ = false;
		}
		MenuBarCell menubarcell = getSelectedMenu();
		if (menubarcell != null && menubarcell.subMenus_.size() > 0) {
			menubarcell.isPopMenu_ = true;
		}
	}

	/**
	 * Marks the pressed cell clicked without changing its own isSelected_, so a selected cell that
	 * is pressed keeps both flags; clicked wins when painting.
	 */
	public void setClickedMenu(int index) {
		for (int i = 0; i < subMenus_.size(); i++) {
			MenuBarCell cell = subMenus_.get(i);
			if (i == index) {
				cell.isClicked_ = true;
			} else {
				cell.isSelected_ = false;
				cell.isClicked_ = false;
			}
		}
	}

	/**
	 * Makes index the only selected top cell and clears every clicked flag. An index outside the
	 * list leaves no cell selected.
	 */
	public void setSelectedMenu(int index) {
		selectedIndex = index;
		for (int i = 0; i < subMenus_.size(); i++) {
			MenuBarCell cell = subMenus_.get(i);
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
	 * One menu entry, either a top cell or a submenu entry. Its rectangles are relative to the bar
	 * allocation for top cells and to popMenuRc_ for submenu entries.
	 */
	public static class MenuBarCell {
		public String id_;
		String text_;
		String href_;
		PageView bindPage;
		String bindPageStr;
		String name_;
		short target_;
		String style_;
		ArrayList<MenuBarCell> subMenus_ = new ArrayList<MenuBarCell>();

		boolean isClicked_;
		boolean isSelected_;
		ImageManager.ImageInfo icon_ = new ImageManager.ImageInfo();
		ImageManager.ImageInfo clickicon_ = new ImageManager.ImageInfo();
		ImageManager.ImageInfo currenticon_ = new ImageManager.ImageInfo();
		ImageManager.ImageInfo backGroundImage_ = new ImageManager.ImageInfo();
		ImageManager.ImageInfo backGroundClickImage_ = new ImageManager.ImageInfo();
		ImageManager.ImageInfo backGroundCurrentImage_ = new ImageManager.ImageInfo();
		CSSTable cssTable_ = new CSSTable();
		boolean isPopMenu_;
		Rect_ totalRc_ = new Rect_();
		Rect_ iconRc_ = new Rect_();
		Rect_ textRc_ = new Rect_();
		/**
		 * Cached text width; -1 until getPopMenuPosition measures it.
		 */
		int textLen_ = -1;
		/**
		 * Which corners the highlight rounds. initPopMenuRc sets it for submenu entries, and it
		 * stays NULL for top cells.
		 */
		CornerDirection cornerDirection = CornerDirection.NULL;
		
		/**
		 * 是否显示小气泡
		 */
		public boolean isshowtip_ = false;
		
		public SmallBubbles smallBubbles_ = new SmallBubbles();
		/**
		 * Same rules as the bar's setClickedMenu and setSelectedMenu, applied to this cell's
		 * submenu list.
		 */
		public void setClickedMenu(int index) {
			for (int i = 0; i < subMenus_.size(); i++) {
				MenuBarCell cell = subMenus_.get(i);
				if (i == index) {
					cell.isClicked_ = true;
				} else {
					cell.isSelected_ = false;
					cell.isClicked_ = false;
				}
			}
		}
		
		public void setSelectedMenu(int index) {
			for (int i = 0; i < subMenus_.size(); i++) {
				MenuBarCell cell = subMenus_.get(i);
				if (i == index) {
					cell.isSelected_ = true;
					cell.isClicked_ = false;
				} else {
					cell.isSelected_ = false;
					cell.isClicked_ = false;
				}
			}
		}

	}

	enum MenucellType {
		MENUCELLTYPE_TEXT, MENUCELLTYPE_IMAGE, MENUCELLTYPE_MIX
	}
	
	public enum CornerDirection{
		NULL,LEFT_TOP,RIGHT_TOP,LEFT_BOTTOM,RIGHT_BOTTOM,LEFT,BOTTOM,RIGHT,TOP
	}

	enum MenubarLayout {
		MENUBARLAYOUT_H, MENUBARLAYOUT_V
	}

	/**
	 * Public entry point for selecting a top cell: a bound page is shown after submenu states are
	 * cleared, and otherwise the bar repaints. An out-of-range index clears all selections in
	 * setSelectedMenu before get throws, and the exception is dropped.
	 */
	public void setSelectIndex(int index) {
		try {
			setSelectedMenu(index);
			MenuBarCell cell = subMenus_.get(index);
			if(cell.bindPage!=null){
				clearSubmenuSelectedStatus();
				cell.bindPage.show();
			}else{
				invalidate();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 绘制小气泡
	 * @param g
	 * @param allocation
	 */
	private void onPaintSmallBubbles(Graphic g, Rect_ allocation){
		// Bubbles are drawn only for the first ten cells, matching the cells init lays out.
		int count = subMenus_.size();
		if (count > 10) {
			count = 10;
		}
		for (int i = 0; i < count; i++) {
			MenuBarCell cell = subMenus_.get(i);
			if (cell.isshowtip_) {
				// The bubble's left edge starts 8 dip before the right edge of the icon (MIX and
				// IMAGE) or of the text band (TEXT). It is pulled left so it stays inside the
				// cell's right edge, and sits 2 dip below the cell top but never above the
				// allocation.
				if (cellType_ == MenucellType.MENUCELLTYPE_MIX) {
					Size size = cell.smallBubbles_.getSize(smallBubblesInfo_);
					Rect_ rc = new Rect_(0,0,size.width_,size.height_);
					rc.x_ = cell.iconRc_.x_ + cell.iconRc_.width_ - Utils.changeDipToPx(8);
					if(rc.x_+rc.width_>(cell.totalRc_.x_+cell.totalRc_.width_)){
						rc.x_ = (cell.totalRc_.x_+cell.totalRc_.width_)-rc.width_;
					}
					rc.x_ += allocation.x_;
					rc.y_ = cell.totalRc_.y_ + Utils.changeDipToPx(2);
					rc.y_ += allocation.y_;
					if(rc.y_<allocation.y_){
						rc.y_ = allocation.y_;
					}
					cell.smallBubbles_.onPaint(g, rc, cell.smallBubbles_, smallBubblesInfo_);
				}else if (cellType_ == MenucellType.MENUCELLTYPE_IMAGE){
					Size size = cell.smallBubbles_.getSize(smallBubblesInfo_);
					Rect_ rc = new Rect_(0,0,size.width_,size.height_);
					rc.x_ = cell.iconRc_.x_ + cell.iconRc_.width_ - Utils.changeDipToPx(8);
					if(rc.x_+rc.width_>(cell.totalRc_.x_+cell.totalRc_.width_)){
						rc.x_ = (cell.totalRc_.x_+cell.totalRc_.width_)-rc.width_;
					}
					rc.x_ += allocation.x_;
					rc.y_ = cell.totalRc_.y_ + Utils.changeDipToPx(2);
					rc.y_ += allocation.y_;
					if(rc.y_<allocation.y_){
						rc.y_ = allocation.y_;
					}
					cell.smallBubbles_.onPaint(g, rc, cell.smallBubbles_, smallBubblesInfo_);
				}else{
					Size size = cell.smallBubbles_.getSize(smallBubblesInfo_);
					Rect_ rc = new Rect_(0,0,size.width_,size.height_);
					rc.x_ = cell.textRc_.x_ + cell.textRc_.width_ - Utils.changeDipToPx(8);
					if(rc.x_+rc.width_>(cell.totalRc_.x_+cell.totalRc_.width_)){
						rc.x_ = (cell.totalRc_.x_+cell.totalRc_.width_)-rc.width_;
					}
					rc.x_ += allocation.x_;
					rc.y_ = cell.totalRc_.y_ + Utils.changeDipToPx(2);
					rc.y_ += allocation.y_;
					if(rc.y_<allocation.y_){
						rc.y_ = allocation.y_;
					}
					cell.smallBubbles_.onPaint(g, rc, cell.smallBubbles_, smallBubblesInfo_);
				}
			}
		}
	}
	
	@Override
	public void dispose() {
		// After this call subMenus_ is null, so nothing that walks the cells may run on a disposed
		// bar.
		super.dispose();
		this.subMenus_.clear();
		this.subMenus_ = null;
		this.defaultOverlay = null;
		this.backGroundImage_ = null;
		this.overlayImage_ = null;
		this.menuBackGroundImage_ = null;
		this.menuBackGroundClickImage_ = null;
		this.menuBackGroundCurrentImage_ = null;
	}

}
