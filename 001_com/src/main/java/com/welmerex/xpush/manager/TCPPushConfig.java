/*
 * Static settings for the TCP push path: alarm period, default port, connect and read timeouts,
 * and the initial silence limit before reconnecting.
 */
package com.welmerex.xpush.manager;

public class TCPPushConfig {
	public static boolean DEBUG = true;

	public static int TIMER_INTERVAL = 10000;

	public static int PORT = 8002;

	/**
	 * Passed to setSoTimeout, so this is 10 ms per read.
	 */
	public static int RECEIVE_TIMEOUT = 10;

	public static int CONNECT_TIMEOUT = 10000;

	public static int RETRY_LOGIN_INTERVAL = 600000; // 10min
}
