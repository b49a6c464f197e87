/*
 * Shows a modal alert page built from an XHTML fragment whose body holds an alert element with a
 * msg, nextaction links and hidden inputs. Loading copies that element into fields. create lays
 * out the title, message and button rectangles from skin values and screen size. paint draws those
 * rectangles, and the pen and key handlers hit-test the same ones. Confirming runs the ok callback
 * in callBackInfo_ when there is one; otherwise it runs the next actions, which submit the hidden
 * inputs as one form when any exist and otherwise open each link. Cancelling runs the cancel
 * callback or the cancel script, and showAlertDialog offers the same choices through a native
 * dialog.
 */
package com.welmerex.gaea.client.html;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.SubmitFormEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.activity.CustomDialog;
import com.welmerex.gaea.client.html.js.JsCallBack;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.parser.HtmlParser;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;
import java.util.ArrayList;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * 提示页面。
 */
public class AlertPage extends HtmlPage {
	/**
	 * Set to true only by showAlertDialog.
	 */
	public boolean isSystemAlert;
	/**
	 * Both constructors start this at -1.
	 */
	public int faultCode;
	private int messageFontColor;
	private int titleFontSize;
	private int fontSize;
	/**
	 * Per-type icon paths resolved by loadSkinStyle; they stay empty when no skin info is found,
	 * and paint falls back to the built-in image whenever the custom lookup returns null.
	 */
	private String iconInfo = "";
	private String iconAlarm = "";
	private String iconError = "";
	private String iconAsk = "";
	private int titleFontColor;
	private int titleBackGroundCol;
	private int borderColor;
	private int buttonBackGroundColor;
	private int backGroundColor;
	private int borderRadius;

	/**
	 * Chosen by getAlertType from the iconType attribute; it picks the icon, and ALERT_ASK is the
	 * only type that gets a cancel button.
	 */
	public UIbase.AlertType iType_ = UIbase.AlertType.ALERT_INFO;
	// alert message box size
	private Rect_ rect_ = new Rect_(0, 0, 0, 0);
	// ok,cancel button background size 包括OK和Cancel的背景
	private Rect_ buttonBgrect_ = new Rect_(0, 0, 0, 0);
	// title size
	private Rect_ titleRect_ = new Rect_(0, 0, 0, 0);
	// message content size
	private Rect_ messageRect_ = new Rect_(0, 0, 0, 0);
	// ok button size
	private Rect_ okRect_ = new Rect_(0, 0, 0, 0);
	// cancel button size
	private Rect_ cancelRect_ = new Rect_(0, 0, 0, 0);
	// title icon 大图标
	private Rect_ iconRc = new Rect_();
	// title content, title中的文字
	private Rect_ titleTextRect = new Rect_();
	public Rect_ totalRc = new Rect_();
	/**
	 * Trimmed text of the msg element; create may replace it with a shortened copy ending in "..."
	 * when it does not fit the available height.
	 */
	public String msg_;
	/**
	 * Hidden input name/value pairs from the alert, created on the first hidden input; null means
	 * none, which makes executeNextActions open links instead of submitting a form.
	 */
	private LinkeHashMap data_;
	/**
	 * Pressed state of the painted buttons, set by pen down and cleared at the start of pen up;
	 * paintButton chooses the click overlay from these flags.
	 */
	public boolean isBtnOKFoucs_ = false;
	public boolean isBtnCancelFoucs_ = false;
	public boolean isFaultAlert_ = false;
	
	/**
	 * Keyboard choice for ALERT_ASK, flipped by arrow keys; it starts false, so the center key
	 * cancels until an arrow key has been pressed once.
	 */
	private boolean isOkFoucs_;
	/**
	 * Created on the first showAlertDialog call and reused after that, keeping the type, message
	 * and title it was built with.
	 */
	private CustomDialog dialog;

	public boolean isLicenseShow_;
	/**
	 * When it holds an ok or cancel function, that function takes the place of the next actions or
	 * the cancel script for that button.
	 */
	public JsCallBack callBackInfo_;
	public boolean isFirstPage_;
	/**
	 * Method attribute of the last nextaction element, lowercased during loading.
	 */
	private String method_ = "";
	public ArrayList<AttributeLink> nextActions_;
	/**
	 * Path opened by exeCancelScript when Cancel is chosen and no cancel callback exists.
	 */
	public String cancelScript_;
	/**
	 * Rebuilt on every loadSkinStyle call; create subtracts the left and right margins from the
	 * window width.
	 */
	private EventObj.ViewMargin viewMargin;
	public EventObj.ViewPadding viewPadding;

	/**
	 * Sets the page up as a system pop-up alert with a background, empty ids and charset, no
	 * callback and no next actions.
	 */
	public AlertPage() {
		isSysPop_ = true;
		isLicenseShow_ = false;
		isPopPage_ = true;
		isPopPageNeedBg_=true;
		appid_ = "";
		pageid_ = "";
		pageLocation_ = "";
		callBackInfo_ = null;
		clickModule_ = null;
		this.isFirstPage_ = false;
		charset_ = "";
		faultCode = -1;
		nextActions_ = new ArrayList<AttributeLink>();
		isAlertPage_ = true;
		cancelScript_ = "";
		viewMargin = new EventObj.ViewMargin();
		viewPadding = new EventObj.ViewPadding();
	}

