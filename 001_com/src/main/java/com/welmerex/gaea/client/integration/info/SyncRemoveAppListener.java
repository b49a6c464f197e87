package com.welmerex.gaea.client.integration.info;

/**
 * Callback of ExMobiObject.startSyncRemoveApp for the host app. Before finishCallBack the status
 * is set (0 removed, 1 failed) with a message.
 */
public abstract class SyncRemoveAppListener extends SyncStatusListener {

	public abstract void finishCallBack();
}
