/*
 * Reads a GIF stream block by block on a worker thread and builds each frame. Each image
 * descriptor is LZW-decoded into colour indexes. setPixels then lays those indexes over a copy of
 * the previous composed screen, using the previous image's disposal and rectangle left by
 * resetFrame. The result becomes a screen-sized Bitmap, scaled if asked, and is appended to the
 * frame lists under this object's lock. The caller's thread reads those lists through synchronized
 * getters and stops the worker through destroyed_.
 */
package com.welmerex.gaea.client.html.view.gif;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Decodes every frame of a GIF (87a/89a) on its own thread. The caller sets the stream, may set
 * width_/height_ to have the frames scaled to that size (0 keeps the image size), calls start(),
 * then polls hasDecoded() before reading getFrameCount()/getFrame(i). Frames are composed on the
 * logical screen, honouring transparency and the disposal methods, and getDelay(i) gives each
 * frame's delay in ms.
 */
public class GifDecode implements Runnable {

	/**
	 * GIF LZW codes are at most 12 bits wide, so the dictionary holds at most 4096 entries;
	 * decoding stops once it is full.
	 */
	private static final int MAX_STACK_SIZE = 4096;

	/** The source name the decoder was made for (a path, a URL or an asset name). */
	public String name_;
	/** Size of the frames handed out; 0 keeps the GIF's own size. */
	public int width_;
	public int height_;

	private InputStream in_;
	private Thread thread_;
	/**
	 * Set by the worker thread and polled by the caller, hence volatile.
	 */
	private volatile boolean decoded_;
	/**
	 * Set by destroy on the caller's thread; the read loops and readImage check it to stop early.
	 */
	private volatile boolean destroyed_;
	private boolean error_;

	private final ArrayList<Bitmap> frames_ = new ArrayList<Bitmap>();
	private final ArrayList<Integer> delays_ = new ArrayList<Integer>();

	// logical screen
	private int screenW_;
	private int screenH_;
	private boolean gctFlag_;
	private int gctSize_;
	private int bgIndex_;
	private int[] gct_;
	/**
	 * The colour table for the current image: the local one when present, else the global one.
	 */
	private int[] act_;
	private int bgColor_;

	// current image
	private int ix_, iy_, iw_, ih_;
	private boolean lctFlag_;
	private boolean interlace_;
	private int lctSize_;
	private int[] lct_;
	private final byte[] block_ = new byte[256];
	private int blockSize_;

	// graphic control extension
	private int dispose_;
	private int lastDispose_;
	private boolean transparency_;
	private int delay_;
	private int transIndex_;

	private int[] image_;
	private int[] lastImage_;
	/**
	 * The screen before lastImage_, used when the previous image asked for disposal 3 (restore to
	 * previous).
	 */
	private int[] prevImage_;
	/**
	 * Rectangle of the previous image, cleared by disposal 2.
	 */
	private int lrx_, lry_, lrw_, lrh_;
	private int lastBgColor_;

	private short[] prefix_;
	private byte[] suffix_;
	private byte[] pixelStack_;
	private byte[] pixels_;

	public GifDecode(String name) {
		name_ = name;
	}

	public void setInputStream(InputStream is) {
		if (is != null && !(is instanceof BufferedInputStream)) {
			is = new BufferedInputStream(is, 16 * 1024);
		}
		in_ = is;
	}

	/**
	 * Starts decoding on a new thread; without a stream the decoder is done at once, with no
	 * frames.
	 */
	public void start() {
		if (in_ == null) {
			// decoded_ is set anyway so a caller polling hasDecoded does not wait forever.
			decoded_ = true;
			return;
		}
		thread_ = new Thread(this, "GifDecode");
		thread_.start();
	}

	public void run() {
		try {
			readHeader();
			if (!error_) {
				readContents();
			}
		} catch (IOException e) {
			error_ = true;
		} catch (OutOfMemoryError e) {
			error_ = true;
		} finally {
			try {
				if (in_ != null) {
					in_.close();
				}
			} catch (IOException e) {
			}
			in_ = null;
			// Set last, after the stream is closed, so a caller that sees true finds the worker
			// finished with the stream.
			decoded_ = true;
		}
	}

	public boolean hasDecoded() {
		return decoded_;
	}

