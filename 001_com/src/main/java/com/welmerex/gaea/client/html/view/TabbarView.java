/*
 * Renders a horizontally scrollable tab bar built from the child elements of its element; each
 * child becomes a TabCell with text, up to three icons, and either a bound PageView or a link.
 * Styling comes in two layers: loadSkinStyle fills the def* fields from the skin in the
 * constructor, and setParent then reads the element's own attributes and falls back to those
 * defaults before loadData builds the cells. The first paint resolves CSS colors and images and
 * lays the cells out with init; every later paint draws the shape chosen by tabbarType_. Pen
 * events set clickIndex_ and selectIndex_ and drag scrollPos_. After a drag, paint keeps calling
 * move() until a cell edge snaps into place, and setTabbarPosition scrolls a selected cell toward
 * the middle.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.EventObj.DrawViewEvent;
import com.welmerex.gaea.client.core.event.EventObj.MoveStatus;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.ImageManager.ImageInfo;
import com.welmerex.gaea.client.html.view.SmallBubbles.SmallBubblesInfo;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.client.view.SkinManager.SkinInfo;

import java.util.ArrayList;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * The call order matters: the constructor, then setParent, then setSize and paint. Pen handling
 * and setTabbarPosition read viewRc_, which is only set once paint has run.
 */
public class TabbarView extends View {
	/**
	 * The first three constants are bar shapes, kept in tabbarType_. The last three are cell
	 * content layouts, kept in minxType_. The two fields share this enum type but never hold each
	 * other's values.
	 */
	enum TABBARTYPE {
		TABBARTYPE_TRAPEZIA,		//梯形
		TABBARTYPE_RECT,			//非直角型
		TABBARTYPE_SLIDE,			//滑线型
		TABBARTYPE_MIXTYPE_H, 		//固定图标和文字混合排列
		TABBARTYPE_MIXTYPE_V, 		//图标和文字混合排列
		TABBARTYPE_MIXTYPE_TEXT,	//文字排列类型
	}
	
	/**
	 * Skin default shape, used when the element's tabtype attribute is empty or not one of slide,
	 * rect or trapezia.
	 */
	public TABBARTYPE defTabbarType_;
	/**
	 * The initial value is always overwritten in setParent.
	 */
	public TABBARTYPE tabbarType_ = TABBARTYPE.TABBARTYPE_TRAPEZIA;  //默认梯形
	/**
	 * Skin default content layout, used when the showtype attribute is empty or unrecognized.
	 */
	public TABBARTYPE defMixType_;
	public TABBARTYPE minxType_ = TABBARTYPE.TABBARTYPE_MIXTYPE_H;
	
	/**
	 * col_ is the number of cells that share the visible width; init and the drag clamping divide
	 * by it, so it must be positive.
	 */
	public int defCol_;
	/**
	 * Index into tablist_ of the selected cell, or -1; loadData makes it 0 whenever at least one
	 * cell exists.
	 */
	public int selectIndex_ = -1;
	/**
	 * Index of the cell under an active press, drawn in click colors; every pen up resets it to
	 * -1.
	 */
	public int clickIndex_ = -1;
	public int col_ = 3;
	
	/**
	 * Added to every cell's x when hit testing and drawing. The clamps keep it at or below 0, so
	 * content only scrolls to the left of its laid-out place.
	 */
	public int scrollPos_ = 0;  //滚动条偏移值
	
	/**
	 * Left margin that init sets per shape: 4dp for trapezia, 0 for slide, 8dp for rect. move()
	 * aligns a cell's x to it, and the scroll bounds include it.
	 */
	public int offset_ = 0;  //偏移值，作为TabCell的标准位置
		
	/**
	 * MoveToCenter makes paint advance the snap animation through move() and schedule another
	 * frame; NoMove stops it.
	 */
	public EventObj.MoveStatus moveStatus_ = EventObj.MoveStatus.NoMove;
	
	/**
	 * One entry per child element, in document order; the indices here are the ones that
	 * selectIndex_, clickIndex_ and the bound pages use.
	 */
	public ArrayList<TabCell> tablist_ = new ArrayList<TabCell>();
	
	/**
	 * Each def* value comes from the skin. The matching field without the prefix is resolved from
	 * the element's CSS on the first paint, with the def* value as fallback.
	 */
	public int defBackGroundColor_;
	public int backGroundColor_;
	public ImageInfo defBackGroundImage_;
	public ImageInfo backGroundImage_;
	
	public int defTabBackGroundColor_;
	public int tabBackGroundColor_;
	public int defTabClickBackGroundColor_;
	public int tabClickBackGroundColor_;
	public int defTabCurrentBackGroundColor_;
	public int tabCurrentBackGroundColor_;
	/**
	 * Both tab background images come only from the skin in loadSkinStyle; paint does not
	 * re-resolve them.
	 */
	public ImageInfo tabBackGroundImage_;
	public ImageInfo tabBackGroundCurrentImage_;
	
	public int defTabBorderColor_;
	public int tabBordercolor_;
	public int defTabCurrentBordercolor_;
	public int tabCurrentBordercolor_;
	
	public Font font_;
	
	public int defFontColor_;
	public int fontColor_;
	public int defFontClickColor_;
	public int fontClickColor_;
	public int defFontCurrentColor_;
	public int fontCurrentColor_;
	
	/**
	 * Copy of the last paint allocation; its width drives the drag clamp and the limits in
	 * setTabbarPosition.
	 */
	public Rect_ viewRc_;
	
	public SmallBubblesInfo smallBubblesInfo_ = new SmallBubblesInfo();
	
	/**
	 * Press and last accepted move points in event coordinates; the move point is only advanced
	 * once a move passes the 10dp threshold.
	 */
	public Point lastPenDown_ = new Point();
	public Point lastPenMove_ = new Point();
	
	/* fontSize */
	private int fontSize_;
	
	/**
	 * Skin defaults must exist before setParent reads the element attributes, so they are loaded
	 * here.
	 */
	public TabbarView(Element pElem) {
		super(pElem);
		
		loadSkinStyle();
	}
	
	@Override
	public void setParent(View parent, Context context) {
		// The parent is attached before any attribute is parsed.
		super.setParent(parent, context);
		
		parseBaseAttribute();
		
		AttributeSet att = getAttributes();
		
		id_ = att.getAttribute_Str(HtmlConst.ATTR_ID, "");
		
		// 样式类型判断
		String strType = att.getAttribute_Str(HtmlConst.ATTR_TABTYPE, "");
		if(strType.equalsIgnoreCase("slide")){
			tabbarType_ = TABBARTYPE.TABBARTYPE_SLIDE;
		}else if (strType.equalsIgnoreCase("rect")) {
			tabbarType_ = TABBARTYPE.TABBARTYPE_RECT;
		}else if (strType.equalsIgnoreCase("trapezia")) {
			tabbarType_ = TABBARTYPE.TABBARTYPE_TRAPEZIA;
		} else {
			tabbarType_ = this.defTabbarType_;
		}
		
		// 标签设置显示样式
		strType = att.getAttribute_Str(HtmlConst.ATTR_SHOWTYPE, "");
		if(strType.equalsIgnoreCase("mixh")){
			minxType_ = TABBARTYPE.TABBARTYPE_MIXTYPE_H;
		}else if (strType.equalsIgnoreCase("mixv")) {
			minxType_ = TABBARTYPE.TABBARTYPE_MIXTYPE_V;
		}else if (strType.equalsIgnoreCase("text")) {
			minxType_ = TABBARTYPE.TABBARTYPE_MIXTYPE_TEXT;
		} else {
			minxType_ = this.defMixType_;
		}
		
		// 每行显示item个数
		String strCol = att.getAttribute_Str(HtmlConst.ATTR_COL, "");
		// getAttribute_Str is given "" as default. An empty value uses defCol_, and defCol_ is
		// also the fallback handed to parseToInt.
		if(strCol != null && strCol.length() > 0){
			col_ = Utils.parseToInt(strCol, defCol_);
		} else {
			col_ = defCol_;
		}
		
		// 加载数据
		loadData();
		
		// Text-only tabs start from base size 20, the others from 18, before the CSS font size is
		// applied.
		if (minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_TEXT) {
			//标签大小
			fontSize_ = ResMng.gInstance_.getFontSize(20);
		} else {
			fontSize_ = ResMng.gInstance_.getFontSize(18);	
		}
		
		// font_ has to exist before the first paint, because init measures cell text with it and
		// sizes text rectangles from font_.size_.
		fontSize_ = cssTable_.getFontSize(fontSize_, isNewApp());
		font_ = ResMng.gInstance_.getFont(8, fontSize_);
	}

	@Override
	public int getPreferredSpan(int axis, android.content.Context context) {
		switch (axis) {
		case 0:
			return viewWidth_;
		case 1:
			return viewHeight_;
		default:
			return 0;
		}
	}
	
	/**
	 * 绑定页面
	 */
	private void bindPage(){
		
		int count = tablist_.size();
		for (int i=0; i<count; i++) {
			TabCell c = tablist_.get(i);
			if (c.bindPageStr != null && c.bindPageStr.length()>0 && c.hasBind==false) {
				// Only a PageView with a matching id is accepted. It gets this bar and the cell
				// index as back references, which bindPageCallBack later matches against.
				View v = getPage().getElementById(c.bindPageStr);
				if (v!=null && (v instanceof PageView)) {
					c.hasBind = true;
					c.bindPage = (PageView)v;
					c.bindPage.bindTabbarView = this;
					c.bindPage.bindTabbarIndex = i;
				}
			}
		}
	}
	

