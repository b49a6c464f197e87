/*
 * Carries a server reply back to the requester. It holds the transaction ID, content type, parsed
 * header and body maps, raw and adjusted data, error text, file paths and the callbacks to run.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSResponseInfoValue;
import com.welmerex.gaea.client.os.LinkeHashMap;

import java.util.ArrayList;

import org.mozilla.javascript.Function;

/**
 * 服务器信息反馈
 * 
 */
public class GaeaRspEvent extends EventObj
{

    /**
     * A boxed Short, so it stays null until the reply's transaction ID is assigned.
     */
    public Short transId; // Transaction ID	//	取值同请求包中的transId

    public int ct_; // Content Type
    

    public String contentType_;

    public String charset_;

    public String mark;

    public LinkeHashMap hmHeader_; // 包的header信息

    public LinkeHashMap hmBody_; // 包的body信息

    public byte[] pData_; // 收到的数据保存到缓冲区中

    public ArrayList changlist_;// 被动消息宿主appid变更列表

    public String appid_;// 应用id

    public int wParam_;

    public int lParam_;

    public int dlgid_;

    public Module pCallBack_;// 回调模块

    
    public byte[] body_;//已经调整后的二进制数据
    
    public LinkeHashMap hashMap_;//参数列表
    
    public String errmsg_;//错误信息
    
    
    public String filename_;//文件名带全路径
    
    public String tmpFilename_;//临时文件名带全路径
    
    public String httpPageUniqueIdentifier_;//html页面的唯一标识
    
    public boolean isDefaultLatestClient_;

    public HtmlPage page ;
    
    /**
     * 真正的请求命令
     */
    public int command_ ;
    
    public int resultcode_ ;
    
    public Function successFunction ;
    
    public Function failFunction ;
    
    public JSResponseInfoValue jsRspInfo ;
    
    public Object pEvent_;//附加信息
    
    public boolean isPreview;//是否是预览状态
    
    public boolean isHomepageUseNet_;//是否从网络获取主页 true 从网络获取
    
    public boolean isSignaturePrivew;
    
    public boolean isHtmlGroupReq;//htmlGroup 判断是否是htmlGroup请求
    
    public String htmlGroupxhtml_;
    
    public GaeaRspEvent()
    {
        // wParam_, lParam_, dlgid_, command_ and resultcode_ start at -1, while ct_ starts at 0.
        // The header, body and parameter maps and the change list are allocated empty.
        // contentType_, errmsg_, filename_, tmpFilename_, pData_ and body_ stay null until set.
        super(45);
        httpPageUniqueIdentifier_ = "" ;
        body_ = null ;
        hashMap_ = new LinkeHashMap();
        
        successFunction = null ;
        failFunction = null ;
        charset_ = "";
        mark = "";
        hmHeader_ = new LinkeHashMap(); // 包的header信息
        
        hmBody_ = new LinkeHashMap(); // 包的body信息
        ct_ = 0;
        changlist_ = new ArrayList();
        appid_ = "";
        wParam_ = -1;
        lParam_ = -1;
        dlgid_ = -1;
        command_ = -1;
        page = null ;
        jsRspInfo = null ;
        resultcode_ = -1 ;
        pCallBack_ = null ;
        isSignaturePrivew = false ;
        isHtmlGroupReq = false;
        htmlGroupxhtml_ = "";
    }
}
