/*
 * Lays out the children in a single row. A first pass adds up the width claimed by CSS widths and
 * by every margin of the displayed children, and from it works out the share each child without a
 * width gets. A second pass places and sizes the children from left to right and tracks the
 * tallest total height. A third pass moves each child down by its vertical-align share of the
 * spare row height and writes its final position.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Size;

import java.util.ArrayList;

/**
 * h: a horizontal box; all children stay on one row. Children with a CSS width keep it, the
 * others share the rest of the width equally.
 */
public class HlayoutView extends BlockView {

	public HlayoutView(Element pElem) {
		super(pElem);
	}

	@Override
	public void layoutX(int width, Context context) {
		int n = getChildSize();
		childLocations_ = new ArrayList<Location>(n);
		childSizes_ = new ArrayList<Size>(n);
		rowchilds.clear();
		Size visible = new Size(0, 0);
		Size layout = new Size(0, 0);
		getBodySize(visible, layout);

		int fixed = 0;
		int free = 0;
		for (int i = 0; i < n; i++) {
			View v = getChildView(i);
			if (!v.isCSSDisplay())
				continue;
			int margins = v.cssTable_.getMarginLeft(width, 0, 0) + v.cssTable_.getMarginRight(width, 0, 0);
			int cssW = v.cssTable_.getStyleWidth(width, -1);
			if (cssW >= 0)
				fixed += cssW + margins;
			else {
				fixed += margins;
				free++;
			}
		}
		// Integer division drops the remainder. For example, with width 300, one child of CSS
		// width 100 and 10 px of margins, and two width-less children: fixed 110, share
		// (300-110)/2 = 95. When fixed is more than width, share is 0.
		int share = free > 0 ? Math.max(width - fixed, 0) / free : 0;

		int x = 0;
		int rowHeight = 0;
		ArrayList<View> line = new ArrayList<View>(n);
		for (int i = 0; i < n; i++) {
			View v = getChildView(i);
			Location loc = new Location(0, 0);
			Size sz = new Size(0, 0);
			// Hidden children get entries too, so index i in these lists always matches
			// getChildView(i) in the third pass.
			childLocations_.add(loc);
			childSizes_.add(sz);
			if (!v.isCSSDisplay()) {
				v.totalWidth_ = 0;
				continue;
			}
			int marginLeft = v.cssTable_.getMarginLeft(width, 0, 0);
			int marginRight = v.cssTable_.getMarginRight(width, 0, 0);
			int marginTop = v.cssTable_.getMarginTop(width, 0, 0);
			int marginBottom = v.cssTable_.getMarginBottom(width, 0, 0);
			int cssW = v.cssTable_.getStyleWidth(width, -1);
			int cssH = v.cssTable_.getStyleHeight(visible.height_, -1);
			int w = cssW >= 0 ? cssW : share;
			// Height -1 lets a child without a CSS height size itself; its preferred span then
			// gives h.
			v.setSize(w, cssH > 0 ? cssH : -1, cssW, cssH, context);
			int h = cssH >= 0 ? cssH : v.getPreferredSpan(1, context);
			loc.x_ = x + marginLeft;
			loc.y_ = viewPadding.topPadding + marginTop;
			sz.width_ = w;
			sz.height_ = h;
			v.totalWidth_ = w + marginLeft + marginRight;
			v.totalHeight_ = h + marginTop + marginBottom;
			x += v.totalWidth_;
			rowHeight = Math.max(rowHeight, v.totalHeight_);
			line.add(v);
		}
		// each child aligned in the row by its vertical-align, top when unset
		for (int i = 0; i < n; i++) {
			View v = getChildView(i);
			Location loc = childLocations_.get(i);
			if (v.isCSSDisplay()) {
				int free2 = rowHeight - v.totalHeight_;
				if (free2 > 0)
					loc.y_ += free2 * v.cssTable_.getVerticalAlign(0) / 100;
			}
			// The left padding is added only here, because the x values built above start at 0.
			v.locationX_ = loc.x_ + viewPadding.leftPadding;
			v.locationY_ = loc.y_;
		}
		if (!line.isEmpty())
			rowchilds.add(line);
		// One row only, so the content height is just the tallest child plus top and bottom
		// padding.
		contentSize_.height_ = viewPadding.topPadding + rowHeight + viewPadding.bottomPadding;
	}
}
