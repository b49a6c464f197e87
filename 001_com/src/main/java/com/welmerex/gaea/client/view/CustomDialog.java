package com.welmerex.gaea.client.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welmerex.gaea.client.util.Utils;

/**
 * Progress dialog of the network view and the push list: a turning circle with a line of text,
 * and, once a download reports its size, a bar with "done/total". The views are built in the
 * constructor, so the texts can be set before show. (The alert dialog is
 * html.activity.CustomDialog.)
 */
public class CustomDialog extends Dialog
{
	private TextView infoText_;
	private TextView percentText_;
	private ProgressBar barView_;

	public CustomDialog(Context context)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);

		int pad = Utils.changeDipToPx(16);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout top = new LinearLayout(context);
		top.setOrientation(LinearLayout.HORIZONTAL);
		top.setGravity(Gravity.CENTER_VERTICAL);
		ProgressBar circle = new ProgressBar(context);
		top.addView(circle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		infoText_ = new TextView(context);
		infoText_.setTextColor(Color.BLACK);
		infoText_.setPadding(pad, 0, 0, 0);
		top.addView(infoText_, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		root.addView(top);

		barView_ = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		barView_.setMax(100);
		barView_.setVisibility(View.GONE);
		LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		barParams.topMargin = pad / 2;
		root.addView(barView_, barParams);

		percentText_ = new TextView(context);
		percentText_.setTextColor(Color.DKGRAY);
		percentText_.setGravity(Gravity.RIGHT);
		percentText_.setVisibility(View.GONE);
		root.addView(percentText_, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		setContentView(root);
		if (getWindow() != null)
		{
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	/** The line beside the circle. */
	public void setProgressInfo(String info)
	{
		infoText_.setText(info == null ? "" : info);
	}

	/** The text under the bar, e.g. "12KB/300KB"; shown from now on. */
	public void setProgressPesentInfo(String info)
	{
		percentText_.setText(info == null ? "" : info);
		percentText_.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the bar at percent (0 to 100) with text under it.
	 */
	public void changeview(String text, int percent)
	{
		if (percent < 0)
		{
			percent = 0;
		}
		else if (percent > 100)
		{
			percent = 100;
		}
		barView_.setVisibility(View.VISIBLE);
		barView_.setProgress(percent);
		setProgressPesentInfo(text);
	}
}
