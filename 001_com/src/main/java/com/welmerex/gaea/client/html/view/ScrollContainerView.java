/*
 * Implements a vertically scrolling container view that builds its children from parsed markup,
 * paints them shifted by the scroll offset, draws a thin scroll bar, and serializes itself back to
 * a scroll element. The constructor reads the element's attributes, and setSize fixes the visible
 * and content widths. setInnerHtml replaces the children and appendHtml adds to them; both then
 * rebuild child views through ViewFactory, reset the layout lists, call clearContentSize and
 * preferenceChanged, and refresh the page's view list. childDoc and innerHtml are shared state:
 * parseXml and toXml read the opening tag from childDoc, while the markup editors keep innerHtml
 * current.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.widget.LinearLayout;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.ViewFactory;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * Scroll override DIV tag component
 */
public class ScrollContainerView extends ScrollView {
	public static final String tag = "DivView";
	public HashMap<String, LinearLayout> cacheDiv = null;
	/**
	 * Document parsed by the last setInnerHtml; once it is set, parseXml and toXml take the
	 * opening tag from its text instead of from super.toXml().
	 */
	private HtmlDocument childDoc;

	/**
	 * flag parameter
	 */
	public boolean iskeyDown_ = false;// down key event

	public ScrollContainerView(Element pElem) {
		super(pElem);
		this.setPropertiesFromAttributes();
	}