	/**
	 * Same defaults as the no-argument constructor, with null ids or location turned into empty
	 * strings; viewMargin and viewPadding stay null here until loadSkinStyle builds them, which
	 * create does before using them.
	 */
	public AlertPage(String appid, String pageid, String pagelocation,
			short target) {
		isSysPop_ = true;
		isPopPage_ = true;
		isPopPageNeedBg_=true;
		isLicenseShow_ = false;
		faultCode = -1;
		charset_ = "";
		appid_ = null != appid ? appid : "";
		pageid_ = null != pageid ? pageid : "";
		pageLocation_ = null != pagelocation ? pagelocation : "";
		this.target_ = target;
		callBackInfo_ = null;
		clickModule_ = null;
		this.isFirstPage_ = false;
		nextActions_ = new ArrayList<AttributeLink>();
		isAlertPage_ = true;
		cancelScript_ = "";
	}

	@Override
	public void dispose() {
		// Once the hidden data is dropped, later executeNextActions calls open the links instead
		// of submitting a form.
		if (data_ != null) {
			data_.clear();
			data_ = null;
		}
	}

	private void executeNextActions(boolean isRedirectAlert_, Context context) {
	}

	/**
	 * Form mode: when hidden data exists, everything goes into one SubmitFormEvent posted through
	 * EventManager; link mode, in the else branch, opens each nextaction href instead.
	 */
	public void executeNextActions(Context context) {
		if (data_ != null) {
			SubmitFormEvent event = new SubmitFormEvent();
			event.isNeedCloseNCView_ = true;
			event.url_ = "";
			event.enctype_ = "";
			event.charset_ = charset_;
			event.method_ = method_;
			if (appid_ != null) {
				event.appId_ = appid_;
			} else {
				event.appId_ = "";
			}
			// Each pass overwrites url and target, so only the last nextaction counts; with no
			// next actions the target stays -1 and the url ends up empty.
			short target = -1;
			for (int i = 0; i < nextActions_.size(); i++) {
				AttributeLink link = nextActions_.get(i);
				event.url_ = link.href_;
				target = link.target_;
			}

			String targetText = Utils.getTargetType(target);
			event.datas_.put("target", targetText);
			if (event.url_ == null) {
				event.url_ = "";
			}
			StringBuffer dd = new StringBuffer();
			dd.append(event.url_);
			dd.delete(0, dd.length());
			// event.enctype_ was set to the empty string above, so this step always yields 1.
			if (event.enctype_.length() <= 0) {
				dd.append(1);// url_encode Default is urlencode
			} else if (event.enctype_.equalsIgnoreCase("multipart/form-data")) {
				dd.append(2);// binary_encode
			} else {
				dd.append(1);// url_encode Default is urlencode
			}
			StringBuffer form_enctype = new StringBuffer(dd);

			dd.delete(0, dd.length());
			// method_ arrives lowercased from loading; empty or "post" gives 2, and any other
			// value, such as "get", gives 1.
			if (event.method_.length() <= 0) {
				dd.append(2);// Default is post
			} else if (event.method_.equalsIgnoreCase("post")) {
				dd.append(2);// post
			} else {
				dd.append(1);// get
			}
			StringBuffer form_method = new StringBuffer(dd);

			dd.delete(0, dd.length());
			dd.append(event.charset_);
			if (dd.length() <= 0) {
				dd.delete(0, dd.length());
				dd.append(charset_);
			}

			// appid is always added; url and charset only when non-empty, and enctype and method
			// always, since their buffers hold one digit.
			event.formData_.put("appid", event.appId_);
			if (event.url_.length() > 0)
				event.formData_.put("url", event.url_);
			if (form_enctype.length() > 0)
				event.formData_.put("enctype",
						form_enctype.toString());
			if (event.charset_.length() > 0)
				event.formData_.put("charset",
						event.charset_);
			if (form_method.length() > 0)
				event.formData_.put("method",
						form_method.toString());
			// Each hidden field becomes "#name" mapped to its value unless the value starts with
			// the 13-character prefix tempfilepath:, in which case the rest is treated as a local
			// file path.
			for (int i = 0; i < data_.size(); i++) {
				String key = data_.keyAt(i);
				String value = data_.valueAt(i);
				StringBuffer keydata = new StringBuffer();
				keydata.append("#").append(key);
				StringBuffer valuedata = new StringBuffer();
				valuedata.append(value);
				if (!valuedata.toString().startsWith("tempfilepath:"))
					event.formData_.put(keydata.toString(), value.toString());
				else {
					String value_ = valuedata.substring(13);
					File fi = new File(value_);
					// Example: key doc with value tempfilepath:/sdcard/a.txt for a 120-byte file
					// gives "@doc.filename" mapped to the short name and "@doc.data=120" mapped to
					// the full prefixed value.
					if (fi.exists()) {
						keydata.delete(0, keydata.length());
						keydata.append("@").append(key).append(".filename");
						String FileName = Utils.getFileShortName(valuedata
								.toString());
						event.specialFormData_.put(keydata.toString(),
								FileName);
						keydata.delete(0, keydata.length());
						keydata.append(FileName);
						keydata.delete(0, keydata.length());
						keydata.append("@").append(key).append(".data=")
								.append(fi.length());
						event.specialFormData_.put(keydata.toString(),
								valuedata.toString());
					} else {// 文件不存在
						String temp = "";
						keydata.delete(0, keydata.length());
						keydata.append("@").append(key).append(".filename");
						event.specialFormData_.put(keydata.toString(), temp);
						keydata.delete(0, keydata.length());
						keydata.append("@").append(key).append(".data=")
								.append("0");
						event.specialFormData_.put(keydata.toString(), temp);
					}
				}
			}
			EventManager.getInstance().postEvent(1, event, context);

		} else {
			// Only links with a non-empty href are opened, one after another, each through
			// handleLinkOpen.
			for (int i = 0; i < nextActions_.size(); i++) {
				AttributeLink link = nextActions_.get(i);
				if (link.href_.length() > 0) {

					// The stored link is rewritten in place with the resolved path and, for the
					// five listed url types, a type prefix; urltype download with resolved href x
					// becomes download:x.
					link.href_ = Utils.getUrlPath(appid_, link.href_,
							pageLocation_, pushidentifier_, pWindow_);
					StringBuffer tmp = new StringBuffer();
					if (link.urltype_.equalsIgnoreCase("openfile")) {
						tmp.append("openfile").append(":").append(link.href_);
						link.href_ = tmp.toString();
					} else if (link.urltype_.equalsIgnoreCase("preview")) {
						tmp.append("preview").append(":").append(link.href_);
						link.href_ = tmp.toString();
					} else if (link.urltype_.equalsIgnoreCase("download")) {
						tmp.append("download").append(":").append(link.href_);
						link.href_ = tmp.toString();
					}else if (link.urltype_.equalsIgnoreCase("signature")) {
						tmp.append("signature").append(":").append(link.href_);
						link.href_ = tmp.toString();
					}else if (link.urltype_.equalsIgnoreCase("signpreview")) {
						tmp.append("signpreview").append(":").append(link.href_);
						link.href_ = tmp.toString();
					}
					link.appID_ = appid_;
					handleLinkOpen(link, null, isFirstPage_, context);
				}
			}
		}
	}

