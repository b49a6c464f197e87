/*
 * Runs a single-line text input with a drop-down list of suggestions. The element's "option"
 * children, or strings added later, are stored in dataList_. Each time the text changes, the
 * options that contain it are copied into textItemList_ and stacked as rows inside
 * textSelectViewRc_. That rectangle sits just above the field, or below it when there is no room
 * above. Typing itself happens in a system editor opened through GaeaMain.showSysView. Events of
 * type 59 refilter the list, and events of type 11 write the final value back to the element's
 * value attribute and may open the onchange link. Pen events pick or drag rows, and key events
 * move a highlight through them. The needed order is: the constructor loads skin defaults,
 * setParent reads attributes and options, setSize fixes the font and row height, and the first
 * paint reads the element's own CSS once.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.CtrlTabEvent;
import com.welmerex.gaea.client.core.event.EditorFinishEvent;
import com.welmerex.gaea.client.core.event.EditorTextChangeEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ShowSysViewEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.ProcessModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;
import java.util.ArrayList;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class InputAutoCompleteTextView extends View implements
		ProcessModeHandler {
	/**
	 * One suggestion entry. Only entries in textItemList_ get a real textRect_ and highlight;
	 * entries in dataList_ just hold text.
	 */
	public static class InputAutoCompleteTextItem {
		public String text_ = "";
		/**
		 * Keyboard highlight flag. It is drawn as an orange-yellow fill, and
		 * handleSelectedKeyEvent copies the flagged row's text into value_.
		 */
		public boolean isFoucs_ = false;
		public Rect_ textRect_ = new Rect_();

		InputAutoCompleteTextItem() {
		}
	}

	/**
	 * Colours and sizes from loadSkinStyle. initialViewCSS may override them with the element's
	 * own CSS on the first paint.
	 */
	private int defaultBgColor;
	private int borderColor;
	private int borderSelColor;
	private int borderSize_;
	/**
	 * Border width from the skin, used by initialViewCSS as the fallback for borderSize_. It stays
	 * 0 when no skin info is found.
	 */
	private int defaultborderSize_;
	private int disBgColor;
	private int disBorderColor;
	private int disFontColor;
	private int selectBgColor_;
	private int defaultFontSize_;
	/**
	 * Set to 53 at construction and to 50 once a background image file is found. When it is 51,
	 * the drop-down is filled with backgroundColor_ instead of selectBgColor_.
	 */
	private int backgroundType_;
	private String id_;// id
	private int backgroundColor_;// background-color
	private String backgroundImagePath;// background-image
	private Drawable backgroundImageInfo_;
	private String onchange_;// onchange
	private String alt_;// alt
	/**
	 * True while the suggestion list is open. Every paint path and key check for the list tests
	 * this together with a non-empty textSelectViewRc_.
	 */
	private boolean isOnFoucs_;
	/**
	 * Set only when a press lands inside the suggestion list, so only such presses can drag the
	 * rows.
	 */
	private boolean isPenDown_;
	private boolean isPenMove_;
	/**
	 * Parsed length from the sipup attribute, handed to inputSipup each time the editor opens.
	 */
	private int sipup;// sipup
	private String type_;// type
	/**
	 * totalDataCount_ caps how many options are stored (never above 10). totalShowDataCount_ is
	 * the most rows shown at once.
	 */
	private int totalDataCount_;
	private int totalShowDataCount_;
	/**
	 * True once up/down keys have moved the highlight into the list. The list refresh methods and
	 * closing the list reset it.
	 */
	private boolean isKeyFoucsOnTextSelectView_;
	/**
	 * When set, the next paint recomputes the list position and row rectangles, then clears it.
	 */
	public boolean isSipChangePosition_;// 键盘是否有收起动作
	/**
	 * Used only when the prompt is drawn; the value itself is always drawn with alignment 0.
	 */
	private int textAlign;

	private int size_;// size

	/**
	 * Fills defaults and allocates the rectangles and lists before any attribute or layout work,
	 * because the later steps read them.
	 */
	public InputAutoCompleteTextView(Element pElem) {
		super(pElem);
		this.inputtextColor_ = UIbase.COLOR_Black;
		this.backgroundType_ = 53;// 默认值
		this.style_ |= 1;
		this.isOnFoucs_ = false;
		this.isPenDown_ = false;
		this.isPenMove_ = false;
		this.totalDataCount_ = 10;
		this.totalShowDataCount_ = 3;
		this.isKeyFoucsOnTextSelectView_ = false;
		this.isSipChangePosition_ = false;
		this.isVisable = false;
		this.itemHeight_ = 0;
		this.size_ = 0;
		this.backgroundImageInfo_ = null;
		this.textSelectViewRc_ = new Rect_();
		this.viewRc_ = new Rect_();
		this.inputtextRc_ = new Rect_();
		this.lastPenDownPoint_ = new Point();
		this.lastPenMovwPoint_ = new Point();
		this.dataList_ = new ArrayList<>();
		this.textItemList_ = new ArrayList<>();
		this.textAlign = 0;
		// Must exist before loadSkinStyle, which uses these paddings as fallbacks for the skin's
		// padding values.
		viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);
		this.borderRadius = Utils.changeDipToPx(4);
		loadSkinStyle();
		setPropertiesFromAttributes();

	}

	/**
	 * Reads attributes once the view has a parent. Example: shownum "abc" falls back to 3, and
	 * showmaxnum "25" is cut to 10.
	 */
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);

		// sipup
		AttributeSet set = getAttributes();
		String sipup = set.getAttribute_Str(HtmlConst.ATTR_SIPUP, "");
		// The parsed value is only stored here; setShowTextSelectView passes it on when the editor
		// opens.
		this.sipup = CSSTable.parseLength(sipup, 0, 0, false);

		name_ = set.getAttribute_Str(HtmlConst.ATTR_NAME, "");

		value_ = set.getAttribute_Str(HtmlConst.ATTR_VALUE, "").trim();

		// Keeps the trimmed initial value so setDefaultValue can restore it later.
		defaultvalue_ = value_;

		id_ = set.getAttribute_Str(HtmlConst.ATTR_ID, "");
		this.ispersistnormal = (set.getAttribute_Bool(HtmlConst.ATTR_ISPERSISTNORMAL, false));

		// onchange
		onchange_ = set.getAttribute_Str(HtmlConst.ATTR_ONCHANGE, "")
				.trim();
		if (onchange_ == null)
			onchange_ = "";

		onTextChanged_ = (set.getAttribute_Str(HtmlConst.ATTR_ONTEXTCHANGED, ""));

		promptStr_ = (set.getAttribute_Str(HtmlConst.ATTR_PROMPT, ""));

		promptcolor_ = set.getAttribute_Color(HtmlConst.ATTR_PROMPTCOLOR, promptcolor_, true);
		// A zero colour is treated as unset and replaced by the resource prompt colour.
		if (promptcolor_ == 0)
			promptcolor_ = ResMng.PROMPT_COLOR;

		type_ = set.getAttribute_Str(HtmlConst.ATTR_TYPE, "");

		this.isReadOnly_ = set.getAttribute_Bool(HtmlConst.ATTR_READONLY, false);
		this.isDisabled_ = set.getAttribute_Bool(HtmlConst.ATTR_DISABLED, false);

		// A value that does not parse falls back to 3 rows; handleEvent rereads it after each
		// edit.
		String tempText = set.getAttribute_Str(HtmlConst.ATTR_SHOWNUM, "3");
		try {
			totalShowDataCount_ = Integer.parseInt(tempText);
		} catch (NumberFormatException e) {
			totalShowDataCount_ = 3;
		}

		String attribute_Str = set.getAttribute_Str(HtmlConst.ATTR_SHOWMAXNUM, "10");

		try {
			totalDataCount_ = Integer.parseInt(attribute_Str);
		} catch (NumberFormatException e) {
			totalDataCount_ = 10;
		}
		// Example: showmaxnum "4" keeps 4 options, while "12" keeps only 10.
		if (totalDataCount_ >= 10) {
			totalDataCount_ = 10;
		}

		getPadding();

		// 初始化数据
		Element Root = this.pElement_;
		int cnt = Root.getElementCount();

		// Each "option" child adds the value attribute of its first child element. Options whose
		// first child is missing are skipped.
		if (cnt > 0) {

			for (int i = 0; i < cnt; i++) {
				Element el = Root.getElement(i);
				if (el != null) {
					if (el.getName().equalsIgnoreCase("option")) {
						Element textElm = el.getElement(0);
						if (textElm != null) {
							String text = textElm.getAttributes()
									.getAttribute_Str(HtmlConst.ATTR_VALUE, "");

							InputAutoCompleteTextItem item = new InputAutoCompleteTextItem();
							item.text_ = text;
							// Checked before adding, so the list stops at exactly totalDataCount_.
							// Example: with 12 options and a cap of 10, only the first 10 are
							// kept.
							if (dataList_.size() >= totalDataCount_) {
								break;
							}
							dataList_.add(item);

						}
					}
				}
			}
			// Passes true so row rectangles are not laid out yet, because viewRc_ is only filled
			// during paint.
			setShowItem(true);

		}
	}

	/**
	 * Starts from ResMng defaults, then overrides them with the skin matching this tag, page app
	 * id and class attribute. Without skin info, the paddings keep the constructor values and
	 * defaultFontSize_ stays 0.
	 */
	private void loadSkinStyle() {
		this.borderColor = ResMng.DEFAULT_BORDER_COLOR;
		this.borderSelColor = ResMng.DEFAULT_BORDER_COLOR;
		this.inputtextColor_ = ResMng.DEFAULT_FONT_COLOR;
		this.defaultBgColor = ResMng.DEFAULT_INPUT_BGCOLOR;
		this.disBorderColor = ResMng.FONT_DISABLED_COLOR;
		this.disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
		this.disFontColor = ResMng.FONT_DISABLED_COLOR;
		
		HtmlPage page = getPage();
		int tagid = SkinManager.getInstance().getTagid(this);
		String className = getAttributes().getAttribute_Str(HtmlConst.ATTR_CLASS, "");
		SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(tagid,
				page.appid_, className);
		// Each cssTable getter receives the current value as its fallback, so properties missing
		// from the skin keep the earlier default.
		if (info != null) {		
			viewPadding.topPadding = info.cssTable.getPaddingTop(viewPadding.topPadding);//上
			viewPadding.rightPadding = info.cssTable.getPaddingRight(viewPadding.rightPadding);//右
			viewPadding.bottomPadding = info.cssTable.getPaddingBottom(viewPadding.bottomPadding);//下
			viewPadding.leftPadding = info.cssTable.getPaddingLeft(viewPadding.leftPadding);//左
			
			inputtextColor_ = info.cssTable.getColor(inputtextColor_, false);
			
			borderRadius = info.cssTable.getBorderRadius(
					Utils.changeDipToPx(4));

			textAlign = info.cssTable.getTextAlign(textAlign);// 设置text-align
			borderColor = info.cssTable.getBorderColor(
					borderColor, false);
			borderSelColor = info.cssTable
					.getBorderSelectedColor(borderSelColor, false);
			defaultBgColor = info.cssTable.getBackgroundColor(
					defaultBgColor, true);
			borderColor = info.cssTable.getBorderColor(
					borderColor, false);
			borderSelColor = info.cssTable.getBorderSelectedColor(
					borderSelColor, false);
			
			// Stored separately so initialViewCSS can use it as the fallback for borderSize_.
			defaultborderSize_ = info.cssTable.getBorderSize(1);
			
			// New apps read the skin font size with a 1em fallback; older apps always use 1em.
			if (isNewApp()) {
				defaultFontSize_ = info.cssTable.getFontSize(
						Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp());
			} else {
				defaultFontSize_ = Utils.getFontEmSize("1em",
						Utils.getFontSizeByEm(1.0, isNewApp()));
			}
		}
	}

	/**
	 * Called once from paint, guarded by isInitial_. Each getter falls back to the skin value, so
	 * element CSS wins over the skin.
	 */
	private void initialViewCSS() {
		// Falls back to 0, which onPaintBackGround treats as "not set" and replaces with
		// defaultBgColor.
		backgroundColor_ = cssTable_.getBackgroundColor(0, true);
		backgroundImagePath = cssTable_.getBackgroundImage("");
		backgroundImagePath = getUrlPath(backgroundImagePath);
		inputtextColor_ = cssTable_.getColor(inputtextColor_, false);

		borderRadius = cssTable_.getBorderRadius(
				borderRadius);

		borderColor = cssTable_.getBorderColor(borderColor, false);
		borderSelColor = cssTable_.getBorderSelectedColor(borderSelColor, false);
		defaultBgColor = cssTable_.getBackgroundColor(defaultBgColor, true);
		
		borderSelColor = cssTable_.getBorderSelectedColor(borderSelColor, false);
		
		// Uses the element's background-color if it has one, otherwise the standard auto-text
		// selection colour.
		selectBgColor_ = cssTable_.getBackgroundColor(
				UIbase.COLOR_AUTOTEXT_SELECTBG, true);
		// Width of the separator lines between list rows. This is separate from the inherited
		// borderSize used for the field's frame.
		borderSize_ = cssTable_.getBorderSize(defaultborderSize_);
		promptcolor_ = cssTable_.getPromptColor(promptcolor_,
				false);
	}

	// 设置Control的属性
	private void setPropertiesFromAttributes() {
	}

	/**
	 * Ignores the offered sizes. The width is the screen width, and the height is one line of the
	 * font plus top and bottom padding.
	 */
	public void setSize(int width, int height, int cssWidth, int cssHeight,
			Context context) {
		// 获取默认字体设置
		defaultFontSize_ = cssTable_
				.getFontSize(defaultFontSize_, isNewApp());
		inputtextFont_ = new Font(cssTable_.getFontStyle()
				| cssTable_.getFontWeight(8), defaultFontSize_);
		viewWidth_ = Utils.getScreenWidth();
		// Example: font height 40 with padding 8 and 8 gives a field 56 high, and each suggestion
		// row gets the same height.
		viewHeight_ = Utils.getFontHeight(inputtextFont_)+ viewPadding.topPadding + viewPadding.bottomPadding;
		itemHeight_ = viewHeight_;
	}

	/**
	 * Axis 0 gives the width and axis 1 the height; any other axis gives 0.
	 */
	public int getPreferredSpan(int axis, Context context) {
		int r = 0;
		switch (axis) {
		case 0:
			r = viewWidth_;
			break;
		case 1:
			r = viewHeight_;
			break;
		}
		return r;
	}

	public void onPaint(Graphic g, Rect_ allocation) {
	}

	/**
	 * Fills a rectangle inset by borderSize on every side, then strokes the border on the full
	 * rectangle. Example: 0,0,100,50 with borderSize 2 is filled at 2,2,96,46.
	 */
	public void onPaintBackGround(Graphic g, Rect_ viewRect) {

		Rect_ bgRc_ = new Rect_(viewRect);
		bgRc_.x_ += borderSize;
		bgRc_.y_ += borderSize;
		bgRc_.width_ -= borderSize * 2;
		bgRc_.height_ -= borderSize * 2;
		// ispersistnormal keeps the normal colours even when the field is disabled or read-only.
		if (!ispersistnormal && (isDisabled_ || isReadOnly_)) {
			// 只读和禁止状态修改使用系统值
			g.drawRoundRect(bgRc_, disBgColor, borderRadius,
					0, Paint.Style.FILL);
			g.drawRoundRect(viewRect, disBorderColor, borderRadius,
					borderSize, Paint.Style.STROKE);
		} else {
			int bordercolor;
			if (isFocus_) {
				bordercolor = borderSelColor;
			} else {
				bordercolor = borderColor;
			}
			if (backgroundColor_ != 0) {// 如果设置了背景颜色
				g.drawRoundRect(bgRc_, backgroundColor_,
						borderRadius, 0, Paint.Style.FILL);
			} else {
				g.drawRoundRect(bgRc_, defaultBgColor,
						borderRadius, 0, Paint.Style.FILL);
			}
			// A background image is drawn over the fill and replaces the border stroke.
			if (backgroundImageInfo_ != null) {
				g.drawImageInfo(backgroundImageInfo_, g.getCanvas(),
						viewRect, this);
			} else {
				g.drawRoundRect(viewRect, bordercolor, borderRadius,
						borderSize, Paint.Style.STROKE);// 画边框
			}

		}
	}

	/**
	 * Picks the text colour, then draws the prompt when the value is empty and a prompt exists,
	 * otherwise the value.
	 */
	public void onPaintText(Graphic g, Rect_ allocation) {
		// 画内容
		int textcolor = this.inputtextColor_;
		if (!ispersistnormal && (isDisabled_|| isReadOnly_)) {
			textcolor = this.disFontColor;// 只读和禁止状态修改使用系统值
		} else {
			if ((value_ != null) && (value_.length() <= 0)
					&& (promptStr_.length() > 0))
				textcolor = promptcolor_;
		}

		// The text is skipped while this field has focus and the system editor is showing, and
		// during a list drag.
		if ((!isFocus_ || !isVisable) && !isPenMove_) {
			if ((value_ != null) && (value_.length() <= 0)
					&& (promptStr_.length() > 0))
				g.drawString(promptStr_, textcolor, inputtextRc_, textAlign,
						50, inputtextFont_, -1);
			else
				g.drawString(value_, textcolor, inputtextRc_, 0, 50,
						inputtextFont_, -1);
		}
	}

	/**
	 * A positive rectY moves the list rectangle up.
	 */
	public void setSelectViewRectY(int rectY) {
		this.textSelectViewRc_.y_ -= rectY;

	}

	/**
	 * Re-places the list each time it is painted. Rows are restacked from the list top only when
	 * no drag is running, so a drag's scroll offset is not undone mid-gesture.
	 */
	public void onPaintSelectView() {
		if (!isOnFoucs_ || (textSelectViewRc_.width_ <= 0)
				|| (textSelectViewRc_.height_ <= 0)) {
			return;
		}
		Graphic pGraphics = GaeaMain.getGraphic();
		getTextSelectViewPosition();
		// Rows are inset horizontally by getScreenWidthNum(5) on each side.
		if (!isPenMove_) {
			int dis = Utils.getScreenWidthNum(5);
			Rect_ rc = new Rect_(textSelectViewRc_);
			rc.x_ = rc.x_ + dis;
			rc.width_ = rc.width_ - dis * 2;
			rc.y_ = textSelectViewRc_.y_;
			rc.height_ = itemHeight_;

			for (int i = 0; i < textItemList_.size(); i++) {
				InputAutoCompleteTextItem item = textItemList_.get(i);
				item.textRect_ = new Rect_(rc);
				rc.y_ += rc.height_;

			}
		}
		this.onPaintSelectView(pGraphics);
	}

	/**
	 * Draws clipped to the list rectangle: a rounded background, then for each row its highlight,
	 * its text and a separator. The old clip is restored at the end.
	 */
	public void onPaintSelectView(Graphic g) {
		if (!isOnFoucs_ || (textSelectViewRc_.width_ <= 0)
				|| (textSelectViewRc_.height_ <= 0)) {
			return;
		}

		Rect_ old = g.getClipBounds();
		g.setClip(textSelectViewRc_);
		int bgColor = selectBgColor_;
		if (backgroundType_ == 51) {
			bgColor = backgroundColor_;
		}
		g.drawFillRoundRect(textSelectViewRc_, bgColor, borderColor,
				Utils.changeDipToPx(4), Utils.changeDipToPx(1), false, -1.0);
		// 画内容
		for (int i = 0; i < textItemList_.size(); i++) {
			InputAutoCompleteTextItem item = textItemList_.get(i);
			// Rows wholly above or below the list after scrolling are skipped. Rows partly inside
			// are drawn and cut by the clip.
			if ((item.textRect_.y_ + item.textRect_.height_ < textSelectViewRc_.y_)
					|| (item.textRect_.y_ >= (textSelectViewRc_.y_ + textSelectViewRc_.height_))) {
				continue;
			}

			if (item.isFoucs_) {
				g.drawRect(item.textRect_, UIbase.COLOR_OrangeYellow, 0, -1.0,
						Paint.Style.FILL);
			}

			g.drawString(item.text_, this.inputtextColor_, item.textRect_, 0,
					50, inputtextFont_, -1);

			// Every row except the last gets a separator at its top plus font size plus vertical
			// padding. Example: top 100, font 30, padding 8 and 8 puts it at 146.
			if (borderSize_ > 0 && (textItemList_.size() - 1 != i)) {
				Rect_ borderRc = new Rect_(textSelectViewRc_);
				borderRc.height_ = borderSize_;
				borderRc.y_ = item.textRect_.y_
						+ inputtextFont_.size_ + viewPadding.bottomPadding + viewPadding.topPadding;
				g.drawRect(borderRc, this.borderColor, 0, -1.0, Paint.Style.FILL);
			}
		}
		g.setClip(old);
	}

	/**
	 * viewRc_ is the allocation minus the border. The first paint also loads CSS and the
	 * background image; later paints only draw.
	 */
	public void paint(Graphic g, Rect_ alloc, Context context,
			EventObj.DrawViewEvent drawEvent) {
		this.viewRc_ = new Rect_(alloc);
		this.viewRc_.x_ += borderSize;
		this.viewRc_.y_ += borderSize;
		this.viewRc_.width_ -= borderSize * 2;
		this.viewRc_.height_ -= borderSize * 2;
		File fi;

		// isInitial_ makes CSS loading and the image lookup happen once per view.
		if (!this.isInitial_) {
			this.initialViewCSS();
			// The image is used only if the resolved path names an existing local file; its
			// backgroundType_ then becomes 50.
			if (this.backgroundImagePath != null) {
				backgroundImagePath = getUrlPath(backgroundImagePath);
				fi = new File(backgroundImagePath);
				if (fi.exists()) {
					this.backgroundType_ = 50;
					backgroundImageInfo_ = GaeaMain.imagemanager_
							.getCustomImage(
									getUrlPath(this.backgroundImagePath),
									HtmlPage.getHtmlPageUID());
				}
			}

			this.isInitial_ = true;
		}
		// Handles a keyboard-driven position change flagged from outside, then clears the flag so
		// it runs once.
		if (isSipChangePosition_) {
			isSipChangePosition_ = false;
			getTextSelectViewPosition();
			initItemRc();
		}

		this.onPaintBackGround(g, alloc);
		// Must run before onPaintText, because it sets inputtextRc_, where the text is drawn.
		getRectInfo(alloc);
		this.onPaintText(g, alloc);
	}

	/**
	 * Removes the padding from the allocation, then makes the text rectangle 1em high and centres
	 * it. Example: y 0, height 56, padding 8 and 8 gives 8..48; a font size of 30 puts the text at
	 * 8+(40-30)/2=13.
	 */
	private void getRectInfo(Rect_ alloc) {
		Rect_ textRect = new Rect_(alloc);
		textRect.x_ = textRect.x_ + viewPadding.leftPadding;
		textRect.y_ = textRect.y_ + viewPadding.topPadding;
		textRect.width_ = textRect.width_ - viewPadding.leftPadding
				- viewPadding.rightPadding;
		textRect.height_ = textRect.height_ - viewPadding.topPadding
				- viewPadding.bottomPadding;
		inputtextRc_.copy(textRect);
		// The height is always the 1em font size for the app type, not the inputtextFont_ height.
		inputtextRc_.height_  = Font.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()));
		inputtextRc_.y_ = textRect.y_  +(textRect.height_  - inputtextRc_.height_ )/2;
		
	}

	/**
	 * Restores the initial value into value_ and the value attribute, rebuilds the suggestions,
	 * then closes the list.
	 */
	public void setDefaultValue() {
		if (defaultvalue_ == null)
			defaultvalue_ = "";
		value_ = defaultvalue_;
		AttributeSet set = getAttributes();
		set.setAttribute(HtmlConst.ATTR_VALUE, value_);
		refreshTextSelectView(value_);
		// Set after refreshTextSelectView, which reopens the list flag whenever any option
		// matches.
		isOnFoucs_ = false;
		invalidate();// 刷新显示
	}

	/**
	 * Records the press point, which handlePenMoveEvent uses as the start of a drag. It always
	 * returns true, even when disabled.
	 */
	public boolean handlePenDownEvent(PenDownEvent event) {

		lastPenDownPoint_.x_ = event.x_;
		lastPenDownPoint_.y_ = event.y_;

		lastPenMovwPoint_ = new Point(lastPenDownPoint_);

		// A disabled field ignores the press. A read-only field only takes focus and is never
		// marked as pressed.
		if (!isDisabled_) {
			if (isReadOnly_) {
				setFocus(true);
				invalidate();// 刷新显示
			} else {
				penDown_ = true;
				if (isContainPoint(lastPenDownPoint_)) {
					playSoundEffect();
					isPenDown_ = true;
				}
				setFocus(true);
				
			}
		}
		return true;
	}

	/**
	 * Tests only the suggestion list's rectangle, not the input field itself.
	 */
	public boolean isContainPoint(Point point) {

		return this.textSelectViewRc_.contains(point.x_, point.y_);

	}

	/**
	 * Drags the rows only while the press began in the list and the pointer stays inside it. It
	 * returns false so the move still reaches other handlers.
	 */
	public boolean handlePenMoveEvent(PenMoveEvent event) {

		Point point = new Point();
		point.x_ = event.x_;
		point.y_ = event.y_;
		if (isPenDown_ && isContainPoint(point)) {

			// Measured from the last point that moved the list. Example: last y 200, now 230,
			// threshold 20 gives dis 30, which scrolls the rows down by at most 30.
			int dis = point.y_ - lastPenMovwPoint_.y_;
			if (Math.abs(dis) > Utils.getScreenHeightNum(5)) {
				isPenMove_ = true;

				lastPenMovwPoint_.x_ = point.x_;
				lastPenMovwPoint_.y_ = point.y_;

				onMouseMoveItem(dis);

			}
		} else {
			isPenMove_ = false;
		}
		// Leaving the list ends drag mode, so a later release is treated as a tap.
		return false;
	}

	/**
	 * A tap on a row inside the list (with no drag) picks that row. A release outside after a
	 * press on this control opens the editor and the list.
	 */
	public boolean handlePenUpEvent(PenUpEvent event) {

		// Read-only and disabled fields clear every press and drag flag and consume the release.
		if (isReadOnly_ || isDisabled_) {
			isPenDown_ = false;
			isPenMove_ = false;
			penDown_ = false;
			penMove_ = false;
			return true;
		}
		isPenDown_ = false;
		Point point = new Point();
		point.x_ = event.x_;
		point.y_ = event.y_;
		// Rows are hit-tested with the rectangles set by initItemRc or moved by scrolling, so the
		// tap matches the drawn position.
		if (isContainPoint(point)) {
			if (!isPenMove_) {
				for (int i = 0; i < textItemList_.size(); i++) {
					InputAutoCompleteTextItem item = textItemList_.get(i);
					if (item.textRect_.contains(point.x_, point.y_)) {
						this.isVisable = false;
						boolean onTextChange = false;
						if (!value_.equals(item.text_)) {
							onTextChange = true;

						}
						value_ = item.text_;

						// Reopens the system editor with the chosen text, then zeroes the list
						// rectangle so the list is not drawn until the next refresh.
						setShowTextSelectView(true);
						textSelectViewRc_.width_ = 0;
						textSelectViewRc_.height_ = 0;
						textSelectViewRc_.x_ = 0;
						textSelectViewRc_.y_ = 0;
						isKeyFoucsOnTextSelectView_ = false;
						clearItemState();
						refreshTextSelectViewItem(value_);
						// Runs only when the chosen text differs from the previous value, so
						// tapping the current value fires nothing.
						if (onTextChange) {// 触发输入框的输入改变事件
							EditorTextChangeEvent TextChangEvent = new EditorTextChangeEvent();
							TextChangEvent.text = value_;
							this.handleEvent(TextChangEvent);
							execTextChange();
						}
						invalidate();
						break;
					}

				}
			}

		} else {
			// penDown_ is set only by a press on this control, so releases from presses elsewhere
			// do not open the editor.
			if (penDown_) {
				penDown_ = false;
				if (this.bodyPenMove()) {
					return true;
				}
				if (isReadOnly_ || isDisabled_) {
					return true;
				}

				setShowTextSelectView(true);

			}
		}

		isPenMove_ = false;
		return true;
	}

	public boolean isShowTextSelectView() {
		return this.isOnFoucs_;
	}

	/**
	 * Stacks every row from the list top, each itemHeight_ high, dropping any scroll offset.
	 * Example: list y 300, row height 56 gives rows at 300, 356, 412.
	 */
	void initItemRc() {
		int dis = Utils.getScreenWidthNum(5);
		Rect_ rc = new Rect_(textSelectViewRc_);
		rc.x_ = rc.x_ + dis;
		rc.width_ = rc.width_ - dis * 2;
		rc.y_ = textSelectViewRc_.y_;
		rc.height_ = itemHeight_;

		for (int i = 0; i < textItemList_.size(); i++) {
			InputAutoCompleteTextItem item = textItemList_.get(i);
			item.textRect_ = new Rect_(rc);
			rc.y_ += rc.height_;

		}
		invalidate();
	}

	/**
	 * Rows shown = min(totalShowDataCount_, filtered count). The list goes above the field with a
	 * small gap, or below when its top would pass the task bar. With no options, it becomes an
	 * empty rectangle.
	 */
	public void getTextSelectViewPosition() {

		if (dataList_.size() > 0) {
			int count = totalShowDataCount_;
			if (textItemList_.size() < count) {
				count = textItemList_.size();
			}
			// Example: field y 150, row height 56, 3 rows, gap 4 gives height 168 and y -22; that
			// is above the task bar, so y becomes 150 plus the field height plus 4.
			int dis = Utils.getScreenHeightNum(2);
			textSelectViewRc_ = new Rect_(viewRc_);
			textSelectViewRc_.height_ = itemHeight_ * count;
			textSelectViewRc_.y_ = textSelectViewRc_.y_
					- textSelectViewRc_.height_ - dis;
			// When the soft keyboard is showing, the row count is cut to fit the space below. The
			// height set just above is not recomputed, so the cut takes effect on the next call.
			if (textSelectViewRc_.y_ < Global.getGlobal().taskBarHeight_) {
				if (GaeaMain.softInputShow) {
					int tmpHeight = Global.getGlobal().getScreenHeight()
							- (viewRc_.y_ + viewRc_.height_ + dis);
					cangeTotalShowDataCount(tmpHeight, count);
				}
				textSelectViewRc_.y_ = viewRc_.y_ + viewRc_.height_ + dis;
			}
		} else {
			textSelectViewRc_.width_ = 0;
			textSelectViewRc_.height_ = 0;
			textSelectViewRc_.x_ = 0;
			textSelectViewRc_.y_ = 0;
		}
	}

	/**
	 * Finds the largest i up to count with i rows fitting in tmpHeight. Example: 130 pixels, rows
	 * of 56, count 3 gives 2. Nothing changes if even one row does not fit.
	 */
	private void cangeTotalShowDataCount(int tmpHeight, int count) {
		if (tmpHeight > 0 && tmpHeight < itemHeight_ * count) {
			for (int i = count; i >= 1; i--) {
				int height = i * itemHeight_;
				if (height <= tmpHeight) {
					totalShowDataCount_ = i;
					return;
				}
			}
		}

	}

	/**
	 * Opening hides top-level menus, places the list, lays out the rows and shows the system
	 * single-line editor over the field. Closing empties the list rectangle and clears all
	 * highlights.
	 */
	public void setShowTextSelectView(boolean flag) {
		isOnFoucs_ = flag;
		if (isOnFoucs_) {
			// 隐藏所有一级菜单和二级菜单
			GaeaMain.getInstance().hidTopView();
			inputSipup = sipup;
			getTextSelectViewPosition();
			initItemRc();
			boolean isPwd = false;
			// Exact, case-sensitive match; only then does the editor mask the input.
			if (type_.equals("password"))// 显示密码框
			{
				isPwd = true;
			}

			// The editor rectangle takes its x and width from the text rectangle. It starts
			// getScreenWidthNum(3) above the field and is getScreenWidthNum(1) taller than the
			// field.
			int width = inputtextRc_.width_;
			int hight = viewRc_.height_ + Utils.getScreenWidthNum(1);
			int x = inputtextRc_.x_;
			int y = viewRc_.y_ - Utils.getScreenWidthNum(3);
			Rect_ rect = new Rect_(x, y, width, hight);
			ShowSysViewEvent inputevent = new ShowSysViewEvent();
			inputevent.paramValue_ = value_;
			inputevent.rect_.copy(rect);
			inputevent.singleLine_ = true;
			inputevent.isPwd_ = isPwd;
			inputevent.textColor_ = inputtextColor_;
			inputevent.font_ = inputtextFont_;
			inputevent.inputType_ = 1;
			GaeaMain.getInstance().showSysView(this, inputevent, getPage());
			this.isVisable = true;

		} else {
			textSelectViewRc_.width_ = 0;
			textSelectViewRc_.height_ = 0;
			textSelectViewRc_.x_ = 0;
			textSelectViewRc_.y_ = 0;
			isKeyFoucsOnTextSelectView_ = false;
			clearItemState();
		}
		invalidate();
	}

	/**
	 * Clears the keyboard highlight on every shown row.
	 */
	private void clearItemState() {
		for (int i = 0; i < textItemList_.size(); i++) {
			textItemList_.get(i).isFoucs_ = false;
		}
	}

	/**
	 * True from the moment this control shows the system editor. A tapped row and processModeEvent
	 * clear it.
	 */
	private boolean isVisable;

	/**
	 * Type 11 is handled as an editor-finish event: the trimmed value is stored and onchange may
	 * be opened. Type 59 refilters the list from the reported text. The method returns true only
	 * when popContextmenu handles the change URL.
	 */
	public boolean handleEvent(EventObj msg) {

		int eventType = msg.getEventType();
		switch (eventType) {
		case 11:
			AttributeSet set = getAttributes();
			String tempText = set.getAttribute_Str(HtmlConst.ATTR_SHOWNUM, "3");
			try {
				totalShowDataCount_ = Integer.parseInt(tempText);
			} catch (NumberFormatException e) {
				totalShowDataCount_ = 3;
			}
			// Rereading shownum undoes any shrink that cangeTotalShowDataCount applied while the
			// keyboard was up.
			EditorFinishEvent ev = (EditorFinishEvent) msg;
			value_ = ev.pValue_;
			// Read before the write below, so the comparison sees the previous value.
			String currentValue = (String) set
					.getAttribute(HtmlConst.ATTR_VALUE);
			if (currentValue == null)
				currentValue = "";
			else
				currentValue = currentValue.trim();
			value_ = value_.trim();

			set.setAttribute(HtmlConst.ATTR_VALUE, value_);
			// The comparison ignores case. Example: old "abc" and new " ABC " trim to equal
			// values, so onchange is not fired.
			if (!currentValue.equalsIgnoreCase(value_) && onchange_.length() > 0) {
				isFocus_ = false;
				HtmlPage page = getPage();
				AttributeSet set1 = getAttributes();
				String changeUrl = getUrlPath(onchange_);

				// When no context menu takes the URL, it is opened as a link with the element's
				// target attribute.
				if (this.popContextmenu(changeUrl)) {
					return true;
				} else {
					String target = set1.getAttribute_Str(HtmlConst.ATTR_TARGET, "");
					short targeType = Utils.getTargetTypebyString(target);
					AttributeLink link = new AttributeLink(changeUrl,
							targeType, page.appid_);
					if (link != null)
						page.handleLinkOpen(link, this, false, GaeaMain
								.getContext());
				}
			}

			invalidate();
			break;
		// Refilters and lays out the suggestions from the text the editor reports, without
		// touching the value attribute.
		case 59:
			EditorTextChangeEvent ev1 = (EditorTextChangeEvent) msg;
			refreshTextSelectView(ev1.text);
			break;
		default:
			break;
		}

		return false;
	}

	public String getValue() {
		return value_;
	}

	/**
	 * Updates only the value and attribute; the suggestion list is not refiltered here.
	 */
	public void setValue(String value) {
		value_ = value;
		AttributeSet set = getAttributes();
		set.setAttribute(HtmlConst.ATTR_VALUE, value_);

		if (isVisible_)
			invalidate();
	}

	public String getOnchange() {
		return onchange_;
	}

	public void setOnchange(String onchange) {
		onchange_ = onchange;
		AttributeSet set = getAttributes();
		set.setAttribute(HtmlConst.ATTR_ONCHANGE, onchange_);
	}

	/**
	 * The disabled attribute is present only while disabled, and getParagraphPostParams reads that
	 * attribute.
	 */
	public void setDisabled(boolean disabled) {
		isDisabled_ = disabled;
		if (isDisabled_)
			getAttributes().setAttribute(HtmlConst.ATTR_DISABLED, true);
		else
			getAttributes().removeAttribute(HtmlConst.ATTR_DISABLED);
		if (isVisible_)
			invalidate();
	}

	public String getAlt() {
		return this.alt_;
	}

	public void setAlt(String alt) {
		alt_ = alt;
		AttributeSet set = getAttributes();
		set.setAttribute(HtmlConst.ATTR_ALT, alt_);
		if (isVisible_)
			invalidate();
	}

	public String getID() {
		return id_;
	}

	public boolean getReadOnly() {
		return isReadOnly_;
	}

	/**
	 * Stored as 1 when read-only and removed otherwise, matching how setDisabled handles its
	 * attribute.
	 */
	public void setReadOnly(boolean readonly) {
		isReadOnly_ = readonly;
		if (isReadOnly_)
			getAttributes()
					.setAttribute(HtmlConst.ATTR_READONLY, 1);
		else
			getAttributes().removeAttribute(HtmlConst.ATTR_READONLY);
		if (isVisible_)
			invalidate();
	}

	/**
	 * Codes 19 to 22 move focus to the next control. Code 23 opens the editor and list unless the
	 * field is read-only or disabled. Other keys return false.
	 */
	public boolean handleKeyUpEvent(KeyUpEvent event, Context context) {
		// 方向键: 下、右、上、左
		if (event.keyCode_ == 20
				|| event.keyCode_ == 22
				|| event.keyCode_ == 19
				|| event.keyCode_ == 21) {
			focusNextCtrl(event.keyCode_, context);
		} else if (event.keyCode_ == 23) {
			if (isReadOnly_ || isDisabled_) {
				return true;
			}
			setShowTextSelectView(true);
		} else {
			return false;
		}

		return true;
	}

	// 获得post的参数值
	public boolean getParagraphPostParams(LinkeHashMap postParams) {
		// Posts the name and value attributes, not the value_ field, so a value must have been
		// written to the attribute to be sent. A disabled field or empty name adds nothing but
		// still returns true.
		AttributeSet attr = this.getAttributes();
		boolean disabled = attr.getAttribute_Bool(HtmlConst.ATTR_DISABLED, false);
		// disabled为true或者name为空不提交
		if (disabled)
			return true;
		String name = attr.getAttribute_Str(HtmlConst.ATTR_NAME, "");
		String value = attr.getAttribute_Str(HtmlConst.ATTR_VALUE, "");
		if (name.length() > 0) {
			postParams.put(name, value);
		}
		return true;
	}

	// 当焦点收起的时候隐藏软键盘
	public boolean setFocus(boolean isFocus) {

		// Losing focus also hides the system editor; the method always returns true.
		super.setFocus(isFocus);
		if (!isFocus) {
			GaeaMain.getInstance().hideSysView(false);
		}
		return true;
	}

	/**
	 * Hides the editor only if this control currently holds focus.
	 */
	public void hideEditor() {
		if (isFocus_)
			GaeaMain.getInstance().hideSysView(false);
	}

	/**
	 * Ignores null. Otherwise it stores the text as value_, rebuilds textItemList_ from fresh
	 * copies of the options, opens the list flag if any match, and positions and lays out the
	 * rows. No matches leave the flag unchanged.
	 */
	public void refreshTextSelectView(String text) {
		if (text == null) {
			return;
		}
		this.isKeyFoucsOnTextSelectView_ = false;
		value_ = text;
		// Case-sensitive substring match. Example: options "apple", "grape", "melon" with text
		// "ap" give "apple" and "grape". Empty text takes every option.
		if (text != null && text.length() > 0) {
			textItemList_.clear();
			for (int i = 0; i < dataList_.size(); i++) {
				InputAutoCompleteTextItem item = dataList_.get(i);
				if (item.text_.indexOf(text) >= 0) {
					InputAutoCompleteTextItem newitem = new InputAutoCompleteTextItem();
					newitem.text_ = item.text_;
					textItemList_.add(newitem);

				}
			}
			if (textItemList_.size() > 0) {
				isOnFoucs_ = true;

			}

			getTextSelectViewPosition();
			initItemRc();
		} else {
			textItemList_.clear();
			for (int i = 0; i < dataList_.size(); i++) {
				InputAutoCompleteTextItem item = dataList_.get(i);
				InputAutoCompleteTextItem newitem = new InputAutoCompleteTextItem();
				newitem.text_ = item.text_;
				textItemList_.add(newitem);

			}
			if (textItemList_.size() > 0) {
				isOnFoucs_ = true;
			}
			getTextSelectViewPosition();
			initItemRc();
		}
	}

	/**
	 * Filters the same way as refreshTextSelectView but skips positioning and layout, so the new
	 * rows keep empty rectangles until initItemRc runs.
	 */
	public void refreshTextSelectViewItem(String text) {
		if (text == null) {
			return;
		}
		this.isKeyFoucsOnTextSelectView_ = false;
		value_ = text;
		if (text != null && text.length() > 0) {
			textItemList_.clear();
			for (int i = 0; i < dataList_.size(); i++) {
				InputAutoCompleteTextItem item = dataList_.get(i);
				if (item.text_.indexOf(text) >= 0) {
					InputAutoCompleteTextItem newitem = new InputAutoCompleteTextItem();
					newitem.text_ = item.text_;
					textItemList_.add(newitem);

				}
			}
			if (textItemList_.size() > 0) {
				isOnFoucs_ = true;

			}
		} else {
			textItemList_.clear();
			for (int i = 0; i < dataList_.size(); i++) {
				InputAutoCompleteTextItem item = dataList_.get(i);
				InputAutoCompleteTextItem newitem = new InputAutoCompleteTextItem();
				newitem.text_ = item.text_;
				textItemList_.add(newitem);

			}
			if (textItemList_.size() > 0) {
				isOnFoucs_ = true;
			}
		}
	}

	/**
	 * Removes the option at index and every shown row whose text matches it ignoring case. Rows
	 * are laid out again only when some were removed.
	 */
	public void removeAt(int index) {
		if (index >= 0 && index < dataList_.size()) {
			InputAutoCompleteTextItem item = dataList_.get(index);
			boolean isNeedReFresh = false;
			for (int i = textItemList_.size() - 1; i >= 0; i--) {
				InputAutoCompleteTextItem item2 = textItemList_.get(i);
				if (item.text_.equalsIgnoreCase(item2.text_)) {
					textItemList_.remove(i);
					isNeedReFresh = true;
				}
			}
			if (isNeedReFresh) {
				initItemRc();
			}
			dataList_.remove(index);
		}
	}

	/**
	 * Removes only the first option equal to text ignoring case; empty or null text does nothing.
	 */
	public void remove(String text) {
		if (text != null && text.length() > 0) {
			for (int i = 0; i < dataList_.size(); i++) {
				InputAutoCompleteTextItem item = dataList_.get(i);
				if (item.text_.equalsIgnoreCase(text)) {
					removeAt(i);
					break;
				}
			}
		}
	}

	/**
	 * removeAt checks the range again, so an index equal to the size is ignored there.
	 */
	public void remove(int index) {
		if (index >= 0 && index <= dataList_.size()) {
			removeAt(index);
		}
	}

	/**
	 * Rebuilds the shown rows from value_, which must not be null. Any option containing value_
	 * matches, so an empty value matches every option.
	 */
	void setShowItem(boolean isSetParent) {
		textItemList_.clear();
		for (int i = 0; i < dataList_.size(); i++) {
			InputAutoCompleteTextItem textItem = dataList_.get(i);

			if ((textItem.text_.indexOf(value_) >= 0)) {
				InputAutoCompleteTextItem item = new InputAutoCompleteTextItem();
				item.text_ = textItem.text_;
				item.isFoucs_ = false;
				textItemList_.add(item);
			} else if (value_.length() <= 0) {
				InputAutoCompleteTextItem item = new InputAutoCompleteTextItem();
				item.text_ = textItem.text_;
				item.isFoucs_ = false;
				textItemList_.add(item);
			}
		}
		// Gives the list the field's rectangle with a height of one row per match.
		// getTextSelectViewPosition moves it when it is next opened or painted.
		textSelectViewRc_.copy(viewRc_);
		textSelectViewRc_.height_ = textItemList_.size() * itemHeight_;
		// The setParent call passes true to skip initItemRc and its invalidate before layout
		// exists.
		if (!isSetParent) {
			initItemRc();
		}
	}

	/**
	 * Ignores null or empty text and exact duplicates. An index outside 0..size-1 means append.
	 * When the cap is reached, the last option is dropped first.
	 */
	public void add(String text, int index) {

		if (text != null && text.length() > 0) {

			if (index != -1) {
				if (index < 0 || index >= dataList_.size()) {
					index = -1;
				}
			}
			for (int i = 0; i < dataList_.size(); i++) {
				InputAutoCompleteTextItem textItem = dataList_.get(i);
				if (textItem.text_.equals(text)) {
					return;
				}
			}

			// Example: cap 10 with 10 options and add("x", 0) removes the tenth option, then puts
			// "x" first.
			if (dataList_.size() >= totalDataCount_) {
				dataList_.remove(dataList_.size() - 1);
			}

			if (index == -1) {
				InputAutoCompleteTextItem item = new InputAutoCompleteTextItem();
				item.text_ = text;
				dataList_.add(item);
				setShowItem(false);
			} else {
				InputAutoCompleteTextItem item = new InputAutoCompleteTextItem();
				item.text_ = text;
				// If the drop left the index equal to the new size, ArrayList.add treats it as an
				// append.
				dataList_.add(index, item);
				setShowItem(false);
			}

		}

	}

	/**
	 * Returns the option texts in stored order, including ones not currently shown.
	 */
	public Object[] getOptions() {
		int len = dataList_.size();
		Object[] obj = new Object[len];
		for (int i = 0; i < len; i++) {
			obj[i] = dataList_.get(i).text_;
		}
		return obj;
	}

	/**
	 * Appends every string without skipping duplicates or applying totalDataCount_, then rebuilds
	 * the shown rows.
	 */
	public void add(ArrayList<String> value) {
		if (value != null && value.size() > 0) {

			for (int i = 0; i < value.size(); i++) {
				InputAutoCompleteTextItem item = new InputAutoCompleteTextItem();
				item.text_ = value.get(i);
				item.isFoucs_ = false;
				dataList_.add(item);
			}
			setShowItem(false);
		}
	}

	/**
	 * value must not be null. Like the list version, it neither skips duplicates nor applies the
	 * cap.
	 */
	public void add(String value) {

		if (!value.equals("")) {
			InputAutoCompleteTextItem item = new InputAutoCompleteTextItem();
			item.text_ = value;
			item.isFoucs_ = false;
			dataList_.add(item);
			setShowItem(false);
		}
	}

	/**
	 * Clears all options and shown rows and writes an empty value attribute; initItemRc then only
	 * invalidates.
	 */
	public void removeAll() {
		dataList_.clear();
		textItemList_.clear();
		value_ = "";
		AttributeSet set = getAttributes();
		set.setAttribute(HtmlConst.ATTR_VALUE, value_);

		initItemRc();
	}

	/**
	 * Returns the live option list, so changes made by callers affect this view directly.
	 */
	public ArrayList<InputAutoCompleteTextItem> getDatas() {
		return dataList_;
	}

	/**
	 * When the row at index lies outside the visible slots, every row shifts one row height: down
	 * when moving up, up when moving down. Example: list y 300, height 168, rows 56; a row at 468
	 * moving down shifts all rows up 56.
	 */
	public void adjustItemRc(int index, boolean isUp) {
		if (index >= 0 && index < textItemList_.size()) {
			InputAutoCompleteTextItem item = textItemList_.get(index);
			if (item.textRect_.y_ < textSelectViewRc_.y_
					|| (item.textRect_.y_ > textSelectViewRc_.y_
							+ textSelectViewRc_.height_ - item.textRect_.height_)) {
				for (int i = 0; i < textItemList_.size(); i++) {
					InputAutoCompleteTextItem item1 = textItemList_.get(i);
					if (isUp) {
						item1.textRect_.y_ += item1.textRect_.height_;
					} else
						item1.textRect_.y_ -= item1.textRect_.height_;

				}
			}
		}

	}

	/**
	 * Moves the highlight one row. From the top row going up, it sends a CtrlTabEvent with code 19
	 * and leaves the highlight as it is. From the bottom row going down, it does nothing.
	 */
	public void moveitem(boolean isUp) {
		int index = -1;
		for (int i = 0; i < textItemList_.size(); i++) {
			InputAutoCompleteTextItem item = textItemList_.get(i);
			if (item.isFoucs_) {

				if (isUp) {
					if (i > 0) {
						index = i - 1;
						item.isFoucs_ = false;
						InputAutoCompleteTextItem selectitem = textItemList_
								.get(index);
						selectitem.isFoucs_ = true;
						break;
					} else if (i == 0) {
						// Hands the up key to EventManager so focus can leave the list from its
						// first row.
						CtrlTabEvent ev = new CtrlTabEvent();
						ev.keyCode_ = 19;
						EventManager.getInstance().handleEvent(
								(short) 0, ev,
								GaeaMain.getContext());
						return;

					}

				} else {
					if (i < textItemList_.size() - 1) {
						index = i + 1;
						item.isFoucs_ = false;
						InputAutoCompleteTextItem selectitem = textItemList_
								.get(index);
						selectitem.isFoucs_ = true;
						break;
					}
				}
				break;
			}
		}
		// Only a real move scrolls the rows and repaints; index stays -1 when nothing moved.
		if (index != -1) {
			adjustItemRc(index, isUp);
			invalidate();
		}

	}

	/**
	 * Positive dis drags down and shows earlier rows; it applies only when the first row is above
	 * the list top. Negative dis shows later rows; it applies only when the last row is below the
	 * last visible slot.
	 */
	public void onMouseMoveItem(int dis) {
		if (textItemList_.size() > 0) {
			if (dis > 0) {
				InputAutoCompleteTextItem item = textItemList_.get(0);

				if (item.textRect_.y_ < textSelectViewRc_.y_) {
					if (item.textRect_.y_ + dis > textSelectViewRc_.y_
							&& item.textRect_.y_ < textSelectViewRc_.y_) {
						// Clamps so the first row lands exactly at the list top. Example: first
						// row at 280, list top 300, dis 30 becomes 20.
						dis = textSelectViewRc_.y_ - item.textRect_.y_;
					}
					for (int i = 0; i < textItemList_.size(); i++) {
						InputAutoCompleteTextItem item1 = textItemList_.get(i);
						item1.textRect_.y_ += dis;
					}
					invalidate();
				}

			} else if (dis < 0) {
				InputAutoCompleteTextItem item = textItemList_
						.get(textItemList_.size() - 1);
				if (item.textRect_.y_ > textSelectViewRc_.y_
						+ textSelectViewRc_.height_ - item.textRect_.height_) {
					if (item.textRect_.y_ + dis < textSelectViewRc_.y_
							+ textSelectViewRc_.height_ - item.textRect_.height_
							&& item.textRect_.y_ > textSelectViewRc_.y_) {
						// Clamps so the last row ends exactly at the list bottom instead of
						// scrolling past it.
						dis = textSelectViewRc_.y_ + textSelectViewRc_.height_
								- item.textRect_.height_ - item.textRect_.y_;
					}
					for (int i = 0; i < textItemList_.size(); i++) {
						InputAutoCompleteTextItem item1 = textItemList_.get(i);
						item1.textRect_.y_ += dis;
					}
					invalidate();
				}

			}
		}

	}

	/**
	 * Reports whether the list is open and has a non-empty rectangle; it does not read
	 * isKeyFoucsOnTextSelectView_.
	 */
	public boolean isKeyFoucsOnTextSelectView() {
		if (!isOnFoucs_ || (textSelectViewRc_.width_ <= 0)
				|| (textSelectViewRc_.height_ <= 0)) {
			return false;
		}
		return true;
	}

	/**
	 * Screen rectangle of the suggestion list. Zero width or height means it is hidden.
	 */
	private Rect_ textSelectViewRc_;
	/**
	 * Field rectangle minus the border, refreshed on every paint and used to place the list.
	 */
	private Rect_ viewRc_;
	private Point lastPenDownPoint_;
	private Point lastPenMovwPoint_;

	/**
	 * Every stored option in insertion order.
	 */
	private ArrayList<InputAutoCompleteTextItem> dataList_;

	/**
	 * Copies of the matching options with their own rectangles and highlight flags, so scrolling
	 * and highlighting never change dataList_.
	 */
	private ArrayList<InputAutoCompleteTextItem> textItemList_;

	private int itemHeight_;// 每个选择项的高度

	/**
	 * The first up key enters the list. It scans from the last row upward, clears rows starting at
	 * or below the list bottom, and highlights the first one above it. Later presses move the
	 * highlight up. It always returns true.
	 */
	public boolean handleKeyUpEvent() {
		if (!isKeyFoucsOnTextSelectView_) {
			isKeyFoucsOnTextSelectView_ = true;

			if (textItemList_.size() > 0) {
				for (int i = textItemList_.size() - 1; i >= 0; i--) {
					InputAutoCompleteTextItem item = textItemList_.get(i);
					if (item.textRect_.y_ < (textSelectViewRc_.y_ + textSelectViewRc_.height_)) {
						item.isFoucs_ = true;
						break;
					}
					item.isFoucs_ = false;
				}
				invalidate();
				return true;
			}

		} else {
			moveitem(true);

		}
		return true;
	}

	/**
	 * Returns whether the down key was used. Entering from the field requires the list to sit
	 * below the field and highlights the first row. Later presses move the highlight down.
	 */
	public boolean handleKeyDownEvent() {
		boolean flag = false;
		if (!isKeyFoucsOnTextSelectView_) {

			// A list placed above the field is not entered with the down key.
			if (textSelectViewRc_.y_ > this.viewRc_.y_
					&& textItemList_.size() > 0) {
				flag = true;
				InputAutoCompleteTextItem item = textItemList_.get(0);
				item.isFoucs_ = true;
				isKeyFoucsOnTextSelectView_ = true;
				invalidate();
			}

		} else {
			flag = true;

			if (textItemList_.size() > 0) {
				InputAutoCompleteTextItem item = textItemList_.get(textItemList_
						.size() - 1);
				if (item.isFoucs_) {
					// At the last row, a list below the field passes focus on with a CtrlTabEvent
					// with code 20. A list above the field drops the highlight and leaves the
					// list.
					if (textSelectViewRc_.y_ > this.viewRc_.y_) {
						CtrlTabEvent ev = new CtrlTabEvent();
						ev.keyCode_ = 20;
						EventManager.getInstance().handleEvent(
								(short) 0, ev,
								GaeaMain.getContext());
						return flag;

					} else {
						item.isFoucs_ = false;
						isKeyFoucsOnTextSelectView_ = false;
						invalidate();
						return flag;
					}

				}
			}

			moveitem(false);

		}
		return flag;
	}

	/**
	 * Copies the highlighted row's text into value_ and closes the list. The value attribute is
	 * not written here. It always returns true.
	 */
	public boolean handleSelectedKeyEvent() {

		for (int i = textItemList_.size() - 1; i >= 0; i--) {
			InputAutoCompleteTextItem item = textItemList_.get(i);
			if (item.isFoucs_) {
				value_ = item.text_;
				setShowTextSelectView(false);
				break;
			}
		}

		return true;
	}

	public int getViewType() {
		return 100;
	}

	/**
	 * Ignores its arguments and only marks the system editor as no longer showing.
	 */
	public void processModeEvent(String paramString, Object paramInt1,
			int paramInt2) {
		this.isVisable = false;
	}

	public int getSize() {
		return size_;
	}

	public void select() {
	}

	/**
	 * Stores the size in the size attribute and asks for a new layout; setSize(int, int, int, int,
	 * Context) does not use it.
	 */
	public void setSize(int size) {
		size_ = size;
		AttributeSet set = getAttributes();
		set.setAttribute(HtmlConst.ATTR_SIZE, String.valueOf(size_));
		preferenceChanged(null, true, true);
	}

	/**
	 * Walks up the parent chain to the first view with tag type 13 or 6 and casts it to FormView;
	 * returns null if there is none.
	 */
	public FormView getFormView() {
		View pView = this.getParent();
		while (pView != null) {
			if (pView.getTagType() == 13
					|| pView.getTagType() == 6) {
				return (FormView) pView;
			}
			pView = pView.getParent();
		}
		return null;
	}

	public String getInputtype() {
		return this.type_;
	}

	public boolean isInputVisiable() {
		return isVisable;
	}

	public String getPrompt() {
		return this.promptStr_;
	}

	/**
	 * Null becomes an empty string, because onPaintText calls promptStr_.length(). No repaint is
	 * requested.
	 */
	public void setPrompt(String value) {
		if (null == value) {
			value = "";
		}
		this.promptStr_ = value;
		AttributeSet set = getAttributes();
		set.setAttribute(HtmlConst.ATTR_PROMPT, value);

	}

	public String getCtrlName() {
		return "autocompletetext";
	}

	public void setCacheValue(String text) {
		setValue(text);
	}

	public String getCacheValue() {
		return getValue();
	}
	
	/**
	 * Drops the background image and both lists and closes the list; any later use sees no
	 * options.
	 */
	@Override
    public void dispose() {

		this.backgroundImageInfo_ = null;
		this.textItemList_.clear();
		this.dataList_.clear();
		this.isOnFoucs_ = false;
	}
}
