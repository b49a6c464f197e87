/*
 * Exposes a GridView to scripts as "grid". setView must be called first, because every method
 * reads the grid field it sets. Cell lookups build new JSGridCellValue wrappers that share the
 * grid's cell objects and carry their position.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.GridView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;

public class JSGridValue extends JSCtrlValue  {
	private static final long serialVersionUID = 1817943553788455834L;

	private GridView grid;
	
	public JSGridValue(){
		
	}

	public void setView(View view) {
		super.setView(view);
		grid = (GridView) view;
	}

	public int jsGet_selectedIndex() {
		return grid.currentIndex_;
	}

	public void jsSet_selectedIndex(int index) {
	
		grid.setSelectIndex(index);
	}

	public String jsGet_id() {
		return grid.getId();
	}

	/**
	 * Makes new wrappers on each call, so two calls give different objects over the same cells. An
	 * empty grid gives an empty array.
	 */
	public Object jsFunction_getCells() {
		ArrayList<GridView.GridCell> cellList = grid.cellLists_;
		int len = cellList.size();
		ArrayList<Object> nodes = new ArrayList<Object>(len);
		for (int i = 0; i < len; i++) {
			JSGridCellValue jsValue = new JSGridCellValue();
			GridView.GridCell cell = cellList.get(i);
			jsValue.index_ = i;
			jsValue.gridCell = cell;
			jsValue.gridView_ = grid;
			nodes.add(jsValue);
		}
		return new NativeArray(nodes);
	}

	public Object jsFunction_getCellByIndex(Object[] args) {
		JSGridCellValue jsValue = null;
		// The index arrives as a string. For example, "2" gives the third cell, while "abc" parses
		// to -1, matches nothing and returns null, as does any index out of range.
		String index = JSUtil.getParamString(args, 0);
		if (index != null) {
			int index_ = Utils.parseToInt(index, -1);
			ArrayList<GridView.GridCell> cellList = grid.cellLists_;
			for (int i = 0; i < cellList.size(); i++) {
				GridView.GridCell cell_ = cellList.get(i);
				if (i == index_) {
					jsValue = new JSGridCellValue();
					jsValue.index_ = i;
					jsValue.gridCell = cell_;
					jsValue.gridView_ = grid;
					return jsValue;
				}
			}
		}
		return jsValue;
	}

	public Object jsFunction_getCell(Object[] args) {
		JSGridCellValue jsValue = null;
		String id = JSUtil.getParamString(args, 0);
		// Matching ignores case and stops at the first cell with that id. A null id or no match
		// returns null.
		if (id != null && id.length() >= 0) {
			ArrayList<GridView.GridCell> cellList = grid.cellLists_;
			for (int i = 0; i < cellList.size(); i++) {
				GridView.GridCell cell_ = cellList.get(i);
				if (cell_.id_.equalsIgnoreCase(id)) {
					jsValue = new JSGridCellValue();
					jsValue.index_ = i;
					jsValue.gridCell = cell_;
					jsValue.gridView_ = grid;
					return jsValue;
				}
			}
		}

		return jsValue;
	}


	public String jsGet_objName() {
		return "grid";
	}

	@Override
	public String getClassName() {
		return "JSGridValue";
	}

}
