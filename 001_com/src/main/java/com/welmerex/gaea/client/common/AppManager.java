/*
 * Process-wide singleton holding four AppDataInfo lists: the full service list, locally installed
 * apps, apps whose server and local versions differ, and apps not yet set up. Local entries come
 * from SrvManager.getLocalServiceList and server entries through handlerSrvList; add() matches
 * entries by case-insensitive appid_ and copies versions both ways, so the installed entry and its
 * service-list entry end with the same setup status. Most mutating calls end in notifyObservers,
 * which tells weakly held DataSetObservers that the data changed. Callers pick a list with the
 * type constants INSTALLED_WIDGET, SERVICE_WIDGET, UPDATED_WIDGET and UNINSTALLED_WIDGET.
 */
package com.welmerex.gaea.client.common;

import android.content.Context;
import android.database.DataSetObserver;

import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.AppDataInfo.SETUP_STATUS;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AppManager {
	/**
	 * These type codes select a list in add, remove, size and get; SERVICE_WIDGET maps to
	 * mWidgets, the full service list.
	 */
	public static final int INSTALLED_WIDGET = 1;
	public static final int UPDATED_WIDGET = 3;
	public static final int SERVICE_WIDGET = 2;
	public static final int UNINSTALLED_WIDGET = 4;
	public static final String UPDATED_TYPE = "updatetype";
	public static final String NEED_SYNC = "sync";
	public static final String NEED_UPDATE = "update";
	public static final String WIDGET_ITEM_POSITION = "item";
	public static final String WIDGET_ITEM_TYPE = "type";

	public static final int WIDGET_ITEM_ERROR_INDEX = -1;

	/**
	 * Created lazily by getInstance with no synchronization.
	 */
	private static AppManager sInstance;
	private final ArrayList<AppDataInfo> mWidgets = new ArrayList<AppDataInfo>();
	private final ArrayList<AppDataInfo> mInstalled = new ArrayList<AppDataInfo>();
	private final ArrayList<AppDataInfo> mUnInstalled = new ArrayList<AppDataInfo>();
	private final ArrayList<AppDataInfo> mUpdated = new ArrayList<AppDataInfo>();
	/**
	 * Observers are held by WeakReference so registering does not keep them alive; cleared
	 * references are dropped during notifyObservers.
	 */
	private final ArrayList<WeakReference<DataSetObserver>> mObservers = new ArrayList<WeakReference<DataSetObserver>>();
	/**
	 * Changed through setSelection, which notifies only when the value actually differs.
	 */
	public int selectIndex;

	private AppManager() {

	}

	public void handlerSrvList(ArrayList<AppDataInfo> processList) {
		// Each server entry is first merged by add(SERVICE_WIDGET), which may set its
		// setupStatus_; the second pass then collects entries still NOTSETUP into mUnInstalled, so
		// it must follow the merge.
		int count = processList.size();
		for (int i = 0; i < count; i++) {
			AppDataInfo item = processList.get(i);
			add(item, AppManager.SERVICE_WIDGET);
		}
		if (mUnInstalled != null) {
			mUnInstalled.clear();
		}
		count = processList.size();
		for (int i = 0; i < count; i++) {
			AppDataInfo wItem = processList.get(i);
			if (wItem.setupStatus_ == SETUP_STATUS.NOTSETUP) {
				mUnInstalled.add(wItem);
			}
		}
		// 排序处理
		sortAppList();
		notifyObservers();

	}

	public static AppManager getInstance() {
		if (sInstance == null) {
			sInstance = new AppManager();
		}
		return sInstance;
	}

	public void clear() {
		mWidgets.clear();
		mUpdated.clear();
		notifyObservers();
	}

	public AppDataInfo getAppinfoByAppId(String appId) {
		// Only mInstalled is searched, so an app known only from the server returns null.
		if (mInstalled.size() > 0) {
			for (int i = 0; i < mInstalled.size(); i++) {
				AppDataInfo info = mInstalled.get(i);
				if (info.appid_.equalsIgnoreCase(appId)) {
					return info;
				}
			}
		} else {
			return null;
		}
		return null;
	}

	public void add(AppDataInfo item, int type) {
		// The matching service entry takes the local version and the installed item takes its size
		// description. With a server version, a positive compareVersion(server, local) marks both
		// NEEDUPDATE, a negative one HIGHVERSION and zero SETUPED; without one both become
		// LOCALSETUPED.
		if (type == INSTALLED_WIDGET) {
			mInstalled.add(item);
			int count = mWidgets.size();
			for (int i = 0; i < count; i++) {
				AppDataInfo it = mWidgets.get(i);
				if (it.appid_.equalsIgnoreCase(item.appid_)) {
					it.version_ = item.version_;
					item.appSizeDescription_ = it.appSizeDescription_;
					if (it.serversion_ != null && it.serversion_.length() != 0) {
						int ret = Utils.compareVersion(it.serversion_, item.version_);
						if (ret > 0) {
							item.setupStatus_ = SETUP_STATUS.NEEDUPDATE;
							it.setupStatus_ = SETUP_STATUS.NEEDUPDATE;
						} else if (ret < 0) {
							item.setupStatus_ = SETUP_STATUS.HIGHVERSION;
							it.setupStatus_ = SETUP_STATUS.HIGHVERSION;
						} else {
							it.setupStatus_ = SETUP_STATUS.SETUPED;
							it.version_ = item.version_;
							item.serversion_ = it.serversion_;
							item.setupStatus_ = SETUP_STATUS.SETUPED;
						}
					} else {
						it.setupStatus_ = SETUP_STATUS.LOCALSETUPED;
						it.version_ = item.version_;
						item.serversion_ = it.serversion_;
						item.setupStatus_ = SETUP_STATUS.LOCALSETUPED;
					}
					break;
				}
			}
		} else if (type == SERVICE_WIDGET) {
			// A server item whose appid_ is already listed updates that entry in place instead of
			// being appended, and a version mismatch either way also puts it into mUpdated; an
			// unmatched item is appended with its status untouched.
			boolean isLoaded = false;
			int count = mWidgets.size();
			for (int i = 0; i < count; i++) {
				AppDataInfo it = mWidgets.get(i);
				if (it.appid_.equalsIgnoreCase(item.appid_)) {
					it.serversion_ = item.serversion_;
					it.appSize_ = item.appSize_;
					it.appSizeDescription_ = item.appSizeDescription_;
					item.version_ = it.version_;
					item.selecticon_ = it.selecticon_;
					// version_ was just copied from the listed entry, so this compares the server
					// version against the local one.
					int ret = Utils.compareVersion(item.serversion_, it.version_);
					if (ret > 0) {
						item.setupStatus_ = SETUP_STATUS.NEEDUPDATE;
						it.setupStatus_ = SETUP_STATUS.NEEDUPDATE;
						mUpdated.add(item);
					} else if (ret < 0) {
						item.setupStatus_ = SETUP_STATUS.HIGHVERSION;
						it.setupStatus_ = SETUP_STATUS.HIGHVERSION;
						mUpdated.add(item);
					} else {
						item.setupStatus_ = SETUP_STATUS.SETUPED;
						it.setupStatus_ = SETUP_STATUS.SETUPED;
						item.version_ = it.version_;
						item.serversion_ = it.serversion_;
					}
					isLoaded = true;
					break;
				}
			}
			if (!isLoaded) {
				mWidgets.add(item);
			}
		} else if (type == UPDATED_WIDGET) {
			mUpdated.add(item);
		}
		notifyObservers();

	}

	public void remove(AppDataInfo item, int type) {
		if (type == INSTALLED_WIDGET) {
			if (mInstalled.contains(item))
				mInstalled.remove(item);
		} else if (type == SERVICE_WIDGET) {
			if (mWidgets.contains(item)) {
				mWidgets.remove(item);
			}
		} else if (type == UPDATED_WIDGET) {
			if (mUpdated.contains(item)) {
				mUpdated.remove(item);
			}
		}

		notifyObservers();
	}

	public int size(int type) {
		// Any type outside the four codes reports size 0.
		return type == INSTALLED_WIDGET ? mInstalled.size() : ((type == SERVICE_WIDGET) ? mWidgets
				.size() : ((type == UPDATED_WIDGET) ? mUpdated.size()
				: ((type == UNINSTALLED_WIDGET) ? mUnInstalled.size() : 0)));

	}

	/**
	 * Matching is by case-insensitive appid_, not identity; -1 means not found or a type with no
	 * lookup, such as UNINSTALLED_WIDGET.
	 */
	public int get(AppDataInfo wi, int type) {
		if (type == INSTALLED_WIDGET) {
			for (int i = 0; i < mInstalled.size(); i++) {
				if (mInstalled.get(i).appid_.equalsIgnoreCase(wi.appid_)) {
					return i;
				}
			}
		} else if (type == SERVICE_WIDGET) {
			for (int i = 0; i < mWidgets.size(); i++) {
				if (mWidgets.get(i).appid_.equalsIgnoreCase(wi.appid_)) {
					return i;
				}
			}
			return -1;
		} else if (type == UPDATED_WIDGET) {
			for (int i = 0; i < mUpdated.size(); i++) {
				if (mUpdated.get(i).appid_.equalsIgnoreCase(wi.appid_)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 返回数据
	 * 
	 * @param position
	 * @param type
	 * @return
	 */
	public AppDataInfo get(int position, int type) {
		// A position outside the list returns element 0 instead, and an unknown type returns null.
		return type == INSTALLED_WIDGET ? (position >= 0 && position < mInstalled.size() ? mInstalled
				.get(position) : mInstalled.get(0))
				: ((type == SERVICE_WIDGET) ? (position >= 0 && position < mWidgets.size() ? mWidgets
						.get(position) : mWidgets.get(0))
						: ((type == UPDATED_WIDGET) ? (position >= 0
								&& position < mUpdated.size() ? mUpdated.get(position) : mUpdated
								.get(0)) : ((type == UNINSTALLED_WIDGET) ? (position >= 0
								&& position < mUnInstalled.size() ? mUnInstalled.get(position)
								: mUnInstalled.get(0)) : null)));
	}

	/**
	 * 返回已经安装的列表
	 * 
	 * @return
	 */
	public ArrayList<AppDataInfo> getInstalledWidgets() {
		// The live list is returned, so a caller's changes alter this manager's state without
		// notifying observers.
		return mInstalled;
	}

	/**
	 * 返回所有列表
	 * 
	 * @return
	 */
	public ArrayList<AppDataInfo> getAllWidgets() {
		return mWidgets;
	}

	/**
	 * 用已安装的应用初始化服务列表
	 */
	public void initServerWidget() {
		// The service list is rebuilt from installed apps alone, each marked LOCALSETUPED with an
		// empty server version; the same objects then sit in both mInstalled and mWidgets.
		mWidgets.clear();
		mUnInstalled.clear();
		mUpdated.clear();
		int count = mInstalled.size();
		for (int i = 0; i < count; i++) {
			AppDataInfo info = mInstalled.get(i);
			info.setupStatus_ = SETUP_STATUS.LOCALSETUPED;
			info.serversion_ = "";
			mWidgets.add(info);
		}

		notifyObservers();
	}

	/**
	 * 加载本地数据
	 */
	public void searchInstalledWidget() {
		// All four lists are reset, then only entries whose isDemo_ matches the global demo flag
		// are kept, each put into both mInstalled and mWidgets.
		mInstalled.clear();
		mWidgets.clear();
		mUpdated.clear();
		mUnInstalled.clear();
		ArrayList<AppDataInfo> items = SrvManager.getLocalServiceList();
		int count = items.size();
		for (int i = 0; i < count; i++) {
			AppDataInfo info = items.get(i);
			if (Global.getGlobal().isDemo) {
				if (info.isDemo_) {
					mWidgets.add(info);
					mInstalled.add(info);
				}
			} else {
				if (!info.isDemo_) {
					mWidgets.add(info);
					mInstalled.add(info);
				}
			}
		}
		notifyObservers();
	}

	/**
	 * 加载本地数据
	 */
	public void updateAllWidget() {
		// mWidgets is kept, but every entry is first reset to NOTSETUP with an empty version, so
		// entries that no local app matches in add(INSTALLED_WIDGET) stay NOTSETUP and land in
		// mUnInstalled.
		mInstalled.clear();
		mUnInstalled.clear();
		ArrayList<AppDataInfo> items = SrvManager.getLocalServiceList();
		int count = mWidgets.size();
		for (int i = 0; i < count; i++) {
			AppDataInfo temp = mWidgets.get(i);
			temp.setupStatus_ = SETUP_STATUS.NOTSETUP;
			temp.version_ = "";
		}
		count = items.size();
		for (int i = 0; i < count; i++) {
			AppDataInfo info = items.get(i);
			if (Global.getGlobal().isDemo) {
				if (info.isDemo_) {
					add(info, INSTALLED_WIDGET);
				}
			} else {
				if (!info.isDemo_) {
					add(info, INSTALLED_WIDGET);
				}
			}
		}
		count = mWidgets.size();
		for (int i = 0; i < count; i++) {
			AppDataInfo wItem = mWidgets.get(i);
			if (wItem.setupStatus_ == SETUP_STATUS.NOTSETUP) {
				mUnInstalled.add(wItem);
			}
		}
		// 排序处理
		sortAppList();
		notifyObservers();
	}

	private synchronized void sortAppList() {
		ApplistCompartor compartor = new ApplistCompartor();

		Collections.sort(mWidgets, compartor);
	}

	class ApplistCompartor implements Comparator<AppDataInfo> {

		@Override
		public int compare(AppDataInfo lhs, AppDataInfo rhs) {
			// Sorts by descending status value; Collections.sort is stable, so equal statuses keep
			// their order. Example: values 1, 3, 2 sort to 3, 2, 1.
			return rhs.setupStatus_.value - lhs.setupStatus_.value;
		}

	}

	/**
	 * 添加观察者
	 * 
	 * @param observer
	 */
	public void addObserver(DataSetObserver observer) {
		WeakReference<DataSetObserver> obs = new WeakReference<DataSetObserver>(observer);
		mObservers.add(obs);
	}

	/**
	 * 添加应用
	 * 
	 * @param serId
	 * @param version
	 * @param context
	 */
	public void addWidget(String serId, String version, final Context context) {
		// Only forwards to the setup script; none of the lists change here.
		SrvManager.processSetupScript(serId, version);
	}

	public void removeLocalWidget(String serId, String serVersion) {
		// A matching entry is removed only when it has no server version, so apps known to the
		// server stay listed; observers are not notified.
		int count = mWidgets.size();
		for (int i = 0; i < count; i++) {
			AppDataInfo it = mWidgets.get(i);
			if (it.appid_.equalsIgnoreCase(serId)) {
				if (mWidgets.get(i).serversion_ != null && mWidgets.get(i).serversion_.length() != 0) {

				} else {
					mWidgets.remove(i);
					break;
				}
			}
		}

	}

	/**
	 * 删除应用
	 * 
	 * @param serId
	 * @param serVersion
	 * @param context
	 * @return
	 */
	public boolean removeWidget(String serId, String serVersion, final Context context) {
		// With no server version, the first matching mWidgets entry is removed before the unload
		// script runs; the script's result is returned and observers are not notified.
		if (serVersion == null || serVersion.length() == 0) {
			int count = mWidgets.size();
			for (int i = 0; i < count; i++) {
				AppDataInfo it = mWidgets.get(i);
				if (it.appid_.equalsIgnoreCase(serId)) {
					mWidgets.remove(i);
					break;
				}
			}
		}
		boolean res = SrvManager.processUnloadScript(serId, serVersion, context, null);

		return res;
	}

	public void resetInstallAppStatus() {

		// Resets every installed entry to LOCALSETUPED without notifying observers.
		for (int i = mInstalled.size() - 1; i >= 0; i--) {
			mInstalled.get(i).setupStatus_ = SETUP_STATUS.LOCALSETUPED;
		}

	}

	private void notifyObservers() {
		ArrayList<WeakReference<DataSetObserver>> observers = mObservers;
		int count = observers.size();
		// Walks backwards so removing a cleared reference does not shift entries not yet visited.
		for (int i = count - 1; i >= 0; i--) {
			WeakReference<DataSetObserver> weak = observers.get(i);
			DataSetObserver obs = weak.get();
			if (obs != null) {
				obs.onChanged();
			} else {
				observers.remove(i);
			}
		}
	}

	public void setSelection(int index) {
		if (selectIndex != index) {
			selectIndex = index;
			notifyObservers();
		}
	}
}
