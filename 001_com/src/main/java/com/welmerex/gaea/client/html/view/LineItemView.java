/*
 * Renders one list row with a main caption, an optional secondary caption, a right-hand caption, a
 * left icon, a right icon, an optional checkbox and styled background and borders, and turns taps
 * into link actions or checkbox toggles. Values pass through three layers: loadSkinStyle fills the
 * def* defaults from skins, setParent reads the element's attributes and a few CSS values, and
 * setSize picks fonts and calls initRc to lay out every part's rectangle relative to the row's
 * origin and to compute the row height. The first paint after any re-layout resolves the remaining
 * CSS into the effective colour and image fields, runs initRc again with the real allocation, and
 * starts a network download for each remote icon. The download result comes back through
 * setImageBody, which writes the bytes to the image cache directory, points the icon at the cached
 * file and asks for a re-layout. Pen-down and pen-up handlers share the part rectangles with the
 * painter to decide which part was hit.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;
import java.io.FileOutputStream;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * A list-row control whose look depends on tpye_, the checkbox placement and an expandable
 * "current" state. Every part rectangle is stored relative to the row's top-left corner and
 * shifted by the allocation only while painting.
 */
public class LineItemView extends View {
	public static final String tag = "LineItemView";

	/**
	 * Values for tpye_. TWOITEM and INPUTFILEVIEW get a gap between the two caption lines.
	 * ONEITEM, PREVIEWTYPE and TOGGLE drop the secondary caption. INPUTFILEVIEW paints no
	 * background colour.
	 */
	public static final int LINEITEM_TYPE_ONEITEM = 0;
	public static final int LINEITEM_TYPE_TWOITEM = 1;
	public static final int LINEITEM_TYPE_INPUTFILEVIEW = 3;
	public static final int LINEITEM_TYPE_SAVEFILEVIEW = 4;
	public static final int LINEITEM_TYPE_PREVIEWTYPE = 5;

	/**
	 * Checkbox placement values for checkboxType_. LEFT and RIGHT are also reused as
	 * sndCaptionShowType values, where LEFT means a wrapped multi-line secondary caption and RIGHT
	 * means a single line.
	 */
	public static final int LINEITEM_CHECKBOXAYOUT_NULL = 6;
	public static final int LINEITEM_CHECKBOXAYOUT_LEFT = 7;
	public static final int LINEITEM_CHECKBOXAYOUT_RIGHT = 8;
	/**
	 * TOGGLE rows draw rounded backgrounds and four separate side borders. While isExpandable_ is
	 * true they show the current* caption, icons and background instead of the normal ones.
	 */
	public static final int LINEITEM_TYPE_TOGGLE = 9;

	/**
	 * Row variant, compared against the LINEITEM_TYPE_* constants throughout layout, painting and
	 * getCtrlName.
	 */
	public int tpye_;
	public String caption_;
	public String sndCaption_;
	public String rCaption_;

	/**
	 * href_ is opened by execAction for a tap on the row body, while iconHref_ and rIconHref_ are
	 * opened only for taps inside the matching icon rectangle.
	 */
	public String href_;
	public String iconHref_;
	public String rIconHref_;

	/**
	 * urlType_ is only set to "" in the constructor and read nowhere in the code shown.
	 */
	public String urlType_;

	/**
	 * Vertical alignment codes read from CSS. initRc treats 0 as top, 50 as centred and any other
	 * value as bottom. For rCaptionLayout_, 0 lines the right caption up with the first caption
	 * line.
	 */
	int iconLayout_;
	int riconLayout_;
	int rCaptionLayout_;

	/**
	 * icon_ may be a local or resource path, a remote address, or a cache path of the form
	 * IMG_CACHEDIR plus an MD5 key. defaulticon is drawn whenever icon_ yields no drawable, for
	 * example while a remote icon is still downloading.
	 */
	public String icon_;
	public String defaulticon;

	public String rIcon_;
	public String defaultricon;

	/**
	 * Pressed-state images. They are read in setParent only when the matching base icon is
	 * non-empty, and painted only while isClickIcon_ or isClickRIcon_ is set.
	 */
	public String clickIcon_;
	public String clickRIcon_;

	/**
	 * Text drawn centred over the right icon.
	 */
	public String ricontext_;

	/**
	 * Set only when the element's cache attribute is "true" in any case. It lets an already cached
	 * remote icon be used straight from disk and makes setImageBody record new downloads in the
	 * ImageManager database.
	 */
	public boolean cached = false;

	/**
	 * Link targets for row, icon and right-icon actions, converted from attribute strings by
	 * Utils.getTargetTypebyString.
	 */
	public short target_;
	public short iconTarget_;
	public short riconTarget_;

	/**
	 * Extra height that setSize adds when the right caption's font is taller than the text line it
	 * is aligned to. It is recomputed at the end of each initRc.
	 */
	private int textSpacing_;
	/**
	 * Part rectangles are relative to the row origin. paint offsets copies of them by the
	 * allocation, and the pen handlers test event coordinates against them directly.
	 */
	public Rect_ iconRc_ = null;
	public Rect_ riconRc_ = null;
	public Rect_ captionRc_ = null;
	public Rect_ sndCaptionRc_ = null;
	public Rect_ rCaptionRc_ = null;
	public Rect_ checkboxRc_;
	public boolean isIconLocal = true;
	public boolean isrIconLocal = true;

	public Font captionFont_;
	public Font sndCaptionFont_;
	public Font rCaptionFont_;
	public Font riconFont_;
	public Size riconSize_;
	public Size iconSize_;

	/**
	 * Reset by setSize to 4dp for TWOITEM and INPUTFILEVIEW rows and to 0 for all others, so the
	 * initial value only matters until the first setSize.
	 */
	public int captionHdis_ = Utils.changeDipToPx(4); // 辅标题与主标题之间的间距
	/**
	 * Horizontal gap that initRc inserts between the checkbox, the left icon, the caption block
	 * and the right icon.
	 */
	public int captionVdis_ = Utils.changeDipToPx(8);

	/**
	 * Effective colours resolved from cssTable_ on the first paint after layout. Each falls back
	 * to the matching def* value from loadSkinStyle.
	 */
	public int borderColor_;
	public int labelColor_;
	int defaultIconLayout_;
	int defaultRIconLayout_;
	int defaultrCaptionLayout_;
	public int defLabelColor_;
	public int defaultBorderColor_;

	int defIconWidth_;
	int defIconHeight_;
	int defRIconWidth_;
	int defRIconHeight_;

	int iconWidth_;
	int iconHeight_;
	int riconWidth_;
	int riconHeight_;
	/**
	 * Width of the coloured strip on the row's left edge. 0 draws no strip, and initRc shifts
	 * content right by this amount.
	 */
	int labelSize_;
	int defaultlabelSize_;

	int defaultborderSize_;
	int borderSize_;
	/**
	 * Stays 0 except for TOGGLE rows, where paint copies the CSS border radius into it. Other rows
	 * therefore draw square backgrounds even though they use the rounded-rect calls.
	 */
	public int borderCornerSize_ = 0; // 边框圆角半径
	public int borderRadius_ = 0;
	public int defaultBorderRadius_ = 0;

	/**
	 * Background images for the pressed, normal and expanded-toggle states. Each is resolved
	 * through getUrlPath, and the expanded one falls back to the normal image when empty.
	 */
	public String backGroundClickImage_;
	public String backGroundCurrentImage_;
	public String defBackGroundCurrentImage_;
	public String defBackGroundClickImage_;
	public int backgroundClickColor_;
	public int defBackGroundClickColor_;
	public String backGroundImage_;
	public String defBackGroundImage_;

	public int backGroundColor_;
	public int defBackGroundColor_;
	public int backGroundCurrentColor_;
	public int defBackGroundCurrentColor_;

	/**
	 * Background fill opacity, defaulting to 1.0 from the skin.
	 */
	public float defOpacity_;
	public float opacity_;
	public int defFontColor_;
	public int fontColor_;
	public int defsndFontColor_;
	public int sndFontColor_;
	public int defrightFontColor_;
	public int rightFontColor_;
	public int defRicontextcolor_;
	public int ricontextcolor_;

	int defFontSize_;
	int defSndFontsize_;
	int defRightFontSize_;

	/**
	 * Pressed flags for the icons. They are set in handlePenDownEvent only when a click image can
	 * be loaded, and always cleared on pen up.
	 */
	public boolean isClickIcon_ = false;
	public boolean isClickRIcon_ = false;
	/**
	 * Ensures paint starts at most one download per icon value. changeIcon and changeRicon clear
	 * it so a new remote address is fetched.
	 */
	public boolean isrIconRequest = false;
	public boolean isIconRequest = false;

	/**
	 * Set by setImageBody when a download returns no bytes, and cleared when one succeeds.
	 */
	public boolean isErrorIcon = false;
	public boolean isErrorRIcon = false;

	/**
	 * Checkbox state. A pen down on the checkbox toggles it, getCacheValue and setCacheValue save
	 * and restore it, and getParagraphPostParams posts the row's value only while it is true.
	 */
	public boolean isCheckboxSelected_;
	public int checkboxType_ = LINEITEM_CHECKBOXAYOUT_NULL;

	private int cornerSize_;
	private int checkboxBackgroundColor_;
	private int checkboxBorderColor_;
	private int checkboxBorderSize_;
	/**
	 * Checkbox overlay image names for the normal, selected, disabled-normal and disabled-selected
	 * states, split from the checkbox skin's overlay list by processOverLayImage.
	 */
	private String normalOverlay;
	private String disNormalOverlay;

	private String selectOverlay;
	private String disSelectOverlay;

	/**
	 * LEFT wraps the secondary caption over several lines, and RIGHT draws it as one line. The
	 * value comes from the "multiple" show-type attribute.
	 */
	private int sndCaptionShowType = LINEITEM_CHECKBOXAYOUT_RIGHT;

	/**
	 * Resolved checkbox images for each state. A drawable is filled in by loadSkinStyle only when
	 * Utils.checkImage marks the entry as a system image or as not none.
	 */
	private ImageManager.ImageInfo unSelectedImage_ = new ImageManager.ImageInfo();
	private ImageManager.ImageInfo selectedImage_ = new ImageManager.ImageInfo();

	private ImageManager.ImageInfo disUnSelectedImage_ = new ImageManager.ImageInfo();
	private ImageManager.ImageInfo disSelectedImage_ = new ImageManager.ImageInfo();


	/**
	 * Alternate content for an expanded TOGGLE row. The getters for the caption and icon text
	 * reload the field from the element attribute.
	 */
	public String currentCaption_ = "";
	public String currentrCaption_;
	public String currenticon_;
	public String currentricon_;
	public String currentricontext_;
	public boolean isExpandable_=false;
	/**
	 * Per-side border widths, drawn only for TOGGLE rows and resolved from CSS with skin defaults
	 * on each first paint.
	 */
	public int border_left_size_ = 0;
	public int defBorder_left_size_ = 0;
	public int border_right_size_= 0;
	public int defBorder_right_size_= 0;
	public int border_top_size_= 0;
	public int defBorder_top_size_= 0;
	public int border_bottom_size_ = 0;
	public int defBorder_bottom_size_ = 0;

