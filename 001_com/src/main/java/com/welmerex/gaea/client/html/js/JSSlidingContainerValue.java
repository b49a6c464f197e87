/*
 * Exposes a slidingcontainer's items and selection to script through the SlidingcontainerView
 * captured in setView, which has to run before the other members. Items are not cached: every read
 * of items and every getItemById hit builds fresh JSSlidingItemValue wrappers. Adding an item goes
 * through markup, which is assembled from the script item's id_ and innerHTML_ and handed to the
 * view to parse.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.SlidingItemView;
import com.welmerex.gaea.client.html.view.SlidingcontainerView;
import com.welmerex.gaea.client.html.view.View;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;

/**
 * Script wrapper for a slidingcontainer (SlidingcontainerView): a row of pages the user slides
 * between.
 */
public class JSSlidingContainerValue extends JSRightContainerValue {
	private static final long serialVersionUID = 1739260871349520873L;

	private SlidingcontainerView sliding_;

	@Override
	public void setView(View view) {
		super.setView(view);
		sliding_ = (SlidingcontainerView) view;
	}

	public String getClassName() {
		return "JSSlidingContainerValue";
	}

	public String jsGet_objName() {
		return "slidingcontainer";
	}

	/**
	 * The items as an array of slidingitem objects.
	 */
	public Object jsGet_items() {
		List<View> views = sliding_.getSlidingItems();
		ArrayList<Object> items = new ArrayList<Object>();
		// A null item list reads as empty, here and in length.
		if (views != null) {
			for (int i = 0; i < views.size(); i++) {
				items.add(wrap(views.get(i)));
			}
		}
		return new NativeArray(items);
	}

	public int jsGet_length() {
		List<View> views = sliding_.getSlidingItems();
		return views == null ? 0 : views.size();
	}

	public int jsGet_selectedIndex() {
		return sliding_.getSelectedItemIndex();
	}

	public void jsSet_selectedIndex(int index) {
		sliding_.setSelectedPageIndex(index);
	}

	public Function jsGet_onselected() {
		return sliding_.getSelectedCallback();
	}

	public void jsSet_onselected(Function callback) {
		sliding_.setSelectedCallback(callback);
	}

	/**
	 * getItemById(id): the item with that id (case ignored), or null.
	 */
	public Object jsFunction_getItemById(Object[] args) {
		SlidingItemView view = sliding_.getSlidingItemById(JSUtil.getParamString(args, 0));
		return view == null ? null : wrap(view);
	}

	/**
	 * addItem(item[, index]): item is a SlidingItem; a missing or out-of-range index appends.
	 */
	public boolean jsFunction_addItem(Object[] args) {
		// A first argument that is not a sliding item is refused with false before any markup is
		// built.
		if (args == null || args.length < 1 || !(args[0] instanceof JSSlidingItemValue)) {
			return false;
		}
		JSSlidingItemValue item = (JSSlidingItemValue) args[0];
		Integer index = JSUtil.getParamInteger(args, 1);
		StringBuffer s = new StringBuffer(500);
		s.append("<slidingitem ");
		// The id attribute is written only when it is non-empty, and innerHTML_ is inserted as is,
		// so id "a" with innerHTML "<b/>" gives <slidingitem id="a" ><b/></slidingitem>.
		if (item.id_ != null && item.id_.length() > 0) {
			s.append("id=\"").append(item.id_).append("\" ");
		}
		s.append(">");
		s.append(item.innerHTML_);
		s.append("</slidingitem>");
		return sliding_.addSlidingItem(s.toString(), index == null ? -1 : index);
	}

	public boolean jsFunction_removeItemAt(Object[] args) {
		Integer index = JSUtil.getParamInteger(args, 0);
		// A missing index returns false without touching the view.
		return index != null && sliding_.removeSlidingItemAt(index);
	}

	public void jsFunction_refresh() {
		sliding_.refresh();
	}

	private JSSlidingItemValue wrap(View view) {
		JSSlidingItemValue item = new JSSlidingItemValue();
		// The wrapper gets this container's window_ before its view; its setView then copies the
		// id and innerHTML from the view.
		item.setValue(window_);
		item.setView(view);
		return item;
	}
}
