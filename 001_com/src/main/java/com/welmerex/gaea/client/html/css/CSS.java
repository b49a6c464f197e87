package com.welmerex.gaea.client.html.css;

/**
 * The few resolved style values a view keeps at hand (View.initCSS): size, background and font.
 */
public class CSS {
	public int width = -1;
	public int height = -1;
	public int bgColor;
	public int fontSize;
	public int fontColor;
	public int fontAlign;

	public CSS() {
	}

	public void setBgColor(int color) {
		bgColor = color;
	}

	public void setFontSize(int size) {
		fontSize = size;
	}

	public void setFontColor(int color) {
		fontColor = color;
	}

	public void setFontAlign(int align) {
		fontAlign = align;
	}
}
