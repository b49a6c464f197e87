/*
 * Exposes a table view to scripts: its sizes, class name, rows by position or id, cells by id, and
 * row insertion and deletion. Rows and cells handed out are fresh wrappers built over the current
 * child views on each call. The scripted insertRow passes the row and parsed index to the
 * TableView. The private insertRow renders a JSTableRowValue's TableRow and its queued cells to tr
 * markup, adds the parsed view and a matching element to the table, then regroups and relayouts.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.ViewFactory;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.view.TableView;
import com.welmerex.gaea.client.html.view.TdView;
import com.welmerex.gaea.client.html.view.TrView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.view.table.TableCell;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;

/**
 * Table对象实例
 *
 */
public class JSTableValue extends JSCtrlValue
{
 
    private static final long serialVersionUID = -6072121828860793440L;
    
    /**
     * Set through setView; most accessors use it directly, so a view must be bound first.
     */
    public TableView tableView;
    
    public void setView( View view)
    {
        super.setView(view);
       this.tableView = (TableView)view;
    }
    
    public String jsGet_id()
    {
      return this.tableView.getID();
    }

    
    public Object jsGet_style()
    {
        return super.jsGet_style();
    }
    
    public String jsGet_rowSize()
    {
        // Counts are returned as strings, so 3 rows gives "3".
        return tableView.rowCnt_+"";
    }
    
    public String jsGet_colSize()
    {
        return tableView.colCnt_+"";
    }

    
    public Object jsGet_rows()
    {
        // Each child of the table view is cast to TrView, so the table's direct children must all
        // be rows.
        ArrayList<View> children = this.tableView.childViews_;
        int len = children.size();
        ArrayList<JSTableRowValue> nodes = new ArrayList<JSTableRowValue>(len);
        for(int i=0;i<len;i++)
        {
            JSTableRowValue jsValue = new JSTableRowValue();
            jsValue.setTrView((TrView)children.get(i));
            nodes.add(jsValue);
            
        }
        
        return new NativeArray(nodes.toArray());
    }


     public boolean jsFunction_insertRow(Object[] args)
     {
         boolean z = false;
         // args[0] must be a JSTableRowValue, and this table's window is copied into it; with one
         // argument the row goes in at index -1, and argument counts other than 1 or 2 return
         // false.
         JSTableRowValue trview = (JSTableRowValue)args[0];
         trview.glob_ = this.glob_;
         if(args.length == 1)
         {
         	z = this.tableView.insertRow(trview,-1);
         }else if(args.length == 2){
         	
         	int indexOption = -1;
         	try
             {
         		// A numeric string such as "1.0" becomes 1; anything unparseable keeps -1.
         		indexOption = (int)Double.parseDouble(JSUtil.getParamString(args, 1)); 
             }catch(Exception ex){
                 
             }
         	z = this.tableView.insertRow(trview,indexOption);
         }
     	 return z;
     }
     
     private boolean insertRow(JSTableRowValue trview,int index)
     {
    	if(this.tableView != null && trview != null){
    		//创建tr元素
    		StringBuffer sb = new StringBuffer();
    		// Renders the row with trInnerHtml, parses it with the table's page and builds a view;
    		// a null view returns false.
    		sb.append(trInnerHtml(trview));
    		ArrayList<View> children = this.tableView.childViews_;
    		HtmlDocument doc = new HtmlDocument(this.tableView.getPage());
    		doc.loadXHtml(sb.toString());
    		View view = ViewFactory.create(doc.getRootElement());
    		if(view != null){
    		    trview.setTrView((TrView)view);
    		    view.setParent(this.tableView,GaeaMain.getContext());
    		    view.pParentView_ = this.tableView;
    		    
    		    int size = children.size();
    		    // An index inside the current rows inserts there, so index 0 with 3 rows places
    		    // the new row first, while index 3 or -1 appends; with no rows, a non-negative
    		    // index goes to add(index).
    		    if(index >= 0 && (index <= (size - 1) || size <= 0)){
    		        children.add(index,view);
    		        
    		        // The element list is kept parallel to the view list: a new Element with tag
    		        // id 11 and the parsed tr attributes goes at the same position as the view.
    		        Element el = new Element(this.tableView.getPage().getDocument(),this.tableView.pElement_,0,0);
                    el.tagId = 11;
                    el.name = HtmlConst.TagIdToName(11);
                    AttributeSet set = doc.getRootElement().getAttributes();
                    el.attributes_ = set;
                    this.tableView.pElement_.childElements.add(index,el);
                    
    		    }else{
    		        children.add(size,view);
                    
    		        Element el = new Element(this.tableView.getPage().getDocument(),this.tableView.pElement_,0,0);
                    el.tagId = 11;
                    el.name = HtmlConst.TagIdToName(11);
                    AttributeSet set = doc.getRootElement().getAttributes();
                    el.attributes_ = set;
                    this.tableView.pElement_.childElements.add(el);
    		    }
    			// The initial flag is cleared before the groups are rebuilt and a preference
    			// change is signalled.
    			this.tableView.isInitial_=false;
    		    this.tableView.initTableGroup();
        		this.tableView.preferenceChanged(null, false, false);
                return true;
    		}
    	}
    	return false;
     }
     
