/*
 * Stores string key/value pairs in insertion order in an ArrayList and allows duplicate keys.
 * Lookups scan linearly and return the first match. get ignores case, while containsKey and
 * getValueByKey compare case-sensitively. For a bad index, keyAt and valueAt return "" but getKey
 * and getValue return null.
 */
package com.welmerex.gaea.client.os;

import java.util.ArrayList;

public class LinkeHashMap {
	public static class DataInfo {

		public DataInfo() {
			key_ = "";
			value_ = "";
		}

		public DataInfo(String setKey, String setValue) {
			key_ = setKey;
			value_ = setValue;
		}

		public String key_;

		public String value_;
	}

	private ArrayList<DataInfo> keyList_ = new ArrayList<DataInfo>();

	public boolean containsKey(String key) {
		if (key == null || keyList_ == null) {
			return false;
		}
		boolean bResult = false;
		for (int i = 0; i < keyList_.size(); i++) {
			DataInfo dataInfo = keyList_.get(i);
			if (dataInfo != null && dataInfo.key_ != null
					&& dataInfo.key_.equals(key)) {
				return true;
			}
		}
		return bResult;
	}

	/**
	 * Skips null or empty keys but accepts a null value. It never replaces an entry: put("a","1")
	 * then put("a","2") gives size 2, and get("a") returns "1".
	 */
	public void put(String key, String value_) {
		if (key == null || key.length() <= 0)
			return;
		DataInfo data = new DataInfo();
		data.key_ = key;
		data.value_ = value_;
		keyList_.add(data);
	}

	/**
	 * The int is stored as its decimal string, e.g. 42 becomes "42".
	 */
	public void put(String key, int command) {
		String value_ = String.valueOf(command);
		put(key, value_);
	}

	public String keyAt(int index) {
		if (index < 0 || index >= keyList_.size()) {
			return "";
		}
		DataInfo dataInfo = keyList_.get(index);
		if (dataInfo != null) {
			return dataInfo.key_;
		}
		return "";
	}

	public String valueAt(int index) {
		if (index < 0 || index >= keyList_.size()) {
			return "";
		}
		DataInfo dataInfo = keyList_.get(index);
		if (dataInfo != null) {
			return dataInfo.value_;
		}
		return "";
	}

	public void remove(int index) {
		if (index < 0 || index >= keyList_.size()) {
			return;
		}
		keyList_.remove(index);
		return;
	}

	public int size() {
		return keyList_.size();
	}

	/**
	 * No stored key is null, since put and add reject null keys, so the scan cannot throw. A null
	 * argument matches nothing and gives "".
	 */
	public String get(String key) {
		String result;
		for (int i = 0; i < keyList_.size(); i++) {
			DataInfo dataInfo = keyList_.get(i);
			if (dataInfo.key_.equalsIgnoreCase(key)) {
				result = dataInfo.value_;
				return result;
			}
		}
		return "";
	}

	public void clear() {
		keyList_.clear();
	}

	/**
	 * Unlike put, this rejects a null value but accepts an empty key.
	 */
	public void add(String key, String value) {
		if (key == null || value == null) {
			return;
		}

		keyList_.add(new DataInfo(key, value));
	}

	public String getKey(int index) {
		if (index < 0 || keyList_ == null || index >= keyList_.size()) {
			return null;
		}

		return (keyList_.get(index)).key_;
	}

	public String getValue(int index) {
		if (index < 0 || keyList_ == null || index >= keyList_.size()) {
			return null;
		}

		return (keyList_.get(index)).value_;
	}

	/**
	 * The key must be non-null, since key.equals is called on it; with no match the result is "".
	 */
	public String getValueByKey(String key) {
		int sz = keyList_.size();
		for (int i = 0; i < sz; i++) {
			if (key.equals(keyList_.get(i).key_)) {
				return getValue(i);
			}
		}

		return "";
	}

}