	/**
	 * 判断alert类型.
	 * 
	 * @param alertType alert类型
	 * @param context 应用上下文
	 */
	private UIbase.AlertType getAlertType(String alertType, Context context) {
		// Matching ignores case; an empty or unknown type falls back to ALERT_INFO.
		return (alertType.equalsIgnoreCase("alert") ? UIbase.AlertType.ALERT_INFO
				: (alertType.equalsIgnoreCase("alarm") ? UIbase.AlertType.ALERT_ALARM
						: (alertType.equalsIgnoreCase("error") ? UIbase.AlertType.ALERT_ERROR
								: (alertType.equalsIgnoreCase("ask") ? UIbase.AlertType.ALERT_ASK
										: UIbase.AlertType.ALERT_INFO))));
	}

	@Override
	public boolean loadXhtml(String xhtml, boolean isUnLoadJs, Context context,
			int width, int height) {
		// Parses the text into a document tied to this page and delegates; isUnLoadJs is not
		// passed on, and false is used instead.
		HtmlDocument doc = new HtmlDocument(this);
		doc.loadXHtml(xhtml);
		return loadXhtml(doc, false, context, width, height);
	}

	@Override
	public boolean loadXhtml(HtmlDocument doc, boolean isUnLoadJs,
			Context context, int width, int height) {
		// The page loads only if root, body and alert are found as direct children in turn; any
		// missing level returns false with nothing shown or run.
		Element pRootElem = doc.getRootElement();
		if (pRootElem == null) {
			return false;
		}
		doc.setPage(this);
		Element bodyEl = getElementByName(pRootElem, "body");
		if (bodyEl == null) {
			return false;
		}
		Element alertEl = this.getElementByName(bodyEl, "alert");
		if (alertEl == null) {
			return false;
		}

		String iconType = alertEl.getAttributes()
				.getAttribute_Str(HtmlConst.ATTR_ICONTYPE, "");
		iType_ = getAlertType(iconType, context);
		this.title_ = alertEl.getAttributes().getAttribute_Str(HtmlConst.ATTR_TITLE, "");
		Element msgEl = null;
		// A later msg replaces an earlier one, while each nextaction adds a link and overwrites
		// method_ and charset_, so the last one sets those for the form.
		for (int i = 0, cnt = alertEl.getElementCount(); i < cnt; i++) {
			Element el = alertEl.getElement(i);
			if (el == null || el.getName() == null) {
				continue;
			}
			if (el.getName().equals("msg")) {
				msgEl = el;
			} else if (el.getName().equals("nextaction")) {
				AttributeLink link = new AttributeLink();
				String href = el.getAttributes().getAttribute_Str(HtmlConst.ATTR_HREF, "");
				link.href_ = href.trim();
				String target = el.getAttributes().getAttribute_Str(HtmlConst.ATTR_TARGET, "");
				link.target_ = Utils.getTargetTypebyString(target);
				this.method_ = el.getAttributes().getAttribute_Str(
						HtmlConst.ATTR_METHOD, "");
				if (this.method_.length() > 0) {
					this.method_ = this.method_.toLowerCase();
				}
				this.charset_ = el.getAttributes().getAttribute_Str(HtmlConst.ATTR_CHARSET, "");
				this.nextActions_.add(link);
			} else if (el.getName().equals("input")) {
				String Type = el.getAttributes().getAttribute_Str(
						HtmlConst.ATTR_TYPE, "");
				// Only inputs whose type is hidden are kept; other inputs are skipped.
				if (Type.equalsIgnoreCase("hidden")) {
					if (this.data_ == null) {
						this.data_ = new LinkeHashMap();
					}
					String name = el.getAttributes().getAttribute_Str(HtmlConst.ATTR_NAME, "");
					String value = el.getAttributes().getAttribute_Str(HtmlConst.ATTR_VALUE, "");
					this.data_.put(name, value);
				}
			}
		}
		// The message is the value attribute of the first child of msg, trimmed of blanks.
		if (msgEl != null && (msgEl.getElementCount() > 0)) {
			Element textEl = msgEl.getElement(0);
			msg_ = textEl.getAttributes().getAttribute_Str(HtmlConst.ATTR_VALUE, "");
			msg_ = HtmlParser.trimStringBlank(msg_);
			// An empty message, or no msg at all, makes the alert act as a redirect: the next
			// actions run at once and false is returned, so create is never called.
			if (msg_.length() <= 0) {
				executeNextActions(context);// 消息内容为空的时候，直接执行nextAction
				return false;
			} else {
				create();
				return true;
			}
		} else {
			executeNextActions(context);// 重定向页面没有msg，直接跳转
			return false;
		}
	}

	
	@Override
	public void loadSkinStyle() {
		// Built-in defaults used when the skin has no entry; sizes go through changeDipToPx before
		// font scaling.
		messageFontColor = ResMng.DEFAULT_FONT_COLOR;
		titleFontSize = ResMng.createInstance().getFontSize(Utils.changeDipToPx(24));
		fontSize = ResMng.createInstance().getFontSize(Utils.changeDipToPx(20));
		titleFontColor = ResMng.DEFAULT_INPUT_BGCOLOR;
		titleBackGroundCol = ResMng.POP_BACKGROUND_COLOR;
		borderColor = ResMng.DEFAULT_BORDER_COLOR;
		buttonBackGroundColor = ResMng.POP_BACKGROUND_COLOR;
		backGroundColor = ResMng.VIEW_BUTTON_BGCOLOR;
		borderRadius = Utils.changeDipToPx(4);

		SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(
				705, this.appid_, null);
		// Each skin getter gets the current default and returns the value to use; the button
		// background then copies the title background.
		if (info != null) {
			iconInfo = Utils.getUrlPath(this.appid_, info.cssTable.getIconInfo(),
					this.pageLocation_, this.pushidentifier_, this.pWindow_);
			iconAlarm = Utils.getUrlPath(this.appid_,
					info.cssTable.getIconAlarm(), this.pageLocation_,
					this.pushidentifier_, this.pWindow_);
			iconError = Utils.getUrlPath(this.appid_,
					info.cssTable.getIconError(), this.pageLocation_,
					this.pushidentifier_, this.pWindow_);
			iconAsk = Utils.getUrlPath(this.appid_, info.cssTable.getIconAsk(),
					this.pageLocation_, this.pushidentifier_, this.pWindow_);

			titleBackGroundCol = info.cssTable.getTitleBackgroundColor(
					titleBackGroundCol, true);
			buttonBackGroundColor = titleBackGroundCol;
			titleFontSize = info.cssTable.getTitleFontSize(titleFontSize,
					isNewApp());
			titleFontColor = info.cssTable.getTitleFontColor(
					titleFontColor, false);
			fontSize = info.cssTable.getFontSize(fontSize, isNewApp());
			messageFontColor = info.cssTable.getColor(messageFontColor, false);
			backGroundColor = info.cssTable.getBackgroundColor(backGroundColor, true);
			
			borderRadius = info.cssTable.getBorderRadius(borderRadius);
			borderColor = info.cssTable.getBorderColor(borderColor,false);
		}
		// Padding is reset to 8 dip and margins to 16 dip on every call, discarding earlier
		// values.
		setDefaultPadding();
		setDefaultMargin();
	}

