/*
 * Shows a data-bound list inside a page. A single template div (data-role listitem) is re-bound to
 * each row of ListDataManager through ListViewAdapter and painted once per row. The rows are
 * stacked between an optional header, an optional footer and the pull-to-refresh areas, each
 * chosen by data-role. setParent builds the child views and sorts them into these slots, setSize
 * passes the width to every slot, and getPreferredSpan adds up header, rows, footer and any shown
 * waiting areas. paint lays everything out from the scroll offset and stores each row's rect,
 * which the pen handlers then hit-test; visibility changes go through preferenceChanged, which
 * resizes the list inside its parent and clamps the parent's scroll.
 */
package com.welmerex.gaea.client.html.view.listview;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.MultiTouchEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScreenScrollEvent;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.html.ViewFactory;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.DivView;
import com.welmerex.gaea.client.html.view.ImgView;
import com.welmerex.gaea.client.html.view.PageView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * 列表标签，类似于安卓系统的ListView的数据列表显示。
 * 其中：
 * （1） onscrolltop：滚动到列表顶部触发事件，内容为触发的JS方法；
 * （2） onscrollbottom：滚动到列表尾部触发事件，内容为触发的JS方法；
 * （3） 子div可指定其role属性来支持群组显示功能，可指定role属性的div元素以及功能如下：
 * ```
 * list
 * --listitem：用于指定item
 * --listfooter：用于指定尾部
 * --listheader：用于指定头部
 * --listtopdrag：用于指定顶部下拉区域
 * --listtoprelease：用于指定顶部下拉到可释放状态区域
 * --listtoprefresh：用于指定顶部释放之后开启刷新时显示的区域
 * --listbottomdrag：用于指定底部上拉区域
 * --listbottomrelease：用于指定底部上拉到可释放状态区域
 * --listbottomrefresh：用于指定底部释放之后开启加载时显示的区域
 * ```
 */
public class ListView extends BlockView {
	
	/**
	 * 监听列表滚动到底部调用方法
	 */
	public String onscrollbottom;
	/**
	 * 监听列表滚动到顶部调用方法
	 */
	public String onscrolltop;
	/**
	 * 底部view
	 */
	public DivView itemFooter;

	/**
	 * 头部view
	 */
	public DivView itemHeader;

	/**
	 * 列表中item的view
	 */
	private DivView itemdiv;

	/**
	 * Footer visibility flag; only setFooterShow changes it, and it is read by getPreferredSpan,
	 * paint and both pen handlers.
	 */
	private boolean isFooterShow = true;
	/**
	 * 头部是否显示
	 */
	public boolean isHeaderShow = true;

	/**
	 * 是否显示列表
	 */
	boolean isDisplay = true;

	/**
	 * 列表view总宽度
	 */
	public int totalWidth = Global.getGlobal().screenAllWidth_- Utils.getScreenWidthNum(4) * 2;

	/**
	 * Pull-to-refresh slots filled in setParent: 1, 2 and 3 hold the listtopdrag, listtoprelease
	 * and listtoprefresh divs (Bottom likewise for the listbottom roles); they stay null when the
	 * markup has no such role.
	 */
	public DivView itemTop1;
	public DivView itemTop2;
	public DivView itemTop3;
	public DivView itemBottom1;
	public DivView itemBottom2;
	public DivView itemBottom3;
	/**
	 * When true, itemTop3 (or itemBottom3 for the bottom flag) is painted and its height is added
	 * in getPreferredSpan; the startTimer callback clears both flags.
	 */
	public boolean showWaitingAreaTop = false;
	public boolean showWaitingAreaBottom = false;
	public boolean releaseToFresh = false;
	/**
	 * Delay in milliseconds before startTimer's one-shot task resets the waiting flags.
	 */
	public long timeOut = 10000; //10s
	/**
	 * Guard so that startTimer schedules at most one pending reset at a time; it is cleared only
	 * when that reset runs.
	 */
	public boolean waitingForCallback = false;
	/**
	 * Row index of the last item hit by a pen-up event; -1 until the first hit.
	 */
	public int lastClickIndex = -1;

	/**
	 * 列表数据 manager类
	 */
	public ListDataManager dataManager = new ListDataManager();

	/**
	 * 数据适配器类
	 */
	public ListViewAdapter viewAdapter = new ListViewAdapter(getPage().context_, dataManager);

	/**
	 * Hit-test rects for header and footer: setSize fills width and height, and paint fills x and
	 * y, so both must run before the pen handlers can match these areas.
	 */
	private Rect_ headerRect = new Rect_();
	private Rect_ footerRect = new Rect_();

	/**
	 * The super constructor runs first, so the attributes are read after the element is attached.
	 */
	public ListView(Element pElem) {
		super(pElem);
		setPropertiesFromAttributes();
	}

