package com.welmerex.gaea.client.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.welmerex.gaea.client.util.Utils;

/**
 * Row of dots under the desktop's app pages (exmobi_pageView): one dot per page, the current one
 * drawn bright. It is inflated from the layout, hence the AttributeSet constructors.
 */
public class PageIndicatorView extends View {
	private int totalPage_ = 0;
	private int currentPage_ = 0;
	private final Paint paint_ = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageIndicatorView(Context context) {
		super(context);
	}

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PageIndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTotalPage(int totalPage) {
		totalPage_ = totalPage < 0 ? 0 : totalPage;
		if (currentPage_ >= totalPage_) {
			currentPage_ = totalPage_ - 1;
		}
		if (currentPage_ < 0) {
			currentPage_ = 0;
		}
		invalidate();
	}

	/**
	 * A page out of range is brought to the first or the last page.
	 */
	public void setCurrentPage(int currentPage) {
		if (currentPage >= totalPage_) {
			currentPage = totalPage_ - 1;
		}
		if (currentPage < 0) {
			currentPage = 0;
		}
		if (currentPage != currentPage_) {
			currentPage_ = currentPage;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (totalPage_ <= 0) {
			return;
		}
		int radius = Utils.changeDipToPx(3);
		int space = Utils.changeDipToPx(8);
		int step = radius * 2 + space;
		int width = totalPage_ * radius * 2 + (totalPage_ - 1) * space;
		float x = (getWidth() - width) / 2f + radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < totalPage_; i++) {
			paint_.setColor(i == currentPage_ ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x + i * step, y, radius, paint_);
		}
	}
}
