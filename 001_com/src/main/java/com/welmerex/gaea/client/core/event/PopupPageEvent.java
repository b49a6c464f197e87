/*
 * Describes a popup page: its markup, owning app and page, menu and input flags, background fill
 * and colours, style and a client rectangle.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;

import java.util.HashMap;

public class PopupPageEvent extends EventObj
{

    public String xhtml;
    
    public boolean isNewWindow = false;
    
    /**
     * Not assigned in the constructor, so it stays 0 until a caller picks 1 or 2.
     */
    public int target;//弹回 哪个窗口target 1 新窗口 2 上一窗口
    
    public boolean isMenuBar_;

    public boolean isSys_;// if false menubar is 'opt' menu

    public boolean isHandSign;

    public boolean isInputMethod_;
    
    public Object clickModule_;
    
    public boolean isNeedDrawRoundRect_;
    
    public int fillType_;
    
    public int selectMenuSize = 0;
    
    public int startColor_;
    
    public int endColor_;
    
    public String pageLocation_;
    
    public String pageid_;
    
    public String appid_;
    
    public String style_;
    
    public String pushidentifier_;

    public String channelid_;

    public boolean isNeedBg_ = true;

    public boolean isUseFreeStyleLocation_;

    public Rect_ client;
    
    public int pageType_;// 0：首页，1：主导航模板，2：子导航页
    
    public HashMap<String, String> pageParameters_ = new HashMap<String, String>();
    
    public PopupPageEvent()
    {
        super(13);

        isMenuBar_ = false;
        isSys_ = false;
        isHandSign = false;
        isInputMethod_ = false;
        isNeedDrawRoundRect_ = false;
        fillType_ = 1;
        selectMenuSize = 0;
        // Start and end colours both default to ResMng.POP_BACKGROUND_COLOR, with fillType_ 1.
        startColor_ = ResMng.POP_BACKGROUND_COLOR;
        endColor_ = ResMng.POP_BACKGROUND_COLOR;
        pageLocation_ = "";
        pageid_ = "";
        appid_ = "";
        style_ = "";
        pushidentifier_ = "";
        channelid_ = "";
        isNeedBg_ = true;
        isUseFreeStyleLocation_ = false;

        // client starts as a new Rect_ rather than null, so handlers can read it directly.
        // pageType_ -1 lies outside the 0 to 2 range that its comment lists.
        client = new Rect_();
        pageType_ = -1;
    }
}