	@Override
	public void paint(Graphic g, Rect_ allocation, Context context, DrawViewEvent drawEvent) {
		// Stored before anything else, because the pen handlers and setTabbarPosition use its
		// width.
		viewRc_ = new Rect_(allocation);
		
		bindPage();
		// Colors, images and layout are resolved only on the first paint; later paints reuse them
		// until isInitial_ is cleared.
		if (!isInitial_) {
			ImageManager imageManager = GaeaMain.imagemanager_;
			
			backGroundColor_ = cssTable_.getBackgroundColor(defBackGroundColor_, true);
			tabBackGroundColor_ = cssTable_.getTabBackGroundColor(defTabBackGroundColor_);
			//非直角型时未设置tab背景颜色，则从父控件获取
			if(tabbarType_ == TABBARTYPE.TABBARTYPE_RECT
				&&tabBackGroundColor_ == 0){
				tabBackGroundColor_ = getTabBackGroundColor(tabBackGroundColor_);				
			}
			
			tabClickBackGroundColor_= cssTable_.getTabBackGroundClickColor(defTabClickBackGroundColor_);
			tabCurrentBackGroundColor_ = cssTable_.getTabBackGroundCurrentColor(defTabCurrentBackGroundColor_);
			
			tabBordercolor_ = cssTable_.getBorderColor(defTabBorderColor_, true);
			tabCurrentBordercolor_ = cssTable_.getBorderCurrentColor(defTabCurrentBordercolor_);
			
			fontColor_ = cssTable_.getColor(defFontColor_, true);
			fontClickColor_ = cssTable_.getClickColor(defFontClickColor_);
			fontCurrentColor_ = cssTable_.getCurrentColor(defFontCurrentColor_);
			
			//处理背景图片
			String backgroundImage = cssTable_.getBackgroundImage("");
			
			// The same CSS image string is checked into both ImageInfo objects. The drawable comes
			// from the first one that ends up with a non-empty URL.
			if (backGroundImage_==null) {
				backGroundImage_ = new ImageInfo();
			}
			Utils.checkImage(backgroundImage, backGroundImage_, this, null);
			
			if (defBackGroundImage_==null) {
				defBackGroundImage_ = new ImageInfo();
			}
			Utils.checkImage(backgroundImage, defBackGroundImage_, this, null);
			
			if (backGroundImage_.imageURL != null && backGroundImage_.imageURL.length()>0) {
				backGroundImage_.imageDrawable = imageManager.getCustomImage(backGroundImage_.imageURL, HtmlPage.getHtmlPageUID());
			} else if (defBackGroundImage_.imageURL != null && defBackGroundImage_.imageURL.length()>0) {
				backGroundImage_.imageDrawable = imageManager.getCustomImage(defBackGroundImage_.imageURL, HtmlPage.getHtmlPageUID());
			}
			
			// Computes every cell rectangle in bar-local coordinates; cell text must be measurable
			// here because the mixh layout uses it.
			init(g, allocation);
			
			//解析气泡样式表
			SmallBubbles.parseSmallBubblesInfo(cssTable_, smallBubblesInfo_, this);
			
			isInitial_ = true;
			// Scrolls the initially selected cell into view. ini is true so no invalidate is
			// requested in the middle of a paint.
			if (selectIndex_>=0 && selectIndex_ < tablist_.size()) {
				setTabbarPosition(selectIndex_, true);
			}
		}

		// A zero color is treated as no background.
		if (backGroundColor_!=0) {
			g.drawRoundRect(allocation, 
					backGroundColor_, 
					0,
					0, Paint.Style.FILL);
		}
		
		
		if (backGroundImage_!= null && backGroundImage_.imageDrawable!=null) {
			g.drawImageInfo(backGroundImage_.imageDrawable, g.getCanvas(), allocation, this);
		}
		
		// The clip is narrowed to the allocation while cells are drawn, and restored before the
		// bubbles, so bubbles are clipped only by the outer clip.
		Rect_ oldChip = g.getClipBounds();
		
		Rect_ chip = Rect_.Intersect(oldChip, allocation);
		g.setClip(chip);
		
		// One snap step per frame. move() shifts scrollPos_ by 5dp and sets NoMove once aligned;
		// the posted invalidate draws the next frame, which then sees NoMove and stops.
		if (moveStatus_== MoveStatus.MoveToCenter) {
			move();
			Utils.openPageHander.post(new Runnable() {
		        public void run(){
		        	invalidate();
		        }
			});
		} 
			// tabbarType_ only ever holds one of the three shape constants, so the default branch
			// draws nothing.
			switch(tabbarType_){
				case TABBARTYPE_TRAPEZIA://梯形
					onPaintTrapezia(g,allocation);
					break;
				case TABBARTYPE_RECT://非直角
					onPaintRect(g,allocation);
					break;	
				case TABBARTYPE_SLIDE://滑线
					onPaintSlide(g,allocation);
					break;
				default:
					break;
			}
		g.setClip(oldChip);
		
		onPaintSmallBubbles(g, allocation);
	}
	
	@Override
	public boolean handlePenDownEvent(PenDownEvent event){
		// A new press clears any drag state and stops a running snap animation.
		penDown_ = true;
		penMove_ = false;
		moveStatus_ = MoveStatus.NoMove;
		
		lastPenDown_.x_ = event.x_;
		lastPenDown_.y_ = event.y_;
		// Both fields now refer to the same Point object, so later moves written to lastPenMove_
		// also show up in lastPenDown_.
		lastPenMove_ = lastPenDown_;
			
		int index;
		
		// Hit testing shifts each cell only by scrollPos_. The first cell that contains the point
		// becomes clickIndex_; a miss leaves clickIndex_ unchanged.
		for (index =0 ; index < tablist_.size(); index ++) {
			TabCell cell = tablist_.get(index);
			Rect_ totalRect = new Rect_(cell.totalRc_);
			
			totalRect.x_ += scrollPos_;
			if (totalRect.contains(event.x_, event.y_)) {
				clickIndex_ = index;
				invalidate();
				break;
			}
		}
		
		return true;
	}
	
