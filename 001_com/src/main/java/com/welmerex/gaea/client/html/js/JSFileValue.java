package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

/**
 * Script "File": one file or folder. new File(path) takes a path of the app (resolved as any
 * page resource is); Java code may hand over an absolute path as it is. Text is read and written
 * as UTF-8.
 */
public class JSFileValue extends ScriptableObject {

	private static final long serialVersionUID = 3106684711928745231L;

	private File file_;

	public JSFileValue() {
	}

	/** new File(path) */
	public JSFileValue(JSWindowValue win, Object[] args) {
		this(win, JSUtil.getParamString(args, 0), true);
	}

	/**
	 * resolve false takes path as it is (already absolute); true resolves it against the page's
	 * app.
	 */
	public JSFileValue(JSWindowValue win, String path, boolean resolve) {
		glob_ = win;
		if (path == null) {
			path = "";
		}
		if (resolve) {
			HtmlPage page = win != null ? win.getPageWindow() : null;
			String appid = page != null && page.appid_ != null ? page.appid_ : "";
			path = Utils.getFileFullPath(appid, path, "", null);
		}
		file_ = new File(path);
	}

	@Override
	public String getClassName() {
		return "File";
	}

	public String jsGet_objName() {
		return "file";
	}

	public String jsGet_path() {
		return file_.getAbsolutePath();
	}

	public String jsGet_name() {
		return file_.getName();
	}

	/** Size in bytes, 0 for a missing file. */
	public double jsGet_length() {
		return file_.length();
	}

	/** Last change as milliseconds since 1970, 0 for a missing file. */
	public double jsGet_lastModified() {
		return file_.lastModified();
	}

	public boolean jsFunction_exists() {
		return file_.exists();
	}

	public boolean jsFunction_isFile() {
		return file_.isFile();
	}

	public boolean jsFunction_isDirectory() {
		return file_.isDirectory();
	}

	/** Creates the folder and any missing parents. */
	public boolean jsFunction_mkdir() {
		return file_.isDirectory() || file_.mkdirs();
	}

	/** Deletes the file, or the folder with everything in it. */
	public boolean jsFunction_delete() {
		return delete(file_);
	}

	/** The names in the folder; an empty array for a file. */
	public Object jsFunction_list() {
		ArrayList<Object> names = new ArrayList<Object>();
		String[] list = file_.list();
		for (int i = 0; list != null && i < list.length; i++) {
			names.add(list[i]);
		}
		return new NativeArray(names);
	}

	/** The whole file as text, null when it cannot be read. */
	public String jsFunction_read() {
		InputStream in = null;
		try {
			in = new FileInputStream(file_);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	/** write(text[, append]): creates missing folders; false on failure. */
	public boolean jsFunction_write(Object[] args) {
		String text = JSUtil.getParamString(args, 0);
		Boolean append = JSUtil.getParamBoolean(args, 1);
		if (text == null) {
			return false;
		}
		File parent = file_.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file_, append != null && append);
			out.write(text.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(out);
		}
	}

	/** copyTo(path): path is taken as it is; false on failure. */
	public boolean jsFunction_copyTo(Object[] args) {
		String path = JSUtil.getParamString(args, 0);
		if (path == null || !file_.isFile()) {
			return false;
		}
		File dest = new File(path);
		File parent = dest.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(file_);
			out = new FileOutputStream(dest);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/** moveTo(path): renames, or copies and deletes across file systems. */
	public boolean jsFunction_moveTo(Object[] args) {
		String path = JSUtil.getParamString(args, 0);
		if (path == null || !file_.exists()) {
			return false;
		}
		File dest = new File(path);
		if (file_.renameTo(dest) || jsFunction_copyTo(args) && file_.delete()) {
			file_ = dest;
			return true;
		}
		return false;
	}

	private static boolean delete(File f) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		return f.delete();
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing left to do with a stream that will not close
			}
		}
	}
}
