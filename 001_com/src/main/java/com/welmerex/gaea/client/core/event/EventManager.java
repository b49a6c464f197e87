/*
 * Holds the module list and routes events to modules by their list index. init adds the window,
 * data, logic, connect and push modules in that order, so positions match the Module constants 0
 * to 4, and then sends each one an InitEvent. postEvent, sendEvent and handleEvent all call the
 * target's handleEvent directly and differ only in how they treat a missing module. exitClient
 * disposes the active page, sends every module an ExitEvent, empties the list and ends the client.
 */
package com.welmerex.gaea.client.core.event;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.ConnectModule;
import com.welmerex.gaea.client.core.data.DataManagerModule;
import com.welmerex.gaea.client.core.logic.LogicManagerModule;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.push.PushManagerModule;

import java.util.ArrayList;

public class EventManager
{
    public static final int EVENT_MODULE = 1;
    
    public static final int EVENT_SETTIMER = 2;
    
    public static final int EVENT_KILLTIMER = 3;
    
    public static final int EVENT_SCREENCHANGED = 4;
    
    public static final int EVENT_KILLALLTIMER = 5;
    
    public static final int EVENT_TIMER = 6;

    public static EventManager eManagerInstance = null;  
    
    /**
     * A module's position in this list is its ID; only init fills the list and only exitClient
     * empties it.
     */
    private ArrayList<Module> mModules; // 模块列表
    
    public static final EventManager getInstance()
    {
        if (null == eManagerInstance)
        {
            eManagerInstance = new EventManager();
        }
        
        return eManagerInstance;
    }
    
    public EventManager()
    {
        mModules = new ArrayList<Module>(7);
    }
    
    // 按模块ID获取模块，越界时返回null
    public Module getModuleById(short id)
    {
        short i = id;
        // IDs below 0, or at or past the list size, give null; after init, ID 5 is the first value
        // out of range.
        if (i < 0 || i >= mModules.size())
        {
            return null;
        }
        
        Module module = mModules.get(i);      
        return module;
    }
    
    public boolean postEvent(int module, EventObj event, Context context)
    {

        Module pModule = getModule((short)module);

        // A missing module just yields false, so callers must check the result to know whether the
        // event arrived.
        if (null == pModule)
        {

            return false;
        }

        return pModule.handleEvent(event, context);
    }
    
    // 发送同步事件，找不到模块时退出客户端
    public boolean sendEvent(short module,EventObj event, Context context)
    {
        boolean bRet = false;
        Module pModule = getModule(module);
        // Unlike postEvent, a missing target is fatal here: the client exits before false is
        // returned.
        if (null == pModule)
        {
            GaeaMain.getInstance().doExit();
            return false;
        }
        bRet = pModule.handleEvent(event, context);
        
        return bRet;
    }

    // 发送同步事件
    public boolean handleEvent(short module, EventObj event, Context context)
    {
        boolean bRet = false;
        Module pModule = getModule((int)module);
        if (null != pModule)
        {
            bRet = pModule.handleEvent(event, context);        
        }
        
        return bRet;
    }
    
    public void setTimer(int dstModule, int timerId, Object parameter, int delaytime, boolean isRepeat)
    {
        
    }

    //Get Module by module value.
    public Module getModule(int module)
    {
        Module pModule = null;
        
        if (module >= 0 && module < mModules.size())
        {
            pModule = mModules.get(module);
        }
                    
        return pModule;
    }
    
    //初始化
    public void init(Context context)
    {
        // init models.
        
        mModules.add(new WinManagerModule());
        
        mModules.add(new DataManagerModule());
        
        mModules.add(new LogicManagerModule());
        
        mModules.add(ConnectModule.getInstance());
        
        mModules.add(new PushManagerModule());

        // All modules are added before any InitEvent is sent, so a module can look up the others
        // while it initialises. A second init call would append another set at indices 5 to 9.
        int size = mModules.size();

        for (int i = 0; i < size; i++)
        {
            InitEvent pEvent = new InitEvent(null);
            postEvent(i, pEvent, context);
        }
    }
   
    //退出客户端
    public void exitClient(Context context)
    {
        // Index 0 is the WinManagerModule that init adds first.
        WinManagerModule wmg = (WinManagerModule)getInstance().getModule(0);
        if(wmg != null){
            if(wmg.windows_ != null && wmg.windows_.size() > 0){
                Window window = wmg.windows_.get(0);
                HtmlPage page = window.getActivePage();
                if(page != null){
                    page.dispose();
                }
            }
        }
        
        int size = mModules.size();
        for (int i = 0; i < size; i++)
        {
            ExitEvent pEvent = new ExitEvent(6);
            // ExitEvent is delivered directly rather than through postEvent. After the clear
            // below, every lookup returns null, so any later sendEvent call ends the client.
            mModules.get(i).handleEvent(pEvent,context);
        }
        mModules.clear();
        
        GaeaMain.getInstance().doExit();
    }
    
    /**
     * 处理系统事件
     */
    public boolean processSystemEvent(int msg,boolean wParam,short lParam)
    {
        return false;
    }
}
