package com.welmerex.xpush.manager;

import org.json.JSONObject;

/**
 * Reads a poll reply: {"resultcode":"0","msgid":""}. resultcode "0" with no msgid means new
 * messages wait on the server (the caller then syncs them).
 */
public class PollMessageMng
{
	public String resultcode;
	public String msgid;

	public PollMessageMng()
	{
	}

	/**
	 * A reply that is not such an object leaves both fields null; over a long connection (isUdp)
	 * any packet counts as "new messages".
	 */
	public void parserResponse(String body, boolean isUdp)
	{
		resultcode = null;
		msgid = null;
		try
		{
			JSONObject reply = new JSONObject(body.trim());
			resultcode = reply.optString("resultcode", null);
			msgid = reply.optString("msgid", "");
		}
		catch (Exception e)
		{
			if (isUdp)
			{
				resultcode = "0";
				msgid = "";
			}
		}
	}
}
