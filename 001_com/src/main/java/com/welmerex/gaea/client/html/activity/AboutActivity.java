/*
 * Shows an About screen with the software version, screen DPI, ESN, IMSI, resolution and license
 * kind, plus buttons to open the home and partner pages, call the hotline and check for updates.
 * onCreate sets the layout first, then loads contact settings from a config file over built-in
 * defaults, then fills the labels from the shared Global object and wires the buttons. The click
 * handlers read homepage, partner and hotline only when clicked, so they always see the loaded
 * values. The activity joins GaeaMain's list in onCreate and leaves it in exitAbout.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.logic.LogicManagerModule;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.Utils;

/**
 * 关于
 * 
 */
public class AboutActivity extends Activity {
	/** 标题栏 */
	private ImageView taskbarBack = null;
	private ImageView taskbarSave = null;
	private TextView taskbartext = null;
	private TextView versiontext = null;
	private TextView dpitext = null;
	private TextView esntext = null;
	private TextView imsitext = null;
	private TextView resolutiontext = null;
	private TextView licencetext = null;

	/** 官方网站 */
	private Button officenet = null;
	/** 合作伙伴 */
	private Button officesi = null;
	/** 官方热线 */
	private Button officenumber = null;
	/** 检查更新 */
	private Button update = null;
	/** 联系地址 */
	private String homepage = "";
	private String partner = "";
	private String hotline = "";

	/**
	 * Order matters: setContentView must come before the init methods because each one looks up
	 * views in that layout. The slide-left animation here is undone by the slide-right one in
	 * exitAbout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GaeaMain.setContext(this);
		ActivityUtil.setNoTitle(this);
		setContentView(Utils.getResourcesIdentifier(this,
				"R.layout.exmobi_about"));
		getContactAddress();
		initTaskBar();
		initInfoText();
		initButtons();
		overridePendingTransition(Utils
				.getResourcesIdentifier(this, "R.anim.exmobi_slide_left_in"),
				Utils.getResourcesIdentifier(this,
						"R.anim.exmobi_slide_left_out"));
		GaeaMain.addActivity(this);
	}

	/**
	 * The context is reset before super.onResume so GaeaMain points at this screen again each time
	 * it returns to the front.
	 */
	@Override
	public void onResume() {
		GaeaMain.setContext(this);
		super.onResume();
	}

