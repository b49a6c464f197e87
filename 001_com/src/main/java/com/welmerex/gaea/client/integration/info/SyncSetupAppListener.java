package com.welmerex.gaea.client.integration.info;

/**
 * Callback of ExMobiObject.startSyncSetupApp for the host app. Before finishCallBack the status is
 * set (0 installed, 1 failed) with a message.
 */
public abstract class SyncSetupAppListener extends SyncStatusListener {

	public abstract void finishCallBack();
}
