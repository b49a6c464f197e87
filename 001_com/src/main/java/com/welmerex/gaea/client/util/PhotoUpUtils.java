package com.welmerex.gaea.client.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class PhotoUpUtils {

	private static final String tag = "PhotoUpUtils";

	/**
	 * Decodes the image file at a power-of-two sample size so that it fits in maxWidth x
	 * maxHeight pixels (the whole screen for the preview). Null when the file cannot be decoded.
	 */
	public static Bitmap getBitmapByPath(String path, int maxWidth, int maxHeight) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int minSide = Math.min(maxWidth, maxHeight);
		opts.inSampleSize = computeSampleSize(opts, minSide > 0 ? minSide : -1,
				maxWidth > 0 && maxHeight > 0 ? maxWidth * maxHeight : -1);
		opts.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			Log.e(tag + " getBitmapByPath(): " + e.getMessage());
			return null;
		}
	}

	/**
	 * The sample size for decoding the image measured in options so that its shorter side is
	 * about minSideLength and it has at most maxNumOfPixels pixels (-1 = no limit). Sizes up to
	 * 8 are powers of two, above that multiples of 8.
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength,
			int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	private static int computeInitialSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		if (w <= 0 || h <= 0) {
			return 1;
		}
		int lowerBound = (maxNumOfPixels == -1) ? 1
				: (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128
				: (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		if (upperBound < lowerBound) {
			return lowerBound;
		}
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}
}
