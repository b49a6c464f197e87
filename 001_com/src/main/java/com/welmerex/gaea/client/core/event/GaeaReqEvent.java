/*
 * Describes one resource or server request: command, URL, method, parameters, form data, headers
 * and body. It also carries callbacks and flags for how the result is shown or stored. The
 * constructor gives most fields a known default and allocates the three maps, so callers can add
 * entries without null checks.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSResponseInfoValue;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.net.Http;

import org.mozilla.javascript.Function;

/**
 * 资源下载
 */
public class GaeaReqEvent extends EventObj
{
    public int command_;// 命令
    public LinkeHashMap hashMap_;// 参数列表
    public byte[] data_;// 数据
    public Http.HttpMethod httpMethod_;// 请求方法
    public String htmlPageUniqueIdentifier_;// 唯一标识
    public int downLoadType_;//下载类型
    public boolean isShowProgress_;//是否支持进度显示

    public String url_;//链接地址
    public String apn_;//嵌入节点标识
    // 功能标识用于判断消息包释放的处理
    public int wParam_;
    public int lParam_;
    public String pushidentifier_;
    public String dstPath;
    public boolean isBlock;
    /**
     * Rhino functions to run on success or failure; both are null by default.
     */
    public Function suceessCallBack ;
    public Function errorCallBack ;
    public JSResponseInfoValue jsRspInfo ;
    
    /**
     * Module to be handed the outcome; null until the caller sets it.
     */
    public Module pCallBack_;// 回调
    
    public LinkeHashMap formData_;
    
    public int dlgid_;//被动消息标识
    
    public Object pEvent_;//附加信息
    
    public String appId_;//应用Id 
    
    public boolean isOpenFile;//是否直接打开附件
    
    public ShowViewState showNCViewType_;//显示等待框
    
    public boolean isDefaultQueryLatestClient_;//默认检测最新客户端
    
    public boolean isPreview;//是否是预览
    
    public String downloadFilename_;//下载文件名
    
    public String appVersion_;//版本号
    
    public boolean isHomepageUseNet_;//判断从那获取主页的html文件的 true从网络获取 false从本地获取
    
    public boolean isSignaturePrivew;//判断手签预览
    
    public SubmitFormEvent submitFormEvent_ ;
    
    
    public boolean isGetImgReq_;//是否是获取图片资源
    
    // 请求服务端MAS客户端的最新版本
    public byte[] pData_; // 增加版本信息字段，请求服务端当前最新版本
    
    public String serverVersion_;// 服务端当前最新版本

    public String charset_;
    
    public String mark;
    
    public boolean isHtmlGroupReq;//htmlGroup 判断是否是htmlGroup请求
    
    public String htmlGroupxhtml_;
    
    public View ctrlView_;
    
    public HtmlPage page_ ;
    
    public LinkeHashMap headerMaps_; 
    /**
     * 
     * @param piid 应用ID
     * @param commandType 命令
     */
    public GaeaReqEvent(String piid, int commandType)
    {
        // Fields not touched in this constructor keep Java defaults. showNCViewType_, pData_,
        // serverVersion_ and appVersion_ stay null, and dlgid_, isOpenFile and isPreview stay 0 or
        // false.
        super(46);
        
        command_    = commandType;
        hashMap_    = null;
        hashMap_    = new LinkeHashMap();
        formData_   = new LinkeHashMap();
        headerMaps_ = new LinkeHashMap();
        data_       = null;
        isGetImgReq_ = false;
        charset_ = "";
        mark = "";
        // A null app ID becomes the empty string, so appId_ is never null right after
        // construction.
        appId_      = (null == piid) ? "" : piid;
        isHomepageUseNet_ = false;
        downloadFilename_ = "";
        htmlPageUniqueIdentifier_= "";
        downLoadType_ = 1;//默认为前台下载
        isShowProgress_ = false;
        page_ = null ;
        ctrlView_ = null ;
        pEvent_ = null ;
        // Defaults are GET, an empty URL, download type 1, blocking, and -1 in both wParam_ and
        // lParam_.
        httpMethod_ = Http.HttpMethod.GET ;
        url_ = "";
        apn_ = "" ;
        wParam_ = -1 ;
        dstPath = "";
        isBlock = true;
        isDefaultQueryLatestClient_ = false ;
        isSignaturePrivew = false ;
        lParam_ = -1 ;
        pushidentifier_ = "" ;

        submitFormEvent_ = null ;
        pCallBack_ = null ;
        suceessCallBack = null ;
        errorCallBack = null ;
        jsRspInfo = null ;
        isHtmlGroupReq = false ;
        htmlGroupxhtml_ = "";
    }
    
    
}
