/*
 * Carries the sliding container view that raised a callback; pView_ stays null until the sender
 * sets it.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.view.SlidingcontainerView;

/**
 * Callback of a sliding container. Type 68.
 */
public class SlidingContainerCallBackEvent extends EventObj
{
    public SlidingcontainerView pView_ = null;

    public SlidingContainerCallBackEvent()
    {
        super(68);
    }
}