	/**
	 * 从页面传过来的参数获取控件相应的属性值。
	 */
	private void setPropertiesFromAttributes() {
		// A display of "none" hides the list; any other value registers this list as the page's
		// showList.
		AttributeSet set = this.getAttributes();
		String display = set.getAttribute_Str(HtmlConst.ATTR_DISPLAY, "");
		this.onscrollbottom = set.getAttribute_Str(HtmlConst.ATTR_ONSCROLL_BOTTOM, "");
		this.onscrolltop = set.getAttribute_Str(HtmlConst.ATTR_ONSCROLLTOP, "");
		if (display.equalsIgnoreCase("none")) {
			this.isDisplay = false;
		} else {
			getPage().showList = this;
		}

		// parseBaseAttribute is called after the list's own attributes are read.
		this.parseBaseAttribute();
	}

	/**
	 * 设置父元素
	 * 
	 * @param parent
	 *            父元素
	 */
	@Override
	public void setParent(View parent, Context pContext_) {
		// The adapter gets a back reference before children are built, because it binds rows into
		// this view.
		viewAdapter.listView = this;
		pParentView_ = parent;

		// First pass: builds a view for every child element and adds it in document order, so
		// childViews_ follows element order.
		int n = pElement_.getElementCount();
		if (n >= 0) {
			childLocations_ = new ArrayList<>(n);
			childSizes_ = new ArrayList<>(n);
			for (int i = 0; i < n; i++) {
				Element child = pElement_.getElement(i);
				/* 程序健壮性处理，当list直接添加了非listitem的元素时候，特殊处理 */
				if (child.getTagId() == 62) {
					child.setTagId(4);
				}
				View view = ViewFactory.create(child);
				if (view != null) {
					if (this.topParentTag != -1) {
						view.setTopParentTag(this.topParentTag);
					}
					view.setParent(this, pContext_);
					this.addChildView(-1, view);
				}
			}

		}

		// Second pass: sorts children into slots by data-role, which is trimmed and lowercased
		// first; if a role appears twice, the later element wins.
		for (int i = 0; i < n; i++) {
			Element e = pElement_.getElement(i);
			String dr = e.getAttributes().getAttribute_Str(HtmlConst.ATTR_DATAROLE, "").trim().toLowerCase();
			if (dr!=null && dr.equalsIgnoreCase("listheader")) {
				itemHeader = (DivView) (childViews_.get(i));
			} else if (dr!=null && dr.equalsIgnoreCase("listitem")) {
				itemdiv = (DivView) (childViews_.get(i));
			} else if (dr!=null && dr.equalsIgnoreCase("listfooter")) {
				itemFooter = (DivView) (childViews_.get(i));
			} else if (dr!=null && dr.equalsIgnoreCase("listtopdrag")) {
				itemTop1 = (DivView) (childViews_.get(i));
			} else if (dr!=null && dr.equalsIgnoreCase("listtoprelease")) {
				itemTop2 = (DivView) (childViews_.get(i));
			} else if (dr!=null && dr.equalsIgnoreCase("listtoprefresh")) {
				itemTop3 = (DivView) (childViews_.get(i));
			} else if (dr!=null && dr.equalsIgnoreCase("listbottomdrag")) {
				itemBottom1 = (DivView) (childViews_.get(i));
			} else if (dr!=null && dr.equalsIgnoreCase("listbottomrelease")) {
				itemBottom2 = (DivView) (childViews_.get(i));
			} else if (dr!=null && dr.equalsIgnoreCase("listbottomrefresh")) {
				itemBottom3 = (DivView) (childViews_.get(i));
			}
		}

		// The listitem div becomes the adapter's shared row template, and its whole subtree is
		// flagged as in-list.
		viewAdapter.itemdiv = this.itemdiv;
		setChildInList(itemdiv);
	}

