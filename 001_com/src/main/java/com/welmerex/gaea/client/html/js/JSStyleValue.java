/*
 * Backs a script-side "Style" object for one view, using Rhino's jsGet_/jsSet_ naming so each
 * method pair becomes a script property whose camelCase name maps to a hyphenated key in the
 * view's hCSS_ map (backgroundColor → "background-color"). Getters return the stored string
 * unchanged. Setters write hCSS_ and then push the change into cssTable_ in one of two ways: by
 * writing that single key into cssTable_.csstab, or by calling beginCSS with the whole hCSS_ map.
 * Most setters then clear the view's initial flag and call preferenceChanged so the view lays
 * itself out again. setStyle applies a whole style string in one pass, and setView must run before
 * any jsGet_ or jsSet_ method.
 */
package com.welmerex.gaea.client.html.js;

import android.util.Log;

import com.welmerex.gaea.client.html.css.MyStyle;
import com.welmerex.gaea.client.html.view.View;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.mozilla.javascript.ScriptableObject;

/**
 * Subclasses Rhino's ScriptableObject so scripts can hold it; getClassName and toString supply its
 * script-facing name and text.
 */
public class JSStyleValue extends ScriptableObject {

    /**
     * Fixed serialization id, since ScriptableObject is Serializable.
     */
    private static final long serialVersionUID = 8884238661653828186L;

    /**
     * Log tag used only by jsSet_height when it rejects a value.
     */
    public final static String tag = "JSStyleValue";

    /**
     * Target whose hCSS_ and cssTable_ every accessor reads or writes; it stays null until
     * setView, and any accessor called before then throws NullPointerException.
     */
    private View view;

    /**
     * Binds this style object to its view; it holds one view at a time, and calling it again
     * redirects every later access.
     */
    public void setView(View view) {

        this.view = view;
    }

    /**
     * Like every getter here, it reads hCSS_ directly and does no parsing, unit conversion or
     * lookup in cssTable_.
     */
    public String jsGet_backgroundColor() {

        return view.hCSS_.get("background-color");
    }

    public String jsGet_backgroundImage() {

        return view.hCSS_.get("background-image");
    }

    public String jsGet_color() {

        return view.hCSS_.get("color");
    }

    public String jsGet_fontSize() {

        // The string comes back as stored, unit included (for example "14px" stays "14px"); no
        // number is extracted.
        return view.hCSS_.get("font-size");
    }

    public String jsGet_fontStyle() {

        return view.hCSS_.get("font-style");
    }

    public String jsGet_fontWeight() {

        return view.hCSS_.get("font-weight");
    }

    public String jsGet_height() {

        return view.hCSS_.get("height");
    }

    public String jsGet_left() {

        return view.hCSS_.get("left");
    }

    public String jsGet_margin() {

        return view.hCSS_.get("margin");
    }

    public String jsGet_marginBottom() {

        return view.hCSS_.get("margin-bottom");
    }

    public String jsGet_marginLeft() {

        return view.hCSS_.get("margin-left");
    }

    public String jsGet_marginRight() {

        return view.hCSS_.get("margin-right");
    }

    public String jsGet_marginTop() {

        return view.hCSS_.get("margin-top");
    }

    public String jsGet_padding() {

        return view.hCSS_.get("padding");
    }

    public String jsGet_paddingBottom() {

        return view.hCSS_.get("padding-bottom");
    }

    public String jsGet_paddingLeft() {

        return view.hCSS_.get("padding-left");
    }

    public String jsGet_paddingRight() {

        return view.hCSS_.get("padding-right");
    }

    public String jsGet_paddingTop() {

        return view.hCSS_.get("padding-top");
    }

    public String jsGet_right() {

        return view.hCSS_.get("right");
    }

    public String jsGet_textAlign() {

        return view.hCSS_.get("text-align");
    }
    
