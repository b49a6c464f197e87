/*
 * Key event of type 42 holding a key code, the Android KeyEvent, an operation tag and two short y
 * values.
 */
package com.welmerex.gaea.client.core.event;

import android.view.KeyEvent;

public class KeyDownEvent extends EventObj
{

    // Key code
    public int keyCode_;
    
    public int tagId_;//耗时操作标识
    
    public KeyEvent event;

    public short nexty_;

    public short lasty_;
    
    public KeyDownEvent()
    {
        super(42);
        isTopCanvas_ =false;
    }
    
    
}
