/*
 * Holds handwriting and graffiti pen sizes for one instance, checked against pixel bounds shared
 * by all instances, together with mode codes and small holder types. A new instance starts at the
 * minimum brush and graffiti sizes.
 */
package com.welmerex.gaea.client.html.view;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.welmerex.gaea.client.util.Utils;

public class InfoConstants {


    /**
     * The bounds are converted from dp to pixels once, when the class loads.
     */
    public static int minBrushSize = Utils.changeDipToPx(14);
    public static int maxBrushSize = Utils.changeDipToPx(32);
    
    public static int paintType = 3;
    public static int HANDWRITINGMODE_HANDWRITING = 11;
    public static int HANDWRITINGMODE_GRAFFITI = 12;
    public int brushSize;
    public int graffiti;    
    public static int minGraffiti = Utils.changeDipToPx(1);
    public static int maxGraffiti = Utils.changeDipToPx(16);
  
    public InfoConstants()
    {
        brushSize=minBrushSize; 
        graffiti=minGraffiti;
    	}
    
    public void setPenSize(int arg)
    {
    	// Sizes below the minimum are ignored; the maximum is not checked here.
    	if(arg>=minBrushSize)
    	brushSize=arg;
    }
    public void setGraffitiPenSize(int arg)
    {
    	// Stores the value as given, with no minimum applied, unlike setPenSize.
    	graffiti=arg;
    }
    
    public int getGraffitiPenSize()
    {
        return graffiti;
    }  
    
    
    public int getPenSize()
    {
        return this.brushSize;
    }
    
    /**
     * The minimum is static, so raising it affects every instance; a value below the current
     * minimum is ignored.
     */
    public void setMinPenSize(int arg)
    {
    	if(arg>=minBrushSize)
    	minBrushSize=arg;
    }

    public int getMinGraffitiSize()
    {
        return minGraffiti;
    }    
    
    public int getMaxGraffitiSize()
    {
        return maxGraffiti;
    }
    public int getMinPenSize()
    {
        return minBrushSize;
    }

    public int getMaxPenSize()
    {
        return maxBrushSize;
    }
    public static class Point
    {
        public int x_;
        public int y_;
        public Point(int x, int y)
        {
        }
        public Point()
        {
        }
    }
     

    public static class HANDWRITINGDATA {
    	public static int HANDWRITINGDATA_UID= 0;
    	public static int HANDWRITINGDATA_FOLDERNAME = 1;
    	public static int HANDWRITINGDATA_FILENAME = 2;
    	public static int HANDWRITINGDATA_TYPE = 3;
    	public static int HANDWRITINGDATA_UPDATETIME = 4;
	}

    
    /**
     * The rectangle is created empty, and the bitmap stays null until it is assigned.
     */
    public static class HandWritingFontInfo{
    	public Bitmap bitFont_;
    	public Rect rect_;
    	public HandWritingFontInfo(){
    		rect_ =new Rect() ;
    	}
    }
}
