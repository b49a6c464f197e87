/*
 * Shows the paired Bluetooth devices at once and the unpaired ones nearby as a discovery finds
 * them. A broadcast receiver, registered in onCreate and unregistered in onDestroy, adds the found
 * devices and re-enables the scan button when discovery ends. A row tap cancels discovery and
 * returns the device address together with the print extras the screen was started with.
 */
package com.welmerex.gaea.client.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.util.Set;

/**
 * Lists the paired Bluetooth devices and, after "scan", the ones found nearby. Picking one ends
 * the screen with RESULT_OK and the extras EXTRA_DEVICE_ADDRESS, "isCtrlP" and "mycontent"
 * (copied from the extras "isCtrlPrinter" and "content" it was started with).
 */
public class DeviceListActivity extends Activity {
	/**
	 * BluetoothPrint reads the picked address from the result under this key.
	 */
	public static String EXTRA_DEVICE_ADDRESS = "device_address";

	private BluetoothAdapter btAdapter_;
	private ArrayAdapter<String> pairedDevices_;
	private ArrayAdapter<String> newDevices_;
	private Button scanButton_;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Preset so that leaving by Back returns RESULT_CANCELED, which BluetoothPrint ignores.
		setResult(Activity.RESULT_CANCELED);

		int pad = Utils.changeDipToPx(8);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		root.setBackgroundColor(Color.WHITE);

		pairedDevices_ = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		newDevices_ = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);

		root.addView(title("已配对的设备"));
		ListView pairedList = new ListView(this);
		pairedList.setAdapter(pairedDevices_);
		pairedList.setOnItemClickListener(deviceClick_);
		root.addView(pairedList, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		root.addView(title("其他设备"));
		ListView newList = new ListView(this);
		newList.setAdapter(newDevices_);
		newList.setOnItemClickListener(deviceClick_);
		root.addView(newList, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		scanButton_ = new Button(this);
		scanButton_.setText("扫描设备");
		scanButton_.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doDiscovery();
			}
		});
		root.addView(scanButton_, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(receiver_, filter);

		btAdapter_ = BluetoothAdapter.getDefaultAdapter();
		if (btAdapter_ != null) {
			try {
				// Without Bluetooth permission this can throw SecurityException; the paired list
				// then stays empty.
				Set<BluetoothDevice> bonded = btAdapter_.getBondedDevices();
				if (bonded != null) {
					for (BluetoothDevice device : bonded) {
						// Each row is the name, a line break, then the address; deviceClick_
						// parses rows in this shape. A device without a name shows as "null".
						pairedDevices_.add(device.getName() + "\n" + device.getAddress());
					}
				}
			} catch (SecurityException e) {
				Log.e("DeviceListActivity: " + e.getMessage());
			}
		}
	}

	private TextView title(String text) {
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundColor(Color.GRAY);
		int pad = Utils.changeDipToPx(4);
		tv.setPadding(pad, pad, pad, pad);
		return tv;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Discovery runs in the Bluetooth adapter, not in this screen, so it is cancelled here or
		// it would keep going after the screen closes.
		if (btAdapter_ != null) {
			try {
				btAdapter_.cancelDiscovery();
			} catch (SecurityException e) {
			}
		}
		unregisterReceiver(receiver_);
	}

	private void doDiscovery() {
		if (btAdapter_ == null) {
			return;
		}
		try {
			// Cancelling a running scan first lets a tap on the scan button restart discovery from
			// the beginning.
			if (btAdapter_.isDiscovering()) {
				btAdapter_.cancelDiscovery();
			}
			// The list is emptied so it shows only the devices this scan finds.
			newDevices_.clear();
			scanButton_.setText("正在扫描...");
			// The button stays disabled until the receiver sees ACTION_DISCOVERY_FINISHED.
			scanButton_.setEnabled(false);
			btAdapter_.startDiscovery();
		} catch (SecurityException e) {
			Log.e("DeviceListActivity.doDiscovery: " + e.getMessage());
			// If discovery cannot start, the button is restored, because no finished broadcast
			// will come to do it.
			scanButton_.setText("扫描设备");
			scanButton_.setEnabled(true);
		}
	}

	/** A row ends with the device's 17-character address after a line break. */
	private final AdapterView.OnItemClickListener deviceClick_ = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Discovery is stopped before the caller connects to the picked device.
			if (btAdapter_ != null) {
				try {
					btAdapter_.cancelDiscovery();
				} catch (SecurityException e) {
				}
			}
			String info = (String) parent.getItemAtPosition(position);
			// Taking the text after the last line break gives the address. For example,
			// "P1\nAA:BB:CC:DD:EE:FF" has its break at index 2, so substring(3) yields
			// "AA:BB:CC:DD:EE:FF".
			String address = info.substring(info.lastIndexOf('\n') + 1);
			Intent intent = new Intent();
			intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
			// The start extras are passed back under new names ("isCtrlPrinter" to "isCtrlP",
			// "content" to "mycontent"), with "type" passed back unchanged.
			intent.putExtra("isCtrlP", getIntent().getBooleanExtra("isCtrlPrinter", false));
			intent.putExtra("mycontent", getIntent().getStringExtra("content"));
			intent.putExtra("type", getIntent().getStringExtra("type"));
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	private final BroadcastReceiver receiver_ = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Paired devices are listed above already.
				if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED) {
					String row = device.getName() + "\n" + device.getAddress();
					// getPosition compares rows with equals, so repeated reports of the same
					// device add no duplicate row.
					if (newDevices_.getPosition(row) < 0) {
						newDevices_.add(row);
					}
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				// Discovery has ended, so the button is restored for another scan.
				scanButton_.setText("扫描设备");
				scanButton_.setEnabled(true);
			}
		}
	};
}
