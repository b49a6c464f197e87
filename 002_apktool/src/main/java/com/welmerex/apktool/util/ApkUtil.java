package com.welmerex.apktool.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * Install and uninstall through the system package installer, and package lookups.
 */
public class ApkUtil
{
	private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

	// opens the system installer for the APK file
	public static void normalInstal(Context context, String apkPath)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), APK_MIME_TYPE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// opens the system uninstaller for the package
	public static void normalUninstall(Context context, String packageName)
	{
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean isInstalled(Context context, String packageName)
	{
		return getAppInfoByPackage(context, packageName) != null;
	}

	// the installed package's info, null when it is not installed
	public static AppInfo getAppInfoByPackage(Context context, String packageName)
	{
		if (packageName == null)
		{
			return null;
		}
		try
		{
			return toAppInfo(context.getPackageManager().getPackageInfo(packageName, 0));
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}

	// the info of the APK file, null when it can't be read
	public static AppInfo getApkInfo(Context context, String apkPath)
	{
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
		return info == null ? null : toAppInfo(info);
	}

	// deletes the content of a folder; the folder itself stays
	public static void deleteFile(File folder)
	{
		File[] children = folder.listFiles();
		if (children == null)
		{
			return;
		}
		for (int i = 0; i < children.length; i++)
		{
			if (children[i].isDirectory())
			{
				deleteFile(children[i]);
			}
			children[i].delete();
		}
	}

	private static AppInfo toAppInfo(PackageInfo packageInfo)
	{
		AppInfo appInfo = new AppInfo();
		appInfo.packageName = packageInfo.packageName;
		appInfo.versionName = packageInfo.versionName;
		appInfo.versionCode = packageInfo.versionCode;
		return appInfo;
	}
}
