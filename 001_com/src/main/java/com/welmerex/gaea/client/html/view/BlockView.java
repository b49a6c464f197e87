package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.MultiTouchEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenLongEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScreenScrollEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.core.event.SipCloseEvent;
import com.welmerex.gaea.client.core.event.SipOpenEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.ViewFactory;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The general container: html, head, header, footer, foot and the base of every block view
 * (scroll views, body, pages, divs, table parts, forms).
 *
 * Children are built from the element tree in setParent. setSize lays them out in rows: a block
 * child (HtmlConst.isBlockTag) takes a row of its own, other children flow left to right and wrap
 * when the width is used up, br ends a row. childLocations_ hold each child's place inside the
 * content: x counted from the left padding, y including the top padding. contentSize_ is the laid
 * out size, visiableSize_ the viewport the container shows; scrollPos_ (0 or negative when
 * scrolled down) moves the children vertically when painting and hit testing.
 *
 * The root (tag 1) stacks its children instead: the task bar, header and footer keep their own
 * height, the body takes what is left of the window, and fixset/dialogset cover the whole window
 * on top of the others.
 */
public class BlockView extends View {

	public ArrayList<View> childViews_;
	public ArrayList<Location> childLocations_;
	public ArrayList<Size> childSizes_;
	/** The laid out rows, each the children placed on it, in order. */
	public ArrayList<ArrayList<View>> rowchilds;
	/** Place and size lists kept for list item templates (cleared by ListView.resetSize). */
	public ArrayList<Location> childLocationList;
	public ArrayList<Size> childSizeList;

	public Size contentSize_;
	public Size visiableSize_;
	public int scrollPos_;
	public int scrollPosX_;
	public int tempScrollPos_;
	public int tempKeyH_;
	public int allHeight;
	public int visiableHeight;

	public Rect_ blockRect_;
	public Rect_ blockClip;
	public Rect_ blockIntersect;
	public Rect_ lastDrawRect_;

	public Point lastPenDown_;
	public Point lastPenMove_;
	public boolean childmove_;
	public boolean penFling_;
	public boolean isThreadRun;
	public boolean scrollShow_;
	public boolean drawScrollbar_;

	public int backgroundColor;
	public int backGroundClickColor;
	public float background_opacity;
	public int background_radius;
	public int fillmode_;
	public String backgroundImagePath;

	public int cornerSize;
	public int fontCol;
	public int borderLeftSize;
	public int borderRightSize;
	public int borderTopSize;
	public int borderBottomSize;

	public String href_;
	public boolean isDivFocus_;
	public String innerHtml;
	public HtmlDocument childDoc;

	/** The root's height to share out, from setSize or the visible size. */
	private int rootHeight_;

	public BlockView(Element pElem) {
		super(pElem);
		childViews_ = new ArrayList<View>();
		childLocations_ = new ArrayList<Location>();
		childSizes_ = new ArrayList<Size>();
		rowchilds = new ArrayList<ArrayList<View>>();
		childLocationList = new ArrayList<Location>();
		childSizeList = new ArrayList<Size>();
		contentSize_ = new Size(0, 0);
		visiableSize_ = new Size(0, 0);
		blockRect_ = new Rect_();
		blockClip = new Rect_();
		blockIntersect = new Rect_();
		lastDrawRect_ = new Rect_();
		lastPenDown_ = new Point(0, 0);
		lastPenMove_ = new Point(0, 0);
		viewPadding = new EventObj.ViewPadding();
		drawScrollbar_ = true;
		background_opacity = 1.0f;
		fillmode_ = 1;
		backgroundImagePath = "";
		href_ = "";
		borderSize = 0;
		borderColor = 0;
		loadSkinStyle();
	}

	/* ================================================================ style */

	/**
	 * Skin defaults of this tag (padding, border, background); the element's CSS, read in
	 * loadCss and on the first paint, overrides them.
	 */
	public void loadSkinStyle() {
		HtmlPage page = getPage();
		String appid = page == null ? "" : page.appid_;
		String className = getAttributes().getAttribute_Str(HtmlConst.ATTR_CLASS, "");
		SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(getTagType(), appid, className);
		if (info == null)
			return;
		int top = info.cssTable.getPaddingTop(-1);
		int right = info.cssTable.getPaddingRight(-1);
		int bottom = info.cssTable.getPaddingBottom(-1);
		int left = info.cssTable.getPaddingLeft(-1);
		if (top >= 0)
			viewPadding.topPadding = top;
		if (right >= 0)
			viewPadding.rightPadding = right;
		if (bottom >= 0)
			viewPadding.bottomPadding = bottom;
		if (left >= 0)
			viewPadding.leftPadding = left;
		borderSize = info.cssTable.getBorderSize(borderSize);
		borderColor = info.cssTable.getBorderColor(borderColor, true);
		borderRadius = info.cssTable.getBorderRadius(borderRadius);
		backgroundColor = info.cssTable.getBackgroundColor(backgroundColor, true);
		fontCol = info.cssTable.getColor(fontCol, false);
		borderLeftSize = info.cssTable.getBorderLeftSize(borderLeftSize);
		borderRightSize = info.cssTable.getBorderRightSize(borderRightSize);
		borderTopSize = info.cssTable.getBorderTopSize(borderTopSize);
		borderBottomSize = info.cssTable.getBorderBottomSize(borderBottomSize);
		backgroundImagePath = info.cssTable.getBackgroundImage(backgroundImagePath);
	}

	/**
	 * Padding and border of the element's own style.
	 */
	public void loadCss() {
		getPadding();
		borderSize = cssTable_.getBorderSize(borderSize);
		borderColor = cssTable_.getBorderColor(borderColor, true);
		borderRadius = cssTable_.getBorderRadius(borderRadius);
		borderLeftSize = cssTable_.getBorderLeftSize(borderLeftSize);
		borderRightSize = cssTable_.getBorderRightSize(borderRightSize);
		borderTopSize = cssTable_.getBorderTopSize(borderTopSize);
		borderBottomSize = cssTable_.getBorderBottomSize(borderBottomSize);
	}