	/**
	 * 返回界面元素所需的尺寸高度
	 */
	@Override
	public int getPreferredSpan(int axis, Context pContext_) {
		// Axis 0 returns totalWidth. Axis 1 returns the height, or 0 when the list is hidden,
		// without touching size. Any other axis returns -1.
		int ret = 0;
		switch (axis) {
		case 0:
			size.width_ = this.totalWidth;
			ret = size.width_;
			break;
		case 1:

			if (isDisplay) {
				// A height of 0 or less means nothing has been measured yet, so an estimate is
				// used: screen height minus the task bar, plus header and footer.
				// preferenceChanged sets the height to 1 to force the exact branch below.
				if (size.height_ <= 0) {
					size.height_ = Global.getGlobal().screenAllHeight_ - Global.getGlobal().taskBarHeight_;
					if (itemHeader != null && isHeaderShow) {
						size.height_ += itemHeader.getPreferredSpan(1, pContext_);
					}
					if (itemFooter != null && isFooterShow) {
						size.height_ += itemFooter.getPreferredSpan(1, pContext_);
					}

				} else {
					// Exact height: header + all rows as counted by the adapter + footer +
					// whichever waiting areas are shown.
					size.height_ = 0;
					if (itemHeader != null && isHeaderShow) {
						size.height_ = itemHeader.getPreferredSpan(1, pContext_);
					}

					viewAdapter.countSize();
					size.height_ += viewAdapter.getTotalHeight();

					if (itemFooter != null && isFooterShow) {
						size.height_ += itemFooter.getPreferredSpan(1, pContext_);
					}
					if (itemTop3 != null && showWaitingAreaTop) {
						size.height_ += itemTop3.getPreferredSpan(1, pContext_);
					}
					if (itemBottom3 != null && showWaitingAreaBottom) {
						size.height_ += itemBottom3.getPreferredSpan(1, pContext_);
					}
				}

				// 至少比页面可视高度大1
				int bodyHeight = getPage().bodyVisiableSize_.height_;
				// Example: with a body visible height of 800 and a computed height of 500, the
				// result is 801, so the body always has something to scroll.
				size.height_ = Math.max(size.height_, bodyHeight + 1);

				ret = size.height_;
			}

			break;
		default:
			ret = -1;

			break;
		}
		return ret;
	}

	/**
	 * 绘制view
	 */
	@Override
	public void paint(Graphic g, Rect_ alloc, Context pContext_, EventObj.DrawViewEvent drawEvent) {
		// Each paint makes this list the page's showList again.
		getPage().showList = this;
		blockRect_.copy(alloc);

		int xx = alloc.x_ + viewPadding.leftPadding;
		// Drawing starts at the scroll offset, so every stacked part below moves together when the
		// list scrolls.
		int yy = alloc.y_ + scrollPos_;

		Rect_ oldClip = g.getClipBounds();

		Rect_ tmpRect = new Rect_(alloc);

		// Clips to the part of alloc inside the current clip; when that part is empty, tmpRect
		// stays the full alloc and the clip is left unchanged.
		Rect_.Intersect(oldClip, tmpRect, blockClip);

		if (blockClip.width_ > 0 && blockClip.height_ > 0) {
			g.setClip(blockClip);
			tmpRect.copy(blockClip);
		}
		Rect_ newRect = new Rect_(tmpRect);

		// 下拉的提示view
		if (itemTop3 != null && showWaitingAreaTop) {
			newRect.x_ = xx;
			newRect.y_ = yy;
			newRect.width_ = this.totalWidth;
			newRect.height_ = itemTop3.getPreferredSpan(1, pContext_);
			yy += newRect.height_;
			Rect_.Intersect(newRect, tmpRect, blockIntersect);
			if (blockIntersect.width_ > 0 && blockIntersect.height_ > 0) {
				itemTop3.paint(g, newRect, pContext_, drawEvent);
			}
		} else if(itemTop3 != null){
			// When the area is not shown, only its CSS visibility is updated, so it does not stay
			// displayed.
			itemTop3.processCSSVisibility();
		}

		// 头部
		if (itemHeader != null && isHeaderShow) {
			newRect.x_ = xx;
			newRect.y_ = yy;
			newRect.width_ = this.totalWidth;
			newRect.height_ = itemHeader.getPreferredSpan(1, pContext_);
			headerRect.x_ = xx;
			// The header hit rect keeps y 0; the pen handlers add the scroll offset themselves.
			headerRect.y_ = 0;
			yy += newRect.height_;

			Rect_.Intersect(newRect, tmpRect, blockIntersect);
			if (blockIntersect.width_ > 0 && blockIntersect.height_ > 0) {
				itemHeader.paint(g, newRect, pContext_, drawEvent);
			}
		}

		// The same itemdiv is used for every row: for each visible row it is bound to row i's
		// data, keyed by that data's hashCode, given the row's pressed state, and painted into the
		// row's rect.
		int count = viewAdapter.getCount();
		for (int i = 0; i < count; i++) {
			newRect.x_ = xx;
			newRect.y_ = yy;
			ListItem listitem = dataManager.getItem(i);
			newRect.width_ = listitem.rect.width_;
			newRect.height_ = listitem.rect.height_;
			// Saves each row's on-screen position into its ListItem on every paint.
			listitem.rect.x_ = xx;
			listitem.rect.y_ = yy;
			yy += newRect.height_;
			Rect_.Intersect(newRect, tmpRect, blockIntersect);
			if (blockIntersect.width_ > 0 && blockIntersect.height_ > 0) {
				if(itemdiv.isCSSVisibility()){
					try {
						viewAdapter.isPaint = true;
						// The row is skipped when its JSON data fails to bind; yy has already
						// moved past it, so the rows after it keep their positions.
						viewAdapter.bindItemData(i);
					} catch (JSONException e) {
						Log.e("json exception " + e.getMessage());
						continue;
					}
					itemdiv.setCurrentPaint(dataManager.get(i).hashCode());
					if(listitem.penDown){
						itemdiv.penDown_ = true;
						itemdiv.isDivFocus_ = true;
					}else{
						itemdiv.penDown_ = false;
						itemdiv.isDivFocus_ = false;
					}
					// All views in the template tree get the row data's hashCode as their current
					// paint key, so per-row state in child views is looked up under that key.
					setPaintIndex(dataManager.get(i).hashCode(), itemdiv);
					itemdiv.paint(g, newRect, pContext_, drawEvent);
				}else{
					itemdiv.processCSSVisibility();
				}
			}else{
				// When the row is outside the visible area, the template is marked invisible
				// instead of painted.
				itemdiv.setVisible(false);
				itemdiv.isAllVisible_ = false;
				itemdiv.processCSSVisibility();
			}
		}

		// footerview
		if (itemFooter != null && isFooterShow) {
			newRect.x_ = xx;
			newRect.y_ = yy;
			newRect.width_ = this.totalWidth;
			newRect.height_ = itemFooter.getPreferredSpan(1, pContext_);
			footerRect.x_ = xx;
			// 记录footer相对view的位置
			footerRect.y_ = yy - alloc.y_;
			yy += newRect.height_;
			Rect_.Intersect(newRect, tmpRect, blockIntersect);
			if (blockIntersect.width_ > 0 && blockIntersect.height_ > 0) {
				itemFooter.paint(g, newRect, pContext_, drawEvent);
			}
		}

		// 上拉的提示view
		if (itemBottom3 != null && showWaitingAreaBottom) {
			newRect.x_ = xx;
			newRect.y_ = yy;
			newRect.width_ = this.totalWidth;
			newRect.height_ = itemBottom3.getPreferredSpan(1, pContext_);
			Rect_.Intersect(newRect, tmpRect, blockIntersect);
			if (blockIntersect.width_ > 0 && blockIntersect.height_ > 0) {
				itemBottom3.paint(g, newRect, pContext_, drawEvent);
			}
		} else if(itemBottom3 != null){
			itemBottom3.processCSSVisibility();
		}
		
		// The caller's clip is restored so that sibling views are not clipped to the list.
		g.setClip(oldClip);
		lastDrawRect_.SetRect(alloc.x_, alloc.y_, alloc.width_, alloc.height_);
	}

