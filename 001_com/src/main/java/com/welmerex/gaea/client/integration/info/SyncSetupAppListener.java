package com.welmerex.gaea.client.integration.info;

/**
 * Callback of ExMobiObject.startSyncSetupApp for the host app. Before finishCallBack the status is
 * set (0 installed, 1 failed) with a message.
 */
public abstract class SyncSetupAppListener {
	protected int status;
	protected String message;

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public abstract void finishCallBack();
}