	private void setDefaultPadding() {
		viewPadding = new EventObj.ViewPadding();
		viewPadding.topPadding = Utils.changeDipToPx(8);
		viewPadding.rightPadding = Utils.changeDipToPx(8);
		viewPadding.bottomPadding = Utils.changeDipToPx(8);
		viewPadding.leftPadding = Utils.changeDipToPx(8);
	}

	private void setDefaultMargin() {
		viewMargin = new EventObj.ViewMargin();
		viewMargin.topMargin = Utils.changeDipToPx(16);
		viewMargin.bottomMargin = Utils.changeDipToPx(16);
		viewMargin.rightMargin = Utils.changeDipToPx(16);
		viewMargin.leftMargin = Utils.changeDipToPx(16);
	}

	public void create() {

		// Skin values come first because the font size and margins below depend on them.
		loadSkinStyle();
		Graphic g = GaeaMain.getGraphic();
		Font messagefont = new Font(8, fontSize);
		int width;
		int maxWidth;
		// Example at one pixel per dip: a 720-wide portrait window gives 720-16-16=688, capped by
		// the 400 maximum, so the dialog is 400 wide.
		width = GaeaMain.wndWidth_ - viewMargin.leftMargin
				- viewMargin.rightMargin;
		// 设置最大宽度
		if (!Global.getGlobal().isLandscape) {
			maxWidth = Utils.changeDipToPx(400);
		} else {
			maxWidth = Utils.changeDipToPx(500);
		}
		// Usable height is the real screen height minus the task bar and 32 dip; it only bounds
		// the message, and the final height is set after measuring.
		int height = Global.getGlobal().getRealScreenHeight()
				- Global.getGlobal().taskBarHeight_ - Utils.changeDipToPx(32);
		this.rect_ = new Rect_(0, 0, Math.min(width, maxWidth), height);		// 对话框的宽度
		
		this.titleRect_ = new Rect_(0, 0, this.rect_.width_, Utils.changeDipToPx(46));

		// Text wraps within the dialog width less 16 dip on each side, 368 in the 400-wide
		// example, matching the message rectangle width.
		int textWidth = this.rect_.width_ - Utils.changeDipToPx(16) * 2;

		int measureHeight = g.measureTextHeight(messagefont, this.msg_,
				textWidth, -1, null);

		// The message rectangle starts with the full usable height as a placeholder; its height is
		// replaced below once the text is measured.
		this.messageRect_ = new Rect_(0, this.titleRect_.GetBottom(),
				rect_.width_ - Utils.changeDipToPx(32), this.rect_.height_);
		this.buttonBgrect_ = new Rect_(0, this.messageRect_.GetBottom(),
				this.rect_.width_, Utils.changeDipToPx(56));
		// With ALERT_ASK there are two buttons of half width less 20 dip, 180 each in the example,
		// with an 8 dip gap; otherwise one button of half width.
		if (this.iType_ == UIbase.AlertType.ALERT_ASK) {
			this.okRect_ = new Rect_(
					0,
					this.messageRect_.GetBottom(),
					this.rect_.width_ / 2 - Utils.changeDipToPx(20),
					Utils.changeDipToPx(40));
			this.cancelRect_ = new Rect_(okRect_.GetRight()
					+ Utils.changeDipToPx(8), this.messageRect_.GetBottom(),
					this.rect_.width_ / 2 - Utils.changeDipToPx(20),
					Utils.changeDipToPx(40));
		} else {
			this.okRect_ = new Rect_(0, this.messageRect_.GetBottom(),
					this.rect_.width_ / 2, Utils.changeDipToPx(40));
		}
		// The message may take what is left after the 46 title, 56 button band and 32 dip; longer
		// text is cut to fit with "...".
		int maxMessageHeight = this.rect_.height_ - this.titleRect_.height_
				- this.buttonBgrect_.height_ - Utils.changeDipToPx(32);
		if (measureHeight > maxMessageHeight) {
			this.msg_ = g.getTextUnderHeight(this.msg_, "...", messagefont, 3,
					maxMessageHeight, null);
			// 46 dip is added to the text height for spacing, so 60 px of text gives a 106 message
			// area and a total of 46+106+56=208.
			this.messageRect_.height_ = maxMessageHeight
					+ Utils.changeDipToPx(46);
		} else {
			this.messageRect_.height_ = measureHeight
					+ Utils.changeDipToPx(46);
		}

		int allHeight = this.buttonBgrect_.height_ + this.messageRect_.height_
				+ this.titleRect_.height_;

		// 加上窗口偏移坐标
		this.rect_.x_ = (GaeaMain.wndWidth_ - this.rect_.width_) / 2;
		this.rect_.y_ = (Global.getGlobal().getRealScreenHeight() - allHeight) / 2;
		this.rect_.width_ = this.rect_.width_;
		this.rect_.height_ = allHeight;

		// Until here the child rectangles were relative to the dialog; adjustRect moves them to
		// screen coordinates using the centered position.
		adjustRect();

		// 24 dip icon, 8 dip from the title's left edge and centered in the title height; the
		// title text starts 16 dip past the icon.
		iconRc.width_ = Utils.changeDipToPx(24);
		iconRc.height_ = Utils.changeDipToPx(24);
		iconRc.x_ = this.titleRect_.x_ + Utils.changeDipToPx(8);
		iconRc.y_ = this.titleRect_.y_
				+ (this.titleRect_.height_ - iconRc.height_) / 2;

		titleTextRect.x_ = iconRc.x_ + iconRc.width_
				+ Utils.changeDipToPx(16);
		titleTextRect.y_ = this.titleRect_.y_ + Utils.changeDipToPx(8);
		titleTextRect.width_ = this.titleRect_.width_ - Utils.changeDipToPx(32);
		titleTextRect.height_ = this.titleRect_.height_
				- Utils.changeDipToPx(16);

	}

