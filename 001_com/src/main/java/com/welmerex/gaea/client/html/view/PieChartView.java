/*
 * Draws a pie chart with a legend from the child elements of its tag. The constructor reads the
 * display attributes and calls loadData, which turns each child into a name in names_ and a
 * non-negative value in values_ at the same index. setSize fixes the box. Paint lays out an
 * optional centred title, then a square pie on the left whose sectors follow values_ in order from
 * the top, then a legend on the right with one row per sector. Sector i and legend row i share
 * colors_[i modulo its length].
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * &lt;report type="piechart" title="" sectorcolors="#f00,#0f0" labelformat="{name} {percent}"&gt;
 * &lt;item name="A" value="30"/&gt;...&lt;/report&gt;: a pie of the items' values with a
 * legend. Each child element is a sector: its name (or caption, or text) and its value (the first
 * number of the value attribute). Labels take {name}, {value} and {percent}.
 */
public class PieChartView extends View {

	/** Colours used when the page gives none (or too few). */
	public static final int[] DEFAULT_COLORS = { 0xff4f81bd, 0xffc0504d, 0xff9bbb59, 0xff8064a2, 0xff4bacc6,
			0xfff79646, 0xff2c4d75, 0xff772c2a, 0xff5f7530, 0xff4d3b62 };

	private String title_;
	/**
	 * Defaults to true exactly when a title is given. An explicit showtitle attribute overrides
	 * it, but paint still needs a non-empty title.
	 */
	private boolean showTitle_;
	private String labelFormat_;
	/**
	 * 0 when the attribute is absent or unparsable, and paint then draws no background.
	 */
	private int backgroundColor_;
	private int nameColor_;
	private int labelColor_;
	/**
	 * Never empty: either DEFAULT_COLORS itself or an array at least as long.
	 */
	private int[] colors_;
	/**
	 * names_ and values_ are parallel, so index i of each describes the same sector. Only loadData
	 * fills them.
	 */
	private ArrayList<String> names_ = new ArrayList<String>();
	private ArrayList<Double> values_ = new ArrayList<Double>();
	/**
	 * One Paint is shared by every drawing step, so each step sets the style, colour, size and
	 * alignment it needs.
	 */
	private final Paint paint_ = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PieChartView(Element pElem) {
		super(pElem);
		AttributeSet attrs = getAttributes();
		parseBaseAttribute();
		title_ = attrs.getAttribute_Str(HtmlConst.ATTR_TITLE, "");
		showTitle_ = attrs.getAttribute_Bool(HtmlConst.ATTR_SHOWTITLE, title_.length() > 0);
		labelFormat_ = attrs.getAttribute_Str(HtmlConst.ATTR_LABELFORMAT, "{name} {percent}");
		backgroundColor_ = CSSUtil.parseColor(attrs.getAttribute_Str(HtmlConst.ATTR_BACKGROUNDCOLOR, ""), 0);
		nameColor_ = CSSUtil.parseColor(attrs.getAttribute_Str(HtmlConst.ATTR_NAMECOLOR, ""), ResMng.DEFAULT_FONT_COLOR);
		labelColor_ = CSSUtil.parseColor(attrs.getAttribute_Str(HtmlConst.ATTR_LABELCOLOR, ""), ResMng.DEFAULT_FONT_COLOR);
		colors_ = parseColors(attrs.getAttribute_Str(HtmlConst.ATTR_SECTORCOLORS, ""));
		loadData();
	}

	/**
	 * "#f00,#00ff00,red" gives the colours in order; unparsable entries take the default of their
	 * place.
	 */
	static int[] parseColors(String list) {
		// For an empty or missing list the shared DEFAULT_COLORS array itself is returned, so
		// callers must not write into the result.
		if (list == null || list.trim().length() == 0) {
			return DEFAULT_COLORS;
		}
		String[] parts = list.split(",");
		// The result is at least as long as the default set. For example, "#f00,bad" gives 10
		// colours: #f00, then DEFAULT_COLORS[1] for the bad entry, then defaults 2 to 9.
		int[] colors = new int[Math.max(parts.length, DEFAULT_COLORS.length)];
		for (int i = 0; i < colors.length; i++) {
			// Past the tenth place the defaults repeat; place 11 falls back to DEFAULT_COLORS[0].
			int def = DEFAULT_COLORS[i % DEFAULT_COLORS.length];
			colors[i] = i < parts.length ? CSSUtil.parseColor(parts[i].trim(), def) : def;
		}
		return colors;
	}

