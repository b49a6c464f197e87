package com.welmerex.gaea.client.html.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * &lt;report type="curvechart" curvecolors="" curvenodes="true" curvelabelformat="{value}"&gt;:
 * the data of a column chart (one category per child element, one series per listed value),
 * drawn as one line per series through the category centres, with a dot at each node unless
 * curvenodes is false.
 */
public class CurveChartView extends ColumnChartView {

	private boolean showNodes_;

	public CurveChartView(Element pElem) {
		super(pElem);
		showNodes_ = getAttributes().getAttribute_Bool(HtmlConst.ATTR_CURVENODES, true);
	}

	@Override
	protected int getColorsAttr() {
		return 614;
	}

	@Override
	protected int getLabelFormatAttr() {
		return 613;
	}

	@Override
	protected void drawData(Canvas canvas, RectF plot, float slot, double axisMin, double axisMax, float textHeight) {
		float stroke = Utils.changeDipToPx(2);
		float node = Utils.changeDipToPx(3);
		paint_.setTextAlign(Paint.Align.CENTER);
		for (int s = 0; s < seriesCount_; s++) {
			int color = colors_[s % colors_.length];
			Path path = new Path();
			for (int i = 0; i < names_.size(); i++) {
				float x = plot.left + slot * i + slot / 2;
				float y = yOf(plot, value(i, s), axisMin, axisMax);
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			paint_.setStyle(Paint.Style.STROKE);
			paint_.setStrokeWidth(stroke);
			paint_.setColor(color);
			canvas.drawPath(path, paint_);
			paint_.setStrokeWidth(1);
			for (int i = 0; i < names_.size(); i++) {
				float x = plot.left + slot * i + slot / 2;
				double v = value(i, s);
				float y = yOf(plot, v, axisMin, axisMax);
				if (showNodes_) {
					paint_.setStyle(Paint.Style.FILL);
					paint_.setColor(color);
					canvas.drawCircle(x, y, node, paint_);
				}
				if (valueFormat_.length() > 0) {
					paint_.setStyle(Paint.Style.FILL);
					paint_.setColor(labelColor_);
					canvas.drawText(format(v), x, y - node - textHeight / 4, paint_);
				}
			}
		}
	}
}
