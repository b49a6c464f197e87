/*
 * Shows AppManager's apps of one widget type as expandable management rows: each row shows an
 * icon, a name and a setup-status label, and hides an operations panel whose buttons depend on
 * that status. Tapping the row or its icon opens that panel and collapses the panel opened last,
 * which two fields shared by all rows keep track of. The arrow and detail buttons open
 * AppViewActivity with the app's category and index. Install, update, sync and uninstall each ask
 * for confirmation in a CustomDialog before calling AppManager's addWidget or removeWidget. An
 * observer registered with AppManager makes the list redraw when its data changes.
 */
package com.welmerex.gaea.client.common;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.activity.AppViewActivity;
import com.welmerex.gaea.client.html.activity.CustomDialog;
import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.AppDataInfo.SETUP_STATUS;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

public class DeskTopAppManageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private AppManager mWidgetManager;

	private MyDataSetObserver mObserver;

	public SrvManager srvManager_;

	/**
	 * Picks which of AppManager's per-type lists this adapter shows; it is used by getCount,
	 * getItem and getView.
	 */
	private int widgetType;

	/**
	 * Panel and arrow of the row expanded most recently, shared by all rows so that opening one
	 * row collapses the previous one; both are null until the first tap and are always set
	 * together.
	 */
	private LinearLayout lastAppOperate;
	private ImageView lastClickImg;

	public DeskTopAppManageAdapter(Context c, int type) {
		super();
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mWidgetManager = AppManager.getInstance();

		mObserver = new MyDataSetObserver();

		this.widgetType = type;

		// From here on, each AppManager notice reaches notifyDataSetChanged or
		// notifyDataSetInvalidated, so the list re-reads getCount and getView.
		mWidgetManager.addObserver(mObserver);

	}

	public int getCount() {
		return mWidgetManager.size(this.widgetType);
	}

	public Object getItem(int position) {
		return mWidgetManager.get(position, this.widgetType);
	}

	/**
	 * The position doubles as the id, so ids do not follow an item when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final AppDataInfo appItem = mWidgetManager.get(position,
				this.widgetType);
		ViewHolder holder;

		// New rows inflate the layout and look up every sub-view once, with resources resolved
		// from names through Utils.getResourcesIdentifier; recycled rows take the holder from
		// their tag instead.
		if (convertView == null) {
			convertView = inflater.inflate(Utils.getResourcesIdentifier(
					inflater.getContext(), "R.layout.exmobi_desktop_appmanage_item"), null);
			holder = new ViewHolder();
			holder.applist = (RelativeLayout) convertView
					.findViewById(Utils.getResourcesIdentifier(inflater.getContext(),
							"R.id.exmobi_widget_view_app"));

			holder.appOperate = (LinearLayout) convertView
					.findViewById(Utils.getResourcesIdentifier(inflater.getContext(),
							"R.id.exmobi_widget_view_operate"));
			holder.appSetup = (TextView) convertView
					.findViewById(Utils.getResourcesIdentifier(inflater.getContext(),
							"R.id.exmobi_widget_view_operate_setup"));
			holder.appSetuped = (TextView) convertView
					.findViewById(Utils.getResourcesIdentifier(inflater.getContext(),
							"R.id.exmobi_widget_view_operate_setuped"));
			holder.appUpdate = (TextView) convertView
					.findViewById(Utils.getResourcesIdentifier(inflater.getContext(),
							"R.id.exmobi_widget_view_operate_update"));
			holder.appSync = (TextView) convertView
					.findViewById(Utils.getResourcesIdentifier(inflater.getContext(),
							"R.id.exmobi_widget_view_operate_sync"));
			holder.appUninstall = (TextView) convertView
					.findViewById(Utils.getResourcesIdentifier(inflater.getContext(),
							"R.id.exmobi_widget_view_operate_uninstall"));

			holder.appUninstallDisable = (TextView) convertView
					.findViewById(Utils.getResourcesIdentifier(inflater.getContext(),
							"R.id.exmobi_widget_view_operate_uninstall_disable"));

			holder.appDetail = (TextView) convertView
					.findViewById(Utils.getResourcesIdentifier(inflater.getContext(),
							"R.id.exmobi_widget_view_operate_detail"));

			holder.appArrow = (ImageView) convertView
					.findViewById(Utils.getResourcesIdentifier(inflater.getContext(),
							"R.id.exmobi_widget_arrow"));
			holder.leftIcon = (ImageView) convertView
					.findViewById(Utils.getResourcesIdentifier(inflater.getContext(),
							"R.id.exmobi_widget_icon"));

			holder.name = (TextView) convertView
					.findViewById(Utils.getResourcesIdentifier(inflater.getContext(),
							"R.id.exmobi_widget_name"));
			holder.setup = (TextView) convertView
					.findViewById(Utils.getResourcesIdentifier(inflater.getContext(),
							"R.id.exmobi_widget_setup"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The loaded icon is shown only when it exists and the app is installed in some form;
		// NOTSETUP rows always get the default icon, even when a drawable loads.
		Drawable draw=FileUtils.getDrawable(appItem.icon_, convertView.getContext());
		if (appItem.setupStatus_ == SETUP_STATUS.NOTSETUP || draw == null) {
			holder.leftIcon.setImageResource(Utils.getResourcesIdentifier(
					inflater.getContext(), "R.drawable.exmobi_applistview_deficon"));
		} else {
			holder.leftIcon.setImageDrawable(draw);
		}

		// Every bind starts collapsed with the right-pointing arrow, because a recycled row may
		// have been left expanded by the app it showed before.
		holder.appOperate.setVisibility(View.GONE);
		holder.appArrow.setBackgroundResource(Utils.getResourcesIdentifier(inflater.getContext(), "R.drawable.exmobi_icon_arrow"));

		holder.name.setText(appItem.name_);

		// Each status sets the label and which buttons show: SETUPED and LOCALSETUPED show the
		// installed marker and uninstall, NEEDUPDATE shows update, HIGHVERSION shows sync, and
		// NOTSETUP shows install with the disabled uninstall. A status outside these five leaves
		// the label and buttons as the recycled row last had them.
		if (appItem.setupStatus_ == SETUP_STATUS.SETUPED) {
			holder.setup.setText(convertView.getContext().getString(Utils.getResourcesIdentifier(inflater.getContext(),
					"R.string.exmobi_setuped")));
			holder.appSetup.setVisibility(View.GONE);
			holder.appSetuped.setVisibility(View.VISIBLE);
			holder.appUpdate.setVisibility(View.GONE);
			holder.appSync.setVisibility(View.GONE);
			holder.appUninstall.setVisibility(View.VISIBLE);
			holder.appUninstallDisable.setVisibility(View.GONE);
		} else if (appItem.setupStatus_ == SETUP_STATUS.LOCALSETUPED) {
			holder.setup.setText(convertView.getContext().getString(Utils.getResourcesIdentifier(inflater.getContext(),
					"R.string.exmobi_localsetuped")));
			holder.appSetup.setVisibility(View.GONE);
			holder.appSetuped.setVisibility(View.VISIBLE);
			holder.appUpdate.setVisibility(View.GONE);
			holder.appSync.setVisibility(View.GONE);
			holder.appUninstall.setVisibility(View.VISIBLE);
			holder.appUninstallDisable.setVisibility(View.GONE);
		} else if (appItem.setupStatus_ == SETUP_STATUS.NEEDUPDATE) {
			holder.setup.setText(convertView.getContext().getString(Utils.getResourcesIdentifier(inflater.getContext(),
					"R.string.exmobi_needupdate")));
			holder.appSetup.setVisibility(View.GONE);
			holder.appSetuped.setVisibility(View.GONE);
			holder.appUpdate.setVisibility(View.VISIBLE);
			holder.appSync.setVisibility(View.GONE);
			holder.appUninstall.setVisibility(View.VISIBLE);
			holder.appUninstallDisable.setVisibility(View.GONE);
		} else if (appItem.setupStatus_ == SETUP_STATUS.NOTSETUP) {
			holder.setup.setText(convertView.getContext().getString(Utils.getResourcesIdentifier(inflater.getContext(),
					"R.string.exmobi_unsetup")));
			holder.appSetup.setVisibility(View.VISIBLE);
			holder.appSetuped.setVisibility(View.GONE);
			holder.appUpdate.setVisibility(View.GONE);
			holder.appSync.setVisibility(View.GONE);
			holder.appUninstall.setVisibility(View.GONE);
			holder.appUninstallDisable.setVisibility(View.VISIBLE);
		} else if (appItem.setupStatus_ == SETUP_STATUS.HIGHVERSION) {
			holder.setup.setText(convertView.getContext().getString(Utils.getResourcesIdentifier(inflater.getContext(),
					"R.string.exmobi_needsync")));
			holder.appSetup.setVisibility(View.GONE);
			holder.appSetuped.setVisibility(View.GONE);
			holder.appUpdate.setVisibility(View.GONE);
			holder.appSync.setVisibility(View.VISIBLE);
			holder.appUninstall.setVisibility(View.VISIBLE);
			holder.appUninstallDisable.setVisibility(View.GONE);
		}

		// A final copy lets the listeners below reach this row's views; the listeners are replaced
		// on each bind, so they act on the current appItem and not on the app the recycled view
		// showed before.
		final ViewHolder holder_ = holder;

		holder.leftIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// First collapse the previously opened panel and reset its arrow, unless that
				// panel belongs to this row or is already hidden.
				if (lastAppOperate != null
						&& lastAppOperate != holder_.appOperate
						&& lastAppOperate.getVisibility() == View.VISIBLE) {
					lastAppOperate.setVisibility(View.GONE);
					lastClickImg.setBackgroundResource(Utils
							.getResourcesIdentifier(inflater.getContext(),
									"R.drawable.exmobi_icon_arrow"));
				}

				// Then toggle this row's own panel, so tapping an open row again closes it.
				if (holder_.appOperate.getVisibility() != View.VISIBLE) {
					holder_.appOperate.setVisibility(View.VISIBLE);
					holder_.appArrow
							.setBackgroundResource(Utils
									.getResourcesIdentifier(
											inflater.getContext(),
											"R.drawable.exmobi_icon_arrowdown"));
				} else {
					holder_.appOperate.setVisibility(View.GONE);
					holder_.appArrow
							.setBackgroundResource(Utils
									.getResourcesIdentifier(
											inflater.getContext(),
											"R.drawable.exmobi_icon_arrow"));
				}

				// This row is recorded even when it was just closed; the visibility check above
				// then skips it on the next tap.
				lastAppOperate = holder_.appOperate;
				lastClickImg = holder_.appArrow;
			}
		});

		// Gives the icon a pressed background on ACTION_DOWN and restores it on UP or CANCEL,
		// keeping the highlight only if the icon is selected. Returning false leaves the event
		// unconsumed, so the click listener above still runs.
		holder.leftIcon.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					holder_.leftIcon
							.setBackgroundResource(Utils
									.getResourcesIdentifier(
											inflater.getContext(),
											"R.drawable.exmobi_click"));
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					if (holder_.leftIcon.isSelected()) {
						holder_.leftIcon
								.setBackgroundResource(Utils
										.getResourcesIdentifier(
												inflater.getContext(),
												"R.drawable.exmobi_click"));
					} else {
						// 0x00000000 is a fully transparent ARGB color, which removes the pressed
						// highlight.
						holder_.leftIcon.setBackgroundColor(0x00000000);
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (holder_.leftIcon.isSelected()) {
						holder_.leftIcon
								.setBackgroundResource(Utils
										.getResourcesIdentifier(
												inflater.getContext(),
												"R.drawable.exmobi_click"));
					} else {
						holder_.leftIcon.setBackgroundColor(0x00000000);
					}
				}
				return false;
			}
		});

		// The row body behaves exactly like the icon, with the same collapse-previous and toggle
		// steps.
		holder.applist.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (lastAppOperate != null
						&& lastAppOperate != holder_.appOperate
						&& lastAppOperate.getVisibility() == View.VISIBLE) {
					lastAppOperate.setVisibility(View.GONE);
					lastClickImg.setBackgroundResource(Utils
							.getResourcesIdentifier(inflater.getContext(),
									"R.drawable.exmobi_icon_arrow"));
				}

				if (holder_.appOperate.getVisibility() != View.VISIBLE) {
					holder_.appOperate.setVisibility(View.VISIBLE);
					holder_.appArrow
							.setBackgroundResource(Utils
									.getResourcesIdentifier(
											inflater.getContext(),
											"R.drawable.exmobi_icon_arrowdown"));
				} else {
					holder_.appOperate.setVisibility(View.GONE);
					holder_.appArrow
							.setBackgroundResource(Utils
									.getResourcesIdentifier(
											inflater.getContext(),
											"R.drawable.exmobi_icon_arrow"));
				}

				lastAppOperate = holder_.appOperate;
				lastClickImg = holder_.appArrow;
			}
		});

		holder.appArrow.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Maps status to an AppManager category: NOTSETUP uses 2, NEEDUPDATE and
				// HIGHVERSION use 3 with updatetype telling update from sync, and both installed
				// statuses use 1. The item's index in that category comes from get(appItem, type);
				// if the status matches none of these, no type is sent and item stays -1.
				Intent i = new Intent(v.getContext(), AppViewActivity.class);
				int pos = -1;
				if (appItem.setupStatus_ == SETUP_STATUS.NOTSETUP) {
					i.putExtra("type", 2);
					pos = AppManager.getInstance().get(appItem, 2);
				} else if (appItem.setupStatus_ == SETUP_STATUS.NEEDUPDATE) {
					i.putExtra("type", 3);
					i.putExtra("updatetype", "update");
					pos = AppManager.getInstance().get(appItem, 3);
				} else if (appItem.setupStatus_ == SETUP_STATUS.HIGHVERSION) {
					i.putExtra("type", 3);
					i.putExtra("updatetype", "sync");
					pos = AppManager.getInstance().get(appItem, 3);
				} else if (appItem.setupStatus_ == SETUP_STATUS.SETUPED
						|| appItem.setupStatus_ == SETUP_STATUS.LOCALSETUPED) {
					i.putExtra("type", 1);
					pos = AppManager.getInstance().get(appItem, 1);
				}

				i.putExtra("item", pos);
				v.getContext().startActivity(i);
			}
		});

		// Builds the same intent as the arrow button, so both open the same detail screen for this
		// app.
		holder.appDetail.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(v.getContext(), AppViewActivity.class);
				int pos = -1;
				if (appItem.setupStatus_ == SETUP_STATUS.NOTSETUP) {
					i.putExtra("type", 2);
					pos = AppManager.getInstance().get(appItem, 2);
				} else if (appItem.setupStatus_ == SETUP_STATUS.NEEDUPDATE) {
					i.putExtra("type", 3);
					i.putExtra("updatetype", "update");
					pos = AppManager.getInstance().get(appItem, 3);
				} else if (appItem.setupStatus_ == SETUP_STATUS.HIGHVERSION) {
					i.putExtra("type", 3);
					i.putExtra("updatetype", "sync");
					pos = AppManager.getInstance().get(appItem, 3);
				} else if (appItem.setupStatus_ == SETUP_STATUS.SETUPED
						|| appItem.setupStatus_ == SETUP_STATUS.LOCALSETUPED) {
					i.putExtra("type", 1);
					pos = AppManager.getInstance().get(appItem, 1);
				}

				i.putExtra("item", pos);

				v.getContext().startActivity(i);
			}
		});

		holder.appSetup.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Installation starts only from the dialog's OK button: the dialog is dismissed
				// first, then addWidget gets the app id, the server version and the static
				// GaeaMain.context_ rather than the row's view context.
				final CustomDialog dialog = new CustomDialog(v.getContext(),
						UIbase.AlertType.ALERT_ASK, "您确定要安装应用吗?", "提示");
				dialog.show();
				dialog.setOkClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						mWidgetManager.addWidget(appItem.appid_,
								appItem.serversion_, GaeaMain.context_);
					}
				});
			}
		});

		holder.appUpdate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Update uses the same confirmation text as install and the same addWidget call
				// with the server version.
				final CustomDialog dialog = new CustomDialog(v.getContext(),
						UIbase.AlertType.ALERT_ASK, "您确定要安装应用吗?", "提示");
				dialog.show();
				dialog.setOkClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						mWidgetManager.addWidget(appItem.appid_,
								appItem.serversion_, GaeaMain.context_);
					}
				});

			}
		});

		holder.appSync.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Sync differs from install only in its prompt text; it also calls addWidget with
				// the server version.
				final CustomDialog dialog = new CustomDialog(v.getContext(),
						UIbase.AlertType.ALERT_ASK, "您确定要同步应用吗?", "提示");
				dialog.show();
				dialog.setOkClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						mWidgetManager.addWidget(appItem.appid_,
								appItem.serversion_, GaeaMain.context_);
					}
				});

			}
		});

		holder.appUninstall.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Uninstall also confirms first, then passes the same id, version and context to
				// removeWidget.
				final CustomDialog dialog = new CustomDialog(v.getContext(),
						UIbase.AlertType.ALERT_ASK, "您确定要卸载应用吗?", "提示");
				dialog.show();
				dialog.setOkClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						mWidgetManager.removeWidget(appItem.appid_,
								appItem.serversion_, GaeaMain.context_);
					}
				});

			}
		});

		return convertView;
	}

	/**
	 * Holds the row's sub-views, found once when the row is inflated and stored as the view's tag.
	 */
	private static class ViewHolder {
		RelativeLayout applist;

		LinearLayout appOperate;
		TextView appSetup;
		TextView appSetuped;
		TextView appUpdate;
		TextView appSync;
		TextView appUninstall;
		TextView appUninstallDisable;
		TextView appDetail;

		ImageView appArrow;
		ImageView leftIcon;
		TextView name;
		TextView setup;
	}

	/**
	 * Passes AppManager's notices on to this adapter, so the attached list re-reads the count and
	 * rebinds its rows.
	 */
	private class MyDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			DeskTopAppManageAdapter.this.notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			DeskTopAppManageAdapter.this.notifyDataSetInvalidated();
		}
	};

}
