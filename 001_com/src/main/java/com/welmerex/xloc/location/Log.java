/*
 * Logging helpers for the xloc package. The short methods forward to android.util.Log under the
 * xLoc tag only while printLog is true. The three debugMessage variants also append a timestamped
 * line to a file under LocTaskInfo.xlocPath, each with its own file, size cap and rotation. All of
 * them are static synchronized, so they share the class lock and their appends do not interleave.
 */
package com.welmerex.xloc.location;

import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xloc.model.LocTaskInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;

/**A small replacement for Android's Log class.*/
public class Log {
	
	public static final String LOGPUSHTAG = "xpush";
	
	public static final String LOGTAG = "xLoc";
	/**
	 * Starts from AppConstant.printLog and can be changed at runtime; it gates console output and
	 * the xloc and xpush files.
	 */
	public static boolean printLog = AppConstant.printLog;
	
	/**Turns on or off log output.*/
	public static void setPrintLog(boolean printer) {
		printLog = printer;
	}

	/**Post a verbose log message.*/
	public static void v(String logMe) {
		if(printLog)
			android.util.Log.v(LOGTAG, logMe);
	}

	/**Post a log message for an error.*/
	public static void e(String logMe) {
		if(printLog)
			android.util.Log.e(LOGTAG, logMe);
	}

	/**{@link Exception} version of {@link #e(String)}.*/
	public static void e(String logMe, Exception ex) {
		if(printLog)
			android.util.Log.e(LOGTAG, logMe, ex);
	}

	/**Post a log message for information.*/
	public static void i(String logMe) {
		if(printLog)
			android.util.Log.i(LOGTAG, logMe);
	}

	/**Post a log message for a warning.*/
	public static void w(String logMe) {
		if(printLog)
			android.util.Log.w(LOGTAG, logMe);
	}

	/**Post a log message for debug.*/
	public static void d(String logMe) {
		if(printLog)
			android.util.Log.d(LOGTAG, logMe);
	}
	
	/**Debug message: appends to the xloc log file.*/
	public static synchronized void debugMessage(String logMessage) {
		// Console output is gated inside i by the same printLog flag.
		i(logMessage);
		if(!printLog)
			return;
		File fi = new File(LocTaskInfo.xlocPath + "xlocLog.txt");
		if(fi != null)
		{
			try
			{
				// Past 5 MB the current file is renamed to xlocLog.txt.1 and a fresh xlocLog.txt
				// is started.
				if(fi.length() > 1024 * 1024 * 5L)
				{
					File nfi = new File(LocTaskInfo.xlocPath + "xlocLog.txt.1");
					fi.renameTo(nfi);
					fi = new File(LocTaskInfo.xlocPath + "xlocLog.txt");
					fi.delete();
				}
			}
			catch(Exception e)
			{
		
			}
			try
			{
				if(fi.exists() == false)
				{
					fi.createNewFile();
				}
			}
			catch(Exception e)
			{
		
			}
		}
		try
		{
			// Opened in append mode; each entry is four spaces, the timestamp, three spaces, the
			// message, four spaces and CRLF.
			FileOutputStream os = new FileOutputStream(fi,true);
			StringBuffer sb = new StringBuffer();
			String strTime = Utils.getCurrentDateAndTime(0);
			sb.append("    " + strTime);
			sb.append("   " + logMessage).append("    ");
			sb.append("\r\n");
			try
			{
				// UTF-8 is tried first, with the platform default as the fallback; the stream is
				// closed either way, and I/O failures during the write are swallowed.
				os.write(sb.toString().getBytes("UTF-8"));
			}
			catch(UnsupportedEncodingException ex)
			{
				os.write(sb.toString().getBytes());
			}
			finally
			{
				os.close();
			}
		}
		catch (Exception e)
		{

		}
	}
	
	/**Debug message: appends to the xpush log file.*/
	public static synchronized void debugMessagePush(String logMessage) {
		// The push variant prints to the console under the xpush tag whatever printLog says; only
		// the file append is gated.
		android.util.Log.i(LOGPUSHTAG,logMessage);
		LocTaskInfo.getGlobal();
		if(!printLog)
			return;
		File fi = new File(LocTaskInfo.xlocPath + "xpushLog.txt");
		if(fi != null)
		{
			try
			{
				// Its cap is 1 MB, and after the rename both the current file and the .1 copy are
				// deleted, so rotation drops old push entries instead of keeping a backup.
				if(fi.length() > 1024 * 1024 * 1L)
				{
					File nfi = new File(LocTaskInfo.xlocPath + "xpushLog.txt.1");
					fi.renameTo(nfi);
					fi = new File(LocTaskInfo.xlocPath + "xpushLog.txt");
					fi.delete();
					nfi.delete();
				}
			}
			catch(Exception e)
			{
		
			}
			try
			{
				if(fi.exists() == false)
				{
					fi.createNewFile();
				}
			}
			catch(Exception e)
			{
		
			}
		}
		try
		{
			FileOutputStream os = new FileOutputStream(fi,true);
			StringBuffer sb = new StringBuffer();
			String strTime = Utils.getCurrentDateAndTime(0);
			sb.append("    " + strTime);
			sb.append("   " + logMessage).append("    ");
			sb.append("\r\n");
			try
			{
				os.write(sb.toString().getBytes("UTF-8"));
			}
			catch(UnsupportedEncodingException ex)
			{
				os.write(sb.toString().getBytes());
			}
			finally
			{
				os.close();
			}
		}
		catch (Exception e)
		{

		}
	}
	
	/**Debug message: appends to the openPage log file.*/
	public static synchronized void debugMessageOpenPage(String logMessage) {		
	    i(logMessage);
	    LocTaskInfo.getGlobal();
		// The open-page file is gated by the settings flag isprintlog_, not by printLog; console
		// output still follows printLog through i.
		if(!Global.getOaSetInfo().isprintlog_)
			return;
		File fi = new File(LocTaskInfo.xlocPath + "openPageLog.txt");
		if(fi != null)
		{
			try
			{
				// Same 5 MB rotation to a .1 file as the xloc log.
				if(fi.length() > 1024 * 1024 * 5L)
				{
					File nfi = new File(LocTaskInfo.xlocPath + "openPageLog.txt.1");
					fi.renameTo(nfi);
					fi = new File(LocTaskInfo.xlocPath + "openPageLog.txt");
					fi.delete();
				}
			}
			catch(Exception e)
			{
		
			}
			try
			{
				if(fi.exists() == false)
				{
					fi.createNewFile();
				}
			}
			catch(Exception e)
			{
		
			}
		}
		try
		{
			FileOutputStream os = new FileOutputStream(fi,true);
			StringBuffer sb = new StringBuffer();
			String strTime = Utils.getCurrentDateAndTime(0);
			sb.append("    " + strTime);
			sb.append("   " + logMessage).append("    ");
			sb.append("\r\n");
			try
			{
				os.write(sb.toString().getBytes("UTF-8"));
			}
			catch(UnsupportedEncodingException ex)
			{
				os.write(sb.toString().getBytes());
			}
			finally
			{
				os.close();
			}
		}
		catch (Exception e)
		{

		}
	}
}
