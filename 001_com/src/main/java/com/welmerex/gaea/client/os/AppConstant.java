/*
 * Holds app-wide settings in static fields that start with built-in defaults. init overwrites them
 * from string resources looked up by name through Utils.getResourcesIdentifier, and also stores
 * the software version in Global. Until init runs, the defaults above are what every reader sees.
 */
package com.welmerex.gaea.client.os;

import android.content.Context;

import com.welmerex.gaea.client.util.Utils;

public class AppConstant {
	public static boolean printLog = true;
	public static String projectName = "ExMobi";
	public static String packageName = "com.welmerex.gaea.client";
	public static final String decodeApkName = "CaptureActivity.apk";
	public static final String apkName = "ExMobi.apk";
	
	public static void init(Context context)
	{
		packageName = context.getString(Utils.getResourcesIdentifier(context,"R.string.packagename"));
		projectName = context.getString(Utils.getResourcesIdentifier(context,"R.string.projectname"));
		String logflag = context.getString(Utils.getResourcesIdentifier(context,"R.string.printlog"));
		// Logging stays on for any value other than "false" in any case, so "FALSE" turns it off
		// while "no" or "0" leaves it on.
		printLog = !("false".equalsIgnoreCase(logflag));
		Global.softVersion_=Utils.getSoftwareVersion(context);
	}
	
	public static String getProjectName(Context context){
		// With a null context the last stored name is returned; otherwise the resource is read
		// again and cached in the field.
		if(context != null){
			projectName = context.getString(Utils.getResourcesIdentifier(context,"R.string.projectname"));
		}
		return projectName;
	}
	
	/**
	 * Reads the resource on every call with no null check, so the context must be non-null.
	 */
	public static String getProjectPackage(Context context){
		packageName = context.getString(Utils.getResourcesIdentifier(context,"R.string.packagename"));
		return packageName;
	}

}
