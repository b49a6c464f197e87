package com.welmerex.gaea.client.html.view.listview;

import android.content.Context;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.DivView;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.html.view.ImgView;
import com.welmerex.gaea.client.html.view.LabelView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import com.welmerex.gaea.client.html.model.HtmlConst;
/**
 * Binds the rows of a ListDataManager into the list's one item template (itemdiv, the child
 * with role "listitem") and measures them. A view in the template takes the field named by its
 * bind attribute (239), or else by its id: a label shows the text, an image loads the source, and
 * any other view gets the value in attribute 201. A row's "href" field is its link.
 */
public class ListViewAdapter {

	public Context context;
	public ListDataManager dataManager;
	public ListView listView;
	public DivView itemdiv;
	/**
	 * True while ListView paints: a bound image then only swaps its drawable instead of asking for
	 * a relayout, which would repaint without end.
	 */
	public boolean isPaint;

	private int totalHeight_;

	public ListViewAdapter(Context context, ListDataManager dataManager) {
		this.context = context;
		this.dataManager = dataManager;
	}

	public int getCount() {
		return dataManager == null ? 0 : dataManager.size();
	}

	public int getTotalHeight() {
		return totalHeight_;
	}

	/**
	 * Puts the data of row index into the template.
	 */
	public void bindItemData(int index) throws JSONException {
		if (itemdiv == null || dataManager == null || index < 0 || index >= dataManager.size()) {
			return;
		}
		JSONObject data = dataManager.get(index);
		ListItem item = dataManager.getItem(index);
		item.href_ = data.optString("href", "");
		bindView(itemdiv, data);
	}

	private void bindView(View view, JSONObject data) throws JSONException {
		String key = view.getAttributes().getAttribute_Str(HtmlConst.ATTR_BIND, "");
		if (key.length() == 0 && view.id_ != null) {
			key = view.id_;
		}
		if (key.length() > 0 && data.has(key)) {
			setViewValue(view, data.getString(key));
		}
		if (view instanceof BlockView) {
			BlockView block = (BlockView) view;
			int n = block.getChildSize();
			for (int i = 0; i < n; i++) {
				bindView(block.getChildView(i), data);
			}
		}
	}

	private void setViewValue(View view, String value) {
		if (view instanceof LabelView) {
			((LabelView) view).setValue(value);
		} else if (view instanceof ImgView) {
			ImgView img = (ImgView) view;
			String old = img.getAttributes().getAttribute_Str(HtmlConst.ATTR_SRC, "");
			if (value.equals(old) && img.pImage != null) {
				return;
			}
			HtmlPage page = img.getPage();
			if (isPaint && page != null && !value.startsWith("data:image")) {
				String url = Utils.getUrlPath(page.appid_, value, page.pageLocation_,
						page.pushidentifier_, page.pWindow_);
				boolean isLocal = !url.startsWith("http") && !url.startsWith("ftp://")
						&& !url.startsWith("sftp://") && !url.startsWith("cache@");
				if (isLocal) {
					img.getAttributes().setAttribute(HtmlConst.ATTR_SRC, value);
					img.imgUrl = url;
					img.isLocalFile = true;
					img.pImage = ImageManager.getInstance().getCustomImage(url, HtmlPage.getHtmlPageUID());
					return;
				}
			}
			img.setSrc(value, false);
		} else {
			view.value_ = value;
			view.getAttributes().setAttribute(HtmlConst.ATTR_VALUE, value);
		}
	}

	/**
	 * Binds and measures every row at the list's width: each row gets its height in rect and its
	 * offset from the first row in abs_y, and the total is kept for getTotalHeight.
	 */
	public void countSize() {
		totalHeight_ = 0;
		if (itemdiv == null || dataManager == null) {
			return;
		}
		int width = listView != null ? listView.totalWidth : Utils.getScreenWidth();
		boolean paint = isPaint;
		isPaint = false;
		int n = dataManager.size();
		for (int i = 0; i < n; i++) {
			ListItem item = dataManager.getItem(i);
			try {
				bindItemData(i);
			} catch (JSONException e) {
				// a row whose data cannot be read keeps the template's content
			}
			itemdiv.clearContentSize();
			itemdiv.setSize(width, 0, -1, -1, context);
			int h = itemdiv.getPreferredSpan(1, context);
			item.rect.width_ = width;
			item.rect.height_ = h;
			item.abs_y = totalHeight_;
			item.isMeasured = true;
			totalHeight_ += h;
		}
		isPaint = paint;
	}

	public void release() {
		itemdiv = null;
		listView = null;
		dataManager = null;
		context = null;
		totalHeight_ = 0;
	}

}