	/**
	 * 处理鼠标键按压事件.
	 * 
	 * @param event
	 *            事件数据
	 * @return <code>true</code>事件已处理；<code>false</code>事件未处理
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {

		// Hit-tests the buttons and marks the one pressed, playing the click sound; a touch
		// outside both buttons leaves the flags unchanged.
		if (UIbase.AlertType.ALERT_ASK == iType_) {
			if (this.cancelRect_.contains(event.x_, event.y_)) {
				GaeaMain.getInstance().playSoundEffect();
				this.isBtnCancelFoucs_ = true;
				isBtnOKFoucs_ = false;
			} else if (this.okRect_.contains(event.x_, event.y_)) {
				GaeaMain.getInstance().playSoundEffect();
				isBtnCancelFoucs_ = false;
				this.isBtnOKFoucs_ = true;
			}
		} else {
			if (this.okRect_.contains(event.x_, event.y_)) {
				GaeaMain.getInstance().playSoundEffect();
				isBtnCancelFoucs_ = false;
				isBtnOKFoucs_ = true;
			}
		}
		// A repaint of the whole page is always requested and true is returned, even when no
		// button was hit.
		EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
		initEvent.rc = null;
		initEvent.page = this;
		GaeaMain.getInstance().invalidate(initEvent);
		return true;
	}

	/**
	 * 处理鼠标键放开事件.
	 * 
	 * @param event
	 *            事件数据
	 * @return <code>true</code>事件已处理；<code>false</code>事件未处理
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		// Pressed flags are cleared first so the next paint shows both buttons released.
		this.isBtnOKFoucs_ = false;
		this.isBtnCancelFoucs_ = false;
		Context context = GaeaMain.getContext();
		Graphic tempBmp = GaeaMain.getGraphic();
		// Cancel counts only for ALERT_ASK; without a cancel callback it closes, runs the cancel
		// script and returns at once.
		if (UIbase.AlertType.ALERT_ASK == iType_
				&& cancelRect_.contains(event.x_, event.y_)) {
			if (callBackInfo_ != null && callBackInfo_.cancelCallBackFun_ != null) {
				// With a cancel callback the method does not return here, so control goes on to
				// the OK hit test and its else branch.
				closeWindow(context);
				try {
					callBackInfo_.cancelCallBackFun_.call();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				closeWindow(context);
				exeCancelScript();
				return true;
			} 
		} else {
			// When no cancel was chosen but a cancel button exists, its image is redrawn by
			// language; a null language setting makes the method return false.
			if (cancelRect_.width_ > 0 && cancelRect_.height_ > 0) {
				String content = Global.getOaSetInfo().language_;
				if (content == null) {
					return false;
				}
				if (content.equals("EN")) {
					this.drawImgFile(tempBmp,
							"sys:res/image/msgbox_cancel_en.png",
							this.cancelRect_, context);
				} else {
					this.drawImgFile(tempBmp,
							"sys:res/image/msgbox_cancel.png",
							this.cancelRect_, context);
				}
			}
		}
		// OK runs the ok callback after closing, or the next actions with no callback.
		if (this.okRect_.contains(event.x_, event.y_)) {

			if (callBackInfo_ != null && callBackInfo_.okCallBackFun_ != null) {
				closeWindow(context);
				try {
					callBackInfo_.okCallBackFun_.call();

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// When this alert is the active page at index 0, the next actions run before the
				// close; otherwise the page closes first.
				if (this.pWindow_.getActivePageIndex() == 0
						&& pWindow_.getActivePage().hashCode() == this
								.hashCode()) {
					executeNextActions(context);
					closeWindow(context);
				} else {
					closeWindow(context);
					executeNextActions(context);
				}
			}

		} else {
			// Release outside OK redraws the OK image by language and returns true; a null
			// language setting returns false instead.
			String content = Global.getOaSetInfo().language_;
			if (content == null) {
				return false;
			}
			if (content.equals("EN")) {
				this.drawImgFile(tempBmp,
						"sys:res/image/msgbox_ok_en.png",
						this.okRect_, context);
			} else {
				this.drawImgFile(tempBmp,
						"sys:res/image/msgbox_ok.png", this.okRect_,
						context);
			}
		}

		return true;
	}

	/**
	 * 处理键放开事件.
	 * 
	 * @param event
	 *            事件数据
	 * @param context
	 *            应用上下文
	 * @return <code>true</code>事件已处理；<code>false</code>事件未处理
	 */
	@Override
	public boolean handleKeyUpEvent(KeyUpEvent event, Context context) {
		// Arrow keys only flip the choice for ALERT_ASK but are reported as handled for every
		// type; other keys besides center return false.
		boolean ret = false;
		// 21/22/19/20: left, right, up, down; 23: center
		if (event.keyCode_ == 21 || event.keyCode_ == 22
				|| event.keyCode_ == 19
				|| event.keyCode_ == 20) {
			if (this.iType_ == UIbase.AlertType.ALERT_ASK) {
				this.isOkFoucs_ = !this.isOkFoucs_ ? true : false;
				EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
				initEvent.rc = null;
				initEvent.page = this;
				GaeaMain.getInstance().invalidate(initEvent);
			}
			ret = true;
		} else if (event.keyCode_ == 23) {
			// Center confirms when OK is chosen or the alert has one button, and cancels
			// otherwise; the close always comes before the callback or the next actions.
			if (this.isOkFoucs_ || this.iType_ != UIbase.AlertType.ALERT_ASK) {
				closeWindow(context);
				if (callBackInfo_ != null
						&& callBackInfo_.okCallBackFun_ != null) {
					callBackInfo_.okCallBackFun_.call();
				} else {
					this.executeNextActions(context);
					return true;
				}
			} else {
				closeWindow(context);
				if (callBackInfo_ != null
						&& callBackInfo_.cancelCallBackFun_ != null) {
					callBackInfo_.cancelCallBackFun_.call();
				} else {
					// Without a cancel callback the key cancel only closes the page; the cancel
					// script is not run on this path.
					return true;
				}

			}
			EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
			initEvent.rc = null;
			initEvent.page = this;
			GaeaMain.getInstance().invalidate(initEvent);
			ret = true;
		}
		return ret;
	}

