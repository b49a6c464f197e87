package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welmerex.gaea.client.html.view.InfoConstants;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.Utils;

/**
 * The bottom menu of HandwritingActivity for switching between handwriting and graffiti. The
 * switch button carries the id R.id.exmobi_btn_take_photo, which the activity's listener checks;
 * the cancel button only closes the menu. The button names the mode that a tap switches to.
 */
public class SelectPicPopupWindow extends android.widget.PopupWindow {

	private Button switchButton_;
	private Button cancelButton_;

	/**
	 * @param mode the current mode, InfoConstants.HANDWRITINGMODE_HANDWRITING or _GRAFFITI
	 */
	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick, int mode) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = Utils.changeDipToPx(10);
		layout.setPadding(pad, pad, pad, pad);
		layout.setBackgroundColor(Color.argb(0xee, 0xf0, 0xf0, 0xf0));

		switchButton_ = new Button(context);
		switchButton_.setId(Utils.getResourcesIdentifier(context, "R.id.exmobi_btn_take_photo"));
		if (mode == InfoConstants.HANDWRITINGMODE_HANDWRITING) {
			switchButton_.setText("涂鸦");
		} else {
			switchButton_.setText("手写");
		}
		switchButton_.setOnClickListener(itemsOnClick);

		cancelButton_ = new Button(context);
		cancelButton_.setText(ResMng.getResString("exmobi_cancel"));
		cancelButton_.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = Utils.changeDipToPx(6);
		layout.addView(switchButton_, params);
		layout.addView(cancelButton_, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.setGravity(Gravity.CENTER_HORIZONTAL);

		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A background is needed for a touch outside to close the window.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
