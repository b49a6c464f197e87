package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welmerex.gaea.client.util.Utils;

/**
 * A swatch of the handwriting palette: an ImageView that fills its bounds with one colour in a
 * rounded rectangle (setColor), under whatever image it holds. Usable from layout XML.
 */
public class RoundCornerImageView extends ImageView {

	private final Paint paint_ = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect_ = new RectF();
	private int color_;
	private float radius_;

	public RoundCornerImageView(Context context) {
		super(context);
		init();
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint_.setStyle(Paint.Style.FILL);
		radius_ = Utils.changeDipToPx(4);
	}

	public void setColor(int color) {
		color_ = color;
		invalidate();
	}

	public int getColor() {
		return color_;
	}

	public void setRadius(float radius) {
		radius_ = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect_.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		paint_.setColor(color_);
		canvas.drawRoundRect(rect_, radius_, radius_, paint_);
		super.onDraw(canvas);
	}
}
