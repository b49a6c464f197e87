/*
 * A single-line text input drawn on an HTML-style page, with an optional left and right icon that
 * act as links. The constructor applies skin defaults, setParent reads the element's attributes,
 * and the first paint layers the element's CSS on top through initialViewCSS; every paint then
 * lays out the icon and text rectangles before drawing. A pen down focuses the view, and the
 * following pen up either opens an icon link or calls showEditor to bring up the system editor.
 * The editor reports back through handleEvent, which updates value_ and the value attribute and
 * may open the onchange link. value_ is mirrored into the ATTR_VALUE attribute, which form posting
 * reads; isVisable is set while the system editor is shown and is cleared by processModeEvent.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EditorFinishEvent;
import com.welmerex.gaea.client.core.event.EditorTextChangeEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.core.event.ShowSysViewEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.ProcessModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * 限定符文本在组件上的展现和处理类
 *
 */
public class InputTextView  extends View implements ProcessModeHandler{
    
    public static final String tag = "InputTextView";
    
    private String id;
    
    private String type;
    
    /**
     * Set in setParent, where a value of zero or less becomes 10000; value_ is cut to this many
     * characters on load, in setValue and in setMaxLength.
     */
    private int maxLength;
    
    private String liconPath;
    
    private String liconHref;

	private String backgroundImagePath;

    private String riconPath;
    
    private String riconHref;
    
    private short liconTarget;
    
    private short riconTarget;
    
    public boolean focus;

    /**
     * -9999 marks a percentage value that showEditor resolves later against the visible body
     * height; once resolved, the plain pixel value stays cached here.
     */
    private int sipup = 0;  //上推软键盘的距离
    
    /**
     * Copy of the last paint allocation; pen-up coordinates are shifted by its origin and
     * hit-tested against it.
     */
    private Rect_ viewRc;
    
    /**
     * A width of 0 means there is no right icon, and both onPaintRicon and the pen-up hit test
     * rely on that.
     */
    private Rect_ riconRc;
    
    /**
     * A width of 0 means there is no left icon; getRectInfo sets it that way whenever the image or
     * its path is missing.
     */
    private Rect_ liconRc;
    
    private String alt;
    
    /**
     * Only setSize(int) writes this and getSize reads it; the layout in
     * setSize(int,int,int,int,Context) does not use it.
     */
    private int textSize = 0;     //组件的字符高度
    
    /**
     * Trimmed link that is opened after an editor session ends with a changed value; an empty
     * string disables it.
     */
    public String onChange;

    private int textAlign;         //输入文本显示的位置
    
    private int disBgColor;
    
    private int disBorderColor;

    private int disFontColor;

    private int borderColor;

    private int borderSelColor;

    public String target = "_blank";
    
    private boolean isHideborder;  //是否隐藏组件边框
    
    /**
     * Loaded in initialViewCSS when the CSS background image resolves to a non-empty path, then
     * drawn over the filled background.
     */
    private Drawable imputBt_;     //自定义编辑框背景
    
    private String sipType;
    
    /**
     * Computed from inputlimit and siptype; showEditor replaces it when a validate rule selects a
     * fixed keyboard type.
     */
    private int inputType;         //软键盘输出风格类型
    
    /**
     * The default* fields hold skin-level values from loadSkinStyle, and initialViewCSS uses them
     * as fallbacks for the element's own CSS.
     */
    private int defaultFontSize;
    
    private int defaultBgColor;
    
    private int defaultBorderColor;
    
    private int defaultBorderSelColor;
    
    private int defaultTextAlign;
    /**
     * Written only by setInputlimit: 2 for "digit", 12290 for "num" and 65536 for anything else;
     * getInputlimit maps the first two back to strings.
     */
    public int inputlimit;

    /**
     * True from showEditor until processModeEvent; while it is set and the view is focused,
     * onPaintText draws nothing, so the native editor's text is not drawn twice.
     */
    private boolean isVisable;
    
