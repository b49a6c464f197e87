/*
 * Parameterless event of type 40 with no fields of its own.
 */
package com.welmerex.gaea.client.core.event;

/**
 * 发送客户端退出通知给服务器
 */
public class SendExitClientMsgEvent extends EventObj
{
    public SendExitClientMsgEvent()
    {
        super(40);
    }
}
