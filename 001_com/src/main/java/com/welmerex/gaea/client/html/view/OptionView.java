/*
 * Shows a vertical list of options built from an element's child elements and turns a tap on one
 * of them into an action. setParent copies each child's attributes into an Option in itemlist_,
 * with grandchildren as nested options, and remembers the selected one in curIndex_. setSize has
 * Utils.getOptionsRect lay the options out and sums their heights; paint then draws the
 * background, captions, selection icon and separators at those rects shifted by alloc. The pen
 * handlers share the penDown_ and penMove_ flags, and a tap on an enabled item posts a
 * ClosePageEvent, notifies the page's click module and, if the item has an onclick, opens it as a
 * link.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupFinishEvent;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class OptionView extends View {
	public static final String tag = "OptionView";
	private int captionBgColor;
	private int captionColor;
	private int borderColor;
	
	/**
	 * Index into itemlist_ of the current item, -1 for none; setParent and handlePenUpEvent write
	 * it, while paint and execAction read it.
	 */
	private int curIndex_ = -1;
	private ArrayList<Option> itemlist_ = new ArrayList<Option>();
	
	private Rect_ totalRect_ = new Rect_();
	/**
	 * Inset applied on both the left and right of the background fill in paint.
	 */
	private int backgroundDis = Utils.changeDipToPx(2);
	private int captionDis=Utils.changeDipToPx(16);
	private Size iconSize = new Size(Utils.changeDipToPx(24), Utils.changeDipToPx(24));
	
	private int itemClickBackGourndColor;
	
	/**
	 * Defaults to 6 when the device type equals "pad" in any letter case, otherwise 4;
	 * setPropertiesFromAttributes may replace it.
	 */
	private int showNumber =Global.getGlobal().getDeviceType().equalsIgnoreCase("pad")?6:4; 
	
	private boolean isOptionMultiple = false;
	
	public OptionView(Element elem) {
		super(elem);

		setPropertiesFromAttributes();
	}

	/**
	 * Runs from the constructor; the device-based showNumber is passed to Utils.parseToInt as its
	 * fallback value.
	 */
	public void setPropertiesFromAttributes() {

		AttributeSet attrs = getAttributes();
		if (attrs != null) {
			
			isOptionMultiple = attrs.getAttribute_Bool(HtmlConst.ATTR_MULTIPLE, false);
			
			String shownmuber = attrs.getAttribute_Str(HtmlConst.ATTR_SHOWNUMBER, "");
			showNumber = Utils.parseToInt(shownmuber, showNumber);
			
		}

	}

	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		// One Option per child element; the child's own children become entries in childOption
		// with the same attributes, but they never change curIndex_. Method defaults to "get" and
		// target to "_blank".
		int n = pElement_.getElementCount();
		if (n > 0) {
			for (int i = 0; i < n; i++) {
				Option item = new Option();

				Element iElement = pElement_.getElement(i);

				item.optionValue = iElement.attributes_.getAttribute_Str(HtmlConst.ATTR_VALUE, "");
				item.optionText = iElement.attributes_.getAttribute_Str(HtmlConst.ATTR_CAPTION, "");
				item.optionSelected = iElement.attributes_.getAttribute_Bool(HtmlConst.ATTR_SELECTED, false);
				item.optionDisabled = iElement.attributes_.getAttribute_Bool(HtmlConst.ATTR_DISABLED, false);
				item.optionOnClick = iElement.attributes_.getAttribute_Str(HtmlConst.ATTR_ONCLICK, ""); 
				item.method = iElement.attributes_.getAttribute_Str(HtmlConst.ATTR_METHOD, "get"); 
				item.optionTarget = iElement.attributes_.getAttribute_Str(HtmlConst.ATTR_TARGET, "_blank"); 
				item.optionUrlType =iElement.attributes_.getAttribute_Str(HtmlConst.ATTR_URLTYPE, "");
				item.downloadFileName =iElement.attributes_.getAttribute_Str(HtmlConst.ATTR_FILENAME, "");

				int childcnt = iElement.getElementCount();
				for (int j = 0; j < childcnt; j++) {
					Option chText = new Option();

					Element chElement = iElement.getElement(j);

					chText.optionValue = chElement.attributes_.getAttribute_Str(HtmlConst.ATTR_VALUE, "");
					chText.optionText = chElement.attributes_.getAttribute_Str(HtmlConst.ATTR_CAPTION, "");
					
					chText.optionOnClick = chElement.attributes_.getAttribute_Str(HtmlConst.ATTR_ONCLICK, ""); 
					chText.method = chElement.attributes_.getAttribute_Str(HtmlConst.ATTR_METHOD, "get"); 
					chText.optionTarget = chElement.attributes_.getAttribute_Str(HtmlConst.ATTR_TARGET, "_blank"); 
					chText.optionUrlType =chElement.attributes_.getAttribute_Str(HtmlConst.ATTR_URLTYPE, "");
					chText.downloadFileName =chElement.attributes_.getAttribute_Str(HtmlConst.ATTR_FILENAME, "");
					
					chText.optionSelected = chElement.attributes_.getAttribute_Bool(HtmlConst.ATTR_SELECTED, false);
					chText.optionDisabled = chElement.attributes_.getAttribute_Bool(HtmlConst.ATTR_DISABLED, false);

					item.childOption.add(chText);
				}

				itemlist_.add(item);
				// When several children are marked selected the last one wins, so selected on
				// children 1 and 3 leaves curIndex_ at 3.
				if (item.optionSelected) {
					curIndex_ = i;
				}
			}
		}
	}

	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight, Context context) {
		HtmlPage page =getPage();
		viewWidth_ = 0;
		
		// Width comes from the page rectangle only on a pop page; otherwise it stays 0.
		if (page.isPopPage_) {
			viewWidth_ = page.pageRect_.width_;
		}
		
		// paint and the pen handlers read each option's rect, textRc_ and iconRc_, so this layout
		// must run before them.
		Utils.getOptionsRect(width, itemlist_,isOptionMultiple,true);
		
		viewHeight_ = 0;
		// Height is the sum of the option rect heights; three options 40 px high give 120.
		for (int i = 0; i < itemlist_.size(); i++) {
			Option option = itemlist_.get(i);
			viewHeight_ += option.rect.height_;

		}
		
	}

	
	@Override
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
		// Copying alloc on every paint resets the inset applied below, so it does not build up
		// across repaints.
		totalRect_.copy(alloc);
		// Runs only on the first paint, so page colors are cached once and later changes on the
		// page are not picked up.
		if (!isInitial_) {
			
			HtmlPage page = getPage();
			captionBgColor = page.itemBackGourndColor;
			captionColor = page.fontColor;
			
			borderColor = page.borderColor;
			
			itemClickBackGourndColor=page.itemClickBackGourndColor;
			

			Rect_ clipRect_ = new Rect_();
			
			getParentRect(clipRect_);
			int h = 0;
			// scroll the selected item into view when it lies below the visible area
			if (curIndex_ >= 0) {
				Option option = itemlist_.get(curIndex_);
				if (option != null) {
					Rect_ rect = new Rect_(option.rect);
					rect.x_ += alloc.x_;
					rect.y_ += alloc.y_;
					// True when the item's bottom lies below the parent's visible bottom; with
					// clip y 0 and height 400, an item 40 high at y 380 passes (380 > 360) and h
					// becomes its y relative to the view.
					if (rect.y_ > (clipRect_.height_ + clipRect_.y_) - rect.height_) {
						h = option.rect.y_;
					}
				}
			}
			// An item whose relative y is 0 never triggers a scroll, since h must be positive.
			if (h > 0) {
				final ScrollPageEvent event = new ScrollPageEvent();
				event.type_ = 2;
				event.wParam_ = h;
				event.pPage_ =page;
				// Posted through the handler, so the scroll event is sent later rather than from
				// inside this paint call.
				Utils.openPageHander.post(new java.lang.Runnable() { public void run() { EventManager.getInstance().postEvent(0, event, GaeaMain.getContext()); }});
			}
			isInitial_ = true;
		}

		int color = captionBgColor;
		
		totalRect_.width_ -= backgroundDis * 2;
		totalRect_.x_ += backgroundDis;
		
		g.drawHalfRoundRect(totalRect_, Utils.changeDipToPx(4), 0, color, Graphic.DIRECTION_DOWN,Paint.Style.FILL);

		Rect_ capitonRc = new Rect_();

		Font font = new Font(8, Utils.getFontSizeByEm(1.0,isNewApp()));

		// Only items that overlap both the canvas clip and alloc are drawn.
		Rect_ chip = g.getClipBounds();
		chip = Rect_.Intersect(chip, alloc);
		
		for (int i = 0; i < itemlist_.size(); i++) {

			Option item = itemlist_.get(i);

			Rect_ itemRc = new Rect_(item.rect);

			itemRc.x_ += alloc.x_;
			itemRc.y_ += alloc.y_;

			Rect_ blockRect = Rect_.Intersect(itemRc, chip);
			if (blockRect.width_ > 0 && blockRect.height_ > 0) {

				// The pressed highlight needs a non-zero color and a pen down; it is drawn only
				// behind the current item.
				if(itemClickBackGourndColor!=0)
				{
						if ((i == curIndex_) && penDown_) {
							g.drawHalfRoundRect(itemRc, Utils.changeDipToPx(4), 0, itemClickBackGourndColor, Graphic.DIRECTION_DOWN,Paint.Style.FILL);
						}
				}
				capitonRc.copy(item.textRc_);

				capitonRc.x_ += alloc.x_;
				capitonRc.y_ += alloc.y_;
				
				// Multiple mode draws captions with drawMultiString, single mode with drawString;
				// disabled items use the disabled color and never get the selected icon.
				if (isOptionMultiple) {
					if (item.optionDisabled) {

						g.drawMultiString(item.optionText, ResMng.FONT_DISABLED_COLOR, capitonRc, 0, 50, font, -1, null);
					} else {
						g.drawMultiString(item.optionText, captionColor, capitonRc, 0, 50, font, -1, null);

						if (i == curIndex_) {
							Rect_ iconRc = new Rect_(item.iconRc_);
							iconRc.x_ = iconRc.x_ + alloc.x_;
							iconRc.y_ = iconRc.y_ + alloc.y_;
							
							// The selected image is fetched on every paint and skipped when the
							// manager returns null.
							Drawable imgSelected = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_OPTION_SELECTED, HtmlPage.getHtmlPageUID());
							
							
							if (imgSelected != null) {
								g.drawImageInfo(imgSelected, g.getCanvas(),iconRc, this);
							}
							
							
							
						}
					}
					
				} else {
					if (item.optionDisabled) {

						g.drawString(item.optionText, ResMng.FONT_DISABLED_COLOR, capitonRc, 0, 50, font, -1);
					} else {
						g.drawString(item.optionText, captionColor, capitonRc, 0, 50, font, -1);

						if (i == curIndex_) {
							Rect_ iconRc = new Rect_(item.iconRc_);
							iconRc.x_ = iconRc.x_ + alloc.x_;
							iconRc.y_ = iconRc.y_ + alloc.y_;
							
							Drawable imgSelected = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_OPTION_SELECTED, HtmlPage.getHtmlPageUID());
							
							
							if (imgSelected != null) {
								g.drawImageInfo(imgSelected, g.getCanvas(),iconRc, this);
							}
							
							
							
						}
					}
				}

				
				//每一行绘制线
				if(i!= itemlist_.size()-1)
				{
					int x1=itemRc.x_;
					int x2=itemRc.x_ + itemRc.width_;
					int y=itemRc.y_ + itemRc.height_;

				 	g.drawLine(x1, y, x2, y, borderColor, borderSize);
				}
				itemRc.y_ = itemRc.GetBottom() + borderSize;

				capitonRc.y_ = itemRc.y_;

				
			}

		}

	}

	/**
	 * Axis 0 returns the width and axis 1 the height, both set in setSize; any other axis gives 0.
	 */
	@Override
	public int getPreferredSpan(int axis, Context context) {
		switch (axis) {
		case 0:
			return viewWidth_;
		case 1:
			return viewHeight_;
		default:
			return 0;
		}
	}

	

			
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {

		// A disabled or read-only view never sets penDown_, so its pen up can never count as a
		// tap; the event is still consumed.
		if (!isDisabled_&&!isReadOnly_) {
			penDown_ = true;
		}

		return true;
	}

	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		penMove_ = true;
		return false;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		// isClick_ is cleared on every option on each pen up, whether or not the pen up counts as
		// a tap.
		for (int i = 0; i < itemlist_.size(); i++) {
			Option item = itemlist_.get(i);
			item.isClick_ = false;
		}
		final int eX = event.x_;
		final int eY = event.y_;
		// A tap is a pen down with no move in between. penDown_ and penMove_ are reset on every
		// pen up.
		if (penDown_ && !penMove_) {
			
			
			for (int i = 0; i < itemlist_.size(); i++) {
				Option item = itemlist_.get(i);

				if (item.rect.contains(eX, eY)) {
					
					curIndex_ = i;
					
					// Repaints so the selection icon moves to the newly hit item.
					this.invalidate();

					break;
				}

			}
			
			penDown_ = false;
			penMove_ = false;
			// When bodyPenMove reports true the tap ends here, although curIndex_ may already have
			// changed above.
			if(bodyPenMove()){
				return false;
			}
			final HtmlPage page =getPage();
			
			if(page == null){
				return true;
			}
			
			// Hit-tests again to catch the separator; if no item is hit, curIndex_ keeps its
			// earlier value, so a tap outside every item acts on the previously current item.
			for (int i = 0; i < itemlist_.size(); i++) {
				Option item = itemlist_.get(i);

				if (item.rect.contains(eX, eY)) {
					// a "-" item is a separator and only closes the page
					if(item.optionText.equals("-")){
						
						ClosePageEvent event1 = new ClosePageEvent();
						EventManager.getInstance().postEvent(0, event1,
								GaeaMain.getContext());
						return true;
						
					}
					
					curIndex_ = i;
					break;
				}

			}
			
			// Catches -1, the case where no item was ever selected or hit.
			if(curIndex_ < 0 || curIndex_ >= itemlist_.size()){
				return true;
			}
			
			Option opd= itemlist_.get(curIndex_);
			
			if(opd ==null){
				return true;
			}
			// A disabled item only posts a ClosePageEvent and runs no action.
			if(opd.optionDisabled){
				ClosePageEvent event1 = new ClosePageEvent();
				EventManager.getInstance().postEvent(0, event1,
						GaeaMain.getContext());
				return true;
			}
			execAction();
		} else {
			penDown_ = false;
			penMove_ = false;
		}

		return true;
	}
	
	@Override
	public void dispose() {
		// Afterwards itemlist_ is null, so no other method of this view that walks the list may be
		// called.
		if (itemlist_ != null) {
			for (int i = 0; i < itemlist_.size(); i++) {
				Option peroid = itemlist_.get(i);
				peroid.dispose();
			}
			itemlist_.clear();
			itemlist_ = null;
		}

	}
	/**
	 * Expects curIndex_ to be within itemlist_; handlePenUpEvent checks this before calling.
	 */
	private void execAction(){
		
		Option opd= itemlist_.get(curIndex_);
		
		if(!opd.optionDisabled){
			final HtmlPage page =getPage();
			final Context context=GaeaMain.getContext();
			
			// With no onclick, choosing an item only closes the page and reports the index to the
			// click module.
			if(opd.optionOnClick.length()<=0){
				
		
				ClosePageEvent event = new ClosePageEvent();
				// On a pop page the event asks for every popup page to be closed.
				if(page.isPopPage_)
				{
					event.closeAllPopupPage_=true;
				}
				EventManager.getInstance().postEvent(0, event, context);
				
				if(page.clickModule_!=null){
					PopupFinishEvent ev =new PopupFinishEvent();
					// The click module receives the position of the chosen item in itemlist_.
					ev.pIndex_=curIndex_;
					page.clickModule_.handleEvent(ev, context);
					
				}
			}else{
				ClosePageEvent event = new ClosePageEvent();
				
				if(page.isPopPage_){
					event.closeAllPopupPage_=true;
				}
				
				EventManager.getInstance().postEvent(0, event, context);
				
				if(page.clickModule_!=null){

					PopupFinishEvent ev =new PopupFinishEvent();
					ev.pIndex_=curIndex_;
					page.clickModule_.handleEvent(ev, context);
					
				}

				
				
  			
				// The onclick path is resolved together with the item's url type, and the target
				// string is turned into a short code before the page opens the link.
				String onclick= getUrlPath(opd.optionOnClick,opd.optionUrlType);
				
				short target = Utils.getTargetTypebyString(opd.optionTarget);
				
				AttributeLink attr = getAttributeLink(onclick, opd.optionUrlType, opd.downloadFileName, target);
				
				page.handleLinkOpen(attr, this, false, context);
				
			}
		}
		
	}
}
