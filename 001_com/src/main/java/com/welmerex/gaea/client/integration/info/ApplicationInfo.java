package com.welmerex.gaea.client.integration.info;

/**
 * 应用对象类
 */
public class ApplicationInfo {
	public String appId;
	public String appName;
	public String iconMain;//首页大图标
	public String iconLogo;//(默认图标)
	public String iconSelectedLogo;//(选中图标)
	public String localVersion;// 本地版本
	public String serverVersion;// 服务请求回来的版本号
	public String homepageSrc;// 首页响应地址
	public String description;// 描述
	public String size;// 应用大小
	public String date;
	public String vendorUrl;// 供应商URL
	public String vendorEmail;// 供应商Email
	/**
	 * A new instance starts with status "local", isLand false and orientation "port"; nothing here
	 * checks later values.
	 */
	public String status = "local";// 应用状态
	public boolean isLand = false;//横屏显示
	public String orientation = "port";//页面方向
}
