/*
 * Owns one page's source text and the element tree parsed from it, plus a title and its HtmlPage.
 * loadXHtml stores the text before parsing, so elements can read it through getText. release drops
 * everything and clears the tree.
 */
package com.welmerex.gaea.client.html.model;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.parser.HtmlParser;

/**
 * HTML文档对象
 *
 */
public class HtmlDocument {

	private String document;
	private Element rootElement;
	private String title;
	private HtmlPage pPage_;

	public HtmlDocument(HtmlPage pPage) {
		this.pPage_ = pPage;
	}
	
	/**
	 * 由xml文档内容初始化HTML文档.
	 * @param xhtml
	 * @return true 解析正常
	 * 	                    false,解析失败
	 */
	 public boolean loadXHtml(String xhtml ) {
		boolean bret = true;
		// The text is kept even if parsing fails, and in that case the previous root stays.
		document = xhtml;
		HtmlParser htmlParser = new HtmlParser();
		Element pRoot = htmlParser.parse(xhtml, this);
		if (pRoot == null) {
			return false;
		} else {
			pRoot.pDocument = this;
			this.rootElement = pRoot;
		}
		
		return bret;
	}
	 
	public int getLength() {
		return document == null ? 0 : document.length();
	}
	
	public String getText(int offset, int length){
		// length is used as the end index for substring, so getText(2, 5) returns 3 characters.
		// The result is "" when length is 0, offset exceeds length, or length exceeds the text.
		if(document == null || length == 0 || offset < 0 || offset > length || length > document.length()){
			return "";
		}
		return document.substring(offset, length);
	}
	
	/**
	 * 获取整个的xhtml
	 */
	public String getText()
	{
		return document;
	}
	
	public Element getRootElement(){
		return rootElement;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String _title) {
		title = _title;
	}
	
	public HtmlPage getPage()
	{
		return pPage_;
	}
	
	public void release()
	{
		title = null;
		document = null;
		if (rootElement!=null) {
			rootElement.clear();
			rootElement = null;
		}
		pPage_ = null;
	}
	
	public void setPage(HtmlPage _page)
	{
		pPage_ = _page;
	}
}
