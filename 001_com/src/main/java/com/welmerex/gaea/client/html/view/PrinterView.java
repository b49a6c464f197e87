/*
 * Shows a button with the printer icon and an optional caption, and on a tap or its bound key
 * starts the BluetoothPrint activity. Colours and sizes come in three layers: built-in defaults,
 * then control skin 108 in the constructor, then the page CSS. Of the CSS, setSize applies the
 * font and the first paint applies the rest and loads the icon. setSize measures icon and caption
 * to size the button, and paint centres them in the rectangle it is given. A release prints unless
 * the page was dragged.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.content.Intent;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.bluetooth.BluetoothPrint;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * &lt;printer caption="Print"/&gt;: a button with the printer icon. A tap opens the Bluetooth
 * print screen (BluetoothPrint), the same one a script:print link opens, which prints the text of
 * the page's controls on a chosen Bluetooth printer.
 */
public class PrinterView extends View {

	private String caption_;
	private Rect_ viewRc;
	private int backgroundColor;
	private int backgroundClickColor;
	private int borderColor_;
	private int fontColor;
	private int defaultFontSize;
	private Font font_;
	/**
	 * The icon, loaded on the first paint from the CSS icon with the system printer icon passed
	 * along. It is released in dispose.
	 */
	private ImageManager.ImageInfo iconImage;

