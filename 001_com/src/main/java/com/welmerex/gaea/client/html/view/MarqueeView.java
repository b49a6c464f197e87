/*
 * Moves text through its box by adding step_ to offset_ on each timer tick. Ticks run through
 * ticker_, which is posted on Utils.openPageHander every scrollDelay_ ms; each tick calls onTimer,
 * which advances the text, applies the end rule of the behavior and invalidates. paint clips to
 * the box and draws the text at offset_. setSize measures the text and resets the position,
 * because the starting offsets depend on the box and text sizes. After loop passes isStopped_ ends
 * the ticking.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * &lt;marquee behavior="scroll|slide|alternate" direction="left|right|up|down" scrolldelay="ms"
 * loop="n"&gt;text&lt;/marquee&gt;: text moving through its box on a timer. The timer starts
 * with the first paint (isSetTimer_); containers stop it (stopTimer) when the marquee scrolls out
 * of view or the page goes to the background, and clear isSetTimer_ when the next paint should
 * start it again.
 */
public class MarqueeView extends View {

	/**
	 * While this is false, paint starts the timer; once it is cleared, a queued tick does nothing.
	 */
	public boolean isSetTimer_;
	/**
	 * True from startTimer to stopTimer; setText restarts the timer only when this is set.
	 */
	public boolean isRunning_;
	public int timerId_;

	private String text_;
	private String behavior_;
	private String direction_;
	private int scrollDelay_;
	private int scrollAmount_;
	/**
	 * -1 means endless; a loop attribute of 0 is mapped to -1 too.
	 */
	private int loop_;
	private int loopCount_;
	/**
	 * Pixel position of the text's leading edge from the left or top of the box.
	 */
	private int offset_;
	/**
	 * Signed pixels per tick; a negative step moves left or up.
	 */
	private int step_;
	private boolean isStopped_;

	private Font font_;
	private int fontColor_;
	private int backgroundColor_;
	private int textWidth_;
	private int textHeight_;
	private Rect_ viewRc_;
	private EventObj.TextInfo textInfo_;

	private final Runnable ticker_ = new Runnable() {
		public void run() {
			if (!isSetTimer_) {
				return;
			}
			onTimer(timerId_);
			if (isSetTimer_ && !isStopped_) {
				// Each tick posts the next one, so the timer is a chain of single delayed posts
				// that ends once the marquee stops or isSetTimer_ is cleared.
				Utils.openPageHander.postDelayed(this, scrollDelay_);
			}
		}
	};

	public MarqueeView(Element pElem) {
		super(pElem);
		size = new Size(-1, -1);
		viewRc_ = new Rect_();
		textInfo_ = new EventObj.TextInfo();
		isSetTimer_ = false;
		// onTimer and stopTimer ignore any id but this one.
		timerId_ = getTimerID();
		setPropertiesFromAttributes();
	}

	private void setPropertiesFromAttributes() {
		parseBaseAttribute();
		AttributeSet attrs = getAttributes();
		behavior_ = attrs.getAttribute_Str(HtmlConst.ATTR_BEHAVIOR, "scroll").toLowerCase();
		direction_ = attrs.getAttribute_Str(HtmlConst.ATTR_DIRECTION, "left").toLowerCase();
		scrollDelay_ = attrs.getAttribute_Int(HtmlConst.ATTR_SCROLLDELAY, 85);
		// As in HTML, delays under 60 ms are raised to 60.
		if (scrollDelay_ < 60) {
			scrollDelay_ = 60;
		}
		loop_ = attrs.getAttribute_Int(HtmlConst.ATTR_LOOP, -1);
		if (loop_ == 0) {
			loop_ = -1;
		}
		// 2 dp per tick; at the default 85 ms that is about 23.5 dp per second.
		scrollAmount_ = Utils.changeDipToPx(2);
		text_ = collectText(pElement_);
	}

