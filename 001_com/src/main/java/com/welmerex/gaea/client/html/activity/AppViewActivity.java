/*
 * Shows the detail page of one application entry held by AppManager and offers install, update or
 * sync, and uninstall actions for it. onCreate reads the entry position, its type and an optional
 * update kind from the launching intent, then setupView fetches the entry with AppManager.get and
 * fills the labels and icons. The type picks the actions: 2 gives a single install button, 3 shows
 * a pair of buttons for update or sync and uninstall, and 1 gives a single uninstall button. Every
 * action first asks for confirmation in a CustomDialog and then calls AppManager.addWidget or
 * removeWidget. The activity joins GaeaMain's list in onCreate and leaves it in onDestroy.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

public class AppViewActivity extends Activity {

	private LinearLayout appOperateLinear;
	private Button appOperate1, appOperate2;
	private TextView appTextInfo, appTextId, appTextVersion, appTextSerVersion,
			appTextSize, appTextState;
	private ImageView appIcon, appCenterImg;
	private Button appOperate;
	private AppManager mWidgetManager;
	/**
	 * The observer is registered with AppManager in onCreate, but its callbacks do nothing.
	 */
	private final MyDataSetObserver mObserver = new MyDataSetObserver();

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		GaeaMain.addActivity(this);
		GaeaMain.setContext(this);
		// requestWindowFeature has to run before setContentView; Android rejects window features
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (!Global.getGlobal().supportLandscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(Utils.getResourcesIdentifier(this,
				"R.layout.exmobi_widget_info"));
		ImageView deskTopTaskBarGoBack = (ImageView) findViewById(Utils
				.getResourcesIdentifier(this,
						"R.id.exmobi_desktop_taskbar_goback"));
		deskTopTaskBarGoBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		ImageView deskTopTaskBarGoHome = (ImageView) findViewById(Utils
				.getResourcesIdentifier(this,
						"R.id.exmobi_desktop_taskbar_goback"));
		deskTopTaskBarGoHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		appOperateLinear = (LinearLayout) findViewById(Utils
				.getResourcesIdentifier(this,
						"R.id.exmobi_app_detail_summary_op"));
		appOperate1 = (Button) findViewById(Utils.getResourcesIdentifier(this,
				"R.id.exmobi_app_detail_summary_operate1"));
		appOperate2 = (Button) findViewById(Utils.getResourcesIdentifier(this,
				"R.id.exmobi_app_detail_summary_operate2"));
		appCenterImg = (ImageView) findViewById(Utils.getResourcesIdentifier(
				this, "R.id.exmobi_app_detail_summary_logo"));
		appIcon = (ImageView) findViewById(Utils.getResourcesIdentifier(this,
				"R.id.exmobi_desktop_widget_info_icon"));
		appOperate = (Button) findViewById(Utils.getResourcesIdentifier(this,
				"R.id.exmobi_app_detail_summary_operate"));
		
		// The single action button is sized to half the display width, so on a screen 1080 pixels
		// wide it becomes 540 pixels wide. This is skipped when the button has no layout params
		// yet.
		ViewGroup.LayoutParams params = appOperate.getLayoutParams();
		if (params != null) {
			  DisplayMetrics displayMetric = getResources().getDisplayMetrics();
			  params.width=displayMetric.widthPixels / 2;
			  appOperate.setLayoutParams(params);
		}
		
		appTextId = (TextView) findViewById(Utils.getResourcesIdentifier(this,
				"R.id.exmobi_app_detail_summary_id"));
		appTextVersion = (TextView) findViewById(Utils.getResourcesIdentifier(
				this, "R.id.exmobi_app_detail_summary_version"));
		appTextSerVersion = (TextView) findViewById(Utils
				.getResourcesIdentifier(this,
						"R.id.exmobi_app_detail_summary_serversion"));
		appTextSize = (TextView) findViewById(Utils.getResourcesIdentifier(this,
				"R.id.exmobi_app_detail_summary_size"));
		appTextState = (TextView) findViewById(Utils.getResourcesIdentifier(
				this, "R.id.exmobi_app_detail_summary_state"));
		appTextInfo = (TextView) findViewById(Utils.getResourcesIdentifier(
				this, "R.id.exmobi_app_detail_summary_info"));
		mWidgetManager = AppManager.getInstance();
		mWidgetManager.addObserver(mObserver);

		// A missing "item" extra leaves position at -1, so setupView is skipped and the layout
		// keeps its default contents. A missing update kind becomes "" so that setupView always
		// gets a non-null string.
		int position = getIntent().getIntExtra("item", -1);
		int type = getIntent().getIntExtra("type", -1);
		String updateType = getIntent().getStringExtra("updatetype");
		if (updateType == null) {
			updateType = "";
		}
		if (position != -1) {
			setupView(position, type, updateType);
		}

	}

	// 显示可安装、下载的应用信息
	private void setupView(int position, int type, String updatetype) {
		// The entry is looked up by both list position and type, so the same position can name
		// different apps under different types.
		final AppDataInfo list = mWidgetManager.get(position, type);

		final AppDataInfo item = list;
		/** ************** 主图设置 **************** */
		Drawable tempBit = FileUtils.getDrawable(item.centerImage_, this);
		if (tempBit != null) {
			appCenterImg.setImageDrawable(tempBit);
		} else {
			appCenterImg.setBackgroundResource(Utils.getResourcesIdentifier(
					this, "R.drawable.exmobi_desktopview_defaultmain"));
		}
		/** ************** id设置 **************** */
		appTextId.setText("应用名称:" + item.name_);
		/** ************** 版本号设置 **************** */
		if (item.serversion_ != null && item.serversion_.length() > 0) {
			appTextVersion.setVisibility(View.VISIBLE);
			appTextVersion.setText("服务端应用版本:" + item.serversion_);
		} else {
			appTextVersion.setVisibility(View.GONE);
		}

		/** ************** 客户端版本设置 **************** */
		if (item.version_ != null && item.version_.length() > 0) {
			appTextSerVersion.setVisibility(View.VISIBLE);
			appTextSerVersion.setText("客户端应用版本:" + item.version_);
		} else {
			appTextSerVersion.setVisibility(View.GONE);
		}
		/** ************** 文件大小设置 **************** */
		appTextSize.setText("应用大小:"+item.appSizeDescription_);
		/** ************** desc设置 **************** */
		if (item.description_ != null && item.description_.length() > 0) {
			appTextInfo.setText(item.description_);
		} else {
			appTextInfo
					.setVisibility(View.GONE);
		}

		Drawable b = FileUtils.getDrawable(item.icon_, this);
		if (b != null) {
			appIcon.setImageDrawable(b);
		} else {
			appIcon.setBackgroundResource(Utils.getResourcesIdentifier(this,
					"R.drawable.exmobi_desktopview_defaultmain"));
		}

		// 操作状态设置
		if (type == 2) {
			appTextState.setText("应用状态:"
					+ getString(Utils.getResourcesIdentifier(this,
							"R.string.exmobi_unsetup")));
			appOperate.setText(Utils.getResourcesIdentifier(this,
					"R.string.exmobi_res_msg_setup"));
			appOperate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final CustomDialog dialog = new CustomDialog(v.getContext(),
							UIbase.AlertType.ALERT_ASK, "您确定要安装应用吗?", "提示");
					dialog.show();
					dialog.setOkClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							mWidgetManager.addWidget(item.appid_, item.serversion_,
									GaeaMain.context_);
						}
					});
				}
			});
		} else if (type == 3) {
			// Type 3 swaps the single button for the two-button row: the first button triggers the
			// same addWidget call as type 2, and the second uninstalls.
			appOperateLinear.setVisibility(View.VISIBLE);
			appOperate.setVisibility(View.GONE);
			if ("update".equals(updatetype)) {
				appTextState.setText("应用状态:"
						+ getString(Utils.getResourcesIdentifier(this,
								"R.string.exmobi_needupdate")));
				appOperate1.setText(Utils.getResourcesIdentifier(this,
								"R.string.exmobi_res_msg_update"));
			} else if ("sync".equals(updatetype)) {
				appTextState.setText("应用状态:"
						+ getString(Utils.getResourcesIdentifier(this,
								"R.string.exmobi_needsync")));
				appOperate1.setText(Utils.getResourcesIdentifier(this,
						"R.string.exmobi_res_msg_sync"));
			}
			appOperate2.setText(Utils.getResourcesIdentifier(this,
					"R.string.exmobi_res_msg_unload"));

			appOperate1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final CustomDialog dialog = new CustomDialog(v.getContext(),
							UIbase.AlertType.ALERT_ASK, "您确定要安装应用吗?", "提示");
					dialog.show();
					dialog.setOkClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							mWidgetManager.addWidget(item.appid_, item.serversion_,
									GaeaMain.context_);
						}
					});
				}
			});

			appOperate2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final CustomDialog dialog = new CustomDialog(v.getContext(),
							UIbase.AlertType.ALERT_ASK, "您确定要卸载应用吗?", "提示");
					dialog.show();
					dialog.setOkClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							mWidgetManager.removeWidget(item.appid_,
									item.serversion_, GaeaMain.context_);
						}
					});
				}
			});

		} else if (type == 1) {
			// An installed app gets one of two state texts, chosen by whether setupStatus_ is
			// LOCALSETUPED.
			if (item.setupStatus_ == AppDataInfo.SETUP_STATUS.LOCALSETUPED) {
				appTextState.setText("应用状态:"
						+ getString(Utils.getResourcesIdentifier(this,
								"R.string.exmobi_localsetuped")));
			} else {
				appTextState.setText("应用状态:"
						+ getString(Utils.getResourcesIdentifier(this,
								"R.string.exmobi_setuped")));
			}
			appOperate.setText(Utils.getResourcesIdentifier(this,
					"R.string.exmobi_res_msg_unload"));
			appOperate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final CustomDialog dialog = new CustomDialog(v.getContext(),
							UIbase.AlertType.ALERT_ASK, "您确定要卸载应用吗?", "提示");
					dialog.show();
					dialog.setOkClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							mWidgetManager.removeWidget(item.appid_,
									item.serversion_, GaeaMain.context_);
						}
					});
				}
			});
		}

		// These checks run after the type branches and hide the version rows again for a null or
		// empty value. An empty size description hides the size row.
		if (item.serversion_ == null || item.serversion_.length() ==0) {
			appTextVersion.setVisibility(View.GONE);
		}
		if (item.version_ == null || item.version_.length() == 0) {
			appTextSerVersion.setVisibility(View.GONE);
		}
		if(item.appSizeDescription_.length()==0)
		{
			appTextSize.setVisibility(View.GONE);
		}

	}

	/**
	 * 键盘UP事件处理
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is finished on key-up because onKeyDown consumes the key-down; this keeps the
		// default key-down handling from running first.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		default:
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * Both callbacks are empty, so data-set changes reported by AppManager do not refresh this
	 * page.
	 */
	private class MyDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {

		}

		@Override
		public void onInvalidated() {

		}
	}

	@Override
	protected void onDestroy() {
		GaeaMain.removeActivity(this);
		super.onDestroy();
	}
}