	public PrinterView(Element pElem) {
		super(pElem);
		style_ |= 1;
		viewRc = new Rect_();
		// This padding sizes the button in setSize and is the minimum left inset of the icon in
		// paint.
		viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);
		AttributeSet attrs = getAttributes();
		caption_ = attrs.getAttribute_Str(HtmlConst.ATTR_CAPTION, "");
		name_ = attrs.getAttribute_Str(HtmlConst.ATTR_NAME, "");
		id_ = attrs.getAttribute_Str(HtmlConst.ATTR_ID, "");
		isDisabled_ = attrs.getAttribute_Bool(HtmlConst.ATTR_DISABLED, false);
		// The skin lookup reads the page's appid_, so the element must already belong to a page
		// when the view is built.
		loadSkinStyle();
	}

	/**
	 * Built-in colours come first, then the skin's values where it sets them. The skin may also
	 * change the border size, but not the icon.
	 */
	private void loadSkinStyle() {
		backgroundColor = ResMng.VIEW_BUTTON_BGCOLOR;
		backgroundClickColor = UIbase.COLOR_DEFAULT_BACKGROUND_CLICK;
		borderColor_ = ResMng.DEFAULT_BORDER_COLOR;
		fontColor = ResMng.DEFAULT_FONT_COLOR;
		defaultFontSize = Utils.getFontSizeByEm(1.0, isNewApp());
		borderRadius = Utils.changeDipToPx(4);
		HtmlPage page = getPage();
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(108, page.appid_,
				getAttributes().getAttribute_Str(HtmlConst.ATTR_CLASS, ""));
		if (skinInfo != null) {
			backgroundColor = skinInfo.cssTable.getBackgroundColor(backgroundColor, true);
			backgroundClickColor = skinInfo.cssTable.getBackgroundClickColor(backgroundClickColor, true);
			borderColor_ = skinInfo.cssTable.getBorderColor(borderColor_, false);
			fontColor = skinInfo.cssTable.getColor(fontColor, false);
			defaultFontSize = skinInfo.cssTable.getFontSize(defaultFontSize, isNewApp());
			borderRadius = skinInfo.cssTable.getBorderRadius(borderRadius);
			borderSize = skinInfo.cssTable.getBorderSize(borderSize);
		}
	}

	/**
	 * Page CSS over the skin, run once from the first paint. The font size is left to setSize,
	 * which reads it on every layout.
	 */
	private void initialViewCSS() {
		backgroundColor = cssTable_.getBackgroundColor(backgroundColor, true);
		backgroundClickColor = cssTable_.getBackgroundClickColor(backgroundClickColor, true);
		borderColor_ = cssTable_.getBorderColor(borderColor_, false);
		fontColor = cssTable_.getColor(fontColor, false);
		borderRadius = cssTable_.getBorderRadius(borderRadius);
		borderSize = cssTable_.getBorderSize(borderSize);
		iconImage = Utils.loadImage(cssTable_.getIcon(), iconImage, this, ImageManager.ImageMan.SYSTEM_ICON_PRINTER);
	}

	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		getPadding();
		checkBindKey();
	}

	@Override
	public int getPreferredSpan(int axis, Context context) {
		return axis == 1 ? viewHeight_ : viewWidth_;
	}

	/**
	 * A 24dp icon and the caption beside it, within the padding; the CSS size wins when set.
	 */
	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight, Context context) {
		// The CSS font size is reapplied on each layout, on top of the skin size from the
		// constructor.
		defaultFontSize = cssTable_.getFontSize(defaultFontSize, isNewApp());
		font_ = ResMng.gInstance_.getFont(cssTable_.getFontStyle() | cssTable_.getFontWeight(8), defaultFontSize);
		int icon = Utils.changeDipToPx(24);
		// Caption width plus the 8dp gap after the icon; no caption adds nothing. With 24dp as
		// 72px and a 100px caption, the content is 72+100+24 = 196px before padding.
		int textWidth = caption_.length() > 0 ? GaeaMain.getGraphic().measureTextWidth(font_, caption_)
				+ Utils.changeDipToPx(8) : 0;
		viewWidth_ = cssWidth > 0 ? cssWidth : icon + textWidth + viewPadding.leftPadding + viewPadding.rightPadding;
		// A CSS width is also capped at the offered width.
		if (viewWidth_ > width) {
			viewWidth_ = width;
		}
		// Content height is the taller of the icon and the text line.
		int content = Math.max(icon, Utils.getFontHeight(font_));
		viewHeight_ = cssHeight > 0 ? cssHeight : content + viewPadding.topPadding + viewPadding.bottomPadding;
	}

	@Override
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
		viewRc.copy(alloc);
		if (!isInitial_) {
			initialViewCSS();
			isInitial_ = true;
		}
		// Pressed colour while pendownEffect() reports a press; disabled overrides both.
		int bg = pendownEffect() ? backgroundClickColor : backgroundColor;
		if (isDisabled_) {
			bg = ResMng.VIEW_DISAGLED_BGCOLOR;
		}
		g.drawFillRoundRect(alloc, bg, borderColor_, borderRadius, borderSize, false, -1.0);
		int icon = Utils.changeDipToPx(24);
		int textWidth = caption_.length() > 0 ? g.measureTextWidth(font_, caption_) + Utils.changeDipToPx(8) : 0;
		// Icon and caption are centred as a group, but the icon never starts closer to the left
		// edge than the left padding. A 300px button with a 72px icon and 124px of text starts at
		// max(leftPadding, 52).
		int x = alloc.x_ + Math.max(viewPadding.leftPadding, (alloc.width_ - icon - textWidth) / 2);
		Rect_ iconRc = new Rect_(x, alloc.y_ + (alloc.height_ - icon) / 2, icon, icon);
		if (iconImage != null && iconImage.imageDrawable != null) {
			g.drawImageInfo(iconImage.imageDrawable, g.getCanvas(), iconRc, this);
		}
		if (textWidth > 0) {
			// The caption runs from the gap after the icon to the right edge, at full height.
			Rect_ textRc = new Rect_(iconRc.GetRight() + Utils.changeDipToPx(8), alloc.y_,
					alloc.GetRight() - iconRc.GetRight() - Utils.changeDipToPx(8), alloc.height_);
			g.drawString(caption_, isDisabled_ ? ResMng.FONT_DISABLED_COLOR : fontColor, textRc, 0, 50, font_, -1);
		}
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		// A disabled button declines the press, so the event is not consumed here.
		if (isDisabled_) {
			return false;
		}
		penDown_ = true;
		handlePendown();
		return true;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		if (penDown_) {
			penDown_ = false;
			handlePenup();
			// A release after the page was dragged does not print.
			if (!bodyPenMove()) {
				print();
			}
		}
		return true;
	}

	@Override
	public boolean handleBindKeyEvent(int keyCode, Context context) {
		// print checks disabled itself, so a bound key on a disabled button does nothing.
		print();
		return true;
	}

	public void print() {
		if (isDisabled_) {
			return;
		}
		Context context = GaeaMain.getContext();
		// Starts the print activity from the context held by GaeaMain; no extras are put in the
		// intent.
		Intent intent = new Intent(context, BluetoothPrint.class);
		context.startActivity(intent);
	}

	public String getCaption() {
		return caption_;
	}

	public void setCaption(String caption) {
		// null becomes an empty caption. The attribute is updated too, and layout is redone
		// because the width depends on the caption.
		caption_ = caption == null ? "" : caption;
		getAttributes().setAttribute(HtmlConst.ATTR_CAPTION, caption_);
		preferenceChanged(null, true, true);
	}

	@Override
	public String getCtrlName() {
		return "printer";
	}

	@Override
	public void dispose() {
		// The icon is released before the base class disposes.
		if (iconImage != null) {
			iconImage.dispose();
			iconImage = null;
		}
		super.dispose();
	}
}