	/**
	 * True when the data was not a GIF or broke off; the frames read up to then stay usable.
	 */
	public boolean hasError() {
		return error_;
	}

	public synchronized int getFrameCount() {
		return frames_.size();
	}

	public synchronized Bitmap getFrame(int index) {
		if (index < 0 || index >= frames_.size()) {
			return null;
		}
		return frames_.get(index);
	}

	/**
	 * Delay of a frame in ms; GIFs that give none get 100 ms.
	 */
	public synchronized int getDelay(int index) {
		if (index < 0 || index >= delays_.size()) {
			return 100;
		}
		int d = delays_.get(index);
		return d <= 0 ? 100 : d;
	}

	public int getImageWidth() {
		return screenW_;
	}

	public int getImageHeight() {
		return screenH_;
	}

	/**
	 * Stops a running decode and recycles the frames.
	 */
	public void destroy() {
		destroyed_ = true;
		if (thread_ != null) {
			thread_.interrupt();
			thread_ = null;
		}
		synchronized (this) {
			for (int i = 0; i < frames_.size(); i++) {
				Bitmap b = frames_.get(i);
				if (b != null && !b.isRecycled()) {
					b.recycle();
				}
			}
			frames_.clear();
			delays_.clear();
		}
		image_ = null;
		lastImage_ = null;
	}

	private int read() throws IOException {
		int b = in_.read();
		if (b < 0) {
			throw new IOException("unexpected end of gif");
		}
		return b;
	}

	private int readShort() throws IOException {
		// Little-endian: the bytes 0x2C, 0x01 give 300.
		return read() | (read() << 8);
	}

	private int readBlock() throws IOException {
		// A length of 0 is the block terminator; it reads no data and returns 0.
		blockSize_ = read();
		int n = 0;
		while (n < blockSize_) {
			int count = in_.read(block_, n, blockSize_ - n);
			if (count < 0) {
				throw new IOException("unexpected end of gif");
			}
			n += count;
		}
		return n;
	}

	private void skip() throws IOException {
		do {
			readBlock();
		} while (blockSize_ > 0 && !destroyed_);
	}

	private int[] readColorTable(int ncolors) throws IOException {
		byte[] c = new byte[3 * ncolors];
		int n = 0;
		while (n < c.length) {
			int count = in_.read(c, n, c.length - n);
			if (count < 0) {
				throw new IOException("unexpected end of gif");
			}
			n += count;
		}
		// Always 256 entries, so any byte index in setPixels stays in range; unused slots stay 0
		// and therefore act as transparent.
		int[] tab = new int[256];
		for (int i = 0, j = 0; i < ncolors; i++) {
			int r = c[j++] & 0xff;
			int g = c[j++] & 0xff;
			int b = c[j++] & 0xff;
			// Alpha is forced to 0xff, so every real colour, black included, is nonzero, and 0 can
			// mark transparency.
			tab[i] = 0xff000000 | (r << 16) | (g << 8) | b;
		}
		return tab;
	}

