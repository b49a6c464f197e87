package com.welmerex.gaea.client.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import com.welmerex.gaea.client.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Connection to a Bluetooth printer over RFCOMM (serial port profile). connect works on its own
 * thread; data written while the connection is still being made is kept and sent as soon as it
 * stands. State changes and errors go to the handler.
 */
public class BluetoothPrintService {
	/** Serial port profile. */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	/** Handler message: arg1 is the new state. */
	public static final int MESSAGE_STATE_CHANGE = 1;
	/** Handler message: obj is a text to show the user. */
	public static final int MESSAGE_TOAST = 5;

	private final Handler handler_;
	private int state_ = STATE_NONE;
	private ConnectThread connectThread_;
	private BluetoothSocket socket_;
	private OutputStream out_;
	private final ByteArrayOutputStream pending_ = new ByteArrayOutputStream();

	public BluetoothPrintService(Context context, Handler handler) {
		handler_ = handler;
	}

	public synchronized int getState() {
		return state_;
	}

	private synchronized void setState(int state) {
		state_ = state;
		if (handler_ != null) {
			handler_.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
		}
	}

	private void tell(String text) {
		if (handler_ != null) {
			handler_.obtainMessage(MESSAGE_TOAST, text).sendToTarget();
		}
	}

	/**
	 * Drops any former connection and connects to device.
	 */
	public synchronized void connect(BluetoothDevice device) {
		closeConnection();
		setState(STATE_CONNECTING);
		connectThread_ = new ConnectThread(device);
		connectThread_.start();
	}

	/**
	 * Sends bytes to the printer; before the connection stands they are kept for it. Without a
	 * connection or one being made, they are dropped.
	 */
	public void write(byte[] data) {
		OutputStream out;
		synchronized (this) {
			if (state_ == STATE_CONNECTING) {
				pending_.write(data, 0, data.length);
				return;
			}
			if (state_ != STATE_CONNECTED) {
				tell("打印机未连接");
				return;
			}
			out = out_;
		}
		try {
			out.write(data);
			out.flush();
		} catch (IOException e) {
			Log.e("BluetoothPrintService.write: " + e.getMessage());
			synchronized (this) {
				// Only the connection this write used is lost; a newer one stays.
				if (out_ != out) {
					return;
				}
				connectionLost();
			}
		}
	}

	/** Closes the connection. */
	public synchronized void stop() {
		closeConnection();
		pending_.reset();
		setState(STATE_NONE);
	}

	private synchronized void closeConnection() {
		if (connectThread_ != null) {
			connectThread_.cancel();
			connectThread_ = null;
		}
		if (socket_ != null) {
			try {
				socket_.close();
			} catch (IOException e) {
			}
			socket_ = null;
		}
		out_ = null;
	}

	private void connected(ConnectThread thread, BluetoothSocket socket) {
		byte[] waiting;
		synchronized (this) {
			if (connectThread_ != thread) {
				// A newer connect or a stop came first: this connection is not wanted any more.
				try {
					socket.close();
				} catch (IOException e) {
				}
				return;
			}
			connectThread_ = null;
			try {
				out_ = socket.getOutputStream();
			} catch (IOException e) {
				try {
					socket.close();
				} catch (IOException e2) {
				}
				connectionFailed();
				return;
			}
			socket_ = socket;
			setState(STATE_CONNECTED);
			waiting = pending_.toByteArray();
			pending_.reset();
			if (waiting.length > 0) {
				write(waiting);
			}
		}
	}

	private void connectionFailed() {
		synchronized (this) {
			pending_.reset();
			setState(STATE_NONE);
		}
		tell("无法连接打印机");
	}

	private void connectionLost() {
		synchronized (this) {
			closeConnection();
			setState(STATE_NONE);
		}
		tell("与打印机的连接已断开");
	}

	private class ConnectThread extends Thread {
		private final BluetoothDevice device_;
		private BluetoothSocket socket_;
		private volatile boolean cancelled_ = false;

		ConnectThread(BluetoothDevice device) {
			device_ = device;
		}

		@Override
		public void run() {
			try {
				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
				// A running discovery slows the connection down.
				if (adapter != null) {
					adapter.cancelDiscovery();
				}
				socket_ = device_.createRfcommSocketToServiceRecord(SPP_UUID);
				socket_.connect();
			} catch (Exception e) {
				Log.e("BluetoothPrintService.connect: " + e.getMessage());
				boolean wasCancelled = cancelled_;
				cancel();
				if (!wasCancelled) {
					connectionFailed();
				}
				return;
			}
			if (cancelled_) {
				cancel();
				return;
			}
			connected(this, socket_);
		}

		void cancel() {
			cancelled_ = true;
			if (socket_ != null) {
				try {
					socket_.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
