package com.welmerex.gaea.client.core.event;

/**
 * The text of an input editor changed. Type 59.
 */
public class EditorTextChangeEvent extends EventObj
{
    public String text = "";

    public EditorTextChangeEvent()
    {
        super(59);
    }
}
