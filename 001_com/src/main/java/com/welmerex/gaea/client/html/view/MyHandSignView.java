/*
 * A signature pad: pen moves inside the drawing area draw line segments onto an off-screen bitmap,
 * and paint() copies that bitmap to the screen along with two buttons in the bottom-right corner.
 * Releasing the pen on the delete button clears the bitmap. Releasing it on the OK button saves
 * the bitmap as a PNG, posts a close-page event and passes the saved path to the page's click
 * module. paint() must run before the pen handlers can act, because it records viewRc, computes
 * paintRc and the button rectangles, and creates mBitmap and mCanvas. If fileName names an
 * existing, non-empty file, the bitmap starts from that image.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupCloseEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * 手写签名View
 */
public class MyHandSignView extends View {
	public static final String tag = "MyHandSignView";
	/**
	 * 起笔最小移动距离（像素）
	 */
	private static final float MIN_MOVE = Utils.changeDipToPx(4);

	/**
	 * 签名完成后是否为‘清空’状态
	 */
	private boolean isClean = true;

	// ----坐标集合----
	/**
	 * 上一个点的坐标
	 */
	private Point lastPoint = new Point(-1, -1);

	/**
	 * Image names read from the CSS in initialViewCSS. When the normal-state name finds no custom
	 * image, the system handsign image is drawn instead; the click-state images have no fallback.
	 */
	public String pop_button_ok;
	public String pop_button_ok_click;
	public String pop_button_delete;
	public String pop_button_delete_click;
	/**
	 * Sized to paintRc on the first paint that has a positive size, and never rebuilt afterwards,
	 * so a later resize does not change its size; mCanvas draws into it.
	 */
	private Bitmap mBitmap;
	/**
	 * Gets a trailing "/" appended on the first save if it lacks one.
	 */
	private String dirPath;

	/**
	 * View大小
	 */
	private Rect_ viewRc = new Rect_();

	/**
	 * 画笔大小
	 */
	public int nPaintSize = 2;
	/**
	 * 画笔颜色
	 */
	public int nPenColor = UIbase.COLOR_Black;
	/**
	 * On construction, an existing image to preload. After saveToFile, the path that was written.
	 * It is reset to "" after a failed write or after the click module has been given the path.
	 */
	private String fileName = "";

	/**
	 * 背景色
	 */
	private int backgroundColor;
	/**
	 * 画笔矩形区域
	 */
	private Rect_ paintRc = new Rect_();

	/**
	 * “ok”按钮位置
	 */
	private Rect_ popButtonOkRc = new Rect_();

	/**
	 * “del”按钮位置
	 */
	private Rect_ popButtonDelRc = new Rect_();
	/**
	 * Scratch copy of viewRc, so the button and paint rectangles are derived without touching
	 * viewRc.
	 */
	private Rect_ tempRc = new Rect_();

	/**
	 * Reused for every segment and reset after each draw, so each drawPath renders only the newest
	 * segment.
	 */
	private Path mPath = new Path();

	private Paint mPaint = new Paint();

	private Canvas mCanvas;

