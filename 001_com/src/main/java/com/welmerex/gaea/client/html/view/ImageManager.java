/*
 * Supplies drawables and bitmaps to HTML pages and keeps a database index of image files cached on
 * disk. Built-in and URL images are held in soft-reference maps: each reference is registered with
 * a queue, and the clean methods drain that queue to drop entries whose image was collected.
 * Bitmaps for pages are kept in the imageCacheList_ maps of windows or pages, chosen by
 * cacheMode_. The database methods keep ImgInfoCacheTab, StartUpTab and PhotoUploadInfoTab in step
 * with files on disk, trimming them by row count and by age. sysDb_ must be set through
 * getInstance(BasicDataBase) or the public constructor before any table method runs, and
 * createTable should run before the rest.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.manager.OpenFileDataInfo;
import com.welmerex.gaea.client.os.DateTime;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Manager images and make memory cache system.
 */
public class ImageManager {
	
	/**
	 * Prefix passed to every Log call in this class, so its messages can be filtered together.
	 */
	public static final String tag = "ImageManager ";
	
	/**缓存模式:整个应用*/
	public static final int IMAGECACHEMODE_WINDOW = 1;
	/**缓存模式:单页面*/
	public static final int IMAGECACHEMODE_PAGE = 2;
	/**缓存图片数量 */
	public static final int IMAGECACHE_COUNT = 200;
	/**系统默认图片缓存路径 */
	public static final String CACHE_PATH = "sys:data/imagecache";
	
	/**
	 * Column positions in a StartUpTab row as returned by executeQuery. Each value is the previous
	 * one plus 1, giving uid 0, id 1, url 2, msg 3, starttime 4, endtime 5, updatetime 6 and path
	 * 7. This matches the column order in createStartUpImageTab. If that order changes, these
	 * fields must change with it.
	 */
	public static class StartUpImageCacheValueIndex{
		public static int STARTUPIMAGECACHE_UID = 0;
		public static int STARTUPIMAGECACHE_ID = STARTUPIMAGECACHE_UID + 1;
		public static int STARTUPIMAGECACHE_URL = STARTUPIMAGECACHE_ID + 1;
		public static int STARTUPIMAGECACHE_MSG = STARTUPIMAGECACHE_URL + 1;
		public static int STARTUPIMAGECACHE_STARTTIME = STARTUPIMAGECACHE_MSG + 1;
		public static int STARTUPIMAGECACHE_ENDTIME = STARTUPIMAGECACHE_STARTTIME + 1;
		public static int STARTUPIMAGECACHE_UPDATETIME = STARTUPIMAGECACHE_ENDTIME + 1;
		public static int STARTUPIMAGECACHE_PATH = STARTUPIMAGECACHE_UPDATETIME + 1;
	}

	/**
	 * One StartUpTab row in Java form. The empty-string defaults are overwritten by
	 * getValueByIndex, which yields null for any column a short row lacks.
	 */
	public static class StartUpImageInfo{
		public String id = "";
		public String msg = "";
		public String startTime = "";
		public String endTime = "";
		public String url = "";
		public String path = "";
		public String updateTime = "";
	}
	
	/**
	 * Column positions in a PhotoUploadInfoTab row: uid 0, foldername 1, filename 2, description
	 * 3, updatetime 4. This follows the column order in createPhotoUploadImageTab.
	 */
	public static class PhotoUploadImageCacheValueIndex{
		public static int PHOTOUPLOADCACHE_UID = 0;
		public static int PHOTOUPLOADCACHE_FOLDERNAME = PHOTOUPLOADCACHE_UID + 1;
		public static int PHOTOUPLOADCACHE_FILENAME = PHOTOUPLOADCACHE_FOLDERNAME + 1;
		public static int PHOTOUPLOADCACHE_DESCRIPTION = PHOTOUPLOADCACHE_FILENAME + 1;
		public static int PHOTOUPLOADCACHE_UPDATETIME = PHOTOUPLOADCACHE_DESCRIPTION + 1;
	}
	
	/**
	 * One PhotoUploadInfoTab row. updateTime holds a yyyyMMddHHmmss string, written by the insert
	 * and update methods and compared as text by deletePhotoUploadDataByTime.
	 */
	public static class PhotoUploadImageInfo{
		public String foldername = "";
		public String filename = "";
		public String description = "";
		public String updateTime = "";
	}
	/**
	 * 数据字段 [uid][URL][cacheFilePath][updateTime]
	 * */
	public static final int IMAGECACHE_UID = 0;
	public static final int IMAGECACHE_URL = 1;
	/**
	 * Index 2 is read as the cache file path. The insertDataBase methods write that value into the
	 * cachefilename column.
	 */
	public static final int IMAGECACHE_PATH = 2;
	/**
	 * The insertDataBase methods store this column as whole DateTime seconds. deleteDataByTime
	 * compares it without quotes, so it is treated as a number.
	 */
	public static final int IMAGECACHE_UPDATETIME = 3;	

	
	/**
	 * Every table method uses this without a null check, so it must be set first. An instance made
	 * only through getInstance() has it null until getInstance(BasicDataBase) supplies one.
	 */
	private BasicDataBase sysDb_;
	/**
	 * Process-wide singleton, created lazily by whichever getInstance overload runs first.
	 * ImageInfo.getSystemImage also reads it to reach resourceID.
	 */
	private static ImageManager gInstance_ = null;
	/**
	 * Holds IMAGECACHEMODE_PAGE or IMAGECACHEMODE_WINDOW when built with a database. When built
	 * through getInstance() it stays 0, and getCustomImage(String, HtmlPage) sends every value
	 * other than PAGE to the window-level path.
	 */
	private int cacheMode_;


	/**
	 * Fetched once when the class is initialised, so GaeaMain.getContext() must already return a
	 * context at first use of ImageManager.
	 */
	private static Resources resourcesMan = GaeaMain.getContext().getResources();
	
	/**
	 * Stand-alone description of one image. The fields say whether it is a built-in ImageMan
	 * resource (systemID) or a file path (imageURL), and can hold its size and drawable. Its
	 * loaders go straight to FileUtils or Resources and do not pass through the manager's
	 * soft-reference caches.
	 */
	public static class ImageInfo{
		public int imageHeight;
		public int imageWith;
		public boolean isSystem;
		public Drawable imageDrawable;
		
		public boolean exist = true;
		public boolean isNone = false;
		public String imageURL;		//包含sys:路径
		public ImageMan systemID = null;
		

		public ImageInfo(){
			
		}
		
		public ImageInfo(String imageURL, ImageMan systemID){
			this.imageURL = imageURL;
			this.systemID = systemID;
		}

		/**
		 * Fills imageWith and imageHeight. It decodes the file at imageURL when one is set, then
		 * for system images with a drawable it takes the drawable's intrinsic size. If neither
		 * source is available, the sizes keep their previous values (0 on a new object).
		 */
		public void creatImageSize(){
			if(imageURL != null && imageURL.length() > 0){
				Bitmap tampBmp = FileUtils.getBitmap(imageURL, GaeaMain.getContext());
				if(tampBmp != null){
					imageWith = tampBmp.getWidth();
					imageHeight = tampBmp.getHeight();
					if(tampBmp.isRecycled()){
						tampBmp.recycle();
					}
				}
			}
			// Runs after the file branch, so for a system image with both a URL and a drawable,
			// the intrinsic drawable size wins.
			if(isSystem && imageDrawable != null){
				imageWith = imageDrawable.getIntrinsicWidth();
				imageHeight = imageDrawable.getIntrinsicHeight();
			}
		}
		
		public String getImagePath(){
			return imageURL;	
		}
		
		/**
		 * Loads the drawable from imageURL on every call. Nothing here keeps the result.
		 */
		public Drawable getCustomImage(){
			return FileUtils.getDrawable(imageURL, GaeaMain.getContext());	
		}
		
		/**
		 * Needs the singleton to exist, because resourceID is an instance method. An ImageMan
		 * value with no case in resourceID yields -1, and Resources.getDrawable throws for an
		 * unknown id, so only mapped values may be passed.
		 */
		public Drawable getSystemImage(){
			int resourceID = gInstance_.resourceID(systemID);
			return resourcesMan.getDrawable(resourceID);
	        	
		}
		
