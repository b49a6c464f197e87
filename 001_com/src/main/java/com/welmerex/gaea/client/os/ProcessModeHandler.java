package com.welmerex.gaea.client.os;

import com.welmerex.gaea.client.core.event.EventObj;

/**
 * Implemented by the views that open a system editor or picker (input, text area, select,
 * decode, html). The result comes back through handleEvent (an EditorFinishEvent) and then
 * processModeEvent.
 */
public interface ProcessModeHandler
{
    /**
     * The view type; 100 is InputAutoCompleteTextView.
     */
    public int getViewType();

    public boolean handleEvent(EventObj event);

    /**
     * @param value the text the editor finished with
     * @param data extra result data, or null
     * @param mode the cursor position or the mode of the result
     */
    public void processModeEvent(String value, Object data, int mode);
}
