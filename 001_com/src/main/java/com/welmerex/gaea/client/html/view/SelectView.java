/*
 * Implements a select control whose chosen options are tracked as the optionSelected flag on each
 * Option in optionsList; updateValue folds those flags into the element's value attribute and
 * getText folds them into the text shown in the box. The constructor reads attributes, then skin
 * styles, then options, in that order, because loadOptions needs isMultiple_. The first paint lays
 * the element's own CSS over the skin, then draws the box, a button area on the right and the text
 * or prompt. A tap or bound key makes showMenu post an option page. The pick comes back through
 * handleEvent, which updates the flags and the value, and runs scripts when the value string
 * changed. The methods called from script (setSelectedIndex, setValue, add, remove) keep
 * selectedIndex and each Option.index in step with the list.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupFinishEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * &lt;select name="n" multiple="true" onchange=""&gt;&lt;option value="v"
 * selected="true"&gt;text&lt;/option&gt;...&lt;/select&gt;: a box showing the chosen option's
 * text, with the select icon on the right; a tap pops the options up in a list page, as ESelectView
 * does, and the pick comes back as a PopupFinishEvent. A single select keeps one option; in a
 * multiple select each pick toggles an option and the box shows the chosen texts joined by ";".
 * A submit posts name=value for every chosen, enabled option. Attribute 201 holds the value
 * (the values of a multiple select joined by ",").
 */
public class SelectView extends View {

	private ArrayList<Option> optionsList = new ArrayList<Option>(0);
	/**
	 * Position of the chosen option, or -1 when none is chosen; in a multiple select it points at
	 * one chosen option, usually the latest pick, not at all of them.
	 */
	private int selectedIndex;
	private boolean isMultiple_;
	/**
	 * Per-position copy of the optionSelected flags as loadOptions left them; setDefaultValue
	 * restores from it.
	 */
	private boolean[] defaultSelected_;
	private String onchange_;
	/**
	 * Number of rows the option page shows before it scrolls; passed to Utils.getPopPageRect.
	 */
	private int showNumber;

	private Rect_ viewRc;
	private Rect_ textRect;
	private Rect_ iconRect;
	private int defIconWidth;
	private Size iconSize;
	private int borderColor_;
	private int backgroundColor;
	private int buttonBackgroundColor;
	private int disBgColor;
	private int defaultFontSize;
	/**
	 * Window type read from CSS; 2 makes showMenu use page type 30, any other value uses 3.
	 */
	private int winType;
	private ImageManager.ImageInfo buttonImage;

