package com.welmerex.xpush.valueobj;

/**
 * One stored push message. url and addational hold the page reference (or, for a message without
 * a page, its text); docType is the attachment flag "true"/"false".
 */
public class DocInfo
{
	public String appid;
	public String channelId;
	public String identifier;
	public String docType;
	public String url;
	public String operator;
	public String parameter;
	public String rid;
	public String title;
	public String updated;
	public String pushid;
	public String addational;
	public long docId;
	public boolean readed;
}
