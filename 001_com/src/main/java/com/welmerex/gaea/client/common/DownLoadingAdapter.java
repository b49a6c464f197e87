/*
 * Lists the downloads the manager returns for selector 0, each row showing a file icon, a name,
 * progress text, a secondary progress bar and a cancel button. Each bound row is tagged with its
 * task's transId_, and getView records the parent list, so progress callbacks can find a visible
 * row and update it in place without rebuilding the list. A new task triggers a full refresh.
 * Cancel removes the task and its file, then calls the activity's downloadedClick. The context
 * must be a DownLoadManagerActivity, which supplies the row colors and the file-type icons.
 */
package com.welmerex.gaea.client.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.html.activity.DownLoadManagerActivity;
import com.welmerex.gaea.client.manager.DownLoadInfo;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.util.Utils;

/**
 * 下载管理的正在下载适配器
 * 
 */
public class DownLoadingAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The list view that holds the rows. Progress updates search it and its children by tag,
	 * so any visible row updates in place.
	 */
	private View downloadItemView = null;
	private DownLoadManager downloadManager;
	private MyDataSetObserver mObserver;
	public DownLoadingAdapter(Context c) {
		mContext = c;
		mObserver = new MyDataSetObserver();
		downloadManager = DownLoadManager.getInstance(null);
		// 先移除已有的observer,以防重复注册
		downloadManager.removeAllObserver();
		downloadManager.deleteflag = false;
		downloadManager.addObserver(mObserver);
	}

	public int getCount() {
		return downloadManager.getCount(0);
	}

	public Object getItem(int position) {
		return downloadManager.getItem(0,
				position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = null;
		View view = null;
		DownLoadManagerActivity activity = ((DownLoadManagerActivity) mContext);
		if (convertView == null) {
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(Utils.getResourcesIdentifier(mContext,
					"R.layout.exmobi_downloading_item"), null);

			// Colors are applied only when a row is inflated; 0 counts as unset and leaves the
			// layout's defaults.
			if (activity.border_color != 0) {
				LinearLayout line = (LinearLayout) view
						.findViewById(Utils
								.getResourcesIdentifier(mContext,
										"R.id.exmobi_widget_view_line"));
				line.setBackgroundColor(activity.border_color);
			}
			RelativeLayout rel = (RelativeLayout) view
					.findViewById(Utils.getResourcesIdentifier(mContext,
							"R.id.exmobi_downloading_item_layout"));
			if (activity.back_color != 0) {
				rel.setBackgroundColor(activity.back_color);
			}
		} else {

			view = convertView;
		}
		final DownLoadInfo info = (DownLoadInfo) getItem(position);
		// Tagged on every bind, since a recycled row may have belonged to another task;
		// findViewWithTag compares tags with equals.
		view.setTag(info.transId_);
		ImageView downloadingFileIcon = (ImageView) view
				.findViewById(Utils.getResourcesIdentifier(mContext,
						"R.id.exmobi_downloading_item_fileicon"));
		TextView downloadingFileName = (TextView) view
				.findViewById(Utils.getResourcesIdentifier(mContext,
						"R.id.exmobi_downloading_item_info_filename"));
		ProgressBar pb = (ProgressBar) view
				.findViewById(Utils.getResourcesIdentifier(mContext,
						"R.id.exmobi_downloading_item_info_progress_horizontal"));
		TextView downloadingFileProgressInfo = (TextView) view
				.findViewById(Utils.getResourcesIdentifier(mContext,
						"R.id.exmobi_downloading_item_info_progress"));
		ImageView downloadingCancel = (ImageView) view
				.findViewById(Utils.getResourcesIdentifier(mContext,
						"R.id.exmobi_downloading_item_cancel"));

		if (activity.color != 0) {
			downloadingFileName.setTextColor(activity.color);
		}
		if (activity.sndcolor != 0) {
			downloadingFileProgressInfo.setTextColor(activity.sndcolor);
		}
		downloadingFileName.setText(info.fileName_);
		String appendix = info.fileName_.substring(info.fileName_
				.lastIndexOf('.') + 1);
		
		Drawable tmpdDrawable = null;
		tmpdDrawable = ((DownLoadManagerActivity)mContext).getDrawableByMimetype(mContext, appendix);		
		downloadingFileIcon.setImageDrawable(tmpdDrawable);
		// The bar's secondary progress below is a percentage computed in double arithmetic and
		// truncated, e.g. 3000 of 12000 bytes gives 25 and 1999 of 4000 gives 49.
		downloadingFileProgressInfo.setText(info.getProgressInfo());
		//以次级进度显示下载进度
		pb.setSecondaryProgress((int) (info.currentBytes_ * 100.0 / info.totalBytes_));
		// Cancel removes the task and its file by transId_ passed as a string, then has the
		// activity run downloadedClick.
		downloadingCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//调用取消方法
				DownLoadManager.getInstance(null).processRemovefileandtask(
						"" + info.transId_, mContext);
				((DownLoadManagerActivity) mContext).downloadedClick();

			}
		});
		// Refreshed on each bind so progress searches use the list currently holding the rows;
		// until the first bind it stays null and updates are dropped.
		downloadItemView = parent;
		return view;
	}

	private class MyDataSetObserver implements DownLoadManagerActivity.TaskObserver {

		@Override
		public void onNewTask() {
			notifyDataSetChanged();
		}

		@Override
		public void onFinishTask() {

		}

		@Override
		public void onUpdateProgress(DownLoadInfo task) {
			View v = null;
			// 更新进度信息
			if (downloadItemView != null) {
				// The search covers the list and its children; a task whose row is not attached,
				// or whose row was recycled to another task, finds no match and is skipped until
				// it is bound again.
				v = downloadItemView.findViewWithTag(task.transId_);
			}
			if (v != null) {
				TextView downloadingFileProgressInfo = (TextView) v
						.findViewById(Utils.getResourcesIdentifier(mContext,
								"R.id.exmobi_downloading_item_info_progress"));
				downloadingFileProgressInfo.setText(task.getProgressInfo());
				TextView downloadingFileName = (TextView) v.findViewById(Utils
						.getResourcesIdentifier(mContext,
								"R.id.exmobi_downloading_item_info_filename"));
				downloadingFileName.setText(task.fileName_);
				ProgressBar pb = (ProgressBar) v
						.findViewById(Utils
								.getResourcesIdentifier(mContext,
										"R.id.exmobi_downloading_item_info_progress_horizontal"));
				// Same percentage formula as in getView, so an in-place update matches a fresh
				// bind.
				pb.setSecondaryProgress((int) (task.currentBytes_ * 100.0 / task.totalBytes_));

			}
		}
	}

}