	/**
	 * Re-assigns every field default explicitly and then reads the disabled, read-only and persist
	 * flags. Layout fields stay empty until setParent and setSize run.
	 */
	public LineItemView(Element pElem) {
		super(pElem);

		style_ |= 1;

		iconRc_ = new Rect_();
		riconRc_ = new Rect_();
		captionRc_ = new Rect_();
		sndCaptionRc_ = new Rect_();
		rCaptionRc_ = new Rect_();
		checkboxRc_ = new Rect_();
		caption_ = "";
		sndCaption_ = "";
		href_ = "";
		urlType_ = "";
		icon_ = "";
		rIcon_ = "";
		clickIcon_ = "";
		clickRIcon_ = "";

		backGroundImage_ = "";
		backGroundClickImage_ = "";
		ricontext_ = "";
		isIconLocal = true;
		isrIconLocal = true;

		viewPadding = new EventObj.ViewPadding();
		captionHdis_ = Utils.changeDipToPx(4);
		captionVdis_ = Utils.changeDipToPx(8);
		borderCornerSize_ = 0;
		borderRadius_ = 0;
		defaultBorderRadius_ = 0;
		isClickIcon_ = false;
		isClickRIcon_ = false;

		isrIconRequest = false;
		isIconRequest = false;

		isErrorIcon = false;
		isErrorRIcon = false;

		unSelectedImage_ = new ImageManager.ImageInfo();
		selectedImage_ = new ImageManager.ImageInfo();

		disUnSelectedImage_ = new ImageManager.ImageInfo();
		disSelectedImage_ = new ImageManager.ImageInfo();

		checkboxType_ = LINEITEM_CHECKBOXAYOUT_NULL;
		sndCaptionShowType = LINEITEM_CHECKBOXAYOUT_RIGHT;

		currentCaption_ = "";
		isExpandable_=false;

		border_left_size_ = 0;
		defBorder_left_size_ = 0;
		border_right_size_= 0;
		defBorder_right_size_= 0;
		border_top_size_= 0;
		defBorder_top_size_= 0;
		border_bottom_size_ = 0;
		defBorder_bottom_size_ = 0;
		// Called last so that the base attributes are parsed after all fields have their starting
		// values.
		setPropertiesFromAttributes();
	}

	/**
	 * paint greys the row out when it is disabled or read-only, unless ispersistnormal is set. The
	 * action methods ignore taps in either case.
	 */
	public void setPropertiesFromAttributes() {
		parseBaseAttribute();
		AttributeSet presentAttributeSet_ = getAttributes();
		this.isDisabled_ = presentAttributeSet_.getAttribute_Bool(HtmlConst.ATTR_DISABLED, false);
		this.isReadOnly_ = presentAttributeSet_.getAttribute_Bool(HtmlConst.ATTR_READONLY, false);
		this.ispersistnormal = presentAttributeSet_.getAttribute_Bool(HtmlConst.ATTR_ISPERSISTNORMAL, false);

	}

