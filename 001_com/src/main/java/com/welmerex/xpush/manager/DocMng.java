package com.welmerex.xpush.manager;

import android.content.Context;
import android.content.Intent;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xloc.location.Log;
import com.welmerex.xpush.BackgroundService;
import com.welmerex.xpush.framework.network.Ajax;
import com.welmerex.xpush.framework.store.Database;
import com.welmerex.xpush.valueobj.DocInfo;
import com.welmerex.xpush.valueobj.PushProgressInfo;
import com.welmerex.xpush.valueobj.WebResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The received push messages (the doc table of the push store) and their sync with the push
 * server. A message row read by seleteMessage/seleteByDocidMessage is: 0 appid, 1 page reference
 * (or the text of a message without a page), 2 cookie, 3 title, 4 pushid, 5 read flag "1"/"0",
 * 6 identifier, 7 hasattach "true"/"false", 8 docid, 9 updated, 10 channel.
 *
 * Sync: GET {push server}/docs?maxdocid=N (the common headers) answers
 * {"resultcode":"0","docs":[{"docid":17,"pushid":"p17","appid":"a","channel":"c","title":"t",
 * "xhtml":"push:index.xhtml","hasattach":"true","updated":"...","identifier":"...",
 * "operator":"...","parameter":"...","rid":"...","cookie":"...","attachment":"http://.../doc.zip"}]}
 * with the messages after docid N. An attachment is downloaded into newpushfile/<pushid>/ under the
 * file root (a .zip is unpacked there).
 */
public class DocMng
{
	private static final String COLUMNS =
			"appid, xhtml, cookie, title, pushid, isreaded, identifier, hasattach, docid, updated, channel";
	private static final String INFO_COLUMNS = COLUMNS + ", operator, parameter, rid";
	private static final int SYNC_TIMEOUT = 60000;

	private Database db_ = new Database();
	private final Object syncLock_ = new Object();

	public DocMng()
	{
	}

	/**
	 * The ids of all messages, oldest first; null when the store cannot be read.
	 */
	public int[] seleteMessageId()
	{
		ArrayList<String[]> rows = db_.query("select _id from doc order by _id", null);
		if (rows == null)
		{
			return null;
		}
		int[] ids = new int[rows.size()];
		for (int i = 0; i < ids.length; i++)
		{
			ids[i] = Utils.parseToInt(rows.get(i)[0], -1);
		}
		return ids;
	}

	/**
	 * The message with this id (see seleteMessageId), or null.
	 */
	public String[] seleteMessage(int id)
	{
		ArrayList<String[]> rows = db_.query("select " + COLUMNS + " from doc where _id=?",
				new String[] { String.valueOf(id) });
		return rows == null || rows.size() == 0 ? null : rows.get(0);
	}

	/**
	 * The message with this server docid, or null.
	 */
	public String[] seleteByDocidMessage(int docid)
	{
		ArrayList<String[]> rows = db_.query("select " + COLUMNS + " from doc where docid=? order by _id desc",
				new String[] { String.valueOf(docid) });
		return rows == null || rows.size() == 0 ? null : rows.get(0);
	}

	/**
	 * The id of the message with this server docid, or -1.
	 */
	public int seleteIdByDocid(long docid)
	{
		ArrayList<String[]> rows = db_.query("select _id from doc where docid=? order by _id desc",
				new String[] { String.valueOf(docid) });
		return rows == null || rows.size() == 0 ? -1 : Utils.parseToInt(rows.get(0)[0], -1);
	}

	/**
	 * Deletes the message whose pushid or docid is id, with its downloaded files.
	 */
	public boolean deleteMessagebyDocId(String id)
	{
		if (id == null)
		{
			return false;
		}
		ArrayList<String[]> rows = db_.query("select pushid from doc where pushid=? or docid=?",
				new String[] { id, id });
		boolean res = db_.update("delete from doc where pushid=? or docid=?", new Object[] { id, id });
		for (int i = 0; rows != null && i < rows.size(); i++)
		{
			deletePushFiles(rows.get(i)[0]);
		}
		return res;
	}

	/**
	 * Deletes the messages of one application, with their downloaded files.
	 */
	public void deleteMessagebyAppId(String appid)
	{
		if (appid == null)
		{
			return;
		}
		ArrayList<String[]> rows = db_.query("select pushid from doc where appid=?", new String[] { appid });
		db_.update("delete from doc where appid=?", new Object[] { appid });
		for (int i = 0; rows != null && i < rows.size(); i++)
		{
			deletePushFiles(rows.get(i)[0]);
		}
	}

