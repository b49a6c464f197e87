package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.setting.OaSetInfo;

import org.mozilla.javascript.ScriptableObject;

/**
 * The user's registration (Util.getRegister): user name, enterprise code and phone, edited by
 * script and sent with Util.setRegister. It holds its own copy, so edits take effect only when
 * registered.
 */
public class JSRegisterInfo extends ScriptableObject {

	private static final long serialVersionUID = 3977260178036527301L;
	public OaSetInfo oaSet = new OaSetInfo();

	public JSRegisterInfo() {
		OaSetInfo oa = Global.getOaSetInfo();
		if (oa != null) {
			oaSet.userName_ = oa.userName_;
			oaSet.ec_ = oa.ec_;
			oaSet.userPhoneNum_ = oa.userPhoneNum_;
		}
	}

	public JSRegisterInfo(JSWindowValue w_, Object[] args) {
		this();
		glob_ = w_;
	}

	public String jsGet_username() {
		return oaSet.userName_;
	}

	public void jsSet_username(String username) {
		oaSet.userName_ = username;
	}

	public String jsGet_ec() {
		return oaSet.ec_;
	}

	public void jsSet_ec(String ec) {
		oaSet.ec_ = ec;
	}

	public String jsGet_phone() {
		return oaSet.userPhoneNum_;
	}

	public void jsSet_phone(String phone) {
		oaSet.userPhoneNum_ = phone;
	}

	@Override
	public String getClassName() {
		return "RegisterInfo";
	}

	public String jsGet_objName() {
		return "registerinfo";
	}
}
