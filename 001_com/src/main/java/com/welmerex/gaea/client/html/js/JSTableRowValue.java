/*
 * Exposes a table row to scripts, either bound to a TrView or held as an unbound TableRow that
 * collects cells before the row itself is inserted. insertCell records the cell in the TableRow.
 * When the row is bound, it also renders the cell to markup with tdInnerHtml, parses that into a
 * TdView, attaches it to the row and asks the parent TableView to rebuild its groups and relayout.
 * The static tdInnerHtml is shared with JSTableValue, which uses it to render a queued row's
 * cells.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.ViewFactory;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.view.TableView;
import com.welmerex.gaea.client.html.view.TdView;
import com.welmerex.gaea.client.html.view.TrView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.view.table.TableCell;
import com.welmerex.gaea.client.html.view.table.TableRow;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;

public class JSTableRowValue extends JSCtrlValue
{
 
    private static final long serialVersionUID = -5908079158810789682L;
    
    public TrView trView;
    
    /**
     * Unbound record; its tableCells list is what JSTableValue turns into td markup when the row
     * is inserted.
     */
    public TableRow tableRow;
    
    public JSTableStyleValue style;
    
    public JSTableRowValue()
    {
        //新建未绑定控件的行数据
        tableRow = new TableRow();
        style = new JSTableStyleValue();
    }
    
    public JSTableRowValue(JSWindowValue glob_, Object[] args ) 
    {
        this.glob_ = glob_;
        //新建未绑定控件的行数据
        tableRow = new TableRow();
        style = new JSTableStyleValue();
    }
    
    public void setView( View view)
    {
        super.setView(view);
        this.trView = (TrView)view;
    }
    
   /**
    * 设置对象绑定的控件实例
    * @param tr 绑定的控件实例 
    */
    public void setTrView( TrView tr)
    {
        this.trView = tr;
    }


    public String jsGet_id()
    {
      return this.trView != null ? this.trView.getID() : this.tableRow.id_;
    }
    
    public void jsSet_id(String id)
    {
        if(this.trView != null)
        {
            this.trView.setID(id);
        }
        if(this.tableRow != null)
        {
            this.tableRow.id_ = id;
        }
    }

    /**
     *只读属性cells
     *返回TR 对象的 cell 对象的集合
     */
    public Object jsGet_cells()
    {
        // Each read builds fresh JSTableCellValue wrappers over the current child views, so cells
        // added since the last read appear; every child is cast to TdView.
        ArrayList<View> children = this.trView.childViews_;
        int len = children.size();
        ArrayList<JSTableCellValue> nodes = new ArrayList<JSTableCellValue>(len);
        for(int i=0;i<len;i++)
        {
            JSTableCellValue jsValue = new JSTableCellValue();
            jsValue.setTdView((TdView)children.get(i));
            nodes.add(jsValue);
            
        }
        
        return new NativeArray(nodes.toArray());
        
        
    }
    
    public int jsGet_rowIndex()
    {
        return this.trView != null ? this.trView.rowIndex_ : this.tableRow.rowIndex;
    }
    
    public boolean jsFunction_insertCell(Object[] args)
    {
        boolean z = false;
    	// args[0] must be a JSTableCellValue, and this row's window reference is copied into it;
    	// argument counts other than 1 or 2 return false without inserting.
    	JSTableCellValue tdview = (JSTableCellValue)args[0];
    	tdview.glob_ = this.glob_;
    	if(args.length == 1)
    	{
    		z = insertCell(tdview);
    	}else if(args.length == 2){
            int indexOption = -1;
            try
            {
                // The index arrives as a script value: "2" parses to 2.0 and casts to 2, while
                // unparseable text leaves -1, which later means append.
                indexOption = (int)Double.parseDouble(JSUtil.getParamString(args, 1)); 
            }catch(Exception ex){
                
            }
    	    z = insertCell(tdview,indexOption);
        }
    	return z;
    }
    
    public boolean insertCell(JSTableCellValue tdview,int index)
    {
    	if(this.tableRow != null && tdview != null && tdview.tableCell != null){
    		// This overload copies only id and innerHTML into the record.
    		TableCell tbc = new TableCell();
    		tbc.id_ = tdview.tableCell.id_;
    		tbc.innerHTML_ = tdview.tableCell.innerHTML_;
    		tableRow.tableCells.add(tbc);
        }
        
        if(this.trView != null && tdview != null){
            //创建TD元素
            StringBuffer sb = new StringBuffer();
            // The cell is rendered as a standalone td fragment, parsed with the row's page and
            // turned into a view by ViewFactory; a null view returns false.
            sb.append(tdInnerHtml(tdview.tableCell));
            ArrayList<View> children = this.trView.childViews_;
            HtmlDocument doc = new HtmlDocument(trView.getPage());
            doc.loadXHtml(sb.toString());
            View view = ViewFactory.create(doc.getRootElement());
            if(view != null){
                tdview.setTdView((TdView)view);
                view.setParent(this.trView,GaeaMain.getContext());
                view.pParentView_ = this.trView;
                
                int size = children.size();
            	// Example: with 3 cells, index 1 inserts before the second cell, while index 3, 7
            	// or -1 appends at position 3.
            	if(index >= 0 && index <= (size - 1)){
                    children.add(index,view);
            	}else{
                     children.add(size,view);
            	}
            	
            	// Positions shift after an insert, so every cell's cellIndex is rewritten to its
            	// list position; with 4 cells they become 0 to 3.
            	for(int i=0;i<children.size();i++)
            	{
            		TdView tdv = (TdView)children.get(i); 
            		tdv.cellIndex = i;
            	}
            	
            	// The row's parent view must be a TableView; its groups are rebuilt before the
            	// preference change is signalled.
            	TableView tableView = (TableView)trView.pParentView_;
            	tableView.initTableGroup();
        		tableView.preferenceChanged(null, false, false);
                return true;
            }
        }
    	return false;
    }
    
    public boolean insertCell(JSTableCellValue tdview)
    {
    	if(this.tableRow != null && tdview != null && tdview.tableCell != null){
		      // This overload also copies background, size and class, so they reach the generated
		      // td's style and class attributes when the row is rendered later.
		      TableCell tbc = new TableCell();
    		  tbc.id_ = tdview.tableCell.id_;
    		  tbc.innerHTML_ = tdview.tableCell.innerHTML_;
    		  tbc.backgroundColor_  = tdview.tableCell.backgroundColor_;
    		  tbc.backgroundImage_ = tdview.tableCell.backgroundImage_;
    		  tbc.width_ = tdview.tableCell.width_;
    		  tbc.height_ = tdview.tableCell.height_;
    		  tbc.class_ = tdview.tableCell.class_;
    		  this.tableRow.tableCells.add(tbc);
        }
        
        if(this.trView != null && tdview != null){
            //创建TD元素
            StringBuffer sb = new StringBuffer();
            sb.append(tdInnerHtml(tdview.tableCell));
            ArrayList<View> children = this.trView.childViews_;
            HtmlDocument doc = new HtmlDocument(trView.getPage());
            doc.loadXHtml(sb.toString());
            View view = ViewFactory.create(doc.getRootElement());
            if(view != null){
                tdview.setTdView((TdView)view);
                view.setParent(this.trView,GaeaMain.getContext());
                // Both branches append the new view at the end of the row.
                if(children.size()>0){
                    children.add(children.size(),view);
                }else{
                  children.add(view); 
                }
            	
            	TableView tableView = (TableView)trView.pParentView_;
            	tableView.initTableGroup();
        		tableView.preferenceChanged(null, false, false);
                return true;
            }
        }
    	return false;
    }
    
    /**
     * Renders a cell as td markup, and a null cell gives an empty string. Example: id c1,
     * background color red, width 20px and no image, height or class gives <td id='c1'
     * style="background-color:red;width:20px" >, then the inner HTML, then </td>.
     */
    public static String tdInnerHtml(TableCell tc)
    {
    	StringBuffer sb = new StringBuffer();
    	if(tc != null){
	        sb.append("<td");
    		if(tc.id_ != null && tc.id_.length()>0){
                sb.append(" id='").append(tc.id_).append("' ");
    		}
    		// The background, size and class fields are called with length(), so an unbound
    		// TableCell must hold non-null strings there; empty ones are left out.
    		if(tc.backgroundColor_.length()>0 || tc.backgroundImage_.length()>0
    		 || tc.width_.length()>0 || tc.height_.length()>0){
                sb.append(" style=\"");
    			// Each later declaration starts with ';' as its separator, so a style without a
    			// background color begins with ';'.
    			if(tc.backgroundColor_.length()>0){
    				sb.append("background-color:").append(tc.backgroundColor_);
    			}
    			if(tc.backgroundImage_.length()>0){
    				sb.append(";background-image:").append(tc.backgroundImage_);
    			}
    			if(tc.width_.length()>0){
    				sb.append(";width:").append(tc.width_);
    			}
    			if(tc.height_.length()>0){
    				sb.append(";height:").append(tc.height_);
    			}
    			sb.append("\" ");
    		}
    		if(tc.class_.length()>0){
                sb.append(" class=\"").append(tc.class_).append("\" ");
    		}
	        sb.append(">");
    		sb.append(tc.innerHTML_);
	        sb.append("</td>");
    	}
    	return sb.toString();
    }
    
    /**
     *(只读属性) 对象的样式
     */
    public Object jsGet_style()
    {
        if(this.style != null)
        {
            // Pointing the style at this row makes JSTableStyleValue route reads and writes to the
            // row rather than to a cell.
            this.style.row_ = this;
        }
        return this.style;
    }

    /**
     * 读写属性className
     * 返回/设置 行中定义的样式类定义名称
     */
    public String jsGet_className()
    {
        String className = "";
        if( this.trView != null)
        {
            className =this.trView.getCssClassName();
        }
        else
        {
            className = tableRow.class_;
        }   
        return className;
    }
    
    public void jsSet_className(String className)
    {
        
        // className writes only one side: the view when bound, else the record.
        if( this.trView != null)
        {
            this.trView.setCssClassName(className);
        }
        else
        {
            this.tableRow.class_ = className;
        }
        
    }
    
    public String jsGet_objName()
    {
        return "tablerow";
    }
    public String getClassName(){
        return "TableRow";
    }
}