	/**
	 * The text of all text nodes under the element, in order; an empty marquee shows its value.
	 */
	private String collectText(Element e) {
		StringBuilder sb = new StringBuilder();
		appendText(e, sb);
		String text = sb.toString().trim();
		if (text.length() == 0) {
			text = value_ == null ? "" : value_;
		}
		return text;
	}

	private void appendText(Element e, StringBuilder sb) {
		if (e == null) {
			return;
		}
		int n = e.getElementCount();
		for (int i = 0; i < n; i++) {
			Element child = e.getElement(i);
			// An element with tag id 45 adds its value attribute; any other element is searched
			// for text below it.
			if (child.getTagId() == 45) {
				sb.append(child.attributes_.getAttribute_Str(HtmlConst.ATTR_VALUE, ""));
			} else {
				appendText(child, sb);
			}
		}
	}

	public String getText() {
		return text_;
	}

	/**
	 * New text starts from the beginning.
	 */
	public void setText(String text) {
		text_ = text == null ? "" : text;
		// A fresh TextInfo, so line data measured for the old text is not reused.
		textInfo_ = new EventObj.TextInfo();
		resetPosition();
		if (isRunning_) {
			startTimer();
		}
		preferenceChanged(null, true, true);
	}

	private boolean isVertical() {
		return "up".equals(direction_) || "down".equals(direction_);
	}

	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight, Context context) {
		int fontSize = cssTable_.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp());
		font_ = ResMng.gInstance_.getFont(cssTable_.getFontStyle() | cssTable_.getFontWeight(8), fontSize);
		Graphic graphic = GaeaMain.getGraphic();
		textWidth_ = graphic.measureTextWidth(font_, text_);
		int lineHeight = Utils.getFontHeight(font_);
		viewWidth_ = cssWidth > 0 ? cssWidth : width;
		if (isVertical()) {
			textHeight_ = graphic.measureTextHeight(font_, text_, viewWidth_, -1, textInfo_);
			// Without a CSS height, a vertical marquee is three lines tall.
			viewHeight_ = cssHeight > 0 ? cssHeight : lineHeight * 3;
		} else {
			textHeight_ = lineHeight;
			viewHeight_ = cssHeight > 0 ? cssHeight : lineHeight;
		}
		// The start offset depends on viewWidth_, viewHeight_ and the text size just measured.
		resetPosition();
	}

	@Override
	public int getPreferredSpan(int axis, Context context) {
		return axis == 1 ? viewHeight_ : viewWidth_;
	}

	/**
	 * Puts the text just outside the box on the side it comes in from.
	 */
	private void resetPosition() {
		isStopped_ = false;
		loopCount_ = 0;
		if ("right".equals(direction_)) {
			// For a text width of 100, offset -100 puts the text just left of the box, and it then
			// moves right.
			offset_ = -textWidth_;
			step_ = scrollAmount_;
		} else if ("up".equals(direction_)) {
			offset_ = viewHeight_;
			step_ = -scrollAmount_;
		} else if ("down".equals(direction_)) {
			offset_ = -textHeight_;
			step_ = scrollAmount_;
		} else {
			// Left, and any unknown direction, start just beyond the right edge and move left.
			offset_ = viewWidth_;
			step_ = -scrollAmount_;
		}
	}

	@Override
	public void onTimer(int timerID) {
		if (timerID != timerId_ || isStopped_) {
			return;
		}
		int box = isVertical() ? viewHeight_ : viewWidth_;
		int len = isVertical() ? textHeight_ : textWidth_;
		offset_ += step_;
		// Moving left in a 300 px box with a 100 px text, the text has passed once offset_ is
		// below -100; moving right, once offset_ is above 300.
		boolean passed = step_ < 0 ? offset_ + len < 0 : offset_ > box;
		if ("slide".equals(behavior_)) {
			// slide stops once the text has arrived at the far side
			boolean arrived = step_ < 0 ? offset_ <= 0 : offset_ + len >= box;
			if (arrived) {
				// The text snaps to the edge: moving right with box 300 and text 100, offset_
				// becomes 200.
				offset_ = step_ < 0 ? 0 : box - len;
				endLoop();
			}
		} else if ("alternate".equals(behavior_)) {
			// The text turns between 0 and box-len. With box 300 and text 100 it turns at 0 and at
			// 200; with a 400 px text the bounds become -100 and 0, so the overhang still scrolls
			// through.
			boolean atEnd = step_ < 0 ? offset_ <= Math.min(0, box - len) : offset_ >= Math.max(0, box - len);
			if (atEnd) {
				step_ = -step_;
				endLoop();
			}
		} else if (passed) {
			// The text goes back to the entry side for the next pass.
			offset_ = step_ < 0 ? box : -len;
			endLoop();
		}
		invalidate();
	}

	/**
	 * Counts a finished pass; after loop passes the text stays where it is.
	 */
	private void endLoop() {
		loopCount_++;
		// When loop_ is -1 this never stops; once stopped, onTimer returns at once and the ticker
		// stops posting.
		if (loop_ > 0 && loopCount_ >= loop_) {
			isStopped_ = true;
			return;
		}
		if ("slide".equals(behavior_)) {
			int keep = loopCount_;
			// resetPosition clears loopCount_, so the count is saved and put back while slide
			// starts its next pass from the entry side.
			resetPosition();
			loopCount_ = keep;
		}
	}

	private void startTimer() {
		isSetTimer_ = true;
		isRunning_ = true;
		// Any pending tick is removed first, so a restart never leaves two chains running.
		Utils.openPageHander.removeCallbacks(ticker_);
		Utils.openPageHander.postDelayed(ticker_, scrollDelay_);
	}

	/**
	 * Stops the timer of this marquee (isRunning_ turns false); isSetTimer_ stays as it is.
	 */
	public void stopTimer() {
		stopTimer(timerId_);
	}

	@Override
	public void stopTimer(int timerID) {
		if (timerID == timerId_) {
			isRunning_ = false;
			// Removing the callback ends the chain; with isSetTimer_ still true, paint does not
			// start it again.
			Utils.openPageHander.removeCallbacks(ticker_);
		}
	}

	@Override
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
		viewRc_.copy(alloc);
		if (!isInitial_) {
			fontColor_ = cssTable_.getColor(ResMng.DEFAULT_FONT_COLOR, false);
			backgroundColor_ = cssTable_.getBackgroundColor(0, true);
			isInitial_ = true;
		}
		HtmlPage page = getPage();
		// The timer starts only when the page is active, or when there is no page.
		if (!isSetTimer_ && (page == null || page.isPageactive)) {
			startTimer();
		}
		if (backgroundColor_ != 0) {
			// A background is drawn only when the CSS gives a non-zero colour; the 0 default means
			// none.
			g.drawFillRoundRect(alloc, backgroundColor_, backgroundColor_, 0, 0, true, -1.0);
		}
		Rect_ oldClip = g.getClipBounds();
		Rect_ clip = new Rect_();
		Rect_.Intersect(oldClip, alloc, clip);
		if (clip.width_ <= 0 || clip.height_ <= 0) {
			// An empty visible area returns before setClip, so the clip of the Graphic is left as
			// it was.
			return;
		}
		g.setClip(clip);
		if (isVertical()) {
			// Vertical text shifts by offset_ in y within a rect as tall as the wrapped text.
			Rect_ textRc = new Rect_(alloc.x_, alloc.y_ + offset_, alloc.width_, textHeight_);
			g.drawMultiString(text_, fontColor_, textRc, cssTable_.getTextAlign(0), 0, font_, -1, textInfo_);
		} else {
			Rect_ textRc = new Rect_(alloc.x_ + offset_, alloc.y_, textWidth_ + 1, alloc.height_);
			g.drawString(text_, fontColor_, textRc, 0, 50, font_, -1);
		}
		// The earlier clip is restored, so later views are not clipped to this box.
		g.setClip(oldClip);
	}

	@Override
	public void dispose() {
		stopTimer();
		// isSetTimer_ is cleared after stopping, so a tick that is already running returns without
		// posting again.
		isSetTimer_ = false;
		super.dispose();
	}
}
