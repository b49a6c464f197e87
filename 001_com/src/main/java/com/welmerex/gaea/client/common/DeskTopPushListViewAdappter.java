/*
 * Keeps an in-memory list of push messages and draws one two-line row per message. Callers change
 * the list through setPushList (append), refreshPushList (move to the top, replacing any entry
 * with the same id), removePushListDataByIndex and clearPushList. Each of these calls
 * notifyDataSetChanged so the list view redraws. getView reads the list at the position it is
 * asked for, and the ViewHolder pattern (RowHolder in the tag) saves looking up views again on
 * rebind.
 */
package com.welmerex.gaea.client.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xpush.valueobj.DocInfo;

import java.util.ArrayList;

/**
 * Rows of the push message list: the title (bold while unread) and the time of each message.
 * The list starts empty; PushListActivity fills it newest first.
 */
public class DeskTopPushListViewAdappter extends BaseAdapter {
	private Context mContext;
	/**
	 * List order is display order: index 0 is the top row.
	 */
	private ArrayList<DocInfo> pushList_ = new ArrayList<DocInfo>();

	public DeskTopPushListViewAdappter(Context c) {
		mContext = c;
	}

	/** Adds a message at the end of the list. */
	public void setPushList(DocInfo info) {
		// A null message is ignored, and no change is notified.
		if (info == null) {
			return;
		}
		pushList_.add(info);
		notifyDataSetChanged();
	}

	/**
	 * A message that has just arrived goes to the top. One already listed (same push id) is
	 * replaced there instead of shown twice.
	 */
	public void refreshPushList(DocInfo info) {
		if (info == null) {
			return;
		}
		// Linear search by pushid that stops at the first match. An entry with a null pushid never
		// matches, so a new message with a null id is always added and never replaces anything.
		// Example: [A(id1), B(id2)] refreshed with B'(id2) becomes [B', A].
		for (int i = 0; i < pushList_.size(); i++) {
			DocInfo old = pushList_.get(i);
			if (old.pushid != null && old.pushid.equals(info.pushid)) {
				pushList_.remove(i);
				break;
			}
		}
		// Inserting at 0 after the removal puts the message on top whether or not it replaced an
		// old entry.
		pushList_.add(0, info);
		notifyDataSetChanged();
	}

	public void removePushListDataByIndex(int index) {
		// An index out of range is ignored silently, and the list view is not notified.
		if (index >= 0 && index < pushList_.size()) {
			pushList_.remove(index);
			notifyDataSetChanged();
		}
	}

	public void clearPushList() {
		pushList_.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pushList_.size();
	}

	@Override
	public Object getItem(int position) {
		// An invalid position throws IndexOutOfBoundsException from ArrayList.
		return pushList_.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowHolder holder;
		// The row views and the holder are built only once per recycled row; the tag carries the
		// holder to later binds.
		if (convertView == null) {
			int pad = Utils.changeDipToPx(10);
			LinearLayout row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			row.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			holder = new RowHolder();
			holder.title = new TextView(mContext);
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			holder.title.setTextColor(Color.BLACK);
			holder.title.setSingleLine(true);
			row.addView(holder.title);
			holder.time = new TextView(mContext);
			holder.time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			holder.time.setTextColor(Color.parseColor("#5f5f5f"));
			row.addView(holder.time);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (RowHolder) convertView.getTag();
		}
		DocInfo info = pushList_.get(position);
		// Null fields are shown as empty text, which also clears any text left over from the row's
		// earlier message.
		holder.title.setText(info.title == null ? "" : info.title);
		// The typeface is set on every bind, because a recycled row would otherwise keep the bold
		// or normal style of the message it showed before.
		holder.title.setTypeface(null, info.readed ? Typeface.NORMAL : Typeface.BOLD);
		holder.time.setText(info.updated == null ? "" : info.updated);
		return convertView;
	}

	private static class RowHolder {
		TextView title;
		TextView time;
	}
}
