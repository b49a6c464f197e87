/*
 * Draws an input-like box with its text on the left and a fixed-width icon button at the right
 * end, for subclasses that supply the icon, the text and the tap action. Colours come from
 * defaults and a control skin in loadSkinStyle, and the element's own CSS overrides them once on
 * the first paint (isInitial_). setSize picks the font and the height. Each paint splits the inner
 * area into textRect and iconRect. A tap on a box that is neither disabled nor read-only takes
 * focus and calls handlePendown.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * The box DateView (and TimeView) and RecordView draw: a rounded input box with its text or
 * prompt, and a button with an icon at its right end. The subclass names its skin, its system
 * icon and the text shown, and acts on a tap.
 */
public abstract class IconBoxView extends View {

	/**
	 * The allocation of the latest paint, copied at its start.
	 */
	protected Rect_ viewRc;
	/**
	 * Worked out again on every paint from the allocation minus the border.
	 */
	protected Rect_ textRect;
	protected Rect_ iconRect;
	/**
	 * Width of the button area, and the least box height when there is no CSS height.
	 */
	protected int defIconWidth;
	protected int borderColor_;
	protected int backgroundColor;
	protected int buttonBackgroundColor;
	protected int disBgColor;
	protected int defaultFontSize;
	protected ImageManager.ImageInfo iconImage;

