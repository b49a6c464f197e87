package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

/**
 * &lt;tabhost&gt;&lt;tabwidget id="" name="caption"&gt;...&lt;/tabwidget&gt;...&lt;/tabhost&gt;:
 * a row of tabs over the content of the current tabwidget, one tab for each tabwidget (its name,
 * else its id, is the caption; nIndex_ is its place in the row). The other tabwidgets are not
 * displayed; a tap on a tab shows its tabwidget.
 */
public class TabHostView extends BlockView {

	private ArrayList<TabWidgetView> tabs_ = new ArrayList<TabWidgetView>();
	private int current_;
	private final int tabHeight_ = Utils.changeDipToPx(40);
	private Font font_;

	public TabHostView(Element pElem) {
		super(pElem);
	}

	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		font_ = ResMng.gInstance_.getFont(8, cssTable_.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp()));
		// the tab row takes the top of the box, above the padding
		viewPadding.topPadding += tabHeight_;
		tabs_.clear();
		for (int i = 0; i < getChildSize(); i++) {
			if (getChildView(i) instanceof TabWidgetView) {
				TabWidgetView tab = (TabWidgetView) getChildView(i);
				tab.nIndex_ = tabs_.size();
				tab.cssTable_.setDisplay(tabs_.isEmpty() ? "block" : "none");
				tabs_.add(tab);
			}
		}
	}

	/** Shows the tabwidget at index of the row and hides the others. */
	public void setCurrentTab(int index) {
		if (index == current_ || index >= tabs_.size())
			return;
		tabs_.get(current_).setCSSDisplay("none");
		current_ = index;
		tabs_.get(current_).setCSSDisplay("block");
		invalidate();
	}

	@Override
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
		super.paint(g, alloc, context, drawEvent);
		int n = tabs_.size();
		for (int i = 0; i < n; i++) {
			TabWidgetView tab = tabs_.get(i);
			int x = alloc.x_ + alloc.width_ * i / n;
			Rect_ rc = new Rect_(x, alloc.y_, alloc.x_ + alloc.width_ * (i + 1) / n - x, tabHeight_);
			boolean current = i == current_;
			g.drawRoundRect(rc, current ? UIbase.COLOR_White : ResMng.VIEW_BUTTON_BGCOLOR, 0, 0, Paint.Style.FILL);
			g.drawRoundRect(rc, ResMng.DEFAULT_BORDER_COLOR, 0, 1, Paint.Style.STROKE);
			String caption = tab.name_ != null && tab.name_.length() > 0 ? tab.name_ : tab.sID_;
			g.drawString(caption, current ? ResMng.SELECT_COLOR : ResMng.DEFAULT_FONT_COLOR, rc, 50, 50, font_, -1);
		}
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		if (event.y_ < tabHeight_) {
			setCurrentTab(event.x_ * tabs_.size() / viewWidth_);
			return true;
		}
		return super.handlePenUpEvent(event);
	}
}
