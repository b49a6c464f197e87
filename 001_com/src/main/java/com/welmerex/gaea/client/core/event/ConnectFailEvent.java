/*
 * Event of type 49 carrying one integer connection state in state_.
 */
package com.welmerex.gaea.client.core.event;

public class ConnectFailEvent extends EventObj
{
    
    public int state_;

    public ConnectFailEvent(int state)
    {
        super(49);
        state_ = state;
    }
}
