package com.welmerex.xpush.valueobj;

/**
 * Poll settings of the push service: whether polling is on, and the least time between two polls
 * in minutes.
 */
public class ConfigInfo
{
	public boolean enablePoll;
	public int pollInterval;
}
