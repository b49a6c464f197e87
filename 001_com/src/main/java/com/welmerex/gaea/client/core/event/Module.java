/*
 * Base for event-handling modules. Its defaults ignore events and timers and report
 * MODULE_INVALID, while aSend routes events through the EventManager singleton.
 */
package com.welmerex.gaea.client.core.event;

import android.content.Context;

/**
 * Module type value, for check module object type.
 */
public class Module 
{
    public static final short MODULE_INVALID = -1;  //错误的模块
    
    public static final short MODULE_WINMANAGER = 0;//UI模块

    public static final short MODULE_DATAMANAGER = 1;//数据模块

    public static final short MODULE_LOGICMANAGER = 2;//逻辑模块
    
    public static final short MODULE_CONNECT = 3;//网络线程模块

    public static final short MODULE_PUSH = 4;// Push模块
    
    /**
     * Equals the number of modules EventManager.init adds, whose list positions match these IDs.
     */
    public static final short MODULE_CNT = 5;// 模块数量

    public short getModuleId()
    {
            return MODULE_INVALID;
    }
    
    public boolean handleEvent(EventObj event, Context context){
        return false;
    }
    
    public void setTimer(int timerId, Object param, int delayTime, boolean isRepeat)
    {
        
    }
    
    public void stopTimer(int timerId)
    {
        
    }
    
    public void aSend(int moduleId, EventObj event, Context context)
    {
        // A subclass that keeps the default getModuleId stamps -1 here. postEvent's result is
        // dropped, so a missing target goes unnoticed.
        event.srcModule_ = getModuleId();
        
        EventManager.getInstance().postEvent(moduleId, event, context);
    }
}