    public InputTextView(Element elem){
        super(elem);
        style_ |= 1; 
        
        size = new Size(-1, -1);
        riconPath="";
        riconRc = new Rect_();
        liconRc = new Rect_();
        viewRc = new Rect_();
        inputtextRc_ = new Rect_();
        defaultBorderSize = Utils.changeDipToPx(1);
        liconPath="";
        riconPath="";
        defaultTextAlign = 0;
        // Default padding, which loadSkinStyle may overwrite from the skin's CSS.
        this.viewPadding = new EventObj.ViewPadding(12,8,12,8);
        this.defaultBorderRadius = Utils.changeDipToPx(4);
        
        isHideborder = false;

        isVisable = false;
        
        // Must run after viewPadding, defaultBorderRadius and defaultBorderSize are assigned,
        // because it writes the padding fields and passes those values as fallbacks to the skin's
        // CSS.
        loadSkinStyle();    //应用默认的皮肤样式
        
        setPropertiesFromAttributes();
    }
    public void setParent(View parent, Context ct) {
        super.setParent(parent, ct);
        
        AttributeSet super_attr = getAttributes();
        name_ = super_attr.getAttribute_Str(HtmlConst.ATTR_NAME, "");
        // Focus is on for any attribute value other than "false" in any letter case; a missing
        // attribute yields "false". A focused input registers itself as the page's focusView.
        focus = !(super_attr.getAttribute_Str(HtmlConst.ATTR_FOCUS,"false")).equalsIgnoreCase("false");
        if (focus) {
            HtmlPage page = this.getPage();
            page.focusView = this;
        }
        id = super_attr.getAttribute_Str(HtmlConst.ATTR_ID,"");
        
        onChange = super_attr.getAttribute_Str(HtmlConst.ATTR_ONCHANGE,"").trim();
        maxLength = super_attr.getAttribute_Int(HtmlConst.ATTR_MAXLENGTH, maxLength);
        
        ispersistnormal = super_attr.getAttribute_Bool(HtmlConst.ATTR_ISPERSISTNORMAL,false);
        String sipup_temp = super_attr.getAttribute_Str(HtmlConst.ATTR_SIPUP, "");
        // A percentage cannot be resolved yet because it depends on the body size, so it is stored
        // as -9999 for showEditor.
        if(sipup_temp.contains("%")){
            sipup = -9999;
        }else{
            sipup = CSSTable.parseLength(sipup_temp, 0,0,false);
        }
        
        // After this line maxLength is always positive, which makes the maxLength > 0 tests below
        // always true.
        if (maxLength <= 0) maxLength = 10000;
        
        String tempvalue;
        value_ = super_attr.getAttribute_Str(HtmlConst.ATTR_VALUE,"").trim();
        // Example: maxlength "5" with value "abcdefg" keeps "abcde" and writes it back to the
        // attribute, so form posts see the cut value.
        if (maxLength > 0 && maxLength < value_.length()) {
            value_ = value_.substring(0, maxLength);
            super_attr.setAttribute(HtmlConst.ATTR_VALUE,value_);
        }
        // Captured after the cut, so setDefaultValue() restores the truncated text.
        defaultvalue_ = value_;
        
        type = super_attr.getAttribute_Str(HtmlConst.ATTR_TYPE,"");
        
        isReadOnly_ = super_attr.getAttribute_Bool(HtmlConst.ATTR_READONLY,false);
        isDisabled_ = super_attr.getAttribute_Bool(HtmlConst.ATTR_DISABLED,false);
        
        // Registers this input with the DownLoadManager singleton; if several inputs carry
        // "savefile", the one parsed last stays registered.
        if(super_attr.getAttribute_Str(HtmlConst.ATTR_LINEITEMTYPE, "").equalsIgnoreCase("savefile")){
            DownLoadManager dm_temp = DownLoadManager.getInstance(null);
            dm_temp.pInputTextView_ = this;
        } 
        
        liconPath=super_attr.getAttribute_Str(HtmlConst.ATTR_LICON,"");
        liconPath=getUrlPath(liconPath);
        
        riconPath=super_attr.getAttribute_Str(HtmlConst.ATTR_RICON,"");
        riconPath=getUrlPath(riconPath);
        
        tempvalue = super_attr.getAttribute_Str(HtmlConst.ATTR_LICONHREF,"");
        setliconHref(tempvalue);
        
        tempvalue = super_attr.getAttribute_Str(HtmlConst.ATTR_RICONHREF,"");
        setriconHref(tempvalue);
        
        tempvalue = super_attr.getAttribute_Str(HtmlConst.ATTR_LICONTARGET,"");
        setliconTarget(tempvalue);
        
        tempvalue = super_attr.getAttribute_Str(HtmlConst.ATTR_RICONTARGET,"");
        setriconTarget(tempvalue);
        
        promptStr_ = super_attr.getAttribute_Str(HtmlConst.ATTR_PROMPT,"");
        int tempcolor = super_attr.getAttribute_Color(HtmlConst.ATTR_PROMPTCOLOR,0,true);
        // A zero colour is treated as unset, so the existing prompt colour stays.
        if(tempcolor != 0) promptcolor_ = tempcolor;
        String inputl= super_attr.getAttribute_Str(HtmlConst.ATTR_INPUTLIMIT,"");     
        sipType=super_attr.getAttribute_Str(HtmlConst.ATTR_SIPTYPE,"");
        // Derives the keyboard type from the inputlimit and siptype strings.
        inputType = Utils.initAbleInputMode(inputl, sipType);  //判断并返回输入法类型
        
        isHideborder = super_attr.getAttribute_Bool(HtmlConst.ATTR_HIDEDORDER, false);
        if (maxLength > 0 && value_.length() > maxLength) {  //检查输入值长度是否超过最大长度
            value_ = value_.substring(0,maxLength);
        }
        this.getPadding();
        // Reads the text-change link, its target and the validate rules that showEditor and
        // getParagraphPostParams depend on.
        this.parseBaseAttribute();
    }
    public void clearStatus(){
        // Re-applies only the skin's padding, passing each current padding value as the fallback
        // when the skin leaves it unset.
        if (viewPadding != null){  
            HtmlPage pPage = getPage();
            int tagID = SkinManager.getInstance().getTagid(this);
            String pClass =  this.getAttributes().getAttribute_Str(HtmlConst.ATTR_CLASS,"");
            SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(tagID, pPage.appid_ ,pClass);
            if (skinInfo != null){
                viewPadding.topPadding = skinInfo.cssTable.getPaddingTop(viewPadding.topPadding);
                viewPadding.rightPadding= skinInfo.cssTable.getPaddingRight(viewPadding.rightPadding);
                viewPadding.bottomPadding= skinInfo.cssTable.getPaddingBottom(viewPadding.bottomPadding);
                viewPadding.leftPadding= skinInfo.cssTable.getPaddingLeft(viewPadding.leftPadding);
            } 
        }
    }
    // 初始化默认皮肤样式
    private void loadSkinStyle() {
        
        // Built-in colours come first so that each skin lookup below has a fallback; without a
        // matching skin they stay in effect.
        defaultBorderColor = ResMng.DEFAULT_BORDER_COLOR;
        defaultBorderSelColor = ResMng.DEFAULT_BORDER_COLOR;
        defaultInputtextColor_ = ResMng.DEFAULT_FONT_COLOR;
        defaultBgColor = ResMng.DEFAULT_INPUT_BGCOLOR;
        disBorderColor = ResMng.FONT_DISABLED_COLOR;
        disBgColor= ResMng.VIEW_DISAGLED_BGCOLOR;
        disFontColor=ResMng.FONT_DISABLED_COLOR;
        defaultPromptcolor_=ResMng.PROMPT_COLOR;
        HtmlPage pPage = getPage();
        int tagID = SkinManager.getInstance().getTagid(this);
        String pClass =  this.getAttributes().getAttribute_Str(HtmlConst.ATTR_CLASS,"");
        // The skin is chosen by this view's tag id, the page's appid_ and the element's class
        // attribute.
        SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(tagID, pPage.appid_ ,pClass);
        if (skinInfo != null){
            viewPadding.topPadding = skinInfo.cssTable.getPaddingTop(viewPadding.topPadding);
            viewPadding.rightPadding= skinInfo.cssTable.getPaddingRight(viewPadding.rightPadding);
            viewPadding.bottomPadding= skinInfo.cssTable.getPaddingBottom(viewPadding.bottomPadding);
            viewPadding.leftPadding= skinInfo.cssTable.getPaddingLeft(viewPadding.leftPadding);
            
            // The fallback is the font size for 1em.
            defaultFontSize = skinInfo.cssTable.getFontSize(Utils.getFontSizeByEm(1,isNewApp()),isNewApp());
            defaultInputtextColor_=skinInfo.cssTable.getColor(defaultInputtextColor_,false);
            defaultBorderRadius = skinInfo.cssTable.getBorderRadius(defaultBorderRadius);
            defaultTextAlign = skinInfo.cssTable.getTextAlign(defaultTextAlign);
            defaultBorderColor = skinInfo.cssTable.getBorderColor(defaultBorderColor,false);
            defaultBorderSelColor = 
                    skinInfo.cssTable.getBorderSelectedColor(defaultBorderSelColor,false);
            defaultBgColor = skinInfo.cssTable.getBackgroundColor(defaultBgColor, true);
            defaultPromptcolor_ =skinInfo.cssTable.getPromptColor(defaultPromptcolor_,false);
            defaultBorderSize = skinInfo.cssTable.getBorderSize(defaultBorderSize);
        }
    }
    // 初始化组件CSS样式(位于皮肤样式之上)
    private void initialViewCSS(){
        
        // Overwrites the skin default itself, and onPaintBackGround later reads defaultBgColor as
        // the fill colour.
        defaultBgColor = cssTable_.getBackgroundColor(defaultBgColor, true);
        backgroundImagePath= cssTable_.getBackgroundImage("");
		backgroundImagePath= getUrlPath(backgroundImagePath);
		// The image is fetched only when the resolved path is non-empty; otherwise imputBt_ keeps
		// its previous value.
		if(backgroundImagePath!= null&&backgroundImagePath.length()>0)
		{
	         ImageManager imageManager = GaeaMain.imagemanager_;
	         imputBt_ = imageManager.getCustomImage(backgroundImagePath, HtmlPage.getHtmlPageUID());
		}
        
        inputtextColor_ =cssTable_.getColor(defaultInputtextColor_,false);
        borderRadius =  cssTable_.getBorderRadius(defaultBorderRadius);
        textAlign =  cssTable_.getTextAlign(defaultTextAlign);
        borderSelColor =
                 cssTable_.getBorderSelectedColor(defaultBorderSelColor,false);
        borderColor =
                 cssTable_.getBorderColor(defaultBorderColor,false);
        promptcolor_ = cssTable_.getPromptColor(defaultPromptcolor_,false);
        borderSize = cssTable_.getBorderSize(defaultBorderSize);
        // A non-zero prompt colour attribute takes precedence over both the CSS and the skin
        // prompt colour.
        int tempcolor = getAttributes().getAttribute_Color(HtmlConst.ATTR_PROMPTCOLOR,0, true);
        if(tempcolor != 0) promptcolor_ = tempcolor;
    }
    
