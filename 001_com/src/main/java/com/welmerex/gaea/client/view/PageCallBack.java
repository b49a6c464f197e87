package com.welmerex.gaea.client.view;

import com.welmerex.gaea.client.html.HtmlPage;

import org.mozilla.javascript.Function;

/**
 * One pending script callback of a window. A script sets it with a page action (openPage,
 * scrollTopTo) and the drawing loop calls callBack after each frame it posts, so the function runs
 * once, after the action has reached the screen.
 */
public class PageCallBack
{
	/** The page whose script set the callback; the function runs in its script. */
	public HtmlPage htmlPage_;

	/** The function to run, or null when nothing is pending. */
	public Function pageOpenedFunction_;

	/**
	 * Runs the pending function once and clears it. Nothing happens when none is pending or the
	 * page has no script.
	 */
	public void callBack()
	{
		Function function;
		HtmlPage page;
		synchronized (this)
		{
			function = pageOpenedFunction_;
			page = htmlPage_;
			pageOpenedFunction_ = null;
			htmlPage_ = null;
		}
		if (function == null || page == null || page.js_ == null)
		{
			return;
		}
		page.js_.callJSFunction(function, new Object[0]);
	}
}
