/*
 * Builds the app store's home screen in code: a title bar, a list of category names and a list of
 * downloaded apps shown through NativeLocalAppAdapter. The category rows are copied from
 * NativeAppManger.getInstance().categories_, where each entry is a String array with the type at
 * index 0 and the shown name at index 1. onCreate shows whatever the manager already holds, then
 * posts a NativeGetAppCategoryListEvent carrying this activity. The rows follow categories_ only
 * as of the last refresh call. A tap hands both strings of the tapped entry to
 * NativeCategoryDetailActivity.
 */
package com.welmerex.gaea.client.nativeapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.nativeapp.adapter.NativeLocalAppAdapter;
import com.welmerex.gaea.client.nativeapp.event.NativeGetAppCategoryListEvent;
import com.welmerex.gaea.client.util.Utils;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Home of the native app store (script Util.openAdminSelectedAppUI): the market's categories,
 * asked from the server when the screen opens, and under them the apps already downloaded. A
 * category opens its app list.
 */
public class NativeAppMarkActivity extends Activity {
	/**
	 * Rows hold category names in the same order as categories_, so a row position is also an
	 * index into that list.
	 */
	private ArrayAdapter<String> categoryAdapter_;
	private NativeLocalAppAdapter localAdapter_;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		GaeaMain.setContext(this);
		// Paired with GaeaMain.removeActivity in onDestroy.
		GaeaMain.addActivity(this);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.addView(NativeCategoryDetailActivity.makeTitleBar(this, "应用市场"));

		root.addView(NativeCategoryDetailActivity.makeHeader(this, "应用分类"));
		// Starts empty and is filled only by refresh.
		categoryAdapter_ = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new ArrayList<String>());
		ListView categoryList = new ListView(this);
		categoryList.setAdapter(categoryAdapter_);
		categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Read at tap time rather than copied at refresh time, so the type and name come
				// from the current list.
				ArrayList<String[]> categories = NativeAppManger.getInstance().categories_;
				// categories_ may have shrunk since the last refresh while the adapter still shows
				// the older, longer list; a tap on such a row does nothing.
				if (position >= categories.size()) {
					return;
				}
				Intent intent = new Intent(NativeAppMarkActivity.this,
						NativeCategoryDetailActivity.class);
				intent.putExtra(NativeCategoryDetailActivity.EXTRA_TYPE, categories.get(position)[0]);
				intent.putExtra(NativeCategoryDetailActivity.EXTRA_NAME, categories.get(position)[1]);
				startActivity(intent);
			}
		});
		// Height 0 with weight 1 on both lists splits the space left under the bars and headers
		// equally between them.
		root.addView(categoryList, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		root.addView(NativeCategoryDetailActivity.makeHeader(this, "已下载的应用"));
		localAdapter_ = new NativeLocalAppAdapter(this);
		ListView localList = new ListView(this);
		localList.setAdapter(localAdapter_);
		root.addView(localList, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		// Fills both lists from what the manager already holds before the category request is
		// posted.
		refresh();
		requestCategories();
	}

	private void requestCategories() {
		NativeGetAppCategoryListEvent event = new NativeGetAppCategoryListEvent();
		event.appid_ = NativeAppManger.STORE_APPID;
		try {
			event.requestData.put("version", "1.0");
			event.requestData.put("ossize", "phone");
		} catch (JSONException e) {
		}
		EventManager.getInstance().postEvent(3, event, this);
	}

	/** Shows the categories and downloaded apps the store holds now. */
	public void refresh() {
		// Clearing first and adding in list order keeps row positions aligned with categories_,
		// which the click handler relies on.
		categoryAdapter_.clear();
		for (String[] category : NativeAppManger.getInstance().categories_) {
			categoryAdapter_.add(category[1]);
		}
		localAdapter_.notifyDataChange();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GaeaMain.setContext(this);
		// An app may have been installed or removed meanwhile.
		NativeAppManger.getInstance().updateAllWidget();
		refresh();
	}

	@Override
	protected void onDestroy() {
		GaeaMain.removeActivity(this);
		super.onDestroy();
	}
}