	/* ================================================================ building */

	@Override
	public void setParent(View parent, Context context) {
		setParent(parent, context, getTagType());
	}

	/**
	 * Takes the style, then builds one child view per child element through ViewFactory
	 * (elements without a view are skipped). tagType is the tag this block stands as: a top tag
	 * (body, header, footer, left/right container) is passed down as the children's
	 * topParentTag unless an ancestor already set one.
	 */
	public void setParent(View parent, Context context, int tagType) {
		super.setParent(parent, context);
		loadCss();
		int childTop = topParentTag;
		if (childTop == -1 && HtmlConst.isTopTag(tagType))
			childTop = tagType;
		childViews_.clear();
		rowchilds.clear();
		if (pElement_ == null)
			return;
		int n = pElement_.getElementCount();
		childLocations_ = new ArrayList<Location>(n);
		childSizes_ = new ArrayList<Size>(n);
		for (int i = 0; i < n; i++) {
			View view = ViewFactory.create(pElement_.getElement(i));
			if (view == null)
				continue;
			if (childTop != -1)
				view.setTopParentTag(childTop);
			view.setParent(this, context);
			addChildView(-1, view);
		}
	}

	@Override
	public List<View> getChilds() {
		return childViews_;
	}

	/* ================================================================ children */

	public int getChildSize() {
		return childViews_ == null ? 0 : childViews_.size();
	}

	public View getChildView(int index) {
		if (childViews_ == null || index < 0 || index >= childViews_.size())
			return null;
		return childViews_.get(index);
	}

	/**
	 * The laid out size of child index, or an empty size when layout has not reached it.
	 */
	public Size getChildSize(int index) {
		if (childSizes_ == null || index < 0 || index >= childSizes_.size())
			return new Size(0, 0);
		return childSizes_.get(index);
	}

	public int getChildSizesCount() {
		return childSizes_ == null ? 0 : childSizes_.size();
	}

	public int getChildLocSize() {
		return childLocations_ == null ? 0 : childLocations_.size();
	}

	public Location getChildLocation(int index) {
		if (childLocations_ == null || index < 0 || index >= childLocations_.size())
			return new Location(0, 0);
		return childLocations_.get(index);
	}

	/**
	 * The place of a child, or the origin when it is not a child of this block.
	 */
	public Location getChildLocation(View child) {
		if (childViews_ != null) {
			int index = childViews_.indexOf(child);
			if (index >= 0)
				return getChildLocation(index);
		}
		return new Location(0, 0);
	}

	/**
	 * index -1 appends.
	 */
	public void addChildView(int index, View view) {
		if (view == null)
			return;
		if (index < 0 || index > childViews_.size())
			childViews_.add(view);
		else
			childViews_.add(index, view);
	}

	public void addChildLocation(Location location) {
		childLocations_.add(location);
	}

	public void addChildLocation(int index, Location location) {
		if (index < 0 || index > childLocations_.size())
			childLocations_.add(location);
		else
			childLocations_.add(index, location);
	}

	public void addChildSize(Size size) {
		childSizes_.add(size);
	}

	public void addChildSize(int index, Size size) {
		if (index < 0 || index > childSizes_.size())
			childSizes_.add(size);
		else
			childSizes_.add(index, size);
	}

	public void setChildLocation(int index, Location location) {
		if (index >= 0 && index < childLocations_.size())
			childLocations_.set(index, location);
		else
			childLocations_.add(location);
	}

	public void setChildSize(int index, Size size) {
		if (index >= 0 && index < childSizes_.size())
			childSizes_.set(index, size);
		else
			childSizes_.add(size);
	}

	public void removeChildView(int index) {
		if (childViews_ != null && index >= 0 && index < childViews_.size())
			childViews_.remove(index);
	}

	public void removeChildLocation(int index) {
		if (childLocations_ != null && index >= 0 && index < childLocations_.size())
			childLocations_.remove(index);
	}

	public void removeChildSize(int index) {
		if (childSizes_ != null && index >= 0 && index < childSizes_.size())
			childSizes_.remove(index);
	}

	public void clearChildView() {
		if (childViews_ != null)
			childViews_.clear();
	}

	public void clearChildLocation() {
		if (childLocations_ != null)
			childLocations_.clear();
	}

	public void clearChildSize() {
		if (childSizes_ != null)
			childSizes_.clear();
	}

	public void clearContentSize() {
		contentSize_.width_ = 0;
		contentSize_.height_ = 0;
		rowchilds.clear();
	}

	/**
	 * Takes every child view out of the page and disposes it. True when the page's focused view
	 * was among them.
	 */
	@Override
	public boolean clearChildViews() {
		boolean hadFocus = false;
		HtmlPage page = getPage();
		View focus = page == null ? null : page.pFocusView_;
		int n = getChildSize();
		for (int i = 0; i < n; i++) {
			View child = getChildView(i);
			if (focus != null && isInside(focus, child)) {
				hadFocus = true;
				focus.setFocus(false);
				if (page.pFocusView_ == focus)
					page.pFocusView_ = null;
			}
			leavePage(child);
			child.dispose();
		}
		clearChildView();
		clearChildLocation();
		clearChildSize();
		rowchilds.clear();
		return hadFocus;
	}

	private static boolean isInside(View view, View ancestor) {
		for (View v = view; v != null; v = v.getParent()) {
			if (v == ancestor)
				return true;
		}
		return false;
	}

	/**
	 * Removes a view and its descendants from the page's id, name and tag maps.
	 */
	private static void leavePage(View view) {
		if (view instanceof BlockView) {
			BlockView block = (BlockView) view;
			int n = block.getChildSize();
			for (int i = 0; i < n; i++)
				leavePage(block.getChildView(i));
		}
		if (view.getElement() != null && view.getPage() != null)
			view.removeView();
	}

	/* ================================================================ sizes and scroll */

	public Size ContentSize() {
		return contentSize_;
	}

	public Size VisiableSize() {
		return visiableSize_;
	}

	public void VisiableSize(Size size) {
		visiableSize_.copy(size);
	}

