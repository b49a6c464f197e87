/*
 * Plain holder for one theme's descriptive strings and its list of skin entries. clone shares the
 * immutable strings and builds a fresh list of cloned skin entries, so edits to the copy's list or
 * entries do not reach the original.
 */
package com.welmerex.gaea.client.os;

import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;

public class ThemeInfo {
	/**
	 * 主题ID
	 */
	public String themeID;
	/**
	 * 名称
	 */
	public String name;
	/**
	 * 描述
	 */
	public String description;
	/**
	 * 日期
	 */
	public String date;
	/**
	 * url
	 */
	public String url;
	/**
	 * 邮箱
	 */
	public String mail;
	/**
	 * 供应商
	 */
	public String vendor;
		
	
	public ArrayList<SkinManager.SkinInfo> skinInfo;
	
	public ThemeInfo()
	{
		// Fields start as empty strings rather than null, so clone and readers need no null
		// checks.
		themeID = "";
		name = "";
		description = "";
		date = "";
		url = "";
		mail = "";
		vendor = "";
		skinInfo = new ArrayList<SkinManager.SkinInfo>();
	}
	
	public ThemeInfo clone(){
		ThemeInfo theme = new ThemeInfo();
		theme.themeID = themeID;
		theme.name = name;
		theme.description = description;
		theme.date = date;
		theme.url = url;
		theme.mail = mail;
		theme.vendor = vendor;
		
		for(int i=0;i < skinInfo.size();i++){
			SkinManager.SkinInfo info = skinInfo.get(i);
			SkinManager.SkinInfo cloneInfo = info.clone();
			theme.skinInfo.add(cloneInfo);
		}
		
		return theme;
	}
}
