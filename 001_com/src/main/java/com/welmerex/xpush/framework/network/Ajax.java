package com.welmerex.xpush.framework.network;

import com.welmerex.xpush.framework.util.IOUtil;
import com.welmerex.xpush.valueobj.WebResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * One HTTP request to the push server.
 */
public class Ajax
{
	/** True while a poll request is out; EventMng starts no other poll meanwhile. */
	public static boolean isPollConnetted = false;

	private HttpURLConnection conn_;
	private boolean canceled_;

	/**
	 * Sends the request and reads the whole reply. body null sends a GET, otherwise a POST of
	 * body. Any failure, a timeout included, and a cancel give status 1001.
	 */
	public WebResponse request(String url, Map<String, String> headers, byte[] body, int timeout)
	{
		WebResponse rsp = new WebResponse();
		rsp.statusCode = 1001;
		HttpURLConnection conn = null;
		try
		{
			synchronized (this)
			{
				if (canceled_)
				{
					return rsp;
				}
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn_ = conn;
			}
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setUseCaches(false);
			if (headers != null)
			{
				for (Map.Entry<String, String> h : headers.entrySet())
				{
					if (h.getValue() != null)
					{
						conn.setRequestProperty(h.getKey(), h.getValue());
					}
				}
			}
			if (body != null)
			{
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = conn.getResponseCode();
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			byte[] data = new byte[0];
			if (in != null)
			{
				data = IOUtil.readAll(in);
				in.close();
			}
			rsp.statusCode = status;
			rsp.body = new String(data, "UTF-8");
			rsp.bodyLength = data.length;
		}
		catch (IOException e)
		{
			rsp.statusCode = 1001;
			rsp.body = "";
			rsp.bodyLength = 0;
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
			synchronized (this)
			{
				conn_ = null;
			}
		}
		return rsp;
	}

	/**
	 * Downloads url into the file path; false on any failure or a status other than 200.
	 */
	public boolean download(String url, Map<String, String> headers, String path, int timeout)
	{
		HttpURLConnection conn = null;
		try
		{
			synchronized (this)
			{
				if (canceled_)
				{
					return false;
				}
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn_ = conn;
			}
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			if (headers != null)
			{
				for (Map.Entry<String, String> h : headers.entrySet())
				{
					if (h.getValue() != null)
					{
						conn.setRequestProperty(h.getKey(), h.getValue());
					}
				}
			}
			if (conn.getResponseCode() != 200)
			{
				return false;
			}
			java.io.File file = new java.io.File(path);
			if (file.getParentFile() != null)
			{
				file.getParentFile().mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new java.io.FileOutputStream(file);
			try
			{
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0)
				{
					out.write(buf, 0, n);
				}
			}
			finally
			{
				out.close();
				in.close();
			}
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
			synchronized (this)
			{
				conn_ = null;
			}
		}
	}

	/**
	 * Drops the connection of a request in progress; it then ends with status 1001.
	 */
	public void cancel()
	{
		synchronized (this)
		{
			canceled_ = true;
			if (conn_ != null)
			{
				conn_.disconnect();
			}
		}
	}
}
