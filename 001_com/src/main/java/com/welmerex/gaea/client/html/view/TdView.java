/*
 * Table cell view that reads its span and alignment from markup, lays out its children inside the
 * size given by the table, and holds the grid position and cell size that the table assigns.
 * setSize lays out the children in the padded width, and also in the padded height when one is
 * given, then takes the height from CSS when it is set. setAlign later uses tsize to compute
 * tinloction, the offset that positions the content inside the cell. getCol finds the cell's index
 * among its parent row's children.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class TdView extends DivView {
	public String abbr_;
	public int width_;
	public int align_;
	public int valign_;
	public int colspan_;
	public int rowspan_;
	public Location tloction;//相对于父td的位置
	public Location tinloction;//td的padding和相对与td父的aliign垂直居中得出
	public Size tsize;
	public int startrow;
	public int startcol;
	public int cellIndex;
	
	public TdView(Element pElem) {
		super(pElem);
		setPropertiesFromAttributes();
		tloction=new Location();
		tinloction=new Location();
		tsize=new Size();
	}
	
	/**
	 * A colspan or rowspan of 0 becomes 1, so no cell spans zero tracks. Alignment defaults to -1,
	 * which setAlign later replaces with a CSS value. New apps read the text-align attributes
	 * instead of align and valign.
	 */
	private void setPropertiesFromAttributes() {
		parseBaseAttribute();
		abbr_=set.getAttribute_Str(HtmlConst.ATTR_ABBR, "");
		width_=set.getAttribute_Int(HtmlConst.ATTR_WIDTH, 0);
		colspan_=set.getAttribute_Int(HtmlConst.ATTR_COLSPAN, 1);
		if(colspan_==0) {
			colspan_ = 1;
		}
		rowspan_=set.getAttribute_Int(HtmlConst.ATTR_ROWSPAN, 1);
		if(rowspan_==0) {
			rowspan_ = 1;
		}
		if (!isNewApp()) {
			align_=set.getAttribute_Int(HtmlConst.ATTR_ALIGN, -1);
			valign_=set.getAttribute_Int(HtmlConst.ATTR_VALIGN, -1);
		} else {
			align_=set.getAttribute_Int(HtmlConst.ATTR_TEXTALIGN, -1);
			valign_=set.getAttribute_Int(HtmlConst.ATTR_TEXTVALIGN, -1);
		}
		
	}
	
	@Override
  public void setSize(int width, int height, int cssWidth,
      int cssHeight, Context context) {
    contentSize_.width_ = width;
 
    // Children get the width minus left and right padding, clamped at 0; for example, width 100
    // with padding 8+8 gives 84.
    int mywidth=width-viewPadding.leftPadding-viewPadding.rightPadding;
    mywidth = Math.max(mywidth, 0);
    
    // Cleared so that layoutX rebuilds the rows from scratch.
    rowchilds.clear();
    layoutX(mywidth, context);

    // Vertical layout runs only for a positive height; otherwise the height comes from layoutX's
    // result or from CSS.
    if (height > 0) {
    	int myheight=height-viewPadding.topPadding-viewPadding.bottomPadding;
      myheight = Math.max(myheight, 0);

      layoutY(myheight);
    }

    viewWidth_ = contentSize_.width_;
    
	Size VisibleSize = new Size();
	Size LayoutSize = new Size();
	getBodySize(VisibleSize, LayoutSize);
	// A CSS height, measured against the body's visible height, overrides the laid-out height; -1
	// means none is set.
	int cssH = cssTable_.getStyleHeight(VisibleSize.height_, -1);
	if (cssH >= 0) {
		viewHeight_ = cssH;
		contentSize_.height_ = cssH;
	}else{
		viewHeight_ = contentSize_.height_;
	}

	// Only with children and a tag type of 3 does this cell's size become the page body size.
	if(this.getChildSize()!=0&&this.getTagType()==3){

	HtmlPage page = this.getPage();
	page.bodySize_.width_ = contentSize_.width_;
	page.bodySize_.height_ = contentSize_.height_;
	}
  }
	
	public int getColspan(){
		return colspan_;
	}
	
	public int getRowspan(){
		return rowspan_;
	}
	 /**
	  * Reports the content size set by setSize, and 0 for any other axis.
	  */
	 @Override
	 public int getPreferredSpan(int axis,Context context) {
	        int pre = 0;
	        switch (axis) {
	        case 0:
	        	pre=contentSize_.width_;
	            break;
	        case 1:
	        	pre=contentSize_.height_;
	            break;
	        default:
	            return 0;
	        }
			return pre;
	 }
	 
		@Override
		public void setParent(View pView, Context context) {
			super.setParent(pView,context,getTagType());
		}
		
		/**
		 * Call after tsize is set. An unset align or valign takes the CSS value (defaulting to 0
		 * and 50). 50 centers and 100 aligns to the far edge; any other value leaves an offset of
		 * 0. For example, width 120 with content 80 gives x=20 at 50 and x=40 at 100.
		 */
		public void setAlign(){
			if(align_<0){
				align_=cssTable_.getAlign(0);
			}
			if(valign_<0){
				valign_=cssTable_.getVerticalAlign(50);
			}		
			cssTable_.setAlign(align_);
			cssTable_.setVerticalAlign(valign_);
			Rect_ tdRect=new Rect_();
			tdRect.width_ =tsize.width_;
			tdRect.height_=tsize.height_;
			if(align_==50){
				tdRect.x_=(tdRect.width_-contentSize_.width_)/2;		
			}else if(align_==100){
				tdRect.x_=tdRect.width_-contentSize_.width_;
			}
			if(valign_==50){
				tdRect.y_=(tdRect.height_-contentSize_.height_)/2;
			}else if(valign_==100){
				tdRect.y_=tdRect.height_-contentSize_.height_;
			}
			tinloction.x_=tdRect.x_;
			tinloction.y_=tdRect.y_;
		}
		
		/**
		 * Syncs the CSS table's new-app flag, then pins the CSS horizontal align to 0 while
		 * keeping align_. An explicit valign_ is written back; otherwise the CSS value is recorded
		 * into valign_ and the CSS vertical align is pinned to 0.
		 */
		public void disableAlign(){
			boolean old = isNewApp();
			cssTable_.setNewApp(old);
			if(align_>=0){
				cssTable_.setAlign(0);
				}else{
					align_=cssTable_.getAlign(0);
					cssTable_.setAlign(0);
				}
				if(valign_>=0){
					cssTable_.setVerticalAlign(valign_);
				}else{
					valign_=cssTable_.getVerticalAlign(50);
					cssTable_.setVerticalAlign(0);
				}
		}
		public int Colspan() {
			return colspan_;
		}
		public void Colspan(int val) {
			colspan_ = val;
		}
		public int Rowspan() {
			return rowspan_;
		}
		public void Rowspan(int val) {
			rowspan_ = val;
		}
		public int Startrow() {
			return startrow;
		}
		public void Startrow(int val) {
			startrow = val;
		}
		public int Startcol() {
			return startcol;
		}
		public void Startcol(int val) {
			startcol = val;
		}
		public Location Tloction() {
			return tloction;
		}
		/**
		 * The setters copy coordinates into objects this cell owns, so callers may reuse the
		 * Location or Size they pass in.
		 */
		public void Tloction(Location val) {
			tloction.x_ = val.x_;
			tloction.y_ = val.y_;
		}
		public Size Tsize() {
			return tsize;
		}
		public void Tsize(Size val) {
			tsize.width_ = val.width_;
			tsize.height_ = val.height_;
		}
		public int Align() {
			return align_;
		}
		public void Align(int val) {
			align_ = val;
		}
		public int Valign() {
			return valign_;
		}
		public void Valign(int val) {
			valign_ = val;
		}
		public Location Tinloction() {
			return tinloction;
		}
		public void Tinloction(Location val) {
			tinloction.x_ = val.x_;
			tinloction.y_ = val.y_;
		}
		
		@Override
		public String getID() {
			return id_;
		}
		/**
		 * A null id is stored as an empty string, and the ID attribute is kept in step.
		 */
		public void setID(String id) {
			// 允许ID属性被动态修改
			id_ = id == null ? new String() : id;
			AttributeSet attributes=this.getAttributes();
			attributes.setAttribute(HtmlConst.ATTR_ID, id_);
		}
		
		@Override
		public String toinnerXml() {
		    String appendXml="";
		    if (this.pElement_ != null && this.pElement_.appendXml_ != null&&this.pElement_.appendXml_.length()>0)
		    {
		        int pos = this.pElement_.appendXml_.indexOf( "<td");
		        if (pos >= 0) {
		            StringBuffer s = new StringBuffer();
		            for (int i = 0; i < this.pElement_.childElements.size(); i++) {
		            	Element el = this.pElement_.childElements.get(i);
		                s.append(el.toXml());
		            }
		            this.pElement_.appendXml_=s.toString();
		        }
		        appendXml=this.pElement_.appendXml_;
		    }
		    return appendXml;
		}
		
		/**
		 * Returns this cell's position among the parent's children by identity, or -1 when there
		 * is no parent or the parent's tag type is not 11. The index counts child views, so a
		 * colspan on an earlier cell does not shift it.
		 */
		public int getCol()//tr里面遍历出列值
		{
		    if (this.pParentView_ != null && this.pParentView_.getTagType()==11)
		    {
		        BlockView tr = (BlockView)this.pParentView_;
		        for (int i = 0; i < tr.childViews_.size(); i++)
		        {
		        	View tdview = tr.childViews_.get(i);
		            if (tdview == this)
		                return i;
		        }
		    }
		    return -1;
		}

	@Override
	public void dispose() {
		super.dispose();
	}
}
