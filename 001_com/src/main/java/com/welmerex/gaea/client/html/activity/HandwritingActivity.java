/*
 * Full-screen editor for pen input that is linked to one view on the active HTML page. onCreate
 * reads the view id from the intent, finds that view in the active window's active page, and sizes
 * a HandImage drawing surface to the screen minus 96dp. It then wires the footer buttons: a
 * pen-size slider, a colour grid, clear, a handwriting/graffiti mode switch, confirm and back. Pen
 * size and colour changes go both into the shared InfoConstants and into the page's
 * HandWritingView, so the page keeps them. Confirm saves the drawing, finishes the activity and
 * then calls back into the page view.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.HandImage;
import com.welmerex.gaea.client.html.view.HandLinearLayout;
import com.welmerex.gaea.client.html.view.HandWritingView;
import com.welmerex.gaea.client.html.view.InfoConstants;
import com.welmerex.gaea.client.html.view.PaintSliderView;
import com.welmerex.gaea.client.html.view.RoundCornerImageView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.Utils;

public class HandwritingActivity extends Activity {
	/**
	 * 查看视图ID
	 */
	private int viewId;
	private PaintSliderView sliderPanel;// 画笔大小滑竿
	private HandLinearLayout colorPanel;// 画笔颜色
	/**
	 * Recreated on each mode-tab click; itemsOnClick dismisses whichever instance was last shown.
	 */
	private SelectPicPopupWindow menuWindow;
	// Information
	public InfoConstants infoConstants;

	public HandImage image;
	private GridView colorGridview;
	public ColorAdapter colorAdapter = null;
	private PopupWindow popupWindow;
	public TextView handWrite;
	public TextView handWriteT;
	/**
	 * Set only when the looked-up page object is a HandWritingView. The slider, colour and confirm
	 * handlers call it without a null check, so they rely on viewId naming such a view.
	 */
	HandWritingView pHandSignView_;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtil.setNoTitle(this);

		// 取得传递过来的数据
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.viewId = bundle.getInt("viewid");
		}

		infoConstants = new InfoConstants();
		colorAdapter = new ColorAdapter(HandwritingActivity.this);
		/* 设置内容试图 */
		setContentView(Utils.getResourcesIdentifier(HandwritingActivity.this,
				"R.layout.exmobi_handwriting_layout"));

		// 画画图片
		Rect_ rect = new Rect_(0, 0, Global.getGlobal().screenAllWidth_,
				Global.getGlobal().screenAllHeight_
						- Utils.changeDipToPx(96));
		// The rectangle and the layout params below use the same width and height, so the drawing
		// surface matches its slot in the container.
		image = new HandImage(HandwritingActivity.this, rect, infoConstants,
				viewId);
		LinearLayout.LayoutParams imageparams = new LinearLayout.LayoutParams(
				Global.getGlobal().screenAllWidth_,
				Global.getGlobal().screenAllHeight_
						- Utils.changeDipToPx(96));
		LinearLayout scroll = (LinearLayout) this
				.findViewById(Utils.getResourcesIdentifier(
						HandwritingActivity.this,
						"R.id.exmobi_handwriting_scrollview"));
		scroll.addView(image, imageparams);

		// 画笔大小滑竿panel
		sliderPanel = (PaintSliderView) this
				.findViewById(Utils
						.getResourcesIdentifier(
								HandwritingActivity.this,
								"R.id.exmobi_handwriting_paintslider"));
		sliderPanel.setInfoConstants(infoConstants);
		sliderPanel.setMode(image.getMode());

		// Module 0 of the EventManager is cast to WinManagerModule. The page object comes from its
		// active window's active page.
		WinManagerModule wmm = (WinManagerModule) EventManager.getInstance()
				.getModule(0);
		HtmlPage htmlPage = wmm.getActiveWindow().getActivePage();
		com.welmerex.gaea.client.html.view.View mView = htmlPage.intIdMap_.get(viewId);// 页面对象

		if (mView instanceof HandWritingView) {
			pHandSignView_ = (HandWritingView) mView;
			sliderPanel.setWritingView(pHandSignView_);
			// The page view stores its colour as an index into color_list. Graffiti mode gives the
			// image the RGB value at that index, while handwriting mode passes the index itself.
			if (pHandSignView_.getMode() == InfoConstants.HANDWRITINGMODE_GRAFFITI) {
				infoConstants
						.setGraffitiPenSize(pHandSignView_.getgraffitiSize());
				image.setColor(colorAdapter.color_list[pHandSignView_
						.getPaintColor()]);
			} else {
				infoConstants.setPenSize(pHandSignView_.getBrushSize());
				image.setColor(pHandSignView_.getPaintColor());
			}
			// Selects the same index in the grid, so its checkmark matches the page's colour.
			colorAdapter.setColor(pHandSignView_.getPaintColor());
		}
		colorPanel = (HandLinearLayout) this.findViewById(Utils
				.getResourcesIdentifier(HandwritingActivity.this,
						"R.id.exmobi_handwriting_color"));
		// Touch事件处理
		sliderPanel.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent paramMotionEvent) {
				switch (paramMotionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Only x is read on later moves; y is stored but not used for dragging.
					sliderPanel.lastPoint_.x_ = (int) paramMotionEvent.getX();
					sliderPanel.lastPoint_.y_ = (int) paramMotionEvent.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					// Relative drag: the handle moves by the change since the last event, not to
					// the finger position.
					int dx = (int) paramMotionEvent.getX()
							- sliderPanel.lastPoint_.x_;

					sliderPanel.lastPoint_.x_ = (int) paramMotionEvent.getX();

					sliderPanel.brushPosRect_.x_ += dx;
					// Clamps the handle so its centre stays on the bar. For example, with bar
					// x=40, bar width 200 and handle width 20, x is kept in [30, 230], so the
					// centre stays in [40, 240].
					if (sliderPanel.brushPosRect_.x_ < sliderPanel.brushProgressBarRect_.x_
							- sliderPanel.brushPosRect_.width_ / 2)
						sliderPanel.brushPosRect_.x_ = sliderPanel.brushProgressBarRect_.x_
								- sliderPanel.brushPosRect_.width_ / 2;
					if (sliderPanel.brushPosRect_.x_ > sliderPanel.brushProgressBarRect_.x_
							+ sliderPanel.brushProgressBarRect_.width_
							- sliderPanel.brushPosRect_.width_ / 2)
						sliderPanel.brushPosRect_.x_ = sliderPanel.brushProgressBarRect_.x_
								+ sliderPanel.brushProgressBarRect_.width_
								- sliderPanel.brushPosRect_.width_ / 2;

					sliderPanel.brushPos_ = sliderPanel.brushPosRect_.x_;
					// Centre of the handle, which is the point mapped to a pen size.
					int x = sliderPanel.brushPosRect_.x_
							+ sliderPanel.brushPosRect_.width_ / 2;
					// Linear map from the handle centre to a size, measured from a fixed 20dp
					// start rather than from brushProgressBarRect_.x_. A centre 100px past 20dp on
					// a 200px bar adds half of (max - min) to the minimum. The int cast truncates
					// the result.
					if (image.getMode() == InfoConstants.HANDWRITINGMODE_HANDWRITING) {
						double len = (double) (InfoConstants.maxBrushSize - InfoConstants.minBrushSize)
								/ (double) sliderPanel.brushProgressBarRect_.width_
								* (double) (x - Utils.changeDipToPx(20));
						sliderPanel.penSize_ = (int) (InfoConstants.minBrushSize + len);
						infoConstants.setPenSize(sliderPanel.penSize_);
						pHandSignView_.setBrushSize(sliderPanel.penSize_);
					} else {
						double len = (double) (InfoConstants.maxGraffiti - InfoConstants.minGraffiti)
								/ (double) sliderPanel.brushProgressBarRect_.width_
								* (double) (x - Utils.changeDipToPx(20));
						sliderPanel.penSize_ = (int) (InfoConstants.minGraffiti + len);
						infoConstants.setGraffitiPenSize(sliderPanel.penSize_);
						// The page view gets the same size, so the setting survives after this
						// screen closes.
						pHandSignView_.setgraffitiSize(sliderPanel.penSize_);

					}
					// Redraws the slider so the handle appears at its new position.
					sliderPanel.postInvalidate();
					break;
				case MotionEvent.ACTION_UP:

					break;
				}
				// Consuming every event, including DOWN, is what keeps MOVE events coming to this
				// listener.
				return true;
			}

		});

		ImageView sliderImage = (ImageView) this.findViewById(Utils
				.getResourcesIdentifier(HandwritingActivity.this,
						"R.id.exmobi_handlewrit_footer_write"));
		sliderImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramAnonymousView) {
				// Opening the slider hides the colour panel. Closing it restarts the image's
				// cursor timer.
				if (sliderPanel.getVisibility() == View.VISIBLE) {
					sliderPanel.setVisibility(View.GONE);
					sliderPanel.setSliderShow(false);
					image.startCurorTimer();
				} else {
					sliderPanel.setVisibility(View.VISIBLE);
					sliderPanel.setSliderShow(true);
					colorPanel.setVisibility(View.GONE);
				}
				// Drawing is allowed only while the slider is hidden. The colour panel's
				// visibility has no effect on this flag.
				image.setIsCanDraw(sliderPanel.getVisibility() == View.VISIBLE ? false
						: true);
			}
		});
		ImageView deleteImage = (ImageView) this.findViewById(Utils
				.getResourcesIdentifier(HandwritingActivity.this,
						"R.id.exmobi_handlewrit_footer_delete"));
		deleteImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing has three steps: the written glyphs are deleted, then the memory bitmap
				// is cleared, then a redraw is requested.
				image.onDeleteFont();
				image.clearMemDC();
				image.postInvalidate();

			}
		});
		ImageView colorImage = (ImageView) this.findViewById(Utils
				.getResourcesIdentifier(HandwritingActivity.this,
						"R.id.exmobi_handlewrit_footer_color"));
		colorImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the colour panel hides the slider, so at most one panel shows after
				// either button.
				if (colorPanel.getVisibility() == View.VISIBLE) {
					colorPanel.setVisibility(View.GONE);
					image.startCurorTimer();
				} else {
					colorPanel.setVisibility(View.VISIBLE);
					sliderPanel.setVisibility(View.GONE);
				}
				image.setIsCanDraw(sliderPanel.getVisibility() == View.VISIBLE ? false
						: true);
			}
		});
		colorGridview = (GridView) this.findViewById(Utils
				.getResourcesIdentifier(HandwritingActivity.this,
						"R.id.exmobi_handwritting_gridView"));
		colorGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		colorGridview.setAdapter(colorAdapter);
		colorGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is the colour index. The adapter and page view store the index; the
				// image gets RGB in graffiti mode and the raw index in handwriting mode.
				colorAdapter.setColor(position);
				pHandSignView_.setPenColor(position);
				if (image.getMode() != InfoConstants.HANDWRITINGMODE_HANDWRITING)
					image.setColor(colorAdapter.color_list[colorAdapter
							.getSelectColor()]);
				else
					image.setColor(colorAdapter.getSelectColor());
				// Picking a colour closes the panel and restarts the cursor timer, the same as
				// closing the panel by its button.
				colorPanel.setVisibility(View.GONE);
				image.startCurorTimer();
				// Rebinds the cells so the checkmark moves to the new position.
				colorAdapter.notifyDataSetChanged();
			}

		});
		handWrite = (TextView) this.findViewById(Utils.getResourcesIdentifier(
				HandwritingActivity.this, "R.id.exmobi_hand_write"));
		handWrite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The mode popup opens only from the tab of the inactive mode; tapping the current
				// mode's tab does nothing.
				if (image.getMode() != InfoConstants.HANDWRITINGMODE_HANDWRITING) {
					menuWindow = new SelectPicPopupWindow(
							HandwritingActivity.this, itemsOnClick,
							image.getMode());
					menuWindow
							.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 在屏幕底部显示菜单
				}
			}
		});
		handWriteT = (TextView) this
				.findViewById(Utils.getResourcesIdentifier(
						HandwritingActivity.this,
						"R.id.exmobi_hand_write2"));
		handWriteT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirror of the handWrite tab: it opens the popup only when graffiti is not the
				// current mode.
				if (image.getMode() != InfoConstants.HANDWRITINGMODE_GRAFFITI) {
					menuWindow = new SelectPicPopupWindow(
							HandwritingActivity.this, itemsOnClick,
							image.getMode());
					menuWindow
							.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 在屏幕底部显示菜单
				}
			}
		});

		LinearLayout confimClick = (LinearLayout) this
				.findViewById(Utils.getResourcesIdentifier(
						HandwritingActivity.this,
						"R.id.exmobi_handwriting_taskbar_ok"));
		confimClick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm always works in graffiti mode. In handwriting mode it needs a stroke not
				// in progress and something written. The timer is stopped and the cursor hidden
				// before saving, and the page callback runs after finish().
				if (image.getMode() == InfoConstants.HANDWRITINGMODE_GRAFFITI
						|| (!image.isPainting_ && image.isWrite_)) {
					image.stopTimer();
					image.setDrawCursor(false);
					image.saveAndExit();
					finish();
					pHandSignView_.onCallBack();
				}
			}
		});
		TextView backClick = (TextView) this.findViewById(Utils
				.getResourcesIdentifier(HandwritingActivity.this,
						"R.id.exmobi_handwriting_back"));
		backClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves without saving or calling the page back.
				finish();
			}
		});
		// Locks orientation from the global landscape flag.
		initOrientation();
		// Highlights the tab of the mode the image started in, using the same drawables the mode
		// switch swaps later.
		if (image.getMode() == InfoConstants.HANDWRITINGMODE_HANDWRITING) {
			handWrite
					.setBackgroundResource(Utils
							.getResourcesIdentifier(
									HandwritingActivity.this,
									"R.drawable.exmobi_titlebar_ok_click"));
			handWriteT
					.setBackgroundResource(Utils
							.getResourcesIdentifier(HandwritingActivity.this,
									"R.drawable.exmobi_titlebar_ok"));
		} else {
			handWrite
					.setBackgroundResource(Utils
							.getResourcesIdentifier(HandwritingActivity.this,
									"R.drawable.exmobi_titlebar_ok"));
			handWriteT
					.setBackgroundResource(Utils
							.getResourcesIdentifier(HandwritingActivity.this,
									"R.drawable.exmobi_titlebar_ok_click"));
		}
	}

	/**
	 * 选择画笔颜色
	 */
	class ColorAdapter extends BaseAdapter {
		/**
		 * Inflates the cell layout for getView.
		 */
		private LayoutInflater mInflater;

		/**
		 * Index 9 is the last entry of color_list, rgb(0,0,0), until setColor changes it.
		 */
		private int selectColor = 9;

		public ColorAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getSelectColor() {
			return this.selectColor;
		}

		public void setColor(int color) {
			this.selectColor = color;
		}

		/**
		 * Ten entries, so valid indices are 0 to 9. Both getCount and the selection index depend
		 * on this length.
		 */
		public Integer[] color_list = {
				Color.rgb(255, 17, 119),
				Color.rgb(254, 0, 0),
				Color.rgb(255, 151, 0),
				Color.rgb(255, 255, 1),
				Color.rgb(35, 221, 34),
				Color.rgb(16, 221, 204),
				Color.rgb(101, 169, 254),
				Color.rgb(103, 102, 204),
				Color.rgb(136, 136, 136),
				Color.rgb(0, 0, 0) };
		@Override
		public int getCount() {
			return color_list.length;
		}

		@Override
		public Object getItem(int position) {
			return color_list[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		public final class ViewHolder {
			public ImageView img;
			public ImageView cBox;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused, so the size, colour and checkmark below are set on every
			// call and none of an old cell's state is kept.
			if (convertView == null) {
				convertView = mInflater
						.inflate(
								Utils.getResourcesIdentifier(
										HandwritingActivity.this,
										"R.layout.exmobi_hand_color_item"),
								null);
			}
			// Each cell is a 32dp square.
			android.widget.AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					Utils.changeDipToPx(32), Utils.changeDipToPx(32));
			RoundCornerImageView img = (RoundCornerImageView) convertView.findViewById(Utils.getResourcesIdentifier(
													HandwritingActivity.this,
													"R.id.exmobi_hand_ImageView"));
			convertView.setLayoutParams(param);
			img.setColor(color_list[position]);
			ImageView cBox = (ImageView) convertView.findViewById(Utils.getResourcesIdentifier(
					HandwritingActivity.this,
					"R.id.exmobi_hand_CheckBox"));
			// Only the cell at the selected index shows the checkmark.
			if (position == getSelectColor()) {
				cBox.setVisibility(View.VISIBLE);
			} else {
				cBox.setVisibility(View.GONE);
			}
			cBox.setImageResource(Utils.getResourcesIdentifier(
					HandwritingActivity.this,
					"R.drawable.exmobi_photo_album_selected"));
			return convertView;
		}

	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		// The popup is dismissed before anything else. Only the button with id
		// exmobi_btn_take_photo switches the mode; other ids just close the menu. The slider
		// changes mode first, then the branch follows the image's mode before its own changeMode.
		public void onClick(View v) {
			menuWindow.dismiss();
			if (v.getId() == Utils.getResourcesIdentifier(
					HandwritingActivity.this, "R.id.exmobi_btn_take_photo")) {
				sliderPanel.changeMode();
				if (image.getMode() == InfoConstants.HANDWRITINGMODE_HANDWRITING) {
					image.changeMode();
					// Switching to graffiti resets the slider to the minimum graffiti size,
					// highlights the graffiti tab, gives the image the RGB colour and sets the
					// hand type to false.
					sliderPanel
							.setPenSize(InfoConstants.minGraffiti);

					handWriteT
							.setBackgroundResource(Utils
									.getResourcesIdentifier(
											HandwritingActivity.this,
											"R.drawable.exmobi_titlebar_ok_click"));
					handWrite
							.setBackgroundResource(Utils
									.getResourcesIdentifier(
											HandwritingActivity.this,
											"R.drawable.exmobi_titlebar_ok"));
					image.setColor(colorAdapter.color_list[colorAdapter
							.getSelectColor()]);
					image.setHandType(false);
				} else {
					image.changeMode();
					// Switching to handwriting resets to the minimum brush size, gives the image
					// the colour index rather than RGB, sets the hand type to true and restarts
					// the cursor timer.
					sliderPanel
							.setPenSize(InfoConstants.minBrushSize);
					handWrite
							.setBackgroundResource(Utils
									.getResourcesIdentifier(
											HandwritingActivity.this,
											"R.drawable.exmobi_titlebar_ok_click"));
					handWriteT
							.setBackgroundResource(Utils
									.getResourcesIdentifier(
											HandwritingActivity.this,
											"R.drawable.exmobi_titlebar_ok"));

					image.setColor(colorAdapter
							.getSelectColor());
					image.setHandType(true);
					image.startCurorTimer();
				}
				image.postInvalidate();
			}
		}

	};

	/**
	 * 获取画笔颜色
	 */
	public int getPenColor() {
		// Returns the colour index (0 to 9), not an RGB value.
		return colorAdapter.getSelectColor();
	}

	/**
	 * 横屏、竖屏启动识别
	 * 
	 */
	private void initOrientation() {
		// 启动方式判断（竖屏、横屏）
		if (Global.getGlobal().isLandscape) {
			// 横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			// 普屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Hides both panels but leaves the image's draw flag unchanged.
	 */
	public void hidenView() {
		sliderPanel.setVisibility(View.GONE);
		colorPanel.setVisibility(View.GONE);
	}

	/**
	 * 弹出底部的框
	 * 
	 * @param sv
	 *            弹出框的锚点视图
	 * @param aXY
	 *            当前点击的位置
	 */
	public void showSelectColorPopUpWindow(View sv, int[] aXY) {

		LayoutInflater layoutinf = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = layoutinf.inflate(
				Utils.getResourcesIdentifier(this,
						"R.layout.exmobi_handwriting_selectcolor"), null);
		// Any popup still showing is closed before a new one replaces the field.
		if (popupWindow != null && popupWindow.isShowing()) {
			dismissPopUpWindow();
		}

		// Full screen width and 160dp tall.
		popupWindow = new PopupWindow(layout, Global.getGlobal().screenAllWidth_, Utils.changeDipToPx(160));
		// The y offset is relative to the anchor's bottom edge. For example, with aXY[1]=800,
		// 160dp=320px and taskBarHeight_=50, the popup drops 430px below the anchor.
		popupWindow.showAsDropDown(sv, 0,
				aXY[1] - Utils.changeDipToPx(160) - Global.getGlobal().taskBarHeight_);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(false);
	}

	/**
	 * 消失弹出的窗口
	 */
	public void dismissPopUpWindow() {

		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				// Exceptions from dismiss are swallowed; the field is cleared either way, so the
				// next call starts fresh.
				try {
					popupWindow.dismiss();
				} catch (Exception e) {
				}
			}
			popupWindow = null;
		}
	}
}