	/**
	 * 关闭当前窗口.
	 * 
	 * @param context
	 *            应用上下文
	 */
	public void closeWindow(Context context) {

		// Flags the active window, if there is one, then posts a ClosePageEvent carrying this page
		// so the close happens through EventManager.
		WinManagerModule pWinManagerModule = (WinManagerModule) EventManager.getInstance().getModule(0);
		if(pWinManagerModule != null && pWinManagerModule.getActiveWindow() != null){
			pWinManagerModule.getActiveWindow().isShowAppUdataAlert = true;
		}
		ClosePageEvent event = new ClosePageEvent();
		event.htmlPage_ = this;
		EventManager.getInstance().postEvent(0,
				event, context);
	}

	private void adjustRect() {

		// Title and message move by the dialog origin, the message also indented 16 dip; buttons
		// are centered on the whole window width.
		this.titleRect_.x_ += this.rect_.x_;
		this.titleRect_.y_ += this.rect_.y_;
		this.messageRect_.x_ += this.rect_.x_ + Utils.changeDipToPx(16);
		this.messageRect_.y_ = this.titleRect_.y_ + this.titleRect_.height_;
		if (this.iType_ == UIbase.AlertType.ALERT_ASK) {
			this.okRect_.y_ = this.messageRect_.y_ + this.messageRect_.height_;
			// Example: a 720-wide window with two 180-wide buttons gives ok
			// x=(720-180-180-8)/2=176 and cancel x=176+8+180=364.
			this.okRect_.x_ = (GaeaMain.wndWidth_ - this.okRect_.width_ - this.cancelRect_.width_ - Utils.changeDipToPx(8)) / 2;
			this.cancelRect_.y_ = this.okRect_.y_;
			this.cancelRect_.x_ = this.okRect_.x_ + Utils.changeDipToPx(8)
					+ this.okRect_.width_;
		} else {
			this.okRect_.y_ = this.messageRect_.y_ + this.messageRect_.height_;
			this.okRect_.x_ = (GaeaMain.wndWidth_ - this.okRect_.width_) / 2;
		}
	}