	@Override
	public void paint(Graphic g, Rect_ allocation, Context c, EventObj.DrawViewEvent event) {
		// Kept so handlePenUpEvent can size the action rectangle from the most recent allocation.
		viewRc.copy(allocation);
		// Runs once after every re-layout, because setSize, refresh and setCheckBoxShow all clear
		// isInitial_. It resolves CSS into the effective fields and then repeats initRc with the
		// real allocation.
		if (!isInitial_) {
			// Starts the icon downloads before anything is drawn. Until setImageBody stores the
			// file, the icon slot shows defaulticon or stays empty.
			if (!isIconRequest && !isIconLocal) {
				processNetImage(icon_, true, "icon");
				isIconRequest = true;
			}
			if (!isrIconRequest && !isrIconLocal) {
				processNetImage(rIcon_, false, "rIcon");
				isrIconRequest = true;
			}
			backGroundColor_ = cssTable_.getBackgroundColor(
					defBackGroundColor_, true);
			// A toggle row whose skin gives no expanded colour takes its normal background colour
			// as the default. For example, a skin value of 0 and a CSS background of light grey
			// make the expanded colour light grey, unless CSS sets its own. The default is
			// overwritten permanently.
			if(tpye_ == LINEITEM_TYPE_TOGGLE&&defBackGroundCurrentColor_==0)
			{
				defBackGroundCurrentColor_ = backGroundColor_;
			}
			backGroundCurrentColor_ = cssTable_.getBackGroundCurrentColor(defBackGroundCurrentColor_,true);
			borderRadius_ = cssTable_.getBorderRadius(defaultBorderRadius_);
			// A colour value of 0 means "no fill" in the drawing branches below, so file-input
			// rows never paint a background colour.
			if (tpye_ == LINEITEM_TYPE_INPUTFILEVIEW) {
				backGroundColor_ = 0;
			} else if(tpye_ == LINEITEM_TYPE_TOGGLE)
			{
				borderCornerSize_ = cssTable_.getBorderRadius(borderRadius_);
			}

			opacity_ = cssTable_.getBackgroundColorOpacity(defOpacity_);

			backgroundClickColor_ = cssTable_.getBackgroundClickColor(
					defBackGroundClickColor_, true);

			labelColor_ = cssTable_.getLabelColor(defLabelColor_, true);

			borderColor_ = cssTable_.getBorderColor(defaultBorderColor_, false);
			fontColor_ = cssTable_.getColor(defFontColor_, false);
			sndFontColor_ = cssTable_.getSndFontColor(defsndFontColor_, false);
			rightFontColor_ = cssTable_.getRightFontColor(defrightFontColor_,
					false);
			ricontextcolor_ = cssTable_.getRiconContextColor(
					defRicontextcolor_, false);

			backGroundImage_ = cssTable_.getBackgroundImage(defBackGroundImage_);
			backGroundImage_ = getUrlPath(backGroundImage_);

			backGroundClickImage_ = cssTable_.getBackgroundClickImage();
			backGroundClickImage_ = getUrlPath(backGroundClickImage_);

			backGroundCurrentImage_ = cssTable_.getBackGroundCurrentImage();
			backGroundCurrentImage_ = getUrlPath(backGroundCurrentImage_);
			// Without this fallback, an expanded toggle row with no current image would lose its
			// normal background image.
			if(backGroundCurrentImage_.length()<=0)
			{
				backGroundCurrentImage_ = backGroundImage_;//如果当前需要显示的样式未设置则显示当前样式
			}
			border_left_size_ = cssTable_.getBorderLeftSize(defBorder_left_size_);
			border_right_size_ = cssTable_.getBorderRightSize(defBorder_right_size_);
			border_top_size_ = cssTable_.getBorderTopSize(defBorder_top_size_);
			border_bottom_size_ = cssTable_.getBorderBottomSize(defBorder_bottom_size_);

			// Lays the parts out against a rectangle at the origin with the allocation's size,
			// because the part rectangles are stored relative to the row.
			Rect_ rc = new Rect_(allocation);
			rc.x_ = 0;
			rc.y_ = 0;
			initRc(g, rc);
			isInitial_ = true;
		}

		// Applied on every paint after the CSS step and writes into the effective fields. Once the
		// row is enabled again, the normal colours come back only after the next re-resolution,
		// that is, after isInitial_ is cleared.
		if (!ispersistnormal && (isDisabled_ || isReadOnly_)) {
			backGroundColor_ = ResMng.VIEW_DISAGLED_BGCOLOR;
			fontColor_ = ResMng.FONT_DISABLED_COLOR;
			rightFontColor_ = ResMng.FONT_DISABLED_COLOR;
			sndFontColor_ = ResMng.FONT_DISABLED_COLOR;
			ricontextcolor_ = ResMng.FONT_DISABLED_COLOR;
		}

		Drawable icondraw = null;

		ImageManager imageMan = ImageManager.getInstance();

		// Pressed look. It uses the click colour if one is set, or only the outline for a bordered
		// toggle row, then draws the click image or the skin default click image clipped to the
		// corner radius.
		if (pendownEffect()) {

			if (backgroundClickColor_ != 0) {
				if(tpye_ == LINEITEM_TYPE_TOGGLE)
				{
					g.drawOpacityRoundRect(allocation, backgroundClickColor_,
							borderCornerSize_,borderSize_,opacity_, Paint.Style.FILL);

				} else
				{
					g.drawOpacityRoundRect(allocation, backgroundClickColor_,
							borderCornerSize_,borderSize_,opacity_, Paint.Style.FILL);
				}

			} else if (borderSize_ > 0 && tpye_ == LINEITEM_TYPE_TOGGLE) {
				g.drawRoundRect(allocation, this.borderColor_, borderCornerSize_,
						borderSize_, Paint.Style.STROKE);
			}
			icondraw = imageMan.getCustomImage(backGroundClickImage_,
					HtmlPage.getHtmlPageUID());

			if (icondraw == null) {

				icondraw = imageMan.getCustomImage(defBackGroundClickImage_,
						HtmlPage.getHtmlPageUID());

			}

			if (icondraw != null) {
				g.drawRoundImage(icondraw, g.getCanvas(), allocation,borderCornerSize_);
			}

		} else {
			// Normal look. An expanded toggle row with a non-zero current colour uses that colour.
			// Otherwise a non-zero background colour is filled, or a bordered toggle row draws
			// only its outline. The expanded or normal background image is then drawn over the
			// fill.
			if (tpye_ == LINEITEM_TYPE_TOGGLE&&isExpandable_&&backGroundCurrentColor_ != 0) {
				g.drawFillRoundRect(allocation, backGroundCurrentColor_,
						this.borderColor_, borderCornerSize_, borderSize_,
						false, opacity_);
			}else if (backGroundColor_ != 0) {
				if(tpye_ == LINEITEM_TYPE_TOGGLE)
				{
					g.drawFillRoundRect(allocation, backGroundColor_,
							this.borderColor_, borderCornerSize_, borderSize_,
							false, opacity_);
				} else
				{
					g.drawOpacityRoundRect(allocation, backGroundColor_,
							borderCornerSize_,borderSize_, opacity_,Paint.Style.FILL);
				}

			}  else if (borderSize_ > 0 && tpye_ == LINEITEM_TYPE_TOGGLE) {
				g.drawRoundRect(allocation, this.borderColor_, borderCornerSize_,
						borderSize_, Paint.Style.STROKE);
			}
			if(tpye_ == LINEITEM_TYPE_TOGGLE&&isExpandable_&&backGroundCurrentImage_!=null&&backGroundCurrentImage_.length()>0)
			{
				icondraw = imageMan.getCustomImage(backGroundCurrentImage_,	HtmlPage.getHtmlPageUID());
				if (icondraw != null) {
					g.drawRoundImage(icondraw, g.getCanvas(), allocation,borderCornerSize_);
				}
			}else if(backGroundImage_!=null && backGroundImage_.length()>0){

				icondraw = imageMan.getCustomImage(backGroundImage_,	HtmlPage.getHtmlPageUID());
				if (icondraw != null) {
					g.drawRoundImage(icondraw, g.getCanvas(), allocation,borderCornerSize_);
				}
			}
		}

		// Left strip spanning the full row height. For example, with labelSize_ 6 at allocation x
		// 0 it covers x 0 to 5, and initRc has already moved the checkbox, icon and caption right
		// by 6.
		if (this.labelSize_ > 0) {
			Rect_ rc = new Rect_(allocation);
			rc.width_ = labelSize_;
			g.drawRect(rc, this.labelColor_, 0, -1, Paint.Style.FILL);
		}

		// For non-toggle rows, borderSize_ is a bottom separator line. With allocation y 100,
		// height 48 and border 2, the line covers y 146 and 147.
		if(tpye_ != LINEITEM_TYPE_TOGGLE&&borderSize_ > 0)
		{
			Rect_ rc = new Rect_(allocation);
			rc.height_ = borderSize_;
			rc.y_ = allocation.y_ + allocation.height_ -rc.height_;
			g.drawRect(rc, this.borderColor_, 0, -1, Paint.Style.FILL);
		}

		// Offsets copies so that the stored relative rectangles stay usable for the next layout
		// and for hit testing.
		Rect_ rc_iconRc_ = new Rect_(iconRc_);
		Rect_ rc_riconRc_ = new Rect_(riconRc_);
		Rect_ rc_captionRc_ = new Rect_(captionRc_);
		Rect_ rc_sndCaptionRc_ = new Rect_(sndCaptionRc_);
		Rect_ rc_rCaptionRc_ = new Rect_(rCaptionRc_);

		Rect_ rc_checkboxRc_ = new Rect_(checkboxRc_);

		rc_iconRc_.x_ += allocation.x_;
		rc_iconRc_.y_ += allocation.y_;

		rc_riconRc_.x_ += allocation.x_;
		rc_riconRc_.y_ += allocation.y_;

		rc_captionRc_.x_ += allocation.x_;
		rc_captionRc_.y_ += allocation.y_;

		rc_sndCaptionRc_.x_ += allocation.x_;
		rc_sndCaptionRc_.y_ += allocation.y_;

		rc_rCaptionRc_.x_ += allocation.x_;
		rc_rCaptionRc_.y_ += allocation.y_;

		rc_checkboxRc_.x_ += allocation.x_;
		rc_checkboxRc_.y_ += allocation.y_;

		// An expanded toggle row with a current caption draws it on a single line. Otherwise
		// caption_ is drawn wrapped, matching the height initRc measured for it.
		if(tpye_ == LINEITEM_TYPE_TOGGLE &&isExpandable_&&currentCaption_!=null&&currentCaption_.length()>0)
		{
			g.drawString(currentCaption_, fontColor_, rc_captionRc_, 0, 50,
					captionFont_, -1);
		}else if (caption_ != null && caption_.length() > 0) {
			g.drawMultiString(caption_, fontColor_, rc_captionRc_, 0, 50,
					captionFont_, -1,null);
		}

		// The secondary caption is drawn on one line or wrapped, according to the mode initRc used
		// to size its rectangle.
		if (sndCaption_ != null && sndCaption_.length() > 0) {
			if (this.sndCaptionShowType == LINEITEM_CHECKBOXAYOUT_RIGHT) {
				g.drawString(sndCaption_, sndFontColor_, rc_sndCaptionRc_, 0,
						50, sndCaptionFont_, -1);
			} else {
				g.drawMultiString(sndCaption_, sndFontColor_, rc_sndCaptionRc_,
						0, 50, sndCaptionFont_, -1,null);
			}
		}


		// An expanded toggle row prefers currentrCaption_. initRc sized the right-caption box for
		// the wider of the two texts, so switching does not move the box.
		if(tpye_ == LINEITEM_TYPE_TOGGLE&&isExpandable_&&currentrCaption_!=null&&currentrCaption_.length()>0)
		{
			g.drawString(currentrCaption_, rightFontColor_, rc_rCaptionRc_, 100, 50,
					rCaptionFont_, -1);
		}
		else if (rCaption_ != null && rCaption_.length() > 0) {
			g.drawString(rCaption_, rightFontColor_, rc_rCaptionRc_, 100, 50,
					rCaptionFont_, -1);
		}

		// Left icon precedence: the click image while pressed, then for an expanded toggle row its
		// current icon, then icon_ if local, then defaulticon. A remote icon that has not finished
		// downloading therefore shows defaulticon.
		if (isClickIcon_) {
			icondraw = imageMan.getCustomImage(clickIcon_,
					HtmlPage.getHtmlPageUID());
			if (icondraw != null) {

				g.drawImageInfo(icondraw, g.getCanvas(), rc_iconRc_, this);
			}
		} else if(tpye_ == LINEITEM_TYPE_TOGGLE){
			icondraw = null;
			if(isExpandable_&&currenticon_!=null&&currenticon_.length()>0)
			{
				icondraw     = imageMan.getCustomImage(currenticon_,
						HtmlPage.getHtmlPageUID());
				onPaintIcon(g, icondraw,rc_iconRc_, null,null);

			}else
			{
				if (isIconLocal) {
					icondraw = imageMan.getCustomImage(icon_,	HtmlPage.getHtmlPageUID());
				}
				if (icondraw == null) {
					icondraw = imageMan.getCustomImage(defaulticon,	HtmlPage.getHtmlPageUID());
				}
				if (icondraw != null) {
					onPaintIcon(g, icondraw,rc_iconRc_, null,null);
				}
			}
		}
		else {
			icondraw = null;
			if (isIconLocal) {
				icondraw = imageMan.getCustomImage(icon_,
						HtmlPage.getHtmlPageUID());
			}
			if (icondraw == null) {
				icondraw = imageMan.getCustomImage(defaulticon,
						HtmlPage.getHtmlPageUID());
			}
			if (icondraw != null) {
				onPaintIcon(g, icondraw,rc_iconRc_, null,null);
			}
		}

		// While the right icon is pressed, the click image is drawn with ricontext_ over it, in
		// the same way onPaintIcon draws text for the normal state.
		if (isClickRIcon_) {
			icondraw = imageMan.getCustomImage(clickRIcon_,
					HtmlPage.getHtmlPageUID());
			if (icondraw != null) {

				g.drawImageInfo(icondraw, g.getCanvas(), rc_riconRc_, this);
			}

			if (ricontext_ != null && ricontext_.length() > 0) {
				int drawX = 50;

				int padding = Utils.changeDipToPx(4);
				Rect_ rc_ricontextRc_ = new Rect_(rc_riconRc_);
				rc_ricontextRc_.zoom(padding);

				g.drawString(ricontext_, ricontextcolor_, rc_ricontextRc_,
						drawX, 50, riconFont_, -1);

			}
		} else if(tpye_ == LINEITEM_TYPE_TOGGLE)
		{
			// For an expanded toggle row, currentricon_ replaces rIcon_ whenever it is non-null,
			// even when empty, and then falls through to defaultricon. currentricontext_ replaces
			// the text only when non-empty.
			icondraw = null;
			String riconstr = rIcon_;
			String riconcontex = ricontext_;
			if(isExpandable_)
			{
				if(currentricon_!=null)
				{
					riconstr = currentricon_;
				}
				if(currentricontext_!=null&&currentricontext_.length()>0)
				{
					riconcontex = currentricontext_;
				}
			}

			if (isrIconLocal) {
				icondraw = imageMan.getCustomImage(riconstr,
						HtmlPage.getHtmlPageUID());
			}
			if (icondraw == null) {
				icondraw = imageMan.getCustomImage(defaultricon,
						HtmlPage.getHtmlPageUID());
			}
			if (icondraw != null) {
				onPaintIcon(g, icondraw,rc_riconRc_, riconcontex,"");
			}
		} else {
			icondraw = null;
			if (isrIconLocal) {
				icondraw = imageMan.getCustomImage(rIcon_,
						HtmlPage.getHtmlPageUID());
			}
			if (icondraw == null) {
				icondraw = imageMan.getCustomImage(defaultricon,
						HtmlPage.getHtmlPageUID());
			}
			if (icondraw != null) {
				onPaintIcon(g, icondraw,rc_riconRc_, ricontext_,"");
			}
		}

		// Draws the checkbox frame, then shrinks the rectangle by the displayed border width so
		// the state image sits inside the border. Disabled or read-only rows use a fixed fill and
		// the disabled image set.
		if (checkboxType_ != LINEITEM_CHECKBOXAYOUT_NULL) {
			if (!ispersistnormal && (isDisabled_ || isReadOnly_)) {
				g.drawFillRoundRect(rc_checkboxRc_,
						ResMng.DEFAULT_BORDER_COLOR, checkboxBorderColor_,
						cornerSize_, checkboxBorderSize_, false, -1);
				int checkboxBorderShowSize_ = Utils
						.zoomBorderSize(checkboxBorderSize_);
				rc_checkboxRc_.zoom(-checkboxBorderShowSize_);
				// When the selected image is missing, a selected checkbox falls back to the
				// unselected image rather than drawing nothing.
				if (isCheckboxSelected_ && disSelectedImage_.imageDrawable != null) {
					g.drawImageInfo(disSelectedImage_.imageDrawable,
							g.getCanvas(), rc_checkboxRc_, this);
				} else if (disUnSelectedImage_.imageDrawable != null) {
					g.drawImageInfo(disUnSelectedImage_.imageDrawable,
							g.getCanvas(), rc_checkboxRc_, this);
				}
			} else {
				g.drawFillRoundRect(rc_checkboxRc_,
						checkboxBackgroundColor_, checkboxBorderColor_,
						cornerSize_, checkboxBorderSize_, false, -1);
				int checkboxBorderShowSize_ = Utils
						.zoomBorderSize(checkboxBorderSize_);
				rc_checkboxRc_.zoom(-checkboxBorderShowSize_);
				if (isCheckboxSelected_ && selectedImage_.imageDrawable != null) {
					g.drawImageInfo(selectedImage_.imageDrawable,
							g.getCanvas(), rc_checkboxRc_, this);
				} else if (unSelectedImage_.imageDrawable != null) {
					g.drawImageInfo(unSelectedImage_.imageDrawable,
							g.getCanvas(), rc_checkboxRc_, this);
				}
			}
		}

		// Side borders are painted last so they sit over the content. For the right side with
		// allocation x 0, width 320 and border 2, the strip covers x 318 and 319.
		if(tpye_ == LINEITEM_TYPE_TOGGLE){

			if(border_left_size_>0){
				Rect_ rc = new Rect_(allocation);
				rc.width_ = border_left_size_;
				g.drawRect(rc, this.borderColor_, 0, 1, Paint.Style.FILL);
			}
			if(border_right_size_>0)
			{
				Rect_ rc = new Rect_(allocation);
				rc.width_ = border_right_size_;
				rc.x_ = allocation.x_ + allocation.width_ -rc.width_;
				g.drawRect(rc, this.borderColor_, 0, 1, Paint.Style.FILL);
			}
			if(border_top_size_>0){
				Rect_ rc = new Rect_(allocation);
				rc.height_ = border_top_size_;
				g.drawRect(rc, this.borderColor_, 0, 1, Paint.Style.FILL);
			}
			if(border_bottom_size_ >0)
			{
				Rect_ rc = new Rect_(allocation);
				rc.height_ = border_bottom_size_;
				rc.y_ = allocation.y_ + allocation.height_-border_bottom_size_;
				g.drawRect(rc, this.borderColor_, 0, 1, Paint.Style.FILL);
			}
		}

	}

	/**
	 * If the remote image is already on disk and caching is enabled, the path is rewritten to
	 * IMG_CACHEDIR plus the MD5 of the address without its type prefix. Otherwise a background
	 * image request is built and posted on Utils.openPageHander. The mark "icon" or "rIcon" tells
	 * setImageBody which icon the bytes belong to.
	 */
	private void processNetImage(String imgUrl, boolean isIcon, String mark) {

		boolean isCached = FileUtils.isFileCached(imgUrl,
				EventObj.IMG_CACHEDIR);
		if (isCached && cached) {
			String tmpUrl = FileUtils.removeUrlType(imgUrl);
			String keyurl = Utils.md5(tmpUrl);
			if (isIcon) {
				icon_ = EventObj.IMG_CACHEDIR + keyurl;
				isIconLocal = true;
			} else {

				rIcon_ = EventObj.IMG_CACHEDIR + keyurl;
				isrIconLocal = true;
			}

		} else {
			HtmlPage htmlPage_ = getPage();
			final ConnentURLEvent request = new ConnentURLEvent(
					htmlPage_.appid_, 6);
			request.isPreview_ = false;
			request.isBackGroundReq_ = true;

			request.isNewWindow_ = false;
			request.htmlPage_ = htmlPage_;
			request.htmlPageUniqueIdentifier_ = request.htmlPage_.uniqueIdentifier_;
			request.ctrlView_ = this;
			request.isGetImgReq_ = true;
			request.srcModule_ = 0;
			request.postParam_.put("url", imgUrl);
			request.postParam_.put("appid",
					request.htmlPage_.appid_);
			if (request.htmlPage_ != null
					&& request.htmlPage_.pushidentifier_.length() > 0) {
				request.postParam_.put("pushidentifier",
						request.htmlPage_.pushidentifier_);
			}
			if (request.htmlPage_ != null
					&& request.htmlPage_.channelid_.length() > 0) {
				request.postParam_.put("channelid",
						request.htmlPage_.channelid_);
			}
			if (htmlPage_.charset_.length() > 0) {
				request.postParam_.put("charset",
						htmlPage_.charset_);
			}
			request.mark = mark;
			CallBackManager.getInstance().put(this);
			Utils.openPageHander.post(new Runnable() {
				public void run() {
					EventManager.getInstance().postEvent(
							1, request,
							GaeaMain.getContext());
				}
			});

		}

	}

