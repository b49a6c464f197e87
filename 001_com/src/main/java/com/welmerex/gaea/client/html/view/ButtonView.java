/*
 * Draws a tappable button for an HTML-like page and turns touches, bound keys or simulated clicks
 * into link opens or form submit and reset. The constructor sets default geometry, then
 * loadSkinStyle layers skin CSS for the tag, app and class, and setPropertiesFromAttributes reads
 * the element's attributes. On the first paint, initialViewCSS layers the view's own CSS over
 * those skin values and resolves the overlay drawables. setSize builds the font and measures the
 * text into the preferred size, and paint draws with that font. A pen up goes to a per-position
 * list href, to the onclick link, or to submit or reset on the nearest enclosing form or push
 * view. Setters write each new value back into the element's attribute set so fields and
 * attributes stay in step.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class ButtonView extends View {

    /**
     * Input type trimmed from the type attribute; only the exact lowercase values "submit" and
     * "reset" trigger the form actions in doSubmit and execAction.
     */
    private String type_;

    /**
     * Recomputed on every paint from the CSS color and replaced by disFontColor when disabled or
     * read-only, unless ispersistnormal is set.
     */
    private int fontColor;

    private int disFontColor;

    /**
     * Text color while pressed, read in initialViewCSS from the CSS click color with
     * defaultClickColor as the fallback.
     */
    private int clickColor;

    private int disBgColor;

    private String overlay;

    private String overlayClick;

    /**
     * Holds the normal overlay image; its drawable is resolved in initialViewCSS and released in
     * dispose.
     */
    private ImageManager.ImageInfo overlayImgImfo;

    private ImageManager.ImageInfo overlayClickImgImfo;

    /**
     * Last drawable loaded from bgImage; it is reloaded on each background paint while bgImage is
     * non-empty.
     */
    private Drawable bgImg;

    /**
     * Built in setSize from the CSS size, weight and style; paint and measurement both use it.
     */
    private Font font;

    private int fontSize_;

    private int textAlign;
    
    private int textValign;

    private short fontStyle_;
    
    /**
     * Set only when the attribute equals "true" in any letter case; every other value leaves it
     * false.
     */
    private boolean isregisterreq_ = false;
    
    private String alt_;
    
    /**
     * Link opened on click; when empty, a pen up falls through to doSubmit.
     */
    private String onclick_ = "";
    
    private String bgImage = "";
    
    /**
     * Numeric target from Utils.getTargetTypebyString, used for list href links; execAction passes
     * the raw target attribute string instead.
     */
    public short target_;

    private boolean isReadOnly_;
    
    /**
     * Fill color while pressed; initialViewCSS overwrites it from the view CSS, falling back to
     * defBackgroundClickColor_.
     */
    private int backgroundClickColor = Color.rgb(0xff, 0x88, 0x00);
    
    private int defBackgroundClickColor_ = Color.rgb(0xff, 0x88, 0x00);

    /**
     * Skin-level fallback that initialViewCSS and paint pass into the view CSS color lookup.
     */
    private int defaultFontColor;

    /**
     * Skin-level fallback for clickColor; stays 0 unless the skin supplies a click color.
     */
    private int defaultClickColor;
    
    /**
     * Order matters: defaults are set first because every skin CSS getter receives the current
     * value as its fallback, and attributes are parsed last.
     */
    public ButtonView(Element elem) {

        super(elem);
        style_ |= 1;

        // Radius, border and height are converted from dip to pixels so they scale with screen
        // density.
        borderRadius = Utils.changeDipToPx(4);
        size = new Size(-1, -1);
        borderSize = Utils.changeDipToPx(1);
        viewPadding = new EventObj.ViewPadding(12, 16, 12, 16);
        viewHeight_ = Utils.changeDipToPx(48);
        loadSkinStyle();
        setPropertiesFromAttributes();
    }

    private void setPropertiesFromAttributes() {
        
        parseBaseAttribute();
        // Captured right after the base attributes are parsed so setDefaultValue can restore the
        // initial value later.
        defaultvalue_ = value_;

        type_ = set.getAttribute_Str(HtmlConst.ATTR_TYPE, "").trim();
        alt_ = set.getAttribute_Str(HtmlConst.ATTR_ALT, "");
        id_ = set.getAttribute_Str(HtmlConst.ATTR_ID, "");
        name_ = set.getAttribute_Str(HtmlConst.ATTR_NAME, "");
        ispersistnormal = set.getAttribute_Bool(HtmlConst.ATTR_ISPERSISTNORMAL, false);
        isDisabled_ = set.getAttribute_Bool(HtmlConst.ATTR_DISABLED, false);
        isReadOnly_ = set.getAttribute_Bool(HtmlConst.ATTR_READONLY, false);
        onclick_ = set.getAttribute_Str(HtmlConst.ATTR_ONCLICK, "");
        if(set.getAttribute_Str(HtmlConst.ATTR_ISREGISTERREQ, "").equalsIgnoreCase("true")){
            isregisterreq_ = true;
        }
        
        // The target string is converted once here; an empty attribute goes through the same
        // conversion.
        String target = set.getAttribute_Str(HtmlConst.ATTR_TARGET, "");
        target_ = Utils.getTargetTypebyString(target);
        
        checkBindKey();
    }

    /**
     * Starts from ResMng constants and then lets the skin entry for this tag id, app id and class
     * name override each one, passing the current value as the fallback.
     */
    private void loadSkinStyle() {
        textAlign = 50;
        textValign = 50;
        fontColor = ResMng.DEFAULT_FONT_COLOR;
        defaultFontColor = ResMng.DEFAULT_FONT_COLOR;
        bgColor_ = ResMng.VIEW_BUTTON_BGCOLOR;
        disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
        disFontColor = ResMng.FONT_DISABLED_COLOR;
        borderColor = ResMng.DEFAULT_BORDER_COLOR;

        fontSize_ = Utils.getFontSizeByEm(1.0, this.isNewApp());

        HtmlPage page = getPage();
        int tagid = SkinManager.getInstance().getTagid(this);
        String className = this.getAttributes().getAttribute_Str(HtmlConst.ATTR_CLASS, "");
        SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(tagid, page.appid_, className);
        // Without a matching skin entry, the ResMng constants and constructor defaults stay in
        // effect.
        if (info != null) {
            viewPadding.topPadding = info.cssTable.getPaddingTop(viewPadding.topPadding);
            viewPadding.rightPadding = info.cssTable
                    .getPaddingRight(viewPadding.rightPadding);
            viewPadding.bottomPadding = info.cssTable
                    .getPaddingBottom(viewPadding.bottomPadding);
            viewPadding.leftPadding = info.cssTable
                    .getPaddingLeft(viewPadding.leftPadding);

            overlay = info.cssTable.getOverlayImage();
            overlayImgImfo = new ImageManager.ImageInfo();
            Utils.checkImage(overlay, overlayImgImfo, this,
                    ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);

            overlayClick = info.cssTable.getOverlayClickImage();
            overlayClickImgImfo = new ImageManager.ImageInfo();
            Utils.checkImage(overlayClick, overlayClickImgImfo, this,
                    ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY_CLICK);

            // The size is narrowed to short before being stored in the int field.
            fontSize_ = (short)info.cssTable.getFontSize(fontSize_, this.isNewApp());
            // Radius falls back to a fresh 4dip rather than the current value.
            borderRadius = info.cssTable.getBorderRadius(Utils.changeDipToPx(4));
            bgImage = getUrlPath(info.cssTable.getBackgroundImage(""));
            bgColor_ = info.cssTable.getBackgroundColor(bgColor_, true);

            borderColor = info.cssTable.getBorderColor(borderColor, false);
            defaultFontColor = info.cssTable.getColor(defaultFontColor, false);
            defaultClickColor = info.cssTable.getClickColor(defaultClickColor);
            textAlign = info.cssTable.getTextAlign(textAlign);
            textValign = info.cssTable.getContentValign(textValign);
            borderSize = info.cssTable.getBorderSize(borderSize);

            defBackgroundClickColor_ = info.cssTable.getBackgroundClickColor(
                    ResMng.SELECT_COLOR, true);
            // A skin background click color of 0 is treated as unset and replaced by
            // ResMng.SELECT_COLOR.
            if (defBackgroundClickColor_ == 0) {
                defBackgroundClickColor_ = ResMng.SELECT_COLOR;
            }
        }

        
    }

    /**
     * Second style layer, run once from the first paint, after setSize has already read cssTable_.
     * Each getter defaults to the skin-derived value, so unset view CSS keeps the skin look.
     */
    private void initialViewCSS() {
        borderRadius = cssTable_.getBorderRadius(borderRadius);
        fontSize_ = cssTable_.getFontSize(fontSize_, this.isNewApp());
        bgImage = getUrlPath(cssTable_.getBackgroundImage(""));
        bgColor_ = cssTable_.getBackgroundColor(bgColor_, true);
        backgroundClickColor = cssTable_.getBackgroundClickColor(defBackgroundClickColor_, false);
        // The font color always starts from defaultFontColor, not from the current fontColor.
        fontColor = cssTable_.getColor(defaultFontColor, false);
        clickColor = cssTable_.getClickColor(defaultClickColor);
        textAlign = cssTable_.getTextAlign(textAlign);
        textValign = cssTable_.getContentValign(textValign);
        borderColor = cssTable_.getBorderColor(borderColor, false);
        borderSize = cssTable_.getBorderSize(borderSize);

        overlay = cssTable_.getOverlayImage();
        // Reuses the ImageInfo built in the skin pass so the overlay state is updated in place.
        if (overlayImgImfo == null) {
            overlayImgImfo = new ImageManager.ImageInfo();
        }
        Utils.checkImage(overlay, overlayImgImfo, this,
                ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);

        overlayClick = cssTable_.getOverlayClickImage();
        if (overlayClickImgImfo == null) {
            overlayClickImgImfo = new ImageManager.ImageInfo();
        }
        Utils.checkImage(overlayClick, overlayClickImgImfo, this,
                ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY_CLICK);

        ImageManager imageManager = GaeaMain.imagemanager_;
        // System overlays load by system id and custom ones by URL; an info flagged isNone leaves
        // its drawable unset, which suppresses that overlay when painting.
        if (overlayImgImfo.isSystem) {
            overlayImgImfo.imageDrawable = imageManager.getSystemImage(
                    overlayImgImfo.systemID, HtmlPage.getHtmlPageUID());
        } else {
            if (!overlayImgImfo.isNone) {
                overlayImgImfo.imageDrawable = imageManager.getCustomImage(
                        overlayImgImfo.imageURL, HtmlPage.getHtmlPageUID());
            }
        }

        if (overlayClickImgImfo.isSystem) {
            overlayClickImgImfo.imageDrawable = imageManager.getSystemImage(
                    overlayClickImgImfo.systemID, HtmlPage.getHtmlPageUID());
        } else {
            if (!overlayClickImgImfo.isNone) {
                overlayClickImgImfo.imageDrawable = imageManager.getCustomImage(
                        overlayClickImgImfo.imageURL, HtmlPage.getHtmlPageUID());
            }
        }

    }

    public String getType() {
        return type_;
    }

    public String getValue() {
        return value_;
    }

    /**
     * Inside a list only the field changes. Otherwise the attribute is updated too, and a length
     * change triggers a relayout because setSize measures the text, while an equal length only
     * repaints. For example, "OK" to "No" repaints, but "OK" to "Cancel" relayouts.
     */
    public void setValue(String value) {
        if( this.isInList ){
            this.value_ = value ;
        }else{
            boolean change = false ;
            if( value.length() != value_.length( ) ){
                change = true ;
            }
            value_ = value ;
            AttributeSet set = getAttributes();
            set.setAttribute(HtmlConst.ATTR_VALUE, value_);
            
            if( change ){                
                preferenceChanged( null, true, true );
            }else{
                this.invalidate();      
            }
        }
    }

    public boolean getDisabled() {
        return isDisabled_;
    }

    public boolean getReadOnly() {
        return isReadOnly_;
    }

    public void setDisabled(Boolean disabled) {
        isDisabled_ = disabled;
        AttributeSet set = getAttributes();
        // The flag is stored in the attribute set as the string "true" or "false".
        set.setAttribute(HtmlConst.ATTR_DISABLED, String.valueOf(isDisabled_));
        
        if (isVisible_) {
            setDisabled(!disabled.booleanValue());
        }
    }

    public void setReadOnly(Boolean readonly) {
        isReadOnly_ = readonly;
        AttributeSet set = getAttributes();
        set.setAttribute(HtmlConst.ATTR_READONLY, String.valueOf(isReadOnly_));
    }

    public String getAlt() {
        return alt_;
    }

    public void setAlt(String alt) {
        alt_ = alt;
        AttributeSet set = getAttributes();
        set.setAttribute(HtmlConst.ATTR_ALT, alt_);

    }
    
    public String getID() {
        return id_;
    }

    public void setID(String id) {
        id_ = id;
        AttributeSet set = getAttributes();
        set.setAttribute(HtmlConst.ATTR_ID, id_);
    }
    
    public String getName() {
        return name_;
    }

    /**
     * Copies the allocation into viewRc so later hit handling and absRect use the painted bounds;
     * the isInitial_ flag limits initialViewCSS to the first paint.
     */
    public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
        viewRc.copy(alloc);
        
        if (!isInitial_) {
            initialViewCSS();
            isInitial_ = true;

        }

        onPaintBackGround( g, viewRc );

        fontColor = cssTable_.getColor(defaultFontColor, false);
        if(!ispersistnormal && (isDisabled_ || isReadOnly_)){
            fontColor = disFontColor;
        }
        // The text box is the view rect moved in by padding minus border. With left and right
        // padding of 16 and a border of 1, x moves right by 15 and the width shrinks by 16 + 16 -
        // 2 = 30.
        Rect_ textRect = new Rect_(viewRc);
        textRect.x_ += viewPadding.leftPadding - borderSize;
        textRect.y_ += viewPadding.topPadding - borderSize;
        textRect.width_ -= viewPadding.leftPadding + viewPadding.rightPadding - borderSize * 2;
        textRect.height_ -= viewPadding.topPadding + viewPadding.bottomPadding - borderSize * 2;
        int color = fontColor;
        
        // While pressed, the text uses clickColor instead of the normal or disabled font color.
        if( pendownEffect( ) ){
            color = clickColor;
        }
        g.drawString(value_, color, textRect, textAlign, textValign, font, -1);        
         
    }

    /**
     * Paints the fill and border first, then an overlay image, then any background image, each
     * later layer drawn over the earlier ones.
     */
    private void onPaintBackGround( Graphic g, Rect_ viewRect ){
        
        ImageManager imageManager = GaeaMain.imagemanager_ ;
        
        int bgColor = bgColor_;
        int bdColor = borderColor ;
        
        // Disabled or read-only styling also resets the border to the default border color, unless
        // ispersistnormal keeps the normal look.
        if(!ispersistnormal && (isDisabled_||isReadOnly_)){
            bgColor = disBgColor;
            bdColor = ResMng.DEFAULT_BORDER_COLOR ;
        }
        
        // 绘制背景颜色
        if( pendownEffect( ) && currentPaintPosition == currentPenDownPosition ){
            // The pressed fill applies only when the position being painted equals the pen-down
            // position.
            bgColor = backgroundClickColor ;
        }
        g.drawFillRoundRect( viewRect, bgColor, bdColor, borderRadius,
                borderSize, false, -1.0);
        
        // Images are drawn inside the border by shrinking a copy of the view rect.
        Rect_ bgRc_ = new Rect_(viewRect);
        bgRc_.zoom(-Utils.zoomBorderSize(borderSize));
        //绘制 button  图标
        if( this.isInList ){
            // In a list, the click overlay needs the painted position to match the pen-down
            // position; outside a list, any pressed state uses it. Either way it falls back to the
            // normal overlay.
            if( pendownEffect( ) && currentPaintPosition == currentPenDownPosition && overlayClickImgImfo.imageDrawable != null){
                g.drawImageInfo(overlayClickImgImfo.imageDrawable,
                        g.getCanvas(), bgRc_, this);
            }else if (overlayImgImfo.imageDrawable != null){
                g.drawImageInfo(overlayImgImfo.imageDrawable, g.getCanvas(),
                        bgRc_, this);
            }
        }else{
            if( pendownEffect( ) && overlayClickImgImfo.imageDrawable != null ){
                g.drawImageInfo(overlayClickImgImfo.imageDrawable,
                        g.getCanvas(), bgRc_, this);
            }else if (overlayImgImfo.imageDrawable != null){
                g.drawImageInfo(overlayImgImfo.imageDrawable,
                        g.getCanvas(), bgRc_, this);
            }
            
        }
        
        // bgImage holds a URL resolved through getUrlPath, and it is fetched through the image
        // manager on every paint.
        if(bgImage != null && bgImage.length() > 0){
            bgImg = imageManager.getCustomImage(bgImage, HtmlPage.getHtmlPageUID());
        }
        if(bgImg != null){
            g.drawImageInfo(bgImg, g.getCanvas(), bgRc_, this);
        }
    }
    
    
    /**
     * A disabled button still returns true, so the event is consumed without setting penDown_.
     */
    public boolean handlePenDownEvent(PenDownEvent event) {
        if (!isDisabled_) {
            penDown_ = true;
            setFocus(true);
            handlePendown( );
        }
        return true;
    }

    /**
     * Clearing penDown_ keeps the following pen up from also firing a click after a long press.
     */
    public boolean handleHoldDownEvent(EventObj.HoldDownEvent event){
        penDown_ = false;
        setFocus(true);
        return execLongClick();
    }
    
    /**
     * Acts only if this view saw the pen down, and invalidates first so the pressed look clears
     * even when no action follows.
     */
    public boolean handlePenUpEvent(PenUpEvent event) {
        
        boolean bHandled =  false;
       
        if ( penDown_ ) {
            
            handlePenup( );
            
            penDown_ = false;
            invalidate();
            
            
            // If the page body registered a move, the gesture counts as a drag and returns false
            // without clicking.
            if( bodyPenMove( ) ){
                return false ;
            }
            
            String listHref = null;
            if( isInList && hrefList != null ){
                // hrefList is keyed by the position as a string, so position 3 looks up "3"; an
                // empty entry counts as absent.
                listHref = hrefList.get(currentPenUpPosition + "");
                if( listHref == null || listHref.length() <= 0 ){
                    listHref = null;
                } 
             }
            if( listHref  != null ){ // list onclick click
                HtmlPage htmlpage = this.getPage( );
                String onClick = getUrlPath(listHref);
                if (onClick != null) {
                    AttributeLink link = new AttributeLink(onClick,
                            target_, htmlpage.appid_);
                    htmlpage.handleLinkOpen(link, this, false,
                            htmlpage.context_);
                }
                
                bHandled = true ;
            }else {
                // onclick
                if(onclick_ != null && onclick_.length() > 0 ){
                    // absRect takes the touch point plus the view size before execAction, so code
                    // reached from the click can read where it happened.
                    absRect.x_ = event.abs_x;
                    absRect.y_ = event.abs_y;
                    absRect.width_ = viewRc.width_;
                    absRect.height_ = viewRc.height_;
                    execAction();
                    
                    bHandled = true ;
                }else{
                    // With no onclick, the result of doSubmit is returned, which is false for
                    // non-submit and non-reset types.
                    return this.doSubmit( );
                    
                }
            }
            
        }
        return bHandled;
    }

    public void setName(String name) {
        name_ = name;
        AttributeSet set = getAttributes();
        set.setAttribute(HtmlConst.ATTR_NAME, name_);

    }

    public void setParent(View parent, Context context) {
        super.setParent(parent, context);
        // Padding is read again once the view is attached to its parent.
        getPadding();
    }

    public int getPreferredSpan(int axis, Context context) {
        // Axis 0 returns the width and any other axis the height, both computed in setSize.
        return axis == 0 ? viewWidth_ : viewHeight_;
    }

    /**
     * The passed sizes are ignored. Width is the text width plus left and right padding, and
     * height is the font height plus top and bottom padding, so 40px of text with 16 on each side
     * gives 72.
     */
    public void setSize(int width, int height, int cssWidth, int cssHeight, Context context) {

        fontSize_ = (short) cssTable_.getFontSize(fontSize_, this.isNewApp());
        font = new Font(fontStyle_ | cssTable_.getFontWeight(0) | cssTable_.getFontStyle(), fontSize_);
        Graphic pGraphics = GaeaMain.getGraphic();
        viewWidth_ = pGraphics.measureTextWidth(font, value_);
        viewWidth_ += viewPadding.leftPadding + viewPadding.rightPadding;
        viewHeight_ = Utils.getFontHeight(font) + viewPadding.topPadding + viewPadding.bottomPadding;

    }

    /**
     * Restores the value captured at parse time and clears the pressed and focus state; no repaint
     * is requested here.
     */
    public void setDefaultValue() {
        value_ = defaultvalue_;
        AttributeSet set = getAttributes();
        penDown_ = false;
        isFocus_ = false;
        set.setAttribute(HtmlConst.ATTR_VALUE, value_);
    }
    
    /**
     * Disabled or read-only buttons return false. For submit or reset, the walk up the parents
     * stops at the first view with tag type 13, handled as a FormView, or 6, handled as a
     * PushView. The method returns true even when no such ancestor exists.
     */
    private boolean doSubmit(){
        if( isDisabled_ || isReadOnly_ ){
            return false ;
        }
        if( type_.equals("submit") || type_.equals("reset") ){

            // walk up the parents to the nearest form or push view
            View pView = this.pParentView_;
            while( pView != null ){
                if( pView.getTagType() == 13 ){
                    FormView fView = (FormView) pView ; 
                    if( type_.equalsIgnoreCase("submit") ){
                        fView.submit();
                    }else if( type_.equalsIgnoreCase("reset") ){
                        fView.reset();
                    }
                    break ;
                }else if( pView.getTagType() == 6 ){
                    PushView fView = (PushView) pView ;
                    if( type_.equalsIgnoreCase("submit") ){
                        fView.submit();
                    }else if( type_.equalsIgnoreCase("reset") ){
                        fView.reset();
                    }
                    break ;
                }else{
                    pView = pView.getParent();
                }
            }
            
            return true ;
        }
        
        return false ;
    }
    
    
    /**
     * A context menu opened by popContextmenu ends the action. Otherwise the onclick link opens,
     * and submit or reset types then also run doSubmit.
     */
    private void execAction(){
        if( isDisabled_ || isReadOnly_ ){
            return ;
        }
        if( onclick_ != null && onclick_.length() > 0 ){
            String onclick = getUrlPath(onclick_);

            if(popContextmenu(onclick)){
                return;
            }
            
            HtmlPage page = this.getPage();
            String target = this.getAttributes().getAttribute_Str(HtmlConst.ATTR_TARGET, "");
            AttributeLink link = new AttributeLink(
                    onclick, target, page.appid_);
            page.handleLinkOpen(link, this, false, GaeaMain.context_);
        }
        if( type_.equals("submit") || type_.equals("reset") ){
            this.doSubmit();
        }
    }
    
    public String getInputtype() {
        return type_;
    }
   
    public String getOnclick(){
        return onclick_;
    }

    public void setOnclick(String onclick){
        onclick_ = onclick;
        AttributeSet set = this.getAttributes();
        set.setAttribute(HtmlConst.ATTR_ONCLICK, onclick_);
    }
    
    
    /**
     * Releases both overlay infos and nulls them.
     */
    public void dispose() {
        if( overlayImgImfo != null ){
            overlayImgImfo.dispose();
        }
        if( overlayClickImgImfo != null ){
            overlayClickImgImfo.dispose();
        }
        overlayImgImfo = null;
        overlayClickImgImfo = null;
    }

    /**
     * A bound key runs the same action as a click and always reports the key as handled.
     */
    public boolean handleBindKeyEvent(int keyCode, Context context) {
        execAction();
        return true ;
    }

    public void imitateClick(){
        execAction() ;
    }
    
    /**
     * Returns true and adds nothing to postParams.
     */
    public boolean getParagraphPostParams( LinkeHashMap postParams ){

        return true ;
    }    
}
