/*
 * Shows a modal progress dialog whose content view is built once in onCreate from the style,
 * message and progress values held in fields. Call the setters before the first show, because
 * onCreate reads them only when it builds the view; after that, only setProgress reaches the bar.
 * show(boolean) records whether the dialog blocks and sets back-key cancelling to match. A
 * non-blocking dialog also closes when its content is tapped.
 */
package com.welmerex.gaea.client.html.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;

public class ProgressBarView extends AlertDialog {
	private boolean isBlock;
	private Context mContext;
	private String message = "";
	private ProgressBar pb;
	/**
	 * Only the exact string "rectangle" selects the bar layout; any other value, null included,
	 * falls back to the circle layouts.
	 */
	private String style = "circle";//rectangle
	private boolean indeterminate = true;
	private int maxValue = 100;
	private int value = 0;
	private View contextView;
	private TextView text;

	public ProgressBarView(Context context) {
		super(context);
		mContext = context;
	}

	public ProgressBarView(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
	
	public static final int STYLE_RECTANGLE = 1;
	public static final int STYLE_CIRCLE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCanceledOnTouchOutside(false);
		if ("rectangle".equals(style)) {
			contextView = buildContentView(STYLE_RECTANGLE);
		}else{
			contextView = buildContentView(STYLE_CIRCLE);
		}
		this.setContentView(contextView);
		// show(boolean) sets isBlock before super.show() runs onCreate, so the value is known
		// here; a plain show() leaves it false.
		if (!isBlock){
			contextView.setOnClickListener(new View.OnClickListener() {
	            @Override
				public void onClick(View arg0) { 
	            	ProgressBarView.this.dismiss();
	            }
	         });
		}
	}
	
	public void setMaxValue(int maxVal){
		this.maxValue = maxVal;
	}
	
	public void setProgress(int val){
		// The value is stored so a view built later starts from it; before onCreate pb is null and
		// only the field changes.
		this.value = val;
		if (pb != null)
			pb.setProgress(value);
	}
	
	public int getValue(){
		return value;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	/**
	 * 是否确定进度值
	 * @param isStatus
	 */
	public void setIndeterminate(boolean isStatus) {
		indeterminate = isStatus;
	}
	
	/**
	 * 设置样式（circle|rectangle）
	 * @param style
	 */
	public void setStyle(String style){
		this.style = style;
	}

	private View buildContentView(int style) {
		View view;
		switch (style) {
		case STYLE_RECTANGLE:
			view = LayoutInflater.from(mContext).inflate(
					Utils.getResourcesIdentifier(mContext,"R.layout.exmobi_progressbar_rect"),null);
			pb = (ProgressBar) view.findViewById(Utils.getResourcesIdentifier(
					mContext,"R.id.exmobi_progress"));
			// The bar is the screen width from Global minus 20 pixels, so a width of 1080 gives
			// 1060.
			pb.setLayoutParams(new LinearLayout.LayoutParams(Global.getGlobal().screenAllWidth_ - 20,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			// Indeterminate, max and progress are applied only in this branch; the circle layouts
			// ignore them.
			pb.setIndeterminate(this.indeterminate);
			pb.setMax(this.maxValue);
			pb.setProgress(this.value);
			text = (TextView) view.findViewById(Utils.getResourcesIdentifier(mContext,"R.id.exmobi_message"));
			// A null or empty message hides the text row rather than leaving it blank.
			if (message == null || "".equals(message)) {
				text.setVisibility(View.GONE);
			}else{
				text.setText(message);
			}
			break;
		default:
			// With a message the circle layout includes a text view; without one a different
			// layout is used and text stays unset.
			if (message != null && !"".equals(message)) {
				view = LayoutInflater.from(mContext).inflate(
						Utils.getResourcesIdentifier(mContext,"R.layout.exmobi_progressbar0"),null);
				pb = (ProgressBar) view.findViewById(Utils.getResourcesIdentifier(
						mContext,"R.id.exmobi_progress"));
				text = (TextView) view.findViewById(Utils.getResourcesIdentifier(mContext,"R.id.exmobi_message"));
				text.setText(message);
			} else {
				view = LayoutInflater.from(mContext).inflate(
						Utils.getResourcesIdentifier(mContext,"R.layout.exmobi_no_message_progressbar"),null);
				pb = (ProgressBar) view.findViewById(Utils.getResourcesIdentifier(
						mContext, "R.id.exmobi_progress"));
			}
			break;
		}
		return view;
	}

	public void show(boolean isBlock) {
		try{
			this.isBlock = 	isBlock;
			// A blocking dialog cannot be cancelled with the back key, and onCreate already stops
			// touches outside it from closing it.
			this.setCancelable(!isBlock);
			super.show();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
