/*
 * Builds the print text once in onCreate from the control list of the current page and shows its
 * lines. The print button hands the text to PrintUtil.printer, which writes to a live printer
 * connection or starts the Bluetooth flow with this activity as its context. The results of that
 * flow come back to onActivityResult: Bluetooth switched on opens the device list, and a picked
 * device is connected and, for a print-started flow, printed.
 */
package com.welmerex.gaea.client.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Utils;

/**
 * Print screen of a page link "script:print": it lists the lines that will be printed, taken from
 * the form controls of the page on screen (BluetoothContentUtil), and prints them on a Bluetooth
 * printer the user picks.
 */
public class BluetoothPrint extends Activity {
	/**
	 * Stays empty when there is no page or no control list, so the print button then only shows a
	 * toast.
	 */
	private String content_ = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		GaeaMain.addActivity(this);

		ArrayAdapter<String> lines = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1);
		HtmlPage page = Utils.getPageButAlertPage();
		if (page != null && page.allCtrlViewList_ != null) {
			// getPrintContent fills the lines adapter for display and returns the text that is
			// printed.
			content_ = BluetoothContentUtil.getPrintContent(page.allCtrlViewList_, lines);
		}

		int pad = Utils.changeDipToPx(8);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		root.setBackgroundColor(Color.WHITE);

		ListView list = new ListView(this);
		list.setAdapter(lines);
		// Height 0 with weight 1 gives the list all the space above the button row.
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				0, 1));

		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button print = new Button(this);
		print.setText("打印");
		print.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (content_.length() == 0) {
					Toast.makeText(BluetoothPrint.this, "没有可打印的内容", Toast.LENGTH_SHORT).show();
					return;
				}
				// Passing this activity means any Bluetooth-enable and device-list results return
				// to this screen's onActivityResult.
				PrintUtil.printer(BluetoothPrint.this, content_);
			}
		});
		buttons.addView(print, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button back = new Button(this);
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		buttons.addView(back, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	/**
	 * Bluetooth switched on: pick the printer. Printer picked: connect it and print.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PrintUtil.REQUEST_ENABLE_BT) {
			if (resultCode == Activity.RESULT_OK) {
				// If the user refuses to switch Bluetooth on, the flow stops here.
				PrintUtil.openDeviceList(this);
			}
		} else if (requestCode == PrintUtil.REQUEST_CONNECT_DEVICE) {
			if (resultCode != Activity.RESULT_OK || data == null) {
				return;
			}
			String address = data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
			// mBluetoothAdapter is set by PrintUtil.startPrinter, so it is null unless the flow
			// began there.
			if (address == null || PrintUtil.mBluetoothAdapter == null) {
				return;
			}
			BluetoothDevice device;
			try {
				// getRemoteDevice throws IllegalArgumentException for a malformed address string.
				device = PrintUtil.mBluetoothAdapter.getRemoteDevice(address);
			} catch (IllegalArgumentException e) {
				return;
			}
			if (PrintUtil.mChatService == null) {
				PrintUtil.mChatService = new BluetoothPrintService(this, PrintUtil.mhandler);
			}
			// connect returns at once and connects on its own thread, so the state is CONNECTING
			// here.
			PrintUtil.mChatService.connect(device);
			// isCtrlP is true when printer() started the flow for lack of a connection. That call
			// now sees CONNECTING rather than NONE, so the returned text is queued and sent once
			// the connection stands.
			if (data.getBooleanExtra("isCtrlP", false)) {
				PrintUtil.printer(this, data.getStringExtra("mycontent"));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Makes this screen GaeaMain's context, so PrintUtil's connection messages are shown over
		// it.
		GaeaMain.setContext(this);
	}

	@Override
	protected void onDestroy() {
		GaeaMain.removeActivity(this);
		super.onDestroy();
	}
}
