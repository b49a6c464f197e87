/*
 * Draws a multi-line text field inside an HTML page and hands the actual typing to a system editor
 * view. The constructor loads skin defaults and then element attributes. The first paint resolves
 * CSS, computes the inner text rectangle, allocates an offscreen bitmap and measures the wrapped
 * text height; every paint then redraws background and text into that bitmap and copies it to the
 * allocation. A pen tap opens the system editor, whose finish event stores the value and may open
 * the onchange link, while read-only or disabled fields scroll their text by dragging instead.
 * paint must run before showEditor, because the editor rectangle comes from inputtextRc, which
 * paint fills.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EditorFinishEvent;
import com.welmerex.gaea.client.core.event.EditorTextChangeEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.core.event.ShowSysViewEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.ProcessModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * Implements ProcessModeHandler so the system editor can call processModeEvent when it closes,
 * which clears the editing and focus flags.
 */
public class TextAreaView extends View implements ProcessModeHandler {
	/**
	 * Set from the paint allocation on first paint with its origin forced to 0,0, so it matches
	 * the offscreen bitmap's coordinates.
	 */
	private Rect_ rc;// 默认坐标
	/**
	 * Set true when the system editor is shown and false in processModeEvent; while it is true and
	 * the view has focus, onPaintText draws no text.
	 */
	private boolean isVisable; // 是否获得焦点

	private int defaultBgColor; // 默认背景颜色
	private int defaultBorderColor; // 默认边框颜色
	private int defaultBorderSelColor; // 默认选中边框颜色
	private int defaultTextAlign;
	private int defaultFontSize;

	private int borderColor; // 边框颜色
	private int borderSelColor; // 选中边框颜色
	private int bgColor_; // 背景颜色

	/**
	 * Offscreen bitmap, created once on first paint with the size of rc; Memcanvas and Memgraphic
	 * draw into it, and dispose recycles it.
	 */
	private Bitmap MemDc_;
	private Graphic Memgraphic;
	private Canvas Memcanvas;

	private int textAlign; // 文字内容对齐方式
	public String target_; // 获取target 否则跳出URL

	/**
	 * Screen-space text rectangle, rewritten on every paint from the allocation origin plus
	 * padding; showEditor positions the editor from it.
	 */
	private Rect_ inputtextRc; // 输入框坐标
	/**
	 * Filled by getParentRect on first paint; handlePenUpEvent compares its top with inputtextRc's
	 * top to decide whether the body must scroll.
	 */
	private Rect_ clipRect_; // 父容器可视区域坐标
	/**
	 * Area inside padding and border in bitmap coordinates; drag scrolling of read-only text moves
	 * its y_ up and grows its height_ by the same step.
	 */
	private Rect_ textRc; // 文字内容坐标
	private String type_; // 输入框类型
	private int cols_; // 输入框长度
	private int rows_; // 输入框高度

	private String id_;
	/**
	 * Parsed from the sipup attribute; a percentage is resolved against the visible body height,
	 * and the result is copied to inputSipup when the editor opens.
	 */
	private int sipup;
	private int disBorderColor;
	private int disBgColor;
	private int disFontColor;

	private  boolean isHideborder;
	
	/**
	 * Offset added to the body's scroll position by scrollBodyView; reset to 0 once the editor is
	 * shown.
	 */
	private int move;
	/**
	 * moveDis is the latest drag step and ymoveDis the running total of accepted steps; both are
	 * reset when the disabled or read-only state changes.
	 */
	private int moveDis;
	private int ymoveDis;
	/**
	 * Height of the whole value wrapped to textRc's width; drag scrolling is only possible when it
	 * exceeds viewHeight_.
	 */
	private int capHeight_;

	public String onchange_;
	public boolean focus;

	// 上次触摸位置
	public Point lastPenMove_;

	/**
	 * Order matters: viewPadding must exist before loadSkinStyle writes skin padding into it, and
	 * loadSkinStyle must set the defaults before attributes are read.
	 */
	public TextAreaView(Element pElem) {
		super(pElem);
		style_ |= 1;
		this.target_ = "_blank";
		// 默认内容区宽度和高度
		size = new Size(-1, -1);

		rc = new Rect_();
		isVisable = false; // 是否获得焦点
		isHideborder=false;

		viewPadding = new EventObj.ViewPadding();

		defaultBorderRadius = Utils.changeDipToPx(4);
		defaultBorderSize = Utils.changeDipToPx(1);
		promptStr_ = "";

		move = 0;
		moveDis=0;
		ymoveDis=0;
		capHeight_=0;
		clipRect_ = new Rect_();
		textRc = new Rect_();
		lastPenMove_ = new Point();

		inputtextRc = new Rect_();
		loadSkinStyle();
		setPropertiesFromAttributes();
	}

