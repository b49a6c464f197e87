/*
 * Holds the switches of the built-in logger. loadLogConfig reads them from an XML config, and
 * saveLogConfig writes them back in the same element layout, so a save followed by a load restores
 * the flags and levels. Entries absent from the file keep their defaults: false, level 0 and null
 * strings.
 */
package com.welmerex.gaea.client.util;

import android.content.Context;

import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;

public class LogInfo {

	// 是否启用内置的日志工具
	public boolean isShow = false;
	// 是否输出所有日志
	public boolean isShowAll = false;
	// 是否输出日期和时间
	public boolean isShowDateTime = false;
	// 是否显示文件路径
	public boolean isShowFilePath = false;
	// 是否显示行号
	public boolean isShowLineNO = false;
	// 是否显示方法名
	public boolean isShowFuncName = false;

	// 是否打印到控制台
	public boolean isPrintToConsole = false;
	// 打印级别
	public int printLevel = 0;
	/**
	 * Raw level text from the config. printLevel holds its id as mapped by getLevelTagIdByName.
	 */
	public String printLevelStr;
	// 是否输出到日志文件中
	public boolean isWriteToFile = false;
	// 日志文件输出级别
	public int writeLevel = 0;
	public String writeLevelStr;
	// 日志文件的相对路径
	public String fPath;
	// 日志文件全路径
	public String logFilePath;

	/** debug日志 */
	public static final int LOGDEBUG = 0;
	/** info日志 */
	public static final int LOGINFO = 1;
	/** error日志 */
	public static final int LOGERROR = 2;

	/**
	 * 取日志配置文件
	 * 
	 * @return LogInfo log信息类
	 */
	public static LogInfo loadLogConfig(String filepath, Context context) {

		LogInfo logInfo = null;

		DomElement root = DomParser.parseXmlFile(filepath, context);
		// Returns null when the file yields no root element, so callers must check the result
		// before reading any field.
		if (root == null) {
			return logInfo;
		}

		logInfo = new LogInfo();

		// Each flag becomes true only for the text true in any letter case. A missing attribute or
		// element leaves it false.
		logInfo.isShow = getBoolValue(root.getAttribute("isshow"));

		DomElement eleShow = root.selectChildNode("show");
		if (eleShow != null) {
			DomElement eleShowDatetime = eleShow.selectChildNode("showdatetime");
			if (eleShowDatetime != null) {
				logInfo.isShowDateTime = getBoolValue(eleShowDatetime.getText());
			}

			DomElement eleShowFilePath = eleShow.selectChildNode("showfilepath");
			if (eleShowFilePath != null) {
				logInfo.isShowFilePath = getBoolValue(eleShowFilePath.getText());
			}

			DomElement eleShowLineno = eleShow.selectChildNode("showlineno");
			if (eleShowLineno != null) {
				logInfo.isShowLineNO = getBoolValue(eleShowLineno.getText());
			}

			DomElement eleShowFuncName = eleShow.selectChildNode("showfuncname");
			if (eleShowFuncName != null) {
				logInfo.isShowFuncName = getBoolValue(eleShowFuncName.getText());
			}
		}

		DomElement elePrint = root.selectChildNode("print");
		if (elePrint != null) {
			logInfo.isPrintToConsole = getBoolValue(elePrint.getAttribute("isprint"));
			DomElement eleLevel = elePrint.selectChildNode("level");
			if (eleLevel != null) {
				logInfo.printLevelStr = eleLevel.getText();
				logInfo.printLevel = getLevelTagIdByName(logInfo.printLevelStr);
			}
		}

		DomElement eleWrite = root.selectChildNode("write");
		if (eleWrite != null) {
			logInfo.isWriteToFile = getBoolValue(eleWrite.getAttribute("iswrite"));

			DomElement eleLevel = eleWrite.selectChildNode("level");
			if (eleLevel != null) {
				logInfo.writeLevelStr = eleLevel.getText();
				logInfo.writeLevel = getLevelTagIdByName(logInfo.writeLevelStr);
			}

			DomElement eleFilePath = eleWrite.selectChildNode("logfilepath");
			if (eleFilePath != null) {
				logInfo.fPath = eleFilePath.getText();
				// An empty logfilepath falls back to the system path of Log.txt. That result is
				// then passed through getSysFilePath once more to form logFilePath. Without a
				// logfilepath element both paths stay null.
				if (logInfo.fPath == null || logInfo.fPath.length() == 0) {
					logInfo.fPath = Utils.getSysFilePath("Log.txt");
				}
				logInfo.logFilePath = Utils.getSysFilePath(logInfo.fPath);
			}
		}

		return logInfo;
	}

	/**
	 * Reverses getLevelTagIdByName for the three level ids. Any other id gives an empty string.
	 */
	public String getLevelTagNameByTagId(int levelTagId) {
		String levelTagIdStr = "";
		switch (levelTagId) {
		case LOGDEBUG:
			levelTagIdStr = "DEBUG";
			break;
		case LOGINFO:
			levelTagIdStr = "INFO";
			break;
		case LOGERROR:
			levelTagIdStr = "ERROR";
			break;
		}
		return levelTagIdStr;
	}

	// 由TagName取levelTagId
	private static int getLevelTagIdByName(String name) {
		// Matching ignores case. Any other text, such as warn, maps to LOGERROR.
		if (name.equalsIgnoreCase("debug")) {
			return LOGDEBUG;
		}
		if (name.equalsIgnoreCase("info")) {
			return LOGINFO;
		}
		return LOGERROR;
	}

	/**
	 * 将属性值转换为布尔值
	 * 
	 * @param value
	 *            属性值
	 * @return bValue 布尔值（true，false）
	 */
	private static boolean getBoolValue(String value) {
		boolean bValue = false;
		// Calling equalsIgnoreCase on the literal makes a null value yield false instead of
		// throwing.
		if ("true".equalsIgnoreCase(value)) {
			bValue = true;
		}
		return bValue;
	}

	/**
	 * 保存日志配置到日志配置文件中
	 * */
	public void saveLogConfig() {
		// A null level string or path is appended as the text null. For a level, that text reads
		// back as LOGERROR.
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\"  encoding=\"UTF-8\" ?>\r\n");
		xml.append("<logconfig isshow=\"").append(isShow?"true":"false").append("\">\r\n");
		xml.append("<show>\r\n");
		xml.append("<showdatetime>").append(isShowDateTime?"true":"false").append("</showdatetime>\r\n");
		xml.append("<showfilepath>").append(isShowFilePath?"true":"false").append("</showfilepath>\r\n");
		xml.append("<showlineno>").append(isShowLineNO?"true":"false").append("</showlineno>\r\n");
		xml.append("<showfuncname>").append(isShowFuncName?"true":"false").append("</showfuncname>\r\n");
		xml.append("</show>\r\n");
		xml.append("<print isprint=\"").append(isPrintToConsole?"true":"false").append("\">\r\n");
		xml.append("<level>").append(printLevelStr).append("</level>\r\n");
		xml.append("</print>\r\n");
		xml.append("<write iswrite=\"").append(isWriteToFile?"true":"false").append("\">\r\n");
		xml.append("<level>").append(writeLevelStr).append("</level>\r\n");
		xml.append("<logfilepath>").append(fPath).append("</logfilepath>\r\n");
		xml.append("</write>\r\n");
		xml.append("</logconfig>");
		// Always written to this fixed path, whatever file loadLogConfig read.
		String path = "data/sys/logconfig.xml";
		FileUtils.writeFile(path, xml.toString());
	}

}
