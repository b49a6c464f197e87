/*
 * Shows one menu option parsed from an element, and opens a popup page of its sub-options or
 * follows its link when tapped. The constructor reads the element's attributes, and those of all
 * nested elements, into a MenuItem tree, then checks whether the icon file exists. paint takes its
 * colors from the page on first draw and uses the last allocation for later hit tests. A pen down
 * followed by a pen up inside the view runs execAction. execAction either builds popup XHTML with
 * getPopPageXml and dispatches a PopupPageEvent, or closes open popups and opens the item's link.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 *  菜单选项控件
 */
public class MenuItemView extends View {
    /**
     * Spacing and arrow image size for the right-hand arrow, both scaled from screen height.
     */
    public static final int DEFAULT_SPACING = Utils.getScreenHeightNum(8);
    public static final int IMG_WIDTH = Utils.getScreenHeightNum(25);
	/**
	 * 菜单选项数据
	 */
	private MenuItem menuItem_ = new MenuItem();

	/**
	 * Set only in the constructor; when true, paint draws the background but no text, arrow or
	 * divider.
	 */
	private boolean isIconExist = false;

    /**
     * Copy of the last paint allocation; its size is used for the pen-up hit test.
     */
    private Rect_ totalRect_ = new Rect_();
    
    /**
     * Arrow drawn for items that have child items while not pressed.
     */
    private Drawable nextMenuItem;
    
    //display为none时为true。
    private boolean isDisplay_ ;
    
    /**
     * Copied from the page on the first paint and reused afterwards.
     */
    public int itemBackGourndColor;
	public int itemClickBackGourndColor;
	public int fontColor;
	public int titleColor;
	public int titleBackGourndColor;
	