	/**
	 * Any focus value other than "false", compared ignoring case, counts as focused and makes this
	 * view the page's focusView.
	 */
	public void setPropertiesFromAttributes() {
		AttributeSet set = this.getAttributes();

		String css_width = set.getAttribute_Str(HtmlConst.ATTR_FOCUS,
				"false");
		focus = !(css_width.equalsIgnoreCase("false"));
		if (this.focus) {
			this.getPage().focusView = this;
		}

		String up = set.getAttribute_Str(HtmlConst.ATTR_SIPUP, "");
		// A value such as "50%" is resolved against the visible body height; anything else is
		// parsed as an absolute length.
		if (up.contains("%")) // 百分比
		{
			Size VisibleSize = new Size();
			Size LayoutSize = new Size();
			this.getBodySize(VisibleSize, LayoutSize);

			sipup = CSSTable.parseLength(up, VisibleSize.height_, 0, true);
		} else {
			sipup = CSSTable.parseLength(up, 0, 0, false);
		}
		
		
		isHideborder = set.getAttribute_Bool(
				HtmlConst.ATTR_HIDEDORDER, false);
		name_ = set.getAttribute_Str(HtmlConst.ATTR_NAME, "");
		value_ = set.getAttribute_Str(HtmlConst.ATTR_VALUE, "");
		// Entities become newlines before trimming, so a trailing "&#10;" is dropped, for example
		// "a&#10;" gives "a".
		value_ = value_.replaceAll("&#10;", "\n").trim();
		this.defaultvalue_ = value_;
		// Rows default to 5, and zero or negative rows also become 5, because setSize multiplies
		// the line height by rows_.
		cols_ = set.getAttribute_Int(HtmlConst.ATTR_COLS, 20);
		rows_ = set.getAttribute_Int(HtmlConst.ATTR_ROWS, 5);
		if (rows_ <= 0) {
			rows_ = 5;
		}
		id_ = set.getAttribute_Str(HtmlConst.ATTR_ID, "");
		isReadOnly_ = set.getAttribute_Bool(HtmlConst.ATTR_READONLY, false);
		this.isDisabled_ = set.getAttribute_Bool(HtmlConst.ATTR_DISABLED,
				false);

		this.onchange_ = set.getAttribute_Str(
				HtmlConst.ATTR_ONCHANGE, "");
		type_ = "textarea";
		this.ispersistnormal = set.getAttribute_Bool(
				HtmlConst.ATTR_ISPERSISTNORMAL, false);
		this.promptStr_ = set.getAttribute_Str(
				HtmlConst.ATTR_PROMPT, "");
		int cor = set.getAttribute_Color(
				HtmlConst.ATTR_PROMPTCOLOR, 0, true);
		// The attribute color is only taken while promptcolor_ is still 0; initialViewCSS later
		// lets CSS override it and then a non-zero attribute color wins again.
		if(promptcolor_==0)
		{
			promptcolor_ = cor;	
		}
		
		this.target_ = set.getAttribute_Str(HtmlConst.ATTR_TARGET, "_blank");
		
		this.validate_ = set.getAttribute_Str(HtmlConst.ATTR_VALIDATE, "");
		this.validatemsg_ = set.getAttribute_Str(HtmlConst.ATTR_VALIDATEMSG, "");

	}

	public void select() {

	}

	/**
	 * Axis 0 returns the width and axis 1 the height that setSize stored; any other axis gives 0.
	 */
	@Override
	public int getPreferredSpan(int axis, Context context) {
		int result = 0;
		switch (axis) {
		case 0:
			result = viewWidth_;
			break;
		case 1:
			result = viewHeight_;
			break;
		}
		return result;
	}

	/**
	 * The passed width and height are ignored: width is the screen width, and height is (font
	 * size_ + 6) per row plus vertical padding, so size_ 16, 5 rows and padding 4+4 give 22*5+8 =
	 * 118.
	 */
	@Override
	public void setSize(int width, int height, int scalewidth,
			int scaleheight, Context context) {

		// The resolved size is stored back into defaultFontSize, so each later call uses the
		// previous result as its fallback.
		defaultFontSize = cssTable_.getFontSize(defaultFontSize, this.isNewApp());
		inputtextFont_ = new Font(cssTable_.getFontStyle()
				| cssTable_.getFontWeight(8), defaultFontSize);

		width = Utils.getScreenWidth();
		// 文本框的高度
		height = (inputtextFont_.size_ + 6) * rows_
				+ (viewPadding.topPadding + viewPadding.bottomPadding);
		viewWidth_ = width;
		viewHeight_ = height;

	}

