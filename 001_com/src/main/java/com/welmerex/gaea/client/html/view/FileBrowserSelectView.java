/*
 * Draws a file-browser path bar: the current path, a select icon that opens a dropdown of the
 * path's ancestor directories, and an up button, and turns taps on them into page-open events. The
 * constructor reads the path, list type and filter attributes and applies skin defaults when the
 * skin manager has them. The first paint resolves CSS colours and images, then every paint lays
 * out the bar, up button and dropdown rows and stores their rectangles in fields for the pen
 * handlers. Pen-down sets pressed flags from those rectangles, pen-move scrolls the open list
 * through moveDis_, and pen-up toggles the list, opens the parent directory or opens a tapped
 * ancestor through OpenPage. Because setSize reports a taller view while isExtend_ is set, every
 * toggle is followed by preferenceChanged.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class FileBrowserSelectView extends View {

	public Drawable backGroundImage_;
	public Drawable defaultBackGroundImage_;
	public ImageManager.ImageInfo overLayImage_;
	public ImageManager.ImageInfo overLayClickImage_;
	public ImageManager.ImageInfo btnImage_;
	public ImageManager.ImageInfo upImage_;
	public int cornerSize_;
	public int backGroundColor_;
	public int btnBackGroundColor_;
	public int borderColor_;
	public int fontColor_;
	
	public int defaultbtnBackGroundColor_;
	public int defaultBorderColor_;
	public int defaultFontColor_;
	public int defaultFontSize_;
	public int buttonLocation_;
	public int defaultButtonLocation_;
	public String path_;
	/**
	 * Height of the top bar including a selectViewDis_ gap above and below, computed in setSize;
	 * dropdown rows start below it.
	 */
	public int selectViewHeight_;
	/**
	 * Gap of 8 dip, doubled into selectViewHeight_ and tripled when paint narrows the select area.
	 */
	public int selectViewDis_ = Utils.changeDipToPx(8);
	/**
	 * True while the dropdown is open; setSize then adds one itemHeight_ per entry in itemList_.
	 */
	public boolean isExtend_ = false;
	/**
	 * Pressed flags set on pen-down and cleared on pen-up; while set, paint draws the click
	 * overlay instead of the normal one.
	 */
	public boolean isClickSelectView_ = false;
	public boolean isClickUpBtn_ = false;
	/**
	 * Full allocation captured on each paint; the pen handlers add its origin to event coordinates
	 * and ignore input while it is still null before the first paint.
	 */
	public Rect_ viewRc_;
	/**
	 * Dropdown area in view-local coordinates (x 0, y selectViewHeight_), so it is hit-tested
	 * against raw event coordinates.
	 */
	public Rect_ popItemRc_;
	/**
	 * 4 when the line-item-type attribute is savefile, otherwise 3; OpenPage builds a different
	 * page for each.
	 */
	public int type_;
	/**
	 * Copy of the border-inset select area from the latest paint, hit-tested to toggle the
	 * dropdown.
	 */
	public Rect_ selectRc_;
	public ImageManager.ImageInfo dirImage_;
	
	/**
	 * Ancestor directories of path_, shallowest first, rebuilt by getSelectedItem.
	 */
	public ArrayList<FileBrowserSelectItem> itemList_ = new ArrayList<FileBrowserSelectView.FileBrowserSelectItem>();
	
	public Point lastPenDown_ = new Point();
	/**
	 * Position of the last accepted drag step, so small moves accumulate until they reach
	 * penMoveMinDis_.
	 */
	public Point lastPenMove_ = new Point();
	
	/**
	 * Placed by paint according to buttonLocation_; keeps its earlier geometry when the location
	 * is neither 0 nor 100.
	 */
	public Rect_ upBtnRc_ = new Rect_();
	private String filter_;
	
	public int itemHeight_ = Utils.changeDipToPx(48);
	public int btnWidth = Utils.changeDipToPx(40);
	public int levelDis_ = Utils.changeDipToPx(16);
	public int itemDis_  = Utils.changeDipToPx(8);
	/**
	 * A drag step must cover at least 3 dip vertically before it scrolls the list.
	 */
	public int penMoveMinDis_ = Utils.changeDipToPx(3);
	
	public Size iconSize = new Size(Utils.changeDipToPx(24), Utils.changeDipToPx(24));
	/**
	 * Accumulated vertical drag offset of the dropdown; reset to 0 when the list collapses and
	 * bounded by initSelectedItemRect when rows are placed.
	 */
	public int moveDis_ = 0;
	public Font font_;
	
	/**
	 * Skin values set only in loadSkinStyle; without skin info they stay 0, which is fully
	 * transparent for the colours.
	 */
	private int selectBorderColor_;
	private int selectBorderRauius_ ;
	private int selectBtnBackGroundColor_;
	private int backBorderRauius_;
	private int backBorderColor_;
	private int backBtnBackGroundColor_;
	
	/**
	 * Attributes are read first so path_ is known and itemList_ is built before layout; the skin
	 * defaults loaded next are the fallbacks that setParent and initialViewCSS use.
	 */
	public FileBrowserSelectView(Element elem) {
		super(elem);
		style_ |= 1;
		setPropertiesFromAttributes();
		loadSkinStyle();
	}

	/**
	 * Generic events are not consumed here; pen input reaches the dedicated pen handlers.
	 */
	public boolean handleEvent(EventObj msg) {
		return false;
	}
	
	private void setPropertiesFromAttributes() {
		parseBaseAttribute();
		String value;
		path_ = set.getAttribute_Str(HtmlConst.ATTR_PATH, "");
		// The ancestor list is built at once so setSize can count rows before the first tap.
		getSelectedItem();
		value = set.getAttribute_Str(HtmlConst.ATTR_LINEITEMTYPE, "");
		// Case-insensitive match; any other value, including the empty default, gives type 3.
		if(value.equalsIgnoreCase("savefile")){
			type_ = 4;
		}else{
			type_ = 3;
		}
		
		filter_ = set.getAttribute_Str(HtmlConst.ATTR_FILEFILTER, "");
	}
	
	@Override
	public void setParent(View parent, Context context) {
		// font_ and buttonLocation_ come from the CSS table with the skin defaults as fallbacks;
		// setSize reads font_.size_, so this has to run before it.
		super.setParent(parent, context);
		font_ = new Font(cssTable_.getFontStyle() | cssTable_.getFontWeight(0),
				cssTable_.getFontSize(defaultFontSize_, isNewApp()));
		buttonLocation_ = cssTable_.getButtonLocation(defaultButtonLocation_);
	}
	
	@Override
	public int getPreferredSpan(int axis, Context context) {
		int ret = 0;
		switch (axis) {
		case 0:
			ret = viewWidth_;
			break;
		case 1:
			ret = viewHeight_;
			break;
		}
		return ret;
	}
	/**
	 * Runs once from the first paint. Each image gets the same treatment: checkImage fills an
	 * ImageInfo from a CSS string with a system id as fallback, then the drawable comes from the
	 * system image set, from the custom URL, or stays unset when isNone. The ImageInfo objects
	 * made by loadSkinStyle are reused rather than replaced.
	 */
	private void initialViewCSS() {
		btnBackGroundColor_ = cssTable_.getButtonBackgroundColor(defaultbtnBackGroundColor_, true);
		fontColor_ = cssTable_.getColor(defaultFontColor_, false);
		borderColor_ = cssTable_.getBorderColor(defaultBorderColor_, false);
		cornerSize_ = cssTable_.getBorderRadius(borderRadius);
		// The skin background colour is passed as the default, so it survives when the view's own
		// CSS sets none.
		backGroundColor_ = cssTable_.getBackgroundColor(backGroundColor_, true);
		font_ = ResMng.gInstance_.getFont(cssTable_.getFontStyle() | cssTable_.getFontWeight(0),
				cssTable_.getFontSize(defaultFontSize_, isNewApp()));
		ImageManager imageManager = GaeaMain.imagemanager_;
		String cssstr = cssTable_.getOverlayImage();
		if (overLayImage_ == null) {
			overLayImage_ = new ImageManager.ImageInfo();
		}
		Utils.checkImage(cssstr, overLayImage_, this,ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);
		if (overLayImage_.isSystem) {
			overLayImage_.imageDrawable = imageManager.getSystemImage(
					overLayImage_.systemID, HtmlPage.getHtmlPageUID());
		} else if(!overLayImage_.isNone){
			overLayImage_.imageDrawable = imageManager.getCustomImage(
					overLayImage_.imageURL, HtmlPage.getHtmlPageUID());
		}
		
		cssstr = cssTable_.getOverlayClickImage();
		if (overLayClickImage_ == null) {
			overLayClickImage_ = new ImageManager.ImageInfo();
		}
		Utils.checkImage(cssstr, overLayClickImage_, this,ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY_CLICK);
		if (overLayClickImage_.isSystem) {
			overLayClickImage_.imageDrawable = imageManager.getSystemImage(
					overLayClickImage_.systemID, HtmlPage.getHtmlPageUID());
		} else if(!overLayClickImage_.isNone){
			overLayClickImage_.imageDrawable = imageManager.getCustomImage(
					overLayClickImage_.imageURL, HtmlPage.getHtmlPageUID());
		}
		
		cssstr = cssTable_.getSelectIcon();
		if (btnImage_ == null) {
			btnImage_ = new ImageManager.ImageInfo();
		}
		Utils.checkImage(cssstr, btnImage_, this,ImageManager.ImageMan.SYSTEM_SELECT_ICON);
		if (btnImage_.isSystem) {
			btnImage_.imageDrawable = imageManager.getSystemImage(
					btnImage_.systemID, HtmlPage.getHtmlPageUID());
		} else if(!btnImage_.isNone){
			btnImage_.imageDrawable = imageManager.getCustomImage(
					btnImage_.imageURL, HtmlPage.getHtmlPageUID());
		}
		
		cssstr = cssTable_.getBackIcon();
		if (upImage_ == null) {
			upImage_ = new ImageManager.ImageInfo();
		}
		Utils.checkImage(cssstr, upImage_, this,ImageManager.ImageMan.SYSTEM_IMAGE_FILEBROWER_UP_ICON);
		if (upImage_.isSystem) {
			upImage_.imageDrawable = imageManager.getSystemImage(
					upImage_.systemID, HtmlPage.getHtmlPageUID());
		} else if(!upImage_.isNone){
			upImage_.imageDrawable = imageManager.getCustomImage(
					upImage_.imageURL, HtmlPage.getHtmlPageUID());
		}
		
		if (dirImage_ == null) {
			dirImage_ = new ImageManager.ImageInfo();
		}
		// The directory icon takes no CSS value here, only the system file-icon id.
		Utils.checkImage("", dirImage_, this,ImageManager.ImageMan.SYSTEM_FILE_ICON);
		if (dirImage_.isSystem) {
			dirImage_.imageDrawable = imageManager.getSystemImage(
					dirImage_.systemID, HtmlPage.getHtmlPageUID());
		} else if(!dirImage_.isNone){
			dirImage_.imageDrawable = imageManager.getCustomImage(
					dirImage_.imageURL, HtmlPage.getHtmlPageUID());
		}
	}
	/**
	 * Example: allocation width 1080, selectViewDis_ 24 and itemHeight_ 144 give a select area
	 * 1080 − 72 − 144 = 864 wide starting at x 24, which leaves room for the up button on the
	 * right.
	 */
	@Override
	public void paint(Graphic g, Rect_ allocation, Context context, EventObj.DrawViewEvent drawEvent) {
		Rect_ alloc = new Rect_(allocation);
		alloc.width_ =  allocation.width_  - selectViewDis_ * 3 - itemHeight_;
		alloc.x_ = selectViewDis_;
		alloc.y_ = allocation.y_ + selectViewDis_;
		alloc.height_ = selectViewHeight_ - selectViewDis_ *2;
		
		viewRc_ = new Rect_(allocation);
		String Text = path_;
		// CSS colours and images need the parent set, so they are resolved lazily on the first
		// paint.
		if (!isInitial_) {
			initialViewCSS();
			isInitial_ = true;
		}
		
		//画背景
		if(backGroundColor_!=0){	
			g.drawRoundRect(viewRc_, backGroundColor_ , 0, 0, Paint.Style.FILL);
		}
		Rect_ textRc = new Rect_();
		Rect_ iconRc = new Rect_();
		Rect_ chipRc = new Rect_();
		Rect_ BorderRc = new Rect_();
		// From here viewRc_ names a local copy of alloc shrunk by the border width; the field
		// assigned above keeps the full allocation for hit-testing.
		Rect_ viewRc_  = new Rect_(alloc); 
		Utils.getBorderZoomSize(borderSize); // 内缩
		viewRc_.zoom(-Utils.zoomBorderSize(borderSize));
		Rect_ textArea;
		
		//按钮在左边
		if (buttonLocation_ == 0) {
			upBtnRc_.width_ = btnWidth;
			upBtnRc_.height_ = viewRc_.height_;
			upBtnRc_.y_ = allocation.y_+ selectViewDis_;
			upBtnRc_.x_ = viewRc_.x_ + viewPadding.leftPadding;
			
			iconRc.width_ = itemHeight_;
			iconRc.height_ = itemHeight_;
			iconRc.x_ = upBtnRc_.GetRight() +selectViewDis_;
			iconRc.y_ = viewRc_.y_  + Math.max((alloc.height_ - iconRc.height_) / 2, 0);
			
			textRc.x_ = upBtnRc_.GetRight() +selectViewDis_ +iconRc.width_+ viewPadding.leftPadding;
			textRc.width_ = viewRc_.x_+ viewRc_.width_  - viewPadding.rightPadding -textRc.x_;			
			// Padding larger than the space left would make the width negative, so it is clamped
			// to 0.
			if(textRc.width_<=0){
				textRc.width_ = 0;
			}
			textRc.height_ = viewRc_.height_ - viewPadding.bottomPadding - viewPadding.topPadding;
			textRc.y_ = viewRc_.y_ +viewPadding.topPadding;
			
			chipRc.x_ = upBtnRc_.GetRight() +selectViewDis_;
			chipRc.y_ = viewRc_.y_ ;
			chipRc.width_ = iconRc.width_;
			chipRc.height_ = alloc.height_;
			
			textArea = new Rect_(viewRc_);
			textArea.x_ = upBtnRc_.GetRight() +selectViewDis_;
			textArea.width_ = viewRc_.width_;
			
		} else if (buttonLocation_ == 100) {
			
			iconRc.width_ = btnWidth;
			iconRc.height_ = viewRc_.height_;
			iconRc.x_ = viewRc_.x_ + alloc.width_ - iconRc.width_;
			iconRc.y_ = viewRc_.y_ + Math.max((viewRc_.height_ - iconRc.height_ ) / 2, 0);
			
			textRc.x_ = viewRc_.x_+ viewPadding.leftPadding;
			textRc.width_ = iconRc.x_ - viewRc_.x_ 
							- viewPadding.rightPadding -viewPadding.leftPadding;
			if(textRc.width_ <= 0){
				textRc.width_ = 0;
			}
			textRc.height_ = viewRc_.height_ - viewPadding.bottomPadding - viewPadding.topPadding;
			textRc.y_ = viewRc_.y_+ viewPadding.topPadding;
			
			chipRc.x_ = iconRc.x_;
			chipRc.width_ = (viewRc_.x_+ viewRc_.width_ ) - chipRc.x_;
			chipRc.height_ = viewRc_.height_;
			chipRc.y_ = viewRc_.y_ ;
			
			textArea = new Rect_(viewRc_);
			
			upBtnRc_.width_ = itemHeight_;
			upBtnRc_.height_ = viewRc_.height_;
			upBtnRc_.y_ = allocation.y_+ selectViewDis_;
			upBtnRc_.x_ = allocation.x_ + allocation.width_- selectViewDis_ - upBtnRc_.width_;
			
		} else {
			// Any other location gives the text the whole inset area and leaves chipRc empty, so
			// no select icon is drawn.
			textRc.width_ = viewRc_.width_
					- viewPadding.leftPadding
					- viewPadding.rightPadding;
			textRc.height_ = viewRc_.height_
					- viewPadding.topPadding
					- viewPadding.bottomPadding;
			if (textRc.width_ <= 0) {
				textRc.width_ = 0;
			}
			if (textRc.height_ <= 0) {
				textRc.height_ = 0;
			}
			textRc.x_ = viewRc_.x_ + viewPadding.leftPadding;
			textRc.y_ = viewRc_.y_ + viewPadding.topPadding;
			textArea = new Rect_(viewRc_);
		}
		
		// The text area is white unless the view is read-only or disabled.
		int areaBG=UIbase.COLOR_White; 
		if (isReadOnly_ || isDisabled_)
			areaBG = ResMng.VIEW_DISAGLED_BGCOLOR;
		
		//画整个选择文件的背景
		g.drawRoundRect(textArea, selectBorderColor_, selectBorderRauius_, borderSize, Paint.Style.STROKE);
		g.drawRoundRect(textArea, areaBG, selectBorderRauius_, borderSize, Paint.Style.FILL);
		// The chip fill reuses the rounded text-area shape clipped to the chip, so only the chip's
		// outer corners are rounded.
		if(chipRc.width_>0&&chipRc.height_>0){
			Rect_ tmpOldChip = g.getClipBounds();
			Rect_ tmpchip = Rect_.Intersect(chipRc, tmpOldChip);
			g.setClip(tmpchip);
			g.drawRoundRect(textArea, selectBtnBackGroundColor_, selectBorderRauius_, borderSize, Paint.Style.FILL);
			// 点击选择按钮
			if (isClickSelectView_) {
				if (overLayClickImage_ != null&&overLayClickImage_.imageDrawable!=null) {
					g.drawImageInfo(overLayClickImage_.imageDrawable, g.getCanvas(),
							chipRc, this);
				}
			} else {
				if (overLayImage_ != null&&overLayImage_.imageDrawable!=null) {
					g.drawImageInfo(overLayImage_.imageDrawable, g.getCanvas(),
							chipRc, this);
				}
			}
		
			// 画按钮
			Rect_ btnRc = new Rect_(iconRc);
			// The select icon is centred in iconRc at iconSize, 24 by 24 dip.
			btnRc = Utils.getCenterImageRect(iconRc, iconSize.width_,
					iconSize.height_);
			if (btnImage_ != null&&btnImage_.imageDrawable!=null) {
				g.drawImageInfo(btnImage_.imageDrawable, g.getCanvas(), btnRc, this);
			}
			g.setClip(tmpOldChip);
		}
	
		
		//画字体：文件路径
		g.drawString(Text, fontColor_, textRc, 0, 50
				, font_, -1);
		
		//画返回按钮
		
		//外边线颜色
		g.drawRoundRect(upBtnRc_, backBorderColor_, backBorderRauius_, borderSize, Paint.Style.STROKE);
		g.drawRoundRect(upBtnRc_, backBtnBackGroundColor_, backBorderRauius_, borderSize, Paint.Style.FILL);
		// The pressed overlay replaces the normal one while the up button is held.
		if(isClickUpBtn_){
			if(overLayClickImage_ !=null&&overLayClickImage_.imageDrawable!=null){
				g.drawImageInfo(overLayClickImage_.imageDrawable, g.getCanvas(), 
						upBtnRc_, this);
			}
		}else{
			if(overLayImage_ !=null ){
				g.drawImageInfo(overLayImage_.imageDrawable, g.getCanvas(), 
						upBtnRc_, this);
			}
		}
		
		Rect_ upRc = new Rect_(upBtnRc_);
		upRc = Utils.getCenterImageRect(upBtnRc_, iconSize.width_,iconSize.height_);
		if(upImage_ != null&&upImage_.imageDrawable != null){
			// The up icon is drawn straight through its Drawable after its bounds are set to the
			// centred 24 dip rectangle.
			upImage_.imageDrawable.setBounds(upRc.x_, upRc.y_, upRc.GetRight(), upRc.GetBottom());
			upImage_.imageDrawable.draw(g.getCanvas());
		}			
			
		//画下拉文件框
		selectRc_ = new Rect_(viewRc_);
		// Rows start below the bar, shifted by the drag offset; initSelectedItemRect bounds that
		// start.
		initSelectedItemRect(allocation.x_, allocation.y_
				+ selectViewHeight_ + moveDis_);
		// 画分隔线
		int borsize = Utils.changeDipToPx(1);
		// 保存原剪切区域
		Rect_ old = g.getClipBounds();
		// 创建一个显示item的新区域(不含选择区域),通过剪切只显示这个区域中的项
		popItemRc_ = new Rect_(0, selectViewHeight_, allocation.width_, allocation.height_
				- selectViewHeight_);
		// 控件在屏幕中显示的位置
		Rect_ rc = new Rect_(popItemRc_);
		// The clip uses the on-screen y of the list area, so rows dragged above the bar are
		// hidden.
		rc.y_ = allocation.y_ + selectViewHeight_ ;
		// 针对控件在屏幕中显示的位置进行剪切
		g.setClip(rc);
		for (int i = 0; i < itemList_.size(); ++i) {
			FileBrowserSelectItem item = itemList_.get(i);
			if(dirImage_ !=null&&dirImage_.imageDrawable!=null){
				g.drawImageInfo(dirImage_.imageDrawable, g.getCanvas(), 
						item.iconRc_, this);
			}
			g.drawString(item.caption_, fontColor_, item.captionRc_, 0, 50
					, font_, -1);
			
			// A 1 dip grey separator is drawn at the bottom of every row except the last.
			if(i != itemList_.size() - 1){
				Rect_ rect = new Rect_(item.totalRc_);
				rect.height_ = borsize;
				rect.y_ = item.totalRc_.y_ + item.totalRc_.height_ - borsize;
				g.drawRoundRect(rect, Color.rgb(199, 199, 199), 0, 0, Paint.Style.FILL);
			}
		}
		g.setClip(old);
	}

	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight, Context context) {
		// Passed sizes are ignored; the width is always the screen width. Example: font 48, zero
		// padding and gap 24 give 96, raised to the minimum 120 + 48 = 168 at 3x density; with the
		// list open and three rows of 144 the height is 600.
		viewWidth_ = Utils.getScreenWidth();
		
		selectViewHeight_ = font_.size_ + viewPadding.topPadding 
				+ viewPadding.bottomPadding + selectViewDis_ *2 ;
		selectViewHeight_ = Math.max(Utils.changeDipToPx(40) + 
				selectViewDis_ *2, selectViewHeight_);
		if (isExtend_) {
			viewHeight_ = selectViewHeight_;
			viewHeight_ += itemList_.size()*itemHeight_;
		} else {
			viewHeight_ = selectViewHeight_;
		}
	}
	
	 @Override
	 public boolean handlePenDownEvent(PenDownEvent event) {
		// Input is still reported as consumed while it is ignored.
		if (isDisabled_ || isReadOnly_ || viewRc_ == null)
			 return true;
		
		// Event coordinates are offset by the allocation origin to match selectRc_ and upBtnRc_,
		// which were laid out from the allocation.
		int x = event.x_  + viewRc_.x_;
		int y = event.y_  + viewRc_.y_;
		
		// All press state is reset so a flag from an earlier gesture cannot leak into this one.
		penDown_ = false;
		isClickUpBtn_ = false;
		isClickSelectView_ =false;
		penMove_ = false;
				
		lastPenDown_.x_ = event.x_;
		lastPenDown_.y_ = event.y_;
		
		// The move anchor starts at the touch point, so the first drag step is measured from
		// there.
		lastPenMove_.x_ = event.x_;
		lastPenMove_.y_ = event.y_;
		
		if (selectRc_.contains(x, y)) {			// 下拉选择文件
			playSoundEffect();
			isClickSelectView_ = true;
		} else if (upBtnRc_.contains(x, y)) {	//  返回按钮
			playSoundEffect();
			isClickUpBtn_ = true;
			
		} else {
			// List rows react only while the list is open; penDown_ is what lets
			// handlePenMoveEvent scroll.
			if(isExtend_ && popItemRc_.contains(event.x_, event.y_)){ 	// 下拉文件项
				playSoundEffect();
				penDown_ = true;
			}
		}
		
		invalidate();
			 
		return true;
	 }
	 @Override
	 public boolean handlePenUpEvent(PenUpEvent event) {
		 
		penDown_ = false;
		isClickUpBtn_ = false;
		isClickSelectView_ =false;
		
		// A gesture that scrolled ends without any tap action.
		if (penMove_) {
			penMove_ = false;
		} else {
			if (isDisabled_ || isReadOnly_ || viewRc_ == null)
				 return true;
			
			int x = event.x_  + viewRc_.x_;
			int y = event.y_  + viewRc_.y_;
			
			if (selectRc_.contains(x, y)) {// 选择列表
				// Collapsing resets the drag offset; preferenceChanged relayouts because setSize
				// now reports only the bar height.
				if (isExtend_) {
					isExtend_ = false;
					preferenceChanged(null, true, true);
					moveDis_ = 0;
				}else{
					// Expanding rebuilds the list from path_; a path with no ancestors, such as
					// "/", leaves it empty and the list stays closed.
					getSelectedItem();
					if(itemList_.size()>0){
						isExtend_ = true;
						preferenceChanged(null, true, true);
					}
				}

			} else if (upBtnRc_.contains(x, y)) {// 返回
				// Opens the directory of path_, falling back to the root when the helper returns
				// an empty string.
				String path = Utils.getFileDirectory(path_);
				if(path.length()<=0){
					path = new String("/");
				}
				OpenPage(path);
			} else {// 下拉列表选择项
				if (isExtend_) {
					
					// Row rectangles hold the same offset coordinates as x and y; the first row
					// that contains the point is opened.
					for (int i = 0; i < itemList_.size(); ++i) {
						FileBrowserSelectItem item = itemList_.get(i);
						if (item.totalRc_.contains(x, y)) {// 选择了某一个选项
							OpenPage(item.path_);
							break;
						}
					}
				}else{
					invalidate();
				}
			}
		}
		return true;
	}
	
	/**
	 * Looks up skin info for this control by a fixed tag id, the page's app id and the class
	 * attribute; without it every default keeps its Java initial value.
	 */
	public void loadSkinStyle() {
		// 重设默认的style
		// 获得skinServer中对应的style name
		HtmlPage page = getPage();
		int tagid = 116;
		String className = getAttributes().getAttribute_Str(HtmlConst.ATTR_CLASS, "");
		SkinManager.SkinInfo controlParent = SkinManager.getInstance().getControlSkinInfo(tagid,
				page.appid_, className);
		if (controlParent != null) {
			
			String key = controlParent.cssTable.getSelectIcon();
			btnImage_ = new ImageManager.ImageInfo();
			Utils.checkImage(key, btnImage_, this,ImageManager.ImageMan.SYSTEM_SELECT_ICON);
			
			 key = controlParent.cssTable.getBackIcon();
			 upImage_ = new ImageManager.ImageInfo();
			Utils.checkImage(key, upImage_, this,ImageManager.ImageMan.SYSTEM_IMAGE_FILEBROWER_UP_ICON);
			
			// Border radii default to 4 dip and the skin colours to transparent when the skin does
			// not set them.
			selectBorderRauius_ = controlParent.cssTable.getSelectBorderRadius(Utils.changeDipToPx(4));
			selectBorderColor_ = controlParent.cssTable.getSelectBorderColor(Color.TRANSPARENT, true);
			selectBtnBackGroundColor_ = controlParent.cssTable.getSelectButtonBackGroundColor(Color.TRANSPARENT, true);
			
			backBorderRauius_ = controlParent.cssTable.getBackBorderRadius(Utils.changeDipToPx(4));
			backBorderColor_ = controlParent.cssTable.getBackBorderColor(Color.TRANSPARENT, true);
			backBtnBackGroundColor_ =  controlParent.cssTable.getBackButtonBackGroundColor(Color.TRANSPARENT, true);
			backGroundColor_ = controlParent.cssTable.getSelectBackGroundColor(Color.TRANSPARENT, true);
			
			defaultFontColor_ = controlParent.cssTable.getColor(
					ResMng.DEFAULT_FONT_COLOR, false);
			defaultBorderColor_ = controlParent.cssTable.getBorderColor(
					ResMng.DEFAULT_BORDER_COLOR, false);
			borderRadius = controlParent.cssTable.getBorderRadius(Utils.changeDipToPx(4));
			defaultButtonLocation_ = controlParent.cssTable.getButtonLocation(100);
			if(viewPadding == null){
				viewPadding = new EventObj.ViewPadding();
			}
			viewPadding.topPadding = controlParent.cssTable.getPaddingTop(-1);
			viewPadding.rightPadding = controlParent.cssTable.getPaddingRight(-1);
			viewPadding.bottomPadding = controlParent.cssTable.getPaddingBottom(-1);
			viewPadding.leftPadding = controlParent.cssTable.getPaddingLeft(-1);
			// New-style apps take the skin font size with 16 as fallback; others use a fixed 20.
			if (isNewApp()) {
				defaultFontSize_ = controlParent.cssTable.getFontSize(16, isNewApp()) ;
			} else {
				defaultFontSize_ = 20;
			}
			
			
			key = controlParent.cssTable.getOverlayImage();
			overLayImage_ = new ImageManager.ImageInfo();
			Utils.checkImage(key, overLayImage_, this,ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);

			key = controlParent.cssTable.getOverlayClickImage();
			overLayClickImage_ = new ImageManager.ImageInfo();
			Utils.checkImage(key, overLayClickImage_, this,ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY_CLICK);
			
			// The directory icon is looked up under the "dir" extension and replaced only when the
			// skin supplies one.
			String ext = "dir";
			String img = SkinManager.getInstance().getIconInfo(ext, 116,
					getAppId(), className,this);
			if (img != null) {
				dirImage_ = new ImageManager.ImageInfo();
				Utils.checkImage(img, dirImage_, this,ImageManager.ImageMan.SYSTEM_FILE_ICON);
			}
		}
	}
	
	/**
	 * Walks path_ up one slash at a time, adding each parent directory; path_ itself is not added.
	 * Example: "/sdcard/Download/a.txt" adds "/sdcard/Download", then "/sdcard", then "/" on
	 * reaching the leading slash. A path with no slash, or "/" alone, yields no items.
	 */
	public void getSelectedItem() {
		itemList_.clear();
		ArrayList<FileBrowserSelectItem> list = new ArrayList<FileBrowserSelectItem>();
		String root = path_;
		int n;
		while ((n = root.lastIndexOf('/')) >= 0) {
			if (n == 0) {
				if (root.length() > 1) {
					FileBrowserSelectItem item = new FileBrowserSelectItem();
					item.path_ = new String("/");
					item.caption_ = new String("/");
					list.add(item);
				}
				break;
			}
			root = root.substring(0, n);
			FileBrowserSelectItem item = new FileBrowserSelectItem();
			item.path_ = root;
			item.caption_ = Utils.getFileShortName(root);
			// An empty short name is shown as "/".
			if(item.caption_.length()<=0)
				item.caption_ = new String("/");
			list.add(item);
		}
		
		// Entries were collected deepest first, so they are reversed to list the root first.
		for(int i = list.size()-1;i>=0;--i){
			FileBrowserSelectItem item = list.get(i);
			itemList_.add(item);
		}
	}
	
	/**
	 * The start y is never below the bar, so no gap opens above the first row. If every row fits
	 * on screen below the bar the list is pinned there; otherwise y may not go above the bar minus
	 * the overflow. Example: bar bottom at 168, screen 1920, 20 rows of 144: overflow 2880 − 1752
	 * = 1128, so y stops at −960 and the last row ends at 1920.
	 */
	public void initSelectedItemRect(int startx, int starty) {
		int y = starty;
		if(starty > viewRc_.y_ + selectViewHeight_){
			y = viewRc_.y_ + selectViewHeight_;
		}
		
		int h = Utils.getScreenHeight() - (viewRc_.y_ + selectViewHeight_);
		if(itemList_.size() * itemHeight_ <= h){
			y = viewRc_.y_ + selectViewHeight_;
		}else{
			int h1 = itemList_.size() * itemHeight_ - h;
			h1 = viewRc_.y_ + selectViewHeight_ - h1;
			if(y < h1){
				y = h1;
			}
		}
			
		int viewWidth = Utils.getScreenWidth();
		for (int i = 0; i < itemList_.size(); ++i) {
			Rect_ rect = new Rect_();
			rect.width_ = viewWidth;
			rect.y_ = itemHeight_ * i + y;
			rect.height_ = itemHeight_;
			rect.x_ = startx;
			FileBrowserSelectItem item = itemList_.get(i);
			// The row index doubles as nesting level, so each deeper directory is indented by
			// levelDis_.
			item.initRect(rect, i , this);
		}
	}
	
	/**
	 * Both branches post an open-page event, not in a new window, carrying generated XHTML.
	 */
	public void OpenPage(String path){
		HtmlPage page = getPage();
		// 判断类型为保存还是选择文件
		if (type_ == 4) {
			// 获取当前选择文件的文件名
			String savefilename = DownLoadManager.getInstance(null).pInputTextView_.getValue();
			// 然后将文件名及路径信息加入Xml，为进入是保存文件窗口做准备
			String Xml = OpenFileView.getDownloadFilePathXml(savefilename, path);
			OpenPageEvent Openevent = new OpenPageEvent();
			Openevent.xhtml_ = Xml;
			Openevent.isNewWindow_ = false;
			Openevent.pageType_ = 15;
			Openevent.target_ = 0;
			EventManager.getInstance().postEvent(0, Openevent, GaeaMain.getContext());
		}else{
			// The select branch builds a browse page for the directory with this app id and the
			// file filter, and hands the page's inputFileView_ on when a page is attached.
			String Xml = OpenFileView.getPageXml(path, getAppId(),filter_);
			OpenPageEvent Openevent = new OpenPageEvent();
			Openevent.xhtml_ = Xml;
			Openevent.target_ = 0;
			Openevent.isNewWindow_ = false;
			Openevent.pageType_ = 15;
			if(page!=null){
				Openevent.inputFileView_ =page.inputFileView_;
			}
			EventManager.getInstance().postEvent(0, Openevent, GaeaMain.getContext());
		}
	}
	
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		if (penDown_) {
			if (popItemRc_.contains(event.x_, event.y_)) {
				int moveDis = event.y_ - lastPenMove_.y_;
				if (moveDis >= penMoveMinDis_
						|| moveDis <= -penMoveMinDis_) {
					lastPenMove_.x_ = event.x_;
					lastPenMove_.y_ = event.y_;
					penMove_ = true;
					moveDis_ += moveDis;
					invalidate();
				}
			}
		}
		return true;
	}
	
	/**
	 * One dropdown row: its caption, the directory it opens, and the rectangles set by initRect.
	 */
	public static class FileBrowserSelectItem {
		public String caption_ = "";
		public String path_ = "";
		public Rect_ captionRc_ = new Rect_();
		public Rect_ iconRc_ = new Rect_();
		public Rect_ totalRc_ = new Rect_();

		FileBrowserSelectItem() {

		}

		/**
		 * Drops the rectangles, so the row cannot be laid out or painted afterwards.
		 */
		public void dispose() {
			captionRc_ = null;
			iconRc_ = null;
			totalRc_ = null;
		}

		/**
		 * Example: level 2 with levelDis_ 48 and itemDis_ 24 puts the icon 120 px right of the
		 * row's x, vertically centred; the caption starts one icon width and one gap further
		 * right.
		 */
		public void initRect(Rect_ rect, int level,FileBrowserSelectView view) {
			totalRc_ = new Rect_(rect);

			iconRc_.width_ = view.iconSize.width_;
			iconRc_.height_ = iconRc_.width_;
			iconRc_.x_ = view.levelDis_ * level+ view.itemDis_ +totalRc_.x_;
			iconRc_.y_ = totalRc_.y_ + (totalRc_.height_ - iconRc_.height_) / 2;

			captionRc_.x_ = iconRc_.x_ + iconRc_.width_ + view.itemDis_;
			// The caption width is the row width less the caption's x, not less its offset within
			// the row.
			captionRc_.width_ = totalRc_.width_ - captionRc_.x_;
			captionRc_.height_ = totalRc_.height_;
			captionRc_.y_ = totalRc_.y_;
		}
	}
	
	@Override
	public void dispose() {
		lastPenDown_ = null;
		lastPenMove_ = null;
		popItemRc_ = null;
		backGroundImage_ = null;
		defaultBackGroundImage_ = null;
		
		if(overLayImage_!=null){
			overLayImage_.dispose();
			overLayImage_ = null;
		}
		
		if(btnImage_!=null){
			btnImage_.dispose();
			btnImage_ = null;
		}
		
		if(upImage_!=null){
			upImage_.dispose();
			upImage_ = null;
		}
		
		if(overLayClickImage_!=null){
			overLayClickImage_.dispose();
			overLayClickImage_ = null;
		}
		
		if(dirImage_!= null){
			dirImage_.dispose();
			dirImage_ = null;
		}
		
		if(itemList_ != null && itemList_.size() > 0){
			for(FileBrowserSelectItem selectItem : itemList_){
				selectItem.dispose();
			}
			itemList_.clear();
			itemList_ = null;
		}
		
		super.dispose();
	}
}
