/*
 * Scripts' handle on a TabbarView: it reads and sets the selected index and returns
 * JSTabbarCellValue wrappers over the view's tablist_, either all of them, one by position, or one
 * by id. Every call builds new wrappers, but each one points at the view's own TabCell, so edits
 * made through any of them reach the same tab. setView must run before anything else, because each
 * method dereferences tabbar.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.TabbarView;
import com.welmerex.gaea.client.html.view.View;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;

public class JSTabbarValue extends JSCtrlValue {

    private static final long serialVersionUID = 5609666942467393296L;

    private TabbarView tabbar;

    @Override
    public void setView(View view) {

        super.setView(view);
        tabbar = (TabbarView) view;
    }

    public int jsGet_selectedIndex() {

        return tabbar.selectIndex_;
    }

    /**
     * Passes the index straight to setSelectIndex, with no range check at this level.
     */
    public void jsSet_selectedIndex(int index) {

        tabbar.setSelectIndex(index);
    }

    public String jsGet_id() {

        return tabbar.getId();
    }

    /**
     * Returns a Rhino NativeArray in list order, with each wrapper's index_ equal to its position,
     * so three tabs give indexes 0, 1 and 2.
     */
    public Object jsFunction_getTabs() {

        ArrayList<TabbarView.TabCell> cellList = tabbar.tablist_;
        int len = cellList.size();
        ArrayList<Object> nodes = new ArrayList<Object>(len);
        for (int i = 0; i < len; i++) {
            JSTabbarCellValue jsValue = new JSTabbarCellValue();
            TabbarView.TabCell cell = cellList.get(i);
            jsValue.index_ = i;
            jsValue.cell_ = cell;
            jsValue.tabbarView_ = tabbar;
            nodes.add(jsValue);
        }
        return new NativeArray(nodes);
    }

    /**
     * Returns null when JSUtil yields no integer or when the index is outside the list; with three
     * tabs, index 5 returns null.
     */
    public Object jsFunction_getTabByIndex(Object[] args) {

        JSTabbarCellValue jsValue = null;
        Integer index_ = JSUtil.getParamInteger(args,0);
        if(index_!=null){
            ArrayList<TabbarView.TabCell> cellList = tabbar.tablist_;
            for (int i = 0; i < cellList.size(); i++) {
                TabbarView.TabCell cell_ = cellList.get(i);
                //TODO 是否需要增加隐藏判断？
                if(i==index_.intValue()){
                    jsValue = new JSTabbarCellValue();
                    jsValue.index_ = i;
                    jsValue.cell_ = cell_;
                    jsValue.tabbarView_ = tabbar;
                    break;
                }
            }
        }
        return jsValue;
    }
    
    /**
     * Matches ids case-insensitively and returns the first match, or null. Because the length test
     * admits an empty id, an empty string is still searched for.
     */
    public Object jsFunction_getTab(Object[] args) {

        JSTabbarCellValue jsValue = null;
        String id =JSUtil.getParamString(args,0);
        if(id!=null && id.length()>=0){
            ArrayList<TabbarView.TabCell> cellList = tabbar.tablist_;
            for (int i = 0; i < cellList.size(); i++) {
                TabbarView.TabCell cell_ = cellList.get(i);
                //TODO 是否需要增加隐藏判断？
                if(cell_.id_.equalsIgnoreCase(id)){
                    jsValue = new JSTabbarCellValue();
                    jsValue.index_ = i;
                    jsValue.cell_ = cell_;
                    jsValue.tabbarView_ = tabbar;
                    break;
                }
            }
        }
        return jsValue;
    }

    public String jsGet_objName() {

        return "tabbar";
    }

    @Override
    public String getClassName() {

        return "JSTabbarValue";
    }
}