	@Override
	public boolean handlePenUpEvent(PenUpEvent event){
		// The pressed look ends on every release, whether it was a tap or a drag.
		clickIndex_ = -1;
		
		// No accepted move means a tap. The first cell under the point is selected and scrolled
		// into position, then its bound page is shown or its link opened.
		if (penMove_ == false) {
			int index;
			
			for (index=0; index<tablist_.size(); index++) {
				TabCell tabcell = tablist_.get(index);
				Rect_ totalRect = new Rect_(tabcell.totalRc_);
				totalRect.x_ += scrollPos_;
				if (totalRect.contains(event.x_, event.y_)) {
					selectIndex_ = index;
					invalidate();
					
					setTabbarPosition(index, false);
					
					//跳转处理
					if (tabcell.bindPage != null) {
						tabcell.bindPage.show();
						break;
					}
					
					
					if(tabcell.href_ != null && tabcell.href_.length() > 0){
						String url = this.getUrlPath(tabcell.href_);
						HtmlPage htmlPage = this.getPage();
						
						// When popContextmenu takes the URL, nothing else happens; otherwise the
						// link is opened with the cell's target and the page's appid.
						if(popContextmenu(url)){
							;
						}else{
							AttributeLink link = new AttributeLink(url, tabcell.target_, htmlPage.appid_);
							if(link != null){
								htmlPage.handleLinkOpen(link, this, false, GaeaMain.getContext());
							}
						}
					}
					break;
				}
			}
		} else {
			// The release ended a drag, so paint starts the snap animation.
			moveStatus_ = MoveStatus.MoveToCenter;
			invalidate();
		}
		
		penDown_ = false;
		penMove_ = false;
		return true;
	}
	
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event){
		// Dragging is only possible while pressed and when there are more cells than col_;
		// otherwise the event is returned unhandled.
		if (penDown_ && tablist_.size()>col_) {
			int minMove = Utils.changeDipToPx(10);
			int absMove = Math.abs(event.x_ - lastPenMove_.x_);
			
			// Moves under 10dp from the last accepted point are ignored, and penMove_ stays false,
			// so a release still counts as a tap.
			if (absMove >= minMove) {
				penMove_ = true;
			} else {
				return true;
			}
			
			// Moving right raises scrollPos_ and moving left lowers it, by the full distance since
			// the last accepted point.
			if (event.x_ > lastPenMove_.x_) {
				scrollPos_ += absMove;			
			} else {
				scrollPos_ -= absMove;
			}
			
			// Only accepted moves advance the reference point, so small movements add up until
			// they cross the threshold.
			lastPenMove_.x_ = event.x_;
			lastPenMove_.y_ = event.y_;

			// scrollPos_ may not go positive, so the first cell never moves right of its laid-out
			// place.
			if (scrollPos_>0) {
				scrollPos_ = 0;
			}
			
			// Content width is estimated as count times width/col_. For example, width 720, col_
			// 3, 5 cells and offset_ 4 give 1200, so scrollPos_ is clamped to no less than 724 -
			// 1200 = -476.
			double tempscollpos_ = (double)viewRc_.width_/col_;
			
			tempscollpos_ = tempscollpos_ * tablist_.size();
			
			if (scrollPos_+ tempscollpos_< viewRc_.width_+offset_) {
				scrollPos_ = viewRc_.width_+offset_ - (int)tempscollpos_ ;
			}
			
			invalidate();
			return true;
		}
		return false;
	}
	
	/**
	 * 根据样式确定tabbar的高度，宽度为全屏宽度
	 */
	@Override
	public void setSize(int width,int height, int parentWidth, int parentHieght, Context vContext) {
		
		// The width arguments are ignored, and the bar always takes the screen width.
		viewWidth_ = Utils.getScreenWidth();
		//按样式确定tabbar高度
		viewHeight_ = 0;
		// The heights match init's cell layout. Trapezia cells start 4dp down and are 36dp
		// (mixh/text) or 52dp (mixv) tall, giving 40dp and 56dp. Slide cells fill 40dp or 52dp
		// from the top.
		if(tabbarType_ == TABBARTYPE.TABBARTYPE_TRAPEZIA){
			if(minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_H||minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_TEXT){
				viewHeight_ = Utils.changeDipToPx(40);
			}else{
				viewHeight_ = Utils.changeDipToPx(56);
			}
		}else if(tabbarType_ == TABBARTYPE.TABBARTYPE_SLIDE){
			if(minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_H||minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_TEXT){
				viewHeight_ = Utils.changeDipToPx(40);
			}else{
				viewHeight_ = Utils.changeDipToPx(52);
			}
		}else if(tabbarType_ == TABBARTYPE.TABBARTYPE_RECT){
			if(minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_H||minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_TEXT){
				viewHeight_ = Utils.changeDipToPx(40);
			}else{
				viewHeight_ = Utils.changeDipToPx(52);
			}
		}
		
	}
	
	
	/**
	 * 加载控件的数据
	 */
	public void loadData() {
		// The list and selection are rebuilt from scratch, so calling this again drops earlier
		// cells and earlier selection.
		tablist_.clear();
		selectIndex_ = -1;
		ImageManager imageManager = GaeaMain.imagemanager_;
		
		// Every child element becomes one cell at the same index.
		int count = pElement_.getElementCount();
		for (int i=0; i<count; i++) {
			Element ele = pElement_.getElement(i);
			AttributeSet att = ele.getAttributes();
			String tempid = att.getAttribute_Str(HtmlConst.ATTR_ID, "");
			
			//tab对象
			TabCell cell = new TabCell();
			cell.id_ = tempid;
			
			//获取文字、href、name等属性
			//文字
			cell.text_ = att.getAttribute_Str(HtmlConst.ATTR_TEXT, "");
			
			//跳转
			cell.bindPageStr = att.getAttribute_Str(HtmlConst.ATTR_BINDPAGE, "");
			cell.href_ = att.getAttribute_Str(HtmlConst.ATTR_HREF, "");
			cell.name_ = att.getAttribute_Str(HtmlConst.ATTR_NAME, "");
			
			//获取目标类型
			String target = att.getAttribute_Str(HtmlConst.ATTR_TARGET, "");
			cell.target_ = Utils.getTargetTypebyString(target);
			
			//获取一般图片
			String src = att.getAttribute_Str(HtmlConst.ATTR_ICON, "");
			
			// A new cell always starts with null icons, so a fresh ImageInfo is made. A drawable
			// is only loaded when checkImage leaves a non-empty imageURL.
			if (cell.icon_==null) {
				cell.icon_ = new ImageInfo();
			}
			Utils.checkImage(src, cell.icon_, this, null);
			
			if (cell.icon_.imageURL != null && cell.icon_.imageURL.length()>0) {
				cell.icon_.imageDrawable = imageManager.getCustomImage(cell.icon_.imageURL, HtmlPage.getHtmlPageUID());
			}

			//获取点击后的图片
			src = att.getAttribute_Str(HtmlConst.ATTR_CLICKICON, "");
			if (cell.clickicon_==null) {
				cell.clickicon_ = new ImageInfo();
			}
			Utils.checkImage(src, cell.clickicon_, this, null);
			
			if (cell.clickicon_.imageURL != null && cell.clickicon_.imageURL.length()>0) {
				// A missing click icon reuses the normal icon's drawable, which may itself be
				// null.
				cell.clickicon_.imageDrawable = imageManager.getCustomImage(cell.clickicon_.imageURL, HtmlPage.getHtmlPageUID());
			} else {
				//如果没有点击的图片，则使用一般的图片
				cell.clickicon_.imageDrawable = cell.icon_.imageDrawable;
			}
			
			//获取选中图片
			src = att.getAttribute_Str(HtmlConst.ATTR_CURRENTICON, "");
			if (cell.currenticon_==null) {
				cell.currenticon_ = new ImageInfo();
			}
			Utils.checkImage(src, cell.currenticon_, this, null);
			
			// The selected-state icon falls back to the normal icon in the same way.
			if (cell.currenticon_.imageURL != null && cell.currenticon_.imageURL.length()>0) {
				cell.currenticon_.imageDrawable = imageManager.getCustomImage(cell.currenticon_.imageURL, HtmlPage.getHtmlPageUID());
			} else {
				//如果没有选中的图片，则使用一般的图片
				cell.currenticon_.imageDrawable = cell.icon_.imageDrawable;
			}
			
			//是否选中
			
			boolean currentState = att.getAttribute_Bool(HtmlConst.ATTR_SELECTED, false);
			
			// Only the first child marked selected counts; later selected children are ignored.
			if (currentState && selectIndex_==-1) {
				selectIndex_ = i;
			}
			
			String strShowtip = att.getAttribute_Str(HtmlConst.ATTR_ISSHOWTIP, "");
			// Only the literal value true, in any case, turns on the tip bubble.
			if (strShowtip.equalsIgnoreCase("true")) {
				cell.isshowtip_ = true;
			} else {
				cell.isshowtip_ = false;
			}
			
			String smalldata = att.getAttribute_Str(HtmlConst.ATTR_TIPTEXT, "");
			cell.smallBubbles_.setText(smalldata);
			
	
			tablist_.add(cell);
		}
		
		// With no selected child, the first cell is selected; an empty list keeps -1.
		if (selectIndex_==-1 && tablist_.size()>0 ) {
			selectIndex_ = 0;
		}
	}
	
	/**
	 * 初始化，计算每个TabCell的标准位置
	 */
	private void init (Graphic g, Rect_ allocation) {
		// Cell rectangles are in bar coordinates before scrolling. Icon and text rectangles are
		// relative to their cell, and paint adds the scrolled cell origin.
		if (tabbarType_ == TABBARTYPE.TABBARTYPE_TRAPEZIA) {
			/*
			 * 梯形tabbar
			 */
			
			int dis = Utils.changeDipToPx(4);
			
			// Trapezia cells are separated by dis-wide gaps. For width 720, col_ 3 and dis 8 px,
			// tablength = (720-32)/3 = 229 and lastlength = 720-458-32 = 230, giving cells at x 8,
			// 245 and 482 that end at 712.
			offset_ = dis;
			
			int imageWidth = Utils.changeDipToPx(24);
			int tablength = (allocation.width_-(col_+1)*dis)/col_;
			int lastlength = allocation.width_-(col_-1)*tablength-(col_+1)*dis;
			
			int x = dis;
			int y = Utils.changeDipToPx(4);
			
			int height = 0;
			if (minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_TEXT || minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_H) {
				height = Utils.changeDipToPx(36);
			}else{
				height = Utils.changeDipToPx(52);
			}
			for (int i=0; i<tablist_.size(); i++) {
				TabCell cell = tablist_.get(i);
				
				cell.totalRc_.x_ = x;
				cell.totalRc_.y_ = y;
				
				// Only the final cell gets lastlength, which absorbs the division remainder when
				// the count equals col_; with more cells, the earlier ones all use tablength.
				if (i==tablist_.size()-1) {
					cell.totalRc_.width_ = lastlength;
				} else {
					cell.totalRc_.width_ = tablength;
				}
				
				cell.totalRc_.height_ = height;
				
				// Text-only cells get an empty icon rectangle, and the text spans the cell minus
				// dis on each side, centered vertically on font_.size_.
				if (minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_TEXT) {
					cell.iconRc_ = new Rect_(0,0,0,0);
					cell.textRc_.width_ = cell.totalRc_.width_-2*dis;
					cell.textRc_.height_ = font_.size_;
					cell.textRc_.x_ = dis;
					cell.textRc_.y_ =  (cell.totalRc_.height_-cell.textRc_.height_)/2;
				} else if (minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_H) {
					// Icon plus gap plus measured text is centered when it fits in maxlen. For
					// example, maxlen 213, icon 48, dis 8 and text 100 give len 156, so the icon
					// sits at x 28 and the text at 84.
					int textlen = g.measureTextWidth(font_, cell.text_);
					int len = imageWidth+dis+textlen;
					int maxlen = cell.totalRc_.width_-2*dis;
					if (len<maxlen) {
						cell.iconRc_.width_ = imageWidth ;
						cell.iconRc_.height_ = imageWidth ;
						cell.iconRc_.x_ =  (maxlen-len)/2 ;
						cell.iconRc_.y_ = (cell.totalRc_.height_-cell.iconRc_.height_)/2 ;
						
						cell.textRc_.x_ = cell.iconRc_.x_ + cell.iconRc_.width_ + dis;
						cell.textRc_.y_ = (cell.totalRc_.height_-font_.size_)/2 ;
						cell.textRc_.width_ = textlen;
						cell.textRc_.height_ = font_.size_;
					} else {
						// When icon and text don't fit, the icon is placed at the cell's left edge
						// and the text gets whatever width remains up to maxlen.
						cell.iconRc_.width_ = imageWidth ;
						cell.iconRc_.height_ = imageWidth ;
						cell.iconRc_.x_ =  0;
						
						cell.iconRc_.y_ = (cell.totalRc_.height_-cell.iconRc_.height_)/2 ;
						
						cell.textRc_.x_ = cell.iconRc_.x_ + cell.iconRc_.width_ + dis;
						cell.textRc_.y_ = (cell.totalRc_.height_-font_.size_)/2 ;
						cell.textRc_.width_ = maxlen-cell.textRc_.x_;
						cell.textRc_.height_ = font_.size_;
					}
				}else if (minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_V) {
					// Vertical layout: the icon is centered horizontally dis below the top, and
					// the text spans maxlen on the line below it.
					int maxlen = cell.totalRc_.width_-2*dis;
					cell.iconRc_.width_ = imageWidth ;
					cell.iconRc_.height_ = imageWidth ;
					
					cell.iconRc_.x_ = (maxlen-cell.iconRc_.width_)/2 +dis;
					cell.iconRc_.y_ = dis ;
					
					cell.textRc_.x_ = dis;
					cell.textRc_.y_ = cell.iconRc_.y_ + cell.iconRc_.height_ + dis;
					cell.textRc_.width_ = maxlen;
					cell.textRc_.height_ = font_.size_;
				}
				
				// The next cell starts after this cell's width plus one gap.
				x += cell.totalRc_.width_ + dis;
			}
		}else if(tabbarType_ == TABBARTYPE.TABBARTYPE_SLIDE){//滑线
			/*
			 * 滑线tabbar
			 */	
			
			int dis = Utils.changeDipToPx(4);
			
			// Slide cells touch edge to edge from x 0. With width 720 and col_ 3, each cell is 240
			// and so is the last.
			offset_ =0;
			
			int imageWidth = Utils.changeDipToPx(24);
			int tablength = allocation.width_/col_;
			int lastlength = allocation.width_-(col_-1)*tablength;
			
			int x = 0;
			int y = 0;
			
			int height = 0;
			if (minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_TEXT || minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_H) {
				height = Utils.changeDipToPx(40);
			}else{
				height = Utils.changeDipToPx(52);
			}
			for (int i=0; i<tablist_.size(); i++) {
				TabCell cell = tablist_.get(i);
				
				cell.totalRc_.x_ = x;
				cell.totalRc_.y_ = y;
				
				if (i==tablist_.size()-1) {
					cell.totalRc_.width_ = lastlength;
				} else {
					cell.totalRc_.width_ = tablength;
				}
				
				cell.totalRc_.height_ = height;
				
				if (minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_TEXT) {
					cell.iconRc_ = new Rect_(0,0,0,0);
					cell.textRc_.width_ = cell.totalRc_.width_-2*dis;
					cell.textRc_.height_ = font_.size_;
					cell.textRc_.x_ = dis;
					cell.textRc_.y_ =  (cell.totalRc_.height_-cell.textRc_.height_)/2;
				} else if (minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_H) {
					int textlen = g.measureTextWidth(font_, cell.text_);
					int len = imageWidth+dis+textlen;
					int maxlen = cell.totalRc_.width_-2*dis;
					if (len<maxlen) {
						cell.iconRc_.width_ = imageWidth ;
						cell.iconRc_.height_ = imageWidth ;
						cell.iconRc_.x_ =  (maxlen-len)/2 ;
						cell.iconRc_.y_ = (cell.totalRc_.height_-cell.iconRc_.height_)/2 ;
						
						cell.textRc_.x_ = cell.iconRc_.x_ + cell.iconRc_.width_ + dis;
						cell.textRc_.y_ = (cell.totalRc_.height_-font_.size_)/2 ;
						cell.textRc_.width_ = textlen;
						cell.textRc_.height_ = font_.size_;
					} else {
						// Unlike the trapezia overflow case, the icon is inset by dis, and the
						// text stops dis short of the cell's right edge.
						cell.iconRc_.width_ = imageWidth ;
						cell.iconRc_.height_ = imageWidth ;
						cell.iconRc_.x_ =  dis;
						
						cell.iconRc_.y_ = (cell.totalRc_.height_-cell.iconRc_.height_)/2 ;
						
						cell.textRc_.x_ = cell.iconRc_.x_ + cell.iconRc_.width_ + dis;
						cell.textRc_.y_ = (cell.totalRc_.height_-font_.size_)/2 ;
						cell.textRc_.width_ = cell.totalRc_.width_-cell.textRc_.x_-dis;
						cell.textRc_.height_ = font_.size_;
					}
				}else if (minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_V) {
					int maxlen = cell.totalRc_.width_-2*dis;
					cell.iconRc_.width_ = imageWidth ;
					cell.iconRc_.height_ = imageWidth ;
					
					cell.iconRc_.x_ = (maxlen-cell.iconRc_.width_)/2 +dis;
					cell.iconRc_.y_ = dis ;
					
					cell.textRc_.x_ = dis;
					cell.textRc_.y_ = cell.iconRc_.y_ + cell.iconRc_.height_ + dis;
					cell.textRc_.width_ = maxlen;
					cell.textRc_.height_ = font_.size_;
				}
				
				x += cell.totalRc_.width_;
			}

		}else if (tabbarType_ == TABBARTYPE.TABBARTYPE_RECT) {//非直角
			/*
			 * 非直角tabbar
			 */	
			
			int dis = Utils.changeDipToPx(4);
			// Rect cells leave an 8dp margin on both sides and have no gaps between them. With
			// width 720 and disLeft 16 px, tablength is 229 and lastlength 230, so cells run from
			// 16 to 704.
			int disLeft = Utils.changeDipToPx(8);
			offset_ = disLeft;
			
			int imageWidth = Utils.changeDipToPx(24);
			int tablength = (allocation.width_-2*disLeft)/col_;
			int lastlength = allocation.width_-2*disLeft-(col_-1)*tablength;
			
			int x = Utils.changeDipToPx(8);
			int y = Utils.changeDipToPx(4);
			
			int height =  0;
			if (minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_TEXT || minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_H) {
				height = Utils.changeDipToPx(32);
			}else{
				// For mixv, cells start at the top and fill the 52dp bar height.
				y = 0;
				height = Utils.changeDipToPx(52);
			}
			for (int i=0; i<tablist_.size(); i++) {
				TabCell cell = tablist_.get(i);
				
				cell.totalRc_.x_ = x;
				cell.totalRc_.y_ = y;
				
				if (i==tablist_.size()-1) {
					cell.totalRc_.width_ = lastlength;
				} else {
					cell.totalRc_.width_ = tablength;
				}
				
				cell.totalRc_.height_ = height;
				
				if (minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_TEXT) {
					cell.iconRc_ = new Rect_(0,0,0,0);
					cell.textRc_.width_ = cell.totalRc_.width_-2*dis;
					cell.textRc_.height_ = font_.size_;
					cell.textRc_.x_ = dis;
					cell.textRc_.y_ =  (cell.totalRc_.height_-cell.textRc_.height_)/2;
				} else if (minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_H) {
					int textlen = g.measureTextWidth(font_, cell.text_);
					int len = imageWidth+dis+textlen;
					int maxlen = cell.totalRc_.width_-2*dis;
					if (len<maxlen) {
						cell.iconRc_.width_ = imageWidth ;
						cell.iconRc_.height_ = imageWidth ;
						cell.iconRc_.x_ =  (maxlen-len)/2 ;
						cell.iconRc_.y_ = (cell.totalRc_.height_-cell.iconRc_.height_)/2 ;
						
						cell.textRc_.x_ = cell.iconRc_.x_ + cell.iconRc_.width_ + dis;
						cell.textRc_.y_ = (cell.totalRc_.height_-font_.size_)/2 ;
						cell.textRc_.width_ = textlen;
						cell.textRc_.height_ = font_.size_;
					} else {
						cell.iconRc_.width_ = imageWidth ;
						cell.iconRc_.height_ = imageWidth ;
						cell.iconRc_.x_ =  dis;
						
						cell.iconRc_.y_ = (cell.totalRc_.height_-cell.iconRc_.height_)/2 ;
						
						cell.textRc_.x_ = cell.iconRc_.x_ + cell.iconRc_.width_ + dis;
						cell.textRc_.y_ = (cell.totalRc_.height_-font_.size_)/2 ;
						cell.textRc_.width_ = cell.totalRc_.width_-cell.textRc_.x_-dis;
						cell.textRc_.height_ = font_.size_;
					}
				}else if (minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_V) {
					int maxlen = cell.totalRc_.width_-2*dis;
					cell.iconRc_.width_ = imageWidth ;
					cell.iconRc_.height_ = imageWidth ;
					
					cell.iconRc_.x_ = (maxlen-cell.iconRc_.width_)/2 +dis;
					cell.iconRc_.y_ = dis ;
					
					cell.textRc_.x_ = dis;
					cell.textRc_.y_ = cell.iconRc_.y_ + cell.iconRc_.height_ + dis;
					cell.textRc_.width_ = maxlen;
					cell.textRc_.height_ = font_.size_;
				}
				
				x += cell.totalRc_.width_;
			}
		}
	}
	
	/**
	 * The starting threshold is the estimated content width, so any cell nearer than that can win.
	 * Ties keep the earlier cell.
	 */
	private void move() {
		double minPos =(double)viewRc_.width_/col_;
		
		minPos = minPos * tablist_.size();
		
		int index = -1;
		
		int movelen = Utils.changeDipToPx(5);
		
		for (int i=0; i<tablist_.size(); i++) {
			TabCell cell = tablist_.get(i);
			Rect_ totalRect = new Rect_(cell.totalRc_);
			totalRect.x_ += scrollPos_;
			
			// Distance between the cell's scrolled left edge and offset_; the cell with the
			// smallest distance is the one to align.
			int len = Math.abs(totalRect.x_ - offset_);
			
			if ( len < minPos) {
				index = i;
				minPos = len;
			}
		}
		
		if (index!=-1) {
			TabCell cell = tablist_.get(index);
			Rect_ totalRect = new Rect_(cell.totalRc_);
			totalRect.x_ += scrollPos_;

			// Steps 5dp toward alignment, and when a step overshoots, corrects exactly onto
			// offset_ and ends the animation. With offset_ 8, movelen 10 and x at 20, the first
			// frame leaves x at 10 and the second reaches 0, then corrects to 8.
			if (totalRect.x_ > offset_) {
				
				
				scrollPos_ -= movelen;
				
				Rect_ totalRect1 = new Rect_(cell.totalRc_);
				totalRect1.x_ += scrollPos_;
				if (totalRect1.x_<=offset_) {
					scrollPos_ += offset_-totalRect1.x_;
					moveStatus_ = MoveStatus.NoMove;
				}
			} else {
				scrollPos_ += movelen;
				
				Rect_ totalRect1 = new Rect_(cell.totalRc_);
				totalRect1.x_ += scrollPos_;
				if (totalRect1.x_>=offset_) {
					scrollPos_ -= totalRect1.x_ -offset_ ;
					moveStatus_ = MoveStatus.NoMove;
				}
			}
		}
	}
	
	/**
	 * 绘制梯形tabbar
	 */
	private void onPaintTrapezia(Graphic g,Rect_ pRect){
		// Unselected cells are drawn first, then the baseline, then the selected cell last, so the
		// selected tab covers its neighbours and the baseline under it.
		Rect_ chip = g.getClipBounds();
		chip = Rect_.Intersect(chip, pRect);
		
		for (int i=0; i<tablist_.size(); i++) {
			if (i == selectIndex_)
				continue;
			
			TabCell cell = tablist_.get(i);
			Rect_ totalRect = new Rect_(cell.totalRc_);
			
			totalRect.x_ += scrollPos_;
			
			totalRect.x_ += pRect.x_;
			totalRect.y_ += pRect.y_;
			
			Rect_ block = Rect_.Intersect(chip, totalRect);

			if (block.width_>0 && block.height_>0) {
                
                if (i == clickIndex_) {
                	// The outline is 4dp taller than the filled top-rounded shape. Since cells end
                	// at the bar bottom, its lower rounded corners fall outside the clip. The
                	// corner value passed is 8dp.
                	Rect_ tem = new Rect_(totalRect.x_+1, totalRect.y_+1, totalRect.width_-2, totalRect.height_+Utils.changeDipToPx(4));
					g.drawRoundRect(tem,
							tabBordercolor_,Utils.changeDipToPx(4)*2,1, Paint.Style.STROKE);
					
					Rect_ tem1 = new Rect_(totalRect.x_+1, totalRect.y_+1, totalRect.width_-2, totalRect.height_);
					g.drawHalfRoundRect(tem1,
							Utils.changeDipToPx(4)*2,1, tabClickBackGroundColor_, Graphic.DIRECTION_UP, Paint.Style.FILL);
                }else{
                	Rect_ tem = new Rect_(totalRect.x_+1, totalRect.y_+1, totalRect.width_-2, totalRect.height_+Utils.changeDipToPx(4));
					g.drawRoundRect(tem,
                			tabBordercolor_,Utils.changeDipToPx(4)*2,1, Paint.Style.STROKE);
					Rect_ tem1 = new Rect_(totalRect.x_+1, totalRect.y_+1, totalRect.width_-2, totalRect.height_);
					g.drawHalfRoundRect(tem1,
                			Utils.changeDipToPx(4)*2,1, tabBackGroundColor_, Graphic.DIRECTION_UP, Paint.Style.FILL);	
                }
                
                if (tabBackGroundImage_!= null && tabBackGroundImage_.imageDrawable!=null) {
        			g.drawImageInfo(tabBackGroundImage_.imageDrawable, g.getCanvas(), totalRect, this);
        		}
				
				Rect_ iconRect = new Rect_(cell.iconRc_);
				iconRect.x_ += totalRect.x_;
				iconRect.y_ += totalRect.y_;
				
				block = Rect_.Intersect(chip, iconRect);
				
				if (block.width_>0 && block.height_>0) {
					if (i == clickIndex_) {
						if (cell.clickicon_!= null && cell.clickicon_.imageDrawable!=null) {
							g.drawImageInfo(cell.clickicon_.imageDrawable, g.getCanvas(), iconRect, this);
						}
					} else if (i == selectIndex_) {
						if (cell.currenticon_!=null && cell.currenticon_.imageDrawable!=null) {
							g.drawImageInfo(cell.currenticon_.imageDrawable, g.getCanvas(), iconRect, this);
						}
					} else {
						if (cell.icon_!=null && cell.icon_.imageDrawable!=null) {
							g.drawImageInfo(cell.icon_.imageDrawable, g.getCanvas(), iconRect, this);
						}
					}
				}
					
				Rect_ textRect = new Rect_(cell.textRc_);
				textRect.x_ += totalRect.x_;
				textRect.y_ += totalRect.y_;
				
				if (i == clickIndex_) {
					g.drawString(cell.text_, fontClickColor_, textRect, 50,
							50, font_, -1);
				} else if (i == selectIndex_) {
					g.drawString(cell.text_, fontCurrentColor_, textRect, 50,
							50, font_, -1);
				} else {
					g.drawString(cell.text_, fontColor_, textRect, 50,
							50, font_, -1);
				}
			}
		}
		
		// Full-width baseline in the current border color along the bottom pixel row of the bar.
		g.drawLine(pRect.x_, pRect.y_+pRect.height_-1, pRect.x_+pRect.width_, pRect.y_+pRect.height_-1, tabCurrentBordercolor_, 1.0F);
		
		for (int i=0; i<tablist_.size(); i++) {
			if (i != selectIndex_)
				continue;
			
			TabCell cell = tablist_.get(i);
			Rect_ totalRect = new Rect_(cell.totalRc_);
			
			totalRect.x_ += scrollPos_;
			
			totalRect.x_ += pRect.x_;
			totalRect.y_ += pRect.y_;
			
			Rect_ block = Rect_.Intersect(chip, totalRect);
			
			if (block.width_>0 && block.height_>0) {
				
				if (i == clickIndex_) {
					Rect_ tem = new Rect_(totalRect.x_+1, totalRect.y_+1, totalRect.width_-2, totalRect.height_+Utils.changeDipToPx(4));
					g.drawRoundRect(tem,
							tabCurrentBordercolor_,Utils.changeDipToPx(4)*2,1, Paint.Style.STROKE);
					Rect_ tem1 = new Rect_(totalRect.x_+1, totalRect.y_+1, totalRect.width_-2, totalRect.height_);
					g.drawHalfRoundRect(tem1,
							Utils.changeDipToPx(4)*2,1, tabClickBackGroundColor_, Graphic.DIRECTION_UP, Paint.Style.FILL);
				}else{
					Rect_ tem = new Rect_(totalRect.x_+1, totalRect.y_+1, totalRect.width_-2, totalRect.height_+Utils.changeDipToPx(4));
					g.drawRoundRect(tem,
							tabCurrentBordercolor_,Utils.changeDipToPx(4)*2,1, Paint.Style.STROKE);
					Rect_ tem1 = new Rect_(totalRect.x_+1, totalRect.y_+1, totalRect.width_-2, totalRect.height_);
					g.drawHalfRoundRect(tem1,
							Utils.changeDipToPx(4)*2,1, tabCurrentBackGroundColor_, Graphic.DIRECTION_UP, Paint.Style.FILL);	
				}
				
				if (tabBackGroundCurrentImage_!= null && tabBackGroundCurrentImage_.imageDrawable!=null) {
        			g.drawImageInfo(tabBackGroundCurrentImage_.imageDrawable, g.getCanvas(), totalRect, this);
        		}
				
				int x1 = totalRect.x_;
				int x2 = totalRect.x_+totalRect.width_;
				int y1 = totalRect.y_+totalRect.height_;
				int y2 = totalRect.y_+totalRect.height_;
				
				// Drawn in the selected fill color along the selected cell's bottom edge, covering
				// the baseline beneath the open tab.
				g.drawLine(x1, y1, x2, y2, tabCurrentBackGroundColor_, 1.0F);
				
				Rect_ iconRect = new Rect_(cell.iconRc_);
				iconRect.x_ += totalRect.x_;
				iconRect.y_ += totalRect.y_;
				
				block = Rect_.Intersect(chip, iconRect);
				
				if (block.width_>0 && block.height_>0) {
					if (i == clickIndex_) {
						if (cell.clickicon_!= null && cell.clickicon_.imageDrawable!=null) {
							g.drawImageInfo(cell.clickicon_.imageDrawable, g.getCanvas(), iconRect, this);
						}
					} else if (i == selectIndex_) {
						if (cell.currenticon_!=null && cell.currenticon_.imageDrawable!=null) {
							g.drawImageInfo(cell.currenticon_.imageDrawable, g.getCanvas(), iconRect, this);
						}
					} else {
						if (cell.icon_!=null && cell.icon_.imageDrawable!=null) {
							g.drawImageInfo(cell.icon_.imageDrawable, g.getCanvas(), iconRect, this);
						}
					}
				}
				
				Rect_ textRect = new Rect_(cell.textRc_);
				textRect.x_ += totalRect.x_;
				textRect.y_ += totalRect.y_;
				
				if (i == clickIndex_) {
					g.drawString(cell.text_, fontClickColor_, textRect, 50,
							50, font_, -1);
				} else if (i == selectIndex_) {
					g.drawString(cell.text_, fontCurrentColor_, textRect, 50,
							50, font_, -1);
				} else {
					g.drawString(cell.text_, fontColor_, textRect, 50,
							50, font_, -1);
				}
			}	
		}
	}
	
	/**
	 * 绘制非直角型tabbar item
	 */
	private void onPaintRect(Graphic g,Rect_ pRect){
		// Cells are drawn in order; the first is rounded on the left, the last on the right, and
		// inner cells are plain rectangles.
		Rect_ chip = g.getClipBounds();
		chip = Rect_.Intersect(chip, pRect);
		
		for (int i=0; i<tablist_.size(); i++) {
			
			TabCell cell = tablist_.get(i);
			Rect_ totalRect = new Rect_(cell.totalRc_);
			
			totalRect.x_ += scrollPos_;
			
			totalRect.x_ += pRect.x_;
			totalRect.y_ += pRect.y_;
			
			Rect_ block = Rect_.Intersect(chip, totalRect);
			
			// Cells entirely outside the clip are skipped, including their icon and text.
			if (block.width_==0 || block.height_==0) {
				continue;
			}
            
			// With a single cell, index 0 matches here first, so that cell is rounded only on its
			// left side.
			if (i==0) {
				if (i == clickIndex_) {
					// The border is a current-border-color shape 1px larger on each side, drawn
					// behind the fill so only its rim shows.
					Rect_ tem = new Rect_(totalRect.x_-1, totalRect.y_-1, totalRect.width_+2, totalRect.height_+2);
					g.drawHalfRoundRect(tem,
							Utils.changeDipToPx(4)*2,1, tabCurrentBordercolor_, Graphic.DIRECTION_LEFT, Paint.Style.FILL);
					g.drawHalfRoundRect(totalRect,
							Utils.changeDipToPx(4)*2,1, tabClickBackGroundColor_, Graphic.DIRECTION_LEFT, Paint.Style.FILL);
					
					if (tabBackGroundImage_!= null && tabBackGroundImage_.imageDrawable!=null) {
		    			g.drawImageInfo(tabBackGroundImage_.imageDrawable, g.getCanvas(), totalRect, this);
		    		}
					
				}else if(i == selectIndex_){
					Rect_ tem = new Rect_(totalRect.x_-1, totalRect.y_-1, totalRect.width_+2, totalRect.height_+2);
					g.drawHalfRoundRect(tem,
							Utils.changeDipToPx(4)*2,1, tabCurrentBordercolor_, Graphic.DIRECTION_LEFT, Paint.Style.FILL);
					g.drawHalfRoundRect(totalRect,
							Utils.changeDipToPx(4)*2,1, tabCurrentBackGroundColor_, Graphic.DIRECTION_LEFT, Paint.Style.FILL);
					
					if (tabBackGroundCurrentImage_!= null && tabBackGroundCurrentImage_.imageDrawable!=null) {
            			g.drawImageInfo(tabBackGroundCurrentImage_.imageDrawable, g.getCanvas(), totalRect, this);
            		}
					
				}else{
					Rect_ tem = new Rect_(totalRect.x_-1, totalRect.y_-1, totalRect.width_+2, totalRect.height_+2);
					g.drawHalfRoundRect(tem,
							Utils.changeDipToPx(4)*2,1, tabCurrentBordercolor_, Graphic.DIRECTION_LEFT, Paint.Style.FILL);
					g.drawHalfRoundRect(totalRect,
							Utils.changeDipToPx(4)*2,1, tabBackGroundColor_, Graphic.DIRECTION_LEFT, Paint.Style.FILL);	
					
					if (tabBackGroundImage_!= null && tabBackGroundImage_.imageDrawable!=null) {
            			g.drawImageInfo(tabBackGroundImage_.imageDrawable, g.getCanvas(), totalRect, this);
            		}
				}
			} else if (i == tablist_.size()-1){
				if (i == clickIndex_) {
					Rect_ tem = new Rect_(totalRect.x_-1, totalRect.y_-1, totalRect.width_+1, totalRect.height_+2);
					g.drawHalfRoundRect(tem,
							Utils.changeDipToPx(4)*2,1, tabCurrentBordercolor_, Graphic.DIRECTION_RIGHT, Paint.Style.FILL);
					g.drawHalfRoundRect(totalRect,
							Utils.changeDipToPx(4)*2,1, tabClickBackGroundColor_, Graphic.DIRECTION_RIGHT, Paint.Style.FILL);
					
					if (tabBackGroundImage_!= null && tabBackGroundImage_.imageDrawable!=null) {
		    			g.drawImageInfo(tabBackGroundImage_.imageDrawable, g.getCanvas(), totalRect, this);
		    		}
					
				}else if(i == selectIndex_){
					Rect_ tem = new Rect_(totalRect.x_-1, totalRect.y_-1, totalRect.width_+2, totalRect.height_+2);
					g.drawHalfRoundRect(tem,
							Utils.changeDipToPx(4)*2,1, tabCurrentBordercolor_, Graphic.DIRECTION_RIGHT, Paint.Style.FILL);
					g.drawHalfRoundRect(totalRect,
							Utils.changeDipToPx(4)*2,1, tabCurrentBackGroundColor_, Graphic.DIRECTION_RIGHT, Paint.Style.FILL);
					
					if (tabBackGroundCurrentImage_!= null && tabBackGroundCurrentImage_.imageDrawable!=null) {
            			g.drawImageInfo(tabBackGroundCurrentImage_.imageDrawable, g.getCanvas(), totalRect, this);
            		}
					
				}else{
					Rect_ tem = new Rect_(totalRect.x_-1, totalRect.y_-1, totalRect.width_+2, totalRect.height_+2);
					g.drawHalfRoundRect(tem,
							Utils.changeDipToPx(4)*2,1, tabCurrentBordercolor_, Graphic.DIRECTION_RIGHT, Paint.Style.FILL);
					g.drawHalfRoundRect(totalRect,
							Utils.changeDipToPx(4)*2,1, tabBackGroundColor_, Graphic.DIRECTION_RIGHT, Paint.Style.FILL);	
					
					if (tabBackGroundImage_!= null && tabBackGroundImage_.imageDrawable!=null) {
            			g.drawImageInfo(tabBackGroundImage_.imageDrawable, g.getCanvas(), totalRect, this);
            		}
				}
				
				// A vertical separator at the last cell's left edge.
				int x1 = totalRect.x_;
				int x2 = x1;
				int y1 = totalRect.y_;
				int y2 = totalRect.y_+totalRect.height_-1;
				
				g.drawLine(x1, y1, x2, y2, tabCurrentBordercolor_, 1.0F);					
				
			} else {
				if (i == clickIndex_) {
                    g.drawRect(totalRect, tabClickBackGroundColor_, 1, 1.0, Paint.Style.FILL);
                    
                    if (tabBackGroundImage_!= null && tabBackGroundImage_.imageDrawable!=null) {
            			g.drawImageInfo(tabBackGroundImage_.imageDrawable, g.getCanvas(), totalRect, this);
            		}
                }else if(i == selectIndex_){
                    g.drawRect(totalRect, tabCurrentBackGroundColor_, 1, 1.0, Paint.Style.FILL);
            		
                    if (tabBackGroundCurrentImage_!= null && tabBackGroundCurrentImage_.imageDrawable!=null) {
            			g.drawImageInfo(tabBackGroundCurrentImage_.imageDrawable, g.getCanvas(), totalRect, this);
            		}
                }else{
                    g.drawRect(totalRect, tabBackGroundColor_, 1, 1.0, Paint.Style.FILL);	
                    
                    if (tabBackGroundImage_!= null && tabBackGroundImage_.imageDrawable!=null) {
            			g.drawImageInfo(tabBackGroundImage_.imageDrawable, g.getCanvas(), totalRect, this);
            		}
				}
				
				// Inner cells draw their own top, bottom and left lines; the right side is covered
				// by the next cell's left line or the last cell's separator.
				int x1 = totalRect.x_;
				int y1 = totalRect.y_+1;
				int x2 = totalRect.x_+totalRect.width_;
				int y2 = totalRect.y_+1;
				g.drawLine(x1, y1, x2, y2, tabCurrentBordercolor_, 1.0F);
				
				y1 = totalRect.y_+totalRect.height_-1;
				y2 = y1;
				g.drawLine(x1, y1, x2, y2, tabCurrentBordercolor_, 1.0F);
				
				x1 = totalRect.x_;
				x2 = x1;
				y1 = totalRect.y_;
				y2 = totalRect.y_+totalRect.height_-1;
				g.drawLine(x1, y1, x2, y2, tabCurrentBordercolor_, 1.0F);	
			}

			Rect_ iconRect = new Rect_(cell.iconRc_);
			iconRect.x_ += totalRect.x_;
			iconRect.y_ += totalRect.y_;
			
			block = Rect_.Intersect(chip, iconRect);
			
			if (block.width_>0 && block.height_>0) {
				
				if (i == clickIndex_) {
					if (cell.clickicon_!= null && cell.clickicon_.imageDrawable!=null) {
						g.drawImageInfo(cell.clickicon_.imageDrawable, g.getCanvas(), iconRect, this);
					}
				} else if (i == selectIndex_) {
					if (cell.currenticon_!=null && cell.currenticon_.imageDrawable!=null) {
						g.drawImageInfo(cell.currenticon_.imageDrawable, g.getCanvas(), iconRect, this);
					}
				} else {
					if (cell.icon_!=null && cell.icon_.imageDrawable!=null) {
						g.drawImageInfo(cell.icon_.imageDrawable, g.getCanvas(), iconRect, this);
					}
				}
			}
			
			Rect_ textRect = new Rect_(cell.textRc_);
			textRect.x_ += totalRect.x_;
			textRect.y_ += totalRect.y_;
			
			if (i == clickIndex_) {
				g.drawString(cell.text_, fontClickColor_, textRect, 50,
						50, font_, -1);
			} else if (i == selectIndex_) {
				g.drawString(cell.text_, fontCurrentColor_, textRect, 50,
						50, font_, -1);
			} else {
				g.drawString(cell.text_, fontColor_, textRect, 50,
						50, font_, -1);
			}
		}
	}
	
	/**
	 * 绘制滑线型tabbar item
	 */
	private void onPaintSlide(Graphic g,Rect_ pRect){
		// Every cell is filled in click, current or normal background color, with a 2dp bar along
		// its bottom edge.
		Rect_ chip = g.getClipBounds();
		chip = Rect_.Intersect(chip, pRect);
		
		int lineheight = Utils.changeDipToPx(2);
		
		for (int i=0; i<tablist_.size(); i++) {
			int color = 0;
			if (i == clickIndex_) {
				color = tabClickBackGroundColor_;
			}else if (i == selectIndex_) {
				color = tabCurrentBackGroundColor_;
			}else{
				color = tabBackGroundColor_;
			}
			
			TabCell cell = tablist_.get(i);
			Rect_ totalRect = new Rect_(cell.totalRc_);
			
			totalRect.x_ += scrollPos_;
			
			totalRect.x_ += pRect.x_;
			totalRect.y_ += pRect.y_;

			Rect_ block = Rect_.Intersect(chip, totalRect);

			if (block.width_>0 && block.height_>0) {
				  
				g.drawRoundRect(totalRect, 
						color, 
						0, 0, Paint.Style.FILL);	
				
				if (i == selectIndex_) {
					if (tabBackGroundCurrentImage_!= null && tabBackGroundCurrentImage_.imageDrawable!=null) {
						g.drawImageInfo(tabBackGroundCurrentImage_.imageDrawable, g.getCanvas(), totalRect, this);
					}
				}else{
					if (tabBackGroundImage_!= null && tabBackGroundImage_.imageDrawable!=null) {
						g.drawImageInfo(tabBackGroundImage_.imageDrawable, g.getCanvas(), totalRect, this);
					}
				}
				

				Rect_ iconRect = new Rect_(cell.iconRc_);
				iconRect.x_ += totalRect.x_;
				iconRect.y_ += totalRect.y_;
				
				block = Rect_.Intersect(chip, iconRect);
				
				if (block.width_>0 && block.height_>0) {
					
					if (i == clickIndex_) {
						if (cell.clickicon_!= null && cell.clickicon_.imageDrawable!=null) {
							g.drawImageInfo(cell.clickicon_.imageDrawable, g.getCanvas(), iconRect, this);
						}
					} else if (i == selectIndex_) {
						if (cell.currenticon_!=null && cell.currenticon_.imageDrawable!=null) {
							g.drawImageInfo(cell.currenticon_.imageDrawable, g.getCanvas(), iconRect, this);
						}
					} else {
						if (cell.icon_!=null && cell.icon_.imageDrawable!=null) {
							g.drawImageInfo(cell.icon_.imageDrawable, g.getCanvas(), iconRect, this);
						}
					}
				}
					
                
				Rect_ textRect = new Rect_(cell.textRc_);
				textRect.x_ += totalRect.x_;
				textRect.y_ += totalRect.y_;
				
				if (i == clickIndex_) {
					g.drawString(cell.text_, fontClickColor_, textRect, 50,
							50, font_, -1);
				} else if (i == selectIndex_) {
					g.drawString(cell.text_, fontCurrentColor_, textRect, 50,
							50, font_, -1);
				} else {
					g.drawString(cell.text_, fontColor_, textRect, 50,
							50, font_, -1);
				}
				
				// The selected cell's underline uses the current border color, other cells use the
				// border color, and a zero color draws no underline.
				if (tabCurrentBordercolor_!=0 && i==selectIndex_) {
					Rect_ rc  = new Rect_(totalRect);
					
					rc.height_ = lineheight;
					
					rc.y_ = totalRect.y_ + totalRect.height_ - rc.height_;
					
					g.drawRoundRect(rc, 
							tabCurrentBordercolor_, 
							0, 0, Paint.Style.FILL);
				}
				
				if (i!=selectIndex_ && tabBordercolor_!=0) {
					Rect_ rc  = new Rect_(totalRect);
					
					rc.height_ = lineheight;
					
					rc.y_ = totalRect.y_ + totalRect.height_ - rc.height_;
					
					g.drawRoundRect(rc, 
							tabBordercolor_, 
							0, 0, Paint.Style.FILL);
				}
			}	
		}
	}
	
	/**
	 * 绑定的PageView回调该方法
	 * @param bindTabbarIndex
	 */
	public void bindPageCallBack(int bindTabbarIndex){
		// The index a PageView reports is the one bindPage stored, so the match is by cell
		// position. The tab is selected and scrolled without showing the page again.
		for (int i=0; i<tablist_.size(); i++) {
			TabCell cell = tablist_.get(i);
			
			if (cell.bindPage!= null) {
				if (cell.bindPage.bindTabbarIndex!=-1) {
					if (cell.bindPage.bindTabbarIndex == bindTabbarIndex) {
						selectIndex_ = i;
						clickIndex_ = -1;
						setTabbarPosition(i, false);
						break;
					}
				}
			}
		}
	}
	
	private void setTabbarPosition(int index, boolean ini){
		// Repositioning only happens when there are more cells than col_; otherwise scrollPos_ is
		// untouched and no repaint is requested.
		if (tablist_.size()>col_) {
			TabCell cell = tablist_.get(index);
			Rect_ totalRect = new Rect_(cell.totalRc_);
			
			totalRect.x_ += scrollPos_;
			
			// With an even col_, the target is first aligned with the cell at col_/2-1. For middle
			// indices, it is then shifted so its center lands on the view center. Example: width
			// 720, col_ 4, slide cells 180 wide, index 3 at x 540 gives -360, then +90 to -270,
			// putting the cell at 270 to 450.
			if (col_%2==0) {
				int center = col_/2 -1 ;
				TabCell cell2 = tablist_.get(center);
				scrollPos_ = cell2.totalRc_.x_ - cell.totalRc_.x_;
				
				if ((index>=2 && index<=(tablist_.size()-2)) || (index==1 && col_==2)) {
					totalRect.x_ = cell.totalRc_.x_+scrollPos_;
					if (totalRect.x_< viewRc_.width_/2) {
						scrollPos_ += viewRc_.width_/2 - totalRect.x_ - totalRect.width_/2;
					}
				}
			} else {
				// With an odd col_, the target is aligned with the middle column. For col_ 3 and
				// slide cells 240 wide, index 3 at x 720 is aligned with x 240, so scrollPos_
				// becomes -480.
				int center = (col_+1)/2 -1 ;
				TabCell cell2 = tablist_.get(center);
				scrollPos_ = cell2.totalRc_.x_ - cell.totalRc_.x_;
			}
			
			if (scrollPos_>0) {
				scrollPos_ = 0;
			}
			
			// totalRect is reused for the last cell. The lower limit keeps that cell's right edge
			// from moving left of the view width minus offset_; for the 5-cell col_ 3 slide
			// example, this gives -480.
			TabCell lastCell = tablist_.get(tablist_.size()-1);
			
			totalRect.copy(lastCell.totalRc_);
			
			int pos = viewRc_.width_-offset_-(totalRect.x_+totalRect.width_);
			if (scrollPos_<pos) {
				scrollPos_ = pos;
			}
			
			// Any snap animation in progress is cancelled because the position is now set
			// directly.
			moveStatus_ = MoveStatus.NoMove;
			
			if (!ini) {
				invalidate();
			}
		}		
	}
	
	
	/**
	 * One tab's data and layout. totalRc_ is in bar coordinates before scrolling, while textRc_
	 * and iconRc_ are relative to the cell; bindPage and hasBind are filled in by the bar's
	 * bindPage pass.
	 */
	public static class TabCell {
		public boolean hasBind;
		public PageView bindPage;
		public String bindPageStr;
		
		public String href_ = "";
		public short target_;
		public String text_ = "";
		public String id_ = "";
		public String name_ = "";
		
		public ImageInfo icon_ = null;
		public ImageInfo clickicon_ = null;
		public ImageInfo currenticon_ = null;
		
		public boolean isshowtip_;
		
		public Rect_ totalRc_ = new Rect_();
		public Rect_ textRc_ = new Rect_();
		public Rect_ iconRc_ = new Rect_();
		
		public SmallBubbles smallBubbles_ = new SmallBubbles();
		
		public TabCell(){
			
		}
		
		/**
		 * Clears references and releases the icon images; afterwards the cell cannot be painted,
		 * since its rectangles are null.
		 */
		public void dispose(){
			bindPage = null;
			
			totalRc_ = null;
			textRc_ = null;
			iconRc_ = null;
			
			if (icon_!=null) {
				icon_.dispose();
				icon_ = null;
			}
			
			if (clickicon_!=null) {
				clickicon_.dispose();
				clickicon_ = null;
			}
			
			if (currenticon_!=null) {
				currenticon_.dispose();
				currenticon_ = null;
			}
			
			smallBubbles_ = null;
		}
	}
	
	/**
	 * selectIndex_ is assigned before anything that can throw. Any exception, for example from an
	 * index outside tablist_, is caught and ignored.
	 */
	public void setSelectIndex(int index){
		try {
			selectIndex_ = index;
			
			setTabbarPosition(index, false);
			
			TabCell tabcell = tablist_.get(index);
			// A bound page is shown; otherwise only the bar is repainted with the new selection.
			if(tabcell.bindPage != null){
				tabcell.bindPage.show();
			}else{
				invalidate();
			}
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Tip bubbles are drawn after the outer clip is restored, so a bubble may extend past the
	 * bar's allocation.
	 */
	private void onPaintSmallBubbles(Graphic g, Rect_ rect){
		for (int i=0; i<tablist_.size(); i++) {
			TabCell cell = tablist_.get(i);
			
			if (cell.isshowtip_) {
				if (minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_V) {
					Size size = cell.smallBubbles_.getSize(smallBubblesInfo_);
					
					Rect_ prect = new Rect_(0, 0, size.width_, size.height_);
					// For mixv, the bubble starts 8dp before the icon's right edge and is pulled
					// back inside the cell's right edge if it would overhang.
					prect.x_ =cell.totalRc_.x_ + cell.iconRc_.x_ + cell.iconRc_.width_ - Utils.changeDipToPx(8);
					
					if (prect.x_ + prect.width_> cell.totalRc_.x_ + cell.totalRc_.width_) {
						prect.x_ = cell.totalRc_.x_ + cell.totalRc_.width_ -prect.width_;
					}
					
					// Scrolling and the allocation origin are added only after the clamp, which
					// works in unscrolled bar coordinates.
					prect.x_ +=rect.x_ +scrollPos_;
					
					prect.y_ = cell.totalRc_.y_ + Utils.changeDipToPx(2);
					prect.y_ += rect.y_;
					
					// The bubble sits 2dp below the cell top, but never above the allocation's
					// top.
					if(prect.y_ < rect.y_){
						prect.y_ = rect.y_;
					}
					
					cell.smallBubbles_.onPaint(g, prect, cell.smallBubbles_, smallBubblesInfo_);
				} else if (minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_H) {
					Size size = cell.smallBubbles_.getSize(smallBubblesInfo_);
					
					Rect_ prect = new Rect_(0, 0, size.width_, size.height_);
					// Other layouts anchor on the text's right edge. Text-only cells span almost
					// the full width, so their bubble is normally clamped to the cell's right
					// edge; for example, with cell width 229, text x 8 and width 213, x = 205, and
					// a 40-wide bubble is moved to 189.
					prect.x_ = cell.totalRc_.x_+ cell.textRc_.x_+cell.textRc_.width_ - Utils.changeDipToPx(8);
					
					if (prect.x_ + prect.width_> cell.totalRc_.x_ + cell.totalRc_.width_) {
						prect.x_ = cell.totalRc_.x_ + cell.totalRc_.width_ -prect.width_;
					}
					
					prect.x_ +=rect.x_  +scrollPos_;
					
					prect.y_ = cell.totalRc_.y_ + Utils.changeDipToPx(2);
					prect.y_ += rect.y_;
					
					if(prect.y_ < rect.y_){
						prect.y_ = rect.y_;
					}
					
					cell.smallBubbles_.onPaint(g, prect, cell.smallBubbles_, smallBubblesInfo_);
				} else {
					Size size = cell.smallBubbles_.getSize(smallBubblesInfo_);
					
					Rect_ prect = new Rect_(0, 0, size.width_, size.height_);
					prect.x_ = cell.totalRc_.x_+ cell.textRc_.x_+cell.textRc_.width_ - Utils.changeDipToPx(8);
					
					if (prect.x_ + prect.width_> cell.totalRc_.x_ + cell.totalRc_.width_) {
						prect.x_ = cell.totalRc_.x_ + cell.totalRc_.width_ -prect.width_;
					}
					
					prect.x_ +=rect.x_  +scrollPos_;
					
					prect.y_ = cell.totalRc_.y_ + Utils.changeDipToPx(2);
					prect.y_ += rect.y_;
					
					if(prect.y_ < rect.y_){
						prect.y_ = rect.y_;
					}
					
					cell.smallBubbles_.onPaint(g, prect, cell.smallBubbles_, smallBubblesInfo_);
				}
			}
		}
	}
	
	/**
	 * 从样式表中加载样式
	 */
	private void loadSkinStyle() {
		// Runs from the constructor, before setParent, and looks up skin info by tag id, the
		// page's appid and the element's class attribute.
		HtmlPage htmlPage = this.getPage();
	
		int tagid = SkinManager.getInstance().getTagid(this);
		AttributeSet att = this.getAttributes();
		ImageManager imageManager = GaeaMain.imagemanager_;
		
		String skinclass = att.getAttribute_Str(HtmlConst.ATTR_CLASS, "");
		SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(tagid, htmlPage.appid_, skinclass);
		// Defaults are set before the lookup, so with no skin info the bar is trapezia, text-only,
		// with 3 columns and zero colors.
		defTabbarType_ = TABBARTYPE.TABBARTYPE_TRAPEZIA;
		defMixType_ = TABBARTYPE.TABBARTYPE_MIXTYPE_TEXT;
		defCol_ = 3;
		if(skinInfo != null){
			//标签显示样式（梯形，非直角，滑线）
			String strTabType = skinInfo.cssTable.getTabtype();
			defTabbarType_ = TABBARTYPE.TABBARTYPE_TRAPEZIA;
			// Same shape names as the tabtype attribute; an unknown or null value keeps trapezia.
			if (strTabType!=null) {
				if(strTabType.equalsIgnoreCase("trapezia")){
					defTabbarType_ = TABBARTYPE.TABBARTYPE_TRAPEZIA;
				}else if(strTabType.equalsIgnoreCase("rect")){
					defTabbarType_ = TABBARTYPE.TABBARTYPE_RECT;
				}else if (strTabType.equalsIgnoreCase("slide")) {
					defTabbarType_ = TABBARTYPE.TABBARTYPE_SLIDE;
				}else {
					defTabbarType_ = TABBARTYPE.TABBARTYPE_TRAPEZIA;
				}
			}
			
			//标签文字显示样式（文字、混合排列）
			String strShowType = skinInfo.cssTable.getShowType();
			defMixType_ = TABBARTYPE.TABBARTYPE_MIXTYPE_TEXT;
			if (strShowType!=null) {
				if(strShowType.equalsIgnoreCase("text")){
					defMixType_ = TABBARTYPE.TABBARTYPE_MIXTYPE_TEXT;
				}else if(strShowType.equalsIgnoreCase("mixh")){
					defMixType_ = TABBARTYPE.TABBARTYPE_MIXTYPE_H;
				}else if (strShowType.equalsIgnoreCase("mixv")) {
					defMixType_ = TABBARTYPE.TABBARTYPE_MIXTYPE_V;
				}else {
					defMixType_ = TABBARTYPE.TABBARTYPE_MIXTYPE_TEXT;
				}
			}
			
			//每行标签数
			String col = skinInfo.cssTable.getCol();
			defCol_ = 3;
			if (col!=null) {
				// An unparsable skin column count falls back to 3.
				defCol_ = Utils.parseToInt(col, 3);
			}
			
			//divbg
			defBackGroundColor_ = skinInfo.cssTable.getBackgroundColor(0, true);
			//tab背景
			defTabBackGroundColor_ = skinInfo.cssTable.getTabBackGroundColor(0);
			//点击背景
			defTabClickBackGroundColor_ = skinInfo.cssTable.getTabBackGroundClickColor(defTabBackGroundColor_);
			//选中背景
			defTabCurrentBackGroundColor_ = skinInfo.cssTable.getTabBackGroundCurrentColor(0);
			
			//tabbordercolor
			defTabBorderColor_ = skinInfo.cssTable.getBorderColor(0, true);
			//选中色
			defTabCurrentBordercolor_ = skinInfo.cssTable.getBorderCurrentColor(0);
			
			//fontColor
			defFontColor_ = skinInfo.cssTable.getColor(0, true);
			//fontclickColor
			defFontClickColor_ = skinInfo.cssTable.getClickColor(defFontColor_);
			defFontCurrentColor_ = skinInfo.cssTable.getCurrentColor(0);
			
			// The skin background image is loaded here; the first paint checks the element's own
			// CSS background image into the same two fields again.
			String  backgroundImage = skinInfo.cssTable.getBackgroundImage("");
			//背景图片
			if (backGroundImage_==null) {
				backGroundImage_ = new ImageInfo();
			}
			Utils.checkImage(backgroundImage, backGroundImage_, this, null);
			
			//背景图片
			if (defBackGroundImage_==null) {
				defBackGroundImage_ = new ImageInfo();
			}
			Utils.checkImage(backgroundImage, defBackGroundImage_, this, null);
			
			if (backGroundImage_.imageURL != null && backGroundImage_.imageURL.length()>0) {
				backGroundImage_.imageDrawable = imageManager.getCustomImage(backGroundImage_.imageURL, HtmlPage.getHtmlPageUID());
			} else if(defBackGroundImage_.imageURL != null && defBackGroundImage_.imageURL.length()>0) {
				backGroundImage_.imageDrawable = imageManager.getCustomImage(defBackGroundImage_.imageURL, HtmlPage.getHtmlPageUID());
			}
			
			//tab背景图
			String path = skinInfo.cssTable.getTabBackGroundImage();
			//tab背景图片
			if (tabBackGroundImage_==null) {
				tabBackGroundImage_ = new ImageInfo();
			}
			Utils.checkImage(path, tabBackGroundImage_, this, null);
			
			if (tabBackGroundImage_.imageURL != null && tabBackGroundImage_.imageURL.length()>0) {
				tabBackGroundImage_.imageDrawable = imageManager.getCustomImage(tabBackGroundImage_.imageURL, HtmlPage.getHtmlPageUID());
			}
			
			//tab选中图
			path = skinInfo.cssTable.getTabBackGroundCurrentImage();
			//tab选中图片
			if (tabBackGroundCurrentImage_==null) {
				tabBackGroundCurrentImage_ = new ImageInfo();
			}
			Utils.checkImage(path, tabBackGroundCurrentImage_, this, null);
			
			if (tabBackGroundCurrentImage_.imageURL != null && tabBackGroundCurrentImage_.imageURL.length()>0) {
				tabBackGroundCurrentImage_.imageDrawable = imageManager.getCustomImage(tabBackGroundCurrentImage_.imageURL, HtmlPage.getHtmlPageUID());
			}
		}
	}
	
	@Override
	public void dispose() {
		// Releases owned images and every cell before the superclass dispose; many fields are
		// nulled, so the view must not be painted or touched afterwards.
		if (smallBubblesInfo_!=null) {
			smallBubblesInfo_.dispose();
			smallBubblesInfo_ = null;
		}
		
		font_ = null;
		
		viewRc_ = null;
		moveStatus_ = null;
		
		lastPenMove_ = null;
		lastPenDown_ = null;
		
		if(tabBackGroundCurrentImage_!=null){
			tabBackGroundCurrentImage_.dispose();
			tabBackGroundCurrentImage_ = null;
		}
		
		if(tabBackGroundImage_!=null){
			tabBackGroundImage_.dispose();
			tabBackGroundImage_ = null;
		}
		
		if(defBackGroundImage_!=null){
			defBackGroundImage_.dispose();
			defBackGroundImage_ = null;
		}
		
		if(backGroundImage_!=null){
			backGroundImage_.dispose();
			backGroundImage_ = null;
		}
		// Each cell is disposed before the list is cleared, dropping its images and its bound page
		// reference.
		if (tablist_!=null) {
			for (int i=0; i<tablist_.size(); i++) {
				TabCell cell = tablist_.get(i);
				if (cell!=null) {
					cell.dispose();
				}
			}
			tablist_.clear();
		}
		
		super.dispose();
	
	}
	
	/**
	 * A zero color is resolved by walking up the ancestors and taking the first non-zero value
	 * from each one's CSS getColor. If none has one, the fixed color #F7F7F7 is parsed; a non-zero
	 * argument is returned unchanged.
	 */
	private int getTabBackGroundColor(int backgroundColor){
		int color = backgroundColor;
		if(backgroundColor == 0){
			//从父控件获取
			View parent = this.getParent();
			while (parent!=null) {
				int iColor = 	parent.cssTable_.getColor(0, false);
				color = iColor;
				if(iColor != 0){
					break;
				}
				parent = parent.getParent();
			}
			if(color == 0){
				color = CSSUtil.parseColor("#F7F7F7", 0, true);
			}
		}
		return color;
	}
}
