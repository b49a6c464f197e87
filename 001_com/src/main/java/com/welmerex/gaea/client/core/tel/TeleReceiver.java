/*
 * Stops any recording in progress when the phone places an outgoing call or starts ringing for an
 * incoming one. It uses the static recording holder shared through JSRecordWindowValue.
 */
package com.welmerex.gaea.client.core.tel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.welmerex.gaea.client.html.js.JSRecordWindowValue;
import com.welmerex.gaea.client.util.Log;

/**
 * 录音时拨打电话或来电，停止录音
 */
public class TeleReceiver extends BroadcastReceiver {
	public TeleReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The broadcast action alone identifies an outgoing call. Any other broadcast falls
		// through to a check of the current call state.
		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)){
			// 拨打出去
			try {
				// Both conditions cover two cases: no recording window exists, or the window is
				// not recording. Stop failures are logged and swallowed so that onReceive still
				// returns normally.
				if (JSRecordWindowValue.recordwindowholder != null
						&& JSRecordWindowValue.recordwindowholder.isRecord()) {
					JSRecordWindowValue.recordwindowholder.stopRecord();
				}
			}catch (Exception e){
				Log.e("stoprecord error when record is working and a outcall.");
			}
		}
		else{
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE); // TelephonyManager
			// 是获取telephony服务的管理者
			switch (tm.getCallState()) {
				// Only the ringing state stops recording. Idle and off-hook states reach the
				// default branch and do nothing.
				case TelephonyManager.CALL_STATE_RINGING:
					/*手机来电铃声响起*/
					try {
						if (JSRecordWindowValue.recordwindowholder != null
								&& JSRecordWindowValue.recordwindowholder.isRecord()) {
							JSRecordWindowValue.recordwindowholder.stopRecord();
						}
					}catch (Exception e){
						Log.e("stoprecord error when record is working and a incall.");
					}
					break;
				default:
					break;
			}
		}
	}

}
