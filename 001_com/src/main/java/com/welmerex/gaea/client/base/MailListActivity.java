/*
 * Lists the activities that handle ACTION_SENDTO on a bare "mailto:" URI and, on a tap, sends that
 * same intent to the chosen app only, then closes. mailApps_ is queried once in onCreate, and both
 * the adapter and the click handler read it by position. The screen registers with GaeaMain in
 * onCreate and removes itself in onDestroy.
 */
package com.welmerex.gaea.client.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.util.Utils;

import java.util.List;

/**
 * Screen of the script call Util.startEmail: it lists the mail apps of the phone (those that
 * write a "mailto:" message) and opens the one the user taps on a new mail. Without any mail app
 * it says so and closes.
 */
public class MailListActivity extends Activity
{
	private List<ResolveInfo> mailApps_;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Paired with removeActivity in onDestroy, which also runs when the screen finishes early
		// for lack of mail apps.
		GaeaMain.addActivity(this);

		final PackageManager pm = getPackageManager();
		mailApps_ = pm.queryIntentActivities(new Intent(Intent.ACTION_SENDTO,
				Uri.parse("mailto:")), 0);
		// The toast and finish run before any view is set, and the return keeps the list from
		// being built.
		if (mailApps_ == null || mailApps_.isEmpty())
		{
			Toast.makeText(this, "未找到邮件客户端", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		ListView list = new ListView(this);
		list.setBackgroundColor(Color.WHITE);
		list.setAdapter(new BaseAdapter()
		{
			@Override
			public int getCount()
			{
				return mailApps_.size();
			}

			@Override
			public Object getItem(int position)
			{
				return mailApps_.get(position);
			}

			@Override
			public long getItemId(int position)
			{
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// A new row is built on every call, with a 40-unit icon, an 18sp black label and
				// 10-unit padding.
				LinearLayout row = new LinearLayout(MailListActivity.this);
				int pad = Utils.changeDipToPx(10);
				row.setPadding(pad, pad, pad, pad);
				row.setGravity(Gravity.CENTER_VERTICAL);
				row.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				ResolveInfo info = mailApps_.get(position);
				ImageView icon = new ImageView(MailListActivity.this);
				icon.setImageDrawable(info.loadIcon(pm));
				int size = Utils.changeDipToPx(40);
				row.addView(icon, new LinearLayout.LayoutParams(size, size));
				TextView name = new TextView(MailListActivity.this);
				name.setText(info.loadLabel(pm));
				name.setTextColor(Color.BLACK);
				name.setTextSize(18);
				name.setPadding(pad, 0, 0, 0);
				row.addView(name);
				return row;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				ResolveInfo info = mailApps_.get(position);
				// Setting the component sends the intent straight to the tapped app, so no system
				// chooser appears.
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
				intent.setComponent(new ComponentName(info.activityInfo.packageName,
						info.activityInfo.name));
				try
				{
					startActivity(intent);
				}
				catch (Exception e)
				{
					// Catches failures such as the chosen app having been removed since the list
					// was queried.
					Toast.makeText(MailListActivity.this, "无法打开邮件客户端", Toast.LENGTH_SHORT).show();
				}
				// The screen closes whether or not the mail app opened.
				finish();
			}
		});
		setContentView(list);
	}

	@Override
	protected void onDestroy()
	{
		GaeaMain.removeActivity(this);
		super.onDestroy();
	}
}
