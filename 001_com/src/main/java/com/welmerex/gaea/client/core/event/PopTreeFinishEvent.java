package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.model.Element;

/**
 * A popup tree closed; carries its element and the selected values. Type 28.
 */
public class PopTreeFinishEvent extends EventObj
{
    public Element treeelement;

    public boolean isSelectRoot;

    public String szTreeValue = "";

    public PopTreeFinishEvent()
    {
        super(28);
    }
}
