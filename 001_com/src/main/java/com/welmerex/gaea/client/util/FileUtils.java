package com.welmerex.gaea.client.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.Global;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * File helpers. Paths are absolute file paths, except:
 * - "assets:/x" (or "assets:x") reads the asset x;
 * - a relative path is taken under the client's root (Global.getFileRootPath());
 * - a file under the root that does not exist is read from the asset at the same relative path,
 *   so the system files shipped in assets (data/sys/*.uixml, *.sql...) serve until copied.
 * Text is read and written as UTF-8.
 */
public class FileUtils {

	private static final String tag = "FileUtils";
	public static final String ASSETS_PREFIX = "assets:";
	private static final int BUFFER_SIZE = 8192;

	/**
	 * The path of x under the client's root folder ("data/db" gives "<root>data/db").
	 */
	public static String getFilePath(String x) {
		return Global.getFileRootPath() + x;
	}

	private static Context getContext(Context context) {
		return context != null ? context : GaeaMain.getContext();
	}

	/**
	 * The asset name for a path: "assets:/a/b" gives "a/b"; a missing file under the root gives
	 * its path relative to the root; otherwise null.
	 */
	private static String getAssetName(String path) {
		if (path.startsWith(ASSETS_PREFIX)) {
			String name = path.substring(ASSETS_PREFIX.length());
			while (name.startsWith("/")) {
				name = name.substring(1);
			}
			return name;
		}
		String root = Global.fileRootPath_;
		if (root != null && root.length() > 0 && path.startsWith(root)) {
			return path.substring(root.length());
		}
		if (!path.startsWith("/")) {
			return path;
		}
		return null;
	}

	private static String toFilePath(String path) {
		if (!path.startsWith("/") && !path.startsWith(ASSETS_PREFIX)) {
			return Global.getFileRootPath() + path;
		}
		return path;
	}

	/**
	 * A stream on the file or asset; null when neither exists. The caller closes it.
	 */
	public static InputStream getFileInputStream(String path, Context context) {
		if (path == null || path.length() == 0) {
			return null;
		}
		try {
			if (!path.startsWith(ASSETS_PREFIX)) {
				File f = new File(toFilePath(path));
				if (f.exists() && f.isFile()) {
					return new FileInputStream(f);
				}
			}
			String asset = getAssetName(path);
			Context ctx = getContext(context);
			if (asset != null && asset.length() > 0 && ctx != null) {
				try {
					return ctx.getAssets().open(asset);
				} catch (IOException e) {
					// not in the assets either
				}
			}
		} catch (Exception e) {
			Log.e(tag + " getFileInputStream(): " + path + " " + e.getMessage());
		}
		return null;
	}

	private static byte[] readStream(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[BUFFER_SIZE];
		int len;
		while ((len = is.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		return bos.toByteArray();
	}

	/**
	 * The whole file or asset; null when it is missing or unreadable.
	 */
	public static byte[] readFileBytes(String path, Context context) {
		InputStream is = getFileInputStream(path, context);
		if (is == null) {
			return null;
		}
		try {
			return readStream(is);
		} catch (IOException e) {
			Log.e(tag + " readFileBytes(): " + path + " " + e.getMessage());
			return null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * The text of the file or asset; null when it is missing.
	 */
	public static String readFile(String path, Context context) {
		byte[] data = readFileBytes(path, context);
		if (data == null) {
			return null;
		}
		try {
			String text = new String(data, "UTF-8");
			// A UTF-8 byte order mark would break the XML parsers.
			if (text.length() > 0 && text.charAt(0) == '\uFEFF') {
				text = text.substring(1);
			}
			return text;
		} catch (Exception e) {
			return new String(data);
		}
	}

	/**
	 * Same as readFile (the context may be null).
	 */
	public static String getFileInputString(String path, Context context) {
		return readFile(path, context);
	}

	/**
	 * Appends the text of the file to sb and returns it; "" (sb unchanged) when it is missing.
	 */
	public static String readTxtFile(String path, StringBuffer sb) {
		String text = readFile(path, null);
		if (text == null) {
			return "";
		}
		if (sb != null) {
			sb.append(text);
		}
		return text;
	}

	/**
	 * The text of a template file with each ${name} replaced by vars.get(name). "" when the file
	 * is missing.
	 */
	public static String readTxtFile(String path, HashMap<String, String> vars, Context context) {
		String text = readFile(path, context);
		if (text == null) {
			return "";
		}
		if (vars != null) {
			Iterator<Map.Entry<String, String>> it = vars.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> e = it.next();
				String value = e.getValue() == null ? "" : e.getValue();
				text = text.replace("${" + e.getKey() + "}", value);
			}
		}
		return text;
	}

	/**
	 * Writes the text (UTF-8) or bytes to the file, replacing it; the folders are created.
	 */
	public static boolean writeFile(String path, String text) {
		if (text == null) {
			text = "";
		}
		try {
			return writeFile(path, text.getBytes("UTF-8"));
		} catch (Exception e) {
			Log.e(tag + " writeFile(): " + e.getMessage());
			return false;
		}
	}

	public static boolean writeFile(String path, byte[] data) {
		if (path == null || data == null) {
			return false;
		}
		OutputStream out = null;
		try {
			File f = createFile(toFilePath(path));
			if (f == null) {
				return false;
			}
			out = new FileOutputStream(f);
			out.write(data);
			out.flush();
			return true;
		} catch (Exception e) {
			Log.e(tag + " writeFile(): " + path + " " + e.getMessage());
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Creates the file (and its folders) if it does not exist and returns it; null on failure.
	 */
	public static File createFile(String path) {
		if (path == null) {
			return null;
		}
		File f = new File(path);
		try {
			File parent = f.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			if (!f.exists()) {
				f.createNewFile();
			}
			return f;
		} catch (IOException e) {
			Log.e(tag + " createFile(): " + path + " " + e.getMessage());
			return null;
		}
	}

	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		File f = new File(path);
		return f.exists() && deleteFolder(f);
	}

	/**
	 * Deletes the folder with everything in it (or the file). True when nothing is left.
	 */
	public static boolean deleteFolder(File folder) {
		if (folder == null || !folder.exists()) {
			return true;
		}
		if (folder.isDirectory()) {
			File[] files = folder.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteFolder(f);
				}
			}
		}
		return folder.delete();
	}

	public static boolean copyFile(String src, String dst) {
		return copyFile(new File(src), new File(dst));
	}

	public static boolean copyFile(File src, File dst) {
		if (src == null || dst == null || !src.exists() || !src.isFile()) {
			return false;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			File parent = dst.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			copyStream(in, out);
			return true;
		} catch (IOException e) {
			Log.e(tag + " copyFile(): " + e.getMessage());
			return false;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/**
	 * Copies the folder src with all it holds into dst (a file src is copied to the file dst).
	 * Existing files are overwritten. False when src is missing or anything failed to copy.
	 */
	public static boolean copyAllDirectory(String src, String dst, Context context) {
		File from = new File(src);
		if (!from.exists()) {
			return false;
		}
		if (from.isFile()) {
			return copyFile(from, new File(dst));
		}
		File to = new File(dst);
		if (!to.exists()) {
			to.mkdirs();
		}
		File[] files = from.listFiles();
		if (files == null) {
			return false;
		}
		boolean copied = to.isDirectory();
		for (File f : files) {
			File target = new File(to, f.getName());
			if (f.isDirectory()) {
				copied &= copyAllDirectory(f.getAbsolutePath(), target.getAbsolutePath(), context);
			} else {
				copied &= copyFile(f, target);
			}
		}
		return copied;
	}

	/**
	 * Adds every file (not folder) under dir, at any depth, to list.
	 */
	public static void listFiles(String dir, ArrayList<File> list) {
		File d = new File(dir);
		File[] files = d.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				listFiles(f.getAbsolutePath(), list);
			} else {
				list.add(f);
			}
		}
	}

	public static File getFile(String dir, String name) {
		if (dir == null || name == null) {
			return null;
		}
		return new File(dir, name);
	}

	/**
	 * The folder itself for a folder, else the folder that holds the file.
	 */
	public static File getPathWithoutFilename(File file) {
		if (file == null) {
			return null;
		}
		if (file.isDirectory()) {
			return file;
		}
		String filename = file.getName();
		String filepath = file.getAbsolutePath();
		String pathwithoutname = filepath.substring(0, filepath.length() - filename.length());
		if (pathwithoutname.endsWith("/") && pathwithoutname.length() > 1) {
			pathwithoutname = pathwithoutname.substring(0, pathwithoutname.length() - 1);
		}
		return new File(pathwithoutname);
	}

	/**
	 * The url without a leading type marker such as "cache@" or "download@"; the image cache
	 * keys on the md5 of this.
	 */
	public static String removeUrlType(String url) {
		if (url == null) {
			return "";
		}
		int at = url.indexOf('@');
		int scheme = url.indexOf("://");
		if (at > 0 && (scheme < 0 || at < scheme) && url.substring(0, at).indexOf('/') < 0) {
			return url.substring(at + 1);
		}
		return url;
	}

	/**
	 * True when the image of this url is in the cache folder (named by the md5 of the url
	 * without its type).
	 */
	public static boolean isFileCached(String url, String cacheDir) {
		if (url == null || url.length() == 0) {
			return false;
		}
		String key = Utils.md5(removeUrlType(url));
		File f = new File(cacheDir + key);
		return f.exists() && f.isFile() && f.length() > 0;
	}

	public static Bitmap getBitmap(String path, Context context) {
		if (path == null || path.length() == 0) {
			return null;
		}
		InputStream is = getFileInputStream(path, context);
		if (is == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(is);
		} catch (OutOfMemoryError e) {
			Log.e(tag + " getBitmap(): " + e.getMessage());
			return null;
		} finally {
			closeQuietly(is);
		}
	}

	public static Drawable getDrawable(String path, Context context) {
		Bitmap b = getBitmap(path, context);
		if (b == null) {
			return null;
		}
		Context ctx = getContext(context);
		if (ctx != null) {
			return new BitmapDrawable(ctx.getResources(), b);
		}
		return new BitmapDrawable(b);
	}

	/**
	 * The gunzipped bytes; the input unchanged when it is not gzip.
	 */
	public static byte[] gzipDecode(byte[] data) {
		if (data == null || data.length < 2) {
			return data;
		}
		GZIPInputStream gis = null;
		try {
			gis = new GZIPInputStream(new ByteArrayInputStream(data));
			return readStream(gis);
		} catch (IOException e) {
			Log.e(tag + " gzipDecode(): " + e.getMessage());
			return data;
		} finally {
			closeQuietly(gis);
		}
	}

	/**
	 * Gunzips the file src (a download sent with gzip content encoding) into dst.
	 */
	public static boolean gzipFile(String src, String dst, Context context) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new GZIPInputStream(new FileInputStream(src));
			File f = createFile(dst);
			if (f == null) {
				return false;
			}
			out = new FileOutputStream(f);
			copyStream(in, out);
			return true;
		} catch (IOException e) {
			Log.e(tag + " gzipFile(): " + e.getMessage());
			return false;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/**
	 * Unpacks the zip file into the folder destDir. 0 on success, -1 when the zip is missing or
	 * broken, -2 when a file cannot be written.
	 */
	public static int unZipFile(String zipPath, String destDir) {
		File zf = new File(zipPath);
		if (!zf.exists()) {
			return -1;
		}
		ZipFile zip = null;
		try {
			zip = new ZipFile(zf);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				InputStream in = zip.getInputStream(entry);
				try {
					if (!writeEntry(entry, in, destDir)) {
						return -2;
					}
				} finally {
					closeQuietly(in);
				}
			}
			return 0;
		} catch (IOException e) {
			Log.e(tag + " unZipFile(): " + e.getMessage());
			return -1;
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Installs a preloaded app zip (path may be "assets:/preload/x.zip") under appsDir. A zip with
	 * config.xml at its top goes to appsDir/<zip name lowercased, without .zip>/; a zip whose
	 * entries sit in one top folder is unpacked as it is. 0 on success, negative on failure (as
	 * unZipFile).
	 */
	public static int unPreloadApp(String path, String appsDir) {
		byte[] data = readFileBytes(path, null);
		if (data == null) {
			return -1;
		}
		if (!appsDir.endsWith("/")) {
			appsDir = appsDir + "/";
		}
		boolean configAtTop = false;
		ZipInputStream zis = null;
		try {
			zis = new ZipInputStream(new ByteArrayInputStream(data));
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				if (entry.getName().equalsIgnoreCase("config.xml")) {
					configAtTop = true;
					break;
				}
			}
		} catch (IOException e) {
			Log.e(tag + " unPreloadApp(): " + e.getMessage());
			return -1;
		} finally {
			closeQuietly(zis);
		}
		String destDir = appsDir;
		if (configAtTop) {
			String name = path.replace('\\', '/');
			name = name.substring(name.lastIndexOf('/') + 1);
			int dot = name.lastIndexOf('.');
			if (dot > 0) {
				name = name.substring(0, dot);
			}
			destDir = appsDir + name.toLowerCase() + "/";
		}
		try {
			zis = new ZipInputStream(new ByteArrayInputStream(data));
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				if (!writeEntry(entry, zis, destDir)) {
					return -2;
				}
			}
			return 0;
		} catch (IOException e) {
			Log.e(tag + " unPreloadApp(): " + e.getMessage());
			return -1;
		} finally {
			closeQuietly(zis);
		}
	}

	private static boolean writeEntry(ZipEntry entry, InputStream in, String destDir)
			throws IOException {
		String name = entry.getName().replace('\\', '/');
		File target = new File(destDir, name);
		String destPath = new File(destDir).getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (!targetPath.equals(destPath) && !targetPath.startsWith(destPath + File.separator)) {
			Log.e(tag + " writeEntry(): entry outside the folder " + name);
			return false;
		}
		if (entry.isDirectory()) {
			target.mkdirs();
			return true;
		}
		File parent = target.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(target);
			copyStream(in, out);
			return true;
		} catch (IOException e) {
			Log.e(tag + " writeEntry(): " + name + " " + e.getMessage());
			return false;
		} finally {
			closeQuietly(out);
		}
	}

	private static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[BUFFER_SIZE];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		out.flush();
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