		/**
		 * Only drops this holder's reference to the drawable. It does not touch any cache or
		 * bitmap.
		 */
		public void dispose(){
			imageDrawable = null;
		}
	}



	
	/**
	 * Keys for built-in drawables, turned into resource ids by resourceID. The four
	 * SYSTEM_IMAGE_TASKBAR_* values and SYSTEM_IMAGE_TOASTBG have no case there and resolve to -1,
	 * which getSystemImage(ImageMan, long) logs and answers with null.
	 */
	public enum ImageMan{
		/**开始索引*/
		SYSTEM_IMAGE_FILESET_HEAD,
		/**展开图*/
		SYSTEM_IMAGE_FILESET_EXPAND,
		/**收缩图*/
		SYSTEM_IMAGE_FILESET_COLLAPSE,
		/**绑定图片*/
		SYSTEM_IMAGE_FILESET_ICON,
		/**radio未选中图片*/
		SYSTEM_IMAGE_RADIO_NORMAL,
		/**radio未选中禁用图片*/
		SYSTEM_IMAGE_RADIO_NORMAL_DIS,
		/**radio选中图片*/
		SYSTEM_IMAGE_RADIO_SELECTED,
		/**radio选中禁用图片*/
		SYSTEM_IMAGE_RADIO_SELECTED_DIS,
		/**checkbox未选中图片*/
		SYSTEM_IMAGE_CHECKBOX_NORMAL,
		/**checkbox未选中禁用图片*/
		SYSTEM_IMAGE_CHECKBOX_NORMAL_DIS,
		/**checkbox选中图片*/
		SYSTEM_IMAGE_CHECKBOX_SELECTED,
		/**checkbox选中禁用图片*/
		SYSTEM_IMAGE_CHECKBOX_SELECTED_DIS,
		/**展开+号图片*/
		SYSTEM_IMAGE_TREE_DEPLOY,
		/**-号图片*/
		SYSTEM_IMAGE_TREE_UNDEPLOY,
		/** 系统错误图片*/
		SYSTEM_IMAGE_ERROR,
		/**系统等待*/
		SYSTEM_IMAGE_WAIT,
		/**选中图片*/
		SYSTEM_IMAGE_OPTION_SELECTED,
		/**带有箭头的菜单项*/
		SYSTEM_IMAGE_MENU_ARROW_RIGHT,
		/**预览工具条必要按钮图片*/
		SYSTEM_IMAGE_PREVIEW_PREV,
		SYSTEM_IMAGE_PREVIEW_PREV_S,
		SYSTEM_IMAGE_PREVIEW_PREV_D,
		SYSTEM_IMAGE_PREVIEW_NEXT,
		SYSTEM_IMAGE_PREVIEW_NEXT_S,
		SYSTEM_IMAGE_PREVIEW_NEXT_D,
		/**预览工具条必要按钮图片*/
		SYSTEM_IMAGE_PREVIEW_UP,
		SYSTEM_IMAGE_PREVIEW_UP_S,
		SYSTEM_IMAGE_PREVIEW_UP_D,
		/**预览工具条必要按钮图片*/
		SYSTEM_IMAGE_PREVIEW_DOWNSIZING,
		SYSTEM_IMAGE_PREVIEW_DOWNSIZING_S,
		SYSTEM_IMAGE_PREVIEW_DOWNSIZING_D,
		/**预览工具条必要按钮图片*/
		SYSTEM_IMAGE_PREVIEW_FULL,
		SYSTEM_IMAGE_PREVIEW_FULL_S,
		SYSTEM_IMAGE_PREVIEW_FULL_D,
		/**预览工具条必要按钮图片*/
		SYSTEM_IMAGE_PREVIEW_NORMAL,
		SYSTEM_IMAGE_PREVIEW_NORMAL_S,
		SYSTEM_IMAGE_PREVIEW_NORMAL_D,
		/**预览工具条必要按钮图片*/
		SYSTEM_IMAGE_PREVIEW_MENUBARBG,
		/**工具条回退按钮*/
		SYSTEM_IMAGE_TASKBAR_GOBACK,
		/**
		 * No resourceID case, like the other taskbar values, so asking for it yields a null
		 * drawable.
		 */
		SYSTEM_IMAGE_TASKBAR_GOBACK_SELECTED,
		/**工具条回首页按钮*/
		SYSTEM_IMAGE_TASKBAR_GOHOME,
		SYSTEM_IMAGE_TASKBAR_GOHOME_SELECTED,
		/**解码系统图标*/
		SYSTEM_ICON_DECODE,
		/**Toast背景*/
		SYSTEM_IMAGE_TOASTBG,
		
		/**hsw图标解码*/
		SYSTEM_ICON_HSWSCANDECODE,
		
		/**打印图标*/
		SYSTEM_ICON_PRINTER,
		/**系统日历图标*/
		SYSTEM_ICON_DATE,
		/**系统时间图标*/
		SYSTEM_ICON_TIME,	
		
		/**系统对话框信息*/
		SYSTEM_MSGBOX_INFO,
		SYSTEM_MSGBOX_ALARM,
		SYSTEM_MSGBOX_ASK,
		SYSTEM_MSGBOX_ERROR,
		
		/**选择的图标*/
		SYSTEM_SELECT_ICON,
		/**照相机的图标*/
		SYSTEM_CAMERA_ICON,
		/**录音机的图标*/
		SYSTEM_RECORD_ICON,
		/**录音界面的图标*/
		SYSTEM_RECORD_MIDDLE_ICON,
		/**文件的系统图标*/
		SYSTEM_FILE_ICON,
		SYSTEM_FILE_DOC,
		SYSTEM_FILE_PDF,
		SYSTEM_FILE_ZIP,	
		SYSTEM_FILE_REGULAR,
		SYSTEM_FILE_PLAY,
		SYSTEM_FILE_PIC,
		SYSTEM_FILE_MUSIC,
		SYSTEM_FILE_UNKOWN,
		SYSTEM_FILE_EXCEL,
		SYSTEM_FILE_PPT,
		
		/**手写板系统图标*/
		SYSTEM_HANDSIGN_DELETE,
		SYSTEM_HANDSIGN_OK,	
		/**通用的遮罩图标*/
		SYSTEM_COMMON_OVERLAY,
		SYSTEM_COMMON_OVERLAY_CLICK,
		/**文件浏览返回上一页图片*/
		SYSTEM_IMAGE_FILEBROWER_UP_ICON,
		/**新菜单选中图标*/
		SYSTEM_POPMENU_ICON,
		/**标题栏默认返回按钮*/
		SYSTEM_TITLEBAR_BACK_CLICK,
		SYSTEM_TITLEBAR_BACK,
		SYSTEM_TITLEBAR_OK,
		SYSTEM_TITLEBAR_OK_CLICK,
		SYSTEM_TITLEBAR_OVERLAY,
		/**附件浏览球形图标*/
		SYSTEM_IMAGE_ATTACHBROWSER_FIRST,
		SYSTEM_IMAGE_ATTACHBROWSER_LAST,
		SYSTEM_IMAGE_ATTACHBROWSER_PREV,
		SYSTEM_IMAGE_ATTACHBROWSER_NEXT,
		SYSTEM_IMAGE_ATTACHBROWSER_TOPIC,
		SYSTEM_IMAGE_ATTACHBROWSER_TOTEXT,
		SYSTEM_IMAGE_ATTACHBROWSER_CLOSE,
		SYSTEM_IMAGE_ATTACHBROWSER_CLOSE_BACKGROUND,
		SYSTEM_IMAGE_ATTACHBROWSER_BACKGROUND,
		
		SYSTEM_IMAGE_CANERA_DELETE,
		SYSTEM_IMAGE_CANERA_PHOTO_NOPICTURE,
		
		//单页应用的遮罩图标
		SYSTEM_IMAGE_SMALLBUBBLES_OVERLAY,
		//手写签名编辑/清屏按钮
		SYSTEM_IMAGE_SIGNATURE_EDIT,
		SYSTEM_IMAGE_SIGNATURE_EDIT_SELECTED,
		//手写签名画笔大小
		SYSTEM_IMAGE_SIGNATURE_PENSIZE,
		SYSTEM_IMAGE_SIGNATURE_PENSIZE_SELECTED,
		//手写签名画笔颜色
		SYSTEM_IMAGE_SIGNATURE_PENCOLOR,
		SYSTEM_IMAGE_SIGNATURE_PENCOLOR_SELECTED,
		//手写签名清屏
		SYSTEM_IMAGE_SIGNATURE_DELETE,
		SYSTEM_IMAGE_SIGNATURE_DELETE_SELECTED,
		//手写签名保存
		SYSTEM_IMAGE_SIGNATURE_SUBMIT,
		SYSTEM_IMAGE_SIGNATURE_SUBMIT_SELECTED,
		//手写签名取消
		SYSTEM_IMAGE_SIGNATURE_CANCEL,
		SYSTEM_IMAGE_SIGNATURE_CANCEL_SELECTED,
		//手写选中颜色
		SYSTEM_IMAGE_HANDSIGN_SELECTED_PENCOLOR,
		
		/**预览图片预加载*/
		SYSTEM_IMAGE_PREVIEW_PRELOAD,
	}; 	

	/**
	 * Built-in image cache keyed by resource id. A value whose SystemImage has been collected
	 * returns null from get(), and getSystemImage reloads it. Such references are also queued on
	 * systemImageRefQueue so cleanSystemImageCache can drop their keys.
	 */
	private HashMap<Integer, SystemImageRef> systemImageRefs;
	/**
	 * Receives each SystemImageRef once the garbage collector clears it. It is drained only by
	 * cleanSystemImageCache.
	 */
	private ReferenceQueue<SystemImage> systemImageRefQueue;
	/**
	 * Zero-length array used only as a monitor. It is held around the systemImageRefs writes in
	 * cacheSystemImage, cleanSystemImageCache, clearCache and clearSystemImageByPageUID.
	 */
	private byte[] systemLock = new byte[0];
	
	
	/**
	 * URL-keyed counterpart of systemImageRefs. The key is the exact string passed to
	 * getCustomImage(String, long), so two spellings of one path get two entries.
	 */
	private HashMap<String, CustomImageRef> customImageRefs;
	/**
	 * Receives each CustomImageRef after its CustomImage is collected, for cleanCustomImageCache
	 * to drain.
	 */
	private ReferenceQueue<CustomImage> customImageRefQueue;
	/**
	 * Monitor for the customImageRefs writes, held the same way systemLock is for the system map.
	 */
	private byte[] customLock = new byte[0];
	
