package com.welmerex.gaea.client.html.js;

/**
 * Script "Photo": takes a still photo through the shared camera window holder. path, filename,
 * value, pwidth, savealbum, onCallback and isSuccess are those of the CameraWindow object.
 */
public class JSPhotoValue extends JSCameraWindowValue {

	private static final long serialVersionUID = -1148207743915662183L;

	public JSPhotoValue() {
	}

	public JSPhotoValue(JSWindowValue win, Object[] args) {
		super(win, args);
	}

	@Override
	public String getClassName() {
		return "Photo";
	}

	public String jsGet_objName() {
		return "photo";
	}

	/** Opens the camera for one still picture; onCallback runs when it returns. */
	public void jsFunction_takePhoto() {
		if (camerawindowholder != null) {
			camerawindowholder.mode = "still";
			camerawindowholder.startCamera();
		}
	}
}
