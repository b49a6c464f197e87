/*
 * Holds the location-service settings (server address, on/off switch, task, tenant and user ids,
 * timeout, timestamps) plus one TaskInfo, and moves them to and from an XML file. loadSetting
 * reads the system config path first and falls back to the SD path, filling a fresh instance
 * wherever a tag is present. saveSetting writes the same tag set to both paths. setAppInfo and
 * deleteAppInfo change the shared appinfo in place, so a later saveSetting persists a start or a
 * cancel. getKey combines the ids with the device identifiers held statically in LocTaskInfo.
 */
package com.welmerex.xloc.model;

import android.content.Context;

import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.util.xml.XmlNode;
import com.welmerex.gaea.client.util.xml.XmlNodeList;
import com.welmerex.xloc.location.Log;

import java.io.InputStream;

/**
 * 
 * 系统参数 
 *
 */
public class XLocConfig {

	/**
	 * These four fields keep their empty or false defaults when loadSetting finds no file or no
	 * matching tag.
	 */
	public String ip = ""; // 定位服务器地址
	public String backip = ""; // 定位服务器备份地址
	public String port = ""; // 定位服务器端口
	public boolean isstart = false; // 定位服务开关

	/**
	 * These ids are compared by equals and joined into getKey; the constructor resets them to
	 * empty strings.
	 */
	public String taskid = "";
	public String tenantid = "";
	public String userid="";
	/**
	 * The default of 15 is also the fallback that loadSetting passes to parseToInt for the timeout
	 * tag.
	 */
	public int timeout=15;
	/**
	 * The default of 1 is also the fallback that loadSetting passes to parseToInt for the
	 * locationtype tag.
	 */
	public int locationtype=1;
	/**
	 * Non-null after construction; loadSetting replaces it only when an application element is
	 * found.
	 */
	public TaskInfo appinfo=new TaskInfo();
	/**
	 * Stored and reloaded as a long; 0 is both the default and the parse fallback.
	 */
	public long gpstime=0;
	public long uploadtime=0;
	
	/**
	 * Compares only taskid, tenantid, userid and timeout; the server address, switch, location
	 * type and appinfo play no part.
	 */
	public boolean equals(XLocConfig config) {
		return taskid.equals(config.taskid)
				&& tenantid.equals(config.tenantid)&&(userid.equals(config.userid))
				&&(timeout==config.timeout);
	}


