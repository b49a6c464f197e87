package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.html.model.Element;

/**
 * &lt;input type="hwscandecode"&gt;: DecodeView for a hardware (Bluetooth) barcode scanner. Such
 * a scanner types its reading like a keyboard, so the text area always takes input (the system
 * editor opens on it); the button still scans with the camera, and the result comes back through
 * GaeaProcessor, which hands over the last line of the reading. The skin is "hwscandecode" (105).
 */
public class BluetoothScanView extends DecodeView {

	public BluetoothScanView(Element pElem) {
		super(pElem);
	}

	@Override
	public void setParent(View parent, android.content.Context realContext) {
		super.setParent(parent, realContext);
		// the attribute cannot switch the keyboard input off
		setNeededit(true);
	}

	/**
	 * The reading arrives as the last line with its line break in front; the breaks are dropped.
	 */
	@Override
	public void setValue(String value) {
		super.setValue(value == null ? "" : value.trim());
	}

	@Override
	public int getViewType() {
		return 105;
	}

	@Override
	public String getType() {
		return "hwscandecode";
	}

	@Override
	public String getCtrlName() {
		return "hwscandecode";
	}
}
