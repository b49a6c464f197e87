/*
 * Request to open a page, holding the markup, owning app, page ID and location, base URL, open and
 * page types, parameters, and optional report or file views. All fields take their defaults from
 * their initializers.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.view.View;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class OpenPageEvent extends EventObj
{
    public String xhtml_;
    
    public String winType = "";
    
    public boolean isNewWindow_ = false;
    
    public boolean isSwitchingApplications_ = false;
    
    public boolean isClickGoHome_ = false;
    
    public String appId_ = "";
    
    public String pageId_ = "";
    
    public String pageLocation_ = "";
    
    public String baseUrl_ = "";
    
    public int openType_ = 0;// 0：表示新开应用，直到被关闭，1：表示在新开应用上简单应用的页跳转
    
    public String pushidentifier_ = "";

    public String channelid_ = "";
    
    public int pageType_ = -1;// 0：首页，1：主导航模板，2：子导航页
    
    public int reportType_;// 0：表示报表图片上传接口，1：表示/api.do外部调用接口; 2：发送互动会话;4:工具栏打印
    
    public View reportView_;// 报表图片或者url
    
    public View inputFileView_; // 要输入的文件view
    
    public Object pCallBack_;
    
    /**
     * Each new event starts with its own empty buffer and parameter map.
     */
    public ByteArrayOutputStream previewImgData_ = new ByteArrayOutputStream();
    
    public String popupStyle = "";
    
    public HashMap<String, String> pageParameters_ = new HashMap<String, String>();
    
    public String winPush_ = "";
    
    public int lParam = -1;//jsonbridge 判断应用是否属于jsbrige活动命令
    
    public String hrefFilename_ = "";
    
    public String htmlGroupxhtml_ = "";
    
    public String mainPageXhtml = "" ;
    
    public OpenPageEvent()
    {
        super(4);
    }
    
    /**
     * Although declared after the constructor, this initializer runs before the constructor body,
     * so target_ is already 1 on every new event.
     */
    public int target_ = 1; //父窗口还是子窗口  0:pushPage 1: popUp
}
