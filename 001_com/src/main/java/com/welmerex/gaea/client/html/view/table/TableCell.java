package com.welmerex.gaea.client.html.view.table;

/**
 * A table cell made by script before it is put in a row (JSTableCellValue): its id, content and
 * the styles that become the td's attributes when it is inserted.
 */
public class TableCell {
	public String id_ = "";
	public String innerHTML_ = "";
	public String backgroundColor_ = "";
	public String backgroundImage_ = "";
	public String width_ = "";
	public String height_ = "";
	public String class_ = "";
	public int rowIndex = -1;
	public int cellIndex = -1;
	public int colspan_ = 1;
	public int rowspan_ = 1;
}
