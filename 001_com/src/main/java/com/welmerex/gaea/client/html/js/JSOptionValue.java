/*
 * Script Option bound to one Option model and, through the setters, to an owning view: a context
 * menu, an enhanced select or a plain select. Property writes update the model and then push the
 * change to the attached view, and each view kind refreshes for a different set of properties.
 * With no view attached, writes only touch the model.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.ContextMenuView;
import com.welmerex.gaea.client.html.view.ESelectView;
import com.welmerex.gaea.client.html.view.Option;
import com.welmerex.gaea.client.html.view.SelectView;

public class JSOptionValue extends JSCtrlValue {

	private static final long serialVersionUID = 6029788070560729604L;
	private Option option = new Option();
	private ContextMenuView contextMenuView;
	private ESelectView eSelectView;
	private SelectView selectView;

	public JSOptionValue() {
	}

	public JSOptionValue (JSWindowValue w_, Object[] args) {
	}

	public void setOption(Option option_) {
		option = option_;
	}

	public void setContextMenuView(ContextMenuView contextMenuView_) {

		super.setView(contextMenuView_);
		contextMenuView = contextMenuView_;

	}
	public void setEselectView(ESelectView eSelectView_) {
		super.setView(eSelectView_);
		eSelectView = eSelectView_;
	}

	public void setSelectView(SelectView selectView_) {
		super.setView(selectView_);
		selectView = selectView_;
	}

	public boolean jsGet_disabled() {
		return option.optionDisabled;
	}

	/**
	 * The context menu takes precedence over the enhanced select; a plain select gets no refresh
	 * for this property.
	 */
	public void jsSet_disabled(boolean value_) {
		option.optionDisabled = value_;
		if (contextMenuView != null)
			contextMenuView.refreash(option);
		else if(eSelectView != null){
			eSelectView.refreshUI();
		}
	}

	public String jsGet_target() {

		// Any stored target other than the four window names, compared without regard to case,
		// reads back as "_blank".
		if (!option.optionTarget.equalsIgnoreCase("_blank")
				&& !option.optionTarget.equalsIgnoreCase("_self")
				&& !option.optionTarget.equalsIgnoreCase("_parent")
				&& !option.optionTarget.equalsIgnoreCase("_top")) {
			return "_blank";
		} else {
			return option.optionTarget;
		}
	}

	public void jsSet_target(String value_) {

		// Matching here is case-sensitive, so "_SELF" or any unknown name is stored as "_blank".
		String s = "_blank";
		if ("_self".equals(value_)) {
			s = value_;
		} else if ("_parent".equals(value_)) {
			s = value_;
		} else if ("_top".equals(value_)) {
			s = value_;
		}


		option.optionTarget = s;
		if (contextMenuView != null)
			contextMenuView.refreash(option);
	}

	public String jsGet_id() {
		return option.optionId;
	}

	public void jsSet_id(String value_) {
		option.optionId = value_;
		if (contextMenuView != null)
			contextMenuView.refreash(option);
	}

	public int jsGet_index() {
		// Asks the views in a fixed order (context menu, select, enhanced select) and falls back
		// to the index stored on the option.
		if (contextMenuView != null)
			return contextMenuView.getIndex(option);
		if (selectView != null)
			return selectView.getIndex(option);
		if (eSelectView != null)
			return eSelectView.getIndex(option);
		if (option != null) {
			return option.index;
		}

		return -1;
	}

	public boolean jsGet_selected() {
		return option.optionSelected;
	}

	public void jsSet_selected(boolean value_) {
		// In a plain select both branches store the value and pass the option's position to
		// setSelectedIndex.
		if (selectView != null) {
			if (value_) {
				option.optionSelected = true;
				selectView.setSelectedIndex(selectView.getIndex(option));
			} else {
				option.optionSelected = value_;
				selectView.setSelectedIndex(selectView.getIndex(option));
			}
		} else if (eSelectView != null) {
			// With at most one option in an enhanced select, false changes nothing; with more
			// options, either value is stored and applied.
			if (eSelectView.getLength() <= 1) {
				if (value_) {
					option.optionSelected = true;
					eSelectView.setSelectedIndex(eSelectView.getIndex(option));
				}
			} else {
				option.optionSelected = value_;
				eSelectView.setSelectedIndex(eSelectView.getIndex(option));
			}
		} else {
			option.optionSelected = value_;
		}
	}

	public String jsGet_onclick() {
		return option.optionOnClick;
	}

	public void jsSet_onclick(String value_) {
		option.optionOnClick = value_;
		if (contextMenuView != null)
			contextMenuView.refreash(option);
	}

	public String jsGet_text() {
		return option.optionText;
	}

	public void jsSet_text(String value_) {
		option.optionText = value_;
		if (contextMenuView != null)
			contextMenuView.refreash(option);
		else if (selectView != null) {
			// A plain select takes the new text through setOption and is then redrawn.
			selectView.setOption(value_);
			selectView.refreshUI();
		}
	}

	public String jsGet_value() {
		// Reads as empty whenever the option belongs to an enhanced select, whatever value is
		// stored.
		if(eSelectView != null){
			return "";
		}
		return option.optionValue;
	}

	public void jsSet_value(String value_) {
		option.optionValue = value_;
		if (contextMenuView != null)
			contextMenuView.refreash(option);
	}

	public String jsGet_objName() {
		return "option";
	}

	@Override
	public String getClassName() {
		return "Option";
	}

	@Override
	public Object jsGet_style() {
		return super.jsGet_style();
	}

	public Option getView() {
		return option;
	}

}
