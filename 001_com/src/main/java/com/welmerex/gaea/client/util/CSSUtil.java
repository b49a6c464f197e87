/*
 * Converts CSS-style text into Android values: colors, vertical alignment codes, image paths and
 * font sizes. Color parsing tries, in order, a decimal integer, a #/0x six-digit hex, an rgb(...)
 * form handled by Utils, and finally the name table g_colorMap; each miss falls back to the
 * caller's default. Font sizes accept dp, em, the keywords large/normal/small or a bare number.
 * All state is static: the name table, filled once by the static block, and a CSSTable list shared
 * by every caller.
 */
package com.welmerex.gaea.client.util;

import android.graphics.Color;

import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;

import java.util.ArrayList;
import java.util.HashMap;

public class CSSUtil {
	public static int fontColor = 0xFFFFFFFF;
	public static int fontWeight = 8;
	public static int fontAlign = 0;
	public static int bgColor = 0x00000000;
	public static int lingHeight = 1;
	
	
	public static String tag = "CSSUtil";
    
	public static ArrayList<CSSTable> listCSSTable = new ArrayList<CSSTable>();
    
    /**
     * Appends to the shared static list and returns that same list, not a copy.
     */
    public static ArrayList<CSSTable> addCSSTableList(CSSTable cssTable)
    {
    	CSSUtil.listCSSTable.add(cssTable);
    	
    	return listCSSTable;
    }
    
    /**
     * Null or blank input gives defColor. A plain integer string is used as the raw ARGB value.
     * Six hex digits after # or 0x give an opaque color: "#00ff00" yields red 0, green 255 and
     * blue 0, so 0xFF00FF00. Six characters with a non-hex digit return defColor at once. A hex
     * body of any other length, such as "#0f0", goes on to the name lookup.
     */
    public static int parseColor(String colorStr, int defColor, boolean bSupportTransColor)
    {
    	// color can be specified by the name, in hex format, eg: #00ff00
    	int newColor = defColor;
		if (colorStr != null && colorStr.trim().length() > 0)
		{
			try {
				newColor= Integer.parseInt(colorStr);
			} catch (NumberFormatException ex) {
				String tmpStr = null;
				if(colorStr
						.startsWith("#"))
				{
					tmpStr = colorStr
							.substring(1);
				}else if(colorStr.startsWith("0x")){
					tmpStr = colorStr
							.substring(2);
				}else if (colorStr.startsWith("rgb")) {
					newColor = Utils.parseRgbColor(colorStr, defColor);
					return newColor;
				}
				if(tmpStr != null && tmpStr.length() == 6)
				{
					boolean builtinColorRegexResult = true;
					for (int i = 0; i < 6&&builtinColorRegexResult == true; i++) {
						if(!Utils.ishexdigit(tmpStr.charAt(i)))
							builtinColorRegexResult = false;
					}
					if (builtinColorRegexResult == false)
						return newColor;
					int iColor = Integer.parseInt(tmpStr,16);
					int red = (iColor>>16)&0xff;
					int green = (iColor>>8)&0xff;
					int blue = (iColor)&0xff;
					newColor = Color.rgb(red, green, blue);
					return newColor;
				}
				
				// The lookup uses the untrimmed, case-sensitive string, so "Red" or " red" give
				// defColor.
				newColor = parseColorMap(colorStr,defColor,bSupportTransColor);
			}
		 }
		return newColor;
    }
        
