package com.welmerex.gaea.client.html.css;

import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;

import java.util.HashMap;

/**
 * The computed style of one view: property name to raw value, keys as in AllStyleTag. Skin
 * defaults are put first, beginCSS lays the cascaded properties over them, and the typed getters
 * parse a value on each read, giving the caller's default when the key is absent or unreadable.
 *
 * Lengths: "n%" is a share of the base the caller passes, "ndp"/"ndip" are density independent,
 * "npx" are pixels, and a bare number counts as dp unless the page's unit is px (or, with no unit
 * set, the app is an old one).
 */
public class CSSTable implements Cloneable {

	public HashMap<String, String> csstab;
	private View view_;
	private boolean isNewApp_;
	private int unitType_ = AppDataInfo.UNIT.UNIT_UNKOWN;

	public CSSTable() {
		csstab = new HashMap<String, String>();
	}

	public HashMap<String, String> getCSSTab() {
		return csstab;
	}

	public void put(String key, String value) {
		if (key == null || value == null)
			return;
		csstab.put(key.trim().toLowerCase(), value.trim());
	}

	public String get(String key) {
		return csstab.get(key);
	}

	/**
	 * The map is copied, so the copy can be changed without touching this table.
	 */
	@Override
	public CSSTable clone() {
		CSSTable table;
		try {
			table = (CSSTable) super.clone();
		} catch (CloneNotSupportedException e) {
			table = new CSSTable();
			table.view_ = view_;
			table.isNewApp_ = isNewApp_;
			table.unitType_ = unitType_;
		}
		table.csstab = new HashMap<String, String>(csstab);
		return table;
	}

	public void dispose() {
		csstab.clear();
		view_ = null;
	}

	/**
	 * The cascaded properties of the element (stylesheet, attributes, class, id, inline style) go
	 * over the skin defaults already in the table.
	 */
	public void beginCSS(HashMap<String, String> props) {
		if (props == null)
			return;
		java.util.Iterator<String> keys = props.keySet().iterator();
		while (keys.hasNext()) {
			String key = keys.next();
			put(key, props.get(key));
		}
	}

	public void setView(View view) {
		view_ = view;
	}

	public void setNewApp(boolean isNewApp) {
		isNewApp_ = isNewApp;
	}

	public void setUnitType(int unitType) {
		unitType_ = unitType;
	}

	public void setDisplay(String display) {
		put(AllStyleTag.DISPLAY, display);
	}

	public void setVisibility(String visibility) {
		put(AllStyleTag.VISIBILITY, visibility);
	}

	public void setAlign(int align) {
		put(AllStyleTag.ALIGN, String.valueOf(align));
	}

	public void setVerticalAlign(int valign) {
		put(AllStyleTag.VERTICAL_ALIGN, String.valueOf(valign));
	}

	public void setStyleHeight(String height) {
		put(AllStyleTag.HEIGHT, height);
	}

	/* ---------------------------------------------------------------- parsing */