	/**
	 * Recursively flags a block and all its descendants as in-list and marks every ImgView in it
	 * as cached.
	 */
	private void setChildInList(BlockView block) {
		if (block != null) {
			block.isInList = true;
			List<View> items = block.childViews_;
			for (View child : items) {
				child.isInList = true;
				if (child instanceof BlockView) {
					setChildInList((BlockView) child);
				} else if (child instanceof ImgView) {
					((ImgView) child).cached = true;
				}
			}
		}
	}

	/**
	 * 设置X轴的长度
	 */
	@Override
	public void layoutX(int span, Context pContext_) {

	}

	/**
	 * 设置Y轴的长度
	 */
	@Override
	public void layoutY(int span) {

	}

	/**
	 * 返回数据源manager
	 * 
	 */
	public ListDataManager getDataManager() {
		return dataManager;
	}

	/**
	 * 触笔移动触发方法
	 */
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {

		return false;
	}

	/**
	 * 触笔抬起触发方法
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		boolean ret = false;

		// 获取偏移位置
		int xx = this.viewPadding.leftPadding;
		// Event coordinates are matched against areas shifted by the left padding and the current
		// scroll offset.
		int yy = scrollPos_;
		Rect_ newRect = new Rect_();
		if (itemHeader != null && isHeaderShow) {
			newRect.x_ = xx + headerRect.x_;
			newRect.y_ = yy + headerRect.y_;
			newRect.width_ = headerRect.width_;
			newRect.height_ = headerRect.height_;

			// The header receives the original event unchanged.
			if (newRect.contains(event.x_, event.y_)) {
				return itemHeader.handlePenUpEvent(event);
			}
		}

		if (itemFooter != null && isFooterShow) {
			newRect.x_ = xx + footerRect.x_;
			newRect.y_ = yy + footerRect.y_;
			newRect.width_ = footerRect.width_;
			newRect.height_ = footerRect.height_;
			if (newRect.contains(event.x_, event.y_)) {
				// The footer receives a new event in its own local coordinates.
				PenUpEvent ev = new PenUpEvent();
				ev.x_ = event.x_ - newRect.x_;
				ev.y_ = event.y_ - newRect.y_;
				return itemFooter.handlePenUpEvent(ev);
			}
		}

		ListItem item;
		int count = dataManager.size();
		// An empty list returns false, so the event can be handled elsewhere.
		if (count == 0) {
			return ret;
		}

		// Clears pressed state on every row and resets the pen-down key to -1 across the template
		// tree before looking for the hit row.
		for (int i = 0; i < count; i++) {
			item = dataManager.getItem(i);
			// 清除pendown状态
			item.penUp = false;
			item.penDown = false;
		}
		setPenDownIndex(-1, itemdiv);

		for (int i = 0; i < count; i++) {
			// 获取偏移位置
			item = dataManager.getItem(i);
			Rect_ crect = item.rect;
			newRect.x_ = xx + crect.x_;
			// Row hit tests use item.abs_y for the vertical position, not the rect y saved during
			// paint.
			newRect.y_ = yy + item.abs_y;
			newRect.width_ = crect.width_;
			newRect.height_ = crect.height_;

			if (newRect.contains(event.x_, event.y_)) {
				this.lastClickIndex = i;
				PenUpEvent ev = new PenUpEvent();
				ev.x_ = event.x_ - newRect.x_;
				ev.y_ = event.y_ - newRect.y_;
				// 判断触笔事件有没有发生在listitem中的view上
				setPenUpIndex(dataManager.get(i).hashCode(), itemdiv);
				itemdiv.penDown_ = true;
				// Child views of the row get the first chance to handle the event; if none does,
				// the row's own action runs.
				if (handleChildPenUpEvent(ev, i)) {
					return true;
				}

				// 如果不在view上，点击了item就触发item的事件
				// 处理跳转
				if (item.href_ == null || item.href_.length() == 0) {
					// item无跳转也需要重绘
					item.penUp = true;
					this.invalidate();
					return true;
				}

				// If bodyPenMove() reports true the event is consumed without following the link,
				// unlike the no-href case above, which still marks the row.
				if (this.bodyPenMove()) {
					return true;
				}
				// item有跳转
				itemdiv.href_ = item.href_;
				itemdiv.execAction();
				itemdiv.href_ = null;

				item.penUp = true;
				this.invalidate();
				return true;
			}

		}
		return ret;
	}

	/**
	 * 触笔落下触发方法
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		// Mirrors handlePenUpEvent: header, then footer, then rows; it returns true as soon as a
		// row is hit.
		boolean ret = false;

		int xx = this.viewPadding.leftPadding;
		int yy = scrollPos_;

		Rect_ newRect = new Rect_();

		if (itemHeader != null && isHeaderShow) {

			newRect.x_ = xx + headerRect.x_;
			newRect.y_ = yy + headerRect.y_;
			newRect.width_ = headerRect.width_;
			newRect.height_ = headerRect.height_;

			if (newRect.contains(event.x_, event.y_)) {
				return itemHeader.handlePenDownEvent(event);
			}
		}

		if (itemFooter != null && isFooterShow) {

			newRect.x_ = xx + footerRect.x_;
			newRect.y_ = yy + footerRect.y_;
			newRect.width_ = footerRect.width_;
			newRect.height_ = footerRect.height_;
			if (newRect.contains(event.x_, event.y_)) {
				PenDownEvent ev = new PenDownEvent();
				ev.x_ = event.x_ - newRect.x_;
				ev.y_ = event.y_ - newRect.y_;
				return itemFooter.handlePenDownEvent(ev);
			}
		}

		ListItem item;
		int count = dataManager.size();
		if (count == 0) {
			return ret;
		}

		for (int i = 0; i < count; i++) {
			item = dataManager.getItem(i);
			// 清除pendown状态
			item.penDown = false;
			item.penUp = false;
		}
		// Clears penDown_ across the whole template tree before a new press is recorded.
		setPenDown(false, itemdiv);

		// Stores the press point as both the last pen-down and last pen-move position, so later
		// move handling starts from here.
		lastPenDown_.x_ = event.x_;
		lastPenDown_.y_ = event.y_;
		lastPenMove_.x_ = event.x_;
		lastPenMove_.y_ = event.y_;
		for (int i = 0; i < count; i++) {
			item = dataManager.getItem(i);
			Rect_ crect = item.rect;
			newRect.x_ = xx + crect.x_;
			newRect.y_ = yy + item.abs_y;
			newRect.width_ = crect.width_;
			newRect.height_ = crect.height_;

			if (newRect.contains(event.x_, event.y_)) {
				// 判断触笔down事件有没有发生在listitem中的view上
				PenDownEvent ev = new PenDownEvent();
				ev.x_ = event.x_ - newRect.x_;
				ev.y_ = event.y_ - newRect.y_;
				setPenDownIndex(dataManager.get(i).hashCode(), itemdiv);

				if (handleChildPenDownEvent(ev, i)) {
					return true;
				}

				// A press on a row that no child view consumes still plays the click sound and
				// counts as handled.
				playSoundEffect();
				return true;
			}
		}
		return ret;
	}

	/**
	 * 设置参数和尺寸
	 */
	@Override
	public void setSize(int totalWidth, int totalHeight, int avaiWidth, int avaiHeight, Context pContext_) {
		// The given total width replaces the screen-based default and is passed to every role div
		// with height -1.
		this.totalWidth = totalWidth;

		if (itemHeader != null) {

			itemHeader.setSize(this.totalWidth, -1, avaiWidth, avaiHeight, pContext_);
			// Header and footer hit rects get their size here; their positions are set later by
			// paint.
			headerRect.height_ = itemHeader.getPreferredSpan(1, pContext_);
			headerRect.width_ = this.totalWidth;
		}

		if (itemFooter != null) {

			itemFooter.setSize(this.totalWidth, -1, avaiWidth, avaiHeight, pContext_);
			footerRect.height_ = itemFooter.getPreferredSpan(1, pContext_);
			footerRect.width_ = this.totalWidth;
		}
		if(itemTop1!=null){
			itemTop1.setSize(this.totalWidth, -1, avaiWidth, avaiHeight, pContext_);
		}
		if(itemTop2!=null){
			itemTop2.setSize(this.totalWidth, -1, avaiWidth, avaiHeight, pContext_);
		}
		if(itemTop3!=null){
			itemTop3.setSize(this.totalWidth, -1, avaiWidth, avaiHeight, pContext_);
		}
		if(itemBottom1!=null){
			itemBottom1.setSize(this.totalWidth, -1, avaiWidth, avaiHeight, pContext_);
		}
		if(itemBottom2!=null){
			itemBottom2.setSize(this.totalWidth, -1, avaiWidth, avaiHeight, pContext_);
		}
		if(itemBottom3!=null){
			itemBottom3.setSize(this.totalWidth, -1, avaiWidth, avaiHeight, pContext_);
		}
	}

