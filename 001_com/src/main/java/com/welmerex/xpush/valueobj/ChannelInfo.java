package com.welmerex.xpush.valueobj;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * A push channel: its id and its parameters, each a map with the entries "key" and "name".
 */
public class ChannelInfo
{
	public String id;
	public List<LinkedHashMap<String, String>> params;

	public ChannelInfo()
	{
	}
}
