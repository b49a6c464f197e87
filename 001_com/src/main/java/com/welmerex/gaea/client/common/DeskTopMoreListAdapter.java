/*
 * Supplies the fixed list of rows for the desktop's "more" page, building each row in code instead
 * of inflating a layout. The row count comes from ITEM_NAMES, and each row's label is looked up
 * from its resource name every time the row is bound. A row is a horizontal LinearLayout holding a
 * label and an arrow icon. Recycled rows keep their label view in the view tag, so only the text
 * is reset when a row is reused.
 */
package com.welmerex.gaea.client.common;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.util.Utils;

/**
 * The rows of the desktop's "more" page. DeskTopActivity acts on the row position, so the order
 * is fixed: 0 downloads, 1 push messages, 2 settings, 3 register, 4 about, 5 home page, 6 exit.
 */
public class DeskTopMoreListAdapter extends BaseAdapter {
	/**
	 * Resource names, not R constants, resolved at run time through Utils.getResourcesIdentifier.
	 * An entry's array index is its row position, so reordering or inserting entries changes which
	 * action each row triggers.
	 */
	private static final String[] ITEM_NAMES = { "R.string.exmobi_desktop_more_list_download",
			"R.string.exmobi_desktop_more_list_push", "R.string.exmobi_desktop_more_list_setting",
			"R.string.exmobi_desktop_more_list_register", "R.string.exmobi_desktop_more_list_about",
			"R.string.exmobi_desktop_more_list_home", "R.string.exmobi_desktop_more_list_exit" };

	private Context mContext;

	public DeskTopMoreListAdapter(Context c) {
		mContext = c;
	}

	@Override
	public int getCount() {
		return ITEM_NAMES.length;
	}

	/** The row's text. */
	@Override
	public Object getItem(int position) {
		// The string is looked up again on every call and is not cached. A position outside 0..6
		// throws ArrayIndexOutOfBoundsException.
		return mContext.getString(Utils.getResourcesIdentifier(mContext, ITEM_NAMES[position]));
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, which fits because the rows never change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text;
		// A new row is built only when the list has no recycled view to offer.
		if (convertView == null) {
			int pad = Utils.changeDipToPx(14);
			LinearLayout row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			row.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			text = new TextView(mContext);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			text.setTextColor(Color.BLACK);
			// A width of 0 with weight 1 makes the label take all the width that is left, which
			// pushes the arrow to the right edge.
			row.addView(text, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			ImageView arrow = new ImageView(mContext);
			arrow.setImageResource(Utils.getResourcesIdentifier(mContext,
					"R.drawable.exmobi_icon_arrow"));
			row.addView(arrow, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			row.setTag(text);
			convertView = row;
		} else {
			text = (TextView) convertView.getTag();
		}
		text.setText((String) getItem(position));
		return convertView;
	}
}