	/**
	 * Sets the template's paint key to the row's data hashCode and forwards the event together
	 * with the row's ListItem.
	 */
	private boolean handleChildPenDownEvent(PenDownEvent ev, int index) {
		itemdiv.setCurrentPaint(dataManager.get(index).hashCode());
		ListItem listitem = dataManager.getItem(index);
		return itemdiv.handlePenDownEvent(ev, listitem);
	}

	/**
	 * Same keying as the pen-down case, but the ListItem is not passed along.
	 */
	private boolean handleChildPenUpEvent(PenUpEvent ev, int index) {
		itemdiv.setCurrentPaint(dataManager.get(index).hashCode());
		return itemdiv.handlePenUpEvent(ev);
	}

	/**
	 * The index argument is used as a key: callers pass the row data's hashCode. It is set on the
	 * block and, recursively, on every descendant.
	 */
	public void setPaintIndex(int index, BlockView blockView) {
		if (blockView != null) {
			blockView.currentPaintPosition = index;
			List<View> items = blockView.childViews_;
			for (View v : items) {
				v.currentPaintPosition = index;
				if (v instanceof BlockView) {
					setPaintIndex(index, (BlockView) v);
				}
			}
		}
	}

	/**
	 * Recursively sets the pen-down key on the whole tree; handlePenUpEvent passes -1 to clear it.
	 */
	public void setPenDownIndex(int index, BlockView blockView) {
		if (blockView != null) {
			blockView.currentPenDownPosition = index;
			List<View> items = blockView.childViews_;
			for (View v : items) {
				v.currentPenDownPosition = index;
				if (v instanceof BlockView) {
					setPenDownIndex(index, (BlockView) v);
				}
			}
		}
	}

