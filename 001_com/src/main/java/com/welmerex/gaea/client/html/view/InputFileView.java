/*
 * Renders a form field for picking a file: a rounded box split into a button area holding an icon
 * and a text area that shows the chosen file's name or a prompt. Colours, padding and images come
 * first from the skin in the constructor, then from the element's own CSS on the first paint;
 * setSize fixes the height and paint lays out and draws both areas. Releasing the pen posts a
 * page-open event that carries this view, and the chosen path comes back through
 * setSelectedFilePath. The path is kept in the element's value attribute, which is what form
 * posting and getValue read.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class InputFileView extends View {
	/**
	 * Equal to 100 puts the button on the right of the box; any other value puts it on the left.
	 */
	private int iconAlign;
	/**
	 * Rounding direction handed to drawHalfRoundRect; onPaintBackGround reassigns it on every
	 * paint, so the button area and the text area get opposite directions.
	 */
	private int fillDrection;
	private Size iconSize;

	/**
	 * Name of a script function called with the chosen path after each selection; empty means no
	 * call.
	 */
	public String savedcallback;

	public short target_;

	/**
	 * 自定义默认路径
	 */
	private String defaultpath_;

	/**
	 * @Fields filePath_ 路径
	 */
	private String filePath_;

	/**
	 * Width of the button area in pixels, 40dp converted for the screen density.
	 */
	private int defIconWidth;

	/**
	 * @Fields type_ 类型
	 */
	private String type_;

	/**
	 * @Fields value_ 值
	 */
	private String value_;

	/**
	 * @Fields id_ 标识符
	 */
	private String id_;

	/**
	 * @Fields name_ 获取参数名
	 */
	private String name_;

	private Rect_ rightTextRect;// 文件名称文本框矩形

	private Rect_ leftImgRect;// 图标按钮矩形

	/*************************** style *******************************/
	private int borderColor; // 边框

	private int backgroundColor;// 背景色

	private int buttonBackgroundColor;// 按钮区域背景色

	private int disBgColor;// 不可用状态背景色

	/**
	 * Copy of the paint allocation; onPaintBackGround shrinks it inside the border, and pen events
	 * use its origin for hit-testing.
	 */
	private Rect_ viewRc;// 为整个区域的矩形(根据alloc进行赋值)

	private String icon;// 按钮图标
	private ImageManager.ImageInfo buttonImage;

	private String overlay;// 按钮区域覆盖图
	private ImageManager.ImageInfo overlayImage;

	private String overlayClick; // 点击状态
	private ImageManager.ImageInfo overlayClickImage;

	private String backgroundImage; // 背景图
	private ImageManager.ImageInfo defBackgroundImage;

	private boolean isHideborder; // 是否隐藏边框
	private int defaultFontSize;
	
	/**
	 * Path as the caller gave it, before resolution; getDeFaultPath returns this rather than
	 * defaultpath_.
	 */
	private String defaultSrcpath_;//目前传过来的默认路径
	private String filter_;
	/**
	 * 符合条件的图片路径
	 */
	public String btnImagePath;

	public InputFileView(Element elem) {
		super(elem);
		isFocus_ = false;
		viewRc = new Rect_();
		filePath_ = "";
		defaultpath_ = "/";// 默认根目录
		btnImagePath = "";
		defaultSrcpath_ = defaultpath_;
		buttonImage=new ImageManager.ImageInfo();

		// Turns on bit 0 of the inherited style flags while leaving the other bits as they are.
		style_ |= 1;

		defIconWidth = Utils.changeDipToPx(40);// 按钮默认是40dp
		rightTextRect = new Rect_();
		leftImgRect = new Rect_();
		iconSize = new Size(
				Utils.changeDipToPx(24),
				Utils.changeDipToPx(24));
		iconAlign = 100;// 100: 图标在右侧
		fillDrection = Graphic.DIRECTION_LEFT;

		viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);
		// Skin styling runs before the attributes are read, and both run before any CSS; the first
		// paint then layers the element's own CSS over these values.
		loadSkinStyle();
		setPropertiesFromAttributes();
	}

	/**
	 * Copies element attributes into fields; the value is always reset to empty here, so a value
	 * only appears later through setValue, setSelectedFilePath or setEditorValue.
	 */
	private void setPropertiesFromAttributes() {
		AttributeSet attrs = getAttributes();
		validate_ = attrs.getAttribute_Str(HtmlConst.ATTR_VALIDATE, "");
		validatemsg_ = attrs.getAttribute_Str(HtmlConst.ATTR_VALIDATEMSG, "");
		isDisabled_ = attrs.getAttribute_Bool(HtmlConst.ATTR_DISABLED, false);
		savedcallback = attrs.getAttribute_Str(HtmlConst.ATTR_SAVE_CALLBACK, "");
		defaultvalue_ = "";
		id_ = attrs.getAttribute_Str(HtmlConst.ATTR_ID, "");
		type_ = attrs.getAttribute_Str(HtmlConst.ATTR_TYPE, "");
		isHideborder = attrs.getAttribute_Bool(HtmlConst.ATTR_HIDEDORDER, false);
		filePath_ = "";
		value_ = "";
		promptStr_ = attrs.getAttribute_Str(HtmlConst.ATTR_PROMPT, "");
		promptcolor_ = attrs.getAttribute_Color(HtmlConst.ATTR_PROMPTCOLOR,
				ResMng.PROMPT_COLOR, true);
		// A prompt colour that resolves to 0 falls back to the default prompt colour.
		if (promptcolor_ == 0)
			promptcolor_ = ResMng.PROMPT_COLOR;
		name_ = attrs.getAttribute_Str(HtmlConst.ATTR_NAME, "");

		isReadOnly_ = attrs.getAttribute_Bool(HtmlConst.ATTR_READONLY, false);
		defaultpath_ = attrs.getAttribute_Str(HtmlConst.ATTR_DEFAULTPATH, "");
		filter_ = attrs.getAttribute_Str(HtmlConst.ATTR_FILEFILTER, "");
		ispersistnormal = attrs.getAttribute_Bool(HtmlConst.ATTR_ISPERSISTNORMAL,
				false);
		// Normalises the raw attribute: an empty or missing path becomes "/", otherwise it is
		// resolved and any "file:" prefix is removed.
		setDeFaultPath(defaultpath_);
	}

	/**
	 * Starts from the resource defaults, then lets the skin entry matched by tag, app id and class
	 * override each one; every cssTable getter takes the current value as its fallback, so a
	 * property the skin lacks keeps its default.
	 */
	private void loadSkinStyle() {
		borderColor = ResMng.DEFAULT_BORDER_COLOR;
		backgroundColor = ResMng.DEFAULT_INPUT_BGCOLOR;
		buttonBackgroundColor = ResMng.VIEW_BUTTON_BGCOLOR;
		inputtextColor_ = ResMng.DEFAULT_FONT_COLOR;
		disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
		promptcolor_ = ResMng.PROMPT_COLOR;

		HtmlPage pPage = getPage();
		int tagid = SkinManager.getInstance().getTagid(this);
		AttributeSet attrs = getAttributes();
		String defclassname = attrs.getAttribute_Str(
				HtmlConst.ATTR_CLASS, "");
		SkinManager.SkinInfo skininfo = SkinManager.getInstance().getControlSkinInfo(tagid,
				pPage.appid_, defclassname);
		if (skininfo != null) {
			viewPadding.topPadding = skininfo.cssTable.getPaddingTop(viewPadding.topPadding);
			viewPadding.rightPadding = skininfo.cssTable.getPaddingRight(viewPadding.rightPadding);
			viewPadding.bottomPadding = skininfo
					.cssTable.getPaddingBottom(viewPadding.bottomPadding);
			viewPadding.leftPadding = skininfo.cssTable .getPaddingLeft(viewPadding.leftPadding);
			inputtextColor_ = skininfo.cssTable .getColor(inputtextColor_, false);
			borderColor = skininfo.cssTable.getBorderColor(borderColor, false);
			backgroundColor = skininfo.cssTable.getBackgroundColor(backgroundColor, true);
			buttonBackgroundColor = skininfo.cssTable.getButtonBackgroundColor(buttonBackgroundColor, true);
			borderRadius = skininfo.cssTable
					.getBorderRadius(Utils.changeDipToPx(4));
			borderSize = skininfo.cssTable.getBorderSize(borderSize);
			defaultFontSize = skininfo.cssTable .getFontSize(
					Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp());
			iconAlign = skininfo.cssTable.getContentIconAlign(iconAlign);// 默认icon位置右

			promptcolor_ = skininfo.cssTable.getPromptColor(promptcolor_, false);

			backgroundImage = skininfo.cssTable.getBackgroundImage("");
			// Only descriptors are filled here; drawables are loaded in initialViewCSS and
			// onPaintBackGround.
			defBackgroundImage = new ImageManager.ImageInfo();
			Utils.checkImage( backgroundImage, defBackgroundImage, this, null);

			icon = skininfo.cssTable.getIcon();
			Utils.checkImage(icon, buttonImage, this,
					ImageManager.ImageMan.SYSTEM_FILE_ICON);

			overlay = skininfo.cssTable.getOverlayImage();
			overlayImage = new ImageManager.ImageInfo();
			Utils.checkImage( overlay, overlayImage, this,
					ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);

			overlayClick = skininfo.cssTable.getOverlayClickImage();
			overlayClickImage = new ImageManager.ImageInfo();
			Utils.checkImage( overlayClick, overlayClickImage, this,
					ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY_CLICK);
		}
	}

	/**
	 * Runs once, on the first paint; it applies the element's CSS on top of the skin values and
	 * loads the drawable for each image. A descriptor the skin left null is created first, so the
	 * later null-free paint code can rely on it.
	 */
	private void initialViewCSS() {
		/***************** 文本颜色 ********************/
		inputtextColor_ = cssTable_.getColor(inputtextColor_, false);
		borderColor = cssTable_.getBorderColor(borderColor, false);
		backgroundColor = cssTable_.getBackgroundColor(backgroundColor, true);
		buttonBackgroundColor = cssTable_.getButtonBackgroundColor(buttonBackgroundColor, true);
		promptcolor_ = cssTable_.getPromptColor(promptcolor_, false);
		borderRadius = cssTable_.getBorderRadius(borderRadius);
		borderSize = cssTable_.getBorderSize(borderSize);
		iconAlign = cssTable_.getContentIconAlign(iconAlign);// 默认icon位置右
		ImageManager imagemanager_ = GaeaMain.imagemanager_;

		/****************** backgroud-image *********************/
		backgroundImage = cssTable_.getBackgroundImage("");
		if (defBackgroundImage == null) {
			defBackgroundImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage( backgroundImage, defBackgroundImage, this, null);

		// A background drawable is loaded only when the background image resolved to a URL; there
		// is no system fallback for it.
		if (defBackgroundImage.imageURL != null
				&& defBackgroundImage.imageURL.length() > 0) {
			defBackgroundImage.imageDrawable = imagemanager_.getCustomImage(
					defBackgroundImage.imageURL, HtmlPage.getHtmlPageUID());
		}

		/********************图标********************/
		icon = cssTable_.getIcon();
		if (buttonImage == null) {
			buttonImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage( icon, buttonImage, this,
				ImageManager.ImageMan.SYSTEM_FILE_ICON);
		// System images are loaded by id, custom ones by URL, and a descriptor marked none gets no
		// drawable.
		if (buttonImage.isSystem) {
			buttonImage.imageDrawable = imagemanager_.getSystemImage(
					buttonImage.systemID, HtmlPage.getHtmlPageUID());
		} else if (!buttonImage.isNone) {
			buttonImage.imageDrawable = imagemanager_.getCustomImage(
					buttonImage.imageURL, HtmlPage.getHtmlPageUID());
		}
		/************ overlay ************/
		overlay = cssTable_.getOverlayImage();
		if (overlayImage == null) {
			overlayImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage( overlay, overlayImage, this,
				ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);
		if (overlayImage.isSystem) {
			overlayImage.imageDrawable = imagemanager_.getSystemImage(
					overlayImage.systemID, HtmlPage.getHtmlPageUID());
		} else if (!overlayImage.isNone) {
			overlayImage.imageDrawable = imagemanager_.getCustomImage(
					overlayImage.imageURL, HtmlPage.getHtmlPageUID());
		}

		overlayClick = cssTable_.getOverlayClickImage();
		if (overlayClickImage == null) {
			overlayClickImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage( overlayClick, overlayClickImage, this,
				ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY_CLICK);
		if (overlayClickImage.isSystem) {
			overlayClickImage.imageDrawable = imagemanager_.getSystemImage(
					overlayClickImage.systemID, HtmlPage.getHtmlPageUID());
		} else if (!overlayClickImage.isNone) {
			overlayClickImage.imageDrawable = imagemanager_.getCustomImage(
					overlayClickImage.imageURL, HtmlPage.getHtmlPageUID());
		}
	}

	@Override
	public int getPreferredSpan(int axis, Context c) {
		switch (axis) {
		case 0:
			return viewWidth_;
		case 1:
			return viewHeight_;
		default:
			return 0;
		}
	}

	@Override
	public void setSize(int nWidth, int nHeight, int nFontHeight, int fontSize, Context c) {

		// Font, width and height are recomputed on each call, so a CSS font change takes effect on
		// the next layout.
		defaultFontSize = cssTable_.getFontSize(defaultFontSize, isNewApp());
		int def_style = cssTable_.getFontStyle();
		int def_weight = cssTable_.getFontWeight(8);
		inputtextFont_ = new Font(def_style | def_weight, defaultFontSize);
		// The field always takes the full screen width.
		viewWidth_ = Utils.getScreenWidth();
		viewHeight_ = Utils.getFontHeight(inputtextFont_)
				+ viewPadding.topPadding + viewPadding.bottomPadding;
		// Example: a 40px font with 8px top and bottom padding gives 56px, but at density 3 the
		// 40dp floor is 120px, so the height is 120.
		viewHeight_ = Math.max(viewHeight_, Utils.changeDipToPx(40)); //最小高度默认是40dp
	}

	/**
	 * Puts the button at the left or right edge of the given rect and gives the rest of the width
	 * to the text area. Example: x=10, width=300, button 120 and icon on the right gives a button
	 * at x=190 and a 180-wide text area at x=10.
	 */
	private void changeViewRect(Rect_ viewRect) {
		leftImgRect.copy(viewRect);
		if (iconAlign == 100) {// 图标在右侧时按钮矩形移到右边
			leftImgRect.x_ = leftImgRect.x_ + viewRect.width_ - defIconWidth;
		}

		leftImgRect.width_ = defIconWidth;
		// Copies viewRc, not viewRect; in paint they are the same object, so the text area also
		// starts from the rect shrunk inside the border.
		rightTextRect.copy(viewRc);
		rightTextRect.width_ = viewRc.width_ - leftImgRect.width_;
	}

	/**
	 * 画背景区域：整个输入框背景、按钮区域（含图标）和文本区域
	 * 
	 * @param g
	 * @param viewRect
	 */
	private void onPaintBackGround(Graphic g, Rect_ viewRect) {
		int bFillColor = backgroundColor;// 背景色
		int bBdColor = borderColor;// 边框色
		// Unless ispersistnormal is set, a disabled or read-only field paints both fill and border
		// in the disabled colour.
		if (!ispersistnormal && (isDisabled_ || isReadOnly_)) {
			bBdColor = disBgColor;
			bFillColor = disBgColor;
		}
		// 画整个矩形区域背景
		g.drawFillRoundRect(viewRect, bFillColor, bBdColor, borderRadius,
				borderSize, isHideborder, -1.0);

		// Shrinks the rect by the border width plus one pixel so the inner areas don't cover the
		// border just drawn.
		viewRect.zoom(-Utils.zoomBorderSize(borderSize) - 1);

		changeViewRect(viewRect);
		// 画按钮区域背景色
		if (iconAlign != 100) {
			fillDrection = Graphic.DIRECTION_LEFT;// 保持这个方向
		} else {
			fillDrection = Graphic.DIRECTION_RIGHT;
		}

		if (!ispersistnormal && (isDisabled_ || isReadOnly_)) {
			g.drawHalfRoundRect(leftImgRect, borderRadius, 0, bFillColor,
					fillDrection, Paint.Style.FILL);
		} else {
			g.drawHalfRoundRect(leftImgRect, borderRadius, 0, buttonBackgroundColor,
					fillDrection, Paint.Style.FILL);
		}
		// While the pen is down the pressed overlay replaces the normal one; either one is skipped
		// if its drawable failed to load.
		if (pendownEffect()) {
			if (overlayClickImage.imageDrawable != null) {
				g.drawImageInfo(overlayClickImage.imageDrawable, g.getCanvas(),
						leftImgRect, this);
			}
		} else {
			if (overlayImage.imageDrawable != null) {
				g.drawImageInfo(overlayImage.imageDrawable, g.getCanvas(),
						leftImgRect, this);
			}
		}
		// icon，当显示文件名的时候，动态显示此文件类型所对应的图标
		ImageManager.ImageMan imgname = ImageManager.ImageMan.SYSTEM_FILE_ICON;
		ImageManager imgmag = GaeaMain.imagemanager_;

		// With a file chosen and no skin icon for its type, the button shows a system icon picked
		// by extension; otherwise it shows the skin icon.
		if (filePath_ != null && filePath_.length() > 0
				&& (btnImagePath == null || btnImagePath.length() <= 0)) {
			// 图标显示
			imgname = getIcoName(Utils.getFileExt(filePath_));
			buttonImage.imageDrawable = imgmag.getSystemImage(imgname,
					HtmlPage.getHtmlPageUID());
		} else {
			if (buttonImage.isSystem) {
				buttonImage.imageDrawable = imgmag.getSystemImage(
						buttonImage.systemID, HtmlPage.getHtmlPageUID());
			} else if (!buttonImage.isNone) {
				buttonImage.imageDrawable = imgmag.getCustomImage(
						buttonImage.imageURL, HtmlPage.getHtmlPageUID());
			}
		}

		if (buttonImage.imageDrawable != null) {
			Rect_ nDest = new Rect_(leftImgRect);
			// The icon is drawn at the fixed 24dp size, centred in the button area.
			Rect_ afterzoomrect = Utils.getCenterImageRect(leftImgRect,
					iconSize.width_, iconSize.height_);
			g.drawImageInfo(buttonImage.imageDrawable, g.getCanvas(), afterzoomrect,
					this);
		}

		// With the button on the left, the text area starts at the button's right edge and loses
		// borderSize pixels of width.
		if (iconAlign != 100) {
			fillDrection = Graphic.DIRECTION_RIGHT;
			rightTextRect.x_ = leftImgRect.x_ + leftImgRect.width_;
			rightTextRect.width_ = rightTextRect.width_ - borderSize;
		} else {
			fillDrection = Graphic.DIRECTION_LEFT;
		}
		g.drawHalfRoundRect(rightTextRect, borderRadius, 0, bFillColor,
				fillDrection, Paint.Style.FILL);
		if (defBackgroundImage.imageDrawable != null) {
			g.drawImageInfo(defBackgroundImage.imageDrawable, g.getCanvas(),
					rightTextRect, this);
		}

	}

	@Override
	public void setParent(View p, Context c) {
		super.setParent(p, c);
	}

	@Override
	public void paint(Graphic g, Rect_ allocation, Context c,
			EventObj.DrawViewEvent drawViewEvent) {
		// CSS can only be applied once the view is attached, so it is done lazily on the first
		// paint and not again.
		if (!isInitial_) {
			initialViewCSS();
			isInitial_ = true;
			isFillFull();
		}
		if (value_ != null && value_.length() > 0) {
			filePath_ = value_;
			// Keeps only the text after the last '/': "/sdcard/docs/a.pdf" shows as "a.pdf", and a
			// value with no slash shows whole because lastIndexOf returns -1.
			filePath_ = value_
					.substring(value_.lastIndexOf('/') + 1);
		}
		viewRc.copy(allocation);
		onPaintBackGround(g, viewRc);
		
		// Padding is applied after onPaintBackGround, which rebuilds rightTextRect on each paint,
		// so the inset does not build up across paints.
		rightTextRect.x_=rightTextRect.x_+viewPadding.leftPadding;
		rightTextRect.width_=rightTextRect.width_-
									(viewPadding.leftPadding+viewPadding.rightPadding);
		int fontColor = inputtextColor_;
		if (!ispersistnormal && (isDisabled_ || isReadOnly_))
			fontColor = ResMng.FONT_DISABLED_COLOR;

		// The file name has priority; the prompt is drawn only when no file is set and the prompt
		// is not empty.
		if (filePath_ != null && filePath_.length() > 0) {
			g.drawString(filePath_, fontColor, rightTextRect, 0, 50,
					inputtextFont_, -1);
		} else if (promptStr_ != null && promptStr_.length() > 0) {
			if (!ispersistnormal && (isDisabled_ || isReadOnly_)) {
				g.drawString(this.promptStr_, ResMng.FONT_DISABLED_COLOR, rightTextRect,
						0, 50, inputtextFont_, -1);
			} else {
				g.drawString(this.promptStr_, promptcolor_, rightTextRect, 0,
						50, inputtextFont_, -1);
			}
		}
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		// A disabled or read-only field rejects the press, so the pen events that follow are not
		// handled as a press.
		if (isDisabled_ || isReadOnly_)
			return false;
		// Shifts the event point by viewRc's origin so it can be compared with leftImgRect.
		event.y_ += viewRc.y_;
		event.x_ += viewRc.x_;

		penDown_ = true;
		// Only a press inside the button area starts the pressed effect, but the press is consumed
		// wherever it lands.
		if (leftImgRect.contains(event.x_, event.y_)) {
			handlePendown();
		}
		return true;
	}

	/**
	 * 抬起时打开文件选择页面
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		// A drag of the page body, or a disabled or read-only field, ends the gesture without
		// opening the picker.
		if (bodyPenMove() || isDisabled_ || isReadOnly_)
			return true;
		handlePenup();
		penDown_ = false;

		openFileSelectView();
		return true;
	}

	/**
	 * Builds the picker page from the resolved start folder, app id and filter, then posts it with
	 * a reference to this view.
	 */
	private void openFileSelectView() {
		String openPath = defaultpath_;

		String xhtml = OpenFileView.getPageXml( openPath, getAppId(),
				filter_);
		OpenPageEvent pe = new OpenPageEvent();
		pe.xhtml_ = xhtml;
		pe.target_ = 1;
		pe.pageType_ = 15;
		pe.appId_ = getAppId();
		pe.inputFileView_ = this;
		EventManager.getInstance().postEvent(0, pe, GaeaMain.getContext());
	}

	/**
	 * Sets the displayed name, value and attribute directly, with no icon lookup and no script
	 * callback.
	 */
	public void setEditorValue(String filepath) {
		this.filePath_ = filepath;
		this.value_ = filepath;
		AttributeSet mattrs = getAttributes();
		mattrs.setAttribute(HtmlConst.ATTR_VALUE, this.filePath_);
	}

	@Override
	public boolean getParagraphPostParams(LinkeHashMap postParams) {
		boolean result = true;
		AttributeSet attr = getAttributes();
		// Disabled is read from the attribute, which setDisabled keeps in step with the field.
		boolean isDisabled = attr.getAttribute_Bool(
				HtmlConst.ATTR_DISABLED, false);
		if (!isDisabled) {
			String name = attr.getAttribute_Str(HtmlConst.ATTR_NAME, "");
			String value = attr.getAttribute_Str(HtmlConst.ATTR_VALUE, "");
			if (isValidate()) {
				showValidateMsg();
				// For an editable field that has scrolled out of sight, the page is asked to
				// scroll to it before it takes focus.
				if (!isDisabled_ && !isReadOnly_) {
					if (!isVisible_) {
						HtmlPage pPage = getPage();
						ScrollPageEvent pe = new ScrollPageEvent();
						pe.type_ = 0;
						pe.view = this;
						pe.pPage_ = pPage;
						EventManager.getInstance().postEvent(0, pe, GaeaMain
								.getContext());
					}
					setFocus(true);
				}
				result = false;
			} else {
				// Resource, system and file URLs are resolved to a path before posting.
				if (value != null && (value.startsWith("res:") 
						|| value.startsWith("sys:") 
								|| value.startsWith("file:") 
										|| value.startsWith("file:SD"))) {
					value = getUrlPath(value);
				}
				StringBuffer sb = new StringBuffer();
				sb.append("tempfilepath:");
				sb.append(value);
				// A field with no name is skipped but still counts as valid.
				if (name.length() > 0)
					postParams.put(name, sb.toString());
			}
		}
		return result;
	}

	public String getPrompt() {
		return this.promptStr_;
	}

	public void setPrompt(String str) {
		if (str == null) {
			str = "";
		}
		this.promptStr_ = str;

		AttributeSet mattrs = getAttributes();
		mattrs.setAttribute(HtmlConst.ATTR_PROMPT, str);
	}

	public String getPromptColor() {
		// Returns the colour as a decimal integer string, not in CSS notation.
		return String.valueOf(this.promptcolor_);
	}

	public void setPromptColor(String color) {
		// A colour that cannot be parsed falls back to black.
		this.promptcolor_ = CSSUtil.parseColor(color, UIbase.COLOR_Black, false);
	}

	@Override
	public void setDefaultValue() {
		this.value_ = "";
		this.filePath_ = "";

		AttributeSet mattrs = getAttributes();
		mattrs.setAttribute(HtmlConst.ATTR_VALUE, this.value_);
	}

	/**
	 * Changes only the attribute; the value_ and filePath_ fields are left as they are.
	 */
	public void setDefaultValue(String dev) {
		AttributeSet mattrs = getAttributes();
		mattrs.setAttribute(HtmlConst.ATTR_VALUE, dev);
	}

	@Override
	public boolean getDisabled() {
		return this.isDisabled_;
	}

	public String getDefaultValue() {
		return defaultvalue_;
	}

	@Override
	public String getID() {
		return id_;
	}

	@Override
	public String getName() {
		return name_;
	}

	public String getType() {
		return type_;
	}

	/**
	 * Reads the attribute, so it matches what was last stored; 13 is the length of
	 * "tempfilepath:", so "tempfilepath:/a.txt" returns "/a.txt".
	 */
	public String getValue() {
		String value = getAttributes().getAttribute_Str(HtmlConst.ATTR_VALUE,
				"");

		if (value.length() > 0) {
			if (value.startsWith("tempfilepath:")) {
				value =  value.substring(13);
			}
		}

		return value;
	}

	@Override
	public void setDisabled(boolean isDisabled_) {
		this.isDisabled_ = isDisabled_;

		if (isDisabled_) {
			getAttributes().setAttribute(HtmlConst.ATTR_DISABLED, 1);
		} else {
			getAttributes().removeAttribute(HtmlConst.ATTR_DISABLED);
		}

		if (isVisible_) {
			invalidate();
		}
	}

	/**
	 * Clears filePath_ so paint derives the name from the new value_; the skin icon for the new
	 * extension is loaded at once.
	 */
	public void setValue(String value) {
		value_ = getUrlPath(value);
		filePath_ = "";

		AttributeSet mattrs = getAttributes();
		mattrs.setAttribute(HtmlConst.ATTR_VALUE, value);

		String className = mattrs
				.getAttribute_Str(HtmlConst.ATTR_CLASS, "");
		String ext = Utils.getFileExt(value_);
		
		btnImagePath = SkinManager.getInstance().getIconInfo(ext,
				707, getAppId(), className, this);
		if (btnImagePath != null && btnImagePath.length() > 0) {
			ImageManager imagemanager_ = GaeaMain.imagemanager_;
			Utils.checkImage( btnImagePath, buttonImage, this,
					null);
			if (buttonImage.imageURL != null
					&& buttonImage.imageURL.length() > 0) {
				buttonImage.imageDrawable = imagemanager_.getCustomImage(
						buttonImage.imageURL, HtmlPage.getHtmlPageUID());
			}
		}

		if (isVisible_) {
			invalidate();
		}
	}

	public String getDeFaultPath() {
		return this.defaultSrcpath_;
	}

	public void setDeFaultPath(String value) {
		if (value != null && value.length() > 0) {
			this.defaultSrcpath_ = value;
			String stringType = "";

			// Example: "file:/sdcard/x" keeps the raw string in defaultSrcpath_, and if the
			// resolved path starts with "file:" those five characters are dropped.
			this.defaultpath_ = getUrlPath(this.defaultSrcpath_, stringType);
			if (defaultpath_.startsWith("file:")) {
				defaultpath_ = defaultpath_.substring(5);
			}
		} else {
			this.defaultpath_ = "/";
			this.defaultSrcpath_ = this.defaultpath_;
		}
	}

	@Override
	public void dispose() {
		viewRc = null;
		leftImgRect = null;
		if (overlayClickImage != null) {
			overlayClickImage.dispose();
			overlayClickImage = null;
		}

		if (defBackgroundImage != null) {
			defBackgroundImage.dispose();
			defBackgroundImage = null;
		}

		if (overlayImage != null) {
			overlayImage.dispose();
			overlayImage = null;
		}

		if (buttonImage != null) {
			buttonImage.dispose();
			buttonImage = null;
		}
		leftImgRect = null;
		rightTextRect = null;
	}

	/**
	 * 根据文件扩展名取得对应的系统图标
	 * 
	 * @param s
	 * @return
	 */
	private ImageManager.ImageMan getIcoName(String s) {
		// Lower-cases the extension; an empty one, or one missing from the table, gives the
		// unknown-file icon, so "DOCX" maps to the document icon.
		ImageManager.ImageMan imgname = ImageManager.ImageMan.SYSTEM_FILE_ICON;
		s = s.toLowerCase();
		if (s.length() <= 0) {
			imgname = ImageManager.ImageMan.SYSTEM_FILE_UNKOWN;
			return imgname;
		} else if (s.equalsIgnoreCase("doc") || s.equalsIgnoreCase("docx")) {
			imgname = ImageManager.ImageMan.SYSTEM_FILE_DOC;
		} else if (s.equalsIgnoreCase("pdf")) {
			imgname = ImageManager.ImageMan.SYSTEM_FILE_PDF;
		} else if (s.equalsIgnoreCase("ppt") || s.equalsIgnoreCase("pptx")) {
			imgname = ImageManager.ImageMan.SYSTEM_FILE_PPT;
		} else if (s.equalsIgnoreCase("rar") || s.equalsIgnoreCase("zip")) {
			imgname = ImageManager.ImageMan.SYSTEM_FILE_ZIP;
		} else if (s.equalsIgnoreCase("txt")) {
			imgname = ImageManager.ImageMan.SYSTEM_FILE_REGULAR;
		} else if (s.equalsIgnoreCase("mp4") || s.equalsIgnoreCase("wmv")
				|| s.equalsIgnoreCase("rm") || s.equalsIgnoreCase("rmvb")
				|| s.equalsIgnoreCase("avi") || s.equalsIgnoreCase("mov")) {
			imgname = ImageManager.ImageMan.SYSTEM_FILE_PLAY;
		} else if (s.equalsIgnoreCase("png") || s.equalsIgnoreCase("jpg")
				|| s.equalsIgnoreCase("bmp") || s.equalsIgnoreCase("gif")
				|| s.equalsIgnoreCase("jpeg")) {
			imgname = ImageManager.ImageMan.SYSTEM_FILE_PIC;
		} else if (s.equalsIgnoreCase("xls") || s.equalsIgnoreCase("xlsx")) {
			imgname = ImageManager.ImageMan.SYSTEM_FILE_EXCEL;
		} else if (s.equalsIgnoreCase("mp3") || s.equalsIgnoreCase("wma")) {
			imgname = ImageManager.ImageMan.SYSTEM_FILE_MUSIC;
		} else {
			imgname = ImageManager.ImageMan.SYSTEM_FILE_UNKOWN;
		}
		return imgname;
	}

	/**
	 * 当用户通过选择器选中文件后，客户端执行此接口
	 * 
	 * @param files
	 *            选中的文件路径
	 * @see OpenFileView
	 */
	public void setSelectedFilePath(String files) {
		// Unlike setValue, stores the path unresolved and leaves filePath_ alone; paint rebuilds
		// the name from value_.
		value_ = files;
		AttributeSet mattrs = getAttributes();
		String className = mattrs
				.getAttribute_Str(HtmlConst.ATTR_CLASS, "");
		String ext = Utils.getFileExt(value_);
		
		btnImagePath = SkinManager.getInstance().getIconInfo(ext,
				707, getAppId(), className, this);
		if (btnImagePath != null && btnImagePath.length() > 0) {
			ImageManager imagemanager_ = GaeaMain.imagemanager_;
			Utils.checkImage( btnImagePath, buttonImage, this,
					null);
			if (buttonImage.imageURL != null
					&& buttonImage.imageURL.length() > 0) {
				buttonImage.imageDrawable = imagemanager_.getCustomImage(
						buttonImage.imageURL, HtmlPage.getHtmlPageUID());
			}
		}
		mattrs.setAttribute(HtmlConst.ATTR_VALUE, value_);
		// The script callback gets the path as received, after the attribute has been updated.
		if (savedcallback != null && savedcallback.length() > 0) {
			HtmlPage pPage = getPage();
			JScript jscript = pPage.js_;
			jscript.callJSFunction(savedcallback, new Object[] { files });
		}
	}

	@Override
	public String getCtrlName() {
		return "file";
	}

	@Override
	public void setCacheValue(String value) {
		// Restoring a cached value runs the full selection path, including the script callback.
		setSelectedFilePath(value);
	}

	@Override
	public String getCacheValue() {
		// Returns the value without the "tempfilepath:" prefix.
		return getValue();
	}
}
