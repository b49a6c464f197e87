/*
 * Draws an HTML select element as a one-line box with a text area and an icon button, and lets the
 * user set its value in two ways: by picking from a popup list of the element's options, or by
 * typing into a system text editor. Styling comes from the skin when the view is built, and the
 * page CSS overrides it on the first paint. setParent builds optionsList from the child elements.
 * Pen down and pen up then send a tap on the text area to showEditor and a tap on the button to
 * showMenu. Popup and editor results come back through handleEvent or processModeEvent, and all of
 * them write the value attribute, which painting, form posting and getValue read back.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EditorFinishEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupFinishEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.core.event.ShowSysViewEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.ProcessModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;

import org.mozilla.javascript.Function;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class ESelectView extends View implements ProcessModeHandler {

    public final static String tag = "ESelectView";
    /**
     * Icon image drawn centred in the button area. It is resolved to a drawable in initialViewCSS.
     */
    private ImageManager.ImageInfo buttonImage;
    private ImageManager.ImageInfo defBackgroundImage;
    private Size iconSize;
    /**
     * Side of the button. 100 places it at the right edge and any other value at the left. Skin
     * and page CSS may override it.
     */
    private int iconAlign;
    private String icon;
    private int fillDrection;
    /**
     * Button area, whichever side it is on, recomputed by changeViewRect on each paint and reused
     * for hit tests and drawing.
     */
    private Rect_ leftImgRect;
    /**
     * Text area beside the button. Pen-up hit tests use it, and showEditor uses it to place the
     * editor.
     */
    private Rect_ rightTextRect;
    private ArrayList<Option> optionsList = new ArrayList<Option>(0);
    /**
     * Length parsed from the sipup attribute, handed to inputSipup when the editor opens.
     */
    private int sipup;
    /**
     * Copy of the last paint allocation. onPaintBackGround shrinks it in place, so pen-up hit
     * tests and editor placement use the inset rectangle.
     */
    private Rect_ viewRc;
    /**
     * Index of the chosen option, or -1 when no enabled option was marked selected.
     */
    private int selectedIndex;
    private int borderColor;
    private int buttonBackgroundColor;
    private int backgroundColor;
    private int disBgColor;
    private int defaultFontSize;
    /**
     * While true, onPaintText draws nothing so the native editor is not painted over.
     */
    private boolean isEditorPresent;
    /**
     * One-shot flag: the next paint draws the click overlay and then clears it.
     */
    private boolean isPenDown;
    /**
     * Window type from page CSS. A value of 2 makes showMenu request page type 30 instead of 3.
     */
    private int winType;
    public Function onchangeFunc;
    /**
     * Index that setDefaultValue restores. It stays 0 unless setParent adopts a selected option as
     * the default.
     */
    private int defaultSelectedIndex;
    private String backgroundImage;
    private String overlay;
    private ImageManager.ImageInfo overlayImage;
    private String overlayClick;
    private ImageManager.ImageInfo overlayClickImage;
    /**
     * Width in pixels of the button area. It is also the minimum view height.
     */
    private int defIconWidth;
    /**
     * Number of rows the popup shows, passed to Utils.getPopPageRect.
     */
    private int showNumber;
    
    
    /**
     * Fields are set to defaults first because setPropertiesFromAttributes and loadSkinStyle then
     * override some of them, so this order decides which source wins.
     */
    public ESelectView(Element pElem) {
        super(pElem);

        isFocus_ = false;
        viewRc = new Rect_();
        isEditorPresent = false;
        isPenDown = false;
        winType = 1;
        onchangeFunc = null;
        defaultSelectedIndex = 0;
        inputtextRc_ = new Rect_();
        selectedIndex = -1;
        this.style_ = this.style_ | 1;
        leftImgRect = new Rect_();
        rightTextRect = new Rect_();

        viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);
        defIconWidth = Utils.changeDipToPx(40);
        iconSize = new Size(Utils.changeDipToPx(24), Utils.changeDipToPx(24));
        // 100: button on the right side
        iconAlign = 100;

        fillDrection = Graphic.DIRECTION_LEFT;
        promptcolor_ = UIbase.COLOR_Black;
        // Pads show 6 popup rows and other devices 4. A showNumber attribute can replace this in
        // setPropertiesFromAttributes, because its parse falls back to the value set here.
        if (Global.getGlobal().getDeviceType().equalsIgnoreCase("pad")) {
            showNumber = 6;
        } else {
            showNumber = 4;
        }

        setPropertiesFromAttributes();
        loadSkinStyle();
    }
    
    /**
     * Reads the element's own attributes. It runs before loadSkinStyle, which passes the values
     * set here into the skin getters as their defaults.
     */
    private void setPropertiesFromAttributes() {
        AttributeSet attr = getAttributes();
        ispersistnormal = attr.getAttribute_Bool(HtmlConst.ATTR_ISPERSISTNORMAL, false);
        
        String sipupStr = attr.getAttribute_Str(HtmlConst.ATTR_SIPUP, "");
        // An empty or missing sipup attribute is passed to parseLength as an empty string with
        // default 0.
        sipup = CSSTable.parseLength(sipupStr, 0, 0, false);
        value_ = attr.getAttribute_Str(HtmlConst.ATTR_VALUE, "");
        // The initial value attribute becomes the reset value. setParent may replace it with the
        // selected option's text.
        defaultvalue_ = value_;
        name_ = attr.getAttribute_Str(HtmlConst.ATTR_NAME, "select");
        isDisabled_ = attr.getAttribute_Bool(HtmlConst.ATTR_DISABLED, false);
        isReadOnly_ = attr.getAttribute_Bool(HtmlConst.ATTR_READONLY, false);
        promptStr_ = attr.getAttribute_Str(HtmlConst.ATTR_PROMPT, "");
        promptcolor_ = attr.getAttribute_Color(HtmlConst.ATTR_PROMPTCOLOR, ResMng.PROMPT_COLOR, true);
        // A prompt colour of 0 is treated as unset and falls back to the resource default.
        if (promptcolor_ == 0) {
            promptcolor_ = ResMng.PROMPT_COLOR;
        }
        String shownmuber = attr.getAttribute_Str(HtmlConst.ATTR_SHOWNUMBER, "");
        showNumber = Utils.parseToInt(shownmuber, showNumber);
    }
    
    /**
     * Sets resource defaults, then overrides them from the skin entry looked up by view type 56,
     * the app id and the class attribute. With no skin entry, the four image infos stay null and
     * initialViewCSS creates them.
     */
    private void loadSkinStyle() {
        borderColor = ResMng.DEFAULT_BORDER_COLOR;
        backgroundColor = ResMng.DEFAULT_INPUT_BGCOLOR; 
        buttonBackgroundColor = ResMng.VIEW_BUTTON_BGCOLOR;
        inputtextColor_ = ResMng.DEFAULT_FONT_COLOR;
        disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
        defaultFontSize = Utils.getFontSizeByEm(1.0, isNewApp());
        HtmlPage page = getPage();
        SkinManager.SkinInfo skinInfo = SkinManager.getInstance()
                .getControlSkinInfo(56, page.appid_, getAttributes().getAttribute_Str(HtmlConst.ATTR_CLASS, ""));
        if(skinInfo != null){
            // Each skin getter receives the current value as its argument, so the defaults set
            // above carry through.
            viewPadding.topPadding = skinInfo.cssTable.getPaddingTop(viewPadding.topPadding );
            viewPadding.rightPadding = skinInfo.cssTable.getPaddingRight(viewPadding.rightPadding);
            viewPadding.bottomPadding = skinInfo.cssTable.getPaddingBottom(viewPadding.bottomPadding);
            viewPadding.leftPadding = skinInfo.cssTable.getPaddingLeft(viewPadding.leftPadding);
            borderColor = skinInfo.cssTable.getBorderColor(borderColor, false);
            promptcolor_ = skinInfo.cssTable.getPromptColor(promptcolor_, false);
            inputtextColor_ = skinInfo.cssTable.getColor(inputtextColor_, false);
            backgroundColor = skinInfo.cssTable.getBackgroundColor(backgroundColor, false);
            buttonBackgroundColor = skinInfo.cssTable.getButtonBackgroundColor(buttonBackgroundColor, false);
            borderRadius = skinInfo.cssTable.getBorderRadius(Utils.changeDipToPx(4));
            defaultFontSize = skinInfo.cssTable.getFontSize(defaultFontSize, isNewApp());
            iconAlign = skinInfo.cssTable.getButtonLocation(iconAlign);
            borderSize = skinInfo.cssTable.getBorderSize(Utils.changeDipToPx(1));
            
            backgroundImage = skinInfo.cssTable.getBackgroundImage("");
            defBackgroundImage =  new ImageManager.ImageInfo();
            // Records the skin's background image in a fresh info object. Drawables are not loaded
            // here but in initialViewCSS.
            Utils.checkImage(backgroundImage, defBackgroundImage,this,null);
            
            icon = skinInfo.cssTable.getIcon();
            buttonImage = new ImageManager.ImageInfo();
            Utils.checkImage(icon, buttonImage,this,ImageManager.ImageMan.SYSTEM_SELECT_ICON);
            
            overlay = skinInfo.cssTable.getOverlayImage();
            overlayImage = new ImageManager.ImageInfo();
            Utils.checkImage(overlay, overlayImage,this,ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);
            
            overlayClick =  skinInfo.cssTable.getOverlayClickImage();
            overlayClickImage = new ImageManager.ImageInfo();
            Utils.checkImage(overlayClick, overlayClickImage,this,ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY_CLICK);
        }
    }
    
    /**
     * Runs once, on the first paint, because it needs cssTable_. Page CSS is applied over the skin
     * values, and each image info is then resolved to a drawable.
     */
    private void initialViewCSS() {
        winType = cssTable_.getWindowType(winType);
        borderColor = cssTable_.getBorderColor(borderColor, false);
        inputtextColor_ = cssTable_.getColor(inputtextColor_, false);
        promptcolor_ = cssTable_.getPromptColor(promptcolor_, false);
        backgroundColor = cssTable_.getBackgroundColor(backgroundColor, false);
        buttonBackgroundColor = cssTable_.getButtonBackgroundColor(buttonBackgroundColor, false);
        borderRadius = cssTable_.getBorderRadius(borderRadius);
        iconAlign = cssTable_.getButtonLocation(iconAlign);
        borderSize = cssTable_.getBorderSize(borderSize);
        
        ImageManager imagemanager = GaeaMain.imagemanager_;
        
        backgroundImage = cssTable_.getBackgroundImage("");
        // Image infos can still be null here when no skin entry was found in loadSkinStyle.
        if(defBackgroundImage==null){
            defBackgroundImage =  new ImageManager.ImageInfo();
        }
        Utils.checkImage(backgroundImage, defBackgroundImage,this,null);
        // The background image loads only from a custom URL. No system image is requested for it.
        if(defBackgroundImage.imageURL!=null&&defBackgroundImage.imageURL.length()>0){
            defBackgroundImage.imageDrawable = imagemanager.getCustomImage(defBackgroundImage.imageURL, HtmlPage.getHtmlPageUID()); 
        }
        
        
        icon = cssTable_.getIcon();
        if(buttonImage==null){
            buttonImage = new ImageManager.ImageInfo();
        }
        Utils.checkImage(icon, buttonImage,this,ImageManager.ImageMan.SYSTEM_SELECT_ICON);
        // System images load by id and custom images by URL. An info marked isNone keeps whatever
        // drawable it already had.
        if (buttonImage.isSystem)
            buttonImage.imageDrawable = imagemanager.getSystemImage(buttonImage.systemID, HtmlPage.getHtmlPageUID());
        else if (!buttonImage.isNone)
            buttonImage.imageDrawable =imagemanager.getCustomImage(buttonImage.imageURL, HtmlPage.getHtmlPageUID());
       
        overlay = cssTable_.getOverlayImage();
        if(overlayImage==null){
            overlayImage = new ImageManager.ImageInfo();
        }
        Utils.checkImage(overlay, overlayImage,this,ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);
        if (overlayImage.isSystem)
            overlayImage.imageDrawable = imagemanager.getSystemImage(overlayImage.systemID, HtmlPage.getHtmlPageUID());
        else if (!overlayImage.isNone)
            overlayImage.imageDrawable =imagemanager.getCustomImage(overlayImage.imageURL, HtmlPage.getHtmlPageUID());
        
        overlayClick =  cssTable_.getOverlayClickImage();        
        if(overlayClickImage==null){
            overlayClickImage = new ImageManager.ImageInfo();
        }
        Utils.checkImage(overlayClick, overlayClickImage,this,ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY_CLICK);
        if (overlayClickImage.isSystem)
            overlayClickImage.imageDrawable = imagemanager.getSystemImage(overlayClickImage.systemID, HtmlPage.getHtmlPageUID());
        else if (!overlayClickImage.isNone)
            overlayClickImage.imageDrawable = imagemanager.getCustomImage(overlayClickImage.imageURL, HtmlPage.getHtmlPageUID());
    }
    
    
    @Override
    public void setParent(final View parent, final Context context) {
        // getPadding runs after the base setParent and before the options are read.
        super.setParent(parent, context);
        
        getPadding();
        
        Element e = this.pElement_;
        final int n = e.getElementCount();
        // optionsList is cleared and rebuilt only when the element has children. With none, the
        // existing list is kept.
        if (n > 0) {
            optionsList.clear();
            for (int i = 0; i < n; ++i) {

                Option optext = new Option();

                Element p = e.getElement(i);
                optext.index = i;
                optext.optionSelected = p.attributes_.getAttribute_Bool(HtmlConst.ATTR_SELECTED, false);
                // An option's caption is the value attribute of its first child element. It stays
                // unset if the option has no child.
                Element testElement = p.getElement(0);
                if( testElement != null ) {
                    optext.optionText = testElement.attributes_.getAttribute_Str(HtmlConst.ATTR_VALUE, "");
                }
                optext.optionOnClick = p.attributes_.getAttribute_Str(HtmlConst.ATTR_ONCLICK,"");
                optext.optionDisabled = p.attributes_.getAttribute_Bool(HtmlConst.ATTR_DISABLED,false);
                optext.optionTarget = p.attributes_.getAttribute_Str(HtmlConst.ATTR_TARGET,"_blank");
                optext.optionUrlType = p.attributes_.getAttribute_Str(HtmlConst.ATTR_URLTYPE,"");
                optext.downloadFileName = p.attributes_.getAttribute_Str(HtmlConst.ATTR_FILENAME,"");
                
                optionsList.add(optext);
                // The loop keeps overwriting selectedIndex, so the last enabled option marked
                // selected wins. Disabled options marked selected are ignored.
                if (optext.optionSelected == true && optext.optionDisabled == false) {
                    selectedIndex = i;
                }
            }
            Option seloption = null;
            if (selectedIndex >= 0) {
                seloption = optionsList.get(selectedIndex);
            }
            value_ = getAttributes().getAttribute_Str(HtmlConst.ATTR_VALUE, "");
            // The selected option's text becomes the value and the reset value only when the
            // element's value attribute is blank. An explicit value is left as it is, and
            // defaultSelectedIndex then stays 0.
            if (seloption != null && value_.trim().length() == 0) {
                defaultSelectedIndex = selectedIndex;
                defaultvalue_ = seloption.optionText;

                getAttributes().setAttribute(HtmlConst.ATTR_VALUE, defaultvalue_);
            }
        }
    }
    
    @Override
    public int getPreferredSpan(final int axis, final Context context) {
        int pref = 0;
        switch (axis) {
        case 0:
            pref = viewWidth_;
            break;
        case 1:
            pref = viewHeight_;
            break;
        }
        return pref;
    }

    @Override
    public void setSize(final int width, final int height, int cssWidth, int cssHeight, final Context context) {
        defaultFontSize = cssTable_.getFontSize(defaultFontSize, isNewApp());
        inputtextFont_ = new Font(8, defaultFontSize);
        viewWidth_ = Utils.getScreenWidth();
        viewHeight_ = Utils.getFontHeight(inputtextFont_) + viewPadding.topPadding + viewPadding.bottomPadding;
        // keep the view at least as tall as the icon area
        viewHeight_ = Math.max(viewHeight_,defIconWidth);
    }
    
    @Override
    public void paint( Graphic g, final Rect_ alloc, final Context context, final EventObj.DrawViewEvent drawEvent) {
        // viewRc is passed below as the rectangle to paint into. onPaintBackGround insets it, so
        // the copy is refreshed from alloc on each paint.
        viewRc.copy(alloc);
        if(!this.isInitial_){
            initialViewCSS();
            this.isInitial_ = true;
        }
        onPaintBackGround(g, viewRc, context);
        onPaintText(g, viewRc, context);
     }

    private void onPaintBackGround(Graphic g, final Rect_ viewRect, final Context context) {
        int curbackgroudcolor = backgroundColor;
        int curbordercolor = borderColor;
        // Disabled or read-only views use the disabled colour for both fill and border unless
        // ispersistnormal is set.
        if(false==ispersistnormal&&(this.isDisabled_ || this.isReadOnly_)){
            curbackgroudcolor = disBgColor;
            curbordercolor = disBgColor;
        }
        g.drawFillRoundRect(viewRect, curbackgroudcolor, curbordercolor, borderRadius, borderSize, false, -1.0);
        
        // Fills the text side with a rectangle rounded only on its outer edge. leftImgRect.width_
        // here is the width from the previous paint, because changeViewRect only runs below.
        if (iconAlign == 100) {
            Rect_ fillRectRc = new Rect_(viewRect.x_ , viewRect.y_, viewRect.width_ - leftImgRect.width_, viewRect.height_ );
            fillRectRc.zoom(-Utils.zoomBorderSize(borderSize));
            g.drawHalfRoundRect(fillRectRc, borderRadius, 1, curbackgroudcolor, Graphic.DIRECTION_LEFT, Paint.Style.FILL);
        } else {
            Rect_ fillRectRc = new Rect_(viewRect.x_ + leftImgRect.width_, viewRect.y_ , viewRect.width_ - leftImgRect.width_, viewRect.height_);
            fillRectRc.zoom(-Utils.zoomBorderSize(borderSize));
            g.drawHalfRoundRect(fillRectRc, borderRadius, 1, curbackgroudcolor, Graphic.DIRECTION_RIGHT, Paint.Style.FILL);
        }
        
        // This insets the caller's rectangle, which in paint is viewRc itself, by the border size
        // plus one pixel before the button and text areas are derived from it.
        viewRect.zoom(-Utils.zoomBorderSize(borderSize)-1);
        changeViewRect(viewRect);
        
        // The button's rounded side faces outward: right when the button is on the right, left
        // otherwise.
        if(iconAlign!=100){
            fillDrection = Graphic.DIRECTION_LEFT;
        }else{
            fillDrection = Graphic.DIRECTION_RIGHT;
        }
        
        // Disabled or read-only views paint the button with the box fill colour. Here
        // ispersistnormal is not consulted.
        if (this.isDisabled_ || this.isReadOnly_) {
            g.drawHalfRoundRect(leftImgRect, borderRadius, 0, curbackgroudcolor, fillDrection, Paint.Style.FILL);
        } else {
            g.drawHalfRoundRect(leftImgRect, borderRadius, 0, buttonBackgroundColor, fillDrection, Paint.Style.FILL);
        }
        // A pen-down paint shows the click overlay once and clears the flag, so the next paint
        // returns to the normal overlay.
        if(isPenDown){
            isPenDown = false;
            if(overlayClickImage.imageDrawable!=null){
                g.drawImageInfo(overlayClickImage.imageDrawable, g.getCanvas(), leftImgRect, this);
            }
        }else{
            if(overlayImage.imageDrawable!=null){
                g.drawImageInfo(overlayImage.imageDrawable, g.getCanvas(), leftImgRect, this);
            }
        }
        
        if(buttonImage.imageDrawable!=null){
            Rect_ tmpleftImgRect = new Rect_(leftImgRect);
            // The icon is drawn at iconSize, centred inside the button area.
            Rect_ tmpIconRect=Utils.getCenterImageRect(leftImgRect, iconSize.width_, iconSize.height_);
            g.drawImageInfo(buttonImage.imageDrawable, g.getCanvas(), tmpIconRect, this);
        }

        // With the button on the left, the text area starts right after it and loses borderSize in
        // width. changeViewRect resets the width on each paint, so the reduction does not build
        // up.
        if (iconAlign != 100) {
            fillDrection = Graphic.DIRECTION_RIGHT;
            rightTextRect.x_ = leftImgRect.x_ + leftImgRect.width_;
            rightTextRect.width_ -= borderSize;
        } else {
            fillDrection = Graphic.DIRECTION_LEFT;
        }
        g.drawHalfRoundRect(rightTextRect, borderRadius, 0, curbackgroudcolor, fillDrection, Paint.Style.FILL);

        if(defBackgroundImage.imageDrawable!=null){
            g.drawImageInfo(defBackgroundImage.imageDrawable, g.getCanvas(), rightTextRect, this);
        }
    }
    
    /**
     * Sets the button to defIconWidth wide at the right or left edge of viewRect, and gives the
     * text area the remaining width. For example, with x 0, width 300 and defIconWidth 40 on the
     * right, the button sits at x 260 with width 40, and the text area spans 0 to 260.
     */
    private void changeViewRect(Rect_ viewRect){
        leftImgRect.copy(viewRect);
        if (iconAlign == 100) {
            leftImgRect.x_ += viewRect.width_ - defIconWidth;
        }
        leftImgRect.width_ = defIconWidth;
                
        // Copies viewRc rather than the viewRect parameter. During paint the two are the same
        // object, so both see the inset.
        rightTextRect.copy(viewRc);
        rightTextRect.width_ = viewRc.width_ - leftImgRect.width_;
    }
    
    private void onPaintText(Graphic g, final Rect_ viewRect, final Context context) {
        // Text starts after the left padding inside the text area.
        Rect_ textArea = new Rect_(rightTextRect);
        textArea.x_ += viewPadding.leftPadding;
        textArea.width_ -= (viewPadding.leftPadding);

        String displaystr = "";
        AttributeSet attr = this.getAttributes();
        // Shows the value attribute, not value_, so every path that writes the attribute shows up
        // here.
        displaystr = attr.getAttribute_Str(HtmlConst.ATTR_VALUE, "");
        if (isEditorPresent == false) {
            if (displaystr.length() > 0) {
                boolean isoptionDisabled = false;
                // The text is greyed when the view is disabled, read-only, or the selected option
                // is disabled, unless ispersistnormal is set.
                if(selectedIndex >=0 && selectedIndex < optionsList.size()){
                    Option seloption = optionsList.get(selectedIndex);
                    if (seloption != null && seloption.optionDisabled == true) {
                        isoptionDisabled = true;
                    }
                }
                int curtextcolor = inputtextColor_;
                if(false==ispersistnormal&&(this.isDisabled_ ||  isoptionDisabled || this.isReadOnly_)) {
                    curtextcolor = ResMng.FONT_DISABLED_COLOR;
                }
                
                g.drawString(displaystr, curtextcolor, textArea, 0,
                             50, inputtextFont_, -1);
            } else if (displaystr.length() <= 0 && promptStr_.length() > 0) {
                int curtextcolor = promptcolor_;
                if(false==ispersistnormal&&(this.isDisabled_ || this.isReadOnly_)){
                    curtextcolor = ResMng.FONT_DISABLED_COLOR;
                }
                g.drawString(promptStr_, curtextcolor, textArea, 0,
                            50, inputtextFont_, -1);
            }
        }
    }

    @Override
    public boolean handlePenDownEvent(final PenDownEvent event) {
        boolean eventhandled = true;
        if (this.isDisabled_ || this.isReadOnly_) {
            eventhandled = false;
        } else {
            penDown_ = true;
            isPenDown = true;

            super.setFocus(true);

            playSoundEffect();
            invalidate();
        }
        return eventhandled;

    }

    /**
     * Opens a single-line, non-password system editor over the text area, seeded with the current
     * value attribute. Setting isEditorPresent stops the painted text from showing under the
     * editor until the edit ends or focus is lost.
     */
    private void showEditor() {
        if (this.isReadOnly_ || this.isDisabled_) {
            return;
        }
        GaeaMain.getInstance().hidTopView();
        inputSipup = sipup;
        AttributeSet attr = getAttributes();
        String strcontent = attr.getAttribute_Str(HtmlConst.ATTR_VALUE, "");
        // The editor rectangle keeps the text area's left padding and is slightly taller than the
        // view and shifted up, with both offsets scaled by Utils.getScreenWidthNum.
        int width = rightTextRect.width_ - viewPadding.leftPadding;
        int hight = viewRc.height_ + Utils.getScreenWidthNum(1);
        int Left = rightTextRect.x_ + viewPadding.leftPadding;
        int Top = viewRc.y_ - Utils.getScreenWidthNum(3);
        Rect_ Rect_ = new Rect_(Left, Top, width, hight);
        ShowSysViewEvent event = new ShowSysViewEvent();
        event.paramValue_ = strcontent;
        event.rect_.copy(Rect_);
        event.singleLine_ = true;
        event.isPwd_ = false;
        event.textColor_ = inputtextColor_;
        event.font_ = inputtextFont_;
        event.inputType_ = 1;
        GaeaMain.getInstance().showSysView(this, event, getPage());
        isEditorPresent = true;
        invalidate();
    }

    @Override
    public boolean handlePenUpEvent(final PenUpEvent event) {
        // Pen up acts only after an accepted pen down, and penDown_ is cleared so a second pen up
        // does nothing. It always returns true.
        if (penDown_) {
            // Event coordinates are offset by the view origin to match the absolute rectangles
            // stored at paint time.
            final int x = event.x_ + viewRc.x_;
            final int y = event.y_ + viewRc.y_;
            penDown_ = false;
            // The disabled and read-only state is checked again here because it may have changed
            // since pen down.
            if (this.isDisabled_ || this.isReadOnly_) {
                return true;
            }
            // A tap in the text area opens the editor. A tap anywhere else, in practice the
            // button, opens the option list below the view.
            if (rightTextRect.contains(x, y)) {
                isFocus_ = false;
                showEditor();
            } else {
                showMenu(viewRc.x_, viewRc.GetBottom());
            }
        }
        return true;
    }

    @Override
    public boolean setFocus(final boolean isFocus) {
        super.setFocus(isFocus);
        if (!isFocus) {
            GaeaMain.getInstance().hideSysView(false);
            isEditorPresent = false;
            invalidate();
        }
        return true;
    }
        
    /**
     * Builds a small XHTML page with a title bar and one item per option, and posts it as a popup
     * page. With no options, nothing is shown. The x and y arguments are not used.
     */
    private void showMenu(final int x, final int y) {

        if (optionsList.size() > 0) {
            PopupPageEvent popEvent = new PopupPageEvent();
            popEvent.isNeedDrawRoundRect_ = true;
            StringBuffer strbuf = new StringBuffer();
            strbuf.append("<html>");
            strbuf.append("<head><title show=\"false\" /></head>\r\n");
            strbuf.append("<header style=\"background-color:transparent\">\r\n");
            strbuf.append("<poppagetitlebar >");
            strbuf.append(ResMng.getResString("exmobi_ex_setting_advance_cache_select"));
            strbuf.append("</poppagetitlebar>");
            strbuf.append("</header>\r\n");
            strbuf.append("<body style=\"background-color:transparent;margin:0;padding:0\" >");
            strbuf.append("<option>");
            for (int i = 0; i < optionsList.size(); i++) {
                Option item = optionsList.get(i);
                // Each attribute value is escaped and then closed by the quote that opens the next
                // attribute, so the last value is closed by the final self-closing tag.
                strbuf.append("<item value=\"").append(Utils.escapexml(item.optionValue));
                strbuf.append("\" caption=\"").append(Utils.escapexml(item.optionText));
                strbuf.append("\" onclick=\"")
                        .append(Utils.escapexml(item.optionOnClick));
                strbuf.append("\" urltype=\"")
                        .append(Utils.escapexml(item.optionUrlType));
                strbuf.append("\" filename=\"")
                        .append(Utils.escapexml(item.downloadFileName));
                strbuf.append("\" target=\"")
                        .append(Utils.escapexml(item.optionTarget));
                // Only the item at selectedIndex is marked selected, whatever the options' own
                // selected flags say.
                if( i== selectedIndex )
                    strbuf.append("\" selected=\"").append("selected");
                if( item.optionDisabled ){
                    strbuf.append("\" disabled=\"").append("true");
                }
                
                strbuf.append("\" />");
            }
            strbuf.append("</option>");
            strbuf.append("</body>");
            strbuf.append("</html>");
            popEvent.xhtml = strbuf.toString();
            popEvent.isNewWindow = false;
            popEvent.target = 1;
            popEvent.isNeedBg_ = true;
            // Sizes the popup from the option count and showNumber.
            Utils.getPopPageRect(popEvent.client, optionsList.size(), showNumber, false, optionsList);
            popEvent.isNeedDrawRoundRect_ = true;
            // Registers this view as the popup's click module.
            popEvent.clickModule_ = this;
            HtmlPage page = getPage();
            if (page != null) {
                popEvent.pageLocation_ = page.pageLocation_;
            }
            popEvent.target = 1;
            popEvent.selectMenuSize = optionsList.size();
            if (winType == 2) {
                popEvent.pageType_ = 30;
            } else {
                popEvent.pageType_ = 3;
            }
            EventManager.getInstance().postEvent(0, popEvent,  GaeaMain.getContext());
        }

    }
    
    @Override
    public boolean handleEvent(final EventObj msg, final Context context) {
                              
        final int eventType = msg.getEventType();
        switch (eventType) {
        // Event 16 carries the index picked in the popup. Picking the already selected index
        // changes nothing. It always returns false.
        case 16: {
            PopupFinishEvent ev = (PopupFinishEvent) msg;
            int mySelect = ev.pIndex_;
            if (selectedIndex != mySelect) {
                setValueBySelectedIndex(mySelect);
                invalidate();
            }            
        }
            break;

        default:
            break;

        }
        return false;
    }
    
    @Override
    public boolean getParagraphPostParams(LinkeHashMap postParams) {
        AttributeSet attr = this.getAttributes();
        boolean isDisabled = attr.getAttribute_Bool(HtmlConst.ATTR_DISABLED,false);
        // Reads the disabled attribute rather than isDisabled_. setDisabled keeps the two in step.
        if(isDisabled){
            return true;
        }
        String name = attr.getAttribute_Str(HtmlConst.ATTR_NAME, "");
        if (name.length() > 0) {
            String value = attr.getAttribute_Str(HtmlConst.ATTR_VALUE, "");
            // Everything from the first occurrence of the marker string onward is dropped. For
            // example, "abc" followed by the marker and "xyz" posts as "abc".
            int endWith = value.indexOf(".@%#*");
            if(endWith>=0){
                value = value.substring(0,endWith);
            }
            
            // When the selected option is disabled and the value matches its optionValue, ignoring
            // case, nothing is posted.
            if(selectedIndex >=0 && selectedIndex < optionsList.size()){
                Option seloption = optionsList.get(selectedIndex);
                if (seloption != null && seloption.optionDisabled == true) {
                    if( value.equalsIgnoreCase(seloption.optionValue)){
                        return true;
                    }
                }
            }
            
            postParams.put(name, value);
        }
        
        return true;
    }
    
    
    @Override
    public void setDefaultValue() {
        selectedIndex = defaultSelectedIndex;
        if (defaultvalue_ == null) {
            defaultvalue_ = "";
        }

        value_ = defaultvalue_;
        AttributeSet attr = getAttributes();
        attr.setAttribute(HtmlConst.ATTR_VALUE, value_);
    }

    @Override
    public int getViewType() {
        return 56;
    }

    @Override
    public void processModeEvent(String value, Object valueobj, int status) {
        if (value != null && value.length() > 0) {
            value_ = value.trim();
            AttributeSet attr = getAttributes();
            attr.setAttribute(HtmlConst.ATTR_VALUE, value_);
        }
        isEditorPresent = false;
    }
    
    /**
     * Returns the live list, so changes made by callers act directly on this view's options.
     */
    public ArrayList<Option> getOptions() {
        return optionsList;
    }
    
    @Override
    public void setDisabled(boolean disabled) {
        // Stores the attribute as "true" or "false" so getParagraphPostParams sees the same state,
        // then requests layout and a repaint.
        getAttributes().setAttribute(HtmlConst.ATTR_DISABLED, String.valueOf(disabled));
        this.isDisabled_ = disabled;
        preferenceChanged(null, true, true);
        return;
    }
    
    @Override
    public String getID() {
        return this.id_ ;
    }

    public int getLength() {
        return optionsList.size();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * An out-of-range index is ignored. Only the value attribute is updated, not value_ or the
     * options' selected flags.
     */
    public void setSelectedIndex(int index) {
        if ((index < optionsList.size()) && (index >= 0)) {
            selectedIndex = index;
            Option option = optionsList.get(selectedIndex);
            getAttributes().setAttribute(HtmlConst.ATTR_VALUE, option.optionText);
        }
    }
    
    @Override
    public void dispose() {
        if(optionsList!=null&&!optionsList.isEmpty()){
            for(int i=0; i<optionsList.size(); i++){
                Option opt = optionsList.get(i);
                opt.childOption.clear();
                opt.childOption = null;
            }
            optionsList.clear();
            optionsList = null;
        }
        viewRc=null;
        onchangeFunc=null;
        rightTextRect=null;
        leftImgRect=null;
        iconSize=null;
        if(buttonImage!=null){
            buttonImage.dispose();
            buttonImage=null;
        }
        if(overlayImage!=null){
            overlayImage.dispose();
            overlayImage=null;
        }
        if(overlayClickImage!=null){
            overlayClickImage.dispose();
            overlayClickImage=null;
        }
        if(defBackgroundImage!=null){
            defBackgroundImage.dispose();
            defBackgroundImage=null;
        }
    }
    
    @Override
    public boolean handleEvent(EventObj msg) {
        
        final int eventType = msg.getEventType();

        switch (eventType) {
            // Event 11 carries the text typed in the editor, which is stored as-is without
            // trimming, unlike processModeEvent. It always returns false.
            case 11:{
                EditorFinishEvent ev = (EditorFinishEvent) msg;
                value_ = ev.pValue_;
                AttributeSet attr = getAttributes();
                attr.setAttribute(HtmlConst.ATTR_VALUE, value_);
                isEditorPresent = false;
            }
        }
        return false;
    }

    private void clearAllSimpleOptionSelectedStatus() {

        for (int i = 0; i < optionsList.size(); i++) {
            Option option = optionsList.get(i);
            option.optionSelected = false;
        }

    }

    /**
     * Joins the texts of all selected options with ";" and drops the trailing separator. If none
     * is selected, the first option's text is used. For example, A and C selected give "A;C;",
     * stored as "A;C". An empty list stores "".
     */
    private void setValueBySelectList() {
        StringBuffer val_text = new StringBuffer();
        for (int i = 0; i < optionsList.size(); i++) {
            Option option = optionsList.get(i);
            if (option.optionSelected == true) {
                val_text.append(option.optionText).append(";");
            }
        }
        if (val_text.length() == 0 && optionsList.size() > 0) {
            Option option = optionsList.get(0);
            val_text.append(option.optionText).append(";");
        }
        String val = val_text.toString();
        if (val.length() == 0) {
            AttributeSet attr = getAttributes();
            attr.setAttribute(HtmlConst.ATTR_VALUE, "");
        } else {
            // trim the last ";"
            val = val.substring(0, val.length() - 1);
            AttributeSet attr = getAttributes();
            attr.setAttribute(HtmlConst.ATTR_VALUE, val);
        }
     
    }

    /**
     * A valid index with a non-empty caption becomes the only selected option, so the joined value
     * is that single caption. A blank caption or an out-of-range index clears the value instead.
     * An out-of-range index leaves selectedIndex as it was.
     */
    public void setValueBySelectedIndex( int mySelect) {
        if (mySelect >= 0 && mySelect < optionsList.size()) {
            selectedIndex = mySelect;
            Option seloption = optionsList.get(mySelect);
            if (seloption.optionText != null && seloption.optionText.length() > 0) {
                // single select only one
                clearAllSimpleOptionSelectedStatus();
                seloption.optionSelected = true;
                setValueBySelectList();

            } else {
                getAttributes().setAttribute(HtmlConst.ATTR_VALUE, "");
            }
        } else {
            getAttributes().setAttribute(HtmlConst.ATTR_VALUE, "");
        }
    }

    public String getValue() {
        // Refreshes value_ from the attribute, because several paths write only the attribute.
        value_ = getAttributes().getAttribute_Str(HtmlConst.ATTR_VALUE, "");
       
        return value_;
    }

    /**
     * null is ignored. selectedIndex moves to the first option whose caption equals the value
     * exactly. With no match it stays as it was, but the value is still stored.
     */
    public void setValue(String value) {
        if (value == null) {
            return;
        }
        for (int i = 0; i < optionsList.size(); i++) {
            Option option = optionsList.get(i);
            String opttext = option.optionText;
            if (value.equals(opttext)) {
                selectedIndex = i;
                break;
            }
        }
        value_ = value;
        getAttributes().setAttribute(HtmlConst.ATTR_VALUE, value_);
    }
    
    /**
     * After the removal, selectedIndex moves to the first option still flagged selected, or to 0
     * if none is flagged, including when the list is now empty.
     */
    public boolean remove(int index) {
        if ((index < 0) || (index >= optionsList.size()))
            return false;
        optionsList.remove(index);
        selectedIndex = 0;
        for (int i = 0; i < optionsList.size(); i++) {
            Option option = optionsList.get(i);
            if (option.optionSelected == true) {
                selectedIndex = i;
                break;
            }
        }

        this.preferenceChanged(null, true, true);

        return true;
    }
    
    /**
     * A null option is rejected. An index that is negative or not below the size appends the
     * option, and a selected appended option becomes the selection.
     */
    public boolean add(Option option, int index) {
        if (option == null) {
            return false;
        }

        if ((index < 0) || (index >= optionsList.size())) {
            optionsList.add(option);

            if (option.optionSelected == true) {
                selectedIndex = optionsList.size() - 1;
                invalidate();
            }
        } else {
            // Inserting at or before the current selection shifts selectedIndex so it still points
            // at the same option. For example, with selection 2, inserting at 1 makes it 3.
            optionsList.add(index, option);

            if (index <= selectedIndex) {
                selectedIndex += 1;
            }
        }

        // Layout is requested only while the view is visible.
        if (isVisible_) {

            this.preferenceChanged(null, true, true);
        }

        return true;
    }
   
    public int getIndex(Option option) {
        // Looks the option up with equals, returning -1 when it is absent.
        return optionsList.indexOf(option);
    }
    

    @Override
    public void setCacheValue(String oldcacheKey) {
        setValue(oldcacheKey);
    }
    
    @Override
    public String getCacheValue() {
        return getValue();
    }
}
