/*
 * A form control that holds a text value filled in by a barcode scanner: a tappable icon button
 * starts a capture activity, and the text area can optionally open the platform's system editor.
 * Skin defaults are loaded at construction and markup attributes are read in setParent. CSS values
 * and image drawables are resolved lazily on the first paint. Each paint sets the icon and text
 * rectangles, which pen, key and editor handling then hit-test and reuse. Scanner results arrive
 * through processModeEvent and editor results through handleEvent; both trim the text and write it
 * back into the element's value attribute.
 */
package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.KeyEvent;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EditorFinishEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.core.event.ShowSysViewEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.ProcessModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.StringUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import decode.CaptureActivity;

import java.io.File;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * The tag "decode" and view type 102 identify this control; value_ is the submitted text and is
 * mirrored into the value attribute on every change.
 */
public class DecodeView extends View implements ProcessModeHandler {
	public final static String tag = "DecodeView";

	/**
	 * When false, taps and the centre key on the text area do not open the editor, and
	 * editor-finish events are ignored.
	 */
	private boolean isNeededit = false;
	
	/**
	 * Only "still" or "video" survive setMode; any other value falls back to "still".
	 */
	private String mode = "still";
	private String dim = "2";
	/**
	 * Number of text rows; it is clamped to at least 1 in setParent and drives both the view
	 * height and single- versus multi-line drawing.
	 */
	private int line = 1;
	private int backgroundColor;
	private int buttonBackgroundColor;
	/**
	 * Which half has key focus: true means the scan icon, false means the text area. The D-pad
	 * left/right keys toggle it and the centre key acts on it.
	 */
	public boolean isBtnFoucs_;
	
	private int borderColor;
	private int defaultFontSize;
	/**
	 * True while the system editor is shown over the text area; paint skips drawing the text then
	 * so the two do not overlap.
	 */
	private boolean isEditorPresent;
	/**
	 * Copy of the latest paint rectangle; pen coordinates are offset by its origin before they are
	 * hit-tested.
	 */
	private Rect_ viewRc;
	private Rect_ rightTextRect;
	/**
	 * Holds the icon button area, which sits at the right end when iconAlign is 100 despite the
	 * name.
	 */
	private Rect_ leftImgRect;
	/**
	 * 100 places the icon on the right; any other value places it on the left.
	 */
	private int iconAlign;
	private int defIconWidth;
	private int fillDrection;
	private String icon;
	private ImageManager.ImageInfo buttonImage;
	private String overlay;
	private ImageManager.ImageInfo overlayImage;
	private String overlayClick;
	private ImageManager.ImageInfo overlayClickImage;
	private int disBgColor;
	private boolean isHideborder;