	/**
	 * Constructor.
	 */
	private ImageManager() {
		// The reference maps and queues are created only in this constructor, which
		// ImageManager(BasicDataBase) also calls. An instance built here leaves
		// cacheMode_ at 0, which getCustomImage(String, HtmlPage) treats as window level.
		systemImageRefs = new HashMap<Integer, SystemImageRef>();
		systemImageRefQueue = new ReferenceQueue<SystemImage>();
		customImageRefs = new HashMap<String, CustomImageRef>();
		customImageRefQueue = new ReferenceQueue<CustomImage>();
	}

	/**
	 * A null db leaves sysDb_ null, so getInstance(BasicDataBase) can fill it in later.
	 */
	public ImageManager(BasicDataBase db){
		this();
		if(db != null){
			sysDb_ = db;
		}
		
		// The cache mode is read once, here. Only "page" (any case) picks page-level caching;
		// "window" or any other text picks window level. imageCacheMode_ must be non-null.
		OaSetInfo oset = Global.getOaSetInfo();
		if(oset.imageCacheMode_.equalsIgnoreCase("page")){
			cacheMode_ = IMAGECACHEMODE_PAGE;
		}else{
			cacheMode_ = IMAGECACHEMODE_WINDOW;
		}
	}
	/**
	 * Gets ImageManager static instance.
	 * 
	 * @return ImageManager entity
	 */
	public static ImageManager getInstance() {		
		// Uses the private constructor, so cacheMode_ stays 0 and sysDb_ stays null. If this runs
		// before getInstance(BasicDataBase), the later call only adds the database, and the
		// instance keeps window-level caching whatever the setting says.
		if (gInstance_ == null) {
			gInstance_ = new ImageManager();
		}
		
		return gInstance_;
	}
	
	/**
	 * Maps each ImageMan value to a drawable id by asking Utils.getResourcesIdentifier for an
	 * "R.drawable.<name>" string. The lookup is repeated on every call. The returned id is the key
	 * of systemImageRefs.
	 */
	private int resourceID(ImageMan systemID){
		switch(systemID){
		case SYSTEM_IMAGE_FILESET_HEAD:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_head_fileset");
		case SYSTEM_IMAGE_FILESET_EXPAND:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_fileset_expanded");
		case SYSTEM_IMAGE_FILESET_COLLAPSE:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_fileset_shrink");
		case SYSTEM_IMAGE_FILESET_ICON:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_fileset_icon");
		case SYSTEM_IMAGE_RADIO_NORMAL:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_radio_overlay");
		case SYSTEM_IMAGE_RADIO_NORMAL_DIS:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_radio_overlay_disabled");
		case SYSTEM_IMAGE_RADIO_SELECTED:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_radio_overlay_selected");
		case SYSTEM_IMAGE_RADIO_SELECTED_DIS:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_radio_overlay_selected_disabled");
		case SYSTEM_IMAGE_CHECKBOX_NORMAL:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_checkbox_overlay");
		case SYSTEM_IMAGE_CHECKBOX_NORMAL_DIS:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_checkbox_overlay_disabled");
		case SYSTEM_IMAGE_CHECKBOX_SELECTED:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_checkbox_overlay_selected");
		case SYSTEM_IMAGE_CHECKBOX_SELECTED_DIS:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_checkbox_overlay_selected_disabled");
		case SYSTEM_IMAGE_TREE_DEPLOY:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_tree_deploy");
		case SYSTEM_IMAGE_TREE_UNDEPLOY:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_tree_undeploy");
		case SYSTEM_IMAGE_ERROR:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_errorimage");
		case SYSTEM_IMAGE_WAIT:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_waitimage");
		case SYSTEM_IMAGE_OPTION_SELECTED:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_popmenu_selected");
		case SYSTEM_IMAGE_MENU_ARROW_RIGHT:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_menu_arrow_right");
		case SYSTEM_IMAGE_PREVIEW_PREV:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_prev_preview");
		case SYSTEM_IMAGE_PREVIEW_PREV_S:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_prev_s_preview");
		case SYSTEM_IMAGE_PREVIEW_PREV_D:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_prev_d_preview");
		case SYSTEM_IMAGE_PREVIEW_NEXT:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_next_preview");
		case SYSTEM_IMAGE_PREVIEW_NEXT_S:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_next_s_preview");
		case SYSTEM_IMAGE_PREVIEW_NEXT_D:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_next_d_preview");
		case SYSTEM_IMAGE_PREVIEW_UP:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_up_preview");
		case SYSTEM_IMAGE_PREVIEW_UP_S:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_up_s_preview");
		case SYSTEM_IMAGE_PREVIEW_UP_D:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_up_d_preview");
		case SYSTEM_IMAGE_PREVIEW_DOWNSIZING:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_downsizing_preview");
		case SYSTEM_IMAGE_PREVIEW_DOWNSIZING_S:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_downsizing_s_preview");
		case SYSTEM_IMAGE_PREVIEW_DOWNSIZING_D:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_downsizing_d_preview");
		case SYSTEM_IMAGE_PREVIEW_FULL:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_full_preview");
		case SYSTEM_IMAGE_PREVIEW_FULL_S:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_full_s_preview");
		case SYSTEM_IMAGE_PREVIEW_FULL_D:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_full_d_preview");
		case SYSTEM_IMAGE_PREVIEW_NORMAL:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_normal_preview");
		case SYSTEM_IMAGE_PREVIEW_NORMAL_S:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_normal_s_preview");
		case SYSTEM_IMAGE_PREVIEW_NORMAL_D:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_normal_d_preview");
		case SYSTEM_IMAGE_PREVIEW_MENUBARBG:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_menubarbg_preview");
		case SYSTEM_ICON_DECODE:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_decode_icon");
		// Uses the same drawable name as SYSTEM_ICON_PRINTER, so both values resolve to one id and
		// share one systemImageRefs entry.
		case SYSTEM_ICON_HSWSCANDECODE:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_printer");
		case SYSTEM_ICON_PRINTER:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_printer");
		case SYSTEM_ICON_DATE:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_date_icon");
		case SYSTEM_MSGBOX_INFO:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_alert_info");
		case SYSTEM_MSGBOX_ALARM:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_alert_alarm");
		case SYSTEM_MSGBOX_ASK:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_alert_aks");
		case SYSTEM_MSGBOX_ERROR:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_alert_error");
		case SYSTEM_ICON_TIME:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_time_icon");
		case SYSTEM_SELECT_ICON:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_select_icon");
		case SYSTEM_CAMERA_ICON:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_camera_icon");
		case SYSTEM_RECORD_ICON:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_mic_icon");
		case SYSTEM_RECORD_MIDDLE_ICON:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_record_middle");
		case SYSTEM_FILE_ICON:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_common_dir");
		case SYSTEM_FILE_DOC:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_common_doc");
		case SYSTEM_FILE_PDF:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_common_pdf");
		case SYSTEM_FILE_ZIP:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_common_zip");	
		case SYSTEM_FILE_REGULAR:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_common_txt");
		case SYSTEM_FILE_PLAY:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_common_video");
		case SYSTEM_FILE_PIC:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_common_pic");
		case SYSTEM_FILE_EXCEL:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_common_excel");
		case SYSTEM_FILE_MUSIC:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_common_audio");
		case SYSTEM_FILE_PPT:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_common_ppt");
		case SYSTEM_FILE_UNKOWN:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_common_unkown");
		case SYSTEM_HANDSIGN_DELETE:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_handsign_delete");
		case SYSTEM_COMMON_OVERLAY:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_common_overlay");
		case SYSTEM_COMMON_OVERLAY_CLICK:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_common_overlay_click");
		case SYSTEM_IMAGE_FILEBROWER_UP_ICON:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_filebrowser_up");
		case SYSTEM_HANDSIGN_OK:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_handsign_ok");
		case SYSTEM_POPMENU_ICON:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_popmenu_icon");
		case SYSTEM_TITLEBAR_BACK_CLICK:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_titlebar_back_click");
		case SYSTEM_TITLEBAR_BACK:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_titlebar_back");
		case SYSTEM_TITLEBAR_OK:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_titlebar_ok");
		case SYSTEM_TITLEBAR_OK_CLICK:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_titlebar_ok_click");
		case SYSTEM_TITLEBAR_OVERLAY:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_titlebar_overlay");
		case SYSTEM_IMAGE_ATTACHBROWSER_FIRST:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_attachbrowser_start");
		case SYSTEM_IMAGE_ATTACHBROWSER_LAST:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_attachbrowser_end");
		case SYSTEM_IMAGE_ATTACHBROWSER_PREV:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_attachbrowser_prev");
		case SYSTEM_IMAGE_ATTACHBROWSER_NEXT:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_attachbrowser_next");
		case SYSTEM_IMAGE_ATTACHBROWSER_TOPIC:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_attachbrowser_pic");
		case SYSTEM_IMAGE_ATTACHBROWSER_TOTEXT:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_attachbrowser_file");
		case SYSTEM_IMAGE_ATTACHBROWSER_CLOSE:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_attachbrowser_close");
		case SYSTEM_IMAGE_ATTACHBROWSER_CLOSE_BACKGROUND:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_attachbrowser_close_bg");
		case SYSTEM_IMAGE_ATTACHBROWSER_BACKGROUND:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_attachbrowser_bg");
		case SYSTEM_IMAGE_CANERA_DELETE:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_camera_delete");
		case SYSTEM_IMAGE_CANERA_PHOTO_NOPICTURE:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_photo_big_nopicture");
		case SYSTEM_IMAGE_SMALLBUBBLES_OVERLAY:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_smallbubbles_overlay");
		case SYSTEM_IMAGE_SIGNATURE_EDIT:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_signature_edit");
		case SYSTEM_IMAGE_SIGNATURE_EDIT_SELECTED:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_signature_edit_click");
		case SYSTEM_IMAGE_SIGNATURE_PENSIZE:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_signature_pensize");
		case SYSTEM_IMAGE_SIGNATURE_PENSIZE_SELECTED:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_signature_pensize_click");
		case SYSTEM_IMAGE_SIGNATURE_PENCOLOR:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_signature_color");
		case SYSTEM_IMAGE_SIGNATURE_PENCOLOR_SELECTED:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_signature_color_click");
		case SYSTEM_IMAGE_SIGNATURE_DELETE:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_signature_delete");
		case SYSTEM_IMAGE_SIGNATURE_DELETE_SELECTED:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_signature_delete_click");
		case SYSTEM_IMAGE_SIGNATURE_SUBMIT:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_signature_submit");
		case SYSTEM_IMAGE_SIGNATURE_SUBMIT_SELECTED:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_signature_submit_click");
		case SYSTEM_IMAGE_SIGNATURE_CANCEL:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_signature_cancel");
		case SYSTEM_IMAGE_SIGNATURE_CANCEL_SELECTED:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_signature_cancel_click");
		case SYSTEM_IMAGE_HANDSIGN_SELECTED_PENCOLOR:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_toolsbar_color_current");
		case SYSTEM_IMAGE_PREVIEW_PRELOAD:
			return Utils.getResourcesIdentifier(null,"R.drawable.exmobi_preview_preload");
		// -1 is the "no mapping" sentinel that getSystemImage(ImageMan, long) checks before
		// touching the cache.
		default:
			return -1;
		}
	}

	
	/*
	 * 返回UIDrawable
	 */
	public Drawable getSystemImage(ImageMan imageID, long htmlPageUID){
		// Resolves the id, then reuses the live cached SystemImage for it. On a miss, or when the
		// soft reference was cleared, it loads a new one and stores it. A cached image keeps the
		// page UID of the call that loaded it, so later callers share it while clearByPageUID
		// removes it only for that first page.
		Drawable systemDrawable = null;
		int resourceID = resourceID(imageID);
		if(resourceID == -1){
			Log.w(tag, "getSystemImage():Can not find system image,imageID = " + imageID);
		}else{
			SystemImage image = null;
			// A key can still be present after collection, in which case get() returns null and
			// the branch below reloads. The put in cacheSystemImage then replaces the stale
			// reference.
			if(systemImageRefs.containsKey(resourceID)){
				SystemImageRef ref = systemImageRefs.get(resourceID);
				image = ref.get();
			}
			if(image == null){
				image = new SystemImage(resourceID, htmlPageUID);
				cacheSystemImage(image);
				Log.i(tag, "getSystemImage():Retrieve image: resourceID = " + resourceID +
						", htmlpageUID = " + htmlPageUID);
			}
			systemDrawable = image.getSystemImage();
		}
		return systemDrawable;
		
	}
	
	
	/**
	 * Drains every reference the collector has queued and removes its key. The key comes from the
	 * resourceID copied into the reference, because the SystemImage itself is already gone.
	 */
	private void cleanSystemImageCache(){
		synchronized(systemLock){
			while(true){
				SystemImageRef ref = (SystemImageRef) systemImageRefQueue.poll();
				if(ref == null)
					break;
				
				systemImageRefs.remove(ref.resourceID);
			}
		}
	}
	
