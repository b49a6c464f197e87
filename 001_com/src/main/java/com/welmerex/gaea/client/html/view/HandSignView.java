/*
 * Implements a signature field for an HTML page. It draws a bordered box that shows either the
 * saved signature image at nailPath or the prompt text, with a delete button in the bottom-right
 * corner. A tap inside the box opens a capture screen. When idHandWriting is set, that screen is
 * HandwritingActivity. Otherwise it is a centered popup page, built as XHTML around a
 * myhandsignview element that carries the current colours, pen settings and paths. When the popup
 * closes with OK, the returned path becomes nailPath and the page's saved JavaScript callback
 * runs. Form posting and cache reads go through getValue, which may rename the image into dirPath
 * before returning its path.
 */
package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupCloseEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.HandwritingActivity;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class HandSignView extends View{
	
	/**
	 * Log tag used when getValue fails to rename the image file.
	 */
	public static final String tag = "HandSignView" ;
	
	/**保存时候的回调js function*/
	public String savedcallback;
	
	
	/**手写文件名*/
	public String fileName;
	
	/**
	 * Path of the current signature image; an empty string means there is no image. paint draws it
	 * only if the file exists and is non-empty, getValue may rename it, and clearPaintPlane
	 * deletes it and resets it to empty.
	 */
	public String nailPath;
	
	/**默认的笔尖粗细*/
	public int ndefaultPenSize;
	
	/**默认的笔尖颜色*/
	public int ndefaultPenColor;
	
	/**自定义的笔尖粗细*/
	public int nPenSize;
	
	/**自定义的笔尖颜色*/
	public int nPenColor;
	
	
	/**视图窗口的位置*/
	private Rect_ viewRc;
	/**清除按钮*/
	private Rect_ delButtonRc;
	/**是否点击了按钮*/
	private boolean isClickBtn;
	/***是否使用HandwritingActivity进行手写*/
	public boolean idHandWriting;
	/**背景图片*/
	private String backgroundImage;

	/**字体大小*/
	private int fontSize_;
	/**背景色*/
	private int backgroundColor;
	/**边框色*/
	private int borderColor;
	/**边框粗细*/
	private int borderSize;
	
	
	public String pop_button_ok;
	public String pop_button_ok_click;
	public String pop_button_delete;
	public String pop_button_delete_click;
	public String button_delete;
	public String button_delete_click;
	boolean isLoadCache_;
	/*是否正在手写中*/
	public boolean isDraw_;
	/**存放图片的目录*/
	private String dirPath;
	/**图片存放的目录*/
	public String forderPath_;
	/**文件夹名参数*/
	public String loadForder_ ;
	
	/**
	 * Skin styles load before the element attributes are read, so attribute values override skin
	 * values. A pen size of -1 and a pen colour of 0 mean "not set", and initialViewCSS resolves
	 * them on first paint.
	 */
	public HandSignView(Element elem) {
		super(elem);
		style_ |= 1;
		viewRc = new Rect_();
		isClickBtn = false;
		nPenSize = -1;
		nPenColor = 0;
		fileName = "";
		nailPath = "";
		
		promptStr_ = "";
		isLoadCache_ = false;
		isDraw_ = false;
		viewPadding = new EventObj.ViewPadding(12,8,12,8);
		delButtonRc = new Rect_();
	    idHandWriting = false;
	    loadSkinStyle();
		setPropertiesFromAttributes();
	}

	private void setPropertiesFromAttributes() {
		super.parseBaseAttribute();
		AttributeSet attrs = getAttributes();
		// 是否写入
		ispersistnormal = attrs.getAttribute_Bool(HtmlConst.ATTR_ISPERSISTNORMAL, false);
		// 回调函数
		savedcallback = attrs.getAttribute_Str(HtmlConst.ATTR_SAVE_CALLBACK,"");
		// 是否编辑
		isDisabled_ = attrs.getAttribute_Bool(HtmlConst.ATTR_DISABLED,false);
		//是否只读
		isReadOnly_ = attrs.getAttribute_Bool(HtmlConst.ATTR_READONLY,false);
		// 笔的颜色
		nPenColor = attrs.getAttribute_Color(HtmlConst.ATTR_PENCOLOR,
				0, false);
		//提示文本
		promptStr_ = attrs.getAttribute_Str(HtmlConst.ATTR_PROMPT,"");
		// The default of -1 keeps the "not set" value when the pensize attribute is absent.
		nPenSize = attrs.getAttribute_Int(HtmlConst.ATTR_PENSIZE,-1);
		//文件名
		fileName = attrs.getAttribute_Str(HtmlConst.ATTR_FILENAME, "");
		//文件保存路径
		String fp = attrs.getAttribute_Str(HtmlConst.ATTR_PATH, "");
		// dirPath stays null when the path attribute is missing or empty, and showHandSign then
		// falls back to the system tmp directory.
		if(fp != null && fp.length() >0)
		dirPath = getUrlPath(fp);
	}
	
	/** 加载皮肤样式 */
	private void loadSkinStyle() {
		AttributeSet attrs = getAttributes();
		fontSize_ = Utils.getFontSizeByEm(1.0,isNewApp());
		String custcss = attrs.getAttribute_Str(HtmlConst.ATTR_CLASS, "");
		// With no matching skin, padding keeps the constructor's 12,8,12,8 values and the border
		// and background fields stay at Java's zero default.
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(
				68, getPage().appid_, custcss);
		if (skinInfo != null) {
			viewPadding.topPadding = skinInfo.cssTable.getPaddingTop(viewPadding.topPadding);
        	viewPadding.rightPadding = skinInfo.cssTable.getPaddingRight(viewPadding.rightPadding);
        	viewPadding.bottomPadding = skinInfo.cssTable.getPaddingBottom(viewPadding.bottomPadding);
        	viewPadding.leftPadding = skinInfo.cssTable.getPaddingLeft(viewPadding.leftPadding);
			// Skin defaults are a 1dp border and a 4dp corner radius, converted to pixels.
			borderSize = skinInfo.cssTable.getBorderSize(Utils.changeDipToPx(1));
			borderRadius = skinInfo.cssTable.getBorderRadius(Utils.changeDipToPx(4));
			borderColor = skinInfo.cssTable.getBorderColor(ResMng.DEFAULT_BORDER_COLOR, false);
			backgroundColor = skinInfo.cssTable.getBackgroundColor(UIbase.COLOR_White, false);
			ndefaultPenSize = skinInfo.cssTable.getPenSize(-1);
			ndefaultPenColor = skinInfo.cssTable.getPenColor(0, false);
			promptcolor_ = skinInfo.cssTable.getPromptColor(ResMng.PROMPT_COLOR, false);
			fontSize_ = (short) skinInfo.cssTable.getFontSize(fontSize_, isNewApp());
		}
	}
	
	/** 初始化控件样式 */
	private void initialViewCSS() {
		// Each getter takes the current value as its default, so inline CSS overrides the skin
		// value, which in turn overrode the constructor value. This runs on the first paint, not
		// in the constructor.
		borderSize = cssTable_.getBorderSize(borderSize);
		borderRadius = cssTable_.getBorderRadius(borderRadius);
		promptcolor_ = cssTable_.getPromptColor(promptcolor_, false);
		borderColor  = cssTable_.getBorderColor(borderColor, false);
		backgroundColor = cssTable_.getBackgroundColor(backgroundColor, false);
		backgroundImage = cssTable_.getBackgroundImage("");
		backgroundImage = getUrlPath(backgroundImage);
		pop_button_ok = cssTable_.csstab.get("pop-button-ok");
		pop_button_ok_click = cssTable_.csstab
				.get("pop-button-ok-click");
		pop_button_delete = cssTable_.csstab.get("pop-button-delete");
		pop_button_delete_click = cssTable_.csstab
				.get("pop-button-delete-click");
		button_delete = cssTable_.csstab.get("button-delete");
		button_delete_click = cssTable_.csstab.get("button-delete-click");
		// The CSS pen size is used only when no pensize attribute was given, with the skin pen
		// size as the fallback.
		if(nPenSize < 0)
			nPenSize = cssTable_.getPenSize(ndefaultPenSize);
		// A pen colour of exactly 0 cannot be told apart from "not set", so it is always replaced
		// from CSS or the skin default.
		if(nPenColor==0){
			nPenColor = cssTable_.getPenColor(ndefaultPenColor, false);
		}
	}

	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight, Context context) {
		// The passed sizes are ignored; the view starts at screen width by 104dp, and
		// getPreferredSpan later recomputes both from CSS.
		fontSize_ = (short) cssTable_.getFontSize(fontSize_, isNewApp());
		inputtextFont_ = new Font(8,fontSize_);
		viewWidth_ = Utils.getScreenWidth();
		viewHeight_ = Utils.changeDipToPx(104);
	}

	/**
	 * Axis 0 returns the width and axis 1 the height, caching each in the view fields. Any other
	 * axis returns 0 and leaves the fields unchanged.
	 */
	public int getPreferredSpan(int axis,Context context) {
		switch (axis) {
		case 0:
			viewWidth_ = getWidth();
			return viewWidth_;
		case 1:
			viewHeight_ = getHeight();
			return viewHeight_;
		}
		return 0;
	}
	
	private int getWidth(){
		// A CSS width is resolved against the window width; a non-positive result falls back to
		// the full screen width.
		int csswidth = cssTable_.getStyleWidth(GaeaMain.wndWidth_, -1);
		int width;
		if (csswidth > 0) {
			width = csswidth;
		} else {
			width = Utils.getScreenWidth();
		}
		return width;
	}
	
	private int getHeight(){
		// A CSS height that is not positive falls back to 104dp.
		int cssHeight = cssTable_.getStyleHeight(0, -1);
		int height;
		if (cssHeight > 0) {
			height = cssHeight;
		} else {
			height = Utils.changeDipToPx(104);
		}
		return height;
	}

	/**
	 * viewRc keeps the last painted bounds, and the pen handlers use it to turn event coordinates
	 * into the space of delButtonRc.
	 */
	public void paint(Graphic g, Rect_ alloc,Context context,EventObj.DrawViewEvent drawEvent) {
		viewRc.copy(alloc);
		if (!isInitial_) {
			initialViewCSS();
			isInitial_ = true;
		}
		int bordColor = borderColor;
		int backColor = backgroundColor;
		// Disabled or read-only fields are drawn with the disabled colour unless ispersistnormal
		// asks for normal styling.
		if (!ispersistnormal && (isDisabled_ || isReadOnly_)) {
            bordColor = ResMng.FONT_DISABLED_COLOR;
            backColor = ResMng.FONT_DISABLED_COLOR;
        }
        Rect_ tempRc = new Rect_(viewRc);
		// The rectangle shrinks by the zoomed border size plus one pixel so the stroke stays
		// inside the allocated area.
		tempRc.zoom(-Utils.zoomBorderSize(borderSize) -1);
		g.drawRoundRect(tempRc, bordColor, borderRadius, borderSize, Paint.Style.STROKE);
		ImageManager imageManager = ImageManager.getInstance();
		g.drawRoundRect(tempRc, backColor, borderRadius, 0, Paint.Style.FILL);
		// Content area after padding: with the default 12,8,12,8 padding and a 300 by 100 box, it
		// is 276 by 84, offset by (12,8).
		tempRc.x_ += viewPadding.leftPadding;
		tempRc.y_ += viewPadding.topPadding;
		tempRc.width_ =  tempRc.width_ - viewPadding.leftPadding - viewPadding.rightPadding;
		tempRc.height_ = tempRc.height_ - viewPadding.topPadding - viewPadding.bottomPadding;
		
			// The thumbnail is drawn only for an existing, non-empty file; otherwise the prompt
			// text is drawn when it is not blank.
			File file = new File(nailPath);
			if (file.exists() && file.length() > 0) {
				
				Drawable drawable = imageManager.getCustomImage(nailPath,HtmlPage.getHtmlPageUID());
				if(drawable != null){
					Rect_ image_rc = Utils.getCenterImageRect(tempRc,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
				    g.drawImageInfo(drawable, g.getCanvas(),image_rc,this);
				}
			}else {
				if(promptStr_ != null && promptStr_.trim().length()>0){
					int strColor = promptcolor_;
					if (!ispersistnormal && (isDisabled_ || isReadOnly_)) {
			            strColor = ResMng.FONT_DISABLED_COLOR;
			        }
					Rect_ strRc = new Rect_(tempRc);
					// The prompt area shrinks by 53dp by 36dp, which is more than the 45 by 28 dp
					// delete button placed in the bottom-right corner.
					strRc.width_ -= Utils.changeDipToPx(53);
					strRc.height_ -= Utils.changeDipToPx(36);
					g.drawString(promptStr_, strColor, strRc, 0, 0, inputtextFont_, -1);
				}
			}
		
			// The button position is recomputed on each paint from the content area, so hit tests
			// use the position from the last paint.
			delButtonRc.width_ = Utils.changeDipToPx(45);
			delButtonRc.height_ = Utils.changeDipToPx(28);
			delButtonRc.x_ = tempRc.GetRight() - delButtonRc.width_;
			delButtonRc.y_ = tempRc.GetBottom() - delButtonRc.height_;
			
			// A button-delete image from CSS is preferred; the system delete image is the
			// fallback.
			Drawable drawable = imageManager.getCustomImage(button_delete, HtmlPage.getHtmlPageUID());
	        if(drawable != null){
	        	g.drawImageInfo(drawable,g.getCanvas(),delButtonRc,this);
	        }else{
	        	Drawable drawable1 = imageManager.getSystemImage(ImageManager.ImageMan.SYSTEM_HANDSIGN_DELETE, HtmlPage.getHtmlPageUID());
	        	if(drawable1 != null)
		        	g.drawImageInfo(drawable1,g.getCanvas(),delButtonRc,this);
	        }
	        // While the button is pressed, the button-delete-click image is drawn over the normal
	        // button image.
	        if(isClickBtn){
				Drawable clickDrawable = imageManager.getCustomImage(button_delete_click, HtmlPage.getHtmlPageUID());
		        if(clickDrawable != null){
		        	g.drawImageInfo(clickDrawable,g.getCanvas(),delButtonRc,this);
		        }
			}
	}
	/**
	 * 获取属性值，当手写图片的名称为空的时候 则以固定的名称来命名存储的文件
	 * @param fileid 记录当前图片所记的id（每处理一个手写图片则计数）
	 * @return
	 */
	public String getValue(int fileid) {
		// With dirPath set, the target is dirPath/fileName.png, for example "/d/sign.png". Without
		// a fileName, it is "tmp" plus a yyyyMMddHHmmss timestamp plus fileid, so fileid 3 yields
		// "tmp<14 digits>3.png".
		String newPath = null;
		if (dirPath != null && dirPath.length() > 0) {

			StringBuffer path = new StringBuffer();
			if (fileName.length() > 0) {
				path.append(dirPath).append("/").append(fileName);
				path.append(".png");
			} else {
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				Date curDate = new Date(System.currentTimeMillis());
				path.append(dirPath).append("/").append("tmp").append(
						formatter.format(curDate));
				path.append(fileid);
				path.append(".png");
			}

			File srcFile = new File(nailPath);
			String destPath = path.toString();
			// The rename happens only for an existing, non-empty source whose path differs from
			// the target, ignoring case. On success nailPath points at the new file, so a repeat
			// call returns it without renaming again.
			if (srcFile.exists() && srcFile.length() > 0 && !destPath.equalsIgnoreCase(nailPath)){
				File destFile = new File(destPath);
				if (srcFile.renameTo(destFile)) {
					nailPath = destPath;
				} else {
					// If the rename fails, the error is logged and the old path is returned
					// unchanged.
					Log.e(tag, "getValue(): rename file failed! sourse = "
							+ nailPath + " ,dest = " + destPath);
				}
			}
			newPath = nailPath;
		}else{
			// Without a dirPath, the current path, possibly empty, is returned as it is.
			newPath = nailPath;
		}

		return newPath ;
	}
	
	@Override
	public boolean handleEvent(EventObj msg,Context context) {
		// Only a PopupCloseEvent closed with OK replaces the image, and then the callback fires; a
		// cancelled popup keeps the previous image. Every event is consumed and triggers a
		// repaint.
		if (msg != null && msg instanceof PopupCloseEvent) {
			PopupCloseEvent popupClose = (PopupCloseEvent)msg;
			if(((PopupCloseEvent) msg).isClickOk_){
				nailPath = popupClose.value_;
				onCallBack();
			}
		}
		invalidate();
		return true;
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent penDown){
		// Pen coordinates are offset by the painted origin so they can be compared with
		// delButtonRc, which paint places in the same space.
		int x = penDown.x_ + viewRc.x_;
		int y = penDown.y_ + viewRc.y_;
		// Clearing the pressed state on every pen down prevents a stale highlight from an earlier
		// press.
		isClickBtn = false;
		//不可编辑的时候，不允许手写
		if(isDisabled_ || isReadOnly_){
			
		    return true;
		}
		// A press on the button only highlights it; the image is cleared on pen up.
		if(delButtonRc.contains(x, y)){
			playSoundEffect();
			isClickBtn = true;
			invalidate();
		}
		return true;
	}
	
	private void showHandSign(int x,int y){
		// The HandwritingActivity path uses viewId as the request code and skips the directory
		// setup and popup below.
		if(idHandWriting){
			Intent intent = new Intent() ;
			Bundle bundle = new Bundle() ;
			bundle.putInt("viewid", viewId);
			intent.setClass(GaeaMain.getContext(), HandwritingActivity.class) ;
			intent.putExtras(bundle) ;
			((Activity)(GaeaMain.getContext())).startActivityForResult(intent, viewId);
			return;
		}
		// The save directory is dirPath if it exists or can be created; otherwise it becomes the
		// system tmp directory.
		if (dirPath == null) {// 没有路径字段，存放在缓存路径上
			dirPath = Utils.getSysDirectory("tmp");
		} else {
			File forder = new File(dirPath);
			if (!forder.exists()) {
				if(!forder.mkdirs()){
					dirPath = Utils.getSysDirectory("tmp");
				}
			}
		}
		
		String xhtml = getHandSignXml();
		PopupPageEvent popEvent = new PopupPageEvent();
		int w = GaeaMain.wndWidth_;
        int h = GaeaMain.wndHeight_;
        // The popup is a centered square, 95% of the shorter window side. A 1080 by 1920 window
        // gives 1026 by 1026 at (27, 447).
        popEvent.client.width_ = (int)(Math.min(w,h)*0.95);
		popEvent.client.height_ = popEvent.client.width_;
		popEvent.client.x_ = (w - popEvent.client.width_)/2;
		popEvent.client.y_ = (h - popEvent.client.height_)/2;
		popEvent.startColor_ = 0;
		popEvent.endColor_ = 0;
		popEvent.xhtml = xhtml;
		popEvent.isNewWindow = false;
		popEvent.isNeedBg_ = true;
		popEvent.isSys_ = true;
		popEvent.target = 1;
		popEvent.clickModule_ = this;
		HtmlPage page = getPage();
		popEvent.pageLocation_ = page.pageLocation_;
		popEvent.appid_ = page.appid_;
		popEvent.isHandSign = true;
		popEvent.pageType_ = 5;
		EventManager.getInstance().handleEvent((short) 0, popEvent,GaeaMain.getContext());
	}

	/**
	 * The popup page gets the base location and a myhandsignview element whose style carries the
	 * resolved look. Colours are written as decimal integers.
	 */
	private String getHandSignXml() {
		HtmlPage page = this.getPage();
		StringBuilder xml = new StringBuilder(256);
		xml.append("<html style=\"background-color:transparent\" >\r\n")
		.append("<head>\r\n")
		.append("<base href=\"").append(Utils.escapexml(page.pageLocation_)).append("\" />")
		.append("<title show=\"false\" />\r\n")
		.append("</head>\r\n")
		.append("<body style=\"background-color:transparent;margin:0;padding:0\" >")
		.append("<myhandsignview style=\"background-color:")
		.append(backgroundColor)
		.append(";");
		
		if (backgroundImage != null && backgroundImage.length() > 0) {
			xml.append("background-image:")
					.append(backgroundImage)
					.append(";");
		}
		if (borderSize > 0) {
			xml.append("border-size:").append(borderSize).append(";");
		}
		if (borderRadius > 0) {
			xml.append("border-radius:").append(borderRadius).append(";");
		}
		// A border colour of 0 is left out of the style, just as zero border size and zero radius
		// are.
		if (borderColor !=0) {
			xml.append("border-color:").append(borderColor).append(";");
		}
		
		if (pop_button_ok != null && pop_button_ok.length() > 0) {
			xml.append("pop-button-ok:").append(pop_button_ok).append(";");
		}
		if (pop_button_ok_click != null && pop_button_ok_click.length() > 0) {
			xml.append("pop-button-ok-click:").append(pop_button_ok_click)
					.append(";");
		}
		if (pop_button_delete != null && pop_button_delete.length() > 0) {
			xml.append("pop-button-delete:").append(pop_button_delete)
					.append(";");
		}
		if (pop_button_delete_click != null
				&& pop_button_delete_click.length() > 0) {
			xml.append("pop-button-delete-click:").append(
					pop_button_delete_click).append(";");
		}
		// The pen colour and size are always written, and filename only when there is an image.
		// dirPath is already non-null here because showHandSign sets it before this call.
		xml.append("\" pencolor=\"").append(nPenColor).append("\"");
		if(nailPath != null && nailPath.length() > 0)
			xml.append(" filename=\"").append(nailPath).append("\"");
		xml.append(" path=\"").append(dirPath).append("\"");
		xml.append(" pensize=\"").append(nPenSize).append("\">");
		xml.append("</myhandsignview>")
		.append("</body>")
		.append("</html>");
		return xml.toString();
	}
	
	@Override
	public boolean handlePenUpEvent(PenUpEvent penUp){
		// When bodyPenMove reports true, the pen up ends a move and does not count as a tap.
		if(bodyPenMove() ){
			return true;
		}
		if (isDisabled_ || isReadOnly_) {
			return true;
		}
		int x = penUp.x_ + viewRc.x_;
		int y = penUp.y_ + viewRc.y_;
		// The button lies inside viewRc, so it must be tested first; a release on it clears the
		// image instead of opening the popup.
		if(delButtonRc.contains(x, y)){
			clearPaintPlane();
			isClickBtn = false;
			invalidate();
		}else if(viewRc.contains(x, y))
			showHandSign(x,y);
		return true;
	}
	
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent penMove){
		// Returning false leaves pen moves for other handlers.
		return false;
		
	}
	
	
	public void onCallBack(){
		// The callback runs only when both the image path and the callback name are non-empty, and
		// it receives the path as its only argument.
		if ((nailPath != null && nailPath.length() > 0)
				&& (savedcallback != null && savedcallback.length() > 0)) {
			JScript jcript = this.getPage().js_;
			jcript.callJSFunction(savedcallback, new Object[] {nailPath});
		}
	}
	
	/** 获取文件夹路径*/
	public String getForderPath() {
		// The first call builds the folder path and caches it, so later calls return the same
		// folder.
		if(forderPath_!=null&&forderPath_.length()>0){
			return forderPath_;
		}
		StringBuffer tmp = new StringBuffer();
		String path = getRootForderPath();
		tmp.append(path);
		if(loadForder_!=null&&loadForder_.length()>0){
			tmp.append('/').append(loadForder_);
		}else{
			// Without a preset folder name, the name becomes the app id followed by a
			// yyyyMMddHHmmss timestamp, stored in loadForder_.
			StringBuffer s = new StringBuffer();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String tempDate  = sdf.format(Calendar.getInstance().getTime());
			s.append(getAppId()).append(tempDate);
			loadForder_ = s.toString();
			tmp.append('/').append(loadForder_);
		}
		forderPath_=tmp.toString();
		return forderPath_;
	}
	/***获取手写部分的根目录名*/
	public String getRootForderPath(){
		String path = Utils.getSysFilePath("sys:data/handwriting");
		return path;
	}
	/** 获取存储图片的文件夹*/
	public String getFontImageForder(){
		StringBuffer tmp = new StringBuffer();
		String path = getForderPath();
		tmp.append(path);
		tmp.append('/').append("image");
		return tmp.toString();
	}
	/**
	 * 删除绘画面板
	 */
	public void clearPaintPlane(){
		// The image file and the image subfolder are deleted, but the handwriting root is kept.
		// Resetting nailPath makes paint show the prompt again.
		FileUtils.deleteFile(this.nailPath);
		//删除图片文件夹，不删除根文件夹
		String path = this.getFontImageForder();
		FileUtils.deleteFile(path);
		this.nailPath = "";
	}
	
	@Override
	public boolean getParagraphPostParams(LinkeHashMap postParams){
		// Whether the field posts depends on the disabled attribute itself, not on isDisabled_.
		AttributeSet attr = this.getAttributes();
		boolean disabled = attr.getAttribute_Bool(HtmlConst.ATTR_DISABLED, false);
		if (!disabled) {
			String name = attr.getAttribute_Str(HtmlConst.ATTR_NAME, "");
			if (name.trim().length() > 0) {
				// getValue may rename the image as a side effect of posting. The value sent is the
				// resulting path prefixed with "tempfilepath:".
				String saveName = this.getValue(this.getPage()
						.getHandSignFileID());
				postParams.put(name, "tempfilepath:"+saveName);
			}
		}
		return true;
	}
	
	public void setParent(View parent,Context context){
        super.setParent(parent,context);
    }
	
	/**
	 * After dispose, the view must not be painted or receive pen events, since both are null and
	 * paint and the pen handlers dereference them.
	 */
	public void dispose() {
		viewRc = null;
		delButtonRc = null;
	}
	
	public String getPenColor(){
		// The alpha byte is masked off, so 0xFF336699 becomes "#336699".
		String penColor = String.format("#%06x", nPenColor& 0xFFFFFF);
		return penColor;
	}
	
	public void setPenColor(String penColor){
		// -2 marks a colour that failed to parse, in which case the pen colour is left unchanged.
		int color = CSSUtil.parseColor(penColor, -2, false);
		if(color != -2){
			nPenColor = color;
		}
	}
	
	public void setCacheValue(String cacheValue){
		// The cached path is restored as given; paint checks whether the file exists before
		// drawing it.
		nailPath = cacheValue;
	}
	
	public String getCacheValue(){
		// This goes through getValue, so reading the cache can move the image into dirPath.
		String cacheValue =  getValue(getPage().getHandSignFileID());
		return cacheValue;
	}
}
