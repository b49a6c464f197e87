/*
 * A scrollable tab panel that reads its id and name from its attributes and, on each paint, draws
 * an optional CSS background image underneath the scroll view's own painting. The constructor
 * zeroes the left and right padding and starts nIndex_ at -1.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class TabWidgetView extends ScrollView {
	public String sID_;	
	public int nIndex_;
	public TabWidgetView(Element elem)  {
		super(elem);
		viewPadding.rightPadding=0;
		viewPadding.leftPadding=0;
		nIndex_ = -1;
		setPropertiesFromAttributes();
	}
	
	public void setPropertiesFromAttributes() {
		AttributeSet attributes=this.getAttributes();
		sID_=attributes.getAttribute_Str(HtmlConst.ATTR_ID, "");
		name_ = attributes.getAttribute_Str(HtmlConst.ATTR_NAME, "");
	}

	@Override
	public void paint(Graphic g, Rect_ alloc, Context context,
			EventObj.DrawViewEvent drawEvent) {

		// The image is resolved and fetched from the custom image cache on every paint, and
		// nothing is drawn when the path is empty or no drawable is returned.
		String bgimage = cssTable_.getBackgroundImage("");
        if(bgimage != null&&bgimage.length()>0){
            String urlType = "";
            bgimage = getUrlPath(bgimage, urlType);
            Drawable imageDrawable = ImageManager.getInstance().getCustomImage(
            		bgimage, HtmlPage.getHtmlPageUID());
            // The rect starts at 0,0 and spans visiableSize_, not the passed allocation.
            Rect_ rect=new Rect_(0, 0, visiableSize_.width_, visiableSize_.height_);
    		if (imageDrawable!=null){
    			g.drawImageInfo(imageDrawable, g.getCanvas(), rect, this);
    		}
        }	
        // Called last so the scroll content paints over the background image.
        super.paint(g, alloc, context,drawEvent);
	}
		
	@Override
	public void dispose() {
		super.dispose();
	}
}
