/*
 * Displays one image element of a page and keeps it in step with its source. setParent reads the
 * element's attributes and hands src to setSrc, which sorts the source into three kinds: an inline
 * data:image URI, a local path, or a remote URL. Local files and cache hits are loaded at once by
 * adjustLocalBounds. For a remote image, the first paint calls processNetImage, which posts a
 * background request and registers this view with CallBackManager. Downloaded bytes arrive through
 * setImageBody, which writes them under IMG_CACHEDIR, reloads them as a file and triggers a
 * relayout or a repaint. setSize turns CSS and intrinsic sizes into the view size, and the pen
 * handlers open the element's href or a per-row href when the view sits in a list.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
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
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.io.File;
import java.io.FileOutputStream;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class ImgView extends View{

    public static final String tag = "ImgView";
	
	/**
	 * Pressed-state image loaded from the clicksrc attribute; paint draws it in place of the
	 * normal image while the view is focused and pressed.
	 */
	private Drawable clicksrcDrawble;
	public String focuSrc;
	
	private Drawable defaultImage;
	public Drawable pImage;
	public String href;
	/**
	 * Target code from Utils.getTargetTypebyString; it is 1 when the target string is not valid
	 * and "_blank" is stored instead.
	 */
	public short target;
	public String imgUrl;
	/**
	 * Set when the cached attribute equals "true", ignoring case; only then is an existing cache
	 * file used in place of a download, and only then does setImageBody record the file with
	 * ImageManager.
	 */
	public boolean cached = false;
	
	/**
	 * Display size in pixels; setSrc puts -1 here when CSS gives no positive value, and setSize
	 * resolves -1 into a real size.
	 */
	private int imgViewWidth = 0;
	private int imgViewHeight = 0;
	/**
	 * False means the image still has to be fetched, so the first paint starts a download; true
	 * means pImage comes from a file or no fetch is pending.
	 */
	public boolean isLocalFile = true;
	/**
	 * Set when setImageBody receives no bytes, so paint draws the broken image rather than the
	 * waiting image when no default exists.
	 */
	private boolean isErrorImag = false;
	
	/**
	 * Intrinsic size of the loaded image or of the default image; it is 0 while unknown, and
	 * setSize then falls back to 30dp.
	 */
	private int imgWidth = 0;
	private int imgHeight = 0;
	public String defaultSrc = "";
	/**
	 * Copy of the last paint allocation; handlePenUpEvent reads its width and height.
	 */
	private Rect_ viewRc;
	/**
	 * Keeps a remote image to a single download request per source; setSrc clears it so that a new
	 * src fetches again.
	 */
	private boolean isRequest ;
	public ImgView(Element elem){
		super(elem);		
		style_ |= 1;
		penDown_ = false;
		isRequest = false;
		isFillFull_ = false;
		viewRc = new Rect_(); 
	}
	
	public void setParent(View parent, Context context){
		super.setParent(parent, context);
		String value = "";		
	
		AttributeSet attrSet = getAttributes();
		href = attrSet.getAttribute_Str(HtmlConst.ATTR_HREF, "");
		setHref(href);
		value = attrSet.getAttribute_Str(HtmlConst.ATTR_TARGET, "_blank");
		setTarget(value);
		isDisabled_ = attrSet.getAttribute_Bool(HtmlConst.ATTR_DISABLED, false);
		isReadOnly_ = attrSet.getAttribute_Bool(HtmlConst.ATTR_READONLY, false);
		
		clickSrc = attrSet.getAttribute_Str(HtmlConst.ATTR_CLICKSRC, "");
		focuSrc = getUrlPath(clickSrc);
		clicksrcDrawble = ImageManager.getInstance().getCustomImage(focuSrc,HtmlPage.getHtmlPageUID());
		
		// defaultSrc and cached must be read before setSrc runs, because setSrc uses them to load
		// the placeholder and to decide whether a cache hit counts.
		value = attrSet.getAttribute_Str(HtmlConst.ATTR_DEFAULTSRC, "");
		defaultSrc = getUrlPath(value);
		String strCached = attrSet.getAttribute_Str(HtmlConst.ATTR_IMG_CACHED, "false");
		this.cached = "true".equalsIgnoreCase(strCached);
		value = attrSet.getAttribute_Str(HtmlConst.ATTR_SRC, "").trim();		
		// Passing isInit as true stops setSrc from requesting a relayout or repaint while the view
		// is still being attached.
		setSrc(value, true);
		parseBaseAttribute();
		checkBindKey();
	}
	
	/**
	 * Axis 0 gives the width and axis 1 gives the height; a non-positive stored size falls back to
	 * the default image's intrinsic size or to 30dp, and any other axis returns 0.
	 */
	public int getPreferredSpan(int axis, Context context){
		int span = 0;
		switch (axis) {
        case 0:
        	if (imgViewWidth <= 0){
        		span = defaultImage!=null ? defaultImage.getIntrinsicWidth() : Utils.changeDipToPx(30);
        	}
        	else{
        		span = imgViewWidth;
        	}
        	break;
        case 1:
        	if (imgViewHeight <= 0){
        		span = defaultImage!=null ? defaultImage.getIntrinsicHeight() : Utils.changeDipToPx(30);
            }
            else{
            	span = imgViewHeight;
            }   	
        	break;
        default:
            break;
        }
		return span;
	}
	
	   /**
	    * Resolves the display size from the CSS size (-1 when unset), the intrinsic size and the
	    * available width. For example, CSS width 200 with no height and an intrinsic size of
	    * 400x300 gives a height of 200*300/400 = 150. A size set on both sides passes through
	    * unchanged.
	    */
	   public void setSize(int width, int height, int cssWidth, int cssHeight,
				Context context){
	        imgViewWidth = cssWidth;
	        imgViewHeight = cssHeight;
	        if(imgViewWidth >0 && imgViewHeight < 0){
		        if(imgWidth >0){
		        	imgViewHeight = imgViewWidth * imgHeight / imgWidth;
		        }else{
		        	// With no intrinsic size known, the CSS width is capped at the available width
		        	// and the height becomes 30dp.
		        	if(width > imgViewWidth){
		        		imgViewHeight = Utils.changeDipToPx(30);
		        	}else{
		        		imgViewWidth = width;
		        		imgViewHeight = Utils.changeDipToPx(30);
		        	}
		        }
		        // A very flat image can round down to 0, for example 10*50/1000 = 0 for a width of
		        // 10 and an intrinsic size of 1000x50; the height is then raised to 1.
		        if(imgHeight >0 && imgWidth > 0){
		        	if(imgViewWidth >0 && imgViewHeight <=0){
		        		imgViewHeight = 1;
		        	}
		        }
	        }else if(imgViewWidth <0 && imgViewHeight <0){
		        	// With neither side set, the intrinsic size is used and scaled down to fit the
		        	// width. For example, 800x600 in a width of 320 becomes 320x240.
		        	imgViewWidth = imgWidth;
		        	imgViewHeight = imgHeight;
		        	if(imgViewWidth > width && imgWidth!=0){
		        		imgViewWidth = width;
		        		imgViewHeight = imgViewWidth * imgHeight / imgWidth;
		        	}
		        	if(imgWidth <=0){
		        		imgViewHeight = Utils.changeDipToPx(30);
		        		imgViewWidth  = Utils.changeDipToPx(30);
		        	}
		        	 
		        }else if(imgViewWidth <0 && imgViewHeight >0){
		        	if(imgHeight >0 ){
		        		// With only the height set, the width keeps the aspect ratio, so a height
		        		// of 100 and 400x300 give 133 after integer division; the result is then
		        		// capped at the available width.
		        		imgViewWidth  = imgViewHeight * imgWidth / imgHeight;
			        	if(imgViewWidth > width){
			        		imgViewWidth = width;
			        	}
		        	}else{
		        		imgViewWidth = Utils.changeDipToPx(30);
		        	}
		        	if(imgHeight > 0 && imgWidth >0){
			        	if(imgViewHeight > 0 && imgViewWidth <=0){
			        		imgViewWidth = 1;
			        	}
		        	}
		        }
	        
	        if(imgWidth >0 && imgHeight >0){
	        	if(imgViewWidth >0 && imgViewHeight <=0){
	        		imgViewHeight = 1;
	        	}
	        }
	        if(imgWidth >0 && imgHeight >0){
	        	if(imgViewWidth <=0 && imgViewHeight > 0){
	        		imgViewWidth = 1;
	        	}
	        }
	        
	        // Any side that is still non-positive becomes 30dp before the result is copied into
	        // the base view size.
	        if(imgViewWidth <=0){
	        	imgViewWidth = Utils.changeDipToPx(30);
	        }
	        if(imgViewHeight<=0){
	        	imgViewHeight = Utils.changeDipToPx(30);
	        }
	        
    		viewWidth_ = imgViewWidth;
    		viewHeight_ = imgViewHeight;
	    }

	    /**
	     * 处理网络图片
	     */
	    private void processNetImage(){
			// The cached copy is used only when the file exists and the cached attribute is on;
			// otherwise a background image request is built.
			boolean isCached = FileUtils.isFileCached(imgUrl, EventObj.IMG_CACHEDIR);
			if (!(isCached && cached)) {
				final HtmlPage page = getPage();
				final ConnentURLEvent request = new ConnentURLEvent(page.appid_, 6);
				request.isPreview_ = false;
				request.isBackGroundReq_ = true;
				request.isNewWindow_ = false;
				request.htmlPage_ = page;
				request.htmlPageUniqueIdentifier_ = request.htmlPage_.uniqueIdentifier_;
				request.ctrlView_ = ImgView.this;
				request.isGetImgReq_ = true;
				request.srcModule_ = 0;
				// The URL, the appid and, when non-empty, pushidentifier, channelid and charset go
				// as post parameters.
				request.postParam_.put("url", imgUrl); 
				request.postParam_.put("appid", request.htmlPage_.appid_);
				
				if (request.htmlPage_!=null&&request.htmlPage_.pushidentifier_.length()>0) {
					request.postParam_.put("pushidentifier", request.htmlPage_.pushidentifier_);
		    	}
				if (request.htmlPage_!=null&&request.htmlPage_.channelid_.length()>0) {
					request.postParam_.put("channelid", request.htmlPage_.channelid_);
		    	}
				if(page.charset_.length() > 0){
					request.postParam_.put("charset", page.charset_);
		    	} 
				// The view is registered with CallBackManager before the event is posted on
				// Utils.openPageHander.
				CallBackManager.getInstance().put(ImgView.this);
				Utils.openPageHander.post(new Runnable() {		
					public void run() {
						EventManager.getInstance().postEvent(1, request, GaeaMain.getContext());	
					}
				});		
				
			} else {
				// The cache file name is the MD5 of the URL after FileUtils.removeUrlType, which
				// is the same name setImageBody writes to, so earlier downloads are found here.
				String tmpUrl = FileUtils.removeUrlType(imgUrl);
				String keyurl = Utils.md5(tmpUrl);
				imgUrl = EventObj.IMG_CACHEDIR + keyurl;
				isLocalFile = true;
				adjustLocalBounds(imgUrl);
			}
	    }

	    @Override
	    public void paint(Graphic g, Rect_ alloc, Context context,EventObj.DrawViewEvent drawEvent){
	        viewRc.copy(alloc);
	    	// isRequest and isInitial_ make only the first paint of a remote image start the
	    	// download; setSrc resets both.
	    	if(!isInitial_ && !isRequest && !isLocalFile){
	    		processNetImage();
	    		isRequest = true;
	    		isInitial_ = true;
	    	}
	    	
	        // Inside a list, the pressed image is drawn only for the row currently held down, not
	        // for every row painted by this view.
	        if (pendownEffect() && isFocus_ && clicksrcDrawble != null
	        		&&(!isInList || currentPaintPosition == currentPenDownPosition)) {
	            g.drawImageInfo(clicksrcDrawble, g.getCanvas(), alloc, this);
	            return;
	        }
	        
	        // Fallback order for a local image is the loaded image, then the default image, then
	        // the broken image. For a remote image it is the loaded image, then the broken image
	        // if the download failed with no default, then the default image, then the waiting
	        // image.
	        if(isLocalFile){
	        	//本地的图片，直接显示，取不到是，显示破损。
	        	if(pImage!=null){
	        		onPaint(g, alloc, context);
	        	}else if(defaultImage!=null){
	        		g.drawImageInfo(defaultImage, g.getCanvas(), alloc, this);
	        	}else{
	        		//绘制破损图片
	        		g.drawErrorImage(alloc);
	        	}	        	
	        }else{ 
	        	//如果下载成功，显示成功的图片，如果下载不成功，get不到，就显示破损的，有缺省的就显示缺省的。	        		        		
	        	if (pImage != null) {
	        		onPaint(g, alloc, context);
	        	}else{
	        		if(defaultImage == null &&isErrorImag){
	        			//绘制破损图片
	        			g.drawErrorImage(alloc);
	        		}else if(defaultImage!=null){
	        			g.drawImageInfo(defaultImage, g.getCanvas(), alloc, this);
	        		}else{
	        			//绘制等待图片
	        			g.drawWaitImage(alloc);
	        		} 
	        	}
	        }
	    }
	    public void onPaint(Graphic g, Rect_ alloc, Context context){
    		if(isInList){

    		}
    		g.drawImageInfo(pImage,g.getCanvas(),alloc, this);
    }
	    
    public String getHref() {
        return href;
    }

    /**
     * Writes only the href attribute; the href field read by the event handlers is assigned
     * separately, as setParent does before calling this.
     */
    public void setHref(String href) {
    	String strhref = href == null ? "" : href;
        AttributeSet astibutList = getAttributes();
        astibutList.setAttribute(HtmlConst.ATTR_HREF, strhref);
    }

    /**获取窗口的show，指定在当前页打开，还是新页打开，还是新的窗口打开
     */
    public String getTarget(){
    	final AttributeSet astibutList = getAttributes();
    	String value = "";
		value = astibutList.getAttribute_Str(HtmlConst.ATTR_TARGET, "");
		return value;
    }
    
    /**设置窗口的show，指定在当前页打开，还是新页打开，还是新的窗口打开
     */
    public void setTarget(String value){
    	final AttributeSet astibutList = getAttributes();
		// An invalid target string is replaced with "_blank" and target code 1.
		if (Utils.isValidTargetString(value)){
			target = Utils.getTargetTypebyString(value);
			astibutList.setAttribute(HtmlConst.ATTR_TARGET, value);	
		}else{
			target = 1;
			astibutList.setAttribute(HtmlConst.ATTR_TARGET, "_blank");
		}
    }
    	//处理事件
	   
	    public boolean handlePenDownEvent(PenDownEvent event){
    		// In a list, a non-empty href stored for the pressed row counts as a link even when
    		// the element itself has no href.
    		boolean hasListHref = false;
    		if(isInList && hrefList!=null){
    			String listHref = hrefList.get(""+currentPenDownPosition);
    			if(listHref!=null && listHref.length()>0){
    				hasListHref = true;
    			}
    		}
    		if(isDisabled_ || (((href == null) || (href.length()==0)) && !hasListHref))
    			return false;
    			
			// penDown_ must be set here, because handlePenUpEvent acts only after a matching
			// pen-down.
			setFocus(true); 
	    	penDown_ = true;
			handlePendown();
	    	return true; 	  
	    }
	    /**
	     * 焦点状态时，点击手机的确认键
	     */
	    public boolean handleBindKeyEvent(int key, Context context){
	    	// Returns true even when there is no href and execAction does nothing.
	    	execAction();
	    	return true;
	    }
	    
	    public void execAction(){
	    	 if (this.href != null && this.href.length()>0){
	                //设置将要执行的HREF
	                String tmpHrefWillGo = getUrlPath(this.href);

	                // When popContextmenu handles the resolved href, no link is opened.
	                if(popContextmenu(tmpHrefWillGo)){
	                	//操作菜单、或者短信
	                	return ;
	                }
	                
	                if (tmpHrefWillGo != null) {
						final HtmlPage htmlpage = this.getPage();
						// The link is opened with this view's target code and the page's appid
						// through HtmlPage.handleLinkOpen.
						AttributeLink hrefInfoTemp = new AttributeLink(tmpHrefWillGo, this.target,htmlpage.appid_);
						if (hrefInfoTemp != null && href.length()> 0)
							htmlpage.handleLinkOpen(hrefInfoTemp, this,
									false, GaeaMain.getContext());
					}
	        	}
	    }
	    
	   
	    public  boolean handlePenUpEvent(PenUpEvent event){
	    	if (!isDisabled_ && penDown_) {
	    		handlePenup();
	      		penDown_= false ;
	      		this.invalidate();
	    	}else{
	    		return false;
	    	}
	    	// A pen-up that ends a body drag does not open anything.
	    	if(bodyPenMove()){
	    		return false;
	    	}
	    	String value = null; 
	    	// A row href from hrefList, keyed by the row position as a string, takes precedence
	    	// over the element href.
	    	if(isInList){
    			if(hrefList!=null){
    				value = hrefList.get(""+currentPenUpPosition);
    				if(value==null || value.length()==0){
    					value = null;
    				}
    			} 
    		}
    		if(value != null){
    			final HtmlPage htmlpage = this.getPage();
	    		String tmpHrefWillGo = getUrlPath(value);
	    		if(tmpHrefWillGo!=null){
	    			AttributeLink hrefInfoTemp = new AttributeLink(tmpHrefWillGo, this.target,htmlpage.appid_);
		    		htmlpage.handleLinkOpen(hrefInfoTemp,this,false,htmlpage.context_);
	    		}
    		}else{
	    		if (this.href == null || this.href.length()<=0) { 
	    			return false;
	    		}
    			// absRect is filled with the touch point and the last painted size before the
    			// element href is opened.
    			absRect.x_ = event.abs_x;
    	    	absRect.y_ = event.abs_y;
    	    	absRect.width_ = viewRc.width_;
    	    	absRect.height_ = viewRc.height_;
    	    	execAction();
    		}
	    	return true;
	    }  
	
	    /**
	     * Returns true when nothing is pressed; a pressed state is cleared and repainted with
	     * false returned, and a disabled view also returns false.
	     */
	    public boolean handleReSetEvent(){
	    	if (!isDisabled_){			
				if (!penDown_){
					return true;
				}else{					
					penDown_=false;
					this.invalidate();
				}				
			}
			return false;		
	    }
	    
	
	    
	    public boolean handleHoldDownEvent(EventObj.HoldDownEvent event) {
    		penDown_ = false;
    		setFocus(true);
    		this.invalidate();
    		// The result of the long-click action decides whether the hold is consumed.
    		return execLongClick();
	    }
	    
	    public String getName(){
	        return  name_;
	    }
	    
	    public boolean getImgType(){    	
	    	// True while the image is a remote one that has not been loaded from a file.
	    	return !isLocalFile;
	    }
	    
	    public int getImgHeight(){
	    	return imgViewHeight;
	    }
	    
	    public void setImgHeight(int value){
	    	imgViewHeight = value;
	    	// Changing the size requests a new layout so that the new value takes effect.
	    	preferenceChanged(null, true, true);
	    }
	    
	    public int getImgWidth(){
	    	return imgViewWidth;
	    }
	   
	    public void setImgWidth(int value){
	    	imgViewWidth = value;
	    	preferenceChanged(null, true, true);
	    }
	    private String alt;
	    public String getAlt(){    	
	    	return this.alt;
	    }
	    
	    public void setAlt(String alt){
	    	// A null alt is ignored and leaves both the field and the attribute unchanged.
	    	if (alt==null)
	    		return;
	    	this.alt = alt;
	    	AttributeSet attrSet = getAttributes();
	    	attrSet.setAttribute(HtmlConst.ATTR_ALT, alt);
	    	this.invalidate();
	    }
	    
	    private String imgSrc;
	    public String getSrc(){
	    	return imgSrc ;
	    }
	    
	    public void setDownloadingImg(){
	    	// Clearing the intrinsic size and pImage makes layout use the 30dp fallback and paint
	    	// draw the default or waiting image.
	    	imgHeight=0;
	    	imgWidth=0;
	    	pImage =null;
	    	isLocalFile = false;
	    }
	    
	    public void setErrorImg(){	    	
	    	// With no image and isLocalFile true, paint draws the default image or, if there is
	    	// none, the broken image.
	    	pImage =null;
	    	isLocalFile = true;
	    }
	    
	    private String clickSrc;
	    public String getClickSrc(){
	        return this.clickSrc;
	    }
	    
	    public void setClickSrc(String clicksrc){
	        this.clickSrc=clicksrc;
	        focuSrc = getUrlPath(clickSrc);
			// The pressed image is reloaded at once so that the next paint uses it.
			clicksrcDrawble = ImageManager.getInstance().getCustomImage(focuSrc,HtmlPage.getHtmlPageUID());
	    }

	    public void setSrc(String src, boolean isInit){
	    	
	    	// The size is reset from CSS on every call, with -1 meaning unset, so that setSize
	    	// recomputes it for the new source.
	    	imgViewWidth=cssTable_.getStyleWidth(GaeaMain.wndWidth_, -1);
			if(imgViewWidth<=0)
	        {
				imgViewWidth= -1;
	        }
			imgViewHeight=cssTable_.getStyleHeight(0, -1);
			if(imgViewHeight<=0)
	        {
				imgViewHeight= -1;
	        }
	    	 // An inline data URI is decoded from the text after "base64," and passed straight to
	    	 // setImageBody, which writes it to the cache like a download.
	    	 if(src!=null&&src.startsWith("data:image")){
	             final String at = "base64,";
	             final int pos = src.indexOf(at)+at.length();
	             String data =src.substring(pos);
	             byte[] imageData=Utils.base64DecodeBytes(data);
	             this.imgUrl = src;
	             this.setImageBody(imageData, -1, -1, "");
	         } else {

	        	this.imgSrc=src;
		        AttributeSet attrSet = this.getAttributes();
				attrSet.setAttribute(HtmlConst.ATTR_SRC, imgSrc);
			        
				// Relative sources are resolved against the page location, appid, pushidentifier
				// and window.
				this.imgUrl =  Utils.getUrlPath(this.getPage().appid_, 
						src, this.getPage().pageLocation_, 
						this.getPage().pushidentifier_, this.getPage().pWindow_);
		        
				this.isLocalFile = (!imgUrl.startsWith("http") 
						&& !imgUrl.startsWith("ftp://")&&!imgUrl.startsWith("sftp://") && !imgUrl.startsWith("cache@"));
				
				if( isLocalFile){		
					this.cached = false;
					adjustLocalBounds(imgUrl);
					if (!isInit) {
						preferenceChanged(null, true, true);
					}
				}
				else{
					// The default image is loaded first so that a remote image has a placeholder
					// size before it downloads.
					if (defaultSrc != null && defaultSrc.length()>0)
					{
						adjustNetBounds(defaultSrc);
					}
					boolean isCached = FileUtils.isFileCached(imgUrl, EventObj.IMG_CACHEDIR);
					// On a cache hit, the URL is switched to the cache file and loaded as local,
					// and paint then never requests it.
					if (isCached && cached) {
						String tmpUrl = FileUtils.removeUrlType(imgUrl);
						String keyurl = Utils.md5(tmpUrl);
						imgUrl = EventObj.IMG_CACHEDIR + keyurl;
						isLocalFile = true;
						adjustLocalBounds(imgUrl);
						if (!isInit && !this.getPage().ispreference) {
							this.invalidate();
						}
					}
					// Resetting both flags lets the next paint start a download for the new
					// source.
					isRequest = false;
					isInitial_ = false;
					/* 根据设置，判断是否显示报警提示语*/
					OaSetInfo  oa = Global.getOaSetInfo();
					// When undownloaded images are set to show a notice, the alt text becomes that
					// resource string.
					if(oa.isUnDownLoadImg_){
						this.alt = ResMng.getResString("exmobi_res_msg_closepicdow");
					}				
				} 
	         }
	    }
	    /**
	     * 方法用途: 到文件当中去读取文件。
	     * @param imgPath
	     */
	    public void adjustLocalBounds(String imgPath) {
	        try {
	        	
	            // If this throws OutOfMemoryError, the assignment does not happen and pImage keeps
	            // its previous value.
	            this.pImage = FileUtils.getDrawable(imgPath,GaeaMain.context_);
	         
	        } catch (OutOfMemoryError e) {
				System.gc();
				Log.e(ImgView.tag, "adjustBounds() " + e.getMessage());
			} 
	        // The default image is loaded only when the main image is missing.
	        if (pImage == null){
	        	if (this.defaultSrc != null && this.defaultSrc.length()>0)
				{
	        		defaultImage = ImageManager.getInstance().getCustomImage(this.defaultSrc,HtmlPage.getHtmlPageUID());
				}
	        }

			// Intrinsic size comes from the main image, then from the default image; if neither
			// loaded, imgWidth and imgHeight keep their old values.
			if (pImage != null) {
				imgWidth = pImage.getIntrinsicWidth();
				imgHeight = pImage.getIntrinsicHeight();
			}else if(defaultImage !=null){
				imgWidth = defaultImage.getIntrinsicWidth();
				imgHeight = defaultImage.getIntrinsicHeight();
			}
	    }
	    
	    /**
	     * 方法用途: 到文件当中去读取文件。
	     * @param imgPath
	     */
	    public void adjustNetBounds(String imgPath) {
	        try {
	            // Loads only the default image and its intrinsic size, which serve as the
	            // placeholder while the real image downloads.
	            this.defaultImage = ImageManager.getInstance().getCustomImage(imgPath,HtmlPage.getHtmlPageUID());
	         
	        } catch (OutOfMemoryError e) {
				System.gc();
				Log.e(ImgView.tag, "adjustBounds() " + e.getMessage());
			} 

			if (this.defaultImage != null) {
				imgWidth = this.defaultImage.getIntrinsicWidth();
				imgHeight = this.defaultImage.getIntrinsicHeight();
			}
	    }
	    
	    public void setDrawable(Drawable imageDrawable) {
	        this.pImage = imageDrawable;
	    }
	    
	    /**
	     * 方法用途: 将图片数据写入缓存目录并加载显示。
	     */
	    public void setImageBody(byte[] body, int wParam,int lParam,String other) {
	        // Non-empty bytes are written to IMG_CACHEDIR under the MD5 of the URL, and imgUrl
	        // becomes that path. Null or empty bytes set isErrorImag and only repaint.
	        if (body != null && body.length > 0) {
	        	isErrorImag = false;
	        	String tmpUrl = FileUtils.removeUrlType(imgUrl);
	        	String keyurl = Utils.md5(tmpUrl);
	        	imgUrl = EventObj.IMG_CACHEDIR+keyurl;	        		           	
				File dir = new File(EventObj.IMG_CACHEDIR);
				if (!dir.exists()) {
					boolean success = dir.mkdirs();
					if (!success) {
						Log.e(ImgView.tag,
								"Can not create file, filepath = "
										+ EventObj.IMG_CACHEDIR);
					}
				}				
        		// When the cached attribute is on, the file is recorded with ImageManager under
        		// its MD5 key.
        		if( cached){
            		ImageManager.getInstance().insertDataBase(keyurl, imgUrl);
            	}				
				File file = new File(imgUrl);
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(file);
					out.write(body);
					out.close();
				} catch (Exception e) {
					Log.e(ImgView.tag, "setImageBody(): write byte[] to file "
							+ "error, " + e.getMessage());
					if (out != null) {
						try {
							out.close();
						} catch (Exception ignored) {
						}
					}
					// If the write fails, the method stops here and the image is not loaded.
					return;
				}
				adjustLocalBounds(imgUrl);  
				// Rows of a list are only repainted, and no relayout is done while the page is in
				// its preference state.
				if (isInList!=false){
					 if(!this.getPage().ispreference){
	        			this.invalidate();
					 }
	        	}else{
	        		int styleWidth = cssTable_.getStyleWidth(Utils.getScreenWidth(), -1);
	    			int styleHeight = cssTable_.getStyleHeight(Utils.getScreenHeight(), -1);
	    			// 宽高未同时设置时需要重新布局,否则直接进行绘制
	    			if (!(styleWidth > 0 && styleHeight > 0)){
	    				preferenceChanged(null, true, true);
	    			} else {
	    				if(!this.getPage().ispreference){
        					this.invalidate();
        				}
	    			}
		      }
	        } else {
	        	isErrorImag = true;
	            this.invalidate();
	        }
	        
	    }

		public void setCurrentPaint(int itemID) {}
	
	    
        /**
         * Drops the drawables and the paint rectangle held by this view.
         */
        public void dispose(){
        	pImage = null; 
        	clicksrcDrawble = null;
        	defaultImage = null; 
        	viewRc = null;
        }
	
	    
}
