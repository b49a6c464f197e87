package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * &lt;appitem appid="" appname="" logo="" caption="" sndcaption="" href=""&gt;: a row of an app
 * list. The app's name and logo stand in for caption and icon when those are not given, and a
 * tap on a row without a link opens the app itself.
 */
public class AppListItemView extends LineItemView {

	public String appId_;
	public String appName_;
	public String logo_;

	public AppListItemView(Element pElem) {
		super(pElem);
		AttributeSet attrs = getAttributes();
		appId_ = attrs.getAttribute_Str(HtmlConst.ATTR_APPID, "").trim();
		appName_ = attrs.getAttribute_Str(HtmlConst.ATTR_APPNAME, "").trim();
		logo_ = attrs.getAttribute_Str(HtmlConst.ATTR_LOGO, "").trim();
		String sndCaption = attrs.getAttribute_Str(HtmlConst.ATTR_SNDCAPTION, "").trim();
		tpye_ = sndCaption.length() > 0 ? LINEITEM_TYPE_TWOITEM : LINEITEM_TYPE_ONEITEM;
		loadSkinStyle();
	}

	@Override
	public void loadSkinStyle() {
		HtmlPage page = getPage();
		String className = getAttributes().getAttribute_Str(HtmlConst.ATTR_CLASS, "");
		int skinId = tpye_ == LINEITEM_TYPE_TWOITEM ? 111 : 110;
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(skinId, page.appid_, className);
		super.loadSkinStyle(skinInfo);
	}

	@Override
	public void setParent(View parent, Context c) {
		super.setParent(parent, c);
		if (caption_.length() == 0) {
			caption_ = appName_;
		}
		if (icon_.length() == 0 && logo_.length() > 0) {
			icon_ = getUrlPath(logo_);
			isIconLocal = !icon_.startsWith("http") && !icon_.startsWith("ftp://")
					&& !icon_.startsWith("sftp://") && !icon_.startsWith("cache@");
		}
	}

	@Override
	public boolean execAction() {
		if (isDisabled_ || isReadOnly_) {
			return true;
		}
		if ((href_ == null || href_.length() == 0) && appId_.length() > 0) {
			Utils.openApp(appId_, GaeaMain.getContext());
			return true;
		}
		return super.execAction();
	}
}