	/**
	 * The name of a data element: name, else caption, else its text.
	 */
	static String itemName(Element item) {
		String name = item.attributes_.getAttribute_Str(HtmlConst.ATTR_NAME, "");
		if (name.length() == 0) {
			name = item.attributes_.getAttribute_Str(HtmlConst.ATTR_CAPTION, "");
		}
		// Last fallback: a first child of tag id 45 gives its trimmed value attribute. Otherwise
		// the name stays empty.
		if (name.length() == 0 && item.getElementCount() > 0 && item.getElement(0).getTagId() == 45) {
			name = item.getElement(0).attributes_.getAttribute_Str(HtmlConst.ATTR_VALUE, "").trim();
		}
		return name;
	}

	/**
	 * The numbers of a "1,2.5,3" list; entries that are no number count as 0.
	 */
	static ArrayList<Double> parseValues(String list) {
		ArrayList<Double> values = new ArrayList<Double>();
		if (list == null || list.trim().length() == 0) {
			return values;
		}
		// String.split drops trailing empty entries, so "1,2," gives [1, 2]. ",5" gives [0, 5],
		// because the empty first entry fails to parse.
		String[] parts = list.split(",");
		for (int i = 0; i < parts.length; i++) {
			try {
				values.add(Double.parseDouble(parts[i].trim()));
			} catch (NumberFormatException e) {
				values.add(0.0);
			}
		}
		return values;
	}

	private void loadData() {
		names_.clear();
		values_.clear();
		// Called only from the constructor here, so the data is fixed when the view is built.
		int n = pElement_.getElementCount();
		for (int i = 0; i < n; i++) {
			Element item = pElement_.getElement(i);
			// Children of tag id 45 are skipped and become neither sectors nor legend rows.
			if (item.getTagId() == 45) {
				continue;
			}
			ArrayList<Double> v = parseValues(item.attributes_.getAttribute_Str(HtmlConst.ATTR_VALUE, ""));
			names_.add(itemName(item));
			// Only the first number counts and negatives become 0; value="-5,10" gives 0, and so
			// does value="".
			values_.add(v.isEmpty() ? 0.0 : Math.max(0.0, v.get(0)));
		}
	}

