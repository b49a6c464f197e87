/*
 * Script view of one menubar cell. The id, index and tip-bubble state are read from the wrapped
 * cell_, which JSMenubarViewValue fills with the live cell so that writes reach the bar.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.MenubarView;
import com.welmerex.gaea.client.html.view.View;

public class JSMenubarMenuValue extends JSCtrlValue {
	
	private static final long serialVersionUID = 6755047358893377362L;
	
	public MenubarView menubarView_;
	public int index_;
	public MenubarView.MenuBarCell cell_ = new MenubarView.MenuBarCell();

	public void setView (View view_) {
		super.setView(view_);
		menubarView_ = (MenubarView)view_;
	}

	public String jsGet_id() {
		return cell_.id_;
	}
	
	public boolean jsGet_isshowtip() {
		return cell_.isshowtip_;
	}
	
	public void jsSet_isshowtip (String st_) {
		// Only the string "true", in any case, turns the tip on; every other value turns it off.
		if( st_.equalsIgnoreCase("true") ) {
			cell_.isshowtip_ = true;
			return;
		}
		
		cell_.isshowtip_ = false;
	}

	public String jsGet_tiptext() {
		return cell_.smallBubbles_.text_;
	}
	
	public void jsSet_tiptext(String text_) {
		// Empty text is ignored; otherwise the text goes through the bubble's jsSetText rather
		// than being assigned to text_.
		if( text_ == null || text_.length() <= 0 )
			return;

		cell_.smallBubbles_.jsSetText(text_);
	}
	
	public int jsGet_index() {
		return index_;
	}

	public String jsGet_objName() {
		return "menubarmenu";
	}

	@Override
	public String getClassName() {
		return "MenubarMenu";
	}
}
