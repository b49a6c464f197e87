/*
 * Shows the apps in AppManager's list for one widget type as list rows, each with the app's icon,
 * an arrow, its name and a version-and-date line. Count and items are read from AppManager on
 * every call rather than copied. An observer registered at construction passes AppManager's change
 * and invalidation notices on to the attached list, so it re-queries and redraws.
 */
package com.welmerex.gaea.client.common;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

public class DeskTopAppListView extends BaseAdapter {
	private Context mContext;

	private AppManager mWidgetManager;
	private MyDataSetObserver mObserver;

	/**
	 * Picks which of AppManager's per-type lists this adapter shows; it is passed to every size
	 * and get call.
	 */
	private int widgetType;

	public DeskTopAppListView(Context c, int widgetType) {
		super();
		mWidgetManager = AppManager.getInstance();
		mContext = c;

		this.widgetType=widgetType;

		// Registering here makes the adapter follow AppManager changes from construction on;
		// without it the list would keep its old count and rows.
		mObserver = new MyDataSetObserver();
		mWidgetManager.addObserver(mObserver);
	}

	public int getCount() {
		return mWidgetManager.size(this.widgetType);
	}

	public Object getItem(int position) {
		return mWidgetManager.get(position, this.widgetType);
	}

	/**
	 * The id is just the position, so ids do not follow an item when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final AppDataInfo appItem = mWidgetManager.get(position,
				this.widgetType);
		ViewHolder holder;

		// Row views are inflated only when the list has none to recycle; the ViewHolder stored as
		// the tag saves repeating the view lookups when a row is reused.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(Utils.getResourcesIdentifier(mContext,"R.layout.exmobi_desktop_appview_list_item"), null);

			holder = new ViewHolder();

			holder.deskTopAppListItemIcon = (ImageView) convertView
					.findViewById(Utils.getResourcesIdentifier(mContext,
							"R.id.exmobi_desktop_appview_list_item_icon"));
			holder.deskTopAppListItemTip = (ImageView) convertView
					.findViewById(Utils.getResourcesIdentifier(mContext,
							"R.id.exmobi_desktop_appview_list_item_tip"));
			holder.deskTopAppListItemText = (TextView) convertView
					.findViewById(Utils.getResourcesIdentifier(mContext,
							"R.id.exmobi_desktop_appview_list_item_text"));
			holder.deskTopAppListItemConment = (TextView) convertView
					.findViewById(Utils.getResourcesIdentifier(mContext,
							"R.id.exmobi_desktop_appview_list_item_conment"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Drawable draw=FileUtils.getDrawable(appItem.icon_,mContext);
		if (draw != null) {
			holder.deskTopAppListItemIcon.setImageDrawable(draw);
		} else {
			// Clearing the image matters for recycled rows, which would otherwise still show the
			// previous app's icon over the default background.
			holder.deskTopAppListItemIcon.setImageDrawable(null);
			holder.deskTopAppListItemIcon
					.setBackgroundResource(Utils.getResourcesIdentifier(
							mContext, "R.drawable.exmobi_desktopview_defaultmain"));
		}

		holder.deskTopAppListItemTip.setBackgroundResource(Utils
				.getResourcesIdentifier(mContext, "R.drawable.exmobi_icon_arrow"));

		holder.deskTopAppListItemText.setText(appItem.name_);

		// For example, version 1.2 and date text D give "v1.2  D", with two spaces between them.
		holder.deskTopAppListItemConment.setText("v" + appItem.version_ + "  "
				+ appItem.date_);

		return convertView;
	}

	private static class ViewHolder {
		ImageView deskTopAppListItemIcon;
		ImageView deskTopAppListItemTip;
		TextView deskTopAppListItemText;
		TextView deskTopAppListItemConment;
	}

	private class MyDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			DeskTopAppListView.this.notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			DeskTopAppListView.this.notifyDataSetInvalidated();
		}
	};

}