	/** 获取联系地址配置文件 */
	private void getContactAddress() {
		// 初始化值
		homepage = "http://www.vendor.example/";
		partner = "http://www.vendor.example/partner/";
		// These defaults stay in place when the config file cannot be parsed or lacks a node. Each
		// node overrides its field on its own, so a file with only a homepage node keeps the
		// default partner and hotline.
		hotline = "tel://5550100";
		// 获取xml文件路径
		String path = Utils.getSysFilePath("sys", "contactaddress.xml");
		// 解析xml文件
		DomElement contactaddress = DomParser.parseXmlFile(path, this);
		if (contactaddress != null) {
			// 获取主页网址
			DomElement value = contactaddress.selectChildNode("homepage");
			if (value != null) {
				homepage = value.getText();
			}
			// 获取合作伙伴网址
			value = contactaddress.selectChildNode("partner");
			if (value != null) {
				partner = value.getText();
			}
			// 获取热线电话
			value = contactaddress.selectChildNode("hotline");
			if (value != null) {
				hotline = "tel://" + value.getText();
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The back key returns true so the framework's default back handling does not run, and
	 * exitAbout is used instead. Other keys return false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exitAbout();
			result = true;
			break;
		default:
			break;
		}
		return result;
	}

	/** 标题栏初始化 */
	private void initTaskBar() {
		taskbarBack = (ImageView) findViewById(Utils.getResourcesIdentifier(
				this, "R.id.exmobi_desktop_taskbar_goback"));
		taskbarBack.setImageResource(Utils.getResourcesIdentifier(this,
				"R.drawable.exmobi_desktop_setting_taskbar_back"));
		taskbarBack.setClickable(true);
		taskbarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitAbout();
			}
		});
		taskbarSave = (ImageView) findViewById(Utils.getResourcesIdentifier(
				this, "R.id.exmobi_desktop_taskbar_gohome"));
		// The second taskbar slot has no use on this screen, so it is hidden. INVISIBLE keeps its
		// space, so the title text does not shift.
		taskbarSave.setVisibility(View.INVISIBLE);

		taskbartext = (TextView) findViewById(Utils.getResourcesIdentifier(
				this, "R.id.exmobi_desktop_taskbar_text"));
		taskbartext.setText(Utils.getResourcesIdentifier(this,
				"R.string.exmobi_desktop_more_list_about"));

	}

	/*** 关于程序界面初始化 */
	private void initInfoText() {
		versiontext = (TextView) findViewById(Utils.getResourcesIdentifier(
				this, "R.id.exmobi_about_info_version"));
		dpitext = (TextView) findViewById(Utils.getResourcesIdentifier(this,
				"R.id.exmobi_about_info_dpi"));
		esntext = (TextView) findViewById(Utils.getResourcesIdentifier(this,
				"R.id.exmobi_about_info_esn"));
		imsitext = (TextView) findViewById(Utils.getResourcesIdentifier(this,
				"R.id.exmobi_about_info_imsi"));
		resolutiontext = (TextView) findViewById(Utils.getResourcesIdentifier(
				this, "R.id.exmobi_about_info_resolution"));
		licencetext = (TextView) findViewById(Utils.getResourcesIdentifier(
				this, "R.id.exmobi_about_info_licence"));

		// 显示版本
		String value = getResources().getString(
				Utils.getResourcesIdentifier(this,
						"R.string.exmobi_about_version_text"));
		// Each label is a localized prefix from resources followed by a live value from Global.
		value += " " + Global.softVersion_;
		versiontext.setText(value);
		value = getResources().getString(
				Utils.getResourcesIdentifier(this,
						"R.string.exmobi_about_dpi_text"));
		value += ": " + Global.getGlobal().getDeviceDPI();
		dpitext.setText(value);
		// 显示ESN
		value = getResources().getString(
				Utils.getResourcesIdentifier(this,
						"R.string.exmobi_about_esn_text"));
		value += " " + Global.getGlobal().imei_;
		esntext.setText(value);
		// 显示IMSI
		value = getResources().getString(
				Utils.getResourcesIdentifier(this,
						"R.string.exmobi_about_imsi_text"));
		value += " " + Global.getGlobal().imsi_;
		imsitext.setText(value);
		// 显示分辨率
		value = getResources().getString(
				Utils.getResourcesIdentifier(this,
						"R.string.exmobi_about_resolution_text"));
		// The width and height are joined with "*", so a 720 by 1280 screen reads "...: 720*1280".
		value += ": "
				+ String.valueOf(Global.getGlobal().screenAllWidth_) + "*"
				+ String.valueOf(Global.getGlobal().getRealScreenHeight());
		resolutiontext.setText(value);

		// 显示授权信息
		String license = Global.getGlobal().license_;
		int licenseID = Utils.getResourcesIdentifier(this,
				"R.string.exmobi_about_licence_formal_text");
		// Only the last character of the license string is checked: a value ending in "2" selects
		// the temporary-license text, and any other value, including an empty one, keeps the
		// formal text.
		if (license.endsWith("2")) {
			licenseID = Utils.getResourcesIdentifier(this,
					"R.string.exmobi_about_licence_temp_text");
		}
		value = getResources().getString(
				Utils.getResourcesIdentifier(this,
						"R.string.exmobi_about_licence_text"));
		value += ": " + getResources().getString(licenseID);
		licencetext.setText(value);

	}

	/** 按钮初始化 */
	private void initButtons() {
		// 官方网址
		officenet = (Button) findViewById(Utils.getResourcesIdentifier(this,
				"R.id.exmobi_about_officenet"));
		officenet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse(homepage));
				startActivity(intent);
			}

		});
		// 合作伙伴
		officesi = (Button) findViewById(Utils.getResourcesIdentifier(this,
				"R.id.exmobi_about_officesi"));
		officesi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse(partner));
				startActivity(intent);
			}

		});
		// 官方热线
		officenumber = (Button) findViewById(Utils.getResourcesIdentifier(this,
				"R.id.exmobi_about_officenumber"));
		// The call is placed only after the user confirms in the ask dialog. The OK listener is
		// set after show(), and dismissing first closes the dialog before the dialer takes over.
		officenumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CustomDialog dialog = new CustomDialog(v.getContext(),
						UIbase.AlertType.ALERT_ASK, "您确定拨打客服吗？", "提示");
				dialog.show();
				dialog.setOkClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent("android.intent.action.CALL",
								Uri.parse(hotline));
						startActivity(intent);
					}

				});
			}

		});
		// 检查更新
		update = (Button) findViewById(Utils.getResourcesIdentifier(this,
				"R.id.exmobi_about_update"));
		update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Module 0 is cast to the window manager. Its initialization map is closed first,
				// unless already closed, before the update script is sent.
				final WinManagerModule pWinManagerModule = (WinManagerModule) EventManager
						.getInstance().getModule(0);
				if (!pWinManagerModule.isCloseInitializationMap()) {
					pWinManagerModule.closeInitializationMap();
				}
				// The update check runs as the script command "script:gogaeaupdate" wrapped in an
				// ExecuteScriptEvent and passed to the logic manager module with this activity as
				// the caller.
				ExecuteScriptEvent update = new ExecuteScriptEvent();
				update.script_ = "script:gogaeaupdate";
				LogicManagerModule lmm = (LogicManagerModule) EventManager
						.getInstance().getModule(2);
				lmm.aSend(2, update, AboutActivity.this);
			}
		});
	}

	/** 退出关于 */
	private void exitAbout() {
		// Removes this screen from GaeaMain's list and plays the slide-right pair, the reverse of
		// the entry animation set in onCreate.
		GaeaMain.removeActivity(this);
		overridePendingTransition(Utils.getResourcesIdentifier(this,
				"R.anim.exmobi_slide_right_in"), Utils.getResourcesIdentifier(
				this, "R.anim.exmobi_slide_right_out"));
	}

}
