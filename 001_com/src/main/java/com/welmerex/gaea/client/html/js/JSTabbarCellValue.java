/*
 * Wraps one tab of a TabbarView for scripts, exposing its id, its tip-visibility flag, its tip
 * text and its position in the tab list. JSTabbarValue builds these wrappers by assigning cell_,
 * index_ and tabbarView_ directly, so a wrapper shares the view's own TabCell and changes made
 * through it reach that tab.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.TabbarView;
import com.welmerex.gaea.client.html.view.View;

public class JSTabbarCellValue extends JSCtrlValue {

    private static final long serialVersionUID = 6755047358893377361L;

    public TabbarView.TabCell cell_;
    public int index_;
    public TabbarView tabbarView_;

    /**
     * Starts with an empty TabCell, which the tabbar replaces with a real cell when it builds the
     * wrapper.
     */
    public JSTabbarCellValue() {

        cell_ = new TabbarView.TabCell();
    }

    @Override
    public void setView(View view) {

        super.setView(view);
        tabbarView_ = (TabbarView)view;
    }

    public String jsGet_id() {

        return cell_.id_;
    }

    public boolean jsGet_isshowtip() {

        return cell_.isshowtip_;
    }

    /**
     * Only a case-insensitive "true" sets the flag, and any other string clears it; a null
     * argument throws NullPointerException.
     */
    public void jsSet_isshowtip(String isShowTip) {

        if (isShowTip.equalsIgnoreCase("true")) {
            cell_.isshowtip_ = true;
        } else {
            cell_.isshowtip_ = false;
        }
    }

    public String jsGet_tiptext() {

        return cell_.smallBubbles_.text_;
    }

    /**
     * A null or empty text is ignored, so the tip keeps its previous text.
     */
    public void jsSet_tiptext(String text) {

        if (text != null && text.length() > 0) {
            cell_.smallBubbles_.jsSetText(text);
        }
    }

    public int jsGet_index() {

        return index_;
    }

    public String jsGet_objName() {

        return "tab";
    }

    @Override
    public String getClassName() {

        return "Tab";
    }
}