	/**
	 * Re-reads only the padding from the skin entry for this tag type, page app and class
	 * attribute; colors and font are left as they are.
	 */
	@Override
	public void clearStatus() {
		if (viewPadding != null) {
			HtmlPage page = this.getPage();
			int tagid = SkinManager.getInstance().getTagid(this);
			String cname = this.getAttributes().getAttribute_Str(
					HtmlConst.ATTR_CLASS, "");
			SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(tagid,
					page.appid_, cname);
			
		
		
		   if (info != null) {
			viewPadding.topPadding = info.cssTable.getPaddingTop(viewPadding.topPadding);
			viewPadding.rightPadding = info.cssTable.getPaddingRight(viewPadding.rightPadding);
			viewPadding.bottomPadding = info.cssTable.getPaddingBottom(viewPadding.bottomPadding);
			viewPadding.leftPadding = info.cssTable.getPaddingLeft(viewPadding.leftPadding);
		  	}
			
	
		}
	}

	/**
	 * Each ResMng default is passed as the fallback to the skin's CSS table, so any property the
	 * skin leaves out keeps the built-in value; initialViewCSS later uses these results as
	 * fallbacks for the element's own CSS.
	 */
	private void loadSkinStyle() {

		this.defaultBorderColor = ResMng.DEFAULT_BORDER_COLOR;
		this.defaultBorderSelColor = ResMng.DEFAULT_BORDER_COLOR;
		this.defaultInputtextColor_ = ResMng.DEFAULT_FONT_COLOR;
		this.defaultBgColor = ResMng.DEFAULT_INPUT_BGCOLOR;
		this.disBorderColor = ResMng.FONT_DISABLED_COLOR;
		this.disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
		this.disFontColor = ResMng.FONT_DISABLED_COLOR;
		this.defaultFontSize =Utils.getFontSizeByEm(1.0, this.isNewApp());
		defaultPromptcolor_ = ResMng.PROMPT_COLOR;
		HtmlPage page = this.getPage();
		int tagid = SkinManager.getInstance().getTagid(this);
		String cname = this.getAttributes().getAttribute_Str(
				HtmlConst.ATTR_CLASS, "");
		SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(tagid,
				page.appid_, cname);
	
	
	  if (info != null) {
		viewPadding.topPadding = info.cssTable.getPaddingTop(viewPadding.topPadding);
		viewPadding.rightPadding = info.cssTable.getPaddingRight(viewPadding.rightPadding);
		viewPadding.bottomPadding = info.cssTable.getPaddingBottom(viewPadding.bottomPadding);
		viewPadding.leftPadding = info.cssTable.getPaddingLeft(viewPadding.leftPadding);
		
		this.defaultInputtextColor_ =info.cssTable.getColor(defaultInputtextColor_, false);
		
		this.defaultBorderRadius =info.cssTable.getBorderRadius( Utils
		 .changeDipToPx(4));
		this.defaultBorderColor =info.cssTable.getBorderColor(defaultBorderColor, false);	 
		this.defaultBorderSelColor =info.cssTable.getBorderSelectedColor(defaultBorderSelColor, false);
		this.defaultBgColor =info.cssTable.getBackgroundColor(defaultBgColor, true);
		this.defaultTextAlign =info.cssTable.getTextAlign(defaultTextAlign);
		this.defaultPromptcolor_ =info.cssTable.getPromptColor(defaultPromptcolor_, false);
		this.defaultFontSize =info.cssTable.getFontSize(defaultFontSize, this.isNewApp());
		this.defaultBorderSize =info.cssTable.getBorderSize(defaultBorderSize);
		
	  }
	}

	@Override
	public void setParent(View parent, Context ac) {
		super.setParent(parent, ac);
		getPadding();
	}

	/**
	 * Restores value_ from the default and writes it to the value attribute, which
	 * getParagraphPostParams posts; it neither repaints nor re-measures capHeight_.
	 */
	@Override
	public void setDefaultValue() {
		this.value_ = this.defaultvalue_;
		AttributeSet set = this.getAttributes();
		set.setAttribute(HtmlConst.ATTR_VALUE, this.value_);
	}

	public int getCols() {
		return cols_;
	}

