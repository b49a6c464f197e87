/*
 * Shows the device's gallery pictures as a grid of thumbnails that the user picks from. load()
 * queries the media store on a worker thread and posts the result back through
 * Utils.openPageHander, which replaces images_, drops picks that no longer exist and asks for a
 * relayout. Each paint draws only the cells inside the clip. A cell without a cached thumbnail
 * queues its path in pending_, and a single decoder thread decodes queued paths into the thumbs_
 * cache, posting a repaint after each one. A tap is mapped to a cell index and toggled through
 * setSelected, which also rebuilds value_ and the value attribute.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.provider.MediaStore;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * &lt;album name="" colsize="4" nums="9" onchange=""/&gt;: the pictures of the device gallery as
 * a grid of thumbnails, newest first, to pick from. A tap marks or unmarks a picture (at most
 * nums, when given) and runs onchange. The value is the picked paths joined by ","; a submit posts
 * each picked picture as a file (name="tempfilepath:"+path). The gallery is read in the
 * background; thumbnails are decoded as cells come into view and a few dozen are kept.
 */
public class AlbumView extends View {

	/**
	 * Upper bound of thumbs_. When the entry beyond this count is put, the least recently used
	 * entry is dropped.
	 */
	private static final int CACHE_SIZE = 60;

	private int colSize_;
	private int maxNums_;
	private String onchange_;
	/**
	 * Paths of the pictures, newest first, in the same order as the cells.
	 */
	private final ArrayList<String> images_ = new ArrayList<String>();
	/**
	 * Picks in tap order; value_ joins them in this order.
	 */
	private final ArrayList<String> selected_ = new ArrayList<String>();
	/**
	 * Set in the posted runnable and read in paint, which starts a load until it is true.
	 */
	private volatile boolean isLoaded_;
	/**
	 * Stops a second query from starting while one is still running.
	 */
	private boolean isLoading_;
	private int cellSize_;
	private int spacing_;
	private Rect_ viewRc_;
	private final Paint paint_ = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * accessOrder true makes get() move an entry to the end, so the eldest entry is the least
	 * recently drawn. The map is locked on itself because the decoder thread puts entries while
	 * paint reads them.
	 */
	private final Map<String, Bitmap> thumbs_ = new LinkedHashMap<String, Bitmap>(CACHE_SIZE, 0.75f, true) {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			return size() > CACHE_SIZE;
		}
	};
	/**
	 * Paths waiting to be decoded. decoder_ is non-null while a decoder thread runs; both fields
	 * are guarded by the pending_ monitor.
	 */
	private final ArrayList<String> pending_ = new ArrayList<String>();
	private Thread decoder_;

	public AlbumView(Element pElem) {
		super(pElem);
		style_ |= 1;
		viewRc_ = new Rect_();
		parseBaseAttribute();
		AttributeSet attrs = getAttributes();
		colSize_ = attrs.getAttribute_Int(HtmlConst.ATTR_COLSIZE, 4);
		// Out-of-range values fall back to 4; for example colsize="0" gives 4. This also keeps the
		// divisions by colSize_ away from zero.
		if (colSize_ < 1 || colSize_ > 10) {
			colSize_ = 4;
		}
		// 0 or less means no limit, as the check in setSelected shows.
		maxNums_ = attrs.getAttribute_Int(HtmlConst.ATTR_NUMS, 0);
		onchange_ = attrs.getAttribute_Str(HtmlConst.ATTR_ONCHANGE, "");
		isDisabled_ = attrs.getAttribute_Bool(HtmlConst.ATTR_DISABLED, false);
		spacing_ = Utils.changeDipToPx(4);
	}

	/**
	 * Reads the gallery again (script load()); the picks that still exist are kept.
	 */
	public void load() {
		if (isLoading_) {
			return;
		}
		isLoading_ = true;
		new Thread(new Runnable() {
			public void run() {
				final ArrayList<String> list = queryImages();
				// The lists are swapped inside the posted runnable, not on the query thread.
				Utils.openPageHander.post(new Runnable() {
					public void run() {
						images_.clear();
						images_.addAll(list);
						// Drops picks whose picture is no longer in the album.
						selected_.retainAll(list);
						isLoaded_ = true;
						isLoading_ = false;
						updateValue();
						// The grid height depends on the picture count, so the page must lay this
						// view out again.
						preferenceChanged(null, true, true);
					}
				});
			}
		}, "AlbumView").start();
	}

	private ArrayList<String> queryImages() {
		ArrayList<String> list = new ArrayList<String>();
		Cursor cursor = null;
		try {
			String[] cols = { MediaStore.Images.Media.DATA };
			cursor = GaeaMain.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					cols, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cursor != null) {
				int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				while (cursor.moveToNext()) {
					String path = cursor.getString(index);
					// Media store rows whose file no longer exists are skipped.
					if (path != null && new File(path).exists()) {
						list.add(path);
					}
				}
			}
		} catch (RuntimeException e) {
			// no gallery access: the album stays empty
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public ArrayList<String> getImages() {
		return images_;
	}

	public ArrayList<String> getSelected() {
		return selected_;
	}

	public boolean isSelected(String path) {
		return selected_.contains(path);
	}

	/**
	 * Marks or unmarks a picture; false when it is not in the album or the limit is reached.
	 */
	public boolean setSelected(String path, boolean select) {
		if (!images_.contains(path)) {
			return false;
		}
		if (select) {
			if (selected_.contains(path)) {
				// A repeated select succeeds without touching the value.
				return true;
			}
			// With nums=3 and three picks, a fourth select returns false; unselecting still works.
			if (maxNums_ > 0 && selected_.size() >= maxNums_) {
				return false;
			}
			selected_.add(path);
		} else {
			selected_.remove(path);
		}
		updateValue();
		invalidate();
		return true;
	}

	private void updateValue() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < selected_.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(selected_.get(i));
		}
		value_ = sb.toString();
		getAttributes().setAttribute(HtmlConst.ATTR_VALUE, value_);
	}

	public String getValue() {
		return value_ == null ? "" : value_;
	}

	@Override
	public int getPreferredSpan(int axis, Context context) {
		return axis == 1 ? viewHeight_ : viewWidth_;
	}

	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight, Context context) {
		viewWidth_ = cssWidth > 0 ? Math.min(cssWidth, width) : width;
		// For example, width 360, spacing 4 and 4 columns give (360-20)/4 = 85.
		cellSize_ = (viewWidth_ - spacing_ * (colSize_ + 1)) / colSize_;
		// Ceiling division: 9 pictures in 4 columns give 3 rows, so the height is 3*(85+4)+4 =
		// 271. An empty album keeps one cell of height for its message.
		int rows = (images_.size() + colSize_ - 1) / colSize_;
		viewHeight_ = images_.isEmpty() ? cellSize_ + spacing_ * 2 : rows * (cellSize_ + spacing_) + spacing_;
	}

	private Rect_ cellRect(Rect_ alloc, int index) {
		// Index 5 with 4 columns lands on row 1, column 1.
		int row = index / colSize_;
		int col = index % colSize_;
		return new Rect_(alloc.x_ + spacing_ + col * (cellSize_ + spacing_),
				alloc.y_ + spacing_ + row * (cellSize_ + spacing_), cellSize_, cellSize_);
	}

	@Override
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
		viewRc_.copy(alloc);
		if (!isLoaded_) {
			// Repeated calls do nothing while a query runs.
			load();
		}
		Canvas canvas = g.getCanvas();
		if (images_.isEmpty()) {
			String text = isLoaded_ ? ResMng.getResString("exmobi_msg_selectpicformalbum")
					: ResMng.getResString("exmobi_res_msg_loading");
			g.drawString(text, ResMng.DEFAULT_SECOND_FONT_COLOR, alloc, 50, 50,
					ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1.0, isNewApp())), -1);
			return;
		}
		Rect_ clip = g.getClipBounds();
		for (int i = 0; i < images_.size(); i++) {
			Rect_ cell = cellRect(alloc, i);
			// Cells wholly above or below the clip are skipped, so off-screen thumbnails are never
			// requested.
			if (clip != null && (cell.GetBottom() < clip.y_ || cell.y_ > clip.GetBottom())) {
				continue;
			}
			String path = images_.get(i);
			Bitmap thumb;
			synchronized (thumbs_) {
				thumb = thumbs_.get(path);
			}
			paint_.setStyle(Paint.Style.FILL);
			// dispose() recycles cached bitmaps, so a recycled one is treated as missing.
			if (thumb != null && !thumb.isRecycled()) {
				canvas.drawBitmap(thumb, null, new Rect(cell.x_, cell.y_, cell.GetRight(), cell.GetBottom()), paint_);
			} else {
				paint_.setColor(0xffdddddd);
				canvas.drawRect(cell.x_, cell.y_, cell.GetRight(), cell.GetBottom(), paint_);
				// A plain fill stands in until the decoder puts the thumbnail and posts a repaint.
				requestThumb(path);
			}
			if (selected_.contains(path)) {
				drawMark(canvas, cell);
			}
		}
	}

	/**
	 * A tick in a circle at the top right of a picked cell.
	 */
	private void drawMark(Canvas canvas, Rect_ cell) {
		// A cell of 85 gives r of about 10.6, with the centre set in by r plus the spacing from
		// the top-right corner.
		float r = cell.width_ / 8f;
		float cx = cell.GetRight() - r - spacing_;
		float cy = cell.y_ + r + spacing_;
		paint_.setStyle(Paint.Style.FILL);
		paint_.setColor(ResMng.SELECT_COLOR);
		canvas.drawCircle(cx, cy, r, paint_);
		paint_.setStyle(Paint.Style.STROKE);
		paint_.setStrokeWidth(Math.max(2f, r / 4));
		paint_.setColor(0xffffffff);
		Path tick = new Path();
		tick.moveTo(cx - r / 2, cy);
		tick.lineTo(cx - r / 8, cy + r / 2.5f);
		tick.lineTo(cx + r / 2, cy - r / 3);
		canvas.drawPath(tick, paint_);
		// Restores the stroke width, because paint_ is shared with the cell drawing.
		paint_.setStrokeWidth(1);
	}

	private void requestThumb(String path) {
		synchronized (pending_) {
			if (!pending_.contains(path)) {
				pending_.add(path);
			}
			// Only one decoder thread runs at a time, started when the first request arrives.
			if (decoder_ == null) {
				decoder_ = new Thread(new Runnable() {
					public void run() {
						decodeThumbs();
					}
				}, "AlbumView-thumbs");
				decoder_.start();
			}
		}
	}

	/**
	 * Decodes the waiting thumbnails, newest request first, and repaints after each.
	 */
	private void decodeThumbs() {
		while (true) {
			String path;
			synchronized (pending_) {
				if (pending_.isEmpty()) {
					// decoder_ is cleared under the same lock requestThumb checks, so a request
					// that comes after the empty check starts a new thread.
					decoder_ = null;
					return;
				}
				// Takes the most recent request first.
				path = pending_.remove(pending_.size() - 1);
			}
			// cellSize_ is read at decode time; max(…,1) keeps the target size above zero before
			// layout.
			Bitmap bitmap = decodeThumb(path, Math.max(cellSize_, 1));
			if (bitmap != null) {
				synchronized (thumbs_) {
					thumbs_.put(path, bitmap);
				}
				// invalidate is posted to the handler because this runs on the decoder thread.
				Utils.openPageHander.post(new Runnable() {
					public void run() {
						invalidate();
					}
				});
			}
		}
	}

	private static Bitmap decodeThumb(String path, int size) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			int sample = 1;
			// Picks the largest power of two that keeps both halved sides at least size. For
			// 4000x3000 and size 85 it stops at 32 (125x93), because 64 would give 62.
			while (opts.outWidth / (sample * 2) >= size && opts.outHeight / (sample * 2) >= size) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			Bitmap src = BitmapFactory.decodeFile(path, opts);
			if (src == null) {
				return null;
			}
			// centre crop to a square
			int side = Math.min(src.getWidth(), src.getHeight());
			// From 125x93 the square side is 93, cut at x offset 16 and y 0.
			Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
			Bitmap thumb = Bitmap.createScaledBitmap(square, size, size, true);
			// createBitmap may hand back its source, so a bitmap is recycled only when it differs
			// from the one kept.
			if (square != src) {
				src.recycle();
			}
			if (thumb != square) {
				square.recycle();
			}
			return thumb;
		} catch (OutOfMemoryError e) {
			// The request is dropped; a later paint of the cell queues it again.
			return null;
		}
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		if (isDisabled_ || isReadOnly_) {
			return false;
		}
		penDown_ = true;
		handlePendown();
		return true;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		if (!penDown_) {
			return true;
		}
		penDown_ = false;
		handlePenup();
		// A drag of the page body does not toggle a picture.
		if (bodyPenMove() || cellSize_ <= 0) {
			return true;
		}
		// Coordinates are local to the view. For x=100 with cell 85 and spacing 4, (100-4)/89
		// gives column 1; a tap in the gap after a cell counts for that cell.
		int x = event.x_ - spacing_;
		int y = event.y_ - spacing_;
		if (x < 0 || y < 0) {
			return true;
		}
		int col = x / (cellSize_ + spacing_);
		int row = y / (cellSize_ + spacing_);
		int index = row * colSize_ + col;
		// Taps to the right of the last column or past the last picture are ignored.
		if (col >= colSize_ || index >= images_.size()) {
			return true;
		}
		String path = images_.get(index);
		// The path always comes from images_, so with a positive nums a false result means the
		// limit was reached, and a toast shows it.
		if (setSelected(path, !selected_.contains(path))) {
			execOnChange();
		} else if (maxNums_ > 0) {
			Utils.showSysToast("很抱歉，您最多只可选择" + maxNums_ + "张图片。", GaeaMain.getContext());
		}
		return true;
	}

	private void execOnChange() {
		if (onchange_.length() == 0) {
			return;
		}
		HtmlPage page = getPage();
		if (page != null) {
			AttributeLink link = new AttributeLink(getUrlPath(onchange_), getAttributes().getAttribute_Str(HtmlConst.ATTR_TARGET, ""),
					page.appid_);
			page.handleLinkOpen(link, this, false, GaeaMain.getContext());
		}
	}

	@Override
	public boolean getParagraphPostParams(LinkeHashMap postParams) {
		AttributeSet attrs = getAttributes();
		if (attrs.getAttribute_Bool(HtmlConst.ATTR_DISABLED, false)) {
			return true;
		}
		String name = attrs.getAttribute_Str(HtmlConst.ATTR_NAME, "");
		if (name.trim().length() > 0) {
			for (int i = 0; i < selected_.size(); i++) {
				// Each pick is put under the same name, with the path after the prefix.
				postParams.put(name, "tempfilepath:" + selected_.get(i));
			}
		}
		return true;
	}

	@Override
	public void setDefaultValue() {
		// A form reset clears every pick and the value.
		selected_.clear();
		updateValue();
		invalidate();
	}

	@Override
	public String getCtrlName() {
		return "album";
	}

	@Override
	public void dispose() {
		// Clearing pending_ lets the decoder thread end after its current decode.
		synchronized (pending_) {
			pending_.clear();
		}
		synchronized (thumbs_) {
			for (Bitmap b : thumbs_.values()) {
				if (b != null && !b.isRecycled()) {
					b.recycle();
				}
			}
			thumbs_.clear();
		}
		super.dispose();
	}
}
