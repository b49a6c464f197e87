package com.welmerex.gaea.client.view;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of the folder list: each row shows an IconText's icon and name in its colour.
 */
public class IconTextListAdapter extends BaseAdapter
{
	private Context mContext_;
	private List<IconText> mItems_ = new ArrayList<IconText>();

	public IconTextListAdapter(Context context)
	{
		mContext_ = context;
	}

	public void setListItems(List<IconText> items)
	{
		mItems_ = items == null ? new ArrayList<IconText>() : items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return mItems_.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mItems_.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		RowHolder holder;
		if (convertView == null)
		{
			int pad = Utils.changeDipToPx(8);
			LinearLayout row = new LinearLayout(mContext_);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			row.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			holder = new RowHolder();
			holder.icon = new ImageView(mContext_);
			int size = Utils.changeDipToPx(32);
			row.addView(holder.icon, new LinearLayout.LayoutParams(size, size));
			holder.text = new TextView(mContext_);
			holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			holder.text.setPadding(pad, 0, 0, 0);
			row.addView(holder.text, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			row.setTag(holder);
			convertView = row;
		}
		else
		{
			holder = (RowHolder) convertView.getTag();
		}
		IconText item = mItems_.get(position);
		holder.icon.setImageDrawable(item.getIcon());
		holder.text.setText(item.getText());
		holder.text.setTextColor(item.getTextColor());
		return convertView;
	}

	private static class RowHolder
	{
		ImageView icon;
		TextView text;
	}
}