	public void loadSkinStyle() {
	}

	/**
	 * Fills the def* fallbacks from the control skin, each with a built-in default, for example
	 * light grey backgrounds, a 1dp grey border, centred icons and no label strip. The checkbox
	 * styling is then loaded from a separate skin keyed by the element's class, even when skinInfo
	 * is null.
	 */
	public void loadSkinStyle(SkinManager.SkinInfo skinInfo) {
		if (skinInfo != null) {
			defBackGroundColor_ = skinInfo.cssTable.getBackgroundColor(
					Color.rgb(0xEE, 0xEE, 0xEE), true);
			defBackGroundCurrentColor_ = skinInfo.cssTable.getBackGroundCurrentColor(Color.rgb(0xEE, 0xEE, 0xEE),true);
			defBackGroundClickColor_ = skinInfo.cssTable
					.getBackgroundClickColor(UIbase.COLOR_DEFAULT_BACKGROUND_CLICK, true);
			defLabelColor_ = skinInfo.cssTable.getLabelColor(
					Color.rgb(0x00, 0x99, 0xCC), true);
			defaultlabelSize_ = skinInfo.cssTable.getLabelSize(0);
			defaultBorderColor_ = skinInfo.cssTable.getBorderColor(
					Color.rgb(0x99, 0x99, 0x99), false);
			defaultborderSize_ = skinInfo.cssTable
					.getBorderSize(Utils.changeDipToPx(1));
			// Icons default to 50 (centred). The right caption defaults to 0, which lines it up
			// with the first caption line.
			defaultIconLayout_ = skinInfo.cssTable.getIconValign(50);
			defaultRIconLayout_ = skinInfo.cssTable.getRiconValign(50);
			defaultrCaptionLayout_ = skinInfo.cssTable
					.getRightFontValign(0);

			defFontColor_ = skinInfo.cssTable.getColor(
					ResMng.DEFAULT_FONT_COLOR, false);
			defsndFontColor_ = skinInfo.cssTable.getSndFontColor(
					ResMng.DEFAULT_SECOND_FONT_COLOR, false);
			defrightFontColor_ = skinInfo.cssTable.getRightFontColor(
					ResMng.DEFAULT_SECOND_FONT_COLOR, false);
			defRicontextcolor_ = skinInfo.cssTable.getRiconContextColor(
					ResMng.FONT_DISABLED_COLOR, false);
			boolean isTargetNewApp = isNewApp();
			defFontSize_ = skinInfo.cssTable.getFontSize(
					ResMng.createInstance().getFontSize(20), isTargetNewApp);
			defSndFontsize_ = skinInfo.cssTable.getSndFontSize(
					ResMng.createInstance().getFontSize(16), isTargetNewApp);
			defRightFontSize_ = skinInfo.cssTable.getRightFontSize(
					ResMng.createInstance().getFontSize(16), isTargetNewApp);

			// An icon width or height of 0 means "not set". initRc then derives the size from the
			// drawable's intrinsic size.
			defIconWidth_ = skinInfo.cssTable.getIconWidth(0, 0);
			defIconHeight_ = skinInfo.cssTable.getIconHeight(0, 0);
			defRIconWidth_ = skinInfo.cssTable.getRiconWidth(0, 0);
			defRIconHeight_ = skinInfo.cssTable.getRiconHeight(0, 0);

			defOpacity_ = skinInfo.cssTable.getBackgroundColorOpacity((float) 1.0);
			// Padding is written straight into viewPadding, which initRc and setSize use for all
			// insets.
			viewPadding.topPadding = skinInfo.cssTable.getPaddingTop(0);
			viewPadding.rightPadding = skinInfo.cssTable.getPaddingRight(0);
			viewPadding.bottomPadding = skinInfo.cssTable.getPaddingBottom(0);
			viewPadding.leftPadding = skinInfo.cssTable.getPaddingLeft(0);

			String defBackGourndImagePath = skinInfo.cssTable
					.getBackgroundImage("");
			defBackGroundImage_ = getUrlPath(defBackGourndImagePath);

			defBackGroundClickImage_ = getUrlPath(skinInfo.cssTable
					.getBackgroundClickImage());

			this.defBackGroundCurrentImage_ = skinInfo.cssTable.getBackGroundCurrentImage();
			this.defBackGroundCurrentImage_ = getUrlPath(defBackGroundCurrentImage_);

			if(defBackGourndImagePath.length()<=0)
			{
				this.defBackGroundCurrentImage_ = this.defBackGroundCurrentImage_;
			}

			defaultBorderRadius_ = skinInfo.cssTable.getBorderRadius(0);

			defBorder_bottom_size_ = skinInfo.cssTable.getBorderBottomSize(0);
			defBorder_top_size_ = skinInfo.cssTable.getBorderTopSize(0);
			defBorder_left_size_ = skinInfo.cssTable.getBorderLeftSize(0);
			defBorder_right_size_ = skinInfo.cssTable.getBorderRightSize(0);
		}

		final HtmlPage page = getPage();
		AttributeSet attrs = getAttributes();
		String viewName = attrs.getAttribute_Str(HtmlConst.ATTR_CLASS,
				"");
		SkinManager.SkinInfo checkSkinInfo = SkinManager.getInstance()
				.getControlSkinInfo(126, page.appid_,
						viewName);
		if (checkSkinInfo != null) {
			checkboxBackgroundColor_ = checkSkinInfo.cssTable
					.getBackgroundColor(Color.rgb(0xFF, 0x88, 0x00), true);
			checkboxBorderColor_ = checkSkinInfo.cssTable.getBorderColor(
					ResMng.DEFAULT_BORDER_COLOR, true);
			checkboxBorderSize_ = checkSkinInfo.cssTable
					.getBorderSize(Utils.changeDipToPx(1));
			cornerSize_ = checkSkinInfo.cssTable
					.getBorderRadius(Utils.changeDipToPx(4));
			// Each of the four checkbox states gets a system image, a custom image or none,
			// according to Utils.checkImage. The system image id passed in is used as that state's
			// default.
			String tmpOverlay = checkSkinInfo.cssTable.getOverlayImage();
			processOverLayImage(tmpOverlay);
			ImageManager gis = GaeaMain.imagemanager_;
			Utils.checkImage(this.normalOverlay, this.unSelectedImage_, this,
					ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_NORMAL);
			if (unSelectedImage_.isSystem) {
				unSelectedImage_.imageDrawable = gis.getSystemImage(
						unSelectedImage_.systemID, HtmlPage.getHtmlPageUID());
			} else if (!unSelectedImage_.isNone) {

				unSelectedImage_.imageDrawable = gis.getCustomImage(
						unSelectedImage_.imageURL,
						HtmlPage.getHtmlPageUID());
			}

			Utils.checkImage(this.selectOverlay, this.selectedImage_, this,
					ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_SELECTED);
			if (selectedImage_.isSystem) {
				selectedImage_.imageDrawable = gis.getSystemImage(
						selectedImage_.systemID, HtmlPage.getHtmlPageUID());
			} else if (!selectedImage_.isNone) {

				selectedImage_.imageDrawable = gis.getCustomImage(
						selectedImage_.imageURL,
						HtmlPage.getHtmlPageUID());
			}

			Utils.checkImage(this.disNormalOverlay, this.disUnSelectedImage_, this,
					ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_NORMAL_DIS);
			if (disUnSelectedImage_.isSystem) {
				disUnSelectedImage_.imageDrawable = gis.getSystemImage(
						disUnSelectedImage_.systemID, HtmlPage.getHtmlPageUID());
			} else if (!disUnSelectedImage_.isNone) {

				disUnSelectedImage_.imageDrawable = gis.getCustomImage(
						disUnSelectedImage_.imageURL,
						HtmlPage.getHtmlPageUID());
			}

			Utils.checkImage(this.disSelectOverlay, this.disSelectedImage_, this,
					ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_SELECTED_DIS);
			if (disSelectedImage_.isSystem) {
				disSelectedImage_.imageDrawable = gis.getSystemImage(
						disSelectedImage_.systemID, HtmlPage.getHtmlPageUID());
			} else if (!disSelectedImage_.isNone) {

				disSelectedImage_.imageDrawable = gis.getCustomImage(
						disSelectedImage_.imageURL,
						HtmlPage.getHtmlPageUID());
			}
		}

	}

	/**
	 * Splits the overlay list by commas in the order normal, selected, disabled-normal,
	 * disabled-selected. "a.png,b.png" sets normal and selected. A value without a comma, or whose
	 * first comma is at index 0, becomes the normal image whole. Five or more parts match no case
	 * and change nothing, and "a.png," splits to one part because trailing empty strings are
	 * dropped.
	 */
	private void processOverLayImage(String tmpOverlay) {
		if (tmpOverlay != null && tmpOverlay.length() > 0) {

			if (tmpOverlay.indexOf(",") > 0) {
				String[] strOver = tmpOverlay.split(",");
				switch (strOver.length) {
				case 1:
					this.normalOverlay = strOver[0];
					break;
				case 2:
					this.normalOverlay = strOver[0];
					this.selectOverlay = strOver[1];
					break;
				case 3:
					this.normalOverlay = strOver[0];
					this.selectOverlay = strOver[1];
					this.disNormalOverlay = strOver[2];
					break;

				case 4:
					this.normalOverlay = strOver[0];
					this.selectOverlay = strOver[1];
					this.disNormalOverlay = strOver[2];
					this.disSelectOverlay = strOver[3];
					break;

				}

			} else {
				this.normalOverlay = tmpOverlay;
			}

		}
	}

