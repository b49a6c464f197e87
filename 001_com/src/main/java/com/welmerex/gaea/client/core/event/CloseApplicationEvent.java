/*
 * Tells a handler which application to close; isNeedSendCloseMsg_ and isSpecialApp both start
 * false.
 */
package com.welmerex.gaea.client.core.event;

public class CloseApplicationEvent extends EventObj
{
    public int closeAppIndex_;// 要关闭应用的具体在winManage列表中的索引位置
    
    public boolean isNeedSendCloseMsg_;
    
    public boolean isSpecialApp = false;
    
    public CloseApplicationEvent()
    {
        super(19);
    }
}
