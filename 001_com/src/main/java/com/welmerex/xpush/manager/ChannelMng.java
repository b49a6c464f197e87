/*
 * Reads and writes the push store's subscribe table, which holds one row per channel and
 * application pair. Each call goes through a Database that opens the store for that call alone.
 * Null channel and application ids are stored and matched as empty strings.
 */
package com.welmerex.xpush.manager;

import com.welmerex.xpush.framework.store.Database;
import com.welmerex.xpush.valueobj.SubscribeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The subscribed channels, kept in the push store's subscribe table.
 */
public class ChannelMng
{
	private Database db_ = new Database();

	public ChannelMng()
	{
	}

	/**
	 * Every subscribed channel; null when the store cannot be read.
	 */
	public List<SubscribeInfo> getSubscribedChannels()
	{
		ArrayList<String[]> rows = db_.query("select channelid, appid from subscribe", null);
		if (rows == null)
		{
			return null;
		}
		List<SubscribeInfo> list = new ArrayList<SubscribeInfo>();
		for (int i = 0; i < rows.size(); i++)
		{
			SubscribeInfo info = new SubscribeInfo();
			// Column indexes follow the select list: 0 is channelid and 1 is appid.
			info.channelId = rows.get(i)[0];
			info.appid = rows.get(i)[1];
			list.add(info);
		}
		return list;
	}

	/**
	 * The channels one application subscribed.
	 */
	public ArrayList<String> getChannelsOfApp(String appid)
	{
		ArrayList<String> list = new ArrayList<String>();
		ArrayList<String[]> rows = db_.query("select channelid from subscribe where appid=?",
				new String[] { appid == null ? "" : appid });
		// If the store cannot be read, this returns an empty list, whereas getSubscribedChannels
		// returns null.
		for (int i = 0; rows != null && i < rows.size(); i++)
		{
			list.add(rows.get(i)[0]);
		}
		return list;
	}

	public void addSubscribed(String channelId, String appid)
	{
		String app = appid == null ? "" : appid;
		String channel = channelId == null ? "" : channelId;
		// The pair is deleted before it is inserted, so subscribing the same channel for the same
		// app twice still leaves only one row.
		db_.update("delete from subscribe where channelid=? and appid=?", new Object[] { channel, app });
		db_.update("insert into subscribe (channelid, appid) values (?, ?)", new Object[] { channel, app });
	}

	/**
	 * Drops a channel for every application that subscribed it.
	 */
	public void removeSubscribed(String channelId)
	{
		db_.update("delete from subscribe where channelid=?", new Object[] { channelId == null ? "" : channelId });
	}

	public void removeAll()
	{
		db_.update("delete from subscribe", null);
	}
}