	public IconBoxView(Element pElem) {
		super(pElem);
		style_ |= 1;
		viewRc = new Rect_();
		textRect = new Rect_();
		iconRect = new Rect_();
		viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);
		defIconWidth = Utils.changeDipToPx(40);
	}

	/** The system icon of the button when the CSS names none. */
	protected abstract ImageManager.ImageMan getSystemIcon();

	/** The text shown in the box; the prompt stands when it is empty. */
	protected abstract String getBoxText();

	/**
	 * Defaults, then the control skin skinId over them; skinPadding: the skin's padding too.
	 */
	protected void loadSkinStyle(int skinId, boolean skinPadding) {
		// Defaults are set first, so a missing skin, or a skin that lacks a property, leaves these
		// values in place.
		borderColor_ = ResMng.DEFAULT_BORDER_COLOR;
		backgroundColor = ResMng.DEFAULT_INPUT_BGCOLOR;
		buttonBackgroundColor = ResMng.VIEW_BUTTON_BGCOLOR;
		inputtextColor_ = ResMng.DEFAULT_FONT_COLOR;
		disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
		defaultFontSize = Utils.getFontSizeByEm(1.0, isNewApp());
		borderRadius = Utils.changeDipToPx(4);
		HtmlPage page = getPage();
		// The skin is looked up by control skin id, app id and the element's class attribute.
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(skinId, page.appid_,
				getAttributes().getAttribute_Str(HtmlConst.ATTR_CLASS, ""));
		if (skinInfo != null) {
			// Each padding getter gets the current padding as its fallback, so only the sides the
			// skin sets change.
			if (skinPadding) {
				viewPadding.topPadding = skinInfo.cssTable.getPaddingTop(viewPadding.topPadding);
				viewPadding.rightPadding = skinInfo.cssTable.getPaddingRight(viewPadding.rightPadding);
				viewPadding.bottomPadding = skinInfo.cssTable.getPaddingBottom(viewPadding.bottomPadding);
				viewPadding.leftPadding = skinInfo.cssTable.getPaddingLeft(viewPadding.leftPadding);
			}
			borderColor_ = skinInfo.cssTable.getBorderColor(borderColor_, false);
			promptcolor_ = skinInfo.cssTable.getPromptColor(promptcolor_, false);
			inputtextColor_ = skinInfo.cssTable.getColor(inputtextColor_, false);
			backgroundColor = skinInfo.cssTable.getBackgroundColor(backgroundColor, true);
			buttonBackgroundColor = skinInfo.cssTable.getButtonBackgroundColor(buttonBackgroundColor, true);
			borderRadius = skinInfo.cssTable.getBorderRadius(borderRadius);
			defaultFontSize = skinInfo.cssTable.getFontSize(defaultFontSize, isNewApp());
			borderSize = skinInfo.cssTable.getBorderSize(borderSize);
		}
	}

	private void initialViewCSS() {
		borderColor_ = cssTable_.getBorderColor(borderColor_, false);
		inputtextColor_ = cssTable_.getColor(inputtextColor_, false);
		promptcolor_ = cssTable_.getPromptColor(promptcolor_, false);
		backgroundColor = cssTable_.getBackgroundColor(backgroundColor, true);
		buttonBackgroundColor = cssTable_.getButtonBackgroundColor(buttonBackgroundColor, true);
		borderRadius = cssTable_.getBorderRadius(borderRadius);
		borderSize = cssTable_.getBorderSize(borderSize);
		// The CSS icon is loaded, with the subclass's system icon passed as the fallback.
		iconImage = Utils.loadImage(cssTable_.getIcon(), iconImage, this, getSystemIcon());
	}

	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		// Runs after super.setParent, so both calls see the view already attached to its parent.
		getPadding();
		checkBindKey();
	}

	@Override
	public int getPreferredSpan(int axis, Context context) {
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
		// The result is stored back into defaultFontSize, so later calls start from the CSS size.
		defaultFontSize = cssTable_.getFontSize(defaultFontSize, isNewApp());
		inputtextFont_ = ResMng.gInstance_.getFont(cssTable_.getFontStyle() | cssTable_.getFontWeight(8),
				defaultFontSize);
		// A CSS width is capped by the width offered: a CSS width of 500 in 320 gives 320.
		viewWidth_ = cssWidth > 0 ? Math.min(cssWidth, width) : width;
		viewHeight_ = Utils.getFontHeight(inputtextFont_) + viewPadding.topPadding + viewPadding.bottomPadding;
		// A 20 px font with 8+8 padding gives 36; with no CSS height this is raised to
		// defIconWidth, for example 40.
		viewHeight_ = Math.max(viewHeight_, cssHeight > 0 ? cssHeight : defIconWidth);
	}

	@Override
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
		viewRc.copy(alloc);
		if (!isInitial_) {
			initialViewCSS();
			isInitial_ = true;
		}
		// ispersistnormal keeps the normal colours even on a disabled or read-only box.
		boolean greyed = !ispersistnormal && (isDisabled_ || isReadOnly_);
		int bg = greyed ? disBgColor : backgroundColor;
		// When the box is greyed, the border takes the fill colour, so no border line shows.
		g.drawFillRoundRect(alloc, bg, greyed ? bg : borderColor_, borderRadius, borderSize, false, -1.0);
		Rect_ inner = new Rect_(alloc);
		inner.zoom(-Utils.zoomBorderSize(borderSize) - 1);
		iconRect.copy(inner);
		// The button takes the rightmost defIconWidth of the inner area. For an inner area at x 10
		// with width 200 and defIconWidth 40, the button spans 170 to 210 and the text gets 160.
		iconRect.x_ = inner.x_ + inner.width_ - defIconWidth;
		iconRect.width_ = defIconWidth;
		textRect.copy(inner);
		textRect.width_ = inner.width_ - defIconWidth;
		g.drawHalfRoundRect(iconRect, borderRadius, 0, greyed ? bg : buttonBackgroundColor,
				Graphic.DIRECTION_RIGHT, Paint.Style.FILL);
		if (iconImage != null && iconImage.imageDrawable != null) {
			int side = Utils.changeDipToPx(24);
			// The icon is drawn as a 24 dp square centred in the button area.
			g.drawImageInfo(iconImage.imageDrawable, g.getCanvas(), Utils.getCenterImageRect(iconRect, side, side), this);
		}
		Rect_ textArea = new Rect_(textRect);
		// Only the left padding is applied, because the text area ends where the button starts.
		textArea.x_ += viewPadding.leftPadding;
		textArea.width_ -= viewPadding.leftPadding;
		String text = getBoxText();
		if (text != null && text.length() > 0) {
			g.drawString(text, greyed ? ResMng.FONT_DISABLED_COLOR : inputtextColor_, textArea, 0, 50,
					inputtextFont_, -1);
		} else if (promptStr_.length() > 0) {
			g.drawString(promptStr_, greyed ? ResMng.FONT_DISABLED_COLOR : promptcolor_, textArea, 0, 50,
					inputtextFont_, -1);
		}
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		if (isDisabled_ || isReadOnly_) {
			// Returning false leaves the event unconsumed, so a disabled or read-only box does not
			// take focus.
			return false;
		}
		penDown_ = true;
		super.setFocus(true);
		handlePendown();
		return true;
	}

	@Override
	public void dispose() {
		if (iconImage != null) {
			// The icon is released before super.dispose, and the field is cleared so a later
			// dispose skips it.
			iconImage.dispose();
			iconImage = null;
		}
		super.dispose();
	}
}
