/*
 * Holds the attributes of one preview as public strings, each starting as an empty string rather
 * than null.
 */
package com.welmerex.gaea.client.html.view.preview;

public class PreviewDataInfo {
	public String url_="";
	public String path_="";
	public String pagenum_="";
	public String previewtype_="";
	public String updatetime_="";
	public String totalPage_="";
	public String switchtype_="";
	public String zipPath_="";
	public String md5_="";
	public String datatype_ = "";
}