	/**
	 * Re-reads all content attributes whenever the row is attached to a parent. The def* fallbacks
	 * used here come from loadSkinStyle and are 0 if that has not run yet.
	 */
	@Override
	public void setParent(View parent, Context c) {
		super.setParent(parent, c);
		getPadding();

		parseBaseAttribute();

		// Captions are trimmed, but href values are kept exactly as written.
		caption_ = set.getAttribute_Str(HtmlConst.ATTR_CAPTION, "").trim();
		sndCaption_ = set.getAttribute_Str(HtmlConst.ATTR_SNDCAPTION, "").trim();
		rCaption_ = set.getAttribute_Str(HtmlConst.ATTR_RCAPTION, "").trim();

		currentrCaption_ = set.getAttribute_Str(HtmlConst.ATTR_CURRENTRCAPTION, "").trim();
		href_ = set.getAttribute_Str(HtmlConst.ATTR_HREF, "");
		iconHref_ = set.getAttribute_Str(HtmlConst.ATTR_ICONHREF, "");
		rIconHref_ = set.getAttribute_Str(HtmlConst.ATTR_RICONHREF, "");

		this.iconLayout_ = cssTable_.getIconValign(defaultIconLayout_);
		this.riconLayout_ = cssTable_.getRiconValign(defaultRIconLayout_);
		this.rCaptionLayout_ = cssTable_
				.getRightFontValign(defaultrCaptionLayout_);

		String cache_ = set.getAttribute_Str(HtmlConst.ATTR_IMG_CACHED, "false");
		cached = "true".equalsIgnoreCase(cache_);
		ricontext_ = set.getAttribute_Str(HtmlConst.ATTR_RICONTEXT, "");

		icon_ = set.getAttribute_Str(HtmlConst.ATTR_ICON, "").trim();

		icon_ = getUrlPath(icon_);

		// For example, a value starting with http, or one starting with cache@, is treated as
		// remote and is fetched when the row is painted.
		isIconLocal = !icon_.startsWith("http") && !icon_.startsWith("https")
				&& !icon_.startsWith("ftp://") && !icon_.startsWith("sftp://") && !icon_.startsWith("cache@");

		// Uses the cached copy of an already downloaded remote icon, so paint issues no request
		// for it.
		boolean isCached = FileUtils.isFileCached(icon_,
				EventObj.IMG_CACHEDIR);
		if (isCached && cached) {

			String tmpUrl = FileUtils.removeUrlType(icon_);
			String keyurl = Utils.md5(tmpUrl);
			icon_ = EventObj.IMG_CACHEDIR + keyurl;
			isIconLocal = true;

		}
		rIcon_ = set.getAttribute_Str(HtmlConst.ATTR_RICON, "").trim();
		rIcon_ = getUrlPath(rIcon_);

		isrIconLocal = !rIcon_.startsWith("http")
				&& !rIcon_.startsWith("https") && !rIcon_.startsWith("ftp://")
				&& !rIcon_.startsWith("sftp://") && !rIcon_.startsWith("cache@");

		boolean isriconCached = FileUtils.isFileCached(rIcon_,
				EventObj.IMG_CACHEDIR);
		if (isriconCached && cached) {

			String tmpUrl = FileUtils.removeUrlType(rIcon_);
			String keyurl = Utils.md5(tmpUrl);
			rIcon_ = EventObj.IMG_CACHEDIR + keyurl;
			isrIconLocal = true;
		}

		defaulticon = set.getAttribute_Str(HtmlConst.ATTR_DEFAULTEICON, "").trim();
		defaulticon = getUrlPath(defaulticon);
		defaultricon = set.getAttribute_Str(763, "").trim();
		defaultricon = getUrlPath(defaultricon);

		// Click images are read only when a base icon exists. Otherwise they stay "" and a press
		// shows no click image.
		if (icon_ != null && icon_.length() > 0) {
			clickIcon_ = set.getAttribute_Str(HtmlConst.ATTR_CLICKICON, "").trim();
			clickIcon_ = getUrlPath(clickIcon_);
		}

		if (rIcon_ != null && rIcon_.length() > 0) {
			clickRIcon_ = set.getAttribute_Str(HtmlConst.ATTR_CLICKRICON, "").trim();
			clickRIcon_ = getUrlPath(clickRIcon_);
		}

		String target = set.getAttribute_Str(HtmlConst.ATTR_TARGET, "");
		target_ = Utils.getTargetTypebyString(target);

		String iconTarget = set.getAttribute_Str(HtmlConst.ATTR_ICONTARGET, "");
		iconTarget_ = Utils.getTargetTypebyString(iconTarget);

		String riconTarget = set.getAttribute_Str(HtmlConst.ATTR_RICONTARGET, "");
		riconTarget_ = Utils.getTargetTypebyString(riconTarget);

		// Any checkbox value other than "false" in any case turns the checkbox on. It sits on the
		// left unless the location attribute is "right", and its initial state comes from the
		// checked attribute.
		String checkbox = set.getAttribute_Str(HtmlConst.ATTR_CHECKBOX, "false");

		if (!checkbox.equalsIgnoreCase("false")) {
			this.checkboxType_ = LINEITEM_CHECKBOXAYOUT_LEFT;
			String checkboxLayout = set.getAttribute_Str(HtmlConst.ATTR_CHECKBOXLOCATION, "");
			if (checkboxLayout.equalsIgnoreCase("right")) {
				this.checkboxType_ = LINEITEM_CHECKBOXAYOUT_RIGHT;
			}

			this.isCheckboxSelected_ = set.getAttribute_Bool(HtmlConst.ATTR_CHECKED, false);
		}
		// Resolved here rather than in paint because initRc needs both values to place the parts.
		labelSize_ = cssTable_.getLabelSize(defaultlabelSize_);
		borderSize_ = cssTable_.getBorderSize(defaultborderSize_);

		String multipleline = set.getAttribute_Str(HtmlConst.ATTR_SNDSHOWTYPE, "");

		// Only "multiple" in any case selects wrapped secondary captions. Any other value,
		// including none, gives a single line.
		if (multipleline.equalsIgnoreCase("multiple")) {
			sndCaptionShowType = LINEITEM_CHECKBOXAYOUT_LEFT;
		} else {
			sndCaptionShowType = LINEITEM_CHECKBOXAYOUT_RIGHT;
		}
		checkBindKey();
	}

	/**
	 * Fixes the checkbox size, the icon sizes and the four fonts, lays out against a 48dp-tall
	 * reference rectangle, and derives the row height. The width argument is used only as the
	 * basis for the CSS icon sizes.
	 */
	@Override
	public void setSize(int width, int height, int iwidth, int iheight,
			Context c) {

		// A hidden checkbox gets a zero-size rectangle, so it takes no layout space and hit tests
		// on it always fail.
		if(checkboxType_ == LINEITEM_CHECKBOXAYOUT_NULL)
		{
			checkboxRc_.width_ = 0;
			checkboxRc_.height_ = 0;
		}else
		{
			checkboxRc_.width_ = Utils.changeDipToPx(32);
			checkboxRc_.height_ = checkboxRc_.width_;
		}


		iconWidth_ = cssTable_.getIconWidth(defIconWidth_, width);
		iconHeight_ = cssTable_.getIconHeight(defIconHeight_, width);
		riconWidth_ = cssTable_.getRiconWidth(defRIconWidth_, width);
		riconHeight_ = cssTable_.getRiconHeight(defRIconHeight_, width);

		if (tpye_ == LINEITEM_TYPE_TWOITEM
				|| tpye_ == LINEITEM_TYPE_INPUTFILEVIEW) {
			captionHdis_ = Utils.changeDipToPx(4);
		} else {
			captionHdis_ = 0;
		}
		boolean isTargetNewApp = isNewApp();
		captionFont_ = ResMng.gInstance_.getFont(cssTable_.getFontStyle()
				| cssTable_.getFontWeight(8), cssTable_
				.getFontSize(defFontSize_, isTargetNewApp));
		sndCaptionFont_ = ResMng.gInstance_.getFont(cssTable_.getFontStyle()
				| cssTable_.getFontWeight(8), cssTable_
				.getSndFontSize(defSndFontsize_, isTargetNewApp));

		rCaptionFont_ = ResMng.gInstance_.getFont(cssTable_.getFontStyle()
				| cssTable_.getFontWeight(8), cssTable_
				.getRightFontSize(defRightFontSize_, isTargetNewApp));

		int defaultFontSize = ResMng.gInstance_.getFontSize(16);
		riconFont_ = ResMng.gInstance_.getFont(cssTable_.getFontStyle()
				| cssTable_.getFontWeight(8), cssTable_
				.getRiconFontSize(defaultFontSize, isTargetNewApp));

		// Makes the next paint resolve CSS again and repeat initRc with the real allocation
		// height.
		isInitial_ = false;

		Rect_ rc = new Rect_(0, 0, width, Utils.changeDipToPx(48));

		initRc(GaeaMain.getGraphic(), rc);

		// Worked example: a 30px caption, a 20px secondary line, a 4px gap and no spacing give 54.
		// With icons up to 40 high the content is 54, and with 8px padding above and below the row
		// needs 70. If 48dp is 48px and the border is 1, the floor is 49, so the height is 70.
		int capH = captionRc_.height_ + sndCaptionRc_.height_ + captionHdis_
				+ textSpacing_;
		int imgH = Math.max(iconRc_.height_, riconRc_.height_);
		int contentH = Math.max(imgH, capH);
		int usedValueH = contentH + viewPadding.topPadding
				+ viewPadding.bottomPadding;

		int standardH = Utils.changeDipToPx(48) + borderSize_;

		viewHeight_ = Math.max(usedValueH, standardH);

		// The reported width is always the screen width, whatever width the parent passed.
		viewWidth_ = Utils.getScreenWidth();
	}

