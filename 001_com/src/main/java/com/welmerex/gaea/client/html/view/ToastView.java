package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

/**
 * The script Toast: a short message in a system toast, styled by the "toast" skin (706) and by
 * the style the script sets on it (cssTable_). It has no element and is never laid out. setText
 * and setDuration (ms) come first; init then builds the toast and show shows it.
 */
public class ToastView extends View {

	private Context context_;
	private String text_;
	private int duration_;
	private Toast toast_;

	private int backgroundColor_;
	private int fontColor_;
	private int fontSize_;
	private int borderRadius_;

	public ToastView(Element pElem, Context context) {
		super(pElem);
		context_ = context != null ? context : GaeaMain.getContext();
		text_ = "";
		duration_ = 2000;
		loadSkinStyle();
	}

	private void loadSkinStyle() {
		backgroundColor_ = ResMng.TOAST_BACKGROUND_COLOR;
		fontColor_ = UIbase.COLOR_White;
		fontSize_ = Utils.getFontSizeByEm(1.0, isNewApp());
		borderRadius_ = Utils.changeDipToPx(6);
		HtmlPage page = getPage();
		if (page == null) {
			page = Utils.getPageButAlertPage();
		}
		String appid = page != null ? page.appid_ : "";
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(706, appid, "");
		if (skinInfo != null) {
			backgroundColor_ = skinInfo.cssTable.getBackgroundColor(backgroundColor_, true);
			fontColor_ = skinInfo.cssTable.getColor(fontColor_, false);
			fontSize_ = skinInfo.cssTable.getFontSize(fontSize_, isNewApp());
			borderRadius_ = skinInfo.cssTable.getBorderRadius(borderRadius_);
		}
	}

	public void setText(String text) {
		text_ = text == null ? "" : text;
	}

	public String getText() {
		return text_;
	}

	/**
	 * How long the toast stays, in ms; values of 0 or less keep the current duration.
	 */
	public void setDuration(int duration) {
		if (duration > 0) {
			duration_ = duration;
		}
	}

	public int getDuration() {
		return duration_;
	}

	/**
	 * Builds the toast from the current text and style; the script's style wins over the skin.
	 */
	public void init() {
		int bgColor = cssTable_.getBackgroundColor(backgroundColor_, true);
		int color = cssTable_.getColor(fontColor_, false);
		int size = cssTable_.getFontSize(fontSize_, isNewApp());
		int radius = cssTable_.getBorderRadius(borderRadius_);

		TextView textView = new TextView(context_);
		textView.setText(text_);
		textView.setTextColor(color);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		textView.setGravity(Gravity.CENTER);
		int padH = Utils.changeDipToPx(16);
		int padV = Utils.changeDipToPx(10);
		textView.setPadding(padH, padV, padH, padV);
		GradientDrawable background = new GradientDrawable();
		background.setColor(bgColor);
		background.setCornerRadius(radius);
		textView.setBackgroundDrawable(background);

		if (toast_ != null) {
			toast_.cancel();
		}
		toast_ = new Toast(context_);
		toast_.setView(textView);
		toast_.setDuration(duration_ > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
	}

	/**
	 * Shows the toast and takes it away after the duration (a system toast cannot stay longer
	 * than its long duration).
	 */
	public void show() {
		if (toast_ == null) {
			init();
		}
		final Toast shown = toast_;
		shown.show();
		Utils.openPageHander.postDelayed(new Runnable() {
			public void run() {
				shown.cancel();
			}
		}, duration_);
	}

	public void cancel() {
		if (toast_ != null) {
			toast_.cancel();
		}
	}
}