    //是否隐藏组件边框（不包括文字边框）
    public boolean getHideborder(){
        return this.isHideborder;
    }
    
    //liconTarget转换函数
    public void setliconTarget(String type){
        if(type == null) type = "";

        // The string is turned into a target code and back, and the canonical string is written to
        // the attribute, so getliconTarget returns the normalised form.
        liconTarget = Utils.getTargetTypebyString(type);
        
        type = Utils.getTargetType(liconTarget);
        AttributeSet Attr = this.getAttributes();
        Attr.setAttribute(HtmlConst.ATTR_LICONTARGET, type);
        
    }
    
    //riconTarget转换函数
    private void setriconTarget(String type){
        if(type == null) type = "";

        // Same round trip as setliconTarget, for the right icon.
        this.riconTarget = Utils.getTargetTypebyString(type);
        
        type = Utils.getTargetType(this.riconTarget);
        AttributeSet Attr = this.getAttributes();
        Attr.setAttribute(HtmlConst.ATTR_RICONTARGET, type);
        
    }
    
    //licon的跳转路径设置
    public void setliconHref(String href){
        if(href == null) href = "";
        AttributeSet Attr = this.getAttributes();
        // The attribute keeps the raw href that getliconHref returns, while liconHref keeps the
        // resolved path that execLiconHref opens.
        Attr.setAttribute(HtmlConst.ATTR_LICONHREF, href);
        
        liconHref = getUrlPath(href);
    }
    //ricon的跳转路径设置
    public void setriconHref(String href){
        if(href == null) href = "";
        AttributeSet Attr = this.getAttributes();
        Attr.setAttribute(HtmlConst.ATTR_RICONHREF, href);
        // The attribute keeps the raw href and riconHref keeps the resolved path used by
        // execRiconHref.
        riconHref = getUrlPath(href);
    }
    
