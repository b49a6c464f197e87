/*
 * Shows the text of a previewed file one page at a time, with a navigation bar along the bottom
 * and an operation bar along the top that a tap shows or hides. The constructor loads the first
 * text from a file and reads the page count, current page, request url and switch type from the
 * element's attributes. The first paint lays out both bars through init(). Taps reach the page
 * handlers, which change currentPage_ and call sendHttpRequest to post a PreviewFileEvent. The
 * reply comes back through setData, which keeps it only when its page number still equals
 * currentPage_; PreviewManager's foucsView_ points at this view while it paints or sends requests.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupFinishEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.core.event.PreviewFileEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xloc.location.Log;

import java.util.ArrayList;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class PreviewTextView extends LabelView {
	public       Size               imageSize_        = new Size();//大小;

	// 菜单信息
	public       Drawable      	menubarImage_;
	/**
	 * Bottom navigation bar. init sets its width, its height of 48dp and a y that puts it against
	 * the bottom of the screen. handlePenUpEvent tests taps against it even while the bars are
	 * hidden.
	 */
	public       Rect_              menuBarRc_        = new Rect_();
	/**
	 * Top operation bar, 36dp high and 6dp below the top of the screen. Taps are tested against it
	 * only while isShowMenu_ is true.
	 */
	public       Rect_              operateMenuBarRc_ = new Rect_();
	public       Drawable      	operateImageBg_;
	/**
	 * Six slots in a fixed order: 0 first page, 1 previous, 2 page indicator and page picker, 3
	 * next, 4 last, 5 switch to image. doSelectMenu and initMenuImage use the same indices.
	 */
	public       ArrayList<FilePreview.MenuObject>  menuList_        = new ArrayList<FilePreview.MenuObject>();
	/**
	 * Five slots. Only index 4 gets an image (close), and only index 4 triggers an action in
	 * doOperate.
	 */
	public       ArrayList<FilePreview.MenuObject>  operateMenuList_ = new ArrayList<FilePreview.MenuObject>();
	/**
	 * Controls drawing of both bars. It starts false and is changed only by taps.
	 */
	public       boolean            isShowMenu_;
	//总页数
	public       int                totalPage_;
	//当前页面的页面值
	public       int				currentPage_;
	/**
	 * An empty url_ turns sendHttpRequest into a no-op, so no page change reaches the server.
	 */
	public       String             url_;
	/**
	 * A value of "1", in any case, enables the switch-to-image button and keeps the bottom bar
	 * visible for single-page files.
	 */
	public       String             swtichtype_;

	/**
	 * Output of initOperateMenuImage, which init reads right after each call.
	 */
	private Drawable imageinfo;

	/**
	 * Only the first child element is read: its value attribute is a file path, and that file's
	 * contents become the displayed text. Both page numbers default to -1 when the attributes are
	 * missing, and the page indicator stays hidden while either one is -1.
	 */
	public PreviewTextView(Element pElem) {
		super(pElem);
		int count = pElem.getElementCount();
		if(count>0){
			Element Ele = pElem.getElement(0);
			String url = Ele.getAttributes().getAttribute_Str(HtmlConst.ATTR_VALUE, "");
			this.thisValue = FileUtils.readFile(url,GaeaMain.getContext());
		}
		isShowMenu_ = false;
		

		AttributeSet set = this.getAttributes();

		totalPage_ = set.getAttribute_Int(HtmlConst.ATTR_PAGE_TOTAL, -1);
		currentPage_ = set.getAttribute_Int(HtmlConst.ATTR_PAGE_CUR, -1);
		url_ = set.getAttribute_Str(HtmlConst.ATTR_URL, "");
		swtichtype_ = set.getAttribute_Str(HtmlConst.ATTR_SWITCHTYPE, "");

	}
	
	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight,
			Context context) {
		super.setSize(width, height, cssWidth, cssHeight, context);
		// The view is only ever enlarged to screen size, never shrunk. For example, a 720x300
		// layout on a 1080x1920 screen becomes 1080x1920, while a 1200x2500 layout keeps its size.
		int w = Utils.getScreenWidth();
		int h = Utils.getScreenHeight();
		
		//如果高度小于屏幕高度设置为屏幕高度
		if(viewHeight_ < h ) {
			viewHeight_ = h;
		}
		//如果宽度小于屏幕宽度设置为屏幕宽度
		if(viewWidth_ < w){
			viewWidth_ = w;
		}
		
	}

	
	@Override
	public void paint(Graphic g, Rect_ allocation, Context context,
			EventObj.DrawViewEvent drawEvent) {
		// Layout depends only on screen size, so it is built once, on the first draw.
		if(!isInitial_) {
			init();
			isInitial_ = true;
		}
		PreviewManager.getInstance().foucsView_  = this;
		// Resets textInfo's line count and line list before each draw, because setData may have
		// replaced thisValue since the last paint.
		if(textInfo != null){
			textInfo.mRealLine = 0;
			textInfo.mString.clear();
		}
		super.paint(g, allocation, context, drawEvent);
		// The bars are drawn after the text so that they cover it.
		onPaintMenuBar(g, allocation);
		onPaintOperateMenuBar(g, allocation);
	}
	
	public void setData(String data, String previewType, String pageNum, String switchType){
		// A pageNum that is not numeric throws NumberFormatException. A reply for any page other
		// than currentPage_ is dropped, for example a late reply after the user has moved on.
		// Otherwise both neighbouring pages are requested: on page 5 of 10 it requests pages 4 and
		// 6, and on page 1 only page 2, since index 0 fails the lower bound.
		int page = Integer.parseInt(pageNum);
		if(page == currentPage_){
				int index = currentPage_ - 1;
				if(index >= 1 && index <= totalPage_){
					sendHttpRequest(index, "0",false);
				}
				
				index = currentPage_ + 1;
				if(index >= 1 && index <= totalPage_){
					sendHttpRequest(index, "0",false);
				}
					
				this.thisValue =data;
				invalidate();
		}
	}
	
	public void onPaintMenuBar(Graphic g, Rect_ allocation){
		// The bar is hidden only for a single-page file whose switch type is not "1". For example,
		// totalPage_ 1 with type "0" hides it, while totalPage_ -1 (unknown) still shows it.
		if (totalPage_!=1 || swtichtype_==null || swtichtype_.equalsIgnoreCase("1")) {
			if (isShowMenu_) {			
				drawImg(g, menubarImage_, menuBarRc_);
				
				for (int i=0; i<menuList_.size(); i++) {
					FilePreview.MenuObject menu = menuList_.get(i);
					if (menu.imageInfo_ != null) {
						drawImg(g, menu.imageInfo_, menu.rect_);
					}
					if (menu.isPageBar_) {
						if (currentPage_ != -1 && totalPage_ != -1) {
							StringBuffer s = new StringBuffer();
							// The indicator reads "current/total", for example "3/12", and is
							// drawn inside slot 2's rectangle.
							s.append(currentPage_).append('/').append(totalPage_);
							Font font = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1.0, isNewApp()));
							g.drawString(s.toString(),
									 UIbase.COLOR_Black, menu.rect_, 50, 50, font,-1);
						}
					}
				}
			}
		}
	}
	
	private void drawImg(Graphic g, Drawable img, Rect_ rc){
		if (img != null && rc!=null) {
			g.drawImageInfo(img, g.getCanvas(), rc, this);
		}
	}
	
	/**
	 * The close background is drawn only under the last item, before that item's icon, so the icon
	 * sits on top. Items 0 to 3 have null images, so drawImg skips them.
	 */
	private void onPaintOperateMenuBar(Graphic g, Rect_ allocation){
		if (isShowMenu_) {
			for (int i=0; i<operateMenuList_.size(); i++) {
				FilePreview.MenuObject menu = operateMenuList_.get(i);
				
				if (i == operateMenuList_.size() -1) {
					drawImg(g, operateImageBg_, menu.rect_);
				}
				drawImg(g, menu.imageInfo_, menu.rect_);
			}

		}
	}
	
	/**
	 * Clamps the page number to at least 1, so the default currentPage_ of -1, or 0, is sent as
	 * "1".
	 */
	public String getPageString(int index){
		if(index <= 0){
			index = 1;
		}
		return Integer.toString(index);
	}
	
	/**
	 * currentPage_ is changed before the request is sent, so that setData accepts the reply for
	 * the new page. When the total is unknown (-1), nothing happens.
	 */
	private void doGetNextPage(){
		if(totalPage_ > currentPage_ && totalPage_ > 0){
			currentPage_ ++ ;
			sendHttpRequest(currentPage_,"0",false);
		}
	}
	
	/**
	 * Stops at page 1. With the default of -1 this does nothing.
	 */
	private void doGetPrevPage(){
		if(currentPage_ > 1 ){
			currentPage_ -- ;
			sendHttpRequest(currentPage_,"0",false);
		}
	}
	
	/**
	 * Does nothing when the total is unknown or the last page is already shown.
	 */
	private void doGetLastPage(){
		if (totalPage_ > 0 && currentPage_ != totalPage_ ) {
			currentPage_ = totalPage_;
			sendHttpRequest(currentPage_,"0",false);
		}
	}
	
	/**
	 * Needs more than one page. Jumps to page 1 only when another page is shown.
	 */
	private void doGetFisetPage(){
		if (totalPage_ > 1 && currentPage_ != 1 ) {
			currentPage_ = 1;
			sendHttpRequest(currentPage_,"0",false);
		}
	}
	
	/**
	 * Builds an XHTML popup that lists one item per page from 1 to totalPage_ and marks the
	 * current page as selected. The chosen row comes back as event type 16 in handleEvent.
	 */
	private void showPopMenu(){
		Rect_ client = new Rect_();
		client.x_ = 0;
		client.y_ = 0;
		StringBuffer strbuf = new StringBuffer();
		strbuf.append("<html>");
		
		strbuf.append("<head><title show=\"false\" /></head>\r\n");
		strbuf.append("<header style=\"background-color:transparent\">\r\n");
		strbuf.append("<poppagetitlebar>").append(ResMng.getResString("exmobi_pleaseselect")).append("</poppagetitlebar>");
		strbuf.append("</header>\r\n");
		
		strbuf.append("<body style=\"background-color:transparent;margin:0\" >");
		strbuf.append("<option>");
		for (int i=1; i<=totalPage_; i++) {
			strbuf.append("<item ");
			strbuf.append(" value=\"").append(i).append("\" ");
			strbuf.append("caption=\"").append("第").append(i).append("页").append("\"");
			if (currentPage_== i) {
				strbuf.append("selected=\"").append("true").append("\"");
			}
			strbuf.append(" />");
		}
		strbuf.append("</option>");
		strbuf.append("</body>");
		strbuf.append("</html>");
			
		PopupPageEvent popEvent = new PopupPageEvent();
		popEvent.xhtml = strbuf.toString();
		popEvent.isNewWindow = false;
		popEvent.target = 1;
		popEvent.isNeedDrawRoundRect_ = true;
		// Visible rows are the page count plus 2, capped at 6, each 48 units before screen
		// scaling. For example, 2 pages give 4 rows (192), and 10 pages give 6 rows (288). The
		// popup is centred in the window.
		int i = totalPage_<4? totalPage_+2 : 6;
		client.x_ = (GaeaMain.wndWidth_-ResMng.DEFAULT_POPUPITEM_WIDTH)/2;
		client.y_ = (GaeaMain.wndHeight_-Utils.getScreenHeightNum(i*48))/2;
		client.width_ = ResMng.DEFAULT_POPUPITEM_WIDTH;
		client.height_ = Utils.getScreenHeightNum(i*48);
		popEvent.client = client;
		popEvent.clickModule_ = this;
		popEvent.target = 1;
		EventManager.getInstance().postEvent(0,popEvent,GaeaMain.getContext());
		
	}
	
	/**
	 * Type "0" asks for a text page, and type "1" comes from doChangeToImage. The page's charset
	 * is copied only when it is non-empty.
	 */
	public void sendHttpRequest(int index, String type, boolean isTextToImg){
		if (url_!= null && url_.length() > 0) {
			HtmlPage page = getPage();
			PreviewFileEvent event = new PreviewFileEvent();
			event.url_ = this.url_;
			event.appid_ = page.appid_;
			event.htmlPageUniqueIdentifier_ = page.uniqueIdentifier_;
			event.pageNum_ = getPageString(index);
			event.type_ = type;
			//发http的时候不需要打开新的主窗口
			event.isNeedOpenNewPage_ = false;
			//设置当前page的字符集
			if(page.charset_ != null && page.charset_.length()>0){
				event.charset_ = page.charset_;
			}
			// An image switch is honoured only when the switch type is "1". A ClosePageEvent is
			// posted before the preview request.
			if (isTextToImg && swtichtype_!=null && swtichtype_.equalsIgnoreCase("1")) {
				event.isTextToImg_ = true;
				ClosePageEvent closePageEvent = new ClosePageEvent();
				EventManager.getInstance().postEvent(0, closePageEvent, GaeaMain.getContext());
			}
			EventManager.getInstance().postEvent(1, event, GaeaMain.getContext());
			PreviewManager.getInstance().foucsView_ = this;
			Log.e("Devuser$$@@@@@ === sendHttpRequest");
		}
	}
	
	/**
	 * Both lists are cleared first, so running this again does not append duplicate slots.
	 */
	private void init(){
		menuList_.clear();
		operateMenuList_.clear();
		int w = Utils.getScreenWidth();
		int h = Utils.getScreenHeight();
		
		Size menubarSize = new Size();
		Size operateMenuBarSize = new Size();
		Size  menuTotalSize = new Size();
		Size  menuSize = new Size();
		Size  pagebarSize = new Size(); 
		
		menubarSize.width_ = w;
		menubarSize.height_ = Utils.changeDipToPx(48);
		
		operateMenuBarSize.width_= w;
		operateMenuBarSize.height_= Utils.changeDipToPx(36);
		
		menuTotalSize.width_ = Utils.changeDipToPx(48);
		menuTotalSize.height_ = menuTotalSize.width_;
		
		menuSize.width_ = Utils.changeDipToPx(36);
		menuSize.height_ = menuSize.width_;
		
		pagebarSize.width_ = Utils.changeDipToPx(80);
		pagebarSize.height_ = Utils.changeDipToPx(36);
		
		menuBarRc_.width_ = menubarSize.width_;
		menuBarRc_.height_ = menubarSize.height_;
		
		operateMenuBarRc_.width_ = operateMenuBarSize.width_;
		operateMenuBarRc_.height_ = operateMenuBarSize.height_;
		
		menuBarRc_.y_ = h - menuBarRc_.height_;
		operateMenuBarRc_.y_ = Utils.changeDipToPx(6);
		
		int dis;
		int totalwidth = 0;
		for (int i=0; i<6; i++) {
			FilePreview.MenuObject menu = new FilePreview.MenuObject();
			if (i == 2) {
				menu.rect_.width_ = pagebarSize.width_;
				menu.rect_.height_ = pagebarSize.height_;
				menu.isPageBar_ = true;
			}else {
				menu.rect_.width_ = menuSize.width_;
				menu.rect_.height_ = menuSize.height_;
			}
			
			totalwidth += menu.rect_.width_;
			menuList_.add(menu);
		}
		
		//把剩余的宽度平均分成7段
		dis = (menuBarRc_.width_ - totalwidth) / 7;
		// When the bar is narrower than the slots, the sizes become fixed fractions of the bar
		// width and the gaps drop to zero. For example, a 240px bar gives buttons of
		// (int)(240*66/411) = 38 and an indicator of (int)(240*81/411) = 47, 237px in all.
		if (dis < 0) {
			//先计算等比例自动缩放后的MENU大小
			//menuSize
			menuSize.width_ = (int)(menuBarRc_.width_ * 66.0 / 411.0);
			menuSize.height_ = Utils.getProportionalHegiht(66,58,menuSize.width_);
			//pageBar
			pagebarSize.width_ = (int)(menuBarRc_.width_ * 81.0 / 411.0);
			pagebarSize.height_ = Utils.getProportionalHegiht(81,58,pagebarSize.width_);
			
			for (int i=0; i<menuList_.size(); i++) {
				FilePreview.MenuObject menu = menuList_.get(i);
				if (i == 2) {
					menu.rect_.width_ = pagebarSize.width_;
					menu.rect_.height_ = pagebarSize.height_;
				}else {
					menu.rect_.width_ = menuSize.width_;
					menu.rect_.height_ = menuSize.height_;
				}
			}
			//menubar宽度不足时按比例缩放，间距为0
			dis = 0;
		}
	
		int x = dis;
		// Every slot, including the indicator slot, uses the button height to centre itself
		// vertically in the bar.
		int y = menuBarRc_.y_ + (menuBarRc_.height_ - menuSize.height_)/2;
		
		for (int i=0; i<menuList_.size(); i++) {
			FilePreview.MenuObject menu = menuList_.get(i);
			menu.rect_.x_ = x;
			menu.rect_.y_ = y;
			x += menu.rect_.width_ + dis;
			initMenuImage(menu,i);
		}
		
		//operateMenuBar
		dis = Utils.changeDipToPx(6);
		x = dis;
		
		// Slots are laid out from the left 6dp apart, using the possibly scaled button size. The
		// last one (close) is then moved against the right edge.
		for(int i=0; i<5; i++){
			FilePreview.MenuObject menu = new FilePreview.MenuObject();
			initOperateMenuImage(i);
			menu.imageInfo_ = imageinfo;
			menu.rect_.x_ = x;
			menu.rect_.y_ = operateMenuBarRc_.y_;
			menu.rect_.width_ = menuSize.width_;
			menu.rect_.height_ = menuSize.height_;
			x += menuSize.width_ + dis;
			if (i == 4) {
				menu.rect_.x_ = operateMenuBarRc_.width_ - dis - menu.rect_.width_;
			}
			operateMenuList_.add(menu);
		}
		
		menubarImage_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_BACKGROUND, HtmlPage.getHtmlPageUID());
		operateImageBg_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_CLOSE_BACKGROUND, HtmlPage.getHtmlPageUID());
	}
	
	private void initMenuImage(FilePreview.MenuObject menu,int index){	
		switch (index) {
		case 0:
				menu.imageInfo_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_FIRST, HtmlPage.getHtmlPageUID());
			break;
		case 1:
				menu.imageInfo_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_PREV, HtmlPage.getHtmlPageUID());
			break;
		case 3:
				menu.imageInfo_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_NEXT, HtmlPage.getHtmlPageUID());
			break;
		case 4:
				menu.imageInfo_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_LAST, HtmlPage.getHtmlPageUID());
			break;
		case 5:
				menu.imageInfo_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_TOPIC, HtmlPage.getHtmlPageUID());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only index 4 yields an image. Every other index leaves imageinfo null.
	 */
	private void initOperateMenuImage(int index){
		switch (index) {
		case 0:
			imageinfo = null;
			break;
		case 1:
			imageinfo = null;
			break;
		case 2:
			imageinfo = null;
			break;
		case 3:
			imageinfo = null;
			break;
		case 4:
			imageinfo = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_CLOSE, HtmlPage.getHtmlPageUID());
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		return true;
	}
	
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		// If bodyPenMove() reports movement, the tap is consumed with no other change.
		if(!bodyPenMove()){
			clearMenuStatus();
			int x = event.x_;
			int y = event.y_;
			
			// A tap inside the bottom bar goes to its buttons, whether or not the bars are shown.
			// Otherwise, while the bars are shown, a tap in the top bar runs an operation and a
			// tap anywhere else hides them; while they are hidden, any tap outside the bottom bar
			// shows them.
			if (menuBarRc_.contains(x, y)) {
				onClickedMenuBar(x, y);
			}else if(isShowMenu_){
				if (operateMenuBarRc_.contains(x, y)) {
					onClickedOperateMenuBar(x, y);
				}else {
					isShowMenu_ = false;
				}
			}else {
				isShowMenu_ = true;
			}
			for (int i=0; i<operateMenuList_.size(); i++) {
				(operateMenuList_.get(i)).clickedStatus_ = 6;
			}
			
			invalidate();
		}
		return true;
	}
	
	/**
	 * Only the first slot that contains the point is acted on.
	 */
	private void onClickedOperateMenuBar(int x, int y){
		for (int i=0; i<operateMenuList_.size(); i++) {
			FilePreview.MenuObject menu = operateMenuList_.get(i);
			if (menu.rect_.contains(x, y)) {
				doOperate(i);
				break;
			}
		}
	}
	
	private void onClickedMenuBar(int x, int y){
		// This test matches the one in onPaintMenuBar. When the bar is not drawn, a tap toggles
		// the bars instead of pressing a button.
		if(totalPage_!=1 || swtichtype_==null || swtichtype_.equalsIgnoreCase("1")){
			// A tap that falls in a gap between slots does nothing.
			for (int i=0; i<menuList_.size(); i++) {
				FilePreview.MenuObject menu = menuList_.get(i);
				if (menu.rect_.contains(x, y)) {
					doSelectMenu(i);
					return;
				}
			}
		}else if(isShowMenu_){
			// The bars are hidden only when the pen did not move.
			if(!penMove_){
				isShowMenu_ = false;				
			}
		}else{
			isShowMenu_ = true;
		}
	}
	
	public void clearMenuStatus(){
		for (int i=0; i<menuList_.size(); i++) {
			(menuList_.get(i)).clickedStatus_ = 6;
		}
	}
	
	private void doOperate(int index){
		switch (index) {
		case 4:		
			doClose();
			break;

		default:
			break;
		}
	}
	
	private void doSelectMenu(int index){
		switch (index) {
		case 0:		
			doGetFisetPage();
			break;
		case 1:		
			doGetPrevPage();
			break;
		case 2:		
			showPopMenu();
			break;
		case 3:		
			doGetNextPage();
			break;
		case 4:		
			doGetLastPage();
			break;
		case 5:		
			doChangeToImage();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Requests the current page again as type "1" with the image-switch flag set, and only when
	 * the switch type is "1".
	 */
	private void doChangeToImage(){
		if (swtichtype_!=null && swtichtype_.equalsIgnoreCase("1")) {
			sendHttpRequest(currentPage_, "1",true);
		}
	}
	
	/**
	 * Posts a close request that carries this view's page.
	 */
	private void doClose(){
		HtmlPage page = getPage();
		
		//关闭当前page
		ClosePageEvent event = new ClosePageEvent();
		event.htmlPage_ = page;
		EventManager.getInstance().postEvent(0, event, GaeaMain.getContext());
	}
	
	@Override
	public boolean handleEvent(EventObj msg,Context appContext) {

		// Event type 16 is a popup selection. Its index is zero-based, so index 2 loads page 3,
		// and any index past totalPage_ is ignored. The method returns false for every event.
		int eventType = msg.getEventType();

		switch (eventType) {
			case 16 :{
				//弹出框选择
				PopupFinishEvent ev = (PopupFinishEvent)msg;
				int selectIndex = ev.pIndex_;
				int page = selectIndex + 1;
				if (page <= totalPage_) {
					currentPage_ = page;
					sendHttpRequest(currentPage_,"0",false);
				}
			}
			default :
			break;
		}

		return false;
	}
	
	@Override
	public void dispose() {
		if (PreviewManager.getInstance().foucsView_ == this) {
			PreviewManager.getInstance().foucsView_ = null;
		}
		if (menuList_ != null && menuList_.size()>0) {
			for (FilePreview.MenuObject maenuObj : menuList_) {
				if(maenuObj != null){
					maenuObj.dispose();
                }
			}
			menuList_.clear();
			menuList_ = null;
		}
		
		if (operateMenuList_ != null && operateMenuList_.size() > 0) {
			for (FilePreview.MenuObject maenuObj : operateMenuList_) {
				if(maenuObj != null){
                    maenuObj.dispose();
                }
			}
			operateMenuList_.clear();
			operateMenuList_ = null;
		}

		menubarImage_ = null;
		operateImageBg_ = null;
		imageinfo = null;
		menuBarRc_ = null;
		operateMenuBarRc_ = null;
		imageSize_ = null;
	}
}
