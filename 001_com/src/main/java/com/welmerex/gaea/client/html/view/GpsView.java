/*
 * Holds a position fix for a form page and shows it as text. The attributes give the name, the id
 * and the starting value, which defaults to "0,0". The setters store the fix, then executeSuccess
 * turns it into a degree-minute-second string in value_, which paint draws. On submit,
 * getParagraphPostParams replaces value_ with decimal coordinates and posts them under the element
 * name.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class GpsView extends View {
    
    private double latitude_;
    private double longitude_;
  
    private long postime_;
    public String addresses_;
    private Font font;
    public int status_;
    
    public static final String Log_tag = "GpsView";

    public GpsView(Element pElem) {
        super(pElem);
        
        // Sets the lowest bit of the inherited style flags and keeps the other bits.
        style_ = style_ | 1;
        // The font comes from the CSS font style and size, with one em as the default size.
        font = ResMng.gInstance_.getFont(cssTable_.getFontStyle(),cssTable_.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp()));
        
        setPropertiesFromAttributes();
    }

    private void setPropertiesFromAttributes() {
        AttributeSet a = getAttributes();

        name_ = a.getAttribute_Str(HtmlConst.ATTR_NAME, "");
        value_ = a.getAttribute_Str(HtmlConst.ATTR_VALUE, "0,0");
        id_ = a.getAttribute_Str(HtmlConst.ATTR_ID, "");
    }

    @Override
    public int getPreferredSpan(int axis, Context c) {
        int ret = 0;
        // Axis 0 takes the full window width and axis 1 a height scaled from 120 by
        // Utils.getScreenHeightNum; any other axis gets 0.
        switch (axis) {
            case 0:
                ret = GaeaMain.wndWidth_;
                break;
            case 1:
                ret = Utils.getScreenHeightNum(120);
                break;
        }        
        return ret;
    }
    
    
    public void paint(Graphic g, Rect_ a, Context c, EventObj.DrawViewEvent e) {
       
        if (null != value_ && value_.length() > 0) {
            
            // Draws at offset 50,50 inside the rect, in the CSS colour, or white when none is set.
            g.drawString(value_, cssTable_.getColor(UIbase.COLOR_White, false),
                        a, 50,50,this.font, -1);          
        }
    }

    /**
     * Returning true marks pen events as handled without acting on them.
     */
    public boolean handlePenDownEvent(PenDownEvent e) {
        return true;
    }

    public boolean handlePenUpEvent(PenUpEvent e) {  
        return true;
    }


    public boolean getParagraphPostParams(LinkeHashMap p) {
        // Overwrites any formatted value with the raw decimal coordinates, longitude first. The
        // pair is added to p only when the element has a name, but true is returned either way.
        value_ = "经 度 "+longitude_+"纬 度 "+latitude_;
        if (null != name_ && name_.length() > 0) {
            p.put(name_, value_);
        }

        return true;
    }

    public void executeError() {
    }

    public void setLatitude(double setlatitude) {
        
        this.latitude_ = setlatitude;
    }

    
    public void setLongitude(double setlongitude) {
        this.longitude_ = setlongitude;
    }

    
    public void setPostime(long setime) {
        this.postime_ = setime;
    }

    
    public void setAddresses(String setAddresses) {
        this.addresses_ = setAddresses;
    }


    public void executeSuccess() {
       
        status_=1;
        // Splits each coordinate into whole degrees, minutes and seconds by truncation. The
        // fraction is taken as an absolute value, so only the degrees keep the sign. Example:
        // latitude 31.25 gives 31 degrees, 0.25*60 = 15 minutes and 0 seconds, written "31.15.0|".
        int iLatD = (int)latitude_;
        double fLatd = Math.abs(latitude_ - iLatD) * 60;
        int iLatF = (int)fLatd;
        double fLatM = (fLatd - iLatF) * 60;
        int iLatM = (int)fLatM;

        int iLonD = (int)longitude_;
        double fLond = Math.abs(longitude_ - iLonD) * 60;
        int iLonF = (int)fLond;
        double fLonM = (fLond - iLonF) * 60;
        int iLonM = (int)fLonM;
        
        // The fix time in milliseconds is formatted in the device's default time zone.
        SimpleDateFormat sf  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        Calendar mCalendar=Calendar.getInstance();
        mCalendar.setTimeInMillis(postime_);
        String posttimes = sf .format(mCalendar.getTime());
        value_= "";
        
       value_ = value_+ iLatD+"."+iLatF+"."+iLatM+"|";
       value_ = value_+ iLonD+"."+iLonF+"."+iLonM+"|";
       
       value_ = value_ + posttimes;
    }
    
    /**
     * Replaces value_ directly and skips the formatting that executeSuccess does.
     */
    public void setReuslt(String str){
        value_ = str;
    }

    public void dispose() {
    }
}