	/**
	 * 绘制函数
	 * 
	 * @param g
	 *            绘图API
	 * @param alloc
	 *            显示区域的尺寸
	 * @param context
	 *            程序上下文环境
	 */
	@Override
	public void paint(Graphic g, Rect_ alloc, Context context,
			EventObj.DrawViewEvent drawEvent) {
		// -1 in both fields marks the first paint, which only records the screen size.
		if(clientHeight_==-1&&clientWidth_==-1){
			clientWidth_=Utils.getScreenWidth();
			clientHeight_=Utils.getScreenHeight();
		}else{			
			int w=Utils.getScreenWidth();
			int h=Utils.getScreenHeight();
			// The layout is rebuilt only when both width and height differ from the recorded size,
			// such as 720x1280 becoming 1280x720.
			if(clientWidth_!=w&&clientHeight_!=h){
				create();
				clientWidth_=w;
				clientHeight_=h;
			}
		}

		// 画弹出窗口背景
		onPaintBackGround(g, context);
		// 画弹出窗口icon
		if (this.iType_ == UIbase.AlertType.ALERT_INFO) {
			
			// A custom skin icon is drawn when one loads; otherwise the built-in image for the
			// same type is used, and any type not matched above uses the ask icon.
			Drawable icon = ImageManager.getInstance().getCustomImage(iconInfo, HtmlPage.getHtmlPageUID());
			if(icon!= null){
				g.drawImageInfo(icon, g.canvas_, iconRc, null);
			}else{
				Utils.drawImgFile(g, ImageManager.ImageMan.SYSTEM_MSGBOX_INFO,
					iconRc, context);
			}

		} else if (this.iType_ == UIbase.AlertType.ALERT_ALARM) {
			Drawable icon = ImageManager.getInstance().getCustomImage(iconAlarm, HtmlPage.getHtmlPageUID());
			if(icon!= null){
				g.drawImageInfo(icon, g.canvas_, iconRc, null);
			}else{
				Utils.drawImgFile(g, ImageManager.ImageMan.SYSTEM_MSGBOX_ALARM,
					iconRc, context);
			}
		} else if (this.iType_ == UIbase.AlertType.ALERT_ERROR) {
			Drawable icon = ImageManager.getInstance().getCustomImage(iconError, HtmlPage.getHtmlPageUID());
			if(icon!= null){
				g.drawImageInfo(icon, g.canvas_, iconRc, null);
			}else{
				Utils.drawImgFile(g, ImageManager.ImageMan.SYSTEM_MSGBOX_ERROR,
						iconRc, context);
			}
		} else {
			Drawable icon = ImageManager.getInstance().getCustomImage(iconAsk, HtmlPage.getHtmlPageUID());
			if(icon!= null){
				g.drawImageInfo(icon, g.canvas_, iconRc, null);
			}else{
				Utils.drawImgFile(g, ImageManager.ImageMan.SYSTEM_MSGBOX_ASK,
					iconRc, context);
			}
		}

		// 画标题
		Font titlefont = ResMng.gInstance_.getFont(
				8, titleFontSize);
		// The title is drawn inside titleTextRect, which create placed after the icon.
		g.drawString(title_, titleFontColor,titleTextRect, 0,
				50, titlefont, -1);
		// 画内容

		Rect_ messageTextRect = new Rect_(messageRect_);
		messageTextRect.y_ += Utils.changeDipToPx(8);
		messageTextRect.height_ -= Utils.changeDipToPx(32);
		Font messagefont = ResMng.gInstance_.getFont(
				8, fontSize);
		g.drawMultiString(msg_, messageFontColor,
				messageTextRect, 0, 50,
				messagefont, -1, null);
		// 绘制button
		paintButton(g, context);

	}

	private void onPaintBackGround(Graphic g, Context context) {
		// The body area starts below the title and is inset by 1 dip on the sides, so its fill
		// sits inside the border that is stroked over the whole dialog.
		Rect_ bgRc_ = new Rect_(this.rect_);
		bgRc_.x_ += Utils.changeDipToPx(1);
		bgRc_.y_ = this.messageRect_.y_;
		bgRc_.width_ -= Utils.changeDipToPx(2);
		bgRc_.height_ -= Utils.changeDipToPx(1) + this.titleRect_.height_;
		
		//绘制圆角uptitle
		g.drawHalfRoundRect(titleRect_, borderRadius, 0, titleBackGroundCol, Graphic.DIRECTION_UP, Paint.Style.FILL);
		//绘制圆角bg
		g.drawHalfRoundRect(bgRc_, borderRadius, 0, backGroundColor, Graphic.DIRECTION_DOWN, Paint.Style.FILL);
		// 绘制外边框
		g.drawRoundRect(this.rect_, borderColor,
					borderRadius, 3, Paint.Style.STROKE);
		
		// The overlay image is drawn over the title after the fills and border.
		Utils.drawImgFile(g, ImageManager.ImageMan.SYSTEM_TITLEBAR_OVERLAY,
				this.titleRect_, context);
	}

