package com.welmerex.gaea.client.integration.info;

/**
 * What the host-app callbacks of ExMobiObject's sync calls (SyncGetAppsListener,
 * SyncSetupAppListener, SyncRemoveAppListener) share: the status and message set before their
 * finishCallBack.
 */
public abstract class SyncStatusListener {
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
}
