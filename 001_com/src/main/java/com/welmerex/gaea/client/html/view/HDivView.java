/*
 * A div view whose scroll handling runs either a script callback or a link. The updown and
 * onscroll attributes are read at construction. onSrcoll uses callBackFun_, which is set from
 * outside, and falls back to the onscroll attribute only while that field is null.
 */
package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;

import org.mozilla.javascript.Function;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class HDivView extends DivView {
   
    public Object callBackFun_ = null;
    
    private String onscroll_ = "";
    
    private boolean isupordown_;

    public HDivView(Element elem) {
        super(elem);
        callBackFun_ = null;
        setPropertiesFromAttributes();
    }
    
    private void setPropertiesFromAttributes(){
        AttributeSet attributes = getAttributes();
        href_ = attributes.getAttribute_Str(HtmlConst.ATTR_HREF, "");
        isupordown_ = attributes.getAttribute_Bool(HtmlConst.ATTR_UPDOWN, false);
        onscroll_ = attributes.getAttribute_Str(HtmlConst.ATTR_ONSCROLL, "");
    }
    
    
    /**
     * Returns the updown attribute, or false when it is absent.
     */
    public boolean getType(){
        return isupordown_;
    }
    
    /**
     * Returns the callback object, not the onscroll attribute string.
     */
    public Object getOnScroll(){
        return callBackFun_;
    }
    
    public void onSrcoll(){
        HtmlPage p = getPage();
        if (null != callBackFun_){
            if (null != p && null != p.js_){
                // A Function is called with no arguments and a String is run as script. Other
                // types are ignored. Nothing runs when the page or its script engine is missing.
                if (callBackFun_ instanceof Function) {
                    ((Function)callBackFun_).call();
                }else if(callBackFun_ instanceof String) {
                    p.js_.parseScript(callBackFun_.toString(), false);
                }
            }            
        }else{
            AttributeSet attributes = getAttributes();
            
            // When popContextmenu does not handle the onscroll text, that text is opened as a link
            // using the target attribute and the page's app id.
            if(!popContextmenu(onscroll_)){
                String target = attributes.getAttribute_Str(HtmlConst.ATTR_TARGET, "");
                
                AttributeLink link = new AttributeLink(onscroll_,target,p.appid_);
                p.handleLinkOpen(link, this, false, GaeaMain.getContext());
            }            
        }
    }

    public void dispose(){
        super.dispose();
    }
}
