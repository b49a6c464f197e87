/*
 * Script calls become events posted to EventManager, and one JSAppManager per wrapper receives the
 * replies. That manager also holds the script callbacks, the success flags, the progress settings
 * and the last fetched app list. Each request clears its success flag before posting, so a flag
 * reads true only after the manager reports a new result. setupApp looks up the server version in
 * the list that startGetApps fetched, so running startGetApps first is what supplies a version.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.HttpRequestEvent;
import com.welmerex.gaea.client.core.logic.LogicManagerModule;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.util.ArrayList;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;

/**
 * Script "AppManager": lists the server's apps, installs and removes them. The work and the
 * replies are those of the JSAppManager module behind it, which runs the script callbacks.
 */
public class JSAppManagerValue extends JSCtrlValue {

	private static final long serialVersionUID = -4560935268001394785L;

	/**
	 * This is the object every request registers with CallBackManager and names as its callback,
	 * so all replies and callbacks pass through it.
	 */
	private JSAppManager manager_ = new JSAppManager();

	public JSAppManagerValue() {
	}

	/**
	 * When there is no window, page_ stays null. The no-argument constructor likewise leaves page_
	 * unset.
	 */
	public JSAppManagerValue(JSWindowValue win, Object[] args) {
		glob_ = win;
		manager_.page_ = win != null ? win.getPageWindow() : null;
	}

	@Override
	public String getClassName() {
		return "AppManager";
	}

	public String jsGet_objName() {
		return "appmanager";
	}

	/**
	 * Asks the server for its app list (GETAPPLIST); onGetAppsCallback runs with the reply.
	 */
	public void jsFunction_startGetApps() {
		HttpRequestEvent event = new HttpRequestEvent();
		OaSetInfo oa = Global.getOaSetInfo();
		event.apn_ = oa.apn_;
		// OaSetInfo.isNewServer_ chooses between the BCS server URL and the management server URL.
		if (oa.isNewServer_) {
			event.severUrl_ = Global.getGlobal().getBcsServerUrl();
		} else {
			event.severUrl_ = Global.getGlobal().getMngServerUrl();
		}
		Utils.setHttpCommonHeader(event.httpHeader_, true, true);
		event.httpHeader_.put("cmd", "GETAPPLIST");
		event.httpHeader_.put("pagesize", -1);
		event.httpHeader_.put("pagenumber", -1);
		// A progress view is requested only when the script has set isShowAppProgress; otherwise
		// the event keeps its default display state.
		if (manager_.isShowAppProgress) {
			event.showNCViewType_ = EventObj.ShowViewState.ShowNcView;
		}
		event.pCallBack_ = manager_;
		// The flag is cleared before posting, so a true left by an earlier call is not reported
		// while this request is pending.
		manager_.isGetAppsSuccess_ = false;
		// The manager is registered before the event is posted, so it is already in place when the
		// reply comes back.
		CallBackManager.getInstance().put(manager_);
		EventManager.getInstance().postEvent(1, event, GaeaMain.getContext());
	}

	/**
	 * setupApp(appid): installs the server's version of the app; an app that is local already
	 * is left alone. onSetupAppCallback runs when done.
	 */
	public void jsFunction_setupApp(Object[] args) {
		String appId = JSUtil.getParamString(args, 0);
		if (appId == null) {
			return;
		}
		String version = "";
		// The appid is matched ignoring case, so "Mail" matches an entry "mail". If no entry
		// matches, or no list has been fetched, version stays "" and the install is still posted.
		ArrayList<AppDataInfo> list = manager_.allApps_;
		for (int i = 0; i < list.size(); i++) {
			AppDataInfo info = list.get(i);
			if (info.appid_.equalsIgnoreCase(appId)) {
				// An app that is already local returns here. No script is posted, the success flag
				// keeps its old value and onSetupAppCallback is not run.
				if (info.islocal_) {
					return;
				}
				version = info.serversion_;
				break;
			}
		}
		manager_.isSetupAppSuccess_ = false;
		// The app id and the server version go into one script string, joined by the fixed
		// separator.
		postScript(new StringBuffer("script:srvmng.setupimmediate?id=").append(appId)
				.append(".@%#*").append(version).append("\" ").toString());
	}

