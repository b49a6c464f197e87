package com.welmerex.gaea.client.html.view.listview;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The rows of a ListView: one JSONObject of data per row (get) and its ListItem with the layout
 * and touch state (getItem), kept at the same index. The script data provider fills it.
 */
public class ListDataManager {

	private ArrayList<JSONObject> dataList_ = new ArrayList<JSONObject>();
	private ArrayList<ListItem> itemList_ = new ArrayList<ListItem>();

	public synchronized int size() {
		return dataList_.size();
	}

	/**
	 * The data of row index; ListView keys its per-row view state by this object's hashCode.
	 */
	public synchronized JSONObject get(int index) {
		return dataList_.get(index);
	}

	public synchronized ListItem getItem(int index) {
		return itemList_.get(index);
	}

	public synchronized void add(JSONObject data) {
		dataList_.add(data);
		itemList_.add(new ListItem(data));
	}

	/**
	 * An index outside 0..size appends.
	 */
	public synchronized void add(int index, JSONObject data) {
		if (index < 0 || index > dataList_.size()) {
			add(data);
			return;
		}
		dataList_.add(index, data);
		itemList_.add(index, new ListItem(data));
	}

	/**
	 * Adds every object of a JSON array text such as "[{...},{...}]"; a single object text adds one
	 * row. Returns false, adding nothing, when the text does not parse.
	 */
	public synchronized boolean addAll(String json) {
		if (json == null) {
			return false;
		}
		try {
			String text = json.trim();
			if (text.startsWith("[")) {
				JSONArray array = new JSONArray(text);
				ArrayList<JSONObject> rows = new ArrayList<JSONObject>();
				for (int i = 0; i < array.length(); i++) {
					rows.add(array.getJSONObject(i));
				}
				for (int i = 0; i < rows.size(); i++) {
					add(rows.get(i));
				}
			} else {
				add(new JSONObject(text));
			}
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * Replaces the data of a row; the row is measured again on the next layout.
	 */
	public synchronized boolean set(int index, JSONObject data) {
		if (index < 0 || index >= dataList_.size()) {
			return false;
		}
		dataList_.set(index, data);
		itemList_.set(index, new ListItem(data));
		return true;
	}

	public synchronized boolean remove(int index) {
		if (index < 0 || index >= dataList_.size()) {
			return false;
		}
		dataList_.remove(index);
		itemList_.remove(index);
		return true;
	}

	public synchronized int indexOf(JSONObject data) {
		return dataList_.indexOf(data);
	}

	public synchronized void clear() {
		dataList_.clear();
		itemList_.clear();
	}

	public synchronized void release() {
		clear();
	}
}
