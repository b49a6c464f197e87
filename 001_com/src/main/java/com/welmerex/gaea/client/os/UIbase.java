/*
 * Declares the alert kinds and a palette of ARGB colour ints shared by views; it holds only
 * constants and has no behaviour.
 */
package com.welmerex.gaea.client.os;

import android.graphics.Color;

public class UIbase {	
	/**
	 * Four alert kinds; their declaration order fixes each value's ordinal.
	 */
	public static enum AlertType
	{
		ALERT_INFO,
		ALERT_ALARM,
		ALERT_ERROR,
		ALERT_ASK
	}
	
	/** 透明色 */
	public static final int COLOR_TRANSPARENT = 0x00;
	/**
	 * Color.rgb always sets alpha to 255, so colours built with it are opaque.
	 */
	public static final int COLOR_BGCOLOR = Color.rgb(24, 24, 24);
	/**
	 * Literal hex colours are 0xAARRGGBB, and the leading FF makes each one fully opaque.
	 */
	public static final int COLOR_Red = 0xFFFF0000;
	public static final int COLOR_Black = 0xFF000000;
	public static final int COLOR_White = 0xFFFFFFFF;
	public static final int COLOR_Gray = 0xFF646464;
	public static final int COLOR_Blue = 0xFF0000FF;
	public static final int COLOR_LightBlue = 0xFF87B0C5;
	public static final int COLOR_DarkGray = 0xFF404040;
	public static final int COLOR_LightGray = 0xFFC0C0C0;
	public static final int COLOR_Green = 0xFF00FF00;
	public static final int COLOR_LightGreen = 0xFF007F00;
	public static final int COLOR_LightDark = 0xFFD3D3D3;
	public static final int COLOR_YellowGreen = 0xFF99CC32;
    public static final int COLOR_DarkBlue = 0xFF084D7B;
    public static final int COLOR_DarkYellow = 0xFFC74405;
    public static final int COLOR_LightYellow = 0xFFFDEA02;
	
    /**
     * The trailing comments give the red, green and blue channels in decimal, which can be checked
     * against the hex digits.
     */
    public static final int COLOR_OrangeYellow = 0xFFFF6E00; //(255 110 0)
    
    public static final int COLOR_DISABLED_FONT = 0xFFB1AFB0; //(177 175 176)
    /**
     * Same value as COLOR_LightGray, so the two render identically.
     */
    public static final int COLOR_SILVER        = 0xFFC0C0C0; //(192 192 192)
    public static final int COLOR_CTRLFOUCS     = 0xFFFF6E02; //(255 110 2)
    
    public static final int COLOR_GRIDVIEW_1 = 0xFFFF9000; //choose row background color (255 144 0)
    public static final int COLOR_GRIDVIEW_2 = 0xFFFFB650; //unchoose row(255 182 80)
    public static final int COLOR_AUTOTEXT_SELECTBG = 0xFFF7F7F7;// (247 247 247) 
	
    //弹出区域的背景渐变颜色
    public static final int COLOR_POP_START = 0xFFFEFEFE;// (254 254 254)
    public static final int COLOR_POP_END   = 0xFFCECECE;// (206 206 206)
    //按钮按下时的背景颜色
    public static final int COLOR_CLICK_START = 0xFFFFFF00;// (255 255 0)
    public static final int COLOR_CLICK_END  = 0xFFFF7702;// (255 119 2)
    public static final int COLOR_CLICK_BORDER = 0xFFFF6E02;// (255 110 2)
    //按钮正常的背景颜色
    public static final int COLOR_NORMAL_START  =0xFFFDFDFD; // (253 253 253)
    public static final int COLOR_NORMAL_END  =0xFFD0D0D0;  // (208 208 208)
    public static final int COLOR_DISABLED_END   =0xFFC8C8C8; // (200 200 200)
    public static final int COLOR_NORMALLIST_END  =0xFFCFCFCF; // (207 207 207)
    public static final int COLOR_NORMA_BORDER  =0xFF808080; // (128 128 128)

    // 默认的边框颜色
    public static final int COLOR_DEFAULT_BORDER = Color.rgb(0x33, 0xb5, 0xe5);
    
    // 默认单击背景颜色
    public static final int COLOR_DEFAULT_BACKGROUND_CLICK = Color.rgb(0xff, 0xcc, 0x33);
    // 默认的字体颜色
    public static final int COLOR_DEFAULT_FONT = Color.rgb(0x33, 0x33, 0x33);
    
    /**
     * Same colour as ResMng.SELECT_COLOR; the name spells out its RGB digits.
     */
    public static final int COLOR_FF8800 = Color.rgb(0xff, 0x88, 0x00);
    
    
    
}
