/*
 * Script wrapper for one cell of a GridView, exposed as "GridCell". JSGridValue fills in index_,
 * gridCell and gridView_. Because gridCell is the grid's own cell object, setters change the live
 * cell.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.GridView;
import com.welmerex.gaea.client.html.view.View;

public class JSGridCellValue extends JSCtrlValue{
	private static final long serialVersionUID = 6755047358893377360L;

	public int index_;
	/**
	 * Replaced with the grid's cell by JSGridValue. Until then it is a separate empty cell.
	 */
	public GridView.GridCell gridCell = new GridView.GridCell();
	
	public GridView gridView_;
	public void setView(View view) {
		super.setView(view);
		gridView_ = (GridView) view;
	}
	
	public JSGridCellValue(){
		
	}
	public String jsGet_id() {
		return gridCell.id_;
	}

	public boolean jsGet_isshowtip() {
		return gridCell.isshowtip_;
	}

	public void jsSet_isshowtip(String isShowTip) {
		// Any value other than "true" in any letter case, for example "yes", turns the tip off.
		if (isShowTip.equalsIgnoreCase("true")) {
			gridCell.isshowtip_ = true;
		} else {
			gridCell.isshowtip_ = false;
		}
	}

	// 小泡泡的text
	public String jsGet_tiptext() {
		return gridCell.smallBubbles_.text_;
	}

	public void jsSet_tiptext(String text) {
		// A null or empty text is ignored and the current tip text is kept.
		if (text != null && text.length() > 0) {
			gridCell.smallBubbles_.jsSetText(text);
		}
	}

	public int jsGet_index() {
		return index_;
	}

	public String jsGet_objName() {
		return "gridcell";
	}

	@Override
	public String getClassName() {
		return "GridCell";
	}

}
