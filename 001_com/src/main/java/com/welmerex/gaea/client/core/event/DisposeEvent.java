package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.view.View;

/**
 * Hands the root view of a disposed page to the connect module, which frees it on a worker thread. Type 57.
 */
public class DisposeEvent extends EventObj
{
    public View rootView = null;

    public DisposeEvent()
    {
        super(57);
    }
}
