/*
 * Exposes one table cell to scripts, either bound to a live TdView or held as an unbound TableCell
 * record that keeps values until the cell is inserted into a row. Each getter reads the TdView
 * when it is set and otherwise the TableCell. The style property hands out one JSTableStyleValue
 * per cell, pointed back at this cell so style reads and writes reach the same target.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.view.TdView;
import com.welmerex.gaea.client.html.view.TrView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.view.table.TableCell;

public class JSTableCellValue extends JSCtrlValue
{
 
    private static final long serialVersionUID = 6755047358893377359L;
    
    /**
     * Live cell view; when non-null it takes precedence over tableCell in every getter.
     */
    public TdView tdView;
    
    
    public TableCell tableCell;
    
    public JSTableStyleValue style;
    
    /**
     * Starts unbound, so ids, HTML, class and style values set before insertion land in the new
     * TableCell.
     */
    public JSTableCellValue()
    {
        //新建未绑定控件的单元格数据
        tableCell = new TableCell();
        style = new JSTableStyleValue();
    }
    
    /**
     * Same unbound start as the no-argument form; only the window is kept and args is not read.
     */
    public JSTableCellValue(JSWindowValue glob_, Object[] args ) 
    {
        this.glob_ = glob_;
        
        //新建未绑定控件的单元格数据
        tableCell = new TableCell();
        style = new JSTableStyleValue();
    }
    
    /**
     * 获取table单元格所在行的rowIndex。
     */
    public int jsGet_rowIndex()
    {
   	    // A bound cell's row index comes from its parent view, which is cast to TrView, so the
   	    // cell must be parented by a row.
   	    return this.tdView != null ? ((TrView)tdView.pParentView_).rowIndex_ : this.tableCell.rowIndex;
    }
    
    /**
     * 获取table单元格所在列的cellIndex。
     */
    public int jsGet_cellIndex()
    {
   	    return this.tdView != null ? this.tdView.cellIndex : this.tableCell.cellIndex;
    }
    
    public void setView( View view)
    {
        super.setView(view);
        // The view given here must be a TdView, or the cast fails.
        this.tdView = (TdView)view;
    }
    
   /**
    * 设置对象绑定的控件实例
    * @param td 绑定的控件实例 
    */
    public void setTdView( TdView td)
    {
        this.tdView = td;
    }
    
    public String jsGet_id()
    {
        return (this.tdView != null ? this.tdView.getID() : this.tableCell.id_);
    }
    
    public void jsSet_id(String id)
    {
        // Unlike className, id and innerHTML are written to both the view and the record when both
        // exist, keeping the two in step.
        if(this.tdView != null)
        {
            this.tdView.setID(id);
        }
        if(this.tableCell != null)
        {
            this.tableCell.id_ = id;
        }
    }

    /**
     *(只读属性)返回 TD对象所占的列数
     */
    public int jsGet_colSpan()
    { 
        return this.tdView != null ? this.tdView.colspan_ : this.tableCell.colspan_;        
    }
    
    /**
     *(只读属性)返回 TD对象所占的行数
     */
    public int jsGet_rowSpan()
    { 
        return this.tdView != null ? this.tdView.rowspan_ : this.tableCell.rowspan_;
    }
    
    /**
     *读写属性innerHTML
     * 返回/设置 TD 对象的文本和标签
     */
    public String jsGet_innerHTML()
    {
        // An unbound cell with no HTML yields an empty string rather than null.
        return this.tdView != null ? this.tdView.getInnerHtml() : (this.tableCell.innerHTML_ == null ? "" : this.tableCell.innerHTML_);
    }
    
    public void jsSet_innerHTML(String innerHTML)
    { 
        if(this.tdView != null)
        {
            this.tdView.setInnerHtml(innerHTML,GaeaMain.getContext());
        }
        if(this.tableCell != null)
        {
            this.tableCell.innerHTML_ = innerHTML;
        }
    }
    
    /**
     *(只读属性) 对象的样式
     */
    public Object jsGet_style()
    {
        
        if(this.style != null)
        {
            // Re-pointing the style object at this cell on every read tells JSTableStyleValue
            // which target to route to.
            this.style.cell_ = this;
        }
        return this.style;
        
    }
    
    /**
     * 读写属性className
     * 返回/设置 单元格中定义的样式类定义名称
     */
    public String jsGet_className()
    {
        String className = "";
        if( this.tdView != null)
        {
            className =this.tdView.getCssClassName();
        }
        else
        {
            className = tableCell.class_;
        }   
        return className;
    }
    
    public void jsSet_className(String className)
    {
        
        if( this.tdView != null)
        {
            this.tdView.setCssClassName(className);  
        }
        else
        {
            this.tableCell.class_ = className;
        }
        
    }
       
    public String jsGet_objName()
    {
        return "tablecell";
    }
    public String getClassName(){
        return "TableCell";
    }
}
