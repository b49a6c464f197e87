package com.welmerex.xpush.manager;

import com.welmerex.gaea.client.util.Utils;

/**
 * The device state the push service depends on.
 */
public class EnvMng
{
	/**
	 * Messages and their files are kept on the SD card, so nothing is synced without one.
	 */
	public boolean isSdcardAvaible()
	{
		return Utils.isSdCardPresent();
	}
}