	/**
	 * 构造方法
	 * 
	 * @param elem
	 *            HtmlElement对象
	 */
	public MenuItemView(Element elem) {
		super(elem);
		// Attributes must be parsed before the icon check below, which reads menuItem_.
		setPropertiesFromAttributes();
		Resources resources = GaeaMain.getContext().getResources();
		nextMenuItem = resources.getDrawable(Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_next_item"));
		
		// parseMenuData never assigns icon_, so this value comes from MenuItem itself; the path is
		// resolved through getUrlPath before the file check.
		if (menuItem_.icon_.length() > 0) {
			String iconPath = this.getUrlPath(menuItem_.icon_);
			File file = new File(iconPath);
			isIconExist = file.exists();
		}
	}

	private void setPropertiesFromAttributes() {
		parseMenuData(menuItem_, pElement_);
		id_ = pElement_.attributes_.getAttribute_Str(
				HtmlConst.ATTR_ID, "");
		isDisabled_ = pElement_.attributes_.getAttribute_Bool(
				HtmlConst.ATTR_DISABLED, false);
		// True means display is "none"; the default "block" gives false.
		isDisplay_ = pElement_.attributes_.getAttribute_Str(
				HtmlConst.ATTR_DISPLAY, "block").equalsIgnoreCase("none");
	}

	/**
	 * Fills parentItem from parentElement, then recurses so that each child element becomes a
	 * child MenuItem in the same order. A null item or element returns without changes. Missing
	 * attributes fall back to defaults, for example method "get" and target "_blank".
	 */
	private void parseMenuData(MenuItem parentItem, Element parentElement) {
		if (parentElement == null || parentItem == null) {
			return;
		}
		parentItem.value_ = parentElement.attributes_.getAttribute_Str(
				HtmlConst.ATTR_VALUE, "");
		parentItem.text_ = parentElement.attributes_.getAttribute_Str(
				HtmlConst.ATTR_CAPTION, "");
		parentItem.isSelected_ = parentElement.attributes_.getAttribute_Bool(
				HtmlConst.ATTR_SELECTED, false);
		parentItem.onClick_ = parentElement.attributes_.getAttribute_Str(
				HtmlConst.ATTR_ONCLICK, "");
		parentItem.method_ = parentElement.attributes_.getAttribute_Str(
				HtmlConst.ATTR_METHOD, "get");
		parentItem.target_ = parentElement.attributes_.getAttribute_Str(
				HtmlConst.ATTR_TARGET, "_blank");
		parentItem.strstyle_ = parentElement.attributes_.getAttribute_Str(
				HtmlConst.ATTR_STYLE, "");
		parentItem.urlType_ = parentElement.attributes_.getAttribute_Str(HtmlConst.ATTR_URLTYPE, "");
		parentItem.id_ = parentElement.attributes_.getAttribute_Str(
				HtmlConst.ATTR_ID, "");
		parentItem.isDisable_ = parentElement.attributes_.getAttribute_Bool(
				HtmlConst.ATTR_DISABLED, false);
		parentItem.isDisPlay_ = parentElement.attributes_.getAttribute_Str(HtmlConst.ATTR_DISPLAY, "block").equalsIgnoreCase("none");
		parentItem.downloadFileName = parentElement.attributes_.getAttribute_Str(HtmlConst.ATTR_FILENAME,"");
		int childcnt = parentElement.getElementCount();
		for (int i = 0; i < childcnt; i++) {
			MenuItem chText = new MenuItem();
			Element chElement = parentElement.getElement(i);
			parseMenuData(chText, chElement);
			parentItem.childMenuItems_.add(chText);
		}
	}

	/**
	 * A hidden item returns 0 on both axes. On axis 0 the width is the page width only inside a
	 * popup page and 0 otherwise. On axis 1 the height is the popup default height for one row
	 * plus 1. Each result is also stored in viewWidth_ or viewHeight_.
	 */
	@Override
	public int getPreferredSpan(int axis, Context c) {
		int spanSize = 0;
		if(isDisplay_){
			return spanSize;
		}
		switch (axis) {
		case 0:
			HtmlPage page = getPage();
			spanSize = 0;
			
				if (page.isPopPage_){
					spanSize = page.pageRect_.width_;
				}
			viewWidth_ = spanSize;
			break;
		case 1:
			int iconH = 0;
				iconH = Utils.getPopPageDefaultHeight(1);
				iconH+=1;
			
			spanSize = iconH;
			viewHeight_ = spanSize;
			break;
		default:
			break;
		}

		return spanSize;
	}

	@Override
	public void paint(Graphic g, Rect_ alloc, Context c,
			EventObj.DrawViewEvent event) {

		totalRect_.copy(alloc);

		// Colors are copied only once, so later changes to the page colors do not reach an item
		// that has already been painted.
		if (!isInitial_) {
			HtmlPage page = getPage();
			itemBackGourndColor = page.itemBackGourndColor;
			itemClickBackGourndColor = page.itemClickBackGourndColor;
			fontColor = page.fontColor;
			titleBackGourndColor = page.titleBackGourndColor;
			isInitial_ = true;
		}


		// Insets the background by two borders on each side and one at the top. For example, with
		// borderSize 1 and an allocation of (0,0,300,60) this gives (2,1,296,59).
		Rect_ rc = new Rect_(alloc);
		rc.x_ += borderSize*2;
		rc.y_ += borderSize;
		rc.width_ = rc.width_ - borderSize*4;
		rc.height_ -= borderSize;
		// 绘制背景
		int bgColor = itemBackGourndColor;
		// pendownEffect switches the fill to the pressed color.
		if (pendownEffect)
			bgColor = itemClickBackGourndColor;

		g.drawRect(rc, bgColor, 0, -1.0, Paint.Style.FILL);

		// 绘制文字
		Font font = new Font(8, Utils.getFontSizeByEm(
				1.0, this.isNewApp()));

		if (!isIconExist) {

			Rect_ textRc = new Rect_(rc);

			// Text gets a 16 dp inset on all four sides, so the width and height each lose 32 dp.
			textRc.x_ += Utils.changeDipToPx(16);
			textRc.y_ += Utils.changeDipToPx(16);
			textRc.height_ -= Utils.changeDipToPx(32);
			textRc.width_ -= Utils.changeDipToPx(16) * 2;

			// Disabled and read-only items share the system disabled font color.
			if (isDisabled_ || isReadOnly_) {
				g.drawString(menuItem_.text_, UIbase.COLOR_DISABLED_FONT,
						textRc, 0,
						50, font, -1);
			} else {
				g.drawString(menuItem_.text_, fontColor, textRc,
						0, 50,
						font, -1);
			}

			// 绘制右边箭头
			Drawable nextItem;
			// A square of IMG_WIDTH placed DEFAULT_SPACING in from the right edge and down from
			// the top of the inset rectangle.
			Rect_ selRc = new Rect_(rc.GetRight()-DEFAULT_SPACING-IMG_WIDTH, rc.y_ + DEFAULT_SPACING, IMG_WIDTH , IMG_WIDTH);
			if (penDown_) {
				nextItem = ImageManager
						.getInstance()
						.getSystemImage(
								ImageManager.ImageMan.SYSTEM_IMAGE_OPTION_SELECTED,
								HtmlPage.getHtmlPageUID());
				if (nextItem != null) {
					g.drawImageInfo(nextItem, g.getCanvas(), selRc, this);
				}
			}
			if (menuItem_.childMenuItems_.size() > 0 && !penDown_){
				g.drawImageInfo(nextMenuItem,  g.getCanvas(), selRc, this);
			}

			// 绘制分割线
			rc.y_ = rc.GetBottom();
			rc.x_ = rc.x_;
			rc.width_ = rc.width_;
			// The divider is drawn along the bottom edge of the inset rectangle, with borderSize
			// as its thickness.
			rc.height_ = borderSize;
			g.drawLine(rc.x_, rc.y_, rc.GetRight(), rc.GetBottom(),
					ResMng.DEFAULT_BORDER_COLOR, borderSize);

		}
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		// A disabled item still returns true, so the event is consumed without any press.
		if (!isDisabled_) {
			penDown_ = true;
			handlePendown();
		}
		return true;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		// Acts only if the press started on this view. penDown_ is cleared before the move check,
		// so a drag ends the press without running the action.
		if (!isDisabled_ && penDown_) {
			handlePenup();
			penDown_ = false;

			if (bodyPenMove()) {
				return true;
			}

			Rect_ selRc = new Rect_();
			selRc.x_ = 0;
			selRc.y_ = 0;
			selRc.width_ = totalRect_.width_;
			selRc.height_ = totalRect_.height_;
			// Checks the event against a rectangle at the origin with the size of the last paint
			// allocation.
			boolean isSel = selRc.contains(event.x_, event.y_);
			if (isSel) {
				execAction();
			}
		}
		return true;
	}

	/**
	 * Child items take priority: they open a popup. Otherwise the "script:savesetting" onclick
	 * opens on the clicked module's page, and any other onclick closes popups and opens the link.
	 */
	public void execAction() {
		Context context = GaeaMain.getContext();
		// Counts visible children only. For example, three children with one set to display none
		// give 2, which sizes the popup; if all are hidden, nothing happens.
		int menucnt = menuItem_.childMenuItems_.size();
		if (menucnt > 0) {
			menucnt = menuItem_.childMenuItems_.size();
			for (int i = 0; i < menuItem_.childMenuItems_.size(); i++) {
				MenuItem item = menuItem_.childMenuItems_.get(i);
				if(item.isDisPlay_){
					menucnt--;
				}
			}
			
			if(menucnt>0){
				HtmlPage page = getPage();
				StringBuilder xml = new StringBuilder();
				xml.append("<html>");
				xml.append("<head>\r\n");
				xml.append("<title show=\"false\" />\r\n");
				// The base href is the current page location, so relative links in the popup
				// resolve as they would on this page.
				xml.append("<base href=\"" + Utils.escapexml(page.pageLocation_) + "\" />");
				xml.append("</head>\r\n");
				xml.append("<header style=\"background-color:transparent;margin:0;padding:0\">\r\n")
						.append("<poppagetitlebar>").append(ResMng.getResString("exmobi_pleaseselect"))
						.append("</poppagetitlebar>").append("</header>\r\n");

				xml.append("<body style=\"background-color:transparent;margin:0;padding:0\" >");

				xml = getPopPageXml(menuItem_, xml);

				xml.append("</body>\r\n");
				xml.append("\r\n");
				xml.append("</html>");
				PopupPageEvent popEvent = new PopupPageEvent();
				popEvent.isNeedDrawRoundRect_ = true;
				popEvent.xhtml = xml.toString();
				popEvent.isNewWindow = false;
				popEvent.target = 0;
				// Fills popEvent.client with a popup rectangle sized for menucnt rows.
				Utils.getPopPageRect(popEvent.client, menucnt, -1, false, null);
				popEvent.clickModule_ = page.clickModule_;
				popEvent.isSys_ = false;
				popEvent.isNeedBg_ = true;
				popEvent.pageType_ = 5;
				EventManager.getInstance().handleEvent((short) 0,
						popEvent, context);
			}

		} else if (menuItem_.onClick_.equalsIgnoreCase("script:savesetting")) {
			HtmlPage page = getPage();
			if (page != null) {
				// Expects clickModule_ to be an ImgView; the link is then opened on that view's
				// page with that page's appid.
				ImgView img = (ImgView) page.clickModule_;
				if (img != null) {
					HtmlPage setttingpage = img.getPage();
					AttributeLink link = new AttributeLink(menuItem_.onClick_, (short)1, setttingpage.appid_);
					if (link != null) {
						setttingpage.handleLinkOpen(link, this, true, context);
					}
				}
			}
		} else {
			HtmlPage page = getPage();
			short target = Utils.getTargetTypebyString(menuItem_.target_);
			AttributeLink link = getAttributeLink(menuItem_.onClick_,menuItem_.urlType_,menuItem_.downloadFileName,target);
			
			ClosePageEvent event = new ClosePageEvent();
			// A popup page closes all popups before the link opens on it.
			if (page.isPopPage_) {
				event.closeAllPopupPage_ = true;
			}
			EventManager.getInstance().handleEvent((short) 0, event, context);
			page.handleLinkOpen(link, this, false, context);
			
		}
	}

	/**
	 * Appends one menuitem element for each child, escaping every attribute value. It recurses
	 * before the closing tag, so the XML nests like the tree. A null parent leaves the builder
	 * unchanged, and the same builder is returned.
	 */
	public StringBuilder getPopPageXml(MenuItem parentOption,
			StringBuilder xml) {
		if (parentOption != null) {
			MenuItem childItem = null;
			int size = parentOption.childMenuItems_.size();
			for (int i = 0; i < size; i++) {
				childItem = parentOption.childMenuItems_.get(i);

				xml.append(
						"<menuitem caption=\"" + Utils.escapexml(childItem.text_)
								+ "\" ");
				xml.append("icon=\"" + Utils.escapexml(childItem.icon_) + "\" ");
				xml.append("value=\"" + Utils.escapexml(childItem.value_) + "\" ");
				xml.append("onclick=\"" + Utils.escapexml(childItem.onClick_) + "\" ");
				xml.append("method=\"" + Utils.escapexml(childItem.method_) + "\" ");
				xml.append("target=\"" + Utils.escapexml(childItem.target_) + "\" ");
				xml.append("id=\"" + Utils.escapexml(childItem.id_) + "\" ");
				// display is always written. disabled, urltype, filename, style and selected are
				// written only when set, so the popup parser applies its own defaults for the
				// rest.
				if(childItem.isDisPlay_){
					xml.append("display=\"none\" ");
				}else{
					xml.append("display=\"block\" ");
				}
				if (childItem.isDisable_) {
					xml.append(" disabled=\"true\" ");
				}
				if(childItem.urlType_!=null&&childItem.urlType_.length()>0){
					xml.append("urltype=\"" + Utils.escapexml(childItem.urlType_) + "\" ");	
				}
				if(childItem.downloadFileName!=null&&childItem.downloadFileName.length()>0){
					xml.append("filename=\"" + Utils.escapexml(childItem.downloadFileName) + "\" ");
				}
				
				if (childItem.strstyle_.length() > 0) {
					xml.append("style=\"" + Utils.escapexml(childItem.strstyle_)
							+ "\" ");
				}
				if (childItem.isSelected_) {
					xml.append("selected=\"true\" ");
				}
				
				xml.append(">\r\n");
				getPopPageXml(childItem, xml);
				xml.append("</menuitem>");
			}
		}
		return xml;
	}
	
	/**
	 * Sets menuItem_ to null, so paint and execAction must not run after this call.
	 */
	@Override
	public void dispose() {
		if (menuItem_ != null) {
			if(menuItem_.childMenuItems_ != null && !menuItem_.childMenuItems_.isEmpty()) {
				menuItem_.childMenuItems_.clear();
				menuItem_.childMenuItems_ = null;
			}
			menuItem_ = null;
		}
	}
}