	public MyHandSignView(Element elem) {
		super(elem);
		style_ |= 1;
		viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);
		setPropertiesFromAttributes();
	}

	/**
	 * An empty path attribute falls back to the system "tmp" directory. The pen size is given in
	 * dip and converted to pixels for the stroke width; the default is 2.
	 */
	private void setPropertiesFromAttributes() {
		AttributeSet attributes = getAttributes();
		dirPath = attributes.getAttribute_Str(HtmlConst.ATTR_PATH, "");
		if (dirPath.length() <= 0) {
			dirPath = Utils.getSysDirectory("tmp");
		}
		isDisabled_ = attributes.getAttribute_Bool(HtmlConst.ATTR_DISABLED,
				false);
		isReadOnly_ = attributes.getAttribute_Bool(
				HtmlConst.ATTR_READONLY, false);
		fileName = attributes.getAttribute_Str(HtmlConst.ATTR_FILENAME,
				"");
		nPenColor = attributes.getAttribute_Color(
				HtmlConst.ATTR_PENCOLOR, UIbase.COLOR_Black, false);
		nPaintSize = attributes.getAttribute_Int(
				HtmlConst.ATTR_PENSIZE, 2);

		// A zero or negative pen size would give an invisible or default-width stroke, so it is
		// replaced by 2.
		if (nPaintSize <= 0) {
			nPaintSize = 2;
		}

		// ---- 初始化画笔 ----

		// 消除锯齿
		mPaint.setAntiAlias(true);

		mPaint.setDither(true);
		// 设置画笔颜色
		mPaint.setColor(nPenColor);

		// 设置绘制风格
		mPaint.setStyle(Paint.Style.STROKE);
		// 设置画笔转弯处的连接风格
		mPaint.setStrokeJoin(Paint.Join.ROUND);

		// 设置签名笔画样式
		mPaint.setStrokeCap(Paint.Cap.ROUND);

		// 设置画笔宽度
		mPaint.setStrokeWidth(Utils.changeDipToPx(nPaintSize));

	}

	/**
	 * The view takes the whole page rectangle on both axes and caches the values in viewWidth_ and
	 * viewHeight_.
	 */
	@Override
	public int getPreferredSpan(int axis, Context context) {
		HtmlPage page = getPage();
		switch (axis) {
		case 0:
			viewWidth_ = page.pageRect_.width_;
			return viewWidth_;
		case 1:
			viewHeight_ = page.pageRect_.height_;
			return viewHeight_;
		default:
			return 0;
		}
	}
	@Override
	public void paint(Graphic g, Rect_ alloc, Context context,EventObj.DrawViewEvent drawEvent) {

		// Stored on every paint because the pen handlers add viewRc's origin to view-relative
		// event coordinates before hit-testing.
		viewRc.copy(alloc);

		// CSS values are read once, on the first paint, so later CSS changes are not picked up.
		if (!isInitial_) {
			initialViewCSS();
			isInitial_ = true;
		}

		tempRc.copy(viewRc);

		ImageManager imageManager = ImageManager.getInstance();

		// 画手写签名的背景
		g.drawFillRoundRect(tempRc, backgroundColor,
				borderColor, borderRadius, borderSize, false, -1.0);

		paintRc.copy(tempRc);

		// The drawing area is the view shrunk by the border size, then shortened by 45 dip at the
		// bottom to leave a row for the buttons.
		paintRc.zoom(-borderSize);

		paintRc.height_ -= Utils.changeDipToPx(45);

		if (mBitmap == null && paintRc.width_ > 0 && paintRc.height_ > 0) {
			File nailFile = new File(fileName);
			// A missing or empty file gives a blank, fully transparent bitmap. Otherwise the
			// decoded image is copied as mutable ARGB_8888, so mCanvas can draw on it.
			if (!nailFile.exists() || nailFile.length() <= 0) {

				mBitmap = Bitmap.createBitmap(paintRc.width_, paintRc.height_,
						Bitmap.Config.ARGB_8888);

				mCanvas = new Canvas(mBitmap);

				mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

			}

			else {
				mBitmap = BitmapFactory.decodeFile(fileName).copy(
						Bitmap.Config.ARGB_8888, true);

				mCanvas = new Canvas(mBitmap);
			}

		}

		if (mBitmap != null && !mBitmap.isRecycled()) {
			g.drawImage(mBitmap, paintRc);
		}

		// 绘制pop-button-ok
		popButtonOkRc.width_ = Utils.changeDipToPx(60);
		// The OK button is 60×37 dip. Its right edge sits 8 dip inside the view (68 − 60), and its
		// top is 45 dip above the bottom, the same 45 dip removed from paintRc.
		popButtonOkRc.height_ = Utils.changeDipToPx(37);

		popButtonOkRc.x_ = tempRc.GetRight() - Utils.changeDipToPx(68);

		popButtonOkRc.y_ = tempRc.GetBottom() - Utils.changeDipToPx(45);

		Drawable OkIcon = imageManager.getCustomImage(
				pop_button_ok, HtmlPage.getHtmlPageUID());
		if (OkIcon != null) {
			g.drawImageInfo(OkIcon, g.getCanvas(), popButtonOkRc, this);
		} else {
			OkIcon = imageManager.getSystemImage(
					ImageManager.ImageMan.SYSTEM_HANDSIGN_OK, HtmlPage.getHtmlPageUID());

			if (OkIcon != null) {
				g.drawImageInfo(OkIcon, g.getCanvas(), popButtonOkRc,
						this);
			}
		}
		// While pendownEffect() is true, the click image is drawn over the normal one.
		if (pendownEffect()) {
			OkIcon = imageManager.getCustomImage(
					pop_button_ok_click, HtmlPage.getHtmlPageUID());
			if (OkIcon != null) {
				g.drawImageInfo(OkIcon, g.getCanvas(), popButtonOkRc,
						this);
			}
		}

		// 绘制pop-button-delete
		popButtonDelRc.copy(popButtonOkRc);

		// Moving 76 dip left of the OK button, which is 60 dip wide, leaves a 16 dip gap between
		// the two buttons.
		popButtonDelRc.x_ -= Utils.changeDipToPx(76);

		Drawable delIcon = imageManager.getCustomImage(
				pop_button_delete, HtmlPage.getHtmlPageUID());

		if (delIcon != null) {
			g.drawImageInfo(delIcon, g.getCanvas(), popButtonDelRc, this);
		} else {
			delIcon = imageManager.getSystemImage(
					ImageManager.ImageMan.SYSTEM_HANDSIGN_DELETE, HtmlPage.getHtmlPageUID());
			if (delIcon != null) {
				g.drawImageInfo(delIcon, g.getCanvas(), popButtonDelRc,
						this);
			}
		}

		if (pendownEffect()) {
			Drawable delClickIcon = imageManager.getCustomImage(
					pop_button_delete_click, HtmlPage.getHtmlPageUID());
			if (delClickIcon != null) {
				g.drawImageInfo(delClickIcon, g.getCanvas(), popButtonDelRc,
						this);
			}
		}
	}

	// 初始化CSS相关属性
	private void initialViewCSS() {
		// White background and the default border colour are used unless the CSS overrides them.
		backgroundColor = UIbase.COLOR_White;
		borderColor = ResMng.DEFAULT_BORDER_COLOR;

		backgroundColor = cssTable_.getBackgroundColor(backgroundColor, true);
		borderRadius = cssTable_.getBorderRadius(
				Utils.changeDipToPx(4));
		borderColor = cssTable_.getBorderColor(borderColor, false);
		borderSize = cssTable_.getBorderRadius(
				Utils.changeDipToPx(1));

		pop_button_ok = cssTable_.csstab.get("pop-button-ok");
		pop_button_ok_click = cssTable_.csstab.get("pop-button-ok-click");
		pop_button_delete = cssTable_.csstab.get("pop-button-delete");
		pop_button_delete_click = cssTable_.csstab.get("pop-button-delete-click");

	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {

		// A disabled or read-only pad still consumes the event but ignores it.
		if (isDisabled_ || isReadOnly_) {
			return true;
		}

		// Converted to absolute coordinates to match the rectangles computed in paint().
		int x = event.x_ + viewRc.x_;
		int y = event.y_ + viewRc.y_;
		// Pressing a button does nothing here; button actions fire on pen-up.
		if (popButtonDelRc.contains(x, y) || popButtonOkRc.contains(x, y)) {

		} else {
			if (paintRc.contains(x, y)) {
				// Kept in view-relative coordinates, the same space the path is drawn in on the
				// bitmap.
				lastPoint.set(event.x_, event.y_);
			}
		}

		invalidate();

		return true;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {

		if (isDisabled_ || isReadOnly_) {
			return true;
		}

		int x = event.x_ + viewRc.x_;
		int y = event.y_ + viewRc.y_;

		// Only the release position is tested, so a press elsewhere that is released on a button
		// still triggers that button.
		if (popButtonDelRc.contains(x, y)) {
			clearPaintPlane();
			invalidate();
		} else if (popButtonOkRc.contains(x, y)) {
			savePaintPlane();
		}

		return true;
	}

	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {

		if (isDisabled_ || isReadOnly_) {
			return true;
		}
		float dx;
		float dy;

		int x = event.x_ + viewRc.x_;
		int y = event.y_ + viewRc.y_;

		if (popButtonDelRc.contains(x, y) || popButtonOkRc.contains(x, y)) {

		} else {
			if (paintRc.contains(x, y)) {
				// Set as soon as the pen moves in the area, even if no segment is drawn yet, so
				// saveToFile will write the file.
				isClean = false;

				dx = Math.abs(event.x_ - lastPoint.x);
				dy = Math.abs(event.y_ - lastPoint.y);

				// A segment is drawn only when the pen has moved at least MIN_MOVE (4 dip) on one
				// axis. If MIN_MOVE is 8 px, moving from (10,10) to (13,15) is skipped, while a
				// move to (10,19) draws a line from (10,10).
				if (dx >= MIN_MOVE || dy >= MIN_MOVE) {

					mPath.moveTo(lastPoint.x, lastPoint.y);

					mPath.lineTo(event.x_, event.y_);

					mCanvas.drawPath(mPath, mPaint);

					mPath.reset();

					lastPoint.set(event.x_, event.y_);

				}
			}
		}

		invalidate();

		return true;
	}

	/**
	 * 清理画布
	 */
	public void clearPaintPlane() {

		// After clearing, saveToFile returns false until a new stroke is drawn.
		isClean = true;

		if (mCanvas != null) {
			// Clearing to transparent and then filling with backgroundColor leaves an opaque
			// background, unlike the transparent bitmap created in paint().
			mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

			mCanvas.drawColor(backgroundColor);
		}

	}

	/**
	 * 存储签名文件
	 */
	public void savePaintPlane() {

		boolean isSave = false;

		isSave = saveToFile();

		HtmlPage page = getPage();

		Context myContext = GaeaMain.getContext();

		// The close event is posted whether or not the save succeeded.
		ClosePageEvent event = new ClosePageEvent();

		EventManager.getInstance().postEvent(
				0, event, myContext);

		// Without a click module, fileName keeps the saved path.
		if (page.clickModule_ != null) {

			PopupCloseEvent ev = new PopupCloseEvent();
			ev.isClickOk_ = isSave;
			ev.value_ = fileName;
			page.clickModule_.handleEvent(ev, myContext);

			fileName = "";
		}
	}

	/**
	 * 保存签名文件到文件夹
	 */
	public boolean saveToFile() {

		// Returning false here means nothing has been drawn since the bitmap was created or last
		// cleared.
		if (isClean) {
			return false;
		}

		if (mBitmap != null && !mBitmap.isRecycled()) {

			StringBuffer buffer = new StringBuffer();

			SimpleDateFormat formatter;

			Date curDate;

			formatter = new SimpleDateFormat("yyyyMMddHHmmss");

			curDate = new Date(System.currentTimeMillis());// 获取当前时间

			// 拼接路径
			buffer.append(dirPath);

			if (!dirPath.endsWith("/")) {

				buffer.append("/");

				dirPath = dirPath + "/";
			}

			// The file name is "tmp" plus a 14-digit timestamp plus ".png", so two saves in the
			// same second produce the same path.
			buffer.append("tmp").append(formatter.format(curDate));

			buffer.append(".png");

			fileName = buffer.toString();

			try {
				File file = FileUtils.createFile(fileName);

				FileOutputStream fos = new FileOutputStream(file);

				try {
					// PNG is lossless, so Android ignores the quality value of 75.
					mBitmap.compress(Bitmap.CompressFormat.PNG, 75, fos);

					fos.flush();
				} finally {
					// Closed in a finally block so the stream is released even if compress or
					// flush throws.
					fos.close();
				}

			} catch (IOException e) {
				Log.e(tag, "saveToFile():" + e.getMessage());

				// Cleared so the click module receives an empty path together with isClickOk_
				// false.
				fileName = "";

				return false;
			}
		}

		return true;
	}

	@Override
	public void dispose() {

		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}

		mPaint = null;
		mCanvas = null;
		mBitmap = null;
	}
}
