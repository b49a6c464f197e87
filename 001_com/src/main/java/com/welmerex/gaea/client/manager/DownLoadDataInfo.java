/*
 * Plain holder for one download's URL, type, sizes, update time and cache location; its string
 * fields start empty, not null.
 */
package com.welmerex.gaea.client.manager;

public class DownLoadDataInfo {
    public String url_ = "";
    public String downloadtype_ = "";
    public int totalSize_ = 0;
    public int downloadedSize_ = 0;
    public String updatetime_ = "";
    public String fileCachePath_ = "";
    public String fileName_ = "";
    
	/**
	 * Integer status codes for a download: 0 in progress, 1 done, 2 paused.
	 */
	public static class FileStatus {
		public static final int DownLoading = 0;
		public static final int Downloaded = 1;
		public static final int DownLoadPause = 2;
	}
}
