/*
 * Shows the photos of one upload folder as sliding items and lets the user add more with the
 * camera or the album. The constructor reads the attributes, then setPhotos lists the folder and
 * builds one child element per photo image; it also records each photo in the ImageManager
 * database. photoPaths is the shared list that most getters, the event handler and the size limit
 * check read. creatCameraFile must run before the camera or album is opened, because it fixes
 * rootPath and the folder name. Descriptions live on the image child views and are mirrored to the
 * database by setDescribe.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.widget.Toast;

import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PopupFinishEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class PhotoUpLoadView extends SlidingcontainerView {

	/**
	 * Empty until creatCameraFile builds it as the upload root plus the folder name plus a
	 * trailing slash; after that it is never rebuilt.
	 */
	public String rootPath = "";
	/**
	 * Folder name taken from the load attribute at construction. When it is non-empty, setPhotos
	 * and creatCameraFile reuse that folder instead of making a new one.
	 */
	private String load = "";
	/**
	 * Script text that onBack hands to the page's script engine.
	 */
	private String onBackStr = "";
	public boolean isfront;// 是否设置拍照时是前置摄像头，true为前置摄像头（可以照自己）
	public boolean savealbum;// 是否保存到相册

	public PhotoUpLoadView(Element elem) {
		// Attributes must be read before setPhotos, since setPhotos picks its folder from load.
		// Passing true skips refresh during construction. The view is registered with
		// CallBackManager here and removed again in dispose.
		super(elem);
		isPhotoUpLoad = true;
		isfront = false;
		savealbum = false;
		setPropertiesFromAttributes();
		setPhotos(true, "");
		addViewById(viewId, this);
		CallBackManager.getInstance().put(this);
	}

	private void setPropertiesFromAttributes() {
		set = getAttributes();
		onBackStr = set.getAttribute_Str(732, "");
		load = set.getAttribute_Str(HtmlConst.ATTR_LOAD, "");
		isfront = set.getAttribute_Bool(HtmlConst.ATTR_ISFRONT, false);
		savealbum = set.getAttribute_Bool(HtmlConst.ATTR_SAVELBUM, false);
		// The global setting can only force saving to the album on; it never turns off a true
		// attribute.
		if (Global.getOaSetInfo().savealbum) {
			savealbum = true;
		}
	}

	/**
	 * Rebuilds the element children from disk: the folder under getRootFilePath when load is set,
	 * otherwise the given path. A missing or non-directory path leaves no photos.
	 */
	public void setPhotos(boolean isInit, String path) {
		childViews_.clear();
		Element el = getElement();
		el.childElements.clear();
		String s = "";
		if (load != null && load.length() > 0) {
			s = getRootFilePath();
		} else {
			s = path;
		}
		File file = new File(s);
		photoPaths = new ArrayList<String>();
		if(file.exists() && file.isDirectory()){
			HtmlDocument doc = getPage().getDocument();
			File[] files = file.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					// Keeps names ending in .jpg or containing _ALBUM; the later path check then
					// keeps only names ending in jpg or png.
					return filename.endsWith(".jpg")||filename.contains("_ALBUM");
				}
			});
			
			FileWrapper[] fileWrappers = new FileWrapper[files.length];
			for(int i=0; i<files.length; i++){
				fileWrappers[i] = new FileWrapper(files[i]);
			}
			
			// FileWrapper orders files by name, so photos appear in ascending name order, for
			// example a.jpg before b.jpg.
			Arrays.sort(fileWrappers);
			
			for(int i=0; i<files.length; i++){
				files[i] = fileWrappers[i].getFile();
			}
			
			Element parentEl = this.getElement();
			for(int i=0; i<files.length; i++){
				String filePath = files[i].getAbsolutePath();
				// Each photo becomes a wrapper element with an image child whose src attribute is
				// the absolute path.
				if(filePath.endsWith("jpg") || filePath.endsWith("png")){
					this.photoPaths.add(filePath);
					Element childE = new Element(doc, parentEl, 0, 0);
					childE.tagId = 26;
					parentEl.childElements.add(childE);
					Element imgEl = new Element(doc, childE, 0, 0);
					imgEl.tagId = 129;
					
					AttributeSet set = imgEl.getAttributes();
					set.setAttribute(HtmlConst.ATTR_SRC, filePath);
					childE.childElements.add(imgEl);
				}
			}
		}
		insertPhotoUploadImageInfo();
		if(!isInit){
			this.refresh();
		}
	}
	
	/**
	 * Writes one database record per current photo, keyed by short file name and tagged with the
	 * current folder name.
	 */
	private void insertPhotoUploadImageInfo(){
		if(photoPaths != null && photoPaths.size() > 0){
			for(int i=0; i<photoPaths.size(); i++){
				String path = photoPaths.get(i);
				String shortName = Utils.getFileShortName(path);
				ImageManager.PhotoUploadImageInfo info = new ImageManager.PhotoUploadImageInfo();
				info.filename = shortName;
				info.foldername = getForderName();
				ImageManager.getInstance().insertPhotoUploadImageToDataBase(info);
			}
		}
	}

	public int getLength() {
		return photoPaths != null ? photoPaths.size() : 0;
	}

	public String getID() {
		return id_;
	}

	public int getSelected() {
		return selectedIndex_;
	}

	// 获取照片路径 序列
	public ArrayList<String> getFilePaths() {
		if (photoPaths == null) {
			photoPaths = new ArrayList<String>();
		}
		return photoPaths;
	}

	// 根据索引获取照片路径
	public String getFile(int index) {
		// Returns null for an empty list or an index outside 0..size-1, and callers such as
		// getSummary rely on that.
		if (photoPaths == null || photoPaths.size() == 0
				|| index < 0 || photoPaths.size() <= index) {
			return null;
		}
		return photoPaths.get(index);
	}

	// 获取照片描述
	public String getDescribe(int index) {
		String text = "";
		PhotoUpLoadImageView image = getPhotoByIndex(index);
		if (image != null) {
			text = image.getDescribe();
		}
		return text;
	}

	// 获取照片摘要（文件名与大小的md5）
	public String getSummary(int index) {
		String path = getFile(index);
		if (path == null) {
			return "";
		}

		File file = new File(path);
		String s = "";
		if (file.exists()) {
			String str = String.format("%s_%d", file.getName(), file.length());
			s = Utils.md5(str);
		}
		return s;
	}

	// 获取照片描述序列
	public ArrayList<String> getAllDescribes() {
		// Builds one description per photo path, in the same order as photoPaths.
		ArrayList<String> describes = new ArrayList<String>(photoPaths.size());
		for (int i = 0; i < photoPaths.size(); i++) {
			if (describes.size() - 1 < i) {
				describes.add(i, getDescribe(i));
			} else {
				describes.set(i, getDescribe(i));
			}
		}
		return describes;
	}

	public String getRootPath() {
		return rootPath;

	}

	// 获取当前相框根目录
	public String getRootFilePath() {
		StringBuffer s = new StringBuffer();
		s.append("data/photoupload/");
		s.append(getForderName());
		String path = Utils.getSysDirectory(s.toString());
		return path;
	}

	// 设置目录名称
	public boolean setForderName(String forderName) {
		// 选择的路径
		StringBuffer tmp = new StringBuffer();
		tmp.append("data/photoupload/");
		tmp.append(forderName);
		String path = Utils.getSysDirectory(tmp.toString());
		File fi = new File(path);
		boolean isExist = fi.exists();
		if (isExist) {
			AttributeSet set = getAttributes();
			set.setAttribute(HtmlConst.ATTR_LOAD, forderName);
			setPhotos(false, path);
			this.refresh();
			return true;
		}
		return false;
	}

	// 获取文件夹名称
	public String getForderName() {
		AttributeSet set = getAttributes();
		String path = set.getAttribute_Str(HtmlConst.ATTR_LOAD, "");
		return path;
	}

	/**
	 * Only one event type is handled, and the method returns false in every case.
	 */
	public boolean handleEvent(EventObj msg, Context context) {
		int eventType = msg.getEventType();
		switch (eventType) {
		// 续加照片
		case 16:
			// Stops with a toast once the photo count reaches photopNums, for example at 9 of 9.
			if (photoPaths.size() >= photopNums) {
				Toast.makeText(context, "很抱歉，您最多只可选择" + photopNums
						+ "张图片。", Toast.LENGTH_LONG).show();
				break;
			}
			PopupFinishEvent ev = (PopupFinishEvent) msg;
			int selectIndex = ev.pIndex_;
			// Index 0 starts the camera and any other index opens the album. Both branches first
			// call creatCameraFile, so rootPath is set before it is passed on.
			if (selectIndex == 0) {
				creatCameraFile();
				Utils.toStartCamera(context, pWidth, this, rootPath, photopNums,
						photoPaths.size(), isfront, savealbum);
			} else {
				creatCameraFile();
				HtmlPage page = getPage();
				View view = null;
				if (page != null) {
					view = page.rootView_.getTitleBarView();
				}
				Utils.toOpenAlbum(context, pWidth, photopNums, this, rootPath,
						view, photoPaths.size());
			}
			break;
		}
		return false;
	}

	// 生成相框路径
	public void creatCameraFile() {
		// 如果没有初始化路径，创建新的缓存文件夹，路径命名规则:appid+时间
		if (rootPath == null || rootPath.length() <= 0) {
			rootPath = Global.getFileRootPath() + "data/photoupload/";

			// 标记使用的路径
			String filename = rootPath + "usepath";
			File file = new File(filename);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String tempDate = sdf.format(Calendar.getInstance().getTime());
			String tempPath = getPage().appid_ + tempDate;
			if (load != null && load.length() > 0) {
				tempPath = load;
			} else {
				// Storing the generated name in the load attribute lets getForderName and
				// getRootFilePath find this folder later.
				set.setAttribute(HtmlConst.ATTR_LOAD, tempPath);
			}
			FileUtils.writeFile(filename, tempPath);
			rootPath = rootPath + tempPath + "/";
			File file2 = new File(rootPath);
			if (!file2.exists()) {
				file2.mkdirs();
			}
		}
	}

	/**
	 * 显示拍照弹出
	 * */
	public void showPopMenu() {
		PopupPageEvent popEvent = new PopupPageEvent();
		StringBuffer strbuf = new StringBuffer();
		strbuf.append("<html>\r\n");

		// 弹出页面去掉标题栏
		strbuf.append("<head>\r\n" + "<title show=\"false\" />"
				+ "</head>\r\n");
		strbuf.append("<header style=\"background-color:transparent\">\r\n")
				.append("<poppagetitlebar>")
				.append(ResMng.getResString("exmobi_pleaseselect"))
				.append("</poppagetitlebar>").append("</header>\r\n");

		strbuf.append("<body style=\"background-color:transparent;margin:0;padding:0\" >\r\n");

		// 设置menu选项
		strbuf.append("<option>\r\n");
		strbuf.append("<item ");
		strbuf.append("caption=\"")
				.append(ResMng.getResString("exmobi_msg_takepictures"))
				.append("\" ");
		strbuf.append("/>\r\n");
		strbuf.append("<item ");
		strbuf.append("caption=\"")
				.append(ResMng.getResString("exmobi_msg_selectpicformalbum"))
				.append("\" ");
		strbuf.append("/>\r\n");
		strbuf.append("</option>\r\n");
		strbuf.append("</body>\r\n");
		strbuf.append("</html>");

		popEvent.xhtml = strbuf.toString();
		Utils.getPopPageRect(popEvent.client, 2, -1, false, null);
		popEvent.isNeedDrawRoundRect_ = true;
		popEvent.clickModule_ = this;
		popEvent.target = 1;
		popEvent.isNeedBg_ = true;
		popEvent.isSys_ = true;

		HtmlPage page = getPage();
		if (page != null) {
			popEvent.pageLocation_ = page.pageLocation_;
		}

		popEvent.clickModule_ = this;
		popEvent.pageType_ = 27;
		EventManager.getInstance().postEvent(0, popEvent,
				page.getContext());

	}

	// 获取相应表示位置的图片
	public PhotoUpLoadImageView getPhotoByIndex(int index) {
		if (index < 0 || index >= childViews_.size())
			return null;
		SlidingItemView view = (SlidingItemView) childViews_.get(index);
		for (int j = 0; j < view.childViews_.size(); j++) {
			View child = view.childViews_.get(j);
			if (child.getTagType() == 129) {
				child = (PhotoUpLoadImageView) child;
				return (PhotoUpLoadImageView) child;
			}
		}
		return null;
	}

	// 获取参数
	public boolean getParagraphPostParams(LinkeHashMap postParams) {

		AttributeSet attr = this.getAttributes();
		boolean disabled = attr.getAttribute_Bool(HtmlConst.ATTR_DISABLED, false);

		if (disabled == false) {
			// 获取向后台传参参数key名称
			String name = attr.getAttribute_Str(HtmlConst.ATTR_NAME, "");
			if (name.length() > 0) {
				for (int i = 0; i < childViews_.size(); i++) {
					PhotoUpLoadImageView image = getPhotoByIndex(i);
					if (image != null) {
						String path = image.getImagePath();
						StringBuffer tmp = new StringBuffer();
						tmp.append("tempfilepath:");
						tmp.append(path);
						String describe = image.getDescribe();
						if (describe != null && describe.length() > 0) {
							tmp.append(".@%#*");
							tmp.append(describe);
						}
						postParams.put(name, tmp.toString());
					}
				}
			}
			return true;
		}
		return false;
	}

	// 设置第i张图片描述
	public boolean setDescribe(int index, String text) {
		PhotoUpLoadImageView image = getPhotoByIndex(index);
		if (image != null) {
			image.setDescribe(text);
			
			String filename = image.getImagePath();
			filename = Utils.getFileShortName(filename);
			ImageManager.PhotoUploadImageInfo info = ImageManager.getInstance()
					.getPhotoUploadImageInfoById(filename);
			if (info != null) {
				info.description = text;
				ImageManager.getInstance().updatePhotoUploadImageToDataBase(
						info);
			}
			return true;
		} else {
			return false;
		}
	}

	// 获取描述序列
	public ArrayList<String> getDescribes() {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < childViews_.size(); i++) {
			PhotoUpLoadImageView image = getPhotoByIndex(i);
			if (image != null) {
				String path = image.getDescribe();
				list.add(path);
			}
		}
		return list;
	}

	@Override
	// 或器件显示区域的宽高
	public int getPreferredSpan(int axis, Context context) {
		// Axis 1 gives the height and any other axis gives the width.
		return axis == 1 ? viewHeight_ : viewWidth_;
	}

	public static class FileWrapper implements Comparable {
		private File file;

		public FileWrapper(File file) {
			this.file = file;
		}

		/**
		 * Compares by file name only, reduced to -1, 0 or 1.
		 */
		public int compareTo(Object obj) {
			assert (obj instanceof FileWrapper);
			FileWrapper castObj = (FileWrapper) obj;
			String name = this.file.getName();
			String castName = castObj.getFile().getName();
			return name.compareTo(castName) > 0 ? 1 : (name.compareTo(castName) < 0 ? -1
					: 0);
		}

		public File getFile() {
			return file;
		}

	}

	/**
	 * Does nothing unless a script was set and the page has a script engine.
	 */
	public void onBack() {
		if (onBackStr != null && onBackStr.length() > 0) {
			HtmlPage page = getPage();
			if (page != null && page.js_ != null) {
				page.js_.parseScript(onBackStr + "", false);
			}
		}
	}
	
	@Override
	public void dispose() {
		super.dispose();
		// Clears the shared photo list and undoes the CallBackManager registration made in the
		// constructor.
		photoPaths.clear();
		CallBackManager.getInstance().remove(this);
	}
}
