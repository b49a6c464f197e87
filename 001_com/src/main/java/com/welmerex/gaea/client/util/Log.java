package com.welmerex.gaea.client.util;

import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Calendar;

/**
 * 日志类，处理日志打印，输出到logcat中
 */
public class Log {

	public static final String LOGTAG = AppConstant.projectName;

	/*
	 * A convenience method on top of android's logging facilities.
	 */
	public static void v(String logMe) {
		android.util.Log.v(LOGTAG, logMe);
	}

	/*
	 * A convenience method on top of android's logging facilities.
	 */
	public static void e(String logMe) {
		android.util.Log.e(LOGTAG, logMe);

	}

	/*
	 * A convenience method on top of android's logging facilities.
	 */
	public static void e(String logMe, Exception ex) {
		android.util.Log.e(LOGTAG, logMe, ex);
	}

	/*
	 * A convenience method on top of android's logging facilities.
	 */
	public static void i(String logMe) {
		android.util.Log.i(LOGTAG, logMe);
	}

	/*
	 * A convenience method on top of android's logging facilities.
	 */
	public static void w(String logMe) {
		android.util.Log.w(LOGTAG, logMe);
	}

	/**
	 * A convenience method on top of android's logging facilities.
	 */
	public static void d(String logMe) {
		android.util.Log.d(LOGTAG, logMe);
	}

	/**
	 * Nothing is logged unless isShow is set. Console output handles only types 0..2; the file
	 * gets an entry only when an exception is passed.
	 */
	public static void printLog(int logType, String logMessage, Throwable ex) {
		if (!Global.logInfo_.isShow) {
			return;
		}
		if (Global.logInfo_.isPrintToConsole) {
			switch (logType) {
			case LogInfo.LOGDEBUG:
				android.util.Log.d(LOGTAG, logMessage);
				break;
			case LogInfo.LOGINFO:
				android.util.Log.i(LOGTAG, logMessage);
				break;
			case LogInfo.LOGERROR:
				android.util.Log.e(LOGTAG, logMessage);
				break;
			}
		}
		if (Global.logInfo_.isWriteToFile) {
			if (ex != null) {
				// 将log信息写入日志文件
				debugEx(logMessage, ex);
			}
		}
	}

	private static void debugEx(String logMessage, Throwable ex) {
		File fi = new File(Global.logInfo_.logFilePath);// 文件路径
		fi.deleteOnExit();// 程序运行中不执行文件删除
		FileOutputStream os;
		try {
			// Opened in append mode, so each call adds to the end of the existing file.
			os = new FileOutputStream(fi, true);
			StringBuffer sb = new StringBuffer();
			sb.append(logMessage);
			if (Global.logInfo_.isShowDateTime) {
				Calendar time = Calendar.getInstance();
				int hour = time.get(Calendar.HOUR_OF_DAY);
				int minute = time.get(Calendar.MINUTE);
				int second = time.get(Calendar.SECOND);

				String strTime = "" + hour + minute + second;
				sb.append(strTime);
			}

			// One entry is appended per stack frame, each part gated by its own flag.
			for (StackTraceElement se : ex.getStackTrace()) {
				if (Global.logInfo_.isShowFilePath) {
					sb.append(String.format("fileName: %s", se.getFileName()));
				}

				if (Global.logInfo_.isShowFuncName) {
					sb.append(String.format("methodName:%s",
							se.getMethodName()));
				}

				if (Global.logInfo_.isShowLineNO) {
					sb.append(String.format("line:%d", se.getLineNumber()));
				}
			}
			os.write(sb.toString().getBytes());
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 输出日志（一行）
	 * 
	 * @throws IOException
	 */
	public static void writeLine(OutputStream os, PrintWriter logWriter,
			String value) throws IOException {
		// Bytes use the platform default charset; logWriter is optional and receives the same
		// line.
		String line = value + "\n";
		os.write(line.getBytes());
		if (logWriter != null) {
			logWriter.println(value);
		}
	}

	/**
	 * 保存日志到日志文件
	 * 
	 * @param logtype
	 *            日志等级
	 * @param logfmt
	 *            日志格式
	 * @param filename
	 *            日志文件名
	 * @param alllog
	 *            是否写全部日志
	 */
	public static void saveLogToFile(String logtype, String logfmt,
			String filename, boolean alllog) {
		try {
			// Without alllog, " *:S" silences every tag except LOGTAG.
			String cmd = "logcat -f " + filename + " -v " + logfmt + " "
					+ LOGTAG + ":" + logtype;
			if (!alllog) { // 文件只写应用程序内打印的日志
				cmd += " *:S"; // 除本应用程序内打印的log外，其他均为安静模式，不显示
			}
			// The command is written to the stdin of a shell started through su; any failure,
			// including a missing su, becomes a RuntimeException.
			Process process = Runtime.getRuntime().exec("su -c sh");
			Log.writeLine(process.getOutputStream(), null, cmd);
		} catch (Exception e) {
			throw new RuntimeException("Write log file error!");
		}
	}
}