	/**
	 * Recursively sets the pen-up key on the whole tree to the clicked row's data hashCode.
	 */
	public void setPenUpIndex(int index, BlockView blockView) {
		if (blockView != null) {
			blockView.currentPenUpPosition = index;
			List<View> items = blockView.childViews_;
			for (View v : items) {
				v.currentPenUpPosition = index;
				if (v instanceof BlockView) {
					setPenUpIndex(index, (BlockView) v);
				}
			}
		}
	}

	/**
	 * Recursively sets penDown_ on the block and all of its descendants.
	 */
	public void setPenDown(boolean pendown, BlockView blockView) {
		if (blockView != null) {
			blockView.penDown_ = pendown;
			List<View> items = blockView.childViews_;
			for (View v : items) {
				v.penDown_ = pendown;
				if (v instanceof BlockView) {
					setPenDown(pendown, (BlockView) v);
				}
			}
		}
	}

	/**
	 * 左右滑动触发方法
	 */
	@Override
	public boolean handleScreenScrollEvent(ScreenScrollEvent event) {
		return false;
	};

	/**
	 * 处理屏幕滚动事件
	 */
	@Override
	public boolean handleScreenScrollEvent(int backFlag) {
		return false;
	};

	/**
	 * 多点触控
	 */
	@Override
	public boolean handleMultiTouchEvent(MultiTouchEvent event) {
		return false;
	}

