package com.welmerex.apktool.util;

import java.util.ArrayList;

public class Util
{
	/**
	 * Compares two dotted versions ("1.10.2" against "1.9") part by part, numerically where both
	 * parts are numbers; a missing part counts as 0.
	 * @return &gt;0 when version1 is newer, &lt;0 when it is older, 0 when they are equal
	 */
	public static int compareVersion(String version1, String version2)
	{
		String[] parts1 = splitVersion(version1);
		String[] parts2 = splitVersion(version2);
		int count = Math.max(parts1.length, parts2.length);
		for (int i = 0; i < count; i++)
		{
			String part1 = i < parts1.length ? parts1[i] : "0";
			String part2 = i < parts2.length ? parts2[i] : "0";
			int result;
			try
			{
				result = Long.valueOf(part1).compareTo(Long.valueOf(part2));
			}
			catch (NumberFormatException e)
			{
				result = part1.compareTo(part2);
			}
			if (result != 0)
			{
				return result > 0 ? 1 : -1;
			}
		}
		return 0;
	}

	private static String[] splitVersion(String version)
	{
		if (version == null || version.trim().length() == 0)
		{
			return new String[0];
		}
		return version.trim().split("\\.");
	}

	/**
	 * Splits text at each separator into its trimmed, non-empty items; an empty list for null.
	 */
	public static ArrayList<String> splitStr(String text, char separator)
	{
		ArrayList<String> list = new ArrayList<String>();
		if (text == null)
		{
			return list;
		}
		int start = 0;
		while (start <= text.length())
		{
			int end = text.indexOf(separator, start);
			if (end < 0)
			{
				end = text.length();
			}
			String item = text.substring(start, end).trim();
			if (item.length() > 0)
			{
				list.add(item);
			}
			start = end + 1;
		}
		return list;
	}
}
