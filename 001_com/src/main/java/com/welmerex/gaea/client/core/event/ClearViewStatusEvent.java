/*
 * Parameterless event of type 67 that clears isTopCanvas_.
 */
package com.welmerex.gaea.client.core.event;

public class ClearViewStatusEvent extends EventObj 
{
    public ClearViewStatusEvent()
    {
        super(67);
        
        isTopCanvas_ = false;
    }
}
