/*
 * A node of the parsed tree that holds its tag id, attributes, parent, children and the text range
 * [startOffset, endOffset) it spans in its document. toXml returns appendXml_ when set and
 * otherwise copies that range. clear tears down the subtree recursively.
 */
package com.welmerex.gaea.client.html.model;

import java.util.ArrayList;

public class Element {

	public String name;
	public HtmlDocument pDocument;
	public AttributeSet attributes_;
	public int startOffset;
	public int endOffset;
	public Element pParentElement;
	public ArrayList<Element> childElements;
	
	public int tagId;
	public String appendXml_; //<--替换掉html tags
	
	public Element( HtmlDocument pDoc,
			 Element pParent,
			 int startOffset,
			 int endOffset )
	 {
	  this.startOffset = startOffset;
	  this.endOffset = endOffset;
	  this.pDocument = pDoc;
	  this.pParentElement = pParent;
	  attributes_ = new AttributeSet();
	  this.childElements = new ArrayList<Element>(8);
	 }

	public int getTagId() {
		return tagId;
	}

	public void setTagId(final int tagId) {
		this.tagId = tagId;
	}

	public HtmlDocument getDocument() {
		return pDocument;
	}

	public Element getParentElement(){
		return pParentElement;
	}

	public String getName(){
		return name;
	}

	public int getElementCount(){
		return this.childElements.size();
	}

	public Element getElement(int index){
		Element pChild = null;
		// An out-of-range index returns null instead of throwing.
		if(index < this.childElements.size() && index >= 0){
			pChild = this.childElements.get(index);
		}
		return pChild;
	}

	public boolean isLeaf(){
		return this.childElements.size() == 0;
	}

	public AttributeSet getAttributes(){
		return attributes_;
	}

	public void clear()
	{
		// Afterwards childElements and attributes_ are null, so getElementCount, isLeaf and
		// getElement throw NullPointerException.
		if(null != this.childElements && !this.childElements.isEmpty())
		{
			final int sz = this.childElements.size();
			for(int i = 0; i < sz; i++)
			{
				Element pChild = this.childElements.get(i);
				pChild.clear();
			}
			this.childElements.clear();
			this.childElements = null;
		}
		if( this.attributes_ != null)
		{
			this.attributes_.clear();
			this.attributes_ = null;
		}
		this.pDocument = null;
		this.pParentElement = null;
	}

	/**
	 * 还原成Xml格式文本
	 */
	public String toXml(){
		String xml = "";
		if(appendXml_ != null && appendXml_.length() > 0){
			xml = appendXml_;
		}else{
			//没有结束标签的直接返回
			if(startOffset < 0 || endOffset <= startOffset){
				return xml;
			}
			
			// endOffset must not exceed the text length. For example, start 10 and end 25 copy 15
			// chars.
			char[] chars = pDocument.getText().toCharArray();
			char[] mChars = new char[endOffset - startOffset];
			System.arraycopy(chars, startOffset, mChars, 0, endOffset - startOffset);
			xml = new String(mChars);
		}
		return xml;
	}
	
}