	/**
	 * Registers the new reference with systemImageRefQueue so it is reported when cleared. put
	 * replaces any earlier entry for the same resource id.
	 */
	private void cacheSystemImage(SystemImage em){
		synchronized(systemLock){
			SystemImageRef ref = new SystemImageRef(em, systemImageRefQueue);
			systemImageRefs.put(ref.resourceID, ref);
		}
	}

	
	/**
	 * Same lookup-or-load flow as getSystemImage, keyed by the URL string. A null or empty URL
	 * returns null and caches nothing. A load that yields no drawable is cached as well: its
	 * CustomImage holds null, so later calls keep returning null until the entry is cleared or
	 * collected.
	 */
	public Drawable getCustomImage(String imageURL, long htmlpageUID){
		Drawable customDrawable = null;
		if(imageURL != null && imageURL.length() != 0){
			CustomImage image = null;
			if(customImageRefs.containsKey(imageURL)){
				CustomImageRef ref = customImageRefs.get(imageURL);
				image = ref.get();
			}
			if(image == null){
				image = new CustomImage(imageURL, htmlpageUID);
				cacheCustomImage(image);
				Log.i(tag, "getCustomImage():Retrieve image: imageURL = " + imageURL + 
						", htmlpageUID = " + htmlpageUID);
			}
			customDrawable = image.getCustomImage();
			
		}
		return customDrawable;
		
	}
	
	/**
	 * Keys the map by the URL copied into the reference. A second load of the same URL replaces
	 * the first entry.
	 */
	private void cacheCustomImage(CustomImage em){
		synchronized(customLock){
			CustomImageRef ref = new CustomImageRef(em, customImageRefQueue);
			customImageRefs.put(ref.imageURL, ref);
		}
	}
	
	/**
	 * Removes the map key of every collected CustomImage, using the URL held by its reference.
	 */
	private void cleanCustomImageCache(){
		synchronized(customLock){
			while(true){
				CustomImageRef ref = (CustomImageRef) customImageRefQueue.poll();
				if(ref == null)
					break;
				
				customImageRefs.remove(ref.imageURL);
			}
		}
	}

	/**
	 * Drains both queues first, then empties both maps, each under its own lock. The two maps are
	 * emptied one after the other, not as one step.
	 */
	public void clearCache(){	
		cleanSystemImageCache();
		cleanCustomImageCache();
		
		synchronized(systemLock){
			systemImageRefs.clear();
		}
		
		synchronized(customLock){
			customImageRefs.clear();
		}
	}
	
	/**
	 * Drops entries from both soft-reference maps whose live image was first loaded for
	 * htmlpageUID. Entries whose image was already collected are removed by the queue drain at the
	 * end of each helper.
	 */
	public void clearByPageUID(long htmlpageUID){
		clearCustomImageByPageUID(htmlpageUID);
		clearSystemImageByPageUID(htmlpageUID);
	}
	