	/**
	 * Fills the part rectangles relative to rc. The checkbox and left icon go from the left, the
	 * right icon from the right, the right caption at the right end of what remains, and the
	 * captions in the rest. Each icon is limited to half the row width, so a CSS width of 200 in a
	 * 320px row becomes 160.
	 */
	private void initRc(Graphic g, Rect_ rc) {
		if (iconWidth_ > rc.width_ / 2)
			iconWidth_ = rc.width_ / 2;
		if (riconWidth_ > rc.width_ / 2)
			riconWidth_ = rc.width_ / 2;

		// The caption box starts as the row minus horizontal padding and the label strip. Each
		// placed part then removes its width plus a captionVdis_ gap, so a 320px row with 8px side
		// padding and a 32px checkbox with an 8px gap leaves 264.
		Rect_ rcTotoalCaption = new Rect_(rc);
		rcTotoalCaption.width_ = rcTotoalCaption.width_
				- viewPadding.leftPadding - viewPadding.rightPadding
				- labelSize_;

		if(checkboxType_!=LINEITEM_CHECKBOXAYOUT_NULL)
		{
			rcTotoalCaption.width_ -= checkboxRc_.width_ + captionVdis_;
			if (checkboxType_ == LINEITEM_CHECKBOXAYOUT_LEFT) {
				checkboxRc_.x_ = viewPadding.leftPadding + labelSize_;
			} else if (checkboxType_ == LINEITEM_CHECKBOXAYOUT_RIGHT) {
				checkboxRc_.x_ = rc.width_ - checkboxRc_.width_
						- viewPadding.rightPadding;
			}
			// Centres the checkbox between the top and bottom padding, and never places it above
			// the top padding when it is taller than the space.
			checkboxRc_.y_ = Math.max((rc.height_ - checkboxRc_.height_
					- viewPadding.bottomPadding - viewPadding.topPadding) / 2,
					0)
					+ viewPadding.topPadding;
		}

		ImageManager imageMan = ImageManager.getInstance();

		Drawable iconDr = null;
		if (isIconLocal) {
			iconDr = imageMan.getCustomImage(icon_, HtmlPage.getHtmlPageUID());
		}

		if (iconDr == null) {
			iconDr = imageMan.getCustomImage(defaulticon,
					HtmlPage.getHtmlPageUID());
		}

		// A remote icon reserves space even before it has a drawable, using 30dp square until the
		// downloaded image's intrinsic size replaces it on the next layout.
		if (iconDr != null || isIconLocal == false) {

			int iconIntrinsicWidth = Utils.changeDipToPx(30);
			int iconIntrinsicHeight = Utils.changeDipToPx(30);

			if (iconDr != null) {
				iconIntrinsicWidth = iconDr.getIntrinsicWidth();
				iconIntrinsicHeight = iconDr.getIntrinsicHeight();
			}

			// Sizing rules. With only a width, the height is proportional. With only a height, the
			// width is proportional and capped at half the row. With both, they are used as given.
			// With neither, the intrinsic size is used, capped at half the row with a proportional
			// height.
			if (iconWidth_ > 0 && iconHeight_ <= 0) {
				iconRc_.width_ = iconWidth_;
				iconRc_.height_ = Utils.getProportionalHegiht(
						iconIntrinsicWidth, iconIntrinsicHeight, iconRc_.width_);

			} else if (iconHeight_ > 0 && iconWidth_ <= 0) {
				iconRc_.height_ = iconHeight_;
				iconRc_.width_ = Utils.getProportionalWidth(iconIntrinsicWidth,
						iconIntrinsicHeight, iconRc_.height_);
				if (iconRc_.width_ > rc.width_ / 2) {
					iconRc_.width_ = rc.width_ / 2;
					iconRc_.height_ = Utils.getProportionalHegiht(
							iconIntrinsicWidth, iconIntrinsicHeight,
							iconRc_.width_);
				}
			} else if (iconHeight_ > 0 && iconWidth_ > 0) {
				iconRc_.width_ = iconWidth_;
				iconRc_.height_ = iconHeight_;
			} else {
				iconRc_.width_ = iconIntrinsicWidth;
				iconRc_.height_ = iconIntrinsicHeight;
				if (iconRc_.width_ > rc.width_ / 2) {
					iconRc_.width_ = rc.width_ / 2;
					iconRc_.height_ = Utils.getProportionalHegiht(
							iconIntrinsicWidth, iconIntrinsicHeight,
							iconRc_.width_);
				}

			}

			if (checkboxType_ == LINEITEM_CHECKBOXAYOUT_LEFT) {
				iconRc_.x_ = checkboxRc_.x_ + checkboxRc_.width_ + captionVdis_;
			} else {
				iconRc_.x_ = viewPadding.leftPadding + labelSize_;
			}

			// Top alignment sits at the top padding, and centred alignment centres within the
			// padding. Bottom alignment keeps the icon above the bottom padding and the border,
			// but never higher than the top padding when the icon is too tall.
			if (iconLayout_ == 0) {
				iconRc_.y_ = viewPadding.topPadding;
			} else if (iconLayout_ == 50) {
				iconRc_.y_ = Math.max((rc.height_ - iconRc_.height_
						- viewPadding.bottomPadding - viewPadding.topPadding) / 2,
						0)
						+ viewPadding.topPadding;
			} else {
				iconRc_.y_ = rc.height_ - iconRc_.height_
						- viewPadding.bottomPadding - borderSize_;
				if (iconRc_.y_ < viewPadding.topPadding) {
					iconRc_.y_ = viewPadding.topPadding;
				}
			}
			rcTotoalCaption.width_ -= iconRc_.width_;
			rcTotoalCaption.width_ -= captionVdis_;
		}

		Drawable riconDr = null;
		if (isrIconLocal) {
			riconDr = imageMan
					.getCustomImage(rIcon_, HtmlPage.getHtmlPageUID());
		}

		if (riconDr == null) {
			riconDr = imageMan.getCustomImage(defaultricon,
					HtmlPage.getHtmlPageUID());
		}

		// Mirrors the left-icon rules for the right icon, measuring its x position back from the
		// right padding, or from the checkbox when the checkbox is on the right.
		if (riconDr != null || isrIconLocal == false) {

			int iconIntrinsicWidth = Utils.changeDipToPx(30);
			int iconIntrinsicHeight = Utils.changeDipToPx(30);

			if (riconDr != null) {
				iconIntrinsicWidth = riconDr.getIntrinsicWidth();
				iconIntrinsicHeight = riconDr.getIntrinsicHeight();
			}

			if (riconWidth_ > 0 && riconHeight_ <= 0) {
				riconRc_.width_ = riconWidth_;
				riconRc_.height_ = Utils.getProportionalHegiht(
						iconIntrinsicWidth, iconIntrinsicHeight,
						riconRc_.width_);

			} else if (riconHeight_ > 0 && riconWidth_ <= 0) {
				riconRc_.height_ = riconHeight_;
				riconRc_.width_ = Utils.getProportionalWidth(iconIntrinsicWidth,
						iconIntrinsicHeight, riconRc_.height_);
				if (riconRc_.width_ > rc.width_ / 2) {
					riconRc_.width_ = rc.width_ / 2;
					riconRc_.height_ = Utils.getProportionalHegiht(
							iconIntrinsicWidth, iconIntrinsicHeight,
							riconRc_.width_);
				}
			} else if (riconHeight_ > 0 && riconWidth_ > 0) {
				riconRc_.width_ = riconWidth_;
				riconRc_.height_ = riconHeight_;
			} else {
				riconRc_.width_ = iconIntrinsicWidth;
				riconRc_.height_ = iconIntrinsicHeight;
				if (riconRc_.width_ > rc.width_ / 2) {
					riconRc_.width_ = rc.width_ / 2;
					riconRc_.height_ = Utils.getProportionalHegiht(
							iconIntrinsicWidth, iconIntrinsicHeight,
							riconRc_.width_);
				}

			}

			if (checkboxType_ == LINEITEM_CHECKBOXAYOUT_RIGHT) {
				riconRc_.x_ = checkboxRc_.x_ - captionVdis_ - riconRc_.width_;
			} else {
				riconRc_.x_ = rc.width_ - riconRc_.width_
						- viewPadding.rightPadding;
			}

			if (riconLayout_ == 0) {
				riconRc_.y_ = viewPadding.topPadding;
			} else if (riconLayout_ == 50) {
				riconRc_.y_ = Math.max((rc.height_ - riconRc_.height_
						- viewPadding.bottomPadding - viewPadding.topPadding) / 2,
						0)
						+ viewPadding.topPadding;
			} else {
				riconRc_.y_ = rc.height_ - riconRc_.height_
						- viewPadding.bottomPadding - borderSize_;
				if (riconRc_.y_ < viewPadding.topPadding) {
					riconRc_.y_ = viewPadding.topPadding;
				}
			}
			rcTotoalCaption.width_ -= riconRc_.width_;
			rcTotoalCaption.width_ -= captionVdis_;
		}

		// The caption starts after the left icon only when a drawable was found. Otherwise it
		// starts after a left checkbox or at the left inset.
		if (iconDr != null) {
			rcTotoalCaption.x_ = iconRc_.x_ + iconRc_.width_ + captionVdis_;
		} else {
			if (checkboxType_ == LINEITEM_CHECKBOXAYOUT_LEFT) {
				rcTotoalCaption.x_ = checkboxRc_.x_ + checkboxRc_.width_
						+ captionVdis_;
			} else {
				rcTotoalCaption.x_ = viewPadding.leftPadding + labelSize_;
			}
		}

		// Sizes the right-caption box for the wider of rCaption_ and currentrCaption_, capped at
		// the remaining width, and pins it to the right end. For example, a box at x 48 with width
		// 200 and a 60px text puts the right caption at x 188, and the caption box shrinks by 60
		// plus 8dp.
		if (rCaption_.length() > 0||currentrCaption_.length()>0) {

			int rCaptionrWidth = g.measureTextWidth(rCaptionFont_, rCaption_);
			if(currentrCaption_.length()>0)
			{
				int currentrCaptionWidth = g.measureTextWidth(rCaptionFont_, currentrCaption_);
				if(currentrCaptionWidth>rCaptionrWidth)
				{
					rCaptionrWidth = currentrCaptionWidth;
				}
			}
			if (rCaptionrWidth >= rcTotoalCaption.width_) {
				rCaptionrWidth = rcTotoalCaption.width_;
			}

			rCaptionRc_.x_ = rcTotoalCaption.x_ + rcTotoalCaption.width_
					- rCaptionrWidth;
			rcTotoalCaption.width_ -= Utils.changeDipToPx(8) + rCaptionrWidth;
			rCaptionRc_.width_ = rCaptionrWidth;
			rCaptionRc_.height_ = Utils.getFontHeight(rCaptionFont_);

		}

		rcTotoalCaption.height_ = rcTotoalCaption.height_
				- viewPadding.topPadding - viewPadding.bottomPadding;
		rcTotoalCaption.y_ += viewPadding.topPadding;

		captionRc_.copy(rcTotoalCaption);

		// The caption height is measured with wrapping at the box width. A box with no width left
		// gets an empty caption rectangle, so nothing is drawn for it.
		if (rcTotoalCaption.width_ > 0) {
			captionRc_.height_ = g.measureTextHeight(captionFont_, caption_,
					rcTotoalCaption.width_, 0, null);
		} else {
			captionRc_.height_ = 0;
			captionRc_.width_ = 0;
		}

		sndCaptionRc_.copy(rcTotoalCaption);
		if (sndCaptionShowType == LINEITEM_CHECKBOXAYOUT_RIGHT) {

			sndCaptionRc_.height_ = Utils.getFontHeight(sndCaptionFont_);
		} else {
			sndCaptionRc_.height_ = g.measureTextHeight(sndCaptionFont_,
					sndCaption_, rcTotoalCaption.width_, 0, null);
		}

		// Centres the caption and secondary-caption block vertically. For a 32px box with 20 + 16
		// + 4 = 40 of text, max((32 - 40) / 2, 0) is 0, so the block starts at the top padding.
		int captionH = captionRc_.height_ + sndCaptionRc_.height_
				+ captionHdis_;
		captionRc_.y_ = rcTotoalCaption.y_
				+ Math.max((rcTotoalCaption.height_ - captionH) / 2, 0);
		sndCaptionRc_.y_ = captionRc_.y_ + captionRc_.height_ + captionHdis_;

		// These row types show no secondary caption. Its rectangle is replaced by an empty one,
		// and the main caption is centred on its own within the padding.
		if (tpye_ == LINEITEM_TYPE_ONEITEM
				|| tpye_ == LINEITEM_TYPE_PREVIEWTYPE
				|| tpye_ == LINEITEM_TYPE_TOGGLE) {
			sndCaptionRc_ = new Rect_(0, 0, 0, 0);
			captionRc_.y_ = rc.y_ + viewPadding.topPadding;
			if (this.caption_ != null && this.caption_.length() > 0) {

				captionRc_.y_ += Math.max(
						(rc.height_ - viewPadding.topPadding
								- viewPadding.bottomPadding - captionRc_.height_) / 2,
						0);
			}
		}

		// With no secondary line, the right caption centres on the first caption line, as in y =
		// captionY + captionFontH / 2 - rFontH / 2. For example, 14 + 20 / 2 - 16 / 2 = 16.
		// Wrapped captions change this only for centred alignment, which centres in the row, and
		// for bottom alignment, which matches the last caption line. With no caption at all, the
		// right caption is centred in the row.
		if (rCaption_ != null && rCaption_.length() > 0||currentrCaption_.length()>0) {
			if (sndCaptionRc_.height_ <= 0) {
				boolean isMultiLine = false;
				if (captionRc_.height_ > Utils.getFontHeight(captionFont_)) {
					isMultiLine = true;
				}
				if (caption_ != null && caption_.length() > 0) {
					if (rCaptionLayout_ == 0) {
						rCaptionRc_.y_ = captionRc_.y_
								+ Utils.getFontHeight(captionFont_)
								/ 2
								- Utils.getFontHeight(rCaptionFont_)
								/ 2;
					} else if (rCaptionLayout_ == 50) {
						if (isMultiLine) {
							rCaptionRc_.y_ = Math.max(
									(rc.height_ - rCaptionRc_.height_
											- viewPadding.bottomPadding - viewPadding.topPadding) / 2,
									0)
									+ viewPadding.topPadding;
						} else {
							rCaptionRc_.y_ = captionRc_.y_
									+ Utils.getFontHeight(captionFont_)
									/ 2
									- Utils.getFontHeight(rCaptionFont_)
									/ 2;
						}
					} else {
						if (isMultiLine) {
							rCaptionRc_.y_ = captionRc_.y_
									+ captionRc_.height_
									- Utils.getFontHeight(captionFont_)
									/ 2
									- Utils.getFontHeight(rCaptionFont_)
									/ 2;
						} else {
							rCaptionRc_.y_ = captionRc_.y_
									+ Utils.getFontHeight(captionFont_)
									/ 2
									- Utils.getFontHeight(rCaptionFont_)
									/ 2;
						}
					}
				} else {
					rCaptionRc_.y_ = Math.max(
							(rc.height_ - rCaptionRc_.height_
									- viewPadding.bottomPadding - viewPadding.topPadding) / 2,
							0)
							+ viewPadding.topPadding;
				}
			} else {
				// With a secondary line, alignment 0 follows the first caption line and 50 centres
				// in the row. Any other value follows the secondary caption's last line when it is
				// wrapped, or its only line otherwise.
				if (rCaptionLayout_ == 0) {
					rCaptionRc_.y_ = captionRc_.y_
							+ Utils.getFontHeight(captionFont_)
							/ 2 - Utils.getFontHeight(rCaptionFont_) / 2;

				} else if (rCaptionLayout_ == 50) {
					rCaptionRc_.y_ = Math.max((rc.height_
							- rCaptionRc_.height_ - viewPadding.bottomPadding - viewPadding.topPadding) / 2, 0)
							+ viewPadding.topPadding;
				} else {
					if (sndCaptionShowType == LINEITEM_CHECKBOXAYOUT_LEFT) {
						rCaptionRc_.y_ = sndCaptionRc_.y_
								+ sndCaptionRc_.height_
								- Utils.getFontHeight(sndCaptionFont_)
								/ 2
								- Utils.getFontHeight(rCaptionFont_)
								/ 2;
					} else {
						rCaptionRc_.y_ = sndCaptionRc_.y_
								+ Utils.getFontHeight(sndCaptionFont_)
								/ 2
								- Utils.getFontHeight(rCaptionFont_)
								/ 2;
					}
				}
			}
		}

		// Only the exact values 100 and 0 add spacing, even though initRc treats any non-0, non-50
		// value as bottom. For example, a 24px right-caption font over a 16px secondary font with
		// value 100 gives (24 - 16) / 2 = 4.
		textSpacing_ = 0;

		if (rCaption_ != null && rCaption_.length() > 0||currentrCaption_.length()>0) {
			if (rCaptionLayout_ == 100
					&& Utils.getFontHeight(sndCaptionFont_) < Utils
							.getFontHeight(rCaptionFont_)) {
				textSpacing_ = (Utils.getFontHeight(rCaptionFont_) - Utils
						.getFontHeight(sndCaptionFont_)) / 2;
			} else if (rCaptionLayout_ == 0
					&& Utils.getFontHeight(captionFont_) < Utils
							.getFontHeight(rCaptionFont_)) {
				textSpacing_ = (Utils.getFontHeight(rCaptionFont_) - Utils
						.getFontHeight(captionFont_)) / 2;

			}
		}

	}

