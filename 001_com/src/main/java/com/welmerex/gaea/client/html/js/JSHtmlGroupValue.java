/*
 * Exposes an HtmlPage to scripts as "htmlgroup". It forwards panel commands to it. Every panel
 * function casts page_ to HtmlGroup, so only a group page supports them, and the no-argument
 * constructor leaves page_ null. Each refresh function takes an optional single argument: exactly
 * one argument is turned into a string with String.valueOf, and any other count passes "".
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;

import org.mozilla.javascript.ScriptableObject;

public class JSHtmlGroupValue extends ScriptableObject {
     
	public HtmlPage page_;
	public final String objName = "htmlgroup";
	
	public JSHtmlGroupValue() {
		
	}
	
	public JSHtmlGroupValue(HtmlPage page) {
		page_ = page;
	}
	
	public String getClassName() {
		return "JSHtmlGroupValue";
	}
	 
	public String jsGet_objName() {
		return objName;
	}
	 /**
	  * Returns the page's unique identifier, not a DOM-style id.
	  */
	 public String jsGet_id() {
	  return page_.pageUniqueIdentifier_;
  }
   
	public void jsFunction_showLeftPage() {
		HtmlGroup htmlgroup=(HtmlGroup)page_;
		htmlgroup.showLeftPage();	
	}
	
	public void jsFunction_hideLeftPage() {
		HtmlGroup htmlgroup=(HtmlGroup)page_;
		htmlgroup.hideLeftPage();
	}
	
	public void jsFunction_showRightPage() {
		HtmlGroup htmlgroup=(HtmlGroup)page_;
		htmlgroup.showRightPage();		
	}
	
	public void jsFunction_hideRightPage() {
		HtmlGroup htmlgroup=(HtmlGroup)page_;
		htmlgroup.hideRightPage();
	}

	public void jsFunction_refreshMainPage(Object[] args) {
		String url = "";
		// For example, refreshMainPage("a.html") passes "a.html", while no arguments or two
		// arguments pass "". A single null argument becomes "null".
		switch(args.length) {
		case 1:
			url  = String.valueOf(args[0]);
		}
		HtmlGroup htmlgroup=(HtmlGroup)page_;
		htmlgroup.refreshMainPage(url);
	}
	
	public void jsFunction_refreshMainPageByData(Object[] args) {
		String data = "";
		switch(args.length) {
		case 1:
			data  = String.valueOf(args[0]);
		}
		HtmlGroup htmlgroup=(HtmlGroup)page_;
		htmlgroup.refreshMainPageByData(data);
	}
	public void jsFunction_refreshLeftPage(Object[] args) {
		String url = "";
		switch(args.length) {
		case 1:
			url  = String.valueOf(args[0]);
		}
		HtmlGroup htmlgroup=(HtmlGroup)page_;
		// The page reload is passed false as its second argument, as in refreshRightPage.
		htmlgroup.refreshLeftPage(url,false);
	}
	
	public void jsFunction_refreshLeftPageByData(Object[] args) {
		String data = "";
		switch(args.length) {
		case 1:
			data  = String.valueOf(args[0]);
		}
		HtmlGroup htmlgroup=(HtmlGroup)page_;
		htmlgroup.refreshLeftPageByData(data);
	}
	public void jsFunction_refreshRightPage(Object[] args) {
		String url = "";
		switch(args.length) {
		case 1:
			url  = String.valueOf(args[0]);
		}
		HtmlGroup htmlgroup=(HtmlGroup)page_;
		htmlgroup.refreshRightPage(url,false);
	}
	
	public void jsFunction_refreshRightPageByData(Object[] args) {
		String data = "";
		switch(args.length) {
		case 1:
			data  = String.valueOf(args[0]);
		}
		HtmlGroup htmlgroup=(HtmlGroup)page_;
		htmlgroup.refreshRightPageByData(data);
	}
}