    /**
     * Reads the "align" key, which is separate from the "text-align" key that textAlign reads.
     */
    public String jsGet_align() {

		return view.hCSS_.get("align");
	}

    public String jsGet_width() {

        return view.hCSS_.get("width");
    }

    public String jsGet_bottom() {

        return view.hCSS_.get("bottom");
    }

    public String jsGet_top() {

        return view.hCSS_.get("top");
    }

    public String jsGet_verticalAlign() {

        return view.hCSS_.get("vertical-align");
    }

    public String jsGet_backgroundRepeat() {

        return view.hCSS_.get("background-repeat");
    }

    public String jsGet_textDecoration() {

        return view.hCSS_.get("text-decoration");
    }

    public String jsGet_visibility() {

        return view.hCSS_.get("visibility");
    }

    public String jsGet_border() {

        return view.hCSS_.get("border");
    }

    public String jsGet_borderBottom() {

        return view.hCSS_.get("border-bottom");
    }

    public String jsGet_borderLeft() {

        return view.hCSS_.get("border-left");
    }

    public String jsGet_borderRight() {

        return view.hCSS_.get("border-right");
    }

    public String jsGet_borderTop() {

        return view.hCSS_.get("border-top");
    }

    public String jsGet_borderWidth() {

        return view.hCSS_.get("border-width");
    }

    public String jsGet_borderColor() {

        return view.hCSS_.get("border-color");
    }

    public String jsGet_borderStyle() {

        return view.hCSS_.get("border-style");
    }

    public String jsGet_borderBottomWidth() {

        return view.hCSS_.get("border-bottom-width");
    }

    public String jsGet_borderBottomColor() {

        return view.hCSS_.get("border-bottom-color");
    }

    public String jsGet_borderBottomStyle() {

        return view.hCSS_.get("border-bottom-style");
    }

    public String jsGet_borderLeftWidth() {

        return view.hCSS_.get("border-left-width");
    }

    public String jsGet_borderLeftColor() {

        return view.hCSS_.get("border-left-color");
    }

    public String jsGet_borderLeftStyle() {

        return view.hCSS_.get("border-left-style");
    }

    public String jsGet_borderRightWidth() {

        return view.hCSS_.get("border-right-width");
    }

    public String jsGet_borderRightColor() {

        return view.hCSS_.get("border-right-color");
    }

    public String jsGet_borderRightStyle() {

        return view.hCSS_.get("border-right-style");
    }

    public String jsGet_borderTopWidth() {

        return view.hCSS_.get("border-top-width");
    }

    public String jsGet_borderTopColor() {

        return view.hCSS_.get("border-top-color");
    }

    public String jsGet_borderTopStyle() {

        return view.hCSS_.get("border-top-style");
    }

    /**
     * Returns the stored display string, not the 0/1 code that jsSet_display compares against.
     */
    public String jsGet_display() {

        String display = view.hCSS_.get("display");

        return display;

    }

    public String jsGet_lineHeight() {

        return view.hCSS_.get("line-height");
    }

    /**
     * Writes the one key into cssTable_.csstab instead of calling beginCSS, so the rest of hCSS_
     * is not re-applied. The initial flag is cleared before preferenceChanged so the relayout sees
     * the view as changed.
     */
    public void jsSet_backgroundColor(String param) {

        view.hCSS_.put("background-color", param);
        view.cssTable_.csstab.put("background-color", param);
        view.setInitial(false);
        view.preferenceChanged(null, true, true);
    }
    
    /**
     * Same single-key csstab write as backgroundColor. This key, and the four that follow it, have
     * no jsGet_ method in this class.
     */
    public void jsSet_backgroundCurrentColor(String param) {

        view.hCSS_.put("background-current-color", param);
        view.cssTable_.csstab.put("background-current-color", param);
        view.setInitial(false);
        view.preferenceChanged(null, true, true);
    }
    
