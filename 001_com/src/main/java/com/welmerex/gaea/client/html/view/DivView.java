package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.listview.ListItem;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * div and p: a block that can be clicked. With an href (or onclick) it takes focus, shows the
 * pressed colour while the pen is down on it outside its children, and opens the link when the
 * pen is lifted there without the body being dragged.
 */
public class DivView extends BlockView {

	public DivView(Element pElem) {
		super(pElem);
		setPropertiesFromAttributes();
	}

	private void setPropertiesFromAttributes() {
		parseBaseAttribute();
		href_ = set.getAttribute_Str(HtmlConst.ATTR_HREF, "");
		isReadOnly_ = set.getAttribute_Bool(HtmlConst.ATTR_READONLY, false);
		isDisabled_ = set.getAttribute_Bool(HtmlConst.ATTR_DISABLED, false);
		if (isClickable())
			style_ |= GAEA_TABSTOP;
		checkBindKey();
	}

	private boolean isClickable() {
		return (href_ != null && href_.length() > 0) || getAttributes().getAttribute_Str(HtmlConst.ATTR_ONCLICK, "").length() > 0;
	}

	@Override
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
		super.paint(g, alloc, context, drawEvent);
		// the focus frame of a linked div reached by the keys
		if (isDivFocus_ && !penDown_ && isClickable() && getTagType() == 4) {
			g.drawRoundRect(alloc, CSSUtil.parseColor("#ff6e02", 0), 7, 0, Paint.Style.STROKE);
		}
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		if (super.handlePenDownEvent(event))
			return true;
		if (!isClickable() || isDisabled_ || isReadOnly_)
			return false;
		penDown_ = true;
		isDivFocus_ = true;
		handlePendown();
		return true;
	}

	/**
	 * A list row template gets the pen first for its children; when none takes it the row is
	 * marked pressed and false is returned, so the list handles the row itself.
	 */
	public boolean handlePenDownEvent(PenDownEvent event, ListItem item) {
		if (super.handlePenDownEvent(event))
			return true;
		if (item != null)
			item.penDown = true;
		penDown_ = true;
		isDivFocus_ = true;
		invalidate();
		return false;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		boolean pressed = penDown_ && isDivFocus_;
		if (super.handlePenUpEvent(event)) {
			isDivFocus_ = false;
			return true;
		}
		if (!pressed || !isClickable()) {
			isDivFocus_ = false;
			return false;
		}
		isDivFocus_ = false;
		handlePenup();
		if (!bodyPenMove())
			execAction();
		invalidate();
		return true;
	}

	@Override
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent event) {
		if (super.handleHoldDownEvent(event))
			return true;
		if (execLongClick()) {
			penDown_ = false;
			isDivFocus_ = false;
			return true;
		}
		return false;
	}

	@Override
	public boolean handleBindKeyEvent(int keyCode, Context context) {
		execAction();
		return true;
	}

	/**
	 * The centre and enter keys open the link of a focused div.
	 */
	@Override
	public boolean handleKeyUpEvent(KeyUpEvent event, Context context) {
		if (isDivFocus_ && isClickable() && (event.keyCode_ == 23 || event.keyCode_ == 66)) {
			execAction();
			return true;
		}
		return false;
	}

	/**
	 * A linked div takes the focus itself; any other passes it to the first child that accepts
	 * it.
	 */
	@Override
	public boolean setFocus(boolean focus) {
		if (isClickable()) {
			boolean ret = super.setFocus(focus);
			isDivFocus_ = focus && ret;
			return ret;
		}
		if (!focus)
			return false;
		int n = getChildSize();
		for (int i = 0; i < n; i++) {
			if (getChildView(i).setFocus(true))
				return true;
		}
		return false;
	}
}