	public SelectView(Element pElem) {
		super(pElem);
		style_ |= 1;
		selectedIndex = -1;
		viewRc = new Rect_();
		textRect = new Rect_();
		iconRect = new Rect_();
		inputtextRc_ = new Rect_();
		winType = 1;
		viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);
		defIconWidth = Utils.changeDipToPx(40);
		iconSize = new Size(Utils.changeDipToPx(24), Utils.changeDipToPx(24));
		// The device-type default must be set before setPropertiesFromAttributes runs, because the
		// shownumber attribute is parsed with this value as its fallback.
		showNumber = Global.getGlobal().getDeviceType().equalsIgnoreCase("pad") ? 6 : 4;
		setPropertiesFromAttributes();
		loadSkinStyle();
		loadOptions();
	}

	private void setPropertiesFromAttributes() {
		AttributeSet attr = getAttributes();
		ispersistnormal = attr.getAttribute_Bool(HtmlConst.ATTR_ISPERSISTNORMAL, false);
		name_ = attr.getAttribute_Str(HtmlConst.ATTR_NAME, "");
		id_ = attr.getAttribute_Str(HtmlConst.ATTR_ID, "");
		isDisabled_ = attr.getAttribute_Bool(HtmlConst.ATTR_DISABLED, false);
		isReadOnly_ = attr.getAttribute_Bool(HtmlConst.ATTR_READONLY, false);
		isMultiple_ = attr.getAttribute_Bool(HtmlConst.ATTR_MULTIPLE, false);
		onchange_ = attr.getAttribute_Str(HtmlConst.ATTR_ONCHANGE, "");
		promptStr_ = attr.getAttribute_Str(HtmlConst.ATTR_PROMPT, "");
		promptcolor_ = attr.getAttribute_Color(HtmlConst.ATTR_PROMPTCOLOR, ResMng.PROMPT_COLOR, true);
		// A colour of 0 from the attribute is treated as unset and replaced by the default prompt
		// colour.
		if (promptcolor_ == 0) {
			promptcolor_ = ResMng.PROMPT_COLOR;
		}
		showNumber = Utils.parseToInt(attr.getAttribute_Str(HtmlConst.ATTR_SHOWNUMBER, ""), showNumber);
	}

	private void loadSkinStyle() {
		borderColor_ = ResMng.DEFAULT_BORDER_COLOR;
		backgroundColor = ResMng.DEFAULT_INPUT_BGCOLOR;
		buttonBackgroundColor = ResMng.VIEW_BUTTON_BGCOLOR;
		inputtextColor_ = ResMng.DEFAULT_FONT_COLOR;
		disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
		defaultFontSize = Utils.getFontSizeByEm(1.0, isNewApp());
		borderRadius = Utils.changeDipToPx(4);
		HtmlPage page = getPage();
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(55, page.appid_,
				getAttributes().getAttribute_Str(HtmlConst.ATTR_CLASS, ""));
		// Each skin getter gets the current value as its default, so a skin that lacks a property
		// leaves the attribute or built-in value in place.
		if (skinInfo != null) {
			viewPadding.topPadding = skinInfo.cssTable.getPaddingTop(viewPadding.topPadding);
			viewPadding.rightPadding = skinInfo.cssTable.getPaddingRight(viewPadding.rightPadding);
			viewPadding.bottomPadding = skinInfo.cssTable.getPaddingBottom(viewPadding.bottomPadding);
			viewPadding.leftPadding = skinInfo.cssTable.getPaddingLeft(viewPadding.leftPadding);
			borderColor_ = skinInfo.cssTable.getBorderColor(borderColor_, false);
			promptcolor_ = skinInfo.cssTable.getPromptColor(promptcolor_, false);
			inputtextColor_ = skinInfo.cssTable.getColor(inputtextColor_, false);
			backgroundColor = skinInfo.cssTable.getBackgroundColor(backgroundColor, false);
			buttonBackgroundColor = skinInfo.cssTable.getButtonBackgroundColor(buttonBackgroundColor, false);
			borderRadius = skinInfo.cssTable.getBorderRadius(borderRadius);
			defaultFontSize = skinInfo.cssTable.getFontSize(defaultFontSize, isNewApp());
			borderSize = skinInfo.cssTable.getBorderSize(borderSize);
		}
	}

	private void initialViewCSS() {
		// Runs on the first paint, after the skin values are set, so CSS on the element wins over
		// the skin for every property listed here.
		winType = cssTable_.getWindowType(winType);
		borderColor_ = cssTable_.getBorderColor(borderColor_, false);
		inputtextColor_ = cssTable_.getColor(inputtextColor_, false);
		promptcolor_ = cssTable_.getPromptColor(promptcolor_, false);
		backgroundColor = cssTable_.getBackgroundColor(backgroundColor, false);
		buttonBackgroundColor = cssTable_.getButtonBackgroundColor(buttonBackgroundColor, false);
		borderRadius = cssTable_.getBorderRadius(borderRadius);
		borderSize = cssTable_.getBorderSize(borderSize);
		// The button image falls back to the system select icon when the CSS names no icon.
		buttonImage = Utils.loadImage(cssTable_.getIcon(), buttonImage, this, ImageManager.ImageMan.SYSTEM_SELECT_ICON);
	}

	/**
	 * One Option per &lt;option&gt; child: its text is the first text child, its value the value
	 * attribute or else the text. A single select with nothing marked selects its first enabled
	 * option, as a browser does.
	 */
	private void loadOptions() {
		optionsList.clear();
		// The list is rebuilt from scratch, so any earlier selection and any options added by
		// script are lost.
		selectedIndex = -1;
		Element e = pElement_;
		int n = e.getElementCount();
		for (int i = 0; i < n; i++) {
			Element p = e.getElement(i);
			// Children with tag id 45 are skipped and get no Option, so an option index counts
			// only the kept children.
			if (p.getTagId() == 45) {
				continue;
			}
			Option opt = new Option();
			opt.index = optionsList.size();
			Element text = p.getElement(0);
			if (text != null) {
				opt.optionText = text.attributes_.getAttribute_Str(HtmlConst.ATTR_VALUE, "").trim();
			}
			// With an empty or missing text child, the caption attribute supplies the text.
			if (opt.optionText.length() == 0) {
				opt.optionText = p.attributes_.getAttribute_Str(HtmlConst.ATTR_CAPTION, "");
			}
			opt.optionValue = p.attributes_.getAttribute_Str(HtmlConst.ATTR_VALUE, opt.optionText);
			opt.optionSelected = p.attributes_.getAttribute_Bool(HtmlConst.ATTR_SELECTED, false);
			opt.optionDisabled = p.attributes_.getAttribute_Bool(HtmlConst.ATTR_DISABLED, false);
			opt.optionOnClick = p.attributes_.getAttribute_Str(HtmlConst.ATTR_ONCLICK, "");
			opt.optionTarget = p.attributes_.getAttribute_Str(HtmlConst.ATTR_TARGET, "_blank");
			opt.optionUrlType = p.attributes_.getAttribute_Str(HtmlConst.ATTR_URLTYPE, "");
			opt.downloadFileName = p.attributes_.getAttribute_Str(HtmlConst.ATTR_FILENAME, "");
			opt.optionId = p.attributes_.getAttribute_Str(HtmlConst.ATTR_ID, "");
			optionsList.add(opt);
			if (opt.optionSelected) {
				// A single select keeps only the last option marked selected; for example, if
				// options 1 and 3 are both marked, option 1 is cleared and selectedIndex ends at
				// 3.
				if (!isMultiple_ && selectedIndex >= 0) {
					optionsList.get(selectedIndex).optionSelected = false;
				}
				selectedIndex = opt.index;
			}
		}
		// A single select always ends with an option chosen when one is enabled; if every option
		// is disabled, selectedIndex stays -1 and the value is empty.
		if (!isMultiple_ && selectedIndex < 0) {
			for (int i = 0; i < optionsList.size(); i++) {
				if (!optionsList.get(i).optionDisabled) {
					selectedIndex = i;
					optionsList.get(i).optionSelected = true;
					break;
				}
			}
		}
		// Taken after the single-select fallback, so a reset brings back the first enabled option
		// rather than an empty selection.
		defaultSelected_ = new boolean[optionsList.size()];
		for (int i = 0; i < optionsList.size(); i++) {
			defaultSelected_[i] = optionsList.get(i).optionSelected;
		}
		updateValue();
	}

	/**
	 * Writes the chosen values into attribute 201.
	 */
	private void updateValue() {
		// Chosen values are joined by ","; for example, options valued "a" and "c" both chosen
		// give "a,c", and nothing chosen gives "".
		StringBuilder values = new StringBuilder();
		for (int i = 0; i < optionsList.size(); i++) {
			Option opt = optionsList.get(i);
			if (opt.optionSelected) {
				if (values.length() > 0) {
					values.append(',');
				}
				values.append(opt.optionValue);
			}
		}
		value_ = values.toString();
		// Written to the attribute because getValue reads it back from there, not from value_.
		getAttributes().setAttribute(HtmlConst.ATTR_VALUE, value_);
	}

	/**
	 * The text shown in the box: the chosen texts joined by ";".
	 */
	public String getText() {
		// For example, options with texts "Red" and "Blue" both chosen give "Red;Blue"; with
		// nothing chosen, paint shows the prompt instead.
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < optionsList.size(); i++) {
			Option opt = optionsList.get(i);
			if (opt.optionSelected) {
				if (text.length() > 0) {
					text.append(';');
				}
				text.append(opt.optionText);
			}
		}
		return text.toString();
	}

	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		getPadding();
		checkBindKey();
	}

	@Override
	public int getPreferredSpan(int axis, Context context) {
		// Axis 0 is the width and axis 1 the height, both fixed by setSize.
		switch (axis) {
		case 0:
			return viewWidth_;
		case 1:
			return viewHeight_;
		}
		return 0;
	}

	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight, Context context) {
		// The font size is taken from CSS before the layout is worked out; a new Font is built on
		// every call.
		defaultFontSize = cssTable_.getFontSize(defaultFontSize, isNewApp());
		inputtextFont_ = new Font(8, defaultFontSize);
		// A CSS width only narrows the box, never widens it past the available width.
		viewWidth_ = cssWidth > 0 ? Math.min(cssWidth, width) : width;
		viewHeight_ = Utils.getFontHeight(inputtextFont_) + viewPadding.topPadding + viewPadding.bottomPadding;
		// The height is the font height plus top and bottom padding, but at least the CSS height
		// or, with none, the 40dp button width; for example, a 20px font with 8px padding top and
		// bottom gives 36, which a 40px button width raises to 40.
		viewHeight_ = Math.max(viewHeight_, cssHeight > 0 ? cssHeight : defIconWidth);
	}

	@Override
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
		viewRc.copy(alloc);
		if (!isInitial_) {
			initialViewCSS();
			isInitial_ = true;
		}
		// The ispersistnormal flag keeps the normal colours even when the control is disabled or
		// read-only.
		boolean greyed = !ispersistnormal && (isDisabled_ || isReadOnly_);
		int bg = greyed ? disBgColor : backgroundColor;
		int bd = greyed ? disBgColor : borderColor_;
		g.drawFillRoundRect(alloc, bg, bd, borderRadius, borderSize, false, -1.0);

		Rect_ inner = new Rect_(alloc);
		// The inner area is shrunk by the scaled border size plus one pixel on each side, so the
		// fills do not cover the border.
		inner.zoom(-Utils.zoomBorderSize(borderSize) - 1);
		iconRect.copy(inner);
		// The right-hand defIconWidth pixels hold the button and the rest holds the text; a box
		// narrower than defIconWidth gives the text a negative width.
		iconRect.x_ = inner.x_ + inner.width_ - defIconWidth;
		iconRect.width_ = defIconWidth;
		textRect.copy(inner);
		textRect.width_ = inner.width_ - defIconWidth;

		// Only the right corners of the button are rounded, matching the box's right edge; a
		// greyed box paints the button in the disabled background.
		g.drawHalfRoundRect(iconRect, borderRadius, 0, greyed ? bg : buttonBackgroundColor,
				Graphic.DIRECTION_RIGHT, Paint.Style.FILL);
		if (buttonImage != null && buttonImage.imageDrawable != null) {
			Rect_ iconRc = Utils.getCenterImageRect(iconRect, iconSize.width_, iconSize.height_);
			g.drawImageInfo(buttonImage.imageDrawable, g.getCanvas(), iconRc, this);
		}

		Rect_ textArea = new Rect_(textRect);
		textArea.x_ += viewPadding.leftPadding;
		textArea.width_ -= viewPadding.leftPadding;
		String text = getText();
		if (text.length() > 0) {
			int color = greyed ? ResMng.FONT_DISABLED_COLOR : inputtextColor_;
			g.drawString(text, color, textArea, 0, 50, inputtextFont_, -1);
		} else if (promptStr_.length() > 0) {
			int color = greyed ? ResMng.FONT_DISABLED_COLOR : promptcolor_;
			g.drawString(promptStr_, color, textArea, 0, 50, inputtextFont_, -1);
		}
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		// Returning false leaves the press unconsumed, so a disabled or read-only select neither
		// takes focus nor opens the menu.
		if (isDisabled_ || isReadOnly_) {
			return false;
		}
		penDown_ = true;
		super.setFocus(true);
		handlePendown();
		return true;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		if (penDown_) {
			penDown_ = false;
			handlePenup();
			// A press that turned into a drag of the page body does not open the menu.
			if (bodyPenMove() || isDisabled_ || isReadOnly_) {
				return true;
			}
			showMenu();
		}
		return true;
	}

	@Override
	public boolean handleBindKeyEvent(int keyCode, Context context) {
		showMenu();
		return true;
	}

	/**
	 * The option list page: the same markup ESelectView builds, with every chosen option marked
	 * selected.
	 */
	public void showMenu() {
		// An empty list opens nothing.
		if (optionsList.size() <= 0 || isDisabled_ || isReadOnly_) {
			return;
		}
		PopupPageEvent popEvent = new PopupPageEvent();
		StringBuffer strbuf = new StringBuffer();
		strbuf.append("<html>");
		strbuf.append("<head><title show=\"false\" /></head>\r\n");
		strbuf.append("<header style=\"background-color:transparent\">\r\n");
		strbuf.append("<poppagetitlebar >");
		strbuf.append(ResMng.getResString("exmobi_pleaseselect"));
		strbuf.append("</poppagetitlebar>");
		strbuf.append("</header>\r\n");
		strbuf.append("<body style=\"background-color:transparent;margin:0;padding:0\" >");
		// The multiple flag tells the option page to let several items stay marked.
		strbuf.append(isMultiple_ ? "<option multiple=\"true\">" : "<option>");
		for (int i = 0; i < optionsList.size(); i++) {
			Option item = optionsList.get(i);
			// Values, captions and targets are XML-escaped because they are placed inside
			// double-quoted attributes of the generated markup.
			strbuf.append("<item value=\"").append(Utils.escapexml(item.optionValue));
			strbuf.append("\" caption=\"").append(Utils.escapexml(item.optionText));
			strbuf.append("\" target=\"").append(Utils.escapexml(item.optionTarget));
			if (item.optionSelected) {
				// The selected and disabled attributes are opened by closing the previous
				// attribute's quote, so each is appended only after the target attribute.
				strbuf.append("\" selected=\"").append("selected");
			}
			if (item.optionDisabled) {
				strbuf.append("\" disabled=\"").append("true");
			}
			strbuf.append("\" />");
		}
		strbuf.append("</option>");
		strbuf.append("</body>");
		strbuf.append("</html>");
		popEvent.xhtml = strbuf.toString();
		popEvent.isNewWindow = false;
		popEvent.isNeedBg_ = true;
		popEvent.isNeedDrawRoundRect_ = true;
		Utils.getPopPageRect(popEvent.client, optionsList.size(), showNumber, false, optionsList);
		// The pick is sent back to this view, where handleEvent receives it.
		popEvent.clickModule_ = this;
		HtmlPage page = getPage();
		if (page != null) {
			popEvent.pageLocation_ = page.pageLocation_;
		}
		popEvent.target = 1;
		popEvent.selectMenuSize = optionsList.size();
		popEvent.pageType_ = winType == 2 ? 30 : 3;
		// The menu opens asynchronously through the event queue; nothing is chosen until the
		// PopupFinishEvent arrives.
		EventManager.getInstance().postEvent(0, popEvent, GaeaMain.getContext());
	}

	/**
	 * A pick from the option page (type 16).
	 */
	@Override
	public boolean handleEvent(EventObj msg, Context context) {
		if (msg.getEventType() == 16) {
			PopupFinishEvent ev = (PopupFinishEvent) msg;
			int index = ev.pIndex_;
			// Out-of-range and disabled picks are ignored without any change.
			if (index >= 0 && index < optionsList.size() && !optionsList.get(index).optionDisabled) {
				String old = value_;
				if (isMultiple_) {
					Option opt = optionsList.get(index);
					opt.optionSelected = !opt.optionSelected;
					// Example: with options 0 and 2 chosen, picking 2 clears it and selectedIndex
					// falls back to 0; picking 1 then chooses it and selectedIndex becomes 1.
					selectedIndex = opt.optionSelected ? index : firstSelected();
				} else {
					selectOnly(index);
				}
				updateValue();
				invalidate();
				// Scripts run only when the joined value string changed, so picking the option
				// that is already chosen in a single select runs nothing.
				if (!value_.equals(old)) {
					execOnChange(optionsList.get(index));
				}
			}
		}
		// Always returns false, even after handling a pick.
		return false;
	}

	/**
	 * Runs the select's onchange, then the picked option's own onclick.
	 */
	private void execOnChange(Option picked) {
		HtmlPage page = getPage();
		// Without a page there is nowhere to open links, so neither script runs.
		if (page == null) {
			return;
		}
		if (onchange_.length() > 0) {
			String script = getUrlPath(onchange_);
			AttributeLink link = new AttributeLink(script, getAttributes().getAttribute_Str(HtmlConst.ATTR_TARGET, ""), page.appid_);
			page.handleLinkOpen(link, this, false, GaeaMain.getContext());
		}
		if (picked.optionOnClick.length() > 0) {
			String onclick = getUrlPath(picked.optionOnClick, picked.optionUrlType);
			// The option's target defaults to "_blank" from loadOptions when it has none.
			short target = Utils.getTargetTypebyString(picked.optionTarget);
			AttributeLink link = getAttributeLink(onclick, picked.optionUrlType, picked.downloadFileName, target);
			page.handleLinkOpen(link, this, false, GaeaMain.getContext());
		}
	}

	private void selectOnly(int index) {
		// Clears every other option, so a single select keeps exactly one chosen option after this
		// call.
		for (int i = 0; i < optionsList.size(); i++) {
			optionsList.get(i).optionSelected = (i == index);
		}
		selectedIndex = index;
	}

	private int firstSelected() {
		for (int i = 0; i < optionsList.size(); i++) {
			if (optionsList.get(i).optionSelected) {
				return i;
			}
		}
		return -1;
	}

	public ArrayList<Option> getOptions() {
		return optionsList;
	}

	public int getLength() {
		return optionsList.size();
	}

	public int getIndex(Option option) {
		return optionsList.indexOf(option);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public boolean isMultiple() {
		return isMultiple_;
	}

	/**
	 * For a single select, index becomes the one chosen option, unless it is the chosen one and its
	 * flag was just cleared (JSOptionValue sets selected=false), which leaves nothing chosen. For a
	 * multiple select the option's own flag stands and only the index and value follow it. An
	 * index out of range changes nothing.
	 */
	public void setSelectedIndex(int index) {
		// Out-of-range indexes return before updateValue, so the value attribute is not rewritten.
		if (index < 0 || index >= optionsList.size()) {
			return;
		}
		Option opt = optionsList.get(index);
		if (isMultiple_) {
			if (opt.optionSelected) {
				selectedIndex = index;
			} else if (selectedIndex == index) {
				selectedIndex = firstSelected();
			}
		} else if (!opt.optionSelected && selectedIndex == index) {
			selectedIndex = -1;
		} else {
			selectOnly(index);
		}
		updateValue();
		if (isVisible_) {
			invalidate();
		}
	}

	/**
	 * An option's text changed from script (JSOptionValue); the box and value follow its
	 * options.
	 */
	public void setOption(String text) {
		updateValue();
	}

	public boolean add(Option option, int index) {
		if (option == null) {
			return false;
		}
		// A negative or too-large index appends the option at the end.
		if (index < 0 || index >= optionsList.size()) {
			optionsList.add(option);
		} else {
			optionsList.add(index, option);
			// An insert at or before the chosen position shifts it by one; for example, with
			// selectedIndex 1, inserting at 0 moves it to 2.
			if (index <= selectedIndex) {
				selectedIndex++;
			}
		}
		if (option.optionSelected) {
			if (!isMultiple_) {
				// A newly added option marked selected takes over the selection in a single
				// select.
				selectOnly(optionsList.indexOf(option));
			} else {
				selectedIndex = optionsList.indexOf(option);
			}
		}
		// Every index is renumbered because an insert shifts all later options.
		for (int i = 0; i < optionsList.size(); i++) {
			optionsList.get(i).index = i;
		}
		updateValue();
		if (isVisible_) {
			preferenceChanged(null, true, true);
		}
		return true;
	}

	public boolean remove(int index) {
		if (index < 0 || index >= optionsList.size()) {
			return false;
		}
		optionsList.remove(index);
		for (int i = 0; i < optionsList.size(); i++) {
			optionsList.get(i).index = i;
		}
		// selectedIndex is recomputed from the flags; if the removed option was the only chosen
		// one, it becomes -1 with no fallback to the first enabled option.
		selectedIndex = firstSelected();
		updateValue();
		preferenceChanged(null, true, true);
		return true;
	}

	public String getValue() {
		// Reads the attribute that updateValue wrote, so the result follows the flags only after
		// updateValue has run.
		value_ = getAttributes().getAttribute_Str(HtmlConst.ATTR_VALUE, "");
		return value_;
	}

	/**
	 * Chooses the option with this value (or, failing that, this text); for a multiple select the
	 * value may list several, separated by ",". A value matching nothing changes nothing.
	 */
	public void setValue(String value) {
		if (value == null) {
			return;
		}
		if (isMultiple_) {
			// Each listed value must match an option value exactly; no trimming is done, so "a, b"
			// matches "a" but not "b".
			String[] values = value.split(",");
			boolean any = false;
			for (int i = 0; i < optionsList.size(); i++) {
				Option opt = optionsList.get(i);
				boolean chosen = false;
				for (int k = 0; k < values.length; k++) {
					if (values[k].equals(opt.optionValue)) {
						chosen = true;
					}
				}
				// Every option not listed is cleared, so in a multiple select a list that matches
				// nothing leaves no option chosen.
				opt.optionSelected = chosen;
				any |= chosen;
			}
			selectedIndex = any ? firstSelected() : -1;
		} else {
			int found = -1;
			for (int i = 0; i < optionsList.size() && found < 0; i++) {
				if (value.equals(optionsList.get(i).optionValue)) {
					found = i;
				}
			}
			// The option text is tried only after no option value matched.
			for (int i = 0; i < optionsList.size() && found < 0; i++) {
				if (value.equals(optionsList.get(i).optionText)) {
					found = i;
				}
			}
			if (found < 0) {
				return;
			}
			selectOnly(found);
		}
		updateValue();
		if (isVisible_) {
			invalidate();
		}
	}

	@Override
	public void setDisabled(boolean disabled) {
		// Written to the attribute as well, because getParagraphPostParams reads the disabled
		// state from the attributes.
		getAttributes().setAttribute(HtmlConst.ATTR_DISABLED, String.valueOf(disabled));
		isDisabled_ = disabled;
		invalidate();
	}

	@Override
	public String getID() {
		return id_;
	}

	@Override
	public String getCtrlName() {
		return "select";
	}

	@Override
	public boolean getParagraphPostParams(LinkeHashMap postParams) {
		AttributeSet attr = getAttributes();
		// A disabled select posts nothing but still returns true.
		if (attr.getAttribute_Bool(HtmlConst.ATTR_DISABLED, false)) {
			return true;
		}
		String name = attr.getAttribute_Str(HtmlConst.ATTR_NAME, "");
		if (name.length() > 0) {
			for (int i = 0; i < optionsList.size(); i++) {
				Option opt = optionsList.get(i);
				// Options that are chosen but disabled are left out of the post; one put is made
				// for each chosen, enabled option, all under the same name.
				if (opt.optionSelected && !opt.optionDisabled) {
					postParams.put(name, opt.optionValue);
				}
			}
		}
		return true;
	}

	@Override
	public void setDefaultValue() {
		// The bound covers both lengths because add and remove change the list size; options past
		// the snapshot keep their flags. The snapshot is by position, so it no longer lines up
		// with the options after an insert or removal. No invalidate is called here.
		for (int i = 0; i < optionsList.size() && i < defaultSelected_.length; i++) {
			optionsList.get(i).optionSelected = defaultSelected_[i];
		}
		selectedIndex = firstSelected();
		updateValue();
	}

	@Override
	public void setCacheValue(String cacheValue) {
		// A cached value goes through setValue, so it is matched by option value and then by text,
		// as for script.
		setValue(cacheValue);
	}

	@Override
	public String getCacheValue() {
		return getValue();
	}

	@Override
	public void dispose() {
		super.dispose();
		if (optionsList != null) {
			// Each Option is disposed before the list is cleared, and the button image is released
			// and nulled.
			for (int i = 0; i < optionsList.size(); i++) {
				optionsList.get(i).dispose();
			}
			optionsList.clear();
		}
		if (buttonImage != null) {
			buttonImage.dispose();
			buttonImage = null;
		}
	}
}