    public void jsSet_rcolor(String param) {

        view.hCSS_.put("rcolor", param);
        view.cssTable_.csstab.put("rcolor", param);
        view.setInitial(false);
        view.preferenceChanged(null, true, true);
    }
    
    /**
     * Writes the "rfont-size" key, separate from the "riconfont-size" key of jsSet_riconfontSize.
     */
    public void jsSet_rfontSize(String param) {

        view.hCSS_.put("rfont-size", param);
        view.cssTable_.csstab.put("rfont-size", param);
        view.setInitial(false);
        view.preferenceChanged(null, true, true);
    }
    
    public void jsSet_ricontextcolor(String param){
        
        view.hCSS_.put("ricontextcolor", param);
        view.cssTable_.csstab.put("ricontextcolor", param);
        view.setInitial(false);
        view.preferenceChanged(null, true, true);
    }
    
    public void jsSet_riconfontSize(String param){
        
        view.hCSS_.put("riconfont-size", param);
        view.cssTable_.csstab.put("riconfont-size", param);
        view.setInitial(false);
        view.preferenceChanged(null, true, true);
    }

    /**
     * beginCSS receives the whole hCSS_ map, so every key stored there is applied again, not just
     * background-image.
     */
    public void jsSet_backgroundImage(String param) {

        view.hCSS_.put("background-image", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.setInitial(false);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_color(String param) {

        view.hCSS_.put("color", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.setInitial(false);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_fontSize(String param) {

        view.hCSS_.put("font-size", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.setInitial(false);
        view.preferenceChanged(null, true, true);
    }

    /**
     * Unlike fontSize, this setter does not call setInitial(false), so the view's initial flag
     * keeps whatever value it had.
     */
    public void jsSet_fontStyle(String param) {

        view.hCSS_.put("font-style", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_fontWeight(String param) {

        view.hCSS_.put("font-weight", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    /**
     * Accepts only whole numbers, optionally followed by px or %, and stores the string the caller
     * passed.
     */
    public void jsSet_height(String param) {
        try {
            // Null or empty input returns silently, with no log entry and no change.
            if (param == null || param.length() <= 0)
                return;
            String tem = param;
            // indexOf > 0 needs at least one character before "px", and replace strips every "px",
            // not only a trailing one. "120px" becomes "120"; "px12" keeps its prefix and fails
            // the parse.
            if (param.indexOf("px") > 0) {
                tem = param.replace("px", "");
            } else if (param.endsWith("%")) {
                tem = param.replace("%", "");
            }
            // The parse only validates; its result is discarded. "50%" passes, but "12.5px" and
            // "auto" throw NumberFormatException, are logged, and are ignored.
            Integer.parseInt(tem);
        } catch (NumberFormatException e) {
            Log.e(tag, "jsSet_height():String can not be parsed to Integer!");
            return;
        }
        // views with tag type 71 or 73 keep their height
        if (71 != this.view.getTagType() 
        		&& 73 != this.view.getTagType()) {
            // The original string, unit included, goes into hCSS_; for example "120px" is stored
            // as "120px", not 120.
            view.hCSS_.put("height", param);
            view.cssTable_.beginCSS(view.hCSS_);
            view.setInitial(false);
            view.preferenceChanged(null, true, true);
        }
    }

    /**
     * The positional setters (left, right, top and bottom) only store the value and request
     * relayout; they never touch the initial flag.
     */
    public void jsSet_left(String param) {

        view.hCSS_.put("left", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_margin(String param) {

        view.hCSS_.put("margin", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    /**
     * Of all the setters, only this one calls refreshUI after preferenceChanged.
     */
    public void jsSet_marginBottom(String param) {

        view.hCSS_.put("margin-bottom", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
        view.refreshUI();
    }

    public void jsSet_marginLeft(String param) {

        view.hCSS_.put("margin-left", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_marginRight(String param) {

        view.hCSS_.put("margin-right", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_marginTop(String param) {

        view.hCSS_.put("margin-top", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_padding(String param) {

        view.hCSS_.put("padding", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_paddingBottom(String param) {

        view.hCSS_.put("padding-bottom", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_paddingLeft(String param) {

        view.hCSS_.put("padding-left", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_paddingRight(String param) {

        view.hCSS_.put("padding-right", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_paddingTop(String param) {

        view.hCSS_.put("padding-top", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_right(String param) {

        view.hCSS_.put("right", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_textAlign(String param) {

        view.hCSS_.put("text-align", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.setInitial(false);
        view.preferenceChanged(null, true, true);
    }
    
    /**
     * Stored under "align", which is independent of "text-align", although both are applied in the
     * same beginCSS pass.
     */
    public void jsSet_align(String param) {

		view.hCSS_.put("align", param);
		view.cssTable_.beginCSS(view.hCSS_);
		view.setInitial(false);
		view.preferenceChanged(null, true, true);
	}

    /**
     * Unlike jsSet_height, no numeric check and no tag-type exception apply here; whatever string
     * arrives is stored.
     */
    public void jsSet_width(String param) {

        view.hCSS_.put("width", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.setInitial(false);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_bottom(String param) {

        view.hCSS_.put("bottom", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_top(String param) {

        view.hCSS_.put("top", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_verticalAlign(String param) {

        view.hCSS_.put("vertical-align", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.setInitial(false);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_backgroundRepeat(String param) {

        view.hCSS_.put("background-repeat", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_textDecoration(String param) {

        view.hCSS_.put("text-decoration", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_visibility(String param) {

        view.hCSS_.put("visibility", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    /**
     * Only the "border" key is written; this method does not change the per-side border keys in
     * hCSS_.
     */
    public void jsSet_border(String param) {

        view.hCSS_.put("border", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_borderBottom(String param) {

        view.hCSS_.put("border-bottom", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_borderLeft(String param) {

        view.hCSS_.put("border-left", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_borderRight(String param) {

        view.hCSS_.put("border-right", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_borderTop(String param) {

        view.hCSS_.put("border-top", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_borderWidth(String param) {

        view.hCSS_.put("border-width", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_borderColor(String param) {

        view.hCSS_.put("border-color", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_borderStyle(String param) {

        view.hCSS_.put("border-style", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_borderBottomWidth(String param) {

        view.hCSS_.put("border-bottom-width", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_borderBottomColor(String param) {

        view.hCSS_.put("border-bottom-color", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_borderBottomStyle(String param) {

        view.hCSS_.put("border-bottom-style", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_borderLeftWidth(String param) {

        view.hCSS_.put("border-left-width", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_borderLeftColor(String param) {

        view.hCSS_.put("border-left-color", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_borderLeftStyle(String param) {

        view.hCSS_.put("border-left-style", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_borderRightWidth(String param) {

        view.hCSS_.put("border-right-width", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_borderRightColor(String param) {

        view.hCSS_.put("border-right-color", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_borderRightStyle(String param) {

        view.hCSS_.put("border-right-style", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_borderTopWidth(String param) {

        view.hCSS_.put("border-top-width", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_borderTopColor(String param) {

        view.hCSS_.put("border-top-color", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_borderTopStyle(String param) {

        view.hCSS_.put("border-top-style", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.preferenceChanged(null, true, true);
    }

    public void jsSet_display(String param) {
        // 1 for "none", 0 for anything else
        int pint = 0;
        // A null param counts as "not none", so pint stays 0.
        if (param != null && param.equalsIgnoreCase("none")) {
            pint = 1;
        }
        // Reads the display code currently held in cssTable_ so that an unchanged visibility state
        // can skip the write and relayout.
        int dis = view.cssTable_.getDisplay(-1);
        // A code of -1 always goes through. Otherwise, for example, a current code of 1 with param
        // "none" (pint 1) does nothing, while param "block" (pint 0) applies the change.
        if (dis == -1 || dis != pint) {
            // Here the flag is cleared before the value is stored, but only when the update
            // actually happens.
            view.setInitial(false);
            view.hCSS_.put("display", param);
            view.cssTable_.beginCSS(view.hCSS_);
            view.preferenceChanged(null, true, true);
        }
    }

    /**
     * Stores the value and re-applies all of hCSS_ through beginCSS, like the other layout
     * setters.
     */
    public void jsSet_lineHeight(String param) {

        view.hCSS_.put("line-height", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.setInitial(false);
        view.preferenceChanged(null, true, true);
    }

    /**
     * The preview setters store and apply the value but never call preferenceChanged, so any
     * relayout has to come from elsewhere.
     */
    public void jsSet_previewbackgroundColor(String param) {

        view.hCSS_.put("previewbackground-color", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.setInitial(false);

    }

    public String jsGet_previewbackgroundColor() {

        return view.hCSS_.get("previewbackground-color");
    }

    public void jsSet_previewbackgroundImage(String param) {

        view.hCSS_.put("previewbackground-image", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.setInitial(false);
    }

    public String jsGet_previewbackgroundImage() {

        return view.hCSS_.get("previewbackground-image");
    }

    public void jsSet_previewcolor(String param) {

        view.hCSS_.put("previewcolor", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.setInitial(false);
    }

    public String jsGet_previewcolor() {

        return view.hCSS_.get("previewcolor");
    }

    public void jsSet_previewfontSize(String param) {

        view.hCSS_.put("previewfont-size", param);
        view.cssTable_.beginCSS(view.hCSS_);
        view.setInitial(false);
    }

    public String jsGet_backgroundClickColor() {

        return view.hCSS_.get("background-click-color");
    }

    /**
     * Writes the single key into csstab like backgroundColor, but requests no relayout.
     */
    public void jsSet_backgroundClickColor(String param) {

        view.hCSS_.put("background-click-color", param);
        view.cssTable_.csstab.put("background-click-color", param);
        view.setInitial(false);
    }

    public String jsGet_previewfontSize() {

        return view.hCSS_.get("previewfont-size");
    }

    /**
     * Parses a whole style string and applies it to the view, with needRefresh deciding whether a
     * relayout is requested at the end.
     */
    public void setStyle(String style, boolean isNewApp, boolean needRefresh) {

        // A null or blank style returns at once, before the needRefresh check, so no relayout
        // happens even when one was asked for.
        if (null == style || style.trim().length() == 0) {
            return;
        }
        HashMap<String, String> properties = new HashMap<String, String>();
        // MyStyle.parserProperty fills the local map from the string, and the isNewApp flag is
        // passed through to it unchanged.
        MyStyle.parserProperty(style, properties, isNewApp);
        if (properties.size() > 0) {
            Iterator<Map.Entry<String, String>> iter = properties.entrySet()
                    .iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter
                        .next();
                String key = entry.getKey();
                String value = entry.getValue();
                // Parsed pairs go into cssTable_ rather than hCSS_, so the jsGet_ methods will not
                // see them unless hCSS_ is updated elsewhere.
                view.cssTable_.put(key, value);
            }
            // beginCSS and setInitial(false) run only when at least one property was parsed; with
            // two parsed pairs, both puts happen first and then one beginCSS call follows.
            view.cssTable_.beginCSS(view.hCSS_);
            view.setInitial(false);
            properties.clear();
        }
        // The refresh is decoupled from parsing, so a caller can batch several setStyle calls and
        // ask for a relayout only on the last one.
        if (needRefresh) {
            view.preferenceChanged(null, true, true);
        }
    }

    /**
     * The class name Rhino reports for this object.
     */
    @Override
    public String getClassName() {

        return "Style";
    }

    /**
     * The text scripts get when they convert the style object to a string.
     */
    @Override
    public String toString() {

        return "[object:style property of dom element]";
    }
}
