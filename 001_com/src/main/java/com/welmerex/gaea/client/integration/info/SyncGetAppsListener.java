package com.welmerex.gaea.client.integration.info;

import java.util.ArrayList;

/**
 * Callback of ExMobiObject.startSyncGetApps for the host app. Before finishCallBack the status is
 * set (200 when the server list came, 400 when not) with a message.
 */
public abstract class SyncGetAppsListener extends SyncStatusListener {

	/**
	 * Called once with the apps (local and server), never null.
	 */
	public abstract void finishCallBack(ArrayList<ApplicationInfo> apps);
}
