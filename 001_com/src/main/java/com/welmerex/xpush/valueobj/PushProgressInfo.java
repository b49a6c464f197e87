package com.welmerex.xpush.valueobj;

/**
 * A message download in progress (Services.progressinfolist). starttime is when it began, so that
 * entries older than five minutes can be dropped.
 */
public class PushProgressInfo
{
	public long starttime;
	public String pushid;
}
