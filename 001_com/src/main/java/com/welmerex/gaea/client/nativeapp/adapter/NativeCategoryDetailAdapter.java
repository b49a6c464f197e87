/*
 * Supplies the rows of a list of catalog apps that comes from NativeAppManger. Each row shows an
 * icon, a name and a status, and has a hidden action panel that the row or its more button
 * toggles, with lastAppOperate keeping only one panel open at a time. getView rebinds the
 * item-specific listeners on every call. Download, update, install and delete/uninstall actions
 * are chosen by whether getAppinfoByAppId finds a local record, whether that record is installed,
 * and how the server version compares with the local one. Missing icons are requested once through
 * NativeGetImageEvent, and the adapter's observer refreshes the list when a task finishes.
 */
package com.welmerex.gaea.client.nativeapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.activity.CustomDialog;
import com.welmerex.gaea.client.html.activity.DownLoadManagerActivity;
import com.welmerex.gaea.client.manager.DownLoadInfo;
import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.nativeapp.AppInstallBroadCastReceiver;
import com.welmerex.gaea.client.nativeapp.AppUninstallBroadCastReceiver;
import com.welmerex.gaea.client.nativeapp.NativeAppDetialActivity;
import com.welmerex.gaea.client.nativeapp.NativeAppManger;
import com.welmerex.gaea.client.nativeapp.event.NativeGetImageEvent;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.ArrayList;

