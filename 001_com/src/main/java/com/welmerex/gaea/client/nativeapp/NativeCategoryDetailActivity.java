package com.welmerex.gaea.client.nativeapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.nativeapp.adapter.NativeCategoryDetailAdapter;
import com.welmerex.gaea.client.nativeapp.event.NativeGetAppListEvent;
import com.welmerex.gaea.client.util.Utils;

import org.json.JSONException;

/**
 * Apps of one store category (extras EXTRA_TYPE, EXTRA_NAME), asked from the server when the
 * screen opens; each row downloads, installs, updates, removes or shows its app. Opened with
 * EXTRA_OFFICE it shows the apps the store already holds (those that open a file) and asks
 * nothing.
 */
public class NativeCategoryDetailActivity extends Activity {
	static final String EXTRA_TYPE = "categorytype";
	static final String EXTRA_NAME = "categoryname";
	static final String EXTRA_OFFICE = "office";

	private NativeCategoryDetailAdapter adapter_;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		GaeaMain.setContext(this);
		GaeaMain.addActivity(this);

		boolean office = getIntent().getBooleanExtra(EXTRA_OFFICE, false);
		String type = getIntent().getStringExtra(EXTRA_TYPE);
		String name = getIntent().getStringExtra(EXTRA_NAME);
		if (!office) {
			// The former category's apps must not show while this one's are on their way.
			NativeAppManger.getInstance().empMarkServices_.clear();
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.addView(makeTitleBar(this, name != null ? name : "应用列表"));
		adapter_ = new NativeCategoryDetailAdapter(this);
		ListView list = new ListView(this);
		list.setAdapter(adapter_);
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				0, 1));
		setContentView(root);

		if (!office) {
			NativeGetAppListEvent event = new NativeGetAppListEvent();
			event.appid_ = NativeAppManger.STORE_APPID;
			event.categoryType = type == null ? "" : type;
			try {
				event.requestData.put("version", "1.0");
				event.requestData.put("categorytype", event.categoryType);
				event.requestData.put("ossize", "phone");
			} catch (JSONException e) {
			}
			EventManager.getInstance().postEvent(3, event, this);
		}
	}

	/** Redraws the list from the store's current apps. */
	public void refresh() {
		if (adapter_ != null) {
			adapter_.notifyDataChange();
		}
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

	/** Title bar of the store screens: a back arrow that closes the screen, and the title. */
	static View makeTitleBar(final Activity activity, String title) {
		int pad = Utils.changeDipToPx(8);
		LinearLayout bar = new LinearLayout(activity);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setPadding(pad, pad, pad, pad);
		bar.setBackgroundColor(Color.DKGRAY);
		ImageView back = new ImageView(activity);
		back.setImageResource(Utils.getResourcesIdentifier(activity,
				"R.drawable.exmobi_desktop_setting_taskbar_back"));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		bar.addView(back);
		TextView text = new TextView(activity);
		text.setText(title);
		text.setTextColor(Color.WHITE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		text.setPadding(pad, 0, 0, 0);
		bar.addView(text);
		return bar;
	}

	/** Grey line naming a part of a store screen. */
	static View makeHeader(Context context, String title) {
		TextView text = new TextView(context);
		int pad = Utils.changeDipToPx(6);
		text.setPadding(pad, pad, pad, pad);
		text.setText(title);
		text.setTextColor(Color.WHITE);
		text.setBackgroundColor(Color.GRAY);
		return text;
	}
}
