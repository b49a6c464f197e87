/*
 * Keeps a local cache of file previews and shows each preview either in the preview view that has
 * focus or as a newly opened page. The cache has two parts: one file per preview page under
 * data/previewcache/<text|img|zip|excel>, and one row per page in the PreviewCaches table of the
 * system database. Rows are matched by md5, page number, preview type and source path. On a
 * request, processPreviewFileEvent looks the page up with getCacheFilePath and, on a hit, calls
 * updateWindow. When the server answers, processPreviewFileRsp parses nothing itself: it takes the
 * header fields from parseDataInfo, stores the bytes with insertDataBase and then calls
 * updateWindow. updateWindow either hands the cache file to the focused view or builds an XHTML
 * page in getHtmlPageXhtml and posts it as an OpenPageEvent. Every database method uses the shared
 * sysDb_, and init or checkFiles creates the cache directories.
 */
package com.welmerex.gaea.client.html.view.preview;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.data.DataManagerModule;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PreviewFileEvent;
import com.welmerex.gaea.client.core.event.SubmitFormEvent;
import com.welmerex.gaea.client.core.mng.DataBaseManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.AlertPage;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.FileBrowserItemView;
import com.welmerex.gaea.client.html.view.FilePreview;
import com.welmerex.gaea.client.html.view.ImgPreview;
import com.welmerex.gaea.client.html.view.OpenFileView;
import com.welmerex.gaea.client.html.view.PageBarPreview;
import com.welmerex.gaea.client.html.view.PreviewTextView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.DateTime;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PreviewManager {
	public static final String tag = "PreviewManager";

	/**
	 * Directory names that together give data/previewcache/<subdir>. They also decide which folder
	 * insertDataBase and parseSignatureBase write each preview type into.
	 */
	public static final String SYSTEM_DIRECTORY_DATA = "data";
	public static final String PAGEBARID = "pagebarpreview";
	public static final String PREVIEWCACHEDIR = "previewcache";
	public static final String PREVIEWCACHEDIR_IMG = "img";
	public static final String PREVIEWCACHEDIR_TEXT = "text";
	public static final String PREVIEWCACHEDIR_ZIP = "zip";
	public static final String PREVIEWCACHEDIR_EXCEL = "excel";

	/**
	 * Preview type codes are stored in the previewtype column and are always compared with
	 * equalsIgnoreCase, never by identity. The code "1" is also written as a literal in
	 * updateWindow and insertDataBase.
	 */
	public static final String PREVIEWTYPE_TEXT = "0"; // 文本预览
	public static final String PREVIEWTYPE_IMAGE = "1"; // 图片预览
	public static final String PREVIEWTYPE_ZIP = "2"; // 压缩文件预览
	public static final String PREVIEWTYPE_EXCEL = "3"; // excel 预览
	public static final String PREVIEWTYPE_SIGNATUREIMAGE = "4"; // 签名编辑预览
	public static final String PREVIEWTYPE_SIGNATUREIMAGEPRIVEW = "5"; // 签名预览

	/**
	 * A datatype of "1" marks Excel preview data as an HTML document. Such data is saved as .html
	 * and shown through a browser element. Any other value is treated as sheet XML saved as .xml.
	 */
	public static final String PREVIEWDATATYPE_NORMAL = "0";
	public static final String PREVIEWDATATYPE_HTML = "1";

	/**
	 * The single shared instance. Whichever getInstance overload runs first picks the database,
	 * and any later sysDb argument is ignored.
	 */
	private static PreviewManager gInstance_ = null;

	/**
	 * The cache file path from the most recent server response. It is written by
	 * processPreviewFileRsp and processSignatureFileRsp.
	 */
	private String cachImgfilePath; // 预览缓存文件路径
	/**
	 * Every cache query, insert, delete and table rebuild runs on this database. If the
	 * constructor gets null it stays null, and any database method would then fail.
	 */
	public BasicDataBase sysDb_;
	/**
	 * The view that filePreviewCtrl checks first to decide where preview data goes. Nothing in
	 * this class assigns it.
	 */
	public View foucsView_;

	private PreviewManager(BasicDataBase sysDb) {

		if (sysDb != null) {
			sysDb_ = sysDb;
		}
	}

	public static PreviewManager getInstance() {
		if (gInstance_ == null) {

			// This overload takes the system database from DataBaseManager for the application
			// context.
			gInstance_ = new PreviewManager(DataBaseManager.getInstance(
					GaeaMain.getContext()).getSysDb());
		}
		return gInstance_;
	}

	public static PreviewManager getInstance(BasicDataBase sysDb) {
		if (gInstance_ == null) {

			gInstance_ = new PreviewManager(sysDb);
		}
		return gInstance_;
	}

	/**
	 * Reads the DDL script from the system file sys/createpreviewtable.sql and runs it. A failure
	 * is only logged. checkDataBase calls this after it drops the old table.
	 */
	public void createTable(Context context) { // 创建预览缓存表
		String path = Utils.getSysFilePath("sys", "createpreviewtable.sql");
		String sql = FileUtils.readFile(path, context);
		if (!sysDb_.executeUpdate(sql)) {
			Log.e("createpreviewtable.sql",
					"createTable():Can NOT create image table!");
		}
	}

	/**
	 * 获取文本预览缓存的本地地址文件夹
	 */
	public String getTextCacheDirPath() {
		// Example: if getSysFilePath("data", "previewcache") returns P, the result is "P/text".
		// The other three getters differ only in the last segment.
		StringBuffer s = new StringBuffer();
		String path = Utils.getSysFilePath(SYSTEM_DIRECTORY_DATA,
				PREVIEWCACHEDIR);
		s.append(path);
		s.append("/").append(PREVIEWCACHEDIR_TEXT);
		return s.toString();
	}

	/**
	 * 获取图片预览缓存的本地地址文件夹
	 */
	public String getImgCacheDirPath() {
		StringBuffer s = new StringBuffer();
		String path = Utils.getSysFilePath(SYSTEM_DIRECTORY_DATA,
				PREVIEWCACHEDIR);
		s.append(path);
		s.append("/").append(PREVIEWCACHEDIR_IMG);
		return s.toString();
	}

	/**
	 * 获取压缩文件解压缩预览缓存的本地地址文件夹
	 */
	public String getZipCacheDirPath() {
		StringBuffer s = new StringBuffer();
		String path = Utils.getSysFilePath(SYSTEM_DIRECTORY_DATA,
				PREVIEWCACHEDIR);
		s.append(path);
		s.append("/").append(PREVIEWCACHEDIR_ZIP);
		return s.toString();
	}

	/**
	 * 获取excel文件解压缩预览缓存的本地地址文件夹
	 */
	public String getExcelCacheDirPath() {
		StringBuffer s = new StringBuffer();
		String path = Utils.getSysFilePath(SYSTEM_DIRECTORY_DATA,
				PREVIEWCACHEDIR);
		s.append(path);
		s.append("/").append(PREVIEWCACHEDIR_EXCEL);
		return s.toString();
	}

	/**
	 * 检查缓存目录是否存在，不存在就创建
	 */
	public boolean checkCacheDirectory() {
		// Creates the cache root first and then each of the four type folders. The result is true
		// whether or not any mkdirs call succeeds, so it cannot be used to detect a directory that
		// failed to be created.
		String path = Utils.getSysFilePath(SYSTEM_DIRECTORY_DATA,
				PREVIEWCACHEDIR);
		File cacheDir = new File(path);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		path = getImgCacheDirPath();
		File imgDir = new File(path);
		if (!imgDir.exists()) {
			imgDir.mkdirs();
		}

		path = getTextCacheDirPath();
		File TextDir = new File(path);
		if (!TextDir.exists()) {
			TextDir.mkdirs();
		}

		path = getZipCacheDirPath();
		File ZipDir = new File(path);
		if (!ZipDir.exists()) {
			ZipDir.mkdirs();
		}

		path = getExcelCacheDirPath();
		File ExcelDir = new File(path);
		if (!ExcelDir.exists()) {
			ExcelDir.mkdirs();
		}
		return true;
	}

	// 初始化检查文件夹
	public void init() {
		checkCacheDirectory();
	}

	/**
	 * 功能：根据 key 获取第一条预览数据，没有时返回 null
	 * 
	 * @param key
	 *            预览数据的 key
	 */
	public String getPreviewData(String key) {
		ArrayList<String> list = getPreviewDatas(key);
		return (list != null && list.size() > 0) ? list.get(0) : null;
	}

	public ArrayList<String> getPreviewDatas(String key) {
		ArrayList<String> list = null;
		return list;
	}

	/**
	 * 取得字符串数组某索引的值
	 * 
	 * @param list
	 * @param index
	 */
	public String getValueByIndex(String[] list, int index) {
		// Returns null for a null array or an index outside 0..length-1. Database rows read
		// through it may therefore have null fields when a row is shorter than expected.
		String s = null;
		if (list != null && index >= 0 && index < list.length) {
			String value = list[index];
			if (value != null || index < 0) {
				s = value.toString();
			}
		}
		return s;
	}

	public boolean processPreviewFileEvent(PreviewFileEvent event, String md5,
			Context context) {
		boolean z = false;

		// A hit requires a row that matches and a cache file that still exists on disk, so on a
		// hit the event is answered from local data with no request.
		PreviewDataInfo DataInfo = getCacheFilePath(md5, event.pageNum_,
				event.type_, event.path_);
		if (DataInfo != null) {
			String cacheFilePath = DataInfo.path_;
			updateWindow(cacheFilePath, DataInfo.url_, event.appid_,
					event.htmlPageUniqueIdentifier_, DataInfo.pagenum_,
					DataInfo.totalPage_, DataInfo.previewtype_,
					DataInfo.switchtype_, event.path_, DataInfo.md5_,
					DataInfo.datatype_, context, event.isNeedOpenNewPage_,
					event.target_, event.isTextToImg_, event.charset_);
			// Returns false on a miss. The caller must then fetch the data itself; this method
			// sends nothing.
			z = true;
		}
		return z;
	}

	public String getHtmlPageXhtml(
			String url, String swichtype, String previewtype,
			String pagemum, String totalPage, String data, String path,
			String md5, String datatype, HashMap pageParameters, Context context,
			String charset) {
		StringBuffer sb = new StringBuffer(100);
		// Image preview: the page has only an imgpreview element. Its filepath attribute is the
		// cache file path and its url attribute is the XML-escaped request URL for paging.
		if (previewtype.equalsIgnoreCase(PREVIEWTYPE_IMAGE)) {

			sb.append("<html>\r\n");
			String s = ResMng.getResString("exmobi_res_msg_priview");
			sb.append("<head>\r\n");

			sb.append("<meta content=\"charset=").append(charset)
					.append("\"/>");
			sb.append("<title show=\"false\" >").append(s).append("</title>");
			sb.append("</head>\r\n");

			sb.append("<body style=\"margin:0;padding:0\">\r\n");

			sb.append("<imgpreview ");
			sb.append("url=\"").append(Utils.escapexml(url)).append("\" ");
			sb.append("curpage=\"").append(pagemum).append("\" ");
			sb.append("totalpage=\"").append(totalPage).append("\" ");
			sb.append("switchtype=\"").append(swichtype).append("\" ");
			sb.append("filepath=\"").append(data).append("\" ");
			sb.append(" />");

			sb.append("</body>");
			sb.append("<menubar show=\"false\" />");

			sb.append("</html>");
		} else if (previewtype.equalsIgnoreCase(PREVIEWTYPE_SIGNATUREIMAGE)) {

			// Signature editing: the same layout as the image page, but with a signaturepreview
			// element of type "signature".
			sb.append("<html>\r\n");
			String s = ResMng.getResString("exmobi_res_msg_priview");
			sb.append("<head>\r\n");

			sb.append("<meta content=\"charset=").append(charset)
					.append("\"/>");
			sb.append("<title show=\"false\" >").append(s).append("</title>");
			sb.append("</head>\r\n");

			sb.append("<body style=\"margin:0;padding:0\">\r\n");

			sb.append("<signaturepreview ");
			sb.append("url=\"").append(Utils.escapexml(url)).append("\" ");
			sb.append("curpage=\"").append(pagemum).append("\" ");
			sb.append("totalpage=\"").append(totalPage).append("\" ");
			sb.append("switchtype=\"").append(swichtype).append("\" ");
			sb.append("filepath=\"").append(data).append("\" ");
			sb.append("type=\"").append("signature").append("\" ");
			sb.append(" />");
			sb.append("</body>");
			sb.append("<menubar show=\"false\" />");

			sb.append("</html>");
		} else if(previewtype.equalsIgnoreCase(PREVIEWTYPE_SIGNATUREIMAGEPRIVEW)) {
			// Signature viewing: the same as signature editing except that the type is
			// "signpreview".
			sb.append("<html>\r\n");
			String s = ResMng.getResString("exmobi_res_msg_priview");
			sb.append("<head>\r\n");

			sb.append("<meta content=\"charset=").append(charset)
					.append("\"/>");
			sb.append("<title show=\"false\" >").append(s).append("</title>");
			sb.append("</head>\r\n");

			sb.append("<body style=\"margin:0;padding:0\">\r\n");

			sb.append("<signaturepreview ");
			sb.append("url=\"").append(Utils.escapexml(url)).append("\" ");
			sb.append("curpage=\"").append(pagemum).append("\" ");
			sb.append("totalpage=\"").append(totalPage).append("\" ");
			sb.append("switchtype=\"").append(swichtype).append("\" ");
			sb.append("filepath=\"").append(data).append("\" ");
			sb.append("type=\"").append("signpreview").append("\" ");
			sb.append(" />");
			sb.append("</body>");
			sb.append("<menubar show=\"false\" />");

			sb.append("</html>");
		} else if (previewtype.equalsIgnoreCase(PREVIEWTYPE_TEXT)) {

			// Text preview: the text goes inside a previewtext element, with a white background
			// and black text, so it does not depend on the page theme.
			sb.append("<html>\r\n");
			String s = ResMng.getResString("exmobi_res_msg_priview");
			sb.append("<head>\r\n");

			sb.append("<meta content=\"charset=").append(charset)
					.append("\"/>");
			sb.append("<title show=\"false\" >").append(s).append("</title>");
			sb.append("</head>\r\n");

			sb.append(
					"<body style=\"margin:0;padding:0;background-color:#FFFFFF\">\r\n")
					.append("<previewtext ");
			sb.append("ispreview=\"").append("true").append("\" ");
			sb.append("curpage=\"").append(pagemum).append("\" ");
			sb.append("totalpage=\"").append(totalPage).append("\" ");
			sb.append("style=\"").append("color:#000000").append("\" ");
			sb.append("url=\"").append(Utils.escapexml(url)).append("\" ");
			sb.append("switchtype=\"").append(swichtype).append("\" ");
			sb.append("type=\"").append(previewtype).append("\" ");

			sb.append(" >");
			// The data string is XML-escaped before it is embedded. If it is empty after escaping,
			// the localized no-preview message is shown in its place.
			String font = data;
			font = Utils.escapexml(font);
			if (font.length() <= 0) {
				font = ResMng.getResString("exmobi_res_msg_nopriview");
			}
			sb.append(font);
			sb.append("</previewtext>");
			sb.append("</body>\r\n");
			sb.append("<menubar show=\"false\" />\r\n");
			sb.append("</html>");
		} else if (previewtype.equalsIgnoreCase(PREVIEWTYPE_ZIP)) {
			// ZIP preview: always declares UTF-8, whatever the charset argument is. The body is
			// the file listing that OpenFileView builds from the cached XML.
			sb.append("<html>\r\n");
			String s = ResMng.getResString("exmobi_res_msg_priview");

			sb.append("<head>").append("<title>").append(s).append("</title>\r\n");

			sb.append("<meta content=\"charset=").append("UTF-8")
					.append("\"/>");
			sb.append("</head>\r\n");

			sb.append("<body style=\"margin:0;padding:0;\">\r\n");

			// A file that cannot be read is treated as empty text rather than aborting the page.
			String txtData = FileUtils.readFile(data.toString(),
					context);
			if(txtData == null) txtData = "";
			String xml = txtData;
			// If conversion throws, xml still holds the raw cached file content, and that raw
			// content is inserted into the body.
			try {
				xml = OpenFileView.getPreviewZipFileXhtml(xml, path, url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			sb.append(xml);

			sb.append("</body>\r\n");

			sb.append("<menubar show=\"false\" />\r\n");
			sb.append("</html>");
		} else if (previewtype.equalsIgnoreCase(PREVIEWTYPE_EXCEL)) {
			// HTML Excel data is shown in a browser element. First, the HTML file on disk is
			// rewritten so its relative links resolve against the server.
			if (datatype.equalsIgnoreCase(PREVIEWDATATYPE_HTML)) {
				// 移除活动窗口顶部的提示页
				try {
					// Module 0 is the window manager here, and the same index is used when posting
					// OpenPageEvents. Alert pages stacked on top of the active window are removed
					// from the top down until a non-alert page is reached.
					WinManagerModule winModule = (WinManagerModule) EventManager
							.getInstance()
							.getModule(0);
					Window winActive = winModule.getActiveWindow();
					HtmlPage page = null;
					// After the loop, page is the topmost page that is not an alert. If every page
					// is an alert, it is the last alert that was removed.
					for (int i = winActive.getHtmlPages().size() - 1; i >= 0; i--) {
						page = winActive.getHtmlPages().get(i);
						if (page instanceof AlertPage) {
							winActive.removePage(page);
						} else {
							break;
						}
					}
					// 在HTML文件中插入 base url
					StringBuffer sbHTML = new StringBuffer();
					// The cached file path is resolved against that page's app id, location and
					// push identifier before it is read.
					String filePath = Utils.getFileFullPath(page.appid_, data.toString(), page.pageLocation_, page.pushidentifier_);
					FileUtils.readTxtFile(filePath, sbHTML);
					// insertBaseURL returns null when there is no head tag or a base tag for this
					// md5 is already present. In that case the file is left as it is, so repeated
					// previews do not insert a second base tag.
					String result = insertBaseURL(sbHTML.toString(), md5);
					File tmp = new File(filePath);
					if(result != null && tmp.exists()){
						tmp.delete();
					}
					if(result != null) FileUtils.writeFile(filePath,result);

				} catch (Exception e) {
					// Any failure while removing pages or rewriting the file is printed, and the
					// preview page is still built below.
					e.printStackTrace();
				}

				sb.append("<html>\r\n");
				String s = ResMng.getResString("exmobi_res_msg_priview");
				sb.append("<head>").append("<title>").append(s)
						.append("</title>");
				sb.append("<meta content=\"charset=").append(charset)
						.append("\"/>");
				sb.append("</head>");

				sb.append("<body style=\"margin:0;padding:0;background-color:#FFFFFF\">\r\n");
				sb.append("<browser ")
						.append("url=\"").append(data)
						.append("\" ")
						.append("ispreview=\"").append("true").append("\" ")
						.append("/>\r\n");
				sb.append("</body>\r\n");
				// The page bar footer appears when there is more than one page, or when switchtype
				// is "1", even for a single page. Example: totalPage "1" with switchtype "0" gives
				// no footer.
				if (!totalPage.equalsIgnoreCase("1")
						|| swichtype.equalsIgnoreCase("1")) {
					sb.append("<footer>\r\n");
					sb.append("<pagebarpreview ")
							.append("id=\"").append(PAGEBARID).append("\" ")
							.append("url=\"")
							.append(Utils.escapexml(url))
							.append("\" ")
							.append("curpage=\"").append(pagemum)
							.append("\" ")
							.append("totalpage=\"").append(totalPage)
							.append("\" ")
							.append("switchtype=\"").append(swichtype)
							.append("\" ")
							.append("type=\"").append(previewtype)
							.append("\" ").append("/>\r\n");
					sb.append("</footer>\r\n");
				}
				sb.append("<menubar show=\"false\" />\r\n");
				sb.append("</html>");

			} else {
				// XML Excel data: parseExcelData copies the table markup into excelData and fills
				// pageParameters with page number to sheet name. That map then travels with the
				// OpenPageEvent.
				String s = ResMng.getResString("exmobi_res_msg_priview");
				String txtData = FileUtils.readFile(data.toString(),
						context);
				String xml = txtData;
				StringBuffer excelData = new StringBuffer();
				StringBuffer titlesb = new StringBuffer();
				parseExcelData(xml, pagemum, excelData, titlesb, pageParameters);
				sb.append("<html>\r\n");
				sb.append("<head>").append("<title>").append(s)
						.append("</title>");
				sb.append("<meta content=\"charset=").append(charset)
						.append("\"/>");
				sb.append("</head>");

				sb.append("<body style=\"margin:0;padding:0;background-image:url(sys:res\\img\\desktopview\\center_desktopview.png)\">\r\n");
				// If no table was found, an empty preview table is emitted so the body is never
				// empty.
				if (excelData.length() > 0) {
					sb.append(excelData);
				} else {
					sb.append("<table ispreview=\"true\"> </table>");
				}
				sb.append("</body>\r\n");
				// Unlike the HTML branch, switchtype plays no part here; only the page count
				// decides whether the page bar is shown.
				if (!totalPage.equalsIgnoreCase("1")) {
					sb.append("<footer>\r\n");
					sb.append("<pagebarpreview ")
							.append("id=\"").append(PAGEBARID).append("\" ")
							.append("url=\"")
							.append(Utils.escapexml(url))
							.append("\" ")
							.append("curpage=\"").append(pagemum)
							.append("\" ")
							.append("totalpage=\"").append(totalPage)
							.append("\" ")
							.append("switchtype=\"").append(swichtype)
							.append("\" ")
							.append("type=\"").append(previewtype)
							.append("\" ").append("/>\r\n");
					sb.append("</footer>\r\n");
				}
				sb.append("<menubar show=\"false\" />\r\n");
				sb.append("</html>");
			}
		}
		// For a preview type none of the branches matches, the result is an empty string.
		return sb.toString();
	}

	public void updateWindow(String cacheFilePath, String url, String appid,
			String htmlPageUniqueIdentifier,
			String currentPage, String totalPage, String previewtype,
			String switchtype, String path, String md5, String datatype,
			Context context, boolean isNeedOpenNewPage, int setTarget,
			boolean isTextToImg, String charset) {
		String data = cacheFilePath;

		// The focused view takes the data only if it belongs to this app and page, or if its tag
		// type is 8 or 98.
		View view = filePreviewCtrl(appid, htmlPageUniqueIdentifier);
		HashMap<String, String> pageParameters = new HashMap<String, String>();
		// With no matching view, nothing is shown unless the caller asked for a new page.
		if (view == null) { // 打开新页面
			if (isNeedOpenNewPage) {
				String xthml = getHtmlPageXhtml(
						url, switchtype, previewtype, currentPage, totalPage,
						data, path, md5, datatype, pageParameters, context,
						charset);
				OpenPageEvent event = new OpenPageEvent();
				event.isNewWindow_ = false;
				event.xhtml_ = xthml;
				event.pageParameters_ = pageParameters;
				event.target_ = setTarget;
				EventManager.getInstance().postEvent(
						0, event,
						context);

				// An Excel page gets an extra invalidate with a null rect after it opens. A null
				// rect is presumably read as the whole page.
				if (previewtype.equalsIgnoreCase(PREVIEWTYPE_EXCEL)) {
					EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
					initEvent.rc = null;
					GaeaMain.getInstance().invalidate(initEvent);
				}
			}
		} else {
			// A tag-98 focus view that receives text data is replaced by a fresh page opened with
			// target 1.
			if (view.getTagType() == 98
					&& previewtype.equalsIgnoreCase(PREVIEWTYPE_TEXT)) {
				String xthml = getHtmlPageXhtml(
						url, switchtype, previewtype, currentPage, totalPage,
						data, path, md5, datatype, pageParameters, context,
						charset);
				OpenPageEvent event = new OpenPageEvent();
				event.isNewWindow_ = false;
				event.xhtml_ = xthml;
				event.pageParameters_ = pageParameters;
				event.target_ = 1;
				EventManager.getInstance().postEvent(
						0, event,
						context);
			} else if (isTextToImg && previewtype.equalsIgnoreCase("1")) {
				// When text is rendered as images, the image view is told the new page number
				// first and then given the cache path.
				ImgPreview fileview = (ImgPreview) view;
				fileview.setImgPreviewCurrentPage(currentPage);
				fileview.setData(data, previewtype, currentPage, switchtype,
						false);
			} else if (view.getTagType() == 103) {
				// Tag-103 views, and tag-8 views below, rebuild the whole page. This happens only
				// if the page bar still shows the page number this data is for. A response for a
				// page the user has already left is dropped. Example: bar at page 2 with data for
				// page 3 leads to no update.
				HtmlPage page = view.getPage();
				String id = PAGEBARID;
				// Throws NumberFormatException if currentPage is not an integer.
				int pagenum = Integer.parseInt(currentPage);
				PageBarPreview pView = (PageBarPreview) page
						.getElementById(id);
				if (pView != null && pagenum == pView.currentPage_) {
					String xthml = getHtmlPageXhtml(
							url, switchtype, previewtype, currentPage,
							totalPage, data, path, md5, datatype,
							pageParameters, context, charset);
					OpenPageEvent event = new OpenPageEvent();
					event.isNewWindow_ = false;
					event.xhtml_ = xthml;
					event.pageParameters_ = pageParameters;
					event.target_ = 0;
					EventManager.getInstance().postEvent(
							0, event,
							context);
				}
			} else if (view.getTagType() == 8) {
				HtmlPage page = view.getPage();
				String id = PAGEBARID;
				int pagenum = Integer.parseInt(currentPage);
				PageBarPreview pView = (PageBarPreview) page
						.getElementById(id);
				if (pView != null && pagenum == pView.currentPage_) {
					String xthml = getHtmlPageXhtml(
							url, switchtype, previewtype, currentPage,
							totalPage, data, path, md5, datatype,
							pageParameters, context, charset);
					OpenPageEvent event = new OpenPageEvent();
					event.isNewWindow_ = false;
					event.xhtml_ = xthml;
					event.pageParameters_ = pageParameters;
					event.target_ = 0;
					EventManager.getInstance().postEvent(
							0, event,
							context);

					if (previewtype.equalsIgnoreCase(PREVIEWTYPE_EXCEL)) {
						EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
						initEvent.rc = null;
						GaeaMain.getInstance().invalidate(initEvent);
					}
				}
			} else if (view.getTagType() == 114) {
				// File browser item: entries of type dir or up open with target 0, and any other
				// entry opens with target 1.
				FileBrowserItemView item = (FileBrowserItemView) view;
				short target = 1;
				if (item.fileType_.equalsIgnoreCase("dir")
						|| item.fileType_.equalsIgnoreCase("up")) {
					target = 0;
				}
				String xthml = getHtmlPageXhtml(
						url, switchtype, previewtype, currentPage, totalPage,
						data, path, md5, datatype, pageParameters, context,
						charset);
				OpenPageEvent event = new OpenPageEvent();
				event.isNewWindow_ = false;
				event.xhtml_ = xthml;
				event.pageParameters_ = pageParameters;
				event.target_ = target;
				EventManager.getInstance().postEvent(
						0, event,
						context);
			} else if (view.getTagType() == 119) {
				// For a tag-119 view the text is read from the cache file here and set directly.
				// No page is rebuilt. An unreadable or empty file shows the no-preview message.
				String font = FileUtils.readFile(data.toString(),
						context);
				if (font != null && font.length() > 0) {
					font = Utils.escapexml(font);
				} else {
					font = ResMng.getResString("exmobi_res_msg_nopriview");
				}
				view = (PreviewTextView) view;
				PreviewTextView lableview = (PreviewTextView) view;
				lableview.setData(font, previewtype, currentPage, switchtype);
			} else {
				// Every other focused view is assumed to be a FilePreview and gets the cache path.
				// A view of another class would throw ClassCastException here.
				FilePreview fileview = (FilePreview) view;
				fileview.setData(data, previewtype, currentPage, switchtype,
						false);
			}
		}
	}

	/**
	 * 解析预览信息头，各字段以 ';' 分隔
	 * 
	 * @param info
	 *            形如 totalpage=..;type=..;switch=..;datatype=..
	 * 
	 * @return String[0] 为总页码，String[1] 为 switch（缺省时取 type），String[2] 为
	 *         type，String[3] 为 datatype
	 */

	public String[] parseDataInfo(String info) {
		// Missing keys leave empty strings. Null or empty input returns four empty strings.
		String[] infoValue = { "", "", "", "" };

		if (info != null && info.length() > 0) {
			// Each field is read from just after its key up to the next ';', or to the end of the
			// string if there is none. Example: "totalpage=5;type=1" gives {"5", "1", "1", ""}.
			int pos = info.indexOf("totalpage=");

			int pos2 = -1;
			if (pos >= 0) {
				pos += "totalpage=".length();
				pos2 = info.indexOf(';', pos);
				if (pos2 < 0) {
					pos2 = info.length();
				}

				String temp = info.substring(pos, pos2);
				temp.trim();
				infoValue[0] = temp.toString();
			}

			pos = info.indexOf("type=");
			if (pos >= 0) {
				pos += "type=".length();
				pos2 = info.indexOf(';', pos);
				if (pos2 < 0) {
					pos2 = info.length();
				}
				String temp = info.substring(pos, pos2);
				temp.trim();
				infoValue[2] = temp.toString();
			}

			pos = info.indexOf("switch=");
			if (pos >= 0) {
				pos += "switch=".length();
				pos2 = info.indexOf(';', pos);
				if (pos2 < 0) {
					pos2 = info.length();
				}
				String temp = info.substring(pos, pos2);
				temp.trim();
				infoValue[1] = temp.toString();

			} else {
				// Without a switch key, the switch slot copies the type value. This happens after
				// type is parsed, which is why type is read before switch.
				infoValue[1] = new String(infoValue[2]);
			}

			pos = info.indexOf("datatype=");
			if (pos >= 0) {
				pos += "datatype=".length();
				pos2 = info.indexOf(';', pos);
				if (pos2 < 0) {
					pos2 = info.length();
				}
				String temp = info.substring(pos, pos2);
				temp.trim();
				infoValue[3] = temp;
			}
		}

		return infoValue;
	}

	public void processPreviewFileRsp(DataManagerModule.HttpSession session, byte[] data,
			String[] httpHeadInfo, Context context, String charset) {
		String changeurl = "";
		String totalPage = httpHeadInfo[0];
		String switchinfo = httpHeadInfo[1];
		String previewtype = httpHeadInfo[2];
		String datatype = httpHeadInfo[3];
		// Either reuses the existing cache file for this md5, page, type and path, or writes the
		// bytes to a new file and adds a row. The returned path is what updateWindow displays.
		cachImgfilePath = insertDataBase(data, session.url_, session.pageNum_,
				totalPage, previewtype, switchinfo, session.path_,
				session.fileMd5_, datatype);
		if (changeurl.length() <= 0) { // 没有跳转的url时使用会话的url
			changeurl = session.url_;
		}
		// The routing flags come from the session: the app and page it was started for, whether a
		// new page is allowed, the target, and text-to-image mode.
		updateWindow(cachImgfilePath, changeurl, session.appId_,
				session.htmlPageUniqueIdentifier_, session.pageNum_,
				totalPage, previewtype, switchinfo, session.path_,
				session.fileMd5_, datatype, context, session.isNeedOpenNewPage_,
				session.target_, session.isTextToImg_, charset);
	}

	public void processSignatureFileRsp(DataManagerModule.HttpSession session, byte[] data,
			String[] httpHeadInfo, boolean isSignaturePrivew, Context context,
			String charset) { // 签名和签名预览进来
		String s;
		// Signature responses ignore the type header slot. The type is fixed to "5" for viewing or
		// "4" for editing, which selects the signaturepreview variant in getHtmlPageXhtml.
		if (isSignaturePrivew) {
			s = "5";
		} else {
			s = "4";
		}
		String changeurl = "";
		String totalPage = httpHeadInfo[0];
		String switchinfo = httpHeadInfo[1];
		String datatype = httpHeadInfo[3];
		// This stores only the image file. No PreviewCaches row is written and the count limit is
		// not applied.
		cachImgfilePath = parseSignatureBase(data, session.url_,
				session.pageNum_, totalPage, s, switchinfo, session.path_,
				session.fileMd5_, datatype);
		if (changeurl.length() <= 0) { // 没有跳转的url时使用会话的url
			changeurl = session.url_;
		}
		updateWindow(cachImgfilePath, changeurl, session.appId_,
				session.htmlPageUniqueIdentifier_, session.pageNum_,
				totalPage, s, switchinfo, session.path_, session.fileMd5_,
				datatype, context, session.isNeedOpenNewPage_, session.target_,
				session.isTextToImg_, charset);
	}

	/**
	 * 功能：获取当前焦点预览控件视图 参数：appid appId htmlPageUniqueIdentifier 每一个页面的唯一标志 返回值：
	 * 焦点视图类型为 8 或 98，或其所在页面与 appid 和页面标志一致时返回焦点视图，否则返回 null
	 */
	public View filePreviewCtrl(String appid,
			String htmlPageUniqueIdentifier) {
		// Tag types 8 and 98 are returned without checking the app or page. Every other view must
		// belong to a page whose app id and unique identifier both match, ignoring case.
		if (foucsView_ != null) {
			if (foucsView_.getTagType() == 8) {
				return foucsView_;
			} else if (foucsView_.getTagType() == 98) {
				return foucsView_;
			} else {
				HtmlPage page = foucsView_.getPage();
				String PageAppId = page.appid_;
				String pageUniqueIdentifier = page.uniqueIdentifier_;

				if (appid.equalsIgnoreCase(PageAppId)
						&& pageUniqueIdentifier
								.equalsIgnoreCase(htmlPageUniqueIdentifier)) {
					return foucsView_;
				}
			}

		}

		return null;
	}

	public PreviewDataInfo getCacheFilePath(String md5, String pagemum,
			String previewtype, String path) {
		PreviewDataInfo data = null;
		// Empty or null page number, path or type arguments are left out of the WHERE clause, so
		// they act as wildcards.
		String sql = getSQLQueryScript(md5, pagemum, previewtype, path);
		ArrayList<String[]> list = sysDb_.executeQuery(sql);
		// executeQuery results carry a header row at index 0, so real data starts at index 1. Only
		// the first matching row is used.
		if (list != null && list.size() > 1) {
			String[] item = list.get(1);

			// The column indices follow the insert order in insertDataBase: 1 url, 2 pagenum, 3
			// total pages, 4 previewtype, 5 switchtype, 6 source path, 7 cache file name, 8
			// updatetime, 9 md5, 10 datatype.
			String path_ = getValueByIndex(item, 7);
			if (path_ != null) {
				File fi = new File(path_);
				if (fi.exists()) {
					data = new PreviewDataInfo();
					data.path_ = path_;
					data.url_ = getValueByIndex(item, 1);
					data.pagenum_ = getValueByIndex(item, 2);
					data.totalPage_ = getValueByIndex(item, 3);
					data.previewtype_ = getValueByIndex(item, 4);
					data.switchtype_ = getValueByIndex(item, 5);
					data.updatetime_ = getValueByIndex(item, 8);
					data.md5_ = getValueByIndex(item, 9);
					data.zipPath_ = getValueByIndex(item, 6);
					data.datatype_ = getValueByIndex(item, 10);
				} else {
					// A row whose file has disappeared is deleted. The next response for this page
					// can then insert a fresh row instead of matching a stale one.
					String sql1 = getSQLDeleteScript(md5, pagemum, previewtype,
							path);
					sysDb_.executeUpdate(sql1);
				}
			}
		}
		return data;

	}

	/**
	 * 转义 SQL 字符串常量中的单引号
	 */
	private String escapeSqlValue(String value) {
		// Doubles each single quote so a value cannot end the SQL string literal early. Example:
		// it's becomes it''s. Null passes through and is appended as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 根据 md5、页码、预览类型和路径获取查询 sql 语句
	 */
	public String getSQLQueryScript(String md5, String pagemum,
			String previewtype, String path) {
		// Example: md5 "abc", page "2", no path, type "1" gives: select * from PreviewCaches where
		// md5 = 'abc' and pagenum = '2' and previewtype = '1';
		StringBuffer s = new StringBuffer();
		s.append("select * from PreviewCaches where ");
		s.append("md5 = '").append(escapeSqlValue(md5)).append("' ");
		if (pagemum != null && pagemum.length() > 0) {
			s.append("and pagenum = ").append("'")
					.append(escapeSqlValue(pagemum)).append("'");
		}
		if (path != null && path.length() > 0) {
			s.append(" and path = ").append("'").append(escapeSqlValue(path))
					.append("'");
		}
		if (previewtype != null && previewtype.length() > 0) {
			s.append(" and previewtype = ").append("'")
					.append(escapeSqlValue(previewtype)).append("'");
		}
		s.append(';');

		return s.toString();
	}

	public String getSQLDeleteScript(String md5, String pagemum,
			String previewtype, String path) {
		// Uses the same optional conditions as getSQLQueryScript, so a delete removes exactly the
		// rows a query with the same arguments would find.
		StringBuffer s = new StringBuffer();
		s.append("delete from PreviewCaches where ");
		s.append("md5 = '").append(escapeSqlValue(md5)).append("' ");
		if (pagemum != null && pagemum.length() > 0) {
			s.append("and pagenum = ").append("'")
					.append(escapeSqlValue(pagemum)).append("'");
		}
		if (path != null && path.length() > 0) {
			s.append(" and path = ").append("'").append(escapeSqlValue(path))
					.append("'");
		}
		if (previewtype != null && previewtype.length() > 0) {
			s.append(" and previewtype = ").append("'")
					.append(escapeSqlValue(previewtype)).append("'");
		}

		s.append(';');

		return s.toString();
	}

	public String insertDataBase(byte[] data, String url, String pagemum,
			String totalPage, String previewtype, String switchtype,
			String zippath, String md5, String datatype) {
		String path_ = "";

		// An existing row with a live file wins. The new bytes are then discarded and the old
		// cache path is returned.
		PreviewDataInfo dataInfo = getCacheFilePath(md5, pagemum, previewtype,
				zippath);
		if (dataInfo != null) {
			path_ = dataInfo.path_;
		} else {
			// Before inserting, the cache is trimmed to 199 rows, so it holds at most 200 after
			// the insert. The first rows in query order are removed, together with their files.
			deleteDataByCount(199);
			StringBuffer filePath = new StringBuffer();
			// The file name is md5(md5 + source path), then "_", then the page number, then "_",
			// then an extension chosen by type. Example: page 3 of a text preview gives
			// <textdir>/<hash>_3_.txt. Each page of the same source therefore gets its own file.
			if (previewtype.equalsIgnoreCase(PREVIEWTYPE_TEXT)) {
				String path = getTextCacheDirPath();

				filePath.append(path).append("/");
				StringBuffer s = new StringBuffer();
				s.append(md5).append(zippath);
				String sMD5 = Utils.md5(s.toString());
				filePath.append(sMD5).append('_').append(pagemum)
						.append('_');

				filePath.append(".txt");
			} else if (previewtype.equalsIgnoreCase("1")) {
				String path = getImgCacheDirPath();

				filePath.append(path).append("/");
				StringBuffer s = new StringBuffer();
				s.append(md5).append(zippath);
				String sMD5 = Utils.md5(s.toString());
				filePath.append(sMD5).append('_').append(pagemum)
						.append('_');
				filePath.append(".jpg");
			} else if (previewtype.equalsIgnoreCase(PREVIEWTYPE_ZIP)) {
				String path = getZipCacheDirPath();

				filePath.append(path).append("/");
				StringBuffer s = new StringBuffer();
				s.append(md5).append(zippath);
				String sMD5 = Utils.md5(s.toString());
				filePath.append(sMD5).append('_').append(pagemum)
						.append('_');

				filePath.append(".xml");
			} else if (previewtype.equalsIgnoreCase(PREVIEWTYPE_EXCEL)) {
				String path = getExcelCacheDirPath();

				filePath.append(path).append("/");
				StringBuffer s = new StringBuffer();
				s.append(md5).append(zippath);
				String sMD5 = Utils.md5(s.toString());
				filePath.append(sMD5).append('_').append(pagemum)
						.append('_');
				if (datatype.equalsIgnoreCase(PREVIEWDATATYPE_HTML)) {
					filePath.append(".html");
				} else {
					filePath.append(".xml");
				}
			} else {
				// Unknown preview types are not cached. The result is an empty path, which is what
				// updateWindow then receives.
				return "";
			}
			String CachePath = filePath.toString();
			// 先删除
			File fi = new File(CachePath);
			// Any leftover file at the same name is removed before writing, so no content from an
			// older response remains.
			if (fi.exists()) {
				fi.delete();
			}

			// 将预览数据写入缓存文件
			FileUtils.writeFile(CachePath, data);

			// 在数据库写入缓存记录
			DateTime time = new DateTime();
			// updatetime is stored in seconds. deleteDataByTime compares against it in the same
			// unit.
			long date = time.getSeconds();
			StringBuffer tmpSql = new StringBuffer();
			// The column order here fixes the row indices that getCacheFilePath, deleteDataByTime
			// and getAllCacheDatas read back.
			tmpSql.append("insert into PreviewCaches("
					+ "url,pagenum,pagetotalnum,previewtype,switchtype,path,previewfilename"
					+ ",updatetime,md5" + ",datatype"
					+ ") values(");
			tmpSql.append('\'').append(escapeSqlValue(url)).append('\'');
			tmpSql.append(",").append('\'').append(escapeSqlValue(pagemum)).append('\'');
			tmpSql.append(",").append('\'').append(escapeSqlValue(totalPage)).append('\'');
			tmpSql.append(",").append('\'').append(escapeSqlValue(previewtype)).append('\'');
			tmpSql.append(",").append('\'').append(escapeSqlValue(switchtype)).append('\'');
			tmpSql.append(",").append('\'').append(escapeSqlValue(zippath))
					.append('\'');
			tmpSql.append(",").append('\'').append(escapeSqlValue(CachePath)).append('\'');
			tmpSql.append(",").append('\'').append(date).append('\'');
			tmpSql.append(",").append('\'').append(escapeSqlValue(md5)).append('\'');
			tmpSql.append(",").append('\'').append(escapeSqlValue(datatype)).append('\'');
			tmpSql.append(");");

			String sql = tmpSql.toString();

			// A failed insert is only logged. The file has already been written, so it stays on
			// disk without a row until checkFiles removes it as an orphan.
			if (!sysDb_.executeUpdate(sql)) {
				Log.e("preview@@", "createTable():Can NOT create preview table!");
			}

			path_ = filePath.toString();
		}

		return path_;
	}

	public String parseSignatureBase(byte[] data, String url, String pagemum,
			String totalPage, String previewtype, String switchtype,
			String zippath, String md5, String datatype) {
		String path_ = "";
		PreviewDataInfo dataInfo = getCacheFilePath(md5, pagemum, previewtype,
				zippath);
		if (dataInfo != null) {
			path_ = "";
		} else {
			// Signature images go into the image folder with the same naming scheme as
			// insertDataBase, but no row is recorded for them.
			StringBuffer filePath = new StringBuffer();

			if (previewtype.equalsIgnoreCase(PREVIEWTYPE_TEXT)) {
				String path = getTextCacheDirPath();

				filePath.append(path).append("/");
				StringBuffer s = new StringBuffer();
				s.append(md5).append(zippath);
				String sMD5 = Utils.md5(s.toString());
				filePath.append(sMD5).append('_').append(pagemum)
						.append('_');

				filePath.append(".txt");
			} else if (previewtype.equalsIgnoreCase(PREVIEWTYPE_SIGNATUREIMAGE)
					|| previewtype.equalsIgnoreCase(PREVIEWTYPE_SIGNATUREIMAGEPRIVEW)) {
				String path = getImgCacheDirPath();

				filePath.append(path).append("/");
				StringBuffer s = new StringBuffer();
				s.append(md5).append(zippath);
				String sMD5 = Utils.md5(s.toString());
				filePath.append(sMD5).append('_').append(pagemum)
						.append('_');
				filePath.append(".jpg");
			} else if (previewtype.equalsIgnoreCase(PREVIEWTYPE_ZIP)) {
				String path = getZipCacheDirPath();

				filePath.append(path).append("/");
				StringBuffer s = new StringBuffer();
				s.append(md5).append(zippath);
				String sMD5 = Utils.md5(s.toString());
				filePath.append(sMD5).append('_').append(pagemum)
						.append('_');

				filePath.append(".xml");
			} else if (previewtype.equalsIgnoreCase(PREVIEWTYPE_EXCEL)) {
				String path = getExcelCacheDirPath();

				filePath.append(path).append("/");
				StringBuffer s = new StringBuffer();
				s.append(md5).append(zippath);
				String sMD5 = Utils.md5(s.toString());
				filePath.append(sMD5).append('_').append(pagemum)
						.append('_');
				if (datatype.equalsIgnoreCase(PREVIEWDATATYPE_HTML)) {
					filePath.append(".html");
				} else {
					filePath.append(".xml");
				}
			} else {
				return "";
			}
			String CachePath = filePath.toString();
			// 先删除
			File fi = new File(CachePath);
			if (fi.exists()) {
				fi.delete();
			}

			// 将预览数据写入缓存文件
			FileUtils.writeFile(CachePath, data);
			path_ = filePath.toString();
		}
		return path_;
	}

	public void deleteDataByCount(int count) {

		// Deletes from the start of the list until at most count entries remain. Example: 205 rows
		// with count 199 removes the first 6. A count of 0 clears the whole cache.
		ArrayList<PreviewDataInfo> cachelist = getAllCacheDatas();
		if (cachelist.size() > count) {
			// The row deletions run inside one transaction. Files are deleted right away and are
			// not restored if the database work fails.
			sysDb_.beginTransaction();

			while (cachelist.size() > count) {
				PreviewDataInfo data = cachelist.get(0);
				File fi = new File(data.path_);
				if (fi.exists()) {
					fi.delete();
				}
				String sql = getSQLDeleteScript(data.md5_, data.pagenum_,
						data.previewtype_, data.zipPath_);
				sysDb_.executeUpdate(sql);
				cachelist.remove(0);
			}
			if (sysDb_ != null) {
				sysDb_.setTransactionSuccessful();
			}

			if (sysDb_ != null) {
				sysDb_.commitTransaction();
			}
		}

	}

	/**
	 * 检查缓存目录，按配置的保存天数清理过期缓存，并删除数据库中没有记录的缓存文件
	 */
	public void checkFiles() {
		// Runs three steps in order: make sure the directories exist, expire old rows by age, then
		// delete every file under the cache root that no remaining row points to.
		checkCacheDirectory();
		OaSetInfo set = Global.getOaSetInfo();
		// The saved-days setting is passed on as a string. Its parsing, including the never
		// option, happens in deleteDataByTime.
		String day = set.saveCacheDays_;
		deleteDataByTime(day);
		String CachePath = Utils.getSysFilePath("sys:data/previewcache");

		File fi = new File(CachePath);
		if (fi.exists()) {

			ArrayList<File> list = new ArrayList<File>();
			FileUtils.listFiles(CachePath, list);
			ArrayList<PreviewDataInfo> cachelist = getAllCacheDatas();
			for (int i = 0; i < list.size(); i++) {
				File f = list.get(i);
				if (f.isDirectory()) {
					continue;
				}
				boolean isFind = false;
				for (int j = 0; j < cachelist.size(); j++) {
					PreviewDataInfo info = cachelist.get(j);
					// A file is kept only if its path exactly equals a stored cache path. The
					// match is case-sensitive and has no normalization.
					if (f.getPath().equals(info.path_)) {
						isFind = true;
						break;
					}
				}
				if (!isFind) {
					if (f.exists()) {
						f.delete();
					}
				}
			}
		}
	}

	public void deleteDataByTime(String day) {

		Resources rs = GaeaMain.getContext().getResources();
		// A value equal to the localized never string turns off age-based expiry. Null also skips
		// it.
		if (day != null
				&& !day.equalsIgnoreCase(rs.getString(Utils
						.getResourcesIdentifier(GaeaMain.getContext(),
								"R.string.exmobi_cache_threshold_day_never")))) {
			int n = 0;
			// The localized unit text is removed before the number is parsed.
			n = Utils.parseToInt(
					day.replace(GaeaMain
							.getContext()
							.getResources()
							.getString(
									Utils.getResourcesIdentifier(
											GaeaMain.getContext(),
											"R.string.exmobi_cache_threshold_unit")),
							""), 3);

			// A parsed day count of zero or less clears the whole cache.
			if (n <= 0) {
				deleteDataByCount(0);
				return;
			}
			DateTime date = new DateTime();
			int time = date.getSeconds();
			int count = 0;
			// Example: 7 days gives 7 * 24 * 3600 = 604800 seconds, so rows updated more than a
			// week before now are selected.
			count = n * 24 * 3600;
			time -= count;
			ArrayList<PreviewDataInfo> caches = new ArrayList<PreviewDataInfo>();
			StringBuffer s = new StringBuffer();

			s.append("select * from PreviewCaches where updatetime < ")
					.append(time).append("; ");
			String sql = s.toString();
			ArrayList<String[]> list = sysDb_.executeQuery(sql);
			if (list != null && list.size() > 1) {
				for (int i = 1; i < list.size(); i++) {
					String[] item = list.get(i);
					String path_ = getValueByIndex(item, 7);
					if (path_ != null) {
						PreviewDataInfo data = new PreviewDataInfo();
						data.path_ = path_;
						data.url_ = getValueByIndex(item, 1);
						data.pagenum_ = getValueByIndex(item, 2);
						data.totalPage_ = getValueByIndex(item, 3);
						data.previewtype_ = getValueByIndex(item, 4);
						data.switchtype_ = getValueByIndex(item, 5);
						data.updatetime_ = getValueByIndex(item, 8);
						data.md5_ = getValueByIndex(item, 9);
						data.datatype_ = getValueByIndex(item, 10);
						caches.add(data);
					}
				}
				ArrayList<PreviewDataInfo> cachelist = caches;
				sysDb_.beginTransaction();
				// Each expired file is deleted, and then its rows are deleted with the same md5,
				// page, type and path conditions.
				for (int i = cachelist.size() - 1; i >= 0; --i) {
					PreviewDataInfo data = cachelist.get(i);
					File fi = new File(data.path_);

					if (fi.exists()) {
						fi.delete();
					}
					String sql1 = getSQLDeleteScript(data.md5_, data.pagenum_,
							data.previewtype_, data.zipPath_);
					sysDb_.executeUpdate(sql1);
				}
				sysDb_.commitTransaction();
			}
		}

	}

	/**
	 * 遍历数据库，取出所有缓存的路径字段
	 */
	public ArrayList<String> getAllCacheFilePath() {
		ArrayList<String> filePathList = new ArrayList<String>();

		// Only the cache file name column is selected, so each data row holds that value at index
		// 0. The header row at index 0 of the list is skipped.
		ArrayList<String[]> list = sysDb_
				.executeQuery("SELECT previewfilename FROM PreviewCaches;");

		if (list != null && list.size() > 1) {
			for (int i = 1; i < list.size(); i++) {
				String tmp = list.get(i)[0];
				filePathList.add(tmp);
			}
		}

		return filePathList;
	}

	public ArrayList<PreviewDataInfo> getAllCacheDatas() {

		ArrayList<PreviewDataInfo> caches = new ArrayList<PreviewDataInfo>();

		String sql = new String("select * from PreviewCaches;");
		// Rows whose cache path column is missing are skipped. The list keeps the query's row
		// order, which deleteDataByCount relies on when it removes the first entries.
		ArrayList<String[]> list = sysDb_.executeQuery(sql);
		if (list != null && list.size() > 1) {

			for (int i = 1; i < list.size(); i++) {
				String[] item = list.get(i);

				String path_ = getValueByIndex(item, 7);
				if (path_ != null) {
					PreviewDataInfo data = new PreviewDataInfo();
					data.path_ = path_;
					data.url_ = getValueByIndex(item, 1);
					data.pagenum_ = getValueByIndex(item, 2);
					data.totalPage_ = getValueByIndex(item, 3);
					data.previewtype_ = getValueByIndex(item, 4);
					data.switchtype_ = getValueByIndex(item, 5);
					data.updatetime_ = getValueByIndex(item, 8);
					data.md5_ = getValueByIndex(item, 9);
					data.zipPath_ = getValueByIndex(item, 6);
					data.datatype_ = getValueByIndex(item, 10);
					caches.add(data);
				}
			}
		}
		return caches;
	}

	/**
	 * 解析 excel 预览数据：取出各 sheet 的名称和页码，并将其中的表格数据提取出来
	 * 
	 * @param xml
	 */
	public void parseExcelData(String xml, String pageNum,
			StringBuffer exceldata, StringBuffer pageTitle, HashMap pageParameters) {
		// If the XML cannot be parsed, nothing is appended to either buffer.
		DomElement rootDom = DomParser.parseXmlText(xml);
		if (rootDom != null) {
			DomElement sheetsDom = rootDom.selectChildNode("sheets");
			if (sheetsDom != null) {
				ArrayList<DomElement> sheetDomlist = sheetsDom
						.selectChildNodes("sheet");
				// Every sheet's page number, trimmed, is mapped to its name in pageParameters. The
				// title gets the name of any sheet whose untrimmed page number equals pageNum,
				// ignoring case.
				for (int i = 0; i < sheetDomlist.size(); ++i) {
					DomElement sheet = sheetDomlist.get(i);
					DomElement nameDom = sheet.selectChildNode("name");
					String name = nameDom.getText();
					DomElement pageNumDom = sheet.selectChildNode("pagenum");
					String pageNumText = pageNumDom.getText();
					if (pageNum.equalsIgnoreCase(pageNumText)) {
						pageTitle.append(name);
					}
					StringBuffer s = new StringBuffer();
					s.append(pageNumText);
					pageNumText = s.toString().trim();
					pageParameters.put(pageNumText, name);
				}
			}
			// Only the text from the first "<table" to the first "</table>" is copied. A second
			// table, or nested tables, would be cut at the first closing tag.
			int pos = xml.indexOf("<table");
			int pos2 = xml.indexOf("</table>");
			if (pos >= 0 && pos2 >= 0) {
				pos2 += "</table>".length();
				exceldata.append(xml.substring(pos, pos2));
			}
		}
	}

	/**
	 * 获取文件预览的 key 即md5
	 * 
	 * @param event
	 * @return
	 */
	public String getMd5(PreviewFileEvent event) {
		// Example: URL "u" with form fields "#a"="1" and "b"="2" hashes "u#a=1". Only fields whose
		// name starts with '#' are appended, in form order. Without form data, the hash is of the
		// URL alone.
		String md5 = event.url_;
		SubmitFormEvent subMitEvent = event.subMitFormEvent_;
		if (subMitEvent != null && subMitEvent.formData_ != null
				&& subMitEvent.formData_.size() > 0) {
			StringBuffer s = new StringBuffer(200);
			s.append(md5);
			for (int i = 0; i < subMitEvent.formData_.size(); i++) {
				String key = subMitEvent.formData_.keyAt(i);
				if (key.startsWith("#")) {
					String value = subMitEvent.formData_.valueAt(i);
					s.append(key).append('=').append(value);
				}
			}
			md5 = s.toString();
		}
		return Utils.md5(md5);
	}

	/**
	 * 检查缓存数据库的字段是否需要更新
	 */
	public boolean checkDataBase() {
		boolean isFind = false;
		String sql1 = "select * from PreviewCaches;";
		// Returns true when the table was dropped and recreated, and false when the datatype
		// column already exists.
		ArrayList<String[]> list = sysDb_.executeQuery(sql1);
		if (list != null && list.size() > 1) { // 有数据的情况检查字段

			// Checks the column names in row 0 for the value "datatype". An empty table also ends
			// in a rebuild.
			String[] item = list.get(0);
			for (int i = item.length - 1; i >= 1; i--) {

				String path_ = item[i];

				if (path_.equalsIgnoreCase("datatype")) {
					isFind = true;
					break;
				}
			}
		}
		// A rebuild first clears every cache file and row, so no file is left behind without a
		// row.
		if (!isFind) {
			deleteDataByCount(0);
			String sql = "drop table PreviewCaches;";
			sysDb_.executeUpdate(sql);
			createTable(GaeaMain.getContext());
			return true;
		}

		return false;
	}
	/**
	 * 在HTML数据中插入<base URL/> 方法
	 */
	private String insertBaseURL(String data, String md5) {

		String result = null;
		// An uppercase HEAD tag is tried only when no lowercase head tag exists.
		int pos = data.indexOf("<head>");

		if (pos < 0) {
			pos = data.indexOf("<HEAD>");
		}
		// A document that already has a base URL for this md5 is left untouched. This is what
		// keeps repeated rewrites of the same file from adding a second base tag.
		if (data.indexOf("/process/pageimage/" + md5 + "/\"") >= 0) {
			pos = -1;
		}
		// The base tag goes right after the <head> tag. When no head tag is found, or the base
		// tag is already there, null is returned.
		if (pos > 0) {
			StringBuffer sb = new StringBuffer();
			// "<head>" and "<HEAD>" have the same length, so this offset lands just after either
			// tag.
			pos += "<head>".length();
			String start = data.substring(0, pos);
			String end = data.substring(pos);
			OaSetInfo oa = Global.getOaSetInfo();
			sb.append(start);
			String ip = oa.mngIp_;
			int port = oa.mngPort_;
			String scheme = "http://";
			// On a new server, host and port come from the HTTPS or HTTP server URL, chosen by
			// isUseHttps_. Otherwise the management address is used. The scheme is https when the
			// HTTPS server URL is used, and http otherwise.
			if(oa.isNewServer_) {
				Utils.URLInfo myUrl = null;
				
				if(oa.isUseHttps_) {
					myUrl = Utils.parseUrl(oa.bcsSslUrl_);
				}else {
					myUrl = Utils.parseUrl(oa.bcsUrl_);
				}
				if(myUrl != null) {
					ip = myUrl.ip;
					port  = myUrl.port;
					if(oa.isUseHttps_) scheme = "https://";
				}
			}
			sb.append("\r\n<base href=\"").append(scheme).append(ip).append(":").append(port);
			sb.append("/process/pageimage/").append(md5).append("/\" />\r\n");
			sb.append(end);
			result = sb.toString();
		}
		return result;
	}
}