	@Override
	public int getPreferredSpan(int axis, Context context) {
		return axis == 1 ? viewHeight_ : viewWidth_;
	}

	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight, Context context) {
		// The CSS width is capped at the offered width. Without a CSS height the box is 4:3, so
		// 400 wide gives 300 high.
		viewWidth_ = cssWidth > 0 ? Math.min(cssWidth, width) : width;
		viewHeight_ = cssHeight > 0 ? cssHeight : viewWidth_ * 3 / 4;
	}

	private String label(int i, double total) {
		double value = values_.get(i);
		// Percent of the total with one decimal: 30 of 40 gives "75.0%". A zero total gives "0%"
		// for every row.
		String percent = total > 0 ? String.format("%.1f%%", value * 100 / total) : "0%";
		// Whole values print without a fraction: 30.0 gives "30", while 2.5 stays "2.5".
		String v = value == Math.floor(value) ? String.valueOf((long) value) : String.valueOf(value);
		// Placeholders are replaced literally in the order name, value, percent. "{name}
		// {percent}" with A at 30 of 40 gives "A 75.0%".
		return labelFormat_.replace("{name}", names_.get(i)).replace("{value}", v).replace("{percent}", percent);
	}

	@Override
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
		Canvas canvas = g.getCanvas();
		if (backgroundColor_ != 0) {
			paint_.setStyle(Paint.Style.FILL);
			paint_.setColor(backgroundColor_);
			canvas.drawRect(alloc.x_, alloc.y_, alloc.GetRight(), alloc.GetBottom(), paint_);
		}
		int pad = Utils.changeDipToPx(8);
		float textSize = Utils.getFontSizeByEm(0.9, isNewApp());
		paint_.setTextSize(textSize);
		int top = alloc.y_ + pad;
		if (showTitle_ && title_.length() > 0) {
			paint_.setStyle(Paint.Style.FILL);
			paint_.setColor(nameColor_);
			paint_.setTextAlign(Paint.Align.CENTER);
			paint_.setTextSize(textSize * 1.2f);
			canvas.drawText(title_, alloc.x_ + alloc.width_ / 2f, top - paint_.ascent(), paint_);
			// top moves below the title by the title's line height plus one pad, and the text size
			// goes back to the legend size.
			top += (int) (paint_.descent() - paint_.ascent()) + pad;
			paint_.setTextSize(textSize);
		}
		double total = 0;
		for (int i = 0; i < values_.size(); i++) {
			total += values_.get(i);
		}
		// Pie on the left, legend on the right.
		int legendWidth = alloc.width_ * 2 / 5;
		// Side of the square pie: the smaller of the width left of the legend (two fifths of the
		// box) minus two pads, and the height below top minus one pad. For a 400x300 box with pad
		// 16 and no title, this is min(400-160-32, 300-16-16) = 208.
		int pieArea = Math.min(alloc.width_ - legendWidth - pad * 2, alloc.GetBottom() - pad - top);
		// When there is no room, the legend is skipped as well.
		if (pieArea <= 0) {
			return;
		}
		RectF oval = new RectF(alloc.x_ + pad, top, alloc.x_ + pad + pieArea, top + pieArea);
		// -90 degrees is the top of the oval, and Android sweeps clockwise, so sector 0 starts at
		// twelve o'clock.
		float start = -90f;
		for (int i = 0; i < values_.size(); i++) {
			// A zero total draws no sectors, only the outline below and the legend.
			if (total <= 0) {
				break;
			}
			// Each sweep is the item's share of 360: values 30 and 10 give 270 and 90 degrees.
			float sweep = (float) (values_.get(i) * 360 / total);
			paint_.setStyle(Paint.Style.FILL);
			paint_.setColor(colors_[i % colors_.length]);
			canvas.drawArc(oval, start, sweep, true, paint_);
			start += sweep;
		}
		paint_.setStyle(Paint.Style.STROKE);
		paint_.setColor(0xffffffff);
		paint_.setStrokeWidth(1);
		// A 1px white outline around the whole pie, drawn over the sectors.
		canvas.drawOval(oval, paint_);

		// Legend rows are one text line plus 4dp apart. They start level with the pie top, two
		// pads to its right.
		float lineHeight = paint_.descent() - paint_.ascent() + Utils.changeDipToPx(4);
		float lx = oval.right + pad * 2;
		float ly = top;
		// The colour swatch is a square as high as a text line.
		float box = paint_.descent() - paint_.ascent();
		paint_.setTextAlign(Paint.Align.LEFT);
		for (int i = 0; i < values_.size(); i++) {
			// A row that would pass the bottom of the box stops the legend, and the remaining
			// items are not listed.
			if (ly + lineHeight > alloc.GetBottom()) {
				break;
			}
			paint_.setStyle(Paint.Style.FILL);
			paint_.setColor(colors_[i % colors_.length]);
			canvas.drawRect(lx, ly, lx + box, ly + box, paint_);
			paint_.setColor(labelColor_);
			// ly - ascent is the baseline, since ascent is negative. The label starts half a pad
			// after the swatch.
			canvas.drawText(label(i, total), lx + box + pad / 2f, ly - paint_.ascent(), paint_);
			ly += lineHeight;
		}
	}

	@Override
	public String getCtrlName() {
		return "report";
	}
}
