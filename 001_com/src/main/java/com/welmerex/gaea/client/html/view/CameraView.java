/*
 * A form control that shows a capture button beside a preview area, starts a photo or video
 * capture, and keeps the captured file path as its value. The constructor applies skin defaults
 * and then the element attributes. paint applies the page CSS on its first call, draws the button
 * strip and then either a scaled preview or the prompt text. Pen up on the button calls
 * previewCamera, which starts an activity for result using the view id as the request code.
 * setCameraPath (also reached through setCacheValue) stores the path, builds the preview file that
 * paint and getPopCameraXml show, and calls the save callback; getParagraphPostParams submits the
 * value.
 */
package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.CustCameraActivity;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.StringUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * 弹出相机界面控件
 *
 */
public class CameraView extends View {

	public final static String tag = "CameraView";
	/**
	 * Means no target width. setPropertiesFromAttributes also forces it for both video modes, so
	 * only still capture passes a real width to the custom camera.
	 */
	public final static int CAMERA_DEFAULT_PWIDTH = -1;
	/**
	 * setPropertiesFromAttributes maps the mode attribute onto these: "video" gives 1,
	 * "videoaudio" gives 2, and any other text, including empty, gives 0 and is rewritten as
	 * "still".
	 */
	public final static int CAMERACAPTURE_MODE_VIDEOONLY = 1;  //摄像，不采音
	public final static int CAMERACAPTURE_MODE_VIDEOWITHAUDIO = 2;//摄像，并采音
	public final static int CAMERACAPTURE_MODE_STILL = 0;   //拍照
	
	/**
	 * Copied from the inherited viewId. It is the key passed to addViewById and the request code
	 * of every startActivityForResult call in previewCamera.
	 */
	private int mCameraViewID = 0;

	public String sID;
	/**
	 * Name of a JavaScript function that setCameraPath calls with the new path, but only when the
	 * path passed in is non-empty.
	 */
	public String savedcallback;
	/**
	 * After setPropertiesFromAttributes this uses forward slashes and ends with "/". It defaults
	 * to the system "tmp" directory when the attribute is empty.
	 */
	public String directory;
	public String mode;
	public String quality;
	public String filePath = "";
	public String fileName_;

	public int cameraMode;
	//照片宽度（像素值），默认-1
	public int pwidth;
	
	/**
	 * The attribute can set this, and a global setting can force it to true but never to false. It
	 * is passed on only to the custom camera activity.
	 */
	private boolean savealbum;
	
	private int disBgColor;
	private int disFontColor;
    
	/**
	 * Pixel size of the captured image or the video thumbnail. paint and getPopCameraXml use it to
	 * fit the preview to its aspect ratio.
	 */
	private int popImageWidth;
	private int popImageHeight;
	private float imgScale;
	/**
	 * Path of the scaled photo copy or the video thumbnail. When it is null or empty, paint draws
	 * the prompt instead of a preview.
	 */
	private String destPath;
	
	/**
	 * Width of the button strip, 40dp converted to pixels.
	 */
	private int defIconWidth;
	private Size iconSize;

	//是否隐藏边框，默认不隐藏
	private boolean isHideborder;
	
	/**
	 * Despite the name, this is the button strip, which changeViewRect moves to the right end when
	 * iconAlign is 100.
	 */
	private Rect_ leftImgRect;
	/**
	 * The preview and prompt area, that is, whatever part of the inner rect the button strip does
	 * not cover.
	 */
	private Rect_ rightTextRect;
	/**
	 * Only its size is used: half the screen width and half the real screen height. It is the
	 * target size for the scaled photo and the video thumbnail.
	 */
	private Rect_ popRect;
	
	private int backgroundColor;
	private int borderColor;
	private int buttonBackgroundColor;

	private String icon;
	private ImageManager.ImageInfo buttonImage;

	private String overlay;
	private ImageManager.ImageInfo overlayImage;
	
	private String backgroundImage;
	private ImageManager.ImageInfo defBackgroundImage;

	private String overlayClick;
	private ImageManager.ImageInfo overlayClickImage;

	/**
	 * When this is 100, the button sits at the right end; any other value keeps it at the left.
	 */
	private int iconAlign;//代表图片位置。左或右
	//代表图片的位置
	private int fillDrection; 
	private Font font;
	
	//是否是自定义照相机界面
	private boolean isCustom;
	
	/**
	 * Forwarded to CustCameraActivity as the "infront" extra; the system camera path ignores it.
	 */
	private boolean infront;

