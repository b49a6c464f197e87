package com.welmerex.gaea.client.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * Bluetooth printing for scripts (Util.startPrinter, printer, closePrinter) and the print screen.
 * startPrinter asks to switch Bluetooth on (request 1911) when it is off, then opens the device
 * list (request 1910); the activity that started them connects the chosen printer and, when the
 * print button started the flow, prints the content. The text is sent in GBK, the code page of
 * Chinese receipt printers.
 */
public class PrintUtil {
	/** Request code: Bluetooth switched on, open the device list next. */
	static final int REQUEST_ENABLE_BT = 1911;
	/** Request code: a printer was picked in the device list. */
	static final int REQUEST_CONNECT_DEVICE = 1910;

	public static BluetoothPrintService mChatService = null;

	public static BluetoothAdapter mBluetoothAdapter = null;

	/** True when the flow was started to print (then the content is printed once connected). */
	public static boolean isCtrlPrinter = false;

	public static String printerContent = "";

	public static String printType = "";

	/** Shows the connection's messages to the user. */
	public static Handler mhandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == BluetoothPrintService.MESSAGE_TOAST && msg.obj != null) {
				Context context = GaeaMain.getContext();
				if (context != null) {
					Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Starts choosing a printer from context (an Activity, which gets the results 1911/1910).
	 */
	public static void startPrinter(Context context, String type, String content, boolean isCtrl) {
		printType = type == null ? "" : type;
		printerContent = content == null ? "" : content;
		isCtrlPrinter = isCtrl;
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			Toast.makeText(context, "本设备不支持蓝牙", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!(context instanceof Activity)) {
			return;
		}
		Activity activity = (Activity) context;
		try {
			if (!mBluetoothAdapter.isEnabled()) {
				activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
						REQUEST_ENABLE_BT);
			} else {
				openDeviceList(activity);
			}
		} catch (SecurityException e) {
			Log.e("PrintUtil.startPrinter: " + e.getMessage());
		}
	}

	/**
	 * Makes a fresh connection service and opens the device list for request 1910, as
	 * GaeaProcessor does after request 1911.
	 */
	static void openDeviceList(Activity activity) {
		mChatService = new BluetoothPrintService(activity, mhandler);
		Intent intent = new Intent(activity, DeviceListActivity.class);
		intent.putExtra("isCtrlPrinter", isCtrlPrinter);
		intent.putExtra("content", printerContent);
		intent.putExtra("type", printType);
		activity.startActivityForResult(intent, REQUEST_CONNECT_DEVICE);
	}

	/**
	 * Prints content on the connected printer. While the connection is being made the text waits
	 * for it; with no printer chosen yet, choosing one starts first and the text prints after.
	 */
	public static void printer(Context context, String content) {
		if (content == null) {
			content = "";
		}
		if (mChatService == null || mChatService.getState() == BluetoothPrintService.STATE_NONE) {
			startPrinter(context, printType, content, true);
			return;
		}
		byte[] data;
		try {
			data = (content + "\n").getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			data = (content + "\n").getBytes();
		}
		mChatService.write(data);
	}

	/** Closes the printer connection. */
	public static void closePrinter(Context context, String type) {
		if (mChatService != null) {
			mChatService.stop();
			mChatService = null;
		}
		isCtrlPrinter = false;
		printerContent = "";
	}
}
