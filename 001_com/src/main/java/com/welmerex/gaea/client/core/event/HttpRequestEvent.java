/*
 * Describes one outgoing HTTP request: URL, method, headers, body and files to upload, plus
 * identifiers and a callback module.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.net.Http;

import java.util.ArrayList;

public class HttpRequestEvent extends EventObj
{

    public LinkeHashMap httpHeader_;// 包的header信息

    public byte[] body_;// 需要发送数据
    
    public String severUrl_;//发送地址

    public String apn_;
    
    public LinkeHashMap uploadFiles_;//上传文件集
    
    public Http.HttpMethod reqMethod_;//标识请求方法get或post
    
    // 功能标识用于判断消息包释放的处理
    public int wParam_;

    public int lParam_;

    public String relateUrl_;//路径
    
    public ShowViewState showNCViewType_;//0:必须显示 1:部分不显示 2:都不显示   

    public int conMngType_;
    

    public String appid_;

    public String htmlPageUniqueIdentifier_;

    public int dlgid_;

    public ArrayList changlist_;

    public Module pCallBack_;// 回调
    
    public HttpRequestEvent()
    {
        // Every field except reqMethod_ gets an explicit value here; reqMethod_ stays null until a
        // sender sets it.
        super(64);
        httpHeader_ = new LinkeHashMap();
        body_ = null;
        severUrl_ = "";
        apn_ = "";
        uploadFiles_ = new LinkeHashMap();
        wParam_ = -1;
        lParam_ = -1;
        relateUrl_= "";
        showNCViewType_ = null ;
        conMngType_ = -1;
        appid_ = "";
        htmlPageUniqueIdentifier_ = "";
        dlgid_ = -1;
        changlist_ = new ArrayList();
        pCallBack_ = null;
    }
    
    /**
     * Copies by reference: the copy shares the original's header map, body array, upload map and
     * change list, so changing one request's header map also changes the other's. Only fields
     * declared in this class are copied; inherited state comes fresh from super(64).
     */
    public HttpRequestEvent(HttpRequestEvent event)
    {
        super(64);
        this.httpHeader_ = event.httpHeader_;
        this.body_ = event.body_;
        this.severUrl_ = event.severUrl_;
        this.apn_ = event.apn_;
        this.uploadFiles_ = event.uploadFiles_;
        this.reqMethod_ = event.reqMethod_;
        this.wParam_ = event.wParam_;
        this.lParam_ = event.lParam_;
        this.relateUrl_ = event.relateUrl_;
        this.showNCViewType_ = event.showNCViewType_;
        this.conMngType_ = event.conMngType_;
        this.appid_ = event.appid_;
        this.htmlPageUniqueIdentifier_ = event.htmlPageUniqueIdentifier_;
        this.dlgid_= event.dlgid_;
        this.changlist_ = event.changlist_;
        this.pCallBack_ = event.pCallBack_;
    }

}
