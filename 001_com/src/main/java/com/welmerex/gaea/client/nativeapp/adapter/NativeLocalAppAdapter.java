/*
 * Supplies rows for the apps that NativeAppManger returns from getInstalledWidgets, marking each
 * one as installed or only downloaded. Each row shows the app's local icon, its name and its
 * status. A hidden action panel uses the same single-open toggle as the catalog list, tracked in
 * lastAppOperate. getView rebinds the details, delete and install listeners for the current item:
 * installed apps get a system uninstall, and downloaded ones get a confirmed removal plus an
 * install action that first registers a package-added receiver. The observer's callbacks are
 * empty, so download events do not refresh this list.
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
import com.welmerex.gaea.client.nativeapp.AppInstallBroadCastReceiver;
import com.welmerex.gaea.client.nativeapp.AppUninstallBroadCastReceiver;
import com.welmerex.gaea.client.nativeapp.NativeAppDetialActivity;
import com.welmerex.gaea.client.nativeapp.NativeAppManger;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

public class NativeLocalAppAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	/**
	 * Replaced in the constructor by whatever list the manager returns; the rows read it by
	 * position.
	 */
	private ArrayList<AppDataInfo> mWidgetsManager = new ArrayList<AppDataInfo>();
	final MyDataSetObserver observer = new MyDataSetObserver();
	/**
	 * Panel toggled last; it is collapsed when another row's panel is opened.
	 */
	private LinearLayout lastAppOperate;
	private Context mContext;

	public NativeLocalAppAdapter(Context c) {
		mContext = c;
		mWidgetsManager = NativeAppManger.getInstance().getInstalledWidgets();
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
		// Lookups and toggle listeners run only at inflation and capture the holder, so they work
		// for any item the row later shows.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.exmobi_native_localapp_list_item, null);
			vh = new ViewHolder();
			vh.emp_category_list_item = (RelativeLayout) convertView
					.findViewById(R.id.emp_category_list_item);
			vh.categoryDetailItemIcon = (ImageView) convertView
					.findViewById(R.id.emp_category_item_logo);
			vh.categoryDetailItemName = (TextView) convertView
					.findViewById(R.id.emp_category_app_name);
			vh.categoryDetailVersion = (TextView) convertView
					.findViewById(R.id.emp_category_app_version);

			vh.categoryDetailItemBtn = (ImageView) convertView
					.findViewById(R.id.exmobi_native_more_btn);
			vh.installTxt = (TextView) convertView
					.findViewById(R.id.exmobi_native_download_txt);
			vh.removeTxt = (TextView) convertView
					.findViewById(R.id.exmobi_native_remove_txt);
			vh.appOperate = (LinearLayout) convertView
					.findViewById(R.id.widget_view_operate);

			vh.appInstallImg = (ImageView) convertView
					.findViewById(R.id.exmobi_native_appInstall_img);
			vh.appDeleteImg = (ImageView) convertView
					.findViewById(R.id.exmobi_native_appDelete_img);
			vh.appDetialImg = (ImageView) convertView
					.findViewById(R.id.exmobi_native_appDetial_img);

			convertView.setTag(vh);

			final ViewHolder holder = vh;
			// Example: with row A open, tapping B's more button hides A and shows B; tapping B
			// again hides B.
			vh.categoryDetailItemBtn.setOnClickListener(new View.OnClickListener() {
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

			// The whole row toggles the panel the same way as the more button.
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

			// Collapsed only when the row is inflated; a recycled row keeps the panel visibility
			// it had before.
			vh.appOperate.setVisibility(View.GONE);
			// The empty listener makes the panel clickable, so taps on its background are consumed
			// there.
			vh.appOperate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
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
		// The icon is loaded from the item's own icon_ path, and the default grid icon is used
		// when that yields null.
		Drawable d = FileUtils.getDrawable(appItem.icon_, convertView.getContext());
		if (d == null) {
			d = mContext.getResources().getDrawable(
					R.drawable.exmobi_native_grid_icon);
		}
		vh.categoryDetailItemIcon.setImageDrawable(d);
		vh.categoryDetailItemName.setText(appItem.name_);

		if (appItem.hasInstall) {
			vh.categoryDetailVersion.setText("已安装");
		} else {
			vh.categoryDetailVersion.setText("已下载");
		}

		// Installed apps have install disabled and delete triggers an uninstall; otherwise delete
		// removes the local copy after confirmation and install becomes active.
		if (appItem.hasInstall) {
			vh.appInstallImg.setClickable(false);
			vh.removeTxt.setText("卸载");
			vh.appDeleteImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A "package:" URI with ACTION_DELETE opens the system uninstall prompt for
					// the app's package.
					Uri uri = Uri.parse("package:" + appItem.apppackage);
					Intent intent = new Intent(Intent.ACTION_DELETE, uri);
					try {
						mContext.startActivity(intent);

						// A new receiver for PACKAGE_REMOVED is registered on each tap after the
						// prompt is launched.
						AppUninstallBroadCastReceiver receiver = new AppUninstallBroadCastReceiver();
						IntentFilter filter = new IntentFilter(
								Intent.ACTION_PACKAGE_REMOVED);
						filter.addDataScheme("package");
						mContext.registerReceiver(receiver, filter);
					} catch (Exception e) {
					}
				}
			});
		} else {
			vh.appDeleteImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final CustomDialog dialog = new CustomDialog(mContext, UIbase.AlertType.ALERT_ASK, "您确定要删除应用?", "提示");
					dialog.show();
					dialog.setOkClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();

							if (appItem != null) {
								NativeAppManger.getInstance().removeWidget(appItem.appid_, appItem.version_, mContext);
							}
						}
					});
				}
			});
			vh.removeTxt.setText("删除");

			vh.appInstallImg.setClickable(true);
			vh.appInstallImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Records the version currently installed under the package before the install
					// begins.
					AppInstallBroadCastReceiver receiver = new AppInstallBroadCastReceiver();
					receiver.oldAppversion = Utils.getAppVersionByPackageName(
							v.getContext(), appItem.apppackage);
					IntentFilter filter = new IntentFilter(
							Intent.ACTION_PACKAGE_ADDED);
					filter.addDataScheme("package");
					// ADDED covers a first install and REPLACED covers an upgrade of the same
					// package.
					filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
					try {
						v.getContext().registerReceiver(receiver, filter);
					} catch (Exception e) {
					}
					// The install starts only after the receiver is registered, so its broadcast
					// can be caught.
					NativeAppManger.installNativeApp(appItem.appid_);
				}
			});
		}

		return convertView;
	}

	/**
	 * Makes the given button clickable but attaches an empty listener, so taps do nothing; appItem
	 * is not read.
	 */
	public void installCompleted(AppDataInfo appItem, ImageView installBtn) {
		installBtn.setClickable(true);
		installBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Views cached per inflated row and stored in the row's tag.
	 */
	private class ViewHolder {
		RelativeLayout emp_category_list_item;
		ImageView categoryDetailItemIcon;

		TextView categoryDetailItemName;
		TextView categoryDetailVersion;
		ImageView categoryDetailItemBtn;
		TextView installTxt;
		TextView removeTxt;

		LinearLayout appOperate;

		ImageView appInstallImg;
		ImageView appDeleteImg;
		ImageView appDetialImg;
	}

	/**
	 * Public wrapper that redraws every row from the current list.
	 */
	public void notifyDataChange() {
		notifyDataSetChanged();
	}

	/**
	 * All three callbacks are empty, so passing this observer causes no refresh.
	 */
	private class MyDataSetObserver implements DownLoadManagerActivity.TaskObserver {

		@Override
		public void onNewTask() {

		}

		@Override
		public void onFinishTask() {

		}

		@Override
		public void onUpdateProgress(DownLoadInfo task) {

		}

	}
}
