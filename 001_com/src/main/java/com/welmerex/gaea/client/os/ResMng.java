/*
 * Holds shared colour and popup constants plus one process-wide instance that caches Font objects
 * and maps density-independent font units to font sizes. On construction it may measure, for each
 * unit from 1 to MAX_FONT_INFO_SIZE, which font size has a height bracketing that unit in pixels,
 * and it saves each answer as a preference keyed FONT_INFO_STR plus the unit. getFontSize reads
 * those entries and measures again only when an entry is missing. getResString looks strings up
 * through Utils using the lowercased key.
 */
package com.welmerex.gaea.client.os;

import android.graphics.Color;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class ResMng
{
	/** font功能相关 */
	/** font信息size **/
	public static final int MAX_FONT_INFO_SIZE = 200;

	/**
	 * Preference key prefix: on its own it marks that the size table was built, and followed by a
	 * unit number it holds that unit's font size.
	 */
	public static final String FONT_INFO_STR = "font_";

	public static final String FONT_SIZE_SETTING = "font-size";

	/** 缓存的字体对象，对象个数由应用中使用到的字体大小和风格个数决定 **/
	private ArrayList<Font> cachedFont_;
	/** 字体大小的列表 **/
	private HashMap<Integer, Integer> fontSizeInfoList;

	public static final int DEFAULT_POPUPITEM_NUMBER = 4;

	public static final int DEFAULT_POPUPITEM_SCALAR_SRC = -3;

	/**
	 * Not final, and computed once when the class is initialised.
	 */
	public static int DEFAULT_POPUPITEM_WIDTH = Utils.getScreenWidthNum(190);

	public static final int DEFAULT_POPUPITEM_HEIGHT_SRC = 48;

	public static final int DEFAULT_POPUPITEM_ROUND_SRC = 6;

	public static final int DEFAULT_PAD_POPUPITEM_NUMBER = 6;

	public static final int VIEW_BUTTON_BGCOLOR = Color.rgb(238, 238, 238);

	public static final int VIEW_DISAGLED_BGCOLOR = Color.rgb(0xdd, 0xdd, 0xdd);

	public static final int DEFAULT_FONT_COLOR = Color.rgb(0x33, 0x33, 0x33);
	
	public static final int DEFAULT_SECOND_FONT_COLOR = Color.rgb(0x77, 0x77, 0x77);

	public static final int FONT_DISABLED_COLOR = Color.rgb(0xaa, 0xaa, 0xaa);

	public static final int DEFAULT_BORDER_COLOR = Color.rgb(0xaa, 0xaa, 0xaa);

	/** 输入框背景色 **/
	public static final int DEFAULT_INPUT_BGCOLOR = Color.rgb(0xff, 0xff, 0xff);
	
	public static final int SWITCH_DISABLED_BGCOLOR = Color.rgb(0xdd, 0xdd, 0xdd);

	public static final int SELECT_COLOR = Color.rgb(0xff, 0x88, 0x00);

	/** 按钮的菜单模式 **/
	public static final int MENU_MENU = 0;
	/** 按钮的弹出框模式 **/
	public static final int MENU_POPUP = 1;

	public static final int POP_BACKGROUND_COLOR = Color.rgb(0x3b, 0x3b, 0x3b);
	
	public static final int COLOR_DEFAULT_PAGE_BACKGROUND_COLOR = Color.rgb(247, 247, 247);
	
	public static final int TOAST_BACKGROUND_COLOR = Color.rgb(51, 51, 51);
	
	public static final int TABLE_BORDER_COLOR = Color.rgb(51, 181, 229);
	
	public static final int TABBAR_BORDER_COLOR = Color.rgb(215, 215, 215);
	
	public static final int TABBAR_CURRENT_COLOR = Color.rgb(133, 133, 133);
	
	/**
	 * Both are aliases, so changing DEFAULT_BORDER_COLOR changes them too.
	 */
	public static final int PROMPT_COLOR = DEFAULT_BORDER_COLOR;
	
    public static final int FILESET_TITLE_DISBGCOLOR = DEFAULT_BORDER_COLOR;
	
	public ResMng()
	{
		/**  font功能相关 */
		if (fontSizeInfoList == null)
		{
			fontSizeInfoList = new HashMap<Integer, Integer>();
		}
		if (cachedFont_ == null)
		{
			cachedFont_ = new ArrayList<Font>();
		}
		initFontSizeList();
	}

	/** 创建指定风格和大小的字体对象 **/
	public Font getFont(int style, int size)
	{
		Font f;

		// Linear search on style and size; each distinct pair creates one Font, and that same
		// object is returned to every later caller.
		int sz = cachedFont_.size();
		for (int i = 0; i < sz; i++)
		{
			f = cachedFont_.get(i);
			if ((f.style_ == style) && (f.size_ == size))
			{
				return f;
			}
		}

		f = new Font(style, size);
		cachedFont_.add(f);
		return f;
	}

	/**
	 * Set on the first createInstance call and returned unchanged on every later call.
	 */
	public static ResMng gInstance_;

	/** 单例模式 */
	public static ResMng createInstance()
	{
		if (gInstance_ == null)
		{
			gInstance_ = new ResMng();
		}

		return gInstance_;
	}

	/** 装载字符串资源文件 */
	public static String getResString(String key)
	{
        // The key is lowercased before lookup, and a null key throws NullPointerException.
        String result = Utils.getResourceString(key.toLowerCase(),GaeaMain.getContext());
        return result;
	}

	// 字体
	public int getFontSize(int fontDP)
	{
		int fontSize = -1;
		// -1 is both the default for a missing entry and the not-found value tested next, so a
		// stored -1 also leads to recomputation.
		Object fontSetting = ActivityUtil.getPreference(GaeaMain.getContext(),
				FONT_INFO_STR+fontDP, Integer.valueOf(-1));
		if (fontSetting != null && ((Integer) fontSetting).intValue() != -1)
		{
			fontSize = ((Integer) fontSetting).intValue();
		}
		if (fontSize == -1)
		{
		    fontSize = getFontSizeByFontDP(fontDP);
		}
		return fontSize;
	}

	private int getFontSizeByFontDP(int fontDP)
	{
        // Converts the unit to pixels, then walks sizes 1 to MAX_FONT_INFO_SIZE-1 for the first i
        // whose height is at most that pixel count while size i+1 is taller. For example, if size
        // 14 measures 19px and size 15 measures 20px, a 19px unit gives 14. If no pair brackets
        // it, the pixel count itself is returned.
        int temp = Utils.changeDipToPx(fontDP);
        for (int i = 1;i < MAX_FONT_INFO_SIZE;i++){
            Font font = new Font(8, (i));
            Font font2 = new Font(8, (i+1));
            int result2 = Utils.getFontHeight(font);
            int result3 = Utils.getFontHeight(font2);
            if (temp >= result2 && temp <result3){
                return i;
            }
        }
        return temp;
	}
	/** 初始化字体列表 */
    private void initFontSizeList()
    {
        String fontSetting = ActivityUtil.getPreference(GaeaMain.getContext(), FONT_INFO_STR, "");

        // The table is built only while the marker entry is absent or empty, so later
        // constructions skip all the measuring.
        if (fontSetting == null || fontSetting.length() <= 0)
        {
            // 建立单位字体库
            ActivityUtil.savePreference(GaeaMain.getContext(), FONT_INFO_STR, FONT_SIZE_SETTING);
            for (int j = 1; j <= MAX_FONT_INFO_SIZE; j++)
            {
                int temp = Utils.changeDipToPx(j);
                for (int i = 1;i < MAX_FONT_INFO_SIZE;i++){
                    Font font = new Font(8, (i));
                    Font font2 = new Font(8, (i+1));
                    int result2 = Utils.getFontHeight(font);
                    int result3 = Utils.getFontHeight(font2);
                    // A unit with no bracketing size gets no entry and is measured again on
                    // demand.
                    if (temp >= result2 && temp <result3){
                        String key=FONT_INFO_STR+j;
                        ActivityUtil.savePreference(GaeaMain.getContext(), key, i);
                        break;
                    }
                }
            }
        }
    }
}
