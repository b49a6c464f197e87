package com.welmerex.gaea.client.integration.info;

/**
 * 下载对象类
 */
public class DownloadInfo {
	public enum DOWNLOAD_TYPE {
		DOWNLOADING, DOWNLOADED
	};

	/**
	 * Holds a plain int, not DOWNLOAD_TYPE; nothing here maps between the two.
	 */
	public int type;// 下载类型
	public String fileName;
	public String url;// 文件的URL
	public String downloadedSize;// 已下载内容大小
	public String totalSize;// 文件总大小
	public String filePath;// 文件保存路径
	public String updateTime;// 添加记录时间
}