	/**
	 * A non-empty href marks the container clickable by setting the lowest bit of style_, and
	 * setFocus also uses it to decide whether the container takes focus itself or passes it to a
	 * child.
	 */
	private void setPropertiesFromAttributes() {
		iskeyDown_ = false;
		parseBaseAttribute();
		this.href_ = this.set.getAttribute_Str(
				HtmlConst.ATTR_HREF, "");
		this.name_ = this.set.getAttribute_Str(
				HtmlConst.ATTR_NAME, "");
		if (href_ != null && href_.length() > 0)
			style_ |= 1;
		isReadOnly_ = this.set.getAttribute_Bool(
				HtmlConst.ATTR_READONLY, false);
		isDisabled_ = this.set.getAttribute_Bool(
				HtmlConst.ATTR_DISABLED, false);
		checkBindKey();
	}

	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight,
			Context context) {
		super.setSize(width, height, cssWidth, cssHeight, context);
		// Content width is always the full width, and the visible width prefers a positive CSS
		// width: width 320 with cssWidth 200 gives 200, and with cssWidth 0 gives 320. The visible
		// height is taken from cssHeight as it is, even when that is zero.
		this.contentSize_.width_ = width;
		if (cssWidth > 0)
			this.visiableSize_.width_ = cssWidth;
		else 
			this.visiableSize_.width_ = width;
		this.visiableSize_.height_ = cssHeight;
	}

	/**
	 * Left empty, so the visible size changes only through setSize.
	 */
	@Override
	public void setVisableSize(Size sz, Context context) {

	}

	@Override
	public void setCurrentPaint(int itemID) {
	}

	@Override
	public String getInnerHtml() {
		// Computed once from the element and cached; setInnerHtml and appendHtml overwrite the
		// cache so it tracks edits.
		if (innerHtml == null)
			innerHtml = Utils.getInnerHtml(pElement_);
		return innerHtml;
	}

	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
	}

	/**
	 * release resources
	 */
	@Override
	public void dispose() 
	{
		// Child elements and child views are each cleared or disposed before their lists are
		// emptied, so every child releases its own resources first; afterwards pElement_ and
		// childViews_ are null.
		if (cacheDiv != null)
			cacheDiv.clear();
		if (pElement_ != null && pElement_.childElements != null) {
			int sz = pElement_.childElements.size();
			for (int i = 0; i < sz; i++)
				pElement_.childElements.get(i).clear();

			pElement_.childElements.clear();
			pElement_.childElements = null;
			pElement_ = null;
		}
		if (childViews_ != null) {
			int sz = getChildSize();
			for (int i = 0; i < sz; i++)
				getChildView(i).dispose();

			clearChildView();
			childViews_ = null;
		}
	}

	/**
	 * Forwards to every child view; the container runs no thread of its own.
	 */
	@Override
	public void stopViewThread() 
	{
		if (childViews_ != null) {
			int sz = getChildSize();
			for (int i = 0; i < sz; i++)
				getChildView(i).stopViewThread();
		}
	}

	@Override
	public void startViewThread() 
	{
		if (childViews_ != null) {
			int sz = getChildSize();
			for (int i = 0; i < sz; i++)
				getChildView(i).startViewThread();
		}
	}

	@Override
	public boolean setFocus(boolean isFocus) {
		// With a non-empty href and no key press pending, the container takes or drops focus
		// itself and returns true. A key press while unfocused also grabs focus. With an empty
		// href or a key press pending, it drops its own focus and hands focus to the first child
		// that accepts it; if none accepts, iskeyDown_ is reset and false is returned. For
		// example, focus true while already focused with href "a" and no key press matches no
		// branch and returns false.
		super.setFocus(isFocus);
		if (!isFocus && this.isDivFocus_ && this.href_ != null
				&& this.href_.length() > 0 && !this.iskeyDown_) {
			this.isDivFocus_ = isFocus;
			this.penDown_ = isFocus;
			return true;
		} else if (!this.isDivFocus_ && this.href_ != null
				&& this.href_.length() > 0 && !this.iskeyDown_) {
			this.isDivFocus_ = isFocus;
			this.penDown_ = isFocus;
			return true;
		} else if (isFocus && !this.isDivFocus_ && this.href_ != null
				&& this.href_.length() > 0 && this.iskeyDown_) {
			this.isDivFocus_ = true;
			this.penDown_ = true;
			return true;
		} else if ((this.href_ != null && this.href_.length() <= 0)
				|| this.iskeyDown_) {
			if (this.isDivFocus_) {
				this.isDivFocus_ = false;
				this.penDown_ = false;
			}
			int cnt = this.getChildSize();
			for (int i = 0; i < cnt; i++) {
				View view = this.getChildView(i);
				if (view.setFocus(true)) {
					return true;
				}
			}
			this.iskeyDown_ = false;
		}
		return false;
	}

	@Override
	public void setInnerHtml(String innerStr, Context context) {
		// A null value or the literal text "null" leaves the current content untouched.
		if (innerStr == null || innerStr.equalsIgnoreCase("null")) {
			return;
		}
		// clearChildViews reports whether focus was among the old children, so focus can be
		// restored after the rebuild.
		boolean isfouce = this.clearChildViews();
		this.pElement_.childElements.clear();
		
		innerHtml = innerStr;

		// Wraps the new markup in this element's opening tag and a closing scroll tag, so the
		// parser sees a single root whose children become this container's children.
		String xml = parseXml(innerStr);
		childDoc = new HtmlDocument(getPage());
		// A parse failure is only logged; if the root is then null, the old children are already
		// gone and nothing is rebuilt.
		if (!childDoc.loadXHtml(xml)) {
			Log.e(tag, "setInnerHtml(): loadXHtml Error!");
		}

		Element rootElement = childDoc.getRootElement();
		Element myELement;
		if (rootElement != null) {

			int cnt;
			cnt = rootElement.getElementCount();
			for (int i = 0; i < cnt; i++) {
				myELement = rootElement.getElement(i);
				myELement.pParentElement = this.pElement_;
				this.pElement_.childElements.add(myELement);
			}

			Element e = this.pElement_;
			int n = e.getElementCount();

			if (n >= 0) {
				// The location and size lists are replaced with empty lists, to be refilled by the
				// layout that preferenceChanged triggers.
				childLocations_ = new ArrayList<Location>(n);
				childSizes_ = new ArrayList<Size>(n);
				for (int i = 0; i < n; i++) {
					View view = ViewFactory.create(e.getElement(i));
					if (view != null) {
						if (this.topParentTag != -1) {
							view.setTopParentTag(this.topParentTag);
						}
						view.setParent(this, context);
						this.addChildView(-1, view);
					}
				}
			}

			this.clearContentSize();
			this.preferenceChanged(null, true, true);
			if(isfouce){
				this.setFocus(true);
			}
			
			// The page re-collects its views and toggle views so that it sees the new children.
			HtmlPage page = getPage();
			if (page != null) {
				page.getAllClildViews();
				page.initToggleViews();
			}
		}
	}

	private String parseAppendXml(String xml) {
		StringBuffer s = new StringBuffer();
		s.append("<scroll>");
		s.append(xml);
		s.append("</scroll>");
		return s.toString();
	}
	
	
	/**
	 * pos 1 prepends and pos 0 appends; any other value is treated as 0. Returns false when the
	 * markup yields no root or no elements, leaving the container unchanged.
	 */
	public boolean appendHtml(String innerStr , int pos) {
		if(pos!=0&&pos!=1){
			pos = 0;
		}
		String docxml = parseAppendXml(innerStr);
		HtmlDocument childDoc = new HtmlDocument(this.getPage());
		childDoc.loadXHtml(docxml);
		Element rootElement = childDoc.getRootElement();
		Element myELement;
		
		if(rootElement == null) return false;
		int cnt = rootElement.getElementCount();
		if(cnt<=0)
			return false;
		
		// Fills the innerHtml cache first, so the concatenation below keeps the existing markup.
		if(this.innerHtml == null){
			this.getInnerHtml();
		}
		if(pos == 1){
			// Walking backwards while inserting at index 0 keeps the input order: for new A, B and
			// existing C, inserting B and then A gives A, B, C.
			for (int i = cnt - 1; i >= 0 ; i--) {
				myELement = rootElement.getElement(i);
				// appendXml_ keeps each appended element's own serialized form.
				myELement.appendXml_ = myELement.toXml();
				myELement.pParentElement = this.pElement_;
				this.pElement_.childElements.add(0,myELement);
				View view = ViewFactory.create(myELement);
				if (view != null) {
					if (this.topParentTag != -1) {
						view.setTopParentTag(this.topParentTag);
					}
					view.setParent(this, GaeaMain.getContext());
					this.addChildView(0, view);
				}
			}
			this.innerHtml = innerStr + this.innerHtml;
		}else{
			for (int i = 0; i < cnt ; i++) {
				myELement = rootElement.getElement(i);
				myELement.appendXml_ = myELement.toXml();
				myELement.pParentElement = this.pElement_;
				this.pElement_.childElements.add(myELement);
				View view = ViewFactory.create(myELement);
				if (view != null) {
					if (this.topParentTag != -1) {
						view.setTopParentTag(this.topParentTag);
					}
					view.setParent(this, GaeaMain.getContext());
					this.addChildView(-1, view);
				}
			}
			this.innerHtml = this.innerHtml + innerStr;
		}
		
		
		Element e = this.pElement_;
		int n = e.getElementCount();
		
		// The layout lists are reset and the layout is recomputed as in setInnerHtml, but only the
		// page's view list is refreshed here.
		childLocations_ = new ArrayList<Location>(n);
		childSizes_ = new ArrayList<Size>(n);
		this.clearContentSize();
		this.preferenceChanged(null, true, true);
		
		HtmlPage page = getPage();
		if (page != null)
			page.getAllClildViews();

		return true;
	}

	@Override
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
		// Children are placed from alloc shifted right by the left padding and down by scrollPos_,
		// so a negative scrollPos_ moves the content up.
		this.blockRect_.copy(alloc);
		int x_ = alloc.x_ + this.viewPadding.leftPadding;
		int y_ = alloc.y_ + this.scrollPos_;

		Rect_ oldClip = g.getClipBounds();
		Rect_ clip = new Rect_(alloc);
		// The effective clip is the current clip intersected with alloc, and it is applied only
		// when that intersection is non-empty.
		Rect_.Intersect(oldClip, clip, this.blockClip);
		if (this.blockClip.width_ > 0 && this.blockClip.height_ > 0) {
			g.setClip(this.blockClip);
			clip.copy(this.blockClip);
		}
		int tagType = getTagType();
		Rect_ tempRect = new Rect_(clip);
		
		// CSS background properties are read once, on the first paint, and cached in fields.
		if(!isInitial_){
			isInitial_ = true;
			fillmode_ = this.cssTable_.getBackgroundFillMode(1);
			this.backgroundColor = this.cssTable_.getBackgroundColor(this.backgroundColor, false); //背景色
			this.background_opacity =  this.cssTable_.getBackgroundColorOpacity(this.background_opacity); //背景透明色
			this.background_radius = this.cssTable_.getBackgroundColorRadius(); //背景色圆角
			this.backGroundClickColor = this.cssTable_.getBackgroundClickColor(this.backGroundClickColor, false);
		}
		
		
		HtmlPage page = this.getPage();
		//绘制div背景色
		tempRect.copy(alloc);
		Rect_.Intersect(tempRect, clip, this.blockIntersect);
		if(this.blockIntersect.width_ > 0 && this.blockIntersect.height_ > 0){
			this.onDrawBackgroundColor(g, tempRect, context);
		}
		
		if (this.blockIntersect.width_ > 0 && this.blockIntersect.height_ > 0) {
			// When the container is pressed and focused and has a non-zero click color, that color
			// fills over the background.
			if (this.penDown_ && this.isDivFocus_ && this.backGroundClickColor != 0) {
				g.drawOpacityRoundRect(tempRect, this.backGroundClickColor, this.background_radius, 0,this.background_opacity, Paint.Style.FILL);
			} 
		}
		
		drawDivBackgroundImage(alloc,g);
		
		if(this.blockIntersect.width_ > 0 && this.blockIntersect.height_ > 0){
			this.onDrawDivBorder(g, tempRect, context);
		}
		// Tag type 4 with an href gets an orange outline while it holds focus.
		if (isDivFocus_ && href_ != null && href_.length() > 0
				&& tagType == 4) {
			g.drawRoundRect(alloc, CSSUtil.parseColor("#ff6e02", 0), 7,
					0, Paint.Style.STROKE);
		}
		// rounded background of a popup page
		if(tagType == 1){
			// On a popup page that asks for it, a rounded fill with 4dp corners is drawn using the
			// page's title and border colors.
			if(page != null && page.isPopPage_ && page.isNeedDrawRoundRect_){
				int cornerSize = Utils.changeDipToPx(4);
				g.drawFillRoundRect(tempRect,page.titleBackGourndColor,page.borderColor,cornerSize,page.borderSize,false,-1.0);
			}
		}
		
		// During a page switch the padding clip is skipped.
		if (!drawEvent.isPageSwitch) {
			Rect_ divChip = g.getClipBounds();
			// clip children to the area inside the vertical padding
			if (viewPadding.bottomPadding > 0 || viewPadding.topPadding > 0) {
				Rect_ tmpRc = new Rect_(alloc);
				// Example: alloc y 0, height 100, top padding 10 and bottom padding 5 give a clip
				// at y 10 with height 85.
				tmpRc.height_ -= viewPadding.bottomPadding;
				if (this.viewPadding.topPadding > 0) {
					tmpRc.y_ += this.viewPadding.topPadding;
					tmpRc.height_ -= this.viewPadding.topPadding;
				}
				tmpRc = Rect_.Intersect(divChip, tmpRc);
				if (tmpRc.width_ > 0 && tmpRc.height_ > 0) {
					g.setClip(tmpRc);
				}
			}
		}

		int n = this.getChildSize();
		for (int i = 0; i < n; i++) {
			Size sz;
			// Default Size and Location values stand in when the layout lists are shorter than the
			// child count, for example right after the lists are reset.
			if(this.getChildSizesCount() > i)
				sz = getChildSize(i);
			else
				sz  = new Size();
			Location location;
			if(this.getChildLocSize() > i)
				location = getChildLocation(i);
			else
				location = new Location();
			
			tempRect.x_ = location.x_ + x_;
			tempRect.y_ = location.y_ + y_;
			tempRect.width_ = sz.width_;
			tempRect.height_ = sz.height_;
			View child = getChildView(i);
			if (child != null) {
				// Children that overlap the clip are painted if CSS-visible; those that do not
				// overlap are marked invisible so that they skip work until they scroll back into
				// view.
				Rect_.Intersect(tempRect, clip, this.blockIntersect);
				if (this.blockIntersect.width_ > 0
						&& this.blockIntersect.height_ > 0) {
					if (child.isCSSVisibility())
						child.paint(g, tempRect, context, drawEvent);
					else
						child.processCSSVisibility();

				} else {
					// hide
					child.setVisible(false);
					child.isAllVisible_ = false;
					child.processCSSVisibility();
				}
			}
		}

		// draw scroll bar
		if (this.scrollShow_ && this.isShowScrollBar && this.drawScrollbar_ && this.visiableSize_.width_ != 0) {

			// in visual area height >= the content height, do not scroll

			if (this.visiableSize_.height_ < this.contentSize_.height_) {
				// The thumb height is visible squared divided by content, with a minimum of 10:
				// visible 200 and content 800 give 50. Its offset is scrollPos_ scaled the same
				// way, so scrollPos_ -400 gives scrollY -100 and places the thumb 100 px below the
				// top. It is 3 px wide and sits 2 px inside the right edge, less the right padding
				// and the border.
				int scrollH = this.visiableSize_.height_
						* this.visiableSize_.height_ / this.contentSize_.height_;
				if (scrollH < 10)
					scrollH = 10;
				int scrollW = 3;
				int scrollY = this.scrollPos_ * this.visiableSize_.height_
						/ this.contentSize_.height_;
				tempRect.x_ = alloc.GetRight() - 2 - scrollW;
				tempRect.y_ = alloc.y_ - scrollY;
				tempRect.width_ = scrollW;
				tempRect.height_ = scrollH;
				tempRect.x_ -= this.viewPadding.rightPadding;
				tempRect.x_ -= this.borderSize;
				g.drawRoundRect(tempRect, UIbase.COLOR_Gray, 1, 0, Paint.Style.FILL);
			}
		}

		// Restores the caller's clip and records the area painted this time.
		g.setClip(oldClip);
		this.lastDrawRect_.SetRect(alloc.x_, alloc.y_, alloc.width_,
				alloc.height_);
	}

	@Override
	public String parseXml(String innerhtml) {
		String oldstr = "";
		if (childDoc != null) {
			oldstr = childDoc.getText();
		} else
			oldstr = super.toXml();

		int endindex = oldstr.indexOf(">");
		oldstr = oldstr.substring(0, endindex + 1);
		if (oldstr.endsWith("/>")) {
			oldstr = oldstr.substring(0, oldstr.length() - 2);
			oldstr = oldstr + ">";
		}

		oldstr = oldstr + innerhtml;
		return oldstr + "</scroll>";
	}

	/**
	 * Concatenates the serialized children without any enclosing tag.
	 */
	public String toinnerXml() {
		StringBuffer oldstr = new StringBuffer();
		int size = this.childViews_.size();
		for (int i = 0; i < size; i++) {
			View child = this.childViews_.get(i);
			String tmp = child.toXml();
			oldstr.append(tmp);
		}
		return oldstr.toString();
	}

	@Override
	public String toXml() {
		String oldstr = "";
		if (childDoc != null) {
			oldstr = childDoc.getText();
		} else
			oldstr = super.toXml();

		int endindex = oldstr.indexOf(">");
		oldstr = oldstr.substring(0, endindex + 1);
		if (oldstr.endsWith("/>")) {
			oldstr = oldstr.substring(0, oldstr.length() - 2);
			oldstr = oldstr + ">";
		}

		int size = this.getChildSize();
		for (int i = 0; i < size; i++) {
			View child = this.getChildView(i);
			oldstr = oldstr + child.toXml();
		}
		return (oldstr + "</scroll>").toString();
	}

	@Override
	public boolean handleBindKeyEvent(int keyCode, Context context) {
		// A bound key runs the container's action and is always reported as handled.
		execAction();
		return true;
	}

	public boolean handleDivHoldDownEvent(EventObj.HoldDownEvent event) {
		// A long press runs the long-click action and returns its result.
		return execLongClick();
	}

	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		return super.handlePenMoveEvent(event);
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		return super.handlePenDownEvent(event);
	}

	@Override
	public int getPreferredSpan(int axis, Context context) {
		return super.getPreferredSpan(axis, context);
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		return super.handlePenUpEvent(event);
	}



}
