package com.welmerex.gaea.client.html.view.listview;

import com.welmerex.gaea.client.os.Rect_;

import org.json.JSONObject;

/**
 * Layout and touch state of one row of a ListView. The row's data is the JSONObject kept beside
 * it; rect holds the row size (set by ListViewAdapter.countSize) and, once painted, its screen
 * position; abs_y is the row's offset from the first row.
 */
public class ListItem {
	public JSONObject data;
	public Rect_ rect = new Rect_();
	public int abs_y;
	public String href_;
	public boolean penDown;
	public boolean penUp;
	/**
	 * False when the data changed since the row was last measured.
	 */
	public boolean isMeasured;

	public ListItem(JSONObject data) {
		this.data = data;
		this.href_ = data == null ? "" : data.optString("href", "");
	}
}