	public void setCols(int cols) {
		this.cols_ = cols;
		this.getAttributes().setAttribute(HtmlConst.ATTR_COLS,
				"" + cols);
	}

	public String getDefaultValue() {
		return defaultvalue_;
	}

	/**
	 * Replaces the stored default and then applies it as the current value.
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultvalue_ = defaultValue;
		this.setDefaultValue();
	}

	@Override
	public boolean getDisabled() {
		return isDisabled_;
	}

	/**
	 * Both branches reset the drag counters; the attribute is set to "true" or removed entirely,
	 * so getParagraphPostParams, which reads the attribute, stays in step with isDisabled_.
	 */
	@Override
	public void setDisabled(boolean disabled) {
		this.isDisabled_ = disabled;
		if (this.isDisabled_) {
			moveDis=0;
			ymoveDis=0;
			this.getAttributes().setAttribute(
					HtmlConst.ATTR_DISABLED, String.valueOf(this.isDisabled_));
		}
		else
		{
			moveDis=0;
			ymoveDis=0;
			this.getAttributes().removeAttribute(HtmlConst.ATTR_DISABLED);
		}
		invalidate();
		
		
	}

	@Override
	public String getID() {
		return this.id_;
	}

	public void setID(String id) {
		this.id_ = id;
		this.getAttributes().setAttribute(HtmlConst.ATTR_ID, this.id_);
	}

	@Override
	public String getName() {
		return this.name_;
	}

	@Override
	public void setName(String name) {
		this.name_ = name;
		this.getAttributes().setAttribute(HtmlConst.ATTR_NAME, this.name_);

	}

	@Override
	public boolean getReadOnly() {

		return isReadOnly_;
	}

	/**
	 * Unlike setDisabled, this repaints only while the view is visible.
	 */
	public void setReadOnly(boolean readonly) {
		this.isReadOnly_ = readonly;

		if (this.isReadOnly_) {
			moveDis=0;
			ymoveDis=0;
			this.getAttributes().setAttribute(
					HtmlConst.ATTR_READONLY, String.valueOf(this.isReadOnly_));
		}
		else
		{
			moveDis=0;
			ymoveDis=0;
			this.getAttributes().removeAttribute(HtmlConst.ATTR_READONLY);
		}
		
		if(this.isVisible_)
		{
			invalidate();
		}
	}

	public int getRows() {
		return rows_;
	}

	/**
	 * preferenceChanged triggers relayout because setSize derives the height from rows_; setCols
	 * stores the value without relayout.
	 */
	public void setRows(int rows) {
		this.rows_ = rows;
		this.getAttributes().setAttribute(HtmlConst.ATTR_ROWS,
				"" + rows);
		preferenceChanged(null, true, true);
	}

	public String getType() {

		return type_;
	}

	public String getValue() {
		return value_;
	}
	
	
	/**
	 * Null is ignored. capHeight_ is re-measured only after first paint, when textRc's width is
	 * known; before that, paint does the measuring. An empty value leaves capHeight_ at 0.
	 */
	public void setValue(String values) {
		if (values != null) {
			this.value_ = values.replaceAll("&#10;", "\n").trim(); // convert &#10; entities to line breaks
			if (this.isInitial_) {
				capHeight_ = 0;
				Graphic pGraphics = GaeaMain.getGraphic();
				if (pGraphics != null && value_.length() > 0) {
					capHeight_ = pGraphics.measureTextHeight(
							this.inputtextFont_, value_, textRc.width_, -1, null);
				}
			}
			this.getAttributes().setAttribute(
					HtmlConst.ATTR_VALUE, this.value_);
			this.invalidate();
		}
	}

	/**
	 * Losing focus hides the system editor through GaeaMain; this method returns false in every
	 * case.
	 */
	@Override
	public boolean setFocus(boolean isfocus) {
		super.setFocus(isfocus);
		if (isfocus) {
		} else {
			GaeaMain.getInstance().hideSysView(false);
		}
		return false;
	}
	
	
	

