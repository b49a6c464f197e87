package com.welmerex.gaea.client.html.view.table;

import java.util.ArrayList;

/**
 * A table row made by script before it is inserted (JSTableRowValue): its id, styles and cells.
 */
public class TableRow {
	public String id_ = "";
	public String backgroundColor_ = "";
	public String backgroundImage_ = "";
	public String display_ = "";
	public String class_ = "";
	public int rowIndex = -1;
	public ArrayList<TableCell> tableCells = new ArrayList<TableCell>();
}