	/**
	 * Walks the key set and takes customLock only around each removal. A match is removed through
	 * the iterator, which keeps the walk valid, and the queue is drained after the loop.
	 */
	private void clearCustomImageByPageUID(long htmlpageUID){
		if(customImageRefs != null && !customImageRefs.isEmpty()){
			Iterator<String> iter = customImageRefs.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				CustomImageRef customImageVal = customImageRefs.get(key);
				if(customImageVal != null){
					CustomImage myCustomImage = customImageVal.get();
					// Only a still-live image carries a page UID to compare. A collected one
					// returns null here and is left to cleanCustomImageCache.
					if(myCustomImage != null && htmlpageUID == myCustomImage.getHtmlPageUID()){
						synchronized(customLock){
							iter.remove();
							customImageRefs.remove(key);
							Log.i(tag, "clearCustomImageByPageUID():Clear custom image htmlpageUID = " + htmlpageUID);
						}
					}
				}
			}
			cleanCustomImageCache();
		}
			
	}
	
	/**
	 * Mirror of clearCustomImageByPageUID over systemImageRefs under systemLock, ending with
	 * cleanSystemImageCache.
	 */
	private void clearSystemImageByPageUID(long htmlpageUID){
		if(systemImageRefs != null && !systemImageRefs.isEmpty()){
			Iterator<Integer> iter = systemImageRefs.keySet().iterator();
			while (iter.hasNext()) {
				Integer key = iter.next();
				SystemImageRef systemImageVal = systemImageRefs.get(key);
				if(systemImageVal != null){
					SystemImage mySystemImage = systemImageVal.get();
					if(mySystemImage != null && htmlpageUID == mySystemImage.getHtmlPageUID()){
						synchronized(systemLock){
							iter.remove();
							systemImageRefs.remove(key);
							Log.i(tag, "clearSystemImageByPageUID():Clear system image htmlpageUID = " + htmlpageUID);
						}
					}
				}
			}
			cleanSystemImageCache();
		}
		
	}
	
	
	
	/**
	 * The drawable is loaded in the constructor, so the soft reference keeps the decoded image
	 * itself. pageUID records the page that caused the load.
	 */
	private static class CustomImage{
		private String imageURL;		//包含sys:路径
		private Drawable customDrawable;
		private long pageUID;
		
		public CustomImage(String imageURL, long htmlPageUID){
			this.imageURL = imageURL;
			pageUID = htmlPageUID;
			customDrawable = FileUtils.getDrawable(imageURL, GaeaMain.getContext());
		}
		
		public String getImagePath(){
			return imageURL;	
		}
		
		public Drawable getCustomImage(){
			return customDrawable;
		}

		public long getHtmlPageUID() {
			return pageUID;
		}
	}
	
	/**
	 * The URL is copied out of the referent at construction, because once the collector clears the
	 * reference, get() returns null and cleanCustomImageCache still needs the map key.
	 */
	private static class CustomImageRef extends SoftReference<CustomImage>{
		private String imageURL;	
		
		public CustomImageRef(CustomImage em, ReferenceQueue<CustomImage> q){
			super(em, q);
			imageURL = em.getImagePath();
		}
	}

	
	/**
	 * Loads its drawable from resourcesMan immediately, so whatever holds this object holds the
	 * decoded drawable.
	 */
	private static class SystemImage{
		private int resourceID;
		private Drawable systemDrawable;

		private long pageUID;
		public SystemImage(int resourceID, long htmlPageUID){
			this.resourceID = resourceID;
			systemDrawable = resourcesMan.getDrawable(resourceID);
			pageUID = htmlPageUID;
		}
		
		public int getResourceID(){
			return resourceID;
		}

		public Drawable getSystemImage(){
			return systemDrawable;
		}

		public long getHtmlPageUID() {
			return pageUID;
		}
	}
	/**
	 * Keeps its own copy of the resource id so the map key is still known after the referent is
	 * collected.
	 */
	private static class SystemImageRef extends SoftReference<SystemImage>{
		private int resourceID;
		
		public SystemImageRef(SystemImage em, ReferenceQueue<SystemImage> q){
			super(em, q);
			resourceID = em.getResourceID();
		}
	}
	
	/**
	 * Checks the static singleton, not this object. An instance made with the public constructor
	 * while no singleton exists reports false.
	 */
	public boolean isInit(){
		if(gInstance_ == null){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Returns a Bitmap from the window or page maps, not from the soft-reference caches. A null or
	 * empty path, or a null sender, gives null before any lookup. cacheMode_ picks the level, and
	 * any value other than IMAGECACHEMODE_PAGE means window level.
	 */
	public Bitmap getCustomImage(String path, HtmlPage sender) {
		Bitmap imageInfo = null;
		if (path == null || path.length() <= 0 || sender == null) {
			return null;
		}
		if(cacheMode_ == IMAGECACHEMODE_PAGE){
			imageInfo = getPageLevelImage(path, sender);
		}else{
			imageInfo = getWindowLevelImage(path, sender);
		}
		
		return imageInfo;
	}
	
	
	/**
	 * The cast assumes EventManager module 0 is the WinManagerModule. The search covers only
	 * windows whose appId_ equals sender.appid_ ignoring case, visiting windows and their pages
	 * from the last index down and returning the first bitmap found. On a miss the bitmap is
	 * decoded and stored in the sender page's own map. A failed decode is not stored, so it is
	 * retried on the next call.
	 */
	public Bitmap getPageLevelImage(String path, HtmlPage sender) {
		Bitmap imageInfo = null;
		if (path == null || sender == null) {
			return null;
		}
		
		//先在同一应用的页面缓存中查找
		WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(0);
		ArrayList<Window> windows = wmm.getWindows();
		// Walking from the end visits the highest-index windows first, so when several pages hold
		// the same path, the first match from the end is the one returned.
		for(int i=windows.size() - 1;i>=0;i--){
			Window window = windows.get(i);
			if(window.appId_.equalsIgnoreCase(sender.appid_)){
				ArrayList<HtmlPage> pages = window.getHtmlPages();
				for (int j = pages.size() - 1; j >= 0; j--) {
					imageInfo = pages.get(j).imageCacheList_.get(path);
					if(imageInfo != null){
						return imageInfo;
					}
				}
			}
		}
		
		
		if(imageInfo == null){
			imageInfo = FileUtils.getBitmap(path, GaeaMain.getContext());

			if (imageInfo != null) {
				// Stored only in the requesting page, not in every matching window, so other apps'
				// windows never see it.
				sender.imageCacheList_.put(path, imageInfo);
			}
		}
		
		return imageInfo;
	}

	/**
	 * Searches the imageCacheList_ of every window of the sender's app from the last index down.
	 * On a miss it decodes the file and stores it in currentWindow, the last matching window
	 * visited. Example: windows [A(x), B(y), C(x)] with sender app x: C misses, B is skipped, A
	 * misses, so the bitmap is stored in A. The next lookup checks C, then finds it in A. If no
	 * window matches, the bitmap is returned without being kept.
	 */
	public Bitmap getWindowLevelImage(String path, HtmlPage sender) {
		Bitmap imageInfo = null;
		if (path == null || sender == null) {
			return null;
		}
		
		WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(0);
		ArrayList<Window> windows = wmm.getWindows();
		Window currentWindow = null;
		for(int i=windows.size() - 1;i>=0;i--){
			Window window = windows.get(i);
			if(window.appId_.equalsIgnoreCase(sender.appid_)){
				currentWindow = window;
				imageInfo = window.imageCacheList_.get(path);
				if(imageInfo != null){
					return imageInfo;
				}
			}
		}
		if(imageInfo == null){
			imageInfo = FileUtils.getBitmap(path, GaeaMain.getContext());
		}
		// currentWindow is null when no window matches the sender's app, and a null bitmap is
		// never stored.
		if(currentWindow != null && imageInfo != null){
			currentWindow.imageCacheList_.put(path, imageInfo);
		}
		
		return imageInfo;
	}
	
	/**
	 * Creates the singleton with the database and the configured cache mode when none exists. If
	 * one exists without a database, it adopts _db. A database already set is never replaced, and
	 * a null _db leaves a missing one missing.
	 */
	public static ImageManager getInstance(BasicDataBase _db) {		
		if (gInstance_ == null) {
			gInstance_ = new ImageManager(_db);
		}
		if(gInstance_ != null && gInstance_.sysDb_ == null){
			gInstance_.sysDb_ = _db;
		}
		
		return gInstance_;
	}
	  
	
	/**
	 * Builds ImgInfoCacheTab from the SQL text in the system file createimagetable.sql, and only
	 * when the table is missing. A failed create is logged and does not stop the next two steps.
	 * Both of those create their table if needed and then sync rows against files on disk.
	 */
	public void createTable(Context context){
		if(!sysDb_.isTableExist("ImgInfoCacheTab")){
			String path = Utils.getSysFilePath("sys", "createimagetable.sql");
			String sql = FileUtils.readFile(path,context);
			if(!sysDb_.executeUpdate( sql)){
				Log.e(tag, "createTable():Can NOT create image table! ");
			}
		}
		createStartUpImageTab();	//创建启动画面缓存表
		createPhotoUploadImageTab();//创建照相机上传缓存表
	}
	
	/**
	 * 转义SQL字符串常量中的单引号
	 */
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Loops start at 1, so row 0 of executeQuery's result is never read as a record. Each later
	 * row is mapped through PhotoUploadImageCacheValueIndex. A null or one-row result gives an
	 * empty list.
	 */
	public ArrayList<PhotoUploadImageInfo> getAllPhotoUploadImages() {
		ArrayList<PhotoUploadImageInfo> caches = new ArrayList<PhotoUploadImageInfo>();
		String sql = "select * from PhotoUploadInfoTab";
		ArrayList<String[]> list = sysDb_.executeQuery(sql);
		if (list != null && list.size() > 1) {
			for (int i = 1; i < list.size(); i++) {
				String[] item = list.get(i);
				PhotoUploadImageInfo data = new PhotoUploadImageInfo();
				data.filename = getValueByIndex(item, PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_FILENAME);
				data.foldername = getValueByIndex(item, PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_FOLDERNAME);
				data.description = getValueByIndex(item, PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_DESCRIPTION);
				data.updateTime = getValueByIndex(item, PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_UPDATETIME);
				caches.add(data);
			}
		}
		return caches;
	}
	
	/**
	 * 创建拍照图片表
	 */
	public boolean createPhotoUploadImageTab() {
		boolean result = true;
		
		boolean isExit = sysDb_.isTableExist("PhotoUploadInfoTab");
		if (isExit) {
			return result;
		}
		StringBuffer tmp = new StringBuffer();
		tmp.append("create table ");
		tmp.append("PhotoUploadInfoTab");
		tmp.append("(");
		tmp.append("uid INTEGER primary key autoincrement").append(',');
		tmp.append("foldername nvarchar(100)").append(',');
		tmp.append("filename nvarchar(100)").append(',');
		tmp.append("description nvarchar(256)").append(',');
		tmp.append("updatetime nvarchar(50)");
		tmp.append(")");
		String SQL = tmp.toString();
		this.sysDb_.executeUpdate(SQL);
		String cameraPath = Utils.getSysDirectory("data/photoupload/");
		ArrayList<PhotoUploadImageInfo> list = this.getAllPhotoUploadImages();
		for (int i = 0; i < list.size(); i++) {
			PhotoUploadImageInfo info = list.get(i);
			StringBuffer filetmp = new StringBuffer();
			filetmp.append(cameraPath).append('/');
			if(info.foldername != null && info.foldername.length() > 0){
				filetmp.append(info.foldername).append('/');
			}
			filetmp.append(info.filename);
			String path = filetmp.toString();
			File fi = new File(path);
			boolean isExist = fi.exists();
			if (!isExist) {
				this.deletePhotoUploadImage(info.filename);
			}
		}
		return result;
	}
	
	/**
	 * 删除照相机上传缓存表的记录
	 * @param filename
	 */
	public void deletePhotoUploadImage(String filename){
		String SQL = getPhotoUploadImageSQLDeleteScript(filename);
		this.sysDb_.executeUpdate(SQL);
	}
	
	private String getPhotoUploadImageSQLDeleteScript(String filename){
		StringBuffer s = new StringBuffer();
		s.append("delete from PhotoUploadInfoTab").append(" where ");
		s.append("filename = '").append(escapeSql(filename)).append("' ");
		s.append(';');
		return s.toString();
	}
	
	/**
	 * 根据url查询图片
	 * @param url	图片的url
	 * @return
	 */
	public OpenFileDataInfo getImageDataInfo(String url){
		OpenFileDataInfo data = null;
		if(url == null || url.trim().length() == 0){
			return null;
		}
		// Matches the stored URL exactly, after the quotes are escaped.
		String sql = "select * from ImgInfoCacheTab where url = '"+escapeSql(url)+"'; ";
		ArrayList<String[]> list = sysDb_.executeQuery( sql);
		if(list != null && list.size() > 1){
			String[] item = list.get(1);
			String path = getValueByIndex(item,IMAGECACHE_PATH);
			if(path != null){
				File fi = new File(path);
				if(fi.exists()){
					data = new OpenFileDataInfo();
					data.path = path;
					data.url = getValueByIndex(item,IMAGECACHE_URL);
					data.updatetime = getValueByIndex(item,IMAGECACHE_UPDATETIME);
				}else{
					String sqldelete = "delete from ImgInfoCacheTab where " +
							"url = '"+ escapeSql(url) +"' ;";
					sysDb_.executeUpdate( sqldelete);	// 数据库表的数据和图片缓存目录的文件进行同步
				}
			}
		}
		return data;
	}
	/**
	 *插入图片到数据库 
	 *@param keyUrl 文件URl
	 *@param filePath 文件路径
	 * @return boolean
	 */
	public boolean insertDataBase(String keyUrl, String filePath){
		// **数据库ImgInfoCacheTab格式：[uid][URL][cacheFilePath][updateTime]

		if(keyUrl == null || keyUrl.trim().length() == 0){
			return false;
		}

		if(filePath == null || filePath.trim().length() == 0){
			return false;
		}
	
		// Example: with 203 indexed rows, the first 3 in query order and their files are removed,
		// leaving 200 before this insert adds one.
		deleteDataByCount(IMAGECACHE_COUNT);
         // Like the byte[] overload, this overload stores updatetime as DateTime seconds.
         String date = String.valueOf(new DateTime().getSeconds());
		
		 StringBuffer tmpSql = new StringBuffer(100);
		 tmpSql.append("insert into ImgInfoCacheTab(url,cachefilename,updatetime) values(");
		 tmpSql.append('\'').append(escapeSql(keyUrl)).append('\'');
		 tmpSql.append(",").append('\'').append(escapeSql(filePath)).append('\'');
		 tmpSql.append(",").append('\'').append(date).append('\'');
		 tmpSql.append(");");
		 return sysDb_.executeUpdate(tmpSql.toString());
		
	}
	/**
	 *插入图片到数据库 
	 *@param data 文件数据
	 *@param url 文件URl
	 * @return boolean
	 */
	public boolean insertDataBase(byte[] data, String url){
		// **数据库ImgInfoCacheTab格式：[uid][URL][cacheFilePath][updateTime]

		OpenFileDataInfo dataInfo = getImageDataInfo(url);
		
		if(dataInfo != null){
			return true;
		}
		
		deleteDataByCount(IMAGECACHE_COUNT);

		 
		 //创建缓存文件
		 String path = getCacheDirPath() + "/" + Utils.md5(url) + ".data";
		 
		 // The name comes from the URL's hash, so the same URL always maps to the same file, and
		 // any leftover file is removed before the new bytes are written.
		 File fi = new File(path);
		 if(fi.exists()){
			 boolean isOk = fi.delete();
			 if(!isOk){
				 Log.e(tag, "insertDataBase():Can NOT delete file = " + path );
			 }
		 }
		 if(!FileUtils.writeFile(path, data)){
			 Log.e(tag, "insertDataBase():Can NOT write file = " + path );
		 }
		 
		StringBuffer tmpSql = new StringBuffer(256);
		DateTime time = new DateTime();

		tmpSql.append("insert into ImgInfoCacheTab(url,cachefilename,updatetime) values(");
		tmpSql.append('\'').append(escapeSql(url)).append('\'');
		tmpSql.append(",").append('\'').append(escapeSql(path)).append('\'');
		tmpSql.append(",").append('\'').append(time.getSeconds()).append('\'');
		tmpSql.append(");");
		return sysDb_.executeUpdate(tmpSql.toString());
	}
	
	/**
	 * Resolves CACHE_PATH through Utils.getSysFilePath. insertDataBase(byte[], String) builds its
	 * file names under this directory, and checkFiles scans the same directory.
	 */
	public static String getCacheDirPath(){
		String dir = Utils.getSysFilePath(CACHE_PATH);
		return dir;
	}
	
	/**
	 * 清理过期图片及缓存目录中没有记录的文件
	 */
	public void checkFiles(){
		OaSetInfo set = Global.getOaSetInfo();
		deleteDataByTime(set.saveCacheDays_);
		deletePhotoUploadDataByTime(set.saveCacheDays_);//清理过期的照相机上传图片
		String CachePath = Utils.getSysFilePath(CACHE_PATH);
		File fi = new File(CachePath);
		boolean fileOK = true;
		if(fi.exists()){
			File[] subFile = fi.listFiles();
	        ArrayList<OpenFileDataInfo> cachelist = getAllCacheDatas();

			// Each file is compared against every indexed row, so the cost is files times rows. A
			// listFiles result of null (the path is not a directory) would end here with an
			// exception.
			for (int i = 0; i < subFile.length; i++) {
				boolean isFind = false;
				File file = subFile[i];
				if (!file.isDirectory()) {
					for(int j = 0 ;j < cachelist.size(); j++){
						OpenFileDataInfo info = cachelist.get(j);
						if(file.getPath().equals(info.path)){
							isFind = true;
							break;
						}
					}
					if(!isFind && file.exists()){
						fileOK &=file.delete();
					}
				}
			}

		}else{
			fileOK &= fi.mkdirs();
		}
		if(!fileOK){
			Log.e(tag, "checkFiles():delete or make files failed!");
		}
	}
	/**
	 * 删除超过保存天数的图片
	 * @param day
	 */
	public void deleteDataByTime(String day) {
		Resources rs = GaeaMain.getContext().getResources();
		if(day == null || day.equalsIgnoreCase(rs.getString(Utils.getResourcesIdentifier(null,"R.string.exmobi_cache_threshold_day_never")))){
			return;
		}
		int n = Utils.parseToInt(day.replace(rs.getString(Utils.getResourcesIdentifier(null,"R.string.exmobi_cache_threshold_unit")), ""), 3);
		if(n <= 0){
			deleteDataByCount(0);
			return;
		}
	    DateTime date = new DateTime();
	    // Cutoff in DateTime seconds. For example, 7 days gives now minus 604800, and every row
	    // whose numeric updatetime is smaller is purged.
	    int time = date.getSeconds() - 86400 * n;
		String sqlquery = "select * from ImgInfoCacheTab where updatetime < " + time + "; ";
		ArrayList<String[]> list = sysDb_.executeQuery(sqlquery);
		if(list != null ){
			if(list.size() > 1){
				ArrayList<OpenFileDataInfo> caches = new ArrayList<OpenFileDataInfo>();
				int i;
				for(i = 1;i<list.size();i++){
					String[] item = list.get(i);
					String path = getValueByIndex(item,IMAGECACHE_PATH);
					if(path != null){
						OpenFileDataInfo data = new OpenFileDataInfo();
						data.path = path;
						data.url = getValueByIndex(item,IMAGECACHE_URL);
						data.updatetime = getValueByIndex(item,IMAGECACHE_UPDATETIME);
						caches.add(data);
					}
				}
				for(i = caches.size() - 1;i>=0;i-- ){
					OpenFileDataInfo data = caches.get(i);
					File fi = new File(data.path);
					if(fi.exists()){
						boolean isOk = fi.delete();
						if(!isOk){
							Log.e(tag, "deleteDataByTime():Can NOT delete file = " + data.path );
						}
					}

					// Deletes by URL, so every row sharing that URL goes, even ones newer than the
					// cutoff.
					String sqldelete = "delete from ImgInfoCacheTab where " +
							"url = '"+ escapeSql(data.url) +"' ;";
					sysDb_.executeUpdate( sqldelete);
				}
				
			}
		}
	}
	
	/**
	 * Deletes each recorded photo path, then the whole photoupload directory, recreates the
	 * directory empty, and removes every PhotoUploadInfoTab row. The directory is emptied before
	 * the table.
	 */
	private void clearAllPhotoUploadImages() {
		ArrayList<PhotoUploadImageInfo> cachelist = this.getAllPhotoUploadImages();
		String cameraPath = Utils.getSysDirectory("data/photoupload");
		for (int i = 0; i < cachelist.size(); i++) {
			PhotoUploadImageInfo info = cachelist.get(i);
			StringBuffer tmp = new StringBuffer();
			tmp.append(cameraPath).append('/');
			if(info.foldername != null && info.foldername.length() > 0){
				tmp.append(info.foldername).append('/');
			}
			tmp.append(info.filename);
			String path = tmp.toString();

			File fi = new File(path);
				// deleteFolder is applied even to single files, the same call used for the
				// directory afterwards.
				FileUtils.deleteFolder(fi);
			
		}
		File fi = new File(cameraPath);
		FileUtils.deleteFolder(fi);
		fi.mkdirs();
		String SQL = "delete from PhotoUploadInfoTab";
		sysDb_.executeUpdate(SQL);
	}
	
	/**
	 * Uses the same day parsing as deleteDataByTime, and a value of 0 or less wipes all photos
	 * through clearAllPhotoUploadImages. The cutoff is now minus n calendar days, formatted as
	 * yyyyMMddHHmmss and compared as quoted text. Because that format is fixed-width with the
	 * largest unit first, text order matches time order.
	 */
	public void deletePhotoUploadDataByTime(String day) {
		Resources rs = GaeaMain.getContext().getResources();
		if(day == null || day.equalsIgnoreCase(rs.getString(Utils.getResourcesIdentifier(GaeaMain.getContext(),"R.string.exmobi_cache_threshold_day_never")))){
			return;
		}
		int n = Utils.parseToInt(day.replace(rs.getString(Utils.getResourcesIdentifier(GaeaMain.getContext(),"R.string.exmobi_cache_threshold_unit")), ""), 3);
		if(n <= 0){
			this.clearAllPhotoUploadImages();
			return;
		}
	    Calendar cal = Calendar.getInstance();
	    cal.add(Calendar.DAY_OF_MONTH, -n);
	    String time = new SimpleDateFormat("yyyyMMddHHmmss").format(cal.getTime());
		String sqlquery = "select * from PhotoUploadInfoTab where updatetime < '" + time + "'; ";
		ArrayList<String[]> list = sysDb_.executeQuery(sqlquery);
		if(list != null ){
			if(list.size() > 1){
				ArrayList<PhotoUploadImageInfo> caches = new ArrayList<PhotoUploadImageInfo>();
				int i;
				for(i = 1;i<list.size();i++){
					String[] item = list.get(i);
					PhotoUploadImageInfo data = new PhotoUploadImageInfo();
					data.filename = getValueByIndex(item, PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_FILENAME);
					data.foldername = getValueByIndex(item, PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_FOLDERNAME);
					data.description = getValueByIndex(item, PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_DESCRIPTION);
					data.updateTime = getValueByIndex(item, PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_UPDATETIME);
					caches.add(data);
				}
				for(i = caches.size() - 1;i>=0;i-- ){
					PhotoUploadImageInfo data = caches.get(i);
					StringBuffer filetmp = new StringBuffer();
					// The directory is looked up again for each row, and the path is built the
					// same way as in createPhotoUploadImageTab.
					filetmp.append(Utils.getSysDirectory("data/photoupload")).append('/');
					if(data.foldername != null && data.foldername.length() > 0){
						filetmp.append(data.foldername).append('/');
					}
					filetmp.append(data.filename);
					File fi = new File(filetmp.toString());
					if(fi.exists()){
						boolean isOk = fi.delete();
						if(!isOk){
							Log.e(tag, "deletePhotoUploadDataByTime():Can NOT delete file = " + fi.getPath());
						}
					}

					// Deletes by filename, so rows in other folders with the same filename are
					// removed too.
					String sqldelete = "delete from PhotoUploadInfoTab where "+ 
							"filename = '"+ escapeSql(data.filename) +"' ;";
					sysDb_.executeUpdate( sqldelete);
				}
				
			}
		}
	}
	
	/**
	 * 删除指定数量的表记录，同时删除对应的缓存文件
	 * @param cnt 需要保留的表记录数量
	 */
	private void deleteDataByCount(int cnt) {
		ArrayList<OpenFileDataInfo> cachelist = getAllCacheDatas();

		if (cachelist.size() > cnt){
			while(cachelist.size() > cnt){
				OpenFileDataInfo data = cachelist.get(0);
				File fi = new File(data.path);
				if(fi.exists()){
					boolean isOk = fi.delete();
					if(!isOk){
						Log.e(tag, "deleteDataByCount():Can NOT delete file = " + data.path);
					}
				}
				// Deletes by URL, so duplicate rows for that URL also go, even though the loop
				// counts them as later entries.
				String sql = "delete from ImgInfoCacheTab where " +
								"url = '" + escapeSql(data.url) + "' ;";
				sysDb_.executeUpdate(sql);
				cachelist.remove(0);
			}

		}
		
	}
	
	
	
	/**
	 * Reads every ImgInfoCacheTab row from index 1 onward and skips rows whose path column is
	 * null. The list order is whatever the query returns, which deleteDataByCount relies on for
	 * trimming.
	 */
	private ArrayList<OpenFileDataInfo> getAllCacheDatas() {
		ArrayList<OpenFileDataInfo> caches = new ArrayList<OpenFileDataInfo>();
		String sql = "select * from ImgInfoCacheTab;";
		ArrayList<String[]> list = sysDb_.executeQuery(sql);
		if(list != null ){
			if(list.size() > 1){
				
				for(int i = 1;i<list.size();i++){
					String[] item = list.get(i);
					String path = getValueByIndex(item,IMAGECACHE_PATH);
					if(path != null){
						OpenFileDataInfo data = new OpenFileDataInfo();
						data.path = path;
						data.url = getValueByIndex(item,IMAGECACHE_URL);
						data.updatetime = getValueByIndex(item,IMAGECACHE_UPDATETIME);
						caches.add(data);
					}
				}
				
			}
		}
		return  caches;
	}
	
	
	/**
	 * Bounds-checked column read that returns null for a null row or an index outside 0..length-1.
	 * A short row therefore yields null fields instead of an exception.
	 */
	public String getValueByIndex(String[] list,int index){
		if(list == null || index < 0 || index >= list.length){
			return null;
		}
				
		return list[index];
	}

	/**
	 * Builds a select on the escaped filename. Every matching row is returned, and callers decide
	 * which one to use.
	 */
	public String getPhotoUploadImageSQLQueryScript(String filename) {
		StringBuffer sb = new StringBuffer();
		sb.append("select * from PhotoUploadInfoTab").append(" where ");
		sb.append("filename = '").append(escapeSql(filename)).append("' ");
		sb.append(';');
		return sb.toString();
	}
	
	/**
	 * Returns only the first matching row (index 1), or null when there is none. A filename shared
	 * by several folders gives whichever row the query returns first.
	 */
	public PhotoUploadImageInfo getPhotoUploadImageInfoById(String filename) {
		String SQL = getPhotoUploadImageSQLQueryScript(filename);
		ArrayList<String[]> list = this.sysDb_.executeQuery(SQL);
		if(list == null || list.size() <= 1){
			return null;
		}
		String[] item = list.get(1);
		PhotoUploadImageInfo data = new PhotoUploadImageInfo();	
		data.filename = this.getValueByIndex(item, PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_FILENAME);
		data.foldername = this.getValueByIndex(item, PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_FOLDERNAME);
		data.description = this.getValueByIndex(item, PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_DESCRIPTION);
		data.updateTime = this.getValueByIndex(item, PhotoUploadImageCacheValueIndex.PHOTOUPLOADCACHE_UPDATETIME);
		return data;
	}
	
	/**
	 * Stops silently if any stored filename equals info.filename ignoring case. Otherwise it
	 * stamps info.updateTime with the current yyyyMMddHHmmss text, which changes the caller's
	 * object, and inserts the row.
	 */
	public void insertPhotoUploadImageToDataBase(PhotoUploadImageInfo info){
		ArrayList<PhotoUploadImageInfo> list = getAllPhotoUploadImages();
		for (int i = 0; i < list.size(); i++) {
			PhotoUploadImageInfo cache = list.get(i);
			if (cache.filename.equalsIgnoreCase(info.filename)) {
				return ;
			}
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	    String tempDate = sdf.format(Calendar.getInstance().getTime());
	    info.updateTime = tempDate;
		StringBuffer tmpSql = new StringBuffer();
		tmpSql.append("insert into PhotoUploadInfoTab(foldername,filename,description,updatetime) values(");
		tmpSql.append('\'').append(escapeSql(info.foldername)).append('\'');
		tmpSql.append(",").append('\'').append(escapeSql(info.filename)).append('\'');
		tmpSql.append(",").append('\'').append(escapeSql(info.description)).append('\'');
		tmpSql.append(",").append('\'').append(info.updateTime).append('\'');
		tmpSql.append(");");
		String sql = tmpSql.toString();
		this.sysDb_.executeUpdate(sql);
	}
	
	/**
	 * Rewrites description and sets updatetime to now for rows with that filename. This also
	 * restarts the row's age for deletePhotoUploadDataByTime.
	 */
	public void updatePhotoUploadImageToDataBase(PhotoUploadImageInfo info){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	    String tempDate = sdf.format(Calendar.getInstance().getTime());
	    
	    StringBuffer tmpSql = new StringBuffer();
	    tmpSql.append("UPDATE PhotoUploadInfoTab ");
	    tmpSql.append("SET description='").append(escapeSql(info.description)).append("' ");
	    tmpSql.append(" ,updatetime='").append(tempDate).append("' ");
	    tmpSql.append("where filename = '").append(escapeSql(info.filename)).append("' ;");
	    String sql = tmpSql.toString();
		this.sysDb_.executeUpdate(sql);
	}
	/**
	 * 创建启动画面缓存表
	 */
	public boolean createStartUpImageTab(){
		boolean z = true;
		boolean isExit = sysDb_.isTableExist("StartUpTab");
		if(isExit){
			syncStartUpImages();
			return z;
		}
		StringBuffer tmp = new StringBuffer();
		tmp.append("create table ");
		tmp.append("StartUpTab");
		tmp.append("(");
		tmp.append("uid INTEGER primary key autoincrement").append(',');
		tmp.append("id nvarchar(256)").append(',');
		tmp.append("url nvarchar(256)").append(',');
		tmp.append("msg nvarchar(256)").append(',');
		tmp.append("starttime nvarchar(50)").append(',');
		tmp.append("endtime nvarchar(50)").append(',');
		tmp.append("updatetime nvarchar(50)").append(',');
		tmp.append("path nvarchar(256)");
		tmp.append(")");
		String SQL = tmp.toString();
		z = sysDb_.executeUpdate(SQL);
		// 创建文件目录
		String path = Utils.getSysFilePath("sys:data/startupimg");
		File fi = new File(path);
		if(!fi.exists()){
			fi.mkdirs();
		}
		// 同步数据库和缓存文件
		syncStartUpImages();
		return z;
	}
	/**
	 * Removes every row whose path file is missing. Deleting by id removes all rows sharing that
	 * id. Paths are non-null here because getAllStartUpImages skips rows without one.
	 */
	private void syncStartUpImages(){
		ArrayList<StartUpImageInfo> list = this.getAllStartUpImages();
		for (int i = 0; i < list.size(); i++) {
			StartUpImageInfo info = list.get(i);
			File fi1 = new File(info.path);
			if(!fi1.exists()){
				this.deleteStartUpImage(info.id);
			}
		}
	}
	/**
	 * 获取启动画面删除语句
	 * @param id
	 * @return
	 */
	public String getStartUpImageSQLDeleteScript(String id){
		StringBuffer s = new StringBuffer();
		s.append("delete from StartUpTab").append(" where ");
		s.append("id = '").append(escapeSql(id)).append("' ");
		s.append(';');
		return s.toString();
	}
	/**
	 * 获取启动画面查询语句
	 * @param id
	 * @return
	 */
	public String getStartUpImageSQLQueryScript(String id){
		StringBuffer s = new StringBuffer();
		s.append("select * from StartUpTab").append(" where ");
		s.append("id = '").append(escapeSql(id)).append("' ");
		s.append(';');
		return s.toString();
	}
	/**
	 * 获取所有启动画面缓存信息
	 * @return
	 */
	public ArrayList<StartUpImageInfo> getAllStartUpImages() {
		ArrayList<StartUpImageInfo> caches = new ArrayList<StartUpImageInfo>();
		String sql = new String("select * from StartUpTab;");
		ArrayList<String[]> list = this.sysDb_.executeQuery(sql);
		if (list != null && list.size() > 1) {
			for (int i = 1; i < list.size(); i++) {
				String[] item = list.get(i);
				String path = this.getValueByIndex(item, StartUpImageCacheValueIndex.STARTUPIMAGECACHE_PATH);
				if (path != null) {
					StartUpImageInfo data = new StartUpImageInfo();
					data.path = path;
					data.url = this.getValueByIndex(item, StartUpImageCacheValueIndex.STARTUPIMAGECACHE_URL);
					data.startTime = this.getValueByIndex(item, StartUpImageCacheValueIndex.STARTUPIMAGECACHE_STARTTIME);
					data.endTime = this.getValueByIndex(item, StartUpImageCacheValueIndex.STARTUPIMAGECACHE_ENDTIME);
					data.id = this.getValueByIndex(item, StartUpImageCacheValueIndex.STARTUPIMAGECACHE_ID);
					data.msg = this.getValueByIndex(item, StartUpImageCacheValueIndex.STARTUPIMAGECACHE_MSG);
					data.updateTime = this.getValueByIndex(item, StartUpImageCacheValueIndex.STARTUPIMAGECACHE_UPDATETIME);
					caches.add(data);
				}
			}
		}
		return caches;
	}
	/**
	 * 插入启动画面信息
	 * @param info
	 */
	public void insertStartUpImageToDataBase(StartUpImageInfo info){
		ArrayList<StartUpImageInfo> list = getAllStartUpImages();
		for (int i = 0; i < list.size(); i++) {
			StartUpImageInfo cache = list.get(i);
			if (cache.id.equalsIgnoreCase(info.id)) {
				return ;
			}
		}
		DateTime time = DateTime.getNow();
		info.updateTime = time.toDateString();
		StringBuffer tmpSql = new StringBuffer();
		tmpSql.append("insert into StartUpTab(id,url,starttime,endtime,updatetime,path) values(");
		tmpSql.append('\'').append(escapeSql(info.id)).append('\'');
		tmpSql.append(",").append('\'').append(escapeSql(info.url)).append('\'');
		tmpSql.append(",").append('\'').append(escapeSql(info.startTime)).append('\'');
		tmpSql.append(",").append('\'').append(escapeSql(info.endTime)).append('\'');
		tmpSql.append(",").append('\'').append(escapeSql(info.updateTime)).append('\'');
		tmpSql.append(",").append('\'').append(escapeSql(info.path)).append('\'');
		tmpSql.append(");");
		String sql = tmpSql.toString();
		this.sysDb_.executeUpdate(sql);
	}
	/**
	 * 更新启动画面信息
	 * @param info
	 */
	public void updateStartUpImageToDataBase(StartUpImageInfo info){
		StringBuffer tmpSql = new StringBuffer(100);
	    tmpSql.append("UPDATE StartUpTab ");
	    tmpSql.append("SET path='").append(escapeSql(info.path)).append("' ");
	    tmpSql.append("where id = '").append(escapeSql(info.id)).append("' ;");
	    String sql = tmpSql.toString();
		this.sysDb_.executeUpdate(sql);
	}
	/**
	 * 获取指定启动画面缓存信息
	 * @param id
	 * @return
	 */
	public StartUpImageInfo getStartUpImageInfoById(String id) {
		StartUpImageInfo data = null;
		String SQL = this.getStartUpImageSQLQueryScript(id);
		ArrayList<String[]> list = this.sysDb_.executeQuery(SQL);
		if (list != null && list.size() > 1) {
			for (int i = 1; i < list.size(); i++) {
				String[] item = list.get(i);
				String path = this.getValueByIndex(item, StartUpImageCacheValueIndex.STARTUPIMAGECACHE_PATH);
				if (path != null) {
					data = new StartUpImageInfo();
					data.path = path;
					data.url = this.getValueByIndex(item, StartUpImageCacheValueIndex.STARTUPIMAGECACHE_URL);
					data.startTime = this.getValueByIndex(item, StartUpImageCacheValueIndex.STARTUPIMAGECACHE_STARTTIME);
					data.endTime = this.getValueByIndex(item, StartUpImageCacheValueIndex.STARTUPIMAGECACHE_ENDTIME);
					data.id = this.getValueByIndex(item, StartUpImageCacheValueIndex.STARTUPIMAGECACHE_ID);
					data.msg = this.getValueByIndex(item, StartUpImageCacheValueIndex.STARTUPIMAGECACHE_MSG);
					data.updateTime = this.getValueByIndex(item, StartUpImageCacheValueIndex.STARTUPIMAGECACHE_UPDATETIME);
					return data;
				}
			}
		}
		return data;
	}
	/**
	 * 删除启动画面缓存的记录
	 * @param id
	 */
	public void deleteStartUpImage(String id){
		String SQL = getStartUpImageSQLDeleteScript(id);
		this.sysDb_.executeUpdate(SQL);
	}
}
