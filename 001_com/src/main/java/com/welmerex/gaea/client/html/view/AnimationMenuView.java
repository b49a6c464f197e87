/*
 * Implements an expandable menu view: a main icon that, when tapped, slides its child options out
 * into a horizontal row, a vertical-layout row or an arc, and slides them back on the next tap.
 * The constructor reads the layout kind, direction and icon from element attributes. setParent
 * then reads CSS sizes and angles and builds one MenuOption per child element. setSize derives the
 * view's dimensions from those values. The first paint lays out the rectangles for the icon and
 * each option at the allocation. Pen events toggle the menu through paintAnimation or run an
 * option's link. Positions are absolute page coordinates, so hit tests subtract viewRc_ to compare
 * them with the relative coordinates of pen events.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class AnimationMenuView extends View {
	
	/**
	 * Chosen from the layout attribute; circle leaves layoutDirection null, since only lineh and
	 * linev read a direction.
	 */
	public LayoutType layoutType;
	public LayoutDirection layoutDirection;
	//延伸距离参数
	//直线布局：列表项之间间隔，即为直线长度
	//圆形布局：圆的半径
	public int distance;
	//延伸范围参数
	//直线布局：直线总长度
	//圆形布局：暂时不用
	public int range;
	
	/**
	 * Default main-icon size, used when CSS gives no icon width; iconWidth holds the value
	 * actually used.
	 */
	public int deficonWidth=Utils.changeDipToPx(56);
	private int defsubIconOverlayWidth=Utils.changeDipToPx(40);
	private int defsubIconWidth=Utils.changeDipToPx(24);
	private int subIconWidth=defsubIconWidth;
	public int iconWidth=deficonWidth;
	private int subIconOverlayWidth=defsubIconOverlayWidth;
	/**
	 * Inset that centres a sub icon inside its overlay, e.g. (40dp-24dp)/2 = 8dp on each side;
	 * setSize recomputes it from the CSS sizes.
	 */
	private int subIconSpace=(subIconOverlayWidth-subIconWidth)/2;
	
	public Drawable icon;
	public Drawable icon_overlay;
	Font font;
	/**
	 * Position of the last pen down; pen up compares against it to tell a tap from a drag.
	 */
	Point pendownPoint=new Point();
	/**
	 * Last allocation given to paint, i.e. the view's page origin; hit tests and paintAnimation
	 * rely on it.
	 */
	private Rect_ viewRc_ = new Rect_();
	/**
	 * Rectangle of the main icon in page coordinates, filled by InitMenuPosition.
	 */
	private Rect_ iconRc_ = new Rect_();
	public ArrayList<MenuOption> menuList = new ArrayList<AnimationMenuView.MenuOption>();
	
	//起始角度，默认从正左方开始
	public int startangle=-1;
	//结束角度，按顺时针计算，默认为180度
	public int endangle=-1;
	
	//动画效果是否开关
	private boolean isanimation=true;
	
	//动画过渡步骤相关
	final int  totalTime=50;
	/**
	 * Number of animation slices; paintAnimation moves options in times-1 steps of 1/times of the
	 * distance, and the final snap covers the rest.
	 */
	final int times=5;
	//是否正在显示子菜单
	public boolean isShowSubMenu=false;
	
	/**
	 * Colour of an unselected option's caption, replaceable by CSS on each paint; current_color is
	 * used for the selected option.
	 */
	public int color=Color.parseColor("#bababa");
	public int current_color=Color.parseColor("#ff8400");
	
	public AnimationMenuView(Element pElem) {
		super(pElem);
		setPropertiesFromAttributes();	
	}
	
	private void setPropertiesFromAttributes() {
		int fontNormalSize = ResMng.createInstance().getFontSize(16);
    	font = new Font(8, fontNormalSize);
    	AttributeSet set = this.getAttributes();
    	isanimation=set.getAttribute_Bool(HtmlConst.ATTR_ISANIMATION, true);
    	
    	String style=set.getAttribute_Str(HtmlConst.ATTR_SHOWTYPE, "icon");
    	if(style.equalsIgnoreCase("mix")){
    		showText=true;
    	}
    	
    	//动画菜单的状态 圆形、直线
    	String type=set.getAttribute_Str(HtmlConst.ATTR_LAYOUT, "lineh");
    	// An icon that is missing or fails to load falls back to the built-in menu drawable, so
    	// icon is non-null after construction.
    	String src =set.getAttribute_Str(HtmlConst.ATTR_ICON,"");
    	if(src!=null && src.length()>0){
    		src = getUrlPath(src, ""); 
    		icon = GaeaMain.imagemanager_.getCustomImage(src, HtmlPage.getHtmlPageUID());
       	}
    	if(icon == null){
    		icon=GaeaMain.getContext().getResources().getDrawable(
					Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_animationmenu_menu"));
    	}
    	String def_layoutdirection=null;
    	
    	if(type.equalsIgnoreCase("circle")){
    		layoutType=LayoutType.circle;
    	}
    	else if(type.equalsIgnoreCase("linev")){
    		layoutType=LayoutType.linev;
    		def_layoutdirection="up";
    	}
    	else{
    		layoutType=LayoutType.lineh;
    		def_layoutdirection="right";
    	}
    	
    	// Direction is only parsed for the two line layouts; each line layout has its own fallback
    	// when the attribute is missing or unknown.
    	if(def_layoutdirection!=null){
    		String direction=set.getAttribute_Str(HtmlConst.ATTR_DIRECTION, def_layoutdirection);
    		switch(layoutType){
    		case lineh:
    			if(direction.equalsIgnoreCase("left")){
        			layoutDirection=LayoutDirection.left;
                }
        		else if(direction.equalsIgnoreCase("down")){
        			layoutDirection=LayoutDirection.down;
        		}
        		else if(direction.equalsIgnoreCase("up")){
        			layoutDirection=LayoutDirection.up;
        		}
        		else{
        			layoutDirection=LayoutDirection.right;
        		}
    			break;
    		case linev:
    			if(direction.equalsIgnoreCase("down")){
        			layoutDirection=LayoutDirection.down;
                }
        		else if(direction.equalsIgnoreCase("left")){
        			layoutDirection=LayoutDirection.left;
        		}
        		else if(direction.equalsIgnoreCase("right")){
        			layoutDirection=LayoutDirection.right;
        		}
        		else{
        			layoutDirection=LayoutDirection.up;
        		}
    			break;
    		default:
    			break;
    		}
    	}
   	}
	
    @Override	
	public void setParent(View parent,Context cntx) {
		// initialViewCSS needs the CSS table, which becomes usable once the parent is set; range,
		// distance and angles are read here before setSize uses them.
		super.setParent(parent,cntx);
		initialViewCSS();
		//生成menulist
		Element e=pElement_;
		// Each child element becomes one option, in document order; that order fixes the slot
		// order in InitMenuPosition.
		int n = e.getElementCount();
		if(n>0){
			for (int i = 0; i < n; i++)
	        {
	            MenuOption optext = new MenuOption();
	            Element opElement = e.getElement(i);
	            optext.id_ = opElement.attributes_.getAttribute_Str(HtmlConst.ATTR_ID, "");
	            optext.text_ = opElement.attributes_.getAttribute_Str(HtmlConst.ATTR_TEXT, "");
	            optext.href_ = opElement.attributes_.getAttribute_Str(HtmlConst.ATTR_HREF,"");
	            optext.target_ = opElement.attributes_.getAttribute_Str(HtmlConst.ATTR_TARGET,"_blank");
	            String s =opElement.attributes_.getAttribute_Str(HtmlConst.ATTR_ICON,"");
	            if(s!=null && s.length()>0){
	            	s = getUrlPath(s, ""); 
	            	optext.icon = GaeaMain.imagemanager_.getCustomImage(s, HtmlPage.getHtmlPageUID());
	           	}
	            s =opElement.attributes_.getAttribute_Str(HtmlConst.ATTR_CURRENTICON,"");
	            if(s!=null && s.length()>0){
	            	s = getUrlPath(s, ""); 
	            	optext.currenticon = GaeaMain.imagemanager_.getCustomImage(s, HtmlPage.getHtmlPageUID());
	           	}
	            // A missing current icon falls back to the normal icon, so a selected option still
	            // shows an image when only icon is given.
	            if(optext.currenticon == null){
	            	optext.currenticon = optext.icon;
	            }
	            
	            menuList.add(optext);
	        }
		}
	}
	
    public void showPopMenu(){
    }
    
	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight,
			Context cntx) {
		// Computes the view's size from CSS and the values set in initialViewCSS. An empty menu is
		// just the icon square; otherwise lineh spans range along its direction, linev is range
		// wide and distance+half icon+half overlay deep, and circle is a square that fits the full
		// radius plus one overlay, e.g. 2*120dp+40dp = 280dp.
		iconWidth = cssTable_.getViewIconWidth(deficonWidth, width);
		int iconwidth=cssTable_.getCellWidth(width);
		if(iconwidth <= 0){
			iconwidth = defsubIconWidth;
		}
		subIconWidth = iconwidth;
		subIconOverlayWidth=cssTable_.getOverlayWidth(width, defsubIconOverlayWidth);
		subIconSpace=(subIconOverlayWidth-subIconWidth)/2;
		int itemcount = menuList.size();
		if(itemcount<=0){
			viewWidth_ =iconWidth;
			viewHeight_ =iconWidth;
		}else{
			switch(layoutType){
			case lineh:
				if(layoutDirection==LayoutDirection.up || layoutDirection==LayoutDirection.down){
					viewWidth_ =iconWidth;
					viewHeight_ =range;
				}else{
					viewWidth_ =range;
					viewHeight_ =iconWidth;
				}
				break;
			case linev:
				if(layoutDirection==LayoutDirection.up || layoutDirection==LayoutDirection.down){
					viewWidth_ =range;
					viewHeight_ =distance+iconWidth/2+subIconOverlayWidth/2;
					
				}else{
					viewWidth_ =distance+iconWidth/2+subIconOverlayWidth/2;
					viewHeight_ =range;
				}
				break;
			case circle:
				Point start_p=new Point();
				start_p.x_=-(int)(distance*Math.cos(startangle));
				start_p.y_=(int)(distance*Math.sin(startangle));
				
				Point end_p=new Point();
				end_p.x_=-(int)(distance*Math.cos(endangle));
				end_p.y_=(int)(distance*Math.sin(endangle));
				
				viewWidth_ =distance*2+subIconOverlayWidth;
				viewHeight_ =distance*2+subIconOverlayWidth;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Moves the view's origin up or left so that the main icon stays at (x,y) when the menu
	 * extends up or left of it. Example: lineh up with range 280 and icon 56 places the view 224
	 * above y, leaving the icon at the bottom. For circle the icon is centred, so the origin
	 * shifts by distance+overlay/2-icon/2 on both axes.
	 */
	public Location getGlobalLocation(int x, int y) {
		Location location = new Location(x, y);
		if (menuList.size() == 0) {
			return location;
		}
		switch (layoutType) {
		case lineh: {
			if (layoutDirection == LayoutDirection.up) {
				location.y_ = y - (range - iconWidth);
			} else if (layoutDirection == LayoutDirection.left) {
				location.x_ = x - (range - iconWidth);
			}
		}
			break;
		case linev: {
			if (layoutDirection == LayoutDirection.up) {
				location.x_ = x - (range - iconWidth) / 2;
				location.y_ = y
						- (distance + iconWidth / 2 + subIconOverlayWidth / 2 - iconWidth);
			} else if (layoutDirection == LayoutDirection.right) {
				location.y_ = y - (range - iconWidth) / 2;
			} else if (layoutDirection == LayoutDirection.down) {
				location.x_ = x - (range - iconWidth) / 2;
			} else if (layoutDirection == LayoutDirection.left) {
				location.x_ = x
						- (distance + iconWidth / 2 + subIconOverlayWidth / 2 - iconWidth);
				location.y_ = y - (range - iconWidth) / 2;
			}
		}
			break;
		case circle: {
			location.x_ = x
					- (distance + subIconOverlayWidth / 2 - iconWidth / 2);
			location.y_ = y
					- (distance + subIconOverlayWidth / 2 - iconWidth / 2);
		}
			break;
		default:
			break;
		}
		return location;
	}
	
	/**
	 * Fills iconRc_ and every option's overlay square for the open state, with the view's origin
	 * at (x_position,y_position); paint calls it once and paintAnimation calls it again after each
	 * toggle. diff/2 centres the smaller overlay on the icon's cross axis, e.g. (56-40)/2 = 8.
	 */
	public void InitMenuPosition(int x_position, int y_position){
		iconRc_.width_=iconRc_.height_=iconWidth;
		int diff=iconWidth-subIconOverlayWidth;
		
		int size=menuList.size();
		if(size==0){
			iconRc_.x_=x_position;
			iconRc_.y_=y_position;
		}else{
			switch(layoutType){
			case lineh:{
				// Spare length divided into one gap per option. Example: range 280, overlay 40,
				// icon 56, 3 options gives (280-120-56)/3 = 34, so for "right" the options start
				// at +90, +164 and +238 and the last one ends at 278.
				int space=(range-subIconOverlayWidth*size-iconWidth)/size;
				if(layoutDirection==LayoutDirection.up){
					//移动
					for(int i=0;i<size;i++){
						// Up and left fill slots from the far end in reverse, so the first option
						// always lands nearest the icon.
						MenuOption option=menuList.get(size-1-i);
						option.position.x_=diff/2+x_position;
						option.position.y_=(subIconOverlayWidth+space)*i+y_position;
						option.position.width_=option.position.height_=subIconOverlayWidth;
					}
					iconRc_.x_=x_position;
					iconRc_.y_=range+y_position-iconWidth;
				}
				else if(layoutDirection==LayoutDirection.right){
					//移动
					for(int i=0;i<size;i++){
						MenuOption option=menuList.get(i);
						option.position.x_=iconWidth+x_position+(i+1)*space+subIconOverlayWidth*i;
						option.position.y_=diff/2+y_position;
						option.position.width_=option.position.height_=subIconOverlayWidth;
					}
					
					iconRc_.x_=x_position;
					iconRc_.y_=y_position;
				}
				else if(layoutDirection==LayoutDirection.down){
					//移动
					for(int i=0;i<size;i++){
						MenuOption option=menuList.get(i);
						option.position.x_=diff/2+x_position;
						option.position.y_=iconWidth+y_position+(i+1)*space+subIconOverlayWidth*i;
						option.position.width_=option.position.height_=subIconOverlayWidth;
					}
					iconRc_.x_=x_position;
					iconRc_.y_=y_position;
				}
				else if(layoutDirection==LayoutDirection.left){
					//移动
					for(int i=0;i<size;i++){
						MenuOption option=menuList.get(size-1-i);
						option.position.x_=(subIconOverlayWidth+space)*i+x_position;
						option.position.y_=diff/2+y_position;
						option.position.width_=option.position.height_=subIconOverlayWidth;
					}
					
					iconRc_.x_=range+x_position-iconWidth;
					iconRc_.y_=y_position;
				}
			}
			break;
			case linev:{
				// a single option has no gap to share
				int space=size>1?(range-subIconOverlayWidth*size)/(size-1):0;
				if(layoutDirection==LayoutDirection.up){
					//移动
					for(int i=0;i<size;i++){
						MenuOption option=menuList.get(i);
						option.position.x_=subIconOverlayWidth*i+x_position+i*space;
						option.position.y_=y_position;
						option.position.width_=option.position.height_=subIconOverlayWidth;
					}
					
					iconRc_.x_=(range-iconWidth)/2+x_position;
					// Places the icon's bottom at the view's bottom, so the icon centre sits
					// exactly distance below the centres of the option row.
					iconRc_.y_=distance+y_position+iconWidth/2+subIconOverlayWidth/2-iconWidth;
				}
				else if(layoutDirection==LayoutDirection.right){
					//移动
					for(int i=0;i<size;i++){
						MenuOption option=menuList.get(i);
						option.position.x_=distance+x_position+iconWidth/2+subIconOverlayWidth/2-subIconOverlayWidth;
						option.position.y_=subIconOverlayWidth*i+y_position+i*space;
						option.position.width_=option.position.height_=subIconOverlayWidth;
					}
					
					iconRc_.x_=x_position;
					iconRc_.y_=(range-iconWidth)/2+y_position;
				}
				else if(layoutDirection==LayoutDirection.down){
					//移动
					for(int i=0;i<size;i++){
						MenuOption option=menuList.get(i);
						option.position.x_=subIconOverlayWidth*i+x_position+i*space;
						option.position.y_=distance+y_position+iconWidth/2+subIconOverlayWidth/2-subIconOverlayWidth;
						option.position.width_=option.position.height_=subIconOverlayWidth;
					}
					iconRc_.x_=(range-iconWidth)/2+x_position;
					iconRc_.y_=y_position;
				}
				else if(layoutDirection==LayoutDirection.left){
					//移动
					for(int i=0;i<size;i++){
						MenuOption option=menuList.get(i);
						option.position.x_=x_position;
						option.position.y_=subIconOverlayWidth*i+y_position+i*space;
						option.position.width_=option.position.height_=subIconOverlayWidth;
					}
					
					iconRc_.x_=distance+x_position+iconWidth/2+subIconOverlayWidth/2-iconWidth;
					iconRc_.y_=(range-iconWidth)/2+y_position;
				}
			}
			break;
			case circle:{
				//icon
				iconRc_.x_=distance+subIconOverlayWidth/2-iconWidth/2+x_position;
				iconRc_.y_=distance+subIconOverlayWidth/2-iconWidth/2+y_position;
				
				//移动
				double diffAngle=size>1?1*(endangle-startangle)/(double)(size-1):0;
				double currentAngle=startangle;
				int current_x;
				int current_y;
				for(int i=0;i<size;i++){
					currentAngle=startangle+i*diffAngle;
					// The factor converts degrees to radians; subtracting cos and sin puts 0
					// degrees left of the icon and 90 above it, so angles run clockwise on screen.
					current_x=(int)(distance*Math.cos(0.0174532925199*currentAngle));
					current_y=(int)(distance*Math.sin(0.0174532925199*currentAngle));
					MenuOption option=menuList.get(i);
					option.position.x_=distance-current_x+x_position;
					option.position.y_=distance-current_y+y_position;
					option.position.width_=option.position.height_=subIconOverlayWidth;
				}
			}
			break;
			default:
				break;
			}
		}
	}
	
	@Override
	public int getPreferredSpan(int axis,Context cntx) {
		// Axis 0 asks for the width, any other value for the height, both as set by setSize.
		if(axis==0)
		{
			return viewWidth_;
		}
		else
		{
			return viewHeight_;
		}
	}

	/**
	 * True while an open or close animation runs; it keeps options painted during closing and
	 * hides captions while they move.
	 */
	public boolean showAnimation;
	/**
	 * Main icon pre-rendered once, rotated -45 degrees about its centre, and drawn instead of icon
	 * while the menu is open.
	 */
	public Bitmap animationIcon;
	@Override
	public void paint(Graphic g, Rect_ allocation,Context cntx,EventObj.DrawViewEvent drawEvent) {
		// Colours are re-read from CSS on every paint, so style changes take effect without
		// re-initialising.
		color= cssTable_.getColor(color, false);
		current_color=cssTable_.getCurrentColor(current_color);
		viewRc_.copy(allocation);
		
		// Layout needs the allocation, so positions are first computed on the first paint and then
		// kept until a toggle.
		if(!isInitial_){
			initialViewCSS();
			InitMenuPosition(allocation.x_,allocation.y_);
			isInitial_=true;
		}	
		if(isanimation && animationIcon == null){
			Matrix matrix=new Matrix();
			float px=(iconRc_.width_)/2f;
			float py=(iconRc_.height_)/2f;
			matrix.postRotate(-45, px, py);
			animationIcon=Bitmap.createBitmap(iconRc_.width_, iconRc_.height_,Bitmap.Config.ARGB_8888);
			Canvas dcGcanvas = new Canvas(animationIcon);
			dcGcanvas.setMatrix(matrix);
			@SuppressWarnings("deprecation")
			Graphic dcGgraphic=new Graphic(cntx,iconRc_.width_, iconRc_.height_, dcGcanvas);
			dcGgraphic.drawImageInfo(icon, dcGcanvas, new Rect_(0,0,iconRc_.width_, iconRc_.height_),this);
		}
		// Options are drawn while open or while animating; the icon is drawn after them so it
		// stays on top of options passing under it.
		if(isShowSubMenu){
			paintChileMenu(g);
		}else if(showAnimation){
			paintChileMenu(g);
		}
		//动画效果 图标的旋转与切换
		if(isShowSubMenu){
			if(isanimation && animationIcon!=null){
				Rect rect = new Rect();
				rect.set(iconRc_.x_, iconRc_.y_, iconRc_.GetRight(), iconRc_.GetBottom());
				g.drawBitmap(animationIcon, null, rect);
			}else if(icon!=null){
				g.drawImageInfo(icon, g.getCanvas(), iconRc_, this);
			}
		}else{
			if(icon!=null){
				g.drawImageInfo(icon, g.getCanvas(), iconRc_, this);
			}
		}
	}
	
	/**
	 * Draws each option's overlay at its square, then its icon inset by subIconSpace; a selected
	 * option uses currenticon and current_color.
	 */
	private void paintChileMenu(Graphic g){
		int size=menuList.size();
		for(int i=0;i<size;i++){
			MenuOption option=menuList.get(i);
			g.drawImageInfo(icon_overlay, g.getCanvas(), option.position, this);
			
			Rect_ iconRect=new Rect_(option.position);
			iconRect.width_=iconRect.height_=subIconWidth;
			iconRect.x_+=subIconSpace;
			iconRect.y_+=subIconSpace;
			if(option.selected){
				if(option.currenticon!=null){
					g.drawImageInfo(option.currenticon, g.getCanvas(), iconRect, this);
				}
			}else if(option.icon!=null){
				g.drawImageInfo(option.icon, g.getCanvas(), iconRect, this);
			}
			
			if(!showAnimation && showText && option.text_ != null && option.text_.length() > 0){
				Rect_ rect=getTextRect(option.position);
				if(option.selected){
					g.drawString(option.text_, current_color, rect,50, 0,
							font,-1);
				}else{
					g.drawString(option.text_, color, rect,50, 0,
							font,-1);
				}
			}
		}
	}
	
	/**
	 * Caption box under an overlay: 5dp wider on each side, 14dp tall and 4dp below it.
	 */
	private Rect_ getTextRect(Rect_ overLayRect){
		Rect_ rect=new Rect_();
		rect.x_=overLayRect.x_-Utils.changeDipToPx(5);
		rect.width_=subIconOverlayWidth+Utils.changeDipToPx(5)*2;
		rect.height_ = Utils.changeDipToPx(14);
		rect.y_=overLayRect.y_+subIconOverlayWidth+Utils.changeDipToPx(4);
		return rect;
	}
	
	/**
	 * Animates the toggle. Each option's offset from an overlay centred on the icon is split into
	 * fifths: closing pulls options inward by ceil(offset/5) per step, while opening first stacks
	 * them on the icon and pushes them out by round(offset/5). Example: an offset of 90 moves 18
	 * per step for 4 steps. Afterwards positions are reset to the open layout and isShowSubMenu
	 * flips, so a closed menu simply stops drawing them.
	 */
	private void paintAnimation(){
		int size=menuList.size();
		//动画效果 各个图标的横向和纵向移动距离
		int[] x_move=new int[size];
		int[] y_move=new int[size];
		int i;
		for(i=0;i<size;i++){
			MenuOption option=menuList.get(i);
			x_move[i]=option.position.x_-(iconRc_.x_+(iconWidth-subIconOverlayWidth)/2);
			y_move[i]=option.position.y_-(iconRc_.y_+(iconWidth-subIconOverlayWidth)/2);
			// For lineh, motion is kept to the axis of the line.
			if(layoutType==LayoutType.lineh){
				if(layoutDirection==LayoutDirection.up||layoutDirection==LayoutDirection.down){
					x_move[i]=0;
				}else if(layoutDirection==LayoutDirection.right||layoutDirection==LayoutDirection.left){
					y_move[i]=0;
				}
			}
		}
		int time=0;
		if(isShowSubMenu){
			while(time<times-1){
				for(i=0;i<size;i++){
					MenuOption option=menuList.get(i);
					option.position.x_-=Math.ceil(1.0*x_move[i]/times);
					option.position.y_-=Math.ceil(1.0*y_move[i]/times);
				}
				// Each intermediate frame asks for a full-page repaint marked as an animation
				// step.
				EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
				initEvent.rc = null;
				initEvent.page=this.getPage();
				initEvent.isAnimationSwitch=true;
				GaeaMain.getInstance().invalidate(initEvent);
				time ++;
			}
		}else{
			for(i=0;i<size;i++){
				MenuOption option=menuList.get(i);
				option.position.x_=iconRc_.x_+(iconWidth-subIconOverlayWidth)/2;
				option.position.y_=iconRc_.y_+(iconWidth-subIconOverlayWidth)/2;
			}
			while(time<times-1){
				for(i=0;i<size;i++){
					MenuOption option=menuList.get(i);
					option.position.x_+=Math.round(1.0*x_move[i]/times);
					option.position.y_+=Math.round(1.0*y_move[i]/times);
				}
				EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
				initEvent.rc = null;
				initEvent.page=this.getPage();
				initEvent.isAnimationSwitch=true;
				GaeaMain.getInstance().invalidate(initEvent);
				time++;	
			}
		}
		showAnimation=false;
		InitMenuPosition(viewRc_.x_, viewRc_.y_);
		isShowSubMenu=!isShowSubMenu;
		EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
		initEvent.rc = null;
		initEvent.page=this.getPage();
		GaeaMain.getInstance().invalidate(initEvent);
	}
	
	/**
	 * Reads CSS-derived settings. The overlay image is loaded only while icon_overlay is still
	 * null, falling back to the built-in drawable. A missing or non-numeric angle leaves the
	 * previous value (-1 initially), and the checks then clamp startangle to 0 and endangle to
	 * 180. A non-positive range becomes 280dp, and a non-positive distance becomes 120dp for
	 * circle or 65dp for linev.
	 */
	private void initialViewCSS(){
		if(icon_overlay == null){
			String s = cssTable_.get("icon-overlay");
			if(s!=null && s.length()>0){
        		s = CSSUtil.parseImgUrl(s);
        		s = getUrlPath(s, ""); 
        		icon_overlay = GaeaMain.imagemanager_.getCustomImage(s, HtmlPage.getHtmlPageUID());
        	}
			if(icon_overlay == null){
				icon_overlay=GaeaMain.getContext().getResources().getDrawable(
						Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_animationmenu_overlay"));

			}
		}
		color = cssTable_.getColor(color,false);
		current_color=cssTable_.getCurrentColor(current_color);
		range=cssTable_.getStyleRange(Global.getGlobal().screenAllWidth_,-1);
		
		String tempstartangle=cssTable_.csstab.get("startangle");
		try{
			startangle=Integer.parseInt(tempstartangle);
		}
		catch(NumberFormatException e){}
		if(startangle>360 || startangle<0){
			startangle=0;
		}
		
		String tempendangle=cssTable_.csstab.get("endangle");
		try{
			endangle=Integer.parseInt(tempendangle);
		}
		catch(NumberFormatException e){}
		if(endangle>360 || endangle<=0){
			endangle=180;
		}
		
		if(range<=0){
			range=Utils.changeDipToPx(280);
		}
		
		distance=cssTable_.getStyleDistance(Global.getGlobal().screenAllWidth_, -1);
		
		if(LayoutType.circle==layoutType){
			layoutType=LayoutType.circle;
			if(distance<=0){
				distance=Utils.changeDipToPx(120);
			}
		}else if(LayoutType.linev==layoutType){
			if(distance<=0){
				distance=Utils.changeDipToPx(65);
			}
			layoutType=LayoutType.linev;
		}
	}
	
	/**
	 * Closes an open menu with the same animation a tap on the icon would run; when the menu is
	 * closed it does nothing.
	 */
	public void hideMenu(){
		if(isShowSubMenu){
			showAnimation=true;
			paintAnimation();
		}
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		penMove_ = false;
		pendownPoint.x_=event.x_;
		pendownPoint.y_=event.y_;
		boolean bHandled=false;
		int x = event.x_;
		int y = event.y_;
		
		Rect_ temp=new Rect_(iconRc_);
		temp.x_-= viewRc_.x_;
		temp.y_-= viewRc_.y_;
		
		//在圆心上
		if(temp.contains(x, y)){
			showAnimation=true;
			paintAnimation();
			return true;
		}else{
			for(int i=0;i<menuList.size();i++){
				MenuOption cell=menuList.get(i);
				temp.copy(cell.position);
				temp.x_-= viewRc_.x_;
				temp.y_-= viewRc_.y_;
				//在cell上
				if(temp.contains(x, y)){
					// A press on an option is only consumed while the menu is open; its action
					// waits for pen up.
					if(isShowSubMenu){
						bHandled=true;
						break;
					}
				}
			}

		}
		
		return bHandled;
	}
	
	/**
	 * Marks only the option at index as selected and clears all others; an index outside the list
	 * clears every option.
	 */
	private void setClickedIndex(int index){
		for(int i=0;i<menuList.size();i++){
			MenuOption cell=menuList.get(i);
			if(i==index){
				cell.selected=true;
			}else{
				cell.selected=false;
			}
		}
	}
	
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		penMove_ = true;
		return false;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		boolean bHandled=false;
		boolean canls=false;
		// Movement beyond one overlay width on either axis counts as a drag, so the release is
		// ignored.
		if(Math.abs(event.x_-pendownPoint.x_)>subIconOverlayWidth){
			canls=true;
		}
		if(Math.abs(event.y_-pendownPoint.y_)>subIconOverlayWidth){
			canls=true;
		}
		pendownPoint.set(0, 0);
		if(canls)
			return bHandled;
		int x = event.x_;
		int y = event.y_;
		Rect_ temp=new Rect_(iconRc_);
		temp.x_-= viewRc_.x_;
		temp.y_-= viewRc_.y_;
		//在圆心上
		if(temp.contains(x, y)){
			bHandled=true;
		}else{
			for(int i=0;i<menuList.size();i++){
				MenuOption cell=menuList.get(i);
				temp.copy(cell.position);
				temp.x_-= viewRc_.x_;
				temp.y_-= viewRc_.y_;
				//在cell上
				if(temp.contains(x, y)){
					if(isShowSubMenu){
						// Choosing an option closes the menu at once, without animation, before
						// its link runs.
						isShowSubMenu=false;
						setClickedIndex(i);
						EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
						initEvent.rc=null;
						initEvent.page=this.getPage();
						GaeaMain.getInstance().invalidate(initEvent);
						execAction(cell);
						bHandled=true;
						break;
					}
				}
			}

		}
		return bHandled;
	}
	
	//处理cell事件
	void execAction(MenuOption cell){
				
		// Options without an href do nothing. popContextmenu gets the first chance to handle the
		// resolved URL; otherwise the page opens it with the option's target, which defaults to
		// _blank.
		if(cell.href_!=null && cell.href_.length() > 0){
			String s=cell.href_;

			s = getUrlPath(s, "");
			HtmlPage page=this.getPage();

			if(popContextmenu(s)){
				return;
			}
			short target_type = Utils.getTargetTypebyString(cell.target_);
			AttributeLink attrLink = new AttributeLink(s,target_type, page.appid_);
			if(attrLink!=null){
				page.handleLinkOpen(attrLink, this,false,GaeaMain.context_);
			}
		}
	}
	
	@Override
	public void dispose() {
		super.dispose();
		icon=null;
		icon_overlay=null;
		if(animationIcon != null){
			animationIcon.recycle();
			animationIcon = null;
		}
		if (menuList != null) {
			menuList.clear();
			menuList = null;
		}
	}

	
	/**
	 * One menu entry; position is the overlay square in page coordinates, and selected switches
	 * its image and caption colour.
	 */
	public class MenuOption{
		public String id_;
	    public String href_;
	    public Drawable icon;
	    public Drawable currenticon;
	    public String text_;
	    public String target_;
	    public Rect_ position=new Rect_();
	    public boolean selected=false;
	    
	}

	public enum LayoutType
	{
		circle,
		lineh,
		linev;
	}
	/**
	 * Direction in which line layouts extend from the icon; lineh and linev each accept all four
	 * values.
	 */
	public enum LayoutDirection
	{
		up,
		right,
		down,
		left;
	}
	/**
	 * True only when the showtype attribute is "mix"; it enables captions under options.
	 */
	public boolean showText;
}
