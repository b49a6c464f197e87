/*
 * A transfer-progress view that shows a CustomDialog instead of drawing anything itself. setStatus
 * records byte counts and a status, then either goes through paint() (when the context is
 * GaeaAndroid) or drives the dialog directly. The first call after creation, refresh or close
 * shows the dialog: install or remove text in whirling mode, otherwise the status text. Later
 * calls update the size and percent text through openPageHander. close and setClosestatus reset
 * the counters, switch module 0 back to ShowNormal and dismiss the dialog. cancelAndExit also
 * posts an InterruptEvent for the current transaction.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.InterruptEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CustomDialog;

public class NetConnentView extends View {
	// 进度条的位置和宽度
	public int yPoint_, progresswidth_, progressdis_, viewWidth_, viewHeight_;
	public String loadingCaption_ = ResMng
			.getResString("exmobi_res_msg_loading");

	private CustomDialog processDialog;

	public boolean iswhirling_ = false;

	public boolean isGetBg_ = false, isInitRc_ = false, ischicked_ = false;

	private int currentBytes_ = 0, totalBytes_ = 0;

	/**
	 * -99999 means there is no transaction. cancelAndExit only interrupts when this value differs,
	 * and close and setClosestatus restore it.
	 */
	public int transactionID_ = -99999;
	public boolean isCancel_ = false;
	public String setupInfo_ = ResMng
			.getResString("exmobi_res_msg_nowinstall");
	public String removeInfo_ = ResMng
			.getResString("exmobi_res_msg_nowuninsta");
	public int pointcount_ = 0;
	public boolean isRefresh_ = false;
	// 区分显示的界面
	public EventObj.ShowViewState appState_ = EventObj.ShowViewState.ShowNcView;

	public int currentImgIndex_ = 0;

	private EventObj.NetStatus status_ = EventObj.NetStatus.ConnectServer;

	public NetConnentView(Element elem) {
		super(elem);
		penDown_ = false;

		setPropertiesFromAttributes();
	}

	private void setPropertiesFromAttributes() {

	}

	@Override
	public int getPreferredSpan(int axis, Context context) {
		switch (axis) {
		case 0:
			return Global.getGlobal().screenAllWidth_;
		case 1:
			return Utils.getScreenHeightNum(25);
		default:
			return 0;
		}
	}

	@Override
	public int getAlignment(int axis, int span) {
		// Alignment is always computed as if the span were 0.
		return super.getAlignment(axis, 0);
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		penDown_ = true;

		return true;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		penDown_ = false;

		return true;
	}

	public void cancelAndExit() {
		// isCancel_ is left true afterwards, because close does not reset it.
		if(transactionID_!=-99999){
		InterruptEvent event = new InterruptEvent(transactionID_);
		EventManager.getInstance().postEvent(
				3, event,GaeaMain.getContext());
		}
		isCancel_ = true;
		close();
	}

	/**
	 * Differs from setClosestatus only in that it also invalidates, while setClosestatus also
	 * clears iswhirling_. Both clear isInitRc_, so the next paint or setStatus shows the dialog
	 * again.
	 */
	public void close() {
		WinManagerModule wmg = (WinManagerModule) EventManager.getInstance()
				.getModule(0);
		wmg.showView_ = EventObj.ShowViewState.ShowNormal;
		isInitRc_ = false;
		isGetBg_ = false;
		ischicked_ = false;
		currentBytes_ = 0;
		totalBytes_ = 0;
		transactionID_ = -99999;
		currentImgIndex_ = 0;
		appState_ = EventObj.ShowViewState.ShowNcView;

		status_ = EventObj.NetStatus.ConnectServer;

		dispose();

		invalidate();
	}

	/**
	 * 刷新
	 */
	public void refresh() {
		// Clearing isInitRc_ makes the next paint or setStatus show the dialog again.
		isGetBg_ = false;
		isInitRc_ = false;
		isRefresh_ = true;
	}

	public String getTextInfo() {
		String info = "";
		// Any status not listed here falls back to loadingCaption_.
		switch (status_) {
		case ConnectServer:
			info = ResMng.getResString("exmobi_res_dld_conserver");
			break;
		case SendData:
			info = ResMng.getResString("exmobi_res_msg_SENDING");
			break;
		case RevcData:
			info = ResMng.getResString("EXMOBI_RES_MSG_RECEIVING");
			break;
		case SetupApp:
			info = ResMng.getResString("EXMOBI_RES_MSG_NOWINSTAAPP");
			break;
		case upload:
			info = ResMng.getResString("EXMOBI_RES_MSG_RECVFINSED");
			break;
		case downloadClient:
			info = ResMng.getResString("EXMOBI_RES_MSG_RECVFINSED");
			break;
		default:
			info = loadingCaption_;
		}
		return info;
	}

	// 设置关闭状态
	public void setClosestatus() {
		WinManagerModule wmg = (WinManagerModule) EventManager.getInstance()
				.getModule(0);
		wmg.showView_ = EventObj.ShowViewState.ShowNormal;
		isInitRc_ = false;
		isGetBg_ = false;
		ischicked_ = false;
		currentBytes_ = 0;
		totalBytes_ = 0;
		transactionID_ = -99999;
		iswhirling_ = false;
		appState_ = EventObj.ShowViewState.ShowNcView;

		status_ = EventObj.NetStatus.ConnectServer;
		currentImgIndex_ = 0;
		dispose();

	}

	@Override
	public void dispose() {
		// Failures while dismissing are swallowed. The dialog is nulled so the next show creates a
		// new one.
		try {
			if (processDialog != null) {
				processDialog.dismiss();
				processDialog.cancel();
				processDialog = null;
			}
		} catch (Exception e) {

		}
	}

	public void setStatus(int currentBytes, int totalBytes, EventObj.NetStatus status, Context context) {
		// A 0/0 report becomes 0/1, so the percentage is 0 instead of a division by zero. A zero
		// total with nonzero progress throws inside refreshLoadingProgress, where the exception is
		// swallowed.
		if (totalBytes == 0 && currentBytes == 0) {
			totalBytes = 1;
		}
		currentBytes_ = currentBytes;
		totalBytes_ = totalBytes;
		status_ = status;

		// paint() ignores its Graphic and Rect_ arguments, so null is passed. It runs the same
		// show-then-update steps and also hides the soft keyboard.
		if (context instanceof GaeaAndroid) {
			EventObj.DrawViewEvent drawEvent = new EventObj.DrawViewEvent();
			paint(null, null, context, drawEvent);
		}else{
			if (!isInitRc_) {
				// 初始化发送消息框
				isInitRc_ = true;
				isRefresh_ = false;
				if (processDialog == null) {
					processDialog = new CustomDialog(context);
				}
				if (iswhirling_) {
					showWhirlingProgress();
				} else {
					showLoadingProgress();
				}
			}
			if (!iswhirling_) {
				refreshLoadingProgress();
			}	
		}

	}

	public void showProcessDialog(Context context) {
		if (processDialog == null) {
			processDialog = new CustomDialog(context);
		}
		if (iswhirling_) {
			showWhirlingProgress();
		} else {
			showLoadingProgress();
		}
	}
	
	@Override
	public void paint(Graphic g, Rect_ a,Context context,EventObj.DrawViewEvent drawEvent) {
		
		Utils.hideSoftInputPanel();
		
		if (!isInitRc_) {
			// 初始化发送消息框
			isInitRc_ = true;
			isRefresh_ = false;
			showProcessDialog(context);
		}
		if (!iswhirling_) {
			refreshLoadingProgress();
		}		
	}

	private void refreshLoadingProgress() {
		try {
			// The product is computed as a long so it does not overflow for large transfers.
			final int percent = (int) (currentBytes_ * 100L / totalBytes_);
			if (processDialog != null) {
				processDialog.setCancelable(false);
				String strCurrent = FormatSize(currentBytes_);
				String strTotal = FormatSize(totalBytes_);
				final String per = strCurrent + "/" + strTotal;
				// The text is updated only when the total is 31 KiB (31744 bytes) or more; smaller
				// transfers keep the initial text.
				if (totalBytes_ / 1024 > 30) {
					// Posted to openPageHander so the dialog is changed on that handler's thread,
					// using the final per and percent values captured here.
					Utils.openPageHander.post(new Runnable() {

						@Override
						public void run() {
							if (processDialog != null) {
								try {
									processDialog.setProgressInfo(getTextInfo());
									processDialog.changeview(per, percent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
				}
			}
		} catch (Exception e) {
		}
	}

	private void showWhirlingProgress() {

		// setProgressInfo runs before the null check below, so callers must create processDialog
		// first.
		if (appState_ == EventObj.ShowViewState.showSetupApp) {
			processDialog.setProgressInfo(setupInfo_);
		} else if (appState_ == EventObj.ShowViewState.showRemoveApp) {
			processDialog.setProgressInfo(removeInfo_);
		}
		if (processDialog != null) {
			try {
				processDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void showLoadingProgress() {
		processDialog.setProgressInfo(getTextInfo());
		processDialog.setProgressPesentInfo(" ");
		if (processDialog != null) {
			try {
				processDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Values under 1024 are returned as a bare number. Values under 1 MiB become whole kilobytes,
	 * truncated. Larger values become megabytes with two digits taken from the leftover kilobytes.
	 * For example, 1572864 gives 1 MiB plus 512 KiB, 512·100>>10 = 50, so "1.50M"; 52 leftover KiB
	 * gives 5, padded to "1.05M".
	 */
	public static String FormatSize(int p_iByte) {
		StringBuffer buf = new StringBuffer("");
		if (p_iByte < 1024) {
			buf.append(p_iByte);
		} else if (p_iByte < 1048576) {
			int kTemp = p_iByte >> 10;
			buf.append(kTemp).append("K");
		} else {
			int mTemp = p_iByte >> 20;
			int kTemp = (((p_iByte >> 10) & (0x000003ff)) * 100) >> 10;
			if (kTemp < 10) {
				buf.append(mTemp).append(".").append("0").append(kTemp).append(
						"M");
			} else {
				buf.append(mTemp).append(".").append(kTemp).append("M");
			}
		}
		return buf.toString();
	}

}
