/*
 * Routes events, by event type, to a stack of Window objects and to the network-connection view.
 * windows_ holds one Window per opened app in opening order, and activeWindowIndex_ picks the one
 * that gets pen, key, scroll, draw and page events. Opening, popping and closing pages or apps add
 * and remove windows and move that index. showView_ decides whether input goes to ncView_, is held
 * back for the download manager, or reaches the windows. Event 1 creates ncView_, which the
 * refresh, draw and NcView-mode cases call into, so it has to arrive before them.
 */
package com.welmerex.gaea.client.core.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Toast;

import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.AlertShowEvent;
import com.welmerex.gaea.client.core.event.CloseApplicationEvent;
import com.welmerex.gaea.client.core.event.CloseHtmlPageEvent;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.ClosePushidentifierEvent;
import com.welmerex.gaea.client.core.event.CloseSpecialPageEvent;
import com.welmerex.gaea.client.core.event.DrawEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.GetImageRspEvent;
import com.welmerex.gaea.client.core.event.KeyDownEvent;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.KillTimerEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.MultiTouchEvent;
import com.welmerex.gaea.client.core.event.OnTimerEvent;
import com.welmerex.gaea.client.core.event.OpenAppEvent;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.core.event.RefreshEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.core.event.SendCloseAppMsgEvent;
import com.welmerex.gaea.client.core.event.SetTimerEvent;
import com.welmerex.gaea.client.core.event.SipCloseEvent;
import com.welmerex.gaea.client.core.event.SipOpenEvent;
import com.welmerex.gaea.client.core.event.SlidingContainerCallBackEvent;
import com.welmerex.gaea.client.core.event.SlidingContainerOnDeleteEvent;
import com.welmerex.gaea.client.core.mng.DataBaseManager;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.CustomDialog;
import com.welmerex.gaea.client.html.activity.DeskTopActivity;
import com.welmerex.gaea.client.html.js.JsCallBack;
import com.welmerex.gaea.client.html.view.HtmlView;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.html.view.InputAutoCompleteTextView;
import com.welmerex.gaea.client.html.view.NetConnentView;
import com.welmerex.gaea.client.html.view.SlidingcontainerView;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.ProcessModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;
import com.welmerex.gaea.client.view.TimeManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class WinManagerModule extends Module {

	/**
	 * Zero-length array used as a monitor; in this class it guards the add and remove methods of
	 * htmlViewList_ and gMapViewList_.
	 */
	public byte[] lock = new byte[0];
	
	/**
	 * ShowNcView sends pen-up, pen-down and key events to ncView_ and limits handleEvent's early
	 * path to open and pop events. ShowDownLoadManager drops pop-page and key-down events and
	 * sends alerts to the download manager. Event 1 sets ShowNormal.
	 */
	public EventObj.ShowViewState showView_;
	
	public NetConnentView ncView_;

	/**
	 * New windows are appended, so the last entry is usually the newest; removals shift later
	 * windows down, which is why the close paths adjust activeWindowIndex_.
	 */
	public ArrayList<Window> windows_ = new ArrayList<Window>(0);

	/**
	 * -1 means no window is active; most dispatch paths check that the index lies within windows_
	 * before using it.
	 */
	public int activeWindowIndex_ = -1;

	/**
	 * One-way latch: closeInitializationMap sets it and nothing here clears it. Until it is set,
	 * draw events in ShowNcView mode paint nothing.
	 */
	private boolean isNeedExitInitialization_ = false;

	/**
	 * Next value handed out by getPushidentifier, kept in the range 0..999999.
	 */
	private int pushidentifier_ = 0;
	
	/**
	 * Registered HTML views wrapped in CallBackInfo, with at most one entry per view object,
	 * compared by identity.
	 */
	public ArrayList<CallBackManager.CallBackInfo> htmlViewList_ = new ArrayList<CallBackManager.CallBackInfo>();
	
	public ArrayList<CallBackManager.CallBackInfo>gMapViewList_ = new ArrayList<CallBackManager.CallBackInfo>();
	
	/**
	 * System alert dialogs shown by event 33; an entry leaves the list when its OK button is
	 * pressed or when handleOpenPage clears the list.
	 */
	public ArrayList<CustomDialog> customDialogList_ = new ArrayList<CustomDialog>();

	public WinManagerModule() {
	}

	public void setShowViewState(EventObj.ShowViewState showView){
		showView_ = showView;
	}
	
	@Override
	public short getModuleId() {
		return MODULE_WINMANAGER;
	}

	/**
	 * Dispatches one event by type and returns whether it was consumed. Cases that end in break
	 * return true, while the others return the result of the window, page or timer manager that
	 * handled them. Outside ShowNcView mode, pen, key and draw events go only to the active
	 * window.
	 */
	@Override
	public boolean handleEvent(EventObj msg, Context context) {
		int eventType = msg.getEventType();
		
		// In ShowNcView mode, open (4) and pop (13) events are handled here and return at once;
		// other types fall through to the switch. A result of -1000 leaves ncView_ open, and any
		// other result closes it and recycles memDc_, the background bitmap that showNCView built.
		// Because handleOpenPage turns new-window failures into -1, only an existing window's
		// result can come back as -1000.
		if (showView_ == EventObj.ShowViewState.ShowNcView) {
			Utils.hideSoftInputPanel();
			if (4 == eventType) {
				int r = handleOpenPage((OpenPageEvent) msg, context);
				if (r != -1000)
					this.ncView_.setClosestatus();
				if (r != -1000 && GaeaMain.memDc_ != null && !GaeaMain.memDc_.isRecycled()) {
					GaeaMain.memDc_.recycle();
				}
				return true;
			} else if (13 == eventType) {
				PopupPageEvent popEvent = (PopupPageEvent) msg;
				int r = handlePopPage(popEvent, context);
				if (r != -1000)
					this.ncView_.setClosestatus();
				if (r != -1000 && GaeaMain.memDc_ != null && !GaeaMain.memDc_.isRecycled()) {
					GaeaMain.memDc_.recycle();
				}
				return true;
			}
		}
		switch (eventType) {
		case 1: // 初始化
			// A fresh ncView_ replaces any earlier one, and showView_ returns to ShowNormal before
			// DataBaseManager and DownLoadManager are set up with this context.
			handleInitEvent();
			ncView_ = new NetConnentView(null);
			showView_ = EventObj.ShowViewState.ShowNormal;
			
			DataBaseManager.createInstance(context);
			DownLoadManager.getInstance(null).loadData(context);
			break;

		case 4: // 打开页面
			Utils.hideSoftInputPanel();
			OpenPageEvent pEvent = (OpenPageEvent) msg;
			handleOpenPage(pEvent, context);
			break;
			
		case 3: // 退出
			doExit();
			break;

		case 6: // 抬笔
			if(showView_ == EventObj.ShowViewState.ShowNcView){
				ncView_.handlePenUpEvent((PenUpEvent) msg);
				break;
			}
			// When GaeaMain.systemCallBack reports view type 100, it is treated as an
			// InputAutoCompleteTextView. A touch inside its bounds goes to that view instead of
			// the window beneath, and pen-down and pen-move use the same test.
			if (activeWindowIndex_ >= 0 && activeWindowIndex_ < windows_.size()) {
				PenUpEvent ev = (PenUpEvent) msg;
				Window win = windows_.get(activeWindowIndex_);
				ProcessModeHandler callBack = GaeaMain.systemCallBack;
				if(callBack!=null && callBack.getViewType() == 100){
					InputAutoCompleteTextView view = (InputAutoCompleteTextView)callBack;
					Point point = new Point(ev.x_,ev.y_);
					if(view.isContainPoint(point))
					{
						return view.handlePenUpEvent(ev);
					}
					else{
						return win.handlePenUpEvent(ev,context);
					} 
				}else{
					return win.handlePenUpEvent(ev,context);
				}
			}
			break;

		case 7: // 落笔
			if(showView_ == EventObj.ShowViewState.ShowNcView){
				ncView_.handlePenDownEvent((PenDownEvent) msg);
				break;
			}
			if (activeWindowIndex_ >= 0 && activeWindowIndex_ < windows_.size()) {
				PenDownEvent ev = (PenDownEvent) msg;
				Window win = windows_.get(activeWindowIndex_);
				ProcessModeHandler callBack = GaeaMain.systemCallBack;
				if(callBack!=null && callBack.getViewType() == 100){
					InputAutoCompleteTextView view = (InputAutoCompleteTextView)callBack;
					Point point = new Point(ev.x_,ev.y_);
					if(view.isContainPoint(point))
					{
						return view.handlePenDownEvent(ev);
					}
					else
						return win.handlePenDownEvent(ev);
				}else{
					return win.handlePenDownEvent(ev);
				}
			}
			break;
			
		case 8: // 移笔
			// Unlike pen-up and pen-down, pen-move has no ncView_ branch, so in ShowNcView mode it
			// still reaches the active window.
			if (activeWindowIndex_ >= 0 && activeWindowIndex_ < windows_.size()) {
				PenMoveEvent ev = (PenMoveEvent) msg;
				Window win = windows_.get(activeWindowIndex_);
				ProcessModeHandler callBack = GaeaMain.systemCallBack;
				if(callBack!=null && callBack.getViewType() == 100){
					InputAutoCompleteTextView view = (InputAutoCompleteTextView)callBack;
					Point point = new Point(ev.x_,ev.y_);
					if(view.isContainPoint(point))
					{
						return view.handlePenMoveEvent(ev);
					}
					else
						return win.handlePenMoveEvent(ev);
				}else{
					return win.handlePenMoveEvent(ev);
				}
			}
			break;

		case 9: // 绘制
			DrawEvent drawEven = (DrawEvent) msg;
			// Draw events marked as loading are ignored entirely.
			if(drawEven.isLoading){
				break;
			}
			// While ncView_ is shown and not cancelled, nothing is painted until the
			// initialization latch is set; after that, showNCView paints the whole screen.
			if(showView_ == EventObj.ShowViewState.ShowNcView && !ncView_.isCancel_){
				if(!isCloseInitializationMap()){
					break;
				}
				Rect_ alloc = new Rect_(0, 0, Utils.getScreenWidth(),
						Utils.getScreenHeight());
				showNCView(drawEven.graphic_, alloc, context);
				break;
			}
			else{
				if (activeWindowIndex_ >= 0) {
					Window win = windows_.get(activeWindowIndex_);
					win.handleDrawEvent(drawEven, context);
					// The system call-back view is painted after the window, so it sits on top of
					// the page.
					ProcessModeHandler callBack = GaeaMain.systemCallBack;
					if(callBack!=null && callBack.getViewType() == 100){
						InputAutoCompleteTextView view = (InputAutoCompleteTextView)callBack;
						view.onPaintSelectView();
					}
				}
			}
			break;

		case 13: // 弹出页面
			// 停留到下载管理不显示ongetEvent
			if(showView_ == EventObj.ShowViewState.ShowDownLoadManager)
			{
				break;
			}
			PopupPageEvent popEvent = (PopupPageEvent) msg;
			handlePopPage(popEvent, context);
			return true;

		case 14: // 打开输入法
			if (activeWindowIndex_ >= 0) {
				Window win = windows_.get(activeWindowIndex_);
				win.handleSipOpenEvent((SipOpenEvent) msg);
				return true;
			}
			break;

		case 15: // 关闭输入法
			if ((windows_.size() > 0) && (activeWindowIndex_ >= 0)) {
				Window win = windows_.get(activeWindowIndex_);
				win.handleSipCloseEvent((SipCloseEvent) msg);
				return true;
			}
			break;

		case 5: // 关闭页面
			GaeaMain.hideSoftInputPanel();
			TimeManager.getInstance().handleKillTimerEvent(new KillTimerEvent(0,EventObj.KILLTIMELEVEL.KILLTIMELEVEL_KILLALLNORMALTIME));// 关闭所有普通定时器
			// For a window above the first one, a window with more than one page closes its top
			// page and reports it with a CloseHtmlPageEvent. On its first page the whole window
			// closes, unless its app id matches specifiedAppid_ or homeappid_; in that case the
			// exit script runs instead.
			if (activeWindowIndex_ > 0 && activeWindowIndex_ < windows_.size()) {
				Window win = windows_.get(activeWindowIndex_);
				if (win.getActivePageIndex() > 0) {
					HtmlPage page = win.getActivePage();
					if(page!=null){
						CloseHtmlPageEvent event=new CloseHtmlPageEvent(win.appId_,page.uniqueIdentifier_);
						aSend(3, event, context);
					}
					ClosePageEvent ev = (ClosePageEvent) msg;
					return win.handleClosePageEvent(ev);
				} else {
					if (((Global.getGlobal().specifiedAppid_.length() > 0) && Global
							.getGlobal().specifiedAppid_
							.equalsIgnoreCase(win.appId_))
							|| ((Global.homeappid_.length() > 0) && (Global.homeappid_
									.equalsIgnoreCase(win.appId_)))) {// 当退出首页时，弹出退出对话框
						ExecuteScriptEvent event = new ExecuteScriptEvent();
						event.script_ = "script:exit";
						aSend(2, event, context);
					} else {
						SendCloseAppMsgEvent event = new SendCloseAppMsgEvent(win.appId_);
						aSend(3, event, context);
						HtmlPage htmlpage = win.getActivePage();
						// onStop如果有，于此处执行一次
						boolean isexecOnStart = Utils.isExecOnStartOrStop(htmlpage);
						if (htmlpage != null) {
							htmlpage.onStop();
						}
						win.dispose(false);
						if (htmlpage != null) {
							htmlpage.dispose();
						}
						windows_.remove(win);
						// Example: windows [A, B, C] with B active. Removing B gives [A, C] and
						// drops the index to 0, and since two windows remain it moves to 1, so C
						// becomes active. With [A, B] and B active, the index ends at 0.
						activeWindowIndex_--;
						if (windows_.size() > 1) {
							activeWindowIndex_ = windows_.size() - 1;
						}
						Window actWindow= windows_.get(activeWindowIndex_);
						if(actWindow!=null){
							HtmlPage activePage = actWindow.getActivePage();
							if(activePage!=null&&isexecOnStart)
							{
								activePage.onStart();
							}
							Utils.changeDefaultFontSize(actWindow.appId_,context);//外跳应用退出后还原激活应用的字体大小
						}
						EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
						initEvent.rc = null;
						GaeaMain.getInstance().invalidate(initEvent);
					}
					return true;
				}
			} else if (activeWindowIndex_ == 0) {
				// For the first window, when a specified or home app is configured, a window
				// showing more than one page closes its top page; otherwise the exit script is
				// sent instead of closing the app.
				if (((Global.getGlobal().specifiedAppid_ != null) && (Global
						.getGlobal().specifiedAppid_.length() > 0))
						|| ((Global.homeappid_ != null) && (Global.homeappid_
								.trim().length() > 0))) {
					Window winodw = getActiveWindow();
					
					if(winodw.getActivePageIndex() > 0){
						boolean flag = false;
						HtmlPage page = winodw.getActivePage();
						if(page.isPopPage_ || page.pageType_==11){
							flag = true;
						}
						if(winodw.getActivePageIndex() > 0 || flag){
							winodw.handleClosePageEvent((ClosePageEvent) msg);
							break;
						}
						if(winodw.getActivePageIndex() ==0 && !Global.homeappid_.equalsIgnoreCase("home_exmobi@welmerex")){
							return false;
						}
					}
					
					ExecuteScriptEvent event = new ExecuteScriptEvent();
					event.script_ = "script:exit";
					aSend(2, event,
							context);
				} else {
					// With neither configured, the first window closes its top page if it has more
					// than one. Otherwise the app window is disposed and removed and the context
					// is finished as an Activity, so context must be an Activity here.
					if (windows_.size() > 0) {
						Window win = windows_.get(activeWindowIndex_);
						if (win.getActivePageIndex() > 0) {
							ClosePageEvent ev = (ClosePageEvent) msg;
							return win.handleClosePageEvent(ev);
						} else {
							SendCloseAppMsgEvent event = new SendCloseAppMsgEvent(
									win.appId_);
							aSend(3, event,
									context);
							HtmlPage htmlpage = win.getActivePage();
							htmlpage.onStop();
							win.dispose(false);
							if (htmlpage != null) {
								htmlpage.dispose();
							}
							windows_.remove(win);
							activeWindowIndex_--;
							((Activity) context).finish();
							showView_ = EventObj.ShowViewState.ShowNormal;
						}
					}
				}
			}
			break;

		case 19: // 关闭应用
			CloseApplicationEvent ev = (CloseApplicationEvent) msg;
			// The index is checked against the list before use, and after removal the active index
			// is pulled back to the last window if it now points past the end. Example: three
			// windows, active 2, closing index 0 leaves two windows and active 1. Special apps
			// return right after closeSpecialApp, skipping the GaeaAndroid finish when no windows
			// remain. Every other path through this case returns false.
			if (ev.closeAppIndex_ < windows_.size() && (windows_.size() > 0) && (ev.closeAppIndex_ >= 0)) {
				Window win = windows_.get(ev.closeAppIndex_);
				SendCloseAppMsgEvent event = new SendCloseAppMsgEvent(win.appId_);
				event.isNeedSendCloseMsg_=ev.isNeedSendCloseMsg_;
				aSend(3, event, context);
				win.dispose(ev.isSpecialApp);
				windows_.remove(ev.closeAppIndex_);
				
				if(activeWindowIndex_>=windows_.size()){
					activeWindowIndex_=windows_.size()-1;
				}
				if(ev.isSpecialApp){
					win.closeSpecialApp(context);
					return true;
				}
				if((windows_.size()==0) && (GaeaMain.getTopActivity() instanceof GaeaAndroid)){
					WinManagerModule wmg = (WinManagerModule)EventManager.getInstance().getModule(0);
					if(wmg.ncView_!=null){
						wmg.ncView_.close();
					}
					((GaeaAndroid) GaeaMain.context_).finish();
					GaeaMain.removeActivity((Activity) GaeaMain.context_);
				}
			}
			return false;

		case 70: // 多点触控
			return handleMultiTouchEvent(msg);

		case 60: // 长按
			return handleHoldDownEvent(msg);

		case 66: // 页面滚动
			return handleScrollPageEvent((ScrollPageEvent) msg);

		case 65: // 屏幕滚动
			return handleScreenScrollEvent(msg);
			
		case 72: // 横向滚动
			if (activeWindowIndex_ >= 0 && activeWindowIndex_ < windows_.size()) {
				ScrollEvent_X ev_x = (ScrollEvent_X) msg;
				Window win = windows_.get(activeWindowIndex_);
				return win.handleScroll_XEvent(ev_x);
			}
			break;

		case 68: // 滑动容器回调
			return handleSlidingContainerCallBackEvent(msg);

		case 56: // 关闭定时器
			TimeManager instance = TimeManager.getInstance();
			return instance.handleKillTimerEvent((KillTimerEvent) msg);

		case 52: // 设置定时器
			TimeManager instance1 = TimeManager.getInstance();
			return instance1.handleSetTimerEvent((SetTimerEvent) msg);

		case 55: // 定时器触发
			TimeManager instance2 = TimeManager.getInstance();
			return instance2.handleOnTimerEvent((OnTimerEvent) msg);

		case 43: // 按键抬起
			if(showView_ == EventObj.ShowViewState.ShowNcView){
				ncView_.handleKeyUpEvent((KeyUpEvent)msg, context);
				break;
			}
			if (activeWindowIndex_ >= 0 && activeWindowIndex_ < windows_.size()) {
				Window win = windows_.get(activeWindowIndex_);
				return win.handleKeyUpEvent((KeyUpEvent) msg, context);
			}
			break;

		case 42: // 按键按下
			// In ShowNcView mode, key-down is consumed without reaching any window.
			if(showView_ == EventObj.ShowViewState.ShowNcView){
				
				return true;
			}
			
			// 停留到下载管理不显示onkeyDown事件
			
			if(showView_ == EventObj.ShowViewState.ShowDownLoadManager)
			{
				return false;
			}
			
			if (activeWindowIndex_ >= 0 && activeWindowIndex_ < windows_.size()) {
				Window win = windows_.get(activeWindowIndex_);
				return win.handleKeyDownEvent((KeyDownEvent) msg, context);
			}
			break;

		case 33: // 弹出提示框
			// An alert sets the initialization latch and, in ShowNcView mode, switches to
			// ShowNormal and closes ncView_. Download-manager mode shows the alert there, and an
			// active window shows non-system alerts itself. Every other case builds a CustomDialog
			// on GaeaMain.context_.
			if(!isCloseInitializationMap()){
				closeInitializationMap();
			}
			AlertShowEvent alertshow = ((AlertShowEvent) msg);
			if(showView_ == EventObj.ShowViewState.ShowNcView){
				showView_ = EventObj.ShowViewState.ShowNormal;
				this.ncView_.setClosestatus();
			}
			if(showView_ == EventObj.ShowViewState.ShowDownLoadManager)
			{
				DownLoadManager.getInstance(null).showAlert(
						alertshow.itype_, alertshow.title_, alertshow.msg_,
						alertshow.nextaction_, alertshow.callBackInfo_,
						alertshow.cancelScript_, context);
			}
			else if (activeWindowIndex_ >= 0 && activeWindowIndex_ < windows_.size() && !alertshow.isSysAlert) {
				Window win = windows_.get(activeWindowIndex_);
				if (win != null) {
					return win.showAlert(alertshow.itype_, alertshow.title_,
							alertshow.msg_, alertshow.nextaction_,
							alertshow.callBackInfo_, alertshow.cancelScript_,
							context,alertshow.isFaultAlert);
				}
			}else{
				try{
					
					if(alertshow.msg_ != null && alertshow.msg_.length() > 0){
						final CustomDialog dialog = new CustomDialog(GaeaMain.context_,alertshow.itype_,alertshow.msg_,alertshow.title_);
						dialog.appId = alertshow.appId;
						dialog.setNextaction(alertshow.nextaction_);
						dialog.setFaultAlert(alertshow.isFaultAlert);
						//判断alert是否为断网提示框，如果是，则不显示多个弹框
						//判断弹框的网络设置提示框是否已存在，如果是，则不显示网络提示框
						for(int i = 0;i<customDialogList_.size();i++){
							CustomDialog alertDialog = customDialogList_.get(i);
							if(alertDialog.nextaction_ != null && alertDialog.nextaction_.equals("script:gosetting") || (alertshow.isFaultAlert
									&& alertDialog.isFaultAlert_)){
								return true;
							}
						}
						// The dialog joins the list after it is shown. Pressing OK removes it from
						// the list, which lets the next fault or settings alert appear, and then
						// sends its next action as a script with the alert's app id.
						dialog.show();
						customDialogList_.add(dialog);
						dialog.setOkClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								dialog.cancel();
								customDialogList_.remove(dialog);
								if(alertshow.nextaction_!=null && alertshow.nextaction_.length() > 0){
									ExecuteScriptEvent event = new ExecuteScriptEvent();
					                event.script_ = alertshow.nextaction_;
					                event.appId = alertshow.appId;
					                aSend(2, event, GaeaMain.context_);
					        	}
							}
						});
					}else{
						// An alert with an empty message shows nothing but still runs its next
						// action.
						if(alertshow.nextaction_!=null && alertshow.nextaction_.length() > 0){
			                ExecuteScriptEvent event = new ExecuteScriptEvent();
			                event.script_ = alertshow.nextaction_;
			                event.appId = alertshow.appId;
			                aSend(2, event, GaeaMain.context_);
			        	}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		case 20: // 刷新
			// ncView_ is refreshed on every refresh event, whatever showView_ is.
			ncView_.refresh();
			if (activeWindowIndex_ >= 0) {
				Window win = windows_.get(activeWindowIndex_);
				return win.handleRefreshEvent((RefreshEvent) msg);
			}
			break;

		case 26: // 图片响应
			return handleGetImageRsp((GetImageRspEvent) msg);

		case 51: // 打开应用
			OpenAppEvent event = (OpenAppEvent) msg;
			openApp(event.appid_, context);
			break;

		case 31: // 关闭全部应用
			closeAllApplication(context);
			break;
			
		case 62: // 回到应用首页
			return doGoAppHome();
			
		case 67: // 清除点击状态
			clearViewPenClickStatus();
			break;
			
		case 71: // 关闭推送页面
			ClosePushidentifierEvent cPEvent = (ClosePushidentifierEvent) msg;
			closePushidentifierEvent(cPEvent);
			break;
		case 74: // 关闭特定类型页面
			CloseSpecialPageEvent pagev = (CloseSpecialPageEvent) msg;
			return handleCloseSpecialPageEvent(pagev,context);
		case 75: // 滑动容器删除
			return handleSlidingContainerOnDeleteEvent(msg);
		default:
			break;
		}

		return true;
	}

	/**
	 * The view is called only while CallBackManager still lists it, so a delete arriving after the
	 * view was unregistered is dropped. The result is always true.
	 */
	private boolean handleSlidingContainerOnDeleteEvent(EventObj ev) {
		SlidingContainerOnDeleteEvent event = (SlidingContainerOnDeleteEvent)ev;
		if(event.pView != null && CallBackManager.getInstance().isExist(event.pView)){
			SlidingcontainerView view = (SlidingcontainerView)event.pView;
			view.onDelete(event.deleteView);
		}
		return true;
	}
	
	private boolean handleHoldDownEvent(EventObj ev)
	{
		// With no valid active window, the event counts as handled.
		boolean ret = true;
		if (activeWindowIndex_ >= 0 && activeWindowIndex_ < windows_.size()) {
			Window window = windows_.get(activeWindowIndex_);
			ret = window.handleHoldDownEvent(ev);
		}
		return ret;
	}
	
	public void closeAllApplication(Context context)
	{
		// Windows are closed from the last one back, and each window's page Activities are
		// finished from the top page down and removed from GaeaMain's list. When a DeskTopActivity
		// ends up on top, it becomes GaeaMain's context. An exception on one page is printed and
		// the remaining pages continue.
		for (; windows_.size() >= 1;) {
			Window window = windows_.get(windows_.size() - 1);
			for(int i = window.getHtmlPages().size()-1;i>=0;i--){
				try {
					((Activity) window.getHtmlPages().get(i).context_)
					.finish();
					GaeaMain.removeActivity((Activity) window.getHtmlPages().get(i).context_);
					
					Activity ac = GaeaMain.getTopActivity();
					if(ac instanceof DeskTopActivity){
						GaeaMain.setContext(ac);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			window.dispose(false);
			windows_.remove(window);
		}
		if (windows_.size() >= 1) {
			activeWindowIndex_ = 0;
		} else {
			activeWindowIndex_ = -1;
		}
		// 关闭全部应用的时候将下载管理中未完成的任务清空
		DownLoadManager.getInstance(null).clearAllUnfinishedTask(context);
	}
	/**
	 * Delivers downloaded image bytes to the control that asked for them. The window is found by
	 * app id, and the page must be the very HtmlPage object named in the event, not just one with
	 * the same identifier, so an answer for a replaced page is skipped. A matching window with no
	 * active page ends the search with false.
	 */
	private boolean handleGetImageRsp(GetImageRspEvent event) {
		
		for (int i = 0; i < windows_.size(); i++) {

			Window win = windows_.get(i);

			if (win.appId_.equalsIgnoreCase(event.appid_)) {
				int activePageIndex_ = win.getActivePageIndex();

				if (activePageIndex_ < 0) {
					return false;
				}
				ArrayList htmlPages_ = win.getHtmlPages();

				HtmlPage tmpPage = null;
				boolean flag = false;
				for (int j = htmlPages_.size() - 1; j >= 0; j--) {
					tmpPage = (HtmlPage) htmlPages_.get(j);
					if (tmpPage.uniqueIdentifier_.compareTo(event.htmlPageUniqueIdentifier_) != 0) {
						continue;
					} else {
						HtmlPage pPage = tmpPage;

						if (pPage == event.HtmlPage_) {
							flag = true;
							break;
						}
					}
				}

				if (! flag) {
					continue;
				}

				if(event.ctrlView_ != null)
				{
					if(event.ctrlView_.isInList)
					{
						if(event.image_ != null && event.image_.length > 0)
						{
							// The cache file name is the MD5 of the path after
							// FileUtils.removeUrlType, and the same key is stored with the file
							// path through ImageManager.
							String tmpUrl = FileUtils.removeUrlType(event.imgFilePath_); 
							String keyurl = Utils.md5(tmpUrl);
							String imgUrl = EventObj.IMG_CACHEDIR + keyurl;
							
							// 生成缓存目录
							File dir = new File(EventObj.IMG_CACHEDIR);
							if(!dir.exists())
							{
								dir.mkdirs();
							}
							
							File file = new File(imgUrl);
							FileOutputStream out = null;
							try {
								 out = new FileOutputStream(file);
								 out.write(event.image_);
								 out.close();
								 // The bytes are dropped once they are on disk. A write failure
								 // closes the stream and returns false without touching the
								 // database.
								 event.image_ = null;
							} catch (Exception e) {
								if (out != null) {
									try {
										out.close();
									} catch (Exception ignored) {
									}
								}
								boolean result = false;
								return result;
							}
							ImageManager.getInstance().insertDataBase(keyurl, imgUrl);
							
							// The repaint is posted through Utils.openPageHander, so invalidate
							// runs on that handler's thread rather than the caller's.
							Utils.openPageHander.post(new Runnable() {
								public void run() {
									event.ctrlView_.invalidate();
								}
							});
						}
						else{
							// A list control with no image bytes makes the whole call return
							// false.
							return false;
						}
					}
					else{
						// Controls outside a list get the bytes and both event parameters
						// directly, with no cache file.
						event.ctrlView_.setImageBody(event.image_,event.wParam_ ,event.lParam_,event.mark);
					}
				}

			}
		}

		return true;
	}

	/**
	 * Disposes every window and empties the list, but finishes no Activity.
	 */
	private void doExit() {
		if (windows_ != null) {
			for (int i = 0; i < windows_.size(); i++) {
				Window win = windows_.get(i);
				win.dispose(false);
			}
			windows_.clear();
		}
		activeWindowIndex_ = -1;

	}

	/**
	 * A new window is appended and the index moved up by one, which makes it active only when the
	 * index was on the last window beforehand; for the first window, -1 becomes 0. The result is 0
	 * for a new window or when no window is active, and otherwise the active window's result.
	 */
	public int handlePopPage(PopupPageEvent event, Context context) {
		int r = 0;
		if(event.isNewWindow){
		    Utils.changeDefaultFontSize(event.appid_,context);
			Window newWindow = new Window(event.appid_,false);
			windows_.add(newWindow);
			newWindow.handlePopPageEvent(event, context);
			
			activeWindowIndex_++;
		}
		else{
			if (activeWindowIndex_ >= 0) {
				Window win = windows_.get(activeWindowIndex_);
				r = win.handlePopPageEvent(event, context);
			}
		}
		return r;
	}
	
	/**
	 * Always false; handleEvent ignores the result.
	 */
	public boolean handleInitEvent() {
		return false;
	}

	public void initialMap(Context context) {
	}

	/**
	 * Null when the index is -1 or past the end of windows_.
	 */
	public Window getActiveWindow() {
		if(activeWindowIndex_ >= 0 && activeWindowIndex_ < windows_.size())
			return windows_.get(activeWindowIndex_);
		return null;
	}
	
	public void drawChooseFolder(String xml)
	{
		
	}
	
	public void refreshHomeView()
	{
	}
	
	public int handleOpenPage(OpenPageEvent event, Context context) {
		// Before a page opens, each listed dialog whose context is not a GaeaAndroid is cancelled
		// and rebuilt on GaeaMain.getContext(), keeping its type, message, title and app id, with
		// its old next action run on OK. The list is then cleared, so neither the rebuilt dialogs
		// nor the GaeaAndroid-owned ones are checked for duplicates afterwards.
		if(customDialogList_ != null && customDialogList_.size() > 0 ){
			for(int i = 0;i<customDialogList_.size();i++){
				try {
					final CustomDialog customDialog = customDialogList_.get(i);
					if(!(customDialog.context_ instanceof GaeaAndroid)){
						final CustomDialog dialog = new CustomDialog(GaeaMain.getContext(),customDialog.type,customDialog.message,customDialog.title);
						dialog.appId = customDialog.appId;
						customDialog.cancel();
						dialog.show();
						dialog.setOkClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								dialog.cancel();
								if(customDialog.nextaction_!=null && customDialog.nextaction_.length() > 0){
									ExecuteScriptEvent event = new ExecuteScriptEvent();
					                event.script_ = customDialog.nextaction_;
					                event.appId = customDialog.appId;
					                aSend(2, event, GaeaMain.context_);
					        	}
							}
						});
					}	
				} catch (Exception e) {
					e.printStackTrace();
				}			
			}
			customDialogList_.clear();
		}
		// The latch is set for every page, unless a specified app exists and the page has type 18.
		if(!isCloseInitializationMap()){
			if(Global.getGlobal().specifiedAppid_.length()>0){// 存在指定应用时，类型为18的页面不关闭初始化画面
				if(event.pageType_!=18)
				closeInitializationMap();
			}else
				closeInitializationMap();
		}
		//外跳应用启动时加载应用大小字体
		if(event.isNewWindow_){
			Utils.changeDefaultFontSize(event.appId_,context);
		}
		//在pageLocation为空时，加上默认值
		if(event.pageLocation_==null||(event.pageLocation_!=null&&event.pageLocation_.length()<=0))
		{
			event.pageLocation_ = Utils.getAppSysPath();
		}
		//加上当前应用是否已经有恢复应用实例，如果没有，则跳到新窗口的逻辑判断
		if(null!=event.appId_&&(event.appId_.compareTo(Global.homeappid_)!=0)&&(!event.isNewWindow_)&&(event.appId_.length()>0))
		{
			boolean isFindApp=false;
			Window jwin=null;
			for(int i=0;i<windows_.size();i++){
				jwin = windows_.get(i);
				if((jwin.isHome()==false)&&(jwin.appId_.equalsIgnoreCase(event.appId_))){
					isFindApp=true;
					break;
				}
			}

			if(!isFindApp)
			{
				event.isNewWindow_=true;
			}
		}
		if (event.isNewWindow_) {

			// openType为1、2时不创建新窗口
			if(event.openType_ != 1 && event.openType_ != 2){
				Window newWindow = new Window(event.appId_,false);
				windows_.add(newWindow);
				if (windows_.size()>0){
					activeWindowIndex_ = windows_.size() - 1;
				}
				// On -1 or -1000, the window is removed and the index stepped back. If that leaves
				// no window, a toast is shown and the context is finished as an Activity. A
				// successful new window also reaches the final return, so this branch reports -1
				// in every case.
				int r = newWindow.handleOpenPageEvent(event, context);
				if (r == -1 || r == -1000) {
					windows_.remove(newWindow);
					activeWindowIndex_--;
					if(windows_.size() == 0){
						Toast.makeText(context,ResMng.getResString("exmobi_add_xml_error"), Toast.LENGTH_SHORT).show();
						((Activity) context).finish();
					}
					return -1;
				}
				
				if(windows_.size() == 1){
					final DeskTopActivity desktop = GaeaMain.getDeskTopActivyty();
					if(desktop != null){
						// For the first window, one second later the desktop is set to a black
						// background, but only if GaeaMain's context is still a GaeaAndroid that
						// is not finishing.
						Utils.openPageHander.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(GaeaMain.context_ instanceof GaeaAndroid && !(((GaeaAndroid) GaeaMain.context_).isFinishing())){
									desktop.setBackgroundBlack(true);
								}
							}
						}, 1000);
					}
				}
			}
	
		} else {
			if (activeWindowIndex_ >= 0 && activeWindowIndex_ < windows_.size()) {
				Window win = windows_.get(activeWindowIndex_);
				// Pages opened in the home window are forced to the home app id, and HTML views of
				// the current page are hidden before the new page opens.
				if (win.isHome()) {
					event.appId_ = Global.homeappid_;

				}
				setHtmlViewHidden(null);//打开新页面时隐藏htmlview
				return win.handleOpenPageEvent(event, context);
			}
		}
		return -1;
	}

	public void closeInitializationMap() {
		isNeedExitInitialization_ = true;
	}

	/**
	 * Reports the latch set by closeInitializationMap.
	 */
	public boolean isCloseInitializationMap() {
		if (isNeedExitInitialization_)
			return true;
		else
			return false;
	}

	/**
	 * @return windows_
	 */
	public ArrayList<Window> getWindows() {
		return windows_;
	}
	
	/**
	 * Posts an AlertShowEvent through EventManager to module 0 instead of showing the alert
	 * directly; the result is always 0.
	 */
	public int showAlert(UIbase.AlertType itype,String title,String msg,String nextAction,JsCallBack callBackinfo,String cancelScript, Context context,boolean isFaultAlert){
		AlertShowEvent event = null;
		event = new AlertShowEvent(itype, title, msg, nextAction, cancelScript, callBackinfo);
		event.isFaultAlert = isFaultAlert;
		EventManager.getInstance().postEvent(0, event, context);
		
		return 0;
	}
	
	public boolean isDeskTopPopPage()
	{
		return false;
	}

	public boolean isAppUseNetWork(String appid, Context context){
		return true;
	}
	/** 绘制初始化页面 */
	private void showNCView(Graphic g, Rect_ alloc,Context context) {
		// 绘制背景
		if (!ncView_.isGetBg_) {
			// The background is built once per ncView_: a full-window ARGB bitmap becomes
			// GaeaMain.memDc_ with a Graphic over it, and the current pages are painted into it at
			// alpha 0.2. Each later frame paints ncView_ into the same bitmap and copies it to g.
			ncView_.isGetBg_ = true;
			
			GaeaMain.memDc_ = Bitmap.createBitmap(GaeaMain.wndWidth_,GaeaMain.wndHeight_,
					Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(GaeaMain.memDc_);
			GaeaMain.graphic_ = new Graphic(context,
					GaeaMain.wndWidth_, GaeaMain.wndHeight_, canvas);

			drawBg(GaeaMain.graphic_, 0.2, context);
		}

		EventObj.DrawViewEvent drawEvent = new EventObj.DrawViewEvent();
		ncView_.paint(GaeaMain.graphic_, alloc, context, drawEvent);
		g.drawImage(GaeaMain.memDc_, alloc);
	}
	
	private void drawBg(Graphic g, double alpha, Context context) {

		// Painting starts from the topmost page that is not a pop page, so pop pages are drawn
		// over the page beneath them; when every page is a pop page, it starts at the active page.
		// The alpha is applied once, right after the last page. Example: pages [normal, normal,
		// pop, pop] start at index 1, paint 1, 2 and 3, then apply the alpha.
		if (activeWindowIndex_ >= 0) {
			Window win = windows_.get(activeWindowIndex_);
			int activePageIndex_ = win.getActivePageIndex();
			if (activePageIndex_ >= 0) {
				ArrayList htmlPages_ = win.getHtmlPages();

				HtmlPage page = (HtmlPage) htmlPages_.get(activePageIndex_);
				boolean isFind = false;
				int index;
				for (index = htmlPages_.size() - 1; index >= 0; index--) {
					HtmlPage tmpPage = (HtmlPage) htmlPages_.get(index);

					if (tmpPage.isPopPage_ == false) {

						isFind = true;
						break;
					}
				}
				if (!isFind)
					index = activePageIndex_;

				HtmlPage tmpPage;

				Rect_ alloc = new Rect_(0, 0, GaeaMain.wndWidth_, GaeaMain.wndHeight_);
				int processIndex = htmlPages_.size() - 1;
				for (int i= index; i < htmlPages_.size(); i++) {
					tmpPage = (HtmlPage) htmlPages_.get(i);
					EventObj.DrawViewEvent drawEvent = new EventObj.DrawViewEvent();
					tmpPage.paint(g, alloc, context, drawEvent);
					if(i == processIndex){
						g.setToAlpha(alloc, alpha);
					}
				}
			}
		}
	}

	/**
	 * 打开指定appid的app.
	 * 
	 * @param appid
	 *            进入指定appid的应用.
	 */
	
	public void openApp(String appid, Context context){
		Utils.openApp(appid, context);
	}
	
	public int getWindowsCount(){
		return windows_.size();
	}
	
	public boolean doGoAppHome(){
		if (activeWindowIndex_ >= 0 && activeWindowIndex_ < windows_.size()) {
			Window window = windows_.get(activeWindowIndex_);
			int pageCount = window.getHtmlPagesCount();
			ArrayList<HtmlPage> pagelist = window.getHtmlPages();
			// Pages above the first are closed from the top down, and each is reported with a
			// CloseHtmlPageEvent, stopped, destroyed and removed. Example: four pages run indexes
			// 3, 2 and 1 and leave page 0, which becomes active and gets onStart. A window with no
			// pages gets active index -1. The screen is invalidated and the result is always
			// false.
			for (int i = pageCount-1; i >= 1; i--) {
				HtmlPage page = pagelist.get(i);
				CloseHtmlPageEvent event=new CloseHtmlPageEvent(window.appId_,page.uniqueIdentifier_);
				aSend(3, event, GaeaMain.getContext());
				page.onStop();
				page.onDestroy();
				pagelist.remove(i);
			}
			if (pagelist.size() == 1) {
				window.setActivePageIndex(0);
				HtmlPage page = window.getActivePage();
				if(page != null)
				{
					page.onStart();
				}
			} else {
				window.setActivePageIndex(-1);
			}
			
			EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
			initEvent.rc = null;
			GaeaMain.getInstance().invalidate(initEvent);
		}
		return false;
	}
	public boolean handleScrollPageEvent(ScrollPageEvent event) {
		
	
		// A scroll aimed at a given page searches every window and page from the end for that
		// exact object; without a target, it goes to the active page. The result is false when no
		// page is found.
		if(event.pPage_ != null){
            for (int i = windows_.size() - 1; i >= 0; i--) {
				
				Window window = windows_.get(i);
				ArrayList pages = window.getHtmlPages();
				for (int j = pages.size() - 1; j >= 0; j--) {
					HtmlPage page = (HtmlPage) pages.get(j);
					if(page == event.pPage_){
						return page.handleScrollPageEvent(event);
					}
					
				}
			}
		}else{
			Window window = getActiveWindow();
			HtmlPage page = window != null ? window.getActivePage() : null;
			if(page!=null){
				return page.handleScrollPageEvent(event);
			}
		}

		return false;
	}
	
	public boolean handleScreenScrollEvent(EventObj ev)
	{
		boolean ret = false;
		if (activeWindowIndex_ >= 0
				&& activeWindowIndex_ < windows_.size()) {
			Window win = windows_
					.get(activeWindowIndex_);
			ret = win.handleScreenScrollEvent(ev);
		}
		return ret;
	}
	
	public boolean handleMultiTouchEvent(EventObj ev)
	{
		boolean ret = false;
		if (activeWindowIndex_ >= 0) {
			MultiTouchEvent event = (MultiTouchEvent) ev;
			Window win = windows_.get(activeWindowIndex_);
			ret = win.handleMultiTouchEvent(event);
		}
		return ret;
	}
	
	public void clearViewPenClickStatus() {
		if (activeWindowIndex_ >= 0) {
			Window win = windows_.get(activeWindowIndex_);
			win.clearViewPenClickStatus();
		}
	}
	
	public boolean handleSlidingContainerCallBackEvent(EventObj ev) {
		SlidingContainerCallBackEvent event = (SlidingContainerCallBackEvent)ev;
		// The call-back runs only while CallBackManager still lists the view; the result is always
		// true.
		if(event.pView_ != null && CallBackManager.getInstance().isExist(event.pView_)){
			SlidingcontainerView view = event.pView_;
			view.onCallBack();
		}
		return true;
	}
	
	public void putHtmlView(com.welmerex.gaea.client.html.view.View pView) {
		// The view is added under lock, and only if no entry already wraps the same object.
		synchronized (lock) {
			boolean isFind = false;
			for(int i = 0; i < htmlViewList_.size(); i++){
				CallBackManager.CallBackInfo info = htmlViewList_.get(i);
				if(info.pCallback_== pView){
					isFind = true;
					break;
				}
			}
			if(!isFind){
				CallBackManager.CallBackInfo info = new CallBackManager.CallBackInfo();
				info.pCallback_ =(Object)pView;
				htmlViewList_.add(info);
			}
		}
	}
	public void removeHtmlView(com.welmerex.gaea.client.html.view.View pView) {
		// The entry's pCallback_ is cleared before removal, so any other holder of the same
		// CallBackInfo sees null. Only the first match is removed, which is enough because
		// putHtmlView keeps one entry per view.
		synchronized (lock) {
			for(int i = 0; i < htmlViewList_.size(); i++){
				CallBackManager.CallBackInfo info = htmlViewList_.get(i);
				if(info.pCallback_== pView){
					info.pCallback_ = null;
					htmlViewList_.remove(i);
					break;
				}
			}
		}
	}
	
	public void setHtmlViewHidden(HtmlPage stopPage){
		// A null argument means the active page. Every registered entry is cast to HtmlView and
		// hidden when it belongs to that page, and nothing happens when the list is empty or there
		// is no active window or page.
		HtmlPage page = stopPage;
		if(htmlViewList_.size()>0)
		{
			Window window = getActiveWindow();
			if(window == null ||window.getActivePage() == null )
			{
				return;
			}
			if(page == null)
			{
				page = window.getActivePage();
			}
			for(int i = 0; i < htmlViewList_.size(); i++){
				CallBackManager.CallBackInfo info = htmlViewList_.get(i);
				HtmlView view = (HtmlView)info.pCallback_;
				if(view.getPage() == page){
						view.hideWindow();
				}
			}
		}
	}
	
	public void setSystemViewHidden(){
		// Hides, on the active page, every registered HTML view, and those map views that are
		// active through hideWindow(false).
		Window window = getActiveWindow();
		if(window == null ||window.getActivePage() == null )
		{
			return;
		}
		HtmlPage page = window.getActivePage();
		for(int i = 0; i < htmlViewList_.size(); i++){
			CallBackManager.CallBackInfo info = htmlViewList_.get(i);
			HtmlView view = (HtmlView)info.pCallback_;
			if(view.getPage() == page){
					view.hideWindow();
			}
		}
		for (int i = 0; i < gMapViewList_.size(); i++) {
			CallBackManager.CallBackInfo info = gMapViewList_.get(i);
			com.welmerex.gaea.client.html.view.View view = (com.welmerex.gaea.client.html.view.View) info.pCallback_;
			if (view.getPage() == page && view.isActive) {
				view.hideWindow(false);
			}
		}
	}

	public void setGmapViewHidden(){
		if(gMapViewList_.size()>0)
		{
			if(getActiveWindow() == null)
			{
				return;
			}
			HtmlPage page = getActiveWindow().getActivePage();
			for(int i = 0; i < gMapViewList_.size(); i++){
				CallBackManager.CallBackInfo info = gMapViewList_.get(i);
				com.welmerex.gaea.client.html.view.View view = (com.welmerex.gaea.client.html.view.View)info.pCallback_;
				if(view.getPage() == page &&view.isActive){
						view.hideWindow(false);
				}
			}
		}
	}
	
	
	public void putGmapView(com.welmerex.gaea.client.html.view.View pView) {
		// Same identity check as putHtmlView, except that the scan runs over the whole list
		// instead of stopping at the first match; the outcome is the same.
		synchronized (lock) {
			boolean isFind = false;
			for(int i = 0; i < gMapViewList_.size(); i++){
				CallBackManager.CallBackInfo info = gMapViewList_.get(i);
				com.welmerex.gaea.client.html.view.View view = (com.welmerex.gaea.client.html.view.View)info.pCallback_;
				if(view==pView){
					isFind = true;
				}
			}
			if(!isFind){
				CallBackManager.CallBackInfo info = new CallBackManager.CallBackInfo();
				info.pCallback_ =(Object)pView;
				gMapViewList_.add(info);
			}
		}
	}
	
	public void removeGmapView(com.welmerex.gaea.client.html.view.View pView) {
		synchronized (lock) {
			for(int i = 0; i < gMapViewList_.size(); i++){
				CallBackManager.CallBackInfo info = gMapViewList_.get(i);
				if(info.pCallback_== pView){
					info.pCallback_ = null;
					gMapViewList_.remove(i);
					break;
				}
			}
		}
	}

	public int getPushidentifier()
	{
		// Returns the current value and then advances it, wrapping after 999999. Example: with the
		// counter at 999999, the call returns 999999 and the counter becomes 1000000, which is
		// reset to 0, so ids stay in 0..999999 and repeat after a million calls.
		int id = pushidentifier_;
		pushidentifier_ = pushidentifier_+1;								
		if(pushidentifier_>999999){
			pushidentifier_ = 0;
		}
		return id;
	}
	
	
	public void closePushidentifierEvent(ClosePushidentifierEvent event){
		// Walks windows and pages from the end, stopping, destroying and removing every page whose
		// push identifier matches case-insensitively. A window with pages left shows its last
		// page, while an emptied window is removed and the index stepped back. When no window
		// remains, the context of that window's first page is finished as an Activity and the
		// method returns without the final invalidate.
		for (int i = windows_.size()-1; i >=0; i--) {
			Context ct = null;
			Window win = windows_.get(i);
			ArrayList<HtmlPage> htmlpages = win.getHtmlPages();
			for (int j = htmlpages.size()-1; j >=0; j--) {
				HtmlPage page = htmlpages.get(j);
				// Because the loop counts down, ct ends up holding the context of the window's
				// lowest-index page.
				ct = page.context_;
				if(page.pushidentifier_!=null&&page.pushidentifier_.equalsIgnoreCase(event.pushidentifier_)){
					page.onStop();
					page.onDestroy();
					htmlpages.remove(j);
				}
			}
			if(htmlpages.size()>0){
				win.setActivePageIndex(htmlpages.size()-1);
			}else{
				windows_.remove(i);
				activeWindowIndex_--;
				if(ct!=null && windows_.size()<=0){
					((Activity) ct).finish();
					GaeaMain.removeActivity((Activity) ct);
					Activity ac = GaeaMain.getTopActivity();
					if(ac instanceof DeskTopActivity){
						GaeaMain.setContext(ac);
					}
					return;
				}
			}
		}
		
		EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
		initEvent.rc = null;
		GaeaMain.getInstance().invalidate(initEvent);
	}
	
	public com.welmerex.gaea.client.core.view.Window getWindowByAppid(String appid){
		// Null or empty ids give null; otherwise the result is the first window whose app id
		// matches case-insensitively.
		if(appid == null || appid.length() == 0){
			return null;
		}
		
		for (int i = 0; i < windows_.size(); i++) {
			Window window = windows_.get(i);
			if(window.appId_.equalsIgnoreCase(appid)){
				return window;
			}
		}
		
		return null;
	}
	
	private boolean handleCloseSpecialPageEvent(CloseSpecialPageEvent event,Context context) {
		// Every page of the requested type in every window is closed through its window, carrying
		// the event's lParam. A non-home window left with no pages is reported closed and removed,
		// with the index adjusted as in the close-page case. The result is always true.
		for (int i = windows_.size()-1; i >=0; i--) {
			Window window = windows_.get(i);
			ArrayList pages = window.getHtmlPages();
			for (int j = pages.size() - 1; j >= 0; j--) {
				HtmlPage page = (HtmlPage) pages.get(j);
				if (page.pageType_ == event.pagetype_) {
					ClosePageEvent ev = new ClosePageEvent();
					ev.htmlPage_ = page;
					ev.lParam = event.lParam_;
					window.handleClosePageEvent(ev);
				}
			}
			if(window.getHtmlPages().size()<=0&&!window.isHome()){
				SendCloseAppMsgEvent ev = new SendCloseAppMsgEvent(window.appId_);
				aSend(3, ev, context);
				windows_.remove(window);
				activeWindowIndex_--;
				if(windows_.size()>1)activeWindowIndex_=windows_.size()-1;
			}
		}
		return true;
	}
}