	/**
	 * 读取定位服务参数设置
	 */
	public static XLocConfig loadSetting(Context context) {
		// Returned unchanged, with constructor defaults, when neither file can be opened or the
		// XML fails to load.
		XLocConfig app = new XLocConfig();
		InputStream inStream=null;
		
		// The system path is preferred; the SD path is tried only when the first stream is null.
		String configPath = LocTaskInfo.getSysConfigPath();
		inStream = FileUtils.getFileInputStream(configPath,context);
		if (inStream == null)
		{
			configPath = LocTaskInfo.getSDConfigPath();
			inStream = FileUtils.getFileInputStream(configPath,context);
			if (inStream==null)
			{
				return app;
			}
		}
		
		//加载定位配置
		XmlNode xmlnode =new XmlNode();
		// When parsing fails, every field keeps its default and no error is raised to the caller.
		boolean load= xmlnode.loadInputStream(inStream);
		if (load) {
			XmlNode node = xmlnode.selectSingleNode("ip");
			if (node != null)
				app.ip = node.getText();
			node = xmlnode.selectSingleNode("backip");
			if (node != null)
				app.backip = node.getText();
			node = xmlnode.selectSingleNode("port");
			if (node != null)
				app.port = node.getText();
			node = xmlnode.selectSingleNode("isstart");
			// Any text other than "true", compared ignoring case, gives false.
			if (node != null)
				app.isstart = "true".equalsIgnoreCase(node.getText());
			node = xmlnode.selectSingleNode("taskid");
			if (node != null)
				app.taskid =node.getText();
			node = xmlnode.selectSingleNode("tenantid");
			if (node != null)
				app.tenantid =node.getText();
			node = xmlnode.selectSingleNode("userid");
			if (node != null)
				app.userid =node.getText();
			node = xmlnode.selectSingleNode("timeout");
			if (node != null)
				app.timeout =Utils.parseToInt(node.getText(),15);
			node = xmlnode.selectSingleNode("gpstime");
			if (node != null)
				app.gpstime =Utils.parseToLong(node.getText(),0);
			node = xmlnode.selectSingleNode("uploadtime");
			if (node != null)
				app.uploadtime =Utils.parseToLong(node.getText(),0);
			node = xmlnode.selectSingleNode("locationtype");
			if (node != null)
				app.locationtype =Utils.parseToInt(node.getText(),1);

			// 获得规则参数集合
			XmlNodeList list = xmlnode.selectChildNodes("application");
			// A missing application list gives a count of 0, and appinfo keeps its constructor
			// value.
			int count = list != null ? list.count() : 0;
			for (int i = 0; i < count; i++) {
				XmlNode item = list.get(i);
				if (item == null)
					break;
				TaskInfo info = new TaskInfo();
				if (item != null) {
					info.id = item != null ? item.getAttribute("id") : null;
					// node is reused here for the cellidfrequence child, so the check below tests
					// that child rather than the last top-level tag.
					node = item != null ? item.selectSingleNode("cellidfrequence") : null;
				}

				if (node!=null)
					info.cellidfrequence = node.getText();

				node = item.selectSingleNode("gpsfrequence");
				if (node!=null)
					info.gpsfrequence= node.getText();
				
				node = item.selectSingleNode("wififrequence");
				if (node!=null)
					info.wififrequence= node.getText();

				node = item.selectSingleNode("reportfrequence");
				if (node!=null)
					info.reportfrequence = node.getText();

				node = item.selectSingleNode("weekfilter");
				if (node!=null)
					info.weekfilter = node.getText();
				
				node = item.selectSingleNode("timefilter");
				if (node!=null)
					info.timefilter = node.getText();

				node = item.selectSingleNode("startdate");
				if (node!=null)
					info.startdate = node.getText();
				
				node = item.selectSingleNode("enddate");
				if (node!=null)
					info.enddate = node.getText();

				node = item.selectSingleNode("reportid");
				if (node!=null)
					info.reportid = node.getText();

				node = item.selectSingleNode("gpstimeout");
				if (node!=null)
					info.gpstimeout = node.getText();

				node = item.selectSingleNode("iscanceled");
				if (node!=null)
					info.iscanceled = "true".equalsIgnoreCase(node.getText());

				// Only the first application element is used; the break ends the loop after one
				// pass.
				app.appinfo=info;  //只取一个
				break;
			}
		}
		return app;
	}

	/**
	 * 保存定位服务参数设置 
	 */
	public boolean saveSetting() {
		// The tag names match those read by loadSetting, so saved values come back on the next
		// load.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\"  encoding=\"UTF-8\" ?>\r\n");
		sb.append("<xlocconfig>\r\n");
		sb.append("<ip>").append(ip).append("</ip>\r\n");
		sb.append("<backip>").append(backip).append("</backip>\r\n");
		sb.append("<port>").append(port).append("</port>\r\n");
		sb.append("<isstart>").append(isstart).append("</isstart>\r\n");
		sb.append("<taskid>").append(taskid).append("</taskid>\r\n");
		sb.append("<userid>").append(userid).append("</userid>\r\n");
		sb.append("<timeout>").append(timeout).append("</timeout>\r\n");
		sb.append("<tenantid>").append(tenantid).append("</tenantid>\r\n");
		sb.append("<gpstime>").append(gpstime).append("</gpstime>\r\n");
		sb.append("<uploadtime>").append(uploadtime).append("</uploadtime>\r\n");
		sb.append("<locationtype>").append(locationtype).append("</locationtype>\r\n");
		// appinfo is written at most once; count is 0 only when appinfo has been set to null.
		int count = appinfo != null ? 1 : 0;
		for (int i = 0; i < count; i++) {
			TaskInfo info = appinfo;
			// The id is written as an attribute, matching getAttribute("id") on load.
			sb.append("<application").append(" id=\"").append(info.id).append(
					"\">\r\n");
			sb.append("<cellidfrequence>").append(info.cellidfrequence).append("</cellidfrequence>\r\n");
			sb.append("<gpsfrequence>").append(info.gpsfrequence).append("</gpsfrequence>\r\n");
			sb.append("<wififrequence>").append(info.wififrequence).append("</wififrequence>\r\n");
			sb.append("<reportfrequence>").append(info.reportfrequence).append("</reportfrequence>\r\n");
			sb.append("<weekfilter>").append(info.weekfilter).append("</weekfilter>\r\n");
			sb.append("<timefilter>").append(info.timefilter).append("</timefilter>\r\n");
			sb.append("<startdate>").append(info.startdate).append("</startdate>\r\n");
			sb.append("<enddate>").append(info.enddate).append("</enddate>\r\n");
			sb.append("<reportid>").append(info.reportid).append("</reportid>\r\n");
			sb.append("<gpstimeout>").append(info.gpstimeout).append("</gpstimeout>\r\n");
			sb.append("<iscanceled>").append(info.iscanceled).append(
					"</iscanceled>\r\n");
			sb.append("</application>\r\n");
			
		}
		sb.append("</xlocconfig>");
		
		
		// The same content is written first to the system path and then to the SD path.
		String configPath = LocTaskInfo.getSysConfigPath();
		boolean res = FileUtils.writeFile(configPath, sb.toString());
		if (!res)
		{
			Log.debugMessage("failed to write loc config file to phone!");
		}
		
		configPath = LocTaskInfo.getSDConfigPath();
		res = FileUtils.writeFile(configPath, sb.toString());
		if (!res)
		{
			Log.debugMessage("failed to write loc config file!");
		}
		
		// Only the SD write decides the result; a failed system-path write is just logged.
		return res;
	}

