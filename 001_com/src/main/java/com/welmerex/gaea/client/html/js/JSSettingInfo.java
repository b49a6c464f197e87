/*
 * Takes a snapshot of the server settings into private fields when created and lets script read
 * and overwrite them; the setters change only this copy. Ports are turned into text with
 * String.valueOf, and the cache period into a whole number of days.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.setting.OaSetInfo;

import org.mozilla.javascript.ScriptableObject;

/**
 * The client's server settings (Util.getSetting), edited by script and saved with
 * Util.saveSetting. A new object starts from the settings in force.
 */
public class JSSettingInfo extends ScriptableObject {

	private static final long serialVersionUID = -752386405214783614L;
	private String ip = "";
	private String port = "";
	private String sslport = "";
	private boolean isssl;
	private int cachetime;

	public JSSettingInfo() {
		OaSetInfo oa = Global.getOaSetInfo();
		// With no settings in force, every field keeps its default: empty strings, false and 0.
		if (oa != null) {
			ip = oa.mngIp_;
			port = String.valueOf(oa.mngPort_);
			sslport = String.valueOf(oa.mngSslPort_);
			isssl = oa.isUseHttps_;
			try {
				// saveCacheDays_ carries the localized unit text, which is removed before parsing,
				// so "7" followed by that unit gives 7; a null value or any leftover text throws
				// and leaves 0.
				cachetime = Integer.parseInt(oa.saveCacheDays_.replace(ResMng.getResString("exmobi_cache_threshold_unit"), ""));
			} catch (Exception e) {
				cachetime = 0;
			}
		}
	}

	public JSSettingInfo(JSWindowValue w_, Object[] args) {
		this();
		glob_ = w_;
	}

	public String jsGet_ip() {
		return ip;
	}

	public void jsSet_ip(String ip) {
		this.ip = ip;
	}

	public String jsGet_port() {
		return port;
	}

	public void jsSet_port(String port) {
		this.port = port;
	}

	public String jsGet_sslport() {
		return sslport;
	}

	public void jsSet_sslport(String sslport) {
		this.sslport = sslport;
	}

	public boolean jsGet_isssl() {
		return isssl;
	}

	public void jsSet_isssl(boolean isssl) {
		this.isssl = isssl;
	}

	/** Days that cached pages are kept. */
	public int jsGet_cachetime() {
		return cachetime;
	}

	public void jsSet_cachetime(int cachetime) {
		this.cachetime = cachetime;
	}

	@Override
	public String getClassName() {
		return "SettingInfo";
	}

	public String jsGet_objName() {
		return "settinginfo";
	}
}