    //根据属性重组组件参数信息
    private void getRectInfo(Rect_ rect){
        
        // Example with rect (0,0,300,40) and left, right, top and bottom padding of 12, 12, 8 and
        // 8: rcnew becomes (12,8,276,24).
        Rect_ rcnew =  new Rect_(rect);
        rcnew.x_ = rcnew.x_ + viewPadding.leftPadding ;
        rcnew.y_ += viewPadding.topPadding;
        rcnew.width_ -= viewPadding.leftPadding + viewPadding.rightPadding;
        rcnew.height_ -= viewPadding.topPadding + viewPadding.bottomPadding;
        
        
        Drawable liconimage = GaeaMain.imagemanager_.
                getCustomImage(liconPath,HtmlPage.getHtmlPageUID());
                
        Drawable riconimage = GaeaMain.imagemanager_.
                getCustomImage(riconPath,HtmlPage.getHtmlPageUID());
        
        // The icon is 32dp square and is centred vertically in the whole view height, not in the
        // padded rect; its left edge sits on the padded edge.
        if(liconimage!=null && liconPath.length()>0) {

            liconRc.copy(rect);
            liconRc.height_ = Utils.changeDipToPx(32); 
            liconRc.width_= Utils.changeDipToPx(32);
            liconRc.y_ += (this.viewHeight_-liconRc.height_)/2;
            liconRc.x_ = rcnew.x_ ; 
            
        }

        // A zero width marks the icon as absent for the text layout below, for painting and for
        // hit testing.
        if(liconimage==null || liconPath.length()<=0) {
            liconRc.width_ = 0;
        }
        if(riconimage!=null && riconPath.length()>0) {

            riconRc.copy(rect);
            riconRc.height_ = Utils.changeDipToPx(32); 
            riconRc.y_ += (this.viewHeight_-riconRc.height_)/2;
            riconRc.width_= Utils.changeDipToPx(32) ;
            // The icon is placed flush with the padded right edge; with the example above and a
            // 32px icon, x = 12 + 276 - 32 = 256.
            riconRc.x_ =  rcnew.x_ + rcnew.width_- riconRc.width_;
        }
        if(riconimage==null || riconPath.length()<=0) {
            riconRc.width_ = 0;
        }
        
        inputtextRc_.copy(rcnew);
        // With a 32px left icon at x = 12, the text starts at 44 and is 12 + 276 - 12 - 32 = 244
        // wide.
        if(liconRc.width_ > 0){
            inputtextRc_.x_= liconRc.x_+liconRc.width_;
            inputtextRc_.width_= rcnew.x_ + rcnew.width_ - liconRc.x_ - liconRc.width_;
        }else{
            // liconRc.width_ is 0 here, so the text starts at the padded edge and is narrowed by
            // 2px, giving 274 in the example.
            inputtextRc_.x_= rcnew.x_ + liconRc.width_;
            inputtextRc_.width_ = inputtextRc_.width_ -2;
        }
        
        if(riconRc.width_ > 0){
            // A right icon takes its width off the text area, so 244 becomes 212 in the example.
            inputtextRc_.width_ = inputtextRc_.width_ - riconRc.width_;
        }
        
        // The text box is one 1em line high and is centred vertically inside the padded rect.
        inputtextRc_.height_ =Font.getFontSize(Utils.getFontSizeByEm(1,isNewApp()));
        inputtextRc_.y_ = rcnew.y_ +(rcnew.height_ - inputtextRc_.height_)/2 ;
    }
    
    // 设置当前组件相关属性
    public void setPropertiesFromAttributes() {
    }
    
    /**
     * Axis 0 gives the width and axis 1 the height; any other axis gives 0.
     */
    public int getPreferredSpan(int axis, Context c) {
        int ret = 0;
        if (axis == 0) {
            ret = this.viewWidth_;
        } else if (axis == 1) {
            ret =this.viewHeight_;
        }
        return ret;
    }
    
    //设置组件宽、高
    public void setSize(int width, int height, int cssWidth, int cssHeight, Context c) {
        
        // The width and height arguments are ignored: the view always spans the screen width, and
        // its height is one font line plus the vertical padding; for example, a 20px font with 8px
        // top and bottom padding gives 36.
        defaultFontSize = cssTable_.getFontSize(defaultFontSize,isNewApp());
        // The font is created here, so setFocus() does nothing until this method has run.
        inputtextFont_ = new Font(cssTable_.getFontStyle() | cssTable_.getFontWeight(8), defaultFontSize);
        viewWidth_ = Utils.getScreenWidth();
        viewHeight_ = Utils.getFontHeight(inputtextFont_) + viewPadding.topPadding + viewPadding.bottomPadding;
    }
    
    public void paint(Graphic g, Rect_ alloc, Context c,EventObj.DrawViewEvent event) {
 
        viewRc.copy(alloc);

        // The CSS is applied only on the first paint; setHideborder clears isInitial_ so that the
        // next paint applies it again.
        if (!isInitial_) {  //避免父View重复调用该方法
            initialViewCSS();
            isInitial_ = true;
        }

        // The rectangles must be computed before the icons and text are drawn because those steps
        // read them; the background is drawn first so the others appear on top.
        getRectInfo(viewRc);
        
        onPaintBackGround(g,viewRc,event.isPageSwitch);
        
        onPaintLicon(g);
        onPaintRicon(g);
        onPaintText(g);
    }
    
    //绘制左图标
    private void onPaintLicon(Graphic g){
        ImageManager imageManager = GaeaMain.imagemanager_;
        Drawable liconimage = imageManager.getCustomImage(liconPath,HtmlPage.getHtmlPageUID());    
        // Drawn whenever the image loads, whatever the value of liconRc.width_.
        if(liconimage != null)
        g.drawImageInfo(liconimage, g.getCanvas(),liconRc,this);
    }
    
    //绘制右图标
    private void onPaintRicon(Graphic g){        
        if(riconRc.width_ > 0 ){
            ImageManager imageManager = GaeaMain.imagemanager_;
            Drawable riconimage = imageManager.getCustomImage(riconPath,HtmlPage.getHtmlPageUID());    
            if(riconimage != null) {
                    g.drawImageInfo(riconimage, g.getCanvas(),riconRc,this);
            }
        }          
    }
    
