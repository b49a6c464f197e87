/*
 * Preview control that keeps the raw preview data in data_ and a URL in url_, plus a kind code in
 * ctrlType_, which defaults to 0; the IMAGEPREVIEW, EXCELPREVIEW and TEXTPREVIEW constants name
 * the kinds. setFoucsView puts it into PreviewManager's shared foucsView_ slot, the same slot
 * file-browser items use. MenuObject bundles one button's drawables, its rectangle and its click
 * state.
 */
package com.welmerex.gaea.client.html.view;

import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.os.Rect_;

public class FilePreview extends View {

	/**
	 * Values for MenuObject.clickedStatus_, which starts at NorMal (6).
	 */
	public static final int NorMal = 6;
	public static final int onMouseClicked = 4;
	public static final int onKeyFoucs = 5;

	public String data_="";
	
	/**
	 * 当前控件类型: 	
	 * IMAGEPREVIEW EXCELPREVIEW TEXTPREVIEW 
	 * */
	public int ctrlType_=0;
	/** 预览数据URL */ 
	public String url_="";
	
	/** 图标预览 **/
	public static final int IMAGEPREVIEW = 1;
	/** excel预览 **/
	public static final int EXCELPREVIEW = 2;
	/** txt doc预览 **/
	public static final int TEXTPREVIEW = 3;

	/**
	 * 按钮控件类
	 * 
	 */
	public static class MenuObject {
		public int clickedStatus_ = NorMal;
		public Drawable iconG_ = null;
		public Drawable iconGS_ = null;
		public Drawable iconHoverG_ = null;
		public Drawable imageInfo_ = null;
		public Drawable imageSInfo_ = null;

		public Rect_ rect_ = new Rect_();

		public boolean isPageBar_ = false;

		/**
		 * Drops every reference, including rect_, so the object must not be drawn or hit-tested
		 * afterwards.
		 */
		public void dispose() {
			iconG_ = null;
			iconGS_ = null;
			iconHoverG_ = null;
			rect_ = null;
			imageInfo_ = null;
			imageSInfo_ = null;
		}

	}
	

	public FilePreview(Element pElem) {
		super(pElem);
	}
	public void setData( String data, String previewType, 
			String pageNum, String switchType, boolean isInitView){
		data_ = data;
		
	}
	public void setFoucsView(){
		// Overwrites whichever view held the slot before.
		PreviewManager.getInstance().foucsView_ = this;
	}
	
	
}
