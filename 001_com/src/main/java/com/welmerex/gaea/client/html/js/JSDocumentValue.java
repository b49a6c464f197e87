/*
 * Exposes an HtmlDocument to Rhino scripts as the "document" object and turns page views into
 * script wrapper objects on request. The lookup functions getElementById, getElementsByName and
 * getElementsByTagName fetch views from the document's HtmlPage. They pass each view through
 * createNewValue, which picks a wrapper class from the view's tag type, attaches the view and, for
 * some types, the page as well. A JSCacheValue over the same page is built by the two-argument
 * constructor or by setDocument, and release drops it. Title reads and writes go straight to the
 * page's name, while body, cookie and url come from fields of this object.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.view.Option;
import com.welmerex.gaea.client.html.view.View;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class JSDocumentValue extends ScriptableObject {
	private static final long serialVersionUID = -8107877883973272840L;

	/** 文档对象 */
	private HtmlDocument document_ = null;

	/** 文档body */
	private String body;

	/** 文档cookie */
	private String cookie;

	/** 文档url */
	private String url;

	/** 缓存对象 */
	private JSCacheValue cache_ = null;

	/**
	 * Leaves document_ and cache_ unset, so setDocument must be called before any lookup, title
	 * access or release.
	 */
	public JSDocumentValue() {
	}

	/**
	 * The window reference is kept and also handed to the cache, so both refer to the same window
	 * object.
	 */
	public JSDocumentValue(JSWindowValue window, HtmlDocument doc) {
		// 对当前窗口值对象的引用
		glob_ = window;
		document_ = doc;

		// 初始化缓存对象
		cache_ = new JSCacheValue();
		cache_.glob_ = glob_;

		// doc must not be null, because getPage is called on it right away to seed the cache.
		cache_.setValue(document_.getPage());
	}

	/**
	 * 获取文档body
	 * 
	 * @return 文档的body
	 */
	public String jsGet_body() {
		return this.body;
	}

	/**
	 * 获取文档的cookie
	 * 
	 * @return 文档的cookie
	 */
	public String jsGet_cookie() {
		return this.cookie;
	}

	/**
	 * 获取文档的标题
	 * 
	 * @return 当前窗口的标题
	 */
	public String jsGet_title() {
		// The title is not stored here; it is the page's name.
		return document_.getPage().getName();
	}

	/**
	 * 设置文档的标题
	 * 
	 * @param titleName
	 *            标题名称
	 */
	public void jsSet_title(String titleName) {
		// Writes through to the page name, so a script setting document.title renames the HtmlPage
		// itself.
		document_.getPage().setName(titleName);
	}

	/**
	 * 获取文档的url
	 * 
	 * @return 当前文档的url
	 */
	public String jsGet_url() {
		return this.url;
	}

	/**
	 * 获取缓存
	 * 
	 * @return 缓存的javascript对象
	 */
	public Object jsGet_cache() {
		// Returns null once release has run.
		return this.cache_;
	}

	/**
	 * 获取javascript类名
	 * 
	 * @return javascript的类名
	 */
	public String jsGet_className() {
		// Script-visible className property, which is distinct from getClassName, the Rhino class
		// name of this host type.
		return "Document";
	}

	public String jsGet_objName() {
		// Same text that toString returns.
		return "document";
	}

	/**
	 * 设置文件。
	 * 
	 * @param doc
	 *            a {@link HtmlDocument}.
	 * @param parent
	 *            a {@link Scriptable} object.
	 */
	public void setDocument(HtmlDocument doc, Scriptable parent) {
		// Replaces the document and starts a new cache over the new page, so values cached for the
		// old page are no longer reachable through jsGet_cache.
		this.document_ = doc;

		// 初始化缓存对象
		cache_ = new JSCacheValue();
		cache_.setValue(document_.getPage());
	}

	/**
	 * 创建javascript对象。
	 * 
	 * @param page
	 *            a {@link HtmlPage} object.
	 * @param viewElement
	 *            a {@link View} object.
	 */
	public Scriptable createNewValue(HtmlPage page, View viewElement) {
		// A null view gives null, which the lookup functions pass back to the script unchanged.
		if (viewElement == null) {
			return null;
		}
		// The tag type alone picks the wrapper class, and for a few types the type attribute
		// refines the choice. Any tag type without a case reaches the final return null.
		int viewType = viewElement.getTagType();
		JSPageView jsPageView;
		JSDivValue divObj;
		JSMenubarViewValue menubar;
		JSScrollValue divObj1;
		JSSlidingContainerValue slidingContainerObj;
		JSSlidingItemValue slidingItemObj;
		JSLeftContainerValue leftContObj;
		JSRightContainerValue rightContObj;
		JSTableValue tableObj;
		JSTableRowValue tableRowObj;
		JSTableCellValue tableCellObj;
		JSFormValue formObj;
		JSAnchorValue txtObj;
		JSImgValue imgObj;
		JSInputTextValue inputTextObj;
		JSCheckBoxValue checkBoxObj;
		JSRadioButtonValue radioButtonObj;
		JSBodyValue bodyObj;
		JSButtonValue btnObj;
		JSSelectValue selectObj;
		JSTextAreaValue textAreaObj;
		JSGpsValue gpsObj;
		JSMarqueeValue marqueeObj;
		JSHiddenValue hiddenObj;
		JSCameraValue cameraObj;
		JSInputFileValue fileObj;
		JSRecordValue recordObj;
		JSListItemValue listItemObj;
		JSPhotoUploadValue photoUpLoadObj;
		JSListViewValue jsListView;
		JSListDataProviderValue jsListDataProvider;
		JSAlbumValue albumObj;
		JSHtmlViewValue htmlObj;
		JSTitleBar titleBarObj;
		JSESelectValue selectObj1;
		JSContextmenuValue contextMenuObj;
		JSListItemOneline jsListItemOneline;
		JSListItemTwoline jsListItemTwoline;
		JSAutocompleteTextValue autoCompleteTextObj;
		JSHeaderValue headerObj;
		JSFooterValue footerObj;
		JSFileSetValue jsFileSetObj;
		JSDecodeValue jsDecodeValue;
		JSHandWritingValue jsHandWritingValue;
		JSHandSignValue handSignObj;
		JSDateViewValue dateObj;
		JSTimeValue timeObj;
		JSHdivValue hdivObj;
		JSSwitchValue switchObj;
		JSFixValue fixObj;
		JSToggleValue jsToggle;
		JSGridValue grid;
		JSDialogValue jsDialogView;
		JSTreeValue treeObj;
		JSTabbarValue tabbar;
		JSGaodeMapValue gaodeMap;
		JSDragRefreshValue dragRefresh;

		switch (viewType) {
		case 117:
			// The type attribute is lowercased, so "OneLine" and "ONELINE" both match. A missing
			// attribute becomes the empty string, matches neither branch and falls through into
			// the case below.
			String listItemType = (String) viewElement.getAttributes().getAttribute(HtmlConst.ATTR_TYPE);
			if (listItemType == null) {
				listItemType = "";
			} else {
				listItemType = listItemType.toLowerCase();
			}
			if (listItemType.equals("oneline")) {
				jsListItemOneline = new JSListItemOneline();
				jsListItemOneline.setView(viewElement);
				jsListItemOneline.setValue(page);
				return jsListItemOneline;
			}
			if (listItemType.equals("twoline")) {
				jsListItemTwoline = new JSListItemTwoline();
				jsListItemTwoline.setView(viewElement);
				jsListItemTwoline.setValue(page);
				return jsListItemTwoline;
			}
			// 其他类型的列表项按页面视图处理
		case 32:
			// Container-like wrappers receive the page through setValue as well as the view, while
			// most controls further down only get setView.
			jsPageView = new JSPageView();
			jsPageView.setView(viewElement);
			jsPageView.setValue(page);
			return jsPageView;
		case 5:
			hdivObj = new JSHdivValue();
			hdivObj.setView(viewElement);
			hdivObj.setValue(page);
			return hdivObj;
		case 95:
			titleBarObj = new JSTitleBar();
			titleBarObj.setView(viewElement);
			titleBarObj.setValue(page);
			return titleBarObj;
		case 3:
			bodyObj = new JSBodyValue();
			bodyObj.setValue(page);
			bodyObj.setView(viewElement);
			return bodyObj;
		case 4:
			divObj = new JSDivValue();
			divObj.setView(viewElement);
			divObj.setValue(page);
			return divObj;
		case 76:
			// Only the view is attached; no page is passed.
			contextMenuObj = new JSContextmenuValue();
			contextMenuObj.setView(viewElement);
			return contextMenuObj;
		case 18:
			divObj1 = new JSScrollValue();
			divObj1.setView(viewElement);
			divObj1.setValue(page);
			return divObj1;
		case 25:
			slidingContainerObj = new JSSlidingContainerValue();
			slidingContainerObj.setView(viewElement);
			slidingContainerObj.setValue(page);
			return slidingContainerObj;
		case 26:
			slidingItemObj = new JSSlidingItemValue();
			slidingItemObj.setView(viewElement);
			slidingItemObj.setValue(page);
			return slidingItemObj;
		case 22:
			leftContObj = new JSLeftContainerValue();
			leftContObj.setValue(page);
			leftContObj.setView(viewElement);
			return leftContObj;
		case 23:
			rightContObj = new JSRightContainerValue();
			rightContObj.setValue(page);
			rightContObj.setView(viewElement);
			return rightContObj;
		case 8:
			tableObj = new JSTableValue();
			tableObj.setView(viewElement);
			return tableObj;
		case 11:
			tableRowObj = new JSTableRowValue();
			tableRowObj.setView(viewElement);
			return tableRowObj;
		case 7:
			tableCellObj = new JSTableCellValue();
			tableCellObj.setView(viewElement);
			return tableCellObj;
		case 13:
			formObj = new JSFormValue();
			formObj.setView(viewElement);
			return formObj;
		case 36:
		case 44:
		case 45:
			txtObj = new JSAnchorValue();
			txtObj.setView(viewElement);
			return txtObj;
		case 60:
			imgObj = new JSImgValue();
			imgObj.setView(viewElement);
			return imgObj;
		case 55:
			selectObj = new JSSelectValue();
			selectObj.setView(viewElement);
			return selectObj;
		// Tag types 17, 19 and 109 produce no script object, so lookups return null for them.
		case 17:
			return null;
		case 62:
			listItemObj = new JSListItemValue();
			listItemObj.setView(viewElement);
			return listItemObj;
		case 51:
			// A missing or empty type defaults to text and is then lowercased. For example,
			// type="PASSWORD" gives a JSInputTextValue and type="Submit" gives a JSButtonValue.
			String t = (String) viewElement.getAttributes().getAttribute(HtmlConst.ATTR_TYPE);
			if (t == null || t.length() <= 0) {
				t = "text";
			}
			t = t.toLowerCase();

			if (t.equals("text") || t.equals("password")) {
				inputTextObj = new JSInputTextValue();
				inputTextObj.setView(viewElement);
				return inputTextObj;
			} else if (t.equals("button") || t.equals("reset") || t.equals("submit")) {
				btnObj = new JSButtonValue();
				btnObj.setView(viewElement);
				return btnObj;
			} else if (t.equals("radio")) {
				radioButtonObj = new JSRadioButtonValue();
				radioButtonObj.setView(viewElement);
				return radioButtonObj;
			} else if (t.equals("checkbox")) {
				checkBoxObj = new JSCheckBoxValue();
				checkBoxObj.setView(viewElement);
				return checkBoxObj;
			} else if (t.equals("hidden")) {
				hiddenObj = new JSHiddenValue();
				hiddenObj.setView(viewElement);
				return hiddenObj;
			} else if (t.equals("camera")) {
				cameraObj = new JSCameraValue();
				cameraObj.setView(viewElement);
				return cameraObj;
			} else if (t.equals("record")) {
				recordObj = new JSRecordValue();
				recordObj.setView(viewElement);
				return recordObj;
			} else if (t.equals("file")) {
				fileObj = new JSInputFileValue();
				fileObj.setView(viewElement);
				return fileObj;
			} else if (t.equals("autocompletetext")) {
				autoCompleteTextObj = new JSAutocompleteTextValue();
				autoCompleteTextObj.setView(viewElement);
				return autoCompleteTextObj;
			} else if (t.equals("decode")) {
				jsDecodeValue = new JSDecodeValue();
				jsDecodeValue.setView(viewElement);
				return jsDecodeValue;
			}
			// Any other input type, for example "range", gets no wrapper.
			return null;
		case 52:
			// Unlike the input case, this check is case-sensitive and has no default: "date" and
			// "time" match, while "Date" or a missing type returns null.
			String dateType = (String) viewElement.getAttributes().getAttribute(HtmlConst.ATTR_TYPE);
			if ("date".equals(dateType)) {
				dateObj = new JSDateViewValue();
				dateObj.setView(viewElement);
				return dateObj;
			}
			if ("time".equals(dateType)) {
				timeObj = new JSTimeValue();
				timeObj.setView(viewElement);
				return timeObj;
			}
			return null;
		case 57:
			textAreaObj = new JSTextAreaValue();
			textAreaObj.setView(viewElement);
			return textAreaObj;
		case 67:
			// The GPS wrapper is returned without any view attached.
			gpsObj = new JSGpsValue();
			return gpsObj;
		case 68:
			handSignObj = new JSHandSignValue();
			handSignObj.setView(viewElement);
			return handSignObj;
		case 63:
			marqueeObj = new JSMarqueeValue();
			marqueeObj.setView(viewElement);
			return marqueeObj;
		case 27:
			photoUpLoadObj = new JSPhotoUploadValue();
			photoUpLoadObj.setView(viewElement);
			photoUpLoadObj.setValue(page);
			return photoUpLoadObj;
		case 112:
			// Each call creates a fresh data provider, so two lookups of the same list element get
			// separate providers.
			jsListView = new JSListViewValue();
			jsListDataProvider = new JSListDataProviderValue();
			jsListView.setView(viewElement);
			jsListView.setDataProviderValue(jsListDataProvider);
			return jsListView;
		case 19:
			return null;
		case 104:
			albumObj = new JSAlbumValue();
			albumObj.setView(viewElement);
			return albumObj;
		case 103:
			htmlObj = new JSHtmlViewValue();
			htmlObj.setView(viewElement);
			return htmlObj;
		case 56:
			selectObj1 = new JSESelectValue();
			selectObj1.setView(viewElement);
			return selectObj1;
		case 14:
			headerObj = new JSHeaderValue();
			headerObj.setView(viewElement);
			return headerObj;
		case 15:
			footerObj = new JSFooterValue();
			footerObj.setView(viewElement);
			return footerObj;
		case 73:
			jsFileSetObj = new JSFileSetValue();
			jsFileSetObj.setView(viewElement);
			return jsFileSetObj;
		case 133:
			jsHandWritingValue = new JSHandWritingValue();
			jsHandWritingValue.setView(viewElement);
			return jsHandWritingValue;
		case 120:
			switchObj = new JSSwitchValue();
			switchObj.setView(viewElement);
			return switchObj;
		case 29:
			fixObj = new JSFixValue();
			fixObj.setView(viewElement);
			fixObj.setValue(page);
			return fixObj;
		case 31:
			jsDialogView = new JSDialogValue();
			jsDialogView.setView(viewElement);
			jsDialogView.setValue(page);
			return jsDialogView;
		case 127:
			jsToggle = new JSToggleValue();
			jsToggle.setView(viewElement);
			jsToggle.setValue(page);
			return jsToggle;
		case 16:
			menubar = new JSMenubarViewValue();
			menubar.setView(viewElement);
			menubar.setValue(page);
			return menubar;
		case 123:
			grid = new JSGridValue();
			grid.setView(viewElement);
			grid.setValue(page);
			return grid;
		case 124:
			tabbar = new JSTabbarValue();
			tabbar.setView(viewElement);
			tabbar.setValue(page);
			return tabbar;
		case 71:
			treeObj = new JSTreeValue();
			treeObj.setView(viewElement);
			return treeObj;
		case 80:
			// Uses the same wrapper as input types button, reset and submit.
			btnObj = new JSButtonValue();
			btnObj.setView(viewElement);
			return btnObj;
		case 109:
			return null;
		case 131:
			JSBaidumapValue baidumap = new JSBaidumapValue();
			baidumap.setView(viewElement);
			baidumap.setValue(page);
			return baidumap;
		case 132:
			gaodeMap = new JSGaodeMapValue();
			gaodeMap.setView(viewElement);
			gaodeMap.setValue(page);
			return gaodeMap;
		case 134:
			dragRefresh = new JSDragRefreshValue();
			dragRefresh.setView(viewElement);
			dragRefresh.setValue(page);
			return dragRefresh;
		}
		return null;
	}

	/**
	 * 根据id获取元素。
	 * 
	 * @param args
	 *            a {@link Object}.
	 */
	public Object jsFunction_getElementById(Object[] args) {
		String viewId = null;
		Scriptable newObj = null;
		// Only the first argument is read, as a string.
		viewId = JSUtil.getParamString(args, 0);

		// 检查参数有效性
		if (viewId == null || viewId.length() == 0) {
			// An empty or missing id returns null without touching the page.
			return null;
		}
		HtmlPage page = document_.getPage();
		// With no page the result stays null.
		if(page != null){
			// 获取元素
			View view = page.getElementById(viewId);

			// 初始化新对象
			newObj = createNewValue(page, view);
		}
		// Each call builds a new wrapper, so two lookups of the same id give distinct script
		// objects around the same view.
		return newObj;
	}

	/**
	 * 根据名称获取元素集合。
	 * 
	 * @param args
	 *            a {@link Object}.
	 */
	public Object jsFunction_getElementsByName(Object[] args) {

		String viewName = null;
		View element;
		Scriptable scriptObj;
		ArrayList<Object> scriptObjs = null;
		NativeArray elementArray = null;

		viewName = JSUtil.getParamString(args, 0);

		
		// 检查参数有效性
		if (viewName == null || viewName.length() == 0) {
			// A missing or empty name returns null, not an empty array.
			return null;
		}
		HtmlPage page = document_.getPage();
		// 获取元素集合
		ArrayList<View> elements = page.getElementsByName(viewName);

		// 初始化集合
		scriptObjs = new ArrayList<Object>(0);

		// No matches give an empty array rather than null, so scripts can still read its length.
		if (elements == null) {
			// 初始化新集合
			elementArray = new NativeArray(scriptObjs);

			return elementArray;
		}
		if (elements.size() == 0) {
			// 初始化新集合
			elementArray = new NativeArray(scriptObjs);

			return elementArray;
		}
		// 构造集合
		for (int i = 0, count = elements.size(); i < count; i++) {
			// 获取元素
			element = elements.get(i);

			// 初始化新对象
			scriptObj = createNewValue(page, element);

			// A null from createNewValue is still added, so the array keeps one slot per matching
			// view and unmapped tag types appear as null entries.
			scriptObjs.add(scriptObj);
		}

		// 生成脚本集合对象
		if (scriptObjs.size() > 0) {
			// The loop adds one entry per view and the view list is non-empty here, so this branch
			// always builds the array.
			elementArray = new NativeArray(scriptObjs);
		}

		return elementArray;
	}

	/**
	 * 根据标签名获取元素集合。
	 * 
	 * @param args
	 *            a {@link Object}.
	 */
	public Object jsFunction_getElementsByTagName(Object[] args) {
		String tagName = null;
		View element;
		Scriptable scriptObj;
		ArrayList<Object> scriptObjs = null;
		NativeArray elementArray = null;

		tagName = JSUtil.getParamString(args, 0);
		// 检查参数有效性
		if (tagName == null || tagName.length() == 0) {
			// Follows the same rules as getElementsByName: an empty or missing tag name gives
			// null, no matches give an empty array, and unmapped views appear as null entries.
			return null;
		}

		// 调用方法
		HtmlPage page = document_.getPage();
		ArrayList<View> elements = page.getElmentsByTagName(tagName);

		// 初始化集合
		scriptObjs = new ArrayList<Object>(0);

		if (elements == null) {
			// 初始化新集合
			elementArray = new NativeArray(scriptObjs);

			return elementArray;
		}
		if (elements.size() <= 0) {
			// 初始化新集合
			elementArray = new NativeArray(scriptObjs);

			return elementArray;
		}
		// 构造集合
		for (int i = 0, count = elements.size(); i < count; i++) {
			// 获取元素
			element = elements.get(i);

			// 初始化新对象
			scriptObj = createNewValue(page, element);

			scriptObjs.add(scriptObj);
		}

		// 生成脚本集合对象
		if (scriptObjs.size() > 0) {
			elementArray = new NativeArray(scriptObjs);
		}

		return elementArray;
	}

	public Object jsFunction_createElement(Object[] args) {

		Option option = null;
		JSOptionValue jsOptionValue = null;
		String tagName = JSUtil.getParamString(args, 0);
		// Only "option", matched case-insensitively, is supported; any other tag name returns
		// null.
		if (tagName != null && tagName.length() != 0
				&& tagName.toLowerCase().equals("option")) {
			// The new Option belongs to no select yet. JSESelectValue.jsFunction_add binds the
			// wrapper to a select and inserts it.
			option = new Option();
			jsOptionValue = new JSOptionValue();
			jsOptionValue.setOption(option);
		}
		return jsOptionValue;
	}

	/**
	 * 获取当前的文档。
	 * 
	 * @return a {@link HtmlDocument} object.
	 */
	public HtmlDocument getDocument() {
		return document_;
	}

	/**
	 * 获取javascript类名。
	 * 
	 * @see org.mozilla.javascript.ScriptableObject#getClassName()
	 */
	public String getClassName() {
		// Rhino class name of this host type; scripts see "Document" through className instead.
		return "JSDocumentValue";
	}
 
	/**
	 * 释放资源
	 */
	public void release() {
		// Call once only: cache_ is cleared afterwards, and jsGet_cache then returns null.
		cache_.release();
		cache_ = null;
	}

	/**
	 * 获取字符串
	 */
	public String toString() {
		return "document";
	}
}
