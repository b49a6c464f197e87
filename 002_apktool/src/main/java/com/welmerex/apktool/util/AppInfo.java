package com.welmerex.apktool.util;

/**
 * Package, version name and version code of an installed app or of an APK file.
 */
public class AppInfo
{
	public String packageName;
	public String versionName;
	public int versionCode;
}
