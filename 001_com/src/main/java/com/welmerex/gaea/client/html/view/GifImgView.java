package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.gif.GifDecode;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * An &lt;img&gt; whose source is a GIF (ViewFactory picks it for ".gif" and data:image/gif). It
 * loads like ImgView; once the file is at hand the frames are decoded with GifDecode and a draw
 * thread steps through them at the GIF's delays. Containers stop the thread (stopDrawThread) when
 * the view scrolls out of sight or the page is left; the next paint starts it again.
 */
public class GifImgView extends ImgView {

	private GifDecode gifDecoder_;
	private DrawThread drawThread_;
	private volatile int frameIndex_;
	private String decodedSrc_;
	private boolean isWaiting_;

	public GifImgView(Element elem) {
		super(elem);
		frameIndex_ = 0;
	}

	@Override
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
		if (gifDecoder_ == null) {
			startDecode();
		}
		Bitmap frame = null;
		if (gifDecoder_ != null && gifDecoder_.hasDecoded() && gifDecoder_.getFrameCount() > 0) {
			frame = gifDecoder_.getFrame(frameIndex_ % gifDecoder_.getFrameCount());
			if (drawThread_ == null && gifDecoder_.getFrameCount() > 1) {
				drawThread_ = new DrawThread();
				drawThread_.start();
			}
		}
		if (frame != null && !frame.isRecycled()) {
			Rect dst = new Rect(alloc.x_, alloc.y_, alloc.GetRight(), alloc.GetBottom());
			g.drawBitmap(frame, null, dst);
		} else {
			// Until the frames are there (or when the data is no GIF) the still image is drawn.
			super.paint(g, alloc, context, drawEvent);
			if (gifDecoder_ != null && !gifDecoder_.hasDecoded() && !isWaiting_) {
				isWaiting_ = true;
				waitForDecode();
			}
		}
	}

	/**
	 * Opens the source: the data of a data: URI, or the local file (for a remote image, the cache
	 * file ImgView wrote after the download). Nothing starts while a remote image is still loading.
	 */
	private void startDecode() {
		String src = getAttributes().getAttribute_Str(HtmlConst.ATTR_SRC, "").trim();
		InputStream is = null;
		if (src.startsWith("data:image")) {
			int pos = src.indexOf("base64,");
			if (pos >= 0) {
				byte[] data = Utils.base64DecodeBytes(src.substring(pos + 7));
				if (data != null) {
					is = new ByteArrayInputStream(data);
				}
			}
		} else if (isLocalFile && imgUrl != null && imgUrl.length() > 0) {
			is = FileUtils.getFileInputStream(imgUrl, GaeaMain.getContext());
		}
		if (is == null) {
			return;
		}
		decodedSrc_ = src;
		gifDecoder_ = new GifDecode(imgUrl != null ? imgUrl : src);
		gifDecoder_.setInputStream(is);
		gifDecoder_.start();
	}

	/**
	 * Repaints once the decoder is done, so the first frame replaces the still image.
	 */
	private void waitForDecode() {
		final GifDecode decoder = gifDecoder_;
		Utils.openPageHander.postDelayed(new Runnable() {
			public void run() {
				if (decoder != gifDecoder_) {
					isWaiting_ = false;
					invalidate();
					return;
				}
				if (decoder.hasDecoded()) {
					isWaiting_ = false;
					invalidate();
				} else {
					waitForDecode();
				}
			}
		}, 100);
	}

	/**
	 * A new source drops the frames of the old one.
	 */
	@Override
	public void setSrc(String src, boolean isInit) {
		super.setSrc(src, isInit);
		if (decodedSrc_ != null && !decodedSrc_.equals(src)) {
			releaseDecoder();
		}
	}

	@Override
	public void setImageBody(byte[] body, int wParam, int lParam, String other) {
		super.setImageBody(body, wParam, lParam, other);
		// The download is in the cache file now; decode from there on the next paint.
		releaseDecoder();
	}

	private void releaseDecoder() {
		stopDrawThread();
		if (gifDecoder_ != null) {
			gifDecoder_.destroy();
			gifDecoder_ = null;
		}
		decodedSrc_ = null;
		frameIndex_ = 0;
	}

	public void stopDrawThread() {
		if (drawThread_ != null) {
			drawThread_.stopThread();
			drawThread_ = null;
		}
	}

	@Override
	public void stopViewThread() {
		stopDrawThread();
	}

	@Override
	public void dispose() {
		releaseDecoder();
		super.dispose();
	}

	private class DrawThread extends Thread {
		private volatile boolean isRun_ = true;

		public void run() {
			while (isRun_) {
				GifDecode decoder = gifDecoder_;
				if (decoder == null) {
					break;
				}
				int count = decoder.getFrameCount();
				if (count <= 1) {
					break;
				}
				int delay = decoder.getDelay(frameIndex_ % count);
				try {
					sleep(delay);
				} catch (InterruptedException e) {
					break;
				}
				if (!isRun_) {
					break;
				}
				frameIndex_ = (frameIndex_ + 1) % count;
				Utils.openPageHander.post(new Runnable() {
					public void run() {
						if (isVisible_) {
							invalidate();
						}
					}
				});
			}
		}

		public void stopThread() {
			isRun_ = false;
			interrupt();
		}
	}
}
