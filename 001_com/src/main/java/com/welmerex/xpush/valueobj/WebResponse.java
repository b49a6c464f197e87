package com.welmerex.xpush.valueobj;

/**
 * The reply of one push-server request. statusCode is the HTTP status, or 1001 when the request
 * timed out or failed before a status arrived; body is never null.
 */
public class WebResponse
{
	public int statusCode;
	public String body = "";
	public int bodyLength;
}