	/**
	 * Always consumes the event, but does nothing when the row is disabled or read-only. Hit order
	 * is left icon, right icon, checkbox, then row body. The icon tests require a non-empty href,
	 * so a tap on a link-less icon counts as a body tap.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {

		if (!isReadOnly_ && !isDisabled_) {
			int x = event.x_;
			int y = event.y_;
			if (iconRc_.contains(x, y) && iconHref_ != null
					&& iconHref_.length() > 0) {
				Drawable icondraw = ImageManager.getInstance()
						.getCustomImage(clickIcon_, HtmlPage.getHtmlPageUID());
				if (icondraw != null) {
					isClickIcon_ = true;
				}

			} else if (riconRc_.contains(x, y) && rIconHref_ != null
					&& rIconHref_.length() > 0) {

				Drawable icondraw = ImageManager.getInstance()
						.getCustomImage(clickRIcon_, HtmlPage.getHtmlPageUID());
				if (icondraw != null) {
					isClickRIcon_ = true;
				}
			} else if (checkboxRc_.contains(x, y)) {

				if (checkboxType_ != LINEITEM_CHECKBOXAYOUT_NULL) {
					// The checkbox toggles on pen down, not on pen up, and the pen-up handler
					// deliberately starts no action for taps inside the checkbox.
					isCheckboxSelected_ = !isCheckboxSelected_;
				}

			} else {
				penDown_ = true;
			}

			this.handlePendown();
		}


		return true;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		// Pressed flags are cleared before the hit test, and the row is repainted whether or not
		// an action follows.
		this.handlePenup();
		isClickIcon_ = false;
		isClickRIcon_ = false;
		penDown_ = false;
		invalidate();
		// Actions fire only when bodyPenMove() reports false. absRect is set to the tapped part's
		// screen rectangle, from the event's absolute position plus the part offset, before the
		// action runs.
		if (!bodyPenMove()) {
			int x = event.x_;
			int y = event.y_;

			if (iconRc_.contains(x, y) && iconHref_ != null
					&& iconHref_.length() > 0) {
				absRect.x_ = event.abs_x + iconRc_.x_;
				absRect.y_ = event.abs_y + iconRc_.y_;
				absRect.width_ = iconRc_.width_;
				absRect.height_ = iconRc_.height_;
				execIconAction();

			} else if (riconRc_.contains(x, y) && rIconHref_ != null
					&& rIconHref_.length() > 0) {
				absRect.x_ = event.abs_x + riconRc_.x_;
				absRect.y_ = event.abs_y + riconRc_.y_;
				absRect.width_ = riconRc_.width_;
				absRect.height_ = riconRc_.height_;
				execRIconAction();

			} else if (!checkboxRc_.contains(x, y)) {

				absRect.x_ = event.abs_x;
				absRect.y_ = event.abs_y;

				absRect.width_ = viewRc.width_;
				absRect.height_ = viewRc.height_;

				execAction();

			}
		}
		return true;
	}

	@Override
	public boolean handleBindKeyEvent(int keyCode, Context c) {
		execAction();
		return true;
	}

	/**
	 * A long press cancels the pressed look and leaves the result to execLongClick.
	 */
	@Override
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent event) {
		this.penDown_ = false;
		invalidate();
		return execLongClick();
	}

	/**
	 * Returns true in every case. A context-menu string is handled by popContextmenu, and anything
	 * else opens as a link with the icon's own target.
	 */
	public boolean execIconAction() {
		if (isDisabled_ || isReadOnly_) {
			return true;
		}
		String onClick = getUrlPath(iconHref_);
		if (onClick != null && onClick.length() > 0) {
			if (popContextmenu(onClick))
				return true;
			AttributeLink attrLink = new AttributeLink(onClick, iconTarget_, getPage().appid_);
			getPage().handleLinkOpen(attrLink, this, false,
					GaeaMain.getContext());
		}
		return true;
	}

	public boolean execRIconAction() {
		if (isDisabled_ || isReadOnly_) {
			return true;
		}
		String onClick = getUrlPath(rIconHref_);
		if (onClick != null && onClick.length() > 0) {
			if (popContextmenu(onClick))
				return true;
			AttributeLink attrLink = new AttributeLink(onClick, riconTarget_, getPage().appid_);
			getPage().handleLinkOpen(attrLink, this, false,
					GaeaMain.getContext());
		}
		return true;
	}

	/**
	 * Row-body action, shared by pen up and the bound key, using href_ and target_.
	 */
	public boolean execAction() {
		if (isDisabled_ || isReadOnly_) {
			return true;
		}
		String onClick = getUrlPath(href_);
		if (onClick != null && onClick.length() > 0) {
			if (popContextmenu(onClick))
				return true;
			AttributeLink attrLink = new AttributeLink(onClick, target_, getPage().appid_);
			getPage().handleLinkOpen(attrLink, this, false,
					GaeaMain.getContext());
		}
		return true;
	}

	/**
	 * Axis 0 is width and axis 1 is height. Any other axis reports 0.
	 */
	@Override
	public int getPreferredSpan(int axis, Context c) {
		switch (axis) {
		case 0:
			return viewWidth_;
		case 1:
			return viewHeight_;
		}
		return 0;
	}

	/**
	 * Only a named checkbox row that is currently checked contributes name=value to the posted
	 * parameters. A disabled attribute suppresses posting, and this method checks the attribute
	 * itself rather than isDisabled_.
	 */
	@Override
	public boolean getParagraphPostParams(LinkeHashMap postParam) {
		AttributeSet attrs = getAttributes();
		boolean isDisable = attrs.getAttribute_Bool(HtmlConst.ATTR_DISABLED,
				false);
		if (isDisable) {
			return true;
		}
		String name = attrs.getAttribute_Str(HtmlConst.ATTR_NAME, "");
		String value = attrs.getAttribute_Str(HtmlConst.ATTR_VALUE, "");
		if (name.length() > 0) {
			if (checkboxType_ != LINEITEM_CHECKBOXAYOUT_NULL) {
				if (isCheckboxSelected_) {
					postParam.put(name, value);
				}
			}
		}
		return true;
	}

	/**
	 * A null value is ignored, but an empty string is accepted. The locality test is repeated, and
	 * the request flag is cleared so that paint downloads a new remote icon once.
	 */
	public void changeIcon(String val) {
		if (val != null) {
			getAttributes().setAttribute(HtmlConst.ATTR_ICON, val);
			icon_ = getUrlPath(val);
			isIconLocal = !icon_.startsWith("http") && !icon_.startsWith("https")
					&& !icon_.startsWith("ftp://") && !icon_.startsWith("sftp://") && !icon_.startsWith("cache@");
			isIconRequest = false;
			refresh();
		}
	}

	/**
	 * An empty value is ignored, and no refresh is made. The new click image simply appears on the
	 * next press.
	 */
	public void changeClickIcon(String val) {
		if (val != null && val.length() > 0) {
			getAttributes().setAttribute(HtmlConst.ATTR_CLICKICON, val);
			clickIcon_ = getUrlPath(val);
		}
	}

	public void changeRicon(String val) {
		if (val != null) {
			getAttributes().setAttribute(HtmlConst.ATTR_RICON, val);
			rIcon_ = getUrlPath(val);
			isrIconLocal = !rIcon_.startsWith("http") && !rIcon_.startsWith("https")
					&& !rIcon_.startsWith("ftp://") && !rIcon_.startsWith("sftp://") && !rIcon_.startsWith("cache@");
			isrIconRequest = false;
			refresh();
		}
	}

	public void changeClickRicon(String val) {
		if (val != null) {
			getAttributes().setAttribute(HtmlConst.ATTR_CLICKRICON, val);
			clickRIcon_ = getUrlPath(val);
			refresh();
		}
	}

	/**
	 * If the caption already has a laid-out area, only a repaint is done. A longer caption then
	 * keeps the old rectangle height until the next re-layout, and only an unlaid caption triggers
	 * a full refresh.
	 */
	public void setCaption(String sCaption) {
		caption_ = sCaption;
		if (captionRc_.height_ > 0 && captionRc_.width_ > 0) {
			invalidate();
		} else {
			refresh();
		}
	}

	/**
	 * Does not repaint or re-layout. The new text appears at the next paint, inside the existing
	 * rectangle.
	 */
	public void setSndCaption(String sSndCaption) {
		sndCaption_ = sSndCaption;
	}

	/**
	 * Stores "true" or "false" in the attribute, sets the 32dp checkbox size and placement, and
	 * forces CSS and layout to resolve again.
	 */
	public void setCheckBoxShow(boolean hasCheckBox) {
		getAttributes().setAttribute(HtmlConst.ATTR_CHECKBOX,
				hasCheckBox ? "" + hasCheckBox : "false");
		if (hasCheckBox) {
			this.checkboxRc_.width_ = Utils.changeDipToPx(32);
			this.checkboxRc_.height_ = checkboxRc_.width_;
			this.checkboxType_ = LINEITEM_CHECKBOXAYOUT_LEFT;
			String checkboxLayout = set.getAttribute_Str(HtmlConst.ATTR_CHECKBOXLOCATION, "");
			if (checkboxLayout.equalsIgnoreCase("right")) {
				this.checkboxType_ = LINEITEM_CHECKBOXAYOUT_RIGHT;
			}
		} else {
			this.checkboxType_ = LINEITEM_CHECKBOXAYOUT_NULL;
		}
		isInitial_ = false;
		refresh();
	}

	public void setValue(String val) {
		getAttributes().setAttribute(HtmlConst.ATTR_VALUE, val);
		value_ = val;
	}

	public String getRiconText() {
		return ricontext_;
	}

	public void setRiconText(String val) {
		ricontext_ = val;
		refresh();
	}

	/**
	 * Reloads the field from the attribute, so a value put straight into currentCaption_ without
	 * setCurrentCaption is replaced here.
	 */
	public String getCurrentCaption()
	{
		currentCaption_ = getAttributes().getAttribute_Str(
				HtmlConst.ATTR_CURRENTCAPTION, "");
		return currentCaption_;
	}
	public void setCurrentCaption(String val) {
		currentCaption_ = val;
		AttributeSet attr = getAttributes();
		attr.setAttribute(HtmlConst.ATTR_CURRENTCAPTION, currentCaption_);
	}

	public String getCurrentIcon(){
		String val = getAttributes().getAttribute_Str(
				HtmlConst.ATTR_CURRENTICON, "");
		return val;
	}

	/**
	 * The attribute keeps the raw value, but the field takes the resolved path only when it is
	 * non-empty. An empty value leaves the previous current icon shown. Neither this nor
	 * setCurrentRIcon refreshes the row.
	 */
	public void setCurrentIcon(String val) {
		String tempval = getUrlPath(val);
		AttributeSet attr = getAttributes();
		attr.setAttribute(HtmlConst.ATTR_CURRENTICON, val);
		if(tempval!=null&&tempval.length()>0)
		{
			currenticon_ = tempval;
		}
	}
	public String getCurrentRIcon(){
		String val = getAttributes().getAttribute_Str(
				HtmlConst.ATTR_CURRENTRICON, "");
		return val;
	}
	public void setCurrentRIcon(String val) {
		String tempval = getUrlPath(val);
		AttributeSet attr = getAttributes();
		attr.setAttribute(HtmlConst.ATTR_CURRENTRICON, val);
		if(tempval!=null&&tempval.length()>0)
		{
			currentricon_ = tempval;
		}
	}
	public String getCurrentRIconText()
	{
		currentricontext_ = getAttributes().getAttribute_Str(
				HtmlConst.ATTR_CURRENTRICONTEXT, "");
		return currentricontext_;
	}

	public void setCurrentRIconText(String val) {
		currentricontext_ = val;
		AttributeSet attr = getAttributes();
		attr.setAttribute(HtmlConst.ATTR_CURRENTRICONTEXT, currentricontext_);
	}

	/**
	 * Draws nothing, not even the text, when the drawable is null. Otherwise it centres text, or
	 * defText when text is empty, over the icon. Only isDisabled_, not read-only, switches the
	 * text to the disabled colour.
	 */
	public void onPaintIcon(Graphic g,Drawable drawable,Rect_ rc,String text,String defText){

		if (drawable != null) {
			g.drawImageInfo(drawable, g.getCanvas(),
					rc, this);
			String currenttxt = text;
			if(currenttxt == null || currenttxt.length() <= 0)
			{
				currenttxt = defText;
			}
			if (currenttxt != null && currenttxt.length() > 0) {
				int drawX = 50;

				int padding = Utils.changeDipToPx(4);
				Rect_ rc_ricontextRc_ = new Rect_(rc);
				rc_ricontextRc_.zoom(padding);

				if (isDisabled_) {
					g.drawString(currenttxt, ResMng.FONT_DISABLED_COLOR,
							rc_ricontextRc_, drawX, 50, riconFont_, -1);
				} else {
					g.drawString(currenttxt, ricontextcolor_, rc_ricontextRc_,
							drawX, 50, riconFont_, -1);
				}
			}

		}
	}

	@Override
	public String getCtrlName() {
		return tpye_ == LINEITEM_TYPE_ONEITEM?"oneline":(tpye_ == LINEITEM_TYPE_TWOITEM?"twoline":"");
	}

	/**
	 * Only checkbox rows take the value. "true" in any case selects the box, and any other string
	 * clears it.
	 */
	@Override
	public void setCacheValue(String cacheValue) {
		if (checkboxType_ != LINEITEM_CHECKBOXAYOUT_NULL) {
			if (cacheValue.equalsIgnoreCase("true")) {
				isCheckboxSelected_ = true;
			} else {
				isCheckboxSelected_ = false;
			}
		}
	}

	public void setRCaption(String val) {
		rCaption_ = val;
		 refresh();
	}

	public void setRIconHref(String val) {
		rIconHref_ = val;
		AttributeSet attr = getAttributes();
		attr.setAttribute(HtmlConst.ATTR_RICONHREF, rIconHref_);
	}

	public void setIconHref(String val) {
		iconHref_ = val;
		AttributeSet attr = getAttributes();
		attr.setAttribute(HtmlConst.ATTR_ICONHREF, iconHref_);
	}

	/**
	 * Repaints immediately only while expanded. initRc always reserves width for this text, so a
	 * collapsed row picks it up at its next layout.
	 */
	public void setCurrentRCaption(String val) {
		currentrCaption_ = val;
		AttributeSet attr = getAttributes();
		attr.setAttribute(HtmlConst.ATTR_CURRENTRCAPTION, currentrCaption_);
		if(isExpandable_)
		{
			refresh();
		}
	}
	@Override
	public String getCacheValue() {
		if (checkboxType_ != LINEITEM_CHECKBOXAYOUT_NULL) {
			if (isCheckboxSelected_) {
				return "true";
			}
		}
		return "false";
	}

	/**
	 * Clears the part rectangles and the initial flag, then calls preferenceChanged so that size,
	 * layout and the CSS resolution all run again.
	 */
	public void refresh() {
		isInitial_ = false;
		this.clearStatus();
		preferenceChanged(null, true, true);
	}

	/**
	 * The null checks are needed because dispose sets these fields to null. checkboxRc_ is not
	 * cleared, so the checkbox keeps its size across refreshes.
	 */
	@Override
	public void clearStatus() {
		if (null != rCaptionRc_)
			rCaptionRc_.clear();
		if (null != sndCaptionRc_)
			sndCaptionRc_.clear();
		if (null != captionRc_)
			captionRc_.clear();
		if (riconRc_ != null)
			riconRc_.clear();
		if (null != iconRc_)
			iconRc_.clear();

		if (null != riconSize_)
			riconSize_.clear();
		if (null != iconSize_)
			iconSize_.clear();
	}

	@Override
	public void setImageBody(byte[] content, int recid, int httpStatus,
			String mark) {

		// Any mark other than "icon" in any case is treated as the right icon. Empty or missing
		// bytes only set the error flag and repaint, so the fallback icon stays.
		if (mark.equalsIgnoreCase("icon")) {
			if (content != null && content.length > 0) {
				isErrorIcon = false;
				String tmpUrl = FileUtils.removeUrlType(icon_);
				String keyurl = Utils.md5(tmpUrl);

				// The cache file name is the MD5 of the address without its type prefix, which
				// matches the key that setParent and processNetImage use to find an existing copy.
				icon_ = EventObj.IMG_CACHEDIR + keyurl;// 缓存图片

				File filepath = new File(EventObj.IMG_CACHEDIR);
				if (!filepath.exists()) {
					if (filepath.mkdirs() == false) {
						Log.e(tag, "Can not create file, filepath = "
								+ EventObj.IMG_CACHEDIR);
					}
				}

				isIconLocal = true;

				// Only rows with caching enabled record the file in the ImageManager database. The
				// file is written either way.
				if (cached) {
					ImageManager.getInstance()
							.insertDataBase(keyurl, icon_);// 缓存图片信息
				}

				// If the write fails, the method returns without a re-layout. Here icon_ already
				// points at the cache path and isIconLocal is already true.
				File file = new File(icon_);
				try {
					FileOutputStream streamout = new FileOutputStream(file);
					try {
						streamout.write(content);
					} finally {
						streamout.close();
					}
				} catch (Exception e) {
					Log.e(tag, "setImageBody(): write byte[] to file error, "
							+ e.getMessage());
					return;
				}

				if (isInList == false) {
				}
				// Re-layout lets initRc measure the downloaded drawable in place of the 30dp
				// placeholder.
				preferenceChanged(null, true, true);
			} else {
				isErrorIcon = true;
				invalidate();
			}
		} else {
			if (content != null && content.length > 0) {

				isErrorRIcon = false;

				String tmpUrl = FileUtils.removeUrlType(rIcon_);
				String keyurl = Utils.md5(tmpUrl);

				rIcon_ = EventObj.IMG_CACHEDIR + keyurl;// 缓存图片

				File filepath = new File(EventObj.IMG_CACHEDIR);
				if (!filepath.exists()) {
					if (filepath.mkdirs() == false) {
						Log.e(tag, "Can not create file, filepath = "
								+ EventObj.IMG_CACHEDIR);
					}
				}

				if (cached) {
					ImageManager.getInstance()
							.insertDataBase(keyurl, rIcon_);// 缓存图片信息
				}

				File file = new File(rIcon_);
				try {
					FileOutputStream streamout = new FileOutputStream(file);
					try {
						streamout.write(content);
					} finally {
						streamout.close();
					}
				} catch (Exception e) {
					Log.e(tag, "setImageBody(): write byte[] to file error, "
							+ e.getMessage());
					return;
				}

				// Unlike the left icon, isrIconLocal is set only after the file has been written
				// successfully.
				isrIconLocal = true;
				if (isInList == false) {
				}

				preferenceChanged(null, true, true);
			} else {

				isErrorRIcon = true;
				invalidate();
			}
		}
	}

	/**
	 * Releases the four checkbox images and drops the layout rectangles and fonts before the base
	 * view is disposed. clearStatus checks for these nulls.
	 */
	@Override
	public void dispose() {
		if(disSelectedImage_!=null)
		{
			disSelectedImage_.dispose();
		}

		if(disUnSelectedImage_!=null)
		{
			disUnSelectedImage_.dispose();
		}

		if(selectedImage_!=null)
		{
			selectedImage_.dispose();
		}

		if(unSelectedImage_!=null)
		{
			unSelectedImage_.dispose();
		}
		unSelectedImage_ = null;
		selectedImage_ = null;

		disUnSelectedImage_ = null;
		disSelectedImage_ = null;

		rCaptionRc_ = null;
		sndCaptionRc_ = null;
		captionRc_ = null;
		riconRc_ = null;
		iconRc_ = null;

		rCaptionFont_ =null;
		sndCaptionFont_ = null;
		captionFont_ = null;
		riconSize_ = null;
		iconSize_ = null;
		super.dispose();
	}

}