	/**
	 * The block guarded by isInitial_ runs once; later paints only redraw into the existing bitmap
	 * and copy it to alloc.
	 */
	@Override
	public void paint(Graphic g, Rect_ alloc, Context ac, EventObj.DrawViewEvent drawEvent) {
		if (!this.isInitial_) {
			rc = new Rect_(alloc);
			rc.x_ = 0;
			rc.y_ = 0;

			textRc.copy(rc);

			initialViewCSS();// 初始化CSS

			// For example, a rectangle 300 wide with 8 padding on each side and border 1 gives x_
			// = 9 and width_ = 300 - 18 = 282.
			textRc.x_ += viewPadding.leftPadding + borderSize;// 减去内边距和边框的宽度
			textRc.y_ += viewPadding.topPadding + borderSize;
			textRc.width_ -= viewPadding.leftPadding + viewPadding.rightPadding
					+ borderSize * 2;
			textRc.height_ -= viewPadding.topPadding
					+ viewPadding.bottomPadding + borderSize * 2;
			// 获取父容器的可视区域
			getParentRect();
			/* 在初始化的时候才对字体颜色进行改变 */
			this.inputtextColor_ =cssTable_.getColor( defaultInputtextColor_, false);

			MemDc_ = Bitmap.createBitmap(rc.width_, rc.height_,
					Bitmap.Config.ARGB_4444);
			Memcanvas = new Canvas(MemDc_);
			Memgraphic = new Graphic(ac, rc.width_, rc.height_, Memcanvas);

			Graphic pGraphics = GaeaMain.getGraphic();
			if (pGraphics != null) {
				if (value_ != null && value_.length() > 0) {
					capHeight_ = pGraphics.measureTextHeight(
							this.inputtextFont_, value_,textRc.width_, -1, null);
				}
			}

			this.isInitial_ = true;
		}

		// Background first, then text on top; passing rc also forces its origin to 0,0 again.
		this.onPaintBackGround(rc, drawEvent.isPageSwitch);
		this.onPaintText();
		// Screen position is the allocation origin plus padding, with textRc's size; showEditor
		// depends on this being current.
		inputtextRc.x_ = alloc.x_ + viewPadding.leftPadding;
		inputtextRc.y_ = alloc.y_ + viewPadding.topPadding;
		inputtextRc.width_ = textRc.width_;
		inputtextRc.height_ = textRc.height_;
		g.drawImage(MemDc_, alloc);

	}

	/**
	 * Resolves the element's CSS over the skin-derived defaults; a non-zero prompt color attribute
	 * takes priority over the CSS prompt color.
	 */
	private void initialViewCSS() {
		getPadding();
		
	
		this.inputtextColor_ = cssTable_.getColor(defaultInputtextColor_, false);
		
		
		this.borderRadius =cssTable_.getBorderRadius( defaultBorderRadius);
		this.textAlign =cssTable_.getTextAlign(defaultTextAlign);		
		this.borderSelColor =cssTable_.getBorderSelectedColor(defaultBorderSelColor, false);
		this.bgColor_ =cssTable_.getBackgroundColor(defaultBgColor, true);
		this.borderColor =cssTable_.getBorderColor( defaultBorderColor, false);		
		this.promptcolor_ =cssTable_.getPromptColor(defaultPromptcolor_, false);

		this.borderSize =cssTable_.getBorderSize(this.defaultBorderSize);
		int cor = this.getAttributes().getAttribute_Color(
				HtmlConst.ATTR_PROMPTCOLOR, 0, true);
		if (cor != 0) {
			promptcolor_ = cor;
		}

	}

	/**
	 * Clears the bitmap to transparent first so rounded corners do not keep old pixels. Disabled
	 * or read-only without ispersistnormal uses the disabled colors, focus uses the selected
	 * border color, otherwise the normal border.
	 */
	private void onPaintBackGround(Rect_ viewRect, boolean isPageSwitch) {
		this.Memcanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		viewRect.x_ = 0;
		viewRect.y_ = 0;

		int c = bgColor_;
		// On a page switch, a zero defaultBgColor makes the fill use the parent's bgColor_
		// instead.
		if (isPageSwitch) {
			if (defaultBgColor == 0) { // 不是重写的
				c = this.getParent().bgColor_;
			}
		}

		if (this.ispersistnormal == false
				&& (this.isDisabled_ || this.isReadOnly_)) {
			this.Memgraphic.drawFillRoundRect(viewRect, disBgColor, disBorderColor,
					borderRadius, borderSize, this.isHideborder, -1.0);
		} // focus斜框CSS效果
		else if (this.isFocus_) {
			this.Memgraphic.drawFillRoundRect(viewRect, c, borderSelColor,
					borderRadius, borderSize, this.isHideborder, -1.0);
		} else {
			this.Memgraphic.drawFillRoundRect(viewRect, c, borderColor,
					borderRadius, borderSize, this.isHideborder, -1.0);
		}

	}