    /**
     * 生成新添加行的html代码
     */
    private String trInnerHtml(JSTableRowValue trview)
    {
    	StringBuffer sb = new StringBuffer();
    	// A row with no TableRow renders as an empty string.
    	if(trview.tableRow != null){
            sb.append("<tr");
            			
    		if(trview.tableRow.id_!= null && trview.tableRow.id_.length()>0){
                sb.append(" id='").append(trview.tableRow.id_).append("' ");
    		}
    		// As in tdInnerHtml, the style attribute lists only non-empty fields, and every entry
    		// after background-color starts with ';'.
    		if(trview.tableRow != null && (trview.tableRow.backgroundColor_.length()>0 || trview.tableRow.backgroundImage_.length()>0
    		      || trview.tableRow.display_.length()>0)){
    			sb.append(" style=\"");
        		if(trview.tableRow.backgroundColor_.length()>0){
                	sb.append("background-color:").append(trview.tableRow.backgroundColor_);
                }
                if(trview.tableRow.backgroundImage_.length()>0){
                	sb.append(";background-image:").append(trview.tableRow.backgroundImage_);
                }
                if(trview.tableRow.display_.length()>0){
                	sb.append(";display:").append(trview.tableRow.display_);
                }
                sb.append("\" ");
            }
    		if(trview.tableRow.class_.length()>0){
                sb.append(" class=\"").append(trview.tableRow.class_).append("\" ");
            }
    		sb.append(">");	
    		
    		if(trview.tableRow != null){
                // Cells queued with insertCell on the unbound row are rendered in list order
                // inside the tr.
                ArrayList<TableCell> tableCells = trview.tableRow.tableCells;
                for(int i=0;i<tableCells.size();i++)
                {
                	TableCell tc = tableCells.get(i);
                	sb.append(JSTableRowValue.tdInnerHtml(tc));
                }
    		}
    		sb.append("</tr>");
    	}
    	return sb.toString();
    }
    
    public Object jsFunction_getRowById(Object[] args)
    {
    	String id = JSUtil.getParamString(args, 0);
    	
    	ArrayList<View> children = this.tableView.childViews_;
        int len = children.size();
        JSTableRowValue value = null;
        for(int i=0;i<len;i++)
        {
        	TrView trView = (TrView)children.get(i);
        	// Ids are matched exactly against each row view's id_; the first matching row wins,
        	// and null is returned when none matches.
        	if(id.equals(trView.id_)){
        		value = new JSTableRowValue();
                value.setTrView((TrView)children.get(i));
                return value;
        	}
        }
        
        return value;
    }
    
    public Object jsFunction_getCellById(Object[] args)
    {
    	String id = JSUtil.getParamString(args, 0);
    	
    	ArrayList<View> children = this.tableView.childViews_;
    	int trSize = children.size();
    	
    	boolean isReturn = false;
    	int j;
    	// The search goes row by row, then cell by cell, and returns the first cell whose id_
    	// equals the argument, or null.
    	for(int i=0;i<trSize;i++)
        {
        	TrView trView = (TrView)children.get(i);
        	
        	ArrayList<View> tdChildren = trView.childViews_;
        	int tdSize = tdChildren.size();
        	for(j=0;j<tdSize;j++)
        	{
        		TdView tdView = (TdView)tdChildren.get(j);
        		if(id.equals(tdView.id_)){
            		JSTableCellValue value = new JSTableCellValue();
                    value.setTdView((TdView)tdChildren.get(j));
                    return value;
            	}
        	}
        	if(isReturn ){
        		break;
        	}
        }
        
    	return null;
    }
    
    public boolean jsFunction_deleteRow(Object[] args)
    {
    	boolean z = false;
    	String index = JSUtil.getParamString(args, 0);
    	int indexOption = -1;
        try
        {
        	// A fractional index truncates toward zero, so 1.9 deletes row 1; an out-of-range or
        	// unparseable index returns false without calling deleteRow.
        	indexOption = (int)Double.parseDouble(index); 
        }catch(Exception ex){
             
        }
        
        ArrayList<View> children = this.tableView.childViews_;
        int len = children.size();
        if(indexOption >=0 && indexOption < len)
        {
        	z = this.tableView.deleteRow(indexOption);
        }
    	
        return z;
    }
    
    
    
    public String jsGet_objName()
    {
        return "table";
    }
    public String getClassName(){
        return "JSTableValue";
    }
    
    /**
     *className属性：获取设置元素的class.
     */
    public String jsGet_className()
    {
        // className reads and writes the table view directly; there is no unbound form of a table.
        return tableView.getCssClassName();
    }
    
    public void jsSet_className(String className)
    {
        tableView.setCssClassName(className);
    }
}