	/**
	 * removeApp(appid): uninstalls the app; onRemoveAppCallback runs when done.
	 */
	public void jsFunction_removeApp(Object[] args) {
		// If the argument is missing or null, nothing is posted and the success flag keeps its old
		// value.
		String appId = JSUtil.getParamString(args, 0);
		if (appId == null) {
			return;
		}
		manager_.isRemoveAppSuccess_ = false;
		postScript("script:srvmng.removeimmediate?id=" + appId);
	}

	private void postScript(String script) {
		ExecuteScriptEvent event = new ExecuteScriptEvent();
		event.script_ = script;
		// When module 2 and its srvManager_ exist, the service manager is pointed at this
		// wrapper's manager so its replies come back here. The event is posted even when they
		// don't exist.
		LogicManagerModule pModule = (LogicManagerModule) EventManager.getInstance().getModule(2);
		if (pModule != null && pModule.srvManager_ != null) {
			pModule.srvManager_.pCallBack_ = manager_;
		}
		CallBackManager.getInstance().put(manager_);
		EventManager.getInstance().postEvent(2, event, GaeaMain.getContext());
	}

	/** The apps of the last list, as ApplicationInfo objects. */
	public Object jsFunction_getApps() {
		// Each call builds new wrappers that refer to the same AppDataInfo objects, so the result
		// reflects allApps_ at the time of the call.
		ArrayList<Object> apps = new ArrayList<Object>();
		for (int i = 0; i < manager_.allApps_.size(); i++) {
			JSApplicationValue app = new JSApplicationValue();
			app.info_ = manager_.allApps_.get(i);
			apps.add(app);
		}
		return new NativeArray(apps);
	}

	/**
	 * This reads false from the start of a startGetApps call until the manager sets it.
	 */
	public boolean jsFunction_isGetAppsSuccess() {
		return manager_.isGetAppsSuccess_;
	}

	public boolean jsFunction_isSetupAppSuccess() {
		return manager_.isSetupAppSuccess_;
	}

	public boolean jsFunction_isRemoveAppSuccess() {
		return manager_.isRemoveAppSuccess_;
	}

	/**
	 * Callbacks live on the manager and not on this wrapper, because the manager is the object
	 * that runs them.
	 */
	public Function jsGet_onGetAppsCallback() {
		return manager_.onGetAppsCallback;
	}

	public void jsSet_onGetAppsCallback(Function callback) {
		manager_.onGetAppsCallback = callback;
	}

	public Function jsGet_onSetupAppCallback() {
		return manager_.onSetupAppCallback;
	}

	public void jsSet_onSetupAppCallback(Function callback) {
		manager_.onSetupAppCallback = callback;
	}

	public Function jsGet_onRemoveAppCallback() {
		return manager_.onRemoveAppCallback;
	}

	public void jsSet_onRemoveAppCallback(Function callback) {
		manager_.onRemoveAppCallback = callback;
	}

	public boolean jsGet_isShowAppProgress() {
		return manager_.isShowAppProgress;
	}

	public void jsSet_isShowAppProgress(boolean show) {
		manager_.isShowAppProgress = show;
	}

	public boolean jsGet_isShowSetupAppProgress() {
		return manager_.isShowSetupAppProgress;
	}

	public void jsSet_isShowSetupAppProgress(boolean show) {
		manager_.isShowSetupAppProgress = show;
	}

	public boolean jsGet_isShowRemoveAppProgress() {
		return manager_.isShowRemoveAppProgress;
	}

	public void jsSet_isShowRemoveAppProgress(boolean show) {
		manager_.isShowRemoveAppProgress = show;
	}
}
