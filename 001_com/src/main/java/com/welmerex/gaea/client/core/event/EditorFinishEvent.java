package com.welmerex.gaea.client.core.event;

/**
 * Carries the text an input editor finished with. Type 11.
 */
public class EditorFinishEvent extends EventObj
{
    public String pValue_ = "";

    public EditorFinishEvent()
    {
        super(11);
    }
}
