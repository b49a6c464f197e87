/*
 * Keeps one shared table of per-tag style sets and answers style lookups for the views of running
 * apps. loadSkin clears the global table, refills it with built-in values through loadDefaultSkin,
 * and then builds oldTheme as a clone whose paddings and sizes are smaller for some tags.
 * getControlSkinInfo looks first in the theme of the window registered for an app id, merging any
 * requested class styles into a copy, and falls back to the global table. loadAppTheme reads an
 * app's theme XML into a caller's ThemeInfo and layers its attributes over that theme's skins
 * through beginCss. getTagid and tagNameToTagId turn views and theme element names into the
 * integer keys that both tables use.
 */
package com.welmerex.gaea.client.view;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.ThemeInfo;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class SkinManager {
	/**
	 * The global skin list that every lookup falls back to; loadSkin empties and rebuilds it, and
	 * all callers share it through the singleton.
	 */
	private ThemeInfo theme = new ThemeInfo();
	/**
	 * Stays null until loadSkin runs loadOldSkin, so getOldGloablThemeInfo must not be called
	 * before loadSkin.
	 */
	private ThemeInfo oldTheme;

	/**
	 * The single instance, created lazily by getInstance.
	 */
	private static SkinManager gSkinInstance = null;

	/**
	 * Creates the instance on the first call and returns the same object afterwards. Construction
	 * only allocates an empty ThemeInfo, so the table has no skins until loadSkin or
	 * loadDefaultSkin is called.
	 */
	public static SkinManager getInstance() {
		if (gSkinInstance == null) {
			gSkinInstance = new SkinManager();
		}
		return gSkinInstance;
	}

	/**
	 * Scans the window's theme for the first skin with a matching tagid. With no class name it
	 * returns that stored object itself, so any change a caller makes to it alters the window's
	 * theme. With a class name it returns a new merged copy. The global table is used when the app
	 * id is empty, when no window is registered for it, or when that window's theme has no entry
	 * for the tag. The method returns null only when neither list has the tag.
	 */
	public SkinInfo getControlSkinInfo(int tagid,String appid,String className) {
		SkinInfo info;
		// A null or empty app id skips the window table and goes straight to the global skins.
		if(appid !=null && appid.length()>0)
		{
			// The module at index 0 of the event manager is cast to WinManagerModule. Any other
			// module type there would throw ClassCastException.
			WinManagerModule wmm = ((WinManagerModule) EventManager
					.getInstance().getModule(0));
			Window window = wmm.getWindowByAppid(appid);
			if(window!=null)
			{
				// This is a linear scan in list order, so the first entry for a tagid wins. A
				// later entry with the same tagid is never returned from here.
				for (int i = 0; i < window.theme.skinInfo.size(); i++) {
					info = window.theme.skinInfo.get(i);
					if (info.tagid == tagid)
					{
						// Sets the unit type on the stored entry before any copy is made, so it is
						// refreshed on every lookup through this window.
						info.cssTable.setUnitType(window.getUnitType());
						
						if(className!=null && className.length()>0)
						{
							// merge the styles of every matching class into a copy
							SkinInfo cloneInfo = info.clone();
							// Class names are split on single spaces and compared
							// case-insensitively. For example, "primary Wide" selects class
							// entries named PRIMARY and wide.
							String[] classNameArray = className.split(" ");
							// Classes are merged in classList_ order, not in the order they appear
							// in className. If classes a and b both set color and appear in that
							// order in classList_, then className "b a" still ends with b's color,
							// because b is merged last.
							for(int j=0;j<info.classList_.size();j++)
							{
								SkinInfo child = info.classList_.get(j);
								boolean exist = false;
								for(int k=0;k<classNameArray.length;k++)
								{
									if(classNameArray[k].equalsIgnoreCase(child.className_))
									{
										exist = true;
										break;
									}
								}
								if(exist)
								{
									// The merge writes into the clone's table, which
									// SkinInfo.clone built through cssTable.clone. The returned
									// clone carries the union of the base styles and every
									// matching class's properties.
									HashMap<String,String> map= child.cssTable.getCSSTab();
									if(map!=null && map.size()>0)
									{
										cloneInfo.cssTable.getCSSTab().putAll(map);
									}
								}
							}
							// A fresh SkinInfo is returned whenever className is non-empty, even
							// if no class matched. In that case it is a plain copy of the base
							// skin.
							info = cloneInfo;
						}
						return info;
					}
				}
			}
		}
		// The global fallback ignores className entirely and returns the shared stored object.
		for (int i = 0; i < theme.skinInfo.size(); i++) {
			info = theme.skinInfo.get(i);
			if (info.tagid == tagid)
				return info;
		}
		return null;
	}

	/**
	 * Appends one SkinInfo per tag to theme.skinInfo without clearing it first. A second call
	 * would add duplicates that lookups never reach, because the first match wins. loadSkin clears
	 * the list before calling this.
	 */
	public void loadDefaultSkin() {

		SkinInfo info = new SkinInfo();
		// tagNameToTagId maps the element name button to this id. getTagid maps input types
		// button, reset and submit to it. loadOldSkin later shrinks its padding in oldTheme.
		info.tagid = 80;
		info.cssTable.put("font-size", "20dp");
		info.cssTable.put("padding", "12 16 12 16");
		info.cssTable.put("margin", "4 4 4 4");
		info.cssTable.put("border-color", "#aaaaaa");
		info.cssTable.put("border-size", "1dp");
		info.cssTable.put("border-radius", "4dp");
		info.cssTable.put("background-color", "#EEEEEE");
		info.cssTable.put("color", "#333333");
		theme.skinInfo.add(info);

		info = new SkinInfo();
		// The key reached through the name listitem-two, or through a view of tag type 117 whose
		// type attribute is twoline in any case.
		info.tagid = 111;
		info.cssTable.put("font-size", "20dp");
		info.cssTable.put("padding", "8 8 8 8");
		info.cssTable.put("border-size", "1dp");
		info.cssTable.put("color", "#333333");
		info.cssTable.put("rcolor", "#AAAAAA");
		info.cssTable.put("sndcolor", "#AAAAAA");	
		info.cssTable.put("ricontextcolor", "#AAAAAA");
		info.cssTable.put("background-color", "#EEEEEE");
		info.cssTable.put("border-color", "#AAAAAA");
		info.cssTable.put("background-click-color", "#FF8800");
		info.cssTable.put("label-color", "#FF8800");
		info.cssTable.put("sndfont-size", "16dp");
		info.cssTable.put("rcaptionvalign", "top");	
		
		// background-color was already set on this entry above. Whichever value CSSTable.put keeps
		// for a repeated key is the one this skin carries.
		info.cssTable.put("background-color", "transparent");
		info.cssTable.put("rfont-size", "16dp");
		info.cssTable.put("border-radius", "0dp");
		info.cssTable.put("border-left-size", "0dp");
		info.cssTable.put("border-right-size", "0dp");
		info.cssTable.put("border-top-size", "0dp");
		info.cssTable.put("border-bottom-size", "0dp");	
		theme.skinInfo.add(info);
	
		
		info = new SkinInfo();
		// The key reached through the name listitem-one, or through tag type 117 with type
		// oneline.
		info.tagid = 110;
		info.cssTable.put("font-size", "20dp");
		info.cssTable.put("padding", "8 8 8 8");
		info.cssTable.put("border-size", "1dp");
		info.cssTable.put("color", "#333333");
		info.cssTable.put("rcolor", "#AAAAAA");
		info.cssTable.put("ricontextcolor", "#AAAAAA");
		info.cssTable.put("sndcolor", "#AAAAAA");
		info.cssTable.put("background-color", "#EEEEEE");
		info.cssTable.put("border-color", "#AAAAAA");
		info.cssTable.put("background-click-color", "#FF8800");
		info.cssTable.put("label-color", "#FF8800");
		info.cssTable.put("sndfont-size", "16dp");
		info.cssTable.put("rcaptionvalign", "top");
		info.cssTable.put("background-color", "transparent");
		info.cssTable.put("rfont-size", "16dp");
		info.cssTable.put("border-radius", "0dp");
		info.cssTable.put("border-left-size", "0dp");
		info.cssTable.put("border-right-size", "0dp");
		info.cssTable.put("border-top-size", "0dp");
		info.cssTable.put("border-bottom-size", "0dp");	
		theme.skinInfo.add(info);
		
		info = new SkinInfo();
		// Reached by the name text, and by input views of type text or password.
		info.tagid = 101;
		info.cssTable.put("font-size", "20dp");
		info.cssTable.put("padding", "12 8 12 8");
		info.cssTable.put("margin", "4 4 4 4");
		info.cssTable.put("border-radius", "4dp");
		info.cssTable.put("border-size", "1dp");
		info.cssTable.put("color", "#333333");
		info.cssTable.put("background-color", "#FFFFFF");
		info.cssTable.put("border-color", "#AAAAAA");
		info.cssTable.put("border-color-focus", "#AAAAAA");
		theme.skinInfo.add(info);
		
		info = new SkinInfo();
		// Reached by the name record, or an input of type record; it also defines prompt-color.
		info.tagid = 137;
		info.cssTable.put("font-size", "20dp");
		info.cssTable.put("padding", "12 8 12 8");
		info.cssTable.put("margin", "4 4 4 4");
		info.cssTable.put("border-radius", "4dp");
		info.cssTable.put("border-size", "1dp");
		info.cssTable.put("color", "#333333");
		info.cssTable.put("background-color", "#FFFFFF");
		info.cssTable.put("border-color", "#AAAAAA");
		info.cssTable.put("border-color-focus", "#AAAAAA");
		info.cssTable.put("button-background-color", "#EEEEEE");
		info.cssTable.put("prompt-color", "#AAAAAA");
		theme.skinInfo.add(info);
		
		info = new SkinInfo();
		// Checkbox inputs and the name checkbox resolve to this id. The next block, 701, is the
		// radio counterpart with the same values.
		info.tagid = 700;
		info.cssTable.put("font-size", "20dp");
		info.cssTable.put("border-radius", "4dp");
		info.cssTable.put("margin", "8 4 8 4");
		info.cssTable.put("border-size", "1dp");
		info.cssTable.put("color", "#333333");
		info.cssTable.put("background-color", "#FF8800");
		info.cssTable.put("border-color", "#AAAAAA");
		theme.skinInfo.add(info);
		
		info = new SkinInfo();
		info.tagid = 701;
		info.cssTable.put("font-size", "20dp");
		info.cssTable.put("border-radius", "4dp");
		info.cssTable.put("margin", "8 4 8 4");
		info.cssTable.put("border-size", "1dp");
		info.cssTable.put("color", "#333333");
		info.cssTable.put("background-color", "#FF8800");
		info.cssTable.put("border-color", "#AAAAAA");
		theme.skinInfo.add(info);
		
		info = new SkinInfo();
		// Reached by the name textarea, and by views of tag type 57 through getTagid.
		info.tagid = 702;
		info.cssTable.put("font-size", "20dp");
		info.cssTable.put("margin", "4 4 4 4");
		info.cssTable.put("padding", "12 8 12 8");
		info.cssTable.put("border-radius", "4dp");
		info.cssTable.put("color", "#333333");
		info.cssTable.put("border-size", "1dp");
		info.cssTable.put("background-color", "#FFFFFF");
		info.cssTable.put("border-color", "#AAAAAA");
		info.cssTable.put("border-color-focus", "#AAAAAA");
		theme.skinInfo.add(info);
		
		info = new SkinInfo();
		// Reached by the name date, or a tag type 52 view whose type attribute is exactly date.
		// 704 is the time counterpart.
		info.tagid = 703;
		info.cssTable.put("font-size", "20dp");
		info.cssTable.put("margin", "4 4 4 4");
		info.cssTable.put("padding", "12 8 12 8");
		info.cssTable.put("border-radius", "4dp");
		info.cssTable.put("border-size", "1dp");
		info.cssTable.put("color", "#333333");
		info.cssTable.put("background-color", "#FFFFFF");
		info.cssTable.put("border-color", "#AAAAAA");
		info.cssTable.put("border-color-focus", "#AAAAAA");
		info.cssTable.put("button-background-color", "#EEEEEE");
		theme.skinInfo.add(info);
		
		info = new SkinInfo();
		info.tagid = 704;
		info.cssTable.put("font-size", "20dp");
		info.cssTable.put("margin", "4 4 4 4");
		info.cssTable.put("padding", "12 8 12 8");
		info.cssTable.put("border-radius", "4dp");
		info.cssTable.put("border-size", "1dp");
		info.cssTable.put("color", "#333333");
		info.cssTable.put("background-color", "#FFFFFF");
		info.cssTable.put("border-color", "#AAAAAA");
		info.cssTable.put("border-color-focus", "#AAAAAA");
		info.cssTable.put("button-background-color", "#EEEEEE");
		theme.skinInfo.add(info);
		
		info = new SkinInfo();
		// Only tagNameToTagId maps to this id, through the name alert; getTagid never produces it.
		// Its second background-color put follows the first one.
		info.tagid = 705;
		info.cssTable.put("font-size", "20dp");
		info.cssTable.put("padding", "16 16 16 16");
		info.cssTable.put("background-color", "white");
		info.cssTable.put("border-radius", "4dp");
		info.cssTable.put("title-background-color", "#3B3B3B");
		info.cssTable.put("background-color", "#EEEEEE");
		info.cssTable.put("title-color", "#FFFFFF");
		info.cssTable.put("border-color", "#AAAAAA");
		info.cssTable.put("color", "#333333");
		info.cssTable.put("title-font-size", "24dp");
		theme.skinInfo.add(info);

		info = new SkinInfo();
		// Reached by the name file or an input of type file. loadOldSkin shrinks its padding in
		// oldTheme.
		info.tagid = 707;
		info.cssTable.put("font-size", "20dp");
		info.cssTable.put("margin", "4 4 4 4");
		info.cssTable.put("padding", "12 8 12 8");
		info.cssTable.put("border-radius", "4dp");
		info.cssTable.put("border-size", "1dp");
		info.cssTable.put("color", "#333333");
		info.cssTable.put("background-color", "#FFFFFF");
		info.cssTable.put("border-color", "#AAAAAA");
		info.cssTable.put("border-color-focus", "#AAAAAA");
		info.cssTable.put("button-background-color", "#EEEEEE");
		theme.skinInfo.add(info);

		info = new SkinInfo();
		// Reached by the name select, and by views of tag type 55 unchanged.
		info.tagid = 55;
		info.cssTable.put("font-size", "20dp");
		info.cssTable.put("margin", "4 4 4 4");
		info.cssTable.put("padding", "12 8 12 8");
		info.cssTable.put("border-radius", "4dp");
		info.cssTable.put("border-size", "1dp");
		info.cssTable.put("color", "#333333");
		info.cssTable.put("background-color", "#FFFFFF");
		info.cssTable.put("border-color", "#AAAAAA");
		info.cssTable.put("button-background-color", "#EEEEEE");
		theme.skinInfo.add(info);

		info = new SkinInfo();
		// Ids 102, 105 and 108 come from input types decode, hwscandecode and printer and share
		// identical values.
		info.tagid = 102;
		info.cssTable.put("font-size", "20dp");
		info.cssTable.put("margin", "4 4 4 4");
		info.cssTable.put("padding", "12 8 12 8");
		info.cssTable.put("border-size", "1dp");
		info.cssTable.put("color", "#333333");
		info.cssTable.put("background-color", "#FFFFFF");
		info.cssTable.put("border-color", "#AAAAAA");
		info.cssTable.put("border-color-focus", "#AAAAAA");
		info.cssTable.put("button-background-color", "#EEEEEE");
		theme.skinInfo.add(info);

		info = new SkinInfo();
		info.tagid = 105;
		info.cssTable.put("font-size", "20dp");
		info.cssTable.put("margin", "4 4 4 4");
		info.cssTable.put("padding", "12 8 12 8");
		info.cssTable.put("border-size", "1dp");
		info.cssTable.put("color", "#333333");
		info.cssTable.put("background-color", "#FFFFFF");
		info.cssTable.put("border-color", "#AAAAAA");
		info.cssTable.put("border-color-focus", "#AAAAAA");
		info.cssTable.put("button-background-color", "#EEEEEE");
		theme.skinInfo.add(info);

		info = new SkinInfo();
		info.tagid = 108;
		info.cssTable.put("font-size", "20dp");
		info.cssTable.put("margin", "4 4 4 4");
		info.cssTable.put("padding", "12 8 12 8");
		info.cssTable.put("border-size", "1dp");
		info.cssTable.put("color", "#333333");
		info.cssTable.put("background-color", "#FFFFFF");
		info.cssTable.put("border-color", "#AAAAAA");
		info.cssTable.put("border-color-focus", "#AAAAAA");
		info.cssTable.put("button-background-color", "#EEEEEE");
		theme.skinInfo.add(info);

		info = new SkinInfo();
		// Reached by the name fileset. loadOldSkin changes only its margin in oldTheme, to "0 4 0
		// 4".
		info.tagid = 73;
		info.cssTable.put("font-size", "20dp");
		info.cssTable.put("margin", "4 4 4 4");
		info.cssTable.put("title-background-color", "#3B3B3B");
		info.cssTable.put("title-color", "#FFFFFF");
		info.cssTable.put("color", "#333333");
		info.cssTable.put("background-color", "#EEEEEE");
		info.cssTable.put("border-color", "#999999");
		info.cssTable.put("background-click-color", "#FF8800");
		theme.skinInfo.add(info);

		info = new SkinInfo();
		// Reached by the name toast or a view of tag type 706. Its alpha value sits in the table
		// alongside the colors.
		info.tagid = 706;
		info.cssTable.put("padding", "16 16 16 16");
		info.cssTable.put("background-color", "#3B3B3B");
		info.cssTable.put("color", "#FFFFFF");
		info.cssTable.put("border-color", "#AAAAAA");
		info.cssTable.put("alpha", "0.7");
		info.cssTable.put("border-size", "1dp");
		theme.skinInfo.add(info);

		info = new SkinInfo();
		// Only the name popmenu maps to this id.
		info.tagid = 709;
		info.cssTable.put("border-size", "1dp");
		info.cssTable.put("title-background-color", "#3B3B3B");
		info.cssTable.put("title-color", "#FFFFFF");
		info.cssTable.put("color", "#333333");
		info.cssTable.put("background-color", "#EEEEEE");
		info.cssTable.put("background-click-color", "#FF8800");
		info.cssTable.put("border-color", "#AAAAAA");
		theme.skinInfo.add(info);

		info = new SkinInfo();
		// Reached by the name camera or an input of type camera.
		info.tagid = 708;
		info.cssTable.put("margin", "4 4 4 4");
		info.cssTable.put("padding", "4 8 4 8");
		info.cssTable.put("border-size", "1dp");
		info.cssTable.put("color", "#333333");
		info.cssTable.put("background-color", "#FFFFFF");
		info.cssTable.put("border-color", "#AAAAAA");
		info.cssTable.put("border-color-focus", "#AAAAAA");
		info.cssTable.put("button-background-color", "#EEEEEE");
		theme.skinInfo.add(info);

		info = new SkinInfo();
		info.tagid = 56;
		info.cssTable.put("font-size", "20dp");
		info.cssTable.put("margin", "4 4 4 4");
		info.cssTable.put("padding", "12 8 12 8");
		info.cssTable.put("border-radius", "4dp");
		info.cssTable.put("border-size", "1dp");
		info.cssTable.put("color", "#333333");
		info.cssTable.put("background-color", "#FFFFFF");
		info.cssTable.put("border-color", "#AAAAAA");
		info.cssTable.put("button-background-color", "#EEEEEE");
		theme.skinInfo.add(info);
		
		info = new SkinInfo();
		// Reached by the name filebrowser. The select- and back- prefixed keys hold styles for the
		// two sub-buttons named by those prefixes, next to the list colors.
		info.tagid = 116;
		info.cssTable.put("sndfont-size", "16dp");
		info.cssTable.put("sndcolor", "#AAAAAA");
		info.cssTable.put("color", "#333333");
		info.cssTable.put("font-size", "20dp");
		info.cssTable.put("padding", "8 8 8 8");
		info.cssTable.put("background-color", "#f7f7f7");
		info.cssTable.put("background-click-color", "#FF8800");
		info.cssTable.put("border-color", "#AAAAAA");
		info.cssTable.put("border-color-focus", "#AAAAAA");
		info.cssTable.put("select-button-background-color", "#EEEEEE");
		info.cssTable.put("select-border-color", "#AAAAAA");
		info.cssTable.put("select-border-radius", "4dp");	
		info.cssTable.put("back-button-background-color", "#EEEEEE");
		info.cssTable.put("back-border-color", "#AAAAAA");
		info.cssTable.put("back-border-radius", "4dp");
		info.cssTable.put("title-background-color", "#3b3b3b");
		theme.skinInfo.add(info);
		
		info = new SkinInfo();
		// Reached by the name tree and by tag type 71.
		info.tagid = 71;
		info.cssTable.put("font-size", "20dp");
		info.cssTable.put("background-color", "transparent");
		info.cssTable.put("color", "#333333");
		info.cssTable.put("color-focus", "#ff8800");
		info.cssTable.put("margin", "4 4 4 4");
		theme.skinInfo.add(info);

		info = new SkinInfo();
		// The titlebar name maps here. Id 34 below has identical values but is reached only by
		// views whose tag type is already 34, because getTagid returns unlisted types unchanged.
		info.tagid = 95;
		info.cssTable.put("title-font-size", "24dp");
		info.cssTable.put("rfont-size", "20dp");
		info.cssTable.put("font-size", "20dp");
		info.cssTable.put("background-color", "#3b3b3b");
		info.cssTable.put("rcolor", "#f7f7f7");
		info.cssTable.put("color", "#f7f7f7");
		info.cssTable.put("title-color", "#ffffff");
		theme.skinInfo.add(info);
		
		info = new SkinInfo();
		// Reached by the name autocompletetext or an input of that type.
		info.tagid = 100;
		info.cssTable.put("font-size", "20dp");
		info.cssTable.put("padding", "12 8 12 8");
		info.cssTable.put("margin", "4 4 4 4");
		info.cssTable.put("border-radius", "4dp");
		info.cssTable.put("border-size", "1dp");
		info.cssTable.put("color", "#333333");
		info.cssTable.put("background-color", "#FFFFFF");
		info.cssTable.put("border-color", "#AAAAAA");
		info.cssTable.put("border-color-focus", "#AAAAAA");
		theme.skinInfo.add(info);

		info = new SkinInfo();
		info.tagid = 34;
		info.cssTable.put("title-font-size", "24dp");
		info.cssTable.put("rfont-size", "20dp");
		info.cssTable.put("font-size", "20dp");
		info.cssTable.put("background-color", "#3b3b3b");
		info.cssTable.put("rcolor", "#f7f7f7");
		info.cssTable.put("color", "#f7f7f7");
		info.cssTable.put("title-color", "#ffffff");
		theme.skinInfo.add(info);
		
		info = new SkinInfo();
		// Only views of tag type 36 reach this id. No theme element name maps to 36, so app theme
		// XML cannot restyle it by name, although the shared attrs block still applies to it.
		info.tagid = 36;
		info.cssTable.put("margin", "0 4 0 4");
		info.cssTable.put("color", "#333333");
		info.cssTable.put("color-focus", "#ff8800");
		info.cssTable.put("text-align", "left");
		info.cssTable.put("font-size", "20dp");
		info.cssTable.put("color", "#333333");
		theme.skinInfo.add(info);
	
		info = new SkinInfo();
		// Reached by the name hr and by tag type 53.
		info.tagid = 53;
		info.cssTable.put("border-size", "1dp");
		info.cssTable.put("border-color", "#AAAAAA");
		info.cssTable.put("gradually", "false");
		theme.skinInfo.add(info);
		
		info = new SkinInfo();
		// Ids 22 and 23 belong to leftcontainer and rightcontainer and have identical values.
		info.tagid = 22;
		info.cssTable.put("margin", "0 0 0 0");
		info.cssTable.put("padding", "4 4 4 4");
		info.cssTable.put("background-color", "#F7F7F7");
		info.cssTable.put("background-click-color", "transparent");
		info.cssTable.put("border-color", "transparent");
		info.cssTable.put("border-radius", "0dp");
		info.cssTable.put("border-size", "0dp");
		info.cssTable.put("background-fillmode", "fill");
		info.cssTable.put("background-opacity", "1");
		info.cssTable.put("border-left-size", "0");
		info.cssTable.put("border-right-size", "0");
		info.cssTable.put("border-top-size", "0");
		info.cssTable.put("border-bottom-size", "0");
		theme.skinInfo.add(info);
		
		info = new SkinInfo();
		info.tagid = 23;
		info.cssTable.put("margin", "0 0 0 0");
		info.cssTable.put("padding", "4 4 4 4");
		info.cssTable.put("background-color", "#F7F7F7");
		info.cssTable.put("background-click-color", "transparent");
		info.cssTable.put("border-color", "transparent");
		info.cssTable.put("border-radius", "0dp");
		info.cssTable.put("border-size", "0dp");
		info.cssTable.put("background-fillmode", "fill");
		info.cssTable.put("background-opacity", "1");
		info.cssTable.put("border-left-size", "0");
		info.cssTable.put("border-right-size", "0");
		info.cssTable.put("border-top-size", "0");
		info.cssTable.put("border-bottom-size", "0");
		theme.skinInfo.add(info);
		
		info = new SkinInfo();
		// This is the first of two entries for 18, the id for the name scroll. Lookups and per-tag
		// theme overrides use only this one.
		info.tagid = 18;
		info.cssTable.put("margin", "0 0 0 0");
		info.cssTable.put("padding", "0 0 0 0");
		info.cssTable.put("background-color", "transparent");
		info.cssTable.put("background-click-color", "transparent");
		info.cssTable.put("border-color", "transparent");
		info.cssTable.put("border-radius", "0dp");
		info.cssTable.put("border-size", "0dp");
		info.cssTable.put("background-fillmode", "fill");
		info.cssTable.put("background-opacity", "1");
		info.cssTable.put("border-left-size", "0");
		info.cssTable.put("border-right-size", "0");
		info.cssTable.put("border-top-size", "0");
		info.cssTable.put("border-bottom-size", "0");
		theme.skinInfo.add(info);
		
		info = new SkinInfo();
		// Header (14) and footer (15) share these values, as does html (1) further down.
		info.tagid = 14;
		info.cssTable.put("margin", "0 0 0 0");
		info.cssTable.put("padding", "0 0 0 0");
		info.cssTable.put("background-color", "#F7F7F7");
		info.cssTable.put("background-click-color", "transparent");
		info.cssTable.put("border-color", "transparent");
		info.cssTable.put("border-radius", "0dp");
		info.cssTable.put("border-size", "0dp");
		info.cssTable.put("background-fillmode", "fill");
		info.cssTable.put("background-opacity", "1");
		info.cssTable.put("border-left-size", "0");
		info.cssTable.put("border-right-size", "0");
		info.cssTable.put("border-top-size", "0");
		info.cssTable.put("border-bottom-size", "0");
		theme.skinInfo.add(info);
		
		info = new SkinInfo();
		info.tagid = 15;
		info.cssTable.put("margin", "0 0 0 0");
		info.cssTable.put("padding", "0 0 0 0");
		info.cssTable.put("background-color", "#F7F7F7");
		info.cssTable.put("background-click-color", "transparent");
		info.cssTable.put("border-color", "transparent");
		info.cssTable.put("border-radius", "0dp");
		info.cssTable.put("border-size", "0dp");
		info.cssTable.put("background-fillmode", "fill");
		info.cssTable.put("background-opacity", "1");
		info.cssTable.put("border-left-size", "0");
		info.cssTable.put("border-right-size", "0");
		info.cssTable.put("border-top-size", "0");
		info.cssTable.put("border-bottom-size", "0");
		theme.skinInfo.add(info);

		info = new SkinInfo();
		// Reached by the name div and by tag type 4. Ids 10 and 9 that follow copy it and have no
		// name mapping.
		info.tagid = 4;
		info.cssTable.put("margin", "0 0 0 0");
		info.cssTable.put("padding", "0 0 0 0");		
		info.cssTable.put("background-color", "transparent");
		info.cssTable.put("background-click-color", "transparent");
		info.cssTable.put("border-color", "#AAAAAA");
		info.cssTable.put("border-radius", "0dp");
		info.cssTable.put("border-size", "0dp");		
		info.cssTable.put("background-opacity", "1");
		info.cssTable.put("background-fillmode", "fill");
		info.cssTable.put("border-left-size", "0");
		info.cssTable.put("border-right-size", "0");
		info.cssTable.put("border-top-size", "0");
		info.cssTable.put("border-bottom-size", "0");
		theme.skinInfo.add(info);
		
		info = new SkinInfo();
		info.tagid = 10;
		info.cssTable.put("margin", "0 0 0 0");
		info.cssTable.put("padding", "0 0 0 0");
		info.cssTable.put("background-color", "transparent");
		info.cssTable.put("background-click-color", "transparent");
		info.cssTable.put("border-color", "#AAAAAA");
		info.cssTable.put("border-radius", "0dp");
		info.cssTable.put("border-size", "0dp");		
		info.cssTable.put("background-opacity", "1");
		info.cssTable.put("background-fillmode", "fill");	
		info.cssTable.put("background-opacity", "1");
		info.cssTable.put("border-left-size", "0");
		info.cssTable.put("border-right-size", "0");
		info.cssTable.put("border-top-size", "0");
		info.cssTable.put("border-bottom-size", "0");
		theme.skinInfo.add(info);
		
		info = new SkinInfo();
		info.tagid = 9;
		info.cssTable.put("margin", "0 0 0 0");
		info.cssTable.put("padding", "0 0 0 0");
		info.cssTable.put("background-color", "transparent");
		info.cssTable.put("background-click-color", "transparent");
		info.cssTable.put("border-color", "#AAAAAA");
		info.cssTable.put("border-radius", "0dp");
		info.cssTable.put("border-size", "0dp");		
		info.cssTable.put("background-opacity", "1");
		info.cssTable.put("background-fillmode", "fill");	
		info.cssTable.put("background-opacity", "1");
		info.cssTable.put("border-left-size", "0");
		info.cssTable.put("border-right-size", "0");
		info.cssTable.put("border-top-size", "0");
		info.cssTable.put("border-bottom-size", "0");
		theme.skinInfo.add(info);
		
		info = new SkinInfo();
		// Reached by the name a and by tag type 44. Id 45 later has the same styles and is reached
		// only by tag type.
		info.tagid = 44;
		info.cssTable.put("font-size", "20dp");
		info.cssTable.put("color", "#333333");
		info.cssTable.put("margin", "0 4 0 4");
		info.cssTable.put("text-align", "left");
		info.cssTable.put("color-focus", "#ff8800");
		theme.skinInfo.add(info);
		
		// This second entry for 18 has an empty table. It is never returned by getControlSkinInfo
		// or targeted by a per-tag theme element, because both stop at the first 18. It does still
		// receive the shared attrs values.
		info = new SkinInfo();
		info.tagid = 18;
		theme.skinInfo.add(info);
		
		info = new SkinInfo();
		// Reached by the name table. cell-padding here is separate from the outer margin.
		info.tagid = 8;
		info.cssTable.put("border-size", "1dp");
		info.cssTable.put("border-color", "#aaaaaa");		
		info.cssTable.put("cell-padding", "4dp");
		info.cssTable.put("margin", "4 4 4 4");
		theme.skinInfo.add(info);
		
		info = new SkinInfo();
		// Reached by the name handsign. The pen keys set the stroke width and color, next to the
		// usual box styles.
		info.tagid = 68;
		info.cssTable.put("border-size", "1dp");
		info.cssTable.put("border-color", "#aaaaaa");
		info.cssTable.put("margin", "4 4 4 4");
		info.cssTable.put("background-color", "white");
		info.cssTable.put("pen-size", "2");
		info.cssTable.put("pen-color", "black");	
		info.cssTable.put("prompt-color", "#AAAAAA");	
		theme.skinInfo.add(info);
		
		info = new SkinInfo();
		// Reached by the name switch and tag type 120, with separate on and off background colors.
		info.tagid = 120;
		info.cssTable.put("border-size", "1dp");
		info.cssTable.put("border-color", "#aaaaaa");
		info.cssTable.put("margin", "8 4 8 4");
		info.cssTable.put("off-background-color", "#aaaaaa");
		info.cssTable.put("on-background-color", "#ff8800");
		info.cssTable.put("color", "#ffffff");	
		info.cssTable.put("button-background-color", "#eeeeee");
		theme.skinInfo.add(info);
		
		info = new SkinInfo();
		info.tagid = 45;
		info.cssTable.put("margin", "0 4 0 4");
		info.cssTable.put("font-size", "20dp");
		info.cssTable.put("text-align", "left");
		info.cssTable.put("color", "#333333");
		info.cssTable.put("color-focus", "#ff8800");
		theme.skinInfo.add(info);
		
		info = new SkinInfo();
		// The name option and tag type 54 land here. The table is empty, so only theme XML gives
		// it values.
		info.tagid = 54;
		theme.skinInfo.add(info);
		
		info = new SkinInfo();
		// Reached by the name br. loadOldSkin sets size to "2" in oldTheme.
		info.tagid = 84;
		info.cssTable.put("size", "0dp");
		theme.skinInfo.add(info);
		
		info = new SkinInfo();
		info.tagid = 1;
		info.cssTable.put("margin", "0 0 0 0");
		info.cssTable.put("padding", "0 0 0 0");
		info.cssTable.put("background-color", "#F7F7F7");
		info.cssTable.put("background-click-color", "transparent");
		info.cssTable.put("border-color", "transparent");
		info.cssTable.put("border-radius", "0dp");
		info.cssTable.put("border-size", "0dp");
		info.cssTable.put("background-fillmode", "fill");	
		info.cssTable.put("background-opacity", "1");
		info.cssTable.put("border-left-size", "0");
		info.cssTable.put("border-right-size", "0");
		info.cssTable.put("border-top-size", "0");
		info.cssTable.put("border-bottom-size", "0");
		theme.skinInfo.add(info);

		info = new SkinInfo();
		info.tagid = 3;
		info.cssTable.put("margin", "0 0 0 0");
		info.cssTable.put("padding", "4 4 4 4");
		info.cssTable.put("background-color", "#F7F7F7");
		info.cssTable.put("background-click-color", "transparent");
		info.cssTable.put("border-color", "transparent");
		info.cssTable.put("border-radius", "0dp");
		info.cssTable.put("border-size", "0dp");
		info.cssTable.put("background-fillmode", "fill");	
		info.cssTable.put("background-opacity", "1");
		info.cssTable.put("border-left-size", "0");
		info.cssTable.put("border-right-size", "0");
		info.cssTable.put("border-top-size", "0");
		info.cssTable.put("border-bottom-size", "0");
		theme.skinInfo.add(info);
		
		info = new SkinInfo();
		// Reached by the name tabbar. The col value and the tab- keys configure the tab strip.
		info.tagid = 124;
		info.cssTable.put("background-color", "transparent");
		info.cssTable.put("tab-background-color", "#dddddd");
		info.cssTable.put("tab-background-click-color", "#dddddd");
		info.cssTable.put("tab-background-current-color", "#f7f7f7");
		info.cssTable.put("border-color", "#d7d7d7");
		info.cssTable.put("border-current-color", "#aaaaaa");
		info.cssTable.put("color", "#aaaaaa");		
		info.cssTable.put("current-color", "#858585");
		info.cssTable.put("tabtype", "trapezia");
		info.cssTable.put("showtype", "text");
		info.cssTable.put("col", "3");
		theme.skinInfo.add(info);
		
		info = new SkinInfo();
		// Reached by the name grid, with four columns and no spacing by default.
		info.tagid = 123;
		info.cssTable.put("background-color", "transparent");
		info.cssTable.put("colspacing", "0");
		info.cssTable.put("rowspacing", "0");
		info.cssTable.put("color", "#333333");
		info.cssTable.put("click-color", "#ff8800");
		info.cssTable.put("current-color", "#ff8800");		
		info.cssTable.put("cell-background-color", "transparent");
		info.cssTable.put("cell-background-click-color", "transparent");
		info.cssTable.put("cell-background-current-color", "transparent");
		info.cssTable.put("cell-background-opacity", "1");
		info.cssTable.put("showtype", "mix");
		info.cssTable.put("col", "4");
		theme.skinInfo.add(info);
		
		info = new SkinInfo();
		// Only the name listitem-checkbox maps to this id.
		info.tagid = 126;
		info.cssTable.put("border-radius", "4dp");
		info.cssTable.put("border-size", "1dp");
		info.cssTable.put("background-color", "#FF8800");
		info.cssTable.put("border-color", "#AAAAAA");
		theme.skinInfo.add(info);
			
		info = new SkinInfo();
		// Reached by the name menubar. The menu- keys style its entries.
		info.tagid = 16;
		info.cssTable.put("background-color", "#222222");
		info.cssTable.put("menu-background-click-color", "#000000");
		info.cssTable.put("menu-background-current-color","#000000");
		info.cssTable.put("menu-color", "#bababa");
		info.cssTable.put("menu-click-color", "#ff8400");
		info.cssTable.put("menu-current-color", "#ff8400");
		info.cssTable.put("showtype", "mix");
		info.cssTable.put("layout", "horzontal");
		theme.skinInfo.add(info);
		
		info = new SkinInfo();
		// Reached by the name toggle. Only the bottom border is 1dp.
		info.tagid = 127;
		info.cssTable.put("font-size", "20dp");
		info.cssTable.put("padding", "0 8 0 8");
		info.cssTable.put("border-size", "0dp");
		info.cssTable.put("color", "#333333");
		info.cssTable.put("rcolor", "#AAAAAA");
		info.cssTable.put("ricontextcolor", "#AAAAAA");
		info.cssTable.put("sndcolor", "#AAAAAA");
		info.cssTable.put("background-current-color", "transparent");
		info.cssTable.put("border-color", "#AAAAAA");
		info.cssTable.put("background-click-color", "#FF8800");
		info.cssTable.put("sndfont-size", "16dp");
		info.cssTable.put("rcaptionvalign", "top");
		info.cssTable.put("background-color", "transparent");
		info.cssTable.put("rfont-size", "16dp");
		info.cssTable.put("border-radius", "0dp");
		info.cssTable.put("border-left-size", "0dp");
		info.cssTable.put("border-right-size", "0dp");
		info.cssTable.put("border-top-size", "0dp");
		info.cssTable.put("border-bottom-size", "1dp");	
		theme.skinInfo.add(info);
		
		info = new SkinInfo();
		// The name fix maps here, and the name dialog maps to 31 below.
		info.tagid = 29;
		info.cssTable.put("margin", "0 0 0 0");
		info.cssTable.put("padding", "0 0 0 0");	
		info.cssTable.put("background-color", "transparent");
		info.cssTable.put("background-click-color", "transparent");
		info.cssTable.put("border-color", "#AAAAAA");
		info.cssTable.put("border-radius", "0dp");
		info.cssTable.put("border-size", "0dp");
		info.cssTable.put("background-fillmode", "fill");
		info.cssTable.put("background-opacity", "1");
		info.cssTable.put("border-left-size", "0");
		info.cssTable.put("border-right-size", "0");
		info.cssTable.put("border-top-size", "0");
		info.cssTable.put("border-bottom-size", "0");
		theme.skinInfo.add(info);
		
		info = new SkinInfo();
		info.tagid = 31;
		info.cssTable.put("border-color", "#AAAAAA");
		info.cssTable.put("border-radius", "4dp");
		info.cssTable.put("border-size", "1dp");
		info.cssTable.put("title-background-color", "#3b3b3b");
		info.cssTable.put("title-color", "#ffffff");
		info.cssTable.put("background-color", "#f7f7f7");
		info.cssTable.put("padding", "0 0 0 0");
		theme.skinInfo.add(info);
		
		info = new SkinInfo();
		// Reached by the name download. It starts empty and receives only theme-supplied
		// attributes.
		info.tagid = 139;
		theme.skinInfo.add(info);
		
		info = new SkinInfo();
		info.cssTable.put("margin", "0 4 0 4");
	}

	/**
	 * The order matters. The list is cleared so defaults are not duplicated, and loadOldSkin runs
	 * last because it clones the freshly filled table. Window themes are not touched.
	 */
	public void loadSkin() {
		
		theme.skinInfo.clear();
		loadDefaultSkin();
		loadOldSkin();
	}

	// maps the view's tag type to the tag id its skin is stored under
	public int getTagid(View view) {
		// The result starts as the view's own tag type. Any type not remapped below, including
		// unlisted ones, is returned as is, so it must equal a skin's tagid to find one.
		int tagid = view.getTagType();
		switch (tagid) {
		case 3:
			tagid = 3;
			break;
		case 4:
			tagid = 4;
			break;
		case 14:
			tagid = 14;
			break;
		case 15:
			tagid = 15;
			break;
		case 18:
			tagid = 18;
			break;
		case 36:
			tagid = 36;
			break;
		case 44:
			tagid = 44;
			break;
		// For tag type 51 the type attribute is lowercased first. For example, "Submit" maps to 80
		// and "Password" maps to 101, while an unknown or missing type leaves the result at 51.
		case 51:
		{
			
			Element el = view.getElement();
			String type = el.attributes_.getAttribute_Str(HtmlConst.ATTR_TYPE, "");
			type = type==""?"":type;
			type = type.toLowerCase();
			if (type.equals("button") || type.equals("reset")||type.equals("submit")) {
				tagid = 80;
			}
			else if (type.equals("text") || type.equals("password")) {
				tagid = 101;
			}
			else if (type.equals("record")) {
				tagid = 137;
			}
			else if (type.equals("checkbox")) {
				tagid = 700;
			}
			else if (type.equals("radio")) {
				tagid = 701;
			}
			else if (type.equals("file")){
				tagid = 707;
			}
			else if (type.equals("camera")){
				tagid = 708;
			}
			else if (type.equals("decode")){
				tagid = 102;
			}
			else if (type.equals("hwscandecode")){
				tagid = 105;
			}
			else if (type.equals("printer")){
				tagid = 108;
			}
			else if (type.equals("autocompletetext")){
				tagid = 100;
			}
		}
			break;
		case 52:
		{
		
			// Unlike tag type 51, this type attribute is compared case-sensitively. "date" gives
			// 703, but "Date" leaves the result at 52.
			Element el = view.getElement();
			String type = el.attributes_.getAttribute_Str(HtmlConst.ATTR_TYPE, "");
			if (type.equals("date")) {
				tagid = 703;
			} else if (type.equals("time")) {
				tagid = 704;
			}
		}

			break;	
		case 53:
			tagid = 53;
			break;
		case 54:
			tagid = 54;
			break;
		case 55:
			tagid = 55;
			break;
		case 56:
			tagid = 56;
			break;
		// Tag type 57 is remapped to 702, the same key the theme name textarea resolves to.
		case 57:
			tagid = 702;
			break;
		case 71:
			tagid = 71;
			break;
		case 84:
			tagid = 84;
			break;
		case 95:
			tagid = 95;
			break;
		case 117:
		{
			// For tag type 117, oneline gives 110 and twoline gives 111, ignoring case. Any other
			// type leaves 117.
			Element el = view.getElement();
			String type = el.attributes_.getAttribute_Str(HtmlConst.ATTR_TYPE, "");
			if (type == null) {
				type = "";
			}
			if (type.equalsIgnoreCase("oneline")) {
				tagid = 110;
			}else if (type.equalsIgnoreCase("twoline")) {
				tagid = 111;
			}
		}
			break;	
		case 120:
			tagid = 120;
			break;
		case 123:
			tagid = 123;
			break;
		case 124:
			tagid = 124;
			break;
		case 706:
			tagid = 706;
			break;
		default:
			break;
		}

		return tagid;
	}

	
	/**
	 * Converts an element name from a theme file into a skin key. It returns -1 for null, empty or
	 * unknown names, and loadAppTheme skips those elements. Matching ignores case for every name
	 * except printer, which uses equals, so "Printer" returns -1.
	 */
	public static int tagNameToTagId(String name) {
		int tagid = -1;
		if (name != null && name.length() > 0) {	
			if (name.equalsIgnoreCase("button")) {
				tagid = 80;
			} else if (name.equalsIgnoreCase("text")) {
				tagid = 101;
			}else if (name.equalsIgnoreCase("record")) {
				tagid = 137;
			}
			else if (name.equalsIgnoreCase("checkbox")) {
				tagid = 700;
			}else if (name.equalsIgnoreCase("radio")) {
				tagid = 701;
			}
			else if (name.equalsIgnoreCase("textarea")) {
				tagid = 702;
			}else if (name.equalsIgnoreCase("date")) {
				tagid = 703;
			}else if (name.equalsIgnoreCase("time")) {
				tagid = 704;
			}else if (name.equalsIgnoreCase("alert")) {
				tagid = 705;
			}else if (name.equalsIgnoreCase("file")) {
				tagid = 707;
			}else if (name.equalsIgnoreCase("select")) {
				tagid = 55;
			}else if (name.equalsIgnoreCase("fileset")) {
				tagid = 73;
			}else if (name.equalsIgnoreCase("toast")) {
				tagid = 706;
			}else if (name.equalsIgnoreCase("popmenu")) {
				tagid = 709;
			}else if (name.equalsIgnoreCase("camera")) {
				tagid = 708;
			}else if (name.equalsIgnoreCase("listitem-two")) {
				tagid = 111;
			}else if (name.equalsIgnoreCase("listitem-one")) {
				tagid = 110;
			}
			else if (name.equalsIgnoreCase("decode")){
				tagid = 102;
			}
			else if (name.equalsIgnoreCase("hwscandecode")){
				tagid = 105;
			}
			else if (name.equals("printer")){
				tagid = 108;
			}
			else if (name.equalsIgnoreCase("eselect")) {
				tagid = 56;
			}else if (name.equalsIgnoreCase("filebrowser")) {
				tagid = 116;
			}
			else if (name.equalsIgnoreCase("tree")) {
				tagid = 71;
			}					
			else if (name.equalsIgnoreCase("titlebar")) {
				tagid = 95;
			}		
			else if (name.equalsIgnoreCase("hr")) {
				tagid = 53;
			}					
			else if (name.equalsIgnoreCase("a")) {
				tagid = 44;
			}					
			else if (name.equalsIgnoreCase("body")) {
				tagid = 3;
			}		
			else if (name.equalsIgnoreCase("header")) {
				tagid = 14;
			}			
			else if (name.equalsIgnoreCase("footer")) {
				tagid = 15;
			}				
			else if (name.equalsIgnoreCase("div")) {
				tagid = 4;
			}				
			else if (name.equalsIgnoreCase("autocompletetext")) {
				tagid = 100;
			}	
			else if (name.equalsIgnoreCase("table")) {
				tagid = 8;
			}				
			else if (name.equalsIgnoreCase("switch")) {
				tagid = 120;
			}	
			else if (("option").equalsIgnoreCase(name)) {
				tagid = 54;
			}	
			else if (name.equalsIgnoreCase("handsign")) {
				tagid = 68;
			}
			
			else if (name.equalsIgnoreCase("listitem-checkbox")) {
				tagid = 126;
			}
			else if (name.equalsIgnoreCase("br")) {
				tagid = 84;
			}	
			else if (name.equalsIgnoreCase("scroll")) {
				tagid = 18;
			}	
			else if (name.equalsIgnoreCase("tabbar")) {
				tagid = 124;
			}					
			else if (name.equalsIgnoreCase("grid")) {
				tagid = 123;
			}			
			else if (name.equalsIgnoreCase("menubar")) {
				tagid = 16;
			}	
			else if (name.equalsIgnoreCase("html")) {
				tagid = 1;
			}				
			else if (name.equalsIgnoreCase("leftcontainer")) {
				tagid = 22;
			}				
			else if (name.equalsIgnoreCase("rightcontainer")) {
				tagid = 23;
			}				
			else if (name.equalsIgnoreCase("fix")) {
				tagid = 29;
			}
								
			else if (name.equalsIgnoreCase("dialog")) {
				tagid = 31;
			}	
			else if (name.equalsIgnoreCase("toggle")) {
				tagid = 127;
			}			
			else if (name.equalsIgnoreCase("download")) {
				tagid = 139;
			}				
		}
		return tagid;
	}
	
	/**
	 * Returns theme.clone() rather than the field, so a caller can fill the result, for example
	 * through loadAppTheme, without writing into the global list object.
	 */
	public ThemeInfo getGlobalThemeInfo() {
		return theme.clone();

	}
	
	/**
	 * oldTheme is set only inside loadSkin, so calling this earlier dereferences null and throws
	 * NullPointerException.
	 */
	public ThemeInfo getOldGloablThemeInfo() {
		return oldTheme.clone();

	}

	/**
	 * Builds the relative path theme/<themeID>/cdf.xml and resolves it for the app through
	 * Utils.getAppIdFilePath. For example, themeID "blue" reads theme/blue/cdf.xml. It returns
	 * false only when that file does not exist. The caller's ThemeInfo is filled in place and
	 * should already hold skins, because overrides only update existing tag entries.
	 */
	public boolean loadAppTheme(String appid, String themeID, 
			ThemeInfo theme,int DPI) {
		boolean res = false;
		StringBuffer tmp = new StringBuffer();
		tmp.append("theme");

		tmp.append('/').append(themeID).append('/')
				.append("cdf.xml");
		String path = Utils.getAppIdFilePath(appid, tmp.toString());
		DomElement RootDom = null;
		DomElement dom  = null;
		File fi = new File(path);
		if (fi.exists()) {
			RootDom = DomParser.parseXmlFile(path, GaeaMain.getContext());
			// Each metadata field is overwritten only when its element is present. Otherwise the
			// ThemeInfo keeps whatever it held before.
			dom = RootDom.selectChildNode("date");
			if (dom != null) {
				theme.date = dom.getText();
			}
			dom = RootDom.selectChildNode("id");
			if (dom != null) {
				theme.themeID = dom.getText();
			}
			
			dom = RootDom.selectChildNode("name");
			if (dom != null) {
				theme.name = dom.getText();
			}
			dom = RootDom.selectChildNode("description");
			if (dom != null) {
				theme.description = dom.getText();
			}
			dom = RootDom.selectChildNode("vendor");
			if (dom != null) {
				theme.vendor = dom.getText();
				// The vendor element's email and url attributes fill the contact fields alongside
				// its text.
				theme.mail = dom.getAttribute("email");
				theme.url = dom.getAttribute("url");
			}
			
			// Only the first setting element is applied; any further ones are ignored.
			ArrayList<DomElement> settings = RootDom.selectChildNodes("setting");
			
			DomElement modeDom = settings.get(0);
			loadAppTheme(modeDom, theme);
			res = true;
		}
		return res;
	}

	/**
	 * Layers a setting element over the given theme in two passes. First the attrs element's
	 * attributes go to every skin. Then each named child element's attributes go to its tag's
	 * skin. Because the per-tag pass runs second, a tag element's value for a key is written after
	 * the shared one. The method always returns true.
	 */
	public boolean loadAppTheme( DomElement dom, ThemeInfo theme) {
		boolean res = true;
		// attributes under <attrs> apply to every skin
		DomElement publicDom = dom.selectChildNode("attrs");
		if (publicDom != null) {
			HashMap<String, String> attrsMap  =	publicDom.attributes_;
			for (int i = 0; i < theme.skinInfo.size(); i++) {
				SkinInfo skinInfo = theme.skinInfo.get(i);
				beginCss(attrsMap, skinInfo.cssTable);
			}
		}
		
		for (int i = 0; i < dom.childElements_.size(); i++) {
			DomElement el = dom.childElements_.get(i);
			
			String name = el.getName(); 
			// attrs was already applied to every skin above, so it is not treated as a tag here.
			if(name.equalsIgnoreCase("attrs"))
			{
				continue;
			}
			
			int tagid = tagNameToTagId(name);
			if (tagid < 0) {
				continue;
			}
		
			// Only the first skin with this tagid gets the element's attributes and classes; the
			// break stops at it.
			for (int j = 0; j < theme.skinInfo.size(); j++) {
				SkinInfo skinInfo = theme.skinInfo.get(j);
				
				if (skinInfo.tagid == tagid) {
					beginCss(el.attributes_, skinInfo.cssTable);
					
					// child elements define named class styles for this tag
					for(int x = 0;x<el.childElements_.size();x++) 
					{
						// Each child element becomes a class entry named after the child. For
						// example, <button><primary color="red"/></button> adds class "primary"
						// with color red to skin 80. Entries are appended, so loading the same
						// setting twice into one ThemeInfo adds duplicate classes, and
						// getControlSkinInfo merges them all.
						DomElement child  = el.childElements_.get(x);
						SkinInfo classInfo = new SkinInfo();
						classInfo.className_ = child.getName();
						classInfo.tagid = tagid;					
						beginCss(child.attributes_,classInfo.cssTable);
						skinInfo.classList_.add(classInfo);
					}
					break;
				}
			}
		}

		return res;
	}

	/**
	 * Copies every entry of map into csstable, keeping the key's original spelling. Keys naming
	 * images or icons are matched case-insensitively and have their value wrapped. For example,
	 * icon="img/ok.png" is stored as "url(img/ok.png)", while color="#333333" is stored unchanged.
	 */
	public static void beginCss(HashMap<String, String> map, CSSTable csstable) {	
		Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();	
		while (iter.hasNext()) 
		{	
			Map.Entry<String, String> entry = iter.next();		
		
			String key = entry.getKey();
			String value = entry.getValue();
			// image attributes are wrapped as url(...)
			if(key.equalsIgnoreCase("overlay")||
					key.equalsIgnoreCase("overlay-click")||
					key.equalsIgnoreCase("background-image")||
					key.equalsIgnoreCase("background-click-image")||
					key.equalsIgnoreCase("button-background-image")||
					key.equalsIgnoreCase("title-overlay")||
					key.equalsIgnoreCase("title-overlay-click")||
					key.equalsIgnoreCase("iconclose")||
					key.equalsIgnoreCase("iconopen")|| 
					key.equalsIgnoreCase("iconleaf")||
					key.equalsIgnoreCase("icon")||
					key.equalsIgnoreCase("ricon")||
					key.equalsIgnoreCase("clickicon")||
					key.equalsIgnoreCase("clickricon")||
					key.equalsIgnoreCase("title-icon")||
					key.equalsIgnoreCase("title-collapseicon")||
					key.equalsIgnoreCase("title-expandicon")||
					key.equalsIgnoreCase("tab-background-current-image")||
					key.equalsIgnoreCase("tab-background-image")||
					key.equalsIgnoreCase("folder_icon")||
					key.equalsIgnoreCase("txt_icon")||
					key.equalsIgnoreCase("pic_icon")||
					key.equalsIgnoreCase("pdf_icon")||
					key.equalsIgnoreCase("xls_icon")||
					key.equalsIgnoreCase("zip_icon")||
					key.equalsIgnoreCase("audio_icon")||
					key.equalsIgnoreCase("video_icon")||
					key.equalsIgnoreCase("ppt_icon")||
					key.equalsIgnoreCase("doc_icon")||
					key.equalsIgnoreCase("fileicon")||
					key.equalsIgnoreCase("title-icon")||
					key.equalsIgnoreCase("title-collapseicon")||
					key.equalsIgnoreCase("title-expandicon")||
					key.equalsIgnoreCase("tab-background-current-image")||
					key.equalsIgnoreCase("tab-background-image")||
					key.equalsIgnoreCase("select-icon")||
					key.equalsIgnoreCase("back-icon")
					) 
			{
				StringBuffer s = new StringBuffer();
				s.append("url(");
				s.append(value);
				s.append(")");
				value = s.toString();
			}
			csstable.put(key, value);
		}
	}
	
	/**
	 * Builds oldTheme from a clone of the current global theme, then rewrites a few properties on
	 * the clone's entries. For example, skin 80's padding "12 16 12 16" becomes "4 16 4 16", and
	 * the input-like tags get "4 4 4 4". It depends on theme already being filled, which is why
	 * loadSkin calls it after loadDefaultSkin.
	 */
	private void loadOldSkin(){
		oldTheme = theme.clone();
		for (int i = 0; i < oldTheme.skinInfo.size(); i++) {
			SkinInfo info = oldTheme.skinInfo.get(i);
			switch(info.tagid)
			{
			case 55:
			case 56:
			case 100:
			case 101:
			case 102:
			case 137:
			case 703:
			case 704:
			case 707:
			case 708:
				info.cssTable.put("padding", "4 4 4 4");
				break;
			case 80:
				info.cssTable.put("padding", "4 16 4 16");
				break;
			case 84:
				info.cssTable.put("size", "2");
				break;
			case 73:
				info.cssTable.put("margin", "0 4 0 4");
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Returns null when ext is null or empty, or when getControlSkinInfo finds no skin for the
	 * tag. Otherwise it starts from "" and keeps that for an unrecognized extension. Extensions
	 * are compared ignoring case, so "JPEG" picks the picture icon. Because lookup goes through
	 * getControlSkinInfo, icons set on a requested class override the tag's own.
	 */
	public String getIconInfo(String ext, int tagid,String appid,String className,View view) { 
		String icon = null;
		
		if(ext != null && ext.length()>0)
		{
			SkinInfo info= getControlSkinInfo(tagid,appid,className);
			if(info!= null)
			{
				icon = "";
				if (ext.equalsIgnoreCase("doc") || ext.equalsIgnoreCase("docx")) {
					icon = info.cssTable.getDocIcon();
				}else if (ext.equalsIgnoreCase("folder") || ext.equalsIgnoreCase("dir")) {
					icon = info.cssTable.getFolderIcon();
				}else if (ext.equalsIgnoreCase("txt")) {
					icon = info.cssTable.getTextIcon();
				}else if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg") 
						|| ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("bmp")
						|| ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("tif")) {
					icon = info.cssTable.getPicIcon();
				}else if (ext.equalsIgnoreCase("pdf")) {
					icon = info.cssTable.getPdfIcon();
				}else if (ext.equalsIgnoreCase("xls") || ext.equalsIgnoreCase("xlsx")) {
					icon = info.cssTable.getXlsIcon();
				}else if (ext.equalsIgnoreCase("rar") || ext.equalsIgnoreCase("zip")) {
					icon = info.cssTable.getZipIcon();
				}else if (ext.equalsIgnoreCase("mp3") || ext.equalsIgnoreCase("wav")
						|| ext.equalsIgnoreCase("wave") || ext.equalsIgnoreCase("ape")
						|| ext.equalsIgnoreCase("amr") || ext.equalsIgnoreCase("aac")
						|| ext.equalsIgnoreCase("mid")) {
					icon = info.cssTable.getAudioIcon();
				}else if (ext.equalsIgnoreCase("mp4") || ext.equalsIgnoreCase("avi")
						|| ext.equalsIgnoreCase("rmvb") || ext.equalsIgnoreCase("rm")
						|| ext.equalsIgnoreCase("mkv") || ext.equalsIgnoreCase("mpg")
						|| ext.equalsIgnoreCase("3gp") || ext.equalsIgnoreCase("vob")
						|| ext.equalsIgnoreCase("mpeg") || ext.equalsIgnoreCase("mpg")
						|| ext.equalsIgnoreCase("mov") || ext.equalsIgnoreCase("flv")
						) {
					icon = info.cssTable.getVideoIcon();
				}else if (ext.equalsIgnoreCase("ppt") || ext.equalsIgnoreCase("pptx")) {
					icon = info.cssTable.getPptIcon();
				}else if (ext.equalsIgnoreCase("other")) {
					icon = info.cssTable.getOtherIcon();
				}
			}
		}
		return icon;
	}
	
	/**
	 * An inner (non-static) class, so each instance is tied to the SkinManager that created it. A
	 * tag-level entry keeps the default empty className_. Entries inside classList_ carry a class
	 * name and the same tagid as their parent.
	 */
	public class SkinInfo {
		public int tagid = -1;				
		public String className_ = "";
		public CSSTable cssTable = new CSSTable();
		public ArrayList<SkinInfo> classList_ = new ArrayList<SkinInfo>();
		
		/**
		 * Copies tagid and className_, and gets a new table from cssTable.clone. classList_ is a
		 * new list holding the same class SkinInfo objects, so a change to a class entry made
		 * through the copy also shows in the original.
		 */
		@Override
		public SkinInfo clone() {

			SkinInfo info = new SkinInfo();
			info.tagid = tagid;
			info.className_ = this.className_;
			info.cssTable = this.cssTable.clone();
			info.classList_.clear();
			for(int i =0;i<this.classList_.size();i++)
			{
				SkinInfo info1 = this.classList_.get(i);			
				info.classList_.add(info1);
			}
			return info;
		}
	}
}