	/**
	 * Bare numbers are dp when dpNumbers is set. "auto", an empty value or one that does not
	 * parse gives def. For example, with base 400: "50%" gives 200, "10px" gives 10.
	 */
	public static int parseLength(String value, int base, int def, boolean dpNumbers) {
		if (value == null)
			return def;
		String v = value.trim().toLowerCase();
		if (v.length() == 0 || v.equals("auto"))
			return def;
		try {
			if (v.endsWith("%")) {
				double pct = Double.parseDouble(v.substring(0, v.length() - 1).trim());
				return (int) (base * pct / 100);
			} else if (v.endsWith("dip")) {
				return Utils.changeDipToPx((int) Double.parseDouble(v.substring(0, v.length() - 3).trim()));
			} else if (v.endsWith("dp")) {
				return Utils.changeDipToPx((int) Double.parseDouble(v.substring(0, v.length() - 2).trim()));
			} else if (v.endsWith("px")) {
				return (int) Double.parseDouble(v.substring(0, v.length() - 2).trim());
			} else {
				int n = (int) Double.parseDouble(v);
				return dpNumbers ? Utils.changeDipToPx(n) : n;
			}
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private boolean dpNumbers() {
		if (unitType_ == AppDataInfo.UNIT.UNIT_PX)
			return false;
		if (unitType_ == AppDataInfo.UNIT.UNIT_DP)
			return true;
		return isNewApp_;
	}

	private String value(String key) {
		String v = csstab.get(key);
		if (v == null)
			return null;
		v = v.trim();
		return v.length() == 0 ? null : v;
	}

	private int length(String key, int base, int def) {
		return parseLength(value(key), base, def, dpNumbers());
	}

	private int length(String key, int def) {
		return length(key, 0, def);
	}

	private int color(String key, int def, boolean allowTransparent) {
		String v = value(key);
		if (v == null)
			return def;
		return CSSUtil.parseColor(v, def, allowTransparent);
	}

	private int color(String key, int def) {
		return color(key, def, true);
	}

	private int fontSize(String key, int def, boolean isNewApp) {
		return CSSUtil.getFontSize(value(key), def, isNewApp);
	}

	private String image(String key) {
		String v = value(key);
		return v == null ? null : CSSUtil.parseImgUrl(v);
	}

	private double number(String key, double def) {
		String v = value(key);
		if (v == null)
			return def;
		try {
			if (v.endsWith("%"))
				return Double.parseDouble(v.substring(0, v.length() - 1).trim()) / 100;
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * left/top 0, center/middle 50, right/bottom 100, or a number as stored by setAlign.
	 */
	private static int parseAlignValue(String v, int def) {
		if (v == null)
			return def;
		String s = v.trim().toLowerCase();
		if (s.equals("left") || s.equals("top"))
			return 0;
		if (s.equals("center") || s.equals("middle"))
			return 50;
		if (s.equals("right") || s.equals("bottom"))
			return 100;
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private int align(String key, int def) {
		return parseAlignValue(value(key), def);
	}

	/**
	 * One side of a box shorthand such as "padding:4 8" (top/bottom 4, left/right 8): 1 to 4
	 * values in CSS order top, right, bottom, left.
	 */
	private String boxSide(String key, int side) {
		String v = value(key);
		if (v == null)
			return null;
		String[] parts = v.split("[\\s,]+");
		if (parts.length == 0)
			return null;
		switch (parts.length) {
		case 1:
			return parts[0];
		case 2:
			return parts[side % 2];
		case 3:
			return side == 3 ? parts[1] : parts[side];
		default:
			return parts[side];
		}
	}

	private int boxLength(String sideKey, String boxKey, int side, int base, int def) {
		String v = value(sideKey);
		if (v == null)
			v = boxSide(boxKey, side);
		return parseLength(v, base, def, dpNumbers());
	}

	/**
	 * A border shorthand such as "1px solid #ccc": the first part that reads as a length.
	 */
	private String borderPart(String key, boolean wantColor) {
		String v = value(key);
		if (v == null)
			return null;
		String[] parts = v.split("\\s+");
		for (int i = 0; i < parts.length; i++) {
			String p = parts[i];
			boolean isLength = parseLength(p, 0, Integer.MIN_VALUE, false) != Integer.MIN_VALUE;
			boolean isStyle = p.equalsIgnoreCase("solid") || p.equalsIgnoreCase("dashed")
					|| p.equalsIgnoreCase("dotted") || p.equalsIgnoreCase("none");
			if (wantColor && !isLength && !isStyle)
				return p;
			if (!wantColor && isLength)
				return p;
		}
		return null;
	}

	private int borderSide(String sizeKey, String widthKey, String shortKey, int def) {
		String v = value(sizeKey);
		if (v == null)
			v = value(widthKey);
		if (v == null)
			v = borderPart(shortKey, false);
		return parseLength(v, 0, def, dpNumbers());
	}

	/* ---------------------------------------------------------------- colours */

	public int getCssColor(int def, boolean allowTransparent, String key) {
		return color(key, def, allowTransparent);
	}

	public int getBackgroundColor(int def, boolean allowTransparent) {
		return color(AllStyleTag.BACKGROUND_COLOR, def, allowTransparent);
	}

	public int getColor(int def, boolean allowTransparent) {
		return color(AllStyleTag.COLOR, def, allowTransparent);
	}

	public int getBorderColor(int def, boolean allowTransparent) {
		String v = value(AllStyleTag.BORDER_COLOR);
		if (v == null)
			v = borderPart(AllStyleTag.BORDER, true);
		return v == null ? def : CSSUtil.parseColor(v, def, allowTransparent);
	}

	public int getBackgroundClickColor(int def, boolean allowTransparent) {
		return color(AllStyleTag.BACKGROUND_CLICK_COLOR, def, allowTransparent);
	}

	public int getBackGroundCurrentColor(int def, boolean allowTransparent) {
		return color(AllStyleTag.BACKGROUND_CURRENT_COLOR, def, allowTransparent);
	}

	public int getFocusColor(int def, boolean allowTransparent) {
		return color(AllStyleTag.COLOR_FOUCS, def, allowTransparent);
	}

	public int getLabelColor(int def, boolean allowTransparent) {
		return color(AllStyleTag.LABEL_COLOR, def, allowTransparent);
	}

	public int getPromptColor(int def, boolean allowTransparent) {
		return color(AllStyleTag.PROMPT_COLOR, def, allowTransparent);
	}

	public int getPenColor(int def, boolean allowTransparent) {
		return color(AllStyleTag.PEN_COLOR, def, allowTransparent);
	}

	public int getTitleBackGourndColor(int def, boolean allowTransparent) {
		return color(AllStyleTag.TITLE_BACKGROUND_COLOR, def, allowTransparent);
	}

	public int getTitleBackgroundColor(int def, boolean allowTransparent) {
		return color(AllStyleTag.TITLE_BACKGROUND_COLOR, def, allowTransparent);
	}

	public int getTitleColor(int def, boolean allowTransparent) {
		return color(AllStyleTag.TITLE_COLOR, def, allowTransparent);
	}

	public int getTitleFontColor(int def, boolean allowTransparent) {
		return color(AllStyleTag.TITLE_COLOR, def, allowTransparent);
	}

	public int getRightFontColor(int def, boolean allowTransparent) {
		return color(AllStyleTag.RCOLOR, def, allowTransparent);
	}

	public int getRiconContextColor(int def, boolean allowTransparent) {
		return color(AllStyleTag.RICONCONTEXTCOLOR, def, allowTransparent);
	}

	public int getSndFontColor(int def, boolean allowTransparent) {
		return color(AllStyleTag.SND_FONT_COLOR, def, allowTransparent);
	}

	public int getTipBackGroundColor(int def, boolean allowTransparent) {
		return color(AllStyleTag.TIP_BACKGROUND_COLOR, def, allowTransparent);
	}

	public int getTipBorderColor(int def, boolean allowTransparent) {
		return color(AllStyleTag.TIP_BORDER_COLOR, def, allowTransparent);
	}

	public int getTipColor(int def, boolean allowTransparent) {
		return color(AllStyleTag.TIP_COLOR, def, allowTransparent);
	}

	public int getSelectBackGroundColor(int def, boolean allowTransparent) {
		return color(AllStyleTag.SELECT_BACKGROUND_COLOR, def, allowTransparent);
	}

	public int getSelectBorderColor(int def, boolean allowTransparent) {
		return color(AllStyleTag.SELECT_BORDER_COLOR, def, allowTransparent);
	}

	public int getSelectButtonBackGroundColor(int def, boolean allowTransparent) {
		return color(AllStyleTag.SELECT_BUTTON_BACKGROUND_COLOR, def, allowTransparent);
	}

	public int getBackBorderColor(int def, boolean allowTransparent) {
		return color(AllStyleTag.BACK_BORDER_COLOR, def, allowTransparent);
	}

	public int getBackButtonBackGroundColor(int def, boolean allowTransparent) {
		return color(AllStyleTag.BACK_BUTTON_BACKGROUND_COLOR, def, allowTransparent);
	}

	public int getButtonBackgroundColor(int def, boolean allowTransparent) {
		return color(AllStyleTag.BUTTON_BACKGROUND_COLOR, def, allowTransparent);
	}

	public int getBorderSelectedColor(int def, boolean allowTransparent) {
		return color(AllStyleTag.BORDER_SELECTED_COLOR, def, allowTransparent);
	}

	public int getOnBackGroundColor(int def, boolean allowTransparent) {
		return color(AllStyleTag.ON_BACKGROUND_COLOR, def, allowTransparent);
	}

	public int getOffBackGroundColor(int def, boolean allowTransparent) {
		return color(AllStyleTag.OFF_BACKGROUND_COLOR, def, allowTransparent);
	}

	public int getDownloadBgColor(int def, boolean allowTransparent) {
		return color(AllStyleTag.DOWNLOAD_BG_COLOR, def, allowTransparent);
	}

	public int getDownloadFillColor(int def, boolean allowTransparent) {
		return color(AllStyleTag.DOWNLOAD_FILL_COLOR, def, allowTransparent);
	}

	public int getBorderCurrentColor(int def) {
		return color(AllStyleTag.BORDER_CURRENT_COLOR, def);
	}

	public int getClickColor(int def) {
		return color(AllStyleTag.CLICK_COLOR, def);
	}

	public int getCurrentColor(int def) {
		return color(AllStyleTag.CURRENT_COLOR, def);
	}

	public int getMarkColor(int def) {
		return color(AllStyleTag.MARK_COLOR, def);
	}

	public int getMarkCurrentColor(int def) {
		return color(AllStyleTag.MARK_CURRENT_COLOR, def);
	}

	public int getCellBackGroundColor(int def) {
		return color(AllStyleTag.CELL_BACKGROUND_COLOR, def);
	}

	public int getCellBackGroundClickColor(int def) {
		return color(AllStyleTag.CELL_BACKGROUND_CLICK_COLOR, def);
	}

	public int getCellBackGroundCurrentColor(int def) {
		return color(AllStyleTag.CELL_BACKGROUND_CURRENT_COLOR, def);
	}

	public int getTabBackGroundColor(int def) {
		return color(AllStyleTag.TAB_BACKGROUND_COLOR, def);
	}

	public int getTabBackGroundClickColor(int def) {
		return color(AllStyleTag.TAB_BACKGROUND_CLICK_COLOR, def);
	}

	public int getTabBackGroundCurrentColor(int def) {
		return color(AllStyleTag.TAB_BACKGROUND_CURRENT_COLOR, def);
	}

	/**
	 * The background colour for images under a container of tag tagId: with a colour set, it is
	 * written to out.x_ and 51 (fill) is returned; "transparent" gives 50 (no fill); without the
	 * property 0 is returned and the caller asks the next container up.
	 */
	public int getImageViewBackGroundColor(Point out, int tagId) {
		String v = value(AllStyleTag.BACKGROUND_COLOR);
		if (v == null)
			return 0;
		int c = CSSUtil.parseColor(v, 0, true);
		if (v.equalsIgnoreCase("transparent") || (c >>> 24) == 0)
			return 50;
		out.x_ = c;
		return 51;
	}

	/* ---------------------------------------------------------------- fonts */

	public int getFontSize(int def, boolean isNewApp) {
		return fontSize(AllStyleTag.FONT_SIZE, def, isNewApp);
	}

	public int getTitleFontSize(int def, boolean isNewApp) {
		return fontSize(AllStyleTag.TITLE_FONT_SIZE, def, isNewApp);
	}

	public int getRightFontSize(int def, boolean isNewApp) {
		return fontSize(AllStyleTag.RFONT_SIZE, def, isNewApp);
	}

	public int getRiconFontSize(int def, boolean isNewApp) {
		return fontSize(AllStyleTag.RIGHTFONTSIZE, def, isNewApp);
	}

	public int getSndFontSize(int def, boolean isNewApp) {
		return fontSize(AllStyleTag.SND_FONT_SIZE, def, isNewApp);
	}

	public int getTipFontSize(int def, boolean isNewApp) {
		return fontSize(AllStyleTag.TIP_FONT_SIZE, def, isNewApp);
	}

	/**
	 * 32 for italic or oblique, else 0 (the style bits of os.Font).
	 */
	public int getFontStyle() {
		String v = value(AllStyleTag.FONT_STYLE);
		if (v != null && (v.equalsIgnoreCase("italic") || v.equalsIgnoreCase("oblique")))
			return 32;
		return 0;
	}

	/**
	 * 16 for bold, 8 for normal (the weight bits of os.Font).
	 */
	public int getFontWeight(int def) {
		String v = value(AllStyleTag.FONT_WEIGHT);
		if (v == null)
			return def;
		if (v.equalsIgnoreCase("bold") || v.equalsIgnoreCase("bolder"))
			return 16;
		if (v.equalsIgnoreCase("normal") || v.equalsIgnoreCase("lighter"))
			return 8;
		try {
			return Integer.parseInt(v) >= 600 ? 16 : 8;
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public String getTipFontWeight() {
		return value(AllStyleTag.TIP_FONT_WEIGHT);
	}

	/**
	 * 1 underline, 0 none, -1 when not set (the enclosing link decides).
	 */
	public int getTextDecoration(short fontStyle) {
		String v = value(AllStyleTag.TEXT_DECORATION);
		if (v == null)
			return -1;
		if (v.equalsIgnoreCase("underline"))
			return 1;
		return 0;
	}

	public int getlineheight(int def) {
		return length(AllStyleTag.LINE_HEIGHT, def);
	}

	/* ---------------------------------------------------------------- box */

	public int getPaddingTop(int def) {
		return boxLength("padding-top", AllStyleTag.PADDING, 0, 0, def);
	}

	public int getPaddingRight(int def) {
		return boxLength("padding-right", AllStyleTag.PADDING, 1, 0, def);
	}

	public int getPaddingBottom(int def) {
		return boxLength("padding-bottom", AllStyleTag.PADDING, 2, 0, def);
	}

	public int getPaddingLeft(int def) {
		return boxLength("padding-left", AllStyleTag.PADDING, 3, 0, def);
	}

	public int getTipPaddingTop(int def) {
		return boxLength("tip-padding-top", AllStyleTag.TIP_PADDING, 0, 0, def);
	}

	public int getTipPaddingRight(int def) {
		return boxLength("tip-padding-right", AllStyleTag.TIP_PADDING, 1, 0, def);
	}

	public int getTipPaddingBottom(int def) {
		return boxLength("tip-padding-bottom", AllStyleTag.TIP_PADDING, 2, 0, def);
	}

	public int getTipPaddingLeft(int def) {
		return boxLength("tip-padding-left", AllStyleTag.TIP_PADDING, 3, 0, def);
	}

	/**
	 * Margins resolve percentages against base.
	 */
	public int getMarginTop(int base, int def, int unused) {
		return boxLength("margin-top", AllStyleTag.MARGIN, 0, base, def);
	}

	public int getMarginBottom(int base, int def, int unused) {
		return boxLength("margin-bottom", AllStyleTag.MARGIN, 2, base, def);
	}

	public int getMarginLeft(int base, int def, int unused) {
		return boxLength("margin-left", AllStyleTag.MARGIN, 3, base, def);
	}

	public int getMarginRight(int base, int def, int unused) {
		return boxLength("margin-right", AllStyleTag.MARGIN, 1, base, def);
	}

	public int getBorderSize(int def) {
		return borderSide(AllStyleTag.BORDER_SIZE, AllStyleTag.BORDER_WIDTH, AllStyleTag.BORDER, def);
	}

	public int getBorderLeftSize(int def) {
		return borderSide(AllStyleTag.BORDER_LEFT_SIZE, AllStyleTag.BORDER_LEFT_WIDTH, AllStyleTag.BORDER_LEFT, def);
	}

	public int getBorderRightSize(int def) {
		return borderSide(AllStyleTag.BORDER_RIGHT_SIZE, AllStyleTag.BORDER_RIGHT_WIDTH, AllStyleTag.BORDER_RIGHT, def);
	}

	public int getBorderTopSize(int def) {
		return borderSide(AllStyleTag.BORDER_TOP_SIZE, AllStyleTag.BORDER_TOP_WIDTH, AllStyleTag.BORDER_TOP, def);
	}

	public int getBorderBottomSize(int def) {
		return borderSide(AllStyleTag.BORDER_BOTTOM_SIZE, AllStyleTag.BORDER_BOTTOM_WIDTH, AllStyleTag.BORDER_BOTTOM, def);
	}

	public int getBorderRadius(int def) {
		return length(AllStyleTag.BORDERRADIUS, def);
	}

	public int getBackBorderRadius(int def) {
		return length(AllStyleTag.BACK_BORDER_RADIUS, def);
	}

	public int getSelectBorderRadius(int def) {
		return length(AllStyleTag.SELECT_BORDER_RADIUS, def);
	}

	public int getTipBorderRadius(int def) {
		return length(AllStyleTag.TIP_BORDER_RADIUS, def);
	}

	public int getTipBorderSize(int def) {
		return length(AllStyleTag.TIP_BORDER_SIZE, def);
	}

	public int getCellBackGroundRadius(int def) {
		return length(AllStyleTag.CELL_BACKGROUND_RADIUS, def);
	}

	public int getBackgroundColorRadius() {
		return length(AllStyleTag.BACKGROUND_RADIUS, 0);
	}

	public int getLabelSize(int def) {
		return length(AllStyleTag.LABELSIZE, def);
	}

	public int getPenSize(int def) {
		return length(AllStyleTag.PEN_SIZE, def);
	}

	/* ---------------------------------------------------------------- sizes */

	public int getStyleWidth(int base, int def) {
		return length(AllStyleTag.WIDTH, base, def);
	}

	public int getStyleHeight(int base, int def) {
		return length(AllStyleTag.HEIGHT, base, def);
	}

	public int getIconWidth(int def, int base) {
		return length(AllStyleTag.ICON_WIDTH, base, def);
	}

	public int getIconHeight(int def, int base) {
		return length("icon-height", base, def);
	}

	public int getRiconWidth(int def, int base) {
		return length("ricon-width", base, def);
	}

	public int getRiconHeight(int def, int base) {
		return length("ricon-height", base, def);
	}

	public int getViewIconWidth(int def, int base) {
		return length(AllStyleTag.ICON_WIDTH, base, def);
	}

	public int getOverlayWidth(int base, int def) {
		return length(AllStyleTag.OVERLAY_WIDTH, base, def);
	}

	public int getStyleRange(int base, int def) {
		return length(AllStyleTag.ANIMATION_MENU_RANGE, base, def);
	}

	public int getStyleDistance(int base, int def) {
		return length(AllStyleTag.ANIMATION_MENU_DISTANCE, base, def);
	}

	/**
	 * -1 when not set.
	 */
	public int getCellWidth(int base) {
		return length(AllStyleTag.CELL_WIDTH, base, -1);
	}

	public int getCellHeight(int base) {
		return length(AllStyleTag.CELL_HEIGHT, base, -1);
	}

	/**
	 * -1 when not set; percentages against base.
	 */
	public int getColspacing(double base) {
		return length(AllStyleTag.COLSPACING, (int) base, -1);
	}

	public int getRowspacing(double base) {
		return length(AllStyleTag.ROWSPACING, (int) base, -1);
	}

	public int getTipWidth(double base) {
		return length(AllStyleTag.TIP_WIDTH, (int) base, -1);
	}

	/* ---------------------------------------------------------------- alignment and state */

	public int getAlign(int def) {
		return align(AllStyleTag.ALIGN, def);
	}

	public int getTextAlign(int def) {
		return align(AllStyleTag.TEXT_ALIGN, def);
	}

	public int getVerticalAlign(int def) {
		return align(AllStyleTag.VERTICAL_ALIGN, def);
	}

	public int getTextVerticalAlign(int def) {
		return align(AllStyleTag.TEXT_VALIGN, def);
	}

	public int getIconValign(int def) {
		return align("iconvalign", def);
	}

	public int getRiconValign(int def) {
		return align("riconvalign", def);
	}

	public int getRightFontValign(int def) {
		return align(AllStyleTag.RIGHTCAPVALIGN, def);
	}

	public int getContentIconAlign(int def) {
		return align(AllStyleTag.CONTENTALIGN, def);
	}

	public int getContentValign(int def) {
		return align(AllStyleTag.CONTENTVALIGN, def);
	}

	public int getButtonLocation(int def) {
		return align(AllStyleTag.BUTTON_LOCATION, def);
	}

	/**
	 * "none" gives 1, any other value 0.
	 */
	public int getDisplay(int def) {
		String v = value(AllStyleTag.DISPLAY);
		if (v == null)
			return def;
		return v.equalsIgnoreCase("none") ? 1 : 0;
	}

	/**
	 * "hidden" gives 2, any other value 1.
	 */
	public int getVisibility(int def) {
		String v = value(AllStyleTag.VISIBILITY);
		if (v == null)
			return def;
		return v.equalsIgnoreCase("hidden") ? 2 : 1;
	}

	public int getWindowType(int def) {
		String v = value(AllStyleTag.POP_OPTION_WINDOWTYPE);
		if (v == null)
			return def;
		return Utils.parseToInt(v, def);
	}

	public boolean getGradually(boolean def) {
		String v = value(AllStyleTag.GRADUALLY);
		if (v == null)
			return def;
		return v.equalsIgnoreCase("true");
	}

	/**
	 * One of AdditionalViewInfo.FILLMODE: fill 1, repeat-x 2, repeat-y 3, repeat 4, center 5,
	 * centerout 6, centerin 7.
	 */
	public int getBackgroundFillMode(int def) {
		String v = value(AllStyleTag.BACKGROUND_FILLMODE);
		if (v == null)
			return def;
		v = v.toLowerCase().replace("-", "");
		if (v.equals("fill"))
			return 1;
		if (v.equals("repeatx"))
			return 2;
		if (v.equals("repeaty"))
			return 3;
		if (v.equals("repeat"))
			return 4;
		if (v.equals("center"))
			return 5;
		if (v.equals("centerout"))
			return 6;
		if (v.equals("centerin"))
			return 7;
		return def;
	}

	public float getBackgroundColorOpacity(float def) {
		return (float) number(AllStyleTag.BACKGROUND_OPACITY, def);
	}

	public double getMarkOpacity(double def) {
		return number(AllStyleTag.MARK_OPACITY, def);
	}

	public double getMarkCurrentOpacity(double def) {
		return number(AllStyleTag.MARK_CURRENT_OPACITY, def);
	}

	public double getCellBackGroundOpacity(double def) {
		return number(AllStyleTag.CELL_BACKGROUND_OPACITY, def);
	}

	/* ---------------------------------------------------------------- images and words */

	public String getBackgroundImage(String def) {
		String v = image(AllStyleTag.BACKGROUND_IMAGE);
		return v == null ? def : v;
	}

	public String getBackgroundClickImage() {
		return image(AllStyleTag.BACKGROUND_CLICK_IMAGE);
	}

	public String getBackGroundCurrentImage() {
		return image(AllStyleTag.BACKGROUND_CURRENT_IMAGE);
	}

	public String getOverlayImage() {
		return image(AllStyleTag.OVERLAY);
	}

	public String getOverlayClickImage() {
		return image(AllStyleTag.OVERLAYCLICK);
	}

	public String getMenuBackGroundImage() {
		return image(AllStyleTag.MENU_BACKGROUND_IMAGE);
	}

	public String getMenuBackGroundClickImage() {
		return image(AllStyleTag.MENU_BACKGROUND_CLICK_IMAGE);
	}

	public String getMenuBackGroundCurrentImage() {
		return image(AllStyleTag.MENU_BACKGROUND_CURRENT_IMAGE);
	}

	public String getTabBackGroundImage() {
		return image(AllStyleTag.TAB_BACKGROUND_IMAGE);
	}

	public String getTabBackGroundCurrentImage() {
		return image(AllStyleTag.TAB_BACKGROUND_CURRENT_IMAGE);
	}

	public String getCellBackGroundImage() {
		return image(AllStyleTag.CELL_BACKGROUND_IMAGE);
	}

	public String getCellBackGroundClickImage() {
		return image(AllStyleTag.CELL_BACKGROUND_CLICK_IMAGE);
	}

	public String getCellBackGroundCurrentImage() {
		return image(AllStyleTag.CELL_BACKGROUND_CURRENT_IMAGE);
	}

	public String getIcon() {
		return image(AllStyleTag.ICON);
	}

	public String getIconOpen() {
		return image(AllStyleTag.ICONOPEN);
	}

	public String getIconClose() {
		return image(AllStyleTag.ICONCLOSE);
	}

	public String getIconLeaf() {
		return image(AllStyleTag.ICONLEAF);
	}

	public String getIconInfo() {
		return image(AllStyleTag.ICONINFO);
	}

	public String getIconAlarm() {
		return image(AllStyleTag.ICONALARM);
	}

	public String getIconError() {
		return image(AllStyleTag.ICONERROR);
	}

	public String getIconAsk() {
		return image(AllStyleTag.ICONASK);
	}

	public String getIconTopOverLay() {
		return image(AllStyleTag.ICON_TOP_OVERLAY);
	}

	public String getIconTopClickOverLay() {
		return image(AllStyleTag.ICON_TOP_CLICK_OVERLAY);
	}

	public String getIconBottomOverLay() {
		return image(AllStyleTag.ICON_BOTTOM_OVERLAY);
	}

	public String getRIcon() {
		return image(AllStyleTag.RICON);
	}

	public String getClickIcon() {
		return image(AllStyleTag.CLICKICON);
	}

	public String getClickRIcon() {
		return image(AllStyleTag.CLICKRICON);
	}

	public String getBackIcon() {
		return image(AllStyleTag.BACK_ICON);
	}

	public String getSelectIcon() {
		return image(AllStyleTag.SELECT_ICON);
	}

	public String getTitleIcon() {
		return orEmpty(image(AllStyleTag.TITLE_ICON));
	}

	public String getTitleClickIcon() {
		return image(AllStyleTag.TITLE_CLICK_ICON);
	}

	public String getTitleBackgroundImage() {
		return image(AllStyleTag.TITLE_BACKGROUND_IMAGE);
	}

	public String getTitleOverLayImage() {
		return image(AllStyleTag.TITLE_OVERLAY);
	}

	public String getTitleCollapseIcon() {
		return orEmpty(image(AllStyleTag.TITLE_COLLAPSEICON));
	}

	public String getTitleExpandIcon() {
		return orEmpty(image(AllStyleTag.TITLE_EXPANDICON));
	}

	/** The title icons are "" when none is set: their callers test the length. */
	private String orEmpty(String v) {
		return v == null ? "" : v;
	}

	public String getTitle() {
		return value(AllStyleTag.TITLE_TITLE);
	}

	public String getTipBackGroundImage() {
		return image(AllStyleTag.TIP_BACKGROUND_IMAGE);
	}

	public String getTipOverLay() {
		return image(AllStyleTag.TIP_OVERLAY);
	}

	public String getPicIcon() {
		return image(AllStyleTag.PIC_ICON);
	}

	public String getDocIcon() {
		return image(AllStyleTag.DOC_ICON);
	}

	public String getPptIcon() {
		return image(AllStyleTag.PPT_ICON);
	}

	public String getTextIcon() {
		return image(AllStyleTag.TEXT_ICON);
	}

	public String getXlsIcon() {
		return image(AllStyleTag.XLS_ICON);
	}

	public String getZipIcon() {
		return image(AllStyleTag.ZIP_ICON);
	}

	public String getPdfIcon() {
		return image(AllStyleTag.PDF_ICON);
	}

	public String getAudioIcon() {
		return image(AllStyleTag.AUDIO_ICON);
	}

	public String getVideoIcon() {
		return image(AllStyleTag.VIDEO_ICON);
	}

	public String getOtherIcon() {
		return image(AllStyleTag.OTHER_ICON);
	}

	public String getFolderIcon() {
		return image(AllStyleTag.FOLDER_ICON);
	}

	public String getShowType() {
		return value(AllStyleTag.SHOWTYPE);
	}

	public String getLayoutType() {
		return value(AllStyleTag.LAYOUT);
	}

	public String getTabtype() {
		return value(AllStyleTag.TABTYPE);
	}

	public String getCol() {
		return value(AllStyleTag.COL);
	}
}
