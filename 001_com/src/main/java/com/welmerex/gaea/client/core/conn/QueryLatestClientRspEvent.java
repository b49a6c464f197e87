/*
 * Mutable holder with public fields, defaulting to false, 0 or empty strings, for a reply carrying
 * an update flag, force level, version, message, type, license text and several URLs.
 */
package com.welmerex.gaea.client.core.conn;

/**
 * 检查当前版本更新结构
 *
 */
public class QueryLatestClientRspEvent{
	
	public boolean isNewServer = false;
	public int force = 0;
	public String version = "";
	public String msg = "";
	public String url = "";
	public String bcsUrl = "";
	public String bcsSslUrl = "";
	public String pnsUrl = "";
	public String pnsSslUrl = "";
	public String pnstcpurl = "";
	public String type = "";
	public String licenMsg = "";
	public String licenseserveraddress = "";
	public String clientdownloadurl = "";
}