    //绘制组件文本信息
    private void onPaintText(Graphic g){
        int textcolor = this.inputtextColor_;
        // A disabled or read-only input uses the disabled colour unless ispersistnormal is set;
        // otherwise an empty value with a prompt uses the prompt colour.
        if((!this.ispersistnormal) && (isDisabled_ || isReadOnly_)){
            textcolor = this.disFontColor;
        }else if(value_!=null && value_.length()<=0 && promptStr_.length()>0){
            textcolor = promptcolor_;
        }
        //当前绘制文本字段与是否获得焦点、是否显示编辑框有关系。
        if(!isFocus_ || !isVisable){
            // An empty value shows the prompt even for a password field.
            if(value_!=null && value_.length()<=0 && promptStr_.length()>0){
                g.drawString(promptStr_, textcolor, inputtextRc_,
                        0, 50, inputtextFont_, -1);
            }else if(type.equals("password")){
                // One bullet per character, so "abc" is drawn as three bullets.
                int len = value_.length();
                StringBuffer passStr = new StringBuffer();
                for(int i = 0; i < len; i++){
                    passStr.append("\u2022");
                }
                g.drawString(passStr.toString(), textcolor, inputtextRc_, 
                        0, 50, inputtextFont_, -1);
            }else{
                g.drawString(value_, textcolor, inputtextRc_, 
                        0, 50, inputtextFont_, -1);
            }    
        }
    }
    
    //绘制背景和边框    
    private void onPaintBackGround(Graphic g,Rect_ rect,boolean isPageSwitch){
        
        int color = this.defaultBgColor;
        // During a page switch, a zero background colour is replaced with the parent's colour.
        if(isPageSwitch && defaultBgColor == 0){
            View vg = getParent();
            color = vg.bgColor_;
        }
        // Border colour: the disabled colours take priority unless ispersistnormal is set, then
        // the selected border when focused, otherwise the normal border.
        if(!this.ispersistnormal && (isDisabled_ || isReadOnly_)){
            g.drawFillRoundRect(rect,this.disBgColor,this.disBorderColor,
		    		borderRadius, this.borderSize,isHideborder,-1.0);
        }else if(isFocus_){
            g.drawFillRoundRect(rect,color,this.borderSelColor,
                    borderRadius, this.borderSize,isHideborder,-1.0);
        }else{
            g.drawFillRoundRect(rect,color,this.borderColor,
		    		borderRadius, this.borderSize,isHideborder,-1.0);
        }
        if(imputBt_ != null) {
            
            g.drawImageInfo(imputBt_, g.getCanvas(), rect, this);
        }
    }  
    
    //设置焦点
    public boolean setFocus(boolean focus){
        
        super.setFocus(focus);
        if(!focus){
            // Losing focus also closes the system editor. This method always returns true.
            GaeaMain.getInstance().hideSysView(false);
        }
        return true;
    }
    
    public boolean handlePenDownEvent(PenDownEvent event) {
        
        this.penDown_ = true;
        // A disabled input only records the pen down. A read-only input takes focus and repaints
        // without a sound, and an editable one plays the click sound before taking focus.
        if(isDisabled_){   //判断组件是否可编辑
        }else if(isReadOnly_){
            this.setFocus(true);
            this.invalidate();
        }else{           
            playSoundEffect();
            this.setFocus(true);
        }
        return true;
    }
    
    public boolean handlePenUpEvent(PenUpEvent event) {
        // A pen up without a matching pen down is ignored, and a body drag (bodyPenMove) cancels
        // the tap.
        if (!penDown_) return true;
        this.penDown_ = false;
        
        if (bodyPenMove()) return true;
        // Event coordinates are relative to the view, so they are shifted by viewRc's origin to
        // share a space with the rects; for example, a view at (0,100) and a tap at (20,20) gives
        // (20,120).
        int penup_x = viewRc.x_ + event.x_;
        int penup_y = viewRc.y_ + event.y_;

        //判断点击区域范围
        if(liconRc.width_ > 0 && liconRc.contains(penup_x, penup_y)){
            execLiconHref();
        }else if(riconRc.width_ > 0 && riconRc.contains(penup_x, penup_y)){
            execRiconHref();
        }else if (isDisabled_ || isReadOnly_ ){ 
        }else if(viewRc.contains(penup_x, penup_y)){
            showEditor();
        }
        return true;
    }
    
    //触发控制ricon跳转事件
    private boolean execRiconHref(){
        HtmlPage pPage = getPage();
        // Builds the link from the resolved href, the target code and the page's appid_; both exec
        // methods always return true.
        AttributeLink attr = new AttributeLink(riconHref, riconTarget,pPage.appid_);

        pPage.handleLinkOpen(attr, this, false, GaeaMain.getContext());
        
        return true;
        
    }
    
    //触发控制licon跳转事件
    private boolean execLiconHref(){
        HtmlPage pPage = getPage();
        AttributeLink attr = new AttributeLink(liconHref, liconTarget,pPage.appid_);

        pPage.handleLinkOpen(attr, this, false, GaeaMain.getContext());
        
        return true;
        
    }
    
