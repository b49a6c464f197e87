package com.welmerex.gaea.client.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmap helpers: conversion, rounded corners, scaling and saving. Files ending in ".png" are
 * written as PNG, any other name as JPEG.
 */
public class DrawableUtil {

	private static final String tag = "DrawableUtil";

	public static Bitmap drawabletoBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			Bitmap b = ((BitmapDrawable) drawable).getBitmap();
			if (b != null) {
				return b;
			}
		}
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE
				? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * A copy of the bitmap with its corners rounded by the given radius in pixels.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int roundPx) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * The bitmap stretched to width x height. A width or height of 0 or less keeps the aspect
	 * ratio from the other one.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean filter) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (width <= 0 && height <= 0) {
			return bitmap;
		}
		if (width <= 0) {
			width = Math.max(1, w * height / h);
		}
		if (height <= 0) {
			height = Math.max(1, h * width / w);
		}
		if (width == w && height == h) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, filter);
	}

	/**
	 * Writes the bitmap to path (its folder is created) at the given quality. False on failure.
	 */
	public static boolean saveBitmap(Bitmap bitmap, int quality, String path) {
		if (bitmap == null || path == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			File f = new File(path);
			if (f.getParentFile() != null && !f.getParentFile().exists()) {
				f.getParentFile().mkdirs();
			}
			out = new FileOutputStream(f);
			Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
					? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			boolean ok = bitmap.compress(format, quality, out);
			out.flush();
			return ok;
		} catch (Exception e) {
			Log.e(tag + " saveBitmap(): " + e.getMessage());
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Scales the bitmap to width x height (0 keeps the aspect ratio) and saves it to path.
	 */
	public static boolean scaleAndSaveBitmap(Bitmap bitmap, String path, int width, int height,
			int quality) {
		Bitmap scaled = scaleBitmap(bitmap, width, height, true);
		if (scaled == null) {
			return false;
		}
		boolean ok = saveBitmap(scaled, quality, path);
		if (scaled != bitmap) {
			scaled.recycle();
		}
		return ok;
	}

	/**
	 * Decodes the image file srcPath, scales it to width x height (0 keeps the aspect ratio) and
	 * saves it to dstPath at full quality.
	 */
	public static boolean scaleAndSaveBitmap(String srcPath, String dstPath, int width,
			int height, Context context) {
		Bitmap src = decodeForWidth(srcPath, width);
		if (src == null) {
			return false;
		}
		boolean ok = scaleAndSaveBitmap(src, dstPath, width, height, 100);
		src.recycle();
		return ok;
	}

	/**
	 * Scales the image file srcPath down to the given width, keeping the aspect ratio, and saves
	 * it to dstPath (which may be srcPath). True also when the image is already that narrow
	 * (then it is copied when dstPath differs). False when it cannot be read or written.
	 */
	public static boolean scaleBitmapAndSave(String srcPath, int width, String dstPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		if (opts.outWidth <= 0) {
			return false;
		}
		if (width <= 0 || opts.outWidth <= width) {
			if (srcPath.equals(dstPath)) {
				return true;
			}
			return FileUtils.copyFile(srcPath, dstPath);
		}
		Bitmap src = decodeForWidth(srcPath, width);
		if (src == null) {
			return false;
		}
		boolean ok = scaleAndSaveBitmap(src, dstPath, width, 0, 85);
		src.recycle();
		return ok;
	}

	/**
	 * Scales the image file srcPath to the given width (see scaleBitmapAndSave) into dstPath and
	 * returns the path of the picture to use: dstPath on success, else srcPath.
	 */
	public static String saveBitmapByWidth(String srcPath, int width, String dstPath) {
		if (srcPath == null) {
			return srcPath;
		}
		if (scaleBitmapAndSave(srcPath, width, dstPath)) {
			return dstPath;
		}
		return srcPath;
	}

	/**
	 * Decodes the file with the largest power-of-two sample size that keeps it at least width
	 * pixels wide, to save memory before the exact scaling.
	 */
	private static Bitmap decodeForWidth(String path, int width) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			int sample = 1;
			if (width > 0) {
				while (opts.outWidth / (sample * 2) >= width) {
					sample *= 2;
				}
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			return BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			Log.e(tag + " decodeForWidth(): " + e.getMessage());
			return null;
		}
	}
}