	public int ScrollPos() {
		return scrollPos_;
	}

	public int ScrollPos(int pos) {
		scrollPos_ = pos;
		return scrollPos_;
	}

	public Size getContainerVisiableSize() {
		return visiableSize_;
	}

	/**
	 * The part of the visible size inside the padding.
	 */
	public Size getContainerLayoutSize() {
		return new Size(Math.max(visiableSize_.width_ - viewPadding.leftPadding - viewPadding.rightPadding, 0),
				Math.max(visiableSize_.height_ - viewPadding.topPadding - viewPadding.bottomPadding, 0));
	}

	public boolean isPenMove() {
		return penMove_ || isThreadRun;
	}

	/**
	 * Whether the page body (the body child, else this block) is being dragged or flung.
	 */
	public boolean isBodyPenMove() {
		int n = getChildSize();
		for (int i = 0; i < n; i++) {
			View child = getChildView(i);
			if (child.getTagType() == 3 && child instanceof BlockView)
				return ((BlockView) child).isPenMove();
		}
		return isPenMove();
	}

	/* ================================================================ layout */

	@Override
	public int getPreferredSpan(int axis, Context context) {
		return axis == 0 ? contentSize_.width_ : contentSize_.height_;
	}

	/**
	 * Lays the children out inside width less the horizontal padding; with a positive height the
	 * rows are also aligned vertically in it. A CSS height, when set, is this block's height
	 * (scroll views keep the laid out content height, their CSS height is their viewport).
	 */
	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight, Context context) {
		contentSize_.width_ = width;
		if (getTagType() == 1 && height > 0)
			rootHeight_ = height;
		int w = Math.max(width - viewPadding.leftPadding - viewPadding.rightPadding, 0);
		rowchilds.clear();
		layoutX(w, context);
		if (height > 0 && getTagType() != 1) {
			layoutY(Math.max(height - viewPadding.topPadding - viewPadding.bottomPadding, 0));
		}
		if (!(this instanceof ScrollView) && getTagType() != 1) {
			Size visible = new Size(0, 0);
			Size layout = new Size(0, 0);
			getBodySize(visible, layout);
			int cssH = cssTable_.getStyleHeight(visible.height_, -1);
			if (cssH >= 0)
				contentSize_.height_ = cssH;
		}
		viewWidth_ = contentSize_.width_;
		viewHeight_ = contentSize_.height_;
		if (getChildSize() != 0 && getTagType() == 3) {
			HtmlPage page = getPage();
			if (page != null) {
				page.bodySize_.width_ = contentSize_.width_;
				page.bodySize_.height_ = contentSize_.height_;
			}
		}
	}

	/**
	 * Places the children in rows inside width (the content width, padding excluded) and sets
	 * the content height, padding included.
	 */
	public void layoutX(int width, Context context) {
		int n = getChildSize();
		childLocations_ = new ArrayList<Location>(n);
		childSizes_ = new ArrayList<Size>(n);
		rowchilds.clear();
		for (int i = 0; i < n; i++) {
			childLocations_.add(new Location(0, 0));
			childSizes_.add(new Size(0, 0));
		}
		if (getTagType() == 1) {
			layoutRoot(width, context);
			return;
		}
		Size visible = new Size(0, 0);
		Size layout = new Size(0, 0);
		getBodySize(visible, layout);

		int y = viewPadding.topPadding;
		int x = 0;
		int rowHeight = 0;
		ArrayList<Integer> row = new ArrayList<Integer>();
		for (int i = 0; i < n; i++) {
			View v = getChildView(i);
			if (v == null || !v.isCSSDisplay()) {
				if (v != null)
					v.totalWidth_ = 0;
				continue;
			}
			int tag = v.getTagType();
			if (tag == 84) {
				// br: ends the row; on an empty row it leaves a line of the break's own height
				int h = v.getPreferredSpan(1, context);
				if (row.isEmpty()) {
					childLocations_.get(i).x_ = 0;
					childLocations_.get(i).y_ = y;
					y += h;
				} else {
					y += finishRow(row, x, rowHeight, y, width);
					row.clear();
				}
				x = 0;
				rowHeight = 0;
				continue;
			}
			int marginTop = v.cssTable_.getMarginTop(width, 0, 0);
			int marginBottom = v.cssTable_.getMarginBottom(width, 0, 0);
			int marginLeft = v.cssTable_.getMarginLeft(width, 0, 0);
			int marginRight = v.cssTable_.getMarginRight(width, 0, 0);
			boolean block = isRowBreak(v);
			int cssW = v.cssTable_.getStyleWidth(width, -1);
			int cssH = v.cssTable_.getStyleHeight(visible.height_, -1);
			int room = Math.max(width - marginLeft - marginRight, 0);
			if (cssW > room)
				cssW = room;
			int avail = room;
			if (!block && x > 0)
				avail = Math.max(width - x - marginLeft - marginRight, 0);
			int pw = measure(v, cssW >= 0 ? cssW : avail, cssW, cssH, context);
			if (!block && x > 0 && (avail == 0 || x + marginLeft + pw + marginRight > width)) {
				// does not fit behind the others (or no room is left): the row ends and the
				// child starts the next
				y += finishRow(row, x, rowHeight, y, width);
				row.clear();
				x = 0;
				rowHeight = 0;
				if (cssW < 0)
					pw = measure(v, room, cssW, cssH, context);
			}
			if (block && !row.isEmpty()) {
				y += finishRow(row, x, rowHeight, y, width);
				row.clear();
				x = 0;
				rowHeight = 0;
			}
			int ph = cssH >= 0 ? cssH : v.getPreferredSpan(1, context);
			Location loc = childLocations_.get(i);
			loc.x_ = x + marginLeft;
			loc.y_ = marginTop;
			Size sz = childSizes_.get(i);
			sz.width_ = pw;
			sz.height_ = ph;
			v.totalWidth_ = pw + marginLeft + marginRight;
			v.totalHeight_ = ph + marginTop + marginBottom;
			row.add(i);
			x += v.totalWidth_;
			rowHeight = Math.max(rowHeight, v.totalHeight_);
			if (block) {
				y += finishRow(row, x, rowHeight, y, width);
				row.clear();
				x = 0;
				rowHeight = 0;
			}
		}
		if (!row.isEmpty())
			y += finishRow(row, x, rowHeight, y, width);
		contentSize_.height_ = y + viewPadding.bottomPadding;
	}

	/**
	 * Whether the child takes a row of its own: the block tags.
	 */
	protected boolean isRowBreak(View child) {
		return HtmlConst.isBlockTag(child.getTagType());
	}

	/**
	 * Sizes a child for the given width and returns its width (the CSS width when set).
	 */
	private int measure(View v, int w, int cssW, int cssH, Context context) {
		v.setSize(w, cssH > 0 ? cssH : -1, cssW, cssH, context);
		return cssW >= 0 ? cssW : v.getPreferredSpan(0, context);
	}

	/**
	 * Aligns a finished row: horizontally by the first child's align, else this block's align
	 * or text-align; each child vertically in the row by its vertical-align (bottom when unset).
	 * Returns the row height.
	 */
	private int finishRow(ArrayList<Integer> row, int rowWidth, int rowHeight, int y, int width) {
		if (row.isEmpty())
			return 0;
		View first = getChildView(row.get(0));
		int align = first.cssTable_.getAlign(-1);
		if (align < 0)
			align = cssTable_.getAlign(-1);
		if (align < 0)
			align = cssTable_.getTextAlign(0);
		int offset = 0;
		if (width > rowWidth)
			offset = (width - rowWidth) * align / 100;
		ArrayList<View> line = new ArrayList<View>(row.size());
		for (int k = 0; k < row.size(); k++) {
			int i = row.get(k);
			View v = getChildView(i);
			Location loc = childLocations_.get(i);
			int valign = v.cssTable_.getVerticalAlign(100);
			int free = rowHeight - v.totalHeight_;
			loc.x_ += offset;
			loc.y_ += y + (free > 0 ? free * valign / 100 : 0);
			v.locationX_ = loc.x_ + viewPadding.leftPadding;
			v.locationY_ = loc.y_;
			line.add(v);
		}
		rowchilds.add(line);
		return rowHeight;
	}

	/**
	 * Moves the rows down inside height (content height, padding excluded) by this block's
	 * vertical alignment when they take less; the content height becomes at least height.
	 */
	public void layoutY(int height) {
		int used = contentSize_.height_ - viewPadding.topPadding - viewPadding.bottomPadding;
		if (used < height) {
			int valign = cssTable_.getVerticalAlign(0);
			int offset = (height - used) * valign / 100;
			if (offset > 0) {
				int n = getChildLocSize();
				for (int i = 0; i < n; i++) {
					Location loc = childLocations_.get(i);
					loc.y_ += offset;
					View v = getChildView(i);
					if (v != null)
						v.locationY_ = loc.y_;
				}
			}
			contentSize_.height_ = height + viewPadding.topPadding + viewPadding.bottomPadding;
		}
	}

	private static boolean isBodyTag(int tag) {
		return tag == 3 || tag == 22 || tag == 23;
	}

	private static boolean isOverlayTag(int tag) {
		return tag == 28 || tag == 30;
	}

	/**
	 * The root: every child sized at the full width; the first body (or left/right container)
	 * gets the height that the others leave, the others are stacked above and below it, head
	 * and hidden children take no room, fixset and dialogset cover the window.
	 */
	private void layoutRoot(int width, Context context) {
		int n = getChildSize();
		int total = rootHeight_ > 0 ? rootHeight_ : visiableSize_.height_;
		int bodyIndex = -1;
		int others = 0;
		for (int i = 0; i < n; i++) {
			View v = getChildView(i);
			int tag = v.getTagType();
			if (tag == 2 || !v.isCSSDisplay()) {
				if (tag == 2)
					v.setSize(width, -1, -1, -1, context);
				continue;
			}
			if (isOverlayTag(tag)) {
				v.setSize(width, -1, -1, -1, context);
				continue;
			}
			if (bodyIndex < 0 && isBodyTag(tag)) {
				bodyIndex = i;
				continue;
			}
			int cssH = v.cssTable_.getStyleHeight(total, -1);
			v.setSize(width, cssH > 0 ? cssH : -1, -1, cssH, context);
			int h = cssH >= 0 ? cssH : v.getPreferredSpan(1, context);
			childSizes_.get(i).width_ = width;
			childSizes_.get(i).height_ = h;
			if (v.isCSSVisibility())
				others += h;
		}
		if (bodyIndex >= 0) {
			View body = getChildView(bodyIndex);
			int bodyHeight = Math.max(total - others, 0);
			body.setSize(width, bodyHeight, -1, -1, context);
			childSizes_.get(bodyIndex).width_ = width;
			childSizes_.get(bodyIndex).height_ = total > 0 ? bodyHeight : body.getPreferredSpan(1, context);
		}
		placeRootChildren(width, total);
	}

	/**
	 * Stacks the root's children in document order and sets the content size.
	 */
	private void placeRootChildren(int width, int total) {
		int n = getChildSize();
		int y = 0;
		for (int i = 0; i < n; i++) {
			View v = getChildView(i);
			Location loc = childLocations_.get(i);
			Size sz = childSizes_.get(i);
			int tag = v.getTagType();
			if (isOverlayTag(tag)) {
				loc.x_ = 0;
				loc.y_ = 0;
				sz.width_ = width;
				sz.height_ = total;
			} else if (tag == 2 || !v.isCSSDisplay()) {
				loc.x_ = 0;
				loc.y_ = 0;
				sz.width_ = 0;
				sz.height_ = 0;
			} else {
				loc.x_ = 0;
				loc.y_ = y;
				if (v.isCSSVisibility())
					y += sz.height_;
			}
			v.locationX_ = loc.x_;
			v.locationY_ = loc.y_;
		}
		contentSize_.width_ = width;
		contentSize_.height_ = Math.max(y, total);
	}

	/**
	 * Keeps the viewport; children get it less this block's padding. For the root the body
	 * gets the window height less the header, footer and task bar, and becomes the page's body
	 * viewport.
	 */
	@Override
	public void setVisableSize(Size sz, Context context) {
		visiableSize_.copy(sz);
		allHeight = sz.height_;
		visiableHeight = sz.height_;
		int n = getChildSize();
		if (getTagType() == 1) {
			rootHeight_ = sz.height_;
			int others = 0;
			int bodyIndex = -1;
			for (int i = 0; i < n; i++) {
				View v = getChildView(i);
				int tag = v.getTagType();
				if (tag == 2 || isOverlayTag(tag) || !v.isCSSDisplay())
					continue;
				if (bodyIndex < 0 && isBodyTag(tag)) {
					bodyIndex = i;
					continue;
				}
				if (v.isCSSVisibility())
					others += getChildSize(i).height_;
			}
			for (int i = 0; i < n; i++) {
				View v = getChildView(i);
				if (i == bodyIndex) {
					Size bodySize = new Size(sz.width_, Math.max(sz.height_ - others, 0));
					if (i < childSizes_.size()) {
						childSizes_.get(i).width_ = bodySize.width_;
						childSizes_.get(i).height_ = bodySize.height_;
					}
					v.setVisableSize(bodySize, context);
					HtmlPage page = getPage();
					if (page != null)
						page.bodyVisiableSize_.copy(bodySize);
				} else {
					v.setVisableSize(new Size(sz.width_, isOverlayTag(v.getTagType()) ? sz.height_ : getChildSize(i).height_), context);
				}
			}
			if (childLocations_.size() >= n && childSizes_.size() >= n)
				placeRootChildren(sz.width_, sz.height_);
			return;
		}
		for (int i = 0; i < n; i++) {
			Size childSize = new Size(Math.max(sz.width_ - viewPadding.leftPadding - viewPadding.rightPadding, 0),
					Math.max(sz.height_ - viewPadding.topPadding - viewPadding.bottomPadding, 0));
			getChildView(i).setVisableSize(childSize, context);
		}
	}

	/**
	 * The place and size of the child with tag headType (header 14, task bar 34, ...).
	 */
	@Override
	public boolean getHeadViewRect(int headType, Rect_ rect) {
		int n = getChildSize();
		for (int i = 0; i < n; i++) {
			View v = getChildView(i);
			if (v.getTagType() == headType) {
				Location loc = getChildLocation(i);
				Size sz = getChildSize(i);
				rect.SetRect(loc.x_, loc.y_, sz.width_, sz.height_);
				return true;
			}
		}
		return false;
	}

	/* ================================================================ paint */

	/**
	 * Background, pressed colour, background image and border, then every child that meets the
	 * clip at alloc + its place + scroll; children out of view are marked invisible and stop
	 * their animations. The root paints fixset and dialogset last, over the rest.
	 */
	@Override
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
		blockRect_.copy(alloc);
		viewRc.copy(alloc);
		if (!isInitial_) {
			isInitial_ = true;
			fillmode_ = cssTable_.getBackgroundFillMode(fillmode_);
			backgroundColor = cssTable_.getBackgroundColor(backgroundColor, true);
			background_opacity = cssTable_.getBackgroundColorOpacity(background_opacity);
			background_radius = cssTable_.getBackgroundColorRadius();
			backGroundClickColor = cssTable_.getBackgroundClickColor(backGroundClickColor, true);
			backgroundImagePath = cssTable_.getBackgroundImage(backgroundImagePath);
		}
		Rect_ oldClip = g.getClipBounds();
		Rect_.Intersect(oldClip, alloc, blockClip);
		if (blockClip.width_ <= 0 || blockClip.height_ <= 0) {
			lastDrawRect_.copy(alloc);
			return;
		}
		g.setClip(blockClip);
		Rect_ clip = new Rect_(blockClip);

		onDrawBackgroundColor(g, alloc, context);
		if (penDown_ && isDivFocus_ && backGroundClickColor != 0) {
			g.drawOpacityRoundRect(alloc, backGroundClickColor, background_radius, 0, background_opacity, Paint.Style.FILL);
		}
		drawDivBackgroundImage(alloc, g);
		onDrawDivBorder(g, alloc, context);

		int x = alloc.x_ + viewPadding.leftPadding;
		int y = alloc.y_ + scrollPos_;
		boolean root = getTagType() == 1;
		int n = getChildSize();
		for (int pass = 0; pass < (root ? 2 : 1); pass++) {
			for (int i = 0; i < n; i++) {
				View child = getChildView(i);
				if (child == null)
					continue;
				if (root && isOverlayTag(child.getTagType()) != (pass == 1))
					continue;
				Location loc = getChildLocation(i);
				Size sz = getChildSize(i);
				Rect_ rc;
				if (root)
					rc = new Rect_(alloc.x_ + loc.x_, alloc.y_ + loc.y_, sz.width_, sz.height_);
				else
					rc = new Rect_(x + loc.x_, y + loc.y_, sz.width_, sz.height_);
				Rect_.Intersect(rc, clip, blockIntersect);
				if (blockIntersect.width_ > 0 && blockIntersect.height_ > 0) {
					child.setVisible(true);
					child.isVisible_ = blockIntersect.height_ == rc.height_;
					child.isAllVisible_ = child.isVisible_;
					if (child.isCSSVisibility())
						child.paint(g, rc, context, drawEvent);
					else
						child.processCSSVisibility();
				} else {
					hideChild(child);
				}
			}
		}
		g.setClip(oldClip);
		lastDrawRect_.copy(alloc);
	}

	private static void hideChild(View child) {
		child.setVisible(false);
		child.isAllVisible_ = false;
		if (child instanceof GifImgView) {
			((GifImgView) child).stopDrawThread();
		} else if (child instanceof MarqueeView) {
			MarqueeView marquee = (MarqueeView) child;
			marquee.stopTimer(marquee.timerId_);
			marquee.isSetTimer_ = false;
		} else if (child instanceof HtmlView) {
			((HtmlView) child).hideWindow();
		}
		child.processCSSVisibility();
	}

	public void onDrawBackgroundColor(Graphic g, Rect_ rect, Context context) {
		if (backgroundColor == 0)
			return;
		if (background_radius > 0 || borderRadius > 0) {
			int radius = background_radius > 0 ? background_radius : borderRadius;
			g.drawOpacityRoundRect(rect, backgroundColor, radius, 0, background_opacity, Paint.Style.FILL);
		} else {
			g.drawRect(rect, backgroundColor, 0, background_opacity, Paint.Style.FILL);
		}
	}

	/**
	 * The border in borderColor: the side sizes when any is set, else borderSize all round
	 * (rounded by borderRadius).
	 */
	public void onDrawDivBorder(Graphic g, Rect_ rect, Context context) {
		if (borderColor == 0 || Color.alpha(borderColor) == 0)
			return;
		int left = borderLeftSize;
		int right = borderRightSize;
		int top = borderTopSize;
		int bottom = borderBottomSize;
		if (left <= 0 && right <= 0 && top <= 0 && bottom <= 0) {
			if (borderSize <= 0)
				return;
			if (borderRadius > 0) {
				g.drawRoundRect(rect, borderColor, borderRadius, borderSize, Paint.Style.STROKE);
				return;
			}
			left = right = top = bottom = borderSize;
		}
		if (top > 0)
			g.drawRect(new Rect_(rect.x_, rect.y_, rect.width_, top), borderColor, 0, 1.0, Paint.Style.FILL);
		if (bottom > 0)
			g.drawRect(new Rect_(rect.x_, rect.GetBottom() - bottom, rect.width_, bottom), borderColor, 0, 1.0, Paint.Style.FILL);
		if (left > 0)
			g.drawRect(new Rect_(rect.x_, rect.y_, left, rect.height_), borderColor, 0, 1.0, Paint.Style.FILL);
		if (right > 0)
			g.drawRect(new Rect_(rect.GetRight() - right, rect.y_, right, rect.height_), borderColor, 0, 1.0, Paint.Style.FILL);
	}

	/**
	 * The CSS background image, fitted by the background fill mode.
	 */
	public void drawDivBackgroundImage(Rect_ alloc, Graphic g) {
		String image = cssTable_.getBackgroundImage(backgroundImagePath);
		if (image == null || image.length() == 0)
			return;
		String url = getUrlPath(image);
		ImageManager imageManager = GaeaMain.imagemanager_;
		if (imageManager == null)
			return;
		Drawable drawable = imageManager.getCustomImage(url, HtmlPage.getHtmlPageUID());
		if (drawable != null)
			g.drawImageInfo(drawable, g.getCanvas(), alloc, fillmode_, this);
	}

	/* ================================================================ pen and other events */

	private Rect_ childRect(int i) {
		Location loc = getChildLocation(i);
		Size sz = getChildSize(i);
		if (getTagType() == 1)
			return new Rect_(loc.x_, loc.y_, sz.width_, sz.height_);
		return new Rect_(loc.x_ + viewPadding.leftPadding, loc.y_ + scrollPos_, sz.width_, sz.height_);
	}

	/**
	 * Goes to the top-most child under the pen, in its own coordinates.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		lastPenDown_.x_ = event.x_;
		lastPenDown_.y_ = event.y_;
		lastPenMove_.x_ = event.x_;
		lastPenMove_.y_ = event.y_;
		childmove_ = false;
		penMove_ = false;
		for (int i = getChildSize() - 1; i >= 0; i--) {
			View child = getChildView(i);
			if (!child.isCSSDisplay())
				continue;
			Rect_ rc = childRect(i);
			if (!rc.contains(event.x_, event.y_))
				continue;
			if (!child.isCSSVisibility())
				return true;
			PenDownEvent ev = new PenDownEvent();
			ev.x_ = event.x_ - rc.x_;
			ev.y_ = event.y_ - rc.y_;
			if (child.handlePenDownEvent(ev))
				return true;
		}
		return false;
	}

	/**
	 * Goes to the child under the pen, or to a block child that had the pen down (a drag may
	 * leave it).
	 */
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		if (Math.abs(event.y_ - lastPenDown_.y_) > 3 || Math.abs(event.x_ - lastPenDown_.x_) > 3)
			penMove_ = true;
		lastPenMove_.x_ = event.x_;
		lastPenMove_.y_ = event.y_;
		for (int i = getChildSize() - 1; i >= 0; i--) {
			View child = getChildView(i);
			if (!child.isCSSDisplay())
				continue;
			Rect_ rc = childRect(i);
			if (rc.contains(event.x_, event.y_) || (child.penDown_ && HtmlConst.isBlockTag(child.getTagType()))) {
				PenMoveEvent ev = new PenMoveEvent();
				ev.x_ = event.x_ - rc.x_;
				ev.y_ = event.y_ - rc.y_;
				if (child.handlePenMoveEvent(ev)) {
					childmove_ = true;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Goes to the child under the pen; a block child that had the pen down but is no longer
	 * under it gets the release too, so it can end its drag.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		boolean handled = false;
		// a child's tap may close or replace the page, which disposes this view and its children
		for (int i = getChildSize() - 1; i >= 0 && pElement_ != null; i--) {
			View child = getChildView(i);
			if (!child.isCSSDisplay())
				continue;
			Rect_ rc = childRect(i);
			boolean inside = rc.contains(event.x_, event.y_);
			if (!handled && inside) {
				PenUpEvent ev = new PenUpEvent();
				ev.x_ = event.x_ - rc.x_;
				ev.y_ = event.y_ - rc.y_;
				ev.abs_x = event.abs_x + rc.x_;
				ev.abs_y = event.abs_y + rc.y_;
				ev.isInRect_ = true;
				if (child.handlePenUpEvent(ev))
					handled = true;
			} else if (!inside && child.penDown_ && HtmlConst.isBlockTag(child.getTagType())) {
				PenUpEvent ev = new PenUpEvent();
				ev.x_ = event.x_ - rc.x_;
				ev.y_ = event.y_ - rc.y_;
				ev.abs_x = event.abs_x + rc.x_;
				ev.abs_y = event.abs_y + rc.y_;
				ev.isInRect_ = false;
				child.handlePenUpEvent(ev);
			}
		}
		penDown_ = false;
		penMove_ = false;
		childmove_ = false;
		return handled;
	}

	@Override
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent event) {
		for (int i = getChildSize() - 1; i >= 0; i--) {
			View child = getChildView(i);
			if (!child.isCSSDisplay() || !child.isCSSVisibility())
				continue;
			Rect_ rc = childRect(i);
			if (rc.contains(event.x_, event.y_)) {
				EventObj.HoldDownEvent ev = new EventObj.HoldDownEvent();
				ev.x_ = event.x_ - rc.x_;
				ev.y_ = event.y_ - rc.y_;
				if (child.handleHoldDownEvent(ev))
					return true;
			}
		}
		return false;
	}

	@Override
	public boolean handleScroll_XEvent(ScrollEvent_X event) {
		for (int i = getChildSize() - 1; i >= 0; i--) {
			View child = getChildView(i);
			if (!child.isCSSDisplay())
				continue;
			Rect_ rc = childRect(i);
			if (rc.contains(event.x_, event.y_)) {
				ScrollEvent_X ev = new ScrollEvent_X();
				ev.x_ = event.x_ - rc.x_;
				ev.y_ = event.y_ - rc.y_;
				ev.moveToRight = event.moveToRight;
				if (child.handleScroll_XEvent(ev))
					return true;
			}
		}
		return false;
	}

	@Override
	public boolean handleScreenScrollEvent(ScreenScrollEvent event) {
		for (int i = getChildSize() - 1; i >= 0; i--) {
			View child = getChildView(i);
			if (child.isCSSDisplay() && child.handleScreenScrollEvent(event))
				return true;
		}
		return false;
	}

	/**
	 * Passed to the block children until one takes it.
	 */
	public boolean handleScreenScrollEvent(int backFlag) {
		for (int i = getChildSize() - 1; i >= 0; i--) {
			View child = getChildView(i);
			if (child instanceof BlockView && child.isCSSDisplay()
					&& ((BlockView) child).handleScreenScrollEvent(backFlag))
				return true;
		}
		return false;
	}

	@Override
	public boolean handleMultiTouchEvent(MultiTouchEvent event) {
		for (int i = getChildSize() - 1; i >= 0; i--) {
			View child = getChildView(i);
			if (child.isCSSDisplay() && child.handleMultiTouchEvent(event))
				return true;
		}
		return false;
	}

	public boolean handlePenLongEvent(PenLongEvent event) {
		for (int i = getChildSize() - 1; i >= 0; i--) {
			View child = getChildView(i);
			if (child instanceof BlockView && child.isCSSDisplay()
					&& ((BlockView) child).handlePenLongEvent(event))
				return true;
		}
		return false;
	}

	/**
	 * The body child scrolls; without one the block children are asked in turn.
	 */
	public boolean handleScrollPageEvent(ScrollPageEvent event) {
		int n = getChildSize();
		for (int i = 0; i < n; i++) {
			View child = getChildView(i);
			if (child.getTagType() == 3 && child instanceof BlockView)
				return ((BlockView) child).handleScrollPageEvent(event);
		}
		for (int i = 0; i < n; i++) {
			View child = getChildView(i);
			if (child instanceof BlockView && ((BlockView) child).handleScrollPageEvent(event))
				return true;
		}
		return false;
	}

	@Override
	public boolean handleSipOpenEvent(SipOpenEvent event) {
		boolean ret = false;
		int n = getChildSize();
		for (int i = 0; i < n; i++) {
			View child = getChildView(i);
			if (child instanceof BlockView && child.handleSipOpenEvent(event))
				ret = true;
		}
		return ret;
	}

	@Override
	public boolean handleSipCloseEvent(SipCloseEvent event) {
		boolean ret = false;
		int n = getChildSize();
		for (int i = 0; i < n; i++) {
			View child = getChildView(i);
			if (child instanceof BlockView && child.handleSipCloseEvent(event))
				ret = true;
		}
		return ret;
	}

	@Override
	public void clearViewPenClickStatus() {
		super.clearViewPenClickStatus();
		childmove_ = false;
		penFling_ = false;
		scrollShow_ = false;
	}

	/* ================================================================ actions */

	/**
	 * Opens the block's href, else its onclick, with its target; a "script:popmenu(...)" link
	 * shows the context menu instead.
	 */
	public void execAction() {
		if (isDisabled_)
			return;
		AttributeSet set = getAttributes();
		String link = href_;
		if (link == null || link.length() == 0)
			link = set.getAttribute_Str(HtmlConst.ATTR_ONCLICK, "");
		if (link == null || link.length() == 0)
			return;
		if (popContextmenu(link))
			return;
		HtmlPage page = getPage();
		if (page == null)
			return;
		String target = set.getAttribute_Str(HtmlConst.ATTR_TARGET, "");
		AttributeLink attrLink = new AttributeLink(getUrlPath(link), target, page.appid_);
		page.handleLinkOpen(attrLink, this, false, GaeaMain.getContext());
	}

	/* ================================================================ innerHTML */

	public String getInnerHtml() {
		if (innerHtml == null)
			innerHtml = Utils.getInnerHtml(pElement_);
		return innerHtml;
	}

	/**
	 * Replaces the children with the views of the markup, then lays the page out again. Null or
	 * "null" leaves the content as it is.
	 */
	public void setInnerHtml(String innerStr, Context context) {
		if (innerStr == null || innerStr.equalsIgnoreCase("null"))
			return;
		boolean hadFocus = clearChildViews();
		pElement_.childElements.clear();
		innerHtml = innerStr;
		String xml = parseXml(innerStr);
		childDoc = new HtmlDocument(getPage());
		if (!childDoc.loadXHtml(xml)) {
			Log.e("BlockView", "setInnerHtml(): loadXHtml Error!");
		}
		Element rootElement = childDoc.getRootElement();
		int cnt = rootElement == null ? 0 : rootElement.getElementCount();
		for (int i = 0; i < cnt; i++) {
			Element elem = rootElement.getElement(i);
			elem.pParentElement = pElement_;
			pElement_.childElements.add(elem);
		}
		int childTop = topParentTag;
		if (childTop == -1 && HtmlConst.isTopTag(getTagType()))
			childTop = getTagType();
		int n = pElement_.getElementCount();
		childLocations_ = new ArrayList<Location>(n);
		childSizes_ = new ArrayList<Size>(n);
		for (int i = 0; i < n; i++) {
			View view = ViewFactory.create(pElement_.getElement(i));
			if (view == null)
				continue;
			if (childTop != -1)
				view.setTopParentTag(childTop);
			view.setParent(this, context);
			addChildView(-1, view);
		}
		clearContentSize();
		preferenceChanged(null, true, true);
		if (hadFocus)
			setFocus(true);
		HtmlPage page = getPage();
		if (page != null) {
			page.getAllClildViews();
			page.initToggleViews();
		}
	}

	/**
	 * Wraps a fragment in this element's own start tag and a matching end tag, so that it parses
	 * as this element's content.
	 */
	public String parseXml(String innerhtml) {
		String name = pElement_ != null ? pElement_.getName() : null;
		if (name == null || name.length() == 0)
			name = HtmlConst.TagIdToName(getTagType());
		String start = childDoc != null ? childDoc.getText() : toXml();
		if (start != null && start.startsWith("<")) {
			int end = start.indexOf('>');
			start = start.substring(0, end + 1);
			if (start.endsWith("/>"))
				start = start.substring(0, start.length() - 2) + ">";
		} else {
			start = "<" + name + ">";
		}
		return start + innerhtml + "</" + name + ">";
	}

	/**
	 * The markup of the children, one after the other.
	 */
	public String toinnerXml() {
		StringBuilder sb = new StringBuilder();
		int n = getChildSize();
		for (int i = 0; i < n; i++)
			sb.append(getChildView(i).toXml());
		return sb.toString();
	}

	/* ================================================================ focus navigation */

	private static boolean isFocusable(View v) {
		return (v.style_ & GAEA_TABSTOP) != 0 && !v.isDisabled_ && v.isCSSDisplay() && v.isCSSVisibility();
	}

	private static boolean isForward(int keyCode) {
		// up (19) and left (21) go back, anything else forward
		return keyCode != 19 && keyCode != 21;
	}

	/**
	 * The first focusable view at or inside v, searching in the key's direction.
	 */
	private static View firstFocusable(View v, boolean forward) {
		if (v == null || !v.isCSSDisplay())
			return null;
		if (isFocusable(v))
			return v;
		if (v instanceof BlockView) {
			BlockView block = (BlockView) v;
			int n = block.getChildSize();
			for (int k = 0; k < n; k++) {
				View found = firstFocusable(block.getChildView(forward ? k : n - 1 - k), forward);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * The focusable view after (or before, for up and left) curView among the children; when
	 * there is none here, the parent looks further on.
	 */
	@Override
	public View getNextView(View curView, int keyCode) {
		boolean forward = isForward(keyCode);
		int n = getChildSize();
		int index = childViews_.indexOf(curView);
		int k = index < 0 ? (forward ? 0 : n - 1) : (forward ? index + 1 : index - 1);
		for (; k >= 0 && k < n; k += forward ? 1 : -1) {
			View found = firstFocusable(getChildView(k), forward);
			if (found != null)
				return found;
		}
		if (pParentView_ != null)
			return pParentView_.getNextView(this, keyCode);
		return null;
	}

	/**
	 * The first focusable view in the key's direction other than curView.
	 */
	public View getViewByIndex(int suggestx, int suggesty, int keyCode, View curView) {
		boolean forward = isForward(keyCode);
		int n = getChildSize();
		for (int k = 0; k < n; k++) {
			View child = getChildView(forward ? k : n - 1 - k);
			if (child == curView)
				continue;
			View found = firstFocusable(child, forward);
			if (found != null && found != curView)
				return found;
		}
		return null;
	}

	/**
	 * Among the focusable children on the next row in the key's direction, the one whose left
	 * edge is nearest to suggestx.
	 */
	public View getViewByLoction(int suggestx, View curView, int keyCode) {
		boolean forward = isForward(keyCode);
		int curY = curView == null ? (forward ? Integer.MIN_VALUE : Integer.MAX_VALUE) : curView.locationY_;
		View best = null;
		int bestRowY = 0;
		int bestDx = Integer.MAX_VALUE;
		int n = getChildSize();
		for (int i = 0; i < n; i++) {
			View child = getChildView(i);
			if (child == curView)
				continue;
			View found = firstFocusable(child, forward);
			if (found == null)
				continue;
			int cy = child.locationY_;
			if (forward ? cy <= curY : cy >= curY)
				continue;
			int dx = Math.abs(child.locationX_ - suggestx);
			boolean nearerRow = best == null || (forward ? cy < bestRowY : cy > bestRowY);
			if (nearerRow || (cy == bestRowY && dx < bestDx)) {
				best = found;
				bestRowY = cy;
				bestDx = dx;
			}
		}
		return best;
	}

	/* ================================================================ threads and disposal */

	@Override
	public void stopViewThread() {
		int n = getChildSize();
		for (int i = 0; i < n; i++)
			getChildView(i).stopViewThread();
	}

	@Override
	public void startViewThread() {
		int n = getChildSize();
		for (int i = 0; i < n; i++)
			getChildView(i).startViewThread();
	}

	@Override
	public void dispose() {
		int n = getChildSize();
		for (int i = 0; i < n; i++) {
			View child = getChildView(i);
			if (child != null)
				child.dispose();
		}
		clearChildView();
		clearChildLocation();
		clearChildSize();
		if (rowchilds != null)
			rowchilds.clear();
		childDoc = null;
		isThreadRun = false;
		super.dispose();
	}
}
