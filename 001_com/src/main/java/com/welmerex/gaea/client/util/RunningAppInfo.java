/*
 * Holds one running process's package name, display label, process name and pid; the constructor
 * sets all four fields and the getters only read them.
 */
package com.welmerex.gaea.client.util;

/**
 * One running application, as listed by Utils.queryAllRunningAppInfo for the crash report.
 */
public class RunningAppInfo {

	/**
	 * Holds the package name itself when Utils.queryAllRunningAppInfo cannot look up the label.
	 */
	private String appLabel_;
	private String pkgName_;
	private String processName_;
	private int pid_;

	/**
	 * Takes the package name before the label, the reverse of the field order, so callers must
	 * keep this argument order.
	 */
	public RunningAppInfo(String pkgName, String appLabel, String processName, int pid) {
		pkgName_ = pkgName;
		appLabel_ = appLabel;
		processName_ = processName;
		pid_ = pid;
	}

	public String getPkgName() {
		return pkgName_;
	}

	public String getAppLabel() {
		return appLabel_;
	}

	public String getProcessName() {
		return processName_;
	}

	public int getPid() {
		return pid_;
	}
}