    /**
     * Accepts a # or 0x prefix followed by exactly six hex digits, or an exact key of g_colorMap.
     * Decimal and rgb(...) strings, which parseColor takes, return false here.
     */
    public static boolean isColorValid(String colorStr)
    {
    	boolean bReturn = false;
    	if(colorStr != null && colorStr.length() > 0)
    	{
    		String tmpStr = null;
			if(colorStr
					.startsWith("#"))
			{
				tmpStr = colorStr
						.substring(1);
			}else if(colorStr.startsWith("0x")){
				tmpStr = colorStr
						.substring(2);
			}
    		if(tmpStr != null && tmpStr.length() == 6)
			{
			
				boolean builtinColorRegexResult = true;
				for (int i = 0; i < 6&&builtinColorRegexResult == true; i++) {
					if(!Utils.ishexdigit(tmpStr.charAt(i)))
						builtinColorRegexResult = false;
				}
				if(builtinColorRegexResult){
					return true;
				}
			}
    		
    		Integer intColor = g_colorMap.get(colorStr);
			if (intColor != null)
			{
                bReturn = true;		
			}
    	}
    	return bReturn;
    }
    /**
     * Replaces every "0x" with "#" and defers to Color.parseColor, which reads #RRGGBB or
     * #AARRGGBB, so "0x80ff0000" keeps its alpha of 0x80. A string it rejects is logged and
     * defaultColor returned.
     */
    public static int parseColor(String cssColor, int defaultColor) 
    {
    	int color = defaultColor;

		if (cssColor == null || cssColor.trim().length() == 0)
			return color;
		
		try {
			cssColor = cssColor.replace("0x", "#");
			color = Color.parseColor(cssColor);
		} catch (IllegalArgumentException ex) {
			android.util.Log.e(tag, "parseColor(): Error, Color String = " + cssColor);
		}

		return color;
	}
    
    /**
     * An entry whose value is 0, such as transparent, is returned only when bSupportTransColor is
     * set; otherwise defColor stands.
     */
    private static int parseColorMap(String cString, int defColor,boolean bSupportTransColor)
    {
		int r = defColor;
		Integer intColor = g_colorMap.get(cString);
		if (intColor != null)
		{
            
            if(intColor == 0){
                if(bSupportTransColor)r = intColor;
            }else{
                r = intColor;
            }
            
		}
		
		return r;
    }
    public static HashMap<String, Integer> g_colorMap = new HashMap<String, Integer>();
    static
    {
    	g_colorMap.put("black", UIbase.COLOR_Black);
        g_colorMap.put("silver", UIbase.COLOR_SILVER);
        g_colorMap.put("gray", 0xff888888);
        g_colorMap.put("white", 0xffffffff);
        g_colorMap.put("red", 0xffff0000);
        g_colorMap.put("green", 0xff00ff00);
        g_colorMap.put("yellow", 0xffffff00);
        g_colorMap.put("blue", 0xff0000ff);
        // 进行透明处理。
        g_colorMap.put("transparent", 0x00000000);
        g_colorMap.put("darkgray",0xff444444);
        g_colorMap.put("lightgray",0xffCCCCCC);
        g_colorMap.put("cyan",0xff00FFFF);
        g_colorMap.put("magenta",0xffFF00FF);

    }
    