public class NativeCategoryDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	/**
	 * Replaced in the constructor by the manager's own empMarkServices_ list, so this is the same
	 * list object and changes to it appear after notifyDataChange.
	 */
	private ArrayList<AppDataInfo> mWidgetsManager = new ArrayList<AppDataInfo>();
	/**
	 * Artwork URLs already requested, compared case-insensitively; entries are only added, so each
	 * URL is requested at most once per adapter.
	 */
	private ArrayList<String> reqIconList = new ArrayList<String>();

	/**
	 * Panel that was toggled last; the next toggle on another row uses it to collapse that panel
	 * first.
	 */
	private LinearLayout lastAppOperate;
	/**
	 * Kept so the next uninstall or install tap can unregister the previous receiver before
	 * registering a new one.
	 */
	private AppUninstallBroadCastReceiver uninstallReceiver;
	private AppInstallBroadCastReceiver installReceiver;
	private Context mContext;
	/**
	 * Passed to every icon request so a finished download triggers a refresh.
	 */
	final MyDataSetObserver observer = new MyDataSetObserver();

	public NativeCategoryDetailAdapter(Context c) {
		mContext = c;
		// Field access, not a copy: the adapter reads the manager's live list.
		mWidgetsManager = NativeAppManger.getInstance().empMarkServices_;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mWidgetsManager.size();
	}

	@Override
	public Object getItem(int position) {
		return mWidgetsManager.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AppDataInfo appItem = mWidgetsManager.get(position);
		ViewHolder vh = null;
		// View lookups and the panel-toggle listeners are set up only at inflation; the listeners
		// capture the holder, not an item, so they stay valid when the row is recycled.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.exmobi_native_applist_item,
					null);
			vh = new ViewHolder();
			vh.emp_category_list_item = (RelativeLayout) convertView
					.findViewById(R.id.emp_category_list_item);
			vh.categoryDetailItemIcon = (ImageView) convertView
					.findViewById(R.id.emp_category_item_logo);
			vh.categoryDetailItemName = (TextView) convertView
					.findViewById(R.id.emp_category_app_name);
			vh.categoryDetailVersion = (TextView) convertView
					.findViewById(R.id.emp_category_app_version);

			vh.appOperate = (LinearLayout) convertView
					.findViewById(R.id.widget_view_operate);
			vh.appInstall = (LinearLayout) convertView
					.findViewById(R.id.exmobi_native_appInstall_line);
			vh.appDelete = (LinearLayout) convertView
					.findViewById(R.id.exmobi_native_appDelete_line);
			vh.appDetial = (LinearLayout) convertView
					.findViewById(R.id.exmobi_native_appDetial_line);

			vh.appInstallImg = (ImageView) convertView
					.findViewById(R.id.exmobi_native_appInstall_img);
			vh.appDeleteImg = (ImageView) convertView
					.findViewById(R.id.exmobi_native_appDelete_img);
			vh.appDetialImg = (ImageView) convertView
					.findViewById(R.id.exmobi_native_appDetial_img);
			vh.appMoreImg = (ImageView) convertView
					.findViewById(R.id.exmobi_native_more_btn);

			vh.installTxt = (TextView) convertView
					.findViewById(R.id.exmobi_native_download_txt);
			vh.removeTxt = (TextView) convertView
					.findViewById(R.id.exmobi_native_remove_txt);

			// Giving the panel a listener makes it clickable, so taps on its empty area are
			// consumed there and do nothing.
			vh.appOperate.setVisibility(View.GONE);
			vh.appOperate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			final ViewHolder holder = vh;
			// Example: row A's panel is open and B's more button is tapped; A collapses, B opens
			// and lastAppOperate becomes B; tapping B again closes it.
			vh.appMoreImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (lastAppOperate != null
							&& lastAppOperate != holder.appOperate
							&& lastAppOperate.getVisibility() == View.VISIBLE) {
						lastAppOperate.setVisibility(View.GONE);
					}

					int vi = holder.appOperate.getVisibility();
					if (vi != View.VISIBLE) {
						holder.appOperate.setVisibility(View.VISIBLE);
					} else {
						holder.appOperate.setVisibility(View.GONE);
					}

					lastAppOperate = holder.appOperate;
				}
			});

			// Same toggle as the more button, so tapping anywhere on the row opens or closes its
			// panel.
			vh.emp_category_list_item
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (lastAppOperate != null
									&& lastAppOperate != holder.appOperate
									&& lastAppOperate.getVisibility() == View.VISIBLE) {
								lastAppOperate.setVisibility(View.GONE);
							}

							int vi = holder.appOperate.getVisibility();
							if (vi != View.VISIBLE) {
								holder.appOperate.setVisibility(View.VISIBLE);
							} else {
								holder.appOperate.setVisibility(View.GONE);
							}

							lastAppOperate = holder.appOperate;
						}
					});

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The panel's tag remembers which item it was last bound to; a recycled row now showing a
		// different app is collapsed, while a refresh of the same app keeps its panel state.
		if (vh.appOperate.getTag() != appItem) {
			vh.appOperate.setVisibility(View.GONE);
		}
		vh.appOperate.setTag(appItem);
		// bound on every call so a recycled row opens the details of its current item
		vh.appDetialImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NativeAppDetialActivity.currentAppInfo = appItem;
				Intent intent = new Intent(mContext,
						NativeAppDetialActivity.class);
				mContext.startActivity(intent);
			}
		});
		// The icon is read from the cache path derived from the artwork URL; until that file
		// exists the default grid icon shows.
		String iconPath = NativeGetImageEvent.getHttpIconPath(appItem.artworkurl);
		File fi = new File(iconPath);
		Drawable d = null;
		if (fi.exists()) {
			d = FileUtils.getDrawable(iconPath, mContext);
		} else {
			d = mContext.getResources().getDrawable(
					R.drawable.exmobi_native_grid_icon);
		}
		// getDrawable can yield null even for an existing file, so the default is applied again
		// here.
		if (d != null) {
			vh.categoryDetailItemIcon.setImageDrawable(d);
		} else {
			vh.categoryDetailItemIcon
					.setImageResource(R.drawable.exmobi_native_grid_icon);
		}
		vh.categoryDetailItemName.setText(appItem.name_);

		// Null means the app has no local record, which leads to the download-only branch further
		// down.
		final AppDataInfo appItemInfo = NativeAppManger.getInstance()
				.getAppinfoByAppId(appItem.appid_);

		if (appItemInfo != null) {
			vh.appInstallImg
					.setImageResource(R.drawable.exmobi_native_install_click_bg);
			// Copies the package name onto the catalog item, which is what the details screen
			// receives through currentAppInfo.
			appItem.apppackage = appItemInfo.apppackage;
			vh.appDeleteImg.setClickable(true);
			// Installed apps get a system uninstall; apps with a local record but not installed
			// get a confirmed removal through the manager.
			if (appItemInfo.hasInstall) {
				vh.removeTxt.setText("卸载");
				vh.appDeleteImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// ACTION_DELETE with a "package:" URI asks the system to show its
						// uninstall prompt for that package.
						Uri uri = Uri.parse("package:"
								+ appItemInfo.apppackage);
						Intent intent = new Intent(Intent.ACTION_DELETE, uri);
						try {
							mContext.startActivity(intent);

							// Drops the previous uninstall receiver, so this adapter holds at most
							// one; the exception is ignored if it was already unregistered.
							if (uninstallReceiver != null) {
								try {
									mContext.unregisterReceiver(uninstallReceiver);
								} catch (Exception e) {
								}
								uninstallReceiver = null;
							}
							AppUninstallBroadCastReceiver receiver = new AppUninstallBroadCastReceiver();
							IntentFilter filter = new IntentFilter(
									Intent.ACTION_PACKAGE_REMOVED);
							filter.addDataScheme("package");
							mContext.registerReceiver(receiver, filter);
							uninstallReceiver = receiver;
						} catch (Exception e) {

						}
					}
				});
			} else {
				vh.appDeleteImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final CustomDialog dialog = new CustomDialog(mContext,
								UIbase.AlertType.ALERT_ASK, "您确定要删除应用?", "提示");
						dialog.show();
						dialog.setOkClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();

								if (appItem != null) {
									NativeAppManger.getInstance().removeWidget(
											appItem.appid_, appItem.version_,
											mContext);
								}
							}
						});
					}
				});
				vh.removeTxt.setText("删除");
			}
			// The server version is compared with the local record's version, and a positive
			// result selects the update branch.
			int result = Utils.compareVersion(appItem.serversion_,
					appItemInfo.version_);
			if (result > 0) {
				vh.appInstallImg.setClickable(true);
				vh.installTxt.setText("更新");
				vh.appInstallImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						final CustomDialog dialog = new CustomDialog(mContext,
								UIbase.AlertType.ALERT_ASK, "您确定要更新应用?", "提示");
						dialog.show();
						dialog.setOkClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								if(appItem!=null){
									// An update runs the same setup script as a first download,
									// using the catalog item's version and URL.
									SrvManager.processNativeSetupScript(appItem.appid_,appItem.version_, appItem.downloadurl);
								}
							}
						});
					}
				});
				vh.categoryDetailVersion.setText("有更新");
			} else if (appItemInfo.hasInstall) {
				vh.installTxt.setText("下载");
				vh.appInstallImg.setClickable(false);
				vh.categoryDetailVersion.setText("已安装");
			} else {
				vh.installTxt.setText("安装");
				vh.categoryDetailVersion.setText("未安装");
				vh.appInstallImg.setClickable(true);
				vh.appInstallImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The package's currently installed version is read before the install
						// starts and stored on the receiver.
						AppInstallBroadCastReceiver receiver = new AppInstallBroadCastReceiver();
						receiver.oldAppversion = Utils
								.getAppVersionByPackageName(
										v.getContext(),
										appItemInfo.apppackage);
						// PACKAGE_ADDED and PACKAGE_REPLACED together cover both a fresh install
						// and an upgrade of an existing package.
						IntentFilter filter = new IntentFilter(
								Intent.ACTION_PACKAGE_ADDED);
						filter.addDataScheme("package");
						filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
						if (installReceiver != null) {
							try {
								v.getContext().unregisterReceiver(installReceiver);
							} catch (Exception e) {
							}
							installReceiver = null;
						}
						try {
							v.getContext()
									.registerReceiver(receiver, filter);
							installReceiver = receiver;
						} catch (Exception e) {

						}
						// Called after the receiver is registered, so the install broadcast cannot
						// arrive before anything is listening.
						NativeAppManger.installNativeApp(appItemInfo.appid_);
					}
				});
			}
		} else {
			// No local record: only a confirmed download is offered, and delete is disabled.
			vh.appInstallImg
					.setImageResource(R.drawable.exmobi_native_download_click_bg);
			vh.appDeleteImg.setClickable(false);
			vh.appInstallImg.setClickable(true);
			vh.installTxt.setText("下载");

			vh.appInstallImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					final CustomDialog dialog = new CustomDialog(mContext,
							UIbase.AlertType.ALERT_ASK, "您确定要下载应用?", "提示");
					dialog.show();
					dialog.setOkClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();

							if(appItem!=null){
								SrvManager.processNativeSetupScript(appItem.appid_,appItem.version_, appItem.downloadurl);
							}
						}
					});
				}
			});

			vh.categoryDetailVersion.setText("未下载");
		}

		// Requests the icon only if the URL is non-empty, was not requested before, and is not
		// already cached on disk.
		if (appItem.artworkurl != null && appItem.artworkurl.length() > 0) {
			boolean isFind = false;
			for (int i = 0; i < this.reqIconList.size(); i++) {
				if (this.reqIconList.get(i).equalsIgnoreCase(appItem.artworkurl)) {
					isFind = true;
					break;
				}
			}
			String iconPath1 = NativeGetImageEvent.getHttpIconPath(appItem.artworkurl);
			File fi1 = new File(iconPath1);
			if(fi1.exists()){
				isFind = true;
			}
			if (!isFind) {
				// Delayed 300 ms on the shared handler; the URL is recorded immediately below so
				// repeated getView calls made while scrolling do not queue duplicate requests.
				Utils.openPageHander.postDelayed(new Runnable() {
					@Override
					public void run() {
						NativeGetImageEvent event = new NativeGetImageEvent(
								appItem.artworkurl, observer);
						event.send();

					}
				}, 300);
				this.reqIconList.add(appItem.artworkurl);
			}
		}
		return convertView;
	}

	/**
	 * Views looked up once per inflated row and stored in the row's tag.
	 */
	private class ViewHolder {
		RelativeLayout emp_category_list_item;
		ImageView categoryDetailItemIcon;
		TextView categoryDetailItemName;
		TextView categoryDetailVersion;
		TextView installTxt;
		TextView removeTxt;
		LinearLayout appOperate;
		LinearLayout appInstall;
		LinearLayout appDelete;
		LinearLayout appDetial;

		ImageView appInstallImg;
		ImageView appDeleteImg;
		ImageView appDetialImg;
		ImageView appMoreImg;
	}

	/**
	 * Public entry point for a refresh, called by the observer when a download finishes.
	 */
	public void notifyDataChange() {
		notifyDataSetChanged();
	}

	/**
	 * Only onFinishTask acts; it redraws every row so newly cached icons and changed install
	 * states appear.
	 */
	private class MyDataSetObserver implements DownLoadManagerActivity.TaskObserver {

		@Override
		public void onNewTask() {
		}

		@Override
		public void onFinishTask() {
			NativeCategoryDetailAdapter.this.notifyDataChange();
		}

		@Override
		public void onUpdateProgress(DownLoadInfo task) {
		}

	}

}