	public CameraView(Element pElem)
	{
		super(pElem);
		value_ = "";
		fileName_ = "";
		promptStr_ = "";
		style_ |= 1;
		this.inputtextRc_ = new Rect_();
		pwidth = CAMERA_DEFAULT_PWIDTH;
		savealbum = false;
		// viewId is set by the superclass constructor, so it is valid here and unique to this view
		// in the shown code.
		mCameraViewID = viewId;
		this.defIconWidth = Utils.changeDipToPx(40);
		viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);
		this.iconSize = new Size(Utils.changeDipToPx(24), Utils.changeDipToPx(24));
		this.rightTextRect = new Rect_();
		this.leftImgRect = new Rect_();
		this.popRect = new Rect_();
		this.iconAlign = 100;
		this.fillDrection = Graphic.DIRECTION_LEFT;
		this.isCustom = false;
		this.infront = false;
		addViewById(mCameraViewID,this);
		// This must run after viewPadding and popRect are created, because it overwrites the
		// padding from the skin and sets popRect's size. Attributes are read afterwards so that
		// they can rely on skin values already in place.
		loadSkinStyle();
		setPropertiesFromAttributes();
	}
	
	public boolean getSavealbum(){
		return savealbum;
	}
	
	public int getCameraID(){
		return mCameraViewID;
	}
	
	private void setPropertiesFromAttributes() {
		AttributeSet attrs = this.getAttributes();
		validate_ = attrs.getAttribute_Str(HtmlConst.ATTR_VALIDATE, "");
		validatemsg_ = attrs.getAttribute_Str(HtmlConst.ATTR_VALIDATEMSG, "");
		savedcallback = attrs.getAttribute_Str(HtmlConst.ATTR_SAVE_CALLBACK, "");
		directory = attrs.getAttribute_Str(HtmlConst.ATTR_PATH, "");
		mode = attrs.getAttribute_Str(HtmlConst.ATTR_MODE, "");
		this.name_ = attrs.getAttribute_Str(HtmlConst.ATTR_NAME, "");
		sID = attrs.getAttribute_Str(HtmlConst.ATTR_ID, "");
		fileName_ = attrs.getAttribute_Str(HtmlConst.ATTR_FILENAME, "");
		quality = attrs.getAttribute_Str(HtmlConst.ATTR_QUALITY, "");
		this.isDisabled_ = attrs.getAttribute_Bool(HtmlConst.ATTR_DISABLED, false);
		this.isReadOnly_ = attrs.getAttribute_Bool(HtmlConst.ATTR_READONLY, false);
		this.ispersistnormal = attrs.getAttribute_Bool(HtmlConst.ATTR_ISPERSISTNORMAL, false);
		//是否隐藏边框，默认不隐藏
        isHideborder = attrs.getAttribute_Bool(HtmlConst.ATTR_HIDEDORDER, false);
		isCustom= attrs.getAttribute_Bool(HtmlConst.ATTR_ISCUSTOM, false);
		savealbum = attrs.getAttribute_Bool(HtmlConst.ATTR_SAVELBUM, false);
		this.infront = attrs.getAttribute_Bool(HtmlConst.ATTR_ISFRONT, false);
		if(Global.getOaSetInfo().savealbum){
			this.savealbum=true;
		}
		// Example: "320PX" is lowercased to "320px", stripped to "320", and parsed as 320. An
		// empty or non-numeric value throws, is logged, and falls back to -1.
		String pWidthStr = attrs.getAttribute_Str(HtmlConst.ATTR_PWIDTH, "");
		pWidthStr = pWidthStr.toLowerCase();
		if (pWidthStr.endsWith("px"))
		{
			// replace removes every "px" in the string, not only the suffix.
			pWidthStr = pWidthStr.replace("px", "");
		} 
		
		try
		{
			this.pwidth = Integer.parseInt(pWidthStr);
		}
		catch (NumberFormatException ex)
		{
			Log.e(tag, "setPropertiesFromAttributes(): " + ex.getMessage());
			this.pwidth = CAMERA_DEFAULT_PWIDTH;
		}
		mode = mode.toLowerCase();
		quality = quality.toLowerCase();
		// Video modes drop any width given, because the width only applies to still images.
		if(mode.equals("video")){
			cameraMode = CAMERACAPTURE_MODE_VIDEOONLY;
			this.pwidth = CAMERA_DEFAULT_PWIDTH;
		}else if(mode.equals("videoaudio")){
			cameraMode = CAMERACAPTURE_MODE_VIDEOWITHAUDIO;
			this.pwidth = CAMERA_DEFAULT_PWIDTH;
		}else{
			cameraMode = CAMERACAPTURE_MODE_STILL;
			mode = "still";
		}
		// Any value other than normal, high or low, including empty, becomes "normal". The value
		// was lowercased first, so "HIGH" is kept as "high".
		if(!quality.equals("normal"))
		{
			if(!quality.equals("high"))
			{
				if(!quality.equals("low"))
				{
					quality = "normal";
				}
			}
		}
		if (directory.length() <= 0)
		{
			directory = Utils.getSysDirectory("tmp");
		}
		else
		{
			directory = getUrlPath(directory);
		}
		// Example: "a\\b" becomes "a/b" and then "a/b/". The "//" pass runs once and does not
		// overlap, so "///" shrinks to "//" rather than "/".
		directory = directory.replace("\\", "/").replace("//", "/");
		if (!directory.endsWith("/"))
			directory = directory + "/";
		File iFile = new File(directory);
		// If the directory cannot be created, the error is only logged; previewCamera tries mkdirs
		// again before a still capture.
		if(!iFile.exists() && !iFile.mkdirs())
		{
			Log.e(tag, "Can not create file, filepath = " + directory);
		}
		parsePromptAttribute();
	}
	
	private void loadSkinStyle() 
	{
		this.borderColor = ResMng.DEFAULT_BORDER_COLOR;
		this.backgroundColor = ResMng.DEFAULT_INPUT_BGCOLOR;
		this.buttonBackgroundColor = ResMng.VIEW_BUTTON_BGCOLOR;
		this.inputtextColor_ = ResMng.DEFAULT_FONT_COLOR;
		this.disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
		this.promptcolor_ = ResMng.PROMPT_COLOR;
		this.disFontColor = ResMng.FONT_DISABLED_COLOR;
		
		// Half the screen size becomes the box that setCameraPath scales photos and thumbnails
		// into.
		this.popRect.width_ = Global.getGlobal().getScreenWidth()/2;
		this.popRect.height_ = Global.getGlobal().getRealScreenHeight()/2;
		
		HtmlPage page = this.getPage();
		int tagid = SkinManager.getInstance().getTagid(this);
		String className = this.getAttributes().getAttribute_Str(HtmlConst.ATTR_CLASS, "");
		SkinManager.SkinInfo skininfo = SkinManager.getInstance()
					.getControlSkinInfo(tagid, page.appid_, className);
		// With no skin info, the fields keep the resource defaults above and every ImageInfo stays
		// null until initialViewCSS creates it.
		if (skininfo != null) 
		{
			this.viewPadding.topPadding = skininfo.cssTable.getPaddingTop(this.viewPadding.topPadding);
			this.viewPadding.rightPadding = skininfo.cssTable.getPaddingRight(this.viewPadding.rightPadding);
			this.viewPadding.bottomPadding = skininfo.cssTable.getPaddingBottom(this.viewPadding.bottomPadding);
			this.viewPadding.leftPadding = skininfo.cssTable.getPaddingLeft(this.viewPadding.leftPadding);
			
			this.inputtextColor_ = skininfo.cssTable.getColor(this.inputtextColor_, false);
			this.borderColor = skininfo.cssTable.getBorderColor(this.borderColor, false);
			this.backgroundColor = skininfo.cssTable.getBackgroundColor(this.backgroundColor, true);
			this.buttonBackgroundColor = skininfo.cssTable.getButtonBackgroundColor(this.buttonBackgroundColor, true);
			
			this.promptcolor_ = skininfo.cssTable.getPromptColor(this.promptcolor_, false);
			
			// Unlike the other getters, this one ignores the current radius and falls back to 4dp.
			this.borderRadius = skininfo.cssTable.getBorderRadius(Utils.changeDipToPx(4));
			this.iconAlign = skininfo.cssTable.getContentIconAlign(this.iconAlign);
			this.borderSize = skininfo.cssTable.getBorderSize(this.borderSize);
			this.backgroundImage = skininfo.cssTable.getBackgroundImage(""); 
			this.defBackgroundImage = new ImageManager.ImageInfo(); 
			
			Utils.checkImage(this.backgroundImage, this.defBackgroundImage, this, null);
			
			this.icon = skininfo.cssTable.getIcon();
			this.buttonImage = new ImageManager.ImageInfo();
			// checkImage fills the ImageInfo from the CSS value; the last argument is the system
			// image used as a fallback, here the built-in camera icon.
			Utils.checkImage(this.icon, this.buttonImage, this, ImageManager.ImageMan.SYSTEM_CAMERA_ICON);
			
			this.overlay = skininfo.cssTable.getOverlayImage();
			this.overlayImage = new ImageManager.ImageInfo();
			Utils.checkImage(this.overlay, this.overlayImage, this,  ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);
			this.overlayClick = skininfo.cssTable.getOverlayClickImage();
			this.overlayClickImage = new ImageManager.ImageInfo();
			Utils.checkImage(this.overlayClick, this.overlayClickImage, this, ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY_CLICK);
		}
	}
	
	/**
	 * 根据CSS初始化控件样式
	 */
	private void initialViewCSS(){
		// Called once, from the first paint. Each CSS getter receives the current value as its
		// fallback, so values set by the skin survive unless the page CSS overrides them.
		this.bgColor_ = this.cssTable_.getBackgroundColor(0, true);
		this.inputtextColor_ = this.cssTable_.getColor(-16777216, false);//黑色
		int fontSize = Utils.getFontSizeByEm(1.0, isNewApp());
		this.inputtextFont_ = ResMng.gInstance_.getFont(
				this.cssTable_.getFontStyle() 
				| this.cssTable_.getFontWeight(8), this.cssTable_.getFontSize(fontSize, isNewApp()));
		this.inputtextColor_ = this.cssTable_.getColor(this.inputtextColor_, false);
		this.borderColor = this.cssTable_.getBorderColor(this.borderColor, false);
		this.backgroundColor = this.cssTable_.getBackgroundColor(this.backgroundColor, true);
		this.promptcolor_ = this.cssTable_.getPromptColor(this.promptcolor_, false);
		this.buttonBackgroundColor = this.cssTable_.getButtonBackgroundColor(this.buttonBackgroundColor, true);
		this.borderRadius = this.cssTable_.getBorderRadius(this.borderRadius);
		this.iconAlign = this.cssTable_.getContentIconAlign(this.iconAlign);
		this.borderSize = this.cssTable_.getBorderSize(this.borderSize);
		int defaultFontSize = Utils.getFontSizeByEm(1.0, isNewApp());
		this.font = new Font(this.cssTable_.getFontStyle() | this.cssTable_.getFontWeight(0),
				this.cssTable_.getFontSize(defaultFontSize, isNewApp()));
		
		ImageManager imageManager = GaeaMain.imagemanager_;
		this.backgroundImage = this.cssTable_.getBackgroundImage(""); 
		// These null checks cover a construction where no skin info was found and loadSkinStyle
		// created no ImageInfo objects.
		if(defBackgroundImage == null)
			defBackgroundImage = new ImageManager.ImageInfo();
		Utils.checkImage(this.backgroundImage, defBackgroundImage, this, null);
		if(defBackgroundImage.imageURL != null && defBackgroundImage.imageURL.length()>0)
			defBackgroundImage.imageDrawable = imageManager.getCustomImage(
					defBackgroundImage.imageURL, HtmlPage.getHtmlPageUID());
		
		this.icon = this.cssTable_.getIcon();
		if(this.buttonImage == null)
			this.buttonImage = new ImageManager.ImageInfo();
		Utils.checkImage(this.icon, this.buttonImage, this, ImageManager.ImageMan.SYSTEM_CAMERA_ICON);
		// A system image is loaded by its id and a custom one by its URL. An image marked none
		// gets no drawable here, so paint skips drawing it.
		if(this.buttonImage.isSystem)
			this.buttonImage.imageDrawable = imageManager.getSystemImage(
					buttonImage.systemID, HtmlPage.getHtmlPageUID());
		else if(!this.buttonImage.isNone)
			this.buttonImage.imageDrawable = imageManager.getCustomImage(
					buttonImage.imageURL, HtmlPage.getHtmlPageUID());
		this.overlay = this.cssTable_.getOverlayImage();
		if(this.overlayImage == null)
			this.overlayImage = new ImageManager.ImageInfo();
		Utils.checkImage(this.overlay, this.overlayImage, this,  ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);
		if(this.overlayImage.isSystem)
			this.overlayImage.imageDrawable = imageManager.getSystemImage(
					this.overlayImage.systemID, HtmlPage.getHtmlPageUID());
		else if(!this.overlayImage.isNone)
			this.overlayImage.imageDrawable = imageManager.getCustomImage(
					this.overlayImage.imageURL, HtmlPage.getHtmlPageUID());
		this.overlayClick = this.cssTable_.getOverlayClickImage();
		if(this.overlayClickImage == null)
			this.overlayClickImage = new ImageManager.ImageInfo();
		Utils.checkImage(this.overlayClick, this.overlayClickImage, this, ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY_CLICK);
		if(this.overlayClickImage.isSystem)
			this.overlayClickImage.imageDrawable = imageManager.getSystemImage(
					this.overlayClickImage.systemID, HtmlPage.getHtmlPageUID());
		else if(!this.overlayClickImage.isNone)
			this.overlayClickImage.imageDrawable = imageManager.getCustomImage(
					this.overlayClickImage.imageURL, HtmlPage.getHtmlPageUID());
	}
	
	@Override
	public int getPreferredSpan(int axis, Context ctx)
	{
		// Axis 0 is width and axis 1 is height; any other axis gives 0. Both values come from
		// setSize.
		int size = 0;
		switch (axis) {
			case 0:
				size = this.viewWidth_;
				break;
			case 1:
				size = this.viewHeight_;
				break;
			default:
				size = 0;
		}
		return size;
	}
	
	@Override
	public void setSize(int actWidth, int actHeight, int cssWidth, int cssHeight, Context ctx)
	{
		// All four size arguments are ignored: the control always spans the screen width. Example
		// for the old layout: with 8px top and bottom padding at density 1, the height is 20+8+8 =
		// 36px.
		this.viewWidth_ = Utils.getScreenWidth();
		if(isNewApp()){
			this.viewHeight_ = Utils.changeDipToPx(44);
		} else{
			this.viewHeight_ = Utils.changeDipToPx(20) + this.viewPadding.topPadding 
				+ this.viewPadding.bottomPadding;
		}
	}
	
	@Override
	public void paint(Graphic g, Rect_ alloc, Context ctx, EventObj.DrawViewEvent paintEvent)
	{
		// CSS is applied lazily here, not in the constructor. A change to cssTable_ after the
		// first paint therefore has no effect on these fields.
		if (!this.isInitial_)
		{
			initialViewCSS();
			this.isInitial_ = true;
		}
		this.viewRc.copy(alloc);
		// This also computes leftImgRect and rightTextRect, and the preview and prompt below
		// depend on them.
		onPaintBackGround(g, this.viewRc);
		
		if (destPath != null && destPath.length() > 0)
		{
			File drawAble=new File(destPath);
			// destPath can point to a missing file, for example when setCameraPath got a path that
			// does not exist, so existence is checked on every paint.
			if(drawAble.exists())
			{
				Drawable cameraDraw =  FileUtils.getDrawable(destPath, ctx);
				if (cameraDraw != null)
				{
					
					Rect_ tmpCameraRec = Utils.getCenterImageRect(rightTextRect, popImageWidth, popImageHeight);
					g.drawImageInfo(cameraDraw, g.getCanvas(), tmpCameraRec, this);
				}
			}
		}
		else if (promptStr_!= null && promptStr_.length() > 0)
		{
			int textcolor = this.promptcolor_;
			//持久化样式支持
			if(!ispersistnormal&&(isDisabled_ || isReadOnly_))
				textcolor = this.disFontColor;
			// The shift does not build up across repaints, because changeViewRect copies
			// rightTextRect from viewRc again on every paint.
			this.rightTextRect.x_ += this.viewPadding.leftPadding;
			g.drawString(promptStr_, textcolor, this.rightTextRect, 0, 50, this.font, -1);
		}
	}
	
	/**
	 * Called from paint with viewRc itself. Example: viewRc x=10, width 300, a 40px icon and
	 * iconAlign 100 give a button at x=270, width 40, and a text rect at x=10, width 260.
	 */
	private void changeViewRect(Rect_ viewRect_){
		this.leftImgRect.copy(viewRect_);
		if(this.iconAlign == 100){
			this.leftImgRect.x_ = this.leftImgRect.x_ + viewRect_.width_ - defIconWidth;
		}
		this.leftImgRect.width_ = this.defIconWidth;
		this.rightTextRect.copy(this.viewRc);
		this.rightTextRect.width_ = this.viewRc.width_ - leftImgRect.width_;
	}

	private void onPaintBackGround(Graphic g, Rect_ viewRect_){
		int bgColor=this.backgroundColor;
		int bdColor= this.borderColor;
		// With ispersistnormal set, disabled and read-only controls keep their normal colours;
		// otherwise the background and border both use the disabled colour.
		if(!ispersistnormal&&(this.isDisabled_ || this.isReadOnly_)){
			bgColor = this.disBgColor;
			bdColor= bgColor;
		}
		g.drawFillRoundRect(viewRect_, bgColor, bdColor, 
				this.borderRadius, this.borderSize, this.isHideborder, -1.0);
		// zoom is called on the rect passed in, which during paint is viewRc, so later hit tests
		// in handlePenUpEvent use this adjusted rect.
		viewRect_.zoom(-Utils.zoomBorderSize(this.borderSize)-1);
		changeViewRect(viewRect_);
		// The button strip is rounded on its outer side, which is the left when the button sits at
		// the left.
		if(iconAlign != 100){
			this.fillDrection = Graphic.DIRECTION_LEFT;
		}else{
			this.fillDrection = Graphic.DIRECTION_RIGHT;
		}
		// This check ignores ispersistnormal. In that case bgColor is still the normal background,
		// so a persistent disabled button is filled with the background colour.
		if(this.isDisabled_ || this.isReadOnly_){
			g.drawHalfRoundRect(this.leftImgRect,this.borderRadius, 0, 
					bgColor, this.fillDrection, Paint.Style.FILL);
		}else{
			g.drawHalfRoundRect(this.leftImgRect, this.borderRadius, 0, 
					this.buttonBackgroundColor, this.fillDrection, Paint.Style.FILL);
		}
		// A pressed control draws the click overlay and otherwise the normal overlay; either is
		// skipped when its drawable is null.
		if(pendownEffect()){
			if(this.overlayClickImage.imageDrawable != null){
				g.drawImageInfo(this.overlayClickImage.imageDrawable, g.getCanvas(), this.leftImgRect, this);
			}
		}else{
			if(overlayImage.imageDrawable != null){
				g.drawImageInfo(overlayImage.imageDrawable, g.getCanvas(), leftImgRect, this);
			}
		}
		if(buttonImage.imageDrawable != null)
		{
			Rect_ backImgRc = new Rect_(this.leftImgRect);
			// The icon is drawn centred in the button strip at a fixed 24dp square, whatever the
			// size of its drawable.
			Rect_ iconRc = Utils.getCenterImageRect(this.leftImgRect, iconSize.width_, iconSize.height_);
			g.drawImageInfo(buttonImage.imageDrawable, g.getCanvas(), iconRc, this);
		}
		// With the button on the left, the text area starts right after it and loses borderSize
		// pixels so that it stays inside the border.
		if(iconAlign != 100){
			this.fillDrection = Graphic.DIRECTION_RIGHT;
			this.rightTextRect.x_ = this.leftImgRect.x_ + this.leftImgRect.width_;
			this.rightTextRect.width_ = this.rightTextRect.width_ - this.borderSize;
		}else{
			this.fillDrection = Graphic.DIRECTION_LEFT;
		}
		g.drawHalfRoundRect(this.rightTextRect, this.borderRadius, 0, 
				bgColor, this.fillDrection, Paint.Style.FILL);
		if(defBackgroundImage.imageDrawable != null){
			g.drawImageInfo(defBackgroundImage.imageDrawable, g.getCanvas(), rightTextRect, this);
		}
		
	}

	/**
	 * 在viewContainer上创建并弹出popup窗口
	 * @param filePath 拍照完成后保存的文件路径
	 * @param ctx
	 */
	public void getPopCameraXml(String filePath, Context ctx)
	{
		// popup的宽高取屏幕宽高中较小值的百分之七十，居中显示
		if (filePath != null)
		{
			File drawAble = new File(filePath);
			if (drawAble.exists())
			{
			    Rect_ client = new Rect_();

			    int w = Utils.getScreenWidth();
			    int h = Utils.getScreenHeight();

			    // Example on a 1080x1920 screen: the box is 756x756 at x=162, y=582. It is then
			    // fitted to the preview's aspect ratio, and 16dp is removed from each side of the
			    // image to leave room for the 8dp margins.
			    client.width_ = (int)(Math.min(w, h) * 0.7);
			    client.height_ = client.width_;
			    
			    client.x_ = (w - client.width_) / 2;
			    client.y_ = (h - client.height_) / 2;
				client = Utils.getCenterImageRect(client, this.popImageWidth, this.popImageHeight);
				int imgWidth = client.width_ - Utils.changeDipToPx(16);
				int imgHeight = client.height_ - Utils.changeDipToPx(16);
				
				StringBuilder xml = new StringBuilder(200);
				xml.append("<html >\r\n");
				xml.append("<head>\r\n");
				xml.append("<title show=\"false\" />\r\n");
				xml.append("</head>\r\n");
				xml.append("<body style=\"background-color:white;margin:0 0 0 0;padding:0\" >");
				
				// The preview file path goes into the src attribute unescaped.
				xml.append("<img style=\"margin:8 0 8 0;align:center;width:" + imgWidth + "dp;" +
						"height:" +imgHeight + "dp" + "\" src=\"")
						.append(filePath)
						.append("\">")
						.append("</img>");
				xml.append("</body>\r\n");
				xml.append("</html>");			    

			    HtmlPage page = this.getPage();
				PopupPageEvent popEvent = new PopupPageEvent();
				popEvent.isNewWindow = false;
				// The popup page is built from the xhtml string rather than loaded, and it is sent
				// through aSend with this view as the click module.
				popEvent.target = 1;
				popEvent.isNeedBg_ = false;
				popEvent.xhtml = xml.toString();
				popEvent.isSys_ = true;
				popEvent.client = client;
				popEvent.clickModule_ =  this;
				popEvent.pageLocation_ = page.pageLocation_;
				popEvent.appid_ = page.appid_;
				
				popEvent.pageType_ = 28;
				aSend(0, popEvent, ctx);
			}
		}
	}
	
	/**
	 * 按下时记录按下状态
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event)
	{
		boolean bHandled = true;
		// A disabled or read-only control returns false so that the event is not consumed;
		// otherwise it always returns true, even when the point falls outside viewRc.
		if (this.isDisabled_ || this.isReadOnly_)
			return false;
		// Event coordinates are relative to the view, so the view origin is added before testing
		// against viewRc.
		int x = event.x_ + this.viewRc.x_;
		int y = event.y_ + this.viewRc.y_;
		if (this.viewRc.contains(x, y))
		{
			this.penDown_ = true;
			this.handlePendown();
		} 
		else if(viewRc.contains(x, y))
		{
		}
		return bHandled;
	}
	
	/**
	 * 启动相机或摄像
	 * @param context
	 */
	public void previewCamera(Context context){
		try
		{	
			// Without an SD card, the user sees a toast and nothing is launched.
			if(!Utils.isSdCardPresent()){
				String RES_SDCARD_NOTEXIST = StringUtil.getResourceString("res_sdcard_notexist",context);
		        Toast.makeText(context, RES_SDCARD_NOTEXIST, Toast.LENGTH_LONG).show();
		        return;
			}else{	
				HtmlPage page=getPage();
				if(page!=null)
					page.isPageactive=false;
				int memorySize = ActivityUtil.getAvailMemory(context);
				
				// When available memory is at or below 50, memory info is gathered on a background
				// thread, and a still capture is forced onto the custom camera below.
				if(memorySize<=50){
					try
					{
						new Thread(new Runnable(){
							@Override
							public void run() {
								ActivityUtil.getMemoryInfo(context, true);
							}
						}).start();
					}catch(Exception e)
					{
						
					}
				}
				
				// The cast requires the context passed in to be an Activity. Only
				// ActivityNotFoundException is caught below.
				Activity top = (Activity) context;
				if(cameraMode == CAMERACAPTURE_MODE_VIDEOONLY || cameraMode == CAMERACAPTURE_MODE_VIDEOWITHAUDIO){
					ActivityUtil.getMemoryInfo(context, true);
					
					// Video capture passes no output extra, so the capture app chooses where the
					// file goes.
					Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");    
					top.startActivityForResult(intent, mCameraViewID);
				}else{ //拍照模式
					String dpath=null;
					// A directory without a trailing slash that contains a dot is used as the
					// full target path, with no generated file name.
					if(!directory.endsWith("/") && directory.contains("."))
						dpath = directory;
					else{
						File tfile=new File(directory);
						if(!tfile.exists())
							tfile.mkdirs();
						String legalName = 	getLegalFileName(fileName_, cameraMode);
						// Example: "/sdcard/tmp/" plus "/" plus "a.jpg" gives
						// "/sdcard/tmp//a.jpg", which the next line reduces to
						// "/sdcard/tmp/a.jpg".
						dpath = directory+"/"+legalName;
						dpath = dpath.replace("//", "/");	
					}		
					boolean isSetCust = Global.getOaSetInfo().usecustomcamera;
					// The custom camera is used on low memory, when the attribute or global
					// setting asks for it, or when the phone model matches one of three specific
					// model strings.
					if(memorySize <= 50 || isCustom 
							|| isSetCust || Global.getGlobal().phoneModel_.equalsIgnoreCase("huawei c8813")
							|| Global.getGlobal().phoneModel_.equalsIgnoreCase("7266")
							|| Global.getGlobal().phoneModel_.equalsIgnoreCase("7260a")){
						// Both still-capture branches store the target URI in the static
						// Global.photoUri before launching, so only one capture can be pending at
						// a time.
						Global.photoUri = Uri.fromFile(new File(dpath));
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("path", dpath);
						bundle.putInt("pwidth", pwidth);
						bundle.putBoolean("savealbum", this.savealbum);
						bundle.putBoolean("infront", this.infront);
						intent.setClass(top, CustCameraActivity.class);
						intent.putExtras(bundle);
						top.startActivityForResult(intent, mCameraViewID);
					}else{
						Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
						Global.photoUri = Uri.fromFile(new File(dpath));
						intent.putExtra("output", Global.photoUri);
						if(top != null){
							top.startActivityForResult(intent, mCameraViewID);
						}
					}
				}
			}
		}
		catch(ActivityNotFoundException e)
		{
			Log.e(tag, "Can not find VideoActivity!");
		}
	}
	
	/**
	 * 抬起时根据点击区域拍照或预览
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent event){
		boolean bHandled = false;
		// Only a pen up that follows a pen down on this view is handled; a drag larger than the
		// move threshold is consumed with no action.
		if(this.penDown_)
		{
			if (bodyPenMove()){				//偏移量大于一定的大小不做任何操作
				bHandled = true;
			}
			else
			{
				this.handlePenup();
				// penDown_ is cleared only on this branch, so after a drag it stays set until the
				// next pen up.
				this.penDown_ = false;
				if (this.isDisabled_ || this.isReadOnly_)
					return bHandled=true;
				
				int x = event.x_ + this.viewRc.x_;
				int y = event.y_ + this.viewRc.y_;
				if (leftImgRect.contains(x, y))
				{
					// When the phone model reads "sdk", an alert is shown and false is returned
					// instead of launching the camera.
					if (Global.getGlobal().getPhoneModel().equalsIgnoreCase("sdk")){
						Utils.showAlert(UIbase.AlertType.ALERT_INFO,
								ResMng.getResString("exmobi_res_msg_tip"),
								ResMng.getResString("exmobi_res_msg_sumtorcantuse"),"",null,0,GaeaMain.getContext());
						return bHandled;
					}
					else{
						previewCamera(GaeaMain.getContext());
						bHandled = true;
					}
				}
				else if (this.rightTextRect.contains(x, y))
				{
					// A tap on the preview area opens the popup preview of destPath;
					// getPopCameraXml does nothing when the path is null or the file is missing.
					getPopCameraXml(this.destPath, GaeaMain.getContext());
					bHandled =true;
				}
				bHandled = true;
				return bHandled;
			}
		}
		return bHandled;
	}


	/**
	 * Builds the file name for a capture. A non-empty name that holds none of the characters / \ :
	 * * ? " < > | is kept; otherwise "tmp" plus a timestamp is used.
	 */
	public static String getLegalFileName(String srcName,int cameraMode) {
		String name = srcName;
		boolean islegal = true;
		if (srcName != null && srcName.length() > 0) {
			for (int index = 0; index < srcName.length(); index++) {
				char ch = srcName.charAt(index);
				if (ch == '/' || ch == '\\' || ch == ':' || ch == '*'
						|| ch == '?' || ch == '"' || ch == '<' || ch == '>'
						|| ch == '|') {
					islegal = false;
					break;
				}
			}
		}
		// Example for still mode: "photo" becomes "photo.jpg" and "a:b" becomes a generated
		// "tmp….jpg". The extension check looks for the text anywhere, so "x.jpg.bak" gets no
		// suffix.
		if (cameraMode == CAMERACAPTURE_MODE_STILL) {
			if (!islegal || srcName == null || srcName.length() <= 0) {
				name = "tmp" + Utils.getFmtDateTime("%4d%02d%02d%02d%02d%02d")
						+ ".jpg";
			} else {
				String lEndName = srcName.toLowerCase();
				if ((!lEndName.contains(".png")) && (!lEndName.contains(".jpg"))) {
					name += ".jpg";
				}
			}
		} else {
			// Example for video modes: "clip" becomes "clip.3gp", and "clip.mp4" is kept as it is.
			if (!islegal || srcName == null || srcName.length() <= 0) {
				name = "tmp" + Utils.getFmtDateTime("%4d%02d%02d%02d%02d%02d")
						+ ".3gp";
			} else {
				String lEndName = srcName.toLowerCase();
				if(!lEndName.contains(".3gp") && !lEndName.contains(".mp4")){   //文件名后缀未包含“3gp”“mp4”
					name += ".3gp";
				}
			}
		}
		return name;
	}

	/**
	 * 收集表单提交参数
	 */
	@Override
	public boolean getParagraphPostParams(LinkeHashMap params)
	{
		AttributeSet attrs = this.getAttributes();
		// Disabled state is read from the attribute here, not from isDisabled_. A disabled control
		// adds nothing and still returns true.
		boolean isDisable = attrs.getAttribute_Bool(HtmlConst.ATTR_DISABLED,
				false);
		if (!isDisable)
		{			
			String name = attrs.getAttribute_Str(HtmlConst.ATTR_NAME, "");
			// A true result stops the submit: the message is shown, a hidden and editable control
			// is scrolled into view and focused, and false is returned.
			boolean inValidate = isValidate();
			if (inValidate){
				this.showValidateMsg();
						
				if (!isDisabled_ && !isReadOnly_){
					if (!isVisible_){
						HtmlPage page = this.getPage();
						ScrollPageEvent scrollEvent = new ScrollPageEvent();
						scrollEvent.type_ = 0;
						scrollEvent.view = this;
						scrollEvent.pPage_ = page;
						EventManager.getInstance().postEvent(0, scrollEvent, GaeaMain.getContext());
					}
					this.setFocus(true);
				}
				return false;
			}
			else{
				if(name.trim().length() > 0)
		   			params.put(name, "tempfilepath:"+this.value_);
			}
		}
		return true;
	}
	
	/**
	 * 重置表单
	 */
	@Override
	public void setDefaultValue() {
		this.value_ = "";
		this.filePath = "";
		// With destPath null, the next paint falls back to the prompt text.
		this.destPath = null;
		AttributeSet attrs = this.getAttributes();
		attrs.setAttribute(HtmlConst.ATTR_VALUE, this.value_);
	}
	public void setCameraPath(String filePath_)
	{
		// A null or empty argument leaves the current value in place, and the value is processed
		// again below.
		if(filePath_ != null && filePath_.length() > 0){
			AttributeSet attrs = this.getAttributes();
			attrs.setAttribute(HtmlConst.ATTR_VALUE, filePath_);
			this.value_ = filePath_;
		}
		if(cameraMode == CAMERACAPTURE_MODE_STILL){
			if (this.value_ != null && this.value_.length() > 0)
			{
				File drawAble=new File(value_);
				// If the file is missing, destPath stays equal to value_, and paint checks that
				// the file exists before drawing it.
				this.destPath = value_;
				if(drawAble.exists()){
					int lastIndex = value_.lastIndexOf(".");
					// Example: "/a/p.jpg" becomes "/a/p_tmp.jpg". If popRect is 540 wide and the
					// image is 4000x3000, imgScale is 0.75 and the copy is saved at 540x405.
					this.destPath = value_.substring(0, lastIndex)+"_tmp"+value_.substring(lastIndex);			
					Size size = Utils.getImageSize(value_);
					this.imgScale = size.height_ / (float)size.width_;
					this.popImageWidth = size.width_;
					this.popImageHeight = size.height_;
					int relHeight = (int) ((float)this.popRect.width_ * this.imgScale);
					DrawableUtil.scaleAndSaveBitmap(this.value_, this.destPath, 
							this.popRect.width_, relHeight, GaeaMain.getContext());
				}
			}
		}else if (this.value_ != null && this.value_.length() > 0){
			int lastIndex = value_.lastIndexOf(".");
			// The video thumbnail always goes to a PNG next to the video, for example "/a/v.3gp"
			// becomes "/a/v_tmp.png".
			this.destPath = value_.substring(0, lastIndex)+"_tmp.png";
			// The thumbnail is built on the handler thread. Its size is read afterwards, and the
			// page is invalidated so that paint picks up the new preview.
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					Utils.createVideoThumbnail(CameraView.this.value_, CameraView.this.destPath, 
							GaeaMain.getContext(), popRect.width_, popRect.height_);
					Size size = Utils.getImageSize(CameraView.this.destPath);
					CameraView.this.popImageWidth = size.width_;
					CameraView.this.popImageHeight = size.height_;
					CameraView.this.imgScale = size.height_ / (float)size.width_;
					// 刷新页面以显示视频缩略图
					EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
					initEvent.rc = null;
					initEvent.page = CameraView.this.getPage();
					GaeaMain.getInstance().invalidate(initEvent);
				}});
		}
		// The callback receives the argument, not value_, so reprocessing an existing value
		// through an empty argument does not fire it.
		if (filePath_ != null && filePath_.length() > 0 && this.savedcallback != null && this.savedcallback.length() > 0)
		{
			JScript jscript = this.getPage().js_;
			Object argvs[] = new Object[1];
			argvs[0] = filePath_;
			jscript.callJSFunction(savedcallback, argvs);
		}
	}
	
	
	public void setQuality(String setQuality){
		// Matching ignores case and the value is stored lowercased; any other value is ignored,
		// and both the field and the attribute keep their old value.
		if(setQuality != null){
			if(setQuality.toLowerCase().equals("normal") || setQuality.toLowerCase().equals("high") 
					|| setQuality.toLowerCase().equals("low")){
				this.quality = setQuality.toLowerCase();
				getAttributes().setAttribute(HtmlConst.ATTR_QUALITY, this.quality);							
			}
		}
	}
	
	public void setFileName(String fileName){
		// A null or empty name is ignored, so an empty name cannot clear a previous one.
		if(fileName != null && fileName.length() > 0){
			this.fileName_ = fileName;
		}
	}
	
	public String getFileName(){
		return this.fileName_;
	}
	
	/**
	 * 获取控件类型字符串
	 */
	@Override
	public String getCtrlName(){
		return "camera";
	}
	
	/**
	 * 保存缓存值
	 * @param value
	 */
	@Override
	public void setCacheValue(String value){
		// Restoring a cached value runs the full setCameraPath path, which rebuilds the preview
		// and fires the save callback for a non-empty value.
		setCameraPath(value);
	}
	
	/**
	 * 获取缓存值
	 * @return
	 */
	@Override
	public String getCacheValue(){
		return this.value_;
	}
	
	@Override
	public void dispose(){
		// Each image holder is disposed and nulled, so drawing after dispose would find these
		// fields null.
		super.dispose();
		if(buttonImage != null){
			buttonImage.dispose();
			buttonImage = null;
		}
		if(overlayImage != null){
			overlayImage.dispose();
			overlayImage = null;
		}
		if(overlayClickImage != null){
			overlayClickImage.dispose();
			overlayClickImage = null;
		}
		if(defBackgroundImage != null){
			defBackgroundImage.dispose();
			defBackgroundImage = null;
		}
	}
}
