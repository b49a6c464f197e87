/*
 * Binds the installed-widget list from AppManager to grid cells, each showing an icon, a name, a
 * version, a large center image and a button that opens the app by its id. getView inflates a cell
 * once, caches its child views in a ViewHolder stored as the view's tag, and rebinds all content
 * on every call, so recycled cells never keep a previous app's images or text. Icons are scaled to
 * a height cap while keeping their aspect ratio. Center images are rounded, then placed as
 * background or as source depending on their height.
 */
package com.welmerex.gaea.client.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

public class DeskTopGridAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Taken from AppManager once, when the adapter is built; getCount, getItem and getView all
	 * read this same list, so the grid shows whatever it holds at the next refresh.
	 */
	public ArrayList<AppDataInfo> mWidgetsManager = AppManager.getInstance()
			.getInstalledWidgets();

	public DeskTopGridAdapter(Context c) {
		mContext = c;
	}

	public int getCount() {
		return mWidgetsManager.size();
	}

	public Object getItem(int position) {

		// A position equal to the list size yields null instead of reaching the list, which would
		// throw IndexOutOfBoundsException.
		if (position == mWidgetsManager.size()) {
			return null;
		}
		return mWidgetsManager.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = null;
		final AppDataInfo appItem = mWidgetsManager.get(position);

		ViewHolder vh;

		// A new cell is inflated and its views looked up only once; later calls reuse the
		// ViewHolder kept in the tag.
		if (convertView == null) {
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(Utils.getResourcesIdentifier(
					mContext, "R.layout.exmobi_desktop_grid_item"), null);
			vh = new ViewHolder();
			vh.deskTopGridItemView = (RelativeLayout) convertView.findViewById(Utils.getResourcesIdentifier(mContext, "R.id.exmobi_desktop_grid_item_layout"));
			vh.deskTopGridEnterApp = (Button) convertView.findViewById(Utils
					.getResourcesIdentifier(mContext,
							"R.id.exmobi_desktop_grid_item_entery"));
			vh.deskTopGridItemIcon = (ImageView) convertView.findViewById(Utils
					.getResourcesIdentifier(mContext,
							"R.id.exmobi_desktop_grid_item_icon"));
			vh.deskTopGridItemLogo = (ImageView) convertView.findViewById(Utils
					.getResourcesIdentifier(mContext,
							"R.id.exmobi_desktop_grid_item_logo"));
			vh.deskTopGridItemName = (TextView) convertView.findViewById(Utils
					.getResourcesIdentifier(mContext,
							"R.id.exmobi_desktop_grid_item_name"));
			vh.deskTopGridItemVersion = (TextView) convertView
					.findViewById(Utils.getResourcesIdentifier(mContext,
							"R.id.exmobi_desktop_grid_item_version"));

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// bound on every call so recycled views open their current app
		vh.deskTopGridEnterApp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.openApp(appItem.appid_, v.getContext());
			}
		});

		//add App
		if (position == mWidgetsManager.size()) {

			vh.deskTopGridItemView.setBackgroundResource(Utils.getResourcesIdentifier(mContext, "R.drawable.exmobi_desktop_application_add"));
			vh.deskTopGridItemLogo.setBackgroundDrawable(null);
			vh.deskTopGridItemLogo.setImageDrawable(null);
			vh.deskTopGridItemName.setText(" ");
			vh.deskTopGridItemVersion.setText(" ");
		} else {
			// Falls back to the bundled default logo when no drawable is obtained for the app's
			// icon path.
			Drawable d = FileUtils.getDrawable(appItem.icon_, mContext);

			if (d == null) {
				d = mContext
						.getResources()
						.getDrawable(
								Utils.getResourcesIdentifier(mContext,"R.drawable.exmobi_desktopview_defaultlogo"));
			}

			if (d != null) {
				// Height is capped at 50 dp in pixels but never enlarged past the drawable's own
				// height, and width scales by the same ratio; e.g. with a 75 px cap, a 120 x 150
				// icon becomes 60 x 75, while a 30 x 40 icon keeps 30 x 40.
				int height = Utils.changeDipToPx(50);
				int initHeight = d.getIntrinsicHeight();
				if (initHeight < height) {
					height = initHeight;
				}
				int width = d.getIntrinsicWidth();
				width = Math.round((float) (width * height) / initHeight);
				ViewGroup.LayoutParams params = vh.deskTopGridItemIcon.getLayoutParams();
				// Existing layout params are resized in place, so margins from the layout file are
				// kept; only when none exist are new RelativeLayout params made, with 8 dp top and
				// 10 dp left margins.
				if (params != null) {
					params.width = width;
					params.height = height;
					vh.deskTopGridItemIcon.setLayoutParams(params);
				} else {
					RelativeLayout.LayoutParams reaParams = new RelativeLayout.LayoutParams(
							width, height);
					reaParams.topMargin = Utils.changeDipToPx(8);
					reaParams.leftMargin = Utils.changeDipToPx(10);
					vh.deskTopGridItemIcon.setLayoutParams(reaParams);
				}
				vh.deskTopGridItemIcon.setImageDrawable(d);
			}

			// title name
			vh.deskTopGridItemName.setText(appItem.name_);
			vh.deskTopGridItemVersion.setText(" V" + appItem.version_);

			// center image
			Bitmap b = FileUtils.getBitmap(appItem.centerImage_, mContext);

			// A loaded image is rounded with 6 dp corners only if it is at least 168 dp tall,
			// while the default image is always rounded.
			if (b != null) {
				if (b.getHeight() >= Utils.changeDipToPx(168)) {
					b = DrawableUtil.getRoundedCornerBitmap(b, Utils.changeDipToPx(6));
				}
			} else {
				b = BitmapFactory.decodeResource(mContext.getResources(),
						Utils.getResourcesIdentifier(mContext,
								"R.drawable.exmobi_desktopview_defaultmain"));

				b = DrawableUtil.getRoundedCornerBitmap(b,
						Utils.changeDipToPx(6));
			}

			// Tall images go in as the background, drawn to the view's bounds, and smaller ones as
			// the source image; the other slot is cleared each time so a recycled cell does not
			// show two images.
			if (b.getHeight() >= Utils.changeDipToPx(168)) {
				vh.deskTopGridItemLogo.setBackgroundDrawable(new BitmapDrawable(
						b));
				vh.deskTopGridItemLogo.setImageDrawable(null);
			} else {
				vh.deskTopGridItemLogo.setBackgroundDrawable(null);
				vh.deskTopGridItemLogo.setImageBitmap(b);
			}
		}

		return convertView;
	}

	/**
	 * Holds a cell's child views so rebinding skips findViewById; one instance exists per inflated
	 * cell, kept in its tag.
	 */
	private static class ViewHolder {
		public RelativeLayout deskTopGridItemView;
		public ImageView deskTopGridItemLogo;
		public TextView deskTopGridItemName;
		public TextView deskTopGridItemVersion;
		public ImageView deskTopGridItemIcon;
		public Button deskTopGridEnterApp;
	}

}