	/**
	 * The clip starts 2dp above the top padding and is intersected with the current clip; it is
	 * applied only when the intersection is not empty, and the old clip is restored afterwards.
	 */
	private void onPaintText() {
		
		Rect_ oldClip = Memgraphic.getClipBounds();
		Rect_ clip = new Rect_(rc.x_,rc.y_+viewPadding.topPadding-Utils.changeDipToPx(2),rc.width_,rc.height_);
		Rect_ visibleRc = Rect_.Intersect(oldClip, clip);
		if (visibleRc.width_ > 0 && visibleRc.height_ > 0) {
			this.Memgraphic.setClip(visibleRc);
		}

		

		// Color priority: disabled color first, then the prompt color when the value is empty and
		// a prompt exists, otherwise the resolved text color.
		int textcolor = inputtextColor_;
		if (this.ispersistnormal == false
				&& (this.isDisabled_ || this.isReadOnly_)) {
			textcolor = disFontColor;

		} else if (value_ != null && value_.length() <= 0
				&& promptStr_.length() > 0) {

			textcolor = this.promptcolor_;
		}

		// While focused with the editor shown, no text is drawn, since the editor shows the text;
		// drawing the value resets the drag step.
		if (this.isFocus_) {
			if (this.isVisable) {
				this.Memgraphic.setClip(oldClip);
			}else {
				if (value_ != null && value_.length() <= 0
						&& promptStr_.length() > 0) {
					this.Memgraphic.drawMultiString(this.promptStr_, textcolor,
							textRc, 0, 0, this.inputtextFont_, -1, null);
				}
				else {
					this.Memgraphic.drawMultiString(this.value_, textcolor,
							textRc, 0, 0, this.inputtextFont_, -1, null);
					moveDis=0;
				}
				
				this.Memgraphic.setClip(oldClip);
			}
		} 
		else {
			if (value_ != null && value_.length() <= 0
					&& promptStr_.length() > 0) {
				this.Memgraphic.drawMultiString(this.promptStr_, textcolor,
						textRc, 0, 0, this.inputtextFont_, -1, null);
			}
			else {
				this.Memgraphic.drawMultiString(this.value_, textcolor,
						textRc, 0, 0, this.inputtextFont_, -1, null);
				moveDis=0;
			}
			this.Memgraphic.setClip(oldClip);
		}

	}

	/**
	 * Records the pen position for drag scrolling and consumes the event in every case. A
	 * read-only field gets focus and a repaint but not penDown_, so its pen up opens no editor.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {

		lastPenMove_.x_ = event.x_;
		lastPenMove_.y_ = event.y_;
		if (this.isDisabled_ == false) {
			if (this.isReadOnly_) {
				this.setFocus(true);
				invalidate();
			} else {
				this.playSoundEffect();
				this.penDown_ = true;
				this.setFocus(true);
			}

		}
		return true;
	}

	/**
	 * Acts only after a pen down that set penDown_. If the parent's visible top lies below the
	 * field's top, the body is scrolled first; the editor opens only when bodyPenMove() returns
	 * false.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		boolean result = false;
		if (this.penDown_) {
			result = true;
			if (this.clipRect_.y_ > this.inputtextRc.y_) {

				scrollBodyView();
			}

			this.penDown_ = false;
			if (bodyPenMove()) {
			} else {
				// 显示系统输入框
				showEditor();
				isVisable = true;
				move = 0;
				invalidate();
			}

		}

		return result;
	}

	/**
	 * Scrolls text only for read-only or disabled fields whose text is taller than the view. A
	 * drag from y 400 to 360 gives ymove 40: moveDis 40, textRc.y_ drops by 40, its height_ grows
	 * by 40 and ymoveDis adds 40.
	 */
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		boolean result = false;

		
		if (this.isReadOnly_ || this.isDisabled_) {
			int ymove = this.lastPenMove_.y_ - event.y_;
			if(this.capHeight_>this.viewHeight_)
			{
				
				// Steps smaller than this threshold are ignored, but the event is still consumed
				// because result is set below.
				if (Math.abs(ymove) > Utils.getScreenHeightNum(5)) {
					if (ymove > 0 ) {
						this.moveDis = ymove;
						// Upward scrolling stops once the total passes the hidden text height plus
						// vertical padding; downward scrolling stops once the total is 0 or less.
						if(ymoveDis>this.capHeight_-this.viewHeight_+this.viewPadding.bottomPadding+this.viewPadding.topPadding)
						{
							this.moveDis=0;
						}
					} 
					else if(ymove<0){
						this.moveDis = ymove;
						if(ymoveDis<=0)
						{
							this.moveDis=0;
						}
					}
					this.lastPenMove_.x_ = event.x_;
					this.lastPenMove_.y_ = event.y_;
					this.ymoveDis+=this.moveDis;
					this.textRc.y_-=this.moveDis;
					this.textRc.height_+=this.moveDis;
					invalidate();
				}
				result=true;
			}
			
			
			
			
		}