	/**
	 * 滑动翻页触发方法
	 */
	@Override
	public boolean handleScrollPageEvent(ScrollPageEvent event) {
		return false;
	}

	/**
	 * 长按触发方法
	 */
	@Override
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent event) {
		return false;
	}

	/**
	 * 重新设置尺寸
	 * 
	 */
	public void resetSize(BlockView v) {
		// Clears cached child locations and sizes on v and its direct BlockView children only;
		// deeper levels are left as they are.
		if (v != null) {
			if (v.childLocationList != null) {
				v.childLocationList.clear();
			}
			if (v.childSizeList != null) {
				v.childSizeList.clear();
			}

			List<View> items = v.childViews_;
			for (View child : items) {
				if (child instanceof BlockView) {
					if (((BlockView) child).childLocationList != null) {
						((BlockView) child).childLocationList.clear();
					}
					if (((BlockView) child).childSizeList != null) {
						((BlockView) child).childSizeList.clear();
					}
				}
			}

		}
	}

	/**
	 * 重置ContentSize
	 * 
	 */
	public void clearContentSize(BlockView v) {
		// Sets content size to zero and clears row groupings on v and its direct BlockView
		// children only.
		if (v != null) {
			v.contentSize_.width_ = 0;
			v.contentSize_.height_ = 0;
			v.rowchilds.clear();

			List<View> items = v.childViews_;
			for (View child : items) {
				if (child instanceof BlockView) {
					((BlockView) child).contentSize_.width_ = 0;
					((BlockView) child).contentSize_.height_ = 0;
					((BlockView) child).rowchilds.clear();
				}
			}

		}
	}

	/**
	 * 设置是否显示列表
	 * 
	 * @param isDisplay
	 */
	public void setDisplay(boolean isDisplay) {
		// Each setter does nothing unless the value changes, so relayout runs only on a real
		// change.
		if (this.isDisplay != isDisplay) {
			this.isDisplay = isDisplay;
			preferenceChanged(null, true, true);
			getPage().showList = this;
		}
	}

	/**
	 * 设置头部是否显示
	 * 
	 * @param isHeaderShow
	 */
	public void setHeaderShow(boolean isHeaderShow) {
		if (this.isHeaderShow != isHeaderShow) {
			this.isHeaderShow = isHeaderShow;
			preferenceChanged(null, true, true);
		}

	}

	/**
	 * 设置尾部是否显示
	 * 
	 * @param isFooterShow
	 */
	public void setFooterShow(boolean isFooterShow) {
		if (this.isFooterShow != isFooterShow) {
			this.isFooterShow = isFooterShow;
			preferenceChanged(null, true, true);
		}
	}

	@Override
	public void dispose() {
		// dataManager is set to null here, and preferenceChanged returns early on null, so
		// relayout requests after disposal do nothing.
		super.dispose();
		if(dataManager!=null){
			dataManager.release();
			dataManager = null;
		}
		if(viewAdapter!=null){
			viewAdapter.release();
			viewAdapter = null;
		}
		if(itemdiv!=null){
			itemdiv.dispose();
		}
		if(itemHeader!=null){
			itemHeader.dispose();
		}
		if(itemFooter!=null){
			itemFooter.dispose();
		}
		if(itemTop1!=null){
			itemTop1.dispose();
		}
		if(itemTop2!=null){
			itemTop2.dispose();
		}
		if(itemTop3!=null){
			itemTop3.dispose();
		}
		if(itemBottom1!=null){
			itemBottom1.dispose();
		}
		if(itemBottom2!=null){
			itemBottom2.dispose();
		}
		if(itemBottom3!=null){
			itemBottom3.dispose();
		}
	}
	
	public void startTimer() {
		// Hides the parent page's scroll indicator while the list waits.
		View paView = getParent();
		if(paView!=null && paView instanceof PageView){
			((PageView)paView).scrollShow_ = false;
		}
		// Starts one pending reset at a time: after timeOut ms, the task posts to the page
		// handler, which clears the waiting and release flags and triggers a relayout.
		if(!waitingForCallback){
			waitingForCallback = true;
			Timer time = new Timer();
			time.schedule(new TimerTask(){
	
				@Override
				public void run() {
					// The reset runs through the handler, not directly on the timer's own thread.
					Utils.openPageHander.post(new Runnable() {
						@Override
						public void run() {
							waitingForCallback = false;
							showWaitingAreaTop = false;
							showWaitingAreaBottom = false;
							releaseToFresh = false;
							preferenceChanged(null, true, true);
						}
					});
				}
				
			}, timeOut);
		}
	}
	
	/**
	 * Recomputes the parent's content height from the list height and the parent's vertical
	 * padding, then finds this list among the parent's children by hashCode; it returns early if
	 * there is no parent or the list is not found.
	 */
	public void resetHeight() {
		if (getParent() == null) {
			return;
		}
		BlockView bodyView = ((BlockView) getParent());
		bodyView.contentSize_.height_ = size.height_
				+ bodyView.viewPadding.topPadding
				+ bodyView.viewPadding.bottomPadding;
		int count = bodyView.getChilds().size();
		int i = -1;
		for (int j = 0; j < count; j++) {
			int mm = bodyView.getChildView(j).hashCode();
			if (mm == this.hashCode()) {
				i = j;
				break;
			}
		}
		if (i == -1) {
			return;
		}
		
		// A hidden list takes no space in its parent.
		if(!isDisplay){
			size.height_ = 0;
		}
		bodyView.getChildSize(i).height_ = size.height_;

		// 不够滚动就置顶
		if (bodyView.ScrollPos() > 0
				|| bodyView.VisiableSize().height_ >= bodyView.ContentSize().height_) {
			bodyView.ScrollPos(0);
		}
		// 滚动位置不超出内容底部
		if (bodyView.VisiableSize().height_ < bodyView.ContentSize().height_
				&& bodyView.ScrollPos() < bodyView.VisiableSize().height_
						- bodyView.ContentSize().height_) {
			bodyView.ScrollPos(bodyView.VisiableSize().height_
					- bodyView.ContentSize().height_);
		}
		// The repaint is posted to the page handler, not run inline.
		Utils.getOpenPageHander().post(new Runnable() {
			@Override
			public void run() {
				ListView.this.invalidate();
			}
		});

	}
	
	/**
	 * Returns the tallest of the three top areas. All three must be present, since each is queried
	 * without a null check.
	 */
	public int getMaxTopDragHeight(){
		int ret = 0;
		ret = Math.max(itemTop1.getPreferredSpan(1, GaeaMain.context_), itemTop2.getPreferredSpan(1, GaeaMain.context_));
		ret = Math.max(ret, itemTop3.getPreferredSpan(1, GaeaMain.context_));
		return ret;
	}
	
	/**
	 * Same as getMaxTopDragHeight but for the bottom areas, all three of which must be present.
	 */
	public int getMaxBottomDragHeight(){
		int ret = 0;
		ret = Math.max(itemBottom1.getPreferredSpan(1, GaeaMain.context_), itemBottom2.getPreferredSpan(1, GaeaMain.context_));
		ret = Math.max(ret, itemBottom3.getPreferredSpan(1, GaeaMain.context_));
		return ret;
	}

	@Override
	public void preferenceChanged(View child, boolean width, boolean height) {
		if (dataManager == null) {
			return;
		}

		// A PageView parent refreshes the list itself. Any other parent is resized here using the
		// same steps as resetHeight, after the height is forced to 1 so that getPreferredSpan
		// takes its exact branch.
		if (getParent() != null) {
			BlockView bodyView = ((BlockView) getParent());
			if (bodyView instanceof PageView) {
				((PageView) bodyView).refreshList();
			} else {
				//非整页刷新列表
				if(isDisplay){
					//强制更新高度才显示
					this.size.height_ = 1;
				}
				
				// 重算该节点的大小
				bodyView.contentSize_.height_ = getPreferredSpan(1, GaeaMain.context_)
						+ bodyView.viewPadding.topPadding
						+ bodyView.viewPadding.bottomPadding;
				int count = bodyView.getChilds().size();
				int i = -1;
				for (int j = 0; j < count; j++) {
					int mm = bodyView.getChildView(j).hashCode();
					if (mm == this.hashCode()) {
						i = j;
						break;
					}
				}
				if (i == -1) {
					return;
				}
				
				if(!isDisplay){
					size.height_ = 0;
				}
				bodyView.getChildSize(i).height_ = size.height_;

				// 不够滚动就置顶
				if (bodyView.ScrollPos() > 0
						|| bodyView.VisiableSize().height_ >= bodyView.ContentSize().height_) {
					bodyView.ScrollPos(0);
				}
				// 滚动位置不超出内容底部
				if (bodyView.VisiableSize().height_ < bodyView.ContentSize().height_
						&& bodyView.ScrollPos() < bodyView.VisiableSize().height_
								- bodyView.ContentSize().height_) {
					bodyView.ScrollPos(bodyView.VisiableSize().height_
							- bodyView.ContentSize().height_);
				}
				Utils.getOpenPageHander().post(new Runnable() {
					@Override
					public void run() {
						ListView.this.invalidate();
					}
				});
			}
		}
	}
}
