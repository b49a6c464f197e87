/*
 * Implements a pull-to-refresh area drawn at the top or bottom of a page body, taking its
 * captions, icons, timeout and layout mode from element attributes and its fonts and colours from
 * CSS. Whatever sets dragState decides what paint shows: State_None draws nothing, while the other
 * states lay out an icon and one or two text lines through initPosition. In State_Refresh, paint
 * starts a DrawThread that decodes a GIF and posts each frame through redrawHandler, which
 * invalidates the view on its own thread. startTimer arms a one-shot timeout, and hideRefreshArea
 * ends it early. Either way the state returns to State_None and the parent BodyView's scroll
 * position is reset.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.gif.GifDecode;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class DragRefresh extends View
{    
	/**
	 * "top" is the default; any other value makes this a bottom, pull-up area, which changes the
	 * drag caption, which default arrow is used and how resetScrollPosition moves the scroll.
	 */
	public String type;
	/**
	 * "twoline" lays out the caption above the update-time line; any other value draws only the
	 * caption.
	 */
	public String showtype;
	/**
	 * "normal" shows the clock time of the last update, "interval" recomputes elapsed time on
	 * every paint from lastUpdate, and other values keep the static "just now" text.
	 */
	private String timetype;
	public String onscroll;
	public String ontimeout;
	
	public String dragcaption;
	public String releasecaption;
	public String refreshcaption;
	/**
	 * Icon paths are resolved through getUrlPath; when no image loads, drag and release fall back
	 * to bundled arrow drawables and refresh falls back to the load.gif asset.
	 */
	public String dragicon;
	public String releaseicon;
	public String refreshicon;
	private String bgImage;
	
	/**
	 * Loaded lazily from app resources on first need, then cached for the view's lifetime.
	 */
	private Drawable defaultIconDown;
	private Drawable defaultIconUp;
		
	
	/**
	 * Filled by initialViewCSS; until then the sizes are 0, so the height check in the constructor
	 * sees only padding.
	 */
	public Font font_;
	public int fontSize_;
	public int fontColor;
	public Font sndFont_;
	public int sndFontSize_;
	public int sndFontColor;
	
	/**
	 * Milliseconds before the timeout task fires; the attribute overwrites this in the
	 * constructor.
	 */
	public int timeout = 10*1000;
	public String updateTime;

	/**
	 * Pixel height of the area, used to centre text vertically and as the scroll shift for bottom
	 * areas.
	 */
	public int maxHeiht = Utils.changeDipToPx(56);
	public enum DragState
	{
		State_None,
		State_Drag,
		State_Release,
		State_Refresh
	};
	public DragState dragState = DragState.State_None;
	
	/**
	 * 48 dp and 4 dp converted to pixels once per instance.
	 */
	final int iconHeight = Utils.changeDipToPx(48);
	final int padding = Utils.changeDipToPx(4);
	
	//实际绘制的rect
	Rect_ iconRect 		= new Rect_();
	/**
	 * textRect1 holds the caption and textRect2 the update-time line; paint draws the second line
	 * only when textRect2 has a positive width.
	 */
	Rect_ textRect1 	= new Rect_();
	Rect_ textRect2 	= new Rect_();
	
	//真正绘制图标
	private Drawable currentIcon;

	
	//当前显示的文字
	public String currentCaption ="";
	
	//类型动画帧图对象.
	private GifDecode gifDecoder = null;
	/**
	 * Latest GIF frame, written by DrawThread and read by paint.
	 */
	private Bitmap mGifBitmap;
	//绘制动画帧图线程.
	private DrawThread drawThread = null;
	
	/**
	 * True from startTimer until hideRefreshArea or the timeout task clears it, so a second
	 * startTimer does not restart the countdown.
	 */
	public boolean waitingForCallback = false;
	/**
	 * One Timer serves every refresh; dispose cancels it, and a cancelled java.util.Timer throws
	 * if asked to schedule again.
	 */
	final Timer time = new Timer();
	/**
	 * Set by the timeout task; it turns hideRefreshArea into a no-op until the next startTimer
	 * clears it.
	 */
	public boolean isTimeOut = false;
	/**
	 * Epoch milliseconds of the last completed refresh, or -1 when none has completed or the last
	 * one timed out.
	 */
	private long lastUpdate = -1;
	TimerTask task;

	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the view, so reDraw
	 * calls from DrawThread invalidate on that thread; if the animation or page is gone, the
	 * message stops the thread instead.
	 */
	final private Handler redrawHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			HtmlPage current = DragRefresh.this.getPage();
			if(drawThread != null && current != null && current.isPageactive)
			{
				invalidate();
			}
			else
			{
				stopDrawThread();
			}
		};
	};
    
    public DragRefresh(Element pElem)
    {
       super (pElem);
       // Only attributes are read here; CSS-derived fonts and colours come later through setParent
       // and the first paint.
       setPropertiesFromAttributes();
    }
    
    private void setPropertiesFromAttributes()
    {
    	AttributeSet  set = getAttributes();
    	
    	id_ =  set.getAttribute_Str(HtmlConst.ATTR_ID, "");
    	onscroll =  set.getAttribute_Str(HtmlConst.ATTR_ONSCROLL, "");
    	ontimeout =  set.getAttribute_Str(HtmlConst.ATTR_ONTIMEOUT, "");
    	// Defaults: a top area, two-line layout and clock-time captions.
    	type = set.getAttribute_Str(HtmlConst.ATTR_TYPE, "top");
    	showtype = set.getAttribute_Str(HtmlConst.ATTR_SHOWTYPE, "twoline");
    	timetype = set.getAttribute_Str(HtmlConst.ATTR_TIMETYPE, "normal");
    	//默认最后一次更新时间的显示
    	updateTime = "最后更新：刚刚";

    	//如果type值不为top,默认拖动时，显示为上拉
    	if(type.equals("top")){
    		dragcaption = set.getAttribute_Str(HtmlConst.ATTR_DRAG_CAPTION, "下拉可以刷新");
    	}else{
    		dragcaption = set.getAttribute_Str(HtmlConst.ATTR_DRAG_CAPTION, "上拉可以刷新");
    	}
    	
    	releasecaption =  set.getAttribute_Str(HtmlConst.ATTR_RELEASE_CAPTION, "释放立即刷新");
    	refreshcaption =  set.getAttribute_Str(HtmlConst.ATTR_REFRESH_CAPTION, "加载中");
    	timeout =  set.getAttribute_Int(HtmlConst.ATTR_TIMEOUT, 10*1000);
    	
    	dragicon =  set.getAttribute_Str(HtmlConst.ATTR_DRAG_ICON, "");
        dragicon = getUrlPath(dragicon);
        
        releaseicon =  set.getAttribute_Str(HtmlConst.ATTR_RELEASE_ICON, "");
        releaseicon = getUrlPath(releaseicon);
        
        refreshicon =  set.getAttribute_Str(HtmlConst.ATTR_REFRESH_ICON, "");
        refreshicon = getUrlPath(refreshicon);
        
        // Fonts are not loaded yet at this point; initialViewCSS repeats the same height check
        // with the CSS sizes.
        int height = Font.getFontSize(fontSize_+sndFontSize_)+padding;
        // maxHeiht only grows and never falls below 56 dp.
        if(height>maxHeiht){
        	maxHeiht = height;
        }
    }
	
    @Override
    public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		// CSS values are re-read each time the view is attached to a parent.
		initialViewCSS();
	}
    
	private void initialViewCSS(){
		//拖拽文字/释放文字/加载文字
		fontColor = cssTable_.getColor(Color.parseColor("#c2c2c2"), false);
		fontSize_ = cssTable_.getFontSize(ResMng.createInstance().getFontSize(20), isNewApp());
		font_ = ResMng.gInstance_.getFont (8, fontSize_); 
		//最后更新文字
		sndFontColor = cssTable_.getSndFontColor(Color.parseColor("#c2c2c2"), false);
		sndFontSize_ = cssTable_.getSndFontSize(ResMng.createInstance().getFontSize(16), isNewApp());
		sndFont_ = ResMng.gInstance_.getFont (8, sndFontSize_); 
	
		int height = Font.getFontSize(fontSize_+sndFontSize_)+padding;
		if(height>maxHeiht){
			maxHeiht = height;
		}
		bgImage = getUrlPath(cssTable_.getBackgroundImage(""));
		// A colour of 0 means paint skips the background fill.
		bgColor_ = cssTable_.getBackgroundColor(0, true);
	}
	
    /**
     * Recomputes the caption, icon and the three rectangles on every paint from dragState and the
     * current viewRc.
     */
    private void initPosition(){
    	ImageManager imageMan = ImageManager.getInstance();
    	
    	switch (dragState) 
    	{
		case State_Drag:
			currentCaption = dragcaption;
			// A custom icon takes priority; the default arrows are used only when it fails to
			// load.
			currentIcon = imageMan.getCustomImage(dragicon, HtmlPage.getHtmlPageUID());
			if (null == currentIcon) {				
				// In a top area, dragging shows the down arrow and release shows the up arrow; a
				// bottom area swaps them.
				if(type.equals("top")){
					if(defaultIconDown==null){
						defaultIconDown = GaeaMain.context_.getResources().getDrawable(Utils.getResourcesIdentifier(GaeaMain.context_,"R.drawable.exmobi_down"));
					}
					currentIcon = defaultIconDown;
				}else{
					if(defaultIconUp==null){
						defaultIconUp = GaeaMain.context_.getResources().getDrawable(Utils.getResourcesIdentifier(GaeaMain.context_,"R.drawable.exmobi_up"));
					}
					currentIcon = defaultIconUp;
				}
			}
			break;
			
		case State_Release:
			currentCaption = releasecaption;
			currentIcon = imageMan.getCustomImage(releaseicon, HtmlPage.getHtmlPageUID());
			if (null == currentIcon) 
			{
				if(type.equals("top")){
					if(defaultIconUp==null){
						defaultIconUp = GaeaMain.context_.getResources().getDrawable(Utils.getResourcesIdentifier(GaeaMain.context_,"R.drawable.exmobi_up"));
					}
					currentIcon = defaultIconUp;
				}else{
					if(defaultIconDown==null){
						defaultIconDown = GaeaMain.context_.getResources().getDrawable(Utils.getResourcesIdentifier(GaeaMain.context_,"R.drawable.exmobi_down"));
					}
					currentIcon = defaultIconDown;
				}
			}
			break;
			
		case State_Refresh:
			currentCaption = refreshcaption;
			// No static icon while refreshing, because paint draws the animated GIF frame into
			// iconRect instead.
			currentIcon = null;
			break;
		default:
			 break;
		}	
    	
    	int maxWidth = iconHeight + padding;
    	Graphic pGraphics = GaeaMain.getGraphic();
    	// Room left for text, e.g. a 400 px view with 48 px icon and 4 px padding gives 400-8-52 =
    	// 340 px.
    	int maxTextWidth = viewRc.width_ - padding*2 - maxWidth;
    	if(showtype.equals("twoline")){
    		//判断文字控件的宽度，看是否超出
    		int width1 = pGraphics.measureTextWidth(font_, currentCaption);
    		int width2 = pGraphics.measureTextWidth(sndFont_, updateTime);
    		
    		// Both lines fit, so the group is as wide as the icon plus the longer line.
    		if(maxTextWidth>width1 && maxTextWidth>width2){
    			/*
    			 * padding  Icon padding text padding  padding
    			 * 
    			 * text1	text2
    			 * text1    text2
    			 * 
    			 * text1	text2
    			 */
    			maxWidth = maxWidth + Math.max(width1, width2);
    			
    			//1.根据文字长度，与icon计算整体的宽度,整体居中
    			iconRect.width_ = iconRect.height_ = iconHeight;
    			// Centres icon and text as one block: with width1=200 and width2=150, maxWidth is
    			// 252 and the icon starts at x+(400-252)/2 = x+74.
    			iconRect.x_ = viewRc.x_ + (viewRc.width_ - maxWidth)/2;
    			iconRect.y_ = viewRc.y_ +padding;
    			
    			textRect1.width_ = width1;
    			textRect1.height_ = Font.getFontSize(fontSize_);
    			textRect2.width_ = width2; 
    			textRect2.height_ = Font.getFontSize(sndFontSize_);
    			// The two lines plus the padding between them are centred within maxHeiht, not
    			// within the allocated height.
    			textRect1.y_ = viewRc.y_ + (maxHeiht - textRect1.height_ - textRect2.height_ - padding)/2;
    			textRect2.y_ = textRect1.y_ + padding +textRect1.height_;
    			
    			//2.设置文字的位置，因为文字较短，所以就按照相对位置摆放
    			if(width1>width2){
    				textRect1.x_ =  iconRect.x_ + iconRect.width_ + padding;
    				textRect2.x_ =  iconRect.x_ + iconRect.width_ + padding + (width1 - width2)/2;
    			}else{
    				textRect2.x_ =  iconRect.x_ + iconRect.width_ + padding;
    				textRect1.x_ =  iconRect.x_ + iconRect.width_ + padding + (width2 - width1)/2;
    			}
    			
    		}else{
    			/*
    			 *  
    			 *  padding  Icon padding text padding  padding
    			 *  |........|															|
    			 *  text1...text1														|
    			 *  text2...text2														|
    			 *  																	|
    			 *  viewRc.width_														|
    			 */
    			
    			maxWidth = maxWidth + maxTextWidth;
    			
    			//1.文字超出时，按最大文字宽度计算整体的宽度,整体居中
    			iconRect.width_ = iconRect.height_ = iconHeight;
    			iconRect.x_ = viewRc.x_ + (viewRc.width_ - maxWidth)/2;
    			iconRect.y_ = viewRc.y_ +padding;
    			
    			// Each line is clipped to the available text width.
    			textRect1.width_ = Math.min(width1, maxTextWidth);
    			textRect1.height_ = Font.getFontSize(fontSize_);
    			textRect2.width_ = Math.min(width2, maxTextWidth);
    			textRect2.height_ = Font.getFontSize(sndFontSize_);
    			textRect1.y_ = viewRc.y_ + (maxHeiht - textRect1.height_ - textRect2.height_ - padding)/2;
    			textRect2.y_ = textRect1.y_ + padding +textRect1.height_;
    			//2.设置文字的位置，较短的文字在最大文字宽度内居中
    			if(width1>width2){
    				textRect1.x_ =  iconRect.x_ + iconRect.width_ + padding;
    				// The shorter line is centred within the full text room rather than under the
    				// longer line.
    				textRect2.x_ =  iconRect.x_ + iconRect.width_ + padding + (maxTextWidth-Math.min(width2, maxTextWidth))/2;
    			}else{
    				textRect2.x_ =  iconRect.x_ + iconRect.width_ + padding;
    				textRect1.x_ =  iconRect.x_ + iconRect.width_ + padding + (maxTextWidth-Math.min(width1, maxTextWidth))/2;
    			}
    		}
    	}else{
    		//单行显示，不显示更新时间
    		int width1 = pGraphics.measureTextWidth(font_, currentCaption);
    		// Single-line mode measures only the caption, capped at the available width.
    		maxWidth += Math.min(maxTextWidth,width1);
    		//1.根据文字长度，与icon计算整体的宽度,整体居中
			iconRect.width_ = iconRect.height_ = iconHeight;
			iconRect.x_ = viewRc.x_ + (viewRc.width_ - maxWidth)/2;
			iconRect.y_ = viewRc.y_ +padding;
			
			textRect1.width_ = Math.min(maxTextWidth, width1);
			textRect1.height_ = Font.getFontSize(fontSize_);
			textRect1.x_ =  iconRect.x_ + padding+iconRect.width_;
			// The lone caption is centred vertically within maxHeiht.
			textRect1.y_ = viewRc.y_ + (maxHeiht - textRect1.height_)/2;
    	}
    }
    
	@Override
	public int getPreferredSpan(int axis, android.content.Context context) 
    {
    	// Reports no preferred size on either axis; drawing relies on the allocation handed to
    	// paint.
    	return 0;
    }
    
	@Override
	public void paint(Graphic g, Rect_ allocation, Context context,
			EventObj.DrawViewEvent drawEvent) 
    {
    	// Hidden state: nothing is drawn and viewRc is not updated.
    	if(dragState == DragState.State_None){
    		return;
    	}
    	viewRc.copy(allocation);
    	
    	// On the first visible paint the clock text is refreshed and CSS values are loaded again.
    	if (!this.isInitial_)
        {
    		//上一次更新时间
    		if(timetype.equals("normal")){
    			updateTime = getCurrentStringDate();
    		}
            this.isInitial_ = true;  
            initialViewCSS();
        }
    	
    	// Layout must follow the viewRc copy because every rectangle is derived from it.
    	initPosition();
    	
    	//画背景
		if (0 != bgColor_) 
	        g.drawRect (allocation, bgColor_, 0, 1.0, Paint.Style.FILL); 

        ImageManager imageManager = GaeaMain.imagemanager_;
		// The background image, if any, is drawn over the fill colour.
		Drawable pFocusImage_ = imageManager.getCustomImage(bgImage,
				HtmlPage.getHtmlPageUID());
        if (pFocusImage_ != null)
        	g.drawImageInfo(pFocusImage_, g.canvas_,allocation, 1, this); 
        
    	if(dragState == DragState.State_Refresh){
    		
    		// The first refresh paint only creates the decoder and thread and draws no frame;
    		// later paints draw whatever frame the thread last stored.
    		if(this.drawThread == null)
    		{
    			if(this.gifDecoder == null){
    				// A missing refreshicon stream selects the bundled load.gif asset instead.
    				InputStream is =  FileUtils.getFileInputStream(refreshicon, context);
    				if(is == null)
    				{
    					gifDecoder = new GifDecode("load.gif");
    				}
    				else
    				{
    					gifDecoder = new GifDecode(refreshicon);
    				}
    				
                    // The decoder survives across refreshes, since only dispose clears it, so
                    // decoding happens once.
                    if(!gifDecoder.hasDecoded())
				   	{
                    	gifDecoder.width_ = iconHeight;
                    	gifDecoder.height_ = iconHeight;
                    	
                    	try {
                    		if(is == null)
                    		{
                    			is = GaeaMain.context_.getAssets().open("load.gif");
                    		}
                    		gifDecoder.setInputStream(is);
                    	} catch (IOException e) {
                    	}
                    	try{
                    		gifDecoder.start();
                    	}catch (Exception e)
                    	{
                    		// A failed decoder start only triggers a repaint; the thread still
                    		// polls hasDecoded.
                    		invalidate();
                    	}
				   	}
				}
				//绘制动画.
                drawThread = new DrawThread();
                drawThread.start();
			}else{
				// The bitmap may already have been recycled by dispose.
				if (mGifBitmap != null && !mGifBitmap.isRecycled()) {
					Rect drawRc = new Rect();
					drawRc.set(iconRect.x_, iconRect.y_, iconRect.GetRight(),
							iconRect.GetBottom());
					g.drawBitmap(mGifBitmap, null, drawRc);
				}
			}

    	}else{
    		if(currentIcon != null){
    			g.drawImageInfo(currentIcon, g.canvas_, iconRect, 1, this);
    		}
    	}
    		
    		//拖拽文字
    		g.drawString(currentCaption, fontColor, textRect1, 0, 50, font_, -1);
    		
    		if(textRect2.width_ > 0){
    			// Example: 90 minutes since lastUpdate gives "1 hour ago", 30 gives "30 minutes
    			// ago", and 0 or 1 gives "just now", because more than 1 minute is required.
    			if (timetype.equals("interval") && lastUpdate!=-1) {
					Date date1 = new Date();
					Date date2 = new Date(lastUpdate);

					int diffMiniutes = (int) ((date1.getTime() - date2.getTime()) / 60000);
					if (diffMiniutes > 60) {
						int diffHours = diffMiniutes / 60;
						updateTime = "最后更新：" + diffHours + "小时前";
					} else if (diffMiniutes > 1) {
						updateTime = "最后更新：" + diffMiniutes + "分钟前";
					} else {
						updateTime = "最后更新：刚刚";
					}
				}
	    		//最后更新文字
	    		g.drawString(updateTime, sndFontColor, textRect2, 0, 50, sndFont_, -1);
    		}
    }
    
    private void reDraw()
    {
    	// Called from DrawThread; the message moves the invalidate onto the handler's thread.
    	if(redrawHandler != null)
    	{
    		Message msg = redrawHandler.obtainMessage();
    		redrawHandler.sendMessage(msg);
    	}
    }
    
  //停止动画帧,目就是结束动画帧线程.
    public void stopDrawThread() {
        // Both calls are needed: interrupt breaks a sleep, and stopThread clears the flag that the
        // outer frame loop tests.
        synchronized (this) {
            if (null != drawThread) {
                drawThread.interrupt();
                drawThread.stopThread();
                drawThread = null;
            }
        }
    }
    
    //绘制动画帧图线程
    private class DrawThread extends Thread {
    	private boolean isRun = true;

        public void stopThread() {
            isRun = false;
            interrupt();
        }
        @Override
        public void run() {
            // Locks the thread object itself, not the view that stopDrawThread locks.
            synchronized (this) {
                int index = 0;
                while ((null != gifDecoder) && (!gifDecoder.hasDecoded())) {
                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                    }
                }
                GifDecode decoder = gifDecoder;
                if (null == decoder) {
                    isRun = false;
                    return;
                }
                int totalFrameCount = decoder.getFrameCount();
                // With zero frames nothing is shown; a single frame is drawn once, and because
                // isRun is then false the frame loop is skipped.
                if (totalFrameCount <= 0) {
                    isRun = false;
                    stopThread();
                } else if (1 == totalFrameCount) {
                    mGifBitmap = decoder.getFrame(0);
                    reDraw();
                    isRun = false;
                    stopThread();
                }

                // An interrupt breaks only the inner loop; the outer loop then exits because
                // stopThread has cleared isRun.
                while (isRun) {
                    for (index = 0; index < totalFrameCount; index++) {
                        try {
                            if (null != gifDecoder) {
                                mGifBitmap = gifDecoder.getFrame(index);
                                reDraw();
                                sleep(150);
                            }
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * 获取当前日期（刷新图标下的提示文字）
     */
    private String getCurrentStringDate(){
    	//获取今天日期的8:34
    	Date date = new Date();
    	// Hours and minutes are zero-padded, e.g. 8:05 becomes "08:05".
    	String hours = ""+date.getHours();
    	if(hours.length()==1){
    		hours = "0"+hours;
    	}
    	String minutes = ""+date.getMinutes();
    	if(minutes.length()==1){
    		minutes = "0"+minutes;
    	}
    	String updateTime = "最后更新：今天" + hours + ":" + minutes;
    	return updateTime;
    }
    /**
     * 开始计时，超时前未调用hideRefreshArea时，复位并执行ontimeout
     */
    public void startTimer(){
    	//上一次更新为空时，初始化更新时间文字
    	if(lastUpdate==-1){
    		// Only before any refresh has completed; afterwards the caption from hideRefreshArea
    		// is kept.
    		if(timetype.equals("normal")){
    			updateTime = getCurrentStringDate();
    		}else{
    			updateTime = "最后更新：刚刚";
    		}
    	}
    	isTimeOut = false;
    	//一进这里，把刷新/更多的滚动给取消了
		View parent = this.getParent();
		// Clears the PageView's scrollShow_ flag as soon as loading starts.
		if (parent != null && parent instanceof PageView) {
			((PageView) parent).scrollShow_ = false;
		}

		if (!waitingForCallback) {
			waitingForCallback = true;
			if (task != null) {
				task.cancel();
			}
			// purge drops cancelled tasks from the timer's queue before a new one is added.
			time.purge();
			task = new TimerTask() {
				@Override
				public void run() {
					// The Timer thread only posts; all state changes run on openPageHander's
					// thread.
					Utils.openPageHander.post(new Runnable() {
						@Override
						public void run() {
							//计时结束后，如果页面失效，就不处理
							HtmlPage tempPage = getPage();
							// A page that is no longer available is left untouched.
							if(tempPage==null){
								return;
							}
							// hideRefreshArea may have run after this was scheduled; in that case
							// the timeout does nothing.
							if (waitingForCallback) {
								isTimeOut = true;
								waitingForCallback = false;
								//超时后，置空lastUpdate，防止打开下次页面时，显示上次的加载时间
								lastUpdate = -1;
								stopDrawThread();
								dragState = DragState.State_None;
								resetScrollPosition();
								invalidate();
								if (ontimeout != null) {						
									AttributeLink link = new AttributeLink(ontimeout,(short) 1,getPage().appid_);
									getPage().handleLinkOpen(link, null, false,getPage().context_);
								}						
							}
						}
					});
				}
			};
			// One-shot: the task runs once after timeout milliseconds unless cancelled first.
			time.schedule(task, timeout);

		}
    }
    /**
     * 隐藏刷新区域并结束计时
     */
    public void hideRefreshArea(){
    	// A refresh that already timed out has been reset, so a late completion is ignored.
    	if (isTimeOut) {
			return;
		}
		waitingForCallback = false;
		if (task != null) {
			task.cancel();
		}
		time.purge();
		stopDrawThread();
		Date date = new Date();
		// Recorded so "interval" captions can count elapsed time from here.
		lastUpdate = date.getTime();
		
		if(timetype.equals("normal")){
			updateTime = getCurrentStringDate();
		}else{
			updateTime = "最后更新：刚刚";
		}
		dragState = DragState.State_None;
		resetScrollPosition();
		invalidate();
    }
    /**
	 * 刷新/更多后,BodyView滚动状态复位
	 */
	public void resetScrollPosition() {
		// Acts only when the parent is a BodyView. Example for a bottom area: scrollPos_ -500 with
		// maxHeiht 56 becomes -444, while -30 becomes 26 and is clamped to 0.
		View parent = DragRefresh.this.getParent();
		if (parent != null && parent instanceof BodyView) {
			BodyView scroll = (BodyView) parent;			
			//头部刷新直接复位到顶部
			if(type.equals("top")){
				scroll.scrollPos_ = 0;
			}else{
				// When the content fits inside the visible area there is nothing to scroll, so it
				// goes straight to 0.
				if(scroll.visiableSize_.height_>=scroll.contentSize_.height_){
					scroll.scrollPos_ = 0;
				}else{
					scroll.scrollPos_ = scroll.scrollPos_ + maxHeiht;
					if(scroll.scrollPos_>0){
						scroll.scrollPos_ = 0;
					}
				}
			}
			
		}
	}
	@Override
	public void dispose() {
		// Cancels the pending timeout and the Timer, stops the animation, then frees the decoder
		// and the last frame bitmap.
		super.dispose();
		if (task != null) {
			task.cancel();
		}
		if (time != null) {
			time.cancel();
		}
		//类型动画帧图对象
		if (null != drawThread) {
			drawThread.stopThread();
			drawThread = null;
		}
		currentIcon = null;
        if (gifDecoder!=null)
        {
        	gifDecoder.destroy();
        	gifDecoder = null;
        }
		
		if(mGifBitmap != null)
		{
			mGifBitmap.recycle();
			mGifBitmap = null;
		}
	}
    
}
