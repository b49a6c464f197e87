/*
 * Receives application-management callback events and passes their outcome to script functions
 * stored on this module. handleEvent acts only on event type 63: wParam 100 reports an app setup,
 * 101 an app removal, and any other value carries server XHTML listing apps, which SrvManager
 * parses into allApps_. Each branch records success in a flag and may update the notification view
 * on window module 0. The setup and removal callbacks are posted to Utils.openPageHander, while
 * the app-list callback runs on the calling thread. After any type-63 event the module removes
 * itself from CallBackManager.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;

import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.util.ArrayList;

import org.mozilla.javascript.Function;

public class JSAppManager extends Module{ 
    /**
     * Script functions called after each event. A null one is skipped, and the setup and remove
     * ones are cleared if they throw.
     */
    public Function onGetAppsCallback= null;       
    public Function onSetupAppCallback= null;
    public Function onRemoveAppCallback= null;
    
    /**
     * When true, the matching branch of handleEvent marks or closes the notification view.
     */
    public boolean isShowAppProgress = true;            
    public boolean isShowSetupAppProgress = true;       
    public boolean isShowRemoveAppProgress = true; 
    public HtmlPage page_;
    /**
     * Outcome of the last handled event of each kind, set before the matching callback is invoked
     * or posted.
     */
    public boolean isGetAppsSuccess_ = false;
    public boolean isRemoveAppSuccess_ = false;
    public boolean isSetupAppSuccess_ = false;
    /**
     * Filled by SrvManager.getAllAppInfo from the app-list event.
     */
    public ArrayList<AppDataInfo> allApps_ =new ArrayList<AppDataInfo>(); 
	
    @Override
    public boolean handleEvent(EventObj msg, Context context) {
	    // 63: 应用回调事件
	    if( msg.eventType == 63) {
	        EventObj.CallBackEvent aMsg = (EventObj.CallBackEvent)msg;
	        if(aMsg.wParam_ == 100){
	            
	            if(isShowSetupAppProgress){
	                // Only the setup state of the notification view is marked closed, and only
	                // while that view is the one shown.
	                WinManagerModule pModule = (WinManagerModule)EventManager.getInstance().getModule(0);
	                if(pModule.showView_ == EventObj.ShowViewState.ShowNcView  && pModule.ncView_!= null){
	                    if(pModule.ncView_.appState_ == EventObj.ShowViewState.showSetupApp){
	                        pModule.ncView_.setClosestatus();
	                    }
	                }
	            }
	            if(aMsg.isSuccess_){
	                isSetupAppSuccess_ = true;
	            } else {
	                isSetupAppSuccess_ = false;
            }
	            onSetupCallBack();
	        }else if(aMsg.wParam_ == 101){
	            if(isShowRemoveAppProgress){
	                WinManagerModule pModule = (WinManagerModule)EventManager.getInstance().getModule(0);
	                if(pModule.showView_ == EventObj.ShowViewState.ShowNcView  && pModule.ncView_!= null){
	                     if(pModule.ncView_.appState_ == EventObj.ShowViewState.showRemoveApp){
	                         pModule.ncView_.setClosestatus();
	                    }
	                }
	            }
	            if(aMsg.isSuccess_){
	                isRemoveAppSuccess_ = true;
	            } else {
	                isRemoveAppSuccess_ = false;
	            }
	            onRemoveCallBack();
	        } else {
	            
	            StringBuffer error = new StringBuffer();
	            // serverList and error are local, so only allApps_ and the boolean result outlast
	            // this call.
	            ArrayList<AppDataInfo> serverList = new ArrayList<AppDataInfo>();
	            String xhtml = new String(aMsg.byteData_);
	            boolean ret = SrvManager.getAllAppInfo(allApps_,serverList,xhtml, error);
	            if(ret){
	                isGetAppsSuccess_ = true;
	            } else {
	                isGetAppsSuccess_ = false;
	            }
	            onGetAppsCallBack();
	            // Here the view is closed after the callback, whereas the setup and removal
	            // branches mark it before.
	            if(isShowAppProgress){
	                WinManagerModule pModule = (WinManagerModule)EventManager.getInstance().getModule(0);
	                if(pModule.showView_ == EventObj.ShowViewState.ShowNcView  && pModule.ncView_!= null){
	                    pModule.ncView_.close();
	                }
	            }
	        }
	        // Runs for every type-63 event, whichever branch handled it.
	        CallBackManager.getInstance().remove(this);
	    }
	    // Returns false for every event, handled or not.
	    return false;
    }

    private void onGetAppsCallBack() {   
        if(onGetAppsCallback != null && page_ != null){
            // Unlike the other two callbacks, this one runs directly on the calling thread and
            // does not depend on getJS() returning non-null. An exception is only logged, and the
            // callback stays set.
            page_.getJS();
                try{
                    onGetAppsCallback.call();
                }catch(Exception ex){
                    Log.e("onGetAppsCallBack is running error");
                }
        }   
    }
	
    private void onSetupCallBack() {   
        if(onSetupAppCallback != null && page_ != null){
            // The script call is deferred to the handler's thread, and page_ is read again only
            // when the Runnable runs.
            Utils.openPageHander.post(new Runnable() {
                public void run() {
                    HtmlPage page = page_;
                    JScript pScript = page.getJS();
                    if(pScript != null){
                        try{
                            onSetupAppCallback.call();
                        }catch(Exception ex){
                            // A throwing callback is dropped, so later events do not call it
                            // again.
                            onSetupAppCallback = null;
                            Log.e("onSetupCallBack is running error");
                        }
                    }
                    
                }
            });
  
        }   
    }
    
    private void onRemoveCallBack() {   
        if(onRemoveAppCallback != null && page_ != null){
            Utils.openPageHander.post(new Runnable() {
                public void run() {
                    // Widgets are refreshed before the script hears of the removal, even when the
                    // page has no script engine.
                    AppManager.getInstance().updateAllWidget();
                    HtmlPage page = page_;
                    JScript pScript = page.getJS();
                    if(pScript != null){
                        try{
                            onRemoveAppCallback.call();
                        }catch(Exception ex){
                            onRemoveAppCallback = null;
                            Log.e("onRemoveAppCallback is running error");
                        }
                    }
                    
                }
            });
            
        }   
    }
 }