		return result;
	}

	/**
	 * The editor rectangle is inputtextRc inset by the border, with vertical padding added back to
	 * the height and y_ raised a little; x_ 20, width_ 282, height_ 100, border 1 and padding 8+8
	 * give x 21, width 280, height 114.
	 */
	private void showEditor() {
		GaeaMain.getInstance().hidTopView();
		this.inputSipup = sipup;

		int width = inputtextRc.width_ - borderSize * 2;
		int hight = inputtextRc.height_ + viewPadding.topPadding
				+ viewPadding.bottomPadding - borderSize * 2;

		int x = inputtextRc.x_ + borderSize;
		int y = inputtextRc.y_ - Utils.getScreenHeightNum(1) - borderSize;

		Rect_ rect = new Rect_(x, y, width, hight);

		ShowSysViewEvent inputevent = new ShowSysViewEvent();
		inputevent.paramValue_ = this.value_;
		inputevent.rect_.copy(rect);
		inputevent.singleLine_ = false;
		inputevent.isPwd_ = false;
		inputevent.rows_ = this.rows_;
		// The editor input type is chosen from the validate attribute: one value for email or
		// english, another for num or tel, and a third for anything else.
		if (this.validate_.equalsIgnoreCase("email")
				|| this.validate_.equalsIgnoreCase("english")) {
			inputevent.inputType_ = 4096;
		} else if (this.validate_.equalsIgnoreCase("num")
				|| this.validate_.equalsIgnoreCase("tel")) {
			inputevent.inputType_ = 3;
		} else {
			inputevent.inputType_ = 1;
		}

		inputevent.font_ = this.inputtextFont_;
		inputevent.textColor_ = this.inputtextColor_;

		GaeaMain.getInstance().showSysView(this, inputevent, this.getPage());
		this.isVisable = true;
	}

	/**
	 * Called when the system editor closes; clearing both flags makes the next paint draw the text
	 * with the unfocused border.
	 */
	@Override
	public void processModeEvent(String paramString, Object paramInt1,
			int paramInt2) {
		this.isVisable = false;
		isFocus_=false;

	}

	/**
	 * Disabled state is read from the attribute. When isValidate() reports true, the message is
	 * shown, an editable field is scrolled into view if needed and reopened for editing, and false
	 * is returned so the form is not submitted.
	 */
	@Override
	public boolean getParagraphPostParams(LinkeHashMap paramPostDatas) {

		boolean result = true;

		AttributeSet attr = this.getAttributes();

		boolean disabled = attr.getAttribute_Bool(HtmlConst.ATTR_DISABLED,
				false);
		if (disabled == false) {// 是否可用

			if (isValidate()) {
				this.showValidateMsg();
				
				
				if(!isDisabled_&&!isReadOnly_)
				{					
					// A field that is not visible is first scrolled into view by posting a
					// ScrollPageEvent for this view and page.
					if(!this.isVisible_)
					{
						
						HtmlPage page=this.getPage();
				        ScrollPageEvent event = new ScrollPageEvent();
				        event.type_ = 0;
				        event.view = this;
				        event.pPage_ = page;
				        EventManager.getInstance().postEvent(0, event, GaeaMain.getContext());
						
					}
					
					
					this.setFocus(true);
					showEditor();
					isVisable = true;
				}
				result = false;// 不予许提交
			} else {

				// Name and value come from the attributes, so text received only through live
				// change events, which update value_ alone, is not posted; an empty name posts
				// nothing.
				String paramName = attr.getAttribute_Str(HtmlConst.ATTR_NAME,
						"");
				String paramValue = attr.getAttribute_Str(
						HtmlConst.ATTR_VALUE, "");
				if (paramName.length() > 0) {
					paramPostDatas.put(paramName, paramValue);
				}
			}
		}

		return result;
	}

	@Override
	public int getViewType() {
		return 57;
	}

	/**
	 * Walks up to the first ancestor with tag type 3, 14 or 15; only type 3, a BodyView, is
	 * scrolled, by clipRect_.y_ - inputtextRc.y_, so clip top 200 and field top 150 add 50 to
	 * scrollPos_.
	 */
	private void scrollBodyView() {
		View pView = getParent();
		while (true) {
			if (pView == null) {
				break;
			}
			int ID = pView.getTagType();

			if (ID == 3 || ID == 14
					|| ID == 15) {

				if (ID == 3) {
					BodyView blockView = (BodyView) pView;
					move = clipRect_.y_ - inputtextRc.y_;
					blockView.scrollPos_ += move;
					invalidate();

				}
				break;
			} else {
				pView = pView.getParent();
			}

		}
	}

	/**
	 * Same walk as scrollBodyView: a type 3 ancestor supplies its scroll rectangle, types 14 and
	 * 15 their blockRect_; with no such ancestor clipRect_ stays as constructed.
	 */
	private void getParentRect() {
		View pView = this.getParent();
		while (true) {
			if (pView == null) {
				break;
			}
			int ID = pView.getTagType();

			if (ID == 3 || ID == 14
					|| ID == 15) {

				if (ID == 3) {
					BodyView blockView = (BodyView) pView;
					this.clipRect_.copy(blockView.getScrollRect());
				} else {
					BlockView blockView = (BlockView) pView;
					this.clipRect_.copy(blockView.blockRect_);
				}
				break;
			} else {
				pView = pView.getParent();
			}

		}
	}

	/**
	 * Event 59 updates value_ only, without attribute or repaint. Event 11 trims the final text,
	 * writes the attribute, and opens the onchange link only if the text differs from the previous
	 * attribute value and onchange_ is set.
	 */
	@Override
	public boolean handleEvent(EventObj msg) {
		int eventType = msg.getEventType();
		boolean result = false;
		HtmlPage page = this.getPage();

		switch (eventType) {
		case 59:
			EditorTextChangeEvent editorTextChangeEvent = (EditorTextChangeEvent) msg;
			this.value_ = editorTextChangeEvent.text;
			break;
		case 11:
			EditorFinishEvent event = (EditorFinishEvent) msg;
			this.value_ = event.pValue_;
			AttributeSet set = this.getAttributes();
			String temp = set.getAttribute_Str(HtmlConst.ATTR_VALUE, "").trim();
			this.value_=value_.trim();
			set.setAttribute(HtmlConst.ATTR_VALUE, this.value_);

			// The comparison ignores case, so a change only in letter case opens no link.
			if (!temp.equalsIgnoreCase(this.value_)
					&& this.onchange_.length() > 0) {
				this.isFocus_ = false;

				String changeUrl = getUrlPath(this.onchange_);
				// If popContextmenu takes the URL, the link is not opened and true is returned;
				// every other path returns false.
				if (popContextmenu(changeUrl)) {
					return true;
				}
				String target = set.getAttribute_Str(HtmlConst.ATTR_TARGET, "");
				short targeType = Utils.getTargetTypebyString(target);

				AttributeLink aLink = new AttributeLink(changeUrl,
						targeType, page.appid_);
				page.handleLinkOpen(aLink, this, false,
						GaeaMain.getContext());

			}

			this.invalidate();
			break;
		}
		return result;
	}


	/**
	 * Recycles the offscreen bitmap and releases the drawing objects and rectangles used by paint
	 * and pen handling.
	 */
	@Override
	public void dispose() {
		if (this.MemDc_ != null) {
           this.MemDc_.recycle();
		   this.MemDc_ = null;
		   this.Memcanvas=null;
		   this.Memgraphic=null;
		}
		this.Memcanvas=null;
		this.Memgraphic=null;
		this.inputtextRc=null;
		this.lastPenMove_=null;
		this.textRc=null;
		this.clipRect_=null;
		this.rc=null;
	}

	@Override
	public String getCtrlName() {

		return "textarea";
	}

	/**
	 * Cached values go through setValue and getValue, so they get the same entity conversion,
	 * trimming and attribute update.
	 */
	@Override
	public void setCacheValue(String text) {
		setValue(text);

	}

	@Override
	public String getCacheValue() {
		return getValue();
	}
	
	/**
	 * Returns early before setSize has created the font, or when cssTable_ reports display 1 or
	 * visibility 2; otherwise it shows the view, takes focus and opens the editor.
	 */
	@Override
	   public void setFocus() {		
		if(this.inputtextFont_==null)
		{
			return ;
		}
		else if(cssTable_.getDisplay(0)==1||cssTable_.getVisibility(1)==2)
		{
			return ;
		}
		super.setFocus();
		this.showView();
		this.setFocus(true);
		this.showEditor();
	}	
}
