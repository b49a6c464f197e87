/*
 * Event of type 29 naming a transaction ID; isdeleteTransId_ starts false.
 */
package com.welmerex.gaea.client.core.event;

public class InterruptEvent extends EventObj
{
    public int transId_;

    public boolean isdeleteTransId_;

    public InterruptEvent(int transid)
    {
        super(29);
        transId_ = transid;
        isdeleteTransId_ = false;
    }

}
