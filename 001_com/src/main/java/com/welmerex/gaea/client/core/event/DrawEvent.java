/*
 * Describes one redraw: a clip rectangle, the graphics target, the page and paging flags. The
 * constructor resets all of them for the caller to fill in.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.view.canvas.GaeaCanvas;

public class DrawEvent extends EventObj
{    
    public Graphic graphic_;
    
    public int clipX; 

    public int clipY_; 

    public int clipWidth_;

    public int clipHeight_;
    
    public HtmlPage page_;
    
    public boolean isRotate;
    
    public int pageIndex;
    
    public boolean isLoading;
    
    public GaeaCanvas.SwitchPageManner switchPageManner = null;
    
    public DrawEvent(Rect_ rc)
    {
        super(9);
        
        // A null rectangle gives an empty clip of 0,0,0,0. Otherwise the four values are copied
        // now, so a Rect_ of x 10, y 20, width 100, height 50 gives clipX 10 and clipHeight_ 50,
        // and later changes to that Rect_ are not seen.
        if (rc == null)
        {
            clipX = 0; 
            clipY_ = 0; 
            clipWidth_ = 0;
            clipHeight_ = 0;
        }
        else
        {
            clipX = rc.x_; 
            clipY_ = rc.y_; 
            clipWidth_ = rc.width_;
            clipHeight_ = rc.height_;
        }
        
        isRotate = false;
        page_ = null;
        isTopCanvas_ = false;
        pageIndex = 0;
        graphic_ = null;
        isLoading = false;
        switchPageManner = null;
    }
}