	/**
	 * 设置应用参数
	 */
	public void setAppInfo(TaskInfo info) {
		// Fields are copied into the existing appinfo, so appinfo must not be null. Starting clears
		// an earlier cancel; taskid is copied.
		if (info != null)
		{
			this.appinfo.iscanceled = false;
			this.appinfo.id = info.id;
			this.appinfo.cellidfrequence = info.cellidfrequence;
			this.appinfo.gpsfrequence = info.gpsfrequence;
			this.appinfo.wififrequence = info.wififrequence;
			this.appinfo.reportfrequence = info.reportfrequence;
			this.appinfo.weekfilter = info.weekfilter;
			this.appinfo.timefilter = info.timefilter;
			this.appinfo.startdate = info.startdate;
			this.appinfo.enddate = info.enddate;
			this.appinfo.reportid=info.reportid;
			this.appinfo.taskid=info.taskid;
			this.appinfo.gpstimeout=info.gpstimeout;
		}
			
	}

	/**
	 * 删除应用注册设置
	 */
	public void deleteAppInfo(TaskInfo info) {
		// info is checked only for null. Its contents are not used, and the result is that
		// appinfo.iscanceled is set to true.
		if (info != null) {
			if (this.appinfo != null) {
					this.appinfo.iscanceled = true;
			}
		}
	}
	@Override
	public String toString() {
		// Builds a one-line summary; the appinfo fields are added only when appinfo is set.
		StringBuffer sb = new StringBuffer();
		sb.append("地址:").append(ip).append("  :"+backip);
		sb.append("端口:").append(port).append("  ");
		sb.append("ID:").append(taskid).append("  ");	
		sb.append("locationType:").append(locationtype).append("  ");	
		if (appinfo!=null)
		{
			sb.append("CellID:").append(appinfo.cellidfrequence).append("  ");
			sb.append("GPS:").append(appinfo.gpsfrequence).append("  ");
			sb.append("GPSTimeOut:").append(appinfo.gpstimeout).append("  ");
			sb.append("上报:").append(appinfo.reportfrequence).append("  ");
			sb.append("工作日:").append(appinfo.weekfilter).append("  ");
			sb.append("时间:").append(appinfo.timefilter).append("  ");
			sb.append("开始:").append(appinfo.startdate).append("  ");
			sb.append("结束:").append(appinfo.enddate).append("  ");			
		}
		return sb.toString();

	}

	/**
	 * Resets the id strings and the timeout to the same values as the field initializers.
	 */
	public XLocConfig() {
		taskid = "";
		tenantid = "";
		userid = "";
		timeout = 15;
	}
	
	/**
	 * Joins IMSI, IMEI, tenant, user and task ids with "|" and Base64-encodes the result; the
	 * device ids are the static LocTaskInfo values as they stand at call time.
	 */
	public String getKey(){
		String imk = LocTaskInfo.imsi_ + "|" + LocTaskInfo.imei_ + "|" + tenantid + "|" + userid + "|" + taskid;     //IMSI|IMEI|TENANTID|USERID|TASKID
		
		return Utils.base64Encode(imk);		
	}

}
