/*
 * Lays out an HTML table on a grid in two stages. initTableGroup walks the row and cell views once
 * and uses a per-row occupancy map to give each cell a start row and column, count the grid and
 * set default cell padding. layoutX relies on that numbering and runs it first if it has not run
 * yet. It then computes column widths, row heights in two passes and the grid offsets, and writes
 * positions and sizes into the row views and into the cells inside them. insertRow and deleteRow
 * change the element tree and the child views together, then renumber and ask for a new layout
 * through preferenceChanged.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.css.AllStyleTag;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.ViewFactory;
import com.welmerex.gaea.client.html.js.JSTableRowValue;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.view.table.TableCell;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Size;

import java.util.ArrayList;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * table: rows (TrView) of cells (TdView) on a grid. initTableGroup gives every cell its grid
 * place, honouring colspan and rowspan; setSize sizes the columns (a cell's CSS or width
 * attribute fixes its column, the other columns share what is left), the rows (the tallest cell)
 * and places the cells. cellspacing (default 1) is the gap between cells and around them,
 * cellpadding (else the skin's cell-padding, else 2) the inner padding of cells without a CSS
 * padding, border the frame.
 */
public class TableView extends BlockView {

	/**
	 * Grid size from the last initTableGroup; rowCnt_ can exceed the number of row views when a
	 * rowspan reaches past the last row.
	 */
	public int rowCnt_;
	public int colCnt_;

	/**
	 * Set by initTableGroup; layoutX checks it so the grid is numbered at least once before any
	 * layout.
	 */
	private boolean grouped_;

	public TableView(Element pElem) {
		super(pElem);
		parseBaseAttribute();
	}

	/**
	 * Numbers the rows and cells and finds each cell's start row and column.
	 */
	public void initTableGroup() {
		grouped_ = true;
		// The cellpadding attribute wins; the table style's cell-padding length is only the
		// fallback value.
		int cellpadding = getAttributes().getAttribute_Int(HtmlConst.ATTR_CELLPADDING,
				CSSTable.parseLength(cssTable_.get(AllStyleTag.CELL_PADDING), 0, 2, true));
		// One boolean array per grid row, grown on demand; true marks a slot already taken,
		// including slots filled by a rowspan from a row above.
		ArrayList<boolean[]> used = new ArrayList<boolean[]>();
		rowCnt_ = 0;
		colCnt_ = 0;
		int n = getChildSize();
		for (int r = 0; r < n; r++) {
			View rowView = getChildView(r);
			if (!(rowView instanceof TrView))
				continue;
			TrView tr = (TrView) rowView;
			// Only TrView children are counted, so other children leave no gaps in the row
			// numbers.
			int row = rowCnt_++;
			tr.rowIndex_ = row;
			int col = 0;
			int cells = tr.getChildSize();
			for (int k = 0; k < cells; k++) {
				View cellView = tr.getChildView(k);
				if (!(cellView instanceof TdView))
					continue;
				TdView td = (TdView) cellView;
				// cellIndex is the position among all of the row's children, not only among its
				// cells.
				td.cellIndex = k;
				// A span of 0 or less counts as 1.
				int colspan = Math.max(td.colspan_, 1);
				int rowspan = Math.max(td.rowspan_, 1);
				// Skips slots covered from above: if row 0 starts with a rowspan=2 cell at column
				// 0, the first cell of row 1 starts at column 1.
				while (isUsed(used, row, col))
					col++;
				td.startrow = row;
				td.startcol = col;
				for (int rr = row; rr < row + rowspan; rr++) {
					for (int cc = col; cc < col + colspan; cc++)
						markUsed(used, rr, cc);
				}
				col += colspan;
				colCnt_ = Math.max(colCnt_, col);
				// A negative result with the -1 default means that side has no CSS padding, so
				// only those sides get cellpadding.
				if (td.cssTable_.getPaddingTop(-1) < 0)
					td.viewPadding.topPadding = cellpadding;
				if (td.cssTable_.getPaddingRight(-1) < 0)
					td.viewPadding.rightPadding = cellpadding;
				if (td.cssTable_.getPaddingBottom(-1) < 0)
					td.viewPadding.bottomPadding = cellpadding;
				if (td.cssTable_.getPaddingLeft(-1) < 0)
					td.viewPadding.leftPadding = cellpadding;
			}
		}
		// A rowspan past the last row adds grid rows: with 2 rows and a rowspan=3 cell in row 1,
		// used holds 4 rows, so rowCnt_ becomes 4.
		rowCnt_ = Math.max(rowCnt_, used.size());
	}

