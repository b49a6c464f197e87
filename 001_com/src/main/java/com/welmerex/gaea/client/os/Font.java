/*
 * Defines font style bit flags, size constants and a simple style/size pair. It also has helpers
 * that measure text line height with Android's Paint and that fetch two preset sizes from ResMng.
 */
package com.welmerex.gaea.client.os;

import android.graphics.Paint;

public class Font {
	/**
	 * Style flags are separate bits combined with OR: underline 1, plain 8, bold 16, italic 32.
	 * For example, FONTSTYLE_UNDERLINE_BOLD is 1|8|16 = 25. FONTSTYLE_NORMAL_BOLD_ITALIC (16|32 =
	 * 48) lacks the plain bit, while FONTSTYLE_BOLD_ITALIC (8|16|32 = 56) has it.
	 */
	public static final int FONTSTYLE_PLAIN = 8;
	public static final int FONTSTYLE_BOLD = 16;
	public static final int FONTSTYLE_ITALIC = 32;
	public static final int FONTSTYLE_NORMAL_BOLD = FONTSTYLE_PLAIN
			| FONTSTYLE_BOLD;
	public static final int FONTSTYLE_NORMAL_BOLD_ITALIC = FONTSTYLE_BOLD
			| FONTSTYLE_ITALIC;
	public static final int FONTSTYLE_NORMAL_ITALIC = FONTSTYLE_PLAIN
			| FONTSTYLE_ITALIC;
	public static final int FONTSTYLE_BOLD_ITALIC = FONTSTYLE_PLAIN
			| FONTSTYLE_BOLD | FONTSTYLE_ITALIC;
	public static final int FONTSTYLE_UNDERLINE = 1;
	public static final int FONTSTYLE_UNDERLINE_BOLD = FONTSTYLE_UNDERLINE
			| FONTSTYLE_NORMAL_BOLD;
	public static final int FONTSTYLE_UNDERLINE_BOLD_ITALIC = FONTSTYLE_UNDERLINE
			| FONTSTYLE_BOLD_ITALIC;
	public static final int FONTSTYLE_UNDERLINE_ITALIC = FONTSTYLE_UNDERLINE
			| FONTSTYLE_NORMAL_ITALIC;

	/**
	 * Superscript uses bit 4, which none of the style constants above use.
	 */
	public static final int FONTFLAG_SUPERSCRIPT = 4;
	public static final int FONTFLAG_NONE = 0;

	public static final int ASTYLE_PLAIN = 9;

	public static final int FONTSIZE_NORMAL_DP = 20;
	public static final int FONTSIZE_NORMAL_EM = 1;
	public static final double FONTSIZE_LARGE_EM = 1.5;
	public static final double FONTSIZE_SMALL_EM = 0.8;

	public static final int FONTSIZE_H1 = 30;
	public static final int FONTSIZE_H2 = 28;
	public static final int FONTSIZE_H3 = 26;
	public static final int FONTSIZE_H4 = 24;
	public static final int FONTSIZE_H5 = 22;
	public static final int FONTSIZE_H6 = 20;
	public static final int FONTSIZE_NORMAL = 16;

	public int style_;
	public int size_;

	public Font(int style, int size) {
		this.size_ = size;
		this.style_ = style;
	}


	public void initDefaultFontSize() {

	}

	/**
	 * Returns a pixel line height, not a size: top is negative above the baseline, so descent
	 * minus top spans both extents. For example, top -20.5 and descent 5.2 give 25.7 + 0.5 = 26.2,
	 * rounded up to 27.
	 */
	public static int getFontSize(int fontSize) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		int mFontHeight = (int) Math.ceil(fm.descent - fm.top + 0.5);
		return mFontHeight;
	}

	/**
	 * Passes 24 for the large size and 19 for the small size to ResMng's getFontSize.
	 */
	public static int getFontLarge() {
		return ResMng.createInstance().getFontSize(24);
	}

	public static int getFontSmallSize() {
		return ResMng.createInstance().getFontSize(19);
	}
}
