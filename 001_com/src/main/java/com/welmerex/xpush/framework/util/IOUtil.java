package com.welmerex.xpush.framework.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtil
{
	/**
	 * Reads a whole text file as UTF-8. A missing or unreadable file throws.
	 */
	public static String readTextFile(String path) throws IOException
	{
		InputStream in = new FileInputStream(path);
		try
		{
			return new String(readAll(in), "UTF-8");
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * Reads a stream to its end; the stream is left open.
	 */
	public static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0)
		{
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
