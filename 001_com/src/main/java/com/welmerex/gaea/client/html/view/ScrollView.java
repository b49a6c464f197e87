/*
 * A vertically scrolling block view that keeps a content offset in scrollPos_, which is 0 at the
 * top and negative as the content moves up, bounded below by visiableSize_.height_ -
 * contentSize_.height_. Pen down resets the gesture state and passes the touch to the child under
 * it. Pen move either forwards to a child or drags the offset. Pen up forwards to children, snaps
 * the offset back into range and may start a fling thread. That thread runs startScroll, which
 * calls onThread about every 50 ms with a slowing step. paint draws the children shifted by
 * scrollPos_ and a scrollbar sized from the same sizes.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenLongEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;

public class ScrollView extends BlockView {

	public boolean isShowScrollBar = true;// 是否显示滚动条

	public ScrollView(Element elem) {
		super(elem);
		// 取出相关的属性放入属性列表.
		scrollShow_ = false;
		penMoveInit_ = false;
		penFling_ = false;
		setPropertiesFromAttributes();
	}

	private void setPropertiesFromAttributes() {
		// 是否允许展示滚动条,仅当属性值为"false"时不显示
		isShowScrollBar = !getAttributes().getAttribute_Str(HtmlConst.ATTR_SHOWSCROLL, "true").equalsIgnoreCase("false");
	}

	/**
	 * 设置可视区域
	 */
	@Override
	public void setVisableSize(Size sz, Context context) {
		// The visible size is always stored, but while the soft keyboard is shown allHeight and
		// visiableHeight keep their old values, so the keyboard does not shrink the recorded full
		// height.
		visiableSize_ = sz;
		if (GaeaMain.softInputShow) {
			return;
		}
		allHeight = sz.height_;
		visiableHeight = sz.height_;// 实际显示区域;
	}

	/**
	 * 取得指定方向(0为宽度,1为高度)的首选尺寸.
	 */
	@Override
	public int getPreferredSpan(int axis, Context context) {
		// A resolved size is cached in visiableSize_, so later calls return it without asking CSS
		// again. The CSS width is resolved against the window width; the CSS height uses a base of
		// 0. When CSS gives nothing, the content size is used. Any axis other than 0 or 1 yields
		// 0.
		int pwidth, pheight;
		pwidth = pheight = 0;

		int screenwidth = GaeaMain.wndWidth_;
		switch (axis) {
		case 0:
			if (visiableSize_.width_ > 0) {
				pwidth = visiableSize_.width_;
			} else {
				// 以css为主
				pwidth = cssTable_.getStyleWidth(screenwidth, -1);
				if (pwidth > 0) {
					visiableSize_.width_ = pwidth;
				} else {
					visiableSize_.width_ = contentSize_.width_;
					pwidth = contentSize_.width_;
				}
			}
			break;
		case 1:
			if (visiableSize_.height_ > 0) {
				pheight = visiableSize_.height_;
			} else {
				// 以css为主
				pheight = cssTable_.getStyleHeight(0, -1);
				if (pheight > 0) {
					visiableSize_.height_ = pheight;
				} else {
					visiableSize_.height_ = contentSize_.height_;
					pheight = contentSize_.height_;
				}
			}
			break;
		default:
			break;
		}
		return axis == 0 ? pwidth : pheight;
	}

	/**
	 * 判断是否要启持点击事件.
	 */
	// 触屏轨迹处理
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {

		// 如果没有子对象,则不处理任何点击事件
		int n = getChildSize();
		if (n == 0)
			return false;
		if (!penDown_) {
			return false;
		}
		// The first move after a pen down seeds the start and end points and the start time that
		// pen up uses to measure fling speed.
		if (!penMoveInit_) {
			penMoveInit_ = true;
			lastPenMoveStart_.x_ = event.x_;
			lastPenMoveStart_.y_ = event.y_;
			lastPenMoveEnd_.x_ = event.x_;
			lastPenMoveEnd_.y_ = event.y_;
			penMoveStartTime_ = System.currentTimeMillis();
		}

		int x, y = 0;
		x = viewPadding.leftPadding;
		y = scrollPos_;
		Rect_ tempRect = new Rect_();

        int screenH = GaeaMain.wndHeight_;
        int wndH = GaeaMain.wndHeight_;
        int wndW = GaeaMain.wndWidth_;
        // Because screenH equals wndH, this rectangle is the whole window, so block-tag children
        // get moves anywhere in the window, even outside their own bounds.
        Rect_ wndToScreenRC = new Rect_(0, wndH - screenH, wndW, screenH);

		for (int i = 0; i < n; i++) {
			Size sz;
			if (getChildSizesCount() > i)
				sz = getChildSize(i);
			else
				sz = new Size();
			Location location = getChildLocation(i);
			tempRect.x_ = location.x_ + x;
			tempRect.y_ = location.y_ + y;
			tempRect.width_ = sz.width_;
			tempRect.height_ = sz.height_;
			View child = getChildView(i);

			// 块级标签在窗口范围内也接收移动事件
			if (child.isCSSDisplay()
					&& (tempRect.contains(event.x_, event.y_)
							|| (HtmlConst.isBlockTag(child.getTagType()) && wndToScreenRC
									.contains(event.x_, event.y_)))) {
				// 获取子对象要进行简单转换坐标视图.
				PenMoveEvent ev = new PenMoveEvent();
				// The event is moved into the child's own coordinates by subtracting the child's
				// offset, which already includes scrollPos_.
				ev.x_ = event.x_ - tempRect.x_;
				ev.y_ = event.y_ - tempRect.y_;

				if (child.handlePenMoveEvent(ev)) {
					// isScroll is passed by value and stays false here, so whenever a child
					// consumes a move, childmove_ becomes true.
					boolean isScroll = false;
					if (child.childScrollPenMove(isScroll)) {
						childmove_ = true;
					}
					if (!isScroll)
						childmove_ = true;
					return true;
				}

			}
		}

		// Once a child has taken a move in this gesture, later moves are swallowed and this view
		// never scrolls until the next pen down resets childmove_.
		if (childmove_) {
			return true;
		}
		// When the width is not laid out yet or the content fits, the move is consumed without
		// scrolling.
		if (visiableSize_.width_ <= 0
				|| visiableSize_.height_ >= contentSize_.height_) {
			return true;
		}

		if (!penMove_) {
			// The gesture counts as a drag once the recorded start and end points differ by more
			// than 3 px. On the first move both are equal, so this can first turn true on a later
			// move.
			penMove_ = Math.abs(lastPenMoveEnd_.y_ - lastPenMoveStart_.y_) > 3;
		}
		scrollShow_ = true;

		// The delta is taken from the previous move, or from the pen-down point for the first one.
		// Example with a visible height of 400 and a content height of 1000: the lower bound is
		// -600; at -590, a 20 px upward drag gives -610, which is clamped to -600.
		int moveValue = event.y_ - lastPenMove_.y_;
		scrollPos_ += moveValue;
		if (scrollPos_ > 0) {
			scrollPos_ = 0;
		} else if (Math.abs(scrollPos_) + visiableSize_.height_ >= contentSize_.height_) {
			scrollPos_ = visiableSize_.height_ - contentSize_.height_;// 即最后一行视图上端。
		}

		HtmlPage page = getPage();
		// Pop-up pages keep their own copy of the offset, so it is mirrored there.
		if (page.isPopPage_) {
			page.scrollPos_ = scrollPos_;
		}
		// With no canvas the method returns false, but scrollPos_ has already been moved.
		if (GaeaMain.getInstance().getCanvas(null) == null) {
			return false;
		}

		EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
		initEvent.rc = null;
		initEvent.isMove = true;
		initEvent.page = page;
		GaeaMain.getInstance().invalidate(initEvent);

		if (moveValue != 0)
			penMoveEndTime_ = System.currentTimeMillis();

		// tmpValue_ holds the sign of the last movement. When the direction reverses, the fling
		// start time and start point restart, so the speed on pen up counts only the last stroke.
		if (tmpValue_ == 0) {
			tmpValue_ = moveValue;
		} else if (moveValue > 0 && tmpValue_ < 0 || moveValue < 0
				&& tmpValue_ > 0) {
			tmpValue_ = moveValue;
			penMoveStartTime_ = System.currentTimeMillis();
			lastPenMoveStart_.x_ = event.x_;
			lastPenMoveStart_.y_ = event.y_;
		}

		lastPenMoveEnd_.x_ = event.x_;
		lastPenMoveEnd_.y_ = event.y_;
		// The next move computes its delta from this point.
		lastPenMove_.x_ = event.x_;// 最近一次的值移动.
		lastPenMove_.y_ = event.y_;

		return true;
	}

	public boolean handlePenLongEvent(PenLongEvent event) {
		Log.e("scrollview",
				"================== handlePenLongEvent====================");
		// A long press during a drag clears isThreadRun, which ends any running fling loop at its
		// next check.
		if (isPenMove()) {
			isThreadRun = false;
		}
		return true;
	}

	/**
	 * 判断是否要启持点击事件.
	 */
	// 触屏轨迹处理
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {

		// 如果没有子对象,则不处理任何点击事件
		int n = getChildSize();
		if (n == 0)
			return false;

		// 设置触屏轨迹信息
		lastPenDown_.x_ = event.x_;
		lastPenDown_.y_ = event.y_;
		lastPenMove_.x_ = event.x_;
		lastPenMove_.y_ = event.y_;
		childmove_ = false;
		penDown_ = true;
		penMove_ = false;
		penMoveInit_ = false;

		penDownTime_ = System.currentTimeMillis();
		penMoveStartTime_ = 0;
		penUpTime_ = 0;
		scrollMoveDur_ = 10;
		tmpValue_ = 0;
		isThreadRun = false;
		penFling_ = false;

		int x;
		int y;
		x = viewPadding.leftPadding;
		y = scrollPos_;
		Rect_ tempRect = new Rect_();
		// 先循环子对象
		for (int i = 0; i < n; i++) {
			Size sz;
			if (getChildSizesCount() > i)
				sz = getChildSize(i);
			else
				sz = new Size();
			Location location = getChildLocation(i);
			tempRect.x_ = location.x_ + x;
			tempRect.y_ = location.y_ + y;
			tempRect.width_ = sz.width_;
			tempRect.height_ = sz.height_;
			View child = getChildView(i);

			// A PageView that is not shown is skipped, so a page underneath it can take the touch.
			if(child instanceof PageView){
				PageView p = (PageView)child;
				if(!p.isPageShow())
					continue;
			}
			
			if (tempRect.contains(event.x_, event.y_)) {
				// 获取子对象要进行简单转换坐标视图.
				if (!child.isCSSVisibility()) {
					return true;
				}
				PenDownEvent ev = new PenDownEvent();
				ev.x_ = event.x_ - tempRect.x_;
				ev.y_ = event.y_ - tempRect.y_;
				if (child.handlePenDownEvent(ev)) {
					return true;
				}
			}
		}

		// Once there is at least one child, the pen down is always consumed, so this view gets the
		// following move and up events.
		return true;
	}

	/**
	 * 判断是否要启持点击事件.
	 */
	// 触屏轨迹处理
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		Log.e("scrollview", "===== handlePenUpEvent" + "=="
				+ "event.x = " + event.x_
				+ "==== event.y_ = " + event.y_);
		int n = getChildSize();
		if (n == 0)
			return false;
		// The scrollbar is hidden on release; a fling below turns it back on.
		scrollShow_ = false;
		if (!penDown_) {
			return false;
		}

		int x, y = 0;
		int moveValue;
		penUpTime_ = System.currentTimeMillis();
		// A release without a detected drag can still be a fling: more than 10 px from the
		// pen-down point within 500 ms. Example: down at y=300, up at y=280 after 200 ms gives
		// -20, so penFling_ is set.
		if (!penMove_ && !childmove_) {
			long durTime = penUpTime_ - penDownTime_;
			moveValue = event.y_ - lastPenDown_.y_;
			if (Math.abs(moveValue) > 10 && durTime < 500) {
				penFling_ = true;
			}
		}

		x = viewPadding.leftPadding;
		y = scrollPos_;
		Rect_ tempRect = new Rect_();
		// 先循环子对象
		for (int i = 0; i < n; i++) {
			Size sz;
			if (getChildSizesCount() > i)
				sz = getChildSize(i);
			else
				sz = new Size();
			Location location = getChildLocation(i);
			tempRect.x_ = location.x_ + x;
			tempRect.y_ = location.y_ + y;
			tempRect.width_ = sz.width_;
			tempRect.height_ = sz.height_;
			View child = getChildView(i);

			if (child.isCSSDisplay() &&tempRect.contains(event.x_, event.y_)) {
				// 获取子对象要进行简单转换坐标视图.
				PenUpEvent ev = new PenUpEvent();
				ev.x_ = event.x_ - tempRect.x_;
				ev.y_ = event.y_ - tempRect.y_;
				// abs_x and abs_y grow by the child's offset, while x_ and y_ become local to the
				// child.
				ev.abs_x = event.abs_x + tempRect.x_;
				ev.abs_y= event.abs_y + tempRect.y_;
				if (child.handlePenUpEvent(ev)) {
					boolean isScroll = false;
					if (child.childScrollPenMove(isScroll)) {
						childmove_ = true;
					}
					// Only the first child that consumes the release gets it.
					break;
				} else if (child.penDown_
						&& (event.y_ >= Global.getGlobal().getScreenHeight() || event.y_ <= child.viewRc.y_)) {
					// 若有子对视图处理并未处理点击事件
					View view = child;
					if (view instanceof BodyView || view instanceof BlockView) {
						view = child;
					} else {
						if (child.getParent() == null) {
							view = child;
						} else {
							view = child.getParent();
						}
					}
					if (view instanceof BodyView) {

						BodyView bodyView = (BodyView) view;
						if (event.y_ >= Global.getGlobal().getScreenHeight()) {
							bodyView.scrollPos_ = 0;
						} else if (bodyView.scrollPos_ < bodyView.visiableSize_.height_
								- bodyView.contentSize_.height_
								&& bodyView.visiableSize_.height_ < bodyView.contentSize_.height_) {
							bodyView.scrollPos_ = bodyView.visiableSize_.height_
									- bodyView.contentSize_.height_;
						}
						bodyView.scrollShow_ = false;
						bodyView.isThreadRun = false;

					} else if (view instanceof BlockView) {
						BlockView blockView = (BlockView) view;
						if (event.y_ >= Global.getGlobal().getScreenHeight()) {
							blockView.scrollPos_ = 0;
						} else if (blockView.scrollPos_ < blockView.visiableSize_.height_
								- blockView.contentSize_.height_
								&& blockView.visiableSize_.height_ < blockView.contentSize_.height_) {
							blockView.scrollPos_ = blockView.visiableSize_.height_
									- blockView.contentSize_.height_;
						}
						blockView.scrollShow_ = false;
						blockView.isThreadRun = false;

					}

					invalidate();
				}
			}
		}

		if (!childmove_) {
			if (penMove_) {
				// Speed is the distance since the last direction change, divided by the whole
				// gesture time since pen down, in px/s. It only counts when the last real move was
				// within 100 ms of release. Example: 300 px over 500 ms gives 600 px/s, so the
				// step is 600/15 = 40 px per tick.
				long timeDur = penUpTime_ - penMoveStartTime_;
				int penmoveDur = lastPenMoveEnd_.y_ - lastPenMoveStart_.y_;

				if ((penUpTime_ - penMoveEndTime_) <= 100
						&& Math.abs(penmoveDur) > 3 && timeDur > 10) {
					float timeDuration = (float) (penmoveDur * 1000.0)
							/ (penUpTime_ - penDownTime_);

					if (Math.abs(timeDuration) >= 100) {
						scrollShow_ = true;
						// The cast applies before the division, so the step is the integer speed
						// divided by 15.
						scrollMoveDur_ = (int) timeDuration / 15;

						isThreadRun = true;
						new Thread() {
							public void run() {

								startScroll();

							}
						}.start();

					}
				}
			} else if (penFling_) {

				// A fling without a detected drag measures from the pen-down point to the release
				// point.
				float timeDuration = (float) ((event.y_ - lastPenDown_.y_) * 1000.0)
						/ (penUpTime_ - penDownTime_);

				if (Math.abs(timeDuration) >= 100) {
					scrollShow_ = true;
					scrollMoveDur_ = (int) timeDuration / 15;
					isThreadRun = true;
					new Thread() {
						public void run() {

							startScroll();

						}
					}.start();

				}
			}

		}

		// 放开时,重置触屏状态
		penDown_ = false;
		childmove_ = false;
		penMove_ = false;
		penMoveInit_ = false;
		penFling_ = false;

		// After release the offset is pulled back into range. While the soft keyboard is shown it
		// may stay past the bottom bound, but the view is still redrawn.
		if (visiableSize_ == null || contentSize_ == null) {

		} else if (visiableSize_.width_ > 0
				&& visiableSize_.height_ < contentSize_.height_) {
			if (scrollPos_ < visiableSize_.height_ - contentSize_.height_) {
				// 到结尾
				if (!GaeaMain.softInputShow) {
					scrollPos_ = visiableSize_.height_ - contentSize_.height_;
				}
				invalidate();
			} else if (scrollPos_ > 0) {
				// 到始点
				scrollPos_ = 0;
				invalidate();
			}
		} else if (scrollPos_ != 0
				&& visiableSize_.height_ >= contentSize_.height_) {
			scrollPos_ = 0;
			invalidate();
		}

		return true;
	}

	public void startScroll() {
		scrollThread_ = Thread.currentThread();
		// The loop ends when isThreadRun is cleared or when another fling thread has replaced
		// scrollThread_, so only the newest fling keeps moving the view.
		while (isThreadRun && scrollThread_ == Thread.currentThread()) {
			try {

				long tick = System.currentTimeMillis();
				if (this != null) {
					this.onThread();
				}
				// Each tick aims at 50 ms, sleeping only for what onThread left over. Any
				// exception stops the fling.
				int tInterval = 50 - (int) (System.currentTimeMillis() - tick);
				if (tInterval > 0) {
					Thread.sleep(tInterval);
				}
			} catch (Exception e) {
				e.printStackTrace();
				isThreadRun = false;
			}
		}
	}

	private void onThread() {
		boolean stopTimer = false;
		scrollShow_ = true;
		// The fling stops at once if the content fits or a page animation is starting.
		if (visiableSize_.width_ <= 0
				|| visiableSize_.height_ >= contentSize_.height_
				|| getPage().isStartAnimation) {
			isThreadRun = false;
		} else {
			// The step shrinks by 2 toward zero each tick and stops when its size reaches 8 or
			// less, or when a bound is hit. Example: a step of 40 moves 40, 38, …, 10 over 16
			// ticks, 400 px in all.
			scrollPos_ += scrollMoveDur_;
			if (scrollPos_ < visiableSize_.height_
					- contentSize_.height_) {
				scrollPos_ = visiableSize_.height_
						- contentSize_.height_;
				stopTimer = true;
			} else if (scrollPos_ >= 0) {
				scrollPos_ = 0;
				stopTimer = true;
			}

			if (scrollMoveDur_ > 0) {
				scrollMoveDur_ -= 2;
				if (scrollMoveDur_ <= 8)
					stopTimer = true;
			} else {
				scrollMoveDur_ += 2;
				if (scrollMoveDur_ >= -8)
					stopTimer = true;
			}

			if (stopTimer) {
				scrollShow_ = false;
				isThreadRun = false;
			}
			EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
			initEvent.rc = null;
			initEvent.isMove = true;
			initEvent.page = getPage();
			GaeaMain.getInstance().invalidate(
					initEvent);
		}
	}

	/**
	 * Gesture timestamps in milliseconds from System.currentTimeMillis, used to measure fling
	 * speed.
	 */
	protected long penDownTime_ = 0;
	protected long penMoveStartTime_ = 0;
	protected long penMoveEndTime_ = 0;
	protected long penUpTime_ = 0;
	protected int scrollMoveDur_ = 10;
	protected int tmpValue_ = 0;
	protected boolean penMoveInit_;
	/**
	 * Written by each fling thread as it starts and read in its loop; volatile so an older thread
	 * sees it has been replaced.
	 */
	private volatile Thread scrollThread_;

	/**
	 * 绘制滚动视图的背景、子视图及滚动条.
	 */
	@Override
	public void paint(Graphic g, Rect_ alloc, Context context,
			EventObj.DrawViewEvent drawEvent) {
		// Records the area this view was given; getBodyRect returns it.
		scrollRect_.copy(alloc);
		int x, y;
		int n = getChildSize();
		x = alloc.x_ + viewPadding.leftPadding;
		y = alloc.y_ + scrollPos_;

		Rect_ oldClip = g.getClipBounds();
		Rect_ clip = new Rect_(alloc);
		Rect_ tmp = Rect_.Intersect(oldClip, clip);
		// Drawing is clipped to the part of the area inside the current clip; an empty
		// intersection leaves the clip unchanged.
		if (tmp.width_ > 0 && tmp.height_ > 0) {
			g.setClip(tmp);
		}

		Rect_ tempRect = new Rect_(alloc);
		Location location;
		// Background opacity and color are read from CSS only on the first paint.
		if (!isInitial_) {
			isInitial_ = true;
			// 设置背景透明度
			background_opacity = cssTable_.getBackgroundColorOpacity(1f);
			if (getTagType() == 22
					|| getTagType() == 23) {
				backgroundColor = cssTable_.getBackgroundColor(backgroundColor,
						true);
			} else {
				backgroundColor = cssTable_.getBackgroundColor(backgroundColor,
						true);
			}
		}

		if (backgroundColor != 0
				&& backgroundColor != 0) {
			g.drawRect(tempRect, backgroundColor, 0, background_opacity,
					Paint.Style.FILL);
		}

		String backgrountImage = cssTable_
				.getBackgroundImage(backgroundImagePath);
		// 背景图片
		String urlPath = "";
		if (backgrountImage != null && backgrountImage.length() > 0) {
			urlPath = getUrlPath(backgrountImage);

		}

		// 背景图片
		ImageManager imageManager = GaeaMain.imagemanager_;

		Drawable bitdrawable_ = imageManager.getCustomImage(urlPath,
				HtmlPage.getHtmlPageUID());

		if (bitdrawable_ != null) {
			g.drawImageInfo(bitdrawable_, g.getCanvas(), alloc, this);
		}

		// 计算子标签降低子标签范围
		Rect_ scrollViewChip = g.getClipBounds();
		// For tag types 18, 22 and 23 the children are clipped further so they do not draw over
		// the top or bottom padding.
		if (getTagType() == 18
				|| getTagType() == 22
				|| getTagType() == 23) {
			if (viewPadding.bottomPadding > 0 || viewPadding.topPadding > 0) {
				Rect_ tmpRc = new Rect_(alloc);
				tmpRc.height_ -= viewPadding.bottomPadding;
				if (viewPadding.topPadding > 0) {
					tmpRc.y_ += viewPadding.topPadding;
					tmpRc.height_ -= viewPadding.topPadding;
				}
				tmpRc = Rect_.Intersect(scrollViewChip, tmpRc);
				if (tmpRc.width_ > 0 && tmpRc.height_ > 0) {
					g.setClip(tmpRc);
				}
			}
		}
		for (int i = 0; i < n; i++) {
			Size sz = getChildSize(i);
			location = getChildLocation(i);
			tempRect.x_ = location.x_ + x;
			tempRect.y_ = location.y_ + y;
			tempRect.width_ = sz.width_;
			tempRect.height_ = sz.height_;
			// Child visibility is tested against the full area, not the padding clip. isVisible_
			// is true only when the child's whole height is inside.
			Rect_ rc = Rect_.Intersect(tempRect, clip);
			if (rc.width_ > 0 && rc.height_ > 0) {
				View child = getChildView(i);
				child.setVisible(true);
				child.isVisible_ = !(rc.height_ != (tempRect.height_));
				if (child.isCSSVisibility()) {
					child.paint(g, tempRect, context, drawEvent);
				}
			} else {
				// Children scrolled fully out of view stop their animation thread or timer, or
				// hide their native window, until they are painted again.
				View child = getChildView(i);
				child.setVisible(false);
				if (child instanceof GifImgView) {
					GifImgView gifview = (GifImgView) child;
					gifview.stopDrawThread();
				} else if (child instanceof MarqueeView) {
					MarqueeView marview = (MarqueeView) child;
					marview.stopTimer(marview.timerId_);
					marview.isSetTimer_ = false;
				} else if (child instanceof HtmlView) {
					HtmlView hview = (HtmlView) child;
					hview.hideWindow();
				}
			}
		}

		// 滚动条
		if (scrollShow_ && isShowScrollBar) {
			if (drawScrollbar_) {
				if (visiableSize_.width_ == 0) {

				} else if (visiableSize_.height_ >= contentSize_.height_) {

				} else {

					// Bar length is visible²/content, at least 10 dp. Example: visible 400 and
					// content 1000 give 160. A scrollPos_ of -300 maps to 120, so the bar starts
					// 120 px below the top, kept inside the padding.
					int scrollH = visiableSize_.height_
							* visiableSize_.height_ / contentSize_.height_;

					if (scrollH < Utils.changeDipToPx(10)) {
						scrollH = Utils.changeDipToPx(10);
					}
					int scrollW = Utils.changeDipToPx(3);
					int scrollY = scrollPos_ * visiableSize_.height_
							/ contentSize_.height_;
					tempRect.x_ = alloc.GetRight()
							- Utils.getScreenHeightNum(1) - scrollW;
					tempRect.y_ = alloc.y_ - scrollY;
					tempRect.width_ = scrollW;
					tempRect.height_ = scrollH;
					tempRect.x_ -= viewPadding.rightPadding;
					if (tempRect.y_ < alloc.y_ + viewPadding.topPadding) {
						tempRect.y_ = alloc.y_ + viewPadding.topPadding;
					}
					if (tempRect.y_ + tempRect.height_ > alloc.y_
							+ alloc.height_ - viewPadding.bottomPadding) {
						tempRect.y_ = alloc.y_ + alloc.height_
								- viewPadding.bottomPadding - tempRect.height_;
					}

					g.drawRoundRect(tempRect, UIbase.COLOR_Gray, 1, 0,
							Paint.Style.FILL);
				}
			}
		}
		// Restores the clip that was in place before this view drew.
		g.setClip(oldClip);
		lastDrawRect_.copy(alloc);
	}

	/**
	 * 取得body的描画区域
	 */
	public Rect_ getBodyRect() {

		return scrollRect_;
	}

	void clear() {
	}

	public Rect_ scrollRect_ = new Rect_(0, 0, 0, 0);
	public Context context_;
	public Point lastPenMove_ = new Point();
	// 移动的开始点
	protected Point lastPenMoveStart_ = new Point();
	// 移动的结束点
	protected Point lastPenMoveEnd_ = new Point();

	protected boolean ishdiv;

	/**
	 * Runs the enclosing view's startScroll on whatever thread executes it.
	 */
	class BodyThread implements Runnable {
		View view;

		public BodyThread(View v) {
			this.view = v;
		}

		@Override
		public void run() {
			startScroll();

		}

	}

	boolean simulate = false;

	private boolean touchable = true;

	public boolean isTouchable() {
		return touchable;
	}

	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	@Override
	public void clearViewPenClickStatus() {
		// Clears the gesture flags and stops any fling, but leaves penDown_ and scrollPos_ as they
		// are.
		this.childmove_ = false;
		this.penMoveInit_ = false;
		this.scrollShow_ = false;
		this.penFling_ = false;
		this.isThreadRun = false;
	}

	@Override
	public void loadSkinStyle() {
		super.loadSkinStyle();
	}

}