	private void readHeader() throws IOException {
		StringBuilder id = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			id.append((char) read());
		}
		if (!id.toString().startsWith("GIF")) {
			error_ = true;
			return;
		}
		screenW_ = readShort();
		screenH_ = readShort();
		int packed = read();
		gctFlag_ = (packed & 0x80) != 0;
		// The low three bits n give 2^(n+1) colours: n=7 gives 256, n=0 gives 2.
		gctSize_ = 2 << (packed & 7);
		bgIndex_ = read();
		read(); // pixel aspect ratio
		if (gctFlag_) {
			gct_ = readColorTable(gctSize_);
			bgColor_ = gct_[bgIndex_];
		}
	}

	private void readContents() throws IOException {
		boolean done = false;
		while (!done && !destroyed_ && !error_) {
			int code = read();
			switch (code) {
			case 0x2C: // image descriptor
				readImage();
				break;
			case 0x21: // extension
				code = read();
				if (code == 0xF9) {
					readGraphicControlExt();
				} else {
					skip();
				}
				break;
			case 0x3B: // trailer
				done = true;
				break;
			// Stray zero bytes between blocks are ignored.
			case 0x00:
				break;
			default:
				error_ = true;
				done = true;
				break;
			}
		}
	}

	private void readGraphicControlExt() throws IOException {
		read(); // block size
		int packed = read();
		// Bits 2 to 4 hold the disposal method; 0 (unspecified) is read as 1, leave in place.
		dispose_ = (packed & 0x1c) >> 2;
		if (dispose_ == 0) {
			dispose_ = 1;
		}
		transparency_ = (packed & 1) != 0;
		// The file gives hundredths of a second, so 5 becomes 50 ms.
		delay_ = readShort() * 10;
		transIndex_ = read();
		read(); // terminator
	}

	private void readImage() throws IOException {
		ix_ = readShort();
		iy_ = readShort();
		iw_ = readShort();
		ih_ = readShort();
		int packed = read();
		lctFlag_ = (packed & 0x80) != 0;
		interlace_ = (packed & 0x40) != 0;
		lctSize_ = 2 << (packed & 7);
		if (lctFlag_) {
			lct_ = readColorTable(lctSize_);
			act_ = lct_;
		} else {
			act_ = gct_;
			if (bgIndex_ == transIndex_) {
				bgColor_ = 0;
			}
		}
		int save = 0;
		if (act_ == null) {
			error_ = true;
			return;
		}
		if (transparency_) {
			// The transparent index becomes 0 so setPixels leaves those pixels showing the screen
			// below. The entry is restored after the frame is stored, because a global table is
			// reused by later images.
			save = act_[transIndex_];
			act_[transIndex_] = 0;
		}
		decodeImageData();
		// Consumes any data sub-blocks the LZW decoder left unread, up to the terminator.
		skip();
		if (destroyed_) {
			return;
		}
		setPixels();
		Bitmap frame = Bitmap.createBitmap(image_, screenW_, screenH_, Bitmap.Config.ARGB_8888);
		if (width_ > 0 && height_ > 0 && (width_ != screenW_ || height_ != screenH_)) {
			Bitmap scaled = Bitmap.createScaledBitmap(frame, width_, height_, true);
			if (scaled != frame) {
				frame.recycle();
			}
			frame = scaled;
		}
		synchronized (this) {
			// destroy may have run while the frame was being built; it is recycled here rather
			// than added to cleared lists.
			if (destroyed_) {
				frame.recycle();
				return;
			}
			frames_.add(frame);
			delays_.add(delay_);
		}
		if (transparency_) {
			act_[transIndex_] = save;
		}
		// This image's disposal and rectangle become the previous ones, and the graphic control
		// values are cleared because they apply to a single image.
		resetFrame();
	}

	private void resetFrame() {
		lastDispose_ = dispose_;
		lrx_ = ix_;
		lry_ = iy_;
		lrw_ = iw_;
		lrh_ = ih_;
		lastImage_ = image_;
		lastBgColor_ = bgColor_;
		dispose_ = 0;
		transparency_ = false;
		delay_ = 0;
		lct_ = null;
	}

	/**
	 * Composes the decoded indices of the current image onto a copy of the previous screen, after
	 * applying the previous frame's disposal (2: restore to background, 3: restore to previous).
	 */
	private void setPixels() {
		int[] dest = new int[screenW_ * screenH_];
		// An image without a graphic control extension leaves lastDispose_ at 0, so the next frame
		// starts from a fully transparent screen.
		if (lastDispose_ > 0 && lastImage_ != null) {
			if (lastDispose_ == 3) {
				lastImage_ = prevImage_;
			}
			if (lastImage_ != null) {
				System.arraycopy(lastImage_, 0, dest, 0, dest.length);
				if (lastDispose_ == 2) {
					// The cleared area becomes transparent when the current frame uses
					// transparency, and otherwise the previous frame's background colour.
					int c = transparency_ ? 0 : lastBgColor_;
					for (int i = 0; i < lrh_; i++) {
						int n1 = (lry_ + i) * screenW_ + lrx_;
						int n2 = n1 + lrw_;
						for (int k = n1; k < n2 && k < dest.length; k++) {
							if (k >= 0) {
								dest[k] = c;
							}
						}
					}
				}
			}
		}
		int pass = 1;
		int inc = 8;
		int iline = 0;
		for (int i = 0; i < ih_; i++) {
			int line = i;
			if (interlace_) {
				if (iline >= ih_) {
					pass++;
					switch (pass) {
					case 2:
						iline = 4;
						break;
					case 3:
						iline = 2;
						inc = 4;
						break;
					case 4:
						iline = 1;
						inc = 2;
						break;
					}
				}
				line = iline;
				iline += inc;
			}
			line += iy_;
			if (line < screenH_) {
				int k = line * screenW_;
				int dx = k + ix_;
				int dlim = dx + iw_;
				// Clips at the right screen edge. With screenW_ 100, ix_ 90 and iw_ 20, only 10
				// pixels are drawn, and sx restarts from i*iw_ on each row.
				if ((k + screenW_) < dlim) {
					dlim = k + screenW_;
				}
				int sx = i * iw_;
				while (dx < dlim) {
					int index = pixels_[sx++] & 0xff;
					int c = act_[index];
					// Colour 0 (the transparent index or an unused slot) keeps what lies below.
					if (c != 0) {
						dest[dx] = c;
					}
					dx++;
				}
			}
		}
		prevImage_ = image_;
		image_ = dest;
	}

	/**
	 * LZW decoding of the image data into pixels_ (one color index per pixel).
	 */
	private void decodeImageData() throws IOException {
		int nullCode = -1;
		int npix = iw_ * ih_;
		if (pixels_ == null || pixels_.length < npix) {
			pixels_ = new byte[npix];
		}
		if (prefix_ == null) {
			prefix_ = new short[MAX_STACK_SIZE];
		}
		if (suffix_ == null) {
			suffix_ = new byte[MAX_STACK_SIZE];
		}
		if (pixelStack_ == null) {
			pixelStack_ = new byte[MAX_STACK_SIZE + 1];
		}
		int dataSize = read();
		// With dataSize 8: codes 0 to 255 are literals, 256 is clear, 257 ends the data, 258 is
		// the first free code, and codes start 9 bits wide.
		int clear = 1 << dataSize;
		int endOfInformation = clear + 1;
		int available = clear + 2;
		int oldCode = nullCode;
		int codeSize = dataSize + 1;
		int codeMask = (1 << codeSize) - 1;
		for (int code = 0; code < clear; code++) {
			prefix_[code] = 0;
			suffix_[code] = (byte) code;
		}
		int datum = 0, bits = 0, count = 0, first = 0, top = 0, pi = 0, bi = 0;
		// Codes are taken least-significant bit first from the sub-block bytes gathered in datum.
		// Each code's string is pushed onto pixelStack_ in reverse and popped one pixel per pass.
		for (int i = 0; i < npix;) {
			if (top == 0) {
				if (bits < codeSize) {
					if (count == 0) {
						count = readBlock();
						if (count <= 0) {
							break;
						}
						bi = 0;
					}
					datum += (block_[bi] & 0xff) << bits;
					bits += 8;
					bi++;
					count--;
					continue;
				}
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;
				// A code above the next free one cannot be valid, so decoding stops, and the loop
				// below sets the remaining pixels to index 0.
				if (code > available || code == endOfInformation) {
					break;
				}
				if (code == clear) {
					codeSize = dataSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clear + 2;
					oldCode = nullCode;
					continue;
				}
				if (oldCode == nullCode) {
					pixelStack_[top++] = suffix_[code];
					oldCode = code;
					first = code;
					continue;
				}
				int inCode = code;
				// A code that is not in the table yet stands for the previous string plus that
				// string's first index.
				if (code == available) {
					pixelStack_[top++] = (byte) first;
					code = oldCode;
				}
				while (code > clear) {
					pixelStack_[top++] = suffix_[code];
					code = prefix_[code];
				}
				first = suffix_[code] & 0xff;
				if (available >= MAX_STACK_SIZE) {
					break;
				}
				pixelStack_[top++] = (byte) first;
				prefix_[available] = (short) oldCode;
				suffix_[available] = (byte) first;
				available++;
				// The width grows when available reaches a power of two. At 512 with 9 bits, the
				// mask 511+512 becomes 1023, which is 10 bits.
				if ((available & codeMask) == 0 && available < MAX_STACK_SIZE) {
					codeSize++;
					codeMask += available;
				}
				oldCode = inCode;
			}
			top--;
			pixels_[pi++] = pixelStack_[top];
			i++;
		}
		for (int i = pi; i < npix; i++) {
			pixels_[i] = 0;
		}
	}
}
