/*
 * Paints one table row. The row's background colour, image and border are drawn inside the part of
 * its rectangle that meets the current clip. Each child is then painted at its stored location and
 * size. A child whose rectangle misses the clip entirely is marked invisible and is not painted.
 * The background CSS values are read once, on the first paint.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * tr: a table row. Its cells are placed by the enclosing TableView, which also sets rowIndex_.
 * A cell spanning several rows reaches below the row, so the cells are not clipped to it.
 */
public class TrView extends BlockView {

	public int rowIndex_;

	public TrView(Element pElem) {
		super(pElem);
		parseBaseAttribute();
	}

	public void setID(String id) {
		id_ = id == null ? "" : id;
		AttributeSet attributes = getAttributes();
		attributes.setAttribute(HtmlConst.ATTR_ID, id_);
	}

	/**
	 * Laid out alone (not by its table) the row keeps the places its table gave the cells.
	 */
	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight, Context context) {
		// Under a TableView only the width is taken into contentSize_ and viewWidth_, and no child
		// is measured or moved, so the cell locations already stored stay as they are.
		View parent = getParent();
		if (parent instanceof TableView) {
			contentSize_.width_ = width;
			viewWidth_ = width;
			return;
		}
		super.setSize(width, height, cssWidth, cssHeight, context);
	}

	@Override
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
		blockRect_.copy(alloc);
		viewRc.copy(alloc);
		// Each lookup passes the current field as its default, and isInitial_ keeps these lookups
		// to the first paint.
		if (!isInitial_) {
			isInitial_ = true;
			backgroundColor = cssTable_.getBackgroundColor(backgroundColor, true);
			background_opacity = cssTable_.getBackgroundColorOpacity(background_opacity);
			fillmode_ = cssTable_.getBackgroundFillMode(fillmode_);
			backgroundImagePath = cssTable_.getBackgroundImage(backgroundImagePath);
		}
		// The background and border are drawn only where alloc meets the incoming clip, and the
		// incoming clip is restored before the children are painted.
		Rect_ clip = g.getClipBounds();
		Rect_.Intersect(clip, alloc, blockClip);
		if (blockClip.width_ > 0 && blockClip.height_ > 0) {
			g.setClip(blockClip);
			onDrawBackgroundColor(g, alloc, context);
			drawDivBackgroundImage(alloc, g);
			onDrawDivBorder(g, alloc, context);
			g.setClip(clip);
		}
		int n = getChildSize();
		for (int i = 0; i < n; i++) {
			View child = getChildView(i);
			Location loc = getChildLocation(i);
			Size sz = getChildSize(i);
			// Only the left padding is added; loc.y_ is used unchanged, so a child's vertical
			// place comes entirely from its stored location.
			Rect_ rc = new Rect_(alloc.x_ + viewPadding.leftPadding + loc.x_, alloc.y_ + loc.y_, sz.width_, sz.height_);
			// Children are tested against the incoming clip, not the row rectangle, so a cell
			// spanning rows below this one still paints its lower part.
			Rect_.Intersect(rc, clip, blockIntersect);
			if (blockIntersect.width_ > 0 && blockIntersect.height_ > 0) {
				child.setVisible(true);
				// For example, a child 40 high with all 40 rows inside the clip gets true; one cut
				// to 25 rows gets false.
				child.isAllVisible_ = blockIntersect.height_ == rc.height_;
				if (child.isCSSVisibility())
					child.paint(g, rc, context, drawEvent);
			} else {
				child.setVisible(false);
				child.isAllVisible_ = false;
			}
		}
		lastDrawRect_.copy(alloc);
	}
}
