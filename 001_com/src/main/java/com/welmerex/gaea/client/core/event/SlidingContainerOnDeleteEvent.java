package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.view.View;

/**
 * Deletes a view from a sliding container. Type 75.
 */
public class SlidingContainerOnDeleteEvent extends EventObj
{
    public View pView = null;

    public View deleteView = null;

    public SlidingContainerOnDeleteEvent()
    {
        super(75);
    }
}
