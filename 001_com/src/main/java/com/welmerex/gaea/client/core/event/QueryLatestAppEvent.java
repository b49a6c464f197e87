/*
 * Asks for the latest version of one app, by app ID and current version, as event type 32.
 */
package com.welmerex.gaea.client.core.event;

public class QueryLatestAppEvent extends EventObj
{
    /**
     * 查询应用的id
     */
    public String appId_; 
    
    /**
     * 查询应用的版本号
     */
    public String version_;

    /**真实的请求命令
     * 
     */
    public int command_;
    
    /**
     * page标记用来实现回退功能
     */
    public Object pEvent_;
    
    public boolean isHomepageUseNet_;//判断从那获取主页的html文件的 true从网络获取 false从本地获取 
    
    public boolean isBackGroundReq_;//是否为后台请求
    
    public QueryLatestAppEvent(String appId, String version){
        super(32);
        // A null ID or version becomes the empty string, and command_ is fixed at 10. By default
        // the request runs in the foreground and reads the homepage locally.
        if(appId != null){
            appId_ = appId;
        }
        else{
            appId_ = "";
        }
        
        if(version != null){
            version_ = version;
        }
        else{
            version_ = "";
        }
       command_ = 10;
       pEvent_ = null;
       isHomepageUseNet_ = false;
       isBackGroundReq_ = false;
    }
}
