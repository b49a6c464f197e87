package com.welmerex.gaea.client.html.view;

import android.graphics.Bitmap;

import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * &lt;handwriting mode="handwriting|graffiti"&gt;: a signature box like HandSignView whose tap
 * opens the full-screen HandwritingActivity (idHandWriting). In handwriting mode the user writes
 * glyph by glyph and the glyphs are kept under getFontImageForder(); in graffiti mode the whole
 * sheet is a free drawing that the next session continues. When the activity saves, HandImage
 * hands the sheet to toFile, which stores it in the folder and shows it as this box's picture
 * (nailPath); onCallBack then runs the savedcallback script.
 */
public class HandWritingView extends HandSignView {

	private int mode_;
	private int brushSize_;
	private int graffitiSize_;
	/** Palette index 0..9 of the pen colour (HandwritingActivity.ColorAdapter.color_list). */
	private int paintColor_;

	public HandWritingView(Element elem) {
		super(elem);
		idHandWriting = true;
		// HandwritingActivity and HandImage find this view by its int id.
		addViewById(viewId, this);
		AttributeSet attrs = getAttributes();
		String mode = attrs.getAttribute_Str(HtmlConst.ATTR_MODE, "handwriting");
		if ("graffiti".equalsIgnoreCase(mode)) {
			mode_ = InfoConstants.HANDWRITINGMODE_GRAFFITI;
		} else {
			mode_ = InfoConstants.HANDWRITINGMODE_HANDWRITING;
		}
		brushSize_ = InfoConstants.minBrushSize;
		graffitiSize_ = InfoConstants.minGraffiti;
		int penSize = attrs.getAttribute_Int(HtmlConst.ATTR_PENSIZE, -1);
		if (penSize > 0) {
			if (mode_ == InfoConstants.HANDWRITINGMODE_GRAFFITI) {
				graffitiSize_ = Math.max(InfoConstants.minGraffiti,
						Math.min(InfoConstants.maxGraffiti, Utils.changeDipToPx(penSize)));
			} else {
				brushSize_ = Math.max(InfoConstants.minBrushSize,
						Math.min(InfoConstants.maxBrushSize, Utils.changeDipToPx(penSize)));
			}
		}
		paintColor_ = 9;
	}

	public int getMode() {
		return mode_;
	}

	public int getBrushSize() {
		return brushSize_;
	}

	public void setBrushSize(int size) {
		brushSize_ = size;
	}

	public int getgraffitiSize() {
		return graffitiSize_;
	}

	public void setgraffitiSize(int size) {
		graffitiSize_ = size;
	}

	public int getPaintColor() {
		return paintColor_;
	}

	/**
	 * Takes a palette index; anything outside 0..9 is ignored.
	 */
	public void setPenColor(int colorIndex) {
		if (colorIndex >= 0 && colorIndex <= 9) {
			paintColor_ = colorIndex;
		}
	}

	/**
	 * Saves the sheet the activity produced into the folder as the box's picture. The name carries
	 * the time, so the image cache never serves an older picture for it; the previous picture is
	 * deleted. A saved graffiti sheet is taken up again by the next graffiti session.
	 */
	public void toFile(Bitmap bitmap, int mode) {
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		String folder = getForderPath();
		File dir = new File(folder);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String stamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
		String path = folder + "/" + stamp + ".png";
		String old = nailPath;
		Utils.savePicture(bitmap, path);
		if (old != null && old.length() > 0 && !old.equals(path)) {
			FileUtils.deleteFile(old);
		}
		nailPath = path;
		mode_ = mode;
		if (mode == InfoConstants.HANDWRITINGMODE_GRAFFITI) {
			isDraw_ = true;
		}
		invalidate();
	}

	@Override
	public void onCallBack() {
		invalidate();
		super.onCallBack();
	}

	/** The picture saved last, or "" when there is none. */
	public String getFilePath() {
		return nailPath == null ? "" : nailPath;
	}

	/** The name of the folder under sys:data/handwriting that holds this box's files. */
	public String getForderName() {
		getForderPath();
		return loadForder_;
	}

	/**
	 * Switches the box to the folder of an earlier session (script load(name)): its picture is
	 * shown and the next session goes on from it. Returns false when the folder does not exist.
	 */
	public boolean setForderName(String folderName) {
		if (folderName == null || folderName.trim().length() == 0) {
			return false;
		}
		loadForder_ = folderName.trim();
		forderPath_ = null;
		boolean exists = loadSavedPicture();
		invalidate();
		return exists;
	}

	/**
	 * Takes the newest picture (.png) directly in the folder as nailPath.
	 */
	private boolean loadSavedPicture() {
		File dir = new File(getForderPath());
		nailPath = "";
		isDraw_ = false;
		if (!dir.exists() || !dir.isDirectory()) {
			return false;
		}
		File[] files = dir.listFiles();
		File newest = null;
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File f = files[i];
				if (f.isFile() && f.getName().toLowerCase().endsWith(".png")
						&& (newest == null || f.getName().compareTo(newest.getName()) > 0)) {
					newest = f;
				}
			}
		}
		if (newest != null) {
			nailPath = newest.getAbsolutePath();
			isDraw_ = true;
		}
		return true;
	}

	@Override
	public String getCtrlName() {
		return "handwriting";
	}
}