    //触发显示输入框
    private void showEditor(){
        GaeaMain.getInstance().hidTopView();
        // The first editor opening resolves a percentage sipup against the visible body height,
        // and the result replaces the -9999 marker.
        if(this.sipup==-9999){
            String sipup = this.getAttributes().getAttribute_Str(HtmlConst.ATTR_SIPUP, "");
            Size VisibleSize = new Size();
            Size LayoutSize = new Size();
            this.getBodySize(VisibleSize, LayoutSize);
            this.sipup = CSSTable.parseLength(sipup, VisibleSize.height_,0,true);
        }
        inputSipup = this.sipup;
        
        // The editor lines up horizontally with the text area, is moved up by getScreenWidthNum(3)
        // and is made taller than the view by getScreenWidthNum(1).
        int width = inputtextRc_.width_;
        int hight = viewRc.height_+ Utils.getScreenWidthNum(1);
        int x = inputtextRc_.x_ ;
        int y = viewRc.y_ - Utils.getScreenWidthNum(3)  ;
		Rect_ rect = new Rect_(x, y, width,hight);
        boolean isPwd = false;
        if(type.equals("password")){
            isPwd = true;
        }
        ShowSysViewEvent inputevent = new ShowSysViewEvent();
        inputevent.paramValue_ = value_;
        inputevent.rect_.copy(rect);
        inputevent.singleLine_ = true;
        // A validate rule takes precedence over inputlimit and siptype: email or english, and num
        // or tel, each select a fixed input type, in any letter case.
        if(this.validate_.equalsIgnoreCase("email")||
        		this.validate_.equalsIgnoreCase("english")){
        	inputevent.inputType_ = 4096;
        }else if(this.validate_.equalsIgnoreCase("num")||
        		this.validate_.equalsIgnoreCase("tel")){
        	inputevent.inputType_ = 3;
        }else{
        	inputevent.inputType_ = inputType;
        }
        inputevent.isPwd_ = isPwd;
        inputevent.textColor_ = inputtextColor_;
        inputevent.font_ = inputtextFont_;
        inputevent.maxLength_ = maxLength;
        
        GaeaMain.getInstance().showSysView(this, inputevent, getPage());
        // Marks the editor as shown so onPaintText stops drawing the text while the view is
        // focused.
        this.isVisable = true;
        this.invalidate();
    }
    
    public void setDefaultValue() {
        if(defaultvalue_ == null) defaultvalue_ = "";
        // Restores the value captured in setParent, writes it to the attribute and repaints.
        value_ = defaultvalue_;
        AttributeSet Attr = this.getAttributes();

        Attr.setAttribute(HtmlConst.ATTR_VALUE, value_);
        this.invalidate();
    }
    
    //处理组件事件消息
    public boolean handleEvent(EventObj event) {
        int eventtype = event.getEventType();
        boolean ret = false;
        switch (eventtype) {
            // The edited value is trimmed and compared without regard to letter case with the
            // previous attribute value, so editing "Abc" into "abc" does not fire onchange.
            case 11:          //编辑框关闭事件
                EditorFinishEvent fevent = (EditorFinishEvent)event;
                value_= fevent.pValue_;
                AttributeSet Attr = this.getAttributes();
                
                String old = Attr.getAttribute_Str(
                        HtmlConst.ATTR_VALUE,"").trim(); //默认值
                value_ = value_.trim();
                Attr.setAttribute(HtmlConst.ATTR_VALUE,value_);
                
                if(!old.equalsIgnoreCase(value_)){    //值改变时执行跳转
                    if(onChange.length()> 0){
                        // Focus is dropped before navigating; if popContextmenu handles the link,
                        // the method returns true at once and skips the repaint.
                        isFocus_ = false;
                        String changevalue = getUrlPath(onChange);
                        if(popContextmenu(changevalue)){
                            ret = true;
                            break;
                        }
                        
                        String targetChangeHref = 
                                Attr.getAttribute_Str(HtmlConst.ATTR_TARGET,"");
                        
                        // The onchange link uses the element's target attribute, not riconTarget
                        // or liconTarget.
                        short target = Utils.getTargetTypebyString(targetChangeHref);
                        AttributeLink attr = new AttributeLink(changevalue,
                                target,this.getPage().appid_);
                        getPage().handleLinkOpen(attr, this, false, GaeaMain.getContext());
                    }
                }
                this.invalidate();
                break;
            case 59:          //文本变化事件
                EditorTextChangeEvent textchangeevent = (EditorTextChangeEvent)event;
                // Only value_ changes here; the attribute, which form posting reads, is updated
                // when the editing-finished event arrives.
                value_ = textchangeevent.text;
                break;
         
            default:
                break;
        }
        
        return ret;
    }
    
    //获取输入框输入类型
    public String getType(){
        return this.type;
    }
    
    public String getValue() {
        return value_;
    }

    public void setValue(String value) {
        // A null argument is ignored. The value is cut to maxLength and mirrored into the
        // attribute; onchange is not fired.
        if(value == null) return;
        if(maxLength < value.length()) value = value.substring(0, maxLength);
        this.value_ = value;
        this.getAttributes().setAttribute(HtmlConst.ATTR_VALUE,value_);
        this.invalidate();
    }
    
    public boolean getDisabled() {
        return isDisabled_;
    }

    public void setDisabled(boolean disable) {
    	this.isDisabled_ = disable;
        // The attribute is set to "true" or removed; getParagraphPostParams reads it, so a
        // disabled input is left out of the post. It repaints only when visible.
        if(isDisabled_){
            getAttributes().setAttribute(HtmlConst.ATTR_DISABLED,String.valueOf(isDisabled_));
        }else{
            getAttributes().removeAttribute(HtmlConst.ATTR_DISABLED);
    	}
        if(isVisible_) this.invalidate();
    }

    public String getAlt() {
        return alt;
    }

    public void setAlt(String alt) {
        this.alt = alt;
        AttributeSet Attr = this.getAttributes();
        Attr.setAttribute(HtmlConst.ATTR_ALT,this.alt);
    }

    public String getDefaultValue() {
        return this.defaultvalue_;
    }

    public void setDefaultValue(String value) {
        // Only defaultvalue_ changes; the attribute is rewritten with the current value_.
        this.defaultvalue_ = value;
        AttributeSet attr = this.getAttributes();
        attr.setAttribute(HtmlConst.ATTR_VALUE,value_);
    }

    public String getID() {
        return id;
    }