	private static boolean isUsed(ArrayList<boolean[]> used, int row, int col) {
		if (row >= used.size())
			return false;
		boolean[] cols = used.get(row);
		return col < cols.length && cols[col];
	}

	private static void markUsed(ArrayList<boolean[]> used, int row, int col) {
		while (used.size() <= row)
			used.add(new boolean[0]);
		boolean[] cols = used.get(row);
		if (col >= cols.length) {
			// The array grows to col+1 or to double its length, whichever is larger, and the copy
			// keeps the marks already set.
			boolean[] bigger = new boolean[Math.max(col + 1, cols.length * 2)];
			System.arraycopy(cols, 0, bigger, 0, cols.length);
			cols = bigger;
			used.set(row, cols);
		}
		cols[col] = true;
	}

	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		// Numbering at attach time lets layout and scripts read startrow and startcol.
		initTableGroup();
	}

	@Override
	public void layoutX(int width, Context context) {
		if (!grouped_)
			initTableGroup();
		int n = getChildSize();
		// There is one entry per child, so index i matches child i; children that are not rows
		// keep 0,0.
		childLocations_ = new ArrayList<Location>(n);
		childSizes_ = new ArrayList<Size>(n);
		rowchilds.clear();
		for (int i = 0; i < n; i++) {
			childLocations_.add(new Location(0, 0));
			childSizes_.add(new Size(0, 0));
		}
		AttributeSet set = getAttributes();
		int spacing = set.getAttribute_Int(HtmlConst.ATTR_CELLSPACING, 1);
		int border = set.getAttribute_Int(HtmlConst.ATTR_BORDER, 0);
		int top = viewPadding.topPadding;
		// For an empty grid the height is only the padding, and rowchilds stays empty.
		if (colCnt_ <= 0 || rowCnt_ <= 0) {
			contentSize_.height_ = top + viewPadding.bottomPadding;
			return;
		}
		int cols = colCnt_;
		int rows = rowCnt_;

		// column widths: fixed by single-column cells, the others share the rest
		int[] colW = new int[cols];
		for (int c = 0; c < cols; c++)
			colW[c] = -1;
		// For example, width 300 with 3 columns, spacing 1 and border 0 leaves 300 - 4 = 296.
		int avail = Math.max(width - spacing * (cols + 1) - border * 2, 0);
		for (int r = 0; r < n; r++) {
			TrView tr = rowAt(r);
			if (tr == null)
				continue;
			for (int k = 0; k < tr.getChildSize(); k++) {
				TdView td = cellAt(tr, k);
				if (td == null || Math.max(td.colspan_, 1) != 1 || td.startcol >= cols)
					continue;
				// Only single-column cells fix a width, and the largest wins; a negative result
				// leaves the column free.
				int w = td.cssTable_.getStyleWidth(avail, -1);
				if (w >= 0)
					colW[td.startcol] = Math.max(colW[td.startcol], w);
			}
		}
		int fixed = 0;
		int free = 0;
		for (int c = 0; c < cols; c++) {
			if (colW[c] >= 0)
				fixed += colW[c];
			else
				free++;
		}
		if (free > 0) {
			// With avail 296, one column fixed at 100 and two free, each free column gets 98. When
			// the fixed widths exceed avail, the free columns get 0.
			int share = Math.max(avail - fixed, 0) / free;
			for (int c = 0; c < cols; c++) {
				if (colW[c] < 0)
					colW[c] = share;
			}
		}
		int[] colX = new int[cols];
		// The first column starts after the left border and one gap.
		int x = border + spacing;
		for (int c = 0; c < cols; c++) {
			colX[c] = x;
			x += colW[c] + spacing;
		}

		// row heights: the tallest single-row cell, then rows grown for spanning cells
		int[] rowH = new int[rows];
		// Pass 0 sizes every cell to its width and takes the tallest single-row cell, or the row's
		// CSS height, as the row height. Pass 1 grows the last spanned row for each spanning cell.
		// For example, a rowspan=2 cell needing 50 over rows of 20 and 20 with spacing 1 has 41,
		// so its last row grows by 9.
		for (int pass = 0; pass < 2; pass++) {
			for (int r = 0; r < n; r++) {
				TrView tr = rowAt(r);
				if (tr == null)
					continue;
				for (int k = 0; k < tr.getChildSize(); k++) {
					TdView td = cellAt(tr, k);
					if (td == null || td.startrow >= rows)
						continue;
					// The span is clipped at the grid's end so rowH is never indexed past its last
					// row.
					int rowspan = Math.min(Math.max(td.rowspan_, 1), rows - td.startrow);
					if (pass == 0) {
						td.setAlign();
						td.setSize(cellWidth(td, colW, spacing), -1, -1, -1, context);
						if (rowspan == 1)
							rowH[td.startrow] = Math.max(rowH[td.startrow], td.getPreferredSpan(1, context));
					} else if (rowspan > 1) {
						int h = td.getPreferredSpan(1, context);
						int have = spacing * (rowspan - 1);
						for (int rr = td.startrow; rr < td.startrow + rowspan; rr++)
							have += rowH[rr];
						if (have < h)
							rowH[td.startrow + rowspan - 1] += h - have;
					}
				}
				if (pass == 0 && tr.rowIndex_ < rows) {
					int cssH = tr.cssTable_.getStyleHeight(0, -1);
					if (cssH > rowH[tr.rowIndex_])
						rowH[tr.rowIndex_] = cssH;
				}
			}
		}
		int[] rowY = new int[rows];
		// Row tops start below the padding, the border and one gap.
		int y = top + border + spacing;
		for (int r = 0; r < rows; r++) {
			rowY[r] = y;
			y += rowH[r] + spacing;
		}

		// place the rows in the table and the cells in their rows
		for (int i = 0; i < n; i++) {
			TrView tr = rowAt(i);
			if (tr == null)
				continue;
			// The clamp keeps a stale rowIndex_ inside the arrays.
			int r = Math.min(tr.rowIndex_, rows - 1);
			childLocations_.get(i).x_ = 0;
			childLocations_.get(i).y_ = rowY[r];
			childSizes_.get(i).width_ = width;
			childSizes_.get(i).height_ = rowH[r];
			tr.locationX_ = viewPadding.leftPadding;
			tr.locationY_ = rowY[r];
			tr.contentSize_.width_ = width;
			tr.contentSize_.height_ = rowH[r];
			tr.viewWidth_ = width;
			tr.viewHeight_ = rowH[r];
			int cells = tr.getChildSize();
			tr.childLocations_ = new ArrayList<Location>(cells);
			tr.childSizes_ = new ArrayList<Size>(cells);
			tr.rowchilds.clear();
			ArrayList<View> line = new ArrayList<View>(cells);
			for (int k = 0; k < cells; k++) {
				TdView td = cellAt(tr, k);
				// Cells outside the grid get zero entries so the row's lists stay aligned with its
				// child indexes.
				if (td == null || td.startcol >= cols || td.startrow >= rows) {
					tr.childLocations_.add(new Location(0, 0));
					tr.childSizes_.add(new Size(0, 0));
					continue;
				}
				int rowspan = Math.min(Math.max(td.rowspan_, 1), rows - td.startrow);
				int w = cellWidth(td, colW, spacing);
				int h = spacing * (rowspan - 1);
				for (int rr = td.startrow; rr < td.startrow + rowspan; rr++)
					h += rowH[rr];
				td.setSize(w, h, -1, -1, context);
				td.Tsize(new Size(w, h));
				// Cell positions are relative to the row: x is the column start and y is the
				// offset of the cell's start row from this row. Height h covers every spanned row
				// plus the gaps between them, so it can reach below this row.
				td.Tloction(new Location(colX[td.startcol], rowY[td.startrow] - rowY[r]));
				tr.childLocations_.add(new Location(colX[td.startcol], rowY[td.startrow] - rowY[r]));
				tr.childSizes_.add(new Size(w, h));
				td.locationX_ = colX[td.startcol];
				td.locationY_ = rowY[td.startrow] - rowY[r];
				td.viewWidth_ = w;
				td.viewHeight_ = h;
				line.add(td);
			}
			tr.rowchilds.add(line);
			ArrayList<View> rowLine = new ArrayList<View>(1);
			rowLine.add(tr);
			rowchilds.add(rowLine);
		}
		// y already includes the gap after the last row.
		contentSize_.height_ = y + border + viewPadding.bottomPadding;
	}

	private TrView rowAt(int i) {
		View v = getChildView(i);
		return v instanceof TrView ? (TrView) v : null;
	}

	private static TdView cellAt(TrView tr, int k) {
		View v = tr.getChildView(k);
		return v instanceof TdView ? (TdView) v : null;
	}

	private int cellWidth(TdView td, int[] colW, int spacing) {
		// The span is clipped to the columns left from startcol.
		int colspan = Math.min(Math.max(td.colspan_, 1), colW.length - td.startcol);
		int w = spacing * (colspan - 1);
		for (int c = td.startcol; c < td.startcol + colspan; c++)
			w += colW[c];
		return w;
	}

	/**
	 * Inserts a row made by script before row index (at the end for -1 or an index past the
	 * last row): its markup is parsed, the row view built and the table laid out again.
	 */
	public boolean insertRow(JSTableRowValue trview, int index) {
		if (trview == null || trview.tableRow == null)
			return false;
		StringBuilder sb = new StringBuilder();
		sb.append("<tr");
		if (trview.tableRow.id_ != null && trview.tableRow.id_.length() > 0)
			sb.append(" id='").append(trview.tableRow.id_).append("' ");
		StringBuilder style = new StringBuilder();
		if (trview.tableRow.backgroundColor_.length() > 0)
			style.append("background-color:").append(trview.tableRow.backgroundColor_).append(';');
		if (trview.tableRow.backgroundImage_.length() > 0)
			style.append("background-image:").append(trview.tableRow.backgroundImage_).append(';');
		if (trview.tableRow.display_.length() > 0)
			style.append("display:").append(trview.tableRow.display_).append(';');
		if (style.length() > 0)
			sb.append(" style=\"").append(style).append("\" ");
		if (trview.tableRow.class_.length() > 0)
			sb.append(" class=\"").append(trview.tableRow.class_).append("\" ");
		sb.append(">");
		ArrayList<TableCell> cells = trview.tableRow.tableCells;
		for (int i = 0; i < cells.size(); i++)
			sb.append(JSTableRowValue.tdInnerHtml(cells.get(i)));
		sb.append("</tr>");

		HtmlDocument doc = new HtmlDocument(getPage());
		if (!doc.loadXHtml(sb.toString()))
			return false;
		Element rowElement = doc.getRootElement();
		View view = ViewFactory.create(rowElement);
		if (!(view instanceof TrView))
			return false;
		int size = childViews_.size();
		// An index outside the children appends the row. The element position is clamped
		// separately, because the element list and the view list can differ in length.
		int pos = (index >= 0 && index < size) ? index : size;
		rowElement.pParentElement = pElement_;
		// The element is added too, so the model and the views stay in step.
		int elemPos = Math.min(pos, pElement_.childElements.size());
		pElement_.childElements.add(elemPos, rowElement);
		view.setParent(this, GaeaMain.getContext());
		addChildView(pos, view);
		trview.setTrView((TrView) view);
		isInitial_ = false;
		// The new row shifts grid places, so every cell is renumbered before the new layout.
		initTableGroup();
		preferenceChanged(null, false, false);
		return true;
	}

	/**
	 * Removes row index with its element; false when there is no such row.
	 */
	public boolean deleteRow(int index) {
		// index counts all child views, not only rows.
		View row = getChildView(index);
		if (row == null)
			return false;
		Element elem = row.getElement();
		if (elem != null && pElement_ != null)
			pElement_.childElements.remove(elem);
		row.removeSelf();
		// Renumbering closes the gap, including any rowspans that reached from or into the removed
		// row.
		initTableGroup();
		preferenceChanged(null, false, false);
		return true;
	}
}
