package com.welmerex.gaea.client.html.js;

/**
 * Script-made sliding item ("new SlidingItem()"), filled with id and innerHTML and handed to
 * slidingcontainer.addItem.
 */
public class JSSlidingItemInfo extends JSSlidingItemValue {
	private static final long serialVersionUID = -4031977510742925153L;

	public JSSlidingItemInfo() {
	}

	/**
	 * new SlidingItem([id[, innerHTML]])
	 */
	public JSSlidingItemInfo(JSWindowValue win, Object[] args) {
		glob_ = win;
		String id = JSUtil.getParamString(args, 0);
		String html = JSUtil.getParamString(args, 1);
		id_ = id == null ? "" : id;
		innerHTML_ = html == null ? "" : html;
	}

	@Override
	public String getClassName() {
		return "SlidingItem";
	}
}