    public void setID(String _id) {
        this.id = _id;
        AttributeSet Attr = this.getAttributes();
        Attr.setAttribute(HtmlConst.ATTR_ID,this.id);
    }
    
    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int length, boolean init) {
        // Lengths of zero or less are ignored, unlike setParent, which maps them to 10000; for
        // example, value "abcdef" with length 4 becomes "abcd". When init is true the repaint is
        // skipped.
        if(length <= 0) return;
        
        if (length > 0 && length < value_.length()) {
            maxLength = length;
            value_ = value_.substring(0, maxLength);
            AttributeSet Attr = this.getAttributes();
            Attr.setAttribute(HtmlConst.ATTR_VALUE,value_);
            Attr.setAttribute(HtmlConst.ATTR_MAXLENGTH,this.maxLength);
        } else {
            maxLength = length;
            AttributeSet Attr = this.getAttributes();
            Attr.setAttribute(HtmlConst.ATTR_MAXLENGTH,this.maxLength);
        }
        if(!init)this.invalidate();
    }
    
    public String getName() {
        return name_;
    }

    public void setName(String _name) {
        this.name_ = _name;
        AttributeSet Attr = this.getAttributes();
        Attr.setAttribute(HtmlConst.ATTR_NAME,name_);
    }
    
    public boolean getReadOnly() {
    	return isReadOnly_;
    }

    public void setReadOnly(boolean readonly) {
    	this.isReadOnly_ = readonly;
        if(isReadOnly_){
            getAttributes().setAttribute(HtmlConst.ATTR_READONLY,String.valueOf(isReadOnly_));
        }else{
            getAttributes().removeAttribute(HtmlConst.ATTR_READONLY);
        }
        if(isVisible_) this.invalidate();
    }
    
    public int getSize() {
        return textSize;
    }
 
    public void select() {
    }

    public void setSize(int size) {
        textSize = size;
        AttributeSet Attr = this.getAttributes();
        Attr.setAttribute(HtmlConst.ATTR_SIZE, String.valueOf(textSize));
        // Asks the parent to lay the view out again after the size attribute changes.
        this.preferenceChanged(null, true, true);
    }

    //获取包含自己的FORM标签控件
    public FormView getFormView(){
        // Walks up the parent chain to the first ancestor whose tag type is 13 or 6, returning
        // null if none is found.
        View pView = this.getParent();
        while(pView != null){
            if(pView.getTagType() == 13 
            		|| pView.getTagType() == 6){
                FormView formview = (FormView)pView;
                return formview;
            }
            pView = pView.getParent();
        }
        return null;
    }
    
    public String getInputtype() {
        return type;
    }
    
    public String getlicon(){
        return getAttributes().getAttribute_Str(HtmlConst.ATTR_LICON, "");
    }
    
    public String getricon(){
        return getAttributes().getAttribute_Str(HtmlConst.ATTR_RICON, "");
    }

    public boolean isHideborder() {
        return isHideborder;
    }

    public void setHideborder(boolean value) {
        int flag = 0;
        // Clearing isInitial_ makes the next paint run initialViewCSS again; the attribute stores
        // 1 or 0.
        this.isInitial_ = false;
        this.isHideborder = value;
        if(value) flag = 1;
        AttributeSet Attr = this.getAttributes();
        Attr.setAttribute(HtmlConst.ATTR_HIDEDORDER,flag);     
    }

    public String getPrompt() {
        return promptStr_;
    }
    public void setPrompt(String value) {
        if(value == null) value = "";
        this.promptStr_ = value;
        AttributeSet Attr = this.getAttributes();
        Attr.setAttribute(HtmlConst.ATTR_PROMPT,value);
    }
    public String getPromptColor() {
        // Returns the colour as a decimal integer string.
        return String.valueOf(promptcolor_);
    }

    public void setPromptColor(String value) {
        // The attribute is not updated. If this is called before the first paint, initialViewCSS
        // later overwrites promptcolor_.
        promptcolor_= CSSUtil.parseColor(value,UIbase.COLOR_Black,false);
    }

    public String getSiptype() {
        return "";
    }

    public void setSiptype(String value) {
        return;
    }
    
    public String getInputlimit(){
        
        if(inputlimit == 2)
            return "digit";
        else if(inputlimit == 12290)
            return "num";
        else
            return "";
    }
    
    public void setInputlimit(String value){

        AttributeSet Attr = getAttributes();
        
        // Matching ignores letter case and stores the value as given; any other or empty value
        // means no limit and clears the attribute, and inputType is then recomputed from the
        // stored string.
        if(value!= null && value.length() >0 ){
            
            if(value.equalsIgnoreCase("digit")){
                
                inputlimit=2;
                //数字
                Attr.setAttribute(HtmlConst.ATTR_INPUTLIMIT, value);
                
            }else if(value.equalsIgnoreCase("num")){
                //数字|英文|其他 的组合输入
                inputlimit = 12290;
                Attr.setAttribute(HtmlConst.ATTR_INPUTLIMIT, value);
                
            }else{
                
                //不限定输入类型
                inputlimit=65536;
                value = "";
                Attr.setAttribute(HtmlConst.ATTR_INPUTLIMIT, value);
            }
            
        }else{
            
            // 默认不限定输入类型
            inputlimit = 65536;
            value = "";
            Attr.setAttribute(HtmlConst.ATTR_INPUTLIMIT, value);
        }
        inputType = Utils.initAbleInputMode(value, sipType);
    }
    
    public void setlicon(String value){
        if(value == null) value = "";
        
        AttributeSet Attr = this.getAttributes();
        Attr.setAttribute(HtmlConst.ATTR_LICON,value);
        
        String urltype = "";
        // The path is kept only if a non-empty file exists there, otherwise it is cleared;
        // setParent does not make this check.
        liconPath = getUrlPath(value,urltype);
        File f = new File(liconPath);
		if (!f.exists() || f.length() <= 0) {
			liconPath = "";
		}
			
    }
    
    public void setricon(String value){
        if(value == null) value = "";
        
        AttributeSet Attr = this.getAttributes();
        Attr.setAttribute(HtmlConst.ATTR_RICON,value);
        
        String urltype = "";
        // Same existence check as setlicon, for the right icon.
        riconPath = getUrlPath(value,urltype);
        File f = new File(riconPath);
		if (!f.exists() || f.length() <= 0) {
			riconPath = "";
		}
    }
    
    public String getliconHref(){
        return getAttributes().getAttribute_Str(HtmlConst.ATTR_LICONHREF, "");
    }
    
    public String getriconHref(){
        return getAttributes().getAttribute_Str(HtmlConst.ATTR_RICONHREF, "");
    }
    
    public String getliconTarget(){
        return getAttributes().getAttribute_Str(HtmlConst.ATTR_LICONTARGET, "");
    }
    
    public String getriconTarget(){
        return getAttributes().getAttribute_Str(HtmlConst.ATTR_RICONTARGET, "");
    }
    
    
    /**
     * <h2>功能说明</h2>
     * <li>方法功能：获取组件post参数		
     * 
     */
    public boolean getParagraphPostParams(LinkeHashMap postParams) {
        boolean ret = true;
        AttributeSet inputText_Attr = getAttributes();
        // The disabled flag is read from the attribute, which setDisabled keeps in sync with
        // isDisabled_.
        boolean disabled = inputText_Attr.getAttribute_Bool(HtmlConst.ATTR_DISABLED,false);
        if (!disabled) {
            String textname = inputText_Attr.getAttribute_Str(HtmlConst.ATTR_NAME, "");
            String textvalue = inputText_Attr.getAttribute_Str(HtmlConst.ATTR_VALUE, "");
            // isValidate() returning true is treated as a failure: the method returns false and
            // shows the message. An editable input is also scrolled into view when hidden, then
            // focused and opened in the editor.
            if(this.isValidate()){
                
                ret = false;
                this.showValidateMsg();
                
                if(this.isDisabled_ ||  this.isReadOnly_ ){
                    
                }else{
   
                    HtmlPage pPage = null;
                    if (!isVisible_) {
                        pPage = getPage();
                        ScrollPageEvent event = new ScrollPageEvent();
                        event.type_ = 0;
                        event.view = this;
                        event.pPage_ = pPage;
                        EventManager.getInstance().postEvent(0, event,
                                GaeaMain.getContext());
                    }
                    this.setFocus(true);
                    this.showEditor();
                    
                }
            }else{
                // An input without a name is not posted; the value comes from the attribute, not
                // from value_.
                if(textname.length() > 0){
                    postParams.put(textname, textvalue);
                }
            }
        }
        return ret;
    }
    
    public void processModeEvent(String pathName, Object data, int event) {
        // Whatever the arguments, this clears the editor-shown and focus flags so the next paint
        // draws the text again.
        isVisable = false;
        isFocus_ = false;
    }
    
    public void dispose() {

        // paint and the pen-up handler use these rects, so the view must not be painted or tapped
        // after dispose.
        viewRc = null;
        riconRc = null;
        liconRc = null;
       
    }
    
    public int getViewType(){
        return 101;
    }
    
    public void parseBaseAttribute() {

        // The base attributes are parsed first, then the text-change link, its target (default
        // "_blank") and the validate rules.
        super.parseBaseAttribute();
        AttributeSet Attr = this.getAttributes();  
        String text = Attr.getAttribute_Str(HtmlConst.ATTR_ONTEXTCHANGED, "");
        setOnTextChangeLink(text);
        text = Attr.getAttribute_Str(HtmlConst.ATTR_CHANGEDTARGET,
                "_blank");
        setTextChangeTarget(text);
        this.validate_ = Attr.getAttribute_Str(HtmlConst.ATTR_VALIDATE,"");
        this.validatemsg_ = Attr.getAttribute_Str(HtmlConst.ATTR_VALIDATEMSG,"");
    }

    // 设置ontextchange跳转地址
    public void setOnTextChangeLink(String link) {
        if (link == null)
            link = "";
        AttributeSet Attr = this.getAttributes();
        Attr.setAttribute(HtmlConst.ATTR_ONTEXTCHANGED, link);
        // The attribute keeps the raw link, while onTextChanged_ keeps the resolved path.
        this.onTextChanged_ = getUrlPath(link);
    }

    // 设置ontextchange事件跳转target属性
    public void setTextChangeTarget(String type) {
        if (type == null)
            type = "";
        // Same round trip as setliconTarget: the attribute ends up with the canonical target
        // string.
        this.textChangeTarget_ = Utils.getTargetTypebyString(type);
        type = Utils.getTargetType(this.textChangeTarget_);

        AttributeSet Attr = this.getAttributes();
        Attr.setAttribute(HtmlConst.ATTR_CHANGEDTARGET, type);
    }
    
    public String getCtrlName() {
        return type.equals("password")?"password":"text";
    }
    public void setCacheValue(String pValue){
        // Goes through setValue, so null is ignored and the value is cut to maxLength.
        this.setValue(pValue);
    }
    public String getCacheValue(){
        return this.getValue();
    }
    
    public void setFocus(){
    	// Returns early before setSize has created the font, or when the CSS display or visibility
    	// value matches the listed codes; otherwise the view is shown, focused and opened in the
    	// editor.
    	if( inputtextFont_ == null)
    		return;
    	if(cssTable_.getDisplay(0)
    			== 1
    			||cssTable_.getVisibility(1) 
    			== 2)
    		return;
    	super.setFocus();
    	showView();
    	this.setFocus(true);
    	this.showEditor();
    }
    
}