	/**
	 * Starts with an empty value, a 40dip icon column and the skin's padding and colours. It
	 * registers itself under viewId, the same id startDecode later passes to the capture activity
	 * as extra and request code.
	 */
	public DecodeView(Element pElem) {
		super(pElem);
		value_ = "";
		style_ |= 1;
		isBtnFoucs_ = true;
		this.isEditorPresent = false;
		viewRc = new Rect_();
		rightTextRect = new Rect_();
		leftImgRect = new Rect_();
		viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);
		defIconWidth = Utils.changeDipToPx(40);
		addViewById(viewId, this);
		iconAlign = 100;
		loadSkinStyle();
	}
	
	/**
	 * Reads the markup attributes once the parent is set. mode and dim go through their setters so
	 * that invalid values are normalised and written back to the attributes.
	 */
	public void setParent(View parent, Context realContext) {
		super.setParent(parent, realContext);
		AttributeSet attrs_ = getAttributes();

		validate_ = attrs_.getAttribute_Str(HtmlConst.ATTR_VALIDATE, "");
		validatemsg_ = attrs_.getAttribute_Str(HtmlConst.ATTR_VALIDATEMSG, "");
		mode = attrs_.getAttribute_Str(HtmlConst.ATTR_MODE, "still");
		name_ = attrs_.getAttribute_Str(HtmlConst.ATTR_NAME, "");
		id_ = attrs_.getAttribute_Str(HtmlConst.ATTR_ID, "");
		dim = attrs_.getAttribute_Str(HtmlConst.ATTR_DIM, "2");
		isNeededit = attrs_.getAttribute_Bool(HtmlConst.ATTR_NEEDEDIT, false);
		isDisabled_ = attrs_.getAttribute_Bool(HtmlConst.ATTR_DISABLED, false);
		isReadOnly_ = attrs_.getAttribute_Bool(HtmlConst.ATTR_READONLY, false);
		value_ = attrs_.getAttribute_Str(HtmlConst.ATTR_VALUE, "").trim();
		promptStr_ = attrs_.getAttribute_Str(HtmlConst.ATTR_PROMPT, "");
		this.isHideborder = attrs_.getAttribute_Bool(HtmlConst.ATTR_HIDEDORDER, false);
		this.ispersistnormal = attrs_.getAttribute_Bool(HtmlConst.ATTR_ISPERSISTNORMAL, false);
		this.line = attrs_.getAttribute_Int(HtmlConst.ATTR_LINE, 1);
		// A zero or negative line count would give a view with no text height, so it is raised to
		// 1.
		if (this.line < 1) {
			this.line = 1;
		}
		setMode(mode);
		setDim(dim);
	}
	/**
	 * Sets colours and font size to the ResMng defaults, then overrides them with the skin found
	 * for this tag id, page app id and class attribute. Without a skin, the three ImageInfo fields
	 * stay null until initialViewCSS creates them.
	 */
	private void loadSkinStyle() {
		borderColor = ResMng.DEFAULT_BORDER_COLOR;
		backgroundColor = ResMng.DEFAULT_INPUT_BGCOLOR;
		buttonBackgroundColor = ResMng.VIEW_BUTTON_BGCOLOR;
		inputtextColor_ = ResMng.DEFAULT_FONT_COLOR;
		disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
		promptcolor_ = ResMng.PROMPT_COLOR;
		defaultFontSize = Utils.getFontSizeByEm(1.0, isNewApp());

		HtmlPage htmlPage = this.getPage();
		int tagid = SkinManager.getInstance().getTagid(this);
		String cssClazzName = this.getAttributes().getAttribute_Str(HtmlConst.ATTR_CLASS, "");
		SkinManager.SkinInfo skins = SkinManager.getInstance().getControlSkinInfo(tagid,
				htmlPage.appid_, cssClazzName);
		if (skins != null) {
			// Padding
			viewPadding.topPadding = skins.cssTable.getPaddingTop(viewPadding.topPadding);
			viewPadding.rightPadding = skins.cssTable.getPaddingRight(viewPadding.rightPadding);
			viewPadding.bottomPadding = skins.cssTable.getPaddingBottom(viewPadding.bottomPadding);
			viewPadding.leftPadding = skins.cssTable.getPaddingLeft(viewPadding.leftPadding);
			inputtextColor_ = skins.cssTable.getColor(inputtextColor_, false);
			defaultFontSize = skins.cssTable.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp());
			borderColor =  skins.cssTable.getBorderColor(borderColor, false);// 输入框边框颜色
			backgroundColor =  skins.cssTable.getBackgroundColor(backgroundColor, true);// 输入框背景颜色
			borderRadius = skins.cssTable.getBorderRadius(Utils.changeDipToPx(4));
			buttonBackgroundColor =  skins.cssTable.getButtonBackgroundColor(buttonBackgroundColor, true);
			iconAlign = skins.cssTable.getContentIconAlign(iconAlign);
			promptcolor_ =  skins.cssTable.getPromptColor(promptcolor_, false);// 提示语颜色
			borderSize =  skins.cssTable.getBorderSize(borderSize);// 边框大小
			icon =  skins.cssTable.getIcon();
			buttonImage = new ImageManager.ImageInfo();
			// checkImage is given a system image constant as a fallback for each slot; the
			// drawable itself is only loaded later, in initialViewCSS.
			Utils.checkImage(icon, buttonImage, this, ImageManager.ImageMan.SYSTEM_ICON_DECODE);
			overlay = skins.cssTable.getOverlayImage();
			overlayImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlay, overlayImage, this, ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);
			overlayClick = skins.cssTable.getOverlayClickImage();
			overlayClickImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlayClick, overlayClickImage, this, ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY_CLICK);
		}
	}
	/**
	 * Runs once, on the first paint. It reapplies the element's own CSS over the skin values and
	 * then loads the three drawables: a system image by id when isSystem is set, a custom image by
	 * URL unless isNone is set, and otherwise none.
	 */
	private void initialViewCSS() {
		borderRadius = cssTable_.getBorderRadius(Utils.changeDipToPx(4));
		borderColor = cssTable_.getBorderColor(borderColor, false);// 输入框边框颜色
		backgroundColor = cssTable_.getBackgroundColor(backgroundColor, true);// 输入框背景颜色
		buttonBackgroundColor = cssTable_.getButtonBackgroundColor(buttonBackgroundColor, true);
		promptcolor_ = cssTable_.getPromptColor(promptcolor_, false);// 提示语颜色
		inputtextColor_ = cssTable_.getColor(inputtextColor_, false);
		borderSize = cssTable_.getBorderSize(borderSize);
		iconAlign = cssTable_.getContentIconAlign(iconAlign);
		ImageManager imgman = GaeaMain.imagemanager_;
		icon = cssTable_.getIcon();
		// The ImageInfo fields may still be null when loadSkinStyle found no skin, so they are
		// created here before checkImage fills them.
		if(buttonImage==null){
			buttonImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(icon, buttonImage, this, ImageManager.ImageMan.SYSTEM_ICON_DECODE);
		if(buttonImage.isSystem){
			buttonImage.imageDrawable = imgman.getSystemImage(buttonImage.systemID, HtmlPage.getHtmlPageUID());
		}else{
			if(!buttonImage.isNone){
				buttonImage.imageDrawable = imgman.getCustomImage(buttonImage.imageURL, HtmlPage.getHtmlPageUID());
			}
		}
		overlay = cssTable_.getOverlayImage();
		if(overlayImage==null){
			overlayImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(overlay, overlayImage, this, ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);
		if(overlayImage.isSystem){
			overlayImage.imageDrawable = imgman.getSystemImage(overlayImage.systemID, HtmlPage.getHtmlPageUID());
		}else{
			if(!overlayImage.isNone){
				overlayImage.imageDrawable = imgman.getCustomImage(overlayImage.imageURL, HtmlPage.getHtmlPageUID());
			}
		}
		overlayClick = cssTable_.getOverlayClickImage();
		if(overlayClickImage==null){
			overlayClickImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(overlayClick, overlayClickImage, this, ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY_CLICK);
		if(overlayClickImage.isSystem){
			overlayClickImage.imageDrawable = imgman.getSystemImage(overlayClickImage.systemID, HtmlPage.getHtmlPageUID());
		}else{
			if(!overlayClickImage.isNone){
				overlayClickImage.imageDrawable = imgman.getCustomImage(overlayClickImage.imageURL, HtmlPage.getHtmlPageUID());
			}
		}
	}

	/**
	 * Accepts only "1" or "2", ignoring case, and stores the result back in the attribute. For
	 * example, "3" becomes "2", so later attribute reads see the normalised value.
	 */
	public void setDim(String myDim) {
		if ("1".equalsIgnoreCase(myDim) || "2".equalsIgnoreCase(myDim)) {
			this.dim = myDim;
		} else {
			this.dim = "2";
		}
		getAttributes().setAttribute(HtmlConst.ATTR_DIM, dim);
	}

	public String getDim() {
		return dim;
	}

	/**
	 * Works like setDim: "VIDEO" is kept as given, while an unknown mode such as "burst" is
	 * replaced by "still" in both the field and the attribute.
	 */
	public void setMode(String Mode) {
		if ("still".equalsIgnoreCase(Mode) || "video".equalsIgnoreCase(Mode)) {
			this.mode = Mode;
		} else {
			this.mode = "still";
		}
		getAttributes().setAttribute(HtmlConst.ATTR_MODE, mode);
	}

	public String getMode() {
		return this.mode;
	}

	/**
	 * Axis 0 returns the width and axis 1 the height computed in setSize; any other axis returns
	 * 0.
	 */
	public int getPreferredSpan(int axis, Context realContext) {
		switch (axis) {
		case 0:
			return this.viewWidth_;
		case 1:
			return this.viewHeight_;
		}
		return 0;
	}

	/**
	 * The width always spans the screen, whatever the width arguments say. Height is font height
	 * times rows plus vertical padding; for example, a 20px font, 2 lines and 8px top and bottom
	 * padding give 56px.
	 */
	public void setSize(int width, int height, int forwidth, int forheight,
			Context realContext) {
		defaultFontSize = cssTable_.getFontSize(defaultFontSize, isNewApp());
		int fontStyle = cssTable_.getFontStyle();
		// Font weight 8 is passed as the default when the CSS sets none, and it is OR-ed into the
		// style flags.
		fontStyle |= cssTable_.getFontWeight(8);
		inputtextFont_ = ResMng.gInstance_.getFont(fontStyle,
				defaultFontSize);
		viewWidth_ = Utils.getScreenWidth();
		viewHeight_ = Utils.getFontHeight(inputtextFont_) * line
				+ viewPadding.topPadding + viewPadding.bottomPadding;
	}

	/**
	 * Draws the background first because onPaintBackGround also computes leftImgRect and
	 * rightTextRect, which onPaintText and the pen handlers depend on.
	 */
	@Override
	public void paint(Graphic g, Rect_ rc_paint, Context realContext,
			EventObj.DrawViewEvent StateRc) {
		viewRc.copy(rc_paint);
		if (!isInitial_) {
			initialViewCSS();
			isInitial_ = true;
		}
		onPaintBackGround(g, viewRc);
		if (!isEditorPresent) {
			onPaintText(g);
		}
	}

	/**
	 * Draws the value, or the prompt when the value is empty, inside rightTextRect after it is
	 * shifted and shrunk by padding and border. With one line the text is drawn by drawString with
	 * argument 50; otherwise it wraps with drawMultiString.
	 */
	private void onPaintText(Graphic g) {
		rightTextRect.x_ += viewPadding.leftPadding - borderSize;
		rightTextRect.y_ += viewPadding.topPadding - borderSize;
		rightTextRect.width_ -= (viewPadding.leftPadding + viewPadding.rightPadding) - borderSize * 2;
		rightTextRect.height_ -= (viewPadding.topPadding + viewPadding.bottomPadding) - borderSize * 2;
		int fontColor = inputtextColor_;
		// Disabled or read-only views use the disabled font colour unless ispersistnormal keeps
		// their normal look.
		if (!ispersistnormal && (isDisabled_ || isReadOnly_)) {
			fontColor = ResMng.FONT_DISABLED_COLOR;
		}
		if (value_ != null && value_.length() > 0) {
			if (line == 1) {
				g.drawString(value_, fontColor, rightTextRect,
						0, 50, inputtextFont_, -1);
			} else {
				g.drawMultiString(value_, fontColor, rightTextRect,
						0, 0, inputtextFont_, -1, null);
			}
		} else if (promptStr_ != null && promptStr_.length() > 0) {
			// The prompt colour applies only to an editable or persist-normal view; a disabled
			// prompt keeps the disabled colour chosen above.
			if (ispersistnormal || (!isReadOnly_ && !isDisabled_)) {
				fontColor = promptcolor_;
			}
			if (line == 1) {
				g.drawString(promptStr_, fontColor, rightTextRect,
						0, 50, inputtextFont_, -1);
			} else {
				g.drawMultiString(promptStr_, fontColor, rightTextRect,
						0, 0, inputtextFont_, -1, null);
			}
		}
	}

	/**
	 * Fills the outer rounded box, shrinks viewRect (the shared viewRc) inside the border, then
	 * splits it into icon and text parts. Each part is filled as a half-rounded rectangle, so only
	 * the outer corners of the box are rounded.
	 */
	private void onPaintBackGround(Graphic g, Rect_ viewRect) {
		int bgColor = backgroundColor;
		int bdColor = borderColor;
		// The border takes the disabled background colour too, so a disabled box shows no separate
		// border line.
		if (!ispersistnormal && (isDisabled_ || isReadOnly_)) {
			bgColor = disBgColor;
			bdColor = bgColor;
		}
		g.drawFillRoundRect(viewRect, bgColor, bdColor,
				borderRadius, borderSize, isHideborder, -1.0);
		viewRect.zoom(-Utils.zoomBorderSize(borderSize)-1);
		changeViewRect(viewRect);

		// The icon column is rounded on its outer side: its left edge when the icon sits on the
		// left, its right edge otherwise.
		if (iconAlign != 100) {
			fillDrection = Graphic.DIRECTION_LEFT;
		} else {
			fillDrection = Graphic.DIRECTION_RIGHT;
		}
		if (isDisabled_ || isReadOnly_) {
			g.drawHalfRoundRect(leftImgRect, borderRadius, 0, bgColor,
					fillDrection, Paint.Style.FILL);
		} else {
			g.drawHalfRoundRect(leftImgRect, borderRadius, 0, buttonBackgroundColor,
					fillDrection, Paint.Style.FILL);
		}
		//画背景图片
		if (this.pendownEffect()) {
			if (this.overlayClickImage.imageDrawable != null) {
				g.drawImageInfo(this.overlayClickImage.imageDrawable, g.getCanvas(),
						leftImgRect, this);
			}
		} else {
			if (this.overlayImage.imageDrawable != null) {
				g.drawImageInfo(this.overlayImage.imageDrawable, g.getCanvas(),
						leftImgRect, this);
			}
		}
		if (this.buttonImage.imageDrawable != null) {
			Rect_ backtmp = new Rect_(leftImgRect);
			// The icon is drawn centred in the button column at the fixed iconSize, whatever the
			// column height.
			backtmp = Utils.getCenterImageRect(leftImgRect,iconSize, iconSize);
			g.drawImageInfo(this.buttonImage.imageDrawable, g.getCanvas(), backtmp, this);
		}
		
		// With the icon on the left, the text area starts right after the icon column and gives up
		// one border width. Its fill is then rounded on the opposite side to the icon's fill.
		if (iconAlign != 100) {
			fillDrection = Graphic.DIRECTION_RIGHT;
			rightTextRect.x_ = leftImgRect.x_ + leftImgRect.width_;
			rightTextRect.width_ -= borderSize;
		} else {
			fillDrection = Graphic.DIRECTION_LEFT;
		}
		g.drawHalfRoundRect(rightTextRect, borderRadius, 0, bgColor,
				 fillDrection, Paint.Style.FILL);
	}

	
	/**
	 * Splits the rectangle into an icon column of defIconWidth and a text area covering the rest.
	 * For example, with a 300px-wide rectangle and a 40px icon on the right (iconAlign 100), the
	 * icon starts at x+260 and the text area is 260px wide from x.
	 */
	private void changeViewRect(Rect_ viewRect) {
		leftImgRect.copy(viewRect);
		if (iconAlign == 100) {
			leftImgRect.x_ += viewRect.width_ - defIconWidth;
		}
		leftImgRect.width_ = defIconWidth;

		rightTextRect.copy(viewRc);
		rightTextRect.width_ = viewRc.width_ - leftImgRect.width_;
	}
	/**
	 * Does nothing for disabled or read-only views. A tap on the icon arms the press state and
	 * moves key focus to the button; a tap on the text area moves key focus there. The view takes
	 * focus in both cases, and the action itself waits for pen-up.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		if (isDisabled_ || isReadOnly_) {
			return false;
		}
		int x = viewRc.x_ + event.x_;
		int y = viewRc.y_ + event.y_;
		if(leftImgRect.contains(x, y)){
			penDown_ = true;
			isBtnFoucs_ = true;
			this.handlePendown();
			invalidate();
		}else if(rightTextRect.contains(x, y)){
			isBtnFoucs_ = false;
			this.playSoundEffect();
			invalidate();
		}
		setFocus(true);
		return true;
	}
	
	/**
	 * On losing focus the system editor is hidden and isEditorPresent is cleared, so the next
	 * paint draws the text again. Always returns true.
	 */
	public boolean setFocus(boolean m) {
		super.setFocus(m);
		if (!m) {
			GaeaMain.getInstance().hideSysView(false);
			isEditorPresent = false;
		}
		return true;
	}
	/**
	 * Always consumes the event. A pen-up that ends a body scroll does nothing, so a drag across
	 * the view does not start a scan. Otherwise a release on the icon starts the scanner, and a
	 * release on the text opens the editor only when needEdit is set.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		penDown_ = false;
		if(this.bodyPenMove()){
			return true;
		}
		if (isDisabled_ || isReadOnly_)  {
			return true;
		}
		this.handlePenup();
		int x = viewRc.x_ + event.x_;
		int y = viewRc.y_ + event.y_;
		if(leftImgRect.contains(x, y)){
			startDecode();
			invalidate();
		}else if(isNeededit&&rightTextRect.contains(x, y)){
			showEditor();
		}
		return true;
	}
	/**
	 * Starts CaptureActivity for a result, with viewId as both the extra and the request code. Any
	 * exception, including a failed cast of the current context to Activity, is caught and logged.
	 * If the wrapper package file exists in the file root, an alert offering the setupdecode
	 * script is also shown.
	 */
	public void startDecode() {
		if (isDisabled_ || isReadOnly_) {
			return;
		}
		try {
			Intent it = new Intent(GaeaMain.context_, CaptureActivity.class);
			it.putExtra("ScannerctrlId", viewId);
			Activity top = (Activity) GaeaMain.getContext();
			top.startActivityForResult(it, viewId);
		} catch (Exception e) {
			String wrapperPath = Global.getFileRootPath() + "wrapper/CaptureActivity.apk";
			File file = new File(wrapperPath);
			if (file.exists()) {
				String title = StringUtil.getResourceString("exmobi_res_msg_tip", GaeaMain.getContext());
				String message = StringUtil.getResourceString("res_msg_decodenotfind", GaeaMain.getContext());
				Utils.showAlert(UIbase.AlertType.ALERT_ASK, title, message, "script:setupdecode", null, 0, GaeaMain.getContext());
			}

			Log.e(tag,"startDecode()"+": "+e.getMessage());
		}
		
	}

	/**
	 * Passes the current value, the text area's bounds, the row count, the text colour and the
	 * font to the system view. Setting isEditorPresent stops paint drawing the text underneath.
	 */
	public void showEditor() {
		if (isDisabled_ || isReadOnly_) {
			return;
		}
		ShowSysViewEvent inputevent = new ShowSysViewEvent();
		inputevent.paramValue_ = value_;
		inputevent.rect_.copy(rightTextRect);
		if (this.line == 1) {
			inputevent.singleLine_ = true;
		} else {
			inputevent.singleLine_ = false;
			inputevent.rows_ = this.line;
		}
		inputevent.isPwd_ = false;
		inputevent.inputType_ = 65536;
		inputevent.textColor_ = inputtextColor_;
		inputevent.font_ = inputtextFont_;
		GaeaMain.getInstance().showSysView(this, inputevent, getPage());
		isEditorPresent = true;
		invalidate();
	}

	/**
	 * Returns true without adding anything when the disabled attribute is set. When isValidate()
	 * is true, the message is shown and false is returned; an editable view that is off screen
	 * first posts a scroll event, then takes focus. Otherwise the value is added under the name
	 * attribute, but only if that name is not empty.
	 */
	@Override
	public boolean getParagraphPostParams(LinkeHashMap postParams) {
		AttributeSet attrs = getAttributes();
		boolean isDisabled = attrs.getAttribute_Bool(HtmlConst.ATTR_DISABLED, false);
		if (isDisabled) {
			return true;
		}
		String name = attrs.getAttribute_Str(HtmlConst.ATTR_NAME, "");
		if (isValidate()) {
			showValidateMsg();
			if (!isDisabled_ && !isReadOnly_) {
				if (!isVisible_) {
					HtmlPage htmlPage = this.getPage();
					ScrollPageEvent event = new ScrollPageEvent();
					event.type_ = 0;
					event.view = this;
					event.pPage_ = htmlPage;
					// 转移焦点的消息
					EventManager.getInstance().postEvent(
							0, event,
							GaeaMain.getContext());
				}
				setFocus(true);
			}
			return false;
		} else if (name.length() > 0) {
			postParams.put(name, value_);
		}
		return true;
	}

	/**
	 * A null default value is treated as empty, so the value and its attribute are never set to
	 * null here.
	 */
	public void setDefaultValue() {
		if (defaultvalue_ == null) {
			defaultvalue_ = "";
		}
		value_ = defaultvalue_;
		AttributeSet attrs = this.getAttributes();
		attrs.setAttribute(HtmlConst.ATTR_VALUE, value_);
		invalidate();
	}

	/**
	 * The D-pad right key moves focus from the text to the button, and left moves it back. Any
	 * other arrow, or an arrow pressing against the edge already focused, moves focus to the next
	 * control. The centre key acts on the focused part but is reported as not consumed, as are all
	 * other keys.
	 */
	public boolean handleKeyUpEvent(KeyUpEvent event, Context realContext) {
		boolean consumed = false;
		if(event.keyCode_ == KeyEvent.KEYCODE_DPAD_DOWN
				|| event.keyCode_ == KeyEvent.KEYCODE_DPAD_RIGHT
				|| event.keyCode_ == KeyEvent.KEYCODE_DPAD_UP
				|| event.keyCode_ == KeyEvent.KEYCODE_DPAD_LEFT){
			if(event.keyCode_ == KeyEvent.KEYCODE_DPAD_RIGHT && !isBtnFoucs_){
				isBtnFoucs_ = true;
				consumed = true;
			}else if (event.keyCode_ == KeyEvent.KEYCODE_DPAD_LEFT && isBtnFoucs_){
				isBtnFoucs_ = false;
				consumed = true;
			}else {
				focusNextCtrl(event.keyCode_, realContext);
				consumed = true;
			}
		}else if (event.keyCode_ == KeyEvent.KEYCODE_DPAD_CENTER) {
			if(isBtnFoucs_){
				startDecode();
			}else{
				showEditor();
			}
		}
		return consumed;
	}

	public int getViewType() {
		return 102;
	}

	public String getType() {
		return "decode";
	}

	public String getValue() {
		return this.value_;
	}

	/**
	 * Only event type 11 is handled, and only when needEdit is set; it is cast to
	 * EditorFinishEvent, and its trimmed text becomes the value and the value attribute. Always
	 * returns false.
	 */
	public boolean handleEvent(EventObj msg) {
		if (this.isNeededit) {
			int type = msg.getEventType();
			switch (type) {
			case 11:
				EditorFinishEvent ev = (EditorFinishEvent) msg;
				value_ = ev.pValue_;
				value_ = value_.trim();
				getAttributes().setAttribute(HtmlConst.ATTR_VALUE,
						value_);
				isEditorPresent = false;
				invalidate();
				break;
			}
		}
		return false;
	}

	public boolean getReadOnly() {
		return isReadOnly_;
	}

	public void setReadOnly(boolean flag) {
		this.isReadOnly_ = flag;
		getAttributes().setAttribute(HtmlConst.ATTR_READONLY,
				isReadOnly_);
	}

	/**
	 * A null value becomes an empty string so that the text-painting length checks and getValue
	 * never see null.
	 */
	public void setValue(String value) {
		if (value == null) {
			value = "";
		}
		this.value_ = value;
		getAttributes()
				.setAttribute(HtmlConst.ATTR_VALUE, this.value_);
		invalidate();
	}
	public boolean isNeededit() {
		return isNeededit;
	}
	public void setNeededit(boolean flag) {
		this.isNeededit = flag;
		getAttributes().setAttribute(HtmlConst.ATTR_NEEDEDIT,
				isNeededit);
	}
	public boolean isHideborder() {
		return isHideborder;
	}
	/**
	 * Clearing isInitial_ makes the next paint run initialViewCSS again. The attribute is stored
	 * as 1 or 0, not as a boolean.
	 */
	public void setHideborder(boolean flag) {
		this.isInitial_ = false;
		this.isHideborder = flag;
		int ret = 0;
		if(flag){
			ret = 1;
		}
		AttributeSet attrs = this.getAttributes();
		attrs.setAttribute(HtmlConst.ATTR_HIDEDORDER, ret);
	}

	/**
	 * Receives the scanner's text, trims it and writes it to the value attribute. It also clears
	 * isEditorPresent so that paint draws the value.
	 */
	public void processModeEvent(String resultValue, Object file, int mode) {
		value_ = resultValue;
		value_ = value_.trim();
		getAttributes().setAttribute(HtmlConst.ATTR_VALUE, value_);
		isEditorPresent = false;
	}

	public String getCtrlName() {
		return "decode";
	}

	public void setCacheValue(String value) {
		setValue(value);
	}

	public String getCacheValue() {
		return getValue();
	}
	/**
	 * Releases the three image infos and drops the rectangles after the base class has disposed.
	 */
	public void dispose(){
		super.dispose();
		if(overlayClickImage!=null){
			overlayClickImage.dispose();
			overlayClickImage=null;
		}
		if(overlayImage!=null){
			overlayImage.dispose();
			overlayImage=null;
		}
		if(buttonImage!=null){
			buttonImage.dispose();
			buttonImage=null;
		}
		rightTextRect = null;
		leftImgRect = null;
		viewRc = null;
	}
	/**
	 * 24dip converted to pixels once, when the class is initialised, and used as both width and
	 * height of the centred icon.
	 */
	private static final int iconSize = Utils.changeDipToPx(24);
}
