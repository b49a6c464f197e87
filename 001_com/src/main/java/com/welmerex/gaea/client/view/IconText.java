package com.welmerex.gaea.client.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One row of the folder list: a name with its icon and text colour. Rows sort by name.
 */
public class IconText implements Comparable<IconText>
{
	private String mText_;
	private Drawable mIcon_;
	private int mTextColor_ = Color.BLACK;

	public IconText(String text, Drawable icon)
	{
		mText_ = text == null ? "" : text;
		mIcon_ = icon;
	}

	public String getText()
	{
		return mText_;
	}

	public Drawable getIcon()
	{
		return mIcon_;
	}

	public int getTextColor()
	{
		return mTextColor_;
	}

	public void SetmTextColor(int color)
	{
		mTextColor_ = color;
	}

	/**
	 * By name, ignoring case, so "abc" and "ABD" sort together.
	 */
	@Override
	public int compareTo(IconText other)
	{
		int result = mText_.compareToIgnoreCase(other.mText_);
		return result != 0 ? result : mText_.compareTo(other.mText_);
	}
}
