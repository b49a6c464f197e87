/*
 * Reads the attributes and child items once, in the constructor, into names_, values_ and
 * seriesCount_; nothing reloads them later. paint finds the value range, rounds it with niceStep,
 * fits a plot rectangle inside the padding and label space, then draws the grid, y labels, axes
 * and x labels before handing the bars to drawData, which CurveChartView overrides to draw lines.
 * setSize fixes the size that getPreferredSpan reports. The constructor calls getColorsAttr and
 * getLabelFormatAttr, so an override of them runs before the subclass's own constructor body.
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
 * &lt;report type="columnchart" title="" columncolors="#f00,#0f0" showaxisy="true"
 * showline="true" columnlabelformat="{value}"&gt;&lt;item name="Jan" value="3,5"/&gt;...
 * &lt;/report&gt;: a column chart. Each child element is a category on the x axis (named by its
 * name, caption or text); its value attribute lists one number per series, and the series are
 * drawn side by side in their colours. The y axis runs from 0 (or the lowest value) to a rounded
 * maximum in five steps. CurveChartView draws the same data as lines.
 */
public class ColumnChartView extends View {

	protected String title_;
	protected boolean showTitle_;
	protected boolean showAxisY_;
	protected boolean showLine_;
	protected String valueFormat_;
	protected int backgroundColor_;
	protected int nameColor_;
	protected int labelColor_;
	protected int lineColor_;
	/**
	 * Picked per series as s modulo the array length, so with fewer colours than series the
	 * colours repeat.
	 */
	protected int[] colors_;
	protected ArrayList<String> names_ = new ArrayList<String>();
	/**
	 * Parallel to names_: one list per category, and the lists may differ in length.
	 */
	protected ArrayList<ArrayList<Double>> values_ = new ArrayList<ArrayList<Double>>();
	/**
	 * The length of the longest value list; shorter lists read as 0 for the series they lack.
	 */
	protected int seriesCount_;
	/**
	 * Shared by every draw step; each step sets the style, colour, alignment or text size it
	 * needs, because an earlier step may have changed them.
	 */
	protected final Paint paint_ = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ColumnChartView(Element pElem) {
		super(pElem);
		parseBaseAttribute();
		AttributeSet attrs = getAttributes();
		title_ = attrs.getAttribute_Str(HtmlConst.ATTR_TITLE, "");
		// The title is shown by default only when one is given.
		showTitle_ = attrs.getAttribute_Bool(HtmlConst.ATTR_SHOWTITLE, title_.length() > 0);
		showAxisY_ = attrs.getAttribute_Bool(HtmlConst.ATTR_SHOWAXISY, true);
		showLine_ = attrs.getAttribute_Bool(HtmlConst.ATTR_SHOWLINE, true);
		valueFormat_ = attrs.getAttribute_Str(getLabelFormatAttr(), "");
		// 0 means no background: paint fills only when the colour is not 0.
		backgroundColor_ = CSSUtil.parseColor(attrs.getAttribute_Str(HtmlConst.ATTR_BACKGROUNDCOLOR, ""), 0);
		nameColor_ = CSSUtil.parseColor(attrs.getAttribute_Str(HtmlConst.ATTR_NAMECOLOR, ""), ResMng.DEFAULT_FONT_COLOR);
		labelColor_ = CSSUtil.parseColor(attrs.getAttribute_Str(HtmlConst.ATTR_LABELCOLOR, ""), ResMng.DEFAULT_FONT_COLOR);
		lineColor_ = CSSUtil.parseColor(attrs.getAttribute_Str(HtmlConst.ATTR_LINECOLOR, ""), ResMng.DEFAULT_BORDER_COLOR);
		colors_ = PieChartView.parseColors(attrs.getAttribute_Str(getColorsAttr(), ""));
		loadData();
	}

	/** columncolors (519); the curve chart reads curvecolors. */
	protected int getColorsAttr() {
		return 519;
	}

	/** columnlabelformat (517); the curve chart reads curvelabelformat. */
	protected int getLabelFormatAttr() {
		return 517;
	}

