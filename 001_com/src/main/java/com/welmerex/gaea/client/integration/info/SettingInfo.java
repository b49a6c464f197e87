/*
 * Holds server address, ports, push and SSL flags and a cache time; toString omits isssl and
 * cachetime.
 */
package com.welmerex.gaea.client.integration.info;

public class SettingInfo {
	public String ip;
	public int port;
	public int sslport = 0;
	public boolean isPushOpen;
	public boolean isssl = false;
	public int cachetime=3;

	@Override
	public String toString() {
		return "ip:" + ip + ",port:" + port + ",sslport:" + sslport + ",isPushOpen:"+ isPushOpen;
	}
}
