package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.View;

/**
 * One sliding item of a slidingcontainer. Bound to a SlidingItemView it reads and writes the
 * view; made by script (see JSSlidingItemInfo) it only holds id_ and innerHTML_, which
 * SlidingcontainerView turns into a new item's markup.
 */
public class JSSlidingItemValue extends JSRightContainerValue {
	private static final long serialVersionUID = 5297613390125420436L;

	public String id_ = "";
	public String innerHTML_ = "";

	@Override
	public void setView(View view) {
		super.setView(view);
		id_ = super.jsGet_id();
		String html = super.jsGet_innerHTML();
		innerHTML_ = html == null ? "" : html;
	}

	public String getClassName() {
		return "JSSlidingItemValue";
	}

	public String jsGet_objName() {
		return "slidingitem";
	}

	public String jsGet_id() {
		return getView() != null ? super.jsGet_id() : id_;
	}

	/**
	 * Only the held id changes; a bound view keeps the id it was parsed with.
	 */
	public void jsSet_id(String id) {
		id_ = id == null ? "" : id;
	}

	public String jsGet_innerHTML() {
		return getView() != null ? super.jsGet_innerHTML() : innerHTML_;
	}

	public void jsSet_innerHTML(String innerHTML) {
		innerHTML_ = innerHTML == null ? "" : innerHTML;
		BlockView view = getView();
		if (view != null) {
			if (window_ == null) {
				window_ = view.getPage();
			}
			super.jsSet_innerHTML(innerHTML_);
		}
	}
}