    /**
     * 0 gives 48 and 100 gives 80. Every other value, negatives included, gives 16.
     */
    public static int getValign(int line_align)
    {
    	int valign = 16;
    	if(0 == line_align)
    		valign = 48;		//middle
    	else if(100 == line_align)
    		valign = 80;		//bottom
    	return valign;
    }
    
   
    /**
     * Without "url(" the input comes back with each backslash turned into a forward slash, so
     * img\a.png becomes img/a.png. Null or empty input gives "".
     */
    public static String parseImgUrl(String bgWList) {
		String bgList = "";
		if(bgWList != null && bgWList.length() >0){
			int sstr = bgWList.indexOf("url(");
			if(sstr == -1){
				bgList = bgWList.replaceAll("\\\\", "/");
			}else{
				sstr =sstr+4;
				// The end is the first ")" after "url("; one pair of matching quotes is
				// stripped, so "url('a.png')" gives "a.png". No ")" gives "".
				int estr = bgWList.indexOf(")", sstr);
				if(estr != -1){
					if((bgWList.charAt(sstr) == '\''&&bgWList.charAt(estr-1) == '\'') || (bgWList.charAt(sstr) == '"'&&bgWList.charAt(estr-1) == '"')){
						sstr += 1;
						estr -=1;
					}
				bgList = bgWList.substring(sstr,estr);
				}else{
					bgList ="";
				}
			}
		}
		return bgList;
		
	 }
    /**
     * Splits on semicolons and returns true only when every piece passes isColorValid:
     * "#ff0000;red" gives true and "#ff0000;pink" false. Null or empty gives false. An empty
     * middle piece, as in "a;;b", fails the check.
     */
    public static boolean isSectorColorsError(String value)
    {
    	boolean bReturn = false;
    	if(null == value || value.length() == 0)
    		return bReturn;
		
		String[] colorSplit = value.split("\\;");
		int Count = 0;
		if(colorSplit != null)
			Count = colorSplit.length;
		for (int i = 0; i < Count; i++) {
			boolean isError = CSSUtil.isColorValid(colorSplit[i]);
			if(isError == false)
			{
				return bReturn;
			}
		}
		return true;
    }
    
    
    /**
     * The dp test runs on the raw string, so "12dp " with a trailing space skips it. The em factor
     * keeps 0.8 when unparsable, is clamped to 0.8..4.0, then multiplied and rounded: "2em" with
     * 16 gives 32 and "5em" gives 64. The keyword "small" with 15 gives 12.
     */
    public static int calculateFontSize(String getStr,int defaultFontSize,int fontNormalSize){
		int fontSize = defaultFontSize;
		if(getStr != null && getStr.length() > 0){
				String str = getStr.trim().toLowerCase();
				float em = 0.8f;
				if(getStr.endsWith("dp")){
					String value = getStr.replaceAll("dp", "");
					fontSize = Utils.parseToInt(value, defaultFontSize);
				}else if(str.endsWith("em"))
				{
					String s = str.replaceAll("em", "");
					
					try{
						em = Float.parseFloat(s);
					}catch(NumberFormatException e){
						
					}
					if(em < 0.8f){
						em = 0.8f;
					}else if(em > 4.0f)		{
						em = 4.0f;		
					}
					fontSize = (int)(em * fontNormalSize + 0.5f);
				}else if(str.equals("large")){
					em = 1.5f;
					fontSize = (int)(em * fontNormalSize+ 0.5f);
				}else if(str.equals("normal")){
					em = 1.0f;
					fontSize = (int)(em * fontNormalSize + 0.5f);
				}else if(str.equals("small")){
					em = 0.8f;
					fontSize = (int)(em * fontNormalSize + 0.5f);
				}else if(Utils.isNumber(str)){
					fontSize = Utils.parseToInt(str, fontSize);
				}
		}
		return fontSize;
	}
    
    /**
     * Suffixes and keywords are matched on the untrimmed, case-sensitive string. dp values and
     * bare numbers are clamped to 10..160 before ResMng scales them, so "4dp" counts as 10. em and
     * keyword sizes go to Utils.getFontSizeByEm. Other text returns defFontSize.
     */
    public static int getFontSize(String font, int defFontSize,boolean isNewApp) {
		int fontSize = defFontSize;
		if (font != null && font.length() > 0) {
			
			if(font.endsWith("dp")){
				String value = font.replaceAll("dp", "");
				fontSize = Utils.parseToInt(value, defFontSize);
				if(fontSize < 10){
					fontSize = 10;
				}else if(fontSize > 160){
					fontSize = 160;
				}
				ResMng mng = ResMng.createInstance();
				return mng.getFontSize(fontSize);
			}else if (font.endsWith("em")) {
				double em = Utils.getEmSize(font, 1.0);
				return Utils.getFontSizeByEm(em, isNewApp);
			} else if (font.equals("large")) {
				double em = 1.5;
				return Utils.getFontSizeByEm(em, isNewApp);
			} else if (font.equals("normal")) {
				double em = 1;
				return Utils.getFontSizeByEm(em, isNewApp);
			} else if (font.equals("small")) {
				double em = 0.8;
				return Utils.getFontSizeByEm(em, isNewApp);
			} else if (Utils.isNumber(font)) {
				fontSize = Utils.parseToInt(font, fontSize);
				if(fontSize < 10){
					fontSize = 10;
				}else if(fontSize > 160){
					fontSize = 160;
				}
				ResMng mng = ResMng.createInstance();
				return mng.getFontSize(fontSize);
			}
		}
		return fontSize;
	}

}
