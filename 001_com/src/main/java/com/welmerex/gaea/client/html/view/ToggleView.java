package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;

/**
 * &lt;toggle groupid="g" bindid="panel" selected="true" multiple="false" caption=""&gt;: a row
 * (LineItemView of the toggle type) that opens and closes the element named by bindid. Toggles
 * with the same groupid form an accordion: opening one closes the others, unless the opened one
 * is multiple. HtmlPage.initToggleViews settles the initial states of each group and then calls
 * init, which shows or hides the bound elements to match.
 */
public class ToggleView extends LineItemView {

	public String groupid_;
	public boolean isMultiple_;
	public boolean isSelected_;
	public String bindId_;

	public ToggleView(Element pElem) {
		super(pElem);
		tpye_ = LINEITEM_TYPE_TOGGLE;
		AttributeSet attrs = getAttributes();
		groupid_ = attrs.getAttribute_Str(HtmlConst.ATTR_GROUPID, "");
		isMultiple_ = attrs.getAttribute_Bool(HtmlConst.ATTR_MULTIPLE, false);
		isSelected_ = attrs.getAttribute_Bool(HtmlConst.ATTR_SELECTED, false);
		bindId_ = attrs.getAttribute_Str(HtmlConst.ATTR_BINDID, "").trim();
		loadSkinStyle();
	}

	@Override
	public void loadSkinStyle() {
		HtmlPage page = getPage();
		String className = getAttributes().getAttribute_Str(HtmlConst.ATTR_CLASS, "");
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(127, page.appid_, className);
		super.loadSkinStyle(skinInfo);
	}

	/**
	 * Applies isSelected_: the row shows its current (open) look and the bound element is shown
	 * or hidden.
	 */
	public void init() {
		isExpandable_ = isSelected_;
		getAttributes().setAttribute(HtmlConst.ATTR_SELECTED, String.valueOf(isSelected_));
		applyBindView();
	}

	private void applyBindView() {
		HtmlPage page = getPage();
		if (page == null || bindId_.length() == 0) {
			return;
		}
		View bind = page.getElementById(bindId_);
		if (bind != null && bind.cssTable_ != null) {
			bind.setCSSDisplay(isSelected_ ? "block" : "none");
		}
	}

	/**
	 * The other toggles of the same group on this page.
	 */
	private ArrayList<ToggleView> getGroup() {
		ArrayList<ToggleView> group = new ArrayList<ToggleView>();
		HtmlPage page = getPage();
		if (page == null) {
			return group;
		}
		ArrayList<View> list = page.getElmentsByTagName(HtmlConst.TagIdToName(127));
		if (list == null) {
			return group;
		}
		for (int i = 0; i < list.size(); i++) {
			View v = list.get(i);
			if (v != this && v instanceof ToggleView) {
				ToggleView t = (ToggleView) v;
				String gid = t.groupid_ == null ? "" : t.groupid_;
				if (gid.equalsIgnoreCase(groupid_ == null ? "" : groupid_)) {
					group.add(t);
				}
			}
		}
		return group;
	}

	public boolean getSelected() {
		return isSelected_;
	}

	/**
	 * Opening a toggle that is not multiple closes the rest of its group.
	 */
	public void setSelected(boolean selected) {
		if (selected && !isMultiple_) {
			ArrayList<ToggleView> group = getGroup();
			for (int i = 0; i < group.size(); i++) {
				ToggleView t = group.get(i);
				if (t.isSelected_) {
					t.isSelected_ = false;
					t.init();
					t.refresh();
				}
			}
		}
		isSelected_ = selected;
		init();
		refresh();
	}

	/**
	 * A tap opens or closes the toggle, then follows its link, if any.
	 */
	@Override
	public boolean execAction() {
		if (isDisabled_ || isReadOnly_) {
			return true;
		}
		setSelected(!isSelected_);
		return super.execAction();
	}

	@Override
	public String getCtrlName() {
		return "toggle";
	}
}
