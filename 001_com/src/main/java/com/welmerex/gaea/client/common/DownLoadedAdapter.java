/*
 * Lists the downloads the manager returns for selector 1, each row showing the file's type icon,
 * name and size, and opening an inline menu to open, save elsewhere or delete the file. Only one
 * row's menu is open at a time: showView holds the visible menu, clickView the row last tapped and
 * isOpen whether a menu is shown, and getView and the click handlers read and reset these three
 * together. The context must be a DownLoadManagerActivity, whose colors style the rows and which
 * receives the save request. An observer registered with the manager refreshes the list when tasks
 * are added or finish.
 */
package com.welmerex.gaea.client.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.html.activity.DownLoadManagerActivity;
import com.welmerex.gaea.client.html.activity.SelectDirActivity;
import com.welmerex.gaea.client.manager.DownLoadInfo;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.util.Utils;

/**
 * 下载管理的已下载适配器
 * 
 */
public class DownLoadedAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Row layout last tapped; when another row's menu opens, its arrow is turned back through this
	 * reference.
	 */
	private View clickView;
	/**
	 * The operation menu currently visible, or null when every menu is closed.
	 */
	private View showView;
	private DownLoadManager downloadManager;
	private MyDataSetObserver mObserver;
	private boolean isOpen;

	public DownLoadedAdapter(Context c) {
		mContext = c;
		mObserver = new MyDataSetObserver();
		downloadManager = DownLoadManager.getInstance(null);
		downloadManager.addObserver(mObserver);
	}

	public int getCount() {
		// Count and items both come from the manager with selector 1, so they describe the same
		// list.
		return downloadManager.getCount(1);
	}

	public Object getItem(int position) {
		return downloadManager.getItem(1,
				position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = null;
		View view = null;
		final DownLoadManagerActivity activity = (DownLoadManagerActivity) mContext;

		if (convertView == null) {
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater
					.inflate(Utils.getResourcesIdentifier(mContext,
							"R.layout.exmobi_downloaded_item"), null);
			// Border colors are applied only to freshly inflated rows, since a recycled row
			// already carries them; a value of 0 counts as unset and leaves the layout's own
			// colors.
			if (activity.border_color != 0) {
				LinearLayout line = (LinearLayout) view
						.findViewById(Utils
								.getResourcesIdentifier(mContext,
										"R.id.exmobi_widget_view_line"));
				line.setBackgroundColor(activity.border_color);
				LinearLayout line1 = (LinearLayout) view
						.findViewById(Utils
								.getResourcesIdentifier(mContext,
										"R.id.exmobi_widget_view_line1"));
				line1.setBackgroundColor(activity.border_color);
				ImageView left = (ImageView) view
						.findViewById(Utils
								.getResourcesIdentifier(mContext,
										"R.id.exmobi_widget_view_img_line_left"));
				left.setBackgroundDrawable(new ColorDrawable(
						activity.border_color));
				ImageView right = (ImageView) view
						.findViewById(Utils
								.getResourcesIdentifier(mContext,
										"R.id.exmobi_widget_view_img_line_right"));
				right.setBackgroundDrawable(new ColorDrawable(
						activity.border_color));
			}
		} else {

			// A recycled row may still show the menu of the item it held before, so the menu is
			// hidden and the arrow reset; if it was the tracked open menu, the tracking state is
			// cleared so the next tap opens a menu rather than closing one.
			view = convertView;
			View menu = view.findViewById(Utils.getResourcesIdentifier(mContext,
					"R.id.exmobi_operation_menu_layout"));
			if (menu == showView) {
				showView = null;
				isOpen = false;
				clickView = null;
			}
			menu.setVisibility(View.GONE);
			((ImageView) view.findViewById(Utils.getResourcesIdentifier(mContext,
					"R.id.exmobi_right_arrow"))).setImageResource(Utils
					.getResourcesIdentifier(mContext, "R.drawable.exmobi_icon_arrow"));
		}
		// Final copy so the click listener can find this row's own menu.
		final View temp = view;
		final RelativeLayout rel = (RelativeLayout) view
				.findViewById(Utils.getResourcesIdentifier(mContext,
						"R.id.exmobi_show_download_info"));
		// Background and press colors are set on every bind, because the touch listener captures
		// this row's layout.
		if (activity.back_color != 0) {
			rel.setBackgroundColor(activity.back_color);
		}
		if (activity.back_click_color != 0) {
			// Shows the press color on down and restores the normal color on up or cancel;
			// returning false leaves the event to the click listener below.
			rel.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						rel.setBackgroundColor(activity.back_click_color);
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						rel.setBackgroundColor(activity.back_color);
						break;
					case MotionEvent.ACTION_CANCEL:
						rel.setBackgroundColor(activity.back_color);
						break;
					}
					return false;
				}
			});
		}
		rel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示与关闭二级菜单
				View line = temp.findViewById(Utils.getResourcesIdentifier(
						mContext, "R.id.exmobi_operation_menu_layout"));
				// Three cases: with nothing open this menu opens; tapping the row whose menu is
				// open closes it; with another row's menu open, this one opens, the other closes,
				// and that row's arrow, found through clickView, turns back.
				if (!isOpen) {
					line.setVisibility(View.VISIBLE);
					ImageView icon = (ImageView) rel.findViewById(Utils
							.getResourcesIdentifier(mContext,
									"R.id.exmobi_right_arrow"));
					icon.setImageResource(Utils.getResourcesIdentifier(mContext,
							"R.drawable.exmobi_icon_arrowdown"));
					showView = line;
					isOpen = true;
				} else {
					if (line == showView) {
						ImageView icon = (ImageView) rel.findViewById(Utils
								.getResourcesIdentifier(mContext,
										"R.id.exmobi_right_arrow"));
						icon.setImageResource(Utils.getResourcesIdentifier(
								mContext, "R.drawable.exmobi_icon_arrow"));
						line.setVisibility(View.GONE);
						showView = null;
						isOpen = false;
					} else {
						line.setVisibility(View.VISIBLE);
						ImageView icon = (ImageView) rel.findViewById(Utils
								.getResourcesIdentifier(mContext,
										"R.id.exmobi_right_arrow"));
						icon.setImageResource(Utils.getResourcesIdentifier(
								mContext, "R.drawable.exmobi_icon_arrowdown"));

						ImageView lastIcon = (ImageView) clickView.findViewById(Utils
								.getResourcesIdentifier(mContext,
										"R.id.exmobi_right_arrow"));
						lastIcon.setImageResource(Utils.getResourcesIdentifier(
								mContext, "R.drawable.exmobi_icon_arrow"));

						showView.setVisibility(View.GONE);
						showView = line;
						isOpen = true;
					}
				}
				// Recorded in every case so that a later tap on a different row can reset this
				// row's arrow.
				clickView = rel;
			}
		});
		TextView operateOpen = (TextView) view
				.findViewById(Utils.getResourcesIdentifier(mContext,
						"R.id.exmobi_operation_menu_layout_open"));
		TextView operateSave = (TextView) view
				.findViewById(Utils.getResourcesIdentifier(mContext,
						"R.id.exmobi_operation_menu_layout_save"));
		TextView operateDelete = (TextView) view
				.findViewById(Utils.getResourcesIdentifier(mContext,
						"R.id.exmobi_operation_menu_layout_delete"));
		operateOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DownLoadManager.getInstance(null).menuOpenFile(position);
			}
		});

		operateSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((DownLoadManagerActivity) mContext).childIndex = position;
				// The activity keeps the position in childIndex so the result for request code
				// 1001 can be matched to this item, and the file path travels with the intent as
				// "filepath".
				Intent intent = new Intent(mContext, SelectDirActivity.class);
				String filePath = DownLoadManager.getInstance(null)
						.getFilePath(position);
				intent.putExtra("filepath", filePath);
				((DownLoadManagerActivity) mContext).startActivityForResult(
						intent, 1001);
			}
		});

		operateDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Menu state is closed and this row's arrow reset before the task and its file are
				// removed by position, so the tracking fields do not point at a row that is about
				// to go.
				if (showView != null) {
					showView.setVisibility(View.GONE);
					showView = null;
				}
				isOpen = false;
				if (clickView != null) {
					ImageView icon = (ImageView) rel.findViewById(Utils
							.getResourcesIdentifier(mContext,
									"R.id.exmobi_right_arrow"));
					icon.setImageResource(Utils.getResourcesIdentifier(mContext,
							"R.drawable.exmobi_icon_arrow"));
					clickView = null;
				}

				DownLoadManager.getInstance(null).menuDelTaskAndFile(position);
			}
		});

		DownLoadInfo info = (DownLoadInfo) getItem(position);
		ImageView downloadedFileIcon = (ImageView) view
				.findViewById(Utils.getResourcesIdentifier(mContext,
						"R.id.exmobi_downloaded_item_fileicon"));
		TextView downloadedFileName = (TextView) view
				.findViewById(Utils.getResourcesIdentifier(mContext,
						"R.id.exmobi_downloaded_item_filename"));
		TextView downloadedFileSize = (TextView) view
				.findViewById(Utils.getResourcesIdentifier(mContext,
						"R.id.exmobi_downloaded_item_filesize"));

		if (activity.color != 0) {
			downloadedFileName.setTextColor(activity.color);
		}
		if (activity.sndcolor != 0) {
			downloadedFileSize.setTextColor(activity.sndcolor);
		}
		// The extension is the text after the last dot, e.g. "report.pdf" gives "pdf"; with no
		// dot, lastIndexOf returns -1, so the whole name, e.g. "README", is passed on.
		String appendix = info.fileName_.substring(info.fileName_
				.lastIndexOf('.') + 1);
		
		Drawable tmpdDrawable = null;
		tmpdDrawable = ((DownLoadManagerActivity)mContext).getDrawableByMimetype(mContext, appendix);
		
		downloadedFileIcon.setImageDrawable(tmpdDrawable);
		downloadedFileName.setText(info.fileName_);
		downloadedFileSize.setText(getReasonableLabel(info.totalBytes_));

		return view;
	}

	/**
	 * 格式化size
	 */
	public String getReasonableLabel(long byteSize) {
		// Below 1000 bytes the raw count is shown; otherwise kilobytes up to 1024 KB, then
		// megabytes, each with one decimal. For example 999 gives "999 B", 1000 gives 0.98 KB
		// formatted as "1.0 KB", 1536 gives "1.5 KB" and 1048576 gives "1.0 MB". String.format
		// uses the default locale, so the decimal mark may be a comma.
		if (byteSize < 1000) {
			return byteSize + " B";
		} else if (byteSize / 1024f < 1024) {
			return String.format("%.1f", (byteSize / 1024f)) + " KB";
		} else {
			return String.format("%.1f", (byteSize / 1024f / 1024f)) + " MB";
		}
	}

	/**
	 * Keeps the list in step with the manager: a new or finished task triggers
	 * notifyDataSetChanged, a finished one first calling the activity's downloadedClick; progress
	 * updates are ignored here.
	 */
	private class MyDataSetObserver implements DownLoadManagerActivity.TaskObserver {

		@Override
		public void onNewTask() {
			notifyDataSetChanged();
		}

		@Override
		public void onFinishTask() {
			((DownLoadManagerActivity) mContext).downloadedClick();
			notifyDataSetChanged();

		}

		@Override
		public void onUpdateProgress(DownLoadInfo task) {

		}
	}
}