	/**
	 * Each child except those with tag id 45 adds one name and one value list, keeping names_ and
	 * values_ the same length.
	 */
	private void loadData() {
		names_.clear();
		values_.clear();
		seriesCount_ = 0;
		int n = pElement_.getElementCount();
		for (int i = 0; i < n; i++) {
			Element item = pElement_.getElement(i);
			if (item.getTagId() == 45) {
				continue;
			}
			ArrayList<Double> v = PieChartView.parseValues(item.attributes_.getAttribute_Str(HtmlConst.ATTR_VALUE, ""));
			names_.add(PieChartView.itemName(item));
			values_.add(v);
			seriesCount_ = Math.max(seriesCount_, v.size());
		}
	}

	@Override
	public int getPreferredSpan(int axis, Context context) {
		// Axis 1 gives the height; any other axis gives the width.
		return axis == 1 ? viewHeight_ : viewWidth_;
	}

	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight, Context context) {
		// With width 320 and no CSS size the chart is 320 by 240; a CSS width of 500 is capped to
		// 320.
		viewWidth_ = cssWidth > 0 ? Math.min(cssWidth, width) : width;
		viewHeight_ = cssHeight > 0 ? cssHeight : viewWidth_ * 3 / 4;
	}

	protected double value(int category, int series) {
		ArrayList<Double> v = values_.get(category);
		// A series missing from this category counts as 0.
		return series < v.size() ? v.get(series) : 0.0;
	}

	/**
	 * A round step for five ticks: 0..37 gives 10, 0..1234 gives 500.
	 */
	private static double niceStep(double range) {
		// A zero range (every value 0) gives step 1, so the axis runs from 0 to 1.
		if (range <= 0) {
			return 1;
		}
		double raw = range / 5;
		// Scales to a power of ten: range 0.3 gives raw 0.06, mag 0.01, norm 6, so nice is 10 and
		// the step is 0.1.
		double mag = Math.pow(10, Math.floor(Math.log10(raw)));
		double norm = raw / mag;
		double nice = norm <= 1 ? 1 : norm <= 2 ? 2 : norm <= 5 ? 5 : 10;
		return nice * mag;
	}

	protected String format(double value) {
		// Whole numbers lose the decimals; others get two, in the default locale; a format without
		// {value} is returned unchanged.
		String v = value == Math.floor(value) ? String.valueOf((long) value) : String.format("%.2f", value);
		return valueFormat_.replace("{value}", v);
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
		float textSize = Utils.getFontSizeByEm(0.8, isNewApp());
		paint_.setTextSize(textSize);
		// Measured at the base size, before the title enlarges the text.
		float textHeight = paint_.descent() - paint_.ascent();
		float top = alloc.y_ + pad;
		if (showTitle_ && title_.length() > 0) {
			paint_.setStyle(Paint.Style.FILL);
			paint_.setColor(nameColor_);
			paint_.setTextAlign(Paint.Align.CENTER);
			paint_.setTextSize(textSize * 1.3f);
			canvas.drawText(title_, alloc.x_ + alloc.width_ / 2f, top - paint_.ascent(), paint_);
			top += paint_.descent() - paint_.ascent() + pad;
			paint_.setTextSize(textSize);
		}
		// Both start at 0, so the axis always includes zero, even when all values are positive.
		double max = 0;
		double min = 0;
		for (int i = 0; i < values_.size(); i++) {
			for (int s = 0; s < seriesCount_; s++) {
				max = Math.max(max, value(i, s));
				min = Math.min(min, value(i, s));
			}
		}
		double step = niceStep(max - min);
		// Values 3, 5, 37 give step 10, axis 0..40; with a minimum of -12 the range is 49, the
		// step 10 and the axis -20..40.
		double axisMax = Math.ceil(max / step) * step;
		double axisMin = Math.floor(min / step) * step;
		if (axisMax <= axisMin) {
			axisMax = axisMin + step;
		}

		paint_.setTextAlign(Paint.Align.RIGHT);
		// Right alignment is set here for the y labels; their width is taken from the two end
		// labels only.
		float labelWidth = showAxisY_ ? paint_.measureText(format2(axisMax)) + pad : 0;
		labelWidth = Math.max(labelWidth, showAxisY_ ? paint_.measureText(format2(axisMin)) + pad : 0);
		// Half a text height is kept above for the top label and a full one below for the x
		// labels.
		RectF plot = new RectF(alloc.x_ + pad + labelWidth, top + textHeight / 2,
				alloc.GetRight() - pad, alloc.GetBottom() - pad - textHeight);
		// Too small to plot: only the background and title stay.
		if (plot.width() <= 0 || plot.height() <= 0) {
			return;
		}

		// y ticks, grid lines and labels
		paint_.setStrokeWidth(1);
		// The half step absorbs rounding error so the top tick is still drawn: 0..40 by 10 gives
		// five ticks.
		for (double t = axisMin; t <= axisMax + step / 2; t += step) {
			float y = (float) (plot.bottom - (t - axisMin) / (axisMax - axisMin) * plot.height());
			if (showLine_) {
				paint_.setStyle(Paint.Style.STROKE);
				// Keeps the colour's RGB and masks its alpha with 0x55, so the grid is fainter
				// than the axes.
				paint_.setColor(lineColor_ & 0x55ffffff);
				canvas.drawLine(plot.left, y, plot.right, y, paint_);
			}
			if (showAxisY_) {
				paint_.setStyle(Paint.Style.FILL);
				paint_.setColor(labelColor_);
				canvas.drawText(format2(t), plot.left - pad / 2f, y + textHeight / 3, paint_);
			}
		}
		paint_.setStyle(Paint.Style.STROKE);
		paint_.setColor(lineColor_);
		canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint_);
		// The zero line lies inside the plot because axisMin is at most 0 and axisMax at least 0.
		float zeroY = (float) (plot.bottom - (0 - axisMin) / (axisMax - axisMin) * plot.height());
		canvas.drawLine(plot.left, zeroY, plot.right, zeroY, paint_);

		// x labels
		int count = names_.size();
		if (count == 0) {
			return;
		}
		// Each category gets an equal slot; labels and bars are centred in it.
		float slot = plot.width() / count;
		paint_.setStyle(Paint.Style.FILL);
		paint_.setColor(labelColor_);
		paint_.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < count; i++) {
			canvas.drawText(names_.get(i), plot.left + slot * i + slot / 2, plot.bottom + textHeight, paint_);
		}
		drawData(canvas, plot, slot, axisMin, axisMax, textHeight);
	}

	private String format2(double value) {
		return value == Math.floor(value) ? String.valueOf((long) value) : String.format("%.2f", value);
	}

	/**
	 * Linear: axisMin maps to the bottom, axisMax to the top; bottom 200, height 160, axis 0..40
	 * and value 30 give 80.
	 */
	protected float yOf(RectF plot, double value, double axisMin, double axisMax) {
		return (float) (plot.bottom - (value - axisMin) / (axisMax - axisMin) * plot.height());
	}

	/**
	 * Columns: the series of a category share its slot, with a gap of a fifth of the slot.
	 */
	protected void drawData(Canvas canvas, RectF plot, float slot, double axisMin, double axisMax, float textHeight) {
		if (seriesCount_ == 0) {
			return;
		}
		// Slot 60 with two series gives gap 12 and bars 24 wide, at 6..30 and 30..54 within the
		// slot.
		float gap = slot / 5;
		float barWidth = (slot - gap) / seriesCount_;
		float zeroY = yOf(plot, 0, axisMin, axisMax);
		paint_.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < names_.size(); i++) {
			for (int s = 0; s < seriesCount_; s++) {
				double v = value(i, s);
				float left = plot.left + slot * i + gap / 2 + barWidth * s;
				float y = yOf(plot, v, axisMin, axisMax);
				paint_.setStyle(Paint.Style.FILL);
				paint_.setColor(colors_[s % colors_.length]);
				// Ordering with the zero line makes negative values hang below it.
				canvas.drawRect(left, Math.min(y, zeroY), left + barWidth, Math.max(y, zeroY), paint_);
				if (valueFormat_.length() > 0) {
					paint_.setColor(labelColor_);
					canvas.drawText(format(v), left + barWidth / 2, Math.min(y, zeroY) - textHeight / 4, paint_);
				}
			}
		}
	}

	@Override
	public String getCtrlName() {
		return "report";
	}
}
