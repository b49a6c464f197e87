/*
 * Reads and writes CSS-like style values for whichever row or cell last handed this object out
 * through its style property. Each accessor checks row_ first, then cell_. For the chosen target
 * it uses the live view's CSS table when bound, or the plain TableRow or TableCell fields
 * otherwise. Writes to a bound view also clear its initial flag and signal a preference change.
 */
package com.welmerex.gaea.client.html.js;

/**
 * Table css样式
 *
 */
public class JSTableStyleValue extends JSCtrlValue
{
    /**
     * Set by JSTableRowValue.jsGet_style; when non-null it wins over cell_.
     */
    public JSTableRowValue row_ = null;
    
    public JSTableCellValue cell_ = null;
    
    
    
    
    public String jsGet_backgroundColor()
    {
    	String color = "";
    	if(this.row_ != null){
            if(row_.trView != null)
            {
                color = row_.trView.cssTable_.getCSSTab().get("background-color");
                // A missing CSS key reads as an empty string.
                color = color == null? "" : color;
            }
            else
            {
                color = row_.tableRow.backgroundColor_;
            }
    	}else if(this.cell_ != null){
    		// The cell branch mirrors the row branch: bound views read the CSS table, and unbound
    		// cells read the TableCell field.
    		if(cell_.tdView != null){
            	color = cell_.tdView.cssTable_.getCSSTab().get("background-color");
            	color = color == null? "" : color;
            }else{
                color = cell_.tableCell.backgroundColor_;
            }
    	}
        return color;
    }
    
    public void jsSet_backgroundColor(String color)
    {
    	if(this.row_ != null)
        {
            if(row_.trView != null)
            {
                // After the value is stored, the view's initial flag is cleared and then
                // preferenceChanged(null, true, true) is signalled; the unbound branch only stores
                // the field for later markup.
                row_.trView.cssTable_.getCSSTab().put("background-color",color);
                row_.trView.setInitial(false);
                row_.trView.preferenceChanged(null, true, true);
            }
            else
            {
            	row_.tableRow.backgroundColor_ = color;
            }
        }else if(this.cell_ != null){
        	if(this.cell_.tdView != null){
        		cell_.tdView.cssTable_.getCSSTab().put("background-color",color);
        		cell_.tdView.setInitial(false);
        		cell_.tdView.preferenceChanged(null, true, true);
        	}else{
        		cell_.tableCell.backgroundColor_ = color;
        	}
        }
    }

    public String jsGet_backgroundImage()
    {
    	String image = "";
    	if(this.row_ != null){
	        if(row_.trView != null)
	        {
	            image = row_.trView.cssTable_.getCSSTab().get("background-image");
                image = image == null ? "" : image;
	        }
	        else
	        {
	            image = row_.tableRow.backgroundImage_;
	        }	
    	}else if(this.cell_ != null){
        	if(this.cell_.tdView != null){
        		image = cell_.tdView.cssTable_.getCSSTab().get("background-image");
        	}else{
        		image = this.cell_.tableCell.backgroundImage_;
        	}
        }	
        return image;
    }
    
    
    public void jsSet_backgroundImage(String image)
    {
       // Bare values are wrapped for CSS, so a.png becomes url(a.png), while url(a.png) is kept as
       // is; the argument must be non-null.
       if(!image.startsWith("url(")){
            StringBuffer tmp = new StringBuffer();
            tmp.append("url(").append(image).append(")");
            image = tmp.toString();
       }
        if(this.row_ != null)
        {
            if(row_.trView != null)
            {
                row_.trView.cssTable_.getCSSTab().put("background-image",image);
                row_.trView.setInitial(false);
                row_.trView.preferenceChanged(null, true, true);
            }
            else
            {
            	row_.tableRow.backgroundImage_ = image;
            }
        }else if(this.cell_ != null){
        	if(this.cell_.tdView != null){
        		cell_.tdView.cssTable_.getCSSTab().put("background-image",image);
        		cell_.tdView.setInitial(false);
        		cell_.tdView.preferenceChanged(null, true, true);
        	}else{
        		cell_.tableCell.backgroundImage_ = image;
        	}
        }
    }
    
    public String jsGet_display()
    {
    	// Display applies only to rows: for a cell the getter returns an empty string and the
    	// setter does nothing.
    	String display = "";
    	if(this.row_ != null){
            if(row_.trView != null)
            {
                display = row_.trView.cssTable_.getCSSTab().get("display");
                display = display == null ? "" : display;
            }
            else
            {
            	display = row_.tableRow.display_;
            }
    	}else if(this.cell_ != null){
    		//暂无显示属性
    	}
        return display;
    }
    
    
    public void jsSet_display(String display)
    {
    	if(this.row_ != null)
        {
            if(row_.trView != null)
            {
                row_.trView.cssTable_.getCSSTab().put("display",display);
                row_.trView.setInitial(false);
                // Unlike the other setters, this one signals the preference change on the row's
                // parent view.
                row_.trView.getParent().preferenceChanged(null, true, true);
            }
            else
            {
            	row_.tableRow.display_ = display;
            }
        }else if(this.cell_ != null){
        	//暂无显示属性
        }
    }
    
    /**
     * 用于获取设置单元格的宽度
     */
    public String jsGet_width()
    {
    	String width = "";
    	// Width and height apply only to cells; with only row_ set, the getters return an empty
    	// string and the setters do nothing.
    	if(this.cell_ != null)
        {
    	   if(cell_.tdView != null){
          		width = cell_.tdView.cssTable_.getCSSTab().get("width");
          	}else{
          		width = cell_.tableCell.width_;
          	}
        }
    	return width;
    }
    

 // 获取设置单元格的高度
    public String jsGet_height()
    {
    	String height = "";
    	if(this.cell_ != null)
        {
    	   if(cell_.tdView != null){
          		height = cell_.tdView.cssTable_.getCSSTab().get("height");
          	}else{
          		height = cell_.tableCell.height_;
          	}
        }
    	return height;
    }
    
    
    public void jsSet_height(String height)
    {
    	if(this.cell_ != null)
        {
    		if(cell_.tdView != null){
          		cell_.tdView.cssTable_.getCSSTab().put("height",height);
          		cell_.tdView.setInitial(false);
          		cell_.tdView.preferenceChanged(null, true, true);
          	}else{
          		cell_.tableCell.height_ = height;
          	}
        }
    }
    
    /**
     * 用于设置单元格的宽度
     */
    public void jsSet_width(String width)
    {
    	if(this.cell_ != null)
        {
    		if(cell_.tdView != null){
          		// The width is stored exactly as given, for example 20px, with nothing added.
          		cell_.tdView.cssTable_.getCSSTab().put("width",width);
          		cell_.tdView.setInitial(false);
          		cell_.tdView.preferenceChanged(null, true, true);
          	}else{
          		cell_.tableCell.width_ = width;
          	}
        }
    }
}