	/**
	 * Deletes every message and every downloaded file; 0 on success, -1 on failure.
	 */
	public int deleteAllMessage()
	{
		if (!db_.update("delete from doc", null))
		{
			return -1;
		}
		File dir = new File(Global.getFileRootPath() + "newpushfile/");
		if (dir.exists())
		{
			FileUtils.deleteFolder(dir);
		}
		return 0;
	}

	private void deletePushFiles(String pushid)
	{
		if (pushid == null || pushid.length() == 0 || pushid.indexOf("..") >= 0 || pushid.indexOf('/') >= 0)
		{
			return;
		}
		File dir = new File(Global.getFileRootPath() + "newpushfile/" + pushid);
		if (dir.exists())
		{
			FileUtils.deleteFolder(dir);
		}
	}

	public void upDateMsgReaded(String pushid)
	{
		db_.update("update doc set isreaded='1' where pushid=?", new Object[] { pushid == null ? "" : pushid });
	}

	/**
	 * Messages, oldest first, selected by the where clause (e.g. "where isreaded='0'"); at most
	 * count of them when count is above 0.
	 */
	public List<DocInfo> getDocInfoList(String where, int count)
	{
		String sql = "select " + INFO_COLUMNS + " from doc " + (where == null ? "" : where) + " order by _id";
		if (count > 0)
		{
			sql += " limit " + count;
		}
		return toDocInfos(db_.query(sql, null));
	}

	/**
	 * Messages, newest first, selected by sqlWhere ("" or e.g. "where appid='x' AND isreaded='1'";
	 * the caller escapes the values).
	 */
	public ArrayList<DocInfo> getPushInfoList(String sqlWhere)
	{
		return toDocInfos(db_.query("select " + INFO_COLUMNS + " from doc "
				+ (sqlWhere == null ? "" : sqlWhere) + " order by _id desc", null));
	}

	public int getPushInfoListLength(String sqlWhere)
	{
		ArrayList<String[]> rows = db_.query("select count(*) from doc " + (sqlWhere == null ? "" : sqlWhere), null);
		return rows == null || rows.size() == 0 ? 0 : Utils.parseToInt(rows.get(0)[0], 0);
	}

	private ArrayList<DocInfo> toDocInfos(ArrayList<String[]> rows)
	{
		ArrayList<DocInfo> list = new ArrayList<DocInfo>();
		for (int i = 0; rows != null && i < rows.size(); i++)
		{
			String[] r = rows.get(i);
			DocInfo doc = new DocInfo();
			doc.appid = r[0];
			doc.url = r[1];
			doc.addational = r[1];
			doc.title = r[3];
			doc.pushid = r[4];
			doc.readed = "1".equals(r[5]);
			doc.identifier = r[6];
			doc.docType = r[7];
			doc.docId = Utils.parseToLong(r[8], 0);
			doc.updated = r[9];
			doc.channelId = r[10];
			doc.operator = r[11];
			doc.parameter = r[12];
			doc.rid = r[13];
			list.add(doc);
		}
		return list;
	}

	public String getPushCookie()
	{
		ArrayList<String[]> rows = db_.query("select cookie from cookie", null);
		return rows == null || rows.size() == 0 ? null : rows.get(0)[0];
	}

	public String getPushCookieTime()
	{
		ArrayList<String[]> rows = db_.query("select time from cookie", null);
		return rows == null || rows.size() == 0 ? null : rows.get(0)[0];
	}

	public void updatePushCookie(String cookie, long time)
	{
		db_.update("delete from cookie", null);
		db_.update("insert into cookie (cookie, time) values (?, ?)", new Object[] { cookie, String.valueOf(time) });
	}

	public void deletePushCookie()
	{
		db_.update("delete from cookie", null);
	}

