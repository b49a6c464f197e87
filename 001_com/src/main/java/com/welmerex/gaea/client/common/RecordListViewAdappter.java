/*
 * Backs a list of recorded audio clips, one row per RecordInfo, where the right icon on each row
 * starts, pauses or resumes playback through the hosting RecordListActivity. currentPlayIndex and
 * each record's isPlaying flag together track which row is playing, and setPlay keeps the flags in
 * step with the index. Click handling changes that state and then calls notifyDataSetChanged, so
 * getView redraws the icons from the flags. The list-editing methods change mPushList and refresh
 * the view in the same way.
 */
package com.welmerex.gaea.client.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.html.activity.RecordListActivity;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

public class RecordListViewAdappter extends BaseAdapter {

	private RecordListActivity mContext;
	/**
	 * Position of the row whose clip was last started, or -1 when nothing is playing;
	 * refreshPushList shifts it when a row is inserted above it.
	 */
	public int currentPlayIndex = -1;
	public ArrayList<RecordInfo> mPushList;

	public RecordListViewAdappter(RecordListActivity c,
			ArrayList<RecordInfo> mPushList) {
		mContext = c;
		this.mPushList = mPushList;
	}

	public int getCount() {
		return mPushList.size();
	}

	public Object getItem(int position) {
		return mPushList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates and caches row widgets only when no recycled view is supplied, then binds the
	 * record at position every time.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		final RecordInfo pushListItem = mPushList.get(position);
		ViewHolder holder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(Utils.getResourcesIdentifier(
					mContext, "R.layout.exmobi_record_list_item"), null);

			holder = new ViewHolder();

			holder.left_icon = (ImageView) convertView
					.findViewById(Utils.getResourcesIdentifier(mContext,
							"R.id.exmobi_record_left"));
			holder.right_icon = (ImageView) convertView
					.findViewById(Utils.getResourcesIdentifier(mContext,
							"R.id.exmobi_record_right"));
			holder.text_time = (TextView) convertView
					.findViewById(Utils.getResourcesIdentifier(mContext,
							"R.id.exmobi_record_time"));
			holder.text_date = (TextView) convertView
					.findViewById(Utils.getResourcesIdentifier(mContext,
							"R.id.exmobi_record_date"));
			holder.text_long = (TextView) convertView
					.findViewById(Utils.getResourcesIdentifier(mContext,
							"R.id.exmobi_record_long"));

			// Created once per inflated row, so it must not capture position; it reads the
			// position from the icon's tag instead.
			holder.right_icon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// the row view may be recycled, so read the current position from the tag
					int clicked = (Integer) v.getTag();

					// A second click on the active row pauses if running; if paused, it resumes
					// and marks the row playing again only when resume succeeds.
					if (currentPlayIndex == clicked) {
						if (mContext.getStatus() == RecordListActivity.MEDIA_RUNNING) {
							mContext.pause();
							setPlay(-1);
						} else if (mContext.getStatus() == RecordListActivity.MEDIA_PAUSED) {
							if (mContext.resume()) {
								setPlay(currentPlayIndex);
							}
						}
					} else {
						// A different row stops any prior marking: on failure every flag is
						// cleared and a toast says that audio playback failed, otherwise only the
						// clicked row is marked.
						if (!startPlay(clicked)) {
							currentPlayIndex = -1;
							setPlay(-1);
							
							Toast.makeText(mContext, "音频播放失败！", Toast.LENGTH_LONG)
									.show();
							notifyDataSetChanged();
							return;
						}
						currentPlayIndex = clicked;
						setPlay(clicked); 
					}
					
					notifyDataSetChanged();
				}
			});

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Re-tagged on every bind so that a recycled view reports the row it now shows.
		holder.right_icon.setTag(position);
		if (!pushListItem.checked) {
			holder.left_icon.setImageResource(Utils.getResourcesIdentifier(
					mContext, "R.drawable.exmobi_record_radio"));
		} else {
			holder.left_icon.setImageResource(Utils.getResourcesIdentifier(
					mContext, "R.drawable.exmobi_record_radio_c"));
		}
		if (pushListItem.isPlaying) {
			holder.right_icon.setImageResource(Utils.getResourcesIdentifier(
					mContext, "R.drawable.exmobi_record_play_pause"));
		} else {
			holder.right_icon.setImageResource(Utils.getResourcesIdentifier(
					mContext, "R.drawable.exmobi_record_play"));
		}
		holder.text_date.setText(pushListItem.date);
		holder.text_time.setText(pushListItem.time);
		holder.text_long.setText(getShowTime(pushListItem.totalTime));

		return convertView;
	}

	/**
	 * Builds a minutes-and-seconds label, leaving out the minute part under a minute, e.g. 125
	 * gives 2分5秒, 45 gives 45秒 and 0 gives 0秒.
	 */
	public static String getShowTime(long totalSecond) {
		StringBuffer showTime = new StringBuffer();
		long minute = totalSecond / 60;
		if (minute > 0) {
			showTime.append(minute).append("分");
		}
		long second = totalSecond % 60;
		if (second >= 0) {
			showTime.append(second).append("秒");
		}
		return showTime.toString();
	}

	private static class ViewHolder {
		ImageView left_icon, right_icon;
		TextView text_date, text_time, text_long;
	}

	public void setPushList(RecordInfo itemInfo) {
		mPushList.add(itemInfo);
		this.notifyDataSetChanged();
	}

	/**
	 * Inserts at the top, so the playing row moves down by one; incrementing the index keeps it on
	 * the same record.
	 */
	public void refreshPushList(RecordInfo itemInfo) {
		mPushList.add(0, itemInfo);
		if (currentPlayIndex != -1) {
			currentPlayIndex++;
		}
		this.notifyDataSetChanged();
	}

	public void removePushListDataByIndex(int index) {
		// An out-of-range index is ignored without a refresh.
		if (index < 0 || index >= mPushList.size()) {
			return;
		}
		mPushList.remove(index);
		this.notifyDataSetChanged();
	}
	
	public void refreshPushList() {
		this.notifyDataSetChanged();
	}

	public void clearPushList() {
		mPushList.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * A null or empty path returns false without calling the activity, which the click handler
	 * treats as a playback failure.
	 */
	private boolean startPlay(int index) {
		boolean play= false;
		
		String url = mPushList.get(index).path;
		
		
        if( null == url || url.length() <= 0){
        	
		}else{
			play =  mContext.start(url, false);
		}
		return play;

	}

	/**
	 * Marks only the row at index as playing and clears all others; -1 also resets
	 * currentPlayIndex, but other values leave it for the caller to set.
	 */
	public void setPlay(int index) {
		if (index == -1) {
			currentPlayIndex = -1;
		}
		for (int i = 0; i < mPushList.size(); i++) {
			RecordInfo info = mPushList.get(i);
			if (i == index) {
				info.isPlaying = true;
			} else {
				info.isPlaying = false;
			}
		}
	}

	public static class RecordInfo {
		public String saveDirectory;
		public String date = "12-02-02";
		public String time = "15:00";
		public String viewTime;
		public long totalTime;
		public String path;
		public boolean checked;
		public boolean isPlaying;

		/**
		 * Flips isPlaying; the adapter itself sets the flag through setPlay(int) instead.
		 */
		public void setPlay() {
			if (isPlaying) {
				isPlaying = false;
			} else {
				isPlaying = true;
			}
		}
	}
}
