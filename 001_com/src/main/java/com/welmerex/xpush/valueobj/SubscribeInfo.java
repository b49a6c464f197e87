package com.welmerex.xpush.valueobj;

/**
 * One subscribed channel as the push store keeps it: the channel id and the application that
 * subscribed it.
 */
public class SubscribeInfo
{
	public String channelId;
	public String appid;
}