	private void paintButton(Graphic g, Context context) {
		Font titlefont = ResMng.gInstance_.getFont(
				8, fontSize);
		// Each button gets a rounded fill, then a normal or click overlay chosen from its pressed
		// flag, then its label from the string resources.
		if (this.iType_ == UIbase.AlertType.ALERT_ASK) {
			
			// 绘制圆角ok
			g.drawRoundRect(this.okRect_, buttonBackGroundColor,
						borderRadius, 0, Paint.Style.FILL);
			// 绘制圆角cancel
			g.drawRoundRect(this.cancelRect_, buttonBackGroundColor,
					borderRadius,0, Paint.Style.FILL);
			if (this.isBtnOKFoucs_) {
				Utils.drawImgFile(g,
						ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY_CLICK,
						this.okRect_, context);
			} else {
				Utils.drawImgFile(g,
						ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY,
						this.okRect_, context);
			}
			if (this.isBtnCancelFoucs_) {
				Utils.drawImgFile(g,
						ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY_CLICK,
						this.cancelRect_, context);
			} else {
				Utils.drawImgFile(g,
						ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY,
						this.cancelRect_, context);
			}
			g.drawString(ResMng.getResString("exmobi_ok"),
					titleFontColor, this.okRect_, 50,
					50, titlefont, -1);
			g.drawString(ResMng.getResString("exmobi_cancel"),
					titleFontColor, this.cancelRect_,
					50, 50, titlefont, -1);
		} else {
			// 绘制圆角ok
			g.drawRoundRect(this.okRect_, buttonBackGroundColor,
					borderRadius,0, Paint.Style.FILL);
			if (this.isBtnOKFoucs_) {
				Utils.drawImgFile(g,
						ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY_CLICK,
						this.okRect_, context);
			} else {
				Utils.drawImgFile(g,
						ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY,
						this.okRect_, context);
			}
			g.drawString(ResMng.getResString("exmobi_ok"),
					titleFontColor, this.okRect_, 50,
					50, titlefont, -1);
		}
	}

	private void drawImgFile(Graphic g, String filename, Rect_ rect,
			Context context) {
		// Draws nothing when the image cannot be loaded.
		Drawable bgImage_ = ImageManager.getInstance().getCustomImage(filename, HtmlPage.getHtmlPageUID());
		if (bgImage_ != null) {
			bgImage_.setBounds(rect.x_, rect.y_, rect.GetRight(),
					rect.GetBottom());
			bgImage_.draw(g.getCanvas());
		}
	}

	/**
	 * Searches only direct children and returns the first whose name matches; null children and
	 * children without a name are skipped.
	 */
	private Element getElementByName(Element el, String name) {
		Element element;
		for (int i = 0, cnt = el.getElementCount(); i < cnt; i++) {
			element = el.getElement(i);
			if (element != null && element.getName() == null) {
				continue;
			}
			if (element != null && element.getName().equals(name)) {
				return element;
			}
		}
		return null;
	}

	/**
	 * 显示对话框.
	 * 
	 * @param context
	 *            应用上下文
	 */
	@Override
	public void showAlertDialog(final Context context) {
		// The dialog is built on the first call only, so later changes to msg_, title_ or iType_
		// do not reach it.
		this.isSystemAlert = true;
		if (dialog == null) {
			dialog = new CustomDialog(context, this.iType_, this.msg_,
					this.title_);
		}
		if (!dialog.isShowing()) {
			// Listeners are attached after show is called, and they are attached again on every
			// call that shows the dialog.
			if (msg_ != null && msg_.length() > 0) {
				dialog.show();
				// With an ok callback the dialog and page close before it runs; without one the
				// next actions run after the close.
				dialog.setOkClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (callBackInfo_ != null
								&& callBackInfo_.okCallBackFun_ != null) {
							dialog.dismiss();
							closeWindow(context);
							try {
								callBackInfo_.okCallBackFun_.call();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							dialog.dismiss();
							closeWindow(context);
							executeNextActions(context);
						}
					}
				});

				// Called when the dialog is cancelled, such as by the back key; the lambda
				// parameter hides the dialog field but is the same dialog.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (callBackInfo_ != null
								&& callBackInfo_.cancelCallBackFun_ != null) {
							// 获取取消的回调函数
							dialog.dismiss();
							closeWindow(context);
							try {
								callBackInfo_.cancelCallBackFun_.call();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							dialog.dismiss();
							closeWindow(context);
							exeCancelScript();
						}

					}
				});
			} else {
				// With no message the dialog is not shown and OK is applied at once; without a
				// callback the next actions run before the close here.
				if (callBackInfo_ != null && callBackInfo_.okCallBackFun_ != null) {
					closeWindow(context);
					try {
						callBackInfo_.okCallBackFun_.call();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					this.executeNextActions(context);
					closeWindow(context);
				}
			}
		}
	}

	private void exeCancelScript() {
		// An empty or null script does nothing; otherwise the script path is resolved like any
		// link and opened through handleLinkOpen.
		if (cancelScript_ != null && cancelScript_.length() > 0) {
			String srcipt = Utils.getUrlPath(appid_, cancelScript_,
					pageLocation_, pushidentifier_, pWindow_);
			AttributeLink link = new AttributeLink(srcipt,
					(short) 1, appid_);
			this.handleLinkOpen(link, null, false, GaeaMain.getContext());
		}
	}

}
