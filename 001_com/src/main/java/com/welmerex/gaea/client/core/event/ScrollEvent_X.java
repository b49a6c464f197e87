/*
 * Horizontal scroll of type 72 at x_, y_; moveToRight and isTopCanvas_ start false.
 */
package com.welmerex.gaea.client.core.event;

public class ScrollEvent_X extends EventObj
{
    public int x_;

    public int y_;

    public boolean moveToRight;

    public ScrollEvent_X()
    {
        super(72);

        moveToRight = false;
        isTopCanvas_ = false;
    }
}