	/**
	 * Fetches the new messages on a thread of its own, stores them and announces each one with the
	 * broadcast <package>com.fh.xpush.tonotification (docid, maxid = its id, title, channel,
	 * pushid).
	 */
	public void syncDoc()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				synchronized (syncLock_)
				{
					try
					{
						doSync();
					}
					catch (Exception e)
					{
						Log.debugMessagePush("xpush---syncDoc fail " + e.getMessage());
					}
				}
			}
		}.start();
	}

	private void doSync() throws Exception
	{
		Context context = Services.context;
		if (context == null)
		{
			return;
		}
		String base = Common.getPNSUrl(context);
		if (base.length() == 0)
		{
			return;
		}
		ArrayList<String[]> max = db_.query("select max(docid) from doc", null);
		long maxDocid = max == null || max.size() == 0 ? 0 : Utils.parseToLong(max.get(0)[0], 0);
		LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
		Common.setCommonHeader(headers);
		WebResponse rsp = new Ajax().request(base + "/docs?maxdocid=" + maxDocid, headers, null, SYNC_TIMEOUT);
		Log.debugMessagePush("xpush---syncDoc status " + rsp.statusCode);
		if (rsp.statusCode == 200 && rsp.bodyLength > 0)
		{
			JSONObject root = new JSONObject(rsp.body);
			JSONArray docs = "0".equals(root.optString("resultcode", "0")) ? root.optJSONArray("docs") : null;
			for (int i = 0; docs != null && i < docs.length(); i++)
			{
				storeDoc(context, docs.getJSONObject(i), headers);
			}
		}
		// Lets a running BackgroundService release its wake lock once no download is left.
		if (BackgroundService.context != null)
		{
			Intent i = new Intent("android.intent.action.RUN");
			i.setClass(context, BackgroundService.class);
			i.setAction("osboot");
			i.putExtra("relesseWakeLock", true);
			context.startService(i);
		}
	}

	private void storeDoc(Context context, JSONObject doc, LinkedHashMap<String, String> headers)
	{
		long docid = doc.optLong("docid", -1);
		if (docid < 0 || seleteIdByDocid(docid) >= 0)
		{
			return;
		}
		String pushid = doc.optString("pushid", String.valueOf(docid));
		String title = doc.optString("title", "");
		String channel = doc.optString("channel", "");
		String cookie = doc.optString("cookie", "");
		if (cookie.length() == 0 && getPushCookie() != null)
		{
			cookie = getPushCookie();
		}
		String attachment = doc.optString("attachment", "");
		if (attachment.length() > 0 && pushid.indexOf("..") < 0 && pushid.indexOf('/') < 0)
		{
			downloadAttachment(attachment, pushid, headers);
		}
		long id = db_.insert("insert into doc (appid, xhtml, cookie, title, pushid, isreaded, identifier,"
				+ " hasattach, docid, updated, channel, operator, parameter, rid)"
				+ " values (?, ?, ?, ?, ?, '0', ?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[] { doc.optString("appid", ""), doc.optString("xhtml", ""), cookie, title, pushid,
						doc.optString("identifier", ""), doc.optString("hasattach", "true"), docid,
						doc.optString("updated", Utils.getCurrentDateAndTime(0)), channel,
						doc.optString("operator", ""), doc.optString("parameter", ""), doc.optString("rid", "") });
		if (id < 0)
		{
			return;
		}
		Intent intent = new Intent(context.getApplicationInfo().packageName + "com.fh.xpush.tonotification");
		intent.putExtra("docid", docid);
		intent.putExtra("maxid", (int) id);
		intent.putExtra("title", title);
		intent.putExtra("channel", channel);
		intent.putExtra("pushid", pushid);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	private void downloadAttachment(String url, String pushid, LinkedHashMap<String, String> headers)
	{
		PushProgressInfo progress = new PushProgressInfo();
		progress.starttime = System.currentTimeMillis();
		progress.pushid = pushid;
		Services.progressinfolist.add(progress);
		try
		{
			String dir = Global.getFileRootPath() + "newpushfile/" + pushid + "/";
			String name = url.substring(url.lastIndexOf('/') + 1);
			int q = name.indexOf('?');
			if (q >= 0)
			{
				name = name.substring(0, q);
			}
			if (name.length() == 0 || name.indexOf("..") >= 0)
			{
				name = "doc.zip";
			}
			String path = dir + name;
			if (new Ajax().download(url, headers, path, SYNC_TIMEOUT) && name.toLowerCase().endsWith(".zip"))
			{
				FileUtils.unZipFile(path, dir);
				new File(path).delete();
			}
		}
		finally
		{
			Services.progressinfolist.remove(progress);
		}
	}
}
